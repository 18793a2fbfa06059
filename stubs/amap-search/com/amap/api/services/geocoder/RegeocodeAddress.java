package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Stand-in for the search SDK's RegeocodeAddress (com.amap.api.services.geocoder): the address of a
 * point (province, city, district, township) and the places and areas around it.
 */
public class RegeocodeAddress {

    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final List<PoiItem> pois;
    private final List<AoiItem> aois;

    RegeocodeAddress(String province, String city, String district, String township,
                     List<PoiItem> pois, List<AoiItem> aois) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.pois = pois;
        this.aois = aois;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
