/*
 * A lazily created singleton that sends supplier goods icon uploads through the inherited Retrofit
 * client. Each upload sets a fixed base URL and builds a SupplyService. It then passes the Call to
 * an inherited async helper that reports to the callback. The Map overload uses baseAsyncRequest,
 * the Part overload codeAsyncRequest.
 */
package com.king.stone.supply;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.supply.R;
import com.king.stone.supply.entity.ImgUrl;
import com.king.stone.supply.iservice.SupplyService;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 功能：与服务器交互的API类业务类
 */

public class SupplyApi extends BaseApi {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SupplyApi supplyApi;
    private static final int BASE_URL_ILLEGAL = 257;

    private SupplyApi() {
    }

    public static SupplyApi getInstance() {
        // The first check skips the lock once an instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (supplyApi == null) {
            synchronized (SupplyApi.class) {
                if (supplyApi == null) {
                    supplyApi = new SupplyApi();
                }
            }
        }
        return supplyApi;
    }

    /**
     * 上传供货商物品图标
     * @param builder 参数
     * @param apiCallback 回调
     */
    public Call<BaseModel<ImgUrl>> uploadSupGoodsIcon(Context context, int sysFileId, Map<String, RequestBody> builder, ApiCallback<BaseModel<ImgUrl>> apiCallback){
        try {
            // The base URL must be set before retrofit.create below. A failure here is reported as
            // code 257, but execution goes on.
            setBasUrl("http://data.example/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.ks_sup_l_score_error_base_url));
            }
        }

        SupplyService service = retrofit.create(SupplyService.class);
        Call<BaseModel<ImgUrl>> imgUrlCall = service.uploadSupGoodsIcon(sysFileId, builder);

        try {
            // Exceptions thrown while enqueuing are only logged; the Call is returned either way.
            baseAsyncRequest(context, imgUrlCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return imgUrlCall;
    }

    public Call<BaseModel<ImgUrl>> uploadSupGoodsIcon(Context context, int sysFileId, MultipartBody.Part file, ApiCallback<BaseModel<ImgUrl>> apiCallback) {
        try {
            setBasUrl("http://data.example/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.ks_sup_l_score_error_base_url));
            }
        }

        SupplyService service = retrofit.create(SupplyService.class);
        Call<BaseModel<ImgUrl>> imgUrlCall = service.uploadSupGoodsIcon(sysFileId, file);

        try {
            codeAsyncRequest(context, imgUrlCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return imgUrlCall;
    }
}
