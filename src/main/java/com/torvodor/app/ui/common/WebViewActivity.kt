/*
 * Shows either a web page or a paged help screen, chosen by the intent action, with a progress
 * dialog tracked through a static weak reference. onCreate picks the layout and reads the url,
 * title and client type extras. For client type 2 it starts a parent password check. It then
 * installs the matching WebViewClient and settings, and either builds a ViewPager2 help flow,
 * starts a labeling document load, or falls through to loadContent. The waitingForParentPassword
 * flag survives recreation through onSaveInstanceState and is cleared in onActivityResult, while
 * progressCallback pushes load progress into the dialog's progress bar.
 */
package com.torvodor.app.ui.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.ViewAnimator
import android.widget.ViewSwitcher
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.network.PasswordValidator
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import java.lang.ref.WeakReference
import io.reactivex.schedulers.Schedulers
import unnamed.AlarmSettingsBase
import unnamed.AlertDialogs
import unnamed.ComponentHolder
import unnamed.CommonHelpers
import unnamed.dialog
import unnamed.launch
import unnamed.lifecycleScope
import unnamed.LabelingService
import unnamed.AppComponent
import unnamed.AppHelpers
import unnamed.ClickDispatcher2
import unnamed.ClientTypeLookup
import unnamed.ConnectedAppsWebClient
import unnamed.CoroutineLauncher
import unnamed.GlucoseReadingsAdapter
import unnamed.GlucoseUnit
import unnamed.LabelingKind
import unnamed.LabelingLoader
import unnamed.Logger
import unnamed.MainScheduler
import unnamed.ParentPasswordCheck
import unnamed.ReloadAction
import unnamed.SensorHelpFragment
import unnamed.SensorInfo
import unnamed.SetupSuccessAction
import unnamed.SuccessHandler
import unnamed.TaskDispatcher
import unnamed.ValueHolder
import unnamed.ViewNavigator
import unnamed.WebViewPageClient

// kotlin code of webview activity
open class WebViewActivity : AlarmSettingsBase() {
    var labelingUnit: GlucoseUnit? = null
    var network: PasswordValidator? = null
    var versionCode: Int? = null
    var sensorInfo: SensorInfo? = null

    var webViewClient: WebViewPageClient? = null

    @JvmField var url: String? = null
    var webView: WebView? = null
    var viewSwitcher: ViewSwitcher? = null
    /**
     * Both holders are created in onCreate; touching either one before that throws because they
     * are lateinit.
     */
    lateinit var waitingForParentPassword: ValueHolder<Boolean>
    lateinit var shownUnrecoverableError: ValueHolder<Boolean>
    var alternateTitle: String? = null
    var webViewClientType: Int = 0
    /**
     * webViewClientType is the raw extra and clientType is the value looked up from it; every
     * branch in this class tests clientType, where 2 selects the connected-apps flow and 0 gets no
     * client.
     */
    var clientType: Int = 0

    /**
     * Besides the base injection, reads the labeling service, glucose unit, password validator and
     * sensor info, and derives versionCode from a fixed version string.
     */
    override fun injectDependencies(injector: ComponentHolder?) {
        if (injector != null) {
            val component = injector as AppComponent
            injectBase(component)
            this.mLabelingService = component.labelingServiceProvider.get()
            this.labelingUnit = component.glucoseUnitSourceProvider.get()
            this.network = component.accountRepositoryProvider.get()
            // version code derived from the x.y.z version name
            val matcher = AppHelpers.VERSION_PATTERN.matcher("2.11.2")
            if (!matcher.matches()) {
                throw RuntimeException("version is not in x.y.z format")
            }
            val major = matcher.group(1)!!
            val majorNumber = Integer.parseInt(major)
            val minor = matcher.group(2)!!
            val minorNumber = Integer.parseInt(minor)
            val patch = matcher.group(3)!!
            // With 2.11.2: (2*100 + 11)*100 + 2 = 21102, times 10000 is 211020000, plus 11107
            // gives 211031107, which still fits in an Int; a minor or patch above 99 would spill
            // into the next field.
            versionCode = (((majorNumber + 0) * 100 + minorNumber) * 100 + Integer.parseInt(patch)) * 10000 + 11107
            sensorInfo = component.sensorInfoProvider.get()
        }
    }

    /**
     * Needs the sensorhelp layout, which holds viewPager and pageIndicator; onCreate calls this
     * only for the applySensor and scanSensor actions.
     */
    fun setupPager() {
        setupToolbar()
        val viewPager2 = findViewById<ViewPager2>(R.id.viewPager)
        val pageIndicator: BaseDotsIndicator = findViewById<DotsIndicator>(R.id.pageIndicator)
        viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // The page count is the number of steps for the current intent action and is
                // recomputed on every call.
                return SensorHelpFragment.stepsForAction(intent.action).size
            }

            override fun createFragment(position: Int): Fragment {
                val action = intent.action
                val fragment: Fragment = SensorHelpFragment()
                val bundle = Bundle()
                // Each page gets its zero-based position as stepNumber plus the action, so the
                // fragment can rebuild itself from its arguments after recreation.
                bundle.putInt("stepNumber", position)
                bundle.putString("action", action)
                fragment.setArguments(bundle)
                return fragment
            }
        }
        pageIndicator.setViewPager2(viewPager2)
    }

    /**
     * Flips the view switcher to its next child, then loads either sensorInfo's url for client
     * type 2 or the url extra read in onCreate; nothing loads when no webView was found.
     */
    fun loadContent() {
        Logger.debug(
            "Extra! Extra! Read all about it!\nURL=" + intent.getStringExtra("url") + "\nAlternate Title=" + intent.getStringExtra(
                "alternate_title"
            ) + "\nWebView Client Type=" + intent.getIntExtra(
                "web_view_client_type",
                0
            )
        )
        val animator: ViewAnimator? = viewSwitcher
        animator?.showNext()
        val view = this.webView
        if (view != null) {
            if (this.clientType == 2) {
                val info = sensorInfo
                // connectedAppsUrl is null when sensorInfo was never injected.
                val connectedAppsUrl: String? = info?.url
                Logger.info("Loading URL: " + connectedAppsUrl)
                ViewNavigator.loadUrl(connectedAppsUrl, view, applicationContext)
            } else {
                ViewNavigator.loadUrl(url, view, applicationContext)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the connected-apps flow, any returned result clears the waiting flag, and any result
        // other than RESULT_OK closes this activity.
        if (this.clientType == 2) {
            this.waitingForParentPassword.value = false
            if (resultCode != Activity.RESULT_OK) {
                finish()
            }
        }

    }

    override fun onBackPressed() {
        // Steps back through the page history first and finishes only when there is none; the
        // default back handling runs only when no webView exists.
        val view = webView
        if (view != null) {
            if (view.canGoBack()) {
                view.goBack()
            } else {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action: String? = intent.action
        // These three actions use the paged help layout; every other action, including null, uses
        // the web view layout.
        if (action == "applySensor" || action == "scanSensor" || action == "glucoseReadings") {
            setContentView(R.layout.sensorhelp_activity)
        } else {
            setContentView(R.layout.activity_web_view)
        }


        this.url = intent.getStringExtra("url")
        this.alternateTitle = intent.getStringExtra("alternate_title")
        this.webViewClientType = intent.getIntExtra("web_view_client_type", 0)
        this.waitingForParentPassword = ValueHolder(false)
        this.shownUnrecoverableError = ValueHolder(false)
        // Indexes the lookup table with the raw extra, so a value outside its range throws; a
        // missing extra defaults to index 0.
        this.clientType = ClientTypeLookup.values(2)[webViewClientType]
        val connectedApps: Int = if (this.clientType == 2) 1 else 0
        // The check starts for client type 2 on a fresh start, or after recreation when the saved
        // state shows no check was pending.
        if (connectedApps != 0 && (savedInstanceState == null || !savedInstanceState.getBoolean("waitingForParentPassword", false))) {
            // dialogRef is reassigned only further down, so here it yields whatever dialog an
            // earlier onCreate stored, or null.
            val holder = dialogRef.get()
            val dialog: AlertDialog? = holder?.dialog()
            CoroutineLauncher.launch(CommonHelpers.lifecycleScope(this), null, ParentPasswordCheck(this, dialog, null), 3)
        }
        this.webView = findViewById(R.id.webView_core)
        this.viewSwitcher = findViewById(R.id.viewSwitcher)
        // The title is the connected-apps string for client type 2, the compatible-sensors string
        // when the url equals string table entry 44, and empty otherwise; the actions handled
        // below may overwrite it.
        title = if (this.clientType == 2) {
            getString(R.string.menuConnectedApps)
        } else {
            val s = App.stringTable.lookup(44)
            if (this.url == s) getString(R.string.helpItemTitleCompatibleSensors) else ""
        }

        val progressDialog = AlertDialogs.showProgress(
            this,
            true,
            R.string.loading,
            R.string.cancel,
            ClickDispatcher2(2, this)
        )
        // A progress dialog is shown on every create and published through the static dialogRef,
        // which the labeling loads and progressCallback read.
        dialogRef = WeakReference(progressDialog)
        setupToolbar()
        val compatibleSensorsUrl = App.stringTable.lookup(44)
        // The same url comparison as the title swaps the up indicator for a close icon.
        if (this.url == compatibleSensorsUrl) {
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
            }
        }
        // clientType 0 maps to -1 and reaches the else branch; otherwise its ordinal is mapped
        // through ClientTypeMap, where ordinal 0 gives branch 1, ordinal 1 gives branch 2, and any
        // other ordinal gives 0, which also only logs an error.
        val clientBranch =
            if (this.clientType == 0) -1 else ClientTypeMap.clientTypeOrdinals[ClientTypeLookup.ordinal(this.clientType)]
        when (clientBranch) {
            1 -> {
                val holder = dialogRef.get()
                this.webViewClient = WebViewPageClient(this, holder, alternateTitle)
            }

            2 -> {
                versionCode?.toInt()
                this.webViewClient = ConnectedAppsWebClient(
                    this,
                    this.shownUnrecoverableError
                )
            }

            else -> Logger.error(
                "Unknown client type " + ClientTypeLookup.nameOf(this.clientType)
            )
        }
        // With no client chosen, the WebView keeps its default client.
        val client = this.webViewClient
        if (client != null) {
            this.webView?.setWebViewClient(client)
        }
        val settings: WebSettings? = this.webView?.settings
        if (settings != null) {
            // JavaScript runs but cannot open windows on its own; pinch zoom works without
            // on-screen zoom buttons.
            settings.setJavaScriptCanOpenWindowsAutomatically(false)
            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
        }
        // Each matched action sets its own title and returns, so loadContent at the end runs only
        // for a null or unmatched action.
        val action1: String? = intent.action
        if (action1 != null) {
            when (action1) {
                "applySensor" -> {
                    setTitle(R.string.applySensorTitle)
                    setupPager()
                    return
                }

                "scanSensor" -> {
                    setTitle(R.string.scanSensorTitle)
                    setupPager()
                    return
                }

                "glucoseReadings" -> {
                    setTitle(R.string.helpItemTitleGlucoseHelp)
                    setupToolbar()
                    val viewPager2 = findViewById<ViewPager2>(R.id.viewPager)
                    val pageIndicator: BaseDotsIndicator = findViewById<DotsIndicator>(R.id.pageIndicator)
                    viewPager2.adapter = GlucoseReadingsAdapter(this)
                    pageIndicator.setViewPager2(viewPager2)
                    return
                }

                "showManual" -> {
                    setTitle(R.string.helpItemTitleUserGuide)
                    val holder = dialogRef.get()
                    val labelingService = mLabelingService as LabelingService
                    val unit =
                        if (GlucoseUnit.MG_PER_DECILITER == this.labelingUnit) "mg" else "mmol"
                    val userManualObservable = labelingService.getUserManual(unit, progressCallback)
                    // The manual is fetched on the IO scheduler and delivered on the main
                    // scheduler; the dialog holder captured above is handed to both the subscribe
                    // and finally hooks.
                    val scheduled = userManualObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.get())
                    scheduled.doOnSubscribe(SuccessHandler(4, holder))
                        .doFinally(ReloadAction(7, holder))
                        .subscribe(TaskDispatcher(4, this), SetupSuccessAction(5, this))
                    return
                }

                "showProductInsert" -> {
                    setTitle(R.string.product_insert)
                    val holder = dialogRef.get()
                    val labelingService = mLabelingService as LabelingService
                    // The remaining labeling actions differ only in title and in the document kind
                    // passed to LabelingLoader, and all share progressCallback.
                    LabelingLoader.load(holder, labelingService, LabelingKind.PRODUCT_INSERT, this, progressCallback)
                    return
                }

                "showInsulinPenUserGuide" -> {
                    setTitle(R.string.novoInsulinPenUserGuide)
                    val holder = dialogRef.get()
                    val labelingService = mLabelingService as LabelingService
                    LabelingLoader.load(holder, labelingService, LabelingKind.INSULIN_PEN_USER_GUIDE, this, progressCallback)
                    return
                }

                "showSafetyInformation" -> {
                    setTitle(R.string.safetyInformation)
                    val holder = dialogRef.get()
                    val labelingService = mLabelingService as LabelingService
                    LabelingLoader.load(holder, labelingService, LabelingKind.SAFETY_INFORMATION, this, progressCallback)
                    return
                }

                "showQRG" -> {
                    setTitle(R.string.quickReferenceGuide)
                    val holder = dialogRef.get()
                    val labelingService = mLabelingService as LabelingService
                    LabelingLoader.load(holder, labelingService, LabelingKind.QUICK_RESOURCE_GUIDE, this, progressCallback)
                    return
                }

                "showQSG" -> {
                    setTitle(R.string.quickStartGuide)
                    val holder = dialogRef.get()
                    val labelingService = mLabelingService as LabelingService
                    LabelingLoader.load(holder, labelingService, LabelingKind.QUICK_START_GUIDE, this, progressCallback)
                    return
                }
            }
        }
        loadContent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the pending password flag for client type 2, so onCreate does not start a second
        // check after recreation.
        if (this.clientType == 2) {
            outState.putBoolean("waitingForParentPassword", this.waitingForParentPassword.value)
        }

    }

    /**
     * Receives a progress value for the document being loaded; progressCallback below is the
     * shared implementation.
     */
    interface ProgressCallback {
        fun onProgressChanged(progress: Int)
    }

    companion object {
        /**
         * Static and weak, so all instances share it, each onCreate replaces it, and it yields
         * null once the dialog holder has been collected.
         */
        @JvmField var dialogRef: WeakReference<AlertDialogs.GenericDialog?> = WeakReference<AlertDialogs.GenericDialog?>(null)

        var progressCallback: ProgressCallback = object : ProgressCallback {
            override fun onProgressChanged(progress: Int) {
                val holder = dialogRef.get()
                // Does nothing when the holder is gone, its activity is null, the bar is not in
                // that activity's views, or the holder has no alertDialog.
                if (holder != null) {
                    val activity: Activity? = holder.activity
                    val progressBar: ProgressBar? =
                        activity?.findViewById<ProgressBar>(R.id.ll_alertDialog_determ_progress_bar)
                    if (holder.alertDialog != null && progressBar != null) {
                        progressBar.progress = progress
                    }
                }
            }
        }
    }

    // maps client type ordinals to the client branches used in onCreate
    object ClientTypeMap {
        @JvmField
        val clientTypeOrdinals: IntArray = IntArray(ClientTypeLookup.values(2).size)

        init {
            clientTypeOrdinals[0] = 1
            clientTypeOrdinals[1] = 2
        }
    }


}
