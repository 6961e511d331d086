/*
 * Lists the kinds of operation that can be applied to an order, from editing the guest count to
 * generating a report. Each kind carries a fixed integer code from 1 to 25, and getValue returns
 * it.
 */
package com.dh.library.entity.order;

/**
 * 订单操作类型
 */
public enum OperateType {
    ORDER_PEOPLE_EDIT(1),
    DETAIL_QUANTITY_UNIT_EDIT(2),
    DETAIL_PRICE_EDIT(3),
    DETAIL_DISCOUNT_FREE(4),
    ORDER_DISCOUNT(5),
    ORDER_DIRECT_UPDATE(6),
    ORDER_MEMBER_PRICE(7),
    ORDER_REDRESS(8),
    ORDER_SPLIT(9),
    ORDER_TABLE_CHANGE(10),
    ORDER_TABLE_MERGE(11),
    ORDER_APPEND_ORDERING(12),
    ORDER_SETTLE(13),
    PRINT_TICKET_BILL(14),
    REPRINT_BILL(15),
    ORDER_RESETTLE(16),
    ORDER_CANCEL(17),
    ORDER_DETAIL_REFUND(18),
    ORDER_DETAIL_URGE(19),
    CUSTOMER_WRITE_OFF(20),
    ORDER_SYNC(21),
    MENU_SELL_OUT_QUANTITY_SET(22),
    MENU_SELL_OUT_RESTORE(23),
    ORDER_HANG(24),
    REPORT_GENERATE(25);

    /**
     * A stored code kept separate from ordinal(). Here it equals ordinal() + 1, so
     * ORDER_PEOPLE_EDIT has ordinal 0 and value 1. Reordering the constants leaves these codes
     * unchanged.
     */
    private final int value;

    OperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
