/*
 * View toggles progress and receives session lists with their summed time for a filter; Presenter
 * loads them by filter and sorting key.
 */
package bot.box.appusage.contract;

import bot.box.appusage.model.AppTimelineData;

import java.util.List;

public interface TimelineContracts {

    interface View {
        void showProgress();

        void hideProgress();

        void getTimelineUsageData(List<AppTimelineData> list, long totalUsageTime, int filter);
    }

    interface Presenter {
        void loadUsageData(int filter, int sorting_key);
    }
}
