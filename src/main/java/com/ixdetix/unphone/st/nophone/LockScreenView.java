/*
 * Inflates the lock-screen layout and publishes its timer text view through a static field, so the
 * activity's countdown can write into it. It also wires the cancel button to end the running
 * session early. The button stops the activity's timer and its pending delayed end, stamps the end
 * time on the last phone-detail row, unlocks, and calls Finish_All_Service.
 */
package com.ixdetix.unphone.st.nophone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetix.unphone.st.R;
import com.ixdetix.unphone.st.FireBaseInitializeApp;
import com.ixdetix.unphone.st.database.DBHandler;
import com.ixdetix.unphone.st.model.PhoneDetailClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LockScreenView extends FrameLayout {

    /**
     * Static and overwritten by each init, so the activity writes to the most recently inflated
     * view.
     */
    public static TextView txt_timer;
    ArrayList<PhoneDetailClass> phonedetailarray;
    /**
     * Assigned only by the one-argument constructor, which is the one LockerService uses; the
     * click handler passes it to DBHandler.
     */
    Context mContext;
    CountDownTimer countDownTimer;

    public LockScreenView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSystemUiVisibility(48);
        // With this view as root, inflate attaches the layout here and returns this view, so v is
        // the FrameLayout itself.
        View v = inflate(getContext(), R.layout.donttouch, this);
        txt_timer = v.findViewById(R.id.txt_timer);

        Button btn_cancel=v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @SuppressLint({"SimpleDateFormat", "LongLogTag"})
            @Override
            public void onClick(View v) {
                // Requires the activity's static timer and handler to exist. Cancelling both first
                // keeps onFinish and the delayed end from stamping the row a second time later.
                DontTouchPhoneStopActivity.countDownTimer.cancel();
                DontTouchPhoneStopActivity.handler.removeCallbacksAndMessages(null);

                String end_time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                DBHandler dbHandler = new DBHandler(mContext);

                phonedetailarray = dbHandler.getphoneDetail();

                // Needs at least one stored row; the last element is taken as the current session,
                // matching the activity's own end paths.
                PhoneDetailClass phonedetail = phonedetailarray.get(phonedetailarray.size()-1);

                dbHandler.updatephoneDetail("", end_time,"", "", String.valueOf(phonedetail.getId()));

                FireBaseInitializeApp.unlock();
                DontTouchPhoneStopActivity.Finish_All_Service();
            }
        });
    }
}
