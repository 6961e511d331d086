/*
 * Pulls, finishes and uploads online order tasks against the dishes host. Each of the three
 * methods points the shared Retrofit client at the same fixed URL with setBasUrl and creates a
 * SyncOrderIService proxy. It then builds its call from the caller's RequestBody, passes it with
 * the callback to baseAsyncRequest and returns the Call. Exceptions are logged and, when a
 * callback is given, sent as onFailure with a code for the failing step and the exception message.
 */
package com.king.stone.sync;

import android.content.Context;

import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.sync.iservice.SyncOrderIService;
import com.orhanobut.logger.Logger;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SyncOrderApi extends BaseApi {
    /**
     * Per-instance error codes: the URL code is shared by all three methods, and the other three
     * identify pull, push and finish request failures.
     */
    private final int ILLEGAL_URL_ERROR = 0x1001;
    private final int ORDER_TASK_PULL_ERROR = 0x1002;
    private final int ORDER_TASK_PUSH_ERROR = 0x1003;
    private final int ORDER_TASK_FINISH_ERROR = 0x0104;
    
    /**
     * volatile lets threads that read the field in the unlocked first check of getInstance see the
     * instance fully built inside the synchronized block.
     */
    private static volatile SyncOrderApi syncOrderApi;

    private SyncOrderApi() {
        super();
    }

    public static SyncOrderApi getInstance() {
        if (syncOrderApi == null) {
            synchronized (SyncOrderApi.class) {
                if (syncOrderApi == null) {
                    syncOrderApi = new SyncOrderApi();
                }
            }
        }
        return syncOrderApi;
    }

    public Call<BaseModel<TOOrder[]>> pullOnlineOrderTask(Context context, RequestBody requestBody,
                                                              final ApiCallback<BaseModel<TOOrder[]>> callback) {
        try {
            // The base URL is set on every call, right before retrofit.create, so the proxy is
            // built after this host has been set.
            setBasUrl("http://data.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                // e.getMessage() can be null, so the callback may receive a null message.
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        SyncOrderIService syncOrderApiService = retrofit.create(SyncOrderIService.class);
        // The pulled tasks arrive as a TOOrder array inside BaseModel.
        Call<BaseModel<TOOrder[]>> call = syncOrderApiService.pullOnlineOrderTask(requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ORDER_TASK_PULL_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 完成订单回调
     */
    public Call<BaseModel<STOResult>> finishOnlineOrderTask(Context context, RequestBody requestBody,
                                                                 final ApiCallback<BaseModel<STOResult>> callback) {
        try {
            setBasUrl("http://data.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        SyncOrderIService syncOrderApiService = retrofit.create(SyncOrderIService.class);
        Call<BaseModel<STOResult>> call = syncOrderApiService.finishOnlineOrderTask(requestBody);
        try {
            // URL errors use ILLEGAL_URL_ERROR, as in the other two methods; a failure here is
            // reported with ORDER_TASK_FINISH_ERROR.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ORDER_TASK_FINISH_ERROR, e.getMessage());
            }
        }
        return call;
    }
    
    //上传线上订单
    public Call<BaseModel<STOResult>> pushOnlineOrderTask(Context context, RequestBody requestBody,
                                                                 final ApiCallback<BaseModel<STOResult>> callback) {
        try {
            setBasUrl("http://data.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        SyncOrderIService syncOrderApiService = retrofit.create(SyncOrderIService.class);
        // Uploads an online order; request errors are reported with ORDER_TASK_PUSH_ERROR.
        Call<BaseModel<STOResult>> call = syncOrderApiService.pushOnlineOrderTask(requestBody);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ORDER_TASK_PUSH_ERROR, e.getMessage());
            }
        }
        return call;
    }
}
