/*
 * Checks network connectivity and shows two dialogs: one records a personalised or
 * non-personalised ad choice in FastSave, the other asks before finishing an activity. The dialogs
 * are built on the given activity, which must still be showing for them to appear.
 */
package com.ixdetix.unphone.st;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/** Network check, the ad consent question and the exit question. */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which reads as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Asks whether ads may be personalised and saves the answer. */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Not cancelable, so the dialog stays until one of the two buttons is pressed and a choice
        // is saved.
        new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("May we show you ads personalised to your interests? You can also see less relevant, non-personalised ads.")
                .setCancelable(false)
                .setPositiveButton("Yes, personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Personalised ads allowed, so the non-personalised flag is false.
                        saveConsent(false);
                    }
                })
                .setNegativeButton("No, non-personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConsent(true);
                    }
                })
                .show();
    }

    private static void saveConsent(boolean nonPersonalized) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        // Written for either answer, so it records only that a choice was made.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    /** Asks whether to exit and finishes the activity on yes. */
    public static void ExitDialog(Context context, final Activity activity) {
        // Cancelable by default, so Back or a tap outside dismisses it like No.
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes only the given activity.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
