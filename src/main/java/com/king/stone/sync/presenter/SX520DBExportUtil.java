/*
 * Exports rows of the local SQLite database as JSON for synchronisation. Each getter first checks
 * through DBOperateUtil.exits that its table exists, and returns an empty JSONArray or JSONObject
 * if not. It then runs a rawQuery on the DataBaseDao instance and turns each row into a JSON
 * object whose column values are strings. Parent rows such as orders, members, goods losses and
 * exchanges are flattened by getKeyIDString, which also returns the key used to fetch child rows
 * into a nested array. Leaf rows go through getQueryData2Json, and each method that opens a cursor
 * closes it after reading.
 */
package com.king.stone.sync.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dh.library.database.DBSqlStringUtil.dbQueryAllSQL;
import static com.dh.library.database.DBSqlStringUtil.dbQueryPartSQL;
import static com.dh.library.database.DBSqlStringUtil.getStrArr;
import static com.king.stone.sync.presenter.SX520DBOperateAssist.BALANCEPAY_CASHPAY;
import static com.king.stone.sync.presenter.SX520DBOperateAssist.CASHPAY;
import static com.king.stone.sync.presenter.SX520DBOperateAssist.ORDER_STATUS_SUCCESSED;

public class SX520DBExportUtil {

    /**
     * Returns the rows of tableName whose created_time is later than lastUpdateTime, one JSON
     * object per row keyed by column name. The appended " and created_time > ?" needs the SQL from
     * dbQueryAllSQL to already have a condition it can extend.
     */
    public static JSONArray getTableData(Context context, String tableName, String lastUpdateTime) {
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, tableName))
            return mJSONArray;
        // The single placeholder is bound to lastUpdateTime; String.valueOf on a null String gives
        // the text "null", not SQL NULL.
        String sql = dbQueryAllSQL(tableName) + " and created_time > ?";
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(sql, new String[]{String.valueOf(lastUpdateTime)});
        while (cur.moveToNext()) {
            int colums = cur.getColumnCount();
            JSONObject mJSONObject = new JSONObject();

            for (int i = 0; i < colums; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        // A NULL column reads back as null from getString and is exported as an
                        // empty string, so the key is still present. A failing put is logged and
                        // only that column is skipped.
                        if (cur.getString(i) != null) {
                            Logger.i("TAG_NAME", cur.getString(i));
                            mJSONObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            mJSONObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Logger.e("TAG_NAME", e.getMessage());
                    }
                }
            }

            mJSONArray.put(mJSONObject);
        }
        cur.close();
        return mJSONArray;
    }

    /**
     * Collects the orders of shopId with status 1, pay_status 1 and order_status
     * ORDER_STATUS_SUCCESSED that were modified after lastUpdateTime. Each order's items are
     * nested under order_item and its refunds under order_refund.
     */
    public static JSONArray getOrderData(Context context, String lastUpdateTime, String shopId) throws Exception {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_order"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_order", getStrArr("status", "order_status", "pay_status", "shop_id"), " AND ")
                + " and modified_time > ?";
        // Values bind by position: status, order_status, pay_status and shop_id in the order the
        // columns are listed, then lastUpdateTime for the appended placeholder. Reordering either
        // list would bind each value to the wrong filter.
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", ORDER_STATUS_SUCCESSED + "", "1", shopId, String.valueOf(lastUpdateTime)));
        while (cur.moveToNext()) {
            int colums = cur.getColumnCount();
            JSONObject mJSONObject = new JSONObject();
            // An exception for one order is logged and that order is left out of the result, while
            // the loop goes on to the next row.
            try {
                // Copies the row into mJSONObject and returns its order_id, or "0" when that
                // column is missing or NULL, before the children are fetched by that ID.
                String orderId = getKeyIDString(cur, colums, mJSONObject,"order_id");
                mJSONObject.put("order_item", getOrderItemData(context, orderId, lastUpdateTime));
                mJSONObject.put("order_refund", getOrderRefundData(context, orderId, lastUpdateTime));
                mJSONArray.put(mJSONObject);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> bas_order " + e.getMessage());
            }

        }
        cur.close();
        return mJSONArray;
    }

    /**
     * Returns the items of one order with status 1 and sub_order_status ORDER_STATUS_SUCCESSED; no
     * time condition is applied, so every matching item of an exported order is included.
     */
    private static JSONArray getOrderItemData(Context context, String orderId, String lastUpdateTime) {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_order_item"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_order_item", getStrArr("status", "order_id", "sub_order_status"), " AND ");
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", orderId, ORDER_STATUS_SUCCESSED + ""));
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

    /**
     * Returns the refund rows of one order with status 1, also without a time condition.
     */
    private static JSONArray getOrderRefundData(Context context, String orderId, String lastUpdateTime) {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_order_refund"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_order_refund", getStrArr("status", "order_id"), " AND ");
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", orderId));
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

    /**
     * Exports the members of shopId with status 1 whatever their age; only the nested
     * member_balance_log and point_log arrays are limited to entries after lastUpdateTime. The
     * value of the id column, matched ignoring case, keys both child queries.
     */
    public static JSONArray getMemberData(Context context, String shopId, String lastUpdateTime, String opetaleId) throws Exception {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_member"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_member", getStrArr("status", "shop_id"), " AND ");
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", shopId));
        while (cur.moveToNext()) {
            int colums = cur.getColumnCount();
            JSONObject mJSONObject = new JSONObject();
            try {
                String id = getKeyIDString(cur, colums, mJSONObject,"id");
                mJSONObject.put("member_balance_log", getMemberBalanceLogData(context, id, lastUpdateTime, opetaleId));
                mJSONObject.put("point_log", getMemberPointLogData(context, id, lastUpdateTime, shopId));

                mJSONArray.put(mJSONObject);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> bas_member " + e.getMessage());
            }
        }
        cur.close();
        return mJSONArray;
    }

    /**
     * Balance-log entries must match the member and have opetaleId in user_id, and must have been
     * created after lastUpdateTime.
     */
    private static JSONArray getMemberBalanceLogData(Context context, String memebrId, String lastUpdateTime, String opetaleId) {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_member_balance_log"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_member_balance_log", getStrArr("member_id", "user_id"), " AND ") + " AND  create_time > ?";
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr(memebrId, opetaleId, String.valueOf(lastUpdateTime)));
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

    /**
     * Wraps the computed balance string under the key balance. If bas_payment or bas_order is
     * missing, the object comes back empty with no balance key, rather than holding zero.
     */
    public static JSONObject getShopBalanceData(Context context, String shopId, String lastUpdateTime, String opetaleId) throws JSONException {
        JSONObject mJSONObject = new JSONObject();
        if (!DBOperateUtil.exits(context, "bas_payment"))
            return mJSONObject;
        if (!DBOperateUtil.exits(context, "bas_order"))
            return mJSONObject;

        mJSONObject.put("balance", getShopCurrentBalance(context, shopId, lastUpdateTime, opetaleId));
        return mJSONObject;
    }

    /**
     * Adds three increments since lastUpdateTime to the stored shop balance: cash order payments,
     * cash recharges, and the payment minus member_discount of mixed balance-plus-cash orders. For
     * example, 100.00 stored, 25.50 cash, 50.00 recharge and 10.25 mixed give 185.75 before
     * doubleFormat is applied with 2.
     */
    private static String getShopCurrentBalance(Context context, String shopId, String lastUpdateTime, String opetaleId) {
        double cBalace = getShopBalance(context, shopId);
        //订单现金到账
        cBalace += getShopBalanceByCashpayOrder(context, lastUpdateTime, shopId, opetaleId);
        //充值订单
        cBalace += getShopBalanceByRecharge(context, lastUpdateTime, opetaleId);
        //订单余额+现金到账
        cBalace += getShopBalanceByBalanceCashpayOrder(context, lastUpdateTime, shopId, opetaleId);
        return StringUtil.doubleFormat(cBalace, 2);
    }

    /**
     * Reads balance from bas_shop for shopId with status 1; if several rows match, the last one
     * read wins, and if none match the result is 0.
     */
    private static double getShopBalance(Context context, String shopId) {
        String strSQL = dbQueryPartSQL(getStrArr("balance"), "bas_shop", getStrArr("shop_id", "status"), " AND ");
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr(shopId, "1"));
        double cShopBalance = 0;
        while (cur.moveToNext()) {
            cShopBalance = cur.getDouble(cur.getColumnIndex("balance"));
        }
        cur.close();
        return cShopBalance;
    }

    /**
     * 获取一段时间内订单现金到账
     */
    private static double getShopBalanceByCashpayOrder(Context context, String lastUpdateTime, String shopId, String opetaleId) {
        String strSQL = dbQueryPartSQL(getStrArr("sum(payment)"), "bas_order", getStrArr("payment_code", "status", "user_id",
                "pay_status", "order_status", "shop_id"), " AND ") + " and pay_time > ?";
        // Binds in order to payment_code, status, user_id, pay_status, order_status and shop_id,
        // then pay_time. The sum query yields a single row, so the loop reads it once, and the
        // initial 0 stays only if no row comes back.
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr(CASHPAY, "1", opetaleId, "1", ORDER_STATUS_SUCCESSED + "", shopId, String.valueOf(lastUpdateTime)));
        double cOrderCashpayPayment = 0;
        while (cur.moveToNext()) {
            cOrderCashpayPayment = cur.getDouble(0);
        }
        cur.close();
        return cOrderCashpayPayment;
    }

    /**
     * Sums the amount of bas_payment rows paid with CASHPAY by opetaleId whose pay_status and
     * payment_type both equal "2" and whose end_time is after lastUpdateTime. Unlike the order
     * sums, this query has no shop filter.
     */
    private static double getShopBalanceByRecharge(Context context, String lastUpdateTime, String opetaleId) {
        String strSQL = dbQueryPartSQL(getStrArr("sum(amount)"), "bas_payment", getStrArr("payment_code", "user_id", "pay_status", "payment_type"), " AND ") +
                " AND  end_time > ?";
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr(CASHPAY, opetaleId, "2", "2", String.valueOf(lastUpdateTime)));
        double cRechargeCashpayAmount = 0;
        while (cur.moveToNext()) {
            cRechargeCashpayAmount = cur.getDouble(0);
        }
        cur.close();
        return cRechargeCashpayAmount;
    }

    /**
     * 获取一段时间内混合支付订单现金到账
     */
    private static double getShopBalanceByBalanceCashpayOrder(Context context, String lastUpdateTime, String shopId, String opetaleId) {
        String strSQL = dbQueryPartSQL(getStrArr("sum(payment - member_discount)"), "bas_order", getStrArr("payment_code", "status", "user_id",
                "pay_status", "order_status", "shop_id"), " AND ") + " AND pay_time > ?";
        // Uses the same filters as the cash-order sum, but for BALANCEPAY_CASHPAY orders, and each
        // order contributes payment minus member_discount.
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr(BALANCEPAY_CASHPAY, "1", opetaleId, "1", ORDER_STATUS_SUCCESSED + "", shopId, String.valueOf(lastUpdateTime)));
        double cOrderBalanceCashpayPayment = 0;
        while (cur.moveToNext()) {
            cOrderBalanceCashpayPayment = cur.getDouble(0);
        }
        cur.close();
        return cOrderBalanceCashpayPayment;
    }


    /**
     * Returns the point-log rows of one member in shopId that were created after lastUpdateTime.
     */
    private static JSONArray getMemberPointLogData(Context context, String memebrId, String lastUpdateTime, String shopId) {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_point_log"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_point_log", getStrArr("member_id", "shop_id"), " AND ") + " AND  create_time > ?";
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr(memebrId, shopId, String.valueOf(lastUpdateTime)));
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

    /**
     * Appends one JSON object per remaining cursor row to mJSONArray, mapping column names to
     * string values and NULL to an empty string. A failing column is logged and skipped, and the
     * row is still appended. The cursor is not closed here; closing it is left to the caller.
     */
    private static void getQueryData2Json(JSONArray mJSONArray, Cursor cur) {
        while (cur.moveToNext()) {
            int colums = cur.getColumnCount();
            JSONObject mJSONObject = new JSONObject();
            for (int i = 0; i < colums; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        if (cur.getString(i) != null) {
                            mJSONObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            mJSONObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
            }
            mJSONArray.put(mJSONObject);
        }
    }

    /**
     * Copies every named column of the current row into mJSONObject, with NULL values as "", and
     * returns the value of the column whose name equals colName ignoring case, or "0" if it is
     * absent or NULL. For a row id="12", name=NULL and colName "ID", the object becomes
     * {"id":"12","name":""} and "12" is returned. A JSONException propagates, so the caller drops
     * that row.
     */
    private static String getKeyIDString(Cursor cur, int colums, JSONObject mJSONObject,String colName) throws JSONException {
        String id="0";
        for (int i = 0; i < colums; i++) {
            if (cur.getColumnName(i) != null) {
                if (cur.getString(i) != null) {
                    if (cur.getColumnName(i).equalsIgnoreCase(colName)) {
                        id = cur.getString(i);
                    }
                    mJSONObject.put(cur.getColumnName(i), cur.getString(i));
                } else {
                    mJSONObject.put(cur.getColumnName(i), "");
                }
            }
        }
        return id;
    }

    /**
     * Exports the goods-loss records of shopId with status 1, entered by opetaleId and created
     * after lastUpdateTime. Each record's items are nested under goods_loss_item, keyed by the
     * record's id.
     */
    public static JSONArray getGoodsLossData(Context context, String shopId, String lastUpdateTime, String opetaleId) throws Exception {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_goods_loss"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_goods_loss", getStrArr("status", "shop_id", "user_id"), " AND ") +
                " AND  create_time > ?";
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", shopId, opetaleId, String.valueOf(lastUpdateTime)));
        while (cur.moveToNext()) {
            int colums = cur.getColumnCount();
            JSONObject mJSONObject = new JSONObject();
            try {
                String id = getKeyIDString(cur, colums, mJSONObject,"id");
                mJSONObject.put("goods_loss_item", getGoodsLossItemData(context, id));
                mJSONArray.put(mJSONObject);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> bas_good_loss " + e.getMessage());
            }
        }
        cur.close();
        return mJSONArray;
    }

    /**
     * Returns the items of one goods-loss record with status 1; there is no time filter, so all
     * items of an exported record come along.
     */
    private static JSONArray getGoodsLossItemData(Context context, String goodslossId) {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_goods_loss_item"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_goods_loss_item", getStrArr("goods_loss_id", "status"), " AND ");
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr(goodslossId, "1"));
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

    /**
     * Gives a flat export of the stock-log rows for shopId and opetaleId created after
     * lastUpdateTime, with no nested data.
     */
    public static JSONArray getShopStockLogData(Context context, String shopId, String lastUpdateTime, String opetaleId) throws Exception {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_shop_stock_log"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_shop_stock_log", getStrArr("shop_id", "user_id"), " AND ") +
                " and create_time > ?";
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr(shopId, opetaleId, String.valueOf(lastUpdateTime)));
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

    /**
     * Exports the whole bas_login_log table; no filter columns are passed, so the null argument
     * array leaves nothing to bind.
     */
    public static JSONArray getLoginLogData(Context context) throws Exception {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_login_log"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_login_log");
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, null);
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

    /**
     * Exports the exchanges of shopId with status 1 and sso_user_id equal to manageId, with no
     * time filter on the exchanges themselves. lastUpdateTime only limits the nested
     * exchange_stock_log rows.
     */
    public static JSONArray getExchangeData(Context context, String lastUpdateTime, String shopId, String manageId) throws Exception {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_exchange"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_exchange", getStrArr("status", "shop_id", "sso_user_id"), " AND ");
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", shopId, manageId));
        while (cur.moveToNext()) {
            int colums = cur.getColumnCount();
            JSONObject mJSONObject = new JSONObject();
            try {
                String id = getKeyIDString(cur, colums, mJSONObject,"id");
                mJSONObject.put("exchange_stock_log", getExchangeStockLogData(context, lastUpdateTime, id, manageId, shopId));
                mJSONArray.put(mJSONObject);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> bas_exchange " + e.getMessage());
            }
        }
        cur.close();
        return mJSONArray;
    }

    /**
     * Exchange logs need status 1, order_status 1, shopId, opetaleId as user_id and manageId as
     * sso_user_id, plus a create_time after lastUpdateTime. Each log's items are nested under
     * exchange_log_item.
     */
    public static JSONArray getExchangeLogData(Context context, String lastUpdateTime, String shopId, String opetaleId, String manageId) throws Exception {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_exchange_log"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_exchange_log", getStrArr("status", "shop_id", "user_id", "sso_user_id", "order_status"), " AND ") +
                " AND  create_time > ?";
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", shopId, opetaleId, manageId, "1", String.valueOf(lastUpdateTime)));
        while (cur.moveToNext()) {
            int colums = cur.getColumnCount();
            JSONObject mJSONObject = new JSONObject();
            try {
                String id = getKeyIDString(cur, colums, mJSONObject,"id");
                mJSONObject.put("exchange_log_item", getExchangeLogItemData(context, lastUpdateTime, id, manageId));
                mJSONArray.put(mJSONObject);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> bas_exchange_log " + e.getMessage());
            }
        }
        cur.close();
        return mJSONArray;
    }

    /**
     * Returns the items whose log_id matches the exchange log and whose status and order_status
     * are 1, for manageId; no time condition applies.
     */
    private static JSONArray getExchangeLogItemData(Context context, String lastUpdateTime, String exchangelogId, String manageId) {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_exchange_log_item"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_exchange_log_item", getStrArr("status", "log_id", "sso_user_id", "order_status"), " AND ");
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", exchangelogId, manageId, "1"));
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

    /**
     * Returns the stock logs of one exchange for manageId and shopId that were created after
     * lastUpdateTime.
     */
    private static JSONArray getExchangeStockLogData(Context context, String lastUpdateTime, String exchangeId, String manageId, String shopId) {
        String strSQL;
        JSONArray mJSONArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "bas_exchange_stock_log"))
            return mJSONArray;
        strSQL = dbQueryPartSQL(getStrArr("*"), "bas_exchange_stock_log", getStrArr("status", "exchange_id", "sso_user_id", "shop_id"), " AND ") +
                " and create_time > ?";
        Cursor cur = DataBaseDao.getInstance(context).rawQuery(strSQL, getStrArr("1", exchangeId, manageId, shopId, String.valueOf(lastUpdateTime)));
        getQueryData2Json(mJSONArray, cur);
        cur.close();
        return mJSONArray;
    }

}
