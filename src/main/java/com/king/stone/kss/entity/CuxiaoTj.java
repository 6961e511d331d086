/*
 * Represents one gift item of a promotion, linked to Cuxiao through cxId, and moves it either
 * through a Parcel or into a database row. Both paths use the same seven fields in the same order,
 * and getMGValues answers sqlMGFields position by position, with id first and oldPrice last.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * 促销赠品（Cuxiao_tj 表），cxId 对应 Cuxiao.cxId。
 */
public class CuxiaoTj implements Parcelable {
    public Integer id;
    public Integer cxId;
    public Integer itemId;
    public String itemName;
    public String itemUnit;
    public Integer itemRate;
    public BigDecimal oldPrice;

    public CuxiaoTj() {
    }

    protected CuxiaoTj(Parcel in) {
        // readValue keeps a null id, promotion id, item id or rate as null; the old price is read
        // through the Serializable path for the same reason.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        cxId = (Integer) in.readValue(Integer.class.getClassLoader());
        itemId = (Integer) in.readValue(Integer.class.getClassLoader());
        itemName = in.readString();
        itemUnit = in.readString();
        itemRate = (Integer) in.readValue(Integer.class.getClassLoader());
        oldPrice = (BigDecimal) in.readSerializable();
    }

    public static final Creator<CuxiaoTj> CREATOR = new Creator<CuxiaoTj>() {
        @Override
        public CuxiaoTj createFromParcel(Parcel in) {
            return new CuxiaoTj(in);
        }

        @Override
        public CuxiaoTj[] newArray(int size) {
            return new CuxiaoTj[size];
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
        dest.writeSerializable(oldPrice);
    }

    public static String[] sqlMGFields = {
            "Id",
            "CxId",
            "ItemId",
            "ItemName",
            "ItemUnit",
            "ItemRate",
            "oldPrice"
    };

    public String[] getMGValues() {
        // Index 5, ItemRate, takes itemRate and index 6, oldPrice, takes oldPrice, so both arrays
        // must grow together.
        return new String[]{
                StringUtil.getValue(id),
                StringUtil.getValue(cxId),
                StringUtil.getValue(itemId),
                StringUtil.getValue(itemName),
                StringUtil.getValue(itemUnit),
                StringUtil.getValue(itemRate),
                StringUtil.getValue(oldPrice)
        };
    }
}
