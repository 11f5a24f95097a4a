/*
 * Encrypts text with DES in ECB mode with PKCS5 padding and returns Base64 without line breaks;
 * decrypt reverses the steps. Both return null for null data and for any failure.
 */
package com.pritatix.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密，密钥取前8个字节，密文为Base64文本
 */
public class DesUtil {

    public static String encrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            // Padding always adds 1 to 8 bytes: 5 UTF-8 bytes become 8 bytes and 12 Base64
            // characters, while 8 bytes become 16 bytes and 24 characters.
            byte[] result = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 无法解密时返回null
     */
    public static String decrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            byte[] result = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(result, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec reads the first 8 key bytes and throws for a shorter key; both callers turn
        // that into null.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}
