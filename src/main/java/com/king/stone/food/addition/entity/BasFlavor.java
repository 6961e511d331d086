/*
 * A parcelable flavor entry holding a name and a string check flag, so flavors can travel inside
 * Intents and Bundles.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：  订单商品的口味，is_check 为 "1" 表示选中、"0" 表示未选
 */

public class BasFlavor implements Parcelable {

    public String flavor_name;
    public String is_check;

    public BasFlavor() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, name then is_check; reordering only
     * one side would swap the two values.
     */
    protected BasFlavor(Parcel in) {
        flavor_name = in.readString();
        is_check = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either value may be null; writeString encodes null, and readString restores it.
        dest.writeString(flavor_name);
        dest.writeString(is_check);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasFlavor> CREATOR = new Creator<BasFlavor>() {
        @Override
        public BasFlavor createFromParcel(Parcel in) {
            return new BasFlavor(in);
        }

        @Override
        public BasFlavor[] newArray(int size) {
            return new BasFlavor[size];
        }
    };
}
