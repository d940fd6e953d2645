/*
 * Binds a list of AppData usage records to RecyclerView rows inflated from item_top_used, one row
 * per list entry. UseWiseHolder caches each row's views, and onBindViewHolder fills them with the
 * app name, total usage time, last launch time, launch count and icon. The constructor keeps a
 * reference to the caller's list and reads it on every bind and count, so changes to that list
 * show up only after the adapter is told about them.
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

public class UseWiseAdapter extends RecyclerView.Adapter<UseWiseHolder> {
    private List<AppData> itemList;
    private Context context;

    public UseWiseAdapter(Context context, List<AppData> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public UseWiseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root builds the row without the RecyclerView's layout parameters.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_used, null);
        return new UseWiseHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(UseWiseHolder holder, int position) {
        // An exception in any step is printed, and the views set before it keep their new values.
        try {
            AppData app = itemList.get(position);
            holder.app_name.setText(app.mName);
            // mEventTime is read as epoch milliseconds and shown with the pattern day/month/year
            // hour:minute:second in the default locale and time zone. The "%s" format passes the
            // joined text through unchanged.
            String timeString = String.format(Locale.getDefault(), "%s", "Last Launch "
                    + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(app.mEventTime)));
            holder.app_usage.setText(UsageUtils.humanReadableMillis(app.mUsageTime));
            holder.app_time.setText(timeString);
            // getQuantityString picks the plural form of times_launched that matches mCount, so a
            // count of 1 and a count of 5 can get different words after the number.
            String count = app.mCount + " " + context.getResources().getQuantityString(R.plurals.times_launched, app.mCount);
            holder.launch_count.setText(count);
            // The launcher mipmap id is the second argument to parsePackageIcon, and the icon it
            // returns is cross-faded into the row's image.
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
     * Using the position as the view type gives each row its own type, so a holder is reused only
     * for the same position.
     */
    public int getItemViewType(int position) {
        return position;
    }
}
