// Stand-in for the NIM UI kit: PinYin, the pinyin initials of Chinese names, used to group contacts
// under A-Z and to match a typed query. It reads the initial of a common (GB2312 level 1) Hanzi
// from its place in the GB2312 table, which is ordered by pinyin.
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Locale;

public class PinYin {

    // first GB2312 code of each initial's block; I, U and V start no syllable
    private static final int[] BLOCK_STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] INITIALS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
            'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private static Charset gb2312;
    private static boolean valid;

    public static void init(Context context) {
        try {
            gb2312 = Charset.forName("GB2312");
        } catch (Exception e) {
            gb2312 = null;
        }
    }

    /**
     * Checks that initials can be worked out here ("王" gives W); false leaves Hanzi ungrouped.
     */
    public static boolean validate() {
        if (gb2312 == null) {
            init(null);
        }
        valid = gb2312 != null && getInitial('王') == 'W' && getInitial('啊') == 'A';
        return valid;
    }

    /**
     * The upper-case initial of a character: a Latin letter itself, a Hanzi its pinyin initial,
     * anything else 0.
     */
    public static char getInitial(char c) {
        if (c < 128) {
            return Character.isLetter(c) ? Character.toUpperCase(c) : 0;
        }
        if (gb2312 == null) {
            init(null);
            if (gb2312 == null) {
                return 0;
            }
        }
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= BLOCK_STARTS[i] && code < BLOCK_STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return 0;
    }

    /**
     * The initial of the text's first character, upper case, or 0.
     */
    public static char getLeadingUp(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return getInitial(text.charAt(0));
    }

    /**
     * The initials of every character ("王小明" gives "WXM"); characters without one are kept
     * upper-cased as they are.
     */
    public static String getInitials(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char initial = getInitial(c);
            sb.append(initial != 0 ? initial : Character.toUpperCase(c));
        }
        return sb.toString().toUpperCase(Locale.ROOT);
    }
}
