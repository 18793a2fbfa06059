/*
 * Custom View that shows a bitmap fitted and centred, with a crop frame the user can move or
 * resize. cropRect is kept in bitmap pixels, while imageRect and scale map bitmap pixels into view
 * coordinates. imageRect and scale are updated when the bitmap or the view size changes. onDraw
 * and onTouchEvent convert between the two spaces, while moveBy, resizeBy and getCroppedBitmap
 * work in pixels only. Setting a bitmap or an aspect ratio resets the frame.
 */
package com.brasarix.wangshang.ui.module.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪页的图片和裁剪框。图片按比例居中显示，裁剪框外面变暗；拖动框内移动裁剪框，拖动右下角改变大小
 * （有宽高比时保持比例）。裁剪框按图片本身的像素记录，所以没有布局时也能裁剪。
 */
public class CropImageView extends View {

    /**
     * Touch radius around the bottom-right corner, in dp. It is converted with the display density
     * on each touch-down.
     */
    private static final float CORNER_TOUCH_DP = 32;
    /**
     * Smallest width or height, in bitmap pixels, that resizeBy allows.
     */
    private static final float MIN_CROP_PX = 16;

    private Bitmap bitmap;
    /** 宽/高，0 表示自由裁剪 */
    private float aspectRatio;
    /** 裁剪框，图片像素坐标 */
    private final RectF cropRect = new RectF();
    /** 图片在本视图里的位置 */
    private final RectF imageRect = new RectF();
    /**
     * View pixels per bitmap pixel. It stays at 1 until the view has a size.
     */
    private float scale = 1f;

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Last touch position in view coordinates. Each move event works with the difference from it.
     */
    private float lastX, lastY;
    private boolean resizing;
    private boolean dragging;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 140 out of 255 darkens the area outside the frame while still showing the image.
        dimPaint.setColor(Color.argb(140, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * x、y 都大于 0 时裁剪框保持 x:y，否则自由裁剪
     */
    public void setAspectRatio(float x, float y) {
        // For example, 16 and 9 give about 1.78. Zero or negative values give 0, which means free
        // cropping. The frame is reset so it follows the new ratio.
        aspectRatio = (x > 0 && y > 0) ? x / y : 0f;
        resetCropRect();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
        // Before layout, updateImageRect returns early; onSizeChanged computes the position once
        // the view has a size.
        updateImageRect();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * 裁剪框（图片像素坐标）的副本
     */
    public RectF getCropRect() {
        // A copy is returned, so callers cannot move the frame through it.
        return new RectF(cropRect);
    }

    /**
     * 框选部分的新图片；没有图片时为 null
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Rounds the frame to whole pixels and keeps it inside the bitmap. For example, a left
        // edge of 274.6 becomes 275, and the width is capped at the bitmap width minus left.
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /**
     * 初始的裁剪框：在图片中间，按宽高比取最大的框再缩到 90%
     */
    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float w = bw;
        float h = bh;
        if (aspectRatio > 0) {
            // When the bitmap is wider than the ratio, its height limits the frame; otherwise its
            // width does. For a 1000x500 bitmap at ratio 1: 2 is greater than 1, so w is 500. At
            // 90% the frame is 450x450, placed at (275, 25).
            if (bw / bh > aspectRatio) {
                w = bh * aspectRatio;
            } else {
                h = bw / aspectRatio;
            }
        }
        w *= 0.9f;
        h *= 0.9f;
        float left = (bw - w) / 2f;
        float top = (bh - h) / 2f;
        cropRect.set(left, top, left + w, top + h);
    }

    private void updateImageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-centre scaling: a 1000x500 bitmap in a 1080x1920 view gives min(1.08, 3.84) = 1.08.
        // The image is then drawn 1080x540, with its top at 690.
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        imageRect.set(left, top, left + w, top + h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
    }

    private RectF cropRectOnView() {
        // Each view coordinate is the imageRect origin plus the pixel coordinate times scale.
        return new RectF(imageRect.left + cropRect.left * scale, imageRect.top + cropRect.top * scale,
                imageRect.left + cropRect.right * scale, imageRect.top + cropRect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        RectF frame = cropRectOnView();
        // Four dim bands: above and below the frame span the full image width, while left and
        // right only span between the frame's top and bottom, so no band overlaps another.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF frame = cropRectOnView();
                float corner = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density;
                // The corner test runs first, so a touch near the corner resizes even when it is
                // inside the frame. A touch outside both returns false, so this view does not take
                // the gesture.
                resizing = Math.abs(x - frame.right) < corner && Math.abs(y - frame.bottom) < corner;
                dragging = !resizing && frame.contains(x, y);
                lastX = x;
                lastY = y;
                return resizing || dragging;
            }
            case MotionEvent.ACTION_MOVE: {
                // Converts view movement to bitmap pixels. For example, 54 view pixels at scale
                // 1.08 move the frame by 50 pixels.
                float dx = (x - lastX) / scale;
                float dy = (y - lastY) / scale;
                lastX = x;
                lastY = y;
                if (dragging) {
                    moveBy(dx, dy);
                } else if (resizing) {
                    resizeBy(dx, dy);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                resizing = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 移动裁剪框（图片像素），不移出图片
     */
    public void moveBy(float dx, float dy) {
        if (bitmap == null) {
            return;
        }
        // dx is clamped to the room left and right. For a frame from 275 to 725 in a bitmap 1000
        // wide, dx stays within -275 to 275.
        dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
        cropRect.offset(dx, dy);
        invalidate();
    }

    /**
     * 拖动右下角（图片像素），有宽高比时高度跟着宽度变
     */
    public void resizeBy(float dx, float dy) {
        if (bitmap == null) {
            return;
        }
        // The left and top edges never change here. The width is clamped between MIN_CROP_PX and
        // the room up to the right edge of the bitmap.
        float width = Math.max(MIN_CROP_PX, Math.min(cropRect.width() + dx, bitmap.getWidth() - cropRect.left));
        float height;
        if (aspectRatio > 0) {
            // The height follows the width. If it would pass the bottom, the height is capped and
            // the width recomputed: for ratio 1, top 25, bitmap height 500 and width 600, the
            // height is cut to 475 and the width becomes 475.
            height = width / aspectRatio;
            if (cropRect.top + height > bitmap.getHeight()) {
                height = bitmap.getHeight() - cropRect.top;
                width = height * aspectRatio;
            }
        } else {
            // In free mode the height is clamped on its own, just like the width.
            height = Math.max(MIN_CROP_PX, Math.min(cropRect.height() + dy, bitmap.getHeight() - cropRect.top));
        }
        cropRect.right = cropRect.left + width;
        cropRect.bottom = cropRect.top + height;
        invalidate();
    }
}
