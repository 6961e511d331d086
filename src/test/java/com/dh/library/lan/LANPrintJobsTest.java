package com.dh.library.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.dh.library.R;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.settle.RePay;
import com.dh.library.lan.service.LANRePrintService;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.testing.ShopTables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * LAN receipt printing through LANPrintAssistUtil and LANPrinter to a printer listening on
 * 127.0.0.1: each job leaves a PrintJob row, a failed one is reprinted.
 */
@RunWith(RobolectricTestRunner.class)
public class LANPrintJobsTest {

    private Application app;
    private PrinterOn127 printerOn127;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShopTables.create(app);
        printerOn127 = new PrinterOn127();
        // the plans come from the shop's database, as the base-data sync sets it
        SPUtil.setSPIntegerData("OnlineDownloadDataType", 0);
    }

    @After
    public void tearDown() throws Exception {
        printerOn127.close();
    }

    /**
     * The kitchen printer of the shop: every ticket once, its plan prints category 10.
     */
    private Printer addPrinter(int port) {
        Printer printer = new Printer();
        printer.id = 7;
        printer.name = "厨房打印机";
        printer.prnName = "热菜";
        printer.ipAddr = "127.0.0.1";
        printer.port = String.valueOf(port);
        printer.cloudType = 0;
        printer.fullPrnNum = 1;
        printer.midPrnNum = 1;
        printer.partPrnNum = 1;
        printer.jzprnNum = 1;
        printer.xfprnNum = 1;
        printer.tuiprnNum = 1;
        printer.jjbprnNum = 1;
        DBOperateUtil.dbInsert(app, "Printer", Printer.sqlMGFields, printer.getMGValues());
        PrinterPlan plan = new PrinterPlan();
        plan.planId = 3;
        plan.planName = "热菜方案";
        DBOperateUtil.dbInsert(app, "PrinterPlan", PrinterPlan.sqlMGFields, plan.getMGValues());
        PlanItem planItem = new PlanItem();
        planItem.planId = 3;
        planItem.itemCode = 10;
        planItem.itemType = 0;
        DBOperateUtil.dbInsert(app, "PlanItem", PlanItem.sqlMGFields, planItem.getMGValues());
        PlanPrinter planPrinter = new PlanPrinter();
        planPrinter.planId = 3;
        planPrinter.printerId = 7;
        DBOperateUtil.dbInsert(app, "PlanPrinter", PlanPrinter.sqlMGFields, planPrinter.getMGValues());
        return printer;
    }


    private static ReOrder order() {
        ReOrder reOrder = new ReOrder();
        reOrder.orderId = "A20261216001";
        reOrder.shopOrderId = "20261216001";
        reOrder.hallName = "大厅";
        reOrder.tableName = "A08";
        reOrder.peopleNum = 4;
        reOrder.palmId = "张三";
        reOrder.islive = 0;
        reOrder.addNum = 0;
        reOrder.amount = new BigDecimal("66.00");
        reOrder.dsAmount = new BigDecimal("66.00");
        reOrder.factAmount = new BigDecimal("66.00");
        return reOrder;
    }

    private static ArrayList<ReDetail> details() {
        ArrayList<ReDetail> details = new ArrayList<>();
        details.add(detail(1, "宫保鸡丁", "101", new BigDecimal("38.00")));
        details.add(detail(2, "鱼香肉丝", "102", new BigDecimal("28.00")));
        return details;
    }

    private static ReDetail detail(int id, String name, String menuId, BigDecimal price) {
        ReDetail detail = new ReDetail();
        detail.id = id;
        detail.addNum = 0;
        detail.menuName = name;
        detail.menuId = menuId;
        detail.categoryId = "10";
        detail.categoryName = "热菜";
        detail.unit = "份";
        detail.quantity = BigDecimal.ONE;
        detail.price = price;
        detail.amount = price;
        detail.factAmount = price;
        detail.mnty = 0;
        return detail;
    }

    private List<PrintJob> jobs() {
        List<PrintJob> jobs = new ArrayList<>();
        Cursor cursor = DataBaseDao.getInstance(app).rawQuery("SELECT * FROM PrintJob", null);
        while (cursor.moveToNext()) {
            jobs.add(LibraryDBAssistUtil.getPrintJobByCursor(cursor));
        }
        cursor.close();
        return jobs;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean allPrinted(int count) {
        List<PrintJob> jobs = jobs();
        if (jobs.size() != count) return false;
        for (PrintJob job : jobs) {
            if (!job.isPrint) return false;
        }
        return true;
    }

    @Test
    public void kitchenTotalCategoryAndItemSlipsAreStoredAndPrinted() throws Exception {
        addPrinter(printerOn127.port());
        SPUtil.setSPData("PrintLANChefTicketDetailJob", true);

        LANPrintAssistUtil.getInstance().lanPrintOrderingJob(app, order(), details(), "后厨");

        waitFor(() -> allPrinted(3));
        // the total slip, the category slip and one slip per dish each name the dish
        waitFor(() -> printerOn127.text().split("宫保鸡丁", -1).length > 3);
        String text = printerOn127.text();
        assertTrue(text, text.contains("[总单]厨房打印机"));
        assertTrue(text, text.contains("[分类单]厨房打印机"));
        assertTrue(text, text.contains("鱼香肉丝"));
        assertTrue(text, text.contains("A08"));
        // each slip ends with the paper cut GS V
        assertTrue(text.contains("\u001dVB"));
    }

    @Test
    public void aKitchenSlipSetToThreeCopiesPrintsThree() throws Exception {
        addPrinter(printerOn127.port());
        DBOperateUtil.dbUpdate(app, "Printer", "full_prn_num = 3", new String[]{"id"}, " ", new String[]{"7"});
        SPUtil.setSPData("PrintLANChefTicketDetailJob", false);

        LANPrintAssistUtil.getInstance().lanPrintOrderingJob(app, order(), details(), "后厨");

        waitFor(() -> allPrinted(1) && printerOn127.text().split("\\[总单\\]厨房打印机", -1).length > 3);
        Thread.sleep(200);
        assertEquals(4, printerOn127.text().split("\\[总单\\]厨房打印机", -1).length);
    }

    @Test
    public void consumptionAndPaymentTicketsCarryTheOrderLines() throws Exception {
        addPrinter(printerOn127.port());
        ReOrder reOrder = order();
        ArrayList<RePay> pays = new ArrayList<>();
        RePay pay = new RePay();
        pay.payName = "现金";
        pay.amount = new BigDecimal("66.00");
        pays.add(pay);

        LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(app, reOrder, details(), "消费单");
        waitFor(() -> allPrinted(1));
        LANPrintAssistUtil.getInstance().lanPrintOrderPaymentTicket(app, false, reOrder, details(), pays, "结账单");
        waitFor(() -> allPrinted(2));

        waitFor(() -> printerOn127.text().contains("66.00"));
        String text = printerOn127.text();
        assertTrue(text, text.contains("鱼香肉丝"));
        assertTrue(text, text.contains("66.00"));
    }

    @Test
    public void theConsumptionTicketsQrCodeIsPrintedAfterItIsStored() throws Exception {
        addPrinter(printerOn127.port());
        ReOrder reOrder = order();
        reOrder.qrCode = "http://pay.example.com/A20261216001";

        LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(app, reOrder, details(), "消费单");

        waitFor(() -> allPrinted(1) && printerOn127.text().contains("请使用微信扫二维码!"));
        String text = printerOn127.text();
        // GS ( k 31 51 30 prints the symbol stored before it
        assertTrue(text, text.indexOf("\u001d(k\u0003\u00001Q0", text.indexOf(reOrder.qrCode)) > 0);
    }

    @Test
    public void refundAndUrgeSlipsGoToThePlansPrinter() throws Exception {
        addPrinter(printerOn127.port());
        ArrayList<ReDetailDel> refunds = new ArrayList<>();
        ReDetailDel refund = GsonUtil.toObject(GsonUtil.toJson(detail(1, "宫保鸡丁", "101", new BigDecimal("38.00"))), ReDetailDel.class);
        refunds.add(refund);

        LANPrintAssistUtil.getInstance().lanPrintRefundJob(app, order(), refunds, "退菜", "上错菜");
        waitFor(() -> allPrinted(1));
        ArrayList<ReDetail> urges = new ArrayList<>();
        urges.add(detail(2, "鱼香肉丝", "102", new BigDecimal("28.00")));
        LANPrintAssistUtil.getInstance().lanPrintUrgeJob(app, order(), urges, "催菜", false);
        waitFor(() -> allPrinted(2));

        waitFor(() -> printerOn127.text().contains("鱼香肉丝"));
        String text = printerOn127.text();
        assertTrue(text, text.contains("[退品单]"));
        assertTrue(text, text.contains("宫保鸡丁"));
        assertTrue(text, text.contains("[催品单]"));
    }

    @Test
    public void handoverTicketIsPrinted() throws Exception {
        addPrinter(printerOn127.port());
        HandoverData handover = GsonUtil.toObject("{\"cashier\":\"李四\",\"shopName\":\"演示门店\",\"startTime\":\"2026-12-16 08:00:00\","
                + "\"endTime\":\"2026-12-16 20:00:00\",\"hasTang\":true,\"sum\":{\"salesAmount\":1280.5,\"settlementAmount\":1200,"
                + "\"incomeAmount\":1200,\"factAmount\":1200,\"virtualAmount\":0,\"fact\":[{\"payType\":1,\"payName\":\"现金\","
                + "\"amount\":1200,\"calTag\":1,\"total\":3}],\"virtual\":[],\"orderNum\":3,\"peopleNum\":9,\"orderAverage\":426.83,"
                + "\"peopleAverage\":142.28,\"directAmount\":0,\"discountAmount\":80.5},\"stca\":{\"disFee\":80.5,\"refundFee\":0,"
                + "\"refundQuantity\":0,\"stcaCates\":[{\"name\":\"热菜\",\"amount\":1280.5}]},\"tang\":{\"salesAmount\":1280.5}}", HandoverData.class);

        LANPrintAssistUtil.getInstance().lanPrintHandoverTicket(app, handover, "交接班");

        waitFor(() -> allPrinted(1));
        waitFor(() -> printerOn127.text().contains("1280.50"));
        String text = printerOn127.text();
        assertTrue(text, text.contains("演示门店"));
        assertTrue(text, text.contains("1280.50"));
    }

    @Test
    public void aPrinterSetNotToPrintOrOutsideEveryPlanGetsNoSlip() throws Exception {
        addPrinter(printerOn127.port());
        DBOperateUtil.dbUpdate(app, "Printer", "xf_prn_num = 0", new String[]{"id"}, " ", new String[]{"7"});
        // the plan now names another printer
        DBOperateUtil.dbUpdate(app, "PlanPrinter", "printer_id = 8", new String[]{"plan_id"}, " ", new String[]{"3"});

        LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(app, order(), details(), "消费单");
        LANPrintAssistUtil.getInstance().lanPrintOrderingJob(app, order(), details(), "后厨");
        shadowOf(Looper.getMainLooper()).idle();

        List<PrintJob> jobs = jobs();
        assertEquals(1, jobs.size());
        assertEquals("打印机配置不打印", jobs.get(0).reprintReason);
        assertFalse(jobs.get(0).isConnect);
        assertEquals("打印方案中未配置现有打印机",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_prompt)).getText().toString());
        Thread.sleep(200);
        assertEquals("", printerOn127.text());
    }

    @Test
    public void clearingAPrintersJobsBeforeADayKeepsItsLaterJobs() throws Exception {
        for (String createTime : new String[]{"2026-12-15 10:00:00", "2026-12-16 10:00:00"}) {
            DBOperateUtil.dbInsert(app, "PrintJob", new String[]{"jobId", "printerId", "createTime"}, new String[]{"1", "7", createTime});
        }

        assertTrue(LibraryDBOperateUtil.deletePrinterPrintJobBeforeDayTime(app, "2026-12-16 00:00:00", "7"));

        assertEquals(1, jobs().size());
        assertEquals("2026-12-16 10:00:00", jobs().get(0).createTime);
    }

    @Test
    public void failedJobsAreNumberedKeptAndReprintedByTheService() throws Exception {
        int port = PrinterOn127.freePort();
        addPrinter(port);
        SPUtil.setSPData("PrintLANChefTicketDetailJob", false);

        // eleven consumption tickets and a kitchen slip while the printer is off: twelve numbered jobs kept
        for (int i = 0; i < 11; i++) {
            LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(app, order(), details(), "消费单");
        }
        LANPrintAssistUtil.getInstance().lanPrintOrderingJob(app, order(), details(), "后厨");
        waitFor(() -> jobs().size() == 12 && jobs().stream().allMatch(job -> job.reprintReason != null && !job.reprintReason.isEmpty()));
        List<Integer> numbers = new ArrayList<>();
        for (PrintJob job : jobs()) {
            assertFalse(job.isPrint);
            numbers.add(job.jobId);
        }
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]", numbers.toString());
        assertEquals(12, LibraryDBOperateUtil.getAllReprintJobs(app).size());

        try (PrinterOn127 printer = new PrinterOn127(port)) {
            Robolectric.buildService(LANRePrintService.class).create();
            waitFor(() -> allPrinted(12));
            waitFor(() -> printer.text().split("鱼香肉丝", -1).length > 12);
        }
        assertEquals(0, LibraryDBOperateUtil.getAllReprintJobs(app).size());
    }

    @Test
    public void theReprintRunGoesOnPastAFailedRefundSlip() throws Exception {
        int port = PrinterOn127.freePort();
        addPrinter(port);
        ArrayList<ReDetailDel> refunds = new ArrayList<>();
        refunds.add(GsonUtil.toObject(GsonUtil.toJson(detail(1, "宫保鸡丁", "101", new BigDecimal("38.00"))), ReDetailDel.class));

        // a refund slip, then a consumption ticket, while the printer is off
        LANPrintAssistUtil.getInstance().lanPrintRefundJob(app, order(), refunds, "退菜", "上错菜");
        LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(app, order(), details(), "消费单");
        waitFor(() -> jobs().size() == 2 && jobs().stream().allMatch(job -> job.reprintReason != null && !job.reprintReason.isEmpty()));

        try (PrinterOn127 printer = new PrinterOn127(port)) {
            Robolectric.buildService(LANRePrintService.class).create();
            waitFor(() -> jobs().get(1).isPrint);
            waitFor(() -> printer.text().contains("鱼香肉丝"));
        }
    }
}
