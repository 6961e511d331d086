/*
 * Creates, updates and deletes restaurant order data in local tables through DBOperateUtil:
 * re_orders for orders, re_take_out_orders for take-out data, re_detail for dishes, re_detail_del
 * for refunded dishes and re_discount for discounts. Each insert pairs a column-name array with a
 * value array by position, and most then read the row back through ReOrderDBQueryUtil, so callers
 * get the stored form with its id. Updates match composite keys such as shop_order_id plus
 * location_id. Refunds accumulate: a repeat refund for a detail adds to the stored negative
 * quantity. Most methods first call DBOperateUtil.exits and return null or false when the table is
 * absent.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.ReDiscount;
import com.king.stone.ordering.entity.ReOrderNewID;

import java.math.BigDecimal;

/**
 * 订单数据库CUD（增删改功能）
 */
public class ReOrderDBCUDUtil {

    /**
     * 新建一个解析的订单数据
     *
     * @param NumberID  订单的唯一编码
     * @param peopleNum 客单数
     * @param hallName  大厅名称
     * @param dlTable   解析的台卡数据
     * @param plamId    掌上话费标识
     * @param orderType 订单类型
     * @param waiter    服务员
     * @param saler     销售员
     */
    public static ReOrder insertNewReOrder(Context mContext, String shopId, String NumberID, String peopleNum, String hallName, DlTable dlTable,
                                           String plamId, String orderType, String waiter, String saler) {
        // The table check runs before anything else, so a missing re_orders gives null and nothing
        // is written. Otherwise one row is inserted for a brand-new order. The 44 column names and
        // 44 values pair by position, so a new column needs a value at the same index in the
        // second array. Money columns from amount through chargeback start at "0.00", and flags
        // and counters such as is_sync, renum and add_num start at "0". dlTable is dereferenced
        // for hall and table fields, so a null dlTable throws a NullPointerException.
        if (!DBOperateUtil.exits(mContext, "re_orders")) // 如果没有这个表，那么不进行操作！
            return null;
        //将他们插入re_orders表中！
        DBOperateUtil.dbInsert(mContext, // 上下文context
                "re_orders", // 插入的表名
                DBSqlStringUtil.getStrArr("shop_order_id", // 查询表的字段名
                        "location_id",
                        "sale_date",
                        "order_id",
                        "order_time",
                        "check_time",
                        "amount",
                        "fact_amount",
                        "ds_amount",
                        "manual_direct_am",
                        "direct_amount",
                        "addfee",
                        "chargeback",
                        "is_chargeback",
                        "hall_id",
                        "hall_name",
                        "table_id",
                        "table_name",
                        "people_num",
                        "discount_type",
                        "discount",
                        "palm_id",
                        "is_payoff",
                        "pay_way",
                        "open_id",
                        "pay_code",
                        "islive",
                        "order_type",
                        "order_status",
                        "renum",
                        "waiter",
                        "saler",
                        "cashier_code",
                        "cashier_name",
                        "pos_id",
                        "memo",
                        "is_sync",
                        "create_time",
                        "update_time",
                        "add_num",
                        "enough_dis_am",
                        "category_dis_am",
                        "member_dis_am",
                        "is_order_sync"),
                DBSqlStringUtil.getStrArr(NumberID, // 与字段相对应的值
                        shopId,
                        TimeUtils.getCurTimeString(Constant.yyyy_MM_dd),
                        "", // 默认订单ID为空字符串
                        TimeUtils.getCurTimeString(),
                        "", // 这次计算创建的时候 账单时间默认为空字符串
                        "0.00", // 默认总金额的实际金额为0
                        "0.00",
                        "0.00",
                        "0.00",
                        "0.00",
                        "0.00",
                        "0.00",
                        "0",
                        dlTable.hallId, // 大厅编码
                        hallName,
                        dlTable.tablesId, // 台卡码
                        dlTable.name,
                        peopleNum, // 客单数
                        "0", // 折扣类型 默认没有
                        "1", // 默认打折为 1
                        plamId, // 是否掌上话费标识
                        "0", // 默认未付清
                        "", // 付款方式 默认为空字符串
                        "", // 开放ID默认为空
                        "",
                        "0",
                        orderType, // 订单类型
                        StringUtil.getValue(OrderStatus.ORDER_NEW.getValue()), // 订单状态
                        "0",
                        waiter,
                        saler, // 销售员
                        "",  // 收银员
                        "",
                        "",
                        "",
                        "0",
                        TimeUtils.getCurTimeString(),
                        TimeUtils.getCurTimeString(),
                        "0",
                        "0",
                        "0",
                        "0",
                        "0"));
        // The new row is read back by NumberID alone, not together with shopId, so the result is
        // whatever getCurrentReOrderByNo finds for that shop_order_id. order_time, create_time and
        // update_time each call getCurTimeString separately, so they can differ if the clock ticks
        // between the calls.
        return ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, NumberID);
    }

    /**
     * 新建一个解析的订单数据
     *
     * @param NumberID  订单的唯一编码
     * @param peopleNum 客单数
     * @param hallName  大厅名称
     * @param plamId    掌上话费标识
     * @param orderType 订单类型
     * @param waiter    服务员
     * @param saler     销售员
     */
    public static ReOrder insertNewReOrder(Context mContext, String shopId, String NumberID, String peopleNum, String hallName, String hallid,
                                           String tableid, String tableName,
                                           String plamId, String orderType, String waiter, String saler) {
        // This is the same insert as the DlTable overload, value for value. The only difference is
        // that hall_id, table_id and table_name come from the hallid, tableid and tableName
        // strings rather than from a DlTable. A change to the defaults in one overload needs the
        // same change in the other, or orders created by the two paths will start out differently.
        // Returns null when re_orders does not exist.
        if (!DBOperateUtil.exits(mContext, "re_orders")) // 如果没有这个表，那么不进行操作！
            return null;
        //将他们插入re_orders表中！
        DBOperateUtil.dbInsert(mContext, // 上下文context
                "re_orders", // 插入的表名
                DBSqlStringUtil.getStrArr("shop_order_id", // 查询表的字段名
                        "location_id",
                        "sale_date",
                        "order_id",
                        "order_time",
                        "check_time",
                        "amount",
                        "fact_amount",
                        "ds_amount",
                        "manual_direct_am",
                        "direct_amount",
                        "addfee",
                        "chargeback",
                        "is_chargeback",
                        "hall_id",
                        "hall_name",
                        "table_id",
                        "table_name",
                        "people_num",
                        "discount_type",
                        "discount",
                        "palm_id",
                        "is_payoff",
                        "pay_way",
                        "open_id",
                        "pay_code",
                        "islive",
                        "order_type",
                        "order_status",
                        "renum",
                        "waiter",
                        "saler",
                        "cashier_code",
                        "cashier_name",
                        "pos_id",
                        "memo",
                        "is_sync",
                        "create_time",
                        "update_time",
                        "add_num",
                        "enough_dis_am",
                        "category_dis_am",
                        "member_dis_am",
                        "is_order_sync"),
                DBSqlStringUtil.getStrArr(NumberID, // 与字段相对应的值
                        shopId,
                        TimeUtils.getCurTimeString(Constant.yyyy_MM_dd),
                        "", // 默认订单ID为空字符串
                        TimeUtils.getCurTimeString(),
                        "", // 这次计算创建的时候 账单时间默认为空字符串
                        "0.00", // 默认总金额的实际金额为0
                        "0.00",
                        "0.00",
                        "0.00",
                        "0.00",
                        "0.00",
                        "0.00",
                        "0",
                        hallid, // 大厅编码
                        hallName,
                        tableid, // 台卡码
                        tableName,
                        peopleNum, // 客单数
                        "0", // 折扣类型 默认没有
                        "1", // 默认打折为 1
                        plamId, // 是否掌上话费标识
                        "0", // 默认未付清
                        "", // 付款方式 默认为空字符串
                        "", // 开放ID默认为空
                        "",
                        "0",
                        orderType, // 订单类型
                        StringUtil.getValue(OrderStatus.ORDER_NEW.getValue()), // 订单状态
                        "0",
                        waiter,
                        saler, // 销售员
                        "",  // 收银员
                        "",
                        "",
                        "",
                        "0",
                        TimeUtils.getCurTimeString(),
                        TimeUtils.getCurTimeString(),
                        "0",
                        "0",
                        "0",
                        "0",
                        "0"));
        // As in the other overload, the lookup uses NumberID only. shopId is written to
        // location_id but plays no part in finding the row again.
        return ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, NumberID);
    }

    /**
     * 按给定的订单对象插入一条订单数据
     */
    public static ReOrder insertNewReOrder(Context mContext, ReOrder reOrder) {
        // Copies every field of reOrder as it is, with no defaults applied, so whatever the caller
        // left in the object is stored. Each value goes through StringUtil.getValue. The four
        // flags, isChargeback, isPayoff, isSync and isOrderSync, go through getIntStrByBoolean
        // instead, so they are stored as integer strings rather than as booleans. Returns null
        // when re_orders is missing.
        if (!DBOperateUtil.exits(mContext, "re_orders")) //如果没有这个表，那么不进行操作！
            return null;
        // 将他们插入re_orders表中！
        DBOperateUtil.dbInsert(mContext, // 上下文context
                "re_orders", // 表名
                DBSqlStringUtil.getStrArr("shop_order_id", // 查询表的字段名
                        "location_id",
                        "sale_date",
                        "order_id",
                        "order_time",
                        "check_time",
                        "amount",
                        "fact_amount",
                        "ds_amount",
                        "manual_direct_am",
                        "direct_amount",
                        "addfee",
                        "chargeback",
                        "is_chargeback",
                        "hall_id",
                        "hall_name",
                        "table_id",
                        "table_name",
                        "people_num",
                        "discount_type",
                        "discount",
                        "palm_id",
                        "is_payoff",
                        "pay_way",
                        "open_id",
                        "pay_code",
                        "islive",
                        "order_type",
                        "order_status",
                        "renum",
                        "waiter",
                        "saler",
                        "cashier_code",
                        "cashier_name",
                        "pos_id",
                        "memo",
                        "is_sync",
                        "create_time",
                        "update_time",
                        "add_num",
                        "enough_dis_am",
                        "category_dis_am",
                        "member_dis_am",
                        "is_order_sync"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.shopOrderId), // 与字段相对应的值
                        StringUtil.getValue(reOrder.locationId),
                        StringUtil.getValue(reOrder.saleDate),
                        StringUtil.getValue(reOrder.orderId),
                        StringUtil.getValue(reOrder.orderTime),
                        StringUtil.getValue(reOrder.checkTime),
                        StringUtil.getValue(reOrder.amount),
                        StringUtil.getValue(reOrder.factAmount),
                        StringUtil.getValue(reOrder.dsAmount),
                        StringUtil.getValue(reOrder.manualDirectAm),
                        StringUtil.getValue(reOrder.directAmount),
                        StringUtil.getValue(reOrder.addfee),
                        StringUtil.getValue(reOrder.chargeback),
                        StringUtil.getIntStrByBoolean(reOrder.isChargeback),
                        StringUtil.getValue(reOrder.hallId),
                        StringUtil.getValue(reOrder.hallName),
                        StringUtil.getValue(reOrder.tableId),
                        StringUtil.getValue(reOrder.tableName),
                        StringUtil.getValue(reOrder.peopleNum),
                        StringUtil.getValue(reOrder.discountType),
                        StringUtil.getValue(reOrder.discount),
                        StringUtil.getValue(reOrder.palmId),
                        StringUtil.getIntStrByBoolean(reOrder.isPayoff),
                        StringUtil.getValue(reOrder.payWay),
                        StringUtil.getValue(reOrder.openId),
                        StringUtil.getValue(reOrder.payCode),
                        StringUtil.getValue(reOrder.islive),
                        StringUtil.getValue(reOrder.orderType),
                        StringUtil.getValue(reOrder.orderStatus),
                        StringUtil.getValue(reOrder.renum),
                        StringUtil.getValue(reOrder.waiter),
                        StringUtil.getValue(reOrder.saler),
                        StringUtil.getValue(reOrder.cashierCode),
                        StringUtil.getValue(reOrder.cashierName),
                        StringUtil.getValue(reOrder.posId),
                        StringUtil.getValue(reOrder.memo),
                        StringUtil.getIntStrByBoolean(reOrder.isSync),
                        StringUtil.getValue(reOrder.createTime),
                        StringUtil.getValue(reOrder.updateTime),
                        StringUtil.getValue(reOrder.addNum),
                        StringUtil.getValue(reOrder.enoughDisAm),
                        StringUtil.getValue(reOrder.categoryDisAm),
                        StringUtil.getValue(reOrder.memberDisAm),
                        StringUtil.getIntStrByBoolean(reOrder.isOrderSync)));
        // The lookup key is reOrder.shopOrderId passed through getValue, the same value written to
        // shop_order_id above.
        return ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(reOrder.shopOrderId));
    }

    /**
     * insert take out order data
     */
    public static ReTOOrder insertNewReTOOrder(Context mContext, String shopId, String NumberID, TOOrder toOrder) {
        // Returns null without writing when re_take_out_orders does not exist. shop_order_id takes
        // NumberID and location_id takes shopId. pre_pay is always written as an empty string
        // whatever toOrder holds. Every other column comes from a field of toOrder passed through
        // StringUtil.getValue. The 28 columns and 28 values pair by position.
        if (!DBOperateUtil.exits(mContext, "re_take_out_orders")) //如果没有这个表，那么不进行操作！
            return null;
        //将他们插入外卖订单表中！
        DBOperateUtil.dbInsert(mContext, // 上下文context
                "re_take_out_orders", // 表名
                DBSqlStringUtil.getStrArr("shop_order_id", // 查询表的字段名
                        "location_id",
                        "order_id",
                        "pre_order_id",
                        "pid",
                        "out_order_no",
                        "delive_fee",
                        "add_fee",
                        "wm_name",
                        "wm_get",
                        "islive",
                        "order_status",
                        "orders_pay_status",
                        "pay_open_id",
                        "openId",
                        "delay_time",
                        "order_date_time",
                        "day_sn",
                        "addr",
                        "phone",
                        "confirm",
                        "describe",
                        "sex",
                        "pre_pay",
                        "is_delay",
                        "pos_id",
                        "create_time",
                        "update_time"
                ),
                DBSqlStringUtil.getStrArr(NumberID,
                        shopId,
                        StringUtil.getValue(toOrder.orderId),
                        StringUtil.getValue(toOrder.preOrderId),
                        StringUtil.getValue(toOrder.pid),
                        StringUtil.getValue(toOrder.outOrderNo),
                        StringUtil.getValue(toOrder.deliverFee),
                        StringUtil.getValue(toOrder.addFee),
                        StringUtil.getValue(toOrder.wmname),
                        StringUtil.getValue(toOrder.wmget),
                        StringUtil.getValue(toOrder.islive),
                        StringUtil.getValue(toOrder.ordersStatus),
                        StringUtil.getValue(toOrder.ordersPayStatus),
                        StringUtil.getValue(toOrder.payOpenId),
                        StringUtil.getValue(toOrder.openId),
                        StringUtil.getValue(toOrder.delayTime),
                        StringUtil.getValue(toOrder.orderDateTime),
                        StringUtil.getValue(toOrder.daysn),
                        StringUtil.getValue(toOrder.addr),
                        StringUtil.getValue(toOrder.phone),
                        StringUtil.getValue(toOrder.confirm),
                        StringUtil.getValue(toOrder.describe),
                        StringUtil.getValue(toOrder.sex),
                        "", // prepay
                        StringUtil.getValue(toOrder.isDelay),
                        StringUtil.getValue(toOrder.posId),
                        StringUtil.getValue(toOrder.createTime),
                        StringUtil.getValue(toOrder.updateTime)
                ));
        // Unlike the re_orders readers, this lookup takes both shopId and NumberID, the same
        // location_id and shop_order_id values just written.
        return ReOrderDBQueryUtil.getCurrentReTOOrderByNo(mContext, shopId, NumberID);
    }

    /**
     * 插入数据
     *
     * @param reOrder  订单数据主键
     * @param reDetail redetail.
     * @param addNum   增加数量
     * @param dsType   打折类型
     * @param dsAmount 打折金额
     * @param num      单品ID（单品主键）
     * @param amount   金额
     */
    public static ReDiscount insertNewReDiscount(Context mContext, ReOrder reOrder, ReDetail reDetail,
                                                 Integer addNum, String dsType, String dsAmount, String num, String amount) {
        // There is no table existence check here, unlike the other inserts. location_id, sale_date
        // and shop_order_id come from reOrder, so the discount row carries the order's sale date
        // rather than today's date. Dish fields come from reDetail. ds_type, ds_amount, num and
        // amount are written exactly as passed, without formatting. dbInsert returns the generated
        // row id, kept in dsID for the lookup below.
        String dsID = DBOperateUtil.dbInsert(mContext, // 上下文context
                "re_discount", // 表名
                DBSqlStringUtil.getStrArr("location_id", // 查询表的字段名
                        "sale_date",
                        "shop_order_id",
                        "ds_type",
                        "ds_amount",
                        "num",
                        "category_id",
                        "category_name",
                        "menu_id",
                        "menu_name",
                        "menu_unit",
                        "add_num",
                        "quantity",
                        "amount",
                        "create_time",
                        "update_time"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.locationId), // 与字段相对应的值
                        StringUtil.getValue(reOrder.saleDate),
                        StringUtil.getValue(reOrder.shopOrderId),
                        dsType, // 打折类型
                        dsAmount, // 打折金额
                        num,
                        StringUtil.getValue(reDetail.categoryId),
                        StringUtil.getValue(reDetail.categoryName),
                        StringUtil.getValue(reDetail.menuId),
                        StringUtil.getValue(reDetail.menuName),
                        StringUtil.getValue(reDetail.unit),
                        StringUtil.getValue(addNum),
                        StringUtil.getValue(reDetail.quantity),
                        amount,
                        TimeUtils.getCurTimeString(), // 操作时间
                        TimeUtils.getCurTimeString()));
        // Fetches the row back by location, the generated id dsID, the discount type and the
        // order's shopOrderId, so the ReDiscount returned is the row just created.
        return ReOrderDBQueryUtil.getCurrentReDiscount(mContext, StringUtil.getValue(reOrder.locationId), dsID, dsType, reOrder.shopOrderId);
    }

    /**
     * 删除数据库中指定数据
     *
     * @param reOrder 订单
     * @param dsType  折扣类型
     */
    public static boolean deleteOrderReDiscount(Context mContext, ReOrder reOrder, String dsType) {
        // Removes the re_discount rows of this order whose ds_type equals dsType. location_id,
        // sale_date, shop_order_id and ds_type must all match, joined with AND. Because sale_date
        // is part of the key, discount rows written under another sale date are left alone.
        // Returns true when the string that dbDelete returns is non-empty.
        return !EmptyUtils.isEmpty(DBOperateUtil.dbDelete(mContext, "re_discount",
                DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id",
                        "ds_type"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.locationId),
                        StringUtil.getValue(reOrder.saleDate),
                        StringUtil.getValue(reOrder.shopOrderId),
                        StringUtil.getValue(dsType)),
                " AND "));
    }

    /**
     * 清空指定订单下的打折明细【除了手动去零】
     */
    public static boolean deleteAllOrderReDiscountWithOutEraseChange(Context mContext, ReOrder reOrder) {
        // Rows are selected on the order's location_id, sale_date and shop_order_id.
        return !EmptyUtils.isEmpty(DBOperateUtil.dbDelete(mContext, "re_discount",
                DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.locationId),
                        StringUtil.getValue(reOrder.saleDate),
                        StringUtil.getValue(reOrder.shopOrderId)),
                "AND") + " AND  ds_type != '\u624b\u52a8\u53bb\u96f6' ");
    }

    /**
     * 删除某个单品下的折扣明细
     */
    public static boolean deleteReDetailReDiscount(Context mContext, ReOrder reOrder, ReDetail reDetail, String dsType) {
        // Targets the discount rows of a single dish. Besides the order key and ds_type, it
        // matches the dish's category, menu, unit, add_num and quantity. The num column is
        // compared with reDetail.discount formatted by getDecimalStrValue. A row written by
        // insertNewReDiscount is therefore removed only if the num string it was given has exactly
        // that text.
        return !EmptyUtils.isEmpty(DBOperateUtil.dbDelete(mContext, "re_discount",
                DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id",
                        "ds_type",
                        "num",
                        "category_id",
                        "category_name",
                        "menu_id",
                        "menu_name",
                        "menu_unit",
                        "add_num",
                        "quantity"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.locationId),
                        StringUtil.getValue(reOrder.saleDate),
                        StringUtil.getValue(reOrder.shopOrderId),
                        dsType,
                        StringUtil.getDecimalStrValue(reDetail.discount),
                        StringUtil.getValue(reDetail.categoryId),
                        StringUtil.getValue(reDetail.categoryName),
                        StringUtil.getValue(reDetail.menuId),
                        StringUtil.getValue(reDetail.menuName),
                        StringUtil.getValue(reDetail.unit),
                        StringUtil.getValue(reDetail.addNum),
                        StringUtil.getValue(reDetail.quantity)),
                "AND"));
    }

    /**
     * 向节点表中插入数据
     *
     * @param reDetail 详单数据
     * @return redetail 对象
     */
    public static ReDetail insertNewReDetail(Context mContext, ReDetail reDetail, String ownerID, String orderID, String addNumber, Boolean isWeight) {
        // Returns null when re_detail is missing. The isWeight argument, with null read as false,
        // decides only how quantity is formatted. The is_weight column is filled from
        // reDetail.isWeight, so the two can disagree.
        if (!DBOperateUtil.exits(mContext, "re_detail"))
            return null;
        // 单品菜是否是称重菜
        isWeight = isWeight == null ? false : isWeight;
        // 将数据放入到数据库中，将自动主键值回放
        reDetail.hurryMenuNum = reDetail.hurryMenuNum == null ? 0 : reDetail.hurryMenuNum;
        // Like hurryMenuNum just above, a null count becomes 0. Both defaults are written back
        // into reDetail itself, so the caller's object keeps them after the call.
        reDetail.wakeMenuNum = reDetail.wakeMenuNum == null ? 0 : reDetail.wakeMenuNum;
        // location_id is taken from ownerID, shop_order_id from orderID and add_num from
        // addNumber. The matching fields on reDetail are not used for these columns. When isWeight is
        // true, quantity is formatted to three decimals, so 1.5 is stored as "1.500". Otherwise
        // quantity is written with String.valueOf. dbInsert returns the generated row id in dpID.
        String dpID = DBOperateUtil.dbInsert(mContext, // 上下文context
                "re_detail", // 表名
                DBSqlStringUtil.getStrArr("location_id", // 查询表的字段名
                        "category_id",
                        "category_name",
                        "menu_id",
                        "menu_name",
                        "unit",
                        "price",
                        "old_price",
                        "is_can_dis",
                        "quantity",
                        "discount",
                        "amount",
                        "memo",
                        "other_memo",
                        "table_id",
                        "hurry_menu_num",
                        "wake_menu_num",
                        "order_num",
                        "cancel_num",
                        "shop_order_id",
                        "fact_amount",
                        "ds_amount",
                        "chargeback",
                        "cost_price",
                        "is_special",
                        "mnty",
                        "is_chargeback",
                        "order_type",
                        "pos_id",
                        "add_num",
                        "discount_type",
                        "pretype",
                        "detail_ds_type",
                        "vip_price",
                        "type",
                        "last_edit_price",
                        "is_sync",
                        "is_modify",
                        "is_weight",
                        "cook_mode",
                        "status",
                        "order_dis",
                        "order_ds_am",
                        "price_ds_am",
                        "single_ds_am",
                        "scsn",
                        "create_time",
                        "update_time",
                        "parent_menu_id",
                        "parent_detail_id",
                        "is_lock",
                        "is_order_sync"),
                DBSqlStringUtil.getStrArr(
                        ownerID, // 与字段相对应的值
                        reDetail.categoryId, // 分类ID
                        reDetail.categoryName,
                        reDetail.menuId,
                        reDetail.menuName,
                        reDetail.unit,
                        StringUtil.getDecimalStrValue(reDetail.price), // 原始价格
                        StringUtil.getDecimalStrValue(reDetail.oldPrice), // 老的价格
                        StringUtil.getIntStrByBoolean(reDetail.isCanDis), // 是否可以打折
                        isWeight ? StringUtil.getDecimalStrValue(reDetail.quantity, 3) : String.valueOf(reDetail.quantity), //第一次下订单量
                        StringUtil.getDecimalStrValue(reDetail.discount), //折扣
                        StringUtil.getDecimalStrValue(reDetail.amount), //金额
                        reDetail.memo,
                        reDetail.otherMemo,
                        StringUtil.getValue(reDetail.tableId),
                        StringUtil.getValue(reDetail.hurryMenuNum), // 催菜
                        StringUtil.getValue(reDetail.wakeMenuNum), // 鸣菜
                        StringUtil.getDecimalStrValue(reDetail.orderNum, 3), // 订单量
                        StringUtil.getDecimalStrValue(reDetail.cancelNum, 3), // 退货量
                        orderID,// 订单主键
                        StringUtil.getDecimalStrValue(reDetail.factAmount), // 实际金额
                        StringUtil.getDecimalStrValue(reDetail.dsAmount), // 折扣金额
                        StringUtil.getDecimalStrValue(reDetail.chargeback),
                        StringUtil.getDecimalStrValue(reDetail.costPrice),
                        StringUtil.getIntStrByBoolean(reDetail.isSpecial),
                        StringUtil.getValue(reDetail.mnty),
                        StringUtil.getIntStrByBoolean(reDetail.isChargeback),
                        StringUtil.getValue(reDetail.orderType),
                        reDetail.posId,
                        addNumber, // add_number
                        StringUtil.getValue(reDetail.discountType),
                        StringUtil.getValue(reDetail.preType),
                        StringUtil.getValue(reDetail.detailDSType),
                        StringUtil.getValue(reDetail.vipPrice),
                        StringUtil.getValue(reDetail.type),
                        StringUtil.getDecimalStrValue(reDetail.lastEditPrice),
                        StringUtil.getIntStrByBoolean(reDetail.isSync),
                        StringUtil.getIntStrByBoolean(reDetail.isModify),
                        StringUtil.getIntStrByBoolean(reDetail.isWeight),
                        reDetail.cookMode,
                        StringUtil.getValue(reDetail.status),
                        StringUtil.getDecimalStrValue(reDetail.orderDis),
                        StringUtil.getDecimalStrValue(reDetail.orderDsAm),
                        StringUtil.getDecimalStrValue(reDetail.priceDsAm),
                        StringUtil.getDecimalStrValue(reDetail.singleDsAm),
                        StringUtil.getValue(reDetail.scsn),
                        StringUtil.getValue(reDetail.createTime),
                        StringUtil.getValue(reDetail.updateTime),
                        StringUtil.getValue(reDetail.parentMenuId),
                        StringUtil.getValue(reDetail.parentDetailId),
                        StringUtil.getIntStrByBoolean(reDetail.isLock),
                        StringUtil.getIntStrByBoolean(reDetail.isOrderSync)));
        // Reads the row back by ownerID as location, orderID as order, the menu id and the
        // generated id dpID. The caller gets the stored detail with its database id, which later
        // id-keyed updates such as updateReDetailSync need.
        return ReOrderDBQueryUtil.getReDetailByMDId(mContext, ownerID, orderID,
                StringUtil.getValue(reDetail.menuId), StringUtil.getValue(dpID));
    }

    /**
     * 向节点表中插入数据
     */
    public static boolean insertExistingReDetail(Context mContext, String orderId, ReDetail detail) {
        // Returns false without writing when re_detail is missing. shop_order_id is the only
        // column taken from an argument. location_id, add_num and every other column come from
        // detail itself. quantity starts as getDecimalStrValue of detail.quantity.
        if (!DBOperateUtil.exits(mContext, "re_detail"))
            return false;
        // 字符数量转换
        String quantity = StringUtil.getDecimalStrValue(detail.quantity);
        // For a dish that is not weighed, quantity is cut to a whole number by
        // BigDecimal.intValue, which drops any fraction, so 2.7 is written as "2". A weighed dish
        // keeps the getDecimalStrValue form from the line above. StringUtil.getBooleanValue of
        // detail.isWeight chooses the case.
        if (!StringUtil.getBooleanValue(detail.isWeight)) quantity = String.valueOf(StringUtil.getDecimalValue(detail.quantity).intValue());
        // 将数据放入到数据库中，将自动主键值回放
        String result = DBOperateUtil.dbInsert(mContext, // 上下文context
                "re_detail", // 表名
                DBSqlStringUtil.getStrArr("location_id", // 查询表的字段名
                        "category_id",
                        "category_name",
                        "menu_id",
                        "menu_name",
                        "unit",
                        "price",
                        "old_price",
                        "quantity",
                        "is_can_dis",
                        "discount",
                        "amount",
                        "memo",
                        "other_memo",
                        "table_id",
                        "hurry_menu_num",
                        "wake_menu_num",
                        "order_num",
                        "cancel_num",
                        "shop_order_id",
                        "fact_amount",
                        "ds_amount",
                        "chargeback",
                        "cost_price",
                        "is_special",
                        "mnty",
                        "is_chargeback",
                        "order_type",
                        "pos_id",
                        "add_num",
                        "discount_type",
                        "pretype",
                        "detail_ds_type",
                        "vip_price",
                        "type",
                        "last_edit_price",
                        "is_sync",
                        "is_modify",
                        "is_weight",
                        "cook_mode",
                        "status",
                        "order_dis",
                        "order_ds_am",
                        "price_ds_am",
                        "single_ds_am",
                        "scsn",
                        "create_time",
                        "update_time",
                        "parent_menu_id",
                        "parent_detail_id",
                        "is_lock",
                        "is_order_sync"),
                DBSqlStringUtil.getStrArr(
                        detail.locationId,
                        detail.categoryId, // 分类ID
                        detail.categoryName,
                        detail.menuId,
                        detail.menuName,
                        detail.unit,
                        StringUtil.getDecimalStrValue(detail.price), // 原始价格
                        StringUtil.getDecimalStrValue(detail.oldPrice), // 老的价格
                        quantity,// 数量
                        StringUtil.getIntStrByBoolean(detail.isCanDis), // 是否可以打折
                        StringUtil.getDecimalStrValue(detail.discount), //折扣
                        StringUtil.getDecimalStrValue(detail.amount), //金额
                        detail.memo,
                        detail.otherMemo,
                        StringUtil.getValue(detail.tableId),
                        StringUtil.getValue(detail.hurryMenuNum), // 催菜
                        StringUtil.getValue(detail.wakeMenuNum), // 鸣菜
                        StringUtil.getDecimalStrValue(detail.orderNum, 3), // 订单量
                        StringUtil.getDecimalStrValue(detail.cancelNum, 3), // 退货量
                        orderId,// 订单主键
                        StringUtil.getDecimalStrValue(detail.factAmount), // 实际金额
                        StringUtil.getDecimalStrValue(detail.dsAmount), // 折扣金额
                        StringUtil.getDecimalStrValue(detail.chargeback),
                        StringUtil.getDecimalStrValue(detail.costPrice),
                        StringUtil.getIntStrByBoolean(detail.isSpecial),
                        StringUtil.getValue(detail.mnty),
                        StringUtil.getIntStrByBoolean(detail.isChargeback),
                        StringUtil.getValue(detail.orderType),
                        detail.posId,
                        StringUtil.getValue(detail.addNum),
                        StringUtil.getValue(detail.discountType),
                        StringUtil.getValue(detail.preType),
                        StringUtil.getValue(detail.detailDSType),
                        StringUtil.getValue(detail.vipPrice),
                        StringUtil.getValue(detail.type),
                        StringUtil.getDecimalStrValue(detail.lastEditPrice),
                        StringUtil.getIntStrByBoolean(detail.isSync),
                        StringUtil.getIntStrByBoolean(detail.isModify),
                        StringUtil.getIntStrByBoolean(detail.isWeight),
                        detail.cookMode,
                        StringUtil.getValue(detail.status),
                        StringUtil.getDecimalStrValue(detail.orderDis),
                        StringUtil.getDecimalStrValue(detail.orderDsAm),
                        StringUtil.getDecimalStrValue(detail.priceDsAm),
                        StringUtil.getDecimalStrValue(detail.singleDsAm),
                        StringUtil.getValue(detail.scsn),
                        StringUtil.getValue(detail.createTime),
                        StringUtil.getValue(detail.updateTime),
                        StringUtil.getValue(detail.parentMenuId),
                        StringUtil.getValue(detail.parentDetailId),
                        StringUtil.getIntStrByBoolean(detail.isLock),
                        StringUtil.getIntStrByBoolean(detail.isOrderSync)));
        // True when dbInsert returned a non-empty string, the generated row id. No row is read
        // back here, so the caller gets only success or failure.
        return !result.isEmpty();
    }

    /**
     * 更新指定数据到数据中
     */
    public static boolean updateReOrderData(Context mContext, ReOrder updateReOrder, String ownerID) {
        // False when re_orders is missing or no order is given. Nothing is written then.
        if (!DBOperateUtil.exits(mContext, "re_orders") || updateReOrder == null)
            return false;
        // The SET part is the text produced by updateReOrder.toString(), so the columns changed
        // are whatever that method renders. The row is chosen by the order's shopOrderId and by
        // ownerID as location_id. updateReOrder.locationId is not used for the match.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_orders",
                updateReOrder.toString(),
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(updateReOrder.shopOrderId, ownerID));
        // True when dbUpdate returns a non-empty string. Each update method in this class ends
        // with the same check.
        return !result.isEmpty();
    }

    /**
     * 更新备注到数据库中
     */
    public static boolean updateReOrderMemo(Context mContext, ReOrder order) {
        // Writes only the memo column. Other fields of order stay as stored, even if they were
        // changed in memory.
        if (!DBOperateUtil.exits(mContext, "re_orders") || order == null)
            return false;
        // The new memo and both key values go through StringUtil.getValue. The row is matched by
        // the order's own shopOrderId and locationId.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_orders",
                DBSqlStringUtil.getStrArr("memo"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(order.memo)),
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(order.shopOrderId), StringUtil.getValue(order.locationId)));
        return !result.isEmpty();
    }

    /**
     * 更新订单同步数据到数据中
     */
    public static boolean updateReOrderSync(Context mContext, ReOrder updateReOrder) {
        // Marks the order as synced. is_sync becomes "1" and order_id is taken from
        // updateReOrder.orderId in the same update, so the flag and the server order id change
        // together.
        if (!DBOperateUtil.exits(mContext, "re_orders") || updateReOrder == null)
            return false;
        // The key is shop_order_id plus location_id, and only these two columns change. Every new
        // order starts with is_sync "0", so this is the step that flips it.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_orders",
                DBSqlStringUtil.getStrArr("is_sync", "order_id"),
                DBSqlStringUtil.getStrArr("1", StringUtil.getValue(updateReOrder.orderId)),
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(updateReOrder.shopOrderId, StringUtil.getValue(updateReOrder.locationId)));
        return !result.isEmpty();
    }

    /**
     * 更新订单ZT同步数据到数据中
     */
    public static boolean updateReOrderZTSync(Context mContext, ReOrder updateReOrder) {
        // Same shape as updateReOrderSync, but it sets is_order_sync, which insertNewReOrder also
        // starts at "0". The two sync flags are therefore set by separate calls.
        if (!DBOperateUtil.exits(mContext, "re_orders") || updateReOrder == null)
            return false;
        // order_id is written here as well, so calling either sync method with a different orderId
        // overwrites the order_id the other one stored.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_orders",
                DBSqlStringUtil.getStrArr("is_order_sync", "order_id"),
                DBSqlStringUtil.getStrArr("1", StringUtil.getValue(updateReOrder.orderId)),
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(updateReOrder.shopOrderId, StringUtil.getValue(updateReOrder.locationId)));
        return !result.isEmpty();
    }

    /**
     * 更新订单同步状态及二维码
     */
    public static boolean updateReOrderSyncWithQrCode(Context mContext, ReOrder updateReOrder) {
        // Returns false when re_orders is missing or updateReOrder is null.
        if (!DBOperateUtil.exits(mContext, "re_orders") || updateReOrder == null)
            return false;
        // Same as updateReOrderSync, and qr_code is also written from updateReOrder.qrCode. No
        // insert in this class fills qr_code, so within this class this update is where the column
        // gets its value.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_orders",
                DBSqlStringUtil.getStrArr("is_sync", "order_id", "qr_code"),
                DBSqlStringUtil.getStrArr("1", StringUtil.getValue(updateReOrder.orderId), StringUtil.getValue(updateReOrder.qrCode)),
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(updateReOrder.shopOrderId, StringUtil.getValue(updateReOrder.locationId)));
        return !result.isEmpty();
    }

    /**
     * 更新详单数据到数据库中
     */
    public static boolean updateReDetailData(Context mContext, ReDetail oDetail) {
        // False when re_detail is missing or oDetail is null.
        if (!DBOperateUtil.exits(mContext, "re_detail") || oDetail == null)
            return false;
        // The SET text comes from oDetail.toString(). The row is picked by its database id and
        // location_id, so oDetail must carry the id read from the table, such as the one in the
        // object insertNewReDetail returns.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail",
                oDetail.toString(),
                DBSqlStringUtil.getStrArr("id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(oDetail.id), StringUtil.getValue(oDetail.locationId)));
        return !result.isEmpty();
    }

    /**
     * 更新详单数据到数据库中
     */
    public static boolean updateReDetailDataWithShopOrderId(Context mContext, ReDetail oDetail) {
        // Returns false when re_detail is missing or oDetail is null. Otherwise the SET text again
        // comes from oDetail.toString().
        if (!DBOperateUtil.exits(mContext, "re_detail") || oDetail == null)
            return false;
        // Matches on a natural key instead of the id: order, location, menu, unit, add_num, mnty
        // and parent_menu_id. If several rows share all seven values, all of them receive the same
        // rendered values. A detail whose mnty or parent_menu_id differs from the stored row
        // matches nothing.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail",
                oDetail.toString(),
                DBSqlStringUtil.getStrArr("shop_order_id",
                        "location_id",
                        "menu_id",
                        "unit",
                        "add_num",
                        "mnty",
                        "parent_menu_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(oDetail.shopOrderId), StringUtil.getValue(oDetail.locationId),
                        StringUtil.getValue(oDetail.menuId),
                        StringUtil.getValue(oDetail.unit),
                        StringUtil.getValue(oDetail.addNum),
                        StringUtil.getValue(oDetail.mnty),
                        StringUtil.getValue(oDetail.parentMenuId)));
        return !result.isEmpty();
    }

    /**
     * 更新详单中的催菜数量到数据库中
     */
    public static boolean updateReDetailHurryMenuNum(Context mContext, ReDetail rDetail) {
        // Returns false when re_detail is missing or rDetail is null.
        if (!DBOperateUtil.exits(mContext, "re_detail") || rDetail == null)
            return false;
        // Writes only hurry_menu_num. The key is menu_id, shop_order_id and location_id, with no
        // id or add_num. Every detail row of that menu in the order therefore gets the same count,
        // whichever add round it came from.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail",
                DBSqlStringUtil.getStrArr("hurry_menu_num"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(rDetail.hurryMenuNum)),
                DBSqlStringUtil.getStrArr("menu_id", "shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(rDetail.menuId),
                        StringUtil.getValue(rDetail.shopOrderId),
                        StringUtil.getValue(rDetail.locationId)));
        return !result.isEmpty();
    }

    /**
     * 更新详单数据是否同步到数据库中
     */
    public static boolean updateReDetailSync(Context mContext, ReDetail oDetail, String sync) {
        // Returns false when re_detail is missing or oDetail is null.
        if (!DBOperateUtil.exits(mContext, "re_detail") || oDetail == null)
            return false;
        // Sets is_sync to the caller's sync string as given, with no check of its value. The row
        // is matched by id, location and order.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail",
                DBSqlStringUtil.getStrArr("is_sync"),
                DBSqlStringUtil.getStrArr(sync),
                DBSqlStringUtil.getStrArr("id", "location_id", "shop_order_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(oDetail.id), oDetail.locationId, oDetail.shopOrderId));
        return !result.isEmpty();
    }

    /**
     * 更新详单数据是否同步到数据库中
     */
    public static boolean updateReDetailZTSync(Context mContext, ReDetail oDetail, String sync) {
        // Returns false when re_detail is missing or oDetail is null.
        if (!DBOperateUtil.exits(mContext, "re_detail") || oDetail == null)
            return false;
        // Same as the three-argument updateReDetailSync, but it writes is_order_sync. The id goes
        // through getValue, while locationId and shopOrderId are passed directly.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail",
                DBSqlStringUtil.getStrArr("is_order_sync"),
                DBSqlStringUtil.getStrArr(sync),
                DBSqlStringUtil.getStrArr("id", "location_id", "shop_order_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(oDetail.id), oDetail.locationId, oDetail.shopOrderId));
        return !result.isEmpty();
    }

    /**
     * 更新详单数据是否同步到数据库中
     */
    public static boolean updateReDetailSync(Context mContext, ReDetail oDetail, String sync, String orderNum) {
        // Returns false when re_detail is missing or oDetail is null.
        if (!DBOperateUtil.exits(mContext, "re_detail") || oDetail == null)
            return false;
        // This overload also writes order_num from the orderNum string exactly as passed. The
        // inserts, by contrast, write order_num to three decimals through getDecimalStrValue, so
        // the caller decides the format here.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail",
                DBSqlStringUtil.getStrArr("is_sync", "order_num"),
                DBSqlStringUtil.getStrArr(sync, orderNum),
                DBSqlStringUtil.getStrArr("id", "location_id", "shop_order_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(oDetail.id), oDetail.locationId, oDetail.shopOrderId));
        return !result.isEmpty();
    }

    /**
     * 更新订单数据是否同步数据到数据库中
     */
    public static boolean updateReOrderSyncOrderId(Context context, ReOrderNewID newId, String locationId) {
        // Returns false when re_orders is missing or newId is null. The steps run in order: find
        // the local order by newId.orderNumber, copy the new order id onto its table and any
        // origin table, then update the order row.
        if (!DBOperateUtil.exits(context, "re_orders") || newId == null)
            return false;
        // 获取查询指定数据
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, newId.orderNumber);
        // If no order has that number, nothing is written at all, neither tables nor the order
        // row.
        if (reOrder == null) return false;
        // 更新当前桌的订单ID
        DlTable curTable = AreaDBQueryUtil.getDlTableByTableID(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
        // The table is looked up by the order's own locationId and tableId. When the table is not
        // found, the table step is skipped but the order row below is still updated.
        if (curTable != null) { // 如果找不到当前桌号，那么不更新数据
            // The new id is set in memory here. It is stored by updateDlTableData after the origin
            // table has been handled.
            curTable.orderId = newId.orderId;
            // 更改合台信息 -- 初始表订单ID同样进行更新
            String originTableId = curTable.DTableID; // 原始表ID
            // DTableID names another table linked to this one. An empty value, or one that
            // isStringNotZero rejects, skips the origin-table step.
            if (!EmptyUtils.isEmpty(originTableId) && StringUtil.isStringNotZero(originTableId)) {
                // The origin table is looked up with the same locationId as the current table.
                DlTable originTable = AreaDBQueryUtil.getDlTableByTableID(context, StringUtil.getValue(reOrder.locationId), curTable.DTableID);
                // If the origin table cannot be found, only the current table is updated.
                if (originTable != null) {
                    originTable.orderId = newId.orderId;
                    // The origin table is stored before the current table. Each is a separate
                    // call, and neither result is checked.
                    AreaDBCUDUtil.updateDlTableData(context, originTable);
                }
            }
            // 更新当前桌子
            AreaDBCUDUtil.updateDlTableData(context, curTable);
        }
        // 更新订单表
        String result = DBOperateUtil.dbUpdate(context,
                "re_orders",
                DBSqlStringUtil.getStrArr("order_id", "is_sync"),
                DBSqlStringUtil.getStrArr(newId.orderId, "1"),
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(newId.orderNumber, locationId));
        // The order row is matched by newId.orderNumber and the locationId argument, which may
        // differ from the reOrder.locationId used for the table lookups. The returned value
        // reflects only this order update, not the table updates.
        return !result.isEmpty();
    }

    // region - 删除操作

    /***
     * 删除订单对象（订单状态置为删除）
     */
    public static boolean deleteReOrder(Context mContext, ReOrder dOrder) {
        // Returns false when re_orders is missing or dOrder is null.
        if (!DBOperateUtil.exits(mContext, "re_orders") || dOrder == null)
            return false;
        // 订单状态为删除
        dOrder.orderStatus = String.valueOf(OrderStatus.ORDER_DELETE.getValue());
        // orderStatus is set on dOrder before toString renders the SET text, so the delete status
        // is part of the update. The caller's object keeps ORDER_DELETE even if the write fails.
        // The row itself stays in re_orders.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_orders",
                dOrder.toString(),
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(dOrder.shopOrderId, StringUtil.getValue(dOrder.locationId)));
        return !result.isEmpty();
    }

    /**
     * 通过订单ID删除订单信息（订单状态置为删除）
     */
    public static boolean deleteReOrder(Context mContext, String dOrder) {
        // An id that is empty or only whitespace after StringUtil.getValue returns false before
        // any write.
        if (!DBOperateUtil.exits(mContext, "re_orders") || StringUtil.getValue(dOrder).trim().isEmpty())
            return false;
        // 订单状态置为删除
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_orders",
                DBSqlStringUtil.getStrArr("order_status"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(OrderStatus.ORDER_DELETE.getValue())),
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(dOrder), StringUtil.getValue(SPUtil.getSPData("ShopId"))));
        // The location comes from the stored ShopId preference read through SPUtil.getSPData, not
        // from an argument, so this overload only reaches orders of that shop. Only order_status
        // changes. True when dbUpdate returns a non-empty string.
        return !result.isEmpty();
    }

    /***
     * 删除详单对象（标记为删除状态）
     */
    public static boolean deleteReDetail(Context mContext, ReDetail detail) {
        // Returns false when re_detail is missing or detail is null.
        if (!DBOperateUtil.exits(mContext, "re_detail") || detail == null)
            return false;
        // 标记为删除
        detail.type = 1;
        // type and status are set on detail before the update. The caller's object shows the
        // deleted state whether or not the write succeeds.
        detail.status = DetailStatus.DETAIL_DELETE.getValue();
        // Only type and status are written. The row stays in re_detail, matched by id, location
        // and order.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail",
                DBSqlStringUtil.getStrArr("type", "status"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(detail.type), StringUtil.getValue(detail.status)),
                DBSqlStringUtil.getStrArr("id", "location_id", "shop_order_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(detail.id), detail.locationId, detail.shopOrderId));
        return !result.isEmpty();
    }

    /***
     * 删除退菜详单对象（标记为删除状态）
     */
    public static boolean deleteReDetailDel(Context mContext, ReDetailDel detail) {
        // The existence check is on re_detail, and the update below also targets re_detail, keyed
        // by the id, location and order of the ReDetailDel.
        if (!DBOperateUtil.exits(mContext, "re_detail") || detail == null)
            return false;
        // 标记为删除
        detail.type = 1;
        // As in deleteReDetail, type and status are changed on the passed object before the write.
        detail.status = DetailStatus.DETAIL_DELETE.getValue();
        // Only the type and status columns are written. The row is kept.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail",
                DBSqlStringUtil.getStrArr("type", "status"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(detail.type), StringUtil.getValue(detail.status)),
                DBSqlStringUtil.getStrArr("id", "location_id", "shop_order_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(detail.id), detail.locationId, detail.shopOrderId));
        return !result.isEmpty();
    }

    /**
     * 插入和更新退菜表
     */
    public static ReDetailDel insertNewReDetailDel(Context mContext, ReDetail reDetail, String refundQ, String refundMemo) {
        // Returns null when re_detail_del is missing. reQuantity starts as the detail's cancelNum
        // to three decimals. It is replaced by refundQ when reDetail.type is not 1. A type-1
        // detail therefore refunds its recorded cancelNum: a cancelNum of 2 gives "2.000" whatever
        // refundQ says.
        if (!DBOperateUtil.exits(mContext, "re_detail_del"))
            return null;
        // 退菜数量
        String reQuantity = StringUtil.getDecimalStrValue(reDetail.cancelNum, 3);
        // 类型不为 1 时使用传入的退菜数量
        if (reDetail.type != 1) reQuantity = refundQ;
        // There is at most one refund row per detail. If none exists yet, a new row is inserted.
        // Its quantity is the refund quantity with a leading minus, and its amount is price times
        // that quantity: price 12.50 and a refund of 2.000 give quantity "-2.000" and amount
        // 25.00. detail_id holds reDetail.id, and status is always DETAIL_REFUND.
        ReDetailDel detailDel = ReOrderDBQueryUtil.getCurrentReDetailDel(mContext, reDetail);
        // 如果这一笔数据不存在，那么插入新的数据到数据库；否则
        if (EmptyUtils.isEmpty(detailDel)) {
            // 金额计算
            String refundMoney = StringUtil.getDecimalStrValue(reDetail.price.multiply(StringUtil.getDecimalValue(reQuantity, 3)));
            // 插入数据 -- 退的时候取详单数据
            DBOperateUtil.dbInsert(mContext, // 上下文context
                    "re_detail_del", // 表名
                    DBSqlStringUtil.getStrArr("detail_id", // 查询表的字段名
                            "location_id",
                            "category_id",
                            "category_name",
                            "menu_id",
                            "menu_name",
                            "unit",
                            "price",
                            "old_price",
                            "is_can_dis",
                            "quantity",
                            "discount",
                            "amount",
                            "memo",
                            "other_memo",
                            "table_id",
                            "hurry_menu_num",
                            "wake_menu_num",
                            "order_num",
                            "cancel_num",
                            "shop_order_id",
                            "fact_amount",
                            "ds_amount",
                            "chargeback",
                            "cost_price",
                            "is_special",
                            "mnty",
                            "is_chargeback",
                            "order_type",
                            "pos_id",
                            "add_num",
                            "discount_type",
                            "pretype",
                            "detail_ds_type",
                            "vip_price",
                            "last_edit_price",
                            "is_sync",
                            "is_modify",
                            "is_weight",
                            "cook_mode",
                            "order_dis",
                            "order_ds_am",
                            "price_ds_am",
                            "single_ds_am",
                            "scsn",
                            "status",
                            "create_time",
                            "update_time",
                            "parent_menu_id",
                            "parent_detail_id",
                            "is_lock",
                            "is_order_sync"),
                    DBSqlStringUtil.getStrArr(
                            StringUtil.getValue(reDetail.id), // 当前详细主键
                            reDetail.locationId,
                            reDetail.categoryId, // 分类ID
                            reDetail.categoryName,
                            reDetail.menuId,
                            reDetail.menuName,
                            reDetail.unit,
                            StringUtil.getDecimalStrValue(reDetail.price), // 原始价格
                            StringUtil.getDecimalStrValue(reDetail.oldPrice), // 老的价格
                            StringUtil.getIntStrByBoolean(reDetail.isCanDis), // 是否可以打折
                            "-" + reQuantity,
                            StringUtil.getDecimalStrValue(reDetail.discount), //折扣
                            refundMoney, //金额
                            reDetail.memo,
                            reDetail.otherMemo,
                            StringUtil.getValue(reDetail.tableId),
                            StringUtil.getValue(reDetail.hurryMenuNum), // 催菜
                            StringUtil.getValue(reDetail.wakeMenuNum), // 鸣菜
                            StringUtil.getDecimalStrValue(reDetail.orderNum, 3), // 订单量
                            StringUtil.getDecimalStrValue(reDetail.cancelNum, 3), // 退货量
                            reDetail.shopOrderId, // 订单主键
                            StringUtil.getDecimalStrValue(reDetail.factAmount), // 实际金额
                            StringUtil.getDecimalStrValue(reDetail.dsAmount), // 折扣金额
                            StringUtil.getDecimalStrValue(reDetail.chargeback),
                            StringUtil.getDecimalStrValue(reDetail.costPrice),
                            StringUtil.getIntStrByBoolean(reDetail.isSpecial),
                            StringUtil.getValue(reDetail.mnty),
                            StringUtil.getIntStrByBoolean(reDetail.isChargeback),
                            StringUtil.getValue(reDetail.orderType),
                            reDetail.posId,
                            StringUtil.getValue(reDetail.addNum),
                            StringUtil.getValue(reDetail.discountType),
                            StringUtil.getValue(reDetail.preType),
                            StringUtil.getValue(reDetail.detailDSType),
                            StringUtil.getValue(reDetail.vipPrice),
                            StringUtil.getDecimalStrValue(reDetail.lastEditPrice),
                            StringUtil.getIntStrByBoolean(reDetail.isSync),
                            StringUtil.getIntStrByBoolean(reDetail.isModify),
                            StringUtil.getIntStrByBoolean(reDetail.isWeight),
                            reDetail.cookMode,
                            StringUtil.getDecimalStrValue(reDetail.orderDis),
                            StringUtil.getDecimalStrValue(reDetail.orderDsAm),
                            StringUtil.getDecimalStrValue(reDetail.priceDsAm),
                            StringUtil.getDecimalStrValue(reDetail.singleDsAm),
                            StringUtil.getValue(reDetail.scsn),
                            StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()),
                            StringUtil.getValue(reDetail.createTime),
                            StringUtil.getValue(reDetail.updateTime),
                            StringUtil.getValue(reDetail.parentMenuId),
                            StringUtil.getValue(reDetail.parentDetailId),
                            StringUtil.getIntStrByBoolean(reDetail.isLock),
                            StringUtil.getIntStrByBoolean(reDetail.isOrderSync)));
            // Reads the new row back with the same lookup that found nothing above, so the caller
            // gets the stored refund row.
            return ReOrderDBQueryUtil.getCurrentReDetailDel(mContext, reDetail);
        } else { // 退菜数量和退菜金额更新一下即可
            // A stored row without a quantity is returned as read. Nothing is added or updated.
            if (EmptyUtils.isEmpty(detailDel.quantity)) return detailDel;
            // 已退单品的原始价格
            if (EmptyUtils.isEmpty(detailDel.price)) detailDel.price = BigDecimal.ZERO;
            // The amount is based on the stored refund row's price, not on reDetail.price. A
            // missing price was set to zero just above, which makes every amount zero.
            BigDecimal orgPrice = detailDel.price;
            // 已退单品菜品数量
            BigDecimal delNum = BigDecimal.ZERO;
            // 退菜单品数量
            String quantity;
            // 称重菜保留三位小数，否则取整
            if (StringUtil.getBooleanValue(detailDel.isWeight)) {
                // The stored quantity carries a minus sign, so its absolute value is added to this
                // refund. A stored -2.000 plus a refund of 1.500 gives a running total of 3.500,
                // which is written below with the minus sign as -3.500.
                delNum = detailDel.quantity.abs().add(StringUtil.getDecimalValue(reQuantity, 3));
                // Weighed totals keep three decimals in the written quantity.
                quantity = StringUtil.getDecimalStrValue(delNum, 3);
            } else {
                // For a dish that is not weighed, the total is cut to an integer by intValue: a
                // stored -2 plus a refund of 1 writes -3.
                delNum = detailDel.quantity.abs().add(StringUtil.getDecimalValue(reQuantity));
                // The amount below is computed from delNum itself, before this truncation to an
                // integer.
                quantity = StringUtil.getValue(delNum.intValue());
            }
            // 退菜单品金额
            String amount = StringUtil.getDecimalStrValue(orgPrice.multiply(delNum));
            // 退菜的核心操作 -- 两个字段的更新
            updateReDetailDelData(mContext, detailDel, "-" + quantity, amount, StringUtil.getValue(reDetail.type));
            // 替换为当前退菜数和金额
            detailDel.quantity = StringUtil.getDecimalValue(reQuantity, 3);
            // The totals were written to the database. The returned object instead holds only this
            // refund's quantity and amount, so callers receive the increment. With price 10, a
            // stored -2 and a refund of 1, the database gets quantity -3 and amount 30, and the
            // return holds 1 and 10.
            detailDel.amount = StringUtil.getDecimalValue(orgPrice.multiply(StringUtil.getDecimalValue(reQuantity, 3)));
            // If the price was missing, detailDel.price is now zero. The object is not re-read, so
            // apart from quantity and amount its fields are as they were found before the update.
            return detailDel;
        }
    }

    /***
     * 创建退菜数据到退菜表中
     */
    public static ReDetailDel insertNewReDetailDel(Context mContext, ReDetailDel del) {
        // Returns null when re_detail_del is missing. This overload uses del's own fields. A new
        // row stores the quantity's absolute value to three decimals with a leading minus (a
        // slave's refund row comes with its minus already), and the amount is
        // formatted with getDecimalIntStrValue to 2, not with getDecimalStrValue as in the
        // ReDetail overload.
        if (!DBOperateUtil.exits(mContext, "re_detail_del"))
            return null;
        // 查询已有的退菜数据
        ReDetailDel detailDel = ReOrderDBQueryUtil.getCurrentReDetailDel(mContext, del);
        // 如果这一笔数据不存在，那么插入新的数据到数据库；否则
        if (EmptyUtils.isEmpty(detailDel)) {
            // 插入数据 -- 退的时候取详单数据
            DBOperateUtil.dbInsert(mContext, // 上下文context
                    "re_detail_del", // 表名
                    DBSqlStringUtil.getStrArr("detail_id", // 查询表的字段名
                            "location_id",
                            "category_id",
                            "category_name",
                            "menu_id",
                            "menu_name",
                            "unit",
                            "price",
                            "old_price",
                            "is_can_dis",
                            "quantity",
                            "discount",
                            "amount",
                            "memo",
                            "other_memo",
                            "table_id",
                            "hurry_menu_num",
                            "wake_menu_num",
                            "order_num",
                            "cancel_num",
                            "shop_order_id",
                            "fact_amount",
                            "ds_amount",
                            "chargeback",
                            "cost_price",
                            "is_special",
                            "mnty",
                            "is_chargeback",
                            "order_type",
                            "pos_id",
                            "add_num",
                            "discount_type",
                            "pretype",
                            "detail_ds_type",
                            "vip_price",
                            "last_edit_price",
                            "is_sync",
                            "is_modify",
                            "is_weight",
                            "cook_mode",
                            "order_dis",
                            "order_ds_am",
                            "price_ds_am",
                            "single_ds_am",
                            "scsn",
                            "status",
                            "create_time",
                            "update_time",
                            "parent_menu_id",
                            "parent_detail_id",
                            "is_lock",
                            "is_order_sync"),
                    DBSqlStringUtil.getStrArr(
                            StringUtil.getValue(del.id), // 当前详细主键
                            del.locationId,
                            del.categoryId, // 分类ID
                            del.categoryName,
                            del.menuId,
                            del.menuName,
                            del.unit,
                            StringUtil.getDecimalStrValue(del.price), // 原始价格
                            StringUtil.getDecimalStrValue(del.oldPrice), // 老的价格
                            StringUtil.getIntStrByBoolean(del.isCanDis), // 是否可以打折
                            "-" + StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(del.quantity, 3).abs(), 3),
                            StringUtil.getDecimalStrValue(del.discount), //折扣
                            StringUtil.getDecimalIntStrValue(del.amount, 2), //金额
                            del.memo,
                            del.otherMemo,
                            StringUtil.getValue(del.tableId),
                            StringUtil.getValue(del.hurryMenuNum), // 催菜
                            StringUtil.getValue(del.wakeMenuNum), // 鸣菜
                            StringUtil.getDecimalStrValue(del.orderNum, 3), // 订单量
                            StringUtil.getDecimalStrValue(del.cancelNum, 3), // 退货量
                            del.shopOrderId, // 订单主键
                            StringUtil.getDecimalStrValue(del.factAmount), // 实际金额
                            StringUtil.getDecimalStrValue(del.dsAmount), // 折扣金额
                            StringUtil.getDecimalStrValue(del.chargeback),
                            StringUtil.getDecimalStrValue(del.costPrice),
                            StringUtil.getIntStrByBoolean(del.isSpecial),
                            StringUtil.getValue(del.mnty),
                            StringUtil.getIntStrByBoolean(del.isChargeback),
                            StringUtil.getValue(del.orderType),
                            del.posId,
                            StringUtil.getValue(del.addNum),
                            StringUtil.getValue(del.discountType),
                            StringUtil.getValue(del.preType),
                            StringUtil.getValue(del.detailDSType),
                            StringUtil.getValue(del.vipPrice),
                            StringUtil.getDecimalStrValue(del.lastEditPrice),
                            StringUtil.getIntStrByBoolean(del.isSync),
                            StringUtil.getIntStrByBoolean(del.isModify),
                            StringUtil.getIntStrByBoolean(del.isWeight),
                            del.cookMode,
                            StringUtil.getDecimalStrValue(del.orderDis),
                            StringUtil.getDecimalStrValue(del.orderDsAm),
                            StringUtil.getDecimalStrValue(del.priceDsAm),
                            StringUtil.getDecimalStrValue(del.singleDsAm),
                            StringUtil.getValue(del.scsn),
                            StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()),
                            StringUtil.getValue(del.createTime),
                            StringUtil.getValue(del.updateTime),
                            StringUtil.getValue(del.parentMenuId),
                            StringUtil.getValue(del.parentDetailId),
                            StringUtil.getIntStrByBoolean(del.isLock),
                            StringUtil.getIntStrByBoolean(del.isOrderSync)));
            // Re-reads the row with the same lookup on del, returning the stored refund row with
            // its generated id.
            return ReOrderDBQueryUtil.getCurrentReDetailDel(mContext, del);
        } else { // 退菜数量和退菜金额更新一下即可
            // A stored row without a quantity is returned untouched, and no update runs.
            if (EmptyUtils.isEmpty(detailDel.quantity)) return detailDel;
            // 已退单品的原始价格
            if (EmptyUtils.isEmpty(detailDel.price)) detailDel.price = BigDecimal.ZERO;
            // As in the ReDetail overload, the stored row's price is used. A missing price has
            // just been set to zero.
            BigDecimal orgPrice = detailDel.price;
            // 已退单品菜品数量
            BigDecimal delNum;
            // 退菜单品数量
            String quantity;
            // 称重菜保留三位小数，否则取整
            if (StringUtil.getBooleanValue(detailDel.isWeight)) {
                // The stored quantity is negative, so its absolute value plus that of del.quantity
                // gives the running total. For example, -1.250 plus 0.500 gives 1.750, written as
                // -1.750.
                delNum = detailDel.quantity.abs().add(StringUtil.getDecimalValue(del.quantity, 3).abs());
                // The weighed total is formatted to three decimals before the minus sign is added
                // in the update.
                quantity = StringUtil.getDecimalStrValue(delNum, 3);
            } else {
                // Both quantities are taken as absolute values, so del.quantity may arrive
                // positive or negative. A stored -2 plus a del of -1 or of +1 gives 3 either way.
                delNum = detailDel.quantity.abs().add(StringUtil.getDecimalValue(del.quantity).abs());
                // For a dish that is not weighed, the total is cut to an integer by intValue, as
                // in the other overload.
                quantity = StringUtil.getValue(delNum.intValue());
            }
            // 退菜单品金额
            String amount = StringUtil.getDecimalStrValue(orgPrice.multiply(delNum));
            // 退菜的核心操作 -- 两个字段的更新
            updateReDetailDelData(mContext, detailDel, "-" + quantity, amount, StringUtil.getValue(del.type));
            // 替换为当前退菜数和金额
            detailDel.quantity = StringUtil.getDecimalValue(del.quantity, 3);
            // The returned quantity and amount keep del.quantity's sign rather than its absolute
            // value. A del carrying -0.500 at price 8 returns -0.500 and a negative amount, while
            // the database gets the running total behind a minus.
            detailDel.amount = StringUtil.getDecimalValue(orgPrice.multiply(StringUtil.getDecimalValue(del.quantity, 3)));
            // updateReDetailDelData received del.type, and only a value of "1" replaces the stored
            // type.
            return detailDel;
        }
    }

    /**
     * 修改退菜数据
     */
    public static boolean updateReDetailDelData(Context mContext, ReDetailDel delDetail, String quantity, String amount, String type) {
        // Returns false when re_detail_del is missing or delDetail is null. quantity and amount
        // are written as given, so callers add the minus sign themselves.
        if (!DBOperateUtil.exits(mContext, "re_detail_del") || delDetail == null) return false;
        // 传入类型为 1 时以传入的为准，否则保留原类型
        String delType = StringUtil.getValue(delDetail.type);
        // Only a type of "1", compared ignoring case, overrides. Null, empty or any other value
        // keeps delDetail.type, so this method never moves a row away from type 1.
        if (!EmptyUtils.isEmpty(type) && type.equalsIgnoreCase("1")) delType = type;
        // Three columns change. The row is found by delDetail's id, location and order, so
        // delDetail must be the row read from re_detail_del.
        String result = DBOperateUtil.dbUpdate(mContext,
                "re_detail_del",
                DBSqlStringUtil.getStrArr("quantity", "amount", "type"),
                DBSqlStringUtil.getStrArr(quantity, amount, delType),
                DBSqlStringUtil.getStrArr("id", "location_id", "shop_order_id"),
                " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(delDetail.id), delDetail.locationId, delDetail.shopOrderId));
        return !result.isEmpty();
    }
    // endregion

    /***
     * 向详单表中插入一条详单数据
     *
     * @param shopId 订单主键
     * @param addNumber 加菜号
     */
    public static ReDetail insertPingNewReDetail(Context context, ReDetail reDetail, String shopId, String addNumber) {
        // Returns null when re_detail is missing. shopId is written to shop_order_id and addNumber to
        // add_num. All other columns come from reDetail, including location_id from reDetail.locationId.
        if (!DBOperateUtil.exits(context, "re_detail"))
            return null;
        // 字符数量转换
        String quantity = StringUtil.getDecimalStrValue(reDetail.quantity);
        // Weighed dishes keep the getDecimalStrValue form. Other dishes are cut by intValue, so
        // 3.0 becomes "3" and 2.9 becomes "2".
        if (!StringUtil.getBooleanValue(reDetail.isWeight)) quantity = String.valueOf(StringUtil.getDecimalValue(reDetail.quantity).intValue());
        // 将数据放入到数据库中，将自动主键值回放
        DBOperateUtil.dbInsert(context, // 上下文context
                "re_detail", // 表名
                DBSqlStringUtil.getStrArr("location_id", // 查询表的字段名
                        "category_id",
                        "category_name",
                        "menu_id",
                        "menu_name",
                        "unit",
                        "price",
                        "old_price",
                        "quantity",
                        "is_can_dis",
                        "discount",
                        "amount",
                        "memo",
                        "other_memo",
                        "table_id",
                        "hurry_menu_num",
                        "wake_menu_num",
                        "order_num",
                        "cancel_num",
                        "shop_order_id",
                        "fact_amount",
                        "ds_amount",
                        "chargeback",
                        "cost_price",
                        "is_special",
                        "mnty",
                        "is_chargeback",
                        "order_type",
                        "pos_id",
                        "add_num",
                        "discount_type",
                        "pretype",
                        "detail_ds_type",
                        "vip_price",
                        "type",
                        "last_edit_price",
                        "is_sync",
                        "is_modify",
                        "is_weight",
                        "cook_mode",
                        "status",
                        "order_dis",
                        "order_ds_am",
                        "price_ds_am",
                        "single_ds_am",
                        "scsn",
                        "create_time",
                        "update_time",
                        "parent_menu_id",
                        "parent_detail_id",
                        "is_lock",
                        "is_order_sync"),
                DBSqlStringUtil.getStrArr(
                        reDetail.locationId,
                        reDetail.categoryId, // 分类ID
                        reDetail.categoryName,
                        reDetail.menuId,
                        reDetail.menuName,
                        reDetail.unit,
                        StringUtil.getDecimalStrValue(reDetail.price), // 原始价格
                        StringUtil.getDecimalStrValue(reDetail.oldPrice), // 老的价格
                        quantity,// 数量
                        StringUtil.getIntStrByBoolean(reDetail.isCanDis), // 是否可以打折
                        StringUtil.getDecimalStrValue(reDetail.discount), //折扣
                        StringUtil.getDecimalStrValue(reDetail.amount), //金额
                        reDetail.memo,
                        reDetail.otherMemo,
                        StringUtil.getValue(reDetail.tableId),
                        StringUtil.getValue(reDetail.hurryMenuNum), // 催菜
                        StringUtil.getValue(reDetail.wakeMenuNum), // 鸣菜
                        StringUtil.getDecimalStrValue(reDetail.orderNum, 3), // 订单量
                        StringUtil.getDecimalStrValue(reDetail.cancelNum, 3), // 退货量
                        shopId, // 订单主键
                        StringUtil.getDecimalStrValue(reDetail.factAmount), // 实际金额
                        StringUtil.getDecimalStrValue(reDetail.dsAmount), // 折扣金额
                        StringUtil.getDecimalStrValue(reDetail.chargeback),
                        StringUtil.getDecimalStrValue(reDetail.costPrice),
                        StringUtil.getIntStrByBoolean(reDetail.isSpecial),
                        StringUtil.getValue(reDetail.mnty),
                        StringUtil.getIntStrByBoolean(reDetail.isChargeback),
                        StringUtil.getValue(reDetail.orderType),
                        reDetail.posId,
                        addNumber,
                        StringUtil.getValue(reDetail.discountType),
                        StringUtil.getValue(reDetail.preType),
                        StringUtil.getValue(reDetail.detailDSType),
                        StringUtil.getValue(reDetail.vipPrice),
                        StringUtil.getValue(reDetail.type),
                        StringUtil.getDecimalStrValue(reDetail.lastEditPrice),
                        StringUtil.getIntStrByBoolean(reDetail.isSync),
                        StringUtil.getIntStrByBoolean(reDetail.isModify),
                        StringUtil.getIntStrByBoolean(reDetail.isWeight),
                        reDetail.cookMode,
                        StringUtil.getValue(reDetail.status),
                        StringUtil.getDecimalStrValue(reDetail.orderDis),
                        StringUtil.getDecimalStrValue(reDetail.orderDsAm),
                        StringUtil.getDecimalStrValue(reDetail.priceDsAm),
                        StringUtil.getDecimalStrValue(reDetail.singleDsAm),
                        StringUtil.getValue(reDetail.scsn),
                        StringUtil.getValue(reDetail.createTime),
                        StringUtil.getValue(reDetail.updateTime),
                        StringUtil.getValue(reDetail.parentMenuId),
                        StringUtil.getValue(reDetail.parentDetailId),
                        StringUtil.getIntStrByBoolean(reDetail.isLock),
                        StringUtil.getIntStrByBoolean(reDetail.isOrderSync)));
        // The row is read back by location, order and menu id; add_num is not part of the key. The
        // location id is lower-cased for the lookup, so reDetail.locationId must not be null, because
        // toLowerCase is called on it.
        return ReOrderDBQueryUtil.getReDetailById(context, reDetail.locationId.toLowerCase(), shopId, reDetail.menuId);
    }
}
