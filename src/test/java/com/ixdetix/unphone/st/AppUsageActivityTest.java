package com.ixdetix.unphone.st;

import static com.ixdetix.unphone.st.Host.HOUR;
import static com.ixdetix.unphone.st.Host.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {

    @Test
    public void listsAppsLongestFirstAndRowTapOpensDetail() {
        long midnight = Host.midnight();
        Host.grantUsageAccess();
        Host.install("com.a", "Alpha");
        Host.install("com.b", "Beta");
        Host.install("com.c", "Gamma");
        Host.use("com.a", midnight + 8 * HOUR, midnight + 8 * HOUR + 10 * MINUTE);
        Host.use("com.b", midnight + 9 * HOUR, midnight + 9 * HOUR + 30 * MINUTE);
        Host.use("com.c", midnight + 10 * HOUR, midnight + 10 * HOUR + 20 * MINUTE);
        Host.use("com.android.launcher3", midnight + 11 * HOUR, midnight + 11 * HOUR + MINUTE);

        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_app_usage);
        Host.await(() -> list.getChildCount() >= 3);
        assertEquals("Beta 30m 0s", row(list, 0));
        assertEquals("Gamma 20m 0s", row(list, 1));
        assertEquals("Alpha 10m 0s", row(list, 2));

        View second = list.getChildAt(1);
        float x = second.getX() + second.getWidth() / 2f;
        float y = second.getY() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailAppUsageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Gamma", detail.getStringExtra("APP_NAME"));
        assertEquals("com.c", detail.getStringExtra("PKG_NAME"));
    }

    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.app_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.app_usage)).getText();
    }
}
