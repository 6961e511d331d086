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

public class ArtemisHttpServer implements HttpServerRequestCallback {
    private static Context mContext;
    private LANEDIPImpl lanEDIp;

    // 处理订餐
    private void handleOrderingRequest(Object obj, AsyncHttpServerResponse response) {
        String msg = "";
        String sid = "";
        String userCode = "";
        String userId = "";
        String tableId = "";
        String peopleNum = "";
        String odba_obgd = "";
        String orderId = "";
        String uuid = "";
        String ssid = "";
        String palmName = "";
        boolean flag = true;
        // 点菜信息
        ReDetail redetail = null;
        ArrayList<ReDetail> redetailList = new ArrayList<>();
        // 0.获取当前的SID
        sid = SPUtil.getSPData("SID");
        try {
            /**
             * 1. 解析参数
             */
            Multimap mulMap = null;
            JSONObject jsonObj = null;
            // 手机版本
            String version = "";

            if (obj instanceof Multimap) { // application/x-www-form-urlencoded
                mulMap = (Multimap) obj;
                version = mulMap.getString("version");

                // 获取参数中的 shopId
                String shopId = mulMap.getString("shopId");

                // 用户ID
                userId = mulMap.getString("userId");

                // 用户编码
                userCode = mulMap.getString("userCode");

                // 根据参数中的 info 获取订单中相关执行明细
                List<String> infoList = mulMap.get("info");
                if (!EmptyUtils.isEmpty(infoList)) {
                    Object[] infoObjs = infoList.toArray();
                    if (!EmptyUtils.isEmpty(infoObjs)) {
                        for (int i = 0; i < infoObjs.length; i++) {
                            Object info = infoObjs[i];
                            if (!EmptyUtils.isEmpty(info)) {
                                if (info instanceof Multimap) {
                                    // 新记录一条点菜明细记录
                                    redetail = new ReDetail();

                                    Multimap infoMulMap = (Multimap) info;

                                    String menuId = infoMulMap.getString("menuId");
                                    redetail.menuId = menuId;

                                    String mnty = infoMulMap.getString("mnty");
                                    Integer mnty1 = StringUtil.getIntegerValue(mnty);
                                    redetail.mnty = mnty1;

                                    // 获取子菜列表
                                    List<String> mlstsList = infoMulMap.get("mlsts");
                                    if (!EmptyUtils.isEmpty(mlstsList)) {
                                        Object[] mlstsObjs = mlstsList.toArray();
                                        if (!EmptyUtils.isEmpty(mlstsObjs)) {
                                            for (int p = 0; p < mlstsObjs.length; p++) {
                                                Object mlsts = mlstsObjs[p];
                                                if (!EmptyUtils.isEmpty(mlsts)) {
                                                    if (mlsts instanceof Multimap) {
                                                        ReDetail subRedetail = new ReDetail();

                                                        Multimap subMulMap = (Multimap) mlsts;
                                                        String subMenuId = subMulMap.getString("menuId");
                                                        subRedetail.menuId = subMenuId;

                                                        String subMnty = subMulMap.getString("mnty");
                                                        Integer subMnty1 = StringUtil.getIntegerValue(subMnty);
                                                        subRedetail.mnty = subMnty1;

                                                        String subMemo = subMulMap.getString("describe");
                                                        subRedetail.memo = subMemo;

                                                        String subOtherMemo = subMulMap.getString("otherMemo");
                                                        subRedetail.otherMemo = subOtherMemo;

                                                        String subUnit = subMulMap.getString("unit");
                                                        subRedetail.unit = subUnit;

                                                        String subDiscount = subMulMap.getString("discount");
                                                        BigDecimal subDiscountBigDecimal = StringUtil.getDecimalValue(subDiscount);
                                                        subRedetail.discount = subDiscountBigDecimal;
                                                        //单价
                                                        subRedetail.price = BigDecimal.ZERO;

                                                        String subIsFree = subMulMap.getString("isFree");
                                                        int subIsFree1 = Integer.parseInt(subIsFree);
                                                        boolean subIsFree2 = subIsFree1 > 1;
                                                        subRedetail.preType = subIsFree2 ? 1 : 0;

                                                        String subCookMode = "";
                                                        List<String> cookModeList = subMulMap.get("cookMode");
                                                        if (EmptyUtils.isEmpty(cookModeList)) {
                                                            subRedetail.cookMode = subCookMode;
                                                        } else {
                                                            Object[] cookModeObjs = cookModeList.toArray();
                                                            StringBuilder cookMode = new StringBuilder();
                                                            for (int q = 0; q < cookModeObjs.length; q++) {
                                                                Object tempCookMode = cookModeObjs[q];
                                                                if (!EmptyUtils.isEmpty(tempCookMode)) {
                                                                    if (tempCookMode instanceof Multimap) {
                                                                        Multimap tempCookModeMulMap = (Multimap) tempCookMode;

                                                                        String noteId = tempCookModeMulMap.getString("noteId");
                                                                        String annotateTypeId = tempCookModeMulMap.getString("annotateTypeId");
                                                                        String num = tempCookModeMulMap.getString("num");
                                                                        // 根据做法ID 和 标签分类ID 获取做法的信息
                                                                        DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext,
                                                                                StringUtil.getValue(noteId),
                                                                                StringUtil.getValue(annotateTypeId));
                                                                        if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                                                            cookMode.append(StringUtil.getValue(dlAnnotate.name));
                                                                        }
                                                                        if (q < cookModeObjs.length - 1) {
                                                                            cookMode.append(",");
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            subRedetail.cookMode = cookMode.toString();
                                                        }

                                                        String subQuantity = subMulMap.getString("num");
                                                        BigDecimal subQuantityBigDecimal = StringUtil.getDecimalValue(subQuantity);
                                                        subRedetail.quantity = subQuantityBigDecimal;

                                                        subRedetail.parentMenuId = menuId;
                                                        subRedetail.parentDetailId = StringUtil.getValue(redetail.id);
                                                        if (StringUtil.getValue(subRedetail.parentDetailId).trim().isEmpty()) {
                                                            subRedetail.parentDetailId = StringUtil.getValue(i);
                                                        }
                                                        //折扣处理方式
                                                        subRedetail.discountType = 0;
                                                        //明细折扣类型
                                                        subRedetail.detailDSType = 0;
                                                        subRedetail.vipPrice = 0;
                                                        subRedetail.isLock = false;

                                                        // 套餐标签
                                                        String packageId = subMulMap.getString("package");

                                                        redetailList.add(subRedetail);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    String describe = infoMulMap.getString("describe");
                                    redetail.memo = describe;

                                    String otherMemo = infoMulMap.getString("otherMemo");
                                    redetail.otherMemo = otherMemo;

                                    String unit = infoMulMap.getString("unit");
                                    redetail.unit = unit;

                                    String discount = infoMulMap.getString("discount");
                                    BigDecimal discountBigDecimal = StringUtil.getDecimalValue(discount);
                                    redetail.discount = discountBigDecimal;

                                    String priceStr = infoMulMap.getString("price");
                                    BigDecimal priceBigDecimal = StringUtil.getDecimalValue(priceStr);
                                    redetail.price = priceBigDecimal;

                                    String isFree = infoMulMap.getString("isFree");
                                    int isFree1 = Integer.parseInt(isFree);
                                    boolean isFree2 = isFree1 > 1;
                                    redetail.preType = isFree2 ? 1 : 0;

                                    String cookMode = "";
                                    List<String> cookModeList = infoMulMap.get("cookMode");
                                    if (!EmptyUtils.isEmpty(cookModeList)) {
                                        Object[] cookModeObjs = cookModeList.toArray();
                                        StringBuilder cookModeBuilder = new StringBuilder();
                                        for (int k = 0; k < cookModeObjs.length; k++) {
                                            Object tempCookMode = cookModeObjs[k];
                                            if (!EmptyUtils.isEmpty(tempCookMode)) {
                                                if (tempCookMode instanceof Multimap) {
                                                    Multimap tempCookModeMulMap = (Multimap) tempCookMode;

                                                    String noteId = tempCookModeMulMap.getString("noteId");
                                                    String annotateTypeId = tempCookModeMulMap.getString("annotateTypeId");
                                                    String num = tempCookModeMulMap.getString("num");
                                                    // 根据做法ID 和 标签分类ID 获取做法的信息
                                                    DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext,
                                                            StringUtil.getValue(noteId),
                                                            StringUtil.getValue(annotateTypeId));

                                                    if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                                        cookModeBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                                    }
                                                    if (k < cookModeObjs.length - 1) {
                                                        cookModeBuilder.append(",");
                                                    }
                                                }
                                            }
                                        }
                                        cookMode = cookModeBuilder.toString();
                                        redetail.cookMode = cookMode;
                                    } else {
                                        redetail.cookMode = cookMode;
                                    }
                                    String quantity = infoMulMap.getString("num");
                                    BigDecimal quantityBigDecimal = StringUtil.getDecimalValue(quantity, 3);
                                    redetail.quantity = quantityBigDecimal;

                                    // 套餐标签
                                    String packageId = infoMulMap.getString("package");
                                    if (!EmptyUtils.isEmpty(redetail.mnty) && redetail.mnty == 2) {
                                        redetail.parentDetailId = StringUtil.getValue(i);
                                    }
                                    //折扣处理方式
                                    redetail.discountType = 0;
                                    //明细折扣类型
                                    redetail.detailDSType = 0;
                                    redetail.vipPrice = 0;
                                    redetail.isLock = false;
                                    redetailList.add(redetail);
                                }
                            }
                        }
                    }
                }
                String tableLabel = mulMap.getString("odba_obgd");
                odba_obgd = tableLabel;
                String tableMaker = mulMap.getString("uuid");
                uuid = tableMaker;
                String tableId1 = mulMap.getString("ssid");
                ssid = tableId1;
                // 台位ID
                String tabId = mulMap.getString("tableId");
                tableId = tabId;
                // 台位人数
                String peopleNum1 = mulMap.getString("peopleNum");
                peopleNum = peopleNum1;
                // 原始订单的ID
                String orderId1 = mulMap.getString("orderId");
                orderId = orderId1;
                // 原始的预订单号
                String pldetId = mulMap.getString("preOrderId");
                //手机名称
                String deviceFlag = mulMap.getString("palmName");
                palmName = deviceFlag;
                // 是否是自助点菜
                String isSelfOrWm = mulMap.getString("isSelf");
            } else if (obj instanceof JSONObject) {
                Logger.d(obj.toString());
                jsonObj = (JSONObject) obj;

                // 获取String类型的参数值 shopId
                String shopIdS = getJSONParamValue(jsonObj, "shopId");
                version = getJSONParamValue(jsonObj, "version");
                // 用户ID
                userId = getJSONParamValue(jsonObj, "userId");
                // 用户编码
                userCode = getJSONParamValue(jsonObj, "userCode");
                // 根据参数中的 info 获取订单中相关执行明细
                JSONArray infoArray = jsonObj.getJSONArray("info");
                if (!EmptyUtils.isEmpty(infoArray)) {
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject info = infoArray.getJSONObject(i);
                        redetail = new ReDetail();

                        String menuId = getJSONParamValue(info, "menuId");
                        redetail.menuId = menuId;

                        String mnty = getJSONParamValue(info, "mnty");
                        Integer mnty1 = StringUtil.getIntegerValue(mnty);
                        redetail.mnty = mnty1;

                        // 获取子菜列表
                        JSONArray mlstsArray = info.getJSONArray("mlsts");
                        if (!EmptyUtils.isEmpty(mlstsArray)) {
                            for (int p = 0; p < mlstsArray.length(); p++) {
                                JSONObject mlsts = mlstsArray.getJSONObject(p);
                                ReDetail subRedetail = new ReDetail();
                                String menuId1 = getJSONParamValue(mlsts, "menuId");
                                subRedetail.menuId = menuId1;
                                String mnty2 = getJSONParamValue(mlsts, "mnty");
                                Integer mnty1Inner = StringUtil.getIntegerValue(mnty2);
                                subRedetail.mnty = mnty1Inner;
                                String describe = getJSONParamValue(mlsts, "describe");
                                subRedetail.memo = describe;

                                String otherMemo1 = getJSONParamValue(mlsts, "otherMemo");
                                subRedetail.otherMemo = otherMemo1;

                                String unit = getJSONParamValue(mlsts, "unit");
                                subRedetail.unit = unit;

                                String discount = getJSONParamValue(mlsts, "discount");
                                BigDecimal discountBigDecimal = StringUtil.getDecimalValue(discount);
                                subRedetail.discount = discountBigDecimal;

                                subRedetail.price = BigDecimal.ZERO;

                                subRedetail.preType = info.getInt("isFree") > 1 ? 1 : 0;

                                String cookMode1 = "";
                                JSONArray cookModeArray = mlsts.getJSONArray("cookMode");
                                if (EmptyUtils.isEmpty(cookModeArray)) {
                                    subRedetail.cookMode = cookMode1;
                                } else {
                                    for (int q = 0; q < cookModeArray.length(); q++) {
                                        JSONObject tempCookMode = cookModeArray.getJSONObject(q);
                                        if (!EmptyUtils.isEmpty(tempCookMode)) {
                                            String noteId = getJSONParamValue(tempCookMode, "noteId");
                                            String annotateTypeId = getJSONParamValue(tempCookMode, "annotateTypeId");
                                            String num = getJSONParamValue(tempCookMode, "num");
                                            // 根据做法ID 和 标签分类ID 获取做法的信息
                                            DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext,
                                                    StringUtil.getValue(noteId),
                                                    StringUtil.getValue(annotateTypeId));
                                            if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                                cookMode1 += StringUtil.getValue(dlAnnotate.name);
                                            }
                                            if (q < cookModeArray.length() - 1) {
                                                cookMode1 += ",";
                                            }
                                        }
                                    }
                                    subRedetail.cookMode = cookMode1;
                                }
                                String quantity1 = getJSONParamValue(mlsts, "num");
                                BigDecimal quantityBigDecimal = StringUtil.getDecimalValue(quantity1, 3);
                                subRedetail.quantity = quantityBigDecimal;

                                subRedetail.parentMenuId = menuId;
                                subRedetail.parentDetailId = StringUtil.getValue(redetail.id);
                                if (StringUtil.getValue(subRedetail.parentDetailId).trim().isEmpty()) {
                                    subRedetail.parentDetailId = StringUtil.getValue(i);
                                }
                                //折扣处理方式
                                subRedetail.discountType = 0;
                                //明细折扣类型
                                subRedetail.detailDSType = 0;
                                subRedetail.vipPrice = 0;
                                subRedetail.isLock = false;
                                // 套餐标签
                                String packageId = getJSONParamValue(info, "package");
                                redetailList.add(subRedetail);
                            }
                        }

                        String describe = getJSONParamValue(info, "describe");
                        redetail.memo = describe;

                        String otherMemo = getJSONParamValue(info, "otherMemo");
                        redetail.otherMemo = otherMemo;

                        String unit = getJSONParamValue(info, "unit");
                        redetail.unit = unit;

                        String discount = getJSONParamValue(info, "discount");
                        BigDecimal discountBigDecimal = StringUtil.getDecimalValue(discount);
                        redetail.discount = discountBigDecimal;

                        String priceStr = getJSONParamValue(info, "price");
                        BigDecimal priceBigDecimal = StringUtil.getDecimalValue(priceStr);
                        redetail.price = priceBigDecimal;

                        redetail.preType = info.getInt("isFree") > 1 ? 1 : 0;

                        String cookMode = "";
                        JSONArray cookModeArray = getJSONArrayValue(info, "cookMode");
                        if (EmptyUtils.isEmpty(cookModeArray)) {
                            redetail.cookMode = cookMode;
                        } else {
                            StringBuilder cookModeBuilder = new StringBuilder();
                            for (int k = 0; k < cookModeArray.length(); k++) {
                                JSONObject tempCookMode = cookModeArray.getJSONObject(k);
                                if (!EmptyUtils.isEmpty(tempCookMode)) {
                                    String noteId = getJSONParamValue(tempCookMode, "noteId");
                                    String annotateTypeId = getJSONParamValue(tempCookMode, "annotateTypeId");
                                    String num = getJSONParamValue(tempCookMode, "num");
                                    // 根据做法ID 和 标签分类ID 获取做法的信息
                                    DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext,
                                            StringUtil.getValue(noteId),
                                            StringUtil.getValue(annotateTypeId));

                                    if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                        cookModeBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                    }
                                    if (k < cookModeArray.length() - 1) {
                                        cookModeBuilder.append(",");
                                    }
                                }
                            }
                            cookMode = cookModeBuilder.toString();
                            redetail.cookMode = cookMode;
                        }
                        String quantity = getJSONParamValue(info, "num");
                        BigDecimal quantityBigDecimal = StringUtil.getDecimalValue(quantity, 3);
                        redetail.quantity = quantityBigDecimal;

                        // 套餐标签
                        String packageId = getJSONParamValue(info, "package");
                        if (!EmptyUtils.isEmpty(redetail.mnty) && redetail.mnty == 2) {
                            redetail.parentDetailId = StringUtil.getValue(i);
                        }
                        //折扣处理方式
                        redetail.discountType = 0;
                        //明细折扣类型
                        redetail.detailDSType = 0;
                        redetail.vipPrice = 0;
                        redetail.isLock = false;
                        redetailList.add(redetail);
                    }
                }
                String tableLabel = getJSONParamValue(jsonObj, "odba_obgd");
                odba_obgd = tableLabel;
                String tableMaker = getJSONParamValue(jsonObj, "uuid");
                uuid = tableMaker;
                String tableId1 = getJSONParamValue(jsonObj, "ssid");
                ssid = tableId1;
                // 台位ID
                String tabId = getJSONParamValue(jsonObj, "tableId");
                tableId = tabId;
                // 台位人数
                String peopleNum1 = getJSONParamValue(jsonObj, "peopleNum");
                peopleNum = peopleNum1;
                // 原始订单的ID
                String orderId1 = getJSONParamValue(jsonObj, "orderId");
                orderId = orderId1;
                // 原始的预订单号
                String pldetId = getJSONParamValue(jsonObj, "preOrderId");
                // 手机名称
                String deviceFlag = getJSONParamValue(jsonObj, "palmName");
                palmName = deviceFlag;
                // 是否是自助点菜
                String isSelfOrWm = getJSONParamValue(jsonObj, "isSelf");
            } else {
                Logger.e("Invalid request params");
                msg = "Invalid request params";
                flag = false;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            msg = e.getMessage();
            flag = false;
        }

        // 返回结果
        JSONObject returnJSON = new JSONObject();
        try {
            returnJSON.put("timestamp", TimeUtils.getCurTimeMills());
            returnJSON.put("error", msg);
            returnJSON.put("path", "");

            if (!flag) {
                returnJSON.put("data", new JSONObject());
                msg = "请求参数获取异常";
                flag = false;
            } else {
                // 判断如果用户信息异常则提示
                boolean isLegalUser = !EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid));
                if (!isLegalUser) {
                    flag = false;
                    msg = "用户信息异常";
                }
                if (flag) {
                    if (lanEDIp == null) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    JSONObject lanMsgJSONs = lanEDIp.lanFeeMenu(mContext, sid, tableId, userId, userCode, peopleNum, palmName, odba_obgd, uuid, redetailList);
                    if (!EmptyUtils.isEmpty(lanMsgJSONs) &&
                            (!EmptyUtils.isEmpty(lanMsgJSONs.getString("message")) &&
                                    !lanMsgJSONs.getString("message").trim().isEmpty())) {
                        flag = false;
                        msg = lanMsgJSONs.getString("message");
                    } else {
                        returnJSON.put("data", lanMsgJSONs);
                    }
                }
            }
            returnJSON.put("status", flag ? 0 : 1);
            returnJSON.put("message", flag ? "success" : msg);
            sendResponse(response, returnJSON);
            if (flag) {
                BroadCastTool.sendBroadCast(mContext,
                        "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
            }
        } catch (Exception e) {
            // 错误日志
            ExceptionUtil.pST(e);
            String errorMessage = e.getMessage();
            // 未知异常…的错误返回
            try {
                returnJSON.put("status", 1);
                returnJSON.put("message", "数据获取异常");
                returnJSON.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, returnJSON);
        }
    }
}
