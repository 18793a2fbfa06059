/*
 * Runs a single crop from a caller's input image to a caller's output location and reports the
 * outcome through the activity result. initData reads both URIs and the ratio from the launch
 * intent. It decodes the image at a reduced size and hands it to the CropImageView. Any failure
 * ends the screen at once through finishWithError. The confirm button runs cropAndSave, which asks
 * the view for the selected bitmap, writes it to outputUri and finishes; cancel finishes without
 * data. inputUri and outputUri are set once in initData and read later by cropAndSave.
 */
package com.brasarix.wangshang.ui.module.image.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.ui.widget.imagepicker.ImageCrop;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片裁剪页，由 ImageCrop.start 打开（请求码 ImageCrop.REQUEST_CROP）。读入 EXTRA_INPUT_URI 的图片，
 * 按 EXTRA_ASPECT_RATIO_X/Y 的比例（都为 0 时自由）框选，确定后把框选部分写到 EXTRA_OUTPUT_URI，
 * 以 RESULT_OK 返回并带上 EXTRA_OUTPUT_URI；读图或写图失败时以 RESULT_ERROR 返回并带上 EXTRA_ERROR。
 * 取消时 RESULT_CANCELED。
 */
public class ImageCropActivity extends BaseActivity {

    /**
     * 裁剪失败时的结果码
     */
    public static final int RESULT_ERROR = 96;
    /**
     * 读入的图片最长边不超过这个像素数，过大的图按 2 的幂缩小
     */
    private static final int MAX_SIDE = 2048;

    private Titlebar titleBar;
    private CropImageView cropView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * Set only in initData; when either is missing the activity has already finished with
     * RESULT_ERROR, so cropAndSave only runs against a non-null outputUri.
     */
    private Uri inputUri;
    private Uri outputUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        cropView = (CropImageView) findViewById(R.id.crop_image_view);
        cancelView = (TextView) findViewById(R.id.crop_cancel_tv);
        confirmView = (TextView) findViewById(R.id.crop_confirm_tv);
        titleBar.bindActivity(this);
        titleBar.setTitle("裁剪图片");
        // 侧滑会和拖动裁剪框冲突
        swipeBackLayout.setEnableGesture(false);
    }

    @Override
    public void initListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        inputUri = intent.getParcelableExtra(ImageCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(ImageCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(ImageCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = intent.getFloatExtra(ImageCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        // Both URIs are required; the ratio extras are optional and default to 0.
        if (inputUri == null || outputUri == null) {
            finishWithError(new IllegalArgumentException("没有要裁剪的图片或保存位置"));
            return;
        }
        try {
            Bitmap bitmap = decode(inputUri);
            // decode returns null when BitmapFactory cannot make a bitmap from the stream, which
            // is reported as an IOException naming the URI.
            if (bitmap == null) {
                finishWithError(new IOException("无法读取图片：" + inputUri));
                return;
            }
            cropView.setAspectRatio(ratioX, ratioY);
            cropView.setImageBitmap(bitmap);
        } catch (IOException e) {
            finishWithError(e);
        }
    }

    /**
     * Gives direct access to the crop view and its current selection.
     */
    public CropImageView getCropView() {
        return cropView;
    }

    /**
     * 把框选部分写到输出位置并返回
     */
    public void cropAndSave() {
        Bitmap cropped = cropView.getCroppedBitmap();
        // A null crop cannot be written, so it ends the screen with an error rather than producing
        // an empty output.
        if (cropped == null) {
            finishWithError(new IllegalStateException("裁剪区域为空"));
            return;
        }
        OutputStream out = null;
        try {
            // file:// 直接写文件（调用方给的都是缓存目录里的文件），其他的交给 ContentResolver
            if ("file".equals(outputUri.getScheme())) {
                out = new FileOutputStream(outputUri.getPath());
            } else {
                out = getContentResolver().openOutputStream(outputUri);
            }
            // openOutputStream can return null, so null is turned into FileNotFoundException and
            // takes the same error path as other write failures.
            if (out == null) {
                throw new FileNotFoundException("无法写入：" + outputUri);
            }
            String path = outputUri.getPath();
            // The format follows the output path's extension, case-insensitively: "a.PNG" gives
            // PNG, while "a.jpg", any other extension or a null path gives JPEG, both at quality
            // 90.
            Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // compress reports failure by returning false, so the false is turned into an
            // IOException and leads to RESULT_ERROR rather than RESULT_OK.
            if (!cropped.compress(format, 90, out)) {
                throw new IOException("图片保存失败");
            }
            out.flush();
            Intent result = new Intent();
            result.putExtra(ImageCrop.EXTRA_OUTPUT_URI, outputUri);
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            finishWithError(e);
        } finally {
            // The stream is closed on both the success and the error path; a failing close is
            // ignored because the result has already been set by then.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes the
     * pixels with a power-of-two sample size chosen from that size.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) in.close();
        }
        int sample = 1;
        // Doubles the sample until both sides fit MAX_SIDE. For a 5000x3000 image, 1 gives 5000, 2
        // gives 2500, and 4 gives 1250x750, so the sample is 4. If the bounds pass fails, the
        // sizes stay negative and the sample stays 1.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * Puts the Throwable into the result intent as a serializable extra under EXTRA_ERROR so the
     * caller can inspect the cause.
     */
    private void finishWithError(Throwable error) {
        Intent result = new Intent();
        result.putExtra(ImageCrop.EXTRA_ERROR, error);
        setResult(RESULT_ERROR, result);
        finish();
    }
}
