package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for the search SDK's GeocodeResult (com.amap.api.services.geocoder): the addresses
 * found for a query's name, best first.
 */
public class GeocodeResult {

    private final List<GeocodeAddress> addresses;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
