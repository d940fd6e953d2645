/*
 * Shows the home screen of a phone-usage tracker: a ring of today's screen time against a daily
 * target, an unlock count, an addiction label, buttons to other screens and, when conditions
 * allow, a banner ad. onCreate binds the views and click handlers once. onResume reads the target
 * from FastSave, sets the ring's maximum, starts the unlock-count query and asks the usage Monitor
 * for data; getUsageData, this activity's UsageContracts.View callback, renders that data. The
 * unlock query is kept in unlockCountQuery so onPause can dispose it. Ads and the back-press exit
 * screen follow the same gate on the REMOVE_ADS, EEA_USER, ADS_CONSENT_SET and
 * GOOGLE_PLAY_STORE_USERS_ONLY flags.
 */
package com.ixdetix.unphone.st

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import bot.box.appusage.contract.UsageContracts
import bot.box.appusage.handler.Monitor
import bot.box.appusage.model.AppData
import bot.box.appusage.utils.UsageUtils

import com.ixdetix.unphone.st.firebase.EveningNotifyService
import com.ixdetix.unphone.st.firebase.MorningNotifyService
import com.ixdetix.unphone.st.firebase.ReBootReceiver
import com.ixdetix.unphone.st.unlockcounter.AppPreferences
import com.ixdetix.unphone.st.unlockcounter.LookCounterService
import com.ixdetix.unphone.st.unlockcounter.toPatternString
import com.appizona.yehiahd.fastsave.FastSave
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.totemsoft.screenlookcount.db.ScreenCounterDb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import rb.exit.nativelibrary.MyExitView

class HomeActivityKotlin : AppCompatActivity(), UsageContracts.View {

    /**
     * Screen width in pixels from the default display, read in onCreate and used to size the
     * progress ring.
     */
    internal var widthScreen = 0
    /**
     * Built again by LoadAd on each ad load, with the extras bundle only when
     * SHOW_NON_PERSONALIZE_ADS is set.
     */
    internal lateinit var banner_adRequest: AdRequest
    /**
     * Ad container. Hide_Ad_Layout and LoadAd both look it up again before use, so it is set
     * whenever either has run.
     */
    internal lateinit var rel_ad_layout: RelativeLayout

    override fun showProgress() {

    }

    override fun hideProgress() {
    }

    /**
     * Renders a usage total in milliseconds against target_total_use, which onResume sets before
     * it starts the scan. With a target of 0, any total counts as over usage. The duration
     * argument and the per-app list are not read here.
     */
    override fun getUsageData(usageData: List<AppData>, mTotalUsage: Long, duration: Int) {

        try {
            // Over the target, the ring is pinned at the target minutes, which equal its max, so
            // it reads full instead of running past the end.
            if (mTotalUsage >= target_total_use) {

                circularProgressBar.setCurrentProgress(TimeUnit.MILLISECONDS.toMinutes(target_total_use))
                circularProgressBar.progressColor = Color.RED
                circularProgressBar.setGradient(3, Color.parseColor("#ff8b8b"))
                txt_left_time.text = "Over\nUsage"

            } else {
                circularProgressBar.setCurrentProgress(TimeUnit.MILLISECONDS.toMinutes(mTotalUsage))
                // Remaining time plus one minute. Example: a 90 min target (5,400,000 ms) with 60
                // min used gives 1,800,000 + 60,000 = 1,860,000 ms, which is 31 minutes, while the
                // ring shows 60 of 90.
                val diff = (target_total_use - mTotalUsage) + 60000
                txt_left_time.text = UsageUtils.millisToHourMinute(diff) + "\nLeft"

            }

            // Set on both branches, so over-usage still shows the real total even though the ring
            // is capped.
            txt_phone_usage.text = "" + UsageUtils.millisToHourMinute(mTotalUsage)

            // Usage in hours with its fraction, banded as AddictionResultActivity's table: over 5.5
            // Addicted, 4 to 5 Dominated, 3 to 4 Habitual, 2 to 3 Dependent, 1 to 2 Smart User, and
            // under 1 Zero Addiction. Example: 1 h 30 m is 1.5, Smart User.
            val usageHours = mTotalUsage / TimeUnit.HOURS.toMillis(1).toDouble()
            // Boundaries are strict: exactly 2.0 hours falls to Smart User, and exactly 1.0 hour
            // to Zero Addiction.
            if (usageHours > 5.5) {

                txt_usage_goal.text = "Addicted"
                txt_usage_goal.setTextColor(Color.parseColor("#FF2D4A"))

            } else if (usageHours > 4) {

                txt_usage_goal.text = "Dominated"
                txt_usage_goal.setTextColor(Color.parseColor("#0051D8"))

            } else if (usageHours > 3) {

                txt_usage_goal.text = "Habitual"
                txt_usage_goal.setTextColor(Color.parseColor("#00f2fe"))

            } else if (usageHours > 2) {

                txt_usage_goal.text = "Dependent"
                txt_usage_goal.setTextColor(Color.parseColor("#FFDF56"))

            } else if (usageHours > 1) {

                txt_usage_goal.text = "Smart User"
                txt_usage_goal.setTextColor(Color.parseColor("#FF978D"))

            } else {

                txt_usage_goal.text = "Zero Addiction"
                txt_usage_goal.setTextColor(Color.parseColor("#43e97b"))
            }

        } catch (e: Exception) {

            // Any exception while updating the views is discarded, and the views keep whatever was
            // set before it.
            e.toString()
        }
    }

    internal lateinit var txt_unlock: TextView
    internal lateinit var txt_usage_goal: TextView
    internal lateinit var img_info: ImageView
    internal lateinit var bt_topused: LinearLayout
    internal lateinit var bt_topvisited: LinearLayout
    internal lateinit var bt_report: LinearLayout
    internal lateinit var btn_result: LinearLayout
    internal lateinit var btn_setting: LinearLayout
    internal lateinit var btn_challenge: LinearLayout
    internal lateinit var circularProgressBar: CircularProgressIndicator
    /**
     * Daily target in milliseconds. It stays 0 until the first onResume sets it from the phoneHour
     * and phoneMinute strings.
     */
    internal var target_total_use: Long = 0
    internal lateinit var lay_progress: RelativeLayout
    internal lateinit var txt_phone_usage: TextView
    internal lateinit var txt_left_time: TextView
    internal var IsToday: Boolean = true
    /**
     * Kept so onPause can dispose the running day query. Each setCountersValues call replaces it.
     */
    private var unlockCountQuery: Disposable? = null

    internal var heightScreen: Int = 0

    /**
     * Settings.canDrawOverlays needs API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_home)

            MyExitView.init(this)

            val removeads = FastSave.getInstance().getBoolean("REMOVE_ADS", false)

            // The same flag pair also gates the banner in AdMobConsent and the ad-backed exit
            // screen in onBackPressed.
            if (BuildConfig.DEBUG && !removeads) {
                RegisterServices()
            }

            AppPreferences.init(this)
            if (AppPreferences.shouldRunCountingService) {
                startService()
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // add LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the
                // window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                // finally change the color
                window.statusBarColor = Color.parseColor("#e58700")
            }

            FastSave.init(applicationContext)

            // Without overlay permission, the system settings screen for this package is opened.
            // onCreate goes on binding views without waiting for the result.
            if (!Settings.canDrawOverlays(this)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                startActivityForResult(intent, 202)
            }

            lay_progress = findViewById<View>(R.id.lay_progress) as RelativeLayout
            circularProgressBar = findViewById<View>(R.id.circularProgressBar) as CircularProgressIndicator

            val display = windowManager.defaultDisplay

            widthScreen = display.width
            heightScreen = display.height

            // size the progress ring relative to the screen width
            val params = lay_progress.layoutParams
            // Example: a width of 1080 gives 540 + 36 = 576 px for both sides, a square a little
            // over half the screen wide.
            params.width = widthScreen / 2 + widthScreen / 30
            params.height = widthScreen / 2 + widthScreen / 30
            img_info = findViewById<View>(R.id.img_info) as ImageView
            img_info.setOnClickListener {
                val intent = Intent(this@HomeActivityKotlin, InfoActivity::class.java)
                // TimelineActivity also receives IsFromReport as false when opened from this
                // screen.
                intent.putExtra("IsFromReport", false)
                startActivity(intent)
            }
            txt_phone_usage = findViewById<View>(R.id.txt_phone_usage) as TextView
            txt_unlock = findViewById<View>(R.id.txt_unlock) as TextView
            txt_left_time = findViewById<View>(R.id.txt_left_time) as TextView

            txt_usage_goal = findViewById<View>(R.id.txt_usage_goal) as TextView

            bt_topused = findViewById<View>(R.id.bt_topused) as LinearLayout
            bt_topvisited = findViewById<View>(R.id.bt_topvisited) as LinearLayout
            bt_report = findViewById<View>(R.id.bt_report) as LinearLayout
            btn_result = findViewById<View>(R.id.btn_result) as LinearLayout
            btn_setting = findViewById<View>(R.id.btn_setting) as LinearLayout
            btn_challenge = findViewById<View>(R.id.btn_appchallenge) as LinearLayout

            circularProgressBar.setOnClickListener {
                val intent = Intent(this@HomeActivityKotlin, TimelineActivity::class.java)
                intent.putExtra("IsFromReport", false)
                startActivity(intent)
            }

            bt_topused.setOnClickListener {
                val intent = Intent(this@HomeActivityKotlin, TopUsedActivity::class.java)
                startActivity(intent)
            }

            bt_topvisited.setOnClickListener {
                val intent = Intent(this@HomeActivityKotlin, TopVisitedActivity::class.java)
                startActivity(intent)
            }

            bt_report.setOnClickListener {
                val intent = Intent(this@HomeActivityKotlin, DailyReportActivity::class.java)
                startActivity(intent)
            }
            btn_result.setOnClickListener {
                val intent = Intent(this@HomeActivityKotlin, AddictionResultActivity::class.java)
                startActivity(intent)
            }
            btn_setting.setOnClickListener {
                val intent = Intent(this@HomeActivityKotlin, AppSettingActivity::class.java)
                startActivity(intent)
            }
            btn_challenge.setOnClickListener {
                val intent = Intent(this@HomeActivityKotlin, ChallenegeActivity::class.java)
                startActivity(intent)
            }
        } catch (e: Exception) {

            e.toString()
        }

    }

    /**
     * Starts LookCounterService. Starting it again while it runs delivers another start request to
     * the same service instance.
     */
    private fun startService() {
        startService(Intent(this@HomeActivityKotlin, LookCounterService::class.java))
    }

    /**
     * Shows today's unlock count in txt_unlock, read from ScreenCounterDb by a date key. onResume
     * calls it with the application context.
     */
    fun setCountersValues(context: Context) {
        try {
            // Today's date formatted into the key that getDayLook looks up.
            val path = Date().toPatternString(context)
            // getDayLook is handled as a Maybe. No row for today completes without a value and
            // shows "0". The query runs on the io scheduler, and results come back on the main
            // thread because they write to txt_unlock. onPause disposes it and onResume runs it
            // again.
            unlockCountQuery = ScreenCounterDb.getDatabase(context)
                    .getDayLook(path)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = {
                                Log.e("SLC", "setCountersValues() error: ${it.message}")
                            },
                            onComplete = {
                                txt_unlock.text = "0"
                            },
                            onSuccess = {
                                txt_unlock.text = "${it.screenunlock} Times"
                            })
        } catch (e: Exception) {

            e.toString()
        }

    }

    override fun onResume() {

        try {
            super.onResume()
            // Set before AdMobConsent, which hands this static activity to DoConsentProcess.
            SplashActivity_with_NativeAd_New.activity = this
            // onResume already runs on the main thread, so runOnUiThread runs AdMobConsent at
            // once.
            runOnUiThread { AdMobConsent() }

            val hrs = FastSave.getInstance().getString("phoneHour", "1")
            val min = FastSave.getInstance().getString("phoneMinute", "30")
            // The defaults give 1 h 30 m = 5,400,000 ms. A stored value that is not a number makes
            // toLong throw, and the catch then skips the ring setup, the unlock count and the
            // usage scan.
            target_total_use = TimeUnit.HOURS.toMillis(hrs.toLong()) + TimeUnit.MINUTES.toMillis(min.toLong())

            // The ring's max is in whole minutes, 90 for the defaults. getUsageData sets progress
            // in the same unit.
            circularProgressBar.setMaxProgress(TimeUnit.MILLISECONDS.toMinutes(target_total_use))

            setCountersValues(applicationContext) // register and call unlock count
            IsToday = true

            // With usage access, the scan starts. Without it, the permission request is made and
            // the ring keeps its previous values until a later resume.
            if (Monitor.hasUsagePermission()) {
                Monitor.scan().getAppLists(this).fetchFor(0,1)
            } else {
                Monitor.requestUsagePermission()
            }
        } catch (e: Exception) {

            e.toString()
        }

    }

    override fun onPause() {
        // Disposing drops the pending query so its callbacks do not write to txt_unlock after the
        // pause. onResume starts a new query.
        unlockCountQuery?.dispose()
        super.onPause()
    }

    /**
     * Chooses between loading the banner, hiding the ad area and starting the consent flow. A
     * banner loads only in a debug build without REMOVE_ADS, when online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is set, and for EEA users only once ADS_CONSENT_SET is true. An
     * EEA user without consent gets the consent process, and the ad area is left as it is.
     */
    private fun AdMobConsent()
    {

        val removeads = FastSave.getInstance().getBoolean("REMOVE_ADS", false)

        if (!BuildConfig.DEBUG || removeads) {

            Hide_Ad_Layout()

        } else {

            if (eu_consent_Class.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd()
                        } else {
                            Hide_Ad_Layout()
                        }
                    } else {
                        // consent not given yet, ask for it
                        eu_consent_Class.DoConsentProcess(this, SplashActivity_with_NativeAd_New.activity)
                    }

                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd()
                    } else {
                        Hide_Ad_Layout()
                    }
                }

            } else {
                Hide_Ad_Layout()
            }

        }
    }


    /**
     * GONE removes the ad area from layout, so it takes no space.
     */
    private fun Hide_Ad_Layout(){
        rel_ad_layout = findViewById<View>(R.id.ad_layout) as RelativeLayout
        rel_ad_layout.visibility = View.GONE
    }

    /**
     * Builds a medium-rectangle AdView with the ad unit from eu_consent_Helper and puts it into
     * the ad area. Any exception here is printed and the ad area is left unchanged.
     */
    private fun LoadAd() {

        try {
            val extras = Bundle()
            extras.putString("npa", "1")

            // The extras bundle, carrying npa set to 1, is attached for the AdMob adapter only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
            {
                banner_adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
            }
            else
            {
                banner_adRequest = AdRequest.Builder().build()
            }

            val banner_adview = AdView(this);
            banner_adview.adSize = AdSize.MEDIUM_RECTANGLE
            banner_adview.adUnitId = eu_consent_Helper.admob_banner_ad_unit
            banner_adview.loadAd(banner_adRequest)
            val adParam= RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            rel_ad_layout = findViewById<View>(R.id.ad_layout) as RelativeLayout
            // The banner of an earlier resume is replaced, not stacked.
            rel_ad_layout.removeAllViews()
            rel_ad_layout.addView(banner_adview, adParam)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Enables ReBootReceiver and starts both notification services. DONT_KILL_APP keeps the app
     * process alive while the component state changes.
     */
    private fun RegisterServices() {
        val receiver = ComponentName(this, ReBootReceiver::class.java)
        packageManager.setComponentEnabledSetting(
            receiver,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

        startService(Intent(this,MorningNotifyService::class.java));
        startService(Intent(this,EveningNotifyService::class.java));
    }

    /**
     * Uses the same gate as AdMobConsent. The ad-backed exit screen opens only in a debug build
     * without REMOVE_ADS and when online, with the consent flags and native ad id passed to it.
     * Every other case shows ExitDialog, and super.onBackPressed is not called here.
     */
    override fun onBackPressed() {
        val removeads = FastSave.getInstance().getBoolean("REMOVE_ADS", false)

        if (!BuildConfig.DEBUG || removeads) {

            eu_consent_Class.ExitDialog(this,this)

        }else{

            if (eu_consent_Class.isOnline(this))
            {
                MyExitView.OpenExitScreen(true,FastSave.getInstance().getBoolean("EEA_USER", false),
                    FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                    FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                    eu_consent_Helper.ad_mob_native_ad_id)
            }
            else
            {
                eu_consent_Class.ExitDialog(this,this)
            }


        }
    }
}
