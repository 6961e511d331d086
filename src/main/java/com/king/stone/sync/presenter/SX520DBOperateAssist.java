/*
 * Holds shared string and int codes that are stored in or compared against database columns:
 * payment_code values, discount modes, member-balance and refund flags, order and after-sale
 * status numbers, and sales types. The export queries bind CASHPAY, BALANCEPAY_CASHPAY and
 * ORDER_STATUS_SUCCESSED as filter values, the last in its string form.
 */
package com.king.stone.sync.presenter;

public class SX520DBOperateAssist {

    /**
     * 支付方式
     */
    public static final String ALIPAY_MICRO = "alipay_micro";                                     //支付宝扫码
    public static final String WXPAY_MICRO = "wxpay_micro";                                       //微信扫码
    public static final String POSPAY = "pospay";                                                 //pos刷卡
    public static final String CASHPAY = "cashpay";                                               //现金
    public static final String BALANCEPAY = "balancepay";                                         //余额
    /**
     * Mixed payment codes join the balance code and the second method with a hyphen. An equality
     * filter on CASHPAY therefore does not pick up BALANCEPAY_CASHPAY rows, which is why the
     * balance export sums them separately.
     */
    public static final String BALANCEPAY_CASHPAY = "balancepay-cashpay";                         //余额+现金
    public static final String BALANCEPAY_WXPAY_MICRO = "balancepay-wxpay_micro";                 //余额+微信扫码
    public static final String BALANCEPAY_ALIPAY_MICRO = "balancepay-alipay_micro";               //余额+支付宝扫码
    public static final String BALANCEPAY_POSPAY = "balancepay-pospay";                           //余额+pos刷卡
    public static final String MONTHPAY = "monthpay";                                             //月结支付
    public static final String MONTHPAY_END = "monthpay-end";                                             //结清月结订单

    /**
     * 折扣相关
     */
    public static final String NO_DISCOUNT = "0";                    //默认不折扣
    public static final String DISCOUNT_TOTAL_FEE = "1";           //整单折扣
    public static final String DISCOUNT_ORDER_RATE = "2";         //整单折扣率

    public static final String NO_CHOOSE_CHANGE_PAYMENT_TO_MEMBER_BALANCE = "0";
    public static final String CHOOSE_CHANGE_PAYMENT_TO_MEMBER_BALANCE = "1";

    /**
     * NO_MEMBER_BALANCE_PAY and ORDER_PAY share "1", and MEMBER_PAY is "2", so a stored value only
     * has meaning together with the column it came from.
     */
    public static final String NO_MEMBER_BALANCE_PAY = "1";
    public static final String MEMBER_PAY = "2";
    public static final String ORDER_PAY = "1";

    public static final String MEMBER_BALANCE_PAY = "0";
    public static final String MEMBER_BALANCE_ADD = "1";
    public static final String MEMBER_BALANCE_REDUCE = "2";

    public static final String BREAKAGE_REDUCE_STOCK = "3";
    /**
     * REFUND_ADD_STOCK and REFUND_CASH are both "1"; tell them apart by the field they are stored
     * in, not by their value.
     */
    public static final String REFUND_ADD_STOCK = "1";
    public static final String REFUND_ORIGINAL_ROAD = "2";
    public static final String REFUND_CASH = "1";

    /**
     * 平台订单状态：
     * 0-未支付;
     * 1-待确认;
     * 2-待出货;
     * 3-已出货;
     * 4-完成交易;
     * 5-关闭;
     * 6-已取消;
     * 7-部分发货
     */
    public static final int ORDER_STATUS_UNPAY = 0;      // 未支付
    public static final int ORDER_STATUS_WAITCONFIRM = 1;  // 待确认
    public static final int ORDER_STATUS_WAITDELIVERED = 2;  // 待出货
    public static final int ORDER_STATUS_DELIVERED = 3;      // 已出货
    /**
     * Joined into the export queries as "4" by string concatenation, so changing it changes which
     * orders and items are exported and summed.
     */
    public static final int ORDER_STATUS_SUCCESSED = 4;    // 完成交易
    public static final int ORDER_STATUS_CLOSED = 5;       // 关闭
    public static final int ORDER_STATUS_CANCELED = 6;     // 已取消
    public static final int ORDER_STATUS_PARTSEND = 7;     // 部分发货

    public static final int REFUND_INIT = 0;     // 售后申请初始
    public static final int REFUND_START = 1;     // 申请售后开始
    public static final int REFUND_AGREE = 2;   //售后申请同意
    public static final int REFUND_REJECT = 3;   //售后申请已拒绝
    public static final int REFUND_WAIT_BACK = 4;   //售后申请等待退货
    public static final int REFUND_CANCELED = 5;   //售后申请已取消
    public static final int REFUND_WAIT_PAY = 6;   //售后申请待打款
    public static final int REFUND_SUCCESSED = 7;   //售后申请成功

    public static final int SALES_TYPE_NORMAL = 1;  // 1-常规商品销售数
    public static final int SALES_TYPE_GIFT = 2; //2-赠品销售数

}
