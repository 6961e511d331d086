/*
 * Holds one ordered dish line with its counts, codes, money amounts and kitchen text, and carries
 * it through a Parcel. Ints and strings are written as they are. The seven BigDecimal fields go
 * through double on both sides, so the value read back is the double's decimal form. writeToParcel
 * and the Parcel constructor must keep the same field order, since nothing in the stream marks
 * where a field starts.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class STODetail implements Parcelable {
    public int addNum; //加菜数量
    public String menuName; //菜品名称
    public int tcCode; //厨房代码
    public int categoryId; //菜品分类
    public int menuId; //菜品代码
    public int detailId; //*单品编号
    public String describe; //菜品口味描述(加份，清淡，微辣，半熟，转台等描述)
    public BigDecimal amount; //1. 结算单品总价，添加属性时，是折算的金额 2. 本次下单总价
    public BigDecimal tOrderNum; //1.总下单数量 2.添加属性时也是该属性的数量
    public BigDecimal quantity; //1.拆单后本次下单数量 2.添加属性时也是拆分后的属性数量
    public int hurryMenuNum; //加急菜品数量
    public BigDecimal discount; //折扣
    public BigDecimal factAmount; //实际金额
    public int tableId; //餐桌编号
    public String unit; //单品最小单位
    public int mnty; //（0 否 1 是）
    public BigDecimal tCancelNum; //取消数量
    public String categoryName; //分类名称
    public String shopOrderId; //*单品订单编号
    public BigDecimal price; //单品原价，不包括属性价格
    public String cookMode; // 前台菜品加菜属性

    /**
     * Leaves the BigDecimal fields null, so they must be set before writeToParcel is called.
     */
    public STODetail() {
    }

    /**
     * Reads fields in writeToParcel's order, one slot each, with no null markers.
     */
    protected STODetail(Parcel in) {
        addNum = in.readInt();
        menuName = in.readString();
        tcCode = in.readInt();
        categoryId = in.readInt();
        menuId = in.readInt();
        detailId = in.readInt();
        describe = in.readString();
        // BigDecimal.valueOf(double) builds the value from the double's shortest decimal text. An
        // amount written from 12.50 comes back as 12.5 with scale 1, and a value with more digits
        // than a double holds comes back rounded.
        amount = BigDecimal.valueOf(in.readDouble());
        tOrderNum = BigDecimal.valueOf(in.readDouble());
        quantity = BigDecimal.valueOf(in.readDouble());

        hurryMenuNum = in.readInt();
        discount = BigDecimal.valueOf(in.readDouble());
        factAmount = BigDecimal.valueOf(in.readDouble());
        tableId = in.readInt();
        unit = in.readString();
        mnty = in.readInt();
        tCancelNum = BigDecimal.valueOf(in.readDouble());
        categoryName = in.readString();
        shopOrderId = in.readString();
        price = BigDecimal.valueOf(in.readDouble());
        cookMode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addNum);
        dest.writeString(menuName);
        dest.writeInt(tcCode);
        dest.writeInt(categoryId);
        dest.writeInt(menuId);
        dest.writeInt(detailId);
        dest.writeString(describe);
        dest.writeDouble(amount.doubleValue());
        dest.writeDouble(tOrderNum.doubleValue());
        dest.writeDouble(quantity.doubleValue());
        dest.writeInt(hurryMenuNum);
        dest.writeDouble(discount.doubleValue());
        dest.writeDouble(factAmount.doubleValue());
        dest.writeInt(tableId);
        dest.writeString(unit);
        dest.writeInt(mnty);
        dest.writeDouble(tCancelNum.doubleValue());
        dest.writeString(categoryName);
        dest.writeString(shopOrderId);
        dest.writeDouble(price.doubleValue());
        dest.writeString(cookMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<STODetail> CREATOR = new Creator<STODetail>() {
        @Override
        public STODetail createFromParcel(Parcel in) {
            return new STODetail(in);
        }

        @Override
        public STODetail[] newArray(int size) {
            return new STODetail[size];
        }
    };
}
