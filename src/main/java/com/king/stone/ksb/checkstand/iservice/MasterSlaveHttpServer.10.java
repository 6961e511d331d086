package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STODetail;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.order.TaskType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the async HTTP server. The part here cancels an order locally: it refunds the
 * detail lines, zeroes and deletes the order, clears the table, and can report the cancel
 * upstream.
 */
public class MasterSlaveHttpServer implements HttpServerRequestCallback {

    /**
     * Static, so all instances share one context, and every database helper below receives it.
     */
    private static Context mContext;

    private OrderingPImpl orderingP;

    /**
     * Applies each refund line to its detail row and persists a deletion record and log entries
     * for each line. Returns the starting amount plus what each line still carries after its
     * refund, so a fully refunded line adds zero.
     */
    private BigDecimal getRefundAmount(final ArrayList<ReDetailDel> uploadReDetailDels, final String regata,
                                       final String reason, final DlTable dlTable, final ArrayList<ReDetail> reDetails, BigDecimal refundAmount) {
        BigDecimal refundAmountNew = refundAmount;
        for (ReDetailDel refundDetail : uploadReDetailDels) {
            ReDetail originReDetail = getOriginReDetail(reDetails, refundDetail);
            String cancelNum = StringUtil.getDecimalIntStrValue(refundDetail.quantity, 3);
            // No cancel count means nothing is changed or written for this line, and its amount is
            // counted as it stands.
            if (EmptyUtils.isEmpty(cancelNum) || cancelNum.equalsIgnoreCase("0")) {
                refundAmountNew = refundAmountNew.add(refundDetail.amount);
                continue;
            }
            BigDecimal price = refundDetail.price;
            BigDecimal quantity = refundDetail.quantity;
            BigDecimal cancelNumDecimal = StringUtil.getDecimalValue(cancelNum, 3);
            BigDecimal quantitySub = quantity.subtract(cancelNumDecimal);
            // Full refund when the count equals the whole quantity or leaves nothing. Quantity and
            // amount move into cancelNum and chargeback, then both are set to zero.
            if (cancelNum.equalsIgnoreCase(StringUtil.getDecimalStrValue(refundDetail.quantity, 3))
                    || quantitySub.doubleValue() <= 0) {
                refundDetail.type = 1;
                refundDetail.cancelNum = refundDetail.quantity;
                refundDetail.chargeback = refundDetail.amount;
                refundDetail.isChargeback = true;
                refundDetail.quantity = BigDecimal.valueOf(0);
                refundDetail.amount = BigDecimal.valueOf(0);
                refundDetail.status = DetailStatus.DETAIL_REFUND.getValue();
                // An mnty 2 line takes along the mnty 3 rows whose parentMenuId is this line's
                // menuId and whose addNum matches. Each of those rows gets its own deletion record
                // and logs.
                if (refundDetail.mnty == 2) {
                    for (ReDetail reDetail : reDetails) {
                        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reDetail.mnty)
                                && reDetail.mnty == 3 && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()
                                && StringUtil.getValue(reDetail.parentMenuId).trim().equals(StringUtil.getValue(refundDetail.menuId))
                                && !StringUtil.getValue(reDetail.addNum).trim().isEmpty()
                                && reDetail.addNum.equals(refundDetail.addNum)) {
                            reDetail.type = 1;
                            reDetail.cancelNum = reDetail.quantity;
                            reDetail.chargeback = reDetail.amount;
                            reDetail.isChargeback = true;
                            reDetail.quantity = BigDecimal.valueOf(0);
                            reDetail.amount = BigDecimal.valueOf(0);
                            reDetail.status = DetailStatus.DETAIL_REFUND.getValue();
                            // The deletion record is built from the row after it was zeroed,
                            // before the row itself is saved.
                            ReDetailDel refundDetailNew = ReOrderDBCUDUtil.insertNewReDetailDel(mContext, reDetail, cancelNum, reason);
                            reDetail.isSync = false;
                            reDetail.isModify = true;
                            ReOrderDBCUDUtil.updateReDetailData(mContext, reDetail);
                            if (refundDetailNew != null) {
                                LibraryDBOperateUtil.insertNewReLog(mContext, regata, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", refundDetailNew, StringUtil.getDecimalStrValue(refundDetailNew.amount), reason);
                                LibraryDBOperateUtil.insertNewReODBA(mContext, refundDetailNew.locationId, new DlTable(), dlTable, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", dlTable.popNum, "", "退品", refundDetailNew.posId, reason);
                            }
                        }
                    }
                }
            } else {
                // Partial refund at the line's unit price. With price 12, quantity 3 and a cancel
                // count of 2, chargeback is 24, quantity becomes 1 and amount becomes 12.
                refundDetail.cancelNum = cancelNumDecimal;
                refundDetail.chargeback = price.multiply(cancelNumDecimal);
                refundDetail.isChargeback = true;
                refundDetail.quantity = StringUtil.getDecimalValue(quantitySub, 3);
                refundDetail.amount = price.multiply(quantitySub);
                if (refundDetail.mnty == 2) {
                    for (ReDetail reDetail : reDetails) {
                        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reDetail.mnty)
                                && reDetail.mnty == 3 && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()
                                && StringUtil.getValue(reDetail.parentMenuId).trim().equals(StringUtil.getValue(refundDetail.menuId))
                                && !StringUtil.getValue(reDetail.addNum).trim().isEmpty()
                                && reDetail.addNum.equals(refundDetail.addNum)) {
                            // Child rows are repriced with the parent's price and cancel count,
                            // not with their own.
                            reDetail.quantity = StringUtil.getDecimalValue(quantitySub, 3);
                            reDetail.amount = price.multiply(quantitySub);
                            reDetail.cancelNum = cancelNumDecimal;
                            reDetail.chargeback = price.multiply(cancelNumDecimal);
                            reDetail.isChargeback = true;
                            ReDetailDel refundDetailNew = ReOrderDBCUDUtil.insertNewReDetailDel(mContext, reDetail, cancelNum, reason);
                            reDetail.isSync = false;
                            reDetail.isModify = true;
                            ReOrderDBCUDUtil.updateReDetailData(mContext, reDetail);
                            if (refundDetailNew != null) {
                                LibraryDBOperateUtil.insertNewReLog(mContext, regata, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", refundDetailNew, StringUtil.getDecimalStrValue(refundDetailNew.amount), reason);
                                LibraryDBOperateUtil.insertNewReODBA(mContext, refundDetailNew.locationId, new DlTable(), dlTable, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", dlTable.popNum, "", "退品", refundDetailNew.posId, reason);
                            }
                        }
                    }
                }
            }
            // Written against the stored row from getOriginReDetail, which is null when no stored
            // row matches.
            ReDetailDel refundDetailNew = ReOrderDBCUDUtil.insertNewReDetailDel(mContext, originReDetail, cancelNum, reason);
            refundDetail.isSync = false;
            refundDetail.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(mContext, originReDetail);
            if (refundDetailNew != null) {
                LibraryDBOperateUtil.insertNewReLog(mContext, regata, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", refundDetailNew, StringUtil.getDecimalStrValue(refundDetailNew.amount), reason);
                LibraryDBOperateUtil.insertNewReODBA(mContext, refundDetailNew.locationId, new DlTable(), dlTable, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", dlTable.popNum, "", "退品", refundDetailNew.posId, reason);
            }
            // This adds zero after a full refund and the remaining amount after a partial one.
            refundAmountNew = refundAmountNew.add(refundDetail.amount);
        }
        return refundAmountNew;
    }

    /**
     * Finds the stored row for a refund line by menuId, unit, parentMenuId, addNum and mnty, and
     * the first match wins. Returns null when the list is empty or nothing matches. addNum and
     * mnty are unboxed, so they must be non-null on both sides.
     */
    private ReDetail getOriginReDetail(final ArrayList<ReDetail> reDetails, final ReDetailDel refundDetail) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (ReDetail reDetail : reDetails) {
                if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(refundDetail)
                        && StringUtil.getValue(reDetail.menuId).equals(StringUtil.getValue(refundDetail.menuId))
                        && StringUtil.getValue(reDetail.unit).equals(StringUtil.getValue(refundDetail.unit))
                        && StringUtil.getValue(reDetail.parentMenuId).equals(StringUtil.getValue(refundDetail.parentMenuId))
                        && reDetail.addNum.intValue() == refundDetail.addNum.intValue()
                        && reDetail.mnty.intValue() == refundDetail.mnty.intValue()) {
                    return reDetail;
                }
            }
        }
        return null;
    }

    /**
     * Cancels an order locally. Throws when the order payload, its table or the local order cannot
     * be found.
     */
    private void updateCancelOrderData(final STOrders stOrders, final ReOrder uploadReOrder, final ArrayList<ReDetail> uploadReDetails,
                                       ArrayList<ReDetailDel> uploadReDetailDels, final ArrayList<RePay> uploadRePays,
                                       final String taskType, final String id, final String dishshopId, final String regata,
                                       final String taskMemo, final String reason) throws Exception {
        if (EmptyUtils.isEmpty(stOrders)) throw new Exception("订单参数异常");
        final String shopOrderID = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, dishshopId);
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(dishshopId), StringUtil.getValue(Integer.valueOf(stOrders.tableId)));
        if (EmptyUtils.isEmpty(dlTable)) throw new Exception("餐桌不存在");
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, dishshopId, StringUtil.getValue(shopOrderID));
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, dishshopId, StringUtil.getValue(shopOrderID));

        // An order that is not yet stored locally is first imported from the uploaded data. It is
        // then read again, so the cancel works on the stored copy.
        if (EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(uploadReOrder)) {
            updateOrderingOrderData(stOrders, uploadReOrder, uploadReDetails, uploadReDetailDels, uploadRePays, taskType, id, dishshopId, regata, taskMemo);
            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, dishshopId, StringUtil.getValue(shopOrderID));
        }
        if (EmptyUtils.isEmpty(reOrder)) throw new Exception("订单不存在");

        BigDecimal refundAmount = BigDecimal.valueOf(0);
        // Uploaded refund lines take priority. The order's own detailDelList is converted only
        // when no lines were uploaded.
        if (!EmptyUtils.isEmpty(uploadReDetailDels)) {
            refundAmount = getRefundAmount(uploadReDetailDels, regata, reason, dlTable, reDetails, refundAmount);
        }else {
            STODetail[] stoDetails = stOrders.detailDelList;
            if (!EmptyUtils.isEmpty(stoDetails)) {
                ArrayList<ReDetailDel> reDetailDels = OrderingDBExportUtil.getReDetailDelsBySTODetailDels(mContext, id, reOrder, stoDetails, "");
                refundAmount = getRefundAmount(reDetailDels, regata, reason, dlTable, reDetails, refundAmount);
            }
        }
        reOrder.isChargeback = true;
        // chargeback must be copied before amount is zeroed, or it would record zero.
        reOrder.chargeback = reOrder.amount;
        reOrder.amount = BigDecimal.valueOf(0);
        reOrder.manualDirectAm = BigDecimal.valueOf(0);
        reOrder.directAmount = BigDecimal.valueOf(0);
        ReOrderDBCUDUtil.deleteReOrder(mContext, reOrder);
        // A set DTableID means this table was split from another one, so that source table is
        // cleared as well.
        if (!EmptyUtils.isEmpty(dlTable.DTableID)) {
            DlTable sourceDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(dishshopId), dlTable.DTableID);
            if (sourceDlTable != null) AreaTablePImpl.clearTableInfo(mContext, sourceDlTable);//清空分台 原主台数据
        }
        AreaTablePImpl.clearTableInfo(mContext, dlTable);//清空主台 数据
        // amount is already zero at this point, so both amount strings recorded here are zero.
        ReOrderDBCUDUtil.insertNewReDiscount(mContext, reOrder, new ReDetail(), reOrder.addNum, TaskType.getStr(taskType, taskMemo),
                StringUtil.getDecimalAmountStrValue(reOrder.amount), "", StringUtil.getDecimalAmountStrValue(reOrder.amount));
        LibraryDBOperateUtil.insertNewReODBA(mContext, String.valueOf(reOrder.locationId), new DlTable(), dlTable,
                OperateType.ORDER_CANCEL.getValue(), "", "", "", dlTable.popNum, "", TaskType.getStr(taskType, taskMemo), reOrder.posId, "");
    }

    /**
     * Reports the cancel upstream. The result is only logged, and the order is marked isOrderSync
     * only on a confirmed success.
     */
    private void uploadReOrderCancelDataSyncToZTYY(final String dishshopId, final String reGata, final ReOrder reOrder) {
        // Created on first use and reused afterwards.
        if (orderingP == null) orderingP = new OrderingPImpl();
        orderingP.reOrderCancelSync(mContext, StringUtil.getValue(dishshopId), StringUtil.getValue(reOrder.shopOrderId), new ApiCallback<BaseModel<Object>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                String exceptionMsg = "营业取消订单上传异常";
                if (msg != null) exceptionMsg = "营业取消订单上传异常" + ":" + msg;
                LibraryDBOperateUtil.insertNewReLog(mContext, dishshopId, reOrder, reGata, OperateType.ORDER_CANCEL.getValue(),
                        "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), exceptionMsg);
            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                try {
                    JSONObject reJson = new JSONObject(objectBaseModel.data.toString());
                    // Success needs isOk above zero and a non-blank shopOrderId. A missing key
                    // throws JSONException, which is logged as a failure.
                    boolean isOK = StringUtil.getDecimalValue(reJson.getString("isOk")).doubleValue() > 0;
                    String retShopOrderId = reJson.getString("shopOrderId");
                    if (isOK && !retShopOrderId.trim().isEmpty()) {
                        reOrder.isOrderSync = true;
                        ReOrderDBCUDUtil.updateReOrderZTSync(mContext, reOrder);
                        LibraryDBOperateUtil.insertNewReLog(mContext, dishshopId, reOrder, reGata, OperateType.ORDER_CANCEL.getValue(),
                                "营业取消订单上传成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), new JSONObject(GsonUtil.toJson(objectBaseModel)).toString());
                    } else {
                        LibraryDBOperateUtil.insertNewReLog(mContext, dishshopId, reOrder, reGata, OperateType.ORDER_CANCEL.getValue(),
                                "营业取消订单上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), "营业取消订单上传异常");
                    }
                } catch (JSONException e) {
                    ExceptionUtil.pST(e);
                    String exceptionMsg = "营业取消订单上传异常:" + e.getMessage();
                    LibraryDBOperateUtil.insertNewReLog(mContext, dishshopId, reOrder, reGata, OperateType.ORDER_CANCEL.getValue(),
                            "营业取消订单上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), exceptionMsg);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
