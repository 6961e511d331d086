/*
 * Gathers local data into one JSON document and uploads it as a file. synPushJsonFile fills the
 * keys order, member, goodsLoss, shopStockLog, loginLog, shop, exchange and exchangeLog from
 * SX520DBExportUtil. It writes the document to pushData.json through SX520DBExportAssist and
 * passes that file, with sid and managerId, to SynPushApi, keeping the returned value in the
 * inherited call field.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.sync.SynPushApi;
import com.king.stone.sync.iservice.SynAIDLService;
import com.orhanobut.logger.Logger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynPushPImpl extends BasePresenter {

    public static final String IS_NEED_PUSH = "IsNeedPush";

    public SynPushPImpl() {

    }

    /**
     * 上传数据
     *
     * @param context
     * @param sid
     * @param userId
     * @param managerId
     * @param apiCallback
     */
    public void synPushJsonFile(Context context, String sid, String loginTime, String userId, String managerId, boolean isManual, ApiCallback<BaseModel<String>> apiCallback) {
        // loginTime and userId go only to the export helpers, not to the upload call. Any
        // exception while exporting, writing the file or starting the upload is reported to
        // apiCallback as SYN_PUSH_ERROR_GET_UPLOAD_JSON, with the exception message appended.
        try {
            File file;
            JSONObject json = new JSONObject();
            json.put("order", SX520DBExportUtil.getOrderData(context, loginTime, sid));
            json.put("member", SX520DBExportUtil.getMemberData(context, sid, loginTime, userId));
            json.put("goodsLoss", SX520DBExportUtil.getGoodsLossData(context, sid, loginTime, userId));
            json.put("shopStockLog", SX520DBExportUtil.getShopStockLogData(context, sid, loginTime, userId));
            JSONArray array = new JSONArray();
            // A manual push (isManual true) sends an empty loginLog array instead of the exported
            // login log.
            json.put("loginLog", isManual ? array : SX520DBExportUtil.getLoginLogData(context));
            json.put("shop", SX520DBExportUtil.getShopBalanceData(context, sid, loginTime, userId));
            json.put("exchange", SX520DBExportUtil.getExchangeData(context, loginTime, sid, managerId));
            json.put("exchangeLog", SX520DBExportUtil.getExchangeLogData(context, loginTime, sid, userId, managerId));
            file = SX520DBExportAssist.getJsonFile(context, json, "pushData.json");
            call = SynPushApi.getInstance().synPushDataJsonFile(context, file, sid, managerId, apiCallback);
        } catch (Exception e) {
            Logger.e("上传错误！");
            apiCallback.onFailure(SynAIDLService.SYN_PUSH_ERROR_GET_UPLOAD_JSON, "获取上传文件错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


}
