/*
 * Represents one advertisement record with its location, audit, creation and modification ids and
 * times, image, link, price and status, and makes it Parcelable. writeToParcel and the Parcel
 * constructor handle the 18 fields in one fixed order, mixing long, float, int and string calls.
 * CREATOR ties the pair together for Android.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 广告信息
 */
public class AdvertiseItemInfo implements Parcelable {

    public long adLocationid;
    public String checkTime;
    public long checkUserid;
    public String comment;
    public String createTime;
    public long createUserid;
    public String endTime;
    public long id;
    public long imageNo;
    public String imageUrl;
    public String linkUrl;
    public String modifyTime;
    public long modifyUserid;
    /**
     * price is a float here and goes through writeFloat and readFloat, whereas ApplyADResultInfo
     * keeps its price as a double.
     */
    public float price;
    public String startTime;
    public String baseurl;
    /**
     * status is an int, so an unset value is written to the parcel as 0.
     */
    public int status;
    public String linkBusscircleId;

    public AdvertiseItemInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each call's type must match its field, and its position must match the reader. Writing an id
     * with writeInt instead of writeLong, for instance, would shift every read that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.adLocationid);
        dest.writeString(this.checkTime);
        dest.writeLong(this.checkUserid);
        dest.writeString(this.comment);
        dest.writeString(this.createTime);
        dest.writeLong(this.createUserid);
        dest.writeString(this.endTime);
        dest.writeLong(this.id);
        dest.writeLong(this.imageNo);
        dest.writeString(this.imageUrl);
        dest.writeString(this.linkUrl);
        dest.writeString(this.modifyTime);
        dest.writeLong(this.modifyUserid);
        dest.writeFloat(this.price);
        dest.writeString(this.startTime);
        dest.writeString(this.baseurl);
        dest.writeInt(this.status);
        dest.writeString(this.linkBusscircleId);
    }

    /**
     * Mirrors writeToParcel call for call; the long, string, long, string, string, long opening
     * sequence and everything after it must stay identical.
     */
    protected AdvertiseItemInfo(Parcel in) {
        this.adLocationid = in.readLong();
        this.checkTime = in.readString();
        this.checkUserid = in.readLong();
        this.comment = in.readString();
        this.createTime = in.readString();
        this.createUserid = in.readLong();
        this.endTime = in.readString();
        this.id = in.readLong();
        this.imageNo = in.readLong();
        this.imageUrl = in.readString();
        this.linkUrl = in.readString();
        this.modifyTime = in.readString();
        this.modifyUserid = in.readLong();
        this.price = in.readFloat();
        this.startTime = in.readString();
        this.baseurl = in.readString();
        this.status = in.readInt();
        this.linkBusscircleId = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of the given
     * size.
     */
    public static final Creator<AdvertiseItemInfo> CREATOR = new Creator<AdvertiseItemInfo>() {
        @Override
        public AdvertiseItemInfo createFromParcel(Parcel source) {
            return new AdvertiseItemInfo(source);
        }

        @Override
        public AdvertiseItemInfo[] newArray(int size) {
            return new AdvertiseItemInfo[size];
        }
    };
}
