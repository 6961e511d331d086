/*
 * Presenter that builds the registration request body for a machine code and passes it to
 * LaunchApi.
 */
package com.king.stone.launch.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.launch.LaunchApi;
import com.king.stone.launch.entity.RegisterData;

public class LaunchPImpl extends BasePresenter {
    /**
     * 同步商店机器码到服务器获取注册数据
     */
    public void registerEquipment(Context context, String code, ApiCallback<BaseModel<RegisterData>> apiCallback) {
        JsonObject requestBodyJson = new JsonObject();
        requestBodyJson.addProperty("code", code);
        // The body becomes {"code": code, "type": "3"}, with type sent as the fixed string "3".
        requestBodyJson.addProperty("type", "3");
        // The returned Call is kept in the inherited call field, replacing any earlier one.
        call = LaunchApi.getInstance().registerEquipment(context, requestBodyJson, apiCallback);
    }
}
