/*
 * Holds one operation record as six strings. It can travel between Android components as a
 * Parcelable, and it can also be turned into a column-name array and a matching value array for
 * storage. The constructor that reads a Parcel must consume the fields in the same order that
 * writeToParcel writes them. sqlMGFields and getMGValues must stay index-aligned.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * Hsys_operate
 */
public class HsysOperate implements Parcelable {

    public String opId;
    public String ncode;
    public String name;
    public String checkName;
    public String remark;
    public String vercode;

    /**
     * Create a new HsysOperate object.
     */
    public HsysOperate() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected HsysOperate(Parcel in) {
        opId = in.readString();
        ncode = in.readString();
        name = in.readString();
        checkName = in.readString();
        remark = in.readString();
        vercode = in.readString();
    }

    public static final Creator<HsysOperate> CREATOR = new Creator<HsysOperate>() {
        @Override
        public HsysOperate createFromParcel(Parcel in) {
            return new HsysOperate(in);
        }

        @Override
        public HsysOperate[] newArray(int size) {
            return new HsysOperate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(opId);
        parcel.writeString(ncode);
        parcel.writeString(name);
        parcel.writeString(checkName);
        parcel.writeString(remark);
        parcel.writeString(vercode);
    }

    /**
     * Lists five column names, each paired by index with getMGValues. remark is carried through
     * the parcel but has no column here.
     */
    public static String[] sqlMGFields = {
            "op_id",
            "ncode",
            "name",
            "check_name",
            "vercode"
    };

    /**
     * Returns the five values in sqlMGFields order, each passed through StringUtil.getValue, so
     * index 3 holds checkName for column check_name.
     */
    public String [] getMGValues(){
        String [] data = {
                StringUtil.getValue(opId),
                StringUtil.getValue(ncode),
                StringUtil.getValue(name),
                StringUtil.getValue(checkName),
                StringUtil.getValue(vercode)
        };
        return data;
    }
}
