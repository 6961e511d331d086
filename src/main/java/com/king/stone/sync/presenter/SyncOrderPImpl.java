/*
 * Sends online-order task requests through the SyncOrderApi singleton: pulling tasks for a shop,
 * marking a task finished, and reporting task outcomes through four pushOnlineOrderTask overloads.
 * Each method builds a JSON body, or takes a ready-made one, wraps it as an application/json
 * RequestBody and keeps the returned value in the inherited call field. Any exception while
 * building or sending is caught, logged and passed to apiCallback.onFailure with one of the three
 * ORDER_TASK_* codes, so failures reach callers through the callback.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.king.stone.sync.SyncOrderApi;
import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SyncOrderPImpl extends BasePresenter {

    /**
     * Failure codes passed to onFailure: PULL from pullOnlineOrderTask, PUSH from every
     * pushOnlineOrderTask overload, FINISH from finishOnlineOrderTask.
     */
    public static final int ORDER_TASK_PULL_ERROR = 4098;
    public static final int ORDER_TASK_PUSH_ERROR = 4099;
    public static final int ORDER_TASK_FINISH_ERROR = 4100;


    public SyncOrderPImpl() {
    }

    /**
     * 拉取任务
     *
     * @param context
     * @param shopId
     * @param apiCallback
     */
    public void pullOnlineOrderTask(Context context, int shopId, ApiCallback<BaseModel<TOOrder[]>> apiCallback) {
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", shopId);
            json.put("isMlst", 1);
            json.put("vert", "1.0.5.0");
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SyncOrderApi.getInstance().pullOnlineOrderTask(context, body, apiCallback);
        } catch (Exception e) {
            Logger.e("订单任务拉取异常");
            apiCallback.onFailure(ORDER_TASK_PULL_ERROR, "订单任务拉取异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 推送任务完成
     *
     * @param context
     * @param taskId
     * @param apiCallback
     */
    public void finishOnlineOrderTask(Context context, int taskId, String shopOrderId, ApiCallback<BaseModel<STOResult>> apiCallback) {
        // shopOrderId is not sent as given but first passed through
        // LibraryPImpl.getUploadShopOrderId; a failure there or in the request is reported with
        // ORDER_TASK_FINISH_ERROR.
        try {
            JSONObject json = new JSONObject();
            json.put("taskId", taskId);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SyncOrderApi.getInstance().finishOnlineOrderTask(context, body, apiCallback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            apiCallback.onFailure(ORDER_TASK_FINISH_ERROR, "推送订单完成任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 推送任务操作结果
     *
     * @param context
     * @param json
     * @param apiCallback
     */
    public void pushOnlineOrderTask(Context context, JSONObject json, ApiCallback<BaseModel<STOResult>> apiCallback) {
        // The caller's JSON is sent exactly as built, with no fields added, to the same endpoint
        // the overloads below use after assembling the body themselves.
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SyncOrderApi.getInstance().pushOnlineOrderTask(context, body, apiCallback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            apiCallback.onFailure(ORDER_TASK_PUSH_ERROR, "推送订单操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 推送订单任务操作结果
     *
     * @param context
     * @param shopId
     * @param taskId
     * @param taskType
     * @param orders
     * @param newOrders
     * @param apiCallback
     */
    public void pushOnlineOrderTask(Context context, int shopId, int taskId, int taskType, String shopOrderId, STOrders orders, STOrders newOrders, ApiCallback<BaseModel<STOResult>> apiCallback) {
        // The order snapshots are serialized with GsonUtil and reparsed into JSONObject so they
        // nest as objects rather than as quoted strings. If the serialized text is not a JSON
        // object, the constructor throws JSONException, and the push is reported with
        // ORDER_TASK_PUSH_ERROR instead of being sent.
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", shopId);
            json.put("taskId", taskId);
            json.put("taskType", taskType);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));
            json.put("orders", new JSONObject(GsonUtil.toJson(orders)));
            json.put("newOrders", new JSONObject(GsonUtil.toJson(newOrders)));
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SyncOrderApi.getInstance().pushOnlineOrderTask(context, body, apiCallback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            apiCallback.onFailure(ORDER_TASK_PUSH_ERROR, "推送订单操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 推送订单及台位任务操作结果
     *
     * @param context
     * @param shopId
     * @param taskId
     * @param taskType
     * @param orders
     * @param newOrders
     * @param sourceDeskInfo
     * @param targetDeskInfo
     * @param isMergePeopleNum
     * @param apiCallback
     */
    public void pushOnlineOrderTask(Context context, int shopId, int taskId, int taskType, String shopOrderId, STOrders orders, STOrders newOrders, STOTable sourceDeskInfo, STOTable targetDeskInfo, boolean isMergePeopleNum, ApiCallback<BaseModel<STOResult>> apiCallback) {
        // Combines both order snapshots with source and target table info. Its key set is the
        // union of the order-only and table-only overloads, and isMergePeopleNum goes as a JSON
        // boolean.
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", shopId);
            json.put("taskId", taskId);
            json.put("taskType", taskType);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));
            json.put("orders", new JSONObject(GsonUtil.toJson(orders)));
            json.put("newOrders", new JSONObject(GsonUtil.toJson(newOrders)));
            json.put("sourceDeskInfo", new JSONObject(GsonUtil.toJson(sourceDeskInfo)));
            json.put("targetDeskInfo", new JSONObject(GsonUtil.toJson(targetDeskInfo)));
            json.put("isMergePeopleNum", isMergePeopleNum);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SyncOrderApi.getInstance().pushOnlineOrderTask(context, body, apiCallback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            apiCallback.onFailure(ORDER_TASK_PUSH_ERROR, "推送订单操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 推送台位任务操作结果
     *
     * @param context
     * @param shopId
     * @param taskId
     * @param taskType
     * @param shopOrderId
     * @param sourceDeskInfo
     * @param targetDeskInfo
     * @param isMergePeopleNum
     * @param apiCallback
     */
    public void pushOnlineOrderTask(Context context, int shopId, int taskId, int taskType, String shopOrderId, STOTable sourceDeskInfo, STOTable targetDeskInfo, boolean isMergePeopleNum, ApiCallback<BaseModel<STOResult>> apiCallback) {
        // Table-only variant: no orders or newOrders keys are sent, only the task fields, the
        // converted shopOrderId and the two table objects with the merge flag.
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", shopId);
            json.put("taskId", taskId);
            json.put("taskType", taskType);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));
            json.put("sourceDeskInfo", new JSONObject(GsonUtil.toJson(sourceDeskInfo)));
            json.put("targetDeskInfo", new JSONObject(GsonUtil.toJson(targetDeskInfo)));
            json.put("isMergePeopleNum", isMergePeopleNum);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SyncOrderApi.getInstance().pushOnlineOrderTask(context, body, apiCallback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            apiCallback.onFailure(ORDER_TASK_PUSH_ERROR, "推送订单操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }
}
