/*
 * Robolectric tests of three menu screens: the addiction-level list, the challenges menu and the
 * goal form. Each builds the activity, acts through its views, and checks the started activity,
 * FastSave values or list rows.
 */
package com.ixdetix.unphone.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void addictionLevelsListsSixBands() {
        AddictionResultActivity activity = Robolectric.buildActivity(AddictionResultActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.measurement_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds six levels, the last being zero addiction at under one hour.
        assertEquals(6, list.getAdapter().getItemCount());
        // Scrolling first binds position 5, since findViewHolderForAdapterPosition returns null
        // for an unbound row.
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        TextView level = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.txt_result);
        TextView time = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.txt_time);
        assertEquals("Zero Addiction", level.getText().toString());
        assertEquals("Less than 1 hour", time.getText().toString());
    }

    @Test
    public void challengesMenuOpensBothChallenges() {
        ChallenegeActivity activity = Robolectric.buildActivity(ChallenegeActivity.class).setup().get();
        activity.findViewById(R.id.btn_nophone).performClick();
        // Each button opens its own challenge and the menu stays open.
        assertEquals(NoPhoneChallengeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_appchallenge).performClick();
        assertEquals(AppChallengeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void setGoalNeedsTheHourThenSavesAndOpensPermission() {
        SetGoalActivity activity = Robolectric.buildActivity(SetGoalActivity.class).setup().get();
        EditText hour = activity.findViewById(R.id.edt_hour);
        // With the hour empty, continuing must show an error, save nothing and open no screen.
        hour.setText("");
        activity.findViewById(R.id.card_continue).performClick();
        assertEquals("Enter hour", hour.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(FastSave.getInstance().getString("phoneHour", null));
        assertFalse(FastSave.getInstance().getBoolean("SetGoal", false));

        // With all fields filled, each value is saved as the typed text, SetGoal is set, the
        // permission screen opens and the form finishes.
        hour.setText("2");
        ((EditText) activity.findViewById(R.id.edt_min)).setText("45");
        ((EditText) activity.findViewById(R.id.edt_count)).setText("20");
        activity.findViewById(R.id.card_continue).performClick();
        assertEquals("2", FastSave.getInstance().getString("phoneHour", null));
        assertEquals("45", FastSave.getInstance().getString("phoneMinute", null));
        assertEquals("20", FastSave.getInstance().getString("count", null));
        assertTrue(FastSave.getInstance().getBoolean("SetGoal", false));
        assertEquals(SetpermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
