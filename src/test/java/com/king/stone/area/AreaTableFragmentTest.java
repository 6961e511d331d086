package com.king.stone.area;

import static com.dh.library.testing.Windows.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.library.base.BaseActivity;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaPImpl;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.view.AreaTableFragment;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosbScreens;
import com.king.stone.testing.ShopTables;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaTableFragmentTest {

    private Context context;
    private BaseActivity activity;
    private AreaTableFragment fragment;
    private ActivityController<SysMainActivity> main;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShopTables.create(context);
        ShopTables.hall(context);
        table("101", "A01", "A", "0", "0", "0");
        table("102", "A02", "C", "1", "3", "88");
        table("103", "A03", "T", "0", "2", "0");
    }

    /** The program's sync writes a table's own columns; the table's state is then kept by AreaDBCUDUtil. */
    private void table(String id, String name, String status, String isUse, String popNum, String amount) {
        DlTable table = new DlTable();
        table.tablesId = id;
        table.hallId = "1";
        table.name = name;
        table.status = "A";
        DBOperateUtil.dbInsert(context, "DlTables", DlTable.sqlMGFields, table.getMGValues(ShopTables.SHOP_ID));
        table = AreaDBQueryUtil.getDlTableByTableID(context, ShopTables.SHOP_ID, id);
        table.status = status;
        table.IsUse = isUse;
        table.popNum = popNum;
        table.TmpAmount = amount;
        table.DTableID = "0";
        AreaDBCUDUtil.updateDlTableData(context, table);
    }

    private void show(HashMap<String, String> data) {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        fragment = AreaTableFragment.newInstance();
        fragment.setOnAreaTableEventListener(new AreaTableFragment.OnAreaTableEventListener() {
            public void onAreaTableClean(DlTable dlTable) { events.add("clean " + dlTable.name); }
            public void onTableDishesClick(DlTable table, int callType) { events.add("dishes " + table.name + " " + table.popNum); }
            public void onTableUsingClick(DlTable table) { events.add("using " + table.name); }
            public void onTableJoint(DlTable main, DlTable joint, int callType) { events.add("joint " + main.name + ">" + joint.name); }
            public void onAreaTableBack() { }
            public void isLoading(boolean isLoading) { }
            public void onAreaTableOrderQRCodeChange(String qrCode, String shopOrderId, String orderId) { }
        });
        if (data != null) {
            fragment.setTableDataType(data);
        }
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tableView(int position) {
        GridView grid = activity.findViewById(R.id.ksbAreaTableGird);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** A tap on a table in the grid acts on it (the bottom bar's confirm button does the same). */
    private void pick(int position) {
        GridView grid = activity.findViewById(R.id.ksbAreaTableGird);
        grid.performItemClick(tableView(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String statusOf(String id) {
        return AreaDBQueryUtil.getDlTableByTableID(context, ShopTables.SHOP_ID, id).status;
    }

    /** The hall lists its tables, each with its status text and colour, diners and amount. */
    @Test
    public void hallShowsTablesWithStatusColours() {
        show(null);
        GridView grid = activity.findViewById(R.id.ksbAreaTableGird);
        assertEquals(3, grid.getAdapter().getCount());
        String[] texts = {"空闲", "就餐中", "清洁中"};
        int[] colours = {R.drawable.kss_area_score_shape_grey_bg_top_ra5, R.drawable.kss_area_score_shape_blue_green_bg_top_ra5,
                R.drawable.kss_area_score_shape_orange_bg_top_ra5};
        for (int i = 0; i < 3; i++) {
            View item = tableView(i);
            assertEquals(texts[i], ((TextView) item.findViewById(R.id.tvAreaTableStatus)).getText().toString());
            assertEquals(colours[i], backgroundOf(item.findViewById(R.id.llAreaTableStatus)));
        }
        View using = tableView(1);
        assertEquals("3", ((TextView) using.findViewById(R.id.tvAreaTableDinerCount)).getText().toString());
        assertEquals("88", ((TextView) using.findViewById(R.id.tvAreaTableAmount)).getText().toString());
        assertEquals("A02", ((TextView) using.findViewById(R.id.tvAreaTableName)).getText().toString());
    }

    /** A table in state P drawn into a row the grid recycles shows its own name, not the last table's amount and name. */
    @Test
    public void tableInStatePShowsNoOtherTablesData() {
        table("104", "A04", "P", "0", "0", "0");
        show(null);
        GridView grid = activity.findViewById(R.id.ksbAreaTableGird);
        View row = grid.getAdapter().getView(3, tableView(1), grid);
        assertEquals("A04", ((TextView) row.findViewById(R.id.tvAreaTableName)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.llAreaTableAmount).getVisibility());
    }

    /** A LAN slave whose stored table update interval is 0 still opens its tables, polling every 10 s. */
    @Test
    public void slaveWithZeroUpdateIntervalShowsItsTables() {
        SPUtil.setSPData("LANSalveServerStart", true);
        SPUtil.setSPData("LANServeMainIP", "127.0.0.1");
        SPUtil.setSPIntegerData("LANSlaveTableUpdateTime", 0);
        try {
            show(null);
            GridView grid = activity.findViewById(R.id.ksbAreaTableGird);
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals(10, SPUtil.getSPIntegerData("LANSlaveTableUpdateTime"));
        } finally {
            if (fragment.isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
            SPUtil.setSPData("LANSalveServerStart", false);
        }
    }

    /** A LAN slave with no main IP stored gets one failure for a table push, then its finish, and sends nothing. */
    @Test
    public void slaveWithoutMainIpSendsNoTablePush() {
        SPUtil.setSPData("LANSalveServerStart", true);
        SPUtil.setSPData("LANServeMainIP", "");
        try {
            new AreaPImpl().pushOnlineTableTask(context, new JSONObject(), new ApiCallback<BaseModel<STOResult>>() {
                public void onStart() { events.add("start"); }
                public void onSuccess(BaseModel<STOResult> model) { events.add("success"); }
                public void onFailure(int code, String msg) { events.add("failure " + code); }
                public void onFinish() { events.add("finish"); }
            });
            assertEquals("[failure 4096, finish]", events.toString());
        } finally {
            SPUtil.setSPData("LANSalveServerStart", false);
        }
    }

    /** An empty table opens (held, G) and asks for its diners; the count goes to the ordering screen. */
    @Test
    public void openTableWithDiners() {
        show(null);
        pick(0);
        assertEquals("G", statusOf("101"));
        ((EditText) popupView(R.id.etOrderTableDinerInput)).setText("04");
        popupView(R.id.tvOrderTableInputSave).performClick();
        assertEquals("[dishes A01 4]", events.toString());
    }

    /** A table being cleaned is cleared after confirming, and an occupied table opens for ordering. */
    @Test
    public void clearTableAfterConfirmAndOccupiedTableOpensOrder() {
        show(null);
        pick(2);
        assertNotNull(popupView(R.id.tvTableCleanTableName));
        popupView(R.id.tvTableCleanAffirmEnter).performClick();
        assertEquals("A", statusOf("103"));
        pick(1);
        assertEquals("[clean A03, using A02]", events.toString());
    }

    /** Change table moves the order of A02 to the empty A01; joining onto an occupied table is refused for change. */
    @Test
    public void moveOrderToAnotherTable() {
        HashMap<String, String> data = new HashMap<>();
        data.put("callType", "0");
        data.put("tableId", "102");
        show(data);
        pick(0);
        DlTable moved = AreaDBQueryUtil.getDlTableByTableID(context, ShopTables.SHOP_ID, "101");
        assertEquals("C", moved.status);
        assertEquals("3", moved.popNum);
        assertEquals("88", moved.TmpAmount);
        assertEquals("A", statusOf("102"));
        assertEquals("[dishes A01 3]", events.toString());
    }

    /** Joining A03's order onto the occupied A02 links the two tables. */
    @Test
    public void joinOrderToOccupiedTable() {
        HashMap<String, String> data = new HashMap<>();
        data.put("callType", "4");
        data.put("tableId", "103");
        show(data);
        pick(1);
        assertEquals("[joint A03>A02]", events.toString());
        DlTable main = AreaDBQueryUtil.getDlTableByTableID(context, ShopTables.SHOP_ID, "102");
        assertEquals("103", main.DTableID);
        assertEquals("5", main.popNum);
    }

    /** The demo shop as the cloud syncs it, on its main screen, which opens on the tables' screen. */
    private void mainScreen() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        LoginTesting.freshPreferences();
        SPUtil.setSPData("SID", ShopTables.SHOP_ID);
        SPUtil.setSPData("ShopId", ShopTables.SHOP_ID);
        LoginTesting.sync();
        main = Robolectric.buildActivity(SysMainActivity.class).setup();
        activity = main.get();
    }

    /** A main screen left open would go on hearing the next tests' broadcasts. */
    @After
    public void closeMainScreen() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Opens the table at this place for two, orders a dish there and sends it, back to the tables' screen. */
    private void orderAt(int position, String menuId) throws Exception {
        pick(position);
        ((EditText) popupView(R.id.etOrderTableDinerInput)).setText("2");
        popupView(R.id.tvOrderTableInputSave).performClick();
        PosbScreens.idle();
        dish(menuId);
        PosbScreens.click(R.id.llAreaTable);
        PosbScreens.click(R.id.tvOrderStatusAdd);
        // an answer the reopened screen asked for would come back by now
        Thread.sleep(500);
        PosbScreens.idle();
    }

    /** The cashier screen's order gets one of this dish. */
    private void dish(String menuId) {
        HomeOrderLayout order = activity.findViewById(R.id.homeOrderLayout);
        order.setCurrentOrderAddDlMenu(DlMenuDBQueryUtil.getDlMenuByID(activity, menuId), "份", "", true);
        PosbScreens.idle();
    }

    private String orderOf(String tableId) {
        return AreaDBQueryUtil.getDlTableByTableID(context, ShopTables.SHOP_ID, tableId).orderId;
    }

    private String statusText(int position) {
        return ((TextView) tableView(position).findViewById(R.id.tvAreaTableStatus)).getText().toString();
    }

    /** From the program's start: the tables' screen, left for the cashier and opened again, shows each table's own state. */
    @Test
    public void reopenedScreenShowsTheTablesOwnStates() throws Exception {
        mainScreen();
        orderAt(0, "1001");
        assertEquals("就餐中", statusText(0));
        assertEquals("空闲", statusText(1));
    }

    /** From the program's start: an order moved from A01 to the free A02 is kept under A02, with the dish added there. */
    @Test
    public void movedOrderIsSavedUnderItsNewTable() throws Exception {
        mainScreen();
        orderAt(0, "1001");
        pick(0);
        PosbScreens.click(R.id.tvOrderChangeTable);
        pick(1);
        dish("1002");
        ReOrder order = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, orderOf("102"));
        assertEquals(Integer.valueOf(102), order.tableId);
        assertEquals(2, ReOrderDBQueryUtil.getCurrentReDetails(context, ShopTables.SHOP_ID, order.shopOrderId).size());
    }

    /** From the program's start: joining A01's order onto A03's leaves one open order, holding both dishes. */
    @Test
    public void joinLeavesOneOpenOrder() throws Exception {
        mainScreen();
        orderAt(0, "1001");
        orderAt(2, "1002");
        String[] orders = {orderOf("101"), orderOf("103")};
        pick(0);
        PosbScreens.click(R.id.tvOrderTableJoin);
        pick(2);
        // the program's order lookup leaves deleted orders out
        List<ReOrder> open = new ArrayList<>();
        for (String no : orders) {
            ReOrder order = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, no);
            if (order != null) open.add(order);
        }
        assertEquals(1, open.size());
        assertEquals(0, new java.math.BigDecimal("70").compareTo(open.get(0).amount));
    }
}
