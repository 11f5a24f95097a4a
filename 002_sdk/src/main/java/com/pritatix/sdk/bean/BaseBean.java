/*
 * Plain holder for a platform response. Callers count status "1" or the success constant as
 * success, and parse message as a further JSON object.
 */
package com.pritatix.sdk.bean;

/**
 * 平台接口的通用返回：status 状态码，message 数据（JSON文本）或说明，type 附加类型
 */
public class BaseBean {
    private String status;
    private String message;
    private String type;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
