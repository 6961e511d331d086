/*
 * Plain entity for an operator account: identity, permission and role arrays, store and management
 * fields, and login times. It implements Parcelable so it can travel in an Intent or Bundle. The
 * Parcel constructor and writeToParcel must list the fields in exactly the same order with
 * matching types, because a Parcel stores no field names.
 */
package com.king.stone.user.receiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title: Receiver.java
 * <p>
 * Description: 操作员实体<p>
 * <p>
 */

public class Receiver implements Parcelable {

    /**
     *  id
     */
    public int userId;

    /**
     * 权限列表
     */
    public String forces[];

    /**
     * 角色列表
     */
    public String roles[];

    /**
     * 领用端编码
     */
    public String employeeCode;
    /**
     * 员工姓名
     */
    public String employeeName;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 所在店铺编码
     */
    public String restCode;

    /**
     * 所在店铺名称
     */
    public String restName;

    /**
     * 所在店铺类型, 1.购物 2.租物 3.租赁
     */
    public int restType;

    /**
     * 上次修改密码时间
     */
    public long lastModifyPasswordTime;

    /**
     * 店铺管理
     */
    public String manageRests;

    /**
     * 柜组管理
     */
    public String manageStations;

    /**
     *  方式权限
     */
    public int sid;

    /**
     * 登录时间
     */
    public String loginTime;

    /**
     * 上次登录时间
     */
    public String lastLoginTime;

    /**
     * 数据权限区间，见common.dataArea 数据写入过程中需要加入数据权限写入
     */
    public String dataArea;

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<Receiver> CREATOR = new Creator<Receiver>() {
        @Override
        public Receiver createFromParcel(Parcel in) {
            return new Receiver(in);
        }

        @Override
        public Receiver[] newArray(int size) {
            return new Receiver[size];
        }
    };

    // Parcelable
    protected Receiver(Parcel in) {
        // Reads follow writeToParcel field for field. For example, restType is the tenth value and
        // is read with readInt, so reordering or retyping one side alone shifts every later field.
        // createStringArray returns null when a null array was written.
        dataArea = in.readString();
        employeeCode = in.readString();
        employeeName = in.readString();
        forces = in.createStringArray();
        lastModifyPasswordTime = in.readLong();
        manageRests = in.readString();
        manageStations = in.readString();
        restCode = in.readString();
        restName = in.readString();
        restType = in.readInt();
        roles = in.createStringArray();
        sid=in.readInt();
        userId = in.readInt();
        userName = in.readString();
        loginTime = in.readString();
        lastLoginTime = in.readString();
    }

    /**
     * No-argument constructor for building an instance directly; every field starts as null or 0.
     */
    public Receiver() {
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used. Both arrays are written with writeStringArray, which also accepts
        // null.
        dest.writeString(dataArea);
        dest.writeString(employeeCode);
        dest.writeString(employeeName);
        dest.writeStringArray(forces);
        dest.writeLong(lastModifyPasswordTime);
        dest.writeString(manageRests);
        dest.writeString(manageStations);
        dest.writeString(restCode);
        dest.writeString(restName);
        dest.writeInt(restType);
        dest.writeStringArray(roles);
        dest.writeInt(sid);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(loginTime);
        dest.writeString(lastLoginTime);


    }
}
