package com.dh.library.printer.presenter;

/**
 * Description : <p>局域网打印状态接口</p>
 */

public interface LANPrinterListener {
    /**
     * 打印完成通知
     */
    public void printSucceed();

    /**
     * 打印失败通知
     * @param message 失败信息
     */
    public void printFailed(String message);
}
