/*
 * Sends order data over HTTP through the Retrofit instance inherited from BaseApi, held in one
 * lazily created shared object. Three methods first point that shared Retrofit at a base address
 * with setBasUrl, then create an OrderLANService and pass the call to baseAsyncRequest. Because
 * the base address lives on the shared object, a later call runs against whatever address the last
 * setBasUrl left. Failures go to the callback's onFailure, when a callback is given, with one of
 * the codes below.
 */
package com.king.stone.ksb.checkstand;

import android.content.Context;

import com.dh.library.constant.Constant;
import com.dh.library.entity.order.STOResult;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveHttpServer;
import com.king.stone.ksb.checkstand.iservice.OrderLANService;
import com.orhanobut.logger.Logger;

import okhttp3.RequestBody;

import retrofit2.Call;

public class OrderLANApi extends BaseApi {

    /**
     * Built as scheme, IP_DEFAULT, a colon, PORT_DEFAULT and a trailing slash, so a path joined to
     * it must not start with a slash; order/upload below is appended directly.
     */
    private final String BASE_LAN_URL = "http://" + ArtemisHttpServer.IP_DEFAULT + ":" + ArtemisHttpServer.PORT_DEFAULT + "/";
    private final String BASE_LAN_MS_URL = "http://" + MasterSlaveHttpServer.IP_DEFAULT + ":" + MasterSlaveHttpServer.PORT_DEFAULT + "/";

    private final int LAN_ORDER_SET_URL_ERROR = 4097;//设置访问路径错误
    private final int LAN_ORDER_UPLOAD_ORDER_ERROR = 4098;//上传订单错误
    private final int LAN_ORDER_FINISH_ORDER_ERROR = 4099;//完成订单错误

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile OrderLANApi orderLANApi;

    private OrderLANApi() {

    }

    /**
     * Checks once without locking and again inside the class lock, so only one instance is built
     * even when threads race, and later calls skip the lock.
     */
    public static OrderLANApi getInstance() {
        if (orderLANApi == null) {
            synchronized (OrderLANApi.class) {
                if (orderLANApi == null) {
                    orderLANApi = new OrderLANApi();
                }
            }
        }
        return orderLANApi;
    }

    /**
     * Leaves the retrofit base address alone and gives the service a complete address instead, so
     * it neither relies on nor changes what setBasUrl last set; a failure to start the request is
     * reported as 4098 and the Call is still returned.
     */
    public Call<BaseModel<JsonObject>> uploadOrderDataAppointUrl(Context context, RequestBody requestBody, ApiCallback<BaseModel<JsonObject>> callback) {
        OrderLANService orderLANService = retrofit.create(OrderLANService.class);
        Call<BaseModel<JsonObject>> call = orderLANService.uploadOrderDataAppointUrl(BASE_LAN_URL + "order/upload", requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(LAN_ORDER_UPLOAD_ORDER_ERROR, e.getMessage());
            }
        }
        return call;
    }

    public Call<BaseModel<JsonObject>> uploadOrderData(Context context, RequestBody requestBody, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            // setBasUrl has to run before retrofit.create so the service uses the LAN address; if
            // it throws, the failure is reported as 4097 and the method still creates and sends
            // the request on the current retrofit.
            setBasUrl(BASE_LAN_URL);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(LAN_ORDER_SET_URL_ERROR, e.getMessage());
            }
        }
        OrderLANService orderLANService = retrofit.create(OrderLANService.class);
        Call<BaseModel<JsonObject>> call = orderLANService.uploadOrderData(requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(LAN_ORDER_UPLOAD_ORDER_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * Follows the same steps as uploadOrderData, but against a fixed remote base address, and
     * reports a failure to start the request as 4099.
     */
    public Call<BaseModel> finishOnlineOrderTask(Context context, RequestBody requestBody, ApiCallback<BaseModel> callback) {
        try {
            setBasUrl("http://data.vendor.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(LAN_ORDER_SET_URL_ERROR, e.getMessage());
            }
        }
        OrderLANService orderLANService = retrofit.create(OrderLANService.class);
        Call<BaseModel> call = orderLANService.finishOnlineOrderTask(requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(LAN_ORDER_FINISH_ORDER_ERROR, e.getMessage());
            }
        }
        return call;
    }

    public Call<BaseModel<STOResult>> pushOnlineOrderTask(Context context, RequestBody requestBody, ApiCallback<BaseModel<STOResult>> callback) {
        //根据主从模式设置不同地址
        String url;
        // When the stored LANSalveServerStart flag is true, the target is the IP stored under
        // LANServeMainIP. Constant.URL_MS_DEFAULT_PORT is appended straight after that IP with
        // nothing added between them.
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            url = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        } else {
            url = "http://data.vendor.example/dishes/";
        }
        try {
            setBasUrl(url);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(LAN_ORDER_SET_URL_ERROR, e.getMessage());
            }
            // Unlike the other methods, a setBasUrl failure ends this one: the returned Call is
            // created but never passed to baseAsyncRequest, so nothing is sent.
            return retrofit.create(OrderLANService.class).pushOnlineOrderTask(requestBody);
        }
        OrderLANService orderLANService = retrofit.create(OrderLANService.class);
        Call<BaseModel<STOResult>> call = orderLANService.pushOnlineOrderTask(requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // A failure to start the push is reported with the upload code 4098, not with the
                // finish code.
                callback.onFailure(LAN_ORDER_UPLOAD_ORDER_ERROR, e.getMessage());
            }
        }
        return call;
    }
}
