/*
 * Holds one banner's id, title, image and link as strings and makes them Parcelable. writeToParcel
 * writes the four strings in that order, the Parcel constructor reads them back in the same
 * sequence, and CREATOR builds instances or arrays for Android.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * banner
 */
public class BannerItemInfo implements Parcelable {

    public String banner_id;
    public String banner_title;
    public String banner_img;
    public String banner_link;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.banner_id);
        dest.writeString(this.banner_title);
        dest.writeString(this.banner_img);
        dest.writeString(this.banner_link);
    }

    public BannerItemInfo() {
    }

    /**
     * Because every field is a string, reordering these reads without changing writeToParcel would
     * not fail; it would silently swap values such as the title and the image.
     */
    protected BannerItemInfo(Parcel in) {
        this.banner_id = in.readString();
        this.banner_title = in.readString();
        this.banner_img = in.readString();
        this.banner_link = in.readString();
    }

    public static final Creator<BannerItemInfo> CREATOR = new Creator<BannerItemInfo>() {
        @Override
        public BannerItemInfo createFromParcel(Parcel source) {
            return new BannerItemInfo(source);
        }

        @Override
        public BannerItemInfo[] newArray(int size) {
            return new BannerItemInfo[size];
        }
    };
}
