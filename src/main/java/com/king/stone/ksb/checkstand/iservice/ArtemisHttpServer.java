package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;
import android.os.Handler;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.ksb.checkstand.persenter.LANEDIPImpl;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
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

public class ArtemisHttpServer implements HttpServerRequestCallback {

    /**
     *  默认分配的 IP 地址
     */
    public static String IP_DEFAULT = "192.168.0.5";

    /**
     * 服务启动时的端口
     */
    public static int PORT_INIT = 8080;

    /**
     * 默认服务启动的端口
     */
    public static int PORT_DEFAULT = 8080;

    private AsyncHttpServer mServer = new AsyncHttpServer();
    private static Context mContext;
    private LANEDIPImpl lanEDIp;
    private SettlePImpl settleP;

    private static ArtemisHttpServer mInstance;

    public static ArtemisHttpServer getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ArtemisHttpServer.class) {
                if (mInstance == null) {
                    mInstance = new ArtemisHttpServer();
                    mContext = context;
                }
            }
        }
        return mInstance;
    }

    /**
     * 启动HTTP服务
     */
    public void start() {
        Logger.d("Starting http server...");

        mServer.get("[\\d\\D]*", this);
        mServer.post("[\\d\\D]*", this);

        mServer.listen(PORT_DEFAULT);
    }

    /**
     * 关闭HTTP服务
     */
    public void stop() {
        Logger.d("Stopping http server...");
        mServer.stop();
    }

    private void sendResponse(AsyncHttpServerResponse response, JSONObject json) {
        response.getHeaders().add("Access-Control-Allow-Origin", "*");
        response.send(json);
    }

    //准备接受点餐消息
    private static final int LAN_SMI_DISH_ITEM = 4097;
    //准备接受催单消息
    private static final int LAN_SMI_DISH_URGE_ITEM = 4098;
    //准备接受退菜消息
    private static final int LAN_SMI_DISH_REFUND_ITEM = 4099;
    //准备接受消费单消息
    private static final int LAN_SMI_DISH_BILL = 4100;
    //准备接受结账小票消息
    private static final int LAN_SMI_CASHIER_BILL = 4101;
    //处理消息
    private Handler handler = new Handler(msg -> {
        if (!EmptyUtils.isEmpty(msg)) {
            switch (msg.what) {
                case LAN_SMI_DISH_URGE_ITEM://打印催单
                    try {
                        HashMap mapMsg = (HashMap) msg.obj;
                        if (!EmptyUtils.isEmpty(mapMsg)) {
                            String orderId = (String) mapMsg.get("orderId");
                            String userId = (String) mapMsg.get("userId");
                            ArrayList<ReDetail> details = (ArrayList<ReDetail>) mapMsg.get("details");
                            if (!StringUtil.getValue(orderId).trim().isEmpty()
                                    && !EmptyUtils.isEmpty(details)) {
                                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderId);
                                LANPrintAssistUtil.getInstance().lanPrintUrgeJob(mContext, reOrder, details, "后厨催品单", false);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                    return true;
                case LAN_SMI_DISH_REFUND_ITEM://打印退菜
                    try {
                        HashMap mapMsg = (HashMap) msg.obj;
                        if (!EmptyUtils.isEmpty(mapMsg)) {
                            String orderId = (String) mapMsg.get("orderId");
                            String memo = (String) mapMsg.get("memo");
                            ArrayList<ReDetail> refundDetails = (ArrayList<ReDetail>) mapMsg.get("refundDetails");
                            if (!StringUtil.getValue(orderId).trim().isEmpty()
                                    && !EmptyUtils.isEmpty(refundDetails)) {
                                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderId);
                                LANPrintAssistUtil.getInstance().lanPrintRefundJob(mContext, reOrder, refundDetails, memo, "后厨退品单");
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                    return true;
                case LAN_SMI_DISH_BILL://打印消费单/小票
                    try {
                        HashMap mapMsg = (HashMap) msg.obj;
                        if (!EmptyUtils.isEmpty(mapMsg)) {
                            String orderId = (String) mapMsg.get("orderId");
                            String userName = (String) mapMsg.get("userName");
                            String shopInfo = (String) mapMsg.get("shopId");
                            if (!StringUtil.getValue(orderId).trim().isEmpty()) {
                                //获取订单
                                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderId);
                                if (!EmptyUtils.isEmpty(reOrder)) {
                                    //获取订单详情
                                    ArrayList<ReDetail> reDetailList = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopInfo, orderId);
                                    LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(mContext, reOrder, reDetailList, "LAN消费单");
                                    //插入打印日志
                                    LibraryDBOperateUtil.insertNewReLog(mContext
                                            , StringUtil.getValue(reOrder.locationId)
                                            , reOrder
                                            , userName
                                            , OperateType.PRINT_TICKET_BILL.getValue()
                                            , "打印小票"
                                            , new ReDetail()
                                            , StringUtil.getDecimalStrValue(reOrder.amount)
                                            , "LAN消费单");
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                    return true;
                case LAN_SMI_CASHIER_BILL://打印结账小票
                    try {
                        HashMap mapMsg = (HashMap) msg.obj;
                        if (!EmptyUtils.isEmpty(mapMsg)) {
                            String orderId = (String) mapMsg.get("orderId");
                            String userName = (String) mapMsg.get("userName");
                            String shopInfo = (String) mapMsg.get("shopId");
                            if (!StringUtil.getValue(orderId).trim().isEmpty()) {
                                //获取订单
                                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderId);
                                if (!EmptyUtils.isEmpty(reOrder)) {
                                    //获取订单详情
                                    ArrayList<ReDetail> reDetailList = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopInfo, orderId);
                                    //获取付款信息
                                    ArrayList<RePay> rePays = SettleDBQueryUtil.getReOrderRePays(mContext, reOrder);
                                    //判断是预结账还是结账
                                    String title = StringUtil.getBooleanValue(reOrder.isPayoff) ? "LAN结账单" : "LAN预结账单";
                                    //是否预结账小票
                                    boolean isPreSettle = !StringUtil.getBooleanValue(reOrder.isPayoff);
                                    LANPrintAssistUtil.getInstance().lanPrintOrderPaymentTicket(mContext, isPreSettle, reOrder, reDetailList, rePays, title);
                                    //插入打印日志
                                    LibraryDBOperateUtil.insertNewReLog(mContext
                                            , StringUtil.getValue(reOrder.locationId)
                                            , reOrder
                                            , userName
                                            , OperateType.PRINT_TICKET_BILL.getValue()
                                            , "打印小票"
                                            , new ReDetail()
                                            , StringUtil.getDecimalStrValue(reOrder.amount)
                                            , title);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                    return true;
                default:
                    break;
            }
        }
        return false;
    });

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        String path = request.getPath();
        Object params = null;

        Logger.d("onRequest " + path);

        if (request.getMethod().equals("GET")) {
            params = request.getQuery();
        } else if (request.getMethod().equals("POST")) {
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

        switch (path.replace("/mobserver", "")) {
            case "/downLoadData.do"://下载餐厅基础数据
                handleDownloadDataRequest(params, response);
                break;
            case "/downLoadTableInfo.do"://下载台位信息
                handleDownloadTableInfoRequest(params, response);
                break;
            case "/changeTable.do"://下载台位订单明细
                handleTableOrderDataRequest(params, response);
                break;
            case "/downLoadSellOut.do"://下载不可售菜品
                handleSellOutRequest(params, response);
                break;
            case "/feeMenu.do"://消费点菜
                handleOrderingRequest(params, response);
                break;
            case "/refundItem.do"://消费退菜
                handleOrderRefundDetailRequest(params, response);
                break;
            case "/urgeItem.do"://消费催单
                handleOrderUrgeDetailRequest(params, response);
                break;
            case "/calculateTotal.do"://计算金额信息
                handleCalculateTotalRequest(params, response);
                break;
            case "/zeroSuppression.do"://执行抹零
                handleZeroSuppressionRequest(params, response);
                break;
            case "/discount.do"://执行打折
                handleDiscountRequest(params, response);
                break;
            case "/sendPayment.do"://执行结账
                handlePaymentRequest(params, response);
                break;
            case "/clear.do"://执行打清
                handleTableClearRequest(params, response);
                break;
            case "/divertTab.do"://执行转台
                handleTableDivertRequest(params, response);
                break;
            case "/report/jiaojieban"://交接班
                handleReportHandoverRequest(params, response);
                break;
            case "/printByType.do"://打印消费单据
                handleTypePrintRequest(params, response);
                break;
            case "/downLoadPrint.do"://下载打印相关信息
                handleDownloadPrintDataRequest(params, response);
                break;
            case "/mobLogin.do"://登录
                handleMobLoginRequest(params, response);
                break;
            case "/test"://用于连接测试
                handleUploadTestRequest(params, response);
                break;
            case "/devices":
                handleDevicesRequest(params, response);
                break;
            default:
                handleInvalidRequest(params, response);
                break;
        }
    }

    private void handleDevicesRequest(Object params, AsyncHttpServerResponse response) {
        String deviceId = "";
        if (params instanceof Multimap) {
            Multimap maps = (Multimap) params;
            deviceId = maps.getString("id");
        } else if (params instanceof JSONObject) {
            try {
                Logger.d(params.toString());
                JSONObject jp = (JSONObject) params;
                //设备id
                deviceId = getJSONParamValue(jp, "id");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                return;
            }
        } else {
            return;
        }
        try {
            JSONObject jsonObject0 = new JSONObject();
            jsonObject0.put("name", "D1");
            jsonObject0.put("id", "123");

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("name", "D2");
            jsonObject1.put("id", "456");

            JSONArray jp = new JSONArray();
            jp.put(jsonObject0);
            jp.put(jsonObject1);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("devices", jp.toString());

            sendResponse(response, jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    //连接测试
    private void handleUploadTestRequest(Object params, AsyncHttpServerResponse response) {
        String shopId = "";
        String deviceId = "";
        if (params instanceof Multimap) {
            Multimap maps = (Multimap) params;
            shopId = maps.getString("shopId");
            deviceId = maps.getString("deviceId");
        } else if (params instanceof JSONObject) {
            try {
                Logger.d(params.toString());
                JSONObject jp = (JSONObject) params;
                //设备id
                deviceId = getJSONParamValue(jp, "deviceId");
                //门店id
                shopId = getJSONParamValue(jp, "shopId");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                return;
            }
        } else {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObject0 = new JSONObject();
            jsonObject0.put("deviceId", deviceId);
            jsonObject0.put("shopId", shopId);
            jsonObject0.put("message", "对接成功 设备为" + deviceId + "对接时间为" + TimeUtils.getCurTimeString());
            jsonObject.put("data", jsonObject0);
            jsonObject.put("status", 0);
            jsonObject.put("msg", "对接成功");
            jsonObject.put("error", "");
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            sendResponse(response, jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
            String abn = e.getMessage();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "对接异常");
                jsonObject.put("error", abn);
            } catch (JSONException JE) {
                ExceptionUtil.pST(JE);
            }
            sendResponse(response, jsonObject);
        }
    }

    //登录
    private void handleMobLoginRequest(Object params, AsyncHttpServerResponse response) {
        String legalKey = SPUtil.getSPData("SID");
        boolean success = false;
        String abn = "";
        String shopId = "";
        String code = "";
        String workNum = "";
        if (params instanceof Multimap) {
            Multimap multimap = (Multimap) params;
            workNum = multimap.getString("workNum");
            code = multimap.getString("code");
            shopId = multimap.getString("shopId");
            success = true;
        } else if (params instanceof JSONObject) {
            try {
                Logger.d(params.toString());
                JSONObject tempJP = (JSONObject) params;
                workNum = getJSONParamValue(tempJP, "workNum");
                code = getJSONParamValue(tempJP, "code");
                shopId = getJSONParamValue(tempJP, "shopId");
                success = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                abn = e.getMessage();
            }
        } else {
            abn = "Invalid request params";
        }
        try {
            JSONObject tempMP = new JSONObject();
            tempMP.put("status", success ? 0 : 1);
            tempMP.put("msg", success ? "登录成功" : "登录失败");
            tempMP.put("timestamp", TimeUtils.getCurTimeMills());
            tempMP.put("error", abn);
            if (success) {
                JSONObject jp = new JSONObject();
                //用户权限
                String rolType = HsysUserDBQueryUtil.getHsysUserRole(mContext, workNum, code, legalKey);
                jp.put("access", StringUtil.getValue(rolType));

                HsysUser user = HsysUserDBQueryUtil.getLegalHsysUser(mContext, workNum, code, legalKey);
                if (!EmptyUtils.isEmpty(user) && !EmptyUtils.isEmpty(user.userId) && !EmptyUtils.isEmpty(user.userName)) {
                    jp.put("userId", StringUtil.getValue(user.userId));
                    jp.put("name", StringUtil.getValue(user.userName));
                } else {
                    jp.put("userId", "");
                    jp.put("name", "");
                }
                jp.put("shopId", shopId);
                tempMP.put("data", jp);
            }
            sendResponse(response, tempMP);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    private String getJSONParamValue(JSONObject tempOJ, String tag) throws JSONException {
        if (tempOJ.has(tag)) {
            return tempOJ.getString(tag);
        } else {
            return "";
        }
    }

    private JSONObject getJSONObjectValue(JSONObject tempOJ, String tag) throws JSONException {
        if (tempOJ.has(tag)) {
            return tempOJ.getJSONObject(tag);
        } else {
            return new JSONObject();
        }
    }

    private JSONArray getJSONArrayValue(JSONObject tempOJ, String tag) throws JSONException {
        if (tempOJ.has(tag)) {
            return tempOJ.getJSONArray(tag);
        } else {
            return new JSONArray();
        }
    }
    

}
