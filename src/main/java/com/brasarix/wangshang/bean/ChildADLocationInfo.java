/*
 * Describes a child ad location: its own id and title, its parent's id and title, an image number
 * and a begin time. It is Parcelable, writing and reading these six fields in one fixed order.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 子广告位
 */
public class ChildADLocationInfo implements Parcelable {

    public long id;
    public String title;
    public long parentId;
    public String parentTitle;
    public long imageNo;
    public String beginTime;//开始时间

    public ChildADLocationInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Longs and strings alternate here, and the Parcel constructor must mirror the exact long,
     * string, long, string, long, string sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.parentId);
        dest.writeString(this.parentTitle);
        dest.writeLong(this.imageNo);
        dest.writeString(this.beginTime);
    }

    protected ChildADLocationInfo(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.parentId = in.readLong();
        this.parentTitle = in.readString();
        this.imageNo = in.readLong();
        this.beginTime = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<ChildADLocationInfo> CREATOR = new Creator<ChildADLocationInfo>() {
        @Override
        public ChildADLocationInfo createFromParcel(Parcel source) {
            return new ChildADLocationInfo(source);
        }

        @Override
        public ChildADLocationInfo[] newArray(int size) {
            return new ChildADLocationInfo[size];
        }
    };
}
