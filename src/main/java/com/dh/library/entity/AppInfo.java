/*
 * Holds a single-URL app version record (id, version, download URL, creation time, remark, MD5
 * string and a finished flag) and passes it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must list the fields in one shared order.
 */
package com.dh.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {

    public String id;
    public String version;
    public String file_url;
    public String create_time;
    public String remark;
    public String md5;
    /**
     * True unless changed. The parcel round trip keeps the current value as a 0 or 1 byte.
     */
    public boolean isAPKFinished = true;

    public AppInfo() {
    }

    /**
     * Reads six strings, then one byte for the flag, in the order writeToParcel writes them; any
     * nonzero byte becomes true.
     */
    protected AppInfo(Parcel in) {
        id = in.readString();
        version = in.readString();
        file_url = in.readString();
        create_time = in.readString();
        remark = in.readString();
        md5 = in.readString();
        isAPKFinished = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(file_url);
        dest.writeString(create_time);
        dest.writeString(remark);
        dest.writeString(md5);
        dest.writeByte((byte) (isAPKFinished ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AppInfo{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", file_url='" + file_url + '\'' +
                ", create_time='" + create_time + '\'' +
                ", remark='" + remark + '\'' +
                ", md5='" + md5 + '\'' +
                ", isAPKFinished=" + isAPKFinished +
                '}';
    }
}
