/*
 * Declares the Retrofit endpoints for the receiver account. One logs in with user name and
 * password as query parameters, and the other fetches the user with an Authorization header. Both
 * put the group number first in the path and parse the reply as UserModel<Receiver>.
 */
package com.king.stone.user.receiver.iservice;

import com.dh.library.net.model.UserModel;
import com.king.stone.user.receiver.entity.Receiver;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ReceiverService {

    /**
     * 获取用户信息
     */
    @GET("{groupNo}/passport/login.do")
    Call<UserModel<Receiver>> getAuthorizationUserInfo(@Path("groupNo") String groupNo, @Query("user_name") String userName, @Query("password") String userPwd);

    /**
     * 获取用户信息
     */
    @GET("{groupNo}/passport/user_info.do")
    Call<UserModel<Receiver>> getUserInfo(@Path("groupNo") String groupNo, @Header("Authorization") String Authorization);
}
