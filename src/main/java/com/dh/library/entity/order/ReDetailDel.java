/*
 * Holds one dish line of an order (menu, category, prices, discounts, quantities, table and sync
 * flags) as public fields, and moves it between Android components through Parcel. The copy
 * constructor duplicates every field so a caller can work on a record separate from its source.
 * The Parcel constructor and writeToParcel share one byte layout that must be read in exactly the
 * order it was written: nullable numbers and flags carry marker bytes, and all BigDecimal amounts
 * come at the end. CREATOR rebuilds instances through the Parcel constructor, and toString renders
 * the fields as snake_case key=value text.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * 点餐模块 -- 删除的菜品记录，删除时复制 detail 记录
 */

public class ReDetailDel implements Parcelable {

    /**
     * 自动生成
     */
    public Integer id;

    /**
     * Like every nullable Integer here, detailId is parcelled as a presence byte followed by an
     * int only when the value is non-null.
     */
    public Integer detailId;

    /**
     * 增加份数
     */
    public Integer addNum;

    /**
     * 菜品名
     */
    public String menuName;

    /**
     * 类别ID
     */
    public String categoryId;

    /**
     * 成本价格
     */
    public BigDecimal costPrice;

    /**
     * 菜品ID
     */
    public String menuId;

    /**
     * 是否可退菜（0：不可退菜，1：可退菜）
     */
    public Boolean isChargeback;

    /**
     * 是否特惠菜（0：不是特惠菜，1：是特惠菜）
     */
    public Boolean isSpecial;

    /**
     * 是否可打折
     */
    public Boolean isCanDis;

    /**
     * 折扣金额优惠 元
     */
    public BigDecimal dsAmount;

    /**
     * 折扣金额优惠 元
     */
    public BigDecimal orderDsAm;

    /**
     * 折扣金额优惠 元
     */
    public BigDecimal priceDsAm;

    /**
     * 折扣金额优惠 元
     */
    public BigDecimal singleDsAm;

    /**
     * 标识是否是套餐子菜的索引号套餐主菜的scsn=0，非套餐菜的scsn=-1
     */
    public Integer scsn;

    /**
     * 点的每个菜的总价
     */
    public BigDecimal amount;

    /**
     * 点的菜的类型（1:正常,2:赠菜,3:等位菜,4:特惠菜,5:退菜,6:套餐,99:子菜,11:称重菜，21:每日时价菜）
     */
    public Integer orderType;

    /**
     * 退菜数量
     */
    public BigDecimal chargeback;

    /**
     * 老价格
     */
    public BigDecimal oldPrice;

    /**
     * 可退菜的数量
     */
    public BigDecimal quantity;

    /**
     * 催菜的份数
     */
    public Integer hurryMenuNum;

    /**
     * 折扣率(单个菜打折)
     */
    public BigDecimal discount;

    /**
     * 整单折扣
     */
    public BigDecimal orderDis;

    /**
     * 折扣类型【1：手动打折，2：会员打折，3：一键打折，4:数量折扣,5:金额折扣,6:菜品折扣】
     */
    public Integer discountType;

    /**
     * 折扣原因类型
     */
    public Integer detailDSType;

    /**
     * 打折、免单、退菜、等明细后的实际金额
     */
    public BigDecimal factAmount;

    /**
     * 桌子编号
     */
    public Integer tableId;

    /**
     * 单位
     */
    public String unit;
    /**
     * Parcelled between unit and memo with the same presence-byte scheme as the other Integer
     * fields.
     */
    public Integer mnty;

    /**
     * 菜品备注（比如“爆炒”、“红烧”），格式为：|+备注编号+|+;;+；
     */
    public String memo;

    /**
     * 特殊备注，类似整单种特殊备注“价格暂定”
     */
    public String otherMemo;

    /**
     * 取消数量
     */
    public BigDecimal cancelNum;

    /**
     * 类别名
     */
    public String categoryName;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 订单ID
     */
    public String shopOrderId;

    /**
     * 价格
     */
    public BigDecimal price;

    /**
     * 点单的数量
     */
    public BigDecimal orderNum;

    /**
     * 唤醒的份数
     */
    public Integer wakeMenuNum;

    /**
     * 设备ID
     */
    public String posId;

    /**
     * 门店ID
     */
    public String locationId;

    /**
     * 修改时间
     */
    public String updateTime;

    /**
     * 手持终端生成的code
     */
    public String palmId;

    /**
     * 菜品状态 1：退菜
     */
    public Integer status;

    /**
     * 会员价
     */
    public Integer vipPrice;

    /**
     * 后付预付状态 1预付 2后付 3未知
     */
    public Integer preType;

    /**
     * 上次修改的价格
     */
    public BigDecimal lastEditPrice;

    /**
     * 菜品做法
     */
    public String cookMode;

    /**
     * 是否已同步
     */
    public Boolean isSync;

    /**
     * 标识此菜是否修改过
     */
    public Boolean isModify;

    /**
     * 是否是称重菜
     */
    public Boolean isWeight;

    /**
     * 判断菜品所属的类型（1:点单，2:加菜）
     */
    public Integer type;

    /**
     * 父菜品ID
     */
    public String parentMenuId;

    /**
     * 父菜品明细ID
     */
    public String parentDetailId;
    /**
     * 是否加锁
     */
    public boolean isLock;

    /**
     * 是否已同步订单
     */
    public boolean isOrderSync;

    /**
     * Leaves every reference field null and isLock/isOrderSync false, so callers fill the public
     * fields directly.
     */
    public ReDetailDel() {
    }

    /**
     * 复制一份新的对象，避免共用同一引用
     */
    public ReDetailDel(ReDetailDel reDetailDel) {
        // Assignment copies references, so the new object shares the same String and BigDecimal
        // instances with the source; both types are immutable, so neither object can change the
        // other through them. Passing null throws NullPointerException at this first access. A
        // field added to the class must also be added here, or the copy leaves it at its default.
        this.id = reDetailDel.id;
        this.detailId = reDetailDel.detailId;
        this.addNum = reDetailDel.addNum;
        this.menuName = reDetailDel.menuName;
        this.categoryId = reDetailDel.categoryId;
        this.costPrice = reDetailDel.costPrice;
        this.menuId = reDetailDel.menuId;
        this.isChargeback = reDetailDel.isChargeback;
        this.isSpecial = reDetailDel.isSpecial;
        this.isCanDis = reDetailDel.isCanDis;
        this.dsAmount = reDetailDel.dsAmount;
        this.orderDsAm = reDetailDel.orderDsAm;
        this.priceDsAm = reDetailDel.priceDsAm;
        this.singleDsAm = reDetailDel.singleDsAm;
        this.scsn = reDetailDel.scsn;
        this.amount = reDetailDel.amount;
        this.orderType = reDetailDel.orderType;
        this.chargeback = reDetailDel.chargeback;
        this.oldPrice = reDetailDel.oldPrice;
        this.quantity = reDetailDel.quantity;
        this.hurryMenuNum = reDetailDel.hurryMenuNum;
        this.discount = reDetailDel.discount;
        this.orderDis = reDetailDel.orderDis;
        this.discountType = reDetailDel.discountType;
        this.detailDSType = reDetailDel.detailDSType;
        this.factAmount = reDetailDel.factAmount;
        this.tableId = reDetailDel.tableId;
        this.unit = reDetailDel.unit;
        this.mnty = reDetailDel.mnty;
        this.memo = reDetailDel.memo;
        this.otherMemo = reDetailDel.otherMemo;
        this.cancelNum = reDetailDel.cancelNum;
        this.categoryName = reDetailDel.categoryName;
        this.createTime = reDetailDel.createTime;
        this.shopOrderId = reDetailDel.shopOrderId;
        this.price = reDetailDel.price;
        this.orderNum = reDetailDel.orderNum;
        this.wakeMenuNum = reDetailDel.wakeMenuNum;
        this.posId = reDetailDel.posId;
        this.locationId = reDetailDel.locationId;
        this.updateTime = reDetailDel.updateTime;
        this.palmId = reDetailDel.palmId;
        this.status = reDetailDel.status;
        this.vipPrice = reDetailDel.vipPrice;
        this.preType = reDetailDel.preType;
        this.lastEditPrice = reDetailDel.lastEditPrice;
        this.cookMode = reDetailDel.cookMode;
        this.isSync = reDetailDel.isSync;
        this.isModify = reDetailDel.isModify;
        this.isWeight = reDetailDel.isWeight;
        this.type = reDetailDel.type;
        this.parentMenuId = reDetailDel.parentMenuId;
        this.parentDetailId = reDetailDel.parentDetailId;
        this.isLock = reDetailDel.isLock;
        this.isOrderSync = reDetailDel.isOrderSync;
    }

    /**
     * Reads in exactly the order writeToParcel writes; one missing or extra read shifts every
     * later value, so both methods must change together. A nullable Integer comes as a marker
     * byte, then an int only if the marker is not 0: bytes 1 then 7 give id=7, while a lone 0
     * gives null and nothing more is read for it.
     */
    protected ReDetailDel(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            detailId = null;
        } else {
            detailId = in.readInt();
        }
        if (in.readByte() == 0) {
            addNum = null;
        } else {
            addNum = in.readInt();
        }
        // Strings need no marker byte because readString returns null when null was written.
        menuName = in.readString();
        categoryId = in.readString();
        menuId = in.readString();
        // Boolean flags use a three-state byte: 0 is null, 1 is true, any other value is false.
        // writeToParcel emits 2 for false, so false round-trips as 2, which is not 0, and 2==1
        // gives false.
        byte tmpIsChargeback = in.readByte();
        isChargeback = tmpIsChargeback == 0 ? null : tmpIsChargeback == 1;
        byte tmpIsSpecial = in.readByte();
        isSpecial = tmpIsSpecial == 0 ? null : tmpIsSpecial == 1;
        byte tmpIsCanDiss = in.readByte();
        isCanDis = tmpIsCanDiss == 0 ? null : tmpIsCanDiss == 1;
        // orderType follows the three flags here, not its declared position; the parcel order is
        // independent of field declaration order.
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
        byte tmpIsWeigh = in.readByte();
        isWeight = tmpIsWeigh == 0 ? null : tmpIsWeigh == 1;
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        parentMenuId = in.readString();
        parentDetailId = in.readString();

        // isLock and isOrderSync are primitives, so a plain 0/1 byte is enough and null cannot
        // occur.
        isLock = in.readByte() != 0;
        isOrderSync = in.readByte() != 0;
        // All sixteen BigDecimal fields come last through Java serialization; readSerializable
        // yields null for a null that was written, and each cast relies on the writer having
        // stored a BigDecimal in that slot.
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

    /**
     * Builds a log-style line of snake_case key=value pairs that starts with a space; string
     * values are wrapped in single quotes and Boolean flags go through
     * StringUtil.getIntStrByBoolean. id and palmId do not appear, and null numbers and strings
     * print as the text null.
     */
    @Override
    public String toString() {
        return " detail_id=" + detailId +
                " add_num =" + addNum +
                ", menu_name ='" + menuName + '\'' +
                ", category_id ='" + categoryId + '\'' +
                ", cost_price =" + costPrice +
                ", menu_id ='" + menuId + '\'' +
                ", is_chargeback =" + StringUtil.getIntStrByBoolean(isChargeback) +
                ", is_special =" + StringUtil.getIntStrByBoolean(isSpecial) +
                ", is_can_dis =" + StringUtil.getIntStrByBoolean(isCanDis) +
                ", ds_amount =" + dsAmount +
                ", order_ds_am =" + orderDsAm +
                ", price_ds_am =" + priceDsAm +
                ", single_ds_am =" + singleDsAm +
                ", scsn =" + scsn +
                ", amount =" + amount +
                ", order_type =" + orderType +
                ", chargeback =" + chargeback +
                ", old_price =" + oldPrice +
                ", quantity =" + quantity +
                ", hurry_menu_num =" + hurryMenuNum +
                ", discount =" + discount +
                ", order_dis =" + orderDis +
                ", discount_type =" + discountType +
                ", detail_ds_type =" + detailDSType +
                ", fact_amount=" + factAmount +
                ", table_id=" + tableId +
                ", unit='" + unit + '\'' +
                ", mnty=" + mnty +
                ", memo='" + memo + '\'' +
                ", other_memo='" + otherMemo + '\'' +
                ", cancel_num=" + cancelNum +
                ", category_name='" + categoryName + '\'' +
                ", create_time='" + createTime + '\'' +
                ", shop_order_id='" + shopOrderId + '\'' +
                ", price=" + price +
                ", order_num=" + orderNum +
                ", wake_menu_num=" + wakeMenuNum +
                ", pos_id='" + posId + '\'' +
                ", location_id='" + locationId + '\'' +
                ", update_time='" + updateTime + '\'' +
                ", status=" + status +
                ", vip_price=" + vipPrice +
                ", pretype=" + preType +
                ", last_edit_price=" + lastEditPrice +
                ", cook_mode='" + cookMode + '\'' +
                ", is_sync=" + StringUtil.getIntStrByBoolean(isSync) +
                ", is_modify=" + StringUtil.getIntStrByBoolean(isModify) +
                ", is_weight=" + StringUtil.getIntStrByBoolean(isWeight) +
                ", type=" + type +
                ", parent_menu_id='" + parentMenuId + '\'' +
                ", parent_detail_id='" + parentDetailId + '\'' +
                ", is_lock ='" + StringUtil.getIntStrByBoolean(isLock) + '\'' +
                ", is_order_sync ='" + StringUtil.getIntStrByBoolean(isOrderSync) + '\'';
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this public static CREATOR field; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<ReDetailDel> CREATOR = new Creator<ReDetailDel>() {
        @Override
        public ReDetailDel createFromParcel(Parcel in) {
            return new ReDetailDel(in);
        }

        @Override
        public ReDetailDel[] newArray(int size) {
            return new ReDetailDel[size];
        }
    };

    /**
     * Writes the layout the Parcel constructor reads: a marker byte plus an int for each nullable
     * Integer, raw strings, a 0/1/2 byte per Boolean flag, 0/1 bytes for the two primitive flags,
     * then the BigDecimal amounts in a fixed order. Reordering or adding a write without the same
     * change in the reader corrupts every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (detailId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(detailId);
        }
        if (addNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(addNum);
        }
        // writeString accepts null itself, so strings carry no marker byte.
        dest.writeString(menuName);
        dest.writeString(categoryId);
        dest.writeString(menuId);
        // isChargeback null writes 0, TRUE writes 1 and FALSE writes 2, which lets the reader tell
        // false apart from null.
        dest.writeByte((byte) (isChargeback == null ? 0 : isChargeback ? 1 : 2));
        dest.writeByte((byte) (isSpecial == null ? 0 : isSpecial ? 1 : 2));
        dest.writeByte((byte) (isCanDis == null ? 0 : isCanDis ? 1 : 2));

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
        // Same three-state encoding as the flags above; the reader restores these three in this
        // order right after cookMode.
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
        // Primitive flags are written as 1 for true and 0 for false, matching the readByte() != 0
        // check in the constructor.
        dest.writeByte((byte) (this.isLock ? 1 : 0));
        dest.writeByte((byte) (this.isOrderSync ? 1 : 0));
        // writeSerializable also accepts null; the order of these sixteen writes must match the
        // readSerializable sequence in the constructor one to one.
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
}
