/*
 * Plain holder with a single public orderId string and no behavior.
 */
package com.king.stone.settle.entity;

/**
 * 团购码核销请求数据。
 */
public class PaymentData {

    public String orderId;
}
