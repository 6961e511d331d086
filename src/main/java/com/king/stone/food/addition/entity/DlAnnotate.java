/*
 * An annotation row that can be parceled and also turned into column names and values for storage.
 * sqlMGFields lists seven column names, and getMGValues returns seven values in the same
 * positions, from ID with annoId through PrintID with printId, so index i of one belongs to index
 * i of the other. LCT is parceled but appears in neither array.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * Description：  备注实体（DlAnnotate 表的一行）
 */

public class DlAnnotate implements Parcelable {

    public String annoId;
    public String name;
    public String annotateTypeId;
    public String CategoryID;
    public String aType;
    public String aValue;
    public String printId;
    public String LCT;
    /**
     * 通用数据库字段
     */
    public static String[] sqlMGFields = new String[]{"ID", "name", "AnnotateTypeID", "CategoryID", "aType", "aValue", "PrintID"};

    public DlAnnotate() {
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them, with LCT last.
     */
    protected DlAnnotate(Parcel in) {
        annoId = in.readString();
        name = in.readString();
        annotateTypeId = in.readString();
        CategoryID = in.readString();
        aType = in.readString();
        aValue = in.readString();
        printId = in.readString();
        LCT = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format that the Parcel constructor reads back.
        dest.writeString(annoId);
        dest.writeString(name);
        dest.writeString(annotateTypeId);
        dest.writeString(CategoryID);
        dest.writeString(aType);
        dest.writeString(aValue);
        dest.writeString(printId);
        dest.writeString(LCT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DlAnnotate> CREATOR = new Creator<DlAnnotate>() {
        @Override
        public DlAnnotate createFromParcel(Parcel in) {
            return new DlAnnotate(in);
        }

        @Override
        public DlAnnotate[] newArray(int size) {
            return new DlAnnotate[size];
        }
    };

    /**
     * @return 通用数据库Values
     */
    public String[] getMGValues() {
        // Each field passes through StringUtil.getValue before it is returned. Reordering these
        // entries without reordering sqlMGFields would store values under the wrong columns, for
        // example name under AnnotateTypeID.
        return new String[]{
                StringUtil.getValue(annoId),
                StringUtil.getValue(name),
                StringUtil.getValue(annotateTypeId),
                StringUtil.getValue(CategoryID),
                StringUtil.getValue(aType),
                StringUtil.getValue(aValue),
                StringUtil.getValue(printId)
        };
    }
}
