package com.dh.library.entity.order;

/**
 * 订单状态，取值与明细状态 DetailStatus 相同
 */
public enum OrderStatus {

    //新单 搁置 挂起 起呼 下单 结账 删除
    ORDER_NEW(0), ORDER_HANG(1), ORDER_HANG_UP(2), ORDER_CALL_UP(3), ORDER_ORDERING(4),
    ORDER_STEELE(5), ORDER_DELETE(8);
    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
