/*
 * Robolectric tests drive UserLoginActivity and UserLockActivity by typing into fields and
 * clicking buttons, then check toasts, result intents and values read back through SPUtil. setUp
 * runs before every test, so each test starts from the same state unless it writes SPUtil values
 * itself, as two of them do before building the activity. Where a click starts work whose result
 * comes later, the test asserts only after LoginTesting.waitFor returns for a condition on the
 * views or the activity.
 */
package com.king.stone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.dh.library.testing.TestDatabase;
import com.dh.library.testing.Windows;
import com.dh.library.util.SPUtil;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveService;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.user.hsysuser.view.UserLockActivity;
import com.king.stone.user.hsysuser.view.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The POS operator login (UserLoginActivity), its pop windows and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        LoginTesting.freshPreferences();
    }

    /**
     * Casts the view with this id to EditText; an id missing from the layout makes findViewById
     * return null and the cast call throws NullPointerException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Empty-field messages, a wrong password from the login endpoint, then an online login. */
    @Test
    public void operatorLogsInOnline() {
        UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
        View login = a.findViewById(R.id.btnLogin);
        // With every field empty, the first message names the shop id, then the account, then the
        // password, so the test fixes the order in which the activity checks the fields.
        login.performClick();
        assertEquals("门店编号不能为空", LoginTesting.toast());
        type(a, R.id.etShopId, "10001");
        login.performClick();
        assertEquals("账号不能为空", LoginTesting.toast());
        type(a, R.id.etName, "13800000001");
        login.performClick();
        assertEquals("密码不能为空", LoginTesting.toast());

        type(a, R.id.etPwd, "000000");
        // The wrong password "000000" is rejected only after the login round trip, so the test
        // waits until the button is enabled again and the error text is shown before reading the
        // toast.
        login.performClick();
        LoginTesting.waitFor(() -> login.isEnabled() && a.findViewById(R.id.tvLoginError).getVisibility() == View.VISIBLE);
        assertEquals("账号或密码错误", LoginTesting.toast());

        type(a, R.id.etPwd, "123456");
        login.performClick();
        LoginTesting.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default passed here is true, so the assertion holds only if the extra is present and
        // set to false.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("CashierHandoverFinish", true));
        assertEquals("10001", SPUtil.getSPData("ShopId"));
        assertEquals("张店长", SPUtil.getSPData("UserName"));
        assertFalse(SPUtil.getSPData("UserRole").isEmpty());
    }

    /** Without network the operator logs in against the synced HsysUser table; the lock screen too. */
    @Test
    public void operatorLogsInOfflineAndUnlocks() throws Exception {
        // Runs before going offline, so the later login has user rows to check against without the
        // network.
        LoginTesting.sync();
        LoginTesting.offline(() -> {
            UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
            type(a, R.id.etShopId, "10001");
            type(a, R.id.etName, "李收银");
            type(a, R.id.etPwd, "000000");
            ((CheckBox) a.findViewById(R.id.cbRemember)).setChecked(true);
            a.findViewById(R.id.btnLogin).performClick();
            LoginTesting.waitFor(() -> a.findViewById(R.id.tvLoginError).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, a.findViewById(R.id.tvLoginError).getVisibility());
            // Offline, the wrong password yields the server connection message, not the "账号或密码错误"
            // toast of the online test.
            assertEquals("服务器连接失败，请检查网络或服务器地址", LoginTesting.toast());
            // A failed attempt leaves the login screen open for another try.
            assertFalse(a.isFinishing());

            type(a, R.id.etPwd, "123456");
            a.findViewById(R.id.btnLogin).performClick();
            LoginTesting.waitFor(a::isFinishing);
            assertTrue(a.isFinishing());
            // The default here is false, so the extra must be present and true for this to pass.
            assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("CashierHandoverFinish", false));
            assertEquals("李收银", SPUtil.getSPData("UserName"));

            // Built inside the same offline block after the login, so it unlocks against the user
            // just stored.
            UserLockActivity lock = Robolectric.setupActivity(UserLockActivity.class);
            type(lock, R.id.etLockPwd, "1");
            lock.findViewById(R.id.btnLock).performClick();
            // Checked right after the click with no wait, so the lock screen rejects a wrong
            // password synchronously.
            assertEquals(View.VISIBLE, lock.findViewById(R.id.tvLockError).getVisibility());
            type(lock, R.id.etLockPwd, "123456");
            lock.findViewById(R.id.btnLock).performClick();
            assertTrue(lock.isFinishing());
        });
    }

    /** Another shop than the stored one asks whether to clear the local data; clearing logs in with it. */
    @Test
    public void differentShopAsksToClearData() {
        // The stored shop "20002" differs from the "10001" typed below, which is what brings up
        // the clear-data popup.
        SPUtil.setSPData("ShopId", "20002");
        UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
        type(a, R.id.etShopId, "10001");
        type(a, R.id.etName, "13800000001");
        type(a, R.id.etPwd, "123456");
        a.findViewById(R.id.btnLogin).performClick();
        LoginTesting.waitFor(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        Windows.popupView(R.id.tvDifferentShopDataClear).performClick();
        LoginTesting.waitFor(a::isFinishing);
        // The default is false, so only a present true extra passes.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("DifferentShopClearData", false));
        assertEquals("10001", SPUtil.getSPData("ShopId"));
    }

    /** A slave terminal edits the main host's IP from a long click on the version and tests it against the master's server; a space typed after the IP is trimmed off both the saved and the tested address. */
    @Test
    public void slaveParametersAndLanTest() throws Exception {
        // The service is created before the activity so the connection test has a master to reach;
        // destroying it in finally keeps it from outliving a failed assertion.
        ServiceController<MasterSlaveService> master = Robolectric.buildService(MasterSlaveService.class).create();
        try {
            SPUtil.setSPData("LANSalveServerStart", true);
            UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
            a.findViewById(R.id.tvVersionName).performLongClick();
            ((EditText) Windows.popupView(R.id.etSlaveEditLANServerMainIP)).setText("127.0.0.1 ");
            // Read straight after setText, with no click, so the IP is saved as it is typed and
            // the trailing space from the text above is already gone.
            assertEquals("127.0.0.1", SPUtil.getSPData("LANServeMainIP"));
            Windows.popupView(R.id.btSlaveEditServerMainIPTest).performClick();
            // The expected toast text ends in a space after 连接成功.
            LoginTesting.waitFor(() -> "127.0.0.1 连接成功 ".equals(LoginTesting.toast()));

            ((Switch) Windows.popupView(R.id.swSlaveEditLANServerSlaveDevice)).setChecked(false);
            // Unchecking the switch writes false to the same key that was set to true before the
            // activity was built.
            assertFalse(SPUtil.getSPBooleanData("LANSalveServerStart"));
        } finally {
            master.destroy();
        }
    }
}
