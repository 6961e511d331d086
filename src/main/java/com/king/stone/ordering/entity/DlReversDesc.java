/*
 * Has the same four-string shape as DlRenewDesc: ID, Name, RecordUpdated and LCT, kept as raw
 * text. writeToParcel and the protected constructor share one order, ID first and LCT last. With
 * no public constructor, code outside the package or subclasses obtains instances only through
 * CREATOR.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DlReversDesc implements Parcelable {
    //        "ID": "1",
    public String ID;
    //        "Name": "已退菜",
    public String Name;
    //        "RecordUpdated": "1470402356",
    public String RecordUpdated;
    //        "LCT": "2016-08-05 21:59:16"
    public String LCT;

    protected DlReversDesc(Parcel in) {
        ID = in.readString();
        Name = in.readString();
        RecordUpdated = in.readString();
        LCT = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeString(RecordUpdated);
        dest.writeString(LCT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DlReversDesc> CREATOR = new Creator<DlReversDesc>() {
        @Override
        public DlReversDesc createFromParcel(Parcel in) {
            return new DlReversDesc(in);
        }

        @Override
        public DlReversDesc[] newArray(int size) {
            return new DlReversDesc[size];
        }
    };
}
