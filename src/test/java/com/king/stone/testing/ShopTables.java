package com.king.stone.testing;

import android.content.Context;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.king.stone.area.entity.DlHall;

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

    /** Hall 1 ("大厅") of the shop, as the base-data sync writes it. */
    public static void hall(Context context) {
        DlHall hall = new DlHall();
        hall.hallId = "1";
        hall.name = "大厅";
        DBOperateUtil.dbInsert(context, "DlHall", DlHall.sqlMGFields, hall.getMGValues(SHOP_ID));
    }

    /** A table for four in hall 1, with no order on it, in the given status (A free, C taken ...). */
    public static void table(Context context, String id, String name, String status) {
        DlTable t = new DlTable();
        t.tablesId = id;
        t.hallId = "1";
        t.name = name;
        t.capacity = "4";
        t.DRemark = "";
        t.orderId = "";
        t.status = status;
        DBOperateUtil.dbInsert(context, "DlTables", DlTable.sqlMGFields, t.getMGValues(SHOP_ID));
    }
}
