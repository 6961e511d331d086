/*
 * Singleton API client that fetches app update information through UpdatingService.
 * getAppVersionUpdateInfo rebuilds the Retrofit client with a fixed base address, creates the call
 * and hands it to the inherited smiBaseAsyncRequest. A failure at either step goes to the callback
 * with its own error code. The created Call is returned to the caller either way.
 */
package com.dh.library.updating;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.updating.service.UpdatingService;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdatingApi extends BaseApi {
    /**
     * Error codes passed to onFailure: the first when setting the base address throws, the second
     * when starting the request throws.
     */
    private static final int BASE_URL_ILLEGAL = 10001;
    private static final int GET_APP_VERSION_ERROR = 10002;
    private static volatile UpdatingApi updatingApi;

    private UpdatingApi() {
    }

    public static UpdatingApi getInstance() {
        if (updatingApi == null) {
            synchronized (UpdatingApi.class) {
                if (updatingApi == null) {
                    updatingApi = new UpdatingApi();
                }
            }
        }
        return updatingApi;
    }

    /**
     * Rebuilds the client from the inherited okHttpClient with a Gson converter, but only when
     * retrofit is already non-null; with no client yet, the call has no effect.
     */
    @Override
    public void setBasUrl(String basUrl) throws Exception {
        if (retrofit != null) {
            retrofit = new Retrofit.Builder().client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(basUrl).build();
        }
    }

    /**
     * 获取app版本更新信息
     *
     * @param softName 软件名称
     * @param ver      版本号
     * @param sn       机器唯一码
     */
    public Call<String> getAppVersionUpdateInfo(Context context, String shopId, String softName, int app, int ver, String sn, ApiCallback<String> mCallBack) {
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // A failure here is reported to the callback, but execution goes on and still builds the
        // call on the current client.
        try {
            setBasUrl("http://data.vendor.example/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (mCallBack != null) {
                mCallBack.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        Call<String> call = retrofit.create(UpdatingService.class).getAppVersionUpdateInfo(shopId, softName, app, ver, sn);
        try {
            // Both catch blocks report through mCallBack and still return call, so a caller can
            // get a failure callback and a non-null Call together.
            smiBaseAsyncRequest(context, call, mCallBack);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (mCallBack != null) {
                mCallBack.onFailure(GET_APP_VERSION_ERROR, "版本升级数据异常");
            }
        }
        return call;
    }
}
