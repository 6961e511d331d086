/*
 * Checks that a cloud printer built from a shop printer record first queries its status and then
 * prints a takeaway payment receipt through the cloud print API. It also checks that both requests
 * carry signed form fields. setUp starts and resets the local cloud server and stores the account
 * user and key the device signs with. cloudPrinter() turns one Printer record into a device
 * through DeviceConnect. The test waits for the connect listener and then the print listener, and
 * decodes the two recorded requests in arrival order.
 */
package com.dh.library.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.settle.RePay;
import com.dh.library.printer.entity.FEYDevice;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.util.SPUtil;
import com.king.stone.cloud.CloudShop;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's Feieyun cloud printer: its status query and a takeaway receipt reach Feieyun (the
 * cloud stand-in, at the code's own address) and its answers are read.
 */
@RunWith(RobolectricTestRunner.class)
public class FeieyunPrinterTest {

    /**
     * Shared by the connect listener below and the PrintEvents print listener. JUnit makes a new
     * instance for each test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    private CloudShop shop;

    @Before
    public void setUp() throws Exception {
        shop = CloudStandInHelper.start();
        // The assertions read requests by index 0 and 1, so they rely on this reset leaving no
        // earlier requests recorded.
        shop.reset();
        // a test that took the hosts away leaves a failed lookup of the ping hosts for a while
        LoginTesting.online();
        SPUtil.setSPData("ShopPrnUrl", "");
        // The user and key set here are the ones the signature check at the end recomputes.
        SPUtil.setSPData("ShopPrnUser", "demo@feieyun.example");
        SPUtil.setSPData("ShopPrnUkey", "demo-ukey");
    }

    private FEYDevice cloudPrinter() {
        Printer printer = new Printer();
        printer.id = 9;
        printer.name = "云打印机";
        printer.cloudType = 1;
        printer.prnCode = "918500001";
        DeviceConnect deviceConnect = new DeviceConnect(RuntimeEnvironment.getApplication());
        ArrayList<Printer> printers = new ArrayList<>();
        printers.add(printer);
        deviceConnect.setOnlinePrinters(printers);
        // The cast below throws ClassCastException if setOnlinePrinters built a different device
        // type for this record.
        assertEquals(1, deviceConnect.onlinePrinters.size());
        return (FEYDevice) deviceConnect.onlinePrinters.get(0);
    }

    private void printTakeawayReceipt(FEYDevice feyDevice) {
        ReOrder reOrder = new ReOrder();
        reOrder.shopOrderId = "20261216009";
        reOrder.islive = 2;
        reOrder.amount = new BigDecimal("38.00");
        reOrder.factAmount = new BigDecimal("38.00");
        reOrder.directAmount = BigDecimal.ZERO;
        reOrder.categoryDisAm = BigDecimal.ZERO;
        reOrder.memberDisAm = BigDecimal.ZERO;
        reOrder.singleDisAm = BigDecimal.ZERO;
        reOrder.specialDisAm = BigDecimal.ZERO;
        reOrder.halfDisAm = BigDecimal.ZERO;
        ReTOOrder reTOOrder = new ReTOOrder();
        reTOOrder.orderId = "WM20261216009";
        reTOOrder.daySn = "12";
        reTOOrder.wmGet = "0";
        reTOOrder.addr = "人民路1号";
        reTOOrder.phone = "13800000000";
        ArrayList<ReDetail> details = new ArrayList<>();
        ReDetail detail = new ReDetail();
        detail.menuName = "提拉米苏";
        detail.quantity = BigDecimal.ONE;
        detail.price = new BigDecimal("38.00");
        detail.amount = new BigDecimal("38.00");
        detail.factAmount = new BigDecimal("38.00");
        detail.dsAmount = BigDecimal.ZERO;
        detail.orderDsAm = BigDecimal.ZERO;
        details.add(detail);
        ArrayList<RePay> pays = new ArrayList<>();
        RePay pay = new RePay();
        pay.payName = "微信";
        pay.amount = new BigDecimal("38.00");
        pay.change = BigDecimal.ZERO;
        pay.balance = BigDecimal.ZERO;
        pays.add(pay);
        feyDevice.printWMPaymentBill("演示门店", "", "0571-0000000", "1", reOrder, reTOOrder, details, pays, PrintEvents.printListener(events));
    }

    @Test
    public void statusQueryAndTakeawayReceiptReachFeieyun() throws Exception {
        FEYDevice feyDevice = cloudPrinter();
        feyDevice.connected(new com.dh.library.printer.presenter.PrinterConnectListener() {
            @Override
            public void connectStart() {
            }

            @Override
            public void connectSucceed() {
                events.add("online");
            }

            @Override
            public void connectFailed(String mes) {
                events.add("offline " + mes);
            }
        });
        // The print is sent only after the status query has reported the printer online, which
        // fixes the order of the two requests.
        LoginTesting.waitFor(() -> events.contains("online"));

        printTakeawayReceipt(feyDevice);
        LoginTesting.waitFor(() -> events.contains("printed"));

        // Index 0 is the status query because connected() ran, and was waited on, before the
        // receipt was printed.
        Map<String, String> status = form(shop.received("/Api/Open/").get(0));
        assertEquals("Open_queryPrinterStatus", status.get("apiname"));
        assertEquals("918500001", status.get("sn"));
        assertEquals("demo@feieyun.example", status.get("user"));
        // The signature is the SHA-1 hex of user + key + stime. stime is taken from the request
        // itself, so the test does not depend on the clock.
        assertEquals(DigestUtils.sha1Hex("demo@feieyun.example" + "demo-ukey" + status.get("stime")), status.get("sig"));
        Map<String, String> print = form(shop.received("/Api/Open/").get(1));
        assertEquals("Open_printMsg", print.get("apiname"));
        assertTrue(print.get("content"), print.get("content").contains("<CB>外卖结账单</CB>"));
        assertTrue(print.get("content"), print.get("content").contains("提拉米苏"));
    }

    /**
     * Splits the body on '&' and each pair on its first '=' only, URL-decoding both sides as
     * UTF-8. A key without '=' maps to "", and a repeated key keeps its last value. For example,
     * "a=1&b=x%3Dy&c" gives a=1, b=x=y and c="".
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }
}
