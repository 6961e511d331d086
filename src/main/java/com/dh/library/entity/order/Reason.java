/*
 * Holds one reason code tagged with a type and carries it through a Parcel. sqlMGFields and
 * getMGValues form a parallel pair of names and string values for four of the fields.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class Reason implements Parcelable {
    /**
     * The name at index i goes with the value at index i of getMGValues, so both arrays must keep
     * four entries in the same order. rsId, delFlag and the two times are not listed.
     */
    public static String[] sqlMGFields = new String[]{
            "rs_code",
            "name",
            "rs_type",
            "vercode",
    };

    public long rsId; //* 主键
    public int rsCode; //* 原因代码
    public String name; //原因名称
    public String rsType; //原因类型 1:赠送 2:招待 3:退菜 4:改单 5:挂单 6:转台 7:订单优惠 8:换餐品 9:折扣 10:留单 11:退餐
    public int delFlag; //是否删除
    public int vercode; //版本号 服务端同步使用
    public String updateTime; //修改时间
    public String createTime; //创建时间


    public Reason() {
    }

    /**
     * Reads the eight fields in writeToParcel's order. The int and long fields carry no null
     * marker because they are primitives.
     */
    protected Reason(Parcel in) {
        rsId = in.readLong();
        rsCode = in.readInt();
        name = in.readString();
        rsType = in.readString();
        delFlag = in.readInt();
        vercode = in.readInt();
        updateTime = in.readString();
        createTime = in.readString();
    }

    /**
     * Each value goes through StringUtil.getValue. With rsCode 3 and vercode 7, the first and last
     * entries hold the converted 3 and 7, matching rs_code and vercode.
     */
    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(rsCode),
                StringUtil.getValue(name),
                StringUtil.getValue(rsType),
                StringUtil.getValue(vercode),
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rsId);
        dest.writeInt(rsCode);
        dest.writeString(name);
        dest.writeString(rsType);
        dest.writeInt(delFlag);
        dest.writeInt(vercode);
        dest.writeString(updateTime);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reason> CREATOR = new Creator<Reason>() {
        @Override
        public Reason createFromParcel(Parcel in) {
            return new Reason(in);
        }

        @Override
        public Reason[] newArray(int size) {
            return new Reason[size];
        }
    };
}
