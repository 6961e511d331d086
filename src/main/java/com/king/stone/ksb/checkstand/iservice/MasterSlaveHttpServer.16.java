package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;
import android.os.Message;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.ksb.checkstand.persenter.LANEDIPImpl;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网通信模块支持类,实现局域网中网络请求和响应的处理.
 * 获取主从机的请求消息内容并处理,消息响应返回
 */
public class MasterSlaveHttpServer implements HttpServerRequestCallback {

    private static Context mContext;

    private LANEDIPImpl lanEDIp;

    /**
     * 订单退菜
     */
    @SuppressWarnings("all")
    private void handleOrderRefundDetailRequest(Object requestData, AsyncHttpServerResponse response) {

        ArrayList<ReDetail> details = new ArrayList<>();
        String sid = SPUtil.getSPData("SID");

        String message = "";
        String userId = "";
        String userCode = "";
        String orderId = "";
        String totalPrice = "";
        String tableId = "";
        String peopleNum = "";
        String memo = "";
        boolean parameterBool = true;

        // Parse the request; values read before a failure are kept
        try {
            if (requestData instanceof Multimap) {
                Multimap multimap = (Multimap) requestData;
                multimap.getString("shopId");
                multimap.getString("version");
                userId = multimap.getString("userId");
                userCode = multimap.getString("userCode");

                List<String> menusTemp = multimap.get("menu");
                if (!EmptyUtils.isEmpty(menusTemp)) {
                    Object[] menus = menusTemp.toArray();
                    if (!EmptyUtils.isEmpty(menus)) {
                        for (Object jsonMenu : menus) {
                            if (EmptyUtils.isEmpty(jsonMenu) || !(jsonMenu instanceof Multimap)) {
                                continue;
                            }
                            ReDetail reDetail = new ReDetail();
                            Multimap menu = (Multimap) jsonMenu;
                            reDetail.id = StringUtil.getIntegerValue(menu.getString("id"));
                            reDetail.quantity = StringUtil.getDecimalValue(menu.getString("quantity"), 3);
                            reDetail.unit = menu.getString("unit");
                            reDetail.memo = menu.getString("describe");
                            reDetail.otherMemo = menu.getString("otherMemo");
                            reDetail.orderNum = StringUtil.getDecimalValue(menu.getString("orderNum"), 3);
                            reDetail.cancelNum = StringUtil.getDecimalValue(menu.getString("cancelNum"), 3);
                            reDetail.price = StringUtil.getDecimalValue(menu.getString("price"));
                            details.add(reDetail);
                        }
                    }
                }
                orderId = multimap.getString("orderId");
                totalPrice = multimap.getString("totalPrice");
                tableId = multimap.getString("tableId");
                peopleNum = multimap.getString("peopleNum");
                memo = multimap.getString("memo");
            } else if (requestData instanceof JSONObject) {
                Logger.d(requestData.toString());
                JSONObject orderInfo = (JSONObject) requestData;
                getJSONParamValue(orderInfo, "shopId");
                getJSONParamValue(orderInfo, "version");
                userId = getJSONParamValue(orderInfo, "userId");
                userCode = getJSONParamValue(orderInfo, "userCode");

                JSONArray jsonArray = orderInfo.getJSONArray("menu");
                if (!EmptyUtils.isEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ReDetail reDetail = new ReDetail();
                        reDetail.id = StringUtil.getIntegerValue(getJSONParamValue(jsonObject, "id"));
                        reDetail.quantity = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "quantity"), 3);
                        reDetail.unit = getJSONParamValue(jsonObject, "unit");
                        reDetail.orderNum = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "orderNum"), 3);
                        reDetail.cancelNum = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "cancelNum"), 3);
                        reDetail.price = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "price"));
                        reDetail.memo = getJSONParamValue(jsonObject, "describe");
                        reDetail.otherMemo = getJSONParamValue(jsonObject, "otherMemo");
                        details.add(reDetail);
                    }
                }
                orderId = getJSONParamValue(orderInfo, "orderId");
                totalPrice = getJSONParamValue(orderInfo, "totalPrice");
                tableId = getJSONParamValue(orderInfo, "tableId");
                peopleNum = getJSONParamValue(orderInfo, "peopleNum");
                memo = getJSONParamValue(orderInfo, "memo");
            } else {
                parameterBool = false;
                Logger.e("Invalid request params");
                message = "Invalid request params";
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            message = e.getMessage();
            parameterBool = false;
        }

        JSONObject callbackData = new JSONObject();
        try {
            callbackData.put("timestamp", TimeUtils.getCurTimeMills());
            callbackData.put("error", message);
            callbackData.put("path", "");
            ArrayList<ReDetail> refundDetails = new ArrayList<>();
            if (parameterBool) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid))) {
                    message = "用户信息异常";
                    parameterBool = false;
                } else {
                    if (null == lanEDIp) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    JSONObject jsonObject = lanEDIp.lanRefundDetail(mContext, sid, orderId, tableId, userId, userCode, peopleNum, memo, totalPrice, details);
                    if (!EmptyUtils.isEmpty(jsonObject) && !EmptyUtils.isEmpty(jsonObject.getString("message")) && !(jsonObject.getString("message").trim().isEmpty())) {
                        message = jsonObject.getString("message");
                        parameterBool = false;
                    } else {
                        getJSONParamValue(jsonObject, "refundAmount");
                        jsonObject.remove("refundAmount");
                        refundDetails = (ArrayList<ReDetail>) jsonObject.get("refundDetails");
                        jsonObject.remove("refundDetails");
                        callbackData.put("data", jsonObject);
                        message = "";
                        parameterBool = true;
                    }
                }
            } else {
                callbackData.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            callbackData.put("status", parameterBool ? 0 : 1);
            callbackData.put("message", parameterBool ? "success" : message);
            sendResponse(response, callbackData);
            Message msg = new Message();
            Map<String, Object> msgData = new HashMap<>();
            msgData.put("orderId", orderId);
            msgData.put("memo", memo);
            msgData.put("refundDetails", refundDetails);
            msg.obj = msgData;
            msg.what = 4099;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            message = e.getMessage();
            try {
                callbackData.put("status", 1);
                callbackData.put("message", "数据获取异常");
                callbackData.put("error", message);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, callbackData);
        }
    }

    /**
     * 订单催菜
     */
    @SuppressWarnings("all")
    private void handleOrderUrgeDetailRequest(Object requestData, AsyncHttpServerResponse response) {

        ArrayList<ReDetail> details = new ArrayList<>();
        String sid = SPUtil.getSPData("SID");

        String message = "";
        String userId = "";
        String userCode = "";
        String orderId = "";
        String tableId = "";
        boolean parameterBool = true;

        // Parse the request; values read before a failure are kept
        try {
            if (requestData instanceof Multimap) {
                Multimap multimap = (Multimap) requestData;
                multimap.getString("shopId");
                multimap.getString("version");
                userId = multimap.getString("userId");
                userCode = multimap.getString("userCode");

                List<String> menuId = Arrays.asList(multimap.getString("menuId").replace("，", ",").split(","));
                List<String> menuName = Arrays.asList(multimap.getString("menuName").replace("，", ",").split(","));
                List<String> unit = Arrays.asList(multimap.getString("unit").replace("，", ",").split(","));
                List<String> describe = Arrays.asList(multimap.getString("describe").replace("，", ",").replace("'", "").split(","));
                List<String> otherMemo = Arrays.asList(multimap.getString("otherMemo").replace("，", ",").replace("'", "").split(","));
                List<String> number = Arrays.asList(multimap.getString("number").replace("，", ",").split(","));
                if (!EmptyUtils.isEmpty(menuId)) {
                    for (int i = 0; i < menuId.size(); i++) {
                        ReDetail reDetail = new ReDetail();
                        reDetail.menuId = StringUtil.getValue(menuId.get(i));
                        if (menuName.size() > i) {
                            reDetail.menuName = StringUtil.getValue(menuName.get(i));
                        }
                        if (number.size() > i) {
                            reDetail.quantity = StringUtil.getDecimalValue(number.get(i), 3);
                        }
                        if (unit.size() > i) {
                            reDetail.unit = StringUtil.getValue(unit.get(i));
                        }
                        if (describe.size() > i) {
                            reDetail.memo = StringUtil.getValue(describe.get(i));
                        }
                        if (otherMemo.size() > i) {
                            reDetail.otherMemo = StringUtil.getValue(otherMemo.get(i));
                        }
                        details.add(reDetail);
                    }
                }
                orderId = multimap.getString("orderId");
                tableId = multimap.getString("tableId");
            } else if (requestData instanceof JSONObject) {
                Logger.d(requestData.toString());
                JSONObject orderInfo = (JSONObject) requestData;
                getJSONParamValue(orderInfo, "shopId");
                getJSONParamValue(orderInfo, "version");
                userId = getJSONParamValue(orderInfo, "userId");
                userCode = getJSONParamValue(orderInfo, "userCode");

                List<String> menuId = Arrays.asList(getJSONParamValue(orderInfo, "menuId").replace("，", ",").split(","));
                List<String> menuName = Arrays.asList(getJSONParamValue(orderInfo, "menuName").replace("，", ",").split(","));
                List<String> unit = Arrays.asList(getJSONParamValue(orderInfo, "unit").replace("，", ",").split(","));
                List<String> describe = Arrays.asList(getJSONParamValue(orderInfo, "describe").replace("，", ",").replace("'", "").split(","));
                List<String> otherMemo = Arrays.asList(getJSONParamValue(orderInfo, "otherMemo").replace("，", ",").replace("'", "").split(","));
                List<String> number = Arrays.asList(getJSONParamValue(orderInfo, "number").replace("，", ",").split(","));
                if (!EmptyUtils.isEmpty(menuId)) {
                    for (int i = 0; i < menuId.size(); i++) {
                        ReDetail reDetail = new ReDetail();
                        reDetail.menuId = StringUtil.getValue(menuId.get(i));
                        if (menuName.size() > i) {
                            reDetail.menuName = StringUtil.getValue(menuName.get(i));
                        }
                        if (number.size() > i) {
                            reDetail.quantity = StringUtil.getDecimalValue(number.get(i), 3);
                        }
                        if (unit.size() > i) {
                            reDetail.unit = StringUtil.getValue(unit.get(i));
                        }
                        if (describe.size() > i) {
                            reDetail.memo = StringUtil.getValue(describe.get(i));
                        }
                        if (otherMemo.size() > i) {
                            reDetail.otherMemo = StringUtil.getValue(otherMemo.get(i));
                        }
                        reDetail.hurryMenuNum = ReOrderDBQueryUtil.getCurrentReDetailHurryMenuNum(mContext, reDetail);
                        details.add(reDetail);
                    }
                }
                orderId = getJSONParamValue(orderInfo, "orderId");
                tableId = getJSONParamValue(orderInfo, "tableId");
            } else {
                parameterBool = false;
                Logger.e("Invalid request params");
                message = "Invalid request params";
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            message = e.getMessage();
            parameterBool = false;
        }

        JSONObject callbackData = new JSONObject();
        try {
            callbackData.put("timestamp", TimeUtils.getCurTimeMills());
            callbackData.put("error", message);
            callbackData.put("path", "");
            if (parameterBool) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid))) {
                    message = "用户信息异常";
                    parameterBool = false;
                } else {
                    if (null == lanEDIp) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    JSONObject jsonObject = lanEDIp.lanUrgeDetail(mContext, sid, orderId, tableId, userId, userCode, details);
                    if (!EmptyUtils.isEmpty(jsonObject) && !EmptyUtils.isEmpty(jsonObject.getString("message")) && !(jsonObject.getString("message").trim().isEmpty())) {
                        message = jsonObject.getString("message");
                        parameterBool = false;
                    } else {
                        callbackData.put("data", jsonObject);
                        message = "";
                        parameterBool = true;
                    }
                }
            } else {
                callbackData.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            callbackData.put("status", parameterBool ? 0 : 1);
            callbackData.put("message", parameterBool ? "success" : message);
            sendResponse(response, callbackData);
            Message msg = new Message();
            Map<String, Object> msgData = new HashMap<>();
            msgData.put("orderId", orderId);
            msgData.put("userId", userId);
            msgData.put("details", details);
            msg.obj = msgData;
            msg.what = 4098;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            message = e.getMessage();
            try {
                callbackData.put("status", 1);
                callbackData.put("message", "数据获取异常");
                callbackData.put("error", message);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, callbackData);
        }
    }

}
