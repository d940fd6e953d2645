/*
 * Asks for two permissions in turn: drawing over other apps, then usage access through Monitor. A
 * card click asks for overlay first on API 23+ when it is missing. Otherwise it goes home if usage
 * access is already granted, or requests usage access if not. After the user comes back from
 * settings, onRestart and onActivityResult each check usage access. Whichever sees it first saves
 * SetPermission, opens HomeActivityKotlin and finishes; the isFinishing check keeps the other from
 * launching home a second time.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import bot.box.appusage.handler.Monitor;

import com.appizona.yehiahd.fastsave.FastSave;

public class SetpermissionActivity extends Activity {
    CardView card_permission;
    TextView txt_title, txt_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setpermission);

            if (Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#005CDA"));
            }
            txt_title = findViewById(R.id.txt_title);
            txt_desc = findViewById(R.id.txt_desc);
            txt_desc.setText("1.App Draw Overlay Permission : Display view or dialog over other apps to inform your usage of particular app\n\n2.App Usage Stat Permission : Permission needed for get app detail like app usage time, package name,etc");
            card_permission = findViewById(R.id.card_permission);
            card_permission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check permissions on runtime
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(SetpermissionActivity.this)) {
                        // Saved before leaving for settings, whatever the user then decides there.
                        FastSave.getInstance().saveString("permission","yes");
                        // The "package:" URI opens the overlay setting for this app directly
                        // instead of the full list.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        // 1610 is the request code matched in onActivityResult.
                        startActivityForResult(intent, 1610);

                    } else if (Monitor.hasUsagePermission()) {
                        // Reached on API below 23 or when overlay is already allowed, so only
                        // usage access decides the next step.
                        FastSave.getInstance().saveBoolean("SetPermission",true);
                        Intent intent=new Intent(SetpermissionActivity.this,HomeActivityKotlin.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // The result is not returned here; it is picked up by onRestart when the
                        // user comes back to this screen.
                        Monitor.requestUsagePermission();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs before onActivityResult on return from settings. If usage access is now granted,
        // this goes home and finishes, and onActivityResult then does nothing.
        if (Monitor.hasUsagePermission() && !isFinishing()) {
            FastSave.getInstance().saveBoolean("SetPermission",true);
            startActivity(new Intent(SetpermissionActivity.this,HomeActivityKotlin.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached whether or not overlay permission was granted. Unless onRestart has already gone
        // on to the home screen, the text switches to the usage step, and usage access is
        // requested right away if it is missing.
        if (requestCode == 1610 && !isFinishing()) {
            txt_title.setText("App Usage Stat Permission");
            txt_desc.setText("Permission needed for get app detail and show you howmuch time you spend on particular app");

            if (Monitor.hasUsagePermission()) {
                FastSave.getInstance().saveBoolean("SetPermission",true);
                startActivity(new Intent(SetpermissionActivity.this,HomeActivityKotlin.class));
                finish();
            } else {
                Monitor.requestUsagePermission();
            }
        }
    }
}
