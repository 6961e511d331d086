/*
 * Builds request payloads for user login and for a connection check against a main host, then
 * hands them to HsysUserApi. Each returned call handle is stored in the inherited call field, so a
 * new request replaces the handle of the previous one. Results reach the caller only through the
 * supplied ApiCallback.
 */
package com.king.stone.user.hsysuser.presenter;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;
import com.king.stone.user.hsysuser.HsysUserApi;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.LoginData;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 网络请求presenter层
 */

public class HsysUserPImpl extends BasePresenter {
    /**
     * 服务器内部地址异常
     */
    private static final int BASE_URL_ILLEGAL = 10001;
    /**
     * 用户登录信息错误
     */
    private static final int USER_LOGIN_ERROR = 10002;
    /**
     * 从机对接主机信息错误
     */
    private static final int USER_SLAVE_CONNECT_MAIN_IP_ERROR = 10003;

    public void getHsysUserLoginInfo(Context context, String hsysUserName, String password, ApiCallback<BaseModel<HsysUser>> callBack) {
        // The user name and password are sent as given in a map; unlike
        // getHsysUserOnlineLoginInfo, the password is not hashed here.
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", hsysUserName);
        map.put("password", password);
        call = HsysUserApi.getInstance().getHsysUserLoginInfo(context, map, callBack);
    }

    public void getHsysUserOnlineLoginInfo(Context context, String shopId, String userPhone, String userPwd, ApiCallback<BaseModel<LoginData>> callBack) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("shopId", shopId);
        requestBody.addProperty("phone", userPhone);
        // The password goes out as the lowercase hex MD5 digest, and the device model from
        // Build.MODEL fills macName.
        requestBody.addProperty("password", EncryptUtils.encryptMD5ToString(userPwd).toLowerCase());
        requestBody.addProperty("macName", StringUtil.getValue(Build.MODEL));
        call = HsysUserApi.getInstance().getHsysUserOnlineLoginInfo(context, requestBody, callBack);
    }

    public void lanServerConnectTest(Context context, String ip, String deviceId, String shopId, ApiCallback<BaseModel<JsonObject>> callBack) {
        // JSONObject.put declares a checked JSONException. Any exception while building or sending
        // is reported to callBack.onFailure with code USER_SLAVE_CONNECT_MAIN_IP_ERROR (10003) and
        // a message that appends the exception text, instead of being thrown.
        try {
            JSONObject object = new JSONObject();
            object.put("deviceId", StringUtil.getValue(deviceId));
            object.put("shopId", StringUtil.getValue(shopId));
            // The device and shop ids are posted as a UTF-8 JSON body to the host given by ip.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            call = HsysUserApi.getInstance().lanServerConnectTest(context, ip, body, callBack);
        } catch (Exception e) {
            Logger.e("对接测试异常");
            callBack.onFailure(USER_SLAVE_CONNECT_MAIN_IP_ERROR, "对接测试异常" + StringUtil.getValue(e.getMessage()));
            ExceptionUtil.pST(e);
        }
    }
}
