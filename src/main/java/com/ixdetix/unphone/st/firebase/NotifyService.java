/*
 * Schedules and posts one daily reminder per subclass. A start without EXTRA_FROM_ALARM sets a
 * repeating alarm for the subclass's hour. The alarm's intent targets the same subclass with the
 * extra, so that start posts a notification built from the saved goal. Every start stops the
 * service again afterwards.
 */
package com.ixdetix.unphone.st.firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ixdetix.unphone.st.HomeActivityKotlin;
import com.ixdetix.unphone.st.R;

import java.util.Calendar;

/**
 * Daily reminder: a plain start sets a daily alarm at hourOfDay(); the alarm starts the service
 * again with EXTRA_FROM_ALARM, which posts the reminder.
 */
abstract class NotifyService extends Service {
    static final String EXTRA_FROM_ALARM = "from_alarm";
    static final String CHANNEL_ID = "daily_reminder";

    abstract int hourOfDay();

    abstract int notificationId();

    abstract String message(String goal);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled as a plain start and sets the alarm.
        if (intent != null && intent.getBooleanExtra(EXTRA_FROM_ALARM, false)) {
            showNotification();
        } else {
            setAlarm();
        }
        // Stops only if no newer start has arrived since this one.
        stopSelf(startId);
        // Not restarted by the system if killed; the alarm starts it again when due.
        return START_NOT_STICKY;
    }

    private void setAlarm() {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hourOfDay());
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: at 09:15 an 08:00 time has passed, so the first alarm is tomorrow at 08:00; an
        // equal time also moves to tomorrow.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(this, getClass()).putExtra(EXTRA_FROM_ALARM, true);
        // Using the notification id as request code keeps one PendingIntent per subclass, and
        // setting an alarm with it replaces the earlier one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(this, notificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Wall-clock time that wakes the device, repeating every 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void showNotification() {
        // With the defaults the goal text is "1 h 30 min".
        String goal = FastSave.getInstance().getString("phoneHour", "1") + " h "
                + FastSave.getInstance().getString("phoneMinute", "30") + " min";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O; creating one that already exists changes
            // nothing.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Tapping the notification opens the home screen, and auto-cancel removes it.
        PendingIntent open = PendingIntent.getActivity(this, notificationId(), new Intent(this, HomeActivityKotlin.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(notificationId(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message(goal))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only, not bindable.
        return null;
    }
}
