/*
 * Holds a latitude and longitude as strings and makes them Parcelable by writing lat and then lon.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 经纬度信息
 */
public class AddressInfo implements Parcelable {

    public String lat;
    public String lon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lat);
        dest.writeString(this.lon);
    }

    public AddressInfo() {
    }

    /**
     * Reads lat before lon, to match the write order.
     */
    protected AddressInfo(Parcel in) {
        this.lat = in.readString();
        this.lon = in.readString();
    }

    /**
     * NotificationInfo restores its address field through readParcelable, which relies on this
     * CREATOR.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            return new AddressInfo(source);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
