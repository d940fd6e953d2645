/*
 * View toggles progress and receives per-app totals with their sum for a filter; Presenter loads
 * them by filter and sorting key.
 */
package bot.box.appusage.contract;

import bot.box.appusage.model.AppData;

import java.util.List;

public interface UsageContracts {

    interface View {
        void showProgress();

        void hideProgress();

        void getUsageData(List<AppData> list, long totalUsageTime, int filter);
    }

    interface Presenter {
        void loadUsageData(int filter, int sorting_key);
    }
}
