/*
 * Carries one payment order's details, all as strings, between Android components through a
 * Parcel. The parcel constructor and writeToParcel handle the eleven fields in their declared
 * order.
 */
package com.dh.library.entity.settle;

import android.os.Parcel;
import android.os.Parcelable;

public class PayData implements Parcelable {

    public String type;
    public String out_order_no;
    public String trade_no;
    public String reserved_fy_trace_no;
    public String money;
    public String qr_code;
    public String pid;
    public String addtime;
    public String endtime;
    public String name;
    public String status;

    /**
     * Reads in the exact sequence writeToParcel writes, so a change on either side must be
     * mirrored on the other. This protected constructor is the only constructor the class
     * declares.
     */
    protected PayData(Parcel in) {
        type = in.readString();
        out_order_no = in.readString();
        trade_no = in.readString();
        reserved_fy_trace_no = in.readString();
        money = in.readString();
        qr_code = in.readString();
        pid = in.readString();
        addtime = in.readString();
        endtime = in.readString();
        name = in.readString();
        status = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild PayData objects from a Parcel.
     */
    public static final Creator<PayData> CREATOR = new Creator<PayData>() {
        @Override
        public PayData createFromParcel(Parcel in) {
            return new PayData(in);
        }

        @Override
        public PayData[] newArray(int size) {
            return new PayData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(out_order_no);
        dest.writeString(trade_no);
        dest.writeString(reserved_fy_trace_no);
        dest.writeString(money);
        dest.writeString(qr_code);
        dest.writeString(pid);
        dest.writeString(addtime);
        dest.writeString(endtime);
        dest.writeString(name);
        dest.writeString(status);
    }
}
