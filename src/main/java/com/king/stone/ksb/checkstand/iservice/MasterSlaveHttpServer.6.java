package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOTable;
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
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {
    private static Context mContext;

    private void updateTaskOrderInfo(JSONObject tempJson, BaseModel<STOResult> response) throws Exception {
        if (!EmptyUtils.isEmpty(tempJson)) {
            String shopId = getJSONParamValue(tempJson, "shopId");
            String taskId = getJSONParamValue(tempJson, "taskId");
            String taskType = getJSONParamValue(tempJson, "taskType");
            String taskMemo = getJSONParamValue(tempJson, "taskMemo");
            String shopOrderId = getJSONParamValue(tempJson, "shopOrderId");
            String userId = getJSONParamValue(tempJson, "userId");
            if (StringUtil.getValue(userId).trim().isEmpty()) {
                userId = getJSONParamValue(tempJson, "userCode");
            }
            String userName = getJSONParamValue(tempJson, "userName");
            String uuid = getJSONParamValue(tempJson, "uuid");
            String oldMemo = getJSONParamValue(tempJson, "oldMemo");
            String refundMemo = getJSONParamValue(tempJson, "refundMemo");
            int reTui = StringUtil.getIntValue(getJSONParamValue(tempJson, "reTui"));
            int chargeBackType = StringUtil.getIntValue(getJSONParamValue(tempJson, "chargeBackType"));
            String refundPasswd = getJSONParamValue(tempJson, "refundPasswd");
            STOrders sTOrderGroupData = null;
            STOTable sourceDeskInfo = null;
            STOTable targetDeskInfo = null;
            ReOrder reOrderGroupData = null;
            DlTable orderInfo = null;
            DlTable targetTable = null;
            ArrayList<ReDetail> reDetailGroupData = new ArrayList();
            ArrayList<ReDetailDel> reDetailDelGroupData = new ArrayList();
            ArrayList<RePay> rePayGroupData = new ArrayList();
            if (tempJson.has("orders")) {
                sTOrderGroupData = GsonUtil.toObject(tempJson.get("orders").toString(), STOrders.class);
            }
            if (tempJson.has("sourceDeskInfo")) {
                sourceDeskInfo = GsonUtil.toObject(tempJson.get("sourceDeskInfo").toString(), STOTable.class);
            }
            if (tempJson.has("sourceDeskInfo")) {
                targetDeskInfo = GsonUtil.toObject(tempJson.get("sourceDeskInfo").toString(), STOTable.class);
            }
            if (tempJson.has("reOrder")) {
                reOrderGroupData = GsonUtil.toObject(tempJson.get("reOrder").toString(), ReOrder.class);
            }
            if (tempJson.has("originalTable")) {
                orderInfo = GsonUtil.toObject(tempJson.get("originalTable").toString(), DlTable.class);
            }
            if (tempJson.has("selectTable")) {
                targetTable = GsonUtil.toObject(tempJson.get("selectTable").toString(), DlTable.class);
            }
            if (tempJson.has("reDetails")) {
                reDetailGroupData = new ArrayList(Arrays.asList(GsonUtil.toObject(tempJson.get("reDetails").toString(), ReDetail[].class)));
            }
            if (tempJson.has("reDetailDels")) {
                reDetailDelGroupData = new ArrayList(Arrays.asList(GsonUtil.toObject(tempJson.get("reDetailDels").toString(), ReDetailDel[].class)));
            }
            if (tempJson.has("rePays")) {
                rePayGroupData = new ArrayList(Arrays.asList(GsonUtil.toObject(tempJson.get("rePays").toString(), RePay[].class)));
            }
            if (sTOrderGroupData == null && sourceDeskInfo == null && targetDeskInfo == null) {
                throw new Exception("\u8ba2\u5355\u4efb\u52a1\u53c2\u6570\u5f02\u5e38");
            }
            if (sTOrderGroupData != null) {
                OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(mContext, StringUtil.getValue(shopId), StringUtil.getValue(sTOrderGroupData.addNum), taskType, TaskType.getStr(taskType, taskMemo), StringUtil.getValue(sTOrderGroupData.orderId), LibraryPImpl.getNativeShopOrderId(sTOrderGroupData.shopOrderId, shopId), StringUtil.getValue(Integer.valueOf(sTOrderGroupData.tableId)), LibraryPImpl.getUploadShopOrderId(sTOrderGroupData.shopOrderId), tempJson.toString());
                if (osPushTask == null) {
                    throw new Exception("\u8ba2\u5355\u4efb\u52a1\u521b\u5efa\u5f02\u5e38");
                } else if (taskType.equals(TaskType.ORDER.getStrValue())) {
                    updateOrderingOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateOrderingFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName);
                    return;
                } else if (taskType.equals(TaskType.ADD.getStrValue())) {
                    updateAddOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateOrderAddFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName);
                    return;
                } else if (taskType.equals(TaskType.SETTLE.getStrValue())) {
                    updateSettleOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateSettleFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, shopId, userName);
                    uploadOrderSettleDataToZTYY(shopId, userName, reOrderGroupData, reDetailGroupData);
                    return;
                } else if (taskType.equals(TaskType.RE_SETTLE.getStrValue())) {
                    updateReSettleOrderData(sTOrderGroupData, shopId, userName, oldMemo);
                    updateReSettleFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName);
                    return;
                } else if (taskType.equals(TaskType.ZERO_SUPPRESSION.getStrValue())) {
                    updateZeroSuppressionOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_DIRECT_UPDATE);
                    return;
                } else if (taskType.equals(TaskType.DISCOUNT.getStrValue())) {
                    updateDiscountOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_DISCOUNT);
                    return;
                } else if (taskType.equals(TaskType.REFUND_ITEM.getStrValue())) {
                    updateRefundItemOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo, refundMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_DETAIL_REFUND);
                    return;
                } else if (taskType.equals(TaskType.CANCEL_ORDER.getStrValue())) {
                    updateCancelOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo, refundMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_CANCEL);
                    uploadReOrderCancelDataSyncToZTYY(shopId, userName, reOrderGroupData);
                } else if (taskType.equals(TaskType.CHARGE_BACK.getStrValue())) {
                    return;
                } else if (taskType.equals(TaskType.SYNC_ORDER.getStrValue())) {
                    updateSyncOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo, refundMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_SYNC);
                    return;
                }
            } else if (!EmptyUtils.isEmpty(orderInfo)) {
                String orderId = StringUtil.getValue(orderInfo.orderId);
                String uploadShopOrderId = (orderId.trim().length() > 10 && orderId.startsWith(shopId))
                        ? LibraryPImpl.getUploadShopOrderId(orderId) : orderId;
                OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(mContext, shopId, "", taskType, TaskType.getStr(taskType, taskMemo), "", orderId, StringUtil.getValue(orderInfo.tablesId), uploadShopOrderId, tempJson.toString());
                if (osPushTask == null) {
                    throw new Exception("\u8ba2\u5355\u4efb\u52a1\u521b\u5efa\u5f02\u5e38");
                } else if (taskType.equals(TaskType.CHANGE_TABLE.getStrValue())) {
                    updateChangeTableOrderData(sourceDeskInfo, targetDeskInfo, orderInfo, targetTable, taskType, uuid, shopId, userName);
                    updateChangeTableFinishData(response, osPushTask, sourceDeskInfo, targetDeskInfo, orderInfo, targetTable, shopId, userName);
                    return;
                } else if (taskType.equals(TaskType.JOINT_TABLE.getStrValue())) {
                    updateJointTableOrderData(sourceDeskInfo, targetDeskInfo, orderInfo, targetTable, taskType, uuid, shopId, userName);
                    updateJointTableFinishData(response, osPushTask, sourceDeskInfo, targetDeskInfo, orderInfo, targetTable, shopId, userName);
                    return;
                }
            }
            if (taskType.equals(TaskType.MERGE_ORDER.getStrValue())) {
                return;
            }
            if (taskType.equals(TaskType.SEPARATE_ORDER.getStrValue())) {
            }
        }
    }

    private void updateOrderingFinishData(BaseModel<STOResult> response, OSPushTask osPushTask, ReOrder reOrderGroupData, ArrayList<ReDetail> reDetailGroupData, String shopId, String userName) throws Exception {
        try {
            if (response.data == null) {
                String temp = StringUtil.getValue(response.msg);
                if (StringUtil.getValue(temp).trim().isEmpty()) {
                    temp = StringUtil.getValue(response.message);
                    if (StringUtil.getValue(temp).trim().isEmpty()) {
                        temp = "\u8ba2\u5355\u4e0b\u5355\u4e0a\u4f20\u5f02\u5e38,\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrderGroupData, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "\u4e0b\u5355\u5931\u8d25", new ReDetail(), StringUtil.getDecimalStrValue(reOrderGroupData.amount), temp);
                return;
            }
            STOResult sTOResultData = response.data;
            if (StringUtil.getValue(Integer.valueOf(sTOResultData.shopOrderId)).trim().isEmpty() || StringUtil.getValue(Integer.valueOf(sTOResultData.shopOrderId)).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrderGroupData.shopOrderId).trim()))) {
                LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrderGroupData, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "\u4e0b\u5355\u5931\u8d25", new ReDetail(), StringUtil.getDecimalStrValue(reOrderGroupData.amount), "\u8ba2\u5355\u4e0a\u4f20\u5f02\u5e38,\u8fd4\u56de\u8ba2\u5355\u7f16\u53f7\u4e0d\u4e00\u81f4");
                return;
            }
            reOrderGroupData.isSync = true;
            if (!StringUtil.getValue(sTOResultData.qrcode).trim().isEmpty()) {
                reOrderGroupData.qrCode = StringUtil.getValue(sTOResultData.qrcode);
            } else if (StringUtil.getValue(reOrderGroupData.qrCode).trim().isEmpty()) {
                DlQrCode qrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, shopId, StringUtil.getValue(reOrderGroupData.tableId));
                if (!EmptyUtils.isEmpty(qrCode)) {
                    reOrderGroupData.qrCode = StringUtil.getValue(qrCode.qrcode);
                }
            }
            if (!StringUtil.getValue(sTOResultData.orderId).equals(StringUtil.getValue(reOrderGroupData.orderId))) {
                reOrderGroupData.orderId = StringUtil.getValue(sTOResultData.orderId);
            }
            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, reOrderGroupData);
            if (reDetailGroupData != null) {
                Iterator it = reDetailGroupData.iterator();
                while (it.hasNext()) {
                    ReDetail detail = (ReDetail) it.next();
                    if (reOrderGroupData.addNum.intValue() == detail.addNum.intValue()) {
                        detail.orderNum = detail.quantity;
                        detail.isSync = true;
                        ReOrderDBCUDUtil.updateReDetailSync(mContext, detail, StringUtil.getIntStrByBoolean(Boolean.valueOf(true)), StringUtil.getDecimalStrValue(detail.orderNum, 3));
                    }
                }
            }
            LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrderGroupData, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "\u4e0b\u5355\u6210\u529f", new ReDetail(), StringUtil.getDecimalStrValue(reOrderGroupData.amount), new JSONObject(GsonUtil.toJson(sTOResultData)).toString());
            osPushTask.pushData = "";
            osPushTask.pushStatus = 1;
            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, osPushTask);
            Logger.d("\u8ba2\u5355\u4e0a\u4f20OK");
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String failMemo = "\u8ba2\u5355\u4e0a\u4f20\u5f02\u5e38:" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrderGroupData, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "\u4e0b\u5355\u5931\u8d25", new ReDetail(), StringUtil.getDecimalStrValue(reOrderGroupData.amount), failMemo);
        }
    }
}
