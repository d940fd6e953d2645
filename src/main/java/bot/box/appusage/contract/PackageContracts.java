/*
 * View shows progress and receives one package's usage time for a filter; Presenter is asked to
 * load it.
 */
package bot.box.appusage.contract;

public interface PackageContracts {

    interface View {
        void showProgress();

        void hideProgress();

        void getUsageForPackage(String packageName, long usageTime, int filter);
    }

    interface Presenter {
        void loadUsageForPackage(int filter, String packageName);
    }
}
