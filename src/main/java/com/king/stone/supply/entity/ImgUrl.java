/*
 * Holds the fields parsed from the server's reply to an image upload and can be passed between
 * Android components as a Parcelable.
 */
package com.king.stone.supply.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：上传图片后返回数据解析
 */

public class ImgUrl implements Parcelable {

    public String exchange;
    public String fileName;
    public String key;
    public String message;
    public String status;
    public String value;

    /**
     * Reads the six strings in the same order writeToParcel writes them. Adding, removing or
     * reordering a field must change both places, or values land in the wrong fields.
     */
    protected ImgUrl(Parcel in) {
        exchange = in.readString();
        fileName = in.readString();
        key = in.readString();
        message = in.readString();
        status = in.readString();
        value = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single ImgUrl objects and arrays from a
     * Parcel.
     */
    public static final Creator<ImgUrl> CREATOR = new Creator<ImgUrl>() {
        @Override
        public ImgUrl createFromParcel(Parcel in) {
            return new ImgUrl(in);
        }

        @Override
        public ImgUrl[] newArray(int size) {
            return new ImgUrl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exchange);
        dest.writeString(fileName);
        dest.writeString(key);
        dest.writeString(message);
        dest.writeString(status);
        dest.writeString(value);
    }
}
