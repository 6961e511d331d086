/*
 * Shows the cash tendered for an order and the change owed, with input coming from an on-screen
 * number keyboard instead of the system input method. Each keypress method edits the amount field
 * through HomeSimpleNumberKeyboard. Every one except the decimal point then recomputes the change
 * against the order total the caller passes in, shows it and reports both values to the registered
 * listener. setChangePayment enables the recharge check box only when there is change and
 * setCustomLogin(true) has been called beforehand. setRealPaymentInput switches cash entry on or
 * off and resets the display.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.settle.R;

public class OrderSettleCashPayDetailsLayout extends LinearLayout implements View.OnClickListener{

    private TextView tvSettleChangePayment;
    private CheckBox cbSettleChangePaymentRecharge;
    private EditText etSettleRealPayment;

    /**
     * These hold the last nonzero amount entered and the last computed change. init shows their
     * starting values, and the clear method resets them.
     */
    private String realPaymentStr = "";
    private String changePaymentStr = "0.0";
    /**
     * Set through setCustomLogin; while it is false, setChangePayment keeps the recharge check box
     * disabled.
     */
    private boolean isCustomLogin = false;

    private OnOrderChangePaymentListener onOrderChangePaymentListener;

    public void setOnOrderChangePaymentListener(OnOrderChangePaymentListener onOrderChangePaymentListener) {
        this.onOrderChangePaymentListener = onOrderChangePaymentListener;
    }

    public OrderSettleCashPayDetailsLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderSettleCashPayDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderSettleCashPayDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 注意：注意这里要inflate给this而不是给parent
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_cash_pay_details, this, true);
        etSettleRealPayment = (EditText) findViewById(R.id.etSettleRealPayment);
        etSettleRealPayment.setText(realPaymentStr);
        // Focus does not open the system keyboard, so digits come in through the keypress methods
        // below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etSettleRealPayment,false);
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleRealPayment,true);
        tvSettleChangePayment = (TextView) findViewById(R.id.tvSettleChangePayment);
        tvSettleChangePayment.setText(changePaymentStr);
        if (onOrderChangePaymentListener != null){
            onOrderChangePaymentListener.onChangePaymentChange(realPaymentStr, changePaymentStr);
        }
        cbSettleChangePaymentRecharge = (CheckBox) findViewById(R.id.cbSettleChangePaymentRecharge);
    }

    /**
     * Appends the pressed key's text to the amount, then recomputes the change against
     * orderTotalPayment.
     */
    public void setTvOrderSettleRealPayment(double orderTotalPayment, String inputNumStr) {
        HomeSimpleNumberKeyboard.setEditTextAddNum(etSettleRealPayment, inputNumStr, 6);
        setChangePayment(orderTotalPayment);
    }

    public void setTvOrderSettleChangePaymentDelete(double orderTotalPayment) {
        HomeSimpleNumberKeyboard.setEditTextDelete(etSettleRealPayment);
        setChangePayment(orderTotalPayment);
    }

    /**
     * Clearing does not go through setChangePayment: it writes the zero state directly and reports
     * "0.0" for both values, where setChangePayment would report "0" for an empty amount.
     */
    public void setTvOrderSettleChangePaymentClear() {
        HomeSimpleNumberKeyboard.setEditTextClear(etSettleRealPayment);
        tvSettleChangePayment.setText("0.0");
        if (onOrderChangePaymentListener != null){
            onOrderChangePaymentListener.onChangePaymentChange("0.0", "0.0");
        }
        realPaymentStr = "";
        changePaymentStr = "0.0";
    }

    /**
     * Only inserts the decimal point; the change is not recomputed until the next digit or delete.
     */
    public void setTvOrderSettleChangePaymentPoint() {
        HomeSimpleNumberKeyboard.setEditTextAddPoint(etSettleRealPayment);
    }

    public String getRealPayment() {
        return etSettleRealPayment.getText().toString();
    }

    public String getChangePayment() {
        return tvSettleChangePayment.getText().toString();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * An empty field counts as 0 and a negative change is clamped to 0. For example, amount "50"
     * against a total of 38.5 gives 11.5, while "20" gives 0. The formatted change is shown and
     * sent to the listener together with the amount.
     */
    public void setChangePayment(double orderTotalPayment) {
        String realPayment = etSettleRealPayment.getText().toString();
        if (realPayment.isEmpty()){
            realPayment = "0";
        }
        double changePayment = Double.valueOf(realPayment) - orderTotalPayment;
        String changePaymentStr = StringUtil.doubleFormat(changePayment < 0 ? 0 : changePayment, 1);
        tvSettleChangePayment.setText(changePaymentStr);
        if (onOrderChangePaymentListener != null){
            onOrderChangePaymentListener.onChangePaymentChange(realPayment, changePaymentStr);
        }
        // A field that is empty or exactly "0" leaves the remembered amount alone, so it keeps the
        // last other entry.
        if (!realPayment.equalsIgnoreCase("0")){
            this.realPaymentStr = realPayment;
        }
        this.changePaymentStr = changePaymentStr;
        // Recharging the change needs both a positive change and a logged-in customer. The "0.0"
        // comparison relies on the one-decimal format produced above.
        if (changePaymentStr.equals("0.0") || !isCustomLogin){
            cbSettleChangePaymentRecharge.setEnabled(false);
        }else{
            cbSettleChangePaymentRecharge.setEnabled(true);
        }
    }

    public boolean isChangePaymentRecharge() {
        return cbSettleChangePaymentRecharge.isChecked();
    }

    public void setCustomLogin(boolean customLogin) {
        isCustomLogin = customLogin;
    }

    /**
     * Whatever the argument, this clears the amount, zeroes the change display and disables the
     * check box. The check box is unchecked only when input is being turned on, and the remembered
     * strings are left as they were.
     */
    public void setRealPaymentInput(boolean isRealPaymentUse) {
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleRealPayment, isRealPaymentUse);
        etSettleRealPayment.setEnabled(isRealPaymentUse);
        tvSettleChangePayment.setEnabled(isRealPaymentUse);
        cbSettleChangePaymentRecharge.setEnabled(false);
        etSettleRealPayment.setText("");
        tvSettleChangePayment.setText("0.0");
        if (isRealPaymentUse){
            cbSettleChangePaymentRecharge.setChecked(false);
        }
    }

    /**
     * Receives the tendered amount and the change as strings each time the change is recomputed or
     * cleared.
     */
    public interface OnOrderChangePaymentListener{
        void onChangePaymentChange(String realPaymentNum, String changePaymentNum);
    }
}
