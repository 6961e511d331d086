/*
 * Runs the checkout screen for one order. It shows the items and totals, takes payments, applies
 * discounts and erase amounts, then marks the order settled locally and uploads it. The host calls
 * setOrderInitData before the view is built, because viewInit passes reOrder, reDetails and
 * currentMember to the details layout; the processed order comes back through
 * onOrderInfoHandleFinished. After that, each payment or discount change is written to the local
 * database and ends in updateSettleFee. updateSettleFee recomputes the shared needFee string,
 * which payment selection, keyboard input and the settle button all read. Results and navigation
 * requests go out through OnSettleOperateListener.
 */
package com.king.stone.settle.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.MemberECoupon;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.member.widget.MemberECouponPayWindow;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettlePayWayListAdapter;
import com.king.stone.settle.entity.ACodeConfig;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.settle.widget.layout.OrderSettleLogAffirmLayout;
import com.king.stone.settle.widget.layout.SettleDiscountEraseChangeDetail;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.layout.SettlePayWayDetailLayout;
import com.king.stone.settle.widget.layout.SettleRePayLogLayout;
import com.king.stone.settle.widget.pop.SettleCodePayWaringPopWindow;
import com.king.stone.settle.widget.pop.SettleOrderCuxiaoSelectPopWindow;
import com.king.stone.settle.widget.pop.SettleOrderFeeAffirmPopWindow;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 结账界面：订单明细、支付方式、支付记录、折扣/去零及结账确认
 */
public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    private SettleOrderItemDetailsLayout settleOrderDetails;//订单展示item
    private TextView tvSettleLogMember;//会员信息/未登录时去登录
    private TextView tvSettleLogOrderAmount;//消费金额
    private TextView tvSettleLogDsAmount;//优惠金额
    private TextView tvSettleLogEraseChange;//去零金额
    private TextView tvSettleLogPayment;//应收
    private TextView tvSettleLogPaid;//已付
    private TextView tvSettleLogNeedFee;//未付
    private GridView gvSettleLogPayWay;//支付方式
    private SettleRePayLogLayout settleRePayLog;//支付记录
    private SettlePayWayDetailLayout settlePayWayDetail;//支付方式详情
    private SettleDiscountEraseChangeDetail settleDiscountEraseChange;//折扣去零输入
    private OrderSettleLogAffirmLayout settleLogAffirm;//现金实收找零
    private HomeSimpleNumberKeyboard numKeySettleLogInput;//键盘

    /**
     * Set by setOrderInitData and replaced by the processed order from onOrderInfoHandleFinished.
     * Every discount, erase and settle step then changes it in place and saves it.
     */
    private ReOrder reOrder;//订单信息
    /**
     * Indexed by position in the single-item discount, so the position the discount panel reports
     * must refer to this same list.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();//订单子项信息
    /**
     * Null means no member is logged in. In that case the member button starts a login, the member
     * pay window refuses to open, and setCustomerInfo tells the cash panel that no customer is
     * logged in.
     */
    private WXMember currentMember;//当前会员
    /**
     * Reloaded from the database after each change. updateSettleFee adds up their amounts to get
     * the paid figure, skipping null entries.
     */
    private ArrayList<RePay> rePays = new ArrayList<>();//已支付记录
    /**
     * Keeps the empty default when the query returns null, so the grid adapter, the item click
     * handler and getCashPayWay never receive null.
     */
    private ArrayList<DlPayWay> dlPayWays = new ArrayList<>();//支付方式
    private ArrayList<Cuxiao> cuxiaos = new ArrayList<>();//优惠方案
    /**
     * Outstanding amount as a decimal string. Only updateSettleFee writes it, and it writes "0"
     * whenever paid reaches or exceeds payable, so the value is never negative. payWaySelect and
     * orderSettleAffirm test it with isStringZero to decide whether more money is needed.
     */
    private String needFee = "0";//未付金额
    /**
     * True while the payment-way detail panel is taking keyboard input. payWayDefaultPaymentInput
     * sets it; setKeyInput and setDiscountEraseChangeShow read it.
     */
    private boolean isPayWayInput = false;//键盘输入到支付方式详情
    /**
     * True only while an existing payment record is being edited. In that state rePayEnter skips
     * the QR gateway and saveRePay uses the update overload. Every new payment selection clears
     * it, and so does every save.
     */
    private boolean isRePayModify = false;//修改已有支付

    /**
     * Created on first use by saveRePay, authCodePay, setOrderSettleInfo or
     * tableLastOrderSettleAgain. codePay uses it without a null check because it runs only after
     * authCodePay has created it.
     */
    private SettlePImpl settleP;
    private SettleOrderCuxiaoSelectPopWindow cuxiaoSelectPopWindow;//优惠方案选择
    private SettleOrderFeeAffirmPopWindow orderFeeAffirmPopWindow;//结账确认
    private SettleCodePayWaringPopWindow codePayWaringPopWindow;//扫码支付警告
    private MemberECouponPayWindow memberECouponPayWindow;//会员支付及优惠券
    private OnSettleOperateListener onSettleOperateListener;

    public void setOnSettleOperateListener(OnSettleOperateListener onSettleOperateListener) {
        this.onSettleOperateListener = onSettleOperateListener;
    }

    public static OrderSettleLogFragment newInstance() {
        return new OrderSettleLogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ksb_settle_score_fragment_order_settle_log, container, false);
        viewInit(v);
        return v;
    }

    /**
     * Dismisses each popup that is still held, so none outlives the fragment, then clears the
     * reference. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (cuxiaoSelectPopWindow != null) {
            cuxiaoSelectPopWindow.dismiss();
            cuxiaoSelectPopWindow = null;
        }
        if (orderFeeAffirmPopWindow != null) {
            orderFeeAffirmPopWindow.dismiss();
            orderFeeAffirmPopWindow = null;
        }
        if (codePayWaringPopWindow != null) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }
        if (memberECouponPayWindow != null) {
            memberECouponPayWindow.dismiss();
            memberECouponPayWindow = null;
        }
        super.onDestroy();
    }

    /*界面初始化*/
    private void viewInit(View v) {
        settleOrderDetails = v.findViewById(R.id.settleOrderDetails);
        settleOrderDetails.setSettleInfoClickListener(new SettleOrderItemDetailsLayout.OnSettleOrderInfoClickListener() {
            @Override
            public void onSettleBackClick() {//返回
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onBackToCashier();
                }
            }

            @Override
            public void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfo) {//优惠信息变更
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderPromotionInfoChange(promotionInfo);
                }
            }

            @Override
            public void onOrderInfoHandleFinished(ReOrder handleOrder, ArrayList<ReDetail> handleDetails) {//订单数据处理完成
                // Adopts the processed order and details, then reloads the payments from the
                // database before recomputing, so the totals reflect both the new discounts and
                // payments that already exist.
                reOrder = handleOrder;
                reDetails = handleDetails;
                settleOrderDetails.refreshItems(reDetails);
                rePays = SettleDBQueryUtil.getReOrderRePays(getContext(), reOrder);
                settleRePayLog.setRePays(rePays);
                updateSettleFee();
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderItemHandleFinished(reDetails);
                }
            }

            @Override
            public void onOrderSettleAnimationStop() {
            }

            @Override
            public void onOrderInfoHandleError(String errorStr) {//结算数据处理错误
                // A processing error abandons checkout and asks the host to return to the cashier
                // screen.
                CustomToast.showShortToastSafe(getContext(), "结算数据处理错误 " + errorStr + " 请重试");
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onBackToCashier();
                }
            }
        });

        tvSettleLogMember = v.findViewById(R.id.tvSettleLogMember);
        tvSettleLogOrderAmount = v.findViewById(R.id.tvSettleLogOrderAmount);
        tvSettleLogDsAmount = v.findViewById(R.id.tvSettleLogDsAmount);
        tvSettleLogEraseChange = v.findViewById(R.id.tvSettleLogEraseChange);
        tvSettleLogPayment = v.findViewById(R.id.tvSettleLogPayment);
        tvSettleLogPaid = v.findViewById(R.id.tvSettleLogPaid);
        tvSettleLogNeedFee = v.findViewById(R.id.tvSettleLogNeedFee);

        gvSettleLogPayWay = v.findViewById(R.id.gvSettleLogPayWay);
        SettlePayWayListAdapter payWayListAdapter = new SettlePayWayListAdapter();
        // Grid positions index directly into dlPayWays, so the adapter and the click lambda must
        // share this one list instance.
        ArrayList<DlPayWay> allDlPayWays = SettleDBQueryUtil.getAllDlPayWays(getContext());
        if (allDlPayWays != null) {
            dlPayWays = allDlPayWays;
        }
        payWayListAdapter.setDlPayWays(dlPayWays);
        gvSettleLogPayWay.setAdapter(payWayListAdapter);
        gvSettleLogPayWay.setOnItemClickListener((parent, view, position, id) -> payWaySelect(dlPayWays.get(position)));

        settleRePayLog = v.findViewById(R.id.settleRePayLog);
        settleRePayLog.setSettleRePayEventListener(new SettleRePayLogLayout.OnSettleRePayEventListener() {
            @Override
            public void payOffDelete(RePay payOff) {//删除一条支付
                // The database delete happens first. rePayChanged then reloads the list from the
                // database, so the log, the totals and the payment panel all see the same data.
                SettleDBCUDUtil.deleteReOrderRePay(getContext(), reOrder, payOff);
                rePayChanged();
            }

            @Override
            public void payOffClick(RePay payOff) {//修改一条支付，未付金额含本条
                // Marks the next confirmation as an edit: it updates this record instead of adding
                // one, and it is saved without a gateway call.
                isRePayModify = true;
                setDiscountEraseChangeShow(false);
                // The ceiling offered for the edit is the outstanding amount plus this record's
                // own amount. For example, 30 outstanding with a 20 record gives 50, because
                // replacing the record frees its 20.
                String payOffNeedFee = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(needFee).add(StringUtil.getDecimalValue(payOff.amount)));
                settlePayWayDetail.setShowPayWay(reOrder, payOff, payOffNeedFee, currentMember);
            }

            @Override
            public void payOffClear() {//清空支付
                SettleDBCUDUtil.deleteReOrderAllRePays(getContext(), reOrder);
                rePayChanged();
            }
        });

        settlePayWayDetail = v.findViewById(R.id.settlePayWayDetail);
        settlePayWayDetail.setSettlePayOffEventListener(new SettlePayWayDetailLayout.OnSettlePayWayDetailEventListener() {
            @Override
            public void payWayKeepCashier(DlPayWay dlPayWay) {
                // Leaving the payment-way panel without confirming ends any edit in progress, so a
                // later payment is added as new.
                isRePayModify = false;
            }

            @Override
            public void payWayEnter(RePay rePay) {//支付确认
                rePayEnter(rePay);
            }

            @Override
            public void payWayDefaultPaymentInput(boolean isShow) {
                // Hides the cash confirmation panel while the payment-way panel owns the keyboard,
                // and shows it again when that ends.
                isPayWayInput = isShow;
                if (settleLogAffirm != null) {
                    settleLogAffirm.setVisibility(isShow ? View.GONE : View.VISIBLE);
                }
            }
        });

        settleDiscountEraseChange = v.findViewById(R.id.settleDiscountEraseChange);
        settleDiscountEraseChange.setDiscountEraseChangeEventListener(new SettleDiscountEraseChangeDetail.OnDiscountEraseChangeEventListener() {
            @Override
            public void discountEraseChangeEnter(int opType, String discText, String erasedText, String opMan, String opPwd, int pos, ArrayList<Cuxiao> cuxiaArray) {
                discountEraseChangeAffirm(opType, discText, erasedText, opMan, opPwd, pos, cuxiaArray);
            }

            @Override
            public void discountEraseChangeCancel() {
                setDiscountEraseChangeShow(false);
            }

            @Override
            public void showDiscountPlan(ArrayList<Cuxiao> cuxiaArray) {
                showCuxiaoSelectPopWindow(cuxiaArray);
            }
        });

        settleLogAffirm = v.findViewById(R.id.settleLogAffirm);
        settleLogAffirm.setOnOrderSettleLogEventListener(new OrderSettleLogAffirmLayout.OnOrderSettleLogEventListener() {
            @Override
            public void onChangePaymentChange(String realPaymentNum, String changePaymentNum) {//找零发生改变
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderChangePaymentChange(realPaymentNum, changePaymentNum);
                }
            }

            @Override
            public void onChangePaymentRecharge(String changePaymentNum) {//找零充值
                changePaymentRecharge(changePaymentNum);
            }
        });

        numKeySettleLogInput = v.findViewById(R.id.numKeySettleLogInput);
        // Relabels the special key to open the cash box. It bypasses setKeyInput and goes straight
        // to the host.
        numKeySettleLogInput.setSpecialKeyText("弹出钱箱", R.drawable.kss_set_score_selector_yellow_ra5_bt_bg, R.color.color_ffffff);
        numKeySettleLogInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String value) {
                // Key codes 1 to 4 (digit, point, delete, clear) match the switch in setKeyInput.
                setKeyInput(1, value);
            }

            @Override
            public void onPointKeyClick() {
                setKeyInput(2, ".");
            }

            @Override
            public void onDeleteKeyClick() {
                setKeyInput(3, "");
            }

            @Override
            public void onClearKeyClick() {
                setKeyInput(4, "");
            }

            @Override
            public void onSpecialKeyClick() {
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOpenCashBoxClick();
                }
            }
        });

        tvSettleLogMember.setOnClickListener(this);
        v.findViewById(R.id.tvSettleLogOrderDiscount).setOnClickListener(this);
        v.findViewById(R.id.tvSettleLogSingleDiscount).setOnClickListener(this);
        v.findViewById(R.id.tvSettleLogCuxiao).setOnClickListener(this);
        v.findViewById(R.id.tvSettleLogManualErase).setOnClickListener(this);
        v.findViewById(R.id.tvSettleLogECoupon).setOnClickListener(this);
        v.findViewById(R.id.tvSettleLogRePrint).setOnClickListener(this);
        v.findViewById(R.id.tvSettleLogFinish).setOnClickListener(this);

        // Runs after settleLogAffirm is found, because setCustomerInfo writes to it. Valid
        // promotion plans for the stored SID are then loaded and handed to the details layout
        // together with the order.
        setCustomerInfo();
        cuxiaos = SettleDBQueryUtil.getValidCuxiaos(getContext(), SPUtil.getSPData("SID"));
        settleOrderDetails.setOrderInfo(reOrder, reDetails, currentMember, cuxiaos);
    }

    /*按键事件*/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSettleLogMember) {//未登录去登录会员
            // Opens login only when nobody is logged in; with a member present the tap does
            // nothing.
            if (currentMember == null && onSettleOperateListener != null) {
                onSettleOperateListener.onOrderSettleMemberLoginClick();
            }
        } else if (id == R.id.tvSettleLogOrderDiscount) {//全单折扣
            // The flag only tells the panel whether this cashier's role holds the mode's
            // permission. The real gate at confirmation is discountEraseChangeAffirm, which checks
            // the general discount or zero-suppression role.
            settleDiscountEraseChange.setDiscount(reOrder, 1, isUserHasPower(UserRoleConstant.DISCOUNT_ALL.getURole()));
            setDiscountEraseChangeShow(true);
        } else if (id == R.id.tvSettleLogSingleDiscount) {//单品折扣
            // Single-item discount needs a selected row; without one the panel is not opened.
            ReDetail selectReDetail = settleOrderDetails.getSelectReDetail();
            if (selectReDetail == null) {
                CustomToast.showShortToastSafe(getContext(), "请先选择要打折的菜品");
                return;
            }
            settleDiscountEraseChange.setDiscountReDetail(selectReDetail, settleOrderDetails.getSelectReDetailPosition(),
                    isUserHasPower(UserRoleConstant.DISCOUNT_SINGLE.getURole()));
            setDiscountEraseChangeShow(true);
        } else if (id == R.id.tvSettleLogCuxiao) {//方案折扣
            // Plans are reloaded on every tap, so plans that became valid or expired since the
            // screen opened are reflected.
            cuxiaos = SettleDBQueryUtil.getValidCuxiaos(getContext(), SPUtil.getSPData("SID"));
            settleDiscountEraseChange.setDiscountPlans(cuxiaos, isUserHasPower(UserRoleConstant.DISCOUNT_PLAN.getURole()));
            setDiscountEraseChangeShow(true);
        } else if (id == R.id.tvSettleLogManualErase) {//手动去零
            settleDiscountEraseChange.setEraseChange(isUserHasPower(UserRoleConstant.ZERO_SUPPRESSION.getURole()));
            setDiscountEraseChangeShow(true);
        } else if (id == R.id.tvSettleLogECoupon) {//会员支付及优惠券
            // Uses the first online member pay way. If none is configured, the tap does nothing.
            ArrayList<DlPayWay> memberPayWays = SettleDBQueryUtil.getOnlineMemberPayDlPayWays(getContext());
            if (!EmptyUtils.isEmpty(memberPayWays)) {
                showMemberECouponPayWindow(memberPayWays.get(0));
            }
        } else if (id == R.id.tvSettleLogRePrint) {//打印消费单
            if (onSettleOperateListener != null) {
                // Reprints from the current in-memory order, details and payments without changing
                // any of them.
                onSettleOperateListener.onOrderRePrintConsumption(reOrder, reDetails, rePays);
            }
        } else if (id == R.id.tvSettleLogFinish) {//结账
            orderSettleAffirm();
        }
    }

    /*键盘输入：1=数字 2=小数点 3=删除 4=清空*/
    private void setKeyInput(int keyType, String value) {
        // Routes each key by priority: the visible discount and erase panel first, then the
        // payment-way detail, otherwise the cash-received field of the confirm panel.
        if (settleDiscountEraseChange.getVisibility() == View.VISIBLE) {
            settleDiscountEraseChange.setPaymentText(keyType, value);
        } else if (isPayWayInput) {
            settlePayWayDetail.setPaymentText(keyType, value);
        } else {
            // Digit and delete keys pass the outstanding amount to the cash panel as a double;
            // point and clear do not need it.
            double need = StringUtil.getDecimalValue(needFee).doubleValue();
            switch (keyType) {
                case 1:
                    settleLogAffirm.setTvOrderSettleRealPayment(need, value);
                    break;
                case 2:
                    settleLogAffirm.setTvOrderSettleChangePaymentPoint();
                    break;
                case 3:
                    settleLogAffirm.setTvOrderSettleChangePaymentDelete(need);
                    break;
                default:
                    settleLogAffirm.setTvOrderSettleChangePaymentClear();
                    break;
            }
        }
    }

    /*选择支付方式*/
    private void payWaySelect(DlPayWay dlPayWay) {
        // Nothing left to pay, so a new payment is refused with a message and no panel changes.
        if (StringUtil.isStringZero(needFee)) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_need_fee_enough);
            return;
        }
        setDiscountEraseChangeShow(false);
        // Choosing a pay way always starts a new record, even if an edit had been open.
        isRePayModify = false;
        //会员券核销走会员优惠券支付
        if (StringUtil.getValue(dlPayWay.dbOpration).contains(PayWayType.WHY_QUAN.getPayWayType())
                || StringUtil.getValue(dlPayWay.dbOpration).contains(PayWayType.JK_CARD_QUAN.getPayWayType())) {
            showMemberECouponPayWindow(dlPayWay);
            return;
        }
        // Opens the detail panel with the full outstanding amount for the chosen pay way.
        settlePayWayDetail.setShowPayWay(reOrder, dlPayWay, needFee, currentMember);
    }

    /*支付确认：扫码支付先到支付网关，其他直接入账*/
    private void rePayEnter(RePay rePay) {
        // Only new WeChat or Alipay records go through authCodePay. For example, a new Alipay
        // record is charged through the gateway, while an edited one, or any other pay type, is
        // saved directly.
        if (!isRePayModify && (StringUtil.getValue(rePay.dbOpration).contains(PayWayType.WX_PAY.getPayWayType())
                || StringUtil.getValue(rePay.dbOpration).contains(PayWayType.ALI_PAY.getPayWayType()))) {
            authCodePay(rePay);
        } else {
            saveRePay(rePay);
        }
    }

    /*支付记录入库*/
    private void saveRePay(RePay rePay) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        // Success is silent, and failure only shows a toast. rePayChanged runs right after
        // handleRePayData returns, not from lanSettleSucceed.
        SettlePImpl.OnSettleEventListener<Object> listener = new SettlePImpl.OnSettleEventListener<Object>() {
            @Override
            public void lanSettleSucceed(Object data) {
            }

            @Override
            public void lanSettleFailure(String errorMsg) {
                CustomToast.showShortToastSafe(getContext(), errorMsg);
            }
        };
        // Edits use the overload without the order. New records pass the order and the record's
        // calTag.
        if (isRePayModify) {
            settleP.handleRePayData(getContext(), rePay, listener);
        } else {
            settleP.handleRePayData(getContext(), reOrder, rePay, rePay.calTag, listener);
        }
        // The flag is cleared before the refresh, so the next confirmation counts as a new
        // payment.
        isRePayModify = false;
        rePayChanged();
    }

    /*支付记录变化后，刷新记录及金额并回到默认界面*/
    private void rePayChanged() {
        // Reloads the payments from the database, then resets the payment-way panel to no
        // selection with the new outstanding amount.
        rePays = SettleDBQueryUtil.getReOrderRePays(getContext(), reOrder);
        settleRePayLog.setRePays(rePays);
        updateSettleFee();
        settlePayWayDetail.setShowPayWay(reOrder, (DlPayWay) null, needFee, currentMember);
    }

    /*金额计算：应收 = 消费 - 优惠 - 去零，未付 = 应收 - 已付*/
    private void updateSettleFee() {
        // Before the details layout has delivered an order there is nothing to total, and the
        // labels stay unchanged.
        if (reOrder == null || reDetails == null) {
            return;
        }
        BigDecimal amount = StringUtil.getDecimalValue(reOrder.amount);
        BigDecimal allDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
        BigDecimal eraseAm = StringUtil.getDecimalValue(reOrder.directAmount);
        // For example, amount 100 with discounts 15 and erase 0.5 gives payable 84.5. Paid 50 then
        // leaves needFee "34.5", while paid 90 gives "0". Payable is raised to zero when discounts
        // and erase exceed the amount.
        BigDecimal payment = amount.subtract(allDsAm).subtract(eraseAm);
        if (payment.compareTo(BigDecimal.ZERO) < 0) {
            payment = BigDecimal.ZERO;
        }
        BigDecimal paid = BigDecimal.ZERO;
        for (RePay rePay : rePays) {
            if (rePay != null) {
                paid = paid.add(StringUtil.getDecimalValue(rePay.amount));
            }
        }
        BigDecimal need = payment.subtract(paid);
        //付清时未付记为"0"，支付方式详情据此提示无需继续收款
        needFee = need.compareTo(BigDecimal.ZERO) > 0 ? StringUtil.getDecimalStrValue(need) : "0";
        tvSettleLogOrderAmount.setText(StringUtil.getDecimalStrValue(amount));
        tvSettleLogDsAmount.setText(StringUtil.getDecimalStrValue(allDsAm));
        tvSettleLogEraseChange.setText(StringUtil.getDecimalStrValue(eraseAm));
        tvSettleLogPayment.setText(StringUtil.getDecimalStrValue(payment));
        tvSettleLogPaid.setText(StringUtil.getDecimalStrValue(paid));
        tvSettleLogNeedFee.setText(needFee);
        // Pushes the new outstanding amount to the payment-way panel, re-enables cash input, then
        // reports the amount to the host with whether any payment exists.
        settlePayWayDetail.updatePayWayNeedFee(needFee);
        settleLogAffirm.setRealPaymentInput(true);
        if (onSettleOperateListener != null) {
            onSettleOperateListener.onOrderPaymentChange(needFee, paid.compareTo(BigDecimal.ZERO) > 0);
        }
    }

    /*结账确认：未付为零时弹出确认框；未付时用现金实收补足*/
    private void orderSettleAffirm() {
        if (reOrder == null) {
            return;
        }
        // With money outstanding, a cash pay way must exist and the cash typed in the confirm
        // panel must cover the outstanding amount. If so, a cash record for exactly that amount is
        // saved, with the surplus as change. For example, need 34.5 and 50 typed gives amount 34.5
        // and change 15.5.
        if (!StringUtil.isStringZero(needFee)) {
            BigDecimal realPayment = StringUtil.getDecimalValue(settleLogAffirm.getRealPayment());
            DlPayWay cashPayWay = getCashPayWay();
            if (cashPayWay == null || realPayment.compareTo(StringUtil.getDecimalValue(needFee)) < 0) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_settle_unpaid);
                return;
            }
            RePay cashRePay = new RePay();
            cashRePay.payName = cashPayWay.name;
            cashRePay.payWayId = StringUtil.getValue(cashPayWay.payWayId);
            cashRePay.locationId = StringUtil.getValue(SPUtil.getSPData("ShopId"));
            cashRePay.shopOrderId = StringUtil.getValue(reOrder.shopOrderId);
            cashRePay.amount = StringUtil.getDecimalValue(needFee);
            cashRePay.change = realPayment.subtract(cashRePay.amount);
            cashRePay.balance = BigDecimal.ZERO;
            // Cash records are saved with ptype 1. getMemberRePay instead takes ptype from the pay
            // way's type.
            cashRePay.ptype = 1;
            cashRePay.dbOpration = cashPayWay.dbOpration;
            cashRePay.calTag = StringUtil.getIntValue(cashPayWay.canCalAmount) == 1;
            cashRePay.canCalAmount = StringUtil.getIntValue(cashPayWay.canCalAmount);
            isRePayModify = false;
            saveRePay(cashRePay);
        }
        // Any earlier confirm popup is dismissed and replaced. The new one receives the payments,
        // the erase amount, the discount text shown on screen and the order discount.
        if (orderFeeAffirmPopWindow != null) {
            orderFeeAffirmPopWindow.dismiss();
        }
        orderFeeAffirmPopWindow = new SettleOrderFeeAffirmPopWindow(getContext());
        orderFeeAffirmPopWindow.setOrderData(reOrder, rePays, StringUtil.getDecimalStrValue(reOrder.directAmount),
                tvSettleLogDsAmount.getText().toString(), StringUtil.getDecimalStrValue(reOrder.dsAmount));
        orderFeeAffirmPopWindow.setOnSettleOrderFeeListener(new SettleOrderFeeAffirmPopWindow.OnSettleOrderFeeListener() {
            @Override
            public void onOrderFinished() {//消费完成
                // Confirming in the popup runs the local settle and upload. Advance print only
                // hands the data to the host with settleFinish false.
                setOrderSettleInfo();
            }

            @Override
            public void onOrderAdvancePrint() {//预结单
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails, rePays, false);
                }
            }
        });
        orderFeeAffirmPopWindow.show(getContext());
    }

    /**
     * Returns the first pay way whose type equals the cash type, or null when none matches.
     */
    private DlPayWay getCashPayWay() {
        for (DlPayWay dlPayWay : dlPayWays) {
            if (dlPayWay != null && PayWayType.CASH.getPayWayType().equals(StringUtil.getValue(dlPayWay.type))) {
                return dlPayWay;
            }
        }
        return null;
    }

    /*订单结算完成*/
    public void setOrderSettleInfo() {
        // Settling needs both the order and its details; without them nothing is written.
        if (reOrder == null || reDetails == null) {
            return;
        }
        String sid = SPUtil.getSPData("SID");
        // If no order row exists for this SID, the order is recreated from memory first. If that
        // fails, settling stops before any detail is changed.
        if (!ReOrderDBQueryUtil.checkReOrderExist(getContext(), sid, reOrder.shopOrderId)) {//没有当前订单
            if (!ReOrderPImpl.recreateReOrder(getContext(), reOrder, reDetails, sid, true)) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_data_error);
                return;
            }
        }
        // Each detail is marked settled and saved in turn. The first failed update stops the
        // settle before the order itself is updated.
        for (ReDetail reDetail : reDetails) {
            reDetail.isModify = false;
            reDetail.status = OrderStatus.ORDER_STEELE.getValue();
            if (!ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail)) {
                showToastShort(getContext(), "当前订单子项结算数据更新失败！");
                return;
            }
        }
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        reOrder.isModify = false;
        reOrder.isPayoff = true;
        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
        reOrder.updateTime = TimeUtils.getCurTimeString();
        reOrder.checkTime = TimeUtils.getCurTimeString();
        // The order's pay way value is derived from the payment records.
        reOrder.payWay = settleP.getPayWay(rePays);
        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, sid);

        // 日志记录处理
        String loginName = SPUtil.getSPData("NAME");
        // Writes a settle log entry under the logged-in name, with the order amount and an empty
        // detail.
        LibraryDBOperateUtil.insertNewReLog(getContext(), sid, reOrder, loginName, OperateType.ORDER_SETTLE.getValue()
                , "结账", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "");
        Logger.i("订单数据更新完成！");

        //结账上传，上传失败的订单由结账订单同步服务补传
        settleP.rdOrderSettleWithNetwork(getContext(), reOrder, reDetails, sid, new SettlePImpl.OnSettleEventListener<Object>() {
            @Override
            public void lanSettleSucceed(Object data) {
                orderSettleFinished();
            }

            @Override
            public void lanSettleFailure(String errorMsg) {
                // A failed upload still finishes locally: the order is already saved as settled,
                // and only the toast reports the error.
                CustomToast.showShortToastSafe(getContext(), errorMsg);
                orderSettleFinished();
            }
        });
    }

    /**
     * Tells the host that checkout is complete (settleFinish true) with the final order, details
     * and payments.
     */
    private void orderSettleFinished() {
        if (onSettleOperateListener != null) {
            onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails, rePays, true);
        }
    }

    /*获取密钥调取扫码支付*/
    private void authCodePay(final RePay rePay) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        // The config from onSuccess is kept in a field of this callback because codePay is started
        // from onFinish, and only when a non-empty config was received. A failure or an empty
        // config shows a message and charges nothing.
        settleP.getSecretKey(getContext(), SPUtil.getSPData("SID"), new ApiCallback<BaseModel<ACodeConfig>>() {
            private ACodeConfig codeConfig = null;

            @Override
            public void onSuccess(BaseModel<ACodeConfig> baseModel) {
                codeConfig = baseModel.data;
                if (EmptyUtils.isEmpty(codeConfig)) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_error);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A blank server message is replaced by the local config-error text.
                msg = EmptyUtils.isEmpty(msg) || msg.trim().isEmpty() ?
                        getString(R.string.ksb_settle_score_order_payment_get_pay_config_error) : msg;
                CustomToast.showShortToastSafe(getContext(), msg);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                if (!EmptyUtils.isEmpty(codeConfig)) {
                    codePay(rePay, StringUtil.getValue(codeConfig.shopNumber), StringUtil.getValue(codeConfig.secretKey));
                }
            }
        });
    }

    /*二维码支付*/
    private void codePay(final RePay rePay, final String mchntCd, final String secretKey) {
        // Adds a slash only when the shop pay URL does not already end with one. For example, a
        // base ending in "/" gets "api/pay/pos" appended directly.
        String payUrl = ShopDBQueryUtil.getShopPayUrl(getContext(), SPUtil.getSPData("ShopId"));
        payUrl += payUrl.trim().endsWith("/") ? "" : "/";
        payUrl += "api/pay/pos";
        final boolean isAliPay = StringUtil.getValue(rePay.dbOpration).contains(PayWayType.ALI_PAY.getPayWayType());
        // A LinkedHashMap keeps these fields in insertion order. sign and sign_type are put only
        // after getPaySign has run, so they are not among the fields it was given.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mchnt_cd", mchntCd);
        // The gateway type comes from the record's dbOpration: Alipay when it contains the Alipay
        // type, otherwise wxpay.
        map.put("type", isAliPay ? "alipay" : "wxpay");
        map.put("out_trade_no", reOrder.shopOrderId);
        map.put("notify_url", "http://pay.example/mobserver/checkOut.do");
        map.put("return_url", "http://pay.example/mobserver/checkOut.do");
        map.put("name", SPUtil.getSPData("ShopName") + StringUtil.getValue(reOrder.tableName));
        // Charges the record's amount under the order's shopOrderId, using the customer code
        // scanned into payCode.
        map.put("money", StringUtil.getDecimalStrValue(rePay.amount));
        map.put("sitename", SPUtil.getSPData("ShopName"));
        map.put("auth_code", StringUtil.getValue(rePay.payCode));
        map.put("sub_openid", "");
        map.put("sub_appid", "");
        String sign = settleP.getPaySign(secretKey, map);
        // An empty signature stops the payment before any request is sent.
        if (EmptyUtils.isEmpty(sign.trim())) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_sign_error);
            return;
        }
        map.put("sign", sign);
        map.put("sign_type", "MD5");

        settleP.authCodePay(getContext(), payUrl, map, new SimpleApiCallback<BaseModel<PayData>>() {
            // Flags are set in onSuccess or onFailure and acted on in onFinish, which also clears
            // the host's paying state.
            private boolean isCodePaySucceed = false;
            private boolean isUserCodePaying = false;

            @Override
            public void onSuccess(BaseModel<PayData> baseModel) {
                CustomToast.showShortToastSafe(getContext(), "支付成功");
                isCodePaySucceed = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == -50) {//等待用户支付
                    // No error toast is shown here; onFinish opens the waiting popup instead.
                    isUserCodePaying = true;
                } else {
                    msg = EmptyUtils.isEmpty(msg) || msg.trim().isEmpty() ?
                            getString(R.string.ksb_settle_score_order_payment_get_pay_error) : msg;
                    CustomToast.showShortToastSafe(getContext(), msg);
                }
            }

            @Override
            public void onStart() {
                // The host shows a paying state between onStart and onFinish.
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onCodePaying(true);
                }
            }

            @Override
            public void onFinish() {
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onCodePaying(false);
                }
                // Only a confirmed payment is recorded. Any other failure leaves no record and the
                // outstanding amount unchanged.
                if (isCodePaySucceed) {
                    saveRePay(rePay);
                } else if (isUserCodePaying) {
                    // Popup type 1 means Alipay and 0 means WeChat, matching isAliPay.
                    showSettleCodePayWaringPopWindow(isAliPay ? 1 : 0, rePay, mchntCd, secretKey);
                }
            }
        });
    }

    /*支付出现异常时警告提示小窗口弹出，轮询支付结果*/
    private void showSettleCodePayWaringPopWindow(int codePayType, final RePay rePay, String mchntCd, String secretKey) {
        // Only one waiting popup exists at a time; an older one is dismissed first.
        if (codePayWaringPopWindow != null) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }
        codePayWaringPopWindow = new SettleCodePayWaringPopWindow(getContext());
        codePayWaringPopWindow.setOnSettleCodePayWaringListener(new SettleCodePayWaringPopWindow.OnSettleCodePayWaringListener() {
            @Override
            public void onWaringDismiss() {//更换支付方式
            }

            @Override
            public void onWaringFinished() {//支付完成
                // Closing the popup by switching pay way records nothing. Only the finished
                // callback saves the payment.
                saveRePay(rePay);
            }
        });
        // The popup receives the order id and merchant credentials so it can check the payment
        // result itself.
        codePayWaringPopWindow.setTvSettleWaringCodePayType(codePayType, true, reOrder.shopOrderId, mchntCd, secretKey);
        codePayWaringPopWindow.show(getContext());
        if (onSettleOperateListener != null) {
            // The host gets the same type and order id in a Bundle.
            Bundle bundle = new Bundle();
            bundle.putInt("CodePayType", codePayType);
            bundle.putString("ShopOrderId", StringUtil.getValue(reOrder.shopOrderId));
            onSettleOperateListener.onCodeWaring(bundle);
        }
    }

    /*会员支付及优惠券*/
    private void showMemberECouponPayWindow(final DlPayWay dlPayWay) {
        // Member pay and coupons need a logged-in member; otherwise a message is shown and no
        // window opens.
        if (currentMember == null) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_settle_member_pay_member_log_out);
            return;
        }
        if (memberECouponPayWindow != null) {
            memberECouponPayWindow.dismiss();
        }
        memberECouponPayWindow = new MemberECouponPayWindow(getContext());
        memberECouponPayWindow.setMemberECouponEventListener(new MemberECouponPayWindow.OnMemberECouponEventListener() {
            @Override
            public void eCouponsCharge(boolean isMemberLoginECData, WXMember curWXMember, BigDecimal ecoupons, String[] eCouponCodes,
                                       ArrayList<MemberECoupon> selectedLoginECoupons, ArrayList<ECoupon> selectedECoupons) {
                //优惠券核销足额支付
                saveECouponRePay(dlPayWay, ecoupons, eCouponCodes, curWXMember);
                // Coupons cover the full amount, so no member pay record is passed. Only the
                // member info is updated.
                memberPayFinished(null, curWXMember);
            }

            @Override
            public void authCodeMemberPay(RePay authCodeRePay, WXMember curWXMember, BigDecimal memberPayAmount, BigDecimal realQAmount,
                                          String[] eCouponCodes, ArrayList<MemberECoupon> selectLoginECoupons, ArrayList<ECoupon> selectedECoupons) {
                //优惠券不足部分由会员余额支付，优惠券部分另记一笔券核销
                if (StringUtil.getDecimalValue(realQAmount).compareTo(BigDecimal.ZERO) > 0) {
                    saveECouponRePay(dlPayWay, realQAmount, eCouponCodes, curWXMember);
                }
                // The member pay record, if any, is saved after the coupon record, and the member
                // is updated.
                memberPayFinished(authCodeRePay, curWXMember);
            }
        });
        // The window receives the outstanding amount, not the payable total, so coupons and
        // balance can only cover what is still unpaid.
        memberECouponPayWindow.setOrderAmount(reOrder, dlPayWay, needFee);
        memberECouponPayWindow.setMemberInfo(currentMember);
        memberECouponPayWindow.show(getContext());
    }

    /*找零充值：找零以现金充入当前会员余额*/
    private void changePaymentRecharge(final String change) {
        // Recharges the change to the current member as cash. On success the local balance is
        // increased by the same amount without fetching it again, for example balance 20 with
        // change 5.5 shows 25.5.
        new MemberPImpl().memberCardRecharge(getContext(), SPUtil.getSPData("ShopId"), currentMember, null, "现金",
                SPUtil.getSPData("UserId"), SPUtil.getSPData("UserName"), change, "", "", new SimpleApiCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        CustomToast.showShortToastSafe(getContext(), R.string.ksc_m_score_recharge_success);
                        currentMember.balance = StringUtil.getDecimalValue(currentMember.balance).add(StringUtil.getDecimalValue(change));
                        setCustomerInfo();
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onOrderSettleRechargeFinished(StringUtil.getValue(reOrder.tableId), currentMember);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        CustomToast.showShortToastSafe(getContext(), "充值异常:" + StringUtil.getValue(msg));
                    }
                });
    }

    /**
     * Builds an unsaved payment record for member or coupon pay. It has zero change and balance,
     * ptype taken from the pay way's type, and a snapshot of the member's name, balance and
     * points.
     */
    private RePay getMemberRePay(DlPayWay dlPayWay, BigDecimal amount, WXMember member) {
        RePay rePay = new RePay();
        rePay.payName = dlPayWay.name;
        rePay.payWayId = StringUtil.getValue(dlPayWay.payWayId);
        rePay.amount = amount;
        rePay.change = BigDecimal.ZERO;
        rePay.balance = BigDecimal.ZERO;
        rePay.ptype = StringUtil.getIntegerValue(dlPayWay.type);
        rePay.dbOpration = dlPayWay.dbOpration;
        rePay.calTag = StringUtil.getIntValue(dlPayWay.canCalAmount) == 1;
        rePay.canCalAmount = StringUtil.getIntValue(dlPayWay.canCalAmount);
        rePay.memberName = StringUtil.getValue(member.memberName);
        rePay.memberBalance = member.balance;
        rePay.memberIntegral = member.integralBalance;
        return rePay;
    }

    /*券核销记账：有券核销支付方式时记在券核销下*/
    private void saveECouponRePay(DlPayWay dlPayWay, BigDecimal amount, String[] eCouponCodes, WXMember member) {
        ArrayList<DlPayWay> couponPayWays = SettleDBQueryUtil.getOnlineCouponDlPayWays(getContext());
        // Prefers the first online coupon pay way. Without one, the coupon amount is booked under
        // the pay way the window was opened with.
        DlPayWay couponPayWay = EmptyUtils.isEmpty(couponPayWays) ? dlPayWay : couponPayWays.get(0);
        RePay eCouponRePay = getMemberRePay(couponPayWay, amount, member);
        // Coupon codes are joined with commas, for example two codes A and B become "A,B". A null
        // array stores an empty string.
        eCouponRePay.quancode = eCouponCodes == null ? "" : TextUtils.join(",", eCouponCodes);
        isRePayModify = false;
        saveRePay(eCouponRePay);
    }

    private void memberPayFinished(RePay rePay, WXMember curWXMember) {
        // The member returned by the window replaces the current one, so balance changes made
        // there show on the member button and reach the host.
        currentMember = curWXMember;
        isRePayModify = false;
        if (rePay != null) {
            saveRePay(rePay);
        }
        setCustomerInfo();
        if (onSettleOperateListener != null) {
            onSettleOperateListener.onOrderSettleMemberLogin(StringUtil.getValue(reOrder.tableId), curWXMember);
        }
    }

    /*优惠方案选择*/
    private void showCuxiaoSelectPopWindow(List<Cuxiao> cxs) {
        if (cuxiaoSelectPopWindow != null) {
            cuxiaoSelectPopWindow.dismiss();
        }
        cuxiaoSelectPopWindow = new SettleOrderCuxiaoSelectPopWindow(getContext());
        cuxiaoSelectPopWindow.setCuxiaos(cxs);
        // A plan picked in the popup is sent back to the discount panel with the current
        // permission flag.
        cuxiaoSelectPopWindow.setSettleCuxiaoSelectEventListener(cuxiaoList ->
                settleDiscountEraseChange.setDiscountPlans(cuxiaoList, isUserHasPower(UserRoleConstant.DISCOUNT_PLAN.getURole())));
        cuxiaoSelectPopWindow.show(getContext());
    }

    /**
     * The discount panel and the payment-way panel are never shown together. The cash panel
     * appears only when neither discount input nor payment-way input is active.
     */
    private void setDiscountEraseChangeShow(boolean isShow) {
        settleDiscountEraseChange.setVisibility(isShow ? View.VISIBLE : View.GONE);
        settlePayWayDetail.setVisibility(isShow ? View.GONE : View.VISIBLE);
        settleLogAffirm.setVisibility(isShow || isPayWayInput ? View.GONE : View.VISIBLE);
    }

    /*当前收银员是否有此权限*/
    private boolean isUserHasPower(String role) {
        // A plain substring test on the stored role string.
        return StringUtil.getValue(SPUtil.getSPData("UserRole")).contains(role);
    }

    /*折扣、去零确认：收银员无权限时用授权操作员账户密码验证*/
    private void discountEraseChangeAffirm(int opType, String discText, String erasedText, String opMan, String opPwd,
                                           int pos, ArrayList<Cuxiao> cuxiaArray) {
        // Erase (type 4) needs the zero-suppression role; every other type needs the general
        // discount role. A cashier without it can still confirm with another operator's name and
        // password, if that operator's role contains it.
        String role = opType == 4 ? UserRoleConstant.ZERO_SUPPRESSION.getURole() : UserRoleConstant.DISCOUNT.getURole();
        if (!isUserHasPower(role)) {
            String opRole = HsysUserDBQueryUtil.getHsysUserRole(getContext(), opMan, opPwd, SPUtil.getSPData("SID"));
            if (!StringUtil.getValue(opRole).contains(role)) {
                CustomToast.showShortToastSafe(getContext(), "操作员账户或密码错误，或无此权限");
                return;
            }
        }
        switch (opType) {
            case 0://普通折扣
            case 1://全单折扣
                // Types 0 and 1 both go through setOrderDiscount; only type 1 is a whole-order
                // discount, and each type is logged under its own label.
                setOrderDiscount(discText, opType == 1, opType == 1 ? "全单折扣" : "普通折扣");
                break;
            case 2://单品折扣
                // A position outside the details list is ignored without a message, but the panel
                // still closes.
                if (pos >= 0 && pos < reDetails.size()) {
                    setReDetailDiscount(reDetails.get(pos), discText);
                }
                break;
            case 3://方案折扣
                setOrderCuxiaoDiscount(cuxiaArray);
                break;
            case 4://手动去零
                // The old manual erase discount record is deleted before the new amount is applied
                // and saved again with the recomputed manual erase.
                ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, "手动去零");
                updateEraseChangeValueLog(erasedText);
                ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, new ReDetail(), reOrder.addNum, "手动去零",
                        StringUtil.getDecimalAmountStrValue(reOrder.manualDirectAm), "", StringUtil.getDecimalAmountStrValue(reOrder.amount));
                break;
            default:
                break;
        }
        // Closes the panel after any confirmed type, returning the screen to the payment-way view.
        setDiscountEraseChangeShow(false);
    }

    /*订单折扣，disValue为百分数，如80为八折*/
    private void setOrderDiscount(String disValue, boolean isTotalDis, String dsType) {
        ReOrderPImpl.setReOrderDiscount(getContext(), reOrder, reDetails, disValue, isTotalDis);
        orderDiscountChanged(dsType);
    }

    /*单品折扣，disValue为百分数，0为赠送*/
    private void setReDetailDiscount(ReDetail reDetail, String disValue) {
        // For example, price 20, quantity 2 and disValue 80 give discount 0.80 and singleDsAm 8.
        // disValue 0 gives discount 0, preType 1 and singleDsAm 40. The total adds the price and
        // order discounts and is capped at the line amount of 40.
        BigDecimal beforeAmount = reDetail.oldPrice.multiply(reDetail.quantity);
        // Rounded half up to two places, so 85.5 becomes 0.86.
        BigDecimal discount = StringUtil.getDecimalValue(disValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        reDetail.discount = discount;
        reDetail.preType = discount.compareTo(BigDecimal.ZERO) == 0 ? 1 : 0;
        reDetail.singleDsAm = beforeAmount.multiply(BigDecimal.ONE.subtract(discount));
        reDetail.dsAmount = reDetail.singleDsAm.add(StringUtil.getDecimalValue(reDetail.priceDsAm)).add(StringUtil.getDecimalValue(reDetail.orderDsAm));
        if (reDetail.dsAmount.compareTo(beforeAmount) > 0) {
            reDetail.dsAmount = beforeAmount;
        }
        reDetail.discountType = 1;
        reDetail.detailDSType = 1;
        ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
        // The order discount is recomputed from all details, not adjusted only for this one line.
        reOrder.dsAmount = ReOrderPImpl.getReOrderTotalDsAmount(reDetails);
        orderDiscountChanged("单品折扣");
    }

    /*方案折扣：生效的方案按促销类型计入订单优惠*/
    private void setOrderCuxiaoDiscount(ArrayList<Cuxiao> cuxiaArray) {
        // Plans apply in list order, and each effective one sets its own discount field on the
        // order. Plans that are null, not in effect or without a type are skipped. Types 1 and 2
        // call setOrderDiscount, which already saves and refreshes; the final orderDiscountChanged
        // then runs once for the whole scheme.
        for (Cuxiao cuxiao : cuxiaArray) {
            if (cuxiao == null || !cuxiao.isTakeEffect || cuxiao.cxType == null) {
                continue;
            }
            List<CuxiaoMx> mxs = cuxiao.mxs == null ? new ArrayList<CuxiaoMx>() : cuxiao.mxs;
            switch (cuxiao.cxType) {
                case 1://账单普通折扣
                    setOrderDiscount(StringUtil.getValue(cuxiao.disCount), false, cuxiao.cxName);
                    break;
                case 2://账单全单折扣
                    setOrderDiscount(StringUtil.getValue(cuxiao.disCount), true, cuxiao.cxName);
                    break;
                case 3://单品折扣
                    reOrder.singleDisAm = ReOrderPImpl.getReOrderMenuSingleDsAmountByMenuSingleCxDis(reOrder, reDetails, mxs);
                    break;
                case 4://满减优惠
                    // The spend-threshold discount applies only when the order amount reaches the
                    // threshold. With a threshold of 100, 100 qualifies, while 99.9 leaves
                    // enoughDisAm as it was.
                    if (StringUtil.getDecimalValue(reOrder.amount).compareTo(StringUtil.getDecimalValue(cuxiao.orderAm)) >= 0) {
                        reOrder.enoughDisAm = StringUtil.getDecimalValue(cuxiao.disAmount);
                    }
                    break;
                case 5://会员价优惠
                    reOrder.memberDisAm = ReOrderPImpl.getReOrderMemberPriceDsAmountByMemberPriceCxDis(reOrder, reDetails, mxs);
                    break;
                case 6://类别折扣
                    reOrder.categoryDisAm = ReOrderPImpl.getReOrderCategoryDsAmountByCategoryCxDis(reOrder, reDetails, mxs);
                    break;
                case 7://第二份优惠
                    reOrder.halfDisAm = ReOrderPImpl.getReOrderMenuHalfDsAmountByMenuHalfCxDis(reOrder, reDetails, mxs);
                    break;
                case 8://特价商品
                    reOrder.specialDisAm = ReOrderPImpl.getReOrderSpecialMenuDsAmountBySpecialMenuCxDis(reOrder, reDetails, mxs);
                    break;
                default:
                    break;
            }
        }
        orderDiscountChanged("方案折扣");
    }

    /*优惠变化后：重算去零、保存订单、记录优惠并刷新*/
    private void orderDiscountChanged(String dsType) {
        // Erase is recomputed first because it depends on the new discounts. The order is then
        // saved, the discount record for this type is replaced, and the screen and host are
        // refreshed.
        reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, dsType);
        ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, new ReDetail(), reOrder.addNum, dsType,
                StringUtil.getDecimalAmountStrValue(ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails)), "",
                StringUtil.getDecimalAmountStrValue(reOrder.amount));
        settleOrderDetails.refreshItems(reDetails);
        updateSettleFee();
        if (onSettleOperateListener != null) {
            onSettleOperateListener.onOrderItemHandleFinished(reDetails);
        }
    }

    /*用户登录状态设置*/
    private void setCustomerInfo() {
        if (currentMember == null) {
            tvSettleLogMember.setText("会员登录");
        } else {
            String memberName = StringUtil.getValue(currentMember.memberName);
            tvSettleLogMember.setText(memberName + " 余额:" + StringUtil.getDecimalStrValue(currentMember.balance));
        }
        // Tells the cash panel whether a member is logged in.
        settleLogAffirm.setCustomLogin(currentMember != null);
    }

    /*添加订单相关信息*/
    public void setOrderInitData(ReOrder reOrder, ArrayList<ReDetail> reDetails, WXMember currentMember) {
        // Only stores the values. viewInit passes them to the details layout, so they should be
        // set before the view is created.
        this.reOrder = reOrder;
        this.reDetails = reDetails;
        this.currentMember = currentMember;
    }

    public ReOrder getCurrentSettleOrder() {
        return reOrder;
    }

    /*去零设置变化：按手动去零金额重算去零*/
    public void updateEraseChangeValueLog(String eraseValue) {
        if (reOrder == null || reDetails == null) {
            return;
        }
        // Stores the manual erase amount, then recomputes the effective erase from it together
        // with the order and details.
        reOrder.manualDirectAm = StringUtil.getDecimalValue(eraseValue);
        reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));
        // Totals refresh only once the views exist, so this can safely be called before
        // onCreateView.
        if (tvSettleLogNeedFee != null) {
            updateSettleFee();
        }
    }

    /*餐桌上一笔结账订单重新上传结账数据，成功后重新下单*/
    public void tableLastOrderSettleAgain(ReOrder lastSettle) {
        if (lastSettle == null) {
            return;
        }
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        // Details are reloaded from the database using the last order's location and id, and the
        // upload uses that location instead of the session SID.
        ArrayList<ReDetail> lastSettleDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(),
                StringUtil.getValue(lastSettle.locationId), StringUtil.getValue(lastSettle.shopOrderId));
        settleP.rdOrderSettleWithNetwork(getContext(), lastSettle, lastSettleDetails, StringUtil.getValue(lastSettle.locationId),
                new SettlePImpl.OnSettleEventListener<Object>() {
                    @Override
                    public void lanSettleSucceed(Object data) {
                        // Only a successful re-upload lets the host order again for the table; a
                        // failure shows the error.
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onCurTableOrderAgain();
                        }
                    }

                    @Override
                    public void lanSettleFailure(String errorMsg) {
                        CustomToast.showShortToastSafe(getContext(), errorMsg);
                    }
                });
    }

    /**
     * Host side of the checkout screen. It receives settle completion or advance print, payment
     * and change updates, member changes, QR paying state, and navigation requests.
     */
    public interface OnSettleOperateListener {
        void onOrderSettleEnterClick(ReOrder reOrder, ArrayList<ReDetail> reDetailList, ArrayList<RePay> rePayList, boolean settleFinish);//结账完成或预结单

        void onOrderSettleMemberLogin(String tableId, WXMember loginMember);//会员信息更新

        void onOrderSettleRechargeFinished(String tableId, WXMember curReChargeMember);//会员充值完成

        /**
         * Receives needFee and whether any payment has been recorded.
         */
        void onOrderPaymentChange(String payment, boolean isNeed);

        void onOrderChangePaymentChange(String realPayment, String changePayment);

        void onOrderSettleMemberLoginClick();//转至会员登录

        void onCodePaying(boolean isPaying);

        void onCodeWaring(Bundle bundle);

        void onBackToCashier();//返回cashier

        void onOpenCashBoxClick();//调起钱箱

        void onOrderItemHandleFinished(ArrayList<ReDetail> curOrderReDetails);

        void onOrderRePrintConsumption(ReOrder curReOrder, ArrayList<ReDetail> curOrderReDetailList, ArrayList<RePay> curOrderRePays);

        void onCurTableOrderAgain();

        void onOrderPromotionInfoChange(ArrayList<String[]> infoArrays);
    }
}
