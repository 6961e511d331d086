/*
 * Lists LAN print failure kinds, each with a fixed code from getValue: the connection and data
 * errors use 1 to 4, and PRINT_ERROR uses 0.
 */
package com.dh.library.lan;

/**
 * 局域网打印出错描述信息
 */
public enum LANPrintError {
    CONNECT_ERROR(1),                   //打印机连接出错
    TOTAL_DATA_ERROR(2),                //总订单数据错误
    CATE_DATA_ERROR(3),                 //大类数据错误
    MENU_DATA_ERROR(4),                 //商品数据错误
    PRINT_ERROR(0),                     //发送打印数据失败

    ;

    private int value;

    LANPrintError(int v) {
        this.value = v;
    }

    public int getValue() {
        return this.value;
    }

}
