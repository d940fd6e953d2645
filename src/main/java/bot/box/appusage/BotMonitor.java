package bot.box.appusage;

import android.content.Context;

/**
 * Holds the application context for the static Monitor and UsageUtils calls; set by the Application.
 */
public class BotMonitor {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getMonitorContext() {
        return sContext;
    }
}
