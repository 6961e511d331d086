/*
 * Carries one shop picture's name and URL between Android components as a Parcel. writeToParcel
 * writes name then url, and the Parcel constructor reads them back in that order, which any added
 * field must keep.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商家图片
 */
public class Pic implements Parcelable {
    public String name;
    public String url;

    public Pic() {
    }

    protected Pic(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<Pic> CREATOR = new Creator<Pic>() {
        @Override
        public Pic createFromParcel(Parcel in) {
            return new Pic(in);
        }

        @Override
        public Pic[] newArray(int size) {
            return new Pic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }
}
