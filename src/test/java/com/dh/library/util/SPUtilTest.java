package com.dh.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dh.library.entity.shop.ShopTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    /** Settings written through SPUtil (opened by the application) are read back by type. */
    @Test
    public void settingsAreKeptAndReadBack() {
        assertTrue(SPUtil.setSPData("UserName", "收银员"));
        assertTrue(SPUtil.setSPData("CashierHandover", true));
        assertTrue(SPUtil.setSPIntegerData("TableNo", 12));
        ShopTime time = new ShopTime();
        time.startTime = "06:00";
        time.endTime = "14:00";
        assertTrue(SPUtil.setSPData("OpenTime", (Object) time));

        assertEquals("收银员", SPUtil.getSPData("UserName"));
        assertTrue(SPUtil.getSPBooleanData("CashierHandover"));
        assertEquals(12, SPUtil.getSPIntegerData("TableNo"));
        assertEquals("14:00", SPUtil.getSPObjectData("OpenTime", ShopTime.class).endTime);

        // missing keys give the defaults
        assertEquals("", SPUtil.getSPData("NoSuchKey"));
        assertFalse(SPUtil.getSPBooleanData("NoSuchKey"));
        assertEquals(-1, SPUtil.getSPIntegerData("NoSuchKey"));
        assertNull(SPUtil.getSPObjectData("NoSuchKey", ShopTime.class));
    }
}
