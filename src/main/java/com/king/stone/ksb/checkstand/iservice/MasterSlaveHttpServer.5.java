package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.history.presenter.HistoryDBCUDUtil;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.history.presenter.HistoryPImpl;
import com.king.stone.ksb.R;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.entity.ACodeConfig;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Handles resettle requests for paid orders. It keeps the merchant number and secret key from the
 * last pay-config lookup in fields so the later refund callback can use them.
 */
public class MasterSlaveHttpServer implements HttpServerRequestCallback {
    private static Context mContext;
    private SettlePImpl settleP;
    private HistoryPImpl historyP;
    private boolean isSKParamValid;
    private String mchntCd;
    private String secretKey;


    /**
     * 线上支付订单重结：有扫码支付记录时走线上退款，否则直接修改订单数据
     */
    private void handOnlinePayWithoutWXDish(AsyncHttpServerResponse response, String shopId, String shopOrderId, String userName, String oldMemo, String path, JSONObject json, ReOrder reOrder) throws Exception {
        ArrayList<RePay> rePays = SettleDBQueryUtil.getRePaysByShopOrderId(mContext, StringUtil.getValue(reOrder.locationId), shopOrderId);
        // No payment rows at all is treated as a broken order. The exception goes to the caller,
        // and no response is sent here.
        if (EmptyUtils.isEmpty(rePays)) {
            throw new Exception("订单支付方式异常");
        }else {
            RePay authCodeRePay = getAuthCodeRePay(rePays);
            if (EmptyUtils.isEmpty(authCodeRePay)) {
                orderRecordUpdate(shopId, shopOrderId, userName, oldMemo, reOrder);
                json.put("message", "退款订单数据修改成功");
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("orderId", StringUtil.getValue(reOrder.orderId));
                jsonObject3.put("qrcode", StringUtil.getValue(reOrder.qrCode));
                jsonObject3.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                // taskId is always sent as an empty string.
                jsonObject3.put("taskId", StringUtil.getValue(""));
                json.put("data", jsonObject3);
                // Tells listeners the order data changed, so their views can reload it.
                BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                sendResponse(response, json);
            } else {
                // The refund is attempted only if at least one of the two hosts answers a ping.
                // Otherwise a status-1 response is sent and nothing is changed.
                if (!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {//网络连接检查
                    json.put("status", 1);
                    json.put("message", "网络异常请稍候尝试");
                    json.put("timestamp", TimeUtils.getCurTimeMills());
                    json.put("error", "网络异常请稍候尝试");
                    json.put("path", path);
                    sendResponse(response, json);
                } else {
                    getSKData(reOrder, shopId, userName, oldMemo, response, json);
                }
            }
        }
    }

    /**
     * 获取支付配置（商户号、密钥），成功后发起线上退款
     */
    private void getSKData(ReOrder reOrder, String shopId, String userName, String oldMemo, AsyncHttpServerResponse response, JSONObject json) {
        // Created on first use and then reused for later requests. onlineFeeRefund also needs it
        // for getPaySign.
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        settleP.getSecretKey(mContext, shopId, new ApiCallback<BaseModel<ACodeConfig>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<ACodeConfig> aCodeConfigBaseModel) {
                // An empty config body is answered with the pay-config error, and the refund is
                // not started here.
                ACodeConfig body = aCodeConfigBaseModel.data;
                if (!EmptyUtils.isEmpty(body)) {
                    mchntCd = body.shopNumber;
                    secretKey = body.secretKey;
                    isSKParamValid = true;
                } else {
                    try {
                        json.put("status", 1);
                        json.put("message", mContext.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_error));
                        json.put("timestamp", TimeUtils.getCurTimeMills());
                        json.put("error", mContext.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_error));
                        json.put("path", "");
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    } finally {
                        // finally sends the response even if building the JSON fails, so the
                        // request always gets an answer.
                        sendResponse(response, json);
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null or blank failure message is replaced by the pay-config error text.
                if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                    msg = mContext.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_error);
                }
                isSKParamValid = false;
                try {
                    json.put("status", 1);
                    json.put("message", msg);
                    json.put("timestamp", TimeUtils.getCurTimeMills());
                    json.put("error", msg);
                    json.put("path", "");
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                } finally {
                    sendResponse(response, json);
                }
            }

            @Override
            public void onFinish() {
                // The refund starts only here, after the config callback has finished. onSuccess
                // sets the flag only when the config body is present, and onFailure clears it and
                // has already sent the error response.
                if (isSKParamValid) {
                    onlineFeeRefund(reOrder, userName, oldMemo, response, json);
                }
            }
        });
    }

    /**
     * 线上退款
     */
    private void onlineFeeRefund(ReOrder reOrder, String userName, String oldMemo, AsyncHttpServerResponse response, JSONObject json) {
        // Created on first use and then reused for later requests.
        if (historyP == null) {
            historyP = new HistoryPImpl();
        }
        // The shop id comes from stored preferences, not from the shopId passed with the request.
        String shopId = SPUtil.getSPData("ShopId");
        String shopPayUrl = ShopDBQueryUtil.getShopPayUrl(mContext, shopId);
        // Exactly one slash joins the base and the path. "base" and "base/" both become
        // "base/api/pay/query".
        String payUrl = shopPayUrl + (shopPayUrl.trim().endsWith("/") ? "" : "/") + "api/pay/query";

        try {
            Map<String, String> paramsMap = getRefundParamsMap(reOrder.shopOrderId, mchntCd, secretKey);
            historyP.orderSettleResetRefund(mContext, payUrl, paramsMap, new SimpleApiCallback<BaseModel<JsonObject>>() {

                @Override
                public void onSuccess(BaseModel<JsonObject> rightsModeModelBaseModel) {
                    try {
                        // The online refund has already succeeded at this point. If the local
                        // update throws, the catch reports the reset-refund error text even though
                        // the money was returned.
                        orderRecordUpdate(shopId, StringUtil.getValue(reOrder.shopOrderId), userName, oldMemo, reOrder);
                        json.put("message", "线上退款订单修改成功");
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("orderId", StringUtil.getValue(reOrder.orderId));
                        jsonObject3.put("qrcode", StringUtil.getValue(reOrder.qrCode));
                        jsonObject3.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                        jsonObject3.put("taskId", StringUtil.getValue(""));
                        json.put("data", jsonObject3);
                        BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                        sendResponse(response, json);

                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        try {
                            json.put("status", 1);
                            json.put("message", mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_refund));
                            json.put("timestamp", TimeUtils.getCurTimeMills());
                            json.put("error", mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_refund));
                            json.put("path", "");
                        } catch (Exception e1) {
                            ExceptionUtil.pST(e1);
                        } finally {
                            sendResponse(response, json);
                        }
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    try {
                        json.put("status", 1);
                        json.put("message", mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_refund));
                        json.put("timestamp", TimeUtils.getCurTimeMills());
                        json.put("error", mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_refund));
                        json.put("path", "");
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    } finally {
                        sendResponse(response, json);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

        } catch (Exception e) {
            try {
                json.put("status", 1);
                json.put("message", e.getMessage());
                json.put("timestamp", TimeUtils.getCurTimeMills());
                json.put("error", e.getMessage());
                json.put("path", "");
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            } finally {
                sendResponse(response, json);
            }
        }
    }

    /**
     * 获取退款参数
     */
    private Map<String, String> getRefundParamsMap(String shopOrderId, String mchntCd, String secretKey) throws Exception {
        // Insertion order is kept, so the signer receives mchnt_cd, act and trade_no in that
        // order. "sign" is added after the signature is computed, so it never covers itself.
        Map<String, String> paramsMap = new LinkedHashMap<>();
        // Both values must be non-blank. The exception is caught in onlineFeeRefund, and its
        // message becomes the error response.
        if (EmptyUtils.isEmpty(StringUtil.getValue(mchntCd).trim()) || EmptyUtils.isEmpty(StringUtil.getValue(secretKey).trim())) {
            throw new Exception(mContext.getResources().getString(R.string.ksb_settle_score_order_repayment_get_pay_config_error));
        }

        paramsMap.put("mchnt_cd", mchntCd); //商户号
        paramsMap.put("act", "refund"); //接口动作: refund
        paramsMap.put("trade_no", shopOrderId);//订单号
        String sign = settleP.getPaySign(secretKey, paramsMap);
        if (!EmptyUtils.isEmpty(sign.trim())) {
            paramsMap.put("sign", sign);//签名
        } else {
            throw new Exception(mContext.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_sign_error));
        }
        return paramsMap;
    }

    /**
     * 获取当前订单的扫码支付（支付宝/微信）记录
     */
    private RePay getAuthCodeRePay(ArrayList<RePay> rePays) {
        RePay authCodeRePay = null;
        for (RePay e : rePays) {
            // A scan-code payment has ptype 6 and a dbOpration containing the Alipay or WeChat pay
            // type. If several match, the last one wins. The result is null when none match, and
            // the caller then edits the order locally without a refund.
            if (e.ptype == 6 && (StringUtil.getValue(e.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType())
                    || StringUtil.getValue(e.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())
            )) {
                authCodeRePay = e;
            }
        }
        return authCodeRePay;
    }

    /**
     * currentOrderDetail is only null-checked. The order itself is looked up by shop id and shop
     * order number.
     */
    private ReOrder getCurReOrder(String shopId, String shopOrderId, STOrders currentOrderDetail) throws Exception {
        if (currentOrderDetail == null) {
            throw new Exception("订单任务参数异常");
        }
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId), shopOrderId);
        if (reOrder == null) {
            throw new Exception("订单异常");
        }
        return reOrder;
    }

    /**
     * 订单数据操作
     */
    private void orderRecordUpdate(String shopId, String shopOrderId, String userName, String oldMemo, ReOrder reOrder) throws Exception {
        // A null order returns without touching any data.
        if (EmptyUtils.isEmpty(reOrder)) {
            return;
        }

        //重结支付信息修改
        boolean rePayByShopOrderId = HistoryDBCUDUtil.deleteRePayByShopOrderId(mContext, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(shopOrderId));
        if (!rePayByShopOrderId) {
            throw new Exception(mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_payoff_delete_error));
        }

        //订单数据处理
        reOrder.dsAmount = BigDecimal.ZERO;
        reOrder.memberDisAm = BigDecimal.ZERO;
        reOrder.categoryDisAm = BigDecimal.ZERO;
        reOrder.enoughDisAm = BigDecimal.ZERO;
        reOrder.singleDisAm = BigDecimal.ZERO;
        reOrder.halfDisAm = BigDecimal.ZERO;
        reOrder.specialDisAm = BigDecimal.ZERO;
        reOrder.manualDirectAm = BigDecimal.ZERO;
        reOrder.directAmount = BigDecimal.ZERO;
        reOrder.factAmount = BigDecimal.ZERO;
        // The order goes back to ordering and unpaid, and all its discount and paid amounts are
        // zeroed so it can be settled again.
        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
        reOrder.isPayoff = false;
        reOrder.memo = oldMemo;
        boolean reOrderData = ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, StringUtil.getValue(reOrder.locationId));
        if (!reOrderData) {
            throw new Exception(mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_update_order_error));
        }
        //订单明细数据处理
        ArrayList<ReDetail> historyOrderReDetails = HistoryDBQueryUtil.getHistoryOrderReDetails(mContext, reOrder);
        ArrayList<ReDetail> resetFailReDeatailsP = new ArrayList<>();
        if (!EmptyUtils.isEmpty(historyOrderReDetails)) {
            for (ReDetail detail : historyOrderReDetails) {
                // Only details in the settled status are reset. Null details, or details with
                // another status, are left as they are.
                if (EmptyUtils.isEmpty(detail) || EmptyUtils.isEmpty(detail.status) || detail.status != DetailStatus.DETAIL_STEELE.getValue()) {
                    continue;
                }
                detail.status = DetailStatus.DETAIL_ORDERING.getValue();
                detail.discount = BigDecimal.ONE;
                detail.dsAmount = BigDecimal.ZERO;
                detail.singleDsAm = BigDecimal.ZERO;
                detail.orderDsAm = BigDecimal.ZERO;
                detail.priceDsAm = BigDecimal.ZERO;
                boolean updateReDetailData = ReOrderDBCUDUtil.updateReDetailData(mContext, detail);
                if (!updateReDetailData) {
                    // Failures are collected instead of thrown, so every detail is still tried
                    // before the error is raised.
                    resetFailReDeatailsP.add(detail);
                }
            }
        }
        if (!EmptyUtils.isEmpty(resetFailReDeatailsP)) {
            String updateErrorDetailNames = getUpdateErrorDetailNames(resetFailReDeatailsP);
            if (!EmptyUtils.isEmpty(updateErrorDetailNames.trim())) {
                // The message lists the menu names of the failed details joined by commas, for
                // example "Rice,Soup".
                throw new Exception(mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_update_order_detail_error) + updateErrorDetailNames);
            }
        }

        //餐台处理
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
        if (!EmptyUtils.isEmpty(dlTable)) {//存在指定餐台
            setSettleOrderResetTable(shopOrderId, reOrder, dlTable);
        } else {//不存在指定餐台
            // If the order's table no longer exists, a free table is taken instead. If there is
            // none, the order keeps no table, but the log entry is still written.
            DlTable freeDlTable = AreaDBQueryUtil.getFreeDlTable(mContext, StringUtil.getValue(reOrder.locationId), "A", "0");//获取空闲餐台
            if (!EmptyUtils.isEmpty(freeDlTable)) {
                setSettleOrderResetTable(shopOrderId, reOrder, freeDlTable);
            }
        }

        //重结操作记录
        LibraryDBOperateUtil.insertNewReLog(mContext, StringUtil.getValue(reOrder.locationId), reOrder, userName, OperateType.ORDER_RESETTLE.getValue(),
                "订单重结账", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount),
                StringUtil.getValue(reOrder.memo));

    }

    private String getUpdateErrorDetailNames(ArrayList<ReDetail> resetFailReDeatailsP) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < resetFailReDeatailsP.size(); i++) {
            ReDetail detail = resetFailReDeatailsP.get(i);
            if (!EmptyUtils.isEmpty(detail)) {
                builder.append(detail.menuName);
                if (i != resetFailReDeatailsP.size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Puts the table back into use for this order. It copies the order's start time, waiter,
     * amount and people count, and clears the end time, merge link and remarks.
     */
    private void setSettleOrderResetTable(String shopOrderId, ReOrder reOrder, DlTable dlTable) {
        dlTable.orderId = shopOrderId;//订单号
        dlTable.StrDateTime = reOrder.createTime;//开始时间
        dlTable.EndDateTime = "";//结束时间
        dlTable.status = "C";//记录状态
        dlTable.Saleman = reOrder.palmId;//服务员
        dlTable.IsUse = "1";//占用
        dlTable.DTableID = "";//多餐台合并关联
        dlTable.OldCode = "";
        dlTable.TmpAmount = StringUtil.getDecimalStrValue(reOrder.amount);//已点金额
        dlTable.popNum = StringUtil.getValue(reOrder.peopleNum);//人数
        dlTable.DRemark = "";
        AreaDBCUDUtil.updateDlTableData(mContext, dlTable);

        if (!EmptyUtils.isEmpty(dlTable.DTableID)) {//处理合单餐桌
            DlTable dlTable1 = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(reOrder.locationId), dlTable.DTableID);
            if (dlTable1 != null) {
                dlTable1.orderId = shopOrderId;//订单号
                dlTable1.StrDateTime = reOrder.createTime;//开始时间
                dlTable1.EndDateTime = "";//结束时间
                dlTable1.status = "C";//记录状态
                dlTable1.Saleman = reOrder.palmId;//服务员
                dlTable1.IsUse = "1";//占用
                dlTable1.DTableID = "";//多餐台合并关联
                dlTable1.OldCode = "";
                dlTable1.TmpAmount = StringUtil.getDecimalStrValue(reOrder.amount);//已点金额
                dlTable1.popNum = StringUtil.getValue(reOrder.peopleNum);//人数
                dlTable1.DRemark = "";
                AreaDBCUDUtil.updateDlTableData(mContext, dlTable1);
            }

        }
    }

}
