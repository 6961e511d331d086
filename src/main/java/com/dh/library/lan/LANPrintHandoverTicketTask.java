/*
 * Wraps one handover-ticket print request as a Runnable so it can run on a worker thread. The
 * constructor keeps the assist util, printer, address, name, context, job, extra text and printer
 * config in public final fields, and run hands all of them unchanged to the assist util's
 * handover-ticket method.
 */
package com.dh.library.lan;

import android.content.Context;

import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;

/**
 * 交接票打印任务
 */
public final class LANPrintHandoverTicketTask implements Runnable {
    public final LANPrintAssistUtil assistUtil;
    public final LANPrinter printer;
    public final String address;
    public final String name;
    public final Context context;
    public final PrintJob printJob;
    public final String extra;
    public final Printer printerConfig;

    public LANPrintHandoverTicketTask(LANPrintAssistUtil assistUtil, LANPrinter printer, String address, String name, Context context, PrintJob printJob, String extra, Printer printerConfig) {
        this.assistUtil = assistUtil;
        this.printer = printer;
        this.address = address;
        this.name = name;
        this.context = context;
        this.printJob = printJob;
        this.extra = extra;
        this.printerConfig = printerConfig;
    }

    @Override
    public final void run() {
        // Nothing is caught here, so any exception from the call ends this run.
        assistUtil.doLanPrinterConnectPrintHandoverTicketData(printer, address, name, context, printJob, extra, printerConfig);
    }
}
