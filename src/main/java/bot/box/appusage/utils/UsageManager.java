package bot.box.appusage.utils;

import bot.box.appusage.model.AppData;

import java.util.List;

/**
 * Keeps the last fetched app usage list and its total.
 */
public class UsageManager {

    private static UsageManager sInstance;
    private List<AppData> mAppUsageList;
    private long mTotalTime;

    public static synchronized UsageManager getInstance() {
        if (sInstance == null) {
            sInstance = new UsageManager();
        }
        return sInstance;
    }

    public List<AppData> getAppUsageList() {
        return mAppUsageList;
    }

    public void setAppUsageList(List<AppData> list, long totalTime) {
        mAppUsageList = list;
        mTotalTime = totalTime;
    }
}
