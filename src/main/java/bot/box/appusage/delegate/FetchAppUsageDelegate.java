/*
 * Reuses the timeline fetch and hands its results on as plain per-app data. Both callbacks are
 * forwarded, so onPreExecute runs on the calling thread and onAppDataFetch runs later on the main
 * thread.
 */
package bot.box.appusage.delegate;

import bot.box.appusage.model.AppData;
import bot.box.appusage.model.AppTimelineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-app usage of a filter's range; the sessions come from FetchAppUsageTimelineDelegate.
 */
public class FetchAppUsageDelegate {

    public interface AppUsageCallback {
        void onPreExecute();

        void onAppDataFetch(List<AppData> list, long totalTime);
    }

    private final AppUsageCallback mCallback;

    public FetchAppUsageDelegate(AppUsageCallback callback) {
        mCallback = callback;
    }

    public void executeExecutor(int filter, int sortingKey) {
        new FetchAppUsageTimelineDelegate(new FetchAppUsageTimelineDelegate.AppUsageCallback() {
            @Override
            public void onPreExecute() {
                mCallback.onPreExecute();
            }

            @Override
            public void onAppDataFetch(List<AppTimelineData> list, long totalTime) {
                // A List<AppTimelineData> is not a List<AppData>, so the elements are copied into
                // a new list; they are the same objects, so they still carry their session lists.
                mCallback.onAppDataFetch(new ArrayList<AppData>(list), totalTime);
            }
        }).executeExecutor(filter, sortingKey);
    }

    public void executeExecutorForPackage(int filter) {
        // Sorting key 0 matches neither sort, so the list keeps the order in which packages first
        // came to the foreground.
        executeExecutor(filter, 0);
    }
}
