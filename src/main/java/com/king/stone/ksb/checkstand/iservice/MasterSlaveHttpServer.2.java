package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBExportUtil;
import com.king.stone.food.addition.presenter.DlMenuDBExportUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBExportUtil;
import com.king.stone.kss.presenter.ShopDBExportUtil;
import com.king.stone.printer.presenter.PrinterDBExportUtil;
import com.king.stone.settle.presenter.SettleDBExportUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {

    private static Context mContext;

    /**
     * 处理基础数据下载请求
     */
    private void handleDownloadDataRequest(Object requestBodyObj, final AsyncHttpServerResponse response) {
        SPUtil.getSPData("SID");
        String shopId = "";
        String hall = "-1", tables = "-1", menu = "-1", anno = "-1", type = "-1", cate = "-1", cook = "-1", stca = "-1";
        String users = "-1", mlst = "-1", msbumi = "-1", printer = "-1", cuxiao = "-1", role = "-1", operate = "-1";
        String shop = "-1", printerPlan = "-1", pay = "-1";
        String people = "-1";
        boolean checkResult = true;
        String msg = "";

        if (requestBodyObj instanceof Multimap) {
            // 接收Master的Request
            Multimap requestBody = (Multimap) requestBodyObj;
            shopId = requestBody.getString("shopId");
            requestBody.getString("uuid");
            requestBody.getString("version");

            Object tableObj = requestBody.get("table");
            if (tableObj instanceof Multimap) {
                Multimap table = (Multimap) tableObj;
                hall = table.getString("hall");
                tables = table.getString("tables");
                menu = table.getString("menu");
                anno = table.getString("anno");
                type = table.getString("type");
                cate = table.getString("cate");
                cook = table.getString("cook");
                stca = table.getString("stca");
                people = table.getString("people");
                users = table.getString("users");
                pay = table.getString("pay");
                mlst = table.getString("mlst");
                msbumi = table.getString("msbumi");
                printer = table.getString("printer");
                cuxiao = table.getString("cuxiao");
                role = table.getString("role");
                operate = table.getString("operate");
                shop = table.getString("shop");
                printerPlan = table.getString("printerPlan");
            }

        } else if (requestBodyObj instanceof JSONObject) {
            // 接收Master的Request
            boolean hasTablesParams = false;
            try {
                JSONObject requestBody = (JSONObject) requestBodyObj;
                Logger.d(requestBodyObj.toString());

                shopId = getJSONParamValue(requestBody, "shopId");
                getJSONParamValue(requestBody, "uuid");
                getJSONParamValue(requestBody, "version");

                Object tableObj = requestBody.get("table");
                if (tableObj instanceof JSONObject) {
                    hasTablesParams = true;
                }
                if (hasTablesParams) {
                    JSONObject table = (JSONObject) tableObj;
                    hall = getJSONParamValue(table, "hall");
                    tables = getJSONParamValue(table, "tables");
                    menu = getJSONParamValue(table, "menu");
                    anno = getJSONParamValue(table, "anno");
                    type = getJSONParamValue(table, "type");
                    cate = getJSONParamValue(table, "cate");
                    cook = getJSONParamValue(table, "cook");
                    stca = getJSONParamValue(table, "stca");
                    people = getJSONParamValue(table, "people");
                    users = getJSONParamValue(table, "users");
                    pay = getJSONParamValue(table, "pay");
                    mlst = getJSONParamValue(table, "mlst");
                    msbumi = getJSONParamValue(table, "msbumi");
                    printer = getJSONParamValue(table, "printer");
                    cuxiao = getJSONParamValue(table, "cuxiao");
                    role = getJSONParamValue(table, "role");
                    operate = getJSONParamValue(table, "operate");
                    shop = getJSONParamValue(table, "shop");
                    printerPlan = getJSONParamValue(table, "printerPlan");
                }

            } catch (JSONException e) {
                checkResult = false;
                ExceptionUtil.pST(e);
                msg = e.getMessage();
            }
        } else {
            // 请求参数类型无效
            checkResult = false;
            msg = "Invalid request params";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("status", checkResult ? 0 : 1);
            json.put("message", checkResult ? "success" : "failure");
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", msg);
            json.put("path", "");

            // 处理业务
            if (checkResult) {
                // 查询基础数据
                JSONObject data = new JSONObject();

                // 下载的类型
                int type1 = SPUtil.getSPIntegerData("OnlineDownloadDataType");
                data.put("dataType", type1 >= 0 ? type1 : 0);

                data.put("qrcodes", AreaDBExportUtil.getQrCodesExportDB(mContext, shopId));
                data.put("reason", ShopDBExportUtil.getReasonExportDB(mContext)); // 退菜理由

                switch (StringUtil.getIntValueDefaultMinusOne(anno)) {
                    case 0:
                        data.put("annotate", DlMenuDBExportUtil.getAllAnnotates(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(type)) {
                    case 0:
                        data.put("annotateType", DlMenuDBExportUtil.getAllAnnotateTypes(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(cate)) {
                    case 0:
                        data.put("category", DlCategoryDBExportUtil.getAllCategories(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(cook)) {
                    case 0:
                        data.put("cookMode", DlMenuDBExportUtil.getAllCookModes(mContext));// 作法
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(hall)) {
                    case 0:
                        data.put("hall", AreaDBExportUtil.getAllHalls(mContext, shopId));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(menu)) {
                    case 0:
                        data.put("menu", DlMenuDBExportUtil.getAllMenus(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(mlst)) {
                    case 0:
                        data.put("mlst", DlMenuDBExportUtil.getAllMlsts(mContext)); // 大分类
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(msbumi)) {
                    case 0:
                        data.put("msbumi", DlMenuDBExportUtil.getAllDlMsbumis(mContext)); // 细分类
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(pay)) {
                    case 0:
                        data.put("payWay", SettleDBExportUtil.getAllDlPayWays(mContext)); // 支付方式关联
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(people)) {
                    case 0:
                        data.put("peopleInfo", HsysUserDBExportUtil.getAllPeopleInfo(mContext)); // 人数信息
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(stca)) {
                    case 0:
                        data.put("stca", DlMenuDBExportUtil.getAllDlStcas(mContext)); // 配菜属性
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(tables)) {
                    case 0:
                        data.put("tables", AreaDBExportUtil.getAllTables(mContext, shopId));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(users)) {
                    case 0:
                        data.put("users", HsysUserDBExportUtil.getAllHsysUsers(mContext));
                        data.put("userRole", HsysUserDBExportUtil.getAllHsysUserRoles(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(printer)) {
                    case 0:
                        data.put("printer", PrinterDBExportUtil.getAllPrinterExportDB(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(cuxiao)) {
                    case 0:
                        data.put("cuxiao", SettleDBExportUtil.getAllCuXiaoExportDB(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(role)) {
                    case 0:
                        // 角色
                        data.put("role", HsysUserDBExportUtil.getAllHsysRole(mContext));
                        // 角色操作关系信息
                        data.put("roleOperate", HsysUserDBExportUtil.getAllHsysRoleOperate(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(operate)) {
                    case 0:
                        // 操作信息
                        data.put("operate", HsysUserDBExportUtil.getAllHsysOperate(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(shop)) {
                    case 0:
                        data.put("shop", ShopDBExportUtil.getShopBaseExportDB(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                switch (StringUtil.getIntValueDefaultMinusOne(printerPlan)) {
                    case 0:
                        data.put("printerPlan", PrinterDBExportUtil.getAllPrinterPlanExportDB(mContext));
                        break;
                    case 1:
                    default:
                        break;
                }

                json.put("data", data);
            }
            sendResponse(response, json);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            msg = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "基础数据JSON转换异常");
                json.put("error", msg);
            } catch (JSONException je) {
                ExceptionUtil.pST(je);
            }
            sendResponse(response, json);
        }
    }

}
