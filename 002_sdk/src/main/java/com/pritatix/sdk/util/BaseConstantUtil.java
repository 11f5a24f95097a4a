package com.pritatix.sdk.util;

/**
 * 基础常量
 */
public class BaseConstantUtil {
    // 平台接口成功状态
    public static final String HTTP_RESULT_SUC = "success";
    // 页面返回数据的key
    public static final String RESULT = "result";
    // 页面取消返回的结果码
    public static final int REQUEST_CODE_NO_BACK = 2;
}
