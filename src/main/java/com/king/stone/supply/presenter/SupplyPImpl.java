/*
 * Wraps a local file as a multipart part named file and starts the icon upload through SupplyApi,
 * keeping the returned Call in the inherited call field. Any exception while building or starting
 * the request goes to the callback as code 257, with a localized message followed by the exception
 * text.
 */
package com.king.stone.supply.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.supply.R;
import com.king.stone.supply.SupplyApi;
import com.king.stone.supply.entity.ImgUrl;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 功能：服务器数据逻辑分发
 */

public class SupplyPImpl extends BasePresenter {
    private static final int UPLOAD_SUPPLY_GOODS_ICON_ERROR = 257;

    public void uploadSupGoodsIcon(Context context, int sysFileId, File file, ApiCallback<BaseModel<ImgUrl>> apiCallback){
        try {
            // The whole file becomes the part body, typed multipart/form-data, and the part's
            // filename is the file's own name: a file logo.png uploads with filename logo.png.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

            // This uses the MultipartBody.Part overload, so the request goes to the sys-file
            // upload endpoint.
            call = SupplyApi.getInstance().uploadSupGoodsIcon(context, sysFileId, body, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            apiCallback.onFailure(UPLOAD_SUPPLY_GOODS_ICON_ERROR, context.getResources().getString(R.string.ks_sup_score_error_uploading) + e.getMessage());
        }
    }
}
