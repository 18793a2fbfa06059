package com.amap.api.maps2d;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.autonavi.amap.mapcore2d.Inner_3dMap_location;

/**
 * Stand-in for the 2D map SDK's AMap (com.amap.api.maps2d): the map behind a {@link MapView}.
 * It keeps the camera and tells the camera listener of each move (changed, then settled) on the
 * main thread. With "my location" enabled and the map resumed, it reports the device's position
 * each interval of the style: the newest last known location (GPS or network) of Android's
 * LocationManager, or a failed fix (error code set) when there is none or no permission.
 */
public final class AMap {

    /** Error code of a fix that found no position. */
    static final int ERROR_NO_POSITION = 4;
    /** Error code of a fix without the location permission. */
    static final int ERROR_NO_PERMISSION = 12;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMyLocationChangeListener locationListener;
    private MyLocationStyle style = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean resumed;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled || !resumed) {
                return;
            }
            Inner_3dMap_location fix = hostPosition();
            if (locationListener != null) {
                locationListener.onMyLocationChange(fix);
            }
            main.postDelayed(this, style.getInterval());
        }
    };

    AMap(Context context) {
        this.context = context.getApplicationContext();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.position;
        final CameraPosition moved = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(moved);
                    cameraListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        restartLocating();
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        this.style = style;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        locationListener = listener;
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        restartLocating();
    }

    private void restartLocating() {
        main.removeCallbacks(locate);
        if (myLocationEnabled && resumed) {
            main.post(locate);
        }
    }

    private Inner_3dMap_location hostPosition() {
        Location best = null;
        int error = ERROR_NO_POSITION;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            error = ERROR_NO_PERMISSION;
        }
        Inner_3dMap_location fix = new Inner_3dMap_location(best != null ? best : new Location(""));
        fix.setErrorCode(best != null ? 0 : error);
        return fix;
    }
}
