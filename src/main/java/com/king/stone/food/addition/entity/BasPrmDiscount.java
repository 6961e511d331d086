/*
 * A Parcelable with no fields: writing puts nothing into the Parcel and reading takes nothing out,
 * so an instance passes through parceling as a fresh empty object.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：  订单商品的优惠信息（本程序只随订单商品传递，不读其内容）
 */

public class BasPrmDiscount implements Parcelable {

    public BasPrmDiscount() {
    }

    /**
     * Consumes no bytes, matching writeToParcel; the two must always handle the same fields in the
     * same order.
     */
    protected BasPrmDiscount(Parcel in) {
    }

    /**
     * Writes nothing, so the parcel position stays unchanged for whatever follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasPrmDiscount> CREATOR = new Creator<BasPrmDiscount>() {
        @Override
        public BasPrmDiscount createFromParcel(Parcel in) {
            return new BasPrmDiscount(in);
        }

        @Override
        public BasPrmDiscount[] newArray(int size) {
            return new BasPrmDiscount[size];
        }
    };
}
