/*
 * Holds five string fields and carries them through a Parcel in one fixed order. writeToParcel
 * writes them, and either the protected constructor (through CREATOR, giving a new instance) or
 * readFromParcel (refilling an existing one) reads them back.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullMemberInfoBean implements Parcelable {
    public String bas_member;
    public String bas_member_type;
    public String bas_point_cfg;
    public String bas_member_balance_log;
    public String bas_point_log;

    /**
     * The order here, in readFromParcel and in writeToParcel must be the same. Changing one alone
     * assigns every later value to the wrong field.
     */
    protected SynPullMemberInfoBean(Parcel in) {
        bas_member = in.readString();
        bas_member_type = in.readString();
        bas_point_cfg = in.readString();
        bas_member_balance_log = in.readString();
        bas_point_log = in.readString();
    }

    public static final Creator<SynPullMemberInfoBean> CREATOR = new Creator<SynPullMemberInfoBean>() {
        @Override
        public SynPullMemberInfoBean createFromParcel(Parcel in) {
            return new SynPullMemberInfoBean(in);
        }

        @Override
        public SynPullMemberInfoBean[] newArray(int size) {
            return new SynPullMemberInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bas_member);
        dest.writeString(bas_member_type);
        dest.writeString(bas_point_cfg);
        dest.writeString(bas_member_balance_log);
        dest.writeString(bas_point_log);
    }

    /**
     * Overwrites all five fields of this instance. It reads exactly five strings, so the parcel
     * must be positioned at data written by writeToParcel.
     */
    public void readFromParcel(Parcel dest) {
        bas_member = dest.readString();
        bas_member_type = dest.readString();
        bas_point_cfg = dest.readString();
        bas_member_balance_log = dest.readString();
        bas_point_log = dest.readString();

    }

    /**
     * Builds a debug string with each value in quotes; null fields show as 'null'.
     */
    @Override
    public String toString() {
        return "SynPullMemberInfoBean{" +
                "bas_member='" + bas_member + '\'' +
                ", bas_member_type='" + bas_member_type + '\'' +
                ", bas_point_cfg='" + bas_point_cfg + '\'' +
                ", bas_member_balance_log='" + bas_member_balance_log + '\'' +
                ", bas_point_log='" + bas_point_log + '\'' +
                '}';
    }
}
