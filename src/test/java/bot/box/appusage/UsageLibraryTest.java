/*
 * Robolectric tests that drive the bot.box.appusage library through its presenters against usage
 * events seeded by Host. feed seeds a fixed set of sessions. fetch runs one app-list query and
 * blocks until the Lists view has stored its answer. The tests then check names, times, counts and
 * totals for app lists, timelines, per-package usage, filter ranges and duration formatting. The
 * result and total are shared fields written by whichever callback ran last, so each query clears
 * got before waiting.
 */
package bot.box.appusage;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import bot.box.appusage.contract.PackageContracts;
import bot.box.appusage.contract.TimelineContracts;
import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;
import bot.box.appusage.model.AppTimelineData;
import bot.box.appusage.presenter.PackagePresenter;
import bot.box.appusage.utils.UsageUtils;

import com.ixdetix.unphone.st.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsageLibraryTest {
    /**
     * HOME is a launcher package; its seeded sessions never appear in any expected list or total.
     */
    private static final String A = "com.a", B = "com.b", HOME = "com.android.launcher3";

    /**
     * Written by either list callback. Null means no answer has arrived yet, which is the
     * condition the waits poll on.
     */
    private List<? extends AppData> got;
    private long total;

    private class Lists implements UsageContracts.View, TimelineContracts.View {
        public void showProgress() {
        }

        public void hideProgress() {
        }

        public void getUsageData(List<AppData> list, long totalUsageTime, int filter) {
            got = list;
            total = totalUsageTime;
        }

        public void getTimelineUsageData(List<AppTimelineData> list, long totalUsageTime, int filter) {
            got = list;
            total = totalUsageTime;
        }
    }

    /** A: one 30 min session; B: three 2 min sessions and one of 4 s; N: installed without launcher. */
    private long feed() {
        // Every seeded time is an offset from m, and the expected values in the tests are written
        // as the same offsets.
        long m = Host.midnight();
        Host.install(A, "Alpha");
        Host.install(B, "Beta");
        // com.n is installed as a bare PackageInfo with no launcher entry. The tests expect its 20
        // minute session to be left out of both the lists and the totals.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.n";
        shadowOf(Host.app().getPackageManager()).installPackage(info);
        Host.use(A, m + HOUR, m + HOUR + 30 * MINUTE);
        Host.use("com.n", m + 2 * HOUR, m + 2 * HOUR + 20 * MINUTE);
        for (int i = 0; i < 3; i++) {
            // B's sessions start 10 minutes apart and last 2 minutes each, each followed by a 1
            // minute launcher session. For example, the second B session runs from 3h10m to 3h12m,
            // and HOME from 3h13m to 3h14m.
            Host.use(B, m + 3 * HOUR + i * 10 * MINUTE, m + 3 * HOUR + i * 10 * MINUTE + 2 * MINUTE);
            Host.use(HOME, m + 3 * HOUR + i * 10 * MINUTE + 3 * MINUTE, m + 3 * HOUR + i * 10 * MINUTE + 4 * MINUTE);
        }
        // A 4 second B session. It adds to B's time, but the tests expect it to be missing from
        // B's count and from the timeline.
        Host.use(B, m + 4 * HOUR, m + 4 * HOUR + 4000);
        Host.use(HOME, m + 5 * HOUR, m + 5 * HOUR + MINUTE);
        return m;
    }

    private List<String> fetch(int filter, int sorting) {
        // Cleared so that the wait below ends only on this query's answer, not on an earlier one.
        got = null;
        Monitor.scan().getAppLists(new Lists()).fetchFor(filter, sorting);
        // The presenter answers asynchronously, so the test blocks until a view callback has
        // stored a list.
        Host.await(() -> got != null);
        List<String> names = new ArrayList<>();
        for (AppData data : got) {
            names.add(data.mName);
        }
        return names;
    }

    @Test
    public void appListsTimesCountsTotalAndSortOrders() {
        long m = feed();
        // Filter 0 covers feed's day. Sorting 1 gives Alpha then Beta, and sorting 2 gives the
        // reverse order on the same data.
        assertEquals(Arrays.asList("Alpha", "Beta"), fetch(0, 1));
        assertEquals(30 * MINUTE, got.get(0).mUsageTime);
        assertEquals(1, got.get(0).mCount);
        // mEventTime is the end of A's only session, 1h30m after m.
        assertEquals(m + HOUR + 30 * MINUTE, got.get(0).mEventTime);
        // B's time adds all four sessions: 3 x 2 min + 4 s = 6 min 4 s. Its count of 3 leaves out
        // the 4 second session.
        assertEquals(6 * MINUTE + 4000, got.get(1).mUsageTime);
        assertEquals(3, got.get(1).mCount);
        // The total is 30 min + 6 min 4 s; the launcher and com.n sessions add nothing.
        assertEquals(36 * MINUTE + 4000, total);
        assertEquals(Arrays.asList("Beta", "Alpha"), fetch(0, 2));
    }

    @Test
    public void timelineListsHoldEachSessionOverFiveSeconds() {
        long m = feed();
        got = null;
        Monitor.scan().getTimelineLists(new Lists()).fetchFor(0, 1);
        Host.await(() -> got != null);
        // Index 1 holds Beta under sorting 1, the same order the first test checks.
        AppTimelineData b = (AppTimelineData) got.get(1);
        assertEquals("Beta", b.mName);
        long t = m + 3 * HOUR + 2 * MINUTE;
        // The event times are session ends, at 3h02m, 3h12m and 3h22m after m. The 4 second
        // session at 4h is not in the timeline list.
        assertEquals(Arrays.asList(t, t + 10 * MINUTE, t + 20 * MINUTE), b.mEventTimeList);
        assertEquals(Arrays.asList(2 * MINUTE, 2 * MINUTE, 2 * MINUTE), b.mUsageTimeList);
        // The timeline total still includes the 4 second session, so it equals the app-list total.
        assertEquals(36 * MINUTE + 4000, total);
    }

    /** Today's list is cached; yesterday, when A was not used, is fetched and answers 0. */
    @Test
    public void packageUsageIsForTheAskedFilterAndZeroWhenUnused() {
        feed();
        fetch(0, 1);
        List<String> calls = new ArrayList<>();
        new PackagePresenter(new PackageContracts.View() {
            public void showProgress() {
                calls.add("show");
            }

            public void hideProgress() {
                calls.add("hide");
            }

            public void getUsageForPackage(String packageName, long usageTime, int filter) {
                calls.add(packageName + " " + usageTime + " " + filter);
            }
        }).loadUsageForPackage(1, A);
        Host.await(() -> calls.contains("hide"));
        // The view must get exactly one usage callback, placed between showProgress and
        // hideProgress, with usage 0 and the requested filter 1 echoed back.
        assertEquals(Arrays.asList("show", A + " 0 1", "hide"), calls);
    }

    @Test
    public void filterRanges() {
        long m = Host.midnight();
        Host.install(A, "Alpha");
        Host.install(B, "Beta");
        // This session, 8 days before m, falls outside every filter checked here. Filter 2's total
        // of 1 h 10 min is only A's hour starting 12 h before m plus B's 10 minutes after m.
        Host.use(A, m - 8 * 24 * HOUR, m - 8 * 24 * HOUR + 30 * MINUTE);
        Host.use(HOME, m - 8 * 24 * HOUR + HOUR, m - 8 * 24 * HOUR + 2 * HOUR);
        Host.use(A, m - 12 * HOUR, m - 11 * HOUR);
        Host.use(HOME, m - 11 * HOUR + MINUTE, m - 11 * HOUR + 2 * MINUTE);
        Host.use(B, m + HOUR, m + HOUR + 10 * MINUTE);
        Host.use(HOME, m + 2 * HOUR, m + 2 * HOUR + MINUTE);
        // Filter 0 sees only B's session after m, and filter 1 sees only A's hour before m.
        assertEquals(Arrays.asList("Beta"), fetch(0, 1));
        assertEquals(Arrays.asList("Alpha"), fetch(1, 1));
        assertEquals(HOUR, total);
        assertEquals(Arrays.asList("Alpha", "Beta"), fetch(2, 1));
        assertEquals(HOUR + 10 * MINUTE, total);
    }

    @Test
    public void formatting() {
        // Values under a minute print seconds only, with the remainder dropped, so 59999 ms prints
        // 59s.
        assertEquals("45s", UsageUtils.humanReadableMillis(45000));
        // UsageUtils.minute is a static value left behind by the last humanReadableMillis call, so
        // each check depends on the call just before it. 45 s leaves 0, 125 s leaves 2, and 3725 s
        // leaves 62.
        assertEquals(0, UsageUtils.minute);
        assertEquals("59s", UsageUtils.humanReadableMillis(59999));
        assertEquals("1m 0s", UsageUtils.humanReadableMillis(60000));
        assertEquals("2m 5s", UsageUtils.humanReadableMillis(125000));
        assertEquals(2, UsageUtils.minute);
        // From one hour upward, seconds are dropped: 3725000 ms is 1 h 2 m 5 s and prints 1h 2m.
        assertEquals("1h 0m", UsageUtils.humanReadableMillis(HOUR));
        assertEquals("1h 2m", UsageUtils.humanReadableMillis(3725000));
        assertEquals(62, UsageUtils.minute);
        assertEquals("1h 30m", UsageUtils.millisToHourMinute(90 * MINUTE));
    }
}
