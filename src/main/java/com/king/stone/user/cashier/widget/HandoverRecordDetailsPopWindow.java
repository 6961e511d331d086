/*
 * Shows one cashier handover bill in a popup: shift details plus, for each payment channel, a
 * count and a paid total for orders, balance payments, recharges and refunds. The constructor
 * inflates the layout and looks up every view in handleLogic. It then builds the popup at 650 by
 * 500 and shows it at once. After that the caller only has to pass the bill to setHandoverInfo.
 * The bill is kept so the print button can hand it back through the listener. Both buttons close
 * the popup before calling back, and dismiss drops the inner window, so show does nothing after
 * that.
 */
package com.king.stone.user.cashier.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.printer.entity.HandoverBill;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.user.R;

/**
 * Extends CustomPopWindow, but the popup the user sees is the separate popWindow built in the
 * constructor. dismiss below closes both.
 */
public class HandoverRecordDetailsPopWindow extends CustomPopWindow {

    private ImageView handoverRecordBack;
    private TextView handoverRecordPrint;
    private TextView handoverRecordCashier;//收银员
    private TextView handoverRecordLoginTime;//开始时间
    private TextView handoverRecordWorkTime;//上班时长
    private TextView handoverRecordOrderTotal;//订单总笔数
    private TextView handoverRecordOrderTotalFee;//订单合计实付
    private TextView handoverRecordMonthlyPayTotal;//月结总笔数
    private TextView handoverRecordMonthlyPayTotalFee;//月结合计实付
    private TextView handoverRecordCashPayTotal;//现金总笔数
    private TextView handoverRecordCashPayTotalFee;//现金合计实付
    private TextView handoverRecordAliPayTotal;//支付宝总笔数
    private TextView handoverRecordAliPayTotalFee;//支付宝合计实付
    private TextView handoverRecordWXPayTotal;//微信总笔数
    private TextView handoverRecordWXPayTotalFee;//微信合计实付
    private TextView handoverRecordPosPayTotal;//pos机总笔数
    private TextView handoverRecordPosPayTotalFee;//pos机合计实付
    private TextView handoverRecordBalancePayTotal;//余额总笔数
    private TextView handoverRecordBalancePayTotalFee;//余额合计实付
    private TextView handoverRecordBalanceCashPayTotal;//余额现金总笔数
    private TextView handoverRecordBalanceCashPayTotalFee;//余额现金合计实付
    private TextView handoverRecordBalanceAliPayTotal;//余额支付宝总笔数
    private TextView handoverRecordBalanceAliPayTotalFee;//余额支付宝合计实付
    private TextView handoverRecordBalanceWXPayTotal;//余额微信总笔数
    private TextView handoverRecordBalanceWXPayTotalFee;//余额微信合计实付
    private TextView handoverRecordRechargeTotal;//充值总笔数
    private TextView handoverRecordRechargeTotalFee;//充值合计实付
    private TextView handoverRecordRechargeCashPayTotal;//充值现金总笔数
    private TextView handoverRecordRechargeCashPayTotalFee;//充值现金合计实付
    private TextView handoverRecordRechargeAliPayTotal;//充值支付宝总笔数
    private TextView handoverRecordRechargeAliPayTotalFee;//充值支付宝合计实付
    private TextView handoverRecordRechargeWXPayTotal;//充值微信总笔数
    /**
     * The popup actually on screen. It is set by the constructor and set to null by dismiss, so
     * show and setHandover can only act on it between those two calls.
     */
    private CustomPopWindow popWindow;
    private TextView handoverRecordRechargeWXPayTotalFee;//充值微信合计实付
    private TextView handoverRecordRefundTotal;//退单总笔数
    private TextView handoverRecordRefundTotalFee;//退单合计实付
    private TextView handoverRecordRefundCashPayTotal;//退单现金总笔数
    private TextView handoverRecordRefundCashPayTotalFee;//退单现金合计实付
    private TextView handoverRecordRefundAliPayTotal;//退单支付宝总笔数
    private TextView handoverRecordRefundAliPayTotalFee;//退单支付宝合计实付
    private TextView handoverRecordRefundWXPayTotal;//退单微信总笔数
    private TextView handoverRecordRefundWXPayTotalFee;//退单微信合计实付

    /**
     * Holds the last non-null bill given to setHandoverInfo. The print button passes it to the
     * listener, and it is null if no bill was ever set.
     */
    private HandoverBill handoverBill;
    /**
     * Optional. While it is null, both buttons only close the popup.
     */
    private OnHandoverRecordEventListener onHandoverRecordEventListener;

    /**
     * The context must be an Activity, because it is cast to get the decor view. The popup is
     * centred on that view with zero offsets and is already showing when the constructor returns.
     */
    public HandoverRecordDetailsPopWindow(Context context) {
        super(context);

        // Inflated with no parent, so the layout params on the root element are not applied. The
        // popup size comes from the builder's size call instead.
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_cashier_handover_record_details, null);
        // Runs before the popup is built, so every view field is already set. setHandoverInfo can
        // therefore be called right after construction.
        handleLogic(contentView);

        // Stores the value returned by showAtLocation, so building and showing the popup happen in
        // one chain.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(650, 500)
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
    }

    /**
     * Can be set at any time before a click. It replaces any earlier listener.
     */
    public void setOnHandoverRecordEventListener(OnHandoverRecordEventListener onHandoverRecordEventListener) {
        this.onHandoverRecordEventListener = onHandoverRecordEventListener;
    }

    /**
     * Looks up every view once, keeps each one in its field, and attaches one shared click handler
     * to the back and print buttons.
     */
    private void handleLogic(final View contentView) {
        /*
         * 按钮点击监听
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is attached only to the two buttons, so no other ids reach it.
                int id = v.getId();
                if (id == R.id.handoverRecordPrint) {
                    // The popup is closed before the callback runs, so the listener never sees
                    // this popup still open.
                    dismiss();
                    // Passes the stored bill. It is null when setHandoverInfo never received a
                    // non-null bill, and the listener must handle that.
                    if (onHandoverRecordEventListener != null)
                        onHandoverRecordEventListener.printHandoverBill(handoverBill);
                } else if (id == R.id.handoverRecordBack) {
                    dismiss();
                    if (onHandoverRecordEventListener != null)
                        onHandoverRecordEventListener.handoverRecordBack();
                }
            }
        };

        // Each id must exist in the inflated layout. findViewById returns null for a missing id,
        // and setHandoverInfo would then fail on setText.
        handoverRecordBack = contentView.findViewById(R.id.handoverRecordBack);
        handoverRecordPrint = contentView.findViewById(R.id.handoverRecordPrint);
        handoverRecordCashier = contentView.findViewById(R.id.handoverRecordCashier);
        handoverRecordLoginTime = contentView.findViewById(R.id.handoverRecordLoginTime);
        handoverRecordWorkTime = contentView.findViewById(R.id.handoverRecordWorkTime);
        handoverRecordOrderTotal = contentView.findViewById(R.id.handoverRecordOrderTotal);
        handoverRecordOrderTotalFee = contentView.findViewById(R.id.handoverRecordOrderTotalFee);
        handoverRecordMonthlyPayTotal = contentView.findViewById(R.id.handoverRecordMonthlyPayTotal);
        handoverRecordMonthlyPayTotalFee = contentView.findViewById(R.id.handoverRecordMonthlyPayTotalFee);
        handoverRecordCashPayTotal = contentView.findViewById(R.id.handoverRecordCashPayTotal);
        handoverRecordCashPayTotalFee = contentView.findViewById(R.id.handoverRecordCashPayTotalFee);
        handoverRecordAliPayTotal = contentView.findViewById(R.id.handoverRecordAliPayTotal);
        handoverRecordAliPayTotalFee = contentView.findViewById(R.id.handoverRecordAliPayTotalFee);
        handoverRecordWXPayTotal = contentView.findViewById(R.id.handoverRecordWXPayTotal);
        handoverRecordWXPayTotalFee = contentView.findViewById(R.id.handoverRecordWXPayTotalFee);
        handoverRecordPosPayTotal = contentView.findViewById(R.id.handoverRecordPosPayTotal);
        handoverRecordPosPayTotalFee = contentView.findViewById(R.id.handoverRecordPosPayTotalFee);
        handoverRecordBalancePayTotal = contentView.findViewById(R.id.handoverRecordBalancePayTotal);
        handoverRecordBalancePayTotalFee = contentView.findViewById(R.id.handoverRecordBalancePayTotalFee);
        handoverRecordBalanceCashPayTotal = contentView.findViewById(R.id.handoverRecordBalanceCashPayTotal);
        handoverRecordBalanceCashPayTotalFee = contentView.findViewById(R.id.handoverRecordBalanceCashPayTotalFee);
        handoverRecordBalanceAliPayTotal = contentView.findViewById(R.id.handoverRecordBalanceAliPayTotal);
        handoverRecordBalanceAliPayTotalFee = contentView.findViewById(R.id.handoverRecordBalanceAliPayTotalFee);
        handoverRecordBalanceWXPayTotal = contentView.findViewById(R.id.handoverRecordBalanceWXPayTotal);
        handoverRecordBalanceWXPayTotalFee = contentView.findViewById(R.id.handoverRecordBalanceWXPayTotalFee);
        handoverRecordRechargeTotal = contentView.findViewById(R.id.handoverRecordRechargeTotal);
        handoverRecordRechargeTotalFee = contentView.findViewById(R.id.handoverRecordRechargeTotalFee);
        handoverRecordRechargeCashPayTotal = contentView.findViewById(R.id.handoverRecordRechargeCashPayTotal);
        handoverRecordRechargeCashPayTotalFee = contentView.findViewById(R.id.handoverRecordRechargeCashPayTotalFee);
        handoverRecordRechargeAliPayTotal = contentView.findViewById(R.id.handoverRecordRechargeAliPayTotal);
        handoverRecordRechargeAliPayTotalFee = contentView.findViewById(R.id.handoverRecordRechargeAliPayTotalFee);
        handoverRecordRechargeWXPayTotal = contentView.findViewById(R.id.handoverRecordRechargeWXPayTotal);
        handoverRecordRechargeWXPayTotalFee = contentView.findViewById(R.id.handoverRecordRechargeWXPayTotalFee);
        handoverRecordRefundTotal = contentView.findViewById(R.id.handoverRecordRefundTotal);
        handoverRecordRefundTotalFee = contentView.findViewById(R.id.handoverRecordRefundTotalFee);
        handoverRecordRefundCashPayTotal = contentView.findViewById(R.id.handoverRecordRefundCashPayTotal);
        handoverRecordRefundCashPayTotalFee = contentView.findViewById(R.id.handoverRecordRefundCashPayTotalFee);
        handoverRecordRefundAliPayTotal = contentView.findViewById(R.id.handoverRecordRefundAliPayTotal);
        handoverRecordRefundAliPayTotalFee = contentView.findViewById(R.id.handoverRecordRefundAliPayTotalFee);
        handoverRecordRefundWXPayTotal = contentView.findViewById(R.id.handoverRecordRefundWXPayTotal);
        handoverRecordRefundWXPayTotalFee = contentView.findViewById(R.id.handoverRecordRefundWXPayTotalFee);

        // Only these two views react to clicks. All the other fields are display-only.
        handoverRecordBack.setOnClickListener(clickListener);
        handoverRecordPrint.setOnClickListener(clickListener);
    }

    /**
     * The context must be an AppCompatActivity because of the cast. Once dismiss has cleared
     * popWindow, the null check makes this do nothing.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Turns off outside touch on the inner popup. It uses popWindow directly, so call it while the
     * popup from the constructor still exists.
     */
    public void setHandover() {
        popWindow.setOutsideTouchable(false);
    }

    /**
     * A null bill is ignored, which leaves both the earlier text and the stored bill unchanged.
     * Otherwise each bill field is copied into exactly one view, in the same order as the fields.
     */
    public void setHandoverInfo(HandoverBill handoverBill) {//交接单信息
        if (handoverBill != null) {
            // The bill is stored before the views are filled, so the print button always sends the
            // bill now on screen.
            this.handoverBill = handoverBill;
            handoverRecordCashier.setText(handoverBill.username);//收银员
            handoverRecordLoginTime.setText(handoverBill.loginTime);//开始时间
            handoverRecordWorkTime.setText(handoverBill.workTime);//上班时间
            handoverRecordOrderTotal.setText(handoverBill.orderTotal);//订单总笔数
            handoverRecordOrderTotalFee.setText(handoverBill.orderTotalFee);//订单合计实付
            handoverRecordMonthlyPayTotal.setText(handoverBill.orderMonthlyPay);//月结总笔数
            handoverRecordMonthlyPayTotalFee.setText(handoverBill.orderFeeMonthlyPay);//月结合计实付
            handoverRecordCashPayTotal.setText(handoverBill.orderCashPay);//现金总笔数
            handoverRecordCashPayTotalFee.setText(handoverBill.orderFeeCashPay);//现金合计实付
            handoverRecordAliPayTotal.setText(handoverBill.orderAliPayMicro);//支付宝总笔数
            handoverRecordAliPayTotalFee.setText(handoverBill.orderFeeAliPayMicro);//支付宝合计实付
            handoverRecordWXPayTotal.setText(handoverBill.orderWxPayMicro);//微信总笔数
            handoverRecordWXPayTotalFee.setText(handoverBill.orderFeeWxPayMicro);//微信合计实付
            handoverRecordPosPayTotal.setText(handoverBill.orderPosPay);//pos机总笔数
            handoverRecordPosPayTotalFee.setText(handoverBill.orderFeePosPay);//pos机合计实付
            handoverRecordBalancePayTotal.setText(handoverBill.orderBalancePay);//余额总笔数
            handoverRecordBalancePayTotalFee.setText(handoverBill.orderFeeBalancePay);//余额合计实付
            handoverRecordBalanceCashPayTotal.setText(handoverBill.orderBalanceCashPay);//余额现金总笔数
            handoverRecordBalanceCashPayTotalFee.setText(handoverBill.orderFeeBalanceCashPay);//余额现金合计实付
            handoverRecordBalanceAliPayTotal.setText(handoverBill.orderBalanceAliPayMicro);//余额支付宝总笔数
            handoverRecordBalanceAliPayTotalFee.setText(handoverBill.orderFeeBalanceAliPayMicro);//余额支付宝合计实付
            handoverRecordBalanceWXPayTotal.setText(handoverBill.orderBalanceWxPayMicro);//余额微信总笔数
            handoverRecordBalanceWXPayTotalFee.setText(handoverBill.orderFeeBalanceWxPayMicro);//余额微信合计实付
            handoverRecordRechargeTotal.setText(handoverBill.memberRechargeTotal);//充值总笔数
            handoverRecordRechargeTotalFee.setText(handoverBill.memberRechargeTotalFee);//充值合计实付
            handoverRecordRechargeCashPayTotal.setText(handoverBill.memberRechargeCashPay);//充值现金总笔数
            handoverRecordRechargeCashPayTotalFee.setText(handoverBill.memberRechargeFeeCashPay);//充值现金合计实付
            handoverRecordRechargeAliPayTotal.setText(handoverBill.memberRechargeAliPayMicro);//充值支付宝总笔数
            handoverRecordRechargeAliPayTotalFee.setText(handoverBill.memberRechargeFeeAliPayMicro);//充值支付宝合计实付
            handoverRecordRechargeWXPayTotal.setText(handoverBill.memberRechargeWxPayMicro);//充值微信总笔数
            handoverRecordRechargeWXPayTotalFee.setText(handoverBill.memberRechargeFeeWxPayMicro);//充值微信合计实付
            handoverRecordRefundTotal.setText(handoverBill.orderRefundTotal);//退单总笔数
            handoverRecordRefundTotalFee.setText(handoverBill.orderRefundTotalFee);//退单合计实付
            handoverRecordRefundCashPayTotal.setText(handoverBill.orderRefundCashPay);//退单现金总笔数
            handoverRecordRefundCashPayTotalFee.setText(handoverBill.orderRefundFeeCashPay);//退单现金合计实付
            handoverRecordRefundAliPayTotal.setText(handoverBill.orderRefundAliPayMicro);//退单支付宝总笔数
            handoverRecordRefundAliPayTotalFee.setText(handoverBill.orderRefundFeeAliPayMicro);//退单支付宝合计实付
            handoverRecordRefundWXPayTotal.setText(handoverBill.orderRefundWxPayMicro);//退单微信总笔数
            handoverRecordRefundWXPayTotalFee.setText(handoverBill.orderRefundFeeWxPayMicro);//退单微信合计实付
        }
    }

    /**
     * Closes the base window, then the inner popup. Setting the inner popup to null means a second
     * call skips it and later show calls do nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Gets the two button actions. Both are called only after the popup has been dismissed.
     */
    public interface OnHandoverRecordEventListener {
        void printHandoverBill(HandoverBill handoverBill);

        void handoverRecordBack();
    }
}
