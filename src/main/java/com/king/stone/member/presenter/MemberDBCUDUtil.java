/*
 * Writes one new re_pay payment row for an order and returns it as read back from the database.
 * The insert takes values from the current RePay, the chosen DlPayWay and the shop id in shared
 * preferences. getRePayByShopOrderId then queries by the same order number and shop id, so the
 * caller gets the stored row rather than the in-memory input. Returns null if the re_pay table
 * does not exist.
 */
package com.king.stone.member.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * Static helper with no state; its one method writes through DBOperateUtil and reads back through
 * MemberDBQueryUtil.
 */
public class MemberDBCUDUtil {
    /**
     * 生成insert的re_pay
     *
     * @param context
     * @param payOrderSn 新订单号
     * @param curRePay   当前订单需要支付的re_pay
     * @param dlPayWay   支付方式
     * @param calTag     当前的计算标识：1——真，0——假
     * @return 插入后查询到的re_pay
     */
    public static RePay insertNewRePay(Context context,
                                       String payOrderSn, RePay curRePay,
                                       DlPayWay dlPayWay, boolean calTag) {
        // A missing table ends the call before anything is written, so callers must handle a null
        // result.
        if (!DBOperateUtil.exits(context, "re_pay"))
            return null;
        // The same shop id is written to location_id and used again for the read-back, so both
        // steps target the same shop.
        String shopId = SPUtil.getSPData("ShopId");
        // Empty amount or change strings are replaced by "0" so the row never stores an empty
        // value for them; balance gets no such default.
        String amount = StringUtil.getDecimalStrValue(curRePay.amount);
        amount = EmptyUtils.isEmpty(amount) ? "0" : amount;
        String change = StringUtil.getDecimalStrValue(curRePay.change);
        change = EmptyUtils.isEmpty(change) ? "0" : change;

        // The column and value arrays are matched by position, so adding or removing a column must
        // change both lists at the same index. shop_order_id and check_code both take payOrderSn,
        // pay_type comes from dlPayWay.type, and order_type is always "3". quansam is balance plus
        // amount only when curRePay.ptype is 5, e.g. balance 20 and amount 30 give 50; any other
        // ptype, or an empty one, stores zero.
        DBOperateUtil.dbInsert(context, "re_pay",
                DBSqlStringUtil.getStrArr("location_id", "sale_date", "shop_order_id",
                        "check_code", "pay_code", "pay_name", "pay_way_id",
                        "amount", "balance", "quansam", "quancode", "pay_type",
                        "change", "cal_tag", "order_type", "signer",
                        "memo", "credit_man", "credit_op_man",
                        "member_num", "member_sum", "member_name",
                        "member_balance", "member_integral", "store_prin",
                        "store_give", "quannum",
                        "bank_type", "bank_num", "db_opration",
                        "quan_type", "quan_ysam", "quan_ssam", "quan_max", "quan_can_mix",
                        "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(shopId),//location_id
                        TimeUtils.getCurTimeString(Constant.yyyy_MM_dd),//sale_date
                        StringUtil.getValue(payOrderSn),//shop_order_id
                        StringUtil.getValue(payOrderSn),//check_code
                        StringUtil.getValue(curRePay.payCode),//pay_code
                        StringUtil.getValue(curRePay.payName),//pay_name
                        StringUtil.getValue(curRePay.payWayId),//pay_way_id
                        amount,//amount
                        StringUtil.getDecimalStrValue(curRePay.balance),//balance
                        ((!EmptyUtils.isEmpty(curRePay.ptype) && curRePay.ptype.intValue() == 5) ?
                                StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(StringUtil.getDecimalStrValue(curRePay.balance))
                                        .add(StringUtil.getDecimalValue(curRePay.amount))) :
                                StringUtil.getDecimalStrValue(BigDecimal.ZERO)),//quansam
                        StringUtil.getValue(curRePay.quancode),//quancode
                        StringUtil.getValue(dlPayWay.type),//pay_type
                        change,//change
                        StringUtil.getIntStrByBoolean(calTag),//cal_tag
                        StringUtil.getValue("3"),//order_type
                        StringUtil.getValue(curRePay.signer),//signer
                        StringUtil.getValue(curRePay.memo),//memo
                        StringUtil.getValue(curRePay.creditMan),//credit_man
                        StringUtil.getValue(curRePay.creditOPMan),//credit_op_man
                        StringUtil.getValue(curRePay.memberNum),//member_num
                        StringUtil.getValue(curRePay.memberSum),//member_sum
                        StringUtil.getValue(curRePay.memberName),//member_name
                        StringUtil.getValue(curRePay.memberBalance),//member_balance
                        StringUtil.getValue(curRePay.memberIntegral),//member_integral
                        StringUtil.getValue(curRePay.storePrin),//store_prin
                        StringUtil.getValue(curRePay.storeGive),//store_give
                        StringUtil.getValue(curRePay.quanNum),//quannum
                        StringUtil.getValue(curRePay.bankType),//bank_type
                        StringUtil.getValue(curRePay.bankNum),//bank_num
                        StringUtil.getValue(curRePay.dbOpration),//db_opration
                        StringUtil.getValue(curRePay.quanType),//quan_type
                        StringUtil.getValue(curRePay.quanYsam),//quan_ysam
                        StringUtil.getValue(curRePay.quanSsam),//quan_ssam
                        StringUtil.getValue(curRePay.quanMax),//quan_max
                        StringUtil.getValue(curRePay.quanCanMix),//quan_can_mix

                        TimeUtils.getCurTimeString(),
                        TimeUtils.getCurTimeString()));
        // If several rows share this order number and shop, the read-back returns the last one the
        // cursor visits.
        RePay rePay = MemberDBQueryUtil.getRePayByShopOrderId(context, StringUtil.getValue(payOrderSn), StringUtil.getValue(shopId));

        return rePay;
    }








}
