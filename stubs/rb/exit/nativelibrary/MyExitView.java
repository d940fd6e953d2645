// Stand-in for rb.exit.nativelibrary's exit screen: shows no ad and exits as its Exit button does.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen(boolean showAd, boolean eeaUser, boolean adsConsentSet,
                                      boolean nonPersonalized, String nativeAdUnitId) {
        activity.finish();
    }
}
