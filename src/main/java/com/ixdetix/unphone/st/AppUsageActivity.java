/*
 * Shows installed launchable apps ranked by usage time and opens a detail screen for the tapped
 * one. Each onResume either asks the usage monitor for data, handing in this activity as the
 * receiver of its contracts, or requests usage access once. getUsageData stores the records and
 * starts LoadApplications, which pairs every launchable app with its usage time in the background,
 * then on the main thread sorts the rows, publishes them to usageList and swaps in a new adapter.
 * The click listener reads usageList by position, so usageList must stay the list the current
 * adapter shows. onResume also runs the ad-consent routine, which hides the ad area when the
 * ad-free flag is set.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.contract.PackageContracts;
import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;

import com.ixdetix.unphone.st.adapter.AppUsageAdapter;
import com.ixdetix.unphone.st.model.AppUsage;
import com.ixdetix.unphone.st.util.RecyclerItemClickListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUsageActivity extends AppCompatActivity implements UsageContracts.View, PackageContracts.View {

    public Activity activity;
    private PackageManager packageManager = null;
    /**
     * Replaced on each load by the launchable subset of installed apps, so between loads it holds
     * the last filtered result.
     */
    private List<ApplicationInfo> applist = new ArrayList<>();
    /**
     * Row order matches the adapter on screen; the click listener indexes into it, so it is only
     * reassigned together with a new adapter.
     */
    private List<AppUsage> usageList = new ArrayList<>();
    /**
     * Replaced on every monitor callback and read by the background task, which matches each app's
     * package name against it.
     */
    private List<AppData> appDataList = new ArrayList<>();
    RecyclerView recycler_app_usage;
    TextView txt_title;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    /** Set once the settings screen for usage access has been opened, so a user who declines it is not sent back. */
    boolean isPermissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_app_usage);
            txt_title = findViewById(R.id.txt_title);
            txt_title.setText(Html.fromHtml("<font color=#e58700>App</font> " + "<font color=#000000>Usage</font>"));
            recycler_app_usage = findViewById(R.id.recycler_app_usage);
            recycler_app_usage.setHasFixedSize(true);
            recycler_app_usage.setLayoutManager(new LinearLayoutManager(this));

            recycler_app_usage.addOnItemTouchListener(new RecyclerItemClickListener(AppUsageActivity.this, recycler_app_usage,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The position comes from the adapter built on usageList, so the app
                            // name and package passed to the detail screen belong to the tapped
                            // row.
                            startActivity(new Intent(AppUsageActivity.this, DetailAppUsageActivity.class).putExtra("APP_NAME", usageList.get(position).getAppName()).putExtra("PKG_NAME", usageList.get(position).getpName()));
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    }));
            // Both the background load and checkForLaunchIntent call through this; if an earlier
            // step in onCreate throws, it stays null and the load fails inside its own catch,
            // leaving an empty list.
            packageManager = getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void getUsageData(List<AppData> appDataList, long usageTime, int type) {
        // Each callback starts its own task, so repeated callbacks can run several loads, and the
        // last one to finish sets the list shown.
        this.appDataList = appDataList;
        new LoadApplications().execute();
    }

    @Override
    public void getUsageForPackage(String pkg, long usage, int type) {

    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread and handed to usageList only once sorted, so a tap during a
        // reload still reads the list the shown adapter was built from.
        private List<AppUsage> rows;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                long time;
                rows = new ArrayList<>();
                // Keeps only apps that have a launch intent, which drops most system packages
                // without a home-screen entry.
                applist = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));

                for (int i = 0; i < applist.size(); i++) {
                    String packagename = applist.get(i).packageName;
                    String appname = applist.get(i).loadLabel(packageManager).toString();
                    time = 0;

                    AppUsage usage = new AppUsage();
                    usage.setpName(packagename);
                    usage.setAppName(appname);
                    // Linear search, where the first record whose package name matches ignoring
                    // case wins. An app with no record keeps time 0 and so sorts to the end of the
                    // list.
                    for (AppData appData : appDataList) {
                        if (appData.mPackageName.equalsIgnoreCase(packagename)) {
                            time = appData.mUsageTime;
                            break;
                        }
                    }
                    usage.setUsageTime(time);
                    rows.add(usage);
                }
            } catch (Exception e) {
                // A failure part-way leaves rows holding the apps added so far, so a partial list
                // is shown instead of none.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Orders by descending usage time. For rows with 5000 and 12000 ms, the comparator
            // returns 12000 - 5000 when object1 is the 5000 row, which is positive, so the 12000
            // row comes first.
            Collections.sort(rows, (object1, object2) -> (int) (object2.getUsageTime() - object1.getUsageTime()));
            usageList = rows;
            // A fresh adapter is built on each load, not updated in place, so it always wraps the
            // list that usageList now refers to.
            AppUsageAdapter mAdapter = new AppUsageAdapter(AppUsageActivity.this, usageList);
            recycler_app_usage.setAdapter(mAdapter);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Filters the list to entries that have a launch intent. The per-entry catch means an entry
     * whose lookup throws is skipped while the rest are still checked. The local applist shadows
     * the field.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> applist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            try {
                if (packageManager.getLaunchIntentForPackage(list.get(i).packageName) != null) {
                    applist.add(list.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Stored before the consent routine runs because that routine passes this field to the
            // consent process.
            activity = AppUsageActivity.this;

            // onResume is already on the main thread, so runOnUiThread runs AdMobConsent
            // immediately, before the usage check below.
            runOnUiThread(new Runnable() {
                public void run() {
                    AdMobConsent();
                }
            });

            // Without usage access, the request is made once and nothing loads. The next onResume
            // checks again, so the list appears once the user returns after granting access.
            if (Monitor.hasUsagePermission()) {
                Monitor.scan().getAppLists(this)
                        .fetchFor(0, 1);
            } else if (!isPermissionAsked) {
                isPermissionAsked = true;
                Monitor.requestUsagePermission();
            }
        } catch (Exception e) {
            // Any failure in this method is swallowed, so a failed permission check or scan leaves
            // the list as it was.
            e.toString();
        }
    }

    /**
     * Decides between loading a banner, starting the consent process for EEA users who have not
     * set consent, and hiding the ad area. Offline devices, users not limited to the Play Store
     * flag, and the ad-free case all end in Hide_Ad_Layout.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean AD_FREE_VERSION = true;

        if (!AD_FREE_VERSION) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(AppUsageActivity.this, activity);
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
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a banner request that carries the npa extra only when non-personalized ads are
     * chosen. It then sizes the banner to the screen width and adds it to the ad container
     * full-width.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            //AdMob Banner Ad
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            // Load ads into Banner Ads
            mAdView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, rel_btn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size, for example 1080 px at density 2.75 gives
        // 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly without any ad step.
        finish();
    }
}
