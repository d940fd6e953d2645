package bot.box.appusage.model;

/**
 * One app's usage over a range: time in ms, last background time and the number of sessions over 5 s.
 */
public class AppData {
    public String mPackageName;
    public String mName;
    public long mUsageTime;
    public long mEventTime;
    public int mCount;
    public boolean mCanOpen;
}
