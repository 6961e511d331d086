package com.king.stone.order;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.entity.DistributionOrder;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;
import com.king.stone.order.iservice.OrderService;

import java.math.BigDecimal;

import retrofit2.Call;

/**
 * OrderApi
 */

public class OrderApi extends BaseApi {

    /**
     * OrderApi 单例
     */
    private static volatile OrderApi orderApi = null;

    /**
     * OrderApi 构造器
     */
    private OrderApi() {
        // Private so the only instance is the one handed out by getInstance. The retrofit field
        // that every request method uses is not declared here and comes from BaseApi.
        super();
    }

    /**
     * 获取 OrderApi 单例
     * @return OrderApi
     */
    public static OrderApi getInstance() {
        // double check
        if (orderApi == null) {
            // The lock is taken only while no instance exists. The second null check inside it
            // stops two threads that both passed the outer check from creating two instances.
            synchronized (OrderApi.class) {
                if (orderApi == null) {
                    // Created on first use, not when the class loads.
                    orderApi = new OrderApi();
                }
            }
        }
        // Every later call returns this same object, so all requests share one retrofit setup.
        return orderApi;
    }

    /**
     * getPurchaseOrders
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param pageNum pageNum
     * @param pageSize pageSize
     * @param supplierCode supplierCode
     * @param isCheck isCheck
     * @param baseCode baseCode
     * @param dateType dateType
     * @param startTime startTime
     * @param endTime endTime
     * @param sortField sortField
     * @param sortType sortType
     * @param callback ApiCallback
     * @return Call<PageModel<PurchaseOrder[]>>
     */
    public Call<PageModel<PurchaseOrder[]>> getPurchaseOrders(Context context, String groupNo, String accessToken,
                                                              int pageNum, int pageSize, String supplierCode,
                                                              int isCheck, String baseCode, String dateType,
                                                              String startTime, String endTime, String sortField,
                                                              String sortType, ApiCallback<PageModel<PurchaseOrder[]>> callback) {
        // Arguments are positional and must follow the order of OrderService.getPurchaseOrders.
        // Most of them are String, so swapping two still compiles but sends values under the wrong
        // names.
        Call<PageModel<PurchaseOrder[]>> call = retrofit.create(OrderService.class)
                .getPurchaseOrders(groupNo, accessToken, pageNum, pageSize, supplierCode, isCheck, baseCode, dateType, startTime, endTime, sortField, sortType);
        try {
            // The response arrives through callback. The Call is returned so the caller can cancel
            // it, for example when the screen closes.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            // Any exception from starting the request goes to ExceptionUtil.pST and is not
            // rethrown, so a returned Call does not prove the request was sent. Every method below
            // follows this pattern.
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * getDistributionOrders
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param pageNum pageNum
     * @param pageSize pageSize
     * @param isCheck isCheck
     * @param baseCode baseCode
     * @param orderCode orderCode
     * @param dateType dateType
     * @param startTime startTime
     * @param endTime endTime
     * @param sortField sortField
     * @param sortType sortType
     * @param callback ApiCallback
     * @return Call<PageModel<DistributionOrder[]>>
     */
    public Call<PageModel<DistributionOrder[]>> getDistributionOrders(Context context, String groupNo, String accessToken,
                                                                      int pageNum, int pageSize, int isCheck,
                                                                      String baseCode, String orderCode, String dateType,
                                                                      String startTime, String endTime, String sortField,
                                                                      String sortType, ApiCallback<PageModel<DistributionOrder[]>> callback) {
        // This follows the same pattern as getPurchaseOrders, but the argument order differs.
        // isCheck comes before baseCode, and orderCode takes the place of supplierCode, matching
        // OrderService.getDistributionOrders.
        Call<PageModel<DistributionOrder[]>> call = retrofit.create(OrderService.class)
                .getDistributionOrders(groupNo, accessToken, pageNum, pageSize, isCheck, baseCode, orderCode, dateType, startTime, endTime, sortField, sortType);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * purchaseOrderReceiptEdit
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param data data
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> purchaseOrderReceiptEdit(Context context, String groupNo, String accessToken, JsonObject data, ApiCallback<BaseModel<JsonObject>> callback) {
        // This overload sends the caller's JsonObject as it is; the fields inside it are not
        // checked here.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).purchaseOrderReceiptEdit(groupNo, accessToken, data);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * purchaseOrderReceiptEdit
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param code code
     * @param orderTime orderTime
     * @param baseCode baseCode
     * @param remark remark
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> purchaseOrderReceiptEdit(Context context, String groupNo, String accessToken, String code, String orderTime, String baseCode, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        // This is the field-by-field overload of the JsonObject version above. Both reach
        // OrderService.purchaseOrderReceiptEdit, which decides how each one is encoded.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).purchaseOrderReceiptEdit(groupNo, accessToken, code, orderTime, baseCode, remark);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * distributionOrderReceiptEdit
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param data data
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> distributionOrderReceiptEdit(Context context, String groupNo, String accessToken, JsonObject data, ApiCallback<BaseModel<JsonObject>> callback) {
        // This is the distribution counterpart of the JsonObject receipt edit; the body holds
        // whatever the caller builds.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).distributionOrderReceiptEdit(groupNo, accessToken, data);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * distributionOrderReceiptEdit
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param code code
     * @param receiptDate receiptDate
     * @param receiptManCode receiptManCode
     * @param gatherBaseCode gatherBaseCode
     * @param remark remark
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> distributionOrderReceiptEdit(Context context, String groupNo, String accessToken, String code, String receiptDate, String receiptManCode, String gatherBaseCode, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        // receiptDate, receiptManCode and gatherBaseCode are all String and are passed in this
        // fixed order, so callers must keep them apart by position.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).distributionOrderReceiptEdit(groupNo, accessToken, code, receiptDate, receiptManCode, gatherBaseCode, remark);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * getPurchaseReceiptInfo
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param purchaseOrderCode purchaseOrderCode
     * @param callback ApiCallback
     * @return Call<ReceiptModel<SupReceipt, SupGoods>>
     */
    public Call<ReceiptModel<SupReceipt, SupGoods>> getPurchaseReceiptInfo(Context context, String groupNo, String accessToken, String purchaseOrderCode, ApiCallback<ReceiptModel<SupReceipt, SupGoods>> callback) {
        // Purchase and distribution receipts are both returned as ReceiptModel<SupReceipt,
        // SupGoods>, so one consumer can handle either.
        Call<ReceiptModel<SupReceipt, SupGoods>> call = retrofit.create(OrderService.class).getPurchaseReceiptInfo(groupNo, accessToken, purchaseOrderCode);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * getDistributionReceiptInfo
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param distributionOrderCode distributionOrderCode
     * @param callback ApiCallback
     * @return Call<ReceiptModel<SupReceipt, SupGoods>>
     */
    public Call<ReceiptModel<SupReceipt, SupGoods>> getDistributionReceiptInfo(Context context, String groupNo, String accessToken, String distributionOrderCode, ApiCallback<ReceiptModel<SupReceipt, SupGoods>> callback) {
        // distributionOrderCode is the only lookup key sent; a null or empty code is not rejected
        // here.
        Call<ReceiptModel<SupReceipt, SupGoods>> call = retrofit.create(OrderService.class).getDistributionReceiptInfo(groupNo, accessToken, distributionOrderCode);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * purchaseOrderReceiptItemEdit
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param data data
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> purchaseOrderReceiptItemEdit(Context context, String groupNo, String accessToken, JsonObject data, ApiCallback<BaseModel<JsonObject>> callback) {
        // As with the receipt edits, the JsonObject overload passes the caller's body unchanged,
        // while the overload below spells out each item field.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).purchaseOrderReceiptItemEdit(groupNo, accessToken, data);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * purchaseOrderReceiptItemEdit
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param code code
     * @param id id
     * @param materialCode materialCode
     * @param unitCode unitCode
     * @param number number
     * @param baseCode baseCode
     * @param totalMoney totalMoney
     * @param pic pic
     * @param remark remark
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> purchaseOrderReceiptItemEdit(Context context, String groupNo, String accessToken, String code, long id, String materialCode, String unitCode, BigDecimal number, String baseCode, BigDecimal totalMoney, String pic, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        // number and totalMoney are BigDecimal, so quantities and amounts reach the request
        // without binary floating-point rounding. id is a long and cannot be null.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).purchaseOrderReceiptItemEdit(groupNo, accessToken, code, id, materialCode, unitCode, number, baseCode, totalMoney, pic, remark);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * distributionOrderReceiptItemEdit
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param data data
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> distributionOrderReceiptItemEdit(Context context, String groupNo, String accessToken, JsonObject data, ApiCallback<BaseModel<JsonObject>> callback) {
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).distributionOrderReceiptItemEdit(groupNo, accessToken, data);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * distributionOrderReceiptItemEdit
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param code code
     * @param id id
     * @param diffType diffType
     * @param diffRemark diffRemark
     * @param realNumber realNumber
     * @param pic pic
     * @param remark remark
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> distributionOrderReceiptItemEdit(Context context, String groupNo, String accessToken, String code, long id, int diffType, String diffRemark, BigDecimal realNumber, String pic, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        // diffType is a plain int and realNumber is a BigDecimal; neither is range-checked here.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).distributionOrderReceiptItemEdit(groupNo, accessToken, code, id, diffType, diffRemark, realNumber, pic, remark);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * purchaseOrderCheck
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param code code
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> purchaseOrderCheck(Context context, String groupNo, String accessToken, String code, ApiCallback<BaseModel<JsonObject>> callback) {
        // Check and uncheck requests for both order kinds take only the order code besides groupNo
        // and accessToken.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).purchaseOrderCheck(groupNo, accessToken, code);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * distributionOrderCheck
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param code code
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> distributionOrderCheck(Context context, String groupNo, String accessToken, String code, ApiCallback<BaseModel<JsonObject>> callback) {
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).distributionOrderCheck(groupNo, accessToken, code);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * purchaseOrderUnCheck
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param code code
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> purchaseOrderUnCheck(Context context, String groupNo, String accessToken, String code, ApiCallback<BaseModel<JsonObject>> callback) {
        // Uncheck takes the same arguments as check and only the service method differs, so
        // calling the wrong one still compiles.
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).purchaseOrderUnCheck(groupNo, accessToken, code);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * distributionOrderUnCheck
     * @param context Context
     * @param groupNo groupNo
     * @param accessToken accessToken
     * @param code code
     * @param callback ApiCallback
     * @return Call<BaseModel<JsonObject>>
     */
    public Call<BaseModel<JsonObject>> distributionOrderUnCheck(Context context, String groupNo, String accessToken, String code, ApiCallback<BaseModel<JsonObject>> callback) {
        Call<BaseModel<JsonObject>> call = retrofit.create(OrderService.class).distributionOrderUnCheck(groupNo, accessToken, code);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

}
