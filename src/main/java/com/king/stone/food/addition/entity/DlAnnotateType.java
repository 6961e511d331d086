/*
 * Holds one annotate-type row and moves it two ways: through an Android Parcel between components,
 * and into the database as a column list. getMGValues returns its values in the same positions as
 * sqlMGFields, so ID pairs with typeId and Name pairs with name.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * Description：  备注类型实体（DlAnnotateType 表的一行）
 */

public class DlAnnotateType implements Parcelable {

    public String typeId;
    public String name;
    /**
     * Travels in the Parcel but has no entry in sqlMGFields, so getMGValues never writes it.
     */
    public String LCT;
    /**
     * 通用数据库字段
     */
    public static String[] sqlMGFields = new String[]{"ID", "Name"};

    public DlAnnotateType() {
    }

    protected DlAnnotateType(Parcel in) {
        // Reads must follow writeToParcel's order of typeId, name, LCT; reordering only one side
        // shifts each value into the wrong field.
        typeId = in.readString();
        name = in.readString();
        LCT = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeId);
        dest.writeString(name);
        dest.writeString(LCT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DlAnnotateType> CREATOR = new Creator<DlAnnotateType>() {
        @Override
        public DlAnnotateType createFromParcel(Parcel in) {
            return new DlAnnotateType(in);
        }

        @Override
        public DlAnnotateType[] newArray(int size) {
            return new DlAnnotateType[size];
        }
    };

    /**
     * @return 通用数据库Values
     */
    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(typeId),
                StringUtil.getValue(name)
        };
    }
}
