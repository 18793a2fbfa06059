// Stand-in for the NIM UI kit: StringUtil, random ids for file names.
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {

    /**
     * A random UUID in its 36-character text form, e.g. "3f2c...-...".
     */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
