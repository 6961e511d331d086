/*
 * Carries one order record as text fields that mirror the JSON keys quoted above each field, plus
 * a list of BasPrmFull entries, and moves it between Android components as a Parcelable.
 * writeToParcel writes the fields in one fixed sequence. The protected Parcel constructor, reached
 * through CREATOR, and readFromParcel both read that same sequence back, so all three must stay in
 * step. readFromParcel refills an existing instance instead of making a new one. toString builds a
 * single-line dump of most fields for logging.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.king.stone.food.addition.entity.BasPrmFull;

import java.util.ArrayList;

/**
 * Amounts, flags and timestamps are all kept as String, just as the sample JSON gives them, and
 * nothing here parses or checks them. Callers convert values such as total_fee "24.300000" to
 * numbers themselves. They must not compare these values as text, because "20.000000" and "20.0"
 * are different strings for the same amount.
 */
public class BasOrder implements Parcelable {
    //        "order_id": "2341",
    public String order_id;//string订单ID，返回
    //        "pay_sn": "BC330205070079211117",
    public String pay_sn;//string支付单号，返回
    //        "order_sn": "3302050700792111417",
    public String order_sn;//string订单号，返回
    //        "user_id": "15925",
    public String user_id;//string下单用户id，返回
    //        "shop_id": "251",
    public String shop_id;//string门店id，返回
    //        "pay_status": "1",
    public String pay_status;//string支付状态：0=未支付 1=已支付（现金或代金券等），返回
    //        "order_status": "6",
    public String order_status;//string订单状态：0=未支付 1=已支付当前模式沒有2=已发货当前模式沒有3=已送达当前模式沒有4=货到付款当前模式沒有5=下单 6=打印 7=下单异常 8=打印异常（暂停更新后三记录），返回
    //        "pay_time": "2016-02-05 07:13:37",
    public String pay_time;//string支付时间，返回
    //        "end_time": "0000-00-00 00:00:00",
    public String end_time;//string支付完成时间（没啥作用），返回
    //        "payment_type": "alipay",
    public String payment_type;//string支付渠道：alipay=支付宝 wxpay=微信，返回
    //        "payment_code": "008",
    public String payment_code;//string支付方式：008=支付宝 009=否  010=微信（仅用于结算）011=积分支付 012=卡券支付 013=余额支付，返回
    //        "total_fee": "24.300000",
    public String total_fee;//string原价，返回
    //        "discount_fee": "0.000000",
    public String discount_fee;//string订单总优惠，返回
    //        "goods_discount_fee": "4.700000",
    public String goods_discount_fee;//string商品级优惠，返回
    //        "payment": "20.000000",
    public String payment;//string支付现金，返回
    //        "member_id": "55211",
    public String member_id;//string会员id，返回
    //        "member_discount": "9.000000",
    public String member_discount;//string会员优惠，返回
    //        "member_type_discount_fee": "5.400000",
    public String member_type_discount_fee;//string会员类型优惠，返回
    //        "full_discount_fee": "0.000000",
    public String full_discount_fee;//string满减优惠，返回
    //        "discount_type": "1",
    public String discount_type;//string优惠类型：1=折让 2=减钱 3=异价 4=赠送，返回
    //        "discount_value": "0.000000",
    public String discount_value;//string优惠价值，返回
    //        "real_payment": "0.000000",
    public String real_payment;
    //        "change_payment": "0.000000",
    public String change_payment;
    //        "shipping_time": "2016-02-05 00:00:00",
    public String shipping_time;
    /**
     * receiver_name and the other receiver_ fields are stored exactly as received. In the samples
     * the province, city and district are empty while receiver_street_id is numeric text, so code
     * must not assume the text parts are filled.
     */
    public String receiver_name;
    //        "receiver_street_id": "33538",
    public String receiver_street_id;
    //        "receiver_province": "",
    public String receiver_province;
    //        "receiver_city": "",
    public String receiver_city;
    //        "receiver_district": "",
    public String receiver_district;
    //        "receiver_street": "",
    public String receiver_street;
    /**
     * receiver_address has no sample line above it. It is parcelled right after receiver_street
     * and before receiver_zip.
     */
    public String receiver_address;
    //        "receiver_zip": "310000",
    public String receiver_zip;
    /**
     * receiver_mobile is plain text with no format check. It sits between receiver_zip and
     * receiver_time in every parcel sequence.
     */
    public String receiver_mobile;
    //        "receiver_time": "尽快送餐",
    public String receiver_time;
    //        "buyer_message": "",
    public String buyer_message;
    //        "need_invoice": "0",
    public String need_invoice;
    //        "invoice_type": "-1",
    public String invoice_type;
    //        "invoice_name": "",
    public String invoice_name;
    //        "use_incomes": "0",
    public String use_incomes;
    //        "post_fee": "6.000000",
    public String post_fee;
    //        "seller_memo": "",
    public String seller_memo;
    //        "buyer_memo": "",
    public String buyer_memo;
    /**
     * client_ip is kept as given and not validated. It is parcelled between buyer_memo and status.
     */
    public String client_ip;
    //        "status": "1",
    public String status;
    //        "order_from": "0",
    public String order_from;
    //        "created_time": "2016-02-05 15:13:37",
    public String created_time;
    //        "modified_time": "2016-02-05 15:18:08",
    public String modified_time;
    //        "refund_status": "0",
    public String refund_status;
    //        "evaluate_status": "0",
    public String evaluate_status;
    //        "shop_evaluate_status": "0",
    public String shop_evaluate_status;
    //        "coupon_use_id": "",
    public String coupon_use_id;
    //        "coupon_name": null,
    public String coupon_name;
    //        "promotion_id": "0",
    public String promotion_id;
    //        "promotion_name": "",
    public String promotion_name;
    //        "promotion_type": "-1",
    public String promotion_type;
    //        "prm_tips_json": "[\"\\u8ba2\\u5355\\u6ee150(\\u542b)\\u5143\\u4ee5\\u5185\\u9001\\u6b21\\u9910\\u5177\"]",
    public String prm_tips_json;
    //        "order_type": "0",
    public String order_type;
    //        "delivery_type": "0",
    public String delivery_type;
    //        "points": "0",
    public String points;
    //        "share_id": "0",
    public String share_id;
    //        "incomes": "0",
    public String incomes;
    //        "incomes_cf": "0",
    public String incomes_cf;
    //        "incomes_cf_time": "2016-02-05 15:18:08",
    public String incomes_cf_time;
    //        "present_point": "0",
    public String present_point;
    //        "data_from": "S",
    public String data_from;//string数据来源，返回
    //        "wholesaler_id": "",
    public String wholesaler_id;
    //        "choose_change_payment_to_member_balance": "0",
    public String choose_change_payment_to_member_balance;
    //        "auth_code": null,
    public String auth_code;
    //        "use_balance": "0.00",
    public String use_balance;
    /**
     * user_name and member_name have no sample lines. They are parcelled after use_balance but are
     * not printed by toString.
     */
    public String user_name;
    /**
     * Parcelled immediately after user_name and before wholesalerOrderTotal.
     */
    public String member_name;
    //        "wholesalerOrderTotal": false,
    public String wholesalerOrderTotal;
    //        "basPrmFulls": []
    public ArrayList<BasPrmFull> basPrmFulls;


    /**
     * Leaves every field null, basPrmFulls included. Code that loops over that list after building
     * an order this way must check for null first.
     */
    public BasOrder() {
        super();

    }


    /**
     * Lists order_id through choose_change_payment_to_member_balance as name='value' pairs
     * separated by commas, with a leading and trailing space and no class name. auth_code,
     * use_balance, user_name, member_name, wholesalerOrderTotal and basPrmFulls are not printed. A
     * null field prints as null, so the sample coupon_name gives coupon_name='null'.
     */
    @Override
    public String toString() {
        return " order_id='" + order_id + '\'' +
                ", pay_sn='" + pay_sn + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", user_id='" + user_id + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", pay_status='" + pay_status + '\'' +
                ", order_status='" + order_status + '\'' +
                ", pay_time='" + pay_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", payment_type='" + payment_type + '\'' +
                ", payment_code='" + payment_code + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", discount_fee='" + discount_fee + '\'' +
                ", goods_discount_fee='" + goods_discount_fee + '\'' +
                ", payment='" + payment + '\'' +
                ", member_id='" + member_id + '\'' +
                ", member_discount='" + member_discount + '\'' +
                ", member_type_discount_fee='" + member_type_discount_fee + '\'' +
                ", full_discount_fee='" + full_discount_fee + '\'' +
                ", discount_type='" + discount_type + '\'' +
                ", discount_value='" + discount_value + '\'' +
                ", real_payment='" + real_payment + '\'' +
                ", change_payment='" + change_payment + '\'' +
                ", shipping_time='" + shipping_time + '\'' +
                ", receiver_name='" + receiver_name + '\'' +
                ", receiver_street_id='" + receiver_street_id + '\'' +
                ", receiver_province='" + receiver_province + '\'' +
                ", receiver_city='" + receiver_city + '\'' +
                ", receiver_district='" + receiver_district + '\'' +
                ", receiver_street='" + receiver_street + '\'' +
                ", receiver_address='" + receiver_address + '\'' +
                ", receiver_zip='" + receiver_zip + '\'' +
                ", receiver_mobile='" + receiver_mobile + '\'' +
                ", receiver_time='" + receiver_time + '\'' +
                ", buyer_message='" + buyer_message + '\'' +
                ", need_invoice='" + need_invoice + '\'' +
                ", invoice_type='" + invoice_type + '\'' +
                ", invoice_name='" + invoice_name + '\'' +
                ", use_incomes='" + use_incomes + '\'' +
                ", post_fee='" + post_fee + '\'' +
                ", seller_memo='" + seller_memo + '\'' +
                ", buyer_memo='" + buyer_memo + '\'' +
                ", client_ip='" + client_ip + '\'' +
                ", status='" + status + '\'' +
                ", order_from='" + order_from + '\'' +
                ", created_time='" + created_time + '\'' +
                ", modified_time='" + modified_time + '\'' +
                ", refund_status='" + refund_status + '\'' +
                ", evaluate_status='" + evaluate_status + '\'' +
                ", shop_evaluate_status='" + shop_evaluate_status + '\'' +
                ", coupon_use_id='" + coupon_use_id + '\'' +
                ", coupon_name='" + coupon_name + '\'' +
                ", promotion_id='" + promotion_id + '\'' +
                ", promotion_name='" + promotion_name + '\'' +
                ", promotion_type='" + promotion_type + '\'' +
                ", prm_tips_json='" + prm_tips_json + '\'' +
                ", order_type='" + order_type + '\'' +
                ", delivery_type='" + delivery_type + '\'' +
                ", points='" + points + '\'' +
                ", share_id='" + share_id + '\'' +
                ", incomes='" + incomes + '\'' +
                ", incomes_cf='" + incomes_cf + '\'' +
                ", incomes_cf_time='" + incomes_cf_time + '\'' +
                ", present_point='" + present_point + '\'' +
                ", data_from='" + data_from + '\'' +
                ", wholesaler_id='" + wholesaler_id + '\'' +
                ", choose_change_payment_to_member_balance='" + choose_change_payment_to_member_balance + '\'' +
                ' ';
    }

    /**
     * Reads the values in the exact sequence writeToParcel wrote them. Parcel data carries no
     * field names, so one read out of step shifts every later field. For example, swapping the
     * pay_sn and order_sn reads would put the pay number into order_sn.
     */
    protected BasOrder(Parcel in) {
        // order_id must stay the first value here, in readFromParcel and in writeToParcel.
        order_id = in.readString();
        pay_sn = in.readString();
        order_sn = in.readString();
        user_id = in.readString();
        shop_id = in.readString();
        pay_status = in.readString();
        order_status = in.readString();
        pay_time = in.readString();
        end_time = in.readString();
        payment_type = in.readString();
        payment_code = in.readString();
        total_fee = in.readString();
        discount_fee = in.readString();
        goods_discount_fee = in.readString();
        payment = in.readString();
        member_id = in.readString();
        member_discount = in.readString();
        member_type_discount_fee = in.readString();
        full_discount_fee = in.readString();
        discount_type = in.readString();
        discount_value = in.readString();
        real_payment = in.readString();
        change_payment = in.readString();
        shipping_time = in.readString();
        receiver_name = in.readString();
        receiver_street_id = in.readString();
        receiver_province = in.readString();
        receiver_city = in.readString();
        receiver_district = in.readString();
        receiver_street = in.readString();
        receiver_address = in.readString();
        receiver_zip = in.readString();
        receiver_mobile = in.readString();
        receiver_time = in.readString();
        buyer_message = in.readString();
        need_invoice = in.readString();
        invoice_type = in.readString();
        invoice_name = in.readString();
        use_incomes = in.readString();
        post_fee = in.readString();
        seller_memo = in.readString();
        buyer_memo = in.readString();
        client_ip = in.readString();
        status = in.readString();
        order_from = in.readString();
        created_time = in.readString();
        modified_time = in.readString();
        refund_status = in.readString();
        evaluate_status = in.readString();
        shop_evaluate_status = in.readString();
        coupon_use_id = in.readString();
        coupon_name = in.readString();
        promotion_id = in.readString();
        promotion_name = in.readString();
        promotion_type = in.readString();
        // prm_tips_json arrives as one string holding JSON array text. It is not parsed into a
        // list here, unlike basPrmFulls.
        prm_tips_json = in.readString();
        order_type = in.readString();
        delivery_type = in.readString();
        points = in.readString();
        share_id = in.readString();
        incomes = in.readString();
        incomes_cf = in.readString();
        incomes_cf_time = in.readString();
        present_point = in.readString();
        data_from = in.readString();
        wholesaler_id = in.readString();
        choose_change_payment_to_member_balance = in.readString();
        // auth_code through wholesalerOrderTotal travel in the parcel even though toString leaves
        // them out.
        auth_code = in.readString();
        use_balance = in.readString();
        user_name = in.readString();
        member_name = in.readString();
        // wholesalerOrderTotal is read as text even though the sample JSON shows a boolean false,
        // so it comes back as a string such as "false", or null.
        wholesalerOrderTotal = in.readString();
        // Rebuilds each element with BasPrmFull.CREATOR from the data writeTypedList wrote. A list
        // written as null comes back null, and an empty list comes back as an empty ArrayList.
        basPrmFulls = in.createTypedArrayList(BasPrmFull.CREATOR);
    }

    /**
     * Uses the same sequence as the Parcel constructor but fills this existing object, overwriting
     * every field. The parcel must already be positioned at the start of data written by
     * writeToParcel; this method does not rewind it.
     */
    public void readFromParcel(Parcel in) {
        order_id = in.readString();
        pay_sn = in.readString();
        order_sn = in.readString();
        user_id = in.readString();
        shop_id = in.readString();
        pay_status = in.readString();
        order_status = in.readString();
        pay_time = in.readString();
        end_time = in.readString();
        payment_type = in.readString();
        payment_code = in.readString();
        total_fee = in.readString();
        discount_fee = in.readString();
        goods_discount_fee = in.readString();
        payment = in.readString();
        member_id = in.readString();
        member_discount = in.readString();
        member_type_discount_fee = in.readString();
        full_discount_fee = in.readString();
        discount_type = in.readString();
        discount_value = in.readString();
        real_payment = in.readString();
        change_payment = in.readString();
        shipping_time = in.readString();
        receiver_name = in.readString();
        receiver_street_id = in.readString();
        receiver_province = in.readString();
        receiver_city = in.readString();
        receiver_district = in.readString();
        receiver_street = in.readString();
        receiver_address = in.readString();
        receiver_zip = in.readString();
        receiver_mobile = in.readString();
        receiver_time = in.readString();
        buyer_message = in.readString();
        need_invoice = in.readString();
        invoice_type = in.readString();
        invoice_name = in.readString();
        use_incomes = in.readString();
        post_fee = in.readString();
        seller_memo = in.readString();
        buyer_memo = in.readString();
        client_ip = in.readString();
        status = in.readString();
        order_from = in.readString();
        created_time = in.readString();
        modified_time = in.readString();
        refund_status = in.readString();
        evaluate_status = in.readString();
        shop_evaluate_status = in.readString();
        coupon_use_id = in.readString();
        coupon_name = in.readString();
        promotion_id = in.readString();
        promotion_name = in.readString();
        promotion_type = in.readString();
        prm_tips_json = in.readString();
        order_type = in.readString();
        delivery_type = in.readString();
        points = in.readString();
        share_id = in.readString();
        incomes = in.readString();
        incomes_cf = in.readString();
        incomes_cf_time = in.readString();
        present_point = in.readString();
        data_from = in.readString();
        wholesaler_id = in.readString();
        choose_change_payment_to_member_balance = in.readString();
        auth_code = in.readString();
        use_balance = in.readString();
        user_name = in.readString();
        member_name = in.readString();
        wholesalerOrderTotal = in.readString();
        // Replaces any list this object already held rather than appending to it.
        basPrmFulls = in.createTypedArrayList(BasPrmFull.CREATOR);
    }

    /**
     * Writes each String with writeString, which also accepts null, and writes the promotion list
     * last. The flags argument is not used here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(pay_sn);
        dest.writeString(order_sn);
        dest.writeString(user_id);
        dest.writeString(shop_id);
        dest.writeString(pay_status);
        dest.writeString(order_status);
        dest.writeString(pay_time);
        dest.writeString(end_time);
        dest.writeString(payment_type);
        dest.writeString(payment_code);
        dest.writeString(total_fee);
        dest.writeString(discount_fee);
        dest.writeString(goods_discount_fee);
        dest.writeString(payment);
        dest.writeString(member_id);
        dest.writeString(member_discount);
        dest.writeString(member_type_discount_fee);
        dest.writeString(full_discount_fee);
        dest.writeString(discount_type);
        dest.writeString(discount_value);
        dest.writeString(real_payment);
        dest.writeString(change_payment);
        dest.writeString(shipping_time);
        dest.writeString(receiver_name);
        dest.writeString(receiver_street_id);
        dest.writeString(receiver_province);
        dest.writeString(receiver_city);
        dest.writeString(receiver_district);
        dest.writeString(receiver_street);
        dest.writeString(receiver_address);
        dest.writeString(receiver_zip);
        dest.writeString(receiver_mobile);
        dest.writeString(receiver_time);
        dest.writeString(buyer_message);
        dest.writeString(need_invoice);
        dest.writeString(invoice_type);
        dest.writeString(invoice_name);
        dest.writeString(use_incomes);
        dest.writeString(post_fee);
        dest.writeString(seller_memo);
        dest.writeString(buyer_memo);
        dest.writeString(client_ip);
        dest.writeString(status);
        dest.writeString(order_from);
        dest.writeString(created_time);
        dest.writeString(modified_time);
        dest.writeString(refund_status);
        dest.writeString(evaluate_status);
        dest.writeString(shop_evaluate_status);
        dest.writeString(coupon_use_id);
        dest.writeString(coupon_name);
        dest.writeString(promotion_id);
        dest.writeString(promotion_name);
        dest.writeString(promotion_type);
        // prm_tips_json is written as raw JSON text, escapes and all, so the reader gets back the
        // identical string.
        dest.writeString(prm_tips_json);
        dest.writeString(order_type);
        dest.writeString(delivery_type);
        dest.writeString(points);
        dest.writeString(share_id);
        dest.writeString(incomes);
        dest.writeString(incomes_cf);
        dest.writeString(incomes_cf_time);
        dest.writeString(present_point);
        dest.writeString(data_from);
        dest.writeString(wholesaler_id);
        dest.writeString(choose_change_payment_to_member_balance);
        dest.writeString(auth_code);
        dest.writeString(use_balance);
        dest.writeString(user_name);
        dest.writeString(member_name);
        // This is the last string before the list. Any new String field should go before
        // writeTypedList and at the matching place in both readers.
        dest.writeString(wholesalerOrderTotal);
        // Writes the list length, then each BasPrmFull through its own writeToParcel. A null list
        // is recorded as such, so createTypedArrayList returns null for it.
        dest.writeTypedList(basPrmFulls);
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, in the flattened data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild BasOrder objects from a Parcel, for example when one is passed
     * as an Intent extra.
     */
    public static final Creator<BasOrder> CREATOR = new Creator<BasOrder>() {
        @Override
        public BasOrder createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which is why that constructor needs no
            // public access.
            return new BasOrder(in);
        }

        @Override
        public BasOrder[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new BasOrder[size];
        }
    };
}
