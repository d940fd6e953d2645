/*
 * Checks the daily reminders. Opening home enables the boot receiver and starts the morning and
 * evening notify services. Those services schedule two repeating daily alarms. Firing the morning
 * alarm posts a notification that shows the saved phone goal and opens home. A second test
 * broadcasts boot completion and expects both reminder services to start. Started services are
 * drained from the shadow application into a map keyed by class name, and run() builds a service
 * and delivers one start command to it.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ixdetix.unphone.st.firebase.EveningNotifyService;
import com.ixdetix.unphone.st.firebase.MorningNotifyService;
import com.ixdetix.unphone.st.firebase.ReBootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Test
    public void homeSetsDailyAlarmsAndMorningAlarmPostsTheGoal() {
        long midnight = Host.midnight();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(HomeActivityKotlin.class).setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Host.app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(Host.app(), ReBootReceiver.class)));

        Map<String, Intent> started = startedServices();
        // Each notify service is run with the intent home started it with, so that it schedules
        // its alarm.
        run(MorningNotifyService.class, started.get(MorningNotifyService.class.getName()));
        run(EveningNotifyService.class, started.get(EveningNotifyService.class.getName()));
        AlarmManager alarms = Host.app().getSystemService(AlarmManager.class);
        Map<Long, ScheduledAlarm> byTime = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Every scheduled alarm must repeat once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Keyed by trigger time, so two alarms set for the same moment would collapse into one
            // and fail the size check.
            byTime.put(alarm.triggerAtTime, alarm);
        }
        assertEquals(2, byTime.size());
        assertTrue(byTime.containsKey(midnight + 20 * HOUR));
        // Midnight + 20 h is 20:00 today, and midnight + 32 h is 08:00 the next day; the test
        // treats the later one as the morning alarm.
        assertTrue(byTime.containsKey(midnight + 32 * HOUR));
        ScheduledAlarm morning = byTime.get(midnight + 32 * HOUR);

        // The goal is saved as strings before the alarm fires, so the notification must read "2 h
        // 15 min".
        FastSave.getInstance().saveString("phoneHour", "2");
        FastSave.getInstance().saveString("phoneMinute", "15");
        // The PendingIntent's saved intent is what the alarm would deliver when it goes off.
        Intent fired = shadowOf(morning.operation).getSavedIntent();
        assertEquals(MorningNotifyService.class.getName(), fired.getComponent().getClassName());
        run(MorningNotifyService.class, fired);
        NotificationManager notifications = Host.app().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("2 h 15 min"));
        // Tapping the notification must open home.
        assertEquals(HomeActivityKotlin.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootStartsBothReminders() {
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Host.await with a condition that is already true is relied on to get the broadcast
        // handled before started services are read.
        Host.await(() -> true);
        Map<String, Intent> started = startedServices();
        assertTrue(started.containsKey(MorningNotifyService.class.getName()));
        assertTrue(started.containsKey(EveningNotifyService.class.getName()));
    }

    private static Map<String, Intent> startedServices() {
        Map<String, Intent> started = new HashMap<>();
        // Drains the queue, so later reads see only new starts; a second start of the same class
        // overwrites the first in the map.
        for (Intent i = shadowOf(Host.app()).getNextStartedService(); i != null; i = shadowOf(Host.app()).getNextStartedService()) {
            started.put(i.getComponent().getClassName(), i);
        }
        return started;
    }

    private static <T extends Service> void run(Class<T> service, Intent intent) {
        // Creates the service, then calls onStartCommand once with flags 0 and start id 1.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }
}
