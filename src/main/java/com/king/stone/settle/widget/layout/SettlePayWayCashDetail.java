/*
 * A cash-payment panel that shows three amounts: the fee to pay, the cash tendered (real payment)
 * and the change. setPayWay and setRePay fill in these fields and raise isNewCash. Because of that
 * flag, the next setPaymentText or addPaymentAmount call starts the tendered amount from "0"
 * instead of extending the text already shown. Each of those two calls recomputes the change as
 * tendered minus fee, showing "0" when that is not positive. The getters read the trimmed text
 * back. onClick moves the highlight between the real-payment and change rows.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.math.BigDecimal;

/**
 * 描述：现金支付
 *
 */
public class SettlePayWayCashDetail extends LinearLayout
        implements View.OnClickListener {

    private TextView tvSettlePayWayCashPayment;
    private LinearLayout llSettlePayWayCashRealPayment;
    private TextView tvSettlePayWayCashRealPayment;
    private LinearLayout llSettlePayWayCashChangePayment;
    private TextView tvSettlePayWayCashChangePayment;

    private DlPayWay cashPayWay = null;
    private RePay cashRePay = null;

    /**
     * Raised by setPayWay and setRePay. Cleared by the first later setPaymentText or
     * addPaymentAmount, which then discards the shown real payment and works from "0".
     */
    private boolean isNewCash = false;

    public SettlePayWayCashDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayCashDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayCashDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_cash,
                this, true);

        tvSettlePayWayCashPayment = (TextView) findViewById(R.id.tvSettlePayWayCashPayment);
        llSettlePayWayCashRealPayment = (LinearLayout) findViewById(R.id.llSettlePayWayCashRealPayment);
        tvSettlePayWayCashRealPayment = (TextView) findViewById(R.id.tvSettlePayWayCashRealPayment);
        llSettlePayWayCashChangePayment = (LinearLayout) findViewById(R.id.llSettlePayWayCashChangePayment);
        tvSettlePayWayCashChangePayment = (TextView) findViewById(R.id.tvSettlePayWayCashChangePayment);
    }

    /**
     * The pay way is stored only when non-empty, so an empty argument keeps the earlier one. A
     * non-empty needFee becomes the payment text and resets change to "0". The real-payment text
     * is left as is, but isNewCash makes the next entry ignore it.
     */
    public void setPayWay(DlPayWay dlPayWay, String needFee) {
        isNewCash = true;
        if (!EmptyUtils.isEmpty(dlPayWay)) {
            this.cashPayWay = dlPayWay;
        }

        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCashPayment != null) {
                tvSettlePayWayCashPayment.setText(needFee);
            }

            if (tvSettlePayWayCashChangePayment != null) {
                tvSettlePayWayCashChangePayment.setText("0");
            }
        }
    }

    /**
     * Amounts are read from the stored RePay; while none has been passed here or earlier, no
     * text changes.
     * Example: needFee 20, amount 80, change 20 gives payment 100, real payment 100, change 20.
     */
    public void setRePay(RePay rePay, String needFee) {
        isNewCash = true;
        if (!EmptyUtils.isEmpty(rePay)) {
            this.cashRePay = rePay;
        }

        // Both a fee and a RePay (from this call or an earlier one) are needed. A fee with no
        // RePay stored changes no text, only the flag.
        if (!EmptyUtils.isEmpty(needFee) && cashRePay != null) {
            if (tvSettlePayWayCashPayment != null) {
                tvSettlePayWayCashPayment.setText(
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(needFee).add(cashRePay.amount)));
                tvSettlePayWayCashPayment.setSelectAllOnFocus(true);
            }

            // The real payment is rebuilt from the RePay, amount plus change, so the change shown
            // below matches it.
            if (tvSettlePayWayCashRealPayment != null) {
                tvSettlePayWayCashRealPayment.setText(
                        StringUtil.getDecimalStrValue(
                                StringUtil.getDecimalValue(cashRePay.amount)
                                        .add(StringUtil.getDecimalValue(cashRePay.change))
                        ));
            }

            if (tvSettlePayWayCashChangePayment != null) {
                tvSettlePayWayCashChangePayment.setText(StringUtil.getDecimalStrValue(cashRePay.change));
            }
        }
    }

    /**
     * Only the payment text changes; real payment and change keep their values until the next key
     * or amount entry recomputes change.
     */
    public void updateNeedFee(String needFee) {
        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCashPayment != null) {
                tvSettlePayWayCashPayment.setText(needFee);
            }
        }
    }

    /**
     * Keypad entry for the real payment. keyId 1 appends the digit in paymentText, 2 adds a
     * decimal point, 3 deletes the last character, 4 resets to "0", and any other id keeps the
     * current value. Every accepted key then recomputes change against the payment text, which
     * must parse as a number.
     */
    public void setPaymentText(int keyId, String paymentText) {
        if (tvSettlePayWayCashPayment == null ||
                tvSettlePayWayCashRealPayment == null ||
                tvSettlePayWayCashChangePayment == null)
            return;

        String payment = tvSettlePayWayCashPayment.getText().toString().trim();
        String realPayment = tvSettlePayWayCashRealPayment.getText().toString().trim();

        if (EmptyUtils.isEmpty(payment))
            payment = "0";

        if (EmptyUtils.isEmpty(realPayment))
            realPayment = "0";

        // The first key after setPayWay or setRePay replaces the seeded amount. For example,
        // pressing 5 on a seeded "100" gives "5", not "1005".
        if (isNewCash) {
            isNewCash = false;
            realPayment = "0";
        }

        String text = "";
        switch (keyId) {
            case 1:
                // At most 9 characters and 2 decimals are accepted. For example, "12.34" plus
                // another digit returns early, leaving all three fields unchanged.
                if (realPayment.length() >= 9) {
                    return;
                }

                if (realPayment.contains(".")) {
                    int i = realPayment.lastIndexOf(".");
                    String last = realPayment.substring(i + 1);
                    if (last.length() >= 2) {
                        return;
                    }
                }

                if (!EmptyUtils.isEmpty(realPayment)) {
                    // A trailing point or "0.0" is extended directly, so "12." + "5" gives "12.5"
                    // and "0.0" + "5" gives "0.05".
                    if (realPayment.endsWith(".")
                            || realPayment.trim().equalsIgnoreCase("0.0")) {
                        text = realPayment + paymentText;
                    }
                    else {
                        // A zero value is replaced rather than extended, so "0" + "7" gives "7"
                        // rather than "07", and pressing 0 keeps "0". paymentText must be an
                        // integer string here, or Integer.parseInt throws NumberFormatException.
                        double totalText = Double.parseDouble(realPayment);
                        if (totalText == 0) {
                            int value = Integer.parseInt(paymentText);
                            if (value == 0) {
                                text = String.valueOf(Integer.valueOf(paymentText));
                            }
                            else {
                                text = paymentText;
                            }
                        }
                        else {
                            text = realPayment + paymentText;
                        }
                    }
                }
                else {
                    int value = Integer.parseInt(paymentText);
                    if (value == 0) {
                        text = String.valueOf(Integer.valueOf(paymentText));
                    }
                    else {
                        text = paymentText;
                    }
                }
                break;
            case 2:
                if (realPayment.length() >= 9) {
                    return;
                }

                // A point is added only once: "12" becomes "12.", while "12.5" stays as it is.
                if (!realPayment.contains(".")) {
                    if (realPayment.trim().isEmpty()) {
                        realPayment = "0";
                    }
                    text = realPayment + ".";
                } else {
                    text = realPayment;
                }
                break;
            case 3:
                // Backspace never leaves the field empty: "12.5" becomes "12.", and a single "7"
                // becomes "0".
                if (realPayment.length() > 1) {
                    text = realPayment.substring(0, realPayment.length() - 1);
                } else if (realPayment.length() == 1){
                    text = "0";
                } else {
                    text = realPayment;
                }
                break;
            case 4:
                text = "0";
                break;
            default:
                text = realPayment;
                break;
        }
        // "12." parses as 12. For example, a tendered 100 against a payment of 85.5 shows change
        // 14.5, and a tendered 50 shows "0" instead of a negative amount.
        Double data = Double.parseDouble(text) - Double.parseDouble(payment);
        if (data > 0) {
            String changeText = StringUtil.doubleFormat(data, 2);
            tvSettlePayWayCashChangePayment.setText(changeText);
        }
        else {
            tvSettlePayWayCashChangePayment.setText("0");
        }

        tvSettlePayWayCashRealPayment.setText(text);

    }
    /**
     * Toggles which of the two rows is active. The clicked row becomes non-clickable with the
     * yellow drawable, and the other row becomes clickable again with the grey one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llSettlePayWayCashRealPayment) {
            //切换应收付实收
            llSettlePayWayCashRealPayment.setClickable(false);
            llSettlePayWayCashChangePayment.setClickable(true);

            llSettlePayWayCashRealPayment.setBackground(getContext()
                    .getResources().getDrawable(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt));
            llSettlePayWayCashChangePayment.setBackground(getContext()
                    .getResources().getDrawable(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt));

        } else if (id == R.id.llSettlePayWayCashChangePayment) {
            //切换应收付实收
            llSettlePayWayCashRealPayment.setClickable(true);
            llSettlePayWayCashChangePayment.setClickable(false);

            llSettlePayWayCashRealPayment.setBackground(getContext()
                    .getResources().getDrawable(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt));
            llSettlePayWayCashChangePayment.setBackground(getContext()
                    .getResources().getDrawable(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt));
        }
    }

    /**
     * Each getter returns the trimmed shown text, or "0" when its view was not found in the
     * layout.
     */
    public String getPayment() {
        if (tvSettlePayWayCashPayment != null) {
            return tvSettlePayWayCashPayment.getText().toString().trim();
        } else {
            return "0";
        }
    }

    public String getRealPayment() {
        if (tvSettlePayWayCashRealPayment != null) {
            return tvSettlePayWayCashRealPayment.getText().toString().trim();
        } else {
            return "0";
        }
    }

    public String getChangePayment() {
        if (tvSettlePayWayCashChangePayment != null) {
            return tvSettlePayWayCashChangePayment.getText().toString().trim();
        } else {
            return "0";
        }
    }

    /**
     * Adds a whole amount to the real payment instead of a single digit. It keeps the same null
     * guards, isNewCash reset, 9-character limit and 2-decimal limit as setPaymentText, and then
     * recomputes change the same way.
     */
    public void addPaymentAmount(BigDecimal payment) {
        if (tvSettlePayWayCashPayment == null ||
                tvSettlePayWayCashRealPayment == null ||
                tvSettlePayWayCashChangePayment == null)
            return;

        String paymentText = tvSettlePayWayCashPayment.getText().toString().trim();
        String realPayment = tvSettlePayWayCashRealPayment.getText().toString().trim();

        if (EmptyUtils.isEmpty(paymentText))
            paymentText = "0";

        if (EmptyUtils.isEmpty(realPayment))
            realPayment = "0";

        if (isNewCash) {
            isNewCash = false;
            realPayment = "0";
        }

        if (realPayment.length() >= 9) {
            return;
        }

        if (realPayment.contains(".")) {
            int i = realPayment.lastIndexOf(".");
            String last = realPayment.substring(i + 1);
            if (last.length() >= 2) {
                return;
            }
        }

        String text = "";
        if (!EmptyUtils.isEmpty(realPayment)) {
            if (realPayment.endsWith(".")
                    || realPayment.trim().equalsIgnoreCase("0.0")) {
                // The point is stripped before adding, so "5." with a payment of 10 gives 5 + 10.
                // "0.0" becomes "00", which adds to 0.
                text = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(realPayment.replace(".", "")).add(payment), 1);
            }
            else {
                double totalText = Double.parseDouble(realPayment);
                // When the current value is zero, only the integer part of payment is kept. For
                // example, 20.5 becomes 20 and its fraction is dropped.
                if (totalText == 0) {
                    text = StringUtil.getValue(Integer.valueOf(payment.intValue()));
                }
                else {
                    text = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(realPayment).add(payment), 1);
                }
            }
        }
        else {
            text = StringUtil.getValue(Integer.valueOf(payment.intValue()));
        }

        // Change is tendered minus the payment text, with "0" for any result that is not positive,
        // as in setPaymentText.
        Double data = Double.parseDouble(text) - Double.parseDouble(paymentText);
        if (data > 0) {
            String changeText = StringUtil.doubleFormat(data, 2);
            tvSettlePayWayCashChangePayment.setText(changeText);
        }
        else {
            tvSettlePayWayCashChangePayment.setText("0");
        }

        tvSettlePayWayCashRealPayment.setText(text);
    }
}
