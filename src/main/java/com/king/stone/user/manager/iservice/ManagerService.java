package com.king.stone.user.manager.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.user.manager.entity.Manager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Title: ManagerService.java<p>
 * <p>
 * Description: 接口访问类 <p>
 * <p>
 */

public interface ManagerService {
    /**
     * @param map 参数
     * @return 登录信息
     */
    @FormUrlEncoded
    @POST("v3.1.5/user/login")
    Call<BaseModel<Manager>> getManagerLoginInfo(@FieldMap Map<String, String> map);
}
