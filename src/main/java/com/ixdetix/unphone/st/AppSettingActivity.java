/*
 * Edits the daily goal, the challenge count, the per-app minute limit and the floating clock
 * switch, all stored in FastSave. Save checks the four fields in order and stops at the first
 * empty one. Otherwise it writes every value, including the per-app limit converted to
 * milliseconds, restarts or stops the clock service to match the switch and closes the screen.
 */
package com.ixdetix.unphone.st;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ixdetix.unphone.st.service.FloatingClockService;
import com.ixdetix.unphone.st.util.AppHelper;

import java.util.concurrent.TimeUnit;

/**
 * Settings: daily goal, no-phone challenge hours, per-app limit and the floating clock. Fields
 * start with the saved values; an empty field is refused and nothing is saved.
 */
public class AppSettingActivity extends AppCompatActivity {
    EditText edt_hr, edt_min, edt_no, edt_app_min;
    Switch switch_clock;
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        edt_hr = findViewById(R.id.edt_hour);
        edt_min = findViewById(R.id.edt_min);
        edt_no = findViewById(R.id.edt_no);
        edt_app_min = findViewById(R.id.edt_app_min);
        switch_clock = findViewById(R.id.switch_clock);
        btn_save = findViewById(R.id.btn_save);
        // Defaults are the ones the readers use.
        edt_hr.setText(FastSave.getInstance().getString("phoneHour", "1"));
        edt_min.setText(FastSave.getInstance().getString("phoneMinute", "30"));
        edt_no.setText(FastSave.getInstance().getString("no", "1"));
        edt_app_min.setText(FastSave.getInstance().getString("appMinute", "30"));
        // The switch starts off until a choice has been saved.
        switch_clock.setChecked(FastSave.getInstance().getBoolean("service_check", false));
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field gets an error per tap, and nothing is saved until all
                // four are filled.
                if (edt_hr.getText().toString().equals("")) {
                    edt_hr.setError("Enter hour");
                } else if (edt_min.getText().toString().equals("")) {
                    edt_min.setError("Enter Min");
                } else if (edt_no.getText().toString().equals("")) {
                    edt_no.setError("Enter hour");
                } else if (edt_app_min.getText().toString().equals("")) {
                    edt_app_min.setError("Enter Min");
                } else {
                    // Kept as text for refilling the field, and also converted: "30" becomes
                    // 1,800,000 ms under KEY_TARGET_APP_USE.
                    String appMinute = edt_app_min.getText().toString();
                    FastSave.getInstance().saveString("phoneHour", edt_hr.getText().toString());
                    FastSave.getInstance().saveString("phoneMinute", edt_min.getText().toString());
                    FastSave.getInstance().saveString("no", edt_no.getText().toString());
                    FastSave.getInstance().saveString("appMinute", appMinute);
                    FastSave.getInstance().saveLong(AppHelper.KEY_TARGET_APP_USE, TimeUnit.MINUTES.toMillis(Long.parseLong(appMinute)));
                    FastSave.getInstance().saveBoolean("service_check", switch_clock.isChecked());
                    // The service reads service_check only when created, so it is restarted.
                    Intent clock = new Intent(AppSettingActivity.this, FloatingClockService.class);
                    // Stopping a service that is not running does nothing, so this is also the
                    // whole action when the switch is off.
                    stopService(clock);
                    if (switch_clock.isChecked()) {
                        startService(clock);
                    }
                    // Reached only after every value is saved; an error keeps the screen open.
                    finish();
                }
            }
        });
    }
}
