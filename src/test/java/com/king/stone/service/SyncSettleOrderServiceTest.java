package com.king.stone.service;

import static org.junit.Assert.assertEquals;

import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.testing.TestDatabase;
import com.king.stone.cloud.CloudShop;
import com.king.stone.settle.SettleShop;
import com.king.stone.testing.CloudStandInHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The settled-order upload service: its timer finds the settled orders not yet pushed and sends
 * them one at a time to the cloud (order/order/sync), marking each one pushed on the cloud's OK.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncSettleOrderServiceTest {

    /** Later tests of the same JVM open their own database and find no cloud set up. */
    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.stop();
    }

    @Test
    public void timerUploadsSettledOrdersNotYetPushed() throws Exception {
        CloudShop cloud = CloudStandInHelper.start();
        cloud.reset();
        SettleShop shop = new SettleShop();
        DlPayWay cash = shop.payWay("1", "现金", "1", "");
        shop.settled("100010001", cash, "红烧肉", "38", "1");
        shop.settled("100010002", cash, "米饭", "2", "3");
        shop.order("100010003", "茶", "5", "1");

        ServiceController<SyncSettleOrderService> service = Robolectric.buildService(SyncSettleOrderService.class).create();
        String pushed = "SELECT * FROM re_orders WHERE is_order_sync = '1'";
        SettleShop.await(() -> shop.count(pushed) == 2);
        service.destroy();

        assertEquals(2, cloud.received("/order/order/sync").size());
        assertEquals(0, shop.count(pushed + " AND shop_order_id = ?", "100010003"));
        assertEquals(1, shop.count("SELECT * FROM re_log WHERE shop_order_id = ? AND op_type = ?", "100010001", "营业结账上传成功"));
    }
}
