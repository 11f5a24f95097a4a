/*
 * Hashes the UTF-8 bytes of a string with MD5 into lowercase hexadecimal text.
 */
package com.pritatix.sdk.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32位小写十六进制摘要，失败时返回null
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps a byte of -1 as ff and %02x pads 10 to 0a, so the 16 bytes give
                // exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
