/*
 * Runs the no-phone challenge screen. The description shows the hour goal stored under FastSave
 * key "no". The start button saves the current time of day and that goal through DBHandler, then
 * opens DontTouchPhoneStopActivity in a separate task. The history button opens HistoryActivity.
 * On each resume the screen stores itself in the static field and runs the ad-consent check, which
 * ends by hiding the ad layout while purchased is forced to true.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.unphone.st.database.DBHandler;
import com.ixdetix.unphone.st.nophone.DontTouchPhoneStopActivity;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NoPhoneChallengeActivity extends AppCompatActivity {
    /**
     * Reassigned on every onResume, so it refers to the most recently resumed instance; it is
     * passed as the second argument to the consent process.
     */
    public static Activity activity;
    TextView txt_desc;
    Button btn_no_phone, btn_history;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_phone_challenge);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#005CDA"));
        }
        txt_desc = findViewById(R.id.desc);
        btn_no_phone = findViewById(R.id.btn_no_phone);
        btn_history = findViewById(R.id.btn_history);
        // Falls back to "1" when nothing has been saved, and is final so both the description text
        // and the click listener capture the same value.
        final String no = FastSave.getInstance().getString("no","1");
        txt_desc.setText("Challenge yourself not to use phone "+no+" hour and prove that you are not phone addicted.");
        btn_no_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the time of day is kept, in 24-hour form such as 14:05:09, with no date.
                String latest_time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                Log.e("testdata", "" + latest_time);

                DBHandler dbhandler=new DBHandler(NoPhoneChallengeActivity.this);
                // The start time goes in the first argument and the goal in the third, with empty
                // strings in the second and fourth.
                dbhandler.addphoneDetail(latest_time,"",no,"");
                Intent startMain = new Intent(NoPhoneChallengeActivity.this, DontTouchPhoneStopActivity.class);
                // setFlags replaces every earlier flag, so it must come before addFlags, or
                // NEW_DOCUMENT would be cleared.
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startMain.setAction(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(startMain);
            }
        });
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NoPhoneChallengeActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        try {

            super.onResume();
            // Assigned before the consent check runs, so the consent process receives this
            // instance and not a stale one.
            activity = this;
            // onResume already runs on the UI thread, so runOnUiThread runs the Runnable at once
            // rather than posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });


        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        boolean purchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are always treated as removed, so the ad layout is hidden
        purchased=true;
        if (!purchased) {
            // When ads are not purchased: offline hides the layout, and an EEA user without
            // consent starts the consent process. In every other case an ad loads only if
            // GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the layout is hidden.
            if (eu_consent_Class.isOnline(NoPhoneChallengeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(NoPhoneChallengeActivity.this, activity);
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
        // GONE removes the ad area from layout entirely, so it takes no space, unlike INVISIBLE.
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // "npa" set to "1" is AdMob's request for non-personalized ads. The bundle is attached
            // only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().
                        addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // Each call builds a fresh 300x250 banner and appends it to the ad layout.
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);
            // FILL_PARENT is the older name for MATCH_PARENT, so the banner spans the full width
            // and wraps its height.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, relativeParams);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


                finish();

    }
}
