/*
 * Shows a centred cashier handover popup that fills itself with the current shift's sales and
 * recharge totals and lets the cashier confirm, and optionally print, the handover. The
 * constructor inflates the layout and has handleLogic bind the views, fill the login, logout and
 * cashier fields from stored preferences, and start a background HandoverDataQuery. That task sums
 * the per-pay-way amounts into the shared handoverData map, and onPostExecute copies them into the
 * text views. On confirm, the same map gets the cashier and time fields added and is passed to the
 * listener for printing before the popup closes.
 */
package com.king.stone.handover.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.handover.R;
import com.king.stone.handover.presenter.HandoverDBQueryUtil;
import com.king.stone.setting.presenter.SettingShopDBQueryUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends CustomPopWindow but shows its content through a separate inner popWindow, so dismiss
 * must close both.
 */
public class HandoverCashierPopWindow extends CustomPopWindow {
    /**
     * The window actually shown on screen, built in the constructor; dismiss closes it after the
     * superclass.
     */
    private CustomPopWindow popWindow;
    private Context context;

    private OnHandoverEventListener onHandoverEventListener;
    private String loginTime = "";
    /**
     * Filled by the background task with the computed figures and later by the confirm click with
     * the cashier and time fields. ConcurrentHashMap rejects null keys and values, so each put
     * needs a non-null string.
     */
    private ConcurrentHashMap<String, String> handoverData = new ConcurrentHashMap<>();
    /**
     * Each AsyncTask instance can be executed only once, so this instance serves a single query
     * per popup.
     */
    private HandoverDataQuery handoverDataQuery = new HandoverDataQuery();

    /**
     * The context is cast to Activity to reach its decor view, so any other context type fails
     * with ClassCastException.
     */
    public HandoverCashierPopWindow(Context context) {
        super(context);
        // Views must be bound and the query started before the window is built, which handleLogic
        // does synchronously here.
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_h_score_pop_operator_logout_handover, null);
        handleLogic(view);
        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000), context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_865))
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnHandoverEventListener(OnHandoverEventListener onHandoverEventListener) {
        this.onHandoverEventListener = onHandoverEventListener;
    }

    private LinearLayout llLoading;
    private ImageView imgHandoverClose;
    private TextView tvHandoverCashierLoginTime, tvHandoverCashierLogoutTime, tvHandoverCashier;

    private TextView tvHandoverCashDue, tvHandoverDueCashPayAmount, tvHandoverDueCashRechargeAmount,
            tvHandoverDueCashReserve;
    private TextView tvHandoverSellAmount, tvHandoverSellCashPayAmount, tvHandoverSellWXAmount,
            tvHandoverSellALIAmount, tvHandoverSellPOSAmount;
    private TextView tvHandoverMemberRecharge, tvHandoverRechargeCashPayAmount, tvHandoverRechargeWXAmount,
            tvHandoverRechargeALIAmount, tvHandoverRechargePOSAmount;
    private TextView tvHandoverBusinessVolume, tvHandoverSettleOrderCount;

    private CheckBox ckHandoverPrint;
    private TextView tvHandoverEnter;

    /**
     * Runs once from the constructor and must finish before the popup is shown; it ends by
     * launching the asynchronous totals query.
     */
    private void handleLogic(final View contentView) {
        context = contentView.getContext();

        // Shared by the close icon and the confirm button, told apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.imgHandoverClose) {
                    dismiss();
                } else if (id == R.id.tvHandoverEnter) {
                    // 交接班打印;
                    if (null != ckHandoverPrint && ckHandoverPrint.isChecked()) {
                        if (null != onHandoverEventListener) {
                            // The operating time is sent as an empty string; cashier, login and
                            // logout are read from what the popup currently shows.
                            handoverData.put("OperatingTime", "");
                            if (null != tvHandoverCashier)
                                handoverData.put("Cashier", tvHandoverCashier.getText().toString());
                            if (null != tvHandoverCashierLoginTime)
                                handoverData.put("LoginTime", tvHandoverCashierLoginTime.getText().toString());
                            if (null != tvHandoverCashierLogoutTime)
                                handoverData.put("LogoutTime", tvHandoverCashierLogoutTime.getText().toString());

                            // Printing happens before dismiss and the finish callback, so the
                            // listener receives the map while the popup is still open.
                            onHandoverEventListener.handoverCashierPrint(handoverData);
                        }
                    }
                    // Confirm always closes the popup and reports finish, whether or not the print
                    // box is checked.
                    dismiss();
                    if (null != onHandoverEventListener) onHandoverEventListener.handoverCashierFinish();
                }
            }
        };

        llLoading = ((LinearLayout) contentView.findViewById(R.id.llLoading));
        imgHandoverClose = ((ImageView) contentView.findViewById(R.id.imgHandoverClose));

        tvHandoverCashierLoginTime = ((TextView) contentView.findViewById(R.id.tvHandoverCashierLoginTime));
        tvHandoverCashierLogoutTime = ((TextView) contentView.findViewById(R.id.tvHandoverCashierLogoutTime));
        tvHandoverCashier = ((TextView) contentView.findViewById(R.id.tvHandoverCashier));

        tvHandoverCashDue = ((TextView) contentView.findViewById(R.id.tvHandoverCashDue));
        tvHandoverDueCashPayAmount = ((TextView) contentView.findViewById(R.id.tvHandoverDueCashPayAmount));
        tvHandoverDueCashRechargeAmount = ((TextView) contentView.findViewById(R.id.tvHandoverDueCashRechargeAmount));
        tvHandoverDueCashReserve = ((TextView) contentView.findViewById(R.id.tvHandoverDueCashReserve));

        tvHandoverSellAmount = ((TextView) contentView.findViewById(R.id.tvHandoverSellAmount));
        tvHandoverSellCashPayAmount = ((TextView) contentView.findViewById(R.id.tvHandoverSellCashPayAmount));
        tvHandoverSellWXAmount = ((TextView) contentView.findViewById(R.id.tvHandoverSellWXAmount));
        tvHandoverSellALIAmount = ((TextView) contentView.findViewById(R.id.tvHandoverSellALIAmount));
        tvHandoverSellPOSAmount = ((TextView) contentView.findViewById(R.id.tvHandoverSellPOSAmount));

        tvHandoverMemberRecharge = ((TextView) contentView.findViewById(R.id.tvHandoverMemberRecharge));
        tvHandoverRechargeCashPayAmount = ((TextView) contentView.findViewById(R.id.tvHandoverRechargeCashPayAmount));
        tvHandoverRechargeWXAmount = ((TextView) contentView.findViewById(R.id.tvHandoverRechargeWXAmount));
        tvHandoverRechargeALIAmount = ((TextView) contentView.findViewById(R.id.tvHandoverRechargeALIAmount));
        tvHandoverRechargePOSAmount = ((TextView) contentView.findViewById(R.id.tvHandoverRechargePOSAmount));

        tvHandoverBusinessVolume = ((TextView) contentView.findViewById(R.id.tvHandoverBusinessVolume));
        tvHandoverSettleOrderCount = ((TextView) contentView.findViewById(R.id.tvHandoverSettleOrderCount));

        ckHandoverPrint = ((CheckBox) contentView.findViewById(R.id.ckHandoverPrint));
        tvHandoverEnter = ((TextView) contentView.findViewById(R.id.tvHandoverEnter));

        imgHandoverClose.setOnClickListener(onClickListener);
        tvHandoverEnter.setOnClickListener(onClickListener);

        // Kept in a field because every background query takes it as its time argument.
        loginTime = SPUtil.getSPData("LoginTime");
        String curTimeString = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
        String loginInTime = SPUtil.getSPData("LoginInTime");
        String loginOutTime = SPUtil.getSPData("LoginOutTime");
        // Login display falls back in three steps: LoginInTime as stored, then LoginTime minus its
        // last three characters (a value ending "12:30:45" shows "12:30"), then today's date
        // followed by " 08:00".
        if (!EmptyUtils.isEmpty(loginInTime)) tvHandoverCashierLoginTime.setText(loginInTime);
        else if (!EmptyUtils.isEmpty(loginTime)) {
            tvHandoverCashierLoginTime.setText(loginTime.substring(0, loginTime.length() - 3));
        } else tvHandoverCashierLoginTime.setText(curTimeString + " 08:00");
        // Without a stored LoginOutTime the logout field shows the current time in
        // yyyy_MM_dd_HH_mm format.
        if (!EmptyUtils.isEmpty(loginOutTime)) tvHandoverCashierLogoutTime.setText(loginOutTime);
        else tvHandoverCashierLogoutTime.setText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm));

        String userName = SPUtil.getSPData("UserName");
        if (!EmptyUtils.isEmpty(userName)) tvHandoverCashier.setText(userName);

        // Recreates the task if the field is null, since execute needs a live instance.
        if (null == handoverDataQuery) handoverDataQuery = new HandoverDataQuery();
        String sid = SPUtil.getSPData("SID");
        String stationCashReserve = SettingShopDBQueryUtil.getStationCashReserve(contentView.getContext(), sid);
        // Arguments arrive in doInBackground as params[0] (sid) and params[1] (cash reserve), in
        // that order.
        handoverDataQuery.execute(sid, stationCashReserve);
    }

    /**
     * Closes the superclass window and then the inner window that is actually on screen.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != popWindow) popWindow.dismiss();
    }

    public void setHandoverCashierData() {

    }

    /**
     * An inner class, so it reads context and loginTime and writes handoverData and the views of
     * its enclosing popup.
     */
    public class HandoverDataQuery extends AsyncTask<String, Integer, Void> {

        /**
         * Runs off the UI thread and only fills handoverData; no view is touched until
         * onPostExecute.
         */
        @Override
        protected Void doInBackground(String... params) {

            String sid = params[0];
            String stationCashReserve = params[1];

            // Sales amounts are queried once per pay-way label; the same four labels are reused
            // for recharges below.
            String cashPay = HandoverDBQueryUtil.getAmountByPayWay(context, sid, "现金", loginTime);
            String wxPay = HandoverDBQueryUtil.getAmountByPayWay(context, sid, "微信", loginTime);
            String aliPay = HandoverDBQueryUtil.getAmountByPayWay(context, sid, "支付宝", loginTime);
            String posPay = HandoverDBQueryUtil.getAmountByPayWay(context, sid, "银行卡", loginTime);

            String cashRecharge = HandoverDBQueryUtil.getRechargeByPayWay(context, sid, "现金", loginTime);
            String wxRecharge = HandoverDBQueryUtil.getRechargeByPayWay(context, sid, "微信", loginTime);
            String aliRecharge = HandoverDBQueryUtil.getRechargeByPayWay(context, sid, "支付宝", loginTime);
            String posRecharge = HandoverDBQueryUtil.getRechargeByPayWay(context, sid, "银行卡", loginTime);

            // Every figure below goes through Double.parseDouble, so a null or non-numeric query
            // result or cash reserve throws here. In that case nothing is stored and onPostExecute
            // shows the error toast.
            try {
            // Cash due is cash sales plus cash recharges plus the station's cash reserve; for
            // example, 10 + 5 + 100 = 115.0 before formatting.
            String cashDue = String.valueOf((Double.parseDouble(cashPay) + Double.parseDouble(cashRecharge) + Double
                    .parseDouble(stationCashReserve)));
            cashDue = StringUtil.doubleFormat(Double.parseDouble(cashDue), 2);
            String sellAmount = String.valueOf((Double.parseDouble(cashPay) + Double.parseDouble(wxPay) + Double
                    .parseDouble(aliPay) + Double.parseDouble(posPay)));
            sellAmount = StringUtil.doubleFormat(Double.parseDouble(sellAmount), 2);
            String memberRecharge = String.valueOf((Double.parseDouble(cashRecharge) + Double.parseDouble(wxRecharge)
                    + Double.parseDouble(aliRecharge) + Double.parseDouble(posRecharge)));
            memberRecharge = StringUtil.doubleFormat(Double.parseDouble(memberRecharge), 2);
            // Sums the already formatted sellAmount and memberRecharge strings, so the total is
            // built from the two-decimal values rather than the raw sums.
            String businessVolume = String.valueOf((Double.parseDouble(sellAmount) + Double.parseDouble
                    (memberRecharge)));
            businessVolume = StringUtil.doubleFormat(Double.parseDouble(businessVolume), 2);

            // Queried after all parsing, so a failure in the sums skips this query.
            String orderCount = HandoverDBQueryUtil.getSettleOrderCount(context, sid, loginTime);

            // Stores the reserve and the eight raw amounts exactly as the queries returned them,
            // next to the derived totals. A null order count makes the last put throw after the
            // first thirteen entries are stored, and the display then shows them without the
            // count.
            handoverData.put("CashReserve", stationCashReserve);
            handoverData.put("CashPay", cashPay);
            handoverData.put("WxPay", wxPay);
            handoverData.put("AliPay", aliPay);
            handoverData.put("PosPay", posPay);
            handoverData.put("CashRecharge", cashRecharge);
            handoverData.put("WxRecharge", wxRecharge);
            handoverData.put("AliRecharge", aliRecharge);
            handoverData.put("PosRecharge", posRecharge);
            handoverData.put("CashDue", cashDue);
            handoverData.put("SellAmount", sellAmount);
            handoverData.put("MemberRecharge", memberRecharge);
            handoverData.put("BusinessVolume", businessVolume);
            handoverData.put("OrderCount", orderCount);
            } catch (NumberFormatException | NullPointerException e) {
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // An empty map means the background sums failed before any put, which triggers the
            // error toast instead.
            if (!EmptyUtils.isEmpty(handoverData)) {
                String cashReserve = handoverData.get("CashReserve");
                if (null != tvHandoverDueCashReserve && !EmptyUtils.isEmpty(cashReserve)) tvHandoverDueCashReserve
                        .setText(cashReserve);

                // Cash sales appear twice, in the cash-due breakdown and in the sales breakdown,
                // so both views must exist before either is set.
                String cashPay = handoverData.get("CashPay");
                if (null != tvHandoverDueCashPayAmount && null != tvHandoverSellCashPayAmount && !EmptyUtils
                        .isEmpty(cashPay)) {
                    tvHandoverDueCashPayAmount.setText(cashPay);
                    tvHandoverSellCashPayAmount.setText(cashPay);
                }

                String wxPay = handoverData.get("WxPay");
                if (null != tvHandoverSellWXAmount && !EmptyUtils.isEmpty(wxPay))
                    tvHandoverSellWXAmount.setText(wxPay);

                String aliPay = handoverData.get("AliPay");
                if (null != tvHandoverSellALIAmount && !EmptyUtils.isEmpty(aliPay))
                    tvHandoverSellALIAmount.setText(aliPay);

                String posPay = handoverData.get("PosPay");
                if (null != tvHandoverSellPOSAmount && !EmptyUtils.isEmpty(posPay))
                    tvHandoverSellPOSAmount.setText(posPay);

                // Cash recharges also appear in both the cash-due and recharge sections and are
                // set together.
                String cashRecharge = handoverData.get("CashRecharge");
                if (null != tvHandoverDueCashRechargeAmount && null != tvHandoverRechargeCashPayAmount && !EmptyUtils
                        .isEmpty(cashRecharge)) {
                    tvHandoverDueCashRechargeAmount.setText(cashRecharge);
                    tvHandoverRechargeCashPayAmount.setText(cashRecharge);
                }

                String wxRecharge = handoverData.get("WxRecharge");
                if (null != tvHandoverRechargeWXAmount && !EmptyUtils.isEmpty(wxRecharge))
                    tvHandoverRechargeWXAmount.setText(wxRecharge);

                String aliRecharge = handoverData.get("AliRecharge");
                if (null != tvHandoverRechargeALIAmount && !EmptyUtils.isEmpty(aliRecharge))
                    tvHandoverRechargeALIAmount.setText(aliRecharge);

                String posRecharge = handoverData.get("PosRecharge");
                if (null != tvHandoverRechargePOSAmount && !EmptyUtils.isEmpty(posRecharge))
                    tvHandoverRechargePOSAmount.setText(posRecharge);

                // A missing or empty value leaves the view's layout default text in place, which
                // holds for each field in this block.
                String cashDue = handoverData.get("CashDue");
                if (null != tvHandoverCashDue && !EmptyUtils.isEmpty(cashDue)) {
                    tvHandoverCashDue.setText(cashDue);
                    // Persists cash due as ShopBalance, but only when its view exists and the
                    // value is non-empty.
                    SPUtil.setSPData("ShopBalance", cashDue);
                }

                String sellAmount = handoverData.get("SellAmount");
                if (null != tvHandoverSellAmount && !EmptyUtils.isEmpty(sellAmount))
                    tvHandoverSellAmount.setText(sellAmount);

                String memberRecharge = handoverData.get("MemberRecharge");
                if (null != tvHandoverMemberRecharge && !EmptyUtils.isEmpty(memberRecharge))
                    tvHandoverMemberRecharge.setText(memberRecharge);

                String businessVolume = handoverData.get("BusinessVolume");
                if (null != tvHandoverBusinessVolume && !EmptyUtils.isEmpty(businessVolume))
                    tvHandoverBusinessVolume.setText(businessVolume);

                String orderCount = handoverData.get("OrderCount");
                if (null != tvHandoverSettleOrderCount && !EmptyUtils.isEmpty(orderCount))
                    tvHandoverSettleOrderCount.setText(orderCount);
            } else
                CustomToast.showShortToastSafe(context, R.string.ksb_h_score_handover_toast_data_error);

            // The loading overlay is hidden on success and on failure alike.
            if (llLoading != null) llLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host to print the handover and react to its completion.
     */
    public interface OnHandoverEventListener {
        /**
         * Receives the shared map itself, holding the computed figures plus Cashier, LoginTime,
         * LogoutTime and an empty OperatingTime.
         */
        void handoverCashierPrint(ConcurrentHashMap<String, String> handoverData);

        /**
         * Called after every confirm, once the popup has been dismissed.
         */
        void handoverCashierFinish();
    }
}
