/*
 * Loads per-app usage on request by running a new fetch delegate on each call. Its callback shows
 * progress first, then caches the list, total time and filter in the shared usage manager, hands
 * them to the view and hides progress.
 */
package bot.box.appusage.presenter;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.delegate.FetchAppUsageDelegate;
import bot.box.appusage.model.AppData;
import bot.box.appusage.utils.UsageManager;

import java.util.List;

public class UsagePresenter implements UsageContracts.Presenter {

    private final UsageContracts.View mView;

    public UsagePresenter(UsageContracts.View callback) {
        mView = callback;
    }

    @Override
    public void loadUsageData(final int filter, final int sorting_key) {
        FetchAppUsageDelegate miCaller = new FetchAppUsageDelegate(new FetchAppUsageDelegate.AppUsageCallback() {
            @Override
            public void onPreExecute() {
                mView.showProgress();
            }

            @Override
            public void onAppDataFetch(List<AppData> mList, long totalTime) {
                // Storing the filter with the list lets later single-package lookups that use the
                // same filter reuse this result instead of fetching again.
                UsageManager.getInstance().setAppUsageList(mList, totalTime, filter);
                mView.getUsageData(mList, totalTime, filter);
                mView.hideProgress();
            }
        });
        //execute async task for getting data
        miCaller.executeExecutor(filter, sorting_key);
    }

}
