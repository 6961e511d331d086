/*
 * Sets up the device's own receipt printer, creates the kitchen printer, and keeps one cloud
 * device per cloud printer, so callers reach all three through PrinterInterface fields. The
 * constructor first scans USB devices with checkDeviceConnectState, which also stores the found
 * device names in Constant. It then picks the printer type from the device model and that scan,
 * and connects at once. setOnlinePrinters rebuilds the cloud list on each call, and disconnect
 * walks the own, kitchen and cloud printers in that order.
 */
package com.dh.library.printer.presenter;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.PrinterDeviceFactory;
import com.dh.library.printer.entity.BarcodeScanner;
import com.dh.library.printer.entity.FEYDevice;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备连接: 本机打印机、厨房网口打印机、云打印机及USB设备状态
 * The device's own printer is the HT616R's built-in printer on that model, a USB receipt printer
 * (Gprinter driver) when one is plugged in, otherwise the terminal's built-in ESC printer; it is
 * connected at once. The kitchen printer is the network printer at Constant.printerDeviceIP, which
 * its callers connect themselves.
 */
public class DeviceConnect {

    /**
     * Compared with Build.MODEL; on this model the built-in printer is chosen even if a USB
     * printer is also attached.
     */
    private static final String HT616R = "HT616R";

    private Context context;
    private PrinterDeviceFactory printerDeviceFactory = new PrinterDeviceFactory();

    /**
     * 本机打印机
     **/
    public PrinterInterface printer;

    /**
     * 厨房打印机
     **/
    public PrinterInterface kitchenPrinter;

    /**
     * 云打印机
     **/
    public ArrayList<PrinterInterface> onlinePrinters = new ArrayList<>();

    public DeviceConnect(Context context) {
        this.context = context;
        // The scan must run before the type is chosen; as a side effect it also fills
        // Constant.printerDeviceName and Constant.scanGunDeviceName.
        HashMap<String, Boolean> deviceConnectState = checkDeviceConnectState();
        PrinterDeviceFactory.PrinterDeviceType type;
        if (HT616R.equals(Build.MODEL)) {
            type = PrinterDeviceFactory.PrinterDeviceType.HICS_HT616R;
        } else if (deviceConnectState.get("PRINTER")) {
            type = PrinterDeviceFactory.PrinterDeviceType.GPRINTER_DEVICE;
        } else {
            type = PrinterDeviceFactory.PrinterDeviceType.LIANDI_DEVICE;
        }
        printer = printerDeviceFactory.createFactory(type, context);
        // The connect result is only logged; a failure is not passed on, and the printer field
        // stays set either way.
        printer.connected(new PrinterConnectListener() {
            @Override
            public void connectStart() {
            }

            @Override
            public void connectSucceed() {
                Logger.i("本机打印机连接成功");
            }

            @Override
            public void connectFailed(String mes) {
                Logger.e("本机打印机连接失败 " + StringUtil.getValue(mes));
            }
        });
        // Only created here, not connected; connecting is left to the code that uses the kitchen
        // printer.
        kitchenPrinter = printerDeviceFactory.createFactory(PrinterDeviceFactory.PrinterDeviceType.XPRINTER_DEVICE, context);
    }

    /**
     * 云打印机(cloudType为1)各建一个飞鹅设备
     **/
    public void setOnlinePrinters(ArrayList<Printer> printers) {
        // The previous list is replaced, so disconnect only reaches the cloud devices from the
        // latest call; null or empty input leaves the list empty.
        onlinePrinters = new ArrayList<>();
        if (EmptyUtils.isEmpty(printers)) {
            return;
        }
        for (Printer onlinePrinter : printers) {
            // Null entries are skipped, and only printers with cloudType 1 get an FEYDevice.
            if (!EmptyUtils.isEmpty(onlinePrinter) && onlinePrinter.cloudType == 1) {
                onlinePrinters.add(new FEYDevice(context, onlinePrinter));
            }
        }
    }

    /**
     * 断开全部设备连接
     **/
    public void disconnect() {
        if (printer != null) {
            printer.disConnected();
        }
        if (kitchenPrinter != null) {
            kitchenPrinter.disConnected();
        }
        // This loop needs no null check, because onlinePrinters is set when declared and each call
        // to setOnlinePrinters gives it a new list.
        for (PrinterInterface onlinePrinter : onlinePrinters) {
            onlinePrinter.disConnected();
        }
    }

    /**
     * USB设备状态: PRINTER为接入的USB打印机, SCANGUN为已保存的扫码枪; 找到的设备名记入Constant
     **/
    public HashMap<String, Boolean> checkDeviceConnectState() {
        // Both keys are preset to false, so callers can unbox them even when no UsbManager exists
        // or nothing matches.
        HashMap<String, Boolean> deviceConnectState = new HashMap<>();
        deviceConnectState.put("PRINTER", false);
        deviceConnectState.put("SCANGUN", false);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return deviceConnectState;
        }
        ArrayList<BarcodeScanner> scanners = SPUtil.getScanner();
        for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                // A device counts as a printer if any of its interfaces has the printer class.
                // When several printers are attached, Constant keeps the last one found.
                if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    deviceConnectState.put("PRINTER", true);
                    Constant.printerDeviceName = usbDevice.getDeviceName();
                }
            }
            for (BarcodeScanner scanner : scanners) {
                // Scanners are matched against the saved list by vendor and product id; as with
                // printers, the last match wins the name in Constant.
                if (scanner.VID == usbDevice.getVendorId() && scanner.PID == usbDevice.getProductId()) {
                    deviceConnectState.put("SCANGUN", true);
                    Constant.scanGunDeviceName = usbDevice.getDeviceName();
                }
            }
        }
        return deviceConnectState;
    }
}
