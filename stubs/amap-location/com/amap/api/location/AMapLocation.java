package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the location SDK's AMapLocation (com.amap.api.location): a fix of an
 * {@link AMapLocationClient}, that is the position with error code 0, or a failed fix with its
 * error code and reason; and the province, city, district and address of the position when the
 * client looked them up (empty otherwise).
 */
public class AMapLocation extends Location {

    /** Error code of a fix without the location permission. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** Error code of a fix that found no position. */
    static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    private int errorCode;
    private String errorInfo = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";

    AMapLocation(Location position) {
        super(position);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String province, String city, String district, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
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

    public String getAddress() {
        return address;
    }
}
