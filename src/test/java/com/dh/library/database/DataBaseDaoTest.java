package com.dh.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.dh.library.testing.TestDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataBaseDaoTest {

    /**
     * Table SQL in the shape the server sends it: comment banners, DROP before CREATE, CRLF, tabs,
     * a trailing comma before ")" and a full-width semicolon.
     */
    private static final String SERVER_TABLES_SQL =
            "-- ----------------------------\r\n-- Table structure for DlTables\r\n-- ----------------------------\r\n"
                    + "DROP TABLE IF EXISTS `DlTables`;\r\n"
                    + "CREATE TABLE `DlTables` (\r\n\t`ID` int(11) NOT NULL,\r\n\t`SID` varchar(32),\r\n\t`Name` varchar(50),"
                    + "\r\n\t`Status` int(11) DEFAULT 0,\r\n\t`IsUse` int(11) DEFAULT 1,\r\n);\r\n"
                    + "CREATE TABLE `PrintJob` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `createTime` varchar(20));\r\n"
                    + "INSERT INTO `DlTables` VALUES (1, '1001', 'A1', 0, 1)；\r\n";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestDatabase.reset();
    }

    /** The server's table SQL runs, then DBOperateUtil inserts, updates, finds and deletes rows. */
    @Test
    public void serverTablesThenRowsInsertedUpdatedFoundDeleted() throws Exception {
        DataBaseDao dao = DataBaseDao.getInstance(context);
        // Row 1, named A1, comes from the server SQL's INSERT that ends with the full-width
        // semicolon; the query and key lookups below depend on it.
        assertTrue(dao.initDataBaseTables(context, "1001", SERVER_TABLES_SQL));
        assertTrue(DBOperateUtil.exits(context, "DlTables"));
        assertTrue(DBOperateUtil.exits(context, "PrintJob"));
        // a second run rebuilds DlTables but keeps the existing PrintJob table and its rows
        DBOperateUtil.dbInsert(context, "PrintJob", DBSqlStringUtil.getStrArr("createTime"),
                DBSqlStringUtil.getStrArr("2026-12-16 05:00:00"));
        assertTrue(dao.initDataBaseTables(context, "1001", SERVER_TABLES_SQL));
        // The one PrintJob row inserted between the two runs is still there.
        assertEquals(1, count("SELECT * FROM PrintJob", null));

        String[] columns = DBSqlStringUtil.getStrArr("ID", "SID", "Name", "Status", "IsUse");
        DBOperateUtil.dbInsert(context, "DlTables", columns, DBSqlStringUtil.getStrArr("2", "1001", "A2", "0", "1"));
        // replaceInsert adds a row only when none has that key
        DBOperateUtil.replaceInsert(context, "DlTables", columns, DBSqlStringUtil.getStrArr("2", "1001", "A2x", "0", "1"), "ID", "2");
        // With keys ID and SID, no row holds 3 and 1001, so this adds A3. The call above found ID
        // 2 already present, which is why the query later still reads "A2", not "A2x".
        DBOperateUtil.replaceInsert(context, "DlTables", columns, DBSqlStringUtil.getStrArr("3", "1001", "A3", "0", "1"),
                DBSqlStringUtil.getStrArr("ID", "SID"), DBSqlStringUtil.getStrArr("3", "1001"));
        // Sets Status to 1 only on the row with ID 2 and SID 1001, which the count at the end of
        // this block checks.
        DBOperateUtil.dbUpdate(context, "DlTables", DBSqlStringUtil.getStrArr("Status"), DBSqlStringUtil.getStrArr("1"),
                DBSqlStringUtil.getStrArr("ID", "SID"), DBConstant.AND, DBSqlStringUtil.getStrArr("2", "1001"));
        // a value holding a single quote goes in with double quotation marks
        DBOperateUtil.dbUpdateWithDoubleQuotation(context, "DlTables", DBSqlStringUtil.getStrArr("Name"),
                DBSqlStringUtil.getStrArr("A'3"), DBSqlStringUtil.getStrArr("ID"), "", DBSqlStringUtil.getStrArr("3"));

        // The two rawQuery arguments fill the SID and IsUse conditions in that order. Rows 1, 2
        // and 3 all match, and ordering by ID with false yields them as 3, 2, 1, as the assertions
        // show. The limit of 2 from offset 0 keeps rows 3 and 2.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("ID", "Name"), "DlTables",
                DBSqlStringUtil.getStrArr("SID", "IsUse"), "AND")
                + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("ID"), false)
                + DBSqlStringUtil.getLimitClause(2, 0);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr("1001", "1"));
        JSONArray rows = new JSONArray();
        // Each cursor row is appended to the array as a JSON object keyed by column name, in
        // cursor order.
        DBExportUtil.getQueryData2Json(rows, cursor);
        cursor.close();
        assertEquals(2, rows.length());
        assertEquals("3", rows.getJSONObject(0).getString("ID"));
        // The single quote comes through the double-quoted update unchanged.
        assertEquals("A'3", rows.getJSONObject(0).getString("Name"));
        assertEquals("A2", rows.getJSONObject(1).getString("Name"));
        assertEquals(1, count("SELECT * FROM DlTables WHERE ID = ? AND Status = ?", DBSqlStringUtil.getStrArr("2", "1")));

        // key row found by getKeyIDString, then removed with a comparison word
        cursor = DataBaseDao.getInstance(context).rawQuery(DBSqlStringUtil.dbQueryAllSQL("DlTables") + " and Name = ?",
                DBSqlStringUtil.getStrArr("A1"));
        assertTrue(cursor.moveToNext());
        JSONObject row = new JSONObject();
        // For row A1, the key column ID reads back as "1".
        assertEquals("1", DBExportUtil.getKeyIDString(cursor, cursor.getColumnCount(), row, "ID"));
        cursor.close();
        // The "<" comparison deletes rows with ID below 2, which is row 1 only.
        DBOperateUtil.dbDelete(context, "DlTables", DBSqlStringUtil.getStrArr("ID"), DBSqlStringUtil.getStrArr("2"), "<", "");
        // Removes row 3, leaving row 2 as the only row, as the next two counts check.
        DBOperateUtil.dbDelete(context, "DlTables", DBSqlStringUtil.getStrArr("ID"), DBSqlStringUtil.getStrArr("3"), DBConstant.AND);
        assertEquals(1, count("SELECT * FROM DlTables", null));
        assertEquals(0, count("SELECT * FROM DlTables WHERE ID = ?", DBSqlStringUtil.getStrArr("1")));
    }

    /** An updated value that holds the letters "null" is written as it is. */
    @Test
    public void updatedValueHoldingTheLettersNullIsKept() throws Exception {
        assertTrue(DataBaseDao.getInstance(context).initDataBaseTables(context, "1001", SERVER_TABLES_SQL));
        DBOperateUtil.dbUpdate(context, "DlTables", DBSqlStringUtil.getStrArr("Name"), DBSqlStringUtil.getStrArr("Annulled"),
                DBSqlStringUtil.getStrArr("ID"), "", DBSqlStringUtil.getStrArr("1"));
        // The value is matched through a bound argument, so the stored text must be exactly
        // "Annulled".
        assertEquals(1, count("SELECT * FROM DlTables WHERE Name = ?", DBSqlStringUtil.getStrArr("Annulled")));
    }

    /** An older "kingstone" file is brought up to date: missing columns and tables are added. */
    @Test
    public void upgradeAddsTablesAndColumns() {
        // The file is built directly at the database path for "kingstone", with each listed table
        // holding only an id column, so opening DataBaseOpenHelper below meets an existing file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("kingstone"), null);
        String[] tables = {"DlPayWay", "re_detail", "re_detail_del", "rep_re_detail", "rep_re_detail_del", "re_pay",
                "rep_re_pay", "re_orders", "rep_re_orders", "Printer", "DlCategory", "Mlst", "ShopBase", "HsysUser"};
        for (String table : tables) {
            old.execSQL("CREATE TABLE `" + table + "` (`id` varchar(32))");
        }
        // One existing row lets the defaults of the added columns be read back.
        old.execSQL("INSERT INTO DlPayWay (id) VALUES ('1')");
        // Version 19, below the 20 asserted later, makes opening through the helper run the
        // upgrade. Closing first releases the file before the helper opens it.
        old.setVersion(19);
        old.close();

        SQLiteDatabase db = new DataBaseOpenHelper(context).getWritableDatabase();
        assertEquals(20, db.getVersion());
        assertTrue(columns(db, "DlPayWay").contains("IsBlock"));
        assertTrue(columns(db, "re_detail_del").contains("detail_id"));
        assertTrue(columns(db, "Printer").contains("cloud_type"));
        assertTrue(columns(db, "ShopBase").contains("bus_time"));
        assertTrue(DBOperateUtil.exits(db, "re_take_out_orders"));
        assertTrue(DBOperateUtil.exits(db, "lan_mac"));
        // existing rows take the new columns' defaults
        Cursor cursor = db.rawQuery("SELECT IsBlock, quan_type FROM DlPayWay", null);
        assertTrue(cursor.moveToFirst());
        // Both added columns read 1 for the row that existed before the upgrade.
        assertEquals(1, cursor.getInt(0));
        assertEquals(1, cursor.getInt(1));
        cursor.close();
        // HsysUser still exists after the upgrade, with at least one column.
        assertFalse(columns(db, "HsysUser").isEmpty());
        db.close();
    }

    /** An older file that lacks some of the upgraded tables still opens, and its tables are brought up to date. */
    @Test
    public void upgradeSkipsTablesNotYetCreated() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("kingstone"), null);
        // Only DlPayWay exists here, so the upgrade must pass over every other table it changes
        // without failing.
        old.execSQL("CREATE TABLE `DlPayWay` (`id` varchar(32))");
        old.setVersion(19);
        old.close();

        SQLiteDatabase db = new DataBaseOpenHelper(context).getWritableDatabase();
        assertEquals(20, db.getVersion());
        assertTrue(columns(db, "DlPayWay").contains("IsBlock"));
        db.close();
    }

    /**
     * Returns the number of result rows read through DataBaseDao, closing the cursor before
     * returning.
     */
    private int count(String sql, String[] args) {
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info([" + table + "])", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }
}
