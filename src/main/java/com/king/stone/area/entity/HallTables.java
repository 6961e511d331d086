/*
 * Carries a hall's color set, names and live table states (AutoUpdateTable entries) across Android
 * parcels. Its layout puts color first, unlike DlHall, so a parcel written by one cannot be read
 * as the other.
 */
package com.king.stone.area.entity;

import android.os.Parcel;
import android.os.Parcelable;

//厅台及其桌台信息
public class HallTables implements Parcelable {
    public TableColor color;
    public String hallId;
    public String name;
    public String name_English;
    //桌台号
    public AutoUpdateTable[] tableList;

    /**
     * Must read color, hallId, name, name_English and tableList in the order writeToParcel writes
     * them. tableList comes back null if a null array was written.
     */
    protected HallTables(Parcel in) {
        color = in.readParcelable(TableColor.class.getClassLoader());
        hallId = in.readString();
        name = in.readString();
        name_English = in.readString();
        tableList = in.createTypedArray(AutoUpdateTable.CREATOR);
    }

    public static final Creator<HallTables> CREATOR = new Creator<HallTables>() {
        @Override
        public HallTables createFromParcel(Parcel in) {
            return new HallTables(in);
        }

        @Override
        public HallTables[] newArray(int size) {
            return new HallTables[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(color, flags);
        dest.writeString(hallId);
        dest.writeString(name);
        dest.writeString(name_English);
        dest.writeTypedArray(tableList, flags);
    }
}
