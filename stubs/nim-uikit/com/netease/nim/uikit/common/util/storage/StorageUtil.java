// Stand-in for the NIM UI kit: StorageUtil, the public picture folder for saved images.
package com.netease.nim.uikit.common.util.storage;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * The device's public Pictures folder, ending with a separator so a sub-folder name can be
     * appended directly.
     */
    public static String getSystemImagePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return dir.getAbsolutePath() + File.separator;
    }
}
