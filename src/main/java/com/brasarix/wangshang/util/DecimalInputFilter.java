/*
 * InputFilter that turns a leading "." into "0." and drops typing after the decimal point once two
 * decimals exist. Returning "" discards the input; returning null keeps it.
 */
package com.brasarix.wangshang.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 用于限制 EditText 小数点后只能保留 两位小数的过滤器
 */
public class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 第一个字符为小数点时, 前一个为 0
        if (source.equals(".") && dest.toString().length() == 0) {
            return "0.";
        }
        // 已有小数点时, 进行小数位数限制
        if (dest.toString().contains(".")) {
            int index = dest.toString().indexOf(".");
            // 如果 小数点 加上 两位数字
            String substring = dest.toString().substring(index);
            // Example: dest "12.34" has ".34" of length 3. Typing at dstart 5 falls after the dot
            // and is dropped, while typing "3" at dstart 0 still gives "312.34".
            if (substring.length() == 3 && dstart > index) {
                return "";
            }
        }
        return null;
    }

}
