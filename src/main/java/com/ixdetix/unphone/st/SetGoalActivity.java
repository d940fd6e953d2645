/*
 * Collects the user's goal as hours, minutes and a count, prefilled with 1, 30 and 15. On
 * continue, the fields are checked in order and the first empty one gets an error, with nothing
 * saved. When all three are filled, the raw texts are saved under phoneHour, phoneMinute and
 * count, SetGoal is set true, and the permission screen opens in place of this one.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.appizona.yehiahd.fastsave.FastSave;

public class SetGoalActivity extends Activity {
EditText edt_hr,edt_min,edt_count;
CardView card_continue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_goal);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#005CDA"));
        }
        // FastSave must be initialised here because the click listener calls getInstance.
        FastSave.init(SetGoalActivity.this);
        edt_hr=findViewById(R.id.edt_hour);
        edt_min=findViewById(R.id.edt_min);
        edt_count=findViewById(R.id.edt_count);
        edt_hr.setText("1");
        edt_min.setText("30");
        edt_count.setText("15");
        card_continue=findViewById(R.id.card_continue);
        card_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, so whatever text was typed is stored as is. For
                // example, "0" hours passes.
                if(edt_hr.getText().toString().equals("")){
                    edt_hr.setError("Enter hour");
                }else if(edt_min.getText().toString().equals("")){
                    edt_min.setError("Enter Min");
                }else if(edt_count.getText().toString().equals("")){
                    edt_count.setError("Enter Count");
                }else {
                    FastSave.getInstance().saveString("phoneHour",edt_hr.getText().toString());
                    FastSave.getInstance().saveString("phoneMinute",edt_min.getText().toString());
                    FastSave.getInstance().saveString("count",edt_count.getText().toString());
                    // Set only after all three values are saved.
                    FastSave.getInstance().saveBoolean("SetGoal",true);
                    Intent intent=new Intent(SetGoalActivity.this,SetpermissionActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from the
                    // permission screen does not return here.
                    finish();
                }

            }
        });
    }
}
