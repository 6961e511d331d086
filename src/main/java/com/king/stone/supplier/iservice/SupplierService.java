/*
 * Declares the Retrofit GET endpoint for a group's supplier array; groupNo fills the path segment
 * and the caller's string is sent unchanged as the Authorization header.
 */
package com.king.stone.supplier.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.supplier.entity.Supplier;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface SupplierService {

    @GET("{groupNo}/asset/supplier.do")
    Call<BaseModel<Supplier[]>> getSuppliersData(@Path("groupNo") String groupNo,
                                                 @Header("Authorization") String authorization);
}
