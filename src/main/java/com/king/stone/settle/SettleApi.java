/*
 * Wraps the SettleService endpoints behind one lazily created singleton. Each method builds a
 * Retrofit call from the inherited retrofit instance, hands it with the caller's callback to
 * baseAsyncRequest or codeAsyncRequest from BaseApi, and returns the call so the caller can keep
 * or cancel it. Several methods first point the shared instance at a fixed host with setBasUrl,
 * always before retrofit.create. The others create their call from whatever state the last
 * setBasUrl left on this shared instance, so the order in which methods run affects where their
 * requests go. Local exceptions are logged through ExceptionUtil and, in most methods, also passed
 * to callback.onFailure with one of the integer codes below.
 */
package com.king.stone.settle;

import android.content.Context;

import com.dh.library.constant.Constant;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayingQueryData;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.stone.settle.entity.ACodeConfig;
import com.king.stone.settle.iservice.SettleService;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SettleApi extends BaseApi {

    private static final String BASE_SAAS_URL = "http://api.pos.example/";

    /**
     * Integer codes passed to callback.onFailure so a caller can tell which local step failed;
     * getSecretKey also reports a URL failure with this code.
     */
    private static final int REORDER_SETTLE_URL_ERROR = 0x1011;

    private static final int REORDER_SETTLE_GET_MERCHANT_INFO_ERROR = 0x10112;

    private static final int SETTLE_CODE_PAY_ERROR = 0x2A98;
    private static final int BASE_URL_ILLEGAL = 0x2711;
    private static final int MEMBER_CODE_PAY_ERROR = 0x10113;
    private static final int ORDER_TASK_PULL_ERROR = 0x10114;
    private static final int ORDER_TASK_FINISH_ERROR = 0x10115;
    private static final int ORDER_TASK_PUSH_ERROR = 0x10116;
    private static final int ORDER_SETTLE_TASK_PUSH_ERROR = 0x10117;
    private static final int ILLEGAL_PARAM_ERROR = 0x2712;


    /**
     * Declared volatile so that a thread reading settleApi outside the lock in getInstance sees a
     * fully constructed instance, not a reference published before the constructor finished.
     */
    private static volatile SettleApi settleApi;

    private SettleApi() {
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static SettleApi getInstance() {
        if (settleApi == null) {
            synchronized (SettleApi.class){
                if (settleApi == null) {
                    settleApi = new SettleApi();
                }
            }
        }
        return settleApi;
    }

    // 点餐结算接口
    public Call<BaseModel<JsonArray>> rdOrderSettle(Context context, RequestBody body, ApiCallback<BaseModel<JsonArray>> callback) {
        // No setBasUrl here, so the call is created against whatever base URL an earlier method on
        // this singleton last set.
        Call<BaseModel<JsonArray>> call = retrofit.create(SettleService.class).rdOrderSettle(body);
        try {
            // A local exception thrown while dispatching is only logged here and the callback is
            // not told from this method, so the caller cannot count on onFailure for such errors.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 结算数据同步接口
    public Call<BaseModel<Object>> reOrderSettleSync(Context context, RequestBody body, ApiCallback<BaseModel<Object>> callback) {
        try {
            // The base is switched before the call is created below, so the service built from
            // retrofit sees this host.
            setBasUrl("http://data.pos.example/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(REORDER_SETTLE_URL_ERROR, e.getMessage());
            }
        }
        Call<BaseModel<Object>> call = retrofit.create(SettleService.class).reOrderSettleSync(body);
        try {
            // Sync goes through codeAsyncRequest rather than baseAsyncRequest, as do authCodePay,
            // authCodePayQuery and orderPayingQuery.
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 无点餐结算接口
    public Call<BaseModel<JsonArray>> rdOrderSettleWithoutOrdering(Context context, RequestBody body, ApiCallback<BaseModel<JsonArray>> callback) {
        // Same pattern as rdOrderSettle: current base URL, base dispatch, and exceptions only
        // logged.
        Call<BaseModel<JsonArray>> call = retrofit.create(SettleService.class).rdOrderSettleWithoutOrdering(body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // SAAS点餐结算接口
    public Call<BaseModel<JsonArray>> SAASRdOrderSettle(Context context, RequestBody body, ApiCallback<BaseModel<JsonArray>> callback) {
        // Same pattern again, with no URL switch of its own.
        Call<BaseModel<JsonArray>> call = retrofit.create(SettleService.class).SAASRdOrderSettle(body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 上传点餐结算接口
    public Call<BaseModel<JsonArray>> UploadOrderingSettle(Context context, RequestBody body, ApiCallback<BaseModel<JsonArray>> callback) {
        // Same pattern again, with no URL switch of its own.
        Call<BaseModel<JsonArray>> call = retrofit.create(SettleService.class).UploadOrderingSettle(body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 获取密钥
    public Call<BaseModel<ACodeConfig>> getSecretKey(Context context, RequestBody body, ApiCallback<BaseModel<ACodeConfig>> callback) {
        try {
            // This overload points at the SaaS host first, while the Map overload below sets no
            // URL and uses whatever base is current.
            setBasUrl("http://erp.pos.example/saas/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(REORDER_SETTLE_URL_ERROR, e.getMessage());
            }
        }
        Call<BaseModel<ACodeConfig>> call = retrofit.create(SettleService.class).getSecretKey(body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            if (callback != null) {
                // Dispatch failures report REORDER_SETTLE_GET_MERCHANT_INFO_ERROR, a different
                // code from the URL step above, so a caller can tell the two steps apart.
                callback.onFailure(REORDER_SETTLE_GET_MERCHANT_INFO_ERROR, e.getMessage());
            }
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 获取密钥
    public Call<BaseModel<ACodeConfig>> getSecretKey(Context context, Map<String, String> map, ApiCallback<BaseModel<ACodeConfig>> callback) {
        // Sends the parameters as a map rather than a body, and reports nothing to the callback
        // from its catch.
        Call<BaseModel<ACodeConfig>> call = retrofit.create(SettleService.class).getSecretKey(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 扫码支付下单
    public Call<BaseModel<PayData>> authCodePay(Context context, String url, Map<String, String> map, ApiCallback<BaseModel<PayData>> callback) {
        // The full url is passed to the service together with the query map, so the caller chooses
        // the target rather than setBasUrl.
        Call<BaseModel<PayData>> call = retrofit.create(SettleService.class).authCodePay(url, map);
        try {
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 扫码支付结果查询
    public Call<BaseModel<PayingQueryData>> authCodePayQuery(Context context, String url, Map<String, String> map, ApiCallback<BaseModel<PayingQueryData>> callback) {
        // Same caller-supplied-url form as authCodePay.
        Call<BaseModel<PayingQueryData>> call = retrofit.create(SettleService.class).authCodePayQuery(url, map);
        try {
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 会员码支付接口
    public Call<BaseModel> authCodeMemberPay(Context context, JsonObject body, ApiCallback<BaseModel> callback) {
        // Version name and token are written into the JSON body before it becomes the call, so
        // they travel inside the payload.
        addBaseParamVersionName(body);
        addBaseParamToken(body);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            // Member-code payment uses its own host, set before the call is created.
            setBasUrl("http://data.pos.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        Call<BaseModel> call = retrofit.create(SettleService.class).authCodeMemberPay(body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // Unlike the URL step, which also uses a fixed text, a dispatch failure here gets
                // MEMBER_CODE_PAY_ERROR so the two are told apart by code.
                callback.onFailure(MEMBER_CODE_PAY_ERROR, "获取会员支付异常!");
            }
        }
        return call;
    }

    // 支付结果查询
    public Call<BaseModel<PayData>> orderPayingQuery(Context context, String url, Map<String, String> map, ApiCallback<BaseModel<PayData>> callback) {
        // Caller-supplied url and map, dispatched through codeAsyncRequest.
        Call<BaseModel<PayData>> call = retrofit.create(SettleService.class).orderPayingQuery(url, map);
        try {
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    // 码支付下单
    public Call<BaseModel<String>> codePay(Context context, Map<String, String> map, ApiCallback<BaseModel<String>> callback) {
        Call<BaseModel<String>> call = retrofit.create(SettleService.class).codePay(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            // Messages that mention SQL in any letter case are replaced with a generic text before
            // reaching the callback. For example, "SQLiteException: no such table" lowercases to
            // contain "sql" and is replaced, while a null message passes through as null.
            if (msg != null && msg.toLowerCase().contains("sql")) {
                msg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, msg);
            }
        }
        return call;
    }

    // 微信码支付下单
    public Call<BaseModel<String>> wxCodePay(Context context, Map<String, String> map, ApiCallback<BaseModel<String>> callback) {
        Call<BaseModel<String>> call = retrofit.create(SettleService.class).wxCodePay(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            // Same masking as codePay. This method, the other code-pay methods and the two polling
            // methods share SETTLE_CODE_PAY_ERROR, so the code alone does not say which endpoint
            // failed.
            if (msg != null && msg.toLowerCase().contains("sql")) {
                msg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, msg);
            }
        }
        return call;
    }

    // 支付宝码支付下单
    public Call<BaseModel<String>> aliCodePay(Context context, Map<String, String> map, ApiCallback<BaseModel<String>> callback) {
        Call<BaseModel<String>> call = retrofit.create(SettleService.class).aliCodePay(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            // Same masking and code as codePay.
            if (msg != null && msg.toLowerCase().contains("sql")) {
                msg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, msg);
            }
        }
        return call;
    }

    // 微信支付轮询查询接口
    public Call<BaseModel<String>> wxPollInquire(Context context, Map<String, String> map, ApiCallback<BaseModel<String>> callback) {
        Call<BaseModel<String>> call = retrofit.create(SettleService.class).wxPollInquire(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            // Polling queries mask messages the same way as the pay calls they follow.
            if (msg != null && msg.toLowerCase().contains("sql")) {
                msg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, msg);
            }
        }
        return call;
    }

    // 支付宝支付轮询查询接口
    public Call<BaseModel<String>> aliPollInquire(Context context, Map<String, String> map, ApiCallback<BaseModel<String>> callback) {
        Call<BaseModel<String>> call = retrofit.create(SettleService.class).aliPollInquire(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            // Same masking and code as wxPollInquire.
            if (msg != null && msg.toLowerCase().contains("sql")) {
                msg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, msg);
            }
        }
        return call;
    }

    // 拉取在线订单任务
    public Call<BaseModel<TOOrder[]>> pullOnlineOrderTask(Context context, RequestBody body, ApiCallback<BaseModel<TOOrder[]>> callback) {
        try {
            // Pulling, finishing and pushing order tasks all target this same host unless
            // pushOnlineOrderTask is in LAN slave mode.
            setBasUrl("http://data.pos.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, e.getMessage());
            }
        }
        Call<BaseModel<TOOrder[]>> call = retrofit.create(SettleService.class).pullOnlineOrderTask(body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // ORDER_TASK_PULL_ERROR marks a dispatch failure, distinct from BASE_URL_ILLEGAL
                // for the URL step.
                callback.onFailure(ORDER_TASK_PULL_ERROR, e.getMessage());
            }
        }
        return call;
    }

    // 完成在线订单任务
    public Call<BaseModel> finishOnlineOrderTask(Context context, RequestBody body, ApiCallback<BaseModel> callback) {
        try {
            setBasUrl("http://data.pos.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, e.getMessage());
            }
        }
        Call<BaseModel> call = retrofit.create(SettleService.class).finishOnlineOrderTask(body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // ORDER_TASK_FINISH_ERROR marks a dispatch failure for finishing a task.
                callback.onFailure(ORDER_TASK_FINISH_ERROR, e.getMessage());
            }
        }
        return call;
    }

    // 推送订单任务
    public Call<BaseModel<STOResult>> pushOnlineOrderTask(Context context, JSONObject body, ApiCallback<BaseModel<STOResult>> callback) {
        try {
            // UUID and the user fields are added to the JSONObject in place before it is
            // serialized below. Serialization happens once, so a field added later would not be
            // sent.
            addBaseParamUUID(body);
            addBaseParamUserId(body);
            addBaseParamUserCode(body);
            addBaseParamUserName(body);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_PARAM_ERROR, e.getMessage());
            }
        }
        // The body is serialized to a JSON string with an explicit UTF-8 content type, after all
        // base parameters are in place.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());

        String url = "http://data.pos.example/dishes/";
        // 局域网从机模式下推送到主机
        if (SPUtil.getSPBooleanData("LANSalveServerStart")){
            url = "http://" + SPUtil.getSPData("LANServeMainIP") + Constant.URL_MS_DEFAULT_PORT;
        }

        try {
            setBasUrl(url);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, e.getMessage());
                // onFinish is called here as well, since the call returned below is never
                // dispatched and so no later callback event will arrive for it.
                callback.onFinish();
            }
            // The returned call was created but not handed to baseAsyncRequest, so it runs only if
            // the caller executes or enqueues it.
            return retrofit.create(SettleService.class).pushOnlineOrderTask(requestBody);
        }
        Call<BaseModel<STOResult>> call = retrofit.create(SettleService.class).pushOnlineOrderTask(requestBody);
        try {
            // The serialized requestBody, not the JSONObject, is what the call carries.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ORDER_TASK_PUSH_ERROR, e.getMessage());
            }
        }
        return call;
    }

    // 推送订单结算任务
    public Call<BaseModel> pushOnlineOrderSettleTask(Context context, RequestBody body, ApiCallback<BaseModel> callback) {
        try {
            // Settle-task pushes always use the fixed host, with no LAN slave redirect like
            // pushOnlineOrderTask.
            setBasUrl("http://data.pos.example/dishes/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, e.getMessage());
            }
        }
        Call<BaseModel> call = retrofit.create(SettleService.class).pushOnlineOrderSettleTask(body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // ORDER_SETTLE_TASK_PUSH_ERROR separates a settle-task dispatch failure from the
                // order-task push code.
                callback.onFailure(ORDER_SETTLE_TASK_PUSH_ERROR, e.getMessage());
            }
        }
        return call;
    }


}
