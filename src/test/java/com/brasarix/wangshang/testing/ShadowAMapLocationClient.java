package com.brasarix.wangshang.testing;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow of the AMap location client (served SDK 4.7.0), which gets no fix under
 * Robolectric and must not contact AMap's hosts: the position is the host's, i.e. the newest last
 * known Location (GPS or network) of Robolectric's LocationManager, which the test sets. Started, it
 * delivers that position to the listener on the main looper; without a position it tries again each
 * interval unless the option asks for one location only; without the location permission it
 * delivers AMap's permission error. Needs instrumentedPackages "com.amap.api.location".
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    private Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Handler main;
    private boolean started;

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context.getApplicationContext();
        main = new Handler(Looper.getMainLooper());
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @Implementation
    protected void startLocation() {
        if (!started) {
            started = true;
            main.post(this::locate);
        }
    }

    @Implementation
    protected void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }

    @Implementation
    protected void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!started || listener == null) {
            return;
        }
        AMapLocation result;
        try {
            result = hostPosition();
        } catch (SecurityException e) {
            result = new AMapLocation("");
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            result.setErrorInfo(e.getMessage());
        }
        if (option.isOnceLocation()) {
            started = false;
        } else {
            main.postDelayed(this::locate, option.getInterval());
        }
        if (result != null) {
            listener.onLocationChanged(result);
        }
    }

    private AMapLocation hostPosition() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        if (best == null) {
            return null;
        }
        AMapLocation position = new AMapLocation(best);
        position.setLocationType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        return position;
    }
}
