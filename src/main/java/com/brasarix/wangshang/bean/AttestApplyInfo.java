/*
 * Gathers a certification application and passes it between Android components as a Parcelable:
 * contact details, image, yearly fee and year count, fee, coordinates and payment fields. The
 * fields go through writeToParcel, the Parcel constructor and CREATOR in one fixed order.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 认证申请信息
 */
public class AttestApplyInfo implements Parcelable {

    public String name;
    public String phone;
    public String address;
    public String bianhao;
    public String imgUrl;
    public String yearFee;
    /**
     * yearCount is the only int field; it uses writeInt and readInt, and defaults to 0 when unset.
     */
    public int yearCount;
    public String fee;
    public double latitude;
    public double longitude;
    public String payType;//支付类型：ALI 支付宝 WECHAT 微信 BALANCE 余额
    public String goodsId;
    public String totalFee;
    public String payPassword;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 14 fields in declaration order; the Parcel constructor must read them in the same
     * order and with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.bianhao);
        dest.writeString(this.imgUrl);
        dest.writeString(this.yearFee);
        dest.writeInt(this.yearCount);
        dest.writeString(this.fee);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.payType);
        dest.writeString(this.goodsId);
        dest.writeString(this.totalFee);
        dest.writeString(this.payPassword);
    }

    /**
     * Empty constructor for callers that set the public fields directly.
     */
    public AttestApplyInfo() {
    }

    protected AttestApplyInfo(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.bianhao = in.readString();
        this.imgUrl = in.readString();
        this.yearFee = in.readString();
        this.yearCount = in.readInt();
        this.fee = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.payType = in.readString();
        this.goodsId = in.readString();
        this.totalFee = in.readString();
        this.payPassword = in.readString();
    }

    /**
     * Android uses this to recreate an AttestApplyInfo from a Parcel or to allocate a typed array
     * of the requested size.
     */
    public static final Creator<AttestApplyInfo> CREATOR = new Creator<AttestApplyInfo>() {
        @Override
        public AttestApplyInfo createFromParcel(Parcel source) {
            return new AttestApplyInfo(source);
        }

        @Override
        public AttestApplyInfo[] newArray(int size) {
            return new AttestApplyInfo[size];
        }
    };
}
