/*
 * Presenter that forwards both receiver requests to the ReceiverApi singleton and keeps the
 * returned call in the inherited call field. Any exception thrown while starting a request becomes
 * a callback failure with code 257 and a localized message plus the exception text.
 */
package com.king.stone.user.receiver.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.user.R;
import com.king.stone.user.receiver.ReceiverApi;
import com.king.stone.user.receiver.entity.Receiver;

public class ReceiverPImpl extends BasePresenter {

    //获取用户信息 异常
    private static final int GET_AUTHORIZATION_USER_ERROR = 257;

    /**
     * 获取用户信息
     */
    public void getAuthorizationUserInfo(Context context, String groupNo, String userName, String userPwd, ApiCallback<UserModel<Receiver>> callback) {
        try {
            call = ReceiverApi.getInstance().getAuthorizationUserInfo(context, groupNo, userName, userPwd, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(GET_AUTHORIZATION_USER_ERROR, context.getResources().getString(R.string.ksc_user_score_error_receiver_get_authorization_user) + e.getMessage());
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Context context, String groupNo, String Authorization, ApiCallback<UserModel<Receiver>> callback) {
        try {
            // The Bearer scheme is prefixed here, so callers pass the bare token.
            Authorization = "Bearer " + Authorization;
            call = ReceiverApi.getInstance().getUserInfo(context, groupNo, Authorization, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // Reuses code 257 and the login error message, so both requests report start-up
            // failures identically.
            callback.onFailure(GET_AUTHORIZATION_USER_ERROR, context.getResources().getString(R.string.ksc_user_score_error_receiver_get_authorization_user) + e.getMessage());
        }
    }
}
