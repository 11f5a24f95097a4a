/*
 * Wraps one lazily created Gson instance that every caller shares through getInstance; the static
 * fromJson reads a JSON object into a Map.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON 工具（Gson）
 */
public class JsonUtil {

    private static JsonUtil mInstance;
    private final Gson mGson = new Gson();

    public static synchronized JsonUtil getInstance() {
        if (mInstance == null) {
            mInstance = new JsonUtil();
        }
        return mInstance;
    }

    /**
     * JSON对象文本转Map，null或无法解析时返回null
     */
    public static Map<String, Object> fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            // In an untyped Map, Gson turns plain numbers into Double, so {"a":1} yields a = 1.0.
            return getInstance().mGson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        // Unlike the static version, this one lets parse errors reach the caller.
        return mGson.fromJson(json, clazz);
    }

    public String toJson(Object obj) {
        return mGson.toJson(obj);
    }
}
