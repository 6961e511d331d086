/*
 * Feeds a list view with the payment-method totals of a handover, one row per HandoverPayOff
 * showing the name, an amount and, when present, a voucher balance. Callers load rows through
 * setPayOffs, addPayOffs or addNewPayOffs, and each of them calls notifyDataSetChanged. getView
 * then picks the amount to show, and for welfare-voucher rows that choice depends on the
 * isFactAmount flag, which only addNewPayOffs sets.
 */
package com.king.stone.handover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.util.StringUtil;
import com.king.stone.handover.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HandoverPayListAdapter extends BaseAdapter {

    private List<HandoverPayOff> payOffs = new ArrayList<>();
    /**
     * When true, voucher rows show the amount actually received; when false, they show issued
     * minus redeemed minus balance.
     */
    private boolean isFactAmount = false;

    public HandoverPayListAdapter() {
    }

    public void setPayOffs(List<HandoverPayOff> data) {
        // Keeps the caller's list itself rather than a copy, so later addPayOffs or addNewPayOffs
        // calls change that same list; a null here makes getCount report zero.
        this.payOffs = data;
        notifyDataSetChanged();
    }

    public void addPayOffs(List<HandoverPayOff> data) {
        this.payOffs.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the current list in place, then sets the voucher display mode before the
     * redraw.
     */
    public void addNewPayOffs(List<HandoverPayOff> data, boolean isFactAmount) {
        this.payOffs.clear();
        this.payOffs.addAll(data);
        this.isFactAmount = isFactAmount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payOffs == null ? 0 : payOffs.size();
    }

    @Override
    public HandoverPayOff getItem(int position) {
        return payOffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        Context mContext = parent.getContext();
        if (view == null) {
            viewHolder = new ViewHolder();
            // New rows are inflated without attaching to the parent; recycled rows reuse the
            // holder stored in the view tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.ksb_h_score_item_handover_pay_info,
                    parent, false);
            viewHolder.tvHandoverPayName = view.findViewById(R.id.tvHandoverPayName);
            viewHolder.tvHandoverPayAmount = view.findViewById(R.id.tvHandoverPayAmount);
            viewHolder.llHandoverPayQuanBalance = view.findViewById(R.id.llHandoverPayQuanBalance);
            viewHolder.tvHandoverPayQuanBalance = view.findViewById(R.id.tvHandoverPayQuanBalance);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        HandoverPayOff payOff = getItem(position);

        viewHolder.tvHandoverPayName.setText(StringUtil.getValue(payOff.payName));

        // Only voucher rows (payType 5) whose issued and redeemed totals are both nonzero use the
        // special amount rules; every other row shows payOff.amount.
        if ((payOff.payType == 5) && //支付方式为福利券
                ((StringUtil.getDecimalValue(payOff.quanYsam).compareTo(BigDecimal.ZERO) != 0)
                        && (StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0))) {
            //如果福利券发卷总金额不为零并且福利券销卷总金额不为零
            if (isFactAmount) {//如果需要按照实收金额交班
                // Shows the paid amount when it is nonzero and below the redeemed total, otherwise
                // the redeemed total: with redeemed 50, an amount of 30 shows 30, while 0 or 60
                // shows 50.
                if (StringUtil.getDecimalValue(payOff.amount).compareTo(BigDecimal.ZERO) != 0
                        && payOff.amount.compareTo(payOff.quanSsam) < 0) {//实付金额不为零且小于销卷总额
                    viewHolder.tvHandoverPayAmount.setText(StringUtil.getDecimalAmountStrValue(payOff.amount));
                } else {
                    viewHolder.tvHandoverPayAmount.setText(StringUtil.getDecimalAmountStrValue(payOff.quanSsam));//取销卷总额
                }
            } else {
                // Issued minus redeemed minus balance, floored at zero: 100 − 60 − 10 shows 30,
                // while 100 − 60 − 50 gives −10 and shows 0.
                BigDecimal quanSaveBg = payOff.quanYsam.subtract(payOff.quanSsam).subtract(StringUtil.getDecimalValue(payOff.balance));
                quanSaveBg = (quanSaveBg.compareTo(BigDecimal.ZERO) < 0) ? BigDecimal.ZERO : quanSaveBg;
                viewHolder.tvHandoverPayAmount.setText(StringUtil.getDecimalAmountStrValue(quanSaveBg));
            }
        } else {
            viewHolder.tvHandoverPayAmount.setText(StringUtil.getDecimalAmountStrValue(payOff.amount));
        }
        // When the balance is zero the balance line is hidden and its text cleared, so a recycled
        // row never keeps a previous row's balance.
        if (StringUtil.getDecimalValue(payOff.balance).compareTo(BigDecimal.ZERO) != 0) {//如果福利券余额不为零
            viewHolder.llHandoverPayQuanBalance.setVisibility(View.VISIBLE);
            viewHolder.tvHandoverPayQuanBalance.setText(StringUtil.getDecimalAmountStrValue(payOff.balance));
        } else {
            viewHolder.llHandoverPayQuanBalance.setVisibility(View.GONE);
            viewHolder.tvHandoverPayQuanBalance.setText("");
        }
        return view;
    }

    public static class ViewHolder {
        TextView tvHandoverPayName;
        TextView tvHandoverPayAmount;
        LinearLayout llHandoverPayQuanBalance;
        TextView tvHandoverPayQuanBalance;
    }
}
