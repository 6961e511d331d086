/*
 * Runs the body of the checkout screen. It swaps the cashier, table-area, settlement, settings,
 * order-history, printer-list and print-job fragments in one container, and each fragment's
 * listener calls back into this layout. Print requests go to the local printer, LAN printers and
 * online FEYDevice printers, and most local prints are first saved as PrintJob rows. Listeners
 * from getPrintListener update those rows on connect, success or failure, so showPrinterJob can
 * reprint them later, and reprint results reach the user as toasts through the handler.
 * Construction inflates the layout, starts a customer screen when a second display exists, and
 * connects devices. It then picks the first screen from shared-preference flags. The
 * isCashierShow, isAreaShow and isSettleShow flags record which screen is up, and later refreshes
 * such as updateOrderInfo depend on them.
 */
package com.king.stone.ksb.checkstand.widget.layout;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.customer_display.CustomerDisplayFactory;
import com.dh.library.customer_display.presenter.DisplayInterface;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.PrintJobType;
import com.dh.library.entity.print.PrintTicketType;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.ReprintJobData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.entity.FEYDevice;
import com.dh.library.printer.entity.HSPrintDevice;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.LogToFile;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.weighing.presenter.WeighingManager;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.area.view.AreaTableFragment;
import com.king.stone.handover.presenter.HandoverBill;
import com.king.stone.history.view.OrderHistoryFragment;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.view.HomeCashierFragment;
import com.king.stone.ksc.entity.Wholesaler;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.ordering.presenter.OrderingBill;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.printer.view.PrinterJobFragment;
import com.king.stone.printer.view.PrinterListFragment;
import com.king.stone.setting.view.SettingFragment;
import com.king.stone.settle.presenter.SettleBill;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.settle.view.OrderSettleLogFragment;
import com.king.stone.vicescreen.entity.AD;
import com.king.stone.vicescreen.view.ViceScreen;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBodyLayout extends FrameLayout {

    /**
     * Message.what codes posted to handler by the reprint paths. Only SUCCESS and ERROR have a
     * case in the handler's switch, so a START message falls to the default branch and is not
     * handled there.
     */
    private static final int PRINT_JOB_REPRINT_START = 0x3000;
    private static final int PRINT_JOB_REPRINT_SUCCESS = 0x3001;
    private static final int PRINT_JOB_REPRINT_ERROR = 0x3002;

    /**
     * Looked up once in init. Fragments are placed in the container by its resource id, not
     * through this field.
     */
    private FrameLayout layoutBodyContainer;
    /**
     * Holds the local printer (printer) and the online printers (onlinePrinters). usbDeviceConnect
     * replaces the whole object, so other code must read this field each time instead of caching
     * it.
     */
    public DeviceConnect deviceConnect;

    /**
     * Comes from the hosting activity in init. Every show* method begins a transaction on it, so
     * init must set it before fastModelInit can open a screen.
     */
    private FragmentManager manager;

    /**
     * Set to true when the settlement screen reports a code-payment warning and to false when the
     * cashier screen does, in both cases only while a host listener is set.
     */
    private boolean isSettleCodePayWaring = false;
    /**
     * Screen-state flags. showCashier sets cashier on and the other two off, showArea only turns
     * isAreaShow on, and showSettleOrder turns cashier off and settle on. The back callbacks of
     * the overlay screens clear isAreaShow only while the cashier is showing.
     */
    private boolean isCashierShow = false;
    private boolean isAreaShow = false;
    private boolean isSettleShow = false;

    /**
     * Last order, detail list and member handed to showSettleOrder. They are overwritten on every
     * call to it.
     */
    private ReOrder curSettleReOrder = null;
    private ArrayList<ReDetail> curSettleReDetails = new ArrayList<>();
    private WXMember curSettleReWXMember = null;

    /**
     * Both presenters are created lazily on first use and then reused for every later network
     * call.
     */
    private SettlePImpl settleP;
    private OrderingPImpl orderingP;

    /**
     * Customer display built by the factory in deviceConnect. Creation errors are swallowed, so it
     * can stay null. Payment figures go here only when there is no viceScreen.
     */
    private DisplayInterface posinCustomerDsp;
    /**
     * Customer-facing screen on the second display. It exists only when two or more displays were
     * found and is set back to null by viceScreenDismiss, so every use checks it for null first.
     */
    private ViceScreen viceScreen;
    private ShopPImpl shopP;

    /**
     * homeCashierFragment is created once by showCashier and reused. The other fragments are
     * replaced by a new instance each time their show method runs.
     */
    private HomeCashierFragment homeCashierFragment;
    private AreaTableFragment areaTableFragment;
    private SettingFragment settingFragment;
    private OrderHistoryFragment orderHistoryFragment;
    private OrderSettleLogFragment orderSettleLogFragment;
    private PrinterListFragment printerListFragment;
    private PrinterJobFragment printerJobFragment;

    private WeighingManager weighingManager;

    /**
     * Host-activity callbacks for loading, relogin, code payment, weighing and LAN changes. Every
     * call site checks it for null, so events are dropped until the host sets it.
     */
    private OnSysMainEventListener onSysMainEventListener;

    public void setOnSysMainEventListener(OnSysMainEventListener onSysMainEventListener) {
        this.onSysMainEventListener = onSysMainEventListener;
    }

    /**
     * All three constructors finish in init, so the layout is fully wired whichever inflation path
     * Android uses.
     */
    public HomeBodyLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBodyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order of steps matters. The customer screen and devices are set up before the fragment
     * manager and the first screen, because showCashier pushes order lists to viceScreen and the
     * print paths use deviceConnect.
     */
    private void init(Context context) {
        // Inflates the body layout straight into this FrameLayout (attachToRoot true), so
        // layoutBodyContainer is a child of this view.
        LayoutInflater.from(context).inflate(R.layout.ks_b_score_counter_body_layout, this, true);
        layoutBodyContainer = (FrameLayout) findViewById(R.id.layoutBodyContainer);
        viceScreenInit();
        deviceConnect();
        // The cast requires the view to be built with an AppCompatActivity context. Any other
        // context throws ClassCastException here.
        manager = ((AppCompatActivity) context).getSupportFragmentManager();
        // Passing null means there is no order yet, so fastModelInit opens a fresh table or the
        // table-area screen.
        fastModelInit(null);
    }

    /**
     * Picks the start state from three modes. In shop fast mode without bake hang-up, the cashier
     * opens on a free table. In bake hang-up mode, the cashier opens on a free table or on the
     * order's table. Otherwise the table-area screen opens. A null order, or one without tableId,
     * means "open a new table". Example: fast mode on, bake off, slave off, change flag off gives
     * getFreeDlTable(sid,"A","0"), marks that table occupied and calls setTable(table,-1).
     */
    private void fastModelInit(ReOrder reOrder) {
        final String sid = SPUtil.getSPData("SID");
        final String smi_sn = SPUtil.getSPData("SMI_SN");
        // LAN flags decide where tables come from. A slave terminal asks the host over the
        // network, and the main server uses the lock-free delete variant.
        final boolean isLANMainSerStart = SPUtil.getSPBooleanData("LANServerStart");
        final boolean isSlaveSerStart = SPUtil.getSPBooleanData("LANSalveServerStart");
        boolean isShopFastMode = ShopDBQueryUtil.getShopFastMode(getContext(), sid);
        boolean isBakeHangUpFastModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        boolean isBakeHangUpModelOrderFreeTableChange = SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderFreeTablesChange");
        // Bake hang-up mode takes priority. Fast mode applies only while the bake flag is off, so
        // both flags on go to the else branch.
        if (isShopFastMode && !isBakeHangUpFastModel) {
            showCashier();
            if (homeCashierFragment != null) {
                // EmptyUtils.isEmpty covers both a null order and an order whose tableId is empty.
                if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(reOrder.tableId)) {
                    // On a slave terminal the table is fetched asynchronously from the host, so
                    // this method returns and the callback in handGetNoOrderFreeDlTable finishes
                    // the work.
                    if (isSlaveSerStart) {
                        handGetNoOrderFreeDlTable(getContext(), sid, isBakeHangUpModelOrderFreeTableChange);
                        return;
                    }
                    DlTable freeOrCleanDlTable = null;
                    // With the free-table-change setting on, the next free table comes from
                    // AreaTablePImpl. Otherwise a direct database query runs with the arguments
                    // "A" and "0".
                    if (isBakeHangUpModelOrderFreeTableChange) {
                        freeOrCleanDlTable = AreaTablePImpl.getNextFreeTable(getContext(), sid);
                    } else {
                        freeOrCleanDlTable = AreaDBQueryUtil.getFreeDlTable(getContext(), sid, "A", "0");
                    }
                    // The table row is written as in use, with one person, zero amount and the
                    // current time, before setTable. The database then shows it as taken even
                    // before any dish is added. callType -1 is the value every new-table path
                    // passes.
                    if (freeOrCleanDlTable != null) {
                        freeOrCleanDlTable.IsUse = "1";
                        freeOrCleanDlTable.status = "G";
                        freeOrCleanDlTable.popNum = "1";
                        freeOrCleanDlTable.TmpAmount = "0";
                        freeOrCleanDlTable.StrDateTime = TimeUtils.getCurTimeString();
                        AreaDBCUDUtil.updateDlTableData(getContext(), freeOrCleanDlTable);
                        homeCashierFragment.setTable(freeOrCleanDlTable, -1);
                    }
                } else {
                    // In fast mode an order that already has a table is not reopened. Its table
                    // record is cleared and the cashier is left as it is.
                    DlTable dlTableByTableID = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid,
                            StringUtil.getValue(reOrder.tableId));
                    AreaTablePImpl.clearTableInfo(getContext(), dlTableByTableID);
                }
            }
        } else {
            if (isBakeHangUpFastModel) {
                showCashier();
                if (homeCashierFragment != null) {
                    if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(reOrder.tableId)) {
                        // Same slave short-cut as in fast mode: the host supplies the table and
                        // the callback completes the setup.
                        if (isSlaveSerStart) {
                            handGetNoOrderFreeDlTable(getContext(), sid, isBakeHangUpModelOrderFreeTableChange);
                            return;
                        }
                        DlTable emptyDlTable = null;
                        if (isBakeHangUpModelOrderFreeTableChange) {
                            emptyDlTable = AreaTablePImpl.getNextFreeTable(getContext(), sid);
                        } else {
                            emptyDlTable = AreaDBQueryUtil.getFreeDlTable(getContext(), sid, "A", "0");
                        }
                        // Bake mode marks a found free table exactly as fast mode does. It differs
                        // only in the else branch, which frees tables before giving up.
                        if (!EmptyUtils.isEmpty(emptyDlTable)) {
                            emptyDlTable.IsUse = "1";
                            emptyDlTable.status = "G";
                            emptyDlTable.popNum = "1";
                            emptyDlTable.TmpAmount = "0";
                            emptyDlTable.StrDateTime = TimeUtils.getCurTimeString();
                            AreaDBCUDUtil.updateDlTableData(getContext(), emptyDlTable);
                            homeCashierFragment.setTable(emptyDlTable, -1);
                        } else {
                            // No free table: orders without details are deleted first, using the
                            // lock-free variant on a LAN main server. Then
                            // handBakeHangUpEmptyOrderTableData tries again, and it falls back to
                            // an occupied table when still none is free.
                            if (isLANMainSerStart) {
                                ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(getContext(), smi_sn);
                            } else {
                                ReOrderPImpl.deleteNoDetailOrderTable(getContext());
                            }
                            handBakeHangUpEmptyOrderTableData(sid, isBakeHangUpModelOrderFreeTableChange, -1);
                        }
                    } else {
                        // The order is reopened on its own table. The table row is rewritten from
                        // the order (orderId, status "C", people, amount, create time) only when
                        // it points at a different order, which avoids a write when it is already
                        // in sync.
                        DlTable dlTableByTableID = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid,
                                StringUtil.getValue(reOrder.tableId));
                        if (!EmptyUtils.isEmpty(dlTableByTableID)) {
                            if (!StringUtil.getValue(dlTableByTableID.orderId)
                                    .equals(StringUtil.getValue(reOrder.shopOrderId))) {
                                dlTableByTableID.orderId = StringUtil.getValue(reOrder.shopOrderId);
                                dlTableByTableID.IsUse = "1";
                                dlTableByTableID.status = "C";
                                dlTableByTableID.popNum = StringUtil.getValue(reOrder.peopleNum);
                                dlTableByTableID.TmpAmount = StringUtil.getValue(reOrder.amount);
                                dlTableByTableID.StrDateTime = StringUtil.getValue(reOrder.createTime);
                                AreaDBCUDUtil.updateDlTableData(getContext(), dlTableByTableID);
                            }
                        }
                        // callType 1 is the value used whenever an order already on a table is
                        // shown, as in onTableUsingClick.
                        homeCashierFragment.setTable(dlTableByTableID, 1);
                    }
                }
            } else {
                // Neither fast mode nor bake mode: the table-area screen opens instead. With an
                // order, callType "-2" is sent with its table and people count. Without one,
                // tableId is "", callType is "-1" and diner is "1". payment is always "0".
                HashMap<String, String> dataMap = new HashMap<>();
                if (!EmptyUtils.isEmpty(reOrder)) {
                    dataMap.put("tableId", StringUtil.getValue(reOrder.tableId));
                    dataMap.put("callType", "-2");
                    dataMap.put("diner", StringUtil.getValue(reOrder.peopleNum));
                } else {
                    dataMap.put("tableId", "");
                    dataMap.put("callType", "-1");
                    dataMap.put("diner", "1");
                }
                dataMap.put("payment", "0");
                showArea(dataMap);
            }
        }
    }

    /**
     * Slave-terminal path: asks the LAN host for a free table. A returned table is marked occupied
     * and shown with callType -1. When none is returned, invalid orders are cleared (through the
     * host on a slave) and the search runs again. A request failure only shows the error message.
     */
    private void handGetNoOrderFreeDlTable(
            Context context,
            String sid,
            boolean isBakeHangUpModelOrderFreeTableChange) {

        // The LAN flags are read again here instead of being passed in, so the callback acts on
        // the values current at the time of this call.
        final boolean isLANMainSerStart = SPUtil.getSPBooleanData("LANServerStart");
        final boolean isSlaveSerStart = SPUtil.getSPBooleanData("LANSalveServerStart");
        final String smi_sn = SPUtil.getSPData("SMI_SN");

        // The presenter is created lazily and reused by uploadInvalidOrderDelete as well.
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        orderingP.getFreeDlTable(context, sid, isBakeHangUpModelOrderFreeTableChange,
                new SimpleApiCallback<BaseModel<DlTable>>() {
                    @Override
                    public void onSuccess(BaseModel<DlTable> dlTableBaseModel) {
                        DlTable data = dlTableBaseModel.data;
                        // A null payload means the host has no free table, so the method falls
                        // through to the cleanup-and-retry branches.
                        if (data != null) {
                            data.IsUse = "1";
                            data.status = "G";
                            data.popNum = "1";
                            data.TmpAmount = "0";
                            data.StrDateTime = TimeUtils.getCurTimeString();
                            AreaDBCUDUtil.updateDlTableData(getContext(), data);
                            homeCashierFragment.setTable(data, -1);
                        } else {
                            // Callers in this file reach this method only with the slave flag on.
                            // The host is then asked to delete the invalid orders, and that
                            // request's finish callback does the retry.
                            if (isSlaveSerStart) {
                                uploadInvalidOrderDelete(smi_sn, sid, isBakeHangUpModelOrderFreeTableChange, -1);
                                return;
                            }
                            if (isLANMainSerStart) {
                                ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(getContext(), smi_sn);
                            } else {
                                ReOrderPImpl.deleteNoDetailOrderTable(getContext());
                            }
                            // A non-slave terminal deletes orders without details locally, then
                            // looks for a free table again.
                            handBakeHangUpEmptyOrderTableData(sid, isBakeHangUpModelOrderFreeTableChange, -1);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        CustomToast.showShortToastSafe(context, msg);
                    }
                });
    }

    /**
     * Asks the LAN host to delete invalid orders. On success the same orders are removed locally,
     * and on failure a toast reports the failed sync. The table search sits in onFinish instead of
     * onSuccess, so it does not depend on the delete succeeding, and callType is passed through
     * unchanged.
     */
    private void uploadInvalidOrderDelete(
            final String smi_sn,
            final String sid,
            final boolean isBakeHangUpModelOrderFreeTableChange,
            final int callType) {
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        orderingP.uploadInvalidOrderDelete(getContext(), sid, smi_sn,
                new SimpleApiCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The lock-free delete is used because this runs on the slave after the
                        // host has already done its own delete.
                        ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(getContext(), smi_sn);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        CustomToast.showShortToastSafe(getContext(), "同步主机删除无效订单异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        handBakeHangUpEmptyOrderTableData(sid, isBakeHangUpModelOrderFreeTableChange, callType);
                    }
                });
    }

    /**
     * Last step of every "no free table" path. It retries the same free-table query as
     * fastModelInit. If that still finds nothing, the user gets a toast, a table is loaded with
     * the arguments "C" and "1", and callType is forced to 1 so the cashier opens it as an in-use
     * table. Example: every table busy gives null, then the toast, then
     * getFreeDlTable(sid,"C","1"), then setTable(table,1).
     */
    private void handBakeHangUpEmptyOrderTableData(String sid,
                                                   boolean isBakeHangUpModelOrderFreeTableChange,
                                                   int callType) {
        DlTable emptyDlTable = null;
        if (isBakeHangUpModelOrderFreeTableChange) {
            emptyDlTable = AreaTablePImpl.getNextFreeTable(getContext(), sid);
        } else {
            emptyDlTable = AreaDBQueryUtil.getFreeDlTable(getContext(), sid, "A", "0");
        }
        // A found table is marked occupied here, but setTable runs below for both branches, so the
        // found case keeps the caller's callType.
        if (!EmptyUtils.isEmpty(emptyDlTable)) {
            emptyDlTable.IsUse = "1";
            emptyDlTable.status = "G";
            emptyDlTable.popNum = "1";
            emptyDlTable.TmpAmount = "0";
            emptyDlTable.StrDateTime = TimeUtils.getCurTimeString();
            AreaDBCUDUtil.updateDlTableData(getContext(), emptyDlTable);
        } else {
            CustomToast.showShortToastSafe(getContext(), "当前已无空闲餐桌,请先结账后再开单");
            // The fallback table is not rewritten, so its existing order data stays as it is.
            emptyDlTable = AreaDBQueryUtil.getFreeDlTable(getContext(), sid, "C", "1");
            callType = 1;
        }
        // setTable runs even when the fallback query also returned nothing, so what happens with a
        // null table depends on HomeCashierFragment.
        homeCashierFragment.setTable(emptyDlTable, callType);
    }

    /**
     * Shows the cashier. The fragment and all its listeners are built only on the first call. Each
     * call then marks the cashier as home, stops the area auto-refresh, refreshes bake-mode data
     * and the pending order list, sets the screen flags, and replaces the container's content with
     * the cashier fragment.
     */
    public void showCashier() {
        // The transaction is begun before the fragment may be created. That is fine because
        // nothing is added to it until the replace below.
        FragmentTransaction transaction = manager.beginTransaction();
        if (homeCashierFragment == null) {
            homeCashierFragment = HomeCashierFragment.newInstance();
            // Routes the cashier's navigation requests to this layout's show methods and forwards
            // loading, relogin, handover and weighing events to the host. changeToCashier,
            // changeToMemberGift and changeToBreakage do nothing here.
            homeCashierFragment.setFragmentChangeListener(new OnFragmentChangeListener() {
                @Override
                public void changeToCashier() {
                }

                @Override
                public void changeToSettle(
                        ReOrder reOrder,
                        ArrayList<ReDetail> curSettleDetailList,
                        WXMember wxMember,
                        boolean isSettleTicket) {
                    // In bake hang-up mode, and when both the caller and the preference ask for
                    // it, a consumption ticket is printed before the settlement screen opens.
                    // isOrderTicket false keeps it as a plain consumption receipt, not a hang-up
                    // ticket.
                    boolean isBakeHangUpModelOpen = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                    boolean isPrintSettleConsumption = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleConsumptionTicket");
                    if (isBakeHangUpModelOpen && isSettleTicket && isPrintSettleConsumption) {
                        printOrderInfo(reOrder, curSettleDetailList, new ArrayList<>(), false);
                    }
                    // The settlement screen is added on top of the cashier. The vice screen then
                    // switches to showing this single order.
                    showSettleOrder(reOrder, curSettleDetailList, wxMember);
                    if (viceScreen != null) {
                        viceScreen.updateSingleSettleBannerInfo(reOrder);
                    }
                }

                @Override
                public void changeToQueryOrder() {
                    showQueryOrder();
                }

                @Override
                public void changeToArea(HashMap<String, String> dataMap) {
                    showArea(dataMap);
                }

                @Override
                public void changeToMemberGift() {
                }

                @Override
                public void changeToBreakage() {
                }

                @Override
                public void isLoading(boolean isLoading) {
                    if (onSysMainEventListener != null) {
                        onSysMainEventListener.isLoading(isLoading);
                    }
                }

                @Override
                public void cashierHandoverFinish() {
                    if (onSysMainEventListener != null) {
                        onSysMainEventListener.cashierHandoverFinish();
                    }
                }

                // After a bake hang-up order is finished, the cashier is reset onto a new free
                // table by calling fastModelInit with no order.
                @Override
                public void bakeHangUpFinished() {
                    fastModelInit(null);
                }

                @Override
                public void bakeHangUpOrderClick(ReOrder curClickReOrder) {
                    if (!EmptyUtils.isEmpty(curClickReOrder)) {
                        // The order is read again from the database by location and order id, so
                        // fastModelInit works on the stored version and not on the list item.
                        // Nothing happens if the stored order is gone.
                        ReOrder currentReOrderByNo =
                                ReOrderDBQueryUtil.getCurrentReOrderByNo(
                                        getContext(),
                                        StringUtil.getValue(curClickReOrder.locationId),
                                        StringUtil.getValue(curClickReOrder.shopOrderId));
                        if (!EmptyUtils.isEmpty(currentReOrderByNo)) {
                            fastModelInit(currentReOrderByNo);
                        }
                    }
                }

                @Override
                public void bakeUpdateViceScreenOrder(ReOrder curClickReOrder) {
                    if (viceScreen != null) {
                        viceScreen.updateBannerInfo(curClickReOrder);
                    }
                }

                @Override
                public void bakeUpdateViceScreenOrders(ArrayList<ReOrder> needCheckReOrders) {
                    // A refresh of the full pending list also reloads the banner ads, while a
                    // single-order update above does not.
                    if (viceScreen != null) {
                        viceScreen.updateBannerInfo(needCheckReOrders);
                        setViceScreenADUrls();
                    }
                }

                @Override
                public void reLogin() {
                    if (onSysMainEventListener != null) {
                        onSysMainEventListener.reLogin();
                    }
                }

                @Override
                public void tableLastOrderSettleAgain(ReOrder lastSettle) {
                    if (orderSettleLogFragment != null) {
                        orderSettleLogFragment.tableLastOrderSettleAgain(lastSettle);
                    }
                }

                // Without a host listener the cashier receives null as the current weight.
                @Override
                public WeightInfo getCurrentWeightInfo() {
                    if (onSysMainEventListener != null) {
                        return onSysMainEventListener.getCurrentWeightInfo();
                    }
                    return null;
                }

                @Override
                public void weightZero() {
                    if (onSysMainEventListener != null) {
                        onSysMainEventListener.weightZero();
                    }
                }

                // Lets the cashier clear an order's settlement data without holding a SettlePImpl
                // itself.
                @Override
                public void clearOrderSettleData(ReOrder reOrder) {
                    SettlePImpl.clearOrderSettleInfo(getContext(), reOrder);
                }
            });
            // Print bridge for the cashier. Each method checks the bake-mode print preferences and
            // then calls one of this layout's print paths.
            homeCashierFragment.setOnPrinterDevicePrint(new OnPrinterDevicePrint() {

                @Override
                public void printTicket(ReOrder reOrder,
                                        ArrayList<ReDetail> reDetailList,
                                        ArrayList<RePay> rePayList,
                                        boolean isCheckout) {
                    // The first copy uses isOrderTicket true, which saves its PrintJob and, on
                    // checkout, clears the table. Example: checkout with double tickets on prints
                    // twice, but only the first copy is saved and clears the table, because the
                    // second passes isOrderTicket false.
                    printOrderSettleTicket(reOrder, reDetailList, rePayList, isCheckout, true);
                    boolean isSettleDoubleTicket = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleDoubleTicket");
                    if (isCheckout && isSettleDoubleTicket) {
                        printOrderSettleTicket(reOrder, reDetailList, rePayList, true, false);
                    }
                }

                @Override
                public void printOrderNewAdd(
                        ReOrder reOrder,
                        ArrayList<ReDetail> reAddDetailList,
                        boolean isSubmit) {

                    boolean isBakeHangUpModelOpen = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                    boolean isPrintHangUpTicket = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintHangUpTicket");
                    // In bake hang-up mode the hang-up ticket is printed only when its preference
                    // is on. Outside bake mode it is always printed. isSubmit becomes
                    // isOrderTicket, which turns the job into a hang-up ticket.
                    if (isBakeHangUpModelOpen && !isPrintHangUpTicket) {
                        return;
                    }

                    HomeBodyLayout.this.printOrderInfo(
                            reOrder, reAddDetailList, new ArrayList<>(), isSubmit);
                }

                @Override
                public void printOrderRefund(ReOrder reOrder,
                                             ArrayList<ReDetailDel> reDetailDelList,
                                             String refundRemark) {
                    // Both the order and the refund list are required, since the local bill and
                    // the LAN tickets are built from them.
                    if (reOrder == null || reDetailDelList == null) {
                        return;
                    }

                    // Same bake-mode gate as for new items, using the refund-ticket preference.
                    boolean isBakeHangUpModelOpen = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                    boolean isPrintRefundTicket = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintRefundTicket");
                    if (isBakeHangUpModelOpen && !isPrintRefundTicket) {
                        return;
                    }

                    String shopName = SPUtil.getSPData("ShopName");
                    String shopAddr = SPUtil.getSPData("ShopSite");
                    String curOperateName = SPUtil.getSPData("UserName");

                    // Local printing runs only when a printer object exists. The LAN printing
                    // below it runs either way.
                    if (deviceConnect != null && deviceConnect.printer != null) {
                        Logger.i("打印退品小票！");
                        try {
                            // The job row is inserted before printing, so the listener has a saved
                            // row to mark as failed or printed.
                            boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                            if (!isSelfDoNotPrint) {
                                PrintJob refundPrintJob = LibraryDBOperateUtil.insertPrintJob(getContext(),
                                        LibraryDBAssistUtil.getPrintJob(
                                                getContext(),
                                                reOrder,
                                                null,
                                                PrintJobType.TYPE_SELF_PRINT,
                                                PrintTicketType.TYPE_REFUND_MENU,
                                                "本机直打退品单"));
                                // If the insert fails, this return leaves the whole method, so the
                                // LAN refund ticket and job below are also skipped.
                                if (refundPrintJob == null) {
                                    CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常");
                                    return;
                                }
                                // The one device model matched by Build.MODEL, with an
                                // HSPrintDevice printer, formats the refund bill itself. Every
                                // other printer gets ready-made bytes from OrderingBill.
                                if (Build.MODEL.equals("HT616R") && deviceConnect.printer instanceof HSPrintDevice) {
                                    ((HSPrintDevice) deviceConnect.printer).printRefundBill(
                                            reOrder,
                                            reDetailDelList,
                                            shopName,
                                            shopAddr,
                                            refundRemark,
                                            getPrintListener(
                                                    "本机直打退品单",
                                                    refundPrintJob,
                                                    reOrder,
                                                    reDetailDelList,
                                                    refundRemark,
                                                    false,
                                                    false));
                                } else {
                                    byte[] refundOrderBillBytes =
                                            OrderingBill.getOrderRefundBillBytes(getContext(), reOrder,
                                                    reDetailDelList, shopName, shopAddr, refundRemark);
                                    // The refund bytes are sent through printOrderingTicket, and
                                    // the same bytes go into the listener so a failed print can be
                                    // stored as reprint data.
                                    deviceConnect.printer.printOrderingTicket(refundOrderBillBytes,
                                            getPrintListener(
                                                    "本机直打退品单",
                                                    refundPrintJob,
                                                    refundOrderBillBytes,
                                                    false));
                                }
                            }

                            // This log entry sits outside the self-print check, so it is written
                            // whenever a local printer object exists, even when printing is turned
                            // off.
                            LibraryDBOperateUtil.insertNewReLog(
                                    getContext(),
                                    StringUtil.getValue(reOrder.locationId),
                                    reOrder,
                                    curOperateName,
                                    OperateType.PRINT_TICKET_BILL.getValue(),
                                    "打印退品小票",
                                    new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount),
                                    "本机直打退品单");

                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            LogToFile.e("本机直打退品单错误！详情: ===> ", LogToFile.getCatchInfo(e));
                        }
                    }

                    // The LAN refund ticket and the LAN refund job are both sent, with a log entry
                    // between them, whatever the local printer state.
                    LANPrintAssistUtil.getInstance().lanPrintRefundTicket(getContext(), reOrder, reDetailDelList,
                            "本机直打退品单", refundRemark);
                    LibraryDBOperateUtil.insertNewReLog(
                            getContext(),
                            StringUtil.getValue(reOrder.locationId),
                            reOrder,
                            curOperateName,
                            OperateType.PRINT_TICKET_BILL.getValue(),
                            "打印退品小票",
                            new ReDetail(),
                            StringUtil.getDecimalStrValue(reOrder.amount),
                            "LAN退品单");
                    LANPrintAssistUtil.getInstance().lanPrintRefundJob(
                            getContext(),
                            reOrder,
                            reDetailDelList,
                            "本机直打退品单",
                            refundRemark);
                }

                // Unlike printOrderNewAdd, this has no bake-mode gate and always goes to
                // printOrderInfo.
                @Override
                public void printOrderingBill(ReOrder reOrder,
                                              ArrayList<ReDetail> reAddDetailList,
                                              boolean isSubmit) {
                    HomeBodyLayout.this.printOrderInfo(
                            reOrder, reAddDetailList, new ArrayList<>(), isSubmit);
                }

                // The HandoverData variant uses the full summary path with its background
                // formatting and LAN copy.
                @Override
                public void printHandover(HandoverData handoverData) {
                    printCashierHandoverData(handoverData);
                }

                // The map variant prints only on the local printer. HandoverBill turns the map
                // into bytes, and nothing is sent to LAN printers.
                @Override
                public void printHandover(ConcurrentHashMap<String, String> stringHashtable) {
                    if (deviceConnect != null && deviceConnect.printer != null) {
                        try {
                            final String sid = SPUtil.getSPData("SID");
                            final String curOperateSN = SPUtil.getSPData("PosId");
                            final String curOperateName = SPUtil.getSPData("UserName");
                            boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                            if (!isSelfDoNotPrint) {
                                PrintJob handoverPrintJob = LibraryDBOperateUtil.insertPrintJob(getContext(),
                                        LibraryDBAssistUtil.getPrintJob(
                                                getContext(),
                                                null,
                                                null,
                                                PrintJobType.TYPE_SELF_PRINT,
                                                PrintTicketType.TYPE_ONLINE_HANDOVER,
                                                "本机直打交接单"));
                                // As in the refund path, a failed insert returns before printing
                                // and before the log entry.
                                if (handoverPrintJob == null) {
                                    CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常");
                                    return;
                                }
                                byte[] handoverBillBytes = HandoverBill.getHandOverBillBytes(getContext(), stringHashtable);
                                deviceConnect.printer.printHandoverBill(
                                        handoverBillBytes,
                                        getPrintListener(
                                                "本机直打交接单",
                                                handoverPrintJob,
                                                handoverBillBytes,
                                                false));
                                // This log entry uses the overload keyed by shop id and terminal
                                // id, since there is no order to attach it to.
                                LibraryDBOperateUtil.insertNewReLog(
                                        getContext(),
                                        sid,
                                        "",
                                        curOperateSN,
                                        curOperateName,
                                        OperateType.PRINT_TICKET_BILL.getValue(),
                                        "打印小票",
                                        new ReDetail(),
                                        "0",
                                        "本机直打交接单");

                            }
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                }

                // Opens the cash drawer through the printer. Every listener callback is empty, so
                // success or failure is not reported to the user. Without a printer object only a
                // log line is written.
                @Override
                public void openCashBox() {
                    if (deviceConnect != null && deviceConnect.printer != null) {
                        if (Build.MODEL.equals("HT616R") && deviceConnect.printer instanceof HSPrintDevice) {
                            ((HSPrintDevice) deviceConnect.printer).openCashBox(new CashBoxListener() {
                                @Override
                                public void openCashBoxSuccess() {

                                }

                                @Override
                                public void openCashBoxError(String error) {

                                }

                                @Override
                                public void connectStart() {

                                }

                                @Override
                                public void connectFailed(String failedMsg) {

                                }

                                @Override
                                public void connectSucceed() {

                                }
                            });
                        } else {
                            try {
                                // Other printers take a byte command and a listener. Exceptions
                                // are caught and written to the log file.
                                deviceConnect.printer.openCashBox(new byte[]{0X00, 0X00}, new CashBoxListener() {
                                    @Override
                                    public void openCashBoxSuccess() {

                                    }

                                    @Override
                                    public void openCashBoxError(String error) {

                                    }

                                    @Override
                                    public void connectStart() {

                                    }

                                    @Override
                                    public void connectFailed(String failedMsg) {

                                    }

                                    @Override
                                    public void connectSucceed() {

                                    }
                                });
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                LogToFile.e("钱箱设备打开错误！详情: ===> ", LogToFile.getCatchInfo(e));
                            }
                        }
                    } else {
                        Logger.e("打印机连接断开!??????");
                    }
                }
            });

            // Mirrors the cashier's current order on the customer screen. Payment amounts fall
            // back to the customer display when there is no vice screen. The other events are
            // dropped when viceScreen is null.
            homeCashierFragment.setSecDisplayOrderNeedChangeListener(new OnSecDisplayOrderNeedChangeListener() {
                @Override
                public void onOrderMemberLogin(WXMember curLoginMember) {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderMemberLogin(curLoginMember);
                    }
                }

                @Override
                public void onOrderCustomLogOut() {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderCustomLogOut();
                    }
                }

                // Wholesaler logins are not shown on the customer screen.
                @Override
                public void onOrderWholesalerLogin(Wholesaler curLoginWholesaler) {

                }

                @Override
                public void onOrderChangePaymentChange(String changePayment) {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderChangePayment(changePayment);
                    }
                }

                // isFinal is passed only to the vice screen. The fallback display receives the
                // payment string alone, and any error from it is only logged.
                @Override
                public void onOrderPaymentChange(String payment, boolean isFinal) {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderPayment(payment, isFinal);
                    } else {
                        if (posinCustomerDsp != null) {
                            try {
                                posinCustomerDsp.setPayment(payment);
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                        }
                    }
                }

                @Override
                public void onOrderItemsChange(ArrayList<ReDetail> curOrderReDetailList) {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderItems(curOrderReDetailList, false);
                    }
                }

                @Override
                public void onOrderPromotionInfoChange(ArrayList<String[]> infoArrays){
                    if(viceScreen!=null){
                        viceScreen.setSecOrderPromotionInfo(infoArrays);
                    }
                }
            });

            // Forwards code-payment progress and warnings from the cashier to the host activity.
            homeCashierFragment.setOnOrderCodePayingEventListener(new HomeCashierFragment.OnOrderCodePayingEventListener() {
                @Override
                public void orderCodePayingShow(boolean isShow) {
                    if (onSysMainEventListener != null) {
                        onSysMainEventListener.codePayingShow(isShow);
                    }
                }

                @Override
                public void orderCodeWaringShow(Bundle bundle) {
                    if (onSysMainEventListener != null) {
                        // The cashier's warning resets the settle-warning flag, while the
                        // settlement screen's warning sets it.
                        isSettleCodePayWaring = false;
                        onSysMainEventListener.codeWaringShow(bundle);
                    }
                }
            });
        }
        // setIsHomeCashier(true) is set only here. Every other show method sets it to false while
        // its fragment covers the cashier.
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(true);
        }
        // The area screen's automatic table refresh is paused while the cashier is shown. showArea
        // turns it back on.
        if (areaTableFragment != null) {
            areaTableFragment.slideSetAutoQuery(false);
        }
        // Bake settings and the pending order list are refreshed each time the cashier is shown,
        // so changes made on other screens take effect.
        updateBakeModelData();
        updateBakeModelOrderListShow();
        isCashierShow = true;
        isAreaShow = false;
        isSettleShow = false;
        // replace removes any area or settlement fragment added to the container, so showCashier
        // doubles as the way back from those screens.
        transaction.replace(R.id.layoutBodyContainer, homeCashierFragment);
        transaction.commit();
    }

    /**
     * Prints a settle ticket, or a pre-settle ticket when isCheckout is false. A background task
     * formats the bill, and the local printer and LAN printers each get a copy. isOrderTicket
     * decides whether the PrintJob is saved. Its listener updates the row, and the table is
     * cleared only when isCheckout and isOrderTicket are both true. Example: a duplicate copy
     * (isOrderTicket false) prints but neither saves a job nor clears the table.
     */
    public void printOrderSettleTicket(final ReOrder reOrder,
                                       final ArrayList<ReDetail> reDetailList,
                                       final ArrayList<RePay> rePayList,
                                       final boolean isCheckout,
                                       final boolean isOrderTicket) {
        if (reOrder == null || reDetailList == null) {
            return;
        }
        String curOperateName = SPUtil.getSPData("UserName");
        String shopName = SPUtil.getSPData("ShopName");
        String shopLogoPath = SPUtil.getSPData("ShopLogo");
        String shopTel = SPUtil.getSPData("ShopTel");
        boolean isBakeUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        // With no local printer object, neither table-clearing call in this block runs, so the
        // table is cleared only through another path.
        if (deviceConnect != null && deviceConnect.printer != null) {
            Logger.i("打印小票！");
            try {
                boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                if (!isSelfDoNotPrint) {

                    // The job's ticket type depends on isCheckout: a customer statement at
                    // checkout and an advance statement before it.
                    PrintJob orderSettleTicketPrintJob =
                            LibraryDBAssistUtil.getPrintJob(
                                    getContext(),
                                    reOrder,
                                    null,
                                    PrintJobType.TYPE_SELF_PRINT,
                                    isCheckout ? PrintTicketType.TYPE_STATEMENT_CUSTOMER : PrintTicketType.TYPE_ADVANCE_STATEMENT,
                                    "本机直打结账单");
                    // Only order tickets are saved. A copy keeps an unsaved PrintJob, and the
                    // listener, given isOrderTicket false, leaves it alone.
                    if (isOrderTicket) {
                        orderSettleTicketPrintJob = LibraryDBOperateUtil.insertPrintJob(
                                getContext(), orderSettleTicketPrintJob);
                        if (orderSettleTicketPrintJob == null) {
                            CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常");
                            return;
                        }
                    }

                    final PrintJob finalSettleTicketPrintJob = orderSettleTicketPrintJob;
                    // The bill is built off the main thread, and onPostExecute sends it to the
                    // printer on the main thread.
                    AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
                        @Override
                        protected byte[] doInBackground(Void... params) {
                            try {
                                // On the matched model the HSPrintDevice prints directly from the
                                // background thread and null is returned. onPostExecute then skips
                                // the byte print but still logs and clears the table. isCustomer
                                // is the opposite of isCheckout.
                                if (Build.MODEL.equals("HT616R")) {
                                    if (deviceConnect != null && deviceConnect.printer != null) {
                                        if (deviceConnect.printer instanceof HSPrintDevice) {
                                            ((HSPrintDevice) deviceConnect.printer).printPaymentBill(
                                                    !isCheckout,
                                                    shopName,
                                                    shopLogoPath,
                                                    shopTel,
                                                    reOrder,
                                                    reDetailList,
                                                    rePayList,
                                                    getPrintListener(
                                                            "本机直打结账单",
                                                            finalSettleTicketPrintJob,
                                                            reOrder,
                                                            reDetailList,
                                                            rePayList,
                                                            false,
                                                            isCheckout ? false : true,
                                                            isOrderTicket));
                                        }
                                    }
                                } else {
                                    // Bake hang-up mode uses its own layout, which also takes the
                                    // shop logo and phone.
                                    if (isBakeUpModel) {
                                        return SettleBill.getBakeUpSettleBytes(getContext(), !isCheckout,
                                                shopName, shopLogoPath, shopTel, reOrder, reDetailList, rePayList);
                                    } else {
                                        return SettleBill.getSettleBytes(getContext(), reOrder, reDetailList,
                                                rePayList, isCheckout);
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(byte[] settleBillBytes) {
                            // The print call checks deviceConnect again, because usbDeviceConnect
                            // may have replaced or disconnected it while the task ran.
                            if (settleBillBytes != null) {
                                if (deviceConnect != null && deviceConnect.printer != null) {
                                    deviceConnect.printer.printSettleTicket(
                                            settleBillBytes,
                                            getPrintListener(
                                                    "本机直打结账单",
                                                    finalSettleTicketPrintJob,
                                                    settleBillBytes,
                                                    false));
                                }
                            }

                            LibraryDBOperateUtil.insertNewReLog(
                                    getContext(),
                                    StringUtil.getValue(reOrder.locationId),
                                    reOrder,
                                    curOperateName,
                                    OperateType.PRINT_TICKET_BILL.getValue(),
                                    "打印小票",
                                    new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount),
                                    "本机直打结账单");

                            // Clearing the table after the print is sent resets the cashier onto a
                            // fresh table once a settled order is done.
                            orderSettleFinishedClearTable(reOrder, isCheckout && isOrderTicket);
                        }
                    };
                    task.execute();
                } else {
                    // With local printing turned off, the table is still cleared at once, so
                    // settlement does not depend on printing.
                    orderSettleFinishedClearTable(reOrder, isCheckout && isOrderTicket);
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                LogToFile.e("本机直打结账单错误！详情: ===> ", LogToFile.getCatchInfo(e));
            }
        } else {
            Logger.e("打印小票打印机连接断开!??????");
        }
        // The LAN copy is always sent and logged, labelled as a settle or pre-settle ticket by
        // isCheckout.
        String lanPrintMemo = "LAN结账单";
        if (!isCheckout) {
            lanPrintMemo = "LAN预结账单";
        }
        LANPrintAssistUtil.getInstance().lanPrintOrderPaymentTicket(getContext(), !isCheckout, reOrder,
                reDetailList, rePayList, lanPrintMemo);
        LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId),
                reOrder, curOperateName,
                OperateType.PRINT_TICKET_BILL.getValue(), "打印小票", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), lanPrintMemo);
    }

    /**
     * Takeout version of printOrderSettleTicket. It also needs the shop tenant id, and a second
     * preference can turn off local takeout printing. The table is cleared whenever isCheckout is
     * true. After the LAN copy, every online FEYDevice printer also gets the takeout bill.
     */
    public void printWMOrderSettleTicket(
            final ReOrder reOrder,
            final ReTOOrder reTOOrder,
            final ArrayList<ReDetail> reDetailList,
            final ArrayList<RePay> rePayList,
            final boolean isCheckout,
            final boolean isOrderTicket) {
        if (reOrder == null || reDetailList == null) {
            return;
        }
        String curOperateName = SPUtil.getSPData("UserName");
        String shopName = SPUtil.getSPData("ShopName");
        String shopLogoPath = SPUtil.getSPData("ShopLogo");
        String shopTel = SPUtil.getSPData("ShopTel");
        // The tenant id is looked up by the order's location id and passed to every takeout
        // payment bill below.
        String shopTenantId = ShopDBQueryUtil.getShopTenantId(getContext(), StringUtil.getValue(reOrder.locationId));
        boolean isBakeUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        if (deviceConnect != null && deviceConnect.printer != null) {
            Logger.i("打印小票！");
            try {
                boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                boolean isTakeOutSelfPrint = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutSelfDoNotPrint");
                // Local printing needs both the general self-print preference and the takeout
                // self-print preference to be off.
                if (!isSelfDoNotPrint && !isTakeOutSelfPrint) {
                    PrintJob orderSettleTicketPrintJob =
                            LibraryDBAssistUtil.getPrintJob(
                                    getContext(),
                                    reOrder,
                                    null,
                                    PrintJobType.TYPE_SELF_PRINT,
                                    isCheckout ? PrintTicketType.TYPE_STATEMENT_CUSTOMER : PrintTicketType.TYPE_ADVANCE_STATEMENT,
                                    "本机直打外卖结账单");
                    if (isOrderTicket) {
                        orderSettleTicketPrintJob = LibraryDBOperateUtil.insertPrintJob(
                                getContext(), orderSettleTicketPrintJob);
                        if (orderSettleTicketPrintJob == null) {
                            CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常");
                            return;
                        }
                    }

                    final PrintJob finalSettleTicketPrintJob = orderSettleTicketPrintJob;
                    AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
                        @Override
                        protected byte[] doInBackground(Void... params) {
                            try {
                                if (Build.MODEL.equals("HT616R")) {
                                    if (deviceConnect != null && deviceConnect.printer != null) {
                                        if (deviceConnect.printer instanceof HSPrintDevice) {
                                            ((HSPrintDevice) deviceConnect.printer).printWMPaymentBill(
                                                    shopName,
                                                    shopLogoPath,
                                                    shopTel,
                                                    shopTenantId,
                                                    reOrder,
                                                    reTOOrder,
                                                    reDetailList,
                                                    rePayList,
                                                    getPrintListener(
                                                            "本机直打外卖结账单",
                                                            finalSettleTicketPrintJob,
                                                            reOrder,
                                                            reTOOrder,
                                                            reDetailList,
                                                            rePayList,
                                                            false,
                                                            isCheckout ? false : true,
                                                            isOrderTicket));
                                        }
                                    }
                                } else {
                                    if (isBakeUpModel) {
                                        return SettleBill.getWMBakeUpSettleBytes(getContext(),
                                                shopName, shopLogoPath, reOrder, reTOOrder,
                                                reDetailList, rePayList);
                                    } else {
                                        return SettleBill.getWMSettleBytes(getContext(), reOrder,
                                                reTOOrder, reDetailList, rePayList, isCheckout);
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(byte[] settleBillBytes) {
                            if (settleBillBytes != null) {
                                if (deviceConnect != null && deviceConnect.printer != null) {
                                    deviceConnect.printer.printSettleTicket(
                                            settleBillBytes,
                                            getPrintListener(
                                                    "本机直打外卖结账单",
                                                    finalSettleTicketPrintJob,
                                                    settleBillBytes,
                                                    false));
                                }
                            }
                            LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId),
                                    reOrder, curOperateName,
                                    OperateType.PRINT_TICKET_BILL.getValue(), "打印小票", new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount), "本机直打外卖结账单");

                            // Unlike the dine-in path, this check does not need isOrderTicket, so
                            // a checkout always clears the table.
                            orderSettleFinishedClearTable(reOrder, isCheckout);
                        }
                    };
                    task.execute();
                } else {
                    orderSettleFinishedClearTable(reOrder, isCheckout);
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                LogToFile.e("本机直打结账单错误！详情: ===> ", LogToFile.getCatchInfo(e));
            }
        } else {
            Logger.e("打印小票打印机连接断开!??????");
        }
        String lanPrintMemo = "LAN结账单";
        if (!isCheckout) {
            lanPrintMemo = "LAN预结账单";
        }
        LANPrintAssistUtil.getInstance().lanPrintOrderPaymentTicket(getContext(), !isCheckout,
                reOrder, reDetailList, rePayList, lanPrintMemo);
        LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId),
                reOrder, curOperateName,
                OperateType.PRINT_TICKET_BILL.getValue(), "打印小票", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), lanPrintMemo);

        // Each online FEYDevice printer gets its own job with type TYPE_ONLINE_PRINT and its
        // printer record, so a failed cloud print can be reprinted to that exact printer.
        if (!EmptyUtils.isEmpty(deviceConnect.onlinePrinters)) {
            for (PrinterInterface onlinePrinter : deviceConnect.onlinePrinters) {
                if (!EmptyUtils.isEmpty(onlinePrinter) && onlinePrinter instanceof FEYDevice) {
                    FEYDevice feyDevice = (FEYDevice) onlinePrinter;
                    PrintJob orderSettleTicketPrintJob =
                            LibraryDBAssistUtil.getPrintJob(
                                    getContext(),
                                    reOrder,
                                    feyDevice.printer,
                                    PrintJobType.TYPE_ONLINE_PRINT,
                                    isCheckout ? PrintTicketType.TYPE_STATEMENT_CUSTOMER : PrintTicketType.TYPE_ADVANCE_STATEMENT,
                                    "云打印外卖小票");
                    // If saving one cloud job fails, continue skips only that printer and the rest
                    // still print.
                    if (isOrderTicket) {
                        orderSettleTicketPrintJob = LibraryDBOperateUtil.insertPrintJob(
                                getContext(), orderSettleTicketPrintJob);
                        if (orderSettleTicketPrintJob == null) {
                            CustomToast.showShortToastSafe(getContext(), "云打印任务数据处理异常");
                            continue;
                        }
                    }
                    // The cloud printer formats the takeout bill itself from the order data, so no
                    // bytes are built here.
                    feyDevice.printWMPaymentBill(
                            shopName,
                            shopLogoPath,
                            shopTel,
                            shopTenantId,
                            reOrder,
                            reTOOrder,
                            reDetailList,
                            rePayList,
                            getPrintListener(
                                    "云打印外卖小票",
                                    orderSettleTicketPrintJob,
                                    reOrder,
                                    reTOOrder,
                                    reDetailList,
                                    rePayList,
                                    false,
                                    isCheckout ? false : true,
                                    isOrderTicket));
                }
            }
        }
    }

    /**
     * Listener for byte-based prints. Failures save the reason and reprint data built from the raw
     * bytes and show a toast. When isReprint is true the row is not rewritten on failure, so a
     * failed retry keeps its original reprint data.
     */
    public PrinterListener getPrintListener(final String memo, final PrintJob printJob,
                                            final byte[] printData, final boolean isReprint) {
        return new PrinterListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                // Only the in-memory flag is set here. printSucceed saves it.
                printJob.isConnect = true;
            }

            @Override
            public void connectFailed(String errMsg) {
                if (!isReprint) {
                    printJob.isConnect = false;
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    // The bytes are wrapped by LANPrintAssistUtil into the reprint payload that
                    // showPrinterJob later reads back as ReprintJobData.
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            printData, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), memo + "连接失败");
            }

            @Override
            public void printFailed(String errMsg) {
                if (!isReprint) {
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            printData, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), memo + "打印失败");
            }

            @Override
            public void printSucceed() {
                // The row is written only when a flag is still false, which skips the write when
                // connect and print were already recorded. This check does not look at isReprint,
                // so a successful reprint also marks the job as printed.
                if (!printJob.isConnect || !printJob.isPrint) {
                    printJob.isConnect = true;
                    printJob.isPrint = true;
                    printJob.memo = memo;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            printData, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }
        };
    }

    /**
     * Same listener shape as the byte version. Reprint data is built from HandoverData, so
     * handleHR616RDevicePrint can print the summary again from its onlineHandover field.
     */
    public PrinterListener getPrintListener(final String memo, final PrintJob printJob,
                                            final HandoverData handoverData, final boolean isReprint) {
        return new PrinterListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                printJob.isConnect = true;
            }

            @Override
            public void connectFailed(String errMsg) {
                if (!isReprint) {
                    printJob.isConnect = false;
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            null, handoverData, false, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), memo + "连接失败");
            }

            @Override
            public void printFailed(String errMsg) {
                if (!isReprint) {
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            null, handoverData, false, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), memo + "打印失败");
            }

            @Override
            public void printSucceed() {
                if (!printJob.isConnect || !printJob.isPrint) {
                    printJob.isConnect = true;
                    printJob.isPrint = true;
                    printJob.memo = memo;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            null, handoverData, false, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }
        };
    }

    /**
     * Order-only variant used for hang-up bills. Reprint data holds the order with empty detail
     * and payment lists, plus the isCustomer flag.
     */
    public PrinterListener getPrintListener(final String memo, final PrintJob printJob,
                                            final ReOrder reOrder, final boolean isReprint,
                                            final boolean isCustomer) {
        return new PrinterListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                printJob.isConnect = true;
            }

            @Override
            public void connectFailed(String errMsg) {
                if (!isReprint) {
                    printJob.isConnect = false;
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            null, reOrder, new ArrayList<>(), new ArrayList<>(),
                            false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), memo + "连接失败");
            }

            @Override
            public void printFailed(String errMsg) {
                if (!isReprint) {
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            null, reOrder, new ArrayList<>(), new ArrayList<>(),
                            false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), memo + "打印失败");
            }

            @Override
            public void printSucceed() {
                if (!printJob.isConnect || !printJob.isPrint) {
                    printJob.isConnect = true;
                    printJob.isPrint = true;
                    printJob.memo = memo;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(
                            null, reOrder, new ArrayList<>(), new ArrayList<>(),
                            false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }
        };
    }

    /**
     * Silent variant for takeout prints: no callback shows a toast. Rows change only when
     * isOrderTicket is true and a job exists. connectFailed stores reprint data with the takeout
     * record, while printFailed and printSucceed use the overload without it.
     */
    public PrinterListener getPrintListener(final String memo,
                                            final PrintJob printJob,
                                            final ReOrder reOrder,
                                            final ReTOOrder reTOOrder,
                                            final ArrayList<ReDetail> reDetailList,
                                            final ArrayList<RePay> rePayList,
                                            final boolean isReprint,
                                            final boolean isCustomer,
                                            final boolean isOrderTicket,
                                            final boolean isShowToast) {
        return new PrinterListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                if (isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isConnect = true;
                }
            }

            @Override
            public void connectFailed(String errMsg) {
                // Reprints (isReprint true) and non-order copies leave the row untouched on
                // failure.
                if (!isReprint && isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isConnect = false;
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance()
                            .getReprintData(null, reOrder, reTOOrder, reDetailList, rePayList,
                                    false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }

            @Override
            public void printFailed(String errMsg) {
                if (!isReprint && isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance()
                            .getReprintData(
                                    null, reOrder, reDetailList, rePayList,
                                    false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }

            @Override
            public void printSucceed() {
                if (isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    if (!printJob.isConnect || !printJob.isPrint) {
                        printJob.isConnect = true;
                        printJob.isPrint = true;
                        printJob.memo = memo;
                        printJob.reprintData = LANPrintAssistUtil.getInstance()
                                .getReprintData(
                                        null, reOrder, reDetailList, rePayList,
                                        false, false, isCustomer);
                        LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                    }
                }
            }
        };
    }

    /**
     * Same as the variant above without the toast argument. The takeout print paths use this one
     * with nine arguments.
     */
    public PrinterListener getPrintListener(final String memo,
                                            final PrintJob printJob,
                                            final ReOrder reOrder,
                                            final ReTOOrder reTOOrder,
                                            final ArrayList<ReDetail> reDetailList,
                                            final ArrayList<RePay> rePayList,
                                            final boolean isReprint,
                                            final boolean isCustomer,
                                            final boolean isOrderTicket) {
        return new PrinterListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                if (isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isConnect = true;
                }
            }

            @Override
            public void connectFailed(String errMsg) {
                if (!isReprint && isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isConnect = false;
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance()
                            .getReprintData(null, reOrder, reTOOrder, reDetailList, rePayList,
                                    false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }

            @Override
            public void printFailed(String errMsg) {
                if (!isReprint && isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance()
                            .getReprintData(
                                    null, reOrder, reDetailList, rePayList,
                                    false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }

            @Override
            public void printSucceed() {
                if (isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    if (!printJob.isConnect || !printJob.isPrint) {
                        printJob.isConnect = true;
                        printJob.isPrint = true;
                        printJob.memo = memo;
                        printJob.reprintData = LANPrintAssistUtil.getInstance()
                                .getReprintData(
                                        null, reOrder, reDetailList, rePayList,
                                        false, false, isCustomer);
                        LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                    }
                }
            }
        };
    }

    /**
     * Dine-in variant of the silent listener. Reprint data holds the order, details and payments,
     * and only order tickets touch the row.
     */
    public PrinterListener getPrintListener(final String memo,
                                            final PrintJob printJob,
                                            final ReOrder reOrder,
                                            final ArrayList<ReDetail> reDetailList,
                                            final ArrayList<RePay> rePayList,
                                            final boolean isReprint,
                                            final boolean isCustomer,
                                            final boolean isOrderTicket) {
        return new PrinterListener() {
            @Override
            public void connectStart() {

            }

            // Duplicate copies pass isOrderTicket false, so their unsaved PrintJob is never
            // updated.
            @Override
            public void connectSucceed() {
                if (isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isConnect = true;
                }
            }

            @Override
            public void connectFailed(String errMsg) {
                if (!isReprint && isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isConnect = false;
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance()
                            .getReprintData(null, reOrder, reDetailList, rePayList,
                                    false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }

            @Override
            public void printFailed(String errMsg) {
                if (!isReprint && isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance()
                            .getReprintData(
                                    null, reOrder, reDetailList, rePayList,
                                    false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }

            @Override
            public void printSucceed() {
                if (isOrderTicket && !EmptyUtils.isEmpty(printJob)) {
                    if (!printJob.isConnect || !printJob.isPrint) {
                        printJob.isConnect = true;
                        printJob.isPrint = true;
                        printJob.memo = memo;
                        printJob.reprintData = LANPrintAssistUtil.getInstance()
                                .getReprintData(
                                        null, reOrder, reDetailList, rePayList,
                                        false, false, isCustomer);
                        LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                    }
                }
            }
        };
    }

    /**
     * Refund listener. Reprint data comes from getRefundReprintData and holds the refund lines and
     * memo, which handleHR616RDevicePrint later reads as refundDetails and refundMemo. It shows
     * toasts like the byte version.
     */
    public PrinterListener getPrintListener(final String memo, final PrintJob printJob,
                                            final ReOrder reOrder, final ArrayList<ReDetailDel> refundDetailList,
                                            final String refundMemo, final boolean isReprint, final boolean isCustomer) {
        return new PrinterListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                printJob.isConnect = true;
            }

            @Override
            public void connectFailed(String errMsg) {
                if (!isReprint) {
                    printJob.isConnect = false;
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getRefundReprintData(
                            null, reOrder, refundDetailList, refundMemo, false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), memo + "连接失败");
            }

            @Override
            public void printFailed(String errMsg) {
                if (!isReprint) {
                    printJob.isPrint = false;
                    printJob.memo = memo;
                    printJob.reprintReason = errMsg;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getRefundReprintData(
                            null, reOrder, refundDetailList, refundMemo, false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), memo + "打印失败");
            }

            @Override
            public void printSucceed() {
                if (!printJob.isConnect || !printJob.isPrint) {
                    printJob.isConnect = true;
                    printJob.isPrint = true;
                    printJob.memo = memo;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getRefundReprintData(
                            null, reOrder, refundDetailList, refundMemo, false, false, isCustomer);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }
        };
    }

    /**
     * Pushes bake hang-up settings to the screens and the host: recolours the vice screen,
     * refreshes the cashier's order panel, and in bake mode sends the weighing interval and the
     * request for unstable weights. Called from showCashier and when settings close.
     */
    public void updateBakeModelData() {
        if (viceScreen != null) {
            viceScreen.viceScreenMainColorInit();
        }
        if (homeCashierFragment != null) {
            homeCashierFragment.updateBakeModelOrderInfoShow();
        }
        boolean isBakeHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        String bakeHangUpWeightInterval = SPUtil.getSPData("ManageModelBakeHangUpWeighInterval");
        // The interval is sent only when bake mode is on and the stored text is not blank. It must
        // be a decimal number, or the BigDecimal constructor throws. longValue drops any fraction:
        // "500" gives 500 and "1.9" gives 1.
        if (isBakeHangUpModel && !StringUtil.getValue(bakeHangUpWeightInterval).trim().isEmpty()) {
            BigDecimal decimalValue = new BigDecimal(StringUtil.getValue(bakeHangUpWeightInterval));
            if (onSysMainEventListener != null) {
                onSysMainEventListener.updateBakeModelWeighInterval(decimalValue.longValue());
            }
        }
        // The unstable-weight request is sent every time bake mode is on, even when no interval is
        // stored.
        if (isBakeHangUpModel) {
            if (onSysMainEventListener != null) {
                onSysMainEventListener.updateBakeModelWeighNeedUnStable();
            }
        }
    }

    /**
     * The pending-order list is reloaded only in bake hang-up mode and only once the cashier
     * fragment exists. No ads are reloaded here.
     */
    private void updateBakeModelOrderListShow() {
        boolean isBakeHangUpModelOpen = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        if (isBakeHangUpModelOpen && homeCashierFragment != null) {
            updateBakeHangUpModelOrders(true);
        }
    }

    /**
     * Prints the cashier summary handover. A saved PrintJob comes first, then a background task
     * either prints directly on the matched model or builds bytes for the printer. A LAN copy and
     * log entry always follow. Bake mode uses a layout with the shop logo.
     */
    public void printCashierHandoverData(final HandoverData handoverData) {
        final String sid = SPUtil.getSPData("SID");
        final String curOperateSN = SPUtil.getSPData("PosId");
        final String curOperateName = SPUtil.getSPData("UserName");
        String shopLogoPath = SPUtil.getSPData("ShopLogo");
        SPUtil.getSPData("ShopTel");
        boolean isBakeUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        if (deviceConnect != null && deviceConnect.printer != null) {
            try {
                boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                if (!isSelfDoNotPrint) {
                    PrintJob handoverPrintJob = LibraryDBOperateUtil.insertPrintJob(getContext(),
                            LibraryDBAssistUtil.getPrintJob(
                                    getContext(),
                                    null,
                                    null,
                                    PrintJobType.TYPE_SELF_PRINT,
                                    PrintTicketType.TYPE_ONLINE_HANDOVER,
                                    "本机直打汇总交接单"));
                    // A failed insert returns at once, which also skips the LAN handover ticket
                    // below.
                    if (handoverPrintJob == null) {
                        CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常");
                        return;
                    }
                    final PrintJob finalPrintJob = handoverPrintJob;
                    AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
                        @Override
                        protected byte[] doInBackground(Void... params) {
                            try {
                                // On the matched model the HSPrintDevice prints from the
                                // background thread with the handover listener, and null is
                                // returned so no bytes are sent afterwards.
                                if (Build.MODEL.equals("HT616R")) {
                                    if (deviceConnect != null
                                            && deviceConnect.printer != null
                                            && deviceConnect.printer instanceof HSPrintDevice) {
                                        ((HSPrintDevice) deviceConnect.printer).printHandoverBill(
                                                handoverData,
                                                getPrintListener(
                                                        "本机直打汇总交接单",
                                                        finalPrintJob,
                                                        handoverData,
                                                        false));
                                    }
                                } else {
                                    if (isBakeUpModel) {
                                        return HandoverBill.getBakeHangUpHandOverCashierBillBytes(getContext(),
                                                shopLogoPath, handoverData);
                                    } else {
                                        return HandoverBill.getHandOverCashierBillBytes(handoverData);
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(byte[] handOverBillBytes) {
                            if (handOverBillBytes != null) {
                                if (deviceConnect != null && deviceConnect.printer != null) {
                                    // The summary bytes go out through printOrderingTicket, the
                                    // same call used for consumption tickets.
                                    deviceConnect.printer.printOrderingTicket(
                                            handOverBillBytes,
                                            getPrintListener(
                                                    "本机直打汇总交接单",
                                                    finalPrintJob,
                                                    handOverBillBytes,
                                                    false));
                                }
                            }

                            LibraryDBOperateUtil.insertNewReLog(
                                    getContext(),
                                    sid,
                                    "",
                                    curOperateSN,
                                    curOperateName,
                                    OperateType.PRINT_TICKET_BILL.getValue(),
                                    "打印小票",
                                    new ReDetail(),
                                    "0",
                                    "本机直打汇总交接单");
                        }
                    };
                    task.execute();
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
        // The LAN handover copy is sent even when there is no local printer or local printing is
        // off.
        LANPrintAssistUtil.getInstance().lanPrintHandoverTicket(getContext(), handoverData, "LAN交接班");
        LibraryDBOperateUtil.insertNewReLog(
                getContext(),
                sid,
                "",
                curOperateSN,
                curOperateName,
                OperateType.PRINT_TICKET_BILL.getValue(),
                "打印小票",
                new ReDetail(),
                "0",
                "LAN交接班");
    }

    /**
     * Prints a consumption ticket for the current order lines. The job is always saved.
     * isOrderTicket marks it as a hang-up ticket and, on the matched model, selects the short
     * hang-up bill. The LAN consumption ticket and the kitchen job are always sent afterwards,
     * each with its own log entry.
     */
    private void printOrderInfo(ReOrder reOrder,
                                ArrayList<ReDetail> reDetailList,
                                ArrayList<RePay> rePayList,
                                boolean isOrderTicket) {
        if (reOrder == null || reDetailList == null) {
            return;
        }
        final Context context = getContext();
        final String shopName = SPUtil.getSPData("ShopName");
        final String shopAddr = SPUtil.getSPData("ShopSite");
        final String shopLogoPath = SPUtil.getSPData("ShopLogo");
        final String shopTel = SPUtil.getSPData("ShopTel");
        final boolean isBakeUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        final String curOperateName = SPUtil.getSPData("UserName");
        if (deviceConnect != null && deviceConnect.printer != null) {
            Logger.i("打印小票！");
            try {
                boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                if (!isSelfDoNotPrint) {
                    PrintJob orderTicketPrintJob =
                            LibraryDBAssistUtil.getPrintJob(
                                    context,
                                    reOrder,
                                    null,
                                    PrintJobType.TYPE_SELF_PRINT,
                                    PrintTicketType.TYPE_CONSUMPTION_RECEIPT,
                                    "本机直打消费单");
                    // The ticket type is changed before the insert, so the saved row is a hang-up
                    // ticket from the start.
                    if (isOrderTicket) {
                        orderTicketPrintJob.ticketType = PrintTicketType.TYPE_HANG_UP_MODEL_HANG.getType();
                    }
                    orderTicketPrintJob = LibraryDBOperateUtil.insertPrintJob(context, orderTicketPrintJob);
                    if (orderTicketPrintJob == null) {
                        CustomToast.showShortToastSafe(context, "打印任务数据处理异常");
                        return;
                    }

                    final PrintJob finalOrderTicketPrintJob = orderTicketPrintJob;
                    AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
                        @Override
                        protected byte[] doInBackground(Void... params) {
                            try {
                                if (Build.MODEL.equals("HT616R")) {
                                    if (deviceConnect != null
                                            && deviceConnect.printer != null
                                            && deviceConnect.printer instanceof HSPrintDevice) {
                                        // The hang-up bill needs only the order and shop name, and
                                        // its listener stores just the order for reprinting. The
                                        // full bill passes isOrderTicket true, so its row is
                                        // updated by the silent listener.
                                        if (isOrderTicket) {
                                            ((HSPrintDevice) deviceConnect.printer).printHangUpBill(
                                                    reOrder,
                                                    shopName,
                                                    getPrintListener(
                                                            "本机直打消费单",
                                                            finalOrderTicketPrintJob,
                                                            reOrder,
                                                            false,
                                                            false));
                                        } else {
                                            ((HSPrintDevice) deviceConnect.printer).printBill(
                                                    reOrder,
                                                    reDetailList,
                                                    rePayList,
                                                    shopName,
                                                    shopAddr,
                                                    shopLogoPath,
                                                    shopTel,
                                                    getPrintListener(
                                                            "本机直打消费单",
                                                            finalOrderTicketPrintJob,
                                                            reOrder,
                                                            reDetailList,
                                                            rePayList,
                                                            false,
                                                            false,
                                                            true));
                                        }
                                    }
                                } else {
                                    // Other printers get bytes from OrderingBill. Bake mode uses
                                    // the variant that adds the shop logo.
                                    if (isBakeUpModel) {
                                        return OrderingBill.getBakeUpOrderingBillBytes(context, reOrder,
                                                reDetailList, rePayList, shopName, shopAddr, shopLogoPath);
                                    } else {
                                        return OrderingBill.getOrderingBillBytes(context, reOrder,
                                                reDetailList, rePayList, shopName, shopAddr);
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(byte[] orderTicketBytes) {
                            if (orderTicketBytes != null) {
                                if (deviceConnect != null && deviceConnect.printer != null) {
                                    deviceConnect.printer.printOrderingTicket(
                                            orderTicketBytes,
                                            getPrintListener(
                                                    "本机直打消费单",
                                                    finalOrderTicketPrintJob,
                                                    orderTicketBytes,
                                                    false));
                                }
                            }

                            LibraryDBOperateUtil.insertNewReLog(
                                    context,
                                    StringUtil.getValue(reOrder.locationId),
                                    reOrder,
                                    curOperateName,
                                    OperateType.PRINT_TICKET_BILL.getValue(),
                                    "打印小票",
                                    new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount),
                                    "本机直打消费单");
                        }
                    };
                    task.execute();
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }

        LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(getContext(), reOrder, reDetailList, "LAN消费单");
        LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId),
                reOrder, curOperateName,
                OperateType.PRINT_TICKET_BILL.getValue(), "打印小票", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), "LAN消费单");
        // The kitchen job goes to the LAN printers with the lines passed in, so a new-items print
        // sends only the added dishes to the kitchen.
        LANPrintAssistUtil.getInstance().lanPrintOrderingJob(getContext(), reOrder, reDetailList, "后厨制作单");
        LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId),
                reOrder, curOperateName,
                OperateType.PRINT_TICKET_BILL.getValue(), "打印小票", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), "后厨制作单");
    }

    /**
     * Reprints a consumption ticket requested from the settlement screen. It matches
     * printOrderInfo step for step, except that the LAN side sends only the consumption ticket and
     * no kitchen job, so a reprint is not cooked again.
     */
    private void rePrintOrderInfo(ReOrder reOrder,
                                  ArrayList<ReDetail> reDetailList,
                                  ArrayList<RePay> rePayList,
                                  boolean isOrderTicket) {
        if (reOrder == null || reDetailList == null) {
            return;
        }
        final Context context = getContext();
        final String shopName = SPUtil.getSPData("ShopName");
        final String shopAddr = SPUtil.getSPData("ShopSite");
        final String shopLogoPath = SPUtil.getSPData("ShopLogo");
        final String shopTel = SPUtil.getSPData("ShopTel");
        final boolean isBakeUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        final String curOperateName = SPUtil.getSPData("UserName");
        if (deviceConnect != null && deviceConnect.printer != null) {
            Logger.i("打印小票！");
            try {
                boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                if (!isSelfDoNotPrint) {
                    PrintJob orderTicketPrintJob =
                            LibraryDBAssistUtil.getPrintJob(
                                    context,
                                    reOrder,
                                    null,
                                    PrintJobType.TYPE_SELF_PRINT,
                                    PrintTicketType.TYPE_CONSUMPTION_RECEIPT,
                                    "本机直打消费单");
                    if (isOrderTicket) {
                        orderTicketPrintJob.ticketType = PrintTicketType.TYPE_HANG_UP_MODEL_HANG.getType();
                    }
                    orderTicketPrintJob = LibraryDBOperateUtil.insertPrintJob(context, orderTicketPrintJob);
                    if (orderTicketPrintJob == null) {
                        CustomToast.showShortToastSafe(context, "打印任务数据处理异常");
                        return;
                    }

                    final PrintJob finalOrderTicketPrintJob = orderTicketPrintJob;
                    AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
                        @Override
                        protected byte[] doInBackground(Void... params) {
                            try {
                                if (Build.MODEL.equals("HT616R")) {
                                    if (deviceConnect != null
                                            && deviceConnect.printer != null
                                            && deviceConnect.printer instanceof HSPrintDevice) {
                                        if (isOrderTicket) {
                                            ((HSPrintDevice) deviceConnect.printer).printHangUpBill(
                                                    reOrder,
                                                    shopName,
                                                    getPrintListener(
                                                            "本机直打消费单",
                                                            finalOrderTicketPrintJob,
                                                            reOrder,
                                                            false,
                                                            false));
                                        } else {
                                            ((HSPrintDevice) deviceConnect.printer).printBill(
                                                    reOrder,
                                                    reDetailList,
                                                    rePayList,
                                                    shopName,
                                                    shopAddr,
                                                    shopLogoPath,
                                                    shopTel,
                                                    getPrintListener(
                                                            "本机直打消费单",
                                                            finalOrderTicketPrintJob,
                                                            reOrder,
                                                            reDetailList,
                                                            rePayList,
                                                            false,
                                                            false,
                                                            true));
                                        }
                                    }
                                } else {
                                    if (isBakeUpModel) {
                                        return OrderingBill.getBakeUpOrderingBillBytes(context, reOrder,
                                                reDetailList, rePayList, shopName, shopAddr, shopLogoPath);
                                    } else {
                                        return OrderingBill.getOrderingBillBytes(context, reOrder,
                                                reDetailList, rePayList, shopName, shopAddr);
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(byte[] orderTicketBytes) {
                            if (orderTicketBytes != null) {
                                if (deviceConnect != null && deviceConnect.printer != null) {
                                    deviceConnect.printer.printOrderingTicket(
                                            orderTicketBytes,
                                            getPrintListener(
                                                    "本机直打消费单",
                                                    finalOrderTicketPrintJob,
                                                    orderTicketBytes,
                                                    false));
                                }
                            }

                            LibraryDBOperateUtil.insertNewReLog(
                                    context,
                                    StringUtil.getValue(reOrder.locationId),
                                    reOrder,
                                    curOperateName,
                                    OperateType.PRINT_TICKET_BILL.getValue(),
                                    "打印小票",
                                    new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount),
                                    "本机直打消费单");
                        }
                    };
                    task.execute();
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }

        // Only the LAN consumption copy is sent here, with no kitchen job.
        LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(getContext(), reOrder, reDetailList, "LAN消费单");
        LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId),
                reOrder, curOperateName,
                OperateType.PRINT_TICKET_BILL.getValue(), "打印小票", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), "LAN消费单");
    }

    /**
     * Takeout consumption ticket for online orders. The job is always saved with the takeout memo.
     * On the matched model the HSPrintDevice and every online FEYDevice print it directly and
     * share that one job. Other printers get bytes from OrderingBill. The LAN consumption ticket
     * and kitchen job follow.
     */
    private void printWMOrderInfo(ReOrder reOrder, ReTOOrder reTOOrder,
                                  ArrayList<ReDetail> reDetailList,
                                  ArrayList<RePay> rePayList) {
        if (reOrder == null || reDetailList == null) {
            return;
        }
        final Context context = getContext();
        final String shopName = SPUtil.getSPData("ShopName");
        final String shopAddr = SPUtil.getSPData("ShopSite");
        final String shopLogoPath = SPUtil.getSPData("ShopLogo");
        final String shopTel = SPUtil.getSPData("ShopTel");
        final boolean isBakeUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        final String curOperateName = SPUtil.getSPData("UserName");
        if (deviceConnect != null && deviceConnect.printer != null) {
            try {
                boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                if (!isSelfDoNotPrint) {
                    PrintJob orderTicketPrintJob =
                            LibraryDBAssistUtil.getPrintJob(
                                    context,
                                    reOrder,
                                    null,
                                    PrintJobType.TYPE_SELF_PRINT,
                                    PrintTicketType.TYPE_CONSUMPTION_RECEIPT,
                                    "本机直打外卖消费单");
                    orderTicketPrintJob = LibraryDBOperateUtil.insertPrintJob(context, orderTicketPrintJob);
                    if (orderTicketPrintJob == null) {
                        CustomToast.showShortToastSafe(context, "打印任务数据处理异常");
                        return;
                    }

                    final PrintJob finalOrderTicketPrintJob = orderTicketPrintJob;
                    AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
                        @Override
                        protected byte[] doInBackground(Void... params) {
                            try {
                                if (Build.MODEL.equals("HT616R")) {
                                    if (deviceConnect != null && deviceConnect.printer != null) {
                                        if (deviceConnect.printer instanceof HSPrintDevice) {
                                            ((HSPrintDevice) deviceConnect.printer).printWMBill(
                                                    reOrder,
                                                    reTOOrder,
                                                    reDetailList,
                                                    rePayList,
                                                    shopName,
                                                    shopAddr,
                                                    shopLogoPath,
                                                    shopTel,
                                                    getPrintListener(
                                                            "本机直打外卖消费单",
                                                            finalOrderTicketPrintJob,
                                                            reOrder,
                                                            reTOOrder,
                                                            reDetailList,
                                                            rePayList,
                                                            false,
                                                            false,
                                                            true));
                                        }
                                        // On the matched model every FEYDevice also prints the
                                        // takeout bill, and each uses a listener tied to the same
                                        // saved job.
                                        if (!EmptyUtils.isEmpty(deviceConnect.onlinePrinters)) {
                                            for (PrinterInterface onlinePrinter : deviceConnect.onlinePrinters) {
                                                if (onlinePrinter instanceof FEYDevice) {
                                                    FEYDevice feyDevice = (FEYDevice) onlinePrinter;
                                                    feyDevice.printWMBill(
                                                            reOrder,
                                                            reTOOrder,
                                                            reDetailList,
                                                            rePayList,
                                                            shopName,
                                                            shopAddr,
                                                            shopLogoPath,
                                                            shopTel,
                                                            getPrintListener(
                                                                    "本机直打外卖消费单",
                                                                    finalOrderTicketPrintJob,
                                                                    reOrder,
                                                                    reTOOrder,
                                                                    reDetailList,
                                                                    rePayList,
                                                                    false,
                                                                    false,
                                                                    true));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Only takeout bytes are built for other printers, so in this
                                    // branch the cloud printers are not called.
                                    if (isBakeUpModel) {
                                        return OrderingBill.getBakeUpOrderingWMBillBytes(context, reOrder, reTOOrder,
                                                reDetailList, rePayList, shopName, shopAddr, shopLogoPath);
                                    } else {
                                        return OrderingBill.getOrderingWMBillBytes(context, reOrder, reTOOrder,
                                                reDetailList, rePayList, shopName, shopAddr);
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(byte[] orderTicketBytes) {
                            if (orderTicketBytes != null) {
                                if (deviceConnect != null && deviceConnect.printer != null) {
                                    deviceConnect.printer.printOrderingTicket(
                                            orderTicketBytes,
                                            getPrintListener(
                                                    "本机直打外卖消费单",
                                                    finalOrderTicketPrintJob,
                                                    orderTicketBytes,
                                                    false));
                                }
                            }

                            LibraryDBOperateUtil.insertNewReLog(
                                    context,
                                    StringUtil.getValue(reOrder.locationId),
                                    reOrder,
                                    curOperateName,
                                    OperateType.PRINT_TICKET_BILL.getValue(),
                                    "打印外卖小票",
                                    new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount),
                                    "本机直打外卖消费单");
                        }
                    };
                    task.execute();
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }

        // The LAN entries use the takeout log label, so these prints can be told apart in the
        // order log.
        LANPrintAssistUtil.getInstance().lanPrintOrderConsumptionTicket(getContext(), reOrder, reDetailList, "LAN消费单");
        LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId),
                reOrder, curOperateName,
                OperateType.PRINT_TICKET_BILL.getValue(), "打印外卖小票", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), "LAN消费单");
        LANPrintAssistUtil.getInstance().lanPrintOrderingJob(getContext(), reOrder, reDetailList, "后厨制作单");
        LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId),
                reOrder, curOperateName,
                OperateType.PRINT_TICKET_BILL.getValue(), "打印外卖小票", new ReDetail(),
                StringUtil.getDecimalStrValue(reOrder.amount), "后厨制作单");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Adds a new table-area fragment over the container; it is not put on the back stack. Going
     * back happens through showCashier, whose replace removes it. dataMap is passed unchanged as
     * the table data type, as built in fastModelInit.
     */
    public void showArea(HashMap<String, String> dataMap) {
        FragmentTransaction transaction = manager.beginTransaction();
        areaTableFragment = AreaTableFragment.newInstance();
        areaTableFragment.setTableDataType(dataMap);
        areaTableFragment.setOnAreaTableEventListener(new AreaTableFragment.OnAreaTableEventListener() {
            @Override
            public void onTableUsingClick(DlTable selectUsingDlTable) {
                if (selectUsingDlTable != null) {
                    showCashier();
                    homeCashierFragment.setTable(selectUsingDlTable, 1);
                }
            }

            @Override
            public void onTableDishesClick(DlTable selectDlTable, int callType) {
                if (selectDlTable != null) {
                    showCashier();
                    homeCashierFragment.setTable(selectDlTable, callType);
                }
            }

            // Merges two tables. Both current orders must exist, looked up under the stored SID by
            // each table's orderId. Under the server flag terminalMachineShopSerWXDinner the
            // cashier just opens the target table. Otherwise the table ids are updated locally:
            // the target table opens on success and the source table on failure.
            @Override
            public void onTableJoint(DlTable sourceTable, DlTable targetTable, int callType) {
                if (sourceTable == null || targetTable == null) {
                    return;
                }
                String sid = SPUtil.getSPData("SID");
                ReOrder sourceReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), sid, sourceTable.orderId);
                ReOrder targetReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), sid, targetTable.orderId);
                if (!EmptyUtils.isEmpty(sourceReOrder) && !EmptyUtils.isEmpty(targetReOrder)) {
                    showCashier();
                    boolean isWXDinnerServer =
                            SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner");
                    if (isWXDinnerServer) {
                        homeCashierFragment.setTable(targetTable, callType);
                        return;
                    }
                    boolean result =
                            ReOrderPImpl.updateTableIdByOrderStatus(getContext(), sourceTable, targetTable, sourceReOrder, targetReOrder);
                    if (result) {
                        homeCashierFragment.setTable(targetTable, callType);
                    } else {
                        homeCashierFragment.setTable(sourceTable, callType);
                    }
                }
            }

            @Override
            public void onAreaTableBack() {
                showCashier();
            }

            // Saves a new QR code on the order. It looks the order up by order number first, then
            // by sync order id under ShopId, and a blank code is ignored.
            @Override
            public void onAreaTableOrderQRCodeChange(String qrCode, String shopOrderSn, String orderId) {
                String shopId = SPUtil.getSPData("ShopId");
                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), StringUtil.getValue(shopOrderSn));
                if (EmptyUtils.isEmpty(reOrder)) {
                    reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(getContext(), StringUtil.getValue(shopId),
                            StringUtil.getValue(orderId));
                }
                if (!EmptyUtils.isEmpty(reOrder) && !StringUtil.getValue(qrCode).trim().isEmpty()) {
                    reOrder.qrCode = StringUtil.getValue(qrCode);
                    ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(getContext(), reOrder);
                }
            }

            @Override
            public void isLoading(boolean isLoading) {
                if (onSysMainEventListener != null) {
                    onSysMainEventListener.isLoading(isLoading);
                }
            }

            @Override
            public void onAreaTableClean(DlTable dlTable) {

            }
        });
        // The cashier is told it is no longer home, and the area screen starts its automatic
        // refresh.
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        if (areaTableFragment != null) {
            areaTableFragment.slideSetAutoQuery(true);
        }
        isAreaShow = true;
        // add, not replace, keeps the cashier fragment alive underneath, so its order state
        // survives the visit to the table area.
        transaction.add(R.id.layoutBodyContainer, areaTableFragment);
        transaction.commit();
    }

    /**
     * Settings open on the back stack under "Setting". Back pops it, clears the area flag when the
     * cashier is showing, and applies changed bake settings through updateBakeModelData. LAN and
     * reprint changes are passed to the host.
     */
    public void showSetting() {
        FragmentTransaction transaction = manager.beginTransaction();
        settingFragment = SettingFragment.newInstance();
        settingFragment.setSettingEventListener(new SettingFragment.OnSettingEventListener() {

            @Override
            public void onSettingBack() {
                if (manager != null) {
                    manager.popBackStack();
                }
                if (isCashierShow) {
                    isAreaShow = false;
                }
                updateBakeModelData();
            }

            // A change to automatic rounding recalculates the cashier's payment when the cashier
            // is up. Otherwise the settlement screen gets "0" as the rounding change.
            @Override
            public void onSettingAutoEraseChange() {
                if (homeCashierFragment != null && isCashierShow) {
                    homeCashierFragment.updateCurrentOrderPayment();
                } else {
                    if (orderSettleLogFragment != null && !isCashierShow) {
                        orderSettleLogFragment.updateEraseChangeValueLog("0");
                    }
                }
            }

            @Override
            public void onSettingLANServerChange() {
                if (onSysMainEventListener != null) {
                    onSysMainEventListener.onLANServerChange();
                }
            }

            @Override
            public void onSettingLANSlaveServerChange() {
                if (onSysMainEventListener != null) {
                    onSysMainEventListener.onLANSlaveServerChange();
                }
            }

            @Override
            public void onReprintErrorPrintJob() {
                if (onSysMainEventListener != null) {
                    onSysMainEventListener.rePrintErrorPrintJob();
                }
            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        if (areaTableFragment != null) {
            areaTableFragment.slideSetAutoQuery(false);
        }
        // The back-stack entry lets popBackStack in onSettingBack remove exactly this fragment.
        transaction.addToBackStack("Setting");
        transaction.add(R.id.layoutBodyContainer, settingFragment);
        transaction.commit();
    }

    /**
     * Order history opens on the back stack, with dropdowns filled from the table names, hall
     * names and the fixed status and type labels. Its callbacks handle back, reprinting a settle
     * bill and reopening a table after a settled order is reset.
     */
    public void showQueryOrder() {
        FragmentTransaction transaction = manager.beginTransaction();
        orderHistoryFragment = OrderHistoryFragment.newInstance();
        final String sid = SPUtil.getSPData("SID");
        ArrayList<String> dlTableNamesData = AreaDBQueryUtil.getDlTableNamesBySid(getContext(), sid);
        ArrayList<String> dlHallNamesData = AreaDBQueryUtil.getDlHallNamesData(getContext(), sid);
        ArrayList<String> orderStatusData = getOrderStatus();
        ArrayList<String> orderTypeData = getOrderTypes();
        orderHistoryFragment.setDropItems(dlTableNamesData, dlHallNamesData, orderStatusData, orderTypeData);
        orderHistoryFragment.setHistoryEventListener(new OrderHistoryFragment.OnOrderHistoryEventListener() {
            @Override
            public void historyBackClick() {
                if (manager != null) {
                    manager.popBackStack();
                }
                if (isCashierShow) {
                    isAreaShow = false;
                }
            }

            @Override
            public void rePrintOrderSettleBill(ReOrder reOrder, boolean isOrderNotYetHandover) {
                String shopId = SPUtil.getSPData("ShopId");
                // Orders not yet handed over are read from the current tables, the others from the
                // handover tables. Either way the takeout record, details and payments are
                // reloaded before the settle bill is printed again. Nothing prints if the order is
                // not found.
                if (isOrderNotYetHandover) {
                    ReOrder currentReOrderByNo =
                            ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), shopId, StringUtil.getValue(reOrder.shopOrderId));
                    if (!EmptyUtils.isEmpty(currentReOrderByNo)) {
                        ReTOOrder currentReTOOrderBysn = ReOrderDBQueryUtil.getCurrentReTOOrderByNo(getContext(), shopId, StringUtil.getValue(currentReOrderByNo.shopOrderId));
                        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), shopId, StringUtil.getValue(currentReOrderByNo.shopOrderId));
                        ArrayList<RePay> currentReRepays = SettleDBQueryUtil.getReOrderRePays(getContext(), currentReOrderByNo);
                        reOrderPrintSettleBill(currentReOrderByNo, currentReTOOrderBysn, currentReDetails, currentReRepays);
                    }
                } else {
                    ReOrder currentReOrderByNo =
                            ReOrderDBQueryUtil.getCurrentHandoverReOrderByNo(getContext(), shopId, StringUtil.getValue(reOrder.shopOrderId));
                    if (!EmptyUtils.isEmpty(currentReOrderByNo)) {
                        ReTOOrder currentReTOOrderBysn = ReOrderDBQueryUtil.getCurrentHandoverReTOOrderByNo(getContext(), shopId, StringUtil.getValue(currentReOrderByNo.shopOrderId));
                        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentHandoverReDetails(getContext(), shopId, StringUtil.getValue(currentReOrderByNo.shopOrderId));
                        ArrayList<RePay> currentReRepays = SettleDBQueryUtil.getHandoverReOrderRePays(getContext(), currentReOrderByNo);
                        reOrderPrintSettleBill(currentReOrderByNo, currentReTOOrderBysn, currentReDetails, currentReRepays);
                    }
                }
            }

            // A reset order goes back to the cashier on its table as an in-use table (callType 1).
            @Override
            public void settleOrderResetFinished(DlTable dlTable) {
                showCashier();
                homeCashierFragment.setTable(dlTable, 1);
            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        if (areaTableFragment != null) {
            areaTableFragment.slideSetAutoQuery(false);
        }
        transaction.addToBackStack("QueryOrder");
        transaction.add(R.id.layoutBodyContainer, orderHistoryFragment);
        transaction.commit();
    }

    /**
     * Prints a settle bill again as a checkout order ticket, so the job is saved and the table may
     * be cleared. Dine-in orders, those without a takeout record, can add an unsaved second copy
     * when the double-ticket preference is on. Takeout orders print once through
     * printWMOrderSettleTicket.
     */
    public void reOrderPrintSettleBill(final ReOrder reOrderInfo,
                                       final ReTOOrder reTOOrderInfo,
                                       final ArrayList<ReDetail> reDetailsList,
                                       final ArrayList<RePay> reRepaysList) {
        if (EmptyUtils.isEmpty(reTOOrderInfo)) {
            printOrderSettleTicket(reOrderInfo, reDetailsList, reRepaysList, true, true);
            boolean isSettleDoubleTicket = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleDoubleTicket");
            if (isSettleDoubleTicket) {
                printOrderSettleTicket(reOrderInfo, reDetailsList, reRepaysList, true, false);
            }
        } else {
            printWMOrderSettleTicket(reOrderInfo, reTOOrderInfo, reDetailsList, reRepaysList, true, true);
        }
    }

    /**
     * The printer list opens on the back stack with the current deviceConnect. Choosing a printer
     * is not handled here, and only the back callback acts.
     */
    public void showPrinterList() {
        FragmentTransaction transaction = manager.beginTransaction();
        printerListFragment = PrinterListFragment.newInstance();
        // The fragment gets the deviceConnect object current at this moment. A later reconnect
        // creates a new object that this fragment does not get.
        printerListFragment.setSelfPrinter(deviceConnect);
        printerListFragment.setPrinterInfoEventListener(new PrinterListFragment.OnPrinterInfoEventListener() {
            @Override
            public void printerSelect(Printer selectInfo) {

            }

            @Override
            public void printerInfoBackClick() {
                if (manager != null) {
                    manager.popBackStack();
                }
                if (isCashierShow) {
                    isAreaShow = false;
                }
            }

            @Override
            public void printerSelect(PrinterInterface printerInterface) {

            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        if (areaTableFragment != null) {
            areaTableFragment.slideSetAutoQuery(false);
        }
        transaction.addToBackStack("PrinterList");
        transaction.add(R.id.layoutBodyContainer, printerListFragment);
        transaction.commit();
    }

    /**
     * The print-job list opens on the back stack. Its reprint callback chooses the route by job:
     * online jobs go to the matching FEYDevice, printerId 0 goes to the local printer, and any
     * other id goes to a LAN printer. Results come back as handler messages.
     */
    public void showPrinterJob() {
        FragmentTransaction transaction = manager.beginTransaction();
        printerJobFragment = PrinterJobFragment.newInstance();
        printerJobFragment.setDropItems();
        printerJobFragment.setPrintJobEventListener(new PrinterJobFragment.OnPrintJobEventListener() {
            @Override
            public void printJobReprint(PrintJob curReprintPrintJob) {
                // printerId is turned into its string form to compare with a cloud printer's
                // prnCode, and it is also the id used to look up a LAN printer.
                String curPrinterId = StringUtil.getValue(Integer.valueOf(curReprintPrintJob.printerId));
                if (curReprintPrintJob.jobType == PrintJobType.TYPE_ONLINE_PRINT.getType()) {
                    Message message = new Message();
                    String curPrintMemo = StringUtil.getValue(curReprintPrintJob.memo);
                    // The saved reprint JSON is parsed into ReprintJobData. A null result means
                    // the data cannot be read and ends in the "reprint data error" message.
                    ReprintJobData reprintJobData = GsonUtil.toObject(StringUtil.getValue(curReprintPrintJob.reprintData), ReprintJobData.class);
                    if (reprintJobData != null) {
                        ReOrder curReOrder = reprintJobData.reOrder;
                        ReTOOrder curReTOOrder = reprintJobData.reTOOrder;
                        // When the order's islive value is above 1 and the job did not save a
                        // takeout record, that record is reloaded from the current database by
                        // location and order id.
                        if (!EmptyUtils.isEmpty(curReOrder) && StringUtil.getIntValue(curReOrder.islive) > 1) {
                            if (EmptyUtils.isEmpty(curReTOOrder)) {
                                curReTOOrder =
                                        ReOrderDBQueryUtil.getCurrentReTOOrderByNo(getContext(),
                                                StringUtil.getValue(curReOrder.locationId),
                                                StringUtil.getValue(curReOrder.shopOrderId));
                            }
                        }
                        if (reprintJobData.reDetails == null) {
                            reprintJobData.reDetails = new ArrayList<>();
                        }
                        ArrayList<ReDetail> curReDetails = new ArrayList<>(reprintJobData.reDetails);
                        if (reprintJobData.rePays == null) {
                            reprintJobData.rePays = new ArrayList<>();
                        }
                        // Payments are taken from the current database, falling back to the second
                        // payment query when empty, not from the lists stored in the job.
                        ArrayList<RePay> curRePays = SettleDBQueryUtil.getReOrderRePays(getContext(), curReOrder);
                        if (EmptyUtils.isEmpty(curRePays)) {
                            curRePays = SettleDBQueryUtil.getReOrderRepRePays(getContext(), curReOrder);
                        }
                        String shopName = SPUtil.getSPData("ShopName");
                        SPUtil.getSPData("ShopSite");
                        String shopLogo = SPUtil.getSPData("ShopLogo");
                        String shopTel = SPUtil.getSPData("ShopTel");
                        String shopTenantId =
                                ShopDBQueryUtil.getShopTenantId(getContext(),
                                        StringUtil.getValue(curReOrder.locationId));
                        boolean isCustomer = reprintJobData.isCustomer;
                        boolean isSuccess = false;
                        if (!EmptyUtils.isEmpty(deviceConnect.onlinePrinters)) {
                            for (PrinterInterface onlinePrinter : deviceConnect.onlinePrinters) {
                                if (!EmptyUtils.isEmpty(onlinePrinter) && onlinePrinter instanceof FEYDevice) {
                                    FEYDevice feyDevice = (FEYDevice) onlinePrinter;
                                    Printer printerInfo = feyDevice.printer;
                                    if (!EmptyUtils.isEmpty(printerInfo)) {
                                        // Every online printer whose prnCode equals the job's
                                        // printer id prints the takeout bill. isSuccess only
                                        // records that at least one matched, not that printing
                                        // succeeded.
                                        if (StringUtil.getValue(printerInfo.prnCode).equals(curPrinterId)) {
                                            feyDevice.printWMPaymentBill(
                                                    shopName,
                                                    shopLogo,
                                                    shopTel,
                                                    shopTenantId,
                                                    curReOrder,
                                                    curReTOOrder,
                                                    curReDetails,
                                                    curRePays,
                                                    getPrintListener(
                                                            curPrintMemo,
                                                            curReprintPrintJob,
                                                            curReOrder,
                                                            curReTOOrder,
                                                            curReDetails,
                                                            curRePays,
                                                            false,
                                                            isCustomer,
                                                            true));
                                            isSuccess = true;
                                        }
                                    }
                                }
                            }
                            if (isSuccess) {
                                message.what = PRINT_JOB_REPRINT_SUCCESS;
                                message.obj = "云打印重打发送成功";
                                // arg1 carries whether the job was already marked printed before
                                // this reprint. The handler refreshes the job list only when it
                                // was 0.
                                message.arg1 = curReprintPrintJob.isPrint ? 1 : 0;
                            } else {
                                message.what = PRINT_JOB_REPRINT_ERROR;
                                message.obj = "当前重打云打印机"
                                        + StringUtil.getValue(curPrinterId) + "配置异常";
                            }
                        } else {
                            message.what = PRINT_JOB_REPRINT_ERROR;
                            message.obj = "云打印机配置异常";
                        }
                    } else {
                        message.what = PRINT_JOB_REPRINT_ERROR;
                        message.obj = "重打数据异常";
                    }
                    handler.sendMessage(message);
                } else if (curReprintPrintJob.printerId == 0) {
                    String curPrintMemo = StringUtil.getValue(curReprintPrintJob.memo);
                    ReprintJobData reprintJobData = GsonUtil.toObject(StringUtil.getValue(curReprintPrintJob.reprintData), ReprintJobData.class);
                    Message message = new Message();
                    if (reprintJobData != null) {
                        boolean isSelfDoNotPrint = SPUtil.getSPBooleanData("PrintDeviceSelfDoNotPrint");
                        if (!isSelfDoNotPrint) {
                            if (deviceConnect != null && deviceConnect.printer != null) {
                                message.what = PRINT_JOB_REPRINT_START;
                                message.obj = "重打启动";
                                message.arg1 = curReprintPrintJob.isPrint ? 1 : 0;
                                handler.sendMessage(message);
                                // The matched model rebuilds the bill from the saved order data.
                                // Other printers resend the saved bytes with isReprint true, so
                                // failures keep the original row.
                                if (Build.MODEL.equals("HT616R") && deviceConnect.printer instanceof HSPrintDevice) {
                                    handleHR616RDevicePrint(curReprintPrintJob, curPrintMemo, reprintJobData);
                                } else {
                                    if (reprintJobData.printByteData != null) {
                                        deviceConnect.printer.printOrderingTicket(reprintJobData.printByteData, getPrintListener(
                                                curPrintMemo,
                                                curReprintPrintJob,
                                                reprintJobData.printByteData,
                                                true));
                                    } else {
                                        Message failMsg = handler.obtainMessage();
                                        failMsg.what = PRINT_JOB_REPRINT_ERROR;
                                        failMsg.obj = "重打数据为空";
                                        handler.sendMessage(failMsg);
                                    }
                                }
                            } else {
                                message.what = PRINT_JOB_REPRINT_ERROR;
                                message.obj = "当前设备打印服务未连接";
                                handler.sendMessage(message);
                            }
                        } else {
                            message.what = PRINT_JOB_REPRINT_ERROR;
                            message.obj = "当前设备本地配置不打印票据";
                            handler.sendMessage(message);
                        }
                    } else {
                        message.what = PRINT_JOB_REPRINT_ERROR;
                        message.obj = "重打数据异常";
                        handler.sendMessage(message);
                    }
                } else {
                    // Any other printer id is treated as a LAN printer from the local printer
                    // table. Success and failure are reported through the handler from the LAN
                    // listener.
                    Printer printerInfo = LibraryDBOperateUtil.getCurrentPrinter(getContext(), curPrinterId);
                    LANPrintAssistUtil.getInstance().lanPrinterConnectPrintRePrintData(
                            getContext(),
                            curReprintPrintJob,
                            printerInfo,
                            new LANPrinterListener() {
                                @Override
                                public void printFailed(String errMsg) {
                                    Logger.e("打印机" + StringUtil.getValue(printerInfo.name) + "打印失败 ===> "
                                            + StringUtil.getValue(errMsg));
                                    Message message = new Message();
                                    message.what = PRINT_JOB_REPRINT_ERROR;
                                    message.obj = "打印机" + StringUtil.getValue(printerInfo.name) + "打印失败"
                                            + StringUtil.getValue(errMsg);
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void printSucceed() {
                                    Message message = new Message();
                                    message.what = PRINT_JOB_REPRINT_SUCCESS;
                                    message.arg1 = curReprintPrintJob.isPrint ? 1 : 0;
                                    message.obj = "打印成功";
                                    handler.sendMessage(message);
                                    // On success the printer's recent-update preference, keyed by
                                    // its IP address, is set to true. The job is then marked
                                    // connected and printed with an empty reason and saved. The
                                    // message above is sent first, so its arg1 shows the state
                                    // from before this success.
                                    SPUtil.setSPData("LANPrintRecentlyUpdate"
                                            + StringUtil.getValue(printerInfo.ipAddr), true);
                                    curReprintPrintJob.isConnect = true;
                                    curReprintPrintJob.isPrint = true;
                                    curReprintPrintJob.reprintReason = "";
                                    LibraryDBOperateUtil.updatePrintJobData(getContext(), curReprintPrintJob);
                                }
                            });
                }
            }

            @Override
            public void printJobBackClick() {
                if (manager != null) {
                    manager.popBackStack();
                }
                if (isCashierShow) {
                    isAreaShow = false;
                }
            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        if (areaTableFragment != null) {
            areaTableFragment.slideSetAutoQuery(false);
        }
        transaction.addToBackStack("PrinterJob");
        transaction.add(R.id.layoutBodyContainer, printerJobFragment);
        transaction.commit();
    }

    /**
     * Built while the view is constructed, so it posts to that thread's Looper, normally the main
     * thread. Background reprint tasks can therefore send messages here and still show toasts and
     * refresh the job list safely.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PRINT_JOB_REPRINT_SUCCESS:
                    CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(msg.obj));
                    // a job that had not printed before is refreshed in the list
                    if (msg.arg1 == 0) {
                        if (printerJobFragment != null) {
                            printerJobFragment.updatePrintJobQueryData(true);
                        }
                    }
                    return true;
                // Errors only show the message text. The job list is left as it is.
                case PRINT_JOB_REPRINT_ERROR:
                    CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(msg.obj));
                    return true;
                // Any other code, including the reprint start code, is not handled here.
                default:
                    return false;
            }
        }
    });

    /**
     * Reprints a saved job on the HSPrintDevice by choosing the bill from what the job data holds,
     * in this order: handover summary, takeout order with details, dine-in order with details,
     * then order with refund lines. The printing runs on a background task. If nothing matches,
     * nothing prints but success is still reported. An exception sends an error message instead.
     */
    public void handleHR616RDevicePrint(final PrintJob curReprintPrintJob,
                                        final String curPrintMemo,
                                        ReprintJobData reprintJobData) {
        HandoverData handoverData = reprintJobData.onlineHandover;
        if (reprintJobData.refundDetails == null) {
            reprintJobData.refundDetails = new ArrayList<>();
        }
        // Missing lists in the job data are replaced with empty ones before copying, so the
        // emptiness checks below never see null.
        final ArrayList<ReDetailDel> refundDetailList = new ArrayList<>(reprintJobData.refundDetails);
        ReOrder curReOrder = reprintJobData.reOrder;
        ReTOOrder curReTOOrder = reprintJobData.reTOOrder;
        // Same takeout lookup as the online reprint: islive above 1 with no saved takeout record
        // reloads it by location and order id.
        if (!EmptyUtils.isEmpty(curReOrder) && StringUtil.getIntValue(curReOrder.islive) > 1) {
            if (EmptyUtils.isEmpty(curReTOOrder)) {
                curReTOOrder =
                        ReOrderDBQueryUtil.getCurrentReTOOrderByNo(getContext(),
                                StringUtil.getValue(curReOrder.locationId),
                                StringUtil.getValue(curReOrder.shopOrderId));
            }
        }
        final ReTOOrder finalCurReTOOrder = curReTOOrder;
        if (reprintJobData.reDetails == null) {
            reprintJobData.reDetails = new ArrayList<>();
        }
        final ArrayList<ReDetail> curReDetails = new ArrayList<>(reprintJobData.reDetails);
        if (reprintJobData.rePays == null) {
            reprintJobData.rePays = new ArrayList<>();
        }
        final ArrayList<RePay> curRePays = new ArrayList<>(reprintJobData.rePays);
        // Payment bills use payments from the database, falling back to the second query. Plain
        // consumption bills keep the payments saved in the job.
        ArrayList<RePay> curReorderReRepays = SettleDBQueryUtil.getReOrderRePays(getContext(), curReOrder);
        final ArrayList<RePay> finalCurReorderReRepays;
        if (!EmptyUtils.isEmpty(curReorderReRepays)) {
            finalCurReorderReRepays = curReorderReRepays;
        } else {
            finalCurReorderReRepays = SettleDBQueryUtil.getReOrderRepRePays(getContext(), curReOrder);
        }
        final String shopName = SPUtil.getSPData("ShopName");
        final String shopSite = SPUtil.getSPData("ShopSite");
        final String shopLogo = SPUtil.getSPData("ShopLogo");
        final String shopTel = SPUtil.getSPData("ShopTel");
        // The shop for the tenant lookup is the handover's shopId when a handover is present,
        // otherwise the order's location id, and "" when there is neither.
        String curOrderLocationId = !EmptyUtils.isEmpty(curReOrder) ? StringUtil.getValue(curReOrder.locationId) : "";
        final String curShopId = !EmptyUtils.isEmpty(handoverData)
                ? StringUtil.getValue(Long.valueOf(handoverData.shopId)) : curOrderLocationId;
        String shopTenantId =
                ShopDBQueryUtil.getShopTenantId(getContext(), StringUtil.getValue(curShopId));
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (deviceConnect != null
                            && deviceConnect.printer != null
                            && deviceConnect.printer instanceof HSPrintDevice) {
                        // A handover summary takes priority over any order data in the same job.
                        if (!EmptyUtils.isEmpty(handoverData)) {
                            ((HSPrintDevice) deviceConnect.printer).printHandoverBill(
                                    handoverData,
                                    getPrintListener(
                                            curPrintMemo,
                                            curReprintPrintJob,
                                            handoverData,
                                            true));
                        } else if (!EmptyUtils.isEmpty(curReOrder) && !EmptyUtils.isEmpty(finalCurReTOOrder)
                                && !EmptyUtils.isEmpty(curReDetails)) {
                            // A paid takeout order reprints as a payment bill whose listener may
                            // update the row (isReprint false). An unpaid one reprints as a
                            // consumption bill with isReprint true, and every online FEYDevice
                            // gets a copy too.
                            if (StringUtil.getBooleanValue(curReOrder.isPayoff)) {
                                boolean isCustomer = reprintJobData.isCustomer;
                                ((HSPrintDevice) deviceConnect.printer).printWMPaymentBill(
                                        shopName,
                                        shopLogo,
                                        shopTel,
                                        shopTenantId,
                                        curReOrder,
                                        finalCurReTOOrder,
                                        curReDetails,
                                        finalCurReorderReRepays,
                                        getPrintListener(
                                                curPrintMemo,
                                                curReprintPrintJob,
                                                curReOrder,
                                                finalCurReTOOrder,
                                                curReDetails,
                                                finalCurReorderReRepays,
                                                false,
                                                isCustomer,
                                                true));
                            } else {
                                ((HSPrintDevice) deviceConnect.printer).printWMBill(
                                        curReOrder,
                                        finalCurReTOOrder,
                                        curReDetails,
                                        finalCurReorderReRepays,
                                        shopName,
                                        shopSite,
                                        shopLogo,
                                        shopTel,
                                        getPrintListener(
                                                curPrintMemo,
                                                curReprintPrintJob,
                                                curReOrder,
                                                finalCurReTOOrder,
                                                curReDetails,
                                                curRePays,
                                                true,
                                                false,
                                                true));
                                if (!EmptyUtils.isEmpty(deviceConnect.onlinePrinters)) {
                                    for (PrinterInterface onlinePrinter : deviceConnect.onlinePrinters) {
                                        if (onlinePrinter instanceof FEYDevice) {
                                            FEYDevice feyDevice = (FEYDevice) onlinePrinter;
                                            feyDevice.printWMBill(
                                                    curReOrder,
                                                    finalCurReTOOrder,
                                                    curReDetails,
                                                    finalCurReorderReRepays,
                                                    shopName,
                                                    shopSite,
                                                    shopLogo,
                                                    shopTel,
                                                    getPrintListener(
                                                            curPrintMemo,
                                                            curReprintPrintJob,
                                                            curReOrder,
                                                            finalCurReTOOrder,
                                                            curReDetails,
                                                            curRePays,
                                                            true,
                                                            false,
                                                            true));
                                        }
                                    }
                                }
                            }
                        } else if (!EmptyUtils.isEmpty(curReOrder) && !EmptyUtils.isEmpty(curReDetails)) {
                            // A paid dine-in order reprints its payment bill, plus a second copy
                            // when the double-ticket preference is on. Both copies use the same
                            // job and listener shape. An unpaid order reprints the consumption
                            // bill with the payments saved in the job.
                            if (StringUtil.getBooleanValue(curReOrder.isPayoff)) {
                                boolean isCustomer = reprintJobData.isCustomer;
                                ((HSPrintDevice) deviceConnect.printer).printPaymentBill(
                                        isCustomer,
                                        shopName,
                                        shopLogo,
                                        shopTel,
                                        curReOrder,
                                        curReDetails,
                                        finalCurReorderReRepays,
                                        getPrintListener(
                                                curPrintMemo,
                                                curReprintPrintJob,
                                                curReOrder,
                                                curReDetails,
                                                finalCurReorderReRepays,
                                                false,
                                                isCustomer,
                                                true));
                                boolean isSettleDoubleTicket = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleDoubleTicket");
                                if (isSettleDoubleTicket) {
                                    ((HSPrintDevice) deviceConnect.printer).printPaymentBill(
                                            isCustomer,
                                            shopName,
                                            shopLogo,
                                            shopTel,
                                            curReOrder,
                                            curReDetails,
                                            finalCurReorderReRepays,
                                            getPrintListener(
                                                    curPrintMemo,
                                                    curReprintPrintJob,
                                                    curReOrder,
                                                    curReDetails,
                                                    finalCurReorderReRepays,
                                                    false,
                                                    isCustomer,
                                                    true));
                                }
                            } else {
                                ((HSPrintDevice) deviceConnect.printer).printBill(
                                        curReOrder,
                                        curReDetails,
                                        curRePays,
                                        shopName,
                                        shopSite,
                                        shopLogo,
                                        shopTel,
                                        getPrintListener(
                                                curPrintMemo,
                                                curReprintPrintJob,
                                                curReOrder,
                                                curReDetails,
                                                curRePays,
                                                true,
                                                false,
                                                true));
                            }
                        } else if (!EmptyUtils.isEmpty(curReOrder) && !EmptyUtils.isEmpty(refundDetailList)) {
                            // A refund reprint uses the saved refund memo and lines, with
                            // isReprint true so a failure does not rewrite the job.
                            String curRefundMemo = StringUtil.getValue(reprintJobData.refundMemo);
                            ((HSPrintDevice) deviceConnect.printer).printRefundBill(
                                    curReOrder,
                                    refundDetailList,
                                    shopName,
                                    shopSite,
                                    curRefundMemo,
                                    getPrintListener(
                                            curPrintMemo,
                                            curReprintPrintJob,
                                            curReOrder,
                                            refundDetailList,
                                            curRefundMemo,
                                            true,
                                            false));
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    Message message = handler.obtainMessage();
                    message.what = PRINT_JOB_REPRINT_ERROR;
                    message.obj = "重打异常:" + StringUtil.getValue(e.getMessage());
                    handler.sendMessage(message);
                    return false;
                }
                // true only means no exception was thrown. The printer's own outcome reaches the
                // job row through the listener.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSucceed) {
                // A "reprint finished" success message is sent on the main thread, with arg1 taken
                // from the job's printed flag as read at that moment.
                if (isSucceed) {
                    Message message = handler.obtainMessage();
                    message.what = PRINT_JOB_REPRINT_SUCCESS;
                    message.obj = "重打完成";
                    message.arg1 = curReprintPrintJob.isPrint ? 1 : 0;
                    handler.sendMessage(message);
                }
            }
        }.execute();
    }

    /**
     * The eight status labels for the history filter. The first entry is the "all" option.
     */
    private ArrayList<String> getOrderStatus() {
        ArrayList<String> orderStatusList = new ArrayList<>();
        orderStatusList.add("全部");
        orderStatusList.add("新单");
        orderStatusList.add("挂单");
        orderStatusList.add("挂起单");
        orderStatusList.add("叫起单");
        orderStatusList.add("已下单");
        orderStatusList.add("已结账");
        orderStatusList.add("已删除");
        return orderStatusList;
    }

    /**
     * The five order-type labels for the history filter. The first entry is the "all" option.
     */
    private ArrayList<String> getOrderTypes() {
        ArrayList<String> orderTypeList = new ArrayList<>();
        orderTypeList.add("全部");
        orderTypeList.add("堂食");
        orderTypeList.add("外卖");
        orderTypeList.add("微信订单");
        orderTypeList.add("金康订单");
        return orderTypeList;
    }

    /**
     * Adds a new settlement fragment over the cashier, not on the back stack, and records the
     * order being settled. Its callbacks send settlement results and member changes to the cashier
     * fragment, show payments on the customer screen, and return to the cashier through
     * showCashier, whose replace removes this fragment.
     */
    public void showSettleOrder(ReOrder reOrder, ArrayList<ReDetail> reDetailList,
                                final WXMember wxMember) {
        FragmentTransaction transaction = manager.beginTransaction();
        orderSettleLogFragment = OrderSettleLogFragment.newInstance();
        curSettleReOrder = reOrder;
        curSettleReDetails = reDetailList;
        curSettleReWXMember = wxMember;
        orderSettleLogFragment.setOrderInitData(reOrder, reDetailList, wxMember);
        orderSettleLogFragment.setOnSettleOperateListener(new OrderSettleLogFragment.OnSettleOperateListener() {
            @Override
            public void onOrderSettleEnterClick(ReOrder reOrder,
                                                ArrayList<ReDetail> reDetailList,
                                                ArrayList<RePay> rePayList,
                                                boolean settleFinish) {
                // Settlement results go back to the cashier fragment, which owns the order. This
                // line assumes the cashier fragment exists.
                homeCashierFragment.updateOrderSettleInfo(reOrder, reDetailList, rePayList, settleFinish);
            }

            @Override
            public void onOrderSettleMemberLogin(String tableId, WXMember loginMember) {
                if (!EmptyUtils.isEmpty(loginMember)) {
                    if (homeCashierFragment != null) {
                        homeCashierFragment.setWxMember(tableId, loginMember);
                    }
                }
            }

            @Override
            public void onOrderSettleRechargeFinished(String tableId, WXMember curReChargeMember) {
                if (homeCashierFragment != null) {
                    homeCashierFragment.setWxMember(tableId, curReChargeMember);
                }
            }

            // The vice screen gets the payment and the isNeed flag. The fallback display gets only
            // the payment text, and its errors are only logged.
            @Override
            public void onOrderPaymentChange(String payment, boolean isNeed) {
                if (viceScreen != null) {
                    viceScreen.setSecOrderPayment(payment, isNeed);
                } else {
                    if (posinCustomerDsp != null) {
                        try {
                            posinCustomerDsp.setPayment(payment);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                }
            }

            // The vice screen gets only the change. The fallback display gets both the amount paid
            // and the change.
            @Override
            public void onOrderChangePaymentChange(String realPayment, String changePayment) {
                if (viceScreen != null) {
                    viceScreen.setSecOrderChangePayment(changePayment);
                } else {
                    if (posinCustomerDsp != null) {
                        try {
                            posinCustomerDsp.setRealPaymentAndChangeFee(realPayment, changePayment);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                }
            }

            // The member search runs on the cashier, so the screen switches back first, then the
            // order is refreshed and the search pop-up opens.
            @Override
            public void onOrderSettleMemberLoginClick() {
                showCashier();
                homeCashierFragment.updateCurrentOrderInfo();
                homeCashierFragment.showMemberSeekPopWindow();
            }

            @Override
            public void onCodePaying(boolean isPaying) {
                if (onSysMainEventListener != null) {
                    onSysMainEventListener.codePayingShow(isPaying);
                }
            }

            // The settle-side warning sets the flag to true, only when a host listener exists.
            @Override
            public void onCodeWaring(Bundle bundle) {
                if (onSysMainEventListener != null) {
                    isSettleCodePayWaring = true;
                    onSysMainEventListener.codeWaringShow(bundle);
                }
            }

            @Override
            public void onBackToCashier() {
                showCashier();
                homeCashierFragment.updateCurrentOrderInfo();
            }

            // Same cash-drawer logic as openCashBox in the cashier's print bridge, with empty
            // callbacks and logged errors. Without a printer nothing happens and nothing is
            // logged.
            @Override
            public void onOpenCashBoxClick() {
                if (deviceConnect != null && deviceConnect.printer != null) {
                    if (Build.MODEL.equals("HT616R") && deviceConnect.printer instanceof HSPrintDevice) {
                        ((HSPrintDevice) deviceConnect.printer).openCashBox(new CashBoxListener() {
                            @Override
                            public void connectStart() {

                            }

                            @Override
                            public void connectSucceed() {

                            }

                            @Override
                            public void connectFailed(String errMsg) {

                            }

                            @Override
                            public void openCashBoxSuccess() {

                            }

                            @Override
                            public void openCashBoxError(String errMsg) {

                            }
                        });
                    } else {
                        try {
                            deviceConnect.printer.openCashBox(new byte[]{0X00, 0X00}, new CashBoxListener() {
                                @Override
                                public void connectStart() {

                                }

                                @Override
                                public void connectSucceed() {

                                }

                                @Override
                                public void connectFailed(String errMsg) {

                                }

                                @Override
                                public void openCashBoxSuccess() {

                                }

                                @Override
                                public void openCashBoxError(String errMsg) {

                                }
                            });
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            LogToFile.e("钱箱设备打开错误！详情: ===> ", LogToFile.getCatchInfo(e));
                        }
                    }
                }
            }

            // The second argument true marks these lines as finished handling on the customer
            // screen, while the cashier's item updates pass false.
            @Override
            public void onOrderItemHandleFinished(ArrayList<ReDetail> curOrderReDetails) {
                if (viceScreen != null) {
                    viceScreen.setSecOrderItems(curOrderReDetails, true);
                }
            }

            // isOrderTicket false makes this a plain consumption reprint, with no hang-up ticket
            // type and no kitchen job.
            @Override
            public void onOrderRePrintConsumption(ReOrder curReOrder,
                                                  ArrayList<ReDetail> curOrderReDetailList, ArrayList<RePay> curOrderRePays) {
                rePrintOrderInfo(curReOrder, curOrderReDetailList, curOrderRePays, false);
            }

            @Override
            public void onCurTableOrderAgain() {
                if (homeCashierFragment != null) {
                    homeCashierFragment.curTableOrderAgain();
                }
            }

            @Override
            public void onOrderPromotionInfoChange(ArrayList<String[]> infoArrays){
                if(viceScreen!=null){
                    viceScreen.setSecOrderPromotionInfo(infoArrays);
                }
            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        if (areaTableFragment != null) {
            areaTableFragment.slideSetAutoQuery(false);
        }
        // The cashier flag goes off while settlement is shown, so updateOrderInfo and
        // onSettingAutoEraseChange target the settlement screen.
        isCashierShow = false;
        isSettleShow = true;
        // add keeps the cashier underneath, which onBackToCashier relies on when it switches back
        // through showCashier.
        transaction.add(R.id.layoutBodyContainer, orderSettleLogFragment);
        transaction.commit();
    }

    /**
     * After a settled print, clears the order's table and resets the cashier when it holds this
     * order or no order. Example: cashier on order "A1" and settled "A1" gives
     * fastModelInit(null), while cashier on "B2" keeps "B2" open.
     */
    public void orderSettleFinishedClearTable(ReOrder reOrder, boolean isSettle) {
        if (isSettle) {
            // The table is found by the order's location id and table id. A missing table is
            // skipped, but the cashier check below still runs.
            DlTable dlTableByTableID =
                    AreaDBQueryUtil.getDlTableByTableID(getContext(),
                            StringUtil.getValue(reOrder.locationId),
                            StringUtil.getValue(reOrder.tableId));
            if (!EmptyUtils.isEmpty(dlTableByTableID)) {
                AreaTablePImpl.clearTableInfo(getContext(), dlTableByTableID);
            }
            String curCacheOrderNo = "";
            if (homeCashierFragment != null) {
                curCacheOrderNo = homeCashierFragment.getCurrentOrderSn();
            }
            String shopOrderSn = StringUtil.getValue(reOrder.shopOrderId);
            // Blank or equal order numbers both trigger a reset. Order numbers are trimmed on the
            // cashier side only.
            if (StringUtil.getValue(curCacheOrderNo).trim().isEmpty() ||
                    StringUtil.getValue(curCacheOrderNo).trim().equals(shopOrderSn)) {
                fastModelInit(null);
            }
        }
    }

    /**
     * Only disconnects. The field keeps the old object until usbDeviceConnect replaces it.
     */
    public void usbDeviceDisConnect() {
        if (deviceConnect != null) {
            deviceConnect.disconnect();
        }
    }

    /**
     * Both dismiss and cancel run, and the field is set to null so every later null check skips
     * the customer screen.
     */
    public void viceScreenDismiss() {
        if (viceScreen != null) {
            viceScreen.dismiss();
            viceScreen.cancel();
            viceScreen = null;
        }
    }

    /**
     * Disconnect first, then build a new DeviceConnect. Every later print reads the new object
     * from the field.
     */
    public void setPrinterReconnection() {
        usbDeviceDisConnect();
        usbDeviceConnect();
    }

    /**
     * Connects the printers, then creates the customer display. Throwable is caught so that a
     * display failure leaves posinCustomerDsp null instead of stopping construction.
     */
    private void deviceConnect() {
        usbDeviceConnect();
        try {
            posinCustomerDsp = new CustomerDisplayFactory().createFactory(getContext());
        } catch (Throwable e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Builds a fresh DeviceConnect and gives it every printer stored in the database as its online
     * printers. The three cloud-printer settings are copied from the shop record into preferences
     * first, and only when they differ, so no write is made when they already match.
     */
    private void usbDeviceConnect() {
        deviceConnect = new DeviceConnect(getContext());
        ArrayList<Printer> allPrinterList = LibraryDBOperateUtil.getAllPrinter(getContext());
        String shopId = SPUtil.getSPData("ShopId");
        // keep the cached cloud printer account of the shop in sync with the database
        String shopPrnUser = ShopDBQueryUtil.getShopPrnUser(getContext(), shopId);
        if (!SPUtil.getSPData("ShopPrnUser").equals(StringUtil.getValue(shopPrnUser))) {
            SPUtil.setSPData("ShopPrnUser", StringUtil.getValue(shopPrnUser));
        }
        String shopPrnUkey = ShopDBQueryUtil.getShopPrnUkey(getContext(), shopId);
        if (!SPUtil.getSPData("ShopPrnUkey").equals(StringUtil.getValue(shopPrnUkey))) {
            SPUtil.setSPData("ShopPrnUkey", StringUtil.getValue(shopPrnUkey));
        }
        String shopPrnUrl = ShopDBQueryUtil.getShopPrnUrl(getContext(), shopId);
        if (!SPUtil.getSPData("ShopPrnUrl").equals(StringUtil.getValue(shopPrnUrl))) {
            SPUtil.setSPData("ShopPrnUrl", StringUtil.getValue(shopPrnUrl));
        }
        // All stored printers are passed in. The print paths pick the FEYDevice instances from
        // this list themselves.
        deviceConnect.setOnlinePrinters(allPrinterList);
    }

    /**
     * Looks up the system displays through DisplayManager. Only the second display is used, and a
     * single-display device keeps viceScreen null.
     */
    private void viceScreenInit() {
        DisplayManager displayManager = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            Display[] displays = displayManager.getDisplays();
            // the second display shows the customer screen
            if (displays.length >= 2) {
                viceScreen = new ViceScreen(getContext(), displays[1]);
                viceScreen.show();
                // The banner ads are requested right after the screen is shown, so it has content
                // from the start.
                setViceScreenADUrls();
            }
        }
    }

    /**
     * Loads banner ads for the shop and gives them to the vice screen. The ShopId preference must
     * parse as a long, or Long.parseLong throws. The request argument 3 is passed through as is.
     * Empty data sends an empty list, and failures are ignored.
     */
    private void setViceScreenADUrls() {
        if (shopP == null) {
            shopP = new ShopPImpl();
        }
        long shopId = Long.parseLong(SPUtil.getSPData("ShopId"));
        shopP.getADs(getContext(), shopId, 3, new ApiCallback<BaseModel<AD[]>>() {
            @Override
            public void onSuccess(BaseModel<AD[]> adBaseModel) {
                if (!EmptyUtils.isEmpty(adBaseModel)) {
                    // A raw ArrayList is used, so the AD array is passed on without a type check.
                    ArrayList adList = new ArrayList<>();
                    if (!EmptyUtils.isEmpty(adBaseModel.data)) {
                        adList = new ArrayList<>(Arrays.asList(adBaseModel.data));
                    }
                    if (viceScreen != null) {
                        viceScreen.setSecBannerADs(adList);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Refreshes the table grid only while the area screen is flagged as shown.
     */
    public void updateTableInfo() {
        if (areaTableFragment != null && isAreaShow) {
            areaTableFragment.updateShowTables(true);
        }
    }

    /**
     * Reacts to a changed order. If it is the order on screen (the cashier's current order, or the
     * settlement order when the cashier is hidden), the cashier is shown and reset. If the cashier
     * sits on the same non-zero table as the changed order, the cashier reopens on it. Otherwise
     * only the bake order list is refreshed.
     */
    public void updateOrderInfo(String shopOrderId, boolean showAD) {
        String curOrderSn = "";
        String currentTableId = "";
        if (isCashierShow) {
            if (homeCashierFragment != null) {
                curOrderSn = homeCashierFragment.getCurrentOrderSn();
                currentTableId = homeCashierFragment.getCurrentTableId();
            }
        } else {
            // The table id is read only when the cashier is showing, so the table check below is
            // skipped while settlement is open.
            if (orderSettleLogFragment != null) {
                curOrderSn = StringUtil.getValue(orderSettleLogFragment.getCurrentSettleOrder().shopOrderId);
            }
        }
        // Example: settlement open on "S9" and "S9" changes: the cashier comes back and
        // fastModelInit(null) opens a fresh table.
        if (!StringUtil.getValue(curOrderSn).trim().isEmpty()
                && StringUtil.getValue(curOrderSn).trim().equals(StringUtil.getValue(shopOrderId))) {
            if (!isCashierShow) {
                showCashier();
            }
            fastModelInit(null);
            return;
        }
        if (!EmptyUtils.isEmpty(currentTableId.trim())) {
            ReOrder currentReOrderByNo = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(),
                    StringUtil.getValue(shopOrderId));
            // The table check needs a stored order with a non-zero tableId equal to the cashier's
            // table. fastModelInit then reopens the table with that order's data.
            if (!EmptyUtils.isEmpty(currentReOrderByNo) && !EmptyUtils.isEmpty(currentReOrderByNo.tableId)
                    && currentReOrderByNo.tableId.intValue() != 0
                    && StringUtil.getValue(currentReOrderByNo.tableId).trim().equals(StringUtil.getValue(currentTableId))) {
                fastModelInit(currentReOrderByNo);
                return;
            }
        }
        // Reached only when the change does not affect what is on screen. The list refresh reloads
        // ads only when showAD is true.
        updateBakeHangUpModelOrders(showAD);
    }

    /**
     * Prints the consumption ticket for an order that arrived online. Dine-in orders go to
     * printOrderInfo as plain receipts, and takeout orders go to printWMOrderInfo. Nothing prints
     * when the order is not found.
     */
    public void printOnlineOrderInfo(String shopOrderId) {
        String shopId = SPUtil.getSPData("ShopId");
        ReOrder currentReOrderByNo = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), shopId,
                StringUtil.getValue(shopOrderId));
        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), shopId,
                StringUtil.getValue(shopOrderId));
        ArrayList<RePay> currentRePays = SettleDBQueryUtil.getReOrderRePays(getContext(), currentReOrderByNo);
        ReTOOrder currentReTOOrderByNo = ReOrderDBQueryUtil.getCurrentReTOOrderByNo(getContext(), shopId,
                StringUtil.getValue(shopOrderId));
        if (EmptyUtils.isEmpty(currentReOrderByNo)) {
            return;
        }
        if (EmptyUtils.isEmpty(currentReTOOrderByNo)) {
            printOrderInfo(currentReOrderByNo, currentReDetails, currentRePays, false);
        } else {
            printWMOrderInfo(currentReOrderByNo, currentReTOOrderByNo, currentReDetails, currentRePays);
        }
    }

    /**
     * Reloads the orders still waiting for checkout and gives them to the cashier list and the
     * vice screen banner. It does nothing until the cashier fragment exists.
     */
    public void updateBakeHangUpModelOrders(boolean showAD) {
        if (homeCashierFragment != null) {
            ArrayList<ReOrder> needCheckOutReOrders = ReOrderDBQueryUtil.getCurrentNeedCheckOutReOrders(getContext());
            homeCashierFragment.setBakeHangUpModelOrders(needCheckOutReOrders);
            if (viceScreen != null) {
                viceScreen.updateBannerInfo(needCheckOutReOrders);
                if (showAD) {
                    setViceScreenADUrls();
                }
            }
        }
    }

    /**
     * Handles a settled order from outside: refreshes the table grid and the shown order, then
     * reloads the order and sends its settlement upload and settle bill. A missing order stops
     * after the screen refresh.
     */
    public void updateTableAndOrderInfo(String shopOrderId) {
        updateTableInfo();
        updateOrderInfo(shopOrderId, false);
        String shopId = SPUtil.getSPData("ShopId");
        ReOrder currentReOrderByNo = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), shopId, shopOrderId);
        ReTOOrder currentReTOOrderByNo = ReOrderDBQueryUtil.getCurrentReTOOrderByNo(getContext(), shopId, shopOrderId);
        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), shopId, shopOrderId);
        ArrayList<RePay> currentRePays = SettleDBQueryUtil.getReOrderRePays(getContext(), currentReOrderByNo);
        if (EmptyUtils.isEmpty(currentReOrderByNo)) {
            return;
        }
        // The upload runs before printing and asynchronously, so the bill does not wait for the
        // server response.
        uploadOrderSettleDataToZTYY(currentReOrderByNo, currentReDetails);
        reOrderPrintSettleBill(currentReOrderByNo, currentReTOOrderByNo, currentReDetails, currentRePays);
    }

    /**
     * Sends the settled order to the server and marks the order and each of its lines as synced
     * when the reply confirms it. Every outcome writes a log entry under the order's location. The
     * operator name is saler, or waiter if saler is blank, or palmId if both are blank.
     */
    private void uploadOrderSettleDataToZTYY(ReOrder reOrder, ArrayList<ReDetail> reDetailList) {
        String loginTime = SPUtil.getSPData("LoginTime");
        String shopId = StringUtil.getValue(reOrder.locationId);
        String operateName = StringUtil.getValue(reOrder.saler);
        if (StringUtil.getValue(operateName).trim().isEmpty()) {
            operateName = StringUtil.getValue(reOrder.waiter);
        }
        String finalOperateName = StringUtil.getValue(operateName).trim().isEmpty()
                ? StringUtil.getValue(reOrder.palmId) : operateName;
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        settleP.reOrderSettleSync(getContext(), loginTime, shopId, StringUtil.getValue(reOrder.shopOrderId),
                new ApiCallback<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> objectBaseModel) {
                        try {
                            JSONObject resultObject = new JSONObject(objectBaseModel.data.toString());
                            // The reply fields are numeric text. Example: isOk "1" gives 1.0 > 0,
                            // which is true, and "0" gives false. Success also needs a non-blank
                            // shopOrderId in the reply.
                            boolean isOk = StringUtil.getDecimalValue(resultObject.getString("isOk")).doubleValue() > 0.0;
                            String syncShopOrderId = resultObject.getString("shopOrderId");
                            double isHis = StringUtil.getDecimalValue(resultObject.getString("isHis")).doubleValue();
                            // The order and its lines are flagged in memory and written one by
                            // one. A null detail list skips the line updates only.
                            if (isOk && !syncShopOrderId.trim().isEmpty()) {
                                reOrder.isOrderSync = true;
                                ReOrderDBCUDUtil.updateReOrderZTSync(getContext(), reOrder);
                                if (reDetailList != null) {
                                    for (ReDetail reDetail : reDetailList) {
                                        reDetail.isOrderSync = true;
                                        ReOrderDBCUDUtil.updateReDetailZTSync(getContext(), reDetail,
                                                StringUtil.getIntStrByBoolean(reDetail.isOrderSync));
                                    }
                                }
                                LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, reOrder,
                                        finalOperateName, OperateType.ORDER_SETTLE.getValue(),
                                        "营业结账上传成功", new ReDetail(),
                                        StringUtil.getDecimalAmountStrValue(reOrder.amount),
                                        new JSONObject(GsonUtil.toJson(objectBaseModel)).toString());
                            } else {
                                CustomToast.showShortToastSafe(getContext(), "营业结账上传异常");
                                LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, reOrder,
                                        finalOperateName, OperateType.ORDER_SETTLE.getValue(),
                                        "营业结账上传失败", new ReDetail(),
                                        StringUtil.getDecimalAmountStrValue(reOrder.amount),
                                        "营业结账上传异常");
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed counts as a failed upload: a toast
                            // plus a failure log entry carrying the parse message.
                            ExceptionUtil.pST(e);
                            String errMsg = "营业结账上传异常:" + e.getMessage();
                            CustomToast.showShortToastSafe(getContext(), errMsg);
                            LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, reOrder,
                                    finalOperateName, OperateType.ORDER_SETTLE.getValue(),
                                    "营业结账上传失败", new ReDetail(),
                                    StringUtil.getDecimalAmountStrValue(reOrder.amount), errMsg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure text includes the server message when there is one. The log
                        // entry uses the same text.
                        String errMsg = msg == null ? "营业结账上传异常" : "营业结账上传异常:" + msg;
                        CustomToast.showShortToastSafe(getContext(), errMsg);
                        LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, reOrder, finalOperateName,
                                OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败",
                                new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), errMsg);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Forwards a table merge to the cashier, which ignores it when the fragment was never created.
     */
    public void updateTableMargeOrderInfo(String srcTableId, String tarTableId) {
        if (homeCashierFragment != null) {
            homeCashierFragment.updateTableMargeOrderInfo(srcTableId, tarTableId);
        }
    }

    /**
     * Scale readings are forwarded to the cashier fragment only, and dropped before it exists.
     */
    public void updateBakeHangUpWeightInfo(WeightInfo weightInfo) {
        if (homeCashierFragment != null) {
            homeCashierFragment.updateBakeHangUpWeightInfo(weightInfo);
        }
    }

    /**
     * Events this layout sends to the host activity: code-payment pop-ups, LAN server changes,
     * loading, relogin, handover, bake-mode weighing settings, the current weight and reprinting
     * of failed jobs.
     */
    public interface OnSysMainEventListener {
        void codePayingShow(boolean isPaying);

        void codeWaringShow(Bundle bundle);

        void onLANServerChange();

        void onLANSlaveServerChange();

        void isLoading(boolean isLoading);

        void reLogin();

        void cashierHandoverFinish();

        void updateBakeModelWeighInterval(long weightInterval);

        void updateBakeModelWeighNeedUnStable();

        WeightInfo getCurrentWeightInfo();

        void weightZero();

        void rePrintErrorPrintJob();

        void onOrderFinish(String[] orderInfos);


    }

    /**
     * Implemented once in showCashier. It is how the cashier fragment asks this layout to switch
     * screens, restart bake orders or reach the host.
     */
    public interface OnFragmentChangeListener {
        void changeToCashier();

        void changeToSettle(ReOrder reOrder, ArrayList<ReDetail> reDetailList, WXMember wxMember, boolean isSettleTicket);

        void changeToQueryOrder();

        void changeToArea(HashMap<String, String> dataMap);

        void changeToMemberGift();

        void changeToBreakage();

        void isLoading(boolean isLoading);

        void reLogin();

        void cashierHandoverFinish();

        void bakeHangUpFinished();

        void bakeHangUpOrderClick(ReOrder currentReOrder);

        void bakeUpdateViceScreenOrder(ReOrder currentReOrder);

        void bakeUpdateViceScreenOrders(ArrayList<ReOrder> uncheckReOrders);

        void tableLastOrderSettleAgain(ReOrder lastSettle);

        WeightInfo getCurrentWeightInfo();

        void weightZero();

        void clearOrderSettleData(ReOrder reOrder);
    }

    /**
     * Cashier-side order changes shown on the customer screen. Implemented in showCashier.
     */
    public interface OnSecDisplayOrderNeedChangeListener {
        void onOrderMemberLogin(WXMember curLoginMember);

        void onOrderCustomLogOut();

        void onOrderWholesalerLogin(Wholesaler wholesaler);

        void onOrderChangePaymentChange(String changePayment);

        void onOrderPaymentChange(String payment, boolean isFinal);

        void onOrderItemsChange(ArrayList<ReDetail> curOrderReDetailList);

        void onOrderPromotionInfoChange(ArrayList<String[]> properties);


    }

    /**
     * Print requests from the cashier fragment, implemented in showCashier. Each one chooses a
     * print path in this layout and applies its bake-mode preference gates.
     */
    public interface OnPrinterDevicePrint {
        void printTicket(ReOrder reOrder, ArrayList<ReDetail> reDetailList,
                         ArrayList<RePay> rePayList, boolean isCheckout);

        void printOrderingBill(ReOrder reOrder, ArrayList<ReDetail> reAddDetailList, boolean isSubmit);

        void printOrderNewAdd(ReOrder reOrder, ArrayList<ReDetail> reAddDetailList, boolean isSubmit);

        void printOrderRefund(ReOrder reOrder, ArrayList<ReDetailDel> reDetailDelList, String refundRemark);

        void printHandover(HandoverData handoverData);

        void printHandover(ConcurrentHashMap<String, String> stringHashtable);

        void openCashBox();
    }
}
