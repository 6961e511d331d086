/*
 * Holds a hall's color for each kind of table, plus a message and a hall status, and passes the
 * six color strings through Android parcels.
 */
package com.king.stone.area.entity;

import android.os.Parcel;
import android.os.Parcelable;

//厅台颜色属性
public class TableColor implements Parcelable {
    public String acolor;//   A单排台
    public String bcolor;//   B双排台
    public String ccolor;//   C沙发台
    public String ncolor;//   包房
    public String pcolor;//   卡台
    public String tcolor;//   餐台

    public    String tmsg;  //   消息
    public String tstatus; //  厅台状态

    public TableColor() {
    }

    /**
     * Only the six color fields belong to the parcel format, and they are read in the order
     * writeToParcel writes them. tmsg and tstatus stay null in any copy rebuilt from a parcel.
     */
    protected TableColor(Parcel in) {
        acolor = in.readString();
        bcolor = in.readString();
        ccolor = in.readString();
        ncolor = in.readString();
        pcolor = in.readString();
        tcolor = in.readString();
    }

    public static final Creator<TableColor> CREATOR = new Creator<TableColor>() {
        @Override
        public TableColor createFromParcel(Parcel in) {
            return new TableColor(in);
        }

        @Override
        public TableColor[] newArray(int size) {
            return new TableColor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acolor);
        dest.writeString(bcolor);
        dest.writeString(ccolor);
        dest.writeString(ncolor);
        dest.writeString(pcolor);
        dest.writeString(tcolor);
    }
}
