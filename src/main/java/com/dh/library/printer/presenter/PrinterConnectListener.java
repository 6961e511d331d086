/*
 * Callbacks for a printer connection starting, succeeding, or failing with a message.
 */
package com.dh.library.printer.presenter;

public interface PrinterConnectListener {

    public void connectStart();

    public void connectSucceed();

    public void connectFailed(String mes);
}
