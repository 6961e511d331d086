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

public class ArtemisHttpServer implements HttpServerRequestCallback{
    private static Context mContext;
    private LANEDIPImpl lanEDIp;

    private void handleOrderRefundDetailRequest(Object request, AsyncHttpServerResponse response) {
        JSONArray jsonArray;
        String errorMsg = "";
        boolean dataLegal = false;
        String userId = "",userCode = "",orderId = "",tableId = "";
        String totalPrice = "", peopleNum = "", memo = "";
        ArrayList<ReDetail> alRD = new ArrayList<>();
        String strSID = SPUtil.getSPData("SID");
        try{
            if(request instanceof Multimap) {
                Multimap data = (Multimap) request;
                data.getString("shopId");
                data.getString("version");
                userId = data.getString("userId");//服务员id
                userCode = data.getString("userCode");//服务员登录名
                Object object = data.get("menu");
                if (!EmptyUtils.isEmpty(object)) {
                    List<String> list = (List<String>) object;
                    if (!EmptyUtils.isEmpty(list)) {
                        Object[] objs = list.toArray();
                        if(!EmptyUtils.isEmpty(objs)) {
                            for (Object obj : objs) {
                                if (!EmptyUtils.isEmpty(obj) && obj instanceof Multimap) {
                                    ReDetail urgeDetail = new ReDetail();
                                    Multimap mDetail = (Multimap) obj;
                                    urgeDetail.id = StringUtil.getIntegerValue(mDetail.getString("id"));
                                    urgeDetail.quantity = StringUtil.getDecimalValue(mDetail.getString("quantity"),3);//退菜数量
                                    urgeDetail.unit = mDetail.getString("unit");
                                    urgeDetail.memo = mDetail.getString("describe");
                                    urgeDetail.otherMemo = mDetail.getString("otherMemo");
                                    urgeDetail.orderNum = StringUtil.getDecimalValue(mDetail.getString("orderNum"),3);
                                    urgeDetail.cancelNum = StringUtil.getDecimalValue(mDetail.getString("cancelNum"),3);
                                    urgeDetail.price = StringUtil.getDecimalValue(mDetail.getString("price"));
                                    alRD.add(urgeDetail);
                                }
                            }
                        }
                    }
                }
                orderId = data.getString("orderId");
                totalPrice = data.getString("totalPrice");
                tableId = data.getString("tableId");
                peopleNum = data.getString("peopleNum");
                memo = data.getString("memo");
                dataLegal = true;
            } else if (request instanceof JSONObject) {
                Logger.d(request.toString());
                JSONObject data = (JSONObject) request;
                getJSONParamValue(data, "shopId");
                getJSONParamValue(data, "version");
                userId = getJSONParamValue(data, "userId");//服务员id
                userCode = getJSONParamValue(data, "userCode");//服务员登录名
                jsonArray = data.getJSONArray("menu");
                if (!EmptyUtils.isEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        ReDetail urgeDetail = new ReDetail();
                        urgeDetail.id = StringUtil.getIntegerValue(getJSONParamValue(obj, "id"));
                        urgeDetail.quantity = StringUtil.getDecimalValue(getJSONParamValue(obj, "quantity"),3);//退菜数量
                        urgeDetail.unit = getJSONParamValue(obj, "unit");
                        urgeDetail.orderNum = StringUtil.getDecimalValue(getJSONParamValue(obj, "orderNum"),3);
                        urgeDetail.cancelNum = StringUtil.getDecimalValue(getJSONParamValue(obj, "cancelNum"),3);
                        urgeDetail.price = StringUtil.getDecimalValue(getJSONParamValue(obj, "price"));
                        urgeDetail.memo = getJSONParamValue(obj, "describe");
                        urgeDetail.otherMemo = getJSONParamValue(obj, "otherMemo");
                        alRD.add(urgeDetail);
                    }
                }
                orderId = getJSONParamValue(data, "orderId");
                totalPrice = getJSONParamValue(data, "totalPrice");
                tableId = getJSONParamValue(data, "tableId");
                peopleNum = getJSONParamValue(data, "peopleNum");
                memo = getJSONParamValue(data, "memo");
                dataLegal = true;
            } else {
                errorMsg = "Invalid request params";
                Logger.e(errorMsg);
            }
        }catch (Exception e){
            ExceptionUtil.pST(e);
            errorMsg = e.getMessage();
        }

        JSONObject responseJson = new JSONObject();
        try {
            //timestamp、status、error、message、path、data
            responseJson.put("timestamp", TimeUtils.getCurTimeMills());
            responseJson.put("error",errorMsg);
            responseJson.put("path","");
            boolean dataError = false;
            ArrayList<ReDetail> refundDetails = new ArrayList<>();
            JSONObject retDataJson;
            String message = "";
            if(dataLegal) {
                //判断服务员是否正确
                boolean isExit = EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, strSID));
                if (!isExit) {
                    if (lanEDIp == null) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    retDataJson = lanEDIp.lanRefundDetail(mContext, strSID, orderId, tableId, userId, userCode, peopleNum, memo, totalPrice, alRD);
                    if (!EmptyUtils.isEmpty(retDataJson) && (!EmptyUtils.isEmpty(retDataJson.getString("message")) && !retDataJson.getString("message").trim().isEmpty())) {
                        dataError = true;
                        message = retDataJson.getString("message");
                    } else {
                        getJSONParamValue(retDataJson, "refundAmount");
                        retDataJson.remove("refundAmount");
                        refundDetails = (ArrayList<ReDetail>) retDataJson.get("refundDetails");
                        retDataJson.remove("refundDetails");
                        responseJson.put("data", retDataJson);
                        message = "success";
                    }
                } else {
                    dataError = true;
                    message = "用户信息异常";
                }
            } else {
                dataError = true;
                message = "请求参数获取异常";
                responseJson.put("data", new JSONObject());
            }
            responseJson.put("status", dataError ? 1 : 0);
            responseJson.put("message", dataError ? message : "success");
            sendResponse(response, responseJson);

            Message msg = new Message();
            Map<String,Object> objMap = new HashMap<>();
            objMap.put("orderId",orderId);
            objMap.put("memo",memo);
            objMap.put("refundDetails",refundDetails);
            msg.obj = objMap;
            msg.what = 4099;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMsg = e.getMessage();
            try {
                responseJson.put("status", 1);
                responseJson.put("message", "数据获取异常");
                responseJson.put("error", errorMsg);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, responseJson);
        }
    }

    private void handleOrderUrgeDetailRequest(Object request, AsyncHttpServerResponse response) {
        String errorMsg = "";
        boolean dataLegal = false;
        String userId = "",userCode = "",orderId = "",tableId = "";
        ArrayList<ReDetail> alRD = new ArrayList<>();
        String strSID = SPUtil.getSPData("SID");
        try{
            if(request instanceof Multimap) {
                Multimap data = (Multimap) request;
                data.getString("shopId");
                data.getString("version");
                userId = data.getString("userId");//服务员id
                userCode = data.getString("userCode");//服务员登录名

                List<String> strMenuIds = Arrays.asList(data.getString("menuId").replace("，", ",").split(","));
                List<String> strMenuNames = Arrays.asList(data.getString("menuName").replace("，", ",").split(","));
                List<String> strUnits = Arrays.asList(data.getString("unit").replace("，", ",").split(","));
                List<String> strdescribes = Arrays.asList(data.getString("describe").replace("，", ",").replace("'","").split(","));
                List<String> strotherMemos = Arrays.asList(data.getString("otherMemo").replace("，", ",").replace("'","").split(","));
                List<String> strnumbers = Arrays.asList(data.getString("number").replace("，", ",").split(","));
                if (!EmptyUtils.isEmpty(strMenuIds)) {
                    for (int i = 0; i < strMenuIds.size(); i++) {
                        ReDetail urgeDetail = new ReDetail();
                        urgeDetail.menuId = StringUtil.getValue(strMenuIds.get(i));
                        if(strMenuNames.size() > i) {
                            urgeDetail.menuName = StringUtil.getValue(strMenuNames.get(i));
                        }
                        if(strnumbers.size() > i) {
                            urgeDetail.quantity = StringUtil.getDecimalValue(strnumbers.get(i),3);
                        }
                        if(strUnits.size() > i) {
                            urgeDetail.unit = StringUtil.getValue(strUnits.get(i));
                        }
                        if(strdescribes.size() > i) {
                            urgeDetail.memo = StringUtil.getValue(strdescribes.get(i));
                        }
                        if(strotherMemos.size() > i) {
                            urgeDetail.otherMemo = StringUtil.getValue(strotherMemos.get(i));
                        }
                        alRD.add(urgeDetail);
                    }
                }

                orderId = data.getString("orderId");
                tableId = data.getString("tableId");
                dataLegal = true;
            } else if (request instanceof JSONObject) {
                Logger.d(request.toString());
                JSONObject data = (JSONObject) request;
                getJSONParamValue(data, "shopId");
                getJSONParamValue(data, "version");
                userId = getJSONParamValue(data, "userId");//服务员id
                userCode = getJSONParamValue(data, "userCode");//服务员登录名
                List<String> strMenuIds = Arrays.asList(getJSONParamValue(data, "menuId").replace("，", ",").split(","));
                List<String> strMenuNames = Arrays.asList(getJSONParamValue(data, "menuName").replace("，", ",").split(","));
                List<String> strUnits = Arrays.asList(getJSONParamValue(data, "unit").replace("，", ",").split(","));
                List<String> strdescribes = Arrays.asList(getJSONParamValue(data, "describe").replace("，", ",").replace("'","").split(","));
                List<String> strotherMemos = Arrays.asList(getJSONParamValue(data, "otherMemo").replace("，", ",").replace("'","").split(","));
                List<String> strnumbers = Arrays.asList(getJSONParamValue(data, "number").replace("，", ",").split(","));
                if (!EmptyUtils.isEmpty(strMenuIds)) {
                    for (int i = 0; i < strMenuIds.size(); i++) {
                        ReDetail urgeDetail = new ReDetail();
                        urgeDetail.menuId = StringUtil.getValue(strMenuIds.get(i));
                        if(strMenuNames.size() > i) {
                            urgeDetail.menuName = StringUtil.getValue(strMenuNames.get(i));
                        }
                        if(strnumbers.size() > i) {
                            urgeDetail.quantity = StringUtil.getDecimalValue(strnumbers.get(i),3);
                        }
                        if(strUnits.size() > i) {
                            urgeDetail.unit = StringUtil.getValue(strUnits.get(i));
                        }
                        if(strdescribes.size() > i) {
                            urgeDetail.memo = StringUtil.getValue(strdescribes.get(i));
                        }
                        if(strotherMemos.size() > i) {
                            urgeDetail.otherMemo = StringUtil.getValue(strotherMemos.get(i));
                        }
                        urgeDetail.hurryMenuNum = ReOrderDBQueryUtil.getCurrentReDetailHurryMenuNum(mContext, urgeDetail);
                        alRD.add(urgeDetail);
                    }
                }
                orderId = getJSONParamValue(data, "orderId");
                tableId = getJSONParamValue(data, "tableId");
                dataLegal = true;
            } else {
                errorMsg = "Invalid request params";
                Logger.e(errorMsg);
            }
        }catch (Exception e){
            ExceptionUtil.pST(e);
            errorMsg = e.getMessage();
        }

        JSONObject responseJson = new JSONObject();
        try {
            //timestamp、status、error、message、path、data
            responseJson.put("timestamp", TimeUtils.getCurTimeMills());
            responseJson.put("error",errorMsg);
            responseJson.put("path","");
            boolean dataError = false;
            String message = "";
            JSONObject retDataObject;
            if(dataLegal) {
                //判断服务员是否正确
                boolean isExit = EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, strSID));
                if (isExit) {
                    dataError = true;
                    message = "用户信息异常";
                } else {
                    if (lanEDIp == null) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    retDataObject = lanEDIp.lanUrgeDetail(mContext, strSID, orderId, tableId, userId, userCode, alRD);
                    if (!EmptyUtils.isEmpty(retDataObject) && (!EmptyUtils.isEmpty(retDataObject.getString("message")) && !retDataObject.getString("message").trim().isEmpty())) {
                        dataError = true;
                        message = retDataObject.getString("message");
                    } else {
                        responseJson.put("data", retDataObject);
                        message = "";
                    }
                }
            } else {
                dataError = true;
                message = "请求参数获取异常";
                responseJson.put("data", new JSONObject());
            }
            responseJson.put("status", dataError ? 1 : 0);
            responseJson.put("message", dataError ? message : "success");
            sendResponse(response, responseJson);

            Message msg = new Message();
            Map<String,Object> objMap = new HashMap<>();
            objMap.put("orderId",orderId);
            objMap.put("userId",userId);
            objMap.put("details",alRD);
            msg.obj = objMap;
            msg.what = 4098;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMsg = e.getMessage();
            try {
                responseJson.put("status", 1);
                responseJson.put("message", "数据获取异常");
                responseJson.put("error", errorMsg);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, responseJson);
        }
    }
}
