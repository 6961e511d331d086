/*
 * Lazily creates one shared instance of a Retrofit-backed client and uses it to start three
 * asynchronous requests: a login-info query, an online login that posts a JSON body, and a
 * connection test to a LAN host. Each method creates the service interface from the inherited
 * retrofit, builds a Call, hands it to baseAsyncRequest together with the caller's callback, and
 * returns the Call so the caller can hold or cancel it. Only the online login calls setBasUrl
 * before creating its service. It picks the address from stored preferences, so it changes
 * inherited state that later calls on the shared instance also use.
 */
package com.king.stone.user.hsysuser;

import android.content.Context;

import com.dh.library.constant.Constant;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.LoginData;
import com.king.stone.user.hsysuser.iservice.HsysUserService;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;

public class HsysUserApi extends BaseApi {

    private HsysUserApi() {
        super();
    }

    /**
     * Must stay volatile: with the double-checked locking below, it ensures another thread never
     * sees a reference to a half-constructed instance.
     */
    private static volatile HsysUserApi hsysUserApi;

    /**
     * Checks once without locking for speed, then again inside the class lock, so two threads
     * racing on first use still create only one instance.
     */
    public static HsysUserApi getInstance(){
        if(hsysUserApi == null){
            synchronized (HsysUserApi.class){
                if(hsysUserApi == null){
                    hsysUserApi = new HsysUserApi();
                }
            }
        }
        return hsysUserApi;
    }

    /**
     * Exceptions thrown while starting the request are only logged, and the callback is not told
     * of them, yet the Call is still returned to the caller.
     */
    public Call<BaseModel<HsysUser>> getHsysUserLoginInfo(Context context, HashMap<String,String> params, ApiCallback<BaseModel<HsysUser>> apiCallback){
        //创建网络请求接口对象
        HsysUserService userService = retrofit.create(HsysUserService.class);
        Call<BaseModel<HsysUser>> call =userService.getHsysUserLoginInfo(params);
        try {
            baseAsyncRequest(context, call, apiCallback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Failure code passed to the callback when setBasUrl throws for the chosen address.
     */
    private final static int BASE_URL_ILLEGAL = 10001;

    private final static int USER_LOGIN_ERROR = 10002;

    /**
     * Failure code passed to the callback when starting the LAN connection test throws.
     */
    private final static int USER_SLAVE_CONNECT_MAIN_IP_ERROR = 10003;
    /**
     * The JSON body is first passed through three inherited addBaseParam helpers. The base URL is
     * then set, and only after that is the service created, so the request uses the new address.
     */
    public Call<BaseModel<LoginData>> getHsysUserOnlineLoginInfo(Context context, JsonObject params, ApiCallback<BaseModel<LoginData>> apiCallback){
        addBaseParamVersionName(params);
        addBaseParamVersionCode(params);
        addBaseParamUUIDWithoutFlag(params);

        String baseUrl = null;
        if(SPUtil.getSPBooleanData("LANSalveServerStart")){
            //走LAN网络
            baseUrl = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        }else{
            //走互联网
            baseUrl = "https://data.example/data/cloud/";
        }
        try {
            setBasUrl(baseUrl);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // The callback may be null, so it is checked before the failure is reported.
            if(apiCallback != null){
                apiCallback.onFailure(BASE_URL_ILLEGAL,"访问地址异常!");
            }
            // On failure this returns a Call that was never handed to baseAsyncRequest, so callers
            // still get a non-null result while the callback alone carries the error.
            return retrofit.create(HsysUserService.class).getHsysUserOnlineLoginInfo(params);
        }

        //创建网络请求接口对象
        HsysUserService userService = retrofit.create(HsysUserService.class);
        Call<BaseModel<LoginData>> call =userService.getHsysUserOnlineLoginInfo(params);
        try {
            baseAsyncRequest(context, call, apiCallback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
        }
        return call;
    }


    /**
     * The target address is passed as an argument to the service method and setBasUrl is not
     * called, so this test leaves the shared base URL as it was. If starting the request throws,
     * the callback gets the exception message appended to the failure text.
     */
    public Call<BaseModel<JsonObject>> lanServerConnectTest(Context context,String baseUrl, RequestBody params, ApiCallback<BaseModel<JsonObject>> apiCallback){
        HsysUserService userService = retrofit.create(HsysUserService.class);
        Call<BaseModel<JsonObject>> call = userService.lanServerConnectTest(baseUrl,params);
        try {
            baseAsyncRequest(context, call, apiCallback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(USER_SLAVE_CONNECT_MAIN_IP_ERROR,"主机连接异常"+ StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }
}
