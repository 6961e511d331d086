/*
 * Carries one user_id string through an Android Parcel. writeToParcel writes it, and both the
 * CREATOR path (through the protected constructor) and readFromParcel read it back from that
 * one-string layout, so a null user_id comes back as null.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeUserIdBean implements Parcelable {
    public String user_id;

    protected ExchangeUserIdBean(Parcel in) {
        user_id = in.readString();
    }

    public static final Creator<ExchangeUserIdBean> CREATOR = new Creator<ExchangeUserIdBean>() {
        @Override
        public ExchangeUserIdBean createFromParcel(Parcel in) {
            return new ExchangeUserIdBean(in);
        }

        @Override
        public ExchangeUserIdBean[] newArray(int size) {
            return new ExchangeUserIdBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
    }

    /**
     * Refills an existing instance instead of making a new one. The parcel must be positioned at
     * the string that writeToParcel wrote.
     */
    public void readFromParcel(Parcel dest) {
        user_id = dest.readString();
    }

    @Override
    public String toString() {
        return "ExchangeUserIdBean{" +
                "user_id='" + user_id + '\'' +
                '}';
    }
}
