/*
 * Builds JSON or map request bodies for member, stored-value card, e-coupon and payment calls, and
 * passes each one with the caller's callback to the MemberApi singleton. Results come back only
 * through that callback. Every request method stores the handle MemberApi returns in the inherited
 * call field, so that field holds only the most recently started request. getPaySign makes a
 * lowercase MD5 signature for payment parameter maps. MD5Encode and its two hex helpers form a
 * standalone MD5-to-hex routine. handleRePayData is a static step that records one payment row.
 */
package com.king.stone.member.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.MRDModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.stone.member.MemberApi;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.entity.QCodeMemberECoupon;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberPImpl extends BasePresenter {

    /**
     * 会员注册
     */
    public void memberRegister(Context context, String memberCode, String memberName, String phone, long birthDay, String quansId, int isIssuedCard, String cardNo, String level, ApiCallback<BaseModel> callback){
        // Optional fields are added only when their trimmed value is non-empty, and birthday only
        // when it is positive, so 0 means no birthday. memberName and isIcCard are always sent.
        // quansId goes out as hardCardNo and level as currRate.
        JsonObject params = new JsonObject();
        if(!StringUtil.getValue(memberCode).trim().isEmpty()){
            params.addProperty("memberCode", memberCode);
        }
        params.addProperty("memberName", memberName);
        if(!StringUtil.getValue(phone).trim().isEmpty()){
            params.addProperty("phone", phone);
        }
        if(birthDay>0){
            params.addProperty("birthday", birthDay);
        }
        if(!StringUtil.getValue(quansId).trim().isEmpty()){
            params.addProperty("hardCardNo", quansId);
        }

        params.addProperty("isIcCard", isIssuedCard);

        if(!StringUtil.getValue(cardNo).trim().isEmpty()){
            params.addProperty("cardSn", cardNo);
        }
        if(!StringUtil.getValue(level).trim().isEmpty()){
            params.addProperty("currRate", level);
        }
        call = MemberApi.getInstance().memberRegister(context, params, callback);
    }

    /**
     * 获取会员信息
     */
    public void getMemberInfo(Context context, String memberId, String phone, int isIssuedCard, int quans, ApiCallback<BaseModel<WXMember>> callback){
        // All four values are sent as given, with no blank filtering, and isIssuedCard travels
        // under the key isCode.
        JsonObject params = new JsonObject();
        params.addProperty("memberId", memberId);
        params.addProperty("phone", phone);
        params.addProperty("isCode", isIssuedCard);
        params.addProperty("quans", quans);
        call = MemberApi.getInstance().getMemberInfo(context, params, callback);
    }

    /**
     * 通过条件查询会员信息
     */
    public void getMemberInfoByParam(Context context, String param, int quans, ApiCallback<BaseModel<WXMember>> callback){
        JsonObject params = new JsonObject();
        // The single search value is sent under hardCardNo, together with the quans flag.
        params.addProperty("hardCardNo", param);
        params.addProperty("quans", quans);
        call = MemberApi.getInstance().getMemberInfoByParam(context, params, callback);
    }

    /**
     * 获取会员卡充值方案
     */
    public void getMemberCardPlans(Context context, ApiCallback<BaseModel<CardPlan[]>> callback){
        // The plan list request is sent with an empty JSON body.
        JsonObject params = new JsonObject();
        call = MemberApi.getInstance().getMemberCardPlans(context, params, callback);
    }

    /**
     * 会员卡充值
     */
    public void memberCardRecharge(Context context, String shopId, WXMember wxMember, CardPlan cardPlan, String payMode, String operatorId, String operatorName, String totalPayment, String cardAm, String integralMoney, ApiCallback<BaseModel> callback){
        JsonObject params = new JsonObject();
        params.addProperty("shopId", shopId);
        // wxMember is dereferenced for five fields, so a null member throws before any request
        // starts.
        params.addProperty("memberId", StringUtil.getValue(wxMember.memberId));
        params.addProperty("memberCode", StringUtil.getValue(wxMember.memberCode));
        params.addProperty("hardCardNo", StringUtil.getValue(wxMember.hardCardNo));
        params.addProperty("cardSn", StringUtil.getValue(wxMember.cardSn));
        params.addProperty("phone", StringUtil.getValue(wxMember.phone));
        // When EmptyUtils treats cardPlan as empty, planId is sent as "0"; otherwise the plan's id
        // is sent.
        params.addProperty("planId", !EmptyUtils.isEmpty(cardPlan)?StringUtil.getValue(cardPlan.id):"0");
        params.addProperty("employeeCode", operatorId);
        params.addProperty("employeeName", operatorName);
        // posId is read from the value saved in SPUtil under SMI_SN, and posType is fixed at "3"
        // for this request.
        params.addProperty("posId", SPUtil.getSPData("SMI_SN"));
        params.addProperty("payMode", payMode);
        params.addProperty("posType", "3");
        // The amounts arrive as strings and are sent unchanged: totalPayment as payMoney, cardAm
        // as giveAmount and integralMoney as giveIntegral.
        params.addProperty("payMoney", totalPayment);
        params.addProperty("giveAmount", cardAm);
        params.addProperty("giveIntegral", integralMoney);
        call = MemberApi.getInstance().memberCardRecharge(context, params, callback);
    }

    /**
     * 被扫支付，调用条码支付，返回支付结果。
     */
    public void authCodePay(Context context, String url, Map<String, String> params,
                            ApiCallback<BaseModel<PayData>> callback) {
        // The caller supplies both the endpoint URL and the parameter map; nothing is added or
        // signed here.
        call = MemberApi.getInstance().authCodePay(context, url, params, callback);
    }

    /**
     * 请求加签方法：去掉空值及sign、sign_type后按参数名排序拼接，末尾加上秘钥后取MD5
     * @param key 商户秘钥
     * @param params 签名参数
     */
    public String getPaySign(String key, Map<String, String> params){
        String code = "";

        // The first pass copies entries, dropping null or empty values and any key equal to sign
        // or sign_type, ignoring case.
        Map<String, String> sParaNew = new LinkedHashMap<>();

        for (String en : params.keySet()){
            String paramValue = params.get(en);
            if (paramValue == null || paramValue.equals("") || en.equalsIgnoreCase("sign") || en.equalsIgnoreCase("sign_type")){
                continue;
            }
            sParaNew.put(en, paramValue);
        }

        List<String> array = new ArrayList<String>(sParaNew.keySet());
        // Keys are sorted in natural String order, which is case-sensitive, so uppercase keys come
        // before lowercase ones.
        Collections.sort(array);

        // Pairs are joined as name=value with & between them, and the key is appended with no
        // separator. For example, {b=2, a=1, sign=x, c=""} with key K gives "a=1&b=2K". If every
        // entry is dropped, the signed text is the key alone.
        String signString = "";
        for (int i = 0; i < array.size(); i++){
            String param = array.get(i);
            String value = sParaNew.get(param);
            if(i == array.size() - 1){
                signString += param + "=" + value;
            }else {
                signString += param + "=" + value + "&";
            }
        }
        signString += key;

        try {
            // The value returned is the lowercased output of EncryptUtils.encryptMD5ToString on
            // signString, which overwrites the MD5Encode result from the line above.
            code = MD5Encode(signString, "utf-8").toLowerCase();
            code = EncryptUtils.encryptMD5ToString(signString).toLowerCase();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            code = "";
        }
        return code;
    }

    /**
     * Hashes origin with MD5 and returns 32 lowercase hex characters. A null or empty charsetName
     * uses the platform default encoding. On an exception, such as an unknown charset, the error
     * is logged and the method returns the unhashed copy of origin. If origin is null, it returns
     * null.
     */
    public String MD5Encode(String origin, String charsetName) {
        String resultString = null;

        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetName == null || "".equals(charsetName)){
                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            } else{
                resultString = byteArrayToHexString(md.digest(resultString.getBytes(charsetName)));
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }

        return resultString;
    }

    /**
     * Each byte becomes two hex digits in order, so an n-byte digest yields 2n characters.
     */
    private String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++){
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        // Java bytes are signed, so negative values are shifted into 0..255. For example, byte -1
        // becomes 255, giving d1=15 and d2=15, so "ff". Byte 10 gives "0a", keeping its leading
        // zero.
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * The array index is the digit value from 0 to 15, with lowercase letters for 10 to 15.
     */
    private static final String[] hexDigits = {"0", "1", "2", "3", "4","5", "6", "7", "8", "9", "a", "b", "c", "d","e", "f" };

    /**
     * 订单查询
     */
    public void orderPayingQuery(Context context, String url, Map<String, String> params,
                                 ApiCallback<BaseModel<PayData>> callback) {
        // As in authCodePay, the URL and map are passed through unchanged.
        call = MemberApi.getInstance().orderPayingQuery(context, url, params, callback);
    }


    /**
     * 处理付款过程中的数据
     *     将单个付款数据插入表中
     * @param paySeriesNo 付款序列号
     * @param currPayWay 当前付款方式
     */
    public static boolean handleRePayData(Context context, String paySeriesNo, DlPayWay currPayWay, RePay rePay, boolean ifSucc){

        RePay dbRePay = null;
        // With no current payment way, nothing is stored and the method reports true. Otherwise it
        // reports whether insertNewRePay returned a record. Being static, it never touches call.
        if(currPayWay!=null){
            dbRePay = MemberDBCUDUtil.insertNewRePay(context, paySeriesNo, rePay, currPayWay, ifSucc);
            return dbRePay!=null;
        }
        return true;
    }

    /**
     * 获取会员电子券
     */
    public void getMemberECoupons(Context context, String memberId, String shopId, ApiCallback<MRDModel<ECoupon[]>> callback){
        JsonObject params = new JsonObject();
        params.addProperty("cno", memberId);
        params.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().getMemberECoupons(context, params, callback);
    }

    /**
     * 电子券验证
     */
    public void memberOECouponsVerify(Context context, String shopId, BigDecimal orderAmount, String[] ticketCodes, ApiCallback<ERRModel<String>> callback){
        JsonObject params = new JsonObject();
        // orderAmount is sent as the numeric payMoney. operation_type 2 marks verification, while
        // the charge methods use 1 and the QR lookups use 3. A null ticketCodes throws, since it
        // is iterated directly, and empty codes are kept.
        params.addProperty("payMoney", orderAmount);
        JsonArray codes = new JsonArray();
        for(String code:ticketCodes){
            codes.add(code);
        }
        params.add("ticketCode", codes);
        params.addProperty("operation_type", 2);
        params.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().memberOECouponsVerify(context, params, callback);
    }

    /**
     * 提交电子券(operation_type为1)
     */
    public void memberOECouponsCharge(Context context, String shopId, BigDecimal orderAmount, String[] ticketCodes, ApiCallback<ERRModel<ECoupon[]>> callback){
        JsonObject params = new JsonObject();
        // The body matches memberOECouponsVerify except that operation_type is 1.
        params.addProperty("payMoney", orderAmount);
        JsonArray codes = new JsonArray();
        for(String code:ticketCodes){
            codes.add(code);
        }
        params.add("ticketCode", codes);
        params.addProperty("operation_type", 1);
        params.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().memberOECouponsCharge(context, params, callback);
    }

    /**
     * 提交电子券(operation_type为1)，同时传会员信息
     * @param orderAmount   订单金额
     * @param payment   应付金额
     */
    public void memberOECCharge(Context context, String shopId, String memberId, String memberCode, String phone, BigDecimal orderAmount, BigDecimal payment, String[] ticketCodes, ApiCallback<BaseModel<ECoupon[]>> callback){
        JsonObject params = new JsonObject();
        // Here orderAmount goes to integralMoney and payment to payMoney. In
        // memberOECouponsCharge, the order amount itself is sent as payMoney.
        params.addProperty("integralMoney", orderAmount);//订单金额
        params.addProperty("payMoney", payment);//应付金额
        JsonArray codes = new JsonArray();
        for(String code:ticketCodes){
            codes.add(code);
        }
        params.add("ticketCode", codes);
        params.addProperty("operation_type", 1);
        params.addProperty("shop_id", shopId);
        params.addProperty("memberId", memberId);
        params.addProperty("memberCode", memberCode);
        params.addProperty("phone", phone);
        call = MemberApi.getInstance().memberOECCharge(context, params, callback);
    }

    /**
     * 二维码方式查询电子券
     */
    public void getQCodeMemberECoupon(Context context, String shopId, BigDecimal orderAmount, String[] ticketCodes, ApiCallback<ERRModel<QCodeMemberECoupon>> callback){
        JsonObject params = new JsonObject();
        // The body has the same shape as memberOECouponsVerify, but with operation_type 3.
        params.addProperty("payMoney", orderAmount);
        JsonArray codes = new JsonArray();
        for(String code:ticketCodes){
            codes.add(code);
        }
        params.add("ticketCode", codes);
        params.addProperty("operation_type", 3);
        params.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().getQCodeMemberECoupon(context, params, callback);
    }

    /**
     * 二维码方式获取微信卡券
     * @param integralMoney  订单金额
     * @param payMoney  应付金额
     */
    public void getQCodeWXMECoupon(Context context, String shopId, String memberId, String memberCode, String phone, BigDecimal integralMoney, BigDecimal payMoney, String[] codes, ApiCallback<BaseModel<WXMember>> callback){
        JsonObject params = new JsonObject();
        // The body matches memberOECCharge, but with operation_type 3, and the reply is parsed as
        // WXMember.
        params.addProperty("integralMoney", integralMoney); //订单金额
        params.addProperty("payMoney", payMoney); //应付金额
        JsonArray array = new JsonArray();
        for(String code:codes){
            array.add(code);
        }
        params.add("ticketCode", array);
        params.addProperty("operation_type", 3);
        params.addProperty("shop_id", shopId);
        params.addProperty("memberId", memberId);
        params.addProperty("memberCode", memberCode);
        params.addProperty("phone", phone);
        call = MemberApi.getInstance().getQCodeWXMECoupon(context, params, callback);
    }


    /**
     * 会员付款，空的券码不提交
     * @param orderAmount 订单金额
     * @param payment 应付金额
     */
    public void authCodeMemberPay(Context context, String memberId, String tableNo, String tableName, String orderId, String operatorId, String operatorName, String hallCode, int payTag, int shopId, String shopName, String posSN, String payMode, BigDecimal orderAmount, BigDecimal payment, String payOrderCode, int posType, int isIssuedCard, String userId, String userCode, String[] ticketCodes, ApiCallback<BaseModel> callback){
        JsonObject params = new JsonObject();
        // The argument-to-key mapping is: tableNo to deskCode, tableName to deskName, orderId to
        // waiterOrderCode, operatorId to employeeCode, payTag to tag, posSN to posId, isIssuedCard
        // to isCode, payment to payMoney and orderAmount to integralMoney.
        params.addProperty("memberId", memberId);
        params.addProperty("deskCode", tableNo);
        params.addProperty("deskName", tableName);
        params.addProperty("waiterOrderCode", orderId);
        params.addProperty("employeeCode", operatorId);
        params.addProperty("employeeName", operatorName);
        params.addProperty("hallCode", hallCode);
        params.addProperty("tag", payTag);
        params.addProperty("shopId", shopId);
        params.addProperty("shopName", shopName);
        params.addProperty("posId", posSN);
        params.addProperty("payMode", payMode);
        params.addProperty("payMoney", payment);
        params.addProperty("integralMoney", orderAmount);
        params.addProperty("payOrderCode", payOrderCode);
        params.addProperty("posType", posType);
        params.addProperty("isCode", isIssuedCard);
        params.addProperty("userId", userId);
        params.addProperty("userCode", userCode);
        // Unlike the coupon methods, codes that EmptyUtils treats as empty are skipped, and the
        // list goes under codes rather than ticketCode. For example, {"A1", "", "B2"} sends
        // ["A1","B2"], and input that is all empty sends an empty array.
        JsonArray codes = new JsonArray();
        for(String tkCd:ticketCodes){
            if(!EmptyUtils.isEmpty(tkCd)){
                codes.add(tkCd);
            }
        }
        params.add("codes", codes);


        call = MemberApi.getInstance().authCodeMemberPay(context, params, callback);
    }

}
