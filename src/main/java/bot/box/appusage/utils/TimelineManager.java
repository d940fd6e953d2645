/*
 * Lazily created singleton that keeps the most recently stored timeline list and its total time,
 * storing the list reference as it was passed.
 */
package bot.box.appusage.utils;

import bot.box.appusage.model.AppTimelineData;

import java.util.List;

/**
 * Keeps the last fetched timeline list and its total.
 */
public class TimelineManager {

    private static TimelineManager sInstance;
    private List<AppTimelineData> mAppUsageList;
    private long mTotalTime;

    /**
     * Synchronized, so that two threads calling this for the first time still share one instance.
     */
    public static synchronized TimelineManager getInstance() {
        if (sInstance == null) {
            sInstance = new TimelineManager();
        }
        return sInstance;
    }

    public void setAppUsageList(List<AppTimelineData> list, long totalTime) {
        mAppUsageList = list;
        mTotalTime = totalTime;
    }
}
