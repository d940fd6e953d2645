/*
 * Lists no-phone challenges, showing each start and end time and whether the elapsed time met the
 * hour goal. Binding parses both times of day and computes their difference. It then reads the
 * whole hours back out of the finalval field that getDifferenceTime writes. The edit and delete
 * icons are hidden when each holder is created, so the rows are display only.
 */
package com.ixdetix.unphone.st.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.R;
import com.ixdetix.unphone.st.database.DBHandler;
import com.ixdetix.unphone.st.model.PhoneDetailClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoPhoneChallengeListAdapter extends RecyclerView.Adapter<NoPhoneChallengeListAdapter.ItemViewHolder> {
    private Context mContext;
    DBHandler dataBaseHelper;
    ArrayList<PhoneDetailClass> challengearray;
    /**
     * Shared between getDifferenceTime and onBindViewHolder in "hours::minutes" form. It holds the
     * last difference computed, so it must be read right after getDifferenceTime runs for the same
     * row.
     */
    String finalval;

    public NoPhoneChallengeListAdapter(Context mContext, ArrayList<PhoneDetailClass> challengearray) {
        this.mContext = mContext;
        this.challengearray = challengearray;
        dataBaseHelper = new DBHandler(mContext);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_challenge_list, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {


        holder.txt_appname.setText(challengearray.get(position).getStart_time() + " to " + challengearray.get(position).getEnd_time());
        String startdate = challengearray.get(position).getStart_time();
        String enddate = challengearray.get(position).getEnd_time();
        Date date1 = getDate(startdate);
        Date date2 = getDate(enddate);
        // This call must come before the check below, because it sets finalval.
        String str_dat1 = getDifferenceTime(date2, date1);
        Log.e("str_dat1", "" + str_dat1);
        // A row passes when at least its goal hours elapsed. For example, 08:00:00 to 09:15:00
        // gives "1::15", which passes a 1-hour goal.
        int goalHours = Integer.parseInt(challengearray.get(position).getTime());
        if (Integer.parseInt(finalval.split("::")[0]) >= goalHours) {
            holder.txt_pkgname.setText("Challenge Pass");
        } else {
            holder.txt_pkgname.setText("Challenge Failed Challenge Hour: " + goalHours);
        }
        holder.img_app.setImageResource(R.drawable.ic_phonelink_lock_black_24dp);

    }

    /**
     * Splits the millisecond difference into days, hours, minutes and seconds, then folds days
     * into hours, so 26 hours give 26 rather than 2. An end earlier than the start gives negative
     * parts, and a negative hour count fails any goal of zero or more.
     */
    private String getDifferenceTime(Date date2, Date date1) {
        try {
            long diff = date2.getTime() - date1.getTime();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            // Each part is zero-padded and then parsed back, so only the minutes keep their
            // padding. For example, 1 hour 5 minutes gives finalval "1::05".
            String diffDaystr = String.format("%02d", diffDays);
            String diffHoursstr = String.format("%02d", diffHours);
            String diffMinutesstr = String.format("%02d", diffMinutes);
            String diffSecondsstr = String.format("%02d", diffSeconds);
            long hor = (24 * Long.parseLong(diffDaystr) + Long.parseLong(diffHoursstr));

            finalval = hor + "::" + diffMinutesstr;
            // The returned text is only logged, while finalval carries the value that the goal
            // check uses.
            return hor + "h " + diffMinutesstr + "m";
        } catch (Exception e) {
            // A time that did not parse counts as no time elapsed.
            finalval = "0::00";
            return "";
        }

    }

    @Override
    public int getItemCount() {
        return challengearray.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        ImageView img_edit, img_delete, img_app;
        TextView txt_appname, txt_pkgname;

        /**
         * Hiding edit and delete here, once per holder, is enough, since binding never shows them
         * again.
         */
        public ItemViewHolder(View view) {
            super(view);
            rel_main = view.findViewById(R.id.rel_main);
            txt_appname = view.findViewById(R.id.txt_appname);
            txt_pkgname = view.findViewById(R.id.txt_pkgname);
            img_app = view.findViewById(R.id.img_app);
            img_edit = view.findViewById(R.id.img_edit);
            img_edit.setVisibility(View.GONE);
            img_delete = view.findViewById(R.id.img_delete);
            img_delete.setVisibility(View.GONE);
        }
    }

    /**
     * Parses a time of day in the default time zone onto the same base date, so two results can be
     * subtracted directly. A string that fails to parse makes this return null.
     */
    private Date getDate(String time) {
        Date date = null;

        // Parses a time of day such as 08:30:00
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        try {
            date = formatter.parse(time);
            System.out.println(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
