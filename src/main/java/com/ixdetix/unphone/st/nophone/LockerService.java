/*
 * Holds one LockScreenView and shows it as a full-screen overlay through WindowManager when a
 * bound client calls showView. The view is removed again in removeView or on destroy.
 * isViewAttached keeps add and remove calls paired. The service asks to run again when its task is
 * removed, and through START_STICKY after the system kills it.
 */
package com.ixdetix.unphone.st.nophone;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

public class LockerService extends Service {

    private WindowManager windowManager;
    private LockScreenView lockScreenView;
    WindowManager.LayoutParams layoutParams;
    private boolean isViewAttached;
    /**
     * Bound clients cast this to ViewServiceBinder to get the service instance and call showView
     * or removeView.
     */
    Binder binder = new ViewServiceBinder();
    /**
     * Holds the window type, not window flags: system overlay below API 26, application overlay
     * from 26 on.
     */
    int flag;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < 26) {
            flag=WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        } else {
            flag=WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // Covers the whole screen from the top; FLAG_FULLSCREEN hides the status bar while the
        // overlay shows.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                flag,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                Gravity.TOP
        );
        // Built once per service instance and reused by every showView.
        lockScreenView = new LockScreenView(LockerService.this);
    }

    @Override
    public void onDestroy() {
        removeView();
        super.onDestroy();
    }

    public void showView() {
        if (windowManager != null && lockScreenView != null) {
            // WindowManager rejects adding a view that is already added, so the flag stops a
            // second add.
            if (!isViewAttached) {
                windowManager =(WindowManager) getSystemService(WINDOW_SERVICE);
                windowManager.addView(lockScreenView, layoutParams);
                isViewAttached = true;
            }
        }
    }

    public void removeView() {
        if (windowManager != null && lockScreenView != null) {
            if (isViewAttached) {
                windowManager.removeView(lockScreenView);
                isViewAttached = false;
            }
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Starts the service again when the app's task is swiped away.
        Intent lockerService = new Intent(LockerService.this,LockerService.class);
        startService(lockerService);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Does no work on start; START_STICKY asks the system to recreate the service if it is
        // killed.
        return START_STICKY;
    }


    public class ViewServiceBinder extends Binder {
        public LockerService getService() {
            return LockerService.this;
        }
    }
}
