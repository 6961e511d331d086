/*
 * Holds a record of twelve string fields and makes it Parcelable so it can move between Android
 * components in Intents or Bundles. Numeric or flag values such as pay_value and is_cancel are
 * kept as text too.
 */
package com.king.stone.settle.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兑付找零实体类
 */

public class RdPayoffChange implements Parcelable{

    /**
     * id : 1e0cd3c26e87442f8f0fc69b2b8a9416
     * sale_day : 2017-12-05
     * report_date : 2017-12-05
     * order_id : 33ed745937c04455aee645ac71c5eb49
     * sid : 2654736
     * payway : a6ccc061f6d54b66b99a6950bfd88df6f25
     * pay_value : 6
     * ptype : gr
     * op_man : 1b9afbe82d154112a08e71ad2f390dac
     * op_time : 2017-12-05 12:12:12
     * is_cancel : 0
     * cancel_time :
     */

    public String id;
    public String sale_day;
    public String report_date;
    public String order_id;
    public String sid;
    public String payway;
    public String pay_value;
    public String ptype;
    public String op_man;
    public String op_time;
    public String is_cancel;
    public String cancel_time;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, id through cancel_time. A
     * Parcel has no field names, so adding or reordering a field on one side alone shifts every
     * later value into the wrong field.
     */
    protected RdPayoffChange(Parcel in) {
        id = in.readString();
        sale_day = in.readString();
        report_date = in.readString();
        order_id = in.readString();
        sid = in.readString();
        payway = in.readString();
        pay_value = in.readString();
        ptype = in.readString();
        op_man = in.readString();
        op_time = in.readString();
        is_cancel = in.readString();
        cancel_time = in.readString();
    }

    /**
     * writeString and readString both carry null, so unset fields such as cancel_time come back as
     * null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sale_day);
        dest.writeString(report_date);
        dest.writeString(order_id);
        dest.writeString(sid);
        dest.writeString(payway);
        dest.writeString(pay_value);
        dest.writeString(ptype);
        dest.writeString(op_man);
        dest.writeString(op_time);
        dest.writeString(is_cancel);
        dest.writeString(cancel_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel, with createFromParcel
     * delegating to the protected constructor.
     */
    public static final Creator<RdPayoffChange> CREATOR = new Creator<RdPayoffChange>() {
        @Override
        public RdPayoffChange createFromParcel(Parcel in) {
            return new RdPayoffChange(in);
        }

        @Override
        public RdPayoffChange[] newArray(int size) {
            return new RdPayoffChange[size];
        }
    };
}
