/*
 * Bundles the data an order settlement carries into one Parcelable that can be passed between
 * Android components: the order with its details, discounts, payments and logs, plus shop, version
 * and token values. The parcel constructor and writeToParcel must list the fields in identical
 * order, since a Parcel is read back strictly by position with no field names.
 */
package com.king.stone.settle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReLog;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.RePay;
import com.king.stone.ordering.entity.ReDiscount;

public class OrderingSettleData implements Parcelable {

    /**
     * shopId is a nullable Long, so it is stored as a presence byte followed by the value. A null
     * writes byte 0 alone, while 42 writes byte 1 followed by 42, and reading mirrors that.
     */
    protected OrderingSettleData(Parcel in) {
        if (in.readByte() == 0) {
            shopId = null;
        } else {
            shopId = in.readLong();
        }
        order = in.readParcelable(ReOrder.class.getClassLoader());
        ver = in.readString();
        youhuis = in.createTypedArray(ReDiscount.CREATOR);
        updateBy = in.readString();
        details = in.createTypedArray(ReDetail.CREATOR);
        token = in.readString();
        pays = in.createTypedArray(RePay.CREATOR);
        logs = in.createTypedArray(ReLog.CREATOR);
        shopName = in.readString();
    }

    public static final Creator<OrderingSettleData> CREATOR = new Creator<OrderingSettleData>() {
        @Override
        public OrderingSettleData createFromParcel(Parcel in) {
            return new OrderingSettleData(in);
        }

        @Override
        public OrderingSettleData[] newArray(int size) {
            return new OrderingSettleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (shopId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(shopId);
        }
        // writeParcelable records the object's class name before its content, which is why the
        // constructor passes the ReOrder class loader to rebuild it.
        dest.writeParcelable(order, flags);
        dest.writeString(ver);
        dest.writeTypedArray(youhuis, flags);
        dest.writeString(updateBy);
        dest.writeTypedArray(details, flags);
        dest.writeString(token);
        dest.writeTypedArray(pays, flags);
        dest.writeTypedArray(logs, flags);
        dest.writeString(shopName);
    }

    public Long shopId;
    public ReOrder order;
    public String ver;
    public ReDiscount[] youhuis;
    public String updateBy;
    public ReDetail[] details;
    public String token;
    public RePay[] pays;
    public ReLog[] logs;
    public String shopName;
}
