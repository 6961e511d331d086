/*
 * Holds one log entry as twelve strings and passes it between Android components as a Parcelable.
 * The constructor that reads a Parcel and writeToParcel must handle the twelve fields in the same
 * order: sid, id, user_id, user_name, op_type, op_time, object_name, quantity, amount,
 * perform_man, memo and then order_id. There is no column mapping, unlike the other entity
 * classes.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RdLog implements Parcelable {

    public RdLog() {
    }

    /**
     * Order matches writeToParcel one for one; since every field is a String, a reordering would
     * not fail, but values would land in the wrong fields.
     */
    protected RdLog(Parcel in) {
        sid = in.readString();
        id = in.readString();
        user_id = in.readString();
        user_name = in.readString();
        op_type = in.readString();
        op_time = in.readString();
        object_name = in.readString();
        quantity = in.readString();
        amount = in.readString();
        perform_man = in.readString();
        memo = in.readString();
        order_id = in.readString();
    }

    public static final Creator<RdLog> CREATOR = new Creator<RdLog>() {
        @Override
        public RdLog createFromParcel(Parcel in) {
            return new RdLog(in);
        }

        @Override
        public RdLog[] newArray(int size) {
            return new RdLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(op_type);
        dest.writeString(op_time);
        dest.writeString(object_name);
        dest.writeString(quantity);
        dest.writeString(amount);
        dest.writeString(perform_man);
        dest.writeString(memo);
        dest.writeString(order_id);
    }

    /**
     * quantity, amount and op_time are Strings too, so the parcel keeps whatever text was set and
     * never converts it to a number or time.
     */
    public String sid;
    public String id;
    public String user_id;
    public String user_name;
    public String op_type;
    public String op_time;
    public String object_name;
    public String quantity;
    public String amount;
    public String perform_man;
    public String memo;
    public String order_id;
}
