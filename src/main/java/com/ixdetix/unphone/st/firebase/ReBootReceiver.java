/*
 * Reacts only to the boot-completed broadcast by starting the morning and then the evening
 * notification service. Any other action delivered here does nothing.
 */
package com.ixdetix.unphone.st.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Sets the reminder alarms again after a reboot. */
public class ReBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, MorningNotifyService.class));
            context.startService(new Intent(context, EveningNotifyService.class));
        }
    }
}
