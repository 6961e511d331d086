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
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.order.TaskType;
import com.dh.library.entity.settle.RePay;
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
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Applies order sync, table-change and table-merge data received from another device to the local
 * database.
 */
public class MasterSlaveHttpServer implements HttpServerRequestCallback {
    private static Context mContext;
    private SettlePImpl settleP;
    /**
     * 更新服务单数据
     *
     * @param stOrders        0、订单数据
     * @param reOrder         1、点单：订单数据
     * @param reDetails       1、点单：点单数据
     * @param reDetailDels    1、点单：退菜数据
     * @param repays          1、点单：支付数据
     * @param taskType        2、改单取菜：任务类型
     * @param pushid          2、改单取菜：上报编号
     * @param shopId          2、改单取菜所需：店铺编号
     * @param userName        2、改单取菜所需：用户名
     * @param taskMemo        2、改单取菜所需：任务标注
     * @param refundMemo      2、改单取菜所需：退款备注
     * @throws Exception
     */
    private void updateSyncOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> repays, String taskType, String pushid, String shopId, String userName, String taskMemo, String refundMemo) throws Exception {
        if (EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String orderIdShop = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
        boolean isNeedToUpdateReOrder = true;
        String hallName = AreaDBQueryUtil.getDlHallNameById(mContext, shopId, StringUtil.getValue(stOrders.hallId));
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(dlTable)) {
            throw new Exception("餐桌不存在");
        }
        // These lists are read before any write below, so the deletes further down remove only
        // rows that existed when this sync began.
        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(orderIdShop));
        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, StringUtil.getValue(orderIdShop));
        ArrayList<ReDetailDel> currentReDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(mContext, shopId, StringUtil.getValue(orderIdShop));
        SettleDBQueryUtil.getReOrderRePays(mContext, currentReOrder);
        // No local order yet but an uploaded one came along: the ordering path creates it, and the
        // row is read back. The flag is cleared so the uploaded order is not applied a second time
        // below.
        if (EmptyUtils.isEmpty(currentReOrder) && !EmptyUtils.isEmpty(reOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetails, reDetailDels, repays, taskType, pushid, shopId, userName, taskMemo);
            currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(orderIdShop));
            isNeedToUpdateReOrder = false;
        }
        // Still no local order: a bare one is built from stOrders, with userName passed for both
        // user fields, and then overwritten by the uploaded order when there is one.
        if (EmptyUtils.isEmpty(currentReOrder)) {
            currentReOrder = ReOrderDBCUDUtil.insertNewReOrder(mContext, shopId, orderIdShop, StringUtil.getValue(stOrders.peopleNum), StringUtil.getValue(hallName), StringUtil.getValue(stOrders.hallId), StringUtil.getValue(stOrders.tableId), StringUtil.getValue(dlTable.name), StringUtil.getValue(stOrders.palmId), "0", StringUtil.getValue(userName), StringUtil.getValue(userName));
            if (!EmptyUtils.isEmpty(reOrder)) {
                ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, shopId);
            }
            isNeedToUpdateReOrder = false;
        }
        if (EmptyUtils.isEmpty(currentReOrder)) {
            throw new Exception("订单不存在");
        }
        // Reached only when the local order already existed before this sync.
        if (isNeedToUpdateReOrder) {
            ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, shopId);
        }

        //更新点单数据:点单状态为“改单”时，更新数据过程被忽略
        if (!StringUtil.getValue(taskMemo).equals("改单")) {
            //1,更新点单：清除本地订单点单数据，如果上传订单中存在，则取上传订单；如果上传订单中不存在，则取下发订单
            if (!EmptyUtils.isEmpty(currentReDetails)) {
                // Details are replaced, not merged. An empty uploaded list falls back to
                // stOrders.detailList, and when both are empty the order is left with no details.
                for (ReDetail reDetail :
                        currentReDetails) {
                    ReOrderDBCUDUtil.deleteReDetail(mContext, reDetail);
                }
            }
            if (!EmptyUtils.isEmpty(reDetails)) {
                for (ReDetail reDetail :
                        reDetails) {
                    ReOrderDBCUDUtil.insertNewReDetail(mContext, reDetail, shopId, orderIdShop, StringUtil.getValue(stOrders.addNum), reDetail.isWeight);
                }
            } else {
                STODetail[] stoDetails = stOrders.detailList;
                if (!EmptyUtils.isEmpty(stoDetails)) {
                    // taskType is read as an integer here, while the log calls below take the raw
                    // string.
                    ArrayList<ReDetail> exportReDetails = OrderingDBExportUtil.getReDetailsBySTODetails(mContext, currentReOrder, StringUtil.getIntValue(taskType), stOrders.addNum, stoDetails);
                    for (ReDetail reDetail :
                            exportReDetails) {
                        ReOrderDBCUDUtil.insertNewReDetail(mContext, reDetail, shopId, orderIdShop, StringUtil.getValue(stOrders.addNum), reDetail.isWeight);
                    }
                }
            }
            //2,更新退菜：清除本地订单退菜数据，如果上传订单中存在，则取上传订单；如果上传订单中不存在，则取下发订单
            if (!EmptyUtils.isEmpty(currentReDetailDels)) {
                for (ReDetailDel reDetailDel :
                        currentReDetailDels) {
                    ReOrderDBCUDUtil.deleteReDetailDel(mContext, reDetailDel);
                }
            }
            // Totals the amount of every deletion row just inserted, from either source.
            BigDecimal reFundSum = BigDecimal.ZERO;
            if (!EmptyUtils.isEmpty(reDetailDels)) {
                for (ReDetailDel reDetailDel :
                        reDetailDels) {
                    ReOrderDBCUDUtil.insertNewReDetailDel(mContext, reDetailDel);
                    reFundSum = reFundSum.add(reDetailDel.amount);
                }
            } else {
                STODetail[] stoDetailDels = stOrders.detailDelList;
                if (!EmptyUtils.isEmpty(stoDetailDels)) {
                    ArrayList<ReDetailDel> exportReDetailDels = OrderingDBExportUtil.getReDetailDelsBySTODetailDels(mContext, pushid, currentReOrder, stoDetailDels, "");
                    for (ReDetailDel reDetailDel :
                            exportReDetailDels) {
                        ReOrderDBCUDUtil.insertNewReDetailDel(mContext, reDetailDel);
                        reFundSum = reFundSum.add(reDetailDel.amount);
                    }
                }
            }
            // Any non-zero total, negative included, adds onto the stored chargeback; for example,
            // 10.00 already stored plus a 5.50 total gives 15.50.
            if (reFundSum.compareTo(BigDecimal.ZERO) != 0) {
                currentReOrder.isChargeback = true;
                currentReOrder.chargeback = StringUtil.getDecimalValue(currentReOrder.chargeback).add(StringUtil.getDecimalValue(reFundSum));
                ReOrderDBCUDUtil.updateReOrderData(mContext, currentReOrder, shopId);
            }
            //3,更新支付：清除本地订单支付数据，如果上传订单中存在，则取上传订单；如果上传订单中不存在，则取下发订单
            ArrayList<RePay> finalRepays = EmptyUtils.isEmpty(repays) ? getUploadRepays(stOrders) : repays;
            // With no payments from either source, the stored payments are kept as they are. When
            // there are payments, payWay is taken from the new list before the old rows are
            // deleted.
            if (!EmptyUtils.isEmpty(finalRepays)) {
                currentReOrder.payWay = settleP.getPayWay(finalRepays);
                ReOrderDBCUDUtil.updateReOrderData(mContext, currentReOrder, shopId);
                SettleDBCUDUtil.deleteReOrderAllRePays(mContext, currentReOrder);
                for (RePay rePay :
                        finalRepays) {
                    SettleDBCUDUtil.insertNewRePay(mContext, rePay);
                }
            }
            //更新餐桌和订单的对应关系
            if (!EmptyUtils.isEmpty(reOrder.orderStatus)) {
                // ORDER_HANG maps to "G"; every other status maps to "C".
                String orderStatus = StringUtil.getValue(reOrder.orderStatus).equals(String.valueOf(OrderStatus.ORDER_HANG)) ? "G" : "C";
                dlTable.status = orderStatus;
                dlTable.IsUse = "1";
                dlTable.orderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
                dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                dlTable.popNum = StringUtil.getValue(stOrders.peopleNum);
                dlTable.StrDateTime = StringUtil.getValue(currentReOrder.createTime);

                // A table that points to another through DTableID has that table given the same
                // status, order, amount, head count and start time, and it is written first.
                if (!EmptyUtils.isEmpty(dlTable.DTableID)) {
                    DlTable parentTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), dlTable.DTableID);
                    if (parentTable != null) {
                        parentTable.status = orderStatus;
                        parentTable.IsUse = "1";
                        parentTable.orderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
                        parentTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                        parentTable.popNum = StringUtil.getValue(stOrders.peopleNum);
                        parentTable.StrDateTime = StringUtil.getValue(currentReOrder.createTime);
                        AreaDBCUDUtil.updateDlTableData(mContext, parentTable);
                    }
                }
                AreaDBCUDUtil.updateDlTableData(mContext, dlTable);
            }
        }
        //更新订单日志
        LibraryDBOperateUtil.insertNewReLog(mContext, shopId, stOrders, userName, pushid, OperateType.ORDER_SYNC.getValue(), TaskType.getStr(taskType, taskMemo), new ReDetail(), StringUtil.getDecimalIntStrValue(stOrders.amount, 2), "");
        //更新餐桌和订单、事务的关联关系
        LibraryDBOperateUtil.insertNewReODBA(mContext, shopId, new DlTable(), dlTable, OperateType.ORDER_SYNC.getValue(), String.valueOf(stOrders.addNum), "", "0", String.valueOf(stOrders.peopleNum), String.valueOf(OrderStatus.ORDER_ORDERING.getValue()), TaskType.getStr(taskType, taskMemo), pushid, "");
    }

    /**
     * 更新换桌的数据
     */
    private void updateChangeTableOrderData(STOTable sourceDeskInfo, STOTable targetDeskInfo, DlTable sourceDeskLocal, DlTable targetDeskLocal, String taskType, String pushid, String shopId, String userName) throws Exception {
        if (EmptyUtils.isEmpty(sourceDeskLocal)) {
            sourceDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(sourceDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(targetDeskLocal)) {
            targetDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(targetDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(sourceDeskLocal) || EmptyUtils.isEmpty(targetDeskLocal)) {
            throw new Exception("餐桌数据异常");
        }
        AreaTablePImpl.changeTableToAnother(mContext, sourceDeskLocal, targetDeskLocal);
        LibraryDBOperateUtil.insertNewReLog(mContext, shopId, sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "转台", new ReDetail(), sourceDeskLocal.TmpAmount, "");
    }

    //更新换桌数据库状态
    private void updateChangeTableFinishData(BaseModel<STOResult> result, OSPushTask previousTask, STOTable sourceDeskInfo, STOTable targetDeskInfo, DlTable sourceDeskLocal, DlTable targetDeskLocal, String shopId, String userName) throws Exception {
        if (EmptyUtils.isEmpty(sourceDeskLocal)) {
            sourceDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(sourceDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(sourceDeskLocal)) {
            throw new Exception("餐桌数据异常");
        }
        try {
            // Success is recognised only by the reply message containing "转台成功". Any other message
            // is logged as a failure and returns with the task unchanged.
            if (!StringUtil.getValue(result.message).trim().contains("转台成功")) {
                String error = StringUtil.getValue(result.message);
                // A blank message is logged as "换桌上传异常" so the log entry is never empty.
                error = StringUtil.getValue(error).trim().isEmpty() ? "换桌上传异常" : error;
                LibraryDBOperateUtil.insertNewReLog(mContext, String.valueOf(previousTask.shopId), sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), sourceDeskLocal.TmpAmount, error);
                return;
            }
            STOResult data = result.data;
            if (EmptyUtils.isEmpty(data)) {
                String error = StringUtil.getValue(result.message);
                error = StringUtil.getValue(error).trim().isEmpty() ? "换桌上传异常" : error;
                LibraryDBOperateUtil.insertNewReLog(mContext, String.valueOf(previousTask.shopId), sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), sourceDeskLocal.TmpAmount, error);
                return;
            }
            // The QR code is stored only when it is non-blank. The order is found by its local
            // number first, then by the server order id.
            if (!StringUtil.getValue(data.qrcode).trim().isEmpty()) {
                String qrCode = StringUtil.getValue(data.qrcode);
                String orderIdShop = LibraryPImpl.getNativeShopOrderId(StringUtil.getValue(data.shopOrderId), shopId);
                String orderIdServer = StringUtil.getValue(data.orderId);
                ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId), StringUtil.getValue(orderIdShop));
                if (EmptyUtils.isEmpty(currentReOrder)) {
                    currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(mContext, StringUtil.getValue(shopId), StringUtil.getValue(orderIdServer));
                }
                if (!EmptyUtils.isEmpty(currentReOrder) && !StringUtil.getValue(qrCode).trim().isEmpty()) {
                    currentReOrder.qrCode = StringUtil.getValue(qrCode);
                    ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, currentReOrder);
                }
            }
            LibraryDBOperateUtil.insertNewReLog(mContext, String.valueOf(previousTask.shopId), sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌上传成功", new ReDetail(), sourceDeskLocal.TmpAmount, new JSONObject(GsonUtil.toJson(result)).toString());
            // Clearing pushData and setting pushStatus to 1 marks the task as done.
            previousTask.pushData = "";
            previousTask.pushStatus = 1;
            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, previousTask);
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
            Logger.d("换桌上传OK");
        } catch (Exception e) {
            // Errors inside the try are logged and not rethrown; only a missing source table
            // reaches the caller.
            ExceptionUtil.pST(e);
            String error = "换桌上传异常:" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, String.valueOf(previousTask.shopId), sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), sourceDeskLocal.TmpAmount, error);
        }
    }

    /**
     * 更新合台的数据
     */
    private void updateJointTableOrderData(STOTable sourceDeskInfo, STOTable targetDeskInfo, DlTable sourceDeskLocal, DlTable targetDeskLocal, String taskType, String pushid, String shopId, String userName) throws Exception {
        if (EmptyUtils.isEmpty(sourceDeskLocal)) {
            sourceDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(sourceDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(targetDeskLocal)) {
            targetDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(targetDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(sourceDeskLocal) || EmptyUtils.isEmpty(targetDeskLocal)) {
            throw new Exception("餐桌数据异常");
        }
        //更新本地餐台、本地订单
        AreaTablePImpl.jointTableToAnother(mContext, sourceDeskLocal, targetDeskLocal);
        //发送订单信息变更广播
        HashMap<String, String> map = new HashMap<>();
        // The broadcast carries both table ids under these keys.
        map.put("srcTableId", StringUtil.getValue(sourceDeskLocal.tablesId));
        map.put("tarTableId", StringUtil.getValue(targetDeskLocal.tablesId));
        // The order is looked up after jointTableToAnother has run, using sourceDeskLocal.orderId
        // as it stands at that point. If no order is found, the tables are already joined but no
        // broadcast is sent.
        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, sourceDeskLocal.orderId);
        if (EmptyUtils.isEmpty(currentReOrder)) {
            throw new Exception("原餐桌订单数据异常");
        }
        ReOrderPImpl.updateMargeTableOrderData(mContext, shopId, userName, sourceDeskLocal, targetDeskLocal, currentReOrder);//更新本地数据库
        BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_MARGE", map);
    }
}
