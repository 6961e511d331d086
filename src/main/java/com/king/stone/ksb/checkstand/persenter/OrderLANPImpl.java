/*
 * Builds JSON request bodies for the LAN order endpoints and passes them, together with the
 * caller's callback, to the OrderLANApi singleton, keeping the returned handle in call. Three
 * methods assemble a small JSONObject from their arguments, while pushOnlineOrderTask sends a
 * JSONObject the caller has already built. Any exception thrown while building the body or
 * starting the request is caught and logged. It is then reported at once through
 * callback.onFailure with one of the codes below, so the callback learns of that failure before
 * the method returns.
 */
package com.king.stone.ksb.checkstand.persenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.entity.order.STOResult;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.ksb.checkstand.OrderLANApi;
import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OrderLANPImpl extends BasePresenter {
    /**
     * Error codes passed to ApiCallback.onFailure when a request cannot be built or started.
     * 0x10001 is reported by both upload methods and by pushOnlineOrderTask; 0x10002 is reported
     * only by finishOnlineOrderTask.
     */
    public static final int LAN_ORDER_DATA_UPLOAD_JSON_ERROR = 0x10001;
    public static final int LAN_ORDER_DATA_FINISH_JSON_ERROR = 0x10002;

    public void uploadOrderDataAppointUrl(
            Context context,
            String deviceId,
            String locationId,
            String shopOrderId,
            ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            // A null argument given to JSONObject.put removes that key rather than throwing, so
            // the body can lack a field instead of failing.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("locationId", locationId);
            jsonObject.put("shopOrderId", shopOrderId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            // The body is the same as in uploadOrderData, but it goes through
            // OrderLANApi.uploadOrderDataAppointUrl, which matches the service method that takes
            // an explicit URL.
            call = OrderLANApi.getInstance().uploadOrderDataAppointUrl(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("下单数据同步错误！");
            callback.onFailure(
                    LAN_ORDER_DATA_UPLOAD_JSON_ERROR,
                    "下单数据同步错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    public void uploadOrderData(
            Context context,
            String deviceId,
            String locationId,
            String shopOrderId,
            ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("locationId", locationId);
            jsonObject.put("shopOrderId", shopOrderId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderLANApi.getInstance().uploadOrderData(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("下单数据同步错误！");
            callback.onFailure(
                    LAN_ORDER_DATA_UPLOAD_JSON_ERROR,
                    "下单数据同步错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    public void finishOnlineOrderTask(
            Context context,
            int taskId,
            String shopOrderId,
            ApiCallback<BaseModel> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskId", taskId);
            // shopOrderId is converted by LibraryPImpl.getUploadShopOrderId before it is sent;
            // taskId goes out as a JSON number.
            jsonObject.put(
                    "shopOrderId",
                    LibraryPImpl.getUploadShopOrderId(shopOrderId));

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            call = OrderLANApi.getInstance().finishOnlineOrderTask(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(
                    LAN_ORDER_DATA_FINISH_JSON_ERROR,
                    "推送订单完成任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    public void pushOnlineOrderTask(
            Context context,
            JSONObject orderTaskData,
            ApiCallback<BaseModel<STOResult>> callback) {
        try {
            // The caller's JSONObject is serialized as it is. A null orderTaskData throws here and
            // is reported through onFailure like any other build error.
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    orderTaskData.toString());
            call = OrderLANApi.getInstance().pushOnlineOrderTask(context, requestBody, callback);
        } catch (Exception e) {
            Logger.e("推送订单完成任务异常");
            callback.onFailure(
                    LAN_ORDER_DATA_UPLOAD_JSON_ERROR,
                    "推送订单操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }
}
