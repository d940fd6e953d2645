/*
 * Lists the stored no-phone challenge records from DBHandler in a vertical RecyclerView, with a
 * no-data message shown when there are none. The same query result size decides the message, and
 * the records are then handed to NoPhoneChallengeListAdapter.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.adapter.NoPhoneChallengeListAdapter;
import com.ixdetix.unphone.st.database.DBHandler;

public class HistoryActivity extends Activity {

    RecyclerView challenge_recycler_view;
    NoPhoneChallengeListAdapter challengelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Setting the status bar colour needs API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#005CDA"));
        }
        DBHandler dbHandler = new DBHandler(HistoryActivity.this);

        Log.e("phonearray", "" + dbHandler.getphoneDetail().size());
        challenge_recycler_view = findViewById(R.id.measurement_recycler_view);
        challenge_recycler_view.setHasFixedSize(true);
        LinearLayoutManager verticalLayoutmanager
                = new LinearLayoutManager(HistoryActivity.this);
        verticalLayoutmanager.setOrientation(RecyclerView.VERTICAL);
        challenge_recycler_view.setLayoutManager(verticalLayoutmanager);

        TextView txt_nodata = findViewById(R.id.txt_nodata);

        // The message is visible only when the query returns no rows; the list is still set up,
        // just empty.
        if (dbHandler.getphoneDetail().size() == 0)
            txt_nodata.setVisibility(View.VISIBLE);
        else
            txt_nodata.setVisibility(View.GONE);

        // The adapter receives the records as they are at creation time; rows added later appear
        // only after the activity is created again.
        challengelist = new NoPhoneChallengeListAdapter(HistoryActivity.this, dbHandler.getphoneDetail());
        challenge_recycler_view.setAdapter(challengelist);
    }
}
