package com.lj.tjs.util;

import android.content.res.Resources;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class FormatUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int dpToPx(Resources resources, int dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Balance text with four decimals, cut rather than rounded so it never shows more than held:
     * 12.34567 gives "12.3456". The text parses back with Double.valueOf.
     */
    public static String formatDecimal(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(4, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Four decimals, rounded half up: 1.23456 gives "1.2346".
     */
    public static String formatFourDecimals(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(4, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A ratio as a percentage: 0.01 gives "1%", 0.025 gives "2.5%".
     */
    public static String formatPercent(Float ratio) {
        BigDecimal percent = new BigDecimal(String.valueOf(ratio)).multiply(new BigDecimal(100));
        return percent.stripTrailingZeros().toPlainString() + "%";
    }

    /**
     * A weight with at most two decimals and its unit: 12.5 with "g" gives "12.5g".
     */
    public static String formatWeight(BigDecimal value, String unit) {
        return value.setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + unit;
    }

    /**
     * True for a Chinese (Han) character.
     */
    public static boolean isChineseChar(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * Eleven digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Keeps the first three and last four characters and stars the rest:
     * "13812345678" gives "138****5678". Shorter text is returned as it is.
     */
    public static String maskPhone(String text) {
        if (text == null || text.length() <= 7) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, 3));
        for (int i = 3; i < text.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - 4)).toString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
