/*
 * Holds the pair of values the settle service returns for the A code, a secret key and a shop
 * number, and makes them Parcelable so they can travel in Intents or Bundles.
 */
package com.king.stone.settle.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A码获支付参数实体类
 */

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class ACodeConfig implements Parcelable {

    public String secretKey;
    public String shopNumber;


    // Reads the two strings in the order writeToParcel wrote them, so swapping either side swaps
    // the fields.
    protected ACodeConfig(Parcel in) {
        secretKey = in.readString();
        shopNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secretKey);
        dest.writeString(shopNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ACodeConfig> CREATOR = new Creator<ACodeConfig>() {
        @Override
        public ACodeConfig createFromParcel(Parcel in) {
            return new ACodeConfig(in);
        }

        @Override
        public ACodeConfig[] newArray(int size) {
            return new ACodeConfig[size];
        }
    };
}
