/*
 * Declares the Retrofit calls the settle module makes to its backend. Each method returns an
 * unexecuted Call that the caller must execute or enqueue, and a Call runs only once, so a polling
 * query needs a fresh call or a clone each round. @Url methods post to a full URL given at call
 * time with their map in the query string. @FormUrlEncoded ones send their map as a form body, and
 * the others send a body object to a path relative to the Retrofit base URL. Several methods share
 * one path and differ only in declared result type.
 */
package com.king.stone.settle.iservice;

import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayingQueryData;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.stone.settle.entity.ACodeConfig;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 与后台进行交互，数据的上传和下载的接口。
 */

@SuppressWarnings("unused")
public interface SettleService {

    /********************基础接口开始********************/

    /**
     * 支付。比如微信、支付宝等的库款,支付之前可以去验证是否存在之前
     * 已经支付过的情况（退货，重新下单，组织是否重复支付）
     *
     * @param params 支付的参数列表
     * @return 返回是否有已经支付成功的信息。已经支付成功，则不需要再次支付，存在的情况是网络质量不好，不排除之前重复下单的支付
     * 输入：TSign; Token; OrderId; OrderGuid;ChainCode; PayFlowId; PayChannelId; PayAmount
     * 1） OrderId: 后台订单流水号
     * 2） OrderGuid：此单的Guid
     * 3） ChainCode：连锁用户号
     * 4） PayFlowId：支付流水号
     * 5) PayChannelId:支付渠道Id
     * 6)  PayAmount:支付金额
     */
    @POST
    Call<BaseModel<PayData>> authCodePay(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 支付结果查询接口
     *
     * @param params 支付查询的参数列表
     * @return 返回支付请款。如果没有查询到，则继续调用服务再次查询。如果已经查询到，则调用刷库完成结算功能。
     * 输入：TSign; Token; OrderId; OrderGuid; ChainCode; PayFlowId;
     * 1） OrderId: 后台订单流水号
     * 2） OrderGuid：此单的Guid
     * 3） ChainCode：连锁用户号
     * 4） PayFlowId：支付流水号
     */
    @POST
    Call<BaseModel<PayingQueryData>> authCodePayQuery(@Url String url, @QueryMap Map<String, String> params);
   /**
     * 支付结果查询接口
     *
     * @param params 支付查询的参数列表
     * @return 返回支付请款。如果没有查询到，则继续调用服务再次查询。如果已经查询到，则调用刷库完成结算功能。
     * 输入：TSign; Token; OrderId; OrderGuid; ChainCode; PayFlowId;
     * 1） OrderId: 后台订单流水号
     * 2） OrderGuid：此单的Guid
     * 3） ChainCode：连锁用户号
     * 4） PayFlowId：支付流水号
     */
    @POST
    Call<BaseModel<PayData>> orderPayingQuery(@Url String url, @QueryMap Map<String, String> params);

    /**
     * SAAS 订单结算请求。
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/settle.do")
    Call<BaseModel<JsonArray>> rdOrderSettle(@Body RequestBody requestBody);

    /**
     * Posts the same kind of prebuilt JSON body as the settle.do calls, but to the sync.do path,
     * and parses the reply the same way into a BaseModel holding a JsonArray. The RequestBody is
     * sent as given, so the caller must serialize the JSON before the call. Content-Type and
     * Accept both name JSON, so the request is labeled as JSON and asks for a JSON reply.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/sync.do")
    Call<BaseModel<JsonArray>> rdOrderSettleWithoutOrdering(@Body RequestBody requestBody);

    /**
     * Uses a path without the openapi prefix and types the payload as Object. Gson therefore maps
     * whatever data comes back to untyped maps, lists, strings, numbers or booleans, and callers
     * must cast or inspect it.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("order/order/sync")
    Call<BaseModel<Object>> reOrderSettleSync(@Body RequestBody requestBody);

    /**
     * SAAS 订单结算请求。
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/settle.do")
    Call<BaseModel<JsonArray>> SAASRdOrderSettle(@Body RequestBody requestBody);

    /**
     * Builds exactly the same request and response type as rdOrderSettle and SAASRdOrderSettle,
     * with the same path, headers and body type, so choosing among the three changes nothing on
     * the wire.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/settle.do")
    Call<BaseModel<JsonArray>> UploadOrderingSettle(@Body RequestBody requestBody);

    /**
     * 获取订单的结算，会员积分变化信息。比如微信公众号等的库款，推送积分信息到会员的微信上。
     *
     * @param params 支付的参数列表
     * @return 以map形式保存在json变量map中, 其中：
     * 1） [积分] 是积分的变化。这个属性存的形式是：积分：10，如果正负值有积分的范围，会显示在相应的提示位置。
     * 2） [储值] 是当前储值的变化
     * 3） [当前总积分] 是用户目前最新的总积分
     * 4） [当前账户余额] 是账号的余额
     * 5） [会员号码] 是会员本身的手机号
     * 6） [会员级别] 是级别的信息
     */
    @POST("crm/cardExpense")
    Call<BaseModel> authCodeMemberPay(@Body JsonObject params);

    /**
     * 推送线上订单。
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/pushOrder")
    Call<BaseModel<STOResult>> pushOnlineOrderTask(@Body RequestBody requestBody);


    /**
     * 推送线上订单的结算。
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/pushOrder")
    Call<BaseModel> pushOnlineOrderSettleTask(@Body RequestBody requestBody);

    /**
     * 查询Online订单的订单详情。
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/detail")
    Call<BaseModel<TOOrder[]>> pullOnlineOrderTask(@Body RequestBody requestBody);

    /**
     * 完结项目接口
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("k3/finishTask")
    Call<BaseModel> finishOnlineOrderTask(@Body RequestBody requestBody);

    /**
     * 获取A码的秘钥和门店编号
     */
    @FormUrlEncoded
    @POST("openapi/data/paysecret.do")
    Call<BaseModel<ACodeConfig>> getSecretKey(@FieldMap Map<String, String> params);

    /**
     * 获取A码的秘钥和门店编号
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/paysecret.do")
    Call<BaseModel<ACodeConfig>> getSecretKey(@Body RequestBody params);

    /********************基础接口结束********************/


    /********************支付宝新接口开始********************/

    /**
     * A码的成功回调。
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPush/getMember")
    Call<BaseModel<String>> aliCodePay(@FieldMap Map<String, String> params);

    /**
     * A码的轮询
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPush/getMember")
    Call<BaseModel<String>> aliPollInquire(@FieldMap Map<String, String> params);


    /********************支付宝新接口结束********************/


    /********************微信新接口开始********************/

    /**
     * W码的成功回调
     */
    @FormUrlEncoded
    @POST("v3.1.5/xdkPay/wxAuthCodePay")
    Call<BaseModel<String>> wxCodePay(@FieldMap Map<String, String> params);

    /**
     * W码的轮询
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPush/getMember")
    Call<BaseModel<String>> wxPollInquire(@FieldMap Map<String, String> params);

    /********************微信新接口结束********************/


    /********************二维码支付接口开始********************/

    /**
     * C码的成功回调。
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPush/getMember")
    Call<BaseModel<String>> codePay(@FieldMap Map<String, String> params);

    /********************二维码支付接口结束********************/

}
