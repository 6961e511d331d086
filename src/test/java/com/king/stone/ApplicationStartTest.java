package com.king.stone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dh.library.LibraryApplication;
import com.dh.library.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationStartsFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MyApplication.class, app.getClass());
        assertSame(app, LibraryApplication.getApplication());

        // SPUtil was opened by MyApplication.onCreate
        SPUtil.setSPData("ShopId", "1001");
        assertEquals("1001", SPUtil.getSPData("ShopId"));

        // ARouter.build throws before ARouter.init has run
        assertNotNull(ARouter.getInstance().build(app.getString(R.string.arouter_path_hsysuser_login)));
    }
}
