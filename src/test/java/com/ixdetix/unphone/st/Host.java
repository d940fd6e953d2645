package com.ixdetix.unphone.st;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.ixdetix.unphone.st.nophone.LockerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric: usage access, installed apps, usage events, the locker binding. */
public final class Host {
    public static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    public static final long HOUR = TimeUnit.HOURS.toMillis(1);

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Makes the local time now 12:00 and returns today's local midnight, so a test's times fall on today. */
    public static long midnight() {
        long now = System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % TimeUnit.DAYS.toMillis(1)), "Host"));
        return now - 12 * HOUR;
    }

    public static void grantUsageAccess() {
        app().getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Installs an app with a launcher activity. */
    public static void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** One session of pkg in the foreground from start to end. */
    public static void use(String pkg, long start, long end) {
        UsageStatsManager usm = app().getSystemService(UsageStatsManager.class);
        shadowOf(usm).addEvent(pkg, start, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent(pkg, end, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    /** Connects the app's LockerService binding to a created service. */
    public static void bindLocker() {
        LockerService service = Robolectric.buildService(LockerService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), LockerService.class),
                service.onBind(new Intent(app(), LockerService.class)));
        ((FireBaseInitializeApp) app()).bindLockerService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's work until done() holds (background work posts back to it), for at most 5 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Host() {
    }
}
