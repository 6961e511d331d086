/*
 * Builds the JSON body for the local-server connection test from the device and shop ids and sends
 * it through SettingApi, keeping the returned Call in the inherited call field.
 */
package com.king.stone.setting.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;
import com.king.stone.setting.SettingApi;
import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SettingPImpl extends BasePresenter {

    private final static int LAN_UPLOAD_TEST_ERROR = 0x1001;

    public void lanServerConnectTest(Context context, String url, String deviceId,
                                     String shopId, ApiCallback<BaseModel<JsonObject>> baseModelApiCallback) {
        try {
            JSONObject params = new JSONObject();
            params.put("deviceId", StringUtil.getValue(deviceId));
            params.put("shopId", StringUtil.getValue(shopId));
            RequestBody body = RequestBody.create(MediaType
                    .parse("application/json; charset=utf-8"), params.toString());
            call = SettingApi.getInstance().lanServerConnectTest(context, url, body, baseModelApiCallback);
        } catch (Exception e) {
            Logger.e("对接测试异常");
            // Exceptions thrown while building the body or starting the request reach the callback
            // as failure code 0x1001 with the exception message appended, so the caller still
            // learns of the failure.
            baseModelApiCallback.onFailure(LAN_UPLOAD_TEST_ERROR, "对接测试异常" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }
}
