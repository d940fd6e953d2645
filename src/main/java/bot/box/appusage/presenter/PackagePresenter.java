package bot.box.appusage.presenter;

import bot.box.appusage.contract.PackageContracts;
import bot.box.appusage.delegate.FetchAppUsageDelegate;
import bot.box.appusage.model.AppData;
import bot.box.appusage.utils.UsageManager;

import java.util.List;

public class PackagePresenter implements PackageContracts.Presenter {

    private final PackageContracts.View mView;

    public PackagePresenter(PackageContracts.View callback) {
        mView = callback;
    }

    @Override
    public void loadUsageForPackage(final int filter, final String packageName) {
        if (UsageManager.getInstance() != null) {
            // A non-empty cached list of the same filter is answered directly, with no fetch and
            // no progress indicator.
            if (UsageManager.getInstance().getAppUsageList() != null && UsageManager.getInstance().getFilter() == filter && UsageManager.getInstance().getAppUsageList().size() > 0) {

                // look up the cached entry for this package
                long usageTime = 0;
                for (AppData data : UsageManager.getInstance().getAppUsageList()) {
                    // Only the first matching entry is reported. If no entry matches, the package
                    // has no usage in the period and 0 is reported.
                    if (data.mPackageName.equals(packageName)) {
                        usageTime = data.mUsageTime;
                        break;
                    }
                }
                mView.getUsageForPackage(packageName, usageTime, filter);


            } else {
                FetchAppUsageDelegate miCaller = new FetchAppUsageDelegate(new FetchAppUsageDelegate.AppUsageCallback() {
                    @Override
                    public void onPreExecute() {
                        mView.showProgress();
                    }

                    @Override
                    public void onAppDataFetch(List<AppData> mList, long totalTime) {
                        // Stored before the scan, so later calls for any package with this filter
                        // take the cached path above.
                        UsageManager.getInstance().setAppUsageList(mList, totalTime, filter);
                        long usageTime = 0;
                        for (AppData data : mList) {
                            if (data.mPackageName.equals(packageName)) {
                                usageTime = data.mUsageTime;
                                break;
                            }
                        }
                        // A package missing from the list had no usage in the period.
                        mView.getUsageForPackage(packageName, usageTime, filter);
                        mView.hideProgress();
                    }
                });
                //execute async task for getting data
                miCaller.executeExecutorForPackage(filter);
            }
        } else {
            FetchAppUsageDelegate miCaller = new FetchAppUsageDelegate(new FetchAppUsageDelegate.AppUsageCallback() {
                @Override
                public void onPreExecute() {
                    mView.showProgress();
                }

                @Override
                public void onAppDataFetch(List<AppData> mList, long totalTime) {
                    UsageManager.getInstance().setAppUsageList(mList, totalTime, filter);
                    long usageTime = 0;
                    for (AppData data : mList) {
                        if (data.mPackageName.equals(packageName)) {
                            usageTime = data.mUsageTime;
                            break;
                        }
                    }
                    mView.getUsageForPackage(packageName, usageTime, filter);
                    mView.hideProgress();
                }
            });
            //execute async task for getting data
            miCaller.executeExecutorForPackage(filter);
        }

    }

}
