/*
 * Carries nine text fields: Name, Addr and OpenTime with their _Eng variants, Tel, and two top
 * titles. It moves them across a Parcel as plain strings in declaration order.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintBaseData implements Parcelable {
    public String   Name;
    public String   Name_Eng;
    public String   Addr;
    public String   Addr_Eng;
    public String   Tel;
    public String   OpenTime;
    public String   OpenTime_Eng;
    public String   topTitle;
    public String   topTitle2;

    public PrintBaseData() {
    }

    /**
     * Reads strings in the order writeToParcel writes them. readString returns null for a null
     * that was written, so unset fields stay null.
     */
    protected PrintBaseData(Parcel in) {
        Name             = in.readString();
        Name_Eng         = in.readString();
        Addr             = in.readString();
        Addr_Eng         = in.readString();
        Tel              = in.readString();
        OpenTime         = in.readString();
        OpenTime_Eng     = in.readString();
        topTitle         = in.readString();
        topTitle2        = in.readString();
    }

    public static final Creator<PrintBaseData> CREATOR = new Creator<PrintBaseData>() {
        @Override
        public PrintBaseData createFromParcel(Parcel in) {
            return new PrintBaseData(in);
        }

        @Override
        public PrintBaseData[] newArray(int size) {
            return new PrintBaseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reordering any write here requires the same change in the Parcel constructor; otherwise
     * values land in the wrong fields, because strings carry no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Name_Eng);
        dest.writeString(Addr);
        dest.writeString(Addr_Eng);
        dest.writeString(Tel);
        dest.writeString(OpenTime);
        dest.writeString(OpenTime_Eng);
        dest.writeString(topTitle);
        dest.writeString(topTitle2);
    }
}
