/*
 * Holds the seven string payloads of the station pull, from tables through hsysUser, and parcels
 * them as plain strings in one fixed order. SynPullStationData nests it with writeParcelable and
 * readParcelable.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullStationInfoBean implements Parcelable {

    //桌台表
    public String tables;
    //当日结算
    public String dlStation;

    public String hsysUserRole;
    public String hsysRole;
    public String rdLog;
    public String hall;
    public String hsysUser;

    /**
     * Order here is tables, dlStation, hsysUserRole, hsysRole, rdLog, hall, hsysUser, matching
     * writeToParcel. Swapping any pair on only one side silently exchanges those two values.
     */
    protected SynPullStationInfoBean(Parcel in) {
        tables = in.readString();
        dlStation = in.readString();
        hsysUserRole = in.readString();
        hsysRole = in.readString();
        rdLog = in.readString();
        hall = in.readString();
        hsysUser = in.readString();
    }

    /**
     * readParcelable in SynPullStationData reaches this CREATOR through the class loader passed
     * there.
     */
    public static final Creator<SynPullStationInfoBean> CREATOR = new Creator<SynPullStationInfoBean>() {
        @Override
        public SynPullStationInfoBean createFromParcel(Parcel in) {
            return new SynPullStationInfoBean(in);
        }

        @Override
        public SynPullStationInfoBean[] newArray(int size) {
            return new SynPullStationInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tables);
        dest.writeString(dlStation);
        dest.writeString(hsysUserRole);
        dest.writeString(hsysRole);
        dest.writeString(rdLog);
        dest.writeString(hall);
        dest.writeString(hsysUser);
    }
}
