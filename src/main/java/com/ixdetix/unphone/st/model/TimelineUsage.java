/*
 * Mutable record of one session inside a timeline section. It holds the hour label the session
 * belongs to, the app's display and package names, an event time and a usage duration, all filled
 * through setters.
 */
package com.ixdetix.unphone.st.model;

/** One app session in a timeline section. */
public class TimelineUsage {
    private String hour;
    private String appName;
    private String pName;
    /**
     * eventTime and usageTime are plain longs with no unit or range enforced here, and they read
     * zero until set.
     */
    private long eventTime;
    private long usageTime;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }
}
