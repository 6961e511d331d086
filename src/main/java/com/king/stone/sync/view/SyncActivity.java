/*
 * Runs one data sync round through a bound remote sync service and returns the outcome to its
 * caller as result extras. onCreate reads mode flags from the launching intent and from
 * preferences, binds the service, starts a looping frame animation, shows a screen on a second
 * display if one exists, and requests the terminal's registered services. When the service
 * connects, a background thread checks the network and calls init, which chooses push, pull or a
 * timed finish; a successful push can chain into a pull. Service callbacks are turned into
 * messages on mHandler, whose cases set the result extras and finish. The flags and ids read in
 * onCreate are shared by the handler, the callbacks and the worker threads.
 */
package com.king.stone.sync.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.util.VersionUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.SynCallBack;
import com.king.stone.SynManager;
import com.king.stone.sync.R;
import com.king.stone.sync.entity.TerminalMachineData;
import com.king.stone.sync.entity.TerminalMachineShopSer;
import com.king.stone.sync.presenter.SynOnlinePImpl;
import com.king.stone.vicescreen.view.ViceScreen;
import com.orhanobut.logger.Logger;

/**
 * 同步更新界面
 */
@Route(path = "/sync/sync")
public class SyncActivity extends BaseActivity {

    /**
     * 是否安装新版本标志
     */
    public final static String IS_INSTALL_NEW_VERSION = "isInstallNewVersion";

    /**
     * 是否经理退出标识
     */
    public final static String IS_MANAGER_EXIT = "isManagerExit";

    /**
     * 广告下载完成
     */
    private final int AD_DOWNLOAD_FINISHED = 10701;

    /**
     * 收银页面到达退出状态
     */
    private final int CASHIER_EXIT_FINISHED = 10702;
    /**
     * 完成拉取
     */
    private final int DATA_PULL_FINISHED = 10703;

    /**
     * 上传完成
     */
    private final int DATA_PUSH_FINISHED = 10704;

    /**
     * 拉取错误
     */
    private final int DATA_PULL_ERROR = 107031;

    /**
     * 数据同步错误
     */
    private final int SYN_DATA_ERROR = 10744;

    /**
     * 推送错误
     */
    private final int DATA_PUSH_ERROR = 107041;

    /**
     * 安装新版本
     */
    private final int INSTALL_NEW_VERSION = 10705;

    /**
     * 动画图片控件
     */
    private ImageView animationIv;

    /**
     * 获取用户ID线程
     */
    private Thread getUserIdThread;

    /**
     * 上传数据线程
     */
    private Thread uploadDataThread;

    /**
     * Built during construction on the main thread, so its callback runs there. Each finishing
     * case puts isSysSyncData and one outcome flag into the result and uses RESULT_OK, so the
     * caller tells outcomes apart by which extra is true, not by result code. SYN_DATA_ERROR only
     * toasts, and DATA_PUSH_FINISHED goes on to a pull instead of finishing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {

                case CASHIER_EXIT_FINISHED:

                    // Stored cashier login is always cleared on this exit; the manager login is
                    // cleared only when the activity was started with IS_MANAGER_EXIT true.
                    SPUtil.clearUserInfo();
                    if (isManagerExit)
                        SPUtil.clearManagerUserInfo();

                    intent.putExtra("isCashierExitFinished", true);
                    intent.putExtra("isSysSyncData", isSysSyncData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;

                case DATA_PULL_FINISHED:

                    if (isNeedPush)
                        SPUtil.setSPData("TestOrderId", "1");
                    intent.putExtra("isPullFinished", true);
                    intent.putExtra("isSysSyncData", isSysSyncData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;

                case DATA_PUSH_FINISHED:
                    //变更同步时间
                    SPUtil.setSPData("UpdateTime", TimeUtils.getCurTimeString());
                    Logger.e("开始下载数据");
                    startPullData(sid, shopId);
                    break;

                case DATA_PUSH_ERROR:
                    intent.putExtra("isPushError", true);
                    intent.putExtra("isSysSyncData", isSysSyncData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;

                case SYN_DATA_ERROR:

                    // sendErrorMsgShow puts its argument in obj, so a null description from the
                    // service shows no toast.
                    if (msg.obj != null)
                        CustomToast.showShortToastSafe(SyncActivity.this, msg.obj.toString());
                    break;

                case DATA_PULL_ERROR:

                    intent.putExtra("isPullError", true);
                    intent.putExtra("isSysSyncData", isSysSyncData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;

                case INSTALL_NEW_VERSION:
                    // A failed install is only logged; the result carries IS_INSTALL_NEW_VERSION
                    // true either way.
                    if (!VersionUtil.installNewVersion(SyncActivity.this))
                        Logger.e("更新安装失败！");

                    intent.putExtra(IS_INSTALL_NEW_VERSION, true);
                    intent.putExtra("isSysSyncData", isSysSyncData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * 副屏
     */
    private ViceScreen secondDisplay;

    /**
     * 同步拉取服务
     */
    private SynManager synPullManager;

    /**
     * isLanSlave and lanMainIp come from preferences and the other flags from the intent;
     * startSynPull receives isMainSync, isLanSlave and lanMainIp unchanged.
     */
    private boolean isMainSync;
    private boolean isLanSlave;
    private String lanMainIp;
    private boolean isSysSyncData;
    private boolean isNeedPush;
    private boolean isNeedPull;
    private boolean isClearData;
    private boolean isInstallNewVersion;
    private String token;
    private String sid;
    private String shopId;

    private boolean isManagerExit;

    /**
     * 在线接口
     */
    private SynOnlinePImpl synOnlineP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksb_sync_score_sync_activity_layout);

        Intent intent = getIntent();
        // Extra keys are case-sensitive: "isSysSyncData" starts lower case while "IsNeedPush",
        // "IsNeedPull", "IsClearData" and "IsMainSync" start upper case. A missing extra reads as
        // false.
        isSysSyncData = intent.getBooleanExtra("isSysSyncData", false);
        isNeedPush = intent.getBooleanExtra("IsNeedPush", false);
        isNeedPull = intent.getBooleanExtra("IsNeedPull", false);
        isClearData = intent.getBooleanExtra("IsClearData", false);
        isInstallNewVersion = intent.getBooleanExtra(IS_INSTALL_NEW_VERSION, false);
        isManagerExit = intent.getBooleanExtra(IS_MANAGER_EXIT, false);
        isMainSync = intent.getBooleanExtra("IsMainSync", false);
        isLanSlave = SPUtil.getSPBooleanData("LANSalveServerStart");
        lanMainIp = SPUtil.getSPData("LANServeMainIP");

        token = "1";
        sid = SPUtil.getSPData("SID");
        shopId = SPUtil.getSPData("ShopId");

        // A blank ShopId falls back to SID and is written back, so later reads of ShopId, such as
        // the one in startPushData, get the same value.
        if (StringUtil.getValue(shopId).trim().isEmpty()) {
            shopId = sid;
            SPUtil.setSPData("ShopId", shopId);
        }
        //绑定服务
        bindService();
        //启动动画
        animationStart();
        //副屏
        secondDisplayInit();

        //代理获取 终端注册信息
        terminalMachineNewLogin();
    }

    /**
     * 代理获取 终端注册信息
     */
    private void terminalMachineNewLogin() {

        // The presenter is created on first use and reused after that.
        if (synOnlineP == null)
            synOnlineP = new SynOnlinePImpl();

        String smiSN = SPUtil.getSPData("SMI_SN");
        // The request sends the shop id, the device model and the stored SMI_SN. Its result only
        // writes preference flags, and the sync flow never waits for it.
        synOnlineP.terminalMachineNewLogin(SyncActivity.this, StringUtil.getValue(shopId)
                , StringUtil.getValue(Build.MODEL), StringUtil.getValue(smiSN), new SimpleApiCallback<BaseModel<TerminalMachineData>>() {
                    @Override
                    public void onSuccess(BaseModel<TerminalMachineData> terminalMachineDataBaseModel) {

                        // An empty response or empty data leaves the previously stored service
                        // flags as they were. A response with data but no sers writes all five
                        // flags as false.
                        if (EmptyUtils.isEmpty(terminalMachineDataBaseModel))
                            return;

                        if (EmptyUtils.isEmpty(terminalMachineDataBaseModel.data))
                            return;

                        TerminalMachineShopSer[] sers = terminalMachineDataBaseModel.data.sers;
                        boolean isCashier = false;
                        boolean isWxDinner = false;
                        boolean isKingPos = false;
                        boolean isElectronicInvoice = false;
                        boolean isCrm = false;


                        if (!EmptyUtils.isEmpty(sers)) {

                            for (TerminalMachineShopSer ser : sers) {

                                if (EmptyUtils.isEmpty(ser))
                                    continue;

                                //收银
                                if (ser.regType == 0 && StringUtil.getValue(ser.regName).equalsIgnoreCase("收银"))
                                    if (TimeUtils.string2Milliseconds(StringUtil.getValue(ser.expireTime)) > TimeUtils.getCurTimeMills())
                                        isCashier = true;

                                //微信点餐
                                if (ser.regType == 1 && StringUtil.getValue(ser.regName).equalsIgnoreCase("微信点餐"))
                                    if (TimeUtils.string2Milliseconds(StringUtil.getValue(ser.expireTime)) > TimeUtils.getCurTimeMills())
                                        isWxDinner = true;

                                //金掌柜
                                if (ser.regType == 3 && StringUtil.getValue(ser.regName).equalsIgnoreCase("金掌柜"))
                                    if (TimeUtils.string2Milliseconds(StringUtil.getValue(ser.expireTime)) > TimeUtils.getCurTimeMills())
                                        isKingPos = true;

                                //电子发票
                                if (ser.regType == 5 && StringUtil.getValue(ser.regName).equalsIgnoreCase("电子发票"))
                                    if (TimeUtils.string2Milliseconds(StringUtil.getValue(ser.expireTime)) > TimeUtils.getCurTimeMills())
                                        isElectronicInvoice = true;

                                //会员CRM
                                if (ser.regType == 6 && StringUtil.getValue(ser.regName).equalsIgnoreCase("会员crm"))
                                    if (TimeUtils.string2Milliseconds(StringUtil.getValue(ser.expireTime)) > TimeUtils.getCurTimeMills())
                                        isCrm = true;
                            }
                        }

                        // All five flags are written together, so each response with data replaces
                        // every result stored from the previous one.
                        SPUtil.setSPData("terminalMachineShopSerCashier", isCashier);
                        SPUtil.setSPData("terminalMachineShopSerWXDinner", isWxDinner);
                        SPUtil.setSPData("terminalMachineShopSerKingPos", isKingPos);
                        SPUtil.setSPData("terminalMachineShopSerElectronicInvoice", isElectronicInvoice);
                        SPUtil.setSPData("terminalMachineShopSerCRM", isCrm);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        // The server's message is added to the toast text only when it is not
                        // blank.
                        String str = StringUtil.getValue(errorMsg).trim().isEmpty() ? "获取店铺注册服务信息异常" : "获取店铺注册服务信息异常: " + StringUtil.getValue(errorMsg);
                        CustomToast.showShortToastSafe(SyncActivity.this, str);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService();

        // Worker threads are interrupted only while still running, and the references are dropped.
        if (getUserIdThread != null) {
            if (getUserIdThread.isAlive()) {
                getUserIdThread.interrupt();
            }
            getUserIdThread = null;
        }

        if (uploadDataThread != null) {
            if (uploadDataThread.isAlive()) {
                uploadDataThread.interrupt();
            }
            uploadDataThread = null;
        }

        // The second-screen dialog was built with this activity as context, so it is dismissed
        // here along with the activity.
        if (secondDisplay != null) {
            secondDisplay.dismiss();
            secondDisplay.cancel();
            secondDisplay = null;
        }
    }

    /**
     * Runs on the background thread started in onServiceConnected, and each network check passes
     * if either of two hosts answers. If no pull was asked for and the network is down,
     * IsExitNoUpdate is set and the activity exits as a cashier exit. Otherwise the mark is
     * cleared and push, pull or a delayed finish is chosen.
     */
    private void init(String sid, String shopId) {
        //未连接网络
        if (isInstallNewVersion && !NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {
            // An install round needs the network; without it the activity finishes after a toast
            // and sets no result extras.
            CustomToast.showShortToastSafe(this, R.string.ksb_sync_score_install_version_network_off);
            finish();
            return;
        }
        //未连接网络
        if (!isNeedPull && !NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {
            // UpdateTime is seeded from LoginTime, so the next push still has a start time.
            if (SPUtil.getSPData("UpdateTime").trim().isEmpty()) {
                SPUtil.setSPData("UpdateTime", SPUtil.getSPData("LoginTime"));
            }
            //标记退出时未更新
            SPUtil.setSPData("IsExitNoUpdate", true);
            //无网络时直接退出
            mHandler.sendEmptyMessage(CASHIER_EXIT_FINISHED);
            return;
        }
        SPUtil.setSPData("IsExitNoUpdate", false);
        // Push comes before pull. When both are asked for, the pull starts only after the push
        // reports success through DATA_PUSH_FINISHED.
        if (isNeedPush) {
            Logger.e("开始上传数据");
            startPushData();
        } else if (isNeedPull) {
            Logger.e("开始下载数据");
            startPullData(sid, shopId);
        } else {
            Message message = new Message();
            message.what = DATA_PULL_FINISHED;
            // With neither push nor pull, the pull-finished result is sent after 5 * 1000 = 5000
            // ms, so the animation still shows for five seconds.
            mHandler.sendMessageDelayed(message, 5 * 1000);
        }
    }

    /**
     * 启动动画
     */
    private void animationStart() {

        animationIv = findViewById(R.id.animation_iv);
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Frames dh1 to dh10 are looked up by name at runtime and shown for 400 ms each, so one
        // loop lasts 10 × 400 = 4000 ms and then repeats. getIdentifier returns 0 for an unknown
        // name, and getDrawable(0) throws.
        for (int i = 1; i <= 10; i++) {

            @SuppressLint("DiscouragedApi") int drawable = this.getResources().getIdentifier("dh" + i, "drawable", this.getPackageName());
            animationDrawable.addFrame(this.getResources().getDrawable(drawable), 400);
        }
        animationDrawable.setOneShot(false);

        animationIv.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * Can be called from any thread; the toast is shown when mHandler handles the message.
     * Messages queue in order, so two calls give two toasts in that order.
     */
    public void sendErrorMsgShow(String errorMsg) {
        Message message = new Message();
        message.what = SYN_DATA_ERROR;
        message.obj = errorMsg;
        mHandler.sendMessage(message);
    }

    /**
     * 副屏初始化
     */
    private void secondDisplayInit() {

        DisplayManager displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        if (displayManager != null) {
            Display[] displays = displayManager.getDisplays();
            // Only displays[1] is used. With one display secondDisplay stays null, and any
            // displays past the second are ignored.
            if (displays.length >= 2) {
                secondDisplay = new ViceScreen(this, displays[1]);
                secondDisplay.show();
            }
        }
    }

    /**
     * 绑定同步服务
     */
    private void bindService() {
        Intent bindIntent = new Intent();
        // A service intent must be explicit on recent Android versions, so the action is limited
        // to one package. BIND_AUTO_CREATE starts the service if it is not already running, and
        // the sync itself begins in onServiceConnected.
        bindIntent.setAction("com.king.stone.sync");
        bindIntent.setPackage("com.king.stone");
        bindService(bindIntent, synPullConnection, BIND_AUTO_CREATE);
    }

    /**
     * 解除绑定服务
     */
    private void unbindService() {
        if (synPullConnection != null) {
            unbindService(synPullConnection);
        }
    }

    /**
     * A field initializer, so it is already set when onCreate calls bindService.
     */
    private ServiceConnection synPullConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            synPullManager = SynManager.Stub.asInterface(service);
            try {
                // The callback is registered before any start call, so the service has somewhere
                // to report from the first event on.
                synPullManager.registerCallBack(synPullCallBack);
            } catch (RemoteException re) {
                ExceptionUtil.pST(re);
            }

            // Network checks and init run off the main thread. Both sid and shopId must be
            // non-empty; since onCreate defaults a blank shopId to sid, an empty sid fails this
            // check. Either failure shows a toast and finishes with no result extras.
            new Thread(() -> {
            if (NetworkUtil.isAvailableByPing("qq.com") || NetworkUtil.isAvailableByPing("baidu.com")) {

                if (sid != null && !sid.isEmpty() && shopId != null && !shopId.isEmpty()) {
                    init(sid, shopId);
                } else {
                    sendErrorMsgShow("初始化更新失败,请尝试重新登录！");
                    finish();
                }
            } else {
                sendErrorMsgShow("初始化更新失败,请检查网络连接!");
                finish();
            }
            }).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                synPullManager.unregisterCallBack(synPullCallBack);
            } catch (RemoteException re) {
                ExceptionUtil.pST(re);
            }
            // The reference is cleared after unregistering, so the lost service is no longer kept.
            synPullManager = null;
        }
    };

    // 拉取回调
    private SynCallBack.Stub synPullCallBack = new SynCallBack.Stub() {

        @Override
        public void synPullFinished(int onlineDownloadFlag) throws RemoteException {
            //切换在线接口下载标志位
            SPUtil.setSPIntegerData("OnlineDownloadDataType", onlineDownloadFlag);
            mHandler.sendEmptyMessage(DATA_PULL_FINISHED);
        }

        @Override
        public void synPullError(int code, String description) throws RemoteException {
            Logger.e("错误类型 ==> " + code + " 详情 ===> " + description);
            // Two toasts are queued, the service's own description and then a fixed message,
            // before the error result is posted and the pull is stopped.
            sendErrorMsgShow(description);
            sendErrorMsgShow("数据同步拉取启失败！");
            mHandler.sendEmptyMessage(DATA_PULL_ERROR);
            stopSynPull();
        }

        @Override
        public void synPullDegree(int degree) throws RemoteException {
            Logger.i("同步更新进度 ===>  " + degree + "%");
        }

        @Override
        public void synPushFinished(boolean isSucceed) throws RemoteException {
            // Push success without a pull finishes with INSTALL_NEW_VERSION if requested,
            // otherwise with a cashier exit. Success with a pull goes to DATA_PUSH_FINISHED, and
            // failure gives the push error result. For example, push true, pull false and install
            // true ends with IS_INSTALL_NEW_VERSION in the result.
            if (isSucceed) {

                if (!isNeedPull) {

                    if (isInstallNewVersion) {
                        mHandler.sendEmptyMessage(INSTALL_NEW_VERSION);
                    } else {
                        mHandler.sendEmptyMessage(CASHIER_EXIT_FINISHED);
                    }
                } else {
                    mHandler.sendEmptyMessage(DATA_PUSH_FINISHED);
                }
            } else {
                mHandler.sendEmptyMessage(DATA_PUSH_ERROR);
            }
        }

        @Override
        public void synPushDegree(int degree) throws RemoteException {
        }

        @Override
        public void synPushError(int code, String description) throws RemoteException {
            Logger.e("错误类型 ==> " + code + " 详情 ===> " + description);
            sendErrorMsgShow(description);
            // The error result is posted before the service is told to stop. If stopping fails,
            // stopSynPush also finishes the activity directly.
            mHandler.sendEmptyMessage(DATA_PUSH_ERROR);
            stopSynPush();
        }
    };


    /**
     * 开始下载数据
     */
    private void startPullData(String sid, String shopId) {

        // A null or blank sid skips the pull, and no message is posted in that case.
        if (sid != null && !sid.trim().isEmpty()) {
            startSynPull(sid, shopId, isClearData, isMainSync, isLanSlave, lanMainIp);
        }
    }

    /**
     * 启动同步拉取服务
     */
    private void startSynPull(String sid, String shopId, boolean isClearData, boolean isMainSync, boolean isLanSlave, String lanMainIp) {
        try {
            synPullManager.startSynPull(sid, shopId, isClearData, isMainSync, isLanSlave, lanMainIp);
        } catch (RemoteException e) {
            // A failed start is reported as a pull error result, and the service is asked to stop.
            ExceptionUtil.pST(e);
            mHandler.sendEmptyMessage(DATA_PULL_ERROR);
            stopSynPull();
        }
    }

    /**
     * 停止同步拉取服务
     */
    private void stopSynPull() {
        try {
            // A RemoteException here is only logged; the result has already been posted by the
            // caller.
            synPullManager.stopSynPull();
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 开始上传数据
     */
    private void startPushData() {

        // The thread is kept so onDestroy can interrupt it. The local shopId hides the field and
        // is read again from preferences, and a blank UpdateTime falls back to LoginTime.
        uploadDataThread = new Thread(() -> {

            String shopId = SPUtil.getSPData("ShopId");
            String UpdateTime = SPUtil.getSPData("UpdateTime");
            //更新时间为空时使用登录时间
            if (UpdateTime.trim().isEmpty()) {
                UpdateTime = SPUtil.getSPData("LoginTime");
            }
            Logger.e("上传查询时间===> " + UpdateTime);
            String userId = SPUtil.getSPData("UserId");
            String managerUserId = SPUtil.getSPData("ManagerUserId");
            boolean isManualUpdate = SPUtil.getSPBooleanData("IsManualUpdate");

            startSynPush(shopId, UpdateTime, userId, managerUserId, isManualUpdate);
        });
        uploadDataThread.start();
    }

    /**
     * 启动同步上传服务
     */
    private void startSynPush(String shopId, String syncTime, String userId, String managerUserId, boolean isManualUpdate) {
        try {
            synPullManager.startSynPush(shopId, syncTime, userId, managerUserId, isManualUpdate);
        } catch (RemoteException re) {
            // A failed start shows a toast and finishes with no result extras, unlike a failed
            // pull start, which posts DATA_PULL_ERROR.
            ExceptionUtil.pST(re);
            sendErrorMsgShow("数据同步上传启动失败！");
            finish();
        }
    }

    /**
     * 停止同步上传服务
     */
    private void stopSynPush() {
        try {
            synPullManager.stopSynPush();
        } catch (RemoteException re) {
            ExceptionUtil.pST(re);
            // On a failed stop the activity shows a toast and finishes itself, even when an error
            // result is already queued.
            sendErrorMsgShow("数据同步上传关闭失败！");
            finish();
        }
    }
}
