/*
 * Builds a demo shop in the Robolectric test database and gives settle and history tests helpers
 * to write orders, pay ways and payments, read them back, and drive the main looper. The
 * constructor must run before any helper: it writes the shop's tables, the signed-in cashier's
 * preferences, one hall and table 11 "A01". order writes an ordered order through
 * ReOrderPImpl.recreateReOrder. settled builds on order, then marks its details settled and adds
 * one RePay. Both return a fresh read from the tables, so tests see stored values rather than the
 * objects they built. idle and await advance the main looper for work the screens post.
 */
package com.king.stone.settle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.SPUtil;
import com.king.stone.testing.ShopTables;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;

import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The demo shop of the settle and history tests: the synced tables from the cloud stand-in's table
 * SQL, a signed-in cashier, a hall with tables, pay ways, and orders written the way ordering
 * stores them (ReOrderPImpl.recreateReOrder).
 */
public class SettleShop {
    /**
     * Shop id under which every order, detail and table here is written and read.
     */
    public static final String SHOP = ShopTables.SHOP_ID;

    /**
     * Application context shared by every helper for database and preference access.
     */
    public final Context app = RuntimeEnvironment.getApplication();

    public SettleShop() throws Exception {
        // Runs before hall and table, which write rows into the shop's tables.
        ShopTables.create(app);
        SPUtil.setSPData("ShopName", "示例餐厅");
        SPUtil.setSPData("UserId", "001");
        SPUtil.setSPData("UserName", "张店长");
        SPUtil.setSPData("NAME", "张店长");
        SPUtil.setSPData("UserRole", "");
        SPUtil.setSPData("LoginTime", "2026-01-01 08:00:00");
        ShopTables.hall(app);
        // Table "11" named "A01" is the table that order puts every order on.
        ShopTables.table(app, "11", "A01", "C");
    }

    /**
     * Inserts a pay way with fixed flag columns and returns the row read back by id, so the result
     * reflects what the table stored.
     */
    public DlPayWay payWay(String id, String name, String type, String dbOpration) {
        DBOperateUtil.dbInsert(app, "DlPayWay",
                new String[]{"ID", "Name", "Type", "CanCalAmount", "IsBlock", "dbOpration", "quan_type", "quan_ysam", "quan_ssam", "quan_max"},
                new String[]{id, name, type, "1", "1", dbOpration, "1", "0", "0", "1"});
        return SettleDBQueryUtil.getDlPayWayById(app, id);
    }

    /** An ordered (not yet settled) order on table 11: items are name, price, quantity. */
    public ReOrder order(String shopOrderId, String... items) {
        // Hall 1 and table 11 match the rows the constructor wrote.
        ReOrder reOrder = new ReOrder();
        reOrder.shopOrderId = shopOrderId;
        reOrder.peopleNum = 2;
        reOrder.hallId = 1;
        reOrder.hallName = "大厅";
        reOrder.tableId = 11;
        reOrder.tableName = "A01";
        reOrder.orderType = 0;
        reOrder.palmId = "001";
        reOrder.waiter = "张店长";
        reOrder.saler = "张店长";
        ArrayList<ReDetail> details = new ArrayList<>();
        // Items are read in triples of name, price and quantity; a count that is not a multiple of
        // three throws ArrayIndexOutOfBoundsException. menuId is 101 plus the array index, so
        // three items get 101, 104 and 107.
        for (int i = 0; i < items.length; i += 3) {
            ReDetail d = new ReDetail();
            d.locationId = SHOP;
            d.menuId = String.valueOf(101 + i);
            d.menuName = items[i];
            d.categoryId = "5";
            d.unit = "份";
            // Parsing from the string keeps its scale: "12.50" times "2" gives an amount of 25.00.
            d.price = new BigDecimal(items[i + 1]);
            d.oldPrice = d.price;
            d.quantity = new BigDecimal(items[i + 2]);
            // No discount is applied: factAmount equals amount, both discount rates are one and
            // all discount amounts zero.
            d.amount = d.price.multiply(d.quantity);
            d.factAmount = d.amount;
            d.orderNum = d.quantity;
            d.cancelNum = BigDecimal.ZERO;
            d.chargeback = BigDecimal.ZERO;
            d.isCanDis = true;
            d.isSpecial = false;
            d.isWeight = false;
            d.discount = BigDecimal.ONE;
            d.orderDis = BigDecimal.ONE;
            d.dsAmount = BigDecimal.ZERO;
            d.singleDsAm = BigDecimal.ZERO;
            d.priceDsAm = BigDecimal.ZERO;
            d.orderDsAm = BigDecimal.ZERO;
            d.addNum = 1;
            d.mnty = 0;
            d.preType = 0;
            d.status = OrderStatus.ORDER_ORDERING.getValue();
            details.add(d);
        }
        // The test fails here if recreateReOrder reports failure.
        assertTrue(ReOrderPImpl.recreateReOrder(app, reOrder, details, SHOP, true));
        ReOrder stored = reload(shopOrderId);
        // Whatever status recreateReOrder stored, the order is written back as ordering, so it
        // starts unsettled.
        stored.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
        ReOrderDBCUDUtil.updateReOrderData(app, stored, SHOP);
        return stored;
    }

    /** Settles an order directly in the tables, paid with one row of the given pay way. */
    public ReOrder settled(String shopOrderId, DlPayWay payWay, String... items) {
        ReOrder reOrder = order(shopOrderId, items);
        // Each stored detail is marked settled and updated one by one before the payment is
        // written.
        for (ReDetail d : details(reOrder)) {
            d.status = OrderStatus.ORDER_STEELE.getValue();
            ReOrderDBCUDUtil.updateReDetailData(app, d);
        }
        RePay pay = new RePay();
        pay.payName = payWay.name;
        pay.payWayId = payWay.payWayId;
        // One payment covers the whole stored order amount.
        pay.amount = reOrder.amount;
        // Throws NumberFormatException if the pay way's type is not numeric.
        pay.ptype = Integer.valueOf(payWay.type);
        SettleDBCUDUtil.insertNewRePay(app, reOrder, pay, payWay, true);
        // The order is flagged paid and settled only after its pay row is inserted.
        reOrder.isPayoff = true;
        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
        ReOrderDBCUDUtil.updateReOrderData(app, reOrder, SHOP);
        return reload(shopOrderId);
    }

    public ReOrder reload(String shopOrderId) {
        return ReOrderDBQueryUtil.getCurrentReOrderByNo(app, SHOP, shopOrderId);
    }

    public ArrayList<ReDetail> details(ReOrder reOrder) {
        return ReOrderDBQueryUtil.getCurrentReDetails(app, SHOP, reOrder.shopOrderId);
    }

    public ArrayList<RePay> pays(ReOrder reOrder) {
        return SettleDBQueryUtil.getReOrderRePays(app, reOrder);
    }

    public DlTable dlTable(String id) {
        return com.king.stone.area.presenter.AreaDBQueryUtil.getDlTableByTableID(app, SHOP, id);
    }

    /**
     * Returns the number of rows the raw query yields and closes the cursor.
     */
    public int count(String sql, String... args) {
        Cursor c = DataBaseDao.getInstance(app).rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    public static void idle() {
        // Runs only the tasks already due; the looper clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too) until the condition holds: background work, delayed messages, network answers. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds of wall-clock time with an AssertionError. Each round advances
        // the looper clock by 50 ms before checking, so even an already true condition costs one
        // round. The 20 ms real sleep gives background threads time between rounds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in time");
    }

    /** The content of the pop window shown last. */
    public View popup() {
        // Reads the popup window Robolectric recorded most recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
