/*
 * Application class that prepares process-wide services at start-up. It binds the lock service,
 * initialises the key-value store, the keyguard helper, the usage monitor and both ad SDKs, and
 * stores whether the installer is one of the listed store packages. It then fills
 * eu_consent_Helper's static ids by splitting two native strings on "::". lock and unlock go
 * through the static binder, so they work only after the service connection has delivered it.
 */
package com.ixdetix.unphone.st;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import bot.box.appusage.BotMonitor;
import com.ixdetix.unphone.st.nophone.KeyGuardUtil;
import com.ixdetix.unphone.st.nophone.LockerService;
import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {
    private static FireBaseInitializeApp fire_base_app;
    /**
     * Null until onServiceConnected runs; binding is asynchronous, so it stays null during
     * onCreate.
     */
    static LockerService.ViewServiceBinder binder;

    /**
     * Implemented in native-lib, which the static block loads when the class is first used.
     */
    public native String StringAdmobCode();

    public native String StringFBCode();

    @Override
    public void onCreate() {
        super.onCreate();

        bindLockerService();
        FastSave.init(this);
        KeyGuardUtil.init(this);
        fire_base_app = this;
        BotMonitor.init(this);
        AudienceNetworkAds.initialize(getApplicationContext());
        AudienceNetworkAds.isInAdsProcess(getApplicationContext());
        MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));

        FastSave.init(getApplicationContext());
        // The stored flag is what DetailAppUsageActivity reads to decide whether to load ads.
        boolean Status = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", Status);


        // The native string must split into at least eight parts, assigned in this order; fewer
        // parts throw ArrayIndexOutOfBoundsException and end onCreate early.
        String[] rrrr = StringAdmobCode().split("::");
        eu_consent_Helper.admob_pub_id = rrrr[0];
        eu_consent_Helper.admob_app_id = rrrr[1];
        eu_consent_Helper.admob_banner_ad_unit = rrrr[2];
        eu_consent_Helper.admob_interstial_ad_id = rrrr[3];
        eu_consent_Helper.ad_mob_native_ad_id = rrrr[4];
        eu_consent_Helper.MERCHANT_ID = rrrr[5];
        eu_consent_Helper.Inapp_PublicKey = rrrr[6];
        eu_consent_Helper.firebase_key = rrrr[7];


        // This string needs at least three parts, for the same reason.
        String[] rrrr1 = StringFBCode().split("::");
        eu_consent_Helper.fb_native_banner_id = rrrr1[0];
        eu_consent_Helper.fb_native_id = rrrr1[1];
        eu_consent_Helper.fb_interstitial_id = rrrr1[2];

    }

    public void bindLockerService() {
        final Intent service = new Intent(this, LockerService.class);
        LockServiceConnection myConnection = new LockServiceConnection();
        // BIND_AUTO_CREATE starts the service if it is not running; the connection object is not
        // kept anywhere.
        bindService(service, myConnection, BIND_AUTO_CREATE);
    }

    /**
     * Relies on binder having been set by the connection; before that, the call dereferences null.
     */
    public static void lock() {
        KeyGuardUtil.getInstance().disableKeyGuard();
        binder.getService().showView();
    }

    public static void unlock() {
        binder.getService().removeView();
    }

    /**
     * getInstallerPackageName returns null when no installer is recorded, which counts as not
     * valid here.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the extra dex files are available before any other set-up code.
        MultiDex.install(this);

    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    public class LockServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast requires the service's onBind to return a LockerService.ViewServiceBinder.
            binder = (LockerService.ViewServiceBinder) service;
            Log.e("Binder : ", String.valueOf(binder));

        }

        public void onServiceDisconnected(ComponentName className) {
        }
    }

    static {
        System.loadLibrary("native-lib");
    }
}
