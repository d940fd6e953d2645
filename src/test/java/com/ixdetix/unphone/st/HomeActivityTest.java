/*
 * Robolectric tests of the home screen's today summary: total phone use, time left against the
 * saved phoneHour goal, the user label, and the unlock count. The first test records a 1 h 30 m
 * Chrome session and changes the goal between resumes, and the second holds the io scheduler so
 * the unlock query's answer can be released after a pause.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsTodaysUsageTimeLeftAndLabelThenOverUsage() {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        ShadowSettings.setCanDrawOverlays(true);
        Host.install("com.android.chrome", "Chrome");
        Host.use("com.android.chrome", midnight + 9 * HOUR, midnight + 10 * HOUR + 30 * MINUTE);
        Host.use("com.android.launcher3", midnight + 11 * HOUR, midnight + 11 * HOUR + MINUTE);
        // The goal is saved as text under phoneHour before the screen is built.
        FastSave.getInstance().saveString("phoneHour", "2");

        ActivityController<HomeActivityKotlin> controller = Robolectric.buildActivity(HomeActivityKotlin.class).setup();
        HomeActivityKotlin home = controller.get();
        // Usage is computed in the background, so the test waits until the text is filled.
        Host.await(() -> !text(home, R.id.txt_phone_usage).isEmpty());
        assertEquals("1h 30m", text(home, R.id.txt_phone_usage));
        assertEquals("1h 1m\nLeft", text(home, R.id.txt_left_time));
        assertEquals("Smart User", text(home, R.id.txt_usage_goal));

        // Goal back to 1 h 30 m: the same usage reaches it on the next resume.
        FastSave.getInstance().saveString("phoneHour", "1");
        // Pause then resume makes the screen read the lowered goal again.
        controller.pause().resume();
        Host.await(() -> !text(home, R.id.txt_left_time).equals("1h 1m\nLeft"));
        assertEquals("Over\nUsage", text(home, R.id.txt_left_time));
    }

    @Test
    public void unlockCountQueryIsDroppedAtPauseAndRunAgainAtResume() {
        ShadowSettings.setCanDrawOverlays(true);
        // The unlock count query runs only when io is triggered, so the pause comes before its answer.
        TestScheduler io = new TestScheduler();
        // RxJava's io scheduler is replaced by a TestScheduler, so queued io work runs only at
        // triggerActions().
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<HomeActivityKotlin> controller = Robolectric.buildActivity(HomeActivityKotlin.class).setup();
            controller.pause();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            // An empty count shows the answer that arrived after the pause was dropped, not shown.
            assertEquals("", text(controller.get(), R.id.txt_unlock));
            controller.resume();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            // After resume the query runs again; no unlocks were recorded, so it shows "0".
            assertEquals("0", text(controller.get(), R.id.txt_unlock));
        } finally {
            // Reset in finally so later tests get RxJava's normal schedulers back.
            RxJavaPlugins.reset();
        }
    }

    private static String text(HomeActivityKotlin home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
