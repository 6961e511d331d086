/*
 * Carries an order creation result, made of an order id string, two int ids and a qrcode string,
 * through a Parcel.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class STOResult implements Parcelable {
    public String orderId;
    public int shopOrderId;
    public int taskId;

    public String qrcode;

    /**
     * The only constructor reads from a Parcel, so instances come from CREATOR. It reads the
     * fields in writeToParcel's order.
     */
    protected STOResult(Parcel in) {
        orderId = in.readString();
        shopOrderId = in.readInt();
        taskId = in.readInt();
        qrcode = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(shopOrderId);
        dest.writeInt(taskId);
        dest.writeString(qrcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<STOResult> CREATOR = new Creator<STOResult>() {
        @Override
        public STOResult createFromParcel(Parcel in) {
            return new STOResult(in);
        }

        @Override
        public STOResult[] newArray(int size) {
            return new STOResult[size];
        }
    };

    /**
     * Prints the four fields inside braces. Only orderId is quoted, and a null qrcode prints as
     * null.
     */
    @Override
    public String toString() {
        return "STOResult{" +
                "orderId='" + orderId + '\'' +
                ", shopOrderId=" + shopOrderId +
                ", taskId=" + taskId +
                ", qrcode=" + qrcode +
                '}';
    }
}
