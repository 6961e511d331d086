/*
 * Sums payments and counts settled orders for one location since a login time, reading the re_pay
 * and re_orders tables through DataBaseDao raw queries. Each method first checks that its tables
 * exist and returns "0.0" if they do not. Each binds sid and loginTime as query arguments and only
 * counts orders with order_status '5' whose update_time is later than loginTime. Results come back
 * as strings taken from the first column, and a null aggregate becomes "0.0".
 */
package com.king.stone.handover.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;

/**
 * 交班查询辅助类
 *
 */

public class HandoverDBQueryUtil {

    /**
     * 获取已付订单中会员按支付名称支付的金额
     */
    public static String getRechargeByPayWay(Context context, String sid, String payway, String loginTime) {
        // Returned unchanged when either table is missing or the query yields no row.
        String result="0.0";
        if(!DBOperateUtil.exits(context,"re_pay")){
            return  result;
        }
        if(!DBOperateUtil.exits(context,"re_orders")){
            return  result;
        }
        // Joins payments to their orders and keeps only payments with a non-empty member_num whose
        // pay_name matches payway exactly.
        String sql = "select sum(re_pay.[amount]) from re_pay,re_orders where " +
                "re_orders.[location_id] = ? AND " +
                "re_orders.[order_status] = '5' AND " +
                "re_pay.[pay_name] = ? AND " +//支付名称
                "re_pay.[shop_order_id] = re_orders.[shop_order_id] AND " +
                "re_pay.[member_num] != '' AND " +//会员编码不为空
                "re_orders.[update_time] > ?";
        String[] args = new String[]{String.valueOf(sid), String.valueOf(payway), String.valueOf(loginTime)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        // The aggregate query yields one row, so the loop keeps that row's value; a SUM over no
        // matching rows gives null, which becomes "0.0".
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
            if (null == result) {
                result="0.0";
            }
        }
        cursor.close();
        return result;
    }


    /**
     * 获取登录时间之后已结算订单的数量
     */
    public static String getSettleOrderCount(Context context, String sid, String loginTime) {
        // Even for a count the fallback is the string "0.0", while a successful count comes back
        // as an integer string such as "3".
        String result="0.0";
        if(!DBOperateUtil.exits(context,"re_orders")){
            return  result;
        }
        String keyField[] = new String[]{"re_orders.[location_id]", "re_orders.[order_status]"};
        // The first two values go with the two key fields and the third binds the update_time
        // placeholder appended below, so the value order must follow the SQL text.
        String values[] = new String[]{sid, "5", String.valueOf(loginTime)};
        String columns[] = new String[]{"count(*)"};
        String sql = DBSqlStringUtil.dbQueryPartSQL(columns, "re_orders", keyField, " AND ");
        sql += " AND " +
                "re_orders.[update_time] > ?";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, values);
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
            if (null == result) {
                result="0.0";
            }
        }
        cursor.close();
        return result;
    }


    /**
     * 获取已付订单中非会员按支付方式支付的金额
     */
    public static String getAmountByPayWay(Context context, String sid, String payway, String loginTime) {
        String result="0.0";
        if(!DBOperateUtil.exits(context,"re_pay")){
            return  result;
        }
        if(!DBOperateUtil.exits(context,"re_orders")){
            return  result;
        }
        //未匹配的支付方式直接作为查询条件
        String condition = payway;
        // Cash and bank card match on pay_type, while WeChat and Alipay match on pay_name
        // patterns; payway is compared ignoring case.
        if (payway.equalsIgnoreCase("现金")) {
            condition = " re_pay.[pay_type] = 1 ";
        } else if (payway.equalsIgnoreCase("微信")) {
            condition = " re_pay.[pay_name] like '%微%信%' ";
        } else if (payway.equalsIgnoreCase("支付宝")) {
            condition = " re_pay.[pay_name] like '%支%付%宝%' ";
        } else if (payway.equalsIgnoreCase("银行卡")) {
            condition = " re_pay.[pay_type] = '7'  ";
        }

        String sql = "select sum(re_pay.[amount]) from re_pay,re_orders where " +
                "re_orders.[location_id] = ? AND " +
                "re_orders.[order_status] = '5' AND " +
                condition + " AND " +
                "re_pay.[shop_order_id] = re_orders.[shop_order_id] AND " +
                "re_pay.[member_num] = '' AND " +//会员编码为空
                "re_orders.[update_time] > ?";
        // Only two arguments are bound because the pay-way condition is written into the SQL text
        // itself.
        String[] args = new String[]{String.valueOf(sid), String.valueOf(loginTime)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
            if (null == result) {
                result="0.0";
            }
        }
        cursor.close();
        return result;
    }
}
