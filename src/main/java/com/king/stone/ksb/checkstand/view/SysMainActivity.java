/*
 * Runs the main cashier screen. It wires the header, body and bottom hint layouts, listens for
 * USB, network and in-app order broadcasts, binds background services, and, on one device model,
 * relays live scale readings to the body layout. Two manual re-upload jobs work as sequential
 * loops: a date-range query fills a list, a Handler message uploads the item at the current index,
 * and that request's onFinish (or a skip branch) advances the index and posts the next message
 * until the index passes the list end. Handover data comes from the local database or from the
 * server depending on the "LANSalveServerStart" preference, and logOutHD carries it between the
 * window callbacks. onDestroy unregisters the receivers, unbinds services, dismisses popups and
 * shuts down the single-thread executor used for database backup.
 */
package com.king.stone.ksb.checkstand.view;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.database.DBExportUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.lan.service.LANRePrintService;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.printer.broadcast.NetworkChangedReceiver;
import com.dh.library.printer.broadcast.USBBroadcastReceiver;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.ServiceUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.weighing.presenter.WeighManager;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.EmptyTipPopWindow;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.handover.view.HandoverActivity;
import com.king.stone.handover.widget.HandoverLogoutPopWindow;
import com.king.stone.history.presenter.HistoryPImpl;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.ksb.checkstand.iservice.ArtemisService;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveHttpServer;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveService;
import com.king.stone.ksb.checkstand.iservice.SyncOrderService;
import com.king.stone.ksb.checkstand.widget.layout.HomeBodyLayout;
import com.king.stone.ksb.checkstand.widget.layout.HomeHeaderLayout;
import com.king.stone.ksb.checkstand.widget.layout.HomeHintRelativeLayout;
import com.king.stone.ksb.checkstand.widget.pop.SysPrintInfoWindow;
import com.king.stone.ksb.checkstand.widget.pop.SysSyncDataPopWindow;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBMigrateUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.user.hsysuser.view.UserLockActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ARouter path under which other screens open this activity.
 */
@Route(path = "/business/sys")
public class SysMainActivity extends BaseActivity {
    /**
     * Both receivers are registered in broadcastReceiverInit and unregistered in onDestroy when
     * non-null.
     */
    private NetworkChangedReceiver networkReceiver;
    private USBBroadcastReceiver usbReceiver;
    /**
     * Holds the latest connection made by connection() or by rePrintErrorPrintJob; onDestroy
     * unbinds whichever one the field holds at that time.
     */
    private SysServiceConnection rePrintServiceConn;
    private HomeHeaderLayout homeHeaderLayout;//头布局
    private HomeBodyLayout homeBodyLayout;//核心布局
    private HomeHintRelativeLayout hintRelativeLayout;//底布局
    private LinearLayout homeCodePaying;//扫码收款中提示
    private HandoverLogoutPopWindow handoverLogoutPopWindow;//交接班
    /**
     * Handover data shown in the handover window. Each load resets it to null and then fills it
     * either synchronously from the local database or asynchronously in
     * getOnlineLogoutHandoverData. Printing uses it only when it is non-null.
     */
    private HandoverData logOutHD = null;
    /**
     * Millisecond time of the last offline toast. Starting at 0 means the first offline event
     * always passes the 10-second check, because currentTimeMillis minus 0 is far above 10000.
     */
    private long lastNetworkOffTime = 0;
    /**
     * Created lazily on first use by the handover upload and handover load methods, then reused.
     */
    private OrderingPImpl orderingP;//点单


    /**
     * Created lazily by uploadHistoryOrderData; onDestroy cancels its pending requests and clears
     * it.
     */
    private HistoryPImpl historyP;//历史营业上传
    private EmptyTipPopWindow emptyTipPopWindow;//警告提示框
    /**
     * Created lazily on the first data-center push and reused for every later order in the loop.
     */
    private SettlePImpl settleP;//结算上传中台
    private SysPrintInfoWindow sysPrintInfoWindow;//打印信息弹窗
    private SysSyncDataPopWindow sysSyncDataPopWindow;//数据同步弹窗


    /**
     * Handler message codes; each one selects one of the two upload loops in the handler below.
     */
    private static final int HISTORY_SETTLE_ORDER_UPLOAD = 1011;//营业历史上传
    private static final int HISTORY_ORDER_UPLOAD_ZT = 1012;//营业订单上传中台
    /**
     * Shared loading overlay. It is shown and hidden by the backup, upload and handover flows, so
     * every access checks it for null first.
     */
    private LinearLayout llLoading;
    /**
     * Non-null only after bakeWeighInit runs on the scale device model; weighDestroy sets it back
     * to null.
     */
    private WeighManager weighManager;//称重管理类
    /**
     * Set only when connection() binds the sync order service; onDestroy unbinds it when non-null.
     */
    private SysServiceConnection syncOrderServiceConn;
    /**
     * Index of the next history order to upload. Each order advances it by one, either in onFinish
     * or in a skip branch, and the handler resets it to 0 when the list is done.
     */
    private int historyUploadPos = 0;//上传订单索引
    /**
     * Replaced as a whole by uploadSyncHistoryOrderData before each run.
     */
    private ArrayList<ReOrder> historyUploadReOrders = new ArrayList<>();
    private boolean isUploadFished = false;

    /**
     * Index and list for the data-center loop, advanced and reset by the same rules as the history
     * pair above.
     */
    private int uploadZTPos = 0;//上传ZT索引
    private ArrayList<ReOrder> uploadZTReOrders = new ArrayList<>();


    /**
     * Single-thread executor for database backup. It is created at the end of onCreate, recreated
     * by exportDBTOSDCard when null, and shut down by stopDBExportSDCard.
     */
    private ExecutorService fixedThreadPool;

    /**
     * Callback Handler bound to the looper of the thread that constructs the activity. Each
     * message handles one order, and the next message is posted only after that order's request
     * ends, so at most one upload per loop is in flight. Returning true marks the end states.
     * After starting an upload it returns false, which lets Handler.handleMessage run, a no-op on
     * a plain Handler.
     */
    private final Handler handler = new Handler(msg -> {
        if (!EmptyUtils.isEmpty(msg)) {
            switch (msg.what){
                case HISTORY_SETTLE_ORDER_UPLOAD:
                    // A null or empty list (the query found nothing) ends the loop at once, hides
                    // the overlay and shows a "no orders" toast.
                    if(EmptyUtils.isEmpty(historyUploadReOrders)){
                        isUploadFished = true;
                        historyUploadPos = 0;
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        CustomToast.showShortToastSafe(this, "未查到相关历史订单");
                        return true;
                    }
                    // End of the list. For example, with 3 orders, indexes 0, 1 and 2 are
                    // uploaded; after the third onFinish the index is 3, 3 >= 3 ends the loop, and
                    // the index is reset to 0 for the next run.
                    if(historyUploadPos>=historyUploadReOrders.size()){
                        isUploadFished = true;
                        historyUploadPos = 0;
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        CustomToast.showShortToastSafe(this, "历史营业订单上传完成");
                        return true;
                    }
                    // Starts the upload of a single order; the order's callback posts the next
                    // message.
                    uploadHistoryOrderData(historyUploadReOrders.get(historyUploadPos));
                    break;

                case HISTORY_ORDER_UPLOAD_ZT:
                    // Same end checks as the history loop, for the data-center list; this loop has
                    // no finished flag to set.
                    if(EmptyUtils.isEmpty(uploadZTReOrders)){
                        uploadZTPos = 0;
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        CustomToast.showShortToastSafe(this, "未查到相关历史订单");
                        return true;
                    }
                    // The completion toast is shown only after the index has passed the last
                    // element, whether each order succeeded, failed or was skipped.
                    if(uploadZTPos>=uploadZTReOrders.size()){
                        uploadZTPos = 0;
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        CustomToast.showShortToastSafe(this, "历史订单上传数据中台完成");
                        return true;
                    }
                    uploadZTOrderData(uploadZTReOrders.get(uploadZTPos));
                    break;
            }
        }
        return false;
    });

    /**
     * Uploads one settled order through HistoryPImpl and writes a success or failure log row for
     * it. Every path, including the null-order and no-network paths, advances historyUploadPos and
     * posts the next loop message, so one bad order never stalls the loop.
     */
    private void uploadHistoryOrderData(ReOrder uploadHistoryOrder){
        if(!EmptyUtils.isEmpty(uploadHistoryOrder)){
            // Reachability is tested by pinging two fixed hosts. If both fail, the order is
            // skipped rather than retried, so a run with no connection walks the whole list
            // without sending anything.
            if (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com")) {

                if (historyP == null) {
                    historyP = new HistoryPImpl();
                }
                // The location comes from the order itself, not from preferences, so each log row
                // is filed under that order's own store.
                String locationId = StringUtil.getValue(uploadHistoryOrder.locationId);//门店ID
                // The name used in log rows falls back from saler to waiter to palmId. For
                // example, a blank saler and a waiter of "W1" give "W1"; if all three are blank
                // the name stays blank.
                String userName = StringUtil.getValue(uploadHistoryOrder.saler);//收银员
                if(StringUtil.getValue(userName).trim().isEmpty()){
                    userName = StringUtil.getValue(uploadHistoryOrder.waiter);//服务员
                }
                if(StringUtil.getValue(userName).trim().isEmpty()){
                    userName = StringUtil.getValue(uploadHistoryOrder.palmId);
                }
                String shopOrderId = StringUtil.getValue(uploadHistoryOrder.shopOrderId);//营业订单ID

                // Effectively final copy of the reassigned userName, so the anonymous callback can
                // capture it.
                String finalUserName = userName;
                // Only the location and shop order id identify the order in the request; the
                // second argument is passed as an empty string.
                historyP.historySettleReOrderSync(this, "", locationId, shopOrderId, new ApiCallback<BaseModel<Object>>() {

                    @Override
                    public void onSuccess(BaseModel<Object> objectBaseModel) {
                        try {
                            // The reply data is turned into text and parsed as a JSON object. A
                            // null data field becomes the text "null", which fails to parse and
                            // ends up in the JSONException branch as a failure log.
                            JSONObject jsonObject = new JSONObject(String.valueOf(objectBaseModel.data));

                            // isOk is a numeric string, and anything above zero counts as success:
                            // "1" gives true, while "0" or "-1" give false. getString throws
                            // JSONException when a key is missing, which again leads to the
                            // failure log.
                            double isOkD = StringUtil.getDecimalValue(jsonObject.getString("isOk")).doubleValue();
                            boolean isOk = isOkD > 0;
                            String bShopOrderId = jsonObject.getString("shopOrderId");//返回订单编号
                            double hisD = StringUtil.getDecimalValue(jsonObject.getString("isHis")).doubleValue();
                            boolean isHis = hisD > 0;//是否历史订单

                            // Success needs both a positive isOk and a non-blank returned order
                            // id; a positive isOk with an empty id is logged as a failure.
                            if (isOk&&!bShopOrderId.trim().isEmpty()) {
                                //记录上传日志--成功
                                LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadHistoryOrder,
                                        finalUserName, OperateType.ORDER_SETTLE.getValue(), "营业历史结账单上传成功",
                                        new ReDetail(), StringUtil.getDecimalAmountStrValue(uploadHistoryOrder.amount), objectBaseModel.toString());
                                // This return only ends onSuccess. Moving to the next order is
                                // left to onFinish.
                                return;
                            }
                            //记录上传日志--失败
                            LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadHistoryOrder,
                                    finalUserName, OperateType.ORDER_SETTLE.getValue(), "营业历史结账单上传失败",
                                    new ReDetail(), StringUtil.getDecimalAmountStrValue(uploadHistoryOrder.amount),
                                    "营业历史结账单上传异常");
                        } catch (JSONException e) {
                            // A parse error is printed and also recorded in the order log with the
                            // exception message appended.
                            ExceptionUtil.pST(e);
                            //记录上传日志--异常
                            String errMsg = "营业历史结账单上传异常:"+e.getMessage();
                            LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadHistoryOrder,
                                    finalUserName, OperateType.ORDER_SETTLE.getValue(), "营业历史结账单上传失败",
                                    new ReDetail(), StringUtil.getDecimalAmountStrValue(uploadHistoryOrder.amount), errMsg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A null message yields the bare failure text; otherwise the message is
                        // appended after a colon.
                        String errMsg;
                        if (msg == null) {
                            errMsg = "营业历史结账单上传异常";
                        } else {
                            errMsg = "营业历史结账单上传异常:" + msg;
                        }
                         // 记录上传日志--异常
                        LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadHistoryOrder,
                                finalUserName, OperateType.ORDER_SETTLE.getValue(), "营业历史结账单上传失败",
                                new ReDetail(), StringUtil.getDecimalAmountStrValue(uploadHistoryOrder.amount), errMsg);
                    }

                    @Override
                    public void onStart() {
                    }

                    // The only place that advances the loop after a request is sent, so the chain
                    // continues only when the callback delivers onFinish after the success or
                    // failure callback.
                    @Override
                    public void onFinish() {
                        // 上传下一个
                        historyUploadPos = historyUploadPos + 1;
                        handler.sendEmptyMessage(HISTORY_SETTLE_ORDER_UPLOAD);
                    }
                });
            }else {
                // 无网络，跳过当前订单
                historyUploadPos = historyUploadPos + 1;
                handler.sendEmptyMessage(HISTORY_SETTLE_ORDER_UPLOAD);
            }
        }else {
            // 上传下一个
            historyUploadPos = historyUploadPos + 1;
            handler.sendEmptyMessage(HISTORY_SETTLE_ORDER_UPLOAD);
        }
    }

    /**
     * Pushes one settled order to the data center again. It gathers the order's details, payments
     * and cancelled items, records a push task, builds the request from them, and on a matching
     * reply marks the order and its details as synced and updates the QR code and order id. Every
     * branch ends by advancing uploadZTPos and posting HISTORY_ORDER_UPLOAD_ZT, either directly or
     * in onFinish.
     */
    private void uploadZTOrderData(ReOrder uploadZTOrder){
        if(uploadZTOrder != null){
            // Location and user name come from preferences. The list query in
            // uploadSyncOrderDataToZT falls back to ShopId when SID is blank, but this lookup does
            // not.
            String locationId = SPUtil.getSPData("SID");
            String userName = SPUtil.getSPData("NAME");

            //获取明细
            ArrayList<ReDetail> reDetails;

            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(this, StringUtil.getValue(locationId), StringUtil.getValue(uploadZTOrder.shopOrderId));
            //获取支付数据
            ArrayList<RePay> rePays = SettleDBQueryUtil.getReOrderRePays(this, uploadZTOrder);
            //获取取消数据
            ArrayList<ReDetailDel> reDetailDelsUpload = ReOrderDBQueryUtil.getCurrentReDetailDels(this, StringUtil.getValue(locationId), StringUtil.getValue(uploadZTOrder.shopOrderId));
            // If both the current details and the current payments are empty, all three sets are
            // read again from the handover tables. For example, an order settled in an earlier
            // shift has no current rows, so its handover rows are used. Cancelled items alone
            // never trigger the fallback.
            if (reDetails.isEmpty() && rePays.isEmpty()) {
                //获取明细
                reDetails = ReOrderDBQueryUtil.getCurrentHandoverReDetails(this, locationId, StringUtil.getValue(uploadZTOrder.shopOrderId));
                //获取支付数据
                rePays = SettleDBQueryUtil.getHandoverReOrderRePays(this, uploadZTOrder);
                //获取取消数据
                reDetailDelsUpload = ReOrderDBQueryUtil.getCurrentHandoverReDetailDels(this, StringUtil.getValue(locationId), StringUtil.getValue(uploadZTOrder.shopOrderId));
            }

            // Final copy so the callback below can loop over the same detail list that was sent.
            final ArrayList<ReDetail> finalReDetails = reDetails;

            //插入上传任务
            OSPushTask osPushTask = null;
            // A push task row is inserted only when the terminalMachineShopSerWXDinner flag is on.
            // Because the insert comes before the network check, the row exists even when the
            // order is then skipped for lack of network.
            if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
                osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(this, locationId,
                        StringUtil.getValue(uploadZTOrder.addNum), "12", "再次上传",
                        StringUtil.getValue(uploadZTOrder.orderId),StringUtil.getValue(uploadZTOrder.shopOrderId),
                        StringUtil.getValue(uploadZTOrder.tableId),LibraryPImpl.getUploadShopOrderId(uploadZTOrder.shopOrderId),"");
            }

            OSPushTask finalOsPushTask = osPushTask;
            // Without a task or with the flag off, nothing is sent and the loop moves on.
            if (!EmptyUtils.isEmpty(finalOsPushTask)&&SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner"))
            {
                if (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com")) {
                    //进行上传
                    if (settleP == null) {
                        settleP = new SettlePImpl();
                    }

                    //更新上传任务
                    JSONObject paramsObj = OrderingPImpl.updateOSPushTaskData(this, finalOsPushTask,
                            OrderingDBExportUtil.getSTOrdersByOrder(finalOsPushTask.pushType,
                                    uploadZTOrder, finalReDetails, reDetailDelsUpload, rePays),
                            uploadZTOrder, finalReDetails, reDetailDelsUpload, rePays,"");

                    if (paramsObj == null) {
                        // 上传下一个
                        uploadZTPos = uploadZTPos + 1;
                        handler.sendEmptyMessage(HISTORY_ORDER_UPLOAD_ZT);
                        return;
                    }

                    String finalUserName = userName;
                    settleP.pushOnlineOrderSettleTask(this, paramsObj, new ApiCallback<BaseModel<STOResult>>() {

                        @Override
                        public void onSuccess(BaseModel<STOResult> stoResultBaseModel) {
                            // A reply without data is treated as an error, and the server's
                            // message (or a default text) goes into the log.
                            if (stoResultBaseModel.data != null) {
                                try {
                                    STOResult stoResult = stoResultBaseModel.data;
                                    if (!EmptyUtils.isEmpty(stoResult)) {
                                        // The order counts as synced only if the returned
                                        // shopOrderId equals the local id after trimming and
                                        // mapping through getUploadShopOrderId. A mismatch writes
                                        // a failure log and leaves the order and its details
                                        // unchanged.
                                        if (!StringUtil.getValue(stoResult.shopOrderId).trim().isEmpty()&&
                                                StringUtil.getValue(stoResult.shopOrderId).trim().equals(
                                                LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(uploadZTOrder.shopOrderId).trim()))){

                                            uploadZTOrder.isSync = true;
                                            //订单二维码处理
                                            String stoQrCode = StringUtil.getValue(stoResult.qrcode);
                                            if (!stoQrCode.trim().isEmpty()) {
                                                uploadZTOrder.qrCode = StringUtil.getValue(stoResult.qrcode);
                                            }else {
                                                String qrCode = StringUtil.getValue(uploadZTOrder.qrCode);
                                                if (qrCode.trim().isEmpty()) {
                                                    DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(SysMainActivity.this, locationId, StringUtil.getValue(uploadZTOrder.tableId));
                                                    if (!EmptyUtils.isEmpty(dlQrCode)) {
                                                        uploadZTOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                                                    }
                                                }
                                            }
                                            // The server's order id replaces the local one
                                            // whenever the two differ, including when the local id
                                            // is blank.
                                            if(!StringUtil.getValue(stoResult.orderId).equals(StringUtil.getValue(uploadZTOrder.orderId))){
                                                uploadZTOrder.orderId = StringUtil.getValue(stoResult.orderId);
                                            }
                                            //营业数据更新
                                            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(SysMainActivity.this, uploadZTOrder);
                                            //更新点单
                                            for (ReDetail item : finalReDetails) {
                                                item.isSync = true;
                                                ReOrderDBCUDUtil.updateReDetailSync(SysMainActivity.this, item, StringUtil.getIntStrByBoolean(item.isSync));
                                            }
                                            //记录上传日志--成功
                                            LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadZTOrder,
                                                    finalUserName, OperateType.ORDER_SETTLE.getValue(), "结账再次上传成功",
                                                    new ReDetail(), StringUtil.getDecimalAmountStrValue(uploadZTOrder.amount),
                                                    new JSONObject(GsonUtil.toJson(stoResult)).toString());

                                            //更新上传任务
                                            finalOsPushTask.pushData = "";
                                            finalOsPushTask.pushStatus = 1;//上传成功
                                            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(SysMainActivity.this, finalOsPushTask);

                                            Logger.d("结账再次上传OK");
                                        }else {
                                            //记录上传日志--失败
                                            LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadZTOrder,
                                                    finalUserName, OperateType.ORDER_SETTLE.getValue(), "结账再次上传失败",
                                                    new ReDetail(), StringUtil.getDecimalStrValue(uploadZTOrder.amount),
                                                    "订单再次上传异常,返回订单编号不一致");
                                        }
                                    }else {
                                        //记录上传日志--失败
                                        LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadZTOrder,
                                                finalUserName, OperateType.ORDER_SETTLE.getValue(), "结账再次上传失败",
                                                new ReDetail(), StringUtil.getDecimalStrValue(uploadZTOrder.amount),
                                                "订单结账再次上传异常,未接收到返回结果");
                                    }

                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    //记录上传日志--异常
                                    String errMsg = "结账再次上传异常:" + e.getMessage();
                                    LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadZTOrder,
                                            finalUserName, OperateType.ORDER_SETTLE.getValue(), "结账再次上传失败",
                                            new ReDetail(), StringUtil.getDecimalStrValue(uploadZTOrder.amount),
                                            errMsg);
                                }
                            } else {

                                // Uses the server's message as the log text when it is non-blank,
                                // else a default text saying the returned data was empty.
                                String msg = StringUtil.getValue(stoResultBaseModel.message);
                                String errMsg;
                                if(StringUtil.getValue(msg).trim().isEmpty()){
                                    errMsg = "结账再次上传异常,返回数据为空";
                                }else {
                                    errMsg = msg;
                                }
                                //记录上传日志--异常
                                LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadZTOrder,
                                        finalUserName, OperateType.ORDER_SETTLE.getValue(), "结账再次上传异常",
                                        new ReDetail(), StringUtil.getDecimalStrValue(uploadZTOrder.amount),
                                        errMsg);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A null message gives the bare failure text; otherwise the message is
                            // appended after a colon.
                            String errMsg;
                            if (msg == null) {
                                errMsg = "结账再次上传异常";
                            } else {
                                errMsg = "结账再次上传异常:" + msg;
                            }
                            //记录上传日志--异常
                            LibraryDBOperateUtil.insertNewReLog(SysMainActivity.this, locationId, uploadZTOrder,
                                    finalUserName, OperateType.ORDER_SETTLE.getValue(), "结账再次上传失败",
                                    new ReDetail(), StringUtil.getDecimalStrValue(uploadZTOrder.amount),
                                    errMsg);
                        }

                        @Override
                        public void onStart() {
                        }

                        // As in the history loop, a sent request advances the data-center loop
                        // only here.
                        @Override
                        public void onFinish() {
                            // 上传下一个
                            uploadZTPos = uploadZTPos + 1;
                            handler.sendEmptyMessage(HISTORY_ORDER_UPLOAD_ZT);
                        }
                    });
                }else {
                    // 上传下一个
                    uploadZTPos = uploadZTPos + 1;
                    handler.sendEmptyMessage(HISTORY_ORDER_UPLOAD_ZT);
                }
            }else {
                // 上传下一个
                uploadZTPos = uploadZTPos + 1;
                handler.sendEmptyMessage(HISTORY_ORDER_UPLOAD_ZT);
            }
        }else {
            // 上传下一个
            uploadZTPos = uploadZTPos + 1;
            handler.sendEmptyMessage(HISTORY_ORDER_UPLOAD_ZT);
        }
    }

    /**
     * Copies the database file on the backup executor. Every view change is posted back with
     * runOnUiThread because views may only be touched on the main thread. The overlay is hidden
     * after the try/catch, so it disappears on success and on failure alike. A single thread means
     * repeated clicks run one export after another.
     */
    private void exportDBTOSDCard() {

        // Recreated when null; onCreate normally creates it first.
        if (fixedThreadPool == null) {
            fixedThreadPool = Executors.newSingleThreadExecutor();
        }

        fixedThreadPool.execute(() -> {
            runOnUiThread(() -> {
                if (llLoading != null) {
                    llLoading.setVisibility(View.VISIBLE);
                }
            });

            try {
                DBExportUtil.exportDBFile(this);
                runOnUiThread(() -> CustomToast.showShortToastSafe(this, "数据备份成功"));
            } catch (Exception e) {
                runOnUiThread(() -> {
                        CustomToast.showShortToastSafe(this, "数据备份失败:" + e.getMessage());
                });
            }

            runOnUiThread(() -> {
                if (llLoading != null) {
                    llLoading.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Window features must be requested before setContentView. viewInit must run before
     * broadcastReceiverInit, because that method at once reads homeBodyLayout and
     * hintRelativeLayout to show the USB and network state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ks_b_score_activity_counter);
        viewInit();
        broadcastReceiverInit();
        bakeWeighInit();
        //是否需要展示交接班
        boolean isNeedShowHandover = !SPUtil.getSPBooleanData("IsManualUpdate") && SPUtil.getSPBooleanData("CashierHandoverLogout");
        showHandover(isNeedShowHandover);
        // Clearing the manual-update flag means that only the first creation after a manual update
        // skips the handover prompt.
        SPUtil.setSPData("IsManualUpdate", false);
        connection();
        // Recreates the backup executor unconditionally as the last step of onCreate.
        fixedThreadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * On the scale model, registers a listener that forwards each reading to the body layout on
     * the main thread. On any other model it releases any existing manager instead.
     */
    private void bakeWeighInit() {
        if (Build.MODEL.equals("HT616R")) {//称重设备
            weighManager = WeighManager.getInstance(this);
            weighManager.setOnWeighEventListener(weightInfo -> {
                // The lock serialises the listener's null check of homeBodyLayout. The layout
                // update itself runs later on the main thread, outside the lock.
                synchronized (SysMainActivity.this) {//现对象 加锁
                    if (homeBodyLayout != null) {
                        runOnUiThread(() -> {//运行主线程
                            homeBodyLayout.updateBakeHangUpWeightInfo(weightInfo);
                        });
                    }
                }
            });
        } else {
            weighDestroy();
        }
    }

    //置零
    private void bakeWeighZero() {
        if (Build.MODEL.equals("HT616R")) {//称重设备
            weighManager = WeighManager.getInstance(this);
            String msg = weighManager.setWeightZero();//置零指令
            if (!StringUtil.getValue(msg).trim().isEmpty()) {
                CustomToast.showShortToastSafe(this, StringUtil.getValue(msg));
            }
        } else {
            weighDestroy();
        }
    }

    //获取当前重量
    public WeightInfo getCurWeightInfo() {
        if (!EmptyUtils.isEmpty(weighManager)) {
            return weighManager.getCurWeightInfo();
        }
        return null;
    }

    //销毁对象
    private void weighDestroy() {
        if (weighManager != null) {//销毁
            weighManager.onDestroy();
            weighManager.setOnWeighEventListener(null);
            weighManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty so the back key cannot leave the cashier screen; the screen is exited through
     * logout, handover or re-login.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Releases in turn what onCreate set up: receivers, service bindings, the body layout's USB
     * devices and secondary screen, open popups, pending history requests, the scale, the
     * broadcast listener and the backup executor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        // rePrintServiceConn and syncOrderServiceConn are set only when a binding was made, so null
        // means there is nothing to unbind.
        if (rePrintServiceConn != null) {
            unbindService(rePrintServiceConn);
        }

        if (syncOrderServiceConn != null) {
            unbindService(syncOrderServiceConn);
        }

        // Disconnects the body layout's USB devices and dismisses its secondary screen before the
        // activity goes away.
        if (homeBodyLayout != null) {
            homeBodyLayout.usbDeviceDisConnect();
            homeBodyLayout.viceScreenDismiss();
        }
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        if (handoverLogoutPopWindow != null) {
            handoverLogoutPopWindow.dismiss();
            handoverLogoutPopWindow = null;
        }

        if (sysSyncDataPopWindow != null) {
            sysSyncDataPopWindow.dismiss();
            sysSyncDataPopWindow = null;
        }

        if (sysPrintInfoWindow != null) {
            sysPrintInfoWindow.dismiss();
            sysPrintInfoWindow = null;
        }

        // Cancels in-flight history uploads so their callbacks do not run against a destroyed
        // screen.
        if (historyP != null) {
            historyP.cancelRequest();
            historyP = null;
        }

        weighDestroy();
        // Pairs with BroadCastTool.listen in broadcastReceiverInit.
        BroadCastTool.unListen(this);
        // Can block the main thread for up to about ten seconds while an export finishes.
        stopDBExportSDCard();
    }

    /**
     * Registers the USB and network receivers and the in-app broadcast listener, then sets the
     * starting USB and network indicators, since no broadcast arrives for a state that already
     * held before registration.
     */
    public void broadcastReceiverInit() {
        usbReceiver = new USBBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // 监听USB设备拔出广播
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // 监听USB设备插入广播
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(usbReceiver, filter);
        // The same status check runs on every attach or detach event and once right now for
        // devices that were already plugged in.
        usbReceiver.setUsbDeviceAttAchListener(this::setUsbDeviceStatus);
        // 进到界面检查USB设备连接
        setUsbDeviceStatus();

        networkReceiver = new NetworkChangedReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter);
        networkReceiver.setOnNetworkChangeListener(new NetworkChangedReceiver.OnNetworkChangeListener() {
            @Override
            public void networkOnline() {
                hintRelativeLayout.setNetworkState(true);
            }

            @Override
            public void networkOffline() {
                //最多每间隔十秒进行提示
                if (System.currentTimeMillis() - lastNetworkOffTime >= 10 * 1000) {
                    lastNetworkOffTime = System.currentTimeMillis();
                    CustomToast.showNetworkOff(SysMainActivity.this);
                }
                hintRelativeLayout.setNetworkState(false);
            }
        });
        // 进到界面检查网络状态
        NetworkUtil.isAvailableByPing(isAvailable -> hintRelativeLayout.setNetworkState(isAvailable));

        // The first action, with the trailing dot, is listened for but ignored by the handler
        // below.
        String[] actions = {
                "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.",
                "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE",
                "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE",
                "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_MARGE",
                "ACTION_SYNC_ORDER_HAS_NEW_ORDER",
                "ACTION_SYNC_ORDER_HAS_SETTLE_ORDER"};
        BroadCastTool.listen(this, new BroadCastTool.CallBack() {
            @Override
            public void Broad(String action, Context context, Intent intent) {
                // Matches the ignored action so it cannot fall into the other branches.
                if (action != null && action.equals("com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.")) {
                    //过滤指令，不处理
                } else if (action != null &&
                        (action.equals("com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE") ||
                                action.equals("com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_CHANGE"))) {
                    //订单与餐台信息改变广播,刷新餐台图信息
                    if (homeBodyLayout != null) {
                        homeBodyLayout.updateTableInfo();
                    }
                } else if (action != null && action.equals("ACTION_SYNC_ORDER_HAS_NEW_ORDER")) {
                    //接收
                    String shopOrderId = intent.getStringExtra("shopOrderId");
                    if (homeBodyLayout != null) {
                        homeBodyLayout.updateTableInfo();
                        homeBodyLayout.updateOrderInfo(shopOrderId, false);
                        //打印小票
                        homeBodyLayout.printOnlineOrderInfo(shopOrderId);
                    }
                } else if (action != null && action.equals("ACTION_SYNC_ORDER_HAS_SETTLE_ORDER")) {//更新订单数据
                    //同步结账单
                    String shopOrderId = intent.getStringExtra("shopOrderId");
                    if (homeBodyLayout != null) {
                        homeBodyLayout.updateTableAndOrderInfo(shopOrderId);
                    }
                    if (hintRelativeLayout != null) {//提示结账单接收并入库成功
                        hintRelativeLayout.addBakeSettleOrder(shopOrderId);
                    }
                } else if (action != null && action.equals("com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.TABLE_INFO_MARGE")) {
                    String srcTableId = intent.getStringExtra("srcTableId");
                    String tarTableId = intent.getStringExtra("tarTableId");
                    //拼桌广播切换餐台信息
                    if (homeBodyLayout != null) {
                        homeBodyLayout.updateTableMargeOrderInfo(srcTableId, tarTableId);
                    }
                }
            }
        }, DBSqlStringUtil.getStrArr(actions));
    }

    /**
     * Empty callbacks. The object is a handle passed to bindService and unbindService. With
     * BIND_AUTO_CREATE the service is created if needed and kept running while the binding exists.
     */
    class SysServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Binds the reprint service when the PrintLoginReprintErrorPrintJob preference is on. The sync
     * order service binding depends on the LAN slave flag, as its comment says. Each binding
     * stores its connection so onDestroy can unbind it.
     */
    public void connection() {
        if (SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob")) {
            Intent intent = new Intent(this, LANRePrintService.class);
            rePrintServiceConn = new SysServiceConnection();
            bindService(intent, rePrintServiceConn, BIND_AUTO_CREATE);
        }

        //未启动局域网从服务时才启动
        if(!SPUtil.getSPBooleanData("LANSalveServerStart")) {
            Intent intent = new Intent(this, SyncOrderService.class);
            syncOrderServiceConn = new SysServiceConnection();
            bindService(intent, syncOrderServiceConn, BIND_AUTO_CREATE);
        }
    }

    /***
     * 是否需要交接班
     * @param isNeedShowHandover
     */
    public void showHandover(boolean isNeedShowHandover) {
        Intent intent = new Intent(this, HandoverActivity.class);
        intent.putExtra("isNeedShowHandover", isNeedShowHandover);
        startActivity(intent);
    }

    /***
     * 视图初始化
     */
    private void viewInit() {
        llLoading = findViewById(R.id.llLoading);
        homeBodyLayout = findViewById(R.id.homeBodyLayout);
        homeBodyLayout.setOnSysMainEventListener(new HomeBodyLayout.OnSysMainEventListener() {
            @Override
            public void onOrderFinish(String[] orderInfos) {
                hintRelativeLayout.setLastBillTips(orderInfos);
            }

            @Override
            public void codePayingShow(boolean isShow) {
                setHomeCodePaying(isShow);
            }

            @Override
            public void codeWaringShow(Bundle data) {
                showCodePayWaring(data);
            }

            // Reads the LAN server preference at call time. When it is on, the device's IPv4
            // address is written to the server's static IP_DEFAULT before the service starts; when
            // off, the service is stopped.
            @Override
            public void onLANServerChange() {
                boolean isLANServerStart = SPUtil.getSPBooleanData("LANServerStart");
                Intent intent = new Intent(SysMainActivity.this, ArtemisService.class);

                if (isLANServerStart) {
                    ArtemisHttpServer.IP_DEFAULT = NetworkUtils.getIPAddress(true);
                    startService(intent);
                } else {
                    stopService(intent);
                }
            }

            //局域网服务更改
            @Override
            public void onLANSlaveServerChange() {
                boolean isLANServerStart = SPUtil.getSPBooleanData("LANSalveServerStart");
                Intent intent = new Intent(SysMainActivity.this, MasterSlaveService.class);

                if (isLANServerStart) {
                    MasterSlaveHttpServer.IP_DEFAULT = NetworkUtils.getIPAddress(true);
                    startService(intent);
                } else {
                    stopService(intent);
                }
            }

            @Override
            public void isLoading(boolean isLoading) {
                if (llLoading != null) {
                    llLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                }
            }

            // Ends this screen with the CashierHandoverFinish extra so the caller can handle the
            // finished handover.
            @Override
            public void cashierHandoverFinish() {
                Intent intent = new Intent();
                intent.putExtra("CashierHandoverFinish", true);
                setResult(RESULT_OK, intent);
                SysMainActivity.this.finish();
            }

            // If the reprint service is already running, a broadcast asks it to reprint failed
            // jobs; otherwise binding with BIND_AUTO_CREATE starts it.
            @Override
            public void rePrintErrorPrintJob() {
                CustomToast.showShortToastSafe(SysMainActivity.this, R.string.ks_b_score_reprint_error_print_job);
                if (ServiceUtil.isServiceRunning(SysMainActivity.this, "com.dh.library.lan.service.LANRePrintService")) {
                    String action = "com.dh.library.lan.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT";
                    BroadCastTool.sendBroadCast(SysMainActivity.this, action);
                } else {
                    Intent intent = new Intent(SysMainActivity.this, LANRePrintService.class);
                    rePrintServiceConn = new SysServiceConnection();
                    bindService(intent, rePrintServiceConn, BIND_AUTO_CREATE);
                }
            }

            @Override
            public void updateBakeModelWeighInterval(long weighInterval) {
                // Zero or negative intervals are ignored, and nothing happens when there is no
                // scale manager.
                if (weighInterval <= 0) return;
                if (!EmptyUtils.isEmpty(weighManager)) {
                    weighManager.setUpdateInterval(weighInterval);
                }
            }

            @Override
            public void updateBakeModelWeighNeedUnStable() {
                if (!EmptyUtils.isEmpty(weighManager)) {
                    // Re-reads the preference each time it is called, so the caller sets it before
                    // calling.
                    weighManager.setNeedUnStable(SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighNeedUnStable"));
                }
            }

            // Broadcasts the handover-login-finish action before finishing with the ReLogin extra.
            @Override
            public void reLogin() {
                BroadCastTool.sendBroadCast(SysMainActivity.this, "ACTION_HANDOVER_LOGIN_FINISH");
                Intent intent = new Intent();
                intent.putExtra("ReLogin", true);
                setResult(RESULT_OK, intent);
                SysMainActivity.this.finish();
            }

            @Override
            public WeightInfo getCurrentWeightInfo() {
                return getCurWeightInfo();
            }

            @Override
            public void weightZero() {
                bakeWeighZero();
            }
        });
        hintRelativeLayout = findViewById(R.id.hhrlBottom);
        homeHeaderLayout = findViewById(R.id.homeHeaderLayout);
        // Header buttons route to logout, lock, settings, sync, order query, handover, printer
        // info and backup; the remaining callbacks are left empty.
        homeHeaderLayout.setOnLockClickListener(new HomeHeaderLayout.OnLockClickListener() {
            @Override
            public void onLogoutClick() {
                cashierLogOut();
            }

            @Override
            public void onLockClick() {
                // The lock screen opens on top of this activity, which stays alive underneath.
                Intent intent = new Intent(SysMainActivity.this, UserLockActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSettingClick() {
                if (homeBodyLayout != null) {
                    homeBodyLayout.showSetting();
                }
            }

            @Override
            public void onSyncClick() {
                showSyncDataPopWindow();
            }

            @Override
            public void onCashierClick() {

            }

            @Override
            public void onQueryOrderClick() {
                if (homeBodyLayout != null) {
                    homeBodyLayout.showQueryOrder();
                }
            }

            @Override
            public void onHandoverClick() {
                showHandoverLogoutPopWindow();
            }

            @Override
            public void onPrinterJobClick() {
                showPrintInfoPopWindow();
            }

            @Override
            public void onMemberClick() {

            }

            @Override
            public void onPrintClick() {

            }

            @Override
            public void onTakeAwayClick() {

            }

            @Override
            public void onSellOutClick() {

            }

            @Override
            public void onMsgClick() {

            }

            @Override
            public void onExportDBBackUpClick() {
                exportDBTOSDCard();
            }
        });
        homeCodePaying = findViewById(R.id.homeCodePaying);
    }

    /***
     * 提供外部调用签退
     */
    public void cashierLogOut() {
        SPUtil.setSPData("BeforeUserName", SPUtil.getSPData("UserName"));
        SPUtil.setSPData("CashierLogout", true);
        Intent intent = new Intent();
        intent.putExtra("CashierLogout", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /***
     *打印信息弹窗
     */
    public void showPrintInfoPopWindow() {
        if (sysPrintInfoWindow != null) {
            sysPrintInfoWindow.dismiss();
            sysPrintInfoWindow = null;
        }
        sysPrintInfoWindow = new SysPrintInfoWindow(this);
        sysPrintInfoWindow.setPrinterInfoEventListener(new SysPrintInfoWindow.OnPrinterInfoEventListener() {
            @Override
            public void printerListClick() {
                if (homeBodyLayout != null) {
                    homeBodyLayout.showPrinterList();
                }
            }

            @Override
            public void printerJobClick() {
                if (homeBodyLayout != null) {
                    homeBodyLayout.showPrinterJob();
                }
            }
        });
    }

    /***
     * 交接班登录弹窗
     */
    public void showHandoverLogoutPopWindow() {
        if (handoverLogoutPopWindow != null) {
            handoverLogoutPopWindow.dismiss();
            handoverLogoutPopWindow = null;
        }

        handoverLogoutPopWindow = new HandoverLogoutPopWindow(this);
        boolean isSlaveSerStart = SPUtil.getSPBooleanData("LANSalveServerStart"); //是否启动局域网
        String shopId = SPUtil.getSPData("ShopId");

        // Reset so printing cannot use data from an earlier opening while a new load is pending.
        logOutHD = null;
        if(isSlaveSerStart){
            //请求服务器
            getOnlineLogoutHandoverData(shopId, "", "", null);
        }else {
            //从本地读
            logOutHD = ReOrderDBQueryUtil.getLogoutHandoverData(this, "", "", null);
            if (EmptyUtils.isEmpty(logOutHD)) {
                CustomToast.showShortToastSafe(this, "交接班数据异常");
                return;
            }
            handoverLogoutPopWindow.setHandoverLogoutData(logOutHD);
        }
        handoverLogoutPopWindow.setOnHandoverEventListener(new HandoverLogoutPopWindow.OnHandoverEventListener() {
            @Override
            public void handoverCashierFinish() {
                // Saves the previous user and sets both handover preferences before finishing with
                // the CashierHandoverFinish extra.
                SPUtil.setSPData("BeforeUserName", SPUtil.getSPData("UserName"));
                SPUtil.setSPData("CashierHandover", true);

                SPUtil.setSPData("CashierHandoverLogout", true);
                Intent intent = new Intent();
                intent.putExtra("CashierHandoverFinish", true);
                setResult(RESULT_OK, intent);
                SysMainActivity.this.finish();
            }

            @Override
            public void handoverCashierPrint(boolean isPrepare) {
                // Printing needs loaded data; the chosen prepare flag is stored on the shared data
                // object itself before it is printed.
                if (homeBodyLayout != null && logOutHD != null) {
                    logOutHD.isPrepare = isPrepare;
                    homeBodyLayout.printCashierHandoverData(logOutHD);
                }
            }

            @Override
            public void handoverOpenTimeSelect(String startDate, String endDate, ShopTime shopTime) {

                // Cleared before the reload, so a print pressed while a server load is in flight
                // does nothing.
                logOutHD = null;
                if(isSlaveSerStart){
                    //请求服务器
                    getOnlineLogoutHandoverData(shopId, startDate, endDate, shopTime);
                    // The reply fills the window.
                    return;
                }else {
                    //从本地读
                    logOutHD = ReOrderDBQueryUtil.getLogoutHandoverData(SysMainActivity.this, startDate, endDate, shopTime);
                }

                if (EmptyUtils.isEmpty(logOutHD)) {
                    CustomToast.showShortToastSafe(SysMainActivity.this, "交接班当前班次数据异常");
                    return;
                }
                if (handoverLogoutPopWindow != null) {
                    handoverLogoutPopWindow.setHandoverLogoutData(logOutHD);
                }
            }

            @Override
            public void handoverDataMigrate(HandoverData handoverData) {
                // Empty data is ignored. In LAN slave mode the migration is sent to the server,
                // otherwise it is applied to the local database.
                if (!EmptyUtils.isEmpty(handoverData)) {
                    if(isSlaveSerStart){
                        uploadHandoverDataMigrate(shopId, handoverData);
                    }else {
                        handoverDBMigrate(handoverData);
                    }
                }
            }
        });
    }

    /**
     * Sends the handover migration to the server; the reply message or the failure message is
     * shown as a toast.
     */
    private void uploadHandoverDataMigrate(String shopId, HandoverData handoverData) {

        if(orderingP == null){
            orderingP = new OrderingPImpl();
        }

        orderingP.uploadHandoverDataMigrate(this, shopId, handoverData, new SimpleApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                CustomToast.showShortToastSafe(SysMainActivity.this, StringUtil.getValue(baseModel.message));
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                CustomToast.showShortToastSafe(SysMainActivity.this, StringUtil.getValue(msg));
            }
        });
    }

    /**
     * Loads handover data from the server. logOutHD is set in onSuccess only when the reply and
     * its data are non-empty, and the handover window is then filled with it. The loading view is
     * shown from onStart to onFinish.
     */
    private void getOnlineLogoutHandoverData(String shopId, String startDate, String endDate, ShopTime shopTime) {

        if(orderingP == null){
            orderingP = new OrderingPImpl();
        }


        orderingP.getHandoverData(this, shopId, startDate, endDate, shopTime, new SimpleApiCallback<BaseModel<HandoverData>>() {
            @Override
            public void onStart() {
                if (llLoading != null){
                    llLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<HandoverData> handoverDataBaseModel) {
                if(!EmptyUtils.isEmpty(handoverDataBaseModel)&&
                    !EmptyUtils.isEmpty(handoverDataBaseModel.data)){
                    logOutHD = handoverDataBaseModel.data;
                    if (handoverLogoutPopWindow != null) {
                        handoverLogoutPopWindow.setHandoverLogoutData(logOutHD);
                    }
                } else {
                    CustomToast.showShortToastSafe(SysMainActivity.this, "交接班数据异常");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                CustomToast.showShortToastSafe(SysMainActivity.this, msg);
            }

            @Override
            public void onFinish() {
                if (llLoading != null){
                    llLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Migrates seven record tables in a fixed order (orders, details, cancelled items, payments
     * and three more) on the calling thread, each as a separate call.
     */
    private void handoverDBMigrate(HandoverData handoverData) {
        ReOrderDBMigrateUtil.migrateReOrder(this, handoverData);
        ReOrderDBMigrateUtil.migrateReDetail(this, handoverData);
        ReOrderDBMigrateUtil.migrateReDetailDel(this, handoverData);
        ReOrderDBMigrateUtil.migrateRePay(this, handoverData);
        ReOrderDBMigrateUtil.migrateReOdba(this, handoverData);
        ReOrderDBMigrateUtil.migrateReDiscount(this, handoverData);
        ReOrderDBMigrateUtil.migrateReLog(this, handoverData);
    }


    /**
     * Warning only: both buttons close the prompt without any action, so sync cannot start while
     * unsettled orders remain.
     */
    private void showSysWarnAffirmPopWindow() {
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        emptyTipPopWindow = new EmptyTipPopWindow(this);
        String titleStr = "基础数据同步";
        String tipStr = "当前有未结账订单无法进行同步!\n请优先处理未结账订单!";
        emptyTipPopWindow.setTitleTip(titleStr, tipStr);
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {//无需要处理
            }

            @Override
            public void cancelClick() {
            }
        });
    }

    /**
     * On confirm, opens the sync screen through ARouter with request code 2002, asking it to pull
     * data as a sync started from the main screen.
     */
    private void showSysToSyncBaseDataAffirmPopWindow() {
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        emptyTipPopWindow = new EmptyTipPopWindow(this);
        String titleStr = "基础数据同步";
        String tipStr = "确认同步基础数据吗?";
        emptyTipPopWindow.setTitleTip(titleStr, tipStr);
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                String urlPath = SysMainActivity.this.getString(R.string.arouter_path_sync_sync);
                ARouter.getInstance().build(urlPath).
                        withBoolean("IsNeedPull", true).
                        withBoolean("IsMainSync", true).
                        navigation(SysMainActivity.this, 2002);
            }

            @Override
            public void cancelClick() {
            }
        });
    }

    /**
     * Base-data sync first checks for orders still waiting for checkout and shows the warning
     * instead of the confirm prompt if any exist. The two upload actions show the overlay, which
     * the handler hides when its loop ends.
     */
    private void showSyncDataPopWindow() {
        if (sysSyncDataPopWindow != null) {
            sysSyncDataPopWindow.dismiss();
            sysSyncDataPopWindow = null;
        }
        sysSyncDataPopWindow = new SysSyncDataPopWindow(this);
        sysSyncDataPopWindow.setSyncDataEventListener(new SysSyncDataPopWindow.OnSyncDataEventListener() {
            @Override
            public void syncBaseData() {

                if(!EmptyUtils.isEmpty(ReOrderDBQueryUtil.getCurrentNeedCheckOutReOrders(SysMainActivity.this))){
                    showSysWarnAffirmPopWindow();
                }else {
                    showSysToSyncBaseDataAffirmPopWindow();
                }
            }

            @Override
            public void syncHistoryOrderData(String dateFrom, String dateTo) {
                if (llLoading != null) {
                    llLoading.setVisibility(View.VISIBLE);
                }
                uploadSyncHistoryOrderData(dateFrom, dateTo);
            }

            @Override
            public void syncOrderDataToZT(String dateFrom, String dateTo) {
                if (llLoading != null) {
                    llLoading.setVisibility(View.VISIBLE);
                }
                uploadSyncOrderDataToZT(dateFrom, dateTo);
            }
        });
    }

    //手动再次上传历史订单上传
    private void uploadSyncHistoryOrderData(String dateFrom, String dateTo) {
        String locationId = SPUtil.getSPData("SID");

        historyUploadReOrders =  SettleDBQueryUtil.getAllNeedPushHistorySettleOrders(this,
                    StringUtil.getValue(locationId).trim().isEmpty()?SPUtil.getSPData("ShopId"):locationId,dateFrom,dateTo);
        handler.sendEmptyMessage(HISTORY_SETTLE_ORDER_UPLOAD);
    }

    //手动再次上传数据到中台
    private void uploadSyncOrderDataToZT(String dateFrom, String dateTo) {
        String locationId = SPUtil.getSPData("SID");

        uploadZTReOrders =  SettleDBQueryUtil.getAllNeedPushZTSettleOrders(this,
                StringUtil.getValue(locationId).trim().isEmpty()?SPUtil.getSPData("ShopId"):locationId,dateFrom,dateTo);
        handler.sendEmptyMessage(HISTORY_ORDER_UPLOAD_ZT);
    }

    /**
     * Reads the scan gun and printer states from the body layout and shows them in the bottom bar.
     * A connected printer also triggers a printer reconnect in the body layout.
     */
    private void setUsbDeviceStatus() {
        HashMap<String, Boolean> deviceConnectStatus = homeBodyLayout.deviceConnect.checkDeviceConnectState();
        hintRelativeLayout.setRbScanGun(deviceConnectStatus.get("SCANGUN"));
        boolean printerIsConnect = deviceConnectStatus.get("PRINTER");
        hintRelativeLayout.setRbPrinter(printerIsConnect);
        if (printerIsConnect) {
            homeBodyLayout.setPrinterReconnection();
        }
    }

    /**
     * Shows or hides the scan-payment-in-progress banner.
     */
    public void setHomeCodePaying(boolean show) {
        if (homeCodePaying != null) {
            if (show) {
                homeCodePaying.setVisibility(View.VISIBLE);
            } else {
                homeCodePaying.setVisibility(View.GONE);
            }
        }
    }

    public void showCodePayWaring(Bundle data) {
    }

    /**
     * Orderly shutdown: shutdown lets a queued export finish, then up to 10000 ms are allowed
     * before shutdownNow interrupts the worker. The loop then polls every 300 ms until the
     * executor is terminated, and stops early if the sleep is interrupted. The finally block calls
     * shutdownNow again on every path, which has no effect once the executor has terminated.
     */
    public void stopDBExportSDCard() {
        try {
            if (fixedThreadPool != null && !fixedThreadPool.isTerminated()) {
                fixedThreadPool.shutdown();
                if (!fixedThreadPool.awaitTermination(10000, TimeUnit.MILLISECONDS)) {
                    fixedThreadPool.shutdownNow();
                }
                while (true) {
                    if (!fixedThreadPool.isTerminated()) {
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (fixedThreadPool != null) {
                fixedThreadPool.shutdownNow();
            }
        } finally {
            if (fixedThreadPool != null) {
                fixedThreadPool.shutdownNow();
            }
        }
    }

}
