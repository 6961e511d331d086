/*
 * Holds one payment-method record as strings and moves it two ways: across Android parcels and
 * into a 24-column row. The parcel constructor and writeToParcel handle all 32 fields in one fixed
 * sequence that differs from the declaration order, so both sides must change together.
 * getMGValues builds a value array whose indexes line up with the column names in sqlMGFields,
 * turning most yes/no flags into "1" or "0" on the way.
 */
package com.dh.library.entity.settle;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * @Describe 支付方式表
 *
 */
public class DlPayWay implements Parcelable {

    public String payWayId;         // 支付方式ID
    public String name;             // 支付方式名称
    public String type;             // 支付方式类型
    /**
     * Travels through the parcel but is not among the values getMGValues produces.
     */
    public String discount;             // 折扣
    public String recordUpdated;        // 记录更新时间
    public String canServiceFee;        // 能否参与服务费提成
    public String canDiscount;          // 能否参与优惠
    public String canChange;            // 能否获得找零
    public String canIntegral;          // 能否获得积分
    public String canCalAmount;         // 能否计入日营业额
    public String canUseBefDis;         // 能否优惠前结账
    public String canFirPayDDish;       // 能否全额支付当日点菜
    public String canGetOutMoney;       // 能否取现
    public String dishPayWay;           // 菜品支付方式
    public String moneyRate;            // 币种所对应人民币汇率
    public String isCurrency;           // 是否是外币
    public String isTrans;              // 是否单笔交班
    public String isTotalTrans;         // 是否合计交班
    public String isBlock;              // 是否封锁
    public String dbOpration;           // 操作码
    public String quanType;             // 满减类型
    public String quanYsam;             // 满足金额
    public String quanSsam;             // 相减金额
    public String quanMax;              // 满足数量
    public String quanCanMix;           // 是否可以混用
    /**
     * LCT, IT_CODE and IT_ENABLE are declared near the end, but in the parcel they sit between
     * isBlock and dbOpration.
     */
    public String LCT;
    public String IT_CODE;
    public String IT_ENABLE;
    /**
     * posPayId through payTransCode go into the parcel after quanCanMix. Like discount, LCT,
     * IT_CODE and IT_ENABLE, they have no column in sqlMGFields.
     */
    public String posPayId;
    public String payTransSet;
    public String canCalZQ;
    public String payTransCode;

    public DlPayWay() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them. A Parcel carries no field
     * names, so inserting, dropping or swapping one read shifts every later value into the wrong
     * field.
     */
    protected DlPayWay(Parcel in) {
        payWayId = in.readString();
        name = in.readString();
        type = in.readString();
        discount = in.readString();
        recordUpdated = in.readString();
        canServiceFee = in.readString();
        canDiscount = in.readString();
        canChange = in.readString();
        canIntegral = in.readString();
        canCalAmount = in.readString();
        canUseBefDis = in.readString();
        canFirPayDDish = in.readString();
        canGetOutMoney = in.readString();
        dishPayWay = in.readString();
        moneyRate = in.readString();
        isCurrency = in.readString();
        isTrans = in.readString();
        isTotalTrans = in.readString();
        isBlock = in.readString();
        LCT = in.readString();
        IT_CODE = in.readString();
        IT_ENABLE = in.readString();
        dbOpration = in.readString();
        quanType = in.readString();
        quanYsam = in.readString();
        quanSsam = in.readString();
        quanMax = in.readString();
        quanCanMix = in.readString();
        posPayId = in.readString();
        payTransSet = in.readString();
        canCalZQ = in.readString();
        payTransCode = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild DlPayWay objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<DlPayWay> CREATOR = new Creator<DlPayWay>() {
        @Override
        public DlPayWay createFromParcel(Parcel in) {
            return new DlPayWay(in);
        }

        @Override
        public DlPayWay[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new DlPayWay[size];
        }
    };

    /**
     * Column names for the 24-value row. Position i names the value at getMGValues()[i], so the
     * two lists must grow or shrink in step. The numbers in the trailing comments are one-based:
     * entry 12, "CangetOutMoney", pairs with values[11].
     */
    public static String[] sqlMGFields = {
        "ID",                   //  1
        "Name",                 //  2
        "Type",                 //  3
        "RecordUpdated",        //  4
        "CanServiceFee",        //  5
        "CanDiscount",          //  6
        "CanChange",            //  7
        "CanIntegral",          //  8
        "CanCalAmount",         //  9
        "CanUseBefDis",         //  10
        "CanFirPayDDish",       //  11
        "CangetOutMoney",       //  12
        "DishPayWay",           //  13
        "MoneyRate",            //  14
        "IsCurrency",           //  15
        "IsTrans",              //  16
        "IsTotalTrans",         //  17
        "IsBlock",              //  18
        "dbOpration",           //  19
        "quan_type",            //  20
        "quan_ysam",            //  21
        "quan_ssam",            //  22
        "quan_max",             //  23
        "quan_can_mix"          //  24
    };

    /**
     * Returns a fresh 24-slot array in the column order of sqlMGFields. Plain fields go through
     * StringUtil.getValue. Flag fields are first judged by StringUtil.getBooleanValue and become
     * "1" when it returns true, otherwise "0".
     */
    public String[] getMGValues() {
        String[] values = new String[24];
        values[0] = StringUtil.getValue(payWayId);
        values[1] = StringUtil.getValue(name);
        values[2] = StringUtil.getValue(type);
        values[3] = StringUtil.getValue(recordUpdated);
        // Example: if StringUtil.getBooleanValue(canServiceFee) is true, values[4] becomes "1",
        // the value for sqlMGFields[4], "CanServiceFee".
        values[4] = StringUtil.getValue(StringUtil.getBooleanValue(canServiceFee) ? "1" : "0");
        values[5] = StringUtil.getValue(StringUtil.getBooleanValue(canDiscount) ? "1" : "0");
        values[6] = StringUtil.getValue(StringUtil.getBooleanValue(canChange) ? "1" : "0");
        values[7] = StringUtil.getValue(StringUtil.getBooleanValue(canIntegral) ? "1" : "0");
        values[8] = StringUtil.getValue(StringUtil.getBooleanValue(canCalAmount) ? "1" : "0");
        values[9] = StringUtil.getValue(StringUtil.getBooleanValue(canUseBefDis) ? "1" : "0");
        values[10] = StringUtil.getValue(StringUtil.getBooleanValue(canFirPayDDish) ? "1" : "0");
        values[11] = StringUtil.getValue(StringUtil.getBooleanValue(canGetOutMoney) ? "1" : "0");
        values[12] = StringUtil.getValue(dishPayWay);
        values[13] = StringUtil.getValue(moneyRate);
        values[14] = StringUtil.getValue(StringUtil.getBooleanValue(isCurrency) ? "1" : "0");
        values[15] = StringUtil.getValue(StringUtil.getBooleanValue(isTrans) ? "1" : "0");
        values[16] = StringUtil.getValue(StringUtil.getBooleanValue(isTotalTrans) ? "1" : "0");
        // isBlock is passed through getValue as stored, without the flag-to-"1"/"0" step used for
        // the neighbouring flags.
        values[17] = StringUtil.getValue(isBlock);
        // Indexes 18 to 23 carry dbOpration and the five quan fields, matching the last six column
        // names.
        values[18] = StringUtil.getValue(dbOpration);
        values[19] = StringUtil.getValue(quanType);
        values[20] = StringUtil.getValue(quanYsam);
        values[21] = StringUtil.getValue(quanSsam);
        values[22] = StringUtil.getValue(quanMax);
        values[23] = StringUtil.getValue(quanCanMix);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 32 fields in the order the parcel constructor reads them. Null strings are
     * allowed, because Parcel.writeString accepts null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payWayId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(discount);
        dest.writeString(recordUpdated);
        dest.writeString(canServiceFee);
        dest.writeString(canDiscount);
        dest.writeString(canChange);
        dest.writeString(canIntegral);
        dest.writeString(canCalAmount);
        dest.writeString(canUseBefDis);
        dest.writeString(canFirPayDDish);
        dest.writeString(canGetOutMoney);
        dest.writeString(dishPayWay);
        dest.writeString(moneyRate);
        dest.writeString(isCurrency);
        dest.writeString(isTrans);
        dest.writeString(isTotalTrans);
        dest.writeString(isBlock);
        // These three go here, after isBlock, to match the read side.
        dest.writeString(LCT);
        dest.writeString(IT_CODE);
        dest.writeString(IT_ENABLE);
        dest.writeString(dbOpration);
        dest.writeString(quanType);
        dest.writeString(quanYsam);
        dest.writeString(quanSsam);
        dest.writeString(quanMax);
        dest.writeString(quanCanMix);
        dest.writeString(posPayId);
        dest.writeString(payTransSet);
        dest.writeString(canCalZQ);
        dest.writeString(payTransCode);
    }
}
