/*
 * Validates user input: blank checks, digit strings, Chinese real names and the check character of
 * an 18-digit identity number.
 */
package com.pritatix.sdk.util;

import android.text.TextUtils;

/**
 * 参数检查
 */
public class PreCheck {

    private static final int[] ID_CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECK = "10X98765432";

    /**
     * 任一参数为空或只有空白时为true
     */
    public static boolean isAnyBlank(String... strs) {
        if (strs == null || strs.length == 0) {
            return true;
        }
        for (String str : strs) {
            if (str == null || TextUtils.isEmpty(str.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoneBlank(String... strs) {
        return !isAnyBlank(strs);
    }

    public static boolean isNum(String str) {
        // One or more ASCII digits; an empty string, a sign or a decimal point fails.
        return str != null && str.matches("\\d+");
    }

    /**
     * 中文姓名，2到20个汉字，可含间隔号
     */
    public static boolean isRealName(String name) {
        // The first and last characters must be CJK ideographs and the middle dot may appear only
        // between them, so lengths run from 2 to 20.
        return name != null && name.matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,18}[\\u4e00-\\u9fa5]$");
    }

    /**
     * 18位身份证号：17位数字加校验位
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null || !idCard.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight, and sum % 11 picks the
            // expected check character, so a remainder of 2 demands X; a lowercase x is also
            // accepted.
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHT[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK.charAt(sum % 11);
    }
}
