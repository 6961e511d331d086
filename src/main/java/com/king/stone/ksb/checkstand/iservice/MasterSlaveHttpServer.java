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

public class MasterSlaveHttpServer implements HttpServerRequestCallback {


    private static final int LAN_SMI_DISH_ITEM = 4097;
    private static final int LAN_SMI_DISH_URGE_ITEM = 4098;//后堂催菜
    private static final int LAN_SMI_DISH_REFUND_ITEM = 4099;//后堂退菜

    // 主从式局域网使用到 定义ip地址和端口
    public static String IP_DEFAULT = "192.168.0.5";
    public static int PORT_DEFAULT = 2004;
    public static int PORT_INIT = 2004;

    private AsyncHttpServer mServer = new AsyncHttpServer();
    private static MasterSlaveHttpServer mInstance;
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

}
