/*
 * Stores and reads single string values in a private SharedPreferences file chosen on each call.
 */
package com.pritatix.sdk.util;

import android.content.Context;

/**
 * 按文件名与key保存字符串
 */
public class PreferencesUtil {

    public static void savePreferences(Context context, String fileName, String key, String value) {
        // commit writes synchronously before returning; its boolean result is ignored.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * 不存在时返回null
     */
    public static String getPreferences(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void deletePreferences(Context context, String fileName, String key) {
        // Removing a key that is absent leaves the file unchanged.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
