/*
 * Reads orders, order lines, discounts, deletion records, option groups and lookup lists from the
 * local SQLite database through DataBaseDao, and maps the rows to entity objects with the assist
 * utilities. Each query here is guarded by a DBOperateUtil.exits check on its tables; when a table
 * is missing the method returns null, false or an empty result, or leaves the report figures at
 * zero. Lookups that return one object keep the last matching row the cursor yields. The report
 * path starts in getLogoutHandoverData, which fixes the shop id and time window on a HandoverData,
 * fills its sum bucket and, when both kinds of orders exist, its tang and wm buckets through
 * getHandoverSumData, then derives the member pay-offs and the STCA figures. Each later step reads
 * fields written by the earlier ones, so that order must be kept; beyond the database and the
 * SPUtil settings the static methods share no state.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.handover.HandoverSTCA;
import com.dh.library.entity.handover.HandoverSum;
import com.dh.library.entity.handover.HandoverTang;
import com.dh.library.entity.handover.HandoverWM;
import com.dh.library.entity.handover.STCACate;
import com.dh.library.entity.handover.STCADetail;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.addition.presenter.DlMenuDBAssistUtil;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.ReDiscount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单相关数据的查询工具类
 */

public class ReOrderDBQueryUtil {

    /**
     * Finds the order whose shop_order_id is orderSn for the stored shop id, ignoring rows whose
     * order_status is '8'. The where-columns given to dbQueryPartSQL line up with the argument
     * array, so orderSn binds to shop_order_id and the shop id to location_id. If several rows
     * match, each overwrites the previous one and the last the cursor returns is kept; no match
     * gives null.
     */
    public static ReOrder getCurrentReOrderByNo(Context context, String orderSn) {
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                , " AND ");
        // The status test is appended as literal text after the generated clause, so it is not one
        // of the bound arguments.
        sql = sql + " AND  order_status != '8'";
        ReOrder reOrder = null;
        // The shop id is read from the SPUtil key "SID" here, whereas the shop-wide lists and the
        // handover report read "ShopId".
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(orderSn, SPUtil.getSPData("SID")));
        while (cursor.moveToNext()) {
            reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }

    /**
     * Same lookup as the one-argument form, but the shop id comes from the caller;
     * StringUtil.getValue is applied to sid before binding, while orderSn is bound as given.
     */
    public static ReOrder getCurrentReOrderByNo(Context context, String sid, String orderSn) {
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                , " AND ");
        sql = sql + " AND  order_status != '8'";
        ReOrder reOrder = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(orderSn, StringUtil.getValue(sid)));
        while (cursor.moveToNext()) {
            reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }

    /**
     * Counterpart that only returns an order whose order_status equals OrderStatus.ORDER_DELETE;
     * the status is bound as a third argument instead of being excluded by literal text. Last
     * matching row wins; null when none matches or re_orders is absent.
     */
    public static ReOrder getCurrentDeleteReOrderByNo(Context context, String sid, String orderSn) {
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id",
                "order_status"), " AND ");
        ReOrder reOrder = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(orderSn, StringUtil.getValue(sid),
                StringUtil.getValue(OrderStatus.ORDER_DELETE.getValue())));
        while (cursor.moveToNext()) {
            reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }

    /**
     * Reads the same kind of order from rep_re_orders rather than re_orders, with the same '8'
     * exclusion and last-row-wins rule; null when that table does not exist.
     */
    public static ReOrder getCurrentHandoverReOrderByNo(Context context, String sid, String orderSn) {
        if (!DBOperateUtil.exits(context, "rep_re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "rep_re_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                , " AND ");
        sql = sql + " AND  order_status != '8'";
        ReOrder reOrder = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(orderSn, StringUtil.getValue(sid)));
        while (cursor.moveToNext()) {
            reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }


    /**
     * Looks the order up by its order_id column instead of shop_order_id. Rows in the ORDER_DELETE
     * status are left out through a literal built from the enum value; sid and orderId are bound
     * in that order to location_id and order_id. Last row wins, null if none.
     */
    public static ReOrder getCurrentReOrderBySyncOrderId(Context context, String sid, String orderId) {
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = "select * from re_orders where location_id = ? AND  order_id = ?"
                + " AND order_status != '" + OrderStatus.ORDER_DELETE.getValue() + "' ";
        ReOrder reOrder = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(sid), StringUtil.getValue(orderId)));
        while (cursor.moveToNext()) {
            reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }

    /**
     * Collects every order of the "ShopId" shop whose order_status equals ORDER_ORDERING, in
     * cursor order. Unlike the single-order lookups this returns an empty list, not null, when
     * re_orders is missing, and it skips any row that ReOrderDBAssistUtil maps to an empty object.
     */
    public static ArrayList<ReOrder> getCurrentNeedCheckOutReOrders(Context context) {
        ArrayList<ReOrder> reOrders = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return reOrders;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_orders", DBSqlStringUtil.getStrArr("location_id")
                , " AND ");
        // The status value is concatenated as a quoted literal; only the shop id is bound.
        sql = sql + " AND  order_status = '" + OrderStatus.ORDER_ORDERING.getValue() + "'";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(SPUtil.getSPData("ShopId")));
        while (cursor.moveToNext()) {
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            if (!EmptyUtils.isEmpty(reOrder)) {
                reOrders.add(reOrder);
            }
        }
        cursor.close();
        return reOrders;
    }

    /**
     * Returns the shop_order_id of each order of the current shop, outside the ORDER_DELETE
     * status, whose amount, fact_amount, is_chargeback and is_payoff are all bound to "0". The
     * list is empty when nothing matches but null when re_orders is missing, so callers must
     * handle both; blank ids are dropped.
     */
    public static ArrayList<String> getZeroNewReOrders(Context context) {
        ArrayList<String> orderIds = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "shop_order_id"), "re_orders", DBSqlStringUtil.getStrArr("location_id", "amount",
                "fact_amount", "is_chargeback", "is_payoff"), " AND ");
        sql = sql + " AND  order_status != '" + OrderStatus.ORDER_DELETE.getValue() + "'";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(SPUtil.getSPData("ShopId"), "0", "0", "0", "0"));
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
            if (!EmptyUtils.isEmpty(orderId)) {
                orderIds.add(orderId);
            }
        }
        cursor.close();
        return orderIds;
    }

    /**
     * Same filter as getZeroNewReOrders plus a lock test: an order passes when is_order_lock is
     * not '1', or when its lock_mac is one of the given uuids. For uuids m1 and m2 the appended
     * text reads AND (is_order_lock != '1' OR lock_mac in ('m1','m2')). Returns null when
     * re_orders is missing.
     */
    public static ArrayList<String> getZeroNewReOrdersWithoutLock(Context context, String... uuids) {
        ArrayList<String> orderIds = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "shop_order_id"), "re_orders", DBSqlStringUtil.getStrArr("location_id", "amount",
                "fact_amount", "is_chargeback", "is_payoff"), " AND ");
        sql = sql + " AND  order_status != '" + OrderStatus.ORDER_DELETE.getValue() + "'";
        // The uuid list is inlined as quoted literals built by getUUIDArrayStr, not bound, so the
        // argument array still holds only the five values for the generated where-columns.
        sql += " AND  (is_order_lock != '1' OR lock_mac in (" + getUUIDArrayStr(uuids) + "))";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(SPUtil.getSPData("ShopId"), "0", "0", "0", "0"));
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
            if (!EmptyUtils.isEmpty(orderId)) {
                orderIds.add(orderId);
            }
        }
        cursor.close();
        return orderIds;
    }

    /**
     * Turns the uuids into a comma-separated list of single-quoted SQL literals, doubling every
     * embedded single quote, so {"a", "b'c"} becomes 'a','b''c'. When EmptyUtils reports the array
     * empty the result is an empty string. String.valueOf runs first, so a null element becomes
     * the text 'null'.
     */
    private static String getUUIDArrayStr(String[] uuids) {
        StringBuilder uuidArray = new StringBuilder();
        if (!EmptyUtils.isEmpty(uuids)) {
            for (int i = 0; i < uuids.length; i++) {
                String uuid = uuids[i];
                // 单引号转义, 避免拼接进 SQL 时破坏语句
                uuidArray.append("'").append(String.valueOf(uuid).replace("'", "''")).append("'");
                // A comma follows every element except the last, so n uuids give n-1 separators.
                if (i != uuids.length - 1) {
                    uuidArray.append(",");
                }
            }
        }
        return uuidArray.toString();
    }

    /**
     * Lists the shop_order_id of every order whose order_status equals ORDER_NEW. There is no
     * location_id condition, so orders of any shop in the table are returned. Null when re_orders
     * is missing, empty when nothing matches; blank ids are skipped.
     */
    public static ArrayList<String> getNewReOrders(Context context) {
        ArrayList<String> orderIds = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "shop_order_id"), "re_orders", DBSqlStringUtil.getStrArr("order_status"),
                " ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(String.valueOf(OrderStatus.ORDER_NEW.getValue())));
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
            if (!EmptyUtils.isEmpty(orderId)) {
                orderIds.add(orderId);
            }
        }
        cursor.close();
        return orderIds;
    }

    /**
     * ORDER_NEW lookup with the same lock test as getZeroNewReOrdersWithoutLock: unlocked orders
     * and orders whose lock_mac is one of the given uuids pass. Only the status is bound; the uuid
     * list is inlined as literals. Null when re_orders is missing.
     */
    public static ArrayList<String> getNewReOrdersWithoutLock(Context context, String... uuids) {
        ArrayList<String> orderIds = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "shop_order_id"), "re_orders", DBSqlStringUtil.getStrArr("order_status"),
                " ");
        sql += " AND  (is_order_lock != '1' OR lock_mac in (" + getUUIDArrayStr(uuids) + "))";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(String.valueOf(OrderStatus.ORDER_NEW.getValue())));
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
            if (!EmptyUtils.isEmpty(orderId)) {
                orderIds.add(orderId);
            }
        }
        cursor.close();
        return orderIds;
    }

    /**
     * Fetches the discount row with the given SQLite rowid for that shop, order and ds_type.
     * Arguments bind in where-column order rowid, location_id, shop_order_id, ds_type, which
     * differs from this method's parameter order; only dsType passes through StringUtil.getValue.
     * Last row wins, null if none.
     */
    public static ReDiscount getCurrentReDiscount(Context context, String sid, String rowId,
                                                  String dsType, String shopOrderId) {
        if (!DBOperateUtil.exits(context, "re_discount")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_discount", DBSqlStringUtil.getStrArr("rowid", "location_id",
                "shop_order_id", "ds_type"), " AND ");
        ReDiscount reDiscount = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(rowId, sid, shopOrderId, StringUtil.getValue(dsType)));
        while (cursor.moveToNext()) {
            reDiscount = ReOrderDBAssistUtil.getReDiscount(cursor);
        }
        cursor.close();
        return reDiscount;
    }

    /**
     * Returns one line of order orderSn for menu item mid, leaving out lines whose status is '8'
     * or whose type is '1'. Binding order is sid, mid, orderSn to match location_id, menu_id,
     * shop_order_id. When the same menu item sits on several lines, the last one the cursor yields
     * is returned.
     */
    public static ReDetail getReDetailById(Context context, String sid, String orderSn, String mid) {
        if (!DBOperateUtil.exits(context, "re_detail")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_detail", DBSqlStringUtil.getStrArr("location_id", "menu_id",
                "shop_order_id"), " AND ");
        sql = sql + " AND  status != '8' " + " AND  type != '1'";
        ReDetail reDetail = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid, mid, orderSn));
        while (cursor.moveToNext()) {
            reDetail = ReOrderDBAssistUtil.getReDetail(cursor);
        }
        cursor.close();
        return reDetail;
    }

    /**
     * Narrows the menu-item lookup to one line id. id must not be null because trim is called on
     * it before any check. A non-empty trimmed id is also appended as a literal AND id = clause,
     * while the same id is bound to the generated id where-column, so both tests apply to the same
     * value.
     */
    public static ReDetail getReDetailByMDId(Context context, String sid, String orderSn, String mid,
                                             String id) {
        if (!DBOperateUtil.exits(context, "re_detail")) {
            return null;
        }
        String selectIsNotSingleDetail = "";
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_detail", DBSqlStringUtil.getStrArr("location_id", "menu_id", "id",
                "shop_order_id"), " AND ");
        if (!StringUtil.getValue(id.trim()).isEmpty()) {
            selectIsNotSingleDetail = " AND  id = " + StringUtil.getValue(id.trim());
        }
        sql = sql + " AND  status != '8' " + " AND  type != '1'" + selectIsNotSingleDetail;
        ReDetail reDetail = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid, mid, id,
                orderSn));
        while (cursor.moveToNext()) {
            reDetail = ReOrderDBAssistUtil.getReDetail(cursor);
        }
        cursor.close();
        return reDetail;
    }

    /**
     * Variant that also matches add_num, bound last after sid, mid and orderSn, with the same
     * status '8' and type '1' exclusions. Last row wins, null if none.
     */
    public static ReDetail getReDetailById(Context context, String sid, String orderSn, String mid, String addNum) {
        if (!DBOperateUtil.exits(context, "re_detail")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_detail", DBSqlStringUtil.getStrArr("location_id", "menu_id",
                "shop_order_id", "add_num"), " AND ");
        sql = sql + " AND  status != '8' " + " AND  type != '1'";
        ReDetail reDetail = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid, mid, orderSn,
                addNum));
        while (cursor.moveToNext()) {
            reDetail = ReOrderDBAssistUtil.getReDetail(cursor);
        }
        cursor.close();
        return reDetail;
    }

    /**
     * Fetches an order line by its own id column within one order and shop; sid binds to
     * location_id, did to id and orderId to shop_order_id. The same status '8' and type '1' rows
     * are excluded as in the other line lookups.
     */
    public static ReDetail getReDetailByDetailId(Context context, String sid, String orderId, String did) {
        if (!DBOperateUtil.exits(context, "re_detail")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_detail", DBSqlStringUtil.getStrArr("location_id", "id",
                "shop_order_id"), " AND ");
        sql = sql + " AND  status != '8' " + " AND  type != '1'";
        ReDetail reDetail = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid, did, orderId));
        while (cursor.moveToNext()) {
            reDetail = ReOrderDBAssistUtil.getReDetail(cursor);
        }
        cursor.close();
        return reDetail;
    }

    /**
     * Reports whether at least one order with this shop_order_id and location_id exists outside
     * status '8'. Both values go through StringUtil.getValue before binding. One row is enough to
     * set the result; the loop walks any others without changing it. False when re_orders is
     * missing.
     */
    public static boolean checkReOrderExist(Context context, String sid, String orderSn) {
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return false;
        }
        boolean result = false;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                , " AND ");
        sql = sql + " AND  order_status != '8'";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(orderSn),
                        StringUtil.getValue(sid)));
        while (cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * Loads every line of one order except those with status '8' or type '1'. Each row is inserted
     * at index 0, so the list comes back in the reverse of cursor order: rows A, B, C give [C, B,
     * A]. An empty list when re_detail is missing.
     */
    public static ArrayList<ReDetail> getCurrentReDetails(Context context, String sid, String orderSn) {
        ArrayList<ReDetail> reDetails = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "re_detail")) {
            return reDetails;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_detail", DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                , " AND ");
        sql = sql + " AND  status != '8' " + " AND  type != '1'";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(orderSn, sid));
        while (cursor.moveToNext()) {
            reDetails.add(0, ReOrderDBAssistUtil.getReDetail(cursor));
        }
        cursor.close();
        return reDetails;
    }

    /**
     * Same reversed-order list as getCurrentReDetails, read from rep_re_detail; empty when that
     * table is missing.
     */
    public static ArrayList<ReDetail> getCurrentHandoverReDetails(Context context, String sid, String orderSn) {
        ArrayList<ReDetail> reDetails = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "rep_re_detail")) {
            return reDetails;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "rep_re_detail", DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                , " AND ");
        sql = sql + " AND  status != '8' " + " AND  type != '1'";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(orderSn, sid));
        while (cursor.moveToNext()) {
            reDetails.add(0, ReOrderDBAssistUtil.getReDetail(cursor));
        }
        cursor.close();
        return reDetails;
    }

    /**
     * Lines of one order limited to a single add_num, which is turned into text for binding; the
     * reversed cursor order and the exclusions of getCurrentReDetails apply.
     */
    public static ArrayList<ReDetail> getCurrentReDetailsByAddNum(Context context, String sid,
                                                                  String orderSn, int addNum) {
        ArrayList<ReDetail> reDetails = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "re_detail")) {
            return reDetails;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_detail", DBSqlStringUtil.getStrArr("shop_order_id", "location_id",
                "add_num"), " AND ");
        sql = sql + " AND  status != '8' " + " AND  type != '1'";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(orderSn, sid, StringUtil.getValue(addNum)));
        while (cursor.moveToNext()) {
            reDetails.add(0, ReOrderDBAssistUtil.getReDetail(cursor));
        }
        cursor.close();
        return reDetails;
    }

    /**
     * Returns the order_number column of the matching order, or an empty string when re_orders is
     * missing, orderId is null or blank, or no row qualifies. Orders whose status is '8', '0' or
     * '1' are excluded by literal text. With several matches the last row's number is returned.
     */
    public static String getOrderNumberById(Context context, String sid, String orderId) {
        if (!DBOperateUtil.exits(context, "re_orders") || orderId == null ||
                orderId.trim().isEmpty()) {
            return "";
        }
        String sql = "select * from re_orders where location_id = ? AND shop_order_id = ?"
                + "  AND order_status != '8'"
                + "  AND order_status != '0'"
                + "  AND order_status != '1' ";
        String orderNumber = "";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(sid), orderId));
        while (cursor.moveToNext()) {
            orderNumber = cursor.getString(cursor.getColumnIndex("order_number"));
        }
        cursor.close();
        return orderNumber;
    }

    /**
     * Builds the option groups of an order line: Mlst rows whose MSID and MSUN equal the line's
     * menuId and unit, ordered by sortNo through getOrderByClause. Each group gets its options
     * from getDlMsbumisByDetail, which runs another query per group while this cursor is still
     * open. Empty list when Mlst is missing.
     */
    public static ArrayList<Mlst> getMlstsByDetail(Context context, ReDetail reDetail) {
        ArrayList<Mlst> mlsts = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "Mlst")) {
            return mlsts;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "Mlst",
                DBSqlStringUtil.getStrArr("MSID", "MSUN"), "AND")
                + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"), true);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reDetail.menuId),
                        StringUtil.getValue(reDetail.unit)));
        while (cursor.moveToNext()) {
            Mlst mlst = DlMenuDBAssistUtil.getMlst(cursor);
            if (!EmptyUtils.isEmpty(mlst)) {
                ArrayList<DlMsbumi> dlMsbumis = getDlMsbumisByDetail(context, mlst);
                // Clearing before addAll makes msbumiList hold exactly the rows just queried,
                // whatever the mapper put there.
                mlst.msbumiList.clear();
                mlst.msbumiList.addAll(dlMsbumis);
                boolean isTcType = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1;
                // Pre-selection only happens for groups whose tcType is 1.
                if (isTcType) {
                    // 套餐默认选中项, 不超过可选数量
                    for (DlMsbumi dlmsbumi : mlst.msbumiList) {
                        // Options are walked in sortNo order and each with isDefault 1 is added
                        // while selectMsbumis holds fewer than tcNum entries. With tcNum 2 and
                        // defaults at the first, third and fourth options, only the first and
                        // third are selected. Entries already in selectMsbumis count toward the
                        // cap, and a null tcNum selects nothing.
                        if (!EmptyUtils.isEmpty(dlmsbumi)
                                && !EmptyUtils.isEmpty(mlst.tcNum)
                                && mlst.selectMsbumis.size() < mlst.tcNum) {
                            if (!EmptyUtils.isEmpty(dlmsbumi.isDefault)
                                    && dlmsbumi.isDefault == 1) {
                                mlst.selectMsbumis.add(dlmsbumi);
                            }
                        }
                    }
                }
            }
            mlsts.add(mlst);
        }
        cursor.close();
        return mlsts;
    }

    /**
     * Loads the options of one group. When the group's tcType is 1 the third filter is MSMU
     * matched against tcCate, otherwise MSMI matched against the group's MSMI; MSID and MSUN
     * always come from the group. Results follow sortNo order; an empty list when DlMsbumi is
     * missing.
     */
    public static ArrayList<DlMsbumi> getDlMsbumisByDetail(Context context, Mlst mlst) {
        ArrayList<DlMsbumi> dlMsbumis = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlMsbumi")) {
            return dlMsbumis;
        }
        boolean isTcType = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1;
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlMsbumi",
                DBSqlStringUtil.getStrArr("MSID", "MSUN", isTcType ? "MSMU" : "MSMI"), "AND")
                + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"), true);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(mlst.MSID),
                        StringUtil.getValue(mlst.MSUN),
                        StringUtil.getValue(isTcType ? mlst.tcCate : mlst.MSMI)));
        while (cursor.moveToNext()) {
            DlMsbumi dlMsbumi = DlMenuDBAssistUtil.getDlMsbumi(cursor);
            // Options with an MSSMI get a display name from DlMenuDBQueryUtil.getDlMenuNameByID,
            // one lookup per option; the rest keep whatever name the mapper set.
            if (!EmptyUtils.isEmpty(dlMsbumi)
                    && !EmptyUtils.isEmpty(dlMsbumi.MSSMI)) {
                dlMsbumi.msbumiName =
                        DlMenuDBQueryUtil.getDlMenuNameByID(context, StringUtil.getValue(dlMsbumi.MSSMI));
            }
            dlMsbumis.add(dlMsbumi);
        }
        cursor.close();
        return dlMsbumis;
    }

    /**
     * Reads hurry_menu_num for the line matching the detail's order, menu item, unit and location,
     * ignoring rows whose mnty is 3. Returns null when re_detail is missing, -1 when no row
     * matches, and otherwise the last row's value parsed by getIntValueDefaultMinusOne. Column
     * index 0 works because only that column is selected.
     */
    public static Integer getCurrentReDetailHurryMenuNum(Context context, ReDetail reDetail) {
        if (!DBOperateUtil.exits(context, "re_detail")) {
            return null;
        }
        Integer num = -1;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "hurry_menu_num"), "re_detail", DBSqlStringUtil.getStrArr(
                "shop_order_id", "menu_id", "unit", "location_id"), " AND ");
        sql = sql + " AND  mnty != 3";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(reDetail.shopOrderId),
                StringUtil.getValue(reDetail.menuId),
                StringUtil.getValue(reDetail.unit),
                StringUtil.getValue(reDetail.locationId)));
        while (cursor.moveToNext()) {
            num = StringUtil.getIntValueDefaultMinusOne(cursor.getString(0));
        }
        cursor.close();
        return num;
    }

    /**
     * Finds the deletion record for a live order line, matched on order, menu item, unit, mnty,
     * add_num and location, with its detail_id column compared to the line's id. Last row wins;
     * null when none matches or re_detail_del is missing.
     */
    public static ReDetailDel getCurrentReDetailDel(Context context, ReDetail reDetail) {
        if (!DBOperateUtil.exits(context, "re_detail_del")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_detail_del", DBSqlStringUtil.getStrArr(
                "shop_order_id", "menu_id", "unit", "mnty", "add_num", "location_id", "detail_id"), " AND ");
        ReDetailDel reDetailDel = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(reDetail.shopOrderId),
                StringUtil.getValue(reDetail.menuId),
                StringUtil.getValue(reDetail.unit),
                StringUtil.getValue(reDetail.mnty),
                StringUtil.getValue(reDetail.addNum) ,
                StringUtil.getValue(reDetail.locationId),
                StringUtil.getValue(reDetail.id)));
        while (cursor.moveToNext()) {
            reDetailDel = ReOrderDBAssistUtil.getReDetailDel(cursor);
        }
        cursor.close();
        return reDetailDel;
    }

    /**
     * Overload taking a deletion record: the same six columns are matched, but the last test is
     * the record's own id column rather than detail_id, so it re-reads that stored row.
     */
    public static ReDetailDel getCurrentReDetailDel(Context context, ReDetailDel detailDel) {
        if (!DBOperateUtil.exits(context, "re_detail_del")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_detail_del", DBSqlStringUtil.getStrArr(
                "shop_order_id", "menu_id", "unit", "mnty", "add_num", "location_id",
                "id"), " AND ");
        ReDetailDel reDetailDel = null;
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(sql, DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(detailDel.shopOrderId),
                        StringUtil.getValue(detailDel.menuId),
                        StringUtil.getValue(detailDel.unit),
                        StringUtil.getValue(detailDel.mnty),
                        StringUtil.getValue(detailDel.addNum),
                        StringUtil.getValue(detailDel.locationId),
                        StringUtil.getValue(detailDel.id)));
        while (cursor.moveToNext()) {
            reDetailDel = ReOrderDBAssistUtil.getReDetailDel(cursor);
        }
        cursor.close();
        return reDetailDel;
    }


    /**
     * Lists all deletion records of one order in cursor order, without the status filters the live
     * line queries use. Returns null, not an empty list, when re_detail_del is missing.
     */
    public static ArrayList<ReDetailDel> getCurrentReDetailDels(Context context, String
            sid, String orderSn) {
        ArrayList<ReDetailDel> reDetailDels = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "re_detail_del")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "re_detail_del",
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(orderSn, sid));
        while (cursor.moveToNext()) {
            reDetailDels.add(ReOrderDBAssistUtil.getReDetailDel(cursor));
        }
        cursor.close();
        return reDetailDels;
    }

    /**
     * Same list read from rep_re_detail_del; null when that table is missing.
     */
    public static ArrayList<ReDetailDel> getCurrentHandoverReDetailDels(Context context,
                                                                        String sid,
                                                                        String orderSn) {
        ArrayList<ReDetailDel> reDetailDels = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "rep_re_detail_del")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "rep_re_detail_del",
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(orderSn, sid));
        while (cursor.moveToNext()) {
            reDetailDels.add(ReOrderDBAssistUtil.getReDetailDel(cursor));
        }
        cursor.close();
        return reDetailDels;
    }

    /**
     * Returns the name column of every DlAnnotate row whose AnnotateTypeID is "0", in cursor
     * order; an empty list when the table is missing.
     */
    public static ArrayList<String> getOrderAnnotate(Context context) {
        ArrayList<String> reDetailDels = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlAnnotate")) {
            return reDetailDels;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlAnnotate", DBSqlStringUtil.getStrArr("AnnotateTypeID"), "");
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(sql, DBSqlStringUtil.getStrArr("0"));
        while (cursor.moveToNext()) {
            reDetailDels.add(
                    cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return reDetailDels;
    }

    /**
     * Same query as getOrderAnnotate with AnnotateTypeID bound to "1".
     */
    public static ArrayList<String> getOtherAnnotate(Context context) {
        ArrayList<String> reDetailDels = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlAnnotate")) {
            return reDetailDels;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "DlAnnotate", DBSqlStringUtil.getStrArr(
                "AnnotateTypeID"), "");
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(sql, DBSqlStringUtil.getStrArr("1"));
        while (cursor.moveToNext()) {
            reDetailDels.add(
                    cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return reDetailDels;
    }

    /**
     * Reads the Name column, capitalised unlike the other lookup tables, from every DlReversDesc
     * row; there is no filter, so rawQuery gets null arguments.
     */
    public static ArrayList<String> getOrderDetailReversDesc(Context context) {
        ArrayList<String> reverseDetails = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlReversDesc")) {
            return reverseDetails;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlReversDesc");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            reverseDetails.add(
                    cursor.getString(cursor.getColumnIndex("Name")));
        }
        cursor.close();
        return reverseDetails;
    }

    /**
     * Returns the name of each cd_reason row whose rs_type equals type, turned into text for
     * binding; an empty list when the table is missing.
     */
    public static ArrayList<String> getOrderDetailReasons(Context context, int type) {
        ArrayList<String> reason = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "cd_reason")) {
            return reason;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "cd_reason", DBSqlStringUtil.getStrArr("rs_type"),
                " ");
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(type)));
        while (cursor.moveToNext()) {
            reason.add(
                    cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return reason;
    }

    /**
     * Assembles the full HandoverData for the window between two dates. Header fields come from
     * SPUtil. If the stored shop id is blank a toast is shown and null returned, and the header
     * fields already set are discarded with the object. A blank start or end date defaults to
     * today in the yyyy_MM_dd format.
     */
    public static HandoverData getLogoutHandoverData(Context mContext, String customerStartTime,
                                                     String customerEndTime,
                                                     ShopTime todayBusTime) {
        String sid = SPUtil.getSPData("ShopId");
        HandoverData logoutHD = new HandoverData();
        logoutHD.cashier = SPUtil.getSPData("UserName");
        logoutHD.shopName = SPUtil.getSPData("ShopName");
        logoutHD.shopLogo = SPUtil.getSPData("ShopLogo");
        logoutHD.tabulationTime = TimeUtils.getCurTimeString();
        if (StringUtil.getValue(sid).trim().isEmpty()) {
            CustomToast.showShortToastSafe(mContext, "店铺ID获取异常");
            return null;
        }
        // The shop id must parse as a long here, or Long.parseLong throws NumberFormatException.
        logoutHD.shopId = Long.parseLong(sid);
        if (StringUtil.getValue(customerStartTime).trim().isEmpty()) {
            customerStartTime = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
        }
        if (StringUtil.getValue(customerEndTime).trim().isEmpty()) {
            customerEndTime = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
        }
        // Without a business-time row, the window runs from the start date plus the shop's first
        // opening time to the end date plus its last closing time, both read through
        // ShopDBQueryUtil.
        if (todayBusTime == null) {
            logoutHD.startTime = customerStartTime + " "
                    + ShopDBQueryUtil.getShopFirstStartTime(mContext, sid);
            logoutHD.endTime = customerEndTime + " "
                    + ShopDBQueryUtil.getShopLastEndTime(mContext, sid);
        } else {
            // With a business-time row, both ends take its start and end times.
            logoutHD.startTime = customerStartTime + " "
                    + StringUtil.getValue(todayBusTime.startTime);
            logoutHD.endTime = customerEndTime + " "
                    + StringUtil.getValue(todayBusTime.endTime);
            // Both ends are parsed with yyyy_MM_dd_HH_mm to spot an end that is not after the
            // start. Example: start D 10:00 and end D 02:00 give createMills >= nextMills, so the
            // end date is replaced by tomorrow's date, counted from the current clock rather than
            // from customerEndTime, giving tomorrow 02:00.
            long createMills = TimeUtils.string2Milliseconds(
                    StringUtil.getValue(logoutHD.startTime), Constant.yyyy_MM_dd_HH_mm);
            long nextMills = TimeUtils.string2Milliseconds(
                    StringUtil.getValue(logoutHD.endTime), Constant.yyyy_MM_dd_HH_mm);
            // 营业结束时间跨天
            if (createMills >= nextMills) {
                nextMills = TimeUtils.getCurTimeMills() + Constant.oneDayMills;
                customerEndTime = TimeUtils.milliseconds2String(nextMills, Constant.yyyy_MM_dd);
                logoutHD.endTime = customerEndTime + " " + StringUtil.getValue(
                        todayBusTime.endTime);
            }
        }
        // Last-resort defaults: a blank start becomes today 06:00 and a blank end becomes tomorrow
        // 03:00, tomorrow again counted from the current clock.
        if (StringUtil.getValue(logoutHD.startTime).trim().isEmpty()) {
            logoutHD.startTime = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + " " + "06:00";
        }
        if (StringUtil.getValue(logoutHD.endTime).trim().isEmpty()) {
            long nextMills = TimeUtils.getCurTimeMills() + Constant.oneDayMills;
            customerEndTime = TimeUtils.milliseconds2String(nextMills, Constant.yyyy_MM_dd);
            logoutHD.endTime = customerEndTime + " " + "03:00";
        }
        // From here order matters: the sum bucket (orderType -1) is filled first, and
        // setHandoverMemberPayOffs and setHandoverSTCAData later read sum.fact, sum.virtual,
        // sum.discountAmount and sum.directAmount written by it.
        logoutHD.shopTimes = ShopDBQueryUtil.getShopBusTime(mContext, sid);
        getHandoverSumData(mContext, logoutHD, -1);
        // getHandoverOrderNum counts settled orders whose order_type is not 1 for tang and is 1
        // for wm.
        logoutHD.hasTang = getHandoverOrderNum(mContext, logoutHD, 0) > 0;
        logoutHD.hasWM = getHandoverOrderNum(mContext, logoutHD, 1) > 0;
        // The per-type buckets are only computed when both kinds of orders are present; otherwise
        // tang and wm are left untouched by this method.
        if (logoutHD.hasTang && logoutHD.hasWM) {
            getHandoverSumData(mContext, logoutHD, 0);
            getHandoverSumData(mContext, logoutHD, 1);
        }
        setHandoverMemberPayOffs(logoutHD);
        setHandoverSTCAData(mContext, logoutHD);
        return logoutHD;
    }

    /**
     * 设置交班信息数据结构
     */
    public static void getHandoverSumData(Context context, HandoverData logoutHD, int orderType) {
        // Runs the bucket setters for orderType: -1 targets sum, 1 targets wm and any other value
        // tang. Each setter creates its bucket when missing. setHandoverOrderInfo must run last
        // because it reads factAmount and virtualAmount written by the two setHandoverOrderPayData
        // calls, and yetCheckOut and peopleNum written by setHandoverOrderAmInfo.
        if (EmptyUtils.isEmpty(logoutHD)) {
            return;
        }
        setHandoverOrderAmInfo(context, logoutHD, orderType);
        setHandoverOrderNotCheckOut(context, logoutHD, orderType);
        setHandoverOrderDetailFreeDsAm(context, logoutHD, orderType);
        setHandoverOrderDetailPriceDsAm(context, logoutHD, orderType);
        setHandoverOrderDetailSingleDsAm(context, logoutHD, orderType);
        setHandoverOrderDetailMemberDsAm(context, logoutHD, orderType);
        // calTag 0 fills the virtual side and 1 the fact side; both are needed before
        // setHandoverOrderInfo adds them up.
        setHandoverOrderPayData(context, logoutHD, orderType, 0);
        setHandoverOrderPayData(context, logoutHD, orderType, 1);
        setHandoverOrderInfo(logoutHD, orderType);
    }

    /**
     * 获取订单数量
     */
    public static int getHandoverOrderNum(Context context, HandoverData logoutHD, int orderType) {
        // Counts orders with is_payoff 1 and order_status ORDER_STEELE for the report's shop whose
        // update_time lies between startTime and endTime, both ends inclusive. The bounds are
        // compared as text, so update_time must use the same sortable layout as the window
        // strings. orderType 1 keeps order_type 1 and any other value keeps the rest; there is no
        // sum case. A COUNT query yields one row; 0 when re_orders is missing.
        int orderNum = 0;
        boolean isWM = orderType == 1;
        if (DBOperateUtil.exits(context, "re_orders")) {
            String sql = DBSqlStringUtil.dbQueryPartSQL(
                    DBSqlStringUtil.getStrArr("count(re_orders.[shop_order_id]) as orderNum "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[order_type] " + (isWM ? "==" : "!=")
                    + "1";
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue())
                            , StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                orderNum = cursor.getInt(cursor.getColumnIndex("orderNum"));
            }
            cursor.close();
        }
        return orderNum;
    }

    /**
     * 设置订单收入及平均值信息
     */
    private static void setHandoverOrderInfo(HandoverData logoutHD, int orderType) {
        // Derives income and averages for one bucket from figures already stored on it:
        // incomeAmount = factAmount + virtualAmount and orderNum = yetCheckOut. orderAverage is
        // income / yetCheckOut and peopleAverage income / peopleNum, each to 2 places HALF_UP and
        // only when the divisor is non-zero, otherwise keeping its previous value. Example: fact
        // 300.00, virtual 5.00, 4 orders, 3 people give income 305.00, order average 76.25 and
        // people average 101.67.
        boolean isSum = orderType == -1;
        boolean isWM = orderType == 1;
        if (isSum) {
            logoutHD.sum.incomeAmount = StringUtil.getDecimalValue(logoutHD.sum.factAmount)
                    .add(StringUtil.getDecimalValue(logoutHD.sum.virtualAmount));
            logoutHD.sum.orderNum = StringUtil.getIntValue(logoutHD.sum.yetCheckOut);
            if (StringUtil.getDecimalValue(logoutHD.sum.yetCheckOut).compareTo(BigDecimal.ZERO) != 0) {
                logoutHD.sum.orderAverage = StringUtil.getDecimalValue(logoutHD.sum.incomeAmount)
                        .divide(StringUtil.getDecimalValue(logoutHD.sum.yetCheckOut),
                                2, BigDecimal.ROUND_HALF_UP);
            }
            if (StringUtil.getDecimalValue(logoutHD.sum.peopleNum).compareTo(BigDecimal.ZERO)
                    != 0) {
                logoutHD.sum.peopleAverage = logoutHD.sum.incomeAmount
                        .divide(StringUtil.getDecimalValue(logoutHD.sum.peopleNum),
                                2, BigDecimal.ROUND_HALF_UP);
            }
        } else if (isWM) {
            logoutHD.wm.incomeAmount = StringUtil.getDecimalValue(logoutHD.wm.factAmount)
                    .add(StringUtil.getDecimalValue(logoutHD.wm.virtualAmount));
            logoutHD.wm.orderNum = StringUtil.getIntValue(logoutHD.wm.yetCheckOut);
            // For wm and tang the guard tests orderNum, which was just set from yetCheckOut, so it
            // checks the same divisor the division uses.
            if (StringUtil.getDecimalValue(logoutHD.wm.orderNum).compareTo(BigDecimal.ZERO)
                    != 0) {
                logoutHD.wm.orderAverage = StringUtil.getDecimalValue(logoutHD.wm.incomeAmount)
                        .divide(StringUtil.getDecimalValue(logoutHD.wm.yetCheckOut),
                                2, BigDecimal.ROUND_HALF_UP);
            }
            if (StringUtil.getDecimalValue(logoutHD.wm.peopleNum).compareTo(BigDecimal.ZERO)
                    != 0) {
                logoutHD.wm.peopleAverage = logoutHD.wm.incomeAmount
                        .divide(StringUtil.getDecimalValue(logoutHD.wm.peopleNum),
                                2, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            logoutHD.tang.incomeAmount = StringUtil.getDecimalValue(logoutHD.tang.factAmount)
                    .add(StringUtil.getDecimalValue(logoutHD.tang.virtualAmount));
            logoutHD.tang.orderNum = StringUtil.getIntValue(logoutHD.tang.yetCheckOut);
            if (StringUtil.getDecimalValue(logoutHD.tang.orderNum).compareTo(BigDecimal.ZERO)
                    != 0) {
                logoutHD.tang.orderAverage = StringUtil.getDecimalValue(logoutHD.tang.incomeAmount)
                        .divide(StringUtil.getDecimalValue(logoutHD.tang.yetCheckOut),
                                2, BigDecimal.ROUND_HALF_UP);
            }
            if (StringUtil.getDecimalValue(logoutHD.tang.peopleNum).compareTo(BigDecimal.ZERO)
                    != 0) {
                logoutHD.tang.peopleAverage = logoutHD.tang.incomeAmount
                        .divide(StringUtil.getDecimalValue(logoutHD.tang.peopleNum),
                                2, BigDecimal.ROUND_HALF_UP);
            }
        }
    }

    /**
     * 设置交班中订单金额信息
     */
    private static void setHandoverOrderAmInfo(Context context, HandoverData logoutHD, int orderType) {
        // Fills one bucket with sales, settlement, people and per-discount figures from re_orders.
        // All ten queries share the update_time window, the shop's location_id and, unless
        // orderType is -1, the order_type test; all but the refund query also require is_payoff 1
        // and order_status ORDER_STEELE. If re_orders is missing every figure is written as zero.
        if (logoutHD == null) {
            return;
        }
        boolean isSum = orderType == -1;
        boolean isWM = orderType == 1;
        // The target bucket is created on first use so the assignments at the end never meet a
        // null bucket.
        if (isSum) {
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWM) {
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        String customStartTime = StringUtil.getValue(logoutHD.startTime);
        String customEndTime = StringUtil.getValue(logoutHD.endTime);
        BigDecimal saleAmount = BigDecimal.ZERO,
                factAmount = BigDecimal.ZERO,
                orderCount = BigDecimal.ZERO,
                peopleCount = BigDecimal.ZERO,
                discountAmount = BigDecimal.ZERO,
                enoughDisAmount = BigDecimal.ZERO,
                categoryDisAmount = BigDecimal.ZERO,
                memberDisAmount = BigDecimal.ZERO,
                singleDisAmount = BigDecimal.ZERO,
                halfDisAmount = BigDecimal.ZERO,
                specialDisAmount = BigDecimal.ZERO,
                directAmount = BigDecimal.ZERO,
                refundAmount = BigDecimal.ZERO;
        int orderDsCount = 0,
                directOrderCount = 0,
                enoughDisCount = 0,
                cateDisCount = 0,
                memDisCount = 0,
                singleDisCount = 0,
                halfDisCount = 0,
                speDisCount = 0,
                refundCount = 0;
        // Empty for the sum bucket; otherwise == 1 selects the wm rows and != 1 the tang rows.
        String orderTypeName = isSum ? "" : " AND re_orders.[order_type] " + (isWM ? "==" :
                "!=") + "1";
        if (DBOperateUtil.exits(context, "re_orders")) {
            // Main totals: SUM of amount, fact_amount and people_num plus the order count. An
            // aggregate without GROUP BY returns exactly one row, so each loop in this method runs
            // once; SUM over no rows is NULL and is passed through getDecimalValue like any other
            // value.
            String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[amount]) as saleAm  ",
                    "sum(re_orders.[fact_amount]) as factAm  ",
                    "sum(re_orders.[people_num]) as peopleNum  ",
                    "count(re_orders.[shop_order_id]) as orderNum "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + orderTypeName;
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue())
                            , StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                saleAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("saleAm")));
                orderCount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("orderNum")));
                factAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("factAm")));
                peopleCount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("peopleNum")));
            }
            cursor.close();
            // The next eight queries repeat one pattern: for a single amount column, the SUM and
            // the number of orders where that column is not 0, so each count is the number of
            // orders carrying that kind of amount. Example: three orders with ds_amount 5, 0 and 2
            // give dsAm 7 and count 2.
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[direct_amount]) as directAm  ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[direct_amount] != 0"
                    + orderTypeName;
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                directAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("directAm")));
                directOrderCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[ds_amount]) as dsAm ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[ds_amount] != 0"
                    + orderTypeName;
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                discountAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("dsAm")));
                orderDsCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[enough_dis_am]) as enoughDsAm ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[enough_dis_am] != 0"
                    + orderTypeName;
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                enoughDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("enoughDsAm")));
                enoughDisCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[category_dis_am]) as cateDsAm ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[category_dis_am] != 0"
                    + orderTypeName;
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                categoryDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("cateDsAm")));
                cateDisCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[member_dis_am]) as memDsAm ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[member_dis_am] != 0"
                    + orderTypeName;
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                memberDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("memDsAm")));
                memDisCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[single_dis_am]) as singleDsAm ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[single_dis_am] != 0"
                    + orderTypeName;
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                singleDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("singleDsAm")));
                singleDisCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[half_dis_am]) as halfDsAm ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[half_dis_am] != 0"
                    + orderTypeName;
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                halfDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("halfDsAm")));
                halfDisCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[special_dis_am]) as speDsAm ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[special_dis_am] != 0"
                    + orderTypeName;
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("1", StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                specialDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("speDsAm")));
                speDisCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            // Refunds use different filters: is_chargeback bound to "1" and location_id only, with
            // no is_payoff or order_status condition, plus chargeback != 0; the literal
            // is_chargeback = 1 repeats the bound test.
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[chargeback]) as refundAm ",
                    "count(re_orders.[shop_order_id]) as count "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_chargeback",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '" + customStartTime + "'"
                    + " AND re_orders.[update_time] <= '" + customEndTime + "'"
                    + " AND re_orders.[chargeback] != 0 AND re_orders.[is_chargeback] = 1"
                    + orderTypeName;
            cursor = DataBaseDao
                    .getInstance(context).rawQuery(sql,
                            DBSqlStringUtil.getStrArr("1", StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                refundAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("refundAm")));
                refundCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
        }
        // The totals are copied into the chosen bucket; orderCount and peopleCount are truncated
        // to int with intValue.
        if (isSum) {
            logoutHD.sum.salesAmount = saleAmount;
            logoutHD.sum.yetCheckOut = orderCount.intValue();
            logoutHD.sum.settlementAmount = factAmount;
            logoutHD.sum.peopleNum = peopleCount.intValue();
            logoutHD.sum.discountAmount = discountAmount;
            logoutHD.sum.dsOrders = orderDsCount;
            logoutHD.sum.enoughDisAmount = enoughDisAmount;
            logoutHD.sum.enoughDsOrders = enoughDisCount;
            logoutHD.sum.categoryDisAmount = categoryDisAmount;
            logoutHD.sum.cateDsOrders = cateDisCount;
            logoutHD.sum.memberDisAmount = memberDisAmount;
            logoutHD.sum.memDsOrders = memDisCount;
            logoutHD.sum.singleDisAmount = singleDisAmount;
            logoutHD.sum.singleDsOrders = singleDisCount;
            logoutHD.sum.halfDisAmount = halfDisAmount;
            logoutHD.sum.halfDsOrders = halfDisCount;
            logoutHD.sum.specialDisAmount = specialDisAmount;
            logoutHD.sum.speDsOrders = speDisCount;
            logoutHD.sum.directAmount = directAmount;
            logoutHD.sum.directOrders = directOrderCount;
            logoutHD.sum.refundAmount = refundAmount;
            logoutHD.sum.refundOrders = refundCount;
        } else if (isWM) {
            logoutHD.wm.salesAmount = saleAmount;
            logoutHD.wm.yetCheckOut = orderCount.intValue();
            logoutHD.wm.settlementAmount = factAmount;
            logoutHD.wm.peopleNum = peopleCount.intValue();
            logoutHD.wm.discountAmount = discountAmount;
            logoutHD.wm.dsOrders = orderDsCount;
            logoutHD.wm.enoughDisAmount = enoughDisAmount;
            logoutHD.wm.enoughDsOrders = enoughDisCount;
            logoutHD.wm.categoryDisAmount = categoryDisAmount;
            logoutHD.wm.cateDsOrders = cateDisCount;
            logoutHD.wm.memberDisAmount = memberDisAmount;
            logoutHD.wm.memDsOrders = memDisCount;
            logoutHD.wm.singleDisAmount = singleDisAmount;
            logoutHD.wm.singleDsOrders = singleDisCount;
            logoutHD.wm.halfDisAmount = halfDisAmount;
            logoutHD.wm.halfDsOrders = halfDisCount;
            logoutHD.wm.specialDisAmount = specialDisAmount;
            logoutHD.wm.speDsOrders = speDisCount;
            logoutHD.wm.directAmount = directAmount;
            logoutHD.wm.directOrders = directOrderCount;
            logoutHD.wm.refundAmount = refundAmount;
            logoutHD.wm.refundOrders = refundCount;
        } else {
            logoutHD.tang.salesAmount = saleAmount;
            logoutHD.tang.yetCheckOut = orderCount.intValue();
            logoutHD.tang.settlementAmount = factAmount;
            logoutHD.tang.peopleNum = peopleCount.intValue();
            logoutHD.tang.discountAmount = discountAmount;
            logoutHD.tang.dsOrders = orderDsCount;
            logoutHD.tang.enoughDisAmount = enoughDisAmount;
            logoutHD.tang.enoughDsOrders = enoughDisCount;
            logoutHD.tang.categoryDisAmount = categoryDisAmount;
            logoutHD.tang.cateDsOrders = cateDisCount;
            logoutHD.tang.memberDisAmount = memberDisAmount;
            logoutHD.tang.memDsOrders = memDisCount;
            logoutHD.tang.singleDisAmount = singleDisAmount;
            logoutHD.tang.singleDsOrders = singleDisCount;
            logoutHD.tang.halfDisAmount = halfDisAmount;
            logoutHD.tang.halfDsOrders = halfDisCount;
            logoutHD.tang.specialDisAmount = specialDisAmount;
            logoutHD.tang.speDsOrders = speDisCount;
            logoutHD.tang.directAmount = directAmount;
            logoutHD.tang.directOrders = directOrderCount;
            logoutHD.tang.refundAmount = refundAmount;
            logoutHD.tang.refundOrders = refundCount;
        }
    }

    /**
     * 获取未结账订单的信息
     */
    private static void setHandoverOrderNotCheckOut(Context context, HandoverData logoutHD, int orderType) {
        // Records the unpaid side of a bucket: the SUM of amount and the count of orders with
        // is_payoff 0 and order_status ORDER_ORDERING in the window, with the same order_type test
        // as the other setters. Stored as noCheckOutAm and noCheckOut, zero when re_orders is
        // missing.
        if (logoutHD == null) {
            return;
        }
        boolean isSum = orderType == -1;
        boolean isWM = orderType == 1;
        if (isSum) {
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWM) {
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal saleAmount = BigDecimal.ZERO,
                orderDsCount = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders")) {
            String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_orders.[amount]) as saleAm ",
                    "count(re_orders.[shop_order_id]) as orderNotCheckOut "),
                    "re_orders", DBSqlStringUtil.getStrArr("is_payoff", "order_status",
                            "location_id"), " AND ");
            sql += " AND re_orders.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isSum ? "" : " AND re_orders.[order_type] " + (isWM ? "==" : "!=")
                    + "1");
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr("0", StringUtil.getValue(OrderStatus.ORDER_ORDERING.getValue()),
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                saleAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("saleAm")));
                orderDsCount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("orderNotCheckOut")));
            }
            cursor.close();
        }
        if (isSum) {
            logoutHD.sum.noCheckOutAm = saleAmount;
            logoutHD.sum.noCheckOut = orderDsCount.intValue();
        } else if (isWM) {
            logoutHD.wm.noCheckOutAm = saleAmount;
            logoutHD.wm.noCheckOut = orderDsCount.intValue();
        } else {
            logoutHD.tang.noCheckOutAm = saleAmount;
            logoutHD.tang.noCheckOut = orderDsCount.intValue();
        }
    }

    /**
     * 赠送金额
     */
    private static void setHandoverOrderDetailFreeDsAm(Context context, HandoverData logoutHD, int orderType) {
        // Sums re_detail.amount of lines joined to their orders on shop_order_id, with line status
        // DETAIL_STEELE and pretype 1, skipping mnty 3 and 4. Both the line and its order must
        // have update_time inside the window, and the order_type test applies to the order. The
        // total goes to detailFreeAmount, zero when either table is missing.
        if (logoutHD == null) {
            return;
        }
        boolean isSum = orderType == -1;
        boolean isWM = orderType == 1;
        if (isSum) {
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWM) {
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal saleAmount = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_detail")) {
            // The comma join plus the shop_order_id equality keeps only lines that have a matching
            // order row; the bound where-columns all belong to re_detail.
            String sql = DBSqlStringUtil.dbQueryPartSQL(
                    DBSqlStringUtil.getStrArr("sum(re_detail.[amount]) as freeAm  "), "re_orders , re_detail"
                    , DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"), " AND ");
            sql += " AND re_detail.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '"
                    + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '"
                    + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isSum ? "" : " AND re_orders.[order_type] " + (isWM ? "==" :
                    "!=") + "1");
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                            "1", StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                saleAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("freeAm")));
            }
            cursor.close();
        }
        if (isSum) {
            logoutHD.sum.detailFreeAmount = saleAmount;
        } else if (isWM) {
            logoutHD.wm.detailFreeAmount = saleAmount;
        } else {
            logoutHD.tang.detailFreeAmount = saleAmount;
        }
    }

    /**
     * 设置交班的信息
     */
    private static void setHandoverOrderDetailPriceDsAm(Context context, HandoverData logoutHD, int orderType) {
        // Same join and filters as the free-amount query but with pretype 0, summing price_ds_am
        // and order_ds_am of the lines into detailPriceDisAmount and detailOrderDisAmount.
        if (logoutHD == null) {
            return;
        }
        boolean isSum = orderType == -1;
        boolean isWM = orderType == 1;
        if (isSum) {
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWM) {
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal priceDisAmount = BigDecimal.ZERO,
                orderDisAmount = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_detail")) {
            String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_detail.[price_ds_am]) as priceDisAm  ",
                    "sum(re_detail.[order_ds_am]) as orderDisAm "), "re_orders , re_detail"
                    , DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"), " AND ");
            sql += " AND re_detail.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '"
                    + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '"
                    + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isSum ? "" : " AND re_orders.[order_type] " + (isWM ? "==" :
                    "!=") + "1");
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()), "0",
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                priceDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("priceDisAm")));
                orderDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("orderDisAm")));
            }
            cursor.close();
        }
        if (isSum) {
            logoutHD.sum.detailPriceDisAmount = priceDisAmount;
            logoutHD.sum.detailOrderDisAmount = orderDisAmount;
        } else if (isWM) {
            logoutHD.wm.detailPriceDisAmount = priceDisAmount;
            logoutHD.wm.detailOrderDisAmount = orderDisAmount;
        } else {
            logoutHD.tang.detailPriceDisAmount = priceDisAmount;
            logoutHD.tang.detailOrderDisAmount = orderDisAmount;
        }
    }

    /**
     * Sums single_ds_am of pretype-0, DETAIL_STEELE lines joined to their orders, with the same
     * mnty, window and order_type tests, into detailSingleDisAmount; zero when either table is
     * missing.
     */
    private static void setHandoverOrderDetailSingleDsAm(Context context, HandoverData logoutHD, int orderType) {
        if (logoutHD == null) {
            return;
        }
        boolean isSum = orderType == -1;
        boolean isWM = orderType == 1;
        if (isSum) {
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWM) {
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal singleDisAmount = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_detail")) {
            String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_detail.[single_ds_am]) as singleDisAm  ",
                    "count(re_detail.[id]) as refundNum "), "re_detail, re_orders"
                    , DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"), " AND ");
            sql += " AND re_detail.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '"
                    + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '"
                    + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isSum ? "" : " AND re_orders.[order_type] " + (isWM ? "==" : "!=")
                    + "1");
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()), "0",
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                singleDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("singleDisAm")));
            }
            cursor.close();
        }
        if (isSum) {
            logoutHD.sum.detailSingleDisAmount = singleDisAmount;
        } else if (isWM) {
            logoutHD.wm.detailSingleDisAmount = singleDisAmount;
        } else {
            logoutHD.tang.detailSingleDisAmount = singleDisAmount;
        }
    }

    /**
     * Sums ds_amount of pretype-0, DETAIL_STEELE lines whose discount_type is 2, 3, 4 or 5, joined
     * to their orders with the usual mnty, window and order_type tests, into
     * detailMemberDisAmount.
     */
    private static void setHandoverOrderDetailMemberDsAm(Context context, HandoverData logoutHD, int orderType) {
        if (logoutHD == null) {
            return;
        }
        boolean isSum = orderType == -1;
        boolean isWM = orderType == 1;
        if (isSum) {
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWM) {
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal memberDisAmount = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_detail")) {
            String sql = DBSqlStringUtil.dbQueryPartSQL(
                    DBSqlStringUtil.getStrArr("sum(re_detail.[ds_amount]) as memberDisAm  "), "re_detail, re_orders"
                    , DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]",
                            "re_detail.[location_id]"), " AND ");
            sql += " AND re_detail.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_detail.[discount_type] in (2,3,4,5) "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '"
                    + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '"
                    + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '"
                    + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isSum ? "" : " AND re_orders.[order_type] " + (isWM ? "==" : "!=")
                    + "1");
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()), "0",
                            StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                memberDisAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("memberDisAm")));
            }
            cursor.close();
        }
        if (isSum) {
            logoutHD.sum.detailMemberDisAmount = memberDisAmount;
        } else if (isWM) {
            logoutHD.wm.detailMemberDisAmount = memberDisAmount;
        } else {
            logoutHD.tang.detailMemberDisAmount = memberDisAmount;
        }
    }

    /**
     * 设置交班的支付信息
     *
     * @param calTag 0 虚收, 1 实收
     */
    private static void setHandoverOrderPayData(Context context, HandoverData logoutHD, int orderType, int calTag) {
        // Builds the payment breakdown for one bucket and one side. The first query groups
        // payments with pay_type other than 5 and the given cal_tag by pay_name; the second groups
        // pay_type 5 payments with no cal_tag filter, so the same pay_type 5 groups are read for
        // both sides. Both join re_pay to re_orders and need the payment and its order inside the
        // window.
        if (logoutHD == null) {
            return;
        }
        boolean isSum = orderType == -1;
        boolean isWM = orderType == 1;
        if (isSum) {
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWM) {
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal totalAmount = BigDecimal.ZERO;
        List<HandoverPayOff> handoverPayOffs = new ArrayList<>();
        List<HandoverPayOff> quanPayOffs = new ArrayList<>();
        BigDecimal quanTotalYsam = BigDecimal.ZERO, quanTotalSsam = BigDecimal.ZERO,
                quanTotalBalance = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_pay")) {
            String orderTypeName = isSum ? "" : " AND re_orders.[order_type] " + (isWM ? " == " :
                    " != ") + "1";
            String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "re_pay.[pay_name] as payName",
                    "re_pay.[pay_code] as payCode",
                    "re_pay.[db_opration] as dbOpration",
                    "re_pay.[pay_type] as payType",
                    "re_pay.[cal_tag] as calTag",
                    "count(*) as total",
                    "sum(re_pay.[amount]) as amount",
                    "sum(re_pay.[change]) as change",
                    "sum(re_pay.[balance]) as balance",
                    "sum(re_pay.[quansam]) as quanSam"),
                    "re_pay,re_orders", DBSqlStringUtil.getStrArr("re_pay.[cal_tag]",
                            "re_pay.[location_id]"), " AND ");
            // GROUP BY pay_name yields one HandoverPayOff per name; SQLite fills the ungrouped
            // columns such as pay_code, pay_type and db_opration from one row of each group, so
            // payments sharing a name appear under a single code.
            sql += " AND re_pay.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_pay.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_pay.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_pay.[pay_type] != 5 "
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + orderTypeName
                    + " GROUP BY re_pay.[pay_name]";
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(calTag), StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                HandoverPayOff handoverPayOff = new HandoverPayOff();
                handoverPayOff.payCode = cursor.getString(cursor.getColumnIndex("payCode"));
                handoverPayOff.payName = cursor.getString(cursor.getColumnIndex("payName"));
                handoverPayOff.payType = cursor.getInt(cursor.getColumnIndex("payType"));
                handoverPayOff.calTag = cursor.getInt(cursor.getColumnIndex("calTag"));
                handoverPayOff.dbOpration = cursor.getString(cursor.getColumnIndex("dbOpration"));
                handoverPayOff.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
                handoverPayOff.change = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("change")));
                handoverPayOff.balance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("balance")));
                handoverPayOff.quanSam = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quanSam")));
                handoverPayOff.total = cursor.getInt(cursor.getColumnIndex("total"));
                // totalAmount adds up the amount of every group from the first query only; the
                // pay_type 5 figures are added separately below.
                totalAmount = totalAmount.add(handoverPayOff.amount);
                handoverPayOffs.add(handoverPayOff);
            }
            cursor.close();
            // 券类支付单独统计
            sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "re_pay.[pay_name] as payName",
                    "re_pay.[pay_code] as payCode",
                    "re_pay.[db_opration] as dbOpration",
                    "re_pay.[pay_type] as payType",
                    "re_pay.[cal_tag] as calTag",
                    "count(*) as total",
                    "sum(re_pay.[amount]) as amount",
                    "sum(re_pay.[change]) as change",
                    "sum(re_pay.[balance]) as balance",
                    "sum(re_pay.[quan_ysam]) as ysam",
                    "sum(re_pay.[quan_ssam]) as ssam",
                    "sum(re_pay.[quansam]) as quanSam"),
                    "re_pay,re_orders", DBSqlStringUtil.getStrArr("re_pay.[location_id]"),
                    " AND ");
            sql += " AND re_pay.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_pay.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_pay.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_pay.[pay_type] = 5 "
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + orderTypeName
                    + " GROUP BY re_pay.[pay_name]";
            cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                HandoverPayOff handoverPayOff = new HandoverPayOff();
                handoverPayOff.payCode = cursor.getString(cursor.getColumnIndex("payCode"));
                handoverPayOff.payName = cursor.getString(cursor.getColumnIndex("payName"));
                handoverPayOff.payType = cursor.getInt(cursor.getColumnIndex("payType"));
                handoverPayOff.calTag = cursor.getInt(cursor.getColumnIndex("calTag"));
                handoverPayOff.dbOpration = cursor.getString(cursor.getColumnIndex("dbOpration"));
                handoverPayOff.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
                handoverPayOff.change = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("change")));
                handoverPayOff.balance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("balance")));
                handoverPayOff.quanSam = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quanSam")));
                handoverPayOff.quanYsam = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("ysam")));
                handoverPayOff.quanSsam = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("ssam")));
                handoverPayOff.total = cursor.getInt(cursor.getColumnIndex("total"));
                // For each pay_type 5 group: quanTotalYsam takes quanYsam, or quanSam when
                // quanYsam is zero; quanTotalSsam takes the smaller of amount and quanSsam;
                // balances are summed.
                quanTotalYsam = (handoverPayOff.quanYsam.compareTo(BigDecimal.ZERO) == 0 ?
                        quanTotalYsam.add(handoverPayOff.quanSam) : quanTotalYsam.add(handoverPayOff.quanYsam));
                if (handoverPayOff.amount.compareTo(handoverPayOff.quanSsam) < 0) {
                    quanTotalSsam = quanTotalSsam.add(handoverPayOff.amount);
                } else {
                    quanTotalSsam = quanTotalSsam.add(handoverPayOff.quanSsam);
                }
                quanTotalBalance = quanTotalBalance.add(handoverPayOff.balance);
                quanPayOffs.add(handoverPayOff);
            }
            cursor.close();
        }
        // The remainder ysam - ssam - balance is floored at zero. Example: one group with quanYsam
        // 0, quanSam 50, amount 30, quanSsam 40 and balance 5 gives ysam 50, ssam 30 and remainder
        // 15; the virtual side then gets totalAmount + 15 and the fact side totalAmount + 30.
        BigDecimal virtualRemainAm = quanTotalYsam.subtract(quanTotalSsam).subtract(quanTotalBalance);
        if (virtualRemainAm.compareTo(BigDecimal.ZERO) < 0) {
            virtualRemainAm = BigDecimal.ZERO;
        }
        // Whichever side is built, the pay_type 5 groups are appended after the others, so both
        // the fact and the virtual arrays list them.
        if (isSum) {
            if (calTag == 0) {
                logoutHD.sum.virtualAmount = totalAmount.add(virtualRemainAm);
                if (!EmptyUtils.isEmpty(quanPayOffs)) {
                    handoverPayOffs.addAll(quanPayOffs);
                }
                logoutHD.sum.virtual = handoverPayOffs
                        .toArray(new HandoverPayOff[handoverPayOffs.size()]);
            } else {
                logoutHD.sum.factAmount = totalAmount.add(quanTotalSsam);
                if (!EmptyUtils.isEmpty(quanPayOffs)) {
                    handoverPayOffs.addAll(quanPayOffs);
                }
                logoutHD.sum.fact = handoverPayOffs
                        .toArray(new HandoverPayOff[handoverPayOffs.size()]);
            }
        } else if (isWM) {
            if (calTag == 0) {
                logoutHD.wm.virtualAmount = totalAmount.add(virtualRemainAm);
                if (!EmptyUtils.isEmpty(quanPayOffs)) {
                    handoverPayOffs.addAll(quanPayOffs);
                }
                logoutHD.wm.virtual = handoverPayOffs
                        .toArray(new HandoverPayOff[handoverPayOffs.size()]);
            } else {
                logoutHD.wm.factAmount = totalAmount.add(quanTotalSsam);
                if (!EmptyUtils.isEmpty(quanPayOffs)) {
                    handoverPayOffs.addAll(quanPayOffs);
                }
                logoutHD.wm.fact = handoverPayOffs
                        .toArray(new HandoverPayOff[handoverPayOffs.size()]);
            }
        } else {
            if (calTag == 0) {
                logoutHD.tang.virtualAmount = totalAmount.add(virtualRemainAm);
                if (!EmptyUtils.isEmpty(quanPayOffs)) {
                    handoverPayOffs.addAll(quanPayOffs);
                }
                logoutHD.tang.virtual = handoverPayOffs
                        .toArray(new HandoverPayOff[handoverPayOffs.size()]);
            } else {
                logoutHD.tang.factAmount = totalAmount.add(quanTotalSsam);
                if (!EmptyUtils.isEmpty(quanPayOffs)) {
                    handoverPayOffs.addAll(quanPayOffs);
                }
                logoutHD.tang.fact = handoverPayOffs
                        .toArray(new HandoverPayOff[handoverPayOffs.size()]);
            }
        }
    }

    /**
     * Picks member-related pay-offs out of the sum bucket. Each entry of sum.fact and then
     * sum.virtual whose trimmed dbOpration contains the code of WHY_ON_ACCOUNT, WHY_RECHARGE,
     * MEMBER_PAY or WHY_QUAN goes to wxmPayOff; one containing JK_CARD or JK_CARD_QUAN goes to
     * jkmPayOff. The substring tests are independent, so one entry can land in both. Since
     * pay_type 5 groups sit in both fact and virtual, a matching one is collected from each.
     */
    public static void setHandoverMemberPayOffs(HandoverData logoutHD) {
        if (!EmptyUtils.isEmpty(logoutHD) && !EmptyUtils.isEmpty(logoutHD.sum)) {
            List<HandoverPayOff> offWxmList = new ArrayList<>();
            List<HandoverPayOff> offJkmList = new ArrayList<>();
            if (!EmptyUtils.isEmpty(logoutHD.sum.fact)) {
                for (HandoverPayOff payOff : logoutHD.sum.fact) {
                    if (!EmptyUtils.isEmpty(payOff) && (StringUtil.getValue(payOff.dbOpration).trim()
                            .contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                            || StringUtil.getValue(payOff.dbOpration).trim().contains(
                            PayWayType.WHY_RECHARGE.getPayWayType())
                            || StringUtil.getValue(payOff.dbOpration).trim().contains(
                            PayWayType.MEMBER_PAY.getPayWayType())
                            || StringUtil.getValue(payOff.dbOpration).trim().contains(
                            PayWayType.WHY_QUAN.getPayWayType()))) {
                        offWxmList.add(payOff);
                    }
                    if (!EmptyUtils.isEmpty(payOff) && (StringUtil.getValue(payOff.dbOpration).trim()
                            .contains(PayWayType.JK_CARD.getPayWayType())
                            || StringUtil.getValue(payOff.dbOpration).trim().contains(
                            PayWayType.JK_CARD_QUAN.getPayWayType()))) {
                        offJkmList.add(payOff);
                    }
                }
            }
            if (!EmptyUtils.isEmpty(logoutHD.sum.virtual)) {
                for (HandoverPayOff payOff : logoutHD.sum.virtual) {
                    if (!EmptyUtils.isEmpty(payOff) && (StringUtil.getValue(payOff.dbOpration).trim()
                            .contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                            || StringUtil.getValue(payOff.dbOpration).trim().contains(
                            PayWayType.WHY_RECHARGE.getPayWayType())
                            || StringUtil.getValue(payOff.dbOpration).trim().contains(
                            PayWayType.MEMBER_PAY.getPayWayType())
                            || StringUtil.getValue(payOff.dbOpration).trim().contains(
                            PayWayType.WHY_QUAN.getPayWayType()))) {
                        offWxmList.add(payOff);
                    }
                    if (!EmptyUtils.isEmpty(payOff) && (StringUtil.getValue(payOff.dbOpration).trim()
                            .contains(PayWayType.JK_CARD.getPayWayType())
                            || StringUtil.getValue(payOff.dbOpration).trim().contains(
                            PayWayType.JK_CARD_QUAN.getPayWayType()))) {
                        offJkmList.add(payOff);
                    }
                }
            }
            // The lists are copied into fresh arrays that replace any earlier wxmPayOff and
            // jkmPayOff; empty lists give zero-length arrays.
            logoutHD.wxmPayOff = new HandoverPayOff[offWxmList.size()];
            for (int i = 0; i < offWxmList.size(); i++) {
                logoutHD.wxmPayOff[i] = offWxmList.get(i);
            }
            logoutHD.jkmPayOff = new HandoverPayOff[offJkmList.size()];
            for (int i = 0; i < offJkmList.size(); i++) {
                logoutHD.jkmPayOff[i] = offJkmList.get(i);
            }
        }
    }

    /**
     * 设置STCA的信息
     */
    public static void setHandoverSTCAData(Context context, HandoverData logoutHD) {
        // Replaces stca with a new object and sets disFee to sum.discountAmount +
        // sum.directAmount, so the sum bucket must already be filled; discount 12.50 and direct
        // 7.50 give 20.00. It then adds the category breakdown and the deleted-line totals, and
        // sets cookFee and giveQuanFee to zero.
        if (logoutHD == null) {
            return;
        }
        logoutHD.stca = new HandoverSTCA();
        logoutHD.stca.disFee = StringUtil.getDecimalValue(logoutHD.sum.discountAmount)
                .add(StringUtil.getDecimalValue(logoutHD.sum.directAmount));
        getHandoverSTCACate(context, logoutHD);
        getHandoverDelDetailData(context, logoutHD);
        if (logoutHD.stca != null) {
            logoutHD.stca.cookFee = BigDecimal.ZERO;
            logoutHD.stca.giveQuanFee = BigDecimal.ZERO;
        }
    }

    /**
     * 获取退菜明细的统计信息
     */
    private static void getHandoverDelDetailData(Context context, HandoverData logoutHD) {
        // Totals deletion records with status DETAIL_REFUND and pretype 0 for the shop, skipping
        // mnty 3 and 4, with update_time in the window and no order_type filter. The amount sum is
        // stored as is, while the quantity sum is stored as its absolute value, so -3 becomes 3.
        // If re_detail_del is missing the refund fields are not touched.
        if (logoutHD == null) {
            return;
        }
        BigDecimal totalFee = BigDecimal.ZERO, totalQuantity = BigDecimal.ZERO;
        int detailCount = 0;
        if (DBOperateUtil.exits(context, "re_detail_del")) {
            String[] columns = new String[3];
            columns[0] = "sum(re_detail_del.[amount]) as refundFee";
            columns[1] = "sum(re_detail_del.[quantity]) as refundQuantity";
            columns[2] = "count(re_detail_del.[id]) as refundCount";
            String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(columns), "re_detail_del"
                    , DBSqlStringUtil.getStrArr("re_detail_del.[status]", "re_detail_del.[pretype]"
                            , "re_detail_del.[location_id]"), " AND ");
            sql += " AND re_detail_del.[mnty] != 3 "
                    + " AND re_detail_del.[mnty] != 4 "
                    + " AND re_detail_del.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail_del.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'";
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()),
                            "0", StringUtil.getValue(logoutHD.shopId)));
            // A single aggregate row comes back; values are only taken when stca exists, which
            // setHandoverSTCAData ensures before calling.
            while (cursor.moveToNext()) {
                if (!EmptyUtils.isEmpty(logoutHD.stca)) {
                    totalFee = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("refundFee")));
                    totalQuantity = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("refundQuantity")));
                    detailCount = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("refundCount")));
                }
            }
            cursor.close();
            if (!EmptyUtils.isEmpty(logoutHD) && !EmptyUtils.isEmpty(logoutHD.stca)) {
                logoutHD.stca.refundFee = totalFee;
                logoutHD.stca.refundQuantity = totalQuantity.abs();
                logoutHD.stca.refundCount = detailCount;
            }
        }
    }

    /**
     * Builds one STCACate per DlStca category with DETAIL_STEELE, pretype-0 lines in the window,
     * excluding mnty 3 and 4, joined on scsn and grouped by SCSN. For each category
     * getHandoverSTCADetails runs another query while this cursor stays open. stca is created if
     * still null, and stcaCates is set on every path past the null check, to a zero-length array
     * when there is no data or a table is missing.
     */
    private static void getHandoverSTCACate(Context context, HandoverData logoutHD) {
        if (logoutHD == null) {
            return;
        }
        List<STCACate> stcaCates = new ArrayList<>();
        if (DBOperateUtil.exits(context, "DlStca") && DBOperateUtil.exits(context, "re_detail")) {
            String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_detail.[amount]) as amount",
                    "DlStca.[SCNA] as name",
                    "DlStca.[SCSN] as scsn"),
                    "DlStca , re_detail", DBSqlStringUtil.getStrArr("re_detail.[status]",
                            "re_detail.[pretype]", "re_detail.[location_id]"), " AND ");
            sql += " AND re_detail.[scsn] == DlStca.[SCSN] "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " GROUP BY DlStca.[SCSN] ";
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil
                    .getValue(DetailStatus.DETAIL_STEELE.getValue()), "0", StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                STCACate stcaCate = new STCACate();
                stcaCate.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
                stcaCate.name = StringUtil.getValue(cursor.getString(cursor.getColumnIndex("name")));
                stcaCate.scsn = StringUtil.getValue(cursor.getString(cursor.getColumnIndex("scsn")));
                stcaCate.stcaDetail = getHandoverSTCADetails(context, logoutHD, stcaCate);
                stcaCates.add(stcaCate);
            }
            cursor.close();
        }
        if (logoutHD.stca == null) {
            logoutHD.stca = new HandoverSTCA();
        }
        STCACate[] stcaCatesArray = new STCACate[stcaCates.size()];
        for (int i = 0; i < stcaCates.size(); i++) {
            if (!EmptyUtils.isEmpty(stcaCates.get(i))) {
                stcaCatesArray[i] = stcaCates.get(i);
            }
        }
        logoutHD.stca.stcaCates = stcaCatesArray;
    }

    /**
     * 获取分类下的菜品数据
     */

    private static STCADetail[] getHandoverSTCADetails(Context context, HandoverData logoutHD, STCACate cate) {
        // Returns per-dish totals for one category: re_detail lines with that scsn, DETAIL_STEELE
        // status and pretype 0, mnty not 3 or 4, in the window, grouped by menu_id, with menu_name
        // taken from one row of each group. A null category gives an empty array, and so does a
        // missing DlStca or re_detail table, though only re_detail is read.
        if (cate == null) {
            return new STCADetail[0];
        }
        List<STCADetail> stcaDetails = new ArrayList<>();
        if (DBOperateUtil.exits(context, "DlStca") && DBOperateUtil.exits(context, "re_detail")) {
            String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                    "sum(re_detail.[amount]) as amount",
                    "sum(re_detail.[quantity]) as quantity",
                    "re_detail.[menu_name] as name"),
                    "re_detail", DBSqlStringUtil.getStrArr(
                            "re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"), " AND ");
            // The category's scsn is placed in the SQL as a quoted literal rather than bound, so
            // the argument array keeps only the three where-column values.
            sql += " AND re_detail.[scsn] = '" + StringUtil.getValue(cate.scsn) + "'"
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " GROUP BY re_detail.[menu_id] ";
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil
                    .getValue(DetailStatus.DETAIL_STEELE.getValue()), "0", StringUtil.getValue(logoutHD.shopId)));
            while (cursor.moveToNext()) {
                STCADetail stcaDetail = new STCADetail();
                stcaDetail.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
                stcaDetail.quantity = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")), 3);
                stcaDetail.name = StringUtil.getValue(cursor.getString(cursor.getColumnIndex("name")));
                stcaDetails.add(stcaDetail);
            }
            cursor.close();
        }
        STCADetail[] stcaDetailArray = new STCADetail[stcaDetails.size()];
        for (int i = 0; i < stcaDetails.size(); i++) {
            if (!EmptyUtils.isEmpty(stcaDetails.get(i))) {
                stcaDetailArray[i] = stcaDetails.get(i);
            }
        }
        return stcaDetailArray;
    }


    // 外卖订单方法

    public static ReTOOrder getCurrentReTOOrderByNo(Context context, String sid, String orderSn) {
        // Reads one row of re_take_out_orders by shop_order_id and location_id, mapped with
        // getReTOOrder. Unlike the re_orders lookups there is no order_status exclusion. Last row
        // wins; null if none matches or the table is missing.
        if (!DBOperateUtil.exits(context, "re_take_out_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_take_out_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                , " AND ");
        ReTOOrder reOrder = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(orderSn, sid));
        while (cursor.moveToNext()) {
            reOrder = ReOrderDBAssistUtil.getReTOOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }

    /**
     * Same lookup on rep_re_take_out_orders.
     */
    public static ReTOOrder getCurrentHandoverReTOOrderByNo(Context context, String sid, String orderSn) {
        if (!DBOperateUtil.exits(context, "rep_re_take_out_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "rep_re_take_out_orders", DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                , " AND ");
        ReTOOrder reOrder = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(orderSn, sid));
        while (cursor.moveToNext()) {
            reOrder = ReOrderDBAssistUtil.getReTOOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }

    /**
     * Returns the most recently updated ORDER_STEELE order for the table's SID and tablesId,
     * leaving out the order whose shop_order_id is table.orderId. ORDER BY update_time DESC LIMIT
     * 1 makes the cursor yield at most one row. table must not be null. Example: settled orders A
     * and B with B updated later give B, or A when table.orderId is B.
     */
    public static ReOrder getTableLastSettleOrder(Context context, DlTable table) {
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "*"), "re_orders", DBSqlStringUtil.getStrArr("location_id",
                "order_status", "table_id"), " AND ");
        // The exclusion is a placeholder after the generated clause, so table.orderId binds
        // fourth, after SID, the status and tablesId.
        sql = sql + " AND shop_order_id != ?";
        sql += " ORDER BY update_time DESC LIMIT 1";
        ReOrder order = null;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(table.SID),
                        StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                        StringUtil.getValue(table.tablesId),
                        StringUtil.getValue(table.orderId)));
        while (cursor.moveToNext()) {
            order = ReOrderDBAssistUtil.getReOrder(cursor);
        }
        cursor.close();
        return order;
    }




}
