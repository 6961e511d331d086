/*
 * Holds one app version record and passes it between Android components as a Parcelable;
 * VersionManager reads its version and md5 fields to judge and verify a downloaded package.
 */
package com.king.stone.setting.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionDataBean implements Parcelable {
    public String id;
    public String version;
    public String file_url;
    public String create_time;
    public String remark;
    public String md5;
    /**
     * 是否下载完成
     */
    public boolean isAPKFinished = true;

    public AppVersionDataBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected AppVersionDataBean(Parcel in) {
        id = in.readString();
        version = in.readString();
        file_url = in.readString();
        create_time = in.readString();
        remark = in.readString();
        md5 = in.readString();
        // The flag travels as one byte, and any nonzero value reads back as true, matching the 1
        // or 0 written below.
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

    /**
     * Required by the Parcelable contract so the platform can rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<AppVersionDataBean> CREATOR = new Creator<AppVersionDataBean>() {
        @Override
        public AppVersionDataBean createFromParcel(Parcel in) {
            return new AppVersionDataBean(in);
        }

        @Override
        public AppVersionDataBean[] newArray(int size) {
            return new AppVersionDataBean[size];
        }
    };

    @Override
    public String toString() {
        return "AppVersionDataBean{" +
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
