/*
 * Shows AppData usage records in RecyclerView rows inflated from item_top_visited. Each row holds
 * the app name, the total usage time, the last launch time, the launch count and the icon. Apart
 * from that layout, it matches UseWiseAdapter except that the count is worded with the times
 * plural instead of times_launched. The list reference from the constructor is read on every bind
 * and count.
 */
package com.ixdetix.unphone.st.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.model.AppData;
import bot.box.appusage.utils.UsageUtils;

import com.ixdetix.unphone.st.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VisitWiseAdapter extends RecyclerView.Adapter<VisitWiseHolder> {
    private List<AppData> itemList;
    private Context context;

    public VisitWiseAdapter(Context context, List<AppData> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public VisitWiseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, layout params from the row XML's root are not applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_visited, null);
        return new VisitWiseHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(VisitWiseHolder holder, int position) {
        // Failures are printed and swallowed, so one bad record does not stop the list from
        // drawing.
        try {
            AppData app = itemList.get(position);
            holder.app_name.setText(app.mName);
            // The event time is treated as epoch milliseconds and formatted in the default locale
            // and time zone after the "Last Launch" prefix.
            String timeString = String.format(Locale.getDefault(), "%s", "Last Launch "
                    + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(app.mEventTime)));
            holder.app_usage.setText(UsageUtils.humanReadableMillis(app.mUsageTime));
            holder.app_time.setText(timeString);
            // The plural form for the count comes from R.plurals.times and is chosen by mCount.
            String count = app.mCount + " " + context.getResources().getQuantityString(R.plurals.times, app.mCount);
            holder.launch_count.setText(count);
            // parsePackageIcon gets the package name with the launcher mipmap id, and Glide
            // cross-fades the result into the row's image view.
            Glide.with(context).load(UsageUtils.parsePackageIcon(app.mPackageName, R.mipmap.ic_launcher)).transition(new DrawableTransitionOptions().crossFade()).into(holder.app_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position becomes its own view type, so holders are never shared across positions.
     */
    public int getItemViewType(int position) {
        return position;
    }
}
