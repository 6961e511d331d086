/*
 * Holds one order header with its detail lines, deleted detail lines and payments, and carries it
 * between Android components as a Parcelable. Nullable Integer and Long fields are flattened to a
 * presence byte plus value, and Boolean flags to a tri-state byte. Money fields go through Java
 * serialization, and the three child lists are written with their own element types. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. toString builds a comma-separated list of snake_case key=value pairs.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReOrder implements Parcelable {
    public String orderId; // * 订单号 主键
    public String hallName; //* 大厅名称
    public Integer peopleNum; //* 用餐人数
    public Boolean isChargeback; //是否反结账 1 true / 0 false
    public String waiter; //* 服务员
    public Boolean isPayoff; //1 true / 0 false
    public BigDecimal dsAmount; //* 流水金额
    /**
     * orderDsAm is carried through the Parcel but does not appear in the toString output.
     */
    public BigDecimal orderDsAm; //整单加价 或者 减价
    public BigDecimal amount; //* 实际金额
    public String tableName; //* 餐桌
    public String payWay; //支付方式
    public String palmId; //手机号(对账信息)
    public Integer orderType; //订单类型 （0：正常订单，1: 外卖, 2: 实时扫码点单， 3: 手机预订订单）
    public String orderStatus; //流程
    public String orderTime; //下单时间
    public String checkTime; //结账时间
    public BigDecimal chargeback; //反结账金额
    public BigDecimal directAmount; //直接折让
    public BigDecimal manualDirectAm; //手工直接折让
    public String saleDate; //营业日期
    public String payCode; //付款码
    public Integer islive; //订单是否活单
    public BigDecimal discount; //折扣
    public Integer discountType; //折扣类型 0:未折扣 1:整单整折
    public Long locationId; //位置(区域)
    public BigDecimal factAmount; //实际金额（实收金额）
    public Integer tableId; //餐桌编号
    public String openId; //开放人员id（外卖订单用到）
    public String saler; //下单人
    public String memo; //备注信息
    public Integer renum; //购物车数量(排队人数)
    public String cashierName; //收银员
    public String cashierCode; //收银员编码
    public String shopOrderId; //订单号
    public Integer hallId; //大厅号
    public String posId; //PosID
    public String createTime; //创建时间
    public String updateTime; //更新时间
    public BigDecimal addfee; //外卖配送费
    public Integer addNum; //加菜数量
    public Boolean isSync; //1 已 同步 / 0 未同步
    public Boolean isModify; //1 已修改的单 / 0 未修改
    public BigDecimal enoughDisAm; //满减活动（额度）
    public BigDecimal categoryDisAm; //分类折扣活动（额度）
    public BigDecimal memberDisAm; //会员折扣
    public String qrCode; //预订时获取的二维码
    public BigDecimal singleDisAm; //单品折扣（额度）
    public BigDecimal halfDisAm; //半价折扣（额度）
    public BigDecimal specialDisAm; //特价活动折扣（额度）
    public Boolean isOrderSync; //是否已上传 1 true / 0 false
    public Boolean isOrderLock; //是否锁定订单，1 true / 0 false
    public String lockMac; //被锁的机器mac/ip

    /**
     * isUpdate is parceled right after the three child lists, not with the other Boolean flags,
     * and toString leaves it out.
     */
    public Boolean isUpdate; //是否有更新的单据 1是/0否

    /**
     * The three lists start empty, so a newly built order can be appended to at once. The Parcel
     * constructor replaces them with the lists it reads back, and a list that was written as null
     * comes back null.
     */
    public ArrayList<ReDetail> reDetails = new ArrayList<>();
    public ArrayList<ReDetailDel> reDetailDels = new ArrayList<>();
    public ArrayList<RePay> rePays = new ArrayList<>();

    /**
     * Leaves every scalar and money field null. toString then prints null for them, and
     * writeToParcel writes their null markers.
     */
    public ReOrder() {
    }

    @Override
    public String toString() {
        // Each string field is passed through DBSqlStringUtil.escapeQuotation with a single-quote
        // argument and wrapped in single quotes. Boolean flags go through
        // StringUtil.getIntStrByBoolean, and numbers and BigDecimals are appended as they are, so
        // a null one prints as the word null. For example, orderId A1 starts the result as "
        // order_id='A1', addfee=", and peopleNum 4 later gives ", people_num=4". The result starts
        // with a space and has no braces.
        return " order_id='" + DBSqlStringUtil.escapeQuotation(orderId, "'") + '\'' +
                ", addfee=" + addfee +
                ", hall_name='" + DBSqlStringUtil.escapeQuotation(hallName, "'") + '\'' +
                ", people_num=" + peopleNum +
                ", is_chargeback=" + StringUtil.getIntStrByBoolean(isChargeback) +
                ", waiter='" + DBSqlStringUtil.escapeQuotation(waiter, "'") + '\'' +
                ", is_payoff=" + StringUtil.getIntStrByBoolean(isPayoff) +
                ", ds_amount=" + dsAmount +
                ", amount=" + amount +
                ", table_name='" + DBSqlStringUtil.escapeQuotation(tableName, "'") + '\'' +
                ", pay_way='" + DBSqlStringUtil.escapeQuotation(payWay, "'") + '\'' +
                ", palm_id='" + DBSqlStringUtil.escapeQuotation(palmId, "'") + '\'' +
                ", order_type=" + orderType +
                ", order_status='" + DBSqlStringUtil.escapeQuotation(orderStatus, "'") + '\'' +
                ", order_time='" + DBSqlStringUtil.escapeQuotation(orderTime, "'") + '\'' +
                ", check_time='" + DBSqlStringUtil.escapeQuotation(checkTime, "'") + '\'' +
                ", chargeback=" + chargeback +
                ", direct_amount=" + directAmount +
                ", manual_direct_am=" + manualDirectAm +
                ", sale_date='" + DBSqlStringUtil.escapeQuotation(saleDate, "'") + '\'' +
                ", pay_code='" + DBSqlStringUtil.escapeQuotation(payCode, "'") + '\'' +
                ", islive=" + islive +
                ", discount=" + discount +
                ", discount_type=" + discountType +
                ", location_id=" + locationId +
                ", fact_amount=" + factAmount +
                ", table_id=" + tableId +
                ", open_id='" + DBSqlStringUtil.escapeQuotation(openId, "'") + '\'' +
                ", saler='" + DBSqlStringUtil.escapeQuotation(saler, "'") + '\'' +
                ", memo='" + DBSqlStringUtil.escapeQuotation(memo, "'") + '\'' +
                ", renum=" + renum +
                ", cashier_name='" + DBSqlStringUtil.escapeQuotation(cashierName, "'") + '\'' +
                ", cashier_code='" + DBSqlStringUtil.escapeQuotation(cashierCode, "'") + '\'' +
                ", shop_order_id='" + DBSqlStringUtil.escapeQuotation(shopOrderId, "'") + '\'' +
                ", hall_id=" + hallId +
                ", pos_id='" + DBSqlStringUtil.escapeQuotation(posId, "'") + '\'' +
                ", create_time='" + DBSqlStringUtil.escapeQuotation(createTime, "'") + '\'' +
                ", update_time='" + DBSqlStringUtil.escapeQuotation(updateTime, "'") + '\'' +
                ", add_num=" + addNum +
                ", is_sync=" + StringUtil.getIntStrByBoolean(isSync)+
                ", is_modify=" + StringUtil.getIntStrByBoolean(isModify)+
                ", enough_dis_am=" + enoughDisAm +
                ", category_dis_am=" + categoryDisAm +
                ", member_dis_am=" + memberDisAm +
                ", single_dis_am=" + singleDisAm +
                ", half_dis_am=" + halfDisAm +
                ", special_dis_am=" + specialDisAm+
                ", qr_code='" + DBSqlStringUtil.escapeQuotation(qrCode, "'") + '\'' +
                ", is_order_sync=" + StringUtil.getIntStrByBoolean(isOrderSync) +
                ", is_order_lock=" + StringUtil.getIntStrByBoolean(isOrderLock) +
                ", lock_mac='" + DBSqlStringUtil.escapeQuotation(lockMac, "'") + '\'';
    }

    /**
     * Rebuilds an order from a Parcel written by writeToParcel. Each read must match the write at
     * the same position, or every later field is read from the wrong bytes.
     */
    protected ReOrder(Parcel in) {
        orderId = in.readString();
        hallName = in.readString();
        // A presence byte comes first. 0 means the writer had null and no int follows; any other
        // value means an int follows.
        if (in.readByte() == 0) {
            peopleNum = null;
        } else {
            peopleNum = in.readInt();
        }
        byte tmpIsChargeback = in.readByte();
        // Tri-state byte: 0 gives null, 1 gives true, and any other value, such as the 2 that
        // writeToParcel uses, gives false.
        isChargeback = tmpIsChargeback == 0 ? null : tmpIsChargeback == 1;
        waiter = in.readString();
        byte tmpIsPayoff = in.readByte();
        isPayoff = tmpIsPayoff == 0 ? null : tmpIsPayoff == 1;
        tableName = in.readString();
        payWay = in.readString();
        palmId = in.readString();
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readInt();
        }
        orderStatus = in.readString();
        orderTime = in.readString();
        checkTime = in.readString();
        saleDate = in.readString();
        payCode = in.readString();
        if (in.readByte() == 0) {
            islive = null;
        } else {
            islive = in.readInt();
        }
        if (in.readByte() == 0) {
            discountType = null;
        } else {
            discountType = in.readInt();
        }
        if (in.readByte() == 0) {
            locationId = null;
        } else {
            locationId = in.readLong();
        }
        if (in.readByte() == 0) {
            tableId = null;
        } else {
            tableId = in.readInt();
        }
        openId = in.readString();
        saler = in.readString();
        memo = in.readString();
        if (in.readByte() == 0) {
            renum = null;
        } else {
            renum = in.readInt();
        }
        cashierName = in.readString();
        cashierCode = in.readString();
        shopOrderId = in.readString();
        if (in.readByte() == 0) {
            hallId = null;
        } else {
            hallId = in.readInt();
        }
        posId = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        if (in.readByte() == 0) {
            addNum = null;
        } else {
            addNum = in.readInt();
        }
        byte tmpIsSync = in.readByte();
        isSync = tmpIsSync == 0 ? null : tmpIsSync == 1;
        byte tmpIsModify = in.readByte();
        isModify = tmpIsModify == 0 ? null : tmpIsModify == 1;
        qrCode = in.readString();
        byte tmpIsOrderSync = in.readByte();
        isOrderSync = tmpIsOrderSync == 0 ? null : tmpIsOrderSync == 1;
        byte tmpIsOrderLock = in.readByte();
        isOrderLock = tmpIsOrderLock == 0 ? null : tmpIsOrderLock == 1;
        lockMac = in.readString();
        // Each list is rebuilt with its element type's CREATOR and replaces the empty list from
        // the field initializer.
        reDetails = in.createTypedArrayList(ReDetail.CREATOR);
        reDetailDels = in.createTypedArrayList(ReDetailDel.CREATOR);
        rePays = in.createTypedArrayList(RePay.CREATOR);
        // isUpdate sits between the lists and the money fields in the stream, so it must stay at
        // this position on both sides.
        byte tmpIsUpdate = in.readByte();
        isUpdate = tmpIsUpdate == 0 ? null : tmpIsUpdate == 1;
        // The fifteen money fields come last. They are read back as serialized objects and cast,
        // in the same order as the writeSerializable calls.
        dsAmount = (BigDecimal) in.readSerializable();
        orderDsAm = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        chargeback = (BigDecimal) in.readSerializable();
        directAmount = (BigDecimal) in.readSerializable();
        manualDirectAm = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        factAmount = (BigDecimal) in.readSerializable();
        addfee = (BigDecimal) in.readSerializable();
        enoughDisAm = (BigDecimal) in.readSerializable();
        categoryDisAm = (BigDecimal) in.readSerializable();
        memberDisAm = (BigDecimal) in.readSerializable();
        singleDisAm = (BigDecimal) in.readSerializable();
        halfDisAm = (BigDecimal) in.readSerializable();
        specialDisAm = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(hallName);
        // Example: peopleNum 4 is written as byte 1 then int 4, while null is the single byte 0
        // with no int after it.
        if (peopleNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(peopleNum);
        }
        // Each Boolean flag becomes one byte: null is 0, true is 1 and false is 2, so null
        // survives the round trip instead of turning into false.
        dest.writeByte((byte) (isChargeback == null ? 0 : isChargeback ? 1 : 2));
        dest.writeString(waiter);
        dest.writeByte((byte) (isPayoff == null ? 0 : isPayoff ? 1 : 2));
        dest.writeString(tableName);
        dest.writeString(payWay);
        dest.writeString(palmId);
        if (orderType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderType);
        }
        dest.writeString(orderStatus);
        dest.writeString(orderTime);
        dest.writeString(checkTime);
        dest.writeString(saleDate);
        dest.writeString(payCode);
        if (islive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(islive);
        }
        if (discountType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(discountType);
        }
        if (locationId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(locationId);
        }
        if (tableId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tableId);
        }
        dest.writeString(openId);
        dest.writeString(saler);
        dest.writeString(memo);
        if (renum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(renum);
        }
        dest.writeString(cashierName);
        dest.writeString(cashierCode);
        dest.writeString(shopOrderId);
        if (hallId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(hallId);
        }
        dest.writeString(posId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        if (addNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(addNum);
        }
        dest.writeByte((byte) (isSync == null ? 0 : isSync ? 1 : 2));
        dest.writeByte((byte) (isModify == null ? 0 : isModify ? 1 : 2));
        dest.writeString(qrCode);
        dest.writeByte((byte) (isOrderSync == null ? 0 : isOrderSync ? 1 : 2));
        dest.writeByte((byte) (isOrderLock == null ? 0 : isOrderLock ? 1 : 2));
        dest.writeString(lockMac);
        // Each child list is written as a count followed by its elements, each through its own
        // writeToParcel.
        dest.writeTypedList(reDetails);
        dest.writeTypedList(reDetailDels);
        dest.writeTypedList(rePays);
        dest.writeByte((byte) (isUpdate == null ? 0 : isUpdate ? 1 : 2));
        // Java serialization keeps a BigDecimal's unscaled value and scale, so 12.50 comes back as
        // 12.50 and not 12.5, and a null field comes back as null.
        dest.writeSerializable(dsAmount);
        dest.writeSerializable(orderDsAm);
        dest.writeSerializable(amount);
        dest.writeSerializable(chargeback);
        dest.writeSerializable(directAmount);
        dest.writeSerializable(manualDirectAm);
        dest.writeSerializable(discount);
        dest.writeSerializable(factAmount);
        dest.writeSerializable(addfee);
        dest.writeSerializable(enoughDisAm);
        dest.writeSerializable(categoryDisAm);
        dest.writeSerializable(memberDisAm);
        dest.writeSerializable(singleDisAm);
        dest.writeSerializable(halfDisAm);
        dest.writeSerializable(specialDisAm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild orders from a Parcel, including when a ReOrder sits inside a
     * typed list. newArray only allocates an array of nulls.
     */
    public static final Creator<ReOrder> CREATOR = new Creator<ReOrder>() {
        @Override
        public ReOrder createFromParcel(Parcel in) {
            return new ReOrder(in);
        }

        @Override
        public ReOrder[] newArray(int size) {
            return new ReOrder[size];
        }
    };
}
