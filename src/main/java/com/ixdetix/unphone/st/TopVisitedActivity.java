/*
 * Shows app visit data from the Monitor library for a period chosen in a spinner, and renders it
 * through VisitWiseAdapter. Usage data is requested when the screen resumes with usage access
 * granted and each time a spinner item is selected. Both requests pass the spinner index, and the
 * library calls getUsageData with the result, which replaces the list adapter. Each resume also
 * runs the ad decision, which with the forced ad switch always hides the ad area. The back key and
 * the Up button both leave through onBackPressed and BackScreen.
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

import com.ixdetix.unphone.st.adapter.VisitWiseAdapter;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class TopVisitedActivity extends AppCompatActivity implements UsageContracts.View, PackageContracts.View, AdapterView.OnItemSelectedListener {
    TextView txt_title;
    RecyclerView recycler_top_visited;
    /**
     * Reassigned in every onResume and passed to the consent process as the host activity.
     */
    public Activity activity;
    /**
     * Its position is passed to fetchFor unchanged, so the order of R.array.duration decides which
     * period each entry requests.
     */
    Spinner spinner;
    /** Set once the settings screen for usage access has been opened, so a user who declines it is not sent back. */
    boolean isPermissionAsked;

    // ad variable
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Remains null unless LoadAd has run; ShowInterstitialAd then finishes the screen without
     * showing anything.
     */
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Failures in setup are only printed. Fields assigned after the step that throws stay
        // null.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_top_visited);

            txt_title = findViewById(R.id.txt_title);
            // Inline HTML colours the two title words differently.
            txt_title.setText(Html.fromHtml("<font color=#e58700>Top</font> <font color=#000000>Visited</font>"));

            // recycler view
            recycler_top_visited = findViewById(R.id.recycler_top_visited);
            // The list's bounds don't depend on its contents, so a change to the items need not
            // re-measure the whole RecyclerView.
            recycler_top_visited.setHasFixedSize(true);
            recycler_top_visited.setLayoutManager(new LinearLayoutManager(this));

            // spinner
            spinner = findViewById(R.id.spinner);
            spinner.setVisibility(View.VISIBLE);
            // Entries come from R.array.duration and use the platform's one-line item layout.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<> (this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.duration));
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
            // Up is handled like back, so it reaches the same exit and interstitial logic.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Set before the consent call, which hands it to eu_consent_Class.DoConsentProcess for EEA
        // users who have no stored consent.
        activity = this;
        // On the main thread, runOnUiThread runs the Runnable immediately, so AdMobConsent
        // completes before the usage permission is checked.
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                AdMobConsent();
            }
        });

        // Rechecked on every resume, so coming back after granting usage access fetches data at
        // once, for the duration the spinner shows. Without access nothing is fetched, and the
        // settings screen opens only the first time.
        if (Monitor.hasUsagePermission()) {
            Monitor.scan().getAppLists(this).fetchFor(spinner.getSelectedItemPosition(), 2);
        }
        else if (!isPermissionAsked) {
            isPermissionAsked = true;
            Monitor.requestUsagePermission();
        }
    }

    @Override
    public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
        // Every selection requests data for the new index; the list updates when getUsageData is
        // called back.
        Monitor.scan().getAppLists(this).fetchFor(position, 2);
    }

    @Override
    public void onNothingSelected (AdapterView<?> parent) {

    }

    @Override
    public void showProgress () {

    }

    @Override
    public void hideProgress () {

    }

    @Override
    public void getUsageData (List<AppData> packages, long time, int position) {

        // A new adapter is created per result, discarding the previous one, so stale rows from an
        // earlier period never remain.
        VisitWiseAdapter adapter = new VisitWiseAdapter(this, packages);
        recycler_top_visited.setAdapter(adapter);
    }

    @Override
    public void getUsageForPackage (String packageName, long time, int position) {

    }

    /**
     * Decision order: not online hides the ads; an EEA user without ADS_CONSENT_SET starts the
     * consent process; otherwise LoadAd runs only when GOOGLE_PLAY_STORE_USERS_ONLY is set, and
     * the layout is hidden if not. With remove_ads forced true, the outer else is the only branch
     * taken.
     */
    private void AdMobConsent () {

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

        // Fetches the container each time rather than relying on a cached field; GONE also frees
        // its space in the layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd () {

        try {
            Bundle extras = new Bundle();
            // The "npa" extra goes on both requests only when SHOW_NON_PERSONALIZE_ADS is true;
            // otherwise the two requests carry no extras.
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
            // The banner fills the container's width and wraps its height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(admob_banner, params);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // When the interstitial is closed, BackScreen finishes the activity. This completes
            // the exit that ShowInterstitialAd began.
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

    private AdSize getAdSize () {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Screen width in dp, truncated: 720 px at density 2.0 gives 360 dp, the width used for
        // the anchored adaptive banner in the current orientation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed () {

        // The default back handling runs first, and BackScreen follows with the transition
        // animation removed.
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

    private void ShowInterstitialAd () {

        // Leaving is never blocked: with no interstitial, or one that has not finished loading,
        // the screen closes at once.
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

    private void BackScreen () {
        finish();
        // Passing zero for both animations makes the activity close without a transition.
        overridePendingTransition(0, 0);
    }
}
