/*
 * Sends a history order's settlement or a refund reset through HistoryApi, and keeps the returned
 * call in the presenter's inherited call field. The settlement sync first builds one JSON body
 * with the export helpers: the order and details, then logs, version and token fields, discounts,
 * pays and shop fields. It posts this as UTF-8 JSON. Any exception while building the body goes to
 * the callback as a failure, and nothing is sent.
 */
package com.king.stone.history.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.history.HistoryApi;
import com.king.stone.history.R;
import com.orhanobut.logger.Logger;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryPImpl extends BasePresenter {

    /**
     * Failure code given to the callback when the sync body cannot be built.
     */
    private static final int HISTORY_SETTLE_REORDER_SYNC_ERROR = 0x1001;

    public void orderSettleResetRefund(Context context, String ReDetailRefundJsonString, Map<String, String> sidRe, ApiCallback<BaseModel<JsonObject>> apiCallback) {
        call = HistoryApi.getInstance().orderSettleResetRefund(context, ReDetailRefundJsonString, sidRe,apiCallback);
    }
    /**
     * 订单完成接口
     * @param context
     * @param regTime
     * @param sid
     * @param orderNumber
     */
    public void historySettleReOrderSync(Context context, String regTime, String sid, String orderNumber, ApiCallback<BaseModel<Object>> callback) {
        try {
            //组装订单相关json数据
            JSONObject jsonObject = HistoryOrderDBExportUtil.getHistoryReOrderData(context, sid, orderNumber);
            JSONArray ReerArray = HistoryOrderDBExportUtil.getHistoryReLogData(context, sid, orderNumber);

            jsonObject.put("logs", ReerArray);
            // The same version text is used for "ver" and as the suffix of "updateBy".
            String version = "1.0.5.0";
            jsonObject.put("ver", version);
            jsonObject.put("updateBy", "SampleApp" +version );
            jsonObject.put("token", "SampleApp" );
            //组装优惠相关json数据
            JSONArray youhuiJsonArray = HistoryOrderDBExportUtil.getHistoryReDiscountData(context, sid, orderNumber, regTime);
            jsonObject.put("youhuis", youhuiJsonArray);
            //组装支付相关json数据
            JSONArray payJsonArray = HistoryOrderDBExportUtil.getHistoryRePayData(context, sid, orderNumber, regTime);
            jsonObject.put("pays", payJsonArray);
            // These top-level shop fields take the raw stored values with no default. With
            // Android's JSONObject, putting a null value removes the key instead of storing it.
            jsonObject.put("shopId", SPUtil.getSPData("ShopId"));
            jsonObject.put("shopName", SPUtil.getSPData("ShopName"));
            // The whole payload is sent as one JSON request body marked as UTF-8.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            call = HistoryApi.getInstance().reOrderSettleSync(context, requestBody, callback);

        } catch (Exception e) {
            Logger.e("历史结账订单数据上传错误！");
            callback.onFailure(HISTORY_SETTLE_REORDER_SYNC_ERROR, context.getString(R.string.ksb_settle_score_order_settle_sync_data_error) + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }
}
