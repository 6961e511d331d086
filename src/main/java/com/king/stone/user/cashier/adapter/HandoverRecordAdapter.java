/*
 * Feeds a list view with HandoverBill rows, each showing the bill's off time, cashier name and
 * turnover plus print and details buttons. The list can be replaced, appended to or refilled, and
 * each change calls notifyDataSetChanged so the view redraws. Button taps are forwarded to one
 * optional listener, which the host sets to decide what printing or viewing details does.
 */
package com.king.stone.user.cashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.library.printer.entity.HandoverBill;
import com.king.stone.user.R;

import java.util.ArrayList;
import java.util.List;

public class HandoverRecordAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null so the add methods work before any set call; getCount still
     * treats a null list as zero rows.
     */
    private List<HandoverBill> handoverBills = new ArrayList<>();
    private OnHandoverRecordOperateListener handoverRecordOperateListener;

    public interface OnHandoverRecordOperateListener {
        void handoverPrintClick(HandoverBill handoverBill);
        void handoverDetailsClick(HandoverBill handoverBill);
    }

    public void setHandoverRecordOperateListener(OnHandoverRecordOperateListener listener) {
        this.handoverRecordOperateListener = listener;
    }

    /**
     * Keeps the caller's list object itself, so later addHandoverBills or addNewHandoverBills
     * calls change that same list.
     */
    public void setHandoverBills(List<HandoverBill> handoverBills) {
        this.handoverBills = handoverBills;
        notifyDataSetChanged();
    }

    public void addHandoverBills(List<HandoverBill> handoverBills) {
        this.handoverBills.addAll(handoverBills);
        notifyDataSetChanged();
    }

    /**
     * Unlike setHandoverBills, this keeps the current list object and swaps its contents; for
     * example, clearing 20 rows and adding 10 leaves 10.
     */
    public void addNewHandoverBills(List<HandoverBill> handoverBills) {
        this.handoverBills.clear();
        this.handoverBills.addAll(handoverBills);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return handoverBills == null ? 0 : handoverBills.size();
    }

    @Override
    public HandoverBill getItem(int position) {
        return handoverBills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it carries no identity of the bill itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final ViewHolder holder;
        View view;
        // Only a fresh row inflates the layout and looks up its five views; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_cashier_handover_log_list_item, parent, false);
            holder.handoverBillItemTime = (TextView) view.findViewById(R.id.handoverBillItemTime);
            holder.handoverBillItemCashier = (TextView) view.findViewById(R.id.handoverBillItemCashier);
            holder.handoverBillItemTurnover = (TextView) view.findViewById(R.id.handoverBillItemTurnover);
            holder.handoverBillPrint = (TextView) view.findViewById(R.id.handoverBillPrint);
            holder.handoverBillDetails = (TextView) view.findViewById(R.id.handoverBillDetails);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final HandoverBill handoverBill = getItem(position);
        holder.handoverBillItemTime.setText(handoverBill.offTime);
        holder.handoverBillItemCashier.setText(handoverBill.username);
        holder.handoverBillItemTurnover.setText(handoverBill.turnover);
        // Click listeners are set again on every bind so a recycled row reports the bill it now
        // shows, not the one it showed before; the listener field is read at click time, so one
        // set later still takes effect.
        holder.handoverBillPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handoverRecordOperateListener != null) {
                    handoverRecordOperateListener.handoverPrintClick(handoverBill);
                }
            }
        });
        holder.handoverBillDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handoverRecordOperateListener != null) {
                    handoverRecordOperateListener.handoverDetailsClick(handoverBill);
                }
            }
        });
        return view;
    }

    public static class ViewHolder {
        TextView handoverBillItemTime;
        TextView handoverBillItemCashier;
        TextView handoverBillItemTurnover;
        TextView handoverBillPrint;
        TextView handoverBillDetails;
    }

}
