package com.amap.api.location;

/**
 * Stand-in for the location SDK's AMapLocationListener (com.amap.api.location): gets each fix, or
 * failed fix, of an {@link AMapLocationClient} on the main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
