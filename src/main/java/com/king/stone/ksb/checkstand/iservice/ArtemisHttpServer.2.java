package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBExportUtil;
import com.king.stone.food.addition.presenter.DlMenuDBExportUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBExportUtil;
import com.king.stone.kss.presenter.ShopDBExportUtil;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.printer.presenter.PrinterDBExportUtil;
import com.king.stone.settle.presenter.SettleDBExportUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtemisHttpServer implements HttpServerRequestCallback {

    private static Context mContext;

    /**
     * 下载基础数据
     */
    private void handleDownloadDataRequest(Object data, AsyncHttpServerResponse response) {
        String shopId = "";
        SPUtil.getSPData("SID");
        // 1 when the request parameters were read, 0 otherwise
        int requestStatus = 0;
        String errorMsg = "";
        boolean isMultipart = data instanceof Multimap;
        boolean isJSONObject = data instanceof JSONObject;

        // a table is exported only when its flag parses to 0
        String hall = "-1";
        String tables = "-1";
        String menu = "-1";
        String anno = "-1";
        String type = "-1";
        String cate = "-1";
        String cook = "-1";
        String stca = "-1";
        String people = "-1";
        String users = "-1";
        String pay = "-1";
        String role = "-1";
        String msbu = "-1";
        String mlst = "-1";
        String operate = "-1";
        String printer = "-1";
        String shop = "-1";
        String printerPlan = "-1";
        if(isMultipart){
            Multimap requestParams = (Multimap) data;
            shopId = requestParams.getString("shopId");
            requestParams.getString("uuid");
            requestParams.getString("version");
            Object obj = requestParams.get("table");
            if(obj instanceof Multimap){
                Multimap params = (Multimap) obj;
                hall = params.getString("hall");
                tables = params.getString("tables");
                menu = params.getString("menu");
                anno = params.getString("anno");
                type = params.getString("type");
                cate = params.getString("cate");
                cook = params.getString("cook");
                stca = params.getString("stca");
                people = params.getString("people");
                users = params.getString("users");
                pay = params.getString("pay");
                role = params.getString("role");
                msbu = params.getString("msbumi");
                mlst = params.getString("mlst");
                operate = params.getString("operate");
                printer = params.getString("printer");
                shop = params.getString("shop");
                printerPlan = params.getString("printerPlan");
            }
            requestStatus = 1;
        } else if(isJSONObject){
            try {
                Logger.d(data.toString());
                JSONObject jsonObject = (JSONObject) data;
                shopId = getJSONParamValue(jsonObject, "shopId");
                getJSONParamValue(jsonObject, "uuid");
                getJSONParamValue(jsonObject, "version");
                Object obj = jsonObject.get("table");
                if(obj instanceof JSONObject){
                    JSONObject tempOJ = (JSONObject) obj;
                        hall = getJSONParamValue(tempOJ, "hall");
                        tables = getJSONParamValue(tempOJ, "tables");
                        menu = getJSONParamValue(tempOJ, "menu");
                        anno = getJSONParamValue(tempOJ, "anno");
                        type = getJSONParamValue(tempOJ, "type");
                        cate = getJSONParamValue(tempOJ, "cate");
                        cook = getJSONParamValue(tempOJ, "cook");
                        stca = getJSONParamValue(tempOJ, "stca");
                        people = getJSONParamValue(tempOJ, "people");
                        users = getJSONParamValue(tempOJ, "users");
                        pay = getJSONParamValue(tempOJ, "pay");
                        mlst = getJSONParamValue(tempOJ, "mlst");
                        msbu = getJSONParamValue(tempOJ, "msbumi");
                        printer = getJSONParamValue(tempOJ, "printer");
                        role = getJSONParamValue(tempOJ, "role");
                        operate = getJSONParamValue(tempOJ, "operate");
                        shop = getJSONParamValue(tempOJ, "shop");
                        printerPlan = getJSONParamValue(tempOJ, "printerPlan");
                }
                requestStatus = 1;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorMsg = e.getMessage();
            }
        }
        else {
            errorMsg = "Invalid request params";
        }
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("status", requestStatus != 0 ? 0 : 1);
            resultJson.put("message", requestStatus != 0 ? "success" : "failure");
            resultJson.put("timestamp", TimeUtils.getCurTimeMills());
            resultJson.put("error", errorMsg);
            resultJson.put("path", "");

            if (requestStatus != 0) {
                JSONObject data_array = new JSONObject();
                if (StringUtil.getIntValueDefaultMinusOne(anno) == 0) {
                    data_array.put("annotate", DlMenuDBExportUtil.getAllAnnotates(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(type) == 0) {
                    data_array.put("annotateType", DlMenuDBExportUtil.getAllAnnotateTypes(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(cate) == 0) {
                    data_array.put("category", DlCategoryDBExportUtil.getAllCategories(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(cook) == 0) {
                    data_array.put("cookMode", DlMenuDBExportUtil.getAllCookModes(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(hall) == 0) {
                    data_array.put("hall", AreaDBExportUtil.getAllHalls(ArtemisHttpServer.this.mContext,shopId));
                }
                if (StringUtil.getIntValueDefaultMinusOne(menu) == 0) {
                    data_array.put("menu", DlMenuDBExportUtil.getAllMenus(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(mlst) == 0) {
                    data_array.put("mlst", DlMenuDBExportUtil.getAllMlsts(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(msbu) == 0) {
                    data_array.put("msbumi", DlMenuDBExportUtil.getAllDlMsbumis(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(pay) == 0) {
                    data_array.put("payWay", SettleDBExportUtil.getAllDlPayWays(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(people) == 0) {
                    data_array.put("peopleInfo", HsysUserDBExportUtil.getAllPeopleInfo(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(stca) == 0) {
                    data_array.put("stca", DlMenuDBExportUtil.getAllDlStcas(ArtemisHttpServer.this.mContext));
                }
                if (StringUtil.getIntValueDefaultMinusOne(tables) == 0) {
                    data_array.put("tables", AreaDBExportUtil.getAllTables(ArtemisHttpServer.this.mContext,shopId));
                }
                if (StringUtil.getIntValueDefaultMinusOne(users) == 0) {
                    data_array.put("users", HsysUserDBExportUtil.getAllPeopleInfo(ArtemisHttpServer.this.mContext));
                    data_array.put("userRole", HsysUserDBExportUtil.getAllHsysUserRoles(ArtemisHttpServer.this.mContext));
                }
                if(StringUtil.getIntValueDefaultMinusOne(printer) == 0){
                    data_array.put("printer", PrinterDBExportUtil.getAllPrinterExportDB(ArtemisHttpServer.this.mContext));
                }
                if(StringUtil.getIntValueDefaultMinusOne(role) == 0){
                    data_array.put("role", HsysUserDBExportUtil.getAllHsysRole(ArtemisHttpServer.this.mContext));
                    data_array.put("roleOperate", HsysUserDBExportUtil.getAllHsysRoleOperate(ArtemisHttpServer.this.mContext));
                }
                if(StringUtil.getIntValueDefaultMinusOne(operate) == 0){
                    data_array.put("operate", HsysUserDBExportUtil.getAllHsysOperate(ArtemisHttpServer.this.mContext));
                }
                if(StringUtil.getIntValueDefaultMinusOne(shop) == 0){
                    data_array.put("shop", ShopDBExportUtil.getShopBaseExportDB(ArtemisHttpServer.this.mContext));
                }
                if(StringUtil.getIntValueDefaultMinusOne(printerPlan) == 0){
                    data_array.put("printerPlan", PrinterDBExportUtil.getAllPrinterPlanExportDB(ArtemisHttpServer.this.mContext));
                }
                resultJson.put("data", data_array);
            }
            sendResponse(response, resultJson);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errMsg = e.getMessage();
            try {
                resultJson.put("status", 1);
                resultJson.put("message", "基础数据JSON转换异常");
                resultJson.put("error", errMsg);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, resultJson);
        }
    }

    /**
     * 下载餐桌信息
     */
    private void handleDownloadTableInfoRequest(Object data, AsyncHttpServerResponse response) {
        String shopId = "";
        SPUtil.getSPData("SID");
        int requestStatus = 0;
        String errorMsg = "";
        boolean isMultipart = data instanceof Multimap;
        boolean isJSONObject = data instanceof JSONObject;

        if(isMultipart){
            Multimap requestParams = (Multimap) data;
            shopId = requestParams.getString("shopId");
            requestParams.getString("userId");
            requestParams.getString("version");
            requestParams.getString("userCode");
            requestStatus = 1;
        } else if(isJSONObject){
            try {
                Logger.d(data.toString());
                JSONObject jsonObject = (JSONObject) data;
                shopId = getJSONParamValue(jsonObject, "shopId");
                getJSONParamValue(jsonObject, "userId");
                getJSONParamValue(jsonObject, "version");
                getJSONParamValue(jsonObject, "userCode");
                requestStatus = 1;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorMsg = e.getMessage();
            }
        }
        else {
            errorMsg = "Invalid request params";
        }
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("status", requestStatus != 0 ? 0 : 1);
            resultJson.put("message", requestStatus != 0 ? "success" : "failure");
            resultJson.put("timestamp", TimeUtils.getCurTimeMills());
            resultJson.put("error", errorMsg);
            resultJson.put("path", "");
            if (requestStatus != 0) {
                resultJson.put("data", AreaDBExportUtil.getAllHallTables(mContext,shopId));
            }
            sendResponse(response, resultJson);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 获取餐桌订单
     */
    private void handleTableOrderDataRequest(Object data, AsyncHttpServerResponse response) {
        String userId = "";
        String userCode = "";
        String tableId = "";
        String operation = "";
        String sessionId = SPUtil.getSPData("SID");
        int requestStatus = 0;
        String errorMsg = "";
        boolean isMultipart = data instanceof Multimap;
        boolean isJSONObject = data instanceof JSONObject;

        if(isMultipart){
            Multimap requestParams = (Multimap) data;
            requestParams.getString("shopId");
            requestParams.getString("version");
            tableId = requestParams.getString("tableId");
            operation = requestParams.getString("operation");
            userId = requestParams.getString("userId");
            userCode = requestParams.getString("userCode");
            requestStatus = 1;
        } else if(isJSONObject){
            try {
                Logger.d(data.toString());
                JSONObject jsonObject = (JSONObject) data;
                getJSONParamValue(jsonObject, "shopId");
                getJSONParamValue(jsonObject, "version");
                tableId = getJSONParamValue(jsonObject, "tableId");
                operation = getJSONParamValue(jsonObject, "operation");
                userId = getJSONParamValue(jsonObject, "userId");
                userCode = getJSONParamValue(jsonObject, "userCode");
                requestStatus = 1;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorMsg = e.getMessage();
            }
        }
        else {
            errorMsg = "Invalid request params";
            Logger.e(errorMsg);
        }
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("timestamp", TimeUtils.getCurTimeMills());
            resultJson.put("error", errorMsg);
            resultJson.put("path", "");
            String respMsg = "";
            if (requestStatus != 0) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext,userId,userCode,sessionId))) {
                    respMsg = "用户名或密码错误";
                    requestStatus = 0;
                } else {
                    JSONObject data_json = OrderingDBExportUtil.getTableOrderData(mContext,sessionId,tableId);
                    if (!EmptyUtils.isEmpty(data_json)) {
                        data_json.put("operation",operation);
                        resultJson.put("data", data_json);
                    } else {
                        respMsg = "未查询到相关餐桌订单";
                        resultJson.put("data", new JSONObject());
                        requestStatus = 0;
                    }
                }
            } else {
                respMsg = "请求参数获取异常";
                resultJson.put("data", new JSONObject());
            }
            resultJson.put("status", requestStatus != 0 ? 0 : 1);
            resultJson.put("message", requestStatus != 0 ? "success" : respMsg);
            sendResponse(response, resultJson);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errMsg = e.getMessage();
            try {
                resultJson.put("status", 1);
                resultJson.put("message", "数据获取异常");
                resultJson.put("error", errMsg);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, resultJson);
        }
    }

}
