package com.dh.library.printer.command;

import android.content.Context;

/**
 * 局域网打印机指令(单例)
 * The LAN ESC/POS commands of com.dh.library.lan.LANEscCommand on one shared connection, used by
 * LANPrintDevice.
 */
public class LANEscCommand extends com.dh.library.lan.LANEscCommand {

    private static final LANEscCommand lanEscCommand = new LANEscCommand();

    private LANEscCommand() {
    }

    public static LANEscCommand getInstance() {
        return lanEscCommand;
    }

    public void openSocket(String ipAddr, int port, String encoding, Context context) throws Exception {
        openSocket(ipAddr, port, encoding, context, null);
    }
}
