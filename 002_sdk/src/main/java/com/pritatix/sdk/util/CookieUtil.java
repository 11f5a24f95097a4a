/*
 * Builds request signatures by joining the parts with | and hashing the joined text with MD5Util.
 * For example, encryptLoginCookie("u", "s", "k") hashes the text u|s|k.
 */
package com.pritatix.sdk.util;

/**
 * 请求签名：由各部分与密钥计算的MD5，相同输入得到相同签名
 */
public class CookieUtil {

    public static String encryptMsg(String msg, String key) {
        return MD5Util.getMD5(msg + "|" + key);
    }

    public static String encryptMobileCookie(String sid, String key) {
        return encryptMsg(sid, key);
    }

    public static String encryptMobileCookie(String username, String cid, String key) {
        return encryptMsg(username + "|" + cid, key);
    }

    public static String encryptLoginCookie(String username, String sid, String key) {
        return encryptMsg(username + "|" + sid, key);
    }
}
