/*
 * Turns screen-level requests about purchase and distribution receipts into calls on the shared
 * OrderApi instance. Each public method prefixes the token with "Bearer " and, for edits, packs
 * the fields into a JsonObject. It then stores whatever OrderApi returns in the call field
 * inherited from BasePresenter. Results and server failures reach the caller only through the
 * ApiCallback. When building or starting a request throws, the method catches the exception,
 * prints it, and reports an error code together with a localized message. The methods are
 * independent, but each one overwrites call, so after several requests that field holds only the
 * last one.
 */
package com.king.stone.order.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.OrderApi;
import com.king.stone.order.R;
import com.king.stone.order.entity.DistributionOrder;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;

import java.math.BigDecimal;

/**
 * The methods keep no state of their own besides the inherited call field. Context is needed both
 * by OrderApi and for reading error strings from resources.
 */
public class OrderPImpl extends BasePresenter {

    /**
     * These codes are passed as the first argument of callback.onFailure and separate local
     * failures by operation. CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR is also reused by both
     * uncheck methods.
     */
    private static final int GET_AUTHORIZATION_PURCHASE_ORDER_ERROR = 257;
    private static final int GET_AUTHORIZATION_PURCHASE_RECEIPT_ERROR = 258;
    private static final int EDIT_AUTHORIZATION_PURCHASE_ORDER_ERROR = 259;
    private static final int EDIT_AUTHORIZATION_PURCHASE_ORDER_ITEM_ERROR = 260;
    private static final int CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR = 261;
    private static final int GET_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR = 262;
    private static final int GET_AUTHORIZATION_DISTRIBUTION_RECEIPT_ERROR = 263;
    private static final int EDIT_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR = 264;
    private static final int EDIT_AUTHORIZATION_DISTRIBUTION_ORDER_ITEM_ERROR = 265;
    private static final int CHECK_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR = 272;

    /**
     * pageNum, pageSize and isCheck are primitive ints here, so callers must always supply them;
     * only the String filters can be left null.
     */
    public void getPurchaseOrders(Context context, String groupNo, String token, int pageNum, int pageSize, String supplierCode, int isCheck, String baseCode, String dateType, String startTime, String endTime, String sortField, String sortType, ApiCallback<PageModel<PurchaseOrder[]>> callback) {
        try {
            // A token "abc" becomes the header value "Bearer abc". A null token yields "Bearer
            // null", because Java string concatenation does not throw.
            String authorization = "Bearer " + token;
            // Overwrites the inherited call field with the handle for this request. A later
            // request from the same presenter replaces it.
            call = OrderApi.getInstance().getPurchaseOrders(context, groupNo, authorization, pageNum, pageSize, supplierCode, isCheck, baseCode, dateType, startTime, endTime, sortField, sortType, callback);
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request land here. Failures
            // reported later by the server or network go to the callback through OrderApi instead.
            ExceptionUtil.pST(e);
            // The message is the resource text followed directly by e.getMessage(). If the
            // exception has no message, the text ends in "null".
            callback.onFailure(GET_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_get_error) + e.getMessage());
        }
    }

    /**
     * Same flow as getPurchaseOrders, but it filters by orderCode instead of supplierCode and
     * reports a distribution error code on failure.
     */
    public void getDistributionOrders(Context context, String groupNo, String token, int pageNum, int pageSize, int isCheck, String baseCode, String orderCode, String dateType, String startTime, String endTime, String sortField, String sortType, ApiCallback<PageModel<DistributionOrder[]>> callback) {
        try {
            String authorization = "Bearer " + token;
            call = OrderApi.getInstance().getDistributionOrders(context, groupNo, authorization, pageNum, pageSize, isCheck, baseCode, orderCode, dateType, startTime, endTime, sortField, sortType, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(GET_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_order_data_get_error) + e.getMessage());
        }
    }

    /**
     * The four header fields go into a JSON object rather than separate arguments, so OrderApi
     * receives one body for the edit.
     */
    public void purchaseOrderReceiptEdit(Context context, String groupNo, String token, String orderCode, String orderTime, String baseCode, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            // Gson's addProperty stores a null String as JSON null, so a blank remark is still
            // present as a key in the object.
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("order_code", orderCode);
            requestParams.addProperty("order_time", orderTime);
            requestParams.addProperty("base_code", baseCode);
            requestParams.addProperty("remark", remark);
            call = OrderApi.getInstance().purchaseOrderReceiptEdit(context, groupNo, authorization, requestParams, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(EDIT_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_edit_error) + e.getMessage());
        }
    }

    /**
     * Adds received_time and received_man_code to the shared order_code, base_code and remark
     * keys. The keys are lower case, matching the body form of the endpoint.
     */
    public void distributionOrderReceiptEdit(Context context, String groupNo, String token, String orderCode, String receivedTime, String receivedManCode, String baseCode, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("order_code", orderCode);
            requestParams.addProperty("received_time", receivedTime);
            requestParams.addProperty("received_man_code", receivedManCode);
            requestParams.addProperty("base_code", baseCode);
            requestParams.addProperty("remark", remark);
            call = OrderApi.getInstance().distributionOrderReceiptEdit(context, groupNo, authorization, requestParams, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(EDIT_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_order_data_edit_error) + e.getMessage());
        }
    }

    /**
     * Detail lookups pass the receipt code straight through with no JSON body. receiptCode becomes
     * the code query value of the service method.
     */
    public void getPurchaseReceiptInfo(Context context, String groupNo, String token, String receiptCode, ApiCallback<ReceiptModel<SupReceipt, SupGoods>> callback) {
        try {
            String authorization = "Bearer " + token;
            call = OrderApi.getInstance().getPurchaseReceiptInfo(context, groupNo, authorization, receiptCode, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(GET_AUTHORIZATION_PURCHASE_RECEIPT_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_receipt_data_get_error) + e.getMessage());
        }
    }

    /**
     * Identical to getPurchaseReceiptInfo except for the distribution endpoint and its own error
     * code and message.
     */
    public void getDistributionReceiptInfo(Context context, String groupNo, String token, String receiptCode, ApiCallback<ReceiptModel<SupReceipt, SupGoods>> callback) {
        try {
            String authorization = "Bearer " + token;
            call = OrderApi.getInstance().getDistributionReceiptInfo(context, groupNo, authorization, receiptCode, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(GET_AUTHORIZATION_DISTRIBUTION_RECEIPT_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_receipt_data_get_error) + e.getMessage());
        }
    }

    /**
     * Sends every editable field of a purchase line. The long id autoboxes into a number property
     * and the BigDecimal values are kept as exact JSON numbers.
     */
    public void purchaseOrderReceiptItemEdit(Context context, String groupNo, String token, String orderCode, long id, String materialCode, String unitCode, BigDecimal number, String baseCode, BigDecimal totalMoney, String pic, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("order_code", orderCode);
            requestParams.addProperty("id", id);
            requestParams.addProperty("material_code", materialCode);
            requestParams.addProperty("unit_code", unitCode);
            requestParams.addProperty("number", number);
            requestParams.addProperty("base_code", baseCode);
            requestParams.addProperty("total_money", totalMoney);
            requestParams.addProperty("pic", pic);
            requestParams.addProperty("remark", remark);
            call = OrderApi.getInstance().purchaseOrderReceiptItemEdit(context, groupNo, authorization, requestParams, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(EDIT_AUTHORIZATION_PURCHASE_ORDER_ITEM_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_item_data_edit_error) + e.getMessage());
        }
    }

    /**
     * Uses the same purchase item endpoint and error code as purchaseOrderReceiptItemEdit. It only
     * puts order_code, id, material_code, number, remark and pic in the body, so unit_code,
     * base_code and total_money are absent rather than null.
     */
    public void receiptItemQuantityRemarkEdit(Context context, String groupNo, String token, String orderCode, long id, String materialCode, BigDecimal number, String remark, String pic, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("order_code", orderCode);
            requestParams.addProperty("id", id);
            requestParams.addProperty("material_code", materialCode);
            requestParams.addProperty("number", number);
            requestParams.addProperty("remark", remark);
            requestParams.addProperty("pic", pic);
            // It deliberately goes through purchaseOrderReceiptItemEdit: there is no separate
            // quantity and remark endpoint in OrderService.
            call = OrderApi.getInstance().purchaseOrderReceiptItemEdit(context, groupNo, authorization, requestParams, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(EDIT_AUTHORIZATION_PURCHASE_ORDER_ITEM_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_item_data_edit_error) + e.getMessage());
        }
    }

    /**
     * diffType is a primitive int, so diff_type is always written, even when it is 0.
     */
    public void distributionOrderReceiptItemEdit(Context context, String groupNo, String token, String orderCode, long id, int diffType, String diffDesc, BigDecimal number, String pic, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("order_code", orderCode);
            requestParams.addProperty("id", id);
            requestParams.addProperty("diff_type", diffType);
            requestParams.addProperty("diff_desc", diffDesc);
            requestParams.addProperty("number", number);
            requestParams.addProperty("pic", pic);
            requestParams.addProperty("remark", remark);
            call = OrderApi.getInstance().distributionOrderReceiptItemEdit(context, groupNo, authorization, requestParams, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(EDIT_AUTHORIZATION_DISTRIBUTION_ORDER_ITEM_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_order_item_data_edit_error) + e.getMessage());
        }
    }

    /**
     * Check and uncheck need only the receipt code, so there is no body to build. Only the
     * endpoint, the error code and the message differ between the four methods.
     */
    public void purchaseOrderCheck(Context context, String groupNo, String token, String receiptCode, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            call = OrderApi.getInstance().purchaseOrderCheck(context, groupNo, authorization, receiptCode, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_check_error) + e.getMessage());
        }
    }

    public void distributionOrderCheck(Context context, String groupNo, String token, String receiptCode, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            call = OrderApi.getInstance().distributionOrderCheck(context, groupNo, authorization, receiptCode, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(CHECK_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_order_data_check_error) + e.getMessage());
        }
    }

    /**
     * On a local exception, uncheck reports the same code and message as purchaseOrderCheck, so
     * the callback cannot tell the two apart.
     */
    public void purchaseOrderUnCheck(Context context, String groupNo, String token, String receiptCode, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            call = OrderApi.getInstance().purchaseOrderUnCheck(context, groupNo, authorization, receiptCode, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_check_error) + e.getMessage());
        }
    }

    /**
     * The failure path reports the purchase check code and the purchase check message, not a
     * distribution-specific one.
     */
    public void distributionOrderUnCheck(Context context, String groupNo, String token, String receiptCode, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            String authorization = "Bearer " + token;
            call = OrderApi.getInstance().distributionOrderUnCheck(context, groupNo, authorization, receiptCode, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_check_error) + e.getMessage());
        }
    }
}
