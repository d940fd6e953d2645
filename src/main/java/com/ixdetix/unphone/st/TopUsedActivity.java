/*
 * Shows app usage data from the Monitor library for the period picked in a spinner, and renders
 * each result with UseWiseAdapter. Fetches start from two places: onResume, once usage access is
 * granted, and every spinner selection. Both pass the spinner index, and the library answers
 * through getUsageData, which swaps in a new list adapter. onResume also runs the ad decision,
 * which with the forced ad switch always ends by hiding the ad layout. Leaving the screen goes
 * from onBackPressed to BackScreen, either directly or after an interstitial is closed.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.contract.PackageContracts;
import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;

import com.ixdetix.unphone.st.adapter.UseWiseAdapter;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class TopUsedActivity extends AppCompatActivity implements UsageContracts.View, PackageContracts.View, AdapterView.OnItemSelectedListener {
    TextView txt_title;
    RecyclerView recycler_top_used;
    /**
     * Set on every resume. The consent process receives it as the host activity.
     */
    public Activity activity;
    /**
     * The selected index, not the label text, is what reaches fetchFor, so reordering
     * R.array.duration changes which period each label requests.
     */
    Spinner spinner;
    /** Set once the settings screen for usage access has been opened, so a user who declines it is not sent back. */
    boolean isPermissionAsked;

    //ad variable
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Stays null until LoadAd runs; ShowInterstitialAd treats null the same as an ad that has not
     * loaded and finishes at once.
     */
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, so every view looked up after the failing
        // step stays null for the rest of the activity's life.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_top_used);

            txt_title = findViewById(R.id.txt_title);
            // Inline HTML draws the two title words in two different font colours.
            txt_title.setText(Html.fromHtml("<font color=#e58700>Top</font> <font color=#000000>Used</font>"));

            //recycler view
            recycler_top_used = findViewById(R.id.recycler_top_used);
            // Declares that the list's own size does not depend on its items, so changes to its
            // contents need not re-measure the whole view.
            recycler_top_used.setHasFixedSize(true);
            recycler_top_used.setLayoutManager(new LinearLayoutManager(this));

            //spinner
            spinner = findViewById(R.id.spinner);
            spinner.setVisibility(View.VISIBLE);
            // Each label is shown with the platform's one-line list item layout.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.duration));
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up button goes through onBackPressed, so it takes the same exit path as
            // the back key, including the interstitial branch.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Assigned before the consent call below, which passes it on as the host activity when the
        // user is in the EEA and no consent is stored.
        activity = this;
        // onResume already runs on the main thread, where runOnUiThread executes the Runnable
        // immediately, so the ad decision finishes before the usage permission check.
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                AdMobConsent();
            }
        });

        // onResume runs again on return from the settings screen, so granting usage access there
        // reloads the list for the duration the spinner shows. The settings screen opens once.
        if (Monitor.hasUsagePermission()){
            Monitor.scan().getAppLists(this).fetchFor(spinner.getSelectedItemPosition(), 1);
        }
        else if (!isPermissionAsked) {
            isPermissionAsked = true;
            Monitor.requestUsagePermission();
        }
    }

    @Override
    public void showProgress () {

    }

    @Override
    public void hideProgress () {

    }

    @Override
    public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
        // Each selection starts a new fetch for the chosen index; results come back through
        // getUsageData.
        Monitor.scan().getAppLists(this).fetchFor(position, 1);
    }

    @Override
    public void onNothingSelected (AdapterView<?> parent) {

    }

    @Override
    public void getUsageData (List<AppData> packages, long time, int position) {
        // A fresh adapter is built for every result instead of updating the old one, so the list
        // shows only the latest fetch.
        UseWiseAdapter adapter = new UseWiseAdapter(this, packages);
        recycler_top_used.setAdapter(adapter);
    }

    @Override
    public void getUsageForPackage (String packageName, long time, int position) {

    }

    /**
     * The nested checks work in this order: offline hides the ads; EEA users with no stored
     * consent go to eu_consent_Class.DoConsentProcess; every other online case loads ads only when
     * GOOGLE_PLAY_STORE_USERS_ONLY is set and hides them otherwise. Because remove_ads is forced
     * to true, only the final else runs.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads stay switched off regardless of the stored setting
        remove_ads = true;
        if (!remove_ads) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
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
    private void Hide_Ad_Layout () {
        // Looks the container up on each call instead of using a cached field; GONE also removes
        // the space it took from the layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd () {

        try {
            Bundle extras = new Bundle();
            // The "npa" extra is attached to both requests only when SHOW_NON_PERSONALIZE_ADS is
            // set; otherwise both requests are built plain.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            AdView admob_banner = new AdView(this);
            admob_banner.setAdSize(getAdSize());
            admob_banner.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            admob_banner.loadAd(banner_adRequest);
            // The banner spans the full width of the ad container and takes only the height it
            // needs.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(admob_banner, params);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial finishes the activity, which is how the show() branch of
            // ShowInterstitialAd finally leaves the screen.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Converts the screen width to density-independent pixels, with truncation. For example,
        // 1080 px at density 2.625 gives 411 dp, which sizes the adaptive banner for the current
        // orientation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and BackScreen then finishes with no exit animation.
        super.onBackPressed();
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads stay switched off regardless of the stored setting
        remove_ads = true;
        if (!remove_ads) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // A missing or unloaded interstitial never holds the user on this screen: both cases
        // finish right away.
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
        // Zero for both animation resources turns off the closing transition animation.
        overridePendingTransition(0, 0);
    }
}
