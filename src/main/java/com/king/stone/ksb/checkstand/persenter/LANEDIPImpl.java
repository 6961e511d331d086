/*
 * Writes dish orders, full or partial item cancellations and rush requests into the local order,
 * detail and table records, and sends authorization-code payments and their status queries to the
 * shop's configured payment endpoint. The three database methods each open one transaction through
 * DataBaseDao and mark it successful only on their success path, and a finally block ends it. They
 * answer with a JSONObject that carries orderId and result on success, or message and data on
 * failure. Ordering and cancelling keep each detail's quantities, the order amount and the table's
 * TmpAmount in step. Add-on details (mnty 3) are tied to parent details (mnty 2) through parent
 * ids, menu ids and the batch number addNum. The payment methods read the shop's stored merchant
 * settings, sign an insertion-ordered parameter map with SettlePImpl and hand it to SettlePImpl
 * with the caller's callback, so the gateway's reply arrives through that callback rather than the
 * returned object.
 */
package com.king.stone.ksb.checkstand.persenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.PayingQueryData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares no fields of its own; every method works only from its arguments, the database and
 * shared preferences.
 */
public class LANEDIPImpl extends BasePresenter {

    public interface LANEDIEventListener {

        void orderingFinished();

    }

    /**
     * Adds the given details to the table's open order, or to a new order when the table has none
     * or its order is paid. Each detail is enriched from its menu and category, stamped with the
     * order's batch number and inserted. Add-ons are then re-linked to the stored ids of their
     * parents, and the table and order totals are written. A missing table, a failed order
     * creation or a failed detail insert yields message and data instead of orderId and result.
     */
    public JSONObject lanFeeMenu(Context context, String sid, String tableId, String userId, String userCode, String peopleNum, String palmName, String remark, String resId, ArrayList<ReDetail> reDetailArrayList) throws Exception{

        JSONObject jsonObject = new JSONObject();

        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        // setTransactionSuccessful is reached only after the order update, so an error branch or a
        // thrown exception ends the transaction without it being marked successful.
        dataBaseDao.beginTransaction();
        try {

        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context,sid, tableId);
        if (!EmptyUtils.isEmpty(dlTable)) {

            // The hall name is passed to insertNewReOrder as the zone name of a newly created
            // order.
            String zoneName = AreaDBQueryUtil.getDlHallNameById(context,sid, dlTable.hallId);


            // A fresh order number is drawn up front; it is replaced by the existing order's
            // shopOrderId when an open order is reused.
            String orderId = ReOrderPImpl.getOrderNumber();

            ReOrder currentReOrder = null;

            // An existing order is looked up only when the table is flagged in use ("1") and holds
            // a non-blank order id that is not zero. Otherwise currentReOrder stays null and a new
            // order is created.
            if ( ( !EmptyUtils.isEmpty( dlTable.IsUse ) ) &&
                    ( dlTable.IsUse.equalsIgnoreCase( "1" ) ) &&
                    ( !EmptyUtils.isEmpty( dlTable.orderId ) ) &&
                    ( !dlTable.orderId.trim().isEmpty() ) &&
                    ( StringUtil.isStringNotZero( StringUtil.getValue(dlTable.orderId) ) ) ) {

                currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, dlTable.orderId);

            }

            // No open order on the table (or it is already paid): create a new one
            if ( ( EmptyUtils.isEmpty( currentReOrder ) ) ||
                    ( ( !EmptyUtils.isEmpty( currentReOrder.isPayoff ) ) &&
                            ( StringUtil.getBooleanValue( currentReOrder.isPayoff ) ) ) ){

                // The table fields set right after this call are only changed in memory here; they
                // reach the database with the table update that follows the detail loop.
                currentReOrder = ReOrderDBCUDUtil.insertNewReOrder(context,sid, orderId, peopleNum, zoneName, dlTable, userId, "0", palmName, palmName);

                if ( ( !EmptyUtils.isEmpty( currentReOrder ) ) &&
                        ( !EmptyUtils.isEmpty( currentReOrder.shopOrderId ) ) ){

                    dlTable.status = "C";
                    dlTable.IsUse = "1";
                    dlTable.orderId = currentReOrder.shopOrderId;
                    dlTable.TmpAmount = StringUtil.getDecimalIntStrValue( currentReOrder.amount );
                    dlTable.popNum = StringUtil.getValue(peopleNum);
                    dlTable.StrDateTime = TimeUtils.getCurTimeString();

                }

            } else {

                // When an open order is reused, addNum counts its ordering rounds. A table
                // ordering a second time moves from 1 to 2, and every detail of this call is
                // stamped with 2.
                orderId = StringUtil.getValue( currentReOrder.shopOrderId );
                currentReOrder.addNum = currentReOrder.addNum + 1;

            }

            // currentReOrder can be null here only when insertNewReOrder returned nothing, which
            // leads to the order-creation error below.
            if ( !EmptyUtils.isEmpty( currentReOrder ) ){

                currentReOrder.memo = remark;


                currentReOrder.orderType = StringUtil.getIntegerValue( currentReOrder.orderType );
                // An order keeps its first posId; resId is used only when the stored one is blank.
                currentReOrder.posId = StringUtil.getValue( currentReOrder.posId ).trim().isEmpty() ? resId : StringUtil.getValue( currentReOrder.posId );

                // The discount is reset to 1, so orderDsAm on each detail below equals the
                // detail's full amount.
                currentReOrder.discount = BigDecimal.ONE;
                currentReOrder.shopOrderId = orderId;
                // The running total starts from the amount already on the order and grows by each
                // new line.
                BigDecimal curBalance = StringUtil.getDecimalValue( currentReOrder.amount );

                DlMenu dlMenu;
                DlCategory dlCategory;
                BigDecimal curDetailPrice;
                BigDecimal curTmpPrice;
                BigDecimal curPriceTmp;
                for (ReDetail reDetail : reDetailArrayList) {

                    curDetailPrice = StringUtil.getDecimalValue( reDetail.price );
                    curPriceTmp = StringUtil.getDecimalValue( reDetail.quantity, 3 );
                    // The line value is price times quantity. For example, price 12.5 and quantity
                    // 2 add 25 to the running total.
                    curTmpPrice = curDetailPrice.multiply( curPriceTmp );

                    // Details with preType 1 are still stored with their own amount, but they add
                    // nothing to the order total.
                    if ( StringUtil.getIntegerValue( reDetail.preType ) == 1 ){

                        curTmpPrice = BigDecimal.ZERO;

                    }

                    curBalance = curBalance.add( curTmpPrice );



                    // The menu and category lookups fill in the category, name, discount flag,
                    // weighing and special flags, cost price and scsn. When the menu is not found,
                    // the detail keeps the values it arrived with.
                    dlMenu = DlMenuDBQueryUtil.getDlMenuByID(context, StringUtil.getValue(reDetail.menuId));

                    if (!EmptyUtils.isEmpty(dlMenu)) {

                        reDetail.categoryId = StringUtil.getValue(dlMenu.categoryId);

                        dlCategory = DlCategoryDBQueryUtil.getDlCategoryById(context, StringUtil.getValue(dlMenu.categoryId));

                        if (!EmptyUtils.isEmpty(dlCategory)) {
                            reDetail.categoryName = StringUtil.getValue(dlCategory.name);
                            reDetail.isCanDis = StringUtil.getIntegerValue(dlCategory.canDiscount) > 0;
                        }



                        // Add-on details (mnty 3) get a "*" prefix on their menu name.
                        reDetail.menuName = ( StringUtil.getIntegerValue( reDetail.mnty ) == 3 ? "*" : "" ) + StringUtil.getValue(dlMenu.name);
                        reDetail.oldPrice = StringUtil.getDecimalValue( reDetail.price );


                        reDetail.isWeight = StringUtil.getBooleanValue( dlMenu.isWeight );
                        reDetail.isSpecial = StringUtil.getIntegerValue( dlMenu.isSpecial ) > 0 ? true : false;

                        // The cost price follows whichever of the menu's three units matches the
                        // detail's unit, ignoring case. With no match, costPrice is left as
                        // received.
                        if ( reDetail.unit.equalsIgnoreCase(dlMenu.Unit1) ) {
                            reDetail.costPrice = StringUtil.getDecimalValue( dlMenu.Cost1 );

                        } else if ( reDetail.unit.equalsIgnoreCase(dlMenu.Unit2) ) {
                            reDetail.costPrice = StringUtil.getDecimalValue( dlMenu.Cost2 );

                        } else if ( reDetail.unit.equalsIgnoreCase(dlMenu.Unit3) ) {
                            reDetail.costPrice = StringUtil.getDecimalValue( dlMenu.Cost3 );

                        }

                        reDetail.scsn = StringUtil.getIntegerValue( dlMenu.scCode );

                    }

                    // The table id and the order's type, posId and batch number are copied onto
                    // the detail, so every detail of this call shares them.
                    reDetail.tableId = StringUtil.getIntegerValue( tableId );


                    reDetail.orderType = currentReOrder.orderType;
                    reDetail.posId = currentReOrder.posId;
                    reDetail.addNum = currentReOrder.addNum;

                    reDetail.hurryMenuNum = 0;
                    reDetail.wakeMenuNum = 0;
                    // Each line starts fresh: the ordered quantity equals the quantity, nothing is
                    // cancelled, charged back or discounted, and factAmount equals amount.
                    reDetail.orderNum = reDetail.quantity;

                    reDetail.cancelNum = BigDecimal.ZERO;
                    reDetail.amount = StringUtil.getDecimalValue( reDetail.price ).multiply(reDetail.quantity);
                    reDetail.factAmount = reDetail.amount;
                    reDetail.dsAmount = BigDecimal.ZERO;
                    reDetail.chargeback = BigDecimal.ZERO;
                    reDetail.type = 0;
                    reDetail.lastEditPrice = reDetail.price;

                    // isSync false with isModify true marks the detail as changed and not yet
                    // synchronized; the order gets isSync false further down.
                    reDetail.isSync = false;
                    reDetail.isModify = true;
                    reDetail.status = DetailStatus.DETAIL_ORDERING.getValue();

                    reDetail.orderDis = currentReOrder.discount;
                    reDetail.orderDsAm = currentReOrder.discount.multiply( reDetail.amount );
                    reDetail.priceDsAm = BigDecimal.ZERO;
                    reDetail.singleDsAm = BigDecimal.ZERO;

                    reDetail.createTime = TimeUtils.getCurTimeString();
                    reDetail.updateTime = TimeUtils.getCurTimeString();

                    // Parent details keep their client-side id aside while being inserted
                    String tmpDetailId = "";
                    // A parent detail (mnty 2) arrives with a parentDetailId set by the sender. It
                    // is blanked for the insert and restored afterwards, so the second loop can
                    // still match its add-ons against that value.
                    if ( StringUtil.getIntegerValue( reDetail.mnty ) == 2 ) {

                        tmpDetailId = StringUtil.getValue( reDetail.parentDetailId );
                        reDetail.parentDetailId = "";

                    }

                    // addNum is passed to the insert as text, and a blank value becomes "0".
                    String maddNum = StringUtil.getValue( currentReOrder.addNum );
                    if ( maddNum.trim().isEmpty() ) {

                        maddNum = "0";

                    }

                    // insertNewReDetail returns the stored detail. Its id is copied back onto the
                    // input so the re-link loop can point add-ons at it.
                    ReDetail newDetailAry = ReOrderDBCUDUtil.insertNewReDetail(context, reDetail, sid, currentReOrder.shopOrderId, maddNum, reDetail.isWeight);
                    // Returning here skips setTransactionSuccessful, so the finally block ends the
                    // transaction unmarked, including this call's earlier inserts.
                    if ( EmptyUtils.isEmpty( newDetailAry ) ) {

                        jsonObject.put("message","下单异常,订单商品导入异常");
                        jsonObject.put("data", new JSONObject());
                        return jsonObject;


                    }
                    reDetail.id = newDetailAry.id;
                    if ( StringUtil.getIntegerValue( reDetail.mnty ) == 2 ) {

                        reDetail.parentDetailId = tmpDetailId;
                    }

                }

                // Re-link add-on details (mnty 3) to the stored id of their parent detail (mnty 2)
                for (ReDetail reDetail : reDetailArrayList) {

                    // The outer match picks stored parents (mnty 2) that have an id, a menuId and
                    // the sender's parentDetailId. The inner match picks add-ons (mnty 3) whose
                    // parentMenuId equals that menuId and whose parentDetailId equals that sender
                    // value. For example, a parent with menu 17 and sender key "a" re-links an
                    // add-on with parentMenuId 17 and parentDetailId "a" to the parent's stored
                    // id.
                    if ((!EmptyUtils.isEmpty(reDetail)) &&
                            (!EmptyUtils.isEmpty(reDetail.mnty)) &&
                            (reDetail.mnty == 2) &&
                            (!StringUtil.getValue(reDetail.id).trim().isEmpty()) &&
                            (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) &&
                            (!StringUtil.getValue(reDetail.parentDetailId).trim().isEmpty())) {

                        for (ReDetail reDetailArrayTemp : reDetailArrayList) {

                            if ((!EmptyUtils.isEmpty(reDetailArrayTemp)) &&
                                    (!EmptyUtils.isEmpty(reDetailArrayTemp.mnty)) &&
                                    (reDetailArrayTemp.mnty == 3) &&
                                    (!StringUtil.getValue(reDetailArrayTemp.parentDetailId).trim().isEmpty()) &&
                                    (!StringUtil.getValue(reDetailArrayTemp.parentMenuId).trim().isEmpty()) &&
                                    (StringUtil.getValue(reDetailArrayTemp.parentMenuId).trim().equals(StringUtil.getValue(reDetail.menuId))) &&
                                    (StringUtil.getValue(reDetailArrayTemp.parentDetailId).trim().equals(StringUtil.getValue(reDetail.parentDetailId)))) {

                                reDetailArrayTemp.parentDetailId = StringUtil.getValue(reDetail.id);

                                // The add-on was already inserted with the sender's key in the
                                // first loop, so it is updated in place here.
                                ReOrderDBCUDUtil.updateReDetailData(context, reDetailArrayTemp);

                            }

                        }

                    }

                }

                // The table shows the whole order total, earlier rounds included, because
                // curBalance started from the order's previous amount.
                dlTable.status = "C";
                dlTable.TmpAmount = StringUtil.getDecimalStrValue( curBalance );
                AreaDBCUDUtil.updateDlTableData(context, dlTable);

                // Order-level discounts, direct amounts and surcharges are cleared on every call,
                // and factAmount is set equal to the new total.
                currentReOrder.amount = curBalance;
                currentReOrder.factAmount = currentReOrder.amount;

                currentReOrder.dsAmount = BigDecimal.ZERO;
                currentReOrder.manualDirectAm = BigDecimal.ZERO;
                currentReOrder.directAmount = BigDecimal.ZERO;
                currentReOrder.addfee = BigDecimal.ZERO;

                // chargeback and isChargeback pass through StringUtil normalization but keep the
                // values left by earlier cancellations.
                currentReOrder.chargeback = StringUtil.getDecimalValue( currentReOrder.chargeback );
                currentReOrder.isChargeback = StringUtil.getBooleanValue( currentReOrder.isChargeback );

                currentReOrder.discountType = 0;
                currentReOrder.palmId = palmName;
                currentReOrder.isPayoff = false;
                // The order returns to the ordering state and is marked unpaid, even when it was
                // reused.
                currentReOrder.orderStatus = String.valueOf( OrderStatus.ORDER_ORDERING.getValue() );

                currentReOrder.renum = StringUtil.getIntegerValue( currentReOrder.renum );
                currentReOrder.waiter = palmName;
                currentReOrder.saler = palmName;

                currentReOrder.cashierCode = userCode;
                currentReOrder.isSync = false;

                currentReOrder.updateTime = TimeUtils.getCurTimeString();

                ReOrderDBCUDUtil.updateReOrderData(context, currentReOrder, sid);

                // orderId and result are set only when the order has a shopOrderId; the
                // transaction is marked successful in either case.
                if (!EmptyUtils.isEmpty(currentReOrder.shopOrderId)) {

                    jsonObject.put("orderId", currentReOrder.shopOrderId);
                    jsonObject.put("result", "下单成功!");
                    jsonObject.put("message", "");


                }

                dataBaseDao.setTransactionSuccessful();

            } else {

                // Reached only when insertNewReOrder returned nothing.
                jsonObject.put("message","下单异常,订单创建异常");
                jsonObject.put("data", new JSONObject());

            }

        } else {

            // No table matches sid and tableId, so nothing is written.
            jsonObject.put("message","下单异常,餐台查询错误");
            jsonObject.put("data", new JSONObject());

        }
        } finally {
            dataBaseDao.endTransaction();
        }



        return jsonObject;

    }

    /**
     * Cancels all or part of the quantity of each requested detail of an order, together with the
     * add-ons that belong to it, in one transaction. Each stored detail is reloaded and changed,
     * then recorded as a ReDetailDel with a log entry and an operation record. The order total is
     * then recomputed from the stored details and copied to the table.
     */
    public JSONObject lanRefundDetail(Context context, String sid, String orderId, String tableId, String userId, String userCode, String peopleNum, String remark, String totalPrice, ArrayList<ReDetail> reDetailArrayList) throws Exception{

        JSONObject jsonObject = new JSONObject();

        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        dataBaseDao.beginTransaction();
        try {

        ReOrder currentReOrder;

        currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, orderId);

        // The name written to the cancellation logs is the user's name, else their userName, else
        // the raw userId when no valid user is found.
        String tmpUserName = userId;

        HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser( context, userId, userCode, sid );

        if ( !EmptyUtils.isEmpty( hsysUser )) {

            if (!StringUtil.getValue(hsysUser.name).trim().isEmpty()) {
                tmpUserName = StringUtil.getValue(hsysUser.name).trim();
            } else if (!StringUtil.getValue(hsysUser.userName).trim().isEmpty()) {
                tmpUserName = StringUtil.getValue(hsysUser.userName).trim();
            }

        }

        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context,sid, tableId);

        // An unknown table is replaced by a placeholder holding only the id, an empty name and the
        // order id. The operation records then have a table to refer to, and the final table
        // update receives it.
        if ( EmptyUtils.isEmpty( dlTable ) ) {

            dlTable = new DlTable();
            dlTable.tablesId = tableId;
            dlTable.name = "";
            dlTable.orderId = orderId;

        }

        if ( ( !EmptyUtils.isEmpty( currentReOrder ) ) && ( !EmptyUtils.isEmpty( reDetailArrayList ) ) ){

            BigDecimal refundAmount = BigDecimal.ZERO;



            // This snapshot of the order's stored details is loaded once, before any change.
            // Add-ons are found in it by parentMenuId and addNum, not by parent detail id.
            final ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, sid, orderId);


            // Collects every cancellation record created. Each main detail's record is put at the
            // front after its add-ons' records have been appended.
            final ArrayList<ReDetailDel> reDetailDelArrayList = new ArrayList<ReDetailDel>();

            ReDetail detail;
            ReDetail detailTmp;
            ReDetail subDetail;

            ReDetailDel detailDelTmp;

            BigDecimal tmpPrice;
            BigDecimal quantity;

            BigDecimal cancelQuantity;
            BigDecimal remainQuantity;

            for ( int i = 0; i < reDetailArrayList.size(); i++ ) {

                detail = reDetailArrayList.get(i);

                // Only the id and quantity of the request entry are used. Price, quantity and
                // amount come from the stored row, and ids that are not found are skipped.
                detailTmp = ReOrderDBQueryUtil.getReDetailByDetailId(context, sid, orderId, StringUtil.getValue(detail.id));

                if ( !EmptyUtils.isEmpty( detailTmp ) ) {

                    tmpPrice = detailTmp.price;
                    quantity = detailTmp.quantity;
                    cancelQuantity = detail.quantity;

                    // With 3 stored, cancelling 3 takes the first branch. Cancelling 4 gives a
                    // remainder of -1 and the second branch. Cancelling 1 leaves 2 and takes the
                    // partial branch.
                    remainQuantity = quantity.subtract( cancelQuantity );

                    // Full cancel: the whole quantity and amount move to cancelNum and chargeback,
                    // quantity and amount become zero, and the status becomes refunded.
                    if ( cancelQuantity.compareTo( quantity ) == 0 ) {


                        detailTmp.type = 1;
                        detailTmp.cancelNum = detailTmp.quantity;
                        detailTmp.chargeback = detailTmp.amount;
                        detailTmp.isChargeback = true;
                        detailTmp.quantity = BigDecimal.ZERO;
                        detailTmp.amount = BigDecimal.ZERO;
                        detailTmp.status = DetailStatus.DETAIL_REFUND.getValue();


                        // Only a parent (mnty 2) takes its add-ons along. Each add-on of the same
                        // menu and batch is fully cancelled, recorded, saved and logged.
                        if ( detailTmp.mnty == 2 ) {

                            for ( int k = 0; k < currentReDetails.size(); k++ ) {

                                subDetail = currentReDetails.get(k);

                                if ((!EmptyUtils.isEmpty(subDetail)) &&
                                        (!EmptyUtils.isEmpty(subDetail.mnty)) &&
                                        (subDetail.mnty == 3) &&
                                        (!StringUtil.getValue(subDetail.parentMenuId).trim().isEmpty()) &&
                                        (StringUtil.getValue(subDetail.parentMenuId).trim().equals(StringUtil.getValue(detailTmp.menuId))) &&
                                        (!StringUtil.getValue(subDetail.addNum).trim().isEmpty()) &&
                                        (subDetail.addNum.equals(detailTmp.addNum))) {

                                    subDetail.type = 1;
                                    subDetail.cancelNum = subDetail.quantity;
                                    subDetail.chargeback = subDetail.amount;
                                    subDetail.isChargeback = true;
                                    subDetail.quantity = BigDecimal.ZERO;
                                    subDetail.amount = BigDecimal.ZERO;
                                    subDetail.status = DetailStatus.DETAIL_REFUND.getValue();


                                    // The record receives the main detail's cancelled quantity as
                                    // text, not the add-on's own quantity.
                                    detailDelTmp = ReOrderDBCUDUtil.insertNewReDetailDel(context, subDetail, StringUtil.getDecimalIntStrValue(cancelQuantity), remark);

                                    reDetailDelArrayList.add(detailDelTmp);

                                    subDetail.isSync = false;
                                    subDetail.isModify = true;

                                    ReOrderDBCUDUtil.updateReDetailData(context, subDetail);

                                    if ( detailDelTmp != null ) {

                                        LibraryDBOperateUtil.insertNewReLog(context, tmpUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", detailDelTmp, StringUtil.getDecimalStrValue(detailDelTmp.amount), remark);

                                        LibraryDBOperateUtil.insertNewReODBA(context,detailDelTmp.locationId,new DlTable(),dlTable,OperateType.ORDER_DETAIL_REFUND.getValue(),"","","",peopleNum,"","退品",detailDelTmp.posId,remark);

                                    }

                                }

                            }

                        }

                    } else if (remainQuantity.doubleValue() <= 0 ) {

                        // A request larger than the stored quantity is treated exactly like a full
                        // cancel, so cancelNum becomes the stored quantity, not the requested one.
                        detailTmp.type = 1;
                        detailTmp.cancelNum = detailTmp.quantity;
                        detailTmp.chargeback = detailTmp.amount;
                        detailTmp.isChargeback = true;
                        detailTmp.quantity = BigDecimal.ZERO;
                        detailTmp.amount = BigDecimal.ZERO;
                        detailTmp.status = DetailStatus.DETAIL_REFUND.getValue();


                        if ( detailTmp.mnty == 2 ) {

                            for ( int k = 0; k < currentReDetails.size(); k++ ) {

                                subDetail = currentReDetails.get(k);

                                if ((!EmptyUtils.isEmpty(subDetail)) &&
                                        (!EmptyUtils.isEmpty(subDetail.mnty)) &&
                                        (subDetail.mnty == 3) &&
                                        (!StringUtil.getValue(subDetail.parentMenuId).trim().isEmpty()) &&
                                        (StringUtil.getValue(subDetail.parentMenuId).trim().equals(StringUtil.getValue(detailTmp.menuId))) &&
                                        (!StringUtil.getValue(subDetail.addNum).trim().isEmpty()) &&
                                        (subDetail.addNum.equals(detailTmp.addNum))) {

                                    subDetail.type = 1;
                                    subDetail.cancelNum = subDetail.quantity;
                                    subDetail.chargeback = subDetail.amount;
                                    subDetail.isChargeback = true;
                                    subDetail.quantity = BigDecimal.ZERO;
                                    subDetail.amount = BigDecimal.ZERO;
                                    subDetail.status = DetailStatus.DETAIL_REFUND.getValue();


                                    detailDelTmp = ReOrderDBCUDUtil.insertNewReDetailDel(context, subDetail, StringUtil.getDecimalIntStrValue(cancelQuantity), remark);

                                    reDetailDelArrayList.add(detailDelTmp);

                                    subDetail.isSync = false;
                                    subDetail.isModify = true;

                                    ReOrderDBCUDUtil.updateReDetailData(context, subDetail);

                                    if ( detailDelTmp != null ) {

                                        LibraryDBOperateUtil.insertNewReLog(context, tmpUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", detailDelTmp, StringUtil.getDecimalStrValue(detailDelTmp.amount), remark);

                                        LibraryDBOperateUtil.insertNewReODBA(context,detailDelTmp.locationId,new DlTable(),dlTable,OperateType.ORDER_DETAIL_REFUND.getValue(),"","","",peopleNum,"","退品",detailDelTmp.posId,remark);

                                    }

                                }

                            }

                        }

                    } else {

                        // Partial cancel: quantity and amount shrink to the remainder at the
                        // stored price, and the status is left unchanged. For example, price 10
                        // with 3 stored and 1 cancelled gives quantity 2, amount 20, cancelNum 1
                        // and chargeback 10.
                        detailTmp.quantity = StringUtil.getDecimalValue(remainQuantity, 3 );
                        detailTmp.amount = tmpPrice.multiply( remainQuantity );

                        detailTmp.cancelNum  = cancelQuantity;
                        detailTmp.chargeback =  tmpPrice.multiply( cancelQuantity );
                        detailTmp.isChargeback = true;


                        // Here matching add-ons are changed whatever the main detail's mnty is.
                        // Each takes the main detail's remainder and cancelled count at its own
                        // price, so an add-on priced 2 in the example above gets amount 4 and
                        // chargeback 2.
                        for ( int k = 0; k < currentReDetails.size(); k++ ) {

                            subDetail = currentReDetails.get(k);

                            if ((!EmptyUtils.isEmpty(subDetail)) &&
                                    (!EmptyUtils.isEmpty(subDetail.mnty)) &&
                                    (subDetail.mnty == 3) &&
                                    (!StringUtil.getValue(subDetail.parentMenuId).trim().isEmpty()) &&
                                    (StringUtil.getValue(subDetail.parentMenuId).trim().equals(StringUtil.getValue(detailTmp.menuId))) &&
                                    (!StringUtil.getValue(subDetail.addNum).trim().isEmpty()) &&
                                    (subDetail.addNum.equals(detailTmp.addNum))) {

                                subDetail.quantity = StringUtil.getDecimalValue(remainQuantity, 3 );
                                subDetail.amount = StringUtil.getDecimalValue( subDetail.price ).multiply( remainQuantity );

                                subDetail.cancelNum  = cancelQuantity;
                                subDetail.chargeback =  StringUtil.getDecimalValue( subDetail.price ).multiply( cancelQuantity );
                                subDetail.isChargeback = true;


                                detailDelTmp = ReOrderDBCUDUtil.insertNewReDetailDel(context, subDetail, StringUtil.getDecimalIntStrValue(cancelQuantity), remark);

                                reDetailDelArrayList.add(detailDelTmp);

                                subDetail.isSync = false;
                                subDetail.isModify = true;

                                ReOrderDBCUDUtil.updateReDetailData(context, subDetail);

                                if ( detailDelTmp != null ) {

                                    LibraryDBOperateUtil.insertNewReLog(context, tmpUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", detailDelTmp, StringUtil.getDecimalStrValue(detailDelTmp.amount), remark);

                                    // Operation records in this branch, and for the main detail
                                    // below, pass the table's popNum, where the full-cancel
                                    // branches pass peopleNum.
                                    LibraryDBOperateUtil.insertNewReODBA(context,detailDelTmp.locationId,new DlTable(),dlTable,OperateType.ORDER_DETAIL_REFUND.getValue(),"","","",dlTable.popNum,"","退品",detailDelTmp.posId,remark);

                                }

                            }

                        }


                    }


                    // The main detail's record is created after its add-ons' records and placed at
                    // index 0; the main detail is saved and logged only when it was found in the
                    // store.
                    detailDelTmp = ReOrderDBCUDUtil.insertNewReDetailDel(context, detailTmp, StringUtil.getDecimalIntStrValue( cancelQuantity ), remark);

                    reDetailDelArrayList.add(0, detailDelTmp);

                    detailTmp.isSync = false;
                    detailTmp.isModify = true;

                    ReOrderDBCUDUtil.updateReDetailData(context, detailTmp);

                    if ( detailDelTmp != null ) {

                        LibraryDBOperateUtil.insertNewReLog(context, tmpUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", detailDelTmp, StringUtil.getDecimalStrValue(detailDelTmp.amount), remark);

                        LibraryDBOperateUtil.insertNewReODBA(context,detailDelTmp.locationId,new DlTable(),dlTable,OperateType.ORDER_DETAIL_REFUND.getValue(),"","","",dlTable.popNum,"","退品",detailDelTmp.posId,remark);

                    }

                }

            }

            // An empty record list means no requested id matched; the transaction is still marked
            // successful below.
            if ( !EmptyUtils.isEmpty( reDetailDelArrayList ) ) {

                jsonObject.put("orderId", currentReOrder.shopOrderId);
                jsonObject.put("result", "退品成功");
                jsonObject.put("message", "");
                // refundAmount sums the amounts of all records, and refundDetails holds the record
                // objects themselves.
                jsonObject.put("refundAmount", getRefundAmount(reDetailDelArrayList));
                jsonObject.put("refundDetails", reDetailDelArrayList);


                // The order total is recomputed from a fresh read of the stored details, so it
                // reflects every change made above. The table amount is then set from it.
                currentReOrder.amount = ReOrderPImpl.getReOrderTotalAmount( ReOrderDBQueryUtil.getCurrentReDetails(context, sid, orderId) );
                ReOrderDBCUDUtil.updateReOrderData(context, currentReOrder, sid);

                dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(currentReOrder.amount, 3 );
                AreaDBCUDUtil.updateDlTableData(context, dlTable);

            } else {

                jsonObject.put("message", "退品数据处理异常");
                jsonObject.put("data", new JSONObject());

            }





            dataBaseDao.setTransactionSuccessful();

        }else {

            // Either the order is missing or the request list is empty; nothing is written.
            jsonObject.put("message","退品异常,订单退品数据异常");
            jsonObject.put("data", new JSONObject());

        }

        } finally {
            dataBaseDao.endTransaction();
        }

        return jsonObject;

    }


    /**
     * Sums the amount of each record, skipping null records and null amounts, and formats the
     * total with getDecimalStrValue. Records of 25 and 5 give the text form of 30.
     */
    public String getRefundAmount(ArrayList<ReDetailDel> reDetailDels){


        BigDecimal db = BigDecimal.ZERO;

        for (int i = 0; i < reDetailDels.size(); i++) {

            ReDetailDel reDetailDel = reDetailDels.get(i);

            if (!EmptyUtils.isEmpty(reDetailDel)) {

                if (!EmptyUtils.isEmpty(reDetailDel.amount)) {

                    db = db.add(reDetailDel.amount);

                }
            }
        }
        return StringUtil.getDecimalStrValue(db);

    }

    /**
     * Records a rush request for each given detail in one transaction: it logs the request, raises
     * the detail's hurry count by one, refreshes its category fields from the menu and saves the
     * count. The order, a non-empty list and the table must all be found; otherwise only message
     * and data are returned.
     */
    public JSONObject lanUrgeDetail(Context context, String sid, String orderId, String tableId, String userId, String userCode, ArrayList<ReDetail> reDetailArrayList) throws Exception{


        JSONObject jsonObject = new JSONObject();

        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        dataBaseDao.beginTransaction();
        try {

        ReOrder currentReOrder;

        currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, orderId);

        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context, sid, tableId);

        // The log name falls back from name to userName to userId, moving on each time the
        // previous one is blank.
        String tmpUserName = userId;

        HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser( context, userId, userCode, sid );

        if ( !EmptyUtils.isEmpty( hsysUser )) {

            tmpUserName = StringUtil.getValue( hsysUser.name );

            if (StringUtil.getValue(tmpUserName).trim().isEmpty()) {
                tmpUserName = StringUtil.getValue( hsysUser.userName );
            }

        }

        if ( StringUtil.getValue(tmpUserName).trim().isEmpty() ) {

            tmpUserName = userId;

        }

        if ( ( !EmptyUtils.isEmpty( currentReOrder ) ) && ( !EmptyUtils.isEmpty( reDetailArrayList ) ) && ( !EmptyUtils.isEmpty( dlTable ) ) ){


            // The entries are used as sent, so the count raised below starts from the sender's
            // hurryMenuNum, not from a value re-read from the store.
            for ( ReDetail reDetail : reDetailArrayList ) {

                LibraryDBOperateUtil.insertNewReLog(context, sid, currentReOrder, tmpUserName, OperateType.ORDER_DETAIL_URGE.getValue(), "金小二催单", reDetail, StringUtil.getDecimalStrValue(reDetail.amount), "");

                // Negative counts restart at zero before the increment, so -2 becomes 1 and 3
                // becomes 4.
                if (reDetail.hurryMenuNum < 0) {

                    reDetail.hurryMenuNum = 0;

                }

                reDetail.hurryMenuNum = reDetail.hurryMenuNum + 1;


                DlMenu dlMenu = DlMenuDBQueryUtil.getDlMenuByID(context, StringUtil.getValue(reDetail.menuId));

                if (!EmptyUtils.isEmpty(dlMenu)) {

                    reDetail.categoryId = StringUtil.getValue(dlMenu.categoryId);

                    DlCategory dlCategory = DlCategoryDBQueryUtil.getDlCategoryById(context, StringUtil.getValue(dlMenu.categoryId));

                    if (!EmptyUtils.isEmpty(dlCategory)) {
                        reDetail.categoryName = StringUtil.getValue(dlCategory.name);
                    }

                }

                // The detail is saved through updateReDetailHurryMenuNum only after its count and
                // category fields are set.
                ReOrderDBCUDUtil.updateReDetailHurryMenuNum(context, reDetail);

            }

            jsonObject.put("orderId", orderId);
            jsonObject.put("result", "催单成功");
            jsonObject.put("message", "");


            dataBaseDao.setTransactionSuccessful();

        }else {

            jsonObject.put("message","退品异常,订单退品数据异常");
            jsonObject.put("data", new JSONObject());

        }

        } finally {
            dataBaseDao.endTransaction();
        }

        return jsonObject;

    }


    /**
     * Starts an authorization-code payment for one order. It reads the shop's endpoint, merchant
     * code and secret key, picks the wallet type from the payment's dbOpration, then builds and
     * signs the parameter map and passes it to SettlePImpl.authCodePay with the callback. The
     * returned object is empty when the request was sent; otherwise it carries status 1 and a
     * message, and no request is made.
     */
    public JSONObject codePay(Context context, RePay rePay, ReOrder reOrder, final SimpleApiCallback<
            BaseModel<PayData>> callback
    ) throws Exception{

        JSONObject jsonObject = new JSONObject();


        SettlePImpl settlePImpl = new SettlePImpl();

        // The shop id comes from shared preferences and selects which stored payment settings are
        // read.
        String shopId = SPUtil.getSPData( "ShopId" );
        String payUrl = ShopDBQueryUtil.getShopPayUrl(context, shopId);
        String mchnt_cd = ShopDBQueryUtil.getShopMchntcd(context, shopId);
        String secretKey = ShopDBQueryUtil.getShopSecretKey(context, shopId);

        // Adds a slash when the trimmed base lacks one, so a base ending in "pay" becomes
        // "pay/api/pay/pos", and one ending in "pay/" is used as it is.
        String tmpUrl = payUrl.trim().endsWith("/") ? payUrl : payUrl + "/";
        String doUrl = tmpUrl + "api/pay/pos";

        String type = "";
        // WX_PAY is checked first, so a dbOpration containing both codes yields wxpay. One
        // containing neither leaves type empty, which is rejected once the merchant settings are
        // present.
        if (StringUtil.getValue(rePay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())) {

            type = "wxpay";

        } else if (StringUtil.getValue(rePay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType())) {

            type = "alipay";

        }

        String authCode = rePay.payCode;



        // LinkedHashMap keeps the parameters in insertion order, and getPaySign receives them in
        // that order.
        Map<String, String> params = new LinkedHashMap<>();

        // The merchant code and the secret key must both be non-blank; otherwise no request is
        // built.
        final boolean hasRequire = !StringUtil.getValue(mchnt_cd).trim().isEmpty() &&
                !StringUtil.getValue(secretKey).trim().isEmpty();

        if ( hasRequire ) {

            params.put("mchnt_cd", mchnt_cd);

            if ( StringUtil.getValue( type ).trim().isEmpty() ) {

                jsonObject.put("data", new JSONObject());
                jsonObject.put("status", 1);
                jsonObject.put("message", "支付类型获取异常");
                jsonObject.put("error", "");

                return jsonObject;

            }

            params.put("type", type);
            // The order's shopOrderId is the trade number sent to the gateway.
            params.put("out_trade_no", reOrder.shopOrderId );

            // One callback address serves as both the notify and the return URL.
            String noticeUrl = "http://pay-callback.example/mobserver/checkOut.do";

            params.put("notify_url", noticeUrl);
            params.put("return_url", noticeUrl);

            // The item name is the shop name followed by the order's table name; money is the
            // payment amount as text.
            params.put("name", SPUtil.getSPData( "ShopName" ) + reOrder.tableName );

            params.put("money", StringUtil.getValue( rePay.amount ) );
            params.put("sitename", SPUtil.getSPData( "ShopName" ) );

            params.put("auth_code", authCode);

            params.put("sub_openid", "");

            // The signature is computed over the parameters put so far; sign and sign_type are
            // added only after getPaySign has returned.
            String paySign = settlePImpl.getPaySign( secretKey, params );

            if ( StringUtil.getValue( paySign ).trim().isEmpty() ) {

                jsonObject.put("data", new JSONObject());
                jsonObject.put("status", 1);
                jsonObject.put("message", "在线支付参数签名异常");
                jsonObject.put("error", "");

                return jsonObject;

            }

            params.put("sign", paySign);
            params.put("sign_type", "MD5");

            // The gateway's response goes to callback, and jsonObject stays empty on this path.
            settlePImpl.authCodePay( context, doUrl, params, callback);


        }else{


            jsonObject.put("data", new JSONObject());
            jsonObject.put("status", 1);
            jsonObject.put("message", "支付配置参数获取异常");
            jsonObject.put("error", "");

            return jsonObject;

        }


        return jsonObject;

    }


    /**
     * Asks the gateway about a payment by trade number, using the same shop settings, URL handling
     * and signing as codePay, and reports the answer through callback. Missing settings or a
     * failed signature come back as status 1 with a message, and no request is made.
     */
    public JSONObject codePayQuery(Context context, String orderNO, final SimpleApiCallback<
            BaseModel<PayingQueryData>> callback

    ) throws Exception{

        JSONObject jsonObject = new JSONObject();


        SettlePImpl settlePImpl = new SettlePImpl();

        String shopId = SPUtil.getSPData( "ShopId" );
        String payUrl = ShopDBQueryUtil.getShopPayUrl(context, shopId);
        String mchnt_cd = ShopDBQueryUtil.getShopMchntcd(context, shopId);
        String secretKey = ShopDBQueryUtil.getShopSecretKey(context, shopId);

        String tmpUrl = payUrl.trim().endsWith("/") ? payUrl : payUrl + "/";
        // Same base-URL handling as codePay, with the query path.
        String doUrl = tmpUrl + "api/pay/query";

        Map<String, String> params = new LinkedHashMap<>();

        final boolean hasRequire = !StringUtil.getValue(mchnt_cd).trim().isEmpty() &&
                !StringUtil.getValue(secretKey).trim().isEmpty();

        if ( hasRequire ) {

            params.put("mchnt_cd", mchnt_cd);
            // act "order" and trade_no, together with the merchant code, are the parameters that
            // get signed.
            params.put("act", "order");
            params.put("trade_no", orderNO);

            String paySign = settlePImpl.getPaySign( secretKey, params );

            if ( StringUtil.getValue( paySign ).trim().isEmpty() ) {

                jsonObject.put("data", new JSONObject());
                jsonObject.put("status", 1);
                jsonObject.put("message", "在线支付参数签名异常");
                jsonObject.put("error", "");

                return jsonObject;

            }

            // status is put after signing, so it is sent along with sign and sign_type but is not
            // in the map getPaySign read.
            params.put("status", "0");
            params.put("sign", paySign);
            params.put("sign_type", "MD5");

            // The answer reaches callback; the returned object stays empty on this path.
            settlePImpl.authCodePayQuery( context, doUrl, params, callback);


        }else{


            jsonObject.put("data", new JSONObject());
            jsonObject.put("status", 1);
            jsonObject.put("message", "支付配置参数获取异常");
            jsonObject.put("error", "");

            return jsonObject;

        }


        return jsonObject;

    }

}
