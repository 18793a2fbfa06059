package com.brasarix.wangshang.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.brasarix.wangshang.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview and keeps refreshing the scan area
 * while no result bitmap is shown.
 */
public final class ViewfinderView extends View {

	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	private static final long ANIMATION_DELAY = 100L;

	private static final int MAX_ALPHA = 255;

	private int scannerAlphaIndex = 0;

	private Collection<ResultPoint> possibleResultPoints;
	@SuppressWarnings("unused")
	private Collection<ResultPoint> lastPossibleResultPoints;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The initial capacity of 5 only sizes the set; it is not a limit.
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// If there is no framing rect yet, no refresh is scheduled until something else
		// invalidates the view.
		Rect frame = CameraManager.get().getFramingRect();
		// Each draw posts the next one 100 ms later, so the loop keeps going until a result bitmap
		// is set.
		if (frame != null && resultBitmap == null) {
			// only redraw the finder rect, not the whole screen
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
					frame.right, frame.bottom);
		}
	}
	private Bitmap resultBitmap;
	public void drawViewfinder() {
		// Clearing the bitmap and invalidating starts the refresh loop again.
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Sets the result bitmap, which stops the refresh of the scan area.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

}
