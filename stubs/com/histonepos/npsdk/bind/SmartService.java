/*
 * Stand-in for the Histone POS SDK's com.histonepos.npsdk.bind.SmartService (binds the HT616R
 * terminal's device services). Only the members this program calls. Its printer service runs in
 * this process and puts each committed job into the file histone_printer.bin of the application's
 * files directory, the device's paper; the cash drawer pulse goes the same way.
 */
package com.histonepos.npsdk.bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.histonepos.npsdk.printer.IPrinterService;

import java.io.File;

public class SmartService {

    private static final SmartService instance = new SmartService();

    private IServiceConnector connector;

    public static SmartService getInstance() {
        return instance;
    }

    public void register(Context context, final IServiceConnector connector) {
        this.connector = connector;
        final IPrinterService.Paper printer = new IPrinterService.Paper(new File(context.getFilesDir(), "histone_printer.bin"));
        new Handler(Looper.getMainLooper()).post(() -> connector.onServiceConnected(type -> type == 0 ? printer : null));
    }

    public void unregister() {
        connector = null;
    }
}
