/*
 * Adds print success and failure callbacks to the connection callbacks.
 */
package com.dh.library.printer.presenter;

public interface PrinterListener extends PrinterConnectListener {

    public void printSucceed();

    public void printFailed(String mes);
}
