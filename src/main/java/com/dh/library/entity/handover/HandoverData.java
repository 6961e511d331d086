/*
 * Gathers one handover report in a Parcelable: cashier, shop id and name, time range, and the sum,
 * tang and wm sections. It also holds two HandoverPayOff lists, the stca block and shop times.
 * Nested sections are written through their own Parcelable code, so the whole tree crosses in a
 * single parcel.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.shop.ShopTime;

public class HandoverData implements Parcelable {
    public String cashier;
    public String endTime;
    public boolean hasTang;
    public boolean hasWM;
    public long shopId;
    public String shopName;
    public String shopLogo;
    public String startTime;
    public String tabulationTime;
    public HandoverSum sum;
    public HandoverTang tang;
    public HandoverWM wm;
    public HandoverPayOff[] wxmPayOff;
    public HandoverPayOff[] jkmPayOff;
    public HandoverSTCA stca;
    public ShopTime[] shopTimes;
    public boolean isPrepare;

    public HandoverData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; shopLogo is not part of that
     * sequence. Any change to the order must be made on both sides at once.
     */
    protected HandoverData(Parcel in) {
        cashier = in.readString();
        endTime = in.readString();
        shopId = in.readLong();
        shopName = in.readString();
        startTime = in.readString();
        tabulationTime = in.readString();
        // readParcelable is given the expected type's class loader so the nested object can be
        // rebuilt. A null written on the other side reads back as null.
        sum = in.readParcelable(HandoverSum.class.getClassLoader());
        tang = in.readParcelable(HandoverTang.class.getClassLoader());
        wm = in.readParcelable(HandoverWM.class.getClassLoader());
        // Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads as true.
        hasTang = in.readByte() != 0;
        hasWM = in.readByte() != 0;
        // createTypedArray rebuilds each element with HandoverPayOff.CREATOR and returns null when
        // a null array was written.
        wxmPayOff = in.createTypedArray(HandoverPayOff.CREATOR);
        jkmPayOff = in.createTypedArray(HandoverPayOff.CREATOR);
        stca = in.readParcelable(HandoverSTCA.class.getClassLoader());
        shopTimes = in.createTypedArray(ShopTime.CREATOR);
        isPrepare = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cashier);
        dest.writeString(endTime);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeString(startTime);
        dest.writeString(tabulationTime);
        // writeParcelable stores the object's class name along with its content, which is what
        // readParcelable on the read side relies on.
        dest.writeParcelable(sum, flags);
        dest.writeParcelable(tang, flags);
        dest.writeParcelable(wm, flags);
        dest.writeByte((byte) (hasTang ? 1 : 0));
        dest.writeByte((byte) (hasWM ? 1 : 0));
        dest.writeTypedArray(wxmPayOff, flags);
        dest.writeTypedArray(jkmPayOff, flags);
        dest.writeParcelable(stca, flags);
        dest.writeTypedArray(shopTimes, flags);
        dest.writeByte((byte) (isPrepare ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HandoverData> CREATOR = new Creator<HandoverData>() {
        @Override
        public HandoverData createFromParcel(Parcel in) {
            return new HandoverData(in);
        }

        @Override
        public HandoverData[] newArray(int size) {
            return new HandoverData[size];
        }
    };
}
