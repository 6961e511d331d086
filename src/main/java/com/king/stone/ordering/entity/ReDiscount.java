/*
 * Holds one discount line: strings for identifiers, names and times, BigDecimal for the money and
 * quantity values, and an Integer addNum. It passes through an Android Parcel via CREATOR. Strings
 * travel with writeString, the decimals with Java serialization and addNum as a tagged value, so
 * each field, null included, survives a round trip.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

public class ReDiscount implements Parcelable {

    public String locationId;

    public String saleDate;

    public String shopOrderId;

    public String dsType;

    /**
     * BigDecimal keeps exact decimal values, so 0.10 plus 0.20 gives exactly 0.30 where double
     * would not.
     */
    public BigDecimal dsAmount;

    public BigDecimal num;

    public String categoryId;

    public String categoryName;

    public String menuId;

    public String menuName;

    public String menuUnit;

    public BigDecimal quantity;

    public BigDecimal amount;

    public String createTime;

    public String updateTime;

    /**
     * Boxed Integer so it may be null. writeValue stores a type tag before the number, and
     * readValue uses that tag to return an Integer or null.
     */
    public Integer addNum;

    /**
     * Leaves every field null, amounts included, so callers doing arithmetic on dsAmount, num,
     * quantity or amount must handle null.
     */
    public ReDiscount() {
        super();
    }

    /**
     * Reads the eleven String fields, then the amounts and addNum, in exactly the order writeToParcel writes them. Keep the two
     * lists aligned when a field is added or moved.
     */
    protected ReDiscount(Parcel in) {
        locationId = in.readString();
        saleDate = in.readString();
        shopOrderId = in.readString();
        dsType = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        menuId = in.readString();
        menuName = in.readString();
        menuUnit = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        // readSerializable returns the BigDecimal that writeSerializable stored, or null if null
        // was written. The cast fails if a different serializable type sits at this position.
        dsAmount = (BigDecimal) in.readSerializable();
        num = (BigDecimal) in.readSerializable();
        quantity = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        addNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Formats the four decimal fields through StringUtil.getDecimalStrValue instead of
     * BigDecimal's own toString. addNum is not printed.
     */
    @Override
    public String toString() {
        return " locationId='" + locationId + '\'' +
                ", saleDate='" + saleDate + '\'' +
                ", shopOrderId='" + shopOrderId + '\'' +
                ", dsType='" + dsType + '\'' +
                ", dsAmount='" + StringUtil.getDecimalStrValue(dsAmount) + '\'' +
                ", num=" + StringUtil.getDecimalStrValue(num) +
                ", categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", quantity=" + StringUtil.getDecimalStrValue(quantity) +
                ", amount=" + StringUtil.getDecimalStrValue(amount) +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes locationId through updateTime, then the amounts and addNum, in the order the Parcel constructor reads them. Any new
     * field must be added to both at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(locationId);
        parcel.writeString(saleDate);
        parcel.writeString(shopOrderId);
        parcel.writeString(dsType);
        parcel.writeString(categoryId);
        parcel.writeString(categoryName);
        parcel.writeString(menuId);
        parcel.writeString(menuName);
        parcel.writeString(menuUnit);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
        parcel.writeSerializable(dsAmount);
        parcel.writeSerializable(num);
        parcel.writeSerializable(quantity);
        parcel.writeSerializable(amount);
        parcel.writeValue(addNum);
    }

    public static final Creator<ReDiscount> CREATOR = new Creator<ReDiscount>() {
        @Override
        public ReDiscount createFromParcel(Parcel in) {
            return new ReDiscount(in);
        }

        @Override
        public ReDiscount[] newArray(int size) {
            return new ReDiscount[size];
        }
    };
}
