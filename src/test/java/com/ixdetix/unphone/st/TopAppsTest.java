/*
 * Checks the top used and top visited lists built from usage stats. The setup feeds one app used
 * three days ago and two apps used this morning. The used list ranks apps by total time and the
 * visited list by launch count. The third spinner entry widens the range to take in the older app.
 * Both screens reload on resume. A screen without usage access opens the settings page once and
 * does not reopen it when the user returns. Rows are read by binding adapter view holders
 * directly.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopAppsTest {

    @Before
    public void feed() {
        long midnight = Host.midnight();
        // 72 hours before today's midnight is midnight three days ago.
        long threeDaysAgo = midnight - 3 * 24 * HOUR;
        Host.grantUsageAccess();
        Host.install("com.a", "Alpha");
        Host.install("com.b", "Beta");
        Host.install("com.c", "Gamma");
        Host.use("com.c", threeDaysAgo + 10 * HOUR, threeDaysAgo + 11 * HOUR);
        // The launcher use ends Gamma's session at 11:00, giving exactly one hour.
        Host.use("com.android.launcher3", threeDaysAgo + 11 * HOUR + MINUTE, threeDaysAgo + 11 * HOUR + 2 * MINUTE);
        // Today: Alpha once for 40 minutes, Beta three times for 5 minutes.
        Host.use("com.b", midnight + 8 * HOUR, midnight + 8 * HOUR + 5 * MINUTE);
        Host.use("com.a", midnight + 8 * HOUR + 10 * MINUTE, midnight + 8 * HOUR + 50 * MINUTE);
        Host.use("com.b", midnight + 9 * HOUR, midnight + 9 * HOUR + 5 * MINUTE);
        Host.use("com.android.launcher3", midnight + 9 * HOUR + 10 * MINUTE, midnight + 9 * HOUR + 11 * MINUTE);
        Host.use("com.b", midnight + 9 * HOUR + 20 * MINUTE, midnight + 9 * HOUR + 25 * MINUTE);
        Host.use("com.android.launcher3", midnight + 9 * HOUR + 30 * MINUTE, midnight + 9 * HOUR + 31 * MINUTE);
    }

    @Test
    public void topUsedSortsByTimeAndSpinnerRefetchesLastSevenDays() {
        ActivityController<TopUsedActivity> screen = Robolectric.buildActivity(TopUsedActivity.class).setup();
        TopUsedActivity top = screen.get();
        RecyclerView list = top.findViewById(R.id.recycler_top_used);
        Host.await(() -> count(list) == 2);
        // Alpha's 40 minutes rank above Beta's 3 × 5 = 15 minutes; the count reads "time" for 1
        // and "times" otherwise.
        assertEquals("Alpha 40m 0s 1 time", row(list, 0));
        assertEquals("Beta 15m 0s 3 times", row(list, 1));

        ((Spinner) top.findViewById(R.id.spinner)).setSelection(2);
        // Entry 2 refetches the last seven days, which brings in Gamma.
        Host.await(() -> count(list) == 3);
        // An hour-long total shows hours and minutes, and shorter totals show minutes and seconds.
        assertEquals("Gamma 1h 0m 1 time", row(list, 0));
        assertEquals("Alpha 40m 0s 1 time", row(list, 1));
        // Still 3 after returning, so the reload keeps the chosen range.
        assertEquals(3, countAfterReturn(screen, list));
    }

    @Test
    public void topVisitedSortsByLaunchesAndKeepsTheDurationOnReturn() {
        ActivityController<TopVisitedActivity> screen = Robolectric.buildActivity(TopVisitedActivity.class).setup();
        Activity top = screen.get();
        RecyclerView list = top.findViewById(R.id.recycler_top_visited);
        Host.await(() -> count(list) == 2);
        // Ranked by launches: Beta's 3 go ahead of Alpha's 1, even though Beta was used for less
        // time.
        assertEquals("Beta 15m 0s 3 times", row(list, 0));
        assertEquals("Alpha 40m 0s 1 time", row(list, 1));

        ((Spinner) top.findViewById(R.id.spinner)).setSelection(2);
        Host.await(() -> count(list) == 3);
        assertEquals(3, countAfterReturn(screen, list));
    }

    @Test
    public void declinedUsageAccessIsAskedOnce() {
        // Marks the usage-stats op as ignored for this app, so it has no usage access.
        Host.app().getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                Host.app().getPackageName(), AppOpsManager.MODE_IGNORED);
        for (Class<? extends Activity> top : Arrays.asList(TopUsedActivity.class, TopVisitedActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(top).setup();
            // Each screen must open the usage access settings when first set up.
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());
            // The user declines and comes back: the screen stays, and settings do not open again.
            screen.pause().resume();
            // Null means the resume started no further activity.
            assertNull(shadowOf(Host.app()).getNextStartedActivity());
        }
    }

    /** Leaves the screen and comes back to it; returns the row count of the list it reloads. */
    private static int countAfterReturn(ActivityController<?> screen, RecyclerView list) {
        Object shown = list.getAdapter();
        screen.pause().resume();
        // A reload is recognised by the list getting a different adapter object.
        Host.await(() -> list.getAdapter() != shown);
        return count(list);
    }

    private static int count(RecyclerView list) {
        // Gives 0 until an adapter is set, so await conditions can poll before loading ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Row i as the list's adapter binds it (rows are too tall for all to be laid out on the screen). */
    @SuppressWarnings("unchecked")
    private static String row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a holder of the row's own view type and binds it, as the list would.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        View row = holder.itemView;
        // For example, "Alpha 40m 0s 1 time".
        return text(row, R.id.app_name) + " " + text(row, R.id.app_usage) + " " + text(row, R.id.launch_count);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
