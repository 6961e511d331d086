/*
 * Wraps the member-service HTTP endpoints behind one lazily created singleton: silent
 * registration, member lookup, recharge plans and recharge, electronic coupons, pick-up-code
 * lookups and payment. Most request methods follow the same sequence. They stamp base parameters
 * onto the caller's JsonObject, point the client at the member server, create the Retrofit service
 * proxy, build the Call and hand it to an inherited async dispatcher chosen by the response
 * wrapper type. Exceptions thrown while setting the URL or dispatching are logged, and in most
 * methods also reported through a non-null callback with a code in the 10001 to 10010 range. Every
 * request method returns the Call it built.
 */
package com.king.stone.member;

import android.content.Context;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.PayData;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.MRDModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.entity.QCodeMemberECoupon;
import com.king.stone.member.iservice.MemberService;

import java.util.Map;

import retrofit2.Call;

/**
 * Inherits the retrofit instance, setBasUrl, the addBaseParam helpers and the async dispatchers
 * from BaseApi; apart from the error-code constants, its only field is the singleton reference.
 */
public class MemberApi extends BaseApi {


    /**
     * Volatile so that, under double-checked locking, a thread that reads a non-null reference
     * outside the lock sees a fully constructed instance.
     */
    private static volatile MemberApi memberApi = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private MemberApi(){

    }

    public static MemberApi getInstance(){
        // The unsynchronized first check avoids locking once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if(memberApi == null){
            synchronized (MemberApi.class) {
                if(memberApi == null){
                    memberApi = new MemberApi();
                }
            }
        }

        return memberApi;
    }
    /**
     * 静默注册
     */
    public Call<BaseModel> memberRegister(Context context, JsonObject object, ApiCallback<BaseModel> callback){
        // The base-parameter helpers receive the caller's JsonObject itself, not a copy, so
        // whatever they write goes into the object passed to the service below and stays in the
        // caller's object afterwards.
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            // The base URL is set before retrofit.create runs, because the service proxy is
            // created from the retrofit instance held at that moment.
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                // Reports code 10001 with a localized message; the null check lets callers pass no
                // callback at all.
                callback.onFailure(BASE_URL_ILLEGAL, context.getString(R.string.ksc_m_score_url_error));
            }
        }
        // A fresh service proxy is created on each call, and the Call is built from the same
        // JsonObject that was stamped above; it is only built here, not executed.
        Call<BaseModel> call = retrofit.create(MemberService.class).memberRegister(object);
        try {
            // baseAsyncRequest is the dispatcher used for BaseModel responses; an exception it
            // throws synchronously reaches the callback as WX_MEMBER_REGISTER_ERROR (10006).
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(WX_MEMBER_REGISTER_ERROR, context.getString(R.string.ksc_m_score_wx_member_register_error));
            }
        }
        // Returned whether or not dispatch threw, so the caller can still cancel the Call or check
        // whether it was executed.
        return call;
    }

    /**
     * Shared by every method that sets the base URL, and kept separate from each endpoint's own
     * dispatch-failure code.
     */
    private static final int BASE_URL_ILLEGAL = 10001;//URL 地址非法

    private static final int WX_MEMBER_REGISTER_ERROR = 10006;//会员注册异常

    /**
     *会员微信信息感知
     */
    public Call<BaseModel<WXMember>> getMemberInfo(Context context, JsonObject object, ApiCallback<BaseModel<WXMember>> callback){
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, context.getString(R.string.ksc_m_score_url_error));
            }
        }
        // Same sequence as memberRegister; only the service method and the failure code 10002
        // differ.
        Call<BaseModel<WXMember>> memberVIPCall = retrofit.create(MemberService.class).getMemberInfo(object);
        try {
            baseAsyncRequest(context, memberVIPCall, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_WX_MEMBER_INFO_ERROR, context.getString(R.string.ksc_m_score_get_member_info_error));
            }
        }
        return memberVIPCall;
    }
    /**
     * Used by both getMemberInfo and getMemberInfoByParam, so the code alone does not tell which
     * lookup failed.
     */
    private final static int GET_WX_MEMBER_INFO_ERROR = 10002;//获取会员感知异常

    /**
     *根据参数查询会员信息
     */
    public Call<BaseModel<WXMember>> getMemberInfoByParam(Context context, JsonObject object, ApiCallback<BaseModel<WXMember>> callback){
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, context.getString(R.string.ksc_m_score_url_error));
            }
        }
        // Differs from getMemberInfo only in the service method called; the parameters, base URL,
        // dispatcher and failure code are identical.
        Call<BaseModel<WXMember>> memberVIPCall = retrofit.create(MemberService.class).getMemberInfoByParam(object);
        try {
            baseAsyncRequest(context, memberVIPCall, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_WX_MEMBER_INFO_ERROR, context.getString(R.string.ksc_m_score_get_member_info_error));
            }
        }
        return memberVIPCall;
    }

    /**
     * 获取当前会员充值方案
     */
    public Call<BaseModel<CardPlan[]>> getMemberCardPlans(Context context, JsonObject object, ApiCallback<BaseModel<CardPlan[]>> callback) {
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                // From this method on, URL and dispatch failures carry hard-coded Chinese messages
                // instead of string resources, so these texts do not change with resource
                // qualifiers.
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        Call<BaseModel<CardPlan[]>> call = retrofit.create(MemberService.class).getMemberCardPlans(object);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MEMBER_CARD_PLAN_DATA_ERROR, "获取会员充值方案异常!");
            }
        }
        return call;
    }
    /**
     * Dispatch failure code for getMemberCardPlans only.
     */
    private final static int GET_MEMBER_CARD_PLAN_DATA_ERROR = 10003;//获取会员充值方案异常

    /**
     * 会员充值
     */
    public Call<BaseModel> memberCardRecharge(Context context, JsonObject object, ApiCallback<BaseModel> callback) {
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        Call<BaseModel> call = retrofit.create(MemberService.class).memberCardRecharge(object);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(MEMBER_CARD_RECHARGE_ERROR, "会员充值异常!");
            }
        }
        return call;
    }
    /**
     * Dispatch failure code for memberCardRecharge only.
     */
    private final static int MEMBER_CARD_RECHARGE_ERROR = 10005;//会员充值异常

    //***************当面付开始***************//
    public Call<BaseModel<PayData>> authCodePay(Context context, String url, Map<String, String> object, ApiCallback<BaseModel<PayData>> callback) {
        // Unlike the member-server methods, this adds no base parameters and leaves the base URL
        // untouched; the full target url and a Map of String parameters go straight to the service
        // method.
        Call<BaseModel<PayData>> call = retrofit.create(MemberService.class).authCodePay(url, object);
        try {
            // codeAsyncRequest handles these BaseModel<PayData> calls instead of baseAsyncRequest;
            // a synchronous exception becomes code 10004.
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(MEMBER_RECHARGE_ONLINE_PAY_ERROR, "会员充值在线支付异常!");
            }
        }

        return call;
    }
    private final static int MEMBER_RECHARGE_ONLINE_PAY_ERROR = 10004;//会员充值在线支付异常

    /**
     * Same url-and-map form as authCodePay, also dispatched through codeAsyncRequest.
     */
    public Call<BaseModel<PayData>> orderPayingQuery(Context context, String url, Map<String, String> object, ApiCallback<BaseModel<PayData>> callback) {
        Call<BaseModel<PayData>> call = retrofit.create(MemberService.class).orderPayingQuery(url, object);
        try {
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }

        return call;
    }
    //***************当面付结束***************//

    private final static int WX_MEMBER_E_COUPON_ERROR = 10007;
    /**
     * 获取微信会员电子优惠券
     */
    public Call<MRDModel<ECoupon[]>> getMemberECoupons(Context context, JsonObject object, ApiCallback<MRDModel<ECoupon[]>> callback){
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        Call<MRDModel<ECoupon[]>> call = retrofit.create(MemberService.class).getMemberECoupons(object);
        try {
            // memberERAsyncRequest is the dispatcher for the MRDModel wrapper, which only this
            // endpoint uses here; a synchronous exception becomes code 10007.
            memberERAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(WX_MEMBER_E_COUPON_ERROR, context.getResources().getString(R.string.ksc_m_score_get_e_coupons_error));
            }
        }
        return call;
    }

    /**
     * 会员优惠券验证
     */
    public Call<ERRModel<String>> memberOECouponsVerify(Context context, JsonObject object, ApiCallback<ERRModel<String>> callback){
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        Call<ERRModel<String>> call = retrofit.create(MemberService.class).memberOECouponsVerify(object);
        try {
            // errAsyncRequest pairs with ERRModel responses; verification and both coupon charge
            // methods share failure code 10009.
            errAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_verify_error));
            }
        }
        return call;
    }

    /**
     * 会员优惠券充值
     */
    public Call<ERRModel<ECoupon[]>> memberOECouponsCharge(Context context, JsonObject object, ApiCallback<ERRModel<ECoupon[]>> callback){
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        // Returns coupons wrapped in ERRModel and dispatched through errAsyncRequest, whereas
        // memberOECCharge returns them in BaseModel through baseAsyncRequest; the two share code
        // 10009 and the same error message resource.
        Call<ERRModel<ECoupon[]>> call = retrofit.create(MemberService.class).memberOECouponsCharge(object);
        try {
            errAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_charge_error));
            }
        }
        return call;
    }

    /**
     * 会员优惠券充值
     */
    public Call<BaseModel<ECoupon[]>> memberOECCharge(Context context, JsonObject object, ApiCallback<BaseModel<ECoupon[]>> callback){
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        Call<BaseModel<ECoupon[]>> call = retrofit.create(MemberService.class).memberOECCharge(object);
        try {
            // baseAsyncRequest matches the BaseModel wrapper chosen for this variant of the coupon
            // charge.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_charge_error));
            }
        }
        return call;
    }

    /**
     * Shared by memberOECouponsVerify, memberOECouponsCharge and memberOECCharge.
     */
    private final static int WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR = 10009;

    /**
     * Shared by getQCodeMemberECoupon and getQCodeWXMECoupon, even though they use different
     * response wrappers and dispatchers.
     */
    private final static int WX_MEMBER_QUAN_CODE_GET_MEMBER_INFO_ERROR = 10008;
    /**
     * 根据提货码查询绑定会员和电子券
     */
    public Call<ERRModel<QCodeMemberECoupon>> getQCodeMemberECoupon(Context context, JsonObject object, ApiCallback<ERRModel<QCodeMemberECoupon>> callback){
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        // The ERRModel wrapper is why errAsyncRequest is the dispatcher used here.
        Call<ERRModel<QCodeMemberECoupon>> call = retrofit.create(MemberService.class).getQCodeMemberECoupon(object);
        try {
            errAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(WX_MEMBER_QUAN_CODE_GET_MEMBER_INFO_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_code_get_member_error));
            }
        }
        return call;
    }

    /**
     * 根据提货码和会员查询微信电子券信息
     */
    public Call<BaseModel<WXMember>> getQCodeWXMECoupon(Context context, JsonObject object, ApiCallback<BaseModel<WXMember>> callback){
        addBaseParamShopId(object);
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        addBaseParamUserCode(object);
        addBaseParamUserName(object);
        addBaseParamUUID(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        // Returns a WXMember in BaseModel through baseAsyncRequest, unlike the ERRModel lookup
        // above, which carries a QCodeMemberECoupon.
        Call<BaseModel<WXMember>> call = retrofit.create(MemberService.class).getQCodeWXMECoupon(object);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(WX_MEMBER_QUAN_CODE_GET_MEMBER_INFO_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_code_get_member_error));
            }
        }
        return call;
    }

    /**
     * Dispatch failure code for authCodeMemberPay only.
     */
    private final static int WX_MEMBER_CODE_PAY_ERROR = 10010;

    /**
     * 会员条码付款
     */
    public Call<BaseModel> authCodeMemberPay(Context context, JsonObject object, ApiCallback<BaseModel> callback){
        // Only the version name and token helpers run here. Shop id, user code, user name and UUID
        // are not added, so any of them the endpoint needs must already be in the caller's object.
        addBaseParamVersionName(object);
        addBaseParamToken(object);
        SPUtil.getSPBooleanData("ProductionEnvironment");
        try {
            setBasUrl("https://data.memberserver.example/mp/");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callback != null){
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        // Built after setBasUrl like the other member-server calls; an exception from
        // baseAsyncRequest is reported as 10010.
        Call<BaseModel> call = retrofit.create(MemberService.class).authCodeMemberPay(object);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(WX_MEMBER_CODE_PAY_ERROR, context.getResources().getString(R.string.ksc_m_score_wx_m_auth_code_pay_error));
            }
        }
        return call;
    }


}
