/*
 * Parcelable search result holding a post's text, images, counters, location, author details and
 * price. Every field is a String except the nested AddressInfo. writeToParcel and the Parcel
 * constructor handle the fields in exactly the same order, and that order is the parcel layout.
 * Adding or moving a field in one method but not the other shifts every later value into the wrong
 * field.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索商品
 */
public class SearchGoodsInfo implements Parcelable {

    /**
     * Identifiers are kept as strings exactly as received; nothing here parses them.
     */
    public String id;
    public String content;
    public String imageUrl;
    public String createUserid;
    public String createTime;
    public String classifyid;
    public String label;
    public String isTop;
    /**
     * Counters are strings, for example "12", so callers must parse them before doing arithmetic.
     */
    public String shareCount;
    public String callCount;
    public String messageCount;
    public String praiseCount;
    public String browseCount;
    public String distributioncount;
    public String status;
    /**
     * Coordinates are strings as well; converting them to numbers is left to the caller.
     */
    public String latitude;
    public String longitude;
    public String city;
    /**
     * Flags such as isTop, isfans, isdistribution and isGold are stored unparsed as strings.
     */
    public String isfans;
    /**资讯分类*/
    public String informationCategory;
    /** 第一张图片 */
    public String first;
    /** 最后一张图片 */
    public String last;
    public String productNumber;
    public String isdistribution;
    /**
     * The only nested object; it is parcelled as a Parcelable rather than a string.
     */
    public AddressInfo address;
    public String isGold;
    /**头像*/
    public String headImg;
    /**用户名*/
    public String name;
    /**分销数*/
    public String number;
    /**服务电话*/
    public String phoneNumber;
    /**图片域名地址*/
    public String baseurl;
    /**视频*/
    public String video;
    /**价格*/
    public String price;

    public SearchGoodsInfo() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirty-three values are written in declaration order, and the constructor below must
        // read them in the same sequence.
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.imageUrl);
        dest.writeString(this.createUserid);
        dest.writeString(this.createTime);
        dest.writeString(this.classifyid);
        dest.writeString(this.label);
        dest.writeString(this.isTop);
        dest.writeString(this.shareCount);
        dest.writeString(this.callCount);
        dest.writeString(this.messageCount);
        dest.writeString(this.praiseCount);
        dest.writeString(this.browseCount);
        dest.writeString(this.distributioncount);
        dest.writeString(this.status);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.city);
        dest.writeString(this.isfans);
        dest.writeString(this.informationCategory);
        dest.writeString(this.first);
        dest.writeString(this.last);
        dest.writeString(this.productNumber);
        dest.writeString(this.isdistribution);
        // writeParcelable records the class name before the content and writes a null marker when
        // address is null. flags are passed through unchanged.
        dest.writeParcelable(this.address, flags);
        dest.writeString(this.isGold);
        dest.writeString(this.headImg);
        dest.writeString(this.name);
        dest.writeString(this.number);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.baseurl);
        dest.writeString(this.video);
        dest.writeString(this.price);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Any mismatch corrupts every later field.
     */
    protected SearchGoodsInfo(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.imageUrl = in.readString();
        this.createUserid = in.readString();
        this.createTime = in.readString();
        this.classifyid = in.readString();
        this.label = in.readString();
        this.isTop = in.readString();
        this.shareCount = in.readString();
        this.callCount = in.readString();
        this.messageCount = in.readString();
        this.praiseCount = in.readString();
        this.browseCount = in.readString();
        this.distributioncount = in.readString();
        this.status = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.city = in.readString();
        this.isfans = in.readString();
        this.informationCategory = in.readString();
        this.first = in.readString();
        this.last = in.readString();
        this.productNumber = in.readString();
        this.isdistribution = in.readString();
        // AddressInfo's class loader is supplied so the stored class name can be resolved when
        // reading.
        this.address = in.readParcelable(AddressInfo.class.getClassLoader());
        this.isGold = in.readString();
        this.headImg = in.readString();
        this.name = in.readString();
        this.number = in.readString();
        this.phoneNumber = in.readString();
        this.baseurl = in.readString();
        this.video = in.readString();
        this.price = in.readString();
    }

    /**
     * Required by Parcelable; it delegates to the protected Parcel constructor.
     */
    public static final Creator<SearchGoodsInfo> CREATOR = new Creator<SearchGoodsInfo>() {
        @Override
        public SearchGoodsInfo createFromParcel(Parcel source) {
            return new SearchGoodsInfo(source);
        }

        @Override
        public SearchGoodsInfo[] newArray(int size) {
            return new SearchGoodsInfo[size];
        }
    };
}
