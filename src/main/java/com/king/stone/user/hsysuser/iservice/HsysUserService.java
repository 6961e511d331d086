/*
 * Declares the Retrofit calls for user login and for checking that a server answers. One login
 * sends a form-encoded field map and another sends a JSON body. The server check posts a raw body
 * with JSON headers to a full URL that the caller supplies. Each method returns an unexecuted Call
 * of a BaseModel-wrapped result.
 */
package com.king.stone.user.hsysuser.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.LoginData;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface  HsysUserService {

    /**
     * 登录（表单提交）
     */
    @FormUrlEncoded
    @POST("mobile/mobileLogin.do")
    Call<BaseModel<HsysUser>> getHsysUserLoginInfo(@FieldMap Map<String, String> params);


    /**
     * 在线登录（JSON提交）
     */
    @POST("login")
    Call<BaseModel<LoginData>> getHsysUserOnlineLoginInfo(@Body JsonObject object);


    // 连接服务器是否正常
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Call<BaseModel<JsonObject>> lanServerConnectTest(@Url String url, @Body RequestBody rBody);
}
