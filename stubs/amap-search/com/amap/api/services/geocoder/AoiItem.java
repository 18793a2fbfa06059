package com.amap.api.services.geocoder;

/**
 * Stand-in for the search SDK's AoiItem (com.amap.api.services.geocoder): a named area around a
 * point.
 */
public class AoiItem {

    private final String aoiName;

    AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
