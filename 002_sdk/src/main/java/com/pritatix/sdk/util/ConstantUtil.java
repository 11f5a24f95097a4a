/*
 * Holds the log tag that HttpUtil passes to BaseUtil when a request fails.
 */
package com.pritatix.sdk.util;

/**
 * SDK常量
 */
public class ConstantUtil {
    public static final String TAG = "PritatixSDK";
}
