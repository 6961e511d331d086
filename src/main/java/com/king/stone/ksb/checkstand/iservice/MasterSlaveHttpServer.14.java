package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.food.addition.presenter.DlMenuDBExportUtil;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {

    private static Context mContext;

    /**
     * 描述：释放订单接口
     * 若订单被当前设备（uuid）锁定则解除锁定，保存后返回订单数据
     * @param obj
     * @param response
     */
    private void handleReleaseOrderRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        String shopId = "", SID = SPUtil.getSPData("SID") , uuid = "", userId = "", userCode = "", userName = "";
        ReOrder releaseOrder = null;
        if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                shopId = getJSONParamValue(tempOB, "shopId");
                uuid = getJSONParamValue(tempOB, "uuid");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                userName = getJSONParamValue(tempOB, "userName");
                if(tempOB.has("reOrder")){
                    releaseOrder = GsonUtil.toObject(tempOB.get("reOrder").toString(), ReOrder.class);
                }
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, SID))){
                    message = "用户名或密码错误";
                    status = false;
                } else {
                    if(handResponseError(response, error, status_JO, EmptyUtils.isEmpty(releaseOrder),"订单数据处理异常")){
                        return;
                    }
                    //查询当前订单
                    ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId), StringUtil.getValue(releaseOrder.shopOrderId));
                    //当前订单不存在但已删除订单存在时直接返回成功
                    if(EmptyUtils.isEmpty(currentReOrder) &&
                            !EmptyUtils.isEmpty(ReOrderDBQueryUtil.getCurrentDeleteReOrderByNo(mContext, StringUtil.getValue(shopId), StringUtil.getValue(releaseOrder.shopOrderId)))) {
                        JSONObject orderData = new JSONObject(GsonUtil.toJson(currentReOrder));
                        orderData.put("operation", userName);
                        status_JO.put("data", orderData);
                        status_JO.put("status", 0);
                        status_JO.put("message", "success");
                        sendResponse(response, status_JO);
                        return;
                    }
                    if(handResponseError(response, error, status_JO, EmptyUtils.isEmpty(currentReOrder),"主订单数据处理异常")){
                        return;
                    }
                    //更改订单锁信息
                    if (currentReOrder.isOrderLock && StringUtil.getValue(uuid).trim().equals(StringUtil.getValue(currentReOrder.lockMac).trim())) {
                        currentReOrder.isOrderLock = false;
                        currentReOrder.lockMac = "";
                    }
                    ReOrderDBCUDUtil.updateReOrderData(mContext, currentReOrder, shopId);
                    JSONObject orderData = new JSONObject(GsonUtil.toJson(currentReOrder));
                    if (!EmptyUtils.isEmpty(orderData)) {
                        orderData.put("operation", userName);
                        status_JO.put("data", orderData);
                    } else {
                        status_JO.put("data", new JSONObject());
                        message = "未查询到相关订单";
                        status = false;
                    }
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }

            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }

    }


    /**
     * 描述：无效订单删除接口
     * @param obj
     * @param response
     */
    private void handleInvalidOrderDeleteRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        SPUtil.getSPData("SID");
        String shopId = "", uuid = "", userId = "", userCode = "";
        if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                shopId = getJSONParamValue(tempOB, "shopId");
                uuid = getJSONParamValue(tempOB, "uuid");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                getJSONParamValue(tempOB, "userName");
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))){
                    message = "用户名或密码错误";
                    status = false;
                } else {
                    ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(mContext, new String[]{uuid});
                    status_JO.put("data", new JSONObject());
                    message = "删除无效订单完成";
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }
    }


    /**
     * 描述：可用空闲餐桌获取接口
     * @param obj
     * @param response
     */
    private void handleGetFreeTableRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        SPUtil.getSPData("SID");
        String shopId = "", userId = "", userCode = "";
        if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                shopId = getJSONParamValue(tempOB, "shopId");
                getJSONParamValue(tempOB, "uuid");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                getJSONParamValue(tempOB, "userName");
                StringUtil.getBooleanValue(getJSONParamValue(tempOB, "isNext"));
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))){
                    message = "用户名或密码错误";
                    status = false;
                } else {
                    if(!EmptyUtils.isEmpty(AreaDBQueryUtil.getFreeDlTables(mContext, shopId))){
                        DlTable nextFreeTable = null;
                        if(SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderFreeTablesChange")){
                             nextFreeTable = AreaTablePImpl.getNextFreeTable(mContext, shopId);
                        } else {
                            nextFreeTable = AreaDBQueryUtil.getFreeDlTable(mContext, shopId, "A", "0");
                        }
                        if(EmptyUtils.isEmpty(nextFreeTable)){
                            status = false;
                            status_JO.put("data", new JSONObject());
                            message = "空闲餐桌数据获取异常";
                        } else {
                            status_JO.put("data", new JSONObject(GsonUtil.toJson(nextFreeTable)));
                        }
                    } else{
                        status = false;
                        status_JO.put("data", new JSONObject());
                        message = "当前已无空闲餐桌";
                    }
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }

            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }
    }

    /**
     * 描述：查询餐桌订单数据接口
     * @param obj
     * @param response
     */
    private void handleTableOrderDataRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        String SID = SPUtil.getSPData("SID") , tableId = "", userId = "", userCode = "" ,operation = "";
        if (obj instanceof Multimap) {
            Multimap map = (Multimap)obj;
            map.getString("shopId");
            map.getString("version");
            tableId =  map.getString("tableId");
            operation = map.getString("operation");
            userId = map.getString("userId");
            userCode = map.getString("userCode");
            status = true;
        }else if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                getJSONParamValue(tempOB, "shopId");
                getJSONParamValue(tempOB, "version");
                tableId = getJSONParamValue(tempOB, "tableId");
                operation = getJSONParamValue(tempOB, "operation");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, SID))){
                    message = "用户名或密码错误";
                    status = false;
                } else {
                    JSONObject releaseOrderTableData = OrderingDBExportUtil.getTableOrderData(mContext, SID, tableId);
                    if(!EmptyUtils.isEmpty(releaseOrderTableData)){
                        releaseOrderTableData.put("operation", operation);
                        status_JO.put("data", releaseOrderTableData);
                    } else {
                        status_JO.put("data", new JSONObject());
                        message = "未查询到相关餐桌订单";
                        status = false;
                    }
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }

            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }
    }


    /**
     * 描述：查询估清数据接口
     * (1) 将所有估清菜品查询返回
     * @param obj
     * @param response
     */
    private void handleSellOutRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        String SID = SPUtil.getSPData("SID") , userId = "", userCode = "";
        if (obj instanceof Multimap) {
            Multimap map = (Multimap)obj;
            map.getString("shopId");
            map.getString("version");
            userId = map.getString("userId");
            userCode = map.getString("userCode");
            status = true;
        }else if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                getJSONParamValue(tempOB, "shopId");
                getJSONParamValue(tempOB, "version");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, SID))){
                    message = "用户信息异常";
                    status = false;
                } else {
                    JSONArray sellOutData = DlMenuDBExportUtil.getMenuSellOutData(mContext);
                    if(!EmptyUtils.isEmpty(sellOutData)){
                        status_JO.put("data", sellOutData);
                    } else {
                        status_JO.put("data", new JSONArray());
                        message = "未查询到相关估清信息";
                        status = false;
                    }
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }
    }
}
