/*
 * Summarises added-dish figures for a handover through a nested array of STCACate groups, each
 * holding STCADetail lines. As a Parcelable it carries the group array and refundCount.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverSTCA implements Parcelable {

    public BigDecimal cookFee;
    public BigDecimal disFee;
    public BigDecimal giveQuanFee;
    public BigDecimal refundFee;
    public BigDecimal refundQuantity;
    public int refundCount;
    public STCACate[] stcaCates;

    public HandoverSTCA() {
    }

    /**
     * Reads the category array and then refundCount, the order writeToParcel uses. The BigDecimal
     * fields are not part of the parcel.
     */
    protected HandoverSTCA(Parcel in) {
        stcaCates = in.createTypedArray(STCACate.CREATOR);
        refundCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(stcaCates, flags);
        dest.writeInt(refundCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HandoverSTCA> CREATOR = new Creator<HandoverSTCA>() {
        @Override
        public HandoverSTCA createFromParcel(Parcel in) {
            return new HandoverSTCA(in);
        }

        @Override
        public HandoverSTCA[] newArray(int size) {
            return new HandoverSTCA[size];
        }
    };
}
