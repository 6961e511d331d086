/*
 * Shows a store's order history for a time window and lets the user filter it, reprint a settle
 * bill or reset a settled order. The default window is today 03:00:00 to tomorrow 06:00:00.
 * Building the view starts a HistoryDataQuery task, which fills historyOrderData from the local
 * database, or, when the slave-server flag is set, from a network call whose callback fills it
 * later. updateHistoryShow filters that full set and setHistoryData copies the result into
 * historyOrders for the adapter. Checkbox toggles and a changed time window run a new load, while
 * the query button only re-filters rows already loaded. Adapter clicks open pop-up windows, and
 * listener events go to the host through OnOrderHistoryEventListener.
 */
package com.king.stone.history.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.constant.Constant;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.DateTimePickerPopWindow;
import com.dh.library.widget.SpinnerEditText;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.history.R;
import com.king.stone.history.adapter.HistoryOrderItemListAdapter;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.history.widget.HistoryOrderInfoPopWindow;
import com.king.stone.history.widget.SettleResetAffirmPopWindow;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderPImpl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listens to the back, query and time-select views itself; onClick tells them apart by view id.
 */
public class OrderHistoryFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llHistoryBack, llHistoryNoOrder, llHistoryOrderTimeSelect, llHistoryOrderAnim;

    private EditText etHistoryOrderNo;

    private ImageView historyOrderAnimationIv;

    private CheckBox cbHistoryOrderNotYetHandover, cbHistoryOrderAlreadyHandover;

    /**
     * True lists orders not yet handed over and false lists those already handed over; it is sent
     * to the loader as "1"/"0" and passed to the adapter with each refresh.
     */
    private boolean isQueryNotYetHandover = true;

    private TextView tvHistoryOrderQuery, tvHistoryOrderStartTime, tvHistoryOrderEndTime;

    private SpinnerEditText<String> setHistoryTableNo, setHistoryOrderHall, setHistoryOrderStatus, setHistoryOrderTypes;

    private DateTimePickerPopWindow dateTimePickerPopWindow;

    private HistoryOrderInfoPopWindow historyOrderInfoPopWindow;

    private SettleResetAffirmPopWindow settleResetAffirmPopWindow;

    private HistoryOrderItemListAdapter historyOrderItemListAdapter;

    /**
     * Bounds of the query window as "yyyy-MM-dd HH:mm:ss" text, kept equal to the two time
     * TextViews; they stay empty until viewInit sets the defaults, and the loader swaps an empty
     * bound for its default.
     */
    private String startTime = "";

    private String endTime = "";

    /**
     * Worked out once, when the fragment object is made, so the default window keeps the date the
     * fragment was created on.
     */
    private String today = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);

    /**
     * Current time plus Constant.oneDayMills, formatted to a date, giving the end date of the
     * default window.
     */
    private String tomorrow = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() + Constant.oneDayMills, Constant.yyyy_MM_dd);

    /**
     * Backing lists for the four drop-downs; setDropItems replaces each list only when the new one
     * is non-empty.
     */
    private ArrayList<String> tableNos = new ArrayList<>();

    private ArrayList<String> orderAreas = new ArrayList<>();

    private ArrayList<String> orderStatus = new ArrayList<>();

    private ArrayList<String> orderTypes = new ArrayList<>();

    private ListView lvHistoryOrderList;

    /**
     * Full result of the last load; every filter pass starts from this list, so filters can be
     * changed without loading again.
     */
    private ArrayList<ReOrder> historyOrderData = new ArrayList<>();

    /**
     * Rows now handed to the adapter, a filtered copy of historyOrderData.
     */
    private ArrayList<ReOrder> historyOrders = new ArrayList<>();

    /**
     * Replaced by a new task before each run, because an AsyncTask instance can only be executed
     * once.
     */
    private HistoryDataQuery historyDataQuery = new HistoryDataQuery();

    /**
     * Filter values captured when the query button is pressed; they stay set, so the filter pass
     * that follows a later load reuses them.
     */
    private String queryOrderNumber = "";

    private String queryTableName = "";

    private String queryHallName = "";

    private String queryOrderStatus = "";

    private String queryOrderType = "";

    private AnimationDrawable anim;

    /**
     * May be null; every place that fires an event checks it first.
     */
    private OnOrderHistoryEventListener historyEventListener;

    /**
     * Created lazily by whichever network call needs it first and then reused.
     */
    private OrderingPImpl orderingP;

    public void setHistoryEventListener(OnOrderHistoryEventListener historyEventListener) { this.historyEventListener = historyEventListener; }

    /**
     * Makes the fragment without an arguments Bundle; all setup happens in onCreateView.
     */
    public static OrderHistoryFragment newInstance() {
        return new OrderHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Closes each pop-up and drops its reference before the fragment goes away, and stops the
        // looping loading animation if it is still running.
        if (historyOrderInfoPopWindow != null) {
            historyOrderInfoPopWindow.dismiss();
            historyOrderInfoPopWindow = null;
        }

        if (settleResetAffirmPopWindow != null) {
            settleResetAffirmPopWindow.dismiss();
            settleResetAffirmPopWindow = null;
        }

        if (dateTimePickerPopWindow != null) {
            // The time-selected flag is set before dismiss, in the same way as when the picker is
            // replaced in showHistoryOrderTimeSelectPopWindow.
            dateTimePickerPopWindow.setTimeSelected(true);
            dateTimePickerPopWindow.dismiss();
            dateTimePickerPopWindow = null;
        }

        if (anim != null && anim.isRunning()) {
            anim.stop();
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.ksb_qh_score_fragment_query_history, container, false);
        viewInit(view);
        return view;
    }

    /**
     * Order matters here: the default time window is set before queryOrderData, because the task
     * reads startTime and endTime when it is started. The adapter and list are ready before the
     * task's onPostExecute can run on the main thread.
     */
    private void viewInit(View view) {
        // 判断是否开启主从机模式
        boolean isLANMainSerStart = SPUtil.getSPBooleanData("LANServerStart");
        // These mode flags and the device and shop ids are read once here and captured by the
        // adapter callbacks below, so later changes to them are not seen until the view is built
        // again.
        boolean isSlaveSerStart = SPUtil.getSPBooleanData("LANSalveServerStart");
        String uuid = SPUtil.getSPData("SMI_SN");
        String shopId = SPUtil.getSPData("ShopId");

        llHistoryBack = view.findViewById(R.id.llHistoryBack);
        tvHistoryOrderQuery = view.findViewById(R.id.tvHistoryOrderQuery);
        etHistoryOrderNo = view.findViewById(R.id.etHistoryOrderNo);
        llHistoryOrderTimeSelect = view.findViewById(R.id.llHistoryOrderTimeSelect);
        tvHistoryOrderStartTime = view.findViewById(R.id.tvHistoryOrderStartTime);
        tvHistoryOrderEndTime = view.findViewById(R.id.tvHistoryOrderEndTime);
        cbHistoryOrderNotYetHandover = view.findViewById(R.id.cbHistoryOrderNotYetHandover);
        // Starts in the not-yet-handed-over mode, with the two boxes in opposite states.
        cbHistoryOrderNotYetHandover.setChecked(true);
        cbHistoryOrderAlreadyHandover = view.findViewById(R.id.cbHistoryOrderAlreadyHandover);
        cbHistoryOrderAlreadyHandover.setChecked(false);
        isQueryNotYetHandover = true;
        llHistoryOrderAnim = view.findViewById(R.id.llHistoryOrderAnim);
        historyOrderAnimationIv = view.findViewById(R.id.history_order_animation_iv);
        // The loading animation runs until the first load finishes and animationStop hides it.
        animationInit();
        if (anim != null) {
            anim.start();
        }

        if (tvHistoryOrderStartTime != null) {
            startTime = String.format("%s 03:00:00", StringUtil.getValue(today));
            tvHistoryOrderStartTime.setText(startTime);
        }

        if (tvHistoryOrderEndTime != null) {
            endTime = String.format("%s 06:00:00", StringUtil.getValue(tomorrow));
            tvHistoryOrderEndTime.setText(endTime);
        }

        // 首次进入订单查询界面，实例数据并选择当前门店当天时间段内的订单信息地档次显示
        queryOrderData(false);

        setHistoryTableNo = view.findViewById(R.id.setHistoryTableNo);
        setHistoryTableNo.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        // Picking an item in a drop-down does nothing by itself; its value is only read when the
        // query button is pressed.
        setHistoryTableNo.setOnItemClickListener((parent, view1, rowId, position, id, selectContent) -> {

        });
        setHistoryTableNo.setNeedShowSpinner(true);
        setHistoryTableNo.setList(tableNos);
        // Each drop-down starts at its first entry; the lists are empty until setDropItems fills
        // them.
        setHistoryTableNo.setSelection(0);

        setHistoryOrderHall = view.findViewById(R.id.setHistoryOrderHall);
        setHistoryOrderHall.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setHistoryOrderHall.setOnItemClickListener((parent, view1, rowId, position, id, selectContent) -> {

        });
        setHistoryOrderHall.setNeedShowSpinner(true);
        setHistoryOrderHall.setList(orderAreas);
        setHistoryOrderHall.setSelection(0);

        setHistoryOrderStatus = view.findViewById(R.id.setHistoryOrderStatus);
        setHistoryOrderStatus.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setHistoryOrderStatus.setOnItemClickListener((parent, view1, rowId, position, id, selectContent) -> {

        });
        setHistoryOrderStatus.setNeedShowSpinner(true);
        setHistoryOrderStatus.setList(orderStatus);
        setHistoryOrderStatus.setSelection(0);

        setHistoryOrderTypes = view.findViewById(R.id.setHistoryOrderTypes);
        setHistoryOrderTypes.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setHistoryOrderTypes.setOnItemClickListener((parent, view1, rowId, position, id, selectContent) -> {

        });
        setHistoryOrderTypes.setNeedShowSpinner(true);
        setHistoryOrderTypes.setList(orderTypes);
        setHistoryOrderTypes.setSelection(0);

        llHistoryNoOrder = view.findViewById(R.id.llHistoryNoOrder);
        lvHistoryOrderList = view.findViewById(R.id.lvHistoryOrderList);
        historyOrderItemListAdapter = new HistoryOrderItemListAdapter();
        historyOrderItemListAdapter.setHistoryOrderClickListener(new HistoryOrderItemListAdapter.OnHistoryOrderClickListener() {

            @Override
            public void onOrderClick(ReOrder reOrder) {
                showHistoryOrderInfoPopWindow(reOrder);
            }

            @Override
            public void onOrderUnSettledClick(ReOrder reOrder) {
                // 历史订单重置结账
                if (LibraryPImpl.isReOrderLock(reOrder)) {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                    return;
                }

                if (isSlaveSerStart) {
                    uploadInvalidOrderDelete(uuid, shopId, reOrder);
                } else {
                    // 默认清理菜单内容（脏数据）
                    if (isLANMainSerStart) {
                        ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(getContext(), uuid);
                    } else {
                        ReOrderPImpl.deleteNoDetailOrderTable(getContext());
                    }
                    handReSettleOrderTableData(reOrder);
                }
            }

            @Override
            public void onOrderRePrintSettleBill(ReOrder reOrder, boolean isOrderNotYetHandover) {
                // Passes the current handover mode on, so the host can tell which kind of order to
                // reprint.
                if (OrderHistoryFragment.this.historyEventListener != null) { OrderHistoryFragment.this.historyEventListener.rePrintOrderSettleBill(reOrder, isOrderNotYetHandover); }
            }
        });
        lvHistoryOrderList.setAdapter(historyOrderItemListAdapter);

        // Sets the list and empty-state views to match historyOrders before the task's result
        // arrives.
        setHistoryData(historyOrders);

        // Keeps the two boxes mutually exclusive, and this listener alone starts the reload. For
        // example, ticking "already handed over" makes the other listener untick this box. That
        // fires this listener with false, which sets the mode to false, leaves the other box alone
        // because it already differs, and queries once.
        cbHistoryOrderNotYetHandover.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isQueryNotYetHandover = isChecked;

            // Only changes the other box when both would hold the same state, which stops the two
            // listeners from bouncing back and forth.
            if (cbHistoryOrderAlreadyHandover != null && cbHistoryOrderAlreadyHandover.isChecked() == isChecked) {
                cbHistoryOrderAlreadyHandover.setChecked(!isChecked);
            }

            queryOrderData(true);
        });

        cbHistoryOrderAlreadyHandover.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only flips the other box; the reload happens in that box's listener, which
            // setChecked fires because its state changes.
            if (cbHistoryOrderNotYetHandover != null && cbHistoryOrderNotYetHandover.isChecked() == isChecked) {
                cbHistoryOrderNotYetHandover.setChecked(!isChecked);
            }
        });

        llHistoryBack.setOnClickListener(this);
        tvHistoryOrderQuery.setOnClickListener(this);
        llHistoryOrderTimeSelect.setOnClickListener(this);
    }

    /**
     * Checks the order's table by its location and table ids before offering the reset. Status "A"
     * opens the confirm pop-up, "T" and any other status show their own toasts, and an unknown
     * table shows an error toast. A table with an empty status, or a null order, does nothing.
     */
    public void handReSettleOrderTableData(ReOrder reOrder){
        if (!EmptyUtils.isEmpty(reOrder)) {
            // 历史记录订单头信息里已经保存了区域和桌台数据
            DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
            if (!EmptyUtils.isEmpty(dlTable)) {
                if (!EmptyUtils.isEmpty(dlTable.status)) {
                    if (dlTable.status.equalsIgnoreCase("A")) {
                        showSettleOrderResetSettlePopWindow(reOrder);
                    } else if (dlTable.status.equalsIgnoreCase("T")) {
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_qh_score_toast_order_table_be_clean);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_qh_score_toast_order_table_no_empty);
                    }
                }
            } else {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_qh_score_toast_order_table_error);
            }
        }
    }

    /**
     * Slave-mode step of the reset: asks the host to delete invalid orders, and after success also
     * deletes local orders with no detail rows, without the lock.
     */
    private void uploadInvalidOrderDelete(String uuid, String shopId, ReOrder reOrder) {
        if (orderingP == null) { orderingP = new OrderingPImpl(); }
        orderingP.uploadInvalidOrderDelete(getContext(), shopId, uuid, new SimpleApiCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(getContext(), uuid);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                CustomToast.showShortToastSafe(getContext(), "同步主机删除无效订单异常");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Placed in onFinish, not onSuccess, so the table check does not depend on the
                // upload succeeding.
                handReSettleOrderTableData(reOrder);
            }
        });
    }

    /**
     * Starts a background load for the current window and handover mode. The second argument
     * becomes "1" when the caller wants the saved filters applied after the load, and "0"
     * otherwise.
     */
    private void queryOrderData(boolean isNeedUpdate) {
        if (historyDataQuery != null) {
            historyDataQuery = new HistoryDataQuery();
        }

        String sid = SPUtil.getSPData("SID");
        String needUpdate = isNeedUpdate ? "1" : "0";
        String notYetHandover = isQueryNotYetHandover ? "1" : "0";
        // The order of the five values is the contract with doInBackground, which reads them by
        // index 0 to 4.
        historyDataQuery.execute(sid, needUpdate, startTime, endTime, notYetHandover);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Replaces any open confirm pop-up with a new one for this order; a finished reset passes its
     * table on to the host listener.
     */
    public void showSettleOrderResetSettlePopWindow(ReOrder reOrder) {
        if (settleResetAffirmPopWindow != null) {
            settleResetAffirmPopWindow.dismiss();
            settleResetAffirmPopWindow = null;
        }

        settleResetAffirmPopWindow = new SettleResetAffirmPopWindow(getContext());
        settleResetAffirmPopWindow.setOrder(reOrder);
        settleResetAffirmPopWindow.setSettleResetAffirmClick(dlTable -> {
            if (OrderHistoryFragment.this.historyEventListener != null) { OrderHistoryFragment.this.historyEventListener.settleOrderResetFinished(dlTable); }
        });
    }

    /**
     * Replaces any open detail pop-up with a new one showing this order.
     */
    public void showHistoryOrderInfoPopWindow(ReOrder reOrder) {
        if (historyOrderInfoPopWindow != null) {
            historyOrderInfoPopWindow.dismiss();
            historyOrderInfoPopWindow = null;
        }

        historyOrderInfoPopWindow = new HistoryOrderInfoPopWindow(getContext());
        historyOrderInfoPopWindow.setHistoryOrderInfo(reOrder);
    }

    public void showHistoryOrderTimeSelectPopWindow() {
        if (dateTimePickerPopWindow != null) {
            dateTimePickerPopWindow.setTimeSelected(true);
            dateTimePickerPopWindow.dismiss();
            dateTimePickerPopWindow = null;
        }

        dateTimePickerPopWindow = new DateTimePickerPopWindow(getContext());
        // Seeds the picker with the current window, so an unchanged pick causes no reload.
        dateTimePickerPopWindow.setDateShow("查单日期选择", false, startTime, endTime);
        dateTimePickerPopWindow.setOnDateTimePickFinishedListener(new DateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String sTime, String eTime) {
                boolean isTimeChange = false;

                if (tvHistoryOrderStartTime != null && !StringUtil.getValue(tvHistoryOrderStartTime.getText()).equals(StringUtil.getValue(sTime))) {
                    isTimeChange = true;
                    startTime = sTime;
                    tvHistoryOrderStartTime.setText(StringUtil.getValue(startTime));
                }

                if (tvHistoryOrderEndTime != null && !StringUtil.getValue(tvHistoryOrderEndTime.getText()).equals(StringUtil.getValue(eTime))) {
                    isTimeChange = true;
                    endTime = eTime;
                    tvHistoryOrderEndTime.setText(StringUtil.getValue(endTime));
                }

                if (isTimeChange) { queryOrderData(true); }
            }

            @Override
            public void dismiss(boolean isTimeSelected) {

            }
        });
    }

    /**
     * Builds the loop from drawables named dh1 to dh10, each shown for 400 ms, so one full cycle
     * lasts 4000 ms. setOneShot(false) repeats it until it is stopped.
     */
    private void animationInit() {
        anim = new AnimationDrawable();
        for (int i = 1; i <= 10; i++) {
            int id = getResources().getIdentifier("dh" + i, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            anim.addFrame(drawable, 400);
        }
        anim.setOneShot(false);
        historyOrderAnimationIv.setImageDrawable(anim);
    }

    /**
     * Acts only while the animation row is visible, so once the first load has hidden it, later
     * loads do nothing here.
     */
    private void animationStop() {
        if (llHistoryOrderAnim.getVisibility() == View.VISIBLE) {
            if (anim != null && anim.isRunning()) {
                anim.stop();
            }

            llHistoryOrderAnim.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list shows the list view, copies the rows into historyOrders and passes them to
     * the adapter with the current handover mode. An empty or null list clears historyOrders and
     * shows the no-order view but does not change the adapter, which stays hidden.
     */
    public void setHistoryData(ArrayList<ReOrder> historyOrderData) {
        if (!EmptyUtils.isEmpty(historyOrderData)) {
            if (llHistoryNoOrder != null && lvHistoryOrderList != null) {
                llHistoryNoOrder.setVisibility(View.GONE);
                lvHistoryOrderList.setVisibility(View.VISIBLE);
            }
            if (historyOrderItemListAdapter != null) {
                historyOrders.clear();
                historyOrders.addAll(historyOrderData);
                historyOrderItemListAdapter.addNewHistoryItems(historyOrders,isQueryNotYetHandover);
            }
        } else {
            historyOrders.clear();
            if (llHistoryNoOrder != null && lvHistoryOrderList != null) {
                lvHistoryOrderList.setVisibility(View.GONE);
                llHistoryNoOrder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each drop-down is replaced and reset to its first entry only when its new list is non-empty;
     * an empty or null argument keeps the old entries. Views not yet built just keep the list for
     * later.
     */
    public void setDropItems(ArrayList<String> tableNos_change, ArrayList<String> orderAreas_change, ArrayList<String> orderStatus_change, ArrayList<String> orderTypes_change) {
        if (!EmptyUtils.isEmpty(tableNos_change)) {
            this.tableNos = tableNos_change;
            if (setHistoryTableNo != null) {
                setHistoryTableNo.setList(tableNos_change);
                setHistoryTableNo.setSelection(0);
            }
        }

        if (!EmptyUtils.isEmpty(orderAreas_change)) {
            this.orderAreas = orderAreas_change;
            if (setHistoryOrderHall != null) {
                setHistoryOrderHall.setList(orderAreas_change);
                setHistoryOrderHall.setSelection(0);
            }
        }

        if (!EmptyUtils.isEmpty(orderStatus_change)) {
            this.orderStatus = orderStatus_change;
            if (setHistoryOrderStatus != null) {
                setHistoryOrderStatus.setList(orderStatus_change);
                setHistoryOrderStatus.setSelection(0);
            }
        }

        if (!EmptyUtils.isEmpty(orderTypes_change)) {
            this.orderTypes = orderTypes_change;
            if (setHistoryOrderTypes != null) {
                setHistoryOrderTypes.setList(orderTypes_change);
                setHistoryOrderTypes.setSelection(0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llHistoryBack) {
            if (this.historyEventListener != null) { this.historyEventListener.historyBackClick(); }
        } else if (id == R.id.llHistoryOrderTimeSelect) {
            showHistoryOrderTimeSelectPopWindow();
        } else if (id == R.id.tvHistoryOrderQuery) {
            // Hides the keyboard, then reads all five filter fields at once; the filter runs on
            // historyOrderData already loaded, with no new load.
            InputKeyboardUtil.hideSoftInputFromWindow(getContext(), llHistoryNoOrder);

            queryOrderNumber = etHistoryOrderNo.getText().toString().trim();
            queryTableName = setHistoryTableNo.getValue();
            queryHallName = setHistoryOrderHall.getValue();
            queryOrderStatus = setHistoryOrderStatus.getValue();
            queryOrderType = setHistoryOrderTypes.getValue();

            updateHistoryShow();
        }
    }

    /**
     * Keeps an order only if it passes every filter that is set. Order number, table and hall are
     * substring matches, and an empty value or "全部" turns a filter off. Status and type labels map
     * to codes, and an unknown label gives a code no order matches unless its field holds that
     * exact value.
     */
    private void updateHistoryShow() {
        ArrayList<ReOrder> showOrderList = new ArrayList<>();

        for (int i = 0; i < historyOrderData.size(); i ++) {
            ReOrder reOrder = historyOrderData.get(i);
            if ((EmptyUtils.isEmpty(queryOrderNumber) || queryOrderNumber.trim().isEmpty() || reOrder.shopOrderId.contains(queryOrderNumber))
                    && (EmptyUtils.isEmpty(queryTableName) || queryTableName.trim().isEmpty() || queryTableName.equalsIgnoreCase("全部") || reOrder.tableName.contains(queryTableName))
                    && (EmptyUtils.isEmpty(queryHallName) || queryHallName.trim().isEmpty() || queryHallName.equalsIgnoreCase("全部") || reOrder.hallName.contains(queryHallName))) {

                // The status label becomes the string form of an OrderStatus value and is compared
                // case-insensitively with the order's status. An unmatched label leaves status as
                // "", which only matches orders whose status is empty or null.
                if (!EmptyUtils.isEmpty(queryOrderStatus) && !queryOrderStatus.trim().isEmpty() && !queryOrderStatus.equalsIgnoreCase("全部")) {
                    String status = "";
                    if (queryOrderStatus.equalsIgnoreCase("新单")) {
                        status = String.valueOf(OrderStatus.ORDER_NEW.getValue());
                    } else if (queryOrderStatus.equalsIgnoreCase("挂单")) {
                        status = String.valueOf(OrderStatus.ORDER_HANG.getValue());
                    } else if (queryOrderStatus.equalsIgnoreCase("挂起单")) {
                        status = String.valueOf(OrderStatus.ORDER_HANG_UP.getValue());
                    } else if (queryOrderStatus.equalsIgnoreCase("叫起单")) {
                        status = String.valueOf(OrderStatus.ORDER_CALL_UP.getValue());
                    } else if (queryOrderStatus.equalsIgnoreCase("已下单")) {
                        status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                    } else if (queryOrderStatus.equalsIgnoreCase("已结账")) {
                        status = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                    } else if (queryOrderStatus.equalsIgnoreCase("已删除")) {
                        status = String.valueOf(OrderStatus.ORDER_DELETE.getValue());
                    }

                    if (!StringUtil.getValue(reOrder.orderStatus).equalsIgnoreCase(status)) {
                        continue;
                    }
                }

                if (!EmptyUtils.isEmpty(queryOrderType) && !queryOrderType.trim().isEmpty() && !queryOrderType.equalsIgnoreCase("全部")) {
                    // Type labels map to 0 through 3 in the order listed. For example, "外卖" gives
                    // 1, so an order with orderType 0 is skipped. An unknown label keeps -1.
                    int type = -1;
                    if (queryOrderType.equalsIgnoreCase("堂食")) {
                        type = 0;
                    } else if (queryOrderType.equalsIgnoreCase("外卖")) {
                        type = 1;
                    } else if (queryOrderType.equalsIgnoreCase("微信订单")) {
                        type = 2;
                    } else if (queryOrderType.equalsIgnoreCase("金康订单")) {
                        type = 3;
                    }

                    if (reOrder.orderType != type) {
                        continue;
                    }
                }

                showOrderList.add(reOrder);
            }
        }

        setHistoryData(showOrderList);
    }

    /**
     * Loads one time window off the main thread and shows it on the main thread.
     */
    public class HistoryDataQuery extends AsyncTask <String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Both boxes are disabled while a load runs, so a toggle cannot start a second task
            // before this one posts its result.
            if (cbHistoryOrderNotYetHandover != null) { cbHistoryOrderNotYetHandover.setEnabled(false); }
            if (cbHistoryOrderAlreadyHandover != null) { cbHistoryOrderAlreadyHandover.setEnabled(false); }
        }

        @Override
        protected String doInBackground(String... strings) {
            String sid = strings[0];
            final String isNeedUpdate = strings[1];
            String sTimeQuery = strings[2];
            String eTimeQuery = strings[3];
            final String isNotYetHandover = strings[4];

            // An empty bound falls back to the default window, today 03:00:00 or tomorrow
            // 06:00:00.
            if (StringUtil.getValue(sTimeQuery).trim().isEmpty()) {
                sTimeQuery = today + " 03:00:00";
            }

            if (StringUtil.getValue(eTimeQuery).trim().isEmpty()) {
                eTimeQuery = tomorrow + " 06:00:00";
            }

            boolean isSlaveSerStart = SPUtil.getSPBooleanData("LANSalveServerStart");
            if (isSlaveSerStart) {
                // In slave mode historyOrderData is not set before this returns. onPostExecute
                // then shows the list as it was, and the network callback later replaces it and
                // posts a filter pass.
                getHistoryOrderData(getContext(), sid, isNotYetHandover, sTimeQuery, eTimeQuery);
            } else {
                historyOrderData = HistoryDBQueryUtil.getCurrentDayReOrders(getContext(), sid, isNotYetHandover, sTimeQuery, eTimeQuery);
            }

            // The update flag is passed through unchanged, so onPostExecute can decide whether to
            // filter.
            return isNeedUpdate;
        }

        @Override
        protected void onPostExecute(String isNeedUpdate) {
            // Runs on the main thread after doInBackground: hides the animation, shows the full
            // result, then re-applies the saved filters when the update flag is set. This filter
            // pass replaces the unfiltered rows just shown.
            animationStop();

            setHistoryData(historyOrderData);

            // 更新完查询数据之后根据是否点击【查询】按钮判断是否需要根据查询条件刷新数据
            if (StringUtil.isStringNotZero(isNeedUpdate)) { updateHistoryShow(); }

            // Turning the boxes back on last means no toggle can start before the list shows this
            // result.
            if (cbHistoryOrderNotYetHandover != null) { cbHistoryOrderNotYetHandover.setEnabled(true); }
            if (cbHistoryOrderAlreadyHandover != null) { cbHistoryOrderAlreadyHandover.setEnabled(true); }
        }
    }

    /**
     * Fetches the history from the host for the given window and handover mode. These parameters
     * hide the fields of the same name, so the window comes from the task's arguments, including
     * any default bounds.
     */
    private void getHistoryOrderData(Context context, String sid, String isNotYetHandover, String startTime, String endTime) {
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        orderingP.getHistoryOrders(context, sid, isNotYetHandover, startTime, endTime, new SimpleApiCallback<BaseModel<ReOrder[]>>() {
            @Override
            public void onSuccess(BaseModel<ReOrder[]> baseModel) {
                if (baseModel != null && baseModel.data != null) {
                    ReOrder[] reOrders = baseModel.data;
                    // The array is wrapped in a new ArrayList, so later filter passes work on a
                    // list that can be changed.
                    historyOrderData = new ArrayList<>(Arrays.asList(reOrders));
                    // The filter pass is posted through the list view onto its UI thread, and it
                    // is skipped when the list view has not been built.
                    if (lvHistoryOrderList != null) { lvHistoryOrderList.post(() -> updateHistoryShow()); }
                } else {
                    CustomToast.showShortToastSafe(getContext(), "历史订单数据获取异常");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                CustomToast.showShortToastSafe(getContext(), msg);
            }
        });
    }

    /**
     * Events the host handles: leaving the history screen, reprinting a settle bill, and finishing
     * a checkout reset with the table it used.
     */
    public interface OnOrderHistoryEventListener {
        void historyBackClick();

        void rePrintOrderSettleBill(ReOrder reOrder, boolean isOrderNotYetHandover);

        void settleOrderResetFinished(DlTable dlTable);
    }
}
