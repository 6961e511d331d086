/*
 * Represents one combo-detail option row, carried as a Parcel and written to the database as a
 * string array. The Parcel constructor must read the thirteen values in exactly the order
 * writeToParcel writes them. Mlst nests lists of these objects inside its own parcel, so changing
 * this order also changes what Mlst reads back.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * Description：  套餐明细实体（DlMsbumi 表的一行）：套餐 MSID 的规格 MSUN 下，
 * 组 MSMI / 分类 MSMU 可选的子菜 MSSMI
 */

public class DlMsbumi implements Parcelable {

    /**
     * Parceled but left out of sqlMGFields and getMGValues, as LCT is, so database writes carry
     * ten columns from MSID to sortNo.
     */
    public String ID;
    public String MSID;
    public String MSUN;
    public String MSMI;
    public String MSMU;
    public String MSSMI;
    public String MSSMU;
    public String MSSMN;
    public BigDecimal addPrice;
    public Integer isDefault;
    public Integer sortNo;
    public String LCT;
    /**
     * 子菜名称（取自 DlMenu，不入库）
     */
    public String msbumiName;
    /**
     * 通用数据库字段
     */
    public static String[] sqlMGFields = new String[]{"MSID", "MSUN", "MSMI", "MSMU", "MSSMI", "MSSMU", "MSSMN",
            "addPrice", "isDefault", "sortNo"};

    public DlMsbumi() {
    }

    protected DlMsbumi(Parcel in) {
        ID = in.readString();
        MSID = in.readString();
        MSUN = in.readString();
        MSMI = in.readString();
        MSMU = in.readString();
        MSSMI = in.readString();
        MSSMU = in.readString();
        MSSMN = in.readString();
        // The amount goes through the Serializable path and the Integers through readValue, so a
        // null price, default flag or sort number stays null after the round trip instead of
        // becoming zero.
        addPrice = (BigDecimal) in.readSerializable();
        isDefault = (Integer) in.readValue(Integer.class.getClassLoader());
        sortNo = (Integer) in.readValue(Integer.class.getClassLoader());
        LCT = in.readString();
        // Read last to match writeToParcel, which writes the display name after LCT even though it
        // is never stored.
        msbumiName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(MSID);
        dest.writeString(MSUN);
        dest.writeString(MSMI);
        dest.writeString(MSMU);
        dest.writeString(MSSMI);
        dest.writeString(MSSMU);
        dest.writeString(MSSMN);
        dest.writeSerializable(addPrice);
        dest.writeValue(isDefault);
        dest.writeValue(sortNo);
        dest.writeString(LCT);
        dest.writeString(msbumiName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DlMsbumi> CREATOR = new Creator<DlMsbumi>() {
        @Override
        public DlMsbumi createFromParcel(Parcel in) {
            return new DlMsbumi(in);
        }

        @Override
        public DlMsbumi[] newArray(int size) {
            return new DlMsbumi[size];
        }
    };

    /**
     * @return 通用数据库Values
     */
    public String[] getMGValues() {
        // The amount is formatted with getDecimalStrValue and the other values with getValue; the
        // tenth value, sortNo, pairs with the tenth field name.
        return new String[]{
                StringUtil.getValue(MSID),
                StringUtil.getValue(MSUN),
                StringUtil.getValue(MSMI),
                StringUtil.getValue(MSMU),
                StringUtil.getValue(MSSMI),
                StringUtil.getValue(MSSMU),
                StringUtil.getValue(MSSMN),
                StringUtil.getDecimalStrValue(addPrice),
                StringUtil.getValue(isDefault),
                StringUtil.getValue(sortNo)
        };
    }
}
