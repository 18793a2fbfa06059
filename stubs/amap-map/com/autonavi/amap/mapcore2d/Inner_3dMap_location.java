package com.autonavi.amap.mapcore2d;

import android.location.Location;

/**
 * Stand-in for the 2D map SDK's Inner_3dMap_location (com.autonavi.amap.mapcore2d): the position
 * the map reports as "my location", with an error code (0 for a fix). The stand-in map looks up no
 * address, so the city is not known.
 */
public class Inner_3dMap_location extends Location {

    private int errorCode;

    public Inner_3dMap_location(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCity() {
        return null;
    }
}
