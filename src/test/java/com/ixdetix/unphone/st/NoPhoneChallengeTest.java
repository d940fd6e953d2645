/*
 * Drives the no-phone challenge through Robolectric. Starting a session opens the stop screen and
 * a lock overlay whose timer counts down. Cancelling stamps an end time, removes the overlay and
 * marks the session failed. A session left to run out ends once. The history screen is read back
 * to check how each stored session is judged against its goal hour. Overlay lookups scan the
 * shadow window manager for a LockScreenView, so they see only views that are attached at that
 * moment.
 */
package com.ixdetix.unphone.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.unphone.st.database.DBHandler;
import com.ixdetix.unphone.st.model.PhoneDetailClass;
import com.ixdetix.unphone.st.nophone.DontTouchPhoneStopActivity;
import com.ixdetix.unphone.st.nophone.LockScreenView;
import com.ixdetix.unphone.st.nophone.LockerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoPhoneChallengeTest {

    @Test
    public void sessionLocksCountsDownAndCancelEndsItAsFailed() throws Exception {
        Host.bindLocker();
        NoPhoneChallengeActivity start = Robolectric.buildActivity(NoPhoneChallengeActivity.class).setup().get();
        // Clicking the no-phone button must start the stop screen; the started intent is reused to
        // build it, so the stop screen gets whatever extras the start screen put in.
        start.findViewById(R.id.btn_no_phone).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(DontTouchPhoneStopActivity.class.getName(), intent.getComponent().getClassName());
        DontTouchPhoneStopActivity stop = Robolectric.buildActivity(DontTouchPhoneStopActivity.class, intent).setup().get();

        View overlay = overlay();
        assertNotNull(overlay);
        // Lets the first posted timer update run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        int left = secondsLeft(overlay);
        // A one-hour session starts at 3600 seconds; more than 3590 means no more than ten seconds
        // are already gone.
        assertTrue(left > 3590);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of looper time must take exactly ten off the timer, e.g. 3599 becomes 3589,
        // so the countdown runs on the looper clock, one step a second.
        assertEquals(left - 10, secondsLeft(overlay));

        overlay.findViewById(R.id.btn_cancel).performClick();
        // Row 0 is the session just started, the only row this test adds.
        PhoneDetailClass row = new DBHandler(Host.app()).getphoneDetail().get(0);
        String cancelled = row.getEnd_time();
        // The end time is kept as HH:mm:ss text; passing it as the message shows the stored value
        // if the pattern fails.
        assertTrue(cancelled, cancelled.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertNull(overlay());
        assertTrue(stop.isFinishing());

        // The delayed end of the session must not stamp the row again once cancelled.
        Thread.sleep(1100);
        // The real sleep lets the wall clock pass a second, so a second stamp would give a
        // different HH:mm:ss. Then 61 minutes of looper time runs anything the session had
        // scheduled for its hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertEquals(cancelled, new DBHandler(Host.app()).getphoneDetail().get(0).getEnd_time());

        // The cancelled one-hour session is shown as failed with its goal hour.
        assertEquals("Challenge Failed Challenge Hour: 1", history().get(0));
    }

    @Test
    public void historyJudgesEachSessionAgainstItsGoal() {
        DBHandler db = new DBHandler(Host.app());
        // This session ran 11:30 to 12:40, which is 70 minutes against a 1-hour goal.
        db.addphoneDetail("11:30:00", "", "1", "");
        db.updatephoneDetail("", "12:40:00", "", "", "1");
        // This session ran 09:00 to 11:00, which is 2 hours against a 3-hour goal.
        db.addphoneDetail("09:00:00", "", "3", "");
        db.updatephoneDetail("", "11:00:00", "", "", "2");
        // A session that never got its end time is judged on its own, not by the row before it.
        db.addphoneDetail("13:00:00", "", "1", "");
        List<String> results = history();
        // 70 minutes reaches the 60-minute goal.
        assertEquals("Challenge Pass", results.get(0));
        // 2 hours falls short of 3.
        assertEquals("Challenge Failed Challenge Hour: 3", results.get(1));
        // The row with no end time counts as failed with its own 1-hour goal.
        assertEquals("Challenge Failed Challenge Hour: 1", results.get(2));
    }

    @Test
    public void sessionRunsOutOnce() {
        Host.bindLocker();
        // Clears earlier service starts, so the checks below count only starts made after this
        // point.
        shadowOf(Host.app()).clearStartedServices();
        new DBHandler(Host.app()).addphoneDetail("10:00:00", "", "1", "");
        Robolectric.buildActivity(DontTouchPhoneStopActivity.class).setup();
        // The countdown and the delayed end both fall due after the hour; the session ends once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // After the hour the overlay has been taken down.
        assertNull(overlay());
        Intent locker = shadowOf(Host.app()).getNextStartedService();
        assertEquals(LockerService.class.getName(), locker.getComponent().getClassName());
        // A second LockerService start here would mean the session ended twice.
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }

    @Test
    public void destroyedLockerRemovesItsOverlay() {
        ServiceController<LockerService> locker = Robolectric.buildService(LockerService.class).create();
        // showView attaches the LockScreenView that overlay() finds.
        locker.get().showView();
        assertNotNull(overlay());
        locker.destroy();
        // Destroying the service must detach its overlay from the window manager.
        assertNull(overlay());
    }

    /**
     * Returns the first attached LockScreenView, or null when none is attached.
     */
    private static View overlay() {
        WindowManager wm = (WindowManager) Host.app().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockScreenView) {
                return view;
            }
        }
        return null;
    }

    private static int secondsLeft(View overlay) {
        // The timer text must use " : " with spaces as the separator; other formats break the
        // split.
        String[] hms = ((TextView) overlay.findViewById(R.id.txt_timer)).getText().toString().split(" : ");
        // For example, "00 : 59 : 50" gives 0 + 3540 + 50 = 3590 seconds.
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    private static List<String> history() {
        // A new history screen is built on each call, so it reads the database as it is now.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.measurement_recycler_view);
        // Idling lets the list lay out its rows before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> results = new ArrayList<>();
        // Only laid-out children are read; the tests expect the rows in the order their sessions
        // were added.
        for (int i = 0; i < list.getChildCount(); i++) {
            results.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_pkgname)).getText().toString());
        }
        // Fails here, rather than at an index, when the list showed nothing.
        assertFalse(results.isEmpty());
        return results;
    }
}
