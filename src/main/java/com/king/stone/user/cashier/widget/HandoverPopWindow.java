/*
 * Shows a centred cashier-handover popup in which the cashier types the current cash-box amount on
 * an on-screen number keyboard, beside the due balance and the previous cashier's name read from
 * shared preferences. The constructor inflates the layout, binds and wires every view in
 * handleLogic, then builds and shows a separate CustomPopWindow that holds the content. A log
 * button or setHandoverRecordListShow switches the same layout into a handover-record list, filled
 * from generated HandoverBill objects. Closing, confirming or opening a record always dismisses
 * both windows first and then reports to the registered OnHandoverEventListener.
 */
package com.king.stone.user.cashier.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.printer.entity.HandoverBill;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomNumberKeyboard;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.cashier.adapter.HandoverRecordAdapter;

import java.util.ArrayList;
import java.util.Random;

public class HandoverPopWindow extends CustomPopWindow {


    private TextView handoverTitle;
    private ImageView handoverCashierLogClose;
    private LinearLayout handoverCashierSurplus;
    private CustomNumberKeyboard numberKeyboard;
    private EditText handoverCurrentSurplus;
    private TextView handoverDueSurplus;
    private TextView handoverBeforeCashier;
    private TextView handoverCashierLog;
    /**
     * The window actually on screen, built in the constructor; this object's own superclass window
     * is never shown with content, so dismiss closes both.
     */
    private CustomPopWindow popWindow;
    private LinearLayout handoverBeforeCashierInfo;
    private ListView handoverCashierLogList;
    private LinearLayout handoverCashierLogDetails;
    private ArrayList<HandoverBill> handoverBills = new ArrayList<>();
    /**
     * Marks record-list mode; it starts false and only setHandoverRecordListShow sets it to true.
     */
    private boolean isListShow = false;
    private HandoverRecordAdapter handoverRecordAdapter;
    private OnHandoverEventListener onHandoverEventListener;

    /**
     * May be set after construction, since every callback checks the listener for null when it
     * fires.
     */
    public void setOnHandoverEventListener(OnHandoverEventListener onHandoverEventListener) {
        this.onHandoverEventListener = onHandoverEventListener;
    }

    /**
     * The context must be an Activity, because the cast to Activity used to find the decor view
     * would otherwise throw ClassCastException.
     */
    public HandoverPopWindow(Context context) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_cashier_handover, null);
        // Views are bound before the builder shows the window, so every view field is set by the
        // time the popup appears.
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(505, 370)
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Touching outside the popup does not close it, so it closes only through the close icon,
        // the confirm key or a record's details action.
        popWindow.setOutsideTouchable(false);

        if (isListShow) {
            setHandoverRecordListShow();
        }
    }


    /**
     * Switches from amount entry to the record list: it swaps the title, shows the close icon and
     * list, and hides the keyboard area, the same steps as clicking the log button. The null
     * checks let it run before the views are bound without throwing.
     */
    public void setHandoverRecordListShow() {
        isListShow = true;
        if (handoverTitle != null) {
            handoverTitle.setText(handoverTitle.getContext().getString(R.string.ksc_user_score_pop_cashier_handover_log_title));
        }
        if (handoverCashierLogClose != null) {
            handoverCashierLogClose.setVisibility(View.VISIBLE);
        }
        if (handoverCashierLogDetails != null) {
            handoverCashierLogDetails.setVisibility(View.VISIBLE);
        }
        if (handoverCashierSurplus != null) {
            handoverCashierSurplus.setVisibility(View.GONE);
        }

    }


    /**
     * Binds views and attaches listeners in one pass; the shared click listener tells the log
     * button from the close icon by view id.
     */
    private void handleLogic(final View contentView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.handoverCashierLog) {
                    handoverTitle.setText(contentView.getContext().getString(R.string.ksc_user_score_pop_cashier_handover_log_title));
                    handoverCashierLogClose.setVisibility(View.VISIBLE);
                    handoverCashierLogDetails.setVisibility(View.VISIBLE);
                    handoverCashierSurplus.setVisibility(View.GONE);
                }

                if (v.getId() == R.id.handoverCashierLogClose) {
                    dismiss();
                    if (onHandoverEventListener != null) {
                        onHandoverEventListener.handoverInputFinish();
                    }
                }

            }
        };

        handoverTitle = (TextView) contentView.findViewById(R.id.handoverTitle);
        handoverCashierLogClose = (ImageView) contentView.findViewById(R.id.handoverCashierLogClose);
        handoverCashierSurplus = (LinearLayout) contentView.findViewById(R.id.handoverCashierSurplus);
        numberKeyboard = (CustomNumberKeyboard) contentView.findViewById(R.id.numKeyHandover);
        // The keyboard listener refers to handoverCurrentSurplus before the field is assigned
        // further down; this works because the callbacks run only on later key presses, by which
        // time the field is set.
        numberKeyboard.setOnKeyBoardClickListener(new CustomNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String clickNum) {
                CustomNumberKeyboard.setEditTextAddNum(handoverCurrentSurplus, clickNum, 9, false);
            }

            @Override
            public void onDeleteKeyClick() {
                CustomNumberKeyboard.setEditTextDelete(handoverCurrentSurplus, false);
            }

            @Override
            public void onClearKeyClick() {
                CustomNumberKeyboard.setEditTextClear(handoverCurrentSurplus);
            }

            @Override
            public void onPointKeyClick() {
                CustomNumberKeyboard.setEditTextAddPoint(handoverCurrentSurplus);

            }

            @Override
            public void onSpecialKeyClick() {
                // Only an empty string is rejected here, so any text the keyboard helpers have let
                // into the field, even one with no digits, closes the popup.
                String balance = handoverCurrentSurplus.getText().toString();
                if (balance.isEmpty()) {
                    CustomToast.showShortToastSafe(contentView.getContext(), "当前钱箱输入金额不能为空,请重新输入");
                } else {
                    dismiss();
                    // The callback takes no arguments, so the entered amount is not passed along
                    // with it.
                    if (onHandoverEventListener != null) {
                        onHandoverEventListener.handoverInputFinish();
                    }
                }
            }
        });
        handoverCurrentSurplus = (EditText) contentView.findViewById(R.id.handoverCurrentSurplus);
        // Stops the system soft keyboard from opening on focus, leaving the custom number keyboard
        // as the only input.
        InputKeyboardUtil.setEditTextShowInputOnFocus(handoverCurrentSurplus, false);
        handoverDueSurplus = (TextView) contentView.findViewById(R.id.handoverDueSurplus);
        handoverBeforeCashier = (TextView) contentView.findViewById(R.id.handoverBeforeCashier);
        handoverCashierLog = (TextView) contentView.findViewById(R.id.handoverCashierLog);
        handoverBeforeCashierInfo = (LinearLayout) contentView.findViewById(R.id.handoverBeforeCashierInfo);

        // Both branches show the previous-cashier row; only a non-empty stored name is written
        // into it, so an empty value leaves the layout's own text.
        String beforeUser = SPUtil.getSPData("CashierBeforeUsername");
        if (beforeUser.isEmpty()) {
            handoverBeforeCashierInfo.setVisibility(View.VISIBLE);
        } else {
            handoverBeforeCashierInfo.setVisibility(View.VISIBLE);
            handoverBeforeCashier.setText(beforeUser);
        }

        // The due balance is shown as stored, with no formatting or parsing.
        String balance = SPUtil.getSPData("ShopBalance");
        handoverDueSurplus.setText(balance);

        handoverBills = getTestData();


        handoverCashierLogDetails = (LinearLayout) contentView.findViewById(R.id.handoverCashierLogDetails);
        handoverCashierLogList = (ListView) contentView.findViewById(R.id.handoverCashierLogList);
        handoverRecordAdapter = new HandoverRecordAdapter();
        // The adapter gets the bills before it is attached to the list, so the first layout pass
        // already has all five rows.
        handoverRecordAdapter.addNewHandoverBills(handoverBills);
        handoverCashierLogList.setAdapter(handoverRecordAdapter);
        handoverCashierLog.setOnClickListener(onClickListener);
        handoverCashierLogClose.setOnClickListener(onClickListener);
        handoverRecordAdapter.setHandoverRecordOperateListener(new HandoverRecordAdapter.OnHandoverRecordOperateListener() {
            @Override
            public void handoverDetailsClick(HandoverBill handoverBill) {
                // Dismisses before calling back, so a detail screen opened by the listener does
                // not sit behind this popup.
                dismiss();
                if (onHandoverEventListener != null) {
                    onHandoverEventListener.handoverRecordDetailClick(handoverBill);
                }

            }

            @Override
            public void handoverPrintClick(HandoverBill handoverBill) {

            }

        });

    }

    /**
     * Closes both the superclass window and the builder-made popWindow; the null check covers a
     * call made before the constructor has assigned popWindow.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }

    }

    /**
     * Builds five HandoverBill objects; only the names, times and orderTotal follow the index, and
     * every other amount is random on each call.
     */
    private ArrayList<HandoverBill> getTestData() {
        ArrayList<HandoverBill> handoverBills = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            HandoverBill bill = new HandoverBill();
            bill.shopName = "测试门店";
            bill.username = "小白" + (i + 1);

            // Even indices get a 06:30 to 14:30 shift and odd ones 14:30 to 22:30 on the previous
            // index's day, so bills pair up: index 0 uses day part 0+8=8 and index 1 uses 1+8-1=8,
            // then indices 2 and 3 both use 10.
            if (i % 2 == 0) {
                bill.loginTime = "2018-5-" + (i + 8) + " 06:30";
                bill.workTime = "8:00";
                bill.offTime = "2018-5-" + (i + 8) + " 14:30";
            } else {
                bill.loginTime = "2018-5-" + (i + 8 - 1) + " 14:30";
                bill.workTime = "8:00";
                bill.offTime = "2018-5-" + (i + 8 - 1) + " 22:30";
            }
            // Each fee is a random double in [0, factor), passed with 1 to
            // StringUtil.doubleFormat; a new Random is created for every field.
            bill.turnover = StringUtil.doubleFormat(new Random().nextDouble() * 1545.4, 1);
            // Gives a fixed count that grows with the index: 10 for the first bill up to 14 for
            // the fifth.
            bill.orderTotal = String.valueOf(10 + i);
            bill.orderTotalFee = StringUtil.doubleFormat(new Random().nextDouble() * 1545.4, 1);
            // nextInt(5) gives a count from 0 to 4, which does not depend on the matching fee, so
            // a count of 0 can sit beside a non-zero fee.
            bill.orderMonthlyPay = String.valueOf(new Random().nextInt(5));
            bill.orderFeeMonthlyPay = StringUtil.doubleFormat(new Random().nextDouble() * 1110.1, 1);
            bill.orderCashPay = String.valueOf(new Random().nextInt(5));
            bill.orderFeeCashPay = StringUtil.doubleFormat(new Random().nextDouble() * 2454.4, 1);
            bill.orderAliPayMicro = String.valueOf(new Random().nextInt(5));
            bill.orderFeeAliPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 1445.4, 1);
            bill.orderWxPayMicro = String.valueOf(new Random().nextInt(5));
            bill.orderFeeWxPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 3433.0, 1);
            bill.orderPosPay = String.valueOf(new Random().nextInt(5));
            bill.orderFeePosPay = StringUtil.doubleFormat(new Random().nextDouble() * 434.4, 1);
            bill.orderBalancePay = String.valueOf(new Random().nextInt(5));
            bill.orderFeeBalancePay = StringUtil.doubleFormat(new Random().nextDouble() * 5787.4, 1);
            bill.orderBalanceCashPay = String.valueOf(new Random().nextInt(5));
            bill.orderFeeBalanceCashPay = StringUtil.doubleFormat(new Random().nextDouble() * 43434.4, 1);
            bill.orderBalanceAliPayMicro = String.valueOf(new Random().nextInt(5));
            bill.orderFeeBalanceAliPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 737.4, 1);
            bill.orderBalanceWxPayMicro = String.valueOf(new Random().nextInt(5));
            bill.orderFeeBalanceWxPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 4374.0, 1);
            bill.orderBalancePosPay = String.valueOf(new Random().nextInt(5));
            bill.orderFeeBalancePosPay = StringUtil.doubleFormat(new Random().nextDouble() * 401.0, 1);
            bill.memberRechargeTotal = String.valueOf(new Random().nextInt(5));
            bill.memberRechargeTotalFee = StringUtil.doubleFormat(new Random().nextDouble() * 999.0, 1);
            bill.memberRechargeCashPay = String.valueOf(new Random().nextInt(5));
            bill.memberRechargeFeeCashPay = StringUtil.doubleFormat(new Random().nextDouble() * 7727.0, 1);
            bill.memberRechargeAliPayMicro = String.valueOf(new Random().nextInt(5));
            bill.memberRechargeFeeAliPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 2275.0, 1);
            bill.memberRechargeWxPayMicro = String.valueOf(new Random().nextInt(5));
            bill.memberRechargeFeeWxPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 242., 1);
            bill.orderRefundTotal = String.valueOf(new Random().nextInt(5));
            bill.orderRefundTotalFee = StringUtil.doubleFormat(new Random().nextDouble() * 999.0, 1);
            bill.orderRefundCashPay = String.valueOf(new Random().nextInt(5));
            bill.orderRefundFeeCashPay = StringUtil.doubleFormat(new Random().nextDouble() * 7727.0, 1);
            bill.orderRefundAliPayMicro = String.valueOf(new Random().nextInt(5));
            bill.orderRefundFeeAliPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 2275.0, 1);
            bill.orderRefundWxPayMicro = String.valueOf(new Random().nextInt(5));
            bill.orderRefundFeeWxPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 242., 1);
            handoverBills.add(bill);
        }

        return handoverBills;
    }

    /**
     * handoverInputFinish is raised by both the close icon and a confirm with a non-empty amount;
     * handoverRecordDetailClick is raised after the popup has closed, carrying the chosen bill.
     */
    public interface OnHandoverEventListener {
        void handoverInputFinish();

        void handoverRecordDetailClick(HandoverBill handoverBill);
    }
}
