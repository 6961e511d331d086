/*
 * Recomputes each order item from its price and quantity, clearing its discount and promotion
 * fields, and returns the order total as a string formatted to one decimal place.
 */
package com.king.stone.settle.presenter;

import com.dh.library.util.StringUtil;
import com.king.stone.food.edit.entity.BasOrderItem;

import java.util.ArrayList;

public class TestSettleData {

    public static String getBasOrderTotalFeeAndItemTotalFee(ArrayList<BasOrderItem> basOrderItem) {
        double orderTotalPrice=0.00;
        for (int i=0;i<basOrderItem.size();i++){
            BasOrderItem itemDetail=basOrderItem.get(i);
            double itemPrice = Double.valueOf(itemDetail.price);
            double itemCout = Double.valueOf(itemDetail.quantity);
            String item_total_fee = StringUtil.doubleFormat(itemPrice * itemCout,1);
            itemDetail.discount_fee = "0";
            itemDetail.promotion_gift_num = "0";
            itemDetail.promotion_tips = "";
            itemDetail.total_fee = item_total_fee;
            itemDetail.payment = item_total_fee;
            // The order total adds each item's formatted total, not the raw product, so it equals
            // the sum of the values stored on the items.
            orderTotalPrice = orderTotalPrice + Double.valueOf(item_total_fee);
        }
        return StringUtil.doubleFormat(orderTotalPrice,1);
    }
}
