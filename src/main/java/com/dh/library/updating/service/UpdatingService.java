/*
 * Retrofit definition of the update query: shopId fills the path segment, the other values become
 * the softname, app, ver and code query parameters, and the reply is read as a String.
 */
package com.dh.library.updating.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UpdatingService {
    /**
     * 获取升级版本信息
     */
    @GET("data/app/ks/{shopId}")
    Call<String> getAppVersionUpdateInfo(@Path("shopId") String shopId, @Query("softname") String softName, @Query("app") int app, @Query("ver") int ver, @Query("code") String sn);
}
