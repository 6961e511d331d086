package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;
import android.os.Handler;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.history.presenter.HistoryPImpl;
import com.king.stone.ksb.checkstand.persenter.LANEDIPImpl;
import com.king.stone.ksb.checkstand.persenter.OrderLANPImpl;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.king.stone.area.presenter.AreaDBExportUtil;
import com.king.stone.food.addition.presenter.DlMenuDBExportUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBExportUtil;
import com.king.stone.kss.presenter.ShopDBExportUtil;
import com.king.stone.printer.presenter.PrinterDBExportUtil;
import com.king.stone.settle.presenter.SettleDBExportUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.util.GsonUtil;
import com.king.stone.kss.presenter.ShopDBCUDUtil;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.order.TaskType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.BroadCastTool;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import java.util.Arrays;
import java.util.List;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.NetworkUtil;
import com.google.gson.JsonObject;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.history.presenter.HistoryDBCUDUtil;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.ksb.R;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.settle.entity.ACodeConfig;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.shop.DlQrCode;
import java.util.Iterator;
import com.dh.library.entity.order.STODetail;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.shop.ShopTime;
import com.king.stone.ordering.presenter.ReOrderDBMigrateUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import android.os.Message;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayingQueryData;
import com.google.gson.internal.LinkedTreeMap;

public class MasterSlaveHttpServer implements HttpServerRequestCallback {


    private static final int LAN_SMI_DISH_ITEM = 4097;
    private static final int LAN_SMI_DISH_URGE_ITEM = 4098;//后堂催菜
    private static final int LAN_SMI_DISH_REFUND_ITEM = 4099;//后堂退菜

    // 主从式局域网使用到 定义ip地址和端口
    public static String IP_DEFAULT = "192.168.0.5";
    public static int PORT_DEFAULT = 2004;
    public static int PORT_INIT = 2004;

    private AsyncHttpServer mServer = new LANHttpServer();
    private static volatile MasterSlaveHttpServer mInstance;
    private static Context mContext;

    private String mchntCd;
    private String secretKey;
    private SettlePImpl settleP;
    private OrderLANPImpl orderLANP;
    private LANEDIPImpl lanEDIp;
    private boolean isSKParamValid;
    private OrderingPImpl orderingP;
    private HistoryPImpl historyP;

    public static MasterSlaveHttpServer getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MasterSlaveHttpServer.class) {
                if (mInstance == null) {
                    mInstance = new MasterSlaveHttpServer();
                    mContext = context;
                }
            }
        }
        return mInstance;
    }

    /**
     * 打开Http服务器
     */
    public void start() {
        Logger.d("Starting http server...");
        mServer.get("[\\d\\D]*", this);
        mServer.post("[\\d\\D]*", this);
        mServer.listen(PORT_DEFAULT);
    }

    /**
     * 停止Http服务器
     */
    public void stop() {
        Logger.d("Stopping http server...");
        mServer.stop();
    }

    private void sendResponse(AsyncHttpServerResponse response, JSONObject result) {

        response.getHeaders().add("Access-Control-Allow-Origin", "*");

        response.send(result);

    }

    @Override
    public void onRequest(final AsyncHttpServerRequest request, final AsyncHttpServerResponse response) {

        String url = request.getPath();
        Logger.d("onRequest " + url);

        Object params = null;

        if (request.getMethod().equals("GET")) {
            // GET请求
            params = request.getQuery();
        } else if (request.getMethod().equals("POST")) {
            // POST请求
            if ("application/json".equals(request.getHeaders().get("Content-Type"))) {
                params = request.getBody().get();
            } else {
                params = request.getBody().get();
            }


        } else {
            Logger.d("Unsupported Method");
            return;
        }
        if (params != null) {
            Logger.d("params = " + params.toString());
        }
        // 处理路由
        url = url.replace("/mobserver", "");
        switch (url) {
            case "/devices":
                handleDevicesRequest(params, response);
                break;
            case "/test":
                handleUploadTestRequest(params, response);
                break;
            case "/login":
                handleMobLoginRequest(params, response);
                break;
            case "/getOrder":
                handleGetOrderRequest(params, response);
                break;
            case "/getHistoryOrder":
                handleGetHistoryOrderRequest(params, response);
                break;
            case "/handoverMigrate":
                handleHandoverDataMigrateRequest(params, response);
                break;
            case "/getHandoverData":
                handleGetHandoverDataRequest(params, response);
                break;
            case "/updateOrder":
                handleUpdateOrderRequest(params, response);
                break;
            case "/releaseOrder":
                handleReleaseOrderRequest(params, response);
                break;
            case "/invalidOrderDelete":
                handleInvalidOrderDeleteRequest(params, response);
                break;
            case "/getFreeTable":
                handleGetFreeTableRequest(params, response);
                break;
            case "/changeTable.do":
                handleTableOrderDataRequest(params, response);
                break;
            case "/cloud/downLoadData.do"://后堂控台下载基础数据
                handleDownloadDataRequest(params, response);

                break;
            case "/downLoadTableInfo.do":
                handleDownloadTableInfoRequest(params, response);
                break;
            case "/downSql"://前台收银一键获取表结构
                handleDownSqlRequest(params, response);

                break;
            case "/downLoadSellOut.do":
                handleSellOutRequest(params, response);
                break;
            case "/refundItem.do":
                handleOrderRefundDetailRequest(params, response);
                break;
            case "/urgeItem.do":
                handleOrderUrgeDetailRequest(params, response);
                break;
            case "/feeMenu.do":
                handleOrderingRequest(params, response);
                break;
            case "/calculateTotal.do":
                handleCalculateTotalRequest(params, response);
                break;
            case "/zeroSuppression.do":
                handleZeroSuppressionRequest(params, response);
                break;
            case "/sendPayment.do":
                handlePaymentRequest(params, response);
                break;
            case "/clear.do":
                handleTableClearRequest(params, response);
                break;
            case "/discount.do":
                handleDiscountRequest(params, response);
                break;
            case "/divertTab.do":
                handleTableDivertRequest(params, response);
                break;
            case "/k3/pushOrder":
                handlePushOrderRequest(params, response);
                break;
            default:
                handleInvalidRequest(params, response);
                break;
        }

    }

    //返回局域网设备列表
    private void handleDevicesRequest(Object params, AsyncHttpServerResponse response) {
        String id;
        if (params instanceof Multimap) {
            // GET请求
            Multimap paramsMap = (Multimap) params;
            id = paramsMap.getString("id");
        } else if (params instanceof JSONObject) {
            // POST请求
            JSONObject paramsJson = (JSONObject) params;
            try {
                Logger.d(params.toString());
                id = getJSONParamValue(paramsJson, "id");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                return;
            }
        } else {
            return;
        }
        // 组装返回值
        JSONObject result = new JSONObject();
        try {
            JSONObject deviceJSONObject1 = new JSONObject();
            deviceJSONObject1.put("name", "D1");
            deviceJSONObject1.put("id", "123");
            JSONObject deviceJSONObject2 = new JSONObject();
            deviceJSONObject2.put("name", "D2");
            deviceJSONObject2.put("id", "456");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(deviceJSONObject1);
            jsonArray.put(deviceJSONObject2);
            result.put("devices", jsonArray.toString());
            sendResponse(response, result);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    //处理主从式设备数据通信测试
    private void handleUploadTestRequest(Object params, AsyncHttpServerResponse response) {
        String deviceId;
        String shopId;
        if (params instanceof Multimap) {
            // GET请求
            Multimap paramsMap = (Multimap) params;
            deviceId = paramsMap.getString("deviceId");
            shopId = paramsMap.getString("shopId");
        } else if (params instanceof JSONObject) {
            // POST请求
            JSONObject paramsJson = (JSONObject) params;
            try {
                Logger.d(params.toString());
                deviceId = getJSONParamValue(paramsJson, "deviceId");
                shopId = getJSONParamValue(paramsJson, "shopId");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                return;
            }
        } else {
            return;
        }
        // 组装返回值
        JSONObject result = new JSONObject();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("deviceId", deviceId);
            dataJson.put("shopId", shopId);
            dataJson.put("message", "对接成功 设备为" + deviceId + "对接时间为" + TimeUtils.getCurTimeString());
            result.put("data", dataJson);
            result.put("status", 0);
            result.put("msg", "对接成功");
            result.put("error", "");
            result.put("timestamp", TimeUtils.getCurTimeMills());
            sendResponse(response, result);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            String errorMsg = e.getMessage();
            try {
                result.put("status", 1);
                result.put("message", "对接异常");
                result.put("error", errorMsg);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, result);
        }
    }

    private Handler handler = new Handler(msg -> {

        if (!EmptyUtils.isEmpty(msg)) {
            switch (msg.what) {
                //后堂催菜
                case LAN_SMI_DISH_URGE_ITEM:
                    try {
                        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                        if (!EmptyUtils.isEmpty(map)) {
                            String orderCode = (String) map.get("orderId");
                            String remark = (String) map.get("userId");
                            ArrayList list = (ArrayList) map.get("details");

                            if (!StringUtil.getValue(orderCode).trim().isEmpty()) {
                                if (!EmptyUtils.isEmpty(list)) {
                                    ReOrder order = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderCode);
                                    LANPrintAssistUtil.getInstance().lanPrintUrgeJob(mContext, order, list, "后厨催品单", false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                    return true;
                //后堂退菜
                case LAN_SMI_DISH_REFUND_ITEM:
                    try {
                        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                        if (!EmptyUtils.isEmpty(map)) {
                            String orderCode = (String) map.get("orderId");
                            String remark = (String) map.get("memo");
                            ArrayList list = (ArrayList) map.get("refundDetails");

                            if (!StringUtil.getValue(orderCode).trim().isEmpty()) {
                                if (!EmptyUtils.isEmpty(list)) {
                                    ReOrder order = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderCode);
                                    LANPrintAssistUtil.getInstance().lanPrintRefundJob(mContext, order, list, remark, "后厨退品单");
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                    return true;
            }

        }
        return false;
    });

    //处理前台收银一键获取数据库建表sql
    private void handleDownSqlRequest(Object params, AsyncHttpServerResponse response) {
        String shopId = "";
        String uuid;
        String version;
        SPUtil.getSPData("SID");
        boolean calculateParams = true;
        String message = "";
        if (params instanceof Multimap) {
            // GET请求
            Multimap paramsMap = (Multimap) params;
            uuid = paramsMap.getString("uuid");
            shopId = paramsMap.getString("shopId");
            version = paramsMap.getString("version");
        } else if (params instanceof JSONObject) {
            // POST请求
            JSONObject paramsJson = (JSONObject) params;
            try {
                Logger.d(params.toString());
                uuid = getJSONParamValue(paramsJson, "uuid");
                shopId = getJSONParamValue(paramsJson, "shopId");
                version = getJSONParamValue(paramsJson, "version");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                calculateParams = false;
                message = e.getMessage();
            }
        } else {
            calculateParams = false;
            message = "Invalid request params";
        }
        // 组装返回值
        JSONObject result = new JSONObject();
        try {
            result.put("status", calculateParams ? 0 : 1);
            result.put("message", calculateParams ? "success" : "failure");
            result.put("timestamp", TimeUtils.getCurTimeMills());
            result.put("error", message);
            if (calculateParams) {
                result.put("data", ShopDBQueryUtil.getShopBaseTableSql(mContext, StringUtil.getValue(shopId)));
            }
            sendResponse(response, result);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }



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

    /**
     * 处理移动端登录请求
     *
     * @param params   请求参数 (Multimap 或 JSONObject)
     * @param response 响应
     */
    private void handleMobLoginRequest(Object params, AsyncHttpServerResponse response) {
        String phone = "";
        String password = "";
        String macName = "";
        String version = "";
        String verCode = "";
        String uuid = "";
        String shopId = "";

        String errorMsg = "";
        boolean success = false;
        if (params instanceof Multimap) {
            // 表单参数
            Multimap multiMap = (Multimap) params;
            phone = multiMap.getString("phone");
            password = multiMap.getString("password");
            macName = multiMap.getString("macName");
            version = multiMap.getString("version");
            verCode = multiMap.getString("verCode");
            uuid = multiMap.getString("uuid");
            shopId = multiMap.getString("shopId");
            success = true;
        } else if (params instanceof JSONObject) {
            // JSON 参数
            try {
                JSONObject jsonObject = (JSONObject) params;
                // The copy lets the password be removed from the logged text without touching the
                // object the fields are read from below.
                JSONObject logParams = new JSONObject(jsonObject.toString());
                logParams.remove("password");
                Logger.d(logParams.toString());
                phone = getJSONParamValue(jsonObject, "phone");
                password = getJSONParamValue(jsonObject, "password");
                macName = getJSONParamValue(jsonObject, "macName");
                version = getJSONParamValue(jsonObject, "version");
                verCode = getJSONParamValue(jsonObject, "verCode");
                uuid = getJSONParamValue(jsonObject, "uuid");
                //此处 需处理 shopId是否为空 目前不做处理
                shopId = getJSONParamValue(jsonObject, "shopId");
                success = true;
            } catch (JSONException je) {
                ExceptionUtil.pST(je);
                errorMsg = je.getMessage();
            }
        } else {
            success = false;
            errorMsg = "Invalid request params";
        }
        JSONObject result = new JSONObject();
        try {
            // Status is 1 only when the params could not be read; a wrong phone or password still
            // gives status 0, with empty fields in data.
            result.put("status", success ? 0 : 1);
            result.put("message", success ? "success" : "failure");
            result.put("timestamp", TimeUtils.getCurTimeMills());
            result.put("error", errorMsg);
            result.put("path", "");

            // 登录
            if (success) {
                JSONObject jsonData = new JSONObject();

                HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUserWithEncryptPwd(mContext, phone, password, shopId);
                // A user without userId or userName counts as a failed login, so data holds empty
                // strings and no operations or LAN record are touched.
                if (EmptyUtils.isEmpty(hsysUser) || EmptyUtils.isEmpty(hsysUser.userId) || EmptyUtils.isEmpty(hsysUser.userName)) {
                    //登录失败 所有数据为空
                    jsonData.put("userId", "");
                    jsonData.put("name", "");
                    jsonData.put("name", "");
                    jsonData.put("ncode", "");
                    jsonData.put("RealName", "");
                    jsonData.put("userName", "");


                    jsonData.put("operates", "");
                    jsonData.put("mobservice", "");
                } else {
                    jsonData.put("userId", StringUtil.getValue(hsysUser.userId));
                    jsonData.put("name", StringUtil.getValue(hsysUser.userName));
                    //ncode
                    jsonData.put("ncode", StringUtil.getValue(hsysUser.ncode));
                    jsonData.put("RealName", StringUtil.getValue(hsysUser.userName));
                    jsonData.put("userName", StringUtil.getValue(hsysUser.userName));


                    JSONArray jsonArray = new JSONArray();
                    // Each operation goes through Gson and back into a JSONObject, so it nests as
                    // an object rather than a quoted string.
                    ArrayList<HsysOperate> operates = HsysUserDBQueryUtil.getHsysUserOperationsWithEncrypt(mContext, phone, password, shopId);
                    if (!EmptyUtils.isEmpty(operates)) {
                        for (HsysOperate operate : operates) {
                            String jsonStr = GsonUtil.toJson(operate);
                            JSONObject jsonOP = new JSONObject(jsonStr);
                            jsonArray.put(jsonOP);
                        }
                    }
                    jsonData.put("operates", jsonArray);
                    jsonData.put("mobservice", NetworkUtils.getIPAddress(true));

                    // 查询局域网设备登录信息 存在则更新 否则插入
                    if (!EmptyUtils.isEmpty(ShopDBQueryUtil.getShopLANMac(mContext, uuid, macName))) {
                        ShopDBCUDUtil.updateLanMacLoginInfo(mContext, uuid, version, verCode, macName);
                    } else {
                        ShopDBCUDUtil.insertLanMacLoginInfo(mContext, uuid, version, verCode, macName);
                    }
                }

                // shopId is echoed in data whether or not the login succeeded.
                jsonData.put("shopId", shopId);

                result.put("data", jsonData);
            }
        } catch (JSONException je) {
            ExceptionUtil.pST(je);
            errorMsg = je.getMessage();
            try {
                result.put("status", 1);
                result.put("message", "登录异常");
                result.put("error", errorMsg);
            } catch (JSONException ie) {
                ExceptionUtil.pST(ie);
            }
        }
        sendResponse(response, result);
    }

    private void handlePushOrderRequest(Object paramsObj, final AsyncHttpServerResponse response) {
        //调用共性模块进行推单
        JSONObject orderTaskDataTmp = null;
        String shopId = "";
        String taskId = "";
        JSONObject orderTaskData;
        String taskType = "";
        String taskMemo = "";
        String oldMemo = "";
        String shopOrderId = "";
        String userCode = "";
        String userId = "";
        String userName = "";
        String refundMemo = "";
        STOrders orders = null;
        String uuid = "";


        ReOrder jsonReOrder = null;
        List<ReDetail> jsonReDetails = new ArrayList<>();
        List<ReDetailDel> jsonReDetailDels = new ArrayList<>();
        List<RePay> jsonRePays = new ArrayList<>();

        String chargeBackType = "";
        int successFlag = 0;
        String errorMessage = "";
        boolean flag = paramsObj instanceof JSONObject;
        if (flag) {
            try {
                Logger.d(paramsObj.toString());
                final JSONObject bodyJson = (JSONObject) paramsObj;
                orderTaskDataTmp = bodyJson;
                shopId = getJSONParamValue(orderTaskDataTmp, "shopId");
                taskId = getJSONParamValue(orderTaskDataTmp, "taskId");
                taskType = getJSONParamValue(orderTaskDataTmp, "taskType");
                taskMemo = getJSONParamValue(orderTaskDataTmp, "taskMemo");
                oldMemo = getJSONParamValue(orderTaskDataTmp, "oldMemo");
                shopOrderId = getJSONParamValue(orderTaskDataTmp, "shopOrderId");
                userId = getJSONParamValue(orderTaskDataTmp, "userId");
                if (StringUtil.getValue(userId).trim().isEmpty()) {
                    userCode = getJSONParamValue(orderTaskDataTmp, "userCode");
                }
                userName = getJSONParamValue(orderTaskDataTmp, "userName");
                refundMemo = getJSONParamValue(orderTaskDataTmp, "refundMemo");
                getJSONObjectValue(orderTaskDataTmp, "orders");
                if (orderTaskDataTmp.has("orders")) {
                    orders = GsonUtil.toObject(orderTaskDataTmp.getJSONObject("orders").toString(), STOrders.class);
                }
                if (orderTaskDataTmp.has("reOrder")) {
                    jsonReOrder = GsonUtil.toObject(orderTaskDataTmp.getJSONObject("reOrder").toString(), ReOrder.class);
                }
                if (orderTaskDataTmp.has("reDetails")) {
                    jsonReDetails.addAll(Arrays.asList(
                            GsonUtil.toObject(orderTaskDataTmp.get("reDetails").toString(), ReDetail[].class)));

                }
                if (orderTaskDataTmp.has("reDetailDels")) {
                    jsonReDetailDels.addAll(Arrays.asList(
                            GsonUtil.toObject(orderTaskDataTmp.get("reDetailDels").toString(), ReDetailDel[].class)));
                }
                if (orderTaskDataTmp.has("rePays")) {
                    jsonRePays.addAll(Arrays.asList(
                            GsonUtil.toObject(orderTaskDataTmp.get("rePays").toString(), RePay[].class)));
                }
                uuid = getJSONParamValue(orderTaskDataTmp, "uuid");
                chargeBackType = getJSONParamValue(orderTaskDataTmp, "chargeBackType");

                orderTaskData = orderTaskDataTmp;
                successFlag = 1;

            } catch (JSONException e) {
                orderTaskData = null;
                ExceptionUtil.pST(e);
                errorMessage = e.getMessage();
            }
        } else {
            orderTaskData = null;
            errorMessage = "Invalid request params";
        }

        final JSONObject json = new JSONObject();
        try {
            int status = successFlag != 0 ? 0 : 1;
            json.put("status", status);
            json.put("message", successFlag != 0 ? "success" : "failure");
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", errorMessage);
            json.put("path", "");
            if (successFlag != 0) {
                if (orderLANP == null) {
                    orderLANP = new OrderLANPImpl();
                }

                if (taskType.equals(TaskType.RE_SETTLE.getStrValue())
                        && !StringUtil.getValue(chargeBackType).trim().isEmpty()
                        && !StringUtil.getValue(chargeBackType).trim().equals("1")) {
                    try {
                        String chargeBackFlag = StringUtil.getValue(chargeBackType).trim();
                        if (StringUtil.getValue(chargeBackType).trim().equals("0")) {
                            ReOrder reOrder = getCurReOrder(shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId), orders);
                            if (!EmptyUtils.isEmpty(jsonReOrder)) {
                                reOrder.memo = StringUtil.getValue(jsonReOrder.memo);
                            }
                            orderRecordUpdate(shopId, LibraryPImpl.getNativeShopOrderId(orders.shopOrderId, shopId),
                                    userName, oldMemo, reOrder);
                            json.put("message", "现金退款订单修改成功");
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("orderId", StringUtil.getValue(reOrder.orderId));
                            dataJson.put("qrcode", StringUtil.getValue(reOrder.qrCode));
                            dataJson.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                            dataJson.put("taskId", StringUtil.getValue(taskId));
                            json.put("data", dataJson);
                            sendResponse(response, json);
                            BroadCastTool.sendBroadCast(mContext,
                                    "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                            return;
                        } else if (chargeBackFlag.equals("2")) {
                            ReOrder reOrder = getCurReOrder(shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId), orders);
                            if (!EmptyUtils.isEmpty(jsonReOrder)) {
                                reOrder.memo = StringUtil.getValue(jsonReOrder.memo);
                            }
                            if (EmptyUtils.isEmpty(reOrder)) return;
                            handOnlinePayWithoutWXDish(response, shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId), userName, oldMemo, "",
                                    json, reOrder);
                            return;
                        }

                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        // 发送异常消息
                        try {
                            json.put("status", 1);
                            json.put("message", StringUtil.getValue(shopOrderId) + "订单任务" + StringUtil.getValue(taskId) + "处理异常" +
                                    StringUtil.getValue(e.getMessage()));
                            json.put("error", e.getMessage());
                        } catch (JSONException e1) {
                            ExceptionUtil.pST(e1);
                        }
                        sendResponse(response, json);
                        return;
                    }
                }
                if (taskType.equals(TaskType.CANCEL_ORDER.getStrValue())) {
                    ReOrder curReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId),
                            LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId));
                    // 仅处理本地存在且未同步的订单
                    if (!(EmptyUtils.isEmpty(curReOrder) || (EmptyUtils.isEmpty(curReOrder.isSync) || curReOrder.isSync))) {
                        try {
                            curReOrder.reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId));
                            curReOrder.reDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(mContext, shopId, LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId));
                            curReOrder.rePays = SettleDBQueryUtil.getReOrderRePays(mContext, curReOrder);
                            updateCancelOrderData(orders, curReOrder, curReOrder.reDetails, curReOrder.reDetailDels, curReOrder.rePays, taskType, uuid, shopId,
                                    userName, taskMemo, refundMemo);
                            BroadCastTool.sendBroadCast(mContext,
                                    "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                            json.put("message", "取消订单成功");
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("orderId", StringUtil.getValue(curReOrder.orderId));
                            dataJson.put("qrcode", StringUtil.getValue(curReOrder.qrCode));
                            dataJson.put("shopOrderId", StringUtil.getValue(curReOrder.shopOrderId));
                            dataJson.put("taskId", StringUtil.getValue(taskId));
                            json.put("data", dataJson);
                            sendResponse(response, json);
                            return;
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            // 发送异常消息
                            try {
                                json.put("status", 1);
                                json.put("message", StringUtil.getValue(shopOrderId) + "订单任务" + StringUtil.getValue(taskId) + "处理异常" +
                                        StringUtil.getValue(e.getMessage()));
                                json.put("error", e.getMessage());
                            } catch (JSONException e1) {
                                ExceptionUtil.pST(e1);
                            }
                            sendResponse(response, json);
                            return;
                        }
                    }
                }

                final JSONObject finalOrderTaskData = orderTaskData;
                final String finalShopOrderId = shopOrderId;
                final String finalTaskId = taskId;
                orderLANP.pushOnlineOrderTask(mContext, finalOrderTaskData, new ApiCallback<BaseModel<STOResult>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(BaseModel<STOResult> stoRetData) {
                        try {
                            updateTaskOrderInfo(finalOrderTaskData, stoRetData);
                            sendResponse(response, new JSONObject(GsonUtil.toJson(stoRetData)));
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            // 发送异常消息
                            try {
                                json.put("status", 1);
                                json.put("message", StringUtil.getValue(finalShopOrderId) + "订单任务" + StringUtil.getValue(finalTaskId) + "处理异常" +
                                        StringUtil.getValue(e.getMessage()));
                                json.put("error", e.getMessage());
                            } catch (JSONException e1) {
                                ExceptionUtil.pST(e1);
                            }
                            sendResponse(response, json);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        try {
                            json.put("status", 1);
                            json.put("code", code);
                            json.put("message", message);
                            json.put("error", StringUtil.getValue(finalShopOrderId) + "订单任务" + StringUtil.getValue(finalTaskId) + "处理异常");
                        } catch (JSONException e) {
                            ExceptionUtil.pST(e);
                        }
                        sendResponse(response, json);
                    }
                });
            } else {
                json.put("status", 1);
                json.put("message", "参数获取异常");
                json.put("error", errorMessage);
                sendResponse(response, json);
            }
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            try {
                // 发送异常消息
                json.put("status", 1);
                json.put("message", LibraryPImpl.getNativeShopOrderId(shopOrderId, shopId) + "订单任务" + StringUtil.getValue(taskId) + "处理异常");
                json.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }


    /**
     * 线上支付订单重结：有扫码支付记录时走线上退款，否则直接修改订单数据
     */
    private void handOnlinePayWithoutWXDish(AsyncHttpServerResponse response, String shopId, String shopOrderId, String userName, String oldMemo, String path, JSONObject json, ReOrder reOrder) throws Exception {
        ArrayList<RePay> rePays = SettleDBQueryUtil.getRePaysByShopOrderId(mContext, StringUtil.getValue(reOrder.locationId), shopOrderId);
        // No payment rows at all is treated as a broken order. The exception goes to the caller,
        // and no response is sent here.
        if (EmptyUtils.isEmpty(rePays)) {
            throw new Exception("订单支付方式异常");
        }else {
            RePay authCodeRePay = getAuthCodeRePay(rePays);
            if (EmptyUtils.isEmpty(authCodeRePay)) {
                orderRecordUpdate(shopId, shopOrderId, userName, oldMemo, reOrder);
                json.put("message", "退款订单数据修改成功");
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("orderId", StringUtil.getValue(reOrder.orderId));
                jsonObject3.put("qrcode", StringUtil.getValue(reOrder.qrCode));
                jsonObject3.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                // taskId is always sent as an empty string.
                jsonObject3.put("taskId", StringUtil.getValue(""));
                json.put("data", jsonObject3);
                // Tells listeners the order data changed, so their views can reload it.
                BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                sendResponse(response, json);
            } else {
                // The refund is attempted only if at least one of the two hosts answers a ping.
                // Otherwise a status-1 response is sent and nothing is changed.
                if (!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {//网络连接检查
                    json.put("status", 1);
                    json.put("message", "网络异常请稍候尝试");
                    json.put("timestamp", TimeUtils.getCurTimeMills());
                    json.put("error", "网络异常请稍候尝试");
                    json.put("path", path);
                    sendResponse(response, json);
                } else {
                    getSKData(reOrder, shopId, userName, oldMemo, response, json);
                }
            }
        }
    }

    /**
     * 获取支付配置（商户号、密钥），成功后发起线上退款
     */
    private void getSKData(ReOrder reOrder, String shopId, String userName, String oldMemo, AsyncHttpServerResponse response, JSONObject json) {
        // Created on first use and then reused for later requests. onlineFeeRefund also needs it
        // for getPaySign.
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        settleP.getSecretKey(mContext, shopId, new ApiCallback<BaseModel<ACodeConfig>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<ACodeConfig> aCodeConfigBaseModel) {
                // An empty config body is answered with the pay-config error, and the refund is
                // not started here.
                ACodeConfig body = aCodeConfigBaseModel.data;
                if (!EmptyUtils.isEmpty(body)) {
                    mchntCd = body.shopNumber;
                    secretKey = body.secretKey;
                    isSKParamValid = true;
                } else {
                    isSKParamValid = false;
                    try {
                        json.put("status", 1);
                        json.put("message", mContext.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_error));
                        json.put("timestamp", TimeUtils.getCurTimeMills());
                        json.put("error", mContext.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_error));
                        json.put("path", "");
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    } finally {
                        // finally sends the response even if building the JSON fails, so the
                        // request always gets an answer.
                        sendResponse(response, json);
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null or blank failure message is replaced by the pay-config error text.
                if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                    msg = mContext.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_error);
                }
                isSKParamValid = false;
                try {
                    json.put("status", 1);
                    json.put("message", msg);
                    json.put("timestamp", TimeUtils.getCurTimeMills());
                    json.put("error", msg);
                    json.put("path", "");
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                } finally {
                    sendResponse(response, json);
                }
            }

            @Override
            public void onFinish() {
                // The refund starts only here, after the config callback has finished. onSuccess
                // sets the flag only when the config body is present, and onFailure clears it and
                // has already sent the error response.
                if (isSKParamValid) {
                    onlineFeeRefund(reOrder, userName, oldMemo, response, json);
                }
            }
        });
    }

    /**
     * 线上退款
     */
    private void onlineFeeRefund(ReOrder reOrder, String userName, String oldMemo, AsyncHttpServerResponse response, JSONObject json) {
        // Created on first use and then reused for later requests.
        if (historyP == null) {
            historyP = new HistoryPImpl();
        }
        // The shop id comes from stored preferences, not from the shopId passed with the request.
        String shopId = SPUtil.getSPData("ShopId");
        String shopPayUrl = ShopDBQueryUtil.getShopPayUrl(mContext, shopId);
        // Exactly one slash joins the base and the path. "base" and "base/" both become
        // "base/api/pay/query".
        String payUrl = shopPayUrl + (shopPayUrl.trim().endsWith("/") ? "" : "/") + "api/pay/query";

        try {
            Map<String, String> paramsMap = getRefundParamsMap(reOrder.shopOrderId, mchntCd, secretKey);
            historyP.orderSettleResetRefund(mContext, payUrl, paramsMap, new SimpleApiCallback<BaseModel<JsonObject>>() {

                @Override
                public void onSuccess(BaseModel<JsonObject> rightsModeModelBaseModel) {
                    try {
                        // The online refund has already succeeded at this point. If the local
                        // update throws, the catch reports the reset-refund error text even though
                        // the money was returned.
                        orderRecordUpdate(shopId, StringUtil.getValue(reOrder.shopOrderId), userName, oldMemo, reOrder);
                        json.put("message", "线上退款订单修改成功");
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("orderId", StringUtil.getValue(reOrder.orderId));
                        jsonObject3.put("qrcode", StringUtil.getValue(reOrder.qrCode));
                        jsonObject3.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                        jsonObject3.put("taskId", StringUtil.getValue(""));
                        json.put("data", jsonObject3);
                        BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                        sendResponse(response, json);

                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        try {
                            json.put("status", 1);
                            json.put("message", mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_refund));
                            json.put("timestamp", TimeUtils.getCurTimeMills());
                            json.put("error", mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_refund));
                            json.put("path", "");
                        } catch (Exception e1) {
                            ExceptionUtil.pST(e1);
                        } finally {
                            sendResponse(response, json);
                        }
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    try {
                        json.put("status", 1);
                        json.put("message", mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_refund));
                        json.put("timestamp", TimeUtils.getCurTimeMills());
                        json.put("error", mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_refund));
                        json.put("path", "");
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    } finally {
                        sendResponse(response, json);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

        } catch (Exception e) {
            try {
                json.put("status", 1);
                json.put("message", e.getMessage());
                json.put("timestamp", TimeUtils.getCurTimeMills());
                json.put("error", e.getMessage());
                json.put("path", "");
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            } finally {
                sendResponse(response, json);
            }
        }
    }

    /**
     * 获取退款参数
     */
    private Map<String, String> getRefundParamsMap(String shopOrderId, String mchntCd, String secretKey) throws Exception {
        // Insertion order is kept, so the signer receives mchnt_cd, act and trade_no in that
        // order. "sign" is added after the signature is computed, so it never covers itself.
        Map<String, String> paramsMap = new LinkedHashMap<>();
        // Both values must be non-blank. The exception is caught in onlineFeeRefund, and its
        // message becomes the error response.
        if (EmptyUtils.isEmpty(StringUtil.getValue(mchntCd).trim()) || EmptyUtils.isEmpty(StringUtil.getValue(secretKey).trim())) {
            throw new Exception(mContext.getResources().getString(R.string.ksb_settle_score_order_repayment_get_pay_config_error));
        }

        paramsMap.put("mchnt_cd", mchntCd); //商户号
        paramsMap.put("act", "refund"); //接口动作: refund
        paramsMap.put("trade_no", shopOrderId);//订单号
        String sign = settleP.getPaySign(secretKey, paramsMap);
        if (!EmptyUtils.isEmpty(sign.trim())) {
            paramsMap.put("sign", sign);//签名
        } else {
            throw new Exception(mContext.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_sign_error));
        }
        return paramsMap;
    }

    /**
     * 获取当前订单的扫码支付（支付宝/微信）记录
     */
    private RePay getAuthCodeRePay(ArrayList<RePay> rePays) {
        RePay authCodeRePay = null;
        for (RePay e : rePays) {
            // A scan-code payment has ptype 6 and a dbOpration containing the Alipay or WeChat pay
            // type. If several match, the last one wins. The result is null when none match, and
            // the caller then edits the order locally without a refund.
            if (e.ptype == 6 && (StringUtil.getValue(e.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType())
                    || StringUtil.getValue(e.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())
            )) {
                authCodeRePay = e;
            }
        }
        return authCodeRePay;
    }

    /**
     * currentOrderDetail is only null-checked. The order itself is looked up by shop id and shop
     * order number.
     */
    private ReOrder getCurReOrder(String shopId, String shopOrderId, STOrders currentOrderDetail) throws Exception {
        if (currentOrderDetail == null) {
            throw new Exception("订单任务参数异常");
        }
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId), shopOrderId);
        if (reOrder == null) {
            throw new Exception("订单异常");
        }
        return reOrder;
    }

    /**
     * 订单数据操作
     */
    private void orderRecordUpdate(String shopId, String shopOrderId, String userName, String oldMemo, ReOrder reOrder) throws Exception {
        // A null order returns without touching any data.
        if (EmptyUtils.isEmpty(reOrder)) {
            return;
        }

        //重结支付信息修改
        boolean rePayByShopOrderId = HistoryDBCUDUtil.deleteRePayByShopOrderId(mContext, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(shopOrderId));
        if (!rePayByShopOrderId) {
            throw new Exception(mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_payoff_delete_error));
        }

        //订单数据处理
        reOrder.dsAmount = BigDecimal.ZERO;
        reOrder.memberDisAm = BigDecimal.ZERO;
        reOrder.categoryDisAm = BigDecimal.ZERO;
        reOrder.enoughDisAm = BigDecimal.ZERO;
        reOrder.singleDisAm = BigDecimal.ZERO;
        reOrder.halfDisAm = BigDecimal.ZERO;
        reOrder.specialDisAm = BigDecimal.ZERO;
        reOrder.manualDirectAm = BigDecimal.ZERO;
        reOrder.directAmount = BigDecimal.ZERO;
        reOrder.factAmount = BigDecimal.ZERO;
        // The order goes back to ordering and unpaid, and all its discount and paid amounts are
        // zeroed so it can be settled again.
        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
        reOrder.isPayoff = false;
        reOrder.memo = oldMemo;
        boolean reOrderData = ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, StringUtil.getValue(reOrder.locationId));
        if (!reOrderData) {
            throw new Exception(mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_update_order_error));
        }
        //订单明细数据处理
        ArrayList<ReDetail> historyOrderReDetails = HistoryDBQueryUtil.getHistoryOrderReDetails(mContext, reOrder);
        ArrayList<ReDetail> resetFailReDeatailsP = new ArrayList<>();
        if (!EmptyUtils.isEmpty(historyOrderReDetails)) {
            for (ReDetail detail : historyOrderReDetails) {
                // Only details in the settled status are reset. Null details, or details with
                // another status, are left as they are.
                if (EmptyUtils.isEmpty(detail) || EmptyUtils.isEmpty(detail.status) || detail.status != DetailStatus.DETAIL_STEELE.getValue()) {
                    continue;
                }
                detail.status = DetailStatus.DETAIL_ORDERING.getValue();
                detail.discount = BigDecimal.ONE;
                detail.dsAmount = BigDecimal.ZERO;
                detail.singleDsAm = BigDecimal.ZERO;
                detail.orderDsAm = BigDecimal.ZERO;
                detail.priceDsAm = BigDecimal.ZERO;
                boolean updateReDetailData = ReOrderDBCUDUtil.updateReDetailData(mContext, detail);
                if (!updateReDetailData) {
                    // Failures are collected instead of thrown, so every detail is still tried
                    // before the error is raised.
                    resetFailReDeatailsP.add(detail);
                }
            }
        }
        if (!EmptyUtils.isEmpty(resetFailReDeatailsP)) {
            String updateErrorDetailNames = getUpdateErrorDetailNames(resetFailReDeatailsP);
            if (!EmptyUtils.isEmpty(updateErrorDetailNames.trim())) {
                // The message lists the menu names of the failed details joined by commas, for
                // example "Rice,Soup".
                throw new Exception(mContext.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_update_order_detail_error) + updateErrorDetailNames);
            }
        }

        //餐台处理
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
        if (!EmptyUtils.isEmpty(dlTable)) {//存在指定餐台
            setSettleOrderResetTable(shopOrderId, reOrder, dlTable);
        } else {//不存在指定餐台
            // If the order's table no longer exists, a free table is taken instead. If there is
            // none, the order keeps no table, but the log entry is still written.
            DlTable freeDlTable = AreaDBQueryUtil.getFreeDlTable(mContext, StringUtil.getValue(reOrder.locationId), "A", "0");//获取空闲餐台
            if (!EmptyUtils.isEmpty(freeDlTable)) {
                setSettleOrderResetTable(shopOrderId, reOrder, freeDlTable);
            }
        }

        //重结操作记录
        LibraryDBOperateUtil.insertNewReLog(mContext, StringUtil.getValue(reOrder.locationId), reOrder, userName, OperateType.ORDER_RESETTLE.getValue(),
                "订单重结账", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount),
                StringUtil.getValue(reOrder.memo));

    }

    private String getUpdateErrorDetailNames(ArrayList<ReDetail> resetFailReDeatailsP) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < resetFailReDeatailsP.size(); i++) {
            ReDetail detail = resetFailReDeatailsP.get(i);
            if (!EmptyUtils.isEmpty(detail)) {
                builder.append(detail.menuName);
                if (i != resetFailReDeatailsP.size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Puts the table back into use for this order. It copies the order's start time, waiter,
     * amount and people count, and clears the end time, merge link and remarks.
     */
    private void setSettleOrderResetTable(String shopOrderId, ReOrder reOrder, DlTable dlTable) {
        dlTable.orderId = shopOrderId;//订单号
        dlTable.StrDateTime = reOrder.createTime;//开始时间
        dlTable.EndDateTime = "";//结束时间
        dlTable.status = "C";//记录状态
        dlTable.Saleman = reOrder.palmId;//服务员
        dlTable.IsUse = "1";//占用
        dlTable.DTableID = "";//多餐台合并关联
        dlTable.OldCode = "";
        dlTable.TmpAmount = StringUtil.getDecimalStrValue(reOrder.amount);//已点金额
        dlTable.popNum = StringUtil.getValue(reOrder.peopleNum);//人数
        dlTable.DRemark = "";
        AreaDBCUDUtil.updateDlTableData(mContext, dlTable);

        if (!EmptyUtils.isEmpty(dlTable.DTableID)) {//处理合单餐桌
            DlTable mergedDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(reOrder.locationId), dlTable.DTableID);
            if (mergedDlTable != null) {
                mergedDlTable.orderId = shopOrderId;//订单号
                mergedDlTable.StrDateTime = reOrder.createTime;//开始时间
                mergedDlTable.EndDateTime = "";//结束时间
                mergedDlTable.status = "C";//记录状态
                mergedDlTable.Saleman = reOrder.palmId;//服务员
                mergedDlTable.IsUse = "1";//占用
                mergedDlTable.DTableID = "";//多餐台合并关联
                mergedDlTable.OldCode = "";
                mergedDlTable.TmpAmount = StringUtil.getDecimalStrValue(reOrder.amount);//已点金额
                mergedDlTable.popNum = StringUtil.getValue(reOrder.peopleNum);//人数
                mergedDlTable.DRemark = "";
                AreaDBCUDUtil.updateDlTableData(mContext, mergedDlTable);
            }

        }
    }

    private void updateTaskOrderInfo(JSONObject tempJson, BaseModel<STOResult> response) throws Exception {
        if (!EmptyUtils.isEmpty(tempJson)) {
            String shopId = getJSONParamValue(tempJson, "shopId");
            String taskId = getJSONParamValue(tempJson, "taskId");
            String taskType = getJSONParamValue(tempJson, "taskType");
            String taskMemo = getJSONParamValue(tempJson, "taskMemo");
            String shopOrderId = getJSONParamValue(tempJson, "shopOrderId");
            String userId = getJSONParamValue(tempJson, "userId");
            if (StringUtil.getValue(userId).trim().isEmpty()) {
                userId = getJSONParamValue(tempJson, "userCode");
            }
            String userName = getJSONParamValue(tempJson, "userName");
            String uuid = getJSONParamValue(tempJson, "uuid");
            String oldMemo = getJSONParamValue(tempJson, "oldMemo");
            String refundMemo = getJSONParamValue(tempJson, "refundMemo");
            int reTui = StringUtil.getIntValue(getJSONParamValue(tempJson, "reTui"));
            int chargeBackType = StringUtil.getIntValue(getJSONParamValue(tempJson, "chargeBackType"));
            String refundPasswd = getJSONParamValue(tempJson, "refundPasswd");
            STOrders sTOrderGroupData = null;
            STOTable sourceDeskInfo = null;
            STOTable targetDeskInfo = null;
            ReOrder reOrderGroupData = null;
            DlTable orderInfo = null;
            DlTable targetTable = null;
            ArrayList<ReDetail> reDetailGroupData = new ArrayList();
            ArrayList<ReDetailDel> reDetailDelGroupData = new ArrayList();
            ArrayList<RePay> rePayGroupData = new ArrayList();
            if (tempJson.has("orders")) {
                sTOrderGroupData = GsonUtil.toObject(tempJson.get("orders").toString(), STOrders.class);
            }
            if (tempJson.has("sourceDeskInfo")) {
                sourceDeskInfo = GsonUtil.toObject(tempJson.get("sourceDeskInfo").toString(), STOTable.class);
            }
            if (tempJson.has("targetDeskInfo")) {
                targetDeskInfo = GsonUtil.toObject(tempJson.get("targetDeskInfo").toString(), STOTable.class);
            }
            if (tempJson.has("reOrder")) {
                reOrderGroupData = GsonUtil.toObject(tempJson.get("reOrder").toString(), ReOrder.class);
            }
            if (tempJson.has("originalTable")) {
                orderInfo = GsonUtil.toObject(tempJson.get("originalTable").toString(), DlTable.class);
            }
            if (tempJson.has("selectTable")) {
                targetTable = GsonUtil.toObject(tempJson.get("selectTable").toString(), DlTable.class);
            }
            if (tempJson.has("reDetails")) {
                reDetailGroupData = new ArrayList(Arrays.asList(GsonUtil.toObject(tempJson.get("reDetails").toString(), ReDetail[].class)));
            }
            if (tempJson.has("reDetailDels")) {
                reDetailDelGroupData = new ArrayList(Arrays.asList(GsonUtil.toObject(tempJson.get("reDetailDels").toString(), ReDetailDel[].class)));
            }
            if (tempJson.has("rePays")) {
                rePayGroupData = new ArrayList(Arrays.asList(GsonUtil.toObject(tempJson.get("rePays").toString(), RePay[].class)));
            }
            if (sTOrderGroupData == null && sourceDeskInfo == null && targetDeskInfo == null) {
                throw new Exception("\u8ba2\u5355\u4efb\u52a1\u53c2\u6570\u5f02\u5e38");
            }
            if (sTOrderGroupData != null) {
                OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(mContext, StringUtil.getValue(shopId), StringUtil.getValue(sTOrderGroupData.addNum), taskType, TaskType.getStr(taskType, taskMemo), StringUtil.getValue(sTOrderGroupData.orderId), LibraryPImpl.getNativeShopOrderId(sTOrderGroupData.shopOrderId, shopId), StringUtil.getValue(Integer.valueOf(sTOrderGroupData.tableId)), LibraryPImpl.getUploadShopOrderId(sTOrderGroupData.shopOrderId), tempJson.toString());
                if (osPushTask == null) {
                    throw new Exception("\u8ba2\u5355\u4efb\u52a1\u521b\u5efa\u5f02\u5e38");
                } else if (taskType.equals(TaskType.ORDER.getStrValue())) {
                    updateOrderingOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateOrderingFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName);
                    return;
                } else if (taskType.equals(TaskType.ADD.getStrValue())) {
                    updateAddOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateOrderAddFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName);
                    return;
                } else if (taskType.equals(TaskType.SETTLE.getStrValue())) {
                    updateSettleOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateSettleFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, shopId, userName);
                    uploadOrderSettleDataToZTYY(shopId, userName, reOrderGroupData, reDetailGroupData);
                    return;
                } else if (taskType.equals(TaskType.RE_SETTLE.getStrValue())) {
                    updateReSettleOrderData(sTOrderGroupData, shopId, userName, oldMemo);
                    updateReSettleFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName);
                    return;
                } else if (taskType.equals(TaskType.ZERO_SUPPRESSION.getStrValue())) {
                    updateZeroSuppressionOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_DIRECT_UPDATE);
                    return;
                } else if (taskType.equals(TaskType.DISCOUNT.getStrValue())) {
                    updateDiscountOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_DISCOUNT);
                    return;
                } else if (taskType.equals(TaskType.REFUND_ITEM.getStrValue())) {
                    updateRefundItemOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo, refundMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_DETAIL_REFUND);
                    return;
                } else if (taskType.equals(TaskType.CANCEL_ORDER.getStrValue())) {
                    updateCancelOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo, refundMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_CANCEL);
                    uploadReOrderCancelDataSyncToZTYY(shopId, userName, reOrderGroupData);
                } else if (taskType.equals(TaskType.CHARGE_BACK.getStrValue())) {
                    return;
                } else if (taskType.equals(TaskType.SYNC_ORDER.getStrValue())) {
                    updateSyncOrderData(sTOrderGroupData, reOrderGroupData, reDetailGroupData, reDetailDelGroupData, rePayGroupData, taskType, uuid, shopId, userName, taskMemo, refundMemo);
                    updateNormalFinishData(response, osPushTask, reOrderGroupData, reDetailGroupData, shopId, userName, taskMemo, OperateType.ORDER_SYNC);
                    return;
                }
            } else if (!EmptyUtils.isEmpty(orderInfo)) {
                String orderId = StringUtil.getValue(orderInfo.orderId);
                String uploadShopOrderId = (orderId.trim().length() > 10 && orderId.startsWith(shopId))
                        ? LibraryPImpl.getUploadShopOrderId(orderId) : orderId;
                OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(mContext, shopId, "", taskType, TaskType.getStr(taskType, taskMemo), "", orderId, StringUtil.getValue(orderInfo.tablesId), uploadShopOrderId, tempJson.toString());
                if (osPushTask == null) {
                    throw new Exception("\u8ba2\u5355\u4efb\u52a1\u521b\u5efa\u5f02\u5e38");
                } else if (taskType.equals(TaskType.CHANGE_TABLE.getStrValue())) {
                    updateChangeTableOrderData(sourceDeskInfo, targetDeskInfo, orderInfo, targetTable, taskType, uuid, shopId, userName);
                    updateChangeTableFinishData(response, osPushTask, sourceDeskInfo, targetDeskInfo, orderInfo, targetTable, shopId, userName);
                    return;
                } else if (taskType.equals(TaskType.JOINT_TABLE.getStrValue())) {
                    updateJointTableOrderData(sourceDeskInfo, targetDeskInfo, orderInfo, targetTable, taskType, uuid, shopId, userName);
                    updateJointTableFinishData(response, osPushTask, sourceDeskInfo, targetDeskInfo, orderInfo, targetTable, shopId, userName);
                    return;
                }
            }
            if (taskType.equals(TaskType.MERGE_ORDER.getStrValue())) {
                return;
            }
            if (taskType.equals(TaskType.SEPARATE_ORDER.getStrValue())) {
            }
        }
    }

    private void updateOrderingFinishData(BaseModel<STOResult> response, OSPushTask osPushTask, ReOrder reOrderGroupData, ArrayList<ReDetail> reDetailGroupData, String shopId, String userName) throws Exception {
        try {
            if (response.data == null) {
                String temp = StringUtil.getValue(response.msg);
                if (StringUtil.getValue(temp).trim().isEmpty()) {
                    temp = StringUtil.getValue(response.message);
                    if (StringUtil.getValue(temp).trim().isEmpty()) {
                        temp = "\u8ba2\u5355\u4e0b\u5355\u4e0a\u4f20\u5f02\u5e38,\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrderGroupData, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "\u4e0b\u5355\u5931\u8d25", new ReDetail(), StringUtil.getDecimalStrValue(reOrderGroupData.amount), temp);
                return;
            }
            STOResult sTOResultData = response.data;
            if (StringUtil.getValue(Integer.valueOf(sTOResultData.shopOrderId)).trim().isEmpty() || !StringUtil.getValue(Integer.valueOf(sTOResultData.shopOrderId)).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrderGroupData.shopOrderId).trim()))) {
                LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrderGroupData, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "\u4e0b\u5355\u5931\u8d25", new ReDetail(), StringUtil.getDecimalStrValue(reOrderGroupData.amount), "\u8ba2\u5355\u4e0a\u4f20\u5f02\u5e38,\u8fd4\u56de\u8ba2\u5355\u7f16\u53f7\u4e0d\u4e00\u81f4");
                return;
            }
            reOrderGroupData.isSync = true;
            if (!StringUtil.getValue(sTOResultData.qrcode).trim().isEmpty()) {
                reOrderGroupData.qrCode = StringUtil.getValue(sTOResultData.qrcode);
            } else if (StringUtil.getValue(reOrderGroupData.qrCode).trim().isEmpty()) {
                DlQrCode qrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, shopId, StringUtil.getValue(reOrderGroupData.tableId));
                if (!EmptyUtils.isEmpty(qrCode)) {
                    reOrderGroupData.qrCode = StringUtil.getValue(qrCode.qrcode);
                }
            }
            if (!StringUtil.getValue(sTOResultData.orderId).equals(StringUtil.getValue(reOrderGroupData.orderId))) {
                reOrderGroupData.orderId = StringUtil.getValue(sTOResultData.orderId);
            }
            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, reOrderGroupData);
            if (reDetailGroupData != null) {
                Iterator it = reDetailGroupData.iterator();
                while (it.hasNext()) {
                    ReDetail detail = (ReDetail) it.next();
                    if (reOrderGroupData.addNum.intValue() == detail.addNum.intValue()) {
                        detail.orderNum = detail.quantity;
                        detail.isSync = true;
                        ReOrderDBCUDUtil.updateReDetailSync(mContext, detail, StringUtil.getIntStrByBoolean(Boolean.valueOf(true)), StringUtil.getDecimalStrValue(detail.orderNum, 3));
                    }
                }
            }
            LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrderGroupData, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "\u4e0b\u5355\u6210\u529f", new ReDetail(), StringUtil.getDecimalStrValue(reOrderGroupData.amount), new JSONObject(GsonUtil.toJson(sTOResultData)).toString());
            osPushTask.pushData = "";
            osPushTask.pushStatus = 1;
            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, osPushTask);
            Logger.d("\u8ba2\u5355\u4e0a\u4f20OK");
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String failMemo = "\u8ba2\u5355\u4e0a\u4f20\u5f02\u5e38:" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrderGroupData, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "\u4e0b\u5355\u5931\u8d25", new ReDetail(), StringUtil.getDecimalStrValue(reOrderGroupData.amount), failMemo);
        }
    }

    /**
     * 订餐订单数据更新
     */
    private void updateOrderingOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePays, String taskType, String uuId, String merchantId, String accountId, String taskMemo) throws Exception {
        if (EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        // This key, built from shopOrderId and merchantId, is used for every order and detail
        // lookup and insert below.
        String waiMaiOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, merchantId);
        String localDlHallName = AreaDBQueryUtil.getDlHallNameById(mContext, merchantId, StringUtil.getValue(stOrders.hallId));
        DlTable localDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(merchantId), StringUtil.getValue(stOrders.tableId));
        // The table must exist before anything is written. Failing here leaves the database
        // unchanged.
        if (EmptyUtils.isEmpty(localDlTable)) {
            throw new Exception("餐桌不存在");
        }
        ReOrder localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(waiMaiOrderId));
        // A full order sent in the request wins: it is inserted when absent, otherwise updated and
        // then re-read so localReOrder holds the stored row.
        if (!EmptyUtils.isEmpty(reOrder)) {
            if (EmptyUtils.isEmpty(localReOrder)) {
                localReOrder = ReOrderDBCUDUtil.insertNewReOrder(mContext, reOrder);
            } else {
                ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, merchantId);
                localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(waiMaiOrderId));
            }
        }
        // Fallback used when no order was sent or the insert gave nothing. A minimal order is
        // built from stOrders and the table name.
        if (EmptyUtils.isEmpty(localReOrder)) {
            localReOrder = ReOrderDBCUDUtil.insertNewReOrder(mContext, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.peopleNum), StringUtil.getValue(localDlHallName), StringUtil.getValue(stOrders.hallId), StringUtil.getValue(stOrders.tableId), StringUtil.getValue(localDlTable.name), StringUtil.getValue(stOrders.palmId), "0", StringUtil.getValue(accountId), StringUtil.getValue(accountId));
        }
        // Both creation paths can yield nothing. Stopping here means no detail rows are written
        // without a parent order.
        if (EmptyUtils.isEmpty(localReOrder)) {
            throw new Exception("订单创建异常");
        }
        // Explicit detail rows take precedence. stOrders.detailList is converted only when none
        // are passed, so the same lines are never inserted twice. Deleted lines follow the same
        // rule.
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (ReDetail localReDetail : reDetails) {
                ReOrderDBCUDUtil.insertNewReDetail(mContext, localReDetail, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.addNum), localReDetail.isWeight);
            }
        } else {
            STODetail[] stoDetails = stOrders.detailList;
            if (!EmptyUtils.isEmpty(stoDetails)) {
                for (ReDetail localReDetail : OrderingDBExportUtil.getReDetailsBySTODetails(mContext, localReOrder, StringUtil.getIntValue(taskType), stOrders.addNum, stoDetails)) {
                    ReOrderDBCUDUtil.insertNewReDetail(mContext, localReDetail, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.addNum), localReDetail.isWeight);
                }
            }
        }
        // This sums the deleted amounts from whichever source was used, e.g. 5.00 and 3.50 give
        // 8.50.
        BigDecimal deleteAmount = BigDecimal.ZERO;
        if (!EmptyUtils.isEmpty(reDetailDels)) {
            for (ReDetailDel localReDetailDel : reDetailDels) {
                ReOrderDBCUDUtil.insertNewReDetailDel(mContext, localReDetailDel);
                deleteAmount = deleteAmount.add(localReDetailDel.amount);
            }
        } else {
            STODetail[] stoDetails = stOrders.detailDelList;
            if (!EmptyUtils.isEmpty(stoDetails)) {
                for (ReDetailDel localReDetailDel : OrderingDBExportUtil.getReDetailDelsBySTODetailDels(mContext, uuId, localReOrder, stoDetails, "")) {
                    ReOrderDBCUDUtil.insertNewReDetailDel(mContext, localReDetailDel);
                    deleteAmount = deleteAmount.add(localReDetailDel.amount);
                }
            }
        }
        // compareTo is used so that a scaled zero such as 0.00 still counts as zero. A nonzero
        // total flags a chargeback and adds to the stored amount, e.g. 2.00 already recorded plus
        // 8.50 deleted gives 10.50.
        if (deleteAmount.compareTo(BigDecimal.ZERO) != 0) {
            localReOrder.isChargeback = true;
            localReOrder.chargeback = StringUtil.getDecimalValue(localReOrder.chargeback).add(StringUtil.getDecimalValue(deleteAmount));
            ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, merchantId);
        }
        ArrayList<RePay> repays = EmptyUtils.isEmpty(rePays) ? getUploadRepays(stOrders) : rePays;
        if (!EmptyUtils.isEmpty(repays)) {
            if (settleP == null) {
                settleP = new SettlePImpl();
            }
            localReOrder.payWay = settleP.getPayWay(repays);
            ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, merchantId);
            // Existing payments are removed before inserting, so a repeated request replaces the
            // payment rows instead of duplicating them. payWay is stored first.
            SettleDBCUDUtil.deleteReOrderAllRePays(mContext, localReOrder);
            for (RePay localRePay : repays) {
                SettleDBCUDUtil.insertNewRePay(mContext, localRePay);
            }
        }
        // The table is marked with this order's values. The shown amount is factAmount formatted
        // to 2 decimals.
        localDlTable.status = "C";
        localDlTable.IsUse = "1";
        localDlTable.orderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, merchantId);
        localDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.factAmount, 2);
        localDlTable.popNum = StringUtil.getValue(stOrders.peopleNum);
        localDlTable.StrDateTime = StringUtil.getValue(localReOrder.createTime);
        // A merged table named by DTableID gets the same values so both show the order. A missing
        // secondary table is skipped.
        if (!EmptyUtils.isEmpty(localDlTable.DTableID)) {//处理并台的发射餐桌的信息变化
            DlTable localSecDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(merchantId), localDlTable.DTableID);
            if (localSecDlTable != null) {
                localSecDlTable.status = "C";
                localSecDlTable.IsUse = "1";
                localSecDlTable.orderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, merchantId);
                localSecDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.factAmount, 2);
                localSecDlTable.popNum = StringUtil.getValue(stOrders.peopleNum);
                localSecDlTable.StrDateTime = StringUtil.getValue(localReOrder.createTime);
                AreaDBCUDUtil.updateDlTableData(mContext, localSecDlTable);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, localDlTable);
        ReDetail localReDetail = new ReDetail();
        String logMsg = TaskType.getStr(taskType, taskMemo);
        // The log records stOrders.amount, while the table shows factAmount.
        LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, stOrders, accountId, uuId, OperateType.ORDER_APPEND_ORDERING.getValue(), logMsg, localReDetail, StringUtil.getDecimalIntStrValue(stOrders.amount, 2), "");
        LibraryDBOperateUtil.insertNewReODBA(mContext, merchantId, new DlTable(), localDlTable, OperateType.ORDER_APPEND_ORDERING.getValue(), String.valueOf(stOrders.addNum), "", "0", String.valueOf(stOrders.peopleNum), String.valueOf(OrderStatus.ORDER_ORDERING.getValue()), logMsg, uuId, "");
    }

    /**
     * 订餐更新订单追加数据
     */
    private void updateOrderAddFinishData(BaseModel<STOResult> uploadModel, OSPushTask pushTask, ReOrder reOrder, ArrayList<ReDetail> validReOrderReDetails, String merchantId, String accountId) throws Exception {
        // Any exception below is only logged as "追加失败" and swallowed. The push task is updated
        // only at the end of the success path, so a failed upload leaves it as it was.
        try {
            // The error text falls back from msg to message, then to a fixed text.
            if (uploadModel.data == null) {
                String errMsg = StringUtil.getValue(uploadModel.msg);
                if (StringUtil.getValue(errMsg).trim().isEmpty()) {
                    errMsg = StringUtil.getValue(uploadModel.message);
                    if (StringUtil.getValue(errMsg).trim().isEmpty()) {
                        errMsg = "订单追加上传异常,返回数据为空";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, reOrder, accountId, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), errMsg);
                return;
            }
            STOResult stoResult = uploadModel.data;
            // The server must echo the upload form of the local shopOrderId. An empty or different
            // id is logged and the order is left unsynced.
            if (StringUtil.getValue(stoResult.shopOrderId).trim().isEmpty() || !StringUtil.getValue(stoResult.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, reOrder, accountId, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "订单上传异常,返回订单编号不一致");
                return;
            }
            // isSync is set here in memory and persisted together with the QR code below.
            reOrder.isSync = true;
            // A qrcode returned by the server wins. When neither the server nor the order has one,
            // the table's current QR code is taken.
            if (!StringUtil.getValue(stoResult.qrcode).trim().isEmpty()) {
                reOrder.qrCode = StringUtil.getValue(stoResult.qrcode);
            } else {
                if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {//首单的qrCode如果再没有时，此时取最新的数据
                    DlQrCode localDlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, merchantId, StringUtil.getValue(reOrder.tableId));
                    if (!EmptyUtils.isEmpty(localDlQrCode)) {
                        reOrder.qrCode = StringUtil.getValue(localDlQrCode.qrcode);
                    }
                }
            }
            // The server's orderId replaces the local one whenever they differ.
            if (!StringUtil.getValue(stoResult.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                reOrder.orderId = StringUtil.getValue(stoResult.orderId);
            }
            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, reOrder);
            // Only lines from the current batch are synced, meaning those whose addNum equals the
            // order's addNum. Lines from earlier batches are left untouched.
            if (validReOrderReDetails != null) {
                for (ReDetail localReDetail : validReOrderReDetails) {
                    if (reOrder.addNum.intValue() == localReDetail.addNum.intValue()) {
                        // An orderNum that is zero at 3 decimals is filled from quantity, so a
                        // synced line never reports zero ordered.
                        if (StringUtil.getDecimalValue(localReDetail.orderNum, 3).doubleValue() == 0) {
                            localReDetail.orderNum = localReDetail.quantity;
                        }
                        localReDetail.isSync = true;
                        ReOrderDBCUDUtil.updateReDetailSync(mContext, localReDetail, StringUtil.getIntStrByBoolean(true), StringUtil.getDecimalStrValue(localReDetail.orderNum, 3));
                    }
                }
            }
            LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, reOrder, accountId, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加成功", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), new JSONObject(GsonUtil.toJson(stoResult)).toString());
            // The task is cleared and given status 1 only after the order and its details are
            // stored.
            pushTask.pushData = "";
            pushTask.pushStatus = 1;
            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, pushTask);
            // Listeners are told that order data changed.
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
            Logger.d("订单追加上传OK");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errMsg = "订单追加上传异常:" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, reOrder, accountId, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), errMsg);
        }
    }

    /**
     * 更新追加订单数据
     */
    private void updateAddOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePays, String taskType, String uuId, String merchantId, String accountId, String taskMemo) throws Exception {
        if (EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String waiMaiOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, merchantId);
        AreaDBQueryUtil.getDlHallNameById(mContext, merchantId, StringUtil.getValue(stOrders.hallId));
        DlTable localDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(merchantId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(localDlTable)) {
            throw new Exception("餐桌不存在");
        }
        // This lookup is scoped by merchant. If no current order exists, the request is handled as
        // a new order and this method stops.
        ReOrder localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(merchantId), waiMaiOrderId);
        if (EmptyUtils.isEmpty(localReOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetails, reDetailDels, rePays, taskType, uuId, merchantId, accountId, taskMemo);
            return;
        }
        if (EmptyUtils.isEmpty(localReOrder)) {
            throw new Exception("订单不存在");
        }
        // This sums the amounts of the inserted lines only. Lines from other batches are skipped.
        // For example, with addNum 2 and incoming lines of batches 1 and 2, only the batch-2 lines
        // are inserted and summed.
        BigDecimal sumChargebackAm = BigDecimal.ZERO;
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (ReDetail localReDetail : reDetails) {
                if (stOrders.addNum.intValue() == localReDetail.addNum.intValue()) {
                    ReOrderDBCUDUtil.insertNewReDetail(mContext, localReDetail, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.addNum), localReDetail.isWeight);
                    sumChargebackAm = sumChargebackAm.add(localReDetail.amount);
                }
            }
        } else {
            STODetail[] stoDetails = stOrders.detailList;
            if (!EmptyUtils.isEmpty(stoDetails)) {
                for (ReDetail localReDetail : OrderingDBExportUtil.getReDetailsBySTODetails(mContext, localReOrder, StringUtil.getIntValue(taskType), stOrders.addNum, stoDetails)) {
                    if (stOrders.addNum.intValue() == localReDetail.addNum.intValue()) {
                        ReOrderDBCUDUtil.insertNewReDetail(mContext, localReDetail, merchantId, waiMaiOrderId, StringUtil.getValue(stOrders.addNum), localReDetail.isWeight);
                        sumChargebackAm = sumChargebackAm.add(localReDetail.amount);
                    }
                }
            }
        }
        // The amounts change with the new lines, so earlier settlement data is cleared first.
        // Totals are then recomputed from every current detail row read back from the database,
        // not just the new ones.
        SettlePImpl.clearOrderSettleInfo(mContext, localReOrder);//清除之前的结算信息
        //更新订单主要信息
        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, merchantId, waiMaiOrderId);
        localReOrder.amount = ReOrderPImpl.getReOrderTotalAmount(currentReDetails);
        // The manual erase is zeroed before directAmount is computed, because that calculation is
        // given this order object.
        localReOrder.manualDirectAm = BigDecimal.ZERO;
        localReOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(localReOrder, currentReDetails);
        ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, merchantId);
        // The table amount here comes from stOrders.amount, not factAmount.
        localDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
        if (!EmptyUtils.isEmpty(localDlTable.DTableID)) {//处理并台的发射餐桌的信息变化
            DlTable localSecDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(merchantId), localDlTable.DTableID);
            if (localSecDlTable != null) {
                localSecDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                AreaDBCUDUtil.updateDlTableData(mContext, localSecDlTable);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, localDlTable);
        ReDetail localReDetail = new ReDetail();
        String logMsg = TaskType.getStr(taskType, taskMemo);
        // The log amount is the sum of the lines added in this batch.
        LibraryDBOperateUtil.insertNewReLog(mContext, merchantId, stOrders, accountId, uuId, OperateType.ORDER_APPEND_ORDERING.getValue(), logMsg, localReDetail, StringUtil.getDecimalIntStrValue(sumChargebackAm, 2), "");
        LibraryDBOperateUtil.insertNewReODBA(mContext, merchantId, new DlTable(), localDlTable, OperateType.ORDER_APPEND_ORDERING.getValue(), String.valueOf(stOrders.addNum), "", "0", String.valueOf(stOrders.peopleNum), String.valueOf(OrderStatus.ORDER_ORDERING.getValue()), logMsg, uuId, "");
    }


    /**
     * 点餐结账上传结果处理
     * @param model
     * @param osPushTask
     * @param curReOrder
     * @param uploadReDetailList
     * @param uploadDelReDetailList
     * @param rePayList
     * @param shopID
     * @param userName
     * @throws Exception
     */
    private void updateSettleFinishData(BaseModel <STOResult> model, OSPushTask osPushTask, ReOrder curReOrder , ArrayList<ReDetail> uploadReDetailList, ArrayList<ReDetailDel> uploadDelReDetailList, ArrayList <RePay> rePayList, String shopID, String userName) throws Exception
    {
        // Every failure is recorded as a ReLog entry and not rethrown, so callers only see
        // exceptions raised by the logging in the catch block.
        try
        {
            if ( model.data == null )
            {
                // The log text is taken from msg first, then message, and then a fixed text if
                // both are blank.
                String returnMsg = StringUtil.getValue(model.msg);
                if ( StringUtil.getValue(returnMsg).trim().isEmpty() )
                {
                    returnMsg = StringUtil.getValue(model.message);
                    if ( StringUtil.getValue(returnMsg).trim().isEmpty() )
                    {
                        returnMsg = "点餐结账上传异常,返回数据为空";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), returnMsg);
                return;
            }
            STOResult result = model.data;
            // The returned shopOrderId must equal the upload form of the local shopOrderId, and a
            // blank one counts as a mismatch, so a reply meant for another order never marks this
            // one as synced.
            if ( StringUtil.getValue(result.shopOrderId).trim().isEmpty() || !StringUtil.getValue(result.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(curReOrder.shopOrderId).trim())))
            {
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID, curReOrder, userName, OperateType.ORDER_SETTLE.getValue(), "点餐结账上传失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), "订单上传异常,返回订单编号不一致");
                return;
            }

            // isSync is set only after the reply has passed both checks above.
            curReOrder.isSync = true;
            // QR code priority: a non-blank code from the reply wins, then the code already on the
            // order, then the code bound to the table. If none exist, the order keeps its blank
            // code.
            if ( !StringUtil.getValue(result.qrcode).trim().isEmpty() )
            {
                curReOrder.qrCode = StringUtil.getValue(result.qrcode);
            }
            else if ( StringUtil.getValue(curReOrder.qrCode).trim().isEmpty() )
            {
                //返回空连接，也未刷新二维码，则使用表绑定二维码
                DlQrCode qrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, shopID, StringUtil.getValue(curReOrder.tableId));
                if ( !EmptyUtils.isEmpty(qrCode) )
                {
                    curReOrder.qrCode = StringUtil.getValue(qrCode.qrcode);
                }
            }
            // The local orderId follows the reply whenever the two differ, even when the returned
            // value is blank.
            if ( !StringUtil.getValue(result.orderId).equals(StringUtil.getValue(curReOrder.orderId)) )
            {
                curReOrder.orderId = StringUtil.getValue(result.orderId);
            }
            // The order row is saved before its details are flagged, so the details are marked
            // synced only after the order itself is.
            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, curReOrder);
            if ( uploadReDetailList != null )
            {
                for ( ReDetail detail : uploadReDetailList )
                {
                    detail.isSync = true;
                    // Details are flagged with the integer-string form of true.
                    ReOrderDBCUDUtil.updateReDetailSync(mContext, detail, StringUtil.getIntStrByBoolean(true));
                }
            }
            LibraryDBOperateUtil.insertNewReLog(mContext, shopID, curReOrder, userName, OperateType.ORDER_SETTLE.getValue(), "点餐结账上传成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(curReOrder.amount), new JSONObject(GsonUtil.toJson(result)).toString());
            // The push task is cleared and set to status 1 only after every database update above
            // has succeeded. Any earlier return or exception leaves pushData and pushStatus
            // unchanged.
            osPushTask.pushData = "";
            osPushTask.pushStatus = 1;

            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, osPushTask);
            //通知订单信息变更
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");

            Logger.d("点餐结账上传OK");
        }
        catch ( Exception e )
        {
            ExceptionUtil.pST(e);
            String errorMessage = "点餐结账上传异常" + ":" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_SETTLE.getValue(), "点餐结账上传失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), errorMessage);
        }
    }

    /**
     * 更新餐台状态等操作数据
     * @param shopID
     * @param ORDERS
     */
    private void updateSettleOrderData(STOrders ORDERS, ReOrder reOrder, ArrayList <ReDetail> uploadReDetailList, ArrayList <ReDetailDel> uploadDelReDetailList, ArrayList <RePay> rePayList, String taskType, String uuid, String shopID, String userName, String taskMemo) throws Exception
    {
        // A null or empty ORDERS is rejected before any lookup.
        if ( EmptyUtils.isEmpty(ORDERS) )
        {
            throw new Exception("订单参数异常");
        }

        // The incoming shopOrderId is converted to its local form using shopID before any lookup.
        String shopOrderID = LibraryPImpl.getNativeShopOrderId(ORDERS.shopOrderId, shopID);

        AreaDBQueryUtil.getDlHallNameById(mContext, shopID, StringUtil.getValue(ORDERS.hallId));

        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopID), StringUtil.getValue(ORDERS.tableId));
        // A missing table aborts before any order, detail or payment is written.
        if ( EmptyUtils.isEmpty(dlTable) )
        {
            //餐桌不存在，直接异常返回
            throw new Exception("餐桌不存在");
        }
        ReOrder curReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopID, StringUtil.getValue(shopOrderID));
        // If the order is not stored locally but a ReOrder was passed in, the ordering upload path
        // runs first to create it, and then the lookup is repeated. With no ReOrder, the method
        // goes straight to the not-found check.
        if ( EmptyUtils.isEmpty(curReOrder) && !EmptyUtils.isEmpty(reOrder) )
        {
            //点餐平台直接推送过来的订单不存在，先按点餐平台上传逻辑处理一遍
            this.updateOrderingOrderData(ORDERS, reOrder, uploadReDetailList, uploadDelReDetailList, rePayList, taskType, uuid, shopID, userName, taskMemo);
            //重新查询一次订单
            curReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopID, StringUtil.getValue(shopOrderID));
        }
        if ( EmptyUtils.isEmpty(curReOrder) )
        {
            //订单不存在，直接异常返回
            throw new Exception("结账订单不存在");
        }

        //订单明细状态更新为结账
        for ( int i = 0; i < uploadReDetailList.size(); i++ )
        {
            // uploadReDetailList must not be null here, because it is iterated without a check.
            ReDetail reDetail = uploadReDetailList.get(i);
            reDetail.isModify = false;
            reDetail.status = OrderStatus.ORDER_STEELE.getValue();
            ReOrderDBCUDUtil.updateReDetailData(mContext, reDetail);
        }

        //订单结账完成
        curReOrder.isModify = false;
        // The order stores the settled status as a string, while the details above store the raw
        // value.
        curReOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
        curReOrder.isPayoff = true;
        curReOrder.updateTime = TimeUtils.getCurTimeString();


        curReOrder.checkTime = TimeUtils.getCurTimeString();


        if ( settleP == null )
        {
            settleP = new SettlePImpl();
        }

        // An empty or null payment list from the caller falls back to ORDERS.checkList. That can
        // still be empty, in which case the order ends up with no payments.
        if ( EmptyUtils.isEmpty(rePayList) )
        {
            rePayList = getUploadRepays(ORDERS);
        }
        // payWay is derived from the final payment list, so it must be computed after the fallback
        // above.
        curReOrder.payWay = settleP.getPayWay(rePayList);


        ReOrderDBCUDUtil.updateReOrderData(mContext, curReOrder, shopID);

        // All existing payments for the order are deleted and the list is inserted again. A
        // repeated push therefore replaces payments instead of adding duplicates. A failure
        // partway through the inserts leaves only some of them stored.
        SettleDBCUDUtil.deleteReOrderAllRePays(mContext, curReOrder);
        for ( RePay rePay : rePayList )
        {
            SettleDBCUDUtil.insertNewRePay(mContext, rePay);
        }

        //区域餐桌标志清空
        if ( !EmptyUtils.isEmpty(dlTable) )
        {
            dlTable.status = "T";
            dlTable.EndDateTime = TimeUtils.getCurTimeString();
            dlTable.IsUse = "0";
            AreaDBCUDUtil.updateDlTableData(mContext, dlTable);
        }
        // The table named by DTableID, if any, is released in the same way as the main table.
        if ( !EmptyUtils.isEmpty(dlTable.DTableID) )
        {
            DlTable tempTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopID), dlTable.DTableID);
            if ( tempTable != null )
            {
                tempTable.status = "T";
                tempTable.EndDateTime = TimeUtils.getCurTimeString();
                tempTable.IsUse = "0";
                AreaDBCUDUtil.updateDlTableData(mContext, tempTable);
            }
        }

        AreaDBCUDUtil.updateDlTableData(mContext, dlTable);
        //订单附加操作数据记录
        LibraryDBOperateUtil.insertNewReLog(mContext, shopID, curReOrder, userName, OperateType.ORDER_SETTLE.getValue(), TaskType.getStr(taskType,taskMemo), new ReDetail(), StringUtil.getDecimalAmountStrValue(curReOrder.amount), "");
    }

    /**
     * 点餐平台推送过来的ORDERS数据，需要组装包含结账信息的结账订单列表
     * @param ORDERS
     * @return
     */
    private ArrayList <RePay> getUploadRepays(STOrders ORDERS)
    {
        ArrayList<RePay> rePays = new ArrayList<>();
        // A null ORDERS or an empty checkList yields an empty list, never null.
        if ( EmptyUtils.isEmpty(ORDERS) || EmptyUtils.isEmpty(ORDERS.checkList) )
        {
            //推送订单结账内容为空，返回空的结账订单列表
            rePays = new ArrayList <>();
        }
        else
        {
            // The array is copied into a new ArrayList, so the result is resizable and separate
            // from ORDERS.checkList.
            rePays = new ArrayList <> (Arrays.asList(ORDERS.checkList));
        }
        return rePays;
    }

    /**
     * 订单上传营业账
     * @param shopID
     */
    private void uploadOrderSettleDataToZTYY(String shopID, String userName, ReOrder reOrder,ArrayList<ReDetail> reDetails)
    {
        String loginTime = SPUtil.getSPData("LoginTime");
        if ( settleP == null )
        {
            settleP = new SettlePImpl();
        }
        // The outcome is handled only in the callback, and this method writes nothing to the
        // database itself.
        settleP.reOrderSettleSync(mContext, loginTime, shopID, StringUtil.getValue(reOrder.shopOrderId), new ApiCallback <BaseModel <Object >> ()
        {
            @Override
            public void onFailure(int errorEvent, String message)
            {
                String returnMsg = "";
                // A null message still produces a readable log text without a trailing colon.
                if ( message == null )
                {
                    returnMsg = "营业结账上传异常";
                }
                else
                {
                    returnMsg = "营业结账上传异常" + ":" + message;
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), returnMsg);
            }

            @Override
            public void onStart()
            {
            }

            @Override
            public void onFinish()
            {
            }

            @Override
            public void onSuccess(BaseModel <Object> model)
            {
                try
                {
                    // model.data must be non-null, because its string form is parsed as a JSON
                    // object.
                    JSONObject object = new JSONObject(model.data.toString());
                    // isOk arrives as a numeric string, and any value above zero means success.
                    // For example, "1" succeeds, while "0" or "-1" fails.
                    double dOk = StringUtil.getDecimalValue(object.getString("isOk")).doubleValue();
                    boolean isOk = (dOk > 0);
                    // getString throws JSONException when the key is absent, and that case is
                    // logged as an upload failure below.
                    String shopOrderID = object.getString("shopOrderId");
                    StringUtil.getDecimalValue(object.getString("isHis"));

                    // Success needs both a positive isOk and a non-blank shopOrderId.
                    if ( !isOk || shopOrderID.trim().isEmpty() )
                    {
                        //营业上传失败
                        LibraryDBOperateUtil.insertNewReLog(mContext, shopID, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), "营业结账上传异常");
                    }
                    else
                    {
                        //营业上传成功，更新订单上传状态
                        reOrder.isOrderSync = true;
                        // This sets the business-ledger sync flag, which is separate from the
                        // isSync flag set by the settle upload handlers.
                        ReOrderDBCUDUtil.updateReOrderZTSync(mContext, reOrder);
                        if ( reDetails != null )
                        {
                            for ( ReDetail detail: reDetails )
                            {
                                detail.isOrderSync = true;
                                ReOrderDBCUDUtil.updateReDetailZTSync(mContext, detail, StringUtil.getIntStrByBoolean(true));
                            }
                        }

                        LibraryDBOperateUtil.insertNewReLog(mContext, shopID, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), new JSONObject(GsonUtil.toJson(model)).toString());
                    }
                }
                catch ( JSONException e )
                {
                    ExceptionUtil.pST(e);
                    LibraryDBOperateUtil.insertNewReLog(mContext, shopID, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), "营业结账上传异常:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 订单重结账上传结果处理
     * @param model
     * @param osPushTask
     * @param curReOrder
     * @param uploadReDetailList
     * @param shopID
     * @param userName
     * @throws Exception
     */
    private void updateReSettleFinishData(BaseModel <STOResult> model, OSPushTask osPushTask, ReOrder curReOrder, ArrayList<ReDetail> uploadReDetailList, String shopID, String userName) throws Exception
    {
        // result is read before the null check but only used after it, so a null data still
        // reaches the logging branch.
        STOResult result = model.data;

        try
        {
            if ( model.data == null )
            {
                String returnMsg = StringUtil.getValue(model.msg);
                if ( StringUtil.getValue(returnMsg).trim().isEmpty() )
                {
                    returnMsg = StringUtil.getValue(model.message);
                    if ( StringUtil.getValue(returnMsg).trim().isEmpty() )
                    {
                        returnMsg = "订单重结账上传异常,返回数据为空";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "重结账失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), returnMsg);
                return;
            }
            // This check mirrors the settle handler: a blank or mismatched shopOrderId stops
            // processing, and nothing is marked synced.
            if ( StringUtil.getValue(model.data.shopOrderId).trim().isEmpty() || !StringUtil.getValue(model.data.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(curReOrder.shopOrderId).trim())))
            {
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_RESETTLE.getValue(), "订单重结账失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), "订单重结账异常,返回订单编号不一致");
                return;
            }

            curReOrder.isSync = true;
            if ( !StringUtil.getValue(result.qrcode).trim().isEmpty() )
            {
                curReOrder.qrCode = StringUtil.getValue(result.qrcode);
            }
            else if ( StringUtil.getValue(curReOrder.qrCode).trim().isEmpty() )
            {
                //返回空连接，也未刷新二维码，则使用表绑定二维码
                DlQrCode qrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, shopID, StringUtil.getValue(curReOrder.tableId));
                if ( !EmptyUtils.isEmpty(qrCode) )
                {
                    curReOrder.qrCode = StringUtil.getValue(qrCode.qrcode);
                }
            }
            if ( !StringUtil.getValue(result.orderId).equals(StringUtil.getValue(curReOrder.orderId)) )
            {
                curReOrder.orderId = StringUtil.getValue(result.orderId);
            }
            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, curReOrder);
            if ( uploadReDetailList != null )
            {
                for ( ReDetail detail : uploadReDetailList )
                {
                    detail.isSync = true;
                    ReOrderDBCUDUtil.updateReDetailSync(mContext, detail, StringUtil.getIntStrByBoolean(true));
                }
            }
            // On success the log entry records the reply as JSON, under the re-settle operation
            // type.
            LibraryDBOperateUtil.insertNewReLog(mContext, shopID, curReOrder, userName, OperateType.ORDER_RESETTLE.getValue(), "订单重结账成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(curReOrder.amount), new JSONObject(GsonUtil.toJson(result)).toString());
            osPushTask.pushData = "";
            osPushTask.pushStatus = 1;

            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, osPushTask);
            //通知订单信息变更
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");

            Logger.d("订单重结账上传OK");
        }
        catch ( Exception e )
        {
            ExceptionUtil.pST(e);
            String errorMessage = "订单重结账上传异常" + ":" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_RESETTLE.getValue(), "重结账失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), errorMessage);
        }
    }

    /**
     * 订单重结账数据更新
     * @param shopID
     * @param ORDERS
     */
    private void updateReSettleOrderData(STOrders ORDERS, String shopID, String userName, String oldMemo) throws Exception
    {
        if ( EmptyUtils.isEmpty(ORDERS) )
        {
            throw new Exception("订单参数异常");
        }

        // Unlike the settle path, the raw shopOrderId is passed through getValue before it is
        // converted.
        String shopOrderID = LibraryPImpl.getNativeShopOrderId( StringUtil.getValue(ORDERS.shopOrderId), shopID);

        AreaDBQueryUtil.getDlHallNameById(mContext, shopID, StringUtil.getValue(ORDERS.hallId));

        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopID), StringUtil.getValue(ORDERS.tableId));
        if ( EmptyUtils.isEmpty(dlTable) )
        {
            //餐桌不存在，直接异常返回
            throw new Exception("餐桌不存在");
        }
        // The table must exist before the order record is updated.
        orderRecordUpdate(shopID, shopOrderID, userName, oldMemo, getCurReOrder(shopID, shopOrderID, ORDERS));
    }

    /**
     * 更新：是否同步、二维码
     *
     * @param stoResultBaseModel
     * @param osPushTask
     * @param reOrder
     * @param reDetails
     * @param shopId
     * @param userName
     * @param taskMemo
     * @param operateType
     * @throws Exception
     */
    private void updateNormalFinishData(BaseModel<STOResult> stoResultBaseModel, OSPushTask osPushTask, ReOrder reOrder, ArrayList<ReDetail> reDetails, String shopId, String userName, String taskMemo, OperateType operateType) throws Exception {
        // Failures inside are written as an upload-failure log instead of being rethrown. Only the
        // logging in the catch block can still throw.
        try {
            if (stoResultBaseModel.data == null) {
                String operate = TaskType.getStr(osPushTask.pushType, taskMemo) + "失败";
                String description = StringUtil.getValue(stoResultBaseModel.msg);
                if (StringUtil.getValue(description).trim().isEmpty()) {
                    description = StringUtil.getValue(stoResultBaseModel.message);
                    if (StringUtil.getValue(description).trim().isEmpty()) {
                        description = TaskType.getStr(Integer.valueOf(osPushTask.pushType), taskMemo) + "上传异常,返回数据为空";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrder, userName, operateType.getValue(), operate, new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), description);
            } else {
                STOResult data = stoResultBaseModel.data;
                // The returned shopOrderId is compared with the upload form of the local id, not
                // the raw local id. On a blank or mismatched id nothing is marked synced, and the
                // push task keeps its status and data.
                if (StringUtil.getValue(data.shopOrderId).trim().isEmpty() || !StringUtil.getValue(data.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                    //返回的订单号为空或与本地不一致，记录上传失败
                    String description = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传异常,返回订单编号不一致";
                    String operate = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传失败";
                    LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrder, userName, operateType.getValue(), operate, new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), description);
                } else {
                    reOrder.isSync = true;
                    // QR code priority: the value from the server, then any existing local value,
                    // then the QR code bound to the order's table.
                    if (!StringUtil.getValue(data.qrcode).trim().isEmpty()) {
                        reOrder.qrCode = StringUtil.getValue(data.qrcode);
                    } else if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                        DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, shopId, StringUtil.getValue(reOrder.tableId));
                        if (!EmptyUtils.isEmpty(dlQrCode)) {
                            reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                        }
                    }
                    // The order id returned by the server replaces the local one when they differ.
                    if (!StringUtil.getValue(data.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                        reOrder.orderId = StringUtil.getValue(data.orderId);
                    }
                    ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, reOrder);
                    // With a null detail list only the order itself is marked synced.
                    if (reDetails != null) {
                        for (ReDetail item : reDetails) {
                            item.isSync = true;
                            ReOrderDBCUDUtil.updateReDetailSync(mContext, item, StringUtil.getIntStrByBoolean(true));
                        }
                    }
                    String operate = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传成功";
                    LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrder, userName, operateType.getValue(), operate, new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), new JSONObject(GsonUtil.toJson(data)).toString());
                    // The task is closed only after the order and details are saved. An exception
                    // before this point leaves the task unchanged in the database.
                    osPushTask.pushData = "";
                    osPushTask.pushStatus = 1;
                    LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, osPushTask);
                    // Sent after all writes so that listeners reload data that is already stored.
                    BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                    Logger.d(TaskType.getStr(Integer.valueOf(osPushTask.pushType), taskMemo) + "上传OK");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String description = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传异常:" + e.getMessage();
            String operate = TaskType.getStr(osPushTask.pushType, taskMemo) + "上传失败";
            LibraryDBOperateUtil.insertNewReLog(mContext, shopId, reOrder, userName, operateType.getValue(), operate, new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), description);
        }
    }

    /**
     * Replaces the order's manual erase ("手动去零") discount. If no local order exists and reOrder is
     * given, the order is first written through updateOrderingOrderData and then read again.
     * Throws when stOrders is empty, the table is missing, or no order can be found.
     */
    private void updateZeroSuppressionOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetailList, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePayList, String taskType, String uuid, String shopId, String userName, String taskMemo) throws Exception {
        if(EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String nativeShopOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
        DlTable tab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(tab)) {
            throw new Exception("餐桌不存在");
        }
        ReOrder localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        // Details are read before the fallback insert below and are not read again afterwards.
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, nativeShopOrderId);
        if(EmptyUtils.isEmpty(localReOrder) && !EmptyUtils.isEmpty(reOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetailList, reDetailDels, rePayList, taskType, uuid, shopId, userName, taskMemo);
            localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        }
        if(EmptyUtils.isEmpty(localReOrder)) {
            throw new Exception("订单不存在");
        }
        // The old erase record is deleted before the new one is inserted at the end, so the order
        // keeps one such record.
        ReOrderDBCUDUtil.deleteOrderReDiscount(mContext, localReOrder, "手动去零");
        localReOrder.manualDirectAm = reOrder.manualDirectAm;
        // Needs manualDirectAm to be set first, because directAmount is derived from it.
        localReOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(localReOrder, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, StringUtil.getValue(localReOrder.locationId));
        // Stored as a string with 2 decimals, taken from the uploaded order amount.
        tab.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
        // A linked table (DTableID) shows the same amount. A missing linked table is skipped.
        if (!EmptyUtils.isEmpty(tab.DTableID)) {
            DlTable dstab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), tab.DTableID);
            if (dstab != null) {
                dstab.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                AreaDBCUDUtil.updateDlTableData(mContext, dstab);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, tab);
        // The record amount is the manual erase amount, and the order total is saved alongside it.
        ReOrderDBCUDUtil.insertNewReDiscount(mContext, localReOrder, new ReDetail(), localReOrder.addNum, "手动去零", StringUtil.getDecimalAmountStrValue(localReOrder.manualDirectAm), "", StringUtil.getDecimalAmountStrValue(localReOrder.amount));
    }

    /**
     * Replaces the order's discount data with the uploaded values. Its lookup, fallback insert and
     * exceptions follow the erase method above. The discount record type is taskMemo.
     */
    private void updateDiscountOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetailList, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePayList, String taskType, String uuid, String shopId, String userName, String taskMemo) throws Exception {
        if(EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String nativeShopOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
        DlTable tab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(tab)) {
            throw new Exception("餐桌不存在");
        }
        ReOrder localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        ArrayList<ReDetail> reDetails =  ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        if(EmptyUtils.isEmpty(localReOrder) && !EmptyUtils.isEmpty(reOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetailList, reDetailDels, rePayList, taskType, uuid, shopId, userName, taskMemo);
            localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        }
        if(EmptyUtils.isEmpty(localReOrder)) {
            throw new Exception("订单不存在");
        }
        //删除原有优惠信息
        ReOrderDBCUDUtil.deleteOrderReDiscount(mContext, localReOrder, taskMemo);
        //用上传的菜品优惠信息更新本地对应菜品
        for(ReDetail item: reDetails) {
            // A line matches only when addNum, menuId, unit, parentMenuId and mnty are all equal.
            // Each matching uploaded line overwrites the local discount fields. Local lines with
            // no match keep their values.
            for(ReDetail uploadedItem: reDetailList) {
                if(!EmptyUtils.isEmpty(item) && !EmptyUtils.isEmpty(uploadedItem) && item.addNum.intValue() == uploadedItem.addNum.intValue() && StringUtil.getValue(item.menuId).equals(StringUtil.getValue(uploadedItem.menuId))
                        && StringUtil.getValue(item.unit).equals(StringUtil.getValue(uploadedItem.unit)) && StringUtil.getValue(item.parentMenuId).equals(StringUtil.getValue(uploadedItem.parentMenuId))
                        && item.mnty.intValue() == uploadedItem.mnty.intValue()) {
                    item.isPlanDis = uploadedItem.isPlanDis;
                    item.orderDis = uploadedItem.orderDis;
                    item.discountType = uploadedItem.discountType;
                    item.orderDsAm = uploadedItem.orderDsAm;
                    item.dsAmount = uploadedItem.dsAmount;
                    item.amount = uploadedItem.amount;
                    item.preType = uploadedItem.preType;
                    item.discount = uploadedItem.discount;
                    item.vipPrice = uploadedItem.vipPrice;
                    item.priceDsAm = uploadedItem.priceDsAm;
                    item.singleDsAm = uploadedItem.singleDsAm;
                    ReOrderDBCUDUtil.updateReDetailData(mContext, item);
                }
            }
        }
        localReOrder.singleDisAm = reOrder.singleDisAm;
        localReOrder.enoughDisAm = reOrder.enoughDisAm;
        localReOrder.memberDisAm = reOrder.memberDisAm;
        localReOrder.categoryDisAm = reOrder.categoryDisAm;
        localReOrder.halfDisAm = reOrder.halfDisAm;
        localReOrder.specialDisAm = reOrder.specialDisAm;
        localReOrder.dsAmount = reOrder.dsAmount;
        localReOrder.discount = reOrder.discount;
        localReOrder.discountType = reOrder.discountType;
        localReOrder.orderDsAm = reOrder.orderDsAm;
        localReOrder.manualDirectAm = reOrder.manualDirectAm;
        // The total is recomputed from the updated local details instead of being copied from the
        // upload, so it must come after the loop above.
        localReOrder.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
        // Depends on the new amount and manualDirectAm, so it must follow both.
        localReOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(localReOrder, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, StringUtil.getValue(localReOrder.locationId));
        // The table shows the recomputed local total, not the uploaded amount.
        tab.TmpAmount = StringUtil.getDecimalIntStrValue(localReOrder.amount, 2);
        if (!EmptyUtils.isEmpty(tab.DTableID)) {
            DlTable dstab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), tab.DTableID);
            if (dstab != null) {
                dstab.TmpAmount = StringUtil.getDecimalIntStrValue(localReOrder.amount, 2);
                AreaDBCUDUtil.updateDlTableData(mContext, dstab);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, tab);
        ReOrderDBCUDUtil.insertNewReDiscount(mContext, localReOrder, new ReDetail(), localReOrder.addNum, taskMemo, StringUtil.getDecimalAmountStrValue(localReOrder.dsAmount), "", StringUtil.getDecimalAmountStrValue(localReOrder.amount));
    }

    /**
     * Applies an item refund to the local order. If no local order exists and reOrder is given,
     * the order is written and the method returns without any refund processing.
     */
    private void updateRefundItemOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetailList, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> rePayList, String taskType, String uuid, String shopId, String userName, String taskMemo, String refundMemo) throws Exception {
        if(EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String nativeShopOrderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
        DlTable tab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(tab)) {
            throw new Exception("餐桌不存在");
        }
        ReOrder localReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, StringUtil.getValue(nativeShopOrderId));
        //本地没有该订单时，按点单数据写入后直接返回
        if(EmptyUtils.isEmpty(localReOrder) && !EmptyUtils.isEmpty(reOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetailList, reDetailDels, rePayList, taskType, uuid, shopId, userName, taskMemo);
            return;
        }
        if(EmptyUtils.isEmpty(localReOrder)) {
            throw new Exception("订单不存在");
        }
        BigDecimal refundAmount = BigDecimal.ZERO;
        // Uses the parsed refund lines when present. Otherwise it converts stOrders.detailDelList.
        // When both are empty the refund amount stays zero.
        if(!EmptyUtils.isEmpty(reDetailDels)) {
            refundAmount = getRefundAmount(reDetailDels, userName, refundMemo, tab, reDetails, refundAmount);
        } else {
            STODetail[] stoDetailDels = stOrders.detailDelList;
            if(!EmptyUtils.isEmpty(stoDetailDels)) {
                ArrayList<ReDetailDel> detailDels = OrderingDBExportUtil.getReDetailDelsBySTODetailDels(mContext, uuid, localReOrder, stoDetailDels, "");
                refundAmount = getRefundAmount(detailDels, userName, refundMemo, tab, reDetails, refundAmount);
            }
        }
        // Settlement info is cleared before the total is recomputed from the remaining details.
        SettlePImpl.clearOrderSettleInfo(mContext, localReOrder);
        localReOrder.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
        localReOrder.isChargeback = true;
        // Refunds accumulate. For example, a previous chargeback of 10.00 plus a refund of 5.50
        // gives 15.50.
        localReOrder.chargeback = StringUtil.getDecimalValue(localReOrder.chargeback).add(StringUtil.getDecimalValue(refundAmount));
        // Manual erase is reset to zero before directAmount is derived again.
        localReOrder.manualDirectAm = BigDecimal.ZERO;
        localReOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(localReOrder, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(mContext, localReOrder, shopId);
        // The table amount comes from the uploaded order, not from the recomputed local total.
        tab.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
        if (!EmptyUtils.isEmpty(tab.DTableID)) {
            DlTable dstab = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), tab.DTableID);
            if (dstab != null) {
                dstab.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                AreaDBCUDUtil.updateDlTableData(mContext, dstab);
            }
        }
        AreaDBCUDUtil.updateDlTableData(mContext, tab);
        // The refund memo is stored in the discount-amount position of this record.
        ReOrderDBCUDUtil.insertNewReDiscount(mContext, localReOrder, new ReDetail(), localReOrder.addNum, TaskType.getStr(taskType, taskMemo), refundMemo, "", StringUtil.getDecimalAmountStrValue(localReOrder.amount));
        // Records the refund operation against the order's table, passing an empty table as the
        // first table argument.
        LibraryDBOperateUtil.insertNewReODBA(mContext, String.valueOf(localReOrder.locationId), new DlTable(), tab, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", tab.popNum, "", TaskType.getStr(taskType, taskMemo), localReOrder.posId, "");
    }

    /**
     * Applies each refund line to its detail row and persists a deletion record and log entries
     * for each line. Returns the starting amount plus the amount refunded on each line.
     */
    private BigDecimal getRefundAmount(final ArrayList<ReDetailDel> uploadReDetailDels, final String regata,
                                       final String reason, final DlTable dlTable, final ArrayList<ReDetail> reDetails, BigDecimal refundAmount) {
        BigDecimal refundAmountNew = refundAmount;
        for (ReDetailDel refundDetail : uploadReDetailDels) {
            ReDetail originReDetail = getOriginReDetail(reDetails, refundDetail);
            // The uploaded refund row holds the refunded count as its quantity (stored with a minus).
            String cancelNum = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(refundDetail.quantity, 3).abs(), 3);
            // No cancel count means nothing is changed or written for this line. What is added is
            // the refund row's own amount, which is the amount it records as refunded.
            if (EmptyUtils.isEmpty(cancelNum) || cancelNum.equalsIgnoreCase("0")) {
                refundAmountNew = refundAmountNew.add(refundDetail.amount);
                continue;
            }
            // The line's quantity and amount are those of the stored row.
            if (originReDetail != null) {
                refundDetail.quantity = originReDetail.quantity;
                refundDetail.amount = originReDetail.amount;
            }
            BigDecimal price = refundDetail.price;
            BigDecimal quantity = refundDetail.quantity;
            BigDecimal cancelNumDecimal = StringUtil.getDecimalValue(cancelNum, 3);
            BigDecimal quantitySub = quantity.subtract(cancelNumDecimal);
            // Full refund when the count equals the whole quantity or leaves nothing. Quantity and
            // amount move into cancelNum and chargeback, then both are set to zero.
            if (cancelNum.equalsIgnoreCase(StringUtil.getDecimalStrValue(refundDetail.quantity, 3))
                    || quantitySub.doubleValue() <= 0) {
                refundDetail.type = 1;
                refundDetail.cancelNum = refundDetail.quantity;
                refundDetail.chargeback = refundDetail.amount;
                refundDetail.isChargeback = true;
                refundDetail.quantity = BigDecimal.valueOf(0);
                refundDetail.amount = BigDecimal.valueOf(0);
                refundDetail.status = DetailStatus.DETAIL_REFUND.getValue();
                // An mnty 2 line takes along the mnty 3 rows whose parentMenuId is this line's
                // menuId and whose addNum matches. Each of those rows gets its own deletion record
                // and logs.
                if (refundDetail.mnty == 2) {
                    for (ReDetail reDetail : reDetails) {
                        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reDetail.mnty)
                                && reDetail.mnty == 3 && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()
                                && StringUtil.getValue(reDetail.parentMenuId).trim().equals(StringUtil.getValue(refundDetail.menuId))
                                && !StringUtil.getValue(reDetail.addNum).trim().isEmpty()
                                && reDetail.addNum.equals(refundDetail.addNum)) {
                            reDetail.type = 1;
                            reDetail.cancelNum = reDetail.quantity;
                            reDetail.chargeback = reDetail.amount;
                            reDetail.isChargeback = true;
                            reDetail.quantity = BigDecimal.valueOf(0);
                            reDetail.amount = BigDecimal.valueOf(0);
                            reDetail.status = DetailStatus.DETAIL_REFUND.getValue();
                            // The deletion record is built from the row after it was zeroed,
                            // before the row itself is saved.
                            ReDetailDel refundDetailNew = ReOrderDBCUDUtil.insertNewReDetailDel(mContext, reDetail, cancelNum, reason);
                            reDetail.isSync = false;
                            reDetail.isModify = true;
                            ReOrderDBCUDUtil.updateReDetailData(mContext, reDetail);
                            if (refundDetailNew != null) {
                                LibraryDBOperateUtil.insertNewReLog(mContext, regata, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", refundDetailNew, StringUtil.getDecimalStrValue(refundDetailNew.amount), reason);
                                LibraryDBOperateUtil.insertNewReODBA(mContext, refundDetailNew.locationId, new DlTable(), dlTable, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", dlTable.popNum, "", "退品", refundDetailNew.posId, reason);
                            }
                        }
                    }
                }
            } else {
                // Partial refund at the line's unit price. With price 12, quantity 3 and a cancel
                // count of 2, chargeback is 24, quantity becomes 1 and amount becomes 12.
                refundDetail.cancelNum = cancelNumDecimal;
                refundDetail.chargeback = price.multiply(cancelNumDecimal);
                refundDetail.isChargeback = true;
                refundDetail.quantity = StringUtil.getDecimalValue(quantitySub, 3);
                refundDetail.amount = price.multiply(quantitySub);
                if (refundDetail.mnty == 2) {
                    for (ReDetail reDetail : reDetails) {
                        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reDetail.mnty)
                                && reDetail.mnty == 3 && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()
                                && StringUtil.getValue(reDetail.parentMenuId).trim().equals(StringUtil.getValue(refundDetail.menuId))
                                && !StringUtil.getValue(reDetail.addNum).trim().isEmpty()
                                && reDetail.addNum.equals(refundDetail.addNum)) {
                            // Child rows are repriced with their own price and the parent's cancel
                            // count.
                            reDetail.quantity = StringUtil.getDecimalValue(quantitySub, 3);
                            reDetail.amount = StringUtil.getDecimalValue(reDetail.price).multiply(quantitySub);
                            reDetail.cancelNum = cancelNumDecimal;
                            reDetail.chargeback = StringUtil.getDecimalValue(reDetail.price).multiply(cancelNumDecimal);
                            reDetail.isChargeback = true;
                            ReDetailDel refundDetailNew = ReOrderDBCUDUtil.insertNewReDetailDel(mContext, reDetail, cancelNum, reason);
                            reDetail.isSync = false;
                            reDetail.isModify = true;
                            ReOrderDBCUDUtil.updateReDetailData(mContext, reDetail);
                            if (refundDetailNew != null) {
                                LibraryDBOperateUtil.insertNewReLog(mContext, regata, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", refundDetailNew, StringUtil.getDecimalStrValue(refundDetailNew.amount), reason);
                                LibraryDBOperateUtil.insertNewReODBA(mContext, refundDetailNew.locationId, new DlTable(), dlTable, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", dlTable.popNum, "", "退品", refundDetailNew.posId, reason);
                            }
                        }
                    }
                }
            }
            // The refund values are carried over to the stored row, so that saving it keeps them.
            if (originReDetail != null) {
                if (refundDetail.quantity.compareTo(BigDecimal.ZERO) == 0) {
                    originReDetail.type = refundDetail.type;
                    originReDetail.status = refundDetail.status;
                }
                originReDetail.cancelNum = refundDetail.cancelNum;
                originReDetail.chargeback = refundDetail.chargeback;
                originReDetail.isChargeback = refundDetail.isChargeback;
                originReDetail.quantity = refundDetail.quantity;
                originReDetail.amount = refundDetail.amount;
                originReDetail.isSync = false;
                originReDetail.isModify = true;
            }
            // Written against the stored row from getOriginReDetail, which is null when no stored
            // row matches.
            ReDetailDel refundDetailNew = ReOrderDBCUDUtil.insertNewReDetailDel(mContext, originReDetail, cancelNum, reason);
            refundDetail.isSync = false;
            refundDetail.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(mContext, originReDetail);
            if (refundDetailNew != null) {
                LibraryDBOperateUtil.insertNewReLog(mContext, regata, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", refundDetailNew, StringUtil.getDecimalStrValue(refundDetailNew.amount), reason);
                LibraryDBOperateUtil.insertNewReODBA(mContext, refundDetailNew.locationId, new DlTable(), dlTable, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", dlTable.popNum, "", "退品", refundDetailNew.posId, reason);
            }
            // This adds the amount refunded on the line.
            refundAmountNew = refundAmountNew.add(refundDetail.chargeback);
        }
        return refundAmountNew;
    }

    /**
     * Finds the stored row for a refund line by menuId, unit, parentMenuId, addNum and mnty, and
     * the first match wins. Returns null when the list is empty or nothing matches. addNum and
     * mnty are unboxed, so they must be non-null on both sides.
     */
    private ReDetail getOriginReDetail(final ArrayList<ReDetail> reDetails, final ReDetailDel refundDetail) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (ReDetail reDetail : reDetails) {
                if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(refundDetail)
                        && StringUtil.getValue(reDetail.menuId).equals(StringUtil.getValue(refundDetail.menuId))
                        && StringUtil.getValue(reDetail.unit).equals(StringUtil.getValue(refundDetail.unit))
                        && StringUtil.getValue(reDetail.parentMenuId).equals(StringUtil.getValue(refundDetail.parentMenuId))
                        && reDetail.addNum.intValue() == refundDetail.addNum.intValue()
                        && reDetail.mnty.intValue() == refundDetail.mnty.intValue()) {
                    return reDetail;
                }
            }
        }
        return null;
    }

    /**
     * Cancels an order locally. Throws when the order payload, its table or the local order cannot
     * be found.
     */
    private void updateCancelOrderData(final STOrders stOrders, final ReOrder uploadReOrder, final ArrayList<ReDetail> uploadReDetails,
                                       ArrayList<ReDetailDel> uploadReDetailDels, final ArrayList<RePay> uploadRePays,
                                       final String taskType, final String id, final String dishshopId, final String regata,
                                       final String taskMemo, final String reason) throws Exception {
        if (EmptyUtils.isEmpty(stOrders)) throw new Exception("订单参数异常");
        final String shopOrderID = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, dishshopId);
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(dishshopId), StringUtil.getValue(Integer.valueOf(stOrders.tableId)));
        if (EmptyUtils.isEmpty(dlTable)) throw new Exception("餐桌不存在");
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, dishshopId, StringUtil.getValue(shopOrderID));
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, dishshopId, StringUtil.getValue(shopOrderID));

        // An order that is not yet stored locally is first imported from the uploaded data. It is
        // then read again, so the cancel works on the stored copy.
        if (EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(uploadReOrder)) {
            updateOrderingOrderData(stOrders, uploadReOrder, uploadReDetails, uploadReDetailDels, uploadRePays, taskType, id, dishshopId, regata, taskMemo);
            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, dishshopId, StringUtil.getValue(shopOrderID));
        }
        if (EmptyUtils.isEmpty(reOrder)) throw new Exception("订单不存在");

        BigDecimal refundAmount = BigDecimal.valueOf(0);
        // Uploaded refund lines take priority. The order's own detailDelList is converted only
        // when no lines were uploaded.
        if (!EmptyUtils.isEmpty(uploadReDetailDels)) {
            refundAmount = getRefundAmount(uploadReDetailDels, regata, reason, dlTable, reDetails, refundAmount);
        }else {
            STODetail[] stoDetails = stOrders.detailDelList;
            if (!EmptyUtils.isEmpty(stoDetails)) {
                ArrayList<ReDetailDel> reDetailDels = OrderingDBExportUtil.getReDetailDelsBySTODetailDels(mContext, id, reOrder, stoDetails, "");
                refundAmount = getRefundAmount(reDetailDels, regata, reason, dlTable, reDetails, refundAmount);
            }
        }
        reOrder.isChargeback = true;
        // chargeback must be copied before amount is zeroed, or it would record zero.
        reOrder.chargeback = reOrder.amount;
        reOrder.amount = BigDecimal.valueOf(0);
        reOrder.manualDirectAm = BigDecimal.valueOf(0);
        reOrder.directAmount = BigDecimal.valueOf(0);
        ReOrderDBCUDUtil.deleteReOrder(mContext, reOrder);
        // A set DTableID means this table was split from another one, so that source table is
        // cleared as well.
        if (!EmptyUtils.isEmpty(dlTable.DTableID)) {
            DlTable sourceDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(dishshopId), dlTable.DTableID);
            if (sourceDlTable != null) AreaTablePImpl.clearTableInfo(mContext, sourceDlTable);//清空分台 原主台数据
        }
        AreaTablePImpl.clearTableInfo(mContext, dlTable);//清空主台 数据
        // amount is already zero at this point, so both amount strings recorded here are zero.
        ReOrderDBCUDUtil.insertNewReDiscount(mContext, reOrder, new ReDetail(), reOrder.addNum, TaskType.getStr(taskType, taskMemo),
                StringUtil.getDecimalAmountStrValue(reOrder.amount), "", StringUtil.getDecimalAmountStrValue(reOrder.amount));
        LibraryDBOperateUtil.insertNewReODBA(mContext, String.valueOf(reOrder.locationId), new DlTable(), dlTable,
                OperateType.ORDER_CANCEL.getValue(), "", "", "", dlTable.popNum, "", TaskType.getStr(taskType, taskMemo), reOrder.posId, "");
    }

    /**
     * Reports the cancel upstream. The result is only logged, and the order is marked isOrderSync
     * only on a confirmed success.
     */
    private void uploadReOrderCancelDataSyncToZTYY(final String dishshopId, final String reGata, final ReOrder reOrder) {
        // Created on first use and reused afterwards.
        if (orderingP == null) orderingP = new OrderingPImpl();
        orderingP.reOrderCancelSync(mContext, StringUtil.getValue(dishshopId), StringUtil.getValue(reOrder.shopOrderId), new ApiCallback<BaseModel<Object>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                String exceptionMsg = "营业取消订单上传异常";
                if (msg != null) exceptionMsg = "营业取消订单上传异常" + ":" + msg;
                LibraryDBOperateUtil.insertNewReLog(mContext, dishshopId, reOrder, reGata, OperateType.ORDER_CANCEL.getValue(),
                        "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), exceptionMsg);
            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                try {
                    JSONObject reJson = new JSONObject(objectBaseModel.data.toString());
                    // Success needs isOk above zero and a non-blank shopOrderId. A missing key
                    // throws JSONException, which is logged as a failure.
                    boolean isOK = StringUtil.getDecimalValue(reJson.getString("isOk")).doubleValue() > 0;
                    String retShopOrderId = reJson.getString("shopOrderId");
                    if (isOK && !retShopOrderId.trim().isEmpty()) {
                        reOrder.isOrderSync = true;
                        ReOrderDBCUDUtil.updateReOrderZTSync(mContext, reOrder);
                        LibraryDBOperateUtil.insertNewReLog(mContext, dishshopId, reOrder, reGata, OperateType.ORDER_CANCEL.getValue(),
                                "营业取消订单上传成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), new JSONObject(GsonUtil.toJson(objectBaseModel)).toString());
                    } else {
                        LibraryDBOperateUtil.insertNewReLog(mContext, dishshopId, reOrder, reGata, OperateType.ORDER_CANCEL.getValue(),
                                "营业取消订单上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), "营业取消订单上传异常");
                    }
                } catch (JSONException e) {
                    ExceptionUtil.pST(e);
                    String exceptionMsg = "营业取消订单上传异常:" + e.getMessage();
                    LibraryDBOperateUtil.insertNewReLog(mContext, dishshopId, reOrder, reGata, OperateType.ORDER_CANCEL.getValue(),
                            "营业取消订单上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), exceptionMsg);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }
    /**
     * 更新服务单数据
     *
     * @param stOrders        0、订单数据
     * @param reOrder         1、点单：订单数据
     * @param reDetails       1、点单：点单数据
     * @param reDetailDels    1、点单：退菜数据
     * @param repays          1、点单：支付数据
     * @param taskType        2、改单取菜：任务类型
     * @param pushid          2、改单取菜：上报编号
     * @param shopId          2、改单取菜所需：店铺编号
     * @param userName        2、改单取菜所需：用户名
     * @param taskMemo        2、改单取菜所需：任务标注
     * @param refundMemo      2、改单取菜所需：退款备注
     * @throws Exception
     */
    private void updateSyncOrderData(STOrders stOrders, ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> reDetailDels, ArrayList<RePay> repays, String taskType, String pushid, String shopId, String userName, String taskMemo, String refundMemo) throws Exception {
        if (EmptyUtils.isEmpty(stOrders)) {
            throw new Exception("订单参数异常");
        }
        String orderIdShop = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
        boolean isNeedToUpdateReOrder = true;
        String hallName = AreaDBQueryUtil.getDlHallNameById(mContext, shopId, StringUtil.getValue(stOrders.hallId));
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), StringUtil.getValue(stOrders.tableId));
        if (EmptyUtils.isEmpty(dlTable)) {
            throw new Exception("餐桌不存在");
        }
        // These lists are read before any write below, so the deletes further down remove only
        // rows that existed when this sync began.
        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(orderIdShop));
        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopId, StringUtil.getValue(orderIdShop));
        ArrayList<ReDetailDel> currentReDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(mContext, shopId, StringUtil.getValue(orderIdShop));
        SettleDBQueryUtil.getReOrderRePays(mContext, currentReOrder);
        // No local order yet but an uploaded one came along: the ordering path creates it, and the
        // row is read back. The flag is cleared so the uploaded order is not applied a second time
        // below.
        if (EmptyUtils.isEmpty(currentReOrder) && !EmptyUtils.isEmpty(reOrder)) {
            updateOrderingOrderData(stOrders, reOrder, reDetails, reDetailDels, repays, taskType, pushid, shopId, userName, taskMemo);
            currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, StringUtil.getValue(orderIdShop));
            isNeedToUpdateReOrder = false;
        }
        // Still no local order: a bare one is built from stOrders, with userName passed for both
        // user fields, and then overwritten by the uploaded order when there is one.
        if (EmptyUtils.isEmpty(currentReOrder)) {
            currentReOrder = ReOrderDBCUDUtil.insertNewReOrder(mContext, shopId, orderIdShop, StringUtil.getValue(stOrders.peopleNum), StringUtil.getValue(hallName), StringUtil.getValue(stOrders.hallId), StringUtil.getValue(stOrders.tableId), StringUtil.getValue(dlTable.name), StringUtil.getValue(stOrders.palmId), "0", StringUtil.getValue(userName), StringUtil.getValue(userName));
            if (!EmptyUtils.isEmpty(reOrder)) {
                ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, shopId);
            }
            isNeedToUpdateReOrder = false;
        }
        if (EmptyUtils.isEmpty(currentReOrder)) {
            throw new Exception("订单不存在");
        }
        // Reached only when the local order already existed before this sync.
        if (isNeedToUpdateReOrder) {
            ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, shopId);
        }

        //更新点单数据:点单状态为“改单”时，更新数据过程被忽略
        if (!StringUtil.getValue(taskMemo).equals("改单")) {
            //1,更新点单：清除本地订单点单数据，如果上传订单中存在，则取上传订单；如果上传订单中不存在，则取下发订单
            if (!EmptyUtils.isEmpty(currentReDetails)) {
                // Details are replaced, not merged. An empty uploaded list falls back to
                // stOrders.detailList, and when both are empty the order is left with no details.
                for (ReDetail reDetail :
                        currentReDetails) {
                    ReOrderDBCUDUtil.deleteReDetail(mContext, reDetail);
                }
            }
            if (!EmptyUtils.isEmpty(reDetails)) {
                for (ReDetail reDetail :
                        reDetails) {
                    ReOrderDBCUDUtil.insertNewReDetail(mContext, reDetail, shopId, orderIdShop, StringUtil.getValue(stOrders.addNum), reDetail.isWeight);
                }
            } else {
                STODetail[] stoDetails = stOrders.detailList;
                if (!EmptyUtils.isEmpty(stoDetails)) {
                    // taskType is read as an integer here, while the log calls below take the raw
                    // string.
                    ArrayList<ReDetail> exportReDetails = OrderingDBExportUtil.getReDetailsBySTODetails(mContext, currentReOrder, StringUtil.getIntValue(taskType), stOrders.addNum, stoDetails);
                    for (ReDetail reDetail :
                            exportReDetails) {
                        ReOrderDBCUDUtil.insertNewReDetail(mContext, reDetail, shopId, orderIdShop, StringUtil.getValue(stOrders.addNum), reDetail.isWeight);
                    }
                }
            }
            //2,更新退菜：清除本地订单退菜数据，如果上传订单中存在，则取上传订单；如果上传订单中不存在，则取下发订单
            if (!EmptyUtils.isEmpty(currentReDetailDels)) {
                for (ReDetailDel reDetailDel :
                        currentReDetailDels) {
                    ReOrderDBCUDUtil.deleteReDetailDel(mContext, reDetailDel);
                }
            }
            // Totals the amount of every deletion row just inserted, from either source.
            BigDecimal reFundSum = BigDecimal.ZERO;
            if (!EmptyUtils.isEmpty(reDetailDels)) {
                for (ReDetailDel reDetailDel :
                        reDetailDels) {
                    ReOrderDBCUDUtil.insertNewReDetailDel(mContext, reDetailDel);
                    reFundSum = reFundSum.add(reDetailDel.amount);
                }
            } else {
                STODetail[] stoDetailDels = stOrders.detailDelList;
                if (!EmptyUtils.isEmpty(stoDetailDels)) {
                    ArrayList<ReDetailDel> exportReDetailDels = OrderingDBExportUtil.getReDetailDelsBySTODetailDels(mContext, pushid, currentReOrder, stoDetailDels, "");
                    for (ReDetailDel reDetailDel :
                            exportReDetailDels) {
                        ReOrderDBCUDUtil.insertNewReDetailDel(mContext, reDetailDel);
                        reFundSum = reFundSum.add(reDetailDel.amount);
                    }
                }
            }
            // Any non-zero total, negative included, adds onto the stored chargeback; for example,
            // 10.00 already stored plus a 5.50 total gives 15.50.
            if (reFundSum.compareTo(BigDecimal.ZERO) != 0) {
                currentReOrder.isChargeback = true;
                currentReOrder.chargeback = StringUtil.getDecimalValue(currentReOrder.chargeback).add(StringUtil.getDecimalValue(reFundSum));
                ReOrderDBCUDUtil.updateReOrderData(mContext, currentReOrder, shopId);
            }
            //3,更新支付：清除本地订单支付数据，如果上传订单中存在，则取上传订单；如果上传订单中不存在，则取下发订单
            ArrayList<RePay> finalRepays = EmptyUtils.isEmpty(repays) ? getUploadRepays(stOrders) : repays;
            // With no payments from either source, the stored payments are kept as they are. When
            // there are payments, payWay is taken from the new list before the old rows are
            // deleted.
            if (!EmptyUtils.isEmpty(finalRepays)) {
                currentReOrder.payWay = settleP.getPayWay(finalRepays);
                ReOrderDBCUDUtil.updateReOrderData(mContext, currentReOrder, shopId);
                SettleDBCUDUtil.deleteReOrderAllRePays(mContext, currentReOrder);
                for (RePay rePay :
                        finalRepays) {
                    SettleDBCUDUtil.insertNewRePay(mContext, rePay);
                }
            }
            //更新餐桌和订单的对应关系
            if (!EmptyUtils.isEmpty(reOrder.orderStatus)) {
                // ORDER_HANG maps to "G"; every other status maps to "C".
                String orderStatus = StringUtil.getValue(reOrder.orderStatus).equals(String.valueOf(OrderStatus.ORDER_HANG.getValue())) ? "G" : "C";
                dlTable.status = orderStatus;
                dlTable.IsUse = "1";
                dlTable.orderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
                dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                dlTable.popNum = StringUtil.getValue(stOrders.peopleNum);
                dlTable.StrDateTime = StringUtil.getValue(currentReOrder.createTime);

                // A table that points to another through DTableID has that table given the same
                // status, order, amount, head count and start time, and it is written first.
                if (!EmptyUtils.isEmpty(dlTable.DTableID)) {
                    DlTable parentTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopId), dlTable.DTableID);
                    if (parentTable != null) {
                        parentTable.status = orderStatus;
                        parentTable.IsUse = "1";
                        parentTable.orderId = LibraryPImpl.getNativeShopOrderId(stOrders.shopOrderId, shopId);
                        parentTable.TmpAmount = StringUtil.getDecimalIntStrValue(stOrders.amount, 2);
                        parentTable.popNum = StringUtil.getValue(stOrders.peopleNum);
                        parentTable.StrDateTime = StringUtil.getValue(currentReOrder.createTime);
                        AreaDBCUDUtil.updateDlTableData(mContext, parentTable);
                    }
                }
                AreaDBCUDUtil.updateDlTableData(mContext, dlTable);
            }
        }
        //更新订单日志
        LibraryDBOperateUtil.insertNewReLog(mContext, shopId, stOrders, userName, pushid, OperateType.ORDER_SYNC.getValue(), TaskType.getStr(taskType, taskMemo), new ReDetail(), StringUtil.getDecimalIntStrValue(stOrders.amount, 2), "");
        //更新餐桌和订单、事务的关联关系
        LibraryDBOperateUtil.insertNewReODBA(mContext, shopId, new DlTable(), dlTable, OperateType.ORDER_SYNC.getValue(), String.valueOf(stOrders.addNum), "", "0", String.valueOf(stOrders.peopleNum), String.valueOf(OrderStatus.ORDER_ORDERING.getValue()), TaskType.getStr(taskType, taskMemo), pushid, "");
    }

    /**
     * 更新换桌的数据
     */
    private void updateChangeTableOrderData(STOTable sourceDeskInfo, STOTable targetDeskInfo, DlTable sourceDeskLocal, DlTable targetDeskLocal, String taskType, String pushid, String shopId, String userName) throws Exception {
        if (EmptyUtils.isEmpty(sourceDeskLocal)) {
            sourceDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(sourceDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(targetDeskLocal)) {
            targetDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(targetDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(sourceDeskLocal) || EmptyUtils.isEmpty(targetDeskLocal)) {
            throw new Exception("餐桌数据异常");
        }
        AreaTablePImpl.changeTableToAnother(mContext, sourceDeskLocal, targetDeskLocal);
        LibraryDBOperateUtil.insertNewReLog(mContext, shopId, sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "转台", new ReDetail(), sourceDeskLocal.TmpAmount, "");
    }

    //更新换桌数据库状态
    private void updateChangeTableFinishData(BaseModel<STOResult> result, OSPushTask previousTask, STOTable sourceDeskInfo, STOTable targetDeskInfo, DlTable sourceDeskLocal, DlTable targetDeskLocal, String shopId, String userName) throws Exception {
        if (EmptyUtils.isEmpty(sourceDeskLocal)) {
            sourceDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(sourceDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(sourceDeskLocal)) {
            throw new Exception("餐桌数据异常");
        }
        try {
            // Success is recognised only by the reply message containing "转台成功". Any other message
            // is logged as a failure and returns with the task unchanged.
            if (!StringUtil.getValue(result.message).trim().contains("转台成功")) {
                String error = StringUtil.getValue(result.message);
                // A blank message is logged as "换桌上传异常" so the log entry is never empty.
                error = StringUtil.getValue(error).trim().isEmpty() ? "换桌上传异常" : error;
                LibraryDBOperateUtil.insertNewReLog(mContext, String.valueOf(previousTask.shopId), sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), sourceDeskLocal.TmpAmount, error);
                return;
            }
            STOResult data = result.data;
            if (EmptyUtils.isEmpty(data)) {
                String error = StringUtil.getValue(result.message);
                error = StringUtil.getValue(error).trim().isEmpty() ? "换桌上传异常" : error;
                LibraryDBOperateUtil.insertNewReLog(mContext, String.valueOf(previousTask.shopId), sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), sourceDeskLocal.TmpAmount, error);
                return;
            }
            // The QR code is stored only when it is non-blank. The order is found by its local
            // number first, then by the server order id.
            if (!StringUtil.getValue(data.qrcode).trim().isEmpty()) {
                String qrCode = StringUtil.getValue(data.qrcode);
                String orderIdShop = LibraryPImpl.getNativeShopOrderId(StringUtil.getValue(data.shopOrderId), shopId);
                String orderIdServer = StringUtil.getValue(data.orderId);
                ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId), StringUtil.getValue(orderIdShop));
                if (EmptyUtils.isEmpty(currentReOrder)) {
                    currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(mContext, StringUtil.getValue(shopId), StringUtil.getValue(orderIdServer));
                }
                if (!EmptyUtils.isEmpty(currentReOrder) && !StringUtil.getValue(qrCode).trim().isEmpty()) {
                    currentReOrder.qrCode = StringUtil.getValue(qrCode);
                    ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, currentReOrder);
                }
            }
            LibraryDBOperateUtil.insertNewReLog(mContext, String.valueOf(previousTask.shopId), sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌上传成功", new ReDetail(), sourceDeskLocal.TmpAmount, new JSONObject(GsonUtil.toJson(result)).toString());
            // Clearing pushData and setting pushStatus to 1 marks the task as done.
            previousTask.pushData = "";
            previousTask.pushStatus = 1;
            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, previousTask);
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
            Logger.d("换桌上传OK");
        } catch (Exception e) {
            // Errors inside the try are logged and not rethrown; only a missing source table
            // reaches the caller.
            ExceptionUtil.pST(e);
            String error = "换桌上传异常:" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, String.valueOf(previousTask.shopId), sourceDeskLocal, userName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), sourceDeskLocal.TmpAmount, error);
        }
    }

    /**
     * 更新合台的数据
     */
    private void updateJointTableOrderData(STOTable sourceDeskInfo, STOTable targetDeskInfo, DlTable sourceDeskLocal, DlTable targetDeskLocal, String taskType, String pushid, String shopId, String userName) throws Exception {
        if (EmptyUtils.isEmpty(sourceDeskLocal)) {
            sourceDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(sourceDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(targetDeskLocal)) {
            targetDeskLocal = AreaDBQueryUtil.getDlTableByTableID(mContext, shopId, StringUtil.getValue(targetDeskInfo.tableId));
        }
        if (EmptyUtils.isEmpty(sourceDeskLocal) || EmptyUtils.isEmpty(targetDeskLocal)) {
            throw new Exception("餐桌数据异常");
        }
        //更新本地餐台、本地订单
        AreaTablePImpl.jointTableToAnother(mContext, sourceDeskLocal, targetDeskLocal);
        //发送订单信息变更广播
        HashMap<String, String> map = new HashMap<>();
        // The broadcast carries both table ids under these keys.
        map.put("srcTableId", StringUtil.getValue(sourceDeskLocal.tablesId));
        map.put("tarTableId", StringUtil.getValue(targetDeskLocal.tablesId));
        // The order is looked up after jointTableToAnother has run, using sourceDeskLocal.orderId
        // as it stands at that point. If no order is found, the tables are already joined but no
        // broadcast is sent.
        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopId, sourceDeskLocal.orderId);
        if (EmptyUtils.isEmpty(currentReOrder)) {
            throw new Exception("原餐桌订单数据异常");
        }
        ReOrderPImpl.updateMargeTableOrderData(mContext, shopId, userName, sourceDeskLocal, targetDeskLocal, currentReOrder);//更新本地数据库
        BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_MARGE", map);
    }

    private void updateJointTableFinishData(final BaseModel<STOResult> stoResultBaseModel, OSPushTask osPushTask, STOTable sourceDeskInfo, STOTable targetDeskInfo, DlTable sourceDeskDlTable, DlTable targetDeskDlTable, String shopId, String userName) throws Exception {
        if(EmptyUtils.isEmpty(sourceDeskDlTable)){
            sourceDeskDlTable = AreaDBQueryUtil.getDlTableByTableID(MasterSlaveHttpServer.mContext,shopId, StringUtil.getValue(sourceDeskInfo.tableId));
        }
        if(EmptyUtils.isEmpty(sourceDeskDlTable)) throw new Exception("\u9910\u684c\u6570\u636e\u5f02\u5e38");
        try {
            if (!StringUtil.getValue(stoResultBaseModel.message).trim().contains("\u62fc\u53f0\u6210\u529f")){//拼台上传异常
                String orderMsg =StringUtil.getValue(stoResultBaseModel.message);
                if(StringUtil.getValue(orderMsg).trim().isEmpty()) orderMsg = "\u62fc\u53f0\u4e0a\u4f20\u5f02\u5e38";
                LibraryDBOperateUtil.insertNewReLog(MasterSlaveHttpServer.mContext, String.valueOf(osPushTask.shopId), sourceDeskDlTable,userName, OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u53f0\u5931\u8d25", new ReDetail(),sourceDeskDlTable.TmpAmount, orderMsg);
                return;
            }
            STOResult needJointOrderInfo = stoResultBaseModel.data;
            if(EmptyUtils.isEmpty(needJointOrderInfo)){//拼台上传异常
                String orderMsg =StringUtil.getValue(stoResultBaseModel.message);
                if(StringUtil.getValue(orderMsg).trim().isEmpty()) orderMsg = "\u62fc\u53f0\u4e0a\u4f20\u5f02\u5e38";
                LibraryDBOperateUtil.insertNewReLog(MasterSlaveHttpServer.mContext,String.valueOf(osPushTask.shopId),sourceDeskDlTable,userName, OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u53f0\u5931\u8d25", new ReDetail(),sourceDeskDlTable.TmpAmount, orderMsg);
                return;
            }
			if(!StringUtil.getValue(needJointOrderInfo.qrcode).trim().isEmpty()){
				//同步二维码
				String qrCode =StringUtil.getValue(needJointOrderInfo.qrcode);
				String orderS = LibraryPImpl.getNativeShopOrderId(StringUtil.getValue(needJointOrderInfo.shopOrderId), shopId);
				String syncOrderId =StringUtil.getValue(needJointOrderInfo.orderId);
				ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(MasterSlaveHttpServer.mContext, StringUtil.getValue(shopId), StringUtil.getValue(orderS));
				if(EmptyUtils.isEmpty(reOrder)) reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(MasterSlaveHttpServer.mContext, StringUtil.getValue(shopId), StringUtil.getValue(syncOrderId));
				if(!EmptyUtils.isEmpty(reOrder)&&!StringUtil.getValue(qrCode).trim().isEmpty()){
					reOrder.qrCode = StringUtil.getValue(qrCode);
					ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(MasterSlaveHttpServer.mContext,reOrder);
				}
			}
            LibraryDBOperateUtil.insertNewReLog(MasterSlaveHttpServer.mContext, String.valueOf(osPushTask.shopId), sourceDeskDlTable,
                    userName, OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u53f0\u4e0a\u4f20\u6210\u529f", new ReDetail(),sourceDeskDlTable.TmpAmount, new JSONObject(GsonUtil.toJson(stoResultBaseModel)).toString());
            osPushTask.pushData="";
            osPushTask.pushStatus = 1;
            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(MasterSlaveHttpServer.mContext, osPushTask);
            BroadCastTool.sendBroadCast(MasterSlaveHttpServer.mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
            Logger.d("\u62fc\u53f0\u4e0a\u4f20OK");
        }catch (Exception e){
            ExceptionUtil.pST(e);
            String orderMsg = "\u62fc\u53f0\u4e0a\u4f20\u5f02\u5e38:"+e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(MasterSlaveHttpServer.mContext, String.valueOf(osPushTask.shopId), sourceDeskDlTable,userName, OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u53f0\u5931\u8d25", new ReDetail(),sourceDeskDlTable.TmpAmount, orderMsg);
        }
    }

    /**
     * 处理获取JSONObject数据
     */
    private String getJSONParamValue(JSONObject tempOJ, String str) throws JSONException {
        if (tempOJ.has(str))
            return tempOJ.getString(str);
        return "";
    }

    private JSONObject getJSONObjectValue(JSONObject tempOJ, String str) throws JSONException {
        if (tempOJ.has(str))
            return tempOJ.getJSONObject(str);
        return new JSONObject();
    }

    private JSONArray getJSONArrayValue(JSONObject tempOJ, String str) throws JSONException {
        if (tempOJ.has(str))
            return tempOJ.getJSONArray(str);
        return new JSONArray();
    }

    /**
     * 获取该营业点的区域和台位信息
     */
    private void handleDownloadTableInfoRequest(final Object object, final AsyncHttpServerResponse response) {
        SPUtil.getSPData("SID");
        JSONObject jsonObjectReturn;
        String error = "";
        boolean errorFlag = true;
        String shopId = "";
        String hall_id = "";
        if (object instanceof Multimap) {
            Multimap multimap = (Multimap) object;
            shopId = multimap.getString("shopId");
            multimap.getString("userId");
            multimap.getString("version");
            hall_id = multimap.getString("hallId");
            multimap.getString("userCode");
            errorFlag = true;
        } else if (object instanceof JSONObject) {
            try {
                Logger.d(object.toString());
                JSONObject activityInfo = (JSONObject) object;
                shopId = getJSONParamValue(activityInfo, "shopId");
                getJSONParamValue(activityInfo, "userId");
                getJSONParamValue(activityInfo, "version");
                hall_id = getJSONParamValue(activityInfo, "hallId");
                getJSONParamValue(activityInfo, "userCode");
                errorFlag = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                errorFlag = false;
            }
        } else {
            errorFlag = false;
            error = "Invalid request params";
        }
        try {
            jsonObjectReturn = new JSONObject();
            jsonObjectReturn.put("status", errorFlag ? 0 : 1);
            jsonObjectReturn.put("message", errorFlag ? "success" : "failure");
            jsonObjectReturn.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObjectReturn.put("error", error);
            jsonObjectReturn.put("path", "");
            if (errorFlag)
                jsonObjectReturn.put("data", AreaDBExportUtil.getAllSelectHallTables(MasterSlaveHttpServer.mContext, shopId, hall_id));
            sendResponse(response, jsonObjectReturn);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

    //将该服务作为服务器获取订单信息使用
    private void handleGetOrderRequest(final Object object, final AsyncHttpServerResponse response) {
        String sID = SPUtil.getSPData("SID");
        JSONObject jsonObjectReturn;
        String error = "";
        String shopId = "";
        String userId = "";
        String userCode = "";
        String shopOrderId = "";
        String userName = "";
        String uuid = "";
        DlTable deskInfo = null;
        int statusInt = 0;
        String statusMsg = "";
        if (object instanceof JSONObject) {
            try {
                Logger.d(object.toString());
                JSONObject activityInfo = (JSONObject) object;
                shopId = getJSONParamValue(activityInfo, "shopId");
                shopOrderId = getJSONParamValue(activityInfo, "shopOrderId");
                uuid = getJSONParamValue(activityInfo, "uuid");
                userId = getJSONParamValue(activityInfo, "userId");
                userCode = getJSONParamValue(activityInfo, "userCode");
                userName = getJSONParamValue(activityInfo, "userName");
                if (activityInfo.has("dlTable")) {
                    deskInfo = GsonUtil.toObject(activityInfo.get("dlTable").toString(), DlTable.class);
                }
                statusInt = 1;
                statusMsg = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                deskInfo = null;
                statusInt = 0;
                statusMsg = "";
            }
        } else {
            Logger.e("Invalid request params");
            error = "Invalid request params";
            statusInt = 0;
            statusMsg = "";
        }
        jsonObjectReturn = new JSONObject();
        try {
            jsonObjectReturn.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObjectReturn.put("error", error);
            jsonObjectReturn.put("path", "");
            if (statusInt == 0) {
                jsonObjectReturn.put("data", new JSONObject());
                statusMsg = "\u8bf7\u6c42\u53c2\u6570\u83b7\u53d6\u5f02\u5e38";
            } else if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(MasterSlaveHttpServer.mContext, userId, userCode, sID))) {
                statusInt = 0;
                statusMsg = "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef";
            } else {
                if (handResponseError(response, error, jsonObjectReturn, StringUtil.getValue(shopOrderId).trim().isEmpty() && EmptyUtils.isEmpty(deskInfo), "\u83b7\u53d6\u8ba2\u5355\u53c2\u6570\u5f02\u5e38"))
                    return;
                //从机指定餐台时,取本机该餐台上的订单
                DlTable tableInfo = EmptyUtils.isEmpty(deskInfo) ? null : AreaDBQueryUtil.getDlTableByTableID(MasterSlaveHttpServer.mContext, shopId, StringUtil.getValue(deskInfo.tablesId));
                if (!EmptyUtils.isEmpty(tableInfo) && !StringUtil.getValue(tableInfo.orderId).trim().isEmpty()) shopOrderId = tableInfo.orderId;
                String orderS = StringUtil.getValue(shopOrderId).trim().isEmpty() ? ReOrderPImpl.getOrderNumber(StringUtil.getValue(shopId)) : shopOrderId;
                ReOrder orderInfo = ReOrderDBQueryUtil.getCurrentReOrderByNo(MasterSlaveHttpServer.mContext, StringUtil.getValue(shopId), LibraryPImpl.getNativeShopOrderId(orderS, shopId));
                if (!EmptyUtils.isEmpty(orderInfo) && !StringUtil.getValue(orderInfo.tableId).trim().isEmpty() && EmptyUtils.isEmpty(deskInfo)){
                    deskInfo = AreaDBQueryUtil.getDlTableByTableID(MasterSlaveHttpServer.mContext, shopId, StringUtil.getValue(orderInfo.tableId));
                }
                if (EmptyUtils.isEmpty(deskInfo)) {
                    if (SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderFreeTablesChange")) {
                        deskInfo = AreaTablePImpl.getNextFreeTable(MasterSlaveHttpServer.mContext, shopId);
                    } else {
                        deskInfo = AreaDBQueryUtil.getFreeDlTable(MasterSlaveHttpServer.mContext, shopId, "A", "0");
                    }
                }
                if (handResponseError(response, error, jsonObjectReturn, EmptyUtils.isEmpty(deskInfo), "\u9910\u684c\u6570\u636e\u5f02\u5e38"))
                    return;
                String hallName = AreaDBQueryUtil.getDlHallNameById(MasterSlaveHttpServer.mContext,shopId,StringUtil.getValue(deskInfo.hallId));
                if (EmptyUtils.isEmpty(orderInfo)){
                	//单号已被删除订单占用时重新生成单号
					ReOrder reOrderDel = ReOrderDBQueryUtil.getCurrentDeleteReOrderByNo(MasterSlaveHttpServer.mContext, StringUtil.getValue(shopId), LibraryPImpl.getNativeShopOrderId(orderS,shopId));
					if (!EmptyUtils.isEmpty(reOrderDel)) orderS = ReOrderPImpl.getOrderNumber(StringUtil.getValue(shopId));
                    orderInfo = ReOrderDBCUDUtil.insertNewReOrder(MasterSlaveHttpServer.mContext, shopId, LibraryPImpl.getNativeShopOrderId(orderS,shopId), StringUtil.getValue(deskInfo.popNum), StringUtil.getValue(hallName), deskInfo, userName, "0",userName,userName);
                }
                if (handResponseError(response, error, jsonObjectReturn, EmptyUtils.isEmpty(orderInfo), "\u8ba2\u5355\u6570\u636e\u5904\u7406\u5f02\u5e38"))
                    return;
                orderInfo.reDetails= ReOrderDBQueryUtil.getCurrentReDetails(MasterSlaveHttpServer.mContext,shopId,LibraryPImpl.getNativeShopOrderId(orderS,shopId));
                orderInfo.reDetailDels=ReOrderDBQueryUtil.getCurrentReDetailDels(MasterSlaveHttpServer.mContext,shopId,LibraryPImpl.getNativeShopOrderId(orderS,shopId));
                orderInfo.rePays = SettleDBQueryUtil.getReOrderRePays(MasterSlaveHttpServer.mContext,orderInfo);

                if (!EmptyUtils.isEmpty(deskInfo)) {
                    deskInfo.status = "C";
                    deskInfo.IsUse = "1";
                    deskInfo.orderId = StringUtil.getValue(orderInfo.shopOrderId);
                    deskInfo.TmpAmount = StringUtil.getDecimalIntStrValue(orderInfo.factAmount, 2);
                    deskInfo.popNum = StringUtil.getValue(orderInfo.peopleNum);
                    deskInfo.StrDateTime = StringUtil.getValue(orderInfo.createTime);
                    //如果是拼台的，处理本地数据
                    if(!EmptyUtils.isEmpty(deskInfo.DTableID)){
                        DlTable tempJTable = AreaDBQueryUtil.getDlTableByTableID(MasterSlaveHttpServer.mContext,StringUtil.getValue(shopId),deskInfo.DTableID);
                        if(tempJTable!=null){
                            tempJTable.status = "C";
                            tempJTable.IsUse = "1";
                            tempJTable.orderId = StringUtil.getValue(orderInfo.shopOrderId);
                            tempJTable.TmpAmount = StringUtil.getDecimalIntStrValue(orderInfo.factAmount, 2);
                            tempJTable.popNum = StringUtil.getValue(orderInfo.peopleNum);
                            tempJTable.StrDateTime = StringUtil.getValue(orderInfo.createTime);
                            AreaDBCUDUtil.updateDlTableData(MasterSlaveHttpServer.mContext, tempJTable);
                        }
                    }
                    AreaDBCUDUtil.updateDlTableData(MasterSlaveHttpServer.mContext, deskInfo);
                }
                if (!orderInfo.isOrderLock) {
                    orderInfo.isOrderLock = true;
                    orderInfo.lockMac = uuid;
                    ReOrderDBCUDUtil.updateReOrderData(MasterSlaveHttpServer.mContext, orderInfo, shopId);
                }
                BroadCastTool.sendBroadCast(MasterSlaveHttpServer.mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                JSONObject retObj = new JSONObject(GsonUtil.toJson(orderInfo));
                if (!EmptyUtils.isEmpty(retObj)) {
					retObj.put("operation",userName);
                    jsonObjectReturn.put("data", retObj);
                } else {
                    statusInt = 0;
                    statusMsg = "\u672a\u67e5\u8be2\u5230\u76f8\u5173\u8ba2\u5355";
                    jsonObjectReturn.put("data", new JSONObject());
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                jsonObjectReturn.put("status", 1);
                jsonObjectReturn.put("message", "\u6570\u636e\u83b7\u53d6\u5f02\u5e38");
                jsonObjectReturn.put("error", error);
            } catch (JSONException je) {
                ExceptionUtil.pST(je);
            }
            sendResponse(response, jsonObjectReturn);
            return;
        }
        try {
            jsonObjectReturn.put("status", statusInt != 0 ? 0 : 1);
            jsonObjectReturn.put("message", statusInt != 0 ? "success" : statusMsg);
			sendResponse(response, jsonObjectReturn);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                jsonObjectReturn.put("status", 1);
                jsonObjectReturn.put("message", "\u6570\u636e\u83b7\u53d6\u5f02\u5e38");
                jsonObjectReturn.put("error", error);
            } catch (JSONException je) {
                ExceptionUtil.pST(je);
            }
            sendResponse(response, jsonObjectReturn);
        }
    }

    /**
     * 历史订单查询
     **/
    private void handleGetHistoryOrderRequest(Object req, final AsyncHttpServerResponse responses) {
        String shopId;
        String userId = "";
        String userCode = "";
        String isNotYetHandover;
        String startTime;
        String endTime;
        SPUtil.getSPData("SID");
        String errMessage;
        boolean isSuc = false;
        boolean isReqPassed = false;
        if (req instanceof JSONObject) {
            try {
                Logger.d(req.toString());
                JSONObject tempOJ = (JSONObject) req;
                shopId = getJSONParamValue(tempOJ, "shopId");
                isNotYetHandover = getJSONParamValue(tempOJ, "isNotYetHandover");
                startTime = getJSONParamValue(tempOJ, "startTime");
                endTime = getJSONParamValue(tempOJ, "endTime");
                getJSONParamValue(tempOJ, "uuid");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                getJSONParamValue(tempOJ, "userName");
                isReqPassed = true;
                errMessage = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                isReqPassed = false;
                errMessage = e.getMessage();
                shopId = "";
                isNotYetHandover = "";
                startTime = "";
                endTime = "";
            }
        } else {
            errMessage = "Invalid request params";
            Logger.e(errMessage);
            shopId = "";
            isNotYetHandover = "";
            startTime = "";
            endTime = "";
        }
        JSONObject finalResult = new JSONObject();
        String message = "";
        try {
            finalResult.put("timestamp", TimeUtils.getCurTimeMills());
            finalResult.put("error", errMessage);
            finalResult.put("path", "");
            if (isReqPassed) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))) {
                    message = "用户名或密码错误";
                } else {
                    ArrayList<ReOrder> currentDayOrders = HistoryDBQueryUtil.getCurrentDayReOrders(mContext, shopId, isNotYetHandover, startTime, endTime);
                    JSONArray tempJArray = new JSONArray(GsonUtil.toJson(currentDayOrders));
                    if (EmptyUtils.isEmpty(tempJArray)) {
                        message = "未查询到相关历史订单";
                        finalResult.put("data", new JSONArray());
                    } else {
                        isSuc = true;
                        finalResult.put("data", tempJArray);
                    }
                }
            } else {
                finalResult.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            finalResult.put("status", isSuc ? 0 : 1);
            finalResult.put("message", isSuc ? "success" : message);
            sendResponse(responses, finalResult);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            String exMes = ex.getMessage();
            try {
                finalResult.put("status", 1);
                finalResult.put("message", "数据获取异常");
                finalResult.put("error", exMes);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(responses, finalResult);
        }
    }

    /**
     * 交接班数据查询
     **/
    private void handleGetHandoverDataRequest(Object req, final AsyncHttpServerResponse responses) {
        String shopId;
        String userId = "";
        String userCode = "";
        String startTime;
        String errMessage;
        String endTime;
        ShopTime shopTime = null;
        SPUtil.getSPData("SID");
        boolean isSuc = false;
        boolean isReqPassed = false;
        if (req instanceof JSONObject) {
            try {
                Logger.d(req.toString());
                JSONObject tempOJ = (JSONObject) req;
                shopId = getJSONParamValue(tempOJ, "shopId");
                startTime = getJSONParamValue(tempOJ, "startTime");
                endTime = getJSONParamValue(tempOJ, "endTime");
                if (tempOJ.has("shopTime")) {
                    shopTime = GsonUtil.toObject(tempOJ.get("shopTime").toString(), ShopTime.class);
                }
                getJSONParamValue(tempOJ, "uuid");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                getJSONParamValue(tempOJ, "userName");
                isReqPassed = true;
                errMessage = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errMessage = e.getMessage();
                shopId = "";
                startTime = "";
                endTime = "";
            }
        } else {
            errMessage = "Invalid request params";
            Logger.e(errMessage);
            shopId = "";
            startTime = "";
            endTime = "";
        }
        JSONObject finalResult = new JSONObject();
        String message = "";
        try {
            finalResult.put("timestamp", TimeUtils.getCurTimeMills());
            finalResult.put("error", errMessage);
            finalResult.put("path", "");
            if (isReqPassed) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))) {
                    message = "用户名或密码错误";
                } else {
                    HandoverData handoverData = ReOrderDBQueryUtil.getLogoutHandoverData(mContext, startTime, endTime, shopTime);
                    JSONObject tempJArray = new JSONObject(GsonUtil.toJson(handoverData));
                    if (EmptyUtils.isEmpty(tempJArray)) {
                        message = "营业数据查询异常";
                        finalResult.put("data", new JSONArray());
                    } else {
                        isSuc = true;
                        finalResult.put("data", tempJArray);
                    }
                }
            } else {
                finalResult.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            finalResult.put("status", isSuc ? 0 : 1);
            finalResult.put("message", isSuc ? "success" : message);
            sendResponse(responses, finalResult);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            String exMes = ex.getMessage();
            try {
                finalResult.put("status", 1);
                finalResult.put("message", "数据获取异常");
                finalResult.put("error", exMes);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(responses, finalResult);
        }
    }

    /**
     * 交接班数据迁移
     **/
    private void handleHandoverDataMigrateRequest(Object req, final AsyncHttpServerResponse responses) {
        String shopId = "";
        String userId = "";
        String userCode = "";
        String errMessage;
        SPUtil.getSPData("SID");
        boolean isSuc = false;
        boolean isReqPassed = false;
        HandoverData handoverData = null;
        if (req instanceof JSONObject) {
            try {
                Logger.d(req.toString());
                JSONObject tempOJ = (JSONObject) req;
                shopId = getJSONParamValue(tempOJ, "shopId");
                if (tempOJ.has("handoverData")) {
                    handoverData = GsonUtil.toObject(tempOJ.get("handoverData").toString(), HandoverData.class);
                }
                getJSONParamValue(tempOJ, "uuid");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                getJSONParamValue(tempOJ, "userName");
                isReqPassed = true;
                errMessage = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errMessage = e.getMessage();
            }
        } else {
            errMessage = "Invalid request params";
            Logger.e(errMessage);
        }
        JSONObject finalResult = new JSONObject();
        String message = "";
        try {
            finalResult.put("timestamp", TimeUtils.getCurTimeMills());
            finalResult.put("error", errMessage);
            finalResult.put("path", "");
            if (isReqPassed) {
                if (EmptyUtils.isEmpty(handoverData)) {
                    finalResult.put("status", 1);
                    finalResult.put("message", "请求参数交接班数据异常");
                    finalResult.put("error", errMessage);
                    sendResponse(responses, finalResult);
                    return;
                }
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))) {
                    message = "用户名或密码错误";
                } else {
                    boolean isSucc;
                    isSucc = ReOrderDBMigrateUtil.migrateReOrder(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    isSucc = ReOrderDBMigrateUtil.migrateReDetail(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单子项数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    isSucc = ReOrderDBMigrateUtil.migrateReDetailDel(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单退品数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    isSucc = ReOrderDBMigrateUtil.migrateRePay(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单支付数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    isSucc = ReOrderDBMigrateUtil.migrateReDiscount(mContext, handoverData);
                    if (!isSucc) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "交接班订单折扣数据迁移异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    ReOrderDBMigrateUtil.migrateReOdba(mContext, handoverData);
                    ReOrderDBMigrateUtil.migrateReLog(mContext, handoverData);
                    isSuc = true;
                    message = "线上交接班数据迁移完成";
                }
            } else {
                finalResult.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            finalResult.put("status", isSuc ? 0 : 1);
            finalResult.put("message", isSuc ? "success" : message);
            sendResponse(responses, finalResult);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            String exMes = ex.getMessage();
            try {
                finalResult.put("status", 1);
                finalResult.put("message", "数据获取异常");
                finalResult.put("error", exMes);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(responses, finalResult);
        }
    }

    private boolean handResponseError(AsyncHttpServerResponse responses, String errMessage, JSONObject tempOJ1, boolean isSuc, String message) throws JSONException {
        if (isSuc) {
            tempOJ1.put("status", 1);
            tempOJ1.put("message", message);
            tempOJ1.put("error", errMessage);
            sendResponse(responses, tempOJ1);
            return true;
        }
        return false;
    }

    /**
     * 更新订单
     **/
    private void handleUpdateOrderRequest(Object req, final AsyncHttpServerResponse responses) {
        String shopId;
        String userId = "";
        String userCode = "";
        String errMessage;
        String sid = SPUtil.getSPData("SID");
        String lockMac;
        String operation;
        boolean isSuc = false;
        boolean isReqPassed = false;
        ReOrder reOrder = null;
        ArrayList<ReDetail> reDetails = new ArrayList<>();
        boolean isSettle = false;
        if (req instanceof JSONObject) {
            try {
                Logger.d(req.toString());
                JSONObject tempOJ = (JSONObject) req;
                shopId = getJSONParamValue(tempOJ, "shopId");
                isSettle = StringUtil.getBooleanValue(getJSONParamValue(tempOJ, "isSettle"));
                lockMac = getJSONParamValue(tempOJ, "uuid");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                operation = getJSONParamValue(tempOJ, "userName");
                if (tempOJ.has("reOrder")) {
                    reOrder = GsonUtil.toObject(tempOJ.get("reOrder").toString(), ReOrder.class);
                }
                if (tempOJ.has("reDetails")) {
                    ReDetail[] reDetailItems = GsonUtil.toObject(tempOJ.get("reDetails").toString(), ReDetail[].class);
                    reDetails = new ArrayList<>(Arrays.asList(reDetailItems));
                }
                isReqPassed = true;
                errMessage = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errMessage = e.getMessage();
                shopId = "";
                lockMac = "";
                operation = "";
            }
        } else {
            errMessage = "Invalid request params";
            Logger.e(errMessage);
            shopId = "";
            lockMac = "";
            operation = "";
        }
        JSONObject finalResult = new JSONObject();
        String message = "";
        try {
            finalResult.put("timestamp", TimeUtils.getCurTimeMills());
            finalResult.put("error", errMessage);
            finalResult.put("path", "");
            if (isReqPassed) {
                //获取用户信息
                boolean isUserEmpty = EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid));
                if (isUserEmpty) {
                    message = "用户名或密码错误";
                } else {
                    if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(reOrder.shopOrderId)) {
                        finalResult.put("status", 1);
                        finalResult.put("message", "订单数据异常");
                        finalResult.put("error", errMessage);
                        sendResponse(responses, finalResult);
                        return;
                    }
                    String shopOrderId = StringUtil.getValue(reOrder.shopOrderId);
                    String shopIdStr = StringUtil.getValue(shopId);
                    ReOrder tmpReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopIdStr, shopOrderId);
                    //获取订单锁定状态
                    if (handResponseError(responses, errMessage, finalResult, LibraryPImpl.isReOrderLock(tmpReOrder, lockMac), "订单处于锁定状态")) {
                        return;
                    }
                    if (handResponseError(responses, errMessage, finalResult, EmptyUtils.isEmpty(tmpReOrder), "主机订单数据异常")) {
                        return;
                    }
                    //更新订单信息
                    boolean updateSuc = ReOrderPImpl.updateReOrder(mContext, reOrder, reDetails, shopId, isSettle);
                    //查询当前订单
                    tmpReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopIdStr, shopOrderId);
                    if (handResponseError(responses, errMessage, finalResult, EmptyUtils.isEmpty(tmpReOrder), "主机订单数据异常")) {
                        return;
                    }
                    //更新当前桌位相关信息
                    if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.tableId)) {
                        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, shopIdStr, StringUtil.getValue(reOrder.tableId));
                        if (!EmptyUtils.isEmpty(dlTable)) {
                            dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(tmpReOrder.amount,2);
                            dlTable.popNum = StringUtil.getValue(tmpReOrder.peopleNum);
                            if (!EmptyUtils.isEmpty(dlTable.DTableID)) {
                                DlTable dlTableA = AreaDBQueryUtil.getDlTableByTableID(mContext, shopIdStr, StringUtil.getValue(dlTable.DTableID));
                                if (!EmptyUtils.isEmpty(dlTableA)) {
                                    dlTableA.TmpAmount = StringUtil.getDecimalIntStrValue(tmpReOrder.amount,2);
                                    dlTableA.popNum = StringUtil.getValue(tmpReOrder.peopleNum);
                                    AreaDBCUDUtil.updateDlTableData(mContext, dlTableA);
                                }
                            }
                            AreaDBCUDUtil.updateDlTableData(mContext, dlTable);
                        }
                    }
                    if (!reOrder.isOrderLock) {
                        reOrder.isOrderLock = true;
                        reOrder.lockMac = lockMac;
                    }
                    BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
                    JSONObject tempJArray = new JSONObject(GsonUtil.toJson(tmpReOrder));
                    tempJArray.put("isUpdate", updateSuc);
                    if (EmptyUtils.isEmpty(tempJArray)) {
                        message = "未查询到相关订单";
                        finalResult.put("data", new JSONObject());
                    } else {
                        isSuc = true;
                        tempJArray.put("operation", operation);
                        finalResult.put("data", tempJArray);
                    }
                }
            } else {
                finalResult.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            finalResult.put("status", isSuc ? 0 : 1);
            finalResult.put("message", isSuc ? "success" : message);
            sendResponse(responses, finalResult);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            String exMes = ex.getMessage();
            try {
                finalResult.put("status", 1);
                finalResult.put("message", "数据获取异常");
                finalResult.put("error", exMes);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(responses, finalResult);
        }
    }

    /**
     * 描述：释放订单接口
     * 若订单被当前设备（uuid）锁定则解除锁定，保存后返回订单数据
     * @param obj
     * @param response
     */
    private void handleReleaseOrderRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        String shopId = "", SID = SPUtil.getSPData("SID") , uuid = "", userId = "", userCode = "", userName = "";
        ReOrder releaseOrder = null;
        if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                shopId = getJSONParamValue(tempOB, "shopId");
                uuid = getJSONParamValue(tempOB, "uuid");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                userName = getJSONParamValue(tempOB, "userName");
                if(tempOB.has("reOrder")){
                    releaseOrder = GsonUtil.toObject(tempOB.get("reOrder").toString(), ReOrder.class);
                }
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, SID))){
                    message = "用户名或密码错误";
                    status = false;
                } else {
                    if(handResponseError(response, error, status_JO, EmptyUtils.isEmpty(releaseOrder),"订单数据处理异常")){
                        return;
                    }
                    //查询当前订单
                    ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId), StringUtil.getValue(releaseOrder.shopOrderId));
                    //当前订单不存在但已删除订单存在时直接返回成功
                    if(EmptyUtils.isEmpty(currentReOrder) &&
                            !EmptyUtils.isEmpty(ReOrderDBQueryUtil.getCurrentDeleteReOrderByNo(mContext, StringUtil.getValue(shopId), StringUtil.getValue(releaseOrder.shopOrderId)))) {
                        JSONObject orderData = new JSONObject();
                        orderData.put("operation", userName);
                        status_JO.put("data", orderData);
                        status_JO.put("status", 0);
                        status_JO.put("message", "success");
                        sendResponse(response, status_JO);
                        return;
                    }
                    if(handResponseError(response, error, status_JO, EmptyUtils.isEmpty(currentReOrder),"主订单数据处理异常")){
                        return;
                    }
                    //更改订单锁信息
                    if (currentReOrder.isOrderLock && StringUtil.getValue(uuid).trim().equals(StringUtil.getValue(currentReOrder.lockMac).trim())) {
                        currentReOrder.isOrderLock = false;
                        currentReOrder.lockMac = "";
                    }
                    ReOrderDBCUDUtil.updateReOrderData(mContext, currentReOrder, shopId);
                    JSONObject orderData = new JSONObject(GsonUtil.toJson(currentReOrder));
                    if (!EmptyUtils.isEmpty(orderData)) {
                        orderData.put("operation", userName);
                        status_JO.put("data", orderData);
                    } else {
                        status_JO.put("data", new JSONObject());
                        message = "未查询到相关订单";
                        status = false;
                    }
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }

            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }

    }


    /**
     * 描述：无效订单删除接口
     * @param obj
     * @param response
     */
    private void handleInvalidOrderDeleteRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        SPUtil.getSPData("SID");
        String shopId = "", uuid = "", userId = "", userCode = "";
        if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                shopId = getJSONParamValue(tempOB, "shopId");
                uuid = getJSONParamValue(tempOB, "uuid");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                getJSONParamValue(tempOB, "userName");
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))){
                    message = "用户名或密码错误";
                    status = false;
                } else {
                    ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(mContext, new String[]{uuid});
                    status_JO.put("data", new JSONObject());
                    message = "删除无效订单完成";
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }
    }


    /**
     * 描述：可用空闲餐桌获取接口
     * @param obj
     * @param response
     */
    private void handleGetFreeTableRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        SPUtil.getSPData("SID");
        String shopId = "", userId = "", userCode = "";
        if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                shopId = getJSONParamValue(tempOB, "shopId");
                getJSONParamValue(tempOB, "uuid");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                getJSONParamValue(tempOB, "userName");
                StringUtil.getBooleanValue(getJSONParamValue(tempOB, "isNext"));
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, shopId))){
                    message = "用户名或密码错误";
                    status = false;
                } else {
                    if(!EmptyUtils.isEmpty(AreaDBQueryUtil.getFreeDlTables(mContext, shopId))){
                        DlTable nextFreeTable = null;
                        if(SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderFreeTablesChange")){
                             nextFreeTable = AreaTablePImpl.getNextFreeTable(mContext, shopId);
                        } else {
                            nextFreeTable = AreaDBQueryUtil.getFreeDlTable(mContext, shopId, "A", "0");
                        }
                        if(EmptyUtils.isEmpty(nextFreeTable)){
                            status = false;
                            status_JO.put("data", new JSONObject());
                            message = "空闲餐桌数据获取异常";
                        } else {
                            status_JO.put("data", new JSONObject(GsonUtil.toJson(nextFreeTable)));
                        }
                    } else{
                        status = false;
                        status_JO.put("data", new JSONObject());
                        message = "当前已无空闲餐桌";
                    }
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }

            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }
    }

    /**
     * 描述：查询餐桌订单数据接口
     * @param obj
     * @param response
     */
    private void handleTableOrderDataRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        String SID = SPUtil.getSPData("SID") , tableId = "", userId = "", userCode = "" ,operation = "";
        if (obj instanceof Multimap) {
            Multimap map = (Multimap)obj;
            map.getString("shopId");
            map.getString("version");
            tableId =  map.getString("tableId");
            operation = map.getString("operation");
            userId = map.getString("userId");
            userCode = map.getString("userCode");
            status = true;
        }else if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                getJSONParamValue(tempOB, "shopId");
                getJSONParamValue(tempOB, "version");
                tableId = getJSONParamValue(tempOB, "tableId");
                operation = getJSONParamValue(tempOB, "operation");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, SID))){
                    message = "用户名或密码错误";
                    status = false;
                } else {
                    JSONObject releaseOrderTableData = OrderingDBExportUtil.getTableOrderData(mContext, SID, tableId);
                    if(!EmptyUtils.isEmpty(releaseOrderTableData)){
                        releaseOrderTableData.put("operation", operation);
                        status_JO.put("data", releaseOrderTableData);
                    } else {
                        status_JO.put("data", new JSONObject());
                        message = "未查询到相关餐桌订单";
                        status = false;
                    }
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }

            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }
    }


    /**
     * 描述：查询估清数据接口
     * (1) 将所有估清菜品查询返回
     * @param obj
     * @param response
     */
    private void handleSellOutRequest(Object obj, AsyncHttpServerResponse response){
        String error = "";
        boolean status = false;
        String SID = SPUtil.getSPData("SID") , userId = "", userCode = "";
        if (obj instanceof Multimap) {
            Multimap map = (Multimap)obj;
            map.getString("shopId");
            map.getString("version");
            userId = map.getString("userId");
            userCode = map.getString("userCode");
            status = true;
        }else if (obj instanceof JSONObject) {
            JSONObject tempOB = null;
            try {
                Logger.d(obj.toString());
                tempOB = (JSONObject)obj;
                getJSONParamValue(tempOB, "shopId");
                getJSONParamValue(tempOB, "version");
                userId = getJSONParamValue(tempOB, "userId");
                userCode = getJSONParamValue(tempOB, "userCode");
                status = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
            }
        } else {
            error = "Invalid request params";
            Logger.e(error);
        }
        JSONObject status_JO = new JSONObject();
        try {
            status_JO.put("timestamp", TimeUtils.getCurTimeMills());
            status_JO.put("error", error);
            status_JO.put("path", "");
            String message = "";
            if (status) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, SID))){
                    message = "用户信息异常";
                    status = false;
                } else {
                    JSONArray sellOutData = DlMenuDBExportUtil.getMenuSellOutData(mContext);
                    if(!EmptyUtils.isEmpty(sellOutData)){
                        status_JO.put("data", sellOutData);
                    } else {
                        status_JO.put("data", new JSONArray());
                        message = "未查询到相关估清信息";
                        status = false;
                    }
                }
            } else {
                status_JO.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            status_JO.put("status", status ? 0 : 1);
            status_JO.put("message", status ? "success" : message);
            sendResponse(response, status_JO);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                status_JO.put("status", 1);
                status_JO.put("message", "数据获取异常");
                status_JO.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, status_JO);
        }
    }
    private void handleOrderingRequest(Object params, AsyncHttpServerResponse response) {

        String shopId = "";
        String version = "";
        // 菜品明细
        ArrayList<ReDetail> detailList = new ArrayList<>();
        String userId = "";
        String userCode = "";
        String tableId = "";
        String odbaObgd = "";
        String uuid = "";
        String ssId = "";
        String peopleNum = "";
        String orderId = "";
        String preOrderId = "";
        String palmName = "";
        String isSelf = "";
        String SID = SPUtil.getSPData("SID");
        String message = "";
        boolean status = true;
        try {
            if (params instanceof Multimap) {
                Multimap multimap = (Multimap) params;
                shopId = multimap.getString("shopId");//请求数据的门店ID
                version = multimap.getString("version");//当前数据的版本号
                userId = multimap.getString("userId");//用户ID
                userCode = multimap.getString("userCode");//用户编号
                List<String> jsonArrays = multimap.get("info");
                //商品数据
                if (!EmptyUtils.isEmpty(jsonArrays)) {
                    Object[] jsonObjects = jsonArrays.toArray();
                    if (!EmptyUtils.isEmpty(jsonObjects)) {
                        //第一层级判断
                        for (int i = 0; i < jsonObjects.length; i++) {
                            Object object = jsonObjects[i];
                            if (EmptyUtils.isEmpty(object) || !(object instanceof Multimap)) {
                                continue;
                            }
                            ReDetail reDetail = new ReDetail();
                            Multimap jsonObject = (Multimap) object;

                            reDetail.menuId = jsonObject.getString("menuId");
                            reDetail.mnty = StringUtil.getIntegerValue(jsonObject.getString("mnty"));
                            List<String> subArray = jsonObject.get("mlsts");
                            if (!EmptyUtils.isEmpty(subArray)) {
                                Object[] subObjects = subArray.toArray();
                                if (!EmptyUtils.isEmpty(subObjects)) {
                                    for (int ii = 0; ii < subObjects.length; ii++) {
                                        Object subObject = subObjects[ii];
                                        if (EmptyUtils.isEmpty(subObject) || !(subObject instanceof Multimap)) {
                                            continue;
                                        }
                                        ReDetail subDetail = new ReDetail();
                                        Multimap subJsonObject = (Multimap) subObject;

                                        subDetail.menuId = subJsonObject.getString("menuId");
                                        subDetail.mnty = StringUtil.getIntegerValue(subJsonObject.getString("mnty"));
                                        subDetail.memo = subJsonObject.getString("describe");
                                        subDetail.otherMemo = subJsonObject.getString("otherMemo");
                                        subDetail.unit = subJsonObject.getString("unit");
                                        subDetail.discount = StringUtil.getDecimalValue(subJsonObject.getString("discount"));
                                        subDetail.price = BigDecimal.ZERO;//单价
                                        int isFree = Integer.parseInt(subJsonObject.getString("isFree"));
                                        subDetail.preType = (isFree > 1) ? 1 : 0;//是否赠菜
                                        List<String> actsubArray = subJsonObject.get("cookMode");
                                        if (!EmptyUtils.isEmpty(actsubArray)) {
                                            Object[] actsubObjects = actsubArray.toArray();
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (int iii = 0; iii < actsubObjects.length; iii++) {
                                                Object actsubObject = actsubObjects[iii];
                                                if (EmptyUtils.isEmpty(actsubObject) || !(actsubObject instanceof Multimap)) {
                                                    continue;
                                                }
                                                Multimap actsubJsonObject = (Multimap) actsubObject;

                                                String noteId = actsubJsonObject.getString("noteId");     //备注ID
                                                String annotateTypeId = actsubJsonObject.getString("annotateTypeId");     //备注类型ID
                                                String num = actsubJsonObject.getString("num");     //数量

                                                DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext, StringUtil.getValue(noteId), StringUtil.getValue(annotateTypeId));
                                                if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                                    stringBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                                }
                                                if (iii < (actsubObjects.length - 1)) {
                                                    stringBuilder.append(",");
                                                }
                                            }
                                            subDetail.cookMode = stringBuilder.toString();
                                        } else {
                                            subDetail.cookMode = "";
                                        }
                                        subDetail.quantity = StringUtil.getDecimalValue(subJsonObject.getString("num"));//数量
                                        subDetail.parentMenuId = reDetail.menuId;
                                        subDetail.parentDetailId = StringUtil.getValue(reDetail.id);
                                        if (StringUtil.getValue(subDetail.parentDetailId).trim().isEmpty()) {
                                            subDetail.parentDetailId = StringUtil.getValue(i);
                                        }
                                        subDetail.discountType = 0;
                                        subDetail.detailDSType = 0;//优惠类型
                                        subDetail.vipPrice = 0;
                                        subDetail.isLock = false;
                                        subJsonObject.getString("package");
                                        detailList.add(subDetail);
                                    }
                                }
                            }
                            reDetail.memo = jsonObject.getString("describe");
                            reDetail.otherMemo = jsonObject.getString("otherMemo");
                            reDetail.unit = jsonObject.getString("unit");
                            reDetail.discount = StringUtil.getDecimalValue(jsonObject.getString("discount"));
                            reDetail.price = StringUtil.getDecimalValue(jsonObject.getString("price"));
                            int isFree = Integer.parseInt(jsonObject.getString("isFree"));
                            reDetail.preType = (isFree > 1) ? 1 : 0;//是否赠菜
                            List<String> actsArray = jsonObject.get("cookMode");
                            if (!EmptyUtils.isEmpty(actsArray)) {
                                Object[] actsObjects = actsArray.toArray();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int ii = 0; ii < actsObjects.length; ii++) {
                                    Object subObject = actsObjects[ii];
                                    if (EmptyUtils.isEmpty(subObject) || !(subObject instanceof Multimap)) {
                                        continue;
                                    }
                                    Multimap subJsonObject = (Multimap) subObject;

                                    String noteId = subJsonObject.getString("noteId");     //备注ID
                                    String annotateTypeId = subJsonObject.getString("annotateTypeId");     //备注类型ID
                                    String num = subJsonObject.getString("num");     //数量

                                    DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext, StringUtil.getValue(noteId), StringUtil.getValue(annotateTypeId));
                                    if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                        stringBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                    }
                                    if (ii < (actsObjects.length - 1)) {
                                        stringBuilder.append(",");
                                    }
                                }
                                reDetail.cookMode = stringBuilder.toString();
                            } else {
                                reDetail.cookMode = "";
                            }
                            reDetail.quantity = StringUtil.getDecimalValue(jsonObject.getString("num"), 3);//数量
                            reDetail.discountType = 0;
                            reDetail.detailDSType = 0;//优惠类型
                            reDetail.vipPrice = 0;
                            reDetail.isLock = false;
                            jsonObject.getString("package");
                            if (!EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 2) {
                                reDetail.parentDetailId = StringUtil.getValue(i);
                            }
                            detailList.add(reDetail);
                        }

                    }
                }
                odbaObgd = multimap.getString("odba_obgd");
                uuid = multimap.getString("uuid");//UUID
                ssId = multimap.getString("ssid");
                tableId = multimap.getString("tableId");//桌台号
                peopleNum = multimap.getString("peopleNum");//人数
                orderId = multimap.getString("orderId");
                preOrderId = multimap.getString("preOrderId");
                palmName = multimap.getString("palmName");
                isSelf = multimap.getString("isSelf");
            } else if (params instanceof JSONObject) {
                Logger.d(params.toString());
                JSONObject object = (JSONObject) params;
                shopId = getJSONParamValue(object, "shopId");
                version = getJSONParamValue(object, "version");
                userId = getJSONParamValue(object, "userId");
                userCode = getJSONParamValue(object, "userCode");
                JSONArray jsonArrays = object.getJSONArray("info");
                //商品数据
                if (!EmptyUtils.isEmpty(jsonArrays)) {
                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject jsonObject = jsonArrays.getJSONObject(i);
                        ReDetail reDetail = new ReDetail();
                        reDetail.menuId = getJSONParamValue(jsonObject, "menuId");
                        reDetail.mnty = StringUtil.getIntegerValue(getJSONParamValue(jsonObject, "mnty"));

                        JSONArray subArray = jsonObject.getJSONArray("mlsts");
                        if (!EmptyUtils.isEmpty(subArray)) {
                            for (int ii = 0; ii < subArray.length(); ii++) {
                                JSONObject subJsonObject = subArray.getJSONObject(ii);
                                ReDetail subDetail = new ReDetail();
                                subDetail.menuId = getJSONParamValue(subJsonObject, "menuId");
                                subDetail.mnty = StringUtil.getIntegerValue(getJSONParamValue(subJsonObject, "mnty"));
                                subDetail.memo = getJSONParamValue(subJsonObject, "describe");
                                subDetail.otherMemo = getJSONParamValue(subJsonObject, "otherMemo");
                                subDetail.unit = getJSONParamValue(subJsonObject, "unit");
                                subDetail.discount = StringUtil.getDecimalValue(getJSONParamValue(subJsonObject, "discount"));
                                subDetail.price = BigDecimal.ZERO;//单价
                                int isFree = jsonObject.getInt("isFree");
                                subDetail.preType = (isFree > 1) ? 1 : 0;//是否赠菜
                                JSONArray actsubArray = subJsonObject.getJSONArray("cookMode");
                                if (!EmptyUtils.isEmpty(actsubArray)) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int iii = 0; iii < actsubArray.length(); iii++) {
                                        JSONObject actsubJsonObject = actsubArray.getJSONObject(iii);
                                        if (EmptyUtils.isEmpty(actsubJsonObject)) {
                                            continue;
                                        }
                                        String noteId = getJSONParamValue(actsubJsonObject, "noteId");     //备注ID
                                        String annotateTypeId = getJSONParamValue(actsubJsonObject, "annotateTypeId");     //备注类型ID
                                        String num = getJSONParamValue(actsubJsonObject, "num");     //数量

                                        DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext, StringUtil.getValue(noteId), StringUtil.getValue(annotateTypeId));
                                        if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                            stringBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                        }
                                        if (iii < (actsubArray.length() - 1)) {
                                            stringBuilder.append(",");
                                        }
                                    }
                                    subDetail.cookMode = stringBuilder.toString();
                                } else {
                                    subDetail.cookMode = "";
                                }
                                subDetail.quantity = StringUtil.getDecimalValue(getJSONParamValue(subJsonObject, "num"), 3);//数量
                                subDetail.parentMenuId = reDetail.menuId;
                                subDetail.parentDetailId = StringUtil.getValue(reDetail.id);
                                if (StringUtil.getValue(subDetail.parentDetailId).trim().isEmpty()) {
                                    subDetail.parentDetailId = StringUtil.getValue(i);
                                }
                                subDetail.discountType = 0;
                                subDetail.detailDSType = 0;//优惠类型
                                subDetail.vipPrice = 0;
                                subDetail.isLock = false;
                                getJSONParamValue(jsonObject, "package");
                                detailList.add(subDetail);
                            }
                        }
                        reDetail.memo = getJSONParamValue(jsonObject, "describe");
                        reDetail.otherMemo = getJSONParamValue(jsonObject, "otherMemo");
                        reDetail.unit = getJSONParamValue(jsonObject, "unit");
                        reDetail.discount = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "discount"));
                        reDetail.price = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "price"));
                        int isFree = jsonObject.getInt("isFree");
                        reDetail.preType = (isFree > 1) ? 1 : 0;//是否赠菜
                        JSONArray actsArray = getJSONArrayValue(jsonObject, "cookMode");
                        if (!EmptyUtils.isEmpty(actsArray)) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int ii = 0; ii < actsArray.length(); ii++) {
                                JSONObject subJsonObject = actsArray.getJSONObject(ii);
                                if (EmptyUtils.isEmpty(subJsonObject)) {
                                    continue;
                                }
                                JSONObject actsubJsonObject = subJsonObject;

                                String noteId = getJSONParamValue(actsubJsonObject, "noteId");     //备注ID
                                String annotateTypeId = getJSONParamValue(actsubJsonObject, "annotateTypeId");     //备注类型ID
                                String num = getJSONParamValue(actsubJsonObject, "num");     //数量

                                DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext, StringUtil.getValue(noteId), StringUtil.getValue(annotateTypeId));
                                if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                    stringBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                }
                                if (ii < (actsArray.length() - 1)) {
                                    stringBuilder.append(",");
                                }
                            }

                            reDetail.cookMode = stringBuilder.toString();
                        } else {
                            reDetail.cookMode = "";
                        }

                        reDetail.quantity = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "num"), 3);//数量
                        getJSONParamValue(jsonObject, "package");
                        if (!EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 2) {
                            reDetail.parentDetailId = StringUtil.getValue(i);
                        }
                        reDetail.discountType = 0;
                        reDetail.detailDSType = 0;//优惠类型
                        reDetail.vipPrice = 0;
                        reDetail.isLock = false;
                        detailList.add(reDetail);
                    }
                }
                odbaObgd = getJSONParamValue(object, "odba_obgd");
                uuid = getJSONParamValue(object, "uuid");//UUID
                ssId = getJSONParamValue(object, "ssid");
                tableId = getJSONParamValue(object, "tableId");//桌台号
                peopleNum = getJSONParamValue(object, "peopleNum");//人数
                orderId = getJSONParamValue(object, "orderId");
                preOrderId = getJSONParamValue(object, "preOrderId");
                palmName = getJSONParamValue(object, "palmName");
                isSelf = getJSONParamValue(object, "isSelf");
            } else {
                Logger.e("Invalid request params");
                status = false;
                message = "Invalid request params";
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            status = false;
            message = e.getMessage();
        }

        JSONObject returnObj = new JSONObject();
        try {
            returnObj.put("timestamp", TimeUtils.getCurTimeMills());
            returnObj.put("error", message);


            returnObj.put("path", "");

            if (status) {

                if (!EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, SID))) {
                    if (lanEDIp == null) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    JSONObject jsonObject = lanEDIp.lanFeeMenu(mContext, SID, tableId, userId, userCode, peopleNum, palmName, odbaObgd, uuid, detailList);
                    if (EmptyUtils.isEmpty(jsonObject) || (EmptyUtils.isEmpty(jsonObject.getString("message")) || jsonObject.getString("message").trim().isEmpty())) {
                        returnObj.put("data", jsonObject);
                    } else {
                        status = false;
                        message = jsonObject.getString("message");
                    }
                } else {
                    status = false;
                    message = "用户信息异常";
                }
            } else {
                status = false;
                returnObj.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            // 0 表示成功，1 表示失败
            returnObj.put("status", status ? 0 : 1);
            returnObj.put("message", status ? "success" : message);
            sendResponse(response, returnObj);
            if (status) {
                //成功更新状态刷新
                BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            try {
                returnObj.put("status", 1);
                returnObj.put("message", "数据获取异常");
                returnObj.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, returnObj);
        }
    }

    /**
     * 订单退菜
     */
    @SuppressWarnings("all")
    private void handleOrderRefundDetailRequest(Object requestData, AsyncHttpServerResponse response) {

        ArrayList<ReDetail> details = new ArrayList<>();
        String sid = SPUtil.getSPData("SID");

        String message = "";
        String userId = "";
        String userCode = "";
        String orderId = "";
        String totalPrice = "";
        String tableId = "";
        String peopleNum = "";
        String memo = "";
        boolean parameterBool = true;

        // Parse the request; values read before a failure are kept
        try {
            if (requestData instanceof Multimap) {
                Multimap multimap = (Multimap) requestData;
                multimap.getString("shopId");
                multimap.getString("version");
                userId = multimap.getString("userId");
                userCode = multimap.getString("userCode");

                List<String> menusTemp = multimap.get("menu");
                if (!EmptyUtils.isEmpty(menusTemp)) {
                    Object[] menus = menusTemp.toArray();
                    if (!EmptyUtils.isEmpty(menus)) {
                        for (Object jsonMenu : menus) {
                            if (EmptyUtils.isEmpty(jsonMenu) || !(jsonMenu instanceof Multimap)) {
                                continue;
                            }
                            ReDetail reDetail = new ReDetail();
                            Multimap menu = (Multimap) jsonMenu;
                            reDetail.id = StringUtil.getIntegerValue(menu.getString("id"));
                            reDetail.quantity = StringUtil.getDecimalValue(menu.getString("quantity"), 3);
                            reDetail.unit = menu.getString("unit");
                            reDetail.memo = menu.getString("describe");
                            reDetail.otherMemo = menu.getString("otherMemo");
                            reDetail.orderNum = StringUtil.getDecimalValue(menu.getString("orderNum"), 3);
                            reDetail.cancelNum = StringUtil.getDecimalValue(menu.getString("cancelNum"), 3);
                            reDetail.price = StringUtil.getDecimalValue(menu.getString("price"));
                            details.add(reDetail);
                        }
                    }
                }
                orderId = multimap.getString("orderId");
                totalPrice = multimap.getString("totalPrice");
                tableId = multimap.getString("tableId");
                peopleNum = multimap.getString("peopleNum");
                memo = multimap.getString("memo");
            } else if (requestData instanceof JSONObject) {
                Logger.d(requestData.toString());
                JSONObject orderInfo = (JSONObject) requestData;
                getJSONParamValue(orderInfo, "shopId");
                getJSONParamValue(orderInfo, "version");
                userId = getJSONParamValue(orderInfo, "userId");
                userCode = getJSONParamValue(orderInfo, "userCode");

                JSONArray jsonArray = orderInfo.getJSONArray("menu");
                if (!EmptyUtils.isEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ReDetail reDetail = new ReDetail();
                        reDetail.id = StringUtil.getIntegerValue(getJSONParamValue(jsonObject, "id"));
                        reDetail.quantity = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "quantity"), 3);
                        reDetail.unit = getJSONParamValue(jsonObject, "unit");
                        reDetail.orderNum = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "orderNum"), 3);
                        reDetail.cancelNum = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "cancelNum"), 3);
                        reDetail.price = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "price"));
                        reDetail.memo = getJSONParamValue(jsonObject, "describe");
                        reDetail.otherMemo = getJSONParamValue(jsonObject, "otherMemo");
                        details.add(reDetail);
                    }
                }
                orderId = getJSONParamValue(orderInfo, "orderId");
                totalPrice = getJSONParamValue(orderInfo, "totalPrice");
                tableId = getJSONParamValue(orderInfo, "tableId");
                peopleNum = getJSONParamValue(orderInfo, "peopleNum");
                memo = getJSONParamValue(orderInfo, "memo");
            } else {
                parameterBool = false;
                Logger.e("Invalid request params");
                message = "Invalid request params";
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            message = e.getMessage();
            parameterBool = false;
        }

        JSONObject callbackData = new JSONObject();
        try {
            callbackData.put("timestamp", TimeUtils.getCurTimeMills());
            callbackData.put("error", message);
            callbackData.put("path", "");
            ArrayList<ReDetail> refundDetails = new ArrayList<>();
            if (parameterBool) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid))) {
                    message = "用户信息异常";
                    parameterBool = false;
                } else {
                    if (null == lanEDIp) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    JSONObject jsonObject = lanEDIp.lanRefundDetail(mContext, sid, orderId, tableId, userId, userCode, peopleNum, memo, totalPrice, details);
                    if (!EmptyUtils.isEmpty(jsonObject) && !EmptyUtils.isEmpty(jsonObject.getString("message")) && !(jsonObject.getString("message").trim().isEmpty())) {
                        message = jsonObject.getString("message");
                        parameterBool = false;
                    } else {
                        getJSONParamValue(jsonObject, "refundAmount");
                        jsonObject.remove("refundAmount");
                        refundDetails = (ArrayList<ReDetail>) jsonObject.get("refundDetails");
                        jsonObject.remove("refundDetails");
                        callbackData.put("data", jsonObject);
                        message = "";
                        parameterBool = true;
                    }
                }
            } else {
                callbackData.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            callbackData.put("status", parameterBool ? 0 : 1);
            callbackData.put("message", parameterBool ? "success" : message);
            sendResponse(response, callbackData);
            Message msg = new Message();
            Map<String, Object> msgData = new HashMap<>();
            msgData.put("orderId", orderId);
            msgData.put("memo", memo);
            msgData.put("refundDetails", refundDetails);
            msg.obj = msgData;
            msg.what = LAN_SMI_DISH_REFUND_ITEM;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            message = e.getMessage();
            try {
                callbackData.put("status", 1);
                callbackData.put("message", "数据获取异常");
                callbackData.put("error", message);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, callbackData);
        }
    }

    /**
     * 订单催菜
     */
    @SuppressWarnings("all")
    private void handleOrderUrgeDetailRequest(Object requestData, AsyncHttpServerResponse response) {

        ArrayList<ReDetail> details = new ArrayList<>();
        String sid = SPUtil.getSPData("SID");

        String message = "";
        String userId = "";
        String userCode = "";
        String orderId = "";
        String tableId = "";
        boolean parameterBool = true;

        // Parse the request; values read before a failure are kept
        try {
            if (requestData instanceof Multimap) {
                Multimap multimap = (Multimap) requestData;
                multimap.getString("shopId");
                multimap.getString("version");
                userId = multimap.getString("userId");
                userCode = multimap.getString("userCode");

                List<String> menuId = Arrays.asList(multimap.getString("menuId").replace("，", ",").split(","));
                List<String> menuName = Arrays.asList(multimap.getString("menuName").replace("，", ",").split(","));
                List<String> unit = Arrays.asList(multimap.getString("unit").replace("，", ",").split(","));
                List<String> describe = Arrays.asList(multimap.getString("describe").replace("，", ",").replace("'", "").split(","));
                List<String> otherMemo = Arrays.asList(multimap.getString("otherMemo").replace("，", ",").replace("'", "").split(","));
                List<String> number = Arrays.asList(multimap.getString("number").replace("，", ",").split(","));
                if (!EmptyUtils.isEmpty(menuId)) {
                    for (int i = 0; i < menuId.size(); i++) {
                        ReDetail reDetail = new ReDetail();
                        reDetail.menuId = StringUtil.getValue(menuId.get(i));
                        if (menuName.size() > i) {
                            reDetail.menuName = StringUtil.getValue(menuName.get(i));
                        }
                        if (number.size() > i) {
                            reDetail.quantity = StringUtil.getDecimalValue(number.get(i), 3);
                        }
                        if (unit.size() > i) {
                            reDetail.unit = StringUtil.getValue(unit.get(i));
                        }
                        if (describe.size() > i) {
                            reDetail.memo = StringUtil.getValue(describe.get(i));
                        }
                        if (otherMemo.size() > i) {
                            reDetail.otherMemo = StringUtil.getValue(otherMemo.get(i));
                        }
                        details.add(reDetail);
                    }
                }
                orderId = multimap.getString("orderId");
                tableId = multimap.getString("tableId");
            } else if (requestData instanceof JSONObject) {
                Logger.d(requestData.toString());
                JSONObject orderInfo = (JSONObject) requestData;
                getJSONParamValue(orderInfo, "shopId");
                getJSONParamValue(orderInfo, "version");
                userId = getJSONParamValue(orderInfo, "userId");
                userCode = getJSONParamValue(orderInfo, "userCode");

                List<String> menuId = Arrays.asList(getJSONParamValue(orderInfo, "menuId").replace("，", ",").split(","));
                List<String> menuName = Arrays.asList(getJSONParamValue(orderInfo, "menuName").replace("，", ",").split(","));
                List<String> unit = Arrays.asList(getJSONParamValue(orderInfo, "unit").replace("，", ",").split(","));
                List<String> describe = Arrays.asList(getJSONParamValue(orderInfo, "describe").replace("，", ",").replace("'", "").split(","));
                List<String> otherMemo = Arrays.asList(getJSONParamValue(orderInfo, "otherMemo").replace("，", ",").replace("'", "").split(","));
                List<String> number = Arrays.asList(getJSONParamValue(orderInfo, "number").replace("，", ",").split(","));
                if (!EmptyUtils.isEmpty(menuId)) {
                    for (int i = 0; i < menuId.size(); i++) {
                        ReDetail reDetail = new ReDetail();
                        reDetail.menuId = StringUtil.getValue(menuId.get(i));
                        if (menuName.size() > i) {
                            reDetail.menuName = StringUtil.getValue(menuName.get(i));
                        }
                        if (number.size() > i) {
                            reDetail.quantity = StringUtil.getDecimalValue(number.get(i), 3);
                        }
                        if (unit.size() > i) {
                            reDetail.unit = StringUtil.getValue(unit.get(i));
                        }
                        if (describe.size() > i) {
                            reDetail.memo = StringUtil.getValue(describe.get(i));
                        }
                        if (otherMemo.size() > i) {
                            reDetail.otherMemo = StringUtil.getValue(otherMemo.get(i));
                        }
                        reDetail.hurryMenuNum = ReOrderDBQueryUtil.getCurrentReDetailHurryMenuNum(mContext, reDetail);
                        details.add(reDetail);
                    }
                }
                orderId = getJSONParamValue(orderInfo, "orderId");
                tableId = getJSONParamValue(orderInfo, "tableId");
            } else {
                parameterBool = false;
                Logger.e("Invalid request params");
                message = "Invalid request params";
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            message = e.getMessage();
            parameterBool = false;
        }

        JSONObject callbackData = new JSONObject();
        try {
            callbackData.put("timestamp", TimeUtils.getCurTimeMills());
            callbackData.put("error", message);
            callbackData.put("path", "");
            if (parameterBool) {
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid))) {
                    message = "用户信息异常";
                    parameterBool = false;
                } else {
                    if (null == lanEDIp) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    JSONObject jsonObject = lanEDIp.lanUrgeDetail(mContext, sid, orderId, tableId, userId, userCode, details);
                    if (!EmptyUtils.isEmpty(jsonObject) && !EmptyUtils.isEmpty(jsonObject.getString("message")) && !(jsonObject.getString("message").trim().isEmpty())) {
                        message = jsonObject.getString("message");
                        parameterBool = false;
                    } else {
                        callbackData.put("data", jsonObject);
                        message = "";
                        parameterBool = true;
                    }
                }
            } else {
                callbackData.put("data", new JSONObject());
                message = "请求参数获取异常";
            }
            callbackData.put("status", parameterBool ? 0 : 1);
            callbackData.put("message", parameterBool ? "success" : message);
            sendResponse(response, callbackData);
            Message msg = new Message();
            Map<String, Object> msgData = new HashMap<>();
            msgData.put("orderId", orderId);
            msgData.put("userId", userId);
            msgData.put("details", details);
            msg.obj = msgData;
            msg.what = LAN_SMI_DISH_URGE_ITEM;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            message = e.getMessage();
            try {
                callbackData.put("status", 1);
                callbackData.put("message", "数据获取异常");
                callbackData.put("error", message);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, callbackData);
        }
    }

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
                    if (StringUtil.getIntValue(disType) > 1) {//单品、方案折扣须选菜品、方案
                        js.put("data", new JSONObject());
                        result = 0;
                        message = "不支持的折扣类型";
                    } else if (!EmptyUtils.isEmpty(disValue) && (!disValue.trim().isEmpty())) {//折扣值是否为空
                        js.put("data", SettleDBExportUtil.getReOrderDiscountData(mContext, reOrderId, disValue, StringUtil.getIntValue(disType) == 1));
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

    private void handlePaymentRequest(Object results, final AsyncHttpServerResponse response) {
        JSONObject tempOJ;
        ArrayList<RePay> reList = new ArrayList<>();

        String sid = SPUtil.getSPData("SID");
        String desc = "";
        int code = 0;//0:请求失败或者参数格式不正确;1:获取参数成功

        String shopId = "", findBill = "", userId = "", userCode = "", proof = "", orderId = "", isQuick = "";

        if (results instanceof Multimap) {
            Multimap map = (Multimap) results;

            shopId = map.getString("shopId");
            map.getString("version");
            findBill = map.getString("findBill");
            proof = map.getString("proof");
            orderId = map.getString("orderId");
            userId = map.getString("userId");
            userCode = map.getString("userCode");
            map.getString("memo");
            map.getString("discount");
            map.getString("directDSAmount");
            map.getString("amount");
            map.getString("dsAmount");
            map.getString("tableId");
            map.getString("flag");
            isQuick = map.getString("isQuick");
            map.getString("isSelf");

            List strList = map.get("payOffs");
            if (!EmptyUtils.isEmpty(strList)) {
                Object o[] = strList.toArray(); // 转换为数组
                if (!EmptyUtils.isEmpty(o)) {
                    for (Object o1 : o) {
                        if (!EmptyUtils.isEmpty(o1)) {
                            if (o1 instanceof Multimap) {
                                RePay rePay = new RePay();

                                Multimap pay = (Multimap) o1;


                                rePay.payCode = pay.getString("code");
                                rePay.ptype = StringUtil.getIntegerValue(pay.getString("payType"));
                                rePay.payName = pay.getString("payName");
                                rePay.dbOpration = pay.getString("dbOpration");
                                rePay.change = StringUtil.getDecimalValue(pay.getString("change"));
                                rePay.amount = StringUtil.getDecimalValue(pay.getString("money"));
                                rePay.memberNum = pay.getString("memberCode");
                                rePay.Payflag = pay.getString("Payflag");
                                rePay.refernumber = pay.getString("refernumber");
                                rePay.tracenumber = pay.getString("tracenumber");

                                rePay.canCalAmount = StringUtil.getIntegerValue(pay.getString("canCalAmount"));
                                rePay.quanType = pay.getString("quanType");
                                rePay.quanYsam = pay.getString("quanYsam");
                                rePay.quanSsam = pay.getString("quanSsam");
                                rePay.quanMax = pay.getString("quanMax");
                                rePay.quanCanMix = pay.getString("quanCanMix");
                                reList.add(rePay);
                            }
                        }
                    }
                }
            }
            code = 1;
        } else if (results instanceof JSONObject) {
            try {
                tempOJ = (JSONObject) results;

                shopId = getJSONParamValue(tempOJ, "shopId");
                getJSONParamValue(tempOJ, "version");
                findBill = getJSONParamValue(tempOJ, "findBill");//1:查询支付结果;0||为空:支付
                proof = getJSONParamValue(tempOJ, "proof");
                orderId = getJSONParamValue(tempOJ, "orderId");
                userId = getJSONParamValue(tempOJ, "userId");
                userCode = getJSONParamValue(tempOJ, "userCode");
                getJSONParamValue(tempOJ, "memo");
                getJSONParamValue(tempOJ, "discount");
                getJSONParamValue(tempOJ, "directDSAmount");
                getJSONParamValue(tempOJ, "amount");
                getJSONParamValue(tempOJ, "dsAmount");
                getJSONParamValue(tempOJ, "tableId");
                getJSONParamValue(tempOJ, "flag");
                isQuick = getJSONParamValue(tempOJ, "isQuick");
                getJSONParamValue(tempOJ, "isSelf");

                JSONArray payOffs = tempOJ.getJSONArray("payOffs");
                if (!EmptyUtils.isEmpty(payOffs)) {
                    for (int j = 0; j < payOffs.length(); j++) {
                        JSONObject jsonObject = payOffs.getJSONObject(j);
                        RePay rePay = new RePay();

                        rePay.payCode = getJSONParamValue(jsonObject, "code");
                        rePay.ptype = StringUtil.getIntegerValue(getJSONParamValue(jsonObject, "payType"));
                        rePay.payName = getJSONParamValue(jsonObject, "payName");
                        rePay.dbOpration = getJSONParamValue(jsonObject, "dbOpration");
                        rePay.change = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "change"));
                        rePay.amount = StringUtil.getDecimalValue(getJSONParamValue(jsonObject, "money"));
                        rePay.memberNum = getJSONParamValue(jsonObject, "memberCode");
                        rePay.Payflag = getJSONParamValue(jsonObject, "Payflag");
                        rePay.refernumber = getJSONParamValue(jsonObject, "refernumber");
                        rePay.tracenumber = getJSONParamValue(jsonObject, "tracenumber");

                        rePay.canCalAmount = StringUtil.getIntegerValue(getJSONParamValue(jsonObject, "canCalAmount"));
                        rePay.quanType = getJSONParamValue(jsonObject, "quanType");
                        rePay.quanYsam = getJSONParamValue(jsonObject, "quanYsam");
                        rePay.quanSsam = getJSONParamValue(jsonObject, "quanSsam");
                        rePay.quanMax = getJSONParamValue(jsonObject, "quanMax");
                        rePay.quanCanMix = getJSONParamValue(jsonObject, "quanCanMix");
                        reList.add(rePay);
                    }
                }
                code = 1;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                desc = e.getMessage();
            }
        } else {

            Logger.e("Invalid request params");
            desc = "Invalid request params";
        }

        JSONObject obj = new JSONObject();

        EmptyUtils.isEmpty(proof);

        try {
            obj.put("timestamp", TimeUtils.getCurTimeMills());
            obj.put("path", "");

            if (code == 1) {
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, sid, userId, userCode, UserRoleConstant.ORDER_MANAGE)) {


                    if (!EmptyUtils.isEmpty(findBill) && !StringUtil.getValue(findBill).trim().isEmpty() && StringUtil.getValue(findBill).trim().equalsIgnoreCase("1")) {
                        // 查询订单支付结果
                        if (lanEDIp == null) {
                            lanEDIp = new LANEDIPImpl();
                        }
                        final ArrayList<RePay> finalReList = reList;
                        final String finalShopId = shopId;
                        final String finalOrderId = orderId;
                        lanEDIp.codePayQuery(mContext, orderId, new SimpleApiCallback<BaseModel<PayingQueryData>>() {
                            private boolean isOrderPaySucceed = false;
                            private boolean isUserCodePaying = false;

                            private int errorCode = -111;
                            private String errorMsg = "";

                            @Override
                            public void onSuccess(BaseModel<PayingQueryData> payDataBaseModel) {
                                if (!EmptyUtils.isEmpty(payDataBaseModel) && !EmptyUtils.isEmpty(payDataBaseModel.data)) {
                                    PayingQueryData queryData = payDataBaseModel.data;
                                    if (queryData.status == 2) {
                                        isOrderPaySucceed = true;
                                    } else if (queryData.status == 6) {
                                        isUserCodePaying = true;
                                        errorMsg = "用户正在支付中";
                                    } else {
                                        errorMsg = StringUtil.getValue(payDataBaseModel.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                this.errorCode = errorCode;
                                this.errorMsg = msg;
                                if (StringUtil.getValue(msg).trim().isEmpty()) {
                                    errorMsg = "订单支付查询异常";
                                }
                                isOrderPaySucceed = false;
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                try {
                                    if (isOrderPaySucceed) {
                                        if (!EmptyUtils.isEmpty(finalReList)) {
                                            ReOrder reOrder;
                                            ArrayList<ReDetail> reDetails;
                                            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(finalShopId), finalOrderId);
                                            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, finalOrderId);

                                            if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reDetails)) {
                                                for (int k = 0; k < reDetails.size(); k++) {
                                                    ReDetail redetail = reDetails.get(k);
                                                    redetail.isModify = false;
                                                    redetail.status = OrderStatus.ORDER_STEELE.getValue();
                                                    ReOrderDBCUDUtil.updateReDetailData(mContext, redetail);
                                                }

                                                reOrder.isModify = false;
                                                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                                                reOrder.isPayoff = true;
                                                reOrder.updateTime = TimeUtils.getCurTimeString();
                                                reOrder.checkTime = TimeUtils.getCurTimeString();

                                                //新增结算支付
                                                for (RePay rePay : finalReList) {
                                                    SettleDBCUDUtil.insertNewRePay(mContext, rePay);
                                                }

                                                if (settleP == null) {
                                                    settleP = new SettlePImpl();
                                                }
                                                String payWay = settleP.getPayWay(finalReList);
                                                if (payWay == null) {
                                                    setJsonSendResponse(response, obj, new JSONObject(), "订单支付方式处理异常", 1, "");
                                                } else {
                                                    handleOrderSettleData(response, sid, obj, reOrder, reDetails, payWay);
                                                }

                                            } else {
                                                setJsonSendResponse(response, obj, new JSONObject(), "订单数据获取异常", 1, "");
                                            }
                                        } else {
                                            setJsonSendResponse(response, obj, new JSONObject(), "支付方式获取异常", 1, "");
                                        }

                                    } else {
                                        if (isUserCodePaying) {
                                            JSONObject data = new JSONObject();
                                            data.put("orderId", finalOrderId);
                                            data.put("result", "用户正在支付中!");
                                            obj.put("data", data);
                                            obj.put("status", 0);
                                            obj.put("message", "success");
                                        } else {
                                            obj.put("status", 1);
                                            obj.put("message", errorMsg);
                                        }
                                        obj.put("error", "");
                                        sendResponse(response, obj);
                                    }
                                } catch (Exception e2) {
                                    ExceptionUtil.pST(e2);
                                    try {
                                        obj.put("status", 1);
                                        obj.put("message", "在线支付异常");
                                        obj.put("error", e2.getMessage());
                                    } catch (Exception e3) {
                                        ExceptionUtil.pST(e3);
                                    }
                                    sendResponse(response, obj);
                                }
                            }
                        });

                    } else {
                        ReOrder reOrder;
                        ArrayList<ReDetail> reDetails;
                        if (!EmptyUtils.isEmpty(reList)) {
                            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, StringUtil.getValue(shopId), orderId);
                            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, orderId);

                            if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reDetails)) {

                                reOrder.isModify = false;
                                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                                reOrder.isPayoff = true;
                                reOrder.updateTime = TimeUtils.getCurTimeString();
                                reOrder.checkTime = TimeUtils.getCurTimeString();

                                if (settleP == null) {
                                    settleP = new SettlePImpl();
                                }
                                String payWay = settleP.getPayWay(reList);
                                if (payWay == null) {
                                    setJsonSendResponse(response, obj, new JSONObject(), "订单支付方式处理异常", 1, desc);
                                } else {
                                    final ArrayList<RePay> theRePays = new ArrayList();
                                    for (RePay pay : reList) {
                                        if (!EmptyUtils.isEmpty(pay) && !EmptyUtils.isEmpty(pay.dbOpration)) {
                                            String type = StringUtil.getValue(pay.dbOpration).trim();
                                            if (type.contains(PayWayType.ALI_PAY.getPayWayType())
                                                    || type.contains(PayWayType.WX_PAY.getPayWayType())
                                                    || type.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())) {
                                                theRePays.add(pay);
                                            }
                                        }
                                    }

                                    if (!EmptyUtils.isEmpty(theRePays)) {
                                        // 在线支付

                                        RePay cpay = theRePays.get(0);
                                        if (lanEDIp == null) {
                                            lanEDIp = new LANEDIPImpl();
                                        }
                                        SimpleApiCallback<BaseModel<PayData>> callback = new SimpleApiCallback<BaseModel<PayData>>() {
                                            private boolean isCodePaySucceed = false;
                                            private boolean isUserCodePaying = false;

                                            private int errorCode = -111;
                                            private String errorMsg = "";

                                            @Override
                                            public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                                                isCodePaySucceed = true;
                                            }

                                            @Override
                                            public void onFailure(int errorCode, String msg) {
                                                this.errorCode = errorCode;
                                                // -50: 用户正在支付中
                                                if (errorCode == -50) {
                                                    isUserCodePaying = true;
                                                } else {
                                                    if (StringUtil.getValue(msg).trim().isEmpty()) {
                                                        errorMsg = "在线支付异常";
                                                    } else {
                                                        errorMsg = msg;
                                                    }
                                                }
                                                isCodePaySucceed = false;
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                try {
                                                    if (isCodePaySucceed) {
                                                        saveSettledDetailsAndPays(reDetails, reList);
                                                        handleOrderSettleData(response, sid, obj, reOrder, reDetails, payWay);
                                                    } else {
                                                        if (isUserCodePaying) {
                                                            JSONObject data = new JSONObject();
                                                            String oid = StringUtil.getValue(reOrder.orderId).trim();
                                                            data.put("orderId", oid.trim().isEmpty() ? StringUtil.getValue(reOrder.shopOrderId).trim() : oid);
                                                            data.put("result", "用户正在支付中!");
                                                            obj.put("data", data);
                                                            obj.put("status", 0);
                                                            obj.put("message", "success");
                                                        } else {
                                                            obj.put("status", 1);
                                                            obj.put("message", errorMsg);
                                                        }
                                                        obj.put("error", "");
                                                        sendResponse(response, obj);
                                                    }
                                                } catch (Exception e2) {
                                                    ExceptionUtil.pST(e2);
                                                    try {
                                                        obj.put("status", 1);
                                                        obj.put("message", "在线支付异常");
                                                        obj.put("error", e2.getMessage());
                                                    } catch (Exception e3) {
                                                        ExceptionUtil.pST(e3);
                                                    }
                                                    sendResponse(response, obj);
                                                }
                                            }
                                        };
                                        lanEDIp.codePay(mContext, cpay, reOrder, callback);

                                    } else {
                                        saveSettledDetailsAndPays(reDetails, reList);
                                        handleOrderSettleData(response, sid, obj, reOrder, reDetails, payWay);
                                    }

                                }

                            } else if (StringUtil.isStringNotZero(isQuick)) {
                                setJsonSendResponse(response, obj, new JSONObject(), "快速收银暂不支持", 1, desc);

                            } else {
                                setJsonSendResponse(response, obj, new JSONObject(), "订单数据获取异常", 1, desc);
                            }

                        } else {
                            setJsonSendResponse(response, obj, new JSONObject(), "支付方式获取异常", 1, desc);
                        }
                    }

                } else {
                    setJsonSendResponse(response, obj, new JSONObject(), "当前用户无收银权限", 1, desc);
                }

            } else {
                obj.put("status", 1);
                obj.put("message", "");
                obj.put("error", desc);
                sendResponse(response, obj);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            desc = e.getMessage();
            try {
                obj.put("status", 1);
                obj.put("message", "订单结账异常");
                obj.put("error", desc);
            } catch (Exception e2) {
                ExceptionUtil.pST(e2);
            }
            sendResponse(response, obj);// 请求失败
        }

    }

    private void saveSettledDetailsAndPays(ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays) {
        for (int k = 0; k < reDetails.size(); k++) {
            ReDetail redetail = reDetails.get(k);
            redetail.isModify = false;
            redetail.status = OrderStatus.ORDER_STEELE.getValue();
            ReOrderDBCUDUtil.updateReDetailData(mContext, redetail);
        }
        //新增结算支付
        for (RePay rePay : rePays) {
            SettleDBCUDUtil.insertNewRePay(mContext, rePay);
        }
    }

    private void handleOrderSettleData(final AsyncHttpServerResponse response, String sid, final JSONObject requestJson, ReOrder currentReOrder, ArrayList<ReDetail> deleteDLDeatilList, String payWay) {
        //结账更新状态
        currentReOrder.payWay = payWay;
        ReOrderDBCUDUtil.updateReOrderData(mContext, currentReOrder, sid);

        String currentName = SPUtil.getSPData("NAME");
        //处理日志
        LibraryDBOperateUtil.insertNewReLog(mContext, sid, currentReOrder, currentName, OperateType.ORDER_SETTLE.getValue(), "结账", new ReDetail(), StringUtil.getDecimalStrValue(currentReOrder.amount), "");
        Logger.i("订单数据更新完成！");
        //判断网络通，网络不通时不做结账处理
        boolean ksbWifIsUnbox = NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com");
        if (ksbWifIsUnbox) {
            boolean isFastMode = ShopDBQueryUtil.getShopFastMode(mContext, sid);
            boolean isBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");

            if (settleP == null) {
                settleP = new SettlePImpl();
            }

            if (!isFastMode || isBakeHangUp) {
                settleP.rdOrderSettleWithNetwork(mContext, currentReOrder, deleteDLDeatilList, sid, new SettlePImpl.OnSettleEventListener<LinkedTreeMap>() {

                    @Override
                    public void lanSettleSucceed(LinkedTreeMap result) {
                        try {
                            JSONObject resultJson = new JSONObject();
                            String orderId = result.get("orderId").toString();
                            String shopOrderId = result.get("shopOrderId").toString();
                            resultJson.put("orderId", orderId);
                            resultJson.put("shopOrderId", shopOrderId);
                            resultJson.put("result", "结账完成");
                            resultJson.put("type", 0);
                            setJsonSendResponse(response, requestJson, resultJson, "success", 0, "");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            sendResponse(response, requestJson);
                        }
                    }

                    @Override
                    public void lanSettleFailure(String msg) {
                        try {
                            setJsonSendResponse(response, requestJson, new JSONObject(), msg, 1, "");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            sendResponse(response, requestJson);
                        }
                    }
                });
            } else {
                settleP.rdOrderSettleWithoutOrderingWithNetwork(mContext, currentReOrder, deleteDLDeatilList, sid, new SettlePImpl.OnSettleEventListener<Object>() {

                    @Override
                    public void lanSettleSucceed(Object result) {
                        try {
                            JSONObject resultJson = new JSONObject(result.toString());
                            setJsonSendResponse(response, requestJson, resultJson, "结账完成", 0, "");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            sendResponse(response, requestJson);
                        }
                    }

                    @Override
                    public void lanSettleFailure(String msg) {
                        try {
                            setJsonSendResponse(response, requestJson, new JSONObject(), msg, 1, "");
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            sendResponse(response, requestJson);
                        }
                    }
                });
            }
        } else {
            try {
                setJsonSendResponse(response, requestJson, new JSONObject(), "网络异常请稍候尝试", 1, "");
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                sendResponse(response, requestJson);
            }
        }
    }

    private void handleTableClearRequest(Object item, final AsyncHttpServerResponse response) {
        int authStatus = 1;
        String authMessage = "";
        String sid = "", userId = "", userCode = "", version = "", token = "";
        String tableId = "";
        String sid_local = SPUtil.getSPData("SID");

        if (item instanceof Multimap) {
            Multimap params = (Multimap) item;
            sid = params.getString("shopId");
            userId = params.getString("userId");
            userCode = params.getString("userCode");
            version = params.getString("version");
            token = params.getString("token");
            tableId = params.getString("tableId");
        } else if (item instanceof JSONObject) {
            try {
                Logger.d(item.toString());
                JSONObject params = (JSONObject) item;
                sid = getJSONParamValue(params, "shopId");
                userId = getJSONParamValue(params, "userId");
                userCode = getJSONParamValue(params, "userCode");
                version = getJSONParamValue(params, "version");
                token = getJSONParamValue(params, "token");
                tableId = getJSONParamValue(params, "tableId");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                authMessage = e.getMessage();
                authStatus = 0;
            }
        } else {
            authMessage = "Invalid request params";
            authStatus = 0;
        }

        JSONObject responseJSON = new JSONObject();
        try {
            if (authStatus != 0) {
                //获取桌台信息
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, sid, tableId);
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid_local))) {
                    responseJSON.put("status", 1);
                    responseJSON.put("message","用户名或密码错误");
                } else if (!EmptyUtils.isEmpty(dlTable)) {
                    AreaTablePImpl.clearTableInfo(mContext, dlTable);
                    responseJSON.put("status", 0);
                    responseJSON.put("message","清台成功");
                    //发送广播通知
                    BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
                } else {
                    responseJSON.put("status", 1);
                    responseJSON.put("message","餐桌信息查询异常");
                }
            } else {
                responseJSON.put("status", 1);
                responseJSON.put("message", "failure");
            }

            //共用
            responseJSON.put("timestamp", TimeUtils.getCurTimeMills());
            responseJSON.put("error", authMessage);
            responseJSON.put("path", "");
            sendResponse(response, responseJSON);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            try {
                responseJSON.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, responseJSON);
        }
    }

    /**
     * 桌台转换
     *
     * @param json
     * @param response
     */
    private void handleTableDivertRequest(Object json, final AsyncHttpServerResponse response) {
        String sid_local = SPUtil.getSPData("SID");

        int authStatus = 1;
        String authMessage = "";
        String authError = "";
        String sid = "", userId = "", userCode = "", userName = "", uuid = "", version = "", token = "";
        String srcTableId = "", tarTableId = "";

        int isDivert = 0;

        if (json instanceof Multimap) {
            Multimap params = (Multimap) json;
            sid = params.getString("shopId");
            userId = params.getString("userId");
            userCode = params.getString("userCode");
            userName = params.getString("userName");
            uuid = params.getString("uuid");
            version = params.getString("version");
            token = params.getString("token");
            isDivert = StringUtil.getIntValueDefaultMinusOne(params.getString("isDivert"));
            if (isDivert < 0) {
                authStatus = 0;
            } else {
                srcTableId = params.getString("srcTableId");
                tarTableId = params.getString("tarTableId");
            }
        } else if (json instanceof JSONObject) {
            try {
                Logger.d(json.toString());
                JSONObject params = (JSONObject) json;
                sid = getJSONParamValue(params, "shopId");
                userId = getJSONParamValue(params, "userId");
                userCode = getJSONParamValue(params, "userCode");
                userName = getJSONParamValue(params, "userName");
                version = getJSONParamValue(params, "version");
                token = getJSONParamValue(params, "token");
                uuid = getJSONParamValue(params, "uuid");
                isDivert = StringUtil.getIntValueDefaultMinusOne(getJSONParamValue(params, "isDivert"));
                if (isDivert < 0) {
                    authMessage = "上传参数异常:isDivert";
                    authStatus = 0;
                } else {
                    srcTableId = getJSONParamValue(params, "srcTableId");
                    tarTableId = getJSONParamValue(params, "tarTableId");
                }
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                authError = e.getMessage();
                authStatus = 0;
            }
        } else {
            authError = "Invalid request params";
            authStatus = 0;
        }

        JSONObject responseJSON = new JSONObject();
        try {
            if (authStatus != 0) {
                //获取桌台信息
                DlTable srcDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, sid, srcTableId);
                DlTable tarDlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, sid, tarTableId);
                if (!EmptyUtils.isEmpty(srcDlTable) && !EmptyUtils.isEmpty(tarDlTable)) {
                    //拼台合台 逻辑处理
                    if (isDivert > 1) {
                        responseJSON.put("status", 1);
                        responseJSON.put("message","餐桌操作类型异常");
                    } else {
                        if (isDivert == 0) {//合台
                            AreaTablePImpl.jointTableToAnother(mContext, srcDlTable, tarDlTable);
                            //合台主桌台订单修改判定
                            boolean isMasterTable = ReOrderPImpl.updateTableIdByOrderStatus(mContext, sid, srcDlTable, tarDlTable);
                            HashMap<String, String> intent = new HashMap<>();
                            intent.put("srcTableId", isMasterTable ? StringUtil.getValue(tarTableId) : StringUtil.getValue(srcTableId));
                            intent.put("tarTableId", isMasterTable ? StringUtil.getValue(srcTableId) : StringUtil.getValue(tarTableId));

                            String locationId = StringUtil.getValue(isMasterTable ? srcDlTable.orderId : tarDlTable.orderId);
                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, sid_local, locationId);
                            if (EmptyUtils.isEmpty(reOrder)) {
                                responseJSON.put("status", 1);
                                responseJSON.put("message","订单" + StringUtil.getValue(locationId) + "查询异常");
                            } else {
                                ReOrderPImpl.updateMargeTableOrderData(mContext, sid, userName, isMasterTable ? tarDlTable : srcDlTable, isMasterTable ? srcDlTable : tarDlTable, reOrder);
                                //发送广播通知
                                BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_MARGE", intent);
                            }
                        } else {//转台
                            AreaTablePImpl.changeTableToAnother(mContext, srcDlTable, tarDlTable);
                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, sid_local, StringUtil.getValue(tarDlTable.orderId));
                            if (!EmptyUtils.isEmpty(reOrder)) {
                                reOrder.tableId = StringUtil.getIntegerValue(tarDlTable.tablesId);
                                reOrder.tableName = StringUtil.getValue(tarDlTable.name);
                                ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, StringUtil.getValue(reOrder.locationId));
                            }
                            ReOrderPImpl.insertChangeTableLog(mContext, sid, userName, tarDlTable);

                            //发送广播通知
                            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
                        }
                        responseJSON.put("status", 0);
                        responseJSON.put("message","操作成功");
                    }
                } else {
                    responseJSON.put("status", 1);
                    responseJSON.put("message","餐桌查询异常");
                }
            } else {
                responseJSON.put("status", 1);
                responseJSON.put("message",authMessage);
            }

            //共用
            responseJSON.put("timestamp", TimeUtils.getCurTimeMills());
            responseJSON.put("error", authError);
            responseJSON.put("path", "");
            sendResponse(response, responseJSON);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            try {
                responseJSON.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, responseJSON);
        }
    }

    /**
     * 将结果写入请求 JSON 后返回
     *
     * @param response
     * @param requestJson
     * @param resultJson
     * @param message
     */
    public void setJsonSendResponse(AsyncHttpServerResponse response, JSONObject requestJson, JSONObject resultJson, String message, int status, String error) throws JSONException {
        requestJson.put("data", resultJson);
        requestJson.put("status", status);
        requestJson.put("message", message);
        requestJson.put("error", error);
        sendResponse(response, requestJson);
    }

    /**
     * 非约定参数（无对应接口）
     *
     * @param json
     * @param response
     */
    private void handleInvalidRequest(Object json, AsyncHttpServerResponse response) {
        JSONObject responseJSON = new JSONObject();
        try {
            responseJSON.put("status", 1);
            responseJSON.put("message","数据获取异常,无对应接口");
            responseJSON.put("timestamp", TimeUtils.getCurTimeMills());
            responseJSON.put("error", "数据获取异常,无对应接口");
            responseJSON.put("data", new JSONObject());
            sendResponse(response, responseJSON);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }}
