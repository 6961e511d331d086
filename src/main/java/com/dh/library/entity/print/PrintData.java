/*
 * Bundles what one print task needs: table, hall, order and base data, the pay-off rows and two
 * flags. It sends the bundle through a Parcel by nesting each part's own parcel format.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintData implements Parcelable {
    public PrintTableData   table;
    public PrintHallData    hall;
    public PrintOrderData   order;
    public PrintBaseData    base;
    public PrintPayOffData[] payOff;
    public boolean          isCashierCustomer;
    public boolean          isDishAdd;

    public PrintData() {
    }

    protected PrintData(Parcel in) {
        // readParcelable uses each type's class loader to find its CREATOR; a null written by
        // writeParcelable reads back as null.
        table             = in.readParcelable(PrintTableData.class.getClassLoader());
        hall              = in.readParcelable(PrintHallData.class.getClassLoader());
        order             = in.readParcelable(PrintOrderData.class.getClassLoader());
        base              = in.readParcelable(PrintBaseData.class.getClassLoader());
        payOff            = in.createTypedArray(PrintPayOffData.CREATOR);
        // Booleans travel as one byte, 1 for true, and any non-zero byte reads as true.
        isCashierCustomer = in.readByte() != 0;
        isDishAdd         = in.readByte() != 0;
    }

    public static final Creator<PrintData> CREATOR = new Creator<PrintData>() {
        @Override
        public PrintData createFromParcel(Parcel in) {
            return new PrintData(in);
        }

        @Override
        public PrintData[] newArray(int size) {
            return new PrintData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the object's fields, which readParcelable
        // needs on the other side.
        dest.writeParcelable(table, flags);
        dest.writeParcelable(hall, flags);
        dest.writeParcelable(order, flags);
        dest.writeParcelable(base, flags);
        dest.writeTypedArray(payOff, flags);
        dest.writeByte((byte) (isCashierCustomer ? 1 : 0));
        dest.writeByte((byte) (isDishAdd ? 1 : 0));
    }
}
