// Stand-in for the NIM SDK (no NetEase cloud here): the attachment of a location message: the
// place's latitude, longitude and address.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAttachment implements MsgAttachment {

    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ADDRESS = "address";

    private double latitude;
    private double longitude;
    private String address;

    public LocationAttachment() {
    }

    /** Rebuilds an attachment from the JSON its toJson wrote. */
    public LocationAttachment(String attach) {
        try {
            JSONObject data = new JSONObject(attach);
            latitude = data.optDouble(KEY_LATITUDE, 0);
            longitude = data.optDouble(KEY_LONGITUDE, 0);
            address = data.optString(KEY_ADDRESS, null);
        } catch (JSONException e) {
            // an unreadable attachment leaves every field empty
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            data.put(KEY_LATITUDE, latitude);
            data.put(KEY_LONGITUDE, longitude);
            data.put(KEY_ADDRESS, address);
        } catch (JSONException e) {
            // values are numbers and a string only
        }
        return data.toString();
    }
}
