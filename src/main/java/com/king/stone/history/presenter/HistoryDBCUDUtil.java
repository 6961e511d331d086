/*
 * Deletes payment rows of one order from the re_pay table, matched on restaurant id and order
 * number together.
 */
package com.king.stone.history.presenter;

import android.content.Context;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;

public class HistoryDBCUDUtil {

    public static boolean deleteRePayByShopOrderId(Context context, String sid, String orderNumber) {
        // If the table is missing, the method returns false without running the delete.
        if (!DBOperateUtil.exits(context, "re_pay")) {
            return false;
        }
        String[] whereArgs = DBSqlStringUtil.getStrArr("location_id", "shop_order_id");
        String[] whereValues = DBSqlStringUtil.getStrArr(sid, orderNumber);
        // The result counts as success when dbDelete's return value is not empty.
        return !DBOperateUtil.dbDelete(context, "re_pay", whereArgs, whereValues, " AND ").isEmpty();
    }

}
