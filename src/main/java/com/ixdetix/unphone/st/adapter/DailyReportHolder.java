/*
 * Holds the usage and date views of one daily report row.
 */
package com.ixdetix.unphone.st.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.R;

public class DailyReportHolder extends RecyclerView.ViewHolder {
    public TextView app_usage, txt_date;


    /**
     * Looks up both views once. An exception during lookup is caught and leaves the fields unset.
     */
    public DailyReportHolder(View itemView) {
        super(itemView);

        try {
            app_usage = itemView.findViewById(R.id.app_usage);
            txt_date = itemView.findViewById(R.id.txt_date);

        } catch (Exception e) {
            e.toString();
        }
    }
}
