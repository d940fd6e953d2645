/*
 * Watches app use against challenge limits and posts a notification when one is exceeded. A
 * background thread wakes each second and asks the Monitor library for usage, which arrives
 * through getUsageData; that stores the list and runs checkIfNeedProtection. The check takes the
 * most recently used package from the platform usage stats, finds its challenge rows in DBHandler,
 * and compares its usage time with each row's hours and minutes. A package is notified once,
 * remembered under the "package12" preference, so repeats stay silent until another package is
 * recorded. The service also sets up a draggable overlay layout.
 */
package com.ixdetix.unphone.st.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;

import com.ixdetix.unphone.st.HomeActivityKotlin;
import com.ixdetix.unphone.st.R;
import com.ixdetix.unphone.st.database.DBHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class ChallengeService extends Service implements UsageContracts.View {

    DBHandler dbHandler;
    /**
     * Overwritten at each check with the current time, which ends the usage-stats query window.
     */
    long time = System.currentTimeMillis();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    WifiManager wifiManager;
    WindowManager windowManager;
    /**
     * Usage in ms of the package being checked, taken from the matching AppData entry; reset to 0
     * for each matching challenge row.
     */
    long usageTime;
    BroadcastReceiver receiver;
    String channel_id;
    TextView textView;
    private UsageStatsManager mUsageStatsManager;
    AppStartWatchThread mAppStartWatchThread;
    RelativeLayout rel_main;
    View floatingView;
    /**
     * Most recently used package found by the last check.
     */
    String topPackageName;
    WindowManager.LayoutParams params;
    /**
     * Replaced as a whole by each getUsageData callback.
     */
    private List<AppData> appDataList = new ArrayList<>();

    String launcher_pkgname;
    @Override
    public void onCreate() {
        super.onCreate();
        // Clears the last-notified package synchronously with commit, so a package already over
        // its limit is notified again after the service is recreated.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("package12").commit();

        mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

        Log.d("rb", "onCreate: Service");
        Log.d("aaa", "onCreate: Service");
        rel_main = new RelativeLayout(getApplicationContext());
        textView = new TextView(getApplicationContext());
        textView.setTextColor(Color.parseColor("#000000"));

        // Wraps its content, never takes focus, and shows as a translucent application overlay.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);



        // Polling starts here and stops only when onDestroy interrupts the thread.
        mAppStartWatchThread = new AppStartWatchThread();
        mAppStartWatchThread.start();

        // Drags the overlay. On down it records the window position and the raw touch point; on
        // move it shifts the window by the finger's offset. Example: window x 100 and a touch at
        // raw x 300, with the finger moved to 350, give x = 150.
        rel_main.setOnTouchListener(new View.OnTouchListener() {

            int X_Axis;
            int Y_Axis;
            float TouchX;
            float TouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        X_Axis = params.x;
                        Y_Axis = params.y;
                        TouchX = event.getRawX();
                        TouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = X_Axis + (int) (event.getRawX() - TouchX);
                        params.y = Y_Axis + (int) (event.getRawY() - TouchY);
                        windowManager.updateViewLayout(rel_main, params);

                        return true;
                }
                return false;
            }
        });
    }



    @Override
    public void getUsageData(List<AppData> list, long elapsedtime, int totalCount) {
        // Kept so checkIfNeedProtection can look up the top package's usage time in it.
        appDataList = list;


        checkIfNeedProtection();

    }


    public void checkIfNeedProtection() {

        // Package that already got a notification; "no" when none has, so any over-limit package
        // is notified the first time.
        String packagename = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("package12", "no");

        // The window covers 200,000 ms, that is 150000 + 50000, ending now.
        time = System.currentTimeMillis();
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - (150000 + 50000), time);
        // Keyed by last-used time, so lastKey() gives the most recent app. Entries with equal
        // timestamps overwrite each other. An empty window skips this tick.
        SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
        for (UsageStats usageStats : stats) {
            mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
        }
        if (mySortedMap.isEmpty()) {
            return;
        }
        topPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
        Log.e("pkg", "" + topPackageName);


        dbHandler = new DBHandler(getApplicationContext());

        // Not reset between rows; each row that finds a usage entry overwrites it.
        long limittime = 0;


        // Every challenge row whose package equals the top package is checked, so duplicate rows
        // for one package are each compared.
        for (int i = 0; i < dbHandler.getAllChallengeDetail().size(); i++) {

            if (dbHandler.getAllChallengeDetail().get(i).getPkgname().equals(topPackageName)) {

                usageTime = 0;
                for (AppData data : appDataList) {

                    // Only the first usage entry with this name counts, case ignored; without one,
                    // usageTime stays 0.
                    if (data.mPackageName.equalsIgnoreCase(topPackageName)) {

                        String strhor = dbHandler.getAllChallengeDetail().get(i).getHor();
                        String strmin = dbHandler.getAllChallengeDetail().get(i).getMinute();

                        // Example: hor "1" and minute "30" give 90 minutes, which is 5,400,000 ms;
                        // parseInt throws on text that is not a number.
                        int minutes = Integer.parseInt(strhor) * 60 + Integer.parseInt(strmin);

                        limittime = TimeUnit.MINUTES.toMillis(minutes);

                        usageTime = data.mUsageTime;
                        break;
                    }
                }


                Log.e("datachallengemin", limittime + "::::" + usageTime);

                // Strictly greater, so usage exactly at the limit does not fail the challenge.
                if (usageTime > limittime) {
                    // Already notified for this package, so nothing is sent again.
                    if (packagename.equals(topPackageName)) {

                    } else {

                        sendNotification(topPackageName);


                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        SharedPreferences.Editor editor = sharedPreferences.edit();


                        // Recorded after notifying so the following ticks see it and stay silent;
                        // apply writes in the background.
                        editor.putString("package12", topPackageName);
                        editor.apply();
                    }
                }
            }
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Every second it either fetches usage, which calls getUsageData and then
     * checkIfNeedProtection, or asks for the usage permission, until it is interrupted.
     */
    private class AppStartWatchThread extends Thread {
        public void run() {
            super.run();
            while (true) {
                try {
                    Thread.sleep(1000);
                    if (Monitor.hasUsagePermission()) {
                        Monitor.scan().getAppLists(ChallengeService.this).fetchFor(0, 1);
                    } else {
                        Monitor.requestUsagePermission();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // onDestroy interrupts this thread to stop polling
                    return;
                }
            }
        }
    }

    /**
     * Appname stays the package name when the package lookup fails.
     */
    private void sendNotification(String pkgname) {

        // Falls back to the package name when no label can be found.
        String Appname = pkgname;
        Context context=getApplicationContext();
        final PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
            final CharSequence labelseq = pm.getApplicationLabel(appinfo);
            Appname = labelseq.toString();
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        channel_id = "id_product";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            channel_id = "id_product";
            // From Android O a notification needs a channel; creating one again with the same id
            // does not add a second channel.
            NotificationChannel channel = new NotificationChannel(
                    channel_id,
                    "Product",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notifications regarding our products");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channel_id);
        }

        Intent intent = new Intent(this, HomeActivityKotlin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Opens the home screen with CLEAR_TOP; FLAG_ONE_SHOT lets this PendingIntent be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSmallIcon(getNotificationIcon());

        String title = getApplication().getResources().getString(R.string.app_name);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(Appname + " App Challenge Failed."+ "Track your Usage Here.");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("App Challenge Failed");
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id, so each failed challenge replaces the previous notification instead of
        // stacking.
        notificationManager.notify(1610, notificationBuilder.build());

    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Log.e("Service_started","Service again started....");

        // Restarts the service when its task is swiped away, so monitoring continues.
        Intent restartServiceIntent = new Intent(this, ChallengeService.class);
        startService(restartServiceIntent);
    }

    @Override
    public void onDestroy() {
        Log.d("rb", "onDestroy: service");
        super.onDestroy();
        // If the thread is inside the usage fetch rather than asleep, it exits at its next sleep.
        mAppStartWatchThread.interrupt();
    }

    private int getNotificationIcon() {
        // Both branches give R.mipmap.ic_launcher, so the version check does not change the icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
    }
}
