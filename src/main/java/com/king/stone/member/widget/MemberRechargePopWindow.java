/*
 * Collects a member top-up: an amount, a payment method (cash, WeChat micro-pay or Alipay
 * micro-pay) and, for the non-cash methods, a payment code. All of these are typed on an on-screen
 * number keyboard instead of the soft input. The constructor wires the views and listeners in
 * handleLogic, then builds and immediately shows a centred inner window. setRechargeMember must
 * supply the member before confirm is pressed, because confirmation reads its balance. On confirm,
 * the amount is checked for emptiness and connectivity is tested by ping. The pay code and the
 * balance cap are then checked, and only then is the window dismissed and the listener called.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.member.R;

/**
 * <br/><b>命名</b>：ksc_member
 * <br/><b>包名</b>：com.king.stone.member.widget
 * <br/><b>功能</b>：会员充值弹出框
 */
public class MemberRechargePopWindow extends CustomPopWindow {
    /**
     * Inner window that shows the content view; dismiss does not clear it, so show can bring the
     * same window back, and nothing here resets the entered values in between.
     */
    private CustomPopWindow popWindow;

    /**
     * The context must be an AppCompatActivity, or the decor-view cast throws. handleLogic runs
     * before the inner window is created, so every view field and the default cash selection are
     * in place before the window appears.
     */
    public MemberRechargePopWindow(Context context) {
        super(context);
        //  填充dialog显示内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_recharge, null);
        handleLogic(contentView);
        //  设置dialog显示内容，并设置宽高
        popWindow = new PopupWindowBuilder(context).setView(contentView).size(
                context.getResources().getDimensionPixelOffset(R.dimen.dp_900),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_670)).create().showAtLocation(((AppCompatActivity)
                context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 数字键盘类
     */
    private HomeSimpleNumberKeyboard numberKeyboard;
    /**
     * 充值金额输入框是否获得焦点
     */
    private boolean isRechargeFeeOnFocus = false;
    /**
     * 支付方式，默认为现金支付
     */
    private String paymentCode;
    /**
     * 会员信息
     */
    private WXMember wxMember;
    private ImageView imgMemberRechargeClose;
    private LinearLayout llMemberRechargeFee;
    private EditText etMemberRechargeFee;
    private RadioGroup rgMemberRechargeType;
    private RadioButton rbMemberRechargeCash;
    private RadioButton rbMemberRechargeWX;
    private RadioButton rbMemberRechargeAlipay;
    private EditText etMemberRechargePayCode;
    private TextView tvMemberRechargeCardNum;
    private TextView tvMemberRechargeBalance;
    private TextView tvMemberRechargePhone;
    private TextView tvMemberRecharge;


    private void handleLogic(final View contentView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon, confirm button, three payment buttons and pay-code field each
                // have a branch here.
                int viewId = v.getId();
                if (viewId == R.id.imgMemberRechargeClose) {
                    dismiss();
                } else if (viewId == R.id.tvMemberRecharge) {
                    String fee = etMemberRechargeFee.getText().toString();
                    // An empty amount stops here with a toast before any network check runs.
                    if (fee.isEmpty()) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "充值金额不能为空");
                        return;
                    }
                    //  判断网络是否正常（在子线程中 ping，结果回到主线程继续）
                    NetworkUtil.isAvailableByPing(isAvailable -> {
                        // Stays empty when the ping fails or cash is chosen; in either case no
                        // pay-code check is made and the listener receives an empty pay code.
                        String payCode = "";
                        if (isAvailable) {
                            //  网络正常且非现金支付时，必须填写支付码
                            if (!paymentCode.equalsIgnoreCase("cashpay")) {
                                payCode = etMemberRechargePayCode.getText().toString();
                                if (payCode.isEmpty()) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), "支付码不能为空!");
                                    return;
                                }
                            }
                        }
                        // wxMember is only assigned by setRechargeMember, so that must have been
                        // called with a non-null member before confirm.
                        double feeNum = Double.parseDouble(fee);
                        double balance = wxMember.balance.doubleValue();
                        // The limit excludes 9999 for both the amount alone and the resulting
                        // balance. With a balance of 9000, an amount of 999 gives 9999 and is
                        // refused, while 998.5 gives 9998.5 and passes.
                        if (feeNum >= 9999 || (feeNum + balance) >= 9999) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "充值后余额不能大于9999");
                            return;
                        }
                        // Without a registered listener the checks run but nothing follows and the
                        // window stays open. With one, the window is closed before the callback
                        // receives the amount, payment method code and pay code.
                        if (null != onMemberRechargeClick) {
                            dismiss();
                            onMemberRechargeClick.memberRechargeAffirm(fee, paymentCode, payCode);
                        }
                    });

                } else if (viewId == R.id.rbMemberRechargeCash) {
                    // Cash needs no pay code, so the field is emptied, given the cash hint and
                    // turned unfocused through the keyboard helper, while the amount cursor moves
                    // to the end of its text.
                    setPayTypeCheck(true, false, false);
                    paymentCode = "cashpay";
                    etMemberRechargeFee.setSelection(etMemberRechargeFee.getText().length());
                    etMemberRechargePayCode.setText("");
                    etMemberRechargePayCode.setHint(R.string.ksc_m_score_member_recharge_code_hint);
                    HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargePayCode, false);
                } else if (viewId == R.id.rbMemberRechargeWX) {
                    // WeChat and Alipay only change the stored code, empty any earlier pay code
                    // and swap the hint; the field's focus is handled when it is tapped.
                    setPayTypeCheck(false, true, false);
                    paymentCode = "wxpay_micro";
                    etMemberRechargePayCode.setText("");
                    etMemberRechargePayCode.setHint(R.string.ksc_m_score_member_recharge_wx_hint);
                } else if (viewId == R.id.rbMemberRechargeAlipay) {
                    setPayTypeCheck(false, false, true);
                    paymentCode = "alipay_micro";
                    etMemberRechargePayCode.setText("");
                    etMemberRechargePayCode.setHint(R.string.ksc_m_score_member_recharge_alipay_hint);
                } else if (viewId == R.id.etMemberRechargePayCode) {
                    // Tapping the pay-code field only enables its focus when a non-cash method is
                    // checked, so under cash it stays unfocused.
                    if (rbMemberRechargeCash.isChecked()) {
                        HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargePayCode, false);
                    } else {
                        HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargePayCode, true);
                    }
                }
            }
        };
        numberKeyboard = (HomeSimpleNumberKeyboard) contentView.findViewById(R.id.numKeyMemberRecharge);
        // The special key is labelled for opening the cash drawer and styled yellow; its click is
        // handled in onSpecialKeyClick below.
        numberKeyboard.setSpecialKeyText(
                "弹出钱箱", R.drawable.ksc_m_score_selector_yellow_ra5_bt_bg, R.color.color_ffffff);
        numberKeyboard.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String key) {
                // Keys go to whichever field isRechargeFeeOnFocus names: the amount when true,
                // otherwise the pay code. The flag starts true and then follows the amount field's
                // focus listener.
                if (isRechargeFeeOnFocus) {
                    HomeSimpleNumberKeyboard.setEditTextAddNum(etMemberRechargeFee, key, 6);
                } else {
                    // The pay code uses the zero-superposition variant of the helper and passes
                    // 18, against 6 for the amount.
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etMemberRechargePayCode, key, 18);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (isRechargeFeeOnFocus) {
                    HomeSimpleNumberKeyboard.setEditTextDelete(etMemberRechargeFee);
                } else {
                    HomeSimpleNumberKeyboard.setEditTextDelete(etMemberRechargePayCode);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (isRechargeFeeOnFocus) {
                    HomeSimpleNumberKeyboard.setEditTextClear(etMemberRechargeFee);
                } else {
                    HomeSimpleNumberKeyboard.setEditTextClear(etMemberRechargePayCode);
                }
            }

            @Override
            public void onPointKeyClick() {
                // The decimal point only reaches the amount; while the pay code is targeted it is
                // ignored, so this keyboard gives pay codes digits only.
                if (isRechargeFeeOnFocus) {
                    HomeSimpleNumberKeyboard.setEditTextAddPoint(etMemberRechargeFee);
                }
            }

            @Override
            public void onSpecialKeyClick() {
                // Ignored unless cash is checked, and also when no listener is set.
                if (rbMemberRechargeCash.isChecked()) {
                    if (null != onMemberRechargeClick) {
                        onMemberRechargeClick.onOpenCashBox();
                    }
                }
            }
        });
        imgMemberRechargeClose = (ImageView) contentView.findViewById(R.id.imgMemberRechargeClose);
        tvMemberRecharge = (TextView) contentView.findViewById(R.id.tvMemberRecharge);
        llMemberRechargeFee = (LinearLayout) contentView.findViewById(R.id.llMemberRechargeFee);
        etMemberRechargeFee = (EditText) contentView.findViewById(R.id.etMemberRechargeFee);
        etMemberRechargeFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // After setup, this is the only place the flag changes, so the keyboard target
                // tracks whether the amount field holds focus.
                isRechargeFeeOnFocus = hasFocus;
            }
        });
        //  隐藏输入法，显示光标
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeFee, false);
        // The soft keyboard is suppressed for the amount so only the on-screen keyboard enters
        // text, and the amount is focused first.
        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberRechargeFee);
        HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargeFee, true);
        rgMemberRechargeType = (RadioGroup) contentView.findViewById(R.id.rgMemberRechargeType);
        rbMemberRechargeCash = (RadioButton) contentView.findViewById(R.id.rbMemberRechargeCash);
        // Checking cash, storing cashpay and aiming the keyboard at the amount happen together, so
        // the screen, the stored code and the key target agree before any click.
        rbMemberRechargeCash.setChecked(true);
        paymentCode = "cashpay";
        isRechargeFeeOnFocus = true;
        rbMemberRechargeWX = (RadioButton) contentView.findViewById(R.id.rbMemberRechargeWX);
        rbMemberRechargeAlipay = (RadioButton) contentView.findViewById(R.id.rbMemberRechargeAlipay);
        etMemberRechargePayCode = (EditText) contentView.findViewById(R.id.etMemberRechargePayCode);
        //  隐藏输入法，显示光标
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargePayCode, false);
        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberRechargePayCode);
        // The pay code starts unfocused because cash is the default method.
        HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargePayCode, false);
        tvMemberRechargeCardNum = (TextView) contentView.findViewById(R.id.tvMemberRechargeCardNum);
        tvMemberRechargePhone = (TextView) contentView.findViewById(R.id.tvMemberRechargePhone);
        tvMemberRechargeBalance = (TextView) contentView.findViewById(R.id.tvMemberRechargeBalance);
        imgMemberRechargeClose.setOnClickListener(onClickListener);
        tvMemberRecharge.setOnClickListener(onClickListener);
        llMemberRechargeFee.setOnClickListener(onClickListener);
        rbMemberRechargeCash.setOnClickListener(onClickListener);
        rbMemberRechargeWX.setOnClickListener(onClickListener);
        rbMemberRechargeAlipay.setOnClickListener(onClickListener);
        etMemberRechargePayCode.setOnClickListener(onClickListener);
    }

    /**
     * Shows the inner window again at the screen centre; because dismiss keeps the reference, this
     * also works after a dismiss.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置会员信息
     *
     * @param basMember 会员信息
     */
    public void setRechargeMember(WXMember basMember) {
        // A null member is ignored and any earlier member is kept; the stored member supplies the
        // balance for the 9999 check at confirm time.
        if (basMember != null) {
            wxMember = basMember;
            tvMemberRechargeCardNum.setText(basMember.memberCode);
            tvMemberRechargePhone.setText(basMember.phone);
            tvMemberRechargeBalance.setText(StringUtil.getDecimalStrValue(basMember.balance));
        }
    }

    /**
     * 设置支付方式
     *
     * @param isCash  是否现金支付
     * @param isWX    是否微信支付
     * @param isAlipay 是否支付宝支付
     */
    private void setPayTypeCheck(boolean isCash, boolean isWX, boolean isAlipay) {
        // Each of the three buttons is set explicitly, so the one passed true ends up the only one
        // checked.
        rbMemberRechargeCash.setChecked(isCash);
        rbMemberRechargeWX.setChecked(isWX);
        rbMemberRechargeAlipay.setChecked(isAlipay);
    }

    @Override
    public void dismiss() {
        // Closes this object and the inner window but keeps the reference, so show can reopen it.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * The second argument of memberRechargeAffirm carries the method code (cashpay, wxpay_micro or
     * alipay_micro) and the third carries the pay code, which may be empty. onOpenCashBox comes
     * only from the keyboard's special key while cash is checked.
     */
    public interface OnMemberRechargeClick {
        /**
         * 充值确认
         *
         * @param recharge    充值金额
         * @param payWay       支付方式
         * @param paymentCode 支付码
         */
        void memberRechargeAffirm(String recharge, String payWay, String paymentCode);

        /**
         * 打开钱箱
         */
        void onOpenCashBox();
    }

    /**
     * Null until setOnMemberRechargeClick is called; both the confirm path and the cash-drawer key
     * check it before calling.
     */
    private OnMemberRechargeClick onMemberRechargeClick;

    public void setOnMemberRechargeClick(OnMemberRechargeClick onMemberRechargeClick) {
        this.onMemberRechargeClick = onMemberRechargeClick;
    }
}
