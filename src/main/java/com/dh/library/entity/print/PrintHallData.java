/*
 * Carries a hall's id and name as two strings through a Parcel, id first.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintHallData implements Parcelable {
    /**
     * hallId is text here, unlike the int hallId in STOrders, so converting it is up to the code
     * that fills it.
     */
    public String hallId;
    public String hallName;

    public PrintHallData() {
    }

    /**
     * Null strings survive the round trip unchanged.
     */
    protected PrintHallData(Parcel in) {
        hallId = in.readString();
        hallName = in.readString();

    }
    public static final Creator<PrintHallData> CREATOR = new Creator<PrintHallData>() {
        @Override
        public PrintHallData createFromParcel(Parcel in) {
            return new PrintHallData(in);
        }

        @Override
        public PrintHallData[] newArray(int size) {
            return new PrintHallData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hallId);
        dest.writeString(hallName);
    }
}
