/*
 * Holds the single Camera used for scanning and works out where the scan square sits on screen.
 * Callers open the camera onto a SurfaceHolder, start the preview, request single frames one at a
 * time, and close it to release the hardware. Closing clears the camera field, so the next open
 * starts fresh. The framing square is computed once and then reused.
 */
package com.brasarix.wangshang.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.Display;
import android.view.WindowManager;

import com.brasarix.wangshang.app.WSApplication;

import java.io.IOException;

/**
 * 扫码相机的管理：打开相机、预览、按需取一帧，并给出取景框在屏幕上的位置
 */
public final class CameraManager {

    /**
     * Pixel bounds for the square's side, applied after the 5/8 scaling.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 675;

    private static CameraManager cameraManager;

    private final Context context;
    private Rect framingRect;
    private Camera camera;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 进程内唯一实例，用应用的 Context 创建
     */
    public static CameraManager get() {
        if (cameraManager == null) {
            // Created on first use and kept for the life of the process.
            cameraManager = new CameraManager(WSApplication.getInstance());
        }
        return cameraManager;
    }

    /**
     * 取景框：屏幕中央的正方形，边长为屏幕短边的 5/8（限制在 240~675px 之间）。
     * 拿不到屏幕尺寸时返回 null。
     */
    public Rect getFramingRect() {
        // The rectangle is cached once computed, so later screen size changes are not picked up.
        if (framingRect == null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager == null) {
                return null;
            }
            Display display = manager.getDefaultDisplay();
            Point screen = new Point();
            display.getSize(screen);
            if (screen.x <= 0 || screen.y <= 0) {
                return null;
            }
            // A 1080 × 1920 screen gives 1080 × 5 / 8 = 675, which is within bounds, so the square
            // is Rect(202, 622, 877, 1297). A 320-wide screen gives 200, which is raised to 240.
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            // Keeps the square no larger than the screen's short side when the 240 px minimum has
            // raised it past that.
            size = Math.min(size, Math.min(screen.x, screen.y));
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 打开相机并把预览显示到 holder 上；已打开时只换显示。打不开时抛出 IOException 或 RuntimeException。
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open opens the first back-facing camera and returns null when there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            // 扫码界面固定竖屏
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * 下一帧预览交给 callback，只交一帧。
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Drops any pending one-shot callback before the preview stops and the camera is
            // released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
