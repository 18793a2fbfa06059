/*
 * Collects the fields of a new business-circle post and moves them between Android components as a
 * Parcelable: text, media, category, location, distribution flags, mentioned users and payment
 * details. writeToParcel writes every field in declaration order, and the Parcel constructor reads
 * them back in that same order. CREATOR calls that constructor to rebuild instances. Nothing is
 * checked or converted on the way, so null strings are written as null and come back as null.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 添加商圈
 */
public class AddbuscircleInfo implements Parcelable {
    public String content;
    public String imageUrl;
    public String classifyid;
    public String label;
    public String video;
    /**
     * isTop and issharedistri are ints while isdistribution is a string, so each must keep its
     * matching writeInt or writeString call and the paired read below.
     */
    public int isTop;
    public double latitude;
    public double longitude;
    public String isfans;
    public String informationCategory;
    public String productNumber;//货号
    public String isdistribution;//是否分销（1是 0 否）
    public int issharedistri;//是否分享（1:分享到商圈 0 不分享到商圈）
    public String locaddress;//地理位置地址
    public String logins;//被@的人id
    public String loginNames;//用户名
    public String price;
    public String payType;
    public String totalFee;
    public String goodsId;
    public String payPassword;
    public String number;//编号
    public String circleid;

    /**
     * No-argument constructor that leaves strings null, ints at 0 and coordinates at 0.0 until the
     * caller fills the public fields.
     */
    public AddbuscircleInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes and reads are positional, with no field names stored, so adding a field means
     * inserting both calls at the same position. A mismatch shifts every later value, for example
     * handing longitude's value to latitude.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.imageUrl);
        dest.writeString(this.classifyid);
        dest.writeString(this.label);
        dest.writeString(this.video);
        dest.writeInt(this.isTop);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.isfans);
        dest.writeString(this.informationCategory);
        dest.writeString(this.productNumber);
        dest.writeString(this.isdistribution);
        dest.writeInt(this.issharedistri);
        dest.writeString(this.locaddress);
        dest.writeString(this.logins);
        dest.writeString(this.loginNames);
        dest.writeString(this.price);
        dest.writeString(this.payType);
        dest.writeString(this.totalFee);
        dest.writeString(this.goodsId);
        dest.writeString(this.payPassword);
        dest.writeString(this.number);
        dest.writeString(this.circleid);
    }

    /**
     * Reads all 23 fields in exactly the order writeToParcel wrote them. The constructor is
     * protected, so outside code rebuilds instances through CREATOR.
     */
    protected AddbuscircleInfo(Parcel in) {
        this.content = in.readString();
        this.imageUrl = in.readString();
        this.classifyid = in.readString();
        this.label = in.readString();
        this.video = in.readString();
        this.isTop = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.isfans = in.readString();
        this.informationCategory = in.readString();
        this.productNumber = in.readString();
        this.isdistribution = in.readString();
        this.issharedistri = in.readInt();
        this.locaddress = in.readString();
        this.logins = in.readString();
        this.loginNames = in.readString();
        this.price = in.readString();
        this.payType = in.readString();
        this.totalFee = in.readString();
        this.goodsId = in.readString();
        this.payPassword = in.readString();
        this.number = in.readString();
        this.circleid = in.readString();
    }

    /**
     * Android finds this static field by name to recreate the object from a Parcel. newArray only
     * allocates an array of the requested size whose slots are null.
     */
    public static final Creator<AddbuscircleInfo> CREATOR = new Creator<AddbuscircleInfo>() {
        @Override
        public AddbuscircleInfo createFromParcel(Parcel source) {
            return new AddbuscircleInfo(source);
        }

        @Override
        public AddbuscircleInfo[] newArray(int size) {
            return new AddbuscircleInfo[size];
        }
    };
}
