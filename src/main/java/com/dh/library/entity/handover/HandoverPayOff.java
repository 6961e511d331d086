/*
 * Holds one payment line of a handover, with its code, name, amounts and counters, as a
 * Parcelable. HandoverData and the section classes carry arrays of it, and its BigDecimal amounts
 * cross the parcel as decimal strings.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverPayOff implements Parcelable {
    public String payCode;
    public String payName;
    public BigDecimal amount;
    public int calTag;
    public BigDecimal balance;
    public BigDecimal change;
    public BigDecimal quanSam;
    public BigDecimal quanYsam;
    public BigDecimal quanSsam;
    public String dbOpration;
    public int payType;
    public int total;

    public HandoverPayOff() {
    }

    protected HandoverPayOff(Parcel in) {
        payCode = in.readString();
        payName = in.readString();
        // new BigDecimal(String) restores value and scale exactly: "12.50" comes back as 12.50
        // with scale 2, not 12.5.
        amount = new BigDecimal(in.readString());
        calTag = in.readInt();
        balance = new BigDecimal(in.readString());
        change = new BigDecimal(in.readString());
        quanSam = new BigDecimal(in.readString());
        quanYsam = new BigDecimal(in.readString());
        quanSsam = new BigDecimal(in.readString());
        dbOpration = in.readString();
        payType = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payCode);
        dest.writeString(payName);
        dest.writeString(amount.toString());
        dest.writeInt(calTag);
        dest.writeString(balance.toString());
        dest.writeString(change.toString());
        dest.writeString(quanSam.toString());
        dest.writeString(quanYsam.toString());
        dest.writeString(quanSsam.toString());
        dest.writeString(dbOpration);
        dest.writeInt(payType);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HandoverPayOff> CREATOR = new Creator<HandoverPayOff>() {
        @Override
        public HandoverPayOff createFromParcel(Parcel in) {
            return new HandoverPayOff(in);
        }

        @Override
        public HandoverPayOff[] newArray(int size) {
            return new HandoverPayOff[size];
        }
    };
}
