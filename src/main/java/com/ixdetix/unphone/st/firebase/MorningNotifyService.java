/*
 * Supplies NotifyService with 08:00, notification and request id 800 and a message holding the
 * goal text.
 */
package com.ixdetix.unphone.st.firebase;

/** Morning reminder at 08:00 with today's usage goal. */
public class MorningNotifyService extends NotifyService {
    @Override
    int hourOfDay() {
        return 8;
    }

    @Override
    int notificationId() {
        return 800;
    }

    @Override
    String message(String goal) {
        return "Good morning! Today's goal: at most " + goal + " on your phone.";
    }
}
