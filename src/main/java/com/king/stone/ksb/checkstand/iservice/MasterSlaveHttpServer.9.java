package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STODetail;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.order.TaskType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.presenter.SettlePImpl;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Request callback for the AndroidAsync HTTP server. The helpers shown here apply upload results
 * and order changes to the local order, detail, discount and table records.
 */
public class MasterSlaveHttpServer implements HttpServerRequestCallback {
    /**
     * Static, so it is shared by every instance. Every database helper below reads it, so it must
     * be set before any handler runs.
     */
    private static Context mContext;

    /**
     * 更新：是否同步、二维码
     *
     * @param stoResultBaseModel
     * @param osPushTask
     * @param reOrder
     * @param reDetails
     * @param shopId
     * @param userName
     * @param taskMemo
     * @param operateType
     * @throws Exception
     */
    private void updateNormalFinishData(BaseModel<STOResult> stoResultBaseModel, OSPushTask osPushTask, ReOrder reOrder, ArrayList<ReDetail> reDetails, String shopId, String userName, String taskMemo, OperateType operateType) throws Exception {
        // Failures inside are written as an upload-failure log instead of being rethrown. Only the
        // logging in the catch block can still throw.
        try {
            if (stoResultBaseModel.data == null) {
                String operate = TaskType.getStr(osPushTask.pushType, taskMemo) + "失败";
                String description = StringUtil.getValue(stoResultBaseModel.msg);
                if (StringUtil.getValue(description).trim().isEmpty()) {
                    description = StringUtil.getValue(stoResultBaseModel.message);
                    if (StringUtil.getValue(description).trim().isEmpty()) {
                        description = TaskType.getStr(Integer.valueOf(osPushTask.pushType), taskMemo) + "上传异常,返回数据为空";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrder, userName, operateType.getValue(), operate, new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), description);
            } else {
                STOResult data = stoResultBaseModel.data;
                // The returned shopOrderId is compared with the upload form of the local id, not
                // the raw local id. On a blank or mismatched id nothing is marked synced, and the
                // push task keeps its status and data.
                if (StringUtil.getValue(data.shopOrderId).trim().isEmpty() || !StringUtil.getValue(data.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                    //返回的订单号为空或与本地不一致，记录上传失败
                    String description = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传异常,返回订单编号不一致";
                    String operate = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传失败";
                    LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrder, userName, operateType.getValue(), operate, new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), description);
                } else {
                    reOrder.isSync = true;
                    // QR code priority: the value from the server, then any existing local value,
                    // then the QR code bound to the order's table.
                    if (!StringUtil.getValue(data.qrcode).trim().isEmpty()) {
                        reOrder.qrCode = StringUtil.getValue(data.qrcode);
                    } else if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                        DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, shopId, StringUtil.getValue(reOrder.tableId));
                        if (!EmptyUtils.isEmpty(dlQrCode)) {
                            reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                        }
                    }
                    // The order id returned by the server replaces the local one when they differ.
                    if (!StringUtil.getValue(data.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                        reOrder.orderId = StringUtil.getValue(data.orderId);
                    }
                    ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, reOrder);
                    // With a null detail list only the order itself is marked synced.
                    if (reDetails != null) {
                        for (ReDetail item : reDetails) {
                            item.isSync = true;
                            ReOrderDBCUDUtil.updateReDetailSync(mContext, item, StringUtil.getIntStrByBoolean(true));
                        }
                    }
                    String operate = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传成功";
                    LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrder, userName, operateType.getValue(), operate, new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), new JSONObject(GsonUtil.toJson(data)).toString());
                    // The task is closed only after the order and details are saved. An exception
                    // before this point leaves the task unchanged in the database.
                    osPushTask.pushData = "";
                    osPushTask.pushStatus = 1;
                    LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, osPushTask);
                    // Sent after all writes so that listeners reload data that is already stored.
                    BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                    Logger.d(TaskType.getStr(Integer.valueOf(osPushTask.pushType), taskMemo) + "上传OK");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String description = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传异常:" + e.getMessage();
            String operate = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传失败";
            LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrder, userName, operateType.getValue(), operate, new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), description);
        }
    }

    /**
     * Replaces the order's manual erase ("手动去零") discount. If no local order exists and reOrder is
     * given, the order is first written through updateOrderingOrderData and then read again.
     * Throws when stOrders is empty, the table is missing, or no order can be found.
     */
    private void updateZeroSuppressionOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetailList, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePayList, String taskType, String uuid, String shopId, String userName, String taskMemo) throws Exception {
        if(EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String nativeShopOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
        DlTable tab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(tab)) {
            throw new Exception("餐桌不存在");
        }
        ReOrder reOrder1 = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        // Details are read before the fallback insert below and are not read again afterwards.
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, nativeShopOrderId);
        if(EmptyUtils.isEmpty(reOrder1) && !EmptyUtils.isEmpty(reOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetailList, reDetailDels, rePayList, taskType, uuid, shopId, userName, taskMemo);
            reOrder1 = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        }
        if(EmptyUtils.isEmpty(reOrder1)) {
            throw new Exception("订单不存在");
        }
        // The old erase record is deleted before the new one is inserted at the end, so the order
        // keeps one such record.
        ReOrderDBCUDUtil.deleteOrderReDiscount(mContext, reOrder1, "手动去零");
        reOrder1.manualDirectAm = reOrder.manualDirectAm;
        // Needs manualDirectAm to be set first, because directAmount is derived from it.
        reOrder1.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder1, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder1, StringUtil.getValue(reOrder1.locationId));
        // Stored as a string with 2 decimals, taken from the uploaded order amount.
        tab.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
        // A linked table (DTableID) shows the same amount. A missing linked table is skipped.
        if (!EmptyUtils.isEmpty(tab.DTableID)) {
            DlTable dstab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), tab.DTableID);
            if (dstab != null) {
                dstab.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                AreaDBCUDUtil.updateDlTableData(mContext, dstab);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, tab);
        // The record amount is the manual erase amount, and the order total is saved alongside it.
        ReOrderDBCUDUtil.insertNewReDiscount(mContext, reOrder1, new ReDetail(), reOrder1.addNum, "手动去零", StringUtil.getDecimalAmountStrValue(reOrder1.manualDirectAm), "", StringUtil.getDecimalAmountStrValue(reOrder1.amount));
    }

    /**
     * Replaces the order's discount data with the uploaded values. Its lookup, fallback insert and
     * exceptions follow the erase method above. The discount record type is taskMemo.
     */
    private void updateDiscountOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetailList, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePayList, String taskType, String uuid, String shopId, String userName, String taskMemo) throws Exception {
        if(EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String nativeShopOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
        DlTable tab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(tab)) {
            throw new Exception("餐桌不存在");
        }
        ReOrder reOrder1 = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        ArrayList<ReDetail> reDetails =  ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        if(EmptyUtils.isEmpty(reOrder1) && !EmptyUtils.isEmpty(reOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetailList, reDetailDels, rePayList, taskType, uuid, shopId, userName, taskMemo);
            reOrder1 = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        }
        if(EmptyUtils.isEmpty(reOrder1)) {
            throw new Exception("订单不存在");
        }
        //删除原有优惠信息
        ReOrderDBCUDUtil.deleteOrderReDiscount(mContext, reOrder1, taskMemo);
        //用上传的菜品优惠信息更新本地对应菜品
        for(ReDetail item: reDetails) {
            // A line matches only when addNum, menuId, unit, parentMenuId and mnty are all equal.
            // Each matching uploaded line overwrites the local discount fields. Local lines with
            // no match keep their values.
            for(ReDetail item1: reDetailList) {
                if(!EmptyUtils.isEmpty(item) && !EmptyUtils.isEmpty(item1) && item.addNum.intValue() == item1.addNum.intValue() && StringUtil.getValue(item.menuId).equals(StringUtil.getValue(item1.menuId))
                        && StringUtil.getValue(item.unit).equals(StringUtil.getValue(item1.unit)) && StringUtil.getValue(item.parentMenuId).equals(StringUtil.getValue(item1.parentMenuId))
                        && item.mnty.intValue() == item1.mnty.intValue()) {
                    item.isPlanDis = item1.isPlanDis;
                    item.orderDis = item1.orderDis;
                    item.discountType = item1.discountType;
                    item.orderDsAm = item1.orderDsAm;
                    item.dsAmount = item1.dsAmount;
                    item.amount = item1.amount;
                    item.preType = item1.preType;
                    item.discount = item1.discount;
                    item.vipPrice = item1.vipPrice;
                    item.priceDsAm = item1.priceDsAm;
                    item.singleDsAm = item1.singleDsAm;
                    ReOrderDBCUDUtil.updateReDetailData(mContext, item);
                }
            }
        }
        reOrder1.singleDisAm = reOrder.singleDisAm;
        reOrder1.enoughDisAm = reOrder.enoughDisAm;
        reOrder1.memberDisAm = reOrder.memberDisAm;
        reOrder1.categoryDisAm = reOrder.categoryDisAm;
        reOrder1.halfDisAm = reOrder.halfDisAm;
        reOrder1.specialDisAm = reOrder.specialDisAm;
        reOrder1.dsAmount = reOrder.dsAmount;
        reOrder1.discount = reOrder.discount;
        reOrder1.discountType = reOrder.discountType;
        reOrder1.orderDsAm = reOrder.orderDsAm;
        reOrder1.manualDirectAm = reOrder.manualDirectAm;
        // The total is recomputed from the updated local details instead of being copied from the
        // upload, so it must come after the loop above.
        reOrder1.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
        // Depends on the new amount and manualDirectAm, so it must follow both.
        reOrder1.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder1, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder1, StringUtil.getValue(reOrder1.locationId));
        // The table shows the recomputed local total, not the uploaded amount.
        tab.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder1.amount, 2);
        if (!EmptyUtils.isEmpty(tab.DTableID)) {
            DlTable dstab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), tab.DTableID);
            if (dstab != null) {
                dstab.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder1.amount, 2);
                AreaDBCUDUtil.updateDlTableData(mContext, dstab);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, tab);
        ReOrderDBCUDUtil.insertNewReDiscount(mContext, reOrder1, new ReDetail(), reOrder1.addNum, taskMemo, StringUtil.getDecimalAmountStrValue(reOrder1.dsAmount), "", StringUtil.getDecimalAmountStrValue(reOrder1.amount));
    }

    /**
     * Applies an item refund to the local order. If no local order exists and reOrder is given,
     * the order is written and the method returns without any refund processing.
     */
    private void updateRefundItemOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetailList, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePayList, String taskType, String uuid, String shopId, String userName, String taskMemo, String refundMemo) throws Exception {
        if(EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String nativeShopOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
        DlTable tab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(tab)) {
            throw new Exception("餐桌不存在");
        }
        ReOrder reOrder1 = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        //本地没有该订单时，按点单数据写入后直接返回
        if(EmptyUtils.isEmpty(reOrder1) && !EmptyUtils.isEmpty(reOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetailList, reDetailDels, rePayList, taskType, uuid, shopId, userName, taskMemo);
            return;
        }
        if(EmptyUtils.isEmpty(reOrder1)) {
            throw new Exception("订单不存在");
        }
        BigDecimal refundAmount = BigDecimal.ZERO;
        // Uses the parsed refund lines when present. Otherwise it converts stOrders.detailDelList.
        // When both are empty the refund amount stays zero.
        if(!EmptyUtils.isEmpty(reDetailDels)) {
            refundAmount = getRefundAmount(reDetailDels, userName, refundMemo, tab, reDetails, refundAmount);
        } else {
            STODetail[] stoDetailDels = stOrders.detailDelList;
            if(!EmptyUtils.isEmpty(stoDetailDels)) {
                ArrayList<ReDetailDel> detailDels = OrderingDBExportUtil.getReDetailDelsBySTODetailDels(mContext, uuid, reOrder1, stoDetailDels, "");
                refundAmount = getRefundAmount(detailDels, userName, refundMemo, tab, reDetails, refundAmount);
            }
        }
        // Settlement info is cleared before the total is recomputed from the remaining details.
        SettlePImpl.clearOrderSettleInfo(mContext, reOrder1);
        reOrder1.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
        reOrder1.isChargeback = true;
        // Refunds accumulate. For example, a previous chargeback of 10.00 plus a refund of 5.50
        // gives 15.50.
        reOrder1.chargeback = StringUtil.getDecimalValue(reOrder1.chargeback).add(StringUtil.getDecimalValue(refundAmount));
        // Manual erase is reset to zero before directAmount is derived again.
        reOrder1.manualDirectAm = BigDecimal.ZERO;
        reOrder1.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder1, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder1, shopId);
        // The table amount comes from the uploaded order, not from the recomputed local total.
        tab.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
        if (!EmptyUtils.isEmpty(tab.DTableID)) {
            DlTable dstab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), tab.DTableID);
            if (dstab != null) {
                dstab.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                AreaDBCUDUtil.updateDlTableData(mContext, dstab);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, tab);
        // The refund memo is stored in the discount-amount position of this record.
        ReOrderDBCUDUtil.insertNewReDiscount(mContext, reOrder1, new ReDetail(), reOrder1.addNum, TaskType.getStr(taskType, taskMemo), refundMemo, "", StringUtil.getDecimalAmountStrValue(reOrder1.amount));
        // Records the refund operation against the order's table, passing an empty table as the
        // first table argument.
        LibraryDBOperateUtil.insertNewReODBA(mContext, String.valueOf(reOrder1.locationId), new DlTable(), tab, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", tab.popNum, "", TaskType.getStr(taskType, taskMemo), reOrder1.posId, "");
    }

}
