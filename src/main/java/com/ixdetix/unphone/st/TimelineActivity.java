/*
 * Shows one day's app usage as an expandable list with one section per hour, where each section
 * lists the app sessions that ended in that hour. When the intent marks the screen as opened from
 * a report, getDailyUsage reads the usage events in the given time range straight from
 * UsageStatsManager. Otherwise the day is today: the Monitor scan is started with this activity as
 * the contract view, and getTimelineUsageData receives the data. Both paths store the sessions in
 * appDataList, then call getSection for each pair of neighbouring hour labels, and put in a
 * getHappySection placeholder for any hour with no sessions. The back key and the app-usage icon
 * both go through BackScreen, and IsBack decides whether it finishes this screen or opens
 * AppUsageActivity.
 */
package com.ixdetix.unphone.st;

import android.annotation.SuppressLint;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import bot.box.appusage.contract.TimelineContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppTimelineData;
import bot.box.appusage.utils.UsageUtils;

import com.ixdetix.unphone.st.model.TimelineParent;
import com.ixdetix.unphone.st.model.TimelineUsage;
import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import obtenor.com.expandablelib.ExpandableLayout;
import obtenor.com.expandablelib.Section;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class TimelineActivity extends AppCompatActivity implements TimelineContracts.View {

    TextView txt_day,txt_date,txt_month,txt_year;   //Date Header
    ImageView img_app_usage;
    /**
     * Holds the sessions for the shown day. It is replaced by the getDailyUsage result or by the
     * callback argument before any section is built, and getSection reads it for every hour.
     */
    private List<AppTimelineData> appDataList = new ArrayList<>();
    ExpandableLayout sectionLinearLayout;

    boolean IsBack = false; //variable to check closing activity Origin (manually or automatic)
    InterstitialAd admob_interstitial;       //AdMob Interstitial Ad
    AdRequest interstitial_adRequest;       //AdMob Interstitial Ad Request

    /**
     * Has 25 labels, so each of the 24 hours has a following label to use as its exclusive end.
     * "24:00" only ever serves as the end of the 23:00 section and never starts a section.
     */
    String[] parents = new String[]{"00:00","01:00","02:00","03:00","04:00","05:00","06:00","07:00","08:00","09:00",
            "10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00",
            "20:00","21:00","22:00","23:00","24:00"};

    /**
     * Sets IsBack before navigating so that BackScreen finishes this screen instead of opening
     * AppUsageActivity.
     */
    @Override
    public void onBackPressed() {
        IsBack = true;
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (1 == 0) {
            ShowInterstitialAd();
        } else{
            BackScreen();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_timeline);

            txt_day = findViewById(R.id.txt_day);
            txt_date = findViewById(R.id.txt_date);
            txt_month = findViewById(R.id.txt_month);
            txt_year = findViewById(R.id.txt_year);
            sectionLinearLayout = findViewById(R.id.el);


            // Parents are hour headers built by getSection or getHappySection, and children are
            // single sessions. The renderer is set before any section is added, so every row is
            // drawn through it.
            sectionLinearLayout.setRenderer(new ExpandableLayout.Renderer<TimelineParent, TimelineUsage>() {
                @Override
                public void renderParent(View view, TimelineParent parent, boolean isExpanded, int parentPosition) {
                    try{
                        ((TextView) view.findViewById(R.id.txt_hour)).setText(parent.hour);
                        ((TextView) view.findViewById(R.id.tvParent)).setText(parent.name);
                        ((TextView) view.findViewById(R.id.txt_total_time)).setText(UsageUtils.humanReadableMillis(parent.totalUsage));

                        ImageView arrow = view.findViewById(R.id.arrow);
                        LinearLayout lay_sub_row = view.findViewById(R.id.lay_sub_row);
                        LinearLayout lay_icon_row = view.findViewById(R.id.lay_icon_row);

                        // Placeholder sections carry the name "No Usage", while real hour sections
                        // are given an empty name in getSection. A non-empty name therefore
                        // selects the smiley layout with no arrow and no time view.
                        if (!parent.name.equalsIgnoreCase("")) {
                            view.findViewById(R.id.lay_timeview).setVisibility(View.GONE);
                            lay_sub_row.setBackgroundResource(R.drawable.round_corner_happy_header_bg);
                            view.findViewById(R.id.arrow).setVisibility(View.GONE);
                            view.findViewById(R.id.img_smiley).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.lay_timeview).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.img_smiley).setVisibility(View.GONE);
                            // The arrow points up while the section is open and down while it is
                            // closed. It is set on each render because the same view is
                            // re-rendered on expand and collapse.
                            arrow.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);

                            // Adds one icon per distinct package in the hour, sized 50 x 50 in raw
                            // pixels rather than dp. The row is re-rendered on each expand and
                            // collapse, so the icons of the last render go first.
                            lay_icon_row.removeAllViews();
                            for (int i = 0; i < parent.getListPkgname().size(); i++) {
                                ImageView img = new ImageView(TimelineActivity.this);
                                Glide.with(TimelineActivity.this)
                                        .load(UsageUtils.parsePackageIcon(parent.getListPkgname().get(i), R.mipmap.ic_launcher))
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(img);
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(50, 50);
                                img.setLayoutParams(lp);
                                lay_icon_row.addView(img);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void renderChild(View view, TimelineUsage child, int parentPosition, int childPosition, int totalChilds) {
                    try{
                        ((TextView) view.findViewById(R.id.tvChild)).setText(child.getAppName());
                        ((TextView) view.findViewById(R.id.txt_usage)).setText(UsageUtils.humanReadableMillis(child.getUsageTime()));
                        ((TextView) view.findViewById(R.id.txt_event_time)).setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(child.getEventTime())));
                        ImageView img = view.findViewById(R.id.img_icon);

                        Glide.with(TimelineActivity.this)
                                .load(UsageUtils.parsePackageIcon(child.getpName(), R.mipmap.ic_launcher))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(img);

                        // The first child carries the hour label, because the expand listener
                        // hides the parent header while the section is open. With a single child,
                        // this branch wins over the last-child branch, so that row gets only the
                        // top-rounded background.
                        if(childPosition == 0){
                            view.findViewById(R.id.rl_child).setBackgroundResource(R.drawable.round_corner_bg_top);
                            view.findViewById(R.id.txt_hour).setVisibility(View.VISIBLE);
                            ((TextView)view.findViewById(R.id.txt_hour)).setText(child.getHour());
                        } else if(childPosition == totalChilds -1){
                            view.findViewById(R.id.rl_child).setBackgroundResource(R.drawable.round_corner_bg_bottom);
                            view.findViewById(R.id.txt_hour).setVisibility(View.GONE);
                        } else{
                            view.findViewById(R.id.rl_child).setBackgroundColor(Color.parseColor("#eff6ff"));
                            view.findViewById(R.id.txt_hour).setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Hiding the parent header on expand and showing it again on collapse lets the first
            // child row, which repeats the hour, take the header's place.
            sectionLinearLayout.setExpandListener((parentIndex, parent, view) -> view.setVisibility(View.GONE));

            sectionLinearLayout.setCollapseListener((parentIndex, parent, view) -> view.setVisibility(View.VISIBLE));

            // Report mode: the header text and the time range come from the extras, and usage is
            // read synchronously rather than through the Monitor scan.
            if(getIntent().getBooleanExtra("IsFromReport",false)){
                txt_day.setText(getIntent().getStringExtra("Day"));
                // The trailing space separates the day number from the month name in the header.
                txt_date.setText(getIntent().getStringExtra("Date")+ " ");
                txt_month.setText(getIntent().getStringExtra("Month"));
                txt_year.setText(getIntent().getStringExtra("Year"));

                // Both bounds default to 0 when an extra is missing, which gives an empty range
                // and therefore no sessions.
                appDataList = getDailyUsage(getApplicationContext(), getIntent().getLongExtra("StartRange",0),getIntent().getLongExtra("EndRange",0));

                // Adds one to the hour so that the list includes the label after the current hour,
                // which ends the current hour's section. For example, at 14:xx this gives "15:00".
                String current_hour = String.format(Locale.US, "%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1);
                List<String> list_hours = new ArrayList<>();

                for(int i=0; i<parents.length; i++){
                    list_hours.add(parents[i]);

                    Calendar cal = Calendar.getInstance();

                    String currentDate = new SimpleDateFormat("dd").format(cal.getTime());
                    String currentMonth = new SimpleDateFormat("MMM").format(cal.getTime());
                    String currentYear = new SimpleDateFormat("yyyy").format(cal.getTime());

                    // Only when the report day is today does the list stop at the label after the
                    // current hour. For any other day all 25 labels are kept, giving 24 sections.
                    // The date is reformatted on each pass of the loop.
                    if(getIntent().getStringExtra("Date").equalsIgnoreCase(currentDate)
                        && getIntent().getStringExtra("Month").equalsIgnoreCase(currentMonth)
                        && getIntent().getStringExtra("Year").equalsIgnoreCase(currentYear)){
                        if(parents[i].equalsIgnoreCase(current_hour)){
                            break;
                        }
                    }
                }

                // Each label except the last becomes a section, with the next label as its end.
                // For example, labels "00:00" to "15:00" give 15 sections, the last one being
                // 14:00 to 15:00.
                for(int j=0; j<list_hours.size(); j++){
                    if(j < list_hours.size()-1){
                        Section<TimelineParent, TimelineUsage> section = getSection(list_hours.get(j), list_hours.get(j+1));
                        if(section != null){
                            sectionLinearLayout.addSection(section);
                        } else {
                            sectionLinearLayout.addSection(getHappySection(list_hours.get(j)));
                        }
                    }
                }
            } else{
                // Live mode: the header shows today in the device's default locale, and the rows
                // come in later through getTimelineUsageData.
                Calendar cal = Calendar.getInstance();

                txt_day.setText(new SimpleDateFormat("EEEE").format(cal.getTime()));
                txt_date.setText(new SimpleDateFormat("dd").format(cal.getTime()) + " ");
                txt_month.setText(new SimpleDateFormat("MMM").format(cal.getTime()));
                txt_year.setText(new SimpleDateFormat("yyyy").format(cal.getTime()));

                if (Monitor.hasUsagePermission()) {
                    // Passes this activity as the contract view. Its getTimelineUsageData override
                    // builds the sections from the result.
                    Monitor.scan().getTimelineLists(this).fetchFor(0, 1);
                } else {
                    // Without usage permission, the permission request is started and the list
                    // stays empty until the screen is created again.
                    Monitor.requestUsagePermission();
                }
            }

            //Back to AppUsage screen
            img_app_usage = findViewById(R.id.img_app_usage);
            img_app_usage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing IsBack makes BackScreen start AppUsageActivity on top of this
                    // screen instead of finishing it.
                    IsBack = false;
                    FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                    if (1 == 0) {
                        ShowInterstitialAd();
                    } else{
                        BackScreen();
                    }
                }
            });


        }   catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Collects every recorded session whose start minute lies in [from, to), from included and to
     * excluded. Returns null when none match, so callers can put a placeholder in.
     */
    public Section<TimelineParent, TimelineUsage> getSection(String from, String to) {
        Section<TimelineParent, TimelineUsage> section = new Section<>();
        // Every hour's section header starts with an empty name, which renderParent treats as a
        // real hour rather than the no-usage placeholder.
        TimelineParent parent = new TimelineParent();
        parent.setHour(from);
        parent.setName("");

        List<String> list_pkgName = new ArrayList<>();
        long totalUsageTime = 0;
        String previous_pkgName = "";

        // A session is matched by the end time stored in mEventTimeList. So a session from 09:58
        // to 10:03 is listed under 10:00, not 09:00.
        for(int i=0; i<appDataList.size(); i++){
            String app_name = appDataList.get(i).mName;
            String app_pkgName = appDataList.get(i).mPackageName;
            List<Long> list_EventTime = appDataList.get(i).mEventTimeList;
            List<Long> list_UsageTime = appDataList.get(i).mUsageTimeList;

            for(int j=0; j<list_EventTime.size(); j++){

                Date date = new Date(list_EventTime.get(j));
                // Formats the time as zero-padded 24-hour "HH:mm" so that it compares correctly
                // with the hour labels in isHourInInterval.
                String eventTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
                if (isHourInInterval(eventTime, from, to)) {
                    TimelineUsage child = new TimelineUsage();
                    child.setHour(from);
                    child.setAppName(app_name);
                    child.setpName(app_pkgName);
                    child.setEventTime(list_EventTime.get(j));
                    child.setUsageTime(list_UsageTime.get(j));
                    // The header total is the sum of the durations of the sessions that fall in
                    // this hour only.
                    totalUsageTime = totalUsageTime + list_UsageTime.get(j);
                    section.children.add(child);
                    // A package is added to the icon list when it differs from the last one added.
                    // Each entry in appDataList holds one package's events together, so each
                    // package with sessions in the hour appears once.
                    if(!app_pkgName.equalsIgnoreCase(previous_pkgName)){
                        list_pkgName.add(app_pkgName);
                        previous_pkgName = app_pkgName;
                    }
                }
            }
        }
        parent.setListPkgname(list_pkgName);
        parent.setTotalUsage(totalUsageTime);
        section.parent = parent;

        // The header and the icon list are built even when nothing matched, but the caller only
        // gets a section back if it has at least one child.
        if(section.children.size()==0){
            return null;
        }

        return section;
    }

    /**
     * Builds the placeholder for an hour with no sessions: it has no children, a total of 0, an
     * empty icon list, and starts collapsed.
     */
    public Section<TimelineParent, TimelineUsage> getHappySection(String from) {
        Section<TimelineParent, TimelineUsage> section = new Section<>();
        TimelineParent parent = new TimelineParent(from,"No Usage",0L,new ArrayList<String>());
        section.expanded = false;
        section.parent = parent;
        return section;
    }

    /**
     * Plain string comparison is enough because both sides are zero-padded "HH:mm" of fixed width;
     * "23:45" sorts before "24:00". The end is exclusive, so "01:00" falls into the 01:00 section
     * only.
     */
    public static boolean isHourInInterval(String targetHour, String hour, String nextHour) {
        // Both comparisons are lexicographic, which matches time order only because every string
        // is fixed-width "HH:mm".
        final boolean isAtOrAfterHour = (targetHour.compareTo(hour) >= 0);
        final boolean isEarlierThanNextHour = (targetHour.compareTo(nextHour) < 0);
        return (isAtOrAfterHour && isEarlierThanNextHour);
    }

    /**
     * Unlike report mode, this always stops the hour list at the label after the current hour. The
     * Monitor scan is started from the today branch of onCreate.
     */
    @Override
    public void getTimelineUsageData(List<AppTimelineData> appData, long total_usage, int setFlag) {
        this.appDataList = appData;

        // For example, at 23:xx this gives "24:00", so all 25 labels are kept and 24 sections are
        // built.
        String current_hour = String.format(Locale.US, "%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1);
        List<String> list_hours = new ArrayList<>();

        for(int i=0; i<parents.length; i++){
            list_hours.add(parents[i]);
            if(parents[i].equalsIgnoreCase(current_hour)){
                break;
            }
        }

        for(int j=0; j<list_hours.size(); j++){
            if(j < list_hours.size()-1){
                Section<TimelineParent, TimelineUsage> section = getSection(list_hours.get(j), list_hours.get(j+1));
                if(section != null){
                    sectionLinearLayout.addSection(section);
                } else {
                    sectionLinearLayout.addSection(getHappySection(list_hours.get(j)));
                }
            }
        }
    }

    /**
     * Turns the raw foreground and background events in [begin, end] into per-package session
     * lists of end times and durations. It keeps only packages that can be opened and are
     * installed, and fills in each one's display name.
     */
    public List<AppTimelineData> getDailyUsage(Context ctx, long begin, long end) {
        List<AppTimelineData> datas = new ArrayList<>();
        List<AppTimelineData> m_datas = new ArrayList<>();
        UsageStatsManager usageStatsManager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            //get usageEvents
            String last = "";
            // map holds the start time of the open session per package, and lastEventsMap holds
            // the latest background event seen for that session.
            Map<String, Long> map = new HashMap<>();
            Map<String, ClonedEvent> lastEventsMap = new HashMap<>();
            UsageEvents usageEvents = usageStatsManager.queryEvents(begin, end);
            // A single Event object is filled again by every getNextEvent call, which is why
            // background events are copied into ClonedEvent before being kept.
            UsageEvents.Event event = new UsageEvents.Event();
            while (usageEvents.hasNextEvent()) {
                //get next usageEvents
                usageEvents.getNextEvent(event);
                int eventType = event.getEventType();
                long eventTime = event.getTimeStamp();
                String packageName = event.getPackageName();
                if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    // Creates an entry for a package the first time it comes to the foreground.
                    // containItem keeps one entry per package name.
                    if (containItem(datas, packageName) == null) {
                        AppTimelineData appTimelineData = new AppTimelineData();
                        appTimelineData.mPackageName = packageName;
                        datas.add(appTimelineData);
                    }
                    // Only the first foreground time is kept until the session is closed, so
                    // repeated foreground events from the same package do not move the start
                    // forward.
                    if (!map.containsKey(packageName)) {
                        map.put(packageName, eventTime);
                    }
                }

                if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    if (map.size() > 0) {
                        if (map.containsKey(packageName)) {
                            // A later background event from the same package replaces an earlier
                            // one, so a session ends at the last background event seen before
                            // another package's event arrives.
                            lastEventsMap.put(packageName, new ClonedEvent(event));
                        }
                    }
                }
                // The first event of the range sets last, so no session is closed on that event.
                if (TextUtils.isEmpty(last)) {
                    last = packageName;
                }
                // A session is closed only when an event from a different package follows. The
                // open entries for that package are then removed, so its next foreground event
                // starts a new session. A session whose package produces the final events of the
                // range stays open and is not counted.
                if (!last.equals(packageName)) {
                    if (map.containsKey(last) && lastEventsMap.containsKey(last)) {
                        ClonedEvent lastEvent = lastEventsMap.get(last);
                        AppTimelineData data = containItem(datas, last);
                        if (data != null) {
                            data.mEventTime = lastEvent.timeStamp;
                            // If the background time is earlier than the kept start time, the
                            // duration is clamped to 0.
                            long usageTime = lastEvent.timeStamp - map.get(last);
                            if (usageTime < 0) {
                                usageTime = 0L;
                            }
                            data.mUsageTime += usageTime;
                            // Every duration is added to the package total, but only sessions
                            // longer than 5000 ms are listed. For example, a 3000 ms session adds
                            // to mUsageTime only, while a 12000 ms session is also recorded with
                            // its end time.
                            if(usageTime > 5000){
                                data.mCount = data.mCount + 1;
                                // Writing both lists at index mCount - 1 keeps each end time
                                // paired by position with its duration, which getSection relies on
                                // when it reads them with the same index.
                                data.mEventTimeList.add(data.mCount -1, lastEvent.timeStamp);
                                data.mUsageTimeList.add(data.mCount -1, usageTime);
                            }
                        }
                        map.remove(last);
                        lastEventsMap.remove(last);
                    }
                    last = packageName;
                }
            }
        }
        if (datas.size() > 0) {
            PackageManager pm = ctx.getPackageManager();
            for (AppTimelineData data : datas) {
                // Packages that fail either check are dropped from the result, even though their
                // sessions were already counted.
                if (UsageUtils.openable(pm, data.mPackageName)) {
                    if (UsageUtils.isInstalled(pm, data.mPackageName)) {
                        data.mName = UsageUtils.parsePackageName(pm, data.mPackageName);

                        m_datas.add(data);
                    }
                }
            }
        }
        return m_datas;

    }

    /**
     * Linear search on exact, case-sensitive package name. Returns the first match, or null when
     * no entry has that name.
     */
    private AppTimelineData containItem(List<AppTimelineData> list, String value) {
        for (AppTimelineData data : list) {
            if (data.mPackageName.equals(value)) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Keeps a copy of the event's fields because the loop's Event object is overwritten by the
     * next getNextEvent call. Only timeStamp is read when a session is closed.
     */
    class ClonedEvent {
        @SuppressLint("InlinedApi")
        ClonedEvent(UsageEvents.Event event) {
            this.packageName = event.getPackageName();
            this.eventClass = event.getClassName();
            this.timeStamp = event.getTimeStamp();
            this.eventType = event.getEventType();
        }

        String packageName;
        String eventClass;
        int eventType;
        long timeStamp;
    }

    @Override
    public void onResume() {
        try{
            super.onResume();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        }
        catch (Exception ex){
            ex.toString();
        }
    }
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (1 == 0) {
            if (eu_consent_Class.isOnline(TimelineActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(TimelineActivity.this,TimelineActivity.this);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    }
                }
            }
        }

    }
    private void LoadAd() {
        try {
            //request Google AdMob Ad
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }else {
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }
    /**
     * Finishes this screen with no exit animation when navigation came from the back key.
     * Otherwise it opens AppUsageActivity and leaves this screen in the back stack.
     */
    private void BackScreen()
    {
        if(IsBack) {
            finish();
            overridePendingTransition(0, 0);
        } else{
            startActivity(new Intent(this, AppUsageActivity.class));
        }
    }

}
