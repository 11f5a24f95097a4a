/*
 * Turns objects and maps into JSON through the shared Gson, or into form-encoded text through
 * append, which both map2HttpParams and obj2HttpParams use.
 */
package com.pritatix.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 对象转JSON与请求参数
 */
public class ObjectUtil {

    public static String getObjectToJsonString(Object obj) {
        return JsonUtil.getInstance().toJson(obj);
    }

    public static String toJson(Map<String, String> map) {
        return JsonUtil.getInstance().toJson(map);
    }

    /**
     * Map 转 a=1&b=2，值经过URL编码，null值跳过
     */
    public static String map2HttpParams(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            append(sb, entry.getKey(), entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 对象的非空字段转 a=1&b=2，值经过URL编码
     */
    public static String obj2HttpParams(Object obj) {
        StringBuilder sb = new StringBuilder();
        // getDeclaredFields lists only this class's own fields, not inherited ones, in an order
        // Java does not guarantee; static fields are skipped.
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                // A field that still cannot be read is printed and left out.
                append(sb, field.getName(), field.get(obj));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, Object value) {
        if (value == null) {
            return;
        }
        try {
            // The & goes in only after something has been written, so skipped nulls never leave a
            // stray separator: {a="x y", b=null, c=1} gives a=x+y&c=1. Keys are written without
            // encoding.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
