package com.king.stone.ksb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import android.support.v4.app.Fragment;

import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosStart;
import com.king.stone.testing.PosbScreens;
import com.king.stone.user.hsysuser.view.UserLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The POS program from its launcher to the main screen (SysMainActivity) and that screen's jobs. */
@RunWith(RobolectricTestRunner.class)
public class CheckstandTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        LoginTesting.freshPreferences();
    }

    /** Launcher -> online login -> base-data pull -> main screen; logging out there leads back to the login. */
    @Test
    public void programRunsFromItsStartToTheMainScreenAndBackToLogin() throws Exception {
        Activity launcher = Robolectric.buildActivity(BasementActivity.class).setup().get();
        List<String> screens = new ArrayList<>();
        Activity main = PosStart.walk(launcher, s -> screens.add(s.getClass().getSimpleName()));
        assertEquals("[UserLoginActivity, SyncActivity, SysMainActivity]", screens.toString());
        assertNotNull(main.findViewById(R.id.hhrlBottom));
        main.findViewById(R.id.imgLogout).performClick();
        assertTrue(main.isFinishing());
        assertTrue(SPUtil.getSPBooleanData("CashierLogout"));
        // handover finished takes the same way back (BasementActivity, request 2003)
        PosStart.back(launcher, main);
        ShadowActivity.IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals("UserLoginActivity", login.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(2001, login.requestCode);
    }

    /** An operator logged in without remember locks the main screen and unlocks it with the own password. */
    @Test
    public void operatorLoggedInWithoutRememberUnlocksTheLock() throws Exception {
        Activity main = PosStart.walk(Robolectric.buildActivity(BasementActivity.class).setup().get(), s -> { });
        main.findViewById(R.id.imgLocked).performClick();
        Activity lock = Robolectric.buildActivity(UserLockActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) lock.findViewById(R.id.etLockPwd)).setText("654321");
        lock.findViewById(R.id.btnLock).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tvLockError).getVisibility());
        ((EditText) lock.findViewById(R.id.etLockPwd)).setText("123456");
        lock.findViewById(R.id.btnLock).performClick();
        assertTrue(lock.isFinishing());
    }

    /**
     * Bake hang-up mode opens the cashier on a claimed free table, otherwise the tables screen; the
     * header's actions each open their screen or window.
     */
    @Test
    public void mainScreenModesAndHeaderActions() throws Exception {
        shop();
        SPUtil.setSPData("ManageModelBakeHangUp", true);
        SysMainActivity bake = Robolectric.setupActivity(SysMainActivity.class);
        assertTrue(shown(bake).contains("HomeCashierFragment"));
        assertEquals("[G]", rows("SELECT Status FROM DlTables WHERE IsUse = '1'"));
        bake.finish();

        SPUtil.setSPData("ManageModelBakeHangUp", false);
        SysMainActivity main = Robolectric.setupActivity(SysMainActivity.class);
        assertTrue(shown(main).contains("AreaTableFragment"));
        main.findViewById(R.id.imgLocked).performClick();
        assertEquals("UserLockActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", ""));
        main.findViewById(R.id.llSetting).performClick();
        assertTrue(shown(main).contains("SettingFragment"));
        main.findViewById(R.id.llQueryOrders).performClick();
        assertTrue(shown(main).contains("OrderHistoryFragment"));
        main.findViewById(R.id.llSync).performClick();
        PosbScreens.click(R.id.tvSyncHistoryOrderData);
        LoginTesting.waitFor(() -> main.findViewById(R.id.llLoading).getVisibility() == View.GONE);
        assertEquals("未查到相关历史订单", LoginTesting.toast());
        main.findViewById(R.id.llPrintJob).performClick();
        PosbScreens.click(R.id.tvPrintInfoPrinterList);
        assertTrue(shown(main).contains("PrinterListFragment"));
        main.findViewById(R.id.llHandover).performClick();
        assertNotNull(PosbScreens.find(R.id.imgHandoverClose));
        main.findViewById(R.id.llExportDB).performClick();
        LoginTesting.waitFor(() -> "数据备份成功".equals(LoginTesting.toast()));
    }

    /**
     * A fast-mode shop with a second display: the cashier opens on a free table and the customer's
     * screen shows beside it with the shop's ads; a dish is ordered, settled in cash and its ticket printed.
     */
    @Test
    public void cashierOrdersSettlesAndPrintsWithTheSecondScreen() throws Exception {
        shop();
        DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).dbExecSQL("UPDATE ShopBase SET shop_type = 3");
        ShadowDisplayManager.addDisplay("w1024dp-h768dp");
        SysMainActivity main = Robolectric.setupActivity(SysMainActivity.class);
        assertTrue(shown(main).contains("HomeCashierFragment"));
        assertNotNull(PosbScreens.find(R.id.tvSecHeadShop));
        // the customer's screen turns the shop's two ads
        com.youth.banner.Banner banner = PosbScreens.find(R.id.banner);
        LoginTesting.waitFor(() -> ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
        HomeOrderLayout order = main.findViewById(R.id.homeOrderLayout);
        order.setCurrentOrderAddDlMenu(DlMenuDBQueryUtil.getDlMenuByID(main, "1001"), "份", "热菜", true);
        PosbScreens.idle();
        // leaving a changed order asks what becomes of it first
        main.findViewById(R.id.llAreaTable).performClick();
        PosbScreens.click(R.id.imgOrderStatusClose);
        main.findViewById(R.id.llCheckOutPayment).performClick();
        LoginTesting.waitFor(() -> shown(main).contains("OrderSettleLogFragment"));
        View[] settle = new View[1];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("OrderSettleLogFragment")) settle[0] = f.getView();
        }
        GridView payWays = settle[0].findViewById(R.id.gvSettleLogPayWay);
        android.widget.TextView need = settle[0].findViewById(R.id.tvSettleLogNeedFee);
        // the settle screen hands its order over half a second after the details are checked
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("38.00", need.getText().toString());
        payWays.getOnItemClickListener().onItemClick(payWays, null, 0, 0);
        for (int id : new int[] {R.id.customKeyboardNum5, R.id.customKeyboardNum0, R.id.tvSettlePayWayEnter, R.id.tvSettleLogFinish}) {
            settle[0].findViewById(id).performClick();
            PosbScreens.idle();
        }
        // the demo shop's front printer is 127.0.0.1:9100: the settle ticket goes there
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        try (java.net.ServerSocket printer = new java.net.ServerSocket(9100, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                try (java.net.Socket c = printer.accept()) {
                    c.getInputStream().transferTo(printed);
                } catch (java.io.IOException ignored) {
                }
            });
            t.start();
            PosbScreens.click(R.id.tvSettleOrderFeeAffirm);
            LoginTesting.waitFor(() -> printed.size() > 0);
        }
        // settled, and the fast mode opens the next order on a free table
        assertEquals("[38|1, 0|0]", rows("SELECT amount || '|' || is_payoff FROM re_orders ORDER BY is_payoff DESC"));
    }

    private static void shop() throws Exception {
        SPUtil.setSPData("SID", "10001");
        SPUtil.setSPData("ShopId", "10001");
        SPUtil.setSPData("SMI_SN", "SN0000001");
        LoginTesting.sync();
    }

    /** The class names of the fragments the main screen shows. */
    static List<String> shown(Activity a) {
        PosbScreens.idle();
        List<String> names = new ArrayList<>();
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) names.add(f.getClass().getSimpleName());
        }
        return names;
    }

    static String rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, null)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        return rows.toString();
    }
}
