/*
 * Carries an order's hall, table and head count through a Parcel as four plain fields.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class STOTable implements Parcelable {
    public String shopOrderId; //主键订单号
    public int hallId; //大厅号
    public int tableId; //餐桌编号(大厅)
    public int peopleNum; //用餐人数


    public STOTable() {
    }

    /**
     * Reads the order id and then three ints in the order writeToParcel writes them. None of them
     * has a null marker.
     */
    protected STOTable(Parcel in) {
        shopOrderId = in.readString();
        hallId = in.readInt();
        tableId = in.readInt();
        peopleNum = in.readInt();
    }

    /**
     * createFromParcel expects a Parcel written by writeToParcel. newArray only allocates an array
     * of nulls.
     */
    public static final Creator<STOTable> CREATOR = new Creator<STOTable>() {
        @Override
        public STOTable createFromParcel(Parcel in) {
            return new STOTable(in);
        }

        @Override
        public STOTable[] newArray(int size) {
            return new STOTable[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopOrderId);
        dest.writeInt(hallId);
        dest.writeInt(tableId);
        dest.writeInt(peopleNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
