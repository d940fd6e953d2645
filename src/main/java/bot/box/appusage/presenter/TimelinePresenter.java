/*
 * Loads app usage timeline entries on request. Each call builds a new fetch delegate whose
 * callback first shows progress. When the data arrives, the callback caches the list and total
 * time, passes them to the view with the requested filter, and then hides progress.
 */
package bot.box.appusage.presenter;

import bot.box.appusage.contract.TimelineContracts;
import bot.box.appusage.delegate.FetchAppUsageTimelineDelegate;
import bot.box.appusage.model.AppTimelineData;
import bot.box.appusage.utils.TimelineManager;

import java.util.List;

public class TimelinePresenter implements TimelineContracts.Presenter {

    private final TimelineContracts.View mView;

    public TimelinePresenter(TimelineContracts.View callback) {
        mView = callback;
    }

    @Override
    public void loadUsageData(final int filter, final int sorting_key) {
        // The filter and sorting key go only to the delegate; the callback echoes the captured
        // filter back to the view.
        FetchAppUsageTimelineDelegate miCaller = new FetchAppUsageTimelineDelegate(new FetchAppUsageTimelineDelegate.AppUsageCallback() {
            @Override
            public void onPreExecute() {
                mView.showProgress();
            }

            @Override
            public void onAppDataFetch(List<AppTimelineData> mList, long totalTime) {
                // The cache is filled before the view is notified, and unlike the usage cache it
                // stores no filter.
                TimelineManager.getInstance().setAppUsageList(mList, totalTime);
                mView.getTimelineUsageData(mList, totalTime, filter);
                mView.hideProgress();
            }
        });
        //execute async task for getting data
        miCaller.executeExecutor(filter, sorting_key);
    }

}
