package com.king.stone.handover;

import static com.king.stone.testing.LoginTesting.waitFor;
import static com.king.stone.testing.PosbScreens.click;
import static com.king.stone.testing.PosbScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.util.SPUtil;
import com.king.stone.handover.presenter.HandoverBill;
import com.king.stone.handover.presenter.HandoverDBCUDUtil;
import com.king.stone.handover.view.HandoverActivity;
import com.king.stone.handover.widget.HandoverCashierPopWindow;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.setting.presenter.SettingShopDBQueryUtil;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosbScreens;
import com.king.stone.testing.ShopTables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HandoverJobsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LoginTesting.freshPreferences();
        ShopTables.create(context);
    }

    @Test
    public void handoverLoginStoresTheCashFloat() {
        CloudStandInHelper.start();
        ActivityController<HandoverActivity> controller = Robolectric.buildActivity(HandoverActivity.class,
                new Intent(context, HandoverActivity.class).putExtra("isNeedShowHandover", true)).setup();
        controller.get().onWindowFocusChanged(true);
        PosbScreens.idle();
        assertEquals("0", ((TextView) find(R.id.tvPopSurplus)).getText().toString());

        click(R.id.rlCustomKeyboardSpecial);
        assertEquals("当前钱箱输入金额不能为空,请重新输入", LoginTesting.toast());
        click(R.id.customKeyboardNum2);
        click(R.id.customKeyboardNum0);
        click(R.id.customKeyboardNum0);
        click(R.id.rlCustomKeyboardSpecial);
        assertNull(find(R.id.etPopCurrentSurplus));
        assertEquals("200", SettingShopDBQueryUtil.getStationCashReserve(context, ShopTables.SHOP_ID));
        // then the screen offers the demo shop's newer app version; declining it closes the screen
        waitFor(() -> find(R.id.imgUpdatingClose) != null);
        click(R.id.imgUpdatingClose);
        assertTrue(controller.get().isFinishing());
    }

    /** The main screen's start asks for the app version: the demo shop's newer package downloads and its installer starts. */
    @Test
    public void offeredUpdateDownloadsAndStartsItsInstaller() {
        CloudStandInHelper.start();
        ActivityController<SysMainActivity> main = Robolectric.buildActivity(SysMainActivity.class).setup();
        Intent handover = shadowOf(main.get()).getNextStartedActivity();
        main.destroy(); // its broadcast listener goes with it
        HandoverActivity activity = Robolectric.buildActivity(HandoverActivity.class, handover).setup().get();
        activity.onWindowFocusChanged(true);
        waitFor(() -> find(R.id.tvVersionUpdatingInstall) != null);
        TextView install = find(R.id.tvVersionUpdatingInstall);
        install.performClick();
        waitFor(() -> activity.getString(R.string.app_update_version_update_now).contentEquals(install.getText()));
        install.performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith(".apk"));
    }

    private void paidOrder(String id, String updateTime, int status, String payName, int payType, String member, String amount) {
        DBOperateUtil.dbInsert(context, "re_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id", "order_status", "update_time"),
                DBSqlStringUtil.getStrArr(id, ShopTables.SHOP_ID, String.valueOf(status), updateTime));
        DBOperateUtil.dbInsert(context, "re_pay", DBSqlStringUtil.getStrArr("shop_order_id", "location_id", "pay_name", "pay_type", "member_num", "amount"),
                DBSqlStringUtil.getStrArr(id, ShopTables.SHOP_ID, payName, String.valueOf(payType), member, amount));
    }

    @Test
    public void shiftSummaryTotalsByPayWayAndPrintsTheFigures() throws Exception {
        SPUtil.setSPData("LoginTime", "2026-12-16 08:00:00");
        SPUtil.setSPData("UserName", "收银员甲");
        HandoverDBCUDUtil.updateBasShopBalance(context, ShopTables.SHOP_ID, "100");
        paidOrder("S1", "2026-12-16 09:00:00", 5, "现金", 1, "", "50");
        paidOrder("S2", "2026-12-16 09:10:00", 5, "微信支付", 3, "", "30");
        paidOrder("S3", "2026-12-16 09:20:00", 5, "支付宝", 4, "", "20");
        paidOrder("S4", "2026-12-16 09:30:00", 5, "银联", 7, "", "40");
        paidOrder("S5", "2026-12-16 09:40:00", 5, "现金", 1, "M001", "25");
        paidOrder("S6", "2026-12-16 07:00:00", 5, "现金", 1, "", "999");
        paidOrder("S7", "2026-12-16 09:50:00", 4, "现金", 1, "", "888");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandoverCashierPopWindow popWindow = new HandoverCashierPopWindow(activity);
        AtomicReference<ConcurrentHashMap<String, String>> printed = new AtomicReference<>();
        popWindow.setOnHandoverEventListener(new HandoverCashierPopWindow.OnHandoverEventListener() {
            @Override
            public void handoverCashierPrint(ConcurrentHashMap<String, String> handoverData) {
                printed.set(handoverData);
            }

            @Override
            public void handoverCashierFinish() {
            }
        });
        TextView cashDue = find(R.id.tvHandoverCashDue);
        waitFor(() -> cashDue.getText().toString().equals("175.0"));
        assertEquals("140.0", ((TextView) find(R.id.tvHandoverSellAmount)).getText().toString());
        assertEquals("25.0", ((TextView) find(R.id.tvHandoverMemberRecharge)).getText().toString());
        assertEquals("165.0", ((TextView) find(R.id.tvHandoverBusinessVolume)).getText().toString());
        assertEquals("5", ((TextView) find(R.id.tvHandoverSettleOrderCount)).getText().toString());
        assertEquals("175.0", SPUtil.getSPData("ShopBalance"));

        click(R.id.tvHandoverEnter);
        assertNotNull(printed.get());
        String bill = new String(HandoverBill.getHandOverBillBytes(context, printed.get()), "GBK");
        assertTrue(bill, bill.contains("收银员甲") && bill.contains("175.0") && bill.contains("140.0") && bill.contains("165.0"));
    }

    /** The bakery handover slip prints a black shop logo as its raster bytes, all 0xFF, beside the GBK text. */
    @Test
    public void bakeHandoverSlipCarriesTheLogoBytesUnchanged() throws Exception {
        SPUtil.setSPData("ShopId", ShopTables.SHOP_ID);
        File logo = new File(context.getFilesDir(), "logo.png");
        Bitmap black = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(logo)) {
            black.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HandoverData data = ReOrderDBQueryUtil.getLogoutHandoverData(context, "", "", null);
        AtomicReference<byte[]> bill = new AtomicReference<>();
        new Thread(() -> {
            try {
                bill.set(HandoverBill.getBakeHangUpHandOverCashierBillBytes(context, logo.getPath(), data));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
        waitFor(() -> bill.get() != null);
        String printed = new String(bill.get(), "ISO-8859-1");
        assertTrue(printed.contains("\u001Dv0\u0000\u0002\u0000\u0008\u0000" + "\u00FF".repeat(16)));
        assertTrue(new String(bill.get(), "GBK").contains("收银结市单"));
    }

    private void order(String id, String day, int status, int payoff) {
        String time = day + " 12:00:00";
        DBOperateUtil.dbInsert(context, "re_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id", "order_status", "is_payoff", "amount", "update_time"),
                DBSqlStringUtil.getStrArr(id, ShopTables.SHOP_ID, String.valueOf(status), String.valueOf(payoff), "38", time));
        DBOperateUtil.dbInsert(context, "re_detail", DBSqlStringUtil.getStrArr("shop_order_id", "location_id", "status", "menu_name", "update_time"),
                DBSqlStringUtil.getStrArr(id, ShopTables.SHOP_ID, String.valueOf(status), "宫保鸡丁", time));
        if (payoff == 1) {
            DBOperateUtil.dbInsert(context, "re_pay", DBSqlStringUtil.getStrArr("shop_order_id", "location_id", "pay_name", "pay_type", "amount", "update_time"),
                    DBSqlStringUtil.getStrArr(id, ShopTables.SHOP_ID, "现金", "1", "38", time));
        }
    }

    private String orderIds(String table) {
        try (Cursor c = DataBaseDao.getInstance(context).rawQuery("SELECT group_concat(shop_order_id) FROM " + table, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The handover from the main screen archives today's settled orders with their lines and payments; the rest stay. */
    @Test
    public void handoverArchivesTheSettledOrdersOfTheShift() throws Exception {
        CloudStandInHelper.start().reset();
        SPUtil.setSPData("SMI_SN", "SN0000001");
        LoginTesting.sync();
        String today = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
        order("S1", today, 5, 1);
        order("O1", today, 1, 0);
        order("Y1", TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - Constant.oneDayMills, Constant.yyyy_MM_dd), 5, 1);
        SysMainActivity main = Robolectric.setupActivity(SysMainActivity.class);
        main.findViewById(R.id.llHandover).performClick();
        click(R.id.tvHandoverEnter);
        assertTrue(main.isFinishing());
        assertEquals("S1", orderIds("rep_re_orders"));
        assertEquals("S1", orderIds("rep_re_detail"));
        assertEquals("S1", orderIds("rep_re_pay"));
        assertEquals("O1,Y1", orderIds("re_orders"));
        assertEquals("O1,Y1", orderIds("re_detail"));
        assertEquals("Y1", orderIds("re_pay"));
    }
}
