// Stand-in for the NIM UI kit: PickImageHelper, lets the user pick a picture from the gallery
// (optionally cropped); the requesting activity gets the saved picture's path under "file_path".
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class PickImageHelper {

    public static final String RESULT_FILE_PATH = "file_path";

    public static class PickImageOption implements Serializable {
        /** title of the picker (string resource), 0 for none */
        public int titleResId = 0;

        public boolean multiSelect = true;

        /** cut the picture to cropOutputImageWidth x cropOutputImageHeight (centred) */
        public boolean crop = false;

        public int cropOutputImageWidth = 720;

        public int cropOutputImageHeight = 720;
    }

    /**
     * Opens the picker; the result (RESULT_OK with "file_path") comes to the activity's
     * onActivityResult under requestCode.
     */
    public static void pickImage(Activity activity, int requestCode, PickImageOption option) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(PickImageActivity.EXTRA_OPTION, option != null ? option : new PickImageOption());
        activity.startActivityForResult(intent, requestCode);
    }
}
