/*
 * Resolves package names to launchability, installation, labels and icons, and formats durations.
 * Launchability and installation checks take the caller's PackageManager; the icon lookup needs
 * the BotMonitor context.
 */
package bot.box.appusage.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import bot.box.appusage.BotMonitor;

/**
 * Package lookups and time formatting for the usage screens.
 */
public class UsageUtils {

    /**
     * Whole minutes of the last value given to humanReadableMillis.
     */
    public static long minute;

    public static boolean openable(PackageManager pm, String packageName) {
        // No launch intent means no launcher entry, so the package is treated as not openable.
        return pm.getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String parsePackageName(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package shows its package name as its label.
            return packageName;
        }
    }

    public static Drawable parsePackageIcon(String packageName, int fallbackRes) {
        Context context = BotMonitor.getMonitorContext();
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback resource is used for any package the system cannot find.
            return context.getDrawable(fallbackRes);
        }
    }

    /**
     * 45,000 ms gives "45s", 125,000 ms "2m 5s" and 3,725,000 ms "1h 2m".
     */
    public static String humanReadableMillis(long millis) {
        long seconds = millis / 1000;
        // Written on every call, even under a minute, where it is 0.
        minute = seconds / 60;
        if (seconds < 60) {
            return String.format("%ss", seconds);
        } else if (seconds < 3600) {
            return String.format("%sm %ss", minute, seconds % 60);
        }
        // Minutes are taken mod 60 and seconds dropped, so 3,725,000 ms is 62 minutes, shown as 1
        // h and 2 m.
        return String.format("%sh %sm", seconds / 3600, minute % 60);
    }

    /**
     * 5,400,000 ms gives "1h 30m".
     */
    public static String millisToHourMinute(long millis) {
        // Integer division truncates, so 119,999 ms counts as one minute and shows "0h 1m".
        long minutes = millis / 60000;
        return String.format("%sh %sm", minutes / 60, minutes % 60);
    }
}
