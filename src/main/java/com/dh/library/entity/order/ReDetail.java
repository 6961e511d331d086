/*
 * Holds the data of one order detail record in public mutable fields, and turns it into an Android
 * Parcel or a text form. The copy constructor duplicates every field into a new instance.
 * writeToParcel and the Parcel constructor share one fixed field order that differs from
 * declaration order, so both must change together whenever a field is added or moved. toString
 * joins the fields into comma-separated name=value pairs whose snake_case names mostly mirror the
 * fields.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * Describe 餐馆订单_详情
 */

public class ReDetail implements Parcelable {
    /**
     * Nullable like every wrapper field here; it is the one field left out of the toString output,
     * which starts with addNum.
     */
    public Integer id;
    public Integer addNum;
    public String menuName;
    public String categoryId;
    /**
     * toString renders costPrice through StringUtil.getValue, while the other money BigDecimals go
     * through StringUtil.getDecimalIntStrValue.
     */
    public BigDecimal costPrice;         //成本价
    public String menuId;
    /**
     * Tri-state Boolean: null, true and false all survive a parcel round trip, as bytes 0, 1 and
     * 2.
     */
    public Boolean isChargeback;         //是否允许反结账
    public Boolean isSpecial;            //券是否正品优惠
    public Boolean isCanDis;             //商品是否允许打折
    public BigDecimal dsAmount;          //加价 或者 减价
    public BigDecimal orderDsAm;         //整单加价 或者 减价
    public BigDecimal priceDsAm;         //特价 差额
    public BigDecimal singleDsAm;        //单品加价 或者 减价
    public Integer scsn;                 //出品座位号
    public BigDecimal amount;
    public Integer orderType;
    public BigDecimal chargeback;
    public BigDecimal oldPrice;
    /**
     * In toString, quantity, cancelNum and orderNum pass an extra argument 3 to
     * getDecimalIntStrValue, unlike the money fields, which use the one-argument form.
     */
    public BigDecimal quantity;
    public Integer hurryMenuNum;
    public BigDecimal discount;
    public BigDecimal orderDis;
    public Integer discountType;         //折扣 1=项目折扣 2=整单折扣 3=综合折扣
    public Integer detailDSType;         //菜品是否折扣：1=已折扣　0=未折扣
    public BigDecimal factAmount;        //实付金额
    /**
     * A nullable Integer takes one marker byte in the parcel, plus the int only when it is
     * present. For example, tableId 12 writes 1 and then 12, while null writes just 0.
     */
    public Integer tableId;
    public String unit;
    public Integer mnty;
    public String memo;
    public String otherMemo;
    public BigDecimal cancelNum;
    public String categoryName;
    /**
     * Times are kept as plain Strings: they go through writeString in the parcel and are quoted in
     * toString like other text.
     */
    public String createTime;        //创建时间
    public String shopOrderId;
    public BigDecimal price;         //门市价
    public BigDecimal orderNum;
    public Integer wakeMenuNum;
    public String posId;
    public String locationId;
    public String updateTime;       //更新时间
    public String palmId;

    //----------辅助字段----------
    public Integer status;              //菜品状态
    /**
     * A whole-number Integer, unlike the BigDecimal prices, so it is parceled as a marker byte
     * plus an int and not as a Serializable.
     */
    public Integer vipPrice;            //会员总享价
    public Integer preType;             //打印顺序类型
    /**
     * This is the last BigDecimal in the parcel stream. toString appends it by plain string
     * concatenation instead of through a StringUtil helper.
     */
    public BigDecimal lastEditPrice;    //记录反结账前的最终金额
    public String cookMode;             //做法
    public Boolean isSync;              //是否同步
    public Boolean isModify;            //是否修改
    /* 沽清 */
    public Integer type;                //1=已退单，2=已估清
    public String parentMenuId;         //父菜品Id
    public String parentDetailId;       //父菜品编号
    /**
     * The three primitive booleans default to false and can never be null. They are parceled as a
     * single byte without a null marker.
     */
    public boolean isPlanDis;              //【预结账】中订单是否打折
    public boolean isLock;                 //商品是否锁定（点菜时判断是套品的单品则不能删减）
    public boolean isOrderSync;            //是否同步到餐馆

    /**
     * Declared after the primitive flags but parceled earlier, between isModify and type. Its
     * place in the stream is set by writeToParcel, not by where it is declared.
     */
    public Boolean isWeight;                //是否为称重商品

    /**
     * Leaves every wrapper and reference field null and every primitive flag false; callers fill
     * the public fields directly.
     */
    public ReDetail() {
    }

    /**
     * 复制构造方法
     */
    public ReDetail(ReDetail reDetail) {
        // Shallow copy: each field is assigned by reference. That is enough here because String,
        // Integer, Boolean and BigDecimal are immutable, so reassigning a field on the copy never
        // changes the source. A null argument throws NullPointerException on this first read. Any
        // new field must also be added to this list, or copies will leave it at its default.
        this.id = reDetail.id;
        this.addNum = reDetail.addNum;
        this.menuName = reDetail.menuName;
        this.categoryId = reDetail.categoryId;
        this.costPrice = reDetail.costPrice;
        this.menuId = reDetail.menuId;
        this.isChargeback = reDetail.isChargeback;
        this.isSpecial = reDetail.isSpecial;
        this.isCanDis = reDetail.isCanDis;
        this.dsAmount = reDetail.dsAmount;
        this.orderDsAm = reDetail.orderDsAm;
        this.priceDsAm = reDetail.priceDsAm;
        this.singleDsAm = reDetail.singleDsAm;
        this.scsn = reDetail.scsn;
        this.amount = reDetail.amount;
        this.orderType = reDetail.orderType;
        this.chargeback = reDetail.chargeback;
        this.oldPrice = reDetail.oldPrice;
        this.quantity = reDetail.quantity;
        this.hurryMenuNum = reDetail.hurryMenuNum;
        this.discount = reDetail.discount;
        this.orderDis = reDetail.orderDis;
        this.discountType = reDetail.discountType;
        this.detailDSType = reDetail.detailDSType;
        this.factAmount = reDetail.factAmount;
        this.tableId = reDetail.tableId;
        this.unit = reDetail.unit;
        this.mnty = reDetail.mnty;
        this.memo = reDetail.memo;
        this.otherMemo = reDetail.otherMemo;
        this.cancelNum = reDetail.cancelNum;
        this.categoryName = reDetail.categoryName;
        this.createTime = reDetail.createTime;
        this.shopOrderId = reDetail.shopOrderId;
        this.price = reDetail.price;
        this.orderNum = reDetail.orderNum;
        this.wakeMenuNum = reDetail.wakeMenuNum;
        this.posId = reDetail.posId;
        this.locationId = reDetail.locationId;
        this.updateTime = reDetail.updateTime;
        this.palmId = reDetail.palmId;

        this.status = reDetail.status;
        this.vipPrice = reDetail.vipPrice;
        this.preType = reDetail.preType;
        this.lastEditPrice = reDetail.lastEditPrice;
        this.cookMode = reDetail.cookMode;
        this.isSync = reDetail.isSync;
        this.isModify = reDetail.isModify;
        this.isWeight = reDetail.isWeight;
        this.type = reDetail.type;
        this.parentMenuId = reDetail.parentMenuId;
        this.parentDetailId = reDetail.parentDetailId;
        this.isPlanDis = reDetail.isPlanDis;
        this.isLock = reDetail.isLock;
        this.isOrderSync = reDetail.isOrderSync;
    }

    /**
     * Reads must follow writeToParcel exactly in order and width, because a Parcel has no field
     * names. One read out of place shifts every later value. BigDecimal fields come last, each
     * as a Serializable value that may be null.
     */
    protected ReDetail(Parcel in) {
        // A marker byte of 0 means null and that no int follows. Any other value means a four-byte
        // int comes next and must be consumed.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            addNum = null;
        } else {
            addNum = in.readInt();
        }
        // Strings need no marker byte, because readString returns null for a null that writeString
        // wrote.
        menuName = in.readString();
        categoryId = in.readString();
        menuId = in.readString();
        byte tmpIsChargeback = in.readByte();
        // 0 maps to null; otherwise only 1 means true, so the 2 that writeToParcel uses for false
        // reads back as false.
        isChargeback = tmpIsChargeback == 0 ? null : tmpIsChargeback == 1;
        byte tmpIsSpecial = in.readByte();
        isSpecial = tmpIsSpecial == 0 ? null : tmpIsSpecial == 1;
        byte tmpIsCanDis = in.readByte();
        isCanDis = tmpIsCanDis == 0 ? null : tmpIsCanDis == 1;
        if (in.readByte() == 0) {
            scsn = null;
        } else {
            scsn = in.readInt();
        }
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readInt();
        }
        if (in.readByte() == 0) {
            hurryMenuNum = null;
        } else {
            hurryMenuNum = in.readInt();
        }
        if (in.readByte() == 0) {
            discountType = null;
        } else {
            discountType = in.readInt();
        }
        if (in.readByte() == 0) {
            detailDSType = null;
        } else {
            detailDSType = in.readInt();
        }
        if (in.readByte() == 0) {
            tableId = null;
        } else {
            tableId = in.readInt();
        }
        unit = in.readString();
        if (in.readByte() == 0) {
            mnty = null;
        } else {
            mnty = in.readInt();
        }
        memo = in.readString();
        otherMemo = in.readString();
        categoryName = in.readString();
        createTime = in.readString();
        shopOrderId = in.readString();
        if (in.readByte() == 0) {
            wakeMenuNum = null;
        } else {
            wakeMenuNum = in.readInt();
        }
        posId = in.readString();
        locationId = in.readString();
        updateTime = in.readString();
        palmId = in.readString();
        // status, vipPrice and preType are read right after palmId because writeToParcel emits
        // them in that same position.
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            vipPrice = null;
        } else {
            vipPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            preType = null;
        } else {
            preType = in.readInt();
        }
        cookMode = in.readString();
        byte tmpIsSync = in.readByte();
        isSync = tmpIsSync == 0 ? null : tmpIsSync == 1;
        byte tmpIsModify = in.readByte();
        isModify = tmpIsModify == 0 ? null : tmpIsModify == 1;
        // isWeight is read here, before type, even though it is declared after the primitive
        // flags.
        byte tmpIsWeight = in.readByte();
        isWeight = tmpIsWeight == 0 ? null : tmpIsWeight == 1;
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        parentMenuId = in.readString();
        parentDetailId = in.readString();
        // For the primitive flags, any nonzero byte reads as true.
        isPlanDis = in.readByte() != 0;
        isLock = in.readByte() != 0;
        isOrderSync = in.readByte() != 0;
        // Each cast expects a BigDecimal or null. A stream written in a different order would
        // throw ClassCastException here, or silently swap two amounts.
        costPrice = (BigDecimal) in.readSerializable();
        dsAmount = (BigDecimal) in.readSerializable();
        orderDsAm = (BigDecimal) in.readSerializable();
        priceDsAm = (BigDecimal) in.readSerializable();
        singleDsAm = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        chargeback = (BigDecimal) in.readSerializable();
        oldPrice = (BigDecimal) in.readSerializable();
        quantity = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        orderDis = (BigDecimal) in.readSerializable();
        factAmount = (BigDecimal) in.readSerializable();
        cancelNum = (BigDecimal) in.readSerializable();
        price = (BigDecimal) in.readSerializable();
        orderNum = (BigDecimal) in.readSerializable();
        lastEditPrice = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not consulted; every field is always written in the same order
        // regardless of it.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (addNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(addNum);
        }
        dest.writeString(menuName);
        dest.writeString(categoryId);
        dest.writeString(menuId);
        // Packs a Boolean into one byte (0 for null, 1 for true, 2 for false) so the reader can
        // restore all three states.
        dest.writeByte((byte) (isChargeback == null ? 0 : isChargeback ? 1 : 2));
        dest.writeByte((byte) (isSpecial == null ? 0 : isSpecial ? 1 : 2));
        dest.writeByte((byte) (isCanDis == null ? 0 : isCanDis ? 1 : 2));
        if (scsn == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(scsn);
        }
        if (orderType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderType);
        }
        if (hurryMenuNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(hurryMenuNum);
        }
        if (discountType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(discountType);
        }
        if (detailDSType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(detailDSType);
        }
        if (tableId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tableId);
        }
        // unit sits between tableId and mnty in the stream, so moving it would shift every later
        // read.
        dest.writeString(unit);
        if (mnty == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mnty);
        }
        dest.writeString(memo);
        dest.writeString(otherMemo);
        dest.writeString(categoryName);
        dest.writeString(createTime);
        dest.writeString(shopOrderId);
        if (wakeMenuNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(wakeMenuNum);
        }
        dest.writeString(posId);
        dest.writeString(locationId);
        dest.writeString(updateTime);
        dest.writeString(palmId);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (vipPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(vipPrice);
        }
        if (preType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(preType);
        }
        dest.writeString(cookMode);
        // These three flags share the 0/1/2 byte encoding of the Boolean fields written earlier.
        dest.writeByte((byte) (isSync == null ? 0 : isSync ? 1 : 2));
        dest.writeByte((byte) (isModify == null ? 0 : isModify ? 1 : 2));
        dest.writeByte((byte) (isWeight == null ? 0 : isWeight ? 1 : 2));
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        dest.writeString(parentMenuId);
        dest.writeString(parentDetailId);
        // Primitive booleans need no null marker, so they use 1 for true and 0 for false.
        dest.writeByte((byte) (isPlanDis ? 1 : 0));
        dest.writeByte((byte) (isLock ? 1 : 0));
        dest.writeByte((byte) (isOrderSync ? 1 : 0));
        // writeSerializable accepts null, so unset amounts need no marker byte here. The order
        // must match the sixteen readSerializable calls at the end of the Parcel constructor.
        dest.writeSerializable(costPrice);
        dest.writeSerializable(dsAmount);
        dest.writeSerializable(orderDsAm);
        dest.writeSerializable(priceDsAm);
        dest.writeSerializable(singleDsAm);
        dest.writeSerializable(amount);
        dest.writeSerializable(chargeback);
        dest.writeSerializable(oldPrice);
        dest.writeSerializable(quantity);
        dest.writeSerializable(discount);
        dest.writeSerializable(orderDis);
        dest.writeSerializable(factAmount);
        dest.writeSerializable(cancelNum);
        dest.writeSerializable(price);
        dest.writeSerializable(orderNum);
        dest.writeSerializable(lastEditPrice);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls for typed array reads.
     */
    public static final Creator<ReDetail> CREATOR = new Creator<ReDetail>() {
        @Override
        public ReDetail createFromParcel(Parcel in) {
            // The Parcel constructor consumes bytes in sequence, so the parcel must be positioned
            // at the start of this object's data.
            return new ReDetail(in);
        }

        @Override
        public ReDetail[] newArray(int size) {
            return new ReDetail[size];
        }
    };

    @Override
    public String toString() {
        // Builds comma-separated name=value pairs rather than a debug dump. Text fields are
        // wrapped in single quotes after passing through DBSqlStringUtil.escapeQuotation with a
        // quote argument, Booleans are rendered by StringUtil.getIntStrByBoolean, and most
        // BigDecimals by StringUtil.getDecimalIntStrValue. Keep each key spelling as written,
        // since some differ from the field names; for example, preType appears as pretype.
        return " add_num =" + addNum +
                ", menu_name ='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(menuName), "'") + '\'' +
                ", category_id ='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(categoryId), "'") + '\'' +
                ", cost_price =" + StringUtil.getValue(costPrice) +
                ", menu_id ='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(menuId), "'") + '\'' +
                ", is_chargeback =" + StringUtil.getIntStrByBoolean(isChargeback) +
                ", is_special =" + StringUtil.getIntStrByBoolean(isSpecial) +
                ", is_can_dis =" + StringUtil.getIntStrByBoolean(isCanDis) +
                ", ds_amount =" + StringUtil.getDecimalIntStrValue(dsAmount) +                        //加价  或者 减价
                ", order_ds_am =" + StringUtil.getDecimalIntStrValue(orderDsAm) +                     // 整单加价 或者 减价
                ", price_ds_am =" + StringUtil.getDecimalIntStrValue(priceDsAm) +                     // 特价 差额
                ", single_ds_am =" + StringUtil.getDecimalIntStrValue(singleDsAm) +                   // 单品加价 或者 减价
                ", scsn =" + StringUtil.getValue(scsn) +                                              // 出品座位号
                ", amount =" + StringUtil.getDecimalIntStrValue(amount) +
                ", order_type =" + StringUtil.getValue(orderType) +
                ", chargeback =" + StringUtil.getDecimalIntStrValue(chargeback) +
                ", old_price =" + StringUtil.getDecimalIntStrValue(oldPrice) +
                ", quantity =" + StringUtil.getDecimalIntStrValue(quantity, 3) +
                ", hurry_menu_num =" + StringUtil.getValue(hurryMenuNum) +
                ", discount =" + StringUtil.getDecimalIntStrValue(discount) +
                ", order_dis =" + StringUtil.getDecimalIntStrValue(orderDis) +
                ", discount_type =" + StringUtil.getValue(discountType) +
                ", detail_ds_type =" + StringUtil.getValue(detailDSType) +
                ", fact_amount=" + StringUtil.getDecimalIntStrValue(factAmount) +
                ", table_id=" + StringUtil.getValue(tableId) +
                ", unit='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(unit), "'") + '\'' +
                ", mnty=" + StringUtil.getValue(mnty) +
                ", memo='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(memo), "'") + '\'' +
                ", other_memo='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(otherMemo), "'") + "'" +
                ", cancel_num=" + StringUtil.getDecimalIntStrValue(cancelNum, 3) +
                ", category_name='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(categoryName), "'") + "'" +
                ", create_time='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(createTime), "'") + "'" +
                ", shop_order_id='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(shopOrderId), "'") + "'" +
                ", price=" + StringUtil.getDecimalIntStrValue(price) +
                ", order_num=" + StringUtil.getDecimalIntStrValue(orderNum, 3) +
                ", wake_menu_num=" + StringUtil.getValue(wakeMenuNum) +
                ", pos_id='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(posId), "'") + "'" +
                ", location_id='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(locationId), "'") + "'" +
                ", update_time='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(updateTime), "'") + "'" +

                ", status=" + StringUtil.getValue(status) +
                ", vip_price=" + StringUtil.getValue(vipPrice) +
                ", pretype=" + StringUtil.getValue(preType) +
                ", last_edit_price=" + lastEditPrice +
                ", cook_mode='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(cookMode), "'") + "'" +
                ", is_sync=" + StringUtil.getIntStrByBoolean(isSync) +
                ", is_modify=" + StringUtil.getIntStrByBoolean(isModify) +
                ", is_weight=" + StringUtil.getIntStrByBoolean(isWeight) +
                ", type=" + StringUtil.getValue(type) +
                ", parent_menu_id ='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(parentMenuId), "'") + "'" +
                ", parent_detail_id ='" + DBSqlStringUtil.escapeQuotation(StringUtil.getValue(parentDetailId), "'") + "'" +
                ", is_lock ='" + StringUtil.getIntStrByBoolean(isLock) + "'" +
                ", is_order_sync ='" + StringUtil.getIntStrByBoolean(isOrderSync) + "'";
    }
}
