package com.king.stone.supply;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupplyManifestTest {

    @Test
    public void runsAsTheSupplyProgram() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.king.stone.supply", app.getPackageName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals("com.king.stone.BasementActivity",
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        assertEquals("收货系统", app.getString(R.string.app_ca_supply_name));
    }
}
