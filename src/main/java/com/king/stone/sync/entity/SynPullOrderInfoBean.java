/*
 * Holds three strings and passes them through a Parcel in a fixed order: bas_order,
 * bas_order_item, bas_order_refund. CREATOR builds a new instance through the protected
 * constructor, and readFromParcel refills an existing one from the same layout.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullOrderInfoBean implements Parcelable {
    public String bas_order;
    public String bas_order_item;
    public String bas_order_refund;

    /**
     * Must match writeToParcel and readFromParcel in order. A mismatch moves values into the wrong
     * fields without any error.
     */
    protected SynPullOrderInfoBean(Parcel in) {
        bas_order = in.readString();
        bas_order_item = in.readString();
        bas_order_refund = in.readString();
    }

    public static final Creator<SynPullOrderInfoBean> CREATOR = new Creator<SynPullOrderInfoBean>() {
        @Override
        public SynPullOrderInfoBean createFromParcel(Parcel in) {
            return new SynPullOrderInfoBean(in);
        }

        @Override
        public SynPullOrderInfoBean[] newArray(int size) {
            return new SynPullOrderInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bas_order);
        dest.writeString(bas_order_item);
        dest.writeString(bas_order_refund);
    }

    /**
     * Replaces all three fields in place and reads exactly three strings.
     */
    public void readFromParcel(Parcel dest) {
        bas_order = dest.readString();
        bas_order_item = dest.readString();
        bas_order_refund = dest.readString();
    }

    /**
     * Quotes each value for logging; a null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "SynPullOrderInfoBean{" +
                "bas_order='" + bas_order + '\'' +
                ", bas_order_item='" + bas_order_item + '\'' +
                ", bas_order_refund='" + bas_order_refund + '\'' +
                '}';
    }
}
