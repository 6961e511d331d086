/*
 * Declares three Retrofit calls. Two are GET requests under a per-group path prefix that carry an
 * Authorization header, and one is a POST that sends a JSON body and returns AD entries.
 */
package com.king.stone.kss.iservice;

import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.google.gson.JsonObject;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.vicescreen.entity.AD;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShopService {
    /**
     * groupNo fills the {groupNo} path segment and rest_code is sent as a query parameter. The
     * reply is wrapped in UserModel, while the other two calls use BaseModel.
     */
    @GET("{groupNo}/passport/change_rest.do")
    Call<UserModel<Receiver>> changeManagerRest(@Path("groupNo")String groupNo
            ,@Header("Authorization")String authorization, @Query("rest_code")String rest_code);
    @GET("{groupNo}/asset/manage_rest.do")
    Call<BaseModel<Restaurant[]>> getManagerRest(@Path("groupNo")String groupNo
            , @Header("Authorization")String authorization);
    @POST("data/api/ads")
    Call<BaseModel<AD[]>> getADs(@Body JsonObject body);
}
