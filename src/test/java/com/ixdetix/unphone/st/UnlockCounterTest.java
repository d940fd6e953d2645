/*
 * Checks unlock counting. Home first shows 0. The LookCounterService that home started is then
 * run, and two user-present broadcasts are sent. After that, the day's row in the screen counter
 * database and home's unlock text must both read 2. Each unlocksOnHome call builds a new home
 * screen and waits for its unlock text to fill.
 */
package com.ixdetix.unphone.st;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixdetix.unphone.st.unlockcounter.DateExtKt;
import com.ixdetix.unphone.st.unlockcounter.LookCounterService;
import com.totemsoft.screenlookcount.db.ScreenCounterDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UnlockCounterTest {

    @Test
    public void unlocksAreCountedAndShownOnHome() {
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("0", unlocksOnHome());

        // Skips the other services home started until it reaches LookCounterService; runs into a
        // null if that service was never started.
        Intent started = shadowOf(Host.app()).getNextStartedService();
        while (!LookCounterService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(Host.app()).getNextStartedService();
        }
        Robolectric.buildService(LookCounterService.class, started).create().startCommand(0, 1);
        // Each ACTION_USER_PRESENT broadcast should count one unlock.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Host.await(() -> true);
        // The day key is built with the app's own date formatter, so it matches the stored row.
        String today = DateExtKt.toPatternString(new Date(), Host.app());
        // blockingGet waits for the database query to finish.
        assertEquals(2, ScreenCounterDb.getDatabase(Host.app()).getDayLook(today).blockingGet().screenunlock);
        assertEquals("2 Times", unlocksOnHome());
    }

    private static String unlocksOnHome() {
        HomeActivityKotlin home = Robolectric.buildActivity(HomeActivityKotlin.class).setup().get();
        TextView unlocks = home.findViewById(R.id.txt_unlock);
        // The unlock text is filled after setup, so it is polled until it is not empty.
        Host.await(() -> unlocks.getText().length() > 0);
        return unlocks.getText().toString();
    }
}
