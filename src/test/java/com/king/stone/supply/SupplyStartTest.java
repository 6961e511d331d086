/*
 * Covers the entry screens: the base activity handing over to the launch screen, the receiver
 * login and what it stores, and choosing a managed shop. The first two tests start from an empty
 * terminal, the shop test from a signed-in receiver. Each drives one activity under Robolectric
 * and checks its result code, the preferences it wrote, or that no next screen was started.
 */
package com.king.stone.supply;

import static com.king.stone.supply.SupplyTesting.toastShown;
import static com.king.stone.supply.SupplyTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dh.library.testing.Windows;
import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.view.ShopChooserActivity;
import com.king.stone.launch.view.LaunchActivity;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.user.receiver.view.ReceiverLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** From the start of the supply program: terminal registration, receiver login, shop. */
@RunWith(RobolectricTestRunner.class)
public class SupplyStartTest {

    @Test
    public void theStartGoesToTheRegistrationCheckWhichRefusesTheTerminal() throws Exception {
        // No stored registration data, so the launch screen must check the terminal.
        SupplyTesting.freshStart();
        BasementActivity start = Robolectric.buildActivity(BasementActivity.class).setup().get();
        // The intent the base activity started is reused to build the launch screen.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        // The SN code panel showing marks the terminal as refused.
        waitFor(() -> launch.findViewById(R.id.llLaunchSNCode).getVisibility() == View.VISIBLE);
        // no way on to the receiver login
        assertNull(shadowOf(launch).getNextStartedActivity());
        // No expiry time was stored.
        assertEquals("", SPUtil.getSPData("ExpireTime"));
    }

    @Test
    public void receiverLogin() throws Exception {
        SupplyTesting.freshStart();
        ReceiverLoginActivity login = Robolectric.buildActivity(ReceiverLoginActivity.class).setup().get();
        // With every field empty the toast names the group number.
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> toastShown("集团号不能为空"));

        ((EditText) login.findViewById(R.id.etGroupNo)).setText("8866");
        ((EditText) login.findViewById(R.id.etName)).setText("receiver");
        ((EditText) login.findViewById(R.id.etPwd)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // On success the login screen finishes with RESULT_OK and the ReceiverLoginSuccess flag.
        waitFor(login::isFinishing);
        ShadowActivity shadow = shadowOf(login);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("ReceiverLoginSuccess", false));
        assertEquals("赵收货", SPUtil.getSPObjectData("Receiver", Receiver.class).employeeName);
        // Token, receiver and group number are all stored by the login.
        assertTrue(SPUtil.getSPData("Token").startsWith("erp-"));
        assertEquals("8866", SPUtil.getSPData("GroupNo"));
    }

    @Test
    public void chooseTheManagedShop() throws Exception {
        SupplyTesting.signIn();
        ShopChooserActivity chooser = Robolectric.buildActivity(ShopChooserActivity.class).setup().windowFocusChanged(true).get();
        GridView shops = chooser.findViewById(R.id.gvShopChooseManagerRests);
        // The adapter is set after loading, so both its presence and its two shops are awaited.
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
        shadowOf(shops).populateItems();
        // Position 1 is the second shop, R002; a confirm popup follows.
        shops.performItemClick(shops.getChildAt(1), 1, 1);
        Windows.popupView(R.id.tvManagerRestAffirmEnter).performClick();
        waitFor(chooser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("R002", SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class).code);
        // The choice is stored both as the default restaurant and as the receiver's restCode.
        assertEquals("R002", SPUtil.getSPObjectData("Receiver", Receiver.class).restCode);
    }
}
