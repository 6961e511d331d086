package com.king.stone.user.manager.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.king.stone.user.manager.ManagerApi;
import com.king.stone.user.manager.entity.Manager;

import java.util.HashMap;

/**
 * Title: ManagerPImpl.java<p>
 * <p>
 * Description: ManagerPImpl <p>
 * <p>
 */

public class ManagerPImpl extends BasePresenter {

    /**
     * 用户登录
     *
     * @param context  上下文
     * @param managerName 用户名
     * @param pwd      密码
     * @param callback 异步回调
     */
    public void getManagerLoginInfo(Context context, String managerName, String pwd,
                                    ApiCallback<BaseModel<Manager>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("manager_name", managerName);
        map.put("pwd", pwd);

        call = ManagerApi.getInstance().getManagerLoginInfo(context, map, callback);
    }
}
