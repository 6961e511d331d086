/*
 * Models a taste or cooking-method entry tied to a menu item, parceled between Android components
 * and exported for storage through getMGValues. sqlMGFields lists three columns (MenuId,
 * AnnotateTypeID, NoteId), and getMGValues returns menuId, annotateTypeId and noteId in that same
 * order. ID, num and LCT travel only in the parcel and in toString.
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * Description：  口味与做法实体
 */

public class DlCookMode implements Parcelable {

    public String ID;
    public String menuId;
    public String annotateTypeId;
    public String noteId;
    public int num;
    public String LCT;
    /**
     * 通用数据库字段
     */
    public static String[] sqlMGFields = new String[]{"MenuId", "AnnotateTypeID", "NoteId"};

    public DlCookMode() {
    }

    /**
     * Field order here matches writeToParcel: four strings, then num as an int, then LCT.
     */
    protected DlCookMode(Parcel in) {
        ID = in.readString();
        menuId = in.readString();
        annotateTypeId = in.readString();
        noteId = in.readString();
        num = in.readInt();
        LCT = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(menuId);
        dest.writeString(annotateTypeId);
        dest.writeString(noteId);
        dest.writeInt(num);
        dest.writeString(LCT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DlCookMode> CREATOR = new Creator<DlCookMode>() {
        @Override
        public DlCookMode createFromParcel(Parcel in) {
            return new DlCookMode(in);
        }

        @Override
        public DlCookMode[] newArray(int size) {
            return new DlCookMode[size];
        }
    };

    @Override
    public String toString() {
        return " ID='" + ID + '\'' +
                ", MenuId='" + menuId + '\'' +
                ", AnnotateTypeID='" + annotateTypeId + '\'' +
                ", NoteId='" + noteId + '\'' +
                ", Num='" + num + '\'' +
                ", LCT='" + LCT + '\'' +
                ' ';
    }

    /**
     * @return 通用数据库Values
     */
    public String[] getMGValues() {
        // Position i of this array belongs to sqlMGFields[i], so the two lists must change
        // together. Each value passes through StringUtil.getValue.
        return new String[]{
                StringUtil.getValue(menuId),
                StringUtil.getValue(annotateTypeId),
                StringUtil.getValue(noteId)
        };
    }
}
