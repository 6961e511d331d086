/*
 * Carries two strings, bas_payment_cfg then bas_payment, through a Parcel. CREATOR builds a new
 * instance from them through the protected constructor, while readFromParcel overwrites an
 * existing instance from the same two-string layout.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullPaymentInfoBean implements Parcelable {
    public String bas_payment_cfg;
    public String bas_payment;

    /**
     * Same order as writeToParcel and readFromParcel. Both values are strings, so a swap goes
     * unnoticed.
     */
    protected SynPullPaymentInfoBean(Parcel in) {
        bas_payment_cfg = in.readString();
        bas_payment = in.readString();
    }

    public static final Creator<SynPullPaymentInfoBean> CREATOR = new Creator<SynPullPaymentInfoBean>() {
        @Override
        public SynPullPaymentInfoBean createFromParcel(Parcel in) {
            return new SynPullPaymentInfoBean(in);
        }

        @Override
        public SynPullPaymentInfoBean[] newArray(int size) {
            return new SynPullPaymentInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bas_payment_cfg);
        dest.writeString(bas_payment);
    }

    /**
     * Replaces both fields; nulls written by writeToParcel come back as null.
     */
    public void readFromParcel(Parcel dest) {
        bas_payment_cfg = dest.readString();
        bas_payment = dest.readString();
    }

    /**
     * Debug text with both values in quotes.
     */
    @Override
    public String toString() {
        return "SynPullPaymentInfoBean{" +
                "bas_payment_cfg='" + bas_payment_cfg + '\'' +
                ", bas_payment='" + bas_payment + '\'' +
                '}';
    }
}
