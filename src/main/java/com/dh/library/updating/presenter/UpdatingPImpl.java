/*
 * Presenter that requests app update information for a shop. It reads the device serial stored
 * under SMI_SN and passes fixed software name, app and version values to UpdatingApi.
 */
package com.dh.library.updating.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.updating.UpdatingApi;
import com.dh.library.util.SPUtil;

public class UpdatingPImpl extends BasePresenter {

    /**
     * 获取app版本更新信息
     */
    public void getAppVersionUpdateInfo(Context context, String shopId, ApiCallback<String> callback) {
        String sn = SPUtil.getSPData("SMI_SN");
        // Keeps the returned request in the inherited call field.
        call = UpdatingApi.getInstance().getAppVersionUpdateInfo(context, shopId, "kingpos", 1, 101050, sn, callback);
    }
}
