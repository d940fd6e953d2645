/*
 * Checks that the splash screen sends a user to the first setup step not yet done (goal, then
 * permissions, then home) and finishes itself. Each step is marked done by saving its FastSave
 * flag before the next splash is built.
 */
package com.ixdetix.unphone.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void routesToTheFirstUnfinishedStepAndFinishes() {
        assertRoute(SetGoalActivity.class);
        FastSave.getInstance().saveBoolean("SetGoal", true);
        assertRoute(SetpermissionActivity.class);
        FastSave.getInstance().saveBoolean("SetPermission", true);
        assertRoute(HomeActivityKotlin.class);
    }

    private static void assertRoute(Class<?> next) {
        // A new splash is built each time, so it reads the flags saved so far.
        SplashActivity_with_NativeAd_New splash = Robolectric.buildActivity(SplashActivity_with_NativeAd_New.class).setup().get();
        assertEquals(next.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
