package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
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
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {

    private static Context mContext;

    private void handleOrderSettleData(final AsyncHttpServerResponse response, String sid, final JSONObject requestJson, ReOrder currentReOrder, ArrayList<ReDetail> deleteDLDeatilList, String payWay) {
        //结账更新状态
        currentReOrder.payWay = payWay;
        ReOrderDBCUDUtil.updateReOrderData(mContext, currentReOrder, sid);

        String currentName = SPUtil.getSPData("NAME");
        //处理日志
        LibraryDBOperateUtil.insertNewReLog(mContext, sid, currentReOrder, currentName, OperateType.ORDER_SETTLE.getValue(), "结账", new ReDetail(), StringUtil.getDecimalStrValue(currentReOrder.amount), "");
        Logger.i("订单数据更新完成！");
        //判断网络通，网络不通时不做结账处理
        boolean ksbWifIsUnbox = NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com");
        if (ksbWifIsUnbox) {
            boolean isFastMode = ShopDBQueryUtil.getShopFastMode(mContext, sid);
            boolean isBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");

            if (settleP == null) {
                settleP = new SettlePImpl();
            }

            if (!isFastMode || isBakeHangUp) {
                settleP.rdOrderSettleWithNetwork(mContext, currentReOrder, deleteDLDeatilList, sid, new SettlePImpl.OnSettleEventListener<LinkedTreeMap>() {

                    @Override
                    public void lanSettleSucceed(LinkedTreeMap result) {
                        try {
                            JSONObject resultJson = new JSONObject();
                            String orderId = result.get("orderId").toString();
                            String shopOrderId = result.get("shopOrderId").toString();
                            resultJson.put("orderId", orderId);
                            resultJson.put("shopOrderId", shopOrderId);
                            resultJson.put("result", "结账完成");
                            resultJson.put("type", 0);
                            setJsonSendResponse(response, requestJson, resultJson, "success", 0, "");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            sendResponse(response, requestJson);
                        }
                    }

                    @Override
                    public void lanSettleFailure(String msg) {
                        try {
                            setJsonSendResponse(response, requestJson, new JSONObject(), msg, 1, "");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            sendResponse(response, requestJson);
                        }
                    }
                });
            } else {
                settleP.rdOrderSettleWithoutOrderingWithNetwork(mContext, currentReOrder, deleteDLDeatilList, sid, new SettlePImpl.OnSettleEventListener<Object>() {

                    @Override
                    public void lanSettleSucceed(Object result) {
                        try {
                            JSONObject resultJson = new JSONObject(result.toString());
                            setJsonSendResponse(response, requestJson, resultJson, "结账完成", 0, "");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            sendResponse(response, requestJson);
                        }
                    }

                    @Override
                    public void lanSettleFailure(String msg) {
                        try {
                            setJsonSendResponse(response, requestJson, new JSONObject(), msg, 1, "");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            sendResponse(response, requestJson);
                        }
                    }
                });
            }
        }
    }

    private SettlePImpl settleP;

    private void handleTableClearRequest(Object item, final AsyncHttpServerResponse response) {
        int authStatus = 1;
        String authMessage = "";
        String sid = "", version = "", token = "";
        String tableId = "";
        String sid_local = SPUtil.getSPData("SID");

        if (item instanceof Multimap) {
            Multimap params = (Multimap) item;
            sid = params.getString("shopId");
            version = params.getString("version");
            token = params.getString("token");
            tableId = params.getString("tableId");
        } else if (item instanceof JSONObject) {
            try {
                Logger.d(item.toString());
                JSONObject params = (JSONObject) item;
                sid = getJSONParamValue(params, "shopId");
                version = getJSONParamValue(params, "version");
                token = getJSONParamValue(params, "token");
                tableId = getJSONParamValue(params, "tableId");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                authMessage = e.getMessage();
                authStatus = 0;
            }
        } else {
            authMessage = "Invalid request params";
            authStatus = 0;
        }

        JSONObject responseJSON = new JSONObject();
        try {
            if (authStatus != 0) {
                //获取桌台信息
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, sid, tableId);
                if (!EmptyUtils.isEmpty(dlTable)) {
                    AreaTablePImpl.clearTableInfo(mContext, dlTable);
                    responseJSON.put("status", 0);
                    responseJSON.put("message","清台成功");
                    //发送广播通知
                    BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
                } else {
                    responseJSON.put("status", 1);
                    responseJSON.put("message","餐桌信息查询异常");
                }
            } else {
                responseJSON.put("status", 1);
                responseJSON.put("message", "failure");
            }

            //共用
            responseJSON.put("timestamp", TimeUtils.getCurTimeMills());
            responseJSON.put("error", authMessage);
            responseJSON.put("path", "");
            sendResponse(response, responseJSON);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            try {
                responseJSON.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, responseJSON);
        }
    }

    /**
     * 桌台转换
     *
     * @param json
     * @param response
     */
    private void handleTableDivertRequest(Object json, final AsyncHttpServerResponse response) {
        String sid_local = SPUtil.getSPData("SID");

        int authStatus = 1;
        String authMessage = "";
        String authError = "";
        String sid = "", userId = "", userCode = "", userName = "", uuid = "", version = "", token = "";
        String srcTableId = "", tarTableId = "";

        int isDivert = 0;

        if (json instanceof Multimap) {
            Multimap params = (Multimap) json;
            sid = params.getString("shopId");
            userId = params.getString("userId");
            userCode = params.getString("userCode");
            userName = params.getString("userName");
            uuid = params.getString("uuid");
            version = params.getString("version");
            token = params.getString("token");
            isDivert = StringUtil.getIntValueDefaultMinusOne(params.getString("isDivert"));
            if (isDivert < 0) {
                authStatus = 0;
            } else {
                srcTableId = params.getString("srcTableId");
                tarTableId = params.getString("tarTableId");
            }
        } else if (json instanceof JSONObject) {
            try {
                Logger.d(json.toString());
                JSONObject params = (JSONObject) json;
                sid = getJSONParamValue(params, "shopId");
                userId = getJSONParamValue(params, "userId");
                userCode = getJSONParamValue(params, "userCode");
                userName = getJSONParamValue(params, "userName");
                version = getJSONParamValue(params, "version");
                token = getJSONParamValue(params, "token");
                uuid = getJSONParamValue(params, "uuid");
                isDivert = StringUtil.getIntValueDefaultMinusOne(getJSONParamValue(params, "isDivert"));
                if (isDivert < 0) {
                    authMessage = "上传参数异常:isDivert";
                    authStatus = 0;
                } else {
                    srcTableId = getJSONParamValue(params, "srcTableId");
                    tarTableId = getJSONParamValue(params, "tarTableId");
                }
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                authError = e.getMessage();
                authStatus = 0;
            }
        } else {
            authError = "Invalid request params";
            authStatus = 0;
        }

        JSONObject responseJSON = new JSONObject();
        try {
            if (authStatus != 0) {
                //获取桌台信息
                DlTable srcDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, sid, srcTableId);
                DlTable tarDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, sid, tarTableId);
                if (!EmptyUtils.isEmpty(srcDlTable) && !EmptyUtils.isEmpty(tarDlTable)) {
                    //拼台合台 逻辑处理
                    if (isDivert > 1) {
                        responseJSON.put("status", 1);
                        responseJSON.put("message","餐桌操作类型异常");
                    } else {
                        if (isDivert == 0) {//合台
                            AreaTablePImpl.jointTableToAnother(mContext, srcDlTable, tarDlTable);
                            //合台主桌台订单修改判定
                            boolean isMasterTable = ReOrderPImpl.updateTableIdByOrderStatus(mContext, sid, srcDlTable, tarDlTable);
                            HashMap<String, String> intent = new HashMap<>();
                            intent.put("srcTableId", isMasterTable ? StringUtil.getValue(tarTableId) : StringUtil.getValue(srcTableId));
                            intent.put("tarTableId", isMasterTable ? StringUtil.getValue(srcTableId) : StringUtil.getValue(tarTableId));

                            String locationId = StringUtil.getValue(isMasterTable ? srcDlTable.orderId : tarDlTable.orderId);
                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, sid_local, locationId);
                            if (EmptyUtils.isEmpty(reOrder)) {
                                responseJSON.put("status", 1);
                                responseJSON.put("message","订单" + StringUtil.getValue(locationId) + "查询异常");
                            } else {
                                ReOrderPImpl.updateMargeTableOrderData(mContext, sid, userName, isMasterTable ? tarDlTable : srcDlTable, isMasterTable ? srcDlTable : tarDlTable, reOrder);
                                //发送广播通知
                                BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_MARGE", intent);
                            }
                        } else {//转台
                            AreaTablePImpl.changeTableToAnother(mContext, srcDlTable, tarDlTable);
                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, sid_local, StringUtil.getValue(tarDlTable.orderId));
                            if (!EmptyUtils.isEmpty(reOrder)) {
                                reOrder.tableId = StringUtil.getIntegerValue(tarDlTable.tablesId);
                                reOrder.tableName = StringUtil.getValue(tarDlTable.name);
                                ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, StringUtil.getValue(reOrder.locationId));
                            }
                            ReOrderPImpl.insertChangeTableLog(mContext, sid, userName, tarDlTable);

                            //发送广播通知
                            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
                        }
                        responseJSON.put("status", 0);
                        responseJSON.put("message","操作成功");
                    }
                } else {
                    responseJSON.put("status", 1);
                    responseJSON.put("message","餐桌查询异常");
                }
            } else {
                responseJSON.put("status", 1);
                responseJSON.put("message",authMessage);
            }

            //共用
            responseJSON.put("timestamp", TimeUtils.getCurTimeMills());
            responseJSON.put("error", authError);
            responseJSON.put("path", "");
            sendResponse(response, responseJSON);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            try {
                responseJSON.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, responseJSON);
        }
    }

    /**
     * 将结果写入请求 JSON 后返回
     *
     * @param response
     * @param requestJson
     * @param resultJson
     * @param message
     */
    public void setJsonSendResponse(AsyncHttpServerResponse response, JSONObject requestJson, JSONObject resultJson, String message, int status, String error) throws JSONException {
        requestJson.put("data", resultJson);
        requestJson.put("status", status);
        requestJson.put("message", message);
        requestJson.put("error", error);
        sendResponse(response, requestJson);
    }

    /**
     * 非约定参数（无对应接口）
     *
     * @param json
     * @param response
     */
    private void handleInvalidRequest(Object json, AsyncHttpServerResponse response) {
        JSONObject responseJSON = new JSONObject();
        try {
            responseJSON.put("status", 1);
            responseJSON.put("message","数据获取异常,无对应接口");
            responseJSON.put("timestamp", TimeUtils.getCurTimeMills());
            responseJSON.put("error", "数据获取异常,无对应接口");
            responseJSON.put("data", new JSONObject());
            sendResponse(response, responseJSON);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

}
