/*
 * Null-tolerant string helpers: the emptiness check goes to TextUtils, and getString turns any
 * object into text.
 */
package com.pritatix.sdk.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * null 返回空串，其他返回其文本
     */
    public static String getString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }
}
