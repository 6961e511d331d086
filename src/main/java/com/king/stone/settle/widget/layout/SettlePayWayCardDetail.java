/*
 * Shows a due amount and a real amount for a card payment, plus a member pay-code field. The real
 * amount is built from an external keypad through setPaymentText or from preset amounts through
 * addPaymentAmount. A click on the pay-code row goes only to the OnSettleCardPayOffEventListener,
 * if one is set. setPayWay or setRePay raises isNewCard so that the next keypad or preset action
 * starts from "0". Clearing, or deleting the last character, leaves "0", so the keypad never
 * leaves the amount empty.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.math.BigDecimal;

/**
 * 支付方式刷卡
 */
public class SettlePayWayCardDetail extends LinearLayout implements View.OnClickListener {
    private EditText etSettlePayWayCardMemberPayCode;//刷卡
    private TextView tvSettlePayWayCardPayment, tvSettlePayWayCardRealPayment;

    private DlPayWay cardPayWay = null;
    private RePay cardRePay = null;
    private WXMember wxMember = null;
    /**
     * Set by setPayWay and setRePay and cleared by the next setPaymentText or addPaymentAmount
     * call, which then ignores the shown real amount and starts from "0".
     */
    private boolean isNewCard = false;//是否是新的刷卡

    /**
     * Receives pay-code row clicks; while null, the click does nothing.
     */
    private OnSettleCardPayOffEventListener settlePayOffEventListener;

    public void setSettlePayOffEventListener(OnSettleCardPayOffEventListener settlePayOffEventListener) {
        this.settlePayOffEventListener = settlePayOffEventListener;
    }

    public SettlePayWayCardDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayCardDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayCardDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_card, this, true);
        tvSettlePayWayCardPayment = (TextView) findViewById(R.id.tvSettlePayWayCardPayment);
        tvSettlePayWayCardRealPayment = (TextView) findViewById(R.id.tvSettlePayWayCardRealPayment);
        etSettlePayWayCardMemberPayCode = (EditText) findViewById(R.id.etSettlePayWayCardMemberPayCode);
        findViewById(R.id.llSettlePayWayCardMemberPayCode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSettlePayWayCardMemberPayCode) {//刷卡
            if (settlePayOffEventListener != null) {
                settlePayOffEventListener.cardMemberClick();
            }
        }
    }

    /**
     * member is stored even when null, payWay only when non-empty. The due text changes only for a
     * non-empty amount; the real amount is left for the keypad reset to replace.
     */
    public void setPayWay(DlPayWay payWay, String amount, WXMember member) {
        isNewCard = true;
        wxMember = member;
        if (!EmptyUtils.isEmpty(payWay)) {
            cardPayWay = payWay;
        }
        if (!EmptyUtils.isEmpty(amount)) {
            if (tvSettlePayWayCardPayment != null) {
                tvSettlePayWayCardPayment.setText(amount);
            }
            if (tvSettlePayWayCardRealPayment != null) {
                tvSettlePayWayCardRealPayment.setSelectAllOnFocus(true);
            }
        }
    }

    /**
     * Shows amount as due as given, without adding the recorded amount, and fills the real amount
     * from rePay when rePay is non-empty; an empty amount skips both.
     */
    public void setRePay(RePay rePay, String amount, WXMember member) {
        isNewCard = true;
        wxMember = member;
        if (!EmptyUtils.isEmpty(rePay)) {
            cardRePay = rePay;
        }
        if (!EmptyUtils.isEmpty(amount)) {
            if (tvSettlePayWayCardPayment != null) {
                tvSettlePayWayCardPayment.setText(amount);
            }
            if (tvSettlePayWayCardRealPayment != null) {
                if (!EmptyUtils.isEmpty(rePay)) {
                    tvSettlePayWayCardRealPayment.setText(StringUtil.getDecimalStrValue(rePay.amount));
                }
                tvSettlePayWayCardRealPayment.setSelectAllOnFocus(true);
            }
        }
    }

    public void updateNeedFee(String amount) {
        if (!EmptyUtils.isEmpty(amount)) {
            if (tvSettlePayWayCardPayment != null) {
                tvSettlePayWayCardPayment.setText(amount);
            }
        }
    }

    /**
     * editType 1 appends the digit in payment, 2 adds a dot, 3 deletes the last character and 4
     * resets to "0". The result is written back unless a limit returns early, and an empty shown
     * amount is treated as "0".
     */
    public void setPaymentText(int editType, String payment) {
        if (tvSettlePayWayCardPayment != null && tvSettlePayWayCardRealPayment != null) {
            String amount = tvSettlePayWayCardRealPayment.getText().toString().trim();
            if (isNewCard || EmptyUtils.isEmpty(amount)) {
                if (isNewCard) {
                    isNewCard = false;
                }
                amount = "0";
            }
            switch (editType) {
                case 1://数字
                    // At most 9 characters and two decimals. "0" then 7 gives "7", and "0." then 5
                    // gives "0.5"; payment must parse as an integer.
                    if (amount.length() >= 9) {
                        return;
                    }
                    if (amount.contains(".")) {
                        String decimalAfter = amount.substring(amount.lastIndexOf(".") + 1);
                        if (decimalAfter.length() >= 2) {
                            return;
                        }
                    }
                    if (!amount.endsWith(".") && !amount.trim().equalsIgnoreCase("0.0")) {
                        if (Double.parseDouble(amount) == 0) {
                            if (Integer.parseInt(payment) == 0) {
                                amount = "0";
                            } else {
                                amount = payment;
                            }
                        } else {
                            amount += payment;
                        }
                    } else {
                        amount += payment;
                    }
                    break;
                case 4://清空
                    amount = "0";
                    break;
                case 3://删除
                    // Deleting the only character leaves "0" rather than an empty field.
                    if (amount.length() > 1) {
                        amount = amount.substring(0, amount.length() - 1);
                    } else if (amount.length() == 1) {
                        amount = "0";
                    }
                    break;
                case 2://小数点
                    if (amount.length() >= 9) {
                        return;
                    }
                    if (!amount.contains(".")) {
                        amount = (amount.trim().isEmpty() ? "0" : amount) + ".";
                    }
                    break;
            }
            tvSettlePayWayCardRealPayment.setText(amount);
        }
    }

    public String getPayment() {
        return tvSettlePayWayCardPayment != null ? tvSettlePayWayCardPayment.getText().toString().trim() : "0";
    }

    public String getRealPayment() {
        return tvSettlePayWayCardRealPayment != null ? tvSettlePayWayCardRealPayment.getText().toString().trim() : "0";
    }

    public String getMemberPayCode() {
        return etSettlePayWayCardMemberPayCode != null ? etSettlePayWayCardMemberPayCode.getText().toString().trim() : "";
    }

    /**
     * Same rules as typed digits, with a 9-character cap: a zero amount takes the whole-number
     * part of addAmount, a trailing dot is removed before adding, and an amount already at a cap
     * stays unchanged.
     */
    public void addPaymentAmount(BigDecimal addAmount) {
        if (tvSettlePayWayCardPayment != null && tvSettlePayWayCardRealPayment != null) {
            String amount = tvSettlePayWayCardRealPayment.getText().toString().trim();
            if (isNewCard || EmptyUtils.isEmpty(amount)) {
                if (isNewCard) {
                    isNewCard = false;
                }
                amount = "0";
            }
            if (amount.length() >= 9) {
                return;
            }
            if (amount.contains(".")) {
                String decimalAfter = amount.substring(amount.lastIndexOf(".") + 1);
                if (decimalAfter.length() >= 2) {
                    return;
                }
            }
            if (!amount.endsWith(".") && !amount.trim().equalsIgnoreCase("0.0")) {
                if (Double.parseDouble(amount) == 0) {
                    amount = StringUtil.getValue(addAmount.intValue());
                } else {
                    amount = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(amount).add(addAmount), 1);
                }
            } else {
                amount = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(amount.replace(".", "")).add(addAmount), 1);
            }
            tvSettlePayWayCardRealPayment.setText(amount);
        }
    }

    /**
     * Implemented by the host to react to a click on the pay-code row.
     */
    public interface OnSettleCardPayOffEventListener {
        void cardMemberClick();

    }
}
