package com.king.stone.ordering.entity;

public enum DetailStatus {

    //全部 搁置 起呼 起呼挂起 订餐 打印 退菜  删除
    DETAIL_NEW(0), DETAIL_HANG(1), DETAIL_HANG_UP(2), DETAIL_CALL_UP(3), DETAIL_ORDERING(4),
    /**
     * Codes skip 6, so ordinal() and getValue() differ from DETAIL_REFUND on.
     */
    DETAIL_STEELE(5), DETAIL_REFUND(7), DETAIL_DELETE(8);
    private final int value;

    DetailStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
