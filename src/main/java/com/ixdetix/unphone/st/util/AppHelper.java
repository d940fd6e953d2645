package com.ixdetix.unphone.st.util;

/** Shared keys. */
public class AppHelper {
    /** FastSave key (long, ms) of the daily usage target per app. */
    public static final String KEY_TARGET_APP_USE = "target_app_use";
}
