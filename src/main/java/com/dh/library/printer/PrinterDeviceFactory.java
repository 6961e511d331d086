/*
 * Maps a printer type to a PrinterInterface implementation, obtaining each one through its class's
 * getInstance with the supplied Context.
 */
package com.dh.library.printer;

import android.content.Context;

import com.dh.library.printer.entity.GPrinterDevice;
import com.dh.library.printer.entity.HSPrintDevice;
import com.dh.library.printer.entity.LDEscPrintDevice;
import com.dh.library.printer.entity.PosinPrinterDevice;
import com.dh.library.printer.entity.XPrinterDevice;
import com.dh.library.printer.presenter.PrinterInterface;

public class PrinterDeviceFactory {

    /**
     * GPRINTER_DEVICE and GPRINTER_LABEL_DEVICE share one implementation class and differ only in
     * a flag.
     */
    public enum PrinterDeviceType {
        GPRINTER_DEVICE, GPRINTER_LABEL_DEVICE, POSIN_PRINTER_DEVICE, XPRINTER_DEVICE,LIANDI_DEVICE,HICS_HT616R;
    }

    /**
     * Returns whatever getInstance yields. GPRINTER_DEVICE passes false and GPRINTER_LABEL_DEVICE
     * passes true to GPrinterDevice.getInstance.
     */
    public PrinterInterface createFactory(PrinterDeviceType type, Context context) {
        PrinterInterface printer;
        switch (type) {
            case GPRINTER_DEVICE:
                printer = GPrinterDevice.getInstance(context, false);
                break;
            case GPRINTER_LABEL_DEVICE:
                printer = GPrinterDevice.getInstance(context, true);
                break;
            case POSIN_PRINTER_DEVICE:
                printer = PosinPrinterDevice.getInstance(context);
                break;
            case XPRINTER_DEVICE:
                printer = XPrinterDevice.getInstance(context);
                break;
            case HICS_HT616R:
                printer = HSPrintDevice.getInstance(context);
                break;
            case LIANDI_DEVICE:
                printer = LDEscPrintDevice.getInstance(context);
                break;
            // Each current enum constant has its own case, so this branch only serves constants
            // not listed above, giving them the LIANDI_DEVICE implementation. A null type throws
            // NullPointerException at the switch before any case is reached.
            default:
                printer = LDEscPrintDevice.getInstance(context);
                break;
        }
        return printer;
    }
}
