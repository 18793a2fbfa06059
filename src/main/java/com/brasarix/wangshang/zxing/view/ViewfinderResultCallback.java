/*
 * Implements ZXing's ResultPointCallback for a ViewfinderView it holds, and discards every
 * possible result point that decoding reports.
 */
package com.brasarix.wangshang.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// possible result points are not collected
	}

}
