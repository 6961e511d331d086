/*
 * Links one role id to one operation id as a two-string record. It can be parcelled, or written as
 * two columns whose values come from getMGValues in the same index order.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class HsysRoleOperate implements Parcelable {

    /**
     * Reads roleId and then opId, matching the order writeToParcel writes them.
     */
    protected HsysRoleOperate(Parcel in) {
        roleId = in.readString();
        opId = in.readString();
    }

    public static final Creator<HsysRoleOperate> CREATOR = new Creator<HsysRoleOperate>() {
        @Override
        public HsysRoleOperate createFromParcel(Parcel in) {
            return new HsysRoleOperate(in);
        }

        @Override
        public HsysRoleOperate[] newArray(int size) {
            return new HsysRoleOperate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(roleId);
        parcel.writeString(opId);
    }

    public String roleId;
    public String opId;

    /**
     * <p class="chinese">初始化.</p>
     */
    public HsysRoleOperate() {
    }

    /**
     * Index-aligned with getMGValues: role_id gets roleId and op_id gets opId.
     */
    public static String[] sqlMGFields = {
            "role_id",
            "op_id"
    };

    public String [] getMGValues(){
        String [] data = {
                StringUtil.getValue(roleId),
                StringUtil.getValue(opId)
        };
        return data;
    }
}
