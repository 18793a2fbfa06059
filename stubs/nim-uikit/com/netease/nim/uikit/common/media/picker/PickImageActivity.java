// Stand-in for the NIM UI kit: PickImageActivity, the invisible step between PickImageHelper and
// the gallery: it asks the gallery for a picture, saves it (cropped to the option's size when
// asked) in the kit's folder as JPEG and returns its path under "file_path".
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.file.AttachmentStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Started by PickImageHelper.pickImage, it opens the gallery chooser only on first creation
 * (savedInstanceState null), so a recreated activity waits for the pending result instead of
 * opening a second chooser. The chosen picture is decoded, centre-cropped and scaled only when
 * crop is set and both output sizes are positive, then written as a timestamped JPEG at quality
 * 90, and its absolute path is returned; any failure to open, decode or write ends with
 * RESULT_CANCELED.
 */
public class PickImageActivity extends Activity {

    public static final String EXTRA_OPTION = "pick_image_option";
    private static final int REQUEST_GALLERY = 1;

    private PickImageHelper.PickImageOption option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra(EXTRA_OPTION);
        option = extra instanceof PickImageHelper.PickImageOption
                ? (PickImageHelper.PickImageOption) extra : new PickImageHelper.PickImageOption();
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            CharSequence title = option.titleResId != 0 ? getString(option.titleResId) : null;
            try {
                startActivityForResult(Intent.createChooser(intent, title), REQUEST_GALLERY);
            } catch (Exception e) {
                Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = save(data.getData());
            if (path == null) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
        if (path != null) {
            Intent result = new Intent();
            result.putExtra(PickImageHelper.RESULT_FILE_PATH, path);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String save(Uri uri) {
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (option.crop && option.cropOutputImageWidth > 0 && option.cropOutputImageHeight > 0) {
            bitmap = centerCrop(bitmap, option.cropOutputImageWidth, option.cropOutputImageHeight);
        }
        File file = new File(AttachmentStore.getDir(this, "image"), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The centre of the picture with the output's aspect ratio, scaled to width x height.
     */
    static Bitmap centerCrop(Bitmap source, int width, int height) {
        int sw = source.getWidth();
        int sh = source.getHeight();
        float targetRatio = (float) width / height;
        int cw = sw;
        int ch = Math.round(sw / targetRatio);
        if (ch > sh) {
            ch = sh;
            cw = Math.round(sh * targetRatio);
        }
        int x = (sw - cw) / 2;
        int y = (sh - ch) / 2;
        Bitmap cropped = Bitmap.createBitmap(source, x, y, Math.max(1, cw), Math.max(1, ch));
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
