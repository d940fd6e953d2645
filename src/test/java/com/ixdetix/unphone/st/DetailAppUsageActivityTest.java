/*
 * Robolectric test of one app's detail screen: today's time and launches, seven-day totals and
 * daily averages, and a bar chart of today's use. One Xapp session three days ago and two today
 * are fed in, the screen is opened with APP_NAME and PKG_NAME extras, and the chart's bar values
 * are read back as minutes.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailAppUsageActivityTest {

    @Test
    public void showsTodaySevenDaysAndTwoHourChart() {
        long midnight = Host.midnight();
        // A 20-minute session three days back counts toward the seven days but not toward today.
        long threeDaysAgo = midnight - 3 * 24 * HOUR;
        Host.grantUsageAccess();
        Host.install("com.x", "Xapp");
        Host.use("com.x", threeDaysAgo + 10 * HOUR, threeDaysAgo + 10 * HOUR + 20 * MINUTE);
        Host.use("com.android.launcher3", threeDaysAgo + 11 * HOUR, threeDaysAgo + 11 * HOUR + MINUTE);
        // 2 minutes ending 06:12, and 10 minutes ending exactly at 10:00.
        Host.use("com.x", midnight + 6 * HOUR + 10 * MINUTE, midnight + 6 * HOUR + 12 * MINUTE);
        Host.use("com.android.launcher3", midnight + 6 * HOUR + 20 * MINUTE, midnight + 6 * HOUR + 21 * MINUTE);
        Host.use("com.x", midnight + 9 * HOUR + 50 * MINUTE, midnight + 10 * HOUR);
        Host.use("com.android.launcher3", midnight + 10 * HOUR + 30 * MINUTE, midnight + 10 * HOUR + 31 * MINUTE);

        Intent intent = new Intent(Host.app(), DetailAppUsageActivity.class)
                .putExtra("APP_NAME", "Xapp").putExtra("PKG_NAME", "com.x");
        DetailAppUsageActivity detail = Robolectric.buildActivity(DetailAppUsageActivity.class, intent).setup().get();
        BarChart chart = detail.findViewById(R.id.chart1);
        // The chart data is filled by background work, so all checks wait until it exists.
        Host.await(() -> chart.getData() != null);

        assertEquals("Xapp", text(detail, R.id.txt_app_name));
        assertEquals("12m 0s", text(detail, R.id.txt_usage_time));
        assertEquals("2 Times", text(detail, R.id.txt_visit));
        // Seven days total 12 + 20 = 32 minutes over three sessions.
        assertEquals("32m 0s", text(detail, R.id.txt_seven_day_usage));
        assertEquals("3 Times", text(detail, R.id.txt_seven_day_visit));
        // 4m 34s matches 1920 s / 7 = 274 s, and 0 Times matches 3 / 7 rounded down.
        assertEquals("4m 34s", text(detail, R.id.txt_average_usage));
        assertEquals("0 Times", text(detail, R.id.txt_average_visit));

        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        float[] minutes = new float[bars.getEntryCount()];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = bars.getEntryForIndex(i).getY();
        }
        // The bars match placing each session at its end hour divided by two: 06:12 gives index 3
        // and 10:00 gives index 5, not 4.
        assertEquals(Arrays.toString(new float[] {0, 0, 0, 2, 0, 10, 0, 0, 0, 0, 0, 0, 0}), Arrays.toString(minutes));
    }

    private static String text(DetailAppUsageActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
