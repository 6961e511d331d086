/*
 * Records one finished payment in a settlement, with amounts held as BigDecimal. It supports three
 * uses: duplicating a record with the copy constructor, passing it through an Android Parcel, and
 * rendering it as column=value text in toString. The parcel pair encodes null Integer, Boolean and
 * BigDecimal fields with marker bytes or null strings. It sends fields in an order that differs
 * from the declaration order, so the reader and writer must be edited together. toString quotes
 * and escapes text fields but leaves out Payflag, refernumber, tracenumber and canCalAmount.
 */
package com.dh.library.entity.settle;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * @Describe 微店支付信息表 - 结算完成数据
 *
 */
public class RePay implements Parcelable {

    public String payName;                  // 支付类型名称
    public String payWayId;                 // 支付方式ID
    public String payCode;                  // 支付流水号
    /**
     * balance, quansam, amount and change go through the parcel as strings after the member and
     * store amounts, not in the order declared here.
     */
    public BigDecimal balance;              // 余额
    public BigDecimal quansam;              // 券扣钱
    public String quancode;                 // 券ID
    public BigDecimal amount;               // 金额
    /**
     * Integer rather than int so it can be null; the parcel writes a presence byte before it.
     */
    public Integer orderType;               // 点菜方式
    public String checkCode;                // 校验码
    /**
     * Boxed Boolean with three states (null, true, false), which the parcel keeps apart with a
     * single byte.
     */
    public Boolean calTag;                  // 计入营业额
    public String shopOrderId;              // 交易单号
    /**
     * toString writes this field under the column name pay_type.
     */
    public Integer ptype;                 // 支付类型
    public String locationId;               // 移动终端号
    public String saleDate;                 // 支付时间
    public BigDecimal change;               // 找零
    public String createTime;               // 创建时间
    public String updateTime;               // 更新时间
    public String signer;                   // 签单人
    public String memo;                     // 备注
    public String creditCompany;            // 签单单位
    public String creditMan;                // 签单人
    public String creditOPMan;              // 签单认证人
    public String memberNum;                // 会员流水号
    public String memberSum;                // 会员卡号
    public String memberName;               // 会员名字
    public BigDecimal memberBalance;        // 会员余额
    public BigDecimal memberIntegral;       // 会员积分
    public BigDecimal storePrin;            // 会员充值储值
    public BigDecimal storeGive;            // 会员充值赠送
    public String quanNum;                  // 券号
    public String bankType;                 // 银行卡类型
    public String bankNum;                  // 银行卡号
    public String dbOpration;               // db操作码
    public String quanType;                 // 满减类型
    public String quanYsam;                 // 满足金额
    public String quanSsam;                 // 相减金额
    public String quanMax;                  // 满足数量
    public String quanCanMix;               // 是否可以混用
    /**
     * Payflag, refernumber and tracenumber are parcelled and copied but have no entry in toString.
     */
    public String Payflag;                  // 第三方flag
    public String refernumber;              // 第三方交易号
    public String tracenumber;              // reserved_fy_trace_no

    /**
     * Primitive int, so it defaults to 0. Unlike calTag it has no null state, and it is not part
     * of toString.
     */
    public int canCalAmount;                // 能否计入日营业额

    /**
     * Leaves every reference field null and canCalAmount at 0.
     */
    public RePay() {
    }

    /**
     * Copies all 42 fields from rePay by reference, so the copy and the original share the same
     * String, BigDecimal and boxed objects. Because those types are immutable, reassigning a field
     * on one object does not change the other. A null rePay throws NullPointerException on the
     * first read.
     */
    public RePay(RePay rePay) {
        this.payName = rePay.payName;
        this.payWayId = rePay.payWayId;
        this.payCode = rePay.payCode;
        this.balance = rePay.balance;
        this.quansam = rePay.quansam;
        this.quancode = rePay.quancode;
        this.amount = rePay.amount;
        this.orderType = rePay.orderType;
        this.checkCode = rePay.checkCode;
        this.calTag = rePay.calTag;
        this.shopOrderId = rePay.shopOrderId;
        this.ptype = rePay.ptype;
        this.locationId = rePay.locationId;
        this.saleDate = rePay.saleDate;
        this.change = rePay.change;
        this.createTime = rePay.createTime;
        this.updateTime = rePay.updateTime;
        this.signer = rePay.signer;
        this.memo = rePay.memo;
        this.creditCompany = rePay.creditCompany;
        this.creditMan = rePay.creditMan;
        this.creditOPMan = rePay.creditOPMan;
        this.memberNum = rePay.memberNum;
        this.memberSum = rePay.memberSum;
        this.memberName = rePay.memberName;
        this.memberBalance = rePay.memberBalance;
        this.memberIntegral = rePay.memberIntegral;
        this.storePrin = rePay.storePrin;
        this.storeGive = rePay.storeGive;
        this.quanNum = rePay.quanNum;
        this.bankType = rePay.bankType;
        this.bankNum = rePay.bankNum;
        this.dbOpration = rePay.dbOpration;
        this.quanType = rePay.quanType;
        this.quanYsam = rePay.quanYsam;
        this.quanSsam = rePay.quanSsam;
        this.quanMax = rePay.quanMax;
        this.quanCanMix = rePay.quanCanMix;
        this.Payflag = rePay.Payflag;
        this.refernumber = rePay.refernumber;
        this.tracenumber = rePay.tracenumber;
        this.canCalAmount = rePay.canCalAmount;
    }

    /**
     * Mirrors writeToParcel step for step. A Parcel has no field names, so every read must consume
     * exactly what the matching write produced, or all later fields are misread.
     */
    protected RePay(Parcel in) {
        payName = in.readString();
        payWayId = in.readString();
        payCode = in.readString();
        quancode = in.readString();
        // A 0 marker means orderType was null and no int follows; any other byte means the next
        // int is the value.
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readInt();
        }
        checkCode = in.readString();
        // The writer stores null as 0, true as 1 and false as 2. Here 0 gives null, 1 gives true,
        // and 2 (any other byte) gives false.
        byte tmpCalTag = in.readByte();
        calTag = tmpCalTag == 0 ? null : tmpCalTag == 1;
        shopOrderId = in.readString();
        if (in.readByte() == 0) {
            ptype = null;
        } else {
            ptype = in.readInt();
        }
        locationId = in.readString();
        saleDate = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        signer = in.readString();
        memo = in.readString();
        creditCompany = in.readString();
        creditMan = in.readString();
        creditOPMan = in.readString();
        memberNum = in.readString();
        memberSum = in.readString();
        memberName = in.readString();
        // Each BigDecimal arrives as its toString text or as null. Rebuilding it with new
        // BigDecimal keeps both value and scale, so "12.50" comes back as 12.50, not 12.5.
        String tmpMemberBalance = in.readString();
        memberBalance = tmpMemberBalance == null ? null : new BigDecimal(tmpMemberBalance);
        String tmpMemberIntegral = in.readString();
        memberIntegral = tmpMemberIntegral == null ? null : new BigDecimal(tmpMemberIntegral);
        String tmpStorePrin = in.readString();
        storePrin = tmpStorePrin == null ? null : new BigDecimal(tmpStorePrin);
        String tmpStoreGive = in.readString();
        storeGive = tmpStoreGive == null ? null : new BigDecimal(tmpStoreGive);
        // The four settlement amounts come after the member and store amounts, the same place
        // writeToParcel puts them.
        String tmpBalance = in.readString();
        balance = tmpBalance == null ? null : new BigDecimal(tmpBalance);
        String tmpQuansam = in.readString();
        quansam = tmpQuansam == null ? null : new BigDecimal(tmpQuansam);
        String tmpAmount = in.readString();
        amount = tmpAmount == null ? null : new BigDecimal(tmpAmount);
        String tmpChange = in.readString();
        change = tmpChange == null ? null : new BigDecimal(tmpChange);
        quanNum = in.readString();
        bankType = in.readString();
        bankNum = in.readString();
        dbOpration = in.readString();
        quanType = in.readString();
        quanYsam = in.readString();
        quanSsam = in.readString();
        quanMax = in.readString();
        quanCanMix = in.readString();
        Payflag = in.readString();
        refernumber = in.readString();
        tracenumber = in.readString();
        // Read last, as a plain int, to match the final writeInt.
        canCalAmount = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild RePay objects and arrays from a Parcel.
     */
    public static final Creator<RePay> CREATOR = new Creator<RePay>() {
        @Override
        public RePay createFromParcel(Parcel in) {
            return new RePay(in);
        }

        @Override
        public RePay[] newArray(int size) {
            return new RePay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(payName);
        parcel.writeString(payWayId);
        parcel.writeString(payCode);
        parcel.writeString(quancode);
        // Writes a lone 0 for null. Otherwise it writes 1 followed by the value, so the reader
        // knows whether an int follows.
        if (orderType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(orderType);
        }
        parcel.writeString(checkCode);
        // Packs the three-state calTag into one byte: null becomes 0, true 1, false 2.
        parcel.writeByte((byte) (calTag == null ? 0 : calTag ? 1 : 2));
        parcel.writeString(shopOrderId);
        if (ptype == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(ptype);
        }
        parcel.writeString(locationId);
        parcel.writeString(saleDate);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
        parcel.writeString(signer);
        parcel.writeString(memo);
        parcel.writeString(creditCompany);
        parcel.writeString(creditMan);
        parcel.writeString(creditOPMan);
        parcel.writeString(memberNum);
        parcel.writeString(memberSum);
        parcel.writeString(memberName);
        // Amounts are sent as text, with null kept as a null string, so a missing amount comes
        // back as null rather than zero.
        parcel.writeString(memberBalance == null ? null : memberBalance.toString());
        parcel.writeString(memberIntegral == null ? null : memberIntegral.toString());
        parcel.writeString(storePrin == null ? null : storePrin.toString());
        parcel.writeString(storeGive == null ? null : storeGive.toString());
        parcel.writeString(balance == null ? null : balance.toString());
        parcel.writeString(quansam == null ? null : quansam.toString());
        parcel.writeString(amount == null ? null : amount.toString());
        parcel.writeString(change == null ? null : change.toString());
        parcel.writeString(quanNum);
        parcel.writeString(bankType);
        parcel.writeString(bankNum);
        parcel.writeString(dbOpration);
        parcel.writeString(quanType);
        parcel.writeString(quanYsam);
        parcel.writeString(quanSsam);
        parcel.writeString(quanMax);
        parcel.writeString(quanCanMix);
        parcel.writeString(Payflag);
        parcel.writeString(refernumber);
        parcel.writeString(tracenumber);
        // Last write; any field added after it needs a matching read after canCalAmount in the
        // parcel constructor.
        parcel.writeInt(canCalAmount);
    }

    /**
     * Builds a comma-separated list of snake_case column=value pairs. Text fields pass through
     * DBSqlStringUtil.escapeQuotation with a single quote and are wrapped in single quotes.
     * Amounts, orderType, ptype and calTag are written unquoted through the StringUtil helpers.
     * ptype appears as pay_type, and quanNum appears as quannum.
     */
    @Override
    public String toString() {
        // The text starts with a space, and only the first pair has a space before its equals
        // sign.
        return " pay_name ='" + DBSqlStringUtil.escapeQuotation(payName, "'") + '\'' +
                ", pay_way_id='" + DBSqlStringUtil.escapeQuotation(payWayId, "'") + '\'' +
                ", pay_code='" + DBSqlStringUtil.escapeQuotation(payCode, "'") + '\'' +
                ", balance=" + StringUtil.getDecimalStrValue(balance) +
                ", quansam=" + StringUtil.getDecimalStrValue(quansam) +
                ", quancode='" + DBSqlStringUtil.escapeQuotation(quancode, "'") + '\'' +
                ", amount=" + StringUtil.getDecimalStrValue(amount) +
                ", order_type=" + StringUtil.getIntValue(orderType) +
                ", check_code='" + DBSqlStringUtil.escapeQuotation(checkCode, "'") + '\'' +
                ", cal_tag=" + StringUtil.getIntStrByBoolean(calTag) +
                ", shop_order_id='" + DBSqlStringUtil.escapeQuotation(shopOrderId, "'") + '\'' +
                ", pay_type=" + StringUtil.getIntValue(ptype) +
                ", location_id='" + DBSqlStringUtil.escapeQuotation(locationId, "'") + '\'' +
                ", sale_date='" + DBSqlStringUtil.escapeQuotation(saleDate, "'") + '\'' +
                ", change=" + StringUtil.getDecimalStrValue(change) +
                ", create_time='" + DBSqlStringUtil.escapeQuotation(createTime, "'") + '\'' +
                ", update_time='" + DBSqlStringUtil.escapeQuotation(updateTime, "'") + '\'' +
                ", signer='" + DBSqlStringUtil.escapeQuotation(signer, "'") + '\'' +
                ", memo='" + DBSqlStringUtil.escapeQuotation(memo, "'") + '\'' +
                ", credit_company='" + DBSqlStringUtil.escapeQuotation(creditCompany, "'") + '\'' +
                ", credit_man='" + DBSqlStringUtil.escapeQuotation(creditMan, "'") + '\'' +
                ", credit_op_man='" + DBSqlStringUtil.escapeQuotation(creditOPMan, "'") + '\'' +
                ", member_num='" + DBSqlStringUtil.escapeQuotation(memberNum, "'") + '\'' +
                ", member_sum='" + DBSqlStringUtil.escapeQuotation(memberSum, "'") + '\'' +
                ", member_name='" + DBSqlStringUtil.escapeQuotation(memberName, "'") + '\'' +
                ", member_balance=" + StringUtil.getDecimalStrValue(memberBalance) +
                ", member_integral=" + StringUtil.getDecimalStrValue(memberIntegral) +
                ", store_prin=" + StringUtil.getDecimalStrValue(storePrin) +
                ", store_give=" + StringUtil.getDecimalStrValue(storeGive) +
                ", quannum='" + DBSqlStringUtil.escapeQuotation(quanNum, "'") + '\'' +
                ", bank_type='" + DBSqlStringUtil.escapeQuotation(bankType, "'") + '\'' +
                ", bank_num='" + DBSqlStringUtil.escapeQuotation(bankNum, "'") + '\'' +
                ", db_opration='" + DBSqlStringUtil.escapeQuotation(dbOpration, "'") + '\'' +
                ", quan_type='" + DBSqlStringUtil.escapeQuotation(quanType, "'") + '\'' +
                ", quan_ysam='" + DBSqlStringUtil.escapeQuotation(quanYsam, "'") + '\'' +
                ", quan_ssam='" + DBSqlStringUtil.escapeQuotation(quanSsam, "'") + '\'' +
                ", quan_max='" + DBSqlStringUtil.escapeQuotation(quanMax, "'") + '\'' +
                ", quan_can_mix='" + DBSqlStringUtil.escapeQuotation(quanCanMix, "'") + '\'';
    }
}
