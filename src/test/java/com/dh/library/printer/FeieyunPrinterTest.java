package com.dh.library.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.settle.RePay;
import com.dh.library.printer.entity.FEYDevice;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.util.SPUtil;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The shop's Feieyun cloud printer: its status query and a takeaway receipt reach the Feieyun API
 * (a server on 127.0.0.1 named by the shop's printer URL setting) and its answers are read.
 */
@RunWith(RobolectricTestRunner.class)
public class FeieyunPrinterTest {

    private HttpServer server;
    private final List<Map<String, String>> forms = new ArrayList<>();
    private String printAnswer = "{\"msg\":\"ok\",\"ret\":0,\"data\":\"918500001_20261216_1\",\"serverExecutedTime\":6}";
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The code pings baidu.com / qq.com (the test hosts file maps them to 127.0.0.1) before each
        // call. A test that took the hosts away leaves a failed lookup in the JVM's address cache,
        // which keeps failures for 10 s (networkaddress.cache.negative.ttl): wait that out.
        for (int i = 0; i < 120 && !resolves("baidu.com"); i++) {
            Thread.sleep(100);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Api/Open/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            synchronized (forms) {
                forms.add(form);
            }
            String answer = "Open_queryPrinterStatus".equals(form.get("apiname"))
                    ? "{\"msg\":\"ok\",\"ret\":0,\"data\":\"在线，工作状态正常。\",\"serverExecutedTime\":4}" : printAnswer;
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        SPUtil.setSPData("ShopPrnUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/Api/Open/");
        SPUtil.setSPData("ShopPrnUser", "demo@shop.example");
        SPUtil.setSPData("ShopPrnUkey", "ukey123");
    }

    private static boolean resolves(String host) {
        try {
            InetAddress.getByName(host);
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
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

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events + " " + forms, condition.getAsBoolean());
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
        waitFor(() -> events.contains("online"));

        printTakeawayReceipt(feyDevice);
        waitFor(() -> events.contains("printed"));

        Map<String, String> status = forms.get(0);
        assertEquals("Open_queryPrinterStatus", status.get("apiname"));
        assertEquals("918500001", status.get("sn"));
        assertEquals("demo@shop.example", status.get("user"));
        assertEquals(DigestUtils.sha1Hex("demo@shop.example" + "ukey123" + status.get("stime")), status.get("sig"));
        Map<String, String> print = forms.get(1);
        assertEquals("Open_printMsg", print.get("apiname"));
        assertTrue(print.get("content"), print.get("content").contains("<CB>外卖结账单</CB>"));
        assertTrue(print.get("content"), print.get("content").contains("提拉米苏"));
    }

    @Test
    public void aRefusedPrintIsReportedWithFeieyunsMessage() throws Exception {
        printAnswer = "{\"msg\":\"参数错误 : 该帐号未注册.\",\"ret\":-2,\"data\":null,\"serverExecutedTime\":3}";
        printTakeawayReceipt(cloudPrinter());
        waitFor(() -> !events.isEmpty());
        assertEquals("print failed 参数错误 : 该帐号未注册.", events.get(0));
    }
}
