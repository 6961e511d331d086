/*
 * Drives two of the library's popup windows inside a Robolectric BaseActivity, finding their views
 * through popupView and recording each listener callback as a string in the events list.
 * Assertions then check both what the window shows and the exact order of callbacks. setUp resets
 * the enterCancelChange preference to false before every test, so the swapped-button test must set
 * it itself on each pass.
 */
package com.dh.library.widget;

import static com.dh.library.testing.Windows.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dh.library.R;
import com.dh.library.base.BaseActivity;
import com.dh.library.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryWidgetsTest {

    private BaseActivity activity;
    /**
     * Filled by the listeners; JUnit makes a new test instance per test, so each test starts with
     * an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SPUtil.setSPData("enterCancelChange", false);
    }

    /** The picker shows the preset range; Enter reports it, and a range ending at its start is refused. */
    @Test
    public void dateTimePickerShowsAndReportsTheRange() {
        DateTimePickerPopWindow picker = new DateTimePickerPopWindow(activity);
        picker.setOnDateTimePickFinishedListener(new DateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            public void dateTimePickFinish(String startTime, String endTime) { events.add(startTime + "~" + endTime); }
            public void dismiss(boolean isTimeSelected) { events.add("dismiss " + isTimeSelected); }
        });
        // Start and end are the same instant, so Enter below must refuse the range.
        picker.setDateShow("营业时间", false, "2026-12-16 06:00:00", "2026-12-16 06:00:00");
        assertEquals("营业时间", ((TextView) popupView(R.id.tvDateTimePickerTitle)).getText().toString());
        // the picker is not closed by a touch outside it
        popupView(R.id.tvDateTimePickerTitle).getRootView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10, -10, 0));
        // A press at (-10, -10) lies outside the window, yet the window stays shown.
        assertTrue(popupView(R.id.tvDateTimePickerTitle).isShown());
        popupView(R.id.tvDateTimePickerEnter).performClick();
        // The refusal toast is posted to the main looper; idling it lets ShadowToast see it.
        shadowOf(Looper.getMainLooper()).idle();
        // A refused range reports nothing, not even a dismiss.
        assertTrue(events.isEmpty());
        assertEquals("查询时间段无效", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_prompt)).getText().toString());

        // The end falls at 03:00 on the next day, later than the start, so a range that crosses
        // midnight is accepted.
        picker.setDateShow("营业时间", false, "2026-12-16 06:00:00", "2026-12-17 03:00:00");
        assertEquals("2026-12-17 03:00:00", ((TextView) popupView(R.id.tvDateTimePickerEndTime)).getText().toString());
        popupView(R.id.tvDateTimePickerEnter).performClick();
        // The dismiss callback, with a time chosen, is reported before the range itself.
        assertEquals("dismiss true", events.get(0));
        // contains is used instead of an index; the message prints the whole list if it fails.
        assertTrue(events.toString(), events.contains("2026-12-16 06:00:00~2026-12-17 03:00:00"));
    }

    /** The tip shows its text; with the buttons' roles swapped, Enter reports cancel. */
    @Test
    public void emptyTipShowsAndReportsTheButton() {
        // A new tip is built on each pass so it reads the preference set just before it.
        for (boolean swapped : new boolean[]{false, true}) {
            SPUtil.setSPData("enterCancelChange", swapped);
            EmptyTipPopWindow tip = new EmptyTipPopWindow(activity);
            tip.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
                public void enterClick() { events.add("enter"); }
                public void cancelClick() { events.add("cancel"); }
            });
            tip.setTitleTip("提示", "确定清空购物车？");
            assertEquals("确定清空购物车？", ((TextView) popupView(R.id.tvEmptyTip)).getText().toString());
            // The same Enter button is clicked on both passes; only the preference decides which
            // callback it fires.
            popupView(R.id.tvEmptyTipEnter).performClick();
        }
        // Unswapped gives enter first, then swapped gives cancel, both in one list.
        assertEquals("[enter, cancel]", events.toString());
    }
}
