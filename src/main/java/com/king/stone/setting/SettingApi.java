/*
 * Wraps the local-server connection test in a lazily created singleton: each call builds a
 * Retrofit SettingService from the inherited retrofit instance, hands the resulting Call to
 * baseAsyncRequest with the caller's callback, and returns the Call.
 */
package com.king.stone.setting;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.setting.iservice.SettingService;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SettingApi extends BaseApi {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SettingApi settingApi;

    public static SettingApi getInstance() {
        if (settingApi == null) {
            synchronized (SettingApi.class) {
                if (settingApi == null) {
                    settingApi = new SettingApi();
                }
            }
        }
        return settingApi;
    }

    private SettingApi() {
    }

    public Call<BaseModel<JsonObject>> lanServerConnectTest(Context context, String url, RequestBody requestBody, ApiCallback<BaseModel<JsonObject>> baseModelApiCallback) {
        SettingService settingService = retrofit.create(SettingService.class);
        Call call = settingService.lanServerConnectTest(url, requestBody);
        try {
            // Failures while dispatching are only logged, and the Call is still returned so the
            // caller keeps a handle to it.
            baseAsyncRequest(context, call, baseModelApiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }
}
