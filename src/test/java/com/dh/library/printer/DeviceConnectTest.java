package com.dh.library.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dh.library.printer.entity.HSPrintDevice;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.printer.presenter.PrinterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The terminal's own printer and cash box, as the cashier screen reaches them through
 * DeviceConnect, on the HT616R (the stand-in prints into histone_printer.bin).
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

        deviceConnect.printer.printSettleTicket("结账单\n宫保鸡丁  38.00\n".getBytes("GBK"), new PrinterListener() {
            @Override
            public void printSucceed() {
                events.add("printed");
            }

            @Override
            public void printFailed(String mes) {
                events.add("print failed " + mes);
            }

            @Override
            public void connectStart() {
            }

            @Override
            public void connectSucceed() {
            }

            @Override
            public void connectFailed(String mes) {
            }
        });
        ((HSPrintDevice) deviceConnect.printer).openCashBox(new CashBoxListener() {
            @Override
            public void openCashBoxSuccess() {
                events.add("cash box open");
            }

            @Override
            public void openCashBoxError(String error) {
                events.add("cash box failed " + error);
            }

            @Override
            public void connectStart() {
            }

            @Override
            public void connectSucceed() {
            }

            @Override
            public void connectFailed(String mes) {
            }
        });

        assertEquals("[printed, cash box open]", events.toString());
        String paper = new String(Files.readAllBytes(new File(app.getFilesDir(), "histone_printer.bin").toPath()), Charset.forName("GBK"));
        assertTrue(paper, paper.startsWith("结账单\n宫保鸡丁  38.00\n"));
        // ESC p: the drawer pulse
        assertTrue(paper.endsWith("\u001bp\u0000\u0019\u00fa") || paper.contains("\u001bp"));
        deviceConnect.disconnect();
    }
}
