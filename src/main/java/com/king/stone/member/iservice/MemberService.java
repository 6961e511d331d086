/*
 * Declares the Retrofit HTTP endpoints for member cards, e-coupons and payments; each method
 * returns an unexecuted Call that the caller must execute or enqueue. Most take a Gson JsonObject
 * as the JSON request body, while the last two post to a caller-supplied URL with query parameters
 * instead of a body.
 */
package com.king.stone.member.iservice;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.PayData;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.MRDModel;
import com.google.gson.JsonObject;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.entity.QCodeMemberECoupon;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MemberService {


    /**
     * 扫码支付
     */
    @POST("crm/cardExpense")
    Call<BaseModel> authCodeMemberPay(@Body JsonObject jsonObject);


    @POST("crm/hardCardRegister")
    Call<BaseModel> memberRegister(@Body JsonObject jsonObject);

    @POST("crm/cardRechargeJxe")
    Call<BaseModel> memberCardRecharge(@Body JsonObject jsonObject);

    @POST("crm/getCardByApp")
    Call<BaseModel<WXMember>> getMemberInfo(@Body JsonObject json);

    @POST("crm/getCardByParam")
    Call<BaseModel<WXMember>> getMemberInfoByParam(@Body JsonObject json);


    @POST("crm/getCardPlan")
    Call<BaseModel<CardPlan[]>> getMemberCardPlans(@Body JsonObject json);

    @POST("tapi/couponlist")
    Call<MRDModel<ECoupon[]>> getMemberECoupons(@Body JsonObject json);

    @POST("tapi/usebyscannew")
    Call<BaseModel<ECoupon[]>> memberOECCharge(@Body JsonObject json);

    /**
     * This and the next two methods post to the same tapi/usebyscan path and differ only in the
     * type the response is parsed into, so callers choose by the reply shape they expect.
     */
    @POST("tapi/usebyscan")
    Call<ERRModel<ECoupon[]>> memberOECouponsCharge(@Body JsonObject json);

    @POST("tapi/usebyscan")
    Call<ERRModel<String>> memberOECouponsVerify(@Body JsonObject json);

    @POST("tapi/usebyscan")
    Call<ERRModel<QCodeMemberECoupon>> getQCodeMemberECoupon(@Body JsonObject json);

    @POST("tapi/usebyscannew")
    Call<BaseModel<WXMember>> getQCodeWXMECoupon(@Body JsonObject json);

    @POST
    Call<BaseModel<PayData>> authCodePay(@Url String url, @QueryMap Map<String, String> map);
    @POST

    Call<BaseModel<PayData>> orderPayingQuery(@Url String url, @QueryMap Map<String, String> map);
}
