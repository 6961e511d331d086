/*
 * Collects an on-account (signed) payment: the due amount is shown beside editable signer-name and
 * remark fields. setPayWay starts a new entry with those fields emptied, and setRePay refills them
 * from a recorded payment. updateNeedFee changes only the amount. The getters return the trimmed
 * texts, or "" and "0" when a view is missing.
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

/**
 * <p>
 * 描述：挂账
 */


public class SettlePayWaySignDetail extends LinearLayout {

    private TextView tvSettlePayWaySignPayment;
    private EditText etSettlePayWaySignName;
    private EditText etSettlePayWaySignRemark;

    private DlPayWay signPayWay = null;
    private RePay signRePay = null;
    private boolean isNewSign = false;

    public SettlePayWaySignDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWaySignDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWaySignDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_sign, this,
                true);
        tvSettlePayWaySignPayment = findViewById(R.id.tvSettlePayWaySignPayment);
        etSettlePayWaySignName = findViewById(R.id.etSettlePayWaySignName);
        etSettlePayWaySignRemark = findViewById(R.id.etSettlePayWaySignRemark);
    }

    /**
     * An empty needFee leaves the amount, name and remark untouched. An empty payWay keeps the
     * previously stored one.
     */
    public void setPayWay(DlPayWay payWay, String needFee) {
        isNewSign = true;
        if (!EmptyUtils.isEmpty(payWay)) {
            signPayWay = payWay;
        }
        if (!EmptyUtils.isEmpty(needFee)) {
            if (null != tvSettlePayWaySignPayment) {
                tvSettlePayWaySignPayment.setText(needFee);
            }
            if (null != etSettlePayWaySignName) {
                etSettlePayWaySignName.setText("");
            }
            if (null != etSettlePayWaySignRemark) {
                etSettlePayWaySignRemark.setText("");
            }
        }
    }

    /**
     * Unlike setPayWay, the amount is written even when needFee is empty. Signer and memo are read
     * from signRePay, so an empty rePay refills them from the previously stored payment, or clears
     * them if none was ever stored.
     */
    public void setRePay(RePay rePay, String needFee) {
        isNewSign = true;
        if (!EmptyUtils.isEmpty(rePay)) {
            signRePay = rePay;
        }

        if (null != tvSettlePayWaySignPayment) {
            tvSettlePayWaySignPayment.setText(needFee);
        }
        if (null != etSettlePayWaySignName) {
            etSettlePayWaySignName.setText(null != signRePay ? StringUtil.getValue(signRePay.signer) : "");
        }
        if (null != etSettlePayWaySignRemark) {
            etSettlePayWaySignRemark.setText(null != signRePay ? StringUtil.getValue(signRePay.memo) : "");
        }
    }

    /**
     * The signer and remark stay as typed, and an empty value is ignored.
     */
    public void updateNeedFee(String needFee) {
        if (!EmptyUtils.isEmpty(needFee)) {
            if (null != tvSettlePayWaySignPayment) {
                tvSettlePayWaySignPayment.setText(needFee);
            }
        }
    }

    /**
     * 获取签单人
     */
    public String getSignName() {
        if (null != etSettlePayWaySignName) {
            return etSettlePayWaySignName.getText().toString().trim();
        }
        return "";
    }

    public String getSignRemark() {
        if (null != etSettlePayWaySignRemark) {
            return etSettlePayWaySignRemark.getText().toString().trim();
        }
        return "";
    }

    /**
     * 获取收款金额
     */
    public String getRealPayment() {
        // The amount returned is the due-amount label itself; this layout has no separate field
        // for entering a different amount.
        if (null != tvSettlePayWaySignPayment) {
            return tvSettlePayWaySignPayment.getText().toString().trim();
        }
        return "0";
    }

}
