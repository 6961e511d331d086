/*
 * Lazily builds one shared CashierApi and uses it to send the cashier login request. The caller's
 * parameters are merged through addBaseParams, turned into a Retrofit call from CashierService,
 * and started asynchronously with results going to the caller's callback.
 */
package com.king.stone.user.cashier;

import android.content.Context;

import com.dh.library.net.BaseApi;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.user.cashier.entity.Cashier;
import com.king.stone.user.cashier.iservice.CashierService;

import java.util.HashMap;

import retrofit2.Call;

public class CashierApi extends BaseApi {

    /**
     * volatile lets the double-checked getInstance see a fully built instance from any thread
     * without locking after the first call.
     */
    private static volatile CashierApi cashierApi;

    private CashierApi() {}

    public static CashierApi getInstance() {
        if (cashierApi == null) {
            synchronized (CashierApi.class) {
                if (cashierApi == null) {
                    cashierApi = new CashierApi();
                }
            }
        }
        return cashierApi;
    }

    public Call<BaseModel<Cashier>> getCashierLoginInfo(Context context,
                                                              HashMap<String, String> params,
                                                              final SimpleApiCallback<BaseModel<Cashier>> callback) {
        params = addBaseParams(params);
        Call<BaseModel<Cashier>> call = retrofit.create(CashierService.class)
                .getCashierLoginInfo(params);
        try {
            // If starting the request throws, the exception goes to ExceptionUtil.pST and the call
            // object is still returned to the caller.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

}
