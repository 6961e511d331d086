/*
 * Runs a LAN HTTP endpoint inside the checkstand app. onRequest routes every GET and POST by its
 * path, with any /mobserver prefix removed, to one handler per operation: base-data download,
 * ordering, refund, urge, discount, payment, table clear and transfer, handover reports and
 * printing. Each handler reads its parameters from either a query/form Multimap or a parsed JSON
 * body, and most check the caller against stored users or role permissions keyed by the SID saved
 * in shared preferences. Replies are JSON objects whose status is 0 for success and 1 for failure.
 * Print jobs are posted to the Handler field and run later on its looper thread. getInstance must
 * run before start, because it stores the Context every handler uses.
 */
package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;
import android.os.Handler;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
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
import com.king.stone.area.presenter.AreaDBExportUtil;
import com.king.stone.food.addition.presenter.DlMenuDBExportUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBExportUtil;
import com.king.stone.kss.presenter.ShopDBExportUtil;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.printer.presenter.PrinterDBExportUtil;
import com.king.stone.settle.presenter.SettleDBExportUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.dh.library.util.BroadCastTool;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import java.math.BigDecimal;
import java.util.List;
import android.os.Message;
import java.util.Arrays;
import java.util.Map;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.PayingQueryData;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.NetworkUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.dh.library.entity.print.PrintData;
import com.dh.library.printer.presenter.PrintEntityUtil;

/**
 * A single instance is the request callback for both the GET route and the POST route. All
 * dispatch therefore happens in onRequest rather than through separate routes. The object also
 * holds the lazily built presenters and the print Handler that the handlers share.
 */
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

    /**
     * Created once with the singleton and never replaced, so start and stop always act on the same
     * server object.
     */
    private AsyncHttpServer mServer = new LANHttpServer();
    /**
     * Static, and written only inside the first successful getInstance call. A later call with
     * another Context leaves it unchanged. Every database query, print job and broadcast in the
     * handlers uses this value, so it must be set before start is called.
     */
    private static Context mContext;
    /**
     * Created lazily by the ordering, refund, urge and payment handlers the first time one of them
     * needs it, then reused by later requests. It runs the order-side work and reports a business
     * failure through a non-blank message field in its result.
     */
    private LANEDIPImpl lanEDIp;
    /**
     * Created lazily on first settlement and reused afterwards. It turns the list of pays into a
     * pay-way string and runs the networked settlement in handleOrderSettleData.
     */
    private SettlePImpl settleP;

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance and never a half-constructed one.
     */
    private static volatile ArtemisHttpServer mInstance;

    /**
     * Creates the instance under the class lock on first use. The second null check inside the
     * lock stops two racing threads from each building one. The context argument is stored only on
     * that first call; afterwards it is ignored.
     */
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

        // The pattern matches any path, so every GET and POST request lands in onRequest, which
        // does its own routing.
        mServer.get("[\\d\\D]*", this);
        mServer.post("[\\d\\D]*", this);

        // Reads PORT_DEFAULT when start runs, so a new port value must be assigned before calling
        // start to take effect.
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
        // Every reply allows any origin, so a page loaded from another host on the LAN can read
        // the JSON.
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
        // Bound to the looper of the thread that first built the singleton, because
        // Handler(Callback) attaches to the creating thread's looper. Request handlers post print
        // work here and reply at once, so printing never holds up an HTTP reply. A null message is
        // ignored. Any what value without a case returns false, leaving the message to the
        // Handler's own handleMessage.
        if (!EmptyUtils.isEmpty(msg)) {
            // Each case reads a map built by the matching request handler. The keys read here must
            // stay the same as the keys that handler puts.
            switch (msg.what) {
                case LAN_SMI_DISH_URGE_ITEM://打印催单
                    try {
                        // Filled by handleOrderUrgeDetailRequest only after a successful urge,
                        // with orderId, userId and the urged ReDetail list.
                        HashMap mapMsg = (HashMap) msg.obj;
                        if (!EmptyUtils.isEmpty(mapMsg)) {
                            String orderId = (String) mapMsg.get("orderId");
                            String userId = (String) mapMsg.get("userId");
                            ArrayList<ReDetail> details = (ArrayList<ReDetail>) mapMsg.get("details");
                            // Prints only when the order id is non-blank after trimming and at
                            // least one detail is present. The order is reloaded by number, so the
                            // slip uses the stored order rather than request data.
                            if (!StringUtil.getValue(orderId).trim().isEmpty()
                                    && !EmptyUtils.isEmpty(details)) {
                                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderId);
                                LANPrintAssistUtil.getInstance().lanPrintUrgeJob(mContext, reOrder, details, "后厨催品单", false);
                            }
                        }
                    } catch (Exception e) {
                        // Failures are logged and swallowed. The case still returns true, so a
                        // failed print is treated as handled and is not retried.
                        ExceptionUtil.pST(e);
                    }
                    return true;
                case LAN_SMI_DISH_REFUND_ITEM://打印退菜
                    try {
                        // Filled by handleOrderRefundDetailRequest after every reply it sends. On
                        // every failure path refundDetails is still the empty list it started
                        // with, so the check below skips printing.
                        HashMap mapMsg = (HashMap) msg.obj;
                        if (!EmptyUtils.isEmpty(mapMsg)) {
                            String orderId = (String) mapMsg.get("orderId");
                            String memo = (String) mapMsg.get("memo");
                            ArrayList<ReDetailDel> refundDetails = (ArrayList<ReDetailDel>) mapMsg.get("refundDetails");
                            if (!StringUtil.getValue(orderId).trim().isEmpty()
                                    && !EmptyUtils.isEmpty(refundDetails)) {
                                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderId);
                                // The refund memo from the request is passed to the refund print
                                // job together with the ReDetailDel rows returned by the refund.
                                LANPrintAssistUtil.getInstance().lanPrintRefundJob(mContext, reOrder, refundDetails, memo, "后厨退品单");
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                    return true;
                case LAN_SMI_DISH_BILL://打印消费单/小票
                    try {
                        // Filled by handleTypePrintRequest with the order's shopOrderId under
                        // orderId, the caller's user name and the request's shopId. Its values are
                        // all strings, so the casts below hold.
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
                        // A failure in the lookup, print or log call is only logged; the client
                        // already has its success reply.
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
                                // A missing order means nothing is printed and nothing is logged.
                                if (!EmptyUtils.isEmpty(reOrder)) {
                                    //获取订单详情
                                    ArrayList<ReDetail> reDetailList = ReOrderDBQueryUtil.getCurrentReDetails(mContext, shopInfo, orderId);
                                    //获取付款信息
                                    ArrayList<RePay> rePays = SettleDBQueryUtil.getReOrderRePays(mContext, reOrder);
                                    //判断是预结账还是结账
                                    String title = StringUtil.getBooleanValue(reOrder.isPayoff) ? "LAN结账单" : "LAN预结账单";
                                    //是否预结账小票
                                    boolean isPreSettle = !StringUtil.getBooleanValue(reOrder.isPayoff);
                                    // The order's paid flag chooses the slip. A paid order gets
                                    // the checkout title and isPreSettle false. An unpaid order
                                    // gets the pre-checkout title and isPreSettle true. The same
                                    // title is reused as the label of the print log below, and the
                                    // pays loaded above are printed with the details.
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
        // Reached for a null message and for any what value that has no case above.
        return false;
    });

    /**
     * Reads the parameters according to the method, logs them and calls the handler chosen by the
     * path. The handler is responsible for sending the one reply to response.
     */
    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        String path = request.getPath();
        Object params = null;

        Logger.d("onRequest " + path);

        // GET parameters come from the query string as a Multimap. POST parameters come from the
        // body already parsed by the server, and its runtime type (JSONObject or Multimap) is what
        // each handler tests with instanceof.
        if (request.getMethod().equals("GET")) {
            params = request.getQuery();
        } else if (request.getMethod().equals("POST")) {
            // Both branches read the body the same way, so the Content-Type test has no effect on
            // the parameters.
            if ("application/json".equals(request.getHeaders().get("Content-Type"))) {
                params = request.getBody().get();
            } else {
                params = request.getBody().get();
            }
        } else {
            // Methods other than GET and POST get no reply from this method.
            Logger.d("Unsupported Method");
            return;
        }

        if (params != null) {
            Logger.d("params = " + params.toString());
        }

        // replace removes every /mobserver occurrence, so /mobserver/feeMenu.do and /feeMenu.do
        // reach the same handler. Any path not listed falls to handleInvalidRequest, which answers
        // status 1.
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

    /**
     * Answers with the same two-entry device list whatever id is sent. When the params are neither
     * Multimap nor JSONObject, or reading id throws, it returns without sending anything.
     */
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
            // The two device entries are built by hand here, not read from the database.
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
            // toString stores devices as the array's JSON text, so a client receives a string that
            // it must parse a second time.
            jsonObject.put("devices", jp.toString());

            sendResponse(response, jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    //连接测试
    private void handleUploadTestRequest(Object params, AsyncHttpServerResponse response) {
        // Echoes the caller's deviceId and shopId with status 0, a success text and the current
        // time, so a client can confirm it reached this server. Only unreadable or unsupported
        // params produce status 1, through sendTestFailure.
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
                sendTestFailure(response, e.getMessage());
                return;
            }
        } else {
            sendTestFailure(response, "Invalid request params");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObject0 = new JSONObject();
            jsonObject0.put("deviceId", deviceId);
            jsonObject0.put("shopId", shopId);
            // The message embeds the device id and the formatted current time, while timestamp
            // below carries epoch milliseconds.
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
            // Adds the failure fields to the partly built object. data may already be present if
            // the failure came after it was put.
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

    /**
     * Sends status 1 with an empty data object and a fresh response object. If building that
     * object throws, the exception is only logged and nothing is sent.
     */
    private void sendTestFailure(AsyncHttpServerResponse response, String error) {
        try {
            setJsonSendResponse(response, new JSONObject(), new JSONObject(), "对接异常", 1, error);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    //登录
    private void handleMobLoginRequest(Object params, AsyncHttpServerResponse response) {
        // Both user lookups below are keyed by the SID value stored in shared preferences, as well
        // as by workNum and code.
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
            // success means only that the parameters were read. The user check below can still
            // turn the reply into status 1.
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
            // Status and message start from the parsing result and are overwritten below when no
            // matching user is found.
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
                // A login succeeds only when a user is found with both a userId and a userName.
                // Otherwise data still goes out, with empty userId and name, and the reply is
                // changed to status 1 with the login-failed text.
                if (!EmptyUtils.isEmpty(user) && !EmptyUtils.isEmpty(user.userId) && !EmptyUtils.isEmpty(user.userName)) {
                    jp.put("userId", StringUtil.getValue(user.userId));
                    jp.put("name", StringUtil.getValue(user.userName));
                } else {
                    jp.put("userId", "");
                    jp.put("name", "");
                    tempMP.put("status", 1);
                    tempMP.put("msg", "登录失败");
                }
                // shopId is echoed from the request, not taken from the stored SID.
                jp.put("shopId", shopId);
                tempMP.put("data", jp);
            }
            sendResponse(response, tempMP);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Returns the value as a string, or an empty string when the key is absent, so optional fields
     * do not throw for being missing. Android's org.json getString returns numbers and booleans in
     * their text form.
     */
    private String getJSONParamValue(JSONObject tempOJ, String tag) throws JSONException {
        if (tempOJ.has(tag)) {
            return tempOJ.getString(tag);
        } else {
            return "";
        }
    }

    /**
     * Same pattern for nested objects: a missing key gives a new empty JSONObject, but a key
     * holding a non-object value still throws JSONException.
     */
    private JSONObject getJSONObjectValue(JSONObject tempOJ, String tag) throws JSONException {
        if (tempOJ.has(tag)) {
            return tempOJ.getJSONObject(tag);
        } else {
            return new JSONObject();
        }
    }

    /**
     * Returns a new empty JSONArray for a missing key. handleOrderingRequest uses it to make a
     * parent dish's cookMode list optional.
     */
    private JSONArray getJSONArrayValue(JSONObject tempOJ, String tag) throws JSONException {
        if (tempOJ.has(tag)) {
            return tempOJ.getJSONArray(tag);
        } else {
            return new JSONArray();
        }
    }
    



    /**
     * 下载基础数据
     */
    private void handleDownloadDataRequest(Object data, AsyncHttpServerResponse response) {
        // Exports the base tables a device asks for. Each flag under table selects one export, and
        // the export is stored in data under the key the client reads. There is no user check
        // here.
        String shopId = "";
        // The result is not kept. Hall and table exports below filter by the request's shopId.
        SPUtil.getSPData("SID");
        // 1 when the request parameters were read, 0 otherwise
        int requestStatus = 0;
        String errorMsg = "";
        // The runtime type of the parameters decides the parsing branch. Any other type reports
        // failure with the invalid-params text and sends no data.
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
            // The flags must arrive as a nested table value. If that value is not itself a
            // Multimap, every flag stays at -1 and the reply still succeeds, with an empty data
            // object.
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
                // The msbu flag is read from the key msbumi, and its export below is also stored
                // under msbumi.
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
                // get throws when table is missing. The JSON branch then jumps to the catch, and
                // the whole reply becomes a failure. A present table that is not an object leaves
                // every flag at -1 and exports nothing.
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
                // Set only after every read above succeeded, so a JSONException leaves it at 0.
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
            // requestStatus 1 maps to status 0 and message success. error carries the exception
            // text or the invalid-params note, and is empty on success.
            resultJson.put("status", requestStatus != 0 ? 0 : 1);
            resultJson.put("message", requestStatus != 0 ? "success" : "failure");
            resultJson.put("timestamp", TimeUtils.getCurTimeMills());
            resultJson.put("error", errorMsg);
            resultJson.put("path", "");

            if (requestStatus != 0) {
                JSONObject data_array = new JSONObject();
                // Only the parsed value 0 selects an export. Example: table {menu:"0", hall:"0",
                // pay:"1"} exports menu and hall (filtered by shopId), and pay is skipped because
                // 1 is not 0.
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
                // The users flag adds the same people export that the people flag gives, plus the
                // user-role list. Both flags set together fill both keys with the same people
                // data.
                if (StringUtil.getIntValueDefaultMinusOne(users) == 0) {
                    data_array.put("users", HsysUserDBExportUtil.getAllPeopleInfo(ArtemisHttpServer.this.mContext));
                    data_array.put("userRole", HsysUserDBExportUtil.getAllHsysUserRoles(ArtemisHttpServer.this.mContext));
                }
                if(StringUtil.getIntValueDefaultMinusOne(printer) == 0){
                    data_array.put("printer", PrinterDBExportUtil.getAllPrinterExportDB(ArtemisHttpServer.this.mContext));
                }
                // The role flag exports the roles together with the role-operation links. operate
                // below exports the operation list alone.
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
                // data is put only after every selected export has run, so a failure in any export
                // produces a reply without data.
                resultJson.put("data", data_array);
            }
            sendResponse(response, resultJson);

        } catch (Exception e) {
            // Catches any Exception, including failures in the export utilities. A failure reply
            // with the conversion-error text is still sent.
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
        // Returns every hall with its tables for the request's shopId. There is no user check. A
        // parse failure gives status 1 and no data key.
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
                // The whole hall/table structure goes into data unchanged.
                resultJson.put("data", AreaDBExportUtil.getAllHallTables(mContext,shopId));
            }
            sendResponse(response, resultJson);
        } catch (Exception e) {
            // This catch only logs; no fallback reply is sent.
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
        // The stored SID keys both the user check and the order lookup below. The request's shopId
        // and version are read but do not take part.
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
            // requestStatus is reused as the overall outcome. A failed user check or an empty
            // order result resets it to 0, so status becomes 1 and message carries respMsg.
            if (requestStatus != 0) {
                // The user must match userId, userCode and the stored SID. A failure here sends no
                // data key.
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext,userId,userCode,sessionId))) {
                    respMsg = "用户名或密码错误";
                    requestStatus = 0;
                } else {
                    // The operation value from the request is copied into the returned order data
                    // unchanged.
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
            // On success message is the fixed success text. On failure it is the reason chosen
            // above; any exception text goes to error instead.
            resultJson.put("message", requestStatus != 0 ? "success" : respMsg);
            sendResponse(response, resultJson);

        } catch (Exception e) {
            // Any exception, including one from the order export, sends status 1 with the
            // data-fetch-error text and whatever fields were already put.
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

    /**
     * Answers with status 0 and message "success" only when the params parse, the user checks out
     * and sell-out rows exist; every other path answers status 1.
     */
    private void handleSellOutRequest(Object params, AsyncHttpServerResponse response)
    {
        // Used below as the third key of the user lookup.
        String sid = SPUtil.getSPData("SID");
        boolean paramValidate = false;
        String userId = "";
        String userCode = "";
        String errorMessage = "";

        if(params instanceof com.koushikdutta.async.http.Multimap)
        {
            // The full class name is used here, but it is the same Multimap type that the other
            // handlers test.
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
                    // The sell-out export takes no shop argument; only the context is passed.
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

    // 处理订餐
    private void handleOrderingRequest(Object obj, AsyncHttpServerResponse response) {
        // Builds ReDetail rows from the info list, then passes them with table, guest count and
        // device fields to lanFeeMenu. Any parse exception, including a non-numeric isFree, fails
        // the whole request before the user is checked.
        String msg = "";
        String sid = "";
        String userCode = "";
        String userId = "";
        String tableId = "";
        String peopleNum = "";
        String odba_obgd = "";
        String orderId = "";
        String uuid = "";
        String ssid = "";
        String palmName = "";
        boolean flag = true;
        // 点菜信息
        ReDetail redetail = null;
        // Holds parent dishes and sub-dishes in one flat list. A parent's sub-dishes are added
        // before the parent itself, because the parent is appended only after its mlsts loop
        // finishes.
        ArrayList<ReDetail> redetailList = new ArrayList<>();
        // 0.获取当前的SID
        sid = SPUtil.getSPData("SID");
        try {
            /**
             * 1. 解析参数
             */
            Multimap mulMap = null;
            JSONObject jsonObj = null;
            // 手机版本
            String version = "";

            if (obj instanceof Multimap) { // application/x-www-form-urlencoded
                mulMap = (Multimap) obj;
                version = mulMap.getString("version");

                // 获取参数中的 shopId
                String shopId = mulMap.getString("shopId");

                // 用户ID
                userId = mulMap.getString("userId");

                // 用户编码
                userCode = mulMap.getString("userCode");

                // 根据参数中的 info 获取订单中相关执行明细
                List<String> infoList = mulMap.get("info");
                // Elements of info that are not themselves Multimaps are skipped without error, so
                // they add no detail rows.
                if (!EmptyUtils.isEmpty(infoList)) {
                    Object[] infoObjs = infoList.toArray();
                    if (!EmptyUtils.isEmpty(infoObjs)) {
                        for (int i = 0; i < infoObjs.length; i++) {
                            Object info = infoObjs[i];
                            if (!EmptyUtils.isEmpty(info)) {
                                if (info instanceof Multimap) {
                                    // 新记录一条点菜明细记录
                                    redetail = new ReDetail();

                                    Multimap infoMulMap = (Multimap) info;

                                    String menuId = infoMulMap.getString("menuId");
                                    redetail.menuId = menuId;

                                    String mnty = infoMulMap.getString("mnty");
                                    // mnty is kept as an Integer. The value 2 marks a parent whose
                                    // own parentDetailId is set to its index further down.
                                    redetail.mnty = StringUtil.getIntegerValue(mnty);

                                    // 获取子菜列表
                                    List<String> mlstsList = infoMulMap.get("mlsts");
                                    if (!EmptyUtils.isEmpty(mlstsList)) {
                                        Object[] mlstsObjs = mlstsList.toArray();
                                        if (!EmptyUtils.isEmpty(mlstsObjs)) {
                                            // Each sub-dish below gets price zero, links to its
                                            // parent by menuId and parentDetailId, and carries no
                                            // vip price and no lock.
                                            for (int p = 0; p < mlstsObjs.length; p++) {
                                                Object mlsts = mlstsObjs[p];
                                                if (!EmptyUtils.isEmpty(mlsts)) {
                                                    if (mlsts instanceof Multimap) {
                                                        ReDetail subRedetail = new ReDetail();

                                                        Multimap subMulMap = (Multimap) mlsts;
                                                        String subMenuId = subMulMap.getString("menuId");
                                                        subRedetail.menuId = subMenuId;

                                                        String subMnty = subMulMap.getString("mnty");
                                                        subRedetail.mnty = StringUtil.getIntegerValue(subMnty);

                                                        String subMemo = subMulMap.getString("describe");
                                                        subRedetail.memo = subMemo;

                                                        String subOtherMemo = subMulMap.getString("otherMemo");
                                                        subRedetail.otherMemo = subOtherMemo;

                                                        String subUnit = subMulMap.getString("unit");
                                                        subRedetail.unit = subUnit;

                                                        String subDiscount = subMulMap.getString("discount");
                                                        BigDecimal subDiscountBigDecimal = StringUtil.getDecimalValue(subDiscount);
                                                        subRedetail.discount = subDiscountBigDecimal;
                                                        //单价
                                                        subRedetail.price = BigDecimal.ZERO;

                                                        String subIsFree = subMulMap.getString("isFree");
                                                        // parseInt throws on a missing or non-numeric
                                                        // isFree, and the outer catch then fails the whole
                                                        // request. Any value above 1 sets preType to 1.
                                                        // Example: isFree "2" gives 1, while "0" or "1"
                                                        // gives 0.
                                                        subRedetail.preType = Integer.parseInt(subIsFree) > 1 ? 1 : 0;

                                                        String subCookMode = "";
                                                        List<String> cookModeList = subMulMap.get("cookMode");
                                                        if (EmptyUtils.isEmpty(cookModeList)) {
                                                            subRedetail.cookMode = subCookMode;
                                                        } else {
                                                            Object[] cookModeObjs = cookModeList.toArray();
                                                            StringBuilder cookMode = new StringBuilder();
                                                            // Cook-mode names are joined with a comma after
                                                            // every entry except the last, counted by position.
                                                            // An entry whose lookup finds nothing still gets its
                                                            // comma. Example: three modes where the second is
                                                            // not found give "A,,C".
                                                            for (int q = 0; q < cookModeObjs.length; q++) {
                                                                Object tempCookMode = cookModeObjs[q];
                                                                if (!EmptyUtils.isEmpty(tempCookMode)) {
                                                                    if (tempCookMode instanceof Multimap) {
                                                                        Multimap tempCookModeMulMap = (Multimap) tempCookMode;

                                                                        String noteId = tempCookModeMulMap.getString("noteId");
                                                                        String annotateTypeId = tempCookModeMulMap.getString("annotateTypeId");
                                                                        String num = tempCookModeMulMap.getString("num");
                                                                        // 根据做法ID 和 标签分类ID 获取做法的信息
                                                                        DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext,
                                                                                StringUtil.getValue(noteId),
                                                                                StringUtil.getValue(annotateTypeId));
                                                                        if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                                                            cookMode.append(StringUtil.getValue(dlAnnotate.name));
                                                                        }
                                                                        if (q < cookModeObjs.length - 1) {
                                                                            cookMode.append(",");
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            subRedetail.cookMode = cookMode.toString();
                                                        }

                                                        // In this form branch the sub-dish quantity is
                                                        // parsed without the scale argument 3 that the
                                                        // parent and the JSON sub-dishes use.
                                                        String subQuantity = subMulMap.getString("num");
                                                        BigDecimal subQuantityBigDecimal = StringUtil.getDecimalValue(subQuantity);
                                                        subRedetail.quantity = subQuantityBigDecimal;

                                                        subRedetail.parentMenuId = menuId;
                                                        // The parent's id is read from a ReDetail created
                                                        // moments ago in this loop. When it reads as blank,
                                                        // the parent's index in info is used instead, so
                                                        // every sub-dish of info[1] carries parentDetailId
                                                        // "1".
                                                        subRedetail.parentDetailId = StringUtil.getValue(redetail.id);
                                                        if (StringUtil.getValue(subRedetail.parentDetailId).trim().isEmpty()) {
                                                            subRedetail.parentDetailId = StringUtil.getValue(i);
                                                        }
                                                        //折扣处理方式
                                                        subRedetail.discountType = 0;
                                                        //明细折扣类型
                                                        subRedetail.detailDSType = 0;
                                                        subRedetail.vipPrice = 0;
                                                        subRedetail.isLock = false;

                                                        // 套餐标签
                                                        String packageId = subMulMap.getString("package");

                                                        redetailList.add(subRedetail);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    String describe = infoMulMap.getString("describe");
                                    redetail.memo = describe;

                                    String otherMemo = infoMulMap.getString("otherMemo");
                                    redetail.otherMemo = otherMemo;

                                    String unit = infoMulMap.getString("unit");
                                    redetail.unit = unit;

                                    String discount = infoMulMap.getString("discount");
                                    BigDecimal discountBigDecimal = StringUtil.getDecimalValue(discount);
                                    redetail.discount = discountBigDecimal;

                                    String priceStr = infoMulMap.getString("price");
                                    BigDecimal priceBigDecimal = StringUtil.getDecimalValue(priceStr);
                                    redetail.price = priceBigDecimal;

                                    String isFree = infoMulMap.getString("isFree");
                                    // Same parse rule as for sub-dishes: a value above 1 gives
                                    // preType 1, and a non-numeric value aborts the request.
                                    redetail.preType = Integer.parseInt(isFree) > 1 ? 1 : 0;

                                    String cookMode = "";
                                    List<String> cookModeList = infoMulMap.get("cookMode");
                                    // A parent without cookMode entries gets an empty cook-mode
                                    // string.
                                    if (!EmptyUtils.isEmpty(cookModeList)) {
                                        Object[] cookModeObjs = cookModeList.toArray();
                                        StringBuilder cookModeBuilder = new StringBuilder();
                                        for (int k = 0; k < cookModeObjs.length; k++) {
                                            Object tempCookMode = cookModeObjs[k];
                                            if (!EmptyUtils.isEmpty(tempCookMode)) {
                                                if (tempCookMode instanceof Multimap) {
                                                    Multimap tempCookModeMulMap = (Multimap) tempCookMode;

                                                    String noteId = tempCookModeMulMap.getString("noteId");
                                                    String annotateTypeId = tempCookModeMulMap.getString("annotateTypeId");
                                                    String num = tempCookModeMulMap.getString("num");
                                                    // 根据做法ID 和 标签分类ID 获取做法的信息
                                                    DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext,
                                                            StringUtil.getValue(noteId),
                                                            StringUtil.getValue(annotateTypeId));

                                                    if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                                        cookModeBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                                    }
                                                    if (k < cookModeObjs.length - 1) {
                                                        cookModeBuilder.append(",");
                                                    }
                                                }
                                            }
                                        }
                                        cookMode = cookModeBuilder.toString();
                                        redetail.cookMode = cookMode;
                                    } else {
                                        redetail.cookMode = cookMode;
                                    }
                                    String quantity = infoMulMap.getString("num");
                                    // The parent quantity is parsed with a scale argument of 3.
                                    BigDecimal quantityBigDecimal = StringUtil.getDecimalValue(quantity, 3);
                                    redetail.quantity = quantityBigDecimal;

                                    // 套餐标签
                                    String packageId = infoMulMap.getString("package");
                                    // A parent with mnty 2 uses its info index as parentDetailId,
                                    // the same value its sub-dishes fell back to, and this ties
                                    // them together in the flat list. Example: info[3] is a set
                                    // meal with two sub-dishes; all three rows carry "3".
                                    if (!EmptyUtils.isEmpty(redetail.mnty) && redetail.mnty == 2) {
                                        redetail.parentDetailId = StringUtil.getValue(i);
                                    }
                                    //折扣处理方式
                                    redetail.discountType = 0;
                                    //明细折扣类型
                                    redetail.detailDSType = 0;
                                    redetail.vipPrice = 0;
                                    redetail.isLock = false;
                                    // Added after its sub-dishes, so in the list a parent always
                                    // follows its own sub-dishes.
                                    redetailList.add(redetail);
                                }
                            }
                        }
                    }
                }
                // Of the top-level fields read here, only tableId, peopleNum, palmName, odba_obgd
                // and uuid are passed on to lanFeeMenu.
                odba_obgd = mulMap.getString("odba_obgd");
                uuid = mulMap.getString("uuid");
                ssid = mulMap.getString("ssid");
                // 台位ID
                tableId = mulMap.getString("tableId");
                // 台位人数
                peopleNum = mulMap.getString("peopleNum");
                // 原始订单的ID
                orderId = mulMap.getString("orderId");
                // 原始的预订单号
                String pldetId = mulMap.getString("preOrderId");
                //手机名称
                palmName = mulMap.getString("palmName");
                // 是否是自助点菜
                String isSelfOrWm = mulMap.getString("isSelf");
            } else if (obj instanceof JSONObject) {
                Logger.d(obj.toString());
                jsonObj = (JSONObject) obj;

                // 获取String类型的参数值 shopId
                String shopIdS = getJSONParamValue(jsonObj, "shopId");
                version = getJSONParamValue(jsonObj, "version");
                // 用户ID
                userId = getJSONParamValue(jsonObj, "userId");
                // 用户编码
                userCode = getJSONParamValue(jsonObj, "userCode");
                // 根据参数中的 info 获取订单中相关执行明细
                JSONArray infoArray = jsonObj.getJSONArray("info");
                if (!EmptyUtils.isEmpty(infoArray)) {
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject info = infoArray.getJSONObject(i);
                        redetail = new ReDetail();

                        String menuId = getJSONParamValue(info, "menuId");
                        redetail.menuId = menuId;

                        String mnty = getJSONParamValue(info, "mnty");
                        redetail.mnty = StringUtil.getIntegerValue(mnty);

                        // 获取子菜列表
                        JSONArray mlstsArray = info.getJSONArray("mlsts");
                        if (!EmptyUtils.isEmpty(mlstsArray)) {
                            for (int p = 0; p < mlstsArray.length(); p++) {
                                JSONObject mlsts = mlstsArray.getJSONObject(p);
                                ReDetail subRedetail = new ReDetail();
                                String subMenuId = getJSONParamValue(mlsts, "menuId");
                                subRedetail.menuId = subMenuId;
                                String subMnty = getJSONParamValue(mlsts, "mnty");
                                subRedetail.mnty = StringUtil.getIntegerValue(subMnty);
                                String describe = getJSONParamValue(mlsts, "describe");
                                subRedetail.memo = describe;

                                String subOtherMemo = getJSONParamValue(mlsts, "otherMemo");
                                subRedetail.otherMemo = subOtherMemo;

                                String unit = getJSONParamValue(mlsts, "unit");
                                subRedetail.unit = unit;

                                String discount = getJSONParamValue(mlsts, "discount");
                                BigDecimal discountBigDecimal = StringUtil.getDecimalValue(discount);
                                subRedetail.discount = discountBigDecimal;

                                subRedetail.price = BigDecimal.ZERO;

                                // A sub-dish without its own isFree inherits the parent's.
                                // info.getInt is evaluated first in either case, so the parent
                                // must carry a numeric isFree.
                                subRedetail.preType = mlsts.optInt("isFree", info.getInt("isFree")) > 1 ? 1 : 0;

                                String subCookMode = "";
                                // Unlike a parent's optional cookMode, a sub-dish's cookMode is
                                // read with getJSONArray and must be present.
                                JSONArray cookModeArray = mlsts.getJSONArray("cookMode");
                                if (EmptyUtils.isEmpty(cookModeArray)) {
                                    subRedetail.cookMode = subCookMode;
                                } else {
                                    for (int q = 0; q < cookModeArray.length(); q++) {
                                        JSONObject tempCookMode = cookModeArray.getJSONObject(q);
                                        if (!EmptyUtils.isEmpty(tempCookMode)) {
                                            String noteId = getJSONParamValue(tempCookMode, "noteId");
                                            String annotateTypeId = getJSONParamValue(tempCookMode, "annotateTypeId");
                                            String num = getJSONParamValue(tempCookMode, "num");
                                            // 根据做法ID 和 标签分类ID 获取做法的信息
                                            DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext,
                                                    StringUtil.getValue(noteId),
                                                    StringUtil.getValue(annotateTypeId));
                                            if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                                // String concatenation here gives the same comma
                                                // layout as the builder used for parents.
                                                subCookMode += StringUtil.getValue(dlAnnotate.name);
                                            }
                                            if (q < cookModeArray.length() - 1) {
                                                subCookMode += ",";
                                            }
                                        }
                                    }
                                    subRedetail.cookMode = subCookMode;
                                }
                                String subQuantity = getJSONParamValue(mlsts, "num");
                                BigDecimal quantityBigDecimal = StringUtil.getDecimalValue(subQuantity, 3);
                                // Sub-dish quantity in the JSON branch uses scale argument 3, like
                                // the parent.
                                subRedetail.quantity = quantityBigDecimal;

                                subRedetail.parentMenuId = menuId;
                                subRedetail.parentDetailId = StringUtil.getValue(redetail.id);
                                if (StringUtil.getValue(subRedetail.parentDetailId).trim().isEmpty()) {
                                    // Same fallback as the form branch: a blank parent id becomes
                                    // the parent's info index i.
                                    subRedetail.parentDetailId = StringUtil.getValue(i);
                                }
                                //折扣处理方式
                                subRedetail.discountType = 0;
                                //明细折扣类型
                                subRedetail.detailDSType = 0;
                                subRedetail.vipPrice = 0;
                                subRedetail.isLock = false;
                                // 套餐标签
                                String packageId = getJSONParamValue(info, "package");
                                redetailList.add(subRedetail);
                            }
                        }

                        String describe = getJSONParamValue(info, "describe");
                        redetail.memo = describe;

                        String otherMemo = getJSONParamValue(info, "otherMemo");
                        redetail.otherMemo = otherMemo;

                        String unit = getJSONParamValue(info, "unit");
                        redetail.unit = unit;

                        String discount = getJSONParamValue(info, "discount");
                        BigDecimal discountBigDecimal = StringUtil.getDecimalValue(discount);
                        redetail.discount = discountBigDecimal;

                        String priceStr = getJSONParamValue(info, "price");
                        BigDecimal priceBigDecimal = StringUtil.getDecimalValue(priceStr);
                        redetail.price = priceBigDecimal;

                        // getInt accepts a number or a numeric string and throws otherwise,
                        // failing the request just as parseInt does in the form branch.
                        redetail.preType = info.getInt("isFree") > 1 ? 1 : 0;

                        String cookMode = "";
                        // Optional here: a missing cookMode gives an empty array and an empty
                        // cook-mode string.
                        JSONArray cookModeArray = getJSONArrayValue(info, "cookMode");
                        if (EmptyUtils.isEmpty(cookModeArray)) {
                            redetail.cookMode = cookMode;
                        } else {
                            StringBuilder cookModeBuilder = new StringBuilder();
                            for (int k = 0; k < cookModeArray.length(); k++) {
                                JSONObject tempCookMode = cookModeArray.getJSONObject(k);
                                if (!EmptyUtils.isEmpty(tempCookMode)) {
                                    String noteId = getJSONParamValue(tempCookMode, "noteId");
                                    String annotateTypeId = getJSONParamValue(tempCookMode, "annotateTypeId");
                                    String num = getJSONParamValue(tempCookMode, "num");
                                    // 根据做法ID 和 标签分类ID 获取做法的信息
                                    DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(mContext,
                                            StringUtil.getValue(noteId),
                                            StringUtil.getValue(annotateTypeId));

                                    if (!EmptyUtils.isEmpty(dlAnnotate)) {
                                        cookModeBuilder.append(StringUtil.getValue(dlAnnotate.name));
                                    }
                                    if (k < cookModeArray.length() - 1) {
                                        cookModeBuilder.append(",");
                                    }
                                }
                            }
                            cookMode = cookModeBuilder.toString();
                            redetail.cookMode = cookMode;
                        }
                        String quantity = getJSONParamValue(info, "num");
                        BigDecimal quantityBigDecimal = StringUtil.getDecimalValue(quantity, 3);
                        redetail.quantity = quantityBigDecimal;

                        // 套餐标签
                        String packageId = getJSONParamValue(info, "package");
                        if (!EmptyUtils.isEmpty(redetail.mnty) && redetail.mnty == 2) {
                            redetail.parentDetailId = StringUtil.getValue(i);
                        }
                        //折扣处理方式
                        redetail.discountType = 0;
                        //明细折扣类型
                        redetail.detailDSType = 0;
                        redetail.vipPrice = 0;
                        redetail.isLock = false;
                        // Appended after its sub-dishes, matching the order of the form branch.
                        redetailList.add(redetail);
                    }
                }
                odba_obgd = getJSONParamValue(jsonObj, "odba_obgd");
                uuid = getJSONParamValue(jsonObj, "uuid");
                ssid = getJSONParamValue(jsonObj, "ssid");
                // 台位ID
                tableId = getJSONParamValue(jsonObj, "tableId");
                // 台位人数
                peopleNum = getJSONParamValue(jsonObj, "peopleNum");
                // 原始订单的ID
                orderId = getJSONParamValue(jsonObj, "orderId");
                // 原始的预订单号
                String pldetId = getJSONParamValue(jsonObj, "preOrderId");
                // 手机名称
                palmName = getJSONParamValue(jsonObj, "palmName");
                // 是否是自助点菜
                String isSelfOrWm = getJSONParamValue(jsonObj, "isSelf");
            } else {
                Logger.e("Invalid request params");
                msg = "Invalid request params";
                flag = false;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            msg = e.getMessage();
            flag = false;
        }

        // 返回结果
        JSONObject returnJSON = new JSONObject();
        try {
            returnJSON.put("timestamp", TimeUtils.getCurTimeMills());
            // error is written before msg is replaced below, so it keeps the parse error while
            // message gets the generic parameter-error text.
            returnJSON.put("error", msg);
            returnJSON.put("path", "");

            if (!flag) {
                returnJSON.put("data", new JSONObject());
                msg = "请求参数获取异常";
                flag = false;
            } else {
                // 判断如果用户信息异常则提示
                boolean isLegalUser = !EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid));
                if (!isLegalUser) {
                    flag = false;
                    msg = "用户信息异常";
                }
                if (flag) {
                    if (lanEDIp == null) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    // lanFeeMenu reports a business failure through a non-blank message in its
                    // result. In that case the message is returned as the reply message with
                    // status 1. Otherwise the whole result is sent as data.
                    JSONObject lanMsgJSONs = lanEDIp.lanFeeMenu(mContext, sid, tableId, userId, userCode, peopleNum, palmName, odba_obgd, uuid, redetailList);
                    if (!EmptyUtils.isEmpty(lanMsgJSONs) &&
                            (!EmptyUtils.isEmpty(lanMsgJSONs.getString("message")) &&
                                    !lanMsgJSONs.getString("message").trim().isEmpty())) {
                        flag = false;
                        msg = lanMsgJSONs.getString("message");
                    } else {
                        returnJSON.put("data", lanMsgJSONs);
                    }
                }
            }
            returnJSON.put("status", flag ? 0 : 1);
            returnJSON.put("message", flag ? "success" : msg);
            sendResponse(response, returnJSON);
            // The order-change broadcast goes out only after a successful reply has been sent.
            if (flag) {
                BroadCastTool.sendBroadCast(mContext,
                        "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
            }
        } catch (Exception e) {
            // 错误日志
            ExceptionUtil.pST(e);
            String errorMessage = e.getMessage();
            // 未知异常…的错误返回
            try {
                // The fallback keeps any data already put and overwrites status, message and
                // error.
                returnJSON.put("status", 1);
                returnJSON.put("message", "数据获取异常");
                returnJSON.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, returnJSON);
        }
    }

    /**
     * Parses refund lines keyed by detail id, then checks the waiter. lanRefundDetail performs the
     * refund; refundAmount and refundDetails are stripped from its result before the reply. The
     * refund print message is posted afterwards.
     */
    private void handleOrderRefundDetailRequest(Object request, AsyncHttpServerResponse response) {
        JSONArray jsonArray;
        String errorMsg = "";
        boolean dataLegal = false;
        String userId = "",userCode = "",orderId = "",tableId = "";
        String totalPrice = "", peopleNum = "", memo = "";
        ArrayList<ReDetail> alRD = new ArrayList<>();
        String strSID = SPUtil.getSPData("SID");
        try{
            if(request instanceof Multimap) {
                Multimap data = (Multimap) request;
                data.getString("shopId");
                data.getString("version");
                userId = data.getString("userId");//服务员id
                userCode = data.getString("userCode");//服务员登录名
                Object object = data.get("menu");
                if (!EmptyUtils.isEmpty(object)) {
                    // The menu value is treated as a list whose elements are Multimaps, one per
                    // refunded line; any other element is skipped.
                    List<String> list = (List<String>) object;
                    if (!EmptyUtils.isEmpty(list)) {
                        Object[] objs = list.toArray();
                        if(!EmptyUtils.isEmpty(objs)) {
                            for (Object obj : objs) {
                                if (!EmptyUtils.isEmpty(obj) && obj instanceof Multimap) {
                                    ReDetail urgeDetail = new ReDetail();
                                    Multimap mDetail = (Multimap) obj;
                                    // A line is identified by its detail id. quantity is the
                                    // amount to refund, and orderNum, cancelNum and price are read
                                    // along with it, quantities with scale argument 3.
                                    urgeDetail.id = StringUtil.getIntegerValue(mDetail.getString("id"));
                                    urgeDetail.quantity = StringUtil.getDecimalValue(mDetail.getString("quantity"),3);//退菜数量
                                    urgeDetail.unit = mDetail.getString("unit");
                                    urgeDetail.memo = mDetail.getString("describe");
                                    urgeDetail.otherMemo = mDetail.getString("otherMemo");
                                    urgeDetail.orderNum = StringUtil.getDecimalValue(mDetail.getString("orderNum"),3);
                                    urgeDetail.cancelNum = StringUtil.getDecimalValue(mDetail.getString("cancelNum"),3);
                                    urgeDetail.price = StringUtil.getDecimalValue(mDetail.getString("price"));
                                    alRD.add(urgeDetail);
                                }
                            }
                        }
                    }
                }
                orderId = data.getString("orderId");
                totalPrice = data.getString("totalPrice");
                tableId = data.getString("tableId");
                peopleNum = data.getString("peopleNum");
                memo = data.getString("memo");
                dataLegal = true;
            } else if (request instanceof JSONObject) {
                Logger.d(request.toString());
                JSONObject data = (JSONObject) request;
                getJSONParamValue(data, "shopId");
                getJSONParamValue(data, "version");
                userId = getJSONParamValue(data, "userId");//服务员id
                userCode = getJSONParamValue(data, "userCode");//服务员登录名
                // getJSONArray throws when menu is absent, and the catch then leaves dataLegal
                // false.
                jsonArray = data.getJSONArray("menu");
                if (!EmptyUtils.isEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        ReDetail urgeDetail = new ReDetail();
                        urgeDetail.id = StringUtil.getIntegerValue(getJSONParamValue(obj, "id"));
                        urgeDetail.quantity = StringUtil.getDecimalValue(getJSONParamValue(obj, "quantity"),3);//退菜数量
                        urgeDetail.unit = getJSONParamValue(obj, "unit");
                        urgeDetail.orderNum = StringUtil.getDecimalValue(getJSONParamValue(obj, "orderNum"),3);
                        urgeDetail.cancelNum = StringUtil.getDecimalValue(getJSONParamValue(obj, "cancelNum"),3);
                        urgeDetail.price = StringUtil.getDecimalValue(getJSONParamValue(obj, "price"));
                        urgeDetail.memo = getJSONParamValue(obj, "describe");
                        urgeDetail.otherMemo = getJSONParamValue(obj, "otherMemo");
                        alRD.add(urgeDetail);
                    }
                }
                orderId = getJSONParamValue(data, "orderId");
                totalPrice = getJSONParamValue(data, "totalPrice");
                tableId = getJSONParamValue(data, "tableId");
                peopleNum = getJSONParamValue(data, "peopleNum");
                memo = getJSONParamValue(data, "memo");
                dataLegal = true;
            } else {
                errorMsg = "Invalid request params";
                Logger.e(errorMsg);
            }
        }catch (Exception e){
            ExceptionUtil.pST(e);
            errorMsg = e.getMessage();
        }

        JSONObject responseJson = new JSONObject();
        try {
            //timestamp、status、error、message、path、data
            responseJson.put("timestamp", TimeUtils.getCurTimeMills());
            responseJson.put("error",errorMsg);
            responseJson.put("path","");
            boolean dataError = false;
            ArrayList<ReDetailDel> refundDetails = new ArrayList<>();
            JSONObject retDataJson;
            String message = "";
            if(dataLegal) {
                //判断服务员是否正确
                boolean isExit = EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, strSID));
                if (!isExit) {
                    if (lanEDIp == null) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    retDataJson = lanEDIp.lanRefundDetail(mContext, strSID, orderId, tableId, userId, userCode, peopleNum, memo, totalPrice, alRD);
                    // A non-blank message in the result marks a refund failure, and that message
                    // becomes the reply message.
                    if (!EmptyUtils.isEmpty(retDataJson) && (!EmptyUtils.isEmpty(retDataJson.getString("message")) && !retDataJson.getString("message").trim().isEmpty())) {
                        dataError = true;
                        message = retDataJson.getString("message");
                    } else {
                        // refundAmount and refundDetails are removed, so the client receives
                        // neither. refundDetails holds ReDetailDel objects rather than JSON and is
                        // kept only for the print message.
                        getJSONParamValue(retDataJson, "refundAmount");
                        retDataJson.remove("refundAmount");
                        refundDetails = (ArrayList<ReDetailDel>) retDataJson.get("refundDetails");
                        retDataJson.remove("refundDetails");
                        responseJson.put("data", retDataJson);
                        message = "success";
                    }
                } else {
                    dataError = true;
                    message = "用户信息异常";
                }
            } else {
                dataError = true;
                message = "请求参数获取异常";
                responseJson.put("data", new JSONObject());
            }
            responseJson.put("status", dataError ? 1 : 0);
            responseJson.put("message", dataError ? message : "success");
            sendResponse(response, responseJson);

            // The print message is posted after every reply from this block. refundDetails stays
            // empty on each failure path, so the Handler prints nothing then.
            Message msg = new Message();
            Map<String,Object> objMap = new HashMap<>();
            objMap.put("orderId",orderId);
            objMap.put("memo",memo);
            objMap.put("refundDetails",refundDetails);
            msg.obj = objMap;
            msg.what = LAN_SMI_DISH_REFUND_ITEM;
            handler.sendMessage(msg);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMsg = e.getMessage();
            try {
                responseJson.put("status", 1);
                responseJson.put("message", "数据获取异常");
                responseJson.put("error", errorMsg);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, responseJson);
        }
    }

    /**
     * Reads the urged dishes as parallel comma-separated fields and checks the waiter. It then
     * runs lanUrgeDetail and, only on success, posts the urge print message.
     */
    private void handleOrderUrgeDetailRequest(Object request, AsyncHttpServerResponse response) {
        String errorMsg = "";
        boolean dataLegal = false;
        String userId = "",userCode = "",orderId = "",tableId = "";
        ArrayList<ReDetail> alRD = new ArrayList<>();
        String strSID = SPUtil.getSPData("SID");
        try{
            if(request instanceof Multimap) {
                Multimap data = (Multimap) request;
                data.getString("shopId");
                data.getString("version");
                userId = data.getString("userId");//服务员id
                userCode = data.getString("userCode");//服务员登录名

                // Full-width commas become ASCII commas before splitting, and single quotes are
                // removed from the two memo fields. Items pair up by position. Example: menuId
                // "12，15" with number "1,2" gives two details, 12 with quantity 1 and 15 with
                // quantity 2. A shorter list leaves that field unset on the later items.
                List<String> strMenuIds = Arrays.asList(data.getString("menuId").replace("，", ",").split(","));
                List<String> strMenuNames = Arrays.asList(data.getString("menuName").replace("，", ",").split(","));
                List<String> strUnits = Arrays.asList(data.getString("unit").replace("，", ",").split(","));
                List<String> strdescribes = Arrays.asList(data.getString("describe").replace("，", ",").replace("'","").split(","));
                List<String> strotherMemos = Arrays.asList(data.getString("otherMemo").replace("，", ",").replace("'","").split(","));
                List<String> strnumbers = Arrays.asList(data.getString("number").replace("，", ",").split(","));
                // split returns at least one element, so an empty menuId string still yields one
                // detail with an empty menuId.
                if (!EmptyUtils.isEmpty(strMenuIds)) {
                    for (int i = 0; i < strMenuIds.size(); i++) {
                        ReDetail urgeDetail = new ReDetail();
                        urgeDetail.menuId = StringUtil.getValue(strMenuIds.get(i));
                        if(strMenuNames.size() > i) {
                            urgeDetail.menuName = StringUtil.getValue(strMenuNames.get(i));
                        }
                        if(strnumbers.size() > i) {
                            urgeDetail.quantity = StringUtil.getDecimalValue(strnumbers.get(i),3);
                        }
                        if(strUnits.size() > i) {
                            urgeDetail.unit = StringUtil.getValue(strUnits.get(i));
                        }
                        if(strdescribes.size() > i) {
                            urgeDetail.memo = StringUtil.getValue(strdescribes.get(i));
                        }
                        if(strotherMemos.size() > i) {
                            urgeDetail.otherMemo = StringUtil.getValue(strotherMemos.get(i));
                        }
                        alRD.add(urgeDetail);
                    }
                }

                orderId = data.getString("orderId");
                tableId = data.getString("tableId");
                dataLegal = true;
            } else if (request instanceof JSONObject) {
                Logger.d(request.toString());
                JSONObject data = (JSONObject) request;
                getJSONParamValue(data, "shopId");
                getJSONParamValue(data, "version");
                userId = getJSONParamValue(data, "userId");//服务员id
                userCode = getJSONParamValue(data, "userCode");//服务员登录名
                List<String> strMenuIds = Arrays.asList(getJSONParamValue(data, "menuId").replace("，", ",").split(","));
                List<String> strMenuNames = Arrays.asList(getJSONParamValue(data, "menuName").replace("，", ",").split(","));
                List<String> strUnits = Arrays.asList(getJSONParamValue(data, "unit").replace("，", ",").split(","));
                List<String> strdescribes = Arrays.asList(getJSONParamValue(data, "describe").replace("，", ",").replace("'","").split(","));
                List<String> strotherMemos = Arrays.asList(getJSONParamValue(data, "otherMemo").replace("，", ",").replace("'","").split(","));
                List<String> strnumbers = Arrays.asList(getJSONParamValue(data, "number").replace("，", ",").split(","));
                if (!EmptyUtils.isEmpty(strMenuIds)) {
                    for (int i = 0; i < strMenuIds.size(); i++) {
                        ReDetail urgeDetail = new ReDetail();
                        urgeDetail.menuId = StringUtil.getValue(strMenuIds.get(i));
                        if(strMenuNames.size() > i) {
                            urgeDetail.menuName = StringUtil.getValue(strMenuNames.get(i));
                        }
                        if(strnumbers.size() > i) {
                            urgeDetail.quantity = StringUtil.getDecimalValue(strnumbers.get(i),3);
                        }
                        if(strUnits.size() > i) {
                            urgeDetail.unit = StringUtil.getValue(strUnits.get(i));
                        }
                        if(strdescribes.size() > i) {
                            urgeDetail.memo = StringUtil.getValue(strdescribes.get(i));
                        }
                        if(strotherMemos.size() > i) {
                            urgeDetail.otherMemo = StringUtil.getValue(strotherMemos.get(i));
                        }
                        // Only the JSON branch fills hurryMenuNum, from the stored detail matching
                        // this urge detail.
                        urgeDetail.hurryMenuNum = ReOrderDBQueryUtil.getCurrentReDetailHurryMenuNum(mContext, urgeDetail);
                        alRD.add(urgeDetail);
                    }
                }
                orderId = getJSONParamValue(data, "orderId");
                tableId = getJSONParamValue(data, "tableId");
                dataLegal = true;
            } else {
                errorMsg = "Invalid request params";
                Logger.e(errorMsg);
            }
        }catch (Exception e){
            ExceptionUtil.pST(e);
            errorMsg = e.getMessage();
        }

        JSONObject responseJson = new JSONObject();
        try {
            //timestamp、status、error、message、path、data
            responseJson.put("timestamp", TimeUtils.getCurTimeMills());
            responseJson.put("error",errorMsg);
            responseJson.put("path","");
            boolean dataError = false;
            String message = "";
            JSONObject retDataObject;
            if(dataLegal) {
                //判断服务员是否正确
                boolean isExit = EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, strSID));
                if (isExit) {
                    dataError = true;
                    message = "用户信息异常";
                } else {
                    if (lanEDIp == null) {
                        lanEDIp = new LANEDIPImpl();
                    }
                    retDataObject = lanEDIp.lanUrgeDetail(mContext, strSID, orderId, tableId, userId, userCode, alRD);
                    // A non-blank message from lanUrgeDetail marks failure. Otherwise its whole
                    // result becomes data.
                    if (!EmptyUtils.isEmpty(retDataObject) && (!EmptyUtils.isEmpty(retDataObject.getString("message")) && !retDataObject.getString("message").trim().isEmpty())) {
                        dataError = true;
                        message = retDataObject.getString("message");
                    } else {
                        responseJson.put("data", retDataObject);
                        message = "";
                    }
                }
            } else {
                dataError = true;
                message = "请求参数获取异常";
                responseJson.put("data", new JSONObject());
            }
            responseJson.put("status", dataError ? 1 : 0);
            responseJson.put("message", dataError ? message : "success");
            sendResponse(response, responseJson);

            // Printing is requested only on success, with the same alRD list that was passed to
            // lanUrgeDetail.
            if (!dataError) {
                Message msg = new Message();
                Map<String,Object> objMap = new HashMap<>();
                objMap.put("orderId",orderId);
                objMap.put("userId",userId);
                objMap.put("details",alRD);
                msg.obj = objMap;
                msg.what = LAN_SMI_DISH_URGE_ITEM;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMsg = e.getMessage();
            try {
                responseJson.put("status", 1);
                responseJson.put("message", "数据获取异常");
                responseJson.put("error", errorMsg);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, responseJson);
        }
    }

    /**
     * Returns the amount breakdown of a table's order, but only when the user holds the checkout
     * permission.
     */
    private void handleCalculateTotalRequest(Object params, AsyncHttpServerResponse response) {
        String shopId = SPUtil.getSPData("SID");
        String tableId = "";
        String userId = "";
        String userCode = "";
        // successCode uses 1 for success and 0 for failure, the reverse of the status field it is
        // mapped to at the end.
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
            // A parse failure skips all work and leaves data out. Status becomes 1 with an empty
            // message and the reason in error.
            if(successCode == 0 ){

            }else {
                // The permission check and the amount export both use the stored SID as the shop
                // id.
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
            // The fallback overwrites status, message and error with the amount-fetch error text.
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

    /**
     * Applies a direct rounding amount to an order after a permission check, then returns the
     * recalculated settle data.
     */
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
                // The order is changed only when the user holds the zero-suppression permission
                // and mDirectDSAmount is non-blank. The amount string is passed on unparsed to the
                // settle export.
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, shopId, workNum, userCode, UserRoleConstant.ZERO_SUPPRESSION)) {
                    // A missing or blank amount fails with status 1 and empty data.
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

    /**
     * Applies a discount to an order after checking the permission that matches disType.
     */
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
                // Each disType from 0 to 3 picks its own permission. Any other value leaves the
                // constant null, and that null is passed to the permission check.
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
                    // A blank disValue is rejected before the type is considered.
                    if(EmptyUtils.isEmpty(disValue)||disValue.trim().isEmpty()){
                        successCode  = 0;
                        msg = "去零金额异常";
                        responseJsonObject.put("data",new JSONObject());
                    }else if(StringUtil.getIntValue(disType) > 1){
                        successCode  = 0;
                        msg = "不支持的折扣类型";
                        responseJsonObject.put("data",new JSONObject());
                    }else {
                        settleJsonObject = SettleDBExportUtil.getReOrderDiscountData(mContext, orderId, disValue, StringUtil.getIntValue(disType) == 1);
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

    /**
     * Settles an order one of two ways. With findBill 1 it queries an earlier code payment and
     * settles if that payment went through. Otherwise it settles with the pays sent, first
     * charging one scan-type pay online when the list holds any. On the network paths the reply is
     * sent later from a callback, so response and json are shared with those callbacks.
     */
    private void handlePaymentRequest(Object params, final AsyncHttpServerResponse response) {
        boolean isValidParam = true;
        String shopId = "";
        String version = "";
        String findBill = "";
        String proof = "";
        String orderId = "";
        String userId = "";
        String userCode = "";
        String memo = "";
        String discount = "";
        String directDSAmount = "";
        String amount = "";
        String dsAmount = "";
        String tableId = "";
        String flag = "";
        String isQuick = "";
        String isSelf = "";
        // Each pay entry becomes a RePay: code goes to payCode, payType to ptype, money to amount
        // and memberCode to memberNum.
        ArrayList<RePay> payOffslts = new ArrayList<>();
        String errorMsg = "";
        String sid = SPUtil.getSPData("SID");
        if (params instanceof Multimap) {
            Multimap mapParams = (Multimap) params;
            shopId = mapParams.getString("shopId");
            version = mapParams.getString("version");
            findBill = mapParams.getString("findBill");
            proof = mapParams.getString("proof");
            orderId = mapParams.getString("orderId");
            userId = mapParams.getString("userId");
            userCode = mapParams.getString("userCode");
            memo = mapParams.getString("memo");
            discount = mapParams.getString("discount");
            directDSAmount = mapParams.getString("directDSAmount");
            amount = mapParams.getString("amount");
            dsAmount = mapParams.getString("dsAmount");
            tableId = mapParams.getString("tableId");
            flag = mapParams.getString("flag");
            isQuick = mapParams.getString("isQuick");
            isSelf = mapParams.getString("isSelf");
            List<String> payArrays = mapParams.get("payOffs");
            if (!EmptyUtils.isEmpty(payArrays)) {
                Object[] objPays = payArrays.toArray();
                if (!EmptyUtils.isEmpty(objPays)) {
                    for (Object objPay : objPays) {
                        if (!EmptyUtils.isEmpty(objPay)) {
                            // Pay entries that are not Multimaps are skipped.
                            if (objPay instanceof Multimap) {
                                Multimap pObj = (Multimap) objPay;
                                RePay rePay = new RePay();
                                rePay.payCode = pObj.getString("code");
                                String tempPType = pObj.getString("payType");
                                rePay.ptype = StringUtil.getIntegerValue(tempPType);
                                rePay.payName = pObj.getString("payName");
                                rePay.dbOpration = pObj.getString("dbOpration");
                                rePay.change = StringUtil.getDecimalValue(pObj.getString("change"));
                                rePay.amount = StringUtil.getDecimalValue(pObj.getString("money"));
                                rePay.memberNum = pObj.getString("memberCode");
                                rePay.Payflag = pObj.getString("Payflag");
                                rePay.refernumber = pObj.getString("refernumber");
                                rePay.tracenumber = pObj.getString("tracenumber");
                                rePay.canCalAmount = StringUtil.getIntegerValue(pObj.getString("canCalAmount"));

                                rePay.quanType = pObj.getString("quanType");
                                rePay.quanYsam = pObj.getString("quanYsam");
                                rePay.quanSsam = pObj.getString("quanSsam");
                                rePay.quanMax = pObj.getString("quanMax");
                                rePay.quanCanMix = pObj.getString("quanCanMix");
                                payOffslts.add(rePay);
                            }
                        }
                    }
                }
            }
        } else if (params instanceof JSONObject) {
            try {
                JSONObject jsonObject = (JSONObject) params;
                shopId = getJSONParamValue(jsonObject, "shopId");
                version = getJSONParamValue(jsonObject, "version");
                findBill = getJSONParamValue(jsonObject, "findBill");
                proof = getJSONParamValue(jsonObject, "proof");
                orderId = getJSONParamValue(jsonObject, "orderId");
                userId = getJSONParamValue(jsonObject, "userId");
                userCode = getJSONParamValue(jsonObject, "userCode");
                memo = getJSONParamValue(jsonObject, "memo");
                discount = getJSONParamValue(jsonObject, "discount");
                directDSAmount = getJSONParamValue(jsonObject, "directDSAmount");
                amount = getJSONParamValue(jsonObject, "amount");
                dsAmount = getJSONParamValue(jsonObject, "dsAmount");
                tableId = getJSONParamValue(jsonObject, "tableId");
                flag = getJSONParamValue(jsonObject, "flag");
                isQuick = getJSONParamValue(jsonObject, "isQuick");
                isSelf = getJSONParamValue(jsonObject, "isSelf");

                // getJSONArray throws when payOffs is absent, and the catch then marks the JSON
                // request invalid.
                JSONArray jsonArray = jsonObject.getJSONArray("payOffs");
                if (!EmptyUtils.isEmpty(jsonArray)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject pObj = jsonArray.getJSONObject(i);
                        RePay rePay = new RePay();
                        rePay.payCode = getJSONParamValue(pObj, "code");
                        String tempPType = getJSONParamValue(pObj, "payType");
                        rePay.ptype = StringUtil.getIntegerValue(tempPType);
                        rePay.payName = getJSONParamValue(pObj, "payName");
                        rePay.dbOpration = getJSONParamValue(pObj, "dbOpration");
                        rePay.change = StringUtil.getDecimalValue(getJSONParamValue(pObj, "change"));
                        rePay.amount = StringUtil.getDecimalValue(getJSONParamValue(pObj, "money"));
                        rePay.memberNum = getJSONParamValue(pObj, "memberCode");
                        rePay.Payflag = getJSONParamValue(pObj, "Payflag");
                        rePay.refernumber = getJSONParamValue(pObj, "refernumber");
                        rePay.tracenumber = getJSONParamValue(pObj, "tracenumber");
                        rePay.canCalAmount = StringUtil.getIntegerValue(getJSONParamValue(pObj, "canCalAmount"));
                        rePay.quanType = getJSONParamValue(pObj, "quanType");
                        rePay.quanYsam = getJSONParamValue(pObj, "quanYsam");
                        rePay.quanSsam = getJSONParamValue(pObj, "quanSsam");
                        rePay.quanMax = getJSONParamValue(pObj, "quanMax");
                        rePay.quanCanMix = getJSONParamValue(pObj, "quanCanMix");
                        payOffslts.add(rePay);
                    }
                }
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorMsg = e.getMessage();
                isValidParam = false;
            }
        } else {
            isValidParam = false;
            Logger.e("Invalid request params");
            errorMsg = "Invalid request params";
        }
        JSONObject json = new JSONObject();
        EmptyUtils.isEmpty(proof);
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("path", "");
            if (isValidParam) {

                // The order-management permission under the stored SID is required before any
                // query or settlement, and failing it returns at once.
                if (!HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, sid, userId, userCode, UserRoleConstant.ORDER_MANAGE)) {
                    setJsonSendResponse(response, json, new JSONObject(), "当前用户无收银权限", 1, errorMsg);
                    return;
                }

                // Only the value 1, ignoring case and surrounding spaces, selects the payment
                // query path.
                if (!EmptyUtils.isEmpty(findBill) && !StringUtil.getValue(findBill).trim().isEmpty() && StringUtil.getValue(findBill).trim().equalsIgnoreCase("1")) {
                    //对支付订单进行查询
                    if (lanEDIp == null)
                        lanEDIp = new LANEDIPImpl();
                    // Copied into final locals so the anonymous callback below can read them after
                    // this method returns.
                    final ArrayList<RePay> finalPayOffslts = payOffslts;
                    final String finalOrderId = orderId;
                    lanEDIp.codePayQuery(mContext, orderId, new SimpleApiCallback<BaseModel<PayingQueryData>>() {
                        // These fields carry the outcome from onSuccess or onFailure to onFinish,
                        // which alone builds the reply. errorMsg here shadows the method's own
                        // errorMsg.
                        private boolean isOrderPaySucceed = false;
                        private boolean isUserCodePaying = false;
                        private int errorCode = -111;
                        private String errorMsg = "";

                        @Override
                        public void onSuccess(BaseModel<PayingQueryData> StringBaseModel) {
                            if (!EmptyUtils.isEmpty(StringBaseModel) && !EmptyUtils.isEmpty(StringBaseModel.data)) {
                                PayingQueryData payingQueryData = StringBaseModel.data;
                                // Query status 2 counts as paid and 6 as still paying. Any other
                                // status keeps the server's msg as the failure reason.
                                if (payingQueryData.status == 2) {
                                    isOrderPaySucceed = true;
                                } else if (payingQueryData.status == 6) {
                                    //用户正在支付中的
                                    isUserCodePaying = true;
                                    errorMsg = "用户正在支付中";
                                } else
                                    errorMsg = StringUtil.getValue(StringBaseModel.msg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A blank failure message is replaced by the payment-query error text.
                            errorCode = code;
                            errorMsg = msg;
                            if (StringUtil.getValue(msg).trim().isEmpty())
                                errorMsg = "订单支付查询异常";
                            isOrderPaySucceed = false;
                        }

                        @Override
                        public void onFinish() {
                            // onFinish sends exactly one reply for the query, whatever the
                            // outcome.
                            super.onFinish();
                            try {
                                if (isOrderPaySucceed) {
                                    // A paid query still needs the sent pays, the order and its
                                    // details; each missing piece gets its own failure message.
                                    if (!EmptyUtils.isEmpty(finalPayOffslts)) {
                                        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, finalOrderId);
                                        ArrayList<ReDetail> reDetail = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, finalOrderId);
                                        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reDetail)) {
                                            for (int i = 0; i < reDetail.size(); i++) {
                                                ReDetail entity = reDetail.get(i);
                                                //将订单编辑状态改为不可编辑
                                                entity.isModify = false;
                                                entity.status = OrderStatus.ORDER_STEELE.getValue();
                                                // Each detail is stored as settled and non-editable
                                                // before the order itself is updated.
                                                ReOrderDBCUDUtil.updateReDetailData(mContext, entity);
                                            }
                                            //订单结账
                                            reOrder.isModify = false;
                                            reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                                            reOrder.isPayoff = true; //支付状态
                                            reOrder.updateTime = TimeUtils.getCurTimeString();
                                            reOrder.checkTime = TimeUtils.getCurTimeString();

                                            //往表 re_pay 插入数据
                                            for (RePay item : finalPayOffslts) {
                                                // Every sent pay is inserted, not only the queried
                                                // one.
                                                SettleDBCUDUtil.insertNewRePay(mContext, item);
                                            }
                                            if (settleP == null)
                                                settleP = new SettlePImpl();
                                            String payWay = settleP.getPayWay(finalPayOffslts);
                                            if (payWay == null)
                                                setJsonSendResponse(response, json, new JSONObject(), "订单支付方式处理异常", 1, "");
                                            else {
                                                //结账 返回用户支付方式
                                                handleOrderSettleData(response, sid, json, reOrder, reDetail, payWay);
                                            }

                                        } else
                                            setJsonSendResponse(response, json, new JSONObject(), "订单数据获取异常", 1, "");
                                    } else
                                        setJsonSendResponse(response, json, new JSONObject(), "支付方式获取异常", 1, "");
                                } else {
                                    // A payment still in progress is answered as status 0 with a
                                    // result note, not as a failure.
                                    if (isUserCodePaying) {
                                        JSONObject resultJson = new JSONObject();

                                        resultJson.put("orderId", finalOrderId);
                                        resultJson.put("result", "用户正在支付中!");
                                        json.put("data", resultJson);
                                        json.put("status", 0);
                                        json.put("message", "success");
                                    } else {
                                        json.put("status", 1);
                                        json.put("message", errorMsg);
                                    }
                                    json.put("error", "");
                                    sendResponse(response, json);
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                try {
                                    json.put("status", 1);
                                    json.put("message", "在线支付异常");
                                    json.put("error", e.getMessage());
                                } catch (Exception e1) {
                                    ExceptionUtil.pST(e1);
                                }
                                sendResponse(response, json);
                            }
                        }
                    });
                }
                //直接结账
                else if (!EmptyUtils.isEmpty(payOffslts)) {
                    // Direct path: the order and its details are loaded by orderId, the details
                    // filtered by the stored SID.
                    ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, orderId);
                    ArrayList<ReDetail> reDetail = ReOrderDBQueryUtil.getCurrentReDetails(mContext, sid, orderId);
                    if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reDetail)) {
                        //筛选扫码类支付方式（支付宝、微信、在线扫码）
                        ArrayList<RePay> temp_payoffs = new ArrayList<>();
                        // Picks out pays whose dbOpration contains one of the three scan-pay type
                        // codes. Entries with no dbOpration are skipped.
                        for (RePay rePay : payOffslts) {
                            if(EmptyUtils.isEmpty(rePay)||EmptyUtils.isEmpty(rePay.dbOpration))
                                continue;
                            String dbOpration = StringUtil.getValue(rePay.dbOpration).trim();
                            if(dbOpration.contains(PayWayType.ALI_PAY.getPayWayType())
                                    ||dbOpration.contains(PayWayType.WX_PAY.getPayWayType())
                                    ||dbOpration.contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType())){
                                temp_payoffs.add(rePay);
                            }
                        }
                        //扫码类支付在在线支付成功后再保存结账明细
                        if (temp_payoffs.isEmpty())
                            saveSettledDetails(reDetail, payOffslts);
                        //订单结账
                        reOrder.isModify = false;
                        // The order fields are set in memory only; handleOrderSettleData writes
                        // them. A failed code payment therefore leaves the stored order unchanged.
                        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                        reOrder.isPayoff = true; //支付状态
                        reOrder.updateTime = TimeUtils.getCurTimeString();
                        reOrder.checkTime = TimeUtils.getCurTimeString();

                        if (settleP == null)
                            settleP = new SettlePImpl();
                        // A null pay-way string stops the settlement with a failure reply.
                        String payWay = settleP.getPayWay(payOffslts);
                        if (payWay == null)
                            setJsonSendResponse(response, json, new JSONObject(), "订单支付方式处理异常", 1, errorMsg);
                        else {
                            if(!EmptyUtils.isEmpty(temp_payoffs)){
                                // Only the first scan-type pay is charged online. When it
                                // succeeds, every pay in the list is saved and the order is
                                // settled.
                                RePay select_pay = temp_payoffs.get(0);
                                if (lanEDIp == null)
                                    lanEDIp = new LANEDIPImpl();

                                lanEDIp.codePay(mContext, select_pay, reOrder, new SimpleApiCallback<BaseModel<PayData>>() {
                                    private boolean isCodePaySucceed = false;
                                    private boolean isUserCodePaying = false;

                                    private int errorCode = -111;
                                    private String errorMsg = "";

                                    @Override
                                    public void onSuccess(BaseModel<PayData> s) {
                                        isCodePaySucceed = true;
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        errorCode = code;
                                        // Code -50 from the payment call is treated as the user
                                        // still paying and is answered as status 0. Other codes
                                        // keep the message, or the online-pay error text when it
                                        // is blank.
                                        if (code == -50) {
                                            isUserCodePaying = true;
                                        } else if (StringUtil.getValue(msg).trim().isEmpty())
                                            errorMsg = "在线支付异常";
                                        else errorMsg = msg;
                                        isCodePaySucceed = false;
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        try {
                                            if (isCodePaySucceed) {
                                                saveSettledDetails(reDetail, payOffslts);
                                                handleOrderSettleData(response, sid, json, reOrder, reDetail, payWay);
                                            } else {
                                                if (isUserCodePaying) {
                                                    JSONObject resultJson = new JSONObject();
                                                    // Falls back to shopOrderId when the order has no
                                                    // orderId.
                                                    String tempOrderId = StringUtil.getValue(reOrder.orderId).trim();
                                                    resultJson.put("orderId", tempOrderId.trim().isEmpty() ?
                                                            StringUtil.getValue(reOrder.shopOrderId).trim() : tempOrderId);
                                                    resultJson.put("result", "用户正在支付中!");
                                                    json.put("data", resultJson);
                                                    json.put("status", 0);
                                                    json.put("message", "success");
                                                } else {
                                                    json.put("status", 1);
                                                    json.put("message", errorMsg);
                                                }
                                                json.put("error", "");
                                                sendResponse(response, json);
                                            }
                                        } catch (Exception e) {
                                            ExceptionUtil.pST(e);
                                            try {
                                                json.put("status", 1);
                                                json.put("message", "在线支付异常");
                                                json.put("error", e.getMessage());
                                            } catch (Exception e1) {
                                                ExceptionUtil.pST(e1);
                                            }
                                            sendResponse(response, json);
                                        }
                                    }
                                });
                            }else{
                                //结账 返回用户支付方式
                                handleOrderSettleData(response, sid, json, reOrder, reDetail, payWay);
                            }
                        }
                    } else if (StringUtil.isStringNotZero(isQuick))
                        setJsonSendResponse(response, json, new JSONObject(), "快速收银暂不支持", 1, errorMsg);
                    else setJsonSendResponse(response, json, new JSONObject(), "订单数据获取异常", 1, errorMsg);
                } else {
                    // Reached when findBill is not 1 and no pay entries were sent.
                    setJsonSendResponse(response, json, new JSONObject(), "支付方式获取异常", 1, errorMsg);
                }
            } else {//操作失败
                // Parse failure: status 1 with an empty message and the reason in error.
                json.put("status", 1);
                json.put("message", "");
                json.put("error", errorMsg);

                sendResponse(response, json);
            }

        } catch (Exception e) {
            // Catches failures on this request thread only; exceptions inside the callbacks are
            // handled by their own catches.
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "订单结账异常");
                json.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Marks each detail non-editable with the settled status and stores it, then inserts every pay
     * row. Callers run it either before settling or only after an online code payment succeeds.
     */
    private void saveSettledDetails(ArrayList<ReDetail> reDetail, ArrayList<RePay> pays) {
        for (ReDetail entity : reDetail) {
            entity.isModify = false;
            entity.status = OrderStatus.ORDER_STEELE.getValue();
            ReOrderDBCUDUtil.updateReDetailData(mContext, entity);
        }
        for (RePay item : pays) {
            SettleDBCUDUtil.insertNewRePay(mContext, item);
        }
    }

    /**
     * 云平台接口 处理订单结账数据
     */
    private void handleOrderSettleData(AsyncHttpServerResponse response, String sid,
                                       JSONObject json, ReOrder reOrder, ArrayList<ReDetail> reDetails,
                                       String payWay) {
        // Stores the pay-way string on the order, saves the order with the settled fields the
        // caller set, then logs the settlement under the NAME value from preferences.
        reOrder.payWay = payWay;
        ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder, sid);
        String userName = SPUtil.getSPData("NAME");
        LibraryDBOperateUtil.insertNewReLog(mContext, sid, reOrder, userName,
                OperateType.ORDER_SETTLE.getValue(), "结账", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), "");
        Logger.i("订单数据更新完成！");
        //  云平台接口 此后操作...
        if (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com")) {
            //  ...........此后联网逻辑操作 调用远程服务接口
            boolean shopFastMode = ShopDBQueryUtil.getShopFastMode(mContext, sid);
            // Two public hosts are pinged first; if neither answers, the reply reports a network
            // failure and the local update already saved stays in place. Fast-mode shops with the
            // hang-up mode setting off settle through rdOrderSettleWithoutOrderingWithNetwork; all
            // others use rdOrderSettleWithNetwork.
            boolean serverOrderMode = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
            if (null == settleP) {
                settleP = new SettlePImpl();
            }
            if (shopFastMode && !serverOrderMode) {
                settleP.rdOrderSettleWithoutOrderingWithNetwork(mContext, reOrder, reDetails, sid,
                        new SettlePImpl.OnSettleEventListener<Object>() {
                            @Override
                            public void lanSettleFailure(String msg) {
                                try {
                                    // The settlement failure text is sent as the reply message
                                    // with status 1 and empty data.
                                    setJsonSendResponse(response, json, new JSONObject(), msg,
                                            1, "");
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    sendResponse(response, json);
                                }
                            }

                            @Override
                            public void lanSettleSucceed(Object data) {
                                try {
                                    // The success data is turned into a JSONObject through its
                                    // string form and sent with status 0 and the settle-complete
                                    // text.
                                    setJsonSendResponse(response, json, new JSONObject(data
                                            .toString()), "结账完成", 0, "");
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    sendResponse(response, json);
                                }
                            }
                        });
            } else {
                settleP.rdOrderSettleWithNetwork(mContext, reOrder, reDetails, sid,
                        new SettlePImpl.OnSettleEventListener<LinkedTreeMap>() {
                            @Override
                            public void lanSettleFailure(String msg) {
                                try {
                                    setJsonSendResponse(response, json, new JSONObject(), msg,
                                            1, "");
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    sendResponse(response, json);
                                }
                            }

                            @Override
                            public void lanSettleSucceed(LinkedTreeMap data) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    // Reads orderId and shopOrderId from the returned map. A
                                    // missing key throws, and the catch then sends json as it
                                    // stands.
                                    String id = data.get("orderId").toString();
                                    String so = data.get("shopOrderId").toString();
                                    jsonObject.put("orderId", id);
                                    jsonObject.put("shopOrderId", so);
                                    jsonObject.put("result", "结账完成");
                                    jsonObject.put("type", 0);
                                    setJsonSendResponse(response, json, jsonObject, "success", 0, "");
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    sendResponse(response, json);
                                }
                            }
                        });
            }
        } else {
            try {
                // With no network answer, the settlement is not sent on and the client gets status
                // 1.
                setJsonSendResponse(response, json, new JSONObject(), "网络异常请稍候尝试", 1, "");
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                sendResponse(response, json);
            }
        }
    }

    // 清台
    private void handleTableClearRequest(Object requestBody, AsyncHttpServerResponse response) {
        String sid = SPUtil.getSPData("SID");
        // status starts at 1 and becomes 0 only after a successful clear.
        int status = 1;
        String message = "";
        String errorTag = "";
        String deviceId = "";
        String userId = "";
        String userCode = "";
        String tableId = "";
        boolean isPareParamsSucceed = false;
        if (requestBody instanceof Multimap) {
            Multimap nameValuePairs = (Multimap) requestBody;
            // The request's shopId is stored in deviceId and is the shop key for the table lookup.
            deviceId = nameValuePairs.getString("shopId");
            userId = nameValuePairs.getString("userId");
            userCode = nameValuePairs.getString("userCode");
            String version = nameValuePairs.getString("version");
            String token = nameValuePairs.getString("token");
            tableId = nameValuePairs.getString("tableId");
            errorTag = "";
            isPareParamsSucceed = true;
        } else if (requestBody instanceof JSONObject) {
            try {
                Logger.d(requestBody.toString());
                JSONObject jsonObject = (JSONObject) requestBody;
                deviceId = getJSONParamValue(jsonObject, "shopId");
                userId = getJSONParamValue(jsonObject, "userId");
                userCode = getJSONParamValue(jsonObject, "userCode");
                String version = getJSONParamValue(jsonObject, "version");
                String token = getJSONParamValue(jsonObject, "token");
                tableId = getJSONParamValue(jsonObject, "tableId");
                errorTag = "";
                isPareParamsSucceed = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorTag = e.getMessage();
            }
        } else {
            errorTag = "Invalid request params";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (isPareParamsSucceed) {
                // The table is looked up before the user check, but nothing changes unless the
                // user matches and the table exists.
                DlTable clearTable = AreaDBQueryUtil.getDlTableByTableID(mContext, deviceId,
                        tableId);
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, userId, userCode, sid))) {
                    message = "用户名或密码错误";
                } else if (!EmptyUtils.isEmpty(clearTable)) {
                    // Clears the table, and the broadcast below then lets the table views reload.
                    AreaTablePImpl.clearTableInfo(mContext, clearTable);
                    status = 0;
                    message = "清台成功";
                    //  服务单页面广播表态改变
                    BroadCastTool.sendBroadCast(mContext,
                            "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
                } else {
                    message = "餐桌信息查询异常";
                }
            } else {
                // Parse failure answers with the message failure and the reason in error.
                message = "failure";
            }
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", errorTag);
            jsonObject.put("path", "");
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorTag = e.getMessage();
            try {
                // Only error is replaced here; status and message keep the values they had before
                // the exception.
                jsonObject.put("error", errorTag);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }

    // 转移并台
    private void handleTableDivertRequest(Object requestBody, AsyncHttpServerResponse response) {
        String sid = SPUtil.getSPData("SID");
        int status = 1;
        String message = "";
        String errorTag = "";
        String deviceId = "";
        String userName = "";
        String sourceTableID = "";
        String targetTableID = "";
        // 0 merges the two tables, 1 moves the source to the target, and other values are refused.
        // Unparseable input becomes -1 through getIntValueDefaultMinusOne.
        int isDivert = 1;
        boolean isPareParamsSucceed = false;
        if (requestBody instanceof Multimap) {
            Multimap nameValuePairs = (Multimap) requestBody;
            deviceId = nameValuePairs.getString("shopId");
            String userId = nameValuePairs.getString("userId");
            String userCode = nameValuePairs.getString("userCode");
            userName = nameValuePairs.getString("userName");
            String uuid = nameValuePairs.getString("uuid");
            String version = nameValuePairs.getString("version");
            String token = nameValuePairs.getString("token");
            isDivert = StringUtil.getIntValueDefaultMinusOne(nameValuePairs.getString("isDivert"));
            // In the form branch a negative isDivert leaves parsing failed with no message set.
            // The JSON branch names the field in the message.
            if (isDivert >= 0) {
                sourceTableID = nameValuePairs.getString("srcTableId");
                targetTableID = nameValuePairs.getString("tarTableId");
                isPareParamsSucceed = true;
            }
            errorTag = "";
        } else if (requestBody instanceof JSONObject) {
            try {
                Logger.d(requestBody.toString());
                JSONObject jsonObject = (JSONObject) requestBody;
                deviceId = getJSONParamValue(jsonObject, "shopId");
                String userId = getJSONParamValue(jsonObject, "userId");
                String userCode = getJSONParamValue(jsonObject, "userCode");
                userName = getJSONParamValue(jsonObject, "userName");
                String version = getJSONParamValue(jsonObject, "version");
                String token = getJSONParamValue(jsonObject, "token");
                String uuid = getJSONParamValue(jsonObject, "uuid");
                isDivert = StringUtil.getIntValueDefaultMinusOne(getJSONParamValue(jsonObject,
                        "isDivert"));
                if (isDivert < 0) {
                    message = "上传参数异常:isDivert";
                } else {
                    sourceTableID = getJSONParamValue(jsonObject, "srcTableId");
                    targetTableID = getJSONParamValue(jsonObject, "tarTableId");
                    isPareParamsSucceed = true;
                }
                errorTag = "";
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorTag = e.getMessage();
            }
        } else {
            errorTag = "Invalid request params";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            if (isPareParamsSucceed) {
                DlTable source = AreaDBQueryUtil.getDlTableByTableID(mContext, deviceId,
                        sourceTableID);
                DlTable target = AreaDBQueryUtil.getDlTableByTableID(mContext, deviceId,
                        targetTableID);
                // Both tables must exist under the request's shopId before any change.
                if (!EmptyUtils.isEmpty(source) && !EmptyUtils.isEmpty(target)) {
                    // isDivert above 1 is refused only after both tables have been found.
                    if (isDivert > 1) {
                        message = "餐桌操作类型异常";
                    } else {
                        if (isDivert == 0) {
                            //  判断桌台元数据orderId
                            AreaTablePImpl.jointTableToAnother(mContext, source, target);
                            // Returns whether the order was moved the other way. When true, the
                            // source and target roles are swapped for the broadcast, the order
                            // number and the merge update. Example: merging table 5 into 8 with
                            // true gives srcTableId 8 and tarTableId 5, and the order is read from
                            // table 5.
                            boolean isExchangeTable = ReOrderPImpl.updateTableIdByOrderStatus(mContext, deviceId, source, target);
                            //  根据判断桌台元数据orderId 更新当前并台订单
                            HashMap<String, String> margeInfo = new HashMap<>();
                            margeInfo.put("srcTableId", isExchangeTable ? StringUtil.getValue(targetTableID) : StringUtil.getValue(sourceTableID));
                            margeInfo.put("tarTableId", isExchangeTable ? StringUtil.getValue(sourceTableID) : StringUtil.getValue(targetTableID));
                            String oderNo = StringUtil.getValue(isExchangeTable ? source.orderId : target.orderId);

                            // Uses the SID-scoped lookup by order number.
                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, sid, oderNo);
                            if (EmptyUtils.isEmpty(reOrder)) {
                                message = "订单" + StringUtil.getValue(oderNo) + "查询异常";
                            } else {
                                ReOrderPImpl.updateMargeTableOrderData(mContext, deviceId, userName,
                                        isExchangeTable ? target : source, isExchangeTable ? source : target,
                                        reOrder);
                                // The merge broadcast carries the source and target ids chosen
                                // above.
                                BroadCastTool.sendBroadCast(mContext,
                                        "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_MARGE",
                                        margeInfo);
                            }
                        } else {
                            //将当前的桌台状态同步到新的桌台
                            AreaTablePImpl.changeTableToAnother(mContext, source, target);
                            //  此处应更新订单桌台信息
                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, sid,
                                    StringUtil.getValue(target.orderId));
                            // The order found through target.orderId gets the target's table id
                            // and name, and is saved under its own location id.
                            if (!EmptyUtils.isEmpty(reOrder)) {
                                reOrder.tableId = StringUtil.getIntegerValue(target.tablesId);
                                reOrder.tableName = StringUtil.getValue(target.name);
                                ReOrderDBCUDUtil.updateReOrderData(mContext, reOrder,
                                        StringUtil.getValue(reOrder.locationId));
                            }
                            // Records the move in the log under the user name from the request.
                            ReOrderPImpl.insertChangeTableLog(mContext, deviceId, userName, target);
                            //  服务单页面广播表态改变
                            BroadCastTool.sendBroadCast(mContext,
                                    "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE");
                        }
                        // Status 0 and the success text are set after either branch finishes.
                        status = 0;
                        message = "操作成功";
                    }
                } else {
                    message = "餐桌查询异常";
                }
            }
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", errorTag);
            jsonObject.put("path", "");
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorTag = e.getMessage();
            try {
                jsonObject.put("error", errorTag);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }

    // 交接班
    private void handleReportHandoverRequest(Object requestBody, AsyncHttpServerResponse
            response) {
        String sid = SPUtil.getSPData("SID");
        // status starts at 0 and is used only when every step succeeds.
        int status = 0;
        String message = "";
        String errorTag = "";
        String deviceId;
        String userCode = "";
        String userName = "";
        String startTimes = "";
        String endTimes = "";
        boolean isPareParamsSucceed = false;
        if (requestBody instanceof Multimap) {
            Multimap nameValuePairs = (Multimap) requestBody;
            deviceId = nameValuePairs.getString("shopId");
            String version = nameValuePairs.getString("version");
            String uuid = nameValuePairs.getString("uuid");
            String token = nameValuePairs.getString("token");
            userCode = nameValuePairs.getString("userCode");
            userName = nameValuePairs.getString("userName");
            startTimes = nameValuePairs.getString("startTime");
            endTimes = nameValuePairs.getString("endTime");
            String checkName = nameValuePairs.getString("checkName");
            errorTag = "";
            isPareParamsSucceed = true;
        } else if (requestBody instanceof JSONObject) {
            try {
                JSONObject jsonObject = (JSONObject) requestBody;
                deviceId = getJSONParamValue(jsonObject, "shopId");
                String version = getJSONParamValue(jsonObject, "version");
                String uuid = getJSONParamValue(jsonObject, "uuid");
                String token = getJSONParamValue(jsonObject, "token");
                userCode = getJSONParamValue(jsonObject, "userCode");
                userName = getJSONParamValue(jsonObject, "userName");
                startTimes = getJSONParamValue(jsonObject, "startTime");
                endTimes = getJSONParamValue(jsonObject, "endTime");
                String checkName = getJSONParamValue(jsonObject, "checkName");
                errorTag = "";
                isPareParamsSucceed = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                errorTag = e.getMessage();
            }
        } else {
            errorTag = "Invalid request params";
            Logger.e(errorTag);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("path", "");
            if (isPareParamsSucceed) {
                // The permission check passes userName where the other handlers pass a user id,
                // together with the stored SID.
                if (HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext, sid,
                        userName, userCode, UserRoleConstant.SHIFT_WORK)) {
                    // Handover data between startTime and endTime is converted by Gson and parsed
                    // back, so it nests in data as a JSON object.
                    HandoverData handoverData = ReOrderDBQueryUtil.getLogoutHandoverData(mContext,
                            StringUtil.getValue(startTimes), StringUtil.getValue(endTimes), null);
                    JSONObject jsonData = new JSONObject(GsonUtil.toJson(handoverData));
                    if (!EmptyUtils.isEmpty(jsonData)) {
                        jsonObject.put("data", jsonData);
                    } else {
                        message = "交接班数据获取异常";
                        jsonObject.put("data", new JSONObject());
                        isPareParamsSucceed = false;
                    }
                } else {
                    message = "当前用户无交接班权限";
                    jsonObject.put("data", new JSONObject());
                    isPareParamsSucceed = false;
                }
            }
            // isPareParamsSucceed is reused as the overall outcome, so a failed permission or
            // empty data also gives status 1.
            jsonObject.put("status", !isPareParamsSucceed ? 1 : status);
            jsonObject.put("message", !isPareParamsSucceed ? message : "success");
            jsonObject.put("error", errorTag);
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorTag = e.getMessage();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "交接班处理异常");
                jsonObject.put("error", errorTag);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }

    private void handleTypePrintRequest(Object requestParams, AsyncHttpServerResponse response) {
        String errorMessage = "";
        String success = "";
        // status 1 here means the parameters were read, and it maps to reply status 0 at the end.
        int status;
        String nowShopID = SPUtil.getSPData("SID");
        String reqShopId = "";
        String reqVersion = "";
        String reqUserId = "";
        String reqUserCode = "";
        String reqTableId = "";
        String reqType = "";
        try {
            if (requestParams instanceof Multimap){
                Multimap multimap = (Multimap) requestParams;
                reqShopId = multimap.getString("shopId");
                reqVersion = multimap.getString("version");
                reqUserId = multimap.getString("userId");
                reqUserCode = multimap.getString("userCode");
                reqTableId = multimap.getString("tableId");
                reqType = multimap.getString("type");
                status = 1;
                errorMessage = "";
            } else if (requestParams instanceof JSONObject){
                Logger.d(requestParams.toString());
                JSONObject tempOJ = (JSONObject) requestParams;
                reqShopId = getJSONParamValue(tempOJ, "shopId");
                reqVersion = getJSONParamValue(tempOJ, "version");
                reqUserId = getJSONParamValue(tempOJ, "userId");
                reqUserCode = getJSONParamValue(tempOJ, "userCode");
                reqTableId = getJSONParamValue(tempOJ, "tableId");
                reqType = getJSONParamValue(tempOJ, "type");
                status = 1;
                errorMessage = "";
            }else{
                Logger.e("Invalid request params");
                errorMessage = "Invalid request params";
                status = 0;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            status = 0;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", errorMessage);
            jsonObject.put("path", "");
            if (status == 1) {
                HsysUser user = HsysUserDBQueryUtil.getLegalHsysUser(mContext, reqUserId, reqUserCode, nowShopID);
                if (EmptyUtils.isEmpty(user)) {
                    status = 0;
                    success = "用户信息异常";
                } else {
                    //根据TableID查询餐桌，返回对象
                    DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, reqShopId, reqTableId);
                    if (EmptyUtils.isEmpty(dlTable) || StringUtil.getValue(dlTable.orderId).trim().isEmpty()) {
                        jsonObject.put("status", 1);
                        jsonObject.put("message", "餐桌数据异常");
                        jsonObject.put("error", errorMessage);
                        sendResponse(response, jsonObject);
                        return;
                    }
                    //再根据订单号ShopOrderID获取订单,获取到订单对象reOrder
                    final ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, reqShopId, StringUtil.getValue(dlTable.orderId));
                    if (EmptyUtils.isEmpty(reOrder)) {
                        jsonObject.put("status", 1);
                        jsonObject.put("message", "餐桌订单数据异常");
                        jsonObject.put("error", errorMessage);
                        sendResponse(response, jsonObject);
                        return;
                    }
                    // The print message carries the order's shopOrderId as orderId; the Handler
                    // reloads the order with it.
                    Message msg = new Message();
                    Map<String, String> map = new HashMap<>();
                    map.put("orderId", StringUtil.getValue(reOrder.shopOrderId));
                    map.put("userName", StringUtil.getValue(user.userName));
                    map.put("shopId", reqShopId);
                    msg.obj = map;
                    // A type of checkOut, in any letter case, asks for the checkout or
                    // pre-checkout bill. Every other type prints the consumption bill.
                    if (reqType.equalsIgnoreCase("checkOut")) {
                        msg.what = LAN_SMI_CASHIER_BILL;
                    } else {
                        msg.what = LAN_SMI_DISH_BILL;
                    }
                    handler.sendMessage(msg);
                }
            } else {
                jsonObject.put("data", new JSONObject());
                success = "请求参数获取异常";
            }
            jsonObject.put("status", status == 1 ? 0 : 1);
            jsonObject.put("message", status == 1 ? "success" : success);
            // Success is sent as soon as the message is posted. The print runs later on the
            // Handler's thread, and its errors are only logged.
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "快速打印异常");
                jsonObject.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }

    /**
     * Builds the print payload for an order. It tries orderId first, then the open order of
     * tableId, and then attaches details, deleted details and, for paid orders only, the pay rows.
     */
    private void handleDownloadPrintDataRequest(Object requestParams, AsyncHttpServerResponse response) {
        String errorMessage = "";
        String nowShopID = SPUtil.getSPData("SID");
        String success = "";
        int status;
        String reqShopId = "";
        String reqVersion = "";
        String reqUserCode = "";
        String reqWorkNum = "";
        String reqTableId = "";
        String reqPrintType = "";
        String reqOrderId = "";
        try {
            if (requestParams instanceof Multimap){
                Multimap multimap = (Multimap) requestParams;
                reqShopId = multimap.getString("shopId");
                reqVersion = multimap.getString("version");
                reqOrderId = multimap.getString("orderId");
                reqUserCode = multimap.getString("userCode");
                reqWorkNum = multimap.getString("workNum");
                reqTableId = multimap.getString("tableId");
                reqPrintType = multimap.getString("printType");
                status = 1;
                errorMessage = "";
            } else if (requestParams instanceof JSONObject){
                Logger.d(requestParams.toString());
                JSONObject tempOJ = (JSONObject) requestParams;
                reqShopId = getJSONParamValue(tempOJ, "shopId");
                reqVersion = getJSONParamValue(tempOJ, "version");
                reqOrderId = getJSONParamValue(tempOJ, "orderId");
                reqUserCode = getJSONParamValue(tempOJ, "userCode");
                reqWorkNum = getJSONParamValue(tempOJ, "workNum");
                reqTableId = getJSONParamValue(tempOJ, "tableId");
                reqPrintType = getJSONParamValue(tempOJ, "printType");
                status = 1;
                errorMessage = "";
            }else{
                Logger.e("Invalid request params");
                errorMessage = "Invalid request params";
                status = 0;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            status = 0;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", errorMessage);
            jsonObject.put("path", "");
            if (status == 1) {
                // Here the user check takes workNum as the user id, with the stored SID.
                if (EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext, reqWorkNum, reqUserCode, nowShopID))) {
                    status = 0;
                    success = "用户信息异常";
                } else {
                    ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, reqShopId, StringUtil.getValue(reqOrderId));
                    if (EmptyUtils.isEmpty(reOrder)) {
                        // Fallback used only when orderId finds nothing: the table's current order
                        // number.
                        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, reqShopId, reqTableId);
                        if (!EmptyUtils.isEmpty(dlTable) && !StringUtil.getValue(dlTable.orderId).trim().isEmpty()) {
                            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, reqShopId, StringUtil.getValue(dlTable.orderId));
                        }
                    }
                    if (EmptyUtils.isEmpty(reOrder)) {
                        jsonObject.put("status", 1);
                        jsonObject.put("message", "餐桌订单数据异常");
                        jsonObject.put("error", errorMessage);
                        sendResponse(response, jsonObject);
                        return;
                    }
                    // Details and deleted details are loaded by the order's shopOrderId, whichever
                    // route found the order.
                    reOrder.reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext, reqShopId, StringUtil.getValue(reOrder.shopOrderId));
                    reOrder.reDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(mContext, reqShopId, StringUtil.getValue(reOrder.shopOrderId));
                    if (StringUtil.getBooleanValue(reOrder.isPayoff)) {
                        reOrder.rePays = SettleDBQueryUtil.getReOrderRePays(mContext, reOrder);   //餐桌结账付款方式详情
                    }
                    PrintData printData = PrintEntityUtil.getPrintDataByReOrder(mContext, reOrder, false);

                    //这里需要使用GSON等json转换工具将实体类转成json字符串，赋值给data
                    if (!EmptyUtils.isEmpty(printData)) {
                        // data holds the Gson string of PrintData, not a nested JSON object, so a
                        // client must parse it again.
                        jsonObject.put("data", GsonUtil.toJson(printData));
                    } else {
                        jsonObject.put("data", new JSONObject());
                        success = "打印数据异常";
                        status = 0;
                    }
                }
            } else {
                jsonObject.put("data", new JSONObject());
                success = "请求参数获取异常";
            }
            jsonObject.put("status", status == 1 ? 0 : 1);
            jsonObject.put("message", status == 1 ? "success" : success);
            sendResponse(response, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            errorMessage = e.getMessage();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "快速打印异常");
                jsonObject.put("error", errorMessage);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, jsonObject);
        }
    }


    /**
     * Fills data, status, message and error on jsonObject and sends it. A JSONException from put
     * propagates to the caller before anything is sent.
     */
    public void setJsonSendResponse(AsyncHttpServerResponse response, JSONObject jsonObject, JSONObject data, String message, int status, String error) throws JSONException {
        jsonObject.put("data", data);
        jsonObject.put("status", status);
        jsonObject.put("message", message);
        jsonObject.put("error", error);
        sendResponse(response, jsonObject);
    }

    /**
     * @desc 请求不合法，返回获取异常，无对应接口
     */
    private void handleInvalidRequest(Object requestParams, AsyncHttpServerResponse response) {
        // Answers every unknown path with status 1, the no-interface text in both message and
        // error, and empty data. Unlike most replies it has no path key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", 1);
            jsonObject.put("message", "数据获取异常,无对应接口");
            jsonObject.put("timestamp", TimeUtils.getCurTimeMills());
            jsonObject.put("error", "数据获取异常,无对应接口");
            jsonObject.put("data", new JSONObject());
            sendResponse(response, jsonObject);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }}
