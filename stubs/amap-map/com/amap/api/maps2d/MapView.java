package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Stand-in for the 2D map SDK's MapView (com.amap.api.maps2d): a blank view that holds one
 * {@link AMap}. It draws no map (the map tiles are an online service); the lifecycle calls start and
 * stop the map's position reports, and the camera survives a recreation through the saved state.
 */
public class MapView extends FrameLayout {

    private static final String SAVED_CAMERA = "com.amap.api.maps2d.MapView.camera";

    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new AMap(context);
    }

    public AMap getMap() {
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(SAVED_CAMERA);
        if (camera != null) {
            map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2], 0, 0);
        }
    }

    public final void onResume() {
        map.setResumed(true);
    }

    public final void onPause() {
        map.setResumed(false);
    }

    public final void onDestroy() {
        map.setResumed(false);
        map.setMyLocationEnabled(false);
    }

    public final void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(SAVED_CAMERA, new double[]{c.target.latitude, c.target.longitude, c.zoom});
    }
}
