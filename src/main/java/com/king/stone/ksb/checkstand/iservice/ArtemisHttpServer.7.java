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

public class ArtemisHttpServer implements HttpServerRequestCallback {
    private SettlePImpl settleP;
    private LANEDIPImpl lanEDIp;
    private static Context mContext;

    private void handlePaymentRequest(Object params, final AsyncHttpServerResponse response) {
        boolean isValidParam = true;
        String shopId = "";
        String version = "";
        String findBill = "";
        String proof = "";
        String orderId = "";
        String userId = "";
        String userCode = "";
        String memo = "";
        String discount = "";
        String directDSAmount = "";
        String amount = "";
        String dsAmount = "";
        String tableId = "";
        String flag = "";
        String isQuick = "";
        String isSelf = "";
        ArrayList<RePay> payOffslts = new ArrayList<>();
        String errorMsg = "";
        String sid = SPUtil.getSPData("SID");
        if (params instanceof Multimap) {
            Multimap mapParams = (Multimap) params;
            shopId = mapParams.getString("shopId");
            version = mapParams.getString("version");
            findBill = mapParams.getString("findBill");
            proof = mapParams.getString("proof");
            orderId = mapParams.getString("orderId");
            userId = mapParams.getString("userId");
            userCode = mapParams.getString("userCode");
            memo = mapParams.getString("memo");
            discount = mapParams.getString("discount");
            directDSAmount = mapParams.getString("directDSAmount");
            amount = mapParams.getString("amount");
            dsAmount = mapParams.getString("dsAmount");
            tableId = mapParams.getString("tableId");
            flag = mapParams.getString("flag");
            isQuick = mapParams.getString("isQuick");
            isSelf = mapParams.getString("isSelf");
            List<String> payArrays = (List<String>) mapParams.get("payOffs");
            if (!EmptyUtils.isEmpty(payArrays)) {
                Object[] objPays = payArrays.toArray();
                if (!EmptyUtils.isEmpty(objPays)) {
                    for (Object objPay : objPays) {
                        if (!EmptyUtils.isEmpty(objPay)) {
                            if (objPay instanceof Multimap) {
                                Multimap pObj = (Multimap) objPay;
                                RePay rePay = new RePay();
                                rePay.payCode = pObj.getString("code");
                                String tempPType = pObj.getString("payType");
                                rePay.ptype = StringUtil.getIntegerValue(tempPType);
                                rePay.payName = pObj.getString("payName");
                                rePay.dbOpration = pObj.getString("dbOpration");
                                rePay.change = StringUtil.getDecimalValue(pObj.getString("change"));
                                rePay.amount = StringUtil.getDecimalValue(pObj.getString("money"));
                                rePay.memberNum = pObj.getString("memberCode");
                                rePay.Payflag = pObj.getString("Payflag");
                                rePay.refernumber = pObj.getString("refernumber");
                                rePay.tracenumber = pObj.getString("tracenumber");
                                rePay.canCalAmount = StringUtil.getIntegerValue(pObj.getString("canCalAmount"));

                                rePay.quanType = pObj.getString("quanType");
                                rePay.quanYsam = pObj.getString("quanYsam");
                                rePay.quanSsam = pObj.getString("quanSsam");
                                rePay.quanMax = pObj.getString("quanMax");
                                rePay.quanCanMix = pObj.getString("quanCanMix");
                                payOffslts.add(rePay);
                            }
                        }
                    }
                }
            }
        } else if (params instanceof JSONObject) {
            try {
                JSONObject jsonObject = (JSONObject) params;
                shopId = getJSONParamValue(jsonObject, "shopId");
                version = getJSONParamValue(jsonObject, "version");
                findBill = getJSONParamValue(jsonObject, "findBill");
                proof = getJSONParamValue(jsonObject, "proof");
                orderId = getJSONParamValue(jsonObject, "orderId");
                userId = getJSONParamValue(jsonObject, "userId");
                userCode = getJSONParamValue(jsonObject, "userCode");
                memo = getJSONParamValue(jsonObject, "memo");
                discount = getJSONParamValue(jsonObject, "discount");
                directDSAmount = getJSONParamValue(jsonObject, "directDSAmount");
                amount = getJSONParamValue(jsonObject, "amount");
                dsAmount = getJSONParamValue(jsonObject, "dsAmount");
                tableId = getJSONParamValue(jsonObject, "tableId");
                flag = getJSONParamValue(jsonObject, "flag");
                isQuick = getJSONParamValue(jsonObject, "isQuick");
                isSelf = getJSONParamValue(jsonObject, "isSelf");

                JSONArray jsonArray = jsonObject.getJSONArray("payOffs");
                if (!EmptyUtils.isEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject pObj = jsonArray.getJSONObject(i);
                        RePay rePay = new RePay();
                        rePay.payCode = getJSONParamValue(pObj, "code");
                        String tempPType = getJSONParamValue(pObj, "payType");
                        rePay.ptype = StringUtil.getIntegerValue(tempPType);
                        rePay.payName = getJSONParamValue(pObj, "payName");
                        rePay.dbOpration = getJSONParamValue(pObj, "dbOpration");
                        rePay.change = StringUtil.getDecimalValue(getJSONParamValue(pObj, "change"));
                        rePay.amount = StringUtil.getDecimalValue(getJSONParamValue(pObj, "money"));
                        rePay.memberNum = getJSONParamValue(pObj, "memberCode");
                        rePay.Payflag = getJSONParamValue(pObj, "Payflag");
                        rePay.refernumber = getJSONParamValue(pObj, "refernumber");
                        rePay.tracenumber = getJSONParamValue(pObj, "tracenumber");
                        rePay.canCalAmount = StringUtil.getIntegerValue(getJSONParamValue(pObj, "canCalAmount"));
                        rePay.quanType = getJSONParamValue(pObj, "quanType");
                        rePay.quanYsam = getJSONParamValue(pObj, "quanYsam");
                        rePay.quanSsam = getJSONParamValue(pObj, "quanSsam");
                        rePay.quanMax = getJSONParamValue(pObj, "quanMax");
                        rePay.quanCanMix = getJSONParamValue(pObj, "quanCanMix");
                        payOffslts.add(rePay);
                    }
                }
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorMsg = e.getMessage();
                isValidParam = false;
            }
        } else {
            isValidParam = false;
            Logger.e("Invalid request params");
            errorMsg = "Invalid request params";
        }
        JSONObject json = new JSONObject();
        EmptyUtils.isEmpty(proof);
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("path", "");
            if (isValidParam) {

                if (!HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, sid, userId, userCode, UserRoleConstant.ORDER_MANAGE)) {
                    setJsonSendResponse(response, json, new JSONObject(), "当前用户无收银权限", 1, errorMsg);
                    return;
                }

                if (!EmptyUtils.isEmpty(findBill) && !StringUtil.getValue(findBill).trim().isEmpty() && StringUtil.getValue(findBill).trim().equalsIgnoreCase("1")) {
                    //对支付订单进行查询
                    if (lanEDIp == null)
                        lanEDIp = new LANEDIPImpl();
                    final ArrayList<RePay> finalPayOffslts = payOffslts;
                    final String finalOrderId = orderId;
                    lanEDIp.codePayQuery(mContext, orderId, new SimpleApiCallback<BaseModel<PayingQueryData>>() {
                        private boolean isOrderPaySucceed = false;
                        private boolean isUserCodePaying = false;
                        private int errorCode = -111;
                        private String errorMsg = "";

                        @Override
                        public void onSuccess(BaseModel<PayingQueryData> StringBaseModel) {
                            if (!EmptyUtils.isEmpty(StringBaseModel) && !EmptyUtils.isEmpty(StringBaseModel.data)) {
                                PayingQueryData payingQueryData = StringBaseModel.data;
                                if (payingQueryData.status == 2) {
                                    isOrderPaySucceed = true;
                                } else if (payingQueryData.status == 6) {
                                    //用户正在支付中的
                                    isUserCodePaying = true;
                                    errorMsg = "用户正在支付中";
                                } else
                                    errorMsg = StringUtil.getValue(StringBaseModel.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            errorCode = code;
                            errorMsg = msg;
                            if (StringUtil.getValue(msg).trim().isEmpty())
                                errorMsg = "订单支付查询异常";
                            isOrderPaySucceed = false;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            try {
                                if (isOrderPaySucceed) {
                                    if (!EmptyUtils.isEmpty(finalPayOffslts)) {
                                        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, finalOrderId);
                                        ArrayList<ReDetail> reDetail = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, finalOrderId);
                                        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reDetail)) {
                                            for (int i = 0; i < reDetail.size(); i++) {
                                                ReDetail entity = reDetail.get(i);
                                                //将订单编辑状态改为不可编辑
                                                entity.isModify = false;
                                                entity.status = OrderStatus.ORDER_STEELE.getValue();
                                                ReOrderDBCUDUtil.updateReDetailData(mContext, entity);
                                            }
                                            //订单结账
                                            reOrder.isModify = false;
                                            reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                                            reOrder.isPayoff = true; //支付状态
                                            reOrder.updateTime = TimeUtils.getCurTimeString();
                                            reOrder.checkTime = TimeUtils.getCurTimeString();

                                            //往表 re_pay 插入数据
                                            for (RePay item : finalPayOffslts) {
                                                SettleDBCUDUtil.insertNewRePay(mContext, item);
                                            }
                                            if (settleP == null)
                                                settleP = new SettlePImpl();
                                            String payWay = settleP.getPayWay(finalPayOffslts);
                                            if (payWay == null)
                                                setJsonSendResponse(response, json, new JSONObject(), "订单支付方式处理异常", 1, "");
                                            else {
                                                //结账 返回用户支付方式
                                                handleOrderSettleData(response, sid, json, reOrder, reDetail, payWay);
                                            }

                                        } else
                                            setJsonSendResponse(response, json, new JSONObject(), "订单数据获取异常", 1, "");
                                    } else
                                        setJsonSendResponse(response, json, new JSONObject(), "支付方式获取异常", 1, "");
                                } else {
                                    if (isUserCodePaying) {
                                        JSONObject resultJson = new JSONObject();

                                        resultJson.put("orderId", finalOrderId);
                                        resultJson.put("result", "用户正在支付中!");
                                        json.put("data", resultJson);
                                        json.put("status", 0);
                                        json.put("message", "success");
                                    } else {
                                        json.put("status", 1);
                                        json.put("message", errorMsg);
                                    }
                                    json.put("error", "");
                                    sendResponse(response, json);
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                try {
                                    json.put("status", 1);
                                    json.put("message", "在线支付异常");
                                    json.put("error", e.getMessage());
                                } catch (Exception e1) {
                                    ExceptionUtil.pST(e1);
                                }
                                sendResponse(response, json);
                            }
                        }
                    });
                }
                //直接结账
                else if (!EmptyUtils.isEmpty(payOffslts)) {
                    ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderId);
                    ArrayList<ReDetail> reDetail = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, orderId);
                    if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reDetail)) {
                        for (int i = 0; i < reDetail.size(); i++) {
                            ReDetail entity = reDetail.get(i);
                            //将订单编辑状态改为不可编辑
                            entity.isModify = false;
                            entity.status = OrderStatus.ORDER_STEELE.getValue();
                            ReOrderDBCUDUtil.updateReDetailData(mContext, entity);
                        }
                        //订单结账
                        reOrder.isModify = false;
                        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                        reOrder.isPayoff = true; //支付状态
                        reOrder.updateTime = TimeUtils.getCurTimeString();
                        reOrder.checkTime = TimeUtils.getCurTimeString();

                        //往表 re_pay 插入数据
                        for (RePay item : payOffslts) {
                            SettleDBCUDUtil.insertNewRePay(mContext, item);
                        }
                        if (settleP == null)
                            settleP = new SettlePImpl();
                        String payWay = settleP.getPayWay(payOffslts);
                        if (payWay == null)
                            setJsonSendResponse(response, json, new JSONObject(), "订单支付方式处理异常", 1, errorMsg);
                        else {
                            //筛选扫码类支付方式（支付宝、微信、在线扫码）
                            ArrayList<RePay> temp_payoffs = new ArrayList<>();
                            for (RePay rePay : payOffslts) {
                                if(EmptyUtils.isEmpty(rePay)||EmptyUtils.isEmpty(rePay.dbOpration))
                                    continue;
                                String dbOpration = StringUtil.getValue(rePay.dbOpration).trim();
                                if(dbOpration.contains(PayWayType.ALI_PAY.getPayWayType())
                                        ||dbOpration.contains(PayWayType.WX_PAY.getPayWayType())
                                        ||dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())){
                                    temp_payoffs.add(rePay);
                                }
                            }
                            if(!EmptyUtils.isEmpty(temp_payoffs)){
                                RePay select_pay = temp_payoffs.get(0);
                                if (lanEDIp == null)
                                    lanEDIp = new LANEDIPImpl();

                                lanEDIp.codePay(mContext, select_pay, reOrder, new SimpleApiCallback<BaseModel<PayData>>() {
                                    private boolean isCodePaySucceed = false;
                                    private boolean isUserCodePaying = false;

                                    private int errorCode = -111;
                                    private String errorMsg = "";

                                    @Override
                                    public void onSuccess(BaseModel<PayData> s) {
                                        isCodePaySucceed = true;
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        errorCode = code;
                                        if (code == -50) {
                                            isUserCodePaying = true;
                                        } else if (StringUtil.getValue(msg).trim().isEmpty())
                                            errorMsg = "在线支付异常";
                                        else errorMsg = msg;
                                        isCodePaySucceed = false;
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        try {
                                            if (isCodePaySucceed) {
                                                handleOrderSettleData(response, sid, json, reOrder, reDetail, payWay);
                                            } else {
                                                if (isUserCodePaying) {
                                                    JSONObject resultJson = new JSONObject();
                                                    String tempOrderId = StringUtil.getValue(reOrder.orderId).trim();
                                                    resultJson.put("orderId", tempOrderId.trim().isEmpty() ?
                                                            StringUtil.getValue(reOrder.shopOrderId).trim() : tempOrderId);
                                                    resultJson.put("result", "用户正在支付中!");
                                                    json.put("data", resultJson);
                                                    json.put("status", 0);
                                                    json.put("message", "success");
                                                } else {
                                                    json.put("status", 1);
                                                    json.put("message", errorMsg);
                                                }
                                                json.put("error", "");
                                                sendResponse(response, json);
                                            }
                                        } catch (Exception e) {
                                            ExceptionUtil.pST(e);
                                            try {
                                                json.put("status", 1);
                                                json.put("message", "在线支付异常");
                                                json.put("error", e.getMessage());
                                            } catch (Exception e1) {
                                                ExceptionUtil.pST(e1);
                                            }
                                            sendResponse(response, json);
                                        }
                                    }
                                });
                            }else{
                                //结账 返回用户支付方式
                                handleOrderSettleData(response, sid, json, reOrder, reDetail, payWay);
                            }
                        }
                    } else if (StringUtil.isStringNotZero(isQuick))
                        setJsonSendResponse(response, json, new JSONObject(), "快速收银暂不支持", 1, errorMsg);
                    else setJsonSendResponse(response, json, new JSONObject(), "订单数据获取异常", 1, errorMsg);
                } else {
                    setJsonSendResponse(response, json, new JSONObject(), "支付方式获取异常", 1, errorMsg);
                }
            } else {//操作失败
                json.put("status", 1);
                json.put("message", "");
                json.put("error", errorMsg);

                sendResponse(response, json);
            }

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "订单结账异常");
                json.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }
}
