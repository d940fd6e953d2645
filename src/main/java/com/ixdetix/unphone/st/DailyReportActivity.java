/*
 * Builds a usage report screen with two lists, shown one at a time by two tabs. The daily list
 * covers today and the nine days before it, and the weekly list covers the two Sunday-to-Saturday
 * weeks before the current one. Each row's total comes from getDailyUsage, which replays the
 * system's foreground and background events for a time range and sums the foreground time of
 * installed, openable apps. getTodayRange and getYesterday build the day ranges and also overwrite
 * shared label fields, so onCreate must build each row right after the call and before the next
 * one. Week ranges come from a shared calendar cursor that getCurrentWeek places and
 * getPreviousWeek steps back, and on each resume stored flags decide whether a banner loads or the
 * ad area is hidden.
 */
package com.ixdetix.unphone.st;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.BotMonitor;
import bot.box.appusage.model.AppData;
import bot.box.appusage.utils.UsageUtils;

import com.ixdetix.unphone.st.adapter.DailyReportAdapter;
import com.ixdetix.unphone.st.adapter.WeeklyReportAdapter;
import com.ixdetix.unphone.st.model.DailyUsage;
import com.ixdetix.unphone.st.util.RecyclerItemClickListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DailyReportActivity extends AppCompatActivity {

    TextView txt_title;
    LinearLayout tab_1, tab_2;
    View tab_underline_1, tab_underline_2;
    RecyclerView recycler_daily_report, recycler_weekly_report;
    /**
     * Rows behind the daily adapter: index 0 is today and index n is n days earlier, and item
     * clicks read them by position.
     */
    List<DailyUsage> dailyReportList = new ArrayList<>();
    List<DailyUsage> weeklyReportList = new ArrayList<>();

    /**
     * Cursor for building weeks; it stays null until getCurrentWeek runs, and each getNextWeek
     * call leaves it seven days past where it started.
     */
    private Calendar calendar;

    /**
     * Midnight of the day last ranged by getYesterday; onCreate passes it back in so that each
     * call lands one day earlier.
     */
    long timeStart;

    /**
     * Labels of the day most recently ranged by getTodayRange or getYesterday; each call
     * overwrites them, so they hold only until the next call.
     */
    String day, date, month, year;

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    long A_DAY = 24 * 60 * 60 * 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits in one try, so an exception anywhere, such as from a usage query or date
        // parsing, is printed and the rest of the views and lists are left unset.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_daily_report);

            txt_title = findViewById(R.id.txt_title);
            txt_title.setText(Html.fromHtml("<font color=#e58700>Usage</font> <font color=#000000>Report</font>"));

            tab_1 = findViewById(R.id.tab_1);
            tab_2 = findViewById(R.id.tab_2);
            tab_underline_1 = findViewById(R.id.tab_underline_1);
            tab_underline_2 = findViewById(R.id.tab_underline_2);

            // These listeners refer to recyclers that are assigned further down; that works
            // because clicks can only arrive after onCreate has returned.
            tab_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recycler_daily_report.setVisibility(View.VISIBLE);
                    recycler_weekly_report.setVisibility(View.GONE);
                    tab_underline_1.setVisibility(View.VISIBLE);
                    tab_underline_2.setVisibility(View.GONE);

                }
            });

            tab_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recycler_daily_report.setVisibility(View.GONE);
                    recycler_weekly_report.setVisibility(View.VISIBLE);
                    tab_underline_1.setVisibility(View.GONE);
                    tab_underline_2.setVisibility(View.VISIBLE);


                }
            });

            recycler_daily_report = findViewById(R.id.recycler_daily_report);
            recycler_daily_report.setHasFixedSize(true);
            recycler_daily_report.setLayoutManager(new LinearLayoutManager(this));

            recycler_weekly_report = findViewById(R.id.recycler_weekly_report);
            recycler_weekly_report.setHasFixedSize(true);
            recycler_weekly_report.setLayoutManager(new LinearLayoutManager(this));

            // Tapping a day opens the timeline for that day, passing its labels and its
            // millisecond range so the timeline uses the same bounds.
            recycler_daily_report.addOnItemTouchListener(new RecyclerItemClickListener(DailyReportActivity.this, recycler_daily_report, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent in = new Intent(DailyReportActivity.this, TimelineActivity.class);
                    in.putExtra("IsFromReport", true);
                    in.putExtra("Day", dailyReportList.get(position).getDay());
                    in.putExtra("Date", dailyReportList.get(position).getDate());
                    in.putExtra("Month", dailyReportList.get(position).getMonth());
                    in.putExtra("Year", dailyReportList.get(position).getYear());
                    in.putExtra("StartRange", dailyReportList.get(position).getStartRange());
                    in.putExtra("EndRange", dailyReportList.get(position).getEndRange());
                    startActivity(in);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));


            // Row 0 is today so far and row 1 is yesterday; each later row reuses timeStart, which
            // getYesterday moved to the midnight it just used, so row n is the day n days ago.
            for (int i = 0; i < 10; i++) {

                if (i == 0) {
                    long[] today = getTodayRange();
                    long usage = getDailyUsage(this, today);
                    DailyUsage dUsage = new DailyUsage(day, date, month, year, usage, today[0], today[1]);
                    dailyReportList.add(dUsage);
                } else if (i == 1) {

                    // Starting from now makes getYesterday step to the previous midnight; e.g. at
                    // 10:00 on the 15th it yields 00:00 on the 14th to 00:00 on the 15th, and it
                    // sets timeStart to 00:00 on the 14th.
                    timeStart = System.currentTimeMillis();

                    long[] yesterday = getYesterday(timeStart);

                    long usage = getDailyUsage(this, yesterday);
                    DailyUsage dUsage = new DailyUsage(day, date, month, year, usage, yesterday[0], yesterday[1]);
                    dailyReportList.add(dUsage);

                } else {
                    // With timeStart at 00:00 on the 14th, stepping back a day and snapping to
                    // midnight gives 00:00 on the 13th to 00:00 on the 14th; the end equals
                    // currentTime, so the cap does not cut it.
                    long[] yesterday = getYesterday(timeStart);

                    long usage = getDailyUsage(this, yesterday);
                    DailyUsage dUsage = new DailyUsage(day, date, month, year, usage, yesterday[0], yesterday[1]);
                    dailyReportList.add(dUsage);
                }


            }

            DailyReportAdapter dailyReportAdapter = new DailyReportAdapter(this, dailyReportList);
            recycler_daily_report.setAdapter(dailyReportAdapter);

            // Pass 0 only places the cursor: getCurrentWeek moves it to this week's Sunday, and
            // its seven-day walk leaves it on next Sunday without storing anything; passes 1 and 2
            // then yield the previous week and the week before that.
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    getCurrentWeek();

                } else {

                    // Returns seven "dd-MM-yyyy" strings from Sunday to Saturday; only the first
                    // and last are read below.
                    String[] weekRange = getPreviousWeek();
                    Calendar myCalendar1 = null, myCalendar2 = null;

                    for (int j = 0; j < weekRange.length; j++) {

                        // The first date becomes the range start, at 00:00:00.000 on that Sunday.
                        if (j == 0) {
                            String date[] = weekRange[j].split("-");
                            myCalendar1 = Calendar.getInstance();
                            myCalendar1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
                            // Calendar months are zero-based, the formatted ones are not
                            myCalendar1.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                            myCalendar1.set(Calendar.YEAR, Integer.parseInt(date[2]));

                            myCalendar1.set(Calendar.HOUR_OF_DAY, 0);
                            myCalendar1.set(Calendar.MINUTE, 0);
                            myCalendar1.set(Calendar.SECOND, 0);
                            myCalendar1.set(Calendar.MILLISECOND, 0);
                        }

                        // The last date becomes the range end, at 23:59:59.000 on that Saturday,
                        // so the last 999 ms of the week fall outside the range.
                        if (j == weekRange.length - 1) {
                            String date[] = weekRange[j].split("-");
                            myCalendar2 = Calendar.getInstance();
                            myCalendar2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
                            myCalendar2.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                            myCalendar2.set(Calendar.YEAR, Integer.parseInt(date[2]));

                            myCalendar2.set(Calendar.HOUR_OF_DAY, 23);
                            myCalendar2.set(Calendar.MINUTE, 59);
                            myCalendar2.set(Calendar.SECOND, 59);
                            myCalendar2.set(Calendar.MILLISECOND, 0);
                        }


                    }

                    // getNextWeek always returns seven dates, so both calendars are set by this
                    // point.
                    long[] weeklyRange = {myCalendar1.getTimeInMillis(), myCalendar2.getTimeInMillis()};
                    Date first = myCalendar1.getTime();
                    // A week row takes its day, date, month and year labels from its Sunday,
                    // formatted in the default locale.
                    weeklyReportList.add(new DailyUsage(getFormatedDate(first, "EEEE"), getFormatedDate(first, "dd"),
                            getFormatedDate(first, "MMM"), getFormatedDate(first, "yyyy"), getDailyUsage(this, weeklyRange), weeklyRange[0], weeklyRange[1]));
                }
            }


            WeeklyReportAdapter weeklyReportAdapter = new WeeklyReportAdapter(this, weeklyReportList);
            recycler_weekly_report.setAdapter(weeklyReportAdapter);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Moves the cursor to the Sunday of the current week, keeping the time of day, then walks
     * seven days; the dates run from Sunday to Saturday and the cursor ends one week later.
     */
    public String[] getCurrentWeek() {

        calendar = Calendar.getInstance();
        // With Sunday as the first day of the week, setting DAY_OF_WEEK to Sunday picks the Sunday
        // on or before today, not the one after.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);


        return getNextWeek();
    }

    /**
     * Formats the cursor and then advances it one day, seven times. It needs getCurrentWeek to
     * have set the cursor first.
     */
    public String[] getNextWeek() {

        // Uses the default locale; onCreate splits these strings on "-" and parses the parts as
        // day, month and year.
        final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String[] dates = new String[7];
        for (int i = 0; i < 7; i++) {
            dates[i] = dateFormat.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    public String[] getPreviousWeek() {

        // Going back 14 days undoes the week that getNextWeek already advanced, then one more
        // week; e.g. a cursor on next Sunday S+7 moves to S−7, the Sunday of the previous week.
        calendar.add(Calendar.DATE, -14); //To move two weeks backward
        return getNextWeek();
    }


    private long[] getTodayRange() {
        // The end is taken before the calendar is built, so the range stops at the moment of the
        // call.
        long endTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);


        day = getFormatedDate(cal.getTime(), "EEEE");
        date = getFormatedDate(cal.getTime(), "dd");
        month = getFormatedDate(cal.getTime(), "MMM");
        year = getFormatedDate(cal.getTime(), "yyyy");

        return new long[] {cal.getTimeInMillis(), endTime};
    }

    /**
     * Returns the calendar day before the one containing currentTime, from midnight to the next
     * midnight, and sets the label fields and timeStart to that day.
     */
    private long[] getYesterday(long currentTime) {
        Calendar cal = Calendar.getInstance();
        // Stepping back a full day and then zeroing the time puts the calendar on the previous
        // day's midnight, whatever the time of day.
        cal.setTimeInMillis(currentTime - A_DAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        day = getFormatedDate(cal.getTime(), "EEEE");
        date = getFormatedDate(cal.getTime(), "dd");
        month = getFormatedDate(cal.getTime(), "MMM");
        year = getFormatedDate(cal.getTime(), "yyyy");


        long endTime = cal.getTimeInMillis() + A_DAY;
        if (endTime > currentTime) {
            endTime = currentTime;
        }


        // Storing this start lets the next call in onCreate's loop step back from this midnight.
        timeStart = cal.getTimeInMillis();

        return new long[] {cal.getTimeInMillis(), endTime};
    }


    /**
     * Builds a new formatter on each call in the default locale; "EEEE" gives the full weekday
     * name and "MMM" a short month name.
     */
    private String getFormatedDate(Date date, String outPut) {
        DateFormat sdf = new SimpleDateFormat(outPut, Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * Returns the milliseconds of foreground time between the array's start and end, summed over
     * installed apps that can be opened. It returns 0 if the usage service is unavailable or if no
     * session closes in the range.
     */
    public long getDailyUsage(Context context, long[] last_seven_days) {

        List<AppData> mList = new ArrayList<>();
        List<AppData> mCanLaunchList = new ArrayList<>();

        long totalUsageTime = 0;

        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);

        if (mUsageStatsManager != null) {
            String currentRunningActivityName = "";

            // countMap keeps the first foreground time of each app's open session and eventMap a
            // copy of its latest background event; a session closes only when both are present.
            Map<String, Long> countMap = new HashMap<>();
            Map<String, ClonedEvent> eventMap = new HashMap<>();

            UsageEvents mEvents = mUsageStatsManager.queryEvents(last_seven_days[0], last_seven_days[1]);
            // One Event object is reused for every read, which is why stored events are copied
            // into ClonedEvent.
            UsageEvents.Event mEvent = new UsageEvents.Event();

            while (mEvents.hasNextEvent()) {
                mEvents.getNextEvent(mEvent);

                final int eventTypeInt = mEvent.getEventType();
                final long mEventTime = mEvent.getTimeStamp();
                final String mPackageName = mEvent.getPackageName();

                // if is begin event, try insert a new data if not exists, and insert a start time into map
                if (eventTypeInt == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    final AppData mAppUsage = containItem(mList, mPackageName);
                    if (mAppUsage == null) {
                        final AppData mData = new AppData();
                        mData.mPackageName = mPackageName;
                        mList.add(mData);
                    }

                    // Only the first foreground time is kept, so repeated foreground events for
                    // one app before it closes extend one session instead of starting new ones.
                    if (!countMap.containsKey(mPackageName)) {
                        countMap.put(mPackageName, mEventTime);
                    }
                }

                // if is end event, make sure the cache have launched this app, then store it
                if (eventTypeInt == UsageEvents.Event.MOVE_TO_BACKGROUND
                        && countMap.size() > 0 && countMap.containsKey(mPackageName)) {
                    // A later background event for the same app replaces the earlier one, so the
                    // session ends at the last background event before another package reports.
                    eventMap.put(mPackageName, new ClonedEvent(mEvent));
                }

                // when the reporting package changes, close the previous package's session
                if (TextUtils.isEmpty(currentRunningActivityName)) {
                    currentRunningActivityName = mPackageName;
                }

                // Example: A goes to the foreground at 1,000, A to the background at 9,000, then B
                // to the foreground at 9,500. At B's event, A's session counts 9,000 − 1,000 =
                // 8,000 ms and, being over 5,000, adds one to A's count.
                if (!currentRunningActivityName.equals(mPackageName)) {
                    // real end event, do calculate here
                    if (countMap.containsKey(currentRunningActivityName)
                            && eventMap.containsKey(currentRunningActivityName)) {
                        final ClonedEvent mTempEvent = eventMap.get(currentRunningActivityName);

                        final AppData mAppUsage = containItem(mList, currentRunningActivityName);
                        if (mAppUsage != null) {
                            mAppUsage.mEventTime = mTempEvent.timeStamp;
                            long diffTime = mTempEvent.timeStamp - countMap.get(currentRunningActivityName);
                            // Clamps out-of-order timestamps so a background event stamped before
                            // its start adds nothing instead of subtracting.
                            if (diffTime <= 0) {
                                diffTime = 0;
                            }
                            mAppUsage.mUsageTime += diffTime;
                            // Sessions of five seconds or less add their time but are not counted.
                            if (diffTime > 5000) {
                                mAppUsage.mCount++;
                            }

                        }

                        // Removing both entries lets the next foreground event start a fresh
                        // session for this app.
                        countMap.remove(currentRunningActivityName);
                        eventMap.remove(currentRunningActivityName);
                    }
                    // A session still open when the events run out is never closed in this loop,
                    // so its time is not added.
                    currentRunningActivityName = mPackageName;
                }
            }
        }

        if (mList.size() > 0) {
            PackageManager mPackageManager = context.getPackageManager();
            for (AppData mData : mList) {
                // Only packages that both library checks accept get a display name and count
                // toward the total.
                if (UsageUtils.openable(mPackageManager, mData.mPackageName)
                        && UsageUtils.isInstalled(mPackageManager, mData.mPackageName)) {
                    mData.mName = UsageUtils.parsePackageName(mPackageManager, mData.mPackageName);
                    mCanLaunchList.add(mData);
                }
            }

            for (AppData mCanLaunchData : mCanLaunchList) {
                // Apps with no closed session stay at zero time and are skipped.
                if (mCanLaunchData.mUsageTime <= 0) {
                    continue;
                }


                // This lookup uses BotMonitor's context and only sets mCanOpen; it does not change
                // the total.
                Intent mLaunchIntent = BotMonitor.getMonitorContext().getPackageManager()
                        .getLaunchIntentForPackage(mCanLaunchData.mPackageName);
                mCanLaunchData.mCanOpen = mLaunchIntent != null;

                totalUsageTime += mCanLaunchData.mUsageTime;

            }
        }

        return totalUsageTime;
    }

    /**
     * Linear search by package name that returns the first match or null; every foreground event
     * calls it, so its cost grows with the number of distinct apps seen.
     */
    private AppData containItem(List<AppData> mList, String mPackageName) {
        for (AppData mAppUsage : mList) {
            if (mAppUsage.mPackageName.equals(mPackageName)) {
                return mAppUsage;
            }
        }
        return null;
    }

    /**
     * Copy of a usage event, since the reused Event object is overwritten by each read
     */
    class ClonedEvent {
        String packageName;
        String eventClass;
        long timeStamp;
        int eventType;

        /**
         * Reads all four values when it is built, before the shared Event is overwritten by the
         * next read.
         */
        ClonedEvent(UsageEvents.Event mOriginalEvent) {
            this.packageName = mOriginalEvent.getPackageName();
            this.eventClass = mOriginalEvent.getClassName();
            this.timeStamp = mOriginalEvent.getTimeStamp();
            this.eventType = mOriginalEvent.getEventType();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume already runs on the main thread, so runOnUiThread runs AdMobConsent at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobConsent();
            }
        });
    }

    /**
     * REMOVE_ADS or being offline hides the ad area, and an EEA user without stored consent goes
     * through the consent process; otherwise a banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY
     * is set, and the area is hidden when it is not.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            Hide_Ad_Layout();
        } else {
            if (eu_consent_Class.isOnline(this)) { //is user online or not

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, this);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }

            } else {
                Hide_Ad_Layout();
            }
        }
    }

    private void Hide_Ad_Layout() {

        // Hiding the area also hides any banner added on an earlier resume, without removing it.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }


    private void LoadAd() {
        try {


            // An "npa" extra of "1" asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");


            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            AdView adView = new AdView(this);
            // An AdView needs its size and unit id set before loadAd is called.
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);

            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            rel_ad_layout = findViewById(R.id.ad_layout);
            // Each resume loads a new banner, so the one from the last resume goes first.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, adParams);

        } catch (Exception e) {
            // Any failure while building or adding the banner is printed and leaves the ad area as
            // it was.
            e.printStackTrace();
        }

    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the width to dp and truncates it; e.g. 1080 px at density 2.75 is 392.7, which
        // becomes 392.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
