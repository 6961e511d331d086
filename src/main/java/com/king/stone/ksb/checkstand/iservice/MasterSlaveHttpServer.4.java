package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.order.TaskType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.ksb.checkstand.persenter.OrderLANPImpl;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 主从机 http server
 */
public class MasterSlaveHttpServer implements HttpServerRequestCallback {

	private static Context mContext;
    private OrderLANPImpl orderLANP;

    private void handlePushOrderRequest(Object paramsObj, final AsyncHttpServerResponse response) {
        //调用共性模块进行推单
        JSONObject orderTaskDataTmp = null;
        String shopId = "";
        String taskId = "";
        JSONObject orderTaskData;
        String taskType = "";
        String taskMemo = "";
        String oldMemo = "";
        String shopOrderId = "";
        String userCode = "";
        String userId = "";
        String userName = "";
        String refundMemo = "";
        STOrders orders = null;
        String uuid = "";


        ReOrder jsonReOrder = null;
        List<ReDetail> jsonReDetails = new ArrayList<>();
        List<ReDetailDel> jsonReDetailDels = new ArrayList<>();
        List<RePay> jsonRePays = new ArrayList<>();

        String chargeBackType = "";
        int successFlag = 0;
        String errorMessage = "";
        boolean flag = paramsObj instanceof JSONObject;
        if (flag) {
            try {
                Logger.d(paramsObj.toString());
                final JSONObject bodyJson = (JSONObject) paramsObj;
                orderTaskDataTmp = bodyJson;
                shopId = getJSONParamValue(orderTaskDataTmp, "shopId");
                taskId = getJSONParamValue(orderTaskDataTmp, "taskId");
                taskType = getJSONParamValue(orderTaskDataTmp, "taskType");
                taskMemo = getJSONParamValue(orderTaskDataTmp, "taskMemo");
                oldMemo = getJSONParamValue(orderTaskDataTmp, "oldMemo");
                shopOrderId = getJSONParamValue(orderTaskDataTmp, "shopOrderId");
                userId = getJSONParamValue(orderTaskDataTmp, "userId");
                if (StringUtil.getValue(userId).trim().isEmpty()) {
                    userCode = getJSONParamValue(orderTaskDataTmp, "userCode");
                }
                userName = getJSONParamValue(orderTaskDataTmp, "userName");
                refundMemo = getJSONParamValue(orderTaskDataTmp, "refundMemo");
                getJSONObjectValue(orderTaskDataTmp, "orders");
                if (orderTaskDataTmp.has("orders")) {
                    orders = GsonUtil.toObject(orderTaskDataTmp.getJSONObject("orders").toString(), STOrders.class);
                }
                if (orderTaskDataTmp.has("reOrder")) {
                    jsonReOrder = GsonUtil.toObject(orderTaskDataTmp.getJSONObject("reOrder").toString(), ReOrder.class);
                }
                if (orderTaskDataTmp.has("reDetails")) {
                    jsonReDetails.addAll(Arrays.asList(
                            GsonUtil.toObject(orderTaskDataTmp.get("reDetails").toString(), ReDetail[].class)));

                }
                if (orderTaskDataTmp.has("reDetailDels")) {
                    jsonReDetailDels.addAll(Arrays.asList(
                            GsonUtil.toObject(orderTaskDataTmp.get("reDetailDels").toString(), ReDetailDel[].class)));
                }
                if (orderTaskDataTmp.has("rePays")) {
                    jsonRePays.addAll(Arrays.asList(
                            GsonUtil.toObject(orderTaskDataTmp.get("rePays").toString(), RePay[].class)));
                }
                uuid = getJSONParamValue(orderTaskDataTmp, "uuid");
                chargeBackType = getJSONParamValue(orderTaskDataTmp, "chargeBackType");

                orderTaskData = orderTaskDataTmp;
                successFlag = 1;

            } catch (JSONException e) {
                orderTaskData = null;
                ExceptionUtil.pST(e);
                errorMessage = e.getMessage();
            }
        } else {
            orderTaskData = null;
            errorMessage = "Invalid request params";
        }

        final JSONObject json = new JSONObject();
        try {
            int status = successFlag != 0 ? 0 : 1;
            json.put("status", status);
            json.put("message", successFlag != 0 ? "success" : "failure");
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", errorMessage);
            json.put("path", "");
            if (successFlag != 0) {
                if (orderLANP == null) {
                    orderLANP = new OrderLANPImpl();
                }

                if (taskType.equals(TaskType.RE_SETTLE.getStrValue())
                        && !StringUtil.getValue(chargeBackType).trim().isEmpty()
                        && !StringUtil.getValue(chargeBackType).trim().equals("1")) {
                    try {
                        String chargeBackFlag = StringUtil.getValue(chargeBackType).trim();
                        if (StringUtil.getValue(chargeBackType).trim().equals("0")) {
                            ReOrder reOrder = getCurReOrder(shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId), orders);
                            if (!EmptyUtils.isEmpty(jsonReOrder)) {
                                reOrder.memo = StringUtil.getValue(jsonReOrder.memo);
                            }
                            orderRecordUpdate(shopId, LibraryPImpl.getNativeShopOrderId(orders.shopOrderId, shopId),
                                    userName, oldMemo, reOrder);
                            json.put("message", "现金退款订单修改成功");
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("orderId", StringUtil.getValue(reOrder.orderId));
                            dataJson.put("qrcode", StringUtil.getValue(reOrder.qrCode));
                            dataJson.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                            dataJson.put("taskId", StringUtil.getValue(taskId));
                            json.put("data", dataJson);
                            sendResponse(response, json);
                            BroadCastTool.sendBroadCast(mContext,
                                    "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                            return;
                        } else if (chargeBackFlag.equals("2")) {
                            ReOrder reOrder = getCurReOrder(shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId), orders);
                            if (!EmptyUtils.isEmpty(jsonReOrder)) {
                                reOrder.memo = StringUtil.getValue(jsonReOrder.memo);
                            }
                            if (EmptyUtils.isEmpty(reOrder)) return;
                            handOnlinePayWithoutWXDish(response, shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId), userName, oldMemo, "",
                                    json, reOrder);
                            return;
                        }

                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        // 发送异常消息
                        try {
                            json.put("status", 1);
                            json.put("message", StringUtil.getValue(shopOrderId) + "订单任务" + StringUtil.getValue(taskId) + "处理异常" +
                                    StringUtil.getValue(e.getMessage()));
                            json.put("error", e.getMessage());
                        } catch (JSONException e1) {
                            ExceptionUtil.pST(e1);
                        }
                        sendResponse(response, json);
                    }
                }
                if (taskType.equals(TaskType.CANCEL_ORDER.getStrValue())) {
                    ReOrder curReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId),
                            LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId));
                    // 仅处理本地存在且未同步的订单
                    if (!(EmptyUtils.isEmpty(curReOrder) || (EmptyUtils.isEmpty(curReOrder.isSync) || curReOrder.isSync))) {
                        try {
                            curReOrder.reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId));
                            curReOrder.reDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(mContext, shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId));
                            curReOrder.rePays = SettleDBQueryUtil.getReOrderRePays(mContext, curReOrder);
                            updateCancelOrderData(orders, curReOrder, curReOrder.reDetails, curReOrder.reDetailDels, curReOrder.rePays, taskType, uuid, shopId,
                                    userName, taskMemo, refundMemo);
                            BroadCastTool.sendBroadCast(mContext,
                                    "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                            json.put("message", "取消订单成功");
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("orderId", StringUtil.getValue(curReOrder.orderId));
                            dataJson.put("qrcode", StringUtil.getValue(curReOrder.qrCode));
                            dataJson.put("shopOrderId", StringUtil.getValue(curReOrder.shopOrderId));
                            dataJson.put("taskId", StringUtil.getValue(taskId));
                            json.put("data", dataJson);
                            sendResponse(response, json);
                            return;
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            // 发送异常消息
                            try {
                                json.put("status", 1);
                                json.put("message", StringUtil.getValue(shopOrderId) + "订单任务" + StringUtil.getValue(taskId) + "处理异常" +
                                        StringUtil.getValue(e.getMessage()));
                                json.put("error", e.getMessage());
                            } catch (JSONException e1) {
                                ExceptionUtil.pST(e1);
                            }
                            sendResponse(response, json);
                        }
                    }
                }

                final JSONObject finalOrderTaskData = orderTaskData;
                final String finalShopOrderId = shopOrderId;
                final String finalTaskId = taskId;
                orderLANP.pushOnlineOrderTask(mContext, finalOrderTaskData, new ApiCallback<BaseModel<STOResult>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(BaseModel<STOResult> stoRetData) {
                        try {
                            updateTaskOrderInfo(finalOrderTaskData, stoRetData);
                            sendResponse(response, new JSONObject(GsonUtil.toJson(stoRetData)));
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            // 发送异常消息
                            try {
                                json.put("status", 1);
                                json.put("message", StringUtil.getValue(finalShopOrderId) + "订单任务" + StringUtil.getValue(finalTaskId) + "处理异常" +
                                        StringUtil.getValue(e.getMessage()));
                                json.put("error", e.getMessage());
                            } catch (JSONException e1) {
                                ExceptionUtil.pST(e1);
                            }
                            sendResponse(response, json);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        try {
                            json.put("status", 1);
                            json.put("code", code);
                            json.put("message", message);
                            json.put("error", StringUtil.getValue(finalShopOrderId) + "订单任务" + StringUtil.getValue(finalTaskId) + "处理异常");
                        } catch (JSONException e) {
                            ExceptionUtil.pST(e);
                        }
                        sendResponse(response, json);
                    }
                });
            } else {
                json.put("status", 1);
                json.put("message", "参数获取异常");
                json.put("error", errorMessage);
                sendResponse(response, json);
            }
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            try {
                // 发送异常消息
                json.put("status", 1);
                json.put("message", LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId) + "订单任务" + StringUtil.getValue(taskId) + "处理异常");
                json.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

}
