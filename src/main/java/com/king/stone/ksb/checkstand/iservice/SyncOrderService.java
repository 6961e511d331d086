/*
 * Keeps a till's local order database in step with orders taken online, as an Android Service
 * driven by a repeating Timer. Each tick checks the network, pulls pending order tasks for the
 * shop, and applies each task by its type to local orders, detail lines, tables and payment
 * records. It then reports each applied task finished to the server. When a pull ends, a Handler
 * message starts a pass that uploads locally queued push tasks one at a time, walking order by
 * order through cursor fields shared with the upload callbacks. The isSyncOrderPulling flag keeps
 * pulls and uploads apart: while it is set, upload messages and retries stop, and the next pull's
 * end restarts the pass.
 */
package com.king.stone.ksb.checkstand.iservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OSTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.entity.takeout.TOPayWay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.sync.presenter.SyncOrderPImpl;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SyncOrderService extends Service {

    /**
     * Payment-text helper, created on first use in updateOrderSettleOnlinePayWay, and only for a
     * settled order that already existed locally and has stored payment records.
     */
    private SettlePImpl settleP;
    /**
     * Timer and task are replaced together whenever the pull period changes, and both are
     * cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * One client serves the pull, push and finish calls, and it is recreated whenever it is found
     * null before use. cancelRequest on it stops the call in flight when the period changes or the
     * service ends.
     */
    private SyncOrderPImpl syncOrderP = new SyncOrderPImpl();
    /**
     * Starts true, so no upload pass can run before the first pull has ended. The pull's onStart
     * sets it and its onFinish clears it. While it is true the handler drops upload messages and a
     * failed upload is not retried.
     */
    private boolean isSyncOrderPulling = true;
    /**
     * Result of the current upload attempt. onStart resets it, onSuccess sets it, and onFinish
     * reads it to decide whether to retry.
     */
    private boolean isUploadSucceed = false;
    /**
     * Pull period in seconds. Each tick compares it with the stored setting and rebuilds the timer
     * on a change. 10 is also the fallback when the setting is zero or negative.
     */
    private int oldUpdateTime = 10;//上一次缓存的更新时间(秒)
    /**
     * Push tasks of the order at uploadOrderPos, loaded through the query that takes limitCount.
     * uploadTaskPos indexes into this list.
     */
    private ArrayList<OSPushTask> shopOrderIdUploadTasks = new ArrayList<>();
    /**
     * Order numbers that still have push tasks to upload, reloaded on every query message (arg1
     * 1).
     */
    private ArrayList<String> shopOrderIds = new ArrayList<>();
    /**
     * Index into shopOrderIds, where -1 means no pass is in progress. updateShopOrderIdUploadTasks
     * sets it back to -1 once it runs past the last order.
     */
    private int uploadOrderPos = -1;
    /**
     * Order number whose tasks are held in shopOrderIdUploadTasks, or empty between passes.
     */
    private String currentShopOrderId = "";
    /**
     * Index of the task being uploaded. -1 means the next message starts at task 0; after that,
     * each message steps it by one.
     */
    private int uploadTaskPos = -1;
    /**
     * Retry ceiling. It is passed to both task queries and compared with each task's pushCount,
     * both in the handler and in the upload's onFinish.
     */
    private int limitCount = 3;

    /**
     * Sends one stored push task, then through its callbacks either advances the handler chain or
     * retries this task. A successful upload needs the server to echo the order number in the form
     * built by LibraryPImpl.getUploadShopOrderId. Only then is the local order marked synced and
     * the task marked pushed.
     */
    private void uploadNeedOSPushTask(OSPushTask osPushTask) {
        if (syncOrderP == null) syncOrderP = new SyncOrderPImpl();
        JSONObject object;
        try {
            object = new JSONObject(osPushTask.pushData);
        } catch (Exception e) {
            // A payload that is not valid JSON cannot be sent. The task is skipped, and a
            // non-query message moves the cursor to the next task; the task's pushCount stays
            // unchanged.
            uploadNativeOSPushTasks(false);
            return;
        }
        // The network counts as present if either host answers a ping. When both fail the method
        // returns without queuing a message, so the chain stops here. It resumes only when a later
        // pull finishes and sends a query message.
        if (!NetworkUtil.isAvailableByPing("baidu.com")) {
            if (!NetworkUtil.isAvailableByPing("qq.com")) {
                return;
            }
        }
        // The callbacks share isUploadSucceed: onSuccess sets it, and onFinish reads it to choose
        // between a retry and doing nothing. After a success, onSuccess has already queued the
        // next step itself.
        syncOrderP.pushOnlineOrderTask(this, object, new ApiCallback<BaseModel<STOResult>>() {

            @Override
            public void onStart() {
                isUploadSucceed = false;
            }

            @Override
            public void onSuccess(BaseModel<STOResult> stoResultBaseModel) {
                if (null != stoResultBaseModel.data) {
                    try {
                        STOResult result = stoResultBaseModel.data;
                        // Success requires a non-blank echoed shopOrderId equal to the upload form
                        // of the task's own number. A mismatch or an empty result leaves the flag
                        // false, so the retry in onFinish applies.
                        if (EmptyUtils.isEmpty(result) || StringUtil.getValue(result.shopOrderId).trim().isEmpty() ||
                                !StringUtil.getValue(result.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(osPushTask.shopOrderId).trim()))) {
                            isUploadSucceed = false;
                        } else {
                            isUploadSucceed = true;
                            // The local order is looked up by shop and local order number. If it
                            // no longer exists, the task is still marked pushed below.
                            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(SyncOrderService.this,
                                    StringUtil.getValue(osPushTask.shopId),
                                    StringUtil.getValue(osPushTask.shopOrderId));
                            if (!EmptyUtils.isEmpty(reOrder)) {
                                reOrder.isSync = true;
                                // QR code choice: the server's value if it is non-blank; otherwise
                                // the order's own code; if that is blank too, the code bound to
                                // the order's table, if one exists.
                                if (!StringUtil.getValue(result.qrcode).trim().isEmpty()) {
                                    reOrder.qrCode = StringUtil.getValue(result.qrcode);
                                } else {
                                    if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                                        DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(
                                                SyncOrderService.this,
                                                StringUtil.getValue(osPushTask.shopId),
                                                StringUtil.getValue(reOrder.tableId));
                                        if (!EmptyUtils.isEmpty(dlQrCode)) {
                                            reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                                        }
                                    }
                                }
                                // The server's order id replaces the local one whenever they
                                // differ, so later uploads for this order carry the server's id.
                                if (!StringUtil.getValue(result.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                                    reOrder.orderId = StringUtil.getValue(result.orderId);
                                }
                                // Saves the sync flag, QR code and order id in one update.
                                ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(SyncOrderService.this, reOrder);

                                ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(
                                        SyncOrderService.this,
                                        StringUtil.getValue(osPushTask.shopId),
                                        StringUtil.getValue(reOrder.shopOrderId));
                                if (!EmptyUtils.isEmpty(reDetails)) {
                                    for (ReDetail reDetail : reDetails) {
                                        // Each detail's ordered count is set to its current
                                        // quantity and stored as a three-decimal string, together
                                        // with the flag value "1".
                                        reDetail.orderNum = reDetail.quantity;
                                        reDetail.isSync = true;
                                        ReOrderDBCUDUtil.updateReDetailSync(SyncOrderService.this,
                                                reDetail,
                                                "1",
                                                StringUtil.getDecimalStrValue(reDetail.orderNum, 3));
                                    }
                                }
                            }
                            // The payload is dropped and pushStatus set to 1 before the task is
                            // saved. Then the next task is requested.
                            osPushTask.pushData = "";
                            osPushTask.pushStatus = 1;
                            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(SyncOrderService.this, osPushTask);
                            Logger.d("订单任务已更新 ===>" + StringUtil.getValue(osPushTask.pushId));
                            uploadNativeOSPushTasks(false);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        isUploadSucceed = false;
                    }
                } else {
                    // A response without data counts as a failed attempt and is retried in
                    // onFinish.
                    isUploadSucceed = false;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A transport or server failure counts as a failed attempt; onFinish decides
                // whether to retry.
                isUploadSucceed = false;
            }

            @Override
            public void onFinish() {
                // Retry rule: pushCount is raised and stored on the task before each retry. With
                // limitCount 3, a task is sent at most four times in one pass (the first try plus
                // pCount values 1, 2 and 3). On pCount 4 the handler moves to the next task. A
                // retry is abandoned if a pull has begun, and the next query after the pull
                // resumes the work.
                if (!isUploadSucceed) {
                    int pCount = osPushTask.pushCount + 1;
                    if (pCount > limitCount) {
                        uploadNativeOSPushTasks(false);
                    } else {
                        osPushTask.pushCount = pCount;
                        LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(SyncOrderService.this, osPushTask);
                        if (isSyncOrderPulling) return;
                        uploadNeedOSPushTask(osPushTask);
                    }
                }
            }
        });
    }

    /**
     * Moves the cursor to the next order, resets uploadTaskPos to 0 and loads that order's tasks.
     * Returns true when the caller must stop: either the list is exhausted and all cursors are
     * reset, or the next order has no loadable tasks and a message has been queued to skip past
     * it. Returns false when tasks were loaded, and the caller goes on with task 0. Example: with
     * two order numbers and uploadOrderPos at 1, the step gives 2 > 1, so the pass ends.
     */
    private boolean updateShopOrderIdUploadTasks(String shopId, int limitCount) {
        uploadTaskPos = 0;
        uploadOrderPos += 1;
        // With an empty shopOrderIds the bound is -1, so any position ends the pass.
        if (uploadOrderPos > shopOrderIds.size() - 1) {
            uploadOrderPos = -1;
            uploadTaskPos = -1;
            currentShopOrderId = "";
            return true;
        }
        // The assignment inside the call also records the current order number.
        shopOrderIdUploadTasks = LibraryDBOperateUtil.getSingleOrderNeedUploadOSPushTask(this, shopId, currentShopOrderId = shopOrderIds.get(uploadOrderPos), limitCount);
        if (EmptyUtils.isEmpty(shopOrderIdUploadTasks)) {
            uploadNativeOSPushTasks(false);
            return true;
        }
        return false;
    }

    /**
     * Android creates services by reflection, which needs this public no-argument constructor.
     */
    public SyncOrderService() {
    }

    /**
     * Pull scheduling starts as soon as the service is created. A failure to start is logged, and
     * the service stays up without pulling.
     */
    @Override
    public void onCreate() {
        Logger.e("订单拉取服务创建");
        try {
            startSyncOrderThread();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("同步订单线程启动异常 ===>" + StringUtil.getValue(e.getMessage()));
        }
        super.onCreate();
    }

    /**
     * Non-null while a timer exists. onDestroy and the period check both test it before they
     * cancel timer and timerTask.
     */
    private Runnable syncOrderPullRunnable;
    /**
     * This thread only schedules the timer and ends right after timer.schedule returns.
     */
    private Thread syncOrderPullThread;

    /**
     * Creates the pull timer on a short-lived thread. That thread only schedules the task and then
     * ends, and each pull runs on the Timer's own thread. The initial delay is 0, so a pull starts
     * right away. The period is oldUpdateTime * 1000 ms, for example 10 → 10000 ms.
     */
    public void startSyncOrderThread() throws Exception {
        syncOrderPullRunnable = new Runnable() {
            @Override
            public void run() {
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The period is reread from preferences on every tick, so a changed
                        // setting is noticed within one old period. A zero or negative value falls
                        // back to 10 seconds.
                        int updateTime = SPUtil.getSPIntegerData("SyncPullOrderDataUpdateTime");//更新时间(秒)
                        if (updateTime <= 0) {
                            updateTime = 10;
                        }
                        // On a change, the request in flight is cancelled, the old timer is torn
                        // down and a new one is built with the new period. This tick then returns
                        // without pulling, and the new timer's first run, with delay 0, does the
                        // pull. Example: a setting of 30 while oldUpdateTime is 10 stores 30 and
                        // reschedules at 30000 ms.
                        if (oldUpdateTime != updateTime) {
                            oldUpdateTime = updateTime;
                            if (syncOrderP != null) syncOrderP.cancelRequest();
                            if (syncOrderPullRunnable != null) {
                                timerTask.cancel();
                                timerTask = null;
                                timer.cancel();
                                timer = null;
                                syncOrderPullRunnable = null;
                            }
                            try {
                                startSyncOrderThread();
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                            return;
                        }
                        getSyncPullOrders();
                    }
                };
                // Multiplying by 1000L keeps the product in long arithmetic.
                long time = oldUpdateTime * 1000L;
                timer.schedule(timerTask, 0, time);
            }
        };
        syncOrderPullThread = new Thread(syncOrderPullRunnable);
        syncOrderPullThread.start();
    }

    @Override
    public void onDestroy() {
        // Stops any call in progress, then the repeating timer. Interrupting the scheduling thread
        // matters only if that thread has not finished yet.
        if (syncOrderP != null) syncOrderP.cancelRequest();
        if (syncOrderPullRunnable != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
        }
        if (syncOrderPullThread != null) {
            syncOrderPullThread.interrupt();
        }
        stopSelf();
        super.onDestroy();
    }

    /**
     * Returning null means clients cannot bind, so the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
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
     * 拉取订单
     */
    public void getSyncPullOrders() {
        // A pull runs only if either host answers a ping. Otherwise the method returns before the
        // request, so no callbacks fire and this tick triggers no upload pass. The same check is
        // repeated after the shop id is read.
        if (!NetworkUtil.isAvailableByPing("baidu.com")) {
            if (!NetworkUtil.isAvailableByPing("qq.com")) {
                return;
            }
        }
        if (syncOrderP == null) syncOrderP = new SyncOrderPImpl();
        // The shop id comes from the "SID" preference and must be integer text. A blank value
        // skips the tick, and non-numeric text makes parseInt throw.
        String sid = SPUtil.getSPData("SID");
        int shopId = -1;
        if (sid == null || StringUtil.getValue(sid).trim().isEmpty()) {
            Logger.e("sync-order-service ===> shopId is empty");
            return;
        } else {
            shopId = Integer.parseInt(sid);
        }

        if (!NetworkUtil.isAvailableByPing("baidu.com")) {
            if (!NetworkUtil.isAvailableByPing("qq.com")) {
                return;
            }
        }
        // These callbacks drive the shared state. onStart raises isSyncOrderPulling, onSuccess
        // applies the pulled tasks one by one, and onFinish clears the flag and starts an upload
        // pass with a fresh query.
        syncOrderP.pullOnlineOrderTask(this, shopId, new ApiCallback<BaseModel<TOOrder[]>>() {

            @Override
            public void onStart() {
                synchronized (this) {
                    isSyncOrderPulling = true;
                }
            }

            @Override
            public void onSuccess(BaseModel<TOOrder[]> toOrderBaseModel) {
                // An empty response applies nothing. The upload pass is started from onFinish
                // whatever data came back.
                if (!EmptyUtils.isEmpty(toOrderBaseModel) && !EmptyUtils.isEmpty(toOrderBaseModel.data)) {
                    try {
                        // Task types handled: 0 new order, 1 added dishes, 6 settlement, 13 order
                        // change, 14 and 16 refund confirmation. Type 15 is routed to a method
                        // that does nothing, and other types are ignored. An exception from one
                        // order is logged, and the loop moves on to the next order.
                        for (TOOrder toOrder : toOrderBaseModel.data) {
                            if (EmptyUtils.isEmpty(toOrder)) continue;
                            try {
                            switch (toOrder.taskType) {
                                case 0:
                                    updateOrderingData(toOrder);
                                    break;
                                case 1:
                                    updateOrderAddData(toOrder);
                                    break;
                                case 6:
                                    updateOrderSettleData(toOrder);
                                    break;
                                case 13:
                                    updateOrderChangeData(toOrder);
                                    break;
                                case 14:
                                case 16:
                                    updateTOOrderRefundAffirm(toOrder);
                                    break;
                                case 15:
                                    updateOrderOtherTask(toOrder);
                                    break;
                                default:
                                    break;
                            }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                Logger.e("同步拉取订单数据处理异常 ===> " + StringUtil.getValue(e.getMessage()));
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        Logger.e("同步拉取订单数据处理异常 ===> " + StringUtil.getValue(e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onFinish() {
                synchronized (this) {
                    // Clearing the flag before queuing matters, because the handler drops the
                    // message while the flag is still set. arg1 1 makes the handler reload the
                    // pending order numbers from the database.
                    isSyncOrderPulling = false;
                    uploadNativeOSPushTasks(true);
                }
            }
        });
    }

    /**
     * Message code for one upload step. arg1 1 asks for a fresh query of pending orders, and 0
     * continues from the current cursors.
     */
    public static final int SYNC_OS_PUSH_TASK = 0x1001;

    /**
     * Created with no explicit Looper, so messages run one at a time on the thread that built the
     * service. Each message picks the next task or moves to the next order, and sends at most one
     * upload; that upload's callbacks post the next message. Trace: pending orders [A, B], A has
     * tasks [t1, t2]. The query loads A at position 0 and sends t1. The next message moves to
     * position 1 and sends t2. At 2, past the end, B is loaded at 0 and its first task is sent.
     * Past B's end the cursors reset and the chain stops.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == SYNC_OS_PUSH_TASK) {
            // A message that arrives during a pull is dropped. The pull's onFinish then sends a
            // fresh query message, which restarts the pass from the first pending order.
            if (isSyncOrderPulling) return true;
            boolean isNeedQuery = msg.arg1 == 1;
            // Uploads read the "ShopId" preference, while pulls read "SID".
            String shopId = SPUtil.getSPData("ShopId");
            // A query resets every cursor, then loads the pending order numbers and the tasks of
            // the first one.
            if (isNeedQuery) {
                uploadOrderPos = -1;
                uploadTaskPos = -1;
                currentShopOrderId = "";
                shopOrderIds = LibraryDBOperateUtil.getNeedUploadShopOrderIdsByOSPushTask(this, shopId, limitCount);
                if (!EmptyUtils.isEmpty(shopOrderIds)) {
                    if (uploadOrderPos < 0) {
                        uploadOrderPos = 0;
                    }
                    currentShopOrderId = shopOrderIds.get(uploadOrderPos);
                    shopOrderIdUploadTasks = LibraryDBOperateUtil.getSingleOrderNeedUploadOSPushTask(this, shopId, currentShopOrderId, limitCount);
                }
            }
            // With tasks in hand, the task index starts at 0 or steps by one, and running past the
            // end moves to the next order. With no tasks, the order is skipped at once.
            if (!EmptyUtils.isEmpty(shopOrderIdUploadTasks)) {
                if (uploadTaskPos < 0) {
                    uploadTaskPos = 0;
                } else {
                    uploadTaskPos += 1;
                }
                if (uploadTaskPos > shopOrderIdUploadTasks.size() - 1) {
                    if (updateShopOrderIdUploadTasks(shopId, limitCount)) {
                        return true;
                    }
                }
            } else {
                if (updateShopOrderIdUploadTasks(shopId, limitCount)) {
                    return true;
                }
            }
            // Any task in the list whose pushCount has reached limitCount moves the cursor on to
            // the next order. The tasks of the order being left are not sent in this pass.
            for (OSPushTask osPushTask : shopOrderIdUploadTasks) {
                if (!EmptyUtils.isEmpty(osPushTask)) {
                    if (osPushTask.pushCount >= limitCount) {
                        if (updateShopOrderIdUploadTasks(shopId, limitCount)) {
                            return true;
                        }
                    }
                }
            }

            // uploadTaskPos is in range here: it was either checked above or reset to 0 by a
            // successful order change. A null entry is skipped with a non-query message.
            OSPushTask osPushTask = shopOrderIdUploadTasks.get(uploadTaskPos);
            if (!EmptyUtils.isEmpty(osPushTask)) {
                // The flag is checked again just before sending, so no upload starts once a pull
                // has begun.
                if (isSyncOrderPulling) return true;
                uploadNeedOSPushTask(osPushTask);
            } else {
                uploadNativeOSPushTasks(false);
            }

            return true;
        }
        return false;
    });

    /**
     * Posts the step instead of calling it, so each step runs later on the handler's thread and
     * the chain never nests on the stack.
     */
    private void uploadNativeOSPushTasks(boolean isNeedQueryData) {
        Message message = new Message();
        message.what = SYNC_OS_PUSH_TASK;
        message.arg1 = isNeedQueryData ? 1 : 0;
        handler.sendMessage(message);
    }

    /**
     * Applies a refund confirmation (task types 14 and 16). The local order is found by server
     * order id, then by local order number, or else created from the pulled data.
     * updateReOrderData with isRefundAffirm true sets the status to deleted and clears the pay
     * code, and the pulled lines are written with the refund flag. The table is then cleared, an
     * app broadcast without extras is sent, and the task is reported finished.
     */
    private void updateTOOrderRefundAffirm(TOOrder toOrder) {
        OSTask osTask = LibraryDBOperateUtil.getOSTaskByID(this,
                StringUtil.getValue(toOrder.shopId),
                StringUtil.getValue(toOrder.taskId));
        // The OSTask row is the local record of the server task. It is created with status 0 when
        // missing, so that failures can be noted on it.
        if (osTask == null) {
            osTask = LibraryDBOperateUtil.insertNewOSTask(this, toOrder, 0);
        }

        if (!EmptyUtils.isEmpty(toOrder)) {
            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(this,
                    StringUtil.getValue(toOrder.shopId),
                    StringUtil.getValue(toOrder.orderId));
            if (EmptyUtils.isEmpty(reOrder)) {
                // The local number is the "ShopId" preference followed by the pulled shopOrderId;
                // for example "12" and "0005" give "120005".
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(this, StringUtil.getValue(toOrder.shopId), SPUtil.getSPData("ShopId") + StringUtil.getValue(toOrder.shopOrderId));
            }
            if (EmptyUtils.isEmpty(reOrder)) {
                // When no local order exists, a new one is made with a fresh number from
                // getOrderNumber. Its table name and hall come from the local table if one exists,
                // or are blank otherwise. Waiter, saler and cashier all get palmId, or palmName
                // when palmId is blank.
                String shopId = StringUtil.getValue(toOrder.shopId);
                String orderId = ReOrderPImpl.getOrderNumber();
                String peopleNum = StringUtil.getValue(toOrder.peopleNum);
                String tableId = StringUtil.getValue(toOrder.tableId);
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(this, shopId, tableId);
                String tableNo = getOrderTableName(dlTable);
                String areaId = getOrderHallId(dlTable);
                String areaName = getOrderHallName(areaId, shopId);
                String waiter = StringUtil.getValue(StringUtil.getValue(toOrder.palmId).trim().isEmpty() ? toOrder.palmName : toOrder.palmId);
                String isLive = StringUtil.getValue(toOrder.islive);
                String saler = waiter;
                String cashier = waiter;
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(this, shopId,
                        orderId,
                        peopleNum,
                        areaName,
                        areaId,
                        tableId,
                        tableNo,
                        waiter,
                        isLive,
                        saler,
                        cashier);
            }

            // The insert may return nothing. The task is then marked failed, with a note appended
            // to its memo.
            if (EmptyUtils.isEmpty(reOrder)) {
                osTask.memo = osTask.memo + " | 本地查无此单";
                LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
            } else {
                if (updateReOrderData(toOrder, reOrder, true, false)) {
                    TOMenu[] tomes = toOrder.info;
                    if (!EmptyUtils.isEmpty(tomes)) {
                        this.updateOrderDetails(tomes, reOrder, true);
                    }
                    // The table is looked up by the order's own tableId, which for an order found
                    // locally may differ from the pulled one.
                    DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(this, StringUtil.getValue(toOrder.shopId), StringUtil.getValue(reOrder.tableId));
                    if (!EmptyUtils.isEmpty(dlTable)) {
                        AreaTablePImpl.clearTableInfo(this, dlTable);
                    }
                    BroadCastTool.sendBroadCast(this, "ACTION_SYNC_ORDER_HAS_NEW_ORDER");
                    uploadSyncOrderTaskFinished(osTask, StringUtil.getValue(reOrder.shopOrderId));
                } else {
                    osTask.memo = osTask.memo + " | 本地订单数据更新异常";
                    LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
                }
            }
        } else {
            uploadSyncOrderDataEmptyTaskData(osTask);
        }
    }

    //订单信息改变
    private void updateOrderChangeData(TOOrder toOrder) {
        // Applies an order change (task type 13) the same way as a refund confirmation, but with
        // isRefundAffirm false, so status and pay code follow isPayoff. The broadcast carries the
        // local order number as shopOrderId.
        OSTask osTask = LibraryDBOperateUtil.getOSTaskByID(this,
                StringUtil.getValue(toOrder.shopId),
                StringUtil.getValue(toOrder.taskId));
        if (osTask == null) {
            osTask = LibraryDBOperateUtil.insertNewOSTask(this, toOrder, 0);
        }

        if (!EmptyUtils.isEmpty(toOrder)) {
            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(this,
                    StringUtil.getValue(toOrder.shopId),
                    StringUtil.getValue(toOrder.orderId));
            if (EmptyUtils.isEmpty(reOrder)) {
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(this, StringUtil.getValue(toOrder.shopId), SPUtil.getSPData("ShopId") + StringUtil.getValue(toOrder.shopOrderId));
            }
            if (EmptyUtils.isEmpty(reOrder)) {
                String shopId = StringUtil.getValue(toOrder.shopId);
                String orderId = ReOrderPImpl.getOrderNumber();
                String peopleNum = StringUtil.getValue(toOrder.peopleNum);
                String tableId = StringUtil.getValue(toOrder.tableId);
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(this, shopId, tableId);
                String tableNo = getOrderTableName(dlTable);
                String areaId = getOrderHallId(dlTable);
                String areaName = getOrderHallName(areaId, shopId);
                String waiter = StringUtil.getValue(StringUtil.getValue(toOrder.palmId).trim().isEmpty() ? toOrder.palmName : toOrder.palmId);
                String isLive = StringUtil.getValue(toOrder.islive);
                String saler = waiter;
                String cashier = waiter;
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(this, shopId,
                        orderId,
                        peopleNum,
                        areaName,
                        areaId,
                        tableId,
                        tableNo,
                        waiter,
                        isLive,
                        saler,
                        cashier);
            }

            if (EmptyUtils.isEmpty(reOrder)) {
                osTask.memo = osTask.memo + " | 本地查无此单";
                LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
            } else {
                if (updateReOrderData(toOrder, reOrder, false, false)) {
                    TOMenu[] tomes = toOrder.info;
                    if (!EmptyUtils.isEmpty(tomes)) {
                        this.updateOrderDetails(tomes, reOrder, false);
                    }
                    DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(this, StringUtil.getValue(toOrder.shopId), StringUtil.getValue(reOrder.tableId));
                    if (!EmptyUtils.isEmpty(dlTable)) {
                        AreaTablePImpl.clearTableInfo(this, dlTable);
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                    BroadCastTool.sendBroadCast(this, "ACTION_SYNC_ORDER_HAS_NEW_ORDER", params);
                    uploadSyncOrderTaskFinished(osTask, StringUtil.getValue(reOrder.shopOrderId));
                } else {
                    osTask.memo = osTask.memo + " | 本地订单数据更新异常";
                    LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
                }
            }
        } else {
            uploadSyncOrderDataEmptyTaskData(osTask);
        }
    }

    //结账
    private void updateOrderSettleData(TOOrder toOrder) {
        // Applies a settlement (task type 6). The lookup order is reversed here: local number
        // first, then server order id. isNativeCreate records whether the order already existed
        // locally; for such orders updateReOrderData keeps the local header fields, and locally
        // stored payments, if present, decide the pay-way text. After the local updates, the task
        // is reported finished, the settled order is pushed at once by uploadSyncOrderSettleTask,
        // and a settle broadcast is sent.
        OSTask osTask = LibraryDBOperateUtil.getOSTaskByID(this,
                StringUtil.getValue(toOrder.shopId),
                StringUtil.getValue(toOrder.taskId));
        if (osTask == null) {
            osTask = LibraryDBOperateUtil.insertNewOSTask(this, toOrder, 0);
        }

        if (!EmptyUtils.isEmpty(toOrder)) {
            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(this, StringUtil.getValue(toOrder.shopId), SPUtil.getSPData("ShopId") + StringUtil.getValue(toOrder.shopOrderId));
            if (EmptyUtils.isEmpty(reOrder)) {
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(this,
                        StringUtil.getValue(toOrder.shopId),
                        StringUtil.getValue(toOrder.orderId));
            }
            boolean isNativeCreate = true;
            if (EmptyUtils.isEmpty(reOrder)) {
                String shopId = StringUtil.getValue(toOrder.shopId);
                String orderId = ReOrderPImpl.getOrderNumber();
                String peopleNum = StringUtil.getValue(toOrder.peopleNum);
                String tableId = StringUtil.getValue(toOrder.tableId);
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(this, shopId, tableId);
                String tableNo = getOrderTableName(dlTable);
                String areaId = getOrderHallId(dlTable);
                String areaName = getOrderHallName(areaId, shopId);
                String waiter = StringUtil.getValue(StringUtil.getValue(toOrder.palmId).trim().isEmpty() ? toOrder.palmName : toOrder.palmId);
                String isLive = StringUtil.getValue(toOrder.islive);
                String saler = waiter;
                String cashier = waiter;
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(this, shopId,
                        orderId,
                        peopleNum,
                        areaName,
                        areaId,
                        tableId,
                        tableNo,
                        waiter,
                        isLive,
                        saler,
                        cashier);
                // An order created here with islive above 1 also gets the pulled order stored
                // through insertNewReTOOrder. For example, islive "3" stores it and "1" does not.
                if (!StringUtil.getValue(isLive).trim().isEmpty()) {
                    if (StringUtil.getIntValue(isLive) > 1) {
                        ReOrderDBCUDUtil.insertNewReTOOrder(this, shopId, orderId, toOrder);
                    }
                }
                // false marks an order built from pulled data, so updateReOrderData copies every
                // pulled header field into it.
                isNativeCreate = false;
            }

            if (EmptyUtils.isEmpty(reOrder)) {
                osTask.memo = osTask.memo + " | 本地查无此单";
                LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
            } else {
                if (updateReOrderData(toOrder, reOrder, false, isNativeCreate)) {
                    TOMenu[] tomes = toOrder.info;
                    if (!EmptyUtils.isEmpty(tomes)) {
                        // With islive above 1, the order's existing local lines are deleted first
                        // so the pulled lines replace them. Otherwise the pulled lines are added
                        // to what is already there.
                        if (!StringUtil.getValue(toOrder.islive).trim().isEmpty()) {
                            if (StringUtil.getIntValue(toOrder.islive) > 1) {
                                ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(this,
                                        StringUtil.getValue(toOrder.shopId),
                                        SPUtil.getSPData("ShopId") + StringUtil.getValue(toOrder.shopOrderId));
                                if (!EmptyUtils.isEmpty(reDetails)) {
                                    for (ReDetail reDetail : reDetails) {
                                        if (!EmptyUtils.isEmpty(reDetail)) {
                                            ReOrderDBCUDUtil.deleteReDetail(this, reDetail);
                                        }
                                    }
                                }
                            }
                        }
                        this.updateOrderDetails(tomes, reOrder, false);
                    } else {
                        // With no pulled lines, the order's own lines still in ordering status are
                        // switched to settled.
                        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(this,
                                StringUtil.getValue(reOrder.locationId),
                                reOrder.shopOrderId);
                        this.updateOrderDetails(this, reDetails);
                    }
                    DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(this, StringUtil.getValue(toOrder.shopId),
                            StringUtil.getValue(reOrder.tableId));
                    // The table is freed only when its stored order number contains the pulled
                    // shopOrderId, so a table already holding another order is left as it is.
                    if (!EmptyUtils.isEmpty(dlTable) && dlTable.orderId.contains(toOrder.shopOrderId)) {
                        AreaTablePImpl.clearTableInfo(this, dlTable);
                    }
                    // The finish report comes before the settle push, and each is its own network
                    // call.
                    uploadSyncOrderTaskFinished(osTask, StringUtil.getValue(reOrder.shopOrderId));
                    uploadSyncOrderSettleTask(StringUtil.getValue(reOrder.locationId),
                            StringUtil.getValue(reOrder.shopOrderId));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                    BroadCastTool.sendBroadCast(this, "ACTION_SYNC_ORDER_HAS_SETTLE_ORDER", params);
                } else {
                    osTask.memo = osTask.memo + " | 本地订单数据更新异常";
                    LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
                }
            }
        } else {
            uploadSyncOrderDataEmptyTaskData(osTask);
        }
    }

    /**
     * Pushes a settled order straight to the server, outside the handler queue. It reloads the
     * order, its lines, deleted lines and payments, stores a settle push task created with "6",
     * builds the payload from them and sends it. Results go to the order log. On success the order
     * and lines are marked synced, the task is marked pushed, and the order's QR image is deleted.
     * The method returns early when the order is missing, the network is down or no payload is
     * built.
     */
    private void uploadSyncOrderSettleTask(String shopId, String shopOrderId) {
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(this,
                shopId,
                shopOrderId);
        if (EmptyUtils.isEmpty(reOrder)) return;
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(this,
                shopId,
                StringUtil.getValue(shopOrderId));
        ArrayList<ReDetailDel> reDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(this,
                shopId,
                StringUtil.getValue(shopOrderId));
        ArrayList<RePay> rePays = SettleDBQueryUtil.getRePaysByShopOrderId(this,
                shopId,
                shopOrderId);
        ShopDBQueryUtil.getShopFastMode(this, shopId);
        // The task row is stored before the network check, so it exists even when nothing is sent
        // here.
        OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(this,
                shopId,
                StringUtil.getValue(reOrder.addNum),
                "6",
                "结账",
                StringUtil.getValue(reOrder.orderId),
                StringUtil.getValue(reOrder.shopOrderId),
                StringUtil.getValue(reOrder.tableId),
                LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId),
                "");
        if (!NetworkUtil.isAvailableByPing("baidu.com")) {
            if (!NetworkUtil.isAvailableByPing("qq.com")) {
                return;
            }
        }
        if (syncOrderP == null) syncOrderP = new SyncOrderPImpl();
        String userName = SPUtil.getSPData("UserName");
        // updateOSPushTaskData builds the JSON payload from the task, order, lines, deleted lines
        // and payments. A null return ends the method.
        JSONObject object = OrderingPImpl.updateOSPushTaskData(this, osPushTask,
                OrderingDBExportUtil.getSTOrdersByOrder(osPushTask.pushType, reOrder, reDetails, rePays),
                reOrder, reDetails, reDetailDels, rePays, "");
        if (object == null) return;
        if (!NetworkUtil.isAvailableByPing("baidu.com")) {
            if (!NetworkUtil.isAvailableByPing("qq.com")) {
                return;
            }
        }
        syncOrderP.pushOnlineOrderTask(this, object, new ApiCallback<BaseModel<STOResult>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<STOResult> stoResultBaseModel) {
                if (null != stoResultBaseModel.data) {
                    try {
                        STOResult result = stoResultBaseModel.data;
                        // The result checks mirror uploadNeedOSPushTask: the echoed shopOrderId
                        // must equal the upload form of the local number.
                        if (EmptyUtils.isEmpty(result)) {
                            LibraryDBOperateUtil.insertNewReLog(SyncOrderService.this,
                                    shopId,
                                    reOrder,
                                    userName,
                                    OperateType.ORDER_SETTLE.getValue(),
                                    "结账拉取后上传失败",
                                    new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount),
                                    "订单结账拉取后上传异常,未接收到返回结果");
                        } else {
                            if (StringUtil.getValue(result.shopOrderId).trim().isEmpty() ||
                                    !StringUtil.getValue(result.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                                LibraryDBOperateUtil.insertNewReLog(SyncOrderService.this,
                                        shopId,
                                        reOrder,
                                        userName,
                                        OperateType.ORDER_SETTLE.getValue(),
                                        "结账拉取后上传失败",
                                        new ReDetail(),
                                        StringUtil.getDecimalStrValue(reOrder.amount),
                                        "结账拉取后上传异常,返回订单编号不一致");
                            } else {
                                reOrder.isSync = true;
                                if (!StringUtil.getValue(result.qrcode).trim().isEmpty()) {
                                    reOrder.qrCode = StringUtil.getValue(result.qrcode);
                                } else {
                                    if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                                        DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(
                                                SyncOrderService.this,
                                                shopId,
                                                StringUtil.getValue(reOrder.tableId));
                                        if (!EmptyUtils.isEmpty(dlQrCode)) {
                                            reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                                        }
                                    }
                                }
                                if (!StringUtil.getValue(result.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                                    reOrder.orderId = StringUtil.getValue(result.orderId);
                                }
                                ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(SyncOrderService.this, reOrder);

                                // Only the lines loaded before sending are marked synced. The
                                // updateReDetailSync overload used here takes just the flag text,
                                // unlike the one in uploadNeedOSPushTask.
                                for (ReDetail reDetail : reDetails) {
                                    reDetail.isSync = true;
                                    ReOrderDBCUDUtil.updateReDetailSync(SyncOrderService.this,
                                            reDetail,
                                            StringUtil.getIntStrByBoolean(reDetail.isSync));
                                }
                                // The success log carries the server result serialised to JSON
                                // text.
                                LibraryDBOperateUtil.insertNewReLog(SyncOrderService.this,
                                        shopId,
                                        reOrder,
                                        userName,
                                        OperateType.ORDER_SETTLE.getValue(),
                                        "结账拉取后上传成功",
                                        new ReDetail(),
                                        StringUtil.getDecimalAmountStrValue(reOrder.amount),
                                        new JSONObject(GsonUtil.toJson(result)).toString());
                                osPushTask.pushData = "";
                                osPushTask.pushStatus = 1;
                                LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(SyncOrderService.this, osPushTask);
                                // The QR image is removed only after a confirmed upload.
                                deleteReOrderQrCodePic(shopOrderId);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String content = "订单结账拉取后上传异常" + ":" + e.getMessage();
                        LibraryDBOperateUtil.insertNewReLog(SyncOrderService.this,
                                shopId,
                                reOrder,
                                userName,
                                OperateType.ORDER_SETTLE.getValue(),
                                "结账拉取后上传失败",
                                new ReDetail(),
                                StringUtil.getDecimalStrValue(reOrder.amount),
                                content);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                String content = null == msg ? "订单结账拉取后上传异常" : "订单结账拉取后上传异常" + ":" + msg;
                LibraryDBOperateUtil.insertNewReLog(SyncOrderService.this,
                        shopId,
                        reOrder,
                        userName,
                        OperateType.ORDER_SETTLE.getValue(),
                        "结账拉取后上传失败",
                        new ReDetail(),
                        StringUtil.getDecimalStrValue(reOrder.amount),
                        content);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //删除本地存储的二维码图片
    public void deleteReOrderQrCodePic(String shopOrderId) {
        // Builds the image path as the configured directory, then the order number, then ".png";
        // for example directory D and order "120005" give D followed by "120005.png". A blank
        // directory ends the method early. A missing file is left alone, and the result of delete
        // is ignored.
        String dlQrPath = Constant.BAKE_MODE_QR_CODE_SHOP_ORDER_ID_BITMAP_DIR;
        if (EmptyUtils.isEmpty(dlQrPath) || dlQrPath.trim().isEmpty()) return;
        String fileName = dlQrPath + StringUtil.getValue(shopOrderId) + ".png";
        if (StringUtil.getValue(fileName).trim().isEmpty()) return;
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    //加菜
    private void updateOrderAddData(TOOrder toOrder) {
        // Applies added dishes (task type 1) to an order that already exists locally. Unlike the
        // refund and change handlers, it never creates an order, and a missing order marks the
        // task failed. A task row at status 1 is skipped. A row that already carries an order
        // number means the dishes were applied before, so only the finish report is resent.
        OSTask osTask = LibraryDBOperateUtil.getOSTaskByID(this,
                StringUtil.getValue(toOrder.shopId),
                StringUtil.getValue(toOrder.taskId));

        if (null != osTask && osTask.taskStatus == 1) {
            return;
        }

        if (null != osTask && !StringUtil.getValue(osTask.shopOrderId).trim().isEmpty()) {
            uploadSyncOrderTaskFinished(osTask, StringUtil.getValue(osTask.shopOrderId));
            return;
        }
        if (osTask == null) {
            osTask = LibraryDBOperateUtil.insertNewOSTask(this, toOrder, 0);
            // The order number is bound only once the dishes are added, as the check above reads it.
            LibraryDBOperateUtil.updateOSTaskShopOrderIdByOSTaskId(this, osTask, "");
        }

        if (!EmptyUtils.isEmpty(toOrder)) {
            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(this,
                    StringUtil.getValue(toOrder.shopId),
                    StringUtil.getValue(toOrder.orderId));
            if (EmptyUtils.isEmpty(reOrder)) {
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(this, StringUtil.getValue(toOrder.shopId), SPUtil.getSPData("ShopId") + StringUtil.getValue(toOrder.shopOrderId));
            }

            if (!EmptyUtils.isEmpty(reOrder)) {
                if (updateReOrderData(toOrder, reOrder, false, false)) {
                    // Binding the order number before the lines are written sends a redelivered
                    // task to the resend path above, so the dishes are not added twice.
                    LibraryDBOperateUtil.updateOSTaskShopOrderIdByOSTaskId(this, osTask, StringUtil.getValue(reOrder.shopOrderId));
                    TOMenu[] tomes = toOrder.info;
                    if (!EmptyUtils.isEmpty(tomes)) {
                        updateOrderDetails(tomes, reOrder, false);
                    }
                    // Only the table's amount is refreshed, from the order's new total; the
                    // occupancy fields stay as set when the order was opened.
                    DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(this, StringUtil.getValue(toOrder.shopId), StringUtil.getValue(reOrder.tableId));
                    if (!EmptyUtils.isEmpty(dlTable) && !EmptyUtils.isEmpty(reOrder)) {
                        dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder.amount);
                        AreaDBCUDUtil.updateDlTableData(this, dlTable);
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                    BroadCastTool.sendBroadCast(this, "ACTION_SYNC_ORDER_HAS_NEW_ORDER", params);
                    uploadSyncOrderTaskFinished(osTask, StringUtil.getValue(reOrder.shopOrderId));
                } else {
                    osTask.memo = osTask.memo + " | 本地订单数据更新异常";
                    LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
                }
            } else {
                osTask.memo = osTask.memo + " | 本地查无此单";
                LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
            }
        } else {
            uploadSyncOrderDataEmptyTaskData(osTask);
        }
    }

    //msg_type=0点单
    private void updateOrderingData(TOOrder toOrder) {
        // Opens a new local order (task type 0). Duplicate deliveries are caught as for added
        // dishes: status 1 skips the task, and a bound order number resends only the finish
        // report. Otherwise a new local order is created with a fresh number, filled from the
        // pulled data, bound to the task, given the pulled lines and placed on its table.
        OSTask osTask = LibraryDBOperateUtil.getOSTaskByID(this,
                StringUtil.getValue(toOrder.shopId),
                StringUtil.getValue(toOrder.taskId));

        if (null != osTask && osTask.taskStatus == 1) {
            return;
        }

        if (null != osTask && !StringUtil.getValue(osTask.shopOrderId).trim().isEmpty()) {
            uploadSyncOrderTaskFinished(osTask, StringUtil.getValue(osTask.shopOrderId));
            return;
        }

        if (osTask == null) {
            osTask = LibraryDBOperateUtil.insertNewOSTask(this, toOrder, 0);
        }

        if (!EmptyUtils.isEmpty(toOrder)) {
            String shopId = StringUtil.getValue(toOrder.shopId);
            String orderId = ReOrderPImpl.getOrderNumber();
            String peopleNum = StringUtil.getValue(toOrder.peopleNum);
            String tableId = StringUtil.getValue(toOrder.tableId);
            DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(this, shopId, tableId);
            String tableNo = getOrderTableName(dlTable);
            String areaId = getOrderHallId(dlTable);
            String areaName = getOrderHallName(areaId, shopId);
            String waiter = StringUtil.getValue(StringUtil.getValue(toOrder.palmId).trim().isEmpty() ? toOrder.palmName : toOrder.palmId);
            String isLive = StringUtil.getValue(toOrder.islive);
            String saler = waiter;
            String cashier = waiter;
            ReOrder reOrder = ReOrderDBCUDUtil.insertNewReOrder(this, shopId,
                    orderId,
                    peopleNum,
                    areaName,
                    areaId,
                    tableId,
                    tableNo,
                    waiter,
                    isLive,
                    saler,
                    cashier);
            if (updateReOrderData(toOrder, reOrder, false, false)) {
                // Binding here, before the lines are written, lets the check above recognise a
                // redelivered task and avoid a second order.
                LibraryDBOperateUtil.updateOSTaskShopOrderIdByOSTaskId(this, osTask, StringUtil.getValue(reOrder.shopOrderId));
                TOMenu[] tomes = toOrder.info;
                if (!EmptyUtils.isEmpty(tomes)) {
                    this.updateOrderDetails(tomes, reOrder, false);
                }
                // Marks the table as occupied by this order: local and server order ids, the
                // in-use flag, status "C", guests, amount and open time.
                if (!EmptyUtils.isEmpty(dlTable) && !EmptyUtils.isEmpty(reOrder)) {
                    dlTable.orderId = StringUtil.getValue(reOrder.shopOrderId);
                    dlTable.syncOrderId = StringUtil.getValue(reOrder.orderId);
                    dlTable.IsUse = "1";
                    dlTable.status = "C";
                    dlTable.popNum = StringUtil.getValue(reOrder.peopleNum);
                    dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder.amount);
                    dlTable.StrDateTime = StringUtil.getValue(reOrder.createTime);
                    AreaDBCUDUtil.updateDlTableData(this, dlTable);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("shopOrderId", StringUtil.getValue(reOrder.shopOrderId));
                BroadCastTool.sendBroadCast(this, "ACTION_SYNC_ORDER_HAS_NEW_ORDER", params);
                uploadSyncOrderTaskFinished(osTask, StringUtil.getValue(reOrder.shopOrderId));
            } else {
                osTask.memo = osTask.memo + " | 本地订单数据更新异常";
                LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
            }
        } else {
            uploadSyncOrderDataEmptyTaskData(osTask);
        }
    }

    /**
     * Returns on a null row; otherwise appends a note to the memo and marks the task row failed.
     */
    private void uploadSyncOrderDataEmptyTaskData(OSTask osTask) {
        if (null == osTask) return;
        osTask.memo = osTask.memo + " | 获取订单下发数据失败";
        LibraryDBOperateUtil.updateOSTaskFailedByOSTaskId(this, osTask);
    }

    /**
     * Tells the server that a pulled task has been applied locally. Only an answer whose taskId
     * matches the local row sets taskStatus to 1, which the new-order and added-dish handlers
     * check to skip a task pulled again. With no network nothing is sent, and the row keeps its
     * status.
     */
    private void uploadSyncOrderTaskFinished(OSTask osTask, String shopOrderId) {
        if (syncOrderP == null) syncOrderP = new SyncOrderPImpl();
        if (!NetworkUtil.isAvailableByPing("baidu.com")) {
            if (!NetworkUtil.isAvailableByPing("qq.com")) {
                return;
            }
        }
        syncOrderP.finishOnlineOrderTask(this, osTask.taskId, shopOrderId, new ApiCallback<BaseModel<STOResult>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<STOResult> stoResultBaseModel) {
                if (EmptyUtils.isEmpty(stoResultBaseModel) || EmptyUtils.isEmpty(stoResultBaseModel.data)) return;
                STOResult stoResult = stoResultBaseModel.data;
                if (EmptyUtils.isEmpty(stoResult.taskId) || stoResult.taskId != osTask.taskId) return;
                osTask.taskStatus = 1;
                LibraryDBOperateUtil.updateOSTaskSucceedByOSTaskId(SyncOrderService.this, osTask);
            }

            @Override
            public void onFailure(int code, String msg) {
                //上传同步订单任务失败
                Logger.e("上传同步订单任务失败 ===> " + StringUtil.getValue(msg));
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Writes pulled data into a local order and saves it, returning false only when reOrder is
     * empty. For an order built from pulled data (isNativeCreate false), every header field is
     * copied, order, create and update times are set to now, and the sale date is today. For an
     * order that existed locally, only the server order id, check time, paid flag, pay way and
     * status change. Status: a refund confirmation gives deleted, a paid order gives settled with
     * payment records rebuilt, and anything else gives ordering.
     */
    public boolean updateReOrderData(TOOrder toOrder, ReOrder reOrder, boolean isRefundAffirm, boolean isNativeCreate) {
        if (!EmptyUtils.isEmpty(reOrder)) {
            if (!isNativeCreate) {
                //拉取订单数据
                reOrder.orderId = StringUtil.getValue(toOrder.orderId);
                reOrder.posId = StringUtil.getValue(toOrder.posId);
                // addNum and shopId must be integer text. parseInt and parseLong throw otherwise,
                // and the exception ends handling of this order in the pull loop.
                reOrder.addNum = Integer.parseInt(toOrder.addNum);
                reOrder.palmId = StringUtil.getValue(toOrder.palmId);
                reOrder.waiter = StringUtil.getValue(toOrder.palmName);
                reOrder.saler = StringUtil.getValue(toOrder.palmName);
                reOrder.orderType = getOrderType(toOrder.islive);
                reOrder.islive = StringUtil.getIntValue(toOrder.islive);
                reOrder.locationId = Long.parseLong(toOrder.shopId);
                reOrder.openId = StringUtil.getValue(toOrder.openId);
                // odbaObgd, when non-blank, is used as the memo in place of memo.
                if (StringUtil.getValue(toOrder.odbaObgd).trim().isEmpty()) {
                    reOrder.memo = StringUtil.getValue(toOrder.memo);
                } else {
                    reOrder.memo = StringUtil.getValue(toOrder.odbaObgd);
                }
                reOrder.cashierName = StringUtil.getValue(toOrder.cashierName);
                reOrder.cashierCode = StringUtil.getValue(toOrder.cashierCode);
                reOrder.posId = StringUtil.getValue(toOrder.posId);

                reOrder.isSync = true;
                // QR code: the pulled value if non-blank, or else the code bound to the order's
                // table.
                if (StringUtil.getValue(toOrder.qrCode).trim().isEmpty()) {
                    DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(this, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
                    if (!EmptyUtils.isEmpty(dlQrCode)) {
                        reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                    }
                } else {
                    reOrder.qrCode = StringUtil.getValue(toOrder.qrCode);
                }
                reOrder.isModify = false;

                reOrder.dsAmount = StringUtil.getDecimalValue(toOrder.dsAmount);
                reOrder.discount = StringUtil.getDecimalValue(toOrder.discount);
                reOrder.discountType = StringUtil.getIntValue(toOrder.discountType);
                reOrder.memberDisAm = StringUtil.getDecimalValue(toOrder.vipAmount);
                reOrder.directAmount = StringUtil.getDecimalValue(toOrder.directDsAmount);
                reOrder.renum = StringUtil.getIntValue(toOrder.renum);
                reOrder.addfee = StringUtil.getDecimalValue(toOrder.addFee);
                reOrder.amount = StringUtil.getDecimalValue(toOrder.amount);
                reOrder.factAmount = StringUtil.getDecimalValue(toOrder.factAmount);
                reOrder.orderTime = TimeUtils.getCurTimeString();
                reOrder.createTime = TimeUtils.getCurTimeString();
                reOrder.updateTime = TimeUtils.getCurTimeString();
                reOrder.saleDate = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
            }

            //订单编号不一致时,使用下发的订单编号
            if (!StringUtil.getValue(toOrder.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                reOrder.orderId = StringUtil.getValue(toOrder.orderId);
            }

            // Check time prefers payOutTime and falls back to checkOutDateTime when payOutTime is
            // blank.
            String payTime = StringUtil.getValue(toOrder.payOutTime);
            reOrder.checkTime = StringUtil.getValue(payTime.trim().isEmpty() ? StringUtil.getValue(toOrder.checkOutDateTime) : payTime);
            // Only the value 1 counts as paid.
            reOrder.isPayoff = StringUtil.getIntValue(toOrder.isPayoff) == 1;
            reOrder.payWay = StringUtil.getValue(toOrder.payWay);
            if (isRefundAffirm) {
                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_DELETE.getValue());
                reOrder.payCode = "";
            } else {
                if (reOrder.isPayoff) {
                    reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                    reOrder.payCode = StringUtil.getValue(toOrder.outOrderNo);
                    // This call replaces the payWay set just above with text built from the
                    // payment records it writes.
                    updateOrderSettleOnlinePayWay(toOrder, reOrder, isNativeCreate);
                } else {
                    reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                    reOrder.payCode = "";
                }
            }
            // The save is made with the pulled shopId.
            ReOrderDBCUDUtil.updateReOrderData(this, reOrder, StringUtil.getValue(toOrder.shopId));
            return true;
        }
        return false;
    }

    /**
     * Rebuilds payment records for a settled order from the pulled pay ways and sets payWay to
     * their joined text. Codes "1" to "6" are online categories: each first tries the local pay
     * way named in a matching preference, then the first local pay way of that category, then a
     * default built for the category. Any other code is taken as a local pay way id, and only for
     * orders built from pulled data. Segments are appended without a separator; for example "A:10"
     * and "B:5" give "A:10B:5".
     */
    public void updateOrderSettleOnlinePayWay(TOOrder toOrder, ReOrder reOrder, boolean isNativeCreate) {
        ArrayList<DlPayWay> dlWeChatPayWays = SettleDBQueryUtil.getOnlineWXDlPayWays(this);
        ArrayList<DlPayWay> dlMemberPayWays = SettleDBQueryUtil.getOnlineMemberPayDlPayWays(this);
        ArrayList<DlPayWay> dlCouponPayWays = SettleDBQueryUtil.getOnlineCouponDlPayWays(this);
        ArrayList<DlPayWay> dlNominalPayWays = SettleDBQueryUtil.getOnlineNominalDlPayWays(this);
        ArrayList<DlPayWay> dlOnlinePayWays = SettleDBQueryUtil.getOnlineScannerDlPayWays(this);
        ArrayList<DlPayWay> dlPlatformPayWays = SettleDBQueryUtil.getOnlinePlatformDlPayWays(this);
        TOPayWay[] payWays = toOrder.payWayVOS;
        StringBuilder builder = new StringBuilder();
        if (!EmptyUtils.isEmpty(payWays)) {
            String priPWayId;
            for (TOPayWay toPayWay : payWays) {
                if (EmptyUtils.isEmpty(toPayWay)) continue;
                priPWayId = StringUtil.getValue(toPayWay.payCode);
                switch (priPWayId) {
                    case "1":
                        // The preference holds the id of the local pay way set for this online
                        // category. When that id or pay way is missing, the category list is used
                        // instead.
                        DlPayWay wxPW = SettleDBQueryUtil.getDlPayWayByIdWithBlock(this, StringUtil.getValue(StringUtil.getValue(SPUtil.getSPData("ManageParamOnlineWXPayRelevanceNative"))));
                        if (!EmptyUtils.isEmpty(wxPW)) {
                            ArrayList<DlPayWay> wxPayWays = new ArrayList<>();
                            wxPayWays.add(wxPW);
                            builder.append(updateOrderPayWay(toOrder, reOrder, wxPayWays, toPayWay, 1));
                        } else {
                            builder.append(updateOrderPayWay(toOrder, reOrder, dlWeChatPayWays, toPayWay, 1));
                        }
                        break;
                    case "2":
                        DlPayWay rPW = SettleDBQueryUtil.getDlPayWayByIdWithBlock(this, StringUtil.getValue(StringUtil.getValue(SPUtil.getSPData("ManageParamOnlineWRechargeRelevanceNative"))));
                        if (!EmptyUtils.isEmpty(rPW)) {
                            ArrayList<DlPayWay> rPayWays = new ArrayList<>();
                            rPayWays.add(rPW);
                            builder.append(updateOrderPayWay(toOrder, reOrder, rPayWays, toPayWay, 2));
                        } else {
                            builder.append(updateOrderPayWay(toOrder, reOrder, dlMemberPayWays, toPayWay, 2));
                        }
                        break;
                    case "3":
                        DlPayWay wPW = SettleDBQueryUtil.getDlPayWayByIdWithBlock(this, StringUtil.getValue(StringUtil.getValue(SPUtil.getSPData("ManageParamOnlineWCouponRelevanceNative"))));
                        if (!EmptyUtils.isEmpty(wPW)) {
                            ArrayList<DlPayWay> wPayWays = new ArrayList<>();
                            wPayWays.add(wPW);
                            builder.append(updateOrderPayWay(toOrder, reOrder, wPayWays, toPayWay, 3));
                        } else {
                            builder.append(updateOrderPayWay(toOrder, reOrder, dlCouponPayWays, toPayWay, 3));
                        }
                        break;
                    case "4":
                        DlPayWay mdPW = SettleDBQueryUtil.getDlPayWayByIdWithBlock(this, StringUtil.getValue(StringUtil.getValue(SPUtil.getSPData("ManageParamOnlineMemberDiscountRelevanceNative"))));
                        if (!EmptyUtils.isEmpty(mdPW)) {
                            ArrayList<DlPayWay> mdPayWays = new ArrayList<>();
                            mdPayWays.add(mdPW);
                            builder.append(updateOrderPayWay(toOrder, reOrder, mdPayWays, toPayWay, 4));
                        } else {
                            builder.append(updateOrderPayWay(toOrder, reOrder, dlNominalPayWays, toPayWay, 4));
                        }
                        break;
                    case "5":
                        DlPayWay onPW = SettleDBQueryUtil.getDlPayWayByIdWithBlock(this, StringUtil.getValue(StringUtil.getValue(SPUtil.getSPData("ManageParamOnlineScannerPayRelevanceNative"))));
                        if (!EmptyUtils.isEmpty(onPW)) {
                            ArrayList<DlPayWay> onPayWays = new ArrayList<>();
                            onPayWays.add(onPW);
                            builder.append(updateOrderPayWay(toOrder, reOrder, onPayWays, toPayWay, 5));
                        } else {
                            builder.append(updateOrderPayWay(toOrder, reOrder, dlOnlinePayWays, toPayWay, 5));
                        }
                        break;
                    case "6":
                        DlPayWay ponPW = SettleDBQueryUtil.getDlPayWayByIdWithBlock(this, StringUtil.getValue(StringUtil.getValue(SPUtil.getSPData("ManageParamOnlinePlatformPayRelevanceNative"))));
                        if (!EmptyUtils.isEmpty(ponPW)) {
                            ArrayList<DlPayWay> ponPayWays = new ArrayList<>();
                            ponPayWays.add(ponPW);
                            builder.append(updateOrderPayWay(toOrder, reOrder, ponPayWays, toPayWay, 6));
                        } else {
                            builder.append(updateOrderPayWay(toOrder, reOrder, dlPlatformPayWays, toPayWay, 6));
                        }
                        break;
                    default:
                        if (!isNativeCreate) {
                            builder.append(updateOrderPayWay(toOrder, reOrder, toPayWay, SettleDBQueryUtil.getDlPayWayByIdWithBlock(this, StringUtil.getValue(StringUtil.getValue(priPWayId)))));
                        }
                        break;
                }
            }
        }
        // payWay is overwritten even when there are no pulled pay ways, so it can end up empty.
        reOrder.payWay = builder.toString();

        // For an order that existed locally, its own stored payments, if any, decide the pay-way
        // text instead.
        if (isNativeCreate) {
            ArrayList<RePay> rePays = SettleDBQueryUtil.getReOrderRePays(this, reOrder);
            if (!EmptyUtils.isEmpty(rePays)) {
                if (settleP == null) settleP = new SettlePImpl();
                reOrder.payWay = settleP.getPayWay(rePays);
            }
        }
    }

    /**
     * Records one online payment under a local pay way: the first entry of wxPayWays, or a default
     * built from onlinePType when the list is empty. deleteReOrderRePay is called with the new
     * record before it is inserted. Returns "name:amount", with change and surplus suffixes when
     * the saved record has them. When nothing was saved it returns the pay way name and the
     * order's factAmount instead.
     */
    public String updateOrderPayWay(TOOrder toOrder, ReOrder reOrder, ArrayList<DlPayWay> wxPayWays, TOPayWay toPayWay, int onlinePType) {
        DlPayWay wxPW;
        if (!EmptyUtils.isEmpty(wxPayWays)) {
            wxPW = wxPayWays.get(0);
        } else {
            // Default pay way: type 4 does not count towards the amount ("0"). Type 3 becomes type
            // "5" with the paid amount as its face value. Every other type is "1" with zero face
            // value.
            wxPW = new DlPayWay();
            wxPW.name = StringUtil.getValue(toPayWay.payName);
            wxPW.canCalAmount = onlinePType == 4 ? "0" : "1";
            wxPW.dbOpration = getOnlineDBOpration(onlinePType);
            wxPW.type = onlinePType == 3 ? "5" : "1";
            wxPW.quanType = "1";
            wxPW.quanYsam = onlinePType == 3 ? StringUtil.getValue(toPayWay.amount) : "0.00";
            wxPW.quanSsam = "0.00";
            wxPW.quanMax = "1";
            wxPW.quanCanMix = "0";
        }
        // The record's payCode is onlinePType as text, and its ptype is the pay way type as an
        // int.
        RePay wxRePay = getRePay(toOrder, reOrder, toPayWay, wxPW, onlinePType, StringUtil.getIntValue(wxPW.type));
        SettleDBCUDUtil.deleteReOrderRePay(this, reOrder, wxRePay);
        wxRePay = SettleDBCUDUtil.insertNewRePay(this, wxRePay);
        String customRePayWay = "";
        if (!EmptyUtils.isEmpty(wxRePay)) {
            // The amount shown is amount plus change. getRePay builds the record with change and
            // balance at zero, so the suffixes appear only if insertNewRePay returns them set.
            customRePayWay = StringUtil.getValue(wxRePay.payName) +
                    ":" + StringUtil.getValue(wxRePay.amount.add(StringUtil.getDecimalValue(wxRePay.change)));
            if (wxRePay.change.compareTo(BigDecimal.ZERO) > 0) {
                customRePayWay += "找零:" + StringUtil.getDecimalIntStrValue(wxRePay.change);
            }
            if (wxRePay.balance.compareTo(BigDecimal.ZERO) > 0) {
                customRePayWay += "券多款:" + StringUtil.getDecimalIntStrValue(wxRePay.balance);
            }
        }
        if (!StringUtil.getValue(customRePayWay).trim().isEmpty()) {
            return StringUtil.getValue(customRePayWay).trim();
        } else {
            return StringUtil.getValue(wxPW.name) + ":" + StringUtil.getValue(toOrder.factAmount);
        }
    }

    /**
     * Records a pulled payment whose code is not one of the online categories, under the local pay
     * way with that id. A missing pay way is replaced by a default, in which code "3" gives type
     * "5" with the paid amount as face value. Unlike the list form, nothing is deleted before the
     * insert. Here the record's payCode is the local pay way id, and ptype is its type.
     */
    public String updateOrderPayWay(TOOrder toOrder, ReOrder reOrder, TOPayWay toPayWay, DlPayWay customPayWay) {
        if (customPayWay == null) {
            customPayWay = new DlPayWay();
            customPayWay.name = StringUtil.getValue(toPayWay.payName);
            customPayWay.canCalAmount = "1";
            customPayWay.dbOpration = "";
            customPayWay.type = StringUtil.getValue(toPayWay.payCode).equals("3") ? "5" : "1";
            customPayWay.quanType = "1";
            customPayWay.quanYsam = StringUtil.getValue(toPayWay.payCode).equals("3") ? StringUtil.getValue(toPayWay.amount) : "0.00";
            customPayWay.quanSsam = "0.00";
            customPayWay.quanMax = "1";
            customPayWay.quanCanMix = "0";
        }
        RePay rePay = getRePay(toOrder, reOrder, toPayWay, customPayWay,
                StringUtil.getIntValue(customPayWay.payWayId),
                StringUtil.getIntValue(customPayWay.type));
        rePay = SettleDBCUDUtil.insertNewRePay(this, rePay);
        String customRePayWay = "";
        if (!EmptyUtils.isEmpty(rePay)) {
            customRePayWay = StringUtil.getValue(rePay.payName) +
                    ":" + StringUtil.getValue(rePay.amount.add(StringUtil.getDecimalValue(rePay.change)));
            if (rePay.change.compareTo(BigDecimal.ZERO) > 0) {
                customRePayWay += "找零:" + StringUtil.getDecimalIntStrValue(rePay.change);
            }
            if (rePay.balance.compareTo(BigDecimal.ZERO) > 0) {
                customRePayWay += "券多款:" + StringUtil.getDecimalIntStrValue(rePay.balance);
            }
        }
        if (!StringUtil.getValue(customRePayWay).trim().isEmpty()) {
            return StringUtil.getValue(customRePayWay).trim();
        } else {
            return StringUtil.getValue(customPayWay.name) + ":" + StringUtil.getValue(toOrder.factAmount);
        }
    }

    /**
     * Builds the payment record for one pulled pay way. The amount is that pay way's own amount,
     * payWayId keeps the pulled payCode, and payCode is onlinePType as text. Member number and
     * name come from the order's phone and wmname, and the coupon fields are copied from the local
     * pay way. Change and balance start at zero, and the times come from the pulled order.
     */
    public RePay getRePay(TOOrder toOrder, ReOrder reOrder, TOPayWay toPayWay, DlPayWay customPayWay, int onlinePType, int ptype) {
        RePay wxRePay = new RePay();
        wxRePay.payName = StringUtil.getValue(toPayWay.payName);
        wxRePay.payWayId = StringUtil.getValue(toPayWay.payCode);
        wxRePay.payCode = StringUtil.getValue(onlinePType);
        wxRePay.balance = BigDecimal.ZERO;
        wxRePay.amount = StringUtil.getDecimalValue(toPayWay.amount);
        wxRePay.orderType = StringUtil.getIntValue(reOrder.orderType);
        wxRePay.checkCode = StringUtil.getValue(toOrder.outOrderNo);
        wxRePay.calTag = StringUtil.getIntValue(customPayWay.canCalAmount) == 1;
        wxRePay.canCalAmount = StringUtil.getIntValue(customPayWay.canCalAmount);
        wxRePay.shopOrderId = StringUtil.getValue(reOrder.shopOrderId);
        wxRePay.ptype = ptype;
        wxRePay.locationId = StringUtil.getValue(reOrder.locationId);
        wxRePay.saleDate = StringUtil.getValue(reOrder.saleDate);
        wxRePay.change = BigDecimal.ZERO;
        wxRePay.createTime = StringUtil.getValue(toOrder.createTime);
        wxRePay.updateTime = StringUtil.getValue(toOrder.updateTime);
        wxRePay.signer = "";
        wxRePay.memo = StringUtil.getValue(toOrder.payWay);
        wxRePay.creditCompany = "";
        wxRePay.creditMan = "";
        wxRePay.creditOPMan = "";
        wxRePay.memberNum = StringUtil.getValue(toOrder.phone);
        wxRePay.memberSum = "";
        wxRePay.memberName = StringUtil.getValue(toOrder.wmname);
        wxRePay.memberBalance = BigDecimal.ZERO;
        wxRePay.memberIntegral = BigDecimal.ZERO;
        wxRePay.storePrin = StringUtil.getDecimalValue(toPayWay.storePrin);
        wxRePay.storeGive = StringUtil.getDecimalValue(toPayWay.storeGive);
        wxRePay.quansam = BigDecimal.ZERO;
        wxRePay.quanNum = "";
        wxRePay.quancode = "";
        wxRePay.bankType = "";
        wxRePay.bankNum = "";
        wxRePay.dbOpration = StringUtil.getValue(customPayWay.dbOpration);
        wxRePay.quanType = StringUtil.getValue(customPayWay.quanType);
        wxRePay.quanYsam = StringUtil.getValue(customPayWay.quanYsam);
        wxRePay.quanSsam = StringUtil.getValue(customPayWay.quanSsam);
        wxRePay.quanMax = StringUtil.getValue(customPayWay.quanMax);
        wxRePay.quanCanMix = StringUtil.getValue(customPayWay.quanCanMix);
        return wxRePay;
    }

    /**
     * Uses type both as the default name and as the label, and charges the whole factAmount to one
     * record through the four-argument getRePay. When nothing is saved, it falls back to the name
     * and the order's amount.
     */
    public String updateOrderPayWay(TOOrder toOrder, ReOrder reOrder, ArrayList<DlPayWay> wxPayWays, String type, int onlinePType) {
        DlPayWay wxPW;
        if (!EmptyUtils.isEmpty(wxPayWays)) {
            wxPW = wxPayWays.get(0);
        } else {
            wxPW = new DlPayWay();
            wxPW.name = type;
            wxPW.canCalAmount = "1";
            wxPW.dbOpration = type;
            wxPW.type = onlinePType == 3 ? "5" : "1";
            wxPW.quanType = "1";
            wxPW.quanYsam = "0.00";
            wxPW.quanSsam = "0.00";
            wxPW.quanMax = "1";
            wxPW.quanCanMix = "0";
        }
        RePay wxRePay = getRePay(toOrder, reOrder, wxPW, onlinePType);
        wxRePay = SettleDBCUDUtil.insertNewRePay(this, wxRePay);
        String customRePayWay = "";
        if (!EmptyUtils.isEmpty(wxRePay)) {
            customRePayWay = StringUtil.getValue(wxRePay.payName) +
                    ":" + StringUtil.getValue(wxRePay.amount.add(StringUtil.getDecimalValue(wxRePay.change)));
            if (wxRePay.change.compareTo(BigDecimal.ZERO) > 0) {
                customRePayWay += "找零:" + StringUtil.getDecimalIntStrValue(wxRePay.change);
            }
            if (wxRePay.balance.compareTo(BigDecimal.ZERO) > 0) {
                customRePayWay += "券多款:" + StringUtil.getDecimalIntStrValue(wxRePay.balance);
            }
        }
        if (!StringUtil.getValue(customRePayWay).trim().isEmpty()) {
            return StringUtil.getValue(customRePayWay).trim();
        } else {
            return StringUtil.getValue(wxPW.name) + ":" + StringUtil.getValue(toOrder.amount);
        }
    }

    /**
     * Unlike the six-argument form, the amount here is the order's whole factAmount, payWayId is
     * the local pay way's id, and ptype equals onlinePType.
     */
    public RePay getRePay(TOOrder toOrder, ReOrder reOrder, DlPayWay wxPW, int onlinePType) {
        RePay wxRePay = new RePay();
        wxRePay.payName = StringUtil.getValue(wxPW.name);
        wxRePay.payWayId = StringUtil.getValue(wxPW.payWayId);
        wxRePay.payCode = StringUtil.getValue(onlinePType);
        wxRePay.balance = BigDecimal.ZERO;
        wxRePay.amount = StringUtil.getDecimalValue(toOrder.factAmount);
        wxRePay.orderType = StringUtil.getIntValue(reOrder.orderType);
        wxRePay.checkCode = StringUtil.getValue(toOrder.outOrderNo);
        wxRePay.calTag = StringUtil.getIntValue(wxPW.canCalAmount) == 1;
        wxRePay.canCalAmount = StringUtil.getIntValue(wxPW.canCalAmount);
        wxRePay.shopOrderId = StringUtil.getValue(reOrder.shopOrderId);
        wxRePay.ptype = onlinePType;
        wxRePay.locationId = StringUtil.getValue(reOrder.locationId);
        wxRePay.saleDate = StringUtil.getValue(reOrder.saleDate);
        wxRePay.change = BigDecimal.ZERO;
        wxRePay.createTime = StringUtil.getValue(toOrder.createTime);
        wxRePay.updateTime = StringUtil.getValue(toOrder.updateTime);
        wxRePay.signer = "";
        wxRePay.memo = StringUtil.getValue(toOrder.payWay);
        wxRePay.creditCompany = "";
        wxRePay.creditMan = "";
        wxRePay.creditOPMan = "";
        wxRePay.memberNum = StringUtil.getValue(toOrder.phone);
        wxRePay.memberSum = "";
        wxRePay.memberName = StringUtil.getValue(toOrder.wmname);
        wxRePay.memberBalance = BigDecimal.ZERO;
        wxRePay.memberIntegral = BigDecimal.ZERO;
        wxRePay.quansam = BigDecimal.ZERO;
        wxRePay.quanNum = "";
        wxRePay.quancode = "";
        wxRePay.bankType = "";
        wxRePay.bankNum = "";
        wxRePay.dbOpration = StringUtil.getValue(wxPW.dbOpration);
        wxRePay.quanType = StringUtil.getValue(wxPW.quanType);
        wxRePay.quanYsam = StringUtil.getValue(wxPW.quanYsam);
        wxRePay.quanSsam = StringUtil.getValue(wxPW.quanSsam);
        wxRePay.quanMax = StringUtil.getValue(wxPW.quanMax);
        wxRePay.quanCanMix = StringUtil.getValue(wxPW.quanCanMix);
        return wxRePay;
    }

    /**
     * Maps islive to an order type: "0" and "1" give 0, "2" to "5" give 1, other non-blank text
     * gives 3, and blank gives 0. The switch uses the untrimmed text, so " 2" gives 3.
     */
    private Integer getOrderType(String islive) {
        if (!StringUtil.getValue(islive).trim().isEmpty()) {
            switch (islive) {
                case "0":
                case "1":
                    return 0;
                case "2":
                case "3":
                case "4":
                case "5":
                    return 1;
                default:
                    return 3;
            }
        }
        return 0;
    }

    //拉取,结账,改单,重新整理订单明细
    private void updateOrderDetails(TOMenu[] tomes, ReOrder reOrder, boolean isRefundAffirm) {
        // Writes pulled menu lines as local detail rows. A line with mnty 1 is a stand-alone item.
        // mnty 2 is a set-meal head: it is written first, and then every mnty "3" line whose
        // tcCode equals the head's detailId and whose addNum equals the head's is written under
        // it. mnty 3 lines are not written on their own, and other values are ignored. Example: a
        // head with detailId "D7" and addNum "1" takes a line with tcCode "D7" and addNum "1".
        if (!EmptyUtils.isEmpty(tomes)) {
            DlMenu dlMenu;
            for (TOMenu toMenu : tomes) {
                if (EmptyUtils.isEmpty(toMenu)) continue;
                // A menu item missing locally gets a DlMenu built from the pulled line: id "0",
                // the pulled unit and price, and no special, discount or weight flags. The pulled
                // name falls back to menuName and is written back to both fields.
                dlMenu = DlMenuDBQueryUtil.getDlMenuByID(this, StringUtil.getValue(toMenu.menuId));
                if (EmptyUtils.isEmpty(dlMenu)) {
                    dlMenu = new DlMenu();
                    dlMenu.menuId = "0";
                    dlMenu.isSpecial = "0";
                    dlMenu.isDiscount = "0";
                    dlMenu.Unit1 = toMenu.unit;
                    dlMenu.Cost1 = toMenu.price;
                    dlMenu.isWeight = false;
                    dlMenu.scCode = toMenu.scId;
                    String menuName = toMenu.name;
                    if (StringUtil.getValue(menuName).trim().isEmpty()) {
                        menuName = toMenu.menuName;
                    }
                    toMenu.name = menuName;
                    toMenu.menuName = menuName;
                }
                // The category comes from the pulled line, or from the local menu item when that
                // is blank. A line counts as discountable only when its category's canDiscount is
                // "1", ignoring case.
                String cateId = StringUtil.getValue(toMenu.cateId);
                if (!EmptyUtils.isEmpty(dlMenu)) {
                    if (StringUtil.getValue(cateId).trim().isEmpty()) {
                        cateId = StringUtil.getValue(dlMenu.categoryId);
                    }
                }
                DlCategory dlCategory = DlCategoryDBQueryUtil.getDlCategoryById(this, cateId);
                boolean isDiscount = false;
                if (!EmptyUtils.isEmpty(dlCategory)) {
                    isDiscount = StringUtil.getValue(dlCategory.canDiscount).equalsIgnoreCase("1");
                }
                // mnty must be integer text. parseInt throws otherwise, and that aborts this order.
                int mnty = Integer.parseInt(StringUtil.getValue(toMenu.mnty).trim());
                if (mnty == 1) {
                    //单品
                    ReDetail detail = ReOrderPImpl.getBaseReDetail(this, toMenu, dlMenu, reOrder, isDiscount, isRefundAffirm);
                    ReOrderDBCUDUtil.insertNewReDetail(this, detail,
                            StringUtil.getValue(reOrder.locationId),
                            reOrder.shopOrderId,
                            StringUtil.getValue(reOrder.addNum),
                            detail.isWeight);
                } else if (mnty == 2) {
                    //套餐主
                    ReDetail detail = ReOrderPImpl.getBaseReDetail(this, toMenu, dlMenu, reOrder, isDiscount, isRefundAffirm);
                    detail = ReOrderDBCUDUtil.insertNewReDetail(this, detail,
                            StringUtil.getValue(reOrder.locationId),
                            reOrder.shopOrderId,
                            StringUtil.getValue(reOrder.addNum),
                            detail.isWeight);
                    // Child lines are attached only if the head was saved.
                    if (!EmptyUtils.isEmpty(detail)) {
                        for (TOMenu tcMenu : tomes) {
                            if (EmptyUtils.isEmpty(tcMenu)) continue;
                            if (StringUtil.getValue(tcMenu.mnty).trim().equals("3")) {//套餐明细
                                if (!StringUtil.getValue(tcMenu.tcCode).trim().isEmpty() && !StringUtil.getValue(tcMenu.detailId).trim().isEmpty()) {
                                    if (StringUtil.getValue(tcMenu.tcCode).trim().equals(toMenu.detailId) &&
                                            StringUtil.getValue(tcMenu.addNum).trim().equals(toMenu.addNum)) {
                                        dlMenu = DlMenuDBQueryUtil.getDlMenuByID(this, StringUtil.getValue(tcMenu.menuId));
                                        // A child item missing locally is built from the pulled
                                        // line, and its name gets a suffix marking a product not
                                        // found locally.
                                        if (EmptyUtils.isEmpty(dlMenu)) {
                                            dlMenu = new DlMenu();
                                            dlMenu.isSpecial = "0";
                                            dlMenu.isDiscount = "0";
                                            dlMenu.Unit1 = tcMenu.unit;
                                            dlMenu.Cost1 = tcMenu.price;
                                            dlMenu.isWeight = false;
                                            dlMenu.name = String.format("%s(本地无此商品)", tcMenu.name);
                                        }
                                        ReDetail tcDetail = ReOrderPImpl.getBaseReDetail(this, tcMenu, dlMenu, detail, isRefundAffirm);
                                        ReOrderDBCUDUtil.insertNewReDetail(this, tcDetail,
                                                StringUtil.getValue(reOrder.locationId),
                                                reOrder.shopOrderId,
                                                StringUtil.getValue(reOrder.addNum),
                                                tcDetail.isWeight);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the hall name, or returns empty when the hall id is blank.
     */
    private String getOrderHallName(String hallId, String shopId) {
        if (!StringUtil.getValue(hallId).trim().isEmpty()) {
            return AreaDBQueryUtil.getDlHallNameById(this, shopId, hallId);
        }
        return "";
    }

    /**
     * Hall id of the table, or empty when there is no table.
     */
    private String getOrderHallId(DlTable dlTable) {
        if (!EmptyUtils.isEmpty(dlTable)) {
            return StringUtil.getValue(dlTable.hallId);
        }
        return "";
    }

    /**
     * Name of the table, or empty when there is no table.
     */
    private String getOrderTableName(DlTable dlTable) {
        if (!EmptyUtils.isEmpty(dlTable)) {
            return StringUtil.getValue(dlTable.name);
        }
        return "";
    }

    /**
     * Marks local lines still in ordering status as settled and saves each one; lines in any other
     * status are left.
     */
    private void updateOrderDetails(Context context, ArrayList<ReDetail> reDetails) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (ReDetail reDetail : reDetails) {
                if (!EmptyUtils.isEmpty(reDetail) && reDetail.status == DetailStatus.DETAIL_ORDERING.getValue()) {
                    reDetail.status = DetailStatus.DETAIL_STEELE.getValue();
                    ReOrderDBCUDUtil.updateReDetailData(context, reDetail);
                }
            }
        }
    }

    /**
     * Label stored as dbOpration on default pay ways for online types 1 to 6. Type 4 and unknown
     * types give an empty label.
     */
    private String getOnlineDBOpration(int onlinePType) {
        switch (onlinePType) {
            case 1:
                return "微信支付";
            case 2:
                return "会员支付";
            case 3:
                return "微卡券";
            case 4:
                return "";
            case 5:
                return "扫码支付";
            case 6:
                return "互联网支付";
            default:
                return "";
        }
    }

    /**
     * Task type 15 is routed here and has no effect: no task row is created and no finish report
     * is sent.
     */
    private void updateOrderOtherTask(TOOrder toOrder) {
    }

    private void uploadNativeNeedOSPushTask(OSPushTask osPushTask) {
    }


}
