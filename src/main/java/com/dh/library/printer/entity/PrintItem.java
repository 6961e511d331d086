/*
 * Carries one order line as a flat set of string fields that can be passed between Android
 * components as a Parcelable. Values such as price, quantity and fees stay as text, nothing here
 * parses or validates them, and any field may be null. The copy constructor, the Parcel
 * constructor and writeToParcel each handle every field, so adding a field means editing all
 * three, and the Parcel read order must match the write order exactly. toString gives a log view
 * of most fields.
 */
package com.dh.library.printer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印项目
 */

public class PrintItem implements Parcelable {
    /**
     * Identifiers of the line, its sub-order and its order, all held as text.
     */
    public String order_row_id;
    public String sub_order_id;
    public String order_id;

    /**
     * State and time fields, copied and parcelled like the rest; their values are not checked
     * here.
     */
    public String status;
    public String sub_order_status;
    public String sales_type;
    public String end_time;

    public String goods_id;
    public String product_id;
    public String price;
    public String quantity;
    public String goods_name;
    public String unit;
    public String image_url;
    public String sku_id;
    public String total_fee;

    public String discount_fee;
    public String member_discount;
    public String payment;
    public String spec_value;

    public String present_point;
    public String refund_id;
    public String refund_status;
    public String refund_quantity;

    public String created_time;
    public String modified_time;
    public String promotion_id;
    public String promotion_name;

    public String promotion_type;
    public String promotion_tips;
    public String promotion_gift_num;
    public String points;

    public String share_id;
    public String incomes;
    public String incomes_cf;
    public String incomes_cf_time;

    public String is_join_promotion;
    public String data_from;
    /**
     * The fields from memberPrice onward are copied and parcelled but left out of toString.
     */
    public String   memberPrice;
    public String  wholesalePrice;
    public String wholesaleTotal;

    public String prmDisCountSize;
    public String prmGiftSize;
    public String is_auto_get_weight;

    /**
     * Leaves every field null; callers fill in the public fields directly.
     */
    public PrintItem() {
    }

    /**
     * Copies another item field by field. The Strings are shared, which is enough because String
     * is immutable. A null item throws NullPointerException on the first read.
     */
    public PrintItem(PrintItem item) {
        this.order_row_id = item.order_row_id;
        this.sub_order_id = item.sub_order_id;
        this.order_id = item.order_id;

        this.status = item.status;
        this.sub_order_status = item.sub_order_status;
        this.sales_type = item.sales_type;
        this.end_time = item.end_time;

        this.goods_id = item.goods_id;
        this.product_id = item.product_id;
        this.price = item.price;
        this.quantity = item.quantity;
        this.goods_name = item.goods_name;
        this.unit = item.unit;
        this.image_url = item.image_url;
        this.sku_id = item.sku_id;
        this.total_fee = item.total_fee;

        this.discount_fee = item.discount_fee;
        this.member_discount = item.member_discount;
        this.payment = item.payment;
        this.spec_value = item.spec_value;

        this.present_point = item.present_point;
        this.refund_id = item.refund_id;
        this.refund_status = item.refund_status;
        this.refund_quantity = item.refund_quantity;

        this.created_time = item.created_time;
        this.modified_time = item.modified_time;
        this.promotion_id = item.promotion_id;
        this.promotion_name = item.promotion_name;

        this.promotion_type = item.promotion_type;
        this.promotion_tips = item.promotion_tips;
        this.promotion_gift_num = item.promotion_gift_num;
        this.points = item.points;

        this.share_id = item.share_id;
        this.incomes = item.incomes;
        this.incomes_cf = item.incomes_cf;
        this.incomes_cf_time = item.incomes_cf_time;

        this.is_join_promotion = item.is_join_promotion;
        this.data_from = item.data_from;
        this.memberPrice = item.memberPrice;
        this.wholesalePrice = item.wholesalePrice;
        this.wholesaleTotal = item.wholesaleTotal;
        // These last three assignments mirror the trailing reads and writes in the Parcel methods;
        // a field missing from any of the three places is silently lost on copy or transfer.
        this.prmDisCountSize=item.prmDisCountSize;
        this.prmGiftSize=item.prmGiftSize;
        this.is_auto_get_weight=item.is_auto_get_weight;
    }

    /**
     * Rebuilds an item by reading strings in exactly the order writeToParcel wrote them. Parcel
     * strings carry no names, so swapping two lines here would, for example, put the price value
     * into quantity with no error. A null written by writeString reads back as null.
     */
    protected PrintItem(Parcel in) {
        order_row_id = in.readString();
        sub_order_id = in.readString();
        order_id = in.readString();
        status = in.readString();
        sub_order_status = in.readString();

        sales_type = in.readString();
        end_time = in.readString();
        goods_id = in.readString();
        product_id = in.readString();
        price = in.readString();

        quantity = in.readString();
        goods_name = in.readString();
        unit = in.readString();
        image_url = in.readString();
        sku_id = in.readString();

        total_fee = in.readString();
        discount_fee = in.readString();
        member_discount = in.readString();
        payment = in.readString();
        spec_value = in.readString();

        present_point = in.readString();
        refund_id = in.readString();
        refund_status = in.readString();
        refund_quantity = in.readString();
        created_time = in.readString();
        modified_time = in.readString();

        promotion_id = in.readString();
        promotion_name = in.readString();
        promotion_type = in.readString();
        promotion_tips = in.readString();
        promotion_gift_num = in.readString();
        points = in.readString();

        share_id = in.readString();
        incomes = in.readString();
        incomes_cf = in.readString();
        incomes_cf_time = in.readString();
        is_join_promotion = in.readString();
        data_from = in.readString();

        memberPrice = in.readString();
        wholesalePrice = in.readString();
        wholesaleTotal = in.readString();
        prmDisCountSize=in.readString();
        prmGiftSize=in.readString();
        is_auto_get_weight=in.readString();
    }

    /**
     * Writes every field as a string, nulls included, in the fixed order the Parcel constructor
     * reads them; flags are ignored because no field is itself Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_row_id);
        dest.writeString(sub_order_id);
        dest.writeString(order_id);
        dest.writeString(status);
        dest.writeString(sub_order_status);

        dest.writeString(sales_type);
        dest.writeString(end_time);
        dest.writeString(goods_id);
        dest.writeString(product_id);
        dest.writeString(price);

        dest.writeString(quantity);
        dest.writeString(goods_name);
        dest.writeString(unit);
        dest.writeString(image_url);
        dest.writeString(sku_id);

        dest.writeString(total_fee);
        dest.writeString(discount_fee);
        dest.writeString(member_discount);
        dest.writeString(payment);
        dest.writeString(spec_value);

        dest.writeString(present_point);
        dest.writeString(refund_id);
        dest.writeString(refund_status);
        dest.writeString(refund_quantity);
        dest.writeString(created_time);
        dest.writeString(modified_time);

        dest.writeString(promotion_id);
        dest.writeString(promotion_name);
        dest.writeString(promotion_type);
        dest.writeString(promotion_tips);
        dest.writeString(promotion_gift_num);
        dest.writeString(points);

        dest.writeString(share_id);
        dest.writeString(incomes);
        dest.writeString(incomes_cf);
        dest.writeString(incomes_cf_time);
        dest.writeString(is_join_promotion);
        dest.writeString(data_from);

        dest.writeString(memberPrice);
        dest.writeString(wholesalePrice);
        dest.writeString(wholesaleTotal);
        dest.writeString(prmDisCountSize);
        dest.writeString(prmGiftSize);
        dest.writeString(is_auto_get_weight);

    }

    /**
     * Returns 0 because the item holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name when it unmarshals a PrintItem;
     * createFromParcel hands off to the Parcel constructor.
     */
    public static final Creator<PrintItem> CREATOR = new Creator<PrintItem>() {
        @Override
        public PrintItem createFromParcel(Parcel in) {
            return new PrintItem(in);
        }

        // Lets Parcel build typed arrays of items; every slot starts null.
        @Override
        public PrintItem[] newArray(int size) {
            return new PrintItem[size];
        }
    };

    /**
     * Starts at sub_order_id and stops at data_from, so order_row_id and the fields declared after
     * data_from do not appear; the leading spaces and the trailing space are part of the output.
     */
    @Override
    public String toString() {
        return "  sub_order_id='" + sub_order_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", status='" + status + '\'' +
                ", sub_order_status='" + sub_order_status + '\'' +

                ", sales_type='" + sales_type + '\'' +
                ", end_time='" + end_time + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", price='" + price + '\'' +

                ", quantity='" + quantity + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", unit='" + unit + '\'' +
                ", image_url='" + image_url + '\'' +
                ", sku_id='" + sku_id + '\'' +
                ", total_fee='" + total_fee + '\'' +

                ", discount_fee='" + discount_fee + '\'' +
                ", member_discount='" + member_discount + '\'' +
                ", payment='" + payment + '\'' +
                ", spec_value='" + spec_value + '\'' +

                ", present_point='" + present_point + '\'' +
                ", refund_id='" + refund_id + '\'' +
                ", refund_status='" + refund_status + '\'' +
                ", refund_quantity='" + refund_quantity + '\'' +

                ", created_time='" + created_time + '\'' +
                ", modified_time='" + modified_time + '\'' +
                ", promotion_id='" + promotion_id + '\'' +
                ", promotion_name='" + promotion_name + '\'' +

                ", promotion_type='" + promotion_type + '\'' +
                ", promotion_tips='" + promotion_tips + '\'' +
                ", promotion_gift_num='" + promotion_gift_num + '\'' +
                ", points='" + points + '\'' +

                ", share_id='" + share_id + '\'' +
                ", incomes='" + incomes + '\'' +
                ", incomes_cf='" + incomes_cf + '\'' +
                ", incomes_cf_time='" + incomes_cf_time + '\'' +

                ", is_join_promotion='" + is_join_promotion + '\'' +
                ", data_from='" + data_from + "' ";
    }
}
