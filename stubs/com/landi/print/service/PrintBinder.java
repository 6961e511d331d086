/*
 * Stand-in for the Landi print service SDK's com.landi.print.service.PrintBinder (binds the
 * terminal's built-in printer service). Only the members this program calls. The stand-in's printer
 * service runs in this process and puts what it prints into the file landi_printer.bin of the
 * application's files directory, the device's paper.
 */
package com.landi.print.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class PrintBinder {

    static final String PAPER_FILE = "landi_printer.bin";

    public static boolean bindEscPrintService(Context context, Intent intent, final ServiceConnection connection, int flags) {
        final File paper = new File(context.getFilesDir(), PAPER_FILE);
        final ComponentName name = new ComponentName("com.landi.print.service", "EscPrintService");
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, new EscPrinter.Paper(paper)));
        return true;
    }

    public static void unBindService(Context context, ServiceConnection connection) {
    }
}
