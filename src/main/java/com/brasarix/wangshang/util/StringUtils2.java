/*
 * Two helpers that put a prefix before text, treating a null prefix or suffix as empty.
 */
package com.brasarix.wangshang.util;

import android.text.TextUtils;

public class StringUtils2 {

    public static String joinWithFirstItem(String prefix, String str, String suffix) {
        if (prefix == null) {
            prefix = "";
        }
        if (suffix == null) {
            suffix = "";
        }
        if (TextUtils.isEmpty(str)) {
            return prefix + suffix;
        }
        // The suffix is used only when str is empty. "p:", "a,b", "s" gives "p:a". A str of ","
        // splits into no elements, so the method returns null.
        String[] arr = str.split(",");
        if (arr != null && arr.length > 0) {
            return prefix + arr[0];
        }
        return null;
    }


    public static String concatIfNotEmpty(String prefix, String str) {
        // Null or empty str gives null, not the prefix alone.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (prefix == null) {
            prefix = "";
        }
        return prefix + str;
    }
}
