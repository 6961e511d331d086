/*
 * Holds twelve string fields and moves them through a Parcel. writeToParcel writes them in
 * declaration order, and the protected constructor, used by CREATOR, reads them back in the same
 * order. There is no readFromParcel or toString, so the constructor path is the one way to rebuild
 * an instance.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullMenuInfoBean implements Parcelable {
    //菜式（单位从表、规格从表、加料从表）、加料类型、加料、分类、菜式、色划单
    public String dlCookMode;//菜式
    public String unit;//单位从表
    public String mlst;//规格从表
    public String stca;//加料从表
    public String dladdonsfee;//加料费
    public String annotate;//加料
    public String annotateType;//加料类型
    public String renew;//色画单
    public String category;//分类
    public String menu;//菜式
    public String Msbumi;//色画单分单打印部门
    public String revers;

    /**
     * Each read takes the next string in the order written below. A new field must be added at the
     * same position in both methods.
     */
    protected SynPullMenuInfoBean(Parcel in) {
        dlCookMode = in.readString();
        unit = in.readString();
        mlst = in.readString();
        stca = in.readString();
        dladdonsfee = in.readString();
        annotate = in.readString();
        annotateType = in.readString();
        renew = in.readString();
        category = in.readString();
        menu = in.readString();
        Msbumi = in.readString();
        revers = in.readString();
    }

    public static final Creator<SynPullMenuInfoBean> CREATOR = new Creator<SynPullMenuInfoBean>() {
        @Override
        public SynPullMenuInfoBean createFromParcel(Parcel in) {
            return new SynPullMenuInfoBean(in);
        }

        @Override
        public SynPullMenuInfoBean[] newArray(int size) {
            return new SynPullMenuInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dlCookMode);
        parcel.writeString(unit);
        parcel.writeString(mlst);
        parcel.writeString(stca);
        parcel.writeString(dladdonsfee);
        parcel.writeString(annotate);
        parcel.writeString(annotateType);
        parcel.writeString(renew);
        parcel.writeString(category);
        parcel.writeString(menu);
        parcel.writeString(Msbumi);
        parcel.writeString(revers);
    }
}
