/*
 * Singleton that issues the supplier list request for a group number and authorization. It builds
 * a Retrofit Call from SupplierService using the retrofit instance inherited from BaseApi and
 * hands it to baseAsyncRequest, which delivers the outcome to the caller's ApiCallback.
 */
package com.king.stone.supplier;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.supplier.entity.Supplier;
import com.king.stone.supplier.iservice.SupplierService;

import retrofit2.Call;

public class SupplierApi extends BaseApi {
    /**
     * volatile so that a thread seeing a non-null reference in the unlocked first check also sees
     * a fully constructed instance.
     */
    private static volatile SupplierApi supplierApi;
    private SupplierApi() {}
    public static SupplierApi getInstance(){
        if (supplierApi == null){
            synchronized (SupplierApi.class){
                if (supplierApi == null){
                    supplierApi = new SupplierApi();
                }
            }
        }
        return supplierApi;
    }

    /**
     * 供货商数据
     * @param context 上下文
     * @param groupNo 组编号
     * @param authorization 授权信息
     * @param callback 回调
     * @return Call<BaseModel<Supplier[]>>
     */
    public Call<BaseModel<Supplier[]>> getSuppliersData(Context context, String groupNo,
                                                        String authorization,
                                           ApiCallback<BaseModel<Supplier[]>> callback){

        Call<BaseModel<Supplier[]>> result = retrofit.create(SupplierService.class)
                .getSuppliersData(groupNo,authorization);
        // Exceptions thrown while starting the request are only logged through ExceptionUtil. The
        // Call is returned either way, so the caller still holds it.
        try {
            baseAsyncRequest(context,result,callback);
        } catch (Exception e){
            ExceptionUtil.pST(e);
        }
        return result;
    }

}
