package com.king.stone.testing;

import android.content.Context;

import com.dh.library.database.DataBaseDao;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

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
    }
}
