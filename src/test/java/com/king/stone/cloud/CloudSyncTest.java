package com.king.stone.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.updating.presenter.UpdatingPImpl;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.stone.area.entity.DlHall;
import com.dh.library.testing.TestDatabase;
import com.king.stone.testing.CloudStandInHelper;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in's base data and app update through the program's own database and update code.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        CloudStandInHelper.start().reset();
        TestDatabase.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        CloudStandInHelper.stop();
    }

    private static JsonObject post(String url) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"shopId\":\"10001\"}");
        String text = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private int count(String table) {
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery("SELECT COUNT(*) FROM " + table, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void baseDataFillsTheTablesOfDownSql() throws Exception {
        String tableSql = post("http://data.example/data/kingcloud/downSql").get("data").getAsString();
        DataBaseDao dao = DataBaseDao.getInstance(context);
        assertTrue(dao.initDataBaseTables(context, "10001", tableSql));

        JsonObject data = post("http://data.example/dishes/cloud/downLoadData.do").getAsJsonObject("data");
        Gson gson = new Gson();
        for (JsonElement e : data.getAsJsonArray("hall")) {
            DBOperateUtil.dbInsert(context, "DlHall", DlHall.sqlMGFields, gson.fromJson(e, DlHall.class).getMGValues("10001"));
        }
        for (JsonElement e : data.getAsJsonArray("tables")) {
            DBOperateUtil.dbInsert(context, "DlTables", DlTable.sqlMGFields, gson.fromJson(e, DlTable.class).getMGValues("10001"));
        }
        for (JsonElement e : data.getAsJsonArray("menu")) {
            DBOperateUtil.dbInsert(context, "DlMenu", DlMenu.sqlMGFields, gson.fromJson(e, DlMenu.class).getMGValues());
        }
        assertEquals(2, count("DlHall"));
        assertEquals(4, count("DlTables"));
        assertEquals(5, count("DlMenu"));

        // the next sync sends the same SQL again: it must pass and keep what is there
        assertTrue(dao.initDataBaseTables(context, "10001", tableSql));
        assertEquals(4, count("DlTables"));
        assertTrue(DBOperateUtil.exits(context, "re_orders"));
        assertTrue(DBOperateUtil.exits(context, "PrintJob"));
    }

    @Test
    public void appUpdateCheckFindsTheNewerVersion() {
        AtomicReference<String> answer = new AtomicReference<>();
        new UpdatingPImpl().getAppVersionUpdateInfo(context, "10001", new SimpleApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answer.set(data);
            }
        });
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue(answer.get(), answer.get().contains("version={101060}"));
        assertTrue(answer.get(), answer.get().contains("#url1=http://data.vendor.example/"));
    }
}
