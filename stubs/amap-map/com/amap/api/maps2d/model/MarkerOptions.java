package com.amap.api.maps2d.model;

/**
 * Stand-in for the 2D map SDK's MarkerOptions (com.amap.api.maps2d.model): how a new marker looks.
 */
public final class MarkerOptions {

    BitmapDescriptor icon;
    boolean draggable;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
