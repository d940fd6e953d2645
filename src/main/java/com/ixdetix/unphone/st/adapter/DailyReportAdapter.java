/*
 * Shows one row per day with its total usage and a date assembled from the day, month and year
 * fields. Durations are formatted by a static helper that picks the unit by size.
 */
package com.ixdetix.unphone.st.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.R;
import com.ixdetix.unphone.st.model.DailyUsage;

import java.util.List;

public class DailyReportAdapter extends RecyclerView.Adapter<DailyReportHolder> {
    private List<DailyUsage> itemList;
    /**
     * Written only by humanReadableMillis when the duration falls between a minute and an hour. It
     * is shared by all instances.
     */
    public static long minute;

    public DailyReportAdapter(Context context, List<DailyUsage> itemList) {
        this.itemList = itemList;
    }

    @Override
    public DailyReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_report, parent, false);
        return new DailyReportHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(DailyReportHolder holder, int position) {
        try {
            holder.app_usage.setText(humanReadableMillis(itemList.get(position).getUsageTime()));

            holder.txt_date.setText(itemList.get(position).getDate() + " " + itemList.get(position).getMonth() + ", " + itemList.get(position).getYear());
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
        // Each position is its own view type, so holders are only reused at the same position.
        return position;
    }


    /**
     * Truncates to whole seconds, then picks a format. For example, 45,000 ms gives "45s", 125,000
     * ms gives "2m 5s", and 3,725,000 ms gives "1h 2m", dropping the seconds.
     */
    public static String humanReadableMillis(long millis) {
        long Seconds = millis / 1000;
        if (Seconds < 60) {
            return String.format("%ss", Seconds);
        } else if (Seconds < 3600) {
            minute = Seconds / 60;
            Seconds = Seconds % 60;
            return String.format("%sm %ss", minute, Seconds);
        } else {
            return String.format("%sh %sm", Seconds / 3600, (Seconds % 3600) / 60);
        }
    }
}
