/*
 * Builds a report of usage per week for the two calendar weeks before the current one and shows it
 * through DailyReportAdapter. onCreate steps a shared Calendar field through week ranges.
 * getCurrentWeek positions it, and each getPreviousWeek call rewinds 14 days and reads seven day
 * strings, so the calls must come in that order. The first and last day strings of each week
 * become a millisecond window, and getDailyUsage totals foreground time from UsageStatsManager
 * events in that window. Each window, its total and the parts of the first day's name become one
 * DailyUsage entry.
 */
package com.ixdetix.unphone.st;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.BotMonitor;
import bot.box.appusage.model.AppData;
import bot.box.appusage.utils.UsageUtils;

import com.ixdetix.unphone.st.adapter.DailyReportAdapter;
import com.ixdetix.unphone.st.model.DailyUsage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeeklyReportActivity extends AppCompatActivity {
    RecyclerView recycler_weekly_report;

    long timeStart;
    String date;
    List<DailyUsage> weeklyReportList = new ArrayList<>();
    /**
     * Milliseconds per day: 24*60*60*1000 = 86,400,000, which fits in the int arithmetic done
     * before the value is widened to long.
     */
    long A_DAY = 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_weekly_report);

            //recycler view
            recycler_weekly_report = findViewById(R.id.recycler_weekly_report);
            recycler_weekly_report.setHasFixedSize(true);
            recycler_weekly_report.setLayoutManager(new LinearLayoutManager(this));

            // If the current week's Sunday is day D, then i=1 covers D-7 to D-1 and i=2 covers
            // D-14 to D-8. The list ends with two entries, newest first.
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    // The returned strings are ignored. The call only leaves calendar on D+7, the
                    // base that the following rewinds step back from.
                    getCurrentWeek();
                } else {
                    String[] s = getPreviousWeek();
                    Calendar fromcalendar = null;
                    Calendar tocalendar = null;

                    // s always has seven entries: j == 0 gives the start of the window and j == 6
                    // gives the end.
                    for (int j = 0; j < s.length; j++) {
                        if (j == 0) {
                            String str[] = s[j].split("-");
                            fromcalendar = Calendar.getInstance();
                            // Each entry has the dd-MM-yyyy form produced by getNextWeek. Calendar
                            // months start at zero, hence the minus one.
                            fromcalendar.set(Calendar.DATE, Integer.parseInt(str[0]));
                            fromcalendar.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
                            fromcalendar.set(Calendar.YEAR, Integer.parseInt(str[2]));
                            // Starts at midnight of the first day.
                            fromcalendar.set(Calendar.HOUR_OF_DAY, 0);
                            fromcalendar.set(Calendar.MINUTE, 0);
                            fromcalendar.set(Calendar.SECOND, 0);
                            fromcalendar.set(Calendar.MILLISECOND, 0);
                        }
                        if (j == s.length - 1) {
                            String str[] = s[j].split("-");
                            tocalendar = Calendar.getInstance();
                            tocalendar.set(Calendar.DATE, Integer.parseInt(str[0]));
                            tocalendar.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
                            tocalendar.set(Calendar.YEAR, Integer.parseInt(str[2]));
                            // Ends at 23:59:59.000 of the last day, so the window covers all seven
                            // days.
                            tocalendar.set(Calendar.HOUR_OF_DAY, 23);
                            tocalendar.set(Calendar.MINUTE, 59);
                            tocalendar.set(Calendar.SECOND, 59);
                            tocalendar.set(Calendar.MILLISECOND, 0);
                        }
                    }
                    long[] newTimes = {fromcalendar.getTimeInMillis(), tocalendar.getTimeInMillis()};
                    // Formats the first day as weekday-day-month-year in the default locale, then
                    // splits on '-' so the four parts reach DailyUsage separately.
                    String[] first = new SimpleDateFormat("EEEE-dd-MMM-yyyy", Locale.getDefault()).format(fromcalendar.getTime()).split("-");
                    weeklyReportList.add(new DailyUsage(first[0], first[1], first[2], first[3], getDailyUsage(this, newTimes), newTimes[0], newTimes[1]));
                }
            }

            DailyReportAdapter adapter = new DailyReportAdapter(this, weeklyReportList);
            recycler_weekly_report.setAdapter(adapter);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared cursor for getCurrentWeek, getNextWeek and getPreviousWeek. Each getNextWeek call
     * moves it seven days forward, and the -14 in getPreviousWeek relies on that.
     */
    private Calendar calendar;

    /**
     * Returns the span from midnight on the Monday of the current week, as the default locale's
     * calendar week defines it, up to the current time.
     */
    private long[] getThisWeek () {
        long currentMillis = System.currentTimeMillis();
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long startMillis = startCal.getTimeInMillis();
        return new long[]{startMillis, currentMillis};
    }

    public String[] getCurrentWeek() {
        this.calendar = Calendar.getInstance();
        // Making Sunday the first day means the next set of DAY_OF_WEEK moves to the Sunday on or
        // before today.
        this.calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        this.calendar.set(Calendar.DAY_OF_WEEK, this.calendar.getFirstDayOfWeek());
        return getNextWeek();
    }

    public String[] getNextWeek() {
        String[] week = new String[7];
        final DateFormat dfm = new SimpleDateFormat("dd-MM-yyyy");
        for (int i = 0; i < 7; i++) {
            // Each day is formatted before the cursor advances, so week[0] is the starting day and
            // calendar ends seven days later.
            week[i] = dfm.format(this.calendar.getTime());
            this.calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    public String[] getPreviousWeek() {
        // Minus 14 undoes the seven days added by the previous getNextWeek call and steps one more
        // week back.
        this.calendar.add(Calendar.DATE, -14);
        return getNextWeek();
    }

    /**
     * Returns the total foreground milliseconds of openable, installed apps in the window
     * times[0]..times[1]. The total is 0 when the service is unavailable or when no session closes
     * in the window.
     */
    public long getDailyUsage (Context context, long[] times) {
        List<AppData> rawData = new ArrayList<>();
        List<AppData> mFilterData = new ArrayList<>();

        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm != null) {
            String lastApp = "";
            // start time of the current foreground session per package
            Map<String, Long> map = new HashMap<>();
            // last background event per package
            Map<String, ClonedEvent> lastEventsMap = new HashMap<>();
            UsageEvents usageEvents = usm.queryEvents(times[0], times[1]);
            UsageEvents.Event event = new UsageEvents.Event();
            // getNextEvent overwrites the same Event object on each pass.
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                int eventType = event.getEventType();
                long time = event.getTimeStamp();
                String app = event.getPackageName();
                if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    if (containItem(rawData, app) == null) {
                        AppData data = new AppData();
                        data.mPackageName = app;
                        rawData.add(data);
                    }
                    // Keeps the earliest foreground time, so repeated foreground events from one
                    // package do not restart its session.
                    if (!map.containsKey(app)) {
                        map.put(app, time);
                    }
                }
                if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    if (map.size() > 0) {
                        if (map.containsKey(app)) {
                            // The event is copied because the next getNextEvent call overwrites
                            // the shared Event instance.
                            lastEventsMap.put(app, new ClonedEvent(event));
                        }
                    }
                }

                // Seeds lastApp with the package of the first event.
                if (TextUtils.isEmpty(lastApp)) {
                    lastApp = app;
                }

                // A session is closed only when an event from a different package arrives. A
                // package whose session is still open at the last event adds nothing for that
                // session.
                if (!lastApp.equals(app)) {
                    if (map.containsKey(lastApp) && lastEventsMap.containsKey(lastApp)) {
                        ClonedEvent lastEvent = lastEventsMap.get(lastApp);
                        AppData data = containItem(rawData, lastApp);
                        if (data != null) {
                            data.mEventTime = lastEvent.timeStamp;
                            // Example: foreground at 10,000 ms and background at 18,000 ms adds
                            // 8,000 ms. A background stamped before its start is clamped to 0.
                            long usageTime = lastEvent.timeStamp - map.get(lastApp);
                            if (usageTime <= 0) {
                                usageTime = 0;
                            }
                            data.mUsageTime += usageTime;
                            // Sessions of 5 seconds or less add time but do not raise the count.
                            if (usageTime > 5 * 1000) {
                                data.mCount += 1;
                            }
                        }
                        // Removing both entries lets the package's next foreground event start a
                        // new session.
                        map.remove(lastApp);
                        lastEventsMap.remove(lastApp);
                    }
                    lastApp = app;
                }
            }
        }
        long total = 0;
        if (rawData.size() > 0) {
            PackageManager packageManager = context.getPackageManager();
            for (AppData app : rawData) {
                // Only packages that are both openable and installed enter the total.
                if (UsageUtils.openable(packageManager, app.mPackageName)
                        && UsageUtils.isInstalled(packageManager, app.mPackageName)) {
                    app.mName = UsageUtils.parsePackageName(packageManager, app.mPackageName);
                    mFilterData.add(app);
                }
            }

            for (AppData app : mFilterData) {
                // Packages with no closed session, or only zero-length ones, are skipped.
                if (app.mUsageTime <= 0) {
                    continue;
                }

                total += app.mUsageTime;
                app.mCanOpen = BotMonitor.getMonitorContext().getPackageManager().getLaunchIntentForPackage(app.mPackageName) != null;
            }
        }
        return total;
    }

    /**
     * Snapshot of the fields of a usage event, kept because the Event object from the loop is
     * overwritten by every later getNextEvent call.
     */
    class ClonedEvent {
        String packageName, eventClass;
        long timeStamp;
        int eventType;

        ClonedEvent(UsageEvents.Event event) {
            packageName = event.getPackageName();
            eventClass = event.getClassName();
            timeStamp = event.getTimeStamp();
            eventType = event.getEventType();
        }
    }

    /**
     * Linear search that returns the first entry with a matching package name, or null, so rawData
     * holds at most one entry per package.
     */
    private AppData containItem(List<AppData> list, String packageName) {
        for (AppData app : list) {
            if (app.mPackageName.equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, without calling the default back handling.
        finish();
    }
}
