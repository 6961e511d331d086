package com.king.stone.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.dh.library.database.DataBaseDao;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.king.stone.SynManager;
import com.king.stone.kss.entity.ShopBase;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.sync.iservice.SynAIDLService;
import com.king.stone.sync.view.SyncActivity;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Base-data sync: SyncActivity and SynAIDLService through SynManager, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        LoginTesting.freshPreferences();
    }

    /**
     * The screen binds the sync service, which writes the tables' SQL and the shop's rows into SQLite,
     * and returns finished; the per-service terminal check is refused (no service), so the stored
     * service flags are turned off.
     */
    @Test
    public void syncScreenPullsAndTheTerminalCheckIsRefused() {
        SPUtil.setSPData("SID", "10001");
        SPUtil.setSPData("SMI_SN", "SN0000001");
        SPUtil.setSPData("terminalMachineShopSerCashier", true);
        SPUtil.setSPData("terminalMachineShopSerCRM", true);
        SyncActivity a = syncScreen("IsNeedPull");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isPullFinished", false));
        assertEquals("10001", SPUtil.getSPData("ShopId"));
        assertTrue(rows("SELECT name FROM DlTables").contains("A01"));
        assertEquals("[001|张店长|10001, 002|李收银|10001]", rows("SELECT user_id, user_name, sid FROM HsysUser ORDER BY user_id"));
        assertTrue(rows("SELECT count(*) FROM Cuxiao WHERE shop_id = '10001'").matches("\\[[1-9]\\d*]"));
        assertTrue(rows("SELECT table_sql FROM ShopBase").contains("CREATE TABLE"));
        LoginTesting.waitFor(() -> !SPUtil.getSPBooleanData("terminalMachineShopSerCashier"));
        assertFalse(SPUtil.getSPBooleanData("terminalMachineShopSerCRM"));
    }

    /** The shop row that the pull stored loads back with the tables' SQL kept in its table_sql. */
    @Test
    public void pulledShopLoadsWithItsTablesSql() throws Exception {
        LoginTesting.sync();
        ShopBase shop = ShopDBQueryUtil.getShopBaseDB(RuntimeEnvironment.getApplication(), "10001");
        assertTrue(String.valueOf(shop.tableSql).contains("CREATE TABLE"));
    }

    /**
     * Without network the table request fails and the pull reports its error code and message; the
     * screen gives up at once and says so.
     */
    @Test
    public void withoutNetworkThePullReportsAnError() throws Exception {
        SPUtil.setSPData("SID", "10001");
        List<String> events = new ArrayList<>();
        LoginTesting.offline(() -> {
            try {
                events.addAll(LoginTesting.sync());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            SyncActivity a = syncScreen("IsNeedPull");
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            assertEquals("初始化更新失败,请检查网络连接!", LoginTesting.toast());
        });
        assertEquals("pullError -10220 线上数据更新异常：基础数据表结构更新失败", events.get(0));
    }

    /**
     * A slave without its main server's address reports the failed table request, runs no data task
     * after it and sends nothing; stopping the pull, as SyncActivity does on an error, waits for the pool.
     */
    @Test
    public void slaveWithoutMainAddressReportsTheTableFailureAndSendsNothing() throws Exception {
        SynManager manager = LoginTesting.manager();
        List<String> events = LoginTesting.pull(manager, true);
        LoginTesting.waitFor(() -> !events.isEmpty());
        manager.stopSynPull();
        assertEquals("[pullError -10220 线上数据更新异常：基础数据表结构更新失败]", events.toString());
        assertTrue(CloudStandInHelper.start().received("downSql").isEmpty());
    }

    /** Pushing at the cashier's exit uploads the exported local data and returns the exit as finished. */
    @Test
    public void pushUploadsAndFinishesTheExit() throws Exception {
        SPUtil.setSPData("SID", "10001");
        SPUtil.setSPData("LoginTime", "2020-01-01 00:00:00");
        SyncActivity a = syncScreen("IsNeedPush");
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isCashierExitFinished", false));
        assertTrue(CloudStandInHelper.start().received("?r=synPushData/set").get(0).contains("pushData.json"));
    }

    /** Starts SyncActivity with the given flag, its service bound as the system would, until it finishes. */
    private static SyncActivity syncScreen(String flag) {
        Intent bind = new Intent("com.king.stone.sync").setPackage("com.king.stone");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), SynAIDLService.class),
                Robolectric.setupService(SynAIDLService.class).onBind(bind));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SyncActivity.class).putExtra(flag, true);
        SyncActivity a = Robolectric.buildActivity(SyncActivity.class, start).setup().get();
        LoginTesting.waitFor(a::isFinishing);
        return a;
    }

    private static String rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows.toString();
    }
}
