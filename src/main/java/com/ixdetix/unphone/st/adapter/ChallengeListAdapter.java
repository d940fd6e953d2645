/*
 * Lists saved app challenges, and each row shows the app name, its hour and minute goal and the
 * app icon. A tap on a row asks for confirmation and starts ChallengeService. A tap on the delete
 * icon asks for confirmation, deletes the challenge by id through DBHandler and swaps a freshly
 * built adapter into the supplied RecyclerView. Positions travel through view tags set on each
 * bind, so click handlers read the row the holder currently shows.
 */
package com.ixdetix.unphone.st.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.R;
import com.ixdetix.unphone.st.database.DBHandler;
import com.ixdetix.unphone.st.model.ChallengeDetailClass;
import com.ixdetix.unphone.st.model.InstalledAppsData;
import com.ixdetix.unphone.st.service.ChallengeService;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

public class ChallengeListAdapter extends RecyclerView.Adapter<ChallengeListAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Challenges in display order. A row's position indexes this list, and the entry's id is what
     * deletion uses.
     */
    ArrayList<ChallengeDetailClass> challengearray;
    /**
     * Set to the tapped row's position when the delete icon is clicked.
     */
    int pos;
    DBHandler dataBaseHelper;
    FrameLayout frame_dialog;
    NumberPicker hour_pick, min_pick;
    Button select_apps, save, cancel;
    ListView list_installedapps;
    ArrayList<InstalledAppsData> arrayapps;
    RecyclerView recyclerView;
    /**
     * Replaced by a new adapter after each deletion, and that adapter is passed on in turn.
     */
    ChallengeListAdapter adapter;
    String appname, pkgname, hour, minute;

    /**
     * Only the context and the list drive the rows here. The other views and lists are kept so
     * that the replacement adapter built on delete receives the same ones.
     */
    public ChallengeListAdapter(Context mContext, ArrayList<ChallengeDetailClass> challengearray, FrameLayout frame_dialog, Button select_apps, NumberPicker hour_pick, NumberPicker min_pick, Button cancel, Button save, ListView list_installedapps, ArrayList<InstalledAppsData> arrayapps, RecyclerView recyclerView, ChallengeListAdapter adapter) {
        this.mContext = mContext;
        this.challengearray = challengearray;
        dataBaseHelper = new DBHandler(mContext);
        this.frame_dialog = frame_dialog;
        this.select_apps = select_apps;
        this.save = save;
        this.cancel = cancel;
        this.hour_pick = hour_pick;
        this.min_pick = min_pick;
        this.list_installedapps = list_installedapps;
        this.arrayapps = arrayapps;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            View v = LayoutInflater.from(mContext).inflate(R.layout.row_challenge_list, parent, false);
            return new ItemViewHolder(v);
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.toString();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        holder.txt_appname.setText(challengearray.get(position).getAppname());
        // The second text view shows the goal, such as "2hr 30min" for hour 2 and minute 30.
        holder.txt_pkgname.setText(challengearray.get(position).getHor() + "hr " + challengearray.get(position).getMinute() + "min");

        // If the package is not installed, the exception is caught and img_app is cleared, so a
        // recycled row does not keep another app's icon.
        try {
            Drawable draw = mContext.getPackageManager().getApplicationIcon(challengearray.get(position).getPkgname());
            holder.img_app.setImageDrawable(draw);
        } catch (PackageManager.NameNotFoundException e) {
            holder.img_app.setImageDrawable(null);
            e.printStackTrace();
        }

        // The tag is reset on every bind, so a click on a recycled holder reads its current
        // position rather than one captured earlier.
        holder.rel_main.setTag(position);
        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure you want to Challenge " + challengearray.get(Integer.parseInt(holder.rel_main.getTag().toString())).getAppname() + " app?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // The service is started with a plain intent that carries no challenge
                        // data.
                        mContext.startService(new Intent(mContext, ChallengeService.class));
                        Toast.makeText(mContext, "Challenge Started", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        holder.img_delete.setTag(position);
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = Integer.parseInt(holder.img_delete.getTag().toString());

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure you want to delete this app challenge?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        Log.e("testdata", "" + Integer.parseInt(holder.img_delete.getTag().toString()));
                        // The row's position, read again from the tag, picks the challenge whose
                        // id is deleted.
                        dataBaseHelper.deletechallenge(challengearray.get(Integer.parseInt(holder.img_delete.getTag().toString())).getId());
                        // Instead of notifying this adapter, a new one is built over a fresh list
                        // from the database. The removed row disappears and positions start again
                        // from 0.
                        adapter = new ChallengeListAdapter(mContext, dataBaseHelper.getAllChallengeDetail(), frame_dialog, select_apps, hour_pick, min_pick, cancel, save, list_installedapps, arrayapps, recyclerView, adapter);
                        recyclerView.setAdapter(adapter);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The edit icon is hidden on each bind, which also covers recycled rows.
        holder.img_edit.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return challengearray.size();
    }


    /**
     * Caches the row views, which are looked up once when the row is inflated.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        ImageView img_edit, img_delete, img_app;
        TextView txt_appname, txt_pkgname;

        public ItemViewHolder(View view) {
            super(view);
            rel_main = view.findViewById(R.id.rel_main);
            txt_appname = view.findViewById(R.id.txt_appname);
            txt_pkgname = view.findViewById(R.id.txt_pkgname);
            img_app = view.findViewById(R.id.img_app);
            img_edit = view.findViewById(R.id.img_edit);
            img_delete = view.findViewById(R.id.img_delete);
        }
    }

}
