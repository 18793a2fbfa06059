package com.amap.api.maps2d;

/**
 * Stand-in for the 2D map SDK's UiSettings (com.amap.api.maps2d): which controls the map would
 * show. The stand-in's blank map shows none, so the settings are only kept.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
