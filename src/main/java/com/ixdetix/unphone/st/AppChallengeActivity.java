/*
 * Shows the saved app challenges in a RecyclerView and an in-layout add dialog kept in
 * frame_dialog. The add button clears any earlier selection and shows the dialog. Selecting an app
 * fills arrayapps with launcher apps once and shows them in a list; a tapped row becomes the
 * pending app. Save stores that app with the picked hours and minutes through DBHandler and
 * rebuilds the list. The dialog views and the app list are also handed to ChallengeListAdapter.
 */
package com.ixdetix.unphone.st;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.adapter.ChallengeListAdapter;
import com.ixdetix.unphone.st.adapter.RvInstAdapter;
import com.ixdetix.unphone.st.database.DBHandler;
import com.ixdetix.unphone.st.model.InstalledAppsData;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the saved app challenges. The add dialog picks a launchable app and an hour and minute
 * limit, and saves it with DBHandler.
 */
public class AppChallengeActivity extends AppCompatActivity {
    FrameLayout frame_dialog;
    Button btn_add, select_apps, cancel, save;
    NumberPicker hour_pick, min_pick;
    ListView list_installedapps;
    RecyclerView recyclerView;
    /**
     * Filled on the first app selection and reused after that; list positions index into it.
     */
    ArrayList<InstalledAppsData> arrayapps = new ArrayList<>();
    ChallengeListAdapter adapter;
    DBHandler dbHandler;
    /**
     * The pending choice; both stay null until a row is tapped, which is what save checks.
     */
    String appname, pkgname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_challenge);
        // Must exist before refreshList reads the table.
        dbHandler = new DBHandler(this);
        frame_dialog = findViewById(R.id.frame_dialog);
        btn_add = findViewById(R.id.btn_add);
        select_apps = findViewById(R.id.select_apps);
        cancel = findViewById(R.id.cancel);
        save = findViewById(R.id.save);
        hour_pick = findViewById(R.id.hour_pick);
        min_pick = findViewById(R.id.min_pick);
        list_installedapps = findViewById(R.id.list_installedapps);
        recyclerView = findViewById(R.id.recycler_challenge);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Limits range from 0 h 0 m to 23 h 59 m.
        hour_pick.setMinValue(0);
        hour_pick.setMaxValue(23);
        min_pick.setMinValue(0);
        min_pick.setMaxValue(59);
        refreshList();

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so a choice from an earlier dialog is not saved again.
                appname = null;
                pkgname = null;
                select_apps.setText("Select App");
                list_installedapps.setVisibility(View.GONE);
                frame_dialog.setVisibility(View.VISIBLE);
            }
        });
        select_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apps are loaded only on the first tap, so the list shows the apps found then.
                if (arrayapps.isEmpty()) {
                    loadApps();
                }
                list_installedapps.setAdapter(new RvInstAdapter(AppChallengeActivity.this, arrayapps, list_installedapps, null));
                list_installedapps.setVisibility(View.VISIBLE);
            }
        });
        list_installedapps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter showing arrayapps in the same order, so the tapped
                // position picks the matching entry.
                appname = arrayapps.get(position).getAppName();
                pkgname = arrayapps.get(position).getPackageName();
                select_apps.setText(appname);
                list_installedapps.setVisibility(View.GONE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame_dialog.setVisibility(View.GONE);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pkgname == null) {
                    Toast.makeText(AppChallengeActivity.this, "Select App", Toast.LENGTH_SHORT).show();
                } else {
                    // Hours and minutes are stored as text, e.g. 1 and 30 become "1" and "30".
                    dbHandler.addchallengeDetail(appname, pkgname, String.valueOf(hour_pick.getValue()), String.valueOf(min_pick.getValue()));
                    frame_dialog.setVisibility(View.GONE);
                    // Rebuilt after saving so the new row appears.
                    refreshList();
                }
            }
        });
    }

    // A new adapter over the table as it now stands, as ChallengeListAdapter does after a delete.
    private void refreshList() {
        // The previous adapter is passed in before the field is replaced.
        adapter = new ChallengeListAdapter(this, dbHandler.getAllChallengeDetail(), frame_dialog, select_apps, hour_pick, min_pick, cancel, save, list_installedapps, arrayapps, recyclerView, adapter);
        recyclerView.setAdapter(adapter);
    }

    // Apps with a launcher entry, by name.
    private void loadApps() {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            Drawable d = info.loadIcon(pm);
            // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1,
            // so each side is at least one pixel.
            Bitmap icon = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            // The bounds fill the bitmap, so the icon is scaled to it.
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            arrayapps.add(new InstalledAppsData(icon, info.loadLabel(pm).toString(), info.activityInfo.packageName));
        }
        // Case-insensitive, so "camera" and "Calendar" sort together by letter.
        Collections.sort(arrayapps, (a, b) -> a.getAppName().compareToIgnoreCase(b.getAppName()));
    }
}
