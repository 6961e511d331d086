/*
 * Builds an OkHttp client and a Retrofit instance for each subclass instance, offers helpers that
 * stamp shared request fields, and runs Retrofit calls while turning each outcome into ApiCallback
 * events. Each request method checks connectivity by ping and, if reachable, calls onStart, runs
 * the call, reports onSuccess or onFailure, then calls onFinish. The asynchronous methods differ
 * mainly in how they judge business success from the body: by status or state, by code, by
 * errcode, by ok/no/ret fields, or not at all. Most methods cast the body to the model they
 * expect, so T must be that model or a subtype.
 */
package com.dh.library.net;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.LibraryApplication;
import com.dh.library.R;
import com.dh.library.net.model.BaseResponse;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.FEYModel;
import com.dh.library.net.model.MRDModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base API
 */
public abstract class BaseApi {
    private static final String TAG = BaseApi.class.getSimpleName();
    /**
     * 网络错误代码 {@value}
     */
    public static final int NETWORK_ERROR = -100;
    /**
     * Access Token
     */
    protected static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN_SALT";
    /**
     * API根地址
     */
    protected static String BASE_URL = "http://erp.vendor.example/saas/";

    /**
     * In seconds; applied to the connect, read and write phases separately.
     */
    protected final int TIMEOUT = 180;

    /**
     * Replaced by setBasUrl, while okHttpClient is kept, so the rebuilt instance reuses the same
     * client and its timeouts.
     */
    protected Retrofit retrofit;
    protected OkHttpClient okHttpClient;

    /**
     * Needs LibraryApplication.getApplication() to be ready, because the package-name check reads
     * it. The URL switch must come before the Retrofit build, since baseUrl reads BASE_URL at that
     * moment.
     */
    protected BaseApi() {
        //设置超时
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each phase may take up to 180 seconds, and retryOnConnectionFailure lets OkHttp retry
        // quietly after connection problems before any callback fires.
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS).writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS).retryOnConnectionFailure(true);
        okHttpClient = builder.build();

        // For one specific application package the static BASE_URL is switched before Retrofit is
        // built, so that build talks to a different server root.
        if (LibraryApplication.getApplication().getPackageName().equals("com.king.stone.supply")) {
            BASE_URL = "http://cloud.vendor.example/api/";
        }

        // The Gson converter turns JSON bodies into the model types that the request methods later
        // cast, such as BaseResponse or ERRModel.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    /**
     * Rebuilds Retrofit with a new base URL and the same client. Retrofit rejects a base URL whose
     * path does not end in '/'. Service interfaces created from the old instance keep the old URL,
     * so they must be created again after this call.
     */
    public void setBasUrl(String baseUrl) throws Exception {
        if (retrofit != null) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
        }
    }

    /**
     * 获取基本参数MAP
     * time + access_token
     *
     * @return 基本参数MAP
     */
    protected HashMap<String, RequestBody> getBaseRequestBodyMap() {
        // Builds the same time and access_token pair as getBaseMap, but wrapped as text/plain
        // RequestBody parts for multipart maps.
        HashMap<String, RequestBody> map = new HashMap<>();
        // Integer division drops the milliseconds, e.g. 1234567 ms becomes "1234".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        RequestBody requestBodyTime = RequestBody.create(MediaType.parse("text/plain"), time);
        // The token changes every second because it hashes the salt joined with that second's
        // timestamp, so a request must carry the matching time value.
        RequestBody requestBodyAccessToken = RequestBody.create(MediaType.parse("text/plain"), EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + time));
        map.put("time", requestBodyTime);
        map.put("access_token", requestBodyAccessToken);
        return map;
    }

    /**
     * 获取基本参数MAP
     * time + access_token
     *
     * @return 基本参数MAP
     */
    protected HashMap<String, String> getBaseMap() {
        // Returns a new map holding only time and access_token, built the same way as the
        // RequestBody version.
        HashMap<String, String> map = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("time", time);
        map.put("access_token", EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + time));
        return map;
    }

    /**
     * 添加基本参数到MAP
     * time + access_token
     *
     * @param params 参数MAP
     * @return 参数MAP
     */
    protected HashMap<String, String> addBaseParams(HashMap<String, String> params) {
        // Mutates and returns the map it is given; any existing time or access_token entry is
        // overwritten. A null map throws NullPointerException.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("time", time);
        params.put("access_token", EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + time));
        return params;
    }

    /**
     * 添加 商店Id 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamShopId(JsonObject jsonObject) {
        // Each of these helpers mutates the object it is passed and returns it, so calls can be
        // chained.
        jsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));
        return jsonObject;
    }

    /**
     * 添加 唯一识别码 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamUUID(JsonObject jsonObject) {
        // Unlike the JSONObject overload and addBaseParamUUIDWithoutFlag, this one puts a fixed
        // prefix before the stored SMI_SN value, e.g. stored "X1" is sent as "elscX1".
        jsonObject.addProperty("uuid", "elsc"+SPUtil.getSPData("SMI_SN"));
        return jsonObject;
    }

    /**
     * 添加 唯一识别码 基本参数到JSONObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JSONObject addBaseParamUUID(JSONObject jsonObject) throws JSONException {
        // Writes the stored value with no prefix.
        jsonObject.put("uuid", SPUtil.getSPData("SMI_SN"));
        return jsonObject;
    }

    /**
     * 添加 版本名 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamVersionName(JsonObject jsonObject) {
        // A fixed literal; it does not follow the installed app's version.
        jsonObject.addProperty("version", "1.0.5.0");
        return jsonObject;
    }

    /**
     * 添加 版本号 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamVersionCode(JsonObject jsonObject) {
        // Added as a JSON number, not a string.
        jsonObject.addProperty("verCode", 101050);
        return jsonObject;
    }

    /**
     * 添加 Token 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamToken(JsonObject jsonObject) {
        jsonObject.addProperty("token", SPUtil.getSPData("UserToken"));
        return jsonObject;
    }

    /**
     * 添加 用户名 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamUserName(JsonObject jsonObject) {
        // Also written under "userName" by addBaseParamPeopleName, so when both run on one object
        // the later call wins.
        jsonObject.addProperty("userName", SPUtil.getSPData("UserName"));
        return jsonObject;
    }

    /**
     * 添加 用户名 基本参数到JSONObject
     *
     * @param jsonObject JSONObject
     * @return jsonObject
     */
    protected JSONObject addBaseParamUserName(JSONObject jsonObject) throws JSONException {
        jsonObject.put("userName", SPUtil.getSPData("UserName"));
        return jsonObject;
    }

    /**
     * 添加 真实用户名 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamPeopleName(JsonObject jsonObject) {
        // Same key as addBaseParamUserName but a different stored value (PeopleName).
        jsonObject.addProperty("userName", SPUtil.getSPData("PeopleName"));
        return jsonObject;
    }

    /**
     * 添加 用户编码 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamUserCode(JsonObject jsonObject) {
        jsonObject.addProperty("userCode", SPUtil.getSPData("UserNCode"));
        return jsonObject;
    }

    /**
     * 添加 用户编码 基本参数到JSONObject
     *
     * @param jsonObject JSONObject
     * @return jsonObject
     */
    protected JSONObject addBaseParamUserCode(JSONObject jsonObject) throws JSONException {
        SPUtil.getSPData("UserCode");
        jsonObject.put("userCode", SPUtil.getSPData("UserCode"));
        return jsonObject;
    }

    /**
     * 添加 用户ID 基本参数到JSONObject
     *
     * @param jsonObject JSONObject
     * @return jsonObject
     */
    protected JSONObject addBaseParamUserId(JSONObject jsonObject) throws JSONException {
        jsonObject.put("userId", SPUtil.getSPData("UserId"));
        return jsonObject;
    }

    /**
     * 添加 唯一识别码 基本参数到JsonObject
     *
     * @param jsonObject jsonObject
     * @return jsonObject
     */
    protected JsonObject addBaseParamUUIDWithoutFlag(JsonObject jsonObject) {
        jsonObject.addProperty("uuid", SPUtil.getSPData("SMI_SN"));
        return jsonObject;
    }

    /**
     * 私有成员 baseAsyncRequest
     */
    private <T> void handleSuccessByStatus(Response<T> response, final ApiCallback<T> callback) {
        // The caller has already checked that status is non-blank. The unchecked cast needs T to
        // be a BaseResponse type.
        BaseResponse baseResponse = (BaseResponse) response.body();
        // Both "0" and "501" count as success; any other status is a failure.
        if (baseResponse.status.equals(STATUS_SUCCESS)) {
            if (callback != null) {
                callback.onSuccess(response.body());
            }
        } else if (baseResponse.status.equals(PUNCH_OUT_STATUS_SUCCESS)) {
            //状态码501同样视为成功
            if (callback != null) {
                callback.onSuccess(response.body());
            }
        } else {
            if (callback != null) {
                // msg is preferred, and message is used only when msg is null.
                if (null != baseResponse.msg) {
                    // The status text becomes the failure code, e.g. status "403" gives
                    // onFailure(403, msg).
                    callback.onFailure(Integer.parseInt(baseResponse.status), baseResponse.msg);
                } else {
                    callback.onFailure(Integer.parseInt(baseResponse.status), baseResponse.message);
                }
            }
        }
    }

    /**
     * 私有成员 baseAsyncRequest
     */
    private <T> void handleSuccessByState(Response<T> response, final ApiCallback<T> callback) {
        Logger.d("onSuccess");
        // The caller has already checked that state is non-blank.
        BaseResponse baseResponse = (BaseResponse) response.body();
        // The comparison ignores case, so "ok" and "Ok" also count as success.
        if (baseResponse.state.equalsIgnoreCase(STATE_SUCCESS)) {
            if (callback != null) {
                callback.onSuccess(response.body());
            }
        } else {
            if (callback != null) {
                if (null != baseResponse.msg) {
                    // Every failed state is reported with code -1, whatever its text, e.g. state
                    // "FAIL" gives onFailure(-1, msg).
                    callback.onFailure(Integer.parseInt(STATE_FAILED_CODE), baseResponse.msg);
                } else {
                    callback.onFailure(Integer.parseInt(STATE_FAILED_CODE), baseResponse.message);
                }
            }
        }
    }

    /**
     * 异步请求 - 基本私有参数
     *
     * @param call     请求
     * @param callback 回调
     * @throws Exception 异常
     */
    protected <T> void baseAsyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        //1、检测网络连接
        NetworkUtil.isAvailableByPing(isAvailable -> {
            // The ping result arrives in this lambda, so the call is only enqueued after it. When
            // there is no network, onFailure and then onFinish run, but onStart never does.
            if (!isAvailable) {
                if (callback != null) {
                    callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_no_connect));
                    callback.onFinish();
                }
                return;
            }
            //2、发出请求
            if (callback != null) {
                callback.onStart();
            }
            // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on
            // the main thread.
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // Any HTTP code from 400 to 599 is reported with that code and its reason
                    // phrase, without reading the body.
                    if (response.code() >= 400 && response.code() <= 599) {
                        Logger.e("onFailure:" + response.message());
                        if (callback != null) {
                            callback.onFailure(response.code(), response.message());
                        }
                    } else {
                        // Retrofit gives a null body for any non-2xx code, so an unfollowed 3xx,
                        // like an empty 2xx body, ends in the null branch.
                        BaseResponse baseResponse = (BaseResponse) response.body();
                        if (baseResponse == null) {
                            if (callback != null) {
                                callback.onFailure(response.code(), response.message());
                            }
                        } else if (baseResponse.status != null && !baseResponse.status.trim().isEmpty()) {
                            // status is checked before state, so a body carrying both is judged by
                            // status only. A value of only spaces counts as absent.
                            handleSuccessByStatus(response, callback);
                        } else if (baseResponse.state != null && !baseResponse.state.trim().isEmpty()) {
                            handleSuccessByState(response, callback);
                        } else if (callback != null) {
                            // Neither field is present, so the HTTP code is reported as the
                            // failure code, e.g. a 200 reply of {} gives onFailure(200, reason
                            // phrase).
                            callback.onFailure(response.code(), response.message());
                        }
                    }
                    // Runs after every response branch, so onFinish always follows the single
                    // success or failure call.
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // Covers transport errors such as timeouts, and also bodies that Gson cannot
                    // convert.
                    Logger.e("onFailure:" + t.getMessage());
                    if (callback != null) {
                        callback.onFailure(NETWORK_ERROR, t.getMessage());
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
        });
    }

    /**
     * Same flow as baseAsyncRequest, but business success means only a code field equal to "0".
     */
    protected <T> void codeAsyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        //1、检测网络连接
        NetworkUtil.isAvailableByPing(isAvailable -> {
            if (!isAvailable) {
                if (callback != null) {
                    callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_no_connect));
                    callback.onFinish();
                }
                return;
            }
            //2、发出请求
            if (callback != null) {
                callback.onStart();
            }
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.code() >= 400 && response.code() <= 599) {
                        Logger.e("onFailure:" + response.message());
                        if (callback != null) {
                            callback.onFailure(response.code(), response.message());
                        }
                    } else {
                        Logger.d("onSuccess");
                        BaseResponse baseResponse = (BaseResponse) response.body();
                        // The literal comes first, so a null code simply fails the test instead of
                        // throwing.
                        if (baseResponse != null && "0".equals(baseResponse.code)) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else {
                            if (callback != null) {
                                // With no body or no code, the HTTP status stands in as the
                                // failure code.
                                if (baseResponse == null || baseResponse.code == null) {
                                    callback.onFailure(response.code(), response.message());
                                } else {
                                    // msg is used with no fallback to message, e.g. code "12"
                                    // gives onFailure(12, msg).
                                    callback.onFailure(Integer.parseInt(baseResponse.code), baseResponse.msg);
                                }
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    Logger.e("onFailure:" + t.getMessage());
                    if (callback != null) {
                        callback.onFailure(NETWORK_ERROR, t.getMessage());
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
        });
    }

    /**
     * 异步请求 - errcode 响应
     *
     * @param call     请求
     * @param callback 回调
     * @throws Exception 异常
     */
    protected <T> void errAsyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        //1、检测网络连接
        NetworkUtil.isAvailableByPing(isAvailable -> {
            if (!isAvailable) {
                if (callback != null) {
                    // Uses network_off, whereas baseAsyncRequest and codeAsyncRequest use
                    // network_no_connect.
                    callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
                    callback.onFinish();
                }
                return;
            }
            //2、发出请求
            if (callback != null) {
                callback.onStart();
            }
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.code() >= 400 && response.code() <= 599) {//存在不合法的HTTP code
                        Logger.e("onFailure:" + response.message());
                        if (callback != null) {
                            callback.onFailure(response.code(), response.message());
                        }
                    } else {
                        Logger.d("onSuccess");
                        // Requires T to be ERRModel or a subtype.
                        ERRModel baseResponse = (ERRModel) response.body();
                        if (baseResponse == null) {
                            if (callback != null) {
                                callback.onFailure(response.code(), response.message());
                            }
                        } else if (!EmptyUtils.isEmpty(baseResponse.errcode)) {
                            // Only the exact text "0" succeeds: "00" fails here, and its parsed
                            // value then gives onFailure(0, errmsg).
                            if (baseResponse.errcode.equals("0")) {
                                if (callback != null) {
                                    callback.onSuccess(response.body());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(Integer.parseInt(baseResponse.errcode), baseResponse.errmsg);
                                }
                            }
                        } else {
                            if (callback != null) {
                                // A missing errcode is also reported as code 0, so it matches the
                                // "00" case by code.
                                callback.onFailure(0, baseResponse.errmsg);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    Logger.e("onFailure:" + t.getMessage());
                    if (callback != null) {
                        callback.onFailure(NETWORK_ERROR, t.getMessage());
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
        });
    }

    /**
     * Same flow and rules as errAsyncRequest, but the body is cast to MRDModel.
     */
    protected <T> void memberERAsyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        //1、检测网络连接
        NetworkUtil.isAvailableByPing(isAvailable -> {
            if (!isAvailable) {
                if (callback != null) {
                    callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
                    callback.onFinish();
                }
                return;
            }
            //2、发出请求
            if (callback != null) {
                callback.onStart();
            }
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.code() >= 400 && response.code() <= 599) {
                        Logger.e("onFailure:" + response.message());
                        if (callback != null) {
                            callback.onFailure(response.code(), response.message());
                        }
                    } else {
                        Logger.d("onSuccess");
                        MRDModel baseResponse = (MRDModel) response.body();
                        if (baseResponse == null) {
                            if (callback != null) {
                                callback.onFailure(response.code(), response.message());
                            }
                        } else if (!EmptyUtils.isEmpty(baseResponse.errcode)) {
                            // As in errAsyncRequest, only the exact text "0" means success.
                            if (baseResponse.errcode.equals("0")) {
                                if (callback != null) {
                                    callback.onSuccess(response.body());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(Integer.parseInt(baseResponse.errcode), baseResponse.errmsg);
                                }
                            }
                        } else {
                            if (callback != null) {
                                // Code 0 here means errcode was missing or empty, not success.
                                callback.onFailure(0, baseResponse.errmsg);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    Logger.e("onFailure:" + t.getMessage());
                    if (callback != null) {
                        callback.onFailure(NETWORK_ERROR, t.getMessage());
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
        });
    }

    /**
     * 异步请求 - FEYModel 响应
     *
     * @param call     请求
     * @param callback 回调
     * @throws Exception 异常
     */
    protected <T> void feyAddAsyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        //1、检测网络连接
        NetworkUtil.isAvailableByPing(isAvailable -> {
            if (!isAvailable) {
                if (callback != null) {
                    callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
                    callback.onFinish();
                }
                return;
            }
            //2、发出请求
            if (callback != null) {
                callback.onStart();
            }
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.code() >= 400 && response.code() <= 599) {
                        Logger.e("onFailure:" + response.message());
                        if (callback != null) {
                            callback.onFailure(response.code(), response.message());
                        }
                    } else {
                        Logger.d("onSuccess");
                        // Requires T to be FEYModel or a subtype.
                        FEYModel baseResponse = (FEYModel) response.body();
                        //ok 或 no 字段不为空时直接视为成功，否则按 ret 判断
                        if (baseResponse == null) {
                            if (callback != null) {
                                callback.onFailure(response.code(), response.message());
                            }
                        } else if (!EmptyUtils.isEmpty(baseResponse.ok) || !EmptyUtils.isEmpty(baseResponse.no)) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else if (callback != null) {
                            if (!EmptyUtils.isEmpty(baseResponse.ret)) {
                                try {
                                    // e.g. ret "0" gives onSuccess, and ret "3" gives onFailure(3,
                                    // msg).
                                    int ret = Integer.parseInt(baseResponse.ret);
                                    if (ret == RET_SUCCESS) {
                                        callback.onSuccess(response.body());
                                    } else {
                                        callback.onFailure(ret, baseResponse.msg);
                                    }
                                } catch (Exception ex) {
                                    ExceptionUtil.pST(ex);
                                    // Text that does not parse as an int, e.g. "abc", is logged
                                    // through ExceptionUtil.pST and reported as -1.
                                    callback.onFailure(-1, baseResponse.msg);
                                }
                            } else {
                                // -2 marks a body with empty ok, no and ret fields.
                                callback.onFailure(-2, baseResponse.msg);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    Logger.e("onFailure:" + t.getMessage());
                    if (callback != null) {
                        callback.onFailure(NETWORK_ERROR, t.getMessage());
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
        });
    }

    /**
     * 同步请求 - 基本私有参数
     *
     * @param call     请求
     * @param callback 回调
     * @throws Exception 异常
     */
    protected <T> void baseSyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        //1、检测网络连接
        if (!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {
            // The network counts as down only when both hosts fail. The String overload returns a
            // boolean directly, so both pings block the calling thread.
            if (callback != null) {
                callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_no_connect));
                callback.onFinish();
            }
            return;
        }
        //2、发出请求
        if (callback != null) {
            callback.onStart();
        }
        // execute blocks, so on Android this method must not run on the main thread. An
        // IOException propagates out of the method, so neither onFailure nor onFinish is called.
        Response<T> response = call.execute();
        if (response.code() >= 400 && response.code() <= 599) {
            Logger.e("onFailure:" + response.message());
            if (callback != null) {
                callback.onFailure(response.code(), response.message());
            }
        } else {
            // No body or business check is made: any code outside 400–599 reaches onSuccess, and
            // the body may be null.
            Logger.d("onSuccess");
            if (callback != null) {
                callback.onSuccess(response.body());
            }
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * 异步请求 - 不检查业务状态
     *
     * @param call     请求
     * @param callback 回调
     * @throws Exception 异常
     */
    protected <T> void smiBaseAsyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        //1、检测网络连接
        NetworkUtil.isAvailableByPing(isAvailable -> {
            if (!isAvailable) {
                if (callback != null) {
                    // Like the other methods, a failed ping is reported with NETWORK_ERROR and the
                    // network_off string.
                    callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
                    callback.onFinish();
                }
                return;
            }
            //2、发出请求
            if (callback != null) {
                callback.onStart();
            }
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.code() >= 400 && response.code() <= 599) {
                        Logger.e("onFailure:" + response.message());
                        if (callback != null) {
                            callback.onFailure(response.code(), response.message());
                        }
                    } else {
                        // The body is passed on unchecked and may be null, e.g. for an unfollowed
                        // 3xx or an empty reply.
                        Logger.d("onSuccess");
                        if (callback != null) {
                            callback.onSuccess(response.body());
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    Logger.e("onFailure:" + t.getMessage());
                    if (callback != null) {
                        callback.onFailure(NETWORK_ERROR, t.getMessage());
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
        });
    }

    /**
     * Compared after ret is parsed as an int in feyAddAsyncRequest.
     */
    private static final int RET_SUCCESS = 0;
    /**
     * handleSuccessByStatus treats this status like STATUS_SUCCESS.
     */
    private static final String PUNCH_OUT_STATUS_SUCCESS = "501";
    private static final String STATUS_SUCCESS = "0";
    private static final String STATE_SUCCESS = "OK";
    /**
     * Parsed to -1 and used as the code for every failed state.
     */
    private static final String STATE_FAILED_CODE = "-1";
}
