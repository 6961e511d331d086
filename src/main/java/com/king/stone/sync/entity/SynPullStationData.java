/*
 * Wraps the station pull response from getSynPullStationInfo: a raw Gson object and a parsed
 * SynPullStationInfoBean. Only `sql` is written to a Parcel, so an instance rebuilt from a Parcel
 * has `json` set to null.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SynPullStationData implements Parcelable {

    public JsonObject json;

    public SynPullStationInfoBean sql;

    protected SynPullStationData(Parcel in) {
        // The class loader lets readParcelable locate the bean's CREATOR. The result is null when
        // writeParcelable was given a null `sql`.
        sql = in.readParcelable(SynPullStationInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sql, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SynPullStationData> CREATOR = new Creator<SynPullStationData>() {
        @Override
        public SynPullStationData createFromParcel(Parcel in) {
            return new SynPullStationData(in);
        }

        @Override
        public SynPullStationData[] newArray(int size) {
            return new SynPullStationData[size];
        }
    };
}
