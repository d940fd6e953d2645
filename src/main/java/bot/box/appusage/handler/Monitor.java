/*
 * Offers static checks and a settings shortcut for the usage-access permission, both using the
 * context from BotMonitor, so BotMonitor.init must run first. scan returns a stateless instance
 * whose methods wrap a view in a presenter and a generator for per-app or timeline usage.
 */
package bot.box.appusage.handler;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import bot.box.appusage.BotMonitor;
import bot.box.appusage.contract.TimelineContracts;
import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.presenter.TimelinePresenter;
import bot.box.appusage.presenter.UsagePresenter;

/**
 * Entry point of the usage library: usage-access permission and the generators for a view.
 */
public class Monitor {

    public static boolean hasUsagePermission() {
        Context context = BotMonitor.getMonitorContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so a mode left at its default reads as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void requestUsagePermission() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Needed because the application context is not an activity and cannot start one in its
        // own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BotMonitor.getMonitorContext().startActivity(intent);
    }

    public static Monitor scan() {
        return new Monitor();
    }

    public UsageGenerator getAppLists(UsageContracts.View view) {
        return new UsageGenerator(new UsagePresenter(view));
    }

    public TimelineGenerator getTimelineLists(TimelineContracts.View view) {
        return new TimelineGenerator(new TimelinePresenter(view));
    }
}
