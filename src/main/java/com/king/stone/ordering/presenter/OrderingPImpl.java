/*
 * Builds JSON payloads for front-of-house order operations (placing, appending, cancelling, online
 * order tasks, history, handover, table queries) and sends each one through the OrderingApi
 * singleton. The returned handle is stored in the inherited call field, and the result arrives
 * through the caller's ApiCallback. Every instance method does its building and dispatch inside
 * one try/catch: any exception is logged, passed to the callback's onFailure with one of the
 * class's error codes, and handed to ExceptionUtil.pST, so callers get a failure callback rather
 * than a thrown exception. Order and log data come either from the local database through
 * OrderingDBExportUtil or from entities serialized with GsonUtil. The two static
 * updateOSPushTaskData overloads build a push-task payload, store it on the OSPushTask, persist it
 * through LibraryDBOperateUtil and return it, or return null if building fails.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonArray;
import com.king.stone.ordering.OrderingApi;
import com.king.stone.ordering.entity.ReOrderNewID;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the inherited call field, which each request method overwrites,
 * so only the most recent request's handle is kept there.
 */
public class OrderingPImpl extends BasePresenter {

    /**
     * Codes passed as the first argument of callback.onFailure when a payload cannot be built or
     * sent. ORDER_TASK_PUSH_ERROR is also reused by getCurOrderInfo, updateReOrder and
     * releaseOrder, so a code alone does not identify the failing method.
     */
    public static final int ORDERING_UPLOAD_JSON_ERROR = 1001004;      //下单上传数据Json错误
    public static final int ORDER_TASK_PUSH_ERROR = 1001006;            //订单任务推送异常
    public static final int ORDER_TASK_PULL_ERROR = 1001005;            //订单任务拉取异常
    public static final int ORDER_TASK_FINISH_ERROR = 1001007;          //订单任务完成异常
    public static final int ORDER_INVALID_DELETE_UPLOAD_ERROR = 1001008;//无效（空白）订单上传异常
    public static final int ORDER_HISTORY_DATA_GET_ERROR = 1001009;           //历史订单数据获取异常
    public static final int ORDER_HANDOVER_DATA_GET_ERROR = 1001010;           //交接班数据获取异常
    public static final int ORDER_HANDOVER_DATA_UPLOAD_MIGRATE_ERROR = 1001011;           //交接班数据迁移异常
    public static final int ORDER_GET_FREE_TABLE_ERROR = 1001012;           //可用餐台数据获取异常

    //前厅点餐下单
    public void rdOrderOrdering(final Context context, String loginTime, String shopId, String shopOrderId,
                                final ApiCallback<BaseModel<ReOrderNewID[]>> callback) {
        try {
            // The ORDER_ORDERING value is turned into a string because the export helper takes the
            // status as a String.
            String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());

            // The order JSON comes from the local database for this shop and order. Its log rows
            // are fetched separately and attached under "rdLog" before sending.
            JSONObject jsonObject = OrderingDBExportUtil.getReOrderData(context, shopId, status, shopOrderId);

            JSONArray rdLog = OrderingDBExportUtil.getReLogData(context, shopId, shopOrderId);

            jsonObject.put("rdLog", rdLog);
            // JSONObject.put replaces any existing key, so a "status" value written by the export
            // helper is always overwritten with "0" here.
            jsonObject.put("status", "0");  //默认传递0，不占台
//            status 0点餐后暂存不占台 1占台

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            // The request is queued asynchronously. Success or server failure is reported only
            // through callback, not through a return value.
            call = OrderingApi.getInstance().rdOrderOrdering(context, body, callback);

        } catch (Exception e) {
            Logger.e("下单上传错误！");
            callback.onFailure(ORDERING_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    //前厅点餐下单
    public void SAASRdOrderOrdering(final Context context, String loginTime, String shopId, String shopOrderId,
                                    final ApiCallback<BaseModel<ReOrderNewID[]>> callback) {
        // Builds exactly the same payload as rdOrderOrdering. The only difference is the endpoint,
        // OrderingApi.SAASRdOrderOrdering, so both methods must be changed together if the payload
        // changes.
        try {
            String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());

            JSONObject jsonObject = OrderingDBExportUtil.getReOrderData(context, shopId, status, shopOrderId);

            JSONArray rdLog = OrderingDBExportUtil.getReLogData(context, shopId, shopOrderId);

            jsonObject.put("rdLog", rdLog);
            jsonObject.put("status", "0");  //默认传递0，不占台
//            status 0点餐后暂存不占台 1占台

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderingApi.getInstance().SAASRdOrderOrdering(context, body, callback);

        } catch (Exception e) {
            Logger.e("下单上传错误！");
            callback.onFailure(ORDERING_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Cancels an order by exporting it with ORDER_DELETE status and sending it through
     * ReOrderOrderingOrSettle. Unlike the ordering calls, the log rows go under "logs", and empty
     * "youhuis" and "pays" arrays plus fixed version, updater and token strings are added.
     */
    public void reOrderCancelSync(final Context context, String shopId, String shopOrderId, final ApiCallback<BaseModel<Object>> callback) {
        try {
            String status = StringUtil.getValue(OrderStatus.ORDER_DELETE.getValue());

            JSONObject jsonObject = OrderingDBExportUtil.getReOrderData(context, shopId, status, shopOrderId);
            JSONArray rdLog = OrderingDBExportUtil.getReLogData(context, shopId, shopOrderId);

            jsonObject.put("logs", rdLog);
            jsonObject.put("ver", "1.0.5.0");
            jsonObject.put("updateBy", "KingstoneApp1.0.5.0");
            jsonObject.put("token", "KingstoneApp");
            jsonObject.put("youhuis", new JSONArray());
            jsonObject.put("pays", new JSONArray());
            // The shopId parameter is used only to read local data. The uploaded "shopId" and
            // "shopName" come from shared preferences and replace any values the export wrote.
            jsonObject.put("shopId", SPUtil.getSPData("ShopId"));
            jsonObject.put("shopName", SPUtil.getSPData("ShopName"));

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderingApi.getInstance().ReOrderOrderingOrSettle(context, body, callback);

        } catch (Exception e) {
            Logger.e("订单取消上传错误！");
            callback.onFailure(ORDERING_UPLOAD_JSON_ERROR, "获取订单取消上传数据错误！" + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * The request body carries only the numeric shopId. The server's task list comes back in the
     * callback as a TOOrder array.
     */
    public void pullOnlineOrderTask (Context context, int shopId, final ApiCallback<BaseModel<TOOrder[]>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderingApi.getInstance().pullOnlineOrderTask(context, body, callback);

        } catch (Exception e) {
            Logger.e("订单任务拉取异常");
            callback.onFailure(ORDER_TASK_PULL_ERROR, "订单任务拉取异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    public void finishOnlineOrderTask (Context context, int taskId, String shopOrderId, final ApiCallback<BaseModel> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskId", taskId);
            // shopOrderId is converted by LibraryPImpl.getUploadShopOrderId before upload, as in
            // every other method here that puts a shopOrderId in its payload.
            jsonObject.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderingApi.getInstance().finishOnlineOrderTask(context, body, callback);

        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(ORDER_TASK_FINISH_ERROR, "推送订单完成任务异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Sends a caller-built object unchanged; a payload returned by updateOSPushTaskData has a
     * matching type. A null object throws inside the try and ends in onFailure with
     * ORDER_TASK_PUSH_ERROR.
     */
    public void pushOnlineOrderTask (Context context, JSONObject object, final ApiCallback<BaseModel<STOResult>> callback) {
        try {
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), object.toString());

            call = OrderingApi.getInstance().pushOnlineOrderTask(context, body, callback);

        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR, "推送订单操作任务异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Overload for task operations on orders. orders and newOrders are each serialized with Gson
     * and re-parsed into a JSONObject so they nest as objects rather than quoted strings. A key is
     * left out entirely when EmptyUtils reports its entity as empty.
     */
    public void pushOnlineOrderTask (Context context, int shopId, int taskId, int taskType, String shopOrderId,
                                     STOrders orders, STOrders newOrders, final ApiCallback<BaseModel<STOResult>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("taskId", taskId);
            jsonObject.put("taskType", taskType);
            jsonObject.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));

            if (!EmptyUtils.isEmpty(orders)) {
                jsonObject.put("orders", new JSONObject(GsonUtil.toJson(orders)));
            }

            if (!EmptyUtils.isEmpty(newOrders)) {
                jsonObject.put("newOrders", new JSONObject(GsonUtil.toJson(newOrders)));
            }

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderingApi.getInstance().pushOnlineOrderTask(context, body, callback);

        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR, "推送订单操作任务异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Overload combining the order and table parts. The source and target table infos are nested
     * the same way as the orders. isMergePeopleNum is always written, even when both table infos
     * are left out.
     */
    public void pushOnlineOrderTask (Context context, int shopId, int taskId, int taskType, String shopOrderId,
                                     STOrders orders, STOrders newOrders,
                                     STOTable sourceDeskInfo, STOTable targetDeskInfo, boolean isMergePeopleNum,
                                     final ApiCallback<BaseModel<STOResult>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("taskId", taskId);
            jsonObject.put("taskType", taskType);
            jsonObject.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));

            if (!EmptyUtils.isEmpty(orders)) {
                jsonObject.put("orders", new JSONObject(GsonUtil.toJson(orders)));
            }

            if (!EmptyUtils.isEmpty(newOrders)) {
                jsonObject.put("newOrders", new JSONObject(GsonUtil.toJson(newOrders)));
            }

            if (!EmptyUtils.isEmpty(sourceDeskInfo)) {
                jsonObject.put("sourceDeskInfo", new JSONObject(GsonUtil.toJson(sourceDeskInfo)));
            }

            if (!EmptyUtils.isEmpty(targetDeskInfo)) {
                jsonObject.put("targetDeskInfo", new JSONObject(GsonUtil.toJson(targetDeskInfo)));
            }

            jsonObject.put("isMergePeopleNum", isMergePeopleNum);

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderingApi.getInstance().pushOnlineOrderTask(context, body, callback);

        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR, "推送订单操作任务异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Table-only overload for moving or merging tables: same keys as the full overload, but
     * without "orders" and "newOrders".
     */
    public void pushOnlineOrderTask (Context context, int shopId, int taskId, int taskType, String shopOrderId,
                                     STOTable sourceDeskInfo, STOTable targetDeskInfo, boolean isMergePeopleNum,
                                     final ApiCallback<BaseModel<STOResult>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("taskId", taskId);
            jsonObject.put("taskType", taskType);
            jsonObject.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));

            if (!EmptyUtils.isEmpty(sourceDeskInfo)) {
                jsonObject.put("sourceDeskInfo", new JSONObject(GsonUtil.toJson(sourceDeskInfo)));
            }

            if (!EmptyUtils.isEmpty(targetDeskInfo)) {
                jsonObject.put("targetDeskInfo", new JSONObject(GsonUtil.toJson(targetDeskInfo)));
            }

            jsonObject.put("isMergePeopleNum", isMergePeopleNum);

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderingApi.getInstance().pushOnlineOrderTask(context, body, callback);

        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR, "推送订单操作任务异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }


    //前厅订单追加
    public void rdOrderAddOrdering(final Context context, String loginTime, String orderId, String shopId,
                                   String isOrdering, final ApiCallback<BaseModel<JsonArray>> callback) {
        // The appended items are exported using orderId, and the same orderId is used to fetch the
        // log rows. loginTime is passed to the export here, unlike in rdOrderOrdering.
        try {
            String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
            JSONObject jsonObject = OrderingDBExportUtil.getRdOrderAddData(context, loginTime, orderId, shopId, status);
            JSONArray rdLog = OrderingDBExportUtil.getReLogData(context, shopId, orderId);

            jsonObject.put("rdLog", rdLog);
            // Maps isOrdering to the upload status: "1" gives "0", "4" gives "1", and anything
            // else, for example "2", gives "0". Case is ignored. A null isOrdering throws and is
            // reported as ORDERING_UPLOAD_JSON_ERROR.
            jsonObject.put("status", isOrdering.equalsIgnoreCase("1") ? "0" : (isOrdering.equalsIgnoreCase("4") ? "1" : "0"));   //0点餐后暂存不占台 1占台

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderingApi.getInstance().rdOrderAddOrdering(context, body, callback);

        } catch (Exception e) {
            Logger.e("下单追加上传错误！");
            callback.onFailure(ORDERING_UPLOAD_JSON_ERROR, "获取下单追加数据错误！" + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    //更新订单推送任务数据
    public static JSONObject updateOSPushTaskData(Context context, OSPushTask osPushTask,
                                                  STOrders orders, ReOrder reOrder,
                                                  ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> reDetailDels,
                                                  ArrayList<RePay> rePays, String refundMemo) {
        // Static helper with no callback. On any build error it logs, shows a toast and returns
        // null without touching the database, so callers must check for null before pushing the
        // result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", osPushTask.shopId);
            jsonObject.put("taskId", osPushTask.pushId);
            jsonObject.put("taskType", osPushTask.pushType);
            jsonObject.put("taskMemo", osPushTask.memo);
            // Device serial and the logged-in user's id, code and name are read from shared
            // preferences when the payload is built, not taken from the task.
            jsonObject.put("uuid", SPUtil.getSPData("SMI_SN"));
            jsonObject.put("userId", SPUtil.getSPData("UserId"));
            jsonObject.put("userCode", SPUtil.getSPData("UserCode"));
            jsonObject.put("userName", SPUtil.getSPData("UserName"));
            //shopOrderId
            jsonObject.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId));

            if (!EmptyUtils.isEmpty(orders)) {
                jsonObject.put("orders", new JSONObject(GsonUtil.toJson(orders)));
            }

            if (!EmptyUtils.isEmpty(reOrder)) {
                jsonObject.put("reOrder", new JSONObject(GsonUtil.toJson(reOrder)));
            }
            // "refundMemo" is always present. StringUtil.getValue converts the argument before it
            // is written, while the lists below are left out when empty.
            jsonObject.put("refundMemo", StringUtil.getValue(refundMemo));

            if (!EmptyUtils.isEmpty(reDetails)) {
                jsonObject.put("reDetails", new JSONArray(GsonUtil.toJson(reDetails)));
            }
            if (!EmptyUtils.isEmpty(reDetailDels)) {
                jsonObject.put("reDetailDels", new JSONArray(GsonUtil.toJson(reDetailDels)));
            }
            if (!EmptyUtils.isEmpty(rePays)) {
                jsonObject.put("rePays", new JSONArray(GsonUtil.toJson(rePays)));
            }
            // The task's pushData is set in memory first. The database write follows outside the
            // try, so an exception thrown by that write reaches the caller instead of producing a
            // null return.
            osPushTask.pushData = jsonObject.toString();

        } catch (Exception e) {
            Logger.e("推送订单任务异常");

            ExceptionUtil.pST(e);

            CustomToast.showShortToastSafe(context, "推送异常:订单数据处理异常");

            return null;
        }

        LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context, jsonObject, osPushTask);
        return jsonObject;
    }

    //更新订单推送任务数据
    public static JSONObject updateOSPushTaskData(Context context, OSPushTask osPushTask,
                                                  STOrders orders, ReOrder reOrder, int reTui,
                                                  String refundPassword, int chargeBackType, String oldMemo,
                                                  ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> reDetailDels) {
        // Refund or chargeback variant. It adds reTui, the refund password, chargeBackType and
        // oldMemo, but has no device or user fields, no refundMemo and no rePays.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", osPushTask.shopId);
            jsonObject.put("taskId", osPushTask.pushId);
            jsonObject.put("taskType", osPushTask.pushType);
            jsonObject.put("taskMemo", osPushTask.memo);

            jsonObject.put("reTui", reTui);
            // The key is spelled "refundPasswd", which is the name the receiver sees.
            jsonObject.put("refundPasswd", refundPassword);
            jsonObject.put("chargeBackType", chargeBackType);
            jsonObject.put("oldMemo", oldMemo);

            //shopOrderId
            jsonObject.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId));

            if (!EmptyUtils.isEmpty(orders)) {
                jsonObject.put("orders", new JSONObject(GsonUtil.toJson(orders)));
            }

            if (!EmptyUtils.isEmpty(reOrder)) {
                jsonObject.put("reOrder", new JSONObject(GsonUtil.toJson(reOrder)));
            }

            if (!EmptyUtils.isEmpty(reDetails)) {
                jsonObject.put("reDetails", new JSONArray(GsonUtil.toJson(reDetails)));
            }
            if (!EmptyUtils.isEmpty(reDetailDels)) {
                jsonObject.put("reDetailDels", new JSONArray(GsonUtil.toJson(reDetailDels)));
            }
            osPushTask.pushData = jsonObject.toString();

        } catch (Exception e) {
            Logger.e("推送订单任务异常");

            ExceptionUtil.pST(e);

            CustomToast.showShortToastSafe(context, "推送异常:订单数据处理异常");

            return null;
        }

        // Runs only when building succeeded, and persists the same JSON that was stored in
        // pushData.
        LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context, jsonObject, osPushTask);
        return jsonObject;
    }

    /**
     * Fetches an order's current state. Unlike the task pushes, the JSONObject is handed to
     * OrderingApi directly, which builds the body itself. dlTable is nested as an object when it
     * is not empty.
     */
    public void getCurOrderInfo (Context context, String shopId, String shopOrderId, DlTable dlTable,
                                 final ApiCallback<BaseModel<ReOrder>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(shopOrderId));

            if (!EmptyUtils.isEmpty(dlTable)) {
                jsonObject.put("dlTable", new JSONObject(GsonUtil.toJson(dlTable)));
            }

            call = OrderingApi.getInstance().getCurOrderInfo(context, jsonObject, callback);

        } catch (Exception e) {
            Logger.e("获取主机订单数据异常");
            // A failure here is reported with ORDER_TASK_PUSH_ERROR, not a dedicated read error
            // code.
            callback.onFailure(ORDER_TASK_PUSH_ERROR, "获取主机订单数据异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * All filter values are sent exactly as given, as strings; no time formats or flag values are
     * checked here.
     */
    public void getHistoryOrders (Context context, String shopId, String isNotYetHandover,
                                  String startTime, String endTime,
                                 final ApiCallback<BaseModel<ReOrder[]>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("isNotYetHandover", isNotYetHandover);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);

            call = OrderingApi.getInstance().getHistoryOrders(context, jsonObject, callback);

        } catch (Exception e) {
            Logger.e("获取主机历史订单数据异常");
            callback.onFailure(ORDER_HISTORY_DATA_GET_ERROR, "获取主机历史订单数据异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    public void getHandoverData (Context context, String shopId, String startTime, String endTime, ShopTime shopTime,
                                   final ApiCallback<BaseModel<HandoverData>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);

            if (!EmptyUtils.isEmpty(shopTime)) {
                // shopTime is stored as a JSON string value, not a nested object as dlTable is in
                // getCurOrderInfo, so the receiver has to parse it a second time.
                jsonObject.put("shopTime", GsonUtil.toJson(shopTime));
            }

            call = OrderingApi.getInstance().getHandoverData(context, jsonObject, callback);

        } catch (Exception e) {
            Logger.e("获取主机交接班数据异常");
            callback.onFailure(ORDER_HANDOVER_DATA_GET_ERROR, "获取主机交接班数据异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Sends handover data for migration. If hData is empty, only shopId is sent.
     */
    public void uploadHandoverDataMigrate (Context context, String shopId, HandoverData hData,
                                 final ApiCallback<BaseModel> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);

            if (!EmptyUtils.isEmpty(hData)) {
                // As with shopTime, the handover data goes in as a serialized string rather than a
                // nested object.
                jsonObject.put("handoverData", GsonUtil.toJson(hData));
            }

            call = OrderingApi.getInstance().uploadHandoverDataMigrate(context, jsonObject, callback);

        } catch (Exception e) {
            Logger.e("主机交接班数据迁移异常");
            callback.onFailure(ORDER_HANDOVER_DATA_UPLOAD_MIGRATE_ERROR, "主机交接班数据迁移异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Sends an order and its details for update. isSettle is always written. reOrder and reDetails
     * are each left out when EmptyUtils reports them as empty, so the server can receive only
     * shopId and isSettle.
     */
    public void updateReOrder (Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String shopId,
                               boolean isSettle, final ApiCallback<BaseModel<ReOrder>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("isSettle", isSettle);

            if (!EmptyUtils.isEmpty(reOrder)) {
                jsonObject.put("reOrder", new JSONObject(GsonUtil.toJson(reOrder)));
            }

            if (!EmptyUtils.isEmpty(reDetails)) {
                jsonObject.put("reDetails", new JSONArray(GsonUtil.toJson(reDetails)));
            }

            call = OrderingApi.getInstance().updateReOrder(context, jsonObject, callback);

        } catch (Exception e) {
            Logger.e("获取主机订单数据异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR, "获取主机订单数据异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Asks the server to delete an empty order identified by uuid. Both values are sent as given.
     */
    public void uploadInvalidOrderDelete (Context context, String shopId, String uuid, final ApiCallback<BaseModel> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("uuid", uuid);

            call = OrderingApi.getInstance().uploadInvalidOrderDelete(context, jsonObject, callback);

        } catch (Exception e) {
            Logger.e("删除空白订单数据异常");
            callback.onFailure(ORDER_INVALID_DELETE_UPLOAD_ERROR, "删除空白订单数据异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * Releases an order by sending it nested under "reOrder". If reOrder is empty the request
     * still goes out with only shopId.
     */
    public void releaseOrder (Context context, String shopId, ReOrder reOrder, final ApiCallback<BaseModel<ReOrder>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);

            if (!EmptyUtils.isEmpty(reOrder)) {
                jsonObject.put("reOrder",  new JSONObject(GsonUtil.toJson(reOrder)));
            }

            call = OrderingApi.getInstance().releaseOrder(context, jsonObject, callback);

        } catch (Exception e) {
            Logger.e("释放主机订单数据异常");
            callback.onFailure(ORDER_TASK_PUSH_ERROR, "释放主机订单数据异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }

    /**
     * isNext is sent as a JSON boolean. The chosen table comes back as a single DlTable in the
     * callback.
     */
    public void getFreeDlTable (Context context, String shopId, boolean isNext, final ApiCallback<BaseModel<DlTable>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("isNext", isNext);

            call = OrderingApi.getInstance().getFreeDlTable(context, jsonObject, callback);

        } catch (Exception e) {
            Logger.e("获取空闲餐桌数据异常");
            callback.onFailure(ORDER_GET_FREE_TABLE_ERROR, "获取空闲餐桌数据异常 " + e.getMessage());

            ExceptionUtil.pST(e);
        }
    }
}
