package com.ixdetix.unphone.st.unlockcounter

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The day key of ScreenCounterDb rows, e.g. "2024-03-05". */
fun Date.toPatternString(context: Context): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this)
