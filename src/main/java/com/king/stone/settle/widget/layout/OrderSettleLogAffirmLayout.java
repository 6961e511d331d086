/*
 * Handles the cash amount entered for an order and the resulting change, with an Enter button that
 * hands the change to a listener for recharging. Keypress methods edit the amount through
 * HomeSimpleNumberKeyboard. All of them except the decimal point recompute the change against the
 * order total supplied by the caller and report it through onChangePaymentChange. setChangePayment
 * enables Enter only when there is change and setCustomLogin(true) has been called first. onClick
 * then passes the displayed change to onChangePaymentRecharge.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.settle.R;

public class OrderSettleLogAffirmLayout extends LinearLayout implements View.OnClickListener{

    private TextView tvSettleLogCashChangePayment;
    private TextView tvSettleLogEnter;
    private EditText etSettleLogPayment;

    /**
     * These hold the last nonzero amount and the last change; init seeds the views from them, and
     * the clear method resets them.
     */
    private String realPaymentStr = "";
    private String changePaymentStr = "0.0";
    private boolean isCustomLogin = false;

    private OnOrderSettleLogEventListener onOrderSettleLogEventListener;

    public void setOnOrderSettleLogEventListener(OnOrderSettleLogEventListener onOrderSettleLogEventListener) {
        this.onOrderSettleLogEventListener = onOrderSettleLogEventListener;
    }

    public OrderSettleLogAffirmLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderSettleLogAffirmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderSettleLogAffirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 注意：注意这里要inflate给this而不是给parent
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_settle_log_affirm, this, true);
        etSettleLogPayment = (EditText) findViewById(R.id.etSettleLogPayment);
        etSettleLogPayment.setText(realPaymentStr);
        // Focus does not open the system keyboard; the amount is typed through the keypress
        // methods instead.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etSettleLogPayment,false);
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleLogPayment,true);
        tvSettleLogCashChangePayment = (TextView) findViewById(R.id.tvSettleLogCashChangePayment);
        tvSettleLogCashChangePayment.setText(changePaymentStr);
        if (onOrderSettleLogEventListener != null){
            onOrderSettleLogEventListener.onChangePaymentChange(realPaymentStr, changePaymentStr);
        }
        tvSettleLogEnter = (TextView) findViewById(R.id.tvSettleLogEnter);
        // This view handles clicks for Enter only; no other view in the layout is wired to it.
        tvSettleLogEnter.setOnClickListener(this);
    }

    /**
     * Appends the key's text to the amount and recomputes the change against orderTotalPayment.
     */
    public void setTvOrderSettleRealPayment(double orderTotalPayment, String inputNumStr) {
        HomeSimpleNumberKeyboard.setEditTextAddNum(etSettleLogPayment, inputNumStr, 6);
        setChangePayment(orderTotalPayment);
    }

    public void setTvOrderSettleChangePaymentDelete(double orderTotalPayment) {
        HomeSimpleNumberKeyboard.setEditTextDelete(etSettleLogPayment);
        setChangePayment(orderTotalPayment);
    }

    /**
     * Resets to the zero state without recomputing, and reports "0.0" for the amount where
     * setChangePayment would report "0" for an empty field.
     */
    public void setTvOrderSettleChangePaymentClear() {
        HomeSimpleNumberKeyboard.setEditTextClear(etSettleLogPayment);
        tvSettleLogCashChangePayment.setText("0.0");
        if (onOrderSettleLogEventListener != null){
            onOrderSettleLogEventListener.onChangePaymentChange("0.0", "0.0");
        }
        realPaymentStr = "";
        changePaymentStr = "0.0";
    }

    public void setTvOrderSettleChangePaymentPoint() {
        HomeSimpleNumberKeyboard.setEditTextAddPoint(etSettleLogPayment);
    }

    public String getRealPayment() {
        return etSettleLogPayment.getText().toString();
    }

    public String getChangePayment() {
        return tvSettleLogCashChangePayment.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Sends the displayed change text, so the amount recharged is whatever setChangePayment or
        // a reset last showed.
        if (v.getId() == R.id.tvSettleLogEnter && onOrderSettleLogEventListener != null) {
            onOrderSettleLogEventListener.onChangePaymentRecharge(getChangePayment());
        }
    }

    /**
     * An empty field counts as 0 and a negative change is clamped to 0. Amount "100" against a
     * total of 72.5 yields 27.5, and amount "60" yields 0.
     */
    public void setChangePayment(double orderTotalPayment) {
        String realPayment = etSettleLogPayment.getText().toString();
        if (realPayment.isEmpty()){
            realPayment = "0";
        }
        double changePayment = Double.valueOf(realPayment) - orderTotalPayment;
        String changePaymentStr = StringUtil.doubleFormat(changePayment < 0 ? 0 : changePayment, 1);
        tvSettleLogCashChangePayment.setText(changePaymentStr);
        if (onOrderSettleLogEventListener != null){
            onOrderSettleLogEventListener.onChangePaymentChange(realPayment, changePaymentStr);
        }
        // Only a field that is neither empty nor exactly "0" replaces the remembered amount.
        if (!realPayment.equalsIgnoreCase("0")){
            this.realPaymentStr = realPayment;
        }
        this.changePaymentStr = changePaymentStr;
        // Enter is usable only for a positive change with a logged-in customer; the "0.0" test
        // depends on the one-decimal format above.
        if (changePaymentStr.equals("0.0") || !isCustomLogin){
            tvSettleLogEnter.setEnabled(false);
        }else{
            tvSettleLogEnter.setEnabled(true);
        }
    }

    public void setCustomLogin(boolean customLogin) {
        isCustomLogin = customLogin;
    }

    /**
     * Turns amount entry on or off and always disables Enter and clears both displays, without
     * resetting the remembered strings or notifying the listener.
     */
    public void setRealPaymentInput(boolean isRealPaymentUse) {
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleLogPayment, isRealPaymentUse);
        etSettleLogPayment.setEnabled(isRealPaymentUse);
        tvSettleLogCashChangePayment.setEnabled(isRealPaymentUse);
        tvSettleLogEnter.setEnabled(false);
        etSettleLogPayment.setText("");
        tvSettleLogCashChangePayment.setText("0.0");
    }

    /**
     * onChangePaymentChange fires on every recompute or clear, and onChangePaymentRecharge fires
     * when Enter is clicked.
     */
    public interface OnOrderSettleLogEventListener {
        void onChangePaymentChange(String realPaymentNum, String changePaymentNum);

        void onChangePaymentRecharge(String changePaymentNum);
    }
}
