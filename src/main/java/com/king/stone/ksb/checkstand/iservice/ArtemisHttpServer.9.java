package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;
import android.os.Message;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.printer.presenter.PrintEntityUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtemisHttpServer implements HttpServerRequestCallback {
    private static Context mContext;

    private void handleTypePrintRequest(Object requestParams, AsyncHttpServerResponse response) {
        String errorMessage = "";
        String success = "";
        int status;
        String nowShopID = SPUtil.getSPData("SID");
        String reqShopId = "";
        String reqVersion = "";
        String reqUserId = "";
        String reqUserCode = "";
        String reqTableId = "";
        String reqType = "";
        try {
            if (requestParams instanceof Multimap){
                Multimap multimap = (Multimap) requestParams;
                reqShopId = multimap.getString("shopId");
                reqVersion = multimap.getString("version");
                reqUserId = multimap.getString("userId");
                reqUserCode = multimap.getString("userCode");
                reqTableId = multimap.getString("tableId");
                reqType = multimap.getString("type");
                status = 1;
                errorMessage = "";
            } else if (requestParams instanceof JSONObject){
                Logger.d(requestParams.toString());
                JSONObject tempOJ = (JSONObject) requestParams;
                reqShopId = getJSONParamValue(tempOJ, "shopId");
                reqVersion = getJSONParamValue(tempOJ, "version");
                reqUserId = getJSONParamValue(tempOJ, "userId");
                reqUserCode = getJSONParamValue(tempOJ, "userCode");
                reqTableId = getJSONParamValue(tempOJ, "tableId");
                reqType = getJSONParamValue(tempOJ, "type");
                status = 1;
                errorMessage = "";
            }else{
                Logger.e("Invalid request params");
                errorMessage = "Invalid request params";
                status = 0;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            status = 0;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", errorMessage);
            jsonObject.put("path", "");
            if (status == 1) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, reqUserId, reqUserCode, nowShopID))) {
                    status = 0;
                    success = "用户信息异常";
                } else {
                    //根据TableID查询餐桌，返回对象
                    DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, reqShopId, reqTableId);
                    if (EmptyUtils.isEmpty(dlTable) || StringUtil.getValue(dlTable.orderId).trim().isEmpty()) {
                        jsonObject.put("status", 1);
                        jsonObject.put("message", "餐桌数据异常");
                        jsonObject.put("error", errorMessage);
                        sendResponse(response, jsonObject);
                        return;
                    }
                    //再根据订单号ShopOrderID获取订单,获取到订单对象reOrder
                    final ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, reqShopId, StringUtil.getValue(dlTable.orderId));
                    if (EmptyUtils.isEmpty(reOrder)) {
                        jsonObject.put("status", 1);
                        jsonObject.put("message", "餐桌订单数据异常");
                        jsonObject.put("error", errorMessage);
                        sendResponse(response, jsonObject);
                        return;
                    }
                    Message msg = new Message();
                    Map<String, String> map = new HashMap<>();
                    map.put("orderId", StringUtil.getValue(reOrder.shopOrderId));
                    map.put("userName", reqUserId);
                    map.put("shopId", reqShopId);
                    msg.obj = map;
                    if (reqType.equalsIgnoreCase("checkOut")) {
                        msg.what = 4100;
                    } else {
                        msg.what = 4101;
                    }
                    handler.sendMessage(msg);
                }
            } else {
                jsonObject.put("data", new JSONObject());
                success = "请求参数获取异常";
            }
            jsonObject.put("status", status == 1 ? 0 : 1);
            jsonObject.put("message", status == 1 ? "success" : success);
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "快速打印异常");
                jsonObject.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }

    private void handleDownloadPrintDataRequest(Object requestParams, AsyncHttpServerResponse response) {
        String errorMessage = "";
        String nowShopID = SPUtil.getSPData("SID");
        String success = "";
        int status;
        String reqShopId = "";
        String reqVersion = "";
        String reqUserCode = "";
        String reqWorkNum = "";
        String reqTableId = "";
        String reqPrintType = "";
        String reqOrderId = "";
        try {
            if (requestParams instanceof Multimap){
                Multimap multimap = (Multimap) requestParams;
                reqShopId = multimap.getString("shopId");
                reqVersion = multimap.getString("version");
                reqOrderId = multimap.getString("orderId");
                reqUserCode = multimap.getString("userCode");
                reqWorkNum = multimap.getString("workNum");
                reqTableId = multimap.getString("tableId");
                reqPrintType = multimap.getString("printType");
                status = 1;
                errorMessage = "";
            } else if (requestParams instanceof JSONObject){
                Logger.d(requestParams.toString());
                JSONObject tempOJ = (JSONObject) requestParams;
                reqShopId = getJSONParamValue(tempOJ, "shopId");
                reqVersion = getJSONParamValue(tempOJ, "version");
                reqOrderId = getJSONParamValue(tempOJ, "orderId");
                reqUserCode = getJSONParamValue(tempOJ, "userCode");
                reqWorkNum = getJSONParamValue(tempOJ, "workNum");
                reqTableId = getJSONParamValue(tempOJ, "tableId");
                reqPrintType = getJSONParamValue(tempOJ, "printType");
                status = 1;
                errorMessage = "";
            }else{
                Logger.e("Invalid request params");
                errorMessage = "Invalid request params";
                status = 0;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            status = 0;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", errorMessage);
            jsonObject.put("path", "");
            if (status == 1) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, reqOrderId, reqUserCode, nowShopID))) {
                    status = 0;
                    success = "用户信息异常";
                } else {
                    ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, reqShopId, StringUtil.getValue(reqOrderId));
                    if (EmptyUtils.isEmpty(reOrder)) {
                        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, reqShopId, reqTableId);
                        if (!EmptyUtils.isEmpty(dlTable) && !StringUtil.getValue(dlTable.orderId).trim().isEmpty()) {
                            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, reqShopId, StringUtil.getValue(dlTable.orderId));
                        }
                    }
                    if (EmptyUtils.isEmpty(reOrder)) {
                        jsonObject.put("status", 1);
                        jsonObject.put("message", "餐桌订单数据异常");
                        jsonObject.put("error", errorMessage);
                        sendResponse(response, jsonObject);
                        return;
                    }
                    reOrder.reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, reqShopId, StringUtil.getValue(reOrder.shopOrderId));
                    reOrder.reDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(mContext, reqShopId, StringUtil.getValue(reOrder.shopOrderId));
                    if (StringUtil.getBooleanValue(reOrder.isPayoff)) {
                        reOrder.rePays = SettleDBQueryUtil.getReOrderRePays(mContext, reOrder);   //餐桌结账付款方式详情
                    }
                    PrintData printData = PrintEntityUtil.getPrintDataByReOrder(mContext, reOrder, false);

                    //这里需要使用GSON等json转换工具将实体类转成json字符串，赋值给data
                    if (!EmptyUtils.isEmpty(printData)) {
                        jsonObject.put("data", GsonUtil.toJson(printData));
                    } else {
                        jsonObject.put("data", new JSONObject());
                        success = "打印数据异常";
                        status = 0;
                    }
                }
            } else {
                jsonObject.put("data", new JSONObject());
                success = "请求参数获取异常";
            }
            jsonObject.put("status", status == 1 ? 0 : 1);
            jsonObject.put("message", status == 1 ? "success" : success);
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "快速打印异常");
                jsonObject.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }


    public void setJsonSendResponse(AsyncHttpServerResponse response, JSONObject jsonObject, JSONObject data, String message, int status, String error) throws JSONException {
        jsonObject.put("data", data);
        jsonObject.put("status", status);
        jsonObject.put("message", message);
        jsonObject.put("error", error);
        sendResponse(response, jsonObject);
    }

    /**
     * @desc 请求不合法，返回获取异常，无对应接口
     */
    private void handleInvalidRequest(Object requestParams, AsyncHttpServerResponse response) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", 1);
            jsonObject.put("message", "数据获取异常,无对应接口");
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", "数据获取异常,无对应接口");
            jsonObject.put("data", new JSONObject());
            sendResponse(response, jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }
}
