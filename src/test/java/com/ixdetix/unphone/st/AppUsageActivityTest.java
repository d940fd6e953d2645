/*
 * Robolectric tests of the per-app usage list: ordering by today's time in the foreground, opening
 * an app's detail screen from a row, tapping during a reload, and asking for usage access. Each
 * test fakes sessions through Host and reads the rows back as "name usage" strings. tap() sends a
 * real down/up touch pair so the list's own click handling runs, instead of calling a listener
 * directly.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {

    @Test
    public void listsAppsLongestFirstAndRowTapOpensDetail() {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        Host.install("com.a", "Alpha");
        Host.install("com.b", "Beta");
        Host.install("com.c", "Gamma");
        // Alpha gets 10, Beta 30 and Gamma 20 minutes, so longest first gives Beta, Gamma, Alpha.
        Host.use("com.a", midnight + 8 * HOUR, midnight + 8 * HOUR + 10 * MINUTE);
        Host.use("com.b", midnight + 9 * HOUR, midnight + 9 * HOUR + 30 * MINUTE);
        Host.use("com.c", midnight + 10 * HOUR, midnight + 10 * HOUR + 20 * MINUTE);
        Host.use("com.android.launcher3", midnight + 11 * HOUR, midnight + 11 * HOUR + MINUTE);

        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_app_usage);
        // Rows arrive from background work, so the test waits until at least three are laid out.
        Host.await(() -> list.getChildCount() >= 3);
        assertEquals("Beta 30m 0s", row(list, 0));
        assertEquals("Gamma 20m 0s", row(list, 1));
        assertEquals("Alpha 10m 0s", row(list, 2));

        // Row 1 is Gamma, so the detail screen must get Gamma's label and package, not the row's
        // old position data.
        tap(list, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailAppUsageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Gamma", detail.getStringExtra("APP_NAME"));
        assertEquals("com.c", detail.getStringExtra("PKG_NAME"));
    }

    @Test
    public void rowTapWhileTheListReloadsOpensTheShownApp() {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        Host.install("com.a", "Alpha");
        Host.install("com.b", "Beta");
        Host.use("com.a", midnight + 8 * HOUR, midnight + 8 * HOUR + 10 * MINUTE);
        Host.use("com.b", midnight + 9 * HOUR, midnight + 9 * HOUR + 30 * MINUTE);
        Host.use("com.android.launcher3", midnight + 11 * HOUR, midnight + 11 * HOUR + MINUTE);
        List<Runnable> loads = new ArrayList<>();
        // Each AsyncTask's work is stored in loads instead of being run, so the test decides when
        // each list load runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);

        ActivityController<AppUsageActivity> screen = Robolectric.buildActivity(AppUsageActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycler_app_usage);
        // setup() queues the first load; running it and idling fills the list.
        Host.await(() -> loads.size() == 1);
        loads.get(0).run();
        Host.await(() -> list.getChildCount() >= 2);
        assertEquals("Beta 30m 0s", row(list, 0));

        // Back on the screen: the reload has built its rows but not yet shown them.
        screen.pause().resume();
        // The resume queues a second load; running it without idling the main looper leaves its
        // result unshown, so the tap must still resolve to the row on screen, Beta.
        Host.await(() -> loads.size() == 2);
        loads.get(1).run();
        tap(list, 0);
        assertEquals("com.b", shadowOf(screen.get()).getNextStartedActivity().getStringExtra("PKG_NAME"));
    }

    @Test
    public void declinedUsageAccessIsAskedOnce() {
        // Usage access is turned off, so setup must send the user to the usage access settings.
        Host.app().getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                Host.app().getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<AppUsageActivity> screen = Robolectric.buildActivity(AppUsageActivity.class).setup();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());
        // A second resume must not open the settings again.
        screen.pause().resume();
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    /**
     * The touch is placed at the row's centre in the list's coordinates, with the up event 50 ms
     * after the down so it counts as a tap.
     */
    private static void tap(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.app_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.app_usage)).getText();
    }
}
