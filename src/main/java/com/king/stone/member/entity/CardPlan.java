package com.king.stone.member.entity;

import java.math.BigDecimal;

/**
 * 会员充值方案（crm/getCardPlan）：充 payAmount 送 giveAmount 金额与 giveInterge 积分
 */
public class CardPlan {
    public String id;
    public String name;
    public BigDecimal payAmount;
    public BigDecimal giveAmount;
    public BigDecimal giveInterge;
}
