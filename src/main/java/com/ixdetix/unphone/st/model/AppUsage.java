/*
 * Mutable holder for a package name, a display name and a usage duration kept as a long. Each
 * field reads null or zero until its setter runs.
 */
package com.ixdetix.unphone.st.model;

/** One app's usage time for the usage list. */
public class AppUsage {
    private String pName;
    private String appName;
    private long usageTime;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }
}
