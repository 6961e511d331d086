/*
 * Holds one receipt's values as public fields, with names that appear in both PurchaseOrder and
 * DistributionOrder, and parcels them for passing between Android components. writeToParcel and
 * the Parcel constructor process the fields in the same order, ending with total_money as a
 * Serializable. is_check is a boxed Boolean packed into one byte with three states, so an unknown
 * check state survives the round trip.
 */
package com.king.stone.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 收货单实体
 */
public class SupReceipt implements Parcelable {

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
    /**
     * Boxed so that null, meaning unknown, can be told apart from false, including after
     * parcelling.
     */
    public Boolean is_check;
    public String supplier_name;
    public String supplier_code;
    public String check_time;
    public String base_name;


    public String base_code;
    public String rest_code;
    public String make_man;
    public String pszx_name;
    public String pszx_code;
    public String received_time;

    public SupReceipt() {

    }

    /**
     * total_money is parcelled last, after received_time. All fields are
     * read in write order.
     */
    protected SupReceipt(Parcel in) {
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
        byte tmpIs_check = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and 2 or any other value gives
        // false.
        is_check = tmpIs_check == 0 ? null : tmpIs_check == 1;
        supplier_name = in.readString();
        supplier_code = in.readString();
        check_time = in.readString();
        base_name = in.readString();

        base_code = in.readString();
        rest_code = in.readString();
        make_man = in.readString();
        pszx_name = in.readString();
        pszx_code = in.readString();
        received_time = in.readString();
        // readSerializable returns Object, so the cast relies on this slot having been written by
        // writeSerializable(total_money).
        total_money = (BigDecimal) in.readSerializable();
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
        // Encodes null as 0, true as 1 and false as 2. For example, false is written as 2 and read
        // back as 2 == 1, which is false.
        dest.writeByte((byte) (is_check == null ? 0 : is_check ? 1 : 2));
        dest.writeString(supplier_name);
        dest.writeString(supplier_code);
        dest.writeString(check_time);
        dest.writeString(base_name);

        dest.writeString(base_code);
        dest.writeString(rest_code);
        dest.writeString(make_man);
        dest.writeString(pszx_name);
        dest.writeString(pszx_code);
        dest.writeString(received_time);
        // Java serialization of a BigDecimal keeps both its unscaled value and its scale, so 1.50
        // comes back as 1.50 rather than 1.5.
        dest.writeSerializable(total_money);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SupReceipt> CREATOR = new Creator<SupReceipt>() {
        @Override
        public SupReceipt createFromParcel(Parcel in) {
            return new SupReceipt(in);
        }

        @Override
        public SupReceipt[] newArray(int size) {
            return new SupReceipt[size];
        }
    };
}
