/*
 * Holds one dining table's live state (capacity, code, hall, order, head count, status, start
 * time, temporary bill amount) as strings and moves it across Android parcels. A parcel carries no
 * field names, so the protected constructor and writeToParcel must handle the ten fields in the
 * same sequence. CREATOR is the only public way to build an instance.
 */
package com.king.stone.area.entity;

import android.os.Parcel;
import android.os.Parcelable;

//桌台信息
public class AutoUpdateTable implements Parcelable {
    public String capacity;
    public String code;
    public String hallId;
    public String name;
    public String orderId;
    public String popNum;//开台人数
    public String status;//桌台状态
    public String strDateTime;//消费时间
    public String tablesId;
    public String tmpAmount;//临时账单金额



    /**
     * Reads fields back in the exact order writeToParcel writes them. A new field must go at the
     * same position in both places, or every later field shifts.
     */
    protected AutoUpdateTable(Parcel in) {
        capacity = in.readString();
        code = in.readString();
        hallId = in.readString();
        name = in.readString();
        orderId = in.readString();
        popNum = in.readString();
        status = in.readString();
        strDateTime = in.readString();
        tablesId = in.readString();
        tmpAmount = in.readString();
    }

    public static final Creator<AutoUpdateTable> CREATOR = new Creator<AutoUpdateTable>() {
        @Override
        public AutoUpdateTable createFromParcel(Parcel in) {
            return new AutoUpdateTable(in);
        }

        @Override
        public AutoUpdateTable[] newArray(int size) {
            return new AutoUpdateTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(capacity);
        dest.writeString(code);
        dest.writeString(hallId);
        dest.writeString(name);
        dest.writeString(orderId);
        dest.writeString(popNum);
        dest.writeString(status);
        dest.writeString(strDateTime);
        dest.writeString(tablesId);
        dest.writeString(tmpAmount);
    }
}
