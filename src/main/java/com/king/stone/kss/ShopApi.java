/*
 * Wraps Retrofit calls for store lookup, store switching and ads behind one lazily created shared
 * instance. Each method builds a Call from ShopService on the inherited retrofit object, starts it
 * through baseAsyncRequest with the caller's callback, and returns the Call so the caller can
 * cancel it. Exceptions thrown while starting are printed, not rethrown.
 */
package com.king.stone.kss;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.iservice.ShopService;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.vicescreen.entity.AD;

import retrofit2.Call;

/**
 * request api
 */
public class ShopApi extends BaseApi {
    private static final int BASE_URL_ILLEGAL = 10001;
    private static final int GET_ADS_RESULT_ERROR = 10002;

    private ShopApi() {
    }

    /**
     * volatile plus the second null check inside the lock make getInstance create one instance
     * even when threads race on first use.
     */
    private static volatile ShopApi shopApi = null;

    public static ShopApi getInstance() {
        if (shopApi == null) {
            synchronized (ShopApi.class) {
                if (shopApi == null) {
                    shopApi = new ShopApi();
                }
            }
        }
        return shopApi;
    }

    /**
     * 获取管理员门店信息
     */
    public Call<BaseModel<Restaurant[]>> getManagerRest(Context context, String groupNo, String token, ApiCallback<BaseModel<Restaurant[]>> callback) {
        // A failure to start the request is only printed here; this method does not call the
        // callback with a failure.
        Call<BaseModel<Restaurant[]>> call = retrofit.create(ShopService.class).getManagerRest(groupNo, token);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * 切换管理员当前门店信息
     */
    public Call<UserModel<Receiver>> changeManagerRest(Context context, String groupNo, String token, String changeRestCode, ApiCallback<UserModel<Receiver>> callback) {
        Call<UserModel<Receiver>> call = retrofit.create(ShopService.class).changeManagerRest(groupNo, token, changeRestCode);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Adds the shared base fields straight into the caller's paramObj, so the object passed in is
     * changed. It then sets the base URL before creating the service call.
     */
    public Call<BaseModel<AD[]>> getADs(Context context, JsonObject paramObj, ApiCallback<BaseModel<AD[]>> callback) {
        addBaseParamVersionName(paramObj);
        addBaseParamToken(paramObj);
        addBaseParamUserCode(paramObj);
        addBaseParamUserName(paramObj);
        addBaseParamUUID(paramObj);
        // the result is not used: the ad service address is the same in every environment
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            // If setting the base URL throws, the callback gets BASE_URL_ILLEGAL, and the method
            // still goes on to build and start the request.
            setBasUrl("https://data.example/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常");
            }
        }
        Call<BaseModel<AD[]>> call = retrofit.create(ShopService.class).getADs(paramObj);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // Unlike the two store methods, a failure to start the ads request is reported to the
            // callback, with GET_ADS_RESULT_ERROR.
            if (callback != null) {
                callback.onFailure(GET_ADS_RESULT_ERROR, "获取广告数据异常!");
            }
        }
        return call;
    }
}
