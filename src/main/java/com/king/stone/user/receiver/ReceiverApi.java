/*
 * Lazily created singleton for the receiver endpoints. Each method builds a ReceiverService call
 * with the inherited retrofit instance and passes it, with the callback, to baseAsyncRequest.
 */
package com.king.stone.user.receiver;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.user.receiver.iservice.ReceiverService;

import retrofit2.Call;

/**
 * Title: ReceiverApi.java
 * <p>
 * Description: ReceiverApi<p>
 * <p>
 */
public class ReceiverApi extends BaseApi {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile ReceiverApi receiverApi;

    private ReceiverApi() {
    }

    public static ReceiverApi getInstance() {
        if (receiverApi == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (ReceiverApi.class) {
                if (receiverApi == null) {
                    receiverApi = new ReceiverApi();
                }
            }
        }
        return receiverApi;
    }


    /**
     * 获取基础信息
     *
     * @param context     上下文
     * @param callback    异步回调
     * @return Call
     */
    public Call<UserModel<Receiver>> getAuthorizationUserInfo(Context context, String groupNo, String userName, String pwd,
                                                              ApiCallback<UserModel<Receiver>> callback) {
        // groupNo, userName and pwd go straight to the service method; context and callback are
        // used only by baseAsyncRequest.
        Call<UserModel<Receiver>> call = retrofit.create(ReceiverService.class).getAuthorizationUserInfo(groupNo, userName, pwd);
        // An exception while starting the request is passed to ExceptionUtil.pST and not rethrown,
        // and the Call is returned either way.
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * 获取基础信息
      */
    public Call<UserModel<Receiver>> getUserInfo(Context context, String groupNo, String authorization, ApiCallback<UserModel<Receiver>> callback ){
        // Same flow as getAuthorizationUserInfo, but it sends groupNo and an authorization value
        // instead of a user name and password.
        Call<UserModel<Receiver>> call = retrofit.create(ReceiverService.class).getUserInfo(groupNo, authorization);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

}
