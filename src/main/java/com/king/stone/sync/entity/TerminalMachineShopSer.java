/*
 * Describes one entry of TerminalMachineData.sers, with string and int fields interleaved. Because
 * the types alternate, constructor and writeToParcel must keep both the order and the read or
 * write type of each field identical.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalMachineShopSer implements Parcelable {

    /**
     * 签约商户id
     */
    public String url;

    /**
     * 　签约商户注册类型 0 试用商家 1 签约商家 2 免费商家
     */
    public int regType;

    /**
     * 　签约商户
     */
    public String regName;

    /**
     * 　签约到期时间 yyyy-mm-dd HH:mm
     */
    public String expireTime;

    /**
     * 　生成当前数据的时间
     */
    public String tempTime;

    /**
     * 　签约商户的状态
     */
    public int status;

    /**
     * 　签约是否到期
     */
    public int isExpire;

    /**
     * Sequence is String, int, String, String, String, int, int (url, regType, regName,
     * expireTime, tempTime, status, isExpire). Moving one field shifts every field after it.
     */
    protected TerminalMachineShopSer(Parcel in) {
        url = in.readString();
        regType = in.readInt();
        regName = in.readString();
        expireTime = in.readString();
        tempTime = in.readString();
        status = in.readInt();
        isExpire = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(regType);
        dest.writeString(regName);
        dest.writeString(expireTime);
        dest.writeString(tempTime);
        dest.writeInt(status);
        dest.writeInt(isExpire);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by TerminalMachineData through createTypedArray to rebuild each array element.
     */
    public static final Creator<TerminalMachineShopSer> CREATOR = new Creator<TerminalMachineShopSer>() {
        @Override
        public TerminalMachineShopSer createFromParcel(Parcel in) {
            return new TerminalMachineShopSer(in);
        }

        @Override
        public TerminalMachineShopSer[] newArray(int size) {
            return new TerminalMachineShopSer[size];
        }
    };
}
