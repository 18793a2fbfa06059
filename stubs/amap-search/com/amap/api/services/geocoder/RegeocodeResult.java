package com.amap.api.services.geocoder;

/**
 * Stand-in for the search SDK's RegeocodeResult (com.amap.api.services.geocoder): the address
 * found for a query's point.
 */
public class RegeocodeResult {

    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
