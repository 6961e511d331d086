/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so the two stay in step and a round trip yields an empty instance. Any added field
 * needs a matching write and read.
 */
package com.king.stone.launch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 终端注册返回的接口信息（RegisterData.kingApi），本程序不读取其内容。
 */
public class KingApi implements Parcelable {

    protected KingApi(Parcel in) {
    }

    public static final Creator<KingApi> CREATOR = new Creator<KingApi>() {
        @Override
        public KingApi createFromParcel(Parcel in) {
            return new KingApi(in);
        }

        @Override
        public KingApi[] newArray(int size) {
            return new KingApi[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
