/*
 * Supplies rows of installed apps to a ListView, and each row shows the app's icon bitmap, name
 * and package name. Rows are recycled through convertView. A ViewHolder is stored in each row's
 * tag, so reused rows skip the view lookups. The list, the ListView and another adapter instance
 * are kept from the constructor.
 */
package com.ixdetix.unphone.st.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetix.unphone.st.R;
import com.ixdetix.unphone.st.model.InstalledAppsData;

import java.util.ArrayList;

public class RvInstAdapter extends BaseAdapter {
    Activity context;
    ArrayList<InstalledAppsData> installedAppsList;
    public ListView lvAppsList;
    Boolean selected;
    RvInstAdapter adapter;
    View.OnClickListener onClickListener;
    public static String MY_PREFS_NAME = "appnotification";


    /**
     * The list size is logged when the adapter is built.
     */
    public RvInstAdapter(Activity context, ArrayList<InstalledAppsData> installedAppsList, ListView lvAppsList, RvInstAdapter rvInstAdapter) {
        this.context = context;
        this.installedAppsList = installedAppsList;
        this.lvAppsList = lvAppsList;
        this.adapter = rvInstAdapter;
        Log.e("sizeapp", "" + this.installedAppsList.size());

    }

    @Override
    public int getCount() {
        return installedAppsList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the InstalledAppsData at that index, so callers can cast it back to read the
        // app's fields.
        return installedAppsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A null convertView means no row is available to reuse, so a new one is inflated and its
        // holder is attached as the tag. Otherwise the tag holds the holder made when that row was
        // first inflated.
        View rowView = convertView;
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.install_app_item, null);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // All three views are set on every call, which overwrites whatever a reused row showed
        // before.
        viewHolder.appIcon.setImageBitmap(installedAppsList.get(i).getAppIcon());
        viewHolder.appName.setText(installedAppsList.get(i).getAppName());
        viewHolder.pkgName.setText(installedAppsList.get(i).getPackageName());
        return rowView;
    }

    /**
     * Caches a row's views, found once by id. Rel_main is looked up but getView does not set it.
     */
    class ViewHolder {
        public ImageView appIcon;
        public TextView appName, pkgName;
        RelativeLayout rel_main;

        ViewHolder(View v) {

            appIcon = v.findViewById(R.id.img_app);
            appName = v.findViewById(R.id.txt_appname);
            pkgName = v.findViewById(R.id.txt_pkgname);
            rel_main = v.findViewById(R.id.rel_main);

        }
    }
}
