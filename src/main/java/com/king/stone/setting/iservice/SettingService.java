/*
 * Declares the Retrofit endpoint for the local-server connection test: a POST to a full URL
 * supplied on each call, sending and expecting JSON.
 */
package com.king.stone.setting.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SettingService {

    /**
     * 本地服务器连接测试
     */
    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel<JsonObject>> lanServerConnectTest(@Url String url, @Body RequestBody requestBody);
}
