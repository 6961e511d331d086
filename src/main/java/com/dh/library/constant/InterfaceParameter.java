/*
 * Collects request parameter key names, mostly snake_case fields for codes, paging, times, sorting
 * and amounts, plus an authorization prefix and a UUID prefix. All fields are static final
 * compile-time constants, so their values are inlined into callers when those callers are
 * compiled.
 */
package com.dh.library.constant;

public class InterfaceParameter {
    public static final String BASE_CODE = "base_code";

    public static final String ID = "id";

    /**
     * 物料编码
     */
    public static final String MATERIAL_CODE = "material_code";

    /**
     * 供应商编码
     */
    public static final String SUPPLIER_CODE = "supplier_code";
    /**
     * 单位编码
     */
    public static final String UNIT_CODE = "unit_code";

    /**
     * 每页的展示数量
     */
    public static final String PAGE_SIZE = "page_size";

    /**
     * 页数
     */
    public static final String PAGE_NUM = "page_num";

    /**
     * 订单编码
     */
    public static final String ORDER_CODE = "order_code";
    /**
     * 备注
     */
    public static final String REMARK = "remark";
    /**
     * 差异描述
     */
    public static final String DIFF_DESC = "diff_desc";

    /**
     * 订单创建时间
     */
    public static final String ORDER_TIME = "order_time";
    /**
     * 差异类型
     */
    public static final String DIFF_TYPE = "diff_type";

    /**
     * 收货时间
     */
    public static final String RECEIVED_TIME = "received_time";

    /**
     * 收货人编码
     */
    public static final String RECEIVED_MAN_CODE = "received_man_code";

    /**
     * 是否核价
     */
    public static final String IS_CHECK = "is_check";

    /**
     * 供应被单表图片
     */
    public static final String PIC = "pic";

    /**
     * 每组订单的编号
     */
    public static final String GROUP_NO = "";

    /**
     * 数量
     */
    public static final String NUMBER = "number";
    /**
     * 金额
     */
    public static final String TOTAL_MONEY = "total_money";

    /**
     * Ends with a space, so a token can be appended directly: "Bearer " + "abc" gives "Bearer
     * abc".
     */
    public static final String AUTHORIZATION_PREFIX = "Bearer ";

    /**
     * Has no separator, so appended text joins directly: "elsc" + "123" gives "elsc123".
     */
    public static final String BD_PARAM_UUID_PREFIX = "elsc";

    /**
     * 开始时间
     */
    public static final String START_TIME = "start_time";

    /**
     * 结束时间
     */
    public static final String END_TIME = "end_time";
    /**
     * 排序字段
     */
    public static final String SORT_FIELD = "sort_field";

    /**
     * 排序类型
     */
    public static final String SORT_TYPE = "sort_type";

    /**
     * 日期类型
     */
    public static final String DATE_TYPE = "date_type";

}
