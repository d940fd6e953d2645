/*
 * Holds the views of one app usage row so the adapter can set them without repeated lookups.
 */
package com.ixdetix.unphone.st.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.R;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

public class AppUsageHolder extends RecyclerView.ViewHolder {
    public ImageView app_image;
    public TextView app_name, app_usage;
    public RoundedHorizontalProgressBar seek_usage;


    /**
     * Looks up the four views once. An exception during lookup is caught, which leaves the fields
     * after it null.
     */
    public AppUsageHolder(View itemView) {
        super(itemView);

        try {
            app_image = itemView.findViewById(R.id.app_image);
            app_name = itemView.findViewById(R.id.app_name);
            app_usage = itemView.findViewById(R.id.app_usage);
            seek_usage = itemView.findViewById(R.id.seek_usage);

        } catch (Exception e) {
            e.toString();
        }
    }
}
