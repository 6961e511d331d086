/*
 * Holds one payment entry of a takeout order as six strings and copies it through an Android
 * Parcel; TOOrder carries these entries in its payWayVOS array.
 */
package com.dh.library.entity.takeout;

import android.os.Parcel;
import android.os.Parcelable;

// 来自外卖
public class TOPayWay implements Parcelable {
    public String amount;
    public String payCode;
    public String payName;
    public String ptype;
    public String storePrin;
    public String storeGive;

    public TOPayWay() {

    }

    /**
     * Reads the six strings in writeToParcel's order; since all are Strings, a swap would silently
     * exchange values with no error.
     */
    protected TOPayWay(Parcel in) {
        amount = in.readString();
        payCode = in.readString();
        payName = in.readString();
        ptype = in.readString();
        storePrin = in.readString();
        storeGive = in.readString();
    }

    public static final Creator<TOPayWay> CREATOR = new Creator<TOPayWay>() {
        @Override
        public TOPayWay createFromParcel(Parcel in) {
            return new TOPayWay(in);
        }

        @Override
        public TOPayWay[] newArray(int size) {
            return new TOPayWay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(payCode);
        dest.writeString(payName);
        dest.writeString(ptype);
        dest.writeString(storePrin);
        dest.writeString(storeGive);
    }
}
