/*
 * Sends order and table-map requests through Retrofit from one shared instance of BaseApi. Every
 * public method follows the same order: it chooses and sets a base URL with setBasUrl, creates
 * AreaService from the inherited retrofit field, builds the Call, and hands that Call to
 * baseAsyncRequest with the caller's callback. Failures in the URL step or the request step are
 * reported through apiCallback.onFailure with one of the local error codes, and a Call is returned
 * in every case. The table methods target the LAN main device instead of the fixed server when the
 * LANSalveServerStart preference is set.
 */
package com.king.stone.area;

import android.content.Context;

import com.dh.library.constant.Constant;
import com.dh.library.entity.order.STOResult;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.HallTables;
import com.king.stone.area.iservice.AreaService;
import com.orhanobut.logger.Logger;

import okhttp3.RequestBody;

import retrofit2.Call;

public class AreaApi extends BaseApi {

    /**
     * volatile makes a thread that reads areaApi outside the lock in getInstance see a fully
     * constructed object, which the double check depends on.
     */
    private static volatile AreaApi areaApi;
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AreaApi(){
    }
    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static AreaApi getInstance() {
        if(areaApi==null){
            synchronized (AreaApi.class){
                if(areaApi==null){
                    areaApi=new AreaApi();
                }
            }
        }
        return areaApi;
    }


    /**
     * Codes passed to ApiCallback.onFailure: ILLEGAL_URL_ERROR marks a failed setBasUrl, and the
     * others mark a failed baseAsyncRequest for the request they name.
     */
    private final int ILLEGAL_URL_ERROR = 0x1000;
    private final int ORDER_TASK_PULL_ERROR = 0x1001;
    private final int ORDER_TASK_PUSH_ERROR = 0x1002;
    private final int ORDER_TASK_FINISH_ERROR = 0x1003;
    private final int TABLE_TASK_PUSH_ERROR = 0x1004;

    /**
     * Shared by both table-map requests, which report it with the fixed message "餐位图数据异常" instead
     * of the exception text.
     */
    private final int AREA_TABLE_UPDATE_ERROR = 0x1005;
    /**
     * 推单、拉单完成回调
     * @param context context
     * @param finishOnlineOrderTask 拉单完成入参
     * @param apiCallback 回调
     * @return Call<BaseModel>
     */
    public Call<BaseModel> finishOnlineOrderTask(Context context, RequestBody finishOnlineOrderTask, final ApiCallback<BaseModel> apiCallback) {
        try {
            // The URL is fixed and valid, so this does not throw.
            setBasUrl("http://data.dishes-server.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        // The service is created only after the base URL step, from the retrofit field inherited
        // from BaseApi.
        AreaService areaService = retrofit.create(AreaService.class);

        Call<BaseModel> call = areaService.finishOnlineOrderTask(finishOnlineOrderTask);
        // An exception while starting the request is caught and reported as
        // ORDER_TASK_FINISH_ERROR with its message; with a null callback it only goes to
        // ExceptionUtil.pST.
        try {
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(ORDER_TASK_FINISH_ERROR, e.getMessage());
            }
        }
        // The returned Call is the same one given to baseAsyncRequest, also after a caught
        // failure.
        return call;
    }


    /**
     * 推单
     * @param context context
     * @param pushOnlineOrderTask pushOnlineOrderTask
     * @param apiCallback callback
     * @return Call<BaseModel<STOResult>>
     */
    public Call<BaseModel<STOResult>> pushOnlineOrderTask(Context context, RequestBody pushOnlineOrderTask, final ApiCallback<BaseModel<STOResult>> apiCallback) {
        try {
            setBasUrl("http://data.dishes-server.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        // Same sequence as finishOnlineOrderTask, but the body goes to pushOnlineOrderTask and the
        // response is typed as BaseModel<STOResult>.
        AreaService areaService = retrofit.create(AreaService.class);

        Call<BaseModel<STOResult>> call = areaService.pushOnlineOrderTask(pushOnlineOrderTask);
        try {
            // A failure here is reported as ORDER_TASK_PUSH_ERROR.
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(ORDER_TASK_PUSH_ERROR, e.getMessage());
            }
        }
        return call;
    }


    /**
     * 推送桌台状态
     * @param context Context
     * @param pushOnlineOrderTask pushOnlineOrderTask
     * @param apiCallback callback
     * @return Call<BaseModel<STOResult>>
     */
    public Call<BaseModel<STOResult>> pushOnlineTableTask(Context context, RequestBody pushOnlineOrderTask, final ApiCallback<BaseModel<STOResult>> apiCallback) {
        String url = "";
        if(SPUtil.getSPBooleanData("LANSalveServerStart")){ //局域网从机
            url = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        }else{
            url="http://data.dishes-server.example/dishes/";
        }

        try {
            setBasUrl(url);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                apiCallback.onFinish();
            }
            // On a URL failure the callback receives onFailure and then onFinish, and a fresh Call
            // is built and returned without being passed to baseAsyncRequest, so no request
            // starts.
            return retrofit.create(AreaService.class).pushOnlineTableTask(pushOnlineOrderTask);
        }
        AreaService areaService = retrofit.create(AreaService.class);

        Call<BaseModel<STOResult>> call = areaService.pushOnlineTableTask(pushOnlineOrderTask);
        try {
            // A failure while starting the request is reported as TABLE_TASK_PUSH_ERROR.
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(TABLE_TASK_PUSH_ERROR, e.getMessage());
            }
        }
        return call;
    }


    /**
     * 获取餐位图桌台信息
     * @param context Context
     * @param paramsJson ParamsJson
     * @param apiCallback callback
     * @return Call<BaseModel<HallTables[]>>
     */
    public Call<BaseModel<HallTables[]>> getHallTablesData(Context context, JsonObject paramsJson, final ApiCallback<BaseModel<HallTables[]>> apiCallback) {
        // The shop id, version name and token helpers are given the caller's paramsJson, which is
        // the same object sent as the request body.
        addBaseParamShopId(paramsJson);
        addBaseParamVersionName(paramsJson);
        addBaseParamToken(paramsJson);
        String url = "";
        // Same LAN-or-server choice as pushOnlineTableTask, read fresh on each call.
        if(SPUtil.getSPBooleanData("LANSalveServerStart")){ //局域网从机
            url = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        }else{
            url = "http://data.dishes-server.example/dishes/";
        }
        try {
            setBasUrl(url);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                // The failure text is the exception message after "网址配置异常:", passed through
                // StringUtil.getValue.
                apiCallback.onFailure(ILLEGAL_URL_ERROR , "网址配置异常:"+ StringUtil.getValue(e.getMessage()));
                apiCallback.onFinish();
            }
            // As in pushOnlineTableTask, the returned Call was never handed to baseAsyncRequest.
            return retrofit.create(AreaService.class).getHallTablesData(paramsJson);
        }
        AreaService areaService = retrofit.create(AreaService.class);

        Call<BaseModel<HallTables[]>> call = areaService.getHallTablesData(paramsJson);
        try {
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(AREA_TABLE_UPDATE_ERROR, "餐位图数据异常");
            }
        }
        return call;
    }

    /**
     * 获取餐位图区域信息
     * @param context Context
     * @param paramsJson ParamsJson
     * @param apiCallback callback
     * @return Call<BaseModel<DlHall[]>>
     */
    public Call<BaseModel<DlHall[]>> getSelectHallTablesData(Context context, JsonObject paramsJson, final ApiCallback<BaseModel<DlHall[]>> apiCallback) {
        // Same flow as getHallTablesData, but it asks AreaService for the hall areas and types the
        // result as DlHall[].
        addBaseParamShopId(paramsJson);
        addBaseParamVersionName(paramsJson);
        addBaseParamToken(paramsJson);
        String url = "";
        if(SPUtil.getSPBooleanData("LANSalveServerStart")){ //局域网从机
            url = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        }else{
            url = "http://data.dishes-server.example/dishes/";
        }
        try {
            setBasUrl(url);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(ILLEGAL_URL_ERROR , "网址配置异常:"+ StringUtil.getValue(e.getMessage()));
                apiCallback.onFinish();
            }
            // The returned Call was not started, matching the other table methods.
            return retrofit.create(AreaService.class).getSelectHallTablesData(paramsJson);
        }
        AreaService areaService = retrofit.create(AreaService.class);

        Call<BaseModel<DlHall[]>> call = areaService.getSelectHallTablesData(paramsJson);
        try {
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(AREA_TABLE_UPDATE_ERROR, "餐位图数据异常");
            }
        }
        return call;
    }
}
