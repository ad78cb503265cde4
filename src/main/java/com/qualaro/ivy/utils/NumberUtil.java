package com.qualaro.ivy.utils;

/**
 * Short counter texts: below 10000 the plain number, from there tenths of ten thousand
 * ("w"), e.g. 12345 → "1.2w", 10000 → "1w".
 */
public class NumberUtil {

    public static String convertToFitNum(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        long tenths = num / 1000;
        long whole = tenths / 10;
        long fraction = tenths % 10;
        return fraction == 0 ? whole + "w" : whole + "." + fraction + "w";
    }
}
