/*
 * Reads history order data from the local database. One query lists a restaurant's orders inside a
 * creation-time window, from either re_orders or rep_re_orders. Two helpers load an order's detail
 * or refund-detail rows by delegating to ReOrderDBQueryUtil, keyed on the order's location id and
 * shop order id.
 */
package com.king.stone.history.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.presenter.ReOrderDBAssistUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;

import java.util.ArrayList;

/**
 * 历史订单--数据库查询辅助类
 */

public class HistoryDBQueryUtil {

    /**
     * 获取当前餐厅在时间段内的所有订单消费记录
     * @param context
     * @param sid 餐厅id
     * @param tbName 非0时查询 re_orders，否则查询 rep_re_orders
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return ReOrder 列表
     */
    public static ArrayList<ReOrder> getCurrentDayReOrders(Context context, String sid, String tbName, String startTime, String endTime) {
        boolean fromReOrders = StringUtil.isStringNotZero(tbName);
        ArrayList<ReOrder> reOrders = new ArrayList<ReOrder>();
        String tbRe_Orders;
        if (fromReOrders) {
            tbRe_Orders = "re_orders";
        }
        else {
            tbRe_Orders = "rep_re_orders";
        }

        // A missing table yields an empty list rather than null, so callers can iterate safely.
        if (!DBOperateUtil.exits(context, tbRe_Orders)) {

            return reOrders;
        }
        // The base query filters on location_id. The lines below add the status exclusion, an
        // inclusive creation-time range and ordering by create_time.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), tbRe_Orders,
                DBSqlStringUtil.getStrArr("location_id"), "");
        sql += " AND order_status != 8 ";
        sql += " AND  create_time >= ?";
        sql += " AND  create_time <= ?";
        sql += DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("create_time"), false);

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(sid, String.valueOf(startTime), String.valueOf(endTime)));
        while (cursor.moveToNext()) {
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            reOrders.add(reOrder);
        }
        cursor.close();
        return reOrders;
    }

    /**
     * A reOrder that EmptyUtils judges empty gives an empty list. Otherwise the list comes from
     * ReOrderDBQueryUtil, with the location id first normalised by StringUtil.getValue.
     */
    public static ArrayList<ReDetail> getHistoryOrderReDetails(Context context, ReOrder reOrder) {
        ArrayList<ReDetail> reDetails = new ArrayList<ReDetail>();
        if (EmptyUtils.isEmpty(reOrder)) return reDetails;

        String shopOrderId = reOrder.shopOrderId;
        String locationId = StringUtil.getValue(reOrder.locationId);

        reDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, locationId, shopOrderId);
        return reDetails;
    }

    /**
     * Works the same way as the detail lookup but returns refund lines (ReDetailDel), the element
     * type the refund detail adapter shows.
     */
    public static ArrayList<ReDetailDel> getHistoryOrderRefundDetails(Context context, ReOrder reOrder) {
        ArrayList<ReDetailDel> reDetailDels = new ArrayList<ReDetailDel>();
        if (EmptyUtils.isEmpty(reOrder)) return reDetailDels;

        String shopOrderId = reOrder.shopOrderId;
        String locationId = StringUtil.getValue(reOrder.locationId);

        reDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(context, locationId, shopOrderId);
        return reDetailDels;
    }



}
