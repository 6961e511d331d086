/*
 * Loads, creates and edits one restaurant order (reOrder) and its rows (reDetails), shows the rows
 * in a list, and reports each change to its owner through OnOrderInfoChangeListener. The
 * "LANSalveServerStart" preference picks host mode, where the order is fetched from and saved
 * through asynchronous OrderingPImpl calls, or local mode, where it lives in the local database.
 * Row edits mark the row and the order as modified and unsynced, save the row, and then go through
 * setReDetails, which recomputes totals, saves the order and notifies the listener. Placing,
 * appending and editing write logs and, under the "terminalMachineShopSerWXDinner" preference, a
 * push task that is uploaded with pushOnlineOrderTask; a reply naming the same order marks the
 * order and its rows synced. An order must come from setOrderNo, onCreate or a fetch before
 * editing, and viewInit must run before any list refresh takes effect.
 */
package com.king.stone.ordering.view;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlMenuSpec;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.EmptyTipPopWindow;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ksc.entity.Wholesaler;
import com.king.stone.member.entity.BasMember;
import com.king.stone.ordering.R;
import com.king.stone.ordering.adapter.OrderItemListAdapter;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.widget.pop.MenuPriceEditInputPopWindow;
import com.king.stone.ordering.widget.pop.OrderDetailQuantityEditInputPopWindow;
import com.king.stone.ordering.widget.pop.OrderingMenuMlstSelectPopWindow;
import com.king.stone.ordering.widget.pop.ReDetailEditPopWindow;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Keeps at most one order and its rows; every position passed in by the adapter or by callers
 * indexes reDetails. Each method that changes the list ends in setReDetails, so the adapter, the
 * totals and the stored order stay in step.
 */
public class HomeOrderFragment extends BaseFragment {
    /**
     * Bundle keys written by setOrderNo and read back in onCreate; ORDER_DLTABLE carries the table
     * as a Parcelable.
     */
    public final static String ORDER_NO = "OrderNo";
    public final static String ORDER_PEOPLE_NUM = "OrderPeopleNum";
    public final static String ORDER_DLTABLE = "OrderDlTable";
    public final static String IS_CYCLE = "IsCycle";
    /**
     * Order number from the arguments, empty until onCreate reads them. addOrderDlMenu uses it to
     * look the order up again when reOrder is still null.
     */
    private String orderNo = "";
    /**
     * People count as text. It comes from the arguments, from a stored order whose count is above
     * zero, or from a fetched order, and it is passed on when a new order is inserted.
     */
    private String peopleNum = "";
    /**
     * Table of the order. setOrderNo and onCreate set it; a fetch replaces it with a database
     * lookup or with a stub that carries only tablesId; placing reloads it from the database. It
     * is also the last fallback in the upload-error prompt.
     */
    private DlTable currentTable;
    /**
     * Rows shown in the list. setReDetails swaps in a new ArrayList that holds the same row
     * objects, so a reference obtained earlier from getReDetails stops seeing later adds and
     * removals.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    /**
     * Order being edited. It stays null until setOrderNo, onCreate, a fetch, setOrder or
     * setReDetails supplies one. Most edit, log and upload methods read it without a null check,
     * so an order must be present before they run.
     */
    private ReOrder reOrder;
    /**
     * Cycle flag from the arguments. It is handed to reLogin when no order could be obtained.
     */
    private boolean isCycle;
    /**
     * Refund mode flag. When it is true, setRefund shows the refund-all checkbox in place of the
     * list title.
     */
    private boolean isRefund = false;
    /**
     * Last answer of ReOrderPImpl.getIsNewOrderAdd. True means the dish just added opened a new
     * appended round, and addNum was raised by one.
     */
    private boolean isNewOrderAdd = false;
    private boolean isOrderingSync = false;
    /**
     * Position handed to ReOrderPImpl.addReOrderDetail for new rows. It becomes the list size when
     * a fresh order gets its first status, 0 or the list size when an appended round starts
     * (depending on which add path runs), and otherwise keeps its last value.
     */
    private int addPos = 0;
    /**
     * Time of the last dish add. updateBakeHangUpWeightInfo changes quantities only while less
     * than addDlMenuUpdateWeighLimitMills has passed since then. With the 1000 ms limit, a reading
     * 800 ms after an add can update the row, and one 1200 ms after cannot.
     */
    private long addDlMenuTimeMillis = System.currentTimeMillis();
    private long addDlMenuUpdateWeighLimitMills = 1000;
    /**
     * Flags of the last setOrderingOrCheckout call, kept so that curTableOrderAgain can repeat it
     * with the same values.
     */
    private boolean isBakeSettle = false;
    private boolean isHangUp = false;
    private BasMember currentMember;
    private Wholesaler currentWholesaler;

    /**
     * Created in viewInit. setReDetails and both addOrderDlMenu overloads do nothing while it is
     * null, so rows loaded before the view exists only appear when viewInit calls setReDetails.
     */
    private OrderItemListAdapter orderItemListAdapter;
    /**
     * Receiver of all order events. Every call is guarded, so without a listener the fragment
     * still edits and saves but reports nothing.
     */
    private OnOrderInfoChangeListener orderInfoChangeListener;
    /**
     * Remote access for host mode and for uploads. Whichever method needs it first creates it.
     */
    private OrderingPImpl orderingP;

    private ListView lvOrderGoodsList;
    private RelativeLayout rlOrderNoItems;
    private CheckBox cbOrderDetailListRefundAll;
    private TextView tvOrderListTitleStart;
    /**
     * Each show method dismisses and drops an earlier popup of its kind before building a new one.
     * onDestroy dismisses the set-meal, price, quantity and empty-tip popups.
     */
    private OrderingMenuMlstSelectPopWindow menuMlstSelectPopWindow;
    private MenuPriceEditInputPopWindow menuPriceEditInputPopWindow;
    private OrderDetailQuantityEditInputPopWindow orderDetailQuantityEditInputPopWindow;
    private ReDetailEditPopWindow rdDetailEditPopWindow;
    private EmptyTipPopWindow emptyTipPopWindow;

    /**
     * Returns a fragment with no arguments. onCreate loads nothing unless setOrderNo has stored
     * arguments before the fragment is created.
     */
    public static HomeOrderFragment newInstance() {
        return new HomeOrderFragment();
    }

    /**
     * Stores the arguments that onCreate reads and, when it can, loads or creates the order at
     * once. orderNo must not be null; an empty one gets a new number (a slave's from the master).
     * An order found or created here makes onCreate skip its own lookup. The table becomes the
     * fragment's current table at once, since onCreate has already run when the panel switches
     * tables.
     */
    public void setOrderNo(String orderNo, String peopleNum, DlTable orderDlTable, boolean isCycle, boolean isNeedGetUpload) {
        // Shop id, user id and user name of the logged-in user, read from shared preferences on
        // every call. The shop id keys both the hall lookup and the new order.
        String shopId = SPUtil.getSPData("SID"); //登入用戶酒樓id
        String orderOfficeId = SPUtil.getSPData("UserId"); //登入用戶id
        String orderWaiterName = SPUtil.getSPData("UserName"); //登入用戶姓名
        boolean isCheckPosServer = SPUtil.getSPBooleanData("LANSalveServerStart"); //是否点餐主机
        Bundle args = new Bundle();
        // Only local mode numbers an empty order here. In host mode an empty number is passed on
        // unchanged, together with the table.
        if (orderNo.isEmpty() && !isCheckPosServer) {
            orderNo = ReOrderPImpl.getOrderNumber();
        }
        args.putString(ORDER_NO, orderNo);
        args.putString(ORDER_PEOPLE_NUM, peopleNum);
        args.putParcelable(ORDER_DLTABLE, orderDlTable);
        args.putBoolean(IS_CYCLE, isCycle);
        setArguments(args);
        currentTable = orderDlTable;
        // In host mode the fetch runs only when isNeedGetUpload is true and no order is held yet.
        // Otherwise onCreate fetches later, if a number or a table is set.
        if (isCheckPosServer){
            if (reOrder == null && isNeedGetUpload){
                getOnlineOrderWithSlaveSer(orderNo,isCycle,shopId);
            }
        }else {
            if (reOrder == null) {          //從OS本地查詢訂單
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), orderNo);
                if (!EmptyUtils.isEmpty(reOrder)){
                    // The stored count replaces the caller's value only when it is present and
                    // above zero, so an order saved with 0 people keeps the count that was passed
                    // in.
                    if (!EmptyUtils.isEmpty(reOrder.peopleNum)&&reOrder.peopleNum>0){
                        this.peopleNum = StringUtil.getValue(reOrder.peopleNum);
                    }
                }
            }
            if (reOrder == null && orderDlTable != null) {    //OS本地沒有 在創建新單
                // Hall name comes from the table's hallId and is saved with the new order.
                String hallName = AreaDBQueryUtil.getDlHallNameById(getContext(),shopId,orderDlTable.hallId);
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(getContext(), shopId, orderNo, peopleNum, hallName, orderDlTable,
                        orderOfficeId, "0", orderWaiterName, orderWaiterName);
                // Listener learns the new order number and the table's tablesId. In host mode the
                // same call comes from the fetch callback instead.
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onOrderCreate(orderNo, StringUtil.getValue(orderDlTable.tablesId));
                }
            }
        }
    }

    /**
     * Saves a new people count at once and records it as an order edit. Integer.valueOf throws
     * NumberFormatException for text such as "" or "3a". Without an order, nothing happens.
     */
    public void setOrderPeopleNum(String peopleNum){
        if (reOrder!=null){
            reOrder.peopleNum = Integer.valueOf(peopleNum);
            // isSync false together with isModify true marks the order as changed and not yet
            // uploaded. A matching upload reply later sets isSync back to true.
            reOrder.isSync = false;
            reOrder.isModify = true;
           ReOrderDBCUDUtil.updateReOrderData(getContext()
                                                    ,reOrder
                                                    ,StringUtil.getValue(reOrder.locationId));
           // Logs and the push task are built from the order after the change, so they carry the
           // new count.
           handOrderEditDataTask();
        }
    }

    /**
     * Same save-and-log path as setOrderPeopleNum, for the order memo. Any text, including an
     * empty one, is stored.
     */
    public void setOrderRemark(String remark){
        if (reOrder!=null){
            reOrder.memo = remark;
            reOrder.isSync = false;
            reOrder.isModify = true;
            
            ReOrderDBCUDUtil.updateReOrderData(getContext()
                                                    ,reOrder
                                                    ,StringUtil.getValue(reOrder.locationId));
            handOrderEditDataTask();
        }
    }

    /**
     * Records an order edit: an operation log, a table and people-count log, and, under the
     * "terminalMachineShopSerWXDinner" preference, a push task of type "12". That task is uploaded
     * right away when the network answers. reOrder must be set before this runs.
     */
    public void handOrderEditDataTask(){
        //订单改单日志
        LibraryDBOperateUtil.insertNewReLog(this.context,StringUtil.getValue(reOrder.locationId),
                reOrder,StringUtil.getValue(reOrder.palmId), OperateType.ORDER_SYNC.getValue()
                ,"改单",new ReDetail(),StringUtil.getDecimalIntStrValue(reOrder.amount,2),"");
        //订单改单桌位人数修改日志
        LibraryDBOperateUtil.insertNewReODBA(context,StringUtil.getValue(reOrder.locationId),
                new DlTable(),currentTable,OperateType.ORDER_SYNC.getValue()
                ,String.valueOf(reOrder.addNum),reOrder.openId,String.valueOf(reOrder.islive)
                ,String.valueOf(reOrder.peopleNum),reOrder.orderStatus,"改单"
                ,reOrder.posId,"");
        OSPushTask osPushTask = null;
        if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
            osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(this.context, StringUtil.getValue(reOrder.locationId),
                    StringUtil.getValue(reOrder.addNum), "12", "改单",
                    StringUtil.getValue(reOrder.orderId),
                    StringUtil.getValue(reOrder.shopOrderId),
                    StringUtil.getValue(reOrder.tableId),
                    LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId),"");
        }

        // Upload needs a context, a created task and a reply from either of two pinged hosts.
        // Otherwise the task row stays as it was inserted, and nothing is sent now.
        if (getContext() != null && !EmptyUtils.isEmpty(osPushTask)
                && (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))) {
            // Order's palmId goes in as the upload's userName argument, which the upload writes
            // into its log entries.
            uploadOrderEditDataTask(StringUtil.getValue(reOrder.locationId),StringUtil.getValue(reOrder.palmId),osPushTask);
        }
    }

    /**
     * Replaces the order and the rows together. setReDetails then redraws, recomputes totals,
     * saves and notifies, and this.reDetails ends up as a copy rather than the list passed in.
     */
    public void setOrderInfo(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
        this.reOrder = reOrder;
        this.reDetails = reDetails;
        setReDetails(reDetails);
    }

    /**
     * Only swaps the order object. Nothing is redrawn, saved or reported until setReDetails or
     * another edit runs.
     */
    public void setOrder(ReOrder reOrder) {
        this.reOrder = reOrder;
    }

    /**
     * Copies the rows into the current list in place, so the list object is kept. The view and the
     * totals stay stale until setReDetails runs.
     */
    public void setDetails(ArrayList<ReDetail> reDetails) {
        this.reDetails.clear();
        this.reDetails.addAll(reDetails);
    }

    /**
     * Set this before setOrderNo or onCreate to receive onOrderCreate for a newly inserted order.
     */
    public void setOrderInfoChangeListener(OnOrderInfoChangeListener orderInfoChangeListener) {
        this.orderInfoChangeListener = orderInfoChangeListener;
    }

    private void updateSingleReDetailItemData(ReDetail selectReDetail) {
        int first = lvOrderGoodsList.getFirstVisiblePosition();
        int last = lvOrderGoodsList.getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            if (i >= orderItemListAdapter.getCount()) {
                return;
            }
            ReDetail reDetail = (ReDetail) lvOrderGoodsList.getItemAtPosition(i);
            if (reDetail.id.equals(selectReDetail.id)) {
                View view = lvOrderGoodsList.getChildAt(i - first);
                orderItemListAdapter.updateChangedReDetailItem(i, selectReDetail);
                orderItemListAdapter.getView(i, view, lvOrderGoodsList);
            }
        }
    }

    /**
     * Reads the stored arguments and obtains the order. Host mode uses an asynchronous fetch;
     * local mode reads the database or inserts a new order. In both modes the step is skipped when
     * setOrderNo already produced an order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made by newInstance without setOrderNo has no arguments, so it starts with no
        // order.
        if (getArguments() != null) {
            String shopId = SPUtil.getSPData("SID"); //登入用戶酒樓id
            String orderOfficeId = SPUtil.getSPData("UserId"); //登入用戶id
            String orderWaiterName = SPUtil.getSPData("UserName"); //登入用戶姓名
            boolean isCheckPosServer = SPUtil.getSPBooleanData("LANSalveServerStart"); //是否点餐主机
            Bundle args = getArguments();
            orderNo = args.getString(ORDER_NO); //創建新單 或 取舊單時的訂單號
            peopleNum = args.getString(ORDER_PEOPLE_NUM); //創建新單 或 取舊單時的訂單人數
            currentTable = args.getParcelable(ORDER_DLTABLE); //創建新單 或 取舊單時的訂單桌位
            isCycle = args.getBoolean(IS_CYCLE); //創建新單 或 取舊單時的订单是否多人循环用餐模式
            if (isCheckPosServer){
                // Fetches only when there is a number or a table to ask about. The reply comes
                // later, so reOrder is still null when onCreate returns.
                if (reOrder == null && (!EmptyUtils.isEmpty(orderNo) || !EmptyUtils.isEmpty(currentTable))) {          //從主机查詢訂單
                    getOnlineOrderWithSlaveSer(orderNo,isCycle,shopId);
                }
            }else {
                if (reOrder == null && !EmptyUtils.isEmpty(orderNo)) {          //從OS本地查詢訂單
                    reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), orderNo);
                }
                // A new local order needs both a number and a table. A number with no stored order
                // and no table leaves reOrder null, which ends in the reLogin branch below.
                if (reOrder == null && !EmptyUtils.isEmpty(orderNo) && !EmptyUtils.isEmpty(currentTable)) {    //OS本地沒有 在創建新單
                    String hallName = AreaDBQueryUtil.getDlHallNameById(context, shopId,StringUtil.getValue(currentTable.hallId)); //酒樓大廳名
                    reOrder = ReOrderDBCUDUtil.insertNewReOrder(context, shopId, orderNo, peopleNum, hallName, currentTable,
                            orderOfficeId, "0", orderWaiterName, orderWaiterName);
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onOrderCreate(orderNo, StringUtil.getValue(currentTable.tablesId));
                    }
                }
                // In local mode, having no order here ends in a toast and reLogin. On a host the
                // same case is handled in the fetch callback; without order number or table a host
                // asks nothing.
                if (reOrder == null) {
                    CustomToast.showShortToastSafe(context, "订单创建失败,请重新登录！");
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.reLogin(isCycle);
                    }
                }
            }
        }
    }

    /**
     * Asks the host for the current order by number and table. On a non-empty reply it takes over
     * the order, its rows, its people count and its table. The rows are copied into the existing
     * list without a redraw; the next setReDetails, such as the one in viewInit, shows them.
     */
    public void getOnlineOrderWithSlaveSer(String orderNo,boolean isCycle,String shopId){
        if (orderingP == null){
            orderingP = new OrderingPImpl();
        }
        orderingP.getCurOrderInfo(getContext(), shopId, orderNo, currentTable, new SimpleApiCallback<BaseModel<ReOrder>>() {
            @Override
            public void onSuccess(BaseModel<ReOrder> curRsp) {
                if (!EmptyUtils.isEmpty(curRsp.data)){
                    reOrder = curRsp.data;
                    reDetails.clear();
                    reDetails.addAll(reOrder.reDetails);
                    peopleNum = StringUtil.getValue(reOrder.peopleNum);
                    // Table is looked up locally by the reply's tableId. When the local database
                    // lacks it, a stub DlTable carrying only tablesId stands in, so the table id
                    // is still available.
                    currentTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), shopId, StringUtil.getValue(reOrder.tableId));
                    if (currentTable == null) {
                        currentTable = new DlTable();
                        currentTable.tablesId = StringUtil.getValue(reOrder.tableId);
                    }
                    if (orderInfoChangeListener != null) {
                        // Reports the reply's shopOrderId as the order number, together with the
                        // table id.
                        orderInfoChangeListener.onOrderCreate(reOrder.shopOrderId, StringUtil.getValue(currentTable.tablesId));
                    }
                }else {
                    // Both an empty reply and a failed call end in a toast and reLogin, using the
                    // isCycle argument of this call rather than the field.
                    CustomToast.showShortToastSafe(getContext(),"订单创建失败,请刷新当前页面重试！");
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.reLogin(isCycle);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                CustomToast.showShortToastSafe(getContext(),"订单创建失败,请刷新当前页面重试！");
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.reLogin(isCycle);
                }
            }
        });
    }

    /**
     * Same fetch as getOnlineOrderWithSlaveSer, used when a dish is added in host mode before any
     * order is held. Once the order and rows arrive, the pending add continues in
     * handleOrderMenuAdd with the dish and price given here. The table parameter is only sent with
     * the request, so the field stays unchanged. On an empty reply or a failure, the dish is not
     * added and only a toast appears.
     */
    public void checkOnlineOrderWithSlaveSer(String shopId,String orderNo, DlTable currentTable
                                            ,DlMenu dlMenu
                                            ,String selectMenuSpecUnit,String selectMenuSpecPrice
                                            ,String orderItemExtraName,boolean isPriceEditable){
        if (orderingP == null){
            orderingP = new OrderingPImpl();
        }
        orderingP.getCurOrderInfo(getContext(), shopId, orderNo, currentTable, new SimpleApiCallback<BaseModel<ReOrder>>() {
            @Override
            public void onSuccess(BaseModel<ReOrder> curRsp) {
                if (!EmptyUtils.isEmpty(curRsp.data)){
                    reOrder = curRsp.data;
                    reDetails.clear();
                    reDetails.addAll(reOrder.reDetails);
                    peopleNum = StringUtil.getValue(reOrder.peopleNum);
                    handleOrderMenuAdd(dlMenu
                                       ,selectMenuSpecUnit,selectMenuSpecPrice
                                       ,orderItemExtraName,isPriceEditable);
                }else {
                    CustomToast.showShortToastSafe(getContext(),R.string.ksb_ordering_score_order_data_error);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                CustomToast.showShortToastSafe(getContext(),R.string.ksb_ordering_score_order_data_error);
            }
        });
    }

    /**
     * Dismisses the held popups before the base teardown, so their windows close together with the
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (menuMlstSelectPopWindow != null) {
            menuMlstSelectPopWindow.dismiss();
            menuMlstSelectPopWindow = null;
        }
        if (menuPriceEditInputPopWindow != null) {
            menuPriceEditInputPopWindow.dismiss();
            menuPriceEditInputPopWindow = null;
        }
        if (orderDetailQuantityEditInputPopWindow != null) {
            orderDetailQuantityEditInputPopWindow.dismiss();
            orderDetailQuantityEditInputPopWindow = null;
        }
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ksb_ordering_score_fragment_home_order, container, false);
        viewInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds the views, builds the adapter and wires the click callbacks. setReDetails runs before
     * setAdapter, and this is the first time it does any work, so rows loaded earlier are
     * totalled, saved and shown here.
     */
    private void viewInit(View view) {
        cbOrderDetailListRefundAll = (CheckBox) view.findViewById(R.id.cbOrderDetailListRefundAll);
        tvOrderListTitleStart = (TextView) view.findViewById(R.id.tvOrderListTitleStart);
        rlOrderNoItems = (RelativeLayout) view.findViewById(R.id.rlOrderNoItems);
        lvOrderGoodsList = (ListView) view.findViewById(R.id.lvOrderGoodsList);
        orderItemListAdapter = new OrderItemListAdapter();
        orderItemListAdapter.setSettle(false);
        // Toggles the empty placeholder before the first refresh. With an empty list it also
        // clears the selection and tells the listener that nothing is selected.
        setNoItemsViewVisible();
        setReDetails(reDetails);
        lvOrderGoodsList.setAdapter(orderItemListAdapter);

        // 訂單明細列表某項點擊事件
        lvOrderGoodsList.setOnItemClickListener((parent, view1, position, id) -> {
            if (LibraryPImpl.isReOrderLock(reOrder)) {
                CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                return;
            }
            ReDetail reDetail = reDetails.get(position);
            if (reDetail != null) {
                if (orderItemListAdapter != null) {
                    orderItemListAdapter.setSelectPosition(lvOrderGoodsList, position);
                }
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onDetailClickOrEdit(reDetail, position);
                }
            }
        });

        // Callbacks from the controls inside a row. Each one passes a row position that indexes
        // reDetails.
        orderItemListAdapter.setOrderItemClickListener(new OrderItemListAdapter.OnOrderItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (LibraryPImpl.isReOrderLock(reOrder)) {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                    return;
                }
                // This path checks the position against the list size, so a callback for a row
                // that has already gone is ignored.
                if (reDetails.size() == 0) {
                    return;
                }
                if (position > reDetails.size() - 1) {
                    return;
                }
                ReDetail reDetail = reDetails.get(position);
                if (reDetail != null) {
                    if (orderItemListAdapter != null) {
                        orderItemListAdapter.setSelectPosition(lvOrderGoodsList, position);
                    }
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onDetailClickOrEdit(reDetail, position);
                    }
                }
            }

            @Override
            public void onItemQuantityChange(int position, String editQuantity) {
                reDetailQuantityChange(position, editQuantity);
            }

            @Override
            public void onItemQuantityClick(int position) {
                if (LibraryPImpl.isReOrderLock(reOrder)) {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                    return;
                }
                // Weighed rows open the quantity editor only when
                // "ManageModelBakeHangUpWeighQuantityEdit" is on. Other rows always open it, as
                // long as the order is not locked.
                ReDetail mOrderItem = reDetails.get(position);
                if (!EmptyUtils.isEmpty(mOrderItem)) {
                    if (!StringUtil.getBooleanValue(mOrderItem.isWeight)
                            || SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighQuantityEdit")) {//非称重商品或允许编辑称重数量
                        showOrderDetailQuantityEditInputPopWindow(position, mOrderItem);
                    }
                }
            }

            @Override
            public void onItemDeleteClick(int position, boolean isShowToast) {
                // isShowToast controls both the lock toast here and the reweigh toast shown after
                // the row is removed.
                if (LibraryPImpl.isReOrderLock(reOrder)) {
                    if (isShowToast) {
                        CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                    }
                    return;
                }
                removeOrderItem(position);
                if (isShowToast) {
                    CustomToast.showShortToastSafe(getContext(), "称重商品请重新称重");
                }
            }

            @Override
            public void onItemLockCheck(int position, boolean isLock) {
                // Saves the lock at once through reDetailLockChange. A locked row no longer takes
                // scale weights in updateBakeHangUpWeightInfo.
                reDetailLockChange(position, isLock);
            }
        });
    }

    /**
     * Sets a row's quantity from text, recomputes its amount and saves the row; setReDetails then
     * recomputes and saves the order. An empty list or a position past the end is ignored.
     * Example: price 12.5 and input "2" give quantity 2, orderNum 2 and amount 25.
     */
    public void reDetailQuantityChange(int position, String editQuantity) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            if (position >= reDetails.size()) {
                return;
            }
            ReDetail reDetail = reDetails.get(position);
            // Text is parsed to three decimals and copied to orderNum, so both fields hold the new
            // quantity.
            reDetail.quantity = StringUtil.getDecimalValue(editQuantity, 3);
            reDetail.orderNum = reDetail.quantity;
            reDetail.amount = reDetail.price.multiply(reDetail.quantity);
            reDetail.isSync = false;
            reDetail.isModify = true;
            // Row is saved on its own here. The order's flags are set next, and the order is saved
            // through setReDetails.
            ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * Stores a row's lock flag through the same save-and-refresh path. Locking stops scale
     * readings from changing that row.
     */
    public void reDetailLockChange(int position, boolean isLock) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            if (position >= reDetails.size()) {
                return;
            }
            ReDetail reDetail = reDetails.get(position);
            reDetail.isLock = isLock;
            reDetail.isSync = false;
            reDetail.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * Stores a row memo through the same save-and-refresh path, including the order total
     * recompute.
     */
    public void reDetailMemoChange(int position, String editMemo) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            if (position >= reDetails.size()) {
                return;
            }
            ReDetail reDetail = reDetails.get(position);
            reDetail.memo = editMemo;
            reDetail.isSync = false;
            reDetail.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * Stores the row's otherMemo through the same save-and-refresh path.
     */
    public void reDetailOtherMemoChange(int position, String editOtherMemo) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            if (position >= reDetails.size()) {
                return;
            }
            ReDetail reDetail = reDetails.get(position);
            reDetail.otherMemo = editOtherMemo;
            reDetail.isSync = false;
            reDetail.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * Stores the row's cookMode through the same save-and-refresh path.
     */
    public void reDetailCookModeChange(int position, String cookMode) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            if (position >= reDetails.size()) {
                return;
            }
            ReDetail reDetail = reDetails.get(position);
            reDetail.cookMode = cookMode;
            reDetail.isSync = false;
            reDetail.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    //套餐明细选择
    public void showOrderingMenuMlstSelectPopWindow(DlMenu dlMenu, String selectMenuSpecUnit
                                                    , String selectMenuSpecPrice
                                                    , String orderItemExtraName
                                                    , boolean isPriceEditAble) {
        // Replaces any open set-meal popup with a new one for this dish.
        if (menuMlstSelectPopWindow != null) {
            menuMlstSelectPopWindow.dismiss();
            menuMlstSelectPopWindow = null;
        }
        menuMlstSelectPopWindow = new OrderingMenuMlstSelectPopWindow(getContext());
       // Popup receives the spec price as a BigDecimal from getSpecPrice, which can be null. The
       // confirm path keeps the price text passed in.
       BigDecimal selectSpecPrice = getSpecPrice(dlMenu,selectMenuSpecUnit);
        //查询实体商品的套餐明细内容
        ArrayList<Mlst> selelctMltsMlsts = DlMenuDBQueryUtil.getMlstsByMenuIdUnit(getContext(),StringUtil.getValue(dlMenu.menuId),StringUtil.getValue(selectMenuSpecUnit));
        // Popup starts at a quantity of one.
        menuMlstSelectPopWindow.setEditMenu(dlMenu, selectSpecPrice, BigDecimal.ONE,selectMenuSpecUnit,selelctMltsMlsts);
        menuMlstSelectPopWindow.setMenuMlstSelectEventListener(new OrderingMenuMlstSelectPopWindow.OnMenuMlstSelectEventListener() {
            @Override
            public void menuMlstSelectDealClick(ArrayList<Mlst> selectMlstDatas,String userInputQuantity) {
                // Confirming adds the dish with the chosen items and the typed quantity, through
                // the addOrderDlMenu overload that takes set-meal items.
                addOrderDlMenu(dlMenu,selectMlstDatas
                                ,userInputQuantity,selectMenuSpecUnit
                                ,selectMenuSpecPrice,orderItemExtraName
                                ,isPriceEditAble);
            }

            @Override
            public void menuMlstSelectCancel() {
                // Cancelling adds nothing. It only re-runs setReDetails so the list is drawn
                // again.
                setReDetails(reDetails);
            }
        });
    }

    /**
     * Opens a price entry popup for a dish whose price may be edited. The typed price replaces the
     * spec price and the add continues in addDlMenu2Order, so a set meal still gets its item
     * selection after the price.
     */
    public void showOrderingMenuPriceEditPopWindow(DlMenu dlMenu, String selectMenuSpecUnit, String orderItemExtraName,boolean isPriceEditable) {
        if (menuPriceEditInputPopWindow != null) {
            menuPriceEditInputPopWindow.dismiss();
            menuPriceEditInputPopWindow = null;
        }
        menuPriceEditInputPopWindow = new MenuPriceEditInputPopWindow(getContext());
        menuPriceEditInputPopWindow.setMenuInfo(dlMenu,selectMenuSpecUnit);
        menuPriceEditInputPopWindow.setOnMenuPriceEditInputClick(new MenuPriceEditInputPopWindow.OnMenuPriceEditInputClick() {
            @Override
            public void menuPriceEditFinished(String userEditPrice) {
                addDlMenu2Order(dlMenu, selectMenuSpecUnit, userEditPrice, orderItemExtraName,isPriceEditable);
            }

            @Override
            public void menuPriceEditCancel() {
                setReDetails(reDetails);
            }
        });
    }

    /**
     * Opens a quantity editor for one row. The confirmed text goes through reDetailQuantityChange
     * at the same position, and cancelling only redraws.
     */
    public void showOrderDetailQuantityEditInputPopWindow(int position, ReDetail reDetail) {
        if (orderDetailQuantityEditInputPopWindow != null) {
            orderDetailQuantityEditInputPopWindow.dismiss();
            orderDetailQuantityEditInputPopWindow = null;
        }
        orderDetailQuantityEditInputPopWindow = new OrderDetailQuantityEditInputPopWindow(getContext());
        orderDetailQuantityEditInputPopWindow.setReDetailInfo(reDetail);
        orderDetailQuantityEditInputPopWindow.setOnMenuQuantityEditInputClick(new OrderDetailQuantityEditInputPopWindow.OnMenuQuantityEditInputClick() {
            @Override
            public void menuQuantityEditFinished(String userEditQuantity) {
                reDetailQuantityChange(position, userEditQuantity);
            }

            @Override
            public void menuQuantityEditCancel() {
                setReDetails(reDetails);
            }
        });
    }

    /**
     * Shows a prompt after an upload failed with a type error, offering to settle the table's
     * previous order again. Labelled values in the last comma-separated part of the message
     * identify that order.
     */
    public void showOrderingTaskTypeErrorWaringPopWindow(String errorMsg) {
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        emptyTipPopWindow = new EmptyTipPopWindow(getContext());
        String tableInfo = "";
        String tableName = "";
        String orderNumber = "";
        String[] tmpInfoArr;
        String[] tmpInfoTitle;

        // Any one of these leaves all three values empty: a blank message, nothing after splitting
        // on commas (full-width commas count too), a blank last part, a last part with no space,
        // or nothing after splitting that part on spaces.
        if (StringUtil.getValue(errorMsg).trim().isEmpty()
                || EmptyUtils.isEmpty(tmpInfoArr = errorMsg.replace("，", ",").split(","))
                || StringUtil.getValue(tmpInfoArr[tmpInfoArr.length - 1]).trim().isEmpty()
                || (!StringUtil.getValue(tmpInfoArr[tmpInfoArr.length - 1]).trim().contains(" "))
                || EmptyUtils.isEmpty(tmpInfoTitle = StringUtil.getValue(tmpInfoArr[tmpInfoArr.length - 1]).trim().replace("：", ":").split(" "))) {
            tableInfo = "";
            tableName = "";
            orderNumber = "";
        } else {
            // Each space-separated piece is matched by its label, and the label with its colon is
            // cut off. Example: a last part "收银订单：123 餐桌:T5" gives tableInfo "123" and tableName
            // "T5", because the full-width colon is turned into ":" first.
            for (String infoTitle : tmpInfoTitle) {
                String trimTitle = StringUtil.getValue(infoTitle).trim();
                if (!trimTitle.isEmpty()) {
                    if (trimTitle.contains("订单号")) {
                        orderNumber = trimTitle.replace("：", ":").replace("订单号:", "");
                    }
                    if (trimTitle.contains("收银订单")) {
                        tableInfo = trimTitle.replace("：", ":").replace("收银订单:", "");
                    }
                    if (trimTitle.contains("餐桌")) {
                        tableName = trimTitle.replace("：", ":").replace("餐桌:", "");
                    }
                }
            }

        }
        // Final copies so that the click callback can read them.
        String finalTableInfo = tableInfo;
        String finalTableName = tableName;
        // reOrder must be set, because its shopOrderId goes into the message. An empty tableInfo
        // only leaves a gap in the text.
        emptyTipPopWindow.setTitleTip("下单任务上传异常","订单" + StringUtil.getValue(reOrder.shopOrderId) + "下单任务上传异常,\n是否尝试同步该餐桌上一笔订单\n" + StringUtil.getValue(tableInfo) + "结算数据并再次下单?");
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                // Tries three sources for the order to settle again and stops at the first that
                // works. First comes a stored order whose number is tableInfo, then the last
                // settled order of the table named by tableName, then the last settled order of
                // currentTable.
                String sId = SPUtil.getSPData("ShopId"); //餐厅Id
                if (!StringUtil.getValue(finalTableInfo).trim().isEmpty()) {
                    ReOrder lastReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), StringUtil.getValue(finalTableInfo).trim());
                    if (!EmptyUtils.isEmpty(lastReOrder)) {
                        if (orderInfoChangeListener != null) {
                            orderInfoChangeListener.curTableLastOrderSettleAgain(lastReOrder);
                        }
                        return;
                    }
                }
                if (!StringUtil.getValue(finalTableName).trim().isEmpty()) {
                    // tableName is looked up as a table id, with the shop id from the "ShopId"
                    // preference.
                    DlTable lastOrderTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(sId), StringUtil.getValue(finalTableName));
                    if (!EmptyUtils.isEmpty(lastOrderTable)) {
                        //查询桌位上一笔结算订单 并处理
                        ReOrder lastSettleOrder = ReOrderDBQueryUtil.getTableLastSettleOrder(getContext(), lastOrderTable);
                        if (orderInfoChangeListener != null) {
                            orderInfoChangeListener.curTableLastOrderSettleAgain(lastSettleOrder);
                        }
                        return;
                    }
                }

                // When neither parsed value works, the current table is the fallback. If it is
                // null, nothing is reported.
                if (currentTable != null) {
                    //查询桌位上一笔结算订单 并处理
                    ReOrder lastSettleOrder = ReOrderDBQueryUtil.getTableLastSettleOrder(getContext(), currentTable);
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.curTableLastOrderSettleAgain(lastSettleOrder);
                    }
                }
            }

            // Declining closes the prompt with no further action.
            @Override
            public void cancelClick() {
            }
        });
    }

    /**
     * Finds a dish's price for a spec unit: the first spec whose unit matches ignoring case and
     * whose price is not blank, then the first non-blank of Price1, Price2 and Price3, and
     * otherwise null. Example: specs "Large" at 30 and "small" at 20 with unit "SMALL" give 20.
     * new BigDecimal throws NumberFormatException for non-numeric text.
     */
    private BigDecimal getSpecPrice(DlMenu dlMenu,String selectMenuSpecUnit){
        if (!EmptyUtils.isEmpty(dlMenu.menuSpec)){
            for (int index = 0; index < dlMenu.menuSpec.length; index++) {
                DlMenuSpec spec = dlMenu.menuSpec[index];
                if (!EmptyUtils.isEmpty(spec)&&!EmptyUtils.isEmpty(spec.unit)){
                    if (StringUtil.getValue(spec.unit).equalsIgnoreCase(selectMenuSpecUnit)){
                        if (!EmptyUtils.isEmpty(spec.price)&&!StringUtil.getValue(spec.price).trim().isEmpty()){
                            return new BigDecimal(spec.price);
                        }
                    }
                }
            }
        }
        if (!EmptyUtils.isEmpty(dlMenu.Price1)&&!StringUtil.getValue(dlMenu.Price1).trim().isEmpty()){
            return new BigDecimal(dlMenu.Price1);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Price2)&&!StringUtil.getValue(dlMenu.Price2).trim().isEmpty()){
            return new BigDecimal(dlMenu.Price2);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Price3)&&!StringUtil.getValue(dlMenu.Price3).trim().isEmpty()){
            return new BigDecimal(dlMenu.Price3);
        }
        return null;
    }

    /**
     * Entry point for adding a dish. A dish with canEdam "1" goes to the price popup first; others
     * take their spec price from ReOrderPImpl.getSpecPrice. Both paths continue in
     * addDlMenu2Order.
     */
    public void handleDlMenuAdd(DlMenu dlMenu, String selectMenuSpecUnit, String orderItemExtraName, boolean isPriceEditable) {
        if (isDlMenuSetEditAm(dlMenu)) {
            showOrderingMenuPriceEditPopWindow(dlMenu, selectMenuSpecUnit, orderItemExtraName,isPriceEditable);
        } else {
            String selectMenuSpecPrice = ReOrderPImpl.getSpecPrice(dlMenu, selectMenuSpecUnit);
            addDlMenu2Order(dlMenu, selectMenuSpecUnit, selectMenuSpecPrice, orderItemExtraName,isPriceEditable);
        }
    }

    /**
     * Set meals, with isTc 1, open the item selection popup first. Other dishes go straight to
     * addOrderDlMenu.
     */
    public void addDlMenu2Order(DlMenu dlMenu
                                 , String selectMenuSpecUnit
                                 , String selectMenuSpecPrice
                                 , String orderItemExtraName
                                 , boolean isPriceEditable) {
        if (isDlMenuSetMeal(dlMenu)) {
            showOrderingMenuMlstSelectPopWindow(dlMenu
                                                ,selectMenuSpecUnit,selectMenuSpecPrice
                                                ,orderItemExtraName,isPriceEditable);
        } else {
            addOrderDlMenu(dlMenu,selectMenuSpecUnit,selectMenuSpecPrice,orderItemExtraName,isPriceEditable);
        }
    }

    /**
     * True only for a non-null dish whose isTc is 1.
     */
    private boolean isDlMenuSetMeal(DlMenu dlMenu) {
        return !EmptyUtils.isEmpty(dlMenu) && !EmptyUtils.isEmpty(dlMenu.isTc)
                && dlMenu.isTc == 1;
    }

    /**
     * True only when canEdam is "1", compared ignoring case.
     */
    private boolean isDlMenuSetEditAm(DlMenu dlMenu) {
        return !EmptyUtils.isEmpty(dlMenu)&&!EmptyUtils.isEmpty(dlMenu.canEdam)&&
                StringUtil.getValue(dlMenu.canEdam).equalsIgnoreCase("1");
    }

    /**
     * Adds a plain dish to the order, and does nothing before viewInit. With no order yet, host
     * mode fetches one and resumes the add in the callback. Local mode loads the order by orderNo,
     * plus its rows when the list is empty, and a missing order ends in a toast with nothing
     * added.
     */
    public void addOrderDlMenu(DlMenu dlMenu
                                , String selectMenuSpecUnit
                                , String selectMenuSpecPrice
                                , String orderItemExtraName
                                , boolean isPriceEditable) {
        if (orderItemListAdapter != null) {
            if (reOrder==null){
                String shopId = SPUtil.getSPData("SID"); //登入用戶酒樓id
                if (SPUtil.getSPBooleanData("LANSalveServerStart")){ //是否点餐主机
                    checkOnlineOrderWithSlaveSer(shopId,orderNo,currentTable,dlMenu
                            ,selectMenuSpecUnit,selectMenuSpecPrice
                            ,orderItemExtraName,isPriceEditable);
                }else {
                    // Both checkReOrderExist and getCurrentReOrderByNo are consulted. An order
                    // reported as existing but not loaded still ends in the error toast.
                    if (ReOrderDBQueryUtil.checkReOrderExist(getContext(),shopId,orderNo)){
                        reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(),orderNo);
                        if (reOrder==null){
                            CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_data_error);
                            return;
                        }
                        // Rows are loaded only into an empty list, so rows already held are kept
                        // as they are.
                        if (reDetails==null||reDetails.isEmpty()){
                            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(),shopId,orderNo);
                        }
                    }
                    if (reOrder==null){
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_data_error);
                        return;
                    }
                    handleOrderMenuAdd(dlMenu,selectMenuSpecUnit,selectMenuSpecPrice
                            ,orderItemExtraName,isPriceEditable);
                }
            }else {
                handleOrderMenuAdd(dlMenu,selectMenuSpecUnit,selectMenuSpecPrice
                        ,orderItemExtraName,isPriceEditable);
            }
        }
    }
    /**
     * Adds one dish to the held order. reOrder must be set, and its status must parse with
     * Integer.parseInt after the default below. When the order is already placed, the presenter
     * decides whether this add opens a new round; if so, addNum rises and the listener gets
     * onOrderingNewAdd with nulls and false flags. Example: a placed order at addNum 1 that starts
     * a round moves to addNum 2 with addPos 0.
     */
    public void handleOrderMenuAdd(DlMenu dlMenu, String selectMenuSpecUnit
            , String selectMenuSpecPrice, String orderItemExtraName, boolean isPriceEditable) {
        // Fresh order with no status becomes ORDER_NEW, and its new rows go after the existing
        // ones.
        if (!EmptyUtils.isEmpty(reOrder) && EmptyUtils.isEmpty(reOrder.orderStatus)) {
            reOrder.orderStatus = StringUtil.getValue(Integer.valueOf(OrderStatus.ORDER_NEW.getValue()));
            addPos = reDetails.size();
        }
        if (Integer.parseInt(reOrder.orderStatus) == OrderStatus.ORDER_ORDERING.getValue()) { //已经下单,再次加菜
            isNewOrderAdd = ReOrderPImpl.getIsNewOrderAdd(getContext(), reOrder);
            if (isNewOrderAdd) {
                reOrder.addNum = reOrder.addNum + 1;
                addPos = 0;
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onOrderingNewAdd(null, null, false, false, false, false);
                }
            }
        }

        // Presenter inserts the row into reDetails and returns its index, which is selected below.
        int addPosition = ReOrderPImpl.addReOrderDetail(getContext()
                                                        ,reDetails
                                                        ,dlMenu
                                                        ,selectMenuSpecUnit
                                                        ,selectMenuSpecPrice
                                                        , orderItemExtraName
                                                        ,reOrder
                                                        ,addPos
                                                        ,isPriceEditable);
        if (!EmptyUtils.isEmpty(reDetails)) {
            // New row is read back from the database by shop, order number, menuId and current
            // addNum. That stored copy is what the listener receives.
            ReDetail reDetail = ReOrderDBQueryUtil.getReDetailById(getContext()
                    , StringUtil.getValue(reOrder.locationId)
                    , reOrder.shopOrderId
                    , dlMenu.menuId
                    , StringUtil.getValue(reOrder.addNum));
            if (orderItemListAdapter != null) {
                orderItemListAdapter.setSelectPosition(lvOrderGoodsList, addPosition);
            }
            if (orderInfoChangeListener != null) {
                orderInfoChangeListener.onDetailClickOrEdit(reDetail, addPosition);
            }
        }
        reOrder.isSync = false;
        reOrder.isModify = true;
        // Restarts the scale window, so a reading in the next second can set the quantity of the
        // row just selected.
        addDlMenuTimeMillis = System.currentTimeMillis();
        setReDetails(reDetails);
    }

    /**
     * Set-meal variant of the add. reOrder is used without a check, and an empty status becomes
     * "0". A new appended round here puts addPos at the end of the list. The presenter gets the
     * chosen items and the typed quantity; selection, listener call, flags, timestamp and refresh
     * follow as in handleOrderMenuAdd.
     */
    public void addOrderDlMenu(DlMenu dlMenu
                                ,ArrayList<Mlst> selectedMlstDatas
                                ,String userInputQuantity
                                , String selectMenuSpecUnit
                                , String selectMenuSpecPrice
                                , String orderItemExtraName
                                , boolean isPriceEditable) {
        if (orderItemListAdapter != null) {
            if (EmptyUtils.isEmpty(reOrder.orderStatus)) {
                reOrder.orderStatus = "0";
            }
            if (Integer.parseInt(reOrder.orderStatus) == OrderStatus.ORDER_ORDERING.getValue()) { //已经下单,再次加菜
                isNewOrderAdd = ReOrderPImpl.getIsNewOrderAdd(getContext(), reOrder);
                if (isNewOrderAdd) {
                    reOrder.addNum = reOrder.addNum + 1;
                    addPos = reDetails.size();
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onOrderingNewAdd(null, null, false, false, false, false);
                    }
                }
            }
            int addPosition = ReOrderPImpl.addReOrderDetail(getContext()
                                                            ,reDetails
                                                            ,dlMenu
                                                            ,selectedMlstDatas
                                                            ,userInputQuantity
                                                            ,selectMenuSpecUnit
                                                            ,selectMenuSpecPrice
                                                            , orderItemExtraName
                                                            ,reOrder
                                                            ,addPos
                                                            ,isPriceEditable);
            if (!EmptyUtils.isEmpty(reDetails)) {
                ReDetail reDetail = ReOrderDBQueryUtil.getReDetailById(getContext()
                        , StringUtil.getValue(reOrder.locationId)
                        , reOrder.shopOrderId
                        , dlMenu.menuId
                        , StringUtil.getValue(reOrder.addNum));
                if (orderItemListAdapter != null) {
                    orderItemListAdapter.setSelectPosition(lvOrderGoodsList, addPosition);
                }
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onDetailClickOrEdit(reDetail, addPosition);
                }
            }
            reOrder.isSync = false;
            reOrder.isModify = true;
            addDlMenuTimeMillis = System.currentTimeMillis();
            setReDetails(reDetails);
        }
    }

    /**
     * Deletes the row at pos. A row whose mnty is 2 also takes its mnty 3 rows: those whose
     * trimmed parentMenuId equals its menuId ignoring case, whose parentDetailId parses to its id,
     * and whose addNum equals its own. A row leaves the list only when its database delete
     * succeeds. Afterwards the first row is selected if the order's addNum is 0, otherwise the
     * first row of the current round.
     */
    public void removeOrderItem(int pos) {
        if (reDetails != null && reDetails.size() > pos) {
            ReDetail delReDetail = reDetails.get(pos);
            if (delReDetail.mnty == 2) {
                // An Iterator is used so child rows can be removed during the scan.
                Iterator<ReDetail> iterator = reDetails.iterator();
                while (iterator.hasNext()) {
                    ReDetail reDetail = iterator.next();
                    if (!EmptyUtils.isEmpty(reDetail)
                            && !EmptyUtils.isEmpty(reDetail.mnty)
                            && reDetail.mnty == 3
                            && !EmptyUtils.isEmpty(reDetail.parentMenuId)
                            && reDetail.parentMenuId.trim().equalsIgnoreCase(delReDetail.menuId)
                            && !EmptyUtils.isEmpty(reDetail.parentDetailId)
                            && !EmptyUtils.isEmpty(delReDetail.id)
                            && StringUtil.getIntValue(reDetail.parentDetailId) == delReDetail.id
                            && !EmptyUtils.isEmpty(reDetail.addNum)
                            & !EmptyUtils.isEmpty(delReDetail.addNum)
                            && reDetail.addNum.intValue() == delReDetail.addNum.intValue()) {
                        if (ReOrderDBCUDUtil.deleteReDetail(getContext(), reDetail)) {
                            iterator.remove();
                            if (orderInfoChangeListener != null) {
                                orderInfoChangeListener.onReDetailDelete(reDetail.menuId, "0",StringUtil.getBooleanValue(reDetail.isWeight));
                            }

                        }
                    }
                }
            }
            // Parent row is deleted last, by its index.
            orderDeleteReDetail(pos, delReDetail);
            reOrder.isModify = true;
            // Reselection is skipped when the list became empty. setReDetails below then shows the
            // placeholder and clears the selection.
            if (!EmptyUtils.isEmpty(reDetails) && !EmptyUtils.isEmpty(reOrder.addNum)) {
                if (StringUtil.getIntValue(reOrder.addNum) == 0) { //未追加过的订单
                    if (orderItemListAdapter != null) {
                        orderItemListAdapter.setSelectPosition(lvOrderGoodsList, 0);
                    }
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onDetailClickOrEdit(reDetails.get(0), 0);
                    }
                } else {
                    // Example: order addNum 2 with rows at addNum 0, 0, 2, 2 selects index 2. With
                    // no row of round 2, the index stays 0.
                    int newPos = getAddNumSelectPos(0);
                    if (orderItemListAdapter != null) {
                        orderItemListAdapter.setSelectPosition(lvOrderGoodsList, newPos);
                    }
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onDetailClickOrEdit(reDetails.get(newPos), newPos);
                    }
                }
            }
            setReDetails(reDetails);
        }
    }

    /**
     * Turns free giving on or off for a row. Giving keeps the price in lastEditPrice, sets price
     * and amounts to zero, detailDSType to 2 and singleDsAm to oldPrice. Taking it back restores
     * the price from oldPrice and sets both amounts to price times quantity. Example: oldPrice 20
     * and quantity 2 give amounts 0 when given and 40 when taken back. A request matching the
     * current preType returns at once.
     */
    public void freeGiveOrderItem(int pos, boolean isFreeGive) {
        if (reDetails != null && reDetails.size() > pos) {
            ReDetail givingReDetail = reDetails.get(pos);
            if (!EmptyUtils.isEmpty(givingReDetail)) {
                if (isFreeGive) {
                    if (givingReDetail.preType == 1) {
                        return;
                    }
                    givingReDetail.preType = 1;
                    givingReDetail.lastEditPrice = StringUtil.getDecimalValue(givingReDetail.price);
                    givingReDetail.price = BigDecimal.ZERO;
                    givingReDetail.detailDSType = 2;
                    givingReDetail.singleDsAm = StringUtil.getDecimalValue(givingReDetail.oldPrice);
                    givingReDetail.factAmount = BigDecimal.ZERO;
                    givingReDetail.amount = BigDecimal.ZERO;
                    // Only rows already in ordered status get the gift mark in their memo. It is
                    // joined with a comma when the memo already has text.
                    if (givingReDetail.status == DetailStatus.DETAIL_ORDERING.getValue()) {
                        String freeRemark = StringUtil.getValue(givingReDetail.memo);
                        if (!StringUtil.getValue(freeRemark).trim().isEmpty()) {
                            freeRemark += ",";
                        }
                        freeRemark += "赠送";
                        givingReDetail.memo = freeRemark;
                    }
                } else {
                    if (givingReDetail.preType == 0) {
                        return;
                    }
                    givingReDetail.preType = 0;
                    givingReDetail.lastEditPrice = StringUtil.getDecimalValue(givingReDetail.price);
                    givingReDetail.price = StringUtil.getDecimalValue(givingReDetail.oldPrice);
                    givingReDetail.detailDSType = 0;
                    givingReDetail.singleDsAm = BigDecimal.ZERO;
                    givingReDetail.factAmount = StringUtil.getDecimalValue(givingReDetail.price.multiply(givingReDetail.quantity));
                    givingReDetail.amount = StringUtil.getDecimalValue(givingReDetail.price.multiply(givingReDetail.quantity));
                    if (givingReDetail.status == DetailStatus.DETAIL_ORDERING.getValue()) {
                        String freeRemark = StringUtil.getValue(givingReDetail.memo);
                        // Mark is removed whether it was first, last or alone: "A,赠送" becomes "A",
                        // and "赠送" becomes an empty string.
                        if (!StringUtil.getValue(freeRemark).trim().isEmpty() && freeRemark.contains(",")) {
                            freeRemark = freeRemark
                                    .replace("赠送,", "")
                                    .replace(",赠送", "");
                        } else {
                            freeRemark = freeRemark.replace("赠送", "");
                        }
                        givingReDetail.memo = freeRemark;
                    }
                }
                ReOrderDBCUDUtil.updateReDetailData(getContext(), givingReDetail);
                reOrder.isSync = false;
                reOrder.isModify = true;
                setReDetails(reDetails);
                // For a placed order under the "terminalMachineShopSerWXDinner" preference, a type
                // "12" push task is created and uploaded at once, with no network check first.
                if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")
                        && reOrder.orderStatus.equals(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
                    String providerPushType = "12";
                    String providerPushMode = isFreeGive ? "赠送" : "取消赠送";
                    String shopId = SPUtil.getSPData("ShopId"); //登入用戶酒樓id
                    OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(this.context, shopId,
                            StringUtil.getValue(reOrder.addNum), providerPushType, providerPushMode,
                            StringUtil.getValue(reOrder.orderId),
                            StringUtil.getValue(reOrder.shopOrderId),
                            StringUtil.getValue(reOrder.tableId),
                            LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId), "");
                    uploadOrderingDetailFreeGiveOSPushTask(osPushTask, isFreeGive, shopId);
                }
            }
        }
    }

    /**
     * Uploads a free-give task built from the current order and rows, and stops quietly when
     * updateOSPushTaskData returns null. A reply naming the same order marks the order and every
     * row synced, sets each row's orderNum to its quantity, logs the reply as JSON and marks the
     * task handled. Every other outcome shows a toast, and all except a reply without data also
     * write a failure log.
     */
    private void uploadOrderingDetailFreeGiveOSPushTask(OSPushTask osPushTask, boolean isFreeGive, String shopId) {
        String userName = SPUtil.getSPData("UserName"); //登入用戶姓名
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        STOrders stOrders = OrderingDBExportUtil.getSTOrdersByOrder(osPushTask.pushType, reOrder, reDetails, null);
        JSONObject getJson = OrderingPImpl.updateOSPushTaskData(context, osPushTask, stOrders, reOrder, reDetails, null, null, "");
        if (getJson == null) {
            return;
        }
        orderingP.pushOnlineOrderTask(context, getJson, new ApiCallback<BaseModel<STOResult>>() {
            public void onStart() {

            }

            public void onSuccess(BaseModel<STOResult> peopleRsp) {
                if (peopleRsp.data != null) {
                    try {
                        STOResult rsp = peopleRsp.data;
                        if (!EmptyUtils.isEmpty(rsp)) {
                            // Reply's shopOrderId, turned into text, must equal
                            // LibraryPImpl.getUploadShopOrderId of the local number. Only such a
                            // match counts as success.
                            if (!StringUtil.getValue(Integer.valueOf(rsp.shopOrderId)).trim().isEmpty()
                                    && StringUtil.getValue(Integer.valueOf(rsp.shopOrderId)).trim()
                                    .equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                                reOrder.isSync = true; //订单同步成功,更新状态为已同步
                                // Reply's QR code wins. Without one, an order that still has no
                                // code takes the table's stored code.
                                if (!StringUtil.getValue(rsp.qrcode).trim().isEmpty()) {
                                    reOrder.qrCode = StringUtil.getValue(rsp.qrcode);
                                } else {
                                    if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                                        DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(context, shopId, StringUtil.getValue(reOrder.tableId));
                                        if (!EmptyUtils.isEmpty(dlQrCode)) {
                                            reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                                        }
                                    }
                                }
                                // Order adopts the server's orderId when it differs from the local
                                // one.
                                if (!StringUtil.getValue(rsp.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                                    reOrder.orderId = StringUtil.getValue(rsp.orderId);
                                }
                                ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(context, reOrder);
                                if (reDetails != null) {
                                    for (ReDetail tmpReDetail : reDetails) {
                                        tmpReDetail.orderNum = tmpReDetail.quantity;
                                        tmpReDetail.isSync = true; //订单同步成功,更新状态为已同步
                                        ReOrderDBCUDUtil.updateReDetailSync(context, tmpReDetail
                                                , StringUtil.getIntStrByBoolean(tmpReDetail.isSync)
                                                , StringUtil.getDecimalStrValue(tmpReDetail.orderNum, 3));
                                    }
                                }

                                //订单赠品上传日志
                                LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "赠品成功", new ReDetail()
                                        , StringUtil.getDecimalStrValue(reOrder.amount)
                                        , new JSONObject(GsonUtil.toJson(rsp)).toString());

                                osPushTask.pushData = ""; //清空发送内容
                                osPushTask.pushStatus = 1; //同步处理成功
                                LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context, osPushTask);
                                Logger.d("赠品上传OK");
                            } else {
                                CustomToast.showShortToastSafe(context, "订单赠品上传异常,返回订单编号不一致");
                                //订单赠品上传日志
                                LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "赠送失败", new ReDetail()
                                        , StringUtil.getDecimalStrValue(reOrder.amount)
                                        , "订单赠品上传异常,返回订单编号不一致");
                            }
                        } else {
                            CustomToast.showShortToastSafe(context, "订单赠品上传异常,未接收到返回结果");
                            //订单赠品上传日志
                            LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                                    , OperateType.ORDER_APPEND_ORDERING.getValue(), "赠送失败", new ReDetail()
                                    , StringUtil.getDecimalStrValue(reOrder.amount)
                                    , "订单赠品上传异常,未接收到返回结果");
                        }
                    } catch (Exception e) {
                        // Any exception during success handling, for example while building the
                        // JSON log, is shown and logged as a failure.
                        ExceptionUtil.pST(e);
                        String errorMsg = "订单赠品上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(context, errorMsg);
                        //订单赠品上传日志
                        LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                                , OperateType.ORDER_APPEND_ORDERING.getValue(), "赠送失败", new ReDetail()
                                , StringUtil.getDecimalStrValue(reOrder.amount)
                                , errorMsg);
                    }
                } else {
                    // A reply without data shows its message, or a default text, and writes no
                    // log.
                    String errorMsg = StringUtil.getValue(peopleRsp.message);
                    if (StringUtil.getValue(errorMsg).trim().isEmpty()) {
                        errorMsg = "订单赠品上传异常,返回数据为空";
                    }
                    CustomToast.showShortToastSafe(context, errorMsg);
                }
            }

            public void onFailure(int errCode, String errMsg) {
                String errorMsg = "订单赠品上传异常";
                if (errMsg != null) {
                    errorMsg += ":" + errMsg;
                }
                CustomToast.showShortToastSafe(context, errorMsg);
                //订单赠品上传日志
                LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "赠送失败", new ReDetail()
                        , StringUtil.getDecimalStrValue(reOrder.amount)
                        , errorMsg);
            }

            public void onFinish() {

            }
        });
    }

    /**
     * Deletes from the database first. The list entry and the listener call follow only when that
     * succeeds, so a failed delete leaves the row in place.
     */
    private void orderDeleteReDetail(int pos, ReDetail delReDetail) {
        if (ReOrderDBCUDUtil.deleteReDetail(getContext(), delReDetail)) {
            reDetails.remove(pos);
            if (orderInfoChangeListener != null) {
                // Item id argument is "0" at both call sites in this class.
                orderInfoChangeListener.onReDetailDelete(delReDetail.menuId,
                        "0",StringUtil.getBooleanValue(delReDetail.isWeight));
            }
        }
    }

    /**
     * Returns the first index whose row has a non-zero addNum equal to the order's addNum,
     * otherwise the newPos passed in.
     */
    private int getAddNumSelectPos(int newPos) {
        for (int i = 0; i < reDetails.size(); i++) {
            if (!EmptyUtils.isEmpty(reDetails.get(i))) {
                if (StringUtil.getIntValue(reDetails.get(i).addNum) != 0) {
                    if (StringUtil.getIntValue(reDetails.get(i).addNum) == StringUtil.getIntValue(reOrder.addNum)) {
                        newPos = i;
                        break;
                    }
                }
            }
        }
        return newPos;
    }

    /**
     * Summary for the listener: ids, amount, discount, discount type and actual amount as text.
     * Amounts use two decimals rounded half up, so 12.345 becomes "12.35". The map is empty when
     * there is no order, and discount and factAmount must not be null.
     */
    public HashMap<String, String> getCurrentOrderInfo() {
        HashMap<String, String> curOrderInfoMap = new HashMap<>();
        if (reOrder != null) {
            curOrderInfoMap.put("OrderId", reOrder.orderId);
            curOrderInfoMap.put("OrderNo", reOrder.shopOrderId);
            curOrderInfoMap.put("Amount", StringUtil.getDecimalIntStrValue(reOrder.amount, 2));
            curOrderInfoMap.put("Discount", reOrder.discount.setScale(2, RoundingMode.HALF_UP).toString());
            curOrderInfoMap.put("DiscountType", StringUtil.getValue(reOrder.discountType));
            curOrderInfoMap.put("FactAmount", reOrder.factAmount.setScale(2, RoundingMode.HALF_UP).toString());
        }
        return curOrderInfoMap;
    }

    /**
     * Returns the live list. setReDetails and updateCurrentOrderData replace it, so callers need
     * to fetch it again after changes.
     */
    public ArrayList<ReDetail> getReDetails() {
        return reDetails;
    }

    /**
     * Rows eligible for refund are those whose status equals the ORDER_ORDERING value and whose
     * mnty is not 3. The result is a new list holding the same row objects.
     */
    public ArrayList<ReDetail> getRefundDetails() {
        ArrayList<ReDetail> reDetailsRefund = new ArrayList<>();
        for (ReDetail reDetail : reDetails) {
            if (reDetail.status == OrderStatus.ORDER_ORDERING.getValue() && reDetail.mnty != 3) {
                reDetailsRefund.add(reDetail);
            }
        }
        return reDetailsRefund;
    }

    /**
     * Stores the flag and, once the views exist, shows the refund-all checkbox in place of the
     * list title.
     */
    public void setRefund(boolean isRefund) {
        this.isRefund = isRefund;
        if (cbOrderDetailListRefundAll != null && tvOrderListTitleStart != null) {
            cbOrderDetailListRefundAll.setVisibility(isRefund ? View.VISIBLE : View.GONE);
            tvOrderListTitleStart.setVisibility(this.isRefund ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Writes a new order status to the database at once, without a redraw or a listener call.
     */
    public void updateOrderStatus(OrderStatus orderStatus) {
        if (!EmptyUtils.isEmpty(reOrder)) {
            reOrder.orderStatus = String.valueOf(orderStatus.getValue());
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));
        }
    }

    /**
     * Central refresh: copies the rows, recomputes the order total and the automatic erase amount,
     * redraws the list, saves the order and then reports onOrderInfoChange. Before viewInit it
     * does nothing, and does not even store the rows.
     */
    public void setReDetails(ArrayList<ReDetail> reDetails) {
        if (orderItemListAdapter != null) {
            this.reDetails = new ArrayList<>(reDetails);
            // Without an order, one is loaded from the database using the first row's locationId
            // and shopOrderId, provided that row has a menuId.
            if (reOrder == null && !EmptyUtils.isEmpty(reDetails) && !EmptyUtils.isEmpty(reDetails.get(0))) {
                if (reDetails.get(0).menuId != null) {
                    ReDetail tmpReDetail = reDetails.get(0);
                    reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), tmpReDetail.locationId, tmpReDetail.shopOrderId);
                }
            }
            if (reOrder != null) {
                // Total is computed before and after the redraw. Both runs see the same rows,
                // because the field holds a copy of the parameter.
                reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
                updateReDetailsShow(reDetails);
                reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(this.reDetails);
                // Manual erase is reset on every refresh, and directAmount is recomputed from the
                // order and the copied rows.
                reOrder.manualDirectAm = BigDecimal.ZERO;
                reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, this.reDetails);
                String shopId = SPUtil.getSPData("SID"); //登入用戶酒樓id
                boolean isCheckPosServer = SPUtil.getSPBooleanData("LANSalveServerStart"); //是否点餐主机
                boolean orderUpdateResult;
                // Host mode saves through an asynchronous call and replaces reOrder with the
                // returned order; local mode saves directly. In both modes the listener hears only
                // after a successful save, and a failed save shows a toast.
                if (isCheckPosServer){
                    if (orderingP == null){
                        orderingP = new OrderingPImpl();
                    }
                    orderingP.updateReOrder(getContext(), reOrder
                            , this.reDetails, shopId, false,
                            new SimpleApiCallback<BaseModel<ReOrder>>() {
                                @Override
                                public void onSuccess(BaseModel<ReOrder> updateReOrderRsp) {
                                    if (!EmptyUtils.isEmpty(updateReOrderRsp.data)){
                                        boolean orderUpdateResult = updateReOrderRsp.data.isUpdate;
                                        reOrder = updateReOrderRsp.data;
                                        if (!orderUpdateResult) {
                                            showToastShort(getContext(), "当前订单数据更新失败！");
                                        }else {
                                            if (orderInfoChangeListener != null) {
                                                orderInfoChangeListener.onOrderInfoChange(getCurrentOrderInfo(), reOrder, HomeOrderFragment.this.reDetails);
                                            }
                                        }
                                    }else {
                                        showToastShort(getContext(), "当前订单数据更新失败！");
                                    }
                                }

                                @Override
                                public void onFailure(int errCode, String errMsg) {
                                    super.onFailure(errCode, errMsg);
                                    showToastShort(getContext(), "当前订单数据更新失败！");
                                }
                            });
                }else {
                    orderUpdateResult
                            = ReOrderPImpl.updateReOrder(getContext(), reOrder, this.reDetails, shopId, false);
                    if (!orderUpdateResult) {
                        showToastShort(getContext(), "当前订单数据更新失败！");
                    }else {
                        if (orderInfoChangeListener != null) {
                            orderInfoChangeListener.onOrderInfoChange(getCurrentOrderInfo(), reOrder, this.reDetails);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes rows to the adapter and toggles the empty placeholder. The caller handles totals and
     * saving.
     */
    private void updateReDetailsShow(ArrayList<ReDetail> reDetails) {
        orderItemListAdapter.addNewItems(reDetails);
        setNoItemsViewVisible();
    }

    //订单下单，结算
    public void setOrderingOrCheckout(boolean isBakeSettle, boolean isHangUp) {
        this.isBakeSettle = isBakeSettle;
        this.isHangUp = isHangUp;
        // Places the order or passes it on toward settlement, and needs an order that has a
        // status. NEW, HANG and HANG_UP become ORDER_ORDERING, together with every row, and the
        // log mode becomes the ordering text. Any other status keeps its value and logs with an
        // empty mode.
        if (reOrder != null && reOrder.orderStatus != null) {
            // 這一次是下單或者直接結單
            String shopId = SPUtil.getSPData("SID"); //登入用戶酒樓id
            String orderOfficeId = SPUtil.getSPData("UserNCode");
            String orderWaiterName = SPUtil.getSPData("NAME"); //登入用戶姓名
            int curReOrderStatus = Integer.parseInt(reOrder.orderStatus);

            String operateMode = "";
            if (curReOrderStatus == OrderStatus.ORDER_NEW.getValue()
                    || curReOrderStatus == OrderStatus.ORDER_HANG.getValue()
                    || curReOrderStatus == OrderStatus.ORDER_HANG_UP.getValue()) { //新单或挂单,改为已下单
                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                setReDetailsStatus(reOrder.orderStatus);
                operateMode = "下单";
            }
            // isModify is cleared on the order and on each row before saving, which marks the
            // edits as committed locally.
            reOrder.isModify = false;
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, shopId);
            if (reDetails != null) {
                for (ReDetail reDetail : reDetails) {
                    reDetail.isModify = false;
                    ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                }
            }
            //查询桌位信息,用于insertNewReODBA 记录各表的修改状态
            currentTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
            // Table was reloaded from the database by the order's locationId and tableId, and is
            // null when not found. It is then marked in use with status "C", the order number, the
            // actual amount to two decimals, and the people count.
            if (currentTable != null) {
                currentTable.status = "C";
                currentTable.IsUse = "1";
                String tmpOrderId = "";
                if (EmptyUtils.isEmpty(reOrder.orderId)) {
                    tmpOrderId = reOrder.shopOrderId;
                }
                currentTable.orderId = reOrder.shopOrderId;
                currentTable.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder.factAmount, 2);
                currentTable.popNum = StringUtil.getValue(reOrder.peopleNum);
                // A table with a DTableID has that linked table updated with the same state.
                if (!EmptyUtils.isEmpty(currentTable.DTableID)) {
                    DlTable diningTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(reOrder.locationId), currentTable.DTableID);
                    if (diningTable != null) {
                        diningTable.status = currentTable.status;
                        diningTable.IsUse = currentTable.IsUse;
                        diningTable.orderId = reOrder.shopOrderId;
                        diningTable.TmpAmount = currentTable.TmpAmount;
                        diningTable.popNum = currentTable.popNum;
                        AreaDBCUDUtil.updateDlTableData(getContext(), diningTable);
                    }
                }
                AreaDBCUDUtil.updateDlTableData(getContext(), currentTable);
            }

            //订单下单日志
            LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, orderWaiterName
                    , OperateType.ORDER_APPEND_ORDERING.getValue(), operateMode, new ReDetail()
                    , StringUtil.getDecimalIntStrValue(reOrder.amount, 2), "");
            //订单下单桌位人数修改日志
            LibraryDBOperateUtil.insertNewReODBA(context, shopId, new DlTable()
                    , currentTable, OperateType.ORDER_APPEND_ORDERING.getValue(), String.valueOf(reOrder.addNum)
                    , reOrder.openId, String.valueOf(reOrder.islive), String.valueOf(reOrder.peopleNum)
                    , reOrder.orderStatus, operateMode, reOrder.posId, "");

            // A type "0" push task is created only under the "terminalMachineShopSerWXDinner"
            // preference.
            OSPushTask osPushTask = null;
            if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
                osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(context, shopId,
                        StringUtil.getValue(reOrder.addNum), "0", operateMode,
                        StringUtil.getValue(reOrder.orderId),
                        StringUtil.getValue(reOrder.shopOrderId),
                        StringUtil.getValue(reOrder.tableId),
                        LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId),"");
            }

            //重新加载 reOrder 和 reDetails
            updateCurrentOrderData(shopId);

            // With a task and a reachable network, onOrderingFinished waits for a matching upload
            // reply and is not called on failure. Otherwise it is called at once with the reloaded
            // data.
            if (getContext() != null && !EmptyUtils.isEmpty(osPushTask)
                    && (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))) {
                uploadOrderingDataTaskWithNetwork(shopId, osPushTask, isBakeSettle, isHangUp);
            } else {
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onOrderingFinished(reOrder, reDetails, currentTable, isBakeSettle, isHangUp);
                }
            }
        }
    }

    /**
     * Reloads after a commit. Local mode reads the order again by number, host mode keeps the one
     * in memory, and the rows always come from the database. Totals, discount amounts and
     * directAmount are recomputed without saving; with a listener present, the table's TmpAmount
     * is updated before onOrderInfoChange.
     */
    private void updateCurrentOrderData(String shopId) {
        if (!SPUtil.getSPBooleanData("LANSalveServerStart")) {
            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), reOrder.shopOrderId);
        }
        if (reOrder != null) {
            String shopOrderId = reOrder.shopOrderId;
            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), shopId, shopOrderId);
            updateReDetailsShow(reDetails);
            reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
            ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails); //获取订单折扣金额
            reOrder.manualDirectAm = BigDecimal.ZERO;
            reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, reDetails);
            if (orderInfoChangeListener != null) {
                DlTable curDlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
                if (!EmptyUtils.isEmpty(curDlTable)) {
                    curDlTable.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder.amount);
                    AreaDBCUDUtil.updateDlTableData(getContext(), curDlTable);
                }
                orderInfoChangeListener.onOrderInfoChange(getCurrentOrderInfo(), reOrder, reDetails);
            }
        }
    }

    /**
     * Uploads a placing task with the same checks and sync marking as the free-give upload, and a
     * matching reply also calls onOrderingFinished with the flags given. A failure whose message
     * contains the type-error text opens showOrderingTaskTypeErrorWaringPopWindow.
     */
    private void uploadOrderingDataTaskWithNetwork(String shopId, OSPushTask osPushTask, boolean isBakeSettle, boolean isHangUp) {
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        String userName = SPUtil.getSPData("UserName"); //登入用戶姓名
        // Context is read once here and used by the callbacks below.
        Context context = getContext();
        STOrders stOrders = OrderingDBExportUtil.getSTOrdersByOrder(osPushTask.pushType, reOrder, reDetails, null);
        JSONObject getJson = OrderingPImpl.updateOSPushTaskData(context, osPushTask, stOrders, reOrder, reDetails, null, null, "");
        if (getJson == null) {
            return;
        }
        orderingP.pushOnlineOrderTask(context, getJson, new ApiCallback<BaseModel<STOResult>>() {
            public void onStart() {

            }

            public void onSuccess(BaseModel<STOResult> peopleRsp) {
                if (peopleRsp.data != null) {
                    try {
                        STOResult rsp = peopleRsp.data;
                        if (!EmptyUtils.isEmpty(rsp)) {
                            if (!StringUtil.getValue(Integer.valueOf(rsp.shopOrderId)).trim().isEmpty()
                                    && StringUtil.getValue(Integer.valueOf(rsp.shopOrderId)).trim()
                                    .equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                                reOrder.isSync = true; //订单同步成功,更新状态为已同步
                                if (!StringUtil.getValue(rsp.qrcode).trim().isEmpty()) {
                                    reOrder.qrCode = StringUtil.getValue(rsp.qrcode);
                                } else {
                                    if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                                        DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(context, shopId, StringUtil.getValue(reOrder.tableId));
                                        if (!EmptyUtils.isEmpty(dlQrCode)) {
                                            reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                                        }
                                    }
                                }
                                if (!StringUtil.getValue(rsp.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                                    reOrder.orderId = StringUtil.getValue(rsp.orderId);
                                }
                                ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(context, reOrder);
                                if (reDetails != null) {
                                    for (ReDetail tmpReDetail : reDetails) {
                                        tmpReDetail.orderNum = tmpReDetail.quantity;
                                        tmpReDetail.isSync = true; //订单同步成功,更新状态为已同步
                                        ReOrderDBCUDUtil.updateReDetailSync(context, tmpReDetail
                                                , StringUtil.getIntStrByBoolean(tmpReDetail.isSync)
                                                , StringUtil.getDecimalStrValue(tmpReDetail.orderNum, 3));
                                    }
                                }

                                //订单下单上传日志
                                LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "下单成功", new ReDetail()
                                        , StringUtil.getDecimalStrValue(reOrder.amount)
                                        , new JSONObject(GsonUtil.toJson(rsp)).toString());

                                osPushTask.pushData = ""; //清空发送内容
                                osPushTask.pushStatus = 1; //同步处理成功
                                LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context, osPushTask);
                                Logger.d("订单上传OK");
                                if (orderInfoChangeListener != null) {
                                    orderInfoChangeListener.onOrderingFinished(reOrder, reDetails, currentTable
                                            , isBakeSettle, isHangUp);
                                }
                            } else {
                                CustomToast.showShortToastSafe(context, "订单上传异常,返回订单编号不一致");
                                //订单下单上传日志
                                LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "下单失败", new ReDetail()
                                        , StringUtil.getDecimalStrValue(reOrder.amount)
                                        , "订单上传异常,返回订单编号不一致");
                            }
                        } else {
                            CustomToast.showShortToastSafe(context, "订单上传异常,未接收到返回结果");
                            //订单下单上传日志
                            LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                                    , OperateType.ORDER_APPEND_ORDERING.getValue(), "下单失败", new ReDetail()
                                    , StringUtil.getDecimalStrValue(reOrder.amount)
                                    , "订单上传异常,未接收到返回结果");
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String errorMsg = "订单上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(context, errorMsg);
                        //订单下单上传日志
                        LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                                , OperateType.ORDER_APPEND_ORDERING.getValue(), "下单失败", new ReDetail()
                                , StringUtil.getDecimalStrValue(reOrder.amount)
                                , errorMsg);
                    }
                } else {
                    String errorMsg = StringUtil.getValue(peopleRsp.message);
                    if (StringUtil.getValue(errorMsg).trim().isEmpty()) {
                        errorMsg = "订单上传异常,返回数据为空";
                    }
                    CustomToast.showShortToastSafe(context, errorMsg);
                }

            }

            public void onFailure(int errCode, String errMsg) {
                String errorMsg = "订单上传异常";
                if (errMsg != null) {
                    errorMsg += ":" + errMsg;
                }
                CustomToast.showShortToastSafe(context, errorMsg);
                LibraryDBOperateUtil.insertNewReLog(context, shopId, reOrder, userName
                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "下单失败", new ReDetail()
                        , StringUtil.getDecimalStrValue(reOrder.amount)
                        , errorMsg);
                // Only failures carrying the type-error text offer to settle the table's previous
                // order again.
                if (errorMsg.contains("类型异常")) {
                    showOrderingTaskTypeErrorWaringPopWindow(errorMsg);
                }
            }

            public void onFinish() {

            }
        });
    }

    /**
     * Uploads an order-edit task with the same checks and sync marking as the other uploads,
     * logging under ORDER_SYNC. Success calls no listener, and a type-error failure opens the same
     * prompt.
     */
    private void uploadOrderEditDataTask(String sId , String userName , OSPushTask pTask){
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        Context context = getContext();
        STOrders stOrders = OrderingDBExportUtil.getSTOrdersByOrder(pTask.pushType, reOrder, reDetails, null);
        JSONObject getJson = OrderingPImpl.updateOSPushTaskData(context, pTask, stOrders, reOrder, reDetails, null, null, "");
        if (getJson == null) {
            return;
        }
        orderingP.pushOnlineOrderTask(context, getJson, new ApiCallback<BaseModel<STOResult>>() {
            public void onStart() {

            }

            public void onSuccess(BaseModel<STOResult> peopleRsp) {
                if (peopleRsp.data != null) {
                    try {
                        STOResult rsp = peopleRsp.data;
                        if (!EmptyUtils.isEmpty(rsp)) {
                            if (!StringUtil.getValue(Integer.valueOf(rsp.shopOrderId)).trim().isEmpty()
                                    && StringUtil.getValue(Integer.valueOf(rsp.shopOrderId)).trim()
                                    .equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                                reOrder.isSync = true; //订单同步成功,更新状态为已同步
                                if (!StringUtil.getValue(rsp.qrcode).trim().isEmpty()) {
                                    reOrder.qrCode = StringUtil.getValue(rsp.qrcode);
                                } else {
                                    if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                                        DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(context, sId, StringUtil.getValue(reOrder.tableId));
                                        if (!EmptyUtils.isEmpty(dlQrCode)) {
                                            reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                                        }
                                    }
                                }
                                if (!StringUtil.getValue(rsp.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                                    reOrder.orderId = StringUtil.getValue(rsp.orderId);
                                }
                                ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(context, reOrder);
                                if (reDetails != null) {
                                    for (ReDetail tmpReDetail : reDetails) {
                                        tmpReDetail.orderNum = tmpReDetail.quantity;
                                        tmpReDetail.isSync = true; //订单同步成功,更新状态为已同步
                                        ReOrderDBCUDUtil.updateReDetailSync(context, tmpReDetail
                                                , StringUtil.getIntStrByBoolean(tmpReDetail.isSync)
                                                , StringUtil.getDecimalStrValue(tmpReDetail.orderNum, 3));
                                    }
                                }

                                //订单改单上传日志
                                LibraryDBOperateUtil.insertNewReLog(context
                                        , sId, reOrder, userName
                                        , OperateType.ORDER_SYNC.getValue(), "改单成功", new ReDetail()
                                        , StringUtil.getDecimalStrValue(reOrder.amount)
                                        , new JSONObject(GsonUtil.toJson(rsp)).toString());

                                pTask.pushData = ""; //清空发送内容
                                pTask.pushStatus = 1; //同步处理成功
                                LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context, pTask);
                                Logger.d("订单改单上传OK");
                            } else {
                                CustomToast.showShortToastSafe(context, "订单改单上传异常,返回订单编号不一致");
                                //订单改单上传日志
                                LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                                        , OperateType.ORDER_SYNC.getValue(), "改单失败", new ReDetail()
                                        , StringUtil.getDecimalStrValue(reOrder.amount)
                                        , "订单改单上传异常,返回订单编号不一致");
                            }
                        } else {
                            CustomToast.showShortToastSafe(context, "订单改单上传异常,未接收到返回结果");
                            //订单改单上传日志
                            LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                                    , OperateType.ORDER_SYNC.getValue(), "改单失败", new ReDetail()
                                    , StringUtil.getDecimalStrValue(reOrder.amount)
                                    , "订单改单上传异常,未接收到返回结果");
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String errorMsg = "订单改单上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(context, errorMsg);
                        //订单改单上传日志
                        LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                                , OperateType.ORDER_SYNC.getValue(), "改单失败", new ReDetail()
                                , StringUtil.getDecimalStrValue(reOrder.amount)
                                , errorMsg);
                    }
                } else {
                    String errorMsg = StringUtil.getValue(peopleRsp.message);
                    if (StringUtil.getValue(errorMsg).trim().isEmpty()) {
                        errorMsg = "订单改单上传异常,返回数据为空";
                    }
                    CustomToast.showShortToastSafe(context, errorMsg);
                }
            }

            public void onFailure(int errCode, String errMsg) {
                String errorMsg = "订单改单上传异常";
                if (errMsg != null) {
                    errorMsg += ":" + errMsg;
                }
                CustomToast.showShortToastSafe(context, errorMsg);
                LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                        , OperateType.ORDER_SYNC.getValue(), "改单失败", new ReDetail()
                        , StringUtil.getDecimalStrValue(reOrder.amount)
                        , errorMsg);
                if (errorMsg.contains("类型异常")) {
                    showOrderingTaskTypeErrorWaringPopWindow(errorMsg);
                }
            }

            public void onFinish() {

            }
        });
    }

    //订单追加下单
    public void setOrderingAdd(boolean isAreaClick, boolean isCreateNew, boolean isHangUp) {
        // Commits an appended round: rows still in DETAIL_NEW become ordered, the order is saved,
        // and each row of the current addNum is saved and logged with its amount. A table log
        // follows and, under the preference, a type "1" push task. Then the order is reloaded, and
        // the task is uploaded or the listener is told at once.
        if (reOrder != null && reOrder.orderStatus != null) {
            String shopId = SPUtil.getSPData("SID"); //登入用戶酒樓id
            String orderOfficeId = SPUtil.getSPData("UserNCode");
            String orderWaiterName = SPUtil.getSPData("NAME"); //登入用戶姓名
            // Only new rows change status, so rows from earlier rounds keep theirs.
            setAddReDetailsStatus(String.valueOf(OrderStatus.ORDER_ORDERING.getValue())); //新增明细改为已下单
            reOrder.isModify = false;
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, shopId);
            if (reDetails != null) {
                for (ReDetail reDetail : reDetails) {
                    if (StringUtil.getIntValue(reDetail.addNum) == StringUtil.getIntValue(reOrder.addNum)) {
                        reDetail.isModify = false;
                        ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                        //订单追加日志
                        LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, reOrder
                                , orderWaiterName, OperateType.ORDER_APPEND_ORDERING.getValue()
                                , "追加", reDetail, StringUtil.getDecimalStrValue(reDetail.amount), "");
                    }
                }
            }

            // Table is looked up only when none is held.
            if (currentTable == null) {
                currentTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(reOrder.locationId)
                        , StringUtil.getValue(reOrder.tableId));
            }
            //添加桌位订单状态日志
            LibraryDBOperateUtil.insertNewReODBA(context, shopId, new DlTable()
                    , currentTable, OperateType.ORDER_APPEND_ORDERING.getValue(), String.valueOf(reOrder.addNum)
                    , reOrder.openId, String.valueOf(reOrder.islive), String.valueOf(reOrder.peopleNum)
                    , reOrder.orderStatus, "追加", reOrder.posId, "");

            OSPushTask osPushTask = null;
            if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
                osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(context, shopId,
                        StringUtil.getValue(reOrder.addNum), "1", "追加",
                        StringUtil.getValue(reOrder.orderId),
                        StringUtil.getValue(reOrder.shopOrderId),
                        StringUtil.getValue(reOrder.tableId),
                        LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId),"");
            }

            //重新加载 reOrder 和 reDetails
            updateCurrentOrderData(shopId);

            // Without a task, a context or a reachable host, the listener is told at once that the
            // added round is finished, as setOrderingOrCheckout does for a first ordering.
            if (getContext() != null && !EmptyUtils.isEmpty(osPushTask)
                    && (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))) {
                if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
                    rdOrderingAddWithNetwork(shopId, osPushTask, isAreaClick, isCreateNew, isHangUp);
                }
            } else {
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onOrderingNewAdd(reOrder, reDetails, true
                            , isAreaClick, isCreateNew, isHangUp);
                }
            }
        }
    }

    /**
     * Uploads an appended-round task with the same checks as the placing upload. After a matching
     * reply it calls onOrderingNewAdd with the area, create and hang-up flags.
     */
    private void rdOrderingAddWithNetwork(String sId, OSPushTask pTask
            , boolean isAreaClick, boolean isCreateNew, boolean isHangUp) {
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        String loginTimes = SPUtil.getSPData("LoginTime"); //登入時間
        String userName = SPUtil.getSPData("UserName"); //登入用戶姓名
        STOrders stOrders = OrderingDBExportUtil.getSTOrdersByOrder(pTask.pushType, reOrder, reDetails, null);
        JSONObject getJson = OrderingPImpl.updateOSPushTaskData(context, pTask, stOrders, reOrder, reDetails, null, null, "");
        if (getJson == null) {
            return;
        }
        orderingP.pushOnlineOrderTask(context, getJson, new ApiCallback<BaseModel<STOResult>>() {
            public void onStart() {

            }

            public void onSuccess(BaseModel<STOResult> peopleRsp) {
                if (peopleRsp.data != null) {
                    try {
                        STOResult rsp = peopleRsp.data;
                        if (!EmptyUtils.isEmpty(rsp)) {
                            if (!StringUtil.getValue(Integer.valueOf(rsp.shopOrderId)).trim().isEmpty()
                                    && StringUtil.getValue(Integer.valueOf(rsp.shopOrderId)).trim()
                                    .equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                                reOrder.isSync = true; //订单同步成功,更新状态为已同步
                                if (!StringUtil.getValue(rsp.qrcode).trim().isEmpty()) {
                                    reOrder.qrCode = StringUtil.getValue(rsp.qrcode);
                                } else {
                                    if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                                        DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(context, sId, StringUtil.getValue(reOrder.tableId));
                                        if (!EmptyUtils.isEmpty(dlQrCode)) {
                                            reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                                        }
                                    }
                                }
                                if (!StringUtil.getValue(rsp.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                                    reOrder.orderId = StringUtil.getValue(rsp.orderId);
                                }
                                ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(context, reOrder);
                                if (reDetails != null) {
                                    for (ReDetail tmpReDetail : reDetails) {
                                        // Rows already placed keep their orderNum. Only rows whose
                                        // orderNum is zero take the quantity.
                                        if (StringUtil.getDecimalValue(tmpReDetail.orderNum, 3).doubleValue() == 0) {
                                            tmpReDetail.orderNum = tmpReDetail.quantity;
                                        }
                                        tmpReDetail.isSync = true; //订单同步成功,更新状态为已同步
                                        ReOrderDBCUDUtil.updateReDetailSync(context, tmpReDetail
                                                , StringUtil.getIntStrByBoolean(tmpReDetail.isSync)
                                                , StringUtil.getDecimalStrValue(tmpReDetail.orderNum, 3));
                                    }
                                }

                                //订单追加上传日志
                                LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "追加成功", new ReDetail()
                                        , StringUtil.getDecimalStrValue(reOrder.amount)
                                        , new JSONObject(GsonUtil.toJson(rsp)).toString());

                                pTask.pushData = ""; //清空发送内容
                                pTask.pushStatus = 1; //同步处理成功
                                LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context, pTask);
                                Logger.d("订单追加上传OK");
                                if (orderInfoChangeListener != null) {
                                    orderInfoChangeListener.onOrderingNewAdd(reOrder, reDetails, true
                                            , isAreaClick, isCreateNew, isHangUp);
                                }
                            } else {
                                CustomToast.showShortToastSafe(context, "订单上传异常,返回订单编号不一致");
                                //订单追加上传日志
                                LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail()
                                        , StringUtil.getDecimalStrValue(reOrder.amount)
                                        , "订单上传异常,返回订单编号不一致");
                            }
                        } else {
                            CustomToast.showShortToastSafe(context, "订单追加上传异常,未接收到返回结果");
                            //订单追加上传日志
                            LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                                    , OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail()
                                    , StringUtil.getDecimalStrValue(reOrder.amount)
                                    , "订单追加上传异常,未接收到返回结果");
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String errorMsg = "订单追加上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(context, errorMsg);
                        //订单追加上传日志
                        LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                                , OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail()
                                , StringUtil.getDecimalStrValue(reOrder.amount)
                                , errorMsg);
                    }
                } else {
                    String errorMsg = StringUtil.getValue(peopleRsp.message);
                    if (StringUtil.getValue(errorMsg).trim().isEmpty()) {
                        errorMsg = "订单追加上传异常,返回数据为空";
                    }
                    CustomToast.showShortToastSafe(context, errorMsg);
                }

            }

            public void onFailure(int errCode, String errMsg) {
                String errorMsg = "订单追加上传异常";
                if (errMsg != null) {
                    errorMsg += ":" + errMsg;
                }
                CustomToast.showShortToastSafe(context, errorMsg);
                LibraryDBOperateUtil.insertNewReLog(context, sId, reOrder, userName
                        , OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail()
                        , StringUtil.getDecimalStrValue(reOrder.amount)
                        , errorMsg);

            }

            public void onFinish() {

            }
        });
    }

    /**
     * Sets every row's status to the parsed order status, as used when a whole order is placed.
     * Integer.valueOf needs numeric text.
     */
    private void setReDetailsStatus(String orderStatus) {
        if (reDetails != null) {
            for (ReDetail reDetail : reDetails) {
                reDetail.status = Integer.valueOf(orderStatus);
            }
        }
    }

    /**
     * Only rows still in DETAIL_NEW change status.
     */
    private void setAddReDetailsStatus(String orderStatus) {
        if (reDetails != null) {
            for (ReDetail reDetail : reDetails) {
                if (reDetail.status == DetailStatus.DETAIL_NEW.getValue()) {
                    reDetail.status = Integer.valueOf(orderStatus);
                }
            }
        }
    }


    /**
     * Needs the views from viewInit. An empty list also clears the selection and sends the
     * listener null and -1.
     */
    private void setNoItemsViewVisible() {
        if (reDetails.isEmpty()) {
            lvOrderGoodsList.setVisibility(View.GONE);
            rlOrderNoItems.setVisibility(View.VISIBLE);
            if (orderItemListAdapter != null) {
                orderItemListAdapter.setSelectPosition(lvOrderGoodsList, -1);
            }
            if (orderInfoChangeListener != null) {
                orderInfoChangeListener.onDetailClickOrEdit(null, -1);
            }
        } else {
            lvOrderGoodsList.setVisibility(View.VISIBLE);
            rlOrderNoItems.setVisibility(View.GONE);
        }
    }

    public ReOrder getReOrder() {
        return reOrder;
    }

    /**
     * Passes the "ManageModelBakeHangUp" preference to the adapter, and has no effect before
     * viewInit.
     */
    public void updateBakeHangUpModel() {
        if (orderItemListAdapter != null) {
            orderItemListAdapter.setBakeHangUp(SPUtil.getSPBooleanData("ManageModelBakeHangUp"));
        }
    }

    /**
     * Applies a scale reading to the selected row while the row is new, weighed and unlocked. The
     * net weight is read with three decimals and doubled when "ManageModelBakeHangUpWeighKGToJin"
     * is on, so 1.250 becomes 2.500. It replaces the quantity only within the time window after an
     * add, and only when it is above zero and above the current quantity: at 0.500, a reading of
     * 0.480 is ignored and 0.520 is applied.
     */
    public void updateBakeHangUpWeightInfo(WeightInfo weightInfo) {
        if (EmptyUtils.isEmpty(weightInfo)) {
            return;
        }
        // Requires the adapter. Its selected position must index reDetails, and -1 or a stale
        // index returns early.
        int position = orderItemListAdapter.getSelectPosition();
        if (position < 0 || reDetails.size() <= position) {
            return;
        }
        ReDetail curReDetail = reDetails.get(position);
        if (EmptyUtils.isEmpty(curReDetail)) {
            return;
        }
        if (StringUtil.getValue(curReDetail.status).trim().isEmpty()) {
            return;
        }
        if (curReDetail.status != DetailStatus.DETAIL_NEW.getValue()) {
            //detail status is not new
            return;
        }
        if (!curReDetail.isWeight) {//不是称重商品
            return;
        }
        if (curReDetail.isLock) { //称重品再次上秤 锁定
            return;
        }
        String netWeight = weightInfo.getNetWeight();
        if (StringUtil.getValue(netWeight).trim().isEmpty()) {
            return;
        }
        BigDecimal curWeight = StringUtil.getDecimalValue(StringUtil.getValue(netWeight), 3);
        if (SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighKGToJin")){ //重量换算 公斤 -> 斤
            curWeight = curWeight.multiply(new BigDecimal(2));
        }
        // A row that already has weight is locked, in memory only, when the scale reads 0.005 or
        // less, so later readings leave it alone. The lock is set even outside the time window.
        if (curReDetail.quantity.compareTo(new BigDecimal("0.005")) > 0
                && curWeight.compareTo(new BigDecimal("0.005")) <= 0) {
            //称重品再次上秤 如沒有歸零 無法获取逻辑 故判断小于 0.005为 锁定逻辑
            curReDetail.isLock = true;
        }
        // Past the window, readings no longer change the quantity.
        if ((System.currentTimeMillis() - addDlMenuTimeMillis) > addDlMenuUpdateWeighLimitMills) {
            return;
        }

        if (curWeight.compareTo(BigDecimal.ZERO) > 0 && curWeight.compareTo(curReDetail.quantity) > 0) {
            reDetailQuantityChange(position, StringUtil.getDecimalIntStrValue(curWeight, 3));
        }
    }

    /**
     * Runs setOrderingOrCheckout again with the flags of its last call.
     */
    public void curTableOrderAgain() {
        setOrderingOrCheckout(isBakeSettle,isHangUp);
    }

    /**
     * Events the fragment reports to its owner. Each call site checks that a listener is set.
     */
    public interface OnOrderInfoChangeListener {
        /**
         * Sent after each successful save, with the summary from getCurrentOrderInfo and the
         * current order and rows.
         */
        void onOrderInfoChange(HashMap<String, String> orderInfo, ReOrder reOrder, ArrayList<ReDetail> reDetails);

        /**
         * Sent when placing finishes: at once when no upload runs, or after a matching upload
         * reply.
         */
        void onOrderingFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails, DlTable currentTable
                , boolean isBakeSettle, boolean isBakeHangUp);

        void onOrderSettleFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails);

        /**
         * Called with nulls and all flags false when an add opens a new round. Called with the
         * order, the rows and isAdd true when an appended round is committed.
         */
        void onOrderingNewAdd(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isAdd
                , boolean isAreaClick, boolean isCreateNew, boolean isHangUp);

        //无订单时餐桌信息变化
        void onOrderTableClick(HashMap<String, String> orderTable);

        /**
         * Receives the selected row and its position, or null and -1 when the list is empty.
         */
        void onDetailClickOrEdit(ReDetail orderItem, int pos);

        /**
         * Called for each row deleted from the database, with its menuId, "0" and whether the row
         * is weighed.
         */
        void onReDetailDelete(String orderMenuId, String orderItemId, boolean isWeight);

        /**
         * Receives the order number and the table id of a created or fetched order.
         */
        void onOrderCreate(String orderId, String tableId);

        void isOrderLoading(boolean isLoading);

        /**
         * Receives the order picked by the upload-error prompt for settling again.
         */
        void curTableLastOrderSettleAgain(ReOrder lastReOrder);

        /**
         * Called when no order could be created or fetched, with the cycle flag.
         */
        void reLogin(boolean isCycle);
    }

    public void detailMlstChange(int position){

    }
}
