package bot.box.appusage.utils;

import bot.box.appusage.model.AppData;

import java.util.List;

/**
 * Keeps the last fetched app usage list, its total and the filter it was fetched for.
 */
public class UsageManager {

    private static UsageManager sInstance;
    private List<AppData> mAppUsageList;
    private long mTotalTime;
    private int mFilter;

    public static synchronized UsageManager getInstance() {
        if (sInstance == null) {
            sInstance = new UsageManager();
        }
        return sInstance;
    }

    public List<AppData> getAppUsageList() {
        return mAppUsageList;
    }

    public int getFilter() {
        return mFilter;
    }

    public void setAppUsageList(List<AppData> list, long totalTime, int filter) {
        mAppUsageList = list;
        mTotalTime = totalTime;
        mFilter = filter;
    }
}
