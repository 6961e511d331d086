/*
 * Sends the device registration request and reports the outcome through an ApiCallback. A single
 * lazily built LaunchApi adds the common parameters to the JSON body, sets the inherited base URL,
 * creates LaunchService and starts the call through baseAsyncRequest. Exceptions from setting the
 * URL or starting the request are logged and passed to onFailure with a local error code.
 */
package com.king.stone.launch;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.kss.R;
import com.king.stone.launch.entity.RegisterData;
import com.king.stone.launch.iservice.LaunchService;

import retrofit2.Call;

public class LaunchApi extends BaseApi {
    /**
     * The field is volatile so that the double-checked lock in getInstance does not publish a
     * partly built instance.
     */
    private static volatile LaunchApi launchApi;

    private LaunchApi() {
    }

    public static LaunchApi getInstance() {
        if (launchApi == null) {
            synchronized (LaunchApi.class) {
                if (launchApi == null) {
                    launchApi = new LaunchApi();
                }
            }
        }
        return launchApi;
    }

    private static final int BASE_URL_ILLEGAL = 0x0101;
    private static final int GET_REGISTER_DATA_ERROR = 0x0102;

    public Call<BaseModel<RegisterData>> registerEquipment(Context context, JsonObject jsonObject, final ApiCallback<BaseModel<RegisterData>> apiCallback) {
        LaunchApi.getInstance().addBaseParamShopId(jsonObject);
        LaunchApi.getInstance().addBaseParamVersionName(jsonObject);

        try {
            LaunchApi.getInstance().setBasUrl("https://api.service.example/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null)
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.ks_sup_l_score_error_base_url));
        }

        // The service is created after setBasUrl, so it is built from the retrofit field as it
        // stands once the URL is set.
        LaunchService sysService = retrofit.create(LaunchService.class);
        Call<BaseModel<RegisterData>> call = sysService.getEquipmentRegisterInfo(jsonObject);
        try {
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null)
                apiCallback.onFailure(GET_REGISTER_DATA_ERROR, context.getResources().getString(R.string.ks_sup_l_score_error_get_register_data));
        }

        // The same Call is returned so the caller can keep a handle on the running request.
        return call;
    }
}
