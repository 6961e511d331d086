package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ksb.checkstand.persenter.LANEDIPImpl;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {

    private static Context mContext;
    private LANEDIPImpl lanEDIp;
    private void handleOrderingRequest(Object params, AsyncHttpServerResponse response) {

        String shopId = "";
        String version = "";
        // 菜品明细
        ArrayList<ReDetail> detailList = new ArrayList<>();
        String userId = "";
        String userCode = "";
        String tableId = "";
        String odbaObgd = "";
        String uuid = "";
        String ssId = "";
        String peopleNum = "";
        String orderId = "";
        String preOrderId = "";
        String palmName = "";
        String isSelf = "";
        String SID = SPUtil.getSPData("SID");
        String message = "";
        boolean status = true;
        try {
            if (params instanceof Multimap) {
                Multimap multimap = (Multimap) params;
                shopId = multimap.getString("shopId");//请求数据的门店ID
                version = multimap.getString("version");//当前数据的版本号
                userId = multimap.getString("userId");//用户ID
                userCode = multimap.getString("userCode");//用户编号
                List<String> jsonArrays = (List<String>) multimap.get("info");
                //商品数据
                if (!EmptyUtils.isEmpty(jsonArrays)) {
                    Object[] jsonObjects = jsonArrays.toArray();
                    if (!EmptyUtils.isEmpty(jsonObjects)) {
                        //第一层级判断
                        for (int i = 0; i < jsonObjects.length; i++) {
                            Object object = jsonObjects[i];
                            if (EmptyUtils.isEmpty(object) || !(object instanceof Multimap)) {
                                continue;
                            }
                            ReDetail reDetail = new ReDetail();
                            Multimap jsonObject = (Multimap) object;

                            reDetail.menuId = jsonObject.getString("menuId");
                            reDetail.mnty = StringUtil.getIntegerValue(jsonObject.getString("mnty"));
                            List<String> subArray = (List<String>) jsonObject.get("mlsts");
                            if (!EmptyUtils.isEmpty(subArray)) {
                                Object[] subObjects = subArray.toArray();
                                if (!EmptyUtils.isEmpty(subObjects)) {
                                    for (int ii = 0; ii < subObjects.length; ii++) {
                                        Object subObject = subObjects[ii];
                                        if (EmptyUtils.isEmpty(subObject) || !(subObject instanceof Multimap)) {
                                            continue;
                                        }
                                        ReDetail subDetail = new ReDetail();
                                        Multimap subJsonObject = (Multimap) subObject;

                                        subDetail.menuId = subJsonObject.getString("menuId");
                                        subDetail.mnty = StringUtil.getIntegerValue(subJsonObject.getString("mnty"));
                                        subDetail.memo = subJsonObject.getString("describe");
                                        subDetail.otherMemo = subJsonObject.getString("otherMemo");
                                        subDetail.unit = subJsonObject.getString("unit");
                                        subDetail.discount = StringUtil.getDecimalValue(subJsonObject.getString("discount"));
                                        subDetail.price = BigDecimal.ZERO;//单价
                                        int isFree = Integer.parseInt(subJsonObject.getString("isFree"));
                                        subDetail.preType = (isFree > 1) ? 1 : 0;//是否赠菜
                                        List<String> actsubArray = (List<String>) subJsonObject.get("cookMode");
                                        if (!EmptyUtils.isEmpty(actsubArray)) {
                                            Object[] actsubObjects = actsubArray.toArray();
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (int iii = 0; iii < actsubObjects.length; iii++) {
                                                Object actsubObject = actsubObjects[iii];
                                                if (EmptyUtils.isEmpty(actsubObject) || !(actsubObject instanceof Multimap)) {
                                                    continue;
                                                }
                                                Multimap actsubJsonObject = (Multimap) actsubObject;

                                                String noteId = actsubJsonObject.getString("noteId");     //备注ID
                                                String annotateTypeId = actsubJsonObject.getString("annotateTypeId");     //备注类型ID
                                                String num = actsubJsonObject.getString("num");     //数量

                                                DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext, StringUtil.getValue(noteId), StringUtil.getValue(annotateTypeId));
                                                if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                                    stringBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                                }
                                                if (iii < (actsubObjects.length - 1)) {
                                                    stringBuilder.append(",");
                                                }
                                            }
                                            subDetail.cookMode = stringBuilder.toString();
                                        } else {
                                            subDetail.cookMode = "";
                                        }
                                        subDetail.quantity = StringUtil.getDecimalValue(subJsonObject.getString("num"));//数量
                                        subDetail.parentMenuId = reDetail.menuId;
                                        subDetail.parentDetailId = StringUtil.getValue(reDetail.id);
                                        if (StringUtil.getValue(subDetail.parentDetailId).trim().isEmpty()) {
                                            subDetail.parentDetailId = StringUtil.getValue(i);
                                        }
                                        subDetail.discountType = 0;
                                        subDetail.detailDSType = 0;//优惠类型
                                        subDetail.vipPrice = 0;
                                        subDetail.isLock = false;
                                        subJsonObject.getString("package");
                                        detailList.add(subDetail);
                                    }
                                }
                            }
                            reDetail.memo = jsonObject.getString("describe");
                            reDetail.otherMemo = jsonObject.getString("otherMemo");
                            reDetail.unit = jsonObject.getString("unit");
                            reDetail.discount = StringUtil.getDecimalValue(jsonObject.getString("discount"));
                            reDetail.price = StringUtil.getDecimalValue(jsonObject.getString("price"));
                            int isFree = Integer.parseInt(jsonObject.getString("isFree"));
                            reDetail.preType = (isFree > 1) ? 1 : 0;//是否赠菜
                            List<String> actsArray = (List<String>) jsonObject.get("cookMode");
                            if (!EmptyUtils.isEmpty(actsArray)) {
                                Object[] actsObjects = actsArray.toArray();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int ii = 0; ii < actsObjects.length; ii++) {
                                    Object subObject = actsObjects[ii];
                                    if (EmptyUtils.isEmpty(subObject) || !(subObject instanceof Multimap)) {
                                        continue;
                                    }
                                    Multimap subJsonObject = (Multimap) subObject;

                                    String noteId = subJsonObject.getString("noteId");     //备注ID
                                    String annotateTypeId = subJsonObject.getString("annotateTypeId");     //备注类型ID
                                    String num = subJsonObject.getString("num");     //数量

                                    DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext, StringUtil.getValue(noteId), StringUtil.getValue(annotateTypeId));
                                    if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                        stringBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                    }
                                    if (ii < (actsObjects.length - 1)) {
                                        stringBuilder.append(",");
                                    }
                                }
                                reDetail.cookMode = stringBuilder.toString();
                            } else {
                                reDetail.cookMode = "";
                            }
                            reDetail.quantity = StringUtil.getDecimalValue(jsonObject.getString("num"), 3);//数量
                            reDetail.discountType = 0;
                            reDetail.detailDSType = 0;//优惠类型
                            reDetail.vipPrice = 0;
                            reDetail.isLock = false;
                            jsonObject.getString("package");
                            if (!EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 2) {
                                reDetail.parentDetailId = StringUtil.getValue(i);
                            }
                            detailList.add(reDetail);
                        }

                    }
                }
                odbaObgd = multimap.getString("odba_obgd");
                uuid = multimap.getString("uuid");//UUID
                ssId = multimap.getString("ssid");
                tableId = multimap.getString("tableId");//桌台号
                peopleNum = multimap.getString("peopleNum");//人数
                orderId = multimap.getString("orderId");
                preOrderId = multimap.getString("preOrderId");
                palmName = multimap.getString("palmName");
                isSelf = multimap.getString("isSelf");
            } else if (params instanceof JSONObject) {
                Logger.d(params.toString());
                JSONObject object = (JSONObject) params;
                shopId = getJSONParamValue(object, "shopId");
                version = getJSONParamValue(object, "version");
                userId = getJSONParamValue(object, "userId");
                userCode = getJSONParamValue(object, "userCode");
                JSONArray jsonArrays = object.getJSONArray("info");
                //商品数据
                if (!EmptyUtils.isEmpty(jsonArrays)) {
                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject jsonObject = jsonArrays.getJSONObject(i);
                        ReDetail reDetail = new ReDetail();
                        reDetail.menuId = getJSONParamValue(jsonObject, "menuId");
                        reDetail.mnty = StringUtil.getIntegerValue(getJSONParamValue(jsonObject, "mnty"));

                        JSONArray subArray = jsonObject.getJSONArray("mlsts");
                        if (!EmptyUtils.isEmpty(subArray)) {
                            for (int ii = 0; ii < subArray.length(); ii++) {
                                JSONObject subJsonObject = subArray.getJSONObject(ii);
                                ReDetail subDetail = new ReDetail();
                                subDetail.menuId = getJSONParamValue(subJsonObject, "menuId");
                                subDetail.mnty = StringUtil.getIntegerValue(getJSONParamValue(subJsonObject, "mnty"));
                                subDetail.memo = getJSONParamValue(subJsonObject, "describe");
                                subDetail.otherMemo = getJSONParamValue(subJsonObject, "otherMemo");
                                subDetail.unit = getJSONParamValue(subJsonObject, "unit");
                                subDetail.discount = StringUtil.getDecimalValue(getJSONParamValue(subJsonObject, "discount"));
                                subDetail.price = BigDecimal.ZERO;//单价
                                int isFree = jsonObject.getInt("isFree");
                                subDetail.preType = (isFree > 1) ? 1 : 0;//是否赠菜
                                JSONArray actsubArray = subJsonObject.getJSONArray("cookMode");
                                if (!EmptyUtils.isEmpty(actsubArray)) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int iii = 0; iii < actsubArray.length(); iii++) {
                                        JSONObject actsubJsonObject = actsubArray.getJSONObject(iii);
                                        if (EmptyUtils.isEmpty(actsubJsonObject)) {
                                            continue;
                                        }
                                        String noteId = getJSONParamValue(actsubJsonObject, "noteId");     //备注ID
                                        String annotateTypeId = getJSONParamValue(actsubJsonObject, "annotateTypeId");     //备注类型ID
                                        String num = getJSONParamValue(actsubJsonObject, "num");     //数量

                                        DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext, StringUtil.getValue(noteId), StringUtil.getValue(annotateTypeId));
                                        if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                            stringBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                        }
                                        if (iii < (actsubArray.length() - 1)) {
                                            stringBuilder.append(",");
                                        }
                                    }
                                    subDetail.cookMode = stringBuilder.toString();
                                } else {
                                    subDetail.cookMode = "";
                                }
                                subDetail.quantity = StringUtil.getDecimalValue(getJSONParamValue(subJsonObject, "num"), 3);//数量
                                subDetail.parentMenuId = reDetail.menuId;
                                subDetail.parentDetailId = StringUtil.getValue(reDetail.id);
                                if (StringUtil.getValue(subDetail.parentDetailId).trim().isEmpty()) {
                                    subDetail.parentDetailId = StringUtil.getValue(i);
                                }
                                subDetail.discountType = 0;
                                subDetail.detailDSType = 0;//优惠类型
                                subDetail.vipPrice = 0;
                                subDetail.isLock = false;
                                getJSONParamValue(jsonObject, "package");
                                detailList.add(subDetail);
                            }
                        }
                        reDetail.memo = getJSONParamValue(jsonObject, "describe");
                        reDetail.otherMemo = getJSONParamValue(jsonObject, "otherMemo");
                        reDetail.unit = getJSONParamValue(jsonObject, "unit");
                        reDetail.discount = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "discount"));
                        reDetail.price = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "price"));
                        int isFree = jsonObject.getInt("isFree");
                        reDetail.preType = (isFree > 1) ? 1 : 0;//是否赠菜
                        JSONArray actsArray = getJSONArrayValue(jsonObject, "cookMode");
                        if (!EmptyUtils.isEmpty(actsArray)) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int ii = 0; ii < actsArray.length(); ii++) {
                                JSONObject subJsonObject = actsArray.getJSONObject(ii);
                                if (EmptyUtils.isEmpty(subJsonObject)) {
                                    continue;
                                }
                                JSONObject actsubJsonObject = subJsonObject;

                                String noteId = getJSONParamValue(actsubJsonObject, "noteId");     //备注ID
                                String annotateTypeId = getJSONParamValue(actsubJsonObject, "annotateTypeId");     //备注类型ID
                                String num = getJSONParamValue(actsubJsonObject, "num");     //数量

                                DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext, StringUtil.getValue(noteId), StringUtil.getValue(annotateTypeId));
                                if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                    stringBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                }
                                if (ii < (actsArray.length() - 1)) {
                                    stringBuilder.append(",");
                                }
                            }

                            reDetail.cookMode = stringBuilder.toString();
                        } else {
                            reDetail.cookMode = "";
                        }

                        reDetail.quantity = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "num"), 3);//数量
                        getJSONParamValue(jsonObject, "package");
                        if (!EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 2) {
                            reDetail.parentDetailId = StringUtil.getValue(i);
                        }
                        reDetail.discountType = 0;
                        reDetail.detailDSType = 0;//优惠类型
                        reDetail.vipPrice = 0;
                        reDetail.isLock = false;
                        detailList.add(reDetail);
                    }
                }
                odbaObgd = getJSONParamValue(object, "odba_obgd");
                uuid = getJSONParamValue(object, "uuid");//UUID
                ssId = getJSONParamValue(object, "ssid");
                tableId = getJSONParamValue(object, "tableId");//桌台号
                peopleNum = getJSONParamValue(object, "peopleNum");//人数
                orderId = getJSONParamValue(object, "orderId");
                preOrderId = getJSONParamValue(object, "preOrderId");
                palmName = getJSONParamValue(object, "palmName");
                isSelf = getJSONParamValue(object, "isSelf");
            } else {
                Logger.e("Invalid request params");
                status = false;
                message = "Invalid request params";
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            status = false;
            message = e.getMessage();
        }

        JSONObject returnObj = new JSONObject();
        try {
            returnObj.put("timestamp", TimeUtils.getCurTimeMills());
            returnObj.put("error", message);


            returnObj.put("path", "");

            if (status) {

                if (!EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, SID))) {
                    if (lanEDIp == null) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    JSONObject jsonObject = lanEDIp.lanFeeMenu(mContext, SID, tableId, userId, userCode, peopleNum, palmName, odbaObgd, uuid, detailList);
                    if (EmptyUtils.isEmpty(jsonObject) || (EmptyUtils.isEmpty(jsonObject.getString("message")) || jsonObject.getString("message").trim().isEmpty())) {
                        returnObj.put("data", jsonObject);
                    } else {
                        status = false;
                        message = jsonObject.getString("message");
                    }
                } else {
                    status = false;
                    message = "用户信息异常";
                }
            } else {
                status = false;
                returnObj.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            // 0 表示成功，1 表示失败
            returnObj.put("status", status ? 0 : 1);
            returnObj.put("message", status ? "success" : message);
            sendResponse(response, returnObj);
            if (status) {
                //成功更新状态刷新
                BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            try {
                returnObj.put("status", 1);
                returnObj.put("message", "数据获取异常");
                returnObj.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, returnObj);
        }
    }

}
