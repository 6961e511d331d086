/*
 * Parcelable pair of start and end time strings; writeToParcel and the Parcel constructor must
 * keep the same field order, start then end, or the values swap when unparceled.
 */
package com.dh.library.entity.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 营业时间段，如 06:00 - 14:00
 */
public class ShopTime implements Parcelable {
    public String startTime;
    public String endTime;

    public ShopTime() {
    }

    protected ShopTime(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild ShopTime objects and arrays from a
     * Parcel.
     */
    public static final Creator<ShopTime> CREATOR = new Creator<ShopTime>() {
        @Override
        public ShopTime createFromParcel(Parcel in) {
            return new ShopTime(in);
        }

        @Override
        public ShopTime[] newArray(int size) {
            return new ShopTime[size];
        }
    };
}
