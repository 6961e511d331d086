/*
 * Wraps the ordering endpoints of OrderingService in callback-driven methods on one shared
 * singleton. Each method builds a Retrofit call from OrderingService, passes it to a BaseApi
 * request helper along with the caller's ApiCallback, and returns the call so the caller can keep
 * or cancel it. Most methods first choose a base URL with setBasUrl. The base is either a fixed
 * SaaS or online address or, when a shared-preference flag is set, the main machine's LAN address.
 * Methods that never call setBasUrl, such as rdOrderOrdering, run against whatever base an earlier
 * call left on the shared instance. JSON-taking methods add identity fields to the caller's object
 * before serializing it, and failures are printed and, when a callback is given, reported through
 * onFailure with an error code.
 */
package com.king.stone.ordering;

import android.content.Context;

import com.dh.library.constant.Constant;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonArray;
import com.king.stone.ordering.entity.ReOrderNewID;
import com.king.stone.ordering.iservice.OrderingService;
import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The constructor is private, so the only instance comes from getInstance. Every caller shares the
 * base URL that setBasUrl leaves on that instance, so the order of calls across threads decides
 * which base a method without its own setBasUrl uses.
 */
public class OrderingApi extends BaseApi {
    /**
     * Volatile, so a thread that sees a non-null reference in the unlocked first check also sees a
     * fully constructed object. The double-checked locking in getInstance relies on this.
     */
    private static volatile OrderingApi orderingApi = null;

    /**
     * Lazily creates the single instance with double-checked locking. The outer null test skips
     * the class lock once the instance exists. The inner test stops two threads that both passed
     * the outer test from each building an instance.
     */
    public static OrderingApi getInstance() {
        if (orderingApi == null) {
            synchronized (OrderingApi.class) {
                if (orderingApi == null) {
                    orderingApi = new OrderingApi();

                }
            }
        }
        return orderingApi;
    }

    /**
     * Assigns every blank final error-code field declared below. Java requires each of them to be
     * set exactly once here, so adding a new code needs both a field and an assignment in this
     * constructor.
     */
    private OrderingApi() {
        ILLEGAL_URL_ERROR = 0x1000;
        ILLEGAL_PARAM_ERROR = 0x0107;
        ORDERING_SETTLE_ERROR = 0x1001;
        ORDER_TASK_PULL_ERROR = 0x1002;
        ORDER_TASK_PUSH_ERROR = 0x1003;
        ORDER_TASK_FINISH_ERROR = 0x0104;
        ORDER_LAN_GET_ERROR = 0x0105;
        ORDER_LAN_RELEASE_ERROR = 0x0106;
        ORDER_INVALID_DELETE_ERROR = 0x0107;
        ORDER_HISTORY_LAN_GET_ERROR = 0x0108;
        ORDER_HANDOVER_LAN_GET_ERROR = 0x0109;
        ORDER_HANDOVER_UPLOAD_MIGRATE_ERROR=0x0110;
        ORDER_GET_FREE_TABLE_ERROR=0x0111;

    }

    /**
     * Base URL used only by SAASRdOrderOrdering.
     */
    private static final String BASE_SAAS_URL ="http://api.vendor.example/";
    /**
     * ReOrderOrderingOrSettle uses this online base as it is. The pull and finish methods, and the
     * LAN-aware methods when the LAN flag is off, append the dishes/ path segment to it.
     */
    private static final String ONLINE_URL ="http://data.vendor.example/";


    /**
     * These codes are passed to ApiCallback.onFailure. ILLEGAL_URL_ERROR is used when setBasUrl
     * throws, and ILLEGAL_PARAM_ERROR when adding the base JSON params throws. The
     * operation-specific codes are used when the request helper throws in the method that names
     * them.
     */
    private final int ILLEGAL_URL_ERROR;
    private final int ILLEGAL_PARAM_ERROR;
    private final int ORDERING_SETTLE_ERROR;
    private final int ORDER_TASK_PULL_ERROR;
    private final int ORDER_TASK_PUSH_ERROR;
    private final int ORDER_TASK_FINISH_ERROR;
    private final int ORDER_LAN_GET_ERROR;
    private final int ORDER_LAN_RELEASE_ERROR;
    private final int ORDER_INVALID_DELETE_ERROR;
    private final int ORDER_HISTORY_LAN_GET_ERROR;
    private final int ORDER_HANDOVER_LAN_GET_ERROR;
    private final int ORDER_HANDOVER_UPLOAD_MIGRATE_ERROR;
    private final int ORDER_GET_FREE_TABLE_ERROR;

    /**
     * 订单下单
     *
     * @param reqBody  请求正文
     * @param callback 結果回调
     */
    public Call<BaseModel<ReOrderNewID[]>> rdOrderOrdering(Context context, okhttp3.RequestBody reqBody,
                                                           ApiCallback<BaseModel<ReOrderNewID[]>> callback) {
        // No setBasUrl call comes before this, so the service is created from retrofit in whatever
        // state an earlier method configured.
        Call<BaseModel<ReOrderNewID[]>> call = retrofit.create(OrderingService.class).rdOrderOrdering(reqBody);
        try {
            // An exception from the helper is only printed; the callback is not told here, so the
            // caller may never see a result for this call.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        // The call is returned whether or not dispatch threw, so the caller still holds the Call
        // object.
        return call;
    }

    /**
     * 订单下单[新增订单]
     *
     * @param reqBody  请求正文
     * @param callback 結果回调
     */
    public Call<BaseModel<JsonArray>> rdOrderAddOrdering(Context context, okhttp3.RequestBody reqBody,
                                                         ApiCallback<BaseModel<JsonArray>> callback) {

        // Same flow as rdOrderOrdering, but the response payload stays a raw Gson JsonArray for
        // the caller to parse.
        Call<BaseModel<JsonArray>> call = retrofit.create(OrderingService.class).rdOrderAddOrdering(reqBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * 订单下单[新增订单]SAAS
     *
     * @param reqBody  请求正文
     * @param callback 結果回调
     */
    public Call<BaseModel<ReOrderNewID[]>> SAASRdOrderOrdering(Context context, okhttp3.RequestBody reqBody,
                                                         ApiCallback<BaseModel<ReOrderNewID[]>> callback) {


        try {
            // A failure here is reported with ILLEGAL_URL_ERROR, and the method then carries on to
            // build and send the call below.
            setBasUrl(BASE_SAAS_URL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        // The service is created after setBasUrl so that the SaaS base chosen above is the one in
        // place when the service is built.
        Call<BaseModel<ReOrderNewID[]>> call = retrofit.create(OrderingService.class).SAASRdOrderOrdering(reqBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * 订单或结算
     *
     * @param reqBody  请求正文
     * @param callback 結果回调
     */
    public Call<BaseModel<Object>> ReOrderOrderingOrSettle(Context context, okhttp3.RequestBody reqBody,
                                                           ApiCallback<BaseModel<Object>> callback) {
        try {
            // Uses the online base without the dishes/ segment, unlike the pull, finish and
            // LAN-aware methods.
            setBasUrl(ONLINE_URL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        Call<BaseModel<Object>> call = retrofit.create(OrderingService.class).ReOrderOrderingOrSettle(reqBody);
        try {
            // Dispatched through codeAsyncRequest instead of baseAsyncRequest. The response is
            // typed BaseModel<Object>, so interpreting the payload is left to the callback.
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // A dispatch exception reaches the callback as ORDERING_SETTLE_ERROR together with the
            // exception message.
            if (callback != null) {
                callback.onFailure(ORDERING_SETTLE_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 拉取服务器上的外卖订单
     *
     * @param reqBody  请求正文
     * @param callback 結果回调
     */
    public Call<BaseModel<TOOrder[]>> pullOnlineOrderTask(Context context, okhttp3.RequestBody reqBody,
                                                          ApiCallback<BaseModel<TOOrder[]>> callback) {
        try {
            // Pulling always targets the online dishes/ base; the LAN preference is not read in
            // this method.
            setBasUrl(ONLINE_URL + "dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        Call<BaseModel<TOOrder[]>> call = retrofit.create(OrderingService.class).pullOnlineOrderTask(reqBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // A dispatch failure is reported as ORDER_TASK_PULL_ERROR; a URL failure above has
            // already been reported separately as ILLEGAL_URL_ERROR, so one call can produce two
            // onFailure calls.
            if (callback != null) {
                callback.onFailure(ORDER_TASK_PULL_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 外卖订单拉取完成
     *
     * @param reqBody  请求正文
     * @param callback 結果回调
     */
    public Call<BaseModel> finishOnlineOrderTask(Context context, okhttp3.RequestBody reqBody,
                                                 ApiCallback<BaseModel> callback) {
        // Same fixed base as pullOnlineOrderTask, so the finish notice goes to the same dishes/
        // base the pull used.
        try {
            setBasUrl(ONLINE_URL + "dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        // The response is typed as a raw BaseModel, so no payload type is declared for it.
        Call<BaseModel> call = retrofit.create(OrderingService.class).finishOnlineOrderTask(reqBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // A dispatch failure is reported as ORDER_TASK_FINISH_ERROR.
            if (callback != null) {
                callback.onFailure(ORDER_TASK_FINISH_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 处理完成推单给从机
     *
     * @param reqBody  请求正文
     * @param callback 結果回调
     */
    public Call<BaseModel<STOResult>> pushOnlineOrderTask(Context context, okhttp3.RequestBody reqBody,
                                                          ApiCallback<BaseModel<STOResult>> callback) {
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                // On a URL failure this method also calls onFinish, so the caller's completion
                // handling still runs even though no request is sent.
                callback.onFinish();
            }
            // Returns a newly created call without dispatching it, which ends the method early.
            // The caller still receives a Call object, but nothing is sent for it.
            return retrofit.create(OrderingService.class).pushOnlineOrderTask(reqBody);
        }
        // Reached only when setBasUrl succeeded, so this call is built after the chosen base is in
        // place.
        Call<BaseModel<STOResult>> call = retrofit.create(OrderingService.class).pushOnlineOrderTask(reqBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A dispatch failure is reported as ORDER_TASK_PUSH_ERROR.
                callback.onFailure(ORDER_TASK_PUSH_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 获取当前订单信息
     *
     * @param callback 結果回调
     */
    public Call<BaseModel<ReOrder>> getCurOrderInfo(Context context, JSONObject jsonObject,
                                                    ApiCallback<BaseModel<ReOrder>> callback) {
        // The helpers receive the caller's own JSONObject, and the body is serialized from it only
        // after they run. Whatever they put in is therefore sent, and the caller's object is the
        // one they were given.
        try {
            // 添加唯一标识参数
            addBaseParamUUID(jsonObject);
            addBaseParamUserId(jsonObject);
            addBaseParamUserCode(jsonObject);
            addBaseParamUserName(jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A JSONException is reported as ILLEGAL_PARAM_ERROR, but the method continues and
                // sends a body holding whatever fields were added before the failure.
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        // OkHttp's create(MediaType, String) encodes the string in the media type's charset, UTF-8
        // here. The JSON is fixed at this point, so later changes to jsonObject are not sent.
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            // As in pushOnlineOrderTask, after a URL failure the call is returned undispatched,
            // and onFinish has already been called.
            return retrofit.create(OrderingService.class).getCurOrderInfo(requestBody);
        }
        Call<BaseModel<ReOrder>> call = retrofit.create(OrderingService.class).getCurOrderInfo(requestBody);
        try {
            // Dispatched asynchronously through baseAsyncRequest; the result arrives through the
            // callback, not through the returned call.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A dispatch failure is reported as ORDER_LAN_GET_ERROR.
                callback.onFailure(ORDER_LAN_GET_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 获取历史订单
     *
     * @param jsonObject 请求正文
     * @param callback   結果回调
     */
    public Call<BaseModel<ReOrder[]>> getHistoryOrders(Context context, JSONObject jsonObject,
                                                       ApiCallback<BaseModel<ReOrder[]>> callback) {
        // Same parameter stamping and the same LAN-or-online choice as getCurOrderInfo; only the
        // endpoint, the helper and the result type differ.
        try {
            // 添加唯一标识参数
            addBaseParamUUID(jsonObject);
            addBaseParamUserId(jsonObject);
            addBaseParamUserCode(jsonObject);
            addBaseParamUserName(jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(OrderingService.class).getHistoryOrders(requestBody);
        }
        Call<BaseModel<ReOrder[]>> call = retrofit.create(OrderingService.class).getHistoryOrders(requestBody);
        try {
            // Uses baseSyncRequest rather than the baseAsyncRequest used by the current-order,
            // update, release and free-table methods. Both handover methods below do the same.
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A dispatch failure is reported as ORDER_HISTORY_LAN_GET_ERROR.
                callback.onFailure(ORDER_HISTORY_LAN_GET_ERROR, e.getMessage());
            }
        }
        return call;
    }


    /**
     * 获取交班对象
     *
     * @param jsonObject 请求正文
     * @param callback   結果回调
     */
    public Call<BaseModel<HandoverData>> getHandoverData(Context context, JSONObject jsonObject,
                                                         ApiCallback<BaseModel<HandoverData>> callback) {
        // Stamps the same four base fields before the body is built, so the handover request
        // carries the same identity fields as the order requests.
        try {
            // 添加唯一标识参数
            addBaseParamUUID(jsonObject);
            addBaseParamUserId(jsonObject);
            addBaseParamUserCode(jsonObject);
            addBaseParamUserName(jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(OrderingService.class).getHandoverData(requestBody);
        }
        Call<BaseModel<HandoverData>> call = retrofit.create(OrderingService.class).getHandoverData(requestBody);
        try {
            // Sent through baseSyncRequest, like getHistoryOrders.
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A dispatch failure is reported as ORDER_HANDOVER_LAN_GET_ERROR.
                callback.onFailure(ORDER_HANDOVER_LAN_GET_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 主机上传历史订单支付迁移
     *
     * @param jsonObject 请求正文
     * @param callback   結果回调
     */
    public Call<BaseModel> uploadHandoverDataMigrate(Context context, JSONObject jsonObject,
                                                     ApiCallback<BaseModel> callback) {
        // Same stamping as the other handover call; a JSONException here still lets the request go
        // out with the fields added so far.
        try {
            // 添加唯一标识参数
            addBaseParamUUID(jsonObject);
            addBaseParamUserId(jsonObject);
            addBaseParamUserCode(jsonObject);
            addBaseParamUserName(jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(OrderingService.class).uploadHandoverDataMigrate(requestBody);
        }
        // The response is typed as a raw BaseModel, so no payload type is declared for this
        // upload.
        Call<BaseModel> call = retrofit.create(OrderingService.class).uploadHandoverDataMigrate(requestBody);
        try {
            // Sent through baseSyncRequest, like the other two methods that use it.
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A dispatch failure is reported as ORDER_HANDOVER_UPLOAD_MIGRATE_ERROR.
                callback.onFailure(ORDER_HANDOVER_UPLOAD_MIGRATE_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 重置LAN订单信息
     *
     * @param jsonObject 请求正文
     * @param callback   結果回调
     */
    public Call<BaseModel<ReOrder>> updateReOrder(Context context, JSONObject jsonObject,
                                                  ApiCallback<BaseModel<ReOrder>> callback) {
        // Same stamping and target choice as getCurOrderInfo, and it returns the same
        // BaseModel<ReOrder> type.
        try {
            // 添加唯一标识参数
            addBaseParamUUID(jsonObject);
            addBaseParamUserId(jsonObject);
            addBaseParamUserCode(jsonObject);
            addBaseParamUserName(jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(OrderingService.class).updateReOrder(requestBody);
        }
        Call<BaseModel<ReOrder>> call = retrofit.create(OrderingService.class).updateReOrder(requestBody);
        try {
            // Dispatched asynchronously, like getCurOrderInfo.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // Reports ORDER_LAN_GET_ERROR, the same code getCurOrderInfo uses.
                callback.onFailure(ORDER_LAN_GET_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 上传服务器上的无效订单信息（预点单且未支付的直接删除）
     *
     * @param jsonObject 请求正文
     * @param callback   結果回调
     */
    public Call<BaseModel> uploadInvalidOrderDelete(Context context, JSONObject jsonObject,
                                                    ApiCallback<BaseModel> callback) {
        // Unlike the other JSON methods, no UUID is added here; only the user id, code and name
        // are stamped.
        try {
            addBaseParamUserId(jsonObject);
            addBaseParamUserCode(jsonObject);
            addBaseParamUserName(jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        // The body is built from the caller's object after stamping, with the same UTF-8 JSON
        // media type as the other methods.
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(OrderingService.class).uploadInvalidOrderDelete(requestBody);
        }
        Call<BaseModel> call = retrofit.create(OrderingService.class).uploadInvalidOrderDelete(requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 释放订单
     *
     * @param jsonObject 请求正文
     * @param callback   結果回调
     */
    public Call<BaseModel<ReOrder>> releaseOrder(Context context, JSONObject jsonObject,
                                                 ApiCallback<BaseModel<ReOrder>> callback) {
        // Stamps all four base fields, as getCurOrderInfo does, before the body is serialized.
        try {
            // 添加唯一标识参数
            addBaseParamUUID(jsonObject);
            addBaseParamUserId(jsonObject);
            addBaseParamUserCode(jsonObject);
            addBaseParamUserName(jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            // On a URL failure the call is returned without being sent, after onFailure and
            // onFinish have run.
            return retrofit.create(OrderingService.class).releaseOrder(requestBody);
        }
        Call<BaseModel<ReOrder>> call = retrofit.create(OrderingService.class).releaseOrder(requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A dispatch failure is reported as ORDER_LAN_RELEASE_ERROR.
                callback.onFailure(ORDER_LAN_RELEASE_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 获取可以拼台的空闲桌台
     *
     * @param jsonObject 请求正文
     * @param callback   結果回调
     */
    public Call<BaseModel<DlTable>> getFreeDlTable(Context context, JSONObject jsonObject,
                                                   ApiCallback<BaseModel<DlTable>> callback) {
        // Same stamping and target choice as the other LAN-aware methods; the response is typed as
        // a single DlTable.
        try {
            // 添加唯一标识参数
            addBaseParamUUID(jsonObject);
            addBaseParamUserId(jsonObject);
            addBaseParamUserCode(jsonObject);
            addBaseParamUserName(jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject.toString()));
        String baseURL;
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            baseURL = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            baseURL = ONLINE_URL + "dishes/";
        }
        try {
            setBasUrl(baseURL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(OrderingService.class).getFreeDlTable(requestBody);
        }
        // Built only after setBasUrl succeeded, so this call uses the LAN or online base chosen
        // above.
        Call<BaseModel<DlTable>> call = retrofit.create(OrderingService.class).getFreeDlTable(requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A dispatch failure is reported as ORDER_GET_FREE_TABLE_ERROR.
                callback.onFailure(ORDER_GET_FREE_TABLE_ERROR, e.getMessage());
            }
        }
        return call;
    }


}
