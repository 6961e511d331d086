/*
 * Shows a centred popup that summarises a cashier handover and lets the operator print it, confirm
 * it, or reload it for another date range or opening period. The constructor inflates the layout,
 * binds every view and shows the popup with its loading panel visible. Data arrives later through
 * setHandoverLogoutData, which fills the header, the period spinner and the summary section. It
 * fills the tang and wm sections only when both hasTang and hasWM are set. User choices are not
 * acted on here but forwarded through OnHandoverEventListener, and a later setHandoverLogoutData
 * call is what hides the loading panel again. The date panel keeps its state in startTime/endTime,
 * the sYear..eDay fields and the two DatePickers, which timeInit, timeChange and handleTime keep
 * in step.
 */
package com.king.stone.handover.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.handover.R;
import com.king.stone.handover.adapter.HandoverPayListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Although this class is itself a CustomPopWindow, the window actually put on screen is the
 * separate instance built in the constructor and held in popWindow. That is why dismiss below
 * closes both objects.
 */
public class HandoverLogoutPopWindow extends CustomPopWindow {
    /**
     * 交接班数据交互接口
     */
    public interface OnHandoverEventListener {
        /**
         * 打印交接班数据
         */
        void handoverCashierPrint(boolean forPreparePrint);

        /**
         * 点击确认交接班后迁移数据
         */
        void handoverDataMigrate(HandoverData curHandover);

        /**
         * 交接班完成
         */
        void handoverCashierFinish();

        /**
         * 营业时间段变更
         */
        void handoverOpenTimeSelect(String start, String end, ShopTime openTime);
    }

    /**
     * 界面控件
     */
    private ImageView imgHandoverClose;
    /**
     * Header and footer controls. The two time labels also act as buttons that open the date
     * panel, the spinner switches the opening period, and llLoading covers the content while no
     * data is set or a reload is pending.
     */
    private TextView tvHandoverPreparePrint;
    private TextView tvHandoverEnter;
    private TextView tvHandoverCashierLoginTime;
    private TextView tvHandoverCashierLogoutTime;
    private TextView tvHandoverCashier;
    private Spinner spHandoverOpenTime;
    private LinearLayout llLoading;
    private TextView tvHandoverBusinessVolume;
    private TextView tvHandoverOrderCount;
    private CheckBox ckHandoverPrint;

    /**
     * Summary section views, filled from HandoverData.sum by setLogoutHDSumData. Each ll*DsAm
     * layout wraps one discount row together with its tv* amount, so hiding the layout hides label
     * and value at once.
     */
    private LinearLayout llHandoverSum;
    private TextView tvHandoverSumSaleAmountTitle;
    private TextView tvHandoverSumSaleAmount;
    private TextView tvHandoverSumDisAmount;
    private LinearLayout llHandoverSumOrderDsAm;
    private TextView tvHandoverSumOrderDsAm;
    private LinearLayout llHandoverSumEnoughFreeDsAm;
    private TextView tvHandoverSumEnoughFreeDsAm;
    private LinearLayout llHandoverSumFreeDsAm;
    private TextView tvHandoverSumFreeDsAm;
    private LinearLayout llHandoverSumCateDsAm;
    private TextView tvHandoverSumCateDsAm;
    private LinearLayout llHandoverSumSingleDsAm;
    private TextView tvHandoverSumSingleDsAm;
    private LinearLayout llHandoverSumMemberDsAm;
    private TextView tvHandoverSumMemberDsAm;
    private LinearLayout llHandoverSumPriceChangeDsAm;
    private TextView tvHandoverSumPriceChangeDsAm;
    private LinearLayout llHandoverSumSpecialDsAm;
    private TextView tvHandoverSumSpecialDsAm;
    private LinearLayout llHandoverSumHalfDsAm;
    private TextView tvHandoverSumHalfDsAm;
    private TextView tvHandoverSumDirectDsAm;
    private TextView tvHandoverSumSettleAmount;
    private TextView tvHandoverSumIncomeAmount;
    private LinearLayout llHandoverSumVirtual;
    private ListViewForScrollView lvHandoverSumVirtualPays;
    private TextView tvHandoverSumVirtualAm;
    private LinearLayout llHandoverSumFact;
    private ListViewForScrollView lvHandoverSumFactPays;
    private TextView tvHandoverSumFactAm;
    private LinearLayout llHandoverSumAverage;
    private TextView tvHandoverSumPayOffOrderNum;
    private TextView tvHandoverSumOrderAverage;
    private TextView tvHandoverSumPeopleNum;
    private TextView tvHandoverSumPeopleAverage;
    private LinearLayout llHandoverSumOrderCheckOutNum;
    private TextView tvHandoverSumCheckOutYetNum;
    private TextView tvHandoverSumNotCheckOutNum;

    /**
     * Tang section views with the same structure as the summary section, filled from
     * HandoverData.tang by setLogoutHDTangData and shown only when both kinds of data are flagged.
     */
    private LinearLayout llHandoverTang;
    private TextView tvHandoverTangSaleAmount;
    private TextView tvHandoverTangDisAmount;
    private LinearLayout llHandoverTangOrderDsAm;
    private TextView tvHandoverTangOrderDsAm;
    private LinearLayout llHandoverTangEnoughFreeDsAm;
    private TextView tvHandoverTangEnoughFreeDsAm;
    private LinearLayout llHandoverTangFreeDsAm;
    private TextView tvHandoverTangFreeDsAm;
    private LinearLayout llHandoverTangCateDsAm;
    private TextView tvHandoverTangCateDsAm;
    private LinearLayout llHandoverTangSingleDsAm;
    private TextView tvHandoverTangSingleDsAm;
    private LinearLayout llHandoverTangMemberDsAm;
    private TextView tvHandoverTangMemberDsAm;
    private LinearLayout llHandoverTangPriceChangeDsAm;
    private TextView tvHandoverTangPriceChangeDsAm;
    private LinearLayout llHandoverTangSpecialDsAm;
    private TextView tvHandoverTangSpecialDsAm;
    private LinearLayout llHandoverTangHalfDsAm;
    private TextView tvHandoverTangHalfDsAm;
    private TextView tvHandoverTangDirectDsAm;
    private TextView tvHandoverTangSettleAmount;
    private TextView tvHandoverTangIncomeAmount;
    private LinearLayout llHandoverTangVirtual;
    private ListViewForScrollView lvHandoverTangVirtualPays;
    private TextView tvHandoverTangVirtualAm;
    private LinearLayout llHandoverTangFact;
    private ListViewForScrollView lvHandoverTangFactPays;
    private TextView tvHandoverTangFactAm;
    private LinearLayout llHandoverTangAverage;
    private TextView tvHandoverTangPayOffOrderNum;
    private TextView tvHandoverTangOrderAverage;
    private TextView tvHandoverTangPeopleNum;
    private TextView tvHandoverTangPeopleAverage;
    private LinearLayout llHandoverTangOrderCheckOutNum;
    private TextView tvHandoverTangCheckOutYetNum;
    private TextView tvHandoverTangNotCheckOutNum;

    /**
     * Wm section views with the same structure as the summary section, filled from HandoverData.wm
     * by setLogoutHDWMData under the same both-kinds rule.
     */
    private LinearLayout llHandoverWM;
    private TextView tvHandoverWMSaleAmount;
    private TextView tvHandoverWMDisAmount;
    private LinearLayout llHandoverWMOrderDsAm;
    private TextView tvHandoverWMOrderDsAm;
    private LinearLayout llHandoverWMEnoughFreeDsAm;
    private TextView tvHandoverWMEnoughFreeDsAm;
    private LinearLayout llHandoverWMFreeDsAm;
    private TextView tvHandoverWMFreeDsAm;
    private LinearLayout llHandoverWMCateDsAm;
    private TextView tvHandoverWMCateDsAm;
    private LinearLayout llHandoverWMSingleDsAm;
    private TextView tvHandoverWMSingleDsAm;
    private LinearLayout llHandoverWMMemberDsAm;
    private TextView tvHandoverWMMemberDsAm;
    private LinearLayout llHandoverWMPriceChangeDsAm;
    private TextView tvHandoverWMPriceChangeDsAm;
    private LinearLayout llHandoverWMSpecialDsAm;
    private TextView tvHandoverWMSpecialDsAm;
    private LinearLayout llHandoverWMHalfDsAm;
    private TextView tvHandoverWMHalfDsAm;
    private TextView tvHandoverWMDirectDsAm;
    private TextView tvHandoverWMSettleAmount;
    private TextView tvHandoverWMIncomeAmount;
    private LinearLayout llHandoverWMVirtual;
    private ListViewForScrollView lvHandoverWMVirtualPays;
    private TextView tvHandoverWMVirtualAm;
    private LinearLayout llHandoverWMFact;
    private ListViewForScrollView lvHandoverWMFactPays;
    private TextView tvHandoverWMFactAm;
    private LinearLayout llHandoverWMAverage;
    private TextView tvHandoverWMPayOffOrderNum;
    private TextView tvHandoverWMOrderAverage;
    private TextView tvHandoverWMPeopleNum;
    private TextView tvHandoverWMPeopleAverage;
    private LinearLayout llHandoverWMOrderCheckOutNum;
    private TextView tvHandoverWMCheckOutYetNum;
    private TextView tvHandoverWMNotCheckOutNum;

    // 支付方式列表适配器
    private HandoverPayListAdapter sumVirtualPayAdapter;
    /**
     * Each pay list view gets its own adapter once, in handleLogic. Later data is swapped in
     * through addNewPayOffs on that same adapter, so these fields are never replaced after
     * binding.
     */
    private HandoverPayListAdapter sumFactPayAdapter;
    private HandoverPayListAdapter tangVirtualPayAdapter;
    private HandoverPayListAdapter tangFactPayAdapter;
    private HandoverPayListAdapter wmVirtualPayAdapter;
    private HandoverPayListAdapter wmFactPayAdapter;

    /**
     * Label above the start picker; timeChange writes the picked date into it as yyyy-MM-dd, and
     * the enter button reads it back into startTime.
     */
    private TextView tvDateTimePickerStartTime;
    private DatePicker dpDatePickerStart;

    private TextView tvDateTimePickerEndTime;
    private DatePicker dpDatePickerEnd;

    private TextView tvDateTimePickerEnter;
    private TextView tvDateTimePickerCancel;
    /**
     * Overlay panel holding both pickers. It is shown when a header time label is tapped, hidden
     * by cancel, and hidden by enter only after the range check passes.
     */
    private LinearLayout llHandoverCashierDateSelect;

    /**
     * May remain null. Every callback site checks it, so without a listener the buttons only
     * change this popup and nothing is printed, migrated or reloaded.
     */
    private OnHandoverEventListener onHandoverEventListener;
    /**
     * The window actually on screen, built and shown in the constructor.
     */
    private CustomPopWindow popWindow;
    /**
     * Latest value given to setHandoverLogoutData, null until the first real data arrives. The
     * print and confirm buttons refuse to act while it is null, and confirm hands this exact
     * object to handoverDataMigrate.
     */
    private HandoverData curHData;

    /**
     * Context of the inflated view, taken in handleLogic and used for toasts and string resources.
     */
    private Context context;
    private String loginTime = "";
    /**
     * Dates, as yyyy-MM-dd, that the picker labels currently show; these are the values sent to
     * handoverOpenTimeSelect when a date reload is requested.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Date parts of the header labels captured when the date panel opens. They seed the pickers
     * through timeInit and let the enter button skip the reload when the user confirms the same
     * range.
     */
    private String dateSelectStartTime = "";
    private String dateSelectEndTime = "";

    /**
     * Picker state for start (s*) and end (e*). Months are zero-based as in Calendar, so a stored
     * month of 8 is formatted as 09.
     */
    int sYear = 0;
    int sMonth = 0;
    int sDay = 0;
    int eYear = 0;
    int eMonth = 0;
    int eDay = 0;

    /**
     * Rows of the period spinner. Row 0 is the span from the earliest start to the latest end,
     * followed by one row per period, all as start-end clock text built by getShopOpenTime.
     */
    private ArrayList<String> spOpenTimes = new ArrayList<>();
    private ArrayAdapter<String> spOpenTimeAdapter;
    /**
     * Period of the data currently shown, as start-end clock text, used only to find which spinner
     * row to select.
     */
    private String spOpenTime = "";
    /**
     * Spinner row of the period already shown. The spinner listener ignores a selection at this
     * row, which keeps filling the spinner from starting a reload of the same data.
     */
    private int openTimePos = 0;

    /**
     * The context must be an Activity, because it is cast to reach the window's decor view that
     * anchors the popup in the centre. handleLogic runs before the window is built, so all views
     * are bound, listeners set and the loading panel visible before anything appears.
     */
    public HandoverLogoutPopWindow(Context context) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.ksb_h_score_pop_operator_handover, null);
        handleLogic(inflate);
        // The window size comes from the dp_1200 and dp_1000 dimension resources rather than from
        // the layout, since the view is inflated without a parent.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(inflate)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1200), context.getResources().getDimensionPixelOffset(R.dimen.dp_1000))
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 设置换班数据交互
     */
    public void setOnHandoverEventListener(OnHandoverEventListener listener) {
        // Replaces any earlier listener. Clicks made before this is called find no listener and
        // have no effect beyond this popup.
        onHandoverEventListener = listener;
    }

    /**
     * 业务逻辑处理
     */
    private void handleLogic(View contentView) {
        // Kept for the string lookups in setLogoutHDSumData and for toasts.
        context = contentView.getContext();

        // One click handler shared by all seven clickable views and dispatched on the view id, so
        // a new button needs both a branch here and a setOnClickListener call below.
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            // Close only dismisses; no listener callback fires, so nothing is printed, migrated or
            // finished.
            if (id == R.id.imgHandoverClose) {
                dismiss();
            } else if (id == R.id.tvHandoverCashierLoginTime || id == R.id.tvHandoverCashierLogoutTime) {
                // 交接单日期选择
                dateSelectStartTime = StringUtil.getValue(tvHandoverCashierLoginTime.getText());
                // Header labels hold a date part, a space and a clock part. Texts of six or more
                // characters are cut at the last space, so only the date part remains in the
                // yyyy-MM-dd form that timeInit parses; shorter texts, including an empty label,
                // are kept unchanged.
                if (StringUtil.getValue(dateSelectStartTime).trim().length() >= 6) {
                    dateSelectStartTime = dateSelectStartTime.substring(0, dateSelectStartTime.lastIndexOf(" ")).trim();
                }
                dateSelectEndTime = StringUtil.getValue(tvHandoverCashierLogoutTime.getText());
                if (StringUtil.getValue(dateSelectEndTime).trim().length() >= 6) {
                    dateSelectEndTime = dateSelectEndTime.substring(0, dateSelectEndTime.lastIndexOf(" ")).trim();
                }
                // Re-seeds both pickers and their labels from the dates just captured. A blank
                // date makes timeInit fall back to today for that picker.
                dateInit();
                if (llHandoverCashierDateSelect != null) {
                    llHandoverCashierDateSelect.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.tvDateTimePickerEnter) {
                // 确认选择时间并查询
                if (tvDateTimePickerStartTime != null && !tvDateTimePickerStartTime.getText().toString().trim().isEmpty()) {
                    // A blank picker label leaves the previous startTime or endTime in place
                    // instead of clearing it.
                    startTime = tvDateTimePickerStartTime.getText().toString();
                }
                if (tvDateTimePickerEndTime != null && !tvDateTimePickerEndTime.getText().toString().trim().isEmpty()) {
                    endTime = tvDateTimePickerEndTime.getText().toString();
                }

                // An end date before the start date is rejected with a toast and the panel stays
                // open. Equal dates pass, so a single-day range is accepted.
                if (TimeUtils.string2Milliseconds(endTime, Constant.yyyy_MM_dd) < TimeUtils.string2Milliseconds(startTime, Constant.yyyy_MM_dd)) {
                    CustomToast.showShortToastSafe(tvDateTimePickerEnter.getContext(), "查询时间段无效");
                    return;
                }

                if (llHandoverCashierDateSelect != null) {
                    llHandoverCashierDateSelect.setVisibility(View.GONE);
                }
                // Reloads only when a date is missing or differs from the date captured when the
                // panel opened. Confirming an unchanged range just closes the panel without a
                // callback.
                if (StringUtil.getValue(startTime).trim().isEmpty()
                        || StringUtil.getValue(endTime).trim().isEmpty()
                        || !StringUtil.getValue(startTime).equals(StringUtil.getValue(dateSelectStartTime))
                        || !StringUtil.getValue(endTime).equals(StringUtil.getValue(dateSelectEndTime))) {
                    // 查询交接班数据
                    ShopTime openTime = new ShopTime();
                    // Besides returning the period, getCurrentShopTime shows the loading panel for
                    // a non-blank row and fills blank bounds with 06:00 and 23:59.
                    if (spHandoverOpenTime != null && spHandoverOpenTime.getSelectedItemPosition() >= 0) {
                        // The reload keeps the open-time period currently selected in the spinner.
                        // Without a spinner or a selection, an empty ShopTime is sent.
                        openTime = getCurrentShopTime(spHandoverOpenTime.getSelectedItemPosition());
                    }
                    // The listener receives both dates as yyyy-MM-dd together with the period,
                    // matching what the spinner listener sends for a period change.
                    if (onHandoverEventListener != null) {
                        onHandoverEventListener.handoverOpenTimeSelect(startTime, endTime, openTime);
                    }
                }
            } else if (id == R.id.tvDateTimePickerCancel) {
                // 取消时间段查询
                startTime = "";
                // Clearing startTime and endTime first makes them differ from any formatted date,
                // so the timeChange calls inside dateInit rewrite both labels. They show the dates
                // captured when the panel opened, or today, instead of the discarded choice.
                endTime = "";
                dateInit();
                if (llHandoverCashierDateSelect != null) {
                    llHandoverCashierDateSelect.setVisibility(View.GONE);
                }
            } else if (id == R.id.tvHandoverPreparePrint) {
                // 打印交接班数据
                if (curHData == null ||
                        (!EmptyUtils.isEmpty(curHData.sum) && curHData.sum.orderNum == 0)) {
                    // Blocked while no data has arrived or the summary reports zero orders. If
                    // curHData exists but its sum is empty, the check passes and printing is still
                    // requested.
                    CustomToast.showShortToastSafe(context, "无需要交接的订单数据");
                } else {
                    // 手动将最新的交接单打印一份备查
                    if (onHandoverEventListener != null) {
                        // Passes true for forPreparePrint; the confirm branch below passes false.
                        onHandoverEventListener.handoverCashierPrint(true);
                    }
                }
            } else if (id == R.id.tvHandoverEnter) {
                // 确认交接班：按需打印，执行数据迁移
                if (curHData == null ||
                        (!EmptyUtils.isEmpty(curHData.sum) && curHData.sum.orderNum == 0)) {
                    // Same guard as the print button, so a handover with zero orders can never be
                    // confirmed or migrated.
                    CustomToast.showShortToastSafe(context, "无需要交接的订单数据");
                } else {
                    // Callback order on confirm: print only when the box is ticked, then
                    // handoverDataMigrate with curHData, then the popup closes, then
                    // handoverCashierFinish. Reordering these changes what the listener sees at
                    // each step.
                    if (ckHandoverPrint != null && ckHandoverPrint.isChecked()) {
                        // 确认进行交接单打印
                        if (onHandoverEventListener != null) {
                            onHandoverEventListener.handoverCashierPrint(false);
                        }
                    }
                    if (onHandoverEventListener != null) {
                        onHandoverEventListener.handoverDataMigrate(curHData);
                    }
                    // Dismissed before handoverCashierFinish, so the popup is already closed when
                    // the finish callback runs.
                    dismiss();
                    if (onHandoverEventListener != null) {
                        onHandoverEventListener.handoverCashierFinish();
                    }
                }
            }
        };

        // View lookups by id. Later code null-checks most of these fields, but the six pay list
        // views and the seven clickable views are used right away, so those ids must exist in the
        // layout.
        llLoading = contentView.findViewById(R.id.llLoading);
        imgHandoverClose = contentView.findViewById(R.id.imgHandoverClose);
        tvHandoverCashierLoginTime = contentView.findViewById(R.id.tvHandoverCashierLoginTime);
        tvHandoverCashierLogoutTime = contentView.findViewById(R.id.tvHandoverCashierLogoutTime);
        tvHandoverCashier = contentView.findViewById(R.id.tvHandoverCashier);
        spHandoverOpenTime = contentView.findViewById(R.id.spHandoverOpenTime);

        // Summary section lookups, paired row layout then amount text in the order
        // setLogoutHDSumData fills them.
        llHandoverSum = contentView.findViewById(R.id.llHandoverSum);
        tvHandoverSumSaleAmountTitle = contentView.findViewById(R.id.tvHandoverSumSaleAmountTitle);
        tvHandoverSumSaleAmount = contentView.findViewById(R.id.tvHandoverSumSaleAmount);
        tvHandoverSumDisAmount = contentView.findViewById(R.id.tvHandoverSumDisAmount);
        llHandoverSumOrderDsAm = contentView.findViewById(R.id.llHandoverSumOrderDsAm);
        tvHandoverSumOrderDsAm = contentView.findViewById(R.id.tvHandoverSumOrderDsAm);
        llHandoverSumEnoughFreeDsAm = contentView.findViewById(R.id.llHandoverSumEnoughFreeDsAm);
        tvHandoverSumEnoughFreeDsAm = contentView.findViewById(R.id.tvHandoverSumEnoughFreeDsAm);
        llHandoverSumFreeDsAm = contentView.findViewById(R.id.llHandoverSumFreeDsAm);
        tvHandoverSumFreeDsAm = contentView.findViewById(R.id.tvHandoverSumFreeDsAm);
        llHandoverSumCateDsAm = contentView.findViewById(R.id.llHandoverSumCateDsAm);
        tvHandoverSumCateDsAm = contentView.findViewById(R.id.tvHandoverSumCateDsAm);
        llHandoverSumSingleDsAm = contentView.findViewById(R.id.llHandoverSumSingleDsAm);
        tvHandoverSumSingleDsAm = contentView.findViewById(R.id.tvHandoverSumSingleDsAm);
        llHandoverSumMemberDsAm = contentView.findViewById(R.id.llHandoverSumMemberDsAm);
        tvHandoverSumMemberDsAm = contentView.findViewById(R.id.tvHandoverSumMemberDsAm);
        llHandoverSumPriceChangeDsAm = contentView.findViewById(R.id.llHandoverSumPriceChangeDsAm);
        tvHandoverSumPriceChangeDsAm = contentView.findViewById(R.id.tvHandoverSumPriceChangeDsAm);
        llHandoverSumSpecialDsAm = contentView.findViewById(R.id.llHandoverSumSpecialDsAm);
        tvHandoverSumSpecialDsAm = contentView.findViewById(R.id.tvHandoverSumSpecialDsAm);
        llHandoverSumHalfDsAm = contentView.findViewById(R.id.llHandoverSumHalfDsAm);
        tvHandoverSumHalfDsAm = contentView.findViewById(R.id.tvHandoverSumHalfDsAm);
        tvHandoverSumDirectDsAm = contentView.findViewById(R.id.tvHandoverSumDirectDsAm);
        tvHandoverSumSettleAmount = contentView.findViewById(R.id.tvHandoverSumSettleAmount);
        tvHandoverSumIncomeAmount = contentView.findViewById(R.id.tvHandoverSumIncomeAmount);
        llHandoverSumVirtual = contentView.findViewById(R.id.llHandoverSumVirtual);
        lvHandoverSumVirtualPays = contentView.findViewById(R.id.lvHandoverSumVirtualPays);
        // Adapters are created once here and reused for every data update; only their content
        // changes later.
        sumVirtualPayAdapter = new HandoverPayListAdapter();
        lvHandoverSumVirtualPays.setAdapter(sumVirtualPayAdapter);
        tvHandoverSumVirtualAm = contentView.findViewById(R.id.tvHandoverSumVirtualAm);
        llHandoverSumFact = contentView.findViewById(R.id.llHandoverSumFact);
        lvHandoverSumFactPays = contentView.findViewById(R.id.lvHandoverSumFactPays);
        sumFactPayAdapter = new HandoverPayListAdapter();
        lvHandoverSumFactPays.setAdapter(sumFactPayAdapter);
        tvHandoverSumFactAm = contentView.findViewById(R.id.tvHandoverSumFactAm);
        llHandoverSumAverage = contentView.findViewById(R.id.llHandoverSumAverage);
        tvHandoverSumPayOffOrderNum = contentView.findViewById(R.id.tvHandoverSumPayOffOrderNum);
        tvHandoverSumOrderAverage = contentView.findViewById(R.id.tvHandoverSumOrderAverage);
        tvHandoverSumPeopleNum = contentView.findViewById(R.id.tvHandoverSumPeopleNum);
        tvHandoverSumPeopleAverage = contentView.findViewById(R.id.tvHandoverSumPeopleAverage);
        llHandoverSumOrderCheckOutNum = contentView.findViewById(R.id.llHandoverSumOrderCheckOutNum);
        tvHandoverSumCheckOutYetNum = contentView.findViewById(R.id.tvHandoverSumCheckOutYetNum);
        tvHandoverSumNotCheckOutNum = contentView.findViewById(R.id.tvHandoverSumNotCheckOutNum);

        // Tang section lookups, mirroring the summary section one for one.
        llHandoverTang = contentView.findViewById(R.id.llHandoverTang);
        tvHandoverTangSaleAmount = contentView.findViewById(R.id.tvHandoverTangSaleAmount);
        tvHandoverTangDisAmount = contentView.findViewById(R.id.tvHandoverTangDisAmount);
        llHandoverTangOrderDsAm = contentView.findViewById(R.id.llHandoverTangOrderDsAm);
        tvHandoverTangOrderDsAm = contentView.findViewById(R.id.tvHandoverTangOrderDsAm);
        llHandoverTangEnoughFreeDsAm = contentView.findViewById(R.id.llHandoverTangEnoughFreeDsAm);
        tvHandoverTangEnoughFreeDsAm = contentView.findViewById(R.id.tvHandoverTangEnoughFreeDsAm);
        llHandoverTangFreeDsAm = contentView.findViewById(R.id.llHandoverTangFreeDsAm);
        tvHandoverTangFreeDsAm = contentView.findViewById(R.id.tvHandoverTangFreeDsAm);
        llHandoverTangCateDsAm = contentView.findViewById(R.id.llHandoverTangCateDsAm);
        tvHandoverTangCateDsAm = contentView.findViewById(R.id.tvHandoverTangCateDsAm);
        llHandoverTangSingleDsAm = contentView.findViewById(R.id.llHandoverTangSingleDsAm);
        tvHandoverTangSingleDsAm = contentView.findViewById(R.id.tvHandoverTangSingleDsAm);
        llHandoverTangMemberDsAm = contentView.findViewById(R.id.llHandoverTangMemberDsAm);
        tvHandoverTangMemberDsAm = contentView.findViewById(R.id.tvHandoverTangMemberDsAm);
        llHandoverTangPriceChangeDsAm = contentView.findViewById(R.id.llHandoverTangPriceChangeDsAm);
        tvHandoverTangPriceChangeDsAm = contentView.findViewById(R.id.tvHandoverTangPriceChangeDsAm);
        llHandoverTangSpecialDsAm = contentView.findViewById(R.id.llHandoverTangSpecialDsAm);
        tvHandoverTangSpecialDsAm = contentView.findViewById(R.id.tvHandoverTangSpecialDsAm);
        llHandoverTangHalfDsAm = contentView.findViewById(R.id.llHandoverTangHalfDsAm);
        tvHandoverTangHalfDsAm = contentView.findViewById(R.id.tvHandoverTangHalfDsAm);
        tvHandoverTangDirectDsAm = contentView.findViewById(R.id.tvHandoverTangDirectDsAm);
        tvHandoverTangSettleAmount = contentView.findViewById(R.id.tvHandoverTangSettleAmount);
        tvHandoverTangIncomeAmount = contentView.findViewById(R.id.tvHandoverTangIncomeAmount);
        llHandoverTangVirtual = contentView.findViewById(R.id.llHandoverTangVirtual);
        lvHandoverTangVirtualPays = contentView.findViewById(R.id.lvHandoverTangVirtualPays);
        tangVirtualPayAdapter = new HandoverPayListAdapter();
        lvHandoverTangVirtualPays.setAdapter(tangVirtualPayAdapter);
        tvHandoverTangVirtualAm = contentView.findViewById(R.id.tvHandoverTangVirtualAm);
        llHandoverTangFact = contentView.findViewById(R.id.llHandoverTangFact);
        lvHandoverTangFactPays = contentView.findViewById(R.id.lvHandoverTangFactPays);
        tangFactPayAdapter = new HandoverPayListAdapter();
        lvHandoverTangFactPays.setAdapter(tangFactPayAdapter);
        tvHandoverTangFactAm = contentView.findViewById(R.id.tvHandoverTangFactAm);
        llHandoverTangAverage = contentView.findViewById(R.id.llHandoverTangAverage);
        tvHandoverTangPayOffOrderNum = contentView.findViewById(R.id.tvHandoverTangPayOffOrderNum);
        tvHandoverTangOrderAverage = contentView.findViewById(R.id.tvHandoverTangOrderAverage);
        tvHandoverTangPeopleNum = contentView.findViewById(R.id.tvHandoverTangPeopleNum);
        tvHandoverTangPeopleAverage = contentView.findViewById(R.id.tvHandoverTangPeopleAverage);
        llHandoverTangOrderCheckOutNum = contentView.findViewById(R.id.llHandoverTangOrderCheckOutNum);
        tvHandoverTangCheckOutYetNum = contentView.findViewById(R.id.tvHandoverTangCheckOutYetNum);
        tvHandoverTangNotCheckOutNum = contentView.findViewById(R.id.tvHandoverTangNotCheckOutNum);

        // Wm section lookups, mirroring the summary section one for one.
        llHandoverWM = contentView.findViewById(R.id.llHandoverWM);
        tvHandoverWMSaleAmount = contentView.findViewById(R.id.tvHandoverWMSaleAmount);
        tvHandoverWMDisAmount = contentView.findViewById(R.id.tvHandoverWMDisAmount);
        llHandoverWMOrderDsAm = contentView.findViewById(R.id.llHandoverWMOrderDsAm);
        tvHandoverWMOrderDsAm = contentView.findViewById(R.id.tvHandoverWMOrderDsAm);
        llHandoverWMEnoughFreeDsAm = contentView.findViewById(R.id.llHandoverWMEnoughFreeDsAm);
        tvHandoverWMEnoughFreeDsAm = contentView.findViewById(R.id.tvHandoverWMEnoughFreeDsAm);
        llHandoverWMFreeDsAm = contentView.findViewById(R.id.llHandoverWMFreeDsAm);
        tvHandoverWMFreeDsAm = contentView.findViewById(R.id.tvHandoverWMFreeDsAm);
        llHandoverWMCateDsAm = contentView.findViewById(R.id.llHandoverWMCateDsAm);
        tvHandoverWMCateDsAm = contentView.findViewById(R.id.tvHandoverWMCateDsAm);
        llHandoverWMSingleDsAm = contentView.findViewById(R.id.llHandoverWMSingleDsAm);
        tvHandoverWMSingleDsAm = contentView.findViewById(R.id.tvHandoverWMSingleDsAm);
        llHandoverWMMemberDsAm = contentView.findViewById(R.id.llHandoverWMMemberDsAm);
        tvHandoverWMMemberDsAm = contentView.findViewById(R.id.tvHandoverWMMemberDsAm);
        llHandoverWMPriceChangeDsAm = contentView.findViewById(R.id.llHandoverWMPriceChangeDsAm);
        tvHandoverWMPriceChangeDsAm = contentView.findViewById(R.id.tvHandoverWMPriceChangeDsAm);
        llHandoverWMSpecialDsAm = contentView.findViewById(R.id.llHandoverWMSpecialDsAm);
        tvHandoverWMSpecialDsAm = contentView.findViewById(R.id.tvHandoverWMSpecialDsAm);
        llHandoverWMHalfDsAm = contentView.findViewById(R.id.llHandoverWMHalfDsAm);
        tvHandoverWMHalfDsAm = contentView.findViewById(R.id.tvHandoverWMHalfDsAm);
        tvHandoverWMDirectDsAm = contentView.findViewById(R.id.tvHandoverWMDirectDsAm);
        tvHandoverWMSettleAmount = contentView.findViewById(R.id.tvHandoverWMSettleAmount);
        tvHandoverWMIncomeAmount = contentView.findViewById(R.id.tvHandoverWMIncomeAmount);
        llHandoverWMVirtual = contentView.findViewById(R.id.llHandoverWMVirtual);
        lvHandoverWMVirtualPays = contentView.findViewById(R.id.lvHandoverWMVirtualPays);
        wmVirtualPayAdapter = new HandoverPayListAdapter();
        lvHandoverWMVirtualPays.setAdapter(wmVirtualPayAdapter);
        tvHandoverWMVirtualAm = contentView.findViewById(R.id.tvHandoverWMVirtualAm);
        llHandoverWMFact = contentView.findViewById(R.id.llHandoverWMFact);
        lvHandoverWMFactPays = contentView.findViewById(R.id.lvHandoverWMFactPays);
        wmFactPayAdapter = new HandoverPayListAdapter();
        lvHandoverWMFactPays.setAdapter(wmFactPayAdapter);
        tvHandoverWMFactAm = contentView.findViewById(R.id.tvHandoverWMFactAm);
        llHandoverWMAverage = contentView.findViewById(R.id.llHandoverWMAverage);
        tvHandoverWMPayOffOrderNum = contentView.findViewById(R.id.tvHandoverWMPayOffOrderNum);
        tvHandoverWMOrderAverage = contentView.findViewById(R.id.tvHandoverWMOrderAverage);
        tvHandoverWMPeopleNum = contentView.findViewById(R.id.tvHandoverWMPeopleNum);
        tvHandoverWMPeopleAverage = contentView.findViewById(R.id.tvHandoverWMPeopleAverage);
        llHandoverWMOrderCheckOutNum = contentView.findViewById(R.id.llHandoverWMOrderCheckOutNum);
        tvHandoverWMCheckOutYetNum = contentView.findViewById(R.id.tvHandoverWMCheckOutYetNum);
        tvHandoverWMNotCheckOutNum = contentView.findViewById(R.id.tvHandoverWMNotCheckOutNum);

        // Footer totals, filled from sum at the end of setHandoverLogoutData.
        tvHandoverBusinessVolume = contentView.findViewById(R.id.tvHandoverBusinessVolume);
        tvHandoverOrderCount = contentView.findViewById(R.id.tvHandoverOrderCount);
        ckHandoverPrint = contentView.findViewById(R.id.ckHandoverPrint);

        tvHandoverPreparePrint = contentView.findViewById(R.id.tvHandoverPreparePrint);
        tvHandoverEnter = contentView.findViewById(R.id.tvHandoverEnter);

        // 交接班时间段选择弹框
        llHandoverCashierDateSelect = contentView.findViewById(R.id.llHandoverCashierDateSelect);
        // Picker labels, pickers and panel buttons of the date panel; the enter and cancel buttons
        // share the click handler above.
        tvDateTimePickerStartTime = contentView.findViewById(R.id.tvDateTimePickerStartTime);
        dpDatePickerStart = contentView.findViewById(R.id.dpDatePickerStart);
        tvDateTimePickerEndTime = contentView.findViewById(R.id.tvDateTimePickerEndTime);
        dpDatePickerEnd = contentView.findViewById(R.id.dpDatePickerEnd);
        tvDateTimePickerEnter = contentView.findViewById(R.id.tvDateTimePickerEnter);
        tvDateTimePickerCancel = contentView.findViewById(R.id.tvDateTimePickerCancel);

        // Only these seven views react to clicks. Both header time labels open the same date
        // panel.
        imgHandoverClose.setOnClickListener(onClickListener);
        tvHandoverCashierLoginTime.setOnClickListener(onClickListener);
        tvHandoverCashierLogoutTime.setOnClickListener(onClickListener);
        tvDateTimePickerEnter.setOnClickListener(onClickListener);
        tvDateTimePickerCancel.setOnClickListener(onClickListener);
        tvHandoverEnter.setOnClickListener(onClickListener);
        tvHandoverPreparePrint.setOnClickListener(onClickListener);

        // The dateSelect fields are still empty here, so both pickers and labels start at today.
        dateInit();
        // Passing null stores no data and leaves the loading panel visible until the host supplies
        // real data.
        setHandoverLogoutData(null);
    }

    /**
     * Closes this object and also the separately built window that is actually on screen.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * 交接班查询时间段{@link android.widget.DatePicker}初始化
     */
    private void dateInit() {
        // timeInit runs first so sYear..eDay already hold the seed dates when the pickers are
        // initialised below.
        timeInit();

        if (tvDateTimePickerStartTime != null) {
            // DatePicker.init both sets the shown date and registers the change callback. Every
            // later change by the user goes through timeChange, which keeps the label, the s/e
            // fields and startTime or endTime in step.
            dpDatePickerStart.init(sYear, sMonth, sDay, (view, year, monthOfYear, dayOfMonth) -> {
                timeChange(true, year, monthOfYear, dayOfMonth);
            });
        }
        if (dpDatePickerEnd != null) {
            dpDatePickerEnd.init(eYear, eMonth, eDay, (view, year, monthOfYear, dayOfMonth) -> {
                timeChange(false, year, monthOfYear, dayOfMonth);
            });
        }
    }

    /**
     * 查询时间段数据初始化
     * 时间格式 yyyy-MM-dd
     */
    private void timeInit() {
        // 开始日期，默认当天
        Calendar cStart = Calendar.getInstance();
        // A blank date leaves the Calendar on today. Otherwise the text is parsed with the
        // yyyy_MM_dd pattern, so it must hold only the date part captured by the click handler.
        if (!StringUtil.getValue(dateSelectStartTime).trim().isEmpty()) {
            cStart.setTime(TimeUtils.string2Date(StringUtil.getValue(dateSelectStartTime), Constant.yyyy_MM_dd));
        }
        // Calendar.MONTH is zero-based; handleTime adds one when it formats the month.
        sYear = cStart.get(Calendar.YEAR);
        sMonth = cStart.get(Calendar.MONTH);
        sDay = cStart.get(Calendar.DAY_OF_MONTH);

        // 结束日期，默认当天
        Calendar cEnd = Calendar.getInstance();
        if (!StringUtil.getValue(dateSelectEndTime).trim().isEmpty()) {
            cEnd.setTime(TimeUtils.string2Date(StringUtil.getValue(dateSelectEndTime), Constant.yyyy_MM_dd));
        }
        eYear = cEnd.get(Calendar.YEAR);
        eMonth = cEnd.get(Calendar.MONTH);
        eDay = cEnd.get(Calendar.DAY_OF_MONTH);

        // Pushes the seed dates through timeChange so the labels and startTime/endTime agree with
        // what the pickers are about to show.
        timeChange(true, sYear, sMonth, sDay);
        timeChange(false, eYear, eMonth, eDay);
    }

    /**
     * 时间段选择器值变更
     */
    private void timeChange(boolean isStart, int year, int monthOfYear, int dayOfMonth) {
        // handleTime also writes positive parts back into the s/e fields, so picker state updates
        // even when the label already shows the same text.
        String newTime = handleTime(isStart, year, monthOfYear, dayOfMonth);
        if (newTime.trim().isEmpty()) {
            return;
        }
        // 日期选择器变化，同时变更
        if (isStart) {
            // Label and field change only when the new date differs, ignoring case. If the label
            // view is null, startTime or endTime is left as it was as well.
            if (tvDateTimePickerStartTime != null && !startTime.equalsIgnoreCase(newTime)) {
                startTime = newTime;
                tvDateTimePickerStartTime.setText(newTime);
            }
        } else {
            if (tvDateTimePickerEndTime != null && !endTime.equalsIgnoreCase(newTime)) {
                endTime = newTime;
                tvDateTimePickerEndTime.setText(newTime);
            }
        }
    }

    /**
     * 日期数据处理，输出 yyyy-MM-dd
     */
    private String handleTime(boolean isStart, int year, int monthOfYear, int dayOfMonth) {
        // Builds year-month-day with zero padding: the year to four digits, month plus one and day
        // to two digits each. For example, monthOfYear 8 with dayOfMonth 3 ends the string with
        // -09-03.
        StringBuilder stringBuilder = new StringBuilder();
        // 参数无效时使用已记录的日期
        String newYear = String.format(Locale.getDefault(),"%04d", isStart ? sYear : eYear);
        String newMonth = String.format(Locale.getDefault(),"%02d", (isStart ? sMonth : eMonth) + 1);
        String newDay = String.format(Locale.getDefault(),"%02d", isStart ? sDay : eDay);
        stringBuilder.append(year >= 0 ? String.format(Locale.getDefault(),"%04d", year) : newYear).append("-")
                .append(monthOfYear >= 0 ? String.format(Locale.getDefault(),"%02d", (monthOfYear + 1)) : newMonth).append("-")
                .append(dayOfMonth >= 0 ? String.format(Locale.getDefault(),"%02d", dayOfMonth) : newDay);
        // 日历时间变更
        if (year > 0) {
            if (isStart) {
                sYear = year;
            } else {
                eYear = year;
            }
        }
        if (monthOfYear > 0) {
            if (isStart) {
                sMonth = monthOfYear;
            } else {
                eMonth = monthOfYear;
            }
        }
        if (dayOfMonth > 0) {
            if (isStart) {
                sDay = dayOfMonth;
            } else {
                eDay = dayOfMonth;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 设置换班数据展示
     */
    public void setHandoverLogoutData(HandoverData logOutHD) {
        // Stored first, even when null, so the print and confirm buttons always act on the latest
        // value passed in.
        curHData = logOutHD;
        // The loading panel doubles as the empty state: visible while no data is set and hidden as
        // soon as data arrives.
        if (llLoading != null) {
            // 无数据时显示加载中样式
            llLoading.setVisibility(EmptyUtils.isEmpty(logOutHD) ? View.VISIBLE : View.GONE);
        }

        // With no data nothing else is touched, so the labels, spinner and sections keep whatever
        // an earlier call showed.
        if (EmptyUtils.isEmpty(logOutHD)) {
            return;
        }

        // The header labels take the full start and end text, date and clock. The date panel and
        // spinner code later cut these texts at the last space.
        if (tvHandoverCashierLoginTime != null) {
            tvHandoverCashierLoginTime.setText(StringUtil.getValue(logOutHD.startTime));
        }
        if (tvHandoverCashierLogoutTime != null) {
            tvHandoverCashierLogoutTime.setText(StringUtil.getValue(logOutHD.endTime));
        }
        if (tvHandoverCashier != null) {
            tvHandoverCashier.setText(StringUtil.getValue(logOutHD.cashier));
        }
        // 营业时间动态切换
        handoverTimeSelectInit(logOutHD);
        // 交接单汇总数据
        setLogoutHDSumData(logOutHD);
        // 堂点交接单数据
        // 外卖交接单数据
        if (logOutHD.hasTang && logOutHD.hasWM) {
            // With both flags set, each split section is filled and made visible only if its own
            // data is present.
            setLogoutHDTangData(logOutHD);
            setLogoutHDWMData(logOutHD);
        } else {
            // 堂点与外卖未同时存在时不展示分类数据
            if (llHandoverTang != null) {
                // With at most one kind, only the summary is shown, and setLogoutHDSumData has
                // already titled it for that kind.
                llHandoverTang.setVisibility(View.GONE);
            }
            if (llHandoverWM != null) {
                llHandoverWM.setVisibility(View.GONE);
            }
        }

        // The footer repeats the summary income amount and order count.
        if (tvHandoverBusinessVolume != null) {
            tvHandoverBusinessVolume.setText(StringUtil.getDecimalStrValue(logOutHD.sum.incomeAmount));
        }
        if (tvHandoverOrderCount != null) {
            tvHandoverOrderCount.setText(StringUtil.getValue(logOutHD.sum.orderNum));
        }
    }

    /**
     * 营业时间切换处理
     */
    private void handoverTimeSelectInit(HandoverData logOutHD) {
        // Without a spinner in the layout, period switching is simply unavailable.
        if (spHandoverOpenTime == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the spinner's space in the header. Any adapter and
        // listener from an earlier call stay attached while it is hidden.
        if (EmptyUtils.isEmpty(logOutHD) || EmptyUtils.isEmpty(logOutHD.shopTimes) || logOutHD.shopTimes.length <= 1) {
            // 只有单时段的营业时间段或无营业时间段进行隐藏
            spHandoverOpenTime.setVisibility(View.INVISIBLE);
        } else {
            spHandoverOpenTime.setVisibility(View.VISIBLE);
            // Rebuilt from scratch on each call. getShopOpenTime also sorts logOutHD.shopTimes in
            // place, so the caller's array order changes.
            spOpenTimes.clear();
            spOpenTimes.addAll(getShopOpenTime(logOutHD.shopTimes));
            if (spOpenTimes.isEmpty()) {
                return;
            }
            // 设置当次选择的营业时间位置
            String newOpenTime = StringUtil.getValue(logOutHD.startTime).substring(StringUtil.getValue(logOutHD.startTime).lastIndexOf(" ")).trim()
                    + "-" + StringUtil.getValue(logOutHD.endTime).substring(StringUtil.getValue(logOutHD.endTime).lastIndexOf(" ")).trim();
            // The shown period is the clock part after the last space of each header time. For
            // example, times ending in 11:00 and 14:00 give 11:00-14:00, which is then looked up
            // among the spinner rows.
            spOpenTime = StringUtil.getValue(newOpenTime).trim().isEmpty() ? spOpenTimes.get(0) : newOpenTime;

            // A new adapter is created on each call and backed directly by spOpenTimes. It centres
            // text1 in both the closed spinner and its drop-down rows.
            spOpenTimeAdapter = new ArrayAdapter<String>(spHandoverOpenTime.getContext(), android.R.layout.simple_spinner_item, spOpenTimes) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    ((TextView) view.findViewById(android.R.id.text1)).setGravity(Gravity.CENTER);
                    return view;
                }
            };
            // The drop-down uses the platform's standard spinner row layout, while getDropDownView
            // still centres its text.
            spOpenTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spHandoverOpenTime.setAdapter(spOpenTimeAdapter);
            // The listener is set before setSelection. Since the selection made below lands on
            // openTimePos, which the listener ignores, filling the spinner does not start a
            // reload.
            spHandoverOpenTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking the row already recorded is a no-op. openTimePos is not changed
                    // here, so it keeps naming the row of the data currently shown.
                    if (openTimePos == position) {
                        return;
                    }

                    // The dates come from the header labels, cut at the last space, not from the
                    // date panel. The range currently shown is therefore reused with the newly
                    // chosen period.
                    String start = StringUtil.getValue(tvHandoverCashierLoginTime.getText());
                    if (StringUtil.getValue(start).trim().length() >= 6) {
                        start = start.substring(0, start.lastIndexOf(" ")).trim();
                    }
                    String end = StringUtil.getValue(tvHandoverCashierLogoutTime.getText());
                    if (StringUtil.getValue(end).trim().length() >= 6) {
                        end = end.substring(0, end.lastIndexOf(" ")).trim();
                    }
                    // 营业时间段动态变更则重新加载交接班数据
                    ShopTime shopTime = getCurrentShopTime(position);
                    if (onHandoverEventListener != null) {
                        onHandoverEventListener.handoverOpenTimeSelect(start, end, shopTime);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Finds the row whose text equals the shown period, so for 11:00-14:00 among
            // 11:00-21:00, 11:00-14:00 and 17:00-21:00 it picks row 1. With duplicate texts the
            // first wins; with no match, openTimePos keeps its earlier value, 0 on first use.
            if (!StringUtil.getValue(spOpenTime).trim().isEmpty()) {
                for (int i = 0; i < spOpenTimes.size(); i++) {
                    if (!StringUtil.getValue(spOpenTimes.get(i)).trim().isEmpty()
                            && StringUtil.getValue(spOpenTimes.get(i)).trim().equals(spOpenTime)) {
                        openTimePos = i;
                        break;
                    }
                }
            }
            // Selects with animation. The list holds one more row than shopTimes: the overall span
            // plus each period.
            spHandoverOpenTime.setSelection(openTimePos, true);
        }
    }

    /**
     * Converts a spinner row into a ShopTime; position must be a valid index into spOpenTimes. The
     * row is split on '-' and its first and last pieces are kept, so 11:00-21:00 gives start 11:00
     * and end 21:00.
     */
    public ShopTime getCurrentShopTime(int position) {
        ShopTime specialTime = new ShopTime();
        String curPosValue = spOpenTimes.get(position);
        if (!StringUtil.getValue(curPosValue).trim().isEmpty()) {
            // 空数据不记录时间
            String[] time = curPosValue.trim().split("-");
            specialTime.startTime = time[0].trim();
            specialTime.endTime = time[time.length - 1].trim();

            // A non-blank row means a reload with this period follows at each caller, so the
            // loading panel is shown until new data arrives.
            if (llLoading != null) {
                llLoading.setVisibility(View.VISIBLE);
            }
        }
        // Blank bounds, including those of a blank row, default to 06:00 for the start and 23:59
        // for the end.
        if (StringUtil.getValue(specialTime.startTime).trim().isEmpty()) {
            specialTime.startTime = "06:00";
        }
        if (StringUtil.getValue(specialTime.endTime).trim().isEmpty()) {
            specialTime.endTime = "23:59";
        }
        return specialTime;
    }

    /**
     * Needs a non-empty array; the only caller passes arrays of two or more periods. Both sorts
     * compare plain strings, which matches clock order for zero-padded HH:mm.
     */
    private ArrayList<String> getShopOpenTime(ShopTime[] shopTimes) {
        ArrayList<String> openTimeStr = new ArrayList<>();
        // 营业时间排序选择最大最小项目展示时间段
        Arrays.sort(shopTimes, (o1, o2) -> StringUtil.getValue(o1.startTime).compareTo(StringUtil.getValue(o2.startTime)));
        // The first sort, by start text, puts the earliest start at index 0.
        String start = StringUtil.getValue(shopTimes[0].startTime);
        // The second sort, by end text, puts the latest end last and leaves the array in end-time
        // order for the per-period rows below.
        Arrays.sort(shopTimes, (o1, o2) -> StringUtil.getValue(o1.endTime).compareTo(StringUtil.getValue(o2.endTime)));
        String end = StringUtil.getValue(shopTimes[shopTimes.length - 1].endTime);
        // For periods 11:00-14:00 and 17:00-21:00 the rows are 11:00-21:00, 11:00-14:00 and
        // 17:00-21:00.
        openTimeStr.add(start + "-" + end);
        // 单独的营业时间段进行自由切换
        for (ShopTime time : shopTimes) {
            openTimeStr.add(StringUtil.getValue(time.startTime) + "-" + StringUtil.getValue(time.endTime));
        }
        return openTimeStr;
    }

    /**
     * 汇总数据
     */
    private void setLogoutHDSumData(HandoverData logOutHD) {
        // When sum is empty, or the layout has no summary section, nothing is updated and earlier
        // contents stay.
        if (EmptyUtils.isEmpty(logOutHD.sum) || llHandoverSum == null) {
            // 汇总交接单不存在，不进行展示
            return;
        }

        if (tvHandoverSumSaleAmountTitle != null) {
            // The title depends on which kinds exist. Both kinds, or neither, use the general
            // label, and a single kind uses its own label.
            if (logOutHD.hasTang && logOutHD.hasWM) {
                tvHandoverSumSaleAmountTitle.setText(context.getResources().getString(R.string.ksb_h_score_handover_sell_amount));
            } else {
                if (logOutHD.hasWM) {
                    tvHandoverSumSaleAmountTitle.setText(context.getResources().getString(R.string.ksb_h_score_handover_sell_amount_wm));
                } else if (logOutHD.hasTang) {
                    tvHandoverSumSaleAmountTitle.setText(context.getResources().getString(R.string.ksb_h_score_handover_sell_amount_tang));
                } else {
                    tvHandoverSumSaleAmountTitle.setText(context.getResources().getString(R.string.ksb_h_score_handover_sell_amount));
                }
            }
        }
        if (tvHandoverSumSaleAmount != null) {
            tvHandoverSumSaleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.sum.salesAmount));
        }
        if (tvHandoverSumDisAmount != null) {
            // The discount line is discountAmount plus directAmount behind a minus sign; for
            // example, 12.5 and 2 show as minus 14.5 in getDecimalStrValue's number format.
            tvHandoverSumDisAmount.setText(String.format("-%s", StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.sum.discountAmount).add(StringUtil.getDecimalValue(logOutHD.sum.directAmount)))));
        }
        // Each discount row is hidden and its text cleared when its amount is zero. A hidden row
        // therefore never keeps a value from earlier data.
        if (llHandoverSumOrderDsAm != null && tvHandoverSumOrderDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.detailOrderDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumOrderDsAm.setVisibility(View.GONE);
                tvHandoverSumOrderDsAm.setText("");
            } else {
                llHandoverSumOrderDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumOrderDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.detailOrderDisAmount));
            }
        }
        if (llHandoverSumEnoughFreeDsAm != null && tvHandoverSumEnoughFreeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.enoughDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumEnoughFreeDsAm.setVisibility(View.GONE);
                tvHandoverSumEnoughFreeDsAm.setText("");
            } else {
                llHandoverSumEnoughFreeDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumEnoughFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.enoughDisAmount));
            }
        }
        if (llHandoverSumFreeDsAm != null && tvHandoverSumFreeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.detailFreeAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumFreeDsAm.setVisibility(View.GONE);
                tvHandoverSumFreeDsAm.setText("");
            } else {
                llHandoverSumFreeDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.detailFreeAmount));
            }
        }
        if (llHandoverSumCateDsAm != null && tvHandoverSumCateDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.categoryDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumCateDsAm.setVisibility(View.GONE);
                tvHandoverSumCateDsAm.setText("");
            } else {
                llHandoverSumCateDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumCateDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.categoryDisAmount));
            }
        }
        if (llHandoverSumSingleDsAm != null && tvHandoverSumSingleDsAm != null) {
            // The single and member rows combine a whole-order amount with a detail amount. The
            // row hides only when both are zero and otherwise shows their sum, so 3 and 1.5 show
            // 4.5.
            if (StringUtil.getDecimalValue(logOutHD.sum.singleDisAmount).compareTo(BigDecimal.ZERO) == 0
                    && StringUtil.getDecimalValue(logOutHD.sum.detailSingleDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumSingleDsAm.setVisibility(View.GONE);
                tvHandoverSumSingleDsAm.setText("");
            } else {
                llHandoverSumSingleDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumSingleDsAm.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.sum.singleDisAmount).add(StringUtil.getDecimalValue(logOutHD.sum.detailSingleDisAmount))));
            }
        }
        if (llHandoverSumMemberDsAm != null && tvHandoverSumMemberDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.memberDisAmount).compareTo(BigDecimal.ZERO) == 0
                    && StringUtil.getDecimalValue(logOutHD.sum.detailMemberDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumMemberDsAm.setVisibility(View.GONE);
                tvHandoverSumMemberDsAm.setText("");
            } else {
                llHandoverSumMemberDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumMemberDsAm.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.sum.memberDisAmount).add(StringUtil.getDecimalValue(logOutHD.sum.detailMemberDisAmount))));
            }
        }
        if (llHandoverSumPriceChangeDsAm != null && tvHandoverSumPriceChangeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.detailPriceDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumPriceChangeDsAm.setVisibility(View.GONE);
                tvHandoverSumPriceChangeDsAm.setText("");
            } else {
                llHandoverSumPriceChangeDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumPriceChangeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.detailPriceDisAmount));
            }
        }
        if (llHandoverSumSpecialDsAm != null && tvHandoverSumSpecialDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.specialDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumSpecialDsAm.setVisibility(View.GONE);
                tvHandoverSumSpecialDsAm.setText("");
            } else {
                llHandoverSumSpecialDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumSpecialDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.specialDisAmount));
            }
        }
        if (llHandoverSumHalfDsAm != null && tvHandoverSumHalfDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.halfDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumHalfDsAm.setVisibility(View.GONE);
                tvHandoverSumHalfDsAm.setText("");
            } else {
                llHandoverSumHalfDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumHalfDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.halfDisAmount));
            }
        }
        // Direct, settlement and income amounts are always shown, zero or not.
        if (tvHandoverSumDirectDsAm != null) {
            tvHandoverSumDirectDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.directAmount));
        }
        if (tvHandoverSumSettleAmount != null) {
            tvHandoverSumSettleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.sum.settlementAmount));
        }
        if (tvHandoverSumIncomeAmount != null) {
            tvHandoverSumIncomeAmount.setText(StringUtil.getDecimalStrValue(logOutHD.sum.incomeAmount));
        }
        if (llHandoverSumVirtual != null) {
            // A pay list is hidden when its entries are empty, or its total is empty or zero. The
            // adapter then gets an empty list so old rows are dropped. The second argument is
            // false for the virtual lists and true for the fact lists throughout.
            if (EmptyUtils.isEmpty(logOutHD.sum.virtual)
                    || EmptyUtils.isEmpty(logOutHD.sum.virtualAmount)
                    || StringUtil.getDecimalValue(logOutHD.sum.virtualAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumVirtual.setVisibility(View.GONE);
                if (sumVirtualPayAdapter != null) {
                    sumVirtualPayAdapter.addNewPayOffs(new ArrayList<>(), false);
                }
                if (tvHandoverSumVirtualAm != null) {
                    tvHandoverSumVirtualAm.setText("");
                }
            } else {
                llHandoverSumVirtual.setVisibility(View.VISIBLE);
                if (sumVirtualPayAdapter != null) {
                    sumVirtualPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.sum.virtual)), false);
                }
                if (tvHandoverSumVirtualAm != null) {
                    tvHandoverSumVirtualAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.virtualAmount));
                }
            }
        }
        if (llHandoverSumFact != null) {
            if (EmptyUtils.isEmpty(logOutHD.sum.fact)
                    || EmptyUtils.isEmpty(logOutHD.sum.factAmount)
                    || StringUtil.getDecimalValue(logOutHD.sum.factAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumFact.setVisibility(View.GONE);
                if (sumFactPayAdapter != null) {
                    sumFactPayAdapter.addNewPayOffs(new ArrayList<>(), true);
                }
                if (tvHandoverSumFactAm != null) {
                    tvHandoverSumFactAm.setText("");
                }
            } else {
                llHandoverSumFact.setVisibility(View.VISIBLE);
                if (sumFactPayAdapter != null) {
                    sumFactPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.sum.fact)), true);
                }
                if (tvHandoverSumFactAm != null) {
                    tvHandoverSumFactAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.factAmount));
                }
            }
        }
        // The paid order count shows yetCheckOut, the same value as the checked-out count in the
        // next block.
        if (llHandoverSumAverage != null) {
            if (tvHandoverSumPayOffOrderNum != null) {
                tvHandoverSumPayOffOrderNum.setText(StringUtil.getValue(logOutHD.sum.yetCheckOut));
            }
            if (tvHandoverSumOrderAverage != null) {
                tvHandoverSumOrderAverage.setText(StringUtil.getDecimalStrValue(logOutHD.sum.orderAverage));
            }
            if (tvHandoverSumPeopleNum != null) {
                tvHandoverSumPeopleNum.setText(StringUtil.getValue(logOutHD.sum.peopleNum));
            }
            if (tvHandoverSumPeopleAverage != null) {
                tvHandoverSumPeopleAverage.setText(StringUtil.getDecimalStrValue(logOutHD.sum.peopleAverage));
            }
        }
        // Checked-out and not-checked-out counts are shown as plain values without zero hiding.
        if (llHandoverSumOrderCheckOutNum != null) {
            if (tvHandoverSumCheckOutYetNum != null) {
                tvHandoverSumCheckOutYetNum.setText(StringUtil.getValue(logOutHD.sum.yetCheckOut));
            }
            if (tvHandoverSumNotCheckOutNum != null) {
                tvHandoverSumNotCheckOutNum.setText(StringUtil.getValue(logOutHD.sum.noCheckOut));
            }
        }
    }

    /**
     * 堂点数据
     */
    private void setLogoutHDTangData(HandoverData logOutHD) {
        // With no tang data nothing is set, so the section keeps the visibility and texts it had
        // before this call.
        if (EmptyUtils.isEmpty(logOutHD.tang)) {
            // 堂点交接单不存在，不进行展示
        } else {
            if (llHandoverTang != null) {
                // The section is made visible before its rows are filled. Every row then follows
                // the same zero-hiding rules as the summary section.
                llHandoverTang.setVisibility(View.VISIBLE);
                if (tvHandoverTangSaleAmount != null) {
                    tvHandoverTangSaleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.tang.salesAmount));
                }
                if (tvHandoverTangDisAmount != null) {
                    // Shown as tang discountAmount plus directAmount behind a minus sign, computed
                    // the same way as the summary discount line.
                    tvHandoverTangDisAmount.setText(String.format("-%s", StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.tang.discountAmount).add(StringUtil.getDecimalValue(logOutHD.tang.directAmount)))));
                }
                if (llHandoverTangOrderDsAm != null && tvHandoverTangOrderDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.tang.detailOrderDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangOrderDsAm.setVisibility(View.GONE);
                        tvHandoverTangOrderDsAm.setText("");
                    } else {
                        llHandoverTangOrderDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangOrderDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.detailOrderDisAmount));
                    }
                }
                if (llHandoverTangEnoughFreeDsAm != null && tvHandoverTangEnoughFreeDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.tang.enoughDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangEnoughFreeDsAm.setVisibility(View.GONE);
                        tvHandoverTangEnoughFreeDsAm.setText("");
                    } else {
                        llHandoverTangEnoughFreeDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangEnoughFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.enoughDisAmount));
                    }
                }
                if (llHandoverTangFreeDsAm != null && tvHandoverTangFreeDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.tang.detailFreeAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangFreeDsAm.setVisibility(View.GONE);
                        tvHandoverTangFreeDsAm.setText("");
                    } else {
                        llHandoverTangFreeDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.detailFreeAmount));
                    }
                }
                if (llHandoverTangCateDsAm != null && tvHandoverTangCateDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.tang.categoryDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangCateDsAm.setVisibility(View.GONE);
                        tvHandoverTangCateDsAm.setText("");
                    } else {
                        llHandoverTangCateDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangCateDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.categoryDisAmount));
                    }
                }
                if (llHandoverTangSingleDsAm != null && tvHandoverTangSingleDsAm != null) {
                    // Hidden only when both the whole-order and the detail single amount are zero;
                    // otherwise shows their sum.
                    if (StringUtil.getDecimalValue(logOutHD.tang.singleDisAmount).compareTo(BigDecimal.ZERO) == 0
                            && StringUtil.getDecimalValue(logOutHD.tang.detailSingleDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangSingleDsAm.setVisibility(View.GONE);
                        tvHandoverTangSingleDsAm.setText("");
                    } else {
                        llHandoverTangSingleDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangSingleDsAm.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.tang.singleDisAmount).add(StringUtil.getDecimalValue(logOutHD.tang.detailSingleDisAmount))));
                    }
                }
                if (llHandoverTangMemberDsAm != null && tvHandoverTangMemberDsAm != null) {
                    // Hidden only when both member amounts are zero; otherwise shows their sum, as
                    // in the summary section.
                    if (StringUtil.getDecimalValue(logOutHD.tang.memberDisAmount).compareTo(BigDecimal.ZERO) == 0
                            && StringUtil.getDecimalValue(logOutHD.tang.detailMemberDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangMemberDsAm.setVisibility(View.GONE);
                        tvHandoverTangMemberDsAm.setText("");
                    } else {
                        llHandoverTangMemberDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangMemberDsAm.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.tang.memberDisAmount).add(StringUtil.getDecimalValue(logOutHD.tang.detailMemberDisAmount))));
                    }
                }
                if (llHandoverTangPriceChangeDsAm != null && tvHandoverTangPriceChangeDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.tang.detailPriceDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangPriceChangeDsAm.setVisibility(View.GONE);
                        tvHandoverTangPriceChangeDsAm.setText("");
                    } else {
                        llHandoverTangPriceChangeDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangPriceChangeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.detailPriceDisAmount));
                    }
                }
                if (llHandoverTangSpecialDsAm != null && tvHandoverTangSpecialDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.tang.specialDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangSpecialDsAm.setVisibility(View.GONE);
                        tvHandoverTangSpecialDsAm.setText("");
                    } else {
                        llHandoverTangSpecialDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangSpecialDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.specialDisAmount));
                    }
                }
                if (llHandoverTangHalfDsAm != null && tvHandoverTangHalfDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.tang.halfDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangHalfDsAm.setVisibility(View.GONE);
                        tvHandoverTangHalfDsAm.setText("");
                    } else {
                        llHandoverTangHalfDsAm.setVisibility(View.VISIBLE);
                        tvHandoverTangHalfDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.halfDisAmount));
                    }
                }
                // Tang direct, settlement and income amounts are always shown, even when zero.
                if (tvHandoverTangDirectDsAm != null) {
                    tvHandoverTangDirectDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.directAmount));
                }
                if (tvHandoverTangSettleAmount != null) {
                    tvHandoverTangSettleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.tang.settlementAmount));
                }
                if (tvHandoverTangIncomeAmount != null) {
                    tvHandoverTangIncomeAmount.setText(StringUtil.getDecimalStrValue(logOutHD.tang.incomeAmount));
                }

                if (llHandoverTangVirtual != null) {
                    // The tang virtual list is hidden and emptied on missing entries or a zero
                    // total; the fact list below follows the same rule with true as the adapter
                    // flag.
                    if (EmptyUtils.isEmpty(logOutHD.tang.virtual)
                            || EmptyUtils.isEmpty(logOutHD.tang.virtualAmount)
                            || StringUtil.getDecimalValue(logOutHD.tang.virtualAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangVirtual.setVisibility(View.GONE);
                        if (tangVirtualPayAdapter != null) {
                            tangVirtualPayAdapter.addNewPayOffs(new ArrayList<>(), false);
                        }
                        if (tvHandoverTangVirtualAm != null) {
                            tvHandoverTangVirtualAm.setText("");
                        }
                    } else {
                        llHandoverTangVirtual.setVisibility(View.VISIBLE);
                        if (tangVirtualPayAdapter != null) {
                            tangVirtualPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.tang.virtual)), false);
                        }
                        if (tvHandoverTangVirtualAm != null) {
                            tvHandoverTangVirtualAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.virtualAmount));
                        }
                    }
                }
                if (llHandoverTangFact != null) {
                    if (EmptyUtils.isEmpty(logOutHD.tang.fact)
                            || EmptyUtils.isEmpty(logOutHD.tang.factAmount)
                            || StringUtil.getDecimalValue(logOutHD.tang.factAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverTangFact.setVisibility(View.GONE);
                        if (tangFactPayAdapter != null) {
                            tangFactPayAdapter.addNewPayOffs(new ArrayList<>(), true);
                        }
                        if (tvHandoverTangFactAm != null) {
                            tvHandoverTangFactAm.setText("");
                        }
                    } else {
                        llHandoverTangFact.setVisibility(View.VISIBLE);
                        if (tangFactPayAdapter != null) {
                            tangFactPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.tang.fact)), true);
                        }
                        if (tvHandoverTangFactAm != null) {
                            tvHandoverTangFactAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.factAmount));
                        }
                    }
                }
                // The tang paid order count shows yetCheckOut, the same value as the checked-out
                // count below it.
                if (llHandoverTangAverage != null) {
                    if (tvHandoverTangPayOffOrderNum != null) {
                        tvHandoverTangPayOffOrderNum.setText(StringUtil.getValue(logOutHD.tang.yetCheckOut));
                    }
                    if (tvHandoverTangOrderAverage != null) {
                        tvHandoverTangOrderAverage.setText(StringUtil.getDecimalStrValue(logOutHD.tang.orderAverage));
                    }
                    if (tvHandoverTangPeopleNum != null) {
                        tvHandoverTangPeopleNum.setText(StringUtil.getValue(logOutHD.tang.peopleNum));
                    }
                    if (tvHandoverTangPeopleAverage != null) {
                        tvHandoverTangPeopleAverage.setText(StringUtil.getDecimalStrValue(logOutHD.tang.peopleAverage));
                    }
                }
                if (llHandoverTangOrderCheckOutNum != null) {
                    if (tvHandoverTangCheckOutYetNum != null) {
                        tvHandoverTangCheckOutYetNum.setText(StringUtil.getValue(logOutHD.tang.yetCheckOut));
                    }
                    if (tvHandoverTangNotCheckOutNum != null) {
                        tvHandoverTangNotCheckOutNum.setText(StringUtil.getValue(logOutHD.tang.noCheckOut));
                    }
                }
            }
        }
    }

    /**
     * 外卖数据
     */
    private void setLogoutHDWMData(HandoverData logOutHD) {
        // With no wm data nothing is set, so the section keeps the visibility and texts it had
        // before this call.
        if (EmptyUtils.isEmpty(logOutHD.wm)) {
            // 外卖交接单不存在，不进行展示
        } else {
            if (llHandoverWM != null) {
                // The section is made visible first; its rows then follow the same zero-hiding
                // rules as the summary and tang sections.
                llHandoverWM.setVisibility(View.VISIBLE);
                if (tvHandoverWMSaleAmount != null) {
                    tvHandoverWMSaleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.wm.salesAmount));
                }
                if (tvHandoverWMDisAmount != null) {
                    // Shown as wm discountAmount plus directAmount behind a minus sign, computed
                    // the same way as the other discount lines.
                    tvHandoverWMDisAmount.setText(String.format("-%s", StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.wm.discountAmount).add(StringUtil.getDecimalValue(logOutHD.wm.directAmount)))));
                }
                if (llHandoverWMOrderDsAm != null && tvHandoverWMOrderDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.wm.detailOrderDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMOrderDsAm.setVisibility(View.GONE);
                        tvHandoverWMOrderDsAm.setText("");
                    } else {
                        llHandoverWMOrderDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMOrderDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.detailOrderDisAmount));
                    }
                }
                if (llHandoverWMEnoughFreeDsAm != null && tvHandoverWMEnoughFreeDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.wm.enoughDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMEnoughFreeDsAm.setVisibility(View.GONE);
                        tvHandoverWMEnoughFreeDsAm.setText("");
                    } else {
                        llHandoverWMEnoughFreeDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMEnoughFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.enoughDisAmount));
                    }
                }
                if (llHandoverWMFreeDsAm != null && tvHandoverWMFreeDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.wm.detailFreeAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMFreeDsAm.setVisibility(View.GONE);
                        tvHandoverWMFreeDsAm.setText("");
                    } else {
                        llHandoverWMFreeDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.detailFreeAmount));
                    }
                }
                if (llHandoverWMCateDsAm != null && tvHandoverWMCateDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.wm.categoryDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMCateDsAm.setVisibility(View.GONE);
                        tvHandoverWMCateDsAm.setText("");
                    } else {
                        llHandoverWMCateDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMCateDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.categoryDisAmount));
                    }
                }
                if (llHandoverWMSingleDsAm != null && tvHandoverWMSingleDsAm != null) {
                    // Hidden only when both wm single amounts are zero; otherwise shows their sum.
                    if (StringUtil.getDecimalValue(logOutHD.wm.singleDisAmount).compareTo(BigDecimal.ZERO) == 0
                            && StringUtil.getDecimalValue(logOutHD.wm.detailSingleDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMSingleDsAm.setVisibility(View.GONE);
                        tvHandoverWMSingleDsAm.setText("");
                    } else {
                        llHandoverWMSingleDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMSingleDsAm.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.wm.singleDisAmount).add(StringUtil.getDecimalValue(logOutHD.wm.detailSingleDisAmount))));
                    }
                }
                if (llHandoverWMMemberDsAm != null && tvHandoverWMMemberDsAm != null) {
                    // Hidden only when both wm member amounts are zero; otherwise shows their sum.
                    if (StringUtil.getDecimalValue(logOutHD.wm.memberDisAmount).compareTo(BigDecimal.ZERO) == 0
                            && StringUtil.getDecimalValue(logOutHD.wm.detailMemberDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMMemberDsAm.setVisibility(View.GONE);
                        tvHandoverWMMemberDsAm.setText("");
                    } else {
                        llHandoverWMMemberDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMMemberDsAm.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.wm.memberDisAmount).add(StringUtil.getDecimalValue(logOutHD.wm.detailMemberDisAmount))));
                    }
                }
                if (llHandoverWMPriceChangeDsAm != null && tvHandoverWMPriceChangeDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.wm.detailPriceDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMPriceChangeDsAm.setVisibility(View.GONE);
                        tvHandoverWMPriceChangeDsAm.setText("");
                    } else {
                        llHandoverWMPriceChangeDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMPriceChangeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.detailPriceDisAmount));
                    }
                }
                if (llHandoverWMSpecialDsAm != null && tvHandoverWMSpecialDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.wm.specialDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMSpecialDsAm.setVisibility(View.GONE);
                        tvHandoverWMSpecialDsAm.setText("");
                    } else {
                        llHandoverWMSpecialDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMSpecialDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.specialDisAmount));
                    }
                }
                if (llHandoverWMHalfDsAm != null && tvHandoverWMHalfDsAm != null) {
                    if (StringUtil.getDecimalValue(logOutHD.wm.halfDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMHalfDsAm.setVisibility(View.GONE);
                        tvHandoverWMHalfDsAm.setText("");
                    } else {
                        llHandoverWMHalfDsAm.setVisibility(View.VISIBLE);
                        tvHandoverWMHalfDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.halfDisAmount));
                    }
                }
                // Wm direct, settlement and income amounts are always shown, even when zero.
                if (tvHandoverWMDirectDsAm != null) {
                    tvHandoverWMDirectDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.directAmount));
                }
                if (tvHandoverWMSettleAmount != null) {
                    tvHandoverWMSettleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.wm.settlementAmount));
                }
                if (tvHandoverWMIncomeAmount != null) {
                    tvHandoverWMIncomeAmount.setText(StringUtil.getDecimalStrValue(logOutHD.wm.incomeAmount));
                }

                if (llHandoverWMVirtual != null) {
                    // The wm virtual list is hidden and emptied on missing entries or a zero
                    // total; the fact list below uses the same rule with true as the adapter flag.
                    if (EmptyUtils.isEmpty(logOutHD.wm.virtual)
                            || EmptyUtils.isEmpty(logOutHD.wm.virtualAmount)
                            || StringUtil.getDecimalValue(logOutHD.wm.virtualAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMVirtual.setVisibility(View.GONE);
                        if (wmVirtualPayAdapter != null) {
                            wmVirtualPayAdapter.addNewPayOffs(new ArrayList<>(), false);
                        }
                        if (tvHandoverWMVirtualAm != null) {
                            tvHandoverWMVirtualAm.setText("");
                        }
                    } else {
                        llHandoverWMVirtual.setVisibility(View.VISIBLE);
                        if (wmVirtualPayAdapter != null) {
                            wmVirtualPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.wm.virtual)), false);
                        }
                        if (tvHandoverWMVirtualAm != null) {
                            tvHandoverWMVirtualAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.virtualAmount));
                        }
                    }
                }
                if (llHandoverWMFact != null) {
                    if (EmptyUtils.isEmpty(logOutHD.wm.fact)
                            || EmptyUtils.isEmpty(logOutHD.wm.factAmount)
                            || StringUtil.getDecimalValue(logOutHD.wm.factAmount).compareTo(BigDecimal.ZERO) == 0) {
                        llHandoverWMFact.setVisibility(View.GONE);
                        if (wmFactPayAdapter != null) {
                            wmFactPayAdapter.addNewPayOffs(new ArrayList<>(), true);
                        }
                        if (tvHandoverWMFactAm != null) {
                            tvHandoverWMFactAm.setText("");
                        }
                    } else {
                        llHandoverWMFact.setVisibility(View.VISIBLE);
                        if (wmFactPayAdapter != null) {
                            wmFactPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.wm.fact)), true);
                        }
                        if (tvHandoverWMFactAm != null) {
                            tvHandoverWMFactAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.factAmount));
                        }
                    }
                }
                // The wm paid order count shows yetCheckOut, repeated in the checked-out count
                // below.
                if (llHandoverWMAverage != null) {
                    if (tvHandoverWMPayOffOrderNum != null) {
                        tvHandoverWMPayOffOrderNum.setText(StringUtil.getValue(logOutHD.wm.yetCheckOut));
                    }
                    if (tvHandoverWMOrderAverage != null) {
                        tvHandoverWMOrderAverage.setText(StringUtil.getDecimalStrValue(logOutHD.wm.orderAverage));
                    }
                    if (tvHandoverWMPeopleNum != null) {
                        tvHandoverWMPeopleNum.setText(StringUtil.getValue(logOutHD.wm.peopleNum));
                    }
                    if (tvHandoverWMPeopleAverage != null) {
                        tvHandoverWMPeopleAverage.setText(StringUtil.getDecimalStrValue(logOutHD.wm.peopleAverage));
                    }
                }
                if (llHandoverWMOrderCheckOutNum != null) {
                    if (tvHandoverWMCheckOutYetNum != null) {
                        tvHandoverWMCheckOutYetNum.setText(StringUtil.getValue(logOutHD.wm.yetCheckOut));
                    }
                    if (tvHandoverWMNotCheckOutNum != null) {
                        tvHandoverWMNotCheckOutNum.setText(StringUtil.getValue(logOutHD.wm.noCheckOut));
                    }
                }
            }
        }
    }

}
