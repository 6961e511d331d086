/*
 * Maps rows of the local order tables into order entities, and turns order, detail and log
 * entities into JSON objects for upload. Each cursor reader reads the row the cursor currently
 * sits on, looking up every column by name and parsing the text through StringUtil into decimals,
 * ints and flags. The readers never move or close the cursor. The JSON builders go the other way:
 * they format decimals to a fixed number of places and flags to ints, and they return an empty
 * object for null input. No state is shared, so the static methods can be called in any order, and
 * a ReOrder or ReDetail read here is the input the matching builder takes.
 */
package com.king.stone.ordering.presenter;

import android.database.Cursor;

import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReLog;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.entity.ReDiscount;

import org.json.JSONObject;

/**
 * Stateless holder of static converters. Nothing here is cached, so each call does its own column
 * lookups and builds a new object.
 */
public class ReOrderDBAssistUtil {

    /**
     * Builds a ReOrder from the cursor's current row. The caller must already have moved the
     * cursor onto a row, and every column named below must be in the query's projection, because
     * getColumnIndex returns -1 for a column the cursor lacks. Money columns become decimals,
     * counts and codes become ints, and the is_* columns become booleans.
     */
    public static ReOrder getReOrder(Cursor cursor){
        ReOrder reOrder = new ReOrder();
        // Most values come in as strings and are parsed by StringUtil, so a column stored as a
        // number in SQLite is still read through its text form.
        reOrder.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
        reOrder.addfee = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("addfee")));
        reOrder.hallName = cursor.getString(cursor.getColumnIndex("hall_name"));
        reOrder.peopleNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("people_num")));
        // Flags follow one pattern: parse to int, then test > 0. A stored 1 or any other positive
        // value gives true, while 0, a negative value, or whatever int the helper returns for
        // unparsable or null text gives false.
        reOrder.isChargeback = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_chargeback"))) > 0;
        reOrder.waiter = cursor.getString(cursor.getColumnIndex("waiter"));
        reOrder.isPayoff = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_payoff"))) > 0;
        reOrder.dsAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("ds_amount")));
        reOrder.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        reOrder.tableName = cursor.getString(cursor.getColumnIndex("table_name"));
        reOrder.payWay = cursor.getString(cursor.getColumnIndex("pay_way"));
        reOrder.palmId = cursor.getString(cursor.getColumnIndex("palm_id"));
        reOrder.checkTime = cursor.getString(cursor.getColumnIndex("check_time"));
        reOrder.chargeback = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("chargeback")));
        reOrder.directAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("direct_amount")));
        reOrder.manualDirectAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("manual_direct_am")));
        reOrder.saleDate = cursor.getString(cursor.getColumnIndex("sale_date"));
        reOrder.payCode = cursor.getString(cursor.getColumnIndex("pay_code"));
        reOrder.islive = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("islive")));
        reOrder.discount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("discount")));
        reOrder.discountType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("discount_type")));
        // location_id is the only column read with getLong here. ReTOOrder, ReDetail and
        // ReDiscount read the same column as a string, so the order keeps it as a long while the
        // others keep text.
        reOrder.locationId = cursor.getLong(cursor.getColumnIndex("location_id"));
        reOrder.factAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("fact_amount")));
        reOrder.tableId = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("table_id")));
        reOrder.openId = cursor.getString(cursor.getColumnIndex("open_id"));
        reOrder.saler = cursor.getString(cursor.getColumnIndex("saler"));
        reOrder.memo = cursor.getString(cursor.getColumnIndex("memo"));
        reOrder.renum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("renum")));
        reOrder.cashierName = cursor.getString(cursor.getColumnIndex("cashier_name"));
        reOrder.cashierCode = cursor.getString(cursor.getColumnIndex("cashier_code"));
        reOrder.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        reOrder.hallId = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("hall_id")));
        reOrder.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        reOrder.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        reOrder.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        reOrder.orderType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("order_type")));
        reOrder.orderStatus = cursor.getString(cursor.getColumnIndex("order_status"));
        reOrder.isSync = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_sync"))) > 0;
        reOrder.orderTime = cursor.getString(cursor.getColumnIndex("order_time"));
        reOrder.addNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        reOrder.enoughDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("enough_dis_am")));
        reOrder.categoryDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("category_dis_am")));
        reOrder.memberDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("member_dis_am")));
        reOrder.singleDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("single_dis_am")));
        reOrder.halfDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("half_dis_am")));
        reOrder.specialDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("special_dis_am")));
        reOrder.qrCode = cursor.getString(cursor.getColumnIndex("qr_code"));
        reOrder.isOrderSync = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_order_sync"))) > 0;
        reOrder.isOrderLock = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_order_lock"))) > 0;
        // lock_mac is read together with is_order_lock. The manual_direct_am column is read into
        // manualDirectAm, but the upload builder below never sends it.
        reOrder.lockMac = cursor.getString(cursor.getColumnIndex("lock_mac"));
        return reOrder;
    }

    /**
     * Builds a ReTOOrder from the cursor's current row with the same preconditions as getReOrder.
     * Apart from the two fee columns, every value is copied as a raw string with no parsing, so
     * flags such as islive, confirm and is_delay keep their stored text form.
     */
    public static ReTOOrder getReTOOrder(Cursor cursor){
        ReTOOrder reTOOrder = new ReTOOrder();
        reTOOrder.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        // The shop id is taken from the location_id column. No shop_id column is read.
        reTOOrder.shopId = cursor.getString(cursor.getColumnIndex("location_id"));
        reTOOrder.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
        reTOOrder.preOrderId = cursor.getString(cursor.getColumnIndex("pre_order_id"));
        reTOOrder.pid = cursor.getString(cursor.getColumnIndex("pid"));
        reTOOrder.outOrderNo = cursor.getString(cursor.getColumnIndex("out_order_no"));
        reTOOrder.deliveFee = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("delive_fee")));
        reTOOrder.addFee = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("add_fee")));
        reTOOrder.wmName = cursor.getString(cursor.getColumnIndex("wm_name"));
        reTOOrder.wmGet = cursor.getString(cursor.getColumnIndex("wm_get"));
        // Unlike getReOrder, islive stays a string here rather than being parsed to an int.
        reTOOrder.isLive = cursor.getString(cursor.getColumnIndex("islive"));
        reTOOrder.orderStatus = cursor.getString(cursor.getColumnIndex("order_status"));
        reTOOrder.ordersPayStatus = cursor.getString(cursor.getColumnIndex("orders_pay_status"));
        reTOOrder.payOpenId = cursor.getString(cursor.getColumnIndex("pay_open_id"));
        // This column is looked up as "openId" in camel case, while every other column in this
        // class is snake case. A query feeding this method must expose a column with exactly that
        // name.
        reTOOrder.openId = cursor.getString(cursor.getColumnIndex("openId"));
        reTOOrder.delayTime = cursor.getString(cursor.getColumnIndex("delay_time"));
        reTOOrder.orderDateTime = cursor.getString(cursor.getColumnIndex("order_date_time"));
        reTOOrder.daySn = cursor.getString(cursor.getColumnIndex("day_sn"));
        reTOOrder.addr = cursor.getString(cursor.getColumnIndex("addr"));
        reTOOrder.phone = cursor.getString(cursor.getColumnIndex("phone"));
        reTOOrder.confirm = cursor.getString(cursor.getColumnIndex("confirm"));
        reTOOrder.describe = cursor.getString(cursor.getColumnIndex("describe"));
        reTOOrder.sex = cursor.getString(cursor.getColumnIndex("sex"));
        reTOOrder.prePay = cursor.getString(cursor.getColumnIndex("pre_pay"));
        reTOOrder.isDelay = cursor.getString(cursor.getColumnIndex("is_delay"));
        reTOOrder.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        reTOOrder.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        reTOOrder.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return reTOOrder;
    }

    /**
     * Builds a ReDetail, one order line, from the cursor's current row. The cursor must be
     * positioned on a row and must carry every listed column. The scale argument 3 is used for the
     * quantity-like columns (quantity, order_num, cancel_num), while money columns use the
     * one-argument parser.
     */
    public static ReDetail getReDetail(Cursor cursor){
        ReDetail reDetail = new ReDetail();
        // The row's own id is parsed from text to int with the same helper that is used for
        // counts.
        reDetail.id = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("id")));
        reDetail.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        reDetail.categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        reDetail.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        reDetail.menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
        reDetail.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
        reDetail.unit = cursor.getString(cursor.getColumnIndex("unit"));
        reDetail.price = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("price")));
        reDetail.oldPrice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("old_price")));
        // quantity is parsed with the extra argument 3. When the detail is uploaded it is
        // formatted with 2, while orderNum and cancelNum go out with 3.
        reDetail.quantity = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")), 3);
        reDetail.discount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("discount")));
        reDetail.orderDis = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("order_dis")));
        reDetail.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        reDetail.memo = cursor.getString(cursor.getColumnIndex("memo"));
        reDetail.otherMemo = cursor.getString(cursor.getColumnIndex("other_memo"));
        reDetail.tableId = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("table_id")));
        reDetail.hurryMenuNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("hurry_menu_num")));
        reDetail.wakeMenuNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("wake_menu_num")));
        reDetail.orderNum = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("order_num")), 3);
        reDetail.cancelNum = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("cancel_num")), 3);
        reDetail.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        reDetail.factAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("fact_amount")));
        reDetail.dsAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("ds_amount")));
        reDetail.orderDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("order_ds_am")));
        reDetail.priceDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("price_ds_am")));
        reDetail.singleDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("single_ds_am")));
        reDetail.chargeback = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("chargeback")));
        reDetail.costPrice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("cost_price")));
        reDetail.mnty = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("mnty")));
        reDetail.isChargeback = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_chargeback"))) > 0;
        reDetail.isSpecial = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_special"))) > 0;
        reDetail.isCanDis = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_can_dis"))) > 0;
        reDetail.scsn = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("scsn")));
        reDetail.orderType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("order_type")));
        reDetail.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        reDetail.addNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        reDetail.discountType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("discount_type")));
        reDetail.detailDSType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("detail_ds_type")));
        // vip_price is parsed as an int, not a decimal, even though it sits among the price
        // fields. Any fractional part in the stored text goes through the int parser, not the
        // decimal one.
        reDetail.vipPrice = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("vip_price")));
        reDetail.preType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("pretype")));
        reDetail.lastEditPrice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("last_edit_price")));
        reDetail.isSync = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_sync"))) > 0;
        reDetail.isModify = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_modify"))) > 0;
        reDetail.isWeight = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_weight"))) > 0;
        reDetail.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        reDetail.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        reDetail.cookMode = cursor.getString(cursor.getColumnIndex("cook_mode"));
        reDetail.status = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("status")));
        // type is read from its column here. getReDetailDel does not read it and fixes it instead.
        reDetail.type = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("type")));
        reDetail.parentMenuId = cursor.getString(cursor.getColumnIndex("parent_menu_id"));
        reDetail.parentDetailId = cursor.getString(cursor.getColumnIndex("parent_detail_id"));
        // is_lock, parent_menu_id and parent_detail_id are read into the detail, but
        // getUploadOrderDetailByReDetail does not include them in its JSON.
        reDetail.isLock = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_lock"))) > 0;
        reDetail.isOrderSync = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_order_sync"))) > 0;
        return reDetail;
    }

    /**
     * Builds a ReDetailDel from a row of deleted-line data. It reads the same columns as
     * getReDetail, plus detail_id and palm_id, and it does not read type. The same cursor
     * preconditions apply: the cursor must be on a row and every named column must exist.
     */
    public static ReDetailDel getReDetailDel(Cursor cursor){
        ReDetailDel delDetail = new ReDetailDel();
        // id is this row's own key, and detail_id, on the next line, is parsed separately. The two
        // are distinct int fields on the result.
        delDetail.id = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("id")));
        delDetail.detailId = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("detail_id")));
        delDetail.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        delDetail.categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        delDetail.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        delDetail.menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
        delDetail.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
        delDetail.unit = cursor.getString(cursor.getColumnIndex("unit"));
        delDetail.price = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("price")));
        delDetail.oldPrice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("old_price")));
        delDetail.quantity = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")), 3);
        delDetail.discount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("discount")));
        delDetail.orderDis = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("order_dis")));
        delDetail.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        delDetail.memo = cursor.getString(cursor.getColumnIndex("memo"));
        delDetail.otherMemo = cursor.getString(cursor.getColumnIndex("other_memo"));
        delDetail.tableId = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("table_id")));
        delDetail.hurryMenuNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("hurry_menu_num")));
        delDetail.wakeMenuNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("wake_menu_num")));
        delDetail.orderNum = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("order_num")), 3);
        delDetail.cancelNum = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("cancel_num")), 3);
        delDetail.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        delDetail.factAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("fact_amount")));
        delDetail.dsAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("ds_amount")));
        delDetail.orderDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("order_ds_am")));
        delDetail.priceDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("price_ds_am")));
        delDetail.singleDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("single_ds_am")));
        delDetail.chargeback = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("chargeback")));
        delDetail.costPrice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("cost_price")));
        delDetail.mnty = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("mnty")));
        delDetail.isChargeback = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_chargeback"))) > 0;
        delDetail.orderType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("order_type")));
        delDetail.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        // palm_id is read only for deleted lines. getReDetail has no such field.
        delDetail.palmId = cursor.getString(cursor.getColumnIndex("palm_id"));
        delDetail.addNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        delDetail.discountType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("discount_type")));
        delDetail.detailDSType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("detail_ds_type")));
        delDetail.preType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("pretype")));
        delDetail.vipPrice = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("vip_price")));
        delDetail.lastEditPrice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("last_edit_price")));
        delDetail.isSync = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_sync"))) > 0;
        delDetail.isModify = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_modify"))) > 0;
        delDetail.isSpecial = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_special"))) > 0;
        delDetail.isCanDis = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_can_dis"))) > 0;
        delDetail.isWeight = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_weight"))) > 0;
        delDetail.scsn = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("scsn")));
        delDetail.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        delDetail.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        delDetail.parentMenuId = cursor.getString(cursor.getColumnIndex("parent_menu_id"));
        delDetail.parentDetailId = cursor.getString(cursor.getColumnIndex("parent_detail_id"));
        delDetail.cookMode = cursor.getString(cursor.getColumnIndex("cook_mode"));
        delDetail.status = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("status")));
        delDetail.isLock = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_lock"))) > 0;
        delDetail.isOrderSync =  StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_order_sync"))) > 0;
        // type is not read from the cursor. Every deleted line built here gets the constant 1,
        // whatever the row holds, so a query for this method needs no type column.
        delDetail.type = 1;
        return delDetail;
    }

    /**
     * Builds a ReDiscount from the cursor's current row. Identifiers, names and times stay
     * strings, ds_amount, num and amount become decimals, add_num becomes an int, and quantity is
     * parsed with the scale argument 3.
     */
    public static ReDiscount getReDiscount(Cursor cursor){
        ReDiscount reDiscount = new ReDiscount();
        reDiscount.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        reDiscount.saleDate = cursor.getString(cursor.getColumnIndex("sale_date"));
        reDiscount.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        reDiscount.dsType = cursor.getString(cursor.getColumnIndex("ds_type"));
        reDiscount.dsAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("ds_amount")));
        // num goes through the one-argument decimal parser. In this method only quantity uses the
        // variant with 3.
        reDiscount.num = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("num")));
        reDiscount.categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        reDiscount.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        reDiscount.menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
        reDiscount.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
        reDiscount.menuUnit = cursor.getString(cursor.getColumnIndex("menu_unit"));
        reDiscount.addNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        reDiscount.quantity = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")), 3);
        reDiscount.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        reDiscount.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        reDiscount.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return reDiscount;
    }

    /**
     * Builds the upload JSON for an order header. A null order yields an empty JSONObject, not an
     * exception. Decimal fields are formatted with 2 places, booleans go through getIntByBoolean,
     * and ints and strings are put as they are. JSONObject.put throws JSONException, which the
     * throws clause passes to the caller.
     */
    public static JSONObject getUploadOrderDataByReOrder(ReOrder reOrder) throws Exception {
        JSONObject orderObj = new JSONObject();
        if (reOrder != null) {
            orderObj.put("orderId", reOrder.orderId);
            orderObj.put("addfee", StringUtil.getDecimalIntStrValue(reOrder.addfee, 2));
            orderObj.put("hallName", reOrder.hallName);
            orderObj.put("peopleNum", reOrder.peopleNum);
            orderObj.put("isChargeback", StringUtil.getIntByBoolean(reOrder.isChargeback));
            orderObj.put("waiter", reOrder.waiter);
            // Deleted orders are sent differently. The stored status is trimmed and compared with
            // OrderStatus.ORDER_DELETE, and on a match the order is reported as paid off with a
            // fixed memo text, whatever isPayoff and memo hold.
            if (StringUtil.getValue(reOrder.orderStatus).trim().equals(StringUtil.getValue(OrderStatus.ORDER_DELETE.getValue()))) {
                orderObj.put("isPayoff", 1);
                orderObj.put("memo", "取消单");
            } else {
                // For every status other than delete, the stored isPayoff flag and memo are sent
                // unchanged.
                orderObj.put("isPayoff", StringUtil.getIntByBoolean(reOrder.isPayoff));
                orderObj.put("memo", reOrder.memo);
            }
            orderObj.put("dsAmount", StringUtil.getDecimalIntStrValue(reOrder.dsAmount, 2));

            // The uploaded amount is net of discounts and direct deductions, computed as amount −
            // dsAmount − directAmount and formatted with 2 places. For example, amount 100.00,
            // dsAmount 12.50 and directAmount 5.00 gives "82.50". reOrder.amount is used directly,
            // while the other two go through getDecimalValue first.
            String amount = StringUtil.getDecimalIntStrValue(reOrder.amount.subtract(StringUtil.getDecimalValue(reOrder.dsAmount)).subtract(StringUtil.getDecimalValue(reOrder.directAmount)), 2);
            orderObj.put("amount", amount);

            orderObj.put("tableName", reOrder.tableName);
            orderObj.put("payWay", reOrder.payWay);
            orderObj.put("palmId", reOrder.palmId);
            orderObj.put("orderType", reOrder.orderType);
            orderObj.put("orderStatus", reOrder.orderStatus);
            orderObj.put("orderTime", reOrder.orderTime);
            orderObj.put("checkTime", reOrder.checkTime);
            orderObj.put("chargeback", StringUtil.getDecimalIntStrValue(reOrder.chargeback, 2));
            orderObj.put("directAmount", StringUtil.getDecimalIntStrValue(reOrder.directAmount, 2));
            orderObj.put("saleDate", reOrder.saleDate);
            // pay_code is the only snake-case key in this object, and the receiver's field name
            // must match it as written.
            orderObj.put("pay_code", reOrder.payCode);
            orderObj.put("islive", reOrder.islive);
            orderObj.put("discount", StringUtil.getDecimalIntStrValue(reOrder.discount, 2));
            orderObj.put("discountType", reOrder.discountType);
            orderObj.put("locationId", reOrder.locationId);
            // factAmount is sent as the same net value as amount, not the stored
            // reOrder.factAmount, so both keys always carry identical text.
            orderObj.put("factAmount", amount);
            orderObj.put("tableId", reOrder.tableId);
            orderObj.put("openId", reOrder.openId);
            orderObj.put("saler", reOrder.saler);
            orderObj.put("renum", reOrder.renum);
            orderObj.put("cashierName", reOrder.cashierName);
            orderObj.put("cashierCode", reOrder.cashierCode);
            orderObj.put("shopOrderId", reOrder.shopOrderId);
            orderObj.put("hallId", reOrder.hallId);
            orderObj.put("posId", reOrder.posId);
            orderObj.put("createTime", reOrder.createTime);
            orderObj.put("updateTime", reOrder.updateTime);
            orderObj.put("addNum", reOrder.addNum);
            orderObj.put("isSync", StringUtil.getIntByBoolean(reOrder.isSync));
            orderObj.put("isOrderSync", StringUtil.getIntByBoolean(reOrder.isOrderSync));
            // isModify is sent from the ReOrder field, which getReOrder does not fill from any
            // column. An order read by getReOrder therefore sends whatever default that field
            // holds.
            orderObj.put("isModify", StringUtil.getIntByBoolean(reOrder.isModify));

            // The six discount breakdown amounts below are each formatted with 2 places. They are
            // sent alongside dsAmount and are not added into it here.
            orderObj.put("qrCode", reOrder.qrCode);
            orderObj.put("enoughDisAm", StringUtil.getDecimalIntStrValue(reOrder.enoughDisAm, 2));
            orderObj.put("categoryDisAm", StringUtil.getDecimalIntStrValue(reOrder.categoryDisAm, 2));
            orderObj.put("memberDisAm", StringUtil.getDecimalIntStrValue(reOrder.memberDisAm, 2));
            orderObj.put("singleDisAm", StringUtil.getDecimalIntStrValue(reOrder.singleDisAm, 2));
            orderObj.put("halfDisAm", StringUtil.getDecimalIntStrValue(reOrder.halfDisAm, 2));
            orderObj.put("specialDisAm", StringUtil.getDecimalIntStrValue(reOrder.specialDisAm, 2));
        }
        return orderObj;
    }

    /**
     * Builds the upload JSON for one order line. A null detail yields an empty object. Most
     * decimals are formatted with 2 places, orderNum and cancelNum with 3, and booleans are mapped
     * to ints through getIntByBoolean.
     */
    public static JSONObject getUploadOrderDetailByReDetail(ReDetail reDetail) throws Exception {
        JSONObject detailObj = new JSONObject();
        if (reDetail != null) {
            detailObj.put("addNum", reDetail.addNum);
            detailObj.put("menuName", reDetail.menuName);
            detailObj.put("categoryId", reDetail.categoryId);
            // costPrice is put as the decimal field itself, without getDecimalIntStrValue, so its
            // JSON form is whatever JSONObject produces for that value rather than a fixed-places
            // string.
            detailObj.put("costPrice", reDetail.costPrice);
            detailObj.put("menuId", reDetail.menuId);
            detailObj.put("isChargeback", StringUtil.getIntByBoolean(reDetail.isChargeback));
            detailObj.put("isSpecial", StringUtil.getIntByBoolean(reDetail.isSpecial));
            detailObj.put("isCanDis", StringUtil.getIntByBoolean(reDetail.isCanDis));
            detailObj.put("dsAmount", StringUtil.getDecimalIntStrValue(reDetail.dsAmount, 2));
            detailObj.put("orderDsAm", StringUtil.getDecimalIntStrValue(reDetail.orderDsAm, 2));
            detailObj.put("priceDsAm", StringUtil.getDecimalIntStrValue(reDetail.priceDsAm, 2));
            detailObj.put("singleDsAm", StringUtil.getDecimalIntStrValue(reDetail.singleDsAm, 2));
            detailObj.put("scsn", reDetail.scsn);
            detailObj.put("amount", StringUtil.getDecimalIntStrValue(reDetail.amount, 2));
            detailObj.put("orderType", reDetail.orderType);
            detailObj.put("chargeback", StringUtil.getDecimalIntStrValue(reDetail.chargeback, 2));
            detailObj.put("oldPrice", StringUtil.getDecimalIntStrValue(reDetail.oldPrice, 2));
            // quantity is formatted with 2 places, while orderNum and cancelNum below use 3. A
            // stored quantity with three decimals is sent with two.
            detailObj.put("quantity", StringUtil.getDecimalIntStrValue(reDetail.quantity, 2));
            detailObj.put("hurryMenuNum", reDetail.hurryMenuNum);
            detailObj.put("discount", StringUtil.getDecimalIntStrValue(reDetail.discount, 2));
            detailObj.put("orderDis", StringUtil.getDecimalIntStrValue(reDetail.orderDis, 2));
            detailObj.put("discountType", reDetail.discountType);
            detailObj.put("detailDSType", reDetail.detailDSType);
            detailObj.put("factAmount", StringUtil.getDecimalIntStrValue(reDetail.factAmount, 2));

            detailObj.put("tableId", reDetail.tableId);
            detailObj.put("unit", reDetail.unit);
            detailObj.put("mnty", reDetail.mnty);
            detailObj.put("memo", reDetail.memo);
            detailObj.put("otherMemo", reDetail.otherMemo);
            // cancelNum and orderNum keep 3 places, matching the scale they were read with in
            // getReDetail.
            detailObj.put("cancelNum", StringUtil.getDecimalIntStrValue(reDetail.cancelNum, 3));
            detailObj.put("categoryName", reDetail.categoryName);
            detailObj.put("createTime", reDetail.createTime);
            detailObj.put("shopOrderId", reDetail.shopOrderId);
            detailObj.put("price", StringUtil.getDecimalIntStrValue(reDetail.price, 2));
            detailObj.put("orderNum", StringUtil.getDecimalIntStrValue(reDetail.orderNum, 3));
            detailObj.put("wakeMenuNum", reDetail.wakeMenuNum);
            detailObj.put("posId", reDetail.posId);
            detailObj.put("locationId", reDetail.locationId);
            detailObj.put("updateTime", reDetail.updateTime);
            detailObj.put("status", reDetail.status);
            detailObj.put("vipPrice", reDetail.vipPrice);
            detailObj.put("preType", reDetail.preType);
            detailObj.put("lastEditPrice", StringUtil.getDecimalIntStrValue(reDetail.lastEditPrice, 2));
            detailObj.put("cookMode", reDetail.cookMode);
            detailObj.put("isSync", StringUtil.getIntByBoolean(reDetail.isSync));
            detailObj.put("isOrderSync", StringUtil.getIntByBoolean(reDetail.isOrderSync));
            detailObj.put("isModify", StringUtil.getIntByBoolean(reDetail.isModify));
            detailObj.put("isWeight", StringUtil.getIntByBoolean(reDetail.isWeight));
            // type carries whatever the ReDetail holds. For objects built by getReDetailDel that
            // is always 1, if such an object reaches this method.
            detailObj.put("type", reDetail.type);
        }
        return detailObj;
    }

    /**
     * Builds the upload JSON for an operation log entry. A null log yields an empty object. amount
     * and quantity are formatted with 2 places, and every other field is copied as it is.
     */
    public static JSONObject getUploadLogDataByReLog(ReLog reLog) throws Exception {
        JSONObject json = new JSONObject();
        if (reLog != null) {
            json.put("menuName", reLog.menuName);
            json.put("opMan", reLog.opMan);
            json.put("menuId", reLog.menuId);
            json.put("amount", StringUtil.getDecimalIntStrValue(reLog.amount, 2));
            json.put("quantity", StringUtil.getDecimalIntStrValue(reLog.quantity, 2));
            // The key is lower-case "otype" while the source field is oType, so the key must stay
            // spelled this way for the receiver to match it.
            json.put("otype", reLog.oType);
            json.put("opType", reLog.opType);
            json.put("opTime", reLog.opTime);
            json.put("memo", reLog.memo);
            json.put("qxMan", reLog.qxMan);
            json.put("shopOrderId", reLog.shopOrderId);
            json.put("posId", reLog.posId);
            json.put("locationId", reLog.locationId);
            json.put("createTime", reLog.createTime);
            json.put("updateTime", reLog.updateTime);
            json.put("menuUnit", reLog.menuUnit);
        }
        return json;
    }
}
