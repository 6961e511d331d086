/*
 * Pairs a SynPullPayInfoBean under sql with a Gson JsonObject under json, and sends only sql
 * through a Parcel.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SynPullPayData implements Parcelable {
    public SynPullPayInfoBean sql;
    /**
     * Skipped by both writeToParcel and the constructor, so it is null on any instance rebuilt
     * from a Parcel.
     */
    public JsonObject json;

    protected SynPullPayData(Parcel in) {
        sql = in.readParcelable(SynPullPayInfoBean.class.getClassLoader());
    }

    public static final Creator<SynPullPayData> CREATOR = new Creator<SynPullPayData>() {
        @Override
        public SynPullPayData createFromParcel(Parcel in) {
            return new SynPullPayData(in);
        }

        @Override
        public SynPullPayData[] newArray(int size) {
            return new SynPullPayData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the bean's class name before its data so that readParcelable can rebuild it. A
        // null sql comes back as null.
        dest.writeParcelable(sql, flags);
    }
}
