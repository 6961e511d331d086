/*
 * Bottom bar of the checkout screen. It inflates its layout, wires the function buttons and the
 * fee-info panel, and forwards their clicks to a single OnHomeBottomLayoutFunctionClick listener.
 * It also keeps a snapshot of the current order (number, totals, payment, item count) that the
 * host fills in through setCurrentOrderFee and setCurrentOrderItemSize. The check-out and settle
 * handlers read that snapshot to decide whether to act, so until those setters run, the zero
 * defaults make both handlers return without doing anything. The fee-info panel and the area/table
 * confirm panel share one space and are swapped by setOrderInfoShow and setAreaTableAffirmShow.
 */
package com.king.stone.ksb.checkstand.widget.layout;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.widget.AreaTableAffirmLayout;
import com.king.stone.ksb.R;
import com.king.stone.ksc.entity.Wholesaler;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.widget.layout.HomeBottomOrderFeeInfoLayout;
import com.king.stone.ordering.widget.pop.OrderingAddAffirmPopWindow;
import com.king.stone.ordering.widget.pop.OrderingAffirmPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;

//收银底部数据
public class HomeBottomLayout extends FrameLayout implements View.OnClickListener {
    private LinearLayout llMainFootFunctions;//存放功能按钮的布局ID
    private LinearLayout llSettings;//设置功能
    private LinearLayout llBackstage;//后台功能
    private LinearLayout llQueryOrders;//查询功能
    private LinearLayout llAreaTable;//区域、台桌功能键
    private LinearLayout llManualSync;//手动同步
    private HomeBottomOrderFeeInfoLayout homeBottomOrderFeeInfoLayout;
    private AreaTableAffirmLayout areaTableAffirmLayout;
    //操作弹出
    private OrderingAffirmPopWindow orderingAffirmPopWindow;
    private OrderingAddAffirmPopWindow orderingAddAffirmPopWindow;

    //当前选中的订单
    private String currentOrderSn = "";
    /**
     * All three fees start at zero and are replaced only in setCurrentOrderFee. A zero total is
     * what makes check-out and settle ignore clicks.
     */
    private BigDecimal currentOrderTotalFee = BigDecimal.ZERO;
    private BigDecimal currentOrderDiscountFee = BigDecimal.ZERO;
    private BigDecimal currentOrderPayment = BigDecimal.ZERO;
    /**
     * Set by setCurrentOrderItemSize; a value of zero also blocks check-out and settle.
     */
    private int currentOrderItemSize = 0;

    private WXMember wxMember;
    private Wholesaler wholesaler;

    //显示类型
    private int showType = -1;

    /**
     * Optional host listener. Every relay below checks it for null, so clicks do nothing while it
     * is unset.
     */
    private OnHomeBottomLayoutFunctionClick onHomeBottomLayoutFunctionClick;
    public void setOnHomeBottomLayoutFunctionClick(OnHomeBottomLayoutFunctionClick onHomeBottomLayoutFunctionClick) {
        this.onHomeBottomLayoutFunctionClick = onHomeBottomLayoutFunctionClick;
    }

    /**
     * All three constructors run init, so the view tree exists whichever one the framework or the
     * code uses.
     */
    public HomeBottomLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Dismisses and drops both confirm pop windows. The host should call it when the screen goes
     * away so that no window is left showing.
     */
    public void onDestroy(){
        if(orderingAffirmPopWindow != null){
            orderingAffirmPopWindow.dismiss();
            orderingAffirmPopWindow = null;
        }

        if(orderingAddAffirmPopWindow != null){
            orderingAddAffirmPopWindow.dismiss();
            orderingAddAffirmPopWindow = null;
        }
    }

    /**
     * Inflates into this FrameLayout with attachToRoot true before viewInit runs, because the
     * findViewById calls in viewInit only find children once they are attached.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ks_b_score_counter_bottom_layout, this, true);
        viewInit();
    }

    private void viewInit(){
        llMainFootFunctions = findViewById(R.id.llMainFootFunctions);
        llSettings = findViewById(R.id.llSettings);
        llBackstage = findViewById(R.id.llBackstage);
        llQueryOrders = findViewById(R.id.llQueryOrders);
        llAreaTable = findViewById(R.id.llAreaTable);
        llManualSync = findViewById(R.id.llManualSync);

        homeBottomOrderFeeInfoLayout = findViewById(R.id.homeBottomOrderFeeInfoLayout);
        areaTableAffirmLayout = findViewById(R.id.areaTableAffirmLayout);

        // The fee-info panel reports its buttons here. Most handlers only relay to the host
        // listener, while check-out and settle first validate the current order snapshot.
        homeBottomOrderFeeInfoLayout.setOnOrderFeeInfoClick(new HomeBottomOrderFeeInfoLayout.OnOrderFeeInfoClick() {
            @Override
            public void onDiscountFeeClick() {

            }

            @Override
            public void onCheckOutClick(boolean isBakeHangUp, boolean isFastPayment) {
                // The guards run in order. A zero total or zero items returns silently, and a
                // negative payment shows a toast. For example, a total of 10 with 12 of detail
                // discounts gives a payment of -2 and is refused with the toast.
                if(currentOrderTotalFee.compareTo(BigDecimal.ZERO) == 0){
                    return;
                }

                if(currentOrderItemSize == 0){
                    return;
                }

                if(!EmptyUtils.isEmpty(currentOrderPayment)){
                    if(currentOrderPayment.compareTo(BigDecimal.ZERO) < 0){
                        CustomToast.showShortToastSafe(
                                getContext(),
                                R.string.ksb_ordering_score_order_payment_illegal);
                        return;
                    }
                }

                // In hang-up mode, check-out first opens the confirm pop window, whose confirm
                // later calls onOrderingEnterClick(false, isFastPayment). Otherwise the host is
                // told directly through onCheckOutEnterClick.
                if(isBakeHangUp){
                    showHomeOrderingAffirmPopWindow(isFastPayment);
                }else {
                    if(onHomeBottomLayoutFunctionClick != null){
                        onHomeBottomLayoutFunctionClick.onCheckOutEnterClick();
                    }
                }
            }

            @Override
            public void onOrderingAddClick() {
                showHomeOrderingAddAffirmPopWindow();
            }

            @Override
            public void onOrderQuickPayment(boolean isLastPayment) {
                if(onHomeBottomLayoutFunctionClick != null){
                    onHomeBottomLayoutFunctionClick.onOrderQuickPaymentClick(isLastPayment);
                }
            }

            @Override
            public void onBakeHangUpOrderClick(ReOrder reOrder) {
                if(onHomeBottomLayoutFunctionClick != null){
                    onHomeBottomLayoutFunctionClick.onBakeHangUpOrderClick(reOrder);
                }
            }

            @Override
            public void onBakeHangUpOrderSettle() {
                // Same three guards as onCheckOutClick, but an order that passes goes straight to
                // onOrderingEnterClick(true, false) with no pop window.
                if(currentOrderTotalFee.compareTo(BigDecimal.ZERO) == 0){
                    return;
                }

                if(currentOrderItemSize == 0){
                    return;
                }

                if(!EmptyUtils.isEmpty(currentOrderPayment)){
                    if(currentOrderPayment.compareTo(BigDecimal.ZERO) < 0){
                        CustomToast.showShortToastSafe(
                                getContext(),
                                R.string.ksb_ordering_score_order_payment_illegal);
                        return;
                    }
                }

                if(onHomeBottomLayoutFunctionClick != null){
                    onHomeBottomLayoutFunctionClick.onOrderingEnterClick(true,false);
                }
            }
        });

        areaTableAffirmLayout.setOnAreaTableAffirmClick(() -> {
        });

        llSettings.setOnClickListener(this);
        llBackstage.setOnClickListener(this);
        llQueryOrders.setOnClickListener(this);
        llAreaTable.setOnClickListener(this);
        llManualSync.setOnClickListener(this);

        // Starts with the fee-info panel showing and the function row sized to the saved mode
        // settings.
        setOrderInfoShow();
        updateBakeHangUpModelTablesShow();
    }

    /**
     * Records the type that setCurrentOrderItemSize checks for 1, and passes it on to the fee-info
     * panel.
     */
    public void setOrderBottomTypeShow(int type){
        this.showType = type;
        homeBottomOrderFeeInfoLayout.setOrderBottomTypeShow(type);
    }


    /**
     * 设置暂态订单
     * @param bakeHangUpOrders
     */
    public void setBakeHangUpOrders(ArrayList<ReOrder> bakeHangUpOrders){
        if(!EmptyUtils.isEmpty(homeBottomOrderFeeInfoLayout)){
            homeBottomOrderFeeInfoLayout.setBakeHangUpOrders(bakeHangUpOrders);
        }
    }

    /**
     * 增加暂态订单
     * @param reOrder
     */
    public void addBakeHangUpOrder(ReOrder reOrder){
        if(!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(homeBottomOrderFeeInfoLayout)){
            homeBottomOrderFeeInfoLayout.addBakeHangUpOrder(reOrder);
        }
    }

    public void setWeightInfo(WeightInfo weightInfo){
        if(homeBottomOrderFeeInfoLayout != null){
            homeBottomOrderFeeInfoLayout.setWeightInfo(weightInfo);
        }
    }

    /**
     * 显示下单 弹窗
     */
    public void showHomeOrderingAffirmPopWindow(final boolean isFastPayment){
        // Any earlier window is dismissed first, so at most one exists. currentOrderSn is read at
        // creation, so the window holds the order number current at that moment.
        if(orderingAffirmPopWindow != null){
            orderingAffirmPopWindow.dismiss();
            orderingAffirmPopWindow = null;
        }

        orderingAffirmPopWindow = new OrderingAffirmPopWindow(getContext());
        orderingAffirmPopWindow.setOrderSn(currentOrderSn);
        // The confirm callback reports false for the settle flag, along with the isFastPayment
        // value captured when the window was created.
        orderingAffirmPopWindow.setOnOrderingAffirmClick(() -> {
            if(onHomeBottomLayoutFunctionClick != null){
                onHomeBottomLayoutFunctionClick.onOrderingEnterClick(false,isFastPayment);
            }
        });
    }

    /**
     * 显示下单操作 弹窗
     */
    public void showHomeOrderingAddAffirmPopWindow(){
        // Same replace-then-create steps as the ordering window, with the confirm relayed to
        // onOrderingAddEnterClick.
        if(orderingAddAffirmPopWindow != null){
            orderingAddAffirmPopWindow.dismiss();
            orderingAddAffirmPopWindow = null;
        }

        orderingAddAffirmPopWindow = new OrderingAddAffirmPopWindow(getContext());
        orderingAddAffirmPopWindow.setOrderSn(currentOrderSn);
        orderingAddAffirmPopWindow.setOnOrderingAddAffirmClick(() -> {
            if(onHomeBottomLayoutFunctionClick != null){
                onHomeBottomLayoutFunctionClick.onOrderingAddEnterClick();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id to the matching listener method. Only the five
        // buttons registered in viewInit reach here.
        int id = v.getId();
        if(id == R.id.llSettings){
            if(onHomeBottomLayoutFunctionClick != null){
                onHomeBottomLayoutFunctionClick.onSettingClick();
            }
        }else if(id == R.id.llBackstage){
            if(onHomeBottomLayoutFunctionClick != null){
                onHomeBottomLayoutFunctionClick.onBackstageClick();
            }
        }else if(id == R.id.llQueryOrders){
            if(onHomeBottomLayoutFunctionClick != null){
                onHomeBottomLayoutFunctionClick.onQueryOrderClick();
            }
        }else if(id == R.id.llManualSync){
            if(onHomeBottomLayoutFunctionClick != null){
                onHomeBottomLayoutFunctionClick.onManualSyncClick();
            }
        }else if(id == R.id.llAreaTable){
            if(onHomeBottomLayoutFunctionClick != null){
                onHomeBottomLayoutFunctionClick.onAreaTableClick();
            }
        }
    }

    /**
     * 设置区域、台桌选择操作模块显示
     */
    public void setAreaTableAffirmShow(){
        // INVISIBLE keeps each panel's layout space, so swapping the panels does not resize the
        // bar. The visibility checks skip calls that would change nothing.
        if(homeBottomOrderFeeInfoLayout.getVisibility() != INVISIBLE){
            homeBottomOrderFeeInfoLayout.setVisibility(INVISIBLE);
        }

        if(areaTableAffirmLayout.getVisibility() != VISIBLE){
            areaTableAffirmLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置订单操作区域模块显示
     */
    public void setOrderInfoShow(){
        if(homeBottomOrderFeeInfoLayout.getVisibility() != VISIBLE){
            homeBottomOrderFeeInfoLayout.setVisibility(VISIBLE);
        }

        if(areaTableAffirmLayout.getVisibility() != INVISIBLE){
            areaTableAffirmLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 根据暂态挂模式更新底部功能按钮显示
     */
    public void updateBakeHangUpModelTablesShow(){
        if(llMainFootFunctions != null){
            // Both flags come from shared preferences. Outside hang-up mode the row is always
            // VISIBLE. In hang-up mode it is VISIBLE only when the tables flag is on; otherwise it
            // is GONE, which also frees its space.
            boolean isModelBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
            boolean isModelBakeHangUpTablesShow = SPUtil.getSPBooleanData("ManageModelBakeHangUpTablesShow");
            //当前是暂态挂模式且开启区域台桌模块 则显示区域相请按钮操作区域

            int visiable = isModelBakeHangUp ? (isModelBakeHangUpTablesShow ? VISIBLE : GONE) : VISIBLE;
            llMainFootFunctions.setVisibility(visiable);
        }

        if(homeBottomOrderFeeInfoLayout != null){
            // Lets the fee-info panel refresh its quick-payment button for the current settings.
            homeBottomOrderFeeInfoLayout.setQuickPaymentShow();
        }
    }

    /**
     * Precondition: reOrder is not null, since its fields are read directly; reDetails is handed
     * on to ReOrderPImpl. Null amounts count as zero. The snapshot fields are updated together
     * with the shown text, so the later check-out guards see the same numbers the cashier sees.
     */
    public void setCurrentOrderFee(
            ReOrder reOrder,
            ArrayList<ReDetail> reDetails){

        String orderSn = reOrder.shopOrderId == null || reOrder.shopOrderId.isEmpty() ? "" : reOrder.shopOrderId;

        //订单合计费用
        BigDecimal totalFee = reOrder.amount == null ? BigDecimal.ZERO : reOrder.amount;

        //订单折扣费用
        BigDecimal discountFee = reOrder.dsAmount == null ? BigDecimal.ZERO : reOrder.dsAmount;
        // detailDsFee, not dsAmount, is what enters the payment. For example, amount 100,
        // directAmount 5 and detailDsFee 10 give 85, while dsAmount is only shown as the discount.
        BigDecimal detailDsFee = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
        //订单需要支付的费用 = 合计费用 - 直接优惠折扣 - 订单全部折扣费用
        BigDecimal payment = (totalFee.subtract(reOrder.directAmount == null ? BigDecimal.ZERO : reOrder.directAmount)).subtract(detailDsFee);
        payment = payment == null ? BigDecimal.ZERO : payment;

        currentOrderSn = orderSn;
        currentOrderTotalFee = totalFee;
        currentOrderDiscountFee = discountFee;
        currentOrderPayment = payment;

        homeBottomOrderFeeInfoLayout.setTotalFee(StringUtil.getDecimalStrValue(totalFee));
        homeBottomOrderFeeInfoLayout.setDiscountFee(StringUtil.getDecimalStrValue(discountFee));
        homeBottomOrderFeeInfoLayout.setPayment(StringUtil.getDecimalStrValue(payment));

    }

    /**
     * A null or empty list counts as zero items. In type 1 the list is scanned for a detail still
     * in DETAIL_NEW status. If none is found, including when the list is empty, the bar switches
     * to type 2 through setOrderBottomTypeShow and stays there until the host sets another type.
     */
    public void setCurrentOrderItemSize(ArrayList<ReDetail> reDetails
    ){
        if(EmptyUtils.isEmpty(reDetails)){
            currentOrderItemSize = 0;
        }else {
            currentOrderItemSize = reDetails.size();
        }

        if(showType == 1){
            //判断当前已完成出品按钮是否显示
            boolean isThereNewDetail = false;
            // A null list is replaced by an empty one, so the loop is skipped and the switch to
            // type 2 still happens.
            for(ReDetail reDetail:(reDetails == null ? new ArrayList<ReDetail>() : reDetails)){
                if(reDetail != null &&
                        reDetail.status == (DetailStatus.DETAIL_NEW.getValue())){
                    isThereNewDetail = true;
                    break;
                }
            }

            //没有新增明细时切换显示类型
            if(!isThereNewDetail){
                setOrderBottomTypeShow(2);
            }

        }
    }

    public void setWxMember(WXMember wxMember) {
        this.wxMember = wxMember;
    }

    public void setWholesaler(Wholesaler wholesaler) {
        this.wholesaler = wholesaler;
    }

    /**
     * Implemented by the host screen to act on the bar's buttons and on pop window confirms.
     */
    public interface OnHomeBottomLayoutFunctionClick{
        void onCheckOutEnterClick();
        void onSettingClick();
        void onBackstageClick();
        void onQueryOrderClick();
        void onManualSyncClick();
        void onOrderingAddEnterClick();
        /**
         * The flags distinguish a hang-up settle, which sends (true, false), from a confirmed
         * ordering window, which sends (false, isFastPayment).
         */
        void onOrderingEnterClick(boolean isBakeHangUpOrderSettle,boolean isFastPayment);
        /**
         * isLastPayment is passed through unchanged from the fee-info panel.
         */
        void onOrderQuickPaymentClick(boolean isLastPayment);
        void onAreaTableClick();

        /**
         * 点击暂态挂的订单
         * @param reOrder
         */
        void onBakeHangUpOrderClick(ReOrder reOrder);

        /**
         * 充值
         */
        void onSettleRechargeClick();

        /**
         * 会员兑换
         */
        void onMemberGiftConversionClick();

        /**
         * 结算会员登录
         */
        void onOrderSettleMemberLoginClick();

        /**
         * 开钱箱
         */
        void onOpenCashBoxClick();

        /**
         * 交班
         */
        void onHandoverClick();

        void onDiscountChange(String discountPercent, String discountAmount);

        void onOrderChangePaymentChange(String changePayment);
    }
}
