/*
 * Registers a receiver for the user-present broadcast in onCreate and unregisters it in onDestroy,
 * so unlocks are counted only between those two calls. Binding is refused by returning null.
 */
package com.ixdetix.unphone.st.unlockcounter

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.totemsoft.screenlookcount.db.ScreenCounterDb
import java.util.Date

/** While running, counts each screen unlock into today's ScreenCounterDb row. */
class LookCounterService : Service() {

    private val unlockReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The day key is computed when the broadcast is delivered, so an unlock just after
            // midnight is added to the new day's row.
            ScreenCounterDb.getDatabase(context).addUnlock(Date().toPatternString(context))
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(unlockReceiver, IntentFilter(Intent.ACTION_USER_PRESENT))
    }

    override fun onDestroy() {
        unregisterReceiver(unlockReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? = null
}
