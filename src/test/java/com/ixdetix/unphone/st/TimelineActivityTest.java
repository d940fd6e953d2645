/*
 * Checks the timeline screen, which groups today's app sessions by hour into expandable sections.
 * Each hour from midnight up to now gets a parent row and a box of child rows. A parent shows its
 * hour's total. Clicking a parent swaps it for its children, and clicking a child swaps back.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineActivityTest {

    /** Beta 08:10-08:20; Alpha 09:50-10:00 (ends at exactly 10:00, so it belongs to 10:00 only); Beta 10:10-10:15. */
    @Test
    public void hourSectionsExpandAndCollapse() {
        long m = Host.midnight();
        Host.grantUsageAccess();
        Host.install("com.a", "Alpha");
        Host.install("com.b", "Beta");
        Host.use("com.b", m + 8 * HOUR + 10 * MINUTE, m + 8 * HOUR + 20 * MINUTE);
        Host.use("com.a", m + 9 * HOUR + 50 * MINUTE, m + 10 * HOUR);
        Host.use("com.b", m + 10 * HOUR + 10 * MINUTE, m + 10 * HOUR + 15 * MINUTE);
        // This launcher use ends Beta's 10:10 session at 10:15; the launcher itself is not among
        // the 10:00 children.
        Host.use("com.android.launcher3", m + 10 * HOUR + 20 * MINUTE, m + 10 * HOUR + 21 * MINUTE);

        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        ViewGroup el = activity.findViewById(R.id.el);
        // A parent row and a box of child rows for each hour from 00:00 to 12:00 (now).
        Host.await(() -> el.getChildCount() == 26);

        // Hour h has its parent at index 2h and its children at 2h + 1, so 16 is 08:00, with
        // Beta's 10 minutes.
        assertEquals("08:00", text(el.getChildAt(16), R.id.txt_hour));
        assertEquals("10m 0s", text(el.getChildAt(16), R.id.txt_total_time));
        // 09:00 shows No Usage because Alpha's 09:50–10:00 is counted at 10:00 only.
        assertEquals("No Usage", text(el.getChildAt(18), R.id.tvParent));
        View parent = el.getChildAt(20);
        ViewGroup children = (ViewGroup) el.getChildAt(21);
        // An hour with usage leaves the parent label empty.
        assertEquals("", text(parent, R.id.tvParent));
        // 15 minutes is Alpha's 10 plus Beta's 5.
        assertEquals("15m 0s", text(parent, R.id.txt_total_time));
        assertEquals(2, children.getChildCount());
        // Children are listed latest first, each with the time its session ended.
        assertEquals("Beta", text(children.getChildAt(0), R.id.tvChild));
        assertEquals("5m 0s", text(children.getChildAt(0), R.id.txt_usage));
        assertEquals("10:15", text(children.getChildAt(0), R.id.txt_event_time));
        assertEquals("Alpha", text(children.getChildAt(1), R.id.tvChild));
        assertEquals("10:00", text(children.getChildAt(1), R.id.txt_event_time));
        // Children start collapsed.
        assertEquals(View.GONE, children.getVisibility());

        parent.performClick();
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(View.GONE, parent.getVisibility());
        // A click on any child collapses the section back to its parent.
        children.getChildAt(1).performClick();
        assertEquals(View.GONE, children.getVisibility());
        assertEquals(View.VISIBLE, parent.getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
