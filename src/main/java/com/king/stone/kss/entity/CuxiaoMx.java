/*
 * Represents one promotion detail line tied to a Cuxiao through cxId, copied across components as
 * a Parcel and stored as a row. writeToParcel and the Parcel constructor handle the eleven fields
 * in the same order. getMGValues returns eleven values lined up with the eleven names in
 * sqlMGFields, including the row id.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * 促销明细（Cuxiao_mx 表），cxId 对应 Cuxiao.cxId。
 */
public class CuxiaoMx implements Parcelable {
    public Integer id;
    public Integer cxId;
    public Integer itemId;
    public String itemName;
    public String itemUnit;
    public Integer itemRate;
    public BigDecimal itemPrice;
    public BigDecimal oldPrice;
    public Integer itemType;
    public Integer yhType;
    public String tjData;

    public CuxiaoMx() {
    }

    protected CuxiaoMx(Parcel in) {
        // Nullable Integers go through readValue and the prices through readSerializable, so
        // absent values stay null after the round trip instead of turning into zero.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        cxId = (Integer) in.readValue(Integer.class.getClassLoader());
        itemId = (Integer) in.readValue(Integer.class.getClassLoader());
        itemName = in.readString();
        itemUnit = in.readString();
        itemRate = (Integer) in.readValue(Integer.class.getClassLoader());
        itemPrice = (BigDecimal) in.readSerializable();
        oldPrice = (BigDecimal) in.readSerializable();
        itemType = (Integer) in.readValue(Integer.class.getClassLoader());
        yhType = (Integer) in.readValue(Integer.class.getClassLoader());
        tjData = in.readString();
    }

    public static final Creator<CuxiaoMx> CREATOR = new Creator<CuxiaoMx>() {
        @Override
        public CuxiaoMx createFromParcel(Parcel in) {
            return new CuxiaoMx(in);
        }

        @Override
        public CuxiaoMx[] newArray(int size) {
            return new CuxiaoMx[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(cxId);
        dest.writeValue(itemId);
        dest.writeString(itemName);
        dest.writeString(itemUnit);
        dest.writeValue(itemRate);
        dest.writeSerializable(itemPrice);
        dest.writeSerializable(oldPrice);
        dest.writeValue(itemType);
        dest.writeValue(yhType);
        dest.writeString(tjData);
    }

    /**
     * Column names differ in case from the fields, such as YHType for yhType and TJData for
     * tjData, so pairing relies on position, not name.
     */
    public static String[] sqlMGFields = {
            "Id",
            "CxId",
            "ItemId",
            "ItemName",
            "ItemUnit",
            "ItemRate",
            "ItemPrice",
            "oldPrice",
            "ItemType",
            "YHType",
            "TJData"
    };

    public String[] getMGValues() {
        // Adding a column means adding its name to sqlMGFields and its value here at the same
        // index; otherwise every later value shifts into the wrong column.
        return new String[]{
                StringUtil.getValue(id),
                StringUtil.getValue(cxId),
                StringUtil.getValue(itemId),
                StringUtil.getValue(itemName),
                StringUtil.getValue(itemUnit),
                StringUtil.getValue(itemRate),
                StringUtil.getValue(itemPrice),
                StringUtil.getValue(oldPrice),
                StringUtil.getValue(itemType),
                StringUtil.getValue(yhType),
                StringUtil.getValue(tjData)
        };
    }
}
