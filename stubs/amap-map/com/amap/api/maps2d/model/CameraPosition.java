package com.amap.api.maps2d.model;

/**
 * Stand-in for the 2D map SDK's CameraPosition (com.amap.api.maps2d.model): where the map looks
 * (its centre), with zoom, tilt and bearing.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
