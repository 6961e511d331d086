/*
 * Builds JSON payloads and upload objects for restaurant orders from the local database, and turns
 * received upload details back into local detail records. Each query helper first checks that its
 * table exists with DBOperateUtil.exits, builds a parameterised SELECT * through DBSqlStringUtil,
 * runs it with DataBaseDao's rawQuery, converts each row and closes the cursor. The public entry
 * points getReOrderData, getRdOrderAddData, getUploadOrderData and getTableOrderData nest these
 * helpers into one payload. The STOrders and STODetail builders copy ReOrder, ReDetail,
 * ReDetailDel and RePay fields one by one and pass order ids through
 * LibraryPImpl.getUploadShopOrderId, while the reverse converters put the SP-stored ShopId in
 * front of the received id. Inside the row loops a failing row is logged and skipped, so one bad
 * row does not stop the rest of an export.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBExportUtil;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STODetail;
import com.dh.library.entity.order.STOPayWay;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and no method keeps state between calls; the only shared inputs are the
 * ShopId and ShopName values read from SPUtil.
 */
public class OrderingDBExportUtil {
    private static final String IS_NOT_SYNC = "0";

    /**
     * 获取订单 数据
     */
    public static JSONObject getReOrderData(Context mContext, String sid, String orderStatus, String singleShopOrderId) throws Exception {
        // Returns an object with the keys order, details and reDetailDel for local orders in
        // re_orders that match status, location id and shop order id. The order part comes from
        // ReOrderDBAssistUtil, and the two arrays come from getDetailAllData and
        // getDetailCancelAllData for the same shop order id and location.
        JSONObject reOrderJsonObj = new JSONObject();
        JSONObject orderJsonObj = new JSONObject();
        JSONArray detailArr = new JSONArray();
        JSONArray detailCancelArr = new JSONArray();

        /** 获取 re_orders 表数据 */
        if (!DBOperateUtil.exits(mContext, "re_orders")) {
            // A missing re_orders table gives an object with no keys at all, so callers that read
            // "order" directly get a JSONException and should use has/opt.
            return reOrderJsonObj;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;

        {
            // Placeholders are bound in the order of whereArr, so the parameter array below must
            // list status, sid and shop order id in that order.
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("order_status", "location_id", "shop_order_id");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "re_orders", whereArr, " AND ");
            // Only orderStatus goes through StringUtil.getValue; sid and singleShopOrderId are
            // bound exactly as passed.
            arr = DBSqlStringUtil.getStrArr(StringUtil.getValue(orderStatus), sid, singleShopOrderId);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            // Each row replaces orderJsonObj, detailArr and detailCancelArr, so when several rows
            // match, the payload holds the last one. With no rows, the empty defaults remain and
            // only the shop fields are added.
            while (cursor.moveToNext()) {
                ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
                String shopOrderId = reOrder.shopOrderId;

                // When one of the three lookups fails, the values already assigned in this pass
                // are kept and the rest keep what they had before, so a payload can carry an order
                // with empty detail arrays.
                try {
                    //获取订单和详情
                    orderJsonObj = ReOrderDBAssistUtil.getUploadOrderDataByReOrder(reOrder);
                    // getDetailAllData returns an object without "Detail" when re_detail is
                    // missing, so getJSONArray throws here and the catch below logs it. The same
                    // holds for "DetailCancel" on the next line.
                    detailArr = getDetailAllData(mContext, shopOrderId, sid).getJSONArray("Detail");
                    detailCancelArr = getDetailCancelAllData(mContext, shopOrderId, sid).getJSONArray("DetailCancel");
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
                }
            }
            cursor.close();

            // Null or blank SP values fall back to a fixed id and name, so the order object always
            // carries both shopId and shopName.
            String shopId = SPUtil.getSPData("ShopId");
            if (shopId == null || shopId.trim().isEmpty()) {
                shopId = "50024";
            }
            orderJsonObj.put("shopId", shopId);
            String shopName = SPUtil.getSPData("ShopName");
            if (shopName == null || shopName.trim().isEmpty()) {
                shopName = "示例餐饮店";
            }
            orderJsonObj.put("shopName", shopName);
            // The key names order, details and reDetailDel make up the payload contract; renaming
            // them changes what the receiver sees.
            reOrderJsonObj.put("order", orderJsonObj);
            reOrderJsonObj.put("details", detailArr);
            reOrderJsonObj.put("reDetailDel", detailCancelArr);


        }
        return reOrderJsonObj;
    }


    /**
     * Collects RdOrder rows that match status, sid and id and whose b_time is after beginTime,
     * together with their batch details and extra rows. The result has four keys: RdOrder,
     * rdDetail, rdOrderMore and rdDetailMore. A missing RdOrder table returns an object without
     * these keys.
     */
    public static JSONObject getRdOrderAddData(Context mContext, String beginTime, String orderId, String sid, String orderStatus) throws Exception {
        JSONObject jsob = new JSONObject();
        JSONArray orderArr = new JSONArray();
        JSONArray orderMoreArr = new JSONArray();
        JSONArray detailAddArr = new JSONArray();
        JSONArray detailMoreAddArr = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "RdOrder")) {
            return jsob;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("order_status", "sid", "id");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "RdOrder", whereArr, " AND ");// 查询语句
            // The extra clause adds a fourth placeholder, so beginTime must stay the fourth bound
            // value after the three whereArr columns.
            sql += " and b_time > ?";
            arr = DBSqlStringUtil.getStrArr(orderStatus, sid, orderId, String.valueOf(beginTime));        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject orderObj = new JSONObject();

                try {
                    // The row's columns are written into orderObj (add_number is read from it
                    // right after), and the returned value under the sync_order_id key becomes the
                    // id used for every follow-up lookup.
                    String newOrderId = DBExportUtil.getKeyIDString(cursor, columnCount, orderObj, "sync_order_id");
                    String addNum = orderObj.getString("add_number");
                    // The exported "id" is replaced by that returned value, so the receiver sees
                    // the synced id rather than the local one.
                    orderObj.put("id", newOrderId);
                    orderArr.put(orderObj);

                    // detailAddArr and detailMoreAddArr are replaced on every row, while
                    // orderMoreArr below keeps growing. For several matching orders the batch
                    // arrays therefore describe only the last order.
                    JSONObject temp = getDetailAddAllData(mContext, newOrderId, orderStatus, sid, addNum);
                    detailAddArr = temp.getJSONArray("DetailAdd");
                    detailMoreAddArr = temp.getJSONArray("DetailMoreAdd");

                    // The extras are copied element by element because JSONArray has no bulk
                    // append; rows from every matched order end up in one flat array.
                    JSONArray rdOrderMoreArr = getRdOrderMoreData(mContext, newOrderId, sid);
                    for (int i = 0; i < rdOrderMoreArr.length(); i++) {
                        orderMoreArr.put(rdOrderMoreArr.get(i));
                    }
                } catch (Exception e) {
                    Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
                }
            }
            cursor.close();

            jsob.put("RdOrder", orderArr);
            jsob.put("rdDetail", detailAddArr);
            jsob.put("rdOrderMore", orderMoreArr);
            jsob.put("rdDetailMore", detailMoreAddArr);
        }
        return jsob;
    }

    /**
     * Returns {"Detail": [...]} with the re_detail rows of one order and location whose status is
     * ordering or refund, each converted to upload form by ReOrderDBAssistUtil. A missing table
     * returns an object without "Detail".
     */
    private static JSONObject getDetailAllData(Context mContext, String orderId, String sid) throws Exception {
        JSONObject jsob = new JSONObject();
        JSONArray dataArr = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "re_detail")) {
            return jsob;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            String status = String.valueOf(DetailStatus.DETAIL_ORDERING.getValue());
            String refundStatus = String.valueOf(DetailStatus.DETAIL_REFUND.getValue());

            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("shop_order_id", "location_id");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "re_detail", whereArr, " AND ");// 查询语句
            // The status values come from the DetailStatus enum, not from caller input, which is
            // why they are concatenated rather than bound. The parentheses matter: without them "…
            // AND location_id=? AND status=x OR status=y" would also match refund rows of every
            // other order.
            sql += " AND  (status = " + status + " OR  status = " + refundStatus + ")";// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderId, sid);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);




            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject detailObj = new JSONObject();

                try {
                    ReDetail reDetail = ReOrderDBAssistUtil.getReDetail(cursor);

                    detailObj = ReOrderDBAssistUtil.getUploadOrderDetailByReDetail(reDetail);

                    dataArr.put(detailObj);
                } catch (Exception e) {
                    Logger.e("TAG_NAME ===> ReDetails " + e.getMessage());
                }
            }
            // The key is written only after the loop, so the array holds all rows that converted
            // without error.
            jsob.put("Detail", dataArr);
            cursor.close();
        }
        return jsob;
    }

    /**
     * Returns {"DetailCancel": [...]} with the raw re_detail_del rows of one order and location,
     * each copied column by column. A missing table gives an object without the key.
     */
    private static JSONObject getDetailCancelAllData(Context mContext, String orderId, String sid) throws Exception {
        JSONObject jsob = new JSONObject();
        JSONArray dataArr = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "re_detail_del")) {
            return jsob;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("shop_order_id", "location_id");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "re_detail_del", whereArr, " AND ");// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderId, sid);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject detailObj = new JSONObject();
                try {
                    // The returned id is not needed here; the call matters only for filling
                    // detailObj from the current row.
                    DBExportUtil.getKeyIDString(cursor, columnCount, detailObj, "id");
                    dataArr.put(detailObj);
                } catch (Exception e) {
                    Logger.e("TAG_NAME ===> ReDetailCancel " + e.getMessage());
                }
            }
            jsob.put("DetailCancel", dataArr);
            cursor.close();
        }
        return jsob;
    }

    /**
     * For one RdOrder batch, matched on order id, sid and add_number, each RdDetailMore row goes
     * into DetailMoreAdd. Its id is then used to query the same table again through
     * getRdDetailMoreData, and that result becomes the matching DetailAdd entry. The existence
     * check is on RdDetailMore, the only table queried.
     */
    private static JSONObject getDetailAddAllData(Context mContext, String orderId, String orderStatus, String sid, String addNum) throws Exception {
        JSONObject jsob = new JSONObject();
        JSONArray dataArr = new JSONArray();
        JSONArray detailMoreArr = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "RdDetailMore")) {
            return jsob;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("order_id", "sid", "add_number");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "RdDetailMore", whereArr, " AND ");// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderId, sid, addNum);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject detailMoreObj = new JSONObject();
                JSONObject detailAddObj = new JSONObject();
                try {
                    // The id returned for the current row keys the second lookup, so both arrays
                    // stay index-aligned: entry n of DetailAdd belongs to entry n of
                    // DetailMoreAdd.
                    String newDetailId = DBExportUtil.getKeyIDString(cursor, columnCount, detailMoreObj, "id");

                    detailMoreArr.put(detailMoreObj);

                    // This runs one more query per row. When nothing matches, an empty object is
                    // still appended, which keeps the two arrays the same length.
                    JSONObject rd_detail = getRdDetailMoreData(mContext, orderId, newDetailId, sid);
                    dataArr.put(rd_detail);
                } catch (Exception e) {
                    Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
                }
            }
            jsob.put("DetailAdd", dataArr);
            jsob.put("DetailMoreAdd", detailMoreArr);
            cursor.close();
        }
        return jsob;
    }

    /**
     * Returns the RdDetail rows for an order, detail status and sid as a JSON array;
     * getQueryData2Json appends the cursor's rows to dataArr. A missing table yields an empty
     * array.
     */
    private static JSONArray getRdDetailAddData(Context mContext, String orderId, String detailStatus, String sid, String addNum) {
        JSONArray dataArr = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "RdDetail")) {
            return dataArr;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("order_id", "detail_status", "sid");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "RdDetail", whereArr, " AND ");// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderId, detailStatus, sid);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            // The cursor is handed over whole, and the array is filled in place before the cursor
            // is closed on the next line.
            DBExportUtil.getQueryData2Json(dataArr, cursor);
            cursor.close();
        }
        return dataArr;
    }

    /**
     * Returns one object built from the RdDetailMore rows that match order id, detail id and sid.
     * All matching rows are written into the same object, so columns of later rows replace the
     * same-named keys of earlier ones. No match or no table gives an empty object.
     */
    private static JSONObject getRdDetailMoreData(Context mContext, String orderId, String detailId, String sid) {
        JSONObject jsob = new JSONObject();
        if (!DBOperateUtil.exits(mContext, "RdDetailMore")) {
            return jsob;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("order_id", "id", "sid");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "RdDetailMore", whereArr, " AND ");// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderId, detailId, sid);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                try {
                    // The return value is ignored; only the copy of columns into jsob is wanted.
                    DBExportUtil.getKeyIDString(cursor, columnCount, jsob, "id");
                } catch (Exception e) {
                    Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
                }
            }
            cursor.close();
        }
        return jsob;
    }


    /**
     * Same single-object lookup as getRdDetailMoreData, run against DetailCancelMore with order
     * id, detail id and sid; several matches merge into one object, and later rows win on shared
     * keys.
     */
    private static JSONObject getRdDetailCancelMoreData(Context mContext, String orderId, String detailId, String sid) {
        JSONObject jsob = new JSONObject();
        if (!DBOperateUtil.exits(mContext, "DetailCancelMore")) {
            return jsob;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("order_id", "id", "sid");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "DetailCancelMore", whereArr, " AND ");// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderId, detailId, sid);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                try {
                    // Each row's columns are written into the shared jsob, and errors are logged
                    // per row.
                    DBExportUtil.getKeyIDString(cursor, columnCount, jsob, "id");
                } catch (Exception e) {
                    Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
                }
            }
            cursor.close();
        }
        return jsob;
    }


    /**
     * Returns the RdOrderMore rows whose id equals the given order id for this sid, as an array
     * filled by getQueryData2Json. A missing table yields an empty array.
     */
    private static JSONArray getRdOrderMoreData(Context mContext, String orderId, String sid) {
        JSONArray dataArr = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "RdOrderMore")) {
            return dataArr;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("id", "sid");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "RdOrderMore", whereArr, " AND ");// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderId, sid);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            // The rows are appended to dataArr in place, before the cursor is closed.
            DBExportUtil.getQueryData2Json(dataArr, cursor);
            cursor.close();
        }
        return dataArr;
    }


    /**
     * 获取 订单日志 数据
     */
    public static JSONArray getReLogData(Context mContext, String sid, String shopOrderId) {

        // Returns the re_log entries of one location and shop order, ordered by id, each turned
        // into a ReLog by LibraryDBAssistUtil and then into upload form by ReOrderDBAssistUtil. A
        // missing table or no rows gives an empty array, and rows that fail to convert are logged
        // and left out.
        JSONArray orderArr = new JSONArray();

        if (!DBOperateUtil.exits(mContext, "re_log")) {
            return orderArr;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("location_id", "shop_order_id");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "re_log", whereArr, " AND ");// 查询语句
            //添加需要排序的表字段名
            String[] sortFieldName = DBSqlStringUtil.getStrArr("id");
            // The ORDER BY clause is appended after the WHERE part and before binding; the bound
            // values still follow whereArr, with location id first and shop order id second.
            sql += DBSqlStringUtil.getOrderByClause(sortFieldName, false);

            arr = DBSqlStringUtil.getStrArr(sid, shopOrderId);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            while (cursor.moveToNext()) {              //循环行
                JSONObject orderObj = new JSONObject();
                try {
                    // orderObj is replaced by the converter's result, so the fresh object made on
                    // the previous line is only a default.
                    orderObj = ReOrderDBAssistUtil.getUploadLogDataByReLog(LibraryDBAssistUtil.getReLog(cursor));

                    orderArr.put(orderObj);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    Logger.e("TAG_NAME ===> RdLog " + e.getMessage());
                }
            }
            cursor.close();
        }
        return orderArr;
    }


    /**
     * Returns the raw RdPayoff rows for a sid and order id as an array. getUploadOrderData adds
     * keys to the objects returned here before putting them in its own array.
     */
    public static JSONArray getRdPayoffData(Context mContext, String orderId, String sid) {
        JSONArray payoffArr = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "RdPayoff")) {
            return payoffArr;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("sid", "order_id");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "RdPayoff", whereArr, " AND ");// 查询语句
            // The bind order sid, order id follows whereArr, which lists sid first, unlike most
            // queries in this class.
            arr = DBSqlStringUtil.getStrArr(sid, orderId);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            DBExportUtil.getQueryData2Json(payoffArr, cursor);
            cursor.close();
        }
        return payoffArr;
    }


    /**
     * 获取订单 的数据 json数据
     */
    public static JSONObject getUploadOrderData(Context mContext, String sid, String orderStatus, String singleShopOrderId) throws Exception {
        // Builds the upload envelope: shop id and name from SP, fixed ver, updateBy and token
        // strings, then the RdOrder rows matched by status, sid and order_number. The empty
        // youhuis, details, pays and logs arrays are always present. Only for the ORDER_STEELE
        // status are lookups keyed by sync_order_id and rdDetailCancel and rdPayoff added.
        JSONObject reOrderJsonObject = new JSONObject();
        reOrderJsonObject.put("shopId", SPUtil.getSPData("ShopId"));
        reOrderJsonObject.put("ver", "1.0.5.0");
        reOrderJsonObject.put("updateBy", "DemoPosApp");
        reOrderJsonObject.put("token", "DemoPosApp");
        reOrderJsonObject.put("shopName", SPUtil.getSPData("ShopName"));
        JSONObject orderJson = new JSONObject();
        JSONArray redetailArray = new JSONArray();
        JSONArray rdDetailCancelArr = new JSONArray();
        JSONArray rdPayoffArr = new JSONArray();
        /** 获取 order 表数据 */
        if (!DBOperateUtil.exits(mContext, "RdOrder")) {
            // When RdOrder is missing, the envelope goes back with only its five header keys and
            // no "order".
            return reOrderJsonObject;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;

        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("order_status", "sid", "order_number");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "RdOrder", whereArr, " AND ");// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderStatus, sid, singleShopOrderId);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                JSONObject orderObj = new JSONObject();
                try {
                    String newOrderId = DBExportUtil.getKeyIDString(cursor, columnCount, orderObj, "id");
                    // Every row writes into the same orderJson, so when several rows match, the
                    // uploaded order holds the last row's values.
                    setUploadOrderData(orderJson, orderObj);
                    getUploadOrderMoreData(mContext, newOrderId, sid);

                    // The detail lookups use the local id by default. For the ORDER_STEELE status,
                    // a non-empty sync_order_id takes over: row id "A12" with sync_order_id "S7"
                    // reads details of "S7", while an empty sync id keeps "A12".
                    String cancelOrderId = newOrderId;
                    // orderStatus is dereferenced here and again after the loop, outside the try,
                    // so a null status ends in a NullPointerException; callers must pass a value.
                    if (orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
                        String sync_order_id = StringUtil.getValue(orderObj.get("sync_order_id"));
                        if (!EmptyUtils.isEmpty(sync_order_id)) {
                            cancelOrderId = sync_order_id;
                        }
                        orderObj.put("id", sync_order_id);
                    }
                    // redetailArray is replaced on each row, so the envelope's rdDetail belongs to
                    // the last matched order.
                    redetailArray = getDetailAllData(mContext, cancelOrderId, sid).getJSONArray("Detail");

                    if (orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
                        rdDetailCancelArr = getDetailCancelAllData(mContext, cancelOrderId, sid).getJSONArray("DetailCancel");

                        // Payoffs from every matched row accumulate, and each is tagged with
                        // orderNumber equal to the requested shop order id, so the receiver can
                        // link it even though the row was found by cancelOrderId.
                        JSONArray tempArr = getRdPayoffData(mContext, cancelOrderId, sid);
                        for (int i = 0; i < tempArr.length(); i++) {
                            JSONObject temp = (JSONObject) tempArr.get(i);
                            temp.put("orderNumber", singleShopOrderId);
                            rdPayoffArr.put(temp);
                        }
                    }
                } catch (Exception e) {
                    Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
                }
            }
            cursor.close();
            // The placeholder arrays are new and empty on every call; only order and rdDetail,
            // plus the two ORDER_STEELE arrays, carry data.
            reOrderJsonObject.put("order", orderJson);
            reOrderJsonObject.put("youhuis", new JSONArray());
            reOrderJsonObject.put("details", new JSONArray());
            reOrderJsonObject.put("pays", new JSONArray());
            reOrderJsonObject.put("logs", new JSONArray());
            reOrderJsonObject.put("rdDetail", redetailArray);
            // Leaving the two arrays out for other statuses means the receiver sees their absence,
            // not an empty array.
            if (orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
                reOrderJsonObject.put("rdDetailCancel", rdDetailCancelArr);
                reOrderJsonObject.put("rdPayoff", rdPayoffArr);
            }
        }

        return reOrderJsonObject;
    }

    /**
     * Maps one RdOrder row into the upload order: addfee goes through getDecimalValue, the rest
     * through getValue, shopId comes from SP and orderId is always sent as an empty string. A null
     * row leaves the target untouched.
     */
    private static void setUploadOrderData(JSONObject jsonObject, JSONObject rd_order_order) throws Exception {
        if (rd_order_order != null) {
            jsonObject.put("orderId", "");
            jsonObject.put("addfee", StringUtil.getDecimalValue(rd_order_order.get("addfee")));
            jsonObject.put("shopId", SPUtil.getSPData("ShopId"));
            jsonObject.put("hallName", StringUtil.getValue(rd_order_order.get("hall_name")));
            jsonObject.put("peopleNum", StringUtil.getValue(rd_order_order.get("people_num")));
            jsonObject.put("isChargeback", StringUtil.getValue(rd_order_order.get("is_chargeback")));
        }
    }

    /**
     * Returns the RdOrderMore data for one order id and sid as a single object from the
     * one-argument getQueryData2Json; a missing table gives an empty object.
     */
    private static JSONObject getUploadOrderMoreData(Context mContext, String orderId, String sid) {
        JSONObject object = new JSONObject();
        if (!DBOperateUtil.exits(mContext, "RdOrderMore")) {
            return object;
        }
        String sql;
        String[] selArr;     // 查询字段
        String[] whereArr;   // 查询列
        String[] arr;        //查询参数
        Cursor cursor;
        {
            selArr = DBSqlStringUtil.getStrArr("*");// 查询字段
            whereArr = DBSqlStringUtil.getStrArr("id", "sid");// 查询列
            sql = DBSqlStringUtil.dbQueryPartSQL(selArr, "RdOrderMore", whereArr, " AND ");// 查询语句
            arr = DBSqlStringUtil.getStrArr(orderId, sid);        //查询参数
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, arr);
            // This overload builds and returns the object itself, so the empty default made above
            // is replaced whenever the table exists.
            object = DBExportUtil.getQueryData2Json(cursor);
            cursor.close();
        }
        return object;
    }


    /**
     * 获取 某桌的数据 json数据
     */
    public static JSONObject getTableOrderData(Context mContext, String sid, String tableId) throws JSONException {
        // Builds the request body for one table: orderId, status and tableId from the table row,
        // plus tableInfo with order, total, menuQuantity and refund. The method returns null, not
        // an empty object, when the table is not found, so callers must check for it.
        JSONObject reqBodyObj = new JSONObject();
        DlTable table = AreaDBQueryUtil.getDlTableByTableID(mContext, sid, tableId);
        ReOrder reOrder = null;
        if (EmptyUtils.isEmpty(table)) return null;
        reqBodyObj.put("orderId", StringUtil.getValue(table.orderId));
        reqBodyObj.put("status", StringUtil.getValue(table.status));
        reqBodyObj.put("tableId", StringUtil.getIntValue(table.tablesId));

        JSONObject tableInfoObj = new JSONObject();          //订单

        //订单商品明细
        ArrayList<ReDetail> rd = new ArrayList<>();
        //订单退菜明细
        ArrayList<ReDetailDel> rdd = new ArrayList<>();
        // A blank order id on the table means no open order: reOrder stays null and both lists
        // stay empty, so tableInfo gets an empty order, total "" and menuQuantity 0.
        if (!StringUtil.getValue(table.orderId).trim().isEmpty()) {

            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(table.orderId));
            rd = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, StringUtil.getValue(table.orderId));
            rdd = ReOrderDBQueryUtil.getCurrentReDetailDels(mContext, sid, StringUtil.getValue(table.orderId));
        }

        // reOrder can still be null while rdd is filled, when the table names an order id that
        // re_orders no longer has; the refund branch below then runs without reOrder.
        if (EmptyUtils.isEmpty(reOrder)) {
            tableInfoObj.put("order", new JSONObject());
            tableInfoObj.put("total", "");
            tableInfoObj.put("menuQuantity", 0);
        } else {
            tableInfoObj.put("total", StringUtil.getDecimalValue(reOrder.amount));
            JSONObject order = new JSONObject();
            if (EmptyUtils.isEmpty(rd)) {
                tableInfoObj.put("menuQuantity", 0);

                order.put("addVOList", new JSONArray());
            } else {
                // menuQuantity counts detail rows, not the sum of their quantities: two rows with
                // quantity 3 each give 2.
                tableInfoObj.put("menuQuantity", rd.size());
                JSONArray addArr = new JSONArray();
                // Batches run from 0 to addNum inclusive, so addNum 2 gives three entries for
                // batches 0, 1 and 2. A batch without rows still produces an entry with empty info
                // and zero money.
                for (int i = 0; i < StringUtil.getIntValue(reOrder.addNum) + 1; i++) {
                    Logger.e("添加第" + (i + 1) + "批次点单数据");
                    JSONObject addObj = getAddVOs(mContext, sid, reOrder, i);
                    addArr.put(addObj);
                }
                order.put("addVOList", addArr);
            }
            order.put("amount", StringUtil.getDecimalValue(reOrder.amount));
            order.put("describe", StringUtil.getValue(reOrder.memo));
            order.put("directDSAmount", StringUtil.getDecimalValue(reOrder.directAmount));
            order.put("discount", StringUtil.getDecimalValue(reOrder.discount));
            order.put("dsAmount", StringUtil.getDecimalValue(reOrder.dsAmount));
            order.put("isPayOff", StringUtil.getBooleanValue(reOrder.isPayoff));
            order.put("op", StringUtil.getValue(reOrder.palmId));
            order.put("orderDateTime", StringUtil.getValue(reOrder.orderTime));
            order.put("orderId", StringUtil.getValue(reOrder.shopOrderId));
            order.put("palmID", StringUtil.getValue(reOrder.palmId));
            order.put("payOff", StringUtil.getBooleanValue(reOrder.isPayoff));
            order.put("payway", StringUtil.getValue(reOrder.payWay));
            order.put("peopleNum", StringUtil.getIntValue(reOrder.peopleNum));
            order.put("tableId", StringUtil.getIntValue(reOrder.tableId));
            order.put("tableName", StringUtil.getValue(reOrder.tableName));

            // kind and orcd are always sent as empty placeholders.
            order.put("kind", new JSONObject());
            order.put("orcd", "");

            tableInfoObj.put("order", order);
        }

        // All refund rows of the order are packed into a single entry of the refund array, not one
        // entry per batch.
        if (EmptyUtils.isEmpty(rdd)) {// 无退菜数据
            tableInfoObj.put("refund", new JSONArray());
        } else {//有退菜数据
            JSONArray refunds = new JSONArray();
            JSONObject obj = getRefundAddVOs(mContext, sid, reOrder, rdd);
            refunds.put(obj);
            tableInfoObj.put("refund", refunds);
        }

        reqBodyObj.put("tableInfo", tableInfoObj);

        return reqBodyObj;
    }


    /**
     * 获取 菜品数据
     *
     * @param index 批次 0是第一批次  1是第二批次 2是第三批次等等
     */
    private static JSONObject getAddVOs(Context mContext, String sid, ReOrder reOrder, int index) throws JSONException {
        // Builds the entry for one batch: num is the row count, dateTime is the last row's
        // updateTime, money is the sum of each row's net amount floored at zero, and info holds
        // one object per row with menu and kitchen-print fields.
        JSONObject addObj = new JSONObject();
        JSONArray infoArr = new JSONArray();
        addObj.put("addNum", index);

        ArrayList<ReDetail> rd = ReOrderDBQueryUtil.getCurrentReDetailsByAddNum(mContext, sid, StringUtil.getValue(reOrder.shopOrderId), index);
        if (EmptyUtils.isEmpty(rd)) {
            addObj.put("dateTime", "");
            addObj.put("describe", "");
            addObj.put("info", infoArr);
            addObj.put("money", 0);
            addObj.put("num", 0);
        } else {
            // The last element of the query's list gives the batch time, so the list order set by
            // getCurrentReDetailsByAddNum decides which row's time is shown.
            if (!EmptyUtils.isEmpty(rd.get(rd.size() - 1))) {
                addObj.put("dateTime", StringUtil.getValue(rd.get(rd.size() - 1).updateTime));
            } else {
                addObj.put("dateTime", "");
            }
            addObj.put("describe", "");
            addObj.put("num", rd.size());

            // money starts at zero and only grows, because every row's net amount is clamped
            // first.
            BigDecimal money = BigDecimal.ZERO;
            for (int i = 0; i < rd.size(); i++) {
                ReDetail reDetail = rd.get(i);
                //计算出菜品金额
                BigDecimal detailMoney = reDetail.amount.subtract(reDetail.singleDsAm).subtract(reDetail.orderDsAm).subtract(reDetail.priceDsAm)
                        .subtract(reDetail.dsAmount); // amount - 单品折 - 整单折 - 价格折扣 - 点单金额折扣
                //如果订单详情中的实际金额 < 0  那么就是0
                if (detailMoney.compareTo(BigDecimal.ZERO) < 0) {
                    // The net amount is amount minus singleDsAm, orderDsAm, priceDsAm and
                    // dsAmount, and all five BigDecimal fields must be non-null here. Example: 30
                    // − 5 − 3 − 0 − 2 = 20; if the discounts add up to 35, the result −5 becomes
                    // 0.
                    detailMoney = BigDecimal.ZERO;
                }
                money = money.add(detailMoney);
                JSONObject infoObj = new JSONObject();

                infoObj.put("addNum", index);
                infoObj.put("amount", reDetail.amount);
                infoObj.put("cancelNum", reDetail.cancelNum);
                infoObj.put("describe", reDetail.memo);
                infoObj.put("cookMode", reDetail.cookMode);
                infoObj.put("memo", reDetail.otherMemo);
                infoObj.put("otherMemo", reDetail.otherMemo);

                infoObj.put("detailId", reDetail.id);
                infoObj.put("discount", reDetail.discount);
                infoObj.put("menuId", reDetail.menuId);
                infoObj.put("menuName", reDetail.menuName);
                infoObj.put("palmID", reDetail.palmId);
                infoObj.put("price", reDetail.price);
                infoObj.put("quantity", reDetail.quantity);
                infoObj.put("unit", reDetail.unit);
                infoObj.put("mnty", reDetail.mnty);

                //菜名
                DlMenu dlMenu = DlMenuDBQueryUtil.getDlMenuByID(mContext, StringUtil.getValue(reDetail.menuId));
                // A menu id missing from DlMenu leaves out scCode and the msid, msqt and smid
                // keys, and writes only scsn −1 and scna "".
                if (!EmptyUtils.isEmpty(dlMenu)) {
                    // With a kitchen-print code, scCode and the station name scna from DlStca are
                    // written, and scna is "" when no station row exists. Without a code, the key
                    // written is scsn −1, not scCode.
                    if (!EmptyUtils.isEmpty(dlMenu.scCode)) {  //厨打字段
                        infoObj.put("scCode", StringUtil.getValue(dlMenu.scCode));
                        DlStca dlStca = DlMenuDBQueryUtil.getCurrentSTCAByMenuSCSN(mContext, StringUtil.getValue(dlMenu.scCode));
                        if (!EmptyUtils.isEmpty(dlStca)) {
                            infoObj.put("scna", StringUtil.getValue(dlStca.scna));
                        } else {
                            infoObj.put("scna", "");
                        }
                    } else {
                        infoObj.put("scsn", -1);
                        infoObj.put("scna", "");
                    }

                    if (EmptyUtils.isEmpty(reDetail.mnty)) {// 菜品类型(1散菜 2套菜(主菜 3套菜(子菜
                        // Whatever mnty holds, msid, msqt and smid come out as −1, 0 and −1. For
                        // mnty 3 a set-content lookup by menu id runs first, and both of its
                        // outcomes write the same three values.
                        infoObj.put("msid", -1);
                        infoObj.put("msqt", 0);//必选数量
                        infoObj.put("smid", -1);
                    } else {
                        if (StringUtil.getIntValue(reDetail.mnty) == 2 || StringUtil.getIntValue(reDetail.mnty) == 3) {// 套餐
                            if (StringUtil.getIntValue(reDetail.mnty) == 2) {//主菜
                                infoObj.put("msid", -1);
                                infoObj.put("msqt", 0);//必选数量
                                infoObj.put("smid", -1);
                            } else if (StringUtil.getIntValue(reDetail.mnty) == 3) {//子菜
                                //获得套餐内容表对象
                                if (EmptyUtils.isEmpty(DlMenuDBQueryUtil.getCurrentMlstByMenuId(mContext, StringUtil.getValue(reDetail.menuId)))) {
                                    // The set-content lookup costs one query per sub-dish row.
                                    infoObj.put("msid", -1);
                                    infoObj.put("msqt", 0);//必选数量
                                    infoObj.put("smid", -1);
                                } else {
                                    infoObj.put("msid", -1);
                                    infoObj.put("msqt", 0);//必选数量
                                    infoObj.put("smid", -1);
                                }
                            }
                        } else {//散菜
                            infoObj.put("msid", -1);
                            infoObj.put("msqt", 0);
                            infoObj.put("smid", -1);
                        }
                    }
                } else {
                    // With no menu row, only the two kitchen-print keys are written for this
                    // detail.
                    infoObj.put("scsn", -1);
                    infoObj.put("scna", "");
                }
                infoArr.put(infoObj);
            }
            addObj.put("money", StringUtil.getDecimalValue(money));
            addObj.put("info", infoArr);
        }
        return addObj;
    }


    /**
     * Builds the single refund entry from deleted detail rows in the same shape as getAddVOs, with
     * addNum fixed at 1 for the entry. Here every amount goes through StringUtil.getDecimalValue
     * before subtracting, and each info object takes addNum and detailId from the deleted row
     * itself.
     */
    private static JSONObject getRefundAddVOs(Context mContext, String sid, ReOrder reOrder, ArrayList<ReDetailDel> rdd) throws JSONException {
        JSONObject addObj = new JSONObject();
        JSONArray infoArr = new JSONArray();
        addObj.put("addNum", 1);//refund
        if (EmptyUtils.isEmpty(rdd)) {
            addObj.put("dateTime", "");
            addObj.put("describe", "");
            addObj.put("info", infoArr);
            addObj.put("money", 0);
            addObj.put("num", 0);
        } else {
            // dateTime comes from the last deleted row in the list passed in.
            if (!EmptyUtils.isEmpty(rdd.get(rdd.size() - 1))) {
                addObj.put("dateTime", StringUtil.getValue(rdd.get(rdd.size() - 1).updateTime));
            } else {
                addObj.put("dateTime", "");
            }
            addObj.put("describe", "");
            addObj.put("num", rdd.size());

            BigDecimal money = BigDecimal.ZERO;
            for (int i = 0; i < rdd.size(); i++) {
                ReDetailDel reDetailDel = rdd.get(i);
                //计算出菜品金额
                BigDecimal detailMoney = StringUtil.getDecimalValue(reDetailDel.amount).subtract(StringUtil.getDecimalValue(reDetailDel.singleDsAm))
                        .subtract(StringUtil.getDecimalValue(reDetailDel.orderDsAm)).subtract(StringUtil.getDecimalValue(reDetailDel.priceDsAm))
                        .subtract(StringUtil.getDecimalValue(reDetailDel.dsAmount)); // amount - 单品折 - 整单折 - 价格折扣 - 点单金额折扣
                //如果订单详情中的实际金额 < 0  那么就是0
                if (detailMoney.compareTo(BigDecimal.ZERO) < 0) {
                    // Same clamp as for ordered dishes: a refund row whose discounts exceed its
                    // amount adds zero to money, never a negative value.
                    detailMoney = BigDecimal.ZERO;
                }
                money = money.add(detailMoney);
                JSONObject infoObj = new JSONObject();

                // The row's own batch number is kept, so info objects can differ from the
                // entry-level addNum of 1.
                infoObj.put("addNum", reDetailDel.addNum);
                infoObj.put("amount", reDetailDel.amount);
                infoObj.put("cancelNum", reDetailDel.cancelNum);
                infoObj.put("describe", reDetailDel.memo);
                infoObj.put("otherMemo", reDetailDel.otherMemo);
                infoObj.put("cookMode", reDetailDel.cookMode);
                // detailId is the id of the ordered detail this deletion belongs to, not the
                // deletion row's own key.
                infoObj.put("detailId", reDetailDel.detailId);
                infoObj.put("discount", reDetailDel.discount);

                infoObj.put("menuId", reDetailDel.menuId);
                infoObj.put("menuName", reDetailDel.menuName);
                infoObj.put("palmID", reDetailDel.palmId);
                infoObj.put("price", reDetailDel.price);
                infoObj.put("quantity", reDetailDel.quantity);
                infoObj.put("unit", reDetailDel.unit);
                infoObj.put("mnty", reDetailDel.mnty);

                //菜名
                DlMenu dlMenu = DlMenuDBQueryUtil.getDlMenuByID(mContext, StringUtil.getValue(reDetailDel.menuId));
                // The kitchen-print and set-dish keys follow the same rules as in getAddVOs,
                // including scsn −1 when the menu row or its code is missing.
                if (!EmptyUtils.isEmpty(dlMenu)) {

                    if (!EmptyUtils.isEmpty(dlMenu.scCode)) {  //厨打字段
                        infoObj.put("scCode", StringUtil.getValue(dlMenu.scCode));
                        DlStca dlStca = DlMenuDBQueryUtil.getCurrentSTCAByMenuSCSN(mContext, StringUtil.getValue(dlMenu.scCode));
                        if (!EmptyUtils.isEmpty(dlStca)) {
                            infoObj.put("scna", StringUtil.getValue(dlStca.scna));
                        } else {
                            infoObj.put("scna", "");
                        }
                    } else {
                        infoObj.put("scsn", -1);
                        infoObj.put("scna", "");
                    }

                    if (EmptyUtils.isEmpty(reDetailDel.mnty)) {// 菜品类型(1散菜 2套菜(主菜 3套菜(子菜
                        infoObj.put("msid", -1);
                        infoObj.put("msqt", 0);//必选数量
                        infoObj.put("smid", -1);
                    } else {
                        if (StringUtil.getIntValue(reDetailDel.mnty) == 2 || StringUtil.getIntValue(reDetailDel.mnty) == 3) {// 套餐
                            if (StringUtil.getIntValue(reDetailDel.mnty) == 2) {//主菜
                                infoObj.put("msid", -1);
                                infoObj.put("msqt", 0);//必选数量
                                infoObj.put("smid", -1);
                            } else if (StringUtil.getIntValue(reDetailDel.mnty) == 3) {//子菜
                                //获得套餐内容表对象
                                if (EmptyUtils.isEmpty(DlMenuDBQueryUtil.getCurrentMlstByMenuId(mContext, StringUtil.getValue(reDetailDel.menuId)))) {
                                    infoObj.put("msid", -1);
                                    infoObj.put("msqt", 0);//必选数量
                                    infoObj.put("smid", -1);
                                } else {
                                    infoObj.put("msid", -1);
                                    infoObj.put("msqt", 0);//必选数量
                                    infoObj.put("smid", -1);
                                }
                            }
                        } else {//散菜
                            infoObj.put("msid", -1);
                            infoObj.put("msqt", 0);
                            infoObj.put("smid", -1);
                        }
                    }
                } else {
                    infoObj.put("scsn", -1);
                    infoObj.put("scna", "");
                }
                infoArr.put(infoObj);
            }
            addObj.put("money", StringUtil.getDecimalValue(money));
            addObj.put("info", infoArr);
        }
        return addObj;
    }


    /**
     * Builds the upload order from a local order, its details and its pays; it returns null when
     * reOrder is empty. amount is the amount still due from getReOrderNeedPayment, and the detail
     * list is filtered by payloadType as described in getSTODetailsByReDetails.
     */
    public static STOrders getSTOrdersByOrder(int payloadType, ReOrder reOrder, ArrayList<ReDetail> rd, ArrayList<RePay> rp) {
        STOrders stOrders = null;

        if (!EmptyUtils.isEmpty(reOrder)) {
            stOrders = new STOrders();
            stOrders.addNum = reOrder.addNum;//批次
            stOrders.addFee = reOrder.addfee;//加收额
            stOrders.peopleNum = reOrder.peopleNum;// 人数
            stOrders.mealFee = reOrder.amount;//餐费
            // The boolean flag is sent as 1 or 0.
            stOrders.isPayoff = reOrder.isPayoff ? 1 : 0;//是否买单   0.否 1.是
            stOrders.dsAmount = reOrder.dsAmount;//点单金额折扣
            stOrders.describe = "";//描述
            stOrders.amount = getReOrderNeedPayment(reOrder, rd, rp);//实付金额
            stOrders.odbaObgd = reOrder.memo;//备注
            stOrders.palmId = reOrder.palmId;//帐号ID
            String payway = StringUtil.getValue(reOrder.payWay);
            // Pay-way text longer than 50 characters is cut to its first 49, so a 60-character
            // value becomes 49 characters, while 50 or fewer pass unchanged.
            stOrders.payWay = payway.length() > 50 ? payway.substring(0, 49) : payway;//支付方式
            stOrders.directDsAmount = reOrder.directAmount;
            stOrders.discount = reOrder.discount;
            stOrders.discountType = reOrder.discountType;
            stOrders.factAmount = reOrder.factAmount;
            stOrders.tableId = reOrder.tableId;
            stOrders.orderDateTime = reOrder.orderTime;
            stOrders.checkOutDateTime = reOrder.checkTime;
            stOrders.renum = reOrder.renum;
            // Order, detail and pay objects must carry the same converted shopOrderId, because the
            // receiver links them by that value.
            stOrders.shopOrderId = LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId);
            stOrders.orderId = StringUtil.getValue(reOrder.orderId);
            stOrders.hallId = reOrder.hallId;
            stOrders.cashierCode = reOrder.cashierCode;
            stOrders.cashierName = reOrder.cashierName;
            // Each non-empty pay becomes a new RePay built from it, and the new object gets the
            // converted shopOrderId. When the order's shopOrderId is blank, every pay is skipped.
            if (!EmptyUtils.isEmpty(rp)) {
                int size = rp.size();
                List<RePay> new_rp = new ArrayList<>();
                for (RePay rp_item : rp) {
                    if (!EmptyUtils.isEmpty(rp_item)) {
                        if (!StringUtil.getValue(reOrder.shopOrderId).trim().isEmpty()) {
                            RePay re_pay = new RePay(rp_item);
                            String value = StringUtil.getValue(reOrder.shopOrderId);
                            re_pay.shopOrderId = LibraryPImpl.getUploadShopOrderId(value);
                            new_rp.add(re_pay);
                        }
                    }
                }
                // The target array has rp.size() slots, so when items were skipped, toArray sets
                // the slot after the last copied pay to null and the remaining slots stay null.
                // The array length always equals the input size.
                stOrders.checkList = new_rp.toArray(new RePay[size]);//检查列表
                // The payCode rewrite runs on the new RePay objects, after copying, and skips null
                // slots.
                dealRePayUploadPayCode(stOrders.checkList);
            } else {
                stOrders.checkList = new RePay[0];
            }
            // For payloadType 1 only details of the order's current batch are sent.
            stOrders.detailList = getSTODetailsByReDetails(payloadType, reOrder.addNum, rd);//详情列表
        }

        return stOrders;
    }

    /**
     * Same as the four-argument builder, with detailDelList filled from the deleted detail rows as
     * well; the deletions do not enter the amount due.
     */
    public static STOrders getSTOrdersByOrder(int payloadType, ReOrder reOrder, ArrayList<ReDetail> rd, ArrayList<ReDetailDel> rdd, ArrayList<RePay> rp) {
        STOrders stOrders = null;

        if (!EmptyUtils.isEmpty(reOrder)) {
            stOrders = new STOrders();
            stOrders.addNum = reOrder.addNum;//批次
            stOrders.addFee = reOrder.addfee;//加收额
            stOrders.peopleNum = reOrder.peopleNum;// 人数
            stOrders.mealFee = reOrder.amount;//餐费
            stOrders.isPayoff = reOrder.isPayoff ? 1 : 0;//是否买单   0.否 1.是
            stOrders.dsAmount = reOrder.dsAmount;//点单金额折扣
            stOrders.describe = "";//描述
            stOrders.amount = getReOrderNeedPayment(reOrder, rd, rp);//实付金额
            stOrders.odbaObgd = reOrder.memo;//备注
            stOrders.palmId = reOrder.palmId;//帐号ID
            String payway = StringUtil.getValue(reOrder.payWay);
            stOrders.payWay = payway.length() > 50 ? payway.substring(0, 49) : payway;//支付方式
            stOrders.directDsAmount = reOrder.directAmount;
            stOrders.discount = reOrder.discount;
            stOrders.discountType = reOrder.discountType;
            stOrders.factAmount = reOrder.factAmount;
            stOrders.tableId = reOrder.tableId;
            stOrders.orderDateTime = reOrder.orderTime;
            stOrders.checkOutDateTime = reOrder.checkTime;
            stOrders.renum = reOrder.renum;
            stOrders.shopOrderId = LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId);
            stOrders.orderId = StringUtil.getValue(reOrder.orderId);
            stOrders.hallId = reOrder.hallId;
            stOrders.cashierCode = reOrder.cashierCode;
            stOrders.cashierName = reOrder.cashierName;
            if (!EmptyUtils.isEmpty(rp)) {
                int size = rp.size();
                List<RePay> new_rp = new ArrayList<>();
                for (RePay rp_item : rp) {
                    if (!EmptyUtils.isEmpty(rp_item)) {
                        if (!StringUtil.getValue(reOrder.shopOrderId).trim().isEmpty()) {
                            RePay re_pay = new RePay(rp_item);
                            String value = StringUtil.getValue(reOrder.shopOrderId);
                            re_pay.shopOrderId = LibraryPImpl.getUploadShopOrderId(value);
                            new_rp.add(re_pay);
                        }
                    }
                }
                // The same array sizing applies here: skipped pays leave trailing null slots.
                stOrders.checkList = new_rp.toArray(new RePay[size]);//检查列表
                dealRePayUploadPayCode(stOrders.checkList);
            } else {
                stOrders.checkList = new RePay[0];
            }
            stOrders.detailList = getSTODetailsByReDetails(payloadType, reOrder.addNum, rd);//详情列表
            // Deleted details are converted without a batch filter, unlike detailList.
            stOrders.detailDelList = getSTODetailDelsByReDetailDels(rdd);//退菜详情列表
        }

        return stOrders;
    }


    /**
     * 处理上传的支付方式支付代码，以支付方式ID作为支付代码
     */
    private static void dealRePayUploadPayCode(RePay[] RePays) {
        // Rewrites payCode in place on each non-null entry with the text of its payWayId. A null
        // or empty array is left as it is.
        if (EmptyUtils.isEmpty(RePays)) {
            return;
        }
        for (RePay justOne : RePays) {
            if (EmptyUtils.isEmpty(justOne)) {
                continue;
            }
            // Any payCode already set is overwritten, so after this step the code always equals
            // the pay-way id.
            justOne.payCode = StringUtil.getValue(justOne.payWayId);
        }
    }

    /**
     * 获取订单需支付金额（ 【原价金额】 - 【整单优惠折扣金额】 - 【详情优惠折扣金额】 - 【优惠记录折扣金额】 - 【支付方式总金额】）
     */
    private static BigDecimal getReOrderNeedPayment(ReOrder reOrder, ArrayList<ReDetail> rd, ArrayList<RePay> rp) {
        // Works out the amount still due: the order amount minus the whole-order discount
        // (directAmount), minus all discount records from ReOrderPImpl.getReOrderAllDsAmount,
        // minus the sum of all pay amounts, then rounded by the shop rule. Null lists count as
        // empty, but reOrder and its amount fields must be non-null.
        BigDecimal payCodeTotal = BigDecimal.ZERO;//【支付方式总金额】 = 现金支付记录支付金额合计  +  【支付记录】除现金支付方式外记录支付金额合计；
        BigDecimal cashPayCodeAmount = BigDecimal.ZERO;//【现金支付方式金额合计】
        if (rp == null) {
            rp = new ArrayList<>();
        }
        if (rd == null) {
            rd = new ArrayList<>();
        }
        for (RePay rePay : rp) {
            if (!EmptyUtils.isEmpty(rePay)) {
                // Every non-empty pay counts toward the total, cash included; each pay's amount
                // must be non-null.
                payCodeTotal = payCodeTotal.add(rePay.amount);
                if (rePay.ptype == 1 && !EmptyUtils.isEmpty(rePay.change)) {
                    cashPayCodeAmount = cashPayCodeAmount.add(rePay.change);
                }
            }
        }
        // 订单【优惠记录折扣金额】
        BigDecimal allPayWayDsAmount = ReOrderPImpl.getReOrderAllDsAmount(reOrder, rd);
        // 【需支付金额】 = [订单表的]【原价金额】 - [订单表的]【整单优惠折扣金额】 - 订单【优惠记录折扣金额】 - 【支付方式总金额】
        BigDecimal needPaySum = reOrder.amount.subtract(reOrder.directAmount).subtract(allPayWayDsAmount).subtract(payCodeTotal);
        // Example: amount 100, directAmount 10, discount records 5 and pays 60 give 25 before
        // rounding. Pays above the remaining amount give a negative result, and no clamp is
        // applied here.
        needPaySum = LibraryPImpl.getShopAutoAccurateAmount(needPaySum);
        return needPaySum;
    }

    /**
     * 获取 STODetail[] 上传详情对象数组   [加菜点单任务中，点单次数不等于当前批次的数据不装载到集合中]
     *
     * @param taskType 点单任务 类型  1 加菜点单任务
     * @param rd       数据库该购物车 商品详情数组 ReDetail[]
     */
    private static STODetail[] getSTODetailsByReDetails(int taskType, int addNum, ArrayList<ReDetail> rd) {
        // Converts local details into upload details field by field. Null elements are skipped,
        // and describe joins memo and otherMemo with no separator, so "A" and "B" become "AB".
        List<STODetail> tempList = new ArrayList<>();

        if (!EmptyUtils.isEmpty(rd)) {
            for (ReDetail item : rd) {
                // 加菜点单任务只装载当前批次
                if (taskType == 1) {
                    // For task type 1 only rows whose addNum equals the order's current batch go
                    // through: with addNum 2, rows of batches 0 and 1 are left out.
                    if (item.addNum != addNum) {
                        continue;
                    }
                }
                if (!EmptyUtils.isEmpty(item)) {
                    STODetail stoDetail = new STODetail();
                    stoDetail.addNum = item.addNum;//点单次数
                    stoDetail.menuName = item.menuName;//菜品名称
                    stoDetail.categoryId = StringUtil.getIntValue(item.categoryId);//分类ID
                    stoDetail.menuId = StringUtil.getIntValue(item.menuId);//菜品ID
                    stoDetail.detailId = item.id;//详情ID
                    stoDetail.describe = StringUtil.getValue(item.memo) + StringUtil.getValue(item.otherMemo);//描述
                    stoDetail.amount = item.amount;//金额
                    stoDetail.tOrderNum = item.orderNum;//附加单号
                    stoDetail.quantity = item.quantity;//数量
                    stoDetail.hurryMenuNum = item.hurryMenuNum;//催菜数量
                    stoDetail.discount = item.discount;//折扣
                    stoDetail.factAmount = item.factAmount;//实际金额
                    stoDetail.tableId = item.tableId;//桌台ID
                    stoDetail.unit = item.unit;//单位
                    stoDetail.tCancelNum = item.cancelNum;//退菜数量
                    stoDetail.categoryName = item.categoryName;//分类名称
                    // 重要：[详情对象]与[订单对象]的订单号唯一标识是shopOrderId
                    stoDetail.shopOrderId = LibraryPImpl.getUploadShopOrderId(item.shopOrderId);
                    // The shopOrderId set just above goes through the same converter as the
                    // order's id, so detail and order link up on upload.
                    stoDetail.price = item.price;//价格
                    stoDetail.cookMode = item.cookMode;//做法
                    stoDetail.mnty = item.mnty;//菜品类型
                    // For a sub-dish (mnty 3) with a non-blank parentDetailId, tcCode takes the
                    // parent menu id as an int; the check is on parentDetailId, while the value
                    // comes from parentMenuId.
                    if (item.mnty == 3  // 子菜
                            && !EmptyUtils.isEmpty(item.parentDetailId)  // 父详情传过来了
                            && !StringUtil.getValue(item.parentDetailId).trim().isEmpty()) {
                        stoDetail.tcCode = StringUtil.getIntValue(item.parentMenuId);// 套餐主菜菜品ID
                    }

                    tempList.add(stoDetail);
                }
            }
        }


        // The result is never null: no rows give a zero-length array.
        return tempList.toArray(new STODetail[tempList.size()]);
    }


    /**
     * Turns received upload details back into local ReDetail records, keeping all of them unless
     * taskType is 1, in which case only those of the given batch are kept. Details whose menu id
     * is not in DlMenu are dropped, and each kept one starts from ReOrderPImpl.getBaseReDetail
     * before the upload fields are copied over it.
     */
    public static ArrayList<ReDetail> getReDetailsBySTODetails(Context mContext, ReOrder reOrder, int taskType, int addNum, STODetail[] tOrderDetailList) {
        ArrayList<ReDetail> reDetails = new ArrayList<>();
        if (!EmptyUtils.isEmpty(tOrderDetailList)) {
            for (STODetail justOne : tOrderDetailList) {
                // 不是加菜点单任务的 直接添加；加菜点单任务只添加当前批次
                if (taskType != 1 || taskType == 1 && justOne.addNum == addNum) {
                    // Null entries are skipped here, after the batch test has already read addNum.
                    if (EmptyUtils.isEmpty(justOne)) {
                        continue;
                    }
                    // 通过传过来的菜品ID 取出详情表需要添加的菜品对象
                    DlMenu dlMenu = DlMenuDBQueryUtil.getDlMenuByID(mContext, StringUtil.getValue(StringUtil.getValue(justOne.menuId)));
                    // A menu row is required because the base record and the discount flag are
                    // built from it.
                    if (!EmptyUtils.isEmpty(dlMenu)) {
                        // 根据【dlMenu】分类ID取出分类表对象
                        DlCategory dlCategory = DlCategoryDBQueryUtil.getDlCategoryById(mContext, StringUtil.getValue(dlMenu.categoryId));
                        // isCanDis is true only when the category exists and
                        // StringUtil.isStringNumOne accepts its canDiscount value; a missing
                        // category means false.
                        boolean isCanDis = EmptyUtils.isEmpty(dlCategory) ? false : StringUtil.isStringNumOne(StringUtil.getValue(dlCategory.canDiscount)); // 是否可沾折菜

                        // 获取基本详情记录
                        ReDetail reDetail = ReOrderPImpl.getBaseReDetail(dlMenu, reOrder, justOne.quantity
                                , StringUtil.getValue(justOne.unit)
                                , StringUtil.getValue(justOne.price)
                                , StringUtil.getValue(justOne.categoryName)
                                , isCanDis);
                        // The fields below overwrite what getBaseReDetail set, so for these fields
                        // the received values win.
                        reDetail.addNum = justOne.addNum;//点单次数
                        reDetail.menuName = justOne.menuName;//菜品名称
                        reDetail.categoryId = StringUtil.getValue(justOne.categoryId);//分类ID
                        reDetail.menuId = StringUtil.getValue(justOne.menuId);//菜品ID
                        reDetail.memo = justOne.describe;//描述
                        reDetail.amount = justOne.amount;//金额
                        reDetail.orderNum = justOne.tOrderNum;//附加单号
                        reDetail.quantity = justOne.quantity;//数量
                        reDetail.hurryMenuNum = justOne.hurryMenuNum;//催菜数量
                        reDetail.discount = justOne.discount;//折扣
                        reDetail.factAmount = justOne.factAmount;//实际金额
                        reDetail.tableId = justOne.tableId;//桌台ID
                        reDetail.unit = justOne.unit;//单位
                        reDetail.cancelNum = justOne.tCancelNum;//退菜数量
                        reDetail.categoryName = justOne.categoryName;//分类名称
                        // 重要：[详情对象]与[订单对象]的订单号唯一标识是shopOrderId
                        String tcOrderCode = justOne.shopOrderId;
                        // The local id is the SP ShopId followed by the received id: ShopId "12"
                        // and received "0005" give "120005". A missing ShopId changes every
                        // rebuilt key.
                        reDetail.shopOrderId = SPUtil.getSPData("ShopId") + tcOrderCode;
                        reDetail.price = justOne.price;//价格
                        reDetail.cookMode = justOne.cookMode;//做法
                        reDetail.mnty = justOne.mnty;//菜品类型
                        // The received tcCode goes back into parentMenuId only for sub-dishes with
                        // a non-blank tcCode.
                        if (justOne.mnty == 3  // 子菜
                                && !EmptyUtils.isEmpty(justOne.tcCode)  // 父详情传过来了
                                && !StringUtil.getValue(justOne.tcCode).trim().isEmpty()) {
                            reDetail.parentMenuId = StringUtil.getValue(justOne.tcCode);// 套餐主菜菜品ID
                        }

                        reDetails.add(reDetail);
                    }
                }
            }
        }


        return reDetails;
    }

    /**
     * 获取点单退菜 上传订单数据
     *
     * @param reOrder 数据库订单   ReOrder
     * @param rd      数据库该购物车 商品详情数组 ReDetail[]
     * @param rp      数据库该购物车 全部支付记录集合  List<RePay>
     */
    public static STOrders getSTOrdersDelInfoByOrder(ReOrder reOrder, ArrayList<ReDetail> rd, ArrayList<ReDetailDel> rdd, ArrayList<RePay> rp) {
        // Builds the refund upload order: the header and amount due are worked out as in
        // getSTOrdersByOrder, but detailList carries the deleted details and there is no
        // detailDelList.
        STOrders stOrders = null;
        if (!EmptyUtils.isEmpty(reOrder)) {
            stOrders = new STOrders();
            stOrders.addNum = reOrder.addNum;//批次
            stOrders.addFee = reOrder.addfee;//加收额
            stOrders.peopleNum = reOrder.peopleNum;// 人数
            stOrders.mealFee = reOrder.amount;//餐费
            stOrders.isPayoff = reOrder.isPayoff ? 1 : 0;//是否买单   0.否 1.是
            stOrders.dsAmount = reOrder.dsAmount;//点单金额折扣
            stOrders.describe = "";//描述
            stOrders.amount = getReOrderNeedPayment(reOrder, rd, rp);//实付金额
            stOrders.odbaObgd = reOrder.memo;//备注
            stOrders.palmId = reOrder.palmId;//帐号ID
            String payway = StringUtil.getValue(reOrder.payWay);
            stOrders.payWay = payway.length() > 50 ? payway.substring(0, 49) : payway;//支付方式
            stOrders.directDsAmount = reOrder.directAmount;
            stOrders.discount = reOrder.discount;
            stOrders.discountType = reOrder.discountType;
            stOrders.factAmount = reOrder.factAmount;
            stOrders.tableId = reOrder.tableId;
            stOrders.orderDateTime = reOrder.orderTime;
            stOrders.checkOutDateTime = reOrder.checkTime;
            stOrders.renum = reOrder.renum;
            stOrders.shopOrderId = LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId);
            stOrders.orderId = StringUtil.getValue(reOrder.orderId);
            stOrders.hallId = reOrder.hallId;
            stOrders.cashierCode = reOrder.cashierCode;
            stOrders.cashierName = reOrder.cashierName;
            if (!EmptyUtils.isEmpty(rp)) {
                // Unlike the other builders, the caller's RePay objects go into checkList as they
                // are, with no new objects and no shopOrderId conversion, so the payCode rewrite
                // on the next line also changes the caller's list items.
                stOrders.checkList = rp.toArray(new RePay[rp.size()]);//检查列表
                dealRePayUploadPayCode(stOrders.checkList);
            } else {
                stOrders.checkList = new RePay[0];
            }

            // The receiver reads refund lines from the usual detailList field.
            stOrders.detailList = getSTODetailDelsByReDetailDels(rdd); // 详情列表 为 退菜详情列表 注意字段名还是detailList
        }

        return stOrders;
    }

    /**
     * 获取 STODetail[] 上传详情对象数组
     *
     * @param rdd 数据库该购物车 商品退菜详情数组 ReDetailDel[]
     */
    private static STODetail[] getSTODetailDelsByReDetailDels(ArrayList<ReDetailDel> rdd) {
        // Converts deleted detail rows into upload details with the same field mapping as
        // getSTODetailsByReDetails, but with no batch filter. detailId is taken from the deleted
        // row's detailId, which points at the original detail.
        List<STODetail> tempList = new ArrayList<>();

        if (!EmptyUtils.isEmpty(rdd)) {
            for (ReDetailDel item : rdd) {
                // 集合元素有空的直接跳过
                if (EmptyUtils.isEmpty(item)) {
                    // Null list elements are skipped, so the result can be shorter than the input.
                    continue;
                }
                // 将退菜详情转换成上传详情
                STODetail stoDetail = new STODetail();
                {
                    stoDetail.addNum = item.addNum;//点单次数
                    stoDetail.menuName = item.menuName;//菜品名称
                    stoDetail.categoryId = StringUtil.getIntValue(item.categoryId);//分类ID
                    stoDetail.menuId = StringUtil.getIntValue(item.menuId);//菜品ID
                    // Using the original detail id lets the receiver match the refund to the
                    // detail it cancels.
                    stoDetail.detailId = item.detailId;//详情ID
                    stoDetail.describe = StringUtil.getValue(item.memo) + StringUtil.getValue(item.otherMemo);//描述
                    stoDetail.amount = item.amount;//金额
                    stoDetail.tOrderNum = item.orderNum;//附加单号
                    stoDetail.quantity = item.quantity;//数量
                    stoDetail.hurryMenuNum = item.hurryMenuNum;//催菜数量
                    stoDetail.discount = item.discount;//折扣
                    stoDetail.factAmount = item.factAmount;//实付金额
                    stoDetail.tableId = item.tableId;//桌台ID
                    stoDetail.unit = item.unit;//单位
                    stoDetail.tCancelNum = item.cancelNum;//退菜数量
                    stoDetail.categoryName = item.categoryName;//分类名称
                    // 重要：[详情对象]与[订单对象]的订单号唯一标识是shopOrderId
                    stoDetail.shopOrderId = LibraryPImpl.getUploadShopOrderId(item.shopOrderId);
                    stoDetail.price = item.price;//价格
                    stoDetail.cookMode = item.cookMode;//做法
                    stoDetail.mnty = item.mnty;//菜品类型
                    // Sub-dish rows get tcCode from parentMenuId under the same parentDetailId
                    // check as ordered details.
                    if (item.mnty == 3  // 子菜
                            && !EmptyUtils.isEmpty(item.parentDetailId)  // 父详情传过来了
                            && !StringUtil.getValue(item.parentDetailId).trim().isEmpty()) {
                        stoDetail.tcCode = StringUtil.getIntValue(item.parentMenuId);// 套餐主菜菜品ID
                    }
                }

                tempList.add(stoDetail);
            }
        }
        return tempList.toArray(new STODetail[tempList.size()]);
    }


    /**
     * 上传退菜详情转换成 数据库 退菜详情
     *
     * @param uuid            当前设备唯一标识
     * @param reOrder         订单对象
     * @param tOrderDetailDel 上传退菜详情数组
     */
    public static ArrayList<ReDetailDel> getReDetailDelsBySTODetailDels(Context mContext, String uuid, ReOrder reOrder, STODetail[] tOrderDetailDel, String refuseMenuRemark) {
        // Turns received refund details into local ReDetailDel records marked as refunds, not
        // synced and modified, with device id, time stamps and the ShopId-prefixed order key.
        // Details whose menu id is not in DlMenu are dropped.
        ArrayList<ReDetailDel> reDetailDels = new ArrayList<>();
        if (!EmptyUtils.isEmpty(tOrderDetailDel)) {
            for (STODetail justOne : tOrderDetailDel) {
                if (EmptyUtils.isEmpty(justOne)) {
                    continue;
                }
                // 通过传过来的菜品ID 取出详情表需要添加的菜品对象
                DlMenu dlMenu = DlMenuDBQueryUtil.getDlMenuByID(mContext, StringUtil.getValue(StringUtil.getValue(justOne.menuId)));
                // The menu row supplies isWeight, isSpecial, scCode and the discount flags, so it
                // must exist before any field is set.
                if (!EmptyUtils.isEmpty(dlMenu)) {
                    // 根据【dlMenu】分类ID取出分类表对象
                    DlCategory dlCategory = DlCategoryDBQueryUtil.getDlCategoryById(mContext, StringUtil.getValue(dlMenu.categoryId));
                    boolean isCanDis = EmptyUtils.isEmpty(dlCategory) ? false : StringUtil.isStringNumOne(StringUtil.getValue(dlCategory.canDiscount)); // 是否可沾折菜

                    // 获取基本详情记录
                    ReDetail tempReDetail = ReOrderPImpl.getBaseReDetail(dlMenu, reOrder, justOne.quantity
                            , StringUtil.getValue(justOne.unit)
                            , StringUtil.getValue(justOne.price)
                            , StringUtil.getValue(justOne.categoryName)
                            , isCanDis);
                    // 转换成退菜详情
                    ReDetailDel a = new ReDetailDel();
                    {
                        // Both price history fields start from the received price.
                        a.oldPrice = justOne.price; // 原金额
                        a.lastEditPrice = justOne.price; // 最后一次修改的金额

                        // The status is the refund value from DetailStatus, so the re_detail query
                        // in getDetailAllData, which accepts ordering or refund status, would
                        // match these records if they were written there.
                        a.type = 1;
                        a.status = DetailStatus.DETAIL_REFUND.getValue();  // 退菜
                        // With an order, orderDsAm is (1 − discount) × amount: discount 0.9 and
                        // amount 50 give 5.0. Without an order, orderType, orderDis and orderDsAm
                        // keep their defaults, and the order's discount must be non-null.
                        if (reOrder != null) {
                            a.orderType = reOrder.orderType;
                            a.orderDis = reOrder.discount;
                            // 订单【整单优惠折扣金额】 = (1 - 【ReOrder.discount】) * 【amount】
                            a.orderDsAm = StringUtil.getDecimalValue(BigDecimal.ONE.subtract(a.orderDis).multiply(justOne.amount));//订单优惠折扣【orderDis】
                        }
                        a.wakeMenuNum = 0; // 催菜数量
                        a.dsAmount = BigDecimal.ZERO; // 点单优惠折扣金额
                        a.priceDsAm = BigDecimal.ZERO; // 变价折扣金额
                        a.singleDsAm = BigDecimal.ZERO; // 单品优惠折扣金额
                        // The refunded amount is the full received amount, before any discount.
                        a.chargeback = justOne.amount; // 退菜金额
                        a.costPrice = justOne.price; // 成本价
                        a.isChargeback = true; // 是否退菜
                        a.posId = uuid;   // 当前设备唯一标识
                        a.discountType = 0; // 折扣类型
                        a.detailDSType = 0; // 详情优惠类型
                        a.vipPrice = 0; // 会员价
                        a.preType = 0;  // 点过类型
                        a.isSync = false;  // 是否同步
                        a.isOrderSync = false;
                        a.isModify = true;
                        // isSpecial is read directly here, so the menu row needs a non-null value;
                        // true only for "1", in any letter case.
                        a.isWeight = dlMenu.isWeight;//是否计重
                        a.isSpecial = dlMenu.isSpecial.equalsIgnoreCase("1");//是否特价 0：否   1：是
                        a.scsn = StringUtil.getIntValue(dlMenu.scCode);
                        {
                            // memo, discount and cookMode set in this block are overwritten by the
                            // next block, so the final memo is the detail's describe, not
                            // refuseMenuRemark.
                            a.cookMode = ""; // 做法
                            a.memo = refuseMenuRemark; // 原因备注
                            a.otherMemo = "";// 其它备注
                            a.discount = BigDecimal.ONE;

                            // Discount is allowed only when the menu's isDiscount is "1", the
                            // category allows it, and isSpecial is "0".
                            a.isCanDis = StringUtil.getValue(dlMenu.isDiscount).equalsIgnoreCase("1") && isCanDis && StringUtil.getValue(dlMenu.isSpecial).equalsIgnoreCase("0");
                        }

                        {
                            // Two separate calls are made, so when the clock ticks between them,
                            // createTime and updateTime can differ.
                            a.createTime = TimeUtils.getCurTimeString();
                            a.updateTime = TimeUtils.getCurTimeString();
                            a.addNum = justOne.addNum;//点单次数
                            a.menuName = justOne.menuName;//菜品名称
                            a.categoryId = StringUtil.getValue(justOne.categoryId);//分类ID
                            a.menuId = StringUtil.getValue(justOne.menuId);//菜品ID
                            a.memo = justOne.describe;//描述
                            a.amount = justOne.amount;//金额
                            a.orderNum = justOne.tOrderNum;//附加单号
                            a.quantity = justOne.quantity;//数量
                            a.hurryMenuNum = justOne.hurryMenuNum;//催菜数量
                            a.discount = justOne.discount;//折扣
                            a.factAmount = justOne.factAmount;//实际金额
                            a.tableId = justOne.tableId;//桌台ID
                            a.unit = justOne.unit;//单位
                            a.cancelNum = justOne.tCancelNum;//退菜数量
                            a.categoryName = justOne.categoryName;//分类名称
                            // 重要：【详情对象】与【订单对象】的订单号唯一标识是shopOrderId
                            String tcOrderCode = justOne.shopOrderId;
                            // The key is the SP ShopId followed by the received id, as in
                            // getReDetailsBySTODetails.
                            a.shopOrderId = SPUtil.getSPData("ShopId") + tcOrderCode;
                            a.price = justOne.price;//价格
                            a.cookMode = justOne.cookMode;//做法

                            a.mnty = justOne.mnty;//菜品类型
                            if (justOne.mnty == 3  // 子菜
                                    && !EmptyUtils.isEmpty(justOne.tcCode)  // 父详情传过来了
                                    && !StringUtil.getValue(justOne.tcCode).trim().isEmpty()) {
                                a.parentMenuId = StringUtil.getValue(justOne.tcCode);// 套餐主菜菜品ID
                            }
                        }
                    }
                    reDetailDels.add(a);
                }
            }
        }

        return reDetailDels;
    }

    /**
     * 数据库支付记录转上传支付方式对象
     *
     * @param rp 数据库该购物车 全部支付记录集合  List<RePay>
     */
    private static STOPayWay[] getSTOPayWayByOrder(RePay[] rp) {
        // Maps pays to upload pay-way objects index by index. The result is null for a null or
        // empty input, and its length equals rp.length, with null slots where the input entry was
        // empty.
        STOPayWay[] tempArr = null;

        if (!EmptyUtils.isEmpty(rp)) {
            tempArr = new STOPayWay[rp.length];
            for (int i = 0; i < rp.length; i++) {
                RePay item = rp[i];
                if (!EmptyUtils.isEmpty(item)) {
                    tempArr[i] = new STOPayWay();
                    // 重要：[详情对象][退款对象][支付方式对象]与[订单对象]的订单号唯一标识是shopOrderId
                    // Like the order, detail and payment objects, the key passes through
                    // getUploadShopOrderId, so all of them share the same shopOrderId.
                    tempArr[i].shopOrderId = LibraryPImpl.getUploadShopOrderId(item.shopOrderId);
                    // checkCode, payCode, payName, amount, ptype and calTag are copied unchanged,
                    // so any payCode rewrite must happen before this mapping.
                    tempArr[i].checkCode = item.checkCode;// 请款单号
                    tempArr[i].payCode = item.payCode;// 支付方式代码
                    tempArr[i].payName = item.payName;
                    tempArr[i].amount = item.amount;
                    tempArr[i].ptype = item.ptype;
                    tempArr[i].calTag = item.calTag;// 计算标签
                }
            }
        }
        return tempArr;
    }
}
