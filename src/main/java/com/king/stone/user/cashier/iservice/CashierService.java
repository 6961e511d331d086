/*
 * Declares the cashier login endpoint as a form-encoded POST to v3.1.5/user/login, with the reply
 * read as a BaseModel holding a Cashier.
 */
package com.king.stone.user.cashier.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.user.cashier.entity.Cashier;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CashierService {

    /**
     * Each map entry becomes one form field.
     */
    @POST("v3.1.5/user/login")
    @FormUrlEncoded
    Call<BaseModel<Cashier>> getCashierLoginInfo(@FieldMap Map<String, String> params);

}
