/*
 * Reads payment methods, shop payment settings and re_pay rows from the local database. Each
 * method first checks that its table exists, builds a SELECT * with DBSqlStringUtil.dbQueryPartSQL
 * from a table, a list of where columns and a joiner, and binds one argument per where column in
 * the same order. Rows are mapped through MemberDBAssistUtil and each cursor is closed before
 * returning. A missing table yields null for list and RePay results and an empty string for the
 * shop settings.
 */
package com.king.stone.member.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;

import java.util.ArrayList;

/**
 * All members are static and share no state; each call opens and closes its own cursor.
 */
public class MemberDBQueryUtil {

    /**
     * 获查询所有的支付方式
     *
     * @param context
     * @return 未屏蔽的支付方式
     */
    public static ArrayList<DlPayWay> getAllDlPayWays(Context context) {
        // The list is built before the existence check, yet a missing table returns null rather
        // than this empty list; a table with no matching rows returns the empty list.
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlPayWay"))
            return null;
        String selectSql;
        Cursor cursor;
        selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay", DBSqlStringUtil.getStrArr("IsBlock"), "");
        // The single IsBlock condition is bound to "1".
        cursor = DataBaseDao.getInstance(context).rawQuery(selectSql,
                DBSqlStringUtil.getStrArr(1 + ""));
        while (cursor.moveToNext()) {
            dlPayWays.add(MemberDBAssistUtil.getDlPayWay(cursor));
        }

        cursor.close();
        return dlPayWays;
    }

    /**
     * 获查询所有的支付方式
     *
     * @param context
     * @return 按CanCalAmount和IsBlock筛选的支付方式
     */
    public static ArrayList<DlPayWay> getAllFactDlPayWays(Context context) {
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlPayWay"))
            return null;
        String selectSql;
        Cursor cursor;
        // Two where columns joined by " AND " need two bound arguments in the same order:
        // CanCalAmount then IsBlock, both "1".
        selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("CanCalAmount", "IsBlock"), " AND ");
        cursor = DataBaseDao.getInstance(context).rawQuery(selectSql,
                DBSqlStringUtil.getStrArr(1 + "", 1 + ""));
        while (cursor.moveToNext()) {
            dlPayWays.add(MemberDBAssistUtil.getDlPayWay(cursor));
        }

        cursor.close();
        return dlPayWays;
    }

    /**
     * 获取用于会员储值的支付方式（排除Type为4的支付方式）
     */
    public static ArrayList<DlPayWay> getAllRechargeDlPayWays(Context context) {
        ArrayList<DlPayWay> dlPayWays = new ArrayList<DlPayWay>();
        if (!DBOperateUtil.exits(context, "DlPayWay"))
            return null;
        String selectSql;
        Cursor cursor;
        selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("CanCalAmount", "IsBlock"), " AND ");
        // This literal clause is appended after the generated conditions, so it relies on
        // dbQueryPartSQL ending the SQL with its where clause; Type is compared as the string '4'.
        selectSql += " AND  Type != '4'";
        cursor = DataBaseDao.getInstance(context).rawQuery(selectSql,
                DBSqlStringUtil.getStrArr(1 + "", 1 + ""));
        while (cursor.moveToNext()) {
            dlPayWays.add(MemberDBAssistUtil.getDlPayWay(cursor));
        }
        cursor.close();
        return dlPayWays;
    }

    /**
     * 获取授权码支付链接
     *
     * @param context
     * @param locationId
     * @return
     */
    public static String getShopPayUrl(Context context, String locationId) {
        // Starts empty so a shop with no ShopBase row, or a missing table, gives "".
        String result = "";
        if (!DBOperateUtil.exits(context, "ShopBase"))
            return "";
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "ShopBase", DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSql, DBSqlStringUtil.getStrArr(locationId));

        // If several rows share the shop id, the value of the last row wins.
        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex("payurl"));
        }
        cursor.close();
        return result;
    }

    /**
     * 获取授权码支付商户编号
     *
     * @param context
     * @param locationId
     * @return
     */

    public static String getShopMchntcd(Context context, String locationId) {
        String result = "";
        if (!DBOperateUtil.exits(context, "ShopBase"))
            return "";
        // Same lookup as getShopPayUrl, reading the mchntcd column instead.
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "ShopBase", DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSql, DBSqlStringUtil.getStrArr(locationId));

        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex("mchntcd"));
        }
        cursor.close();
        return result;
    }

    /**
     * 获取授权码支付密钥
     *
     * @param context
     * @param locationId
     * @return
     */

    public static String getShopSecretKey(Context context, String locationId) {
        String result = "";
        if (!DBOperateUtil.exits(context, "ShopBase"))
            return "";
        // Same lookup again, reading mchntkey; the value is returned as stored.
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "ShopBase", DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSql, DBSqlStringUtil.getStrArr(locationId));

        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex("mchntkey"));
        }
        cursor.close();
        return result;
    }

    /**
     * 根据orderSn查询RePay
     *
     * @param context
     * @param orderSn
     * @param shopId
     * @return
     */
    public static RePay getRePayByShopOrderId(Context context, String orderSn, String shopId) {
        // Stays null when no re_pay row matches orderSn and shopId.
        RePay rePay = null;
        if (!DBOperateUtil.exits(context, "re_pay"))
            return null;
        String sql;
        Cursor cursor;
        sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "re_pay", DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ");
        cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(orderSn, shopId));
        // Each match overwrites the previous one, so with duplicates the last row visited is
        // returned.
        while (cursor.moveToNext()) {
            rePay = MemberDBAssistUtil.getRePay(cursor);
        }
        cursor.close();
        return rePay;
    }
}
