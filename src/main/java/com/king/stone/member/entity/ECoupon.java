package com.king.stone.member.entity;

import java.math.BigDecimal;

/**
 * 会员电子券：券码 coupon_ids，模板 template_id，面值 deno / amount，
 * 类型 type（0:满减;1:赠送;2:抵扣;3:折扣），状态 status（1 可用），
 * 可否混用 mix_use，同模板最多用 max_use 张，满 enable_amount 可用，适用门店 sids
 */
public class ECoupon {
    public String[] coupon_ids;
    public String template_id;
    public String title;
    public int type;
    public int status;
    public BigDecimal deno;
    public BigDecimal amount;
    public BigDecimal fact_amount;
    public BigDecimal discount;
    public BigDecimal enable_amount;
    public Boolean mix_use;
    public int max_use;
    public String sids;
    public String effective_time;
    public String failure_time;
}
