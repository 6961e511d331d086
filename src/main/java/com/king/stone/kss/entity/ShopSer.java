/*
 * Carries one shop service entry between Android components as a Parcel. All four fields, status
 * included, are strings written in the order id, name, url, status. The Parcel constructor reads
 * them back in that same order, so a new field must be added to both places.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商家服务
 */
public class ShopSer implements Parcelable {
    public String id;
    public String name;
    public String url;
    public String status;

    public ShopSer() {
    }

    protected ShopSer(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        status = in.readString();
    }

    public static final Creator<ShopSer> CREATOR = new Creator<ShopSer>() {
        @Override
        public ShopSer createFromParcel(Parcel in) {
            return new ShopSer(in);
        }

        @Override
        public ShopSer[] newArray(int size) {
            return new ShopSer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(status);
    }
}
