/*
 * Builds signature input strings in fixed layouts and passes them to CryptoUtils.sign. The layouts
 * are sorted strings joined with no separator, or sorted name=value pairs joined by & and ending
 * in key=<key>, optionally after a prefix. Sorting makes the result independent of the order the
 * caller supplied. Some methods print and swallow exceptions from sign and return null;
 * signWithKey and digest let them propagate.
 */
package com.brasarix.wangshang.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * sign utility
 */
public class SignUtils {

    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String CHARSET_UTF8_LOWER = "utf-8";
    private static final String OCTAL_DIGITS = "01234567";

    /**
     * sign array: sorts the array and signs the joined strings
     *
     * @param array strings to sign
     * @return signature, or null on error
     */
    public static String signSortedArray(String[] array) {
        StringBuilder builder = new StringBuilder();
        // Sorts the caller's array in place, then joins it with no separator: {"b","a"} becomes
        // "ab".
        Arrays.sort(array);
        for (String str : array) {
            builder.append(str);
        }

        String encodeStr = null;
        try {
            encodeStr = CryptoUtils.sign(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeStr;
    }

    /**
     * sign method
     *
     * @param params params for sign
     * @param key    sign key
     * @return signature, or null on error
     */
    public static String signParams(Map params, String key) {
        // Keys are sorted in natural String order; each value is cast to String for the emptiness
        // test, which runs outside the try.
        List<String> array = new ArrayList<>(params.keySet());
        Collections.sort(array);
        StringBuilder builder = new StringBuilder();

        for (String name : array) {
            // Null or empty values are skipped. Example: {b:"2", a:"1", c:""} with key "k" gives
            // "a=1&b=2&key=k".
            if (!TextUtils.isEmpty((String) params.get(name))) {
                builder.append(name).append("=").append(params.get(name)).append("&");
            }
        }
        builder.append("key=").append(key);

        String encodeStr = null;
        try {
            encodeStr = CryptoUtils.sign(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeStr;
    }

    public static String signSortedList(List<String> list) {
        StringBuilder builder = new StringBuilder();
        // Sorts the caller's list in place, as signSortedArray does with its array.
        Collections.sort(list);
        for (String str : list) {
            builder.append(str);
        }

        String encodeStr = null;
        try {
            encodeStr = CryptoUtils.sign(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * Example: content "x=1" with key "k" signs "x=1&key=k", and empty content signs just "key=k".
     * There is no try here, so anything sign throws reaches the caller.
     */
    public static String signWithKey(String content, String key) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            builder.append(content).append("&");
        }
        builder.append("key=").append(key);
        return CryptoUtils.sign(builder.toString());
    }

    public static String digest(String content) {
        return CryptoUtils.sign(content);
    }

    public static String signParamsWithPrefix(String url, Map params, String key) {
        List<String> array = new ArrayList<>(params.keySet());
        Collections.sort(array);
        StringBuilder builder = new StringBuilder();
        // The prefix, when present, comes before the sorted pairs: url "u" with {a:"1"} and key
        // "k" signs "u&a=1&key=k".
        if (!TextUtils.isEmpty(url)) {
            builder.append(url).append("&");
        }

        for (String name : array) {
            if (!TextUtils.isEmpty((String) params.get(name))) {
                builder.append(name).append("=").append(params.get(name)).append("&");
            }
        }
        builder.append("key=").append(key);

        String encodeStr = null;
        try {
            encodeStr = CryptoUtils.sign(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeStr;
    }

}
