// Stand-in for the AdMob mediation adapter, used only as a class literal for extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
