package com.king.stone.kss.entity;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 促销活动（Cuxiao 表），随基础数据下载，mxs 为促销明细，tjs 为赠品。
 */
public class Cuxiao {
    public Integer cxId;
    public String cxName;
    public String stDate;
    public String edDate;
    public String weekdate;
    public String dayShift;
    public BigDecimal orderAm;
    public Integer disCount;
    public BigDecimal disAmount;
    public Integer cxType;
    public Integer isAuto;
    public String allCx;
    public Integer status;
    public String mdScope;
    public String khLevel;
    public String payways;

    public List<CuxiaoMx> mxs;
    public List<CuxiaoTj> tjs;

    /**
     * 结算时是否选中生效
     */
    public boolean isTakeEffect;

    public static String[] sqlMGFields = {
            "CxId",
            "CxName",
            "StDate",
            "EdDate",
            "weekdate",
            "DayShift",
            "OrderAm",
            "DisCount",
            "DisAmount",
            "CxType",
            "isAuto",
            "AllCx",
            "status",
            "MdScope",
            "KhLevel",
            "PayWays"
    };

    /**
     * @param shopId 下载数据所属门店（门店范围由 mdScope 给出）
     */
    public String[] getMGValues(String shopId) {
        return new String[]{
                StringUtil.getValue(cxId),
                StringUtil.getValue(cxName),
                StringUtil.getValue(stDate),
                StringUtil.getValue(edDate),
                StringUtil.getValue(weekdate),
                StringUtil.getValue(dayShift),
                StringUtil.getValue(orderAm),
                StringUtil.getValue(disCount),
                StringUtil.getValue(disAmount),
                StringUtil.getValue(cxType),
                StringUtil.getValue(isAuto),
                StringUtil.getValue(allCx),
                StringUtil.getValue(status),
                StringUtil.getValue(mdScope),
                StringUtil.getValue(khLevel),
                StringUtil.getValue(payways)
        };
    }
}
