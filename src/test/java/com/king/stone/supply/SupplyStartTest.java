package com.king.stone.supply;

import static com.king.stone.supply.SupplyTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.launch.view.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start of the supply program: the launcher, then the terminal registration check. */
@RunWith(RobolectricTestRunner.class)
public class SupplyStartTest {

    @Test
    public void theStartGoesToTheRegistrationCheckWhichRefusesTheTerminal() throws Exception {
        SupplyTesting.freshStart();
        BasementActivity start = Robolectric.buildActivity(BasementActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        waitFor(() -> launch.findViewById(R.id.llLaunchSNCode).getVisibility() == View.VISIBLE);
        // no way on to the receiver login
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertEquals("", SPUtil.getSPData("ExpireTime"));
    }
}
