/*
 * Holds one stall goods line (naming, category, unit and spec strings, a numeric id, a picture
 * reference and five BigDecimal amounts) and lets it travel between Android components as a
 * Parcel. writeToParcel and the Parcel constructor, reached through CREATOR, must handle the
 * fields in exactly the same order and with matching types, or values land in the wrong fields.
 */
package com.king.stone.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Description:档口商品信息
 */
public class SupGoods implements Parcelable {

    public String base_name;
    public String code;
    public String base_code;
    public String py;
    public String remark;
    public String sort_name;
    public String sort_code;
    public String spec;
    public String unit_name;
    public String name;
    public String unit_code;
    public long id;
    public String pic;
    public BigDecimal price;//档口商品折前金额（包括税金）=数量*单价+服务费
    public BigDecimal total_money;//档口商品销售金额（折后金额+服务费,需要折扣）
    public BigDecimal number;//档口商品数量
    public BigDecimal yd_number;//档口商品总数量
    public BigDecimal yd_price;//档口商品折前单价（不含服务费）

    /**
     * The no-argument constructor leaves every field at null or zero, so callers fill the public
     * fields directly.
     */
    public SupGoods() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them: eleven strings, the long id,
     * the pic string, then the five amounts.
     */
    protected SupGoods(Parcel in) {
        base_name = in.readString();
        code = in.readString();
        base_code = in.readString();
        py = in.readString();
        remark = in.readString();
        sort_name = in.readString();
        sort_code = in.readString();
        spec = in.readString();
        unit_name = in.readString();
        name = in.readString();
        unit_code = in.readString();
        id = in.readLong();
        pic = in.readString();
        // Parcel has no dedicated BigDecimal method, so each amount goes through Serializable and
        // is cast back to BigDecimal here.
        price = (BigDecimal) in.readSerializable();
        total_money = (BigDecimal) in.readSerializable();
        number = (BigDecimal) in.readSerializable();
        yd_number = (BigDecimal) in.readSerializable();
        yd_price = (BigDecimal) in.readSerializable();
    }

    public static final Creator<SupGoods> CREATOR = new Creator<SupGoods>() {
        @Override
        public SupGoods createFromParcel(Parcel in) {
            return new SupGoods(in);
        }

        @Override
        public SupGoods[] newArray(int size) {
            return new SupGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(base_name);
        dest.writeString(code);
        dest.writeString(base_code);
        dest.writeString(py);
        dest.writeString(remark);
        dest.writeString(sort_name);
        dest.writeString(sort_code);
        dest.writeString(spec);
        dest.writeString(unit_name);
        dest.writeString(name);
        dest.writeString(unit_code);
        dest.writeLong(id);
        dest.writeString(pic);
        dest.writeSerializable(price);
        dest.writeSerializable(total_money);
        dest.writeSerializable(number);
        dest.writeSerializable(yd_number);
        dest.writeSerializable(yd_price);
    }
}
