/*
 * Shows one app's usage detail: today's time and launch count against a stored target on a
 * circular indicator, totals and per-day averages for a second range, and a bar chart of today's
 * use in two-hour buckets. Data arrives through monitor callbacks in a fixed chain. onCreate
 * requests the app list, getUsageData handles it with IsToday true, then clears the flag and
 * requests the second range. The second getUsageData call fills the seven-day fields and requests
 * the timeline, which getTimelineUsageData turns into the chart. If usage access is missing,
 * IsPermissionAsked lets onResume restart the chain once access is granted.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import bot.box.appusage.contract.PackageContracts;
import bot.box.appusage.contract.TimelineContracts;
import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;
import bot.box.appusage.model.AppTimelineData;
import bot.box.appusage.utils.UsageUtils;

import com.ixdetix.unphone.st.util.AppHelper;
import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DetailAppUsageActivity extends AppCompatActivity implements UsageContracts.View, PackageContracts.View, TimelineContracts.View {

    TextView txt_app_name;
    String appPkgName;
    CircularProgressIndicator circularProgressBar;
    ImageView img_icon;
    TextView txt_usage_time, txt_visit;
    TextView txt_seven_day_usage, txt_seven_day_visit;
    TextView txt_average_usage, txt_average_visit;
    private List<AppData> appDataList = new ArrayList<>();
    /**
     * Chooses which branch of getUsageData runs: true for the first callback, cleared before the
     * second request is made.
     */
    boolean IsToday = true;
    /** Set when onCreate had to ask for usage access, so onResume starts the chain once it is granted. */
    boolean IsPermissionAsked;

    private BarChart chart;
    /**
     * Thirteen boundaries: bucket i covers hourList[i] up to but not including hourList[i + 1], so
     * only the first twelve can collect time.
     */
    String[] hourList = {"00:00",
            "02:00",
            "04:00",
            "06:00",
            "08:00",
            "10:00",
            "12:00",
            "14:00",
            "16:00",
            "18:00",
            "20:00",
            "22:00",
            "24:00"};
    private List<AppTimelineData> appTimelineDataList = new ArrayList<>();
    /**
     * Parallel to mEventTimeList: entry j is the duration in milliseconds added to the bucket that
     * holds event j's timestamp.
     */
    List<Long> mUsageTimeList = new ArrayList<>();
    List<Long> mEventTimeList = new ArrayList<>();
    /**
     * Daily target in milliseconds; onCreate defaults it to AlarmManager.INTERVAL_HALF_HOUR, which
     * is 1,800,000 ms (30 minutes).
     */
    long target_app_use;
    public Activity activity;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    RelativeLayout container_chart, rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_detail_app_usage);
            txt_app_name = findViewById(R.id.txt_app_name);

            txt_app_name.setText(getIntent().getStringExtra("APP_NAME"));
            // Stored by the settings under AppHelper.KEY_TARGET_APP_USE; the circular indicator's
            // maximum is derived from it later.
            target_app_use = FastSave.getInstance().getLong(AppHelper.KEY_TARGET_APP_USE, AlarmManager.INTERVAL_HALF_HOUR);
            appPkgName = getIntent().getStringExtra("PKG_NAME");
            circularProgressBar = findViewById(R.id.circularProgressBar);


            img_icon = findViewById(R.id.img_icon);
            txt_usage_time = findViewById(R.id.txt_usage_time);
            txt_visit = findViewById(R.id.txt_visit);
            // The icon is resolved from the package name, with the launcher icon as the fallback
            // resource.
            Glide.with(this).load(UsageUtils.parsePackageIcon(appPkgName, R.mipmap.ic_launcher))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img_icon);

            txt_seven_day_usage = findViewById(R.id.txt_seven_day_usage);
            txt_seven_day_visit = findViewById(R.id.txt_seven_day_visit);

            txt_average_usage = findViewById(R.id.txt_average_usage);
            txt_average_visit = findViewById(R.id.txt_average_visit);

            IsToday = true;
            // Starts the callback chain; the result comes back through getUsageData while IsToday
            // is true.
            if (Monitor.hasUsagePermission())
                Monitor.scan().getAppLists(this).fetchFor(0, 1);
            else {
                // Without access nothing is fetched now; the flag makes onResume retry after the
                // user returns from the permission screen.
                IsPermissionAsked = true;
                Monitor.requestUsagePermission();
            }


            container_chart = findViewById(R.id.container_chart);
            chart = findViewById(R.id.chart1);

            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);

            chart.getDescription().setEnabled(false);

            chart.setMaxVisibleValueCount(60);
            chart.setPinchZoom(false);
            chart.setScaleEnabled(false);
            chart.setDrawGridBackground(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // Twelve labels across the x range of 0 to 24, which matches the two-hour spacing of
            // the bars.
            xAxis.setLabelCount(12);


            xAxis.setCenterAxisLabels(false);


            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setLabelCount(8, false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            // The fixed 0 to 120 range keeps bar heights comparable between apps instead of
            // rescaling to the tallest bucket.
            leftAxis.setAxisMinimum(0);
            // The y scale is fixed from 0 to 120, the minutes in one two-hour bucket.
            leftAxis.setAxisMaximum(120);
            leftAxis.setDrawGridLines(false);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);


        } catch (Exception e) {
            // Any exception stops setup at that step and is only printed, so later views and chart
            // settings may stay unset.
            e.printStackTrace();
        }

    }

    @Override
    public void getUsageData(List<AppData> data, long start_time, int interval_type) {

        this.appDataList = data;
        long time = 0;
        int count = 0;

        // Takes the first entry whose package matches, ignoring case; with no match, time and
        // count stay 0 and the screen shows zero use.
        for (AppData appData : appDataList) {
            if (appData.mPackageName.equalsIgnoreCase(appPkgName)) {
                time = appData.mUsageTime;
                count = appData.mCount;
                break;
            }
        }

        if (IsToday) {
            // The indicator works in seconds, so the target is converted: 1,800,000 ms becomes
            // 1800.
            long target = TimeUnit.MILLISECONDS.toSeconds(target_app_use);
            circularProgressBar.setMaxProgress(target);
            // Both sides are milliseconds; use above the target is capped, so 2,400,000 ms against
            // a 30-minute target shows 1800 of 1800.
            if (time > target_app_use) {
                circularProgressBar.setCurrentProgress(target);
            } else {
                long seconds_time = TimeUnit.MILLISECONDS.toSeconds(time);
                circularProgressBar.setCurrentProgress(seconds_time);
            }

            txt_usage_time.setText(UsageUtils.humanReadableMillis(time));
            txt_visit.setText(count + " Times");


            // The flag must be cleared before the request, or the second callback would take this
            // branch again and request the range forever.
            IsToday = false;
            Monitor.scan().getAppLists(this).fetchFor(2, 1);
        } else {
            try {
                txt_seven_day_usage.setText("" + UsageUtils.humanReadableMillis(time));
                txt_seven_day_visit.setText(count + " Times");
                // Averages use integer division over 7 days, so 10 launches show as 1 Times and 6
                // launches as 0 Times.
                txt_average_usage.setText("" + UsageUtils.humanReadableMillis(time / 7));
                txt_average_visit.setText((count / 7) + " Times");

                // The timeline request ends the chain; its result goes to getTimelineUsageData.
                if (Monitor.hasUsagePermission())
                    Monitor.scan().getTimelineLists(this).fetchFor(0, 1);
                else Monitor.requestUsagePermission();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void getTimelineUsageData(List<AppTimelineData> data, long start_time, int interval_type) {
        this.appTimelineDataList = data;
        // With no matching package, the lists keep their previous contents, which start empty, so
        // every bar is 0.
        for (AppTimelineData appData : appTimelineDataList) {
            if (appData.mPackageName.equalsIgnoreCase(appPkgName)) {

                mUsageTimeList = appData.mUsageTimeList;
                mEventTimeList = appData.mEventTimeList;
                break;
            }
        }


        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Every event is checked against every bucket, so the cost is 13 times the number of
        // events.
        for (int i = 0; i < hourList.length; i++) {
            // A bucket with no events stays at 0 ms.
            long time = 0;
            for (int j = 0; j < mEventTimeList.size(); j++) {
                // Formats in the device's time zone as zero-padded 24-hour text, which
                // isHourInInterval needs for its string comparison.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String startDate = simpleDateFormat.format(new Date(mEventTimeList.get(j)));

                // The last label has no following boundary, so the bar at x = 24 always stays 0.
                if (i < hourList.length - 1) {
                    if (isHourInInterval(startDate, hourList[i], hourList[i + 1]))
                        time += mUsageTimeList.get(j);
                }
            }
            // Minutes are truncated: 150,000 ms in a bucket gives a bar of 2.
            long value = TimeUnit.MILLISECONDS.toMinutes(time);
            // The x value is the bucket's starting hour, so the 08:00 to 10:00 bucket is drawn at
            // x = 8.
            yVals1.add(new BarEntry(i * 2, value));

        }


        // On a repeat pass, such as a chain restarted from onResume, the existing data set is
        // updated in place instead of being added again.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "Usage/Today");


            set1.setDrawIcons(false);


            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data1 = new BarData(dataSets);

            data1.setDrawValues(false);


            data1.setValueTextSize(10f);
            // Bars are 0.9 x units wide while their centres are 2 apart, which leaves a gap
            // between neighbouring buckets.
            data1.setBarWidth(0.9f);

            chart.setFitBars(true);
            chart.setData(data1);
        }
        chart.invalidate();

    }

    /**
     * Compares "HH:mm" strings. Zero-padded 24-hour text sorts in the same order as the times it
     * shows. The start is inclusive, the end exclusive.
     */
    public static boolean isHourInInterval(String targetHour, String hour1, String hour2) {
        // Example: "09:15" against "08:00" and "10:00" is true, while "10:00" falls into the next
        // bucket.
        return targetHour.compareTo(hour1) >= 0 && targetHour.compareTo(hour2) < 0;
    }

    /**
     * Contract callbacks that this screen does not react to; they are kept empty.
     */
    @Override
    public void getUsageForPackage(String pkgName, long data, int interval_type) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }


    /* Consent Process*/
    @Override
    public void onResume() {

        try {
            super.onResume();
            // Stored so the consent flow can receive it as its second argument.
            activity = this;
            // Runs at most once per permission request because the flag is cleared here; the chain
            // then proceeds exactly as it does from onCreate.
            if (IsPermissionAsked && Monitor.hasUsagePermission()) {
                IsPermissionAsked = false;
                Monitor.scan().getAppLists(this).fetchFor(0, 1);
            }
            // The consent and ad decision runs every time the screen resumes.
            runOnUiThread(new Runnable() {
                public void run() {
                    AdMobConsent();

                }
            });
        } catch (Exception e) {

            e.toString();
        }
    }


    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, so the ad layout is hidden
        boolean is_remove_ads = true;

        if (is_remove_ads) {
            Hide_Ad_Layout();
        } else {
            // Offline hides the ad area. An EEA user whose consent is already set, or a non-EEA
            // user, gets ads only when the stored installer flag is true. An EEA user without
            // stored consent goes to the consent process first.
            if (eu_consent_Class.isOnline(DetailAppUsageActivity.this)) {
                boolean user_is_eu_gdpr_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (user_is_eu_gdpr_user) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        boolean getStatus = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (getStatus) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(DetailAppUsageActivity.this, activity);
                    }

                } else {
                    boolean getStatus = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (getStatus) {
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

    /**
     * Looks the layout up on each call, so it works whether or not LoadAd has run.
     */
    private void Hide_Ad_Layout() {

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is stored as true;
            // otherwise both requests are built without extras.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .build();

            }


            ///////////// Build Banner Ad //////////////
            AdView adView = new AdView(this);
            // Sizing the banner to the full screen width lets it fill the MATCH_PARENT slot it is
            // added to below.
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, layoutParams);

            ///////////// Build Interstitial Ad //////////////

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial finishes the screen, so the ad is shown as part of leaving
            // it.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banners take a width in dp: 1080 px at density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, so no interstitial is shown
        boolean is_remove_ads = true;
        if (!is_remove_ads) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * When no interstitial exists or none has loaded yet, the screen finishes at once, so going
     * back never waits for an ad.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }
}
