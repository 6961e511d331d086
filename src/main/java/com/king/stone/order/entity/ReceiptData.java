/*
 * Groups a state and a message with one SupReceipt and its array of SupGoods.
 */
package com.king.stone.order.entity;

import com.king.stone.goods.entity.SupGoods;

/**
 * 收货单据实体
 */
public class ReceiptData {

    public String state;

    public String msg;

    public SupReceipt order;

    public SupGoods[] list;

}
