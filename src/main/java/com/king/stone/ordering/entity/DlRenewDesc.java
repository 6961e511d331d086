/*
 * Holds one record of four strings, ID, Name, RecordUpdated and LCT, kept as raw text the way the
 * sample JSON gives them. It round-trips the record through an Android Parcel in that order. Its
 * only constructor is the protected Parcel one, so code outside the package and subclasses gets
 * instances from CREATOR.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DlRenewDesc implements Parcelable {
    //        "ID": "1",
    public String ID;
    //        "Name": "单品审核退款",
    public String Name;
    //        "RecordUpdated": "1470402356",
    public String RecordUpdated;
    //        "LCT": "2016-08-05 21:59:16"
    public String LCT;

    protected DlRenewDesc(Parcel in) {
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

    public static final Creator<DlRenewDesc> CREATOR = new Creator<DlRenewDesc>() {
        @Override
        public DlRenewDesc createFromParcel(Parcel in) {
            return new DlRenewDesc(in);
        }

        @Override
        public DlRenewDesc[] newArray(int size) {
            return new DlRenewDesc[size];
        }
    };
}
