/*
 * Process-wide holder of one keyguard lock tagged "nophone". init builds that lock from the
 * context's keyguard service and replaces any earlier instance, and disableKeyGuard lifts the
 * keyguard through the lock. getInstance returns null until init has run, so init has to come
 * first.
 */
package com.ixdetix.unphone.st.nophone;

import android.app.KeyguardManager;
import android.content.Context;

/** Turns off the keyguard while a no-phone session runs. */
public class KeyGuardUtil {
    private static KeyGuardUtil instance;
    private final KeyguardManager.KeyguardLock keyguardLock;

    private KeyGuardUtil(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock("nophone");
    }

    public static void init(Context context) {
        instance = new KeyGuardUtil(context);
    }

    public static KeyGuardUtil getInstance() {
        return instance;
    }

    public void disableKeyGuard() {
        keyguardLock.disableKeyguard();
    }
}
