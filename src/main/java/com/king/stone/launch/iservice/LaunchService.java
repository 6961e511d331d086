/*
 * Retrofit endpoint that posts the JSON body to base/terminalMachine/login and parses the reply as
 * BaseModel<RegisterData>.
 */
package com.king.stone.launch.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.launch.entity.RegisterData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LaunchService {
    @POST("base/terminalMachine/login")
    Call<BaseModel<RegisterData>> getEquipmentRegisterInfo(@Body JsonObject requestBodyJson);
}
