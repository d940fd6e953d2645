/*
 * Forwards a usage fetch request, with its filter and sorting key, to the presenter it was built
 * with, and fails fast if none was given.
 */
package bot.box.appusage.handler;

import bot.box.appusage.contract.UsageContracts;

public class UsageGenerator {

    private UsageContracts.Presenter mPresenter;

    UsageGenerator(UsageContracts.Presenter presenter) {
        mPresenter = presenter;
    }

    public void fetchFor(int filter, int sorting_key) {
        if (mPresenter == null) {
            throw new IllegalStateException("Your view must implement UsageContract.View");
        } else {
            mPresenter.loadUsageData(filter, sorting_key);
        }

    }

}
