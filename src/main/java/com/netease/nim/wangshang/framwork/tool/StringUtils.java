/*
 * Validates phone numbers and passwords with regular expressions and parses time strings.
 */
package com.netease.nim.wangshang.framwork.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 字符串校验与转换
 */
public class StringUtils {

    /**
     * 手机号：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit: 13812345678 passes, 12812345678 fails on its
        // second digit, and a twelfth digit also fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码：6-16 位字母或数字
     */
    public static boolean isPsw(String psw) {
        // "abc12" fails with five chars; a symbol or space anywhere also fails.
        return psw != null && psw.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * 按格式把时间字符串转为毫秒数
     */
    public static long stringToLong(String time, String format) throws ParseException {
        // Uses the default locale and time zone; text that cannot be parsed throws ParseException.
        return new SimpleDateFormat(format).parse(time).getTime();
    }
}
