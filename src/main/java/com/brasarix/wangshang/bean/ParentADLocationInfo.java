/*
 * Parcelable ad location holding an id, a title and its child ad images. writeToParcel and the
 * Parcel constructor must keep the same order: long, string, typed list.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 父广告位置
 */
public class ParentADLocationInfo implements Parcelable {
    public long locationId;
    public String title;
    /**
     * Written with writeTypedList and read back through ChildADLocationInfo.CREATOR, so a null
     * list comes back as null.
     */
    public List<ChildADLocationInfo> adImages;

    public ParentADLocationInfo() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor.
        dest.writeLong(this.locationId);
        dest.writeString(this.title);
        dest.writeTypedList(this.adImages);
    }

    protected ParentADLocationInfo(Parcel in) {
        this.locationId = in.readLong();
        this.title = in.readString();
        this.adImages = in.createTypedArrayList(ChildADLocationInfo.CREATOR);
    }

    /**
     * Required by Parcelable for unparcelling; it delegates to the protected Parcel constructor.
     */
    public static final Creator<ParentADLocationInfo> CREATOR = new Creator<ParentADLocationInfo>() {
        @Override
        public ParentADLocationInfo createFromParcel(Parcel source) {
            return new ParentADLocationInfo(source);
        }

        @Override
        public ParentADLocationInfo[] newArray(int size) {
            return new ParentADLocationInfo[size];
        }
    };
}
