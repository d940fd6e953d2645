/*
 * Wraps the private "unlock_counter" preferences. init must run before shouldRunCountingService is
 * read or written, because reading the lateinit prefs earlier throws. The flag reads true until it
 * is set, and each write is applied asynchronously.
 */
package com.ixdetix.unphone.st.unlockcounter

import android.content.Context
import android.content.SharedPreferences

/** Settings of the unlock counter. */
object AppPreferences {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("unlock_counter", Context.MODE_PRIVATE)
    }

    var shouldRunCountingService: Boolean
        get() = prefs.getBoolean("should_run_counting_service", true)
        set(value) = prefs.edit().putBoolean("should_run_counting_service", value).apply()
}
