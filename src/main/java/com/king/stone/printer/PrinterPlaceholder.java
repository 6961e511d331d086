package com.king.stone.printer;

/**
 * 打印机占位符
 */
class PrinterPlaceholder {
}
