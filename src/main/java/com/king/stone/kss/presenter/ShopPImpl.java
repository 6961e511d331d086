/*
 * Starts three remote shop requests through the ShopApi singleton and stores each returned handle
 * in the inherited call field, so only the most recently started request is kept there. Results
 * reach the caller through the supplied ApiCallback. The two chain-store methods prefix the token
 * with "Bearer ". If starting either request throws, they report it at once through onFailure with
 * a fixed code and a localized message. getADs has no such handler, so its exceptions propagate to
 * the caller.
 */
package com.king.stone.kss.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.kss.R;
import com.king.stone.kss.ShopApi;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.vicescreen.entity.AD;

/**
 * 店铺实现类
 */
public class ShopPImpl extends BasePresenter {

    /**
     * These are the failure codes passed to onFailure when starting the chain-store list request
     * or the switch request throws.
     */
    private static final int GET_AUTHORIZATION_MANAGER_REST_ERROR = 0x000101;
    private static final int GET_AUTHORIZATION_CHANGE_REST_ERROR = 0x000102;

    /**
     * 根据门店编号获取连锁店铺列表
     *
     * @param context
     * @param groupNo    集团编号
     * @param token      Token
     * @param apiCallback
     */

    public void getManagerRest(Context context, String groupNo, String token, ApiCallback<BaseModel<Restaurant[]>> apiCallback) {
        try {
            // The caller passes the bare token and this adds the Bearer prefix, so a token that
            // already has the prefix would be sent as "Bearer Bearer …".
            token = "Bearer " + token;
             call = ShopApi.getInstance().getManagerRest(context, groupNo, token,
                    apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            apiCallback.onFailure(GET_AUTHORIZATION_MANAGER_REST_ERROR, context.getResources().getString(R.string.ks_s_score_error_get_manager_rest) + e.getMessage());
        }

    }


    /**
     * 切换门店主体
     *
     * @param context
     * @param groupNo    集团编号
     * @param token      Token
     * @param apiCallback
     */

    public void changeManagerRest(Context context, String groupNo, String token, String changeRestCode, ApiCallback<UserModel<Receiver>> apiCallback) {
        try {
            token = "Bearer " + token;
             call = ShopApi.getInstance().changeManagerRest(context, groupNo, token,
                    changeRestCode, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            apiCallback.onFailure(GET_AUTHORIZATION_CHANGE_REST_ERROR, context.getResources().getString(R.string.ks_s_score_change_manager_rest_error) + e.getMessage());
        }

    }

    /**
     * 获取远程广告
     *
     * @param context
     * @param shopId
     * @param pos
     * @param apiCallback
     */
    public void getADs(Context context, long shopId, int pos, ApiCallback<BaseModel<AD[]>> apiCallback) {
        JsonObject params = new JsonObject();
        params.addProperty("shopId", shopId);
        // type is sent as the string "2", while shopId and pos are sent as numbers.
        params.addProperty("type", "2");
        params.addProperty("pos", pos);
         call = ShopApi.getInstance().getADs(context, params, apiCallback);
    }
}
