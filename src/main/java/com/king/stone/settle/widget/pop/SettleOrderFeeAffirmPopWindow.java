/*
 * Shows a centered settlement confirmation popup that lists an order's consumption amount, an
 * optional rounding line, an optional discount breakdown, the payment total and one line per
 * payment, then reports the user's choice through OnSettleOrderFeeListener. The constructor
 * inflates the layout, wires the three clickable views and immediately shows an inner
 * CustomPopWindow. setOrderData then fills the info text, calling getRdPayOffData first because
 * that call rebuilds the payment total the summary reads. dismiss closes both this window and the
 * inner one and clears the inner reference, after which show does nothing.
 */
package com.king.stone.settle.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.settle.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SettleOrderFeeAffirmPopWindow extends CustomPopWindow {
    private Context context;
    /**
     * Inner window that is actually displayed; it becomes null after dismiss, which turns show
     * into a no-op.
     */
    private CustomPopWindow popWindow;

    private ImageView imgSettleOrderFeeAffirmClose;
    private TextView tvSettleOrderFeeInfo;
    private TextView tvSettleOrderFeePrint;
    private TextView tvSettleOrderFeeAffirm;
    private ReOrder reOrder = null;
    /**
     * Separate list filled by setOrderData, so later edits to the caller's list don't change it
     * until setOrderData runs again.
     */
    private ArrayList<RePay> rePays = new ArrayList<>();
    /**
     * Sum of amount over the non-empty pays, recomputed from zero by each getRdPayOffData call.
     */
    private BigDecimal payment = BigDecimal.ZERO;
    private OnSettleOrderFeeListener onSettleOrderFeeListener;

    public interface OnSettleOrderFeeListener {
        void onOrderFinished();//消费完成
        void onOrderAdvancePrint();//预先打印
    }

    public void setOnSettleOrderFeeListener(OnSettleOrderFeeListener onSettleOrderFeeListener) {
        this.onSettleOrderFeeListener = onSettleOrderFeeListener;
    }

    /**
     * popWindow初始化
     * @param context 上下文
     */
    public SettleOrderFeeAffirmPopWindow(Context context) {
        super(context);
        this.context = context;
        // Inflated with a null parent, so the root's layout params are dropped and the builder's
        // size sets the window size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_pop_settle_order_fee_affirm, null);
        handleLogic(contentView);

        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_700);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_750);
        // The cast requires an Activity context; the window is shown as soon as it is built, so
        // the first display needs no call to show.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(width, height)
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0,
                        0);
    }

    /**
     * 事件处理
     * @param contentView
     */
    private void handleLogic(View contentView){
        // One listener serves all three views: close only dismisses, print keeps the window open
        // and asks for an advance print, and affirm dismisses first and then reports the order
        // finished.
        View.OnClickListener listener= v -> {
            int viewId = v.getId();
            if (viewId == R.id.imgSettleOrderFeeAffirmClose) {
                dismiss();

            } else if (viewId == R.id.tvSettleOrderFeePrint) {
                if (onSettleOrderFeeListener != null) {
                    onSettleOrderFeeListener.onOrderAdvancePrint();
                }
            } else if (viewId == R.id.tvSettleOrderFeeAffirm) {
                dismiss();
                if (onSettleOrderFeeListener != null) {
                    onSettleOrderFeeListener.onOrderFinished();
                }
            }
        };

        imgSettleOrderFeeAffirmClose = contentView.findViewById(R.id.imgSettleOrderFeeAffirmClose);
        tvSettleOrderFeeInfo = contentView.findViewById(R.id.tvSettleOrderFeeInfo);
        tvSettleOrderFeePrint = contentView.findViewById(R.id.tvSettleOrderFeePrint);
        tvSettleOrderFeeAffirm = contentView.findViewById(R.id.tvSettleOrderFeeAffirm);

        imgSettleOrderFeeAffirmClose.setOnClickListener(listener);
        tvSettleOrderFeePrint.setOnClickListener(listener);
        tvSettleOrderFeeAffirm.setOnClickListener(listener);
    }

    /**
     * 账单数据填充
     * @param reOrder
     * @param rePays
     * @param eraseChange
     * @param preferentialAmount
     * @param orderDsAmount
     */
    public void setOrderData(ReOrder reOrder, ArrayList<RePay> rePays, String eraseChange,
                             String preferentialAmount, String orderDsAmount){
        // With no order or no payments the method returns before touching any state, so the
        // previously shown text and totals stay.
        if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(rePays)){
            return;
        }
        this.reOrder = reOrder;
        this.rePays.clear();
        this.rePays.addAll(rePays);
        // Must run before the payment check further down, because it resets payment to zero and
        // re-sums it from rePays.
        String rdPayOffData = getRdPayOffData();

        StringBuilder sb = new StringBuilder();
        sb.append("消费金额:").append(StringUtil.getDecimalIntStrValue(reOrder.factAmount,1)).append("\n");
        // The rounding line appears only when eraseChange is non-blank and not numerically zero,
        // so "0.00" is hidden.
        if (!EmptyUtils.isEmpty(eraseChange) && !getValue(eraseChange).trim().isEmpty() && StringUtil.getDecimalValue(eraseChange).compareTo(BigDecimal.ZERO) != 0){
            sb.append("去零金额:").append(eraseChange).append("\n");
        }

        // The whole discount block, its sub-lines included, depends on preferentialAmount being
        // nonzero. Each category line below then shows only for a nonzero value. The discount
        // amount line needs only a non-blank string, so "0" still shows.
        if (!EmptyUtils.isEmpty(preferentialAmount) && !getValue(preferentialAmount).trim().isEmpty() && StringUtil.getDecimalValue(preferentialAmount).compareTo(BigDecimal.ZERO) != 0){
            sb.append("\n");
            sb.append("总优惠金额:").append(preferentialAmount).append("\n");
            if (!EmptyUtils.isEmpty(orderDsAmount) && !getValue(orderDsAmount).trim().isEmpty()){
                sb.append("折扣金额:").append(orderDsAmount).append("\n");
            }
            if (!EmptyUtils.isEmpty(reOrder.categoryDisAm) && reOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0){
                sb.append("种类优惠:").append(StringUtil.getDecimalIntStrValue(reOrder.categoryDisAm,2)).append("\n");
            }
            if (!EmptyUtils.isEmpty(reOrder.memberDisAm) && reOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0){
                sb.append("会员优惠:").append(StringUtil.getDecimalIntStrValue(reOrder.memberDisAm,2)).append("\n");
            }
            if (!EmptyUtils.isEmpty(reOrder.singleDisAm) && reOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0){
                sb.append("单品优惠:").append(StringUtil.getDecimalIntStrValue(reOrder.singleDisAm,2)).append("\n");
            }
            if (!EmptyUtils.isEmpty(reOrder.halfDisAm) && reOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0){
                sb.append("半价优惠:").append(StringUtil.getDecimalIntStrValue(reOrder.halfDisAm,2)).append("\n");
            }
            if (!EmptyUtils.isEmpty(reOrder.specialDisAm) && reOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0){
                sb.append("特价优惠:").append(StringUtil.getDecimalIntStrValue(reOrder.specialDisAm,2)).append("\n");
            }
        }
        // payment was set by getRdPayOffData above; for example, pays of 60 and 40 give 100 here.
        if(!EmptyUtils.isEmpty(payment) && payment.compareTo(BigDecimal.ZERO) != 0){
            sb.append("\n");
            sb.append("支付总额:").append(StringUtil.getDecimalIntStrValue(payment,1)).append("\n");
        }
        if (!EmptyUtils.isEmpty(rdPayOffData) && !getValue(rdPayOffData).trim().isEmpty()){
            sb.append(rdPayOffData);
        }

        if (!EmptyUtils.isEmpty(sb) && !sb.toString().trim().isEmpty()){
            // The null check skips the text update instead of failing if the layout lacks this
            // view.
            if (tvSettleOrderFeeInfo != null){
                tvSettleOrderFeeInfo.setText(getValue(sb.toString()));
            }
        }
    }

    /**
     * 支付信息数据
     */
    public String getRdPayOffData() {
        StringBuilder sb = new StringBuilder();
        // The reset keeps repeated calls from accumulating; setOrderData also reads this field.
        payment = BigDecimal.ZERO;
        for (int i=0; i<this.rePays.size(); i++) {
            RePay rePay = this.rePays.get(i);
            if (EmptyUtils.isEmpty(rePay) ) continue;
            // The total adds amount only; change is not part of it.
            payment = payment.add(rePay.amount);//支付总额汇总
            // The shown figure is amount plus change. For example, amount 95 with change 5 prints
            // 100 for this pay and, for ptype 1, the change 5 after it, while payment grows by 95.
            sb.append("  ").append(getValue(rePay.payName)).append(":").append(StringUtil.getDecimalIntStrValue(rePay.amount.add(StringUtil.getDecimalValue(rePay.change)),1));
            if (!EmptyUtils.isEmpty(rePay.ptype)){
                // ptype 1 appends a nonzero change and ptype 5 appends a nonzero balance; other
                // types get only the amount.
                if (rePay.ptype ==1  && !EmptyUtils.isEmpty(rePay.change) && rePay.change.compareTo(BigDecimal.ZERO) != 0){
                    sb.append("找零:").append(StringUtil.getDecimalStrValue(rePay.change,1));
                }
                if(rePay.ptype ==5  && !EmptyUtils.isEmpty(rePay.balance) && rePay.balance.compareTo(BigDecimal.ZERO) != 0) {
                    sb.append("券多款:").append(StringUtil.getDecimalStrValue(rePay.balance,1));
                }
            }

            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * UI显示辅助方法
     * @param value
     */
    public String getValue(String value) {
        // Null or whitespace-only input becomes "-", so callers can also use it as a blank test by
        // comparing the result after trim.
        return !EmptyUtils.isEmpty(value) && !value.trim().isEmpty() ? value : "-";
    }

    public String getDValue(String value) {
        // Same test as getValue, but it falls back to "0".
        return !EmptyUtils.isEmpty(value) && !value.trim().isEmpty() ? value : "0";
    }

    public void show(Context context) {
        if (popWindow != null){
            // This cast needs an AppCompatActivity, which is stricter than the Activity cast in
            // the constructor.
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER,
                    0, 0);
        }
    }

    /**
     * 收银话单结算销毁操作
     */
    @Override
    public void dismiss() {
        // super.dismiss handles this object as a window, but the constructor showed the inner
        // popWindow, so that must be closed separately. Nulling it makes repeated dismiss calls
        // and later show calls do nothing.
        super.dismiss();
        if (popWindow != null){
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
