package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.PayingQueryData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.ksb.checkstand.persenter.LANEDIPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {
    private static Context mContext;
    private LANEDIPImpl lanEDIp;
    private SettlePImpl settleP;

    private void handlePaymentRequest(Object results, final AsyncHttpServerResponse response) {
        JSONObject tempOJ;
        ArrayList<RePay> reList = new ArrayList<>();

        String sid = SPUtil.getSPData("SID");
        String desc = "";
        int code = 0;//0:请求失败或者参数格式不正确;1:获取参数成功

        String shopId = "", findBill = "", userId = "", userCode = "", proof = "", orderId = "", isQuick = "";

        if (results instanceof Multimap) {
            Multimap map = (Multimap) results;

            shopId = map.getString("shopId");
            map.getString("version");
            findBill = map.getString("findBill");
            proof = map.getString("proof");
            orderId = map.getString("orderId");
            userId = map.getString("userId");
            userCode = map.getString("userCode");
            map.getString("memo");
            map.getString("discount");
            map.getString("directDSAmount");
            map.getString("amount");
            map.getString("dsAmount");
            map.getString("tableId");
            map.getString("flag");
            isQuick = map.getString("isQuick");
            map.getString("isSelf");

            List strList = (List) map.get("payOffs");
            if (!EmptyUtils.isEmpty(strList)) {
                Object o[] = strList.toArray(); // 转换为数组
                if (!EmptyUtils.isEmpty(o)) {
                    for (Object o1 : o) {
                        if (!EmptyUtils.isEmpty(o1)) {
                            if (o1 instanceof Multimap) {
                                RePay rePay = new RePay();

                                Multimap pay = (Multimap) o1;


                                rePay.payCode = pay.getString("code");
                                rePay.ptype = StringUtil.getIntegerValue(pay.getString("payType"));
                                rePay.payName = pay.getString("payName");
                                rePay.dbOpration = pay.getString("dbOpration");
                                rePay.change = StringUtil.getDecimalValue(pay.getString("change"));
                                rePay.amount = StringUtil.getDecimalValue(pay.getString("money"));
                                rePay.memberNum = pay.getString("memberCode");
                                rePay.Payflag = pay.getString("Payflag");
                                rePay.refernumber = pay.getString("refernumber");
                                rePay.tracenumber = pay.getString("tracenumber");

                                rePay.canCalAmount = StringUtil.getIntegerValue(pay.getString("canCalAmount"));
                                rePay.quanType = pay.getString("quanType");
                                rePay.quanYsam = pay.getString("quanYsam");
                                rePay.quanSsam = pay.getString("quanSsam");
                                rePay.quanMax = pay.getString("quanMax");
                                rePay.quanCanMix = pay.getString("quanCanMix");
                                reList.add(rePay);
                            }
                        }
                    }
                }
            }
            code = 1;
        } else if (results instanceof JSONObject) {
            try {
                tempOJ = (JSONObject) results;

                shopId = getJSONParamValue(tempOJ, "shopId");
                getJSONParamValue(tempOJ, "version");
                findBill = getJSONParamValue(tempOJ, "findBill");//1:查询支付结果;0||为空:支付
                proof = getJSONParamValue(tempOJ, "proof");
                orderId = getJSONParamValue(tempOJ, "orderId");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                getJSONParamValue(tempOJ, "memo");
                getJSONParamValue(tempOJ, "discount");
                getJSONParamValue(tempOJ, "directDSAmount");
                getJSONParamValue(tempOJ, "amount");
                getJSONParamValue(tempOJ, "dsAmount");
                getJSONParamValue(tempOJ, "tableId");
                getJSONParamValue(tempOJ, "flag");
                isQuick = getJSONParamValue(tempOJ, "isQuick");
                getJSONParamValue(tempOJ, "isSelf");

                JSONArray payOffs = tempOJ.getJSONArray("payOffs");
                if (!EmptyUtils.isEmpty(payOffs)) {
                    for (int j = 0; j < payOffs.length(); j++) {
                        JSONObject jsonObject = payOffs.getJSONObject(j);
                        RePay rePay = new RePay();

                        rePay.payCode = getJSONParamValue(jsonObject, "code");
                        rePay.ptype = StringUtil.getIntegerValue(getJSONParamValue(jsonObject, "payType"));
                        rePay.payName = getJSONParamValue(jsonObject, "payName");
                        rePay.dbOpration = getJSONParamValue(jsonObject, "dbOpration");
                        rePay.change = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "change"));
                        rePay.amount = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "money"));
                        rePay.memberNum = getJSONParamValue(jsonObject, "memberCode");
                        rePay.Payflag = getJSONParamValue(jsonObject, "Payflag");
                        rePay.refernumber = getJSONParamValue(jsonObject, "refernumber");
                        rePay.tracenumber = getJSONParamValue(jsonObject, "tracenumber");

                        rePay.canCalAmount = StringUtil.getIntegerValue(getJSONParamValue(jsonObject, "canCalAmount"));
                        rePay.quanType = getJSONParamValue(jsonObject, "quanType");
                        rePay.quanYsam = getJSONParamValue(jsonObject, "quanYsam");
                        rePay.quanSsam = getJSONParamValue(jsonObject, "quanSsam");
                        rePay.quanMax = getJSONParamValue(jsonObject, "quanMax");
                        rePay.quanCanMix = getJSONParamValue(jsonObject, "quanCanMix");
                        reList.add(rePay);
                    }
                }
                code = 1;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                desc = e.getMessage();
            }
        } else {

            Logger.e("Invalid request params");
            desc = "Invalid request params";
        }

        JSONObject obj = new JSONObject();

        EmptyUtils.isEmpty(proof);

        try {
            obj.put("timestamp", TimeUtils.getCurTimeMills());
            obj.put("path", "");

            if (code == 1) {
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, sid, userId, userCode, UserRoleConstant.ORDER_MANAGE)) {


                    if (!EmptyUtils.isEmpty(findBill) && !StringUtil.getValue(findBill).trim().isEmpty() && StringUtil.getValue(findBill).trim().equalsIgnoreCase("1")) {
                        // 查询订单支付结果
                        if (lanEDIp == null) {
                            lanEDIp = new LANEDIPImpl();
                        }
                        final ArrayList<RePay> finalReList = reList;
                        final String finalShopId = shopId;
                        final String finalOrderId = orderId;
                        lanEDIp.codePayQuery(mContext, orderId, new SimpleApiCallback<BaseModel<PayingQueryData>>() {
                            private boolean isOrderPaySucceed = false;
                            private boolean isUserCodePaying = false;

                            private int errorCode = -111;
                            private String errorMsg = "";

                            @Override
                            public void onSuccess(BaseModel<PayingQueryData> payDataBaseModel) {
                                if (!EmptyUtils.isEmpty(payDataBaseModel) && !EmptyUtils.isEmpty(payDataBaseModel.data)) {
                                    PayingQueryData queryData = payDataBaseModel.data;
                                    if (queryData.status == 2) {
                                        isOrderPaySucceed = true;
                                    } else if (queryData.status == 6) {
                                        isUserCodePaying = true;
                                        errorMsg = "用户正在支付中";
                                    } else {
                                        errorMsg = StringUtil.getValue(payDataBaseModel.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                this.errorCode = errorCode;
                                this.errorMsg = msg;
                                if (StringUtil.getValue(msg).trim().isEmpty()) {
                                    errorMsg = "订单支付查询异常";
                                }
                                isOrderPaySucceed = false;
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                try {
                                    if (isOrderPaySucceed) {
                                        if (!EmptyUtils.isEmpty(finalReList)) {
                                            ReOrder reOrder;
                                            ArrayList<ReDetail> reDetails;
                                            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(finalShopId), finalOrderId);
                                            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, finalOrderId);

                                            if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reDetails)) {
                                                for (int k = 0; k < reDetails.size(); k++) {
                                                    ReDetail redetail = reDetails.get(k);
                                                    redetail.isModify = false;
                                                    redetail.status = OrderStatus.ORDER_STEELE.getValue();
                                                    ReOrderDBCUDUtil.updateReDetailData(mContext, redetail);
                                                }

                                                reOrder.isModify = false;
                                                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                                                reOrder.isPayoff = true;
                                                reOrder.updateTime = TimeUtils.getCurTimeString();
                                                reOrder.checkTime = TimeUtils.getCurTimeString();

                                                //新增结算支付
                                                for (RePay rePay : finalReList) {
                                                    SettleDBCUDUtil.insertNewRePay(mContext, rePay);
                                                }

                                                if (settleP == null) {
                                                    settleP = new SettlePImpl();
                                                }
                                                String payWay = settleP.getPayWay(finalReList);
                                                if (payWay == null) {
                                                    setJsonSendResponse(response, obj, new JSONObject(), "订单支付方式处理异常", 1, "");
                                                } else {
                                                    handleOrderSettleData(response, sid, obj, reOrder, reDetails, payWay);
                                                }

                                            } else {
                                                setJsonSendResponse(response, obj, new JSONObject(), "订单数据获取异常", 1, "");
                                            }
                                        } else {
                                            setJsonSendResponse(response, obj, new JSONObject(), "支付方式获取异常", 1, "");
                                        }

                                    } else {
                                        if (isUserCodePaying) {
                                            JSONObject data = new JSONObject();
                                            data.put("orderId", finalOrderId);
                                            data.put("result", "用户正在支付中!");
                                            obj.put("data", data);
                                            obj.put("status", 0);
                                            obj.put("message", "success");
                                        } else {
                                            obj.put("status", 1);
                                            obj.put("message", errorMsg);
                                        }
                                        obj.put("error", "");
                                        sendResponse(response, obj);
                                    }
                                } catch (Exception e2) {
                                    ExceptionUtil.pST(e2);
                                    try {
                                        obj.put("status", 1);
                                        obj.put("message", "在线支付异常");
                                        obj.put("error", e2.getMessage());
                                    } catch (Exception e3) {
                                        ExceptionUtil.pST(e3);
                                    }
                                    sendResponse(response, obj);
                                }
                            }
                        });

                    } else {
                        ReOrder reOrder;
                        ArrayList<ReDetail> reDetails;
                        if (!EmptyUtils.isEmpty(reList)) {
                            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId), orderId);
                            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, orderId);

                            if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reDetails)) {

                                for (int k = 0; k < reDetails.size(); k++) {
                                    ReDetail redetail = reDetails.get(k);
                                    redetail.isModify = false;
                                    redetail.status = OrderStatus.ORDER_STEELE.getValue();
                                    ReOrderDBCUDUtil.updateReDetailData(mContext, redetail);
                                }

                                reOrder.isModify = false;
                                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                                reOrder.isPayoff = true;
                                reOrder.updateTime = TimeUtils.getCurTimeString();
                                reOrder.checkTime = TimeUtils.getCurTimeString();

                                //新增结算支付
                                for (RePay rePay : reList) {
                                    SettleDBCUDUtil.insertNewRePay(mContext, rePay);
                                }

                                if (settleP == null) {
                                    settleP = new SettlePImpl();
                                }
                                String payWay = settleP.getPayWay(reList);
                                if (payWay == null) {
                                    setJsonSendResponse(response, obj, new JSONObject(), "订单支付方式处理异常", 1, desc);
                                } else {
                                    final ArrayList<RePay> theRePays = new ArrayList();
                                    for (RePay pay : reList) {
                                        if (!EmptyUtils.isEmpty(pay) && !EmptyUtils.isEmpty(pay.dbOpration)) {
                                            String type = StringUtil.getValue(pay.dbOpration).trim();
                                            if (type.contains(PayWayType.ALI_PAY.getPayWayType())
                                                    || type.contains(PayWayType.WX_PAY.getPayWayType())
                                                    || type.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())) {
                                                theRePays.add(pay);
                                            }
                                        }
                                    }

                                    if (!EmptyUtils.isEmpty(theRePays)) {
                                        // 在线支付

                                        RePay cpay = theRePays.get(0);
                                        if (lanEDIp == null) {
                                            lanEDIp = new LANEDIPImpl();
                                        }
                                        SimpleApiCallback<BaseModel<PayData>> callback = new SimpleApiCallback<BaseModel<PayData>>() {
                                            private boolean isCodePaySucceed = false;
                                            private boolean isUserCodePaying = false;

                                            private int errorCode = -111;
                                            private String errorMsg = "";

                                            @Override
                                            public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                                                isCodePaySucceed = true;
                                            }

                                            @Override
                                            public void onFailure(int errorCode, String msg) {
                                                this.errorCode = errorCode;
                                                // -50: 用户正在支付中
                                                if (errorCode == -50) {
                                                    isUserCodePaying = true;
                                                } else {
                                                    if (StringUtil.getValue(msg).trim().isEmpty()) {
                                                        errorMsg = "在线支付异常";
                                                    } else {
                                                        errorMsg = msg;
                                                    }
                                                }
                                                isCodePaySucceed = false;
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                try {
                                                    if (isCodePaySucceed) {
                                                        handleOrderSettleData(response, sid, obj, reOrder, reDetails, payWay);
                                                    } else {
                                                        if (isUserCodePaying) {
                                                            JSONObject data = new JSONObject();
                                                            String oid = StringUtil.getValue(reOrder.orderId).trim();
                                                            data.put("orderId", oid.trim().isEmpty() ? StringUtil.getValue(reOrder.shopOrderId).trim() : oid);
                                                            data.put("result", "用户正在支付中!");
                                                            obj.put("data", data);
                                                            obj.put("status", 0);
                                                            obj.put("message", "success");
                                                        } else {
                                                            obj.put("status", 1);
                                                            obj.put("message", errorMsg);
                                                        }
                                                        obj.put("error", "");
                                                        sendResponse(response, obj);
                                                    }
                                                } catch (Exception e2) {
                                                    ExceptionUtil.pST(e2);
                                                    try {
                                                        obj.put("status", 1);
                                                        obj.put("message", "在线支付异常");
                                                        obj.put("error", e2.getMessage());
                                                    } catch (Exception e3) {
                                                        ExceptionUtil.pST(e3);
                                                    }
                                                    sendResponse(response, obj);
                                                }
                                            }
                                        };
                                        lanEDIp.codePay(mContext, cpay, reOrder, callback);

                                    } else {
                                        handleOrderSettleData(response, sid, obj, reOrder, reDetails, payWay);
                                    }

                                }

                            } else if (StringUtil.isStringNotZero(isQuick)) {
                                setJsonSendResponse(response, obj, new JSONObject(), "快速收银暂不支持", 1, desc);

                            } else {
                                setJsonSendResponse(response, obj, new JSONObject(), "订单数据获取异常", 1, desc);
                            }

                        } else {
                            setJsonSendResponse(response, obj, new JSONObject(), "支付方式获取异常", 1, desc);
                        }
                    }

                } else {
                    setJsonSendResponse(response, obj, new JSONObject(), "当前用户无收银权限", 1, desc);
                }

            } else {
                obj.put("status", 1);
                obj.put("message", "");
                obj.put("error", desc);
                sendResponse(response, obj);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            desc = e.getMessage();
            try {
                obj.put("status", 1);
                obj.put("message", "订单结账异常");
                obj.put("error", desc);
            } catch (Exception e2) {
                ExceptionUtil.pST(e2);
            }
            sendResponse(response, obj);// 请求失败
        }

    }
}
