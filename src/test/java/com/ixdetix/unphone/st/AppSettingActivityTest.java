/*
 * Robolectric tests of the settings screen. One test fills every field and saves, then checks the
 * FastSave values, the started clock service, and that Home's remaining-time text follows the new
 * goal. The other leaves one field empty and checks that nothing is saved or started and the
 * screen stays open. lastStartedService drains Robolectric's started-service queue, so each call
 * also clears the starts that came before it.
 */
package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ixdetix.unphone.st.service.FloatingClockService;
import com.ixdetix.unphone.st.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    @Test
    public void savesEachValueAndHomeUsesTheNewGoal() {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        // Overlay drawing is allowed here, and the clock switch is turned on below before saving.
        ShadowSettings.setCanDrawOverlays(true);
        Host.install("com.android.chrome", "Chrome");
        // Seeds 30 minutes of Chrome use after midnight, which Home later subtracts from the 2 h 5
        // m goal.
        Host.use("com.android.chrome", midnight + 9 * HOUR, midnight + 9 * HOUR + 30 * MINUTE);
        Host.use("com.android.launcher3", midnight + 10 * HOUR, midnight + 10 * HOUR + MINUTE);

        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        set(settings, R.id.edt_hour, "2");
        set(settings, R.id.edt_min, "5");
        set(settings, R.id.edt_no, "3");
        set(settings, R.id.edt_app_min, "45");
        settings.findViewById(R.id.switch_clock).performClick();
        settings.findViewById(R.id.btn_save).performClick();

        FastSave saved = FastSave.getInstance();
        assertEquals("2", saved.getString("phoneHour", null));
        assertEquals("5", saved.getString("phoneMinute", null));
        assertEquals("3", saved.getString("no", null));
        assertEquals("45", saved.getString("appMinute", null));
        // The app minutes are also stored as milliseconds under this key: 45 min is 2,700,000 ms.
        assertEquals(45 * MINUTE, saved.getLong(AppHelper.KEY_TARGET_APP_USE, 0));
        assertTrue(saved.getBoolean("service_check", false));
        // With the clock switch on, saving starts the floating clock service, and it is the last
        // service started.
        assertEquals(FloatingClockService.class.getName(), lastStartedService());
        assertTrue(settings.isFinishing());

        HomeActivityKotlin home = Robolectric.buildActivity(HomeActivityKotlin.class).setup().get();
        TextView left = home.findViewById(R.id.txt_left_time);
        // Home fills this text asynchronously, so the wait ends as soon as any text is shown.
        Host.await(() -> left.getText().length() > 0);
        // 2 h 5 m goal - 30 m used + the one minute Home adds.
        assertEquals("1h 36m\nLeft", left.getText().toString());
    }

    @Test
    public void emptyFieldIsRefused() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        // Called once to empty the started-service queue, so the null check below sees only starts
        // caused by this save.
        lastStartedService();
        set(settings, R.id.edt_hour, "2");
        set(settings, R.id.edt_app_min, "");
        settings.findViewById(R.id.btn_save).performClick();

        // Only the empty field gets an error, and phoneHour stays unsaved even though its field
        // was filled, so nothing is written while any field is empty.
        assertNotNull(((EditText) settings.findViewById(R.id.edt_app_min)).getError());
        assertNull(((EditText) settings.findViewById(R.id.edt_hour)).getError());
        assertNull(FastSave.getInstance().getString("phoneHour", null));
        assertNull(lastStartedService());
        assertFalse(settings.isFinishing());
    }

    private static String lastStartedService() {
        String last = null;
        // Pops every started intent in turn and keeps the last class name; returns null when no
        // service was started.
        for (Intent i; (i = shadowOf(Host.app()).getNextStartedService()) != null; ) {
            last = i.getComponent().getClassName();
        }
        return last;
    }

    private static void set(AppSettingActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
