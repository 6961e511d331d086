/*
 * Holds one distribution order's values as public fields and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the strings and then is_check as one byte, and
 * the Parcel constructor reads them back in exactly that order. A new field must go into both
 * methods at the same place, or every later field is read into the wrong member.
 */
package com.king.stone.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class DistributionOrder implements Parcelable {

    public String rest_code;
    public String base_name;
    public String code;
    public String base_code;
    public BigDecimal total_money;
    public String pszx_name;
    public String remark;
    public String received_time;
    public String rest_name;
    public String order_time;
    public boolean is_check;
    public String state_text;
    public String pszx_code;
    public String received_man_name;

    public DistributionOrder() {
    }

    /**
     * Called by CREATOR. Each read here must match the write at the same place in writeToParcel.
     */
    protected DistributionOrder(Parcel in) {

        rest_code = in.readString();
        base_name = in.readString();
        code = in.readString();
        base_code = in.readString();
        pszx_name = in.readString();
        remark = in.readString();
        received_time = in.readString();
        rest_name = in.readString();
        order_time = in.readString();
        state_text = in.readString();
        pszx_code = in.readString();
        received_man_name = in.readString();
        // is_check travels as one byte: 1 is written for true and 0 for false, and any non-zero
        // byte reads back as true.
        is_check = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rest_code);
        dest.writeString(base_name);
        dest.writeString(code);
        dest.writeString(base_code);
        dest.writeString(pszx_name);
        dest.writeString(remark);
        dest.writeString(received_time);
        dest.writeString(rest_name);
        dest.writeString(order_time);
        dest.writeString(state_text);
        dest.writeString(pszx_code);
        dest.writeString(received_man_name);
        dest.writeByte((byte) (is_check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field. The platform uses it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<DistributionOrder> CREATOR = new Creator<DistributionOrder>() {
        @Override
        public DistributionOrder createFromParcel(Parcel in) {
            return new DistributionOrder(in);
        }

        @Override
        public DistributionOrder[] newArray(int size) {
            return new DistributionOrder[size];
        }
    };
}
