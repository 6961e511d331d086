/*
 * Defines string codes for payment modes and two yes/no flags. Combined modes join balancepay and
 * a second mode with a hyphen, as in balancepay-cashpay.
 */
package com.king.stone.member.presenter;

public class PayType {
    /****-----------各种支付类型start*/
    public static final String POSPAY="pospay";//pos刷卡
    public static final String WXPAY_MICRO="wxpay_micro";//微信扫码
    public static final String ALIPAY_MICRO="alipay_micro";//支付宝扫码
    public static final String CASHPAY="cashpay";//现金
    public static final String BALANCEPAY="balancepay";//余额支付
    //end

    /****-----------组合支付类型start*/
    public static final String BALANCEPAY_WXPAY_MICRO="balancepay-wxpay_micro";//余额支付+微信扫码
    public static final String BALANCEPAY_ALIPAY_MICRO="balancepay-alipay_micro";//余额支付+支付宝扫码
    public static final String BALANCEPAY_POSPAY="balancepay-pospay";//余额支付+pos刷卡
    public static final String BALANCEPAY_CASHPAY="balancepay-cashpay";//余额支付+现金
    public static final String MONTHPAY="monthpay";//月结
    public static final String MONTHPAY_END="monthpay-end";//月结结束
    //end

    /*会员余额型  0:由会员余额支付 1:现金【扫码支付等】*/
    public final static String MEMBER_BALANCE_PAY = "0";
    public final static String NO_MEMBER_BALANCE_PAY = "1";

    /*是否选择将付款方式转成会员余额  1:是 0:否*/
    public final static String CHOOSE_CHANGE_PAYMENT_TO_MEMBER_BALANCE = "1";
    public final static String NO_CHOOSE_CHANGE_PAYMENT_TO_MEMBER_BALANCE = "0";

}
