/*
 * Holds one order's counts, amounts, discount settings, times and ids, plus its payment rows
 * (RePay) and two STODetail arrays, and moves the whole object through an Android Parcel. The
 * Parcel constructor and writeToParcel form one wire format. Both walk the fields in the same
 * fixed order, which is not the declaration order. Nullable counts carry a presence byte, decimals
 * travel as their text form, and the three arrays travel as typed arrays.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.settle.RePay;

import java.math.BigDecimal;

public class STOrders implements Parcelable {
    /**
     * Although declared first, orderId is parcelled near the end, right after shopOrderId.
     */
    public String   orderId;
    /**
     * Boxed so it can be null, as can peopleNum; the parcel records whether a value is present
     * with a leading byte.
     */
    public Integer  addNum;             //追加次数
    public String   cashierCode;
    public String   cashierName;
    /**
     * addFee and the other BigDecimal fields (mealFee, dsAmount, amount, directDsAmount, discount,
     * factAmount) must be non-null before writeToParcel, which calls toString on each. The
     * constructor parses each of them back with new BigDecimal, which needs non-null text.
     */
    public BigDecimal addFee;           //附加费
    public Integer  peopleNum;          //人数
    public BigDecimal mealFee;          //餐费
    public int      isPayoff;           //是否结账
    public BigDecimal dsAmount;         //折后金额
    public String   describe;           //描述
    public BigDecimal amount;           //总金额
    public String   odbaObgd;
    public String   palmId;
    public int      hallId;             //大厅
    public String   payWay;
    public BigDecimal directDsAmount;   //直接折扣金额
    public BigDecimal discount;         //折扣
    public int      discountType;
    public BigDecimal factAmount;       //实收金额
    public int      tableId;            //桌台
    public String   orderDateTime;      //开台时间
    public String   checkOutDateTime;   //结账时间
    public int      renum;              //下单次数
    public String   shopOrderId;        //商家订单号
    /**
     * checkList, detailList and detailDelList may be null: writeTypedArray records a null array
     * and createTypedArray returns null for it.
     */
    public RePay[]  checkList;          //结账数据
    public STODetail[] detailList;      //点菜数据
    public STODetail[] detailDelList;   //删菜数据

    public STOrders() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving a line in one without
     * the other shifts every later field into the wrong slot.
     */
    protected STOrders(Parcel in) {
        // A byte 0 means addNum was null and no int follows; any other byte means an int follows.
        // Example: addNum = 3 is stored as byte 1, then int 3.
        if (in.readByte() == 0) {
            addNum = null;
        } else {
            addNum = in.readInt();
        }
        // Decimals arrive as their toString text, and new BigDecimal restores both value and
        // scale, so "12.50" comes back as 12.50, not 12.5.
        addFee      = new BigDecimal(in.readString());
        if (in.readByte() == 0) {
            peopleNum = null;
        } else {
            peopleNum = in.readInt();
        }
        mealFee     = new BigDecimal(in.readString());
        isPayoff       = in.readInt();
        dsAmount       = new BigDecimal(in.readString());
        describe       = in.readString();
        amount         = new BigDecimal(in.readString());
        odbaObgd       = in.readString();
        palmId         = in.readString();
        payWay         = in.readString();
        directDsAmount = new BigDecimal(in.readString());
        discount       = new BigDecimal(in.readString());
        discountType   = in.readInt();
        factAmount     = new BigDecimal(in.readString());
        tableId        = in.readInt();
        orderDateTime  = in.readString();
        checkOutDateTime = in.readString();
        renum          = in.readInt();
        shopOrderId    = in.readString();
        orderId        = in.readString();
        hallId         = in.readInt();
        cashierCode    = in.readString();
        cashierName    = in.readString();
        // Elements are rebuilt through each element type's CREATOR, so RePay and STODetail must
        // read their own fields in the order they write them.
        checkList      = in.createTypedArray(RePay.CREATOR);
        detailList     = in.createTypedArray(STODetail.CREATOR);
        detailDelList  = in.createTypedArray(STODetail.CREATOR);
    }

    /**
     * Android requires this public static field to rebuild STOrders from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<STOrders> CREATOR = new Creator<STOrders>() {
        @Override
        public STOrders createFromParcel(Parcel in) {
            return new STOrders(in);
        }

        @Override
        public STOrders[] newArray(int size) {
            return new STOrders[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is only forwarded to the three typed-array writes, where each element
     * receives it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Mirror of the constructor's presence byte: a null count writes only byte 0, so the
        // reader must not read an int after it.
        if (addNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(addNum);
        }
        parcel.writeString(addFee.toString());
        if (peopleNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(peopleNum);
        }
        parcel.writeString(mealFee.toString());
        parcel.writeInt(isPayoff);
        parcel.writeString(dsAmount.toString());
        parcel.writeString(describe);
        parcel.writeString(amount.toString());
        parcel.writeString(odbaObgd);
        parcel.writeString(palmId);
        parcel.writeString(payWay);
        parcel.writeString(directDsAmount.toString());
        parcel.writeString(discount.toString());
        parcel.writeInt(discountType);
        parcel.writeString(factAmount.toString());
        parcel.writeInt(tableId);
        parcel.writeString(orderDateTime);
        parcel.writeString(checkOutDateTime);
        parcel.writeInt(renum);
        parcel.writeString(shopOrderId);
        parcel.writeString(orderId);
        parcel.writeInt(hallId);
        parcel.writeString(cashierCode);
        parcel.writeString(cashierName);
        parcel.writeTypedArray(checkList, i);
        parcel.writeTypedArray(detailList, i);
        parcel.writeTypedArray(detailDelList, i);
    }
}
