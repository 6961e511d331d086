/*
 * Lets the cashier enter an amount paid by another method against a due amount, plus a remark.
 * setPayWay starts a new entry and setRePay reloads a recorded payment. Both set isNewOther, so
 * the next keypad or fixed-amount input discards the shown real payment and starts from "0".
 * setPaymentText and addPaymentAmount then edit the real payment text under the same
 * nine-character and two-decimal limits. The getters return the trimmed view texts, or "0" or ""
 * when a view is missing.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.math.BigDecimal;

/**
 * <p>
 * 描述：其他支付
 */


public class SettlePayWayOtherDetail extends LinearLayout {

    private TextView tvSettlePayWayOtherPayment, tvSettlePayWayOtherRealPayment;
    private EditText etSettlePayWayOtherRemark;

    private DlPayWay otherPayWay = null;
    private RePay otherRePay = null;
    private String needFee = "";
    /**
     * Stays true from setPayWay or setRePay until the first setPaymentText or addPaymentAmount
     * call, which then edits from "0" instead of the shown text; a reloaded 30 followed by digit 5
     * becomes "5", not "305".
     */
    private boolean isNewOther = false;

    public SettlePayWayOtherDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayOtherDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayOtherDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_other, this,
                true);
        tvSettlePayWayOtherPayment = findViewById(R.id.tvSettlePayWayOtherPayment);
        tvSettlePayWayOtherRealPayment = findViewById(R.id.tvSettlePayWayOtherRealPayment);
        etSettlePayWayOtherRemark = findViewById(R.id.etSettlePayWayOtherRemark);
        etSettlePayWayOtherRemark.setText("");
    }

    /**
     * An empty payWay keeps the previously stored one. An empty needFee leaves every view
     * untouched, yet the entry is still marked new. The real payment text is not cleared here; the
     * next keypad input replaces it.
     */
    public void setPayWay(DlPayWay payWay, String needFee) {
        isNewOther = true;
        if (!EmptyUtils.isEmpty(payWay)) {
            otherPayWay = payWay;
        }
        if (!EmptyUtils.isEmpty(needFee)) {
            this.needFee = needFee;

            if (null != tvSettlePayWayOtherPayment) {
                tvSettlePayWayOtherPayment.setText(needFee);
            }
            if (null != tvSettlePayWayOtherRealPayment) {
                tvSettlePayWayOtherRealPayment.setSelectAllOnFocus(true);
            }
            if (null != etSettlePayWayOtherRemark) {
                etSettlePayWayOtherRemark.setText("");
            }
        }
    }

    /**
     * The due label shows the recorded amount plus needFee and the real payment shows the amount,
     * so amount 30 with needFee "20" shows 50 due and 30 paid. An empty rePay stores needFee but
     * changes no view, and an empty needFee changes nothing.
     */
    public void setRePay(RePay rePay, String needFee) {
        isNewOther = true;
        if (!EmptyUtils.isEmpty(rePay)) {
            otherRePay = rePay;
        }
        if (!EmptyUtils.isEmpty(needFee)) {
            this.needFee = needFee;
            if (EmptyUtils.isEmpty(rePay)) {
                return;
            }

            if (null != tvSettlePayWayOtherPayment) {
                tvSettlePayWayOtherPayment.setText(StringUtil.getDecimalStrValue(rePay.amount.add(StringUtil.getDecimalValue(needFee))));
            }
            if (null != tvSettlePayWayOtherRealPayment) {
                tvSettlePayWayOtherRealPayment.setText(StringUtil.getValue(rePay.amount));
                tvSettlePayWayOtherRealPayment.setSelectAllOnFocus(true);
            }
            if (null != etSettlePayWayOtherRemark) {
                etSettlePayWayOtherRemark.setText(StringUtil.getValue(rePay.memo));
            }
        }
    }

    /**
     * Changes only the due label and stored needFee; the real payment and the new-entry flag stay
     * as they are.
     */
    public void updateNeedFee(String needFee) {
        if (!EmptyUtils.isEmpty(needFee)) {
            this.needFee = needFee;

            if (null != tvSettlePayWayOtherPayment) {
                tvSettlePayWayOtherPayment.setText(needFee);
            }
        }
    }

    /**
     * 设置付款数据
     */
    public void setPaymentText(int type, String value) {
        // Type 1 appends the digit in value, 2 adds a point, 3 deletes the last character and 4
        // resets to "0". Any other type just rewrites the current text, which is "0" on a new
        // entry.
        if (null == tvSettlePayWayOtherRealPayment) {
            return;
        }
        String resultValue = tvSettlePayWayOtherRealPayment.getText().toString().trim();
        // Clearing the flag here makes later keys append to the text.
        if (isNewOther || EmptyUtils.isEmpty(resultValue)) {
            if (isNewOther) {
                isNewOther = false;
            }
            resultValue = "0";
        }

        switch (type) {
            case 1://数字
                // The text is capped at nine characters, point included, and at two decimal
                // places, so "12.56" ignores further digits.
                if (resultValue.length() >= 9) {
                    return;
                }
                if (resultValue.contains(".")) {
                    int dotIndex = resultValue.lastIndexOf(".");
                    String dotDPath = resultValue.substring(dotIndex + 1);
                    if (dotDPath.length() >= 2) {
                        return;
                    }
                }
                if (!EmptyUtils.isEmpty(resultValue)) {
                    // "12." + "5" gives "12.5" and "0.0" + "5" gives "0.05"; "0.0" must be caught
                    // here because its value is zero and the next branch would replace it.
                    if (resultValue.endsWith(".") || resultValue.trim().equalsIgnoreCase("0.0")) {
                        resultValue = resultValue + value;
                    } else {
                        // A zero value is replaced, so "0" + "7" gives "7" and "0" + "0" stays
                        // "0". value must be a digit string, otherwise parseInt throws
                        // NumberFormatException.
                        if (Double.parseDouble(resultValue) == 0) {
                            if (Integer.parseInt(value) == 0) {
                                resultValue = "0";
                            } else {
                                resultValue = value;
                            }
                        } else {
                            resultValue = resultValue + value;
                        }
                    }
                } else {
                    if (Integer.valueOf(value) == 0) {
                        resultValue = "0";
                    } else {
                        resultValue = value;
                    }
                }
                break;

            case 2://小数
                if (resultValue.length() >= 9) {
                    return;
                }
                // A point is added only once: "12" becomes "12." and "12.5" is unchanged.
                if (!resultValue.contains(".")) {
                    if (resultValue.trim().isEmpty()) {
                        resultValue = "0";
                    }
                    resultValue = resultValue + ".";
                }
                break;

            case 3://删除
                // "12.5" becomes "12."; removing the last character leaves "0", not an empty
                // field.
                if (resultValue.length() > 1) {
                    resultValue = resultValue.substring(0, resultValue.length() - 1);
                } else if (resultValue.length() == 1) {
                    resultValue = "0";
                }
                break;

            case 4://全清
                resultValue = "0";
                break;
        }
        if (null != tvSettlePayWayOtherRealPayment) {
            tvSettlePayWayOtherRealPayment.setText(resultValue);
            tvSettlePayWayOtherRealPayment.setSelectAllOnFocus(true);
        }
    }

    /**
     * 获取应收额度
     */
    public String getPayment() {
        if (null != tvSettlePayWayOtherPayment) {
            return tvSettlePayWayOtherPayment.getText().toString().trim();
        }
        return "0";
    }

    /**
     * 获取其他方式支付额度
     */
    public String getOtherRealPayment() {
        // The raw keypad text is returned unparsed, so it can end in a point, as in "12.".
        if (null != tvSettlePayWayOtherRealPayment) {
            return tvSettlePayWayOtherRealPayment.getText().toString().trim();
        }
        return "0";
    }

    public String getOtherRemark() {
        if (null != etSettlePayWayOtherRemark) {
            return etSettlePayWayOtherRemark.getText().toString().trim();
        }
        return "";
    }

    /**
     * 增加固定金额
     */
    public void addPaymentAmount(BigDecimal addValue) {
        // Uses the same new-entry reset, length cap and two-decimal guard as setPaymentText, so
        // "12.56" ignores the addition.
        if (null == tvSettlePayWayOtherRealPayment) {
            return;
        }
        String resultValue = tvSettlePayWayOtherRealPayment.getText().toString().trim();
        if (isNewOther || EmptyUtils.isEmpty(resultValue)) {
            if (isNewOther) {
                isNewOther = false;
            }
            resultValue = "0";
        }
        if (resultValue.length() >= 9) {
            return;
        }
        if (resultValue.contains(".")) {
            int dotIndex = resultValue.lastIndexOf(".");
            String dotDPath = resultValue.substring(dotIndex + 1);
            if (dotDPath.length() >= 2) {
                return;
            }
        }

        String newValue = "";
        if (!EmptyUtils.isEmpty(resultValue)) {
            // The point is stripped before adding, so "12." plus 10 gives 22 before formatting
            // with getDecimalIntStrValue.
            if (resultValue.endsWith(".") || resultValue.trim().equalsIgnoreCase("0.0")) {
                newValue = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(resultValue.replace(".", "")).add(addValue), 1);
            } else {
                // From zero the result is addValue.intValue(), which drops any fraction: 50 gives
                // "50" and 2.5 gives "2". Otherwise, for example, "12.5" plus 10 gives 22.5 before
                // formatting.
                if (Double.parseDouble(resultValue) == 0) {
                    newValue = StringUtil.getValue(Integer.valueOf(addValue.intValue()));
                } else {
                    newValue = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(resultValue).add(addValue), 1);
                }
            }
        } else {
            newValue = StringUtil.getValue(Integer.valueOf(addValue.intValue()));
        }
        if (null != tvSettlePayWayOtherRealPayment) {
            tvSettlePayWayOtherRealPayment.setText(newValue);
            tvSettlePayWayOtherRealPayment.setSelectAllOnFocus(true);
        }
    }

}
