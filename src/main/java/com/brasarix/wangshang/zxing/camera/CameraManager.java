package com.brasarix.wangshang.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import com.brasarix.wangshang.app.WSApplication;

/**
 * 扫码相机的管理：给出取景框在屏幕上的位置
 */
public final class CameraManager {

    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 675;

    private static CameraManager cameraManager;

    private final Context context;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 进程内唯一实例，用应用的 Context 创建
     */
    public static CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager(WSApplication.getInstance());
        }
        return cameraManager;
    }

    /**
     * 取景框：屏幕中央的正方形，边长为屏幕短边的 5/8（限制在 240~675px 之间）。
     * 拿不到屏幕尺寸时返回 null。
     */
    public Rect getFramingRect() {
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
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            size = Math.min(size, Math.min(screen.x, screen.y));
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
