/*
 * Callback interface extending PrinterConnectListener with printer status changes, status-read
 * errors and unregister results.
 */
package com.dh.library.printer.presenter;

/**
 * 打印机状态
 *
 */
public interface PrinterStatusListener extends PrinterConnectListener {

    void onPrinterStatusChanged(int status, String desc);

    void getStatusChangedError(String desc);

    void unRegisterListener(boolean result, String msg);
}
