/*
 * Holds an app update record (version, a forced value, four download URLs, creation time, remark,
 * an MD5 string and an update value) and passes it between Android components as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must change together. CREATOR is what the framework calls to rebuild instances.
 */
package com.dh.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppData implements Parcelable {

    public String id;
    public String version;
    public String forced;
    public String file_url1;
    public String file_url2;
    public String file_url3;
    public String file_url4;
    public String create_time;
    public String remark;
    public String md5;
    /**
     * 是否更新
     */
    public String update;
    /**
     * Starts true for objects built with the no-argument constructor; a parceled copy takes
     * whatever value was written.
     */
    public boolean isAPKFinished = true;

    public AppData() {

    }

    /**
     * Reads the eleven strings and then the flag byte in the same sequence writeToParcel uses. A
     * field added to only one side shifts every later read.
     */
    protected AppData(Parcel in) {
        id = in.readString();
        version = in.readString();
        forced = in.readString();
        file_url1 = in.readString();
        file_url2 = in.readString();
        file_url3 = in.readString();
        file_url4 = in.readString();
        create_time = in.readString();
        remark = in.readString();
        md5 = in.readString();
        update = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isAPKFinished = in.readByte() != 0;
    }

    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(forced);
        dest.writeString(file_url1);
        dest.writeString(file_url2);
        dest.writeString(file_url3);
        dest.writeString(file_url4);
        dest.writeString(create_time);
        dest.writeString(remark);
        dest.writeString(md5);
        dest.writeString(update);
        dest.writeByte((byte) (isAPKFinished ? 1 : 0));
    }

    @Override
    public String toString() {
        // Prints only file_url1, under the label file_url; the other three URLs do not appear.
        return "AppData{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", forced='" + forced + '\'' +
                ", file_url='" + file_url1 + '\'' +
                ", create_time='" + create_time + '\'' +
                ", remark='" + remark + '\'' +
                ", md5='" + md5 + '\'' +
                ", update=" + update +
                ", isAPKFinished=" + isAPKFinished +
                '}';
    }
}
