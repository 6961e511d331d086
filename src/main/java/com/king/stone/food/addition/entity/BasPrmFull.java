/*
 * A Parcelable with no fields: it adds nothing to a Parcel and reads nothing back, so parceling
 * yields a new empty instance.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：  订单的满减信息（本程序只随订单传递，不读其内容）
 */

public class BasPrmFull implements Parcelable {

    public BasPrmFull() {
    }

    /**
     * Reads nothing, mirroring writeToParcel; reading and writing have to stay paired field for
     * field and in order.
     */
    protected BasPrmFull(Parcel in) {
    }

    /**
     * Nothing is written, so neighbouring values in the same Parcel are unaffected.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasPrmFull> CREATOR = new Creator<BasPrmFull>() {
        @Override
        public BasPrmFull createFromParcel(Parcel in) {
            return new BasPrmFull(in);
        }

        @Override
        public BasPrmFull[] newArray(int size) {
            return new BasPrmFull[size];
        }
    };
}
