package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.presenter.SettleDBExportUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台http数据服务类
 */

public class MasterSlaveHttpServer implements HttpServerRequestCallback{

    /**
     * Static, so every instance of this callback shares the same Context for permission and order
     * lookups.
     */
    private static Context mContext;

    /**
     * 处理订单结账请求
     */
    private void handleCalculateTotalRequest(Object objects, AsyncHttpServerResponse response) {
        int result = 0;
        String message = "";
        String error = "";
        String tableId = "";
        // The shop used for the permission check and the order lookup always comes from the stored
        // SID preference, whatever shopId the request carries.
        String shopId = SPUtil.getSPData("SID");
        String workNum = "";
        String userCode = "";

        // result becomes 1 only after every parameter has been read. A JSONException or an unknown
        // body type leaves it at 0, so the response reports failure with the exception or type
        // message in error.
        try {
            if (objects instanceof Multimap) {
                //"application/x-www-form-urlencoded" 编码形式
                Multimap params = (Multimap) objects;
                params.getString("shopId");
                params.getString("version");
                tableId = params.getString("tableId");
                // This endpoint takes the work number under userId, while the zero-suppression and
                // discount endpoints take it under workNum.
                workNum = params.getString("userId");
                userCode = params.getString("userCode");
                result = 1;
            } else if (objects instanceof JSONObject) {
                //"json" 编码形式
                JSONObject params = (JSONObject) objects;
                getJSONParamValue(params, "shopId");
                getJSONParamValue(params, "version");
                tableId = getJSONParamValue(params, "tableId");
                workNum = getJSONParamValue(params, "userId");
                userCode = getJSONParamValue(params, "userCode");
                result = 1;
            } else {
                Logger.e( "Invalid request params");
                error = "Invalid request params";
            }
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
        }

        // timestamp and path are written first so that error responses built in the catch block
        // still carry them.
        JSONObject js = new JSONObject();
        try {
            js.put("timestamp", TimeUtils.getCurTimeMills());
            js.put("path", "");
            if (result != 0) {
                //用户权限验证
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, shopId, workNum, userCode
                        , UserRoleConstant.CHECKOUT_MANAGE)) {
                    //获取订单结账json数据
                    js.put("data", SettleDBExportUtil.getReOrderAmountData(mContext, shopId, tableId));
                } else {
                    // An empty data object keeps the response shape the same as on success, so
                    // clients can read data without a null check.
                    js.put("data", new JSONObject());
                    result = 0;
                    message = "当前用户无结账权限";
                }
            }
            // The status field is inverted relative to result: 0 means success and 1 means
            // failure, so clients must treat status 0 as success.
            js.put("status", (result == 0) ? 1 : 0);
            js.put("message", (result != 0) ? "success" : message);
            js.put("error", error);
            sendResponse(response, js);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();

            // JSONObject.put can itself throw, so the fallback fields are written in their own
            // try. If that fails, the error is only logged and the partly filled object is still
            // sent.
            try {
                js.put("status", 1);
                js.put("message", "订单结账获取异常");
                js.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, js);
        }
    }

    /**
     * 处理订单去零请求
     *
     * @param objects
     * @param response
     */
    private void handleZeroSuppressionRequest(Object objects, AsyncHttpServerResponse response) {
        // result is the success flag. It is set to 1 once the parameters are read and reset to 0
        // when the permission check or the amount check fails.
        int result = 0;
        String message = "";
        String error = "";
        String reOrderId = "";
        String shopId = SPUtil.getSPData("SID");
        String workNum = "";
        String userCode = "";
        String mDirectDSAmount = "";//直接去零金额

        try {
            if (objects instanceof Multimap) {
                //"application/x-www-form-urlencoded" 编码形式
                Multimap params = (Multimap) objects;
                params.getString("shopId");
                params.getString("version");
                reOrderId = params.getString("orderId");
                workNum = params.getString("workNum");
                userCode = params.getString("userCode");
                mDirectDSAmount = params.getString("mDirectDSAmount");
                result = 1;
            } else if (objects instanceof JSONObject) {
                //"json" 编码形式
                JSONObject params = (JSONObject) objects;
                getJSONParamValue(params, "shopId");
                getJSONParamValue(params, "version");
                reOrderId = getJSONParamValue(params, "orderId");
                workNum = getJSONParamValue(params, "workNum");
                userCode = getJSONParamValue(params, "userCode");
                mDirectDSAmount = getJSONParamValue(params, "mDirectDSAmount");
                result = 1;
            } else {
                Logger.e("Invalid request params");
                error = "Invalid request params";
            }
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
        }

        JSONObject js = new JSONObject();
        try {
            js.put("timestamp", TimeUtils.getCurTimeMills());
            js.put("path", "");
            if (result != 0) {
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, shopId, workNum, userCode, UserRoleConstant.ZERO_SUPPRESSION)) {
                    //用户权限验证通过
                    if (!EmptyUtils.isEmpty(mDirectDSAmount) && (!mDirectDSAmount.trim().isEmpty())) {//去零金额是否为空
                        js.put("data", SettleDBExportUtil.getReOrderDirectAmountData(mContext, reOrderId, mDirectDSAmount));
                    } else {
                        js.put("data", new JSONObject());
                        result = 0;
                        message = "去零金额异常";
                    }
                } else {
                    js.put("data", new JSONObject());
                    result = 0;
                    message = "当前用户无结账权限";
                }
            }
            js.put("status", (result != 0) ? 0 : 1);
            js.put("message", (result != 0) ? "success" : message);
            js.put("error", error);
            sendResponse(response, js);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                js.put("status", 1);
                js.put("message", "订单结账获取异常");
                js.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, js);
        }
    }

    /**
     * 处理订单折扣请求
     * 参数: shopId, version, orderId, disType, disValue, workNum, userCode
     *
     * @param objects
     * @param response
     */
    private void handleDiscountRequest(Object objects, AsyncHttpServerResponse response) {
        int result = 0;
        String message = "";
        String error = "";
        String reOrderId = "";
        String shopId = SPUtil.getSPData("SID");
        String workNum = "";
        String userCode = "";
        String disType = "";
        String disValue = "";

        try {
            if (objects instanceof Multimap) {
                //"application/x-www-form-urlencoded" 编码形式
                Multimap params = (Multimap) objects;
                params.getString("shopId");
                params.getString("version");
                reOrderId = params.getString("orderId");
                workNum = params.getString("workNum");
                userCode = params.getString("userCode");
                disValue = params.getString("disValue");
                disType = params.getString("disType");
                result = 1;
            } else if (objects instanceof JSONObject) {
                //"json" 编码形式
                JSONObject params = (JSONObject) objects;
                getJSONParamValue(params, "shopId");
                getJSONParamValue(params, "version");
                reOrderId = getJSONParamValue(params, "orderId");
                workNum = getJSONParamValue(params, "workNum");
                userCode = getJSONParamValue(params, "userCode");
                disValue = getJSONParamValue(params, "disValue");
                disType = getJSONParamValue(params, "disType");
                result = 1;
            } else {
                Logger.e("Invalid request params");
                error = "Invalid request params";
            }
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
        }

        JSONObject js = new JSONObject();
        try {
            js.put("timestamp", TimeUtils.getCurTimeMills());
            js.put("path", "");
            if (result != 0) {
                UserRoleConstant userRoleConstant = null;
                // 按折扣类型选择需要验证的权限
                if (StringUtil.getIntValue(disType) == 0) {
                    userRoleConstant = UserRoleConstant.DISCOUNT_NORMAL;
                } else if (StringUtil.getIntValue(disType) == 1) {
                    userRoleConstant = UserRoleConstant.DISCOUNT_ALL;
                } else if (StringUtil.getIntValue(disType) == 2) {
                    userRoleConstant = UserRoleConstant.DISCOUNT_SINGLE;
                } else if (StringUtil.getIntValue(disType) == 3) {
                    userRoleConstant = UserRoleConstant.DISCOUNT_PLAN;
                }
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, shopId, workNum, userCode, userRoleConstant)) {
                    //用户权限验证通过
                    if (!EmptyUtils.isEmpty(disValue) && (!disValue.trim().isEmpty())) {//折扣值是否为空
                        js.put("data", SettleDBExportUtil.getReOrderDirectAmountData(mContext, reOrderId, disValue));
                    } else {
                        js.put("data", new JSONObject());
                        result = 0;
                        message = "去零金额异常";
                    }
                } else {
                    js.put("data", new JSONObject());
                    result = 0;
                    message = "当前用户无折扣权限";
                }
            }
            js.put("status", (result != 0) ? 0 : 1);
            js.put("message", (result != 0) ? "success" : message);
            js.put("error", error);
            sendResponse(response, js);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                js.put("status", 1);
                js.put("message", "订单结账获取异常");
                js.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, js);
        }
    }


}
