/*
 * Turns the system's foreground and background events into per-app sessions for today, yesterday
 * or the last seven days. executeExecutor notifies the caller and runs fetch on a serial
 * background executor. It then sums the usage and posts the list and total back through the
 * main-thread handler. fetch needs the context set by BotMonitor.init and usage-access permission
 * to see events.
 */
package bot.box.appusage.delegate;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import bot.box.appusage.BotMonitor;
import bot.box.appusage.model.AppTimelineData;
import bot.box.appusage.utils.UsageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Rebuilds the sessions of a filter's range in the background (filter 0 today, 1 yesterday, 2 the last
 * seven days; sorting key 1 by time, 2 by count) and answers on the main thread. FetchAppUsageDelegate
 * uses it too.
 */
public class FetchAppUsageTimelineDelegate {

    public interface AppUsageCallback {
        void onPreExecute();

        void onAppDataFetch(List<AppTimelineData> list, long totalTime);
    }

    private final AppUsageCallback mCallback;

    public FetchAppUsageTimelineDelegate(AppUsageCallback callback) {
        mCallback = callback;
    }

    public void executeExecutor(final int filter, final int sortingKey) {
        // Called synchronously on the caller's thread, before any work is queued.
        mCallback.onPreExecute();
        final Handler handler = new Handler(Looper.getMainLooper());
        // SERIAL_EXECUTOR runs one task at a time across the process, so overlapping requests
        // finish in the order they were made.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            final List<AppTimelineData> list = fetch(filter, sortingKey);
            long total = 0;
            for (AppTimelineData data : list) {
                total += data.mUsageTime;
            }
            final long totalTime = total;
            // The list is only read by the callback once this post runs, after fetch has finished
            // with it.
            handler.post(() -> mCallback.onAppDataFetch(list, totalTime));
        });
    }

    /**
     * The rules of TimelineActivity.getDailyUsage: a session runs from a package's first foreground to
     * its last background and is closed when another package reports; sessions over 5 s are counted.
     */
    private static List<AppTimelineData> fetch(int filter, int sortingKey) {
        // Null until BotMonitor.init has run, and getSystemService below would then fail.
        Context context = BotMonitor.getMonitorContext();
        Calendar cal = Calendar.getInstance();
        long end = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long begin = cal.getTimeInMillis();
        // Filter 1 is midnight yesterday to midnight today; any filter other than 1 or 2 keeps
        // today's midnight to now.
        if (filter == 1) {
            end = begin;
            cal.add(Calendar.DAY_OF_YEAR, -1);
            begin = cal.getTimeInMillis();
        } else if (filter == 2) {
            // A rolling window of exactly seven days back from now, not aligned to midnight.
            begin = end - TimeUnit.DAYS.toMillis(7);
        }

        // Insertion order is each package's first foreground, which stays the result order when no
        // sort applies.
        Map<String, AppTimelineData> datas = new LinkedHashMap<>();
        Map<String, Long> starts = new HashMap<>();
        Map<String, Long> ends = new HashMap<>();
        // Empty means no event has been seen yet; the first event's package becomes the current
        // one.
        String last = "";
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usageStatsManager.queryEvents(begin, end);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            String packageName = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                if (!datas.containsKey(packageName)) {
                    AppTimelineData data = new AppTimelineData();
                    data.mPackageName = packageName;
                    datas.put(packageName, data);
                }
                // Only the first foreground of an open session is kept; later foregrounds of the
                // same package extend it.
                if (!starts.containsKey(packageName)) {
                    starts.put(packageName, event.getTimeStamp());
                }
            }
            // A background is stored only for an open session, and a later one overwrites it, so
            // the session ends at its last background.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && starts.containsKey(packageName)) {
                ends.put(packageName, event.getTimeStamp());
            }
            if (last.isEmpty()) {
                last = packageName;
            }
            // Example: A foreground at 1,000, A background at 9,000, B foreground at 9,100; at B's
            // event A closes with 8,000 ms, which is over 5,000, so it is counted. A session still
            // open when the events run out is not added.
            if (!last.equals(packageName)) {
                if (starts.containsKey(last) && ends.containsKey(last)) {
                    AppTimelineData data = datas.get(last);
                    data.mEventTime = ends.get(last);
                    long usageTime = Math.max(0, data.mEventTime - starts.get(last));
                    // Every closed session adds to the total, so mUsageTime can exceed the sum of
                    // mUsageTimeList by the short sessions.
                    data.mUsageTime += usageTime;
                    if (usageTime > 5000) {
                        data.mCount++;
                        data.mEventTimeList.add(data.mEventTime);
                        data.mUsageTimeList.add(usageTime);
                    }
                    // Clearing both lets the package's next foreground start a fresh session.
                    starts.remove(last);
                    ends.remove(last);
                }
                last = packageName;
            }
        }

        PackageManager pm = context.getPackageManager();
        List<AppTimelineData> list = new ArrayList<>();
        for (AppTimelineData data : datas.values()) {
            // Packages without a launch intent, or no longer installed, are dropped.
            if (UsageUtils.openable(pm, data.mPackageName) && UsageUtils.isInstalled(pm, data.mPackageName)) {
                data.mName = UsageUtils.parsePackageName(pm, data.mPackageName);
                list.add(data);
            }
        }
        // Both sorts are descending; Collections.sort is stable, so ties keep first-foreground
        // order.
        if (sortingKey == 1) {
            Collections.sort(list, (a, b) -> Long.compare(b.mUsageTime, a.mUsageTime));
        } else if (sortingKey == 2) {
            Collections.sort(list, (a, b) -> Integer.compare(b.mCount, a.mCount));
        }
        return list;
    }
}
