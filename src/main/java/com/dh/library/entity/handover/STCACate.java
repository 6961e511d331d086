/*
 * One added-dish category in a handover, with a name, a total amount, scsn and its STCADetail
 * lines; it travels inside HandoverSTCA's parcel. The amount crosses as its decimal string.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class STCACate implements Parcelable {
    public String name;
    public BigDecimal amount;
    public String scsn;
    public STCADetail[] stcaDetail;

    public STCACate() {
    }

    protected STCACate(Parcel in) {
        name = in.readString();
        // Parsing the written string restores amount with its scale. amount must be non-null at
        // write time because toString() is called on it.
        amount = new BigDecimal(in.readString());
        scsn = in.readString();
        // Detail lines are read last, matching writeTypedArray's place at the end of
        // writeToParcel.
        stcaDetail = in.createTypedArray(STCADetail.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(amount.toString());
        dest.writeString(scsn);
        dest.writeTypedArray(stcaDetail, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<STCACate> CREATOR = new Creator<STCACate>() {
        @Override
        public STCACate createFromParcel(Parcel in) {
            return new STCACate(in);
        }

        @Override
        public STCACate[] newArray(int size) {
            return new STCACate[size];
        }
    };
}
