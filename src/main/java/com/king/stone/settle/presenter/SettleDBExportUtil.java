/*
 * Builds JSON from the local database for export and checkout. It covers a settled order with its
 * settled and refunded detail lines, the order's discount and payment rows, the pay-way and
 * promotion lists, and the amount figures used while checking out. Each query builds SQL with
 * DBSqlStringUtil, binds its arguments in column order, converts each cursor row through
 * ReOrderDBAssistUtil or SettleDBAssistUtil, and closes the cursor after the loop. When building
 * JSON for one row throws, the error is logged rather than passed on. The two checkout methods at
 * the end also write: they update the stored order through ReOrderDBCUDUtil before building their
 * result, and the discount method finishes by calling the direct-amount method.
 */
package com.king.stone.settle.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.ReOrderDBAssistUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettleDBExportUtil {

    /**
     * @method getReOrderData 返回订单Data和明细Data Json数据
     */
    public static JSONObject getReOrderData(Context context, String shopId, String orderNo) throws Exception {
        // orderJson is the returned wrapper. orderJsonObject and detailJson start empty, so a
        // query that matches nothing still yields an "order" object and an empty "details" array.
        JSONObject orderJson = new JSONObject();
        JSONObject orderJsonObject = new JSONObject();
        JSONArray detailJson = new JSONArray();
        // With no re_orders table, the wrapper comes back with neither key set.
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return orderJson;
        }
        // The three columns bind in this order to the ORDER_STEELE status value, shopId and
        // orderNo.
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "re_orders",
                DBSqlStringUtil.getStrArr("order_status",
                        "location_id",
                        "shop_order_id"),
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(Integer.valueOf(OrderStatus.ORDER_STEELE.getValue())), shopId, orderNo));
        // If several rows match, each pass overwrites orderJsonObject and detailJson, so the last
        // row read wins.
        while (cursor.moveToNext()) {
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            String shopOrderId = reOrder.shopOrderId;
            try {
                orderJsonObject = ReOrderDBAssistUtil.getUploadOrderDataByReOrder(reOrder);
                JSONObject detailAllData = getDetailAllData(context, shopOrderId, shopId);
                // When the re_detail table is missing, getDetailAllData returns an object with no
                // "Detail" key. getJSONArray then throws here, and the catch leaves detailJson as
                // it was.
                detailJson = detailAllData.getJSONArray("Detail");
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
            }
        }
        cursor.close();
        String shopIdAll = SPUtil.getSPData("ShopId");
        // Shop id and name come from saved preferences, not from the order row, and fall back to
        // fixed defaults when missing or blank. They are set even when no order row matched.
        orderJsonObject.put("shopId", shopIdAll == null || shopIdAll.trim().isEmpty() ? "50024" : shopIdAll);
        String shopNameAll = SPUtil.getSPData("ShopName");
        orderJsonObject.put("shopName", shopNameAll == null || shopNameAll.trim().isEmpty() ? "示例门店" : shopNameAll);
        orderJson.put("order", orderJsonObject);
        orderJson.put("details", detailJson);
        return orderJson;
    }


    /**
     * @param shopId 门店ID
     * @method getDetailAllData 返回对应门店的对应订单的已结账和退菜明细Json数据
     */
    private static JSONObject getDetailAllData(Context context, String shopOrderId, String shopId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // A missing re_detail table returns an object without the "Detail" key.
        if (!DBOperateUtil.exits(context, "re_detail")) {
            return jsonObject;
        }
        // Placeholders bind as shop_order_id, then location_id.
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "re_detail",
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ");
        // The two status values are written into the SQL text rather than bound, so only
        // DETAIL_STEELE or DETAIL_REFUND lines are kept. The parentheses stop the OR from
        // overriding the earlier AND conditions on order and location.
        dbQueryPartSQL += " AND (" + "status" + " = " + DetailStatus.DETAIL_STEELE.getValue() + " OR " + " " + "status" + " = " + DetailStatus.DETAIL_REFUND.getValue() + ")";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL,
                DBSqlStringUtil.getStrArr(shopOrderId, shopId));
        while (cursor.moveToNext()) {
            JSONObject detailJsonObject = new JSONObject();
            try {
                ReDetail reDetail = ReOrderDBAssistUtil.getReDetail(cursor);
                detailJsonObject = ReOrderDBAssistUtil.getUploadOrderDetailByReDetail(reDetail);
                jsonArray.put(detailJsonObject);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> ReDetails " + e.getMessage());
            }
        }
        // The array is stored under "Detail", the key that getReOrderData reads.
        jsonObject.put("Detail", jsonArray);
        cursor.close();
        return jsonObject;
    }


    /**
     * Converts each re_discount row for this shop and order into upload JSON. A missing table
     * gives an empty array.
     */
    public static JSONArray getReDiscountData(Context context, String shopId, String shopOrderId, String loginTime) {
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "re_discount")) {
            return jsonArray;
        }
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "re_discount",
                DBSqlStringUtil.getStrArr("location_id", "shop_order_id"),
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL,
                DBSqlStringUtil.getStrArr(shopId, shopOrderId));
        while (cursor.moveToNext()) {
            JSONObject discountJsonObject = new JSONObject();
            try {
                discountJsonObject = SettleDBAssistUtil.getUploadDiscountDataByReDiscount(ReOrderDBAssistUtil.getReDiscount(cursor));
                jsonArray.put(discountJsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> re_discount " + e.getMessage());
            }
        }
        cursor.close();
        return jsonArray;

    }


    /**
     * Converts each re_pay row for this shop and order into upload JSON. A missing table gives an
     * empty array.
     */
    public static JSONArray getRePayData(Context context, String shopId, String shopOrderId, String loginTime) {
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "re_pay")) {
            return jsonArray;
        }
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "re_pay",
                DBSqlStringUtil.getStrArr("location_id", "shop_order_id"),
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL,
                DBSqlStringUtil.getStrArr(shopId, shopOrderId));
        while (cursor.moveToNext()) {
            JSONObject payJsonObject = new JSONObject();
            try {
                RePay rePay = SettleDBAssistUtil.getRePay(cursor);
                payJsonObject = SettleDBAssistUtil.getUploadPayDataByRePay(rePay);
                jsonArray.put(payJsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> re_pay " + e.getMessage());
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * @explain 获取支付方式列表
     */
    public static JSONArray getAllDlPayWays(Context context) {
        JSONArray jsonArray = new JSONArray();
        // Unlike the order, discount and payment exports, a missing table returns null instead of
        // an empty array, so callers need a null check.
        if (!DBOperateUtil.exits(context, "DlPayWay")) {
            return null;
        }
        // There is a single condition, so an empty joiner is passed, and the IsBlock column binds
        // to "1".
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlPayWay",
                DBSqlStringUtil.getStrArr("IsBlock"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr("1"));
        while (cursor.moveToNext()) {
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            try {
                jsonArray.put(SettleDBAssistUtil.getDownLoadPayWay(dlPayWay));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (!EmptyUtils.isEmpty(dlPayWay) && !EmptyUtils.isEmpty(dlPayWay.name)) {
                    Logger.e("支付方式获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlPayWay.name));
                } else {
                    Logger.e("支付方式获取错误 ===>" + e.getMessage());
                }
            }
        }
        cursor.close();
        return jsonArray;
    }


    /**
     * @method getAllCuXiaoExportDB
     * @explain 获取所有的促销列表
     */
    public static JSONArray getAllCuXiaoExportDB(Context context) {
        JSONArray jsonArray = new JSONArray();
        // As with pay ways, a missing table returns null rather than an empty array.
        if (!DBOperateUtil.exits(context, "Cuxiao")) {
            return null;
        }
        // There is no condition, so every promotion row is read and null is passed as the bind
        // array.
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Cuxiao");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, null);
        while (cursor.moveToNext()) {
            Cuxiao cuxiao = SettleDBAssistUtil.getCuxiao(cursor);
            try {
                if (!EmptyUtils.isEmpty(cuxiao) && !EmptyUtils.isEmpty(cuxiao.cxType)) {
                    String cxType = StringUtil.getValue(cuxiao.cxType);
                    int pos = -1;
                    // cxType codes 3, 5, 6, 7 and 8 map to positions 0 to 4, and any other code
                    // leaves -1. The position is only tested below, so it decides whether detail
                    // rows are loaded: "7" gives 3 and loads them, while "4" gives -1 and exports
                    // the promotion without them.
                    switch (cxType) {
                        case "7":
                            pos = 3;
                            break;
                        case "8":
                            pos = 4;
                            break;
                        case "5":
                            pos = 1;
                            break;
                        case "6":
                            pos = 2;
                            break;
                        case "3":
                            pos = 0;
                            break;
                        default:
                            break;
                    }
                    if (pos == 0 || pos == 1 || pos == 2 || pos == 3 || pos == 4) {
                        if (!EmptyUtils.isEmpty(cuxiao) && !EmptyUtils.isEmpty(cuxiao.cxId)) {
                            ArrayList<CuxiaoMx> cuxiaoMxs = SettleDBQueryUtil.getCuxiaoMxs(context, StringUtil.getValue(cuxiao.cxId));
                            // Existing mxs are replaced only when the detail query returns rows.
                            // An empty result leaves mxs as it was.
                            if (!EmptyUtils.isEmpty(cuxiaoMxs)) {
                                if (cuxiao.mxs == null) {
                                    cuxiao.mxs = new ArrayList<>();
                                }
                                cuxiao.mxs.clear();
                                cuxiao.mxs.addAll(cuxiaoMxs);
                            }
                        }
                    }
                }
                // Every exported promotion gets a fresh empty tjs list, whatever its type.
                cuxiao.tjs = new ArrayList<>();//创建TJs节点
                jsonArray.put(SettleDBAssistUtil.getDownLoadCuXiao(cuxiao));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (!EmptyUtils.isEmpty(cuxiao) && !EmptyUtils.isEmpty(cuxiao.cxName)) {
                    Logger.e("促销方式获取错误 ===>" + e.getMessage() + StringUtil.getValue(cuxiao.cxName));
                } else {
                    Logger.e("促销方式获取错误 ===>" + e.getMessage());
                }
            }
        }
        cursor.close();
        return jsonArray;
    }


    /**
     * @return JSONObject
     * @method getReOrderAmountData
     * @explain 获取reOrder的账单的应付等数据
     */
    public static JSONObject getReOrderAmountData(Context context, String formId, String tabId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The order id comes from the table found by formId and tabId. An empty object means there
        // was no such table, no order on it, or no current order with that number.
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context, formId, tabId);
        if (EmptyUtils.isEmpty(dlTable) || EmptyUtils.isEmpty(dlTable.orderId) || StringUtil.getValue(dlTable.orderId).trim().isEmpty()) {
            return jsonObject;
        }
        String orderId = StringUtil.getValue(dlTable.orderId);
        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, orderId);
        if (!EmptyUtils.isEmpty(currentReOrder)) {
            BigDecimal amount = currentReOrder.amount;
            // Only a positive directAmount is subtracted. With amount 100 and directAmount 10,
            // "amount" is 90 while "menuAmount" stays 100; a zero or negative directAmount leaves
            // amount unchanged.
            if (currentReOrder.directAmount.compareTo(BigDecimal.ZERO) > 0) {
                amount = amount.subtract(currentReOrder.directAmount);
            }
            jsonObject.put("amount", amount);//账单的总金额
            jsonObject.put("directDSAmount", currentReOrder.directAmount);//账单的直接优惠金额
            jsonObject.put("discount", currentReOrder.discount);//账单的优惠值
            jsonObject.put("dsAmount", currentReOrder.dsAmount);//账单的折扣等的优惠金额
            jsonObject.put("menuAmount", currentReOrder.amount);// 点餐的相加的订单总金额
            jsonObject.put("orderId", currentReOrder.shopOrderId);//订单id
            jsonObject.put("tableId", tabId);//以下数据全为初始默认值
            jsonObject.put("authCode", "");
            jsonObject.put("changeAmount", 0);
            jsonObject.put("isQuick", 0);
            jsonObject.put("isSelf", 0);
            jsonObject.put("onlineAmount", 0);
            jsonObject.put("onlinePayId", 0);
            jsonObject.put("onlinePayName", "");
            jsonObject.put("onlinePayflag", 0);
            jsonObject.put("onlineTrace", "");
            jsonObject.put("onlineflag", 0);
            jsonObject.put("payAmount", 0);
            jsonObject.put("refernumber", 0);
        }
        return jsonObject;
    }

    /**
     * @return JSONObject
     * @method getReOrderDirectAmountData
     * @explain 结账时设置直接减免金额后使用
     */
    public static JSONObject getReOrderDirectAmountData(Context context, String orderId, String mDirectDSAmount) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // A null, empty or blank orderId returns an empty object without touching the database.
        if (EmptyUtils.isEmpty(orderId) || orderId.trim().isEmpty()) {
            return jsonObject;
        }
        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, StringUtil.getValue(orderId));
        if (!EmptyUtils.isEmpty(currentReOrder)) {
            ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(context,
                    StringUtil.getValue(currentReOrder.locationId), orderId);
            // "amount" and "dsAmount" are the stored values, read before the recalculation below.
            jsonObject.put("amount", currentReOrder.amount);//点餐的总金额
            jsonObject.put("dsAmount", currentReOrder.dsAmount);//账单的优惠金额
            jsonObject.put("orderId", currentReOrder.shopOrderId);//订单id
            // The manual erase is set on the order before both calculations receive the order and
            // before the update persists it together with the new directAmount.
            currentReOrder.manualDirectAm = StringUtil.getDecimalValue(mDirectDSAmount);//设置手动直接减免的金额
            BigDecimal allDsAmount = ReOrderPImpl.getReOrderAllDsAmount(currentReOrder, currentReDetails);
            BigDecimal autoManualEraseChangeAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(currentReOrder, currentReDetails, allDsAmount);
            currentReOrder.directAmount = autoManualEraseChangeAmount;//设置自动减免和手动直接减免的总金额
            //根据此时设置的手动减免的值，更新订单数据
            ReOrderDBCUDUtil.updateReOrderData(context, currentReOrder, StringUtil.getValue(currentReOrder.locationId));
            jsonObject.put("directDSAmount", currentReOrder.directAmount);//账单的直接优惠金额
            // With amount 100, allDsAmount 20 and directAmount 5, payment is 75. allDsAmount is
            // computed here, separately from the stored dsAmount reported above.
            BigDecimal amount = currentReOrder.amount;
            //payment = 总金额 - 优惠总金额 - 直接优惠
            jsonObject.put("payment", StringUtil.getDecimalStrValue(amount.subtract(allDsAmount).subtract(currentReOrder.directAmount)));
        }
        return jsonObject;
    }

    /**
     * @return JSONObject
     * @method getReOrderDiscountData
     * @explain 结账时设置订单折扣后使用，disValue为百分数，如80为八折；isTotalDis为全单折扣，否则为普通折扣
     */
    public static JSONObject getReOrderDiscountData(Context context, String orderId, String disValue, boolean isTotalDis) throws Exception {
        // Applies a discount, stores it, records a discount row, then returns the direct-amount
        // figures for the discounted order. An unknown order gives an empty object and nothing is
        // written.
        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, StringUtil.getValue(orderId));
        if (EmptyUtils.isEmpty(currentReOrder)) {
            return new JSONObject();
        }
        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(context,
                StringUtil.getValue(currentReOrder.locationId), orderId);
        // The discount is applied to the in-memory order before the update on the next line, which
        // writes the discounted order back.
        ReOrderPImpl.setReOrderDiscount(context, currentReOrder, currentReDetails, disValue, isTotalDis);
        ReOrderDBCUDUtil.updateReOrderData(context, currentReOrder, StringUtil.getValue(currentReOrder.locationId));
        // The same label, full-order or ordinary discount, goes to the delete and to the insert
        // that follows it.
        String dsType = isTotalDis ? "全单折扣" : "普通折扣";
        ReOrderDBCUDUtil.deleteOrderReDiscount(context, currentReOrder, dsType);
        // The new row carries the order's addNum, a blank ReDetail, and two values formatted by
        // getDecimalAmountStrValue: the total discount from getReOrderAllDsAmount and the order
        // amount.
        ReOrderDBCUDUtil.insertNewReDiscount(context, currentReOrder, new ReDetail(), currentReOrder.addNum, dsType,
                StringUtil.getDecimalAmountStrValue(ReOrderPImpl.getReOrderAllDsAmount(currentReOrder, currentReDetails)), "",
                StringUtil.getDecimalAmountStrValue(currentReOrder.amount));
        // The order's own manual erase stays; the erase is worked out again on the discounted order.
        return getReOrderDirectAmountData(context, orderId, StringUtil.getValue(currentReOrder.manualDirectAm));
    }

}
