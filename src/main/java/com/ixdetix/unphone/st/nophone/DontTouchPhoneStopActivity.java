/*
 * Runs a full-screen lock session whose length in hours comes from the saved "no" setting, which
 * defaults to "1". Two timers of equal length race to end it. One is a one-second CountDownTimer
 * that writes the remaining time into LockScreenView's static text view. The other is a Handler
 * post. Whichever ends first cancels the other, stamps the end time on the last phone-detail row,
 * calls unlock to match the lock taken at start, and runs Finish_All_Service. The timer and
 * handler are static so the cancel button in LockScreenView can stop both.
 */
package com.ixdetix.unphone.st.nophone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixdetix.unphone.st.FireBaseInitializeApp;
import com.ixdetix.unphone.st.database.DBHandler;
import com.ixdetix.unphone.st.model.PhoneDetailClass;
import com.appizona.yehiahd.fastsave.FastSave;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@SuppressLint("Registered")
public class DontTouchPhoneStopActivity extends Activity {
    ArrayList<PhoneDetailClass> phonedetailarray;
    /**
     * Static so LockScreenView's cancel button can reach it; each onCreate replaces it with a new
     * timer.
     */
    public static CountDownTimer countDownTimer;
    static Handler handler;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Below API 16 these extra flags also turn the screen on and go full screen.
        // Show-when-locked and keep-screen-on are added for every version after the decor view
        // setup.
        if (Build.VERSION.SDK_INT < 16)
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);


        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A builder with nothing enabled, so this installs a VM policy that detects nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mContext=this;

        // Session length in hours, stored as text; parseInt throws on anything that is not a
        // number.
        no= FastSave.getInstance().getString("no","1");
        int minutes= Integer.parseInt(no)*60;
        // Example: no = "2" gives 120 minutes and 7,200,000 ms.
        long millis=minutes*60000;

        countDownTimer = new CountDownTimer(millis, 1000) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {



                // Splits the remainder into hours, minutes past the hour and seconds past the
                // minute; 3,725,000 ms shows as 01 : 02 : 05.
                LockScreenView.txt_timer.setText(String.format("%02d : %02d : %02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onFinish() {
                // The delayed end below is the same end, so it is dropped here.
                handler.removeCallbacksAndMessages(null);

                String end_time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

                DBHandler dbHandler = new DBHandler(mContext);

                phonedetailarray = dbHandler.getphoneDetail();
                // Needs at least one stored row. The last element of the list is taken as the
                // running session, and only its end time is passed, with the other arguments as
                // empty strings.
                PhoneDetailClass phonedetailclass=phonedetailarray.get(phonedetailarray.size()-1);
                dbHandler.updatephoneDetail("", end_time,"", "", String.valueOf(phonedetailclass.getId()));

                FireBaseInitializeApp.unlock();
                Finish_All_Service();
                LockScreenView.txt_timer.setText("Done!");
            }
        };

        countDownTimer.start();

        // Matched by the unlock call in each path that ends the session.
        FireBaseInitializeApp.lock();

        int num= Integer.parseInt(no);
        handler = new Handler();
        // The delay is the same hours in ms, num * 3,600,000, so it falls due together with the
        // countdown's end; for "2" that is 7,200,000 ms.
        handler.postDelayed(new Runnable() {

            @SuppressLint("SimpleDateFormat")
            public void run() {
                // The countdown ends the same session, so it is cancelled here.
                countDownTimer.cancel();
                String end_time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

                DBHandler dbHandler = new DBHandler(mContext);
                phonedetailarray = dbHandler.getphoneDetail();
                PhoneDetailClass phonedetailclass=phonedetailarray.get(phonedetailarray.size()-1);
                dbHandler.updatephoneDetail("", end_time,"", "", String.valueOf(phonedetailclass.getId()));

                FireBaseInitializeApp.unlock();
                Finish_All_Service();

            }
        },(num*60*60*1000));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Static so the static Finish_All_Service can finish the activity; it holds the most recently
     * created instance.
     */
    static Activity mContext;
    String no;

    /**
     * Finishes the activity held in mContext with no exit animation, then starts LockerService.
     * Both timer paths and the cancel button call it.
     */
    public static void Finish_All_Service()
    {
        Log.e("App Close :", "Activity Unlock...");
        FireBaseInitializeApp.unlock();
        mContext.finish();
        mContext.overridePendingTransition(0,0);
        Intent lockerService = new Intent(mContext, LockerService.class);
        mContext.startService(lockerService);
    }
}
