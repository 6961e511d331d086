package com.king.stone.kss.entity;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * 促销赠品（Cuxiao_tj 表），cxId 对应 Cuxiao.cxId。
 */
public class CuxiaoTj {
    public Integer id;
    public Integer cxId;
    public Integer itemId;
    public String itemName;
    public String itemUnit;
    public Integer itemRate;
    public BigDecimal oldPrice;

    public static String[] sqlMGFields = {
            "Id",
            "CxId",
            "ItemId",
            "ItemName",
            "ItemUnit",
            "ItemRate",
            "oldPrice"
    };

    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(id),
                StringUtil.getValue(cxId),
                StringUtil.getValue(itemId),
                StringUtil.getValue(itemName),
                StringUtil.getValue(itemUnit),
                StringUtil.getValue(itemRate),
                StringUtil.getValue(oldPrice)
        };
    }
}
