package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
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
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {
    private static Context mContext;
    private SettlePImpl settleP;

    /**
     * 订餐订单数据更新
     */
    private void updateOrderingOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePays, String taskType, String uuId, String merchantId, String accountId, String taskMemo) throws Exception {
        if (EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        // This key, built from shopOrderId and merchantId, is used for every order and detail
        // lookup and insert below.
        String waiMaiOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, merchantId);
        String localDlHallName = AreaDBQueryUtil.getDlHallNameById(mContext, merchantId, StringUtil.getValue(stOrders.hallId));
        DlTable localDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(merchantId), StringUtil.getValue(stOrders.tableId));
        // The table must exist before anything is written. Failing here leaves the database
        // unchanged.
        if (EmptyUtils.isEmpty(localDlTable)) {
            throw new Exception("餐桌不存在");
        }
        ReOrder localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(waiMaiOrderId));
        // A full order sent in the request wins: it is inserted when absent, otherwise updated and
        // then re-read so localReOrder holds the stored row.
        if (!EmptyUtils.isEmpty(reOrder)) {
            if (EmptyUtils.isEmpty(localReOrder)) {
                localReOrder = ReOrderDBCUDUtil.insertNewReOrder(mContext, reOrder);
            } else {
                ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, merchantId);
                localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(waiMaiOrderId));
            }
        }
        // Fallback used when no order was sent or the insert gave nothing. A minimal order is
        // built from stOrders and the table name.
        if (EmptyUtils.isEmpty(localReOrder)) {
            localReOrder = ReOrderDBCUDUtil.insertNewReOrder(mContext, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.peopleNum), StringUtil.getValue(localDlHallName), StringUtil.getValue(stOrders.hallId), StringUtil.getValue(stOrders.tableId), StringUtil.getValue(localDlTable.name), StringUtil.getValue(stOrders.palmId), "0", StringUtil.getValue(accountId), StringUtil.getValue(accountId));
        }
        // Both creation paths can yield nothing. Stopping here means no detail rows are written
        // without a parent order.
        if (EmptyUtils.isEmpty(localReOrder)) {
            throw new Exception("订单创建异常");
        }
        // Explicit detail rows take precedence. stOrders.detailList is converted only when none
        // are passed, so the same lines are never inserted twice. Deleted lines follow the same
        // rule.
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (ReDetail localReDetail : reDetails) {
                ReOrderDBCUDUtil.insertNewReDetail(mContext, localReDetail, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.addNum), localReDetail.isWeight);
            }
        } else {
            STODetail[] stoDetails = stOrders.detailList;
            if (!EmptyUtils.isEmpty(stoDetails)) {
                for (ReDetail localReDetail : OrderingDBExportUtil.getReDetailsBySTODetails(mContext, localReOrder, StringUtil.getIntValue(taskType), stOrders.addNum, stoDetails)) {
                    ReOrderDBCUDUtil.insertNewReDetail(mContext, localReDetail, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.addNum), localReDetail.isWeight);
                }
            }
        }
        // This sums the deleted amounts from whichever source was used, e.g. 5.00 and 3.50 give
        // 8.50.
        BigDecimal deleteAmount = BigDecimal.ZERO;
        if (!EmptyUtils.isEmpty(reDetailDels)) {
            for (ReDetailDel localReDetailDel : reDetailDels) {
                ReOrderDBCUDUtil.insertNewReDetailDel(mContext, localReDetailDel);
                deleteAmount = deleteAmount.add(localReDetailDel.amount);
            }
        } else {
            STODetail[] stoDetails = stOrders.detailDelList;
            if (!EmptyUtils.isEmpty(stoDetails)) {
                for (ReDetailDel localReDetailDel : OrderingDBExportUtil.getReDetailDelsBySTODetailDels(mContext, uuId, localReOrder, stoDetails, "")) {
                    ReOrderDBCUDUtil.insertNewReDetailDel(mContext, localReDetailDel);
                    deleteAmount = deleteAmount.add(localReDetailDel.amount);
                }
            }
        }
        // compareTo is used so that a scaled zero such as 0.00 still counts as zero. A nonzero
        // total flags a chargeback and adds to the stored amount, e.g. 2.00 already recorded plus
        // 8.50 deleted gives 10.50.
        if (deleteAmount.compareTo(BigDecimal.ZERO) != 0) {
            localReOrder.isChargeback = true;
            localReOrder.chargeback = StringUtil.getDecimalValue(localReOrder.chargeback).add(StringUtil.getDecimalValue(deleteAmount));
            ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, merchantId);
        }
        ArrayList<RePay> repays = EmptyUtils.isEmpty(rePays) ? getUploadRepays(stOrders) : rePays;
        if (!EmptyUtils.isEmpty(repays)) {
            localReOrder.payWay = settleP.getPayWay(repays);
            ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, merchantId);
            // Existing payments are removed before inserting, so a repeated request replaces the
            // payment rows instead of duplicating them. payWay is stored first.
            SettleDBCUDUtil.deleteReOrderAllRePays(mContext, localReOrder);
            for (RePay localRePay : repays) {
                SettleDBCUDUtil.insertNewRePay(mContext, localRePay);
            }
        }
        // The table is marked with this order's values. The shown amount is factAmount formatted
        // to 2 decimals.
        localDlTable.status = "C";
        localDlTable.IsUse = "1";
        localDlTable.orderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, merchantId);
        localDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.factAmount, 2);
        localDlTable.popNum = StringUtil.getValue(stOrders.peopleNum);
        localDlTable.StrDateTime = StringUtil.getValue(localReOrder.createTime);
        // A merged table named by DTableID gets the same values so both show the order. A missing
        // secondary table is skipped.
        if (!EmptyUtils.isEmpty(localDlTable.DTableID)) {//处理并台的发射餐桌的信息变化
            DlTable localSecDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(merchantId), localDlTable.DTableID);
            if (localSecDlTable != null) {
                localSecDlTable.status = "C";
                localSecDlTable.IsUse = "1";
                localSecDlTable.orderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, merchantId);
                localSecDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.factAmount, 2);
                localSecDlTable.popNum = StringUtil.getValue(stOrders.peopleNum);
                localSecDlTable.StrDateTime = StringUtil.getValue(localReOrder.createTime);
                AreaDBCUDUtil.updateDlTableData(mContext, localSecDlTable);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, localDlTable);
        ReDetail localReDetail = new ReDetail();
        String logMsg = TaskType.getStr(taskType, taskMemo);
        // The log records stOrders.amount, while the table shows factAmount.
        LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, stOrders, accountId, uuId, OperateType.ORDER_APPEND_ORDERING.getValue(), logMsg, localReDetail, StringUtil.getDecimalIntStrValue(stOrders.amount, 2), "");
        LibraryDBOperateUtil.insertNewReODBA(mContext, merchantId, new DlTable(), localDlTable, OperateType.ORDER_APPEND_ORDERING.getValue(), String.valueOf(stOrders.addNum), "", "0", String.valueOf(stOrders.peopleNum), String.valueOf(OrderStatus.ORDER_ORDERING.getValue()), logMsg, uuId, "");
    }

    /**
     * 订餐更新订单追加数据
     */
    private void updateOrderAddFinishData(BaseModel<STOResult> uploadModel, OSPushTask pushTask, ReOrder reOrder, ArrayList<ReDetail> validReOrderReDetails, String merchantId, String accountId) throws Exception {
        // Any exception below is only logged as "追加失败" and swallowed. The push task is updated
        // only at the end of the success path, so a failed upload leaves it as it was.
        try {
            // The error text falls back from msg to message, then to a fixed text.
            if (uploadModel.data == null) {
                String errMsg = StringUtil.getValue(uploadModel.msg);
                if (StringUtil.getValue(errMsg).trim().isEmpty()) {
                    errMsg = StringUtil.getValue(uploadModel.message);
                    if (StringUtil.getValue(errMsg).trim().isEmpty()) {
                        errMsg = "订单追加上传异常,返回数据为空";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, reOrder, accountId, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), errMsg);
                return;
            }
            STOResult stoResult = uploadModel.data;
            // The server must echo the upload form of the local shopOrderId. An empty or different
            // id is logged and the order is left unsynced.
            if (StringUtil.getValue(stoResult.shopOrderId).trim().isEmpty() || !StringUtil.getValue(stoResult.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, reOrder, accountId, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "订单上传异常,返回订单编号不一致");
                return;
            }
            // isSync is set here in memory and persisted together with the QR code below.
            reOrder.isSync = true;
            // A qrcode returned by the server wins. When neither the server nor the order has one,
            // the table's current QR code is taken.
            if (!StringUtil.getValue(stoResult.qrcode).trim().isEmpty()) {
                reOrder.qrCode = StringUtil.getValue(stoResult.qrcode);
            } else {
                if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {//首单的qrCode如果再没有时，此时取最新的数据
                    DlQrCode localDlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, merchantId, StringUtil.getValue(reOrder.tableId));
                    if (!EmptyUtils.isEmpty(localDlQrCode)) {
                        reOrder.qrCode = StringUtil.getValue(localDlQrCode.qrcode);
                    }
                }
            }
            // The server's orderId replaces the local one whenever they differ.
            if (!StringUtil.getValue(stoResult.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                reOrder.orderId = StringUtil.getValue(stoResult.orderId);
            }
            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, reOrder);
            // Only lines from the current batch are synced, meaning those whose addNum equals the
            // order's addNum. Lines from earlier batches are left untouched.
            if (validReOrderReDetails != null) {
                for (ReDetail localReDetail : validReOrderReDetails) {
                    if (reOrder.addNum.intValue() == localReDetail.addNum.intValue()) {
                        // An orderNum that is zero at 3 decimals is filled from quantity, so a
                        // synced line never reports zero ordered.
                        if (StringUtil.getDecimalValue(localReDetail.orderNum, 3).doubleValue() == 0) {
                            localReDetail.orderNum = localReDetail.quantity;
                        }
                        localReDetail.isSync = true;
                        ReOrderDBCUDUtil.updateReDetailSync(mContext, localReDetail, StringUtil.getIntStrByBoolean(true), StringUtil.getDecimalStrValue(localReDetail.orderNum, 3));
                    }
                }
            }
            LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, reOrder, accountId, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加成功", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), new JSONObject(GsonUtil.toJson(stoResult)).toString());
            // The task is cleared and given status 1 only after the order and its details are
            // stored.
            pushTask.pushData = "";
            pushTask.pushStatus = 1;
            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, pushTask);
            // Listeners are told that order data changed.
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
            Logger.d("订单追加上传OK");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errMsg = "订单追加上传异常:" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, reOrder, accountId, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), errMsg);
        }
    }

    /**
     * 更新追加订单数据
     */
    private void updateAddOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePays, String taskType, String uuId, String merchantId, String accountId, String taskMemo) throws Exception {
        if (EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String waiMaiOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, merchantId);
        AreaDBQueryUtil.getDlHallNameById(mContext, merchantId, StringUtil.getValue(stOrders.hallId));
        DlTable localDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(merchantId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(localDlTable)) {
            throw new Exception("餐桌不存在");
        }
        // This lookup is scoped by merchant. If no current order exists, the request is handled as
        // a new order and this method stops.
        ReOrder localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(merchantId), waiMaiOrderId);
        if (EmptyUtils.isEmpty(localReOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetails, reDetailDels, rePays, taskType, uuId, merchantId, accountId, taskMemo);
            return;
        }
        if (EmptyUtils.isEmpty(localReOrder)) {
            throw new Exception("订单不存在");
        }
        // This sums the amounts of the inserted lines only. Lines from other batches are skipped.
        // For example, with addNum 2 and incoming lines of batches 1 and 2, only the batch-2 lines
        // are inserted and summed.
        BigDecimal sumChargebackAm = BigDecimal.ZERO;
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (ReDetail localReDetail : reDetails) {
                if (stOrders.addNum.intValue() == localReDetail.addNum.intValue()) {
                    ReOrderDBCUDUtil.insertNewReDetail(mContext, localReDetail, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.addNum), localReDetail.isWeight);
                    sumChargebackAm = sumChargebackAm.add(localReDetail.amount);
                }
            }
        } else {
            STODetail[] stoDetails = stOrders.detailList;
            if (!EmptyUtils.isEmpty(stoDetails)) {
                for (ReDetail localReDetail : OrderingDBExportUtil.getReDetailsBySTODetails(mContext, localReOrder, StringUtil.getIntValue(taskType), stOrders.addNum, stoDetails)) {
                    if (stOrders.addNum.intValue() == localReDetail.addNum.intValue()) {
                        ReOrderDBCUDUtil.insertNewReDetail(mContext, localReDetail, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.addNum), localReDetail.isWeight);
                        sumChargebackAm = sumChargebackAm.add(localReDetail.amount);
                    }
                }
            }
        }
        // The amounts change with the new lines, so earlier settlement data is cleared first.
        // Totals are then recomputed from every current detail row read back from the database,
        // not just the new ones.
        SettlePImpl.clearOrderSettleInfo(mContext, localReOrder);//清除之前的结算信息
        //更新订单主要信息
        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, merchantId, waiMaiOrderId);
        localReOrder.amount = ReOrderPImpl.getReOrderTotalAmount(currentReDetails);
        // The manual erase is zeroed before directAmount is computed, because that calculation is
        // given this order object.
        localReOrder.manualDirectAm = BigDecimal.ZERO;
        localReOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(localReOrder, currentReDetails);
        ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, merchantId);
        // The table amount here comes from stOrders.amount, not factAmount.
        localDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
        if (!EmptyUtils.isEmpty(localDlTable.DTableID)) {//处理并台的发射餐桌的信息变化
            DlTable localSecDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(merchantId), localDlTable.DTableID);
            if (localSecDlTable != null) {
                localSecDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                AreaDBCUDUtil.updateDlTableData(mContext, localSecDlTable);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, localDlTable);
        ReDetail localReDetail = new ReDetail();
        String logMsg = TaskType.getStr(taskType, taskMemo);
        // The log amount is the sum of the lines added in this batch.
        LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, stOrders, accountId, uuId, OperateType.ORDER_APPEND_ORDERING.getValue(), logMsg, localReDetail, StringUtil.getDecimalIntStrValue(sumChargebackAm, 2), "");
        LibraryDBOperateUtil.insertNewReODBA(mContext, merchantId, new DlTable(), localDlTable, OperateType.ORDER_APPEND_ORDERING.getValue(), String.valueOf(stOrders.addNum), "", "0", String.valueOf(stOrders.peopleNum), String.valueOf(OrderStatus.ORDER_ORDERING.getValue()), logMsg, uuId, "");
    }
}
