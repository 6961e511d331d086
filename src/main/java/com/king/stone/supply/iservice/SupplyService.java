/*
 * Retrofit interface for the two multipart icon uploads; each returns an ImgUrl wrapped in
 * BaseModel.
 */
package com.king.stone.supply.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.supply.entity.ImgUrl;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * 功能：服务器接口
 */

public interface SupplyService {


    /**
     * Sends each map entry as its own part, using the map key as the part name; fileId fills the
     * {id} segment.
     */
    @Multipart
    @POST("base/uploadService/upload/{id}")
    Call<BaseModel<ImgUrl>> uploadSupGoodsIcon(@Path("id") int fileId, @PartMap() Map<String, RequestBody> params);

    /**
     * Sends one prebuilt part, whose name and filename come from the Part itself.
     */
    @Multipart
    @POST("base/sys-file//upload/{id}")
    Call<BaseModel<ImgUrl>> uploadSupGoodsIcon(@Path("id") int fileId, @Part MultipartBody.Part file);
}
