/*
 * Robolectric tests of the app challenge screen together with ChallengeService. The first test
 * adds two limits through the dialog and deletes one. It then seeds usage that exceeds the
 * remaining limit and expects one failure notification, with none after two further polls. The
 * second test starts the service with a stored limit before the app shows up in usage stats, and
 * expects a notice once it does. The service controller is a field so that stopPolling can destroy
 * it and wait for its watch thread and queued work to finish.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.utils.UsageManager;

import com.ixdetix.unphone.st.database.DBHandler;
import com.ixdetix.unphone.st.model.InstalledAppsData;
import com.ixdetix.unphone.st.service.ChallengeService;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AppChallengeActivityTest {
    /**
     * Each test must create the service, because stopPolling destroys whatever is stored here.
     */
    private ServiceController<ChallengeService> service;

    @Test
    public void addListDeleteThenServiceNotifiesOnce() {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        Host.install("com.android.chrome", "Chrome");
        Host.install("com.whatsapp", "WhatsApp");
        AppChallengeActivity activity = Robolectric.buildActivity(AppChallengeActivity.class).setup().get();

        // Saving before any app is picked must be refused with a toast.
        activity.findViewById(R.id.btn_add).performClick();
        activity.findViewById(R.id.save).performClick();
        assertEquals("Select App", ShadowToast.getTextOfLatestToast());
        // Each add picks an app, sets 0 hours and the given minutes, and saves. The row then shows
        // the limit as "0hr Nmin" in its txt_pkgname view.
        add(activity, "Chrome", 10);
        add(activity, "WhatsApp", 30);
        // The add dialog's frame is hidden once the saves are done.
        assertEquals(View.GONE, activity.findViewById(R.id.frame_dialog).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_challenge);
        // Rows appear in the order they were added.
        assertEquals("Chrome 0hr 10min|WhatsApp 0hr 30min|", rows(list));

        list.getChildAt(0).findViewById(R.id.img_delete).performClick();
        // Deletion only happens through the confirm dialog's positive button. Idling the main
        // looper lets the list update before it is read again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WhatsApp 0hr 30min|", rows(list));

        // Chrome is used for 60 min, WhatsApp for 45 min and the launcher for 1 min. With Chrome's
        // limit deleted, only WhatsApp's 45 min against its 30 min limit can fail.
        Host.use("com.android.chrome", midnight + 9 * HOUR, midnight + 10 * HOUR);
        Host.use("com.whatsapp", midnight + 10 * HOUR, midnight + 10 * HOUR + 45 * MINUTE);
        Host.use("com.android.launcher3", midnight + 11 * HOUR, midnight + 11 * HOUR + MINUTE);
        long now = System.currentTimeMillis();
        // Both apps get recent usage stats, and WhatsApp's last-used time, 1 s ago, is the later
        // one.
        foreground("com.android.chrome", now - 100000);
        foreground("com.whatsapp", now - 1000);
        NotificationManager manager = Host.app().getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);

        service = Robolectric.buildService(ChallengeService.class).create();
        // The service checks usage on its own thread, so the test waits for the notification
        // rather than expecting it at once.
        Host.await(() -> notifications.size() == 1);
        Notification failed = notifications.getAllNotifications().get(0);
        assertEquals("WhatsApp App Challenge Failed.Track your Usage Here.",
                failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After the notification is cleared, two more finished polls must post nothing, so a
        // failed challenge is announced once and not on every tick.
        manager.cancelAll();
        poll();
        poll();
        assertEquals(0, notifications.size());
    }

    /** No app in the window at the start skips the ticks; an app brought up later is seen. */
    @Test
    public void serviceWaitsOutAnEmptyWindowAndSeesAppsOpenedLater() {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        Host.install("com.android.chrome", "Chrome");
        // The limit is written straight to the database, bypassing the screen: 0 h 10 min against
        // 60 min of Chrome use.
        new DBHandler(Host.app()).addchallengeDetail("Chrome", "com.android.chrome", "0", "10");
        Host.use("com.android.chrome", midnight + 9 * HOUR, midnight + 10 * HOUR);
        Host.use("com.android.launcher3", midnight + 11 * HOUR, midnight + 11 * HOUR + MINUTE);
        ShadowNotificationManager notifications = shadowOf(Host.app().getSystemService(NotificationManager.class));

        service = Robolectric.buildService(ChallengeService.class).create();
        // One poll is let pass before Chrome appears in usage stats, so the notice has to come
        // from a later tick.
        poll();
        foreground("com.android.chrome", System.currentTimeMillis());
        Host.await(() -> notifications.size() == 1);
    }

    // Destroying the service must end its poll thread; its last fetch is drained so nothing posts into
    // later tests.
    @After
    public void stopPolling() throws Exception {
        service.destroy();
        // The watch thread is found by its class name among all live threads, and the wait lasts
        // until none is left.
        Host.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("ChallengeService$AppStartWatchThread")));
        CountDownLatch drained = new CountDownLatch(1);
        // A task queued behind the last fetch on the serial executor runs only after that fetch,
        // so awaiting it drains the fetch. Idling the main looper then runs anything the fetch
        // posted.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void poll() {
        List<?> last = UsageManager.getInstance().getAppUsageList();
        // The wait ends once getAppUsageList returns a different object than before, which this
        // helper counts as one finished fetch.
        Host.await(() -> UsageManager.getInstance().getAppUsageList() != last);
    }

    private static void add(AppChallengeActivity activity, String app, int minutes) {
        activity.findViewById(R.id.btn_add).performClick();
        activity.findViewById(R.id.select_apps).performClick();
        ListView apps = activity.findViewById(R.id.list_installedapps);
        // Clicks every row whose name matches; with one installed app per name, that is a single
        // click.
        for (int i = 0; i < apps.getCount(); i++) {
            if (((InstalledAppsData) apps.getItemAtPosition(i)).getAppName().equals(app)) {
                apps.performItemClick(null, i, i);
            }
        }
        // Picking an app writes its name back onto the select_apps text, which confirms the pick
        // took effect.
        assertEquals(app, ((TextView) activity.findViewById(R.id.select_apps)).getText().toString());
        ((NumberPicker) activity.findViewById(R.id.hour_pick)).setValue(0);
        ((NumberPicker) activity.findViewById(R.id.min_pick)).setValue(minutes);
        activity.findViewById(R.id.save).performClick();
    }

    private static String rows(RecyclerView list) {
        // Measuring and laying out at 1920 x 1920 makes the RecyclerView create its row views,
        // since it creates none before layout.
        int size = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1920, 1920);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row adds "name limit|" to the text, in child order.
            text.append(((TextView) row.findViewById(R.id.txt_appname)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txt_pkgname)).getText()).append('|');
        }
        return text.toString();
    }

    private static void foreground(String pkg, long lastUsed) {
        // Stores a usage-stats entry under INTERVAL_BEST whose last-used time is lastUsed and
        // whose range runs one hour from it.
        shadowOf(Host.app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(lastUsed)
                        .setLastTimeStamp(lastUsed + HOUR).setLastTimeUsed(lastUsed).build());
    }
}
