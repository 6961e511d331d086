/*
 * Holds one wholesaler's record as seven nullable strings so Android can carry it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor and readFromParcel read them back in that same order. Adding, removing or reordering
 * a field therefore means changing all three together, or values land in the wrong fields.
 */
package com.king.stone.ksc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Wholesaler implements Parcelable {
    public String id;//id
    public String wholesaler_no;//批发商编号
    public String wholesaler_name;//批发商名称
    public String contact;//联系人
    public String mobile;//联系电话
    public String create_time;//创建时间
    public String status;//状态

    public Wholesaler() {
    }

    protected Wholesaler(Parcel in) {
        id = in.readString();
        wholesaler_no = in.readString();
        wholesaler_name = in.readString();
        contact = in.readString();
        mobile = in.readString();
        create_time = in.readString();
        status = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<Wholesaler> CREATOR = new Creator<Wholesaler>() {
        @Override
        public Wholesaler createFromParcel(Parcel in) {
            return new Wholesaler(in);
        }

        @Override
        public Wholesaler[] newArray(int size) {
            return new Wholesaler[size];
        }
    };

    /**
     * Returns 0 because only strings are written and no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(wholesaler_no);
        dest.writeString(wholesaler_name);
        dest.writeString(contact);
        dest.writeString(mobile);
        dest.writeString(create_time);
        dest.writeString(status);
    }

    /**
     * Refills an existing instance in place, overwriting every field, from a Parcel laid out as
     * writeToParcel writes it.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.wholesaler_no = in.readString();
        this.wholesaler_name = in.readString();
        this.contact = in.readString();
        this.mobile = in.readString();
        this.create_time = in.readString();
        this.status = in.readString();
    }

    @Override
    public String toString() {
        return "Wholesaler{" +
                "id='" + id + '\'' +
                ", wholesaler_no='" + wholesaler_no + '\'' +
                ", wholesaler_name='" + wholesaler_name + '\'' +
                ", contact='" + contact + '\'' +
                ", mobile='" + mobile + '\'' +
                ", create_time='" + create_time + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
