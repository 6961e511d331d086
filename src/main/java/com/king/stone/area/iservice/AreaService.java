/*
 * Retrofit declaration of the hall and table endpoints, with each path resolved against the
 * client's base URL. The two download methods post to the same path, but their responses are
 * parsed as different element types, HallTables or DlHall, so the caller picks the shape it needs.
 * The push and finish calls send a prebuilt RequestBody with JSON content headers.
 */
package com.king.stone.area.iservice;

import com.dh.library.entity.order.STOResult;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.HallTables;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AreaService {
    //厅台数据下载接口
    @POST("downLoadTableInfo.do")
    Call<BaseModel<HallTables[]>> getHallTablesData(@Body JsonObject paramsJsonObject);

    //选择下载——厅台数据接口
    @POST("downLoadTableInfo.do")
    Call<BaseModel<DlHall[]>> getSelectHallTablesData(@Body JsonObject paramsJsonObject);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/pushOrder")
    Call<BaseModel<STOResult>> pushOnlineTableTask(@Body RequestBody paramsJsonObject);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/pushOrder")
    Call<BaseModel<STOResult>> pushOnlineOrderTask(@Body RequestBody paramsJsonObject);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/finishTask")
    Call<BaseModel> finishOnlineOrderTask(@Body RequestBody paramsJsonObject);
}
