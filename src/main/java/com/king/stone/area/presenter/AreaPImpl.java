/*
 * Sends order task, table task and hall lookup requests through the AreaApi singleton, keeping
 * each returned handle in the inherited call field. The push and finish methods build an org.json
 * body, passing the shop order id through LibraryPImpl.getUploadShopOrderId. They serialize entity
 * objects with GsonUtil and parse them back into nested JSON objects, then wrap the text in an
 * OkHttp RequestBody of type application/json. Any exception thrown on the way is reported through
 * callback.onFailure with one of the codes declared here. The two lookups instead hand a Gson
 * JsonObject straight to AreaApi and catch nothing.
 */
package com.king.stone.area.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.order.STOrders;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.google.gson.JsonObject;
import com.king.stone.area.AreaApi;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.HallTables;
import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AreaPImpl extends BasePresenter {

    /**
     * Codes given to ApiCallback.onFailure when building or sending a request throws. Every push
     * method uses ORDER_TASK_PUSH_ERROR, and finishOnlineOrderTask uses ORDER_TASK_FINISH_ERROR.
     */
    public static final int ORDER_TASK_PULL_ERROR = 4097;
    public static final int ORDER_TASK_PUSH_ERROR = 4098;
    public static final int ORDER_TASK_FINISH_ERROR = 4099;

    //完成在线订单上传任务
    public void finishOnlineOrderTask(Context context,//
                                      int taskId, String shopOrderId,//
                                      ApiCallback<BaseModel> callback) {
        // The try covers both building the body and the AreaApi call, so exceptions from either
        // end in the catch.
        try {
            JSONObject json = new JSONObject();
            json.put("taskId", taskId);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            // Assigning call replaces any handle held from an earlier request, so only the latest
            // request stays reachable through the presenter.
            call = AreaApi.getInstance().finishOnlineOrderTask(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            // The failure is reported on the calling thread before this method returns, not later
            // through the network callback.
            callback.onFailure(ORDER_TASK_FINISH_ERROR,
                    "推送订单完成任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


    /**
     * 推送订单操作任务
     *
     * @param taskType  操作任务的类型
     * @param orders    订单数据
     * @param newOrders 新增的订单数据
     */
    public void pushOnlineOrderTask(Context context, int shopId, int taskId,//
                                    int taskType, String shopOrderId,//
                                    STOrders orders, STOrders newOrders,//
                                    ApiCallback<BaseModel<STOResult>> callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", shopId);
            json.put("taskId", taskId);
            json.put("taskType", taskType);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));
            // orders and newOrders are nested as JSON objects, not strings. If GsonUtil's text is
            // not a JSON object, the JSONObject constructor throws and the catch reports
            // ORDER_TASK_PUSH_ERROR.
            json.put("orders", new JSONObject(GsonUtil.toJson(orders)));
            json.put("newOrders", new JSONObject(GsonUtil.toJson(newOrders)));

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            call = AreaApi.getInstance().pushOnlineOrderTask(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR,
                    "推送订单操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 推送订单操作任务，附带源餐台和目标餐台信息
     */
    public void pushOnlineOrderTask(Context context, int shopId, int taskId,//
                                    int taskType, String shopOrderId,//
                                    STOrders orders, STOrders newOrders,
                                    STOTable sourceDeskInfo, STOTable targetDeskInfo, boolean isMergePeopleNum,
                                    ApiCallback<BaseModel<STOResult>> callback) {
        // Same body as the overload above plus both desk infos and isMergePeopleNum, sent to the
        // same endpoint.
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", shopId);
            json.put("taskId", taskId);
            json.put("taskType", taskType);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));

            json.put("orders", new JSONObject(GsonUtil.toJson(orders)));

            json.put("newOrders", new JSONObject(GsonUtil.toJson(newOrders)));

            // The desk infos follow the same rule as orders: each must serialize to a JSON object,
            // or the whole request fails through the catch.
            json.put("sourceDeskInfo", new JSONObject(GsonUtil.toJson(sourceDeskInfo)));
            json.put("targetDeskInfo", new JSONObject(GsonUtil.toJson(targetDeskInfo)));
            json.put("isMergePeopleNum", isMergePeopleNum);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            call = AreaApi.getInstance().pushOnlineOrderTask(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR,
                    "推送订单操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 推送订单操作任务，只带源餐台和目标餐台信息
     */
    public void pushOnlineOrderTask(Context context, int shopId, int taskId,//
                                    int taskType, String shopOrderId,//
                                    STOTable sourceDeskInfo, STOTable targetDeskInfo, boolean isMergePeopleNum,
                                    ApiCallback<BaseModel<STOResult>> callback) {
        // Carries the desk infos and merge flag but no orders or newOrders fields, and still uses
        // the order task endpoint.
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", shopId);
            json.put("taskId", taskId);
            json.put("taskType", taskType);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));
            json.put("sourceDeskInfo", new JSONObject(GsonUtil.toJson(sourceDeskInfo)));
            json.put("targetDeskInfo", new JSONObject(GsonUtil.toJson(targetDeskInfo)));
            json.put("isMergePeopleNum", isMergePeopleNum);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            call = AreaApi.getInstance().pushOnlineOrderTask(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR,
                    "推送订单操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 推送餐桌操作任务
     *
     * @param tableTaskData 任务数据
     */
    public void pushOnlineTableTask(Context context, JSONObject tableTaskData,
                                    ApiCallback<BaseModel<STOResult>> callback) {
        try {
            // The caller's JSON is sent as is, with no fields added; a null tableTaskData throws
            // NullPointerException, which the catch reports as ORDER_TASK_PUSH_ERROR.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    tableTaskData.toString());
            call = AreaApi.getInstance().pushOnlineTableTask(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("推送餐桌操作任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR,
                    "推送餐桌操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Builds the same fields as the desk-info-only pushOnlineOrderTask overload but sends them to
     * the table task endpoint.
     */
    public void pushOnlineTableTask(Context context, int shopId, int taskId,
                                    int taskType, String shopOrderId,
                                    STOTable sourceDeskInfo, STOTable targetDeskInfo,
                                    boolean isMergePeopleNum, ApiCallback<BaseModel<STOResult>> callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", shopId);
            json.put("taskId", taskId);
            json.put("taskType", taskType);
            json.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));
            json.put("sourceDeskInfo", new JSONObject(GsonUtil.toJson(sourceDeskInfo)));
            json.put("targetDeskInfo", new JSONObject(GsonUtil.toJson(targetDeskInfo)));
            json.put("isMergePeopleNum", isMergePeopleNum);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            call = AreaApi.getInstance().pushOnlineTableTask(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("推送餐桌操作任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR,
                    "推送餐桌操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    //获取指定分厅的餐位
    public void getHallTablesData(Context context, String userId, String userCode,
                                  String hallId, ApiCallback<BaseModel<HallTables[]>> callback) {
        // There is no try here, so an exception from AreaApi reaches the caller instead of
        // callback.onFailure.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userCode", userCode);
        jsonObject.addProperty("hallId", hallId);
        call = AreaApi.getInstance().getHallTablesData(context, jsonObject, callback);
    }

    //获取分厅列表
    public void getSelectHallTablesData(Context context, String userId, String userCode,
                                        String hallId, ApiCallback<BaseModel<DlHall[]>> callback) {
        // Sends the same three fields as getHallTablesData but calls a different AreaApi method,
        // whose result type is a DlHall array.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userCode", userCode);
        jsonObject.addProperty("hallId", hallId);
        call = AreaApi.getInstance().getSelectHallTablesData(context, jsonObject, callback);
    }

}
