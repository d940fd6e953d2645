/*
 * Robolectric tests of the daily and weekly usage reports, built from two Chrome sessions in
 * consecutive calendar weeks. feed() pins the clock to noon and records 25 minutes on the Saturday
 * of last week and 15 on the Sunday a week earlier. Daily rows are checked for a date label plus
 * usage and for the day range they open in the timeline, and the weekly list must show both weeks
 * by their Sunday. The lastSunday and midnight fields are set by feed() and read by the tests, so
 * feed() must run first.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DailyReportActivityTest {
    private static final long DAY = 24 * HOUR;
    private static final String APP = "com.android.chrome";

    /**
     * Midnight starting the Sunday of last week, the week running Sunday to Saturday.
     */
    private long lastSunday;
    private long midnight;

    /** 25 min on the Saturday of last week (Sunday to Saturday), 15 min on the Sunday of the week before. */
    private void feed() {
        midnight = Host.midnight();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(midnight);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; on a Wednesday (4) this goes back 4 -
        // 1 + 7 = 10 days, and on a Sunday back 7.
        lastSunday = midnight - (cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 7) * DAY;
        Host.grantUsageAccess();
        Host.install(APP, "Chrome");
        use(lastSunday + 6 * DAY, 25 * MINUTE);
        use(lastSunday - 7 * DAY, 15 * MINUTE);
    }

    /**
     * Each session starts at 09:00 and is followed by a one-minute launcher session at 11:00.
     */
    private static void use(long day, long length) {
        Host.use(APP, day + 9 * HOUR, day + 9 * HOUR + length);
        Host.use("com.android.launcher3", day + 11 * HOUR, day + 11 * HOUR + MINUTE);
    }

    @Test
    public void dailyRowsTapOpensTheDayAndWeeklyTabShowsTwoWeeks() {
        feed();
        DailyReportActivity activity = Robolectric.buildActivity(DailyReportActivity.class).setup().get();
        RecyclerView daily = activity.findViewById(R.id.recycler_daily_report);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, daily.getAdapter().getItemCount());

        long saturday = lastSunday + 6 * DAY;
        // Row index counts days back from today; on a Wednesday the Saturday is four days back,
        // row 4, and it is always between 1 and 7.
        int row = (int) ((midnight - saturday) / DAY);
        // Scrolling first makes the row bound, since findViewHolderForAdapterPosition returns null
        // for a position with no bound view.
        daily.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        View item = daily.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(label(saturday) + " 25m 0s", text(item));
        tap(daily, item);
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimelineActivity.class.getName(), in.getComponent().getClassName());
        assertTrue(in.getBooleanExtra("IsFromReport", false));
        assertEquals(label(saturday), in.getStringExtra("Date") + " " + in.getStringExtra("Month") + ", " + in.getStringExtra("Year"));
        // The timeline receives that day's range, from its midnight to the next one.
        assertEquals(saturday, in.getLongExtra("StartRange", 0));
        assertEquals(saturday + DAY, in.getLongExtra("EndRange", 0));

        // tab_2 switches to the weekly list within the same activity.
        activity.findViewById(R.id.tab_2).performClick();
        RecyclerView weekly = activity.findViewById(R.id.recycler_weekly_report);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, weekly.getVisibility());
        assertWeeks(weekly);
    }

    @Test
    public void weeklyReportListsTheTwoWeeksInTheirMonth() {
        feed();
        WeeklyReportActivity activity = Robolectric.buildActivity(WeeklyReportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertWeeks(activity.findViewById(R.id.recycler_weekly_report));
    }

    private void assertWeeks(RecyclerView weekly) {
        // Weeks are labelled by their Sunday, newest first: last week 25 minutes, the week before
        // 15.
        assertEquals(2, weekly.getAdapter().getItemCount());
        assertEquals(label(lastSunday) + " 25m 0s", text(weekly.getChildAt(0)));
        assertEquals(label(lastSunday - 7 * DAY) + " 15m 0s", text(weekly.getChildAt(1)));
    }

    private static String label(long day) {
        return new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(day);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.txt_date)).getText() + " " + ((TextView) row.findViewById(R.id.app_usage)).getText();
    }

    /**
     * Uses getLeft/getTop, the row's layout position in the list, to place the tap at its centre.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
