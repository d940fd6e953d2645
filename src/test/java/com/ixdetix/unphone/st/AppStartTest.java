/*
 * Robolectric tests of start-up behaviour: the application's ad ids and store-installer flag, the
 * home screen's exit dialog, and its ads-consent dialog, with results read back from FastSave.
 * home() builds the home screen with overlay drawing granted, click() presses a button on the
 * newest AlertDialog and waits for it to close, and answerConsent() wraps click() to check that
 * ADS_CONSENT_SET goes from false to true across the answer.
 */
package com.ixdetix.unphone.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startFillsAdIdsAndInstallerFlag() {
        String[] ids = {eu_consent_Helper.admob_pub_id, eu_consent_Helper.admob_app_id,
                eu_consent_Helper.admob_banner_ad_unit, eu_consent_Helper.admob_interstial_ad_id,
                eu_consent_Helper.ad_mob_native_ad_id, eu_consent_Helper.MERCHANT_ID, eu_consent_Helper.Inapp_PublicKey,
                eu_consent_Helper.firebase_key, eu_consent_Helper.fb_native_banner_id, eu_consent_Helper.fb_native_id,
                eu_consent_Helper.fb_interstitial_id};
        // Eleven distinct non-empty values means every id is set and no two share a value.
        assertEquals(11, Arrays.stream(ids).filter(id -> id != null && !id.isEmpty()).distinct().count());
        // The read defaults to true, so passing shows the flag is stored as false before the
        // installer is known.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));

        // Recording the Play Store as installer and running onCreate again must turn the flag on.
        Host.app().getPackageManager().setInstallerPackageName(Host.app().getPackageName(), "com.android.vending");
        Host.app().onCreate();
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false));
    }

    @Test
    public void exitDialogFinishesOnlyOnYes() {
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HomeActivityKotlin home = home().get();
        home.onBackPressed();
        // The negative button only closes the dialog; the screen finishes only after the positive
        // one.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void consentDialogSavesTheAnswer() {
        // Marks the user as in the EEA so that setup shows the consent dialog, which answerConsent
        // expects to find showing.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<HomeActivityKotlin> home = home();
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        // The read defaults to true, so a stored false is needed: the positive answer keeps
        // personalised ads.
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));

        // Clearing the answer makes the next resume ask again; that second dialog is then
        // declined.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
        home.pause().resume();
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }

    private static void answerConsent(int button) {
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        click(button);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
    }

    /**
     * The dialog must be showing before the click and gone after it; the main looper is idled
     * because the dismissal can be queued rather than immediate.
     */
    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Overlay drawing is granted before the screen is built, and setup() takes it through create,
     * start and resume.
     */
    private static ActivityController<HomeActivityKotlin> home() {
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(HomeActivityKotlin.class).setup();
    }
}
