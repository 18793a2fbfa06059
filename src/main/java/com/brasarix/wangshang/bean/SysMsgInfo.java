/*
 * Parcelable system message with id, content, numeric type, time and title.
 */
package com.brasarix.wangshang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息
 */

public class SysMsgInfo implements Parcelable {

    public long id;
    /**消息内容*/
    public String content;
    /**消息类型*/
    public int type;
    /**消息时间*/
    public String messageTime;
    /**消息类型名称*/
    public String title;
    /**自定义变量，用来保存不同的type（不参与序列化）*/
    public int titleType;

    public SysMsgInfo() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.content);
        dest.writeInt(this.type);
        dest.writeString(this.messageTime);
        dest.writeString(this.title);
    }

    /**
     * Reads the five fields in the same order writeToParcel wrote them.
     */
    protected SysMsgInfo(Parcel in) {
        this.id = in.readLong();
        this.content = in.readString();
        this.type = in.readInt();
        this.messageTime = in.readString();
        this.title = in.readString();
    }

    public static final Creator<SysMsgInfo> CREATOR = new Creator<SysMsgInfo>() {
        @Override
        public SysMsgInfo createFromParcel(Parcel source) {
            return new SysMsgInfo(source);
        }

        @Override
        public SysMsgInfo[] newArray(int size) {
            return new SysMsgInfo[size];
        }
    };
}
