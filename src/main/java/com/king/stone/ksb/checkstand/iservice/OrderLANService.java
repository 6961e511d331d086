/*
 * Declares the Retrofit endpoints for sending order data over the LAN. Each method posts a JSON
 * request body and returns an unexecuted Call that wraps the server's BaseModel reply.
 */
package com.king.stone.ksb.checkstand.iservice;

import com.dh.library.entity.order.STOResult;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OrderLANService {
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("order/upload")
    Call<BaseModel<JsonObject>> uploadOrderData(@Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST
    Call<BaseModel<JsonObject>> uploadOrderDataAppointUrl(@Url String url, @Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("k3/finishTask")
    Call<BaseModel> finishOnlineOrderTask(@Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("k3/pushOrder")
    Call<BaseModel<STOResult>> pushOnlineOrderTask(@Body RequestBody body);
}
