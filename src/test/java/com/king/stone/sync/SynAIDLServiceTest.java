package com.king.stone.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dh.library.database.DataBaseDao;
import com.dh.library.testing.TestDatabase;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Base-data sync through SynManager / SynAIDLService against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SynAIDLServiceTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.start().reset();
        LoginTesting.online();
    }

    /** The pull writes the tables' SQL and the shop's rows into SQLite, then reports finished. */
    @Test
    public void pullFillsTheDatabase() throws Exception {
        List<String> events = LoginTesting.sync(false);
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("pullFinished"));
        assertEquals("[1|张店长|10001, 2|李收银|10001]", rows("SELECT user_id, user_name, sid FROM HsysUser ORDER BY user_id"));
        assertTrue(rows("SELECT count(*) FROM DlMenu").matches("\\[[1-9]\\d*]"));
        assertTrue(rows("SELECT count(*) FROM Cuxiao WHERE shop_id = '10001'").matches("\\[[1-9]\\d*]"));
        assertTrue(rows("SELECT table_sql FROM ShopBase").contains("CREATE TABLE"));
    }

    /** Without network the table request fails and the pull reports its error code and message. */
    @Test
    public void pullWithoutNetworkReportsAnError() throws Exception {
        List<String> events = new ArrayList<>();
        LoginTesting.offline(() -> {
            try {
                events.addAll(LoginTesting.sync(false));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("pullError -10220 线上数据更新异常：基础数据表结构更新失败", events.get(0));
    }

    /** The push uploads the exported local data and reports finished. */
    @Test
    public void pushUploadsAndFinishes() throws Exception {
        assertEquals("[pushFinished true]", LoginTesting.sync(true).toString());
    }

    private static String rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows.toString();
    }
}
