// Stand-in for Facebook Audience Network's AudienceNetworkAds: the ad service is not rebuilt.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
