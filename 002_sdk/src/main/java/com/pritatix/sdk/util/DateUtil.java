/*
 * Formats and parses dates with a caller-given pattern, always under Locale.US so month and day
 * names do not follow the device language.
 */
package com.pritatix.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getTimeFormat(Date date, String pattern) {
        // A fresh SimpleDateFormat is made on each call, since one instance of that class must not
        // be shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * 无法解析时返回null
     */
    public static Date getDateFromString(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
