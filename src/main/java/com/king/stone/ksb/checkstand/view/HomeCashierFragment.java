/*
 * Runs the home cashier screen. It inflates a layout holding a goods-kind panel, an order list, a
 * detail editor and a bottom action bar, then wires each panel's callbacks so that an event in one
 * panel updates the others. The current order, its details, the selected table and the member are
 * kept in fields and fed back into the panels. Outward events (printing, switching to the area,
 * settle or query screens, second-display updates) go through listener objects that the host sets.
 * When an order is left, hung or cleared, shared-preference flags and the shop's fast mode decide
 * whether to go back to the area screen or finish in place. On LAN terminals the fragment also
 * releases the order or queues and pushes online tasks, logging each success or failure.
 */
package com.king.stone.ksb.checkstand.view;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.settle.RePay;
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
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.food.kind.widget.HomeKindLayout;
import com.king.stone.handover.widget.HandoverCashierPopWindow;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.widget.layout.HomeBodyLayout;
import com.king.stone.ksb.checkstand.widget.layout.HomeBottomLayout;
import com.king.stone.ksb.checkstand.widget.pop.OrderStatusAffirmPopWindow;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.widget.layout.HomeOrderDetailLayout;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HomeCashierFragment extends BaseFragment {

    private HomeKindLayout homeKindGoodsLayout;
    private HomeOrderLayout homeOrderLayout;
    private HomeOrderDetailLayout homeOrderDetailLayout;

    private HomeBottomLayout homeBottomLayout;
    private LinearLayout layoutFoot;

    private OrderStatusAffirmPopWindow orderStatusAffirmPopWindow;
    private HandoverCashierPopWindow handoverCashierPopWindow;

    /**
     * Current order, pushed in by homeOrderLayout through onOrderInfoChange or by the host through
     * setReOrder. The affirm popup, the table-joint click, handleUploadNoItemOrder and
     * updateCurrentOrderPayment dereference it directly, so those paths need an order to be loaded
     * first.
     */
    private ReOrder reOrder;
    /**
     * Details of the current order, refreshed by onOrderItemsChange. setReOrder reads this list to
     * pick the bottom-bar type, so the details must be set before the order for that choice to
     * take them into account.
     */
    private ArrayList<ReDetail> reDetails;
    /**
     * Time in milliseconds of the last network-off notice. showNetworkOff uses it to show that
     * notice at most once every ten seconds; the starting value of 0 lets the first notice
     * through.
     */
    private long lastNetworkOffTime = 0;
    /**
     * Selected table. Only setTable assigns it, and only with a non-null value, so once a table is
     * set it is never cleared back to null here. Several leave-order paths fall back to
     * placeholder or order-based table data while it is null.
     */
    private DlTable currentDlTable;
    /**
     * Read once from preferences when the fragment instance is created, under the key ShopId.
     * Fast-mode lookups and order release both use it.
     */
    private String shopId = SPUtil.getSPData("ShopId");
    private WXMember wxMember;
    /**
     * Created on first use by uploadReleaseOrder, uploadOrderRefundData or
     * uploadOrderTaskWithNetwork, then reused by later uploads.
     */
    private OrderingPImpl orderingP;

    /**
     * Each of the four host listeners is optional. Every call made through them is guarded by a
     * null check, so an unset listener simply drops that event instead of failing.
     */
    public void setOnPrinterDevicePrint(HomeBodyLayout.OnPrinterDevicePrint onPrinterDevicePrint) {
        this.onPrinterDevicePrint = onPrinterDevicePrint;
    }

    private HomeBodyLayout.OnPrinterDevicePrint onPrinterDevicePrint;

    public void setFragmentChangeListener(HomeBodyLayout.OnFragmentChangeListener fragmentChangeListener) {
        this.fragmentChangeListener = fragmentChangeListener;
    }

    private HomeBodyLayout.OnFragmentChangeListener fragmentChangeListener;

    public void setSecDisplayOrderNeedChangeListener(HomeBodyLayout.OnSecDisplayOrderNeedChangeListener secDisplayOrderNeedChangeListener) {
        this.secDisplayOrderNeedChangeListener = secDisplayOrderNeedChangeListener;
    }

    private HomeBodyLayout.OnSecDisplayOrderNeedChangeListener secDisplayOrderNeedChangeListener;



    public void setOnOrderCodePayingEventListener(OnOrderCodePayingEventListener onOrderCodePayingEventListener) {
        this.onOrderCodePayingEventListener = onOrderCodePayingEventListener;
    }

    private OnOrderCodePayingEventListener onOrderCodePayingEventListener;

    /**
     * Stores the order, forwards it to the goods and order panels, and picks a bottom-bar type.
     * The type starts at 2. An order in ORDER_ORDERING status that has at least one DETAIL_NEW
     * detail gives 1. Otherwise, status NEW, HANG, HANG_UP or CALL_UP gives 0. Example: an
     * ORDER_NEW order gives 0, and an ordering order whose details are all already ordered stays
     * at 2.
     */
    public void setReOrder(ReOrder reOrder) {
        this.reOrder = reOrder;
        if (null != homeKindGoodsLayout) {
            homeKindGoodsLayout.setReOrder(reOrder);
        }
        if (null != homeOrderLayout) {
            homeOrderLayout.setReOrder(reOrder);
        }
        if (null != homeBottomLayout && null != reOrder) {
            int assortImplValue = 2;
            // orderStatus is a string, so it is trimmed and compared with the decimal text of the
            // enum value. A padded status therefore still matches, but a null status (read as
            // empty by StringUtil.getValue) matches none of the cases.
            if (StringUtil.getValue(reOrder.orderStatus).trim().equals(String.valueOf(OrderStatus.ORDER_ORDERING.getValue())) && !EmptyUtils.isEmpty(reDetails)) {

                for (ReDetail reDetail : reDetails) {
                    if (null != reDetail && !EmptyUtils.isEmpty(reDetail.status) && reDetail.status == DetailStatus.DETAIL_NEW.getValue()) {
                        assortImplValue = 1;
                        break;
                    }
                }
            }
            // This check runs only when no new detail was found, so an ordering order with new
            // items keeps 1 even though other statuses are tested afterwards.
            if (assortImplValue == 2
                    && (StringUtil.getValue(reOrder.orderStatus).trim().equals(String.valueOf(OrderStatus.ORDER_NEW.getValue()))
                    || StringUtil.getValue(reOrder.orderStatus).trim().equals(String.valueOf(OrderStatus.ORDER_HANG.getValue()))
                    || StringUtil.getValue(reOrder.orderStatus).trim().equals(String.valueOf(OrderStatus.ORDER_HANG_UP.getValue()))
                    || StringUtil.getValue(reOrder.orderStatus).trim().equals(String.valueOf(OrderStatus.ORDER_CALL_UP.getValue())))) {
                assortImplValue = 0;
            }
            homeBottomLayout.setOrderBottomTypeShow(assortImplValue);
        }
    }

    /**
     * Only stores the list. It does not refresh the bottom bar, which happens on the next
     * setReOrder.
     */
    public void setReDetails(ArrayList<ReDetail> reDetails) {
        this.reDetails = reDetails;
    }

    /**
     * Stores the member only; the order panel is not told. Use the two-argument overload to also
     * log the member in on a table.
     */
    public void setWxMember(WXMember wxMember) {
        this.wxMember = wxMember;
    }

    /**
     * Also passes the member to the order panel as logged in on the given table. This happens only
     * once the view exists; before that, the member is just stored.
     */
    public void setWxMember(String tableId, WXMember wxMember) {
        this.wxMember = wxMember;
        if (null != homeOrderLayout) {
            homeOrderLayout.setMemberLogin(tableId, wxMember);
        }
    }

    /**
     * 构造
     */
    public static HomeCashierFragment newInstance() {
        HomeCashierFragment fragment = new HomeCashierFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each panel reference below is assigned here and nowhere else. Public methods called
        // before onCreateView therefore hit their null guards and do nothing, apart from the field
        // stores in setReOrder, setReDetails, setWxMember and setTable.
        View view = inflater.inflate(R.layout.ks_b_score_counter_fragment_counter, container, false);

        homeKindGoodsLayout = (HomeKindLayout) view.findViewById(R.id.homeKindLayout);
        // The goods panel reports a tapped dish together with its spec unit, category name and
        // category discount flag. It also asks the host for the current scale reading when
        // weighing.
        homeKindGoodsLayout.setOnKindInfoGoodClickListener(new HomeKindLayout.OnKindInfoGoodClickListener() {
            @Override
            public void onGetDlMenu(DlMenu dlMenu, String specUnit, String cateName, boolean isCateCanDis) {
                // When LibraryPImpl.isReOrderLock reports the current order as locked, the dish is
                // not added and a short toast says the order is locked and cannot be changed.
                if (!LibraryPImpl.isReOrderLock(reOrder)) {
                    homeOrderLayout.setCurrentOrderAddDlMenu(dlMenu, specUnit, cateName, isCateCanDis);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                }
            }

            @Override
            public WeightInfo getCurrentWeightInfo() {
                // Returns null when no host listener is set, so the goods panel must cope with the
                // absence of a weight.
                if (null != fragmentChangeListener) {
                    return fragmentChangeListener.getCurrentWeightInfo();
                }
                return null;
            }
        });

        homeOrderLayout = (HomeOrderLayout) view.findViewById(R.id.homeOrderLayout);
        // The order panel is the source of most events. Its callbacks keep the fragment's order,
        // detail and member fields in step and drive the bottom bar, goods panel, printer and host
        // navigation.
        homeOrderLayout.setCurrentOrderInfoChangeListener(new HomeOrderLayout.OnCurrentOrderInfoChangeListener() {
            @Override
            public void onOrderInfoChange(ReOrder reOrder) {
                // Routes the change through setReOrder so that the goods panel, the order panel
                // and the bottom-bar type are all refreshed together.
                setReOrder(reOrder);
            }

            @Override
            public void onTotalFeeChange(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
                homeBottomLayout.setCurrentOrderFee(reOrder, reDetails);
                if (null != secDisplayOrderNeedChangeListener) {

                    // The second-display amount is the order amount minus the direct (erased)
                    // amount minus the discount total from ReOrderPImpl. Example: amount 100,
                    // directAmount 0.5 and a discount total of 10 give 89.5.
                    BigDecimal autoOrderDS_Amount = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
                    String totalOrderPay = StringUtil.getDecimalStrValue(reOrder.amount.subtract(reOrder.directAmount).subtract(autoOrderDS_Amount));

                    secDisplayOrderNeedChangeListener.onOrderPaymentChange(totalOrderPay, false);
                    // Any change amount shown on the second display is reset to 0.0 whenever the
                    // total changes.
                    secDisplayOrderNeedChangeListener.onOrderChangePaymentChange("0.0");
                }
            }

            @Override
            public void onOrderSettle(ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays, boolean isFinished) {
                if (null != onPrinterDevicePrint) {
                    onPrinterDevicePrint.printTicket(reOrder, reDetails, rePays, true);
                }

                if (null != homeOrderDetailLayout) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
                if (null != homeKindGoodsLayout) {
                    homeKindGoodsLayout.updateGoodsWidth(true, -1, -1);
                }
            }

            @Override
            public void onOpenCashBox() {
                if (null != onPrinterDevicePrint) {
                    onPrinterDevicePrint.openCashBox();
                }
            }



            @Override
            public void onCustomerLogin(WXMember wxMember) {
                // Both branches store the member (possibly null) and update the bottom bar. Only
                // the notice sent to the second display differs: member login for a non-null
                // member, customer log-out for null.
                if (null != wxMember) {
                    setWxMember(wxMember);
                    homeBottomLayout.setWxMember(wxMember);
                    if (null != secDisplayOrderNeedChangeListener) {
                        secDisplayOrderNeedChangeListener.onOrderMemberLogin(wxMember);
                    }
                } else {
                    setWxMember(wxMember);
                    homeBottomLayout.setWxMember(wxMember);
                    if (null != secDisplayOrderNeedChangeListener) {
                        secDisplayOrderNeedChangeListener.onOrderCustomLogOut();
                    }
                }
            }

            @Override
            public void onOrderItemsChange(ArrayList<ReDetail> reDetails) {
                // Order matters here. The bottom bar and goods quantities are refreshed from the
                // new list before it is stored, and the stored list is what setReOrder reads next.
                homeBottomLayout.setCurrentOrderItemSize(reDetails);
                homeKindGoodsLayout.setOrderDetailsQuantity(reDetails);
                setReDetails(reDetails);
                if (null != secDisplayOrderNeedChangeListener) {
                    secDisplayOrderNeedChangeListener.onOrderItemsChange(reDetails);
                }
            }

            @Override
            public void onDetailClickOrEdit(ReDetail reDetail, int selectPos) {
                if (null != homeOrderDetailLayout) {
                    // Two preference flags decide editing: whether hang-up (bake) mode is on, and
                    // whether that mode shows the annotate button.
                    boolean isOrderHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                    boolean isBakeShowAnnotateBtnShow = SPUtil.getSPBooleanData("ManageModelBakeHangUpAnnotateShow");

                    // The editor opens only for a real detail at a real position (not -1), and
                    // only when hang-up mode is off or its annotate button is enabled. Example:
                    // hang-up mode on with annotate off hides the editor even for a valid detail.
                    if (reDetail != null && selectPos != -1 && (!isOrderHangUpModel || isBakeShowAnnotateBtnShow)) {
                        homeOrderDetailLayout.setVisibility(View.VISIBLE);
                        homeOrderDetailLayout.setReDetail(reDetail, selectPos);
                        if (null != homeKindGoodsLayout) {
                            homeKindGoodsLayout.updateGoodsWidth(false, -1, -1);
                        }
                    } else {
                        homeOrderDetailLayout.setVisibility(View.GONE);
                        if (null != homeKindGoodsLayout) {
                            homeKindGoodsLayout.updateGoodsWidth(true, -1, -1);
                        }
                    }
                }
            }

            @Override
            public void onReDetailDelete(String menuId, String reduceQuantity, boolean isWeigh) {
                if (null != homeKindGoodsLayout) {
                    homeKindGoodsLayout.setKindMenuQuantity(menuId, reduceQuantity, isWeigh);
                }
            }

            /**
             * 订单码支付的显示状态改变
             *
             * @param isShow 显示状态
             */
            @Override
            public void codePayingShow(boolean isShow) {
                if (null != onOrderCodePayingEventListener) {
                    onOrderCodePayingEventListener.orderCodePayingShow(isShow);
                }
            }

            /**
             * 订单支付的结果
             *
             * @param bundle 传递参数
             */
            @Override
            public void codeWaringShow(Bundle bundle) {
                if (null != onOrderCodePayingEventListener) {
                    onOrderCodePayingEventListener.orderCodeWaringShow(bundle);
                }
            }

            @Override
            public void changeTable(HashMap<String, String> tableOPInfo) {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.changeToArea(tableOPInfo);
                }
                if (null != homeOrderDetailLayout) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
                if (null != homeKindGoodsLayout) {
                    homeKindGoodsLayout.updateGoodsWidth(true, -1, -1);
                }
            }

            @Override
            public void updateNewOrder() {
                // A fresh order starts with no counts on the goods tiles and bottom-bar type 0,
                // the same type setReOrder picks for an ORDER_NEW order.
                homeKindGoodsLayout.clearKindMenusQuantity();
                homeBottomLayout.setOrderBottomTypeShow(0);
            }

            @Override
            public void updateOrderSaleCounts(ArrayList<ReDetail> reDetails, String orderStatus) {
                // Refreshes the counts on the goods tiles, then recomputes the bottom-bar type
                // from the details and the raw status string.
                homeKindGoodsLayout.setOrderDetailsQuantity(reDetails);

                updateOrderOPEnterShowType(reDetails, orderStatus);
            }

            @Override
            public void orderingFinished(ReOrder newReOrder, ArrayList<ReDetail> newReDetails, boolean isBakeHangUpSettle, boolean isBakeHangUpModel) {
                if (null != homeOrderDetailLayout) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
                if (null != homeKindGoodsLayout) {
                    homeKindGoodsLayout.updateGoodsWidth(true, -1, -1);
                }
                boolean isOrderHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                if (isOrderHangUpModel) {
                    boolean isBakePrintHangUpTicket = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintHangUpTicket");
                    boolean isBakePrintSettleTicket = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintSettleConsumptionTicket");
                    if ((!isBakeHangUpSettle && isBakePrintHangUpTicket) || (isBakeHangUpSettle && isBakePrintSettleTicket)) {
                        if (null != onPrinterDevicePrint) {
                            onPrinterDevicePrint.printOrderingBill(newReOrder, newReDetails, isBakeHangUpModel);
                        }
                    }
                    // The second display is updated with the new order only when the bottom bar
                    // exists, so the hang-up list and the vice screen stay in step.
                    if (null != homeBottomLayout) {
                        homeBottomLayout.addBakeHangUpOrder(newReOrder);
                        if (null != fragmentChangeListener) {
                            fragmentChangeListener.bakeUpdateViceScreenOrder(newReOrder);
                        }
                    }
                    if (isBakeHangUpSettle) {
                        if (null != homeOrderLayout) {
                            // Enables the refund option on the order panel before the settle
                            // screen opens.
                            homeOrderLayout.setIsRefundShow(true);
                        }
                        if (null != fragmentChangeListener) {
                            fragmentChangeListener.changeToSettle(newReOrder, newReDetails, wxMember, false);
                        }
                    } else {
                        if (null != fragmentChangeListener) {
                            fragmentChangeListener.bakeHangUpFinished();
                        }
                    }
                } else {
                    // Outside hang-up mode, bottom-bar type 2 is set directly, matching the type
                    // setReOrder gives an ordering order that has no new details. The bill is
                    // printed with the hang-up flag false.
                    if (null != homeBottomLayout) {
                        homeBottomLayout.setOrderBottomTypeShow(2);
                    }
                    if (null != fragmentChangeListener) {
                        fragmentChangeListener.bakeUpdateViceScreenOrder(newReOrder);
                    }
                    if (null != onPrinterDevicePrint) {
                        onPrinterDevicePrint.printOrderingBill(newReOrder, newReDetails, false);
                    }
                }
            }

            /**
             * 订单加单完成
             *
             * @param isAreaClick 是否点击区域
             * @param isCreateNewClick 是否新建订单
             * @param isOrderNeedHangUp 是否订单需要挂单
             */
            @Override
            public void orderingNewAdd(ReOrder newReOrder, ArrayList<ReDetail> newReDetails, boolean orderingAdd, boolean isAreaClick, boolean isCreateNewClick, boolean isOrderNeedHangUp) {
                if (null != homeOrderDetailLayout) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
                if (null != homeKindGoodsLayout) {
                    homeKindGoodsLayout.updateGoodsWidth(true, -1, -1);
                }
                if (null != homeBottomLayout) {
                    if (orderingAdd) {
                        homeBottomLayout.setOrderBottomTypeShow(2);
                    } else {
                        homeBottomLayout.setOrderBottomTypeShow(1);
                    }
                }

                if (orderingAdd) {
                    if (null != onPrinterDevicePrint) {
                        onPrinterDevicePrint.printOrderNewAdd(newReOrder, newReDetails, isOrderNeedHangUp);
                    }

                    if (null != fragmentChangeListener) {
                        boolean isOrderHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                        boolean isFastMode = ShopDBQueryUtil.getShopFastMode(getContext(), shopId);

                        boolean terminalMachineLANSalve = SPUtil.getSPBooleanData("LANSalveServerStart");
                        boolean terminalMachineLANMaster = SPUtil.getSPBooleanData("LANServerStart");

                        // Goes to the area screen for an area click, or for a create-new click
                        // when hang-up mode is off or fast mode is off. Example: hang-up on, fast
                        // mode on and a create-new click fall through to the hang-up branch; with
                        // isOrderNeedHangUp false, that finishes in place.
                        if (isAreaClick || (!isOrderHangUpModel && isCreateNewClick) || (!isFastMode && isCreateNewClick)) {
                            // The order's own table, people count and fact amount are sent with
                            // alteType 3. This is the same alteType jumpAreaOrCreateNew uses for a
                            // non-empty order.
                            HashMap<String, String> tableOPInfo = homeOrderLayout.getChangeOrderData(StringUtil.getValue(newReOrder.tableId), "3", StringUtil.getValue(newReOrder.peopleNum), StringUtil.getDecimalStrValue(newReOrder.factAmount));
                            fragmentChangeListener.changeToArea(tableOPInfo);

                            // On a LAN master or slave, an unlocked order is released to the
                            // server once the cashier leaves it.
                            if ((terminalMachineLANSalve || terminalMachineLANMaster) && !LibraryPImpl.isReOrderLock(newReOrder)) {
                                uploadReleaseOrder(newReOrder);
                            }
                        } else if (isOrderHangUpModel) {
                            if (!isOrderNeedHangUp) {
                                fragmentChangeListener.bakeHangUpFinished();
                            }
                        } else if (isFastMode) {
                            fragmentChangeListener.bakeHangUpFinished();
                        }


                    }
                }
            }

            @Override
            public void orderRefundBegin(ReOrder refundOrder) {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.clearOrderSettleData(HomeCashierFragment.this.reOrder);
                }
            }


            @Override
            public void orderRefundFinished(ReOrder newReOrder, ArrayList<ReDetailDel> rdDetailCancels, String refundMemo, boolean isOrderRefund) {
                if (null != onPrinterDevicePrint) {
                    onPrinterDevicePrint.printOrderRefund(newReOrder, rdDetailCancels, refundMemo);
                }

                if (null != homeOrderDetailLayout) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
                if (null != homeKindGoodsLayout) {
                    homeKindGoodsLayout.updateGoodsWidth(true, -1, -1);
                }

                if (null != fragmentChangeListener) {
                    updateBakeModelOrderInfoShow();

                    ArrayList<ReOrder> currentBakeHangUpOrders = ReOrderDBQueryUtil.getCurrentNeedCheckOutReOrders(getContext());
                    setBakeHangUpModelOrders(currentBakeHangUpOrders);
                    fragmentChangeListener.bakeUpdateViceScreenOrders(currentBakeHangUpOrders);
                    if (isOrderRefund) {
                        fragmentChangeListener.bakeHangUpFinished();
                    }
                }
            }

            @Override
            public void orderTableJointClick() {
                if (null != fragmentChangeListener) {
                    // Opens the area screen with alteType 4 for the current order's table. The
                    // order is read without a null check.
                    HashMap<String, String> tableOPInfo = homeOrderLayout.getChangeOrderData(StringUtil.getValue(reOrder.tableId), "4", StringUtil.getValue(reOrder.peopleNum), StringUtil.getDecimalStrValue(reOrder.factAmount));
                    fragmentChangeListener.changeToArea(tableOPInfo);
                }

                if (null != homeOrderDetailLayout) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
                if (null != homeKindGoodsLayout) {
                    homeKindGoodsLayout.updateGoodsWidth(true, -1, -1);
                }
            }


            @Override
            public void isOrderLoading(boolean isLoading) {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.isLoading(isLoading);
                }
            }

            @Override
            public void detailLayoutShow(boolean isShow) {
                if (null != homeOrderDetailLayout) {
                    // Shows or hides the editor and sets the goods width to match, keeping the two
                    // panels in their usual pairing.
                    homeOrderDetailLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
                if (null != homeKindGoodsLayout) {
                    homeKindGoodsLayout.updateGoodsWidth(!isShow, -1, -1);
                }
            }

            @Override
            public void reLogin() {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.reLogin();
                }
            }

            @Override
            public void createNewOrder() {
                // Shares the leave-order logic with the bottom bar's area button, but with the
                // create-new flag set instead of the area flag.
                jumpAreaOrCreateNew(false, true);
            }

            @Override
            public void weightZero() {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.weightZero();
                }
            }

            @Override
            public void tableLastOrderSettleAgain(ReOrder lastSettleOrder) {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.tableLastOrderSettleAgain(lastSettleOrder);
                }
            }


        });

        layoutFoot = (LinearLayout) view.findViewById(R.id.layoutFoot);

        homeOrderDetailLayout = (HomeOrderDetailLayout) view.findViewById(R.id.homeOrderDetailLayout);
        // Every edit in the detail editor is forwarded to the order panel with the detail's list
        // position. The order panel applies the change and reports back through the callbacks
        // above.
        homeOrderDetailLayout.setOrderDetailEditEventListener(new HomeOrderDetailLayout.OnOrderDetailEditEventListener() {
            @Override
            public void onEditDetailMlstChangeClick(int detailPosition) {
                if (null != homeOrderLayout) {
                    homeOrderLayout.detailMlstChange(detailPosition);
                }
            }

            @Override
            public void onEditDetailCloseClick() {
                if (null != homeOrderLayout) {
                    homeOrderLayout.editDetailClose();
                }
            }

            @Override
            public void onEditDetailDeleteClick(int detailPosition) {
                if (null != homeOrderLayout) {
                    homeOrderLayout.removeOrderItem(detailPosition);
                }
            }

            @Override
            public void onEditDetailQuantityChange(int detailPosition, String detailQuantity) {
                if (null != homeOrderLayout) {
                    homeOrderLayout.orderItemQuantityChange(detailPosition, detailQuantity);
                }
            }

            @Override
            public void onEditDetailAnnotateChange(int detailPosition, String annotate) {
                if (null != homeOrderLayout) {
                    homeOrderLayout.orderItemAnnotateChange(detailPosition, annotate);
                }
            }

            @Override
            public void onEditDetailOtherAnnotateChange(int detailPosition, String otherAnnotate) {
                if (null != homeOrderLayout) {
                    homeOrderLayout.orderItemOtherAnnotateChange(detailPosition, otherAnnotate);
                }
            }

            @Override
            public void onEditDetailCookModeChange(int detailPosition, String detailCookMode) {
                if (null != homeOrderLayout) {
                    homeOrderLayout.orderItemCookModeChange(detailPosition, detailCookMode);
                }
            }

            @Override
            public void onEditDetailFreeCheck(int detailPosition, boolean isCheck) {
                if (null != homeOrderLayout) {
                    homeOrderLayout.freeGiveOrderItem(detailPosition, isCheck);
                }
            }
        });

        homeBottomLayout = (HomeBottomLayout) view.findViewById(R.id.homeBottomLayout);
        // Bottom bar buttons. Actions that change the order are refused with the locked toast when
        // isReOrderLock is true; the others call the host or the order panel directly.
        homeBottomLayout.setOnHomeBottomLayoutFunctionClick(new HomeBottomLayout.OnHomeBottomLayoutFunctionClick() {
            @Override
            public void onSettingClick() {
                showSettingSelectPopWindow();
            }

            @Override
            public void onBackstageClick() {
                try {
                    // Pings two public hosts and shows the throttled network-off notice only when
                    // neither answers. Any exception during the check shows the backstage-open
                    // error toast instead.
                    if (!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {
                        showNetworkOff();
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(getContext(), R.string.ks_b_score_open_backstage_error);
                }
            }

            @Override
            public void onAreaTableClick() {
                // Same leave-order path as createNewOrder, entered as an area click.
                jumpAreaOrCreateNew(true, false);
            }

            @Override
            public void onQueryOrderClick() {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.changeToQueryOrder();
                }
            }

            @Override
            public void onCheckOutEnterClick() {
                if (!LibraryPImpl.isReOrderLock(reOrder)) {
                    if (null != fragmentChangeListener) {
                        // Hands the current order, its details and the member to the host's settle
                        // screen with the last flag true. orderingFinished uses false for the same
                        // call.
                        fragmentChangeListener.changeToSettle(reOrder, reDetails, wxMember, true);
                    }
                } else {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                }
            }

            @Override
            public void onOpenCashBoxClick() {
                if (null != onPrinterDevicePrint) {
                    onPrinterDevicePrint.openCashBox();
                }
            }

            @Override
            public void onSettleRechargeClick() {
                showMemberRechargePopWindow();
            }

            @Override
            public void onMemberGiftConversionClick() {
            }

            @Override
            public void onOrderSettleMemberLoginClick() {
                showMemberSeekPopWindow();
            }


            @Override
            public void onOrderingEnterClick(boolean isBakeHangUpSettle, boolean isBakeHangUpModel) {
                if (!LibraryPImpl.isReOrderLock(reOrder)) {
                    // The order panel decides between ordering and checkout using the two hang-up
                    // flags from the bottom bar.
                    homeOrderLayout.setOrderingOrCheckout(isBakeHangUpSettle, isBakeHangUpModel);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                }
            }

            @Override
            public void onOrderChangePaymentChange(String orderChangePayment) {
                if (null != secDisplayOrderNeedChangeListener) {
                    secDisplayOrderNeedChangeListener.onOrderChangePaymentChange(orderChangePayment);
                }
            }

            @Override
            public void onOrderingAddEnterClick() {
                if (!LibraryPImpl.isReOrderLock(reOrder)) {
                    if (null != fragmentChangeListener) {
                        // Settle data from an earlier checkout attempt is cleared before the add
                        // round starts. Neither the area flag nor the create-new flag is set, so
                        // the later orderingNewAdd call takes no area jump.
                        fragmentChangeListener.clearOrderSettleData(HomeCashierFragment.this.reOrder);
                    }

                    boolean isOrderHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");

                    homeOrderLayout.setOrderingAdd(false, false, isOrderHangUpModel);
                } else {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                }
            }

            @Override
            public void onOrderQuickPaymentClick(boolean isLastPayment) {
            }

            @Override
            public void onHandoverClick() {
            }

            @Override
            public void onManualSyncClick() {
            }

            @Override
            public void onDiscountChange(String disValue, String mlstId) {

            }

            @Override
            public void onBakeHangUpOrderClick(ReOrder bakeHangUpOrder) {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.bakeHangUpOrderClick(bakeHangUpOrder);
                }
            }
        });

        // Replays the table stored by a setTable call made before the view existed. With no table
        // yet, setTable receives null and does nothing.
        updateTableOrderInfo();

        // Applies the layout for the current hang-up mode flag.
        updateBakeModelOrderInfoShow();

        // Loads the orders still waiting for checkout so that the bottom bar and the second
        // display start with the same list. The host receives it only if its listener was set
        // before onCreateView.
        ArrayList<ReOrder> currentBakeHangUpOrders = ReOrderDBQueryUtil.getCurrentNeedCheckOutReOrders(getContext());
        setBakeHangUpModelOrders(currentBakeHangUpOrders);
        if (null != fragmentChangeListener) {
            fragmentChangeListener.bakeUpdateViceScreenOrders(currentBakeHangUpOrders);
        }

        return view;
    }

    /**
     * 点击返回到区域时
     *
     */
    public void jumpAreaOrCreateNew(boolean isAreaClick, boolean isCreateNewClick) {
        boolean isOrderHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        boolean terminalMachineLANSalve = SPUtil.getSPBooleanData("LANSalveServerStart");
        boolean terminalMachineLANMaster = SPUtil.getSPBooleanData("LANServerStart");
        boolean isFastMode = ShopDBQueryUtil.getShopFastMode(getContext(), shopId);
        OrderStatus curOrderStatus = getCurrentOrderStatus();
        if (null != reOrder
                && StringUtil.getBooleanValue(reOrder.isModify)
                && !(terminalMachineLANSalve && LibraryPImpl.isReOrderLock(reOrder))) {
            //订单已修改，弹出订单状态确认框
            showOrderStatusAffirmPopWindow(curOrderStatus, isAreaClick, isCreateNewClick);
        } else {
            if (null != fragmentChangeListener) {
                // Unlike the callbacks above, this condition needs both modes off. Example: fast
                // mode on, hang-up off and a create-new click skip the area screen and call
                // bakeHangUpFinished.
                if (isAreaClick || (!isOrderHangUpModel && !isFastMode && isCreateNewClick)) {
                    if (null != currentDlTable && null != reOrder) {
                        // alteType 3 is sent for an order that has items. An empty order is
                        // deleted locally and sent as 2. On a LAN slave, the cancellation is
                        // queued first, and a locked order on a slave is left untouched but still
                        // reported as 2.
                        String alteType = "3";
                        if (ReOrderPImpl.getIsOrderEmpty(getContext(), reOrder)) {
                            if (!EmptyUtils.isEmpty(reOrder)) {
                                if (!(terminalMachineLANSalve && LibraryPImpl.isReOrderLock(reOrder))) {
                                    if (terminalMachineLANSalve) {
                                        handleUploadNoItemOrder();
                                    }
                                    ReOrderDBCUDUtil.deleteReOrder(getContext(), reOrder);
                                }
                            }

                            alteType = "2";
                        }

                        // The table's own id and people count are sent here, not the order's,
                        // along with the order's fact amount.
                        HashMap<String, String> tableOPInfo = homeOrderLayout.getChangeOrderData(currentDlTable.tablesId, alteType, currentDlTable.popNum, StringUtil.getDecimalStrValue(reOrder.factAmount));
                        fragmentChangeListener.changeToArea(tableOPInfo);

                        if ((terminalMachineLANSalve || terminalMachineLANMaster) && !LibraryPImpl.isReOrderLock(reOrder)) {
                            uploadReleaseOrder(reOrder);
                        }
                    } else {
                        // Placeholder table info for when no table or no order is held: empty
                        // table id, callType -1, one diner, payment 0.
                        HashMap<String, String> tableOPInfo = new HashMap<>();
                        tableOPInfo.put("tableId", "");
                        tableOPInfo.put("callType", "-1");
                        tableOPInfo.put("diner", "1");
                        tableOPInfo.put("payment", "0");
                        fragmentChangeListener.changeToArea(tableOPInfo);

                        if (null != reOrder && (terminalMachineLANSalve || terminalMachineLANMaster) && !LibraryPImpl.isReOrderLock(reOrder)) {
                            uploadReleaseOrder(reOrder);
                        }
                    }
                } else if (isOrderHangUpModel) {
                    fragmentChangeListener.bakeHangUpFinished();
                } else if (isFastMode) {
                    fragmentChangeListener.bakeHangUpFinished();
                }
            }
        }
    }

    /**
     * 离开当前订单时发送空闲状态
     */
    public void uploadReleaseOrder(ReOrder newReOrder) {
        if (null == orderingP) {
            orderingP = new OrderingPImpl();
        }
        orderingP.releaseOrder(getContext(), shopId, newReOrder, new SimpleApiCallback<BaseModel<ReOrder>>() {
            @Override
            public void onSuccess(BaseModel<ReOrder> model) {

            }
        });
    }

    /**
     * 订单无商品时取消订单并清空餐位信息
     */
    public void handleUploadNoItemOrder(){
        LibraryDBOperateUtil.insertNewReODBA(getContext(), String.valueOf(reOrder.locationId), new DlTable(), currentDlTable, OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "", currentDlTable.popNum, "", "取消订单", reOrder.posId, "订单无商品");
        DlTable newDlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
        // The table is looked up again by location and table id. Its info is cleared only when the
        // lookup finds it.
        if(!EmptyUtils.isEmpty(newDlTable)){
            AreaTablePImpl.clearTableInfo(getContext(), newDlTable);
        }
        OSPushTask osPushTask = null;
        if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
            osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(getContext(), String.valueOf(reOrder.locationId), StringUtil.getValue(reOrder.addNum), "16",
                    "取消订单", StringUtil.getValue(reOrder.orderId), StringUtil.getValue(reOrder.shopOrderId), StringUtil.getValue(reOrder.tableId), LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId), "");
        }
        if (!EmptyUtils.isEmpty(osPushTask)) {
            if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner") && (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))) {
                uploadOrderRefundData(this.reOrder, new ArrayList<ReDetail>(), new ArrayList<ReDetailDel>(), String.valueOf(0), "订单无商品", osPushTask);
            }
        }

    }

    /**
     * 上传退品数据
     */
    private void uploadOrderRefundData(ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> rdDetailCancels
            , String currentTcAmount, String refundMemo, OSPushTask osPushTask) {
        final String SID = SPUtil.getSPData("SID");
        final String currentUserName = SPUtil.getSPData("UserName");
        if (null == orderingP) {
            orderingP = new OrderingPImpl();
        }
        STOrders stOrders = OrderingDBExportUtil.getSTOrdersDelInfoByOrder(reOrder, reDetails, rdDetailCancels, null);
        JSONObject taskOrderData = OrderingPImpl.updateOSPushTaskData(getContext(), osPushTask, stOrders, reOrder, reDetails, rdDetailCancels, null, refundMemo);
        if (null == taskOrderData) {
            return;
        }

        orderingP.pushOnlineOrderTask(getContext(), taskOrderData, new ApiCallback<BaseModel<STOResult>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<STOResult> model) {
                // A null data field skips the logging and shows the server's message, or a default
                // text when that message is blank.
                if (null != model.data) {
                    try {
                        if (!EmptyUtils.isEmpty(model)) {
                            STOResult entityObj = model.data;
                            if (!EmptyUtils.isEmpty(entityObj)) {

                                // The returned id must be non-blank and equal getUploadShopOrderId
                                // of the trimmed local id. A blank id in the reply therefore
                                // counts as a mismatch, not a success.
                                if (!StringUtil.getValue(entityObj.shopOrderId).trim().isEmpty() && StringUtil.getValue(entityObj.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                                    reOrder.isSync = true;
                                    reOrder.isModify = false;
                                    ReOrderDBCUDUtil.updateReOrderSync(getContext(), reOrder);

                                    if (null != reDetails) {
                                        for (ReDetail reDetail : reDetails) {
                                            reDetail.isSync = true;
                                            reDetail.isModify = false;
                                            ReOrderDBCUDUtil.updateReDetailSync(getContext(), reDetail, StringUtil.getIntStrByBoolean(reDetail.isSync));
                                        }
                                    }
                                    //记录操作流水
                                    String remark = "退品上传成功";
                                    // The logged money is the amount passed in by the caller;
                                    // handleUploadNoItemOrder passes 0. The failure logs use the
                                    // order amount instead.
                                    String money = currentTcAmount;

                                    LibraryDBOperateUtil.insertNewReLog(getContext(), SID, reOrder, currentUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), remark, new ReDetail(), money, new JSONObject(GsonUtil.toJson(entityObj)).toString());

                                    osPushTask.pushData = "";
                                    osPushTask.pushStatus = 1;
                                    LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(getContext(), osPushTask);
                                    Logger.d("订单退品上传OK");
                                } else {
                                    String message = "订单退品上传异常,返回订单编号不一致";
                                    CustomToast.showShortToastSafe(getContext(), message);
                                    LibraryDBOperateUtil.insertNewReLog(getContext(), SID, reOrder, currentUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "订单退品上传异常,返回订单编号不一致");
                                }
                            } else {
                                String message = "订单退品上传未成功";
                                CustomToast.showShortToastSafe(getContext(), message);
                                LibraryDBOperateUtil.insertNewReLog(getContext(), SID, reOrder, currentUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
                            }
                        } else {
                            String message = "订单退品上传异常,未接收到返回结果";
                            CustomToast.showShortToastSafe(getContext(), message);
                            LibraryDBOperateUtil.insertNewReLog(getContext(), SID, reOrder, currentUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String message = "订单退品上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(getContext(), message);
                        LibraryDBOperateUtil.insertNewReLog(getContext(), SID, reOrder, currentUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
                    }
                } else {
                    String message = StringUtil.getValue(model.message);
                    if (StringUtil.getValue(message).trim().isEmpty()) {
                        message = "订单退品上传异常,返回数据为空";
                    }
                    CustomToast.showShortToastSafe(getContext(), message);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                String message = "";
                // A null error text gives the bare failure message; otherwise the error is
                // appended after a colon. Either way it is toasted and logged against the order
                // amount.
                if (null == errMsg) {
                    message = "订单退品上传异常";
                } else {
                    message = "订单退品上传异常:" + errMsg;
                }
                CustomToast.showShortToastSafe(getContext(), message);
                LibraryDBOperateUtil.insertNewReLog(getContext(), SID, reOrder, currentUserName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 根据订单明细更新底部操作按钮的显示类型
     *
     * @param reDetails
     * @param orderStatus
     */
    public void updateOrderOPEnterShowType(ArrayList<ReDetail> reDetails, String orderStatus) {
        if (orderStatus.equalsIgnoreCase("G")) {
            homeBottomLayout.setOrderBottomTypeShow(0);
        } else {
            int assortImplValue = 2;
            if (!EmptyUtils.isEmpty(reDetails)) {
                for (ReDetail reDetail : reDetails) {
                    if (null != reDetail
                            && !EmptyUtils.isEmpty(reDetail.status)
                            && reDetail.status == DetailStatus.DETAIL_NEW.getValue()) {
                        assortImplValue = 1;
                        break;
                    }
                }
            }
            homeBottomLayout.setOrderBottomTypeShow(assortImplValue);
        }
    }

    public void updateBakeModelOrderInfoShow() {
        boolean isOrderHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        if (null != homeOrderLayout) {
            // The -1 arguments are MATCH_PARENT. The order panel takes weight 1 in hang-up mode
            // and 0.9 otherwise, with a start margin taken from the dp_15 dimension.
            LinearLayout.LayoutParams reOrderParams = new LinearLayout.LayoutParams(-1, -1);
            reOrderParams.weight = isOrderHangUpModel ? 1 : 0.9f;
            reOrderParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.dp_15));
            homeOrderLayout.setLayoutParams(reOrderParams);
            homeOrderLayout.setOrderMemberOPShow();

            homeOrderLayout.updateBakeHangUpModel();
        }

        if(null != homeBottomLayout){
            homeBottomLayout.updateBakeHangUpModelTablesShow();
        }

        if (null != homeKindGoodsLayout) {
            // A visibility value of 8 is View.GONE. A missing or hidden editor gives full goods
            // width; a visible one narrows it.
            homeKindGoodsLayout.updateGoodsWidth((null == homeOrderDetailLayout ? true : (8 == homeOrderDetailLayout.getVisibility())), -1, -1);
        }
    }

    public void setBakeHangUpModelOrders(ArrayList<ReOrder> bakeHangUpOrders) {
        if (null != homeBottomLayout) {
            homeBottomLayout.setBakeHangUpOrders(bakeHangUpOrders);
        }
    }


    /**
     * Returns an empty string before the view exists.
     */
    public String getCurrentOrderSn() {
        if (null != homeOrderLayout) {
            return homeOrderLayout.getCurrentOrderSn();
        }
        return "";
    }


    /**
     * Returns an empty string before the view exists.
     */
    public String getCurrentTableId() {
        if (null != homeOrderLayout) {
            return homeOrderLayout.getCurrentTableId();
        }
        return "";
    }

    /**
     * Maps the numeric status text to one of four statuses: NEW, HANG, ORDERING or STEELE. Any
     * other number, including the HANG_UP and CALL_UP values that setReOrder recognises, gives
     * null. Non-numeric text is logged and also gives null. Example: "abc" gives null.
     */
    public OrderStatus getCurrentOrderStatus() {
        if (null != reOrder && !EmptyUtils.isEmpty(reOrder.orderStatus)) {
            try {
                int currentOrderStatus = Integer.parseInt(reOrder.orderStatus);
                if (currentOrderStatus == OrderStatus.ORDER_NEW.getValue()) {
                    return OrderStatus.ORDER_NEW;
                } else if (currentOrderStatus == OrderStatus.ORDER_HANG.getValue()) {
                    return OrderStatus.ORDER_HANG;
                } else if (currentOrderStatus == OrderStatus.ORDER_ORDERING.getValue()) {
                    return OrderStatus.ORDER_ORDERING;
                } else if (currentOrderStatus == OrderStatus.ORDER_STEELE.getValue()) {
                    return OrderStatus.ORDER_STEELE;
                } else {
                    return null;
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Dismisses and replaces any open confirm popup, then shows the order's shop order id as the
     * tip. Each button's handler re-reads the mode flags captured here, so the flags are fixed
     * when the popup opens.
     */
    public void showOrderStatusAffirmPopWindow(OrderStatus curOrderStatus, final boolean isAreaClick, final boolean isCreateNewClick) {
        final boolean isOrderHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        final boolean isOrderHangUpModelNotAutoHang = SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderChangeNotAutoHang");
        final boolean terminalMachineLANMaster = SPUtil.getSPBooleanData("LANServerStart");
        final boolean terminalMachineLANSalve = SPUtil.getSPBooleanData("LANSalveServerStart");
        final boolean isFastMode = ShopDBQueryUtil.getShopFastMode(getContext(), shopId);

        if (null != this.orderStatusAffirmPopWindow) {
            this.orderStatusAffirmPopWindow.dismiss();
            this.orderStatusAffirmPopWindow = null;
        }
        this.orderStatusAffirmPopWindow = new OrderStatusAffirmPopWindow(getContext());
        final String tip = reOrder.shopOrderId;
        this.orderStatusAffirmPopWindow.setOrderStatus(curOrderStatus, tip);
        this.orderStatusAffirmPopWindow.setOnOrderStatusAffirmClick(new OrderStatusAffirmPopWindow.OnOrderStatusAffirmClick() {
            @Override
            public void onHangOrderClick() {
                //挂单
                if (null != fragmentChangeListener) {
                    // Hanging the order goes to the area screen under the same rule as
                    // orderingNewAdd and sends alteType 1. The status is then set to HANG. A LAN
                    // slave also uploads the hang task, and an unlocked order on a LAN terminal is
                    // released.
                    if (isAreaClick || (!isOrderHangUpModel && isCreateNewClick) || (!isFastMode && isCreateNewClick)) {
                        HashMap<String, String> tableOPInfo = homeOrderLayout.getChangeOrderData(StringUtil.getValue(reOrder.tableId), "1", StringUtil.getValue(reOrder.peopleNum), StringUtil.getDecimalStrValue(reOrder.factAmount));
                        fragmentChangeListener.changeToArea(tableOPInfo);

                        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_HANG.getValue());
                        homeOrderLayout.updateCurrentOrderStatus(OrderStatus.ORDER_HANG);

                        if (terminalMachineLANSalve) {
                            uploadOrderHandUpTaskData();
                        }
                        if ((terminalMachineLANSalve || terminalMachineLANMaster) && !LibraryPImpl.isReOrderLock(reOrder)) {
                            uploadReleaseOrder(reOrder);
                        }

                        // Caches the details as a JSON array under OrderHang followed by the table
                        // id. reDetails must not be null here.
                        SPUtil.setSPData("OrderHang" + StringUtil.getValue(reOrder.tableId), GsonUtil.toJson(reDetails.toArray()));//缓存挂单的商品信息
                    } else if (isOrderHangUpModel && !isOrderHangUpModelNotAutoHang) {
                        if (null != homeOrderLayout) {
                            homeOrderLayout.setOrderingOrCheckout(false, true);
                        }
                    } else {
                        // Every other case finishes in place, still marks the order HANG and
                        // caches the details in the same way. No upload or release is done here.
                        fragmentChangeListener.bakeHangUpFinished();
                        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_HANG.getValue());
                        homeOrderLayout.updateCurrentOrderStatus(OrderStatus.ORDER_HANG);

                        SPUtil.setSPData("OrderHang" + StringUtil.getValue(reOrder.tableId), GsonUtil.toJson(reDetails.toArray()));//缓存挂单的商品信息
                    }
                }
            }

            @Override
            public void onOrderAddClick() {
                if (null != fragmentChangeListener) {
                    fragmentChangeListener.clearOrderSettleData(HomeCashierFragment.this.reOrder);
                }
                // Passes the original navigation flags so that the add round can finish with the
                // matching area jump or in-place finish.
                if (null != homeOrderLayout) {
                    homeOrderLayout.setOrderingAdd(isAreaClick, isCreateNewClick, false);
                }
            }

            @Override
            public void onOrderAddClearClick() {
                boolean terminalMachineLANSalve = SPUtil.getSPBooleanData("LANSalveServerStart");
                boolean terminalMachineLANMaster = SPUtil.getSPBooleanData("LANServerStart");
                // Works only for an order whose status was ORDER_ORDERING when the popup opened;
                // for any other status this button does nothing.
                if (curOrderStatus == OrderStatus.ORDER_ORDERING) {
                    //删除最近一次加单的明细
                    int maxOrderingAddNum = reOrder.addNum;
                    for (ReDetail reDetail : reDetails) {
                        if (null != reDetail) {
                            boolean orderClear = true;
                            orderClear &= (Integer.compare(reDetail.addNum, maxOrderingAddNum) == 0);
                            orderClear &= (Integer.compare(reDetail.status, DetailStatus.DETAIL_ORDERING.getValue()) != 0);
                            if (orderClear) {
                                reDetail.status = DetailStatus.DETAIL_DELETE.getValue();
                                reDetail.isSync = false;
                                reDetail.isModify = true;
                                ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                            }
                        }
                    }
                    // An order addNum of 0 stays 0 instead of going negative.
                    int curOrderingAddNum = maxOrderingAddNum > 0 ? maxOrderingAddNum - 1 : 0;

                    reOrder.addNum = curOrderingAddNum;
                    reOrder.isSync = false;
                    reOrder.isModify = true;

                    ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));

                    if (null != homeOrderLayout) {

                        // The order panel reloads its details before the area switch so that the
                        // fact amount sent reflects the removal.
                        homeOrderLayout.updateCurrentOrderDetailsInfo();

                        if (null != fragmentChangeListener) {
                            if (isAreaClick || (!isOrderHangUpModel && isCreateNewClick) || (!isFastMode && isCreateNewClick)) {
                                HashMap<String, String> tableOPInfo = homeOrderLayout.getChangeOrderData(StringUtil.getValue(reOrder.tableId), "3", StringUtil.getValue(reOrder.peopleNum), StringUtil.getDecimalStrValue(reOrder.factAmount));
                                fragmentChangeListener.changeToArea(tableOPInfo);
                                if ((terminalMachineLANSalve || terminalMachineLANMaster) && !LibraryPImpl.isReOrderLock(reOrder)) {
                                    uploadReleaseOrder(reOrder);
                                }
                            } else {
                                fragmentChangeListener.bakeHangUpFinished();
                            }
                        }
                    }
                }
            }

            // On a LAN slave with a table set, the cancellation is queued before the local delete.
            // Without a table the area switch uses the order's own table and people count.
            @Override
            public void onOrderClearClick() {
                boolean terminalMachineLANSalve = SPUtil.getSPBooleanData("LANSalveServerStart");
                boolean terminalMachineLANMaster = SPUtil.getSPBooleanData("LANServerStart");
                if (terminalMachineLANSalve && null != currentDlTable) {
                    handleUploadNoItemOrder();
                }
                // Deletes the order and its details through ReOrderPImpl. The in-memory order is
                // still read afterwards for the area switch and the release.
                ReOrderPImpl.deleteReOrder(getContext(), reOrder, reDetails);

                if (null != fragmentChangeListener) {
                    if (null != homeOrderLayout) {
                        // alteType 2 is sent. The stored table's id and people count are used when
                        // a table is set.
                        HashMap<String, String> tableOPInfo = homeOrderLayout.getChangeOrderData(null != currentDlTable ? currentDlTable.tablesId : StringUtil.getValue(reOrder.tableId), "2", null != currentDlTable ? currentDlTable.popNum : StringUtil.getValue(reOrder.peopleNum), StringUtil.getDecimalStrValue(reOrder.factAmount));
                        fragmentChangeListener.changeToArea(tableOPInfo);
                        if ((terminalMachineLANSalve || terminalMachineLANMaster) && !LibraryPImpl.isReOrderLock(reOrder)) {
                            uploadReleaseOrder(reOrder);
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传挂单数据
     */
    public void uploadOrderHandUpTaskData() {
        if (null == reOrder || EmptyUtils.isEmpty(reDetails)) {
            return;
        }
        final String SID = SPUtil.getSPData("SID");
        final String currentUserName = SPUtil.getSPData("NAME");
        LibraryDBOperateUtil.insertNewReLog(context, SID, reOrder, currentUserName, OperateType.ORDER_HANG.getValue(), "挂单", new ReDetail(), StringUtil.getDecimalIntStrValue(reOrder.amount, 2), "");
        LibraryDBOperateUtil.insertNewReODBA(context, SID, new DlTable(), this.currentDlTable, OperateType.ORDER_HANG.getValue(), String.valueOf(reOrder.addNum), reOrder.openId, String.valueOf(reOrder.islive), String.valueOf(reOrder.peopleNum), reOrder.orderStatus, "挂单", reOrder.posId, "");

        OSPushTask osPushTask = null;

        if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
            osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(context, SID, StringUtil.getValue(reOrder.addNum), "12",
                    "挂单", StringUtil.getValue(reOrder.orderId), StringUtil.getValue(reOrder.shopOrderId), StringUtil.getValue(reOrder.tableId), LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId), "");
        }

        if (null != getContext() && !EmptyUtils.isEmpty(osPushTask) && (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))) {
            uploadOrderTaskWithNetwork(SID, currentUserName, osPushTask);
        }
    }

    /**
     * Pushes a hang task. A matching reply marks the order synced and updates its QR code and
     * order id. Each detail gets orderNum set to its quantity and is marked synced, then a success
     * log is written and the task is stored with empty data and status 1.
     */
    private void uploadOrderTaskWithNetwork(final String SID, final String currentUserName, final OSPushTask osPushTask) {
        if (null == this.orderingP) {
            this.orderingP = new OrderingPImpl();
        }
        // The context is captured once before the asynchronous call, so the callback uses the same
        // Context even if getContext() changes before the reply.
        final Context context = getContext();
        STOrders stOrders = OrderingDBExportUtil.getSTOrdersByOrder(osPushTask.pushType, reOrder, this.reDetails, null);
        JSONObject taskOrderData = OrderingPImpl.updateOSPushTaskData(context, osPushTask, stOrders, reOrder, reDetails, null, null, "");
        if (null == taskOrderData) {
            return;
        }
        orderingP.pushOnlineOrderTask(context, taskOrderData, new ApiCallback<BaseModel<STOResult>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<STOResult> model) {
                if (null != model.data) {
                    try {
                        STOResult entityObj = model.data;
                        if (!EmptyUtils.isEmpty(entityObj)) {
                            if (!StringUtil.getValue(entityObj.shopOrderId).trim().isEmpty() && StringUtil.getValue(entityObj.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))) {
                                reOrder.isSync = true;
                                // The reply's QR code wins. If the reply has none and the order
                                // has none, the code stored for the order's table is used; an
                                // existing local code is kept otherwise.
                                if (!StringUtil.getValue(entityObj.qrcode).trim().isEmpty()) {
                                    reOrder.qrCode = StringUtil.getValue(entityObj.qrcode);
                                } else if (StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                                    DlQrCode dlQrCode = AreaDBQueryUtil.getDlQrCodeByTableID(context, SID, StringUtil.getValue(reOrder.tableId));
                                    if (!EmptyUtils.isEmpty(dlQrCode)) {
                                        reOrder.qrCode = StringUtil.getValue(dlQrCode.qrcode);
                                    }
                                }

                                // The server's order id replaces the local one whenever the two
                                // differ.
                                if (!StringUtil.getValue(entityObj.orderId).equals(StringUtil.getValue(reOrder.orderId))) {
                                    reOrder.orderId = StringUtil.getValue(entityObj.orderId);
                                }

                                ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(context, reOrder);

                                if (null != reDetails) {
                                    for (ReDetail reDetail : reDetails) {
                                        reDetail.orderNum = reDetail.quantity;
                                        reDetail.isSync = true;
                                        ReOrderDBCUDUtil.updateReDetailSync(context, reDetail, StringUtil.getIntStrByBoolean(true), StringUtil.getDecimalStrValue(reDetail.orderNum, 3));
                                    }
                                }
                                //记录操作流水
                                String money = StringUtil.getDecimalStrValue(reOrder.amount);
                                LibraryDBOperateUtil.insertNewReLog(context, SID, reOrder, currentUserName, OperateType.ORDER_HANG.getValue(), "挂单成功", new ReDetail(), money, new JSONObject(GsonUtil.toJson(entityObj)).toString());

                                osPushTask.pushData = "";
                                osPushTask.pushStatus = 1;
                                LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context, osPushTask);
                                Logger.d("订单挂单上传OK");
                            } else {
                                String message = "订单挂单上传异常,返回订单编号不一致";
                                CustomToast.showShortToastSafe(context, message);
                                LibraryDBOperateUtil.insertNewReLog(context, SID, reOrder, currentUserName, OperateType.ORDER_HANG.getValue(), "挂单失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
                            }
                        } else {
                            String message = "订单挂单上传异常,未接收到返回结果";
                            CustomToast.showShortToastSafe(context, message);
                            LibraryDBOperateUtil.insertNewReLog(context, SID, reOrder, currentUserName, OperateType.ORDER_HANG.getValue(), "挂单失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String message = "订单挂单上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(context, message);
                        LibraryDBOperateUtil.insertNewReLog(context, SID, reOrder, currentUserName, OperateType.ORDER_HANG.getValue(), "挂单失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
                    }
                } else {
                    String message = StringUtil.getValue(model.message);
                    if (StringUtil.getValue(message).trim().isEmpty()) {
                        message = "订单挂单上传异常,返回数据为空";
                    }
                    CustomToast.showShortToastSafe(context, message);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                String message = "";
                if (null == errMsg) {
                    message = "订单挂单上传异常";
                } else {
                    message = "订单挂单上传异常:" + errMsg;
                }
                CustomToast.showShortToastSafe(context, message);
                //记录操作流水
                LibraryDBOperateUtil.insertNewReLog(context, SID, reOrder, currentUserName, OperateType.ORDER_HANG.getValue(), "挂单失败", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
                // A failure text containing the type-error phrase is also shown as a warning on
                // the order panel.
                if (message.contains("类型异常")) {
                    if (null != homeOrderLayout) {
                        homeOrderLayout.orderingTaskTypeErrorWaring(message);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shows the network-off notice at most once per ten seconds. Example: calls at 0 s, 4 s and 10
     * s after the last shown notice produce notices at 0 s and 10 s only.
     */
    private void showNetworkOff() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastNetworkOffTime >= 10 * 1000) {
            lastNetworkOffTime = currentTime;
            CustomToast.showNetworkOff(context);
        }
    }


    public void showSysUpdatePopWindow(boolean isForceUpdate) {

    }

    public void showCashierExitPopWindow(final boolean terminalMachineCashierSys) {

    }

    /**
     * Does nothing before the view exists.
     */
    public void showMemberRechargePopWindow() {
        if (null != homeOrderLayout) {
            homeOrderLayout.showMemberRechargePopWindow();
        }
    }

    public void setRechargeCodePayFinish() {
    }

    /**
     * Does nothing before the view exists.
     */
    public void showMemberSeekPopWindow() {
        if (null != homeOrderLayout) {
            homeOrderLayout.showMemberSeekPopWindow();
        }
    }

    public void showSettingSelectPopWindow() {

    }

    /**
     * Resets the manual erase to zero, recomputes the direct amount with ReOrderPImpl's automatic
     * erase rule, and refreshes the bottom-bar fee. reOrder must not be null once the bottom bar
     * exists.
     */
    public void updateCurrentOrderPayment() {
        if (null != homeBottomLayout) {
            reOrder.manualDirectAm = BigDecimal.ZERO;
            reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, reDetails);
            homeBottomLayout.setCurrentOrderFee(reOrder, reDetails);
        }
    }

    public void updateCurrentOrderInfo() {

    }

    public void updateOrderSettleInfo(HashMap<String, String> orderSettleInfo) {

    }

    /**
     * After settlement, clears the goods tile counts, removes the member bound to the order's
     * table and prints the ticket. The goods and order panels are used without null checks, so the
     * view must exist.
     */
    public void updateOrderSettleInfo(ReOrder newReOrder, ArrayList<ReDetail> newReDetails, ArrayList<RePay> rePays, boolean isSettleFinish) {
        homeKindGoodsLayout.clearKindMenusQuantity();

        homeOrderLayout.removeTableMember(StringUtil.getValue(newReOrder.tableId));

        if (null != onPrinterDevicePrint) {
            onPrinterDevicePrint.printTicket(newReOrder, newReDetails, rePays, isSettleFinish);
        }
    }

    /**
     * When orders are merged between tables, the order panel moves the member binding from the
     * source table to the target.
     */
    public void updateTableMargeOrderInfo(String srcTableId, String tarTableId) {
        if (null != homeOrderLayout) {
            homeOrderLayout.handOrderMemberInfo(srcTableId, tarTableId);
        }
    }

    /**
     * Chooses callType 1 only when the stored table has status C (in any case) and a non-blank
     * order id. Every other table, including none, gives -1.
     */
    public void updateTableOrderInfo() {
        int callType = -1;
        if (!EmptyUtils.isEmpty(currentDlTable) && !EmptyUtils.isEmpty(currentDlTable.status) && StringUtil.getValue(currentDlTable.status).equalsIgnoreCase("C") && !EmptyUtils.isEmpty(currentDlTable.orderId) && !StringUtil.getValue(currentDlTable.orderId).trim().isEmpty()) {
            callType = 1;
        }
        setTable(currentDlTable, callType);

    }

    /**
     * A null table is ignored and the previous table kept. A real table is stored even before the
     * view exists, then shown with the editor closed and the goods list at full width.
     */
    public void setTable(DlTable table, int callType) {
        if (null != table) {
            currentDlTable = table;
            if (null != homeOrderLayout) {
                homeOrderLayout.setTableInfo(table, callType);
            }
            if (null != homeOrderDetailLayout) {
                homeOrderDetailLayout.setVisibility(View.GONE);
            }
            if (null != homeKindGoodsLayout) {
                homeKindGoodsLayout.updateGoodsWidth(true, -1, -1);
            }
        }
    }

    /**
     * Passes a scale reading to both the order panel and the bottom bar when they exist.
     */
    public void updateBakeHangUpWeightInfo(WeightInfo weightInfo) {
        if (null != homeOrderLayout) {
            homeOrderLayout.updateBakeHangUpWeightInfo(weightInfo);
        }
        if (null != homeBottomLayout) {
            homeBottomLayout.setWeightInfo(weightInfo);
        }
    }

    public void setIsHomeCashier(boolean isBakeFOHModel) {
        if (null != homeKindGoodsLayout) {
            homeKindGoodsLayout.setIsHomeCashier(isBakeFOHModel);
        }
    }

    public void curTableOrderAgain() {
        if (null != homeOrderLayout) {
            homeOrderLayout.curTableOrderAgain();
        }
    }

    /**
     * Dismisses both popups and tears down the bottom and order panels before the superclass runs
     * its own onDestroy.
     */
    @Override
    public void onDestroy() {
        if (null != orderStatusAffirmPopWindow) {
            orderStatusAffirmPopWindow.dismiss();
            orderStatusAffirmPopWindow = null;
        }

        if (null != handoverCashierPopWindow) {
            handoverCashierPopWindow.dismiss();
            handoverCashierPopWindow = null;
        }

        if (null != homeBottomLayout) {
            homeBottomLayout.onDestroy();
        }

        if (null != homeOrderLayout) {
            homeOrderLayout.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Lets the host react when the order panel shows or hides the order-code payment view, and
     * when it reports the payment's result bundle.
     */
    public interface OnOrderCodePayingEventListener {
        void orderCodePayingShow(boolean isShow);

        void orderCodeWaringShow(Bundle bundle);
    }
}
