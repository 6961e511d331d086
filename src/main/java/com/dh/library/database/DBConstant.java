/*
 * Names of SQLite tables and a few other identifiers and SQL fragments. The database helpers
 * splice these names into raw SQL unquoted and verbatim.
 */
package com.dh.library.database;

/**
 * Renaming a value changes which table the SQL touches. DBOperateUtil.exits compares names against
 * sqlite_master with SQLite's case-sensitive "=", so spelling and case must match the schema
 * exactly.
 */
public class DBConstant {
    public static final String SHOP_ID="shop_id";
    public static final String ID = "ID";
    public static final String SID = "SID";
    public static final String SHOP_ORDER_ID = "shop_order_id";
    public static final String CU_XIAO_TJ = "Cuxiao_tj";
    public static final String CU_XIAO_MX = "Cuxiao_mx";
    public static final String CU_XIAO = "Cuxiao";
    public static final String DL_MENU ="DlMenu";
    public static final String DL_CATEGORY ="DlCategory";
    public static final String DL_PAYWAY="DlPayWay";
    public static final String DL_HALL="DlHall";
    public static final String DL_STATION="DlStation";
    public static final String DL_STCA="DlStca";
    /**
     * The value lacks the Dl prefix that the neighbouring Dl constants carry, so a table name
     * cannot be derived from the constant name.
     */
    public static final String DL_MLST="Mlst";
    public static final String DL_TABLES="DlTables";
    /**
     * A lowercase snake_case value among CamelCase ones; keep it as written.
     */
    public static final String LAN_MAC ="lan_mac";
    public static final String RD_LOG="RdLog";
    public static final String RD_PAY_OFF = "RdPayoff";
    public static final String RD_DETAIL = "RdDetail";
    public static final String RD_DETAIL_MORE ="RdDetailMore";
    /**
     * The value drops the Rd prefix its constant name suggests.
     */
    public static final String RD_DETAIL_CANCEL_MORE ="DetailCancelMore";
    public static final String RD_ORDER="RdOrder";
    public static final String RD_ORDER_MORE="RdOrderMore";
    /**
     * AND and WHERE carry a space on each side so they can be concatenated between clauses without
     * extra padding. DBOperateUtil.replaceInsert passes AND to join its key conditions.
     */
    public static final String AND = " AND ";
    public static final String WHERE = " WHERE ";

    public static final String DL_MSBUMI = "DlMsbumi";
    public static final String DL_ANNOTATE = "DlAnnotate";
    public static final String DL_ANNOTATE_TYPE = "DlAnnotateType";
    public static final String DL_REVERS_DESC = "DlReversDesc";
    public static final String DL_RENEW_DESC = "DlRenewDesc";
    public static final String DL_COOK_MODE = "DlCookMode";
    public static final String DL_ADD_ONS_FEE = "DladdonsFee";
    public static final String DL_QR_CODE = "DlQrCode";
    
    /**
     * A lowercase value, unlike the CamelCase Dl names around it.
     */
    public static final String CD_REASON = "cd_reason";
    //打印机
    public static final String PRINTER = "Printer";
    /**
     * DBOperateUtil.getTableColumnClause returns this as the select list when no columns are
     * given.
     */
    public static final String ALL = "*";


    public static final String PRINTER_PLAN = "PrinterPlan";
    public static final String PRINTER_PLAN_ITEM = "PlanItem";
    public static final String PRINTER_PLAN_PRINTER = "PlanPrinter";
    public static final String PRINTER_HALL = "PrinterHall";
    /**
     * DataBaseDao.initDataBaseTables checks for this name before creating the table. That code
     * also matches the literal text "CREATE TABLE `PrintJob`", so the two must change together.
     */
    public static final String PRINT_JOB = "PrintJob"; //本地打印任务表


    /**
     * Each re_ name here has a rep_re_ counterpart below, except re_day, re_day_pay and
     * re_day_detail.
     */
    public static final String RE_DAY = "re_day";
    public static final String RE_DETAIL = "re_detail";
    public static final String RE_PAY = "re_pay";
    public static final String RE_DISCOUNT = "re_discount";
    public static final String RE_LOG = "re_log";
    public static final String RE_ODBA = "re_odba";
    public static final String RE_ORDERS = "re_orders";
    public static final String RE_TAKE_OUT_ORDERS = "re_take_out_orders";
    public static final String RE_DELIVERY_ORDERS = "re_delivery_orders";
    public static final String RE_DETAIL_DEL = "re_detail_del";

    public static final String RE_DAY_PAY = "re_day_pay";
    public static final String RE_DAY_DETAIL = "re_day_detail";

    /**
     * Each value is the matching re_ value with "rep_" in front.
     */
    public static final String REP_RE_DETAIL = "rep_re_detail";
    public static final String REP_RE_PAY = "rep_re_pay";
    public static final String REP_RE_DISCOUNT = "rep_re_discount";
    public static final String REP_RE_LOG = "rep_re_log";
    public static final String REP_RE_ODBA = "rep_re_odba";
    public static final String REP_RE_ORDERS = "rep_re_orders";
    public static final String REP_RE_TAKE_OUT_ORDERS = "rep_re_take_out_orders";
    public static final String REP_RE_DELIVERY_ORDERS = "rep_re_delivery_orders";
    public static final String REP_RE_DETAIL_DEL = "rep_re_detail_del";
    

    /**
     * The os_ and bas_ groups use lowercase snake_case, while the Dl, Rd and Hsys groups use
     * CamelCase. New names must follow the spelling used in the schema.
     */
    public static final String OS_PUSH_TASK = "os_push_task";

    public static final String OS_TASK = "os_task";
    public static final String BAS_GOODS_LOSS_ITEM = "bas_goods_loss_item";
    public static final String BAS_GOODS_LOSS = "bas_goods_loss";
    public static final String BAS_ORDER_REFUND = "bas_order_refund";
    public static final String BAS_MEMBER = "bas_member";
    public static final String BAS_ORDER = "bas_order";
    public static final String BAS_POINT_LOG = "bas_point_log";
    public static final String BAS_ORDER_ITEM ="bas_order_item";
    public static final String BAS_SHOP_STOCK_LOG = "bas_shop_stock_log";
    public static final String BAS_LOGIN_LOG = "bas_login_log";
    public static final String BAS_EXCHANGE = "bas_exchange";
    public static final String BAS_EXCHANGE_STOCK_LOG = "bas_exchange_stock_log";
    public static final String BAS_MEMBER_BALANCE_LOG = "bas_member_balance_log";
    public static final String BAS_PAYMENT = "bas_payment";
    public static final String BAS_EXCHANGE_LOG = "bas_exchange_log";

    /**
     * HSYS_CONFIG_POS_DEFAULT is the HSYS_CONFIG_POS value plus a suffix. It is a separate name,
     * so each must be used where its own table is meant.
     */
    public static final String HSYS_CONFIG_POS = "HsysConfigPos";
    public static final String HSYS_CONFIG_POS_DEFAULT = "HsysConfigPosDefault";
    public static final String HSYS_OPERATE = "HsysOperate";
    public static final String HSYS_PRINTER = "HsysPrinter";
    public static final String HSYS_ROLE = "HsysRole";
    public static final String HSYS_ROLE_OPERATE = "HsysRoleOperate";
    public static final String HSYS_USER = "HsysUser";
    public static final String HSYS_USER_ROLE = "HsysUserRole";
    
    /**
     * Spelled in CamelCase exactly as the schema must define it.
     */
    public static final String SHOP_BASE = "ShopBase";
}
