/*
 * Drives a settlement panel with two entry targets: an editable real-payment amount and an auth
 * code. authCodeInput records which target is active; clicks and focus switch it and move the
 * yellow highlight between the two boxes. Callers load a pay way with setPayWay, then feed key
 * events into setPaymentText or amounts into addPaymentAmount, and read results back through the
 * getters. The isNewAuthCode and isNewAuthCodePayment flags make the first key after each
 * setPayWay call start from an empty code or from "0".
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

public class SettlePayWayAuthCodeDetail extends LinearLayout implements View.OnClickListener {
    private TextView tvSettlePayWayAuthCodePayment;
    private LinearLayout llSettlePayWayAuthCodeRealPayment;
    private TextView tvSettlePayWayAuthCodeRealPayment;
    private LinearLayout llSettlePayWayAuthCode;
    private EditText etSettlePayWayAuthCode;
    /**
     * 0 routes keys to the real-payment amount, 1 to the auth code; setPaymentText ignores every
     * other value.
     */
    private int authCodeInput=0;
    private String needFee="0";
    private DlPayWay authCodePayWay=null;
    private RePay authCodeRePay=null;
    /**
     * Set by setPayWay so the next auth-code key discards the text already present instead of
     * appending to it.
     */
    private boolean isNewAuthCode=false;
    /**
     * Set by setPayWay so the next amount key treats the prefilled amount as "0". For example,
     * "50" shown, digit 3 pressed, result "3".
     */
    private boolean isNewAuthCodePayment=false;
    public SettlePayWayAuthCodeDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayAuthCodeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayAuthCodeDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this, so the lookups below run before any public method can be used.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_auth_code, this, true);

        tvSettlePayWayAuthCodePayment=(TextView)findViewById(R.id.tvSettlePayWayAuthCodePayment);
        llSettlePayWayAuthCodeRealPayment=(LinearLayout)findViewById(R.id.llSettlePayWayAuthCodeRealPayment);
        tvSettlePayWayAuthCodeRealPayment=(TextView)findViewById(R.id.tvSettlePayWayAuthCodeRealPayment);
        llSettlePayWayAuthCode=(LinearLayout)findViewById(R.id.llSettlePayWayAuthCode);
        etSettlePayWayAuthCode=(EditText)findViewById(R.id.etSettlePayWayAuthCode);
        // Gaining focus selects the auth code as the active target, just as tapping it would.
        etSettlePayWayAuthCode.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                etSettlePayWayAuthCode.setCursorVisible(true);
                setAuthCodeInput(1);
            }else{
                etSettlePayWayAuthCode.setCursorVisible(false);
            }
        });
        InputKeyboardUtil.setEditTextShowInputOnFocus(etSettlePayWayAuthCode,false);
        llSettlePayWayAuthCodeRealPayment.setOnClickListener(this);
        llSettlePayWayAuthCode.setOnClickListener(this);
        etSettlePayWayAuthCode.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.llSettlePayWayAuthCodeRealPayment){
            etSettlePayWayAuthCode.setCursorVisible(false);
            setAuthCodeInput(0);
        }else if(id==R.id.llSettlePayWayAuthCode||id==R.id.etSettlePayWayAuthCode){
            etSettlePayWayAuthCode.setCursorVisible(true);
            setAuthCodeInput(1);
        }
    }
    private void setAuthCodeInput(int inputId){
        authCodeInput=inputId;
        // The two backgrounds are set from the same value, so exactly one box is yellow when
        // inputId is 0 or 1.
        llSettlePayWayAuthCodeRealPayment.setBackgroundResource(inputId==0?R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt:R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettlePayWayAuthCode.setBackgroundResource(authCodeInput==1?R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt:R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
    }
    /**
     * Resets both "new input" flags even when needFee is empty. Only a non-empty needFee refreshes
     * the views, making the amount the active target and clearing the auth code.
     */
    public void setPayWay(DlPayWay dlPayWay,String needFee){
        isNewAuthCode=true;
        isNewAuthCodePayment=true;
        if(!EmptyUtils.isEmpty(dlPayWay))
            authCodePayWay=dlPayWay;
        if(!EmptyUtils.isEmpty(needFee)){
            this.needFee=needFee;
            if(tvSettlePayWayAuthCodePayment!=null)
                tvSettlePayWayAuthCodePayment.setText(needFee);
            if(llSettlePayWayAuthCodeRealPayment!=null){
                llSettlePayWayAuthCodeRealPayment.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if(tvSettlePayWayAuthCodeRealPayment!=null){
                    // Assigned directly rather than through setAuthCodeInput, because both
                    // backgrounds are already set explicitly here.
                    authCodeInput=0;
                    tvSettlePayWayAuthCodeRealPayment.setSelectAllOnFocus(true);
                }
            }
            if(llSettlePayWayAuthCode!=null) {
                llSettlePayWayAuthCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if(etSettlePayWayAuthCode!=null)
                    etSettlePayWayAuthCode.setText("");
            }
        }
    }
    /**
     * Like the DlPayWay overload, but the payment label shows rePay.amount plus needFee, and the
     * real-payment field is prefilled with rePay.amount. For example, an amount of 20 and a
     * needFee of "5" give a label of the formatted sum of 25.
     */
    public void setPayWay(RePay rePay,String needFee){
        isNewAuthCode=true;
        isNewAuthCodePayment=true;
        if(!EmptyUtils.isEmpty(rePay))
            authCodeRePay=rePay;
        if(!EmptyUtils.isEmpty(needFee)){
            this.needFee=needFee;
            if(tvSettlePayWayAuthCodePayment!=null)
                tvSettlePayWayAuthCodePayment.setText(rePay!=null?StringUtil.getDecimalStrValue(rePay.amount.add(StringUtil.getDecimalValue(needFee))):needFee);

            if(llSettlePayWayAuthCodeRealPayment!=null){
                llSettlePayWayAuthCodeRealPayment.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if(tvSettlePayWayAuthCodeRealPayment!=null){
                    authCodeInput=0;
                    if(rePay!=null)
                        tvSettlePayWayAuthCodeRealPayment.setText(StringUtil.getDecimalStrValue(rePay.amount));
                    tvSettlePayWayAuthCodeRealPayment.setSelectAllOnFocus(true);
                }
            }
            if(llSettlePayWayAuthCode!=null) {
                llSettlePayWayAuthCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if(etSettlePayWayAuthCode!=null)
                    etSettlePayWayAuthCode.setText("");
            }
        }
    }

    public void updateNeedFee(String needFee){
        if(!EmptyUtils.isEmpty(needFee)){
            this.needFee=needFee;
            if(tvSettlePayWayAuthCodePayment!=null)
                tvSettlePayWayAuthCodePayment.setText(needFee);
        }
    }
    /**
     * inputId 1 appends the digit in typeStr, 2 adds a decimal point, 3 deletes the last
     * character, 4 clears. Any other value rewrites the current amount. The result is written only
     * to the active target.
     */
    public void setPaymentText(int inputId,String typeStr){
        if(tvSettlePayWayAuthCodeRealPayment==null||etSettlePayWayAuthCode==null)
            return;
        String paymentText=tvSettlePayWayAuthCodeRealPayment.getText().toString().trim();
        String authCodeText=etSettlePayWayAuthCode.getText().toString().trim();
        switch (inputId){
            case 1:
                if(authCodeInput==0) {
                    if(isNewAuthCodePayment) {
                        isNewAuthCodePayment = false;
                        paymentText = "0";
                    }
                    // Caps the amount at five characters, such as "12.34". Keys beyond that are
                    // dropped.
                    if (paymentText.length() >= 5)
                        return;
                    //2位小数
                    if (paymentText.contains(".")) {
                        int length = paymentText.substring(paymentText.lastIndexOf(".") + 1).length();
                        if (length >= 2)
                            return;
                    }
                    if (!EmptyUtils.isEmpty(paymentText)) {
                        // Text such as "0." or "0.0" must keep its digits, so the key is appended.
                        // For example, "0.0" plus "5" gives "0.05".
                        if (paymentText.endsWith(".")||paymentText.trim().equalsIgnoreCase("0.0")) {
                            typeStr = paymentText + typeStr;
                        } else {
                            // Leading zeros are avoided: over "0", a digit replaces it and "0"
                            // stays "0". Integer.parseInt throws if typeStr is not numeric.
                            if (Double.parseDouble(paymentText) != 0d) {
                                typeStr = paymentText + typeStr;
                            } else {
                                if (Integer.parseInt(typeStr) == 0) {
                                    typeStr = "0";
                                }
                            }
                        }
                    } else {
                        if (Integer.parseInt(typeStr) == 0) {
                            typeStr = "0";
                        }
                    }
                } else if(authCodeInput==1) {
                    if(isNewAuthCode){
                        isNewAuthCode=false;
                        authCodeText="";
                    }
                    // Auth codes are capped at 18 characters; further keys are ignored.
                    if(authCodeText.length()>=18)
                        return;
                    authCodeText += typeStr;
                }
                break;
            case 2:
                if(authCodeInput==0){
                    if(isNewAuthCodePayment) {
                        isNewAuthCodePayment = false;
                        paymentText = "0";
                    }
                    if(paymentText.length()>=5)
                        return;
                    // An empty amount becomes "0.", and an amount that already has a point is left
                    // unchanged. Auth-code input ignores this key.
                    if(!paymentText.contains("."))
                    paymentText=!paymentText.trim().isEmpty()?paymentText+".":"0.";
                    typeStr=paymentText;
                }
                break;
            case 3:
                if(authCodeInput==0) {
                    if(isNewAuthCodePayment) {
                        isNewAuthCodePayment = false;
                        paymentText = "0";
                    }
                    // With the new-input flag set, deleting works on "0" and yields "". It never
                    // removes from the prefilled amount.
                    typeStr = setDeleteClick(paymentText);
                } else if(authCodeInput==1) {
                    if(isNewAuthCode){
                        isNewAuthCode=false;
                        authCodeText="";
                    }
                    authCodeText=setDeleteClick(authCodeText);
                }
                break;
            case 4:
                if(authCodeInput==0) {
                    // Clears only the active field; the other keeps its text.
                    typeStr="";
                } else if(authCodeInput==1) {
                    authCodeText="";
                }
                break;
            default:
                // unknown input type leaves the payment text unchanged
                typeStr=paymentText;
                break;
        }
        // The auth code is written back with the cursor moved to its end, so later appends appear
        // where the user expects.
        if(authCodeInput==0){
            tvSettlePayWayAuthCodeRealPayment.setText(typeStr);
        }else if(authCodeInput==1) {
            etSettlePayWayAuthCode.setText(authCodeText);
            etSettlePayWayAuthCode.setSelection(authCodeText.length());
        }
    }
    /**
     * Drops the last character. An empty string comes back unchanged rather than throwing.
     */
    private String setDeleteClick(String str){
        if(str.length()>1) {
            str = str.substring(0, str.length() - 1);
        }else if(str.length()==1){
            str ="";
        }
        return str;
    }
    /**
     * Reads the label text, which may be the needFee or the summed amount from setPayWay. It
     * returns "0" only if the view was never found.
     */
    public String getPayment(){
        if(tvSettlePayWayAuthCodePayment!=null)
            return tvSettlePayWayAuthCodePayment.getText().toString().trim();
        return "0";
    }
    public String getAuthCodeRealPayment(){
        if(tvSettlePayWayAuthCodeRealPayment!=null)
            return tvSettlePayWayAuthCodeRealPayment.getText().toString().trim();
        return "0";
    }
    public String getAuthCode(){
        if(etSettlePayWayAuthCode!=null)
            return etSettlePayWayAuthCode.getText().toString().trim();
        return "";
    }

    /**
     * Applies the same first-key reset, five-character limit and two-decimal limit as digit entry,
     * then adds n instead of appending a digit.
     */
    public void addPaymentAmount(BigDecimal n){
        if(tvSettlePayWayAuthCodeRealPayment==null||etSettlePayWayAuthCode==null)
            return;
        String paymentText=tvSettlePayWayAuthCodeRealPayment.getText().toString().trim();
        etSettlePayWayAuthCode.getText().toString().trim();
        if(isNewAuthCodePayment) {
            isNewAuthCodePayment = false;
            paymentText = "0";
        }
        if(paymentText.length()>=5)
            return;
        //2位小数
        if(paymentText.contains(".")) {
            int length = paymentText.substring(paymentText.lastIndexOf(".") + 1).length();
            if (length >= 2)
                return;
        }
        if(!EmptyUtils.isEmpty(paymentText)) {
            if(paymentText.endsWith(".")||paymentText.trim().equalsIgnoreCase("0.0")) {
                // A trailing point is removed before adding, so "12." with n = 5 adds to 12. "0.0"
                // becomes "00", which is zero.
                paymentText=StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(paymentText.replace(".","")).add(n),1);
            }else{
                if(Double.parseDouble(paymentText)!=0d) {
                    paymentText=StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(paymentText).add(n),1);
                }else{
                    // When the amount is zero or empty, only the integer part of n is kept. For
                    // example, n = 10.5 writes "10".
                    paymentText=StringUtil.getValue(Integer.valueOf(n.intValue()));
                }
            }
        }else{
            paymentText=StringUtil.getValue(Integer.valueOf(n.intValue()));
        }
        tvSettlePayWayAuthCodeRealPayment.setText(paymentText);
    }
}
