package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopAppsTest {

    @Before
    public void feed() {
        long midnight = Host.midnight();
        long threeDaysAgo = midnight - 3 * 24 * HOUR;
        Host.grantUsageAccess();
        Host.install("com.a", "Alpha");
        Host.install("com.b", "Beta");
        Host.install("com.c", "Gamma");
        Host.use("com.c", threeDaysAgo + 10 * HOUR, threeDaysAgo + 11 * HOUR);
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
        TopUsedActivity top = Robolectric.buildActivity(TopUsedActivity.class).setup().get();
        RecyclerView list = top.findViewById(R.id.recycler_top_used);
        Host.await(() -> count(list) == 2);
        assertEquals("Alpha 40m 0s 1 time", row(list, 0));
        assertEquals("Beta 15m 0s 3 times", row(list, 1));

        ((Spinner) top.findViewById(R.id.spinner)).setSelection(2);
        Host.await(() -> count(list) == 3);
        assertEquals("Gamma 1h 0m 1 time", row(list, 0));
        assertEquals("Alpha 40m 0s 1 time", row(list, 1));
    }

    @Test
    public void topVisitedSortsByLaunches() {
        Activity top = Robolectric.buildActivity(TopVisitedActivity.class).setup().get();
        RecyclerView list = top.findViewById(R.id.recycler_top_visited);
        Host.await(() -> count(list) == 2);
        assertEquals("Beta 15m 0s 3 times", row(list, 0));
        assertEquals("Alpha 40m 0s 1 time", row(list, 1));
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Row i as the list's adapter binds it (rows are too tall for all to be laid out on the screen). */
    @SuppressWarnings("unchecked")
    private static String row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        View row = holder.itemView;
        return text(row, R.id.app_name) + " " + text(row, R.id.app_usage) + " " + text(row, R.id.launch_count);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
