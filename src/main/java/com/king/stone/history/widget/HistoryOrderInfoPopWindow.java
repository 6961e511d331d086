/*
 * Shows a read-only popup with the details of one past order: header fields, ordered items,
 * refunded items and payment totals. The constructor inflates the layout and binds every view in
 * handleLogic, then builds an inner CustomPopWindow and shows it at once, centred over the host
 * activity. Callers then pass an order to setHistoryOrderInfo. It loads payments and item rows
 * through the database helpers and folds the payments into the shared accumulator fields through
 * getPayOffData. It then fills the views from the order and those fields. dismiss closes both this
 * window and the inner one.
 */
package com.king.stone.history.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.history.R;
import com.king.stone.history.adapter.HistoryOrderDetailListAdapter;
import com.king.stone.history.adapter.HistoryOrderRefundDetailListAdapter;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;

import java.util.ArrayList;

/**
 * Two popup objects are involved: this instance, via its superclass, and popWindow, which is built
 * from the same inflated view and is the one actually shown.
 */
public class HistoryOrderInfoPopWindow extends CustomPopWindow {
    private Context context;
    private CustomPopWindow popWindow;
    private ImageView imgHistoryOrderInfoClose;
    private LinearLayout llHistoryOrderDetailData,llHistoryOrderDetailNoItems;
    private ListView lvHistoryOrderDetailList,lvHistoryOrderRefundDetailList;
    private TextView tvHistoryOrderRefundDetailTitle;
    private TextView tvHistoryDetailOrderNumber, tvHistoryDetailOrderCreateTime, tvHistoryDetailOrderStatus,
            tvHistoryDetailOrderType, tvHistoryDetailOrderArea, tvHistoryDetailOrderTableNo, tvHistoryDetailOrderCashier,
            tvHistoryDetailOrderMenuAmount, tvHistoryDetailOrderAmount, tvHistoryDetailOrderFactAmount,
            tvHistoryDetailOrderDiscount, tvHistoryDetailOrderGiftAmount, tvHistoryDetailOrderRefundAmount, tvHistoryDetailOrderAddonsFee,
            tvHistoryDetailOrderPayWay, tvHistoryDetailOrderPayAmount, tvHistoryDetailOrderChangePayment, tvHistoryDetailOrderGiftVoucherAmount,
            tvHistoryDetailOrderGiftVoucherBalance, tvHistoryDetailOrderMemberConsumption, tvHistoryDetailOrderMemberPoint;

    /**
     * Owned copy of the ordered item rows; it is cleared and refilled on each non-empty update,
     * then handed to the adapter.
     */
    private ArrayList<ReDetail> historyOrderDetails = new ArrayList<>();
    private HistoryOrderDetailListAdapter historyOrderDetailListAdapter;
    /**
     * Owned copy of the refunded item rows, handled the same way as historyOrderDetails.
     */
    private ArrayList<ReDetailDel> historyOrderRefundDetails = new ArrayList<>();
    private HistoryOrderRefundDetailListAdapter historyOrderRefundDetailListAdapter;
    /**
     * Comma-joined payment names, rebuilt from scratch by getPayOffData on each order.
     */
    private StringBuilder payWayStr = new StringBuilder();
    /**
     * Totals accumulated by getPayOffData and read back by setHistoryOrderInfo when it fills the
     * payment views; they hold the values for the most recent order only.
     */
    private double payAmount = 0, changePayment = 0, giftVoucher = 0, giftVoucherBalance = 0, memberConsumption = 0;
    private int memberPoint = 0;
    private ReOrder reOrder = null;

    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    private long errorToastShowInterval = 3000;

    /**
     * The context must be an AppCompatActivity, because it is cast to one to reach the window's
     * decor view; any other Context throws ClassCastException here.
     */
    public HistoryOrderInfoPopWindow(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent, so the layout's root layout parameters are not applied; the
        // popup size is set explicitly below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_qh_score_pop_order_info, null);
        handleLogic(view);

        // Views are bound before the popup is created, so the inner window shows an already wired
        // layout sized 1600 by 900 dp-resource pixels, centred with no offset.
        popWindow = new PopupWindowBuilder(context).setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1600),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_900))
                .create().showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 业务操作
     */
    private void handleLogic(final View contentView) {
        // A single listener is shared by the clickable views; only the close image is registered,
        // and it routes to this class's dismiss so both windows close.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imgHistoryOrderInfoClose) {
                    dismiss();
                }
            }
        };

        // 美食ListView
        imgHistoryOrderInfoClose = (ImageView) contentView.findViewById(R.id.imgHistoryOrderInfoClose);
        // Container for the item and refund lists; the list setters show it when either list has
        // rows.
        llHistoryOrderDetailData = (LinearLayout) contentView.findViewById(R.id.llHistoryOrderDetailData);
        lvHistoryOrderDetailList = (ListView) contentView.findViewById(R.id.lvHistoryOrderDetailList);
        historyOrderDetailListAdapter = new HistoryOrderDetailListAdapter();
        lvHistoryOrderDetailList.setAdapter(historyOrderDetailListAdapter);

        // The refund title and list are hidden together whenever there are no refund rows.
        tvHistoryOrderRefundDetailTitle = (TextView) contentView.findViewById(R.id.tvHistoryOrderRefundDetailTitle);
        lvHistoryOrderRefundDetailList = (ListView) contentView.findViewById(R.id.lvHistoryOrderRefundList);
        historyOrderRefundDetailListAdapter = new HistoryOrderRefundDetailListAdapter();
        lvHistoryOrderRefundDetailList.setAdapter(historyOrderRefundDetailListAdapter);

        // Empty-state panel; it is shown only when the ordered item list is hidden and no refund
        // rows arrive.
        llHistoryOrderDetailNoItems = (LinearLayout) contentView.findViewById(R.id.llHistoryOrderDetailNoItems);

        tvHistoryDetailOrderNumber = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderNumber);
        tvHistoryDetailOrderCreateTime = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderCreateTime);
        tvHistoryDetailOrderStatus = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderStatus);
        tvHistoryDetailOrderType = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderType);
        tvHistoryDetailOrderArea = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderArea);
        tvHistoryDetailOrderTableNo = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderTableNo);
        tvHistoryDetailOrderCashier = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderCashier);
        tvHistoryDetailOrderMenuAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderMenuAmount);
        tvHistoryDetailOrderAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderAmount);
        tvHistoryDetailOrderFactAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderFactAmount);
        tvHistoryDetailOrderDiscount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderDiscount);
        tvHistoryDetailOrderGiftAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderGiftAmount);
        tvHistoryDetailOrderRefundAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderRefundAmount);
        tvHistoryDetailOrderAddonsFee = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderAddonsFee);
        tvHistoryDetailOrderPayWay = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderPayWay);
        tvHistoryDetailOrderPayAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderPayAmount);
        tvHistoryDetailOrderChangePayment = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderChangePayment);
        tvHistoryDetailOrderGiftVoucherAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderGiftVoucherAmount);
        tvHistoryDetailOrderGiftVoucherBalance = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderGiftVoucherBalance);
        tvHistoryDetailOrderMemberConsumption = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderMemberConsumption);
        tvHistoryDetailOrderMemberPoint = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderMemberPoint);

        // reOrder is still null at this point, so this call returns at its emptiness check without
        // touching any view; real data arrives only through a later explicit call.
        setHistoryOrderInfo(reOrder);

        // The listener is attached last, after every view lookup has succeeded.
        imgHistoryOrderInfoClose.setOnClickListener(onClickListener);
    }

    /**
     * 显示弹出框.
     *
     * @param context 上下文.
     */
    public void show(Context context) {
        // Does nothing after dismiss, because dismiss sets popWindow to null; the context is cast
        // to AppCompatActivity again, so the same requirement as the constructor applies.
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Fills the whole popup for one order. Step order matters: payments must be folded into the
     * accumulator fields before the payment views read them, and the item list must be set before
     * the refund list, because the refund setter checks the item list's visibility to decide the
     * empty state.
     */
    public void setHistoryOrderInfo(ReOrder reOrder) {
        // A null or empty order leaves every view and the stored order unchanged.
        if (EmptyUtils.isEmpty(reOrder)) {
            return;
        }
        this.reOrder = reOrder;
        String shopOrderId = reOrder.shopOrderId;

        // 设置支付方式
        ArrayList<RePay> rePays = SettleDBQueryUtil.getRePaysByShopOrderId(context, StringUtil.getValue(reOrder.locationId), shopOrderId);
        // Resets and recomputes payWayStr and the totals used further down in this method.
        getPayOffData(rePays);

        // 设置下单详情
        ArrayList<ReDetail> reDetails = HistoryDBQueryUtil.getHistoryOrderReDetails(context, reOrder);
        setHistoryOrderDetailData(reDetails);

        // 设置退菜详情
        ArrayList<ReDetailDel> reDetailDels = HistoryDBQueryUtil.getHistoryOrderRefundDetails(context, reOrder);
        // Runs after the item list has set its visibility; see setHistoryOrderRefundDetailData.
        setHistoryOrderRefundDetailData(reDetailDels);

        if (tvHistoryDetailOrderNumber != null) {
            tvHistoryDetailOrderNumber.setText(StringUtil.getValueOrStriping(reOrder.shopOrderId));
        }

        if (tvHistoryDetailOrderCreateTime != null) {
            tvHistoryDetailOrderCreateTime.setText(StringUtil.getValueOrStriping(reOrder.createTime));
        }

        if (tvHistoryDetailOrderStatus != null) {
            // Status codes are compared as case-insensitive strings against each enum value; a
            // missing status is shown as a new order, and any unmatched code is shown as "-".
            if (EmptyUtils.isEmpty(reOrder.orderStatus) ||
                    reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_NEW.getValue()))) {
                tvHistoryDetailOrderStatus.setText("新单");

            } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG.getValue()))) { // 根据不同的状态设置不同的文字显示tvHistoryDetailOrderStatus
                tvHistoryDetailOrderStatus.setText("挂单");

            } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG_UP.getValue()))) {
                tvHistoryDetailOrderStatus.setText("挂起单");

            } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_CALL_UP.getValue()))) {
                tvHistoryDetailOrderStatus.setText("叫起单");

            } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
                tvHistoryDetailOrderStatus.setText("已下单");

            } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
                tvHistoryDetailOrderStatus.setText("已结账");

            } else {
                tvHistoryDetailOrderStatus.setText("-");
            }
        }

        if (tvHistoryDetailOrderType != null) {
            // A null or non-positive type is shown as dine-in; types 1, 2 and 3 have their own
            // labels and any larger value is shown as "-".
            if (EmptyUtils.isEmpty(reOrder.orderType) || reOrder.orderType <= 0) {
                tvHistoryDetailOrderType.setText("堂食");
            } else {
                if (reOrder.orderType == 1) {
                    tvHistoryDetailOrderType.setText("外卖");
                } else if (reOrder.orderType == 2) {
                    tvHistoryDetailOrderType.setText("微信订单");
                } else if (reOrder.orderType == 3) {
                    tvHistoryDetailOrderType.setText("金康订单");
                } else {
                    tvHistoryDetailOrderType.setText("-");
                }
            }
        }

        if (tvHistoryDetailOrderArea != null) {
            tvHistoryDetailOrderArea.setText(StringUtil.getValueOrStriping(reOrder.hallName));
        }

        if (tvHistoryDetailOrderTableNo != null) {
            tvHistoryDetailOrderTableNo.setText(StringUtil.getValueOrStriping(reOrder.tableName));
        }

        if (tvHistoryDetailOrderCashier != null) {
            tvHistoryDetailOrderCashier.setText(StringUtil.getValueOrStriping(reOrder.palmId));
        }

        // Both the menu-amount and order-amount views show the same reOrder.amount value.
        if (tvHistoryDetailOrderMenuAmount != null) {
            tvHistoryDetailOrderMenuAmount.setText(StringUtil.getDecimalStrValue(reOrder.amount));
        }

        if (tvHistoryDetailOrderAmount != null) {
            tvHistoryDetailOrderAmount.setText(StringUtil.getDecimalStrValue(reOrder.amount));
        }

        // The actual amount received is shown only for orders whose status equals ORDER_STEELE;
        // every other status, including a missing one, shows "0".
        if (tvHistoryDetailOrderFactAmount != null) {
            if (!EmptyUtils.isEmpty(reOrder.orderStatus)
                    && reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
                tvHistoryDetailOrderFactAmount.setText(StringUtil.getDecimalStrValue(reOrder.factAmount));
            } else {
                tvHistoryDetailOrderFactAmount.setText("0");
            }
        }

        if (tvHistoryDetailOrderDiscount != null) {
            tvHistoryDetailOrderDiscount.setText(StringUtil.getDecimalStrValue(reOrder.dsAmount));
        }

        if (tvHistoryDetailOrderGiftAmount != null) {
            // The gift amount view is always set to a fixed "0.00", whatever the order holds.
            tvHistoryDetailOrderGiftAmount.setText("0.00");
        }

        if (tvHistoryDetailOrderRefundAmount != null) {
            tvHistoryDetailOrderRefundAmount.setText(StringUtil.getDecimalStrValue(reOrder.chargeback));
        }

        if (tvHistoryDetailOrderAddonsFee != null) {
            tvHistoryDetailOrderAddonsFee.setText(StringUtil.getDecimalStrValue(reOrder.addfee));
        }

        // For payments named A, B and C this shows "A,B,C"; with no payment rows the builder is
        // empty.
        if (tvHistoryDetailOrderPayWay != null) {
            tvHistoryDetailOrderPayWay.setText(StringUtil.getValue(payWayStr.toString()));
        }

        if (tvHistoryDetailOrderPayAmount != null) {
            // Each payment total is formatted to two decimal places by StringUtil.doubleFormat
            // before display; memberPoint is shown as a plain integer.
            String payAmountStr = StringUtil.doubleFormat(payAmount, 2);
            tvHistoryDetailOrderPayAmount.setText(StringUtil.getValue(payAmountStr));
        }

        if (tvHistoryDetailOrderChangePayment != null) {
            String changePaymentStr = StringUtil.doubleFormat(changePayment, 2);
            tvHistoryDetailOrderChangePayment.setText(StringUtil.getValue(changePaymentStr));
        }

        if (tvHistoryDetailOrderGiftVoucherAmount != null) {
            String giftVoucherStr = StringUtil.doubleFormat(giftVoucher, 2);
            tvHistoryDetailOrderGiftVoucherAmount.setText(StringUtil.getValue(giftVoucherStr));
        }

        if (tvHistoryDetailOrderGiftVoucherBalance != null) {
            String giftVoucherBalanceStr = StringUtil.doubleFormat(giftVoucherBalance, 2);
            tvHistoryDetailOrderGiftVoucherBalance.setText(StringUtil.getValue(giftVoucherBalanceStr));
        }

        if (tvHistoryDetailOrderMemberConsumption != null) {
            String memberConsumptionStr = StringUtil.doubleFormat(memberConsumption, 2);
            tvHistoryDetailOrderMemberConsumption.setText(StringUtil.getValue(memberConsumptionStr));
        }

        if (tvHistoryDetailOrderMemberPoint != null) {
            tvHistoryDetailOrderMemberPoint.setText(StringUtil.getValue(String.valueOf(memberPoint)));
        }
    }
    /**
     * With rows, the method shows the data container and the list, replaces the owned copy and
     * passes it to the adapter. With null or empty input, it shows the empty-state panel and hides
     * the list but leaves the data container's visibility as it was.
     */
    public void setHistoryOrderDetailData(ArrayList<ReDetail> newHistoryOrderDetails) {
        if (!EmptyUtils.isEmpty(newHistoryOrderDetails)) {
            llHistoryOrderDetailNoItems.setVisibility(View.GONE);
            llHistoryOrderDetailData.setVisibility(View.VISIBLE);
            lvHistoryOrderDetailList.setVisibility(View.VISIBLE);
            // Clearing first means repeated calls replace the rows rather than append to them.
            historyOrderDetails.clear();
            historyOrderDetails.addAll(newHistoryOrderDetails);

            if (historyOrderDetailListAdapter != null) {
                historyOrderDetailListAdapter.addNewHistoryOrderDetailData(historyOrderDetails);
            }

        } else {
            llHistoryOrderDetailNoItems.setVisibility(View.VISIBLE);
            lvHistoryOrderDetailList.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the item setter for refund rows. On empty input it hides the refund title and list,
     * and shows the empty-state panel only when the item list is also hidden, so it depends on the
     * item setter having run first for the same order.
     */
    public void setHistoryOrderRefundDetailData(ArrayList<ReDetailDel> newRefundOrderDetails) {
        if (!EmptyUtils.isEmpty(newRefundOrderDetails)) {
            llHistoryOrderDetailNoItems.setVisibility(View.GONE);
            llHistoryOrderDetailData.setVisibility(View.VISIBLE);
            tvHistoryOrderRefundDetailTitle.setVisibility(View.VISIBLE);
            lvHistoryOrderRefundDetailList.setVisibility(View.VISIBLE);
            historyOrderRefundDetails.clear();
            historyOrderRefundDetails.addAll(newRefundOrderDetails);

            if (historyOrderRefundDetailListAdapter != null) {
                historyOrderRefundDetailListAdapter.addNewHistoryOrderDetailData(historyOrderRefundDetails);
            }

        } else {
            tvHistoryOrderRefundDetailTitle.setVisibility(View.GONE);
            lvHistoryOrderRefundDetailList.setVisibility(View.GONE);
            // Example: no ordered items and no refunds gives a visible empty-state panel; items
            // but no refunds keeps it hidden.
            if (lvHistoryOrderDetailList.getVisibility() == View.GONE) {
                llHistoryOrderDetailNoItems.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 输出信息：
     * 1、支付方式(多种支付方式之间加逗号)；
     * 2、实收、找零、赠品(多种则逗号隔开)；
     */
    public void getPayOffData(ArrayList<RePay> rePays) {
        // Every accumulator is reset before the loop, so the results reflect only this list.
        // rePays must not be null, since its size is read directly.
        payWayStr = new StringBuilder();
        payAmount = 0;
        changePayment = 0;
        giftVoucher = 0;
        giftVoucherBalance = 0;    // 礼品券余额
        memberConsumption = 0;
        memberPoint = 0;

        for (int i = 0; i < rePays.size(); i++) {
            RePay rePay = rePays.get(i);

            // 支付名称
            payWayStr.append(rePay.payName);
            // A comma is appended after every name except the last, so there is no trailing
            // separator.
            if (i != rePays.size() - 1) {
                payWayStr.append(",");
            }

            // 合计金额
            if (!EmptyUtils.isEmpty(rePay.amount)) {
                // payAmount sums amount over all rows regardless of ptype; rows with no amount are
                // skipped.
                payAmount += rePay.amount.doubleValue();

            }

            // ptype 4 rows also add their amount to memberConsumption and ptype 5 rows to
            // giftVoucher, so those amounts are counted in payAmount as well. Example: a ptype 1
            // row with amount 100 and change 20 plus a ptype 5 row with amount 30 and balance 10
            // gives payAmount 130, changePayment 20, giftVoucher 30 and giftVoucherBalance 10.
            if (!EmptyUtils.isEmpty(rePay.amount) && !EmptyUtils.isEmpty(rePay.ptype) && rePay.ptype == 4) {
                memberConsumption += rePay.amount.doubleValue();
            }

            // 礼品券
            if (!EmptyUtils.isEmpty(rePay.amount) && !EmptyUtils.isEmpty(rePay.ptype) && rePay.ptype == 5) {
                giftVoucher += rePay.amount.doubleValue();
            }

            // 找零金额
            if (!EmptyUtils.isEmpty(rePay.change) && !EmptyUtils.isEmpty(rePay.ptype) && rePay.ptype == 1) {
                // Change is summed only from ptype 1 rows; change values on rows of other types
                // are ignored.
                changePayment += rePay.change.doubleValue();
            }

            // 礼品券余额
            if (!EmptyUtils.isEmpty(rePay.balance) && !EmptyUtils.isEmpty(rePay.ptype) && rePay.ptype == 5) {
                // Balance is summed only from ptype 5 rows, and only when the row has a balance.
                giftVoucherBalance += rePay.balance.doubleValue();
            }
        }
    }

    /**
     * 计算退菜金额
     */
    public String getRefundAmount(ArrayList<ReDetailDel> reDetailDels) {
        // Sums the amount of every refund row and returns the total as a two-decimal string; null
        // rows and rows without an amount are skipped, so a null row, a 12.5 row and a 7.5 row
        // total 20.
        double totalAmount = 0;

        for (int i = 0; i < reDetailDels.size(); i++) {
            ReDetailDel reOrderDetailList = reDetailDels.get(i);

            if (!EmptyUtils.isEmpty(reOrderDetailList) &&
                    !EmptyUtils.isEmpty(reOrderDetailList.amount)) {

                totalAmount += reOrderDetailList.amount.doubleValue();
            }
        }

        // An empty list yields 0 formatted to two decimal places; the list itself must not be
        // null.
        return StringUtil.doubleFormat(totalAmount, 2);
    }

    @Override
    public void dismiss() {
        // The superclass dismiss runs first; the inner popWindow is the visible one, so it is
        // closed here as well.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            // Clearing the reference makes a repeated dismiss harmless and turns later show calls
            // into no-ops.
            popWindow = null;
        }
    }
}
