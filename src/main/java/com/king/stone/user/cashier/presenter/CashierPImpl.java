/*
 * Builds the cashier login request. It puts the name and password into a parameter map and hands
 * the map to the shared CashierApi instance, which reports the outcome through the caller's
 * callback.
 */
package com.king.stone.user.cashier.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.king.stone.user.cashier.CashierApi;
import com.king.stone.user.cashier.entity.Cashier;

import java.util.HashMap;

public class CashierPImpl extends BasePresenter {

    /**
     * 收银员登录
     *
     * @param context     上下文
     * @param cashierName 用户名
     * @param pwd         密码
     * @param callback    异步回调
     */
    public void getCashierLoginInfo(Context context, String cashierName, String pwd,
                                    SimpleApiCallback<BaseModel<Cashier>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cashier_name", cashierName);
        map.put("pwd", pwd);

        // The returned handle is stored in the inherited call field, replacing any handle stored
        // there before.
        call = CashierApi.getInstance().getCashierLoginInfo(context, map, callback);
    }
}
