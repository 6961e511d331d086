/*
 * Pulls SaaS data and SQL download files through SynPullService. Each method creates a
 * SynPullService proxy from the inherited Retrofit client, builds one call, passes it with the
 * callback to a BaseApi request helper and returns the Call. Methods taking a RequestBody send it
 * unchanged. Methods taking a HashMap first pass it through addBaseParams and send the map that
 * helper returns. No method here sets a base URL, so requests use the base URL the shared Retrofit
 * client currently holds. A thrown exception is logged and reported through onFailure with an
 * error code from SynAIDLService.
 */
package com.king.stone.sync;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.sync.entity.ExchangeUserIdBean;
import com.king.stone.sync.entity.SynPullDlMenuData;
import com.king.stone.sync.entity.SynPullGoodsInfoBean;
import com.king.stone.sync.entity.SynPullMemberInfoBean;
import com.king.stone.sync.entity.SynPullOrderInfoBean;
import com.king.stone.sync.entity.SynPullPayData;
import com.king.stone.sync.entity.SynPullPaymentInfoBean;
import com.king.stone.sync.entity.SynPullReOrderData;
import com.king.stone.sync.entity.SynPullShopInfoBean;
import com.king.stone.sync.entity.SynPullStationData;
import com.king.stone.sync.iservice.SynAIDLService;
import com.king.stone.sync.iservice.SynPullService;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * saas 拉取服务
 */
public class SynPullApi extends BaseApi {
    /**
     * Used only by getSqlFile to strip this prefix from full download URLs; no method in this
     * class sets it as the base URL.
     */
    protected static final String BASE_URL = "http://cloud.example/api/";
    /**
     * volatile lets threads that read the field in the unlocked first check of getInstance see the
     * instance fully built inside the synchronized block.
     */
    private static volatile SynPullApi synPullApi;

    private SynPullApi() {
        super();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check keeps two racing threads from each creating an instance.
     */
    public static SynPullApi getInstance() {
        if (synPullApi == null) {
            synchronized (SynPullApi.class) {
                if (synPullApi == null) {
                    synPullApi = new SynPullApi();
                }
            }
        }
        return synPullApi;
    }

    /**
     * 拉取菜单信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullDlMenuData>> getSynPullMenusInfo(
            Context context, RequestBody requestBody,
            final ApiCallback<BaseModel<SynPullDlMenuData>> callback) {
        // Every catch block in this class calls callback without a null check, so callers must
        // always pass a callback.
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullDlMenuData>> call = synPullService.getSynPullMenusInfo(requestBody);
        try {
            // The RequestBody variants add no base parameters, so the caller must build the
            // complete body.
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取商品数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_GOODS, "获取服务器商品数据失败！");
        }
        return call;
    }

    /**
     * 拉取订单信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullReOrderData>> getSynPullRdOrderInfo(
            Context context, RequestBody requestBody,
            final ApiCallback<BaseModel<SynPullReOrderData>> callback) {
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullReOrderData>> call = synPullService.getSynPullRdOrderInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取订单数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_ORDER, "获取服务器订单数据失败！");
        }
        return call;
    }


    /**
     * 拉取站点信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullStationData>> getSynPullStationInfo(
            Context context, RequestBody requestBody,
            final ApiCallback<BaseModel<SynPullStationData>> callback) {
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullStationData>> call = synPullService.getSynPullStationInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取站点数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_SHOP, "获取服务器站点数据失败！");
        }
        return call;
    }


    /**
     * 拉取支付信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullPayData>> getSynPullPayInfo(
            Context context, RequestBody requestBody,
            final ApiCallback<BaseModel<SynPullPayData>> callback) {
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullPayData>> call = synPullService.getSynPullPayInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取支付数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_PAYMENT, "获取服务器支付数据失败！");
        }
        return call;
    }


    /**
     * @param context  上下文
     * @param param    参数
     * @param callback 回调
     * @return Call<BaseModel<ExchangeUserIdBean>>
     * @describe 识别Token, 然后拿到用户id (shopId)
     */
    public Call<BaseModel<ExchangeUserIdBean>> getTokenExchangeUserId(Context context, HashMap<String, String> param, ApiCallback<BaseModel<ExchangeUserIdBean>> callback) {
        // The map returned by addBaseParams is what gets sent; param serves only as its input.
        HashMap<String, String> requestBody = addBaseParams(param);
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<ExchangeUserIdBean>> call = synPullService.getTokenExchangeUserId(requestBody);
        try {
            // This exchange goes through baseAsyncRequest, while every other method in this class
            // uses baseSyncRequest.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取user_id异常！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_USER_ID, "获取用户信息异常,请重试！");
        }
        return call;
    }

    /**
     * 拉取店铺信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullShopInfoBean>> getSynPullShopInfo(
            Context context, HashMap<String, String> param,
            final ApiCallback<BaseModel<SynPullShopInfoBean>> callback) {
        // Shop, member, order, goods and payment-config pulls share one pattern: base parameters
        // are added to the map, one proxy call is made, and a failure is mapped to the matching
        // SynAIDLService code.
        HashMap<String, String> requestBody = addBaseParams(param);
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullShopInfoBean>> call = synPullService.getSynPullShopInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取店铺数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_SHOP, "获取服务器店铺数据失败！");
        }
        return call;
    }

    /**
     * 拉取会员信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullMemberInfoBean>> getSynPullMemberInfo(
            Context context, HashMap<String, String> param,
            final ApiCallback<BaseModel<SynPullMemberInfoBean>> callback) {
        HashMap<String, String> requestBody = addBaseParams(param);
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullMemberInfoBean>> call = synPullService.getSynPullMemberInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取会员数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_MEMBER, "获取服务器会员数据失败！");
        }
        return call;
    }

    /**
     * 拉取订单信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullOrderInfoBean>> getSynPullOrderInfo(
            Context context, HashMap<String, String> param,
            final ApiCallback<BaseModel<SynPullOrderInfoBean>> callback) {
        HashMap<String, String> requestBody = addBaseParams(param);
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullOrderInfoBean>> call = synPullService.getSynPullOrderInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取订单数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_ORDER, "获取服务器订单数据失败！");
        }
        return call;
    }

    /**
     * 拉取商品信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullGoodsInfoBean>> getSynPullGoodsInfo(
            Context context, HashMap<String, String> param,
            final ApiCallback<BaseModel<SynPullGoodsInfoBean>> callback) {
        HashMap<String, String> requestBody = addBaseParams(param);
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullGoodsInfoBean>> call = synPullService.getSynPullGoodsInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取商品数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_GOODS, "获取服务器商品数据失败！");
        }
        return call;
    }

    /**
     * 拉取支付配置信息
     *
     * @param context  上下文
     * @param callback 结果回调
     * @return Call
     */
    public Call<BaseModel<SynPullPaymentInfoBean>> getSynPullPaymentInfo(
            Context context, HashMap<String, String> param,
            final ApiCallback<BaseModel<SynPullPaymentInfoBean>> callback) {
        HashMap<String, String> requestBody = addBaseParams(param);
        SynPullService synPullService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullPaymentInfoBean>> call = synPullService.getSynPullPaymentInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取支付配置数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_PAYMENT, "获取服务器支付配置数据失败！");
        }
        return call;
    }

    public Call<ResponseBody> getSqlFile(Context context,String filePath, final ApiCallback<ResponseBody> callback) {
        SynPullService synPullService = retrofit.create(SynPullService.class);
        // Stays null if the exception happens before the call is built, as when a null filePath
        // fails at replace, so callers must handle a null return.
        Call<ResponseBody> call = null;
        try {
            filePath = filePath.replace(BASE_URL, "");
            call = synPullService.getSqlFile(filePath);
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // The failure message defaults to the exception text, which may be null. It is
            // replaced by the last path segment when the path contains a slash, so "sql/menu.sql"
            // gives "menu.sql" and the caller can tell which single download failed.
            String tip = e.getMessage();
            if (filePath != null && filePath.contains("/")) {
                tip = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
            callback.onFailure(SynAIDLService.SYN_PULL_DL_ERROR_SINGLE, tip);
        }
        return call;
    }
}
