package uk.co.senab.photoview;

import android.view.View;

/**
 * Stand-in for PhotoView's PhotoViewAttacher (uk.co.senab.photoview): here only its tap
 * listener, which PhotoView calls with the tap's position in the view.
 */
public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
