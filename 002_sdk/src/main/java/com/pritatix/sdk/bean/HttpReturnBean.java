/*
 * Response for one-tap registration. It adds read-only account, session and binding fields to the
 * common status, message and type, plus a helper that maps a status code to a result text.
 */
package com.pritatix.sdk.bean;

import com.pritatix.sdk.util.BaseConstantUtil;

/**
 * 一键注册的返回数据
 */
public class HttpReturnBean extends BaseBean {
    private String username;
    private String userpwd;
    private String sid;
    private String bind;
    private String cookie;
    private String token;
    private String timestamp;

    /**
     * 返回状态对应的说明
     */
    public static String getReturnMessage(String status) {
        // Both the success constant and "1" map to the constant. Any other code, null included,
        // becomes "fail:" plus the code, so "3" gives "fail:3" and null gives "fail:null".
        if (BaseConstantUtil.HTTP_RESULT_SUC.equals(status) || "1".equals(status)) {
            return BaseConstantUtil.HTTP_RESULT_SUC;
        }
        return "fail:" + status;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public String getSid() {
        return sid;
    }

    public String getBind() {
        return bind;
    }

    public String getCookie() {
        return cookie;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
