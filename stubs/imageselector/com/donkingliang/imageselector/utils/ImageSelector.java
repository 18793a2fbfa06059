package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/**
 * Stand-in for ImageSelector (com.donkingliang.imageselector.utils.ImageSelector): opens
 * {@link ImageSelectorActivity} to pick photos from the device's gallery. The chosen files'
 * paths come back to onActivityResult as the string list extra {@link #SELECT_RESULT}.
 */
public class ImageSelector {

    /** Extra of the result Intent: ArrayList&lt;String&gt; of the chosen image paths. */
    public static final String SELECT_RESULT = "select_result";

    static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";
    static final String EXTRA_IS_SINGLE = "is_single";
    static final String EXTRA_USE_CAMERA = "use_camera";
    static final String EXTRA_VIEW_IMAGE = "is_view_image";

    private ImageSelector() {
    }

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    /** Collects the picker's options, then starts it. */
    public static class ImageSelectorBuilder {
        private boolean useCamera = true;
        private boolean single = false;
        private boolean viewImage = true;
        private int maxSelectCount = 0;

        /** Whether the first cell takes a new photo with the camera. */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        /** Whether one tap picks one photo and returns at once. */
        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /** Whether tapping a photo shows it large (picking is then done with its check mark). */
        public ImageSelectorBuilder setViewImage(boolean viewImage) {
            this.viewImage = viewImage;
            return this;
        }

        /** At most this many photos can be picked; 0 or less means no limit. */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
            intent.putExtra(EXTRA_IS_SINGLE, single);
            intent.putExtra(EXTRA_USE_CAMERA, useCamera);
            intent.putExtra(EXTRA_VIEW_IMAGE, viewImage);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Reads the options {@link ImageSelectorBuilder#start} put into the Intent. */
    public static int maxSelectCount(Intent intent) {
        return intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 0);
    }

    public static boolean isSingle(Intent intent) {
        return intent.getBooleanExtra(EXTRA_IS_SINGLE, false);
    }

    public static boolean useCamera(Intent intent) {
        return intent.getBooleanExtra(EXTRA_USE_CAMERA, true);
    }

    public static boolean viewImage(Intent intent) {
        return intent.getBooleanExtra(EXTRA_VIEW_IMAGE, true);
    }
}
