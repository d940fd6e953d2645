/*
 * SQLite store of one unlock count per day string, kept in a single table. A single helper per
 * process is created lazily from the application context. addUnlock writes synchronously on the
 * caller's thread, while getDayLook defers its query until the returned Maybe is subscribed. The
 * schema is version 1, and its upgrade step does nothing.
 */
package com.totemsoft.screenlookcount.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Callable;

import io.reactivex.Maybe;

/** Screen unlock counts, one row per day key. */
public class ScreenCounterDb extends SQLiteOpenHelper {
    private static ScreenCounterDb instance;

    /** One day's row. */
    public static class DayLook {
        public final int screenunlock;

        DayLook(int screenunlock) {
            this.screenunlock = screenunlock;
        }
    }

    private ScreenCounterDb(Context context) {
        super(context, "screen_counter.db", null, 1);
    }

    /**
     * Synchronized so that two threads calling at once cannot both build a helper. The stored
     * helper uses the application context rather than the context passed in.
     */
    public static synchronized ScreenCounterDb getDatabase(Context context) {
        if (instance == null) {
            instance = new ScreenCounterDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // day is the primary key, so addUnlock's INSERT OR IGNORE can create at most one row per
        // day.
        db.execSQL("CREATE TABLE day_look (day TEXT PRIMARY KEY, screenunlock INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Emits the day's row, or completes empty when the day has none. */
    public Maybe<DayLook> getDayLook(final String day) {
        // The query runs at subscription time, once for each subscriber, on whatever scheduler
        // that subscriber uses.
        return Maybe.fromCallable(new Callable<DayLook>() {
            @Override
            public DayLook call() {
                Cursor cursor = getReadableDatabase().rawQuery("SELECT screenunlock FROM day_look WHERE day = ?", new String[]{day});
                try {
                    // Returning null from the callable makes Maybe.fromCallable complete without a
                    // value, which is how a day without a row is reported.
                    return cursor.moveToFirst() ? new DayLook(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /** Counts one unlock on the given day. */
    public void addUnlock(String day) {
        SQLiteDatabase db = getWritableDatabase();
        // Seeds the day's row at 0 only when it has none; the IGNORE clause leaves an existing row
        // untouched.
        db.execSQL("INSERT OR IGNORE INTO day_look (day, screenunlock) VALUES (?, 0)", new Object[]{day});
        // Then adds one to the count. The first unlock of a day takes it from 0 to 1, and a later
        // one, for example, from 4 to 5.
        db.execSQL("UPDATE day_look SET screenunlock = screenunlock + 1 WHERE day = ?", new Object[]{day});
    }
}
