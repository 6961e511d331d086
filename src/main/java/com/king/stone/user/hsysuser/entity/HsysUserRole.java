/*
 * Links one user id to one role id as a two-string record. It can be parcelled, or written as two
 * columns whose values getMGValues returns in the same index order as sqlMGFields.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class HsysUserRole implements Parcelable {

    public String userId;
    public String roleId;

    public HsysUserRole() {
    }

    /**
     * Reads userId and then roleId, the order in which writeToParcel writes them.
     */
    protected HsysUserRole(Parcel in) {
        userId = in.readString();
        roleId = in.readString();
    }

    public static final Creator<HsysUserRole> CREATOR = new Creator<HsysUserRole>() {
        @Override
        public HsysUserRole createFromParcel(Parcel in) {
            return new HsysUserRole(in);
        }

        @Override
        public HsysUserRole[] newArray(int size) {
            return new HsysUserRole[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(roleId);
    }

    /**
     * role_id is at index 1 here and in getMGValues; the two arrays must stay aligned.
     */
    public static String[] sqlMGFields = {
            "user_id",
            "role_id"
    };

    public String [] getMGValues(){
        String [] data = {
                StringUtil.getValue(userId),
                StringUtil.getValue(roleId)
        };
        return data;
    }
}
