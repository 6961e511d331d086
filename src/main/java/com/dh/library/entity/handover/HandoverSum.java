/*
 * Holds a handover's totals: pay-off arrays, amounts and averages, order and people counts,
 * checkout counts, and order counts and amounts for several discount kinds. Through Parcelable it
 * carries its twelve int counters; the arrays and BigDecimal fields are not written.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverSum implements Parcelable {
    public HandoverPayOff[] virtual;
    public HandoverPayOff[] fact;
    public BigDecimal virtualAmount;
    public BigDecimal factAmount;
    public int orderNum;
    public BigDecimal orderAverage;
    public int peopleNum;
    public BigDecimal peopleAverage;
    public int yetCheckOut;
    public int noCheckOut;
    public BigDecimal noCheckOutAm;
    public BigDecimal salesAmount;
    public BigDecimal settlementAmount;
    public BigDecimal directAmount;
    public BigDecimal incomeAmount;

    public int dsOrders;
    public BigDecimal discountAmount;
    public int enoughDsOrders;
    public BigDecimal enoughDisAmount;
    public int cateDsOrders;
    public BigDecimal categoryDisAmount;
    public BigDecimal detailPriceDisAmount;
    public int memDsOrders;
    public BigDecimal memberDisAmount;
    public BigDecimal detailMemberDisAmount;
    public int singleDsOrders;
    public BigDecimal singleDisAmount;
    public BigDecimal detailSingleDisAmount;
    public int halfDsOrders;
    public BigDecimal halfDisAmount;
    public BigDecimal specialDisAmount;
    public BigDecimal detailFreeAmount;
    public BigDecimal detailOrderDisAmount;
    public int speDsOrders;
    public int directOrders;
    public int refundOrders;
    public BigDecimal refundAmount;

    public HandoverSum() {
    }

    /**
     * Reads the twelve ints in write order: orderNum, peopleNum, yetCheckOut, noCheckOut, the six
     * discount counters, directOrders and refundOrders. speDsOrders is not among them, unlike in
     * HandoverTang and HandoverWM, so a parcel from one of those classes cannot be read by this
     * one.
     */
    protected HandoverSum(Parcel in) {
        orderNum = in.readInt();
        peopleNum = in.readInt();
        yetCheckOut = in.readInt();
        noCheckOut = in.readInt();
        dsOrders = in.readInt();
        enoughDsOrders = in.readInt();
        cateDsOrders = in.readInt();
        memDsOrders = in.readInt();
        singleDsOrders = in.readInt();
        halfDsOrders = in.readInt();
        directOrders = in.readInt();
        refundOrders = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderNum);
        dest.writeInt(peopleNum);
        dest.writeInt(yetCheckOut);
        dest.writeInt(noCheckOut);
        dest.writeInt(dsOrders);
        dest.writeInt(enoughDsOrders);
        dest.writeInt(cateDsOrders);
        dest.writeInt(memDsOrders);
        dest.writeInt(singleDsOrders);
        dest.writeInt(halfDsOrders);
        dest.writeInt(directOrders);
        dest.writeInt(refundOrders);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HandoverSum> CREATOR = new Creator<HandoverSum>() {
        @Override
        public HandoverSum createFromParcel(Parcel in) {
            return new HandoverSum(in);
        }

        @Override
        public HandoverSum[] newArray(int size) {
            return new HandoverSum[size];
        }
    };
}
