/*
 * Names the failure kinds of a LAN print job, each with a fixed integer code that getValue
 * returns; PRINT_ERROR carries 0.
 */
package com.dh.library.printer.command;

public enum LANPrintError {
    CONNECT_ERROR(1),
    TOTAL_DATA_ERROR(2),
    CATE_DATA_ERROR(3),
    MENU_DATA_ERROR(4),
    PRINT_ERROR(0);

    private int value;

    LANPrintError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
