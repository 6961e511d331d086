package com.king.stone.history.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 历史订单与后台交互的接口: 反结账退款与结账订单同步
 */
public interface HistoryService {

    /**
     * 反结账退款, 发往门店支付地址
     */
    @POST
    Call<BaseModel<JsonObject>> orderSettleResetRefund(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 结账订单同步
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("order/order/sync")
    Call<BaseModel<Object>> reOrderSettleSync(@Body RequestBody requestBody);
}
