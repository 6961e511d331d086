package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtemisHttpServer implements HttpServerRequestCallback {

    private static Context mContext;
    private SettlePImpl settleP;

    /**
     * 云平台接口 处理订单结账数据
     */
    private void handleOrderSettleData(AsyncHttpServerResponse response, String sid,
                                       JSONObject json, ReOrder reOrder, ArrayList<ReDetail> reDetails,
                                       String payWay) {
        reOrder.payWay = payWay;
        ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, sid);
        String userName = SPUtil.getSPData("NAME");
        LibraryDBOperateUtil.insertNewReLog(mContext, sid, reOrder, userName,
                OperateType.ORDER_SETTLE.getValue(), "结账", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), "");
        Logger.i("订单数据更新完成！");
        //  云平台接口 此后操作...
        if (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com")) {
            //  ...........此后联网逻辑操作 调用远程服务接口
            boolean shopFastMode = ShopDBQueryUtil.getShopFastMode(mContext, sid);
            boolean serverOrderMode = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
            if (null == settleP) {
                settleP = new SettlePImpl();
            }
            if (shopFastMode && !serverOrderMode) {
                settleP.rdOrderSettleWithoutOrderingWithNetwork(mContext, reOrder, reDetails, sid,
                        new SettlePImpl.OnSettleEventListener<Object>() {
                            @Override
                            public void lanSettleFailure(String msg) {
                                try {
                                    setJsonSendResponse(response, json, new JSONObject(), msg,
                                            1, "");
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    sendResponse(response, json);
                                }
                            }

                            @Override
                            public void lanSettleSucceed(Object data) {
                                try {
                                    setJsonSendResponse(response, json, new JSONObject(data
                                            .toString()), "结账完成", 0, "");
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    sendResponse(response, json);
                                }
                            }
                        });
            } else {
                settleP.rdOrderSettleWithNetwork(mContext, reOrder, reDetails, sid,
                        new SettlePImpl.OnSettleEventListener<LinkedTreeMap>() {
                            @Override
                            public void lanSettleFailure(String msg) {
                                try {
                                    setJsonSendResponse(response, json, new JSONObject(), msg,
                                            1, "");
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    sendResponse(response, json);
                                }
                            }

                            @Override
                            public void lanSettleSucceed(LinkedTreeMap data) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    String id = data.get("orderId").toString();
                                    String so = data.get("shopOrderId").toString();
                                    jsonObject.put("orderId", id);
                                    jsonObject.put("shopOrderId", so);
                                    jsonObject.put("result", "结账完成");
                                    jsonObject.put("type", 0);
                                    setJsonSendResponse(response, json, jsonObject, "success", 0, "");
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    sendResponse(response, json);
                                }
                            }
                        });
            }
        }
    }

    // 清台
    private void handleTableClearRequest(Object requestBody, AsyncHttpServerResponse response) {
        SPUtil.getSPData("SID");
        int status = 1;
        String message = "";
        String errorTag = "";
        String deviceId = "";
        String tableId = "";
        boolean isPareParamsSucceed = false;
        if (requestBody instanceof Multimap) {
            Multimap nameValuePairs = (Multimap) requestBody;
            deviceId = nameValuePairs.getString("shopId");
            String version = nameValuePairs.getString("version");
            String token = nameValuePairs.getString("token");
            tableId = nameValuePairs.getString("tableId");
            errorTag = "";
            isPareParamsSucceed = true;
        } else if (requestBody instanceof JSONObject) {
            try {
                Logger.d(requestBody.toString());
                JSONObject jsonObject = (JSONObject) requestBody;
                deviceId = getJSONParamValue(jsonObject, "shopId");
                String version = getJSONParamValue(jsonObject, "version");
                String token = getJSONParamValue(jsonObject, "token");
                tableId = getJSONParamValue(jsonObject, "tableId");
                errorTag = "";
                isPareParamsSucceed = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorTag = e.getMessage();
            }
        } else {
            errorTag = "Invalid request params";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (isPareParamsSucceed) {
                DlTable clearTable = AreaDBQueryUtil.getDlTableByTableID(mContext, deviceId,
                        tableId);
                if (!EmptyUtils.isEmpty(clearTable)) {
                    AreaTablePImpl.clearTableInfo(mContext, clearTable);
                    status = 0;
                    message = "清台成功";
                    //  服务单页面广播表态改变
                    BroadCastTool.sendBroadCast(mContext,
                            "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
                } else {
                    message = "餐桌信息查询异常";
                }
            } else {
                message = "failure";
            }
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", errorTag);
            jsonObject.put("path", "");
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorTag = e.getMessage();
            try {
                jsonObject.put("error", errorTag);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }

    // 转移并台
    private void handleTableDivertRequest(Object requestBody, AsyncHttpServerResponse response) {
        String sid = SPUtil.getSPData("SID");
        int status = 1;
        String message = "";
        String errorTag = "";
        String deviceId = "";
        String userName = "";
        String sourceTableID = "";
        String targetTableID = "";
        int isDivert = 1;
        boolean isPareParamsSucceed = false;
        if (requestBody instanceof Multimap) {
            Multimap nameValuePairs = (Multimap) requestBody;
            deviceId = nameValuePairs.getString("shopId");
            String userId = nameValuePairs.getString("userId");
            String userCode = nameValuePairs.getString("userCode");
            userName = nameValuePairs.getString("userName");
            String uuid = nameValuePairs.getString("uuid");
            String version = nameValuePairs.getString("version");
            String token = nameValuePairs.getString("token");
            isDivert = StringUtil.getIntValueDefaultMinusOne(nameValuePairs.getString("isDivert"));
            if (isDivert >= 0) {
                sourceTableID = nameValuePairs.getString("srcTableId");
                targetTableID = nameValuePairs.getString("tarTableId");
                isPareParamsSucceed = true;
            }
            errorTag = "";
        } else if (requestBody instanceof JSONObject) {
            try {
                Logger.d(requestBody.toString());
                JSONObject jsonObject = (JSONObject) requestBody;
                deviceId = getJSONParamValue(jsonObject, "shopId");
                String userId = getJSONParamValue(jsonObject, "userId");
                String userCode = getJSONParamValue(jsonObject, "userCode");
                userName = getJSONParamValue(jsonObject, "userName");
                String version = getJSONParamValue(jsonObject, "version");
                String token = getJSONParamValue(jsonObject, "token");
                String uuid = getJSONParamValue(jsonObject, "uuid");
                isDivert = StringUtil.getIntValueDefaultMinusOne(getJSONParamValue(jsonObject,
                        "isDivert"));
                if (isDivert < 0) {
                    message = "上传参数异常:isDivert";
                } else {
                    sourceTableID = getJSONParamValue(jsonObject, "srcTableId");
                    targetTableID = getJSONParamValue(jsonObject, "tarTableId");
                    isPareParamsSucceed = true;
                }
                errorTag = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorTag = e.getMessage();
            }
        } else {
            errorTag = "Invalid request params";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            if (isPareParamsSucceed) {
                DlTable source = AreaDBQueryUtil.getDlTableByTableID(mContext, deviceId,
                        sourceTableID);
                DlTable target = AreaDBQueryUtil.getDlTableByTableID(mContext, deviceId,
                        targetTableID);
                if (!EmptyUtils.isEmpty(source) && !EmptyUtils.isEmpty(target)) {
                    if (isDivert > 1) {
                        message = "餐桌操作类型异常";
                    } else {
                        if (isDivert == 0) {
                            //  判断桌台元数据orderId
                            AreaTablePImpl.jointTableToAnother(mContext, source, target);
                            boolean isExchangeTable = ReOrderPImpl.updateTableIdByOrderStatus(mContext, deviceId, source, target);
                            //  根据判断桌台元数据orderId 更新当前并台订单
                            HashMap<String, String> margeInfo = new HashMap<>();
                            margeInfo.put("srcTableId", isExchangeTable ? StringUtil.getValue(targetTableID) : StringUtil.getValue(sourceTableID));
                            margeInfo.put("tarTableId", isExchangeTable ? StringUtil.getValue(sourceTableID) : StringUtil.getValue(targetTableID));
                            String oderNo = StringUtil.getValue(isExchangeTable ? source.orderId : target.orderId);

                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, sid, oderNo);
                            if (EmptyUtils.isEmpty(reOrder)) {
                                message = "订单" + StringUtil.getValue(oderNo) + "查询异常";
                            } else {
                                ReOrderPImpl.updateMargeTableOrderData(mContext, deviceId, userName,
                                        isExchangeTable ? target : source, isExchangeTable ? source : target,
                                        reOrder);
                                BroadCastTool.sendBroadCast(mContext,
                                        "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_MARGE",
                                        margeInfo);
                            }
                        } else {
                            //将当前的桌台状态同步到新的桌台
                            AreaTablePImpl.changeTableToAnother(mContext, source, target);
                            //  此处应更新订单桌台信息
                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, sid,
                                    StringUtil.getValue(target.orderId));
                            if (!EmptyUtils.isEmpty(reOrder)) {
                                reOrder.tableId = StringUtil.getIntegerValue(target.tablesId);
                                reOrder.tableName = StringUtil.getValue(target.name);
                                ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder,
                                        StringUtil.getValue(reOrder.locationId));
                            }
                            ReOrderPImpl.insertChangeTableLog(mContext, deviceId, userName, target);
                            //  服务单页面广播表态改变
                            BroadCastTool.sendBroadCast(mContext,
                                    "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
                        }
                        status = 0;
                        message = "操作成功";
                    }
                } else {
                    message = "餐桌查询异常";
                }
            }
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", errorTag);
            jsonObject.put("path", "");
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorTag = e.getMessage();
            try {
                jsonObject.put("error", errorTag);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }

    // 交接班
    private void handleReportHandoverRequest(Object requestBody, AsyncHttpServerResponse
            response) {
        String sid = SPUtil.getSPData("SID");
        int status = 0;
        String message = "";
        String errorTag = "";
        String deviceId;
        String userCode = "";
        String startTimes = "";
        String endTimes = "";
        boolean isPareParamsSucceed = false;
        if (requestBody instanceof Multimap) {
            Multimap nameValuePairs = (Multimap) requestBody;
            deviceId = nameValuePairs.getString("shopId");
            String version = nameValuePairs.getString("version");
            String uuid = nameValuePairs.getString("uuid");
            String token = nameValuePairs.getString("token");
            userCode = nameValuePairs.getString("userCode");
            String userName = nameValuePairs.getString("userName");
            startTimes = nameValuePairs.getString("startTime");
            endTimes = nameValuePairs.getString("endTime");
            String checkName = nameValuePairs.getString("checkName");
            errorTag = "";
            isPareParamsSucceed = true;
        } else if (requestBody instanceof JSONObject) {
            try {
                JSONObject jsonObject = (JSONObject) requestBody;
                deviceId = getJSONParamValue(jsonObject, "shopId");
                String version = getJSONParamValue(jsonObject, "version");
                String uuid = getJSONParamValue(jsonObject, "uuid");
                String token = getJSONParamValue(jsonObject, "token");
                userCode = getJSONParamValue(jsonObject, "userCode");
                String userName = getJSONParamValue(jsonObject, "userName");
                startTimes = getJSONParamValue(jsonObject, "startTime");
                endTimes = getJSONParamValue(jsonObject, "endTime");
                String checkName = getJSONParamValue(jsonObject, "checkName");
                errorTag = "";
                isPareParamsSucceed = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorTag = e.getMessage();
            }
        } else {
            errorTag = "Invalid request params";
            Logger.e(errorTag);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("path", "");
            if (isPareParamsSucceed) {
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, sid,
                        endTimes, userCode, UserRoleConstant.SHIFT_WORK)) {
                    HandoverData handoverData = ReOrderDBQueryUtil.getLogoutHandoverData(mContext,
                            StringUtil.getValue(startTimes), StringUtil.getValue(endTimes), null);
                    JSONObject jsonData = new JSONObject(GsonUtil.toJson(handoverData));
                    if (!EmptyUtils.isEmpty(jsonData)) {
                        jsonObject.put("data", jsonData);
                    } else {
                        message = "交接班数据获取异常";
                        jsonObject.put("data", new JSONObject());
                        isPareParamsSucceed = false;
                    }
                } else {
                    message = "当前用户无交接班权限";
                    jsonObject.put("data", new JSONObject());
                    isPareParamsSucceed = false;
                }
            }
            jsonObject.put("status", !isPareParamsSucceed ? 1 : status);
            jsonObject.put("message", !isPareParamsSucceed ? message : "success");
            jsonObject.put("error", errorTag);
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorTag = e.getMessage();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "交接班处理异常");
                jsonObject.put("error", errorTag);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }
}
