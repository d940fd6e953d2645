/*
 * Robolectric test of the floating clock service: its overlay shows today's usage for the app most
 * recently in the foreground, switches when another app comes forward, and clears for the home
 * launcher. The test installs two apps, records their sessions, registers the launcher as the home
 * activity, then starts the service and adds usage stats to change which app is foreground. The
 * clock is read from the first view the service has added to the WindowManager, and the service is
 * destroyed in a finally block so the overlay is removed even when a check fails.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import bot.box.appusage.utils.UsageManager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ixdetix.unphone.st.service.FloatingClockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingClockServiceTest {
    private static final String CHROME = "com.android.chrome";
    private static final String WHATSAPP = "com.whatsapp";
    private static final String LAUNCHER = "com.android.launcher3";

    @Test
    public void clockShowsTheForegroundAppsUsageAndFollowsTheNextApp() {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        Host.install(CHROME, "Chrome");
        Host.install(WHATSAPP, "WhatsApp");
        Host.use(CHROME, midnight + 9 * HOUR, midnight + 9 * HOUR + 25 * MINUTE);
        Host.use(WHATSAPP, midnight + 10 * HOUR, midnight + 10 * HOUR + 10 * MINUTE);
        Host.use(LAUNCHER, midnight + 11 * HOUR, midnight + 11 * HOUR + MINUTE);
        ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
        // The launcher is registered with the HOME and DEFAULT categories, making it the home
        // activity the clock treats separately.
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        pm.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, filter);
        FastSave.getInstance().saveBoolean("service_check", true);

        ServiceController<FloatingClockService> service = Robolectric.buildService(FloatingClockService.class).create();
        WindowManager wm = service.get().getSystemService(WindowManager.class);
        try {
            // No app in the last 200 s yet: the tick is skipped.
            List<?> last = UsageManager.getInstance().getAppUsageList();
            // The usage list is replaced on each tick, so a new list reference proves at least one
            // tick ran while nothing was foreground.
            Host.await(() -> UsageManager.getInstance().getAppUsageList() != last);
            // Chrome, used a minute ago, becomes the foreground app, and its 25 minutes today must
            // show.
            foreground(CHROME, System.currentTimeMillis() - MINUTE);
            Host.await(() -> !clock(wm).isEmpty());
            assertTrue(clock(wm), clock(wm).startsWith("25m "));

            // A newer WhatsApp entry takes over, so the clock moves to its 10 minutes.
            foreground(WHATSAPP, System.currentTimeMillis());
            Host.await(() -> clock(wm).startsWith("10m "));

            // The launcher entry is one millisecond newer so it is the latest, and the clock must
            // go blank.
            foreground(LAUNCHER, System.currentTimeMillis() + 1);
            Host.await(() -> clock(wm).isEmpty());
        } finally {
            service.destroy();
        }
        // Destroying the service must remove every view it added to the window manager.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
    }

    /**
     * Adds a stats entry whose first, last and last-used times are all set to time.
     */
    private static void foreground(String pkg, long time) {
        UsageStatsManager usm = Host.app().getSystemService(UsageStatsManager.class);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(pkg).setFirstTimeStamp(time).setLastTimeStamp(time).setLastTimeUsed(time).build());
    }

    private static String clock(WindowManager wm) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // An empty string stands for no overlay or an overlay with no child, so waits can test for
        // it.
        if (views.isEmpty() || ((ViewGroup) views.get(0)).getChildCount() == 0) {
            return "";
        }
        return ((TextView) ((ViewGroup) views.get(0)).getChildAt(0)).getText().toString();
    }
}
