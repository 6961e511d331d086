package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.food.addition.presenter.DlMenuDBExportUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request callback that serves sell-out data; mContext is static, so every instance queries with
 * the same context.
 */
public class ArtemisHttpServer implements HttpServerRequestCallback
{
    private static Context mContext;

    /**
     * Answers with status 0 and message "success" only when the params parse, the user checks out
     * and sell-out rows exist; every other path answers status 1.
     */
    private void handleSellOutRequest(Object params, AsyncHttpServerResponse response)
    {
        String sid = SPUtil.getSPData("SID");
        boolean paramValidate = false;
        String userId = "";
        String userCode = "";
        String errorMessage = "";

        if(params instanceof com.koushikdutta.async.http.Multimap)
        {
            com.koushikdutta.async.http.Multimap tempvs = (com.koushikdutta.async.http.Multimap) params;
            //shopId
            tempvs.getString("shopId");
            //version
            tempvs.getString("version");
            userId = tempvs.getString("userId");
            userCode = tempvs.getString("userCode");
            paramValidate = true;
        }
        else if(params instanceof JSONObject)
        {
            // A JSONException leaves paramValidate false, so the reply carries the exception text
            // in "error".
            try {
                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject) params;
                getJSONParamValue(tempOJ, "shopId");
                getJSONParamValue(tempOJ, "version");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                paramValidate = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorMessage = e.getMessage();
            }
        }
        else
        {
            String tempError = "Invalid request params";
            Logger.e(tempError);
            errorMessage = tempError;
        }

        JSONObject rtnMsgJson = new JSONObject();
        try {
            rtnMsgJson.put("timestamp", TimeUtils.getCurTimeMills());
            rtnMsgJson.put("error", errorMessage);
            rtnMsgJson.put("path", "");
            String message = "";

            if(paramValidate)
            {
                // The caller must match a stored user by userId, userCode and the locally saved
                // SID.
                if(!EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid)))
                {
                    JSONArray sellOutJA = DlMenuDBExportUtil.getMenuSellOutData(mContext);
                    if(!EmptyUtils.isEmpty(sellOutJA))
                    {
                        rtnMsgJson.put("data", sellOutJA);
                    }
                    else
                    {
                        // An empty sell-out list counts as a failure, but still returns an empty
                        // array in "data".
                        paramValidate = false;
                        message = "未查询到相关估清信息";
                        rtnMsgJson.put("data", new JSONArray());
                    }
                }
                else
                {
                    paramValidate = false;
                    message = "用户信息异常";
                }
            }
            else
            {
                // Here "data" is an empty object, not an array.
                rtnMsgJson.put("data", new JSONObject());
                message = "请求参数获取异常";
            }

            // paramValidate now holds overall success, not just parameter parsing.
            rtnMsgJson.put("status", paramValidate ? 0 : 1);
            rtnMsgJson.put("message", paramValidate ? "success" : message);
            sendResponse(response, rtnMsgJson);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            // Overwrites status, message and error but keeps any "data" already put, so a reply is
            // always sent.
            try {
                rtnMsgJson.put("status", 1);
                rtnMsgJson.put("message", "数据获取异常");
                rtnMsgJson.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, rtnMsgJson);
        }
    }

}
