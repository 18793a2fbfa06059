package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.services.core.SearchServer;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the location SDK's AMapLocationClient (com.amap.api.location). The served SDK
 * (location 4.7.0) gets no fix under Robolectric and asks AMap's hosts, so it is not in the build.
 * Started, the stand-in reports the device's position to its listener on the main thread, once or
 * each interval as its option asks: the newest last known location (GPS or network) of Android's
 * LocationManager (set by the run or test), a failed fix when there is none, or AMap's permission
 * error (12) without the location permission. Unless the option turns the address off, a fix
 * carries the province, city, district and address of its position, asked of the map service's
 * reverse geocoding (GET /v3/geocode/regeo) through the search stand-in's {@link SearchServer},
 * that is the server stand-in at the wangshang.server address; without the setting, or when the
 * service fails, the fix has the position alone.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable locate = this::locate;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    /** Counts the starts: an address answered after a stop or a new start is not reported. */
    private int starts;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            starts++;
            main.post(locate);
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!started) {
            return;
        }
        final int start = starts;
        final AMapLocation fix = hostPosition();
        if (fix.getErrorCode() != 0 || !option.isNeedAddress()) {
            report(fix, start);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("location", fix.getLongitude() + "," + fix.getLatitude());
        SearchServer.ask("/v3/geocode/regeo", params, answer -> {
            JSONObject regeocode = answer.getJSONObject("regeocode");
            JSONObject component = regeocode.optJSONObject("addressComponent");
            if (component == null) {
                component = new JSONObject();
            }
            fix.setAddress(component.optString("province"), component.optString("city"),
                    component.optString("district"), regeocode.optString("formatted_address"));
            return fix;
        }, (found, code) -> report(fix, start));
    }

    private void report(AMapLocation fix, int start) {
        if (!started || start != starts) {
            return;
        }
        if (option.isOnceLocation()) {
            started = false;
        } else {
            main.postDelayed(locate, option.getInterval());
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    private AMapLocation hostPosition() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best != null ? new AMapLocation(best)
                : new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "no position known");
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
