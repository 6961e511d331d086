/*
 * Shows the ordering screen's halls in a side list and the selected hall's tables in a paged grid,
 * and turns a tap on a table into an open, move, merge or clear action. Tables come from the local
 * database through AreaDBQueryUtil and are sliced 27 per page, or are taken from keyword search
 * results when a search is active. When the LAN slave flag is on, a Timer re-fetches the hall's
 * tables from the server and shows them unpaged. Callers pass a map to setTableDataType whose
 * callType, tableId, diner and payment fields decide what tableClick does, and results go out
 * through OnAreaTableEventListener.
 */
package com.king.stone.area.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.R;
import com.king.stone.area.adapter.AreaHallListAdapter;
import com.king.stone.area.adapter.AreaTableListAdapter;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBExportUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaPImpl;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.area.widget.AreaTableBottomLayout;
import com.king.stone.area.widget.TableCleanAffirmPopWindow;
import com.king.stone.area.widget.TableDinnerInputPopWindow;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 综合点餐-区域桌号界面
 */
public class AreaTableFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Every call through this listener is null-checked, so events are silently dropped until
     * setOnAreaTableEventListener has been called.
     */
    private OnAreaTableEventListener onAreaTableEventListener;
    /**
     * Delay in milliseconds for the post-checkout reset: 300000 = 5 × 60 × 1000, passed to
     * Handler.postDelayed in the callType -2 branch.
     */
    private static final int clearRecoverTime = 300000;//桌台清空恢复时间，5分钟

    /**
     * Sets both flags together. Passing true enables timer ticks and, in LAN slave mode, fetches
     * at once; it also makes onResume re-enable querying later. Passing false only stops ticks
     * from querying and leaves the Timer running.
     */
    public void slideSetAutoQuery(boolean autoQuery) {
        isManualSlide = autoQuery;
        isAutoQuery = autoQuery;
        if (autoQuery) {
            if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
                getTableData();
            }
        }
    }

    public interface OnAreaTableEventListener {


        /**
         * Called from the clean-confirm window before the table is cleared locally, so the
         * listener still sees the table's pre-clear fields.
         */
        void onAreaTableClean(DlTable dlTable);

        /**
         * Fired after a dinner count is entered or a table move finishes, with the fragment's
         * callType at that moment.
         */
        void onTableDishesClick(DlTable selectDlTable, int callType);

        /**
         * Fired for a table in status C or G when callType is neither 0 nor 4.
         */
        void onTableUsingClick(DlTable selectDlTable);

        /**
         * Fired after a merge with the source table (found by tableId) and the tapped target
         * table.
         */
        void onTableJoint(DlTable mainDlTable, DlTable wasJointDlTable, int callType);

        void onAreaTableBack();

        void isLoading(boolean isLoading);

        /**
         * The second argument is built as ShopId concatenated with the server's shopOrderId, not
         * the raw shopOrderId.
         */
        void onAreaTableOrderQRCodeChange(String qrCode, String shopOrderId, String orderId);

    }

    //<editor-fold desc="===========================Parameter===========================">
    private AreaTableBottomLayout areaTableBottomLayout;

    private ListView ksbAreaHallList;

    private EditText etAreaTableName;

    /**
     * Previous/next page buttons; showPageSelect enables or greys them after every reload.
     */
    private TextView tvAreaTableSearch, tvTableInfoLastPage, tvTableInfoNextPage;

    /**
     * Hidden together with the grid when the current slice has no tables.
     */
    private LinearLayout llTableInfoPaging;

    private GridView ksbAreaTableGird;

    /**
     * Shown instead of the grid and paging bar when the current slice is empty.
     */
    private RelativeLayout rlHallNoTables;

    /**
     * tablesPage is zero-based. tablesPageSize is used both to slice tables and to decide whether
     * "next page" is enabled.
     */
    private int tablesPage = 0, tablesPageSize = 27;//分页大小

    private AreaHallListAdapter areaHallListAdapter;

    /**
     * Loaded once in areaHallListInit. Its indexes must match the hall adapter's positions,
     * because the hall click handler and setHallSelect both index into it.
     */
    private ArrayList<DlHall> dlHalls = new ArrayList<>();

    /**
     * areaHallDlTables holds every table read in updateShowTables. currentDlTables holds exactly
     * what the grid shows, and grid click positions index straight into it.
     */
    private ArrayList<DlTable> areaHallDlTables = new ArrayList<>(), currentDlTables = new ArrayList<>();

    private AreaTableListAdapter areaTableListAdapter;//区域桌号适配器

    /**
     * currentHall is a hall id parsed from DlHall.hallId, not a list position. currentState is
     * only ever set to 0 here and is passed through to getCurrentTables.
     */
    private int currentHall = 0, currentState = 0;//当前大厅Id，当前状态值

    /**
     * Set by grid clicks only. tableClick shows a toast and stops while it is null.
     */
    private DlTable selectDlTable = null;

    private TableCleanAffirmPopWindow tableCleanAffirmPopWindow;

    private TableDinnerInputPopWindow tableDinnerInputPopWindow;

    /**
     * The last non-empty map given to setTableDataType. onCreateView replays it, so a map set
     * before the view existed still takes effect.
     */
    private HashMap<String, String> data = new HashMap<>();

    /**
     * -1 is the default. Besides setTableDataType, it is reset by updateShowTables(true), and
     * tableClick sets it back to -1 after opening an empty table for 1, 2, 3 or -2.
     */
    private int callType = -1;

    /**
     * tableId names the source table for move (0), merge (4), open (1) and settle (-2) flows.
     * diner and payment are defaults written onto tables that are opened.
     */
    private String tableId = "", diner = "1", payment = "0";

    /**
     * While non-empty, hallTablesInit pages through these search results instead of the current
     * hall's tables.
     */
    private ArrayList<DlTable> searchDlTables = new ArrayList<>();

    /**
     * Time in milliseconds of the last network-off toast, used by showNetworkOff to allow at most
     * one toast every 10 seconds.
     */
    private long lastNetworkOffTime = 0;

    //<editor-fold desc="执行局域网副机服务查询桌台数据">
    private int queryIntervalSpec;//查询间隔
    /**
     * Exactly one Timer/TimerTask pair is live at a time; startUpdateTable and onDestroy cancel
     * the old pair first.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * isAutoQuery gates every tick and callback. isQuerying stops a tick from starting a request
     * while one is in flight. isManualSlide makes onResume turn querying back on.
     */
    private boolean isAutoQuery = false, isQuerying = false, isManualSlide = false;
    //</editor-fold>

    private AreaPImpl areaP;

    //</editor-fold>

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both flags are cleared before cancelling the Timer so that a tick or callback already
     * running sees querying disabled and does not start or apply a fetch.
     */
    @Override
    public void onDestroy() {
        isAutoQuery = false;
        isQuerying = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (tableCleanAffirmPopWindow != null) {
            tableCleanAffirmPopWindow.dismiss();
            tableCleanAffirmPopWindow = null;
        }
        super.onDestroy();
    }

    //fragment实例化
    public static AreaTableFragment newInstance() {
        // Uses an empty argument bundle; all configuration arrives later through setTableDataType.
        AreaTableFragment fragment = new AreaTableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAreaTableEventListener(OnAreaTableEventListener onAreaTableEventListener) {
        this.onAreaTableEventListener = onAreaTableEventListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the edit text and paging views must exist before areaTableGirdInit,
        // because updateShowTables ends in hallTablesInit, which uses them. areaSettingInit must
        // run before setTableDataType, which sets the bottom bar's status.
        View view = inflater.inflate(R.layout.kss_area_score_fragment_area_table, container, false);
        etAreaTableName = view.findViewById(R.id.etAreaTableName);
        tvAreaTableSearch = view.findViewById(R.id.tvAreaTableSearch);
        llTableInfoPaging = view.findViewById(R.id.llTableInfoPaging);
        tvTableInfoLastPage = view.findViewById(R.id.tvTableInfoLastPage);
        tvTableInfoNextPage = view.findViewById(R.id.tvTableInfoNextPage);
        areaHallListInit(view);
        areaTableGirdInit(view);
        areaSettingInit(view);
        tvAreaTableSearch.setOnClickListener(this);
        tvTableInfoLastPage.setOnClickListener(this);
        tvTableInfoNextPage.setOnClickListener(this);
        // Replays the stored map now that the fragment is added. With the initial empty map
        // nothing is overwritten, and it only refreshes the tables and sets the bottom bar to "A".
        setTableDataType(data);

        //执行局域网副机服查询桌台数据
        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
            // The interval is in seconds. Values of 0 or below are replaced, with 10, and written
            // back. The schedule call needs a value above 0.
            queryIntervalSpec = SPUtil.getSPIntegerData("LANSlaveTableUpdateTime");
            if (queryIntervalSpec <= 0) {
                queryIntervalSpec = 10;
                SPUtil.setSPIntegerData("LANSlaveTableUpdateTime", 10);
            }
            // Only reached in LAN slave mode; otherwise tables come only from the local database.
            startUpdateTable();
        }
        return view;
    }

    //<editor-fold desc="执行局域网副机服查询桌台数据">
    private void startUpdateTable() {
        // Cancels any previous task and timer so that a repeated call does not leave two timers
        // polling.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // run() executes on the Timer's own thread. It skips a tick while a request is still in
        // flight or auto query is off.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isAutoQuery && !isQuerying) {
                    getTableData();
                }
            }
        };
        // Set before scheduling so the immediate first run (delay 0) already queries.
        isAutoQuery = true;
        // The period is in milliseconds: a stored 10 seconds gives 10 × 1000 = 10000 ms between
        // runs.
        timer.schedule(timerTask, 0, queryIntervalSpec * 1000);//立即开始，之后每隔queryIntervalSpec秒执行一次
    }

    /**
     * Fetches the current hall's tables from the server. It uses UserNCode/UserPWD in online mode
     * and WorkNumber/PeoplePwd otherwise, and does nothing once the fragment has no context.
     */
    private void getTableData() {
        if (areaP == null)
            areaP = new AreaPImpl();
        String workNum = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");
        //联网情况下，取得是UserNCode和UserPWD
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNum = SPUtil.getSPData("UserNCode");
            peoplePwd = SPUtil.getSPData("UserPWD");
        }
        if (getContext() == null) {
            return;
        }
        areaP.getSelectHallTablesData(getContext(), workNum, peoplePwd, StringUtil.getValue(currentHall), new SimpleApiCallback<BaseModel<DlHall[]>>() {
            @Override
            public void onStart() {
                super.onStart();
                // A request that starts after auto query was switched off is not marked as in
                // flight.
                if (!isAutoQuery) {
                    isQuerying = false;
                    return;
                }
                synchronized (this) {
                    isQuerying = true;
                }
            }

            @Override
            public void onSuccess(BaseModel<DlHall[]> baseModel) {
                // A response that arrives after onPause or onDestroy is discarded instead of
                // overwriting the grid.
                if (!isAutoQuery) {
                    isQuerying = false;
                    return;
                }
                // Flattens all returned halls into one list; null halls and halls with an empty
                // tableList are skipped.
                DlHall[] dlHalls = baseModel.data;
                ArrayList<DlTable> dlTables = new ArrayList<>();
                if (!EmptyUtils.isEmpty(dlHalls)) {
                    for (DlHall dlHall : dlHalls) {
                        if (!EmptyUtils.isEmpty(dlHall)) {
                            if (!EmptyUtils.isEmpty(dlHall.tableList)) {
                                dlTables.addAll(Arrays.asList(dlHall.tableList));
                            }
                        }
                    }
                }
                // Sorts by the numeric value of tablesId, so "2" comes before "10", which plain
                // string order would reverse.
                Collections.sort(dlTables, (dlTable, t1) -> StringUtil.getIntValue(dlTable.tablesId) - StringUtil.getIntValue(t1.tablesId));
                // Replaces the grid's backing list so that grid clicks index into the polled
                // tables, then shows them unpaged.
                currentDlTables = dlTables;
                setKindAllTables(currentDlTables);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (!isAutoQuery) {
                    isQuerying = false;
                    return;
                }
            }

            @Override
            public void onFinish() {
                // Always clears the in-flight flag, including after failure, so the next tick may
                // query again.
                super.onFinish();
                synchronized (this) {
                    isQuerying = false;
                }
            }
        });
    }
    //</editor-fold>

    @Override
    public void onResume() {
        super.onResume();
        // Querying resumes only if slideSetAutoQuery(true) was called earlier; a plain resume
        // leaves it off.
        if (isManualSlide) {
            isAutoQuery = true;
            if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
                getTableData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only stops ticks from querying; the Timer keeps firing until onDestroy.
        isAutoQuery = false;
    }

    /**
     * Stores the call context, then, if the fragment is added, applies the callType's database
     * change and refreshes the grid. Only non-empty map values overwrite fields, so omitted keys
     * keep their previous values, and a non-numeric callType throws NumberFormatException from
     * Integer.parseInt.
     */
    public void setTableDataType(HashMap<String, String> data) {
        String sid = SPUtil.getSPData("SID");
        if (data != null && !data.isEmpty()) {
            this.data = data;
            String tableId = data.get("tableId");
            if (tableId != null && !tableId.isEmpty()) {
                this.tableId = tableId;
            }
            String callType = data.get("callType");
            if (callType != null && !callType.isEmpty()) {
                this.callType = Integer.parseInt(callType);
            }
            String diner = data.get("diner");
            if (diner != null && !diner.isEmpty()) {
                this.diner = diner;
            }
            String payment = data.get("payment");
            if (payment != null && !payment.isEmpty()) {
                this.payment = payment;
            }
        }
        // Before attachment only the fields are stored; onCreateView calls this again with the
        // stored map.
        if (isAdded()) {
            // callType 1 marks the source table as status G with the current time, the passed
            // diner count and payment, and IsUse "0".
            if (callType == 1) {
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                if (dlTable != null) {
                    dlTable.IsUse = "0";
                    dlTable.status = "G";
                    dlTable.StrDateTime = TimeUtils.getCurTimeString();
                    dlTable.popNum = diner;
                    dlTable.TmpAmount = payment;
                }
                AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
            } else if (callType == -2) {
                //结账后，将桌台（及子台）置为T状态，五分钟后再清空
                final DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                // Also puts the child table named by DTableID into status T, so both are reset
                // together later.
                if (dlTable != null) {
                    dlTable.status = "T";
                    dlTable.EndDateTime = TimeUtils.getCurTimeString();
                    dlTable.IsUse = "0";
                    if (!EmptyUtils.isEmpty(dlTable.DTableID)) {
                        //将子台信息更改
                        DlTable childrenTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, dlTable.DTableID);
                        if (childrenTable != null) {
                            childrenTable.status = "T";
                            childrenTable.EndDateTime = TimeUtils.getCurTimeString();
                            childrenTable.IsUse = "0";
                            AreaDBCUDUtil.updateDlTableData(getContext(), childrenTable);
                        }
                    }
                    // Only the id is kept, so the delayed check re-reads the table from the
                    // database rather than trusting this object.
                    final String settleTableId = dlTable.tablesId;
                    AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
                    //延时五分钟，对Treated状态进行清除，回复A空台
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //五分钟后的数据判断
                            final DlTable laterDlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, settleTableId);
                            if (laterDlTable != null) {
                                if (laterDlTable.status.equalsIgnoreCase("T")) {
                                    clearTableInfo(laterDlTable);
                                }
                            }
                        }
                    }, clearRecoverTime);
                }
            } else if (callType == 2) {
                // 如果桌台状态不是空台，那么清除台号信息
                final DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                // callType 2 clears any table that is not already empty; an "A" table is left
                // untouched.
                if (dlTable != null && !dlTable.status.equalsIgnoreCase("A")) {
                    //清除后的桌号状态为A空台
                    clearTableInfo(dlTable);
                }
            }
            //更新桌台数据
            updateShowTables(false);
            if (areaTableListAdapter != null) {
                areaTableListAdapter.notifyDataSetChanged();
            }
            if (areaTableBottomLayout != null) {
                areaTableBottomLayout.setTableStatus(callType, "A");
            }
        }
    }

    /**
     * Clears the table in the database through AreaTablePImpl; the grid is refreshed only while
     * the fragment is attached.
     */
    public void clearTableInfo(final DlTable dlTable) {
        AreaTablePImpl.clearTableInfo(getContext(), dlTable);
        if (isAdded()) {
            //更新桌台数据
            updateShowTables(false);
        }
    }

    private void areaSettingInit(View view) {
        areaTableBottomLayout = view.findViewById(R.id.areaTableBottomLayout);
        // Of the bottom bar's buttons, only confirm and back act here; the other callbacks are
        // empty.
        areaTableBottomLayout.setOnAreaTableBottomClickListener(new AreaTableBottomLayout.OnAreaTableBottomClickListener() {

            @Override
            public void onSettingClick() {

            }

            @Override
            public void onManualSyncClick() {

            }

            @Override
            public void onAreaTableClick() {

            }

            @Override
            public void onTableAffirmClick() {
                tableClick();
            }

            @Override
            public void onQueryOrderClick() {

            }

            @Override
            public void onAreaTableBackClick() {
                // Back is ignored for callType -1, -2 and 2. Every other callType notifies the
                // listener.
                if (callType == -1 || callType == -2 || callType == 2) {

                } else {
                    if (onAreaTableEventListener != null)
                        onAreaTableEventListener.onAreaTableBack();
                }
            }

            @Override
            public void onBackstageClick() {

            }
        });
    }

    /**
     * Dispatches on the selected table's status. "A" (empty) opens it or receives a moved order.
     * "C" or "G" (ordered) opens ordering or receives a merge. "T" asks for confirmation before
     * clearing. A table with a null status is ignored.
     */
    private void tableClick() {
        if (selectDlTable == null) {
            CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_is_null);
            return;
        }
        String status = selectDlTable.status;
        if (status == null) {
            return;
        }
        final String sid = SPUtil.getSPData("SID");
        if (selectDlTable.status.equalsIgnoreCase("A")) {
            // 拼台时点击空台，只做提示
            if (callType == 4) {
                CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_empty);
                return;
            }
            // A plain open (-1) or an open after settlement (-2) marks the table in use with one
            // diner and the stored payment.
            if (callType == -2 || callType == -1) {
                selectDlTable.IsUse = "1";
                selectDlTable.status = "G";
                selectDlTable.popNum = "1";
                selectDlTable.TmpAmount = payment;
                selectDlTable.StrDateTime = TimeUtils.getCurTimeString();
                AreaDBCUDUtil.updateDlTableData(getContext(), selectDlTable);
            } else if (callType == 0) {
                //转台汇总内容
                DlTable oldTableInfo = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                if (!EmptyUtils.isEmpty(oldTableInfo)) {
                    //插入修改记录数据
                    LibraryDBOperateUtil.insertNewReLog(context, sid, oldTableInfo, SPUtil.getSPData("UserName"), OperateType.ORDER_TABLE_CHANGE.getValue(), "转台", new ReDetail(), oldTableInfo.TmpAmount, "");
                    //如果是微信点餐，按照设定进行上传控制
                    if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
                        String shopOrderId = StringUtil.getValue(oldTableInfo.orderId);
                        // Example: with SID "123", the order id "12300000000045" is 14 characters
                        // after trimming and starts with "123", so it counts as a cloud order and
                        // is converted with getUploadShopOrderId before upload.
                        boolean isCloudOrder = shopOrderId.trim().length() > 10 && shopOrderId.startsWith(sid);
                        if (isCloudOrder)
                            shopOrderId = LibraryPImpl.getUploadShopOrderId(shopOrderId);
                        OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(getContext(), sid, "", "2", "转台", "", StringUtil.getValue(oldTableInfo.orderId), StringUtil.getValue(oldTableInfo.tablesId), shopOrderId, "");
                        // With the WeChat setting on, the local move happens in the upload's
                        // onFinish, after the server call ends.
                        uploadChangeTableInfo(oldTableInfo, selectDlTable, osPushTask);
                    } else {
                        // Without upload, the move is applied locally at once and the listener is
                        // told with callType 0.
                        AreaTablePImpl.changeTableToAnother(getContext(), oldTableInfo, selectDlTable);
                        areaTableListAdapter.notifyDataSetChanged();
                        if (onAreaTableEventListener != null)
                            onAreaTableEventListener.onTableDishesClick(selectDlTable, callType);
                    }
                }
                return;
            } else if (callType == 1 || callType == 2 || callType == 3) {
                selectDlTable.IsUse = "1";
                selectDlTable.status = "G";
                selectDlTable.popNum = "1";
                selectDlTable.TmpAmount = payment;
                selectDlTable.StrDateTime = TimeUtils.getCurTimeString();
                AreaDBCUDUtil.updateDlTableData(getContext(), selectDlTable);

            } else {
                // Any other callType, such as 4, does nothing on an empty table.
                return;
            }
            //显示人数录入窗口
            switch (callType) {
                case 1:
                case 2:
                case 3:
                case -2:
                    callType = -1;
                    break;
            }
            showTableDinnerInputWindow();

        } else if (selectDlTable.status.equalsIgnoreCase("C") || selectDlTable.status.equalsIgnoreCase("G")) {
            //已点餐的台
            switch (callType) {
                // A move needs an empty target, so an occupied table only shows a toast.
                case 0:
                    CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_using);
                    return;
            }
            if (onAreaTableEventListener != null) {
                switch (callType) {
                    case 4:
                        //拼台操作
                        //拼台后，将被拼的桌台记录汇总上传
                        final DlTable oldTableInfo = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, tableId);
                        if (oldTableInfo != null) {
                            LibraryDBOperateUtil.insertNewReLog(context, sid, oldTableInfo, SPUtil.getSPData("UserName"), OperateType.ORDER_TABLE_MERGE.getValue(), "拼台", new ReDetail(), oldTableInfo.TmpAmount, "");
                            //如果是微信点餐，按照设定进行上传控制
                            if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
                                String shopOrderId = StringUtil.getValue(oldTableInfo.orderId);
                                boolean isCloudOrder = shopOrderId.trim().length() > 10 && shopOrderId.startsWith(sid);
                                if (isCloudOrder)
                                    shopOrderId = LibraryPImpl.getUploadShopOrderId(shopOrderId);
                                OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(getContext(), sid, "", "3", "拼台", "", StringUtil.getValue(oldTableInfo.orderId), StringUtil.getValue(oldTableInfo.tablesId), shopOrderId, "");
                                uploadJointTableInfo(oldTableInfo, selectDlTable, osPushTask);
                            } else {
                                AreaTablePImpl.jointTableToAnother(getContext(), oldTableInfo, selectDlTable);
                                updateShowTables(false);
                                if (onAreaTableEventListener != null)
                                    onAreaTableEventListener.onTableJoint(oldTableInfo, selectDlTable, callType);
                            }
                        }
                        break;
                    // Any other callType opens the occupied table for ordering.
                    default://进入点餐状态
                        onAreaTableEventListener.onTableUsingClick(selectDlTable);
                        break;
                }
            }
        } else if (selectDlTable.status.equalsIgnoreCase("T")) {
            // A settled table in status "T" is cleared only after the confirm window is accepted.
            showTableCleanAffirmPopWindow();
        }
    }

    /**
     * Builds table snapshots of source and target, lets AreaTablePImpl fill the push task (merge
     * flag true) and push it. If no JSON is produced, it returns before any local merge or
     * listener call.
     */
    private void uploadJointTableInfo(final DlTable oldTableInfo, final DlTable selectDlTable, final OSPushTask osPushTask) {
        if (areaP == null)
            areaP = new AreaPImpl();
        final String operatorName = SPUtil.getSPData("UserName");
        final String shopId = SPUtil.getSPData("ShopId");
        STOTable oldTables = AreaDBExportUtil.getSTOTableByTable(oldTableInfo);
        STOTable wnTables = AreaDBExportUtil.getSTOTableByTable(selectDlTable);
        JSONObject jsonObject = AreaTablePImpl.updateOSPushTaskData(getContext(), osPushTask, oldTables, wnTables, true, oldTableInfo, selectDlTable);
        if (jsonObject == null) {
            return;
        }
        // onStart is left empty, so no loading state is reported for this upload.
        areaP.pushOnlineTableTask(getContext(), jsonObject, new ApiCallback<BaseModel<STOResult>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<STOResult> baseModel) {
                try {
                    String message = StringUtil.getValue(baseModel.message);
                    // Success requires both that the message contains the merge-success text and
                    // that data is non-empty. Each failure path shows the server message, or a
                    // default text when it is blank, and logs it.
                    if (message.trim().contains("拼台成功")) {
                        STOResult stoResult = baseModel.data;
                        if (!EmptyUtils.isEmpty(stoResult)) {
                            if (!StringUtil.getValue(stoResult.qrcode).trim().isEmpty()) {
                                String qrCodeUrl = StringUtil.getValue(stoResult.qrcode);
                                // Example: ShopId "88" and shopOrderId "0012" give "880012".
                                String orderNum = shopId + StringUtil.getValue(stoResult.shopOrderId);
                                String orderId = StringUtil.getValue(stoResult.orderId);
                                if (onAreaTableEventListener != null)
                                    onAreaTableEventListener.onAreaTableOrderQRCodeChange(qrCodeUrl, orderNum, orderId);
                            }
                            // On success, the full response is logged as JSON, and the push task's
                            // pushData is emptied and its status set to 1 in the database. On
                            // failure paths the push task is left as created.
                            LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_MERGE.getValue(), "拼台上传成功", new ReDetail(), oldTableInfo.TmpAmount, new JSONObject(GsonUtil.toJson(baseModel)).toString());
                            osPushTask.pushData = "";
                            osPushTask.pushStatus = 1;//上传成功
                            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(getContext(), osPushTask);
                            Logger.d("拼台上传OK");
                        } else {
                            String errorDesc = StringUtil.getValue(baseModel.message);
                            errorDesc = StringUtil.getValue(errorDesc).trim().isEmpty() ? "拼台上传异常" : errorDesc;
                            CustomToast.showShortToastSafe(getContext(), errorDesc);
                            LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_MERGE.getValue(), "拼台失败", new ReDetail(), oldTableInfo.TmpAmount, errorDesc);
                        }
                    } else {
                        String errorDesc = StringUtil.getValue(baseModel.message);
                        errorDesc = StringUtil.getValue(errorDesc).trim().isEmpty() ? "拼台上传异常" : errorDesc;
                        CustomToast.showShortToastSafe(getContext(), errorDesc);
                        LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_MERGE.getValue(), "拼台失败", new ReDetail(), oldTableInfo.TmpAmount, errorDesc);
                    }
                } catch (Exception e) {
                    // Also catches errors from converting the response to JSON, so a bad response
                    // is logged as a failed merge instead of crashing the callback.
                    ExceptionUtil.pST(e);
                    String errorDesc = "拼台上传异常:" + e.getMessage();
                    CustomToast.showShortToastSafe(getContext(), errorDesc);
                    LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_MERGE.getValue(), "拼台失败", new ReDetail(), oldTableInfo.TmpAmount, errorDesc);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null message gives the bare default text; otherwise the message is appended
                // after a colon.
                String errorDesc = msg == null ? "拼台上传异常" : "拼台上传异常:" + msg;
                CustomToast.showShortToastSafe(getContext(), errorDesc);
                LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_MERGE.getValue(), "拼台失败", new ReDetail(), oldTableInfo.TmpAmount, errorDesc);
            }

            @Override
            public void onFinish() {
                // Runs whatever the upload outcome was, so the merge is always applied locally and
                // the listener is always told.
                AreaTablePImpl.jointTableToAnother(getContext(), oldTableInfo, selectDlTable);
                updateShowTables(false);
                if (onAreaTableEventListener != null)
                    onAreaTableEventListener.onTableJoint(oldTableInfo, selectDlTable, callType);
            }
        });
    }

    /**
     * Same flow as uploadJointTableInfo with the merge flag false. Success is judged by the
     * move-success text, and the listener gets onTableDishesClick.
     */
    private void uploadChangeTableInfo(final DlTable oldTableInfo, final DlTable selectDlTable, final OSPushTask osPushTask) {
        if (areaP == null)
            areaP = new AreaPImpl();
        final String operatorName = SPUtil.getSPData("UserName");
        final String shopId = SPUtil.getSPData("ShopId");
        STOTable oldTables = AreaDBExportUtil.getSTOTableByTable(oldTableInfo);
        STOTable wnTables = AreaDBExportUtil.getSTOTableByTable(selectDlTable);
        JSONObject jsonObject = AreaTablePImpl.updateOSPushTaskData(getContext(), osPushTask, oldTables, wnTables, false, oldTableInfo, selectDlTable);
        if (jsonObject == null) {
            return;
        }
        areaP.pushOnlineTableTask(getContext(), jsonObject, new ApiCallback<BaseModel<STOResult>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<STOResult> baseModel) {
                try {
                    String message = StringUtil.getValue(baseModel.message);
                    if (message.trim().contains("转台成功")) {
                        STOResult stoResult = baseModel.data;
                        if (!EmptyUtils.isEmpty(stoResult)) {
                            if (!StringUtil.getValue(stoResult.qrcode).trim().isEmpty()) {
                                String qrCodeUrl = StringUtil.getValue(stoResult.qrcode);
                                String orderNum = shopId + StringUtil.getValue(stoResult.shopOrderId);
                                String orderId = StringUtil.getValue(stoResult.orderId);
                                if (onAreaTableEventListener != null) {
                                    onAreaTableEventListener.onAreaTableOrderQRCodeChange(qrCodeUrl, orderNum, orderId);
                                }
                            }
                            // Success handling matches the merge path: log the response, empty
                            // pushData, set pushStatus to 1 and save.
                            LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌上传成功", new ReDetail(), oldTableInfo.TmpAmount, new JSONObject(GsonUtil.toJson(baseModel)).toString());
                            osPushTask.pushData = "";
                            osPushTask.pushStatus = 1;//上传成功
                            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(getContext(), osPushTask);
                            Logger.d("换桌上传OK");
                        } else {
                            String errorDesc = StringUtil.getValue(baseModel.message);
                            errorDesc = StringUtil.getValue(errorDesc).trim().isEmpty() ? "换桌上传异常" : errorDesc;
                            CustomToast.showShortToastSafe(getContext(), errorDesc);
                            LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), oldTableInfo.TmpAmount, errorDesc);
                        }
                    } else {
                        String errorDesc = StringUtil.getValue(baseModel.message);
                        errorDesc = StringUtil.getValue(errorDesc).trim().isEmpty() ? "换桌上传异常" : errorDesc;
                        CustomToast.showShortToastSafe(getContext(), errorDesc);
                        LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), oldTableInfo.TmpAmount, errorDesc);
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    String errorDesc = "换桌上传异常:" + e.getMessage();
                    CustomToast.showShortToastSafe(getContext(), errorDesc);
                    LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), oldTableInfo.TmpAmount, errorDesc);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null message gives the bare default text; otherwise the message is appended
                // after a colon.
                String errorDesc = msg == null ? "换桌上传异常" : "换桌上传异常:" + msg;
                CustomToast.showShortToastSafe(getContext(), errorDesc);
                LibraryDBOperateUtil.insertNewReLog(getContext(), String.valueOf(osPushTask.shopId), oldTableInfo, operatorName, OperateType.ORDER_TABLE_CHANGE.getValue(), "换桌失败", new ReDetail(), oldTableInfo.TmpAmount, errorDesc);
            }

            @Override
            public void onFinish() {
                // Runs whatever the upload outcome was, so the move is always applied locally.
                AreaTablePImpl.changeTableToAnother(getContext(), oldTableInfo, selectDlTable);
                areaTableListAdapter.notifyDataSetChanged();
                if (onAreaTableEventListener != null)
                    onAreaTableEventListener.onTableDishesClick(selectDlTable, callType);
            }
        });
    }

    /**
     * Replaces any open dinner window. Only non-blank input is accepted. popNum is updated on the
     * in-memory table object only; nothing here writes it to the database.
     */
    private void showTableDinnerInputWindow() {
        if (tableDinnerInputPopWindow != null) {
            tableDinnerInputPopWindow.dismiss();
            tableDinnerInputPopWindow = null;
        }
        tableDinnerInputPopWindow = new TableDinnerInputPopWindow(getContext());
        tableDinnerInputPopWindow.setTableDinnerInputListener(new TableDinnerInputPopWindow.TableDinnerInputListener() {
            @Override
            public void onTableDinnerInput(String dinnerCount) {
                if (!StringUtil.getValue(dinnerCount).trim().isEmpty()) {
                    selectDlTable.popNum = dinnerCount;
                    areaTableListAdapter.notifyDataSetChanged();
                    if (onAreaTableEventListener != null)
                        onAreaTableEventListener.onTableDishesClick(selectDlTable, callType);
                }
            }
        });
    }

    /**
     * Reads selectDlTable.name, so a table must already be selected; tableClick guarantees this
     * before calling it.
     */
    public void showTableCleanAffirmPopWindow() {
        if (tableCleanAffirmPopWindow != null) {
            tableCleanAffirmPopWindow.dismiss();
            tableCleanAffirmPopWindow = null;
        }
        tableCleanAffirmPopWindow = new TableCleanAffirmPopWindow(getContext());
        tableCleanAffirmPopWindow.setTableName(selectDlTable.name);
        tableCleanAffirmPopWindow.setOnTableCleanAffirmClick(new TableCleanAffirmPopWindow.OnTableCleanAffirmClick() {
            @Override
            public void tableCleanAffirmClick() {
                // The listener is told before clearing so it still sees the table's pre-clear
                // data; then the grid reloads and the bottom bar shows "A".
                if (onAreaTableEventListener != null) {
                    onAreaTableEventListener.onAreaTableClean(selectDlTable);
                }
                // 这里处理清空桌台的数据
                clearTableInfo(selectDlTable);
                areaTableBottomLayout.setTableStatus(callType, "A");
            }

        });
    }

    /**
     * A click outside the list's range, or on a null entry, keeps the previous selection, but
     * tableClick still runs with it.
     */
    private void areaTableGirdInit(View view) {
        rlHallNoTables = view.findViewById(R.id.rlHallNoTables);
        ksbAreaTableGird = view.findViewById(R.id.ksbAreaTableGird);
        areaTableListAdapter = new AreaTableListAdapter();
        updateShowTables(false);
        ksbAreaTableGird.setAdapter(areaTableListAdapter);
        ksbAreaTableGird.setOnItemClickListener((adapterView, view1, i, l) -> {
            if (i >= 0 && i < currentDlTables.size()) {
                DlTable dlTable = currentDlTables.get(i);
                if (dlTable != null) {
                    selectDlTable = dlTable;
                }
            }
            tableClick();
        });
    }

    /**
     * Reloads tables from the database, passing "0" as the hall argument, and re-slices them for
     * the current hall and page. With isNeedInit true it also resets the call context to its
     * defaults, which turns the next tap into a plain open.
     */
    public void updateShowTables(boolean isNeedInit) {
        areaHallDlTables = AreaDBQueryUtil.getDlTablesByHallId(getContext(), SPUtil.getSPData("SID"), "0");
        hallTablesInit(currentHall);
        if (isNeedInit) {
            callType = -1;
            tableId = "";
            diner = "1";
            payment = "0";
        }
    }

    /**
     * Hall positions map to dlHalls entries. hallId must parse as an int, and the page resets only
     * when a different hall is picked.
     */
    private void areaHallListInit(View view) {
        ksbAreaHallList = view.findViewById(R.id.ksbAreaHallList);
        areaHallListAdapter = new AreaHallListAdapter();
        dlHalls = AreaDBQueryUtil.getDlHallsData(getContext(), SPUtil.getSPData("ShopId"));
        areaHallListAdapter.addNewAreaHalls(dlHalls);
        ksbAreaHallList.setAdapter(areaHallListAdapter);
        ksbAreaHallList.setOnItemClickListener((adapterView, view1, i, l) -> {
            if (i >= 0 && i < dlHalls.size()) {
                DlHall dlHall = dlHalls.get(i);
                if (dlHall != null) {
                    areaHallListAdapter.setSelectedPosition(i);
                    int clickedHall = Integer.parseInt(dlHall.hallId);
                    if (currentHall != clickedHall) {
                        tablesPage = 0;
                    }
                    currentHall = clickedHall;
                    // Choosing any hall, even the same one, ends a search by clearing the results
                    // and the search box.
                    currentState = 0;
                    searchDlTables.clear();
                    etAreaTableName.setText("");
                    hallTablesInit(currentHall);
                }
            }
        });
    }

    /**
     * An empty or null list hides the grid and paging bar and shows the no-tables view; the
     * adapter gets the list either way.
     */
    private void setAreaHallDlTables(ArrayList<DlTable> dlTables) {
        if (areaTableListAdapter != null) {
            areaTableListAdapter.addNewTables(dlTables);
            if (dlTables == null || dlTables.isEmpty()) {
                ksbAreaTableGird.setVisibility(View.GONE);
                llTableInfoPaging.setVisibility(View.GONE);
                rlHallNoTables.setVisibility(View.VISIBLE);
            } else {
                ksbAreaTableGird.setVisibility(View.VISIBLE);
                llTableInfoPaging.setVisibility(View.VISIBLE);
                rlHallNoTables.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: calls at 0 s and 4 s show one toast; a call at 12 s shows another, since 12000 ≥
     * 10000 ms.
     */
    private void showNetworkOff(Context context) {
        if (System.currentTimeMillis() - lastNetworkOffTime >= 10 * 1000) {
            lastNetworkOffTime = System.currentTimeMillis();
            CustomToast.showNetworkOff(context);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The page is not clamped here. The lower bound relies on showPageSelect disabling
        // "previous" on page 0.
        if (id == R.id.tvTableInfoLastPage) {
            // 上一页
            tablesPage--;
            hallTablesInit(currentHall);
        } else if (id == R.id.tvTableInfoNextPage) {
            // 下一页
            tablesPage++;
            hallTablesInit(currentHall);
        } else if (id == R.id.tvAreaTableSearch) {
            // 搜索所有桌号，并分类
            InputKeyboardUtil.hideSoftInputFromWindow(getContext(), etAreaTableName);
            String keyboard = etAreaTableName.getText().toString().trim();
            if (EmptyUtils.isEmpty(keyboard)) {
                CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_search_input_invalid);
                return;
            }
            String sid = SPUtil.getSPData("SID");
            // 搜索所有桌号，并分类
            searchDlTables = AreaDBQueryUtil.getDlTablesByKeyword(getContext(), sid, keyboard);
            if (searchDlTables.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), R.string.kss_area_score_toast_table_search_empty);
                return;
            }
            DlTable dlTable = searchDlTables.get(0);
            if (dlTable != null && dlTable.hallId != null) {
                currentHall = Integer.parseInt(dlTable.hallId);
                tablesPage = 0;
                currentState = 0;
                hallTablesInit(currentHall);
                setHallSelect(currentHall);
            }
        }
    }

    private void setHallSelect(int hallId) {
        // Defaults to the first hall when no id matches; when several match, the last one wins.
        int selectPosition = 0;
        for (int i = 0; i < dlHalls.size(); i++) {
            DlHall dlHall = dlHalls.get(i);
            if (dlHall != null) {
                if (dlHall.hallId != null) {
                    if (Integer.parseInt(dlHall.hallId) == hallId) {
                        selectPosition = i;
                    }
                }
            }
        }
        areaHallListAdapter.setSelectedPosition(selectPosition);
    }

    /**
     * Switching to a different hall resets the page and ends any search; reloading the same hall
     * keeps both.
     */
    public void hallTablesInit(int hallId) {
        if (currentHall != hallId) {
            currentHall = hallId;
            tablesPage = 0;
            etAreaTableName.setText("");
            searchDlTables.clear();
        }
        // 获取当前桌号信息
        if (searchDlTables.isEmpty()) {
            currentDlTables = AreaDBQueryUtil.getCurrentTables(areaHallDlTables, currentHall, currentState, tablesPageSize, tablesPage);
        } else {
            currentDlTables = AreaDBQueryUtil.getDlTableListDataFromSearch(searchDlTables, tablesPageSize, tablesPage);
        }
        setKindTables(currentDlTables);
    }

    public void setKindTables(ArrayList<DlTable> dlTables) {
        // "Next" is enabled whenever the slice is full. Exactly 27 tables on the last page
        // therefore still enables it.
        showPageSelect(dlTables.size() >= tablesPageSize);
        // 装载最新的桌号
        setAreaHallDlTables(dlTables);
        // 设置输入框的焦点
        codeInputGetFocus();
    }

    /**
     * Used for polled server results, which are shown unpaged, so both page buttons are set from
     * tablesPage and false.
     */
    public void setKindAllTables(ArrayList<DlTable> dlTables) {
        showPageSelect(false);
        // 装载最新的桌号
        setAreaHallDlTables(dlTables);
        // 设置输入框的焦点
        codeInputGetFocus();
    }


    /**
     * Focus goes back to the search box after every reload; long-press is turned off on it.
     */
    private void codeInputGetFocus() {
        etAreaTableName.setFocusable(true);
        etAreaTableName.setFocusableInTouchMode(true);
        etAreaTableName.requestFocus();
        etAreaTableName.findFocus();
        etAreaTableName.setLongClickable(false);
    }

    private void showPageSelect(boolean isHaveNext) {
        if (tablesPage <= 0) {
            // Page 0 (or below) disables "previous" and greys it out.
            setTextViewClickable(tvTableInfoLastPage, false, R.drawable.kss_area_score_shape_gray_ra5_et, getResources().getColor(R.color.color_cccccc));
        } else {
            setTextViewClickable(tvTableInfoLastPage, true, R.drawable.kss_area_score_selector_list_paging_bt, getResources().getColor(R.color.color_f89e01));
        }
        if (isHaveNext) {
            setTextViewClickable(tvTableInfoNextPage, true, R.drawable.kss_area_score_selector_list_paging_bt, getResources().getColor(R.color.color_f89e01));
        } else {
            setTextViewClickable(tvTableInfoNextPage, false, R.drawable.kss_area_score_shape_gray_ra5_et, getResources().getColor(R.color.color_cccccc));
        }
    }

    /**
     * colorID must be a resolved color value, not a resource id; the callers pass
     * getResources().getColor(...).
     */
    private void setTextViewClickable(TextView textView, boolean isClickable, int bgID, int colorID) {
        textView.setEnabled(isClickable);
        textView.setClickable(isClickable);
        textView.setBackgroundResource(bgID);
        textView.setTextColor(colorID);
    }
}
