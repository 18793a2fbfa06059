/*
 * Scans QR codes from two sources through one decode path: live camera preview frames, and images
 * picked from the album. The camera only starts when both hasSurface (from the SurfaceHolder
 * callbacks) and cameraGranted (from the permission request) are true. Each of initData, onResume
 * and surfaceCreated calls initCamera, and the call does nothing until both flags are set. Each
 * camera frame or album bitmap is wrapped as a LuminanceSource and decoded with the shared reader
 * on a background thread. The outcome comes back on the main thread: success returns the text and
 * finishes; a failed camera frame asks for the next frame, and a failed album image shows a toast.
 */
package com.brasarix.wangshang.ui.module.scan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.BitmapUtils;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.zxing.camera.CameraManager;
import com.brasarix.wangshang.zxing.util.UriUtils;
import com.brasarix.wangshang.zxing.view.ViewfinderResultCallback;
import com.brasarix.wangshang.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 扫一扫：相机预览上叠加取景框，逐帧识别二维码；也可从相册选图识别。
 * 识别出的文字以 EXTRA_RESULT 随 RESULT_OK 返回给打开它的界面。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Key under which the decoded text is returned with RESULT_OK.
     */
    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_ALBUM = 1;

    private Titlebar titlebar;
    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    /**
     * Shared by every background decode, so access is serialised on the reader itself and it is
     * reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Both flags gate initCamera: the surface must exist and the permission must have been granted
     * before the driver is opened.
     */
    private boolean hasSurface;
    private boolean cameraGranted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        titlebar.bindActivity(this);
        titlebar.setTitle("扫一扫");
        titlebar.getTvRight().setText("相册");
        titlebar.getTvRight().setVisibility(View.VISIBLE);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricts decoding to QR codes, reads their text as UTF-8, and forwards candidate points
        // to the viewfinder through the callback.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(viewfinderView));
        reader.setHints(hints);
    }

    @Override
    public void initListener() {
        previewView.getHolder().addCallback(this);
        titlebar.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker; the chosen image arrives in onActivityResult
                // under REQUEST_ALBUM.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
    }

    @Override
    public void initData() {
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                // Stored so later initCamera calls from onResume or surfaceCreated know the
                // permission state; calling initCamera here covers a surface that already exists.
                cameraGranted = granted;
                if (granted) {
                    initCamera();
                } else {
                    ToastUtil.showToast("请允许使用相机");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera that onPause closed; before the surface and the permission are both
        // ready this returns at once.
        initCamera();
    }

    @Override
    protected void onPause() {
        // The driver is closed on every pause, so the camera is released whenever the screen is
        // not in front.
        CameraManager.get().closeDriver();
        super.onPause();
    }

    private void initCamera() {
        if (!hasSurface || !cameraGranted) {
            return;
        }
        try {
            // Order matters: the driver is opened on the preview surface, preview is started, the
            // viewfinder is drawn, and only then is a frame requested with this activity as the
            // callback. Any exception leaves the camera unstarted and shows a toast.
            CameraManager.get().openDriver(previewView.getHolder());
            CameraManager.get().startPreview();
            viewfinderView.drawViewfinder();
            CameraManager.get().requestPreviewFrame(this);
        } catch (Exception e) {
            ToastUtil.showToast("无法打开相机");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole preview frame as the crop (left 0, top 0, full width and height) without
        // mirroring; the size comes from the camera's preview parameters.
        decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
    }

    /**
     * 在后台识别；相机帧（PlanarYUVLuminanceSource）识别不出时再取下一帧，相册图片识别不出时提示。
     */
    private void decode(final LuminanceSource source) {
        // The decode runs on the computation scheduler and the result is observed on the main
        // thread. A code not found makes decodeWithState throw, which reaches the error consumer
        // below.
        Observable.fromCallable(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                synchronized (reader) {
                    try {
                        return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    } finally {
                        // Resetting in finally clears the reader's state after each attempt,
                        // successful or not, before the next source uses it.
                        reader.reset();
                    }
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(@NonNull Result result) throws Exception {
                        // Only camera frames can render a thumbnail, so the result bitmap is drawn
                        // into the viewfinder for them alone before the screen finishes.
                        if (source instanceof PlanarYUVLuminanceSource) {
                            PlanarYUVLuminanceSource frame = (PlanarYUVLuminanceSource) source;
                            viewfinderView.drawResultBitmap(Bitmap.createBitmap(frame.renderThumbnail(),
                                    frame.getThumbnailWidth(), frame.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
                        }
                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result.getText()));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (source instanceof PlanarYUVLuminanceSource) {
                            // A failed camera frame requests the next one, so scanning continues
                            // frame after frame until a decode succeeds.
                            CameraManager.get().requestPreviewFrame(CaptureActivity.this);
                        } else {
                            ToastUtil.showToast("未发现二维码");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = UriUtils.getPathWithFallback(this, data.getData());
            // A URI that cannot be resolved to a path, or a file that cannot be loaded, is
            // reported the same way as an image with no code.
            Bitmap bitmap = path == null ? null : BitmapUtils.compressBitmap(path);
            if (bitmap == null) {
                ToastUtil.showToast("未发现二维码");
                return;
            }
            // One ARGB int per pixel in row order, with the bitmap's width as the row stride; an
            // 800x600 bitmap gives 480000 ints.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is closed in onPause.
        hasSurface = false;
    }
}
