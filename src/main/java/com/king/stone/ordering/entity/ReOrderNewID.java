/*
 * Holds order identifiers, a log id, status text such as "200", an error message and an array of
 * RdDetailNewID. It is parcelled with orderNumber before orderId, unlike the declaration order,
 * and both the constructor and writeToParcel keep that order. Because status is a string, checks
 * against it must use string equality.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReOrderNewID implements Parcelable {


    //    "orderId": "123",
    public String orderId;

    //    "orderNumber": "12331263",
    public String orderNumber;

    //    "logId": "1236",
    public String logId;

    //    "status": "200"
    public String status;

    //    "errorMsg": "错误",
    public String errorMsg;

    public RdDetailNewID[] detail;

    protected ReOrderNewID(Parcel in) {
        orderNumber = in.readString();
        orderId = in.readString();
        logId = in.readString();
        status = in.readString();
        errorMsg = in.readString();
        // Each element is rebuilt by RdDetailNewID.CREATOR. An array written as null comes back
        // null.
        detail = in.createTypedArray(RdDetailNewID.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNumber);
        dest.writeString(orderId);
        dest.writeString(logId);
        dest.writeString(status);
        dest.writeString(errorMsg);
        dest.writeTypedArray(detail, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReOrderNewID> CREATOR = new Creator<ReOrderNewID>() {
        @Override
        public ReOrderNewID createFromParcel(Parcel in) {
            return new ReOrderNewID(in);
        }

        @Override
        public ReOrderNewID[] newArray(int size) {
            return new ReOrderNewID[size];
        }
    };
}
