package com.brasarix.wangshang.ui.widget.wordsnavigation.util;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 汉字转拼音：返回大写、不带空格和声调的拼音，其他字符原样（字母转大写），如 "林一帆" -> "LINYIFAN"、
 * "Dave" -> "DAVE"。null gives "".
 * Android 10 (API 29) and later carry ICU's Han-Latin transliterator, which gives the full pinyin.
 * On older systems only each character's initial can be had (from GB2312's pinyin ordering of its
 * first-level characters), e.g. "林一帆" -> "LYF"; the first letter, used for the A-Z index, is the
 * same either way.
 */
public class PinyinUtil {

    private static final String TRANSLITERATION = "Han-Latin/Names; Latin-ASCII; Any-Upper";
    private static Object transliterator;

    /** GB2312 codes where each initial's characters start (the last entry ends the table). */
    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public static String getPinyin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        String result;
        if (Build.VERSION.SDK_INT >= 29) {
            result = transliterate(text);
        } else {
            result = initials(text);
        }
        return result.replace(" ", "");
    }

    private static synchronized String transliterate(String text) {
        if (transliterator == null) {
            transliterator = android.icu.text.Transliterator.getInstance(TRANSLITERATION);
        }
        return ((android.icu.text.Transliterator) transliterator).transliterate(text);
    }

    private static String initials(String text) {
        Charset gb2312 = Charset.forName("GB2312");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                sb.append(Character.toUpperCase(c));
                continue;
            }
            char initial = 0;
            byte[] bytes = String.valueOf(c).getBytes(gb2312);
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
                for (int k = 0; k < GB_INITIALS.length(); k++) {
                    if (code >= GB_BOUNDS[k] && code < GB_BOUNDS[k + 1]) {
                        initial = GB_INITIALS.charAt(k);
                        break;
                    }
                }
            }
            if (initial != 0) {
                sb.append(initial);
            } else {
                sb.append(String.valueOf(c).toUpperCase(Locale.ROOT));
            }
        }
        return sb.toString();
    }
}
