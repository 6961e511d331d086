/*
 * Wraps one refund-ticket print request as a Runnable so it can run on a worker thread. The
 * constructor keeps the assist util, printer, address, name, context, job, printer config and
 * extra text in public final fields, and run hands them unchanged to the assist util's
 * refund-ticket method.
 */
package com.dh.library.lan;

import android.content.Context;

import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;

/**
 * 退票打印任务
 */
public final class LANPrintRefundTicketTask implements Runnable {
    public final LANPrintAssistUtil assistUtil;
    public final LANPrinter printer;
    public final String address;
    public final String name;
    public final Context context;
    public final PrintJob printJob;
    public final Printer printerConfig;
    public final String extra;

    /**
     * Here printerConfig comes before extra, unlike the ordering tasks, and run passes them in
     * that same order.
     */
    public LANPrintRefundTicketTask(LANPrintAssistUtil assistUtil, LANPrinter printer, String address, String name, Context context, PrintJob printJob, Printer printerConfig, String extra) {
        this.assistUtil = assistUtil;
        this.printer = printer;
        this.address = address;
        this.name = name;
        this.context = context;
        this.printJob = printJob;
        this.printerConfig = printerConfig;
        this.extra = extra;
    }

    @Override
    public final void run() {
        assistUtil.doLanPrinterConnectPrintRefundTicketData(printer, address, name, context, printJob, printerConfig, extra);
    }
}
