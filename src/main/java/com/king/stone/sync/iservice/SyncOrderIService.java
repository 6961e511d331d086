/*
 * Declares three JSON POSTs under k3 that pull order tasks, mark them finished and push orders.
 * Each sends a prebuilt RequestBody with explicit JSON headers.
 */
package com.king.stone.sync.iservice;

import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.model.BaseModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The pull call expects the data to be a JSON array decoded into a TOOrder array. The finish and
 * push calls decode into STOResult.
 */
public interface SyncOrderIService {
    /***
     * 拉取单据
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/detail")
    Call<BaseModel<TOOrder[]>> pullOnlineOrderTask(@Body RequestBody mGetBaseData);

    /***
     * 完成单据
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/finishTask")
    Call<BaseModel<STOResult>> finishOnlineOrderTask(@Body RequestBody mGetBaseData);


    /***
     * 推送单据
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/pushOrder")
    Call<BaseModel<STOResult>> pushOnlineOrderTask(@Body RequestBody mGetBaseData);

}
