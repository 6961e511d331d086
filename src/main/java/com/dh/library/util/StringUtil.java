/*
 * Converts loosely typed values (objects, strings, BigDecimals, Booleans) into display strings or
 * numbers. Each method maps null, blank and the text "null" to its own default, such as "", "-",
 * "0.00", 0 or -1. Decimal helpers round half-up at a fixed or given scale, and
 * getDecimalIntStrValue builds on getDecimalStrValue and getDecimalValue to drop trailing zeros.
 * Other helpers check auth codes by length and two-digit prefix, pad with zeros, make random digit
 * strings and order strings by length. Every method is static and none keeps state.
 */
package com.dh.library.util;

import com.blankj.utilcode.utils.EmptyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class StringUtil {

    /**
     * Accepts non-negative numbers that must have a fractional part of one or two digits: "3.5"
     * and "3.25" match, but "3" and "3.255" do not.
     */
    public static final String decimalRegex = "^[0-9]+(\\.[0-9]{1,2})$";
    /**
     * Like decimalRegex, but a leading minus is allowed and up to three fraction digits, e.g.
     * "-0.125".
     */
    public static final String weighDecimalRegex = "^-?[0-9]+(\\.[0-9]{1,3})$";
    public static final String intRegex = "^[1-9]\\d*|0$";

    /**
     * Matches text containing three specific characters in this order, with any text before,
     * between and after them.
     */
    public static final String aliPayRegex = "^(.*[\\u652f]+.*[\\u4ed8]+.*[\\u5b9d]+.*)$";
    /**
     * Same pattern shape as aliPayRegex, with two characters instead of three.
     */
    public static final String wechatPayRegex = "^(.*[\\u5fae]+.*[\\u4fe1]+.*)$";

    /**
     * Rounds half-up to bit places and returns the double's string form, so trailing zeros are
     * lost: doubleFormat(1.999, 2) gives 2.00 and then "2.0".
     */
    public static String doubleFormat(double d, int bit) {
        if (bit == 1) {
            String doubleStr = String.valueOf(d);
            // For one place, a value printed with exactly two decimals and ending in 5 is raised
            // by 0.01 first: "2.45" has its point at index 1 (length 4 minus 3), so it becomes
            // 2.46 and rounds to "2.5".
            if (doubleStr.contains(".") && doubleStr.lastIndexOf(".") == (doubleStr.length() - 3)) {
                if (doubleStr.endsWith("5")) {
                    d += 0.01;
                }
            }
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(d).setScale(bit, BigDecimal.ROUND_HALF_UP);
        return String.valueOf(bigDecimal.doubleValue());
    }

    /**
     * Rounds to two places before appending the suffix: (3.456, "kg") gives "3.46kg", while 3.0
     * gives "3.0kg".
     */
    public static String doubleFormat(double d, String type) {
        BigDecimal bigDecimal = BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue() + type;
    }

    public static String doubleFormat(double d, String type, int bit) {
        BigDecimal bigDecimal = BigDecimal.valueOf(d).setScale(bit, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue() + type;
    }

    public static String doubleFormat(int i, String f) {
        return i + f;
    }

    /**
     * True only for non-empty text other than "0"; nothing is trimmed, so " 0" counts as not zero.
     */
    public static boolean isStringNotZero(String param) {
        return param != null && !param.isEmpty() && !param.equalsIgnoreCase("0");
    }

    public static boolean isStringNumOne(String param) {
        return param != null && !param.isEmpty() && param.equalsIgnoreCase("1");
    }

    public static boolean isStringZero(String param) {
        return param != null && !param.isEmpty() && param.equalsIgnoreCase("0");
    }

    /**
     * Blank text or "null" (any case, spaces ignored) becomes "-"; any other input is returned
     * untrimmed.
     */
    public static String getValueOrStriping(String param) {
        return (EmptyUtils.isEmpty(param) || param.trim().isEmpty() || param.trim().equalsIgnoreCase("null")) ? "-" : param;
    }

    /**
     * Same test as getValueOrStriping but for any object, with "" as the default; the result is
     * the object's untrimmed toString().
     */
    public static String getValue(Object param) {
        return (EmptyUtils.isEmpty(param) || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "" : param.toString();
    }

    /**
     * Joins the elements with commas and no spaces, so {"a","b","c"} gives "a,b,c"; a null element
     * is appended as "null", and a null or empty array gives "".
     */
    public static String getValue(String[] param) {
        if (EmptyUtils.isEmpty(param)) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < param.length; i++) {
            result.append(param[i]);
            if (i < param.length - 1) result.append(",");
        }
        return result.toString();
    }

    /**
     * Same joining for longs: {1, 22} gives "1,22".
     */
    public static String getValue(long[] param) {
        if (EmptyUtils.isEmpty(param)) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < param.length; i++) {
            result.append(param[i]);
            if (i < param.length - 1) result.append(",");
        }
        return result.toString();
    }

    /**
     * Blank text or "null" yields a zero of scale 0, not 0.00. Other text is parsed untrimmed and
     * rounded half-up to two places, so "1.005" gives 1.01, and non-numeric text throws
     * NumberFormatException.
     */
    public static BigDecimal getDecimalValue(String param) {
        return (param == null || param.trim().isEmpty() || param.trim().equalsIgnoreCase("null")) ? new BigDecimal(0) : new BigDecimal(param).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal getDecimalValue(String param, int scale) {
        return (param == null || param.trim().isEmpty() || param.trim().equalsIgnoreCase("null")) ? new BigDecimal(0) : new BigDecimal(param).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * The Object overloads parse toString() by the same rules and use the same zero default.
     */
    public static BigDecimal getDecimalValue(Object param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? new BigDecimal(0) : new BigDecimal(param.toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal getDecimalValue(Object param, int scale) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? new BigDecimal(0) : new BigDecimal(param.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * A null value becomes "0.00"; any other value is rounded half-up to two places and printed
     * with BigDecimal.toString, so 2 gives "2.00".
     */
    public static String getDecimalStrValue(BigDecimal param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "0.00" : new BigDecimal(param.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Drops a ".00" tail: 3 becomes "3.00" and then "3" via intValue, while 3.5 stays "3.50".
     */
    public static String getDecimalIntStrValue(BigDecimal param) {
        String value = getDecimalStrValue(param);
        return value.endsWith(".00") ? getValue(getDecimalValue(value).intValue()) : value;
    }

    /**
     * Rounds to scale first; a result with no point, as with scale 0, is returned unchanged.
     */
    public static String getDecimalIntStrValue(BigDecimal param, int scale) {
        String value = getDecimalStrValue(param, scale);
        if (!value.contains(".")) return value;
        // intLength is the digit count of the integer part and bounds the stripping loop. For
        // example, 12.5 at scale 4 gives "12.5000", which loses three zeros and stops at "12.5";
        // 12 at scale 3 reaches "12." and returns "12".
        int intLength = getValue(getDecimalValue(param).intValue()).length();
        // strip trailing zeros; a bare trailing point yields the integer part
        while (value.length() >= intLength) {
            if (value.endsWith(".")) {
                return getValue(getDecimalValue(value).intValue());
            }
            if (!value.endsWith("0")) {
                break;
            }
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Same as getDecimalStrValue, but a null value gives "-".
     */
    public static String getDecimalStrValueDefaultAcross(BigDecimal param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "-" : new BigDecimal(param.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Rounds to one decimal place, so 4.25 gives "4.3"; a null value gives "0.0".
     */
    public static String getDecimalAmountStrValue(BigDecimal param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "0.0" : new BigDecimal(param.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Same rounding and the same "0.0" default as getDecimalAmountStrValue.
     */
    public static String getDecimalAmountStrValueDefaultAcross(BigDecimal param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "0.0" : new BigDecimal(param.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * The null default stays "0.00" whatever the scale.
     */
    public static String getDecimalStrValue(BigDecimal param, int scale) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "0.00" : new BigDecimal(param.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String getDecimalStrValueDefaultAcross(BigDecimal param, int scale) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "-" : new BigDecimal(param.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * roundingMode takes BigDecimal's int ROUND_ constants, so 1.29 at scale 1 with ROUND_DOWN
     * gives "1.2"; a null value gives "0".
     */
    public static String getDecimalStrValue(BigDecimal param, int scale, int roundingMode) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "0" : new BigDecimal(param.toString()).setScale(scale, roundingMode).toString();
    }

    /**
     * Blank text or "null" gives 0; other text is parsed untrimmed, so " 5" throws
     * NumberFormatException.
     */
    public static Long getLongValue(Object param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? 0l : Long.valueOf(param.toString());
    }

    public static Integer getIntegerValue(Object param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? 0 : Integer.valueOf(param.toString());
    }

    /**
     * Unlike getIntegerValue, this trims before parsing, so " 5" gives 5.
     */
    public static int getIntValue(Object param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? 0 : Integer.parseInt(param.toString().trim());
    }

    /**
     * Parses untrimmed text like getIntegerValue, but returns -1 for empty input, which keeps
     * absent input apart from a parsed 0.
     */
    public static Integer getIntValueDefaultMinusOne(Object param) {
        return (param == null || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? -1 : Integer.valueOf(param.toString());
    }

    public static String getIntStrByBoolean(Boolean param) {
        return (param != null && param) ? "1" : "0";
    }

    /**
     * True gives the first of two fixed labels; null and false give the second.
     */
    public static String getCNStrByBoolean(Boolean param) {
        return (param != null && param) ? "是" : "否";
    }

    public static int getIntByBoolean(boolean param) {
        return (param) ? 1 : 0;
    }

    public static int getIntByBoolean(Boolean param) {
        return (param != null && param) ? 1 : 0;
    }

    public static boolean getBooleanValue(Boolean param) {
        return (param == null) ? false : param;
    }

    /**
     * Returns a new list ordered longest first and leaves the input list as it was, since the sort
     * runs on a toArray copy; null or empty input gives an empty list.
     */
    public static ArrayList<String> sortLength(ArrayList<String> selectAnnotates) {
        ArrayList<String> result = new ArrayList<>();
        if (EmptyUtils.isEmpty(selectAnnotates)) return result;
        String[] strings = selectAnnotates.toArray(new String[selectAnnotates.size()]);
        strings = arrayIntSort(strings);
        if (EmptyUtils.isEmpty(strings)) return result;
        result = new ArrayList<>(Arrays.asList(strings));
        return result;
    }

    /**
     * Bubble sort in place, longest first. Swapping only when strictly shorter keeps equal-length
     * strings in input order, so ["ab","c","de"] becomes ["ab","de","c"].
     */
    private static String[] arrayIntSort(String a[]) {
        for (int i = 1; i < a.length; i++) {
            for (int j = 0; j < a.length - i; j++) {
                if (a[j].length() < a[j + 1].length()) swap(a, j, j + 1);
            }
        }
        return a;
    }

    private static void swap(String[] array, int i, int j) {
        String temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    /**
     * Null or "null" yields the literal text "null"; anything else is trimmed, and an empty string
     * comes back as "".
     */
    public static String getDBValue(Object param) {
        return (param == null || param.toString().trim().equalsIgnoreCase("null")) ? "null" : param.toString().trim();
    }

    /**
     * Uses "-" as the default and, unlike getValue, trims the result.
     */
    public static String getValueDefaultAcross(Object param) {
        return (EmptyUtils.isEmpty(param) || param.toString().trim().isEmpty() || param.toString().trim().equalsIgnoreCase("null")) ? "-" : param.toString().trim();
    }

    /**
     * True only when toString() is "true" in any case; surrounding spaces make parseBoolean return
     * false.
     */
    public static boolean getBooleanValue(Object param) {
        if (EmptyUtils.isEmpty(param) || param.toString().trim().isEmpty()) return false;
        try {
            return Boolean.parseBoolean(param.toString());
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return false;
        }
    }

    /**
     * Removes CR and LF but keeps other whitespace. It then accepts either rule: 16 to 24
     * characters starting with 25–30 (verifyALIPAYAuthCode), or exactly 18 characters starting
     * with 10–15 (verifyWXPAYAuthCode). Only length and prefix are checked.
     */
    public static boolean verifyAuthCode(String authCode) {
        if (authCode == null || authCode.trim().isEmpty()) return false;
        authCode = authCode.replace("\r", "").replace("\n", "");

        return ((authCode.length() == 16 || authCode.length() == 17 || authCode.length() == 18 || authCode.length() == 19 || authCode.length() == 20 || authCode.length() == 21 || authCode.length() == 22 || authCode.length() == 23 || authCode.length() == 24)
                && (authCode.startsWith("25") || authCode.startsWith("26") || authCode.startsWith("27") || authCode.startsWith("28") || authCode.startsWith("29") || authCode.startsWith("30")))
                || (authCode.length() == 18 && (authCode.startsWith("10") || authCode.startsWith("11") || authCode.startsWith("12") || authCode.startsWith("13") || authCode.startsWith("14") || authCode.startsWith("15")));
    }

    /**
     * Applies only the 18-character, 10–15 prefix rule of verifyAuthCode.
     */
    public static boolean verifyWXPAYAuthCode(String authCode) {
        if (authCode == null || authCode.trim().isEmpty()) return false;
        authCode = authCode.replace("\r", "").replace("\n", "");

        return authCode.length() == 18 && (authCode.startsWith("10") || authCode.startsWith("11") || authCode.startsWith("12") || authCode.startsWith("13") || authCode.startsWith("14") || authCode.startsWith("15"));
    }

    /**
     * Applies only the 16–24 character, 25–30 prefix rule of verifyAuthCode.
     */
    public static boolean verifyALIPAYAuthCode(String authCode) {
        if (authCode == null || authCode.trim().isEmpty()) return false;
        authCode = authCode.replace("\r", "").replace("\n", "");

        return (authCode.length() == 16 || authCode.length() == 17 || authCode.length() == 18 || authCode.length() == 19 || authCode.length() == 20 || authCode.length() == 21 || authCode.length() == 22 || authCode.length() == 23 || authCode.length() == 24)
                && (authCode.startsWith("25") || authCode.startsWith("26") || authCode.startsWith("27") || authCode.startsWith("28") || authCode.startsWith("29") || authCode.startsWith("30"));
    }

    /**
     * Each digit is (int)(Math.random()*10), a value from 0 to 9, so leading zeros can occur; a
     * count of 0 or less gives "".
     */
    public static String randomCode(int count) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            result.append((int) (Math.random() * 10));
        }
        return result.toString();
    }

    /**
     * Prepends "0" until the trimmed length reaches digit, so ("12", 5) gives "00012". Null or
     * empty input, a digit of 0 or less, and input already long enough are returned unchanged.
     */
    public static String autoZeroFill(String param, int digit) {
        if (EmptyUtils.isEmpty(param)) return param;
        if (digit > 0 && param.trim().length() < digit) {
            int strLength = param.trim().length();
            for (int i = 0; i < digit - strLength; i++) {
                param = String.format("0%s", param);
            }
        }
        return param;
    }

}
