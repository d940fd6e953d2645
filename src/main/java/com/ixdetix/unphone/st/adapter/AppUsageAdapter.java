/*
 * Binds app usage entries to rows that show a name, a readable duration, an icon and a progress
 * bar measured against a stored target. The target is read once in the constructor from FastSave,
 * so a later change shows only in a newly built adapter. Each row's bar is scaled in seconds, and
 * usage above the target fills it.
 */
package com.ixdetix.unphone.st.adapter;

import android.app.AlarmManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.utils.UsageUtils;

import com.ixdetix.unphone.st.R;
import com.ixdetix.unphone.st.model.AppUsage;
import com.ixdetix.unphone.st.util.AppHelper;
import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageHolder> {
    private List<AppUsage> itemList;
    private Context context;
    private long target_app_use;

    public AppUsageAdapter(Context context, List<AppUsage> itemList) {
        this.itemList = itemList;
        this.context = context;
        // Defaults to half an hour, 1,800,000 ms, when no target has been saved.
        target_app_use = FastSave.getInstance().getLong(AppHelper.KEY_TARGET_APP_USE, AlarmManager.INTERVAL_HALF_HOUR);
    }

    @Override
    public AppUsageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_usage, null);
        return new AppUsageHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(AppUsageHolder holder, int position) {
        try {
            holder.app_name.setText(itemList.get(position).getAppName());
            holder.app_usage.setText(UsageUtils.humanReadableMillis(itemList.get(position).getUsageTime()));

            // Max and progress are both in seconds; with the default target the max is 1800.
            long Seconds = TimeUnit.MILLISECONDS.toSeconds(target_app_use);
            holder.seek_usage.setMax((int) Seconds);
            // For example, 45 minutes of use exceeds the half-hour default and fills the bar at
            // 1800, while 10 minutes gives 600.
            if (itemList.get(position).getUsageTime() > target_app_use) {
                holder.seek_usage.setProgress((int) Seconds);
            } else {
                long Seconds_prog = TimeUnit.MILLISECONDS.toSeconds(itemList.get(position).getUsageTime());
                holder.seek_usage.setProgress((int) Seconds_prog);
            }

            // Glide loads the icon asynchronously. The launcher mipmap is passed to
            // parsePackageIcon along with the package name.
            Glide.with(context)
                    .load(UsageUtils.parsePackageIcon(itemList.get(position).getpName(), R.mipmap.ic_launcher))
                    .transition(new DrawableTransitionOptions().crossFade()).into(holder.app_image);
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder at the same position.
        return position;
    }
}
