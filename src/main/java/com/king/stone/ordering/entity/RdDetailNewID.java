/*
 * Pairs an id and a menuId as strings and parcels them menuId first, the reverse of the
 * declaration order; the Parcel constructor and writeToParcel agree on this. The public
 * no-argument constructor leaves both values null.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RdDetailNewID implements Parcelable{
    //        "detailId": "366409",
    public String id;
    public String menuId;


    public RdDetailNewID() {
    }

    protected RdDetailNewID(Parcel in) {
        menuId = in.readString();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RdDetailNewID> CREATOR = new Creator<RdDetailNewID>() {
        @Override
        public RdDetailNewID createFromParcel(Parcel in) {
            return new RdDetailNewID(in);
        }

        @Override
        public RdDetailNewID[] newArray(int size) {
            return new RdDetailNewID[size];
        }
    };
}
