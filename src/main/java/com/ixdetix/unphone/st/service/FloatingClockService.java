/*
 * Draws a small draggable overlay clock over other apps that shows how long the app in front has
 * been used today, and switches to warning styles as that use nears a minute limit kept in
 * FastSave. onCreate builds the views and window parameters and starts a background thread. Each
 * second that thread asks Monitor for today's usage, which comes back through getUsageData.
 * getUsageData stores the list and calls checkIfNeedProtection, which finds the front package,
 * records it in default SharedPreferences and posts a runnable to the main-thread handler to
 * restyle and attach the window. The "service_check" flag, read once in onCreate, gates all of
 * this, and onDestroy tears it down.
 */
package com.ixdetix.unphone.st.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;
import bot.box.appusage.utils.UsageUtils;

import com.ixdetix.unphone.st.R;
import com.appizona.yehiahd.fastsave.FastSave;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implementing UsageContracts.View lets Monitor hand its results straight back to this service;
 * the two progress callbacks are left empty.
 */
public class FloatingClockService extends Service  implements UsageContracts.View {
    private static final String TAG = "rb";
    boolean destroyed = false;
    /**
     * Written by checkIfNeedProtection and read by the posted runnable when it runs, so the
     * runnable sees the value at run time rather than at post time.
     */
    String topPackageName;
    private List<AppData> appDataList = new ArrayList<>();
    private UsageStatsManager mUsageStatsManager;

    long time = System.currentTimeMillis();

    /**
     * Holds the milliseconds shown. It is either copied from Monitor's data or advanced locally by
     * 1000 per run while the same app stays in front, so 300000 becomes 301000 on the next such
     * run.
     */
    long usageTime;
    /**
     * Read only in onCreate, so a later change to the stored value takes effect only once the
     * service is created again.
     */
    boolean service_check;
    TextView textView;
    RelativeLayout rel_main;
    View alertview;
    /**
     * Shared by the drag listener and the runnable, so a position set by dragging is kept when the
     * runnable calls updateViewLayout.
     */
    WindowManager.LayoutParams params;
    WindowManager windowManager;

    Runnable runnable;
    String launcher_pkgname = null;

    Handler handler;

    public void onCreate() {
        try {
            super.onCreate();

            mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            Log.d(TAG, "onCreate: Service");

            // Bound to the main looper so the posted runnable touches views on the UI thread, even
            // though polling runs on a separate thread.
            handler = new Handler(Looper.getMainLooper());


            rel_main = new RelativeLayout(getApplicationContext());
            textView = new TextView(getApplicationContext());
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.GREEN);
            textView.setPadding(10, 10, 10, 10);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent and kept detached; it is added to rel_main only when the
            // limit is reached.
            alertview = inflater.inflate(R.layout.dialog_alert, null);
            // The overlay type needs the platform's draw-over-other-apps permission.
            // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            service_check = FastSave.getInstance().getBoolean("service_check", false);

            // The thread sleeps before its first fetch, so the first usage callback comes about a
            // second after onCreate.
            mAppStartWatchThread = new AppStartWatchThread();
            mAppStartWatchThread.start();

            // Lets the floating clock be dragged around the screen
            rel_main.setOnTouchListener(new View.OnTouchListener() {
                int X_Axis, Y_Axis;
                float TouchX, TouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // Saves the window position and the finger's screen position at
                            // touch-down; each move adds the finger's offset to them. For example,
                            // params.x 100 with touch at rawX 500, then a move to 560, gives
                            // params.x 160.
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
                    // Other actions are left unconsumed.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    @Override
    public void getUsageData(List<AppData> appDataList , long totalUsageTime , int size) {
        // Each callback replaces the whole list, then recomputes what the clock shows. A fetch
        // that answers after onDestroy is dropped, so it cannot add the window again.
        if (destroyed) {
            return;
        }
        this.appDataList =appDataList;
        checkIfNeedProtection();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Static, so it holds the thread from the most recent onCreate; onDestroy and
     * checkIfNeedProtection interrupt whichever thread it holds.
     */
    public static AppStartWatchThread mAppStartWatchThread ;

    // Fetches today's usage data once per second
    private class AppStartWatchThread extends Thread {

        @Override
        public void run() {
            super.run();

            while (!isInterrupted()) {
                try {
                    Thread.sleep(1000);
                    if (Monitor.hasUsagePermission()) {
                        // Passes this service as the view that receives the results through
                        // getUsageData.
                        Monitor.scan().getAppLists(FloatingClockService.this).fetchFor(0,1);
                    } else {
                        // Without permission, the request is repeated every tick until it is
                        // granted.
                        Monitor.requestUsagePermission();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The service interrupts this thread to stop polling
                    return;
                }

            }


        }


    }


    public void checkIfNeedProtection() {

        if (service_check) {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Holds the front package recorded on an earlier pass, so equality below means the
            // same app is still in front.
            String storepackage = preferences.getString("package", "no");


            // The window ends now and reaches 200000 ms (200 s) before it.
            time = System.currentTimeMillis();
            List<UsageStats> queryUsageStats = mUsageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 200000, time);

            // Keyed by last-used time, so lastKey() is the most recently used app. Entries with
            // equal timestamps overwrite each other. An empty window skips this tick.
            SortedMap<Long, UsageStats> sortedMap = new TreeMap<>();

            for (UsageStats usageStats : queryUsageStats) {
                sortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (sortedMap.isEmpty()) {
                return;
            }

            final Intent intents = new Intent(Intent.ACTION_MAIN);
            intents.addCategory(Intent.CATEGORY_HOME);
            // Resolves the current default home app so the front-app lookup below can depend on
            // which launcher is in use.
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(intents, PackageManager.MATCH_DEFAULT_ONLY);
            String currenthomepackage = resolveInfo.activityInfo.packageName;

            // For launchers whose package name matches this substring, the running-task list is
            // asked first. If it reports the same package as before, the usage-stats answer is
            // used instead.
            if (currenthomepackage.contains("oneplus")) {
                ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                topPackageName = taskInfo.get(0).topActivity.getPackageName();

                if (topPackageName.equals(storepackage)) {
                    topPackageName = sortedMap.get(sortedMap.lastKey()).getPackageName();
                }

            } else {
                topPackageName = sortedMap.get(sortedMap.lastKey()).getPackageName();
            }

            Log.e("pkg234567", "" + topPackageName);

            // Written only when the front app changed; the next pass reads this value back as
            // storepackage.
            if (!topPackageName.equalsIgnoreCase(storepackage)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("package", topPackageName);
                edit.apply();
            }

            PackageManager localPackageManager = getPackageManager();
            Intent task = new Intent(Intent.ACTION_MAIN);
            task.addCategory(Intent.CATEGORY_HOME);
            task.addCategory(Intent.CATEGORY_DEFAULT);
            task.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Resolved again with the DEFAULT category; the runnable compares against this value
            // to detect the home screen.
            launcher_pkgname = localPackageManager.resolveActivity(task, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;


            Log.e("same_pkg", "no2");
            // A new runnable is built on each pass, capturing that pass's storepackage, and each
            // usage callback posts one.
            runnable = new Runnable() {

                @Override
                public void run() {
                    // On the home screen the clock is blanked and made transparent, but the window
                    // stays attached.
                    if (launcher_pkgname.equals(topPackageName)) {
                        textView.setText("");
                        textView.setBackgroundColor(Color.TRANSPARENT);
                    } else if (topPackageName.equalsIgnoreCase(storepackage)) {

                        usageTime = usageTime + 1000;
                        String timestr = UsageUtils.humanReadableMillis(usageTime);
                        Log.e("timestr", "" + timestr);
                        textView.setText(timestr);
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                        textView.setPadding(30, 10, 30, 10);

                        Log.e("Utilsminute", "" + UsageUtils.minute);
                        // The limit is in minutes from "appMinute", default 30, and the middle
                        // threshold is integer half. A limit of 25 gives 12, and an empty string
                        // keeps 30 and 15.
                        int value =30;
                        int half =15;
                       String min= FastSave.getInstance().getString("appMinute","30");
                       if (!min.equals(""))
                       {
                           value= Integer.parseInt(min);
                           half = value/2;
                       }
                        // With a limit of 30, UsageUtils.minute 14 uses clock_bg, 15 uses
                        // clock_bg2 and 30 or more uses clock_bg3. In this branch no alert is
                        // shown.
                        if (UsageUtils.minute >= value) {
                            textView.setBackgroundResource(R.drawable.clock_bg3);
                            textView.setTextColor(Color.parseColor("#f70d1a"));
                        }
                        else if (UsageUtils.minute >= half) {
                            textView.setBackgroundResource(R.drawable.clock_bg2);
                            textView.setTextColor(Color.parseColor("#FFA500"));
                        } else {
                            textView.setBackgroundResource(R.drawable.clock_bg);
                            textView.setTextColor(Color.parseColor("#a4c639"));
                        }
                    } else {
                        // The app changed, so the time is taken from Monitor's entry for the new
                        // front package. If the package is not in the list, usageTime keeps its
                        // previous value.
                        for (AppData app : appDataList) {
                            if (app.mPackageName.equalsIgnoreCase(topPackageName)) {
                                usageTime = app.mUsageTime;
                                break;
                            }
                        }

                        String timestr = UsageUtils.humanReadableMillis(usageTime);
                        Log.e("timestr", "" + timestr);

                        textView.setText(timestr);
                        textView.setPadding(30, 10, 30, 10);
                        textView.setTypeface(Typeface.DEFAULT_BOLD);

                        Log.e("Utilsminute", "" + UsageUtils.minute);
                        int value =30;
                        int half =15;
                        String min= FastSave.getInstance().getString("appMinute","30");
                        if (!min.equals(""))
                        {
                            value= Integer.parseInt(min);
                            half = value/2;
                        }
                        if (UsageUtils.minute >= value) {
                            textView.setBackgroundResource(R.drawable.clock_bg3);
                            textView.setTextColor(Color.parseColor("#f70d1a"));
                            // The parent check keeps the alert from being added twice while the
                            // limit stays exceeded. Its button detaches it, but the next run past
                            // the limit adds it again.
                            if (alertview.getParent() == null) {
                                rel_main.addView(alertview);
                            }
                            Button btn_ok=alertview.findViewById(R.id.btn_ok);
                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rel_main.removeView(alertview);
                                }
                            });
                        }
                        else if (UsageUtils.minute >= half) {
                            textView.setBackgroundResource(R.drawable.clock_bg2);
                            textView.setTextColor(Color.parseColor("#FFA500"));


                        } else {
                            textView.setBackgroundResource(R.drawable.clock_bg);
                            textView.setTextColor(Color.parseColor("#a4c639"));
                        }
                    }

                    // "isfirst" persists across restarts, so a fresh service may find it "true"
                    // with no window attached. updateViewLayout then throws, and the catch
                    // rebuilds the clock and adds it; if that add fails too, the next run tries again.
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("isfirst", "false").equals("true")) {
                        // Now update our view with our new LayoutParams
                        try {
                            windowManager.updateViewLayout(rel_main, params);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            rel_main.removeAllViews();
                            rel_main.addView(textView);
                            try {
                                windowManager.addView(rel_main, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // On the first pass the flag is saved and the window is attached. If
                        // attaching throws, polling stops and all queued callbacks are dropped, so
                        // no clock appears until the service starts again.
                        try {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("isfirst", "true");
                            edit.apply();
                            rel_main.removeAllViews();
                            rel_main.addView(textView);
                            windowManager.addView(rel_main, params);
                        } catch (Exception ex) {
                            rel_main.removeView(textView);
                            if (mAppStartWatchThread != null) {
                                mAppStartWatchThread.interrupt();
                            }
                            handler.removeCallbacksAndMessages(null);

                        }
                    }

                }

            };

            handler.post(runnable);

        } else {
            // Stops polling when the feature is off. removeCallbacks drops only the runnable most
            // recently stored in the field.
            mAppStartWatchThread.interrupt();
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents starts this service again.
        Log.e("Service_started", "Service again started....");
        Intent intentservice = new Intent(this, FloatingClockService.class);
        startService(intentservice);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: service");
        super.onDestroy();
        // Set after super.onDestroy; getUsageData checks it so late usage results are ignored.
        destroyed = true;


        // The window, its views, the polling thread and all queued callbacks are released together
        // so nothing updates a detached window.
        rel_main.removeAllViews();
        // The parent check avoids removeView on a window that was never attached, for example when
        // "isfirst" was already "true".
        if (rel_main.getParent() != null) {
            windowManager.removeView(rel_main);
        }
        mAppStartWatchThread.interrupt();
        handler.removeCallbacksAndMessages(null);
        stopSelf();
        handler.removeMessages(0);
    }

}
