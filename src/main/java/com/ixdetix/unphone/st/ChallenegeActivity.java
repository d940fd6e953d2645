/*
 * Lets the user pick between two challenge screens and routes every exit through BackScreen, which
 * acts on click_code: 0 finishes, 1 opens NoPhoneChallengeActivity and 2 opens
 * AppChallengeActivity. Each button and the back press set click_code first, then either show the
 * interstitial, whose close also ends in BackScreen, or call BackScreen at once, so the code must
 * be set before either path runs. onResume runs a consent routine that decides whether to load the
 * interstitial and a native ad or hide the ad area. The native ad is inflated from a layout, and
 * each optional part is shown or hidden by which assets the ad supplies.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class ChallenegeActivity extends Activity {

    LinearLayout btn_nophone,btn_appchallenge;
    /**
     * Pending destination for BackScreen: 0 leaves this screen, 1 the no-phone challenge, 2 the
     * app challenge. It is read later when an interstitial closes, so it holds the last choice
     * until then.
     */
    int click_code = 0;
    RelativeLayout rel_native_ad;
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request,interstitial_adRequest;
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenege);

        // setStatusBarColor exists from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#e58700"));
        }

        btn_nophone = findViewById(R.id.btn_nophone);
        btn_appchallenge = findViewById(R.id.btn_appchallenge);

        btn_nophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before branching because BackScreen reads it, whether it is called now or
                // later from the interstitial's close callback.
                click_code = 1;
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                // Ads are always treated as removed
                boolean AD_FREE_VERSION = true;

                if (!AD_FREE_VERSION) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        btn_appchallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the first button, with code 2 so BackScreen opens the app
                // challenge.
                click_code = 2;
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                // Ads are always treated as removed
                boolean AD_FREE_VERSION = true;

                if (!AD_FREE_VERSION) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Already on the main thread here, so the consent routine runs immediately.
            runOnUiThread(new Runnable() {
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            // Exceptions from resuming or the consent routine are swallowed here.
            e.toString();
        }
    }

    /**
     * Same decision as the other screens, except that the ad path loads both the interstitial and
     * the native ad. EEA users without stored consent go to the consent process, and every other
     * non-ad case hides the ad area.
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
                            LoadUnifiedNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(ChallenegeActivity.this,ChallenegeActivity.this);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadUnifiedNativeAd();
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

    private void Hide_Ad_Layout(){
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Requests one native ad. On success it inflates native_ad_unified, fills it, and puts it in
     * native_ad_layout. A failure is only logged, leaving the frame as it was.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout =
                        findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing first means a later load replaces the shown ad instead of stacking a
                // second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video in the native ad starts with sound rather than muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:","Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // The npa extra is attached only when non-personalized ads are chosen; otherwise a plain
        // request is sent.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad in a field, registers each asset view with the ad view, fills the texts, then
     * sets visibility per optional asset. The ad is bound by setNativeAd only after the views are
     * ready.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        unified_native_ad = nativeAd;
        VideoController vc = unified_native_ad.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View ratingBar = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View CallToActionButton = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(ratingBar);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(CallToActionButton);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) headlineView).setText(unified_native_ad.getHeadline());
        ((TextView) bodyView).setText(unified_native_ad.getBody());
        ((Button) CallToActionButton).setText(unified_native_ad.getCallToAction());

        // Defaults first, so the checks below have the last word on each optional asset.
        bodyView.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        // Store and price start hidden, but the checks below always set each to VISIBLE or
        // INVISIBLE, so they end up keeping their space either way.
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // A missing icon collapses its view with GONE, while the other missing assets below use
        // INVISIBLE and keep the layout's spacing.
        if (unified_native_ad.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(unified_native_ad.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (unified_native_ad.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(unified_native_ad.getPrice());
        }

        if (unified_native_ad.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(unified_native_ad.getStore());
        }

        if (unified_native_ad.getStarRating() == null) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ratingBar).setRating(unified_native_ad.getStarRating().floatValue());
            ratingBar.setVisibility(View.VISIBLE);
        }

        if (unified_native_ad.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(unified_native_ad.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // Called last so the ad is bound to views that are already registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Loads an interstitial with the same npa rule as the native ad. Its close callback calls
     * BackScreen, so the destination chosen by click_code is opened only after the user dismisses
     * the ad. Load results are ignored.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            //AdMob Interstitial Ads
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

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

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // Code 0 makes BackScreen finish this screen, whether it runs now or after an interstitial
        // closes.
        click_code = 0;

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean AD_FREE_VERSION = true;

        if (!AD_FREE_VERSION) {
           ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * When no ad object exists or none has loaded yet, navigation goes straight to BackScreen
     * instead of waiting. When an ad is shown, navigation waits for its close callback.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    /**
     * Codes 1 and 2 start the next screen without finishing this one, so back from there returns
     * here. Any other code does nothing.
     */
    private void BackScreen() {
        switch (click_code) {
            case 0:
                finish();
                // Placed after finish so the closing screen leaves with no transition animation.
                overridePendingTransition(0, 0);
                break;
            case 1:
                startActivity(new Intent(ChallenegeActivity.this,NoPhoneChallengeActivity.class));
                break;
            case 2:
                startActivity(new Intent(ChallenegeActivity.this,AppChallengeActivity.class));
                break;
            default:
                break;
        }
    }
}
