package com.dh.library.printer.presenter;

/**
 * 钱箱打开状态接口
 * Cash box callbacks extend the connect callbacks, like the print callbacks.
 */
public interface CashBoxListener extends PrinterConnectListener {

    public void openCashBoxSuccess();

    /**
     * error describes why the cash box did not open.
     */
    public void openCashBoxError(String error);
}
