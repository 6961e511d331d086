/*
 * Declares what a printer backend offers: connecting, disconnecting, a test print, printing
 * prepared byte payloads for each ticket kind, and opening the cash box. Print calls take a
 * PrinterListener, which carries both the connection callbacks and the print outcome callbacks.
 */
package com.dh.library.printer.presenter;

public interface PrinterInterface {
    //testPrint
    void printTest(PrinterListener printerListener);

    //orderingTicket
    void printOrderingTicket(byte[] bytes, PrinterListener printerListener);

    //orderingAdd
    void printOrderAdd(byte[] bytes, PrinterListener printerListener);

    //orderingRefund
    void printOrderRefund(byte[] bytes, PrinterListener printerListener);

    //settleTicket
    void printSettleTicket(byte[] bytes, PrinterListener printerListener);

    //otherTicket
    void printTicket(byte[] bytes, String additional, PrinterListener printerListener);

    //handoverBill
    void printHandoverBill(byte[] bytes, PrinterListener printerListener);

    //cashBox
    void openCashBox(byte[] bytes,CashBoxListener cashBoxListener);

    //connected
    void connected(PrinterConnectListener connectListener);

    //disConnected
    void disConnected();

}
