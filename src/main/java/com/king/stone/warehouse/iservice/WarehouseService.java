/*
 * Retrofit endpoint that fetches a group's warehouse array with a GET to {groupNo}/asset/base.do,
 * sending the given Authorization header.
 */
package com.king.stone.warehouse.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.warehouse.entity.Warehouse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface WarehouseService {

    @GET("{groupNo}/asset/base.do")
    Call<BaseModel<Warehouse[]>> getWarehouses(@Path("groupNo") String groupNo, @Header("Authorization") String Authorization);

}
