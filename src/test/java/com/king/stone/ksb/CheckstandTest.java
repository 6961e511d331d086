package com.king.stone.ksb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import android.support.v4.app.Fragment;

import com.dh.library.database.DataBaseDao;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosStart;
import com.king.stone.testing.PosbScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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

    /**
     * Bake hang-up mode opens the cashier on a claimed free table, otherwise the tables screen; the
     * header's actions each open their screen or window.
     */
    @Test
    public void mainScreenModesAndHeaderActions() throws Exception {
        SPUtil.setSPData("SID", "10001");
        SPUtil.setSPData("ShopId", "10001");
        SPUtil.setSPData("SMI_SN", "SN0000001");
        LoginTesting.sync();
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
        assertNotNull(PosbScreens.find(R.id.tvSyncBaseData));
        main.findViewById(R.id.llPrintJob).performClick();
        PosbScreens.click(R.id.tvPrintInfoPrinterList);
        assertTrue(shown(main).contains("PrinterListFragment"));
        main.findViewById(R.id.llHandover).performClick();
        main.findViewById(R.id.llExportDB).performClick();
        LoginTesting.waitFor(() -> "数据备份成功".equals(LoginTesting.toast()));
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
