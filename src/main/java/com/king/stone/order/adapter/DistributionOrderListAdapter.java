/*
 * Backs a list view of distribution orders and tracks one selected row by index. Callers replace,
 * append or remove orders through the mutators, each of which calls notifyDataSetChanged so the
 * view redraws. addNewDistributionOrders also picks the selection by order code. The selection
 * index lives in the field position: getView compares it with each row index to choose the
 * highlight color, and getSelectDistributionOrder turns it back into an order. Removing an order
 * shifts or clears that index so it keeps pointing at the same order.
 */
package com.king.stone.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.king.stone.order.R;
import com.king.stone.order.entity.DistributionOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * DistributionOrderListAdapter
 */
public class DistributionOrderListAdapter extends BaseAdapter {

    /**
     * 配送单列表
     */
    private List<DistributionOrder> distributionOrders = new ArrayList<>();

    /**
     * 选中的配送单索引
     */
    private int position = -1;

    /**
     * 设置配送单列表
     * @param data 配送单列表
     */
    public void setDistributionOrders(List<DistributionOrder> data) {
        // Stores the caller's list itself rather than a copy, so later changes the caller makes to
        // it show up here; the selection index is left unchanged.
        this.distributionOrders = data;
        this.notifyDataSetChanged();
    }

    /**
     * 添加配送单
     * @param data 配送单列表
     */
    public void addDistributionOrders(List<DistributionOrder> data) {
        // Appends after the existing rows, so the selected index still points at the same order.
        this.distributionOrders.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * 删除指定配送单
     * @param distributionOrder DistributionOrder
     */
    public void removeDistributionOrder(DistributionOrder distributionOrder) {
        // Checking contains first means an order that is not in the list causes no redraw.
        if (this.distributionOrders.contains(distributionOrder)) {
            // remove uses equals and drops only the first equal element. The selected index is
            // shifted down when an earlier order is removed, and cleared when the selected one is.
            int index = this.distributionOrders.indexOf(distributionOrder);
            this.distributionOrders.remove(distributionOrder);
            // Example: with [A, B, C] and C selected at index 2, removing A (index 0) gives index
            // 1, which is still C; removing C gives -1.
            if (index < this.position) {
                this.position--;
            } else if (index == this.position) {
                this.position = -1;
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * 添加指定配送单
     * @param distributionOrder DistributionOrder
     */
    public void addDistributionOrder(DistributionOrder distributionOrder) {
        // Adds to the end, so the current selection index stays valid.
        this.distributionOrders.add(distributionOrder);
        this.notifyDataSetChanged();
    }

    /**
     * 设置新的配送单列表
     * @param data 配送单列表
     * @param distributionOrderCode 配送单code
     */
    public void addNewDistributionOrders(List<DistributionOrder> data, String distributionOrderCode) {
        // Clears and refills the existing list object instead of replacing it, so a list passed
        // earlier to setDistributionOrders is emptied and refilled too.
        this.distributionOrders.clear();
        this.distributionOrders.addAll(data);
        // When the code matches, setPosition(String) sets the index without redrawing, so the
        // notifyDataSetChanged below is what refreshes the rows.
        setPosition(distributionOrderCode);
        this.notifyDataSetChanged();
    }

    /**
     * 获取选中配送单的索引
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置选中配送单的索引
     * @param pos position
     */
    public void setPosition(int pos) {
        this.position = pos;
        // A negative index clears the selection; the list is redrawn in either case.
        this.notifyDataSetChanged();
    }

    /**
     * 设置选中配送单的索引
     * @param distributionOrdersCode 配送单code
     */
    public void setPosition(String distributionOrdersCode) {
        // A null or blank code clears the selection through setPosition(-1), as does a code that
        // matches no row.
        if (distributionOrdersCode != null && !distributionOrdersCode.trim().isEmpty()) {
            if (!EmptyUtils.isEmpty(distributionOrders)) {
                for (int i=0; i<distributionOrders.size(); i++) {
                    // Stored codes are trimmed and compared ignoring case, but the argument is not
                    // trimmed: a stored "D01 " matches "d01", while " D01" matches nothing. The
                    // first matching row wins.
                    if (distributionOrders.get(i) != null && distributionOrders.get(i).code != null
                            && distributionOrders.get(i).code.trim().equalsIgnoreCase(distributionOrdersCode)) {
                        this.position = i;
                        return;
                    }
                }
            }
        }
        setPosition(-1);
    }

    /**
     * 获取选中的配送单
     * @return DistributionOrder
     */
    public DistributionOrder getSelectDistributionOrder() {
        // Returns null for -1 and for any index past the end, for example index 3 in a list of
        // three orders.
        return this.position < 0 || this.position > this.distributionOrders.size() - 1 ? null
                : this.distributionOrders.get(this.position);
    }

    @Override
    public int getCount() {
        // Reports zero rows when setDistributionOrders was given null.
        return null == this.distributionOrders ? 0 : this.distributionOrders.size();
    }

    @Override
    public DistributionOrder getItem(int position) {
        return this.distributionOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so an order's id changes when rows before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView and its ViewHolder tag when one is given; otherwise it inflates the
        // row layout and looks its views up once, so findViewById runs only for newly inflated
        // rows.
        Context context = parent.getContext();
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_list_item_distribution_order_info, parent, false);
            viewHolder.llDistributionOrderInfo = view.findViewById(R.id.llDistributionOrderInfo);
            viewHolder.tvDistributionOrderCode = view.findViewById(R.id.tvDistributionOrderCode);
            viewHolder.tvDistributionOrderMakeTime = view.findViewById(R.id.tvDistributionOrderMakeTime);
            viewHolder.tvDistributionOrderState = view.findViewById(R.id.tvDistributionOrderState);
            viewHolder.tvDistributionOrderBaseName = view.findViewById(R.id.tvDistributionOrderBaseName);
            viewHolder.tvDistributionOrderAmount = view.findViewById(R.id.tvDistributionOrderAmount);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final DistributionOrder distributionOrder = getItem(position);

        // The field position is the selected index, while the parameter is this row's index; the
        // selected row gets the highlight color and every other row is set back to white.
        if (this.position == position) {
            viewHolder.llDistributionOrderInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            viewHolder.llDistributionOrderInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }

        // A blank field clears the text, so a reused row does not keep text from an earlier order.
        if (!EmptyUtils.isEmpty(distributionOrder.code) && !distributionOrder.code.trim().isEmpty()) {
            viewHolder.tvDistributionOrderCode.setText(distributionOrder.code);
        } else {
            viewHolder.tvDistributionOrderCode.setText("");
        }
        if (!EmptyUtils.isEmpty(distributionOrder.order_time) && !distributionOrder.order_time.trim().isEmpty()) {
            viewHolder.tvDistributionOrderMakeTime.setText(distributionOrder.order_time);
        } else {
            viewHolder.tvDistributionOrderMakeTime.setText("");
        }
        if (!EmptyUtils.isEmpty(distributionOrder.state_text) && !distributionOrder.state_text.trim().isEmpty()) {
            viewHolder.tvDistributionOrderState.setText(distributionOrder.state_text);
        } else {
            viewHolder.tvDistributionOrderState.setText("");
        }
        if (!EmptyUtils.isEmpty(distributionOrder.base_name) && !distributionOrder.base_name.trim().isEmpty()) {
            viewHolder.tvDistributionOrderBaseName.setText(distributionOrder.base_name);
        } else {
            viewHolder.tvDistributionOrderBaseName.setText("");
        }
        // total_money is tested through its toString form and shown with String.valueOf.
        if (!EmptyUtils.isEmpty(distributionOrder.total_money) && !distributionOrder.total_money.toString().trim().isEmpty()) {
            viewHolder.tvDistributionOrderAmount.setText(String.valueOf(distributionOrder.total_money));
        } else {
            viewHolder.tvDistributionOrderAmount.setText("");
        }

        return view;
    }

    /**
     * Holds one row's views and is attached to that row as its tag, so getView can refill them
     * without searching the layout again.
     */
    public class ViewHolder {

        LinearLayout llDistributionOrderInfo;
        TextView tvDistributionOrderCode;
        TextView tvDistributionOrderMakeTime;
        TextView tvDistributionOrderState;
        TextView tvDistributionOrderBaseName;
        TextView tvDistributionOrderAmount;
    }
}
