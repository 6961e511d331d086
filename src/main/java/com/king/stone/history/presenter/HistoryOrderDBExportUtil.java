/*
 * Turns one settled history order and its related rows from the rep_ tables into JSON for upload.
 * getHistoryReOrderData reads the order row and uses the private detail query to build "order" and
 * "details". The discount, pay and log methods each return a JSONArray for the same restaurant id
 * and order number. Each row is converted by helpers from the ordering and settle modules. A row
 * that fails to convert is logged and skipped, and a missing table gives an empty array or object.
 */
package com.king.stone.history.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.ReOrderDBAssistUtil;
import com.king.stone.settle.presenter.SettleDBAssistUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导出所有主从表数据库辅助类
 */

public class HistoryOrderDBExportUtil {

    /**
     * 获取历史订单数据
     *
     * @param context
     * @param sid       餐厅id
     * @param orderNumber 订单号
     * @return
     */
    public static JSONObject getHistoryReOrderData(Context context, String sid, String orderNumber) throws Exception {
        JSONObject resultJsonObject = new JSONObject();
        JSONObject orderJsonObject = new JSONObject();
        JSONArray detailJsonArray = new JSONArray();
        String tbReOrder = "rep_re_orders";

        if (!DBOperateUtil.exits(context, tbReOrder)) {
            resultJsonObject.put(tbReOrder, resultJsonObject);
        }

        // Matches on settled order status, restaurant id and order number, joined with AND. The
        // values array must list them in this same order.
        String[] whereArgs = DBSqlStringUtil.getStrArr("order_status", "location_id", "shop_order_id");
        // The enum's integer value is turned into a string because rawQuery only binds string
        // arguments.
        String[] values = DBSqlStringUtil.getStrArr(StringUtil.getValue(Integer.valueOf(OrderStatus.ORDER_STEELE.getValue())), sid, orderNumber);
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), tbReOrder, whereArgs, " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, values);
        // Each matching row overwrites orderJsonObject and detailJsonArray. If several rows match,
        // the result holds the last one.
        while (cursor.moveToNext()) {
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            String shopOrderId = reOrder.shopOrderId;//订单号

            // A failure while building one order's JSON is logged and not thrown, and the values
            // from before that row stay in place.
            try {
                //组装订单表josn数据
                orderJsonObject = ReOrderDBAssistUtil.getUploadOrderDataByReOrder(reOrder);

                //组装订单菜品表josn数据
                JSONObject currentOrder = getHistoryDetailAllData(context, shopOrderId, sid);
                // If rep_re_detail is missing, the helper returns an object without "Detail", so
                // getJSONArray throws. The catch below then keeps the earlier empty array.
                detailJsonArray = currentOrder.getJSONArray("Detail");
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> " + tbReOrder + e.getMessage());
            }
        }
        cursor.close();

        // A null or blank stored shop id is replaced by a fixed default inside the order object.
        String SPShopId = SPUtil.getSPData("ShopId");
        orderJsonObject.put("shopId", (SPShopId == null || SPShopId.trim().isEmpty()) ? "50024" : SPShopId);

        String SPShopNmae = SPUtil.getSPData("ShopName");
        orderJsonObject.put("shopName", (SPShopNmae == null || SPShopNmae.trim().isEmpty()) ? "示例商店" : SPShopNmae);

        // The result has two keys: "order" for the order object and "details" for its line items.
        resultJsonObject.put("order", orderJsonObject);
        resultJsonObject.put("details", detailJsonArray);

        return resultJsonObject;
    }

    /**
     * 获取历史订单的菜品相关数据
     *
     * @param context
     * @return
     */
    private static JSONObject getHistoryDetailAllData(Context context, String shopOrderId, String sid) throws Exception {
        JSONObject resultJsonObject = new JSONObject();
        JSONArray detailJsonArray = new JSONArray();

        String tbReDetail = "rep_re_detail";

        // A missing detail table returns an object with no "Detail" key, which the caller must
        // handle.
        if (!DBOperateUtil.exits(context, tbReDetail)) {
            return resultJsonObject;
        }

        String[] whereArgs = DBSqlStringUtil.getStrArr("shop_order_id", "location_id");
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), tbReDetail, whereArgs, " AND ");
        // Only details whose status is settled, ordering or refund are exported. Rows with any
        // other status are left out.
        sql += " AND (status = " + DetailStatus.DETAIL_STEELE.getValue() + " OR  "
                + "status = " + DetailStatus.DETAIL_ORDERING.getValue() + " OR  "
                + "status = " + DetailStatus.DETAIL_REFUND.getValue() + ")";

        // Bound as shop_order_id then location_id, following the whereArgs order above.
        String[] values = DBSqlStringUtil.getStrArr(shopOrderId, sid);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, values);
        while (cursor.moveToNext()) {
            JSONObject currentDetailJsonObject = new JSONObject();
            try {
                // Each row is read into a ReDetail and converted for upload. A row that throws is
                // logged and skipped, so the array can be shorter than the number of matched rows.
                currentDetailJsonObject = ReOrderDBAssistUtil.getUploadOrderDetailByReDetail(ReOrderDBAssistUtil.getReDetail(cursor));
                detailJsonArray.put(currentDetailJsonObject);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> " + tbReDetail + e.getMessage());
            }
        }
        // The caller reads the details back under this exact key.
        resultJsonObject.put("Detail", detailJsonArray);

        cursor.close();
        return resultJsonObject;
    }

    /**
     * 获取历史订单优惠数据
     *
     * @param context
     * @param sid       餐厅id
     * @param orderNumber 订单号
     * @return
     */
    public static JSONArray getHistoryReDiscountData(Context context, String sid, String orderNumber, String regTime) {
        JSONArray jsonArray = new JSONArray();
        String tbReDcount = "rep_re_discount";

        // With no discount table the caller gets an empty array.
        if (!DBOperateUtil.exits(context, tbReDcount)) {

            return jsonArray;
        }
        String[] whereArgs = DBSqlStringUtil.getStrArr("location_id", "shop_order_id");
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), tbReDcount, whereArgs, " AND ");
        String[] values = DBSqlStringUtil.getStrArr(sid, orderNumber);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, values);
        // Each discount row is read with ReOrderDBAssistUtil and converted with
        // SettleDBAssistUtil. Rows that fail are logged and left out.
        while (cursor.moveToNext()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = SettleDBAssistUtil.getUploadDiscountDataByReDiscount(ReOrderDBAssistUtil.getReDiscount(cursor));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> " + tbReDcount + e.getMessage());
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * 获取历史订单支付数据
     *
     * @param context
     * @param sid     餐厅id
     * @param orderNumber 订单号
     * @return
     */
    public static JSONArray getHistoryRePayData(Context context, String sid, String orderNumber, String regTime) {
        JSONArray jsonArray = new JSONArray();

        String tbRePay = "rep_re_pay";

        // With no pay table the caller gets an empty array.
        if (!DBOperateUtil.exits(context, tbRePay)) {
            return jsonArray;
        }
        String[] whereArgs = DBSqlStringUtil.getStrArr("location_id", "shop_order_id");
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), tbRePay, whereArgs, " AND ");
        String[] values = DBSqlStringUtil.getStrArr(sid, orderNumber);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, values);
        while (cursor.moveToNext()) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Each pay row is read and converted by SettleDBAssistUtil. A failing row is
                // logged and skipped.
                jsonObject = SettleDBAssistUtil.getUploadPayDataByRePay(SettleDBAssistUtil.getRePay(cursor));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> " + tbRePay + e.getMessage());
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * 获取历史订单日志数据
     *
     * @param context
     * @param sid     餐厅id
     * @param orderNumber 订单号
     * @return
     */
    public static JSONArray getHistoryReLogData(Context context, String sid, String orderNumber) {
        JSONArray jsonArray = new JSONArray();

        String tbReLog = "rep_re_log";
        if (!DBOperateUtil.exits(context, tbReLog)) {
            return jsonArray;
        }

        String[] whereArgs = DBSqlStringUtil.getStrArr("location_id", "shop_order_id");
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), tbReLog, whereArgs, " AND ");
        // Log entries are ordered by id through getOrderByClause, so their order in the array
        // follows the table's id column.
        sql += DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("id"), false);
        String[] values = DBSqlStringUtil.getStrArr(sid, orderNumber);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, values);
        while (cursor.moveToNext()) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Log rows are read by LibraryDBAssistUtil and converted by ReOrderDBAssistUtil.
                jsonObject = ReOrderDBAssistUtil.getUploadLogDataByReLog(LibraryDBAssistUtil.getReLog(cursor));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> " + tbReLog + e.getMessage());
            }
        }
        cursor.close();
        return jsonArray;
    }
}
