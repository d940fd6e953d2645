package com.ixdetix.unphone.st.firebase;

/** Evening reminder at 20:00 to check today's usage against the goal. */
public class EveningNotifyService extends NotifyService {
    @Override
    int hourOfDay() {
        return 20;
    }

    @Override
    int notificationId() {
        return 2000;
    }

    @Override
    String message(String goal) {
        return "How did today go? Check your phone usage against your goal of " + goal + ".";
    }
}
