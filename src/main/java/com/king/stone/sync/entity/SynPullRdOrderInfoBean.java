/*
 * Carries five strings through a Parcel in the order rdDetailCancel, rdDetailMore, rdOrder,
 * rdDetail, rdOrderMore. writeToParcel writes them and the protected constructor behind CREATOR
 * reads them. The order matches the field declarations, and toString prints the fields in that
 * order too.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullRdOrderInfoBean implements Parcelable {
    public String rdDetailCancel;
    public String rdDetailMore;
    public String rdOrder;
    public String rdDetail;
    public String rdOrderMore;

    /**
     * Reading in any order other than the one writeToParcel uses would put, for example, rdOrder's
     * value into rdDetailMore without error.
     */
    protected SynPullRdOrderInfoBean(Parcel in) {
        rdDetailCancel = in.readString();
        rdDetailMore = in.readString();
        rdOrder = in.readString();
        rdDetail = in.readString();
        rdOrderMore = in.readString();
    }

    public static final Creator<SynPullRdOrderInfoBean> CREATOR = new Creator<SynPullRdOrderInfoBean>() {
        @Override
        public SynPullRdOrderInfoBean createFromParcel(Parcel in) {
            return new SynPullRdOrderInfoBean(in);
        }

        @Override
        public SynPullRdOrderInfoBean[] newArray(int size) {
            return new SynPullRdOrderInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null markers and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rdDetailCancel);
        dest.writeString(rdDetailMore);
        dest.writeString(rdOrder);
        dest.writeString(rdDetail);
        dest.writeString(rdOrderMore);
    }

    /**
     * Wraps each value in quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "SynPullRdOrderInfoBean{" +
                "rdDetailCancel='" + rdDetailCancel + '\'' +
                ", rdDetailMore='" + rdDetailMore + '\'' +
                ", rdOrder='" + rdOrder + '\'' +
                ", rdDetail='" + rdDetail + '\'' +
                ", rdOrderMore='" + rdOrderMore + '\'' +
                '}';
    }
}
