/*
 * Holds one operation-log entry for an order (operator, dish, operation type and time, shop and
 * device, quantity and amount) and carries it across Android components through Parcel.
 * writeToParcel and the Parcel constructor share one field order: strings first, oType as a marker
 * byte plus an int, then quantity and amount serialized last.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 点餐模块 -- 操作记录
 */
public class ReLog implements Parcelable {

    public String menuName;
    /**
     * 操作人员
     */
    public String opMan;
    /**
     * 菜品ID
     */
    public String menuId;
    /**
     * 修改状态（操作类型ID）
     */
    public Integer oType;
    /**
     * 操作类型
     */
    public String opType;
    /**
     * 操作时间
     */
    public String opTime;
    /**
     * 备注
     */
    public String memo;
    public String qxMan;
    /**
     * 订单ID
     */
    public String shopOrderId;
    /**
     * 设备ID
     */
    public String posId;
    /**
     * 门店ID
     */
    public String locationId;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 修改时间
     */
    public String updateTime;


    public String menuUnit;
    /**
     * quantity and amount travel as Serializable at the very end of the parcel, after menuUnit.
     */
    public BigDecimal quantity;
    public BigDecimal amount;

    public ReLog() {

    }

    /**
     * Must read in the same order writeToParcel writes. For oType a leading 0 byte means null and
     * no int follows, so bytes 1 then 3 give oType=3.
     */
    protected ReLog(Parcel in) {
        menuName = in.readString();
        opMan = in.readString();
        menuId = in.readString();
        if (in.readByte() == 0) {
            oType = null;
        } else {
            oType = in.readInt();
        }
        opType = in.readString();
        opTime = in.readString();
        memo = in.readString();
        qxMan = in.readString();
        shopOrderId = in.readString();
        posId = in.readString();
        locationId = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        menuUnit = in.readString();
        quantity = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this field; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<ReLog> CREATOR = new Creator<ReLog>() {
        @Override
        public ReLog createFromParcel(Parcel in) {
            return new ReLog(in);
        }

        @Override
        public ReLog[] newArray(int size) {
            return new ReLog[size];
        }
    };

    /**
     * Strings need no marker because writeString accepts null. Only oType, the one nullable
     * Integer, gets a presence byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(menuName);
        dest.writeString(opMan);
        dest.writeString(menuId);
        if (oType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(oType);
        }
        dest.writeString(opType);
        dest.writeString(opTime);
        dest.writeString(memo);
        dest.writeString(qxMan);
        dest.writeString(shopOrderId);
        dest.writeString(posId);
        dest.writeString(locationId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(menuUnit);
        dest.writeSerializable(quantity);
        dest.writeSerializable(amount);
    }
}
