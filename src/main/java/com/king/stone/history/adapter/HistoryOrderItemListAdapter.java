/*
 * List adapter for historical orders. Each row shows the serial number, date, order number, table,
 * hall, a status label, a type label, the amounts and the cashier. The status is matched
 * case-insensitively against the numeric values of OrderStatus turned into strings. Only settled
 * orders get a reprint action. They also get an unsettle action when isOrderNotYetHandover is true
 * and the order type is not 1. Row, reprint and unsettle clicks are forwarded to
 * OnHistoryOrderClickListener with that row's ReOrder.
 */
package com.king.stone.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.king.stone.history.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderItemListAdapter extends BaseAdapter {
    /**
     * Public and may be null; every click handler checks it before calling.
     */
    public OnHistoryOrderClickListener historyOrderClickListener;
    private List<ReOrder> historyOrders = new ArrayList<>();
    /**
     * False until addNewHistoryItems sets it. setHistoryItems and addHistoryItems leave it
     * unchanged.
     */
    private boolean isOrderNotYetHandover;

    /**
     * Keeps the caller's list reference. A null list gives 0 rows, but a later addHistoryItems or
     * addNewHistoryItems call would then fail.
     */
    public void setHistoryItems(List<ReOrder> historyOrders) {
        this.historyOrders = historyOrders;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must be non-null.
     */
    public void addHistoryItems(List<ReOrder> items) {
        historyOrders.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place and updates the handover flag before a single refresh.
     */
    public void addNewHistoryItems(List<ReOrder> items, boolean isOrderNotYetHandover) {
        historyOrders.clear();
        historyOrders.addAll(items);
        this.isOrderNotYetHandover = isOrderNotYetHandover;
        notifyDataSetChanged();
    }

    public void setHistoryOrderClickListener(OnHistoryOrderClickListener historyOrderClickListener) {
        this.historyOrderClickListener = historyOrderClickListener;
    }

    @Override
    public int getCount() {
        return historyOrders == null ? 0 : historyOrders.size();
    }

    @Override
    public ReOrder getItem(int position) {
        return historyOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ReOrder history = getItem(position);

        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).
                    inflate(R.layout.ksb_qh_score_histoty_order_info, parent, false);

            viewHolder.historyOrderItem = view.findViewById(R.id.llHistoryOrderItem);
            viewHolder.historyOrderSerial = view.findViewById(R.id.tvHistoryOrderSerial);
            viewHolder.historyOrderDate = view.findViewById(R.id.tvHistoryOrderDate);
            viewHolder.historyOrderNumber = view.findViewById(R.id.tvHistoryOrderNumber);
            viewHolder.historyOrderTableNumber = view.findViewById(R.id.tvHistoryOrderTableNumber);
            viewHolder.historyOrderArea = view.findViewById(R.id.tvHistoryOrderArea);
            viewHolder.historyOrderStatus = view.findViewById(R.id.tvHistoryOrderStatus);
            viewHolder.historyOrderType = view.findViewById(R.id.tvHistoryOrderType);
            viewHolder.historyOrderPayment = view.findViewById(R.id.tvHistoryOrderPayment);
            viewHolder.historyOrderRealPayment = view.findViewById(R.id.tvHistoryOrderRealPayment);
            viewHolder.historyOrderCashier = view.findViewById(R.id.tvHistoryOrderCashier);
            viewHolder.historyOrderRePrint = view.findViewById(R.id.tvHistoryOrderRePrint);
            viewHolder.historyOrderUnsettled = view.findViewById(R.id.tvHistoryOrderUnsettled);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            // Only the text fields are reset here. The action views' visibility and listeners are
            // set again further down on every bind.
            resetViewHolder(viewHolder, position);
        }

        // The listener is attached again on every bind and captures this row's order, so a
        // recycled row reports its current order.
        viewHolder.historyOrderItem.setOnClickListener(v -> {
            if (historyOrderClickListener != null) {
                historyOrderClickListener.onOrderClick(history);
            }
        });
        viewHolder.historyOrderSerial.setText(String.valueOf(position + 1));
        viewHolder.historyOrderDate.setText(StringUtil.getValueOrStriping(history.saleDate));
        viewHolder.historyOrderNumber.setText(StringUtil.getValueOrStriping(history.shopOrderId));
        viewHolder.historyOrderTableNumber.setText(StringUtil.getValueOrStriping(history.tableName));
        viewHolder.historyOrderArea.setText(StringUtil.getValueOrStriping(history.hallName));
        // Both actions are hidden first, so a row recycled from a settled order does not keep them
        // visible when it is not settled. The settled branch then shows them again.
        viewHolder.historyOrderRePrint.setVisibility(View.INVISIBLE);
        viewHolder.historyOrderUnsettled.setVisibility(View.INVISIBLE);
        // A null or empty status is shown as a new order, the same label ORDER_NEW gets.
        if (EmptyUtils.isEmpty(history.orderStatus) || history.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_NEW.getValue()))) {
            viewHolder.historyOrderStatus.setText("新单");
        } else {
            if (history.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG.getValue()))) {
                viewHolder.historyOrderStatus.setText("挂单");
            } else if (history.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG_UP.getValue()))) {
                viewHolder.historyOrderStatus.setText("挂起单");
            } else if (history.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_CALL_UP.getValue()))) {
                viewHolder.historyOrderStatus.setText("叫起单");
            } else if (history.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
                viewHolder.historyOrderStatus.setText("已下单");
            } else if (history.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
                viewHolder.historyOrderStatus.setText("已结账");

                // A null orderType counts as "not 1". When the flag is true, type 2 or a null type
                // shows the unsettle action, while type 1 hides it and clears its listener.
                if (isOrderNotYetHandover && (history.orderType == null || history.orderType.intValue() != 1)) {
                    viewHolder.historyOrderUnsettled.setVisibility(View.VISIBLE);
                    viewHolder.historyOrderUnsettled.setOnClickListener(v -> {
                        if (historyOrderClickListener != null) {
                            historyOrderClickListener.onOrderUnSettledClick(history);
                        }
                    });
                } else {
                    viewHolder.historyOrderUnsettled.setVisibility(View.INVISIBLE);
                    viewHolder.historyOrderUnsettled.setOnClickListener(null);
                }

                viewHolder.historyOrderRePrint.setVisibility(View.VISIBLE);
                // The lambda reads isOrderNotYetHandover when the click happens, so the listener
                // gets the flag as it is then, not as it was at bind time.
                viewHolder.historyOrderRePrint.setOnClickListener(v -> {
                    if (historyOrderClickListener != null) {
                        historyOrderClickListener.onOrderRePrintSettleBill(history, isOrderNotYetHandover);
                    }
                });
            } else if (history.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_DELETE.getValue()))) {
                viewHolder.historyOrderStatus.setText("已删除");
            } else {
                // Any status value that matches none of the known ones shows "-".
                viewHolder.historyOrderStatus.setText("-");
            }
        }

        // The actual paid amount is shown only for settled orders; every other status shows "-".
        if (!EmptyUtils.isEmpty(history.orderStatus) && history.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
            viewHolder.historyOrderRealPayment.setText(StringUtil.getDecimalStrValue(history.factAmount));
        } else {
            viewHolder.historyOrderRealPayment.setText("-");
        }
        // A null type or any value of 0 or less gets the first label. Types 1, 2 and 3 each get
        // their own label, and anything above 3 shows "-". The null check runs first, so the
        // Integer comparison that follows is never made on null.
        if (EmptyUtils.isEmpty(history.orderType) || history.orderType <= 0) {
            viewHolder.historyOrderType.setText("堂食");
        } else if (history.orderType == 1) {
            viewHolder.historyOrderType.setText("外卖");
        } else if (history.orderType == 2) {
            viewHolder.historyOrderType.setText("微信订单");
        } else if (history.orderType == 3) {
            viewHolder.historyOrderType.setText("金康订单");
        } else {
            viewHolder.historyOrderType.setText("-");
        }
        viewHolder.historyOrderPayment.setText(StringUtil.getDecimalStrValue(history.amount));
        viewHolder.historyOrderCashier.setText(StringUtil.getValueOrStriping(history.palmId));
        return view;
    }

    /**
     * Clears text only. The hall field is not cleared here because getView always writes it again.
     */
    protected void resetViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.historyOrderSerial.setText(null);
        viewHolder.historyOrderDate.setText(null);
        viewHolder.historyOrderNumber.setText(null);
        viewHolder.historyOrderTableNumber.setText(null);
        viewHolder.historyOrderStatus.setText(null);
        viewHolder.historyOrderType.setText(null);
        viewHolder.historyOrderPayment.setText(null);
        viewHolder.historyOrderRealPayment.setText(null);
        viewHolder.historyOrderCashier.setText(null);
    }

    public interface OnHistoryOrderClickListener {
        void onOrderClick(ReOrder history);

        void onOrderUnSettledClick(ReOrder history);

        /**
         * Receives the adapter's handover flag as it stood when the reprint view was clicked.
         */
        void onOrderRePrintSettleBill(ReOrder history, boolean isOrderNotYetHandover);
    }

    public class ViewHolder {
        TextView historyOrderArea;
        TextView historyOrderCashier;
        TextView historyOrderDate;
        TextView historyOrderNumber;
        TextView historyOrderPayment;
        LinearLayout historyOrderItem;
        TextView historyOrderRePrint;

        TextView historyOrderRealPayment;
        TextView historyOrderSerial;
        TextView historyOrderStatus;
        TextView historyOrderTableNumber;
        TextView historyOrderType;
        TextView historyOrderUnsettled;
    }
}
