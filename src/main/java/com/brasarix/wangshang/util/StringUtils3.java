/*
 * Checks strings against fixed patterns for mobile numbers, e-mail addresses and account text. It
 * also tests single characters for CJK ideograph blocks and corrects amount input in an Editable
 * in place.
 */
package com.brasarix.wangshang.util;

import android.text.Editable;

import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public class StringUtils3 {

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 邮箱 */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 账号可用字符 */
    private static final Pattern ACCOUNT_CHARS = Pattern.compile("^[A-Za-z0-9@._+-]{5,50}$");

    /**
     * null、空串或只有空白时为 false
     */
    public static boolean isNotEmpty(String str) {
        // trim strips every character up to U+0020, so a string of only spaces or tabs counts as
        // empty.
        return str != null && str.trim().length() > 0;
    }

    /**
     * 是否是汉字（含 CJK 扩展区和兼容区）
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only these four blocks count, so CJK punctuation such as the ideographic full stop
        // returns false.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /**
     * 提现账号格式：5-50 位，只含字母、数字和 @ . _ + -
     */
    public static boolean matchesAccountFormat(String account) {
        // Character set and length are checked by one pattern; "ab@c" fails because it is only
        // four characters long.
        return account != null && ACCOUNT_CHARS.matcher(account).matches();
    }

    /**
     * 提现账号规则：支付宝账号为手机号或邮箱
     */
    public static boolean matchesAccountRule(String account) {
        // A mobile number is 1, then a digit 3–9, then nine more digits, 11 in all. Anything else
        // must pass the e-mail pattern, whose final part needs two or more letters.
        return account != null
                && (MOBILE.matcher(account).matches() || EMAIL.matcher(account).matches());
    }

    /**
     * 修正金额输入：以小数点开头时补 0，小数点后最多两位。
     * 改动了 editable 时返回 true，输入已合规时返回 false。
     */
    public static boolean fixAmountInput(Editable editable) {
        String text = editable.toString();
        // Only one correction is made per call: ".123" first becomes "0.123", and a second call
        // trims it to "0.12".
        if (text.startsWith(".")) {
            editable.insert(0, "0");
            return true;
        }
        int index = text.indexOf('.');
        // Counts the digits after the first dot. "12.345" has three, so everything from index 5 on
        // is deleted, leaving "12.34".
        if (index >= 0 && text.length() - index - 1 > 2) {
            editable.delete(index + 3, text.length());
            return true;
        }
        return false;
    }
}
