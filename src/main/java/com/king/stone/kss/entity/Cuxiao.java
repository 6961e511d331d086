/*
 * Holds one promotion with its detail and gift lists, passed between screens as a Parcel and saved
 * as a row through getMGValues. The parcel carries every field, the isTakeEffect flag and both
 * nested lists, in an order the Parcel constructor must repeat exactly. The database row carries
 * only the sixteen scalar fields plus the shop id the caller supplies, while detail and gift rows
 * are saved by their own classes and link back through cxId.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 促销活动（Cuxiao 表），随基础数据下载，mxs 为促销明细，tjs 为赠品。
 */
public class Cuxiao implements Parcelable {
    public Integer cxId;
    public String cxName;
    public String stDate;
    public String edDate;
    public String weekdate;
    public String dayShift;
    public BigDecimal orderAm;
    public Integer disCount;
    public BigDecimal disAmount;
    public Integer cxType;
    public Integer isAuto;
    public String allCx;
    public Integer status;
    public String mdScope;
    public String khLevel;
    public String payways;

    /**
     * Not part of sqlMGFields; each CuxiaoMx and CuxiaoTj carries its own cxId for storage in its
     * own table.
     */
    public List<CuxiaoMx> mxs;
    public List<CuxiaoTj> tjs;

    /**
     * 结算时是否选中生效
     */
    public boolean isTakeEffect;

    public Cuxiao() {
    }

    protected Cuxiao(Parcel in) {
        // Integer fields use readValue, so a missing id or type stays null.
        cxId = (Integer) in.readValue(Integer.class.getClassLoader());
        cxName = in.readString();
        stDate = in.readString();
        edDate = in.readString();
        weekdate = in.readString();
        dayShift = in.readString();
        orderAm = (BigDecimal) in.readSerializable();
        disCount = (Integer) in.readValue(Integer.class.getClassLoader());
        disAmount = (BigDecimal) in.readSerializable();
        cxType = (Integer) in.readValue(Integer.class.getClassLoader());
        isAuto = (Integer) in.readValue(Integer.class.getClassLoader());
        allCx = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        mdScope = in.readString();
        khLevel = in.readString();
        payways = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false, and any non-zero value reads
        // back as true; it sits before the lists to match writeToParcel.
        isTakeEffect = in.readInt() != 0;
        // A null list written by writeTypedList comes back as null rather than empty.
        mxs = in.createTypedArrayList(CuxiaoMx.CREATOR);
        tjs = in.createTypedArrayList(CuxiaoTj.CREATOR);
    }

    public static final Creator<Cuxiao> CREATOR = new Creator<Cuxiao>() {
        @Override
        public Cuxiao createFromParcel(Parcel in) {
            return new Cuxiao(in);
        }

        @Override
        public Cuxiao[] newArray(int size) {
            return new Cuxiao[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cxId);
        dest.writeString(cxName);
        dest.writeString(stDate);
        dest.writeString(edDate);
        dest.writeString(weekdate);
        dest.writeString(dayShift);
        dest.writeSerializable(orderAm);
        dest.writeValue(disCount);
        dest.writeSerializable(disAmount);
        dest.writeValue(cxType);
        dest.writeValue(isAuto);
        dest.writeString(allCx);
        dest.writeValue(status);
        dest.writeString(mdScope);
        dest.writeString(khLevel);
        dest.writeString(payways);
        dest.writeInt(isTakeEffect ? 1 : 0);
        dest.writeTypedList(mxs);
        dest.writeTypedList(tjs);
    }

    /**
     * Seventeen column names; the last, shop_id, has no field and is filled from the getMGValues
     * argument.
     */
    public static String[] sqlMGFields = {
            "CxId",
            "CxName",
            "StDate",
            "EdDate",
            "weekdate",
            "DayShift",
            "OrderAm",
            "DisCount",
            "DisAmount",
            "CxType",
            "isAuto",
            "AllCx",
            "status",
            "MdScope",
            "KhLevel",
            "PayWays",
            "shop_id"
    };

    /**
     * @param shopId 下载数据所属门店，写入 shop_id
     */
    public String[] getMGValues(String shopId) {
        // Values follow sqlMGFields position by position; for example index 6, OrderAm, gets
        // orderAm. The BigDecimal fields go through getValue rather than getDecimalStrValue, and
        // isTakeEffect, mxs and tjs are not stored.
        return new String[]{
                StringUtil.getValue(cxId),
                StringUtil.getValue(cxName),
                StringUtil.getValue(stDate),
                StringUtil.getValue(edDate),
                StringUtil.getValue(weekdate),
                StringUtil.getValue(dayShift),
                StringUtil.getValue(orderAm),
                StringUtil.getValue(disCount),
                StringUtil.getValue(disAmount),
                StringUtil.getValue(cxType),
                StringUtil.getValue(isAuto),
                StringUtil.getValue(allCx),
                StringUtil.getValue(status),
                StringUtil.getValue(mdScope),
                StringUtil.getValue(khLevel),
                StringUtil.getValue(payways),
                StringUtil.getValue(shopId)
        };
    }
}
