/*
 * One line under an STCACate, made of a name, an amount and a quantity, parcelled as three
 * strings.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class STCADetail implements Parcelable {
    public String name;
    public BigDecimal amount;
    public BigDecimal quantity;

    public STCADetail() {
    }

    /**
     * Both decimals are parsed from strings written by toString(), so quantity 2.0 returns as 2.0
     * with its scale kept. Neither may be null when writeToParcel runs.
     */
    protected STCADetail(Parcel in) {
        name = in.readString();
        amount = new BigDecimal(in.readString());
        quantity = new BigDecimal(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(amount.toString());
        dest.writeString(quantity.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<STCADetail> CREATOR = new Creator<STCADetail>() {
        @Override
        public STCADetail createFromParcel(Parcel in) {
            return new STCADetail(in);
        }

        @Override
        public STCADetail[] newArray(int size) {
            return new STCADetail[size];
        }
    };
}
