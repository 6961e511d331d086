/*
 * Declares the Retrofit endpoints the ordering module posts to: current and history orders, free
 * tables, order update and release, handover data, online (takeout) order tasks and order sync.
 * Every method takes a JSON RequestBody built by the caller and returns a Call whose BaseModel is
 * typed to the payload expected back. Nothing is sent until the caller runs execute or enqueue on
 * the returned Call. The relative paths resolve against the base URL of the Retrofit instance that
 * creates the service.
 */
package com.king.stone.ordering.iservice;

import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonArray;
import com.king.stone.ordering.entity.ReOrderNewID;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OrderingService {
    /**
     * Posts a request for the current order and expects a single ReOrder back, so the server's
     * payload must be one object, not an array.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("getOrder")
    Call<BaseModel<ReOrder>> getCurOrderInfo(@Body RequestBody body);

    /**
     * Unlike getOrder, the payload here is read as an array of ReOrder, one element per past
     * order.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("getHistoryOrder")
    Call<BaseModel<ReOrder[]>> getHistoryOrders(@Body RequestBody body);

    /**
     * Expects one DlTable in the payload.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("getFreeTable")
    Call<BaseModel<DlTable>> getFreeDlTable(@Body RequestBody body);

    /**
     * Returns the order as the server holds it after the update, wrapped in BaseModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("updateOrder")
    Call<BaseModel<ReOrder>> updateReOrder(@Body RequestBody body);

    /**
     * Same payload shape as updateReOrder; only the endpoint differs.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("releaseOrder")
    Call<BaseModel<ReOrder>> releaseOrder(@Body RequestBody body);

    /**
     * Fetches the handover record; the result type is the same HandoverData that
     * ReOrderDBMigrateUtil takes as its shop and time window.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("getHandoverData")
    Call<BaseModel<HandoverData>> getHandoverData(@Body RequestBody body);

    /**
     * Uses raw BaseModel, so any payload in the reply is not bound to a specific type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("invalidOrderDelete")
    Call<BaseModel> uploadInvalidOrderDelete(@Body RequestBody body);

    /**
     * Raw BaseModel again; callers can rely only on the envelope fields, not on a typed payload.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("handoverMigrate")
    Call<BaseModel> uploadHandoverDataMigrate(@Body RequestBody body);

    /**
     * 新数据下单
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/save.do")
    Call<BaseModel<ReOrderNewID[]>> rdOrderOrdering(@Body RequestBody body);

    /**
     * 新下单前
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/settle.do")
    Call<BaseModel<JsonArray>> rdOrderAddOrdering(@Body RequestBody body);

    /**
     * 外卖订单到达
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/detail")
    Call<BaseModel<TOOrder[]>> pullOnlineOrderTask(@Body RequestBody body);

    /**
     * 外卖订单操作完畢，回寫通知server
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/pushOrder")
    Call<BaseModel<STOResult>> pushOnlineOrderTask(@Body RequestBody body);

    /**
     * 外卖外卖订单处理完毕回傳GUID
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/finishTask")
    Call<BaseModel> finishOnlineOrderTask(@Body RequestBody body);

    /**
     * Same path and result type as rdOrderOrdering; which server receives it depends on the base
     * URL of the Retrofit instance used to create this service.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/save.do")
    Call<BaseModel<ReOrderNewID[]>> SAASRdOrderOrdering(@Body RequestBody body);

    /**
     * The payload is typed as Object, so Gson binds it without a target class and callers must
     * inspect its runtime shape themselves.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("order/order/sync")
    Call<BaseModel<Object>> ReOrderOrderingOrSettle(@Body RequestBody body);
}
