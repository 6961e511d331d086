/*
 * Holds one table record of an order (who opened it, guest count, live and order status, and a
 * source and target table and order) and writes it to an Android Parcel. The Parcel constructor
 * reads back exactly the sequence writeToParcel produces, in declared field order. Each nullable
 * Integer is a presence byte followed by an int only when present, and each String is written
 * directly. toString renders the fields as camelCase key=value text.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点餐 -- 台桌记录
 */
public class ReODBA implements Parcelable {

    /**
     * 自动生成
     */
    public Integer id;

    /**
     * 门店ID
     */
    public String locationId;

    /**
     * 增加份数
     */
    public Integer addNum;

    /**
     * 开台人员
     */
    public String openId;

    /**
     * 就餐人数
     */
    public Integer peopleNum;

    /**
     * 此台卓是否存活 0：开台 1：结束
     */
    public Integer islive;

    /**
     * 订单状态（0：点单，1：支付，2：待支付，4：预付已点单待付款）
     */
    public Integer orderStatus;

    /**
     * 订单类型（0：进店，1：外卖，3：预订）
     */
    public Integer oType;

    /**
     * 操作名称
     */

    public String actName;

    /**
     * 源桌号
     */
    public Integer srcTable;

    /**
     * 源桌名
     */
    public String srcTableName;

    /**
     * 源订单ID
     */
    public String srcOrderId;

    /**
     * 目的桌
     */
    public Integer tarTable;

    /**
     * 目的桌名
     */
    public String tarTableName;
    /**
     * 目的订单ID
     */
    public String tarOrderId;

    /**
     * 设备ID
     */
    public String posId;

    /**
     * 备注
     */
    public String memo;

    /**
     * 创建时间
     */

    public String createTime;

    /**
     * 修改时间
     */
    public String updateTime;

    /**
     * Leaves every field null; callers assign the public fields directly.
     */
    public ReODBA() {
    }

    /**
     * A leading byte of 0 sets the Integer to null and reads no int; any other value reads the
     * int. For example, peopleNum=4 is stored as bytes 1 then 4, while null is a lone 0. Adding a
     * field means adding it at the same position here and in writeToParcel, or all later fields
     * shift.
     */
    protected ReODBA(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        locationId = in.readString();
        if (in.readByte() == 0) {
            addNum = null;
        } else {
            addNum = in.readInt();
        }
        openId = in.readString();
        if (in.readByte() == 0) {
            peopleNum = null;
        } else {
            peopleNum = in.readInt();
        }

        if (in.readByte() == 0) {
            islive = null;
        } else {
            islive = in.readInt();
        }

        if (in.readByte() == 0) {
            orderStatus = null;
        } else {
            orderStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            oType = null;
        } else {
            oType = in.readInt();
        }

        // actName sits between oType and srcTable here, matching the write order.
        actName = in.readString();

        if (in.readByte() == 0) {
            srcTable = null;
        } else {
            srcTable = in.readInt();
        }


        srcTableName = in.readString();
        srcOrderId = in.readString();

        if (in.readByte() == 0) {
            tarTable = null;
        } else {
            tarTable = in.readInt();
        }

        tarTableName = in.readString();
        tarOrderId = in.readString();

        posId = in.readString();
        memo = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
    }


    /**
     * Mirrors the constructor step by step. readString and writeString handle null themselves, so
     * only the Integer fields need marker bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }

        dest.writeString(locationId);

        if (addNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(addNum);
        }

        dest.writeString(openId);

        if (peopleNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(peopleNum);
        }

        if (islive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(islive);
        }

        if (orderStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderStatus);
        }

        if (oType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(oType);
        }

        dest.writeString(actName);

        if (srcTable == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(srcTable);
        }


        dest.writeString(srcTableName);
        dest.writeString(srcOrderId);

        if (tarTable == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tarTable);
        }
        dest.writeString(tarTableName);
        dest.writeString(tarOrderId);

        dest.writeString(posId);
        dest.writeString(memo);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }

    /**
     * Returns 0 because the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Starts with a space and wraps id and most strings in single quotes, while openId and the
     * numeric fields are unquoted; null values print as the text null.
     */
    @Override
    public String toString() {
        return " id='" + id + '\'' +
                ", locationId='" + locationId + '\'' +
                ", addNum=" + addNum +
                ", openId=" + openId +
                ", peopleNum=" + peopleNum +
                ", islive=" + islive +
                ", orderStatus=" + orderStatus +
                ", oType=" + oType +
                ", actName='" + actName + '\'' +
                ", srcTable=" + srcTable +
                ", srcTableName='" + srcTableName + '\'' +
                ", srcOrderId='" + srcOrderId + '\'' +
                ", tarTable=" + tarTable +
                ", tarTableName='" + tarTableName + '\'' +
                ", tarOrderId='" + tarOrderId + '\'' +
                ", posId='" + posId + '\'' +
                ", memo='" + memo + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'';
    }
}
