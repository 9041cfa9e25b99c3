package com.lj.tjs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Chinese resident ID numbers: 18 characters (17 digits and a check digit or X) or the old
 * 15-digit form, whose birth year lacks the leading "19".
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Right length and digits, a real birth date not in the future, and for 18 characters a
     * matching check digit.
     */
    public static boolean isValidIdCard(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        String id = idNumber.toUpperCase();
        if (id.length() == 18) {
            if (!id.substring(0, 17).matches("\\d{17}")) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES[sum % 11] != id.charAt(17)) {
                return false;
            }
        } else if (id.length() != 15 || !id.matches("\\d{15}")) {
            return false;
        }
        Date birth = getBirthDate(id);
        return birth != null && !birth.after(new Date());
    }

    /**
     * True when the holder has had an 18th birthday by today. Invalid numbers are not adult.
     */
    public static boolean isAdult(String idNumber) {
        if (!isValidIdCard(idNumber)) {
            return false;
        }
        Calendar adult = Calendar.getInstance();
        adult.setTime(getBirthDate(idNumber.toUpperCase()));
        adult.add(Calendar.YEAR, 18);
        return !adult.after(Calendar.getInstance());
    }

    private static Date getBirthDate(String id) {
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(birth);
        } catch (ParseException e) {
            return null;
        }
    }
}
