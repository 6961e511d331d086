/*
 * Holds nine string fields and moves them through a Parcel. writeToParcel writes them in
 * declaration order, and the protected constructor, reached through CREATOR, reads them back in
 * that same order. The class only transports the strings and does no parsing of their contents.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullGoodsInfoBean implements Parcelable {
    public String bas_category;
    public String bas_goods;
    public String bas_shop_goods_stock;
    public String bas_shop_stock_log;
    public String bas_promotion;
    public String bas_prm_full;
    public String bas_prm_discount;
    public String bas_prm_gift;
    public String bas_order_prm;

    /**
     * Read order must mirror writeToParcel line for line. Parcel strings carry no names, so
     * swapping two reads would silently put, for example, the bas_goods value into bas_category.
     */
    protected SynPullGoodsInfoBean(Parcel in) {
        bas_category = in.readString();
        bas_goods = in.readString();
        bas_shop_goods_stock = in.readString();
        bas_shop_stock_log = in.readString();
        bas_promotion = in.readString();
        bas_prm_full = in.readString();
        bas_prm_discount = in.readString();
        bas_prm_gift = in.readString();
        bas_order_prm = in.readString();
    }

    public static final Creator<SynPullGoodsInfoBean> CREATOR = new Creator<SynPullGoodsInfoBean>() {
        @Override
        public SynPullGoodsInfoBean createFromParcel(Parcel in) {
            return new SynPullGoodsInfoBean(in);
        }

        @Override
        public SynPullGoodsInfoBean[] newArray(int size) {
            return new SynPullGoodsInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are allowed: writeString records a null marker, and readString returns null
        // for it.
        dest.writeString(bas_category);
        dest.writeString(bas_goods);
        dest.writeString(bas_shop_goods_stock);
        dest.writeString(bas_shop_stock_log);
        dest.writeString(bas_promotion);
        dest.writeString(bas_prm_full);
        dest.writeString(bas_prm_discount);
        dest.writeString(bas_prm_gift);
        dest.writeString(bas_order_prm);
    }

    /**
     * Wraps each value in quotes, so a null field prints as 'null' and looks the same as the text
     * null.
     */
    @Override
    public String toString() {
        return "SynPullGoodsInfoBean{" +
                "bas_category='" + bas_category + '\'' +
                ", bas_goods='" + bas_goods + '\'' +
                ", bas_shop_goods_stock='" + bas_shop_goods_stock + '\'' +
                ", bas_shop_stock_log='" + bas_shop_stock_log + '\'' +
                ", bas_promotion='" + bas_promotion + '\'' +
                ", bas_prm_full='" + bas_prm_full + '\'' +
                ", bas_prm_discount='" + bas_prm_discount + '\'' +
                ", bas_prm_gift='" + bas_prm_gift + '\'' +
                ", bas_order_prm='" + bas_order_prm + '\'' +
                '}';
    }
}
