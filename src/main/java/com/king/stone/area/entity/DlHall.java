/*
 * Describes one hall of a shop, with its color settings and tables, as a Parcelable for passing
 * between Android components. It also supplies value arrays for a store keyed by ID and SID. The
 * string fields are written first, then color, then the table array, and the Parcel constructor
 * reads them back in that order. getMGValues and getPrimaryKeyValues build arrays whose positions
 * line up with sqlMGFields and PRIMARY_KEYS.
 */
package com.king.stone.area.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.StringUtil;

public class DlHall implements Parcelable {
    //ID, SID, Name, RecordUpdated
    public static String PRIMARY_KEY = "ID";
    public static String[] PRIMARY_KEYS = {"ID", "SID"};
    /**
     * Column order here must match the value order returned by getMGValues, which fills the SID
     * slot from its shopId argument rather than from the SID field.
     */
    public static String[] sqlMGFields = {"ID", "SID", "Name", "RecordUpdated"};
    public String hallId;//ID
    public String SID;//商铺ID
    public String name;//Name
    public String nameEnglish;//Name_English暂用
    public String printId;//PrintID暂用
    public String isPriCostOrder;//IsPriCostOrder暂用
    public String cPrintId;//C_PrintID暂用
    public String recordUpdated;// 自动更新位
    public String LCT;// 厅台锁定编辑（本地缓存）

    //颜色属性表
    public TableColor color;
    //桌台号
    public DlTable[] tableList;

    public DlHall() {
    }

    protected DlHall(Parcel in) {
        hallId = in.readString();
        SID = in.readString();
        name = in.readString();
        nameEnglish = in.readString();
        printId = in.readString();
        isPriCostOrder = in.readString();
        cPrintId = in.readString();
        recordUpdated = in.readString();
        LCT = in.readString();
        // writeParcelable stores a marker for a null color, so color can come back null. Likewise,
        // createTypedArray returns null when a null array was written.
        color = in.readParcelable(TableColor.class.getClassLoader());
        tableList = in.createTypedArray(DlTable.CREATOR);
    }

    public static final Creator<DlHall> CREATOR = new Creator<DlHall>() {
        @Override
        public DlHall createFromParcel(Parcel in) {
            return new DlHall(in);
        }

        @Override
        public DlHall[] newArray(int size) {
            return new DlHall[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hallId);
        dest.writeString(SID);
        dest.writeString(name);
        dest.writeString(nameEnglish);
        dest.writeString(printId);
        dest.writeString(isPriCostOrder);
        dest.writeString(cPrintId);
        dest.writeString(recordUpdated);
        dest.writeString(LCT);
        dest.writeParcelable(color, flags);
        dest.writeTypedArray(tableList, flags);
    }

    public String[] getMGValues(String shopId) {
        return new String[]{
                StringUtil.getValue(hallId),
                StringUtil.getValue(shopId),
                StringUtil.getValue(name),
                StringUtil.getValue(recordUpdated)
        };
    }

    public String getPrimaryKeyValue() {
        return StringUtil.getValue(hallId);
    }

    /**
     * Pairs with PRIMARY_KEYS by position: index 0 is the hall ID and index 1 is the caller's shop
     * ID, not this object's SID field.
     */
    public String[] getPrimaryKeyValues(String shopId) {
        return new String[]{
                StringUtil.getValue(hallId), StringUtil.getValue(shopId)
        };
    }
}
