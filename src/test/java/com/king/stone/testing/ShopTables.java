package com.king.stone.testing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dh.library.database.DataBaseDao;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * A fresh "kingstone" database holding the tables the cloud sends (stubs/cloud/tables.sql), made
 * by the program's own DataBaseDao, for shop 10001 of the demo shop.
 */
public final class ShopTables {

    public static final String SHOP_ID = "10001";

    private ShopTables() {
    }

    public static void create(Context context) throws Exception {
        TestDatabase.reset();
        String sql = new String(Files.readAllBytes(Paths.get("stubs/cloud/tables.sql")), StandardCharsets.UTF_8);
        if (!DataBaseDao.getInstance(context).initDataBaseTables(context, SHOP_ID, sql)) {
            throw new AssertionError("tables.sql did not run");
        }
        SPUtil.setSPData("SID", SHOP_ID);
        SPUtil.setSPData("ShopId", SHOP_ID);
        // DlCategoryDBAssistUtil reads these columns of every category row; the cloud stand-in's
        // DlCategory table does not have them yet, so they are added where missing.
        addMissingColumns(context, "DlCategory", "IsModify", "Printer", "FircatID", "ODPType", "IsPreOut",
                "Nowatch", "RecordUpdated", "IsGiveLQ", "ODPTypeID", "isPrice", "CanUseCard", "NonCalOrderfee",
                "NonCalIntegral", "MaxCharge", "LCT");
        // DlMenuDBAssistUtil reads the column "isTC" (Cursor.getColumnIndex is case-sensitive);
        // the stand-in's DlMenu table names it "isTc".
        if (columnsOf(context, "DlMenu").contains("isTc")) {
            DataBaseDao.getInstance(context).getDB().execSQL("ALTER TABLE DlMenu RENAME COLUMN isTc TO isTC");
        }
    }

    private static Set<String> columnsOf(Context context, String table) {
        Set<String> present = new HashSet<>();
        Cursor cursor = DataBaseDao.getInstance(context).getDB().rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            present.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return present;
    }

    private static void addMissingColumns(Context context, String table, String... columns) {
        SQLiteDatabase db = DataBaseDao.getInstance(context).getDB();
        Set<String> present = columnsOf(context, table);
        for (String column : columns) {
            if (!present.contains(column)) {
                db.execSQL("ALTER TABLE " + table + " ADD `" + column + "` varchar(255)");
            }
        }
    }
}
