package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBExportUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:主从服务器,作为服务器提供接口
 */

public class MasterSlaveHttpServer implements HttpServerRequestCallback {


    private static Context mContext;

    private void updateJointTableFinishData(final BaseModel<STOResult> stoResultBaseModel, OSPushTask osPushTask, STOTable sourceDeskInfo, STOTable targetDeskInfo, DlTable sourceDeskDlTable, DlTable targetDeskDlTable, String shopId, String userName) throws Exception {
        if(EmptyUtils.isEmpty(sourceDeskDlTable)){
            sourceDeskDlTable = AreaDBQueryUtil.getDlTableByTableID(MasterSlaveHttpServer.mContext,shopId, StringUtil.getValue(sourceDeskInfo.tableId));
        }
        if(EmptyUtils.isEmpty(sourceDeskDlTable)) throw new Exception("\u9910\u684c\u6570\u636e\u5f02\u5e38");
        try {
            if (!StringUtil.getValue(stoResultBaseModel.message).trim().contains("\u62fc\u53f0\u6210\u529f")){//拼台上传异常
                String orderMsg =StringUtil.getValue(stoResultBaseModel.message);
                if(StringUtil.getValue(orderMsg).trim().isEmpty()) orderMsg = "\u62fc\u53f0\u4e0a\u4f20\u5f02\u5e38";
                LibraryDBOperateUtil.insertNewReLog(MasterSlaveHttpServer.mContext, String.valueOf(osPushTask.shopId), sourceDeskDlTable,userName, OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u53f0\u5931\u8d25", new ReDetail(),sourceDeskDlTable.TmpAmount, orderMsg);
                return;
            }
            STOResult needJointOrderInfo = stoResultBaseModel.data;
            if(EmptyUtils.isEmpty(needJointOrderInfo)){//拼台上传异常
                String orderMsg =StringUtil.getValue(stoResultBaseModel.message);
                if(StringUtil.getValue(orderMsg).trim().isEmpty()) orderMsg = "\u62fc\u53f0\u4e0a\u4f20\u5f02\u5e38";
                LibraryDBOperateUtil.insertNewReLog(MasterSlaveHttpServer.mContext,String.valueOf(osPushTask.shopId),sourceDeskDlTable,userName, OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u53f0\u5931\u8d25", new ReDetail(),sourceDeskDlTable.TmpAmount, orderMsg);
                return;
            }
			if(!StringUtil.getValue(needJointOrderInfo.qrcode).trim().isEmpty()){
				//同步二维码
				String qrCode =StringUtil.getValue(needJointOrderInfo.qrcode);
				String orderS = LibraryPImpl.getNativeShopOrderId(StringUtil.getValue(needJointOrderInfo.shopOrderId), shopId);
				String syncOrderId =StringUtil.getValue(needJointOrderInfo.orderId);
				ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(MasterSlaveHttpServer.mContext, StringUtil.getValue(shopId), StringUtil.getValue(orderS));
				if(EmptyUtils.isEmpty(reOrder)) reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(MasterSlaveHttpServer.mContext, StringUtil.getValue(shopId), StringUtil.getValue(syncOrderId));
				if(!EmptyUtils.isEmpty(reOrder)&&!StringUtil.getValue(qrCode).trim().isEmpty()){
					reOrder.qrCode = StringUtil.getValue(qrCode);
					ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(MasterSlaveHttpServer.mContext,reOrder);
				}
			}
            LibraryDBOperateUtil.insertNewReLog(MasterSlaveHttpServer.mContext, String.valueOf(osPushTask.shopId), sourceDeskDlTable,
                    userName, OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u53f0\u4e0a\u4f20\u6210\u529f", new ReDetail(),sourceDeskDlTable.TmpAmount, new JSONObject(GsonUtil.toJson(stoResultBaseModel)).toString());
            osPushTask.pushData="";
            osPushTask.pushStatus = 1;
            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(MasterSlaveHttpServer.mContext, osPushTask);
            BroadCastTool.sendBroadCast(MasterSlaveHttpServer.mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
            Logger.d("\u62fc\u53f0\u4e0a\u4f20OK");
        }catch (Exception e){
            ExceptionUtil.pST(e);
            String orderMsg = "\u62fc\u53f0\u4e0a\u4f20\u5f02\u5e38:"+e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(MasterSlaveHttpServer.mContext, String.valueOf(osPushTask.shopId), sourceDeskDlTable,userName, OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u53f0\u5931\u8d25", new ReDetail(),sourceDeskDlTable.TmpAmount, orderMsg);
        }
    }

    /**
     * 处理获取JSONObject数据
     */
    private String getJSONParamValue(JSONObject tempOJ, String str) throws JSONException {
        if (tempOJ.has(str))
            return tempOJ.getString(str);
        return "";
    }

    private JSONObject getJSONObjectValue(JSONObject tempOJ, String str) throws JSONException {
        if (tempOJ.has(str))
            return tempOJ.getJSONObject(str);
        return new JSONObject();
    }

    private JSONArray getJSONArrayValue(JSONObject tempOJ, String str) throws JSONException {
        if (tempOJ.has(str))
            return tempOJ.getJSONArray(str);
        return new JSONArray();
    }

    /**
     * 获取该营业点的区域和台位信息
     */
    private void handleDownloadTableInfoRequest(final Object object, final AsyncHttpServerResponse response) {
        SPUtil.getSPData("SID");
        JSONObject jsonObjectReturn;
        String error = "";
        boolean errorFlag = true;
        String shopId = "";
        String hall_id = "";
        if (object instanceof Multimap) {
            Multimap multimap = (Multimap) object;
            shopId = multimap.getString("shopId");
            multimap.getString("userId");
            multimap.getString("version");
            hall_id = multimap.getString("hallId");
            multimap.getString("userCode");
            errorFlag = true;
        } else if (object instanceof JSONObject) {
            try {
                Logger.d(object.toString());
                JSONObject activityInfo = (JSONObject) object;
                shopId = getJSONParamValue(activityInfo, "shopId");
                getJSONParamValue(activityInfo, "userId");
                getJSONParamValue(activityInfo, "version");
                hall_id = getJSONParamValue(activityInfo, "hallId");
                getJSONParamValue(activityInfo, "userCode");
                errorFlag = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                errorFlag = false;
            }
        } else {
            errorFlag = false;
            error = "Invalid request params";
        }
        try {
            jsonObjectReturn = new JSONObject();
            jsonObjectReturn.put("status", errorFlag ? 0 : 1);
            jsonObjectReturn.put("message", errorFlag ? "success" : "failure");
            jsonObjectReturn.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObjectReturn.put("error", error);
            jsonObjectReturn.put("path", "");
            if (errorFlag)
                jsonObjectReturn.put("data", AreaDBExportUtil.getAllSelectHallTables(MasterSlaveHttpServer.mContext, shopId, hall_id));
            sendResponse(response, jsonObjectReturn);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

    //将该服务作为服务器获取订单信息使用
    private void handleGetOrderRequest(final Object object, final AsyncHttpServerResponse response) {
        String sID = SPUtil.getSPData("SID");
        JSONObject jsonObjectReturn;
        String error = "";
        String shopId = "";
        String userId = "";
        String userCode = "";
        String shopOrderId = "";
        String userName = "";
        String uuid = "";
        DlTable deskInfo = null;
        int statusInt = 0;
        String statusMsg = "";
        if (object instanceof JSONObject) {
            try {
                Logger.d(object.toString());
                JSONObject activityInfo = (JSONObject) object;
                shopId = getJSONParamValue(activityInfo, "shopId");
                shopOrderId = getJSONParamValue(activityInfo, "shopOrderId");
                uuid = getJSONParamValue(activityInfo, "uuid");
                userId = getJSONParamValue(activityInfo, "userId");
                userCode = getJSONParamValue(activityInfo, "userCode");
                userName = getJSONParamValue(activityInfo, "userName");
                if (activityInfo.has("dlTable")) {
                    deskInfo = GsonUtil.toObject(activityInfo.get("dlTable").toString(), DlTable.class);
                }
                statusInt = 1;
                statusMsg = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                deskInfo = null;
                statusInt = 0;
                statusMsg = "";
            }
        } else {
            Logger.e("Invalid request params");
            error = "Invalid request params";
            statusInt = 0;
            statusMsg = "";
        }
        jsonObjectReturn = new JSONObject();
        try {
            jsonObjectReturn.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObjectReturn.put("error", error);
            jsonObjectReturn.put("path", "");
            if (statusInt == 0) {
                jsonObjectReturn.put("data", new JSONObject());
                statusMsg = "\u8bf7\u6c42\u53c2\u6570\u83b7\u53d6\u5f02\u5e38";
            } else if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(MasterSlaveHttpServer.mContext, userId, userCode, sID))) {
                statusInt = 0;
                statusMsg = "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef";
            } else {
                if (handResponseError(response, error, jsonObjectReturn, StringUtil.getValue(shopOrderId).trim().isEmpty() && EmptyUtils.isEmpty(deskInfo), "\u83b7\u53d6\u8ba2\u5355\u53c2\u6570\u5f02\u5e38"))
                    return;
                String orderS = StringUtil.getValue(shopOrderId).trim().isEmpty() ? ReOrderPImpl.getOrderNumber(StringUtil.getValue(shopId)) : shopOrderId;
                ReOrder orderInfo = ReOrderDBQueryUtil.getCurrentReOrderByNo(MasterSlaveHttpServer.mContext, StringUtil.getValue(shopId), LibraryPImpl.getNativeShopOrderId(orderS, shopId));
                if (!EmptyUtils.isEmpty(orderInfo) && !StringUtil.getValue(orderInfo.tableId).trim().isEmpty()){
                    deskInfo = AreaDBQueryUtil.getDlTableByTableID(MasterSlaveHttpServer.mContext, shopId, StringUtil.getValue(orderInfo.tableId));
                }
                if (EmptyUtils.isEmpty(deskInfo)) {
                    if (SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderFreeTablesChange")) {
                        deskInfo = AreaTablePImpl.getNextFreeTable(MasterSlaveHttpServer.mContext, shopId);
                    } else {
                        deskInfo = AreaDBQueryUtil.getFreeDlTable(MasterSlaveHttpServer.mContext, shopId, "A", "0");
                    }
                }
                if (handResponseError(response, error, jsonObjectReturn, EmptyUtils.isEmpty(deskInfo), "\u9910\u684c\u6570\u636e\u5f02\u5e38"))
                    return;
                String hallName = AreaDBQueryUtil.getDlHallNameById(MasterSlaveHttpServer.mContext,shopId,StringUtil.getValue(deskInfo.hallId));
                if (EmptyUtils.isEmpty(orderInfo)){
                	//单号已被删除订单占用时重新生成单号
					ReOrder reOrderDel = ReOrderDBQueryUtil.getCurrentDeleteReOrderByNo(MasterSlaveHttpServer.mContext, StringUtil.getValue(shopId), LibraryPImpl.getNativeShopOrderId(orderS,shopId));
					if (!EmptyUtils.isEmpty(reOrderDel)) orderS = ReOrderPImpl.getOrderNumber(StringUtil.getValue(shopId));
                    orderInfo = ReOrderDBCUDUtil.insertNewReOrder(MasterSlaveHttpServer.mContext, shopId, LibraryPImpl.getNativeShopOrderId(orderS,shopId), StringUtil.getValue(deskInfo.popNum), StringUtil.getValue(hallName), deskInfo, userName, "0",userName,userName);
                }
                if (handResponseError(response, error, jsonObjectReturn, EmptyUtils.isEmpty(orderInfo), "\u8ba2\u5355\u6570\u636e\u5904\u7406\u5f02\u5e38"))
                    return;
                orderInfo.reDetails= ReOrderDBQueryUtil.getCurrentReDetails(MasterSlaveHttpServer.mContext,shopId,LibraryPImpl.getNativeShopOrderId(orderS,shopId));
                orderInfo.reDetailDels=ReOrderDBQueryUtil.getCurrentReDetailDels(MasterSlaveHttpServer.mContext,shopId,LibraryPImpl.getNativeShopOrderId(orderS,shopId));
                orderInfo.rePays = SettleDBQueryUtil.getReOrderRePays(MasterSlaveHttpServer.mContext,orderInfo);

                if (!EmptyUtils.isEmpty(deskInfo)) {
                    deskInfo.status = "C";
                    deskInfo.IsUse = "1";
                    deskInfo.orderId = StringUtil.getValue(orderInfo.shopOrderId);
                    deskInfo.TmpAmount = StringUtil.getDecimalIntStrValue(orderInfo.factAmount, 2);
                    deskInfo.popNum = StringUtil.getValue(orderInfo.peopleNum);
                    deskInfo.StrDateTime = StringUtil.getValue(orderInfo.createTime);
                    //如果是拼台的，处理本地数据
                    if(!EmptyUtils.isEmpty(deskInfo.DTableID)){
                        DlTable tempJTable = AreaDBQueryUtil.getDlTableByTableID(MasterSlaveHttpServer.mContext,StringUtil.getValue(shopId),deskInfo.DTableID);
                        if(tempJTable!=null){
                            tempJTable.status = "C";
                            tempJTable.IsUse = "1";
                            tempJTable.orderId = StringUtil.getValue(orderInfo.shopOrderId);
                            tempJTable.TmpAmount = StringUtil.getDecimalIntStrValue(orderInfo.factAmount, 2);
                            tempJTable.popNum = StringUtil.getValue(orderInfo.peopleNum);
                            tempJTable.StrDateTime = StringUtil.getValue(orderInfo.createTime);
                            AreaDBCUDUtil.updateDlTableData(MasterSlaveHttpServer.mContext, tempJTable);
                        }
                    }
                    AreaDBCUDUtil.updateDlTableData(MasterSlaveHttpServer.mContext, deskInfo);
                }
                if (!orderInfo.isOrderLock) {
                    orderInfo.isOrderLock = true;
                    orderInfo.lockMac = uuid;
                }
                BroadCastTool.sendBroadCast(MasterSlaveHttpServer.mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                JSONObject retObj = new JSONObject(GsonUtil.toJson(orderInfo));
                if (!EmptyUtils.isEmpty(retObj)) {
					retObj.put("operation",userName);
                    jsonObjectReturn.put("data", retObj);
                } else {
                    statusInt = 0;
                    statusMsg = "\u672a\u67e5\u8be2\u5230\u76f8\u5173\u8ba2\u5355";
                    jsonObjectReturn.put("data", new JSONObject());
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                jsonObjectReturn.put("status", 1);
                jsonObjectReturn.put("message", "\u6570\u636e\u83b7\u53d6\u5f02\u5e38");
                jsonObjectReturn.put("error", error);
            } catch (JSONException je) {
                ExceptionUtil.pST(je);
            }
            sendResponse(response, jsonObjectReturn);
            return;
        }
        try {
            jsonObjectReturn.put("status", statusInt != 0 ? 0 : 1);
            jsonObjectReturn.put("message", statusInt != 0 ? "success" : statusMsg);
			sendResponse(response, jsonObjectReturn);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                jsonObjectReturn.put("status", 1);
                jsonObjectReturn.put("message", "\u6570\u636e\u83b7\u53d6\u5f02\u5e38");
                jsonObjectReturn.put("error", error);
            } catch (JSONException je) {
                ExceptionUtil.pST(je);
            }
            sendResponse(response, jsonObjectReturn);
        }
    }

}
