package com.king.stone.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.library.testing.Windows;
import com.dh.library.util.SPUtil;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.view.ShopChooserActivity;
import com.king.stone.launch.view.LaunchActivity;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.supply.view.SupplyHomeActivity;
import com.king.stone.user.receiver.view.ReceiverLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The supply program's terminal registration, receiver login and shop choice. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverShopTest {

    @Before
    public void setUp() throws Exception {
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        LoginTesting.freshPreferences();
    }

    /** The registration server refuses: the screen shows the serial number and goes no further. */
    @Test
    public void registrationIsRefusedAndShowsTheSerial() {
        LaunchActivity a = Robolectric.setupActivity(LaunchActivity.class);
        View sn = a.findViewById(com.king.stone.launch.R.id.llLaunchSNCode);
        LoginTesting.waitFor(() -> sn.getVisibility() == View.VISIBLE);
        TextView snText = a.findViewById(com.king.stone.launch.R.id.tvLaunchSNCode);
        assertEquals(SPUtil.getSPData("SMI_SN"), snText.getText().toString());
        assertTrue(snText.getText().length() > 5);
        assertEquals("", SPUtil.getSPData("ExpireTime"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Receiver login (empty group, wrong password, then right), then choosing another managed shop. */
    @Test
    public void receiverLogsInAndSwitchesShop() {
        ReceiverLoginActivity login = Robolectric.setupActivity(ReceiverLoginActivity.class);
        View button = login.findViewById(com.king.stone.user.R.id.btnLogin);
        button.performClick();
        assertEquals("集团号不能为空", LoginTesting.toast());
        type(login, com.king.stone.user.R.id.etGroupNo, "demo");
        type(login, com.king.stone.user.R.id.etName, "receiver");
        type(login, com.king.stone.user.R.id.etPwd, "000000");
        button.performClick();
        View error = login.findViewById(com.king.stone.user.R.id.tvLoginError);
        LoginTesting.waitFor(() -> error.getVisibility() == View.VISIBLE && button.isEnabled());
        type(login, com.king.stone.user.R.id.etPwd, "123456");
        button.performClick();
        LoginTesting.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("R001", SPUtil.getSPObjectData("Receiver", Receiver.class).restCode);
        assertEquals("demo", SPUtil.getSPData("GroupNo"));

        ActivityController<ShopChooserActivity> controller = Robolectric.buildActivity(ShopChooserActivity.class).setup();
        controller.windowFocusChanged(true);
        ShopChooserActivity chooser = controller.get();
        GridView grid = chooser.findViewById(com.king.stone.kss.R.id.gvShopChooseManagerRests);
        LoginTesting.waitFor(() -> grid.getAdapter().getCount() == 2);
        type(chooser, com.king.stone.kss.R.id.etShopChooseSearch, "二店");
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        assertEquals("R002", ((TextView) Windows.popupView(com.king.stone.kss.R.id.tvManagerRestAffirmCode)).getText().toString());
        Windows.popupView(com.king.stone.kss.R.id.tvManagerRestAffirmEnter).performClick();
        LoginTesting.waitFor(chooser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("R002", SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class).code);
        assertEquals("R002", SPUtil.getSPObjectData("Receiver", Receiver.class).restCode);
    }

    /** On the home screen the shop header opens the managed-shop list; choosing one switches to it. */
    @Test
    public void homeShopHeaderSwitchesTheShop() {
        ReceiverLoginActivity login = Robolectric.setupActivity(ReceiverLoginActivity.class);
        type(login, com.king.stone.user.R.id.etGroupNo, "demo");
        type(login, com.king.stone.user.R.id.etName, "receiver");
        type(login, com.king.stone.user.R.id.etPwd, "123456");
        login.findViewById(com.king.stone.user.R.id.btnLogin).performClick();
        LoginTesting.waitFor(login::isFinishing);

        SupplyHomeActivity home = Robolectric.setupActivity(SupplyHomeActivity.class);
        home.findViewById(R.id.tvHomeHeadShop).performClick();
        LoginTesting.waitFor(() -> {
            try {
                return ((android.widget.ListView) Windows.popupView(com.king.stone.kss.R.id.lvManagerRestList)).getAdapter().getCount() == 2;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        android.widget.ListView list = (android.widget.ListView) Windows.popupView(com.king.stone.kss.R.id.lvManagerRestList);
        list.performItemClick(null, 1, 1);
        Windows.popupView(com.king.stone.kss.R.id.tvManagerRestSelectEnter).performClick();
        LoginTesting.waitFor(() -> SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class) != null);
        assertEquals("R002", SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class).code);
        assertEquals("R002", SPUtil.getSPObjectData("Receiver", Receiver.class).restCode);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
