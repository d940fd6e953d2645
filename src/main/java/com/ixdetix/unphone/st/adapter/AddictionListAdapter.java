/*
 * Shows a list of result rows, each built from three parallel string arrays that share one index:
 * message, level and time. Rows are inflated from the challenge result layout, and the holder
 * keeps direct references to its text views, so binding only sets text.
 */
package com.ixdetix.unphone.st.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.R;
import com.ixdetix.unphone.st.database.DBHandler;

public class AddictionListAdapter extends RecyclerView.Adapter<AddictionListAdapter.ItemViewHolder> {
    private Context mContext;
    DBHandler dataBaseHelper;
    /**
     * These arrays are read at the same position. Level and time must hold at least as many
     * entries as message, since message sets the row count.
     */
    String[] level, time, message;
    String finalval;


    /**
     * Keeps references to the given arrays, so changes made to them later show on the next bind.
     */
    public AddictionListAdapter(Context mContext, String[] level, String[] time, String[] message) {
        this.mContext = mContext;
        this.level = level;
        this.message = message;
        this.time = time;
        dataBaseHelper = new DBHandler(mContext);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_challenge_result, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

        holder.txt_message.setText(message[position]);
        // The level text goes into the result view.
        holder.txt_result.setText(level[position]);
        holder.txt_time.setText(time[position]);

    }


    @Override
    public int getItemCount() {
        // For example, three messages give positions 0 to 2, and each position indexes all three
        // arrays.
        return message.length;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main, card_lock;
        TextView txt_message, txt_result, txt_time;

        public ItemViewHolder(View view) {
            super(view);
            rel_main = view.findViewById(R.id.rel_main);
            txt_message = view.findViewById(R.id.txt_message);
            txt_time = view.findViewById(R.id.txt_time);
            txt_result = view.findViewById(R.id.txt_result);
            card_lock = view.findViewById(R.id.card_lock);
        }
    }

}
