package com.amap.api.maps2d.model;

/**
 * Stand-in for the 2D map SDK's MyLocationStyle (com.amap.api.maps2d.model): how the map shows and
 * follows the device's position, and how often it reports it (the interval, 2 s unless set).
 */
public class MyLocationStyle {

    /** Shows the position without moving the camera. */
    public static final int LOCATION_TYPE_SHOW = 0;

    private BitmapDescriptor icon;
    private int radiusFillColor;
    private int strokeColor;
    private int type;
    private long interval = 2000;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
