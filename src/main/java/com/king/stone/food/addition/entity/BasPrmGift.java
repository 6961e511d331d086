/*
 * A Parcelable with no fields: parceling writes and reads zero bytes, so a round trip produces a
 * fresh empty instance.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：  订单商品的赠送信息（本程序只随订单商品传递，不读其内容）
 */

public class BasPrmGift implements Parcelable {

    public BasPrmGift() {
    }

    /**
     * Takes nothing from the Parcel, matching writeToParcel; any field read here must also be
     * written there in the same order.
     */
    protected BasPrmGift(Parcel in) {
    }

    /**
     * Empty write, which keeps the read position of any following value intact.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasPrmGift> CREATOR = new Creator<BasPrmGift>() {
        @Override
        public BasPrmGift createFromParcel(Parcel in) {
            return new BasPrmGift(in);
        }

        @Override
        public BasPrmGift[] newArray(int size) {
            return new BasPrmGift[size];
        }
    };
}
