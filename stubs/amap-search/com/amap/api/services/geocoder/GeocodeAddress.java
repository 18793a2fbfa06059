package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the search SDK's GeocodeAddress (com.amap.api.services.geocoder): one address found
 * for a place name: its city and point.
 */
public class GeocodeAddress {

    private final String city;
    private final LatLonPoint point;

    GeocodeAddress(String city, LatLonPoint point) {
        this.city = city;
        this.point = point;
    }

    public String getCity() {
        return city;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
