/*
 * Immutable triple of an icon bitmap, a display name and a package name, all set once in the
 * constructor. The field keeps the same Bitmap object the caller passed in.
 */
package com.ixdetix.unphone.st.model;

import android.graphics.Bitmap;

/** An installed app offered in the app challenge picker. */
public class InstalledAppsData {
    private Bitmap appIcon;
    private String appName;
    private String packageName;

    public InstalledAppsData(Bitmap appIcon, String appName, String packageName) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.packageName = packageName;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
