/*
 * A plain holder for one goods row. Every field, including price and quantity, is a String, so
 * arithmetic needs parsing first.
 */
package com.king.stone.food.addition.entity;

/**
 * Description：  分类下的商品（分类 cat_id，编号 goods_number，售价 sales_price_app，已点数量 goodsQuantity）
 */

public class BasGood {

    public String cat_id;
    public String goods_id;
    public String goods_number;
    public String goods_name;
    public String sales_price_app;
    public String goodsQuantity;
    public String unit;
}
