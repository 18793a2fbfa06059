package com.amap.api.services.geocoder;

/**
 * Stand-in for the search SDK's GeocodeQuery (com.amap.api.services.geocoder): a place name to
 * find, and the city to look in.
 */
public class GeocodeQuery {

    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
