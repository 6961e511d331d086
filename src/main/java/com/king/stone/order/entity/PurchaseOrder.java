/*
 * Holds one purchase order's values as public fields and parcels them so they can pass between
 * Android components. writeToParcel and the Parcel constructor walk the fields in the same fixed
 * order, with is_check written as a byte between check_man_name and supplier_name. Reordering or
 * adding a field on only one side shifts every value that follows, so both methods must change
 * together.
 */
package com.king.stone.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class PurchaseOrder implements Parcelable{

    public String code;
    public BigDecimal total_money;
    public String make_time;
    public String buyer_name;
    public String remark;
    public String order_time;
    public String rest_name;
    public String fk_state;
    public String make_man_name;
    public String state_text;
    public String received_man_name;
    public String in_base_code;
    public String check_man_name;
    public boolean is_check;
    public String supplier_name;
    public String supplier_code;
    public String check_time;
    public String base_name;

    public PurchaseOrder() {

    }

    /**
     * Called by CREATOR. The reads must follow writeToParcel exactly, including the is_check byte
     * in the middle of the strings.
     */
    protected PurchaseOrder(Parcel in) {
        code = in.readString();
        make_time = in.readString();
        buyer_name = in.readString();
        remark = in.readString();
        order_time = in.readString();
        rest_name = in.readString();
        fk_state = in.readString();
        make_man_name = in.readString();
        state_text = in.readString();
        received_man_name = in.readString();
        in_base_code = in.readString();
        check_man_name = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        is_check = in.readByte() != 0;
        supplier_name = in.readString();
        supplier_code = in.readString();
        check_time = in.readString();
        base_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(make_time);
        dest.writeString(buyer_name);
        dest.writeString(remark);
        dest.writeString(order_time);
        dest.writeString(rest_name);
        dest.writeString(fk_state);
        dest.writeString(make_man_name);
        dest.writeString(state_text);
        dest.writeString(received_man_name);
        dest.writeString(in_base_code);
        dest.writeString(check_man_name);
        dest.writeByte((byte) (is_check ? 1 : 0));
        dest.writeString(supplier_name);
        dest.writeString(supplier_code);
        dest.writeString(check_time);
        dest.writeString(base_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field. The platform uses it to create instances and arrays
     * when unparcelling.
     */
    public static final Creator<PurchaseOrder> CREATOR = new Creator<PurchaseOrder>() {
        @Override
        public PurchaseOrder createFromParcel(Parcel in) {
            return new PurchaseOrder(in);
        }

        @Override
        public PurchaseOrder[] newArray(int size) {
            return new PurchaseOrder[size];
        }
    };
}
