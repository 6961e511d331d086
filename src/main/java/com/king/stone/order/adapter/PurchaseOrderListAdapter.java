/*
 * Backs a list view of purchase orders and tracks one selected row by index. The mutators change
 * the list and call notifyDataSetChanged, and addNewPurchaseOrders refills the list and picks the
 * selection by order code. getView compares each row index with the stored selection index to
 * choose the highlight, and getSelectPurchaseOrder maps that index back to an order.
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
import com.king.stone.order.entity.PurchaseOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * PurchaseOrderListAdapter
 */
public class PurchaseOrderListAdapter extends BaseAdapter {

    /**
     * 采购单列表
     */
    private List<PurchaseOrder> purchaseOrders = new ArrayList<>();

    /**
     * 选中的采购单索引
     */
    private int position = -1;

    /**
     * 设置采购单列表
     * @param data 采购单列表
     */
    public void setPurchaseOrders(List<PurchaseOrder> data) {
        // Keeps the caller's list object itself, not a copy; the selection index is not reset.
        this.purchaseOrders = data;
        this.notifyDataSetChanged();
    }

    /**
     * 添加采购单
     * @param data 采购单列表
     */
    public void addPurchaseOrders(List<PurchaseOrder> data) {
        // Appending keeps earlier indices, so the selection still points at the same order.
        this.purchaseOrders.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * 删除指定采购单
     * @param purchaseOrder PurchaseOrder
     */
    public void removePurchaseOrder(PurchaseOrder purchaseOrder) {
        // Removal uses equals and drops only the first equal order; the selection index is not
        // changed here.
        if (this.purchaseOrders.contains(purchaseOrder)) {
            this.purchaseOrders.remove(purchaseOrder);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 添加指定采购单
     * @param purchaseOrder PurchaseOrder
     */
    public void addPurchaseOrder(PurchaseOrder purchaseOrder) {
        this.purchaseOrders.add(purchaseOrder);
        this.notifyDataSetChanged();
    }

    /**
     * 设置新的采购单列表
     * @param data 采购单列表
     * @param purchaseOrderCode 采购单code
     */
    public void addNewPurchaseOrders(List<PurchaseOrder> data, String purchaseOrderCode) {
        // Refills the existing list object, so a list handed in earlier through setPurchaseOrders
        // is cleared and refilled as well.
        this.purchaseOrders.clear();
        this.purchaseOrders.addAll(data);
        // A matching code sets the index without a redraw, so the notify call after it refreshes
        // the rows.
        setPosition(purchaseOrderCode);
        this.notifyDataSetChanged();
    }

    /**
     * 获取选中采购单的索引
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置选中采购单的索引
     * @param pos position
     */
    public void setPosition(int pos) {
        // Only a non-negative index triggers a redraw; a negative one is stored without notifying,
        // and getView sees it on the next notify.
        this.position = pos;
        if (this.position >= 0) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * 设置选中采购单的索引
     * @param purchaseOrdersCode 采购单code
     */
    public void setPosition(String purchaseOrdersCode) {
        // Null, blank or unmatched codes fall through to setPosition(-1).
        if (purchaseOrdersCode != null && !purchaseOrdersCode.trim().isEmpty()) {
            if (!EmptyUtils.isEmpty(purchaseOrders)) {
                for (int i=0; i<purchaseOrders.size(); i++) {
                    // Stored codes are trimmed and matched ignoring case against the untrimmed
                    // argument; for example, a stored "P7 " matches "p7". The first match wins.
                    if (purchaseOrders.get(i) != null && purchaseOrders.get(i).code != null
                            && purchaseOrders.get(i).code.trim().equalsIgnoreCase(purchaseOrdersCode)) {
                        this.position = i;
                        return;
                    }
                }
            }
        }
        setPosition(-1);
    }

    /**
     * 获取选中的采购单
     * @return PurchaseOrder
     */
    public PurchaseOrder getSelectPurchaseOrder() {
        // Yields null for a negative index or one past the last row, such as 2 in a list of two
        // orders.
        return this.position < 0 || this.position > this.purchaseOrders.size() - 1 ? null
                : this.purchaseOrders.get(this.position);
    }

    @Override
    public int getCount() {
        // Reports zero rows when the stored list is null.
        return null == this.purchaseOrders ? 0 : this.purchaseOrders.size();
    }

    @Override
    public PurchaseOrder getItem(int position) {
        return this.purchaseOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row index as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates the row and caches its views in a ViewHolder tag only when convertView is null;
        // otherwise it reuses the given row and its tag.
        Context context = parent.getContext();
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_list_item_purchase_order_info, parent, false);
            viewHolder.llPurchaseOrderInfo = view.findViewById(R.id.llPurchaseOrderInfo);
            viewHolder.tvPurchaseOrderCode = view.findViewById(R.id.tvPurchaseOrderCode);
            viewHolder.tvPurchaseOrderMakeTime = view.findViewById(R.id.tvPurchaseOrderMakeTime);
            viewHolder.tvPurchaseOrderState = view.findViewById(R.id.tvPurchaseOrderState);
            viewHolder.tvPurchaseOrderBaseName = view.findViewById(R.id.tvPurchaseOrderBaseName);
            viewHolder.tvPurchaseOrderAmount = view.findViewById(R.id.tvPurchaseOrderAmount);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final PurchaseOrder purchaseOrder = getItem(position);

        // Compares the selected index (the field) with this row's index (the parameter) to choose
        // the highlight color or white.
        if (this.position == position) {
            viewHolder.llPurchaseOrderInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            viewHolder.llPurchaseOrderInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }

        // Each text is set only when its value is non-blank; otherwise the TextView keeps whatever
        // text it already holds.
        if (!EmptyUtils.isEmpty(purchaseOrder.code) && !purchaseOrder.code.trim().isEmpty()) {
            viewHolder.tvPurchaseOrderCode.setText(purchaseOrder.code);
        }
        if (!EmptyUtils.isEmpty(purchaseOrder.make_time) && !purchaseOrder.make_time.trim().isEmpty()) {
            viewHolder.tvPurchaseOrderMakeTime.setText(purchaseOrder.make_time);
        }
        if (!EmptyUtils.isEmpty(purchaseOrder.state_text) && !purchaseOrder.state_text.trim().isEmpty()) {
            viewHolder.tvPurchaseOrderState.setText(purchaseOrder.state_text);
        }
        if (!EmptyUtils.isEmpty(purchaseOrder.base_name) && !purchaseOrder.base_name.trim().isEmpty()) {
            viewHolder.tvPurchaseOrderBaseName.setText(purchaseOrder.base_name);
        }
        if (!EmptyUtils.isEmpty(purchaseOrder.total_money) && !purchaseOrder.total_money.toString().trim().isEmpty()) {
            viewHolder.tvPurchaseOrderAmount.setText(String.valueOf(purchaseOrder.total_money));
        }

        return view;
    }

    /**
     * Holds one row's views as that row's tag, so getView skips findViewById when a row is reused.
     */
    public class ViewHolder {

        LinearLayout llPurchaseOrderInfo;
        TextView tvPurchaseOrderCode;
        TextView tvPurchaseOrderMakeTime;
        TextView tvPurchaseOrderState;
        TextView tvPurchaseOrderBaseName;
        TextView tvPurchaseOrderAmount;
    }
}
