package com.king.stone.ksb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.TaskType;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.area.presenter.AreaDBExportUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.ksb.checkstand.iservice.ArtemisService;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveHttpServer;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveService;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ordering.OrderingApi;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LanServers;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosbScreens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The LAN servers of the cashier: the handheld server (port 8080) and the master for slaves (port 2004). */
@RunWith(RobolectricTestRunner.class)
public class LanServersTest {

    private static final String WHO = "\"shopId\":\"10001\",\"userId\":\"001\",\"userCode\":\"123456\",\"version\":\"1\"";

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        LoginTesting.freshPreferences();
        SPUtil.setSPData("SID", "10001");
        SPUtil.setSPData("ShopId", "10001");
        SPUtil.setSPData("SMI_SN", "SN0000001");
        LoginTesting.sync();
    }

    /**
     * A handheld tests the link, logs in, downloads the shop and its tables, orders on a table,
     * refunds a dish, totals, finds its code pay unpaid at the gateway, pays cash, reads the
     * handover report, prints and clears the table.
     */
    @Test
    public void handheldServerAnswers() throws Exception {
        ServiceController<?> handheld = LanServers.start(ArtemisService.class, ArtemisHttpServer.PORT_DEFAULT);
        try {
            assertEquals(0, post("/test", "{\"deviceId\":\"PDA1\",\"shopId\":\"10001\"}").getInt("status"));
            assertEquals("张店长", post("/mobLogin.do", "{\"workNum\":\"001\",\"code\":\"123456\",\"shopId\":\"10001\"}").getJSONObject("data").getString("name"));
            assertTrue(post("/downLoadTableInfo.do", "{" + WHO + "}").toString().contains("A01"));
            assertTrue(post("/downLoadData.do", "{" + WHO + ",\"table\":{\"menu\":\"0\",\"tables\":\"0\"}}").toString().contains("宫保鸡丁"));
            JSONObject ordered = post("/feeMenu.do", "{" + WHO + ",\"tableId\":\"101\",\"peopleNum\":\"2\",\"palmName\":\"PDA1\","
                    + "\"info\":[{\"menuId\":\"1001\",\"mnty\":\"0\",\"num\":\"2\",\"unit\":\"份\",\"price\":\"38.00\",\"discount\":\"1\",\"isFree\":\"0\",\"mlsts\":[]}]}");
            assertEquals(ordered.toString(), 0, ordered.getInt("status"));
            assertEquals("76", CheckstandTest.rows("SELECT amount FROM re_orders").replaceAll("[\\[\\]]", ""));
            String orderId = post("/calculateTotal.do", "{" + WHO + ",\"tableId\":\"101\"}").getJSONObject("data").getString("orderId");
            String detail = CheckstandTest.rows("SELECT id FROM re_detail").replaceAll("[\\[\\]]", "");
            JSONObject refund = post("/refundItem.do", "{" + WHO + ",\"orderId\":\"" + orderId + "\",\"tableId\":\"101\",\"peopleNum\":\"2\",\"memo\":\"\",\"totalPrice\":\"38\","
                    + "\"menu\":[{\"id\":\"" + detail + "\",\"quantity\":\"1\",\"unit\":\"份\",\"orderNum\":\"2\",\"cancelNum\":\"0\",\"price\":\"38.00\"}]}");
            assertEquals("退品成功", refund.getJSONObject("data").getString("result"));
            assertEquals(38, post("/calculateTotal.do", "{" + WHO + ",\"tableId\":\"101\"}").getJSONObject("data").getInt("amount"));
            // a code pay that the customer has not paid at the gateway
            assertEquals("订单未支付", post("/sendPayment.do", "{" + WHO + ",\"findBill\":\"1\",\"orderId\":\"" + orderId + "\",\"tableId\":\"101\",\"payOffs\":[]}").getString("message"));
            assertEquals("结账完成", post("/sendPayment.do", "{" + WHO + ",\"orderId\":\"" + orderId + "\",\"tableId\":\"101\",\"amount\":\"38\",\"discount\":\"1\",\"dsAmount\":\"0\",\"directDSAmount\":\"0\","
                    + "\"payOffs\":[{\"code\":\"1\",\"payType\":\"1\",\"payName\":\"现金\",\"dbOpration\":\"1\",\"money\":\"38\",\"change\":\"0\",\"canCalAmount\":\"1\"}]}").getJSONObject("data").getString("result"));
            assertEquals("[38|1]", CheckstandTest.rows("SELECT amount || '|' || is_payoff FROM re_orders"));
            assertEquals("[现金]", CheckstandTest.rows("SELECT pay_name FROM re_pay"));
            assertEquals(0, post("/report/jiaojieban", "{" + WHO + ",\"userName\":\"001\",\"startTime\":\"\",\"endTime\":\"\"}").getInt("status"));
            assertEquals(0, post("/printByType.do", "{" + WHO + ",\"tableId\":\"101\",\"type\":\"1\"}").getInt("status"));
            JSONObject print = post("/downLoadPrint.do", "{" + WHO + ",\"workNum\":\"001\",\"orderId\":\"" + orderId + "\"}");
            assertEquals(0, print.getInt("status"));
            assertTrue(print.getString("data").contains("\"TableId\": \"101\""));
            assertTrue(print.getString("data").contains("\"TableName\": \"大厅\""));
            assertEquals("清台成功", post("/clear.do", "{" + WHO + ",\"tableId\":\"101\"}").getString("message"));
        } finally {
            handheld.destroy();
        }
    }

    /** A handheld's clear that names no user is refused: table 101 keeps its order. */
    @Test
    public void handheldClearWithoutUserIsRefused() throws Exception {
        ServiceController<?> handheld = LanServers.start(ArtemisService.class, ArtemisHttpServer.PORT_DEFAULT);
        try {
            assertEquals(0, post("/feeMenu.do", "{" + WHO + ",\"tableId\":\"101\",\"peopleNum\":\"2\",\"palmName\":\"PDA1\","
                    + "\"info\":[{\"menuId\":\"1002\",\"mnty\":\"0\",\"num\":\"1\",\"unit\":\"份\",\"price\":\"32.00\",\"discount\":\"1\",\"isFree\":\"0\",\"mlsts\":[]}]}").getInt("status"));
            assertEquals(1, post("/clear.do", "{\"shopId\":\"10001\",\"version\":\"1\",\"tableId\":\"101\"}").getInt("status"));
            assertEquals(CheckstandTest.rows("SELECT shop_order_id FROM re_orders"), CheckstandTest.rows("SELECT OrderID FROM DlTables WHERE ID = '101'"));
        } finally {
            handheld.destroy();
        }
    }

    /**
     * A handheld gives the order of 2x38 a whole-order discount of 80 (a percent, as the settle
     * screen takes it): the payment drops to 60.80. A single-item discount, which names no dish,
     * is refused.
     */
    @Test
    public void handheldDiscountsTheWholeOrder() throws Exception {
        ServiceController<?> handheld = LanServers.start(ArtemisService.class, ArtemisHttpServer.PORT_DEFAULT);
        try {
            assertEquals(0, post("/feeMenu.do", "{" + WHO + ",\"tableId\":\"101\",\"peopleNum\":\"2\",\"palmName\":\"PDA1\","
                    + "\"info\":[{\"menuId\":\"1001\",\"mnty\":\"0\",\"num\":\"2\",\"unit\":\"份\",\"price\":\"38.00\",\"discount\":\"1\",\"isFree\":\"0\",\"mlsts\":[]}]}").getInt("status"));
            String on = "{" + WHO + ",\"workNum\":\"001\",\"orderId\":\"" + CheckstandTest.rows("SELECT shop_order_id FROM re_orders").replaceAll("[\\[\\]]", "") + "\"";
            assertEquals("60.80", post("/discount.do", on + ",\"disType\":\"1\",\"disValue\":\"80\"}").getJSONObject("data").getString("payment"));
            assertEquals(1, post("/discount.do", on + ",\"disType\":\"2\",\"disValue\":\"80\"}").getInt("status"));
        } finally {
            handheld.destroy();
        }
    }

    /**
     * A slave terminal (LANSalveServerStart, main host at 127.0.0.1) takes a free table from the
     * master, orders on it, urges, discounts, zero-suppresses and totals it, reads the order, history and handover data through
     * its own presenter, releases the order, moves and clears the table and pays the order.
     */
    @Test
    public void masterServerAnswersASlave() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        try {
            assertEquals(0, LanServers.post(2004, "/test", "{\"deviceId\":\"SN2\",\"shopId\":\"10001\"}").getInt("status"));
            assertTrue(LanServers.post(2004, "/downLoadTableInfo.do", "{" + WHO + "}").toString().contains("A01"));
            SPUtil.setSPData("LANSalveServerStart", true);
            SPUtil.setSPData("LANServeMainIP", "127.0.0.1");
            SPUtil.setSPData("UserId", "001");
            OrderingPImpl slave = new OrderingPImpl();
            Context context = RuntimeEnvironment.getApplication();
            DlTable table = call(c -> slave.getFreeDlTable(context, "10001", false, c));
            assertEquals("101", table.tablesId);
            ReOrder order = call(c -> slave.getCurOrderInfo(context, "10001", "", table, c));
            JSONObject ordered = LanServers.post(2004, "/feeMenu.do", "{" + WHO + ",\"tableId\":\"101\",\"peopleNum\":\"2\",\"palmName\":\"SN2\","
                    + "\"info\":[{\"menuId\":\"1002\",\"mnty\":\"0\",\"num\":\"1\",\"unit\":\"份\",\"price\":\"32.00\",\"discount\":\"1\",\"isFree\":\"0\",\"mlsts\":[]}]}");
            assertEquals(ordered.toString(), 0, ordered.getInt("status"));
            assertEquals(32, LanServers.post(2004, "/calculateTotal.do", "{" + WHO + ",\"tableId\":\"101\"}").getJSONObject("data").getInt("menuAmount"));
            assertEquals("[" + order.shopOrderId + "]", CheckstandTest.rows("SELECT shop_order_id FROM re_orders"));
            String on = "{" + WHO + ",\"workNum\":\"001\",\"tableId\":\"101\",\"orderId\":\"" + order.shopOrderId + "\"";
            assertEquals("催单成功", LanServers.post(2004, "/urgeItem.do", on + ",\"menuId\":\"1002\",\"menuName\":\"鱼香肉丝\",\"unit\":\"份\",\"describe\":\"\",\"otherMemo\":\"\",\"number\":\"1\"}").getJSONObject("data").getString("result"));
            assertEquals(0, LanServers.post(2004, "/discount.do", on + ",\"disType\":\"1\",\"disValue\":\"90\"}").getInt("status"));
            assertEquals("28.00", LanServers.post(2004, "/zeroSuppression.do", on + ",\"mDirectDSAmount\":\"0.8\"}").getJSONObject("data").getString("payment"));
            assertEquals(31.2, LanServers.post(2004, "/calculateTotal.do", on + "}").getJSONObject("data").getDouble("amount"), 0.001);
            assertNotNull(this.<ReOrder>call(c -> slave.releaseOrder(context, "10001", order, c)));
            assertEquals(0, this.<ReOrder[]>call(c -> slave.getHistoryOrders(context, "10001", "1", "", "", c)).length);
            HandoverData handover = call(c -> slave.getHandoverData(context, "10001", "", "", null, c));
            assertNotNull(handover);
            assertEquals("操作成功", LanServers.post(2004, "/divertTab.do", "{" + WHO + ",\"isDivert\":\"1\",\"srcTableId\":\"101\",\"tarTableId\":\"102\"}").getString("message"));
            assertEquals("[" + order.shopOrderId + "]", CheckstandTest.rows("SELECT OrderID FROM DlTables WHERE ID = '102'"));
            assertEquals("清台成功", LanServers.post(2004, "/clear.do", "{" + WHO + ",\"tableId\":\"102\"}").getString("message"));
            assertEquals("结账完成", LanServers.post(2004, "/sendPayment.do", "{" + WHO + ",\"orderId\":\"" + order.shopOrderId + "\",\"tableId\":\"102\",\"amount\":\"31.2\",\"discount\":\"1\",\"dsAmount\":\"0\",\"directDSAmount\":\"0.8\","
                    + "\"payOffs\":[{\"code\":\"1\",\"payType\":\"1\",\"payName\":\"现金\",\"dbOpration\":\"1\",\"money\":\"31.2\",\"change\":\"0\",\"canCalAmount\":\"1\"}]}").getJSONObject("data").getString("result"));
            assertEquals("[32|1]", CheckstandTest.rows("SELECT amount || '|' || is_payoff FROM re_orders"));
            assertEquals("[现金]", CheckstandTest.rows("SELECT pay_name FROM re_pay"));
        } finally {
            master.destroy();
        }
    }

    /** A clear sent to the master that names no user is refused: table 101 keeps its order. */
    @Test
    public void masterClearWithoutUserIsRefused() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        try {
            assertEquals(0, LanServers.post(2004, "/feeMenu.do", "{" + WHO + ",\"tableId\":\"101\",\"peopleNum\":\"2\",\"palmName\":\"SN2\","
                    + "\"info\":[{\"menuId\":\"1002\",\"mnty\":\"0\",\"num\":\"1\",\"unit\":\"份\",\"price\":\"32.00\",\"discount\":\"1\",\"isFree\":\"0\",\"mlsts\":[]}]}").getInt("status"));
            assertEquals(1, LanServers.post(2004, "/clear.do", "{\"shopId\":\"10001\",\"version\":\"1\",\"tableId\":\"101\"}").getInt("status"));
            assertEquals(CheckstandTest.rows("SELECT shop_order_id FROM re_orders"), CheckstandTest.rows("SELECT OrderID FROM DlTables WHERE ID = '101'"));
        } finally {
            master.destroy();
        }
    }

    /** A slave's base-data pull from the master carries the demo shop's promotion with its end date. */
    @Test
    public void slavesBaseDataPullKeepsThePromotionsEndDate() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        try {
            com.king.stone.sync.entity.SynOnlineBaseData data = call(c -> new com.king.stone.sync.presenter.SynOnlinePImpl().getMGBaseData(
                    RuntimeEnvironment.getApplication(), true, "127.0.0.1", "10001", new com.king.stone.sync.entity.SynOnlineTable(), c));
            assertEquals("2099-12-31", data.cuxiao[0].edDate);
        } finally {
            master.destroy();
        }
    }

    /**
     * A slave takes an order on a free table from the master and pushes its ordering task
     * (k3/pushOrder, built as the slave's cashier builds it); the master stores the dish, passes
     * the task on to the cloud and marks the order synced with the cloud's order id and QR code.
     * The push is posted as the slave's OrderingPImpl sends it: in one process the master reads
     * the same LANSalveServerStart and would pass the task on to itself.
     */
    @Test
    public void masterAppliesAPushedOrder() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        try {
            SPUtil.setSPData("LANSalveServerStart", true);
            SPUtil.setSPData("LANServeMainIP", "127.0.0.1");
            SPUtil.setSPData("UserId", "001");
            OrderingPImpl slave = new OrderingPImpl();
            Context context = RuntimeEnvironment.getApplication();
            DlTable table = call(c -> slave.getFreeDlTable(context, "10001", false, c));
            ReOrder order = call(c -> slave.getCurOrderInfo(context, "10001", "", table, c));
            SPUtil.setSPData("LANSalveServerStart", false);
            ArrayList<ReDetail> details = new ArrayList<>();
            details.add(ReOrderPImpl.getBaseReDetail(DlMenuDBQueryUtil.getDlMenuByID(context, "1002"), order, BigDecimal.ONE, "份", "32.00", "", false));
            details.get(0).addNum = order.addNum; // the batch and row id the slave's own database gives the line
            details.get(0).id = 1;
            String upload = LibraryPImpl.getUploadShopOrderId(order.shopOrderId);
            OSPushTask task = LibraryDBOperateUtil.insertNewOSPushTask(context, "10001", String.valueOf(order.addNum), "0", "下单",
                    "", order.shopOrderId, String.valueOf(order.tableId), upload, "");
            JSONObject push = OrderingPImpl.updateOSPushTaskData(context, task, OrderingDBExportUtil.getSTOrdersByOrder(0, order, details, null),
                    order, details, null, null, "");
            JSONObject answer = LanServers.post(2004, "/k3/pushOrder", push.toString());
            assertEquals(answer.toString(), 0, answer.getInt("status"));
            String orderId = answer.getJSONObject("data").getString("orderId");
            assertTrue(CloudStandInHelper.start().pushedOrders().has(upload));
            assertEquals("[" + order.shopOrderId + "|" + orderId + "|1|1]",
                    CheckstandTest.rows("SELECT shop_order_id || '|' || order_id || '|' || is_sync || '|' || (qr_code LIKE '%/pwm/%') FROM re_orders"));
            assertEquals("[1002|1.0]", CheckstandTest.rows("SELECT menu_id || '|' || quantity FROM re_detail"));
        } finally {
            master.destroy();
        }
    }

    /**
     * A slave refunds one of the two dishes of a line and pushes the refund (a REFUND_ITEM task built
     * as its HomeOrderLayout builds it, with the refund row as the slave's database keeps it: quantity
     * -1, cancel count 1); the master keeps one dish on the line and the order's total drops to 32.
     */
    @Test
    public void masterAppliesAPushedPartialRefund() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        try {
            JSONObject answer = pushRefundOfOneOfTwo(false);
            assertEquals(answer.toString(), 0, answer.getInt("status"));
            assertEquals("[1002|1.0|32]", CheckstandTest.rows("SELECT menu_id || '|' || quantity || '|' || amount FROM re_detail"));
            assertEquals("[32]", CheckstandTest.rows("SELECT amount FROM re_orders"));
        } finally {
            master.destroy();
        }
    }

    /**
     * The same push reaching a master that has no such order: the master writes the slave's order,
     * line and refund row as sent, the refund row keeping its one minus.
     */
    @Test
    public void masterWritesAPushedRefundOfAnOrderItLacks() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        try {
            JSONObject answer = pushRefundOfOneOfTwo(true);
            assertEquals(answer.toString(), 0, answer.getInt("status"));
            assertEquals("[-1.0|32]", CheckstandTest.rows("SELECT quantity || '|' || amount FROM re_detail_del"));
        } finally {
            master.destroy();
        }
    }

    /** Orders 2x1002 on 101 at the master, then pushes the slave's refund of one of them; slaveOnly: the master has lost the order first. */
    private JSONObject pushRefundOfOneOfTwo(boolean slaveOnly) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, LanServers.post(2004, "/feeMenu.do", "{" + WHO + ",\"tableId\":\"101\",\"peopleNum\":\"2\",\"palmName\":\"SN2\","
                + "\"info\":[{\"menuId\":\"1002\",\"mnty\":\"0\",\"num\":\"2\",\"unit\":\"份\",\"price\":\"32.00\",\"discount\":\"1\",\"isFree\":\"0\",\"mlsts\":[]}]}").getInt("status"));
        ReOrder order = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, "10001", AreaDBQueryUtil.getDlTableByTableID(context, "10001", "101").orderId);
        ArrayList<ReDetail> details = ReOrderDBQueryUtil.getCurrentReDetails(context, "10001", order.shopOrderId);
        if (slaveOnly) {
            ReOrderDBCUDUtil.deleteReOrder(context, order);
            ReOrderDBCUDUtil.deleteReDetail(context, details.get(0));
        }
        // the refund row the slave's database keeps for the line
        ReDetailDel refund = GsonUtil.toObject(GsonUtil.toJson(details.get(0)), ReDetailDel.class);
        refund.detailId = details.get(0).id;
        refund.quantity = new BigDecimal("-1");
        refund.cancelNum = BigDecimal.ONE;
        refund.amount = new BigDecimal("32.00");
        ArrayList<ReDetailDel> refunds = new ArrayList<>();
        refunds.add(refund);
        details.get(0).quantity = BigDecimal.ONE; // the slave's own line after the refund
        details.get(0).amount = new BigDecimal("32.00");
        OSPushTask task = LibraryDBOperateUtil.insertNewOSPushTask(context, "10001", String.valueOf(order.addNum), TaskType.REFUND_ITEM.getStrValue(), "退品",
                "", order.shopOrderId, String.valueOf(order.tableId), LibraryPImpl.getUploadShopOrderId(order.shopOrderId), "");
        JSONObject push = OrderingPImpl.updateOSPushTaskData(context, task, OrderingDBExportUtil.getSTOrdersDelInfoByOrder(order, details, refunds, null),
                order, details, refunds, null, "");
        return LanServers.post(2004, "/k3/pushOrder", push.toString());
    }

    /**
     * A slave moves the order on table 101 to the free table 102 and pushes the move (a CHANGE_TABLE
     * task built as its AreaTableFragment builds it); the master moves the order to the target table
     * the task names in targetDeskInfo and frees the source.
     */
    @Test
    public void masterAppliesAPushedTableMove() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        try {
            Context context = RuntimeEnvironment.getApplication();
            assertEquals(0, LanServers.post(2004, "/feeMenu.do", "{" + WHO + ",\"tableId\":\"101\",\"peopleNum\":\"2\",\"palmName\":\"SN2\","
                    + "\"info\":[{\"menuId\":\"1002\",\"mnty\":\"0\",\"num\":\"1\",\"unit\":\"份\",\"price\":\"32.00\",\"discount\":\"1\",\"isFree\":\"0\",\"mlsts\":[]}]}").getInt("status"));
            DlTable source = AreaDBQueryUtil.getDlTableByTableID(context, "10001", "101");
            DlTable target = AreaDBQueryUtil.getDlTableByTableID(context, "10001", "102");
            OSPushTask task = LibraryDBOperateUtil.insertNewOSPushTask(context, "10001", "", TaskType.CHANGE_TABLE.getStrValue(), "转台", "",
                    source.orderId, source.tablesId, LibraryPImpl.getUploadShopOrderId(source.orderId), "");
            JSONObject push = AreaTablePImpl.updateOSPushTaskData(context, task, AreaDBExportUtil.getSTOTableByTable(source),
                    AreaDBExportUtil.getSTOTableByTable(target), false, source, target);
            JSONObject answer = LanServers.post(2004, "/k3/pushOrder", push.toString());
            assertEquals(answer.toString(), 0, answer.getInt("status"));
            assertEquals("[101||0|A, 102|" + source.orderId + "|1|" + source.status + "]",
                    CheckstandTest.rows("SELECT ID || '|' || OrderID || '|' || IsUse || '|' || Status FROM DlTables WHERE ID IN ('101', '102') ORDER BY ID"));
        } finally {
            master.destroy();
        }
    }

    /**
     * A slave terminal's cashier screen (main host 127.0.0.1) against the program's master: it opens
     * A03 for 3 and orders 1x鱼香肉丝 + 2x啤酒, with no 订单创建失败 toast. The master creates and
     * numbers the order for A03 (the number the slave's panel shows) and stores the amount the slave
     * sends, on the order and on A03. (The slave writes its lines on its own database; they reach
     * the master only as push tasks.)
     */
    @Test
    public void slaveOrderReachesTheMaster() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        ActivityController<SysMainActivity> slave = null;
        try {
            SPUtil.setSPData("LANSalveServerStart", true);
            SPUtil.setSPData("LANServeMainIP", "127.0.0.1");
            SPUtil.setSPData("UserId", "001");
            SPUtil.setSPData("UserCode", "123456");
            SPUtil.setSPData("UserName", "张店长");
            slave = Robolectric.buildActivity(SysMainActivity.class).setup();
            pickTable(2);
            ((EditText) PosbScreens.find(R.id.etOrderTableDinerInput)).setText("3");
            PosbScreens.click(R.id.tvOrderTableInputSave);
            HomeOrderLayout panel = slave.get().findViewById(R.id.homeOrderLayout);
            LoginTesting.waitFor(() -> !panel.getCurrentOrderSn().isEmpty());
            String[] dishes = {"1002", "份", "32.00", "1004", "瓶", "40.00", "1004", "瓶", "48.00"};
            for (int i = 0; i < dishes.length; i += 3) {
                panel.setCurrentOrderAddDlMenu(DlMenuDBQueryUtil.getDlMenuByID(slave.get(), dishes[i]), dishes[i + 1], "", false);
                String amount = dishes[i + 2]; // the total the master answers to /updateOrder
                LoginTesting.waitFor(() -> ((TextView) PosbScreens.find(R.id.tvTotalFee)).getText().toString().equals(amount));
            }
            Field client = BaseApi.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(OrderingApi.getInstance())).dispatcher();
            LoginTesting.waitFor(() -> calls.runningCallsCount() == 0); // the slave sends each dish twice: let the last answer land
            PosbScreens.idle();
            assertEquals("[" + panel.getCurrentOrderSn() + "|103|48|3]", CheckstandTest.rows("SELECT shop_order_id || '|' || table_id || '|' || amount || '|' || people_num FROM re_orders"));
            assertEquals("[103|C|" + panel.getCurrentOrderSn() + "|48]", CheckstandTest.rows("SELECT ID || '|' || Status || '|' || OrderID || '|' || TmpAmount FROM DlTables WHERE OrderID != ''"));
            String toasts = LoginTesting.toasts().toString();
            assertFalse(toasts, toasts.contains("订单创建失败"));
        } finally {
            if (slave != null) slave.pause().stop().destroy();
            master.destroy();
        }
    }

    /** Picks a table on the area screen the slave shows (its tables come from the master). */
    private static void pickTable(int position) {
        LoginTesting.waitFor(() -> PosbScreens.find(R.id.ksbAreaTableGird) != null);
        GridView grid = PosbScreens.find(R.id.ksbAreaTableGird);
        LoginTesting.waitFor(() -> grid.getAdapter().getCount() > position);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        PosbScreens.idle();
    }

    /** Runs one request of the slave's presenter and returns what its callback was given. */
    private <T> T call(java.util.function.Consumer<ApiCallback<BaseModel<T>>> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new SimpleApiCallback<BaseModel<T>>() {
            @Override
            public void onSuccess(BaseModel<T> model) {
                answer.set(model.data == null ? "no data" : model.data);
            }

            @Override
            public void onFailure(int code, String message) {
                answer.set(new AssertionError(code + " " + message));
            }
        });
        LoginTesting.waitFor(() -> answer.get() != null);
        if (answer.get() instanceof AssertionError) throw (AssertionError) answer.get();
        @SuppressWarnings("unchecked") T data = (T) answer.get();
        return data;
    }

    private static JSONObject post(String path, String json) throws Exception {
        return LanServers.post(ArtemisHttpServer.PORT_DEFAULT, path, json);
    }
}
