/*
 * Fetches a group's warehouse list through the Retrofit service interface WarehouseService, using
 * one lazily created shared instance. Callers take the instance from getInstance and then call
 * getWarehouses. That method builds the call from the retrofit field inherited from BaseApi,
 * passes it with the context and callback to the inherited baseAsyncRequest, and returns the call.
 */
package com.king.stone.warehouse;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.warehouse.entity.Warehouse;
import com.king.stone.warehouse.iservice.WarehouseService;

import retrofit2.Call;

public class WarehouseApi extends BaseApi {
    /**
     * volatile lets a thread that reads a non-null field in getInstance without taking the lock
     * see a fully constructed instance.
     */
    private static volatile WarehouseApi warehouseApi;
    private WarehouseApi() {}
    /**
     * Creates one shared instance on first use and returns it on every later call.
     */
    public static WarehouseApi getInstance(){
        if (warehouseApi == null){
            synchronized (WarehouseApi.class){
                if (warehouseApi == null){
                    warehouseApi = new WarehouseApi();
                }
            }
        }
        return warehouseApi;
    }

    /**
     * 仓库数据
     * @param context 上下文
     * @param groupNo 组编号
     * @param authorization 授权信息
     * @param callback 回调
     * @return Call<BaseModel<Warehouse[]>>
     */
    public Call<BaseModel<Warehouse[]>> getWarehouses(Context context, String groupNo,
                                                     String authorization,
                                                     ApiCallback<BaseModel<Warehouse[]>> callback){
        Call<BaseModel<Warehouse[]>> result = retrofit.create(WarehouseService.class)
                .getWarehouses(groupNo, authorization);
        // An exception while starting the request is only logged through ExceptionUtil, and the
        // call is returned either way.
        try {
            baseAsyncRequest(context, result, callback);
        } catch (Exception e){
            ExceptionUtil.pST(e);
        }
        return result;
    }

}
