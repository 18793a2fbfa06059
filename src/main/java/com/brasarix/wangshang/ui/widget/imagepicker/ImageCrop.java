package com.brasarix.wangshang.ui.widget.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 图片裁剪的启动器与结果读取：把源图、输出位置和宽高比交给裁剪页面，并从返回的 Intent 里读出结果。
 * start() opens the crop activity (for example ImageCropActivity) with startActivityForResult and
 * request code REQUEST_CROP (69). The crop activity reads EXTRA_INPUT_URI, EXTRA_OUTPUT_URI and
 * EXTRA_ASPECT_RATIO_X/Y (both 0 means a free crop), writes the cropped image to the output uri and
 * finishes with RESULT_OK and an Intent that carries EXTRA_OUTPUT_URI; on failure it finishes with
 * an Intent carrying the Throwable under EXTRA_ERROR instead (and no output uri).
 */
public class ImageCrop {

    public static final int REQUEST_CROP = 69;

    private static final String PREFIX = "com.brasarix.wangshang.ImageCrop.";
    public static final String EXTRA_INPUT_URI = PREFIX + "InputUri";
    public static final String EXTRA_OUTPUT_URI = PREFIX + "OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = PREFIX + "AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = PREFIX + "AspectRatioY";
    public static final String EXTRA_ERROR = PREFIX + "Error";

    private final Uri source;
    private final Uri destination;
    private float aspectRatioX;
    private float aspectRatioY;
    private Class<? extends Activity> cropActivity;

    private ImageCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * Crops the image at source into destination.
     */
    public static ImageCrop of(Uri source, Uri destination) {
        return new ImageCrop(source, destination);
    }

    public static ImageCrop from(Uri source, Uri destination) {
        return of(source, destination);
    }

    /**
     * Fixed width:height ratio of the crop, e.g. 1:1 for a square.
     */
    public ImageCrop withAspectRatio(float x, float y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    /**
     * The activity that does the cropping.
     */
    public ImageCrop withActivity(Class<? extends Activity> activityClass) {
        this.cropActivity = activityClass;
        return this;
    }

    public ImageCrop setCropActivity(Class<? extends Activity> activityClass) {
        return withActivity(activityClass);
    }

    public void start(Activity activity) {
        if (cropActivity == null) {
            throw new IllegalStateException("ImageCrop: no crop activity set");
        }
        Intent intent = new Intent(activity, cropActivity);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        intent.putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX);
        intent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The cropped image's uri from the crop activity's result, or null.
     */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Uri getOutputUri(Intent result) {
        return getOutput(result);
    }

    /**
     * The crop activity's error, or null.
     */
    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
