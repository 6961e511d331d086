/*
 * Maps each kind of payment method to the type code string stored for it, which getPayWayType
 * returns.
 */
package com.dh.library.entity.settle;

public enum PayWayType {
    // 支付方式类型定义
    CASH("1"),                              // 现金支付
    SIGN_IN("2"),                           // 签单支付
    TALLY("3"),                             // 挂账支付
    CLUB_CARD("4"),                         // 会员支付
    COUPON("5"),                            // 代金券
    OTHER("6"),                             // 其他
    UNION_PAY("7"),                         // 银联支付
    ONLINE_PAY("8"),                        // 在线支付
    /**
     * From here on, the code is a Chinese label rather than a digit, so comparisons against these
     * entries use the label text.
     */
    ALI_PAY("支付宝"),                       // 支付宝
    WX_PAY("微信"),                          // 微信
    ONLINE_SCAN_PAY("互联网"),               // 互联网 支付宝 微信
    JK_CARD("金康卡消费"),                    // 金康卡消费
    JK_CARD_QUAN("金康卡券核销"),              // 金康卡券核销
    WHY_ON_ACCOUNT("微会员挂账"),              // 微会员挂账
    WHY_RECHARGE("微会员储值"),                // 微会员储值
    WHY_QUAN("微会员券核销"),                  // 微会员券核销
    MEMBER_PAY("会员支付"),                   // 会员支付
    ;

    PayWayType(String payWayType) {
        this.payWayType = payWayType;
    }

    /**
     * Returns the code given at declaration, for example "1" for CASH.
     */
    public String getPayWayType() {
        return this.payWayType;
    }

    /**
     * Set once by the constructor and not changed anywhere in the enum.
     */
    private String payWayType;
}
