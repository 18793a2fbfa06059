/*
 * Immutable latitude and longitude pair built from AMap or system fixes; hasCoordinates tells a
 * usable fix from an empty one.
 */
package com.netease.nim.wangshang.chat.location.model;

/**
 * 一次定位的结果：纬度和经度。
 */
public class NimLocation {

    private final double latitude;
    private final double longitude;

    public NimLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * (0, 0) 和非数值都算没有坐标
     */
    public boolean hasCoordinates() {
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return false;
        }
        // Only both values being zero counts as missing: (0, 12.5) still has coordinates.
        return latitude != 0 || longitude != 0;
    }
}
