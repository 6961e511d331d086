/*
 * Holds one order line as public string fields plus three typed lists, and carries it across
 * Android Parcels. writeToParcel writes every field in a fixed sequence and the Parcel constructor
 * reads them back in that same sequence, while CREATOR is the hook the framework calls to rebuild
 * single items and arrays. The two sequences must stay in step: adding, removing or reordering a
 * field in one method but not the other shifts every later read onto the wrong field. No field is
 * parsed or checked, so prices, quantities and times stay as whatever strings were set.
 */
package com.king.stone.food.edit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.king.stone.food.addition.entity.BasFlavor;
import com.king.stone.food.addition.entity.BasPrmDiscount;
import com.king.stone.food.addition.entity.BasPrmGift;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BasOrderItem implements Parcelable {
    public String order_row_id; // 关联的订单行id
    public String sub_order_id; // 关联的子订单id
    public String order_id; // 关联的订单id
    public String status; // 该行序的状态
    public String sub_order_status; // 子订单状态
    public String sales_type; // 销售类型
    public String end_time; // 订单完成时间
    public String goods_id; // 商品ID
    public String product_id; // 产品ID
    public String price; // 商品的价格
    public String quantity; // 购买数量
    public String goods_name; // 商品标题
    public String unit; // 商品的单位
    public String image_url; // 商品的图片
    public String sku_id; // sku_id
    public String total_fee; // 总价格
    public String discount_fee; // 折扣价格
    public String member_discount; // 会员商品折扣价格
    public String payment; // 实付价格
    public String spec_value; // 商品规格
    public String present_point; // 积分赠送项目
    public String refund_id; // 退款ID
    public String refund_status; // 退款状态
    public String refund_quantity; // 退款数量
    public String created_time; // 创建时间
    public String modified_time; // 修改时间
    public String promotion_id; // 特惠ID
    public String promotion_name; // 特惠的名称
    public String promotion_type; // 优惠类型
    public String promotion_tips; // 优惠备注信息
    public String promotion_gift_num; // 赠送商品的数量
    public String points; // 积分
    public String share_id; // 分享ID
    public String incomes; // 结算金额
    public String incomes_cf; // 结算确认
    public String incomes_cf_time; // 结算确认时间
    public String is_join_promotion; // 是否参与过特惠
    public String data_from; // 数据来源
    public String memberPrice; //会员价
    public String wholesalePrice; //会员批发价（单价）
    public String wholesaleTotal; //会员批发价（总价格）
    public ArrayList<BasPrmDiscount> basPrmDiscounts; //订单商品的优惠信息
    public ArrayList<BasPrmGift> basPrmGifts; //订单商品的赠送信息
    public String min_sales_price_app; //最低售价
    public String cat_id; //分类id
    public String discount_type; //会员价类型
    public String discount_value; //会员价
    // Flavor list for the line; like the other two lists it may be null, and a null list survives
    // the parcel round trip as null.
    public ArrayList<BasFlavor> basFlavors;
    public String item_remark; //商品备注
    // Carried through the parcel as a plain string like the other text fields.
    public String item_inventory;

    // Leaves every field null; callers fill the public fields directly.
    public BasOrderItem() {
    }


    // Reads fields in exactly the order writeToParcel wrote them; readString gives back null for a
    // field that was written as null.
    protected BasOrderItem(Parcel in) {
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
        // Each list is rebuilt through its element type's CREATOR, and these two reads must sit
        // between wholesaleTotal and min_sales_price_app to match the writes.
        basPrmDiscounts = in.createTypedArrayList(BasPrmDiscount.CREATOR);
        basPrmGifts = in.createTypedArrayList(BasPrmGift.CREATOR);
        min_sales_price_app = in.readString();
        cat_id = in.readString();
        discount_type = in.readString();
        discount_value = in.readString();
        // Read between discount_value and item_remark, matching where writeToParcel places the
        // flavor list.
        basFlavors = in.createTypedArrayList(BasFlavor.CREATOR);
        item_remark = in.readString();
        // Last value in the stream; a new field is simplest to add at the end of both this
        // constructor and writeToParcel.
        item_inventory = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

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
        // writeTypedList writes the element count then each element, or -1 for a null list, which
        // createTypedArrayList turns back into null.
        dest.writeTypedList(basPrmDiscounts);
        dest.writeTypedList(basPrmGifts);
        dest.writeString(min_sales_price_app);
        dest.writeString(cat_id);
        dest.writeString(discount_type);
        dest.writeString(discount_value);
        dest.writeTypedList(basFlavors);
        dest.writeString(item_remark);
        dest.writeString(item_inventory);
    }

    // The framework finds this by its exact public static final name CREATOR, so it must not be
    // renamed.
    public static final Creator<BasOrderItem> CREATOR = new Creator<BasOrderItem>() {
        @Override
        public BasOrderItem createFromParcel(Parcel in) {
            return new BasOrderItem(in);
        }

        @Override
        public BasOrderItem[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new BasOrderItem[size];
        }
    };
}
