package bot.box.appusage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * AppData with each counted session: entry j of both lists is one session's end time and length.
 */
public class AppTimelineData extends AppData {
    public List<Long> mEventTimeList = new ArrayList<>();
    public List<Long> mUsageTimeList = new ArrayList<>();
}
