/*
 * Links a printer id to a hall code. It is carried inside Printer.halls across parcels and turned
 * into a two-column database row by getMGValues.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class PrinterHall implements Parcelable {

    /**
     * 数据库字段
     */
    public static String[] sqlMGFields = {"printer_id", "hall_code"};

    /**
     * printer_id : 10012
     * hall_code : 60001
     */

    public int printerId;
    public int hallCode;

    public PrinterHall() {

    }

    /**
     * Reads printerId and then hallCode, the same order writeToParcel writes them.
     */
    protected PrinterHall(Parcel in) {
        printerId = in.readInt();
        hallCode = in.readInt();
    }

    public static final Creator<PrinterHall> CREATOR = new Creator<PrinterHall>() {
        @Override
        public PrinterHall createFromParcel(Parcel in) {
            return new PrinterHall(in);
        }

        @Override
        public PrinterHall[] newArray(int size) {
            return new PrinterHall[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(printerId);
        dest.writeInt(hallCode);
    }

    /**
     * Values follow sqlMGFields order, printer_id then hall_code, so index i of both arrays
     * belongs to the same column.
     */
    public String[] getMGValues() {
        return new String[]{StringUtil.getValue(printerId), StringUtil.getValue(hallCode)};
    }
}
