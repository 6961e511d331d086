/*
 * Shows a list of ReOrder records, one row per order, through the standard ListView adapter
 * contract. The list is replaced by setReOrders, appended to by addReOrders, or emptied and
 * refilled by addNewReOrders, and each of these calls notifyDataSetChanged so the list redraws.
 * getView inflates a row layout once, caches its views in a ViewHolder stored as the view's tag,
 * and on every call fills the row from the order at that position. Each field is written in every
 * branch, so a recycled row never keeps the previous order's text.
 */
package com.king.stone.ordering.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.R;

import java.util.ArrayList;
import java.util.List;

public class BakeHangUpOrderAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null, but setReOrders can still set it to null, which getCount then
     * treats as zero rows.
     */
    private List<ReOrder> reOrders = new ArrayList<>();

    public void setReOrders(List<ReOrder> reOrders) {
        // Keeps the caller's list object itself, so later addReOrders and addNewReOrders calls
        // change that same list.
        this.reOrders = reOrders;
        notifyDataSetChanged();
    }

    public void addReOrders(List<ReOrder> reOrders) {
        if (this.reOrders == null) this.reOrders = new ArrayList<>();
        this.reOrders.addAll(reOrders);
        notifyDataSetChanged();
    }

    public void addNewReOrders(List<ReOrder> reOrders) {
        if (this.reOrders == null) this.reOrders = new ArrayList<>();
        // Clears in place instead of reassigning, so after setReOrders this also empties the list
        // the caller passed in.
        this.reOrders.clear();
        this.reOrders.addAll(reOrders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reOrders == null ? 0 : reOrders.size();
    }

    @Override
    public ReOrder getItem(int position) {
        return reOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with an order when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_bake_order_item_info, parent, false);
            holder.tvBakeHangUpOrderNo = (TextView) convertView
                    .findViewById(R.id.tvBakeHangUpOrderNo);
            holder.llBakeHangUpOrderTable = (LinearLayout) convertView
                    .findViewById(R.id.llBakeHangUpOrderTable);
            holder.tvBakeHangUpOrderTable = (TextView) convertView
                    .findViewById(R.id.tvBakeHangUpOrderTable);
            holder.tvBakeHangUpOrderDetailCount = (TextView) convertView
                    .findViewById(R.id.tvBakeHangUpOrderDetailCount);
            holder.tvBakeHangUpOrderAmount = (TextView) convertView
                    .findViewById(R.id.tvBakeHangUpOrderAmount);
            holder.tvBakeHangUpOrderPayStatus = (TextView) convertView
                    .findViewById(R.id.tvBakeHangUpOrderPayStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReOrder order = getItem(position);
        if (!EmptyUtils.isEmpty(order)) {
            // The row number is one-based: position 0 shows 1.
            holder.tvBakeHangUpOrderNo.setText(StringUtil.getValue(position + 1));
            // The table block is hidden for a missing, blank or "0" table name; for example " 0 "
            // trims to "0" and is hidden, while "A3" is shown.
            if (EmptyUtils.isEmpty(order.tableName)
                    || StringUtil.getValue(order.tableName).trim().isEmpty()
                    || StringUtil.getValue(order.tableName).trim().equals("0")) {
                holder.llBakeHangUpOrderTable.setVisibility(View.GONE);
                holder.tvBakeHangUpOrderTable.setText("");
            } else {
                holder.llBakeHangUpOrderTable.setVisibility(View.VISIBLE);
                holder.tvBakeHangUpOrderTable.setText(StringUtil.getValue(order.tableName));
            }
            // The shopOrderId value fills the detail-count text view, and a dash is shown when it
            // is empty.
            if (!EmptyUtils.isEmpty(order.shopOrderId)) {
                holder.tvBakeHangUpOrderDetailCount.setText(StringUtil.getValue(order.shopOrderId));
            } else {
                holder.tvBakeHangUpOrderDetailCount.setText("-");
            }
            if (!EmptyUtils.isEmpty(order.amount)) {
                holder.tvBakeHangUpOrderAmount.setText(StringUtil.getDecimalIntStrValue(order.amount));
            } else {
                holder.tvBakeHangUpOrderAmount.setText("-");
            }
            // isPayoff has three outcomes: true and false each pick a string resource, and an
            // empty value shows a dash.
            if (!EmptyUtils.isEmpty(order.isPayoff)) {
                if (order.isPayoff) {
                    holder.tvBakeHangUpOrderPayStatus.setText(context.getResources().getString(R.string.ksb_ordering_score_bake_hang_up_order_already_payment));
                } else {
                    holder.tvBakeHangUpOrderPayStatus.setText(context.getResources().getString(R.string.ksb_ordering_score_bake_hang_up_order_need_payment));
                }
            } else {
                holder.tvBakeHangUpOrderPayStatus.setText("-");
            }
        }
        return convertView;
    }

    public static class ViewHolder {

        TextView tvBakeHangUpOrderNo;
        TextView tvBakeHangUpOrderDetailCount;
        TextView tvBakeHangUpOrderAmount;
        TextView tvBakeHangUpOrderPayStatus;
        TextView tvBakeHangUpOrderTable;
        LinearLayout llBakeHangUpOrderTable;
    }
}
