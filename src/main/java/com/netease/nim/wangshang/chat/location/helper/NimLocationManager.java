/*
 * Runs one position request at a time and reports fixes through NimLocationListener on the main
 * thread. request sets the requesting flag, starts a one-shot AMap fix and posts a timeout on the
 * main-thread handler; an AMap error, a failed start or the timeout calls startSystem. startSystem
 * sets systemStarted so that a late AMap answer is dropped, delivers the newest last-known fix and
 * then registers for live updates on the enabled non-passive providers. Each live update is
 * delivered until stop clears the flag and releases both sources.
 */
package com.netease.nim.wangshang.chat.location.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.nim.wangshang.chat.location.model.NimLocation;

/**
 * 取设备当前位置：先用高德定位；高德报错、无法启动或 {@value #AMAP_TIMEOUT_MS} 毫秒内没有结果时，
 * 改用系统的位置服务（最近一次已知位置，再加一次新的定位）。结果都在主线程交给监听者。
 */
public class NimLocationManager {

    private static final String TAG = "NimLocationManager";

    /**
     * If AMap has not answered within this many milliseconds, the system providers take over.
     */
    private static final long AMAP_TIMEOUT_MS = 3000;

    public interface NimLocationListener {
        void onLocationChanged(NimLocation location);
    }

    private final Context context;
    private final NimLocationListener listener;
    /**
     * AMap results, the timeout and system updates all run on this main-thread handler or looper,
     * so the two flags stay on one thread as long as request and stop are also called there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AMapLocationClient amapClient;
    private LocationManager systemManager;
    /**
     * True from request until stop; blocks a second start and drops fixes that arrive after stop.
     */
    private boolean requesting;
    /**
     * Once set, neither the AMap listener nor the timeout starts the fallback again, so it runs at
     * most once per request.
     */
    private boolean systemStarted;

    public NimLocationManager(Context context, NimLocationListener listener) {
        // The application context is kept so that the manager does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    /**
     * 开始定位；已经在定位时不重复开始
     */
    public void request() {
        // A request while one is running is ignored; call stop first to start over.
        if (requesting) {
            return;
        }
        requesting = true;
        // Reset here so a new request accepts AMap results again after the previous one fell back.
        systemStarted = false;
        if (startAmap()) {
            handler.postDelayed(amapTimeout, AMAP_TIMEOUT_MS);
        } else {
            startSystem();
        }
    }

    public void stop() {
        requesting = false;
        // Removing the pending timeout keeps it from running after stop.
        handler.removeCallbacks(amapTimeout);
        if (amapClient != null) {
            // Errors while shutting AMap down are logged and swallowed so the system listener
            // below is still removed.
            try {
                amapClient.stopLocation();
                amapClient.onDestroy();
            } catch (Throwable t) {
                Log.w(TAG, "AMap client not stopped", t);
            }
            amapClient = null;
        }
        if (systemManager != null) {
            try {
                systemManager.removeUpdates(systemListener);
            } catch (Throwable t) {
                Log.w(TAG, "system updates not removed", t);
            }
            systemManager = null;
        }
    }

    private boolean startAmap() {
        try {
            AMapLocationClient client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One-shot mode: AMap reports a single result, success or error, and the timeout
            // covers the case where none arrives.
            option.setOnceLocation(true);
            client.setLocationOption(option);
            client.setLocationListener(amapListener);
            amapClient = client;
            client.startLocation();
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "AMap location not available", t);
            amapClient = null;
            return false;
        }
    }

    private final AMapLocationListener amapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation location) {
            // The result is reposted to the main-thread handler so the flag checks and delivery
            // happen on the same thread as the timeout.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops a result that arrives after stop or after the fallback has already
                    // taken over.
                    if (!requesting || systemStarted) {
                        return;
                    }
                    handler.removeCallbacks(amapTimeout);
                    // Error code 0 is success; a null location or any other code switches to the
                    // system providers.
                    if (location != null && location.getErrorCode() == 0) {
                        deliver(new NimLocation(location.getLatitude(), location.getLongitude()));
                    } else {
                        if (location != null) {
                            Log.w(TAG, "AMap location failed: " + location.getErrorCode() + " " + location.getErrorInfo());
                        }
                        startSystem();
                    }
                }
            });
        }
    };

    private final Runnable amapTimeout = new Runnable() {
        @Override
        public void run() {
            // Does nothing once AMap has answered, the fallback has started or stop was called.
            if (requesting && !systemStarted) {
                startSystem();
            }
        }
    };

    /**
     * 系统位置服务：没有定位权限时什么也不做
     */
    private void startSystem() {
        // Set before the permission check, so without permission a late AMap fix is still ignored
        // and this request delivers nothing.
        systemStarted = true;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        systemManager = manager;
        try {
            Location best = null;
            // Picks the newest fix by time among enabled providers, e.g. one from 10 s ago beats
            // one from 5 min ago, and delivers it before any live update.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                deliver(new NimLocation(best.getLatitude(), best.getLongitude()));
            }
            for (String provider : manager.getProviders(true)) {
                // The passive provider only passes on fixes that others request; zero time and
                // distance ask the rest for every update they produce.
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, 0L, 0f, systemListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Checked so that a fix arriving after stop is not delivered.
            if (requesting && location != null) {
                deliver(new NimLocation(location.getLatitude(), location.getLongitude()));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void deliver(NimLocation location) {
        // A null listener is allowed; fixes are then dropped.
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
