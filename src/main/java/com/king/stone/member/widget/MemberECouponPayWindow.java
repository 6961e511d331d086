/*
 * Runs a centered popup that lets a cashier settle part or all of an order's amount due with a
 * member's e-coupons, optionally paying the rest from the member's balance. A member is loaded by
 * a phone/key query, or by a scanned coupon code that first asks the server for the coupon holder
 * and then loads that member; setMemberInfo then fills the coupon grid. Grid taps run usage checks
 * against the coupons already selected before toggling a selection and refreshing the paid and
 * remaining labels. Charging either redeems the coupons alone or also runs a balance payment for
 * the remainder, and on success dismisses the window and reports through
 * OnMemberECouponEventListener. setOrderAmount must run before any selection or charge, since the
 * order and amount due are read throughout.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.MemberECoupon;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.stone.member.R;
import com.king.stone.member.adapter.MemberECouponsAdapter;
import com.king.stone.member.adapter.MemberLoginECouponsAdapter;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.presenter.MemberPImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Two coupon modes share one grid and detail panel: the member mode (MemberECoupon list and
 * MemberLoginECouponsAdapter) and the other mode (ECoupon list and MemberECouponsAdapter), chosen
 * by isMemberLoginECData. Each selection helper, amount sum and charge path branches on that flag,
 * so the list and adapter it reads must match the mode.
 */
public class MemberECouponPayWindow extends CustomPopWindow {
    /**
     * The window actually on screen; built and shown in the constructor, dismissed and set to null
     * in dismiss, after which show has nothing to show.
     */
    private CustomPopWindow popWindow;
    /**
     * Coupons of the loaded member in grid order; index i here is index i in
     * memberLoginECouponsAdapter's check array, which is how selections are mapped back to
     * coupons.
     */
    private ArrayList<MemberECoupon> curMemberECoupons = new ArrayList<>();
    /**
     * Coupons for the non-member mode, index-aligned with memberECouponsAdapter's check array in
     * the same way.
     */
    private ArrayList<ECoupon> curECoupons = new ArrayList<>();
    private TextView tvWXMemberECsCharge;
    private LinearLayout llWXMemberInfo;
    private TextView tvWXMemberECsRealPay;
    private TextView tvWXMemberECsNeedPay;
    private EditText etWXMemberECsQueryKey;
    private TextView tvWXMemberECsQuery;
    private CheckBox cbWXMemberECsScanCharge;
    private EditText etWXMemberECsScanChargeInput;
    private TextView tvWXMemberECsChargeQuery;
    /**
     * Order being settled, set by setOrderAmount; its amount is the base for coupon thresholds and
     * is sent with each server call.
     */
    private ReOrder curReOrder;

    private TextView tvWXMemberName;
    private TextView tvWXMemberPhone;
    private TextView tvWXMemberCurBalance;
    private TextView tvWXMemberCurIntegral;
    private CheckBox cbWXMemberIsUseBalance;
    private EditText etWXMemberPayCodeInput;
    private LinearLayout llWXMemberECsInfo;
    private GridView gvWXMemberECoupons;
    private MemberLoginECouponsAdapter memberLoginECouponsAdapter;
    private MemberECouponsAdapter memberECouponsAdapter;

    private TextView tvWXMemberECsTemplateName;
    private TextView tvWXMemberECsTicketCode;
    private TextView tvWXMemberECsType;
    private TextView tvWXMemberECsAmount;
    private TextView tvWXMemberECsFactAmount;
    private TextView tvWXMemberECsDiscount;
    private TextView tvWXMemberECsStartTime;
    private TextView tvWXMemberECsEndTime;
    private TextView tvWXMemberECsStatus;
    private TextView tvWXMemberECsCanMix;
    private TextView tvWXMemberECsLimitAmount;
    private TextView tvWXMemberECsMaxUseLimit;
    private TextView tvWXMemberECsUseShops;
    /**
     * Payment way passed to setOrderAmount, copied into the RePay built for a balance payment.
     */
    private DlPayWay curDlPayWay;
    private WXMember curWXMember;
    private MemberPImpl memberP;
    private TextView tvWXMemberECsCancel;
    /**
     * True once a member has been loaded through setMemberInfo; switches every list, adapter and
     * charge call to the member coupon mode, and is cleared when setMemberInfo gets null.
     */
    private boolean isMemberLoginECData = false;
    /**
     * Set only when the coupon-code lookup found a holder phone or id; that lookup's onFinish
     * reads it to decide whether to re-enable the charge-query button itself or leave that to the
     * member lookup that follows.
     */
    private boolean isQuanCodeGetMemberSucceed = false;
    /**
     * Result of the latest member lookup; that lookup's onFinish clears the member display when
     * this is false.
     */
    private boolean isGetMemberSucceed = false;
    /**
     * Result of the latest balance payment; its onFinish dismisses and notifies only when this is
     * true.
     */
    private boolean isMemberCodePaySucceed = false;
    /**
     * Amount still due as passed to setOrderAmount, kept as text and parsed again wherever a
     * comparison or subtraction needs it; it is not lowered as coupons are selected.
     */
    private String needAmount = "";

    /**
     * Receives the outcome of a successful charge; may stay null, in which case success only
     * dismisses the window.
     */
    private OnMemberECouponEventListener memberECouponEventListener;

    /**
     * Context must be an AppCompatActivity, because the popup is anchored to its window's decor
     * view through a cast. Views are wired by handleLogic before the popup is built, so the
     * listeners are in place when it first appears.
     */
    public MemberECouponPayWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.
                ksc_m_score_pop_member_e_coupon_pay, null);
        handleLogic(contentView);
        // Sized from the dp_1600 by dp_1000 dimension resources and shown at once, centered with
        // no offset, so callers need not call show after construction.
        popWindow = new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1600),
                        context.getResources().getDimensionPixelOffset(R.dimen
                                .dp_1000))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                        Gravity.CENTER,
                        0, 0);
    }

    /**
     * Set this before a charge can finish, as the success callbacks read the field at that moment.
     */
    public void setMemberECouponEventListener(OnMemberECouponEventListener
                                                      memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    /**
     * Looks up every view in the inflated layout, creates both adapters, and attaches the click,
     * check-change, editor-action and grid item listeners from which all of the window's behavior
     * starts.
     */
    private void handleLogic(final View contentView) {
        final Context context = contentView.getContext();
        // One listener serves cancel, query, charge and scan-and-charge, dispatched on the view
        // id.
        View.OnClickListener btnsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvWXMemberECsCancel) {//取消
                    dismiss();
                } else if (id == R.id.tvWXMemberECsQuery) {//查询
                    if (etWXMemberECsQueryKey != null) {
                        // An empty or blank key shows a toast and sends no request.
                        String queryKey = etWXMemberECsQueryKey.getText().toString().trim();
                        if (StringUtil.getValue(queryKey).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_query_key_empty);
                        } else {
                            InputKeyboardUtil.hideSoftInputFromWindow(context, etWXMemberECsQueryKey);
                            // A plain query passes the key as the phone with no member id and no
                            // coupon code, so after the member loads no coupon is selected
                            // automatically.
                            getWXMemberInfo(context, queryKey, "", "");
                        }
                    }
                } else if (id == R.id.tvWXMemberECsCharge) {//收费
                    // Balance is used only when the member panel is showing, the checkbox is
                    // visible (it is hidden for a zero balance) and it is checked; otherwise the
                    // charge is coupons only.
                    boolean isUseBalance = false;
                    if (llWXMemberInfo != null && llWXMemberInfo.getVisibility() == View.VISIBLE) {
                        isUseBalance = cbWXMemberIsUseBalance != null && cbWXMemberIsUseBalance.getVisibility() == View
                                .VISIBLE && cbWXMemberIsUseBalance.isChecked();

                    }
                    // The mode flag picks which selected list is gathered and which charge path
                    // runs.
                    if (isMemberLoginECData) {
                        memberLoginECouponChargePay(context, getMemberSelectedECoupons(), isUseBalance);
                    } else {
                        memberECouponChargePay(context, getSelectedECoupons(), isUseBalance);
                    }
                } else if (id == R.id.tvWXMemberECsChargeQuery) {//查询并且收费
                    if (etWXMemberECsScanChargeInput != null) {
                        // A blank scanned code shows a toast and nothing is searched, locally or
                        // on the server.
                        String quanCode = etWXMemberECsScanChargeInput.getText().toString().trim();
                        if (StringUtil.getValue(quanCode).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_e_coupon_scan_connect_empty);
                        } else {
                            InputKeyboardUtil.hideSoftInputFromWindow(context, etWXMemberECsScanChargeInput);
                            // When the code is in the loaded member list, it is searched locally.
                            // Otherwise the coupon holder is fetched from the server first.
                            if (!updateECouponTicketCodeQueryPosStatus(quanCode, context)) {
                                //符合的优惠券不在当前列表中,直接获取会员,再查找数据
                                getWXMemberECsInfo(context, quanCode);

                            }
                        }
                    }
                }
            }
        };
        // Handles the scan-charge mode switch and the use-balance box.
        CompoundButton.OnCheckedChangeListener checkBoxsListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if (id == R.id.cbWXMemberECsScanCharge) {//选中时显示输入框
                    if (etWXMemberECsScanChargeInput != null) {
                        // Checking scan-charge shows the code input and its button and moves focus
                        // to it, while disabling the query key field and query button, so only one
                        // lookup route is active at a time; unchecking reverses all of it.
                        etWXMemberECsScanChargeInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        InputKeyboardUtil.setEditTextFocus(etWXMemberECsScanChargeInput, isChecked);
                        tvWXMemberECsChargeQuery.setVisibility(isChecked ? View.VISIBLE : View
                                .GONE);
                        etWXMemberECsQueryKey.setEnabled(!isChecked);
                        InputKeyboardUtil.setEditTextFocus(etWXMemberECsQueryKey, !isChecked);
                        tvWXMemberECsQuery.setEnabled(!isChecked);
                    }
                } else if (id == R.id.cbWXMemberIsUseBalance) {//使用余额
                    if (tvWXMemberECsCharge != null) {
                        // Only the charge button's label changes here; whether balance is used is
                        // read from the checkbox again when charge is pressed.
                        tvWXMemberECsCharge.setText(isChecked ? context.getResources().getString(R.string
                                .ksc_m_score_quan_charge_member_pay) :
                                context.getResources().getString(R.string.ksc_m_score_quan_charge));
                    }
                }
            }
        };
        tvWXMemberECsRealPay = (TextView) contentView.findViewById(R.id.tvWXMemberECsRealPay);
        tvWXMemberECsNeedPay = (TextView) contentView.findViewById(R.id.tvWXMemberECsNeedPay);
        etWXMemberECsQueryKey = (EditText) contentView.findViewById(R.id.etWXMemberECsQueryKey);
        tvWXMemberECsQuery = (TextView) contentView.findViewById(R.id.tvWXMemberECsQuery);
        cbWXMemberECsScanCharge = (CheckBox) contentView.findViewById(R.id.cbWXMemberECsScanCharge);
        etWXMemberECsScanChargeInput = (EditText) contentView.findViewById(R.id.etWXMemberECsScanChargeInput);
        tvWXMemberECsChargeQuery = (TextView) contentView.findViewById(R.id.tvWXMemberECsChargeQuery);
        llWXMemberInfo = (LinearLayout) contentView.findViewById(R.id.llWXMemberInfo);
        tvWXMemberName = (TextView) contentView.findViewById(R.id.tvWXMemberName);
        tvWXMemberPhone = (TextView) contentView.findViewById(R.id.tvWXMemberPhone);
        tvWXMemberCurBalance = (TextView) contentView.findViewById(R.id.tvWXMemberCurBalance);
        tvWXMemberCurIntegral = (TextView) contentView.findViewById(R.id.tvWXMemberCurIntegral);
        cbWXMemberIsUseBalance = (CheckBox) contentView.findViewById(R.id.cbWXMemberIsUseBalance);
        etWXMemberPayCodeInput = (EditText) contentView.findViewById(R.id.etWXMemberPayCodeInput);
        llWXMemberECsInfo = (LinearLayout) contentView.findViewById(R.id.llWXMemberECsInfo);
        gvWXMemberECoupons = (GridView) contentView.findViewById(R.id.gvWXMemberECoupons);

        // Both adapters live as long as the window; setMemberInfo sets the member adapter on the
        // grid again whenever a member loads.
        memberLoginECouponsAdapter = new MemberLoginECouponsAdapter();
        memberECouponsAdapter = new MemberECouponsAdapter();
        // The grid starts with the member adapter even before a member exists, showing nothing
        // until data arrives.
        gvWXMemberECoupons.setAdapter(memberLoginECouponsAdapter);

        tvWXMemberECsTemplateName = (TextView) contentView.findViewById(R.id.tvWXMemberECsTemplateName);
        tvWXMemberECsTicketCode = (TextView) contentView.findViewById(R.id.tvWXMemberECsTicketCode);
        tvWXMemberECsType = (TextView) contentView.findViewById(R.id.tvWXMemberECsType);
        tvWXMemberECsAmount = (TextView) contentView.findViewById(R.id.tvWXMemberECsAmount);
        tvWXMemberECsFactAmount = (TextView) contentView.findViewById(R.id.tvWXMemberECsFactAmount);
        tvWXMemberECsDiscount = (TextView) contentView.findViewById(R.id.tvWXMemberECsDiscount);
        tvWXMemberECsStartTime = (TextView) contentView.findViewById(R.id.tvWXMemberECsStartTime);
        tvWXMemberECsEndTime = (TextView) contentView.findViewById(R.id.tvWXMemberECsEndTime);
        tvWXMemberECsStatus = (TextView) contentView.findViewById(R.id.tvWXMemberECsStatus);
        tvWXMemberECsCanMix = (TextView) contentView.findViewById(R.id.tvWXMemberECsCanMix);
        tvWXMemberECsLimitAmount = (TextView) contentView.findViewById(R.id.tvWXMemberECsLimitAmount);
        tvWXMemberECsMaxUseLimit = (TextView) contentView.findViewById(R.id.tvWXMemberECsMaxUseLimit);
        tvWXMemberECsUseShops = (TextView) contentView.findViewById(R.id.tvWXMemberECsUseShops);

        tvWXMemberECsCharge = (TextView) contentView.findViewById(R.id.tvWXMemberECsCharge);
        tvWXMemberECsCancel = (TextView) contentView.findViewById(R.id.tvWXMemberECsCancel);
        tvWXMemberECsQuery.setOnClickListener(btnsListener);
        tvWXMemberECsCharge.setOnClickListener(btnsListener);
        tvWXMemberECsCancel.setOnClickListener(btnsListener);
        cbWXMemberECsScanCharge.setOnCheckedChangeListener(checkBoxsListener);
        cbWXMemberIsUseBalance.setOnCheckedChangeListener(checkBoxsListener);
        // Enter on the code field goes straight to the server lookup, unlike the scan-charge
        // button, which tries the loaded list first.
        etWXMemberECsScanChargeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key-down Enter is handled; other actions, including those with a null
                // event, return false so the field's default handling goes on.
                if (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent
                        .ACTION_DOWN) {
                    String quanCode = etWXMemberECsScanChargeInput.getText().toString().trim();
                    if (StringUtil.getValue(quanCode).trim().isEmpty()) {
                        CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_e_coupon_scan_connect_empty);
                    } else {
                        getWXMemberECsInfo(context, quanCode);
                    }
                    // Returning true consumes the Enter so it does not also reach the field.
                    return true;
                }
                return false;
            }
        });
        tvWXMemberECsChargeQuery.setOnClickListener(btnsListener);
        // A tap on an unselected coupon runs the usage checks and returns before the selection
        // changes if any fails; a tap on a selected coupon skips the checks and goes straight to
        // setSelectPos and the amount refresh.
        gvWXMemberECoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isMemberLoginECData) {
                    //更新金额
                    if (memberLoginECouponsAdapter != null) {
                        ArrayList<MemberECoupon> selectMECoupons = getMemberSelectedECoupons();
                        // SparseBooleanArray.get returns false for positions never set, so a first
                        // tap on any coupon takes the checking branch.
                        if (!memberLoginECouponsAdapter.getOecCheck().get(position)) {//当前点击未选中,添加铲金额
                            if (!EmptyUtils.isEmpty(curMemberECoupons) && position < curMemberECoupons.size()) {

                                MemberECoupon selectMECoupon = curMemberECoupons.get(position);
                                // handECouponCanUse returns true when the coupon must not be
                                // added; when it passes, it has also filled the detail panel.
                                if (handECouponCanUse(context, selectMECoupons, selectMECoupon)) return;

                            }
                        }
                        // Reached for a passing unselected coupon, for an already selected one and
                        // for a position beyond the list; the amount labels are then recomputed
                        // from the adapter's checks.
                        memberLoginECouponsAdapter.setSelectPos(position);
                        updatePayAmount();
                    }
                } else {
                    if (memberECouponsAdapter != null) {
                        ArrayList<ECoupon> selectECoupons = getSelectedECoupons();
                        // Same flow as the member branch, with the checks written inline for
                        // ECoupon fields.
                        if (!memberECouponsAdapter.getOecCheck().get(position)) {//当前点击未选中,添加铲金额
                            if (!EmptyUtils.isEmpty(curECoupons) && position < curECoupons.size()) {

                                ECoupon selectECoupon = curECoupons.get(position);

                                //判断优惠券的使用是否满足条件
                                if (!EmptyUtils.isEmpty(selectECoupons)) {
                                    //是否支持混合使用
                                    for (ECoupon eCoupon : selectECoupons) {
                                        // Any already selected coupon that disallows mixing blocks
                                        // adding another; the toast names that selected coupon,
                                        // not the tapped one.
                                        if (!StringUtil.getValue(eCoupon.mix_use).trim().isEmpty()
                                                && !eCoupon.mix_use) {//有不支持混合使用的
                                            CustomToast.showShortToastSafe(context, StringUtil.getValue(eCoupon
                                                    .title) + context.getResources().getString(R.string
                                                    .ksc_m_score_wx_m_e_coupon_un_support_mix));
                                            return;
                                        }
                                    }
                                    // A tapped coupon that disallows mixing is refused when
                                    // anything else is selected; with nothing selected all these
                                    // checks are skipped, so it can still be the single coupon.
                                    if (!StringUtil.getValue(selectECoupon.mix_use).trim().isEmpty()
                                            && !selectECoupon.mix_use) {//有不支持混合使用的
                                        CustomToast.showShortToastSafe(context, StringUtil.getValue(selectECoupon
                                                .title) + context.getResources().getString(R.string
                                                .ksc_m_score_wx_m_e_coupon_un_support_mix));
                                        return;
                                    }
                                    //最大使用张数:0-不限制
                                    if (!StringUtil.getValue(selectECoupon.max_use).trim().isEmpty()
                                            && selectECoupon.max_use != 0) {
                                        // Counts selected coupons of the same template; with a
                                        // limit of 2 and one already selected the count reaches 1
                                        // and the tap is allowed, while with two selected the
                                        // count reaches 2 and it is refused. A max_use of 0 skips
                                        // the count.
                                        int useCount = 0;
                                        for (ECoupon eCoupon : selectECoupons) {
                                            if (eCoupon.template_id.equals(selectECoupon.template_id)) {
                                                useCount++;
                                                if (useCount >= eCoupon.max_use) {
                                                    CustomToast.showShortToastSafe(context, StringUtil.getValue
                                                            (selectECoupon.title) + context.getResources().getString
                                                            (R.string.ksc_m_score_wx_m_e_coupon_reach_max_use_limit));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    //是否超过最大支付金额
                                    BigDecimal needPay = StringUtil.getDecimalValue(needAmount);
                                    // Sums the face values of the coupons already selected; once
                                    // that sum is at least the amount due, no further coupon is
                                    // taken. Example: due 100 with 60 and 40 selected sums to 100,
                                    // so a third tap is refused, while 60 alone still lets a 50
                                    // coupon in even though the total then passes 100.
                                    BigDecimal selectEcMax = BigDecimal.ZERO;
                                    for (ECoupon eCoupon : selectECoupons) {
                                        if (!EmptyUtils.isEmpty(eCoupon.deno)) {
                                            selectEcMax = selectEcMax.add(eCoupon.deno);
                                        }
                                    }
                                    if (selectEcMax.compareTo(needPay) >= 0) {
                                        CustomToast.showShortToastSafe(context, context.getResources()
                                                .getString(R.string.ksc_m_score_wx_m_e_coupon_amount_enough));
                                        return;
                                    }
                                }
                                //是否达到使用门槛
                                if (isECouponReachEnableAmount(context, selectECoupon.title, selectECoupon
                                        .enable_amount)) return;

                                // Reached only after the threshold check, which, unlike the mix,
                                // count and total checks, runs even when nothing is selected; the
                                // detail panel thus shows the last coupon accepted.
                                setMemberECouponInfo(selectECoupon);
                            }
                        }
                        // As in the member branch, selected coupons and out-of-range positions
                        // also reach this call.
                        memberECouponsAdapter.setSelectPos(position);
                        updatePayAmount();
                    }
                }
            }
        });
    }

    /**
     * Decides whether a member coupon may join the current selection and returns true, after a
     * toast, when it may not. The mix, per-template count and total-versus-due checks apply only
     * when something is already selected; the order-amount threshold applies always. When all
     * pass, the detail panel shows the coupon and false is returned.
     */
    private boolean handECouponCanUse(Context context, ArrayList<MemberECoupon> selectMECoupons, MemberECoupon
            selectMECoupon) {
        if (!EmptyUtils.isEmpty(selectMECoupons)) {
            //是否支持混合使用
            for (MemberECoupon mECoupon : selectMECoupons) {
                // mixUse equal to 1 means mixing is allowed; any other set value blocks.
                if (!StringUtil.getValue(mECoupon.mixUse).trim().isEmpty()
                        && mECoupon.mixUse != 1) {//有不支持混合使用的
                    CustomToast.showShortToastSafe(context, StringUtil.getValue(mECoupon.templateName) +
                            context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_un_support_mix));
                    return true;
                }
            }
            if (!StringUtil.getValue(selectMECoupon.mixUse).trim().isEmpty() && selectMECoupon.mixUse != 1) {//有不支持混合使用的
                CustomToast.showShortToastSafe(context, StringUtil.getValue(selectMECoupon.templateName)
                        + context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_un_support_mix));
                return true;
            }
            //最大使用张数:0-不限制
            if (!StringUtil.getValue(selectMECoupon.maxUse).trim().isEmpty() && selectMECoupon.maxUse != 0) {
                // Same count rule as the click handler, for example maxUse 3 with three of the
                // template selected reaches 3 on the third match and refuses.
                int useCount = 0;
                for (MemberECoupon mECoupon : selectMECoupons) {
                    if (mECoupon.templateId == selectMECoupon.templateId) {
                        useCount++;
                        if (useCount >= mECoupon.maxUse) {
                            CustomToast.showShortToastSafe(context, StringUtil.getValue
                                    (selectMECoupon.templateName) + context.getResources().getString
                                    (R.string.ksc_m_score_wx_m_e_coupon_reach_max_use_limit));
                            return true;
                        }
                    }
                }
            }
            //是否超过最大支付金额
            BigDecimal needPay = StringUtil.getDecimalValue(needAmount);
            // The total uses each coupon's amount field, the same field getSelectedECouponAmount
            // sums for the paid label.
            BigDecimal selectEcMax = BigDecimal.ZERO;
            for (MemberECoupon eCoupon : selectMECoupons) {
                if (!EmptyUtils.isEmpty(eCoupon.amount)) {
                    selectEcMax = selectEcMax.add(eCoupon.amount);
                }
            }
            // compareTo >= 0 also refuses when the selected amount exactly equals the amount due.
            if (selectEcMax.compareTo(needPay) >= 0) {
                CustomToast.showShortToastSafe(context, context.getResources()
                        .getString(R.string.ksc_m_score_wx_m_e_coupon_amount_enough));
                return true;
            }
        }
        //是否达到使用门槛
        if (isECouponReachEnableAmount(context, selectMECoupon.templateName, selectMECoupon
                .enableAmount)) return true;
        // Reached only when every check passed.
        setMemberLoginECouponInfo(selectMECoupon);
        return false;
    }

    /**
     * Returns true, after a toast, when the coupon has a positive threshold and the order amount
     * is below it; a zero or unset threshold never blocks. Example: threshold 200 with order
     * amount 150 returns true and the coupon stays unselected, while order amount 200 returns
     * false. Reads curReOrder, so setOrderAmount must have run.
     */
    private boolean isECouponReachEnableAmount(Context context, String title, BigDecimal enableAmount) {
        if (!StringUtil.getValue(enableAmount).trim().isEmpty() && enableAmount.compareTo(BigDecimal.ZERO) > 0
                && curReOrder.amount.compareTo(enableAmount) < 0) {
            CustomToast.showShortToastSafe(context, StringUtil.getValue(title) +
                    context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_un_reach_enable_amount));
            return true;
        }
        return false;
    }

    /**
     * Charge path for the non-member mode. With balance use and a coupon total below the amount
     * due, the gap is paid from the member's balance through authCodeMemberPay with the coupon
     * codes attached; otherwise the coupons alone are redeemed through eCouponsCharge.
     */
    private void memberECouponChargePay(Context context,
                                        ArrayList<ECoupon> selectedECoupons,
                                        boolean isUseBalance) {
        // An empty selection is accepted only with balance use, in which case the whole amount due
        // goes to the balance payment.
        if (EmptyUtils.isEmpty(selectedECoupons) && !isUseBalance) {
            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_e_coupon_un_select);
        } else {
            BigDecimal ecoupons = StringUtil.getDecimalValue(getSelectedECouponAmount());
            String[] eCouponCodes = getSelectedECouponTicketCodes(selectedECoupons);
            if (isUseBalance && ecoupons.compareTo(StringUtil.getDecimalValue(needAmount)) < 0) {//优惠券金额不足,使用会员支付余额部分
                // Example: due 100 with coupons of 60 gives a balance payment of 40; coupons of
                // 100 or more skip the balance even if its box is checked.
                BigDecimal memberPayAmount = StringUtil.getDecimalValue(needAmount).subtract(ecoupons);
                authCodeMemberPay(context, curDlPayWay, memberPayAmount, ecoupons, eCouponCodes, null,
                        selectedECoupons);
            } else {//优惠券金额充足或者不使用会员余额
                eCouponsCharge(context, ecoupons, eCouponCodes, null, selectedECoupons);
            }
        }
    }

    /**
     * Member-mode twin of memberECouponChargePay; it differs only in where the ticket codes come
     * from and which list slot carries the selection onward.
     */
    private void memberLoginECouponChargePay(Context context,
                                             ArrayList<MemberECoupon> selectedECoupons,
                                             boolean isUseBalance) {
        if (EmptyUtils.isEmpty(selectedECoupons) && !isUseBalance) {
            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_e_coupon_un_select);
        } else {
            // The total is read again from the adapter through getSelectedECouponAmount, which
            // reflects the same selection as the list argument.
            BigDecimal ecoupons = StringUtil.getDecimalValue(getSelectedECouponAmount());
            String[] eCouponCodes = getSelectedMemberECouponTicketCodes(selectedECoupons);
            if (isUseBalance && ecoupons.compareTo(StringUtil.getDecimalValue(needAmount)) < 0) {//优惠券金额不足,使用会员支付余额部分
                BigDecimal memberPayAmount = StringUtil.getDecimalValue(needAmount).subtract(ecoupons);
                authCodeMemberPay(context, curDlPayWay, memberPayAmount, ecoupons, eCouponCodes,
                        selectedECoupons, null);
            } else {//优惠券金额充足或者不使用会员余额
                eCouponsCharge(context, ecoupons, eCouponCodes, selectedECoupons, null);
            }
        }
    }

    /**
     * Redeems the given codes with the server for the current member and order; curWXMember and
     * curReOrder are dereferenced, so both must be set. Exactly one of the two lists is non-null,
     * matching the mode, and both pass unchanged to the listener.
     */
    private void eCouponsCharge(final Context context, final BigDecimal ecoupons, final String[] eCouponCodes,
                                final ArrayList<MemberECoupon> selectedLoginECoupons, final ArrayList<ECoupon>
                                        selectedECoupons) {
        // The presenter is created on first use and reused by all later calls.
        if (memberP == null) memberP = new MemberPImpl();
        String shopId = SPUtil.getSPData("ShopId");
        String memberId = StringUtil.getValue(curWXMember.memberId);
        String memberCode = StringUtil.getValue(curWXMember.memberCode);
        String phone = StringUtil.getValue(curWXMember.phone);
        BigDecimal needPay = StringUtil.getDecimalValue(needAmount);
        // Sends the order amount and the full amount due, not the remainder left after coupons.
        memberP.memberOECCharge(context, shopId, memberId, memberCode, phone, curReOrder.amount, needPay,
                eCouponCodes, new ApiCallback<BaseModel<ECoupon[]>>() {
                    @Override
                    public void onStart() {
                        // The charge button is disabled for the request's duration and re-enabled
                        // in onFinish, so a second charge cannot start while one is in flight.
                        if (tvWXMemberECsCharge != null) tvWXMemberECsCharge.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(BaseModel<ECoupon[]> stringMemberModel) {
                        String successStr = context.getResources().getString(R
                                .string.ksc_m_score_wx_m_e_coupons_charge_success);
                        CustomToast.showShortToastSafe(context, successStr);
                        // The window closes before the listener is notified.
                        dismiss();
                        if (memberECouponEventListener != null) {
                            memberECouponEventListener.eCouponsCharge(isMemberLoginECData, curWXMember,
                                    ecoupons, eCouponCodes, selectedLoginECoupons, selectedECoupons);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A server message, when present, follows the generic error text after a
                        // colon.
                        String errStr = StringUtil.getValue(msg).trim().isEmpty() ? context.getResources()
                                .getString(R.string.ksc_m_score_wx_m_e_coupons_charge_error) : context.getResources
                                ().getString(R.string.ksc_m_score_wx_m_e_coupons_charge_error) + ":"
                                + msg;
                        CustomToast.showShortToastSafe(context, errStr);
                    }

                    @Override
                    public void onFinish() {
                        if (tvWXMemberECsCharge != null) tvWXMemberECsCharge.setEnabled(true);
                    }
                });
    }

    /**
     * Builds the ticket-code array in list order, one entry per selected coupon; an empty list
     * gives an empty array.
     */
    private String[] getSelectedMemberECouponTicketCodes(ArrayList<MemberECoupon>
                                                                 selectedECoupons) {
        String[] ticketCodes = new String[selectedECoupons.size()];
        for (int i = 0; i < selectedECoupons.size(); i++) {
            ticketCodes[i] = selectedECoupons.get(i).ticketCode;
        }
        return ticketCodes;
    }

    /**
     * Uses the first coupon id of each ECoupon as its code; an empty first id becomes "" so the
     * array keeps one slot per coupon.
     */
    private String[] getSelectedECouponTicketCodes(ArrayList<ECoupon>
                                                           selectedECoupons) {
        String[] ticketCodes = new String[selectedECoupons.size()];
        for (int i = 0; i < selectedECoupons.size(); i++) {
            if (!EmptyUtils.isEmpty(selectedECoupons.get(i).coupon_ids[0])) {
                ticketCodes[i] = selectedECoupons.get(i).coupon_ids[0];
            } else {
                ticketCodes[i] = "";
            }
        }
        return ticketCodes;
    }

    /**
     * Refreshes the two amount labels from the current selection: paid shows the coupon total and
     * the remainder is amount due minus that total, floored at zero. Example: due 100 with 30 and
     * 50 selected shows 80 and 20; with 120 selected the remainder shows 0.
     */
    private void updatePayAmount() {
        String selectedECouponAmount = getSelectedECouponAmount();
        if (tvWXMemberECsRealPay != null)
            tvWXMemberECsRealPay.setText(StringUtil.getValue(selectedECouponAmount));
        if (tvWXMemberECsNeedPay != null) {
            // The local variable shadows the field, so the field is read through
            // MemberECouponPayWindow.this.
            BigDecimal needAmount = StringUtil.getDecimalValue(MemberECouponPayWindow.this
                    .needAmount).subtract(StringUtil.getDecimalValue(selectedECouponAmount));
            if (needAmount.compareTo(BigDecimal.ZERO) < 0) {
                needAmount = BigDecimal.ZERO;
            }
            tvWXMemberECsNeedPay.setText(StringUtil.getDecimalIntStrValue
                    (needAmount));
        }
    }

    /**
     * Sums the selected coupons of the current mode, amount for member coupons and deno for the
     * others, skipping null entries and null values; returns the sum as text, which callers parse
     * again.
     */
    private String getSelectedECouponAmount() {
        if (isMemberLoginECData) {
            ArrayList<MemberECoupon> selectedECoupons = getMemberSelectedECoupons();
            BigDecimal ecoupons = BigDecimal.ZERO;
            for (MemberECoupon eCoupons : selectedECoupons) {
                if (!EmptyUtils.isEmpty(eCoupons) && !EmptyUtils.isEmpty(eCoupons.amount)) {
                    ecoupons = ecoupons.add(eCoupons.amount);
                }
            }
            return StringUtil.getDecimalIntStrValue(ecoupons);
        } else {
            ArrayList<ECoupon> selectedECoupons = getSelectedECoupons();
            BigDecimal ecoupons = BigDecimal.ZERO;
            for (ECoupon eCoupons : selectedECoupons) {
                if (!EmptyUtils.isEmpty(eCoupons) && !EmptyUtils.isEmpty(eCoupons.deno)) {
                    ecoupons = ecoupons.add(eCoupons.deno);
                }
            }
            return StringUtil.getDecimalIntStrValue(ecoupons);
        }
    }

    /**
     * Collects the member coupons whose grid position is checked, in list order rather than tap
     * order; checks at positions beyond the list are ignored.
     */
    private ArrayList<MemberECoupon> getMemberSelectedECoupons() {
        SparseBooleanArray oecCheck = memberLoginECouponsAdapter.getOecCheck();
        ArrayList<MemberECoupon> selectMECoupons = new ArrayList<>();
        for (int i = 0; i < curMemberECoupons.size(); i++) {
            if (oecCheck.get(i) && !EmptyUtils.isEmpty(curMemberECoupons.get(i))) {
                selectMECoupons.add(curMemberECoupons.get(i));
            }
        }
        return selectMECoupons;
    }

    /**
     * Same as getMemberSelectedECoupons for the non-member list and adapter.
     */
    private ArrayList<ECoupon> getSelectedECoupons() {
        SparseBooleanArray oecCheck = memberECouponsAdapter.getOecCheck();
        ArrayList<ECoupon> selectedECoupons = new ArrayList<>();
        for (int i = 0; i < curECoupons.size(); i++) {
            if (oecCheck.get(i) && !EmptyUtils.isEmpty(curECoupons.get(i))) {
                selectedECoupons.add(curECoupons.get(i));
            }
        }
        return selectedECoupons;
    }

    /**
     * Asks the server which member holds the scanned coupon code, then loads that member with
     * getWXMemberInfo, preferring the holder's phone and falling back to the member id. Works
     * without a loaded member by sending empty member fields, but curReOrder must be set.
     */
    private void getWXMemberECsInfo(final Context context, final String quanCode) {
        if (memberP == null) memberP = new MemberPImpl();
        String shopId = SPUtil.getSPData("ShopId");
        String[] quanCodes = new String[]{quanCode};
        // 未登录会员时按券码查找会员,此时没有当前会员
        String memberId = StringUtil.getValue(curWXMember != null ? curWXMember.memberId : null);
        String memberCode = StringUtil.getValue(curWXMember != null ? curWXMember.memberCode : null);
        String phone = StringUtil.getValue(curWXMember != null ? curWXMember.phone : null);
        // The charge-query button stays disabled from onStart until either this lookup fails or
        // the member lookup that follows finishes.
        memberP.getQCodeWXMECoupon(context, shopId, memberId, memberCode, phone, curReOrder.amount,
                StringUtil.getDecimalValue(needAmount),
                quanCodes,
                new ApiCallback<BaseModel<WXMember>>() {
                    @Override
                    public void onStart() {
                        // Reset at start so a success from an earlier call cannot keep the button
                        // disabled after this one fails.
                        isQuanCodeGetMemberSucceed = false;
                        if (tvWXMemberECsChargeQuery != null) tvWXMemberECsChargeQuery.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                        if (!EmptyUtils.isEmpty(wxMemberBaseModel) && !EmptyUtils.isEmpty(wxMemberBaseModel.data)
                                && !EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                            WXMember wxMember = wxMemberBaseModel.data;
                            //获取到优惠券持有人信息
                            if (!StringUtil.getValue(wxMember.phone).trim().isEmpty()) {
                                // Setting the flag makes this callback's onFinish leave the button
                                // disabled for the member request to re-enable.
                                isQuanCodeGetMemberSucceed = true;
                                // The coupon code is passed on so that, once the member's list is
                                // loaded, that coupon is located and selected.
                                getWXMemberInfo(context, StringUtil.getValue(wxMember.phone), "", quanCode);
                            } else if (!StringUtil.getValue(wxMember.memberId).trim().isEmpty()) {
                                isQuanCodeGetMemberSucceed = true;
                                getWXMemberInfo(context, "", StringUtil.getValue(wxMember.memberId), quanCode);
                            } else {
                                isQuanCodeGetMemberSucceed = false;
                                CustomToast.showShortToastSafe(context, R.string.ksc_m_score_quan_code_get_member_error);
                            }
                        } else {
                            isQuanCodeGetMemberSucceed = false;
                            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_quan_code_get_member_error);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        isQuanCodeGetMemberSucceed = false;
                        String errStr = StringUtil.getValue(msg).trim().isEmpty() ? context.getResources()
                                .getString(R.string.ksc_m_score_quan_code_get_member_error) : context.getResources
                                ().getString(R.string.ksc_m_score_quan_code_get_member_error) + ":"
                                + msg;

                        CustomToast.showShortToastSafe(context, errStr);
                    }

                    @Override
                    public void onFinish() {
                        // On failure the button comes back here; after a success it is re-enabled
                        // by getWXMemberInfo's onFinish.
                        if (!isQuanCodeGetMemberSucceed && tvWXMemberECsChargeQuery != null)
                            tvWXMemberECsChargeQuery.setEnabled(true);
                    }
                });
    }

    /**
     * Fills the detail panel from a member coupon; null leaves the panel as it was, and each view
     * is null-checked, so a layout lacking one simply skips it.
     */
    private void setMemberLoginECouponInfo(MemberECoupon loginECoupon) {
        if (!EmptyUtils.isEmpty(loginECoupon)) {
            if (tvWXMemberECsTemplateName != null)
                tvWXMemberECsTemplateName.setText(StringUtil.getValue(loginECoupon.templateName));
            if (tvWXMemberECsTicketCode != null)
                tvWXMemberECsTicketCode.setText(StringUtil.getValue(loginECoupon.ticketCode));
            if (tvWXMemberECsType != null)
                tvWXMemberECsType.setText(StringUtil.getValueDefaultAcross(
                        getTypeName(tvWXMemberECsType.getContext(), loginECoupon.type)));
            if (tvWXMemberECsAmount != null)
                tvWXMemberECsAmount.setText(StringUtil.getDecimalIntStrValue(loginECoupon.amount));
            if (tvWXMemberECsFactAmount != null)
                tvWXMemberECsFactAmount.setText(StringUtil.getDecimalIntStrValue(loginECoupon.factAmount));
            if (tvWXMemberECsDiscount != null)
                tvWXMemberECsDiscount.setText(StringUtil.getDecimalIntStrValue(loginECoupon.discount));
            if (tvWXMemberECsStartTime != null)
                tvWXMemberECsStartTime.setText(StringUtil.getValue(loginECoupon.sdate));
            if (tvWXMemberECsEndTime != null)
                tvWXMemberECsEndTime.setText(StringUtil.getValue(loginECoupon.edate));
            // ticketStatus 1 shows as unused; every other value shows as used.
            if (tvWXMemberECsStatus != null)
                tvWXMemberECsStatus.setText(loginECoupon.ticketStatus == 1 ? tvWXMemberECsStatus
                        .getContext().getResources().getString(R.string.un_use) : tvWXMemberECsStatus.getContext()
                        .getResources()
                        .getString(R.string.used));
            // Only mixUse 1 reads as mixable, the same rule handECouponCanUse applies.
            if (tvWXMemberECsCanMix != null)
                tvWXMemberECsCanMix.setText(loginECoupon.mixUse == 1 ? tvWXMemberECsCanMix.getContext().getResources
                        ().getString(R.string.ksc_m_score_wx_m_e_coupon_can_mix_use) : tvWXMemberECsCanMix.getContext()
                        .getResources()
                        .getString(R.string.ksc_m_score_wx_m_e_coupon_can_not_mix_use));
            // The threshold and max-use strings are format templates filled with the coupon's
            // values.
            if (tvWXMemberECsLimitAmount != null)
                tvWXMemberECsLimitAmount.setText(String.format(tvWXMemberECsLimitAmount.getContext()
                                .getResources()
                                .getString(R.string.ksc_m_score_wx_m_e_coupon_enable_amount_tip),
                        StringUtil.getDecimalIntStrValue(loginECoupon.enableAmount)));
            if (tvWXMemberECsMaxUseLimit != null)
                tvWXMemberECsMaxUseLimit.setText
                        (String.format(tvWXMemberECsMaxUseLimit.getContext().getResources()
                                        .getString(R.string.ksc_m_score_wx_m_e_coupon_max_use_tip),
                                StringUtil.getValue(loginECoupon.maxUse)));

            // A shop field equal to the all_up_case string is shown as the all_shop text; any
            // other value is shown as stored.
            if (tvWXMemberECsUseShops != null)
                tvWXMemberECsUseShops.setText(StringUtil.getValue(loginECoupon.shopId).trim().equals
                        (tvWXMemberECsUseShops.getContext().getString(R.string.all_up_case)) ? tvWXMemberECsUseShops
                        .getContext().getString(R.string.all_shop) : StringUtil.getValue(loginECoupon.shopId));
        }
    }

    /**
     * Maps coupon types 0 to 3 to their label strings; any other type gives an empty string, which
     * callers hand to getValueDefaultAcross.
     */
    private String getTypeName(Context context, int type) {
        switch (type) {
            case 0://满减
                return context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_type_full_reduction);
            case 1://赠送
                return context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_type_gift);
            case 2://抵扣
                return context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_type_deduction);
            case 3://折扣
                return context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_type_discount);
            default:
                return "";
        }
    }

    /**
     * ECoupon twin of setMemberLoginECouponInfo reading the snake-case fields; mix_use is a
     * boolean here, and status 1 shows as unused.
     */
    private void setMemberECouponInfo(ECoupon eCoupon) {
        if (!EmptyUtils.isEmpty(eCoupon)) {
            if (tvWXMemberECsTemplateName != null)
                tvWXMemberECsTemplateName.setText(StringUtil.getValue(eCoupon.title));
            // The ticket code view gets the whole coupon_ids value through StringUtil.getValue,
            // whereas charging sends only the first element.
            if (tvWXMemberECsTicketCode != null)
                tvWXMemberECsTicketCode.setText(StringUtil.getValue(eCoupon.coupon_ids));
            if (tvWXMemberECsType != null)
                tvWXMemberECsType.setText(StringUtil.getValueDefaultAcross(
                        getTypeName(tvWXMemberECsType.getContext(), eCoupon.type)));
            if (tvWXMemberECsAmount != null)
                tvWXMemberECsAmount.setText(StringUtil.getDecimalIntStrValue(eCoupon.deno));
            if (tvWXMemberECsFactAmount != null)
                tvWXMemberECsFactAmount.setText(StringUtil.getDecimalIntStrValue(eCoupon.fact_amount));
            if (tvWXMemberECsDiscount != null)
                tvWXMemberECsDiscount.setText(StringUtil.getDecimalIntStrValue(eCoupon.discount));
            if (tvWXMemberECsStartTime != null)
                tvWXMemberECsStartTime.setText(StringUtil.getValue(eCoupon.effective_time));
            if (tvWXMemberECsEndTime != null)
                tvWXMemberECsEndTime.setText(StringUtil.getValue(eCoupon.failure_time));
            if (tvWXMemberECsStatus != null)
                tvWXMemberECsStatus.setText(eCoupon.status == 1 ? tvWXMemberECsStatus.getContext().getResources()
                        .getString(R.string.un_use) : tvWXMemberECsStatus.getContext().getResources().getString(R
                        .string.used));
            if (tvWXMemberECsCanMix != null)
                tvWXMemberECsCanMix.setText(eCoupon.mix_use ? tvWXMemberECsCanMix.getContext().getResources()
                        .getString(R.string.ksc_m_score_wx_m_e_coupon_can_mix_use) : tvWXMemberECsCanMix.getContext()
                        .getResources()
                        .getString(R.string.ksc_m_score_wx_m_e_coupon_can_not_mix_use));
            if (tvWXMemberECsLimitAmount != null)
                tvWXMemberECsLimitAmount.setText(String.format(tvWXMemberECsLimitAmount.getContext()
                                .getResources()
                                .getString(R.string.ksc_m_score_wx_m_e_coupon_enable_amount_tip),
                        StringUtil.getDecimalIntStrValue(eCoupon.enable_amount)));
            if (tvWXMemberECsMaxUseLimit != null)
                tvWXMemberECsMaxUseLimit.setText
                        (String.format(tvWXMemberECsMaxUseLimit.getContext().getResources()
                                        .getString(R.string.ksc_m_score_wx_m_e_coupon_max_use_tip),
                                StringUtil.getValue(eCoupon.max_use)));

            if (tvWXMemberECsUseShops != null)
                tvWXMemberECsUseShops.setText(StringUtil.getValue(eCoupon.sids).trim().equals
                        (tvWXMemberECsUseShops.getContext().getString(R.string.all_up_case)) ? tvWXMemberECsUseShops
                        .getContext().getString(R.string.all_shop) : StringUtil.getValue(eCoupon.sids));
        }
    }

    /**
     * Shows the popup again, centered on the activity; after dismiss has set popWindow to null
     * this does nothing, so a new window must be built. Context must be an AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER,
                    0, 0);
        }
    }

    /**
     * Loads a member by phone or member id and, on success, makes it current through
     * setMemberInfo, then tries to select qCode in the new coupon list. qCode is empty for a plain
     * query and holds the scanned code when called from the coupon-code lookup.
     */
    private void getWXMemberInfo(final Context context, final String phone, String memberId,
                                 final String qCode) {
        if (memberP == null) memberP = new MemberPImpl();
        // The 0 and 1 are passed to the presenter as given.
        memberP.getMemberInfo(context, memberId, phone, 0, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {
                isGetMemberSucceed = false;
                if (tvWXMemberECsQuery != null) tvWXMemberECsQuery.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {

                if (!EmptyUtils.isEmpty(wxMemberBaseModel) && !EmptyUtils.isEmpty(wxMemberBaseModel.data)) {

                    WXMember wxMember = wxMemberBaseModel.data;

                    if (wxMember == null) {
                        isGetMemberSucceed = false;
                        CustomToast.showShortToastSafe(context, context.getString(R.string
                                .ksc_m_score_seek_no_result));
                    } else {
                        isGetMemberSucceed = true;
                        isMemberLoginECData = true;
                        setMemberInfo(wxMember);
                        // Runs after setMemberInfo, so the coupon list and adapter already hold
                        // the new member's coupons; a blank qCode returns at once.
                        updateECouponTicketCodeQueryPosStatus(qCode, context);
                    }
                } else {
                    isGetMemberSucceed = false;
                    CustomToast.showShortToastSafe(context, context.getString(R.string
                            .ksc_m_score_get_member_info_error));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isGetMemberSucceed = false;
                // A null message becomes "", so the toast shows the generic text followed by a
                // bare colon.
                if (EmptyUtils.isEmpty(msg)) msg = "";
                String failMsg = context.getString(R.string
                        .ksc_m_score_get_member_info_error) + ":" + msg;
                CustomToast.showShortToastSafe(context, failMsg);
            }

            @Override
            public void onFinish() {
                if (tvWXMemberECsQuery != null) tvWXMemberECsQuery.setEnabled(true);
                // Re-enables the scan button that a successful coupon-code lookup left disabled.
                if (tvWXMemberECsChargeQuery != null && !tvWXMemberECsChargeQuery.isEnabled())
                    tvWXMemberECsChargeQuery.setEnabled(true);
                //会员信息获取失败,清除会员信息
                if (!isGetMemberSucceed) {
                    // Any failed lookup, including a failed query for a different member, clears
                    // the member loaded before and returns the window to the non-member mode.
                    setMemberInfo(null);
                }
            }
        });
    }

    /**
     * Selects the first member coupon whose ticket code equals queryKey, after the same usage
     * checks as a click. Does nothing for a blank key or an empty list. Returns whether a coupon
     * with that ticket code is in the list.
     */
    private boolean updateECouponTicketCodeQueryPosStatus(String queryKey, Context context) {
        if (!StringUtil.getValue(queryKey).trim().isEmpty() && !EmptyUtils.isEmpty(curMemberECoupons)) {
            //当前符合条件的优惠券
            ArrayList<MemberECoupon> selectECoupons = getMemberSelectedECoupons();
            // The selection is gathered once before the loop, so the checks compare against it as
            // it stood before this code arrived.
            for (int i = 0; i < curMemberECoupons.size(); i++) {
                MemberECoupon loginECoupon = curMemberECoupons.get(i);
                if (loginECoupon.ticketCode.equals(queryKey)) {
                    // A match that is already selected counts as found but is left alone, since
                    // the click handler calls setSelectPos on checked coupons too.
                    if (memberLoginECouponsAdapter != null && memberLoginECouponsAdapter.getOecCheck().get(i))
                        return true;
                    // A failed usage check still returns true, so the caller treats the code as
                    // handled and sends no server lookup; the check's toast is the only feedback.
                    if (handECouponCanUse(context, selectECoupons, loginECoupon))
                        return true;

                    //刷新适配器
                    if (memberLoginECouponsAdapter != null) {
                        // Selects by position i, the same index mapping the grid uses.
                        memberLoginECouponsAdapter.setSelectPos(i);
                        updatePayAmount();
                    }
                    return true;
                }
            }
        }
        // Also returned for a blank code or an empty list, so a caller with no member loaded
        // always falls back to the server lookup.
        return false;
    }

    /**
     * 设置当前订单的支付金额和支付方式
     *
     * @param reOrder    当前订单
     * @param currentWay 当前支付方式
     * @param needAmount 得实收金额
     */
    public void setOrderAmount(ReOrder reOrder, DlPayWay currentWay, String needAmount) {
        // The references are stored as given; later calls read curReOrder.amount and curDlPayWay
        // fields from these objects.
        curReOrder = reOrder;
        curDlPayWay = currentWay;
        this.needAmount = needAmount;
        if (tvWXMemberECsNeedPay != null) tvWXMemberECsNeedPay.setText(StringUtil.getValue(needAmount));
        // The paid label is reset to "0" while any adapter checks stay as they were.
        if (tvWXMemberECsRealPay != null) tvWXMemberECsRealPay.setText("0");
    }

    /**
     * 设置当前会员信息,未登陆时传null清除数据
     *
     * @param member 当前会员,未登陆时传null清除数据
     */
    public void setMemberInfo(WXMember member) {
        // A non-null member becomes current, switches to member mode, fills the info panel and
        // replaces the coupon list with the member's coupons minus type 2. Null clears the member,
        // empties the list and hides both panels.
        if (member != null) {
            curWXMember = member;
            isMemberLoginECData = true;
            if (llWXMemberInfo != null) {
                llWXMemberInfo.setVisibility(View.VISIBLE);
                if (tvWXMemberName != null)//优先取会员名称,其次微信昵称
                    tvWXMemberName.setText(!StringUtil.getValue(member.memberName).trim().isEmpty() ? StringUtil
                            .getValue(member
                                    .memberName).trim() : StringUtil.getValueDefaultAcross(member.nickName));
                if (tvWXMemberPhone != null)
                    tvWXMemberPhone.setText(StringUtil.getValueDefaultAcross(member.phone));
                if (tvWXMemberCurBalance != null) {
                    tvWXMemberCurBalance.setText(StringUtil.getDecimalIntStrValue(member.balance));
                    // The use-balance box shows only for a balance above zero; a hidden box makes
                    // the charge click treat balance use as off even if it was left checked.
                    if (cbWXMemberIsUseBalance != null)
                        cbWXMemberIsUseBalance.setVisibility(StringUtil.getDecimalValue(member.balance)
                                .compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);
                }
                if (tvWXMemberCurIntegral != null)
                    tvWXMemberCurIntegral.setText(StringUtil.getDecimalIntStrValue(member.integralBalance));
            }

            if (llWXMemberECsInfo != null) {
                llWXMemberECsInfo.setVisibility(View.VISIBLE);
            }
            // Cleared before reloading so a previous member's coupons never remain; a member with
            // no coupons leaves the list empty.
            curMemberECoupons.clear();
            if (!EmptyUtils.isEmpty(curWXMember.quans)) {
                curMemberECoupons.addAll(Arrays.asList(curWXMember.quans));
                // Filters after copying, so the member object's own array keeps all coupons while
                // the grid gets the filtered list.
                handleGiftMemberECoupons();
            }
            if (gvWXMemberECoupons != null) {
                // Setting the member adapter again puts the grid back in member form whatever
                // adapter it held.
                gvWXMemberECoupons.setAdapter(memberLoginECouponsAdapter);
                //列表装载数据
                memberLoginECouponsAdapter.addNewECoupons(curMemberECoupons);
            }
        } else {
            // The grid is emptied through the same adapter call; the coupon panel turns INVISIBLE,
            // keeping its space in the layout, while the member panel turns GONE.
            curWXMember = null;
            isMemberLoginECData = false;
            curMemberECoupons.clear();
            if (gvWXMemberECoupons != null) memberLoginECouponsAdapter.addNewECoupons(curMemberECoupons);
            if (llWXMemberInfo != null) llWXMemberInfo.setVisibility(View.GONE);
            if (llWXMemberECsInfo != null) llWXMemberECsInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes every coupon of type 2 from the member list through the iterator, the way to remove
     * during iteration without a ConcurrentModificationException.
     */
    private void handleGiftMemberECoupons() {
        if (!EmptyUtils.isEmpty(curMemberECoupons)) {
            Iterator<MemberECoupon> iterator = curMemberECoupons.iterator();
            while (iterator.hasNext()) {
                MemberECoupon memberECoupon = iterator.next();
                if (memberECoupon.type == 2)//优惠券类型:0:满减;1:赠送;2:抵扣;3:折扣
                    iterator.remove();
            }
        }
    }

    /**
     * Same removal of type 2 coupons for the non-member list.
     */
    private void handleGiftECoupons() {
        if (!EmptyUtils.isEmpty(curECoupons)) {
            Iterator<ECoupon> iterator = curECoupons.iterator();
            while (iterator.hasNext()) {
                ECoupon eCoupon = iterator.next();
                if (eCoupon.type == 2)//优惠券类型:0:满减;1:赠送;2:抵扣;3:折扣
                    iterator.remove();
            }
        }
    }

    /**
     * Pays fmoney from the member's balance, attaching the coupon codes, with tgAmount as the
     * coupon total for the listener. A code typed in the pay-code field is used when present;
     * otherwise the current member's id is sent. Stops after a toast when the RePay cannot be
     * built or the shop id is 0.
     */
    private void authCodeMemberPay(final Context context, DlPayWay curDlPayWay,
                                   BigDecimal fmoney, final BigDecimal tgAmount,
                                   String[] eCouponCodes, final ArrayList<MemberECoupon>
                                           selectedLoginECoupons, final ArrayList<ECoupon> selectedECoupons) {

        String authPayCode = etWXMemberPayCodeInput.getText().toString().trim();
        // isAuthPay is 1 for a typed code and 0 for the current-member fallback; the server
        // receives it as given.
        int isAuthPay = 1;
        if (StringUtil.getValue(authPayCode).trim().isEmpty()) {//使用当前用户
            authPayCode = StringUtil.getValue(curWXMember.memberId);
            isAuthPay = 0;
        }
        // getMemberRePay returns null, after its own toast, when fmoney is not above zero.
        final RePay authCodeRePay = getMemberRePay(context, curDlPayWay, fmoney, authPayCode);
        if (authCodeRePay != null) {
            if (memberP == null) {
                memberP = new MemberPImpl();
            }
            // A shop id that fails to parse comes back as 0 and stops the payment here after
            // getShopIdIntValue's toast; a stored value of "0" stops it too, without a toast.
            int shopId = getShopIdIntValue(context);
            if (shopId == 0) {
                return;
            }
            //取手机号或者会员号
            memberP.authCodeMemberPay(context, StringUtil.getValue(authCodeRePay.payCode),
                    StringUtil.getValue(curReOrder.tableId), StringUtil.getValue(curReOrder.tableName),
                    StringUtil.getValue(curReOrder.shopOrderId), SPUtil.getSPData("UserId"), SPUtil
                            .getSPData("UserName"), StringUtil.getValue(curReOrder.hallId),
                    1, shopId, SPUtil.getSPData("ShopName"), SPUtil.getSPData("SMI_SN")
                    , authCodeRePay.payName, curReOrder.amount, StringUtil.getDecimalValue(needAmount),
                    getPaySerialOrderNo(), 1, isAuthPay, SPUtil.getSPData("UserId"), SPUtil
                            .getSPData("UserPWD"),
                    eCouponCodes,
                    new SimpleApiCallback<BaseModel>() {
                        @Override
                        public void onStart() {
                            isMemberCodePaySucceed = false;
                            if (tvWXMemberECsCharge != null) tvWXMemberECsCharge.setEnabled(false);
                        }

                        @Override
                        public void onSuccess(BaseModel jsonObjectBaseModel) {
                            CustomToast.showShortToastSafe(context, "支付成功");
                            // This flag is what lets onFinish dismiss and notify; a failure in the
                            // balance parsing below does not undo it.
                            isMemberCodePaySucceed = true;
                            try {
                                JsonParser jsonParser = new JsonParser();
                                // Copies balance and integralBalance from the response data into
                                // the current member, so the listener receives post-payment
                                // values; a missing field or non-object data is caught and logged,
                                // leaving the old values.
                                JsonObject jsonObject = jsonParser.parse(jsonObjectBaseModel.data.toString())
                                        .getAsJsonObject();
                                if (curWXMember != null) {
                                    curWXMember.balance = jsonObject.get("balance").getAsBigDecimal();
                                    curWXMember.integralBalance = jsonObject.get("integralBalance")
                                            .getAsBigDecimal();
                                }
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Failure keeps the window open with the selection intact, so the
                            // charge can be tried again.
                            isMemberCodePaySucceed = false;
                            String payErrorText = (
                                    !EmptyUtils.isEmpty(msg) && !msg.trim().isEmpty()) ? (context
                                    .getResources().getString(R
                                            .string.ksc_m_score_wx_m_balance_pay_error) + ":" + msg) : (context
                                    .getResources().getString(R
                                            .string.ksc_m_score_wx_m_balance_pay_error));
                            CustomToast.showShortToastSafe(context, payErrorText);
                        }

                        @Override
                        public void onFinish() {
                            if (tvWXMemberECsCharge != null) tvWXMemberECsCharge.setEnabled(true);
                            // Dismissal and the listener call happen here rather than in
                            // onSuccess, after the charge button has been re-enabled.
                            if (isMemberCodePaySucceed) {
                                //更新界面(支付方式,已支付,未支付)
                                dismiss();
                                if (memberECouponEventListener != null) {
                                    // Passes the RePay built before the call, the amount paid from
                                    // balance and the coupon total; one of the two coupon lists is
                                    // null according to the mode.
                                    memberECouponEventListener.authCodeMemberPay(authCodeRePay, curWXMember, fmoney,
                                            tgAmount,
                                            eCouponCodes, selectedLoginECoupons, selectedECoupons);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds the RePay record for a balance payment from the payment way, the current member and
     * the amount, returning it only when the amount is positive and otherwise showing a toast and
     * returning null. payWay and curWXMember are dereferenced, so both must be non-null.
     */
    private RePay getMemberRePay(Context context, DlPayWay payWay,
                                 BigDecimal affirmAmount, String authPayCode) {
        RePay reSelfAddPayWay;

        reSelfAddPayWay = new RePay();
        reSelfAddPayWay.payName = payWay.name;
        reSelfAddPayWay.amount = BigDecimal.ZERO;
        reSelfAddPayWay.change = BigDecimal.ZERO;
        reSelfAddPayWay.balance = BigDecimal.ZERO;
        reSelfAddPayWay.ptype = StringUtil.getIntegerValue(payWay.type);
        reSelfAddPayWay.dbOpration = payWay.dbOpration;

        // amount starts at zero and is then overwritten with affirmAmount, so the positive check
        // below judges the requested amount.
        reSelfAddPayWay.amount = affirmAmount;

        //附加会员信息
        reSelfAddPayWay.memberName = StringUtil.getValue(curWXMember.memberName);

        reSelfAddPayWay.memberBalance = curWXMember.balance;
        reSelfAddPayWay.memberIntegral = curWXMember.integralBalance;

        reSelfAddPayWay.payCode = StringUtil.getValue(authPayCode);

        reSelfAddPayWay.ptype = Integer.valueOf(payWay.type);
        // calTag is true only when canCalAmount reads as 1.
        reSelfAddPayWay.calTag = StringUtil.getIntValue(payWay.canCalAmount) == 1;
        reSelfAddPayWay.canCalAmount = StringUtil.getIntValue(payWay.canCalAmount);
        reSelfAddPayWay.quanType = StringUtil.getValue(payWay.quanType);
        reSelfAddPayWay.quanYsam = StringUtil.getValue(payWay.quanYsam);
        reSelfAddPayWay.quanSsam = StringUtil.getValue(payWay.quanSsam);
        reSelfAddPayWay.quanMax = StringUtil.getValue(payWay.quanMax);
        reSelfAddPayWay.quanCanMix = StringUtil.getValue(payWay.quanCanMix);
        // Example: an amount of 40 passes; 0 or a negative remainder returns null.
        if (!EmptyUtils.isEmpty(reSelfAddPayWay.amount) && !reSelfAddPayWay.amount.toString().trim().isEmpty()
                && reSelfAddPayWay.amount.compareTo(BigDecimal.ZERO) > 0) {
            return reSelfAddPayWay;
        } else {
            CustomToast.showShortToastSafe(context, R.string
                    .ksc_m_score_wx_m_auth_code_pay_amount_error);
        }
        return null;
    }

    /**
     * Parses the stored shop id; on failure it logs, shows a toast and returns 0, which the caller
     * treats as no shop.
     */
    private int getShopIdIntValue(Context context) {

        String shopId = SPUtil.getSPData("ShopId");
        int iID = 0;
        try {
            iID = Integer.parseInt(shopId);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(context, "店铺ID获取异常");
        }
        return iID;
    }

    /**
     * Builds a payment serial number from the order's shop order id followed by a random
     * four-digit suffix.
     */
    private String getPaySerialOrderNo() {
        SPUtil.getSPData("ShopId");
        // Math.random() lies in [0, 1), so (x * 9 + 1) * 1000 lies in [1000, 10000) and the int
        // cast gives 1000 to 9999, always four digits.
        String rand = String.valueOf((int) ((Math.random() * 9 + 1) * 1000));
        //订单号12位自动补0,后面加4位随机数
        return StringUtil.autoZeroFill(StringUtil.getValue(curReOrder.shopOrderId), 12) + rand;
    }

    /**
     * Closes both the base popup and the window built in the constructor; popWindow is set to
     * null, so repeated dismiss calls do nothing more and show has nothing left to show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Callback for the two successful outcomes; both are called after the window has been
     * dismissed, with the member as held at that moment.
     */
    public interface OnMemberECouponEventListener {
        /**
         * @param isMemberLoginECData 是否是会员登录的优惠券
         * @param curWXMember         当前登录会员信息
         */
        void eCouponsCharge(boolean isMemberLoginECData, WXMember curWXMember, BigDecimal
                ecoupons, String[]
                                    eCouponCodes, ArrayList<MemberECoupon> selectedLoginECoupons, ArrayList<ECoupon>
                                    selectedECoupons);

        /**
         * Called after a balance payment that also carries coupon codes: memberPayAmount is the
         * part paid from balance and realQAmount the coupon total, and the member's balance and
         * points reflect the server response when it parsed.
         */
        void authCodeMemberPay(RePay authCodeRePay, WXMember curWXMember, BigDecimal
                memberPayAmount, BigDecimal realQAmount, String[]
                                       eCouponCodes, ArrayList<MemberECoupon> selectLoginECoupons,
                               ArrayList<ECoupon> selectedECoupons);
    }
}
