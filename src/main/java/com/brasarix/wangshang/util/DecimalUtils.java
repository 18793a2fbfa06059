/*
 * Decimal arithmetic and money formatting built on BigDecimal. Double inputs are first turned into
 * text with Double.toString, so each value computes with its short decimal form: 0.1 plus 0.2
 * gives 0.3, not 0.30000000000000004. String results pass through trimTrailingZeros, which drops
 * trailing zeros and writes no exponent. Methods taking Double objects throw NullPointerException
 * on null when unboxing. multiplyStrings swallows failures and returns null, multiplyTruncated
 * returns 0, and trimTrailingZeros and setScale2 return their input.
 */
package com.brasarix.wangshang.util;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {

    private static final Integer DEFAULT_SCALE = 2;

    public static Double add2(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        String toPlainString = trimTrailingZeros(b1.add(b2).toString());
        return new BigDecimal(toPlainString).doubleValue();
    }


    public static Double addThree(Double v1, Double v2, Double v3) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal b3 = new BigDecimal(Double.toString(v3));
        String toPlainString = trimTrailingZeros(b1.add(b2).add(b3).toString());
        return new BigDecimal(toPlainString).doubleValue();
    }

    public static String addFive(Double v1, Double v2, Double v3, Double v4, Double v5) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal b3 = new BigDecimal(Double.toString(v3));
        BigDecimal b4 = new BigDecimal(Double.toString(v4));
        BigDecimal b5 = new BigDecimal(Double.toString(v5));

        // Example: 1.5 + 1.5 + 0 + 0 + 0 adds to "3.0", which is trimmed to "3"; the second trim
        // leaves it unchanged.
        String toPlainString = trimTrailingZeros(b1.add(b2).add(b3).add(b4).add(b5).toString());
        return trimTrailingZeros(toPlainString);
    }

    public static double subtract2(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return new BigDecimal(trimTrailingZeros(b1.subtract(b2).toString())).doubleValue();
    }

    public static String subtractStrings(String v1, String v2) {
        // Both strings must be valid decimals, or NumberFormatException escapes. "5.00" minus
        // "2.50" gives "2.50", which is returned as "2.5".
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        String toPlainString = b1.subtract(b2).toString();
        return trimTrailingZeros(toPlainString);
    }

    public static double subtractThree(Double v1, Double v2, Double v3) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal b3 = new BigDecimal(Double.toString(v3));
        String toPlainString = b1.subtract(b2).subtract(b3).toString();
        return new BigDecimal(trimTrailingZeros(toPlainString)).doubleValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static Double multiply2(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The exact product is converted to the nearest double without being rounded to any scale.
        Double doubleValue = b1.multiply(b2).doubleValue();
        return doubleValue;
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点以后2位，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static Double divideDefault(Double v1, Double v2) {
        return divide2(v1, v2, DEFAULT_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static Double divide2(Double v1, Double v2, Integer scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Example: 2 divided by 3 at scale 2 gives 0.67 under HALF_UP. A zero divisor makes
        // BigDecimal.divide throw ArithmeticException.
        Double doubleValue = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        return doubleValue;
    }

    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v));
        BigDecimal b2 = new BigDecimal("1");
        // Dividing by one at the given scale only rounds: 2.345 at scale 2 becomes 2.35.
        double doubleValue = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        return doubleValue;
    }

    public static String multiplyStrings(String v1, String v2) {
        String string = null;
        try {
            BigDecimal b1 = new BigDecimal(v1);
            BigDecimal b2 = new BigDecimal(v2);
            string = b1.multiply(b2).toString();
            // "1.50" times "2" is "3.00", which is trimmed to "3"; any failure leaves string as
            // null.
            string = trimTrailingZeros(string);
        } catch (Throwable e) {

        }
        return string;
    }

    public static double multiplyTruncated(String v1, String v2, int scale) {
        double doubleValue = 0;
        try {
            // ROUND_DOWN truncates toward zero. "1.999" times "1" at scale 2 gives 1.99, and
            // -1.999 gives -1.99; failures return 0.
            doubleValue = new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doubleValue;
    }

    public static String trimTrailingZeros(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                // "0.00" and "0.0" are mapped straight to "0". Other text goes through
                // stripTrailingZeros, and toPlainString keeps "100" as "100" instead of "1E+2".
                // Unparseable text comes back unchanged.
                if ("0.00".equals(input)) {
                    input = "0";
                } else if ("0.0".equals(input)) {
                    input = "0";
                } else {
                    BigDecimal stripTrailingZeros = new BigDecimal(input).stripTrailingZeros();
                    input = stripTrailingZeros.toPlainString();
                }
            } catch (Throwable e) {

            }
        }
        return input;
    }


    public static String setScale2(String money, int scaleNum) {
        try {
            BigDecimal bigDecimal = new BigDecimal(money);
            // RoundingMode.DOWN truncates, so "12.349" at scale 2 becomes "12.34"; text that is
            // not a number is returned as passed in.
            String plainString = bigDecimal.setScale(scaleNum, RoundingMode.DOWN).toString();
            money = trimTrailingZeros(plainString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return money;
    }

    /**
     * 第一个参数为 被比较的值
     *
     * @param discardPrice 折扣价
     * @param buySize      购买数量
     * @param price        原价
     * @return >0 代表折扣总价大于原价总和
     */
    public static int compare(String discardPrice, String price, String buySize) {
        BigDecimal discardTotalPrice = new BigDecimal(discardPrice);
        // The second argument is multiplied by the third, and the result is compareTo's -1, 0 or
        // 1. For example, "25", "10", "3" compares 25 with 30 and gives -1.
        BigDecimal totalPrice = new BigDecimal(price).multiply(new BigDecimal(buySize));
        int compareTo = discardTotalPrice.compareTo(totalPrice);
        return compareTo;
    }

    public static void limitDecimalDigits(Editable s, EditText editText) {
        String e = editText.getText().toString().trim();
        int index = e.indexOf(".");
        if (index >= 0) {
            // Example: "1.234" has its dot at index 1 and three decimals, so the character at
            // index 4 is deleted, leaving "1.23". Only one character is removed per call.
            int digits = editText.length() - index - 1;
            if (digits > 2) {
                s.delete(index + 3, index + 4);
            }
        }

    }

    /**
     * 保留两位小数
     */
    public static String formatMoney(double payAmount) {
        // Like the paths above, this goes through Double.toString, so 1.005 is exactly "1.005"
        // and formats as "1.01".
        String string = new BigDecimal(Double.toString(payAmount)).setScale(2, RoundingMode.HALF_UP).toString();
        // 2.5 is set to "2.50" and trimmed to "2.5"; 3.0 becomes "3".
        return trimTrailingZeros(string);
    }


}
