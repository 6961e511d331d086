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

public class ArtemisHttpServer implements HttpServerRequestCallback {

    private static Context mContext;

    private void handleCalculateTotalRequest(Object params, AsyncHttpServerResponse response) {
        String shopId = SPUtil.getSPData("SID");
        String tableId = "";
        String userId = "";
        String userCode = "";
        int successCode = 1;
        String msg = "";
        String err = "";
        // The request's shopId and version are read but the locally stored shop id is used
        if (params instanceof Multimap) {
            Multimap tempOM = (Multimap) params;
            tempOM.getString("shopId");
            tempOM.getString("version");

            tableId = tempOM.getString("tableId");
            userId = tempOM.getString("userId");
            userCode = tempOM.getString("userCode");
        } else if (params instanceof JSONObject) {
            JSONObject tempOJ = (JSONObject) params;
            try {
                getJSONParamValue(tempOJ,"shopId");
                getJSONParamValue(tempOJ,"version");

                tableId = getJSONParamValue(tempOJ,"tableId");
                userId = getJSONParamValue(tempOJ,"userId");
                userCode = getJSONParamValue(tempOJ,"userCode");
            }catch (JSONException e){
                ExceptionUtil.pST(e);
                err = e.getMessage();
                successCode = 0;
            }
        } else {
            Logger.e("Invalid request params");
            successCode = 0;
            err = "Invalid request params";
        }
        JSONObject responseJsonObject = new JSONObject();
        try {
            JSONObject settleJsonObject = null;
            responseJsonObject.put("timestamp",TimeUtils.getCurTimeMills());
            responseJsonObject.put("path","");
            if(successCode == 0 ){

            }else {
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, shopId, userId, userCode, UserRoleConstant.CHECKOUT_MANAGE)) {
                    settleJsonObject = SettleDBExportUtil.getReOrderAmountData(mContext, shopId, tableId);
                    responseJsonObject.put("data",settleJsonObject);
                }else {
                    successCode = 0;
                    msg = "当前用户无结账权限";
                    responseJsonObject.put("data",new JSONObject());
                }
            }

            responseJsonObject.put("status",successCode == 1?0:1);
            responseJsonObject.put("message",successCode==1?"success":msg);
            responseJsonObject.put("error",err);
            sendResponse(response, responseJsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errorMessage = e.getMessage();
            try {
                responseJsonObject.put("status",1);
                responseJsonObject.put("message","订单结账获取异常");
                responseJsonObject.put("error",errorMessage);
            }catch (Exception exception){
                ExceptionUtil.pST(exception);
            }
            sendResponse(response, responseJsonObject);
        }
    }

    private void handleZeroSuppressionRequest(Object params, AsyncHttpServerResponse response) {
        String shopId = SPUtil.getSPData("SID");
        String orderId = "";
        String mDirectDSAmount = "";
        String workNum = "";
        String userCode = "";
        int successCode = 1;
        String msg = "";
        String err = "";
        // The request's shopId and version are read but the locally stored shop id is used
        if (params instanceof Multimap) {
            Multimap tempOM = (Multimap) params;
            tempOM.getString("shopId");
            tempOM.getString("version");

            orderId = tempOM.getString("orderId");
            workNum = tempOM.getString("workNum");
            userCode = tempOM.getString("userCode");
            mDirectDSAmount = tempOM.getString("mDirectDSAmount");
        } else if (params instanceof JSONObject) {
            JSONObject tempOJ = (JSONObject) params;
            try {
                getJSONParamValue(tempOJ,"shopId");
                getJSONParamValue(tempOJ,"version");

                orderId = getJSONParamValue(tempOJ,"orderId");
                workNum = getJSONParamValue(tempOJ,"workNum");
                userCode = getJSONParamValue(tempOJ,"userCode");
                mDirectDSAmount = getJSONParamValue(tempOJ,"mDirectDSAmount");
            }catch (JSONException e){
                ExceptionUtil.pST(e);
                err = e.getMessage();
                successCode = 0;
            }
        } else {
            Logger.e("Invalid request params");
            successCode = 0;
            err = "Invalid request params";
        }
        JSONObject responseJsonObject = new JSONObject();
        try {
            JSONObject settleJsonObject = null;
            responseJsonObject.put("timestamp",TimeUtils.getCurTimeMills());
            responseJsonObject.put("path","");
            if(successCode == 0 ){

            }else {
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, shopId, workNum, userCode, UserRoleConstant.ZERO_SUPPRESSION)) {
                    if(EmptyUtils.isEmpty(mDirectDSAmount)||mDirectDSAmount.trim().isEmpty()){
                        successCode  = 0;
                        msg = "去零金额异常";
                        responseJsonObject.put("data",new JSONObject());
                    }else {
                        settleJsonObject = SettleDBExportUtil.getReOrderDirectAmountData(mContext, orderId, mDirectDSAmount);
                        responseJsonObject.put("data",settleJsonObject);
                    }
                }else {
                    successCode = 0;
                    msg = "当前用户无结账权限";
                    responseJsonObject.put("data",new JSONObject());
                }
            }

            responseJsonObject.put("status",successCode == 1?0:1);
            responseJsonObject.put("message",successCode==1?"success":msg);
            responseJsonObject.put("error",err);
            sendResponse(response, responseJsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errorMessage = e.getMessage();
            try {
                responseJsonObject.put("status",1);
                responseJsonObject.put("message","订单结账获取异常");
                responseJsonObject.put("error",errorMessage);
            }catch (Exception exception){
                ExceptionUtil.pST(exception);
            }
            sendResponse(response, responseJsonObject);
        }
    }

    private void handleDiscountRequest(Object params, AsyncHttpServerResponse response){
        String shopId = SPUtil.getSPData("SID");
        String orderId = "";
        String workNum = "";
        String userCode = "";
        String disValue = "";
        String disType= "";
        int successCode = 1;
        String msg = "";
        String err = "";
        // The request's shopId and version are read but the locally stored shop id is used
        if (params instanceof Multimap) {
            Multimap tempOM = (Multimap) params;
            tempOM.getString("shopId");
            tempOM.getString("version");

            orderId = tempOM.getString("orderId");
            workNum = tempOM.getString("workNum");
            userCode = tempOM.getString("userCode");
            disValue = tempOM.getString("disValue");
            disType = tempOM.getString("disType");
        } else if (params instanceof JSONObject) {
            JSONObject tempOJ = (JSONObject) params;
            try {
                getJSONParamValue(tempOJ,"shopId");
                getJSONParamValue(tempOJ,"version");

                orderId = getJSONParamValue(tempOJ,"orderId");
                workNum = getJSONParamValue(tempOJ,"workNum");
                userCode = getJSONParamValue(tempOJ,"userCode");
                disValue = getJSONParamValue(tempOJ,"disValue");
                disType = getJSONParamValue(tempOJ,"disType");
            }catch (JSONException e){
                ExceptionUtil.pST(e);
                err = e.getMessage();
                successCode = 0;
            }
        } else {
            Logger.e("Invalid request params");
            successCode = 0;
            err = "Invalid request params";
        }
        JSONObject responseJsonObject = new JSONObject();
        try {
            JSONObject settleJsonObject = null;
            responseJsonObject.put("timestamp",TimeUtils.getCurTimeMills());
            responseJsonObject.put("path","");
            if(successCode == 0 ){

            }else {
                UserRoleConstant userRoleConstant = null;
                if(StringUtil.getIntValue(disType)==0){
                    userRoleConstant = UserRoleConstant.DISCOUNT_NORMAL;
                }else if(StringUtil.getIntValue(disType)==1){
                    userRoleConstant = UserRoleConstant.DISCOUNT_ALL;
                }else if(StringUtil.getIntValue(disType)==2){
                    userRoleConstant = UserRoleConstant.DISCOUNT_SINGLE;
                }else if(StringUtil.getIntValue(disType)==3){
                    userRoleConstant = UserRoleConstant.DISCOUNT_PLAN;
                }
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, shopId, workNum, userCode, userRoleConstant)) {
                    if(EmptyUtils.isEmpty(disValue)||disValue.trim().isEmpty()){
                        successCode  = 0;
                        msg = "去零金额异常";
                        responseJsonObject.put("data",new JSONObject());
                    }else {
                        settleJsonObject = SettleDBExportUtil.getReOrderDirectAmountData(mContext, orderId, disValue);
                        responseJsonObject.put("data",settleJsonObject);
                    }
                }else {
                    successCode = 0;
                    msg = "当前用户无折扣权限";
                    responseJsonObject.put("data",new JSONObject());
                }
            }

            responseJsonObject.put("status",successCode == 1?0:1);
            responseJsonObject.put("message",successCode==1?"success":msg);
            responseJsonObject.put("error",err);
            sendResponse(response, responseJsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errorMessage = e.getMessage();
            try {
                responseJsonObject.put("status",1);
                responseJsonObject.put("message","订单结账获取异常");
                responseJsonObject.put("error",errorMessage);
            }catch (Exception exception){
                ExceptionUtil.pST(exception);
            }
            sendResponse(response, responseJsonObject);
        }
    }
}
