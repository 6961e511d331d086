/*
 * Writes payment rows in the re_pay table. It can insert a row in two ways, update a row matched
 * on six columns, and delete one payment or all of an order's payments. Every method builds an
 * array of column names and an array of values paired by position with DBSqlStringUtil.getStrArr,
 * then passes both to DBOperateUtil. The insert and update methods read the written row back
 * through SettleDBQueryUtil.getRePayByShopOrderId and return it, or return null when the input is
 * empty or the re_pay table is missing. The two delete methods return nothing and do not check
 * that the table exists.
 */
package com.king.stone.settle.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * @explain 结算相关的数据库增删改
 **/
public class SettleDBCUDUtil {

    /**
     * @explain 插入新的结算支付
     * @method insertNewRePay
     */
    public static RePay insertNewRePay(Context context, ReOrder order, RePay rePay, DlPayWay payWay, boolean calTag) {
        //插入data
        if (!DBOperateUtil.exits(context, "re_pay")) {
            // A missing re_pay table gives null rather than an exception, and nothing is written.
            return null;
        }
        // These column names pair by index with valueArr below. A column added here needs its
        // value at the same index there, or every later value lands in the wrong column.
        String conditionArr[] = DBSqlStringUtil.getStrArr(
                "location_id", "sale_date",
                "shop_order_id", "check_code",
                "pay_code", "pay_name",
                "pay_way_id", "amount",
                "balance", "quansam",
                "quancode", "pay_type",
                "change", "cal_tag",
                "order_type", "signer",
                "memo", "credit_man",
                "credit_op_man", "member_num",
                "member_sum", "member_name",
                "member_balance", "member_integral",
                "store_prin", "store_give",
                "quannum", "bank_type",
                "bank_num", "db_opration",
                "quan_type", "quan_ysam",
                "quan_ssam", "quan_max",
                "quan_can_mix", "create_time",
                "update_time");

        // The order supplies location, shop order id, check_code (from order.payCode) and
        // order_type, payWay supplies pay_type, and rePay supplies the rest. sale_date is always
        // today, and amount and change fall back to "0" when their decimal string is empty.
        // quansam is balance plus amount only when ptype is 5: balance 20 and amount 30 store 50.
        // Any other or empty ptype stores zero formatted as a decimal.
        String valueArr[] = DBSqlStringUtil.getStrArr(
                StringUtil.getValue(order.locationId),
                TimeUtils.getCurTimeString(Constant.yyyy_MM_dd),
                StringUtil.getValue(order.shopOrderId),
                StringUtil.getValue(order.payCode),
                StringUtil.getValue(rePay.payCode),
                StringUtil.getValue(rePay.payName),
                StringUtil.getValue(rePay.payWayId),
                !EmptyUtils.isEmpty(StringUtil.getDecimalStrValue(rePay.amount)) ? StringUtil.getDecimalStrValue(rePay.amount) : "0",
                StringUtil.getDecimalStrValue(rePay.balance),
                !EmptyUtils.isEmpty(rePay.ptype) && rePay.ptype == 5 ?
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(StringUtil.getDecimalStrValue(rePay.balance)).add(StringUtil.getDecimalValue(rePay.amount)))//原来的余额加上现在的使用金额
                        : StringUtil.getDecimalStrValue(BigDecimal.ZERO), StringUtil.getValue(rePay.quancode),
                StringUtil.getValue(payWay.type),
                !EmptyUtils.isEmpty(StringUtil.getDecimalStrValue(rePay.change)) ? StringUtil.getDecimalStrValue(rePay.change) : "0",
                StringUtil.getIntStrByBoolean(calTag),
                StringUtil.getValue(order.orderType),
                StringUtil.getValue(rePay.signer),
                StringUtil.getValue(rePay.memo),
                StringUtil.getValue(rePay.creditMan),
                StringUtil.getValue(rePay.creditOPMan),
                StringUtil.getValue(rePay.memberNum),
                StringUtil.getValue(rePay.memberSum),
                StringUtil.getValue(rePay.memberName),
                StringUtil.getValue(rePay.memberBalance),
                StringUtil.getValue(rePay.memberIntegral),
                StringUtil.getValue(rePay.storePrin),
                StringUtil.getValue(rePay.storeGive),
                StringUtil.getValue(rePay.quanNum),
                StringUtil.getValue(rePay.bankType),
                StringUtil.getValue(rePay.bankNum),
                StringUtil.getValue(rePay.dbOpration),
                StringUtil.getValue(rePay.quanType),
                StringUtil.getValue(rePay.quanYsam),
                StringUtil.getValue(rePay.quanSsam),
                StringUtil.getValue(rePay.quanMax),
                StringUtil.getValue(rePay.quanCanMix),
                TimeUtils.getCurTimeString(),
                TimeUtils.getCurTimeString()
        );
        // The string that the insert returns becomes the third key of the lookup on the next line.
        String reOrderId = DBOperateUtil.dbInsert(context, "re_pay", conditionArr, valueArr);
        // The row is read back by the order's shop order id and location id, so the caller gets
        // the stored row rather than the RePay it passed in.
        return SettleDBQueryUtil.getRePayByShopOrderId(context, StringUtil.getValue(order.shopOrderId), StringUtil.getValue(order.locationId), reOrderId);
    }

    /***********************************************************************************************************************************************
     * 支付相关的数据库增删改
     *********************************************************************************************************************************************/
    public static RePay insertNewRePay(Context context, RePay rePay) {
        // Builds the same 37 columns as the other overload, but every value comes from rePay
        // alone, with no order or pay way involved. Location, shop order id, check code, pay type
        // and order type must therefore already be set on rePay.
        if (EmptyUtils.isEmpty(rePay)) {
            return null;
        }
        if (!DBOperateUtil.exits(context, "re_pay")) {
            return null;
        }
        String conditionArr[] = DBSqlStringUtil.getStrArr(
                "location_id", "sale_date",
                "shop_order_id", "check_code",
                "pay_code", "pay_name",
                "pay_way_id", "amount",
                "balance", "quansam",
                "quancode", "pay_type",
                "change", "cal_tag",
                "order_type", "signer",
                "memo", "credit_man",
                "credit_op_man", "member_num",
                "member_sum", "member_name",
                "member_balance", "member_integral",
                "store_prin", "store_give",
                "quannum", "bank_type",
                "bank_num", "db_opration",
                "quan_type", "quan_ysam",
                "quan_ssam", "quan_max",
                "quan_can_mix", "create_time",
                "update_time");

        // This overload differs from the other in four ways. sale_date keeps rePay.saleDate and
        // falls back to today only when it is blank after trimming. amount and change are written
        // through getValue with no "0" fallback. pay_type is rePay.ptype, and cal_tag comes from
        // rePay.calTag. The quansam rule is unchanged: ptype 5 with balance 0 and amount 12.5
        // stores 12.5.
        String valueArr[] = DBSqlStringUtil.getStrArr(
                StringUtil.getValue(rePay.locationId),
                (StringUtil.getValue(rePay.saleDate).trim().isEmpty() ?
                        TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) :
                        StringUtil.getValue(rePay.saleDate)),
                StringUtil.getValue(rePay.shopOrderId),
                StringUtil.getValue(rePay.checkCode),
                StringUtil.getValue(rePay.payCode),
                StringUtil.getValue(rePay.payName),
                StringUtil.getValue(rePay.payWayId),
                StringUtil.getValue(rePay.amount),
                StringUtil.getValue(rePay.balance),
                !EmptyUtils.isEmpty(rePay.ptype) && rePay.ptype == 5 ?
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(StringUtil.getDecimalStrValue(rePay.balance)).add(StringUtil.getDecimalValue(rePay.amount)))//原来的余额加上现在的使用金额
                        : StringUtil.getDecimalStrValue(BigDecimal.ZERO), StringUtil.getValue(rePay.quancode),
                StringUtil.getValue(rePay.ptype),
                StringUtil.getValue(rePay.change),
                StringUtil.getIntStrByBoolean(rePay.calTag),
                StringUtil.getValue(rePay.orderType),
                StringUtil.getValue(rePay.signer),
                StringUtil.getValue(rePay.memo),
                StringUtil.getValue(rePay.creditMan),
                StringUtil.getValue(rePay.creditOPMan),
                StringUtil.getValue(rePay.memberNum),
                StringUtil.getValue(rePay.memberSum),
                StringUtil.getValue(rePay.memberName),
                StringUtil.getValue(rePay.memberBalance),
                StringUtil.getValue(rePay.memberIntegral),
                StringUtil.getValue(rePay.storePrin),
                StringUtil.getValue(rePay.storeGive),
                StringUtil.getValue(rePay.quanNum),
                StringUtil.getValue(rePay.bankType),
                StringUtil.getValue(rePay.bankNum),
                StringUtil.getValue(rePay.dbOpration),
                StringUtil.getValue(rePay.quanType),
                StringUtil.getValue(rePay.quanYsam),
                StringUtil.getValue(rePay.quanSsam),
                StringUtil.getValue(rePay.quanMax),
                StringUtil.getValue(rePay.quanCanMix),
                TimeUtils.getCurTimeString(),
                TimeUtils.getCurTimeString()
        );
        String reOrderId = DBOperateUtil.dbInsert(context, "re_pay", conditionArr, valueArr);
        // The lookup uses rePay's own shop order id and location id together with the string the
        // insert returned.
        return SettleDBQueryUtil.getRePayByShopOrderId(context, StringUtil.getValue(rePay.shopOrderId), StringUtil.getValue(rePay.locationId), reOrderId);
    }

    /**
     * Updates one re_pay row and returns it as read back. It returns null for an empty rePay or a
     * missing table.
     */
    public static RePay updateRePay(Context context, RePay rePay) {
        if (EmptyUtils.isEmpty(rePay)) {
            return null;
        }
        if (!DBOperateUtil.exits(context, "re_pay")) {
            return null;
        }
        // These six columns and the six values below go to dbUpdate with " AND " as the joiner and
        // with rePay's toString text. Keep both arrays the same length and order.
        String conditionArr[] = DBSqlStringUtil.getStrArr(
                "location_id",
                "shop_order_id",
                "pay_name",
                "pay_way_id",
                "pay_type",
                "db_opration");

        String valueArr[] = DBSqlStringUtil.getStrArr(
                StringUtil.getValue(rePay.locationId),
                StringUtil.getValue(rePay.shopOrderId),
                StringUtil.getValue(rePay.payName),
                StringUtil.getValue(rePay.payWayId),
                StringUtil.getValue(rePay.ptype),
                StringUtil.getValue(rePay.dbOpration)
        );
        // The string dbUpdate returns becomes the third lookup key, alongside rePay's shop order
        // id and location id.
        String updatedId = DBOperateUtil.dbUpdate(context, "re_pay", rePay.toString(), conditionArr, " AND ", valueArr);
        return SettleDBQueryUtil.getRePayByShopOrderId(context, StringUtil.getValue(rePay.shopOrderId), StringUtil.getValue(rePay.locationId),
                updatedId);
    }

    /**
     * Deletes re_pay rows by shop_order_id alone, so every payment of the order goes whatever its
     * pay way. An empty reOrder does nothing.
     */
    public static void deleteReOrderAllRePays(Context context, ReOrder reOrder) {
        if (EmptyUtils.isEmpty(reOrder)) {
            return;
        }
        String conditionArr[] = DBSqlStringUtil.getStrArr(
                "shop_order_id");
        String valueArr[] = DBSqlStringUtil.getStrArr(
                StringUtil.getValue(reOrder.shopOrderId));
        DBOperateUtil.dbDelete(context, "re_pay", conditionArr, valueArr, " AND ");
    }

    /**
     * Deletes one payment of the order. A row must match the order's shop_order_id and rePay's pay
     * way id, db_opration, pay name and pay type, joined with AND, so a payment that differs in
     * any one of these stays.
     */
    public static void deleteReOrderRePay(Context context, ReOrder reOrder, RePay rePay) {
        if (EmptyUtils.isEmpty(reOrder)) {
            return;
        }
        String conditionArr[] = DBSqlStringUtil.getStrArr(
                "shop_order_id",
                "pay_way_id",
                "db_opration",
                "pay_name",
                "pay_type");
        String valueArr[] = DBSqlStringUtil.getStrArr(
                StringUtil.getValue(reOrder.shopOrderId),
                StringUtil.getValue(rePay.payWayId),
                StringUtil.getValue(rePay.dbOpration),
                StringUtil.getValue(rePay.payName),
                StringUtil.getValue(rePay.ptype));
        DBOperateUtil.dbDelete(context, "re_pay", conditionArr, valueArr, " AND ");
    }
}
