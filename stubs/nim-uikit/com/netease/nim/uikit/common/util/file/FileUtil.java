// Stand-in for the NIM UI kit: FileUtil, the extension of a file name or path.
package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

public class FileUtil {

    /**
     * The text after the last dot of the name, without the dot: "a/b.mp4" gives "mp4"; a name
     * without a dot (or ending in one) gives "".
     */
    public static String getExtensionName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int slash = filename.lastIndexOf('/');
        int dot = filename.lastIndexOf('.');
        if (dot > slash && dot < filename.length() - 1) {
            return filename.substring(dot + 1);
        }
        return "";
    }
}
