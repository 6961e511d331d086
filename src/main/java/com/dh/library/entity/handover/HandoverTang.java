/*
 * Holds the tang section of a handover, with the same field set as HandoverSum and HandoverWM. Its
 * parcel holds the virtual and fact HandoverPayOff arrays followed by thirteen int counters,
 * including speDsOrders; amounts and averages are not written.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverTang implements Parcelable {

    /**
     * Each element of virtual and fact is written and rebuilt through HandoverPayOff's own
     * Parcelable code, so every element's BigDecimal fields must be non-null when parcelled.
     */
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

    public HandoverTang() {
    }

    /**
     * Arrays come first, then the ints in write order; a null array reads back as null. This
     * layout matches HandoverWM's in sequence and types.
     */
    protected HandoverTang(Parcel in) {
        virtual = in.createTypedArray(HandoverPayOff.CREATOR);
        fact = in.createTypedArray(HandoverPayOff.CREATOR);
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
        speDsOrders = in.readInt();
        directOrders = in.readInt();
        refundOrders = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(virtual, flags);
        dest.writeTypedArray(fact, flags);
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
        dest.writeInt(speDsOrders);
        dest.writeInt(directOrders);
        dest.writeInt(refundOrders);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HandoverTang> CREATOR = new Creator<HandoverTang>() {
        @Override
        public HandoverTang createFromParcel(Parcel in) {
            return new HandoverTang(in);
        }

        @Override
        public HandoverTang[] newArray(int size) {
            return new HandoverTang[size];
        }
    };
}
