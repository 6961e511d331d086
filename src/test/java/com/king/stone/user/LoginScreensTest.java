package com.king.stone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.user.cashier.view.CashierLockActivity;
import com.king.stone.user.cashier.view.CashierLoginActivity;
import com.king.stone.user.hsysuser.view.HsysUserLoginActivity;
import com.king.stone.user.manager.view.ManagerLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The operator, cashier and manager login screens and the cashier lock, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Before
    public void setUp() throws Exception {
        // Empties the database, so HsysUser holds rows only in a test that syncs first.
        TestDatabase.reset();
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        // Clears values such as SID or CashierPwd that an earlier test stored and that the
        // assertions below read.
        LoginTesting.freshPreferences();
        // Without this, context-less ARouter navigations would start from the first test's
        // application, and getNextStartedActivity on this application would not see them.
        LoginTesting.routeFromThisApplication();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Operator login: empty fields, wrong password, then a login that stores the operator. */
    @Test
    public void operatorLogsIn() {
        HsysUserLoginActivity a = Robolectric.setupActivity(HsysUserLoginActivity.class);
        View enter = a.findViewById(R.id.operatorLoginTvEnter);
        // Both fields empty is refused with a toast; the account is checked before the password,
        // as the second toast shows.
        enter.performClick();
        assertEquals("账号不能为空", LoginTesting.toast());
        type(a, R.id.operatorLoginEtOperator, "001");
        enter.performClick();
        assertEquals("密码不能为空", LoginTesting.toast());

        // A wrong password for operator 001 shows the error view and leaves the screen open.
        type(a, R.id.operatorLoginEtPwd, "000000");
        enter.performClick();
        View error = a.findViewById(R.id.operatorLoginTvLoginError);
        // Waits for both conditions, so the check that the screen stays open runs only after the
        // answer has arrived.
        LoginTesting.waitFor(() -> error.getVisibility() == View.VISIBLE && enter.isEnabled());
        assertFalse(a.isFinishing());

        type(a, R.id.operatorLoginEtPwd, "123456");
        enter.performClick();
        LoginTesting.waitFor(a::isFinishing);
        // Operator 001 of the demo shop is 张店长 of shop 10001, stored as UserName and SID.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("张店长", SPUtil.getSPData("UserName"));
        assertEquals("10001", SPUtil.getSPData("SID"));
    }

    /** After a handover the operator logs in against the local HsysUser table that the sync filled. */
    @Test
    public void operatorLogsInAfterHandoverFromTheLocalTable() throws Exception {
        // Fills the local HsysUser table with 001 张店长 and 002 李收银 for shop 10001 before the screen
        // opens.
        LoginTesting.sync();
        SPUtil.setSPData("SID", "10001");
        // With CashierHandover set, a successful login reports CashierHandoverFinish and clears
        // the flag, as asserted below.
        SPUtil.setSPData("CashierHandover", true);
        HsysUserLoginActivity a = Robolectric.setupActivity(HsysUserLoginActivity.class);
        type(a, R.id.operatorLoginEtOperator, "李收银");
        type(a, R.id.operatorLoginEtPwd, "654321");
        a.findViewById(R.id.operatorLoginTvEnter).performClick();
        LoginTesting.waitFor(() -> a.findViewById(R.id.operatorLoginTvLoginError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.operatorLoginTvLoginError).getVisibility());

        type(a, R.id.operatorLoginEtPwd, "123456");
        a.findViewById(R.id.operatorLoginTvEnter).performClick();
        LoginTesting.waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("CashierHandoverFinish", false));
        assertEquals("李收银", SPUtil.getSPData("UserName"));
        assertFalse(SPUtil.getSPBooleanData("CashierHandover"));
    }

    /** Manager login opens the cashier login; the cashier's remembered password unlocks the lock screen. */
    @Test
    public void managerThenCashierLoginAndLock() {
        ManagerLoginActivity m = Robolectric.setupActivity(ManagerLoginActivity.class);
        type(m, R.id.managerLoginEtManager, "13800000001");
        type(m, R.id.managerLoginEtPwd, "123456");
        m.findViewById(R.id.managerLoginTvEnter).performClick();
        // The stored ManagerName marks that the answer arrived; the cashier login intent is read
        // from the application only after that.
        LoginTesting.waitFor(() -> "张店长".equals(SPUtil.getSPData("ManagerName")));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashierLoginActivity.class.getName(), next.getComponent().getClassName());

        // Builds the cashier login from the started intent, so any extras the manager login put in
        // it reach the screen.
        CashierLoginActivity c = Robolectric.buildActivity(CashierLoginActivity.class, next).setup().get();
        type(c, R.id.cashierLoginEtCashier, "002");
        type(c, R.id.cashierLoginEtPwd, "123456");
        ((android.widget.CheckBox) c.findViewById(R.id.cashierLoginCbPwdRemember)).setChecked(true);
        // With remember checked, the login stores the typed password as CashierPwd, which the lock
        // screen below accepts.
        c.findViewById(R.id.cashierLoginTvEnter).performClick();
        LoginTesting.waitFor(() -> "李收银".equals(SPUtil.getSPData("CashierName")));
        assertEquals("123456", SPUtil.getSPData("CashierPwd"));

        // The lock screen shows the stored CashierName; its password check gives its result
        // without waiting on the looper, so the error and finishing are asserted right after each
        // click.
        CashierLockActivity lock = Robolectric.setupActivity(CashierLockActivity.class);
        assertEquals("李收银", ((TextView) lock.findViewById(R.id.cashierLockCashierName)).getText().toString());
        type(lock, R.id.cashierLockEtPwd, "111111");
        lock.findViewById(R.id.cashierLockTvEnter).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.cashierLockTvLockError).getVisibility());
        type(lock, R.id.cashierLockEtPwd, "123456");
        lock.findViewById(R.id.cashierLockTvEnter).performClick();
        assertTrue(lock.isFinishing());
    }

    /** A cashier whose password is wrong sees the error and gets no checkstand. */
    @Test
    public void cashierWithAWrongPasswordGetsNoCheckstand() {
        CashierLoginActivity c = Robolectric.setupActivity(CashierLoginActivity.class);
        type(c, R.id.cashierLoginEtCashier, "002");
        type(c, R.id.cashierLoginEtPwd, "000000");
        View enter = c.findViewById(R.id.cashierLoginTvEnter);
        enter.performClick();
        // Waiting for enter to be enabled as well as the error puts the null check after the
        // answer rather than while the request is still out.
        LoginTesting.waitFor(() -> enter.isEnabled() && c.findViewById(R.id.cashierLoginTvLoginError).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A cashier login with remember unchecked forgets the password remembered by an earlier login. */
    @Test
    public void cashierLoginWithoutRememberForgetsThePassword() {
        CashierLoginActivity c = Robolectric.setupActivity(CashierLoginActivity.class);
        type(c, R.id.cashierLoginEtCashier, "002");
        type(c, R.id.cashierLoginEtPwd, "123456");
        CheckBox remember = c.findViewById(R.id.cashierLoginCbPwdRemember);
        View enter = c.findViewById(R.id.cashierLoginTvEnter);
        remember.setChecked(true);
        enter.performClick();
        // getNextStartedActivity also removes the intent from the queue, so the second wait sees
        // only the second login's start.
        LoginTesting.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        LoginTesting.waitFor(enter::isEnabled);
        // The same cashier logs in again with remember unchecked; the stored password becomes the
        // empty string rather than being removed.
        remember.setChecked(false);
        enter.performClick();
        LoginTesting.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        LoginTesting.waitFor(enter::isEnabled);
        assertEquals("", SPUtil.getSPData("CashierPwd"));
    }

    /** When the soft keyboard takes the lower half of the screen, the operator login lifts its form above it. */
    @Test
    public void operatorLoginLiftsItsFormAboveTheKeyboard() {
        HsysUserLoginActivity a = Robolectric.setupActivity(HsysUserLoginActivity.class);
        View root = a.findViewById(R.id.layoutRoot);
        // Lays the root out at half its height, as a keyboard covering the lower half would, and
        // lets a second of posted work run so the screen can react.
        root.layout(0, 0, root.getWidth(), root.getHeight() / 2);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        // Expects the root moved up by a quarter of the display height, within one pixel; an 800
        // pixel display gives -200.
        assertEquals(-a.getWindowManager().getDefaultDisplay().getHeight() / 4, root.getTranslationY(), 1);
    }
}
