/*
 * A settlement presenter that turns a locally stored order into upload payloads, sends them
 * through SettleApi, and runs the local bookkeeping around checkout. Payload builders export
 * order, log, discount and payment data through the DB export utilities, wrap the JSON in a UTF-8
 * request body, and store the returned handle in the inherited call field. The payment helpers
 * forward scan-code, member and aggregated pay requests, and build a sorted-key MD5 signature.
 * clearOrderSettleInfo resets discounts, direct amounts and payments on an order before it is
 * settled again. The two WithNetwork methods call reOrderSettleSync, then mark the order and its
 * details as synced, free the table and any linked table, and report to an OnSettleEventListener.
 */
package com.king.stone.settle.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayingQueryData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.SettleApi;
import com.king.stone.settle.entity.ACodeConfig;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 结账功能业务处理类
 */

public class SettlePImpl extends BasePresenter {
    /**
     * Holds no state of its own; each request method keeps only the latest request handle in the
     * inherited call field, so a later request replaces the earlier handle.
     */
    public SettlePImpl() {
    }

    /**
     * 结账完毕数据上传错误码
     */
    private static final int SETTLE_REORDER_SYNC_ERROR = 4114;
    /**
     * Failure code that getSecretKey passes to callback.onFailure when it cannot build the key
     * request.
     */
    private static final int SETTLE_GET_MERCHANT_DATA_ERROR=4115;
    /**
     * Failure code that pushOnlineOrderSettleTask reports when handing the task to SettleApi
     * throws.
     */
    private static final int ORDER_SETTLE_TASK_PUSH_ERROR=4116;
    /**
     * Failure code shared by rdOrderSettle, rdOrderSettleWithoutOrdering, SAASRdOrderSettle and
     * UploadOrderingSettle when exporting or serialising the order fails.
     */
    private static final int SETTLE_UPLOAD_JSON_ERROR = 100504;
    /**
     * Static, so a listener set through any instance is seen by every instance of this presenter.
     */
    private static OnSettleEventListener settleEventListener;
    /**
     * Outcome contract for a settlement upload: success hands over the server data cast to T, and
     * failure hands over a readable message.
     */
    public interface OnSettleEventListener<T> {
        void lanSettleSucceed(T data);

        void lanSettleFailure(String errorMsg);
    }

    /**
     * Writes the static field, so this replaces the listener for all instances, not just this one.
     */
    public void setSettleEventListener(OnSettleEventListener settleEventListener) {
        SettlePImpl.settleEventListener = settleEventListener;
    }

    /**
     * Exports the order with the settled status value, attaches its operation log as "rdLog", then
     * sets "status" to the caller's value; JSONObject.put replaces any existing "status" key, so
     * the caller's value is what gets sent.
     */
    public void rdOrderSettle(Context context, String loginTime, String sid, String status, String shopOrderId, ApiCallback<BaseModel<JsonArray>> callback) {
        try {
            JSONObject jsonData = OrderingDBExportUtil.getReOrderData(context, sid, String.valueOf(OrderStatus.ORDER_STEELE.getValue()), shopOrderId);

            jsonData.put("rdLog", OrderingDBExportUtil.getReLogData(context, sid, shopOrderId));
            jsonData.put("status", status);

            // All upload builders send their JSON as a UTF-8 application/json body.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonData.toString());

            // The request runs through SettleApi, and the outcome reaches the caller only through
            // callback.
            call = SettleApi.getInstance().rdOrderSettle(context, body, callback);


        } catch (Exception e) {
            // On an export or JSON error no request is sent; the callback gets onFailure with
            // SETTLE_UPLOAD_JSON_ERROR and the exception message, and this path does not call
            // onFinish.
            Logger.e("下单上传错误！");
            callback.onFailure(SETTLE_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }

    }

    /**
     * 无下单主流程的结账上传
     */
    public void rdOrderSettleWithoutOrdering(Context context, String loginTime, String sid, String status, String shopOrderId, ApiCallback<BaseModel<JsonArray>> callback) {
        // Builds the same payload as rdOrderSettle, with the caller's status overriding the
        // exported one, but sends it to the rdOrderSettleWithoutOrdering endpoint.
        try {
            JSONObject jsonData = OrderingDBExportUtil.getReOrderData(context, sid, String.valueOf(OrderStatus.ORDER_STEELE.getValue()), shopOrderId);

            jsonData.put("rdLog", OrderingDBExportUtil.getReLogData(context, sid, shopOrderId));
            jsonData.put("status", status);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonData.toString());

            call = SettleApi.getInstance().rdOrderSettleWithoutOrdering(context, body, callback);

        } catch (Exception e) {
            Logger.e("下单上传错误！");
            callback.onFailure(SETTLE_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


    /**
     * SaaS模式下的结账上传
     */
    public void SAASRdOrderSettle(Context context, String loginTime, String sid, String status, String shopOrderId, ApiCallback<BaseModel<JsonArray>> callback) {
        // Same payload and error handling as rdOrderSettle, sent to the SaaS settlement endpoint.
        try {
            JSONObject jsonData = OrderingDBExportUtil.getReOrderData(context, sid, String.valueOf(OrderStatus.ORDER_STEELE.getValue()), shopOrderId);

            jsonData.put("rdLog", OrderingDBExportUtil.getReLogData(context, sid, shopOrderId));
            jsonData.put("status", status);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonData.toString());

            call = SettleApi.getInstance().SAASRdOrderSettle(context, body, callback);

        } catch (Exception e) {
            Logger.e("下单上传错误！");
            callback.onFailure(SETTLE_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /***
     * 订单结账数据上传
     * @param context       上下文
     * @param loginTime     登录时间
     * @param sid            区域ID
     * @param shopOrderId       订单号
     * @param callback          回调方法
     */
    public void reOrderSettleSync(Context context, String loginTime, String sid, String shopOrderId, ApiCallback<BaseModel<Object>> callback) {
        // Builds the settlement sync payload from SettleDBExportUtil rather than
        // OrderingDBExportUtil, puts the log list under "logs" rather than "rdLog", and adds
        // version fields, order discounts, payments and the shop id and name saved in SPUtil.
        try {

            JSONObject jsonData = SettleDBExportUtil.getReOrderData(context, sid, shopOrderId);

            jsonData.put("logs", OrderingDBExportUtil.getReLogData(context, sid, shopOrderId));

            jsonData.put("ver", "1.0.5.0");
            jsonData.put("updateBy", "ExampleApp1.0.5.0");
            jsonData.put("token", "YOUR_API_TOKEN");

            //整单优惠信息列表
            jsonData.put("youhuis", SettleDBExportUtil.getReDiscountData(context, sid, shopOrderId, loginTime));
            //结账支付方式信息列表
            jsonData.put("pays", SettleDBExportUtil.getRePayData(context, sid, shopOrderId, loginTime));

            //门店信息
            jsonData.put("shopId", SPUtil.getSPData("ShopId"));
            // Shop id and name are read from stored preferences at call time, so they reflect
            // whatever shop was last saved there.
            jsonData.put("shopName", SPUtil.getSPData("ShopName"));

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonData.toString());

            // The callback passed here decides what happens after the upload; the WithNetwork
            // methods below rely on it.
            call = SettleApi.getInstance().reOrderSettleSync(context, body, callback);

        } catch (Exception e) {
            // This failure path calls both onFailure and onFinish; rdOrderSettleWithNetwork
            // depends on that, because it stores the message in onFailure and acts on it only in
            // onFinish.
            Logger.e("订单结账数据上传错误！");
            callback.onFailure(SETTLE_REORDER_SYNC_ERROR, context.getString(R.string.ksb_settle_score_order_settle_sync_data_error) + e.getMessage());
            callback.onFinish();
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 下单主流程，结账时，下单数据上传
     */
    public void UploadOrderingSettle(Context context, String loginTime, String sid, String status, String shopOrderId, ApiCallback<BaseModel<JsonArray>> callback) {
        try {
            // Unlike rdOrderSettle, the order JSON comes from getUploadOrderData; the status
            // override and the "rdLog" attachment are the same.
            JSONObject jsonData = OrderingDBExportUtil.getUploadOrderData(context, sid, String.valueOf(OrderStatus.ORDER_STEELE.getValue()), shopOrderId);

            jsonData.put("rdLog", OrderingDBExportUtil.getReLogData(context, sid, shopOrderId));
            jsonData.put("status", status);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonData.toString());

            call = SettleApi.getInstance().UploadOrderingSettle(context, body, callback);
        } catch (Exception e) {
            Logger.e("下单上传错误！");
            callback.onFailure(SETTLE_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 获取商户公钥，用于商户支付验签
     */
    public void getSecretKey(Context context, String sid, ApiCallback<BaseModel<ACodeConfig>> callback) {
        // Sends the sid wrapped as {"data":{"sid":n}}, unlike the flat order payloads above.
        try {

            JSONObject json = new JSONObject();
            JSONObject jsonData = new JSONObject();

            // Fallback sid: a blank sid, or one that parses to zero or less, is sent as 1. For
            // example "0" becomes 1, while "12" is sent as 12.
            long defaultSid = 1;

            if (!StringUtil.getValue(sid).trim().isEmpty() && StringUtil.getLongValue(sid) > 0) {
                defaultSid = StringUtil.getLongValue(sid);
            }

            jsonData.put("sid", defaultSid);
            json.put("data", jsonData);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json.toString());

            call = SettleApi.getInstance().getSecretKey(context, body, callback);

        } catch (Exception e) {
            Logger.e("商户数据获取错误！");
            callback.onFailure(SETTLE_GET_MERCHANT_DATA_ERROR, "商户数据获取错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 扫码支付
     */
    public void authCodePay(Context context, String url, Map<String, String> params, ApiCallback<BaseModel<PayData>> callback) {
        // Passes url and params through unchanged; building and signing params is left to the
        // caller, for example with getPaySign.
        call = SettleApi.getInstance().authCodePay(context, url, params, callback);
    }

    /**
     * Status query for a scan-code payment, using the same url-plus-params form as authCodePay.
     */
    public void authCodePayQuery(Context context, String url, Map<String, String> params, ApiCallback<BaseModel<PayingQueryData>> callback) {
        call = SettleApi.getInstance().authCodePayQuery(context, url, params, callback);
    }

    /**
     * Packs the member payment fields into a Gson JsonObject whose keys mostly match the parameter
     * names.
     */
    public void authCodeMemberPay(Context context,
                                  String memberCode,   //会员编码
                                  String deskCode,     //台位编码
                                  String deskName,     //台位名称
                                  String waiterOrderCode,    //订单编码/单号
                                  String employeeCode,       //登录员工编码
                                  String employeeName,       //登录员工名
                                  String hallCode,           //区域ID
                                  int tag,                   //付款切换支付模块
                                  int shopId,                //门店ID
                                  String shopName,           //门店名称
                                  String posId,              //设备号
                                  String payMode,            //支付方式名称
                                  BigDecimal payMoney,       //支付金额
                                  String payOrderCode,       //支付单号
                                  int posType,               //设备类型
                                  int isCode,                //会员识别方式
                                  String userId,
                                  String userCode,
                                  ApiCallback<BaseModel> callback) {

        JsonObject json = new JsonObject();

        // The member code is sent under the key "memberId", not "memberCode".
        json.addProperty("memberId", memberCode);                   //会员编码
        json.addProperty("deskCode", deskCode);                     //台位编码
        json.addProperty("deskName", deskName);                     //台位名称
        json.addProperty("waiterOrderCode", waiterOrderCode);       //订单编码/单号
        json.addProperty("employeeCode", employeeCode);             //登录员工编码
        json.addProperty("employeeName", employeeName);             //登录员工
        json.addProperty("hallCode", hallCode);                     //区域ID
        json.addProperty("tag", tag);                               //付款切换支付模块
        json.addProperty("shopId", shopId);                         //门店ID
        json.addProperty("shopName", shopName);                     //门店名称
        json.addProperty("posId", posId);                           //设备号
        json.addProperty("payMode", payMode);                       //支付方式名称
        // addProperty with a BigDecimal stores a JSON number, so the amount is not sent as a
        // quoted string.
        json.addProperty("payMoney", payMoney);                     //支付金额
        json.addProperty("payOrderCode", payOrderCode);             //支付单号
        json.addProperty("posType", posType);                       //设备类型
        json.addProperty("isCode", isCode);                         //会员识别方式
        json.addProperty("userId", userId);
        json.addProperty("userCode", userCode);
        // Unlike the other pay calls, the JSON object itself is handed to SettleApi rather than a
        // Map or RequestBody.
        call = SettleApi.getInstance().authCodeMemberPay(context, json, callback);
    }

    /**
     * Forwards an order payment status query with caller-supplied url and params.
     */
    public void orderPayingQuery(Context context, String url, Map<String, String> params, ApiCallback<BaseModel<PayData>> callback) {
        call = SettleApi.getInstance().orderPayingQuery(context, url, params, callback);
    }

    /**
     * 聚合支付相关
     */
    public void codePay(Context context, String payment_sn, String auth_code, String payment, ApiCallback<BaseModel<String>> callback) {
        // Aggregated pay: the three values travel as a plain string map; HashMap gives no order to
        // the parameters.
        Map<String, String> params = new HashMap<>();
        params.put("payment_sn", payment_sn);
        params.put("auth_code", auth_code);
        params.put("payment", payment);

        call = SettleApi.getInstance().codePay(context, params, callback);
    }

    /**
     * wxCodePay and aliCodePay build the same six-key map; they differ only in the SettleApi
     * method they call.
     */
    public void wxCodePay(Context context, String auth_code, String shop_id, String sso_user_id, String amount, String order_sn, String pay_sn, ApiCallback<BaseModel<String>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_code", auth_code);
        params.put("shop_id", shop_id);
        params.put("sso_user_id", sso_user_id);
        params.put("amount", amount);
        params.put("order_sn", order_sn);
        params.put("pay_sn", pay_sn);

        call = SettleApi.getInstance().wxCodePay(context, params, callback);
    }

    public void aliCodePay(Context context, String auth_code, String shop_id, String sso_user_id, String amount, String order_sn, String pay_sn, ApiCallback<BaseModel<String>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_code", auth_code);
        params.put("shop_id", shop_id);
        params.put("sso_user_id", sso_user_id);
        params.put("amount", amount);
        params.put("order_sn", order_sn);
        params.put("pay_sn", pay_sn);

        call = SettleApi.getInstance().aliCodePay(context, params, callback);
    }

    /**
     * Polling query for a WeChat payment identified by pay_sn; aliPollInquire below is the same
     * for Alipay.
     */
    public void wxPollInquire(Context context, String sso_user_id, String shop_id, String pay_sn, ApiCallback<BaseModel<String>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sso_user_id", sso_user_id);
        params.put("shop_id", shop_id);
        params.put("pay_sn", pay_sn);

        call = SettleApi.getInstance().wxPollInquire(context, params, callback);
    }

    public void aliPollInquire(Context context, String sso_user_id, String shop_id, String pay_sn, ApiCallback<BaseModel<String>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sso_user_id", sso_user_id);
        params.put("shop_id", shop_id);
        params.put("pay_sn", pay_sn);

        call = SettleApi.getInstance().aliPollInquire(context, params, callback);
    }

    /**
     * Forwards the given JSON unchanged; only exceptions thrown while starting the call are caught
     * and reported with ORDER_SETTLE_TASK_PUSH_ERROR.
     */
    public void pushOnlineOrderSettleTask(Context context, JSONObject data, ApiCallback<BaseModel<STOResult>> callback) {
        try {

            call = SettleApi.getInstance().pushOnlineOrderTask(context, data, callback);

        } catch (Exception e) {
            Logger.e("推送订单结账操作任务异常");
            callback.onFailure(ORDER_SETTLE_TASK_PUSH_ERROR, "推送订单结账操作任务异常 " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 获取签名
     *
     * @param key  商户密钥，拼接在待签名字符串末尾
     * @param dict 待签名参数
     */
    public String getPaySign(String key, Map<String, String> dict) {
        // Builds the sign string: drops null or empty values and the keys sign and sign_type (any
        // case), sorts the rest, joins them as k=v with &, then appends the merchant key with no
        // separator. For example {b:"2", a:"1", sign:"x", c:""} with key K gives "a=1&b=2K".
        Map<String, String> map = new LinkedHashMap<>();
        for (String dictKey : dict.keySet()) {
            String value = dict.get(dictKey);
            if (value != null && !value.equals("") && !dictKey.equalsIgnoreCase("sign") && !dictKey.equalsIgnoreCase("sign_type")) {
                map.put(dictKey, value);
            }
        }

        List<String> keys = new ArrayList<>(map.keySet());
        // String natural order is case-sensitive, so uppercase keys sort before lowercase ones
        // ("Z" before "a").
        Collections.sort(keys);

        String signInput = "";
        for (int i = 0; i < keys.size(); i++) {
            String tempKey = keys.get(i);
            String value = map.get(tempKey);

            // Only the last pair has no trailing &; with no usable entries the sign input is just
            // the key.
            if (i == (keys.size() - 1)) {
                signInput = signInput + tempKey + "=" + value;
            } else {
                signInput = signInput + tempKey + "=" + value + "&";
            }
        }
        signInput = signInput + key;

        // The value returned is the lowercase MD5 hex that EncryptUtils computes over signInput;
        // any exception gives an empty string.
        try {
            String md5 = MD5Encode(signInput, "utf-8");
            String md51 = md5.toLowerCase();
            md51 = EncryptUtils.encryptMD5ToString(signInput).toLowerCase();
            return md51;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return "";
        }

    }

    /**
     * MD5 of origin as 32 lowercase hex characters; a null or empty charset name uses the platform
     * default encoding. If the named charset is unknown, the exception is logged and the unhashed
     * copy of origin is returned. A null origin gives null.
     */
    public String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname)) {
                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            } else {

                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
            }

        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
        }
        return resultString;
    }

    /**
     * Appends two hex digits per byte, so the 16-byte MD5 digest becomes 32 characters.
     */
    private String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    /**
     * Lowercase digits, so every hex output from this class is lowercase.
     */
    private static final String hexDigits[] = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Java bytes are signed, so negative values are shifted into 0..255 first. Byte -1 becomes
     * 255, which splits into 15 and 15 and gives "ff"; byte 10 gives "0" and "a", that is "0a".
     */
    private static String byteToHexString(byte b) {
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * 挂账支付，银行卡支付，备注，签收单，卡券代金券，第三方支付（微信，支付宝）
     */
    public String getPayWay(ArrayList<RePay> payWays) {
        // Builds a one-line summary of the payments: for each non-empty RePay it appends payName,
        // a colon and amount plus change, then text that depends on ptype. An unknown ptype makes
        // the whole method return null, dropping the text built so far.
        StringBuilder result = new StringBuilder();
        String resultItem;
        String tempStr;
        String itemStr;

        for (RePay rePay : payWays) {

            if (EmptyUtils.isEmpty(rePay))
                continue;

            resultItem = "";

            // rePay.amount must be non-null, because add is called on it directly. Amount 100 with
            // change 5 shows as the string for 105.
            tempStr = StringUtil.getDecimalStrValue(rePay.amount.add(StringUtil.getDecimalValue(rePay.change)));

            if (EmptyUtils.isEmpty(tempStr)) {
                tempStr = "0";
            }

            result.append(rePay.payName).append(":").append(tempStr);

            //ptype 为1 是默认，2 是签收单，3是 挂账，4 是会员支付，5卡券代金券，6为 备注 ，7 银联银行支付，8 支付宝和微信
            switch (rePay.ptype) {
                // Default payment: appends ",找零:" with the change, or 0 when the formatted change
                // is empty, followed by a comma. So amount 100 and change 5 end as
                // "payName:105,找零:5,".
                case 1:
                    tempStr = StringUtil.getDecimalStrValue(rePay.change);
                    if (EmptyUtils.isEmpty(tempStr)) {
                        tempStr = "0";
                    }

                    result.append(",找零:").append(tempStr).append(",");

                    break;
                // Sign-off payment: appends the signer, or an empty name, between ",签收人:" and a
                // comma.
                case 2:
                    tempStr = rePay.signer;
                    itemStr = rePay.memo;

                    if (EmptyUtils.isEmpty(tempStr)) {
                        tempStr = "";
                    }

                    if (EmptyUtils.isEmpty(itemStr)) {
                        itemStr = "";
                    }

                    result.append(",签收人:").append(tempStr).append(",");

                    break;
                // Credit payment: a label and the credit holder are appended only when creditMan
                // is not blank.
                case 3:
                    tempStr = rePay.creditCompany;             //招待单位
                    itemStr = rePay.creditMan;                 //招待人
                    String tempStr1 = rePay.creditOPMan;              //陪同人
                    if (EmptyUtils.isEmpty(tempStr)) {
                        tempStr = "";
                    }
                    if (EmptyUtils.isEmpty(itemStr)) {
                        itemStr = "";
                    }
                    if (EmptyUtils.isEmpty(tempStr1)) {
                        tempStr1 = "";
                    }
                    if (!itemStr.trim().isEmpty()) {
                        result.append("挂账人:").append(itemStr).append(",");
                    }
                    break;
                case 4:
                    // 会员支付
                    tempStr = rePay.memberName;        //会员名
                    tempStr1 = StringUtil.getDecimalStrValue(rePay.memberBalance);      //会员余额
                    itemStr = StringUtil.getDecimalStrValue(rePay.memberIntegral);     //会员积分
                    if (EmptyUtils.isEmpty(tempStr)) {
                        tempStr = "";
                    }
                    if (EmptyUtils.isEmpty(tempStr1)) {
                        tempStr1 = "";//余额
                    }
                    if (EmptyUtils.isEmpty(itemStr)) {
                        itemStr = "";//积分
                    }
                    if (!tempStr.trim().isEmpty()) {
                        resultItem += "会员名:" + tempStr + "\n";
                    }
                    if (!tempStr1.trim().isEmpty()) {
                        resultItem += "余额:" + tempStr1 + "\n";
                    }
                    if (!itemStr.trim().isEmpty()) {
                        resultItem += "积分:" + itemStr;
                    }
                    break;
                // Voucher payment: the voucher balance is appended after "卷多款:" only when it
                // formats to a non-blank string.
                case 5:
                    // 卡券，代金券
                    tempStr = StringUtil.getDecimalStrValue(rePay.balance);
                    String quanNum = rePay.quanNum;
                    String quanCode = rePay.quancode;
                    String quanAmount = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(tempStr).add(StringUtil.getDecimalValue(rePay.amount)));
                    if (EmptyUtils.isEmpty(tempStr)) {
                        tempStr = "";
                    }
                    if (EmptyUtils.isEmpty(quanNum)) {
                        quanNum = "";
                    }
                    if (EmptyUtils.isEmpty(quanCode)) {
                        quanCode = "";
                    }
                    if (!tempStr.trim().isEmpty()) {
                        result.append("卷多款:").append(tempStr).append(",");
                    }
                    break;
                // Note payment: the memo is appended after "备注:" only when it is not blank.
                case 6:
                    // 备注
                    tempStr = rePay.memo;
                    if (EmptyUtils.isEmpty(tempStr)) {
                        tempStr = "";
                    }
                    if (!tempStr.trim().isEmpty()) {
                        result.append("备注:").append(tempStr).append(",");
                    }
                    break;
                case 7:
                    // 银联银行支付
                    tempStr = rePay.bankType;
                    itemStr = rePay.bankNum;
                    if (EmptyUtils.isEmpty(tempStr)) {
                        tempStr = "";//银行名称
                    }
                    if (EmptyUtils.isEmpty(itemStr)) {
                        itemStr = "";//银行卡号
                    }

                    break;
                case 8:
                    // 支付宝，微信不需要显示

                    tempStr = rePay.payCode;
                    if (EmptyUtils.isEmpty(tempStr)) {
                        tempStr = "";
                    }
                    break;
                // Any ptype outside 1 to 8 aborts the summary with null, so callers must handle a
                // null result.
                default:
                    return null;
            }
        }

        return result.toString();

    }

    /**
     * 更新已有的支付方式数据
     */
    public boolean handleRePayData(Context context, final RePay curRePay, OnSettleEventListener listener) {

        if (SettleDBCUDUtil.updateRePay(context, curRePay) == null) {
            listener.lanSettleFailure("支付方式处理异常");
            return false;
        }

        return true;
    }


    /**
     * 处理原单据中，新支付方式
     */

    public boolean handleRePayData(Context context, final ReOrder reOrder, final RePay curRePay, boolean newAdd, OnSettleEventListener listener) {
        // When no DlPayWay matches the payment name, nothing is inserted and true is still
        // returned; false comes only when a matching pay way exists and the insert returns null.
        DlPayWay curPayWay = SettleDBQueryUtil.getDlPayWayByName(context, StringUtil.getValue(curRePay.payName));
        if (curPayWay != null && SettleDBCUDUtil.insertNewRePay(context, reOrder, curRePay, curPayWay, newAdd) == null) {
            listener.lanSettleFailure("支付方式处理异常");
            return false;
        }
        return true;
    }

    /**
     * 清空当前订单及明细中的优惠信息，支付信息
     */
    public static void clearOrderSettleInfo(Context context, ReOrder reOrder) {

        // A null or empty order, or an order with no current details, returns before anything is
        // reset, including the payment rows.
        if (EmptyUtils.isEmpty(reOrder)) {
            return;
        }

        ArrayList<ReDetail> allDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.shopOrderId));

        if (EmptyUtils.isEmpty(allDetails)) {
            return;
        }

        // orderReDP turns true when any order-level discount field differs from its neutral value
        // (a discount rate of 1 or an amount of 0). It triggers a reset of every detail's
        // discounts and the order's discount rows.
        boolean orderReDP = false;

        //明细优惠数据清空
        if (StringUtil.getDecimalValue(reOrder.discount).compareTo(BigDecimal.ONE) != 0 ||
                StringUtil.getDecimalValue(reOrder.dsAmount).compareTo(BigDecimal.ZERO) != 0 ||
                StringUtil.getDecimalValue(reOrder.singleDisAm).compareTo(BigDecimal.ZERO) != 0 ||
                StringUtil.getDecimalValue(reOrder.specialDisAm).compareTo(BigDecimal.ZERO) != 0 ||
                StringUtil.getDecimalValue(reOrder.halfDisAm).compareTo(BigDecimal.ZERO) != 0 ||
                StringUtil.getDecimalValue(reOrder.memberDisAm).compareTo(BigDecimal.ZERO) != 0 ||
                StringUtil.getDecimalValue(reOrder.categoryDisAm).compareTo(BigDecimal.ZERO) != 0 ||
                StringUtil.getDecimalValue(reOrder.enoughDisAm).compareTo(BigDecimal.ZERO) != 0) {

            //更新明细优惠数据
            for (ReDetail reDetail : allDetails) {
                // Special items keep their own pricing and are left out of the reset.
                if (EmptyUtils.isEmpty(reDetail)
                        || reDetail.isSpecial) {
                    continue;
                }

                reDetail.orderDis = BigDecimal.ONE;                //折扣
                reDetail.discountType = 0;                     //优惠类型
                reDetail.orderDsAm = BigDecimal.ZERO;               //折扣金额
                reDetail.discount = BigDecimal.ONE;                //折扣率
                reDetail.detailDSType = 0;                      //优惠方式
                reDetail.preType = 0;                          //打折方式
                reDetail.singleDsAm = BigDecimal.ZERO;             //单品优惠金额
                reDetail.priceDsAm = BigDecimal.ZERO;               //定量折扣金额
                reDetail.dsAmount = BigDecimal.ZERO;                //优惠金额

                // The line amount goes back to its undiscounted value, oldPrice × quantity; both
                // must be non-null. For example 12.5 × 2 gives 25.0.
                reDetail.amount = reDetail.oldPrice.multiply(reDetail.quantity);

                reDetail.isPlanDis = false;

                // Each detail is saved one by one; the order itself is saved once, further down.
                ReOrderDBCUDUtil.updateReDetailData(context, reDetail);

            }

            reOrder.discount = BigDecimal.ONE;
            reOrder.discountType = 0;
            reOrder.dsAmount = BigDecimal.ZERO;
            reOrder.singleDisAm = BigDecimal.ZERO;
            reOrder.specialDisAm = BigDecimal.ZERO;
            reOrder.halfDisAm = BigDecimal.ZERO;
            reOrder.memberDisAm = BigDecimal.ZERO;
            reOrder.categoryDisAm = BigDecimal.ZERO;
            reOrder.enoughDisAm = BigDecimal.ZERO;
            // Deletes the order's discount rows through deleteAllOrderReDiscountWithOutEraseChange
            // after the fields are zeroed.
            ReOrderDBCUDUtil.deleteAllOrderReDiscountWithOutEraseChange(context, reOrder);
            orderReDP = true;
        }

        //清除直接实收与手动抹零金额的状态及数据
        boolean manualEraseProcessed = false;

        // Runs only when a manual or direct received amount is set. It must come after the
        // discount reset, so the totals below use the details and order already cleared in memory.
        if ((StringUtil.getDecimalValue(reOrder.manualDirectAm).compareTo(BigDecimal.ZERO) != 0) ||
                (StringUtil.getDecimalValue(reOrder.directAmount).compareTo(BigDecimal.ZERO) != 0)) {

            // The total discount is taken before reOrder.amount is reassigned, and both feed the
            // erase amount recomputed below.
            BigDecimal allDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, allDetails);

            reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(allDetails);

            reOrder.manualDirectAm = BigDecimal.ZERO;
            // The manual amount is zeroed, and directAmount is replaced by the automatic erase
            // value computed from the fresh totals, not left at zero.
            reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, allDetails, allDsAm);

            manualEraseProcessed = true;
        }

        // Both flags are already computed, so the non-short-circuit | gives the same result as ||;
        // the order row is written once if either reset happened.
        if (orderReDP | manualEraseProcessed) {
            ReOrderDBCUDUtil.updateReOrderData(context, reOrder, StringUtil.getValue(reOrder.locationId));
        }

        //清空支付信息
        if (!EmptyUtils.isEmpty(SettleDBQueryUtil.getReOrderRePays(context, reOrder))) {
            // Payment rows are deleted only when the order has any, and only after an early return
            // has not happened above.
            SettleDBCUDUtil.deleteReOrderAllRePays(context, reOrder);
        }
    }

    /**
     * Uploads the settlement through reOrderSettleSync and decides the outcome only in onFinish,
     * using state that onSuccess and onFailure recorded. Success needs a positive isOk and a
     * non-blank shopOrderId in the response map. It then marks the order and details as synced,
     * frees the table, writes a success log and notifies the listener.
     */
    public <T> void rdOrderSettleWithNetwork(final Context context, final ReOrder reOrder, final ArrayList<ReDetail> reDetails, final String sid, final OnSettleEventListener<T> listener) {

        // The operator name is read once here and used in every log entry this callback writes.
        String loginTime = SPUtil.getSPData("LoginTime");
        String operatorName = SPUtil.getSPData("UserName");

        reOrderSettleSync(context, loginTime, sid, reOrder.shopOrderId, new ApiCallback<BaseModel<Object>>() {
            // Per-request state filled by onSuccess and onFailure and read by onFinish; onStart
            // resets the success flag.
            private boolean isSuccess = false;
            BaseModel<Object> baseModel;
            String failureMsg;
            LinkedTreeMap<String, Object> resultMap;

            @Override
            public void onStart() {
                isSuccess = false;
            }

            @Override
            public void onSuccess(BaseModel<Object> model) {

                isSuccess = true;

                baseModel = model;

            }

            @Override
            public void onFailure(int code, String errorInfo) {

                isSuccess = false;

                // A null error text still produces a message, so the listener never gets a null
                // failure message from this path.
                if (errorInfo == null) {
                    failureMsg = "结账上传异常";
                } else {
                    failureMsg = "结账上传异常" + ":" + errorInfo;
                }
            }

            @Override
            public void onFinish() {

                if (isSuccess) {
                    //更新订单标记为已上传（结账完毕）
                    try {
                        // The response data must be a LinkedTreeMap; any other type throws
                        // ClassCastException, which the catch below reports as an upload failure.
                        resultMap = (LinkedTreeMap<String, Object>) baseModel.data;

                        // For example isOk 1 passes this check, while 0 or a negative value fails
                        // it.
                        boolean isOk = StringUtil.getDecimalValue(resultMap.get("isOk")).doubleValue() > 0;

                        // A missing shopOrderId throws NullPointerException here, which the catch
                        // below turns into a logged failure.
                        String orderId = resultMap.get("shopOrderId").toString();

                        //是否进入历史
                        double alreadyEnterHisDB = StringUtil.getDecimalValue(resultMap.get("isHis")).doubleValue();
                        boolean isEnterHisDB = false;
                        if (alreadyEnterHisDB > 0) {
                            isEnterHisDB = true;
                        } else if (alreadyEnterHisDB == 0) {
                            isEnterHisDB = false;
                        }

                        // The server rejected the settlement, or sent no order id: the order stays
                        // unsynced, a failure log is written, and the listener is told.
                        if (!isOk || orderId.trim().isEmpty()) {
                            CustomToast.showShortToastSafe(context, "结账数据上传异常");

                            LibraryDBOperateUtil.insertNewReLog(context, sid, reOrder, operatorName,
                                    OperateType.ORDER_SETTLE.getValue(), "结账失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "结账数据上传异常");

                            if (listener != null) {
                                listener.lanSettleFailure("结账数据上传异常");

                            }
                        } else {

                            // The sync flag is set in memory first so updateReOrderSync writes the
                            // synced state.
                            reOrder.isSync = true;

                            ReOrderDBCUDUtil.updateReOrderSync(context, reOrder);

                            if (reDetails != null) {
                                for (ReDetail reDetail : reDetails) {
                                    reDetail.isSync = true;
                                    // Each detail is stored with its sync flag converted to the
                                    // integer string that StringUtil.getIntStrByBoolean produces.
                                    ReOrderDBCUDUtil.updateReDetailSync(context, reDetail, StringUtil.getIntStrByBoolean(reDetail.isSync));
                                }
                            }

                            //更改台位信息为空闲状态，需要连续修改两个台位的信息，分隔单和合并后的原单，合并后的原单台位编号从原单取
                            DlTable table = AreaDBQueryUtil.getDlTableByTableID(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));

                            // Frees the order's table (status "T", IsUse "0", end time now). When
                            // the table has a DTableID, the table it points to is freed the same
                            // way and saved first.
                            if (!EmptyUtils.isEmpty(table)) {

                                table.status = "T";
                                table.IsUse = "0";
                                table.EndDateTime = TimeUtils.getCurTimeString();//记录结账时间

                                if (!StringUtil.getValue(table.DTableID).trim().isEmpty()) {
                                    DlTable reOriginTable = AreaDBQueryUtil.getDlTableByTableID(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(table.DTableID));

                                    if (!EmptyUtils.isEmpty(reOriginTable)) {

                                        reOriginTable.status = "T";//原单台位同样改为空闲状态
                                        reOriginTable.IsUse = "0";  //同时台位标志亦改为未使用
                                        reOriginTable.EndDateTime = TimeUtils.getCurTimeString();//记录结账时间

                                        AreaDBCUDUtil.updateDlTableData(context, reOriginTable);
                                    }
                                }

                                // The order's own table is saved after any linked table.
                                AreaDBCUDUtil.updateDlTableData(context, table);

                            }

                            // The success log stores the full response text as its detail.
                            LibraryDBOperateUtil.insertNewReLog(context, sid, reOrder, operatorName,
                                    OperateType.ORDER_SETTLE.getValue(), "结账成功", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), baseModel.toString());

                            if (listener != null) {
                                try {
                                    // Because of type erasure this cast is not checked here; a
                                    // type mismatch surfaces only where the listener uses the
                                    // value.
                                    T result = (T) baseModel.data;
                                    listener.lanSettleSucceed(result);
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    String msg = "返回数据转换异常" + e.getMessage();
                                    listener.lanSettleFailure(msg);
                                }
                            }
                        }
                    } catch (Exception e) {

                        // Any exception in the success handling ends as a toast, a failure log and
                        // a listener failure, even if the table and sync updates already ran.
                        ExceptionUtil.pST(e);
                        String msg = "结账数据上传异常" + ":" + e.getMessage();

                        CustomToast.showShortToastSafe(context, msg);

                        LibraryDBOperateUtil.insertNewReLog(context, sid, reOrder, operatorName,
                                OperateType.ORDER_SETTLE.getValue(), "结账失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), msg);


                        if (listener != null) {
                            listener.lanSettleFailure(msg);
                        }
                    }

                } else {

                    // Failure path: failureMsg holds the text set in onFailure, and it is logged
                    // and passed on.
                    LibraryDBOperateUtil.insertNewReLog(context, sid, reOrder, operatorName,
                            OperateType.ORDER_SETTLE.getValue(), "结账失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), failureMsg);

                    if (listener != null) {
                        listener.lanSettleFailure(failureMsg);
                    }
                }
            }
        });
    }

    /**
     * 订单结账上传【无下单主流程】
     */
    public <T> void rdOrderSettleWithoutOrderingWithNetwork(final Context context, final ReOrder reOrder, final ArrayList<ReDetail> reDetails, final String sid, final OnSettleEventListener<T> listener) {

        // Unlike rdOrderSettleWithNetwork, this variant acts in onSuccess, has no isOk check, and
        // writes no operation log; any successful response marks the order and details as synced.
        String loginTime = SPUtil.getSPData("LoginTime");

        reOrderSettleSync(context, loginTime, sid, reOrder.shopOrderId, new ApiCallback<BaseModel<Object>>() {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(BaseModel<Object> model) {

                Object data = model.data;

                Logger.d("订单结账OK", data);

                reOrder.isSync = true;

                // Takes the server order id only when orderNumber matches the local shopOrderId; a
                // response of another shape leaves orderId unchanged.
                if (data instanceof JsonObject) {
                    JsonObject obj = (JsonObject) data;

                    if (obj.get("orderId") != null && obj.get("orderNumber") != null) {
                        String shopOrderId = obj.get("orderNumber").getAsString(); //orderNumber
                        String orderId = obj.get("orderId").getAsString(); //orderId

                        // The match ignores case, and a blank orderId is not stored.
                        if (shopOrderId.equalsIgnoreCase(reOrder.shopOrderId) && !orderId.trim().isEmpty()) {
                            reOrder.orderId = orderId;
                        }
                    }

                } else if (data instanceof LinkedTreeMap<?, ?>) {

                    // Map-shaped response: a missing shopOrderId or orderId throws
                    // NullPointerException here, before the order is saved or the table is freed.
                    LinkedTreeMap<String, Object> resultMap = (LinkedTreeMap<String, Object>) data;

                    boolean isOk = StringUtil.getDecimalValue(resultMap.get("isOk")).doubleValue() > 0;

                    String shopOrderId = resultMap.get("shopOrderId").toString(); //shopOrderId

                    String orderId = resultMap.get("orderId").toString(); //orderId

                    double alreadyEnterHisDB = StringUtil.getDecimalValue(resultMap.get("isHis")).doubleValue();

                    boolean isEnterHisDB = false;

                    if (alreadyEnterHisDB > 0) {
                        isEnterHisDB = true;
                    } else if (alreadyEnterHisDB == 0) {
                        isEnterHisDB = false;
                    }
                    if (shopOrderId.equalsIgnoreCase(reOrder.shopOrderId) && !orderId.trim().isEmpty()) {
                        reOrder.orderId = orderId;
                        // Adds a "result" entry to the same map that is later passed to the
                        // listener, so the listener sees it.
                        resultMap.put("result", "结账完成");
                    }
                }

                // Runs whether or not an orderId was taken from the response, since isSync was
                // already set to true above.
                ReOrderDBCUDUtil.updateReOrderSync(context, reOrder);

                if (reDetails != null) {
                    for (ReDetail reDetail : reDetails) {
                        reDetail.isSync = true;
                        ReOrderDBCUDUtil.updateReDetailSync(context, reDetail, StringUtil.getIntStrByBoolean(reDetail.isSync));
                    }
                }

                //更改台位信息为空闲状态，需要连续修改两个台位的信息，分隔单和合并后的原单，合并后的原单台位编号从原单取
                DlTable table = AreaDBQueryUtil.getDlTableByTableID(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));

                // Same table release as in rdOrderSettleWithNetwork: the order's table and any
                // table it points to through DTableID are set free and saved.
                if (!EmptyUtils.isEmpty(table)) {

                    table.status = "T";
                    table.IsUse = "0";
                    table.EndDateTime = TimeUtils.getCurTimeString();//记录结账时间

                    if (!StringUtil.getValue(table.DTableID).trim().isEmpty()) {
                        DlTable reOriginTable = AreaDBQueryUtil.getDlTableByTableID(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(table.DTableID));

                        if (!EmptyUtils.isEmpty(reOriginTable)) {

                            reOriginTable.status = "T";//原单台位同样改为空闲状态
                            reOriginTable.IsUse = "0";  //同时台位标志亦改为未使用

                            //记录结账时间
                            reOriginTable.EndDateTime = TimeUtils.getCurTimeString();

                            AreaDBCUDUtil.updateDlTableData(context, reOriginTable);
                        }
                    }

                    AreaDBCUDUtil.updateDlTableData(context, table);

                }

                if (listener != null) {
                    try {
                        // Unchecked generic cast, like the one in rdOrderSettleWithNetwork; a
                        // wrong T shows up only when the listener uses the value.
                        T result = (T) model.data;
                        listener.lanSettleSucceed(result);
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String msg = "返回数据转换异常" + e.getMessage();
                        listener.lanSettleFailure(msg);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null message is replaced so the listener always gets text; the order and table
                // are left unchanged on failure.
                Logger.d("订单结账错误", code + "====> " + msg);

                if (msg == null) {
                    msg = "订单结账异常";
                }

                if (listener != null)
                    listener.lanSettleFailure(msg);

            }

            @Override
            public void onFinish() {

            }
        });

    }

}
