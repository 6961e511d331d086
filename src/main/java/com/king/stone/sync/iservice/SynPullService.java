/*
 * Declares the sync pull calls in three styles. Form-encoded POSTs under v3.1.5/synPull send a
 * string map. JSON POSTs under openapi/data send a prebuilt RequestBody with explicit JSON
 * headers. A GET takes an absolute URL and returns the raw body. Each typed method returns
 * BaseModel wrapping its bean, and a call is sent only when executed or enqueued.
 */
package com.king.stone.sync.iservice;

import com.dh.library.net.model.BaseModel;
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

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * SAAS
 */
public interface SynPullService {


    /* POST v3.1.5/synPull/userId */
    @FormUrlEncoded
    @POST("v3.1.5/synPull/userId")
    Call<BaseModel<ExchangeUserIdBean>> getTokenExchangeUserId(@FieldMap Map<String, String> params);

    /**
     * Each map entry becomes one form field; Retrofit rejects a null map, key or value. The
     * response is mapped onto SynPullShopInfoBean, whose fields are filled by JSON names matching
     * bas_company and the others. The sibling form methods follow the same rules with their own
     * result beans.
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPull/shop")
    Call<BaseModel<SynPullShopInfoBean>> getSynPullShopInfo(@FieldMap Map<String, String> params);

    /* 新营业状态 使用该POST v3.1.5/synPull/member*/
    @FormUrlEncoded
    @POST("v3.1.5/synPull/member")
    Call<BaseModel<SynPullMemberInfoBean>> getSynPullMemberInfo(@FieldMap Map<String, String> params);

    //v3.1.5/synPull/goods（新菜单,新营业状态合并）
    @FormUrlEncoded
    @POST("v3.1.5/synPull/goods")
    Call<BaseModel<SynPullGoodsInfoBean>> getSynPullGoodsInfo(@FieldMap Map<String, String> params);

    //v3.1.5/synPull/payment（新支付、新营业状态合并）
    @FormUrlEncoded
    @POST("v3.1.5/synPull/payment")
    Call<BaseModel<SynPullPaymentInfoBean>> getSynPullPaymentInfo(@FieldMap Map<String, String> params);

    //v3.1.5/synPull/order（新台卡/新删菜、退菜/新操作日志/新单据/新账单、新账单明细/新入账流水/新会员流水、新生单、新会员、新会员卡）（新支付日志、new结算、new买单）
    @FormUrlEncoded
    @POST("v3.1.5/synPull/order")
    Call<BaseModel<SynPullOrderInfoBean>> getSynPullOrderInfo(@FieldMap Map<String, String> params);

    /**
     * 菜品同步  get
     *
     * @param mGetBaseData 登陆所需参数
     * @return result
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/goods.do")
    Call<BaseModel<SynPullDlMenuData>> getSynPullMenusInfo(@Body RequestBody mGetBaseData);


    //	payment.do 支付方式
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/payment.do")
    Call<BaseModel<SynPullPayData>> getSynPullPayInfo(@Body RequestBody mGetBaseData);

    /**
     * 座位同步  get
     *
     * @param mGetBaseData 登陆所需参数
     * @return result
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/shop.do")
    Call<BaseModel<SynPullStationData>> getSynPullStationInfo(@Body RequestBody mGetBaseData);

    /**
     * 订单同步  get
     *
     * @param mGetBaseData 登陆所需参数
     * @return result
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/order.do")
    Call<BaseModel<SynPullReOrderData>> getSynPullRdOrderInfo(@Body RequestBody mGetBaseData);

    /*下载sql文件*/
    @GET
    Call<ResponseBody> getSqlFile(@Url String url);


}
