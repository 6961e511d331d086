/*
 * Wraps a SynPullRdOrderInfoBean under sql together with a Gson JsonObject under json. Only sql is
 * put into or taken from a Parcel.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SynPullReOrderData implements Parcelable {
    public SynPullRdOrderInfoBean sql;
    /**
     * Never parcelled, so an instance rebuilt through CREATOR has json null.
     */
    public JsonObject json;

    /**
     * The only declared constructor. It reads sql with readParcelable, which returns null if null
     * was written.
     */
    protected SynPullReOrderData(Parcel in) {
        sql = in.readParcelable(SynPullRdOrderInfoBean.class.getClassLoader());
    }

    public static final Creator<SynPullReOrderData> CREATOR = new Creator<SynPullReOrderData>() {
        @Override
        public SynPullReOrderData createFromParcel(Parcel in) {
            return new SynPullReOrderData(in);
        }

        @Override
        public SynPullReOrderData[] newArray(int size) {
            return new SynPullReOrderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sql, flags);
    }
}
