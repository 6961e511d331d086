/*
 * Shows the refund detail lines of a history order as list rows, one ReDetailDel per row. Callers
 * fill the backing list through the set, add or replace methods, and each one ends with
 * notifyDataSetChanged so the list view redraws. getView inflates the row layout once and keeps
 * its views in a ViewHolder stored as the row's tag. For a recycled row it first clears the old
 * texts, then writes a one-based serial number and the item's fields, sending numeric fields
 * through getDecimalStrValue before getValueOrStriping.
 */
package com.king.stone.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.util.StringUtil;
import com.king.stone.history.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderRefundDetailListAdapter extends BaseAdapter {

    /**
     * Backing list for the rows, which starts empty. setHistoryOrderDetailData can later make it
     * null or the caller's own list.
     */
    private List<ReDetailDel> historyOrderDetails = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so the add and clear calls below change that
     * same list. A null list shows as zero rows, and addHistoryOrderDetailData then starts a new
     * list.
     */
    public void setHistoryOrderDetailData(List<ReDetailDel> data) {
        this.historyOrderDetails = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and keeps its existing rows. A null list is first replaced with
     * a new empty ArrayList, so this works even after setHistoryOrderDetailData(null).
     */
    public void addHistoryOrderDetailData(List<ReDetailDel> data) {
        if (this.historyOrderDetails == null) {
            this.historyOrderDetails = new ArrayList<>();
        }
        this.historyOrderDetails.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows in place by clearing the held list and refilling it. Unlike the append
     * method it has no null check, so the list must not have been set to null beforehand.
     */
    public void addNewHistoryOrderDetailData(List<ReDetailDel> data) {
        this.historyOrderDetails.clear();
        this.historyOrderDetails.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null backing list counts as zero rows, so the list view never asks getItem for a
        // position in that case.
        return historyOrderDetails == null ? 0 : historyOrderDetails.size();
    }

    @Override
    public ReDetailDel getItem(int position) {
        return historyOrderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ReDetailDel rePayData = getItem(position);
        final View view;
        final ViewHolder viewHolder;
        // First use of a row: inflate it and look up every child view once. Recycled rows reuse
        // those lookups through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing false for attachToRoot lets the list view add the row itself while still
            // using the parent's layout params.
            view = LayoutInflater.from(context).inflate(R.layout.ksb_qh_score_histoty_order_detail_info, parent, false);
            viewHolder.historyOrderDetailItem = (LinearLayout) view.findViewById(R.id.llHistoryOrderDetailItem);
            viewHolder.historyOrderDetailSerial = (TextView) view.findViewById(R.id.tvHistoryOrderDetailSerial);
            viewHolder.historyOrderDetailName = (TextView) view.findViewById(R.id.tvHistoryOrderDetailName);
            viewHolder.historyOrderDetailMenuId = (TextView) view.findViewById(R.id.tvHistoryOrderDetailMenuId);
            viewHolder.historyOrderDetailMenuUnit = (TextView) view.findViewById(R.id.tvHistoryOrderDetailMenuUnit);
            viewHolder.historyOrderDetailMenuPrice = (TextView) view.findViewById(R.id.tvHistoryOrderDetailMenuPrice);
            viewHolder.historyOrderDetailQuantity = (TextView) view.findViewById(R.id.tvHistoryOrderDetailMenuQuantity);
            viewHolder.historyOrderDetailAmount = (TextView) view.findViewById(R.id.tvHistoryOrderDetailAmount);
            viewHolder.historyOrderDetailDiscount = (TextView) view.findViewById(R.id.tvHistoryOrderDetailDiscount);
            viewHolder.historyOrderDetailGiftAmount = (TextView) view.findViewById(R.id.tvHistoryOrderDetailGiftAmount);
            viewHolder.historyOrderDetailCookMode = (TextView) view.findViewById(R.id.tvHistoryOrderDetailCookMode);
            viewHolder.historyOrderDetailPalmMan = (TextView) view.findViewById(R.id.tvHistoryOrderDetailPalmMan);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
            // Clears the texts left over from the previous item before the new values are written
            // below.
            resetViewHolder(viewHolder, position);
        }
        viewHolder.historyOrderDetailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Positions start at zero, so the first row shows 1 and position 4 shows 5.
        viewHolder.historyOrderDetailSerial.setText(String.valueOf(position + 1));
        viewHolder.historyOrderDetailName.setText(StringUtil.getValueOrStriping(rePayData.menuName));
        viewHolder.historyOrderDetailMenuId.setText(StringUtil.getValueOrStriping(rePayData.menuId));
        viewHolder.historyOrderDetailMenuUnit.setText(StringUtil.getValueOrStriping(rePayData.unit));
        // Price, quantity, amount, discount and dsAmount are first turned into decimal text, then
        // passed through getValueOrStriping like the plain string fields.
        viewHolder.historyOrderDetailMenuPrice.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(rePayData.price)));
        viewHolder.historyOrderDetailQuantity.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(rePayData.quantity)));
        viewHolder.historyOrderDetailAmount.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(rePayData.amount)));
        viewHolder.historyOrderDetailDiscount.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(rePayData.discount)));
        viewHolder.historyOrderDetailGiftAmount.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(rePayData.dsAmount)));
        viewHolder.historyOrderDetailCookMode.setText(StringUtil.getValueOrStriping(rePayData.cookMode));
        viewHolder.historyOrderDetailPalmMan.setText(StringUtil.getValueOrStriping(rePayData.palmId));
        return view;
    }

    /**
     * Empties all eleven text views of a recycled row but leaves the item layout alone. It is
     * protected, so a subclass can change how a reused row is cleared.
     */
    protected void resetViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.historyOrderDetailSerial.setText(null);
        viewHolder.historyOrderDetailName.setText(null);
        viewHolder.historyOrderDetailMenuId.setText(null);
        viewHolder.historyOrderDetailMenuUnit.setText(null);
        viewHolder.historyOrderDetailMenuPrice.setText(null);
        viewHolder.historyOrderDetailQuantity.setText(null);
        viewHolder.historyOrderDetailAmount.setText(null);
        viewHolder.historyOrderDetailDiscount.setText(null);
        viewHolder.historyOrderDetailGiftAmount.setText(null);
        viewHolder.historyOrderDetailCookMode.setText(null);
        viewHolder.historyOrderDetailPalmMan.setText(null);
    }

    /**
     * Holds one row's looked-up views and is kept as that row's view tag, so findViewById runs
     * only when a row is first inflated.
     */
    public class ViewHolder {
        LinearLayout historyOrderDetailItem;
        TextView historyOrderDetailSerial;
        TextView historyOrderDetailName;
        TextView historyOrderDetailMenuId;
        TextView historyOrderDetailMenuUnit;
        TextView historyOrderDetailMenuPrice;
        TextView historyOrderDetailQuantity;
        TextView historyOrderDetailAmount;
        TextView historyOrderDetailDiscount;
        TextView historyOrderDetailGiftAmount;
        TextView historyOrderDetailCookMode;
        TextView historyOrderDetailPalmMan;
    }
}
