/*
 * Shows a centered popup with three data-sync actions and a shared date-time range panel, and
 * reports the chosen action to an OnSyncDataEventListener. Tapping one of the two range rows
 * records which row is being edited in isSyncZT, seeds the pickers from that row's labels through
 * dateInit, timeInit and timeChange, and opens the panel. Picker changes pass through timeChange
 * and handleTime, which keep the s and e part fields and the startTime/endTime strings in step
 * with the panel labels. Confirming copies a valid range back into the row. Each sync action
 * dismisses the popup before calling the listener, and the two ranged actions are refused while
 * the panel is open.
 */
package com.king.stone.ksb.checkstand.widget.pop;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.ksb.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Extends CustomPopWindow but displays its content through a separate inner CustomPopWindow held
 * in popWindow, so dismiss has to close both.
 */
public class SysSyncDataPopWindow extends CustomPopWindow {

    /**
     * Inner window that actually shows the inflated layout; dismiss sets it to null, after which
     * show does nothing.
     */
    private CustomPopWindow popWindow;
    private LinearLayout llSyncHistoryOrderData, llSyncOrderDataToZT, llSyncHistoryOrderDateSelect;
    private TextView tvSyncBaseData, tvSyncHistoryOrderData, tvSyncOrderDataToZT;
    private TextView tvSyncHistoryDataStartTime, tvSyncHistoryDataEndTime, tvSyncOrderDataZTStartTime, tvSyncOrderDataZTEndTime;
    private ImageView imgSyncDataClose;

    private TextView tvDateTimePickerStartTime, tvDateTimePickerEndTime;
    private DatePicker dpDatePickerStart, dpDatePickerEnd;
    private TimePicker tpTimePickerStart, tpTimePickerEnd;
    private TextView tvDateTimePickerEnter, tvDateTimePickerCancel;

    private OnSyncDataEventListener syncDataEventListener;
    /**
     * Which row the open panel edits: true for the ZT row, false for the history row. It is set
     * when a row is tapped and read on confirm.
     */
    private boolean isSyncZT = false;
    /**
     * Current text of the panel's start and end labels, kept equal to them by timeChange and read
     * on confirm to build the range.
     */
    private String startTime = "", endTime = "";
    /**
     * Range of the row being edited, in the same text form as its labels; it seeds the pickers in
     * timeInit and is compared with startTime/endTime on confirm to decide whether the row must be
     * rewritten.
     */
    private String dateSelectStartTime = "", dateSelectEndTime = "";

    /**
     * The context must be an AppCompatActivity, because it is cast to one to anchor the window to
     * its decor view; the popup is shown at once, centered, sized by the dp_600 and dp_900
     * dimensions.
     */
    public SysSyncDataPopWindow(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.ks_b_score_pop_counter_sync_data, null);
        handleLogic(contentView);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_600);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_900);
        popWindow = new PopupWindowBuilder(context).setView(contentView).size(width, height).create().showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setSyncDataEventListener(OnSyncDataEventListener syncDataEventListener) {
        this.syncDataEventListener = syncDataEventListener;
    }

    /**
     * Builds one click listener that dispatches on view id, binds every view, attaches the
     * listener, and fills both rows with default ranges.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = v -> {
            if (v.getId() == R.id.tvSyncHistoryOrderData) {
                // While the picker panel is visible the range is not yet confirmed, so the action
                // is refused with a toast instead of syncing.
                if (llSyncHistoryOrderDateSelect != null && llSyncHistoryOrderDateSelect.getVisibility() == View.VISIBLE) {
                    CustomToast.showShortToastSafe(llSyncHistoryOrderDateSelect.getContext(), "时间未选定");
                } else {
                    // The popup closes before the callback runs, and the range passed on is
                    // whatever the row's labels show, not the panel's pickers.
                    dismiss();
                    if (syncDataEventListener != null) {
                        syncDataEventListener.syncHistoryOrderData(StringUtil.getValue(tvSyncHistoryDataStartTime.getText()), StringUtil.getValue(tvSyncHistoryDataEndTime.getText()));
                    }
                }
            } else if (v.getId() == R.id.tvSyncOrderDataToZT) {
                if (llSyncHistoryOrderDateSelect != null && llSyncHistoryOrderDateSelect.getVisibility() == View.VISIBLE) {
                    CustomToast.showShortToastSafe(llSyncHistoryOrderDateSelect.getContext(), "时间未选定");
                } else {
                    dismiss();
                    if (syncDataEventListener != null) {
                        syncDataEventListener.syncOrderDataToZT(StringUtil.getValue(tvSyncOrderDataZTStartTime.getText()), StringUtil.getValue(tvSyncOrderDataZTEndTime.getText()));
                    }
                }
            } else if (v.getId() == R.id.tvSyncBaseData) {
                // Base-data sync takes no range, so an open panel does not block it.
                dismiss();
                if (syncDataEventListener != null) {
                    syncDataEventListener.syncBaseData();
                }
            } else if (v.getId() == R.id.imgSyncDataClose) {
                dismiss();
            } else if (v.getId() == R.id.tvDateTimePickerEnter) {
                // Only a non-blank label replaces the stored string; a blank label leaves the
                // previous startTime, and likewise endTime below.
                if (tvDateTimePickerStartTime != null && !tvDateTimePickerStartTime.getText().toString().trim().isEmpty()) {
                    startTime = tvDateTimePickerStartTime.getText().toString();
                }
                if (tvDateTimePickerEndTime != null && !tvDateTimePickerEndTime.getText().toString().trim().isEmpty()) {
                    endTime = tvDateTimePickerEndTime.getText().toString();
                }
                // Both bounds are parsed with the same pattern and compared as milliseconds; an
                // end earlier than the start is rejected and the panel stays open for correction.
                long startTimeInt = TimeUtils.string2Milliseconds(startTime, Constant.yyyy_MM_dd_HH_mm);
                long endTimeInt = TimeUtils.string2Milliseconds(endTime, Constant.yyyy_MM_dd_HH_mm);
                if (endTimeInt < startTimeInt) {
                    CustomToast.showShortToastSafe(v.getContext(), "选择时间段无效");
                } else {
                    if (llSyncHistoryOrderDateSelect != null) {
                        llSyncHistoryOrderDateSelect.setVisibility(View.GONE);
                    }
                    // The row is rewritten when either bound is blank or differs from the row's
                    // current range; when both match, only the panel is hidden.
                    if (StringUtil.getValue(startTime).trim().isEmpty() || StringUtil.getValue(endTime).trim().isEmpty()
                            || !StringUtil.getValue(startTime).equals(StringUtil.getValue(dateSelectStartTime))
                            || !StringUtil.getValue(endTime).equals(StringUtil.getValue(dateSelectEndTime))) {
                        dateSelectStartTime = startTime;
                        dateSelectEndTime = endTime;
                        // isSyncZT picks which row receives the confirmed range.
                        if (isSyncZT) {
                            if (tvSyncOrderDataZTStartTime != null) {
                                tvSyncOrderDataZTStartTime.setText(StringUtil.getValue(dateSelectStartTime));
                            }
                            if (tvSyncOrderDataZTEndTime != null) {
                                tvSyncOrderDataZTEndTime.setText(StringUtil.getValue(dateSelectEndTime));
                            }

                        } else {
                            if (tvSyncHistoryDataStartTime != null) {
                                tvSyncHistoryDataStartTime.setText(StringUtil.getValue(dateSelectStartTime));
                            }
                            if (tvSyncHistoryDataEndTime != null) {
                                tvSyncHistoryDataEndTime.setText(StringUtil.getValue(dateSelectEndTime));
                            }
                        }
                    }
                }
            } else if (v.getId() == R.id.tvDateTimePickerCancel) {
                // Clearing these makes the equality check in timeChange fail, so dateInit rewrites
                // both panel labels from the row's saved range and the uncommitted picks are
                // dropped.
                startTime = "";
                endTime = "";
                dateInit();
                if (llSyncHistoryOrderDateSelect != null) {
                    llSyncHistoryOrderDateSelect.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.llSyncHistoryOrderData) {
                // Seeds the panel from this row's labels so the pickers open on its current range.
                isSyncZT = false;
                dateSelectStartTime = StringUtil.getValue(tvSyncHistoryDataStartTime.getText());
                dateSelectEndTime = StringUtil.getValue(tvSyncHistoryDataEndTime.getText());
                dateInit();
                if (llSyncHistoryOrderDateSelect != null) {
                    llSyncHistoryOrderDateSelect.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.llSyncOrderDataToZT) {
                // Same as the history row, but marks the ZT row as the target of the next confirm.
                isSyncZT = true;
                dateSelectStartTime = StringUtil.getValue(tvSyncOrderDataZTStartTime.getText());
                dateSelectEndTime = StringUtil.getValue(tvSyncOrderDataZTEndTime.getText());
                dateInit();
                if (llSyncHistoryOrderDateSelect != null) {
                    llSyncHistoryOrderDateSelect.setVisibility(View.VISIBLE);
                }
            }
        };
        // These fields are read by the listener only at click time, so binding them after the
        // lambda is built is enough.
        tvSyncBaseData = contentView.findViewById(R.id.tvSyncBaseData);
        llSyncHistoryOrderData = contentView.findViewById(R.id.llSyncHistoryOrderData);
        llSyncOrderDataToZT = contentView.findViewById(R.id.llSyncOrderDataToZT);
        imgSyncDataClose = contentView.findViewById(R.id.imgSyncDataClose);

        tvSyncHistoryDataStartTime = contentView.findViewById(R.id.tvSyncHistoryDataStartTime);
        tvSyncHistoryDataEndTime = contentView.findViewById(R.id.tvSyncHistoryDataEndTime);
        tvSyncHistoryOrderData = contentView.findViewById(R.id.tvSyncHistoryOrderData);

        tvSyncOrderDataZTStartTime = contentView.findViewById(R.id.tvSyncOrderDataZTStartTime);
        tvSyncOrderDataZTEndTime = contentView.findViewById(R.id.tvSyncOrderDataZTEndTime);
        tvSyncOrderDataToZT = contentView.findViewById(R.id.tvSyncOrderDataToZT);

        llSyncHistoryOrderDateSelect = contentView.findViewById(R.id.llSyncHistoryOrderDateSelect);
        tvDateTimePickerStartTime = contentView.findViewById(R.id.tvDateTimePickerStartTime);
        dpDatePickerStart = contentView.findViewById(R.id.dpDatePickerStart);
        tpTimePickerStart = contentView.findViewById(R.id.tpTimePickerStart);
        tvDateTimePickerEndTime = contentView.findViewById(R.id.tvDateTimePickerEndTime);
        dpDatePickerEnd = contentView.findViewById(R.id.dpDatePickerEnd);
        tpTimePickerEnd = contentView.findViewById(R.id.tpTimePickerEnd);
        tvDateTimePickerEnter = contentView.findViewById(R.id.tvDateTimePickerEnter);
        tvDateTimePickerCancel = contentView.findViewById(R.id.tvDateTimePickerCancel);

        imgSyncDataClose.setOnClickListener(onClickListener);
        llSyncHistoryOrderData.setOnClickListener(onClickListener);
        llSyncOrderDataToZT.setOnClickListener(onClickListener);
        llSyncHistoryOrderDateSelect.setOnClickListener(onClickListener);
        tvSyncBaseData.setOnClickListener(onClickListener);
        tvSyncHistoryOrderData.setOnClickListener(onClickListener);
        tvSyncOrderDataToZT.setOnClickListener(onClickListener);
        tvDateTimePickerEnter.setOnClickListener(onClickListener);
        tvDateTimePickerCancel.setOnClickListener(onClickListener);

        // The history row defaults to yesterday at 00:00 for both bounds; hour and minute are
        // zeroed before formatting with the shared pattern.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        String historyTime = TimeUtils.date2String(calendar.getTime(), Constant.yyyy_MM_dd_HH_mm);
        if (tvSyncHistoryDataStartTime != null) {
            tvSyncHistoryDataStartTime.setText(historyTime);
        }
        if (tvSyncHistoryDataEndTime != null) {
            tvSyncHistoryDataEndTime.setText(historyTime);
        }
        // The ZT row defaults to today at 00:00 for both bounds.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        historyTime = TimeUtils.date2String(calendar.getTime(), Constant.yyyy_MM_dd_HH_mm);
        if (tvSyncOrderDataZTStartTime != null) {
            tvSyncOrderDataZTStartTime.setText(historyTime);
        }
        if (tvSyncOrderDataZTEndTime != null) {
            tvSyncOrderDataZTEndTime.setText(historyTime);
        }
    }

    /**
     * Re-shows the inner window centered on the activity, whose context must be an
     * AppCompatActivity. Once dismiss has cleared popWindow this does nothing.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Nulling popWindow after closing it means a second dismiss skips the inner window instead of
     * closing it again.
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
     * Last known start parts. Month is zero-based as in Calendar and day is the day of month;
     * timeInit and handleTime write them, dateInit loads them into the pickers, and handleTime
     * uses them as fallbacks.
     */
    int sYear = 0, sMonth = 0, sDay = 0, sHour = 0, sMin = 0;
    /**
     * End counterparts of the start parts above.
     */
    int eYear = 0, eMonth = 0, eDay = 0, eHour = 0, eMin = 0;

    /**
     * Recomputes the part fields from the row's saved range, loads them into the pickers, and
     * attaches listeners that send each change to timeChange, passing -1 for the parts a picker
     * does not own.
     */
    private void dateInit() {
        timeInit();
        if (tvDateTimePickerStartTime != null) {
            dpDatePickerStart.init(sYear, sMonth, sDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(true, year, monthOfYear, dayOfMonth, -1, -1));
            tpTimePickerStart.setIs24HourView(true);
            // Hour and minute reach the time pickers only on API 23 and later, where setHour and
            // setMinute exist; on older versions the pickers keep their own current time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断Android版本
                tpTimePickerStart.setHour(sHour);
                tpTimePickerStart.setMinute(sMin);
            }
            tpTimePickerStart.setOnTimeChangedListener((view, hourOfDay, minute) -> {
                timeChange(true, -1, -1, -1, hourOfDay, minute);
            });
        }
        // The end pickers are wired the same way, with start set to false so their changes update
        // the end fields and label.
        if (dpDatePickerEnd != null) {
            dpDatePickerEnd.init(eYear, eMonth, eDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(false, year, monthOfYear, dayOfMonth, -1, -1));
            tpTimePickerEnd.setIs24HourView(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断Android版本
                tpTimePickerEnd.setHour(eHour);
                tpTimePickerEnd.setMinute(eMin);
            }
            tpTimePickerEnd.setOnTimeChangedListener((view, hourOfDay, minute) -> timeChange(false, -1, -1, -1, hourOfDay, minute));
        }
    }

    /**
     * Parses a non-blank saved bound into a Calendar; a blank bound falls back to today's date
     * with hour and minute 0.
     */
    private void timeInit() {
        Calendar calendar = Calendar.getInstance();
        if (!StringUtil.getValue(dateSelectStartTime).trim().isEmpty()) {
            Date firstTime = TimeUtils.string2Date(StringUtil.getValue(dateSelectStartTime), Constant.yyyy_MM_dd_HH_mm);
            calendar.setTime(firstTime);
            sHour = calendar.get(Calendar.HOUR_OF_DAY);
            sMin = calendar.get(Calendar.MINUTE);
        } else {
            sHour = 0;
            sMin = 0;
        }
        // These date parts come from whichever state the Calendar reached above, the parsed bound
        // or the current time.
        sYear = calendar.get(Calendar.YEAR);
        sMonth = calendar.get(Calendar.MONTH);
        sDay = calendar.get(Calendar.DATE);

        calendar = Calendar.getInstance();
        if (!StringUtil.getValue(dateSelectEndTime).trim().isEmpty()) {
            Date lastTime = TimeUtils.string2Date(StringUtil.getValue(dateSelectEndTime), Constant.yyyy_MM_dd_HH_mm);
            calendar.setTime(lastTime);
            eHour = calendar.get(Calendar.HOUR_OF_DAY);
            eMin = calendar.get(Calendar.MINUTE);
        } else {
            eHour = 0;
            eMin = 0;
        }
        eYear = calendar.get(Calendar.YEAR);
        eMonth = calendar.get(Calendar.MONTH);
        eDay = calendar.get(Calendar.DATE);

        // Formats both bounds into the panel labels and into startTime/endTime through the same
        // path the picker listeners use.
        timeChange(true, sYear, sMonth, sDay, sHour, sMin);
        timeChange(false, eYear, eMonth, eDay, eHour, eMin);
    }

    /**
     * Formats the new value with handleTime, then updates the matching label and string only when
     * the text changed, compared ignoring case; a blank result leaves both unchanged.
     */
    private void timeChange(boolean start, int yearInt, int monthInt, int dayInt, int hourInt, int minuteInt) {
        String timeResultStr = handleTime(start, yearInt, monthInt, dayInt, hourInt, minuteInt);
        if (timeResultStr.trim().isEmpty()) {
            return;
        }
        if (start) {
            if (tvDateTimePickerStartTime != null && !startTime.equalsIgnoreCase(timeResultStr)) {
                startTime = timeResultStr;
                tvDateTimePickerStartTime.setText(timeResultStr);
            }
        } else {
            if (tvDateTimePickerEndTime != null && !endTime.equalsIgnoreCase(timeResultStr)) {
                endTime = timeResultStr;
                tvDateTimePickerEndTime.setText(timeResultStr);
            }
        }
    }

    /**
     * 处理时间
     */
    private String handleTime(boolean isStart, int yearInt, int monthInt, int dayInt, int hourInt, int minuteInt) {
        // Builds text of the form yyyy-MM-dd HH:mm:00 from the arguments, using the stored part
        // wherever an argument is negative, then saves the given parts into the s or e fields. For
        // example, a start time-picker change calls it with -1, -1, -1, 9, 5: the date comes from
        // sYear, sMonth + 1 and sDay, the time reads 09:05:00, and sHour and sMin become 9 and 5.
        StringBuilder stringBuilder = new StringBuilder();
        String year = String.format(Locale.getDefault(), "%04d", isStart ? sYear : eYear);
        // Calendar months are zero-based, so 1 is added for display: a stored month of 11 prints
        // as 12.
        String month = String.format(Locale.getDefault(), "%02d", (isStart ? (sMonth + 1) : (eMonth + 1)));
        String day = String.format(Locale.getDefault(), "%02d", isStart ? sDay : eDay);
        String hour = String.format(Locale.getDefault(), "%02d", isStart ? sHour : eHour);
        String minute = String.format(Locale.getDefault(), "%02d", isStart ? sMin : eMin);

        stringBuilder.append((yearInt >= 0) ? String.format(Locale.getDefault(), "%04d", yearInt) : year).append("-").append((monthInt >= 0) ? String.format(Locale.getDefault(), "%02d", (monthInt + 1)) : month)
                .append("-").append((dayInt >= 0) ? String.format(Locale.getDefault(), "%02d", dayInt) : day).append(" ").append((hourInt >= 0) ? String.format(Locale.getDefault(), "%02d", hourInt) : hour).append(":")
                .append((minuteInt >= 0) ? String.format(Locale.getDefault(), "%02d", minuteInt) : minute).append(":").append("00");

        // Year and day are saved only when positive, while month, hour and minute are saved from
        // zero up, since 0 is a valid value for each of those.
        if (yearInt > 0) {
            if (isStart) {
                sYear = yearInt;
            } else {
                eYear = yearInt;
            }
        }
        if (monthInt >= 0) {
            if (isStart) {
                sMonth = monthInt;
            } else {
                eMonth = monthInt;
            }
        }
        if (dayInt > 0) {
            if (isStart) {
                sDay = dayInt;
            } else {
                eDay = dayInt;
            }
        }
        if (hourInt >= 0) {
            if (isStart) {
                sHour = hourInt;
            } else {
                eHour = hourInt;
            }
        }
        if (minuteInt >= 0) {
            if (isStart) {
                sMin = minuteInt;
            } else {
                eMin = minuteInt;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Callbacks for the three sync actions. Each is called after the popup is dismissed, and the
     * ranged ones receive the row's start and end label text.
     */
    public interface OnSyncDataEventListener {
        void syncHistoryOrderData(String startTime, String endTime);

        void syncOrderDataToZT(String startTime, String endTime);

        void syncBaseData();
    }

}
