/*
 * Holds a message entry shaped like a business-circle record and makes it Parcelable. Its counts,
 * flags and coordinates are all kept as strings, and it carries a nested AddressInfo.
 * writeToParcel writes address first with writeParcelable and then every string in declaration
 * order. The Parcel constructor reads address with readParcelable and the strings in the same
 * order, and CREATOR exposes that constructor to Android, so the two methods must stay in step
 * field by field.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 消息
 */
public class NotificationInfo implements Parcelable {

    /**
     * address is the only non-string field. A null address is written as a null marker, which
     * readParcelable turns back into null.
     */
    public AddressInfo address;
    public String browseCount;
    public String callCount;
    public String city;
    public String classifyid;
    public String content;
    public String createTime;
    public String createUserid;
    public String distributioncount;
    public String first;
    public String headImg;
    public String id;
    public String imageUrl;
    public String informationCategory;
    public String isGold;
    /**
     * Unlike BusscircleListBean, numeric values here such as isTop, the counts and the coordinates
     * are strings, so any parsing is left to the reader.
     */
    public String isTop;
    public String isdistribution;
    public String isfans;
    public String label;
    public String last;
    public String latitude;
    public String longitude;
    public String messageCount;
    public String name;
    public String number;
    public String praiseCount;
    public String productNumber;
    public String shareCount;
    public String status;
    public String baseurl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed through, so the nested AddressInfo is written with the same flags as
        // this object.
        dest.writeParcelable(this.address, flags);
        dest.writeString(this.browseCount);
        dest.writeString(this.callCount);
        dest.writeString(this.city);
        dest.writeString(this.classifyid);
        dest.writeString(this.content);
        dest.writeString(this.createTime);
        dest.writeString(this.createUserid);
        dest.writeString(this.distributioncount);
        dest.writeString(this.first);
        dest.writeString(this.headImg);
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.informationCategory);
        dest.writeString(this.isGold);
        dest.writeString(this.isTop);
        dest.writeString(this.isdistribution);
        dest.writeString(this.isfans);
        dest.writeString(this.label);
        dest.writeString(this.last);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.messageCount);
        dest.writeString(this.name);
        dest.writeString(this.number);
        dest.writeString(this.praiseCount);
        dest.writeString(this.productNumber);
        dest.writeString(this.shareCount);
        dest.writeString(this.status);
        dest.writeString(this.baseurl);
    }

    /**
     * Empty constructor; every field stays null until set.
     */
    public NotificationInfo() {
    }

    protected NotificationInfo(Parcel in) {
        // The class loader of AddressInfo lets readParcelable locate that class and its CREATOR
        // when restoring the nested object.
        this.address = in.readParcelable(AddressInfo.class.getClassLoader());
        this.browseCount = in.readString();
        this.callCount = in.readString();
        this.city = in.readString();
        this.classifyid = in.readString();
        this.content = in.readString();
        this.createTime = in.readString();
        this.createUserid = in.readString();
        this.distributioncount = in.readString();
        this.first = in.readString();
        this.headImg = in.readString();
        this.id = in.readString();
        this.imageUrl = in.readString();
        this.informationCategory = in.readString();
        this.isGold = in.readString();
        this.isTop = in.readString();
        this.isdistribution = in.readString();
        this.isfans = in.readString();
        this.label = in.readString();
        this.last = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.messageCount = in.readString();
        this.name = in.readString();
        this.number = in.readString();
        this.praiseCount = in.readString();
        this.productNumber = in.readString();
        this.shareCount = in.readString();
        this.status = in.readString();
        this.baseurl = in.readString();
    }

    /**
     * Android uses this to rebuild a NotificationInfo from a Parcel, including its nested address,
     * and to allocate typed arrays.
     */
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };
}
