/*
 * Runs the first launch as a printed walkthrough rather than a set of value checks. The launcher
 * activity is found through the package manager. Each screen is reached by taking the intent the
 * previous screen started and building that activity from it. Only the order of screens is
 * asserted; the printed defaults, texts and figures are for reading.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start: Robolectric hosts the app. The host grants usage access and the overlay permission, installs three apps
 * with usage this morning and connects the locker binding; then a new user goes through the first run (goal,
 * permissions, home) and each screen is printed. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        ShadowSettings.setCanDrawOverlays(true);
        Host.install("com.android.chrome", "Chrome");
        // The three apps' sessions come to 25 + 35 + 15 = 75 minutes this morning.
        Host.use("com.android.chrome", midnight + 9 * HOUR, midnight + 9 * HOUR + 25 * MINUTE);
        Host.install("com.google.android.youtube", "YouTube");
        Host.use("com.google.android.youtube", midnight + 10 * HOUR, midnight + 10 * HOUR + 35 * MINUTE);
        Host.install("com.whatsapp", "WhatsApp");
        Host.use("com.whatsapp", midnight + 11 * HOUR, midnight + 11 * HOUR + 15 * MINUTE);
        // Back to the home screen (the launcher, not an app the user opens), which ends the WhatsApp session.
        Host.use("com.android.launcher3", midnight + 11 * HOUR + 16 * MINUTE, midnight + 11 * HOUR + 30 * MINUTE);
        Host.bindLocker();

        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        // The launch activity is resolved from the manifest instead of being named here;
        // asSubclass throws if that class is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher: " + splash.getClass().getSimpleName() + (splash.isFinishing() ? " (finished)" : ""));

        SetGoalActivity goal = next(splash, SetGoalActivity.class);
        System.out.println("Goal screen: " + text(goal, R.id.edt_hour) + " h " + text(goal, R.id.edt_min) + " min a day, "
                + text(goal, R.id.edt_count) + " unlocks");
        // Continues with the goal values shown by default.
        goal.findViewById(R.id.card_continue).performClick();

        SetpermissionActivity permission = next(goal, SetpermissionActivity.class);
        System.out.println("Permission screen: " + text(permission, R.id.txt_title) + "\n  " + text(permission, R.id.txt_desc));
        // Granting permission must lead to home, which next() checks.
        permission.findViewById(R.id.card_permission).performClick();

        HomeActivityKotlin home = next(permission, HomeActivityKotlin.class);
        // Home fills usage and unlocks after setup, so printing at once could show blanks.
        Host.await(() -> !text(home, R.id.txt_phone_usage).isEmpty() && !text(home, R.id.txt_unlock).isEmpty());
        // The newline in the time-left text is flattened so it prints on one line.
        System.out.println("Home screen (" + home.getTitle() + "):\n  today's usage: " + text(home, R.id.txt_phone_usage)
                + "\n  time left: " + text(home, R.id.txt_left_time).replace('\n', ' ')
                + "\n  addiction: " + text(home, R.id.txt_usage_goal)
                + "\n  unlocks: " + text(home, R.id.txt_unlock));
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails with a NullPointerException if the screen started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the same intent passes on any extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
