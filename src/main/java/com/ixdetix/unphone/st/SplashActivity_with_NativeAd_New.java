package com.ixdetix.unphone.st;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Launcher. Opens goal setup, then permission setup, then the home screen, whichever comes first
 * unfinished, and closes itself. No ad is shown.
 */
public class SplashActivity_with_NativeAd_New extends Activity {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        Intent intent;
        if (!FastSave.getInstance().getBoolean("SetGoal", false)) {
            intent = new Intent(this, SetGoalActivity.class);
        } else if (!FastSave.getInstance().getBoolean("SetPermission", false)) {
            intent = new Intent(this, SetpermissionActivity.class);
        } else {
            intent = new Intent(this, HomeActivityKotlin.class);
        }
        startActivity(intent);
        finish();
    }
}
