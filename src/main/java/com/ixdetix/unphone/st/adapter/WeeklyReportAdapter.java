/*
 * Lists daily usage totals, one row per DailyUsage, each showing a readable duration and a date
 * built from its day, month and year. Rows are inflated with the parent, but not attached, so
 * RecyclerView supplies the layout params. humanReadableMillis turns milliseconds into the short
 * duration text. It also writes the shared static minute field.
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

public class WeeklyReportAdapter extends RecyclerView.Adapter<DailyReportHolder> {
    private List<DailyUsage> itemList;
    /**
     * Only the minute branch of humanReadableMillis writes this field, so it holds the whole
     * minutes from the last call whose duration was at least 60 s and under an hour.
     */
    public static long minute;
    public WeeklyReportAdapter(Context context, List<DailyUsage> itemList) {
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
            // The date text reads "date month, year", for example "12 Mar, 2023" if getMonth
            // returns a short name.
            holder.txt_date.setText(itemList.get(position).getDate() + " "
                    + itemList.get(position).getMonth() + ", " + itemList.get(position).getYear());
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Truncates to whole seconds, then picks a format by range. 59999 ms gives "59s", 125000 ms
     * gives "2m 5s", and 3725000 ms gives "1h 2m", with the seconds dropped.
     */
    public static String humanReadableMillis(long usageTime) {
        long time = (usageTime / 1000);
        String readableTime;
        if (time < 60) {
            readableTime = String.format("%ss", time);
        } else if (time < 60 * 60) {
            minute = time / 60;
            long second = time % 60;
            readableTime = String.format("%sm %ss", minute, second);
        } else {
            long hour = time / (60 * 60);
            long minutes = (time % (60 * 60)) / 60;
            readableTime = String.format("%sh %sm", hour, minutes);
        }
        return readableTime;
    }
}
