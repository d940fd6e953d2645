/*
 * Caches the image and the four text views of one top-visited row, found by id in the constructor.
 * VisitWiseAdapter then writes to them directly on each bind.
 */
package com.ixdetix.unphone.st.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.R;

public class VisitWiseHolder extends RecyclerView.ViewHolder {

    public ImageView app_image;
    public TextView app_name,app_usage,launch_count,app_time;

    public VisitWiseHolder(View itemView) {
        super(itemView);
        // An id that is not in the inflated layout leaves its field null, not an exception.
        try {
            app_image = itemView.findViewById(R.id.app_image);
            app_name = itemView.findViewById(R.id.app_name);
            app_usage = itemView.findViewById(R.id.app_usage);
            app_time = itemView.findViewById(R.id.app_time);
            launch_count = itemView.findViewById(R.id.launch_count);
        } catch (Exception e) {
            e.toString();
        }
    }
}
