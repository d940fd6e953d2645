/*
 * Shows a list of six phone-addiction tiers and manages banner and interstitial ads around it.
 * onCreate builds the list once, and each onResume reruns the ad decision. That decision hides the
 * ad area, starts the consent process, or loads a banner and an interstitial. Pressing back either
 * finishes the screen at once or first shows the interstitial, whose close also finishes it.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.adapter.AddictionListAdapter;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AddictionResultActivity extends Activity {

    /**
     * The three arrays are parallel: index i of level, time and message together describe one
     * tier, from most addicted at 0 to none at 5, so their lengths and order must stay matched.
     */
    String[] level = {"Addicted", "Dominated", "Habitual", "Dependent", "Smart User", "Zero Addiction"};
    String[] time = {"More than 5.5 hour", "4 hour to 5 hour", "3 hour to 4 hour", "2 hour to 3 hour", "1 hour to 2 hour", "Less than 1 hour"};
    String[] message = {"It seems your phone is your life. You are mentally and physically addicted to your phone. You get anxious and fustrated without your phone.", "Your phone dominates you. You can not do without your phone. Your are now addicted to your phone.", "You are using your phone more than the average usage. This is a sign of phone addiction.", "You have become dependent to your phone. This can be initial sign of phone addiction.", "You are a smart user of smart phone without smart phone addiction.", "Keep it up! You are not addicted to your smart phone."};
    /**
     * Set on every resume and handed to the consent flow. It is this instance's own field, so a
     * closed screen is not kept alive by it.
     */
    public Activity activity;

    RelativeLayout rel_ad_layout;

    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Stays null until an ad load runs, and the back-press path checks for that.
     */
    InterstitialAd admob_interstitial;

    RecyclerView challenge_recycler_view;
    AddictionListAdapter challengelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Any exception during setup is only printed, which leaves the screen open with
            // whatever was built before the failure.
            setContentView(R.layout.activity_addiction_result);

            // Window.setStatusBarColor exists from API 21 on, and the system-bar-backgrounds flag
            // is needed for that color to be drawn.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#005CDA"));
            }

            challenge_recycler_view = findViewById(R.id.measurement_recycler_view);
            // Tells the RecyclerView that adapter changes do not alter its own size, so it can
            // skip a relayout.
            challenge_recycler_view.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(AddictionResultActivity.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            challenge_recycler_view.setLayoutManager(llm);
            challengelist = new AddictionListAdapter(AddictionResultActivity.this, level, time, message);
            challenge_recycler_view.setAdapter(challengelist);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        // onResume already runs on the main thread, so runOnUiThread executes the Runnable
        // immediately rather than queuing it.
        runOnUiThread(new Runnable() {
            public void run() {
                AdMobConsent();
            }
        });
    }


    private void AdMobConsent() {
        boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        boolean REMOVE_ADS_FROM_DEBUG_VERSION = true; // "true" hides all the Ads
        // Checks run in this order: a stored removal or the local constant hides the ads, and
        // being offline hides them. An EEA user with no recorded consent goes to the consent
        // process. Otherwise ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is stored true, and
        // every lookup defaults to false when the key is missing.
        if (REMOVE_ADS || REMOVE_ADS_FROM_DEBUG_VERSION) {
            Hide_Ad_Layout();
        } else {
            if (eu_consent_Class.isOnline(AddictionResultActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // No ad loads on this pass; the consent process receives both this context
                        // and the activity field.
                        eu_consent_Class.DoConsentProcess(AddictionResultActivity.this, activity);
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
        // The layout is looked up on each call rather than cached, so hiding works even when
        // LoadAd never ran.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The AdMob extra npa set to 1 requests non-personalized ads, and it is attached to
            // both requests only when SHOW_NON_PERSONALIZE_ADS is stored true.
            extras.putString("npa", "1");
            boolean PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (PERSONALIZE_ADS) {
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

            //for banner ad work
            AdView mAdView = new AdView(AddictionResultActivity.this);
            mAdView.setAdSize(getAdSize());
            //set here  banner ad id in eu_consent_Helper.admob_banner_ad_unit
            mAdView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            // The banner fills the layout's width and takes its own height.
            rel_ad_layout.addView(mAdView, params);

            admob_interstitial = new InterstitialAd(AddictionResultActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // The listener is attached after loadAd. Closing a shown interstitial finishes the
            // screen, while the load events do nothing.
            admob_interstitial.setAdListener(new AdListener() {

                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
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
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp: a 1080-pixel-wide screen at density 3.0 gives 360, and the cast
        // drops any fraction.
        int adWidth = (int) (adWidthPixels / density);
        // Returns an anchored adaptive banner size for that width in the current orientation, with
        // the height chosen by the ads library.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        boolean REMOVE_ADS_FROM_DEBUG_VERSION = true; // "true" skips the interstitial Ad
        if (REMOVE_ADS || REMOVE_ADS_FROM_DEBUG_VERSION) {
            BackScreen();
        } else {
            ShowInterstitialAd();
        }

    }

    private void ShowInterstitialAd() {
        // Finishes directly when no interstitial was created or it has not loaded yet, so back
        // never waits on the ad.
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
        // Passing 0 for both animations suppresses the exit transition, and the call must follow
        // finish to apply to it.
        overridePendingTransition(0, 0);
    }
}
