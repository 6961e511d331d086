/*
 * Shows a centered popup for picking either one date-time or a start/end range, each built from a
 * DatePicker and a 24-hour TimePicker, and reports the choice to an
 * OnDateTimePickFinishedListener. The constructor inflates the layout, wires the buttons and seeds
 * the pickers through handleLogic and dateInit, then builds and shows the window at once. Picker
 * changes go through timeChange into handleTime, which keeps the last picked parts in the
 * sYear..eMin fields and writes "yyyy-MM-dd HH:mm:00" text into the labels and into
 * startTime/endTime. Callers choose the mode and seed values with setDateShow after construction,
 * which re-runs dateInit. A stored "enterCancelChange" preference swaps which button confirms.
 */
package com.dh.library.widget;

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
import com.dh.library.R;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.util.TextViewUtil;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerPopWindow extends CustomPopWindow {

    private Context context;
    /**
     * The window that actually shows contentView. It is built and shown in the constructor,
     * reopened by show and closed by dismiss, and this class never assigns it null, so the same
     * instance can be shown again.
     */
    private CustomPopWindow popWindow;

    private TextView tvDateTimePickerTitle;
    private ImageView ivDateTimePickerClose;
    private LinearLayout llDateTimePickerMultiple;
    private TextView tvDateTimePickerStartTime;
    private DatePicker dpDatePickerStart;
    private TimePicker tpTimePickerStart;
    private TextView tvDateTimePickerEndTime;
    private DatePicker dpDatePickerEnd;
    private TimePicker tpTimePickerEnd;
    private TextView tvDateTimePickerEnter;
    private TextView tvDateTimePickerCancel;

    private LinearLayout llDateTimePickerSingle;
    private TextView tvDateTimePickerSingleTime;
    private DatePicker dpDatePickerSingle;
    private TimePicker tpTimePickerSingle;

    /**
     * Chooses which layout block and which pickers dateInit wires. It stays false until
     * setDateShow is called, so the constructor always seeds the range pickers.
     */
    private boolean isSingleDate = false;
    private String dateSelectTitle = "";
    /**
     * Seed strings parsed by timeInit with TimeUtils.string2Date. A blank seed falls back to today
     * at 06:00 for the start and tomorrow at 03:00 for the end.
     */
    private String dateSelectStartTime = "";
    private String dateSelectEndTime = "";

    private OnDateTimePickFinishedListener dateTimePickFinishedListener;

    /**
     * The listener gets dismiss(isTimeSelected) when the window closes, and dateTimePickFinish
     * only after a confirm that passes the range check.
     */
    public void setOnDateTimePickFinishedListener(OnDateTimePickFinishedListener dateTimePickFinishedListener) {
        this.dateTimePickFinishedListener = dateTimePickFinishedListener;

    }

    //选中的时间段
    private String startTime = "";
    /**
     * Both hold the last value formatted by timeChange. A confirm also overwrites them from the
     * label text when that text is not blank, and they are what the listener receives.
     */
    private String endTime = "";
    //是否为 取消 选择 改变
    private boolean isEnterCancelChange = false;
    //是否选取过时间
    private boolean isTimeSelected = false;

    /**
     * Lets the caller reset the flag. Once a confirm sets it to true nothing in this class clears
     * it, so every later dismiss reports true.
     */
    public void setTimeSelected(boolean timeSelected) {
        isTimeSelected = timeSelected;
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to one to get the decor view
     * the window is centered on. The window is shown before the constructor returns.
     */
    public DateTimePickerPopWindow(Context context) {
        super(context);

        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_date_time_picker, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_700), context.getResources().getDimensionPixelOffset(R.dimen.dp_800))//显示大小
                .setOnDissmissListener(() -> {
                    if (dateTimePickFinishedListener != null) {
                        dateTimePickFinishedListener.dismiss(isTimeSelected);
                    }
                })
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Touches outside the popup do not close it, so it closes through the buttons or a call to
        // dismiss.
        popWindow.setOutsideTouchable(false);
    }


    private void handleLogic(View contentView) {
        // When true, the Cancel view carries the confirm logic and Enter only closes. The two
        // views' styles are swapped further down to match.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = (v) -> {
            int id = v.getId();
            if (id == R.id.tvDateTimePickerCancel) {
                if (isEnterCancelChange) {
                    if (isSingleDate) {
                        if (tvDateTimePickerSingleTime != null && !tvDateTimePickerSingleTime.getText().toString().trim().isEmpty()) {
                            startTime = tvDateTimePickerSingleTime.getText().toString();
                        }
                        // Set before dismiss so the listener's dismiss callback already receives
                        // true. The listener therefore hears dismiss before dateTimePickFinish.
                        isTimeSelected = true;
                        dismiss();
                        if (dateTimePickFinishedListener != null) {
                            dateTimePickFinishedListener.dateTimePickFinish(startTime, "");
                        }
                    } else {
                        if (tvDateTimePickerStartTime != null && !tvDateTimePickerStartTime.getText().toString().trim().isEmpty()) {
                            startTime = tvDateTimePickerStartTime.getText().toString();
                        }
                        if (tvDateTimePickerEndTime != null && !tvDateTimePickerEndTime.getText().toString().trim().isEmpty()) {
                            endTime = tvDateTimePickerEndTime.getText().toString();
                        }
                        // A zero-length or reversed range keeps the window open and shows a toast.
                        // Example: a start and an end both on the same day at 10:00:00 parse to
                        // equal milliseconds, so nothing is dismissed or reported.
                        if (TimeUtils.string2Milliseconds(endTime) <= TimeUtils.string2Milliseconds(startTime)) {
                            CustomToast.showShortToastSafe(tvDateTimePickerCancel.getContext(), "查询时间段无效");
                            return;
                        }
                        isTimeSelected = true;
                        dismiss();
                        if (dateTimePickFinishedListener != null) {
                            dateTimePickFinishedListener.dateTimePickFinish(startTime, endTime);
                        }
                    }
                } else {
                    // With the preference off, Cancel closes without changing isTimeSelected and
                    // without calling dateTimePickFinish.
                    dismiss();
                }
            } else if (id == R.id.tvDateTimePickerEnter) {
                // With the preference on, Enter only closes, because its confirm role has moved to
                // Cancel.
                if (isEnterCancelChange) {
                    dismiss();
                } else {
                    if (isSingleDate) {
                        if (tvDateTimePickerSingleTime != null && !tvDateTimePickerSingleTime.getText().toString().trim().isEmpty()) {
                            startTime = tvDateTimePickerSingleTime.getText().toString();
                        }
                        isTimeSelected = true;
                        dismiss();
                        if (dateTimePickFinishedListener != null) {
                            dateTimePickFinishedListener.dateTimePickFinish(startTime, "");
                        }
                    } else {
                        if (tvDateTimePickerStartTime != null && !tvDateTimePickerStartTime.getText().toString().trim().isEmpty()) {
                            startTime = tvDateTimePickerStartTime.getText().toString();
                        }
                        if (tvDateTimePickerEndTime != null && !tvDateTimePickerEndTime.getText().toString().trim().isEmpty()) {
                            endTime = tvDateTimePickerEndTime.getText().toString();
                        }
                        if (TimeUtils.string2Milliseconds(endTime) <= TimeUtils.string2Milliseconds(startTime)) {
                            CustomToast.showShortToastSafe(tvDateTimePickerEnter.getContext(), "查询时间段无效");
                            return;
                        }
                        isTimeSelected = true;
                        dismiss();
                        if (dateTimePickFinishedListener != null) {
                            dateTimePickFinishedListener.dateTimePickFinish(startTime, endTime);
                        }
                    }
                }
            } else if (id == R.id.ivDateTimePickerClose) {
                dismiss();
            }
        };

        tvDateTimePickerTitle = (TextView) contentView.findViewById(R.id.tvDateTimePickerTitle);

        ivDateTimePickerClose = (ImageView) contentView.findViewById(R.id.ivDateTimePickerClose);

        llDateTimePickerMultiple = (LinearLayout) contentView.findViewById(R.id.llDateTimePickerMultiple);

        tvDateTimePickerStartTime = (TextView) contentView.findViewById(R.id.tvDateTimePickerStartTime);
        dpDatePickerStart = (DatePicker) contentView.findViewById(R.id.dpDatePickerStart);
        tpTimePickerStart = (TimePicker) contentView.findViewById(R.id.tpTimePickerStart);

        tvDateTimePickerEndTime = (TextView) contentView.findViewById(R.id.tvDateTimePickerEndTime);
        dpDatePickerEnd = (DatePicker) contentView.findViewById(R.id.dpDatePickerEnd);
        tpTimePickerEnd = (TimePicker) contentView.findViewById(R.id.tpTimePickerEnd);

        tvDateTimePickerEnter = (TextView) contentView.findViewById(R.id.tvDateTimePickerEnter);
        tvDateTimePickerCancel = (TextView)contentView.findViewById(R.id.tvDateTimePickerCancel);

        //SINGLE
        llDateTimePickerSingle = (LinearLayout) contentView.findViewById(R.id.llDateTimePickerSingle);
        tvDateTimePickerSingleTime = (TextView) contentView.findViewById(R.id.tvDateTimePickerSingleTime);
        dpDatePickerSingle = (DatePicker) contentView.findViewById(R.id.dpDatePickerSingle);
        tpTimePickerSingle = (TimePicker) contentView.findViewById(R.id.tpTimePickerSingle);

        // These three views are used without a null check, so the layout must contain all of them.
        tvDateTimePickerEnter.setOnClickListener(onClickListener);
        tvDateTimePickerCancel.setOnClickListener(onClickListener);
        ivDateTimePickerClose.setOnClickListener(onClickListener);

        // Swaps the visual styles so the Cancel view looks like the confirm button whenever it
        // carries the confirm logic.
        if (isEnterCancelChange) {
            if (tvDateTimePickerEnter != null) {
                TextViewUtil.setCancelTextView(tvDateTimePickerEnter);
            }
            if (tvDateTimePickerCancel != null) {
                TextViewUtil.setEnterTextView(tvDateTimePickerCancel);
            }
        }
        // At this point isSingleDate is false and the seed strings are empty, so the range pickers
        // start at today 06:00 and tomorrow 03:00.
        dateInit();

    }

    /**
     * Sets the title, recomputes the seed parts through timeInit, then initializes only the
     * pickers of the current mode and attaches listeners that send each change to timeChange. Each
     * setDateShow calls it again, which re-inits the same pickers with fresh values.
     */
    private void dateInit() {
        if (tvDateTimePickerTitle != null) {
            if (StringUtil.getValue(dateSelectTitle).trim().isEmpty()) {
                tvDateTimePickerTitle.setText(R.string.date_time_pick);
            } else {
                tvDateTimePickerTitle.setText(StringUtil.getValue(dateSelectTitle));
            }
        }

        timeInit();

        if (isSingleDate) {
            // DatePicker reports a 0-based month, matching sMonth. Hour and minute are passed as
            // -1 so that handleTime keeps the stored start time.
            dpDatePickerSingle.init(sYear, sMonth, sDay, (view, year, monthOfYear, dayOfMonth) -> {
                timeChange(true, year, monthOfYear, dayOfMonth, -1, -1);
            });

            tpTimePickerSingle.setIs24HourView(true);
            // setHour and setMinute exist only from API 23. On older devices the time pickers keep
            // their own starting time, while the label and sHour/sMin still hold the seed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tpTimePickerSingle.setHour(sHour);
                tpTimePickerSingle.setMinute(sMin);
            }

            // The date parts are passed as -1, so only hour and minute change and handleTime fills
            // the date from sYear, sMonth and sDay.
            tpTimePickerSingle.setOnTimeChangedListener((view, hourOfDay, minute) ->
                    timeChange(true, -1, -1, -1, hourOfDay, minute));

        } else {
            dpDatePickerStart.init(sYear, sMonth, sDay, (view, year, monthOfYear, dayOfMonth) -> {
                timeChange(true, year, monthOfYear, dayOfMonth, -1, -1);
            });

            tpTimePickerStart.setIs24HourView(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tpTimePickerStart.setHour(sHour);
                tpTimePickerStart.setMinute(sMin);
            }

            tpTimePickerStart.setOnTimeChangedListener((view, hourOfDay, minute) ->
                    timeChange(true, -1, -1, -1, hourOfDay, minute));

            // The end pickers pass false, so their changes go to endTime, the end label and the e*
            // fields.
            dpDatePickerEnd.init(eYear, eMonth, eDay, (view, year, monthOfYear, dayOfMonth) -> {
                timeChange(false, year, monthOfYear, dayOfMonth, -1, -1);
            });

            tpTimePickerEnd.setIs24HourView(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tpTimePickerEnd.setHour(eHour);
                tpTimePickerEnd.setMinute(eMin);
            }

            tpTimePickerEnd.setOnTimeChangedListener((view, hourOfDay, minute) ->
                    timeChange(false, -1, -1, -1, hourOfDay, minute));
        }
    }

    /**
     * Last known parts of the start (s*) and end (e*) moments. Months are 0-based as in Calendar
     * and DatePicker. handleTime reads them as defaults and overwrites each one whose argument it
     * receives as non-negative.
     */
    int sYear = 0, sMonth = 0, sDay = 0, sHour = 0, sMin = 0,
            eYear = 0, eMonth = 0, eDay = 0, eHour = 0, eMin = 0;

    /**
     * Fills the s* and e* fields from the seed strings or the defaults, then pushes both moments
     * through timeChange so the labels and startTime/endTime show them. With blank seeds the start
     * is today at 06:00 and the end is one calendar day later at 03:00.
     */
    private void timeInit() {
        Calendar calendarS = Calendar.getInstance();
        if (!StringUtil.getValue(dateSelectStartTime).trim().isEmpty()) {
            calendarS.setTime(TimeUtils.string2Date(StringUtil.getValue(dateSelectStartTime)));
            sHour = calendarS.get(Calendar.HOUR_OF_DAY);
            sMin = calendarS.get(Calendar.MINUTE);
        } else {
            // Only the hour and minute are defaulted here; the date stays at today because
            // calendarS is left at the current time.
            sHour = 6;
            sMin = 0;
        }
        sYear = calendarS.get(Calendar.YEAR);
        sMonth = calendarS.get(Calendar.MONTH);
        sDay = calendarS.get(Calendar.DAY_OF_MONTH);

        Calendar calendarE = Calendar.getInstance();
        if (!StringUtil.getValue(dateSelectEndTime).trim().isEmpty()) {
            calendarE.setTime(TimeUtils.string2Date(StringUtil.getValue(dateSelectEndTime)));
            eHour = calendarE.get(Calendar.HOUR_OF_DAY);
            eMin = calendarE.get(Calendar.MINUTE);
        } else {
            // The add carries into the month and year as Calendar does, so on the last day of a
            // month the end lands on the first of the next month.
            calendarE.add(Calendar.DAY_OF_MONTH, 1);
            eHour = 3;
            eMin = 0;
        }
        eYear = calendarE.get(Calendar.YEAR);
        eMonth = calendarE.get(Calendar.MONTH);
        eDay = calendarE.get(Calendar.DAY_OF_MONTH);


        // Every part is passed explicitly, so handleTime uses none of its defaults here.
        timeChange(true, sYear, sMonth, sDay, sHour, sMin);
        timeChange(false, eYear, eMonth, eDay, eHour, eMin);
    }

    /**
     * The text is rewritten only when the formatted value differs from the stored one (or, in single
     * mode, from the shown text), ignoring case. Start values go to the single text or the range
     * start text depending on isSingleDate.
     */
    private void timeChange(boolean isStart, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        String time = handleTime(isStart, year, monthOfYear, dayOfMonth, hourOfDay, minute);
        if (time.trim().isEmpty()) {
            return;
        }
        if (isStart) {
            if (isSingleDate) {
                // Single mode also compares against the label. For example, after setDateShow
                // writes the current time into the label, reseeding to the same start as before
                // still fails the second test, so the label is rewritten.
                if (tvDateTimePickerSingleTime != null && (!startTime.equalsIgnoreCase(time)
                        || !time.equalsIgnoreCase(tvDateTimePickerSingleTime.getText().toString()))) {
                    startTime = time;
                    tvDateTimePickerSingleTime.setText(time);
                }
            } else {
                if (tvDateTimePickerStartTime != null && !startTime.equalsIgnoreCase(time)) {
                    startTime = time;
                    tvDateTimePickerStartTime.setText(time);
                }
            }
        } else {
            if (tvDateTimePickerEndTime != null && !endTime.equalsIgnoreCase(time)) {
                endTime = time;
                tvDateTimePickerEndTime.setText(time);
            }
        }
    }

    /**
     * Formats one moment as yyyy-MM-dd HH:mm:00, taking each part from its argument when that is
     * non-negative and otherwise from the stored s* or e* field, then stores the supplied parts
     * back. Example: timeChange(true, -1, -1, -1, 14, 5) with sMonth 2 keeps the stored year and
     * day, prints month 03 and time 14:05:00, and sets sHour to 14 and sMin to 5.
     */
    private String handleTime(boolean isStart, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        StringBuilder sb = new StringBuilder();

        String defYear = String.format(Locale.getDefault(), "%04d", isStart ? sYear : eYear);
        // Stored months are 0-based, so one is added for the text; month 0 prints as 01.
        String defMonth = String.format(Locale.getDefault(), "%02d", isStart ? sMonth + 1 : eMonth + 1);
        String defDay = String.format(Locale.getDefault(), "%02d", isStart ? sDay : eDay);
        String defHour = String.format(Locale.getDefault(), "%02d", isStart ? sHour : eHour);
        String defMin = String.format(Locale.getDefault(), "%02d", isStart ? sMin : eMin);

        // The defaults above are built before the fields are updated below, so a missing part
        // always takes the previous value.
        sb.append((year >= 0 ? String.format(Locale.getDefault(), "%04d", year) : defYear)).append("-")
                .append((monthOfYear >= 0 ? String.format(Locale.getDefault(), "%02d", monthOfYear + 1) : defMonth)).append("-")
                .append((dayOfMonth >= 0 ? String.format(Locale.getDefault(), "%02d", dayOfMonth) : defDay))
                .append(" ")
                .append((hourOfDay >= 0 ? String.format(Locale.getDefault(), "%02d", hourOfDay) : defHour))
                .append(":")
                .append((minute >= 0 ? String.format(Locale.getDefault(), "%02d", minute) : defMin))
                .append(":").append("00");

        // Year and day are stored only when positive, while month, hour and minute also accept
        // zero, since January, midnight and minute 0 are all 0.
        if (year > 0) {
            if (isStart) {
                sYear = year;
            } else {
                eYear = year;
            }
        }
        if (monthOfYear >= 0) {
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
        if (hourOfDay >= 0) {
            if (isStart) {
                sHour = hourOfDay;
            } else {
                eHour = hourOfDay;
            }
        }
        if (minute >= 0) {
            if (isStart) {
                sMin = minute;
            } else {
                eMin = minute;
            }
        }
        return sb.toString();
    }

    /**
     * Reopens the same popup, so the context must again be an AppCompatActivity. It does nothing
     * only if popWindow is null.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Reports isTimeSelected to the listener first, then closes this window and popWindow.
     * popWindow is kept, so show can reopen it.
     */
    @Override
    public void dismiss() {
        if (dateTimePickFinishedListener != null) {
            dateTimePickFinishedListener.dismiss(isTimeSelected);
        }
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * dateTimePickFinish receives the confirmed start, and an empty end in single mode. dismiss
     * receives whether any confirm has happened.
     */
    public interface OnDateTimePickFinishedListener {
        void dateTimePickFinish(String startTime, String endTime);

        void dismiss(boolean isTimeSelected);
    }


    /**
     * Switches the mode, stores the title and the seed strings, shows the matching layout block
     * and re-seeds the pickers through dateInit. Blank seeds fall back to the timeInit defaults.
     */
    public void setDateShow(String title, boolean isSingle, String startTime, String endTime) {
        isSingleDate = isSingle;
        dateSelectTitle = title;
        dateSelectStartTime = startTime;
        dateSelectEndTime = endTime;
        if (llDateTimePickerMultiple != null) {
            llDateTimePickerMultiple.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        }
        if (llDateTimePickerSingle != null) {
            llDateTimePickerSingle.setVisibility(isSingle ? View.VISIBLE : View.GONE);
        }

        // The single text first shows the current time. dateInit then replaces it whenever the
        // seeded start differs from startTime or from that text.
        if (tvDateTimePickerSingleTime != null && isSingle) {
            tvDateTimePickerSingleTime.setText(TimeUtils.getCurTimeString());
        }

        dateInit();

    }

    /**
     * Same as the four-argument form, except that it keeps whatever seed strings were stored
     * before, so an earlier seed still applies.
     */
    public void setDateShow(String title, boolean isSingle) {
        isSingleDate = isSingle;
        dateSelectTitle = title;
        if (llDateTimePickerMultiple != null) {
            llDateTimePickerMultiple.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        }
        if (llDateTimePickerSingle != null) {
            llDateTimePickerSingle.setVisibility(isSingle ? View.VISIBLE : View.GONE);
        }

        if (tvDateTimePickerSingleTime != null && isSingle) {
            tvDateTimePickerSingleTime.setText(TimeUtils.getCurTimeString());
        }

        dateInit();

    }
}
