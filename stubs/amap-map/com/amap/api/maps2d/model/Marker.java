package com.amap.api.maps2d.model;

/**
 * Stand-in for the 2D map SDK's Marker (com.amap.api.maps2d.model): a marker added to the map,
 * with its options and position; destroyed, it keeps neither.
 */
public final class Marker {

    private MarkerOptions options;
    private LatLng position;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setPosition(LatLng position) {
        if (options != null) {
            this.position = position;
        }
    }

    public void destroy() {
        options = null;
        position = null;
    }
}
