package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderDBMigrateUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {

    private static Context mContext;

    /**
     * 历史订单查询
     **/
    private void handleGetHistoryOrderRequest(Object req, final AsyncHttpServerResponse responses) {
        String shopId;
        String userId = "";
        String userCode = "";
        String isNotYetHandover;
        String startTime;
        String endTime;
        SPUtil.getSPData("SID");
        String errMessage;
        boolean isSuc = false;
        boolean isReqPassed = false;
        if (req instanceof JSONObject) {
            try {
                Logger.d(req.toString());
                JSONObject tempOJ = (JSONObject) req;
                shopId = getJSONParamValue(tempOJ, "shopId");
                isNotYetHandover = getJSONParamValue(tempOJ, "isNotYetHandover");
                startTime = getJSONParamValue(tempOJ, "startTime");
                endTime = getJSONParamValue(tempOJ, "endTime");
                getJSONParamValue(tempOJ, "uuid");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                getJSONParamValue(tempOJ, "userName");
                isReqPassed = true;
                errMessage = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                isReqPassed = false;
                errMessage = e.getMessage();
                shopId = "";
                isNotYetHandover = "";
                startTime = "";
                endTime = "";
            }
        } else {
            errMessage = "Invalid request params";
            Logger.e(errMessage);
            shopId = "";
            isNotYetHandover = "";
            startTime = "";
            endTime = "";
        }
        JSONObject finalResult = new JSONObject();
        String message = "";
        try {
            finalResult.put("timestamp", TimeUtils.getCurTimeMills());
            finalResult.put("error", errMessage);
            finalResult.put("path", "");
            if (isReqPassed) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))) {
                    message = "用户名或密码错误";
                } else {
                    ArrayList<ReOrder> currentDayOrders = HistoryDBQueryUtil.getCurrentDayReOrders(mContext, shopId, isNotYetHandover, startTime, endTime);
                    JSONArray tempJArray = new JSONArray(GsonUtil.toJson(currentDayOrders));
                    if (EmptyUtils.isEmpty(tempJArray)) {
                        message = "未查询到相关历史订单";
                        finalResult.put("data", new JSONArray());
                    } else {
                        isSuc = true;
                        finalResult.put("data", tempJArray);
                    }
                }
            } else {
                finalResult.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            finalResult.put("status", isSuc ? 0 : 1);
            finalResult.put("message", isSuc ? "success" : message);
            sendResponse(responses, finalResult);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            String exMes = ex.getMessage();
            try {
                finalResult.put("status", 1);
                finalResult.put("message", "数据获取异常");
                finalResult.put("error", exMes);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(responses, finalResult);
        }
    }

    /**
     * 交接班数据查询
     **/
    private void handleGetHandoverDataRequest(Object req, final AsyncHttpServerResponse responses) {
        String shopId;
        String userId = "";
        String userCode = "";
        String startTime;
        String errMessage;
        String endTime;
        ShopTime shopTime = null;
        SPUtil.getSPData("SID");
        boolean isSuc = false;
        boolean isReqPassed = false;
        if (req instanceof JSONObject) {
            try {
                Logger.d(req.toString());
                JSONObject tempOJ = (JSONObject) req;
                shopId = getJSONParamValue(tempOJ, "shopId");
                startTime = getJSONParamValue(tempOJ, "startTime");
                endTime = getJSONParamValue(tempOJ, "endTime");
                if (tempOJ.has("shopTime")) {
                    shopTime = GsonUtil.toObject(tempOJ.get("shopTime").toString(), ShopTime.class);
                }
                getJSONParamValue(tempOJ, "uuid");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                getJSONParamValue(tempOJ, "userName");
                isReqPassed = true;
                errMessage = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errMessage = e.getMessage();
                shopId = "";
                startTime = "";
                endTime = "";
            }
        } else {
            errMessage = "Invalid request params";
            Logger.e(errMessage);
            shopId = "";
            startTime = "";
            endTime = "";
        }
        JSONObject finalResult = new JSONObject();
        String message = "";
        try {
            finalResult.put("timestamp", TimeUtils.getCurTimeMills());
            finalResult.put("error", errMessage);
            finalResult.put("path", "");
            if (isReqPassed) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))) {
                    message = "用户名或密码错误";
                } else {
                    HandoverData handoverData = ReOrderDBQueryUtil.getLogoutHandoverData(mContext, startTime, endTime, shopTime);
                    JSONObject tempJArray = new JSONObject(GsonUtil.toJson(handoverData));
                    if (EmptyUtils.isEmpty(tempJArray)) {
                        message = "营业数据查询异常";
                        finalResult.put("data", new JSONArray());
                    } else {
                        isSuc = true;
                        finalResult.put("data", tempJArray);
                    }
                }
            } else {
                finalResult.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            finalResult.put("status", isSuc ? 0 : 1);
            finalResult.put("message", isSuc ? "success" : message);
            sendResponse(responses, finalResult);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            String exMes = ex.getMessage();
            try {
                finalResult.put("status", 1);
                finalResult.put("message", "数据获取异常");
                finalResult.put("error", exMes);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(responses, finalResult);
        }
    }

    /**
     * 交接班数据迁移
     **/
    private void handleHandoverDataMigrateRequest(Object req, final AsyncHttpServerResponse responses) {
        String shopId = "";
        String userId = "";
        String userCode = "";
        String errMessage;
        SPUtil.getSPData("SID");
        boolean isSuc = false;
        boolean isReqPassed = false;
        HandoverData handoverData = null;
        if (req instanceof JSONObject) {
            try {
                Logger.d(req.toString());
                JSONObject tempOJ = (JSONObject) req;
                shopId = getJSONParamValue(tempOJ, "shopId");
                if (tempOJ.has("handoverData")) {
                    handoverData = GsonUtil.toObject(tempOJ.get("handoverData").toString(), HandoverData.class);
                }
                getJSONParamValue(tempOJ, "uuid");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                getJSONParamValue(tempOJ, "userName");
                isReqPassed = true;
                errMessage = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errMessage = e.getMessage();
            }
        } else {
            errMessage = "Invalid request params";
            Logger.e(errMessage);
        }
        JSONObject finalResult = new JSONObject();
        String message = "";
        try {
            finalResult.put("timestamp", TimeUtils.getCurTimeMills());
            finalResult.put("error", errMessage);
            finalResult.put("path", "");
            if (isReqPassed) {
                if (EmptyUtils.isEmpty(handoverData)) {
                    finalResult.put("status", 1);
                    finalResult.put("message", "请求参数交接班数据异常");
                    finalResult.put("error", errMessage);
                    sendResponse(responses, finalResult);
                    return;
                }
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))) {
                    message = "用户名或密码错误";
                } else {
                    boolean isSucc;
                    isSucc = ReOrderDBMigrateUtil.migrateReOrder(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    isSucc = ReOrderDBMigrateUtil.migrateReDetail(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单子项数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    isSucc = ReOrderDBMigrateUtil.migrateReDetailDel(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单退品数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    isSucc = ReOrderDBMigrateUtil.migrateRePay(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单支付数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    isSucc = ReOrderDBMigrateUtil.migrateReDiscount(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单折扣数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    ReOrderDBMigrateUtil.migrateReOdba(mContext, handoverData);
                    ReOrderDBMigrateUtil.migrateReLog(mContext, handoverData);
                    isSuc = true;
                    message = "线上交接班数据迁移完成";
                }
            } else {
                finalResult.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            finalResult.put("status", isSuc ? 0 : 1);
            finalResult.put("message", isSuc ? "success" : message);
            sendResponse(responses, finalResult);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            String exMes = ex.getMessage();
            try {
                finalResult.put("status", 1);
                finalResult.put("message", "数据获取异常");
                finalResult.put("error", exMes);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(responses, finalResult);
        }
    }

    private boolean handResponseError(AsyncHttpServerResponse responses, String errMessage, JSONObject tempOJ1, boolean isSuc, String message) throws JSONException {
        if (isSuc) {
            tempOJ1.put("status", 1);
            tempOJ1.put("message", message);
            tempOJ1.put("error", errMessage);
            sendResponse(responses, tempOJ1);
            return true;
        }
        return false;
    }

    /**
     * 更新订单
     **/
    private void handleUpdateOrderRequest(Object req, final AsyncHttpServerResponse responses) {
        String shopId;
        String userId = "";
        String userCode = "";
        String errMessage;
        String sid = SPUtil.getSPData("SID");
        String lockMac;
        String operation;
        boolean isSuc = false;
        boolean isReqPassed = false;
        ReOrder reOrder = null;
        ArrayList<ReDetail> reDetails = new ArrayList<>();
        boolean isSettle = false;
        if (req instanceof JSONObject) {
            try {
                Logger.d(req.toString());
                JSONObject tempOJ = (JSONObject) req;
                shopId = getJSONParamValue(tempOJ, "shopId");
                isSettle = StringUtil.getBooleanValue(getJSONParamValue(tempOJ, "isSettle"));
                lockMac = getJSONParamValue(tempOJ, "uuid");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                operation = getJSONParamValue(tempOJ, "userName");
                if (tempOJ.has("reOrder")) {
                    reOrder = GsonUtil.toObject(tempOJ.get("reOrder").toString(), ReOrder.class);
                }
                if (tempOJ.has("reDetails")) {
                    ReDetail[] reDetailItems = GsonUtil.toObject(tempOJ.get("reDetails").toString(), ReDetail[].class);
                    reDetails = new ArrayList<>(Arrays.asList(reDetailItems));
                }
                isReqPassed = true;
                errMessage = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errMessage = e.getMessage();
                shopId = "";
                lockMac = "";
                operation = "";
            }
        } else {
            errMessage = "Invalid request params";
            Logger.e(errMessage);
            shopId = "";
            lockMac = "";
            operation = "";
        }
        JSONObject finalResult = new JSONObject();
        String message = "";
        try {
            finalResult.put("timestamp", TimeUtils.getCurTimeMills());
            finalResult.put("error", errMessage);
            finalResult.put("path", "");
            if (isReqPassed) {
                //获取用户信息
                boolean isUserEmpty = EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid));
                if (isUserEmpty) {
                    message = "用户名或密码错误";
                } else {
                    if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(reOrder.shopOrderId)) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "订单数据异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    String shopOrderId = StringUtil.getValue(reOrder.shopOrderId);
                    String shopIdStr = StringUtil.getValue(shopId);
                    ReOrder tmpReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopIdStr, shopOrderId);
                    //获取订单锁定状态
                    if (handResponseError(responses, errMessage, finalResult, LibraryPImpl.isReOrderLock(tmpReOrder, lockMac), "订单处于锁定状态")) {
                        return;
                    }
                    if (handResponseError(responses, errMessage, finalResult, EmptyUtils.isEmpty(tmpReOrder), "主机订单数据异常")) {
                        return;
                    }
                    //更新订单信息
                    boolean updateSuc = ReOrderPImpl.updateReOrder(mContext, reOrder, reDetails, shopId, isSettle);
                    //查询当前订单
                    tmpReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopIdStr, shopOrderId);
                    if (handResponseError(responses, errMessage, finalResult, EmptyUtils.isEmpty(tmpReOrder), "主机订单数据异常")) {
                        return;
                    }
                    //更新当前桌位相关信息
                    if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.tableId)) {
                        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, shopIdStr, StringUtil.getValue(reOrder.tableId));
                        if (!EmptyUtils.isEmpty(dlTable)) {
                            dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(tmpReOrder.amount,2);
                            dlTable.popNum = StringUtil.getValue(tmpReOrder.peopleNum);
                            if (!EmptyUtils.isEmpty(dlTable.DTableID)) {
                                DlTable dlTableA = AreaDBQueryUtil.getDlTableByTableID(mContext, shopIdStr, StringUtil.getValue(dlTable.DTableID));
                                if (!EmptyUtils.isEmpty(dlTableA)) {
                                    dlTableA.TmpAmount = StringUtil.getDecimalIntStrValue(tmpReOrder.amount,2);
                                    dlTableA.popNum = StringUtil.getValue(tmpReOrder.peopleNum);
                                    AreaDBCUDUtil.updateDlTableData(mContext, dlTableA);
                                }
                            }
                            AreaDBCUDUtil.updateDlTableData(mContext, dlTable);
                        }
                    }
                    if (!reOrder.isOrderLock) {
                        reOrder.isOrderLock = true;
                        reOrder.lockMac = lockMac;
                    }
                    BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                    JSONObject tempJArray = new JSONObject(GsonUtil.toJson(tmpReOrder));
                    tempJArray.put("isUpdate", updateSuc);
                    if (EmptyUtils.isEmpty(tempJArray)) {
                        message = "未查询到相关订单";
                        finalResult.put("data", new JSONObject());
                    } else {
                        isSuc = true;
                        tempJArray.put("operation", operation);
                        finalResult.put("data", tempJArray);
                    }
                }
            } else {
                finalResult.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            finalResult.put("status", isSuc ? 0 : 1);
            finalResult.put("message", isSuc ? "success" : message);
            sendResponse(responses, finalResult);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            String exMes = ex.getMessage();
            try {
                finalResult.put("status", 1);
                finalResult.put("message", "数据获取异常");
                finalResult.put("error", exMes);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(responses, finalResult);
        }
    }
}
