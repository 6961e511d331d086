/*
 * Carries two strings, payway then payoff, through a Parcel. The protected constructor behind
 * CREATOR reads them in the order writeToParcel writes them.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullPayInfoBean implements Parcelable {
    public String payway;
    public String payoff;

    /**
     * Swapping these two reads would exchange payway and payoff without any error, since both are
     * plain strings.
     */
    protected SynPullPayInfoBean(Parcel in) {
        payway = in.readString();
        payoff = in.readString();
    }

    public static final Creator<SynPullPayInfoBean> CREATOR = new Creator<SynPullPayInfoBean>() {
        @Override
        public SynPullPayInfoBean createFromParcel(Parcel in) {
            return new SynPullPayInfoBean(in);
        }

        @Override
        public SynPullPayInfoBean[] newArray(int size) {
            return new SynPullPayInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payway);
        dest.writeString(payoff);
    }
}
