/*
 * Converts the row a Cursor currently points at into a DlPayWay or RePay entity, reading each
 * column by name. These methods neither move nor close the cursor, so callers position it, call
 * them once per row inside a moveToNext loop as MemberDBQueryUtil does, and close it themselves.
 * Every DlPayWay field is copied as a string, while re_pay money columns become decimals and its
 * flag columns ints or a boolean.
 */
package com.king.stone.member.presenter;

import android.database.Cursor;

import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;

/**
 * Stateless helper; both methods are static and build a new entity on each call.
 */
public class MemberDBAssistUtil {

    /**
     * Expects a row of the DlPayWay table; column names are matched exactly as written here, so
     * renaming a table column needs the same change in these lookups, and getColumnIndex returns
     * -1 for an absent column.
     */
    public static DlPayWay getDlPayWay(Cursor cursor) {
        DlPayWay dlPayWay = new DlPayWay();
        dlPayWay.payWayId = cursor.getString(cursor.getColumnIndex("ID"));//支付方式id
        dlPayWay.name = cursor.getString(cursor.getColumnIndex("Name"));//支付方式名称
        dlPayWay.type = cursor.getString(cursor.getColumnIndex("Type"));//支付类型
        dlPayWay.discount = cursor.getString(cursor.getColumnIndex("discount"));//混合支付权重
        dlPayWay.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));//最近更新时间
        dlPayWay.canServiceFee = cursor.getString(cursor.getColumnIndex("CanServiceFee"));//是否能抹零
        dlPayWay.canDiscount = cursor.getString(cursor.getColumnIndex("CanDiscount"));//是否能享受折扣
        dlPayWay.canChange = cursor.getString(cursor.getColumnIndex("CanChange"));//是否能够找零
        dlPayWay.canIntegral = cursor.getString(cursor.getColumnIndex("CanIntegral"));//是否积分
        dlPayWay.canCalAmount = cursor.getString(cursor.getColumnIndex("CanCalAmount"));//是否能够计算到营业额中
        dlPayWay.canUseBefDis = cursor.getString(cursor.getColumnIndex("CanUseBefDis"));//是否计算到细项中去
        dlPayWay.canFirPayDDish = cursor.getString(cursor.getColumnIndex("CanFirPayDDish"));
        dlPayWay.canGetOutMoney = cursor.getString(cursor.getColumnIndex("CangetOutMoney"));//是否能支取此余额
        dlPayWay.dishPayWay = cursor.getString(cursor.getColumnIndex("DishPayWay"));//支付编码
        dlPayWay.moneyRate = cursor.getString(cursor.getColumnIndex("MoneyRate"));//汇率
        dlPayWay.isCurrency = cursor.getString(cursor.getColumnIndex("IsCurrency"));//是否是主币
        dlPayWay.isTrans = cursor.getString(cursor.getColumnIndex("IsTrans"));//是否能转账
        dlPayWay.isTotalTrans = cursor.getString(cursor.getColumnIndex("IsTotalTrans"));//是否能整桌转账
        // The quan_* columns are kept as raw strings; nothing here parses or checks them.
        dlPayWay.quanType = cursor.getString(cursor.getColumnIndex("quan_type"));
        dlPayWay.quanYsam = cursor.getString(cursor.getColumnIndex("quan_ysam"));
        dlPayWay.quanSsam = cursor.getString(cursor.getColumnIndex("quan_ssam"));
        dlPayWay.quanMax = cursor.getString(cursor.getColumnIndex("quan_max"));
        dlPayWay.quanCanMix = cursor.getString(cursor.getColumnIndex("quan_can_mix"));
        // Only this read is guarded: if the dbOpration column is absent or the read throws, the
        // field becomes an empty string and the exception goes to ExceptionUtil.pST instead of
        // aborting the whole mapping.
        try {
            dlPayWay.dbOpration = cursor.getString(cursor.getColumnIndex("dbOpration"));//数据操作
        } catch (Exception e) {
            dlPayWay.dbOpration = "";
            ExceptionUtil.pST(e);
        }

        dlPayWay.isBlock = cursor.getString(cursor.getColumnIndex("IsBlock"));//是否屏蔽

        return dlPayWay;
    }

    /**
     * Expects a row of re_pay; amounts, balances and store values pass through
     * StringUtil.getDecimalValue and arrive as decimals, while order_type and pay_type are read as
     * ints.
     */
    public static RePay getRePay(Cursor cursor) {
        RePay rePay = new RePay();

        rePay.payName = cursor.getString(cursor.getColumnIndex("pay_name"));//支付方式名称
        rePay.payWayId = cursor.getString(cursor.getColumnIndex("pay_way_id"));//支付id
        rePay.payCode = cursor.getString(cursor.getColumnIndex("pay_code"));//支付编码

        rePay.balance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("balance")));//余额支付的会员余额
        rePay.quansam = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quansam")));//劵面积
        rePay.quancode = cursor.getString(cursor.getColumnIndex("quancode"));//代金券
        rePay.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));//支付金额

        rePay.orderType = cursor.getInt(cursor.getColumnIndex("order_type"));//单据类型
        rePay.checkCode = cursor.getString(cursor.getColumnIndex("check_code"));//账单编码

        // Any positive stored value counts as settled: 1 gives true, while 0 or a negative number
        // gives false.
        rePay.calTag = (cursor.getInt(cursor.getColumnIndex("cal_tag")) > 0);//是否结账
        rePay.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));//shopOrderId
        rePay.ptype = cursor.getInt(cursor.getColumnIndex("pay_type"));//payType
        rePay.locationId = cursor.getString(cursor.getColumnIndex("location_id"));//location_id
        rePay.saleDate = cursor.getString(cursor.getColumnIndex("sale_date"));//营业日期
        rePay.change = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("change")));//change

        rePay.createTime = cursor.getString(cursor.getColumnIndex("create_time"));//创建时间
        rePay.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));//修改时间
        rePay.signer = cursor.getString(cursor.getColumnIndex("signer"));//签退
        rePay.memo = cursor.getString(cursor.getColumnIndex("memo"));//备注
        rePay.creditCompany = cursor.getString(cursor.getColumnIndex("credit_company"));//挂账单位
        rePay.creditMan = cursor.getString(cursor.getColumnIndex("credit_man"));//挂账人
        rePay.creditOPMan = cursor.getString(cursor.getColumnIndex("credit_op_man"));//操作者

        // Member number and member sum stay strings, unlike member_balance and member_integral
        // below, which become decimals.
        rePay.memberNum = cursor.getString(cursor.getColumnIndex("member_num"));
        rePay.memberSum = cursor.getString(cursor.getColumnIndex("member_sum"));//membersum
        rePay.memberName = cursor.getString(cursor.getColumnIndex("member_name"));//member_name
        rePay.memberBalance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("member_balance")));//member_balance
        rePay.memberIntegral = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("member_integral")));//member_integral
        rePay.storePrin = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("store_prin")));
        rePay.storeGive = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("store_give")));

        rePay.quanNum = cursor.getString(cursor.getColumnIndex("quannum"));//外送平台优惠券号码
        rePay.bankType = cursor.getString(cursor.getColumnIndex("bank_type"));//银行编号
        rePay.bankNum = cursor.getString(cursor.getColumnIndex("bank_num"));//银行卡号

        // Here the column is db_opration with an underscore, not the dbOpration read for DlPayWay,
        // and this read has no fallback.
        rePay.dbOpration = cursor.getString(cursor.getColumnIndex("db_opration"));//数据库操作
        return rePay;
    }



}
