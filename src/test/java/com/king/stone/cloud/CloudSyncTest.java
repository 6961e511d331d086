package com.king.stone.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.SynCallBack;
import com.king.stone.SynManager;
import com.king.stone.ksb.checkstand.iservice.SyncOrderService;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.sync.iservice.SynAIDLService;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.user.hsysuser.HsysUserApi;
import com.king.stone.user.hsysuser.entity.LoginData;
import com.king.stone.user.hsysuser.presenter.HsysUserPImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import retrofit2.Call;

/**
 * Online login, the base-data sync into SQLite, a settled order's upload, an online-order task
 * applied by SyncOrderService, through the program's own presenters and sync service, answered by the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private Context context;
    private CloudShop shop;

    @Before
    public void setUp() throws Exception {
        shop = CloudStandInHelper.start();
        // Clears uploads and requests kept from an earlier test, so the counts asserted below
        // start at zero.
        shop.reset();
        TestDatabase.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        CloudStandInHelper.stop();
    }

    /** Records what a call's callback got, and waits for it (Retrofit answers on the main looper). */
    static class Answer<T> implements ApiCallback<T> {
        /**
         * The last successful model; it stays null if the call failed.
         */
        T model;
        /**
         * Boxed so that null means onFailure never ran.
         */
        Integer failure;
        boolean finished;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(T model) {
            this.model = model;
        }

        @Override
        public void onFailure(int code, String message) {
            this.failure = code;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        /**
         * Only onFinish ends the wait, so a call that finishes without success or failure still
         * passes here with both fields null. The method returns this so a test can read a field in
         * the same expression.
         */
        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && !finished; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", finished);
            return this;
        }
    }

    private int count(String table) {
        // COUNT(*) always yields exactly one row, so moveToFirst lands on it.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery("SELECT COUNT(*) FROM " + table, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    /** Runs one pull through the service's binder and returns how it ended. */
    private String pull(SynManager sync, boolean isMainSync) throws Exception {
        // A one-element array, because the anonymous callback can only write into an effectively
        // final variable.
        final String[] end = new String[1];
        SynCallBack.Stub callBack = new SynCallBack.Stub() {
            @Override
            public void synPullFinished(int dataType) {
                end[0] = "finished";
            }

            @Override
            public void synPullError(int code, String description) {
                end[0] = "error " + description;
            }

            @Override
            public void synPullDegree(int degree) {
            }

            @Override
            public void synPushFinished(boolean isSucceed) {
            }

            @Override
            public void synPushDegree(int degree) {
            }

            @Override
            public void synPushError(int code, String description) {
            }
        };
        // The callback is registered before the pull starts, so an end that comes quickly is not
        // missed.
        sync.registerCallBack(callBack);
        sync.startSynPull("10001", "10001", false, isMainSync, false, "");
        // The loop polls until either pull callback sets end[0] or 1000 rounds pass.
        for (int i = 0; i < 1000 && end[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Unregistering keeps a later pull from writing into this call's array.
        sync.unregisterCallBack(callBack);
        // Null if neither pull callback came in time; the caller's assertEquals("finished", ...)
        // then fails.
        return end[0];
    }

    @Test
    public void onlineLoginThenSyncFillsTheTables() throws Exception {
        Answer<BaseModel<LoginData>> login = new Answer<>();
        new HsysUserPImpl().getHsysUserOnlineLoginInfo(context, "10001", "13800000001", "123456", login);
        assertEquals("10001", login.await().model.data.shopId);
        Answer<BaseModel<LoginData>> wrong = new Answer<>();
        new HsysUserPImpl().getHsysUserOnlineLoginInfo(context, "10001", "13800000001", "654321", wrong);
        // The same shop and phone with a different password come back through onFailure with code
        // 1.
        assertEquals(Integer.valueOf(1), wrong.await().failure);

        SynAIDLService service = Robolectric.buildService(SynAIDLService.class).create().get();
        // The service's binder is wrapped by Stub.asInterface, so the pull runs through the same
        // interface a bound client uses.
        SynManager sync = SynManager.Stub.asInterface(service.onBind(new Intent()));
        assertEquals("finished", pull(sync, true));
        assertEquals(4, count("DlTables"));
        assertEquals(5, count("DlMenu"));
        assertEquals(2, count("HsysUser"));
        assertEquals(1, count("ShopBase"));
        assertEquals(1, count("Cuxiao_mx"));

        // the next sync gets the same tables' SQL again and keeps halls and tables as they are
        assertEquals("finished", pull(sync, false));
        // A second pull that is not the main sync leaves both counts unchanged, so the resent SQL
        // adds no duplicate rows.
        assertEquals(4, count("DlTables"));
        assertEquals(5, count("DlMenu"));

        // a settled order in those tables is uploaded and the cloud keeps it
        DBOperateUtil.dbInsert(context, "re_orders", new String[]{"shop_order_id", "location_id", "sale_date", "order_status", "amount", "fact_amount", "table_id"},
                new String[]{"100016121600001", "10001", "2026-12-16", "5", "40.00", "40.00", "102"});
        Answer<BaseModel<Object>> upload = new Answer<>();
        new SettlePImpl().reOrderSettleSync(context, "", "10001", "100016121600001", upload);
        // The answer's data in string form must contain isOk=1; the message prints that data if it
        // does not.
        assertTrue(String.valueOf(upload.await().model.data), String.valueOf(upload.model.data).contains("isOk=1"));
        assertEquals(1, shop.uploadedOrders().size());
    }

    /** The online login over the internet goes to the cloud over TLS. */
    @Test
    public void onlineLoginGoesOverHttps() throws Exception {
        // LAN slave mode is switched off so the login goes to the cloud rather than to a LAN main.
        SPUtil.setSPData("LANSalveServerStart", false);
        JsonObject params = new JsonObject();
        params.addProperty("shopId", "10001");
        params.addProperty("phone", "13800000001");
        Answer<BaseModel<LoginData>> login = new Answer<>();
        Call<BaseModel<LoginData>> call = HsysUserApi.getInstance().getHsysUserOnlineLoginInfo(context, params, login);
        // The scheme is read from the Call's request, without waiting for the answer.
        assertEquals("https", call.request().url().scheme());
        // Waits for the callback; await fails the test if none comes.
        login.await();
    }

    private String value(String sql) {
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        // The first column of the first row, or null when the query returns no rows.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void onlineTaskIsAppliedToItsTable() throws Exception {
        // The demo shop's id is stored under both preference keys before the pull and the order
        // service start.
        SPUtil.setSPData("SID", "10001");
        SPUtil.setSPData("ShopId", "10001");
        SynAIDLService service = Robolectric.buildService(SynAIDLService.class).create().get();
        assertEquals("finished", pull(SynManager.Stub.asInterface(service.onBind(new Intent())), true));

        // the service pulls the demo shop's scan-to-order task, opens its order on table 102 and
        // tells the cloud the task is done
        ServiceController<SyncOrderService> orders = Robolectric.buildService(SyncOrderService.class).create();
        // value returns null until the task row exists; "1".equals handles that null and keeps the
        // loop polling.
        for (int i = 0; i < 1000 && !"1".equals(value("SELECT task_status FROM os_task WHERE task_id = 5001")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The service is destroyed before the assertions, so it stops working on the database
        // while the rows are read.
        orders.destroy();
        assertEquals("1", value("SELECT task_status FROM os_task WHERE task_id = 5001"));
        assertEquals("C", value("SELECT Status FROM DlTables WHERE ID = '102'"));
        // Two order detail rows are written when the task opens its order on table 102.
        assertEquals(2, count("re_detail"));
        assertEquals(1, shop.received("/k3/finishTask").size());
    }
}
