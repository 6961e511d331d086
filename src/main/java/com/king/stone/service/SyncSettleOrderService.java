/*
 * Runs in the background and pushes settled orders that have not yet been uploaded to the server,
 * one order at a time. A Timer started from onCreate reads the interval setting. When the interval
 * is unchanged it calls getSyncPushSettleOrders. That method checks the network, finds the shop
 * id, loads the pending orders and posts them to a handler on its own HandlerThread. The handler
 * replaces needPushSettleOrders, resets uploadOrderPos and sends message 1. Each message 1 moves
 * to the next index and uploads that order, and the upload's onFinish sends message 1 again. This
 * chains the batch to its end unless a newer batch has replaced it.
 */
package com.king.stone.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncSettleOrderService extends Service {
    private SettlePImpl settleP = new SettlePImpl();
    private Timer timer;
    private TimerTask timerTask;
    private Thread syncSettleOrderPushThread;
    private Runnable syncSettleOrderPushRunnable;

    /**
     * The interval in seconds. The first Timer is scheduled with this value, and later runs use
     * the stored setting.
     */
    private int updateTime = 300;
    /**
     * The interval the running Timer was last checked against. It differs from updateTime whenever
     * a reschedule is needed.
     */
    private int oldUpdateTime = 10;

    /**
     * Volatile because the reference is replaced in a handler post and compared in onFinish, whose
     * thread is chosen by SettlePImpl.
     */
    private volatile ArrayList<ReOrder> needPushSettleOrders = new ArrayList<>();
    /**
     * -1 means no order of the current batch has started yet; the first message 1 moves it to
     * index 0.
     */
    private int uploadOrderPos = -1;
    /**
     * Background thread whose looper runs the handler callback, so uploads and their network
     * checks stay off the main thread.
     */
    private HandlerThread uploadHandlerThread = new HandlerThread("SyncSettleOrderUpload");
    {
        // This must run before the handler field below, because the initializers run in textual
        // order. getLooper needs a started thread, and it waits until that thread's looper is
        // ready.
        uploadHandlerThread.start();
    }
    /**
     * Bound to the looper of uploadHandlerThread, so the callback runs on that thread.
     */
    private Handler handler = new Handler(uploadHandlerThread.getLooper(), msg -> {
        // Only message 1 is handled. Any other message returns false and is not consumed.
        if (msg.what == 1) {
            // Example with a batch of 3 after a reset: the messages move the position to 0, 1 and
            // 2, and each uploads that order. The fourth message moves it to 3, which fails the
            // bounds test below, so the chain stops until a new batch arrives.
            if(uploadOrderPos < 0){
                uploadOrderPos = 0;
            }else {
                uploadOrderPos++;
            }
            if(!EmptyUtils.isEmpty(needPushSettleOrders) && uploadOrderPos < needPushSettleOrders.size()){
                //默认还有数据没上传
                uploadNeedPushSettleOrder(needPushSettleOrders.get(uploadOrderPos));
            }
            return true;
        }
        return false;
    });

    /**
     * @work 上传未上传的已结账订单
     */
    private void uploadNeedPushSettleOrder(final ReOrder needPushSettleOrder){
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        // When both pings fail, this order is not uploaded and the next index is requested at
        // once. Offline, the whole batch is therefore stepped through quickly.
        if (!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {
            uploadNeedPushSettleOrders();
            //网络未连接 直接继续
        } else {
            SPUtil.getSPData("LoginTime");
            final String shopId = StringUtil.getValue(needPushSettleOrder.locationId);
            // The operator name is used only in the log records. It falls back from saler to
            // waiter to palmId, skipping blank values.
            String userName = StringUtil.getValue(needPushSettleOrder.saler);
            if (StringUtil.getValue(userName).trim().isEmpty()) {
                userName = StringUtil.getValue(needPushSettleOrder.waiter);
            }
            if (StringUtil.getValue(userName).trim().isEmpty()) {
                userName = StringUtil.getValue(needPushSettleOrder.palmId);
            }
            final String finalUserName = userName;
            // Keeps the batch reference so that onFinish can tell, by identity, whether
            // getSyncPushSettleOrders has since put in a new list.
            final ArrayList<ReOrder> uploadBatch = needPushSettleOrders;
            final String uploadOrderId = StringUtil.getValue(needPushSettleOrder.shopOrderId);
            // The details are read before the request so that they can be marked as synced once
            // the upload succeeds.
            final ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(SyncSettleOrderService.this, shopId, uploadOrderId);
            if (settleP == null) {
                settleP = new SettlePImpl();
            }
            settleP.reOrderSettleSync(SyncSettleOrderService.this, "", shopId, uploadOrderId, new ApiCallback<BaseModel<Object>>() {
                @Override
                public void onSuccess(BaseModel<Object> objectBaseModel) {
                    try {
                        JSONObject jsonObject = new JSONObject(objectBaseModel.data.toString());
                        //接受返回参数判断是否上传成功
                        final boolean isOk = StringUtil.getDecimalValue(jsonObject.getString("isOk")).doubleValue() > 0 ? true : false;
                        String shopOrderId = jsonObject.getString("shopOrderId");
                        final boolean is_his = StringUtil.getDecimalValue(jsonObject.getString("isHis")).doubleValue() > 0 ? true : false;
                        // Success needs both isOk and a non-blank returned shopOrderId; anything
                        // else is logged as a failed upload.
                        if (isOk && !shopOrderId.trim().isEmpty()) {
                            //更新本地订单为已上传
                            needPushSettleOrder.isOrderSync = true;
                            // The order row is marked as synced first. Each detail row is then
                            // marked, with its flag passed as the string form produced by
                            // getIntStrByBoolean.
                            ReOrderDBCUDUtil.updateReOrderZTSync(SyncSettleOrderService.this, needPushSettleOrder);
                            //更新本地订单明细为已上传
                            if (!EmptyUtils.isEmpty(reDetails)) {
                                for (ReDetail reDetail : reDetails) {
                                    reDetail.isOrderSync = true;
                                    ReOrderDBCUDUtil.updateReDetailZTSync(SyncSettleOrderService.this, reDetail, StringUtil.getIntStrByBoolean(reDetail.isOrderSync));
                                }
                            }
                            //插入操作记录
                            LibraryDBOperateUtil.insertNewReLog(SyncSettleOrderService.this, shopId, needPushSettleOrder, finalUserName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(needPushSettleOrder.amount), new JSONObject(GsonUtil.toJson(objectBaseModel)).toString());
                        } else {
                            //插入操作记录
                            LibraryDBOperateUtil.insertNewReLog(SyncSettleOrderService.this, shopId, needPushSettleOrder, finalUserName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(needPushSettleOrder.amount), "营业结账上传异常");
                        }
                    } catch (JSONException e) {
                        // A body that does not parse, or that lacks a requested key, throws
                        // JSONException. That case is logged as a failure along with the parser
                        // message, and the order is not marked as synced.
                        ExceptionUtil.pST(e);
                        String message = "营业结账上传异常:" + e.getMessage();
                        //插入操作记录
                        LibraryDBOperateUtil.insertNewReLog(SyncSettleOrderService.this, shopId, needPushSettleOrder, finalUserName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(needPushSettleOrder.amount), message);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    String message;
                    // A null message gets a fixed text instead of being appended to the prefix.
                    if (msg == null) {
                        message = "营业结账上传异常";
                    } else {
                        message = "营业结账上传异常:" + msg;
                    }
                    //插入操作记录
                    LibraryDBOperateUtil.insertNewReLog(SyncSettleOrderService.this, shopId, needPushSettleOrder, finalUserName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(needPushSettleOrder.amount), message);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    // The next order is started from onFinish, whether the request succeeded or
                    // failed, unless a newer batch has replaced this one.
                    if (uploadBatch == needPushSettleOrders) {
                        uploadNeedPushSettleOrders();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate() {
        Logger.e("结账订单推送数据中台营业报表服务创建");
        try {
            // If starting the thread throws, the error is only logged and the service stays up
            // with no Timer.
            startSyncSettleOrderPushThread();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("结账订单推送数据中台营业报表线程启动异常 ===>" + StringUtil.getValue(e.getMessage()));
        }
        super.onCreate();
    }

    /**
     * 开启循环线程同步结账订单到营业记录
     */
    public void startSyncSettleOrderPushThread() throws Exception {
        // The Timer is created inside this runnable's thread. Once schedule returns, that thread
        // ends, and the Timer's own thread runs the task.
        syncSettleOrderPushRunnable = () -> {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // 读取并更新同步时间
                    updateTime = SPUtil.getSPIntegerData("SyncPushSettleOrderToYY");
                    // A missing or non-positive setting falls back to 10 seconds.
                    if (updateTime <= 0){
                        updateTime = 10;
                    }

                    // Example with a stored value of 60 on the first tick: 60 does not equal 10,
                    // so oldUpdateTime becomes 60 and the Timer is rebuilt with a 60000 ms period.
                    // The new Timer's first tick, which runs at once, sees 60 equal 60 and syncs.
                    if (oldUpdateTime == updateTime) {
                        getSyncPushSettleOrders();
                    } else {
                        oldUpdateTime = updateTime;
                        if (settleP != null) {
                            // Cancels any request in flight before rescheduling.
                            settleP.cancelRequest();
                        }
                        // A non-null runnable marks that this Timer is live. It is cancelled and
                        // cleared here, and the restart below assigns a new runnable, a new thread
                        // and a new Timer.
                        if (syncSettleOrderPushRunnable != null) {
                            timerTask.cancel();
                            timerTask = null;
                            timer.cancel();
                            timer = null;
                            syncSettleOrderPushRunnable = null;
                        }
                        try {
                            startSyncSettleOrderPushThread();
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                }
            };
            long delay = 0;
            // Seconds are turned into milliseconds; for example, 300 gives a period of 300000.
            long period = updateTime * 1000;
            // A delay of 0 makes the first tick run at once, so each reschedule also checks the
            // setting and syncs right away.
            timer.schedule(timerTask, delay, period);
        };
        syncSettleOrderPushThread = new Thread(syncSettleOrderPushRunnable);
        syncSettleOrderPushThread.start();
    }

    @Override
    public void onDestroy() {
        // Teardown first cancels the request in flight, then stops the Timer, then quits the
        // upload looper, which drops any message 1 still queued.
        if(settleP !=null){
            settleP.cancelRequest();
        }
        if(syncSettleOrderPushRunnable!=null){
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        uploadHandlerThread.quit();
        if(syncSettleOrderPushThread!=null){
            // This interrupts only the thread that set up the Timer; the Timer itself was
            // cancelled above.
            syncSettleOrderPushThread.interrupt();
        }
        stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service does not support binding; it runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * @work 获取未同步营业局的结账订单
     */
    public void getSyncPushSettleOrders() {
        // The shop id comes from "SID", or from "ShopId" when "SID" is blank. With no id, the
        // method logs and returns.
        if (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com")) {
            String shopId = SPUtil.getSPData("SID");
            if (StringUtil.getValue(shopId).trim().isEmpty()) {
                shopId = SPUtil.getSPData("ShopId");
            }
            if (shopId == null || StringUtil.getValue(shopId).trim().isEmpty()) {
                Logger.e("sync-order-service ===> shopId is empty");
                return;
            }
            // A non-numeric id throws NumberFormatException here, before the query runs.
            int mid = Integer.parseInt(shopId);
            if (!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {
                return;
            } else {
                // The query runs on the Timer thread. The batch is then handed to the upload
                // thread, so the reset and the upload steps happen on one thread.
                final ArrayList<ReOrder> newPushSettleOrders = SettleDBQueryUtil.getAllNeedPushSettleOrders(this, StringUtil.getValue(mid));
                handler.post(() -> {
                    uploadOrderPos = -1;
                    needPushSettleOrders = newPushSettleOrders;
                    if (!EmptyUtils.isEmpty(needPushSettleOrders)) {
                        // Cancels any upload still running from the previous batch. Because that
                        // batch's reference no longer matches, its onFinish will not continue the
                        // old chain.
                        if (settleP != null) {
                            settleP.cancelRequest();
                        }
                        if (settleP == null) {
                            settleP = new SettlePImpl();
                        }
                        uploadNeedPushSettleOrders();
                    }
                });
            }
        }
    }

    private void uploadNeedPushSettleOrders(){
        // Message 1 is the only message the handler acts on. Each one moves uploadOrderPos forward
        // by one.
        handler.sendEmptyMessage(1);
    }
}
