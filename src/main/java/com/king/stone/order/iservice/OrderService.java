/*
 * Declares the Retrofit HTTP endpoints for purchase receipts (the cgsh paths) and distribution
 * receipts (the pssh paths). Each operation has a list, a receipt detail, a header edit, an item
 * edit, a check and an uncheck. Every endpoint substitutes the caller's groupNo into the first
 * path segment and sends the Authorization header it is given unchanged. List and edit operations
 * come in pairs on the same path: one sends a JSON body by POST, the other sends the same fields
 * as query parameters by GET. Results arrive wrapped in PageModel, ReceiptModel or BaseModel.
 */
package com.king.stone.order.iservice;

import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.google.gson.JsonObject;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.entity.DistributionOrder;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations. Overloads differ only in their
 * parameters, so whoever creates the Call chooses between the body form and the query form by the
 * arguments it passes.
 */
public interface OrderService {

    /**
     * The JsonObject is serialized as the request body, so its keys must be the server's field
     * names, such as page_num or supplier_code in the GET overload below.
     */
    @POST("{groupNo}/buy/cgsh/list.do")
    Call<PageModel<PurchaseOrder[]>> getPurchaseOrders(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Body JsonObject requestParams);


    /**
     * Integer and String parameters are boxed, so a null argument makes Retrofit leave that query
     * pair out of the URL. This filters only by whatever is supplied, for example
     * page_num=1&page_size=20 with no supplier_code.
     */
    @GET("{groupNo}/buy/cgsh/list.do")
    Call<PageModel<PurchaseOrder[]>> getPurchaseOrders(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                       @Query("page_num") Integer pageNum, @Query("page_size") Integer pageSize,
                                                       @Query("supplier_code") String supplierCode, @Query("is_check") Integer isCheck,
                                                       @Query("base_code") String baseCode, @Query("date_type") String dateType,
                                                       @Query("start_time") String startTime, @Query("end_time") String endTime,
                                                       @Query("sort_field") String sortField, @Query("sort_type") String sortType);

    /**
     * Fetches one receipt by its code. ReceiptModel pairs the SupReceipt header with its SupGoods
     * lines, so one call fills a whole detail screen.
     */
    @GET("{groupNo}/buy/cgsh/order.do")
    Call<ReceiptModel<SupReceipt, SupGoods>> getPurchaseReceiptInfo(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("code") String code);

    /**
     * Query form of the header edit. It carries order_code, order_time, base_code and remark, the
     * same keys the presenter puts into its body object.
     */
    @GET("{groupNo}/buy/cgsh/edit.do")
    Call<BaseModel<JsonObject>> purchaseOrderReceiptEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("order_code") String orderCode, @Query("order_time") String orderTime, @Query("base_code") String baseCode, @Query("remark") String remark);

    @POST("{groupNo}/buy/cgsh/edit.do")
    Call<BaseModel<JsonObject>> purchaseOrderReceiptEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Body JsonObject requestParams);

    /**
     * BigDecimal quantities and money go out as their string form in the query. The Long id picks
     * which line of the order named by order_code is changed.
     */
    @GET("{groupNo}/buy/cgsh/item_edit.do")
    Call<BaseModel<JsonObject>> purchaseOrderReceiptItemEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("order_code") String orderCode, @Query("id") Long id, @Query("material_code") String materialCode, @Query("unit_code") String unitCode, @Query("number") BigDecimal number, @Query("base_code") String baseCode, @Query("total_money") BigDecimal totalMoney, @Query("pic") String pic, @Query("remark") String remark);

    @POST("{groupNo}/buy/cgsh/item_edit.do")
    Call<BaseModel<JsonObject>> purchaseOrderReceiptItemEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Body JsonObject requestParams);

    /**
     * Check and uncheck take only the receipt code and return a generic BaseModel<JsonObject>, so
     * callers see only the wrapper's status and any payload.
     */
    @GET("{groupNo}/buy/cgsh/check.do")
    Call<BaseModel<JsonObject>> purchaseOrderCheck(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("code") String code);

    @GET("{groupNo}/buy/cgsh/uncheck.do")
    Call<BaseModel<JsonObject>> purchaseOrderUnCheck(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("code") String code);

    /**
     * Distribution counterpart of the purchase list. It filters by order_code instead of
     * supplier_code.
     */
    @POST("{groupNo}/buy/pssh/list.do")
    Call<PageModel<DistributionOrder[]>> getDistributionOrders(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Body JsonObject requestParams);

    @GET("{groupNo}/buy/pssh/list.do")
    Call<PageModel<DistributionOrder[]>> getDistributionOrders(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("page_num") Integer pageNum, @Query("page_size") Integer pageSize, @Query("is_check") Integer isCheck, @Query("base_code") String baseCode, @Query("order_code") String orderCode, @Query("date_type") String dateType, @Query("start_time") String startTime, @Query("end_time") String endTime, @Query("sort_field") String sortField, @Query("sort_type") String sortType);

    @GET("{groupNo}/buy/pssh/order.do")
    Call<ReceiptModel<SupReceipt, SupGoods>> getDistributionReceiptInfo(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("code") String code);

    /**
     * Distribution header edit records received_time and received_man_code rather than an order
     * time.
     */
    @GET("{groupNo}/buy/pssh/edit.do")
    Call<BaseModel<JsonObject>> distributionOrderReceiptEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("order_code") String orderCode, @Query("received_time") String receivedTime, @Query("received_man_code") String receivedManCode, @Query("BASE_CODE") String baseCode, @Query("remark") String remark);

    @POST("{groupNo}/buy/pssh/edit.do")
    Call<BaseModel<JsonObject>> distributionOrderReceiptEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Body JsonObject requestParams);

    /**
     * Distribution item edit reports a difference through diff_type and diff_desc plus a number,
     * instead of the material, unit and money fields of the purchase item edit.
     */
    @GET("{groupNo}/buy/pssh/item_edit.do")
    Call<BaseModel<JsonObject>> distributionOrderReceiptItemEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("order_code") String orderCode, @Query("id") Long id, @Query("diff_type") Integer diffType, @Query("diff_desc") String diffDesc, @Query("number") BigDecimal number, @Query("pic") String pic, @Query("remark") String remark);

    @POST("{groupNo}/buy/pssh/item_edit.do")
    Call<BaseModel<JsonObject>> distributionOrderReceiptItemEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Body JsonObject requestParams);

    /**
     * Same shape as the purchase check and uncheck, but on the pssh path.
     */
    @GET("{groupNo}/buy/pssh/check.do")
    Call<BaseModel<JsonObject>> distributionOrderCheck(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("code") String code);

    @GET("{groupNo}/buy/pssh/uncheck.do")
    Call<BaseModel<JsonObject>> distributionOrderUnCheck(@Path("groupNo") String groupNo, @Header("Authorization") String authorization, @Query("code") String code);
}
