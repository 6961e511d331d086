/*
 * Plain data holder for one supplier record: its code, names, and category code and name.
 */
package com.king.stone.supplier.entity;

/**
 * 供应商实体（supplier.do 返回的数据）
 */
public class Supplier {

    public String code;
    public String name;
    public String short_name;
    /**
     * 供应商分类编号和名称，收货页按 "sort_code:sort_name" 分组
     */
    public String sort_code;
    public String sort_name;
}
