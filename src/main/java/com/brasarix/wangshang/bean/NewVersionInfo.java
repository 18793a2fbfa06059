/*
 * Holds the latest version's download url, version number, name and creation and update fields,
 * all as strings, and makes them Parcelable. writeToParcel writes the nine strings in declaration
 * order, the Parcel constructor reads them back in that order, and CREATOR rebuilds instances or
 * arrays.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 最新版本信息
 */
public class NewVersionInfo implements Parcelable {

    public String baseurl;
    public String createTime;
    public String createUid;
    public String downLoadUrl;
    public String id;
    public String name;
    public String updateTime;
    public String updateUid;
    public String versionNo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baseurl);
        dest.writeString(this.createTime);
        dest.writeString(this.createUid);
        dest.writeString(this.downLoadUrl);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.updateTime);
        dest.writeString(this.updateUid);
        dest.writeString(this.versionNo);
    }

    public NewVersionInfo() {
    }

    /**
     * Reading order must match writeToParcel exactly. Since every field is a string, a mismatch
     * would not throw; it would silently swap values such as versionNo and downLoadUrl.
     */
    protected NewVersionInfo(Parcel in) {
        this.baseurl = in.readString();
        this.createTime = in.readString();
        this.createUid = in.readString();
        this.downLoadUrl = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.updateTime = in.readString();
        this.updateUid = in.readString();
        this.versionNo = in.readString();
    }

    /**
     * Declared as Parcelable.Creator rather than the bare Creator used in the other classes; both
     * name the same nested interface.
     */
    public static final Parcelable.Creator<NewVersionInfo> CREATOR = new Parcelable.Creator<NewVersionInfo>() {
        @Override
        public NewVersionInfo createFromParcel(Parcel source) {
            return new NewVersionInfo(source);
        }

        @Override
        public NewVersionInfo[] newArray(int size) {
            return new NewVersionInfo[size];
        }
    };
}
