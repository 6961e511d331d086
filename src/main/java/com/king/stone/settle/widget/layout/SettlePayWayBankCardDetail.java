/*
 * Shows a due amount and takes a bank-card payment. The real amount paid and the card number come
 * from an external keypad that calls setPaymentText, while the card type is typed into an EditText
 * with the system keyboard. bankInput records which of the three rows is active; clicks, and focus
 * on the type field, change it through setBankCardInput, which also moves the yellow highlight.
 * setPayWay or setRePay fills the due amount, makes the real-amount row active and raises the
 * isNew flags, so the first keypad key for a field starts over instead of extending the text
 * shown. The getters read back the trimmed texts.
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
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.math.BigDecimal;

/**
 * 支付方式银行刷卡明细
 */
public class SettlePayWayBankCardDetail extends LinearLayout implements View.OnClickListener {
    private LinearLayout llSettlePayWayBankCardRealPayment;
    private TextView tvSettlePayWayBankCardPayment, tvSettlePayWayBankCardRealPayment, tvSettlePayWayBankCardNumber;
    private LinearLayout llSettlePayWayBankCardNumber, llSettlePayWayBankCardType;
    private EditText etSettlePayWayBankCardType;

    /**
     * Picks the field that setPaymentText writes to; with 2 selected the keypad changes nothing,
     * since the type is edited with the system keyboard.
     */
    private int bankInput = 0;//0.实收，1.卡号，2.类别，
    /**
     * Last due amount passed to setPayWay, setRePay or updateNeedFee, stored as given, so after
     * setRePay it does not include the recorded amount shown on screen.
     */
    private String needFee = "0";
    /**
     * Both are replaced only by a non-empty argument, so a null argument keeps the earlier value.
     */
    private DlPayWay bankCardPayWay = null;
    private RePay bankCardRedPay = null;
    /**
     * Set by setPayWay and setRePay; the first keypad action on the amount or card number clears
     * its flag and starts from "0" or "" instead of the shown text.
     */
    private boolean isNewBankCardPayment = false,//是否是新的实收
            isNewBankCardPayNumber = false,//是否是新的卡号
            isNewBankCardPayType = false;//是否是新类别

    public SettlePayWayBankCardDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayBankCardDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayBankCardDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and sends clicks from all three rows and the type field
     * to onClick.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_bank_card, this, true);
        tvSettlePayWayBankCardPayment = (TextView) findViewById(R.id.tvSettlePayWayBankCardPayment);
        llSettlePayWayBankCardRealPayment = (LinearLayout) findViewById(R.id.llSettlePayWayBankCardRealPayment);
        tvSettlePayWayBankCardRealPayment = (TextView) findViewById(R.id.tvSettlePayWayBankCardRealPayment);

        llSettlePayWayBankCardNumber = (LinearLayout) findViewById(R.id.llSettlePayWayBankCardNumber);
        tvSettlePayWayBankCardNumber = (TextView) findViewById(R.id.tvSettlePayWayBankCardNumber);

        llSettlePayWayBankCardType = (LinearLayout) findViewById(R.id.llSettlePayWayBankCardType);
        etSettlePayWayBankCardType = (EditText) findViewById(R.id.etSettlePayWayBankCardType);

        llSettlePayWayBankCardRealPayment.setOnClickListener(this);
        llSettlePayWayBankCardNumber.setOnClickListener(this);
        llSettlePayWayBankCardType.setOnClickListener(this);
        etSettlePayWayBankCardType.setOnClickListener(this);

        // Losing focus hides the soft keyboard; gaining focus makes the type row active, so
        // tapping into the field acts like clicking its row.
        etSettlePayWayBankCardType.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputKeyboardUtil.hideSoftInputFromWindow(etSettlePayWayBankCardType.getContext(), etSettlePayWayBankCardType);
            } else {
                etSettlePayWayBankCardType.setCursorVisible(true);
                setBankCardInput(2);
            }
        });
    }

    /**
     * The amount and card-number rows are filled from the keypad, so choosing them hides the type
     * cursor and soft keyboard; choosing the type row or field shows the cursor for the system
     * keyboard.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llSettlePayWayBankCardRealPayment) {
            etSettlePayWayBankCardType.setCursorVisible(false);
            setBankCardInput(0);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettlePayWayBankCardType.getContext(), etSettlePayWayBankCardType);
        } else if (id == R.id.llSettlePayWayBankCardNumber) {
            etSettlePayWayBankCardType.setCursorVisible(false);
            setBankCardInput(1);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettlePayWayBankCardType.getContext(), etSettlePayWayBankCardType);
        } else if (id == R.id.llSettlePayWayBankCardType || id == R.id.etSettlePayWayBankCardType) {
            etSettlePayWayBankCardType.setCursorVisible(true);
            setBankCardInput(2);
        }
    }

    /**
     * Stores the active row, paints it yellow and the other two grey; a value other than 0, 1 or 2
     * greys all three.
     */
    private void setBankCardInput(int bankCardInput) {
        bankInput = bankCardInput;
        llSettlePayWayBankCardRealPayment.setBackgroundResource(bankCardInput == 0 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettlePayWayBankCardNumber.setBackgroundResource(bankInput == 1 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettlePayWayBankCardType.setBackgroundResource(bankInput == 2 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
    }

    /**
     * Starts a new payment. The reset below runs only for a non-empty amount: it shows amount as
     * due, makes the real-amount row active and empties the card number and type. The real-amount
     * text itself is not cleared; the raised flag makes the next keypad key replace it.
     */
    public void setPayWay(DlPayWay payWay, String amount) {
        isNewBankCardPayment = true;
        isNewBankCardPayNumber = true;
        isNewBankCardPayType = true;
        if (!EmptyUtils.isEmpty(payWay)) {
            bankCardPayWay = payWay;
        }
        if (!EmptyUtils.isEmpty(amount)) {
            needFee = amount;
            if (tvSettlePayWayBankCardPayment != null) {
                tvSettlePayWayBankCardPayment.setText(amount);
            }
            if (llSettlePayWayBankCardRealPayment != null) {
                llSettlePayWayBankCardRealPayment.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayBankCardRealPayment != null) {
                    bankInput = 0;
                    tvSettlePayWayBankCardRealPayment.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayBankCardNumber != null) {
                llSettlePayWayBankCardNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayBankCardNumber != null) {
                    tvSettlePayWayBankCardNumber.setText("");
                }
            }
            if (etSettlePayWayBankCardType != null) {
                etSettlePayWayBankCardType.setText("");
            }
        }
    }

    /**
     * Loads a recorded payment for editing, but only when both amount and rePay are non-empty. The
     * due text shows the recorded amount plus amount, e.g. a recorded 30 with amount "20" shows
     * 50, while needFee keeps "20"; real amount, card number and type are filled from rePay.
     */
    public void setRePay(RePay rePay, String amount) {
        isNewBankCardPayment = true;
        isNewBankCardPayNumber = true;
        isNewBankCardPayType = true;
        if (!EmptyUtils.isEmpty(rePay)) {
            bankCardRedPay = rePay;
        }
        if (!EmptyUtils.isEmpty(amount) && !EmptyUtils.isEmpty(rePay)) {
            needFee = amount;
            if (tvSettlePayWayBankCardPayment != null) {
                tvSettlePayWayBankCardPayment.setText(StringUtil.getDecimalStrValue(rePay.amount.add(StringUtil.getDecimalValue(amount))));
            }
            if (llSettlePayWayBankCardRealPayment != null) {
                llSettlePayWayBankCardRealPayment.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayBankCardRealPayment != null) {
                    bankInput = 0;
                    tvSettlePayWayBankCardRealPayment.setText(StringUtil.getDecimalStrValue(rePay.amount));
                    tvSettlePayWayBankCardRealPayment.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayBankCardNumber != null) {
                llSettlePayWayBankCardNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayBankCardNumber != null) {
                    tvSettlePayWayBankCardNumber.setText(StringUtil.getValue(rePay.bankNum));
                }
            }
            if (etSettlePayWayBankCardType != null) {
                etSettlePayWayBankCardType.setText(StringUtil.getValue(rePay.bankType));
            }
        }
    }

    /**
     * Changes the due amount only; an empty amount is ignored and entered fields and flags stay as
     * they are.
     */
    public void updateNeedFee(String amount) {
        if (!EmptyUtils.isEmpty(amount)) {
            needFee = amount;
            if (tvSettlePayWayBankCardPayment != null) {
                tvSettlePayWayBankCardPayment.setText(amount);
            }
        }
    }

    /**
     * Applies one keypad action to the active row: editType 1 appends the digit in payment, 2 adds
     * a decimal point, 3 deletes the last character and 4 clears. Both texts are read, one is
     * changed, and only the active row is written back at the end, so any early return leaves the
     * display unchanged. Nothing runs if any of the three views is missing.
     */
    public void setPaymentText(int editType, String payment) {
        if (tvSettlePayWayBankCardRealPayment != null && etSettlePayWayBankCardType != null && tvSettlePayWayBankCardNumber != null) {
            String amount = tvSettlePayWayBankCardRealPayment.getText().toString().trim();
            String bankNum = tvSettlePayWayBankCardNumber.getText().toString().trim();
            switch (editType) {
                case 1://数字
                    switch (bankInput) {
                        case 0://实收
                            if (isNewBankCardPayment) {
                                isNewBankCardPayment = false;
                                amount = "0";
                            }
                            // The real amount holds at most 5 characters, dot included: "1234"
                            // takes one more digit, "12345" none.
                            if (amount.length() >= 5) {
                                return;
                            }
                            // At most two decimals, so "3.25" rejects further digits.
                            if (amount.contains(".")) {
                                String decimalAfter = amount.substring(amount.lastIndexOf(".") + 1);
                                if (decimalAfter.length() >= 2) {
                                    return;
                                }
                            }
                            if (!EmptyUtils.isEmpty(amount)) {
                                // A value that parses to zero, such as "0", is replaced by the
                                // digit, so "0" then 7 gives "7" and never "07". A trailing dot or
                                // "0.0" is extended instead: "0." then 5 gives "0.5", "0.0" then 5
                                // gives "0.05".
                                if (!amount.endsWith(".") && !amount.trim().equalsIgnoreCase("0.0")) {
                                    if (Double.parseDouble(amount) == 0) {
                                        // payment must be a digit string, since Integer.parseInt
                                        // throws on anything else.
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
                            } else {
                                // An empty amount, left by clear or delete, starts from the digit;
                                // a zero digit gives "0".
                                if (Integer.parseInt(payment) == 0) {
                                    amount = "0";
                                } else {
                                    amount = payment;
                                }
                            }
                            break;
                        case 1://卡号
                            // The card number takes up to 20 characters, appended in order with no
                            // other check.
                            if (isNewBankCardPayNumber) {
                                isNewBankCardPayNumber = false;
                                bankNum = "";
                            }
                            if (bankNum.length() >= 20) {
                                return;
                            }
                            bankNum += payment;
                            break;
                    }
                    break;
                // Clearing empties the field and leaves the isNew flags unchanged.
                case 4://清空
                    switch (bankInput) {
                        case 0://实收
                            amount = "";
                            break;
                        case 1://卡号
                            bankNum = "";
                            break;
                    }
                    break;
                case 3://删除
                    switch (bankInput) {
                        case 0://实收
                            // On a fresh amount the first delete works on "0" and so empties the
                            // field.
                            if (isNewBankCardPayment) {
                                isNewBankCardPayment = false;
                                amount = "0";
                            }
                            amount = setDeleteClick(amount);
                            break;
                        case 1://卡号
                            if (isNewBankCardPayNumber) {
                                isNewBankCardPayNumber = false;
                                bankNum = "";
                            }
                            bankNum = setDeleteClick(bankNum);
                            break;
                        case 2://类别
                            break;
                    }
                    break;
                case 2://小数点
                    switch (bankInput) {
                        case 0://实收
                            if (isNewBankCardPayment) {
                                isNewBankCardPayment = false;
                                amount = "0";
                            }
                            // The dot counts toward the 5-character cap; a second dot is ignored
                            // and an empty amount becomes "0.". The card number ignores the dot.
                            if (amount.length() >= 5) {
                                return;
                            }
                            if (!amount.contains(".")) {
                                amount = (amount.trim().isEmpty() ? "0" : amount) + ".";
                            }
                            break;
                        case 1://卡号
                            break;
                        case 2://类别
                            break;
                    }
                    break;
            }
            // Only the active row is written, so the other row's text stays as it was.
            switch (bankInput) {
                case 0://实收
                    tvSettlePayWayBankCardRealPayment.setText(amount);
                    break;
                case 1://卡号
                    tvSettlePayWayBankCardNumber.setText(bankNum);
                    break;
                case 2://类别
                    break;
            }
        }
    }

    /**
     * Drops the last character: "123" gives "12", a single character gives "", and "" comes back
     * unchanged.
     */
    private String setDeleteClick(String price) {//删除
        if (price.length() > 1) {
            price = price.substring(0, price.length() - 1);
        } else if (price.length() == 1) {
            price = "";
        }
        return price;
    }

    /**
     * Getters return the trimmed texts; a missing view yields "0" for amounts and "" for card
     * fields.
     */
    public String getPayment() {
        return tvSettlePayWayBankCardPayment != null ? tvSettlePayWayBankCardPayment.getText().toString().trim() : "0";
    }

    public String getBankCardRealPayment() {
        return tvSettlePayWayBankCardRealPayment != null ? tvSettlePayWayBankCardRealPayment.getText().toString().trim() : "0";
    }

    public String getBankCardType() {
        return etSettlePayWayBankCardType != null ? etSettlePayWayBankCardType.getText().toString().trim() : "";
    }

    public String getBankCardNumber() {
        return tvSettlePayWayBankCardNumber != null ? tvSettlePayWayBankCardNumber.getText().toString().trim() : "";
    }

    /**
     * Adds a preset amount to the real amount whatever row is active, under the same 5-character
     * and two-decimal limits as typed digits; a rejected add changes nothing. A zero or empty
     * amount is replaced by the whole-number part of addAmount, so 50.5 gives "50"; otherwise the
     * decimals are added and formatted by StringUtil.
     */
    public void addPaymentAmount(BigDecimal addAmount) {
        if (tvSettlePayWayBankCardRealPayment != null && etSettlePayWayBankCardType != null && tvSettlePayWayBankCardNumber != null) {
            String amount = tvSettlePayWayBankCardRealPayment.getText().toString().trim();
            String bankNum = tvSettlePayWayBankCardNumber.getText().toString().trim();
            if (isNewBankCardPayment) {
                isNewBankCardPayment = false;
                amount = "0";
            }
            if (amount.length() >= 5) {
                return;
            }
            if (amount.contains(".")) {
                String decimalAfter = amount.substring(amount.lastIndexOf(".") + 1);
                if (decimalAfter.length() >= 2) {
                    return;
                }
            }
            if (!EmptyUtils.isEmpty(amount)) {
                if (!amount.endsWith(".") && !amount.trim().equalsIgnoreCase("0.0")) {
                    if (Double.parseDouble(amount) == 0) {
                        amount = StringUtil.getValue(addAmount.intValue());
                    } else {
                        amount = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(amount).add(addAmount), 1);
                    }
                } else {
                    // With a trailing dot or "0.0" the dots are removed before adding, so "12."
                    // plus 50 is taken as 12 plus 50.
                    amount = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(amount.replace(".", "")).add(addAmount), 1);
                }
            } else {
                amount = StringUtil.getValue(addAmount.intValue());
            }
            tvSettlePayWayBankCardRealPayment.setText(amount);
        }
    }
}
