package com.king.stone.kss.entity;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * 促销明细（Cuxiao_mx 表），cxId 对应 Cuxiao.cxId。
 */
public class CuxiaoMx {
    public Integer id;
    public Integer cxId;
    public Integer itemId;
    public String itemName;
    public String itemUnit;
    public Integer itemRate;
    public BigDecimal itemPrice;
    public BigDecimal oldPrice;
    public Integer itemType;
    public Integer yhType;
    public String tjData;

    public static String[] sqlMGFields = {
            "Id",
            "CxId",
            "ItemId",
            "ItemName",
            "ItemUnit",
            "ItemRate",
            "ItemPrice",
            "oldPrice",
            "ItemType",
            "YHType",
            "TJData"
    };

    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(id),
                StringUtil.getValue(cxId),
                StringUtil.getValue(itemId),
                StringUtil.getValue(itemName),
                StringUtil.getValue(itemUnit),
                StringUtil.getValue(itemRate),
                StringUtil.getValue(itemPrice),
                StringUtil.getValue(oldPrice),
                StringUtil.getValue(itemType),
                StringUtil.getValue(yhType),
                StringUtil.getValue(tjData)
        };
    }
}
