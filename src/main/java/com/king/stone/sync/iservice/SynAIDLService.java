/*
 * Runs offline data sync behind a binder stub: bound clients start a pull of server base data into
 * the local database or a push of local data, and register callbacks that receive progress, error
 * and finish events. A pull queues two tasks on a single-thread executor. The first creates tables
 * from the server's structure SQL; the second, only if that worked, wipes and rewrites the base
 * tables in one transaction and then broadcasts completion. Errors go through getErrorMsg, which
 * formats a message, sets stopSynPull and broadcasts to pull or push listeners. The executor,
 * stopSynPull, shopTableSql and synPushSucceed are shared across calls.
 */
package com.king.stone.sync.iservice;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlCookMode;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.entity.order.Reason;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.BaseApi;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.SynCallBack;
import com.king.stone.SynManager;
import com.king.stone.area.entity.DlHall;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlAnnotateType;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.kss.entity.CuxiaoTj;
import com.king.stone.kss.entity.ShopBase;
import com.king.stone.sync.entity.SynOnlineBaseData;
import com.king.stone.sync.entity.SynOnlineTable;
import com.king.stone.sync.presenter.SynOnlinePImpl;
import com.king.stone.sync.presenter.SynPullPImpl;
import com.king.stone.sync.presenter.SynPushPImpl;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysRole;
import com.king.stone.user.hsysuser.entity.HsysRoleOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.HsysUserRole;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * Network requests are made by the three presenter objects, and results reach clients only as
 * broadcasts to the registered SynCallBack list.
 */
public class SynAIDLService extends Service {


    /**
     * Error codes handed to getErrorMsg, which picks the message prefix by code; the two online
     * codes cover the table-structure step and the base-data write step of a pull.
     */
    public static final int SYN_ONLINE_DB_TABLE_ERROR = -10220;    // 线上表结构更新失败
    public static final int SYN_ONLINE_DB_INSERT_ERROR = -10221;    // 线上数据写入失败
    /**
     * Each single-file code shares a switch branch in getErrorMsg with its group code, so -1012
     * and -10121 give the same download message, and -1013 and -10131 give the same import
     * message.
     */
    public static final int SYN_PULL_DL_ERROR = -1012;  // 数据下载失败
    public static final int SYN_PULL_DB_ERROR = -1013;  // 数据库导入失败
    public static final int SYN_PULL_DB_ERROR_SINGLE = -10131;  // 数据库导入失败
    public static final int SYN_PULL_DL_ERROR_SINGLE = -10121;  // 数据下载失败

    /**
     * Server-access codes; getErrorMsg gives the user-id code its own prefix and one shared prefix
     * to the other five.
     */
    public static final int SYN_PULL_IF_ERROR_USER_ID = -10110;
    public static final int SYN_PULL_IF_ERROR_SHOP = -10111;
    public static final int SYN_PULL_IF_ERROR_MEMBER = -10112;
    public static final int SYN_PULL_IF_ERROR_ORDER = -10113;
    public static final int SYN_PULL_IF_ERROR_GOODS = -10114;
    public static final int SYN_PULL_IF_ERROR_PAYMENT = -10115;

    /**
     * Push-side codes; they reach push listeners only when getErrorMsg is called with isSynPush
     * true, as uploadDBData does.
     */
    public static final int SYN_PUSH_IF_ERROR_UPLOAD_JSON = -10210;   // 数据上传接口访问失败
    public static final int SYN_PUSH_ERROR_GET_UPLOAD_JSON = -10211;   // 获取待上传数据失败

    /**
     * Set by the upload callback's onSuccess and onFailure, and read by its onFinish to pick the
     * flag sent to synPushFinished.
     */
    private boolean synPushSucceed; // 数据上传是否成功

    /**
     * Absolute path under the external storage root, fixed once when the service instance is
     * constructed.
     */
    private final String SQL_FILE_PARENT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/sx520offline/cache/sql";

    // 登录客户端列表
    private List<CustomerClient> mClientsList = new ArrayList<>();
    /**
     * Listeners for all pull and push events; RemoteCallbackList keys entries by their binder, so
     * registering the same callback twice keeps one entry, and it drops callbacks whose process
     * has died.
     */
    private RemoteCallbackList<SynCallBack> mCallBacks = new RemoteCallbackList<>();

    private SynPullPImpl synPullP;
    private SynPushPImpl synPushP;
    private SynOnlinePImpl synOnlineP;

    /**
     * Replaced by a new single-thread executor on every startSynPull; stopSynPull and synPullError
     * act on whichever executor was created last.
     */
    private ExecutorService fixedThreadPool;

    /**
     * Holds the structure SQL from the latest table-structure response, which the base-data task
     * writes into ShopBase.table_sql; empty until the first response arrives.
     */
    private String shopTableSql = "";

    /**
     * Set by the stopSynPull binder call and by every getErrorMsg call; synPullError's wait loop
     * stops as soon as it reads true.
     */
    private boolean stopSynPull = false;

    /**
     * The presenters are created eagerly here; each later use recreates its presenter if the field
     * is null, and the binder start methods replace them with fresh instances.
     */
    public SynAIDLService() {
        synPullP = new SynPullPImpl();
        synPushP = new SynPushPImpl();
        synOnlineP = new SynOnlinePImpl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance, so all clients share this service's executor,
        // flags and callback list.
        Logger.i(String.format("on bind,intent = %s", intent.toString()));
        return synPullManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // 服务销毁时解除所有注册的回调接口
        mCallBacks.kill();
        // After kill, later register calls are refused, so no client can attach a listener to the
        // destroyed service.
        super.onDestroy();
    }


    /**
     * For calls from another process these methods run on the service's binder thread pool, so two
     * start calls can overlap.
     */
    private final SynManager.Stub synPullManager = new SynManager.Stub() {

        @Override
        public void startSynPull(String sid, String shopId, boolean isClearData, boolean isMainSync, boolean isLanSlave, String lanMainIp) throws RemoteException {

            // The pull itself runs through synOnlineP inside getSynPullSqlInfo; synPullP is used
            // by the SQL-file download helpers.
            synPullP = new SynPullPImpl();
            getSynPullSqlInfo(sid, shopId, isClearData, isMainSync, isLanSlave, lanMainIp);
        }

        @Override
        public void stopSynPull() throws RemoteException {
            // Set first so that a running synPullError wait loop stops polling.
            stopSynPull = true;
            try {
                // shutdown rejects new tasks but lets the running and queued ones finish; the
                // caller's binder thread blocks here for up to 10 seconds before shutdownNow
                // interrupts them.
                if (fixedThreadPool != null && !fixedThreadPool.isTerminated()){
                    fixedThreadPool.shutdown();
                    // 如果若干秒后还没终止那么就强制关闭
                    boolean isTerminate = fixedThreadPool.awaitTermination(10000, TimeUnit.MILLISECONDS);
                    if (!isTerminate) fixedThreadPool.shutdownNow();
                    // After shutdownNow this polls every 300 ms until the worker exits; an
                    // interrupt of this thread breaks the loop instead of waiting further.
                    while (!fixedThreadPool.isTerminated()){
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            } finally {
                // Runs even when nothing threw, so an existing executor is left shut down on every
                // path; calling shutdownNow on an executor that has already terminated has no
                // effect.
                if (fixedThreadPool != null) fixedThreadPool.shutdownNow();
            }
        }

        @Override
        public void startSynPush(String shopId, String loginTime, String userId, String managerId, boolean isManual) throws RemoteException {
            // Each push uses a fresh presenter, and results come back only through the callbacks
            // built in uploadDBData.
            synPushP = new SynPushPImpl();
            uploadDBData(shopId, loginTime, userId, managerId, isManual);
        }

        // Has no body, so an upload already in progress keeps running until its callbacks fire.
        @Override
        public void stopSynPush() throws RemoteException {
        }

        @Override
        public void registerCallBack(SynCallBack cb) throws RemoteException {
            mCallBacks.register(cb);
        }

        @Override
        public void unregisterCallBack(SynCallBack cb) throws RemoteException {
            mCallBacks.unregister(cb);
        }
    };

    /**
     * 拉取线上基础表结构及基础数据
     *
     * @param shopId    门店ID
     * @param isClearData 为true时清空本地桌台、订单等数据
     * @param isMainSync 为true时为主机同步
     * @param isLanSlave 本机是否是局域网从机
     * @param lanMainIp 本机是局域网从机时绑定的局域网主机ip
     */
    public void getSynPullSqlInfo(final String sid, final String shopId, boolean isClearData,
                                  boolean isMainSync, boolean isLanSlave, String lanMainIp) {
        // Returns as soon as both tasks are queued, and results arrive only as broadcasts.
        // Listeners get synPullFinished only after a committed data write, and otherwise an error
        // broadcast from whichever step failed.
        try {
            // Both sync requests and all database work run on the executor thread, not on the
            // binder thread that called startSynPull.
            // A single-thread executor runs the two tasks below in submission order. The
            // table-structure request starts first, and the data request starts only after the
            // first task's body returns, which waits until the table-structure answer is handled,
            // and only when the tables were set up.
            fixedThreadPool = Executors.newSingleThreadExecutor();
            // Released in onFinish, which lets the first task's await return. The latch also makes
            // the flag written in onSuccess visible to the second task, even if the callback ran
            // on another thread.
            final CountDownLatch tableStructureHandled = new CountDownLatch(1);
            // A one-element array, so the anonymous callback can write a result that the second
            // lambda reads. It stays false if the request fails, if table setup returns false or
            // throws, or if the wait is interrupted before a success.
            final boolean[] isTableStructureUpdated = {false};
            fixedThreadPool.execute(() -> {
                if (synOnlineP == null) synOnlineP = new SynOnlinePImpl();
                // Inside these lambdas `this` is the service itself, because lambdas do not rebind
                // it, so the service serves as the Context for the request.
                synOnlineP.getMGBaseTableData(this, isLanSlave, lanMainIp, shopId, new SimpleApiCallback<BaseModel<String>>() {
                    @Override
                    public void onSuccess(final BaseModel<String> synOnlineBaseTableData) {
                        try {
                            // Builds the local tables from the structure SQL in data; a false
                            // return and a thrown exception are reported the same way.
                            final boolean isInsertTableSuccess = DataBaseDao.getInstance(SynAIDLService.this).
                                    initDataBaseTables(SynAIDLService.this, shopId, synOnlineBaseTableData.data);
                            // Stored even when table setup failed; it is read only by the data
                            // step, which does not run in that case.
                            shopTableSql = synOnlineBaseTableData.data;
                            isTableStructureUpdated[0] = isInsertTableSuccess;
                            if (!isInsertTableSuccess) {
                                getErrorMsg(SYN_ONLINE_DB_TABLE_ERROR, "基础数据表结构更新失败", false);
                            }
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            getErrorMsg(SYN_ONLINE_DB_TABLE_ERROR, "基础数据表结构更新失败", false);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A request failure is reported with the same code and text as a failed
                        // table setup, so listeners cannot tell the two apart.
                        getErrorMsg(SYN_ONLINE_DB_TABLE_ERROR, "基础数据表结构更新失败", false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs for success and failure alike, and it is the only point where the
                        // waiting first task is released.
                        tableStructureHandled.countDown();
                    }
                });
                try {
                    // Holds the only executor thread until onFinish fires, which is what delays
                    // the data task; if onFinish were never called for this request, the data task
                    // would stay queued.
                    tableStructureHandled.await();
                } catch (InterruptedException e) {
                    // An interrupt, as sent by shutdownNow in stopSynPull, ends the wait early;
                    // shutdownNow also removes the queued data task from the executor, so that
                    // task does not run.
                    ExceptionUtil.pST(e);
                }
            });
            fixedThreadPool.execute(() -> {
                // After a reported table-structure failure the base data is neither cleared nor rewritten.
                if (!isTableStructureUpdated[0]) return;
                if (synOnlineP == null) synOnlineP = new SynOnlinePImpl();
                // The same shopId selects the server's data set and is stamped into hall, table,
                // QR code, user and promotion rows through getMGValues(shopId).
                synOnlineP.getMGBaseData(this, isLanSlave, lanMainIp, shopId, new SynOnlineTable(), new SimpleApiCallback<BaseModel<SynOnlineBaseData>>() {
                    @Override
                    public void onSuccess(final BaseModel<SynOnlineBaseData> synOnlineBaseDataBaseModel) {
                        final SynOnlineBaseData data = synOnlineBaseDataBaseModel.data;
                        // Called before beginTransaction; its return value is not used here.
                        DataBaseDao.getInstance(SynAIDLService.this).getDB();
                        boolean isDataSaved = false;
                        try {

                            // Every delete and insert below sits inside this one transaction, so
                            // the emptied tables are committed only together with the new rows.
                            DataBaseDao.getInstance(SynAIDLService.this).beginTransaction();
                            // These base tables are emptied on every pull, whatever the flags.
                            // Each is refilled below only from a non-empty list in the response,
                            // so a missing list leaves that table empty.
                            DBOperateUtil.dbDelete(SynAIDLService.this, "DlMenu");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "DlAnnotate");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "DlAnnotateType");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "DlCategory");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "DlCookMode");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "DlStca");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "DlPayWay");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "Mlst");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "DlMsbumi");

                            DBOperateUtil.dbDelete(SynAIDLService.this, "HsysUser");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "HsysRole");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "HsysOperate");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "HsysRoleOperate");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "HsysUserRole");

                            DBOperateUtil.dbDelete(SynAIDLService.this, "ShopBase");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "Cuxiao");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "Cuxiao_mx");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "Cuxiao_tj");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "Printer");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "PrinterPlan");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "PlanItem");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "PlanPrinter");
                            DBOperateUtil.dbDelete(SynAIDLService.this, "cd_reason");

                            // Halls, tables and QR codes are emptied when either flag is set, and
                            // twice when both are; deleting from an already empty table changes
                            // nothing.
                            if (isMainSync) {
                                DBOperateUtil.dbDelete(SynAIDLService.this, "DlHall");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "DlTables");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "DlQrCode");
                            }

                            // Order, report-copy, print-job and task tables are wiped only when
                            // isClearData is true. The QR image files are deleted on disk at once
                            // and are not brought back if the transaction later fails.
                            if (isClearData) {
                                DBOperateUtil.dbDelete(SynAIDLService.this, "DlHall");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "DlTables");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "DlQrCode");

                                DBOperateUtil.dbDelete(SynAIDLService.this, "re_orders");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "re_detail");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "re_detail_del");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "re_discount");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "re_pay");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "re_log");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "re_odba");

                                DBOperateUtil.dbDelete(SynAIDLService.this, "rep_re_orders");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "rep_re_detail");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "rep_re_detail_del");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "rep_re_discount");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "rep_re_pay");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "rep_re_log");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "rep_re_odba");

                                DBOperateUtil.dbDelete(SynAIDLService.this, "PrintJob");

                                DBOperateUtil.dbDelete(SynAIDLService.this, "os_task");
                                DBOperateUtil.dbDelete(SynAIDLService.this, "os_push_task");

                                deleteAllQRCODEImages();
                            }

                            // Example: with isMainSync false and isClearData false the hall table
                            // is not emptied, so each incoming hall replaces the local row with
                            // the same primary key, and local halls absent from the response
                            // remain. With isMainSync true the table was just emptied, so a plain
                            // insert is used.
                            if (!EmptyUtils.isEmpty(data.hall)) {
                                for (DlHall dlHall : data.hall) {
                                    if (!isMainSync) {
                                        DBOperateUtil.replaceInsert(SynAIDLService.this, "DlHall", DlHall.sqlMGFields, dlHall.getMGValues(shopId), DlHall.PRIMARY_KEYS, dlHall.getPrimaryKeyValues(shopId));
                                    } else {
                                        DBOperateUtil.dbInsert(SynAIDLService.this, "DlHall", DlHall.sqlMGFields, dlHall.getMGValues(shopId));
                                    }
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.tables)) {
                                for (DlTable dlTable : data.tables) {
                                    if (!isMainSync) {
                                        DBOperateUtil.replaceInsert(SynAIDLService.this, "DlTables", DlTable.sqlMGFields, dlTable.getMGValues(shopId), DlTable.PRIMARY_KEYS, dlTable.getPrimaryKeyValues(shopId));
                                    } else {
                                        DBOperateUtil.dbInsert(SynAIDLService.this, "DlTables", DlTable.sqlMGFields, dlTable.getMGValues(shopId));
                                    }
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.qrcodes)) {
                                for (DlQrCode dlQrCode : data.qrcodes) {
                                    if (!isMainSync) {
                                        DBOperateUtil.replaceInsert(SynAIDLService.this, "DlQrCode", DlQrCode.sqlMGFields, dlQrCode.getMGValues(shopId), DlQrCode.PRIMARY_KEYS, dlQrCode.getPrimaryKeyValues(shopId));
                                    } else {
                                        DBOperateUtil.dbInsert(SynAIDLService.this, "DlQrCode", DlQrCode.sqlMGFields, dlQrCode.getMGValues(shopId));
                                    }
                                }
                            }
                            // Every table from here on was emptied unconditionally above, so a
                            // plain insert is used with no primary-key replace.
                            if (!EmptyUtils.isEmpty(data.reason)) {
                                for (Reason r : data.reason) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "cd_reason", Reason.sqlMGFields, r.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.menu)) {
                                for (DlMenu dlMenu : data.menu) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "DlMenu", DlMenu.sqlMGFields, dlMenu.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.annotate)) {
                                for (DlAnnotate dlAnnotate : data.annotate) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "DlAnnotate", DlAnnotate.sqlMGFields, dlAnnotate.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.annotateType)) {
                                for (DlAnnotateType dlAnnotateType : data.annotateType) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "DlAnnotateType", DlAnnotateType.sqlMGFields, dlAnnotateType.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.category)) {
                                for (DlCategory dlCategory : data.category) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "DlCategory", DlCategory.sqlMGFields, dlCategory.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.cookMode)) {
                                for (DlCookMode dlCookMode : data.cookMode) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "DlCookMode", DlCookMode.sqlMGFields, dlCookMode.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.stca)) {
                                for (DlStca dlStca : data.stca) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "DlStca", DlStca.sqlMGFields, dlStca.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.payWay)) {
                                for (DlPayWay dlPayWay : data.payWay) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "DlPayWay", DlPayWay.sqlMGFields, dlPayWay.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.mlst)) {
                                for (Mlst dlMlst : data.mlst) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "Mlst", Mlst.sqlMGFields, dlMlst.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.msbumi)) {
                                for (DlMsbumi dlMsbumi : data.msbumi) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "DlMsbumi", DlMsbumi.sqlMGFields, dlMsbumi.getMGValues());
                                }
                            }
                            // User rows are stamped with shopId through getMGValues; the role,
                            // operation and link rows below are not.
                            if (!EmptyUtils.isEmpty(data.users)) {
                                for (HsysUser hsysUser : data.users) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "HsysUser", HsysUser.sqlMGFields, hsysUser.getMGValues(shopId));
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.role)) {
                                for (HsysRole hsysRole : data.role) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "HsysRole", HsysRole.sqlMGFields, hsysRole.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.operate)) {
                                for (HsysOperate hsysOperate : data.operate) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "HsysOperate", HsysOperate.sqlMGFields, hsysOperate.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.roleOperate)) {
                                for (HsysRoleOperate hsysRoleOperate : data.roleOperate) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "HsysRoleOperate", HsysRoleOperate.sqlMGFields, hsysRoleOperate.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.userRole)) {
                                for (HsysUserRole hsysUserRole : data.userRole) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "HsysUserRole", HsysUserRole.sqlMGFields, hsysUserRole.getMGValues());
                                }
                            }
                            if (!EmptyUtils.isEmpty(data.printer)) {
                                for (Printer printer : data.printer) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "Printer", Printer.sqlMGFields, printer.getMGValues());
                                }
                            }
                            // shop is a single object, not a list; its row is inserted first so
                            // that the update below finds a row to set.
                            if (!EmptyUtils.isEmpty(data.shop)) {
                                DBOperateUtil.dbInsert(SynAIDLService.this, "ShopBase", ShopBase.sqlMGFields, data.shop.getMGValues());
                                // Writes the structure SQL from the first step into table_sql of
                                // the row whose shop_id equals shopId; skipped when the ShopBase
                                // table does not exist or the stored SQL is blank.
                                if (DBOperateUtil.exits(SynAIDLService.this, "ShopBase") && !StringUtil.getValue(shopTableSql).trim().isEmpty()) {
                                    DBOperateUtil.dbUpdateWithDoubleQuotation(SynAIDLService.this, "ShopBase", DBSqlStringUtil.getStrArr("table_sql"), DBSqlStringUtil.getStrArr(StringUtil.getValue(shopTableSql).trim()), DBSqlStringUtil.getStrArr("shop_id"), "", DBSqlStringUtil.getStrArr(shopId));
                                }
                            }
                            // Each promotion's detail and condition rows are inserted right after
                            // it from the nested mxs and tjs lists; a promotion without them gets
                            // only its own row.
                            if (!EmptyUtils.isEmpty(data.cuxiao)) {
                                for (Cuxiao cuxiao : data.cuxiao) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "Cuxiao", Cuxiao.sqlMGFields, cuxiao.getMGValues(shopId));

                                    if (!EmptyUtils.isEmpty(cuxiao.mxs)) {
                                        for (CuxiaoMx cuxiaoMx : cuxiao.mxs) {
                                            DBOperateUtil.dbInsert(SynAIDLService.this, "Cuxiao_mx", CuxiaoMx.sqlMGFields, cuxiaoMx.getMGValues());
                                        }
                                    }
                                    if (!EmptyUtils.isEmpty(cuxiao.tjs)) {
                                        for (CuxiaoTj cuxiaoTj : cuxiao.tjs) {
                                            DBOperateUtil.dbInsert(SynAIDLService.this, "Cuxiao_tj", CuxiaoTj.sqlMGFields, cuxiaoTj.getMGValues());
                                        }
                                    }
                                }
                            }

                            // Each print plan is followed by its item rows and printer rows from
                            // the nested lists, in that order.
                            if (!EmptyUtils.isEmpty(data.printerPlan)) {
                                for (PrinterPlan printerPlan : data.printerPlan) {
                                    DBOperateUtil.dbInsert(SynAIDLService.this, "PrinterPlan", PrinterPlan.sqlMGFields, printerPlan.getMGValues());
                                    if (!EmptyUtils.isEmpty(printerPlan.planItem)) {
                                        for (PlanItem planItem : printerPlan.planItem) {
                                            DBOperateUtil.dbInsert(SynAIDLService.this, "PlanItem", PlanItem.sqlMGFields, planItem.getMGValues());
                                        }
                                    }
                                    if (!EmptyUtils.isEmpty(printerPlan.planPrinter)) {
                                        for (PlanPrinter planPrinter : printerPlan.planPrinter) {
                                            DBOperateUtil.dbInsert(SynAIDLService.this, "PlanPrinter", PlanPrinter.sqlMGFields, planPrinter.getMGValues());
                                        }
                                    }
                                }
                            }
                            // This runs before setTransactionSuccessful inside the same try. An
                            // exception here is reported as SYN_ONLINE_DB_INSERT_ERROR and the
                            // base data is not committed.
                            historyOrderDataRepair();
                            // Reached only when every delete, every insert and the history repair
                            // ran without throwing.
                            DataBaseDao.getInstance(SynAIDLService.this).setTransactionSuccessful();
                            // Means the data is committed only if endTransaction also succeeds;
                            // the finally block resets it otherwise.
                            isDataSaved = true;

                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            getErrorMsg(SYN_ONLINE_DB_INSERT_ERROR, "基础数据更新失败", false);
                        } finally {
                            try {
                                // Closes the transaction opened above on every path, including
                                // after a failed insert.
                                DataBaseDao.getInstance(SynAIDLService.this).endTransaction();
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                // Reports only when the write had reached success, because an
                                // earlier failure was already reported from the catch. This keeps
                                // each failed write to one error and suppresses the finished
                                // broadcast below.
                                if (isDataSaved) {
                                    isDataSaved = false;
                                    getErrorMsg(SYN_ONLINE_DB_INSERT_ERROR, "基础数据更新失败", false);
                                }
                            }

                        }
                        // Listeners are told the pull finished only after endTransaction has
                        // committed the data.
                        if (isDataSaved) synPullFinished(data.dataType);

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's failure text is appended after the fixed message, so
                        // listeners see the server's own reason.
                        getErrorMsg(SYN_ONLINE_DB_INSERT_ERROR, "基础数据更新失败," + msg, false);
                    }
                });
            });

        } catch (RejectedExecutionException e) {
            // A table-structure failure that came first has already been reported and shut the
            // pool down, so the data task is not queued and nothing more is reported.
            ExceptionUtil.pST(e);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取sql语句错误！");
            // Code 0 matches none of the constants declared here, so getErrorMsg adds the default
            // prefix unless BaseApi.NETWORK_ERROR also equals 0.
            getErrorMsg(0, "下载出错！", false);
        }
    }

    /**
     * 历史订单数据修复
     */
    private void historyOrderDataRepair() {
        //修复订单结算时间 check_time 的错误数据。
        if (DBOperateUtil.exits(this, "rep_re_orders") && DBOperateUtil.exits(this, "rep_re_pay")) {
            // Runs only when both tables exist. For each rep_re_orders row with check_time before
            // '2000-01-01', check_time is set to the latest update_time among rep_re_pay rows with
            // the same shop_order_id; an order with no pay row gets NULL, because the subquery
            // then returns no row.
            DataBaseDao.getInstance(this).dbExecSQL("UPDATE rep_re_orders SET check_time = " +
                    "(select rePay.[update_time] from rep_re_pay as rePay, rep_re_orders as reOrders" +
                    " WHERE rePay.[shop_order_id] = reOrders.[shop_order_id] AND rep_re_orders.[shop_order_id] = reOrders.[shop_order_id] " +
                    "Order By rePay.[update_time] DESC LIMIT 1) WHERE check_time < '2000-01-01'");
        }
        // The order of the three statements matters: status is set to 5 before copying, so the
        // copies in rep_re_detail carry it, and rows leave re_detail only after they are copied.
        // INSERT ... SELECT * needs both tables to have the same columns in the same order.
        if (DBOperateUtil.exits(this, "rep_re_orders") && DBOperateUtil.exits(this, "re_detail")) {
            // 将 rep_re_orders 中订单的菜品状态设为5
            DataBaseDao.getInstance(this).dbExecSQL("UPDATE re_detail SET status = 5 WHERE re_detail.[shop_order_id] in (select rep_re_orders.[shop_order_id] from rep_re_orders)");
            // 将 rep_re_orders 中订单的菜品从 re_detail 迁移到 rep_re_detail
            DataBaseDao.getInstance(this).dbExecSQL("INSERT INTO rep_re_detail SELECT * FROM re_detail WHERE re_detail.[shop_order_id] in (select rep_re_orders.[shop_order_id] from rep_re_orders)");
            // Uses the same subquery as the copy, so the rows removed are exactly the rows just
            // copied, as long as rep_re_orders did not change in between.
            DataBaseDao.getInstance(this).dbExecSQL("DELETE FROM re_detail WHERE re_detail.[shop_order_id] in (select rep_re_orders.[shop_order_id] from rep_re_orders)");
        }
    }

    /**
     * 清除二维码图片
     */
    private void deleteAllQRCODEImages() {
        // The directory comes from a shared constant, and a blank value skips the cleanup
        // entirely.
        String qrCodeFilePath = Constant.BAKE_MODE_QR_CODE_SHOP_ORDER_ID_BITMAP_DIR;
        if (!StringUtil.getValue(qrCodeFilePath).trim().isEmpty()) {
            File file = new File(qrCodeFilePath);
            if (file.exists()) {
                //删除目录下所有文件
                File[] qrCodeBitmapsFile = file.listFiles();
                // listFiles returns null when the path is not a directory or cannot be read; the
                // loop runs only when the check sees a non-empty array.
                if (!EmptyUtils.isEmpty(qrCodeBitmapsFile)) {
                    for (File f : qrCodeBitmapsFile) {
                        // Deletes direct children only; a non-empty subdirectory cannot be deleted
                        // this way, and each failed delete is ignored.
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * 获取 sql 文件的本地保存路径后开始下载。
     */
    private void startDownloadSqlFiles(HashMap<String, String> sqls, String parentPath) {
        // Asks the pull presenter to map the SQL list onto local file paths under parentPath, then
        // starts one download per entry. The downloads run independently, and nothing here waits
        // for all of them.
        if (synPullP == null) synPullP = new SynPullPImpl();
        synPullP.getDownloadSqlFilePath(this, sqls, parentPath, new SimpleApiCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> filePathMap) {
                // The key is the local path and the value the URL, matching downloadFile's
                // parameter order; an empty map starts nothing and reports nothing.
                for (Map.Entry<String, String> entryMap : filePathMap.entrySet()) {
                    downloadFile(entryMap.getKey(), entryMap.getValue());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Only the missing-cache case gets an extra log line; every failure code still
                // goes to getErrorMsg unchanged, so -1012 produces the SQL-download message.
                if (code == SYN_PULL_DL_ERROR) {
                    Logger.e(msg + " sql缓存文件不存在！");
                }
                getErrorMsg(code, msg, false);
            }
        });

    }

    /**
     * 文件下载
     */
    private void downloadFile(final String filePath, String url) {
        // Fetches one URL and writes its whole body to filePath, replacing any file already there.
        if (synPullP == null) synPullP = new SynPullPImpl();
        synPullP.getSqlFile(this, url, new SimpleApiCallback<ResponseBody>() {

            @Override
            public void onSuccess(final ResponseBody body) {
                final File localFile = new File(filePath);
                // Parent directories are created only when the target file is absent; an existing
                // file is simply overwritten.
                if (!localFile.exists()) {// 文件不存在
                    File parentPath = localFile.getParentFile();
                    parentPath.mkdirs();// 创建文件夹
                }

                try {
                    // The full body is read into memory before the file is opened, so a read
                    // failure leaves any old file untouched.
                    byte[] dataBytes = body.bytes();
                    // With append set to false the file is truncated first, and try-with-resources
                    // closes the stream even when write throws.
                    try (FileOutputStream fos = new FileOutputStream(localFile, false)) {
                        fos.write(dataBytes);
                        fos.flush();
                    }
                } catch (IOException e) {
                    ExceptionUtil.pST(e);
                    Logger.e("写入文件失败！");
                    // Passes the file name rather than a message. Example: a failed a.sql gives
                    // getErrorMsg the text a.sql, which it places inside the download-failed
                    // message.
                    getErrorMsg(SYN_PULL_DL_ERROR_SINGLE, localFile.getName(), false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                getErrorMsg(code, msg, false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }


    /**
     * 数据拉取错误
     */
    private void synPullError(int errorCode, final String errorMsg) {
        // Shuts the pull executor down, then broadcasts the already formatted error to every
        // registered listener.
        try {
            if (fixedThreadPool != null) {
                // shutdown rejects later submissions, which is how a structure-step failure keeps
                // the data task from being queued; tasks already queued still run.
                fixedThreadPool.shutdown();
                // Callers reach this method only through getErrorMsg, which sets stopSynPull
                // first, so this loop ends at its first check.
                while (!fixedThreadPool.isTerminated() && !stopSynPull) {
                    Thread.sleep(300);
                }
            }
            // 先获取当前监听的数量，然后逐个传递消息
            final int N = mCallBacks.beginBroadcast();
            // N is the snapshot count taken by beginBroadcast; listeners registered during the
            // loop are not included.
            for (int i = 0; i < N; i++)
                mCallBacks.getBroadcastItem(i).synPullError(errorCode, errorMsg);
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                // finishBroadcast must follow each beginBroadcast before another broadcast can
                // begin, so it sits in finally and runs even when a listener call threw.
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * 数据拉取进度
     *
     * @param degree 进度
     */
    private void synPullDegree(int degree) {

        // Broadcasts progress with the same begin/finish pairing as synPullError but leaves the
        // executor alone; the degree value is passed through unchanged.
        try {
            final int N = mCallBacks.beginBroadcast();//先获取当前监听的数量，然后逐个传递消息
            for (int i = 0; i < N; i++) {
                mCallBacks.getBroadcastItem(i).synPullDegree(degree);
            }

        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * 数据拉取完成
     * @param dataType 数据类型
     */
    private void synPullFinished(int dataType) {

        // Broadcasts the dataType from the pull response; it is called only after a committed
        // base-data write in the second pull task.
        try {
            final int N = mCallBacks.beginBroadcast();//先获取当前监听的数量，然后逐个传递消息
            for (int i = 0; i < N; i++) {
                mCallBacks.getBroadcastItem(i).synPullFinished(dataType);
            }

        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * 数据上传
     *
     * @param shopId    门店id
     * @param loginTime 登录时间
     * @param userId    用户id
     * @param managerId 管理员id
     * @param isManual  是否手动上传
     */
    public void uploadDBData(String shopId, String loginTime, String userId, String managerId, boolean isManual) {
        // Hands the building and sending of the upload to the push presenter. The method can
        // return before the upload ends, and all results arrive through the callbacks below.
        if (synPushP == null) synPushP = new SynPushPImpl();
        synPushP.synPushJsonFile(this, shopId, loginTime, userId, managerId, isManual, new SimpleApiCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> synPullOrderInfoBeanBaseModel) {
                // Only records the outcome; listeners learn of success through the synPushFinished
                // call in onFinish.
                synPushSucceed = true;
                Logger.e("上传完成");
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                synPushSucceed = false;
                Logger.e("上传错误: ====> " + msg);
                // Example: the message "SQLiteException: no such table" contains "sql" once
                // lowercased, so listeners get the generic data-processing text instead; a null
                // message is passed on as it is.
                if (msg != null && msg.toLowerCase().contains("sql")) {
                    msg = "数据处理异常!";
                }
                // isSynPush true sends the error to push listeners; getErrorMsg sets stopSynPull
                // on this path as well.
                getErrorMsg(code, msg, true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Sends whatever synPushSucceed holds at this point, which onSuccess sets to true
                // and onFailure to false.
                synPushFinished(synPushSucceed);
            }
        });
    }

    /**
     * 数据上传进度
     *
     * @param degree 进度
     */
    private void synPushDegree(int degree) {

        // Progress broadcast for pushes, with the same begin/finish pairing as the other
        // broadcasts.
        try {
            final int N = mCallBacks.beginBroadcast();//先获取当前监听的数量，然后逐个传递消息
            for (int i = 0; i < N; i++) {
                mCallBacks.getBroadcastItem(i).synPushDegree(degree);
            }

        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * 数据上传错误
     */
    private void synPushError(int errorCode, String errorMsg) {

        // Delivers the message already formatted by getErrorMsg together with the raw code.
        try {
            final int N = mCallBacks.beginBroadcast();//先获取当前监听的数量，然后逐个传递消息
            for (int i = 0; i < N; i++) {
                mCallBacks.getBroadcastItem(i).synPushError(errorCode, errorMsg);
            }

        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * 数据上传完成
     */
    private void synPushFinished(boolean isSucceed) {

        // The flag is the synPushSucceed value read in uploadDBData's onFinish.
        try {
            final int N = mCallBacks.beginBroadcast();//先获取当前监听的数量，然后逐个传递消息
            for (int i = 0; i < N; i++) {
                mCallBacks.getBroadcastItem(i).synPushFinished(isSucceed);
            }

        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * Maps a code to a message prefix, then picks the listener group by isSynPush. Example: code
     * -10121 with errorMsg "a.sql" and isSynPush false gives the SQL-download message naming file
     * a.sql, broadcast through synPullError.
     */
    private void getErrorMsg(int errorCode, String errorMsg, boolean isSynPush) {
        // Set for pushes as well as pulls, and before the broadcast, so synPullError's wait loop
        // never polls.
        stopSynPull = true;
        String msg;
        switch (errorCode) {
            case SYN_ONLINE_DB_TABLE_ERROR:   // 线上表结构更新失败
                msg = "线上数据更新异常：" + errorMsg;
                break;
            case SYN_ONLINE_DB_INSERT_ERROR:
                msg = "线上数据写入异常：" + errorMsg;
                break;
            case SYN_PUSH_IF_ERROR_UPLOAD_JSON:
                msg = "数据上传接口访问异常：" + errorMsg;
                break;
            case SYN_PUSH_ERROR_GET_UPLOAD_JSON:
                msg = "同步上传数据异常：" + errorMsg;
                break;
            case BaseApi.NETWORK_ERROR:
                msg = "网络异常：" + errorMsg;
                break;
            case SYN_PULL_DB_ERROR_SINGLE:
            case SYN_PULL_DB_ERROR: // 数据库导入失败
                msg = "本地数据写入异常：" + " 文件 " + errorMsg + " 写入数据库异常！";
                break;
            case SYN_PULL_DL_ERROR: // 数据下载失败
            case SYN_PULL_DL_ERROR_SINGLE:
                msg = "SQL文件下载异常：" + " 文件 " + errorMsg + " 相关下载失败！";
                break;
            case SYN_PULL_IF_ERROR_USER_ID:
                msg = "服务器访问异常：" + errorMsg;
                break;
            case SYN_PULL_IF_ERROR_SHOP:
            case SYN_PULL_IF_ERROR_MEMBER:
            case SYN_PULL_IF_ERROR_ORDER:
            case SYN_PULL_IF_ERROR_GOODS:
            case SYN_PULL_IF_ERROR_PAYMENT:
                msg = "服务器访问数据异常：" + errorMsg;
                break;
            // Any code without its own case, including a server code passed straight through from
            // a presenter, gets the general sync prefix.
            default:
                msg = "同步异常： " + errorMsg;
                break;
        }
        if (isSynPush) {
            synPushError(errorCode, msg);
        } else {
            synPullError(errorCode, msg);
        }
    }

    /**
     * Pairs a client's binder token with a name, so the entry can remove itself from mClientsList
     * when that client's process dies.
     */
    final class CustomerClient implements IBinder.DeathRecipient {
        public final IBinder mToken;
        public final String mCustomerName;

        public CustomerClient(IBinder token, String customerName) {
            mToken = token;
            this.mCustomerName = customerName;
        }

        // Binder死掉时的回调
        @Override
        public void binderDied() {
            // The system calls this only after the object has been linked to mToken with
            // linkToDeath; removal uses equals, which for this class is identity.
            mClientsList.remove(this);
        }
    }
}
