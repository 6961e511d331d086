/*
 * Singleton client for two history-order endpoints, built on BaseApi's shared retrofit instance.
 * Each method creates the HistoryService proxy, builds a Call, and passes it to codeAsyncRequest
 * together with the caller's callback. Exceptions thrown while dispatching are printed rather than
 * rethrown. The Call is returned so the caller can keep or cancel it. reOrderSettleSync also sets
 * the base URL before it creates the service.
 */
package com.king.stone.history;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.history.iservice.HistoryService;
import com.orhanobut.logger.Logger;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class HistoryApi extends BaseApi {
    private static volatile HistoryApi historyApi;

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully built
     * instance, and the lock is taken only while the instance is still null.
     */
    public static HistoryApi getInstance() {
        if (historyApi == null) {
            synchronized (HistoryApi.class) {
                if (historyApi == null) {
                    historyApi = new HistoryApi();
                }
            }
        }
        return historyApi;
    }

    private HistoryApi() {
    }


    /**
     * 下发同步出错
     */
    private static final int HISTORY_REORDER_SETTLE_URL_ERROR = 4113;

    /**
     * The request path arrives as url and the query values as params, and both are handed straight
     * to the service method. The Call is returned even if dispatch threw.
     */
    public Call<BaseModel<JsonObject>> orderSettleResetRefund(Context context, String url, Map<String, String> params,
                                                              ApiCallback<BaseModel<JsonObject>> apiCallback) {
        HistoryService service = retrofit.create(HistoryService.class);
        Call<BaseModel<JsonObject>> call = service.orderSettleResetRefund(url, params);
        try {
            codeAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    public Call<BaseModel<Object>> reOrderSettleSync(Context context, RequestBody body,
                                                     ApiCallback<BaseModel<Object>> apiCallback) {
        // The base URL is set before retrofit.create below, so the service created afterwards is
        // built from the retrofit state that follows this call.
        try {
            setBasUrl("http://data.example/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(HISTORY_REORDER_SETTLE_URL_ERROR, e.getMessage());
            }
        }
        HistoryService service = retrofit.create(HistoryService.class);
        Call<BaseModel<Object>> call = service.reOrderSettleSync(body);
        try {
            codeAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

}
