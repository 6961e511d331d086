/*
 * Holds one role record as six strings, passed between Android components as a Parcelable. For
 * storage, a static array of four column names and getMGValues' matching array of values are
 * paired by index. remark and ncode travel in the parcel but are not written to any column. The
 * constructor that reads a Parcel and writeToParcel must keep the same field order.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class HsysRole implements Parcelable {

    public String roleId;
    public String roleCode;
    public String name;
    public String remark;
    public String vercode;
    public String ncode;

    /**
     * Reads the six fields in the same order writeToParcel writes them; any reordering must be
     * made in both places.
     */
    protected HsysRole(Parcel in) {
        roleId = in.readString();
        roleCode = in.readString();
        name = in.readString();
        remark = in.readString();
        vercode = in.readString();
        ncode = in.readString();
    }

    public static final Creator<HsysRole> CREATOR = new Creator<HsysRole>() {
        @Override
        public HsysRole createFromParcel(Parcel in) {
            return new HsysRole(in);
        }

        @Override
        public HsysRole[] newArray(int size) {
            return new HsysRole[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleId);
        dest.writeString(roleCode);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeString(vercode);
        dest.writeString(ncode);
    }

    public HsysRole() {
    }

    /**
     * Names four columns; index i matches element i of getMGValues, so role_code pairs with
     * roleCode.
     */
    public static String[] sqlMGFields = {
            "role_id",
            "role_code",
            "name",
            "vercode"
    };

    /**
     * Returns roleId, roleCode, name and vercode, each passed through StringUtil.getValue, in
     * sqlMGFields order.
     */
    public String [] getMGValues(){
        String [] data = {
                StringUtil.getValue(roleId),
                StringUtil.getValue(roleCode),
                StringUtil.getValue(name),
                StringUtil.getValue(vercode)
        };
        return data;
    }
}
