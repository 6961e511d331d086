/*
 * Fetches online base data and registers the terminal by calling the sync servers through one
 * shared instance. Each public method adds common parameters to the caller's JsonObject and points
 * the inherited Retrofit client at a base URL with setBasUrl. It then creates a SynOnlineService
 * proxy, builds one call and hands it with the callback to smiBaseAsyncRequest. Errors in either
 * step are logged with ExceptionUtil.pST and reported through callback.onFailure with a code and
 * message for that request. The base URL is set on the shared instance just before retrofit.create
 * in every method, so the proxy is built only after this request's host is in place.
 */
package com.king.stone.sync;

import android.content.Context;

import com.dh.library.constant.Constant;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.sync.entity.SynOnlineBaseData;
import com.king.stone.sync.entity.TerminalMachineData;
import com.king.stone.sync.iservice.SynOnlineService;

import retrofit2.Call;

public class SynOnlineApi extends BaseApi {

    /**
     * Fixed host used only by getSAASBaseData; the MG and terminal methods pass their own URLs to
     * setBasUrl instead.
     */
    protected static final String BASE_URL = "http://cloud.example/api/";

    /**
     * volatile lets threads that read the field in the unlocked first check of getInstance see the
     * instance fully built inside the synchronized block.
     */
    private static volatile SynOnlineApi synOnlineApi;

    private SynOnlineApi() {
        super();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static SynOnlineApi getInstance() {
        if (synOnlineApi == null) {
            synchronized (SynOnlineApi.class) {
                if (synOnlineApi == null) {
                    synOnlineApi = new SynOnlineApi();
                }
            }
        }
        return synOnlineApi;
    }

    private static final int BASE_URL_ERROR = 0x1001;
    /**
     * Codes passed to onFailure so a caller can tell which request failed; each method reports its
     * own code for both URL errors and request errors.
     */
    private static final int GET_SAAS_DATA_ERROR = 0x10001;
    private static final int GET_MG_DATA_ERROR = 0x10002;
    private static final int GET_MG_TABLE_DATA_ERROR = 0x10003;
    private static final int GET_SHOP_TERMINAL_MACHINE_DATA_ERROR = 0x10004;//终端注册服务异常

    /**
     * 获取基础数据
     */
    public Call<BaseModel<SynOnlineBaseData>> getSAASBaseData(Context context, JsonObject param,
                                                              final ApiCallback<BaseModel<SynOnlineBaseData>> callback) {
        // The helpers are called only for their effect on param, so the caller's JsonObject itself
        // carries shop id, UUID and version name into the request.
        addBaseParamShopId(param);
        addBaseParamUUID(param);
        addBaseParamVersionName(param);
        String url = BASE_URL;
        try {
            setBasUrl(url);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_SAAS_DATA_ERROR, "获取基础数据异常!");
            }
        }
        SynOnlineService saasBaseDataService = retrofit.create(SynOnlineService.class);
        Call<BaseModel<SynOnlineBaseData>> call = saasBaseDataService.getSAASBaseData(param);
        try {
            smiBaseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_SAAS_DATA_ERROR, "获取基础数据异常!");
            }
        }
        // The Call is returned even when the request helper threw, so the caller can still cancel
        // or inspect it.
        return call;
    }

    /**
     * 获取MG企业版基础数据
     */
    public Call<BaseModel<SynOnlineBaseData>> getMGBaseData(Context context, boolean isMGLanSlave, String mgLanMainIp, JsonObject param,
                                                            final ApiCallback<BaseModel<SynOnlineBaseData>> callback) {
        addBaseParamUUID(param);
        addBaseParamVersionName(param);
        String url = isMGLanSlave ? "http://" + mgLanMainIp + Constant.URL_MS_DEFAULT_PORT : "http://data.example/dishes/";
        try {
            setBasUrl(url);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MG_DATA_ERROR, "获取基础数据异常!");
                callback.onFinish();
            }
            // A bad URL ends the method here, after onFailure and onFinish have been sent, so
            // callers must accept a null Call.
            return null;
        }
        SynOnlineService saasBaseDataService = retrofit.create(SynOnlineService.class);
        Call<BaseModel<SynOnlineBaseData>> call = saasBaseDataService.getMGBaseData(param);
        try {
            smiBaseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MG_DATA_ERROR, "获取基础数据异常!");
            }
        }
        return call;
    }

    /**
     * 获取MG企业版基础数据表结构
     */
    public Call<BaseModel<String>> getMGBaseTableData(Context context, boolean isMGLanSlave, String mgLanMainIp, JsonObject param,
                                                      final ApiCallback<BaseModel<String>> callback) {
        addBaseParamUUID(param);
        addBaseParamVersionName(param);
        // Same LAN-slave switch as getMGBaseData, but a non-slave fetches the table structure from
        // the kingcloud data host.
        String url = isMGLanSlave ? "http://" + mgLanMainIp + Constant.URL_MS_DEFAULT_PORT : "http://data.example/data/kingcloud/";
        try {
            setBasUrl(url);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MG_TABLE_DATA_ERROR, "获取基础数据表结构异常!");
                callback.onFinish();
            }
            // Null return on URL failure; the callback has already received onFailure and
            // onFinish.
            return null;
        }
        SynOnlineService saasBaseDataService = retrofit.create(SynOnlineService.class);
        Call<BaseModel<String>> call = saasBaseDataService.getMGBaseTableData(param);
        try {
            smiBaseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MG_TABLE_DATA_ERROR, "获取基础数据表结构异常!");
            }
        }
        return call;
    }

    /**
     * 终端机注册
     */
    public Call<BaseModel<TerminalMachineData>> terminalMachineNewLogin(Context context, JsonObject param,
                                                                        final ApiCallback<BaseModel<TerminalMachineData>> callback) {
        // Terminal registration adds only UUID and version name; no shop id is put into param.
        addBaseParamUUID(param);
        addBaseParamVersionName(param);
        String url = "http://data.example/";
        try {
            setBasUrl(url);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_SHOP_TERMINAL_MACHINE_DATA_ERROR, "获取店铺注册服务异常");
            }
        }
        SynOnlineService terminalMachineService = retrofit.create(SynOnlineService.class);
        // The call carries param exactly as modified above, so any keys the caller set are sent
        // alongside the base parameters.
        Call<BaseModel<TerminalMachineData>> call = terminalMachineService.terminalMachineNewLogin(param);
        try {
            smiBaseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_SHOP_TERMINAL_MACHINE_DATA_ERROR, "获取店铺注册服务异常");
            }
        }
        return call;
    }
}
