package com.dh.library.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;

import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.printer.entity.GPrinterDevice;
import com.dh.library.printer.entity.HSPrintDevice;
import com.dh.library.printer.entity.LDPrintDevice;
import com.dh.library.printer.presenter.DeviceConnect;
import com.gprinter.service.GpPrintService;
import com.landi.print.service.LandiPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The terminal's own printer and cash box, as the cashier screen reaches them through
 * DeviceConnect: on the HT616R (the stand-in prints into histone_printer.bin) and with a USB
 * receipt printer (Gprinter driver, the stand-in service writes to the USB device file).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectTest {

    @Test
    public void ht616rPrintsTheTicketAndOpensTheCashBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("HT616R");
        List<String> events = new ArrayList<>();

        DeviceConnect deviceConnect = new DeviceConnect(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deviceConnect.printer instanceof HSPrintDevice);

        deviceConnect.printer.printSettleTicket("结账单\n宫保鸡丁  38.00\n".getBytes("GBK"), PrintEvents.printListener(events));
        ((HSPrintDevice) deviceConnect.printer).openCashBox(PrintEvents.cashBoxListener(events));

        assertEquals("[printed, cash box open]", events.toString());
        String paper = new String(Files.readAllBytes(new File(app.getFilesDir(), "histone_printer.bin").toPath()), Charset.forName("GBK"));
        assertTrue(paper, paper.startsWith("结账单\n宫保鸡丁  38.00\n"));
        // ESC p: the drawer pulse
        assertTrue(paper.endsWith("\u001bp\u0000\u0019\u00fa") || paper.contains("\u001bp"));
        deviceConnect.disconnect();
    }

    @Test
    public void ht616rTicketSentBeforeItsPrintServiceConnectsIsReportedAsNotPrinted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("HT616R");
        List<String> events = new ArrayList<>();

        DeviceConnect deviceConnect = new DeviceConnect(app);
        try {
            // the print service connects on the next pass of the main looper
            deviceConnect.printer.printTicket("结账单\n宫保鸡丁  38.00\n".getBytes("GBK"), "结账", PrintEvents.printListener(events));

            assertEquals("[print failed 打印服务未连接]", events.toString());
            assertFalse(new File(app.getFilesDir(), "histone_printer.bin").exists());
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            deviceConnect.disconnect();
        }
    }

    @Test
    public void ht616rCashBoxOpenedBeforeItsPrintServiceConnectsIsReportedAsNotOpened() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("HT616R");
        List<String> events = new ArrayList<>();

        DeviceConnect deviceConnect = new DeviceConnect(app);
        try {
            ((HSPrintDevice) deviceConnect.printer).openCashBox(PrintEvents.cashBoxListener(events));

            assertEquals("[cash box failed 打印服务未连接]", events.toString());
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            deviceConnect.disconnect();
        }
    }

    @Test
    public void usbReceiptPrinterWhosePrintServiceDroppedDisconnectsAndConnectsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        plugInUsbReceiptPrinter(app);
        try {
            ComponentName gpPrintService = new ComponentName(app, GpPrintService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(gpPrintService,
                    Robolectric.setupService(GpPrintService.class).onBind(new Intent()));
            DeviceConnect deviceConnect = new DeviceConnect(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(deviceConnect.printer instanceof GPrinterDevice);

            // the print service's process ends; the cashier screen then disconnects its devices
            for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
                connection.onServiceDisconnected(gpPrintService);
            }
            deviceConnect.disconnect();

            DeviceConnect again = new DeviceConnect(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
            again.disconnect();
        } finally {
            System.clearProperty("devices.root");
        }
    }

    @Test
    public void usbReceiptPrinterPrintsAndKicksTheDrawerThroughTheGprinterService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a USB receipt printer is plugged in; Android binds the Gprinter print service
        File printerFile = plugInUsbReceiptPrinter(app);
        try {
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class),
                    Robolectric.setupService(GpPrintService.class).onBind(new Intent()));
            List<String> events = new ArrayList<>();

            DeviceConnect deviceConnect = new DeviceConnect(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(deviceConnect.checkDeviceConnectState().get("PRINTER"));
            assertTrue(deviceConnect.printer instanceof GPrinterDevice);

            byte[] ticket = "结账单\n宫保鸡丁  38.00\n".getBytes("GBK");
            deviceConnect.printer.printSettleTicket(ticket, PrintEvents.printListener(events));
            byte[] kick = {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
            deviceConnect.printer.openCashBox(kick, PrintEvents.cashBoxListener(events));

            assertEquals("[printed, cash box open]", events.toString());
            byte[] written = Files.readAllBytes(printerFile.toPath());
            assertEquals(new String(ticket, "GBK") + new String(kick, "GBK"), new String(written, "GBK"));
            deviceConnect.disconnect();
        } finally {
            System.clearProperty("devices.root");
        }
    }

    @Test
    public void landiPagePrinterSubmitsTheDrawerCommand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Landi print service: notes the text it is given and each job submitted
        List<String> sent = new ArrayList<>();
        IBinder service = (IBinder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IBinder.class, LandiPrinter.class},
                (proxy, method, args) -> {
                    sent.add("addText".equals(method.getName()) ? (String) args[0] : method.getName());
                    return null;
                });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.landi.print.service", "LandiPrinterService"), service);
        LDPrintDevice device = LDPrintDevice.getInstance(app);
        device.connected(null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();

        byte[] kick = {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
        device.openCashBox(kick, PrintEvents.cashBoxListener(events));

        assertEquals(Arrays.asList(new String(kick, "GBK"), "startPrint"), sent);
        assertEquals("[cash box open]", events.toString());
        device.disConnected();
    }

    @Test
    public void escStarImageGetsItsLeftAndTopMarginAsBlankColumnsAndRows() {
        Bitmap black = Bitmap.createBitmap(1, 24, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);

        // a blank column, then the image's column under eight blank rows (its last 8 rows: a partial band)
        Vector<byte[]> bands = LDEscCommand.generateCmdBitmapArrayESCStar(black, 1, 8);

        assertEquals(1, bands.size());
        assertArrayEquals(new byte[]{0x1B, 0x2A, 0x21, 2, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF}, bands.get(0));
    }

    /**
     * A Gprinter USB receipt printer is plugged in: its device node appears under a temporary
     * devices.root, which the caller clears, and the USB manager lists it. Returns that node.
     */
    private static File plugInUsbReceiptPrinter(Application app) throws Exception {
        File devices = Files.createTempDirectory("devices").toFile();
        System.setProperty("devices.root", devices.getPath());
        File printerFile = new File(devices, "dev/bus/usb/001/002");
        assertTrue(printerFile.getParentFile().mkdirs() && printerFile.createNewFile());
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new Parcelable[]{new UsbInterface(0, 0, "", UsbConstants.USB_CLASS_PRINTER, 1, 2)});
        UsbDevice usbPrinter = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 0x6868),
                ClassParameter.from(int.class, 0x0500), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "Gprinter"),
                ClassParameter.from(String.class, "GP-U80300III"), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(IUsbSerialReader.class, new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "GP0001";
                    }
                }), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbPrinter, true);
        return printerFile;
    }
}
