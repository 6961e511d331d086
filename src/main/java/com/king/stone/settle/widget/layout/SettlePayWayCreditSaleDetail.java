/*
 * A credit-sale panel that shows the amount to charge and three text fields: company, name and
 * shop principal. Taps on the three rows are forwarded to an optional listener. setPayWay blanks
 * the fields. setRePay fills them from the stored RePay's creditCompany, creditMan and
 * creditOPMan. The getters read the trimmed text back for the caller.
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

/**
 * 描述：挂账支付
 *
 */
public class SettlePayWayCreditSaleDetail extends LinearLayout
        implements View.OnClickListener {

    private TextView tvSettlePayWayCreditSalePayment;
    private LinearLayout llSettlePayWayCreditSaleCompany;
    private TextView tvSettlePayWayCreditSaleCompany;
    private LinearLayout llSettlePayWayCreditSaleName;
    private TextView tvSettlePayWayCreditSaleName;
    private LinearLayout llSettlePayWayCreditSaleShopPrincipal;
    private TextView tvSettlePayWayCreditSaleShopPrincipal;

    /**
     * May be null. Taps on the rows are ignored until setPayWayCreditSaleEventListener supplies a
     * listener.
     */
    private OnSettlePayWayCreditSaleEventListener payWayCreditSaleEventListener;
    private DlPayWay creditSalePayWay = null;
    private RePay creditSaleRePay = null;

    private boolean isNewCreditSale = false;

    public SettlePayWayCreditSaleDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayCreditSaleDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayCreditSaleDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding taps.
     */
    public void setPayWayCreditSaleEventListener(OnSettlePayWayCreditSaleEventListener listener) {
        this.payWayCreditSaleEventListener = listener;
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_credit_sale,
                this, true);

        tvSettlePayWayCreditSalePayment = (TextView) findViewById(R.id.tvSettlePayWayCreditSalePayment);
        llSettlePayWayCreditSaleCompany = (LinearLayout) findViewById(R.id.llSettlePayWayCreditSaleCompany);
        tvSettlePayWayCreditSaleCompany = (TextView) findViewById(R.id.tvSettlePayWayCreditSaleCompany);
        llSettlePayWayCreditSaleName = (LinearLayout) findViewById(R.id.llSettlePayWayCreditSaleName);
        tvSettlePayWayCreditSaleName = (TextView) findViewById(R.id.tvSettlePayWayCreditSaleName);
        llSettlePayWayCreditSaleShopPrincipal = (LinearLayout) findViewById(R.id.llSettlePayWayCreditSaleShopPrincipal);
        tvSettlePayWayCreditSaleShopPrincipal = (TextView) findViewById(R.id.tvSettlePayWayCreditSaleShopPrincipal);

        // The rows are used without a null check. The inflated layout must contain these three
        // ids, or init throws a NullPointerException.
        llSettlePayWayCreditSaleCompany.setOnClickListener(this);
        llSettlePayWayCreditSaleName.setOnClickListener(this);
        llSettlePayWayCreditSaleShopPrincipal.setOnClickListener(this);
    }

    /**
     * Maps each row id to its own listener callback. Clicks from other views do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llSettlePayWayCreditSaleCompany) {
            if (payWayCreditSaleEventListener != null) {
                payWayCreditSaleEventListener.creditSaleCompanyClick();
            }
        } else if (id == R.id.llSettlePayWayCreditSaleName) {
            if (payWayCreditSaleEventListener != null) {
                payWayCreditSaleEventListener.creditSaleNameClick();
            }
        } else if (id == R.id.llSettlePayWayCreditSaleShopPrincipal) {
            if (payWayCreditSaleEventListener != null) {
                payWayCreditSaleEventListener.creditSaleShopPrincipalClick();
            }
        }
    }

    /**
     * The pay way is stored only when non-empty. With a non-empty needFee, the amount is shown and
     * the company, name and principal fields are blanked. With an empty needFee, no text changes.
     */
    public void setPayWay(DlPayWay dlPayWay, String needFee) {
        isNewCreditSale = true;
        if (!EmptyUtils.isEmpty(dlPayWay)) {
            this.creditSalePayWay = dlPayWay;
        }

        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCreditSalePayment != null) {
                tvSettlePayWayCreditSalePayment.setText(needFee);
            }

            if (tvSettlePayWayCreditSaleName != null) {
                tvSettlePayWayCreditSaleName.setText("");
            }

            if (tvSettlePayWayCreditSaleCompany != null) {
                tvSettlePayWayCreditSaleCompany.setText("");
            }

            if (tvSettlePayWayCreditSaleShopPrincipal != null) {
                tvSettlePayWayCreditSaleShopPrincipal.setText("");
            }
        }
    }

    /**
     * Unlike setPayWay, this writes needFee even when it is empty. The fields are filled from the
     * stored RePay, and left blank while none has been passed here or earlier.
     */
    public void setRePay(RePay rePay, String needFee) {
        isNewCreditSale = true;
        if (!EmptyUtils.isEmpty(rePay)) {
            this.creditSaleRePay = rePay;
        }

        if (tvSettlePayWayCreditSalePayment != null) {
            tvSettlePayWayCreditSalePayment.setText(needFee);
        }

        if (tvSettlePayWayCreditSaleName != null) {
            // With no RePay stored yet, each of the three fields is set to "".
            tvSettlePayWayCreditSaleName.setText(creditSaleRePay != null ? StringUtil.getValue(creditSaleRePay.creditMan) : "");
        }

        if (tvSettlePayWayCreditSaleCompany != null) {
            tvSettlePayWayCreditSaleCompany.setText(creditSaleRePay != null ? StringUtil.getValue(creditSaleRePay.creditCompany) : "");
        }

        if (tvSettlePayWayCreditSaleShopPrincipal != null) {
            tvSettlePayWayCreditSaleShopPrincipal.setText(creditSaleRePay != null ? StringUtil.getValue(creditSaleRePay.creditOPMan) : "");
        }
    }

    /**
     * Only the amount changes. Company, name and principal keep whatever was entered.
     */
    public void updateNeedFee(String needFee) {
        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCreditSalePayment != null) {
                tvSettlePayWayCreditSalePayment.setText(needFee);
            }
        }
    }

    /**
     * The three text getters return "" when the view is missing, while getRealPayment returns "0".
     */
    public String getCreditSaleCompany() {
        if (tvSettlePayWayCreditSaleCompany != null) {
            return tvSettlePayWayCreditSaleCompany.getText().toString().trim();
        } else {
            return "";
        }
    }

    public String getCreditSaleName() {
        if (tvSettlePayWayCreditSaleName != null) {
            return tvSettlePayWayCreditSaleName.getText().toString().trim();
        } else {
            return "";
        }
    }

    public String getCreditSaleShopPrincipal() {
        if (tvSettlePayWayCreditSaleShopPrincipal != null) {
            return tvSettlePayWayCreditSaleShopPrincipal.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Returns the amount last written by setPayWay, setRePay or updateNeedFee.
     */
    public String getRealPayment() {
        if (tvSettlePayWayCreditSalePayment != null) {
            return tvSettlePayWayCreditSalePayment.getText().toString().trim();
        } else {
            return "0";
        }
    }

    /**
     * Receives one callback per tappable row, called from onClick.
     */
    public interface OnSettlePayWayCreditSaleEventListener {
        void creditSaleCompanyClick();

        void creditSaleNameClick();

        void creditSaleShopPrincipalClick();
    }
}
