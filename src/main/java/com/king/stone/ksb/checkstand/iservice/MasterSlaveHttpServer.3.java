package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.presenter.ShopDBCUDUtil;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {

    /**
     * 上下文对象 强引用
     */
    private static Context mContext;

    /**
     * 处理移动端登录请求
     *
     * @param params   请求参数 (Multimap 或 JSONObject)
     * @param response 响应
     */
    private void handleMobLoginRequest(Object params, AsyncHttpServerResponse response) {
        String phone = "";
        String password = "";
        String macName = "";
        String version = "";
        String verCode = "";
        String uuid = "";
        String shopId = "";

        String errorMsg = "";
        boolean success = false;
        if (params instanceof Multimap) {
            // 表单参数
            Multimap multiMap = (Multimap) params;
            phone = multiMap.getString("phone");
            password = multiMap.getString("password");
            macName = multiMap.getString("macName");
            version = multiMap.getString("version");
            verCode = multiMap.getString("verCode");
            uuid = multiMap.getString("uuid");
            shopId = multiMap.getString("shopId");
            success = true;
        } else if (params instanceof JSONObject) {
            // JSON 参数
            try {
                JSONObject jsonObject = (JSONObject) params;
                // The copy lets the password be removed from the logged text without touching the
                // object the fields are read from below.
                JSONObject logParams = new JSONObject(jsonObject.toString());
                logParams.remove("password");
                Logger.d(logParams.toString());
                phone = getJSONParamValue(jsonObject, "phone");
                password = getJSONParamValue(jsonObject, "password");
                macName = getJSONParamValue(jsonObject, "macName");
                version = getJSONParamValue(jsonObject, "version");
                verCode = getJSONParamValue(jsonObject, "verCode");
                uuid = getJSONParamValue(jsonObject, "uuid");
                //此处 需处理 shopId是否为空 目前不做处理
                shopId = getJSONParamValue(jsonObject, "shopId");
                success = true;
            } catch (JSONException je) {
                ExceptionUtil.pST(je);
                errorMsg = je.getMessage();
            }
        } else {
            success = false;
            errorMsg = "Invalid request params";
        }
        JSONObject result = new JSONObject();
        try {
            // Status is 1 only when the params could not be read; a wrong phone or password still
            // gives status 0, with empty fields in data.
            result.put("status", success ? 0 : 1);
            result.put("message", success ? "success" : "failure");
            result.put("timestamp", TimeUtils.getCurTimeMills());
            result.put("error", errorMsg);
            result.put("path", "");

            // 登录
            if (success) {
                JSONObject jsonData = new JSONObject();

                HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUserWithEncryptPwd(mContext, phone, password, shopId);
                // A user without userId or userName counts as a failed login, so data holds empty
                // strings and no operations or LAN record are touched.
                if (EmptyUtils.isEmpty(hsysUser) || EmptyUtils.isEmpty(hsysUser.userId) || EmptyUtils.isEmpty(hsysUser.userName)) {
                    //登录失败 所有数据为空
                    jsonData.put("userId", "");
                    jsonData.put("name", "");
                    jsonData.put("name", "");
                    jsonData.put("ncode", "");
                    jsonData.put("RealName", "");
                    jsonData.put("userName", "");


                    jsonData.put("operates", "");
                    jsonData.put("mobservice", "");
                } else {
                    jsonData.put("userId", StringUtil.getValue(hsysUser.userId));
                    jsonData.put("name", StringUtil.getValue(hsysUser.userName));
                    //ncode
                    jsonData.put("ncode", StringUtil.getValue(hsysUser.ncode));
                    jsonData.put("RealName", StringUtil.getValue(hsysUser.userName));
                    jsonData.put("userName", StringUtil.getValue(hsysUser.userName));


                    JSONArray jsonArray = new JSONArray();
                    // Each operation goes through Gson and back into a JSONObject, so it nests as
                    // an object rather than a quoted string.
                    ArrayList<HsysOperate> operates = HsysUserDBQueryUtil.getHsysUserOperationsWithEncrypt(mContext, phone, password, shopId);
                    if (!EmptyUtils.isEmpty(operates)) {
                        for (HsysOperate operate : operates) {
                            String jsonStr = GsonUtil.toJson(operate);
                            JSONObject jsonOP = new JSONObject(jsonStr);
                            jsonArray.put(jsonOP);
                        }
                    }
                    jsonData.put("operates", jsonArray);
                    jsonData.put("mobservice", NetworkUtils.getIPAddress(true));

                    // 查询局域网设备登录信息 存在则更新 否则插入
                    if (!EmptyUtils.isEmpty(ShopDBQueryUtil.getShopLANMac(mContext, uuid, macName))) {
                        ShopDBCUDUtil.updateLanMacLoginInfo(mContext, uuid, version, verCode, macName);
                    } else {
                        ShopDBCUDUtil.insertLanMacLoginInfo(mContext, uuid, version, verCode, macName);
                    }
                }

                // shopId is echoed in data whether or not the login succeeded.
                jsonData.put("shopId", shopId);

                result.put("data", jsonData);
            }
        } catch (JSONException je) {
            ExceptionUtil.pST(je);
            errorMsg = je.getMessage();
            try {
                result.put("status", 1);
                result.put("message", "登录异常");
                result.put("error", errorMsg);
            } catch (JSONException ie) {
                ExceptionUtil.pST(ie);
            }
        }
        sendResponse(response, result);
    }
}
