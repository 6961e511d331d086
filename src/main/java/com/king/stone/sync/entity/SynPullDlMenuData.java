/*
 * Wraps a SynPullMenuInfoBean under sql together with a Gson JsonObject under json, but only sql
 * goes into a Parcel.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SynPullDlMenuData implements Parcelable {

    public SynPullMenuInfoBean sql;
    /**
     * Neither written by writeToParcel nor read by the constructor, so an instance rebuilt from a
     * Parcel has json null.
     */
    public JsonObject json;

    protected SynPullDlMenuData(Parcel in) {
        // readParcelable reads the class name stored by writeParcelable, and a null sql comes back
        // as null.
        sql = in.readParcelable(SynPullMenuInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sql, flags);
    }

    public static final Creator<SynPullDlMenuData> CREATOR = new Creator<SynPullDlMenuData>() {
        @Override
        public SynPullDlMenuData createFromParcel(Parcel in) {
            return new SynPullDlMenuData(in);
        }

        @Override
        public SynPullDlMenuData[] newArray(int size) {
            return new SynPullDlMenuData[size];
        }
    };
}
