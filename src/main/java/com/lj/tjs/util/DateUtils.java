package com.lj.tjs.util;

public class DateUtils {

    /**
     * Cuts a "yyyy-MM-dd HH:mm:ss..." text to "yyyy-MM-dd HH:mm". Shorter text is returned as it
     * is.
     */
    public static String shortenDateTime(String dateTime) {
        if (dateTime == null || dateTime.length() <= 16) {
            return dateTime;
        }
        return dateTime.substring(0, 16);
    }
}
