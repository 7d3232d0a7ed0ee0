/*
 * Base activity for the app's screens. onCreate injects services from the app component, and the
 * lifecycle hooks keep a LifecycleRegistry, a static started-activity counter and NFC reader mode
 * in step. NFC tags that arrive through onNewIntent pass through routeNfcTag. Sensor tags go to a
 * headless ScanSensorFragment, and pen tags go to processPenScan, which launches a PenScanTask.
 * startDoseSync runs the dose-sync job behind the App-wide isPendingDoseSync flag and the static
 * pendingSyncDialog and pendingScanResults; onResume reads those and onDestroy clears them along
 * with scopes, jobs, dialogs and the locale receiver.
 */
package com.torvodor.app.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.joda.time.Duration;

import unnamed.ActivityRecreateTask;
import unnamed.AlertDialogs;
import unnamed.AnalyticsEvent;
import unnamed.AppHelper;
import unnamed.AppUtil;
import unnamed.BottomSheetController;
import unnamed.ChartConfig;
import unnamed.ClickRouter;
import unnamed.CommonHelpers;
import unnamed.ComponentHolder;
import unnamed.ConfirmListener;
import unnamed.ContentLayout;
import unnamed.CoroutineLauncher;
import unnamed.DefaultErrorHandler;
import unnamed.DialogClickHandler;
import unnamed.DialogUtils;
import unnamed.DismissListener;
import unnamed.DispatcherProvider;
import unnamed.DisposableBag;
import unnamed.Disposables;
import unnamed.ErrorHandlers;
import unnamed.AppComponent;
import unnamed.CountryConfig;
import unnamed.GlucoseUnit;
import unnamed.IPBottomSheetDialogFragment;
import unnamed.InsulinActionListener;
import unnamed.LogbookActionListener;
import unnamed.Logger2;
import unnamed.NfcTagCallback;
import unnamed.ObservableValue;
import unnamed.PenDoseSyncJob;
import unnamed.PenScanCallbacks;
import unnamed.PenScanTask;
import unnamed.Provider2;
import unnamed.ScanSensorFragment;
import unnamed.ScanSession;
import unnamed.SensorSession;
import unnamed.SettingsStore;
import unnamed.StreamingService;
import unnamed.StringUtils;
import unnamed.TaskScope;
import unnamed.TextPatterns;
import unnamed.TextUtil;
import kotlinx.coroutines.Job;
import com.torvodor.app.core.AgreementDocument;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion;

/**
 * Subclasses must implement injectDependencies. The NfcRequired annotation on a subclass turns on
 * the NFC availability checks in onResumeFragments.
 */
public abstract class BaseActivity extends ThemedActivity {
    /**
     * Static, so it is shared by all instances: onStart adds one and onStop subtracts one. Here it
     * is only logged.
     */
    public static long activeActivityCount;
    /**
     * Pen scan results waiting for a dose sync. onResume passes them to startDoseSync when no sync
     * is running and the bottom sheet has not restored them; onDestroy sets this back to null.
     */
    public static PenScanResults pendingScanResults;
    /**
     * Set to 5 seconds, or 5000 ms, in the static block; onResumeFragments only logs it.
     */
    public static final long debounceTimeMillis;
    /**
     * Simple class name of the last activity that reached onResumeFragments. It starts as an empty
     * string.
     */
    public static String currentScreenName;

    /**
     * While true, startDoseSync skips its progress dialog. onResume uses it to start a sync from
     * the stored pen result and then resets it to false.
     */
    public static boolean pendingSyncDialog;
    public static boolean mockMode;
    public SettingsStore analytics;
    public AgreementDocument primaryPreferences;
    public ContentLayout layoutWrapper;
    public LifecycleRegistry lifecycleRegistry;
    public SettingsStore preferences;
    public ScanSession penSession;
    /**
     * Assigned by startDoseSync and stays null until then; isProgressDialogShowing and onDestroy
     * handle the null case.
     */
    public AlertDialog progressDialog;
    public android.app.AlertDialog bannerErrorDialog = null;
    /**
     * Both scopes are created in onCreate and cancelled in onDestroy; startDoseSync launches its
     * job on mainScope.
     */
    public TaskScope mainScope;
    public TaskScope ioScope;
    /**
     * Set by onNewIntent when a pen tag arrives that way; isErrorDialogShowing reads it.
     */
    public AlertDialog errorDialog;
    public StreamingService foregroundService;
    public CountryConfig featureChecker;
    public SensorSession sensorStateHolder;
    public TimeOsFunctions timeFunctions;
    public AgreementDocument secondaryPreferences;
    /**
     * Static epoch-millisecond stamp of the last processPenScan call. It is 0 until the first
     * scan.
     */
    public static long lastScanTime;
    /**
     * Cached by getToolbar after the first successful lookup.
     */
    public Toolbar toolbar;
    /**
     * Holds subscriptions such as the consent query. onDestroy clears it and then disposes it.
     */
    public final DisposableBag disposables = new DisposableBag();
    /**
     * onDestroy cancels each non-null job with a CancellationException that names the activity.
     */
    public ArrayList<Job> pendingJobs = new ArrayList<>();
    /**
     * onNewIntent sets this to false for tags delivered by intent. routeNfcTag passes it into the
     * fragment arguments and then resets it to true, so only the next routed tag sees false.
     */
    public boolean isForegroundDispatch = true;

    /**
     * Class-level annotation holding a layout resource id, kept at runtime so reflection can read
     * it.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface LayoutResource {
        int value();
    }

    /**
     * Read by onResumeFragments: when present with required() true, the user is warned if the
     * device has no NFC adapter or the adapter is off.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface NfcRequired {
        boolean required() default true;
    }

    /**
     * Registered in every onResume and unregistered in onDestroy; on a locale change it ends the
     * task and the process.
     */
    public final BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Logger2.debug("Force close the app on locale change for agreements to reload correctly");
            finishAndRemoveTask();
            Pattern pattern = TextPatterns.DEFAULT;
            // Exiting the process means the next launch starts from scratch with the new locale
            // instead of reusing loaded state.
            System.exit(0);
        }
    };

    /**
     * Fields typed Provider2 keep the provider object from injectBase instead of a value fetched
     * from it; the ObservableValue fields hold the object returned once by get().
     */
    public Provider2<ApplicationRegion> scanSensorHelper;
    public ObservableValue<Integer> pendingRequestCode;
    public ObservableValue<Integer> pendingMockRequestCode;
    public ObservableValue<Long> lastPauseTime;
    public Provider2<Intent> launchIntent;
    public Provider2<com.torvodor.app.network.AccountRepository> networkStateSource;
    public Provider2<Map<AgreementDocument, Integer>> statusMap;
    public ObservableValue<Boolean> sessionFlag;
    public Provider2<Boolean> resumeFlag;
    public ObservableValue<Long> lastStartTime;
    public ObservableValue<Long> lastStopTime;
    public Provider2<GlucoseUnit> glucoseUnitSource;

    /**
     * Called in onCreate right after injectBase, with App.appComponent. Subclasses fill their own
     * fields here, and the base fields are already set.
     */
    public abstract void injectDependencies(ComponentHolder componentHolder);

    /** Fills the 23 base slots from the graph's canonical providers (see AppComponent region core). */
    public void injectBase(AppComponent c) {
        // Must run before any other method here reads these fields: onResumeFragments needs
        // timeFunctions and isHomeActivityForeground needs launchIntent. onCreate guarantees this
        // by calling it first.
        primaryPreferences = c.primaryPreferences.get();
        secondaryPreferences = c.secondaryPreferences.get();
        analytics = c.analyticsProvider.get();
        timeFunctions = c.timeFunctionsProvider.get();
        layoutWrapper = c.layoutWrapperProvider.get();
        scanSensorHelper = c.regionProvider;
        featureChecker = c.featureTogglesProvider.get();
        pendingRequestCode = c.pendingRequestCodeProvider.get();
        pendingMockRequestCode = c.pendingMockRequestCodeProvider.get();
        lastPauseTime = c.lastPauseTimeProvider.get();
        launchIntent = c.launchIntentProvider;
        networkStateSource = c.networkStateSourceProvider;
        statusMap = c.statusMapProvider;
        sessionFlag = c.sessionFlagProvider.get();
        resumeFlag = c.resumeFlagProvider;
        lastStartTime = c.lastStartTimeProvider.get();
        lastStopTime = c.lastStopTimeProvider.get();
        glucoseUnitSource = c.glucoseUnitSourceProvider;
        sensorStateHolder = c.sensorSessionProvider.get();
        preferences = c.preferencesProvider.get();
        penSession = c.penSessionProvider.get();
        foregroundService = c.streamingServiceProvider.get();
    }

    static {
        // debounceTimeMillis becomes 5 × 1000 = 5000 ms.
        Duration.standardSeconds(5L);
        currentScreenName = "";
        debounceTimeMillis = TimeUnit.SECONDS.toMillis(5L);
        TimeUnit.DAYS.toMillis(1L);
    }

    /**
     * True only for the states whose ordinal is 2 or 3, so it depends on the declaration order of
     * the state enum: reordering its constants changes the result.
     */
    public static boolean isSensorStateActive(SensorSession sensorSession) {
        int ordinal = sensorSession.getState().ordinal();
        return ordinal == 2 || ordinal == 3;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Records which screen is in front, for logging and for the static field.
        currentScreenName = getClass().getSimpleName();
        Logger2.info("%s -> onResumeFragments()", currentScreenName);
        // The NFC checks only apply to subclasses annotated with NfcRequired; every other activity
        // skips straight to reader mode.
        NfcRequired annotation = getClass().getAnnotation(NfcRequired.class);
        if (annotation != null && annotation.required()) {
            boolean nfcAvailable = NfcAdapter.getDefaultAdapter(this) != null;

            if (!nfcAvailable) {
                // No NFC hardware: shows a warning message, and the DialogClickHandler decides
                // what dismissing it does.
                AlertDialogs.message(this, R.string.error_nfc_unsupported, R.string.nfcUnsupported, R.drawable.ic_dialog_warning, new DialogClickHandler(7, this)).show();
            } else {
                NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this);
                boolean nfcEnabled = defaultAdapter != null && defaultAdapter.isEnabled();

                if (!nfcEnabled) {
                    // Hardware is present but switched off: shows a confirm dialog asking the user
                    // to turn NFC on.
                    AlertDialogs.confirm(this, R.string.error_nfc_disabled, R.string.turnOnNfcPrompt, R.drawable.ic_dialog_warning, new ConfirmListener(this, 0), new DismissListener(0)).show();
                }
            }
        }

        // Reader mode is enabled on every resume for any activity whose device has an adapter,
        // whether or not it is annotated. onDestroy disables it.
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this);
        if (defaultAdapter != null) {
            Logger2.debug("[NFC] Enabling NFC reader mode");
            defaultAdapter.enableReaderMode(this, new NfcTagCallback(this), 415, Bundle.EMPTY);
        }

        // For example, with a current time of 10,000 ms and lastScanTime of 4,000 ms this gives
        // 6,000 ms, above the 5,000 ms debounce. Before any scan lastScanTime is 0, so the value
        // is the whole epoch time. These values are only logged.
        long timeSinceLastPause = this.timeFunctions.getCurrentTime().getTime() - lastScanTime;
        long activityCount = activeActivityCount;
        long debounceTime = debounceTimeMillis;
        Logger2.debug("Debounce Activity Count = %s", activityCount);
        Logger2.debug("Time since last pause = %s", timeSinceLastPause);
        Logger2.debug("Debounce Time = %s", debounceTime);
    }

    /**
     * Does something only when a support action bar exists, which happens after setContentView has
     * let getToolbar install the toolbar. The navigation (up) button is then routed through
     * ClickRouter.
     */
    public void setupActionBar() {
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
            getToolbar().setNavigationOnClickListener(new ClickRouter(4, this));
        }
    }

    /**
     * Compares the component class of the injected launch intent with HomeActivity. It returns
     * false when no provider was injected or the intent names no component.
     */
    public final boolean isHomeActivityForeground() {
        Provider2<Intent> liveData = this.launchIntent;
        if (liveData == null) {
            return false;
        } else {
            Intent currentIntent = liveData.get();
            ComponentName componentName = currentIntent.getComponent();
            return componentName != null && componentName.getClassName().equals(HomeActivity.class.getName());
        }
    }

    /**
     * Looks the toolbar up once and makes it the support action bar. It returns null, and retries
     * on the next call, while the current layout has no toolbar_actionbar view.
     */
    public final Toolbar getToolbar() {
        if (this.toolbar == null) {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (this.toolbar != null) {
                this.getDelegate().setSupportActionBar(this.toolbar);
            }
        }

        return this.toolbar;
    }

    /** Same as {@link #isHomeActivityForeground}; the name the scan screen uses. */
    public final boolean isScanAllowed() {
        return isHomeActivityForeground();
    }

    /** Same as {@link #isErrorDialogShowing}; the name the scan screen uses. */
    public final boolean isScanVisible() {
        return isErrorDialogShowing();
    }

    /**
     * Returns false instead of failing when errorDialog was never assigned, because the resulting
     * exception is caught. The boxed result is never null.
     */
    public final Boolean isErrorDialogShowing() {
        try {
            Logger2.debug("is error dialog showing %s", errorDialog.isShowing());
            return errorDialog.isShowing();
        } catch (Exception e) {
            Logger2.debug("Dialog box error, probable hasn't been initialize %s", e.getLocalizedMessage());
            return false;
        }
    }

    /** Logs an account event (the four account_* events set the account properties). */
    public final void logEvent(String name) {
        // Only the four account event names have an effect; any other name is dropped by
        // updateAccountType.
        updateAccountType(name);
    }

    /** True while an NFC sensor scan is being handled. */
    public boolean isNfcScanActive() {
        // routeNfcTag sets App.nfcScanOpen when a sensor scan starts.
        return App.nfcScanOpen;
    }

    /**
     * After the start checks on Home: when an upgrade asked for it (App sets
     * query_for_consent_status), the signed-in user's consent answers are fetched again.
     */
    public void showUserNotifications(boolean sensorActive) {
        // Returns early when the preferences cannot be opened, the flag is not set, or no user is
        // logged in.
        android.content.SharedPreferences prefs = unnamed.CommonUtils2.openPreferences(this, false);
        if (prefs == null || !prefs.getBoolean("query_for_consent_status", false)
                || !unnamed.UserStateChecker.isLoggedIn(AppHelper.getUserToken(this))) {
            return;
        }
        Logger2.debug("Querying consent status (sensor active %s)", sensorActive);
        // On success the flag is cleared, so the query runs once for each request. On error the
        // flag stays set and the next call tries again. The subscription is kept in disposables so
        // onDestroy disposes it.
        disposables.add(App.appComponent.accountRepositoryProvider.get().fetchConsents().subscribe(
                response -> prefs.edit().putBoolean("query_for_consent_status", false).apply(),
                error -> Logger2.warn(error, "Consent status query failed")));
    }

    /**
     * Same pattern as isErrorDialogShowing: it returns false when startDoseSync has not yet
     * assigned a dialog.
     */
    public final Boolean isProgressDialogShowing() {
        try {
            return progressDialog.isShowing();
        } catch (Exception e) {
            Logger2.debug("Dialog progress box error, probable hasn't been initialize %s", e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Maps each event name to an account type and a logged-in value. For example,
     * "account_skipped" gives "anonymous" and "false", and "account_signin" gives the signed-in
     * type and "true". Unknown names return before anything is logged.
     */
    public final void updateAccountType(String str) {
        String accountType;
        String loggedIn;
        switch (str) {
            case "account_created":
            case "account_signin":
                accountType = "LibreView";
                loggedIn = "true";
                break;
            case "account_signout":
            case "account_skipped":
                accountType = "anonymous";
                loggedIn = "false";
                break;
            default:
                return;
        }
        // Sets the account_type property, then logs the event with the same value as a parameter,
        // then sets logged_in.
        analytics.setUserProperty("account_type", accountType);
        AnalyticsEvent event = analytics.newEvent(str);
        event.params.putString("account_type", accountType);
        event.log();
        analytics.setUserProperty("logged_in", loggedIn);
    }

    /**
     * A null tag means a mock pen scan; onActivityResult and the mock action in onNewIntent both
     * call it that way.
     */
    public void processPenScan(Tag tag) {
        if (tag != null) {
            Logger2.info("processPenScan(%s)", tag);
        } else {
            Logger2.info("processing mock scan");
        }

        Logger2.debug("ProcessPenScan");
        Logger2.warn("Delaying next agreement check");

        // Stamps the scan time that onResumeFragments measures against.
        lastScanTime = timeFunctions.getCurrentTime().getTime();
        BottomSheetController.Companion.getClass();
        // Hides the bottom sheet and gives a 400 ms vibration to confirm the tap before the scan
        // starts.
        BottomSheetController.BottomSheetCompanion.setVisible(this, false);
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VibrationEffect.createOneShot(400L, VibrationEffect.DEFAULT_AMPLITUDE));

        runOnUiThread(new ActivityRecreateTask(2, this));
        ChartConfig iPInjectorRepository = App.cacheRepository;

        // Without App.cacheRepository no pen scan is started; only a warning is logged.
        if (iPInjectorRepository != null) {
            Logger2.info("About to scan insulin pen");
            PenScanCallbacks callbacks = new PenScanCallbacks(new LogbookActionListener(3, this), new InsulinActionListener(1, this));
            Logger2.debug("Time to scan the pen");
            // The task runs in the scope returned by CommonHelpers.scopeOf(this), with callbacks
            // for the logbook and insulin actions.
            CoroutineLauncher.launch(CommonHelpers.scopeOf(this), null, new PenScanTask(iPInjectorRepository, this, tag, callbacks, null), 3);
            return;
        }
        Logger2.warn("PAS is null; not scanning");
    }

    /**
     * The checks are applied in order: the block on an open scan or BLE, then Home plus an active
     * monitor or a user token, then the sensor path for NfcV or mock tags, and finally the pen
     * path for IsoDep tags when feature 64 is on. Any other tag is dropped.
     */
    public final void routeNfcTag(Tag nfcTag, boolean isMockMode) {
        Logger2.debug("[NFC] Routing NFC %s, isMockMode=%s", nfcTag.toString(), isMockMode);
        // This is set for every routed tag, including tags the checks below then block.
        App.sensorFlag = true;
        if (App.nfcScanOpen || App.bleReady) {
            Logger2.debug("[NFC] Blocking NFC scanning");
            return;
        }
        // Because && binds tighter than ||, this returns when the activity is not Home, or when
        // the monitor is inactive and no token is present. For example, Home with an inactive
        // monitor and a stored token carries on.
        if (!isHomeActivityForeground() || !App.statusMonitor.isActive() && !TextUtil.hasText(AppHelper.resolveUserToken(this, true))) {
            return;
        }
        if (NfcV.get(nfcTag) != null || isMockMode) {
            Logger2.debug("[NFC] Disabling NFC scanning");
            // While App.nfcScanOpen stays true, later tags stop at the first check above.
            App.nfcScanOpen = true;

            Logger2.debug("[NFC] Sending tag to processSensorScan");
            penSession.notifyScan();
            BottomSheetController.Companion.getClass();
            BottomSheetController.BottomSheetCompanion.setVisible(this, false);

            // Any old ScanSensorFragment is removed in the same transaction that adds the new one,
            // so at most one exists. It is added without a container, so it has no view slot.
            FragmentManager mFragman = this.getSupportFragmentManager();
            Fragment fragment = mFragman.findFragmentByTag("ScanSensorFragment");
            FragmentTransaction transaction = mFragman.beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
            }

            Logger2.debug("[NFC] BaseActivity creating ScanSensorFragment. isForegroundDispatch = %s", isForegroundDispatch);

            // The fragment receives the tag, how it was delivered, and OnErrorGoHome set to false.
            Bundle args = new Bundle();
            args.putParcelable("Tag", nfcTag);
            args.putBoolean("IsForegroundDispatch", isForegroundDispatch);
            args.putBoolean("OnErrorGoHome", false);
            ScanSensorFragment scanSensorFragment = new ScanSensorFragment();
            scanSensorFragment.setArguments(args);

            Logger2.verbose("Creating instance");
            transaction.add(scanSensorFragment, "ScanSensorFragment");
            transaction.commit();
            // Resets the flag so that reader-mode tags routed later count as foreground dispatch
            // again.
            this.isForegroundDispatch = true;
            return;
        }

        // Pen tags are handled only when feature 64 is on and the tag supports IsoDep.
        if (!App.featureToggles.isEnabled(64) || IsoDep.get(nfcTag) == null) {
            return;
        }

        Logger2.debug("[NFC] Assuming any other scans are for insulin pens, sending to handlePenScanning");
        Boolean isPendingDoseSync = App.isPendingDoseSync;

        // While a dose sync is pending, pen scans are ignored. startDoseSync sets the flag; the
        // sync's end and onDestroy clear it.
        if (isPendingDoseSync) {
            Logger2.debug("Pen dose sync in progress; ignore this scan");
        } else {
            penSession.notifyScan();
            if (IsoDep.get(nfcTag) != null) {
                Logger2.debug("[NFC] Insulin pen tag found");
            } else {
                Logger2.debug("[NFC] Mock insulin pen tag found");
            }
            // The tag is never null here because the IsoDep check above passed, so processPenScan
            // takes its real-scan branch.
            processPenScan(nfcTag);
        }
    }

    /**
     * onResume calls this while pendingSyncDialog is still true, so that path gets no new progress
     * dialog and passes the old field value, which may be null, to the job. A null result shows
     * the dialog but launches no job.
     */
    public final void startDoseSync(PenScanResults result) {
        if (!pendingSyncDialog) {
            this.progressDialog = AlertDialogs.progress(this, R.string.novo_syncing_doses, 24).show();
        }

        Logger2.debug("Showing bottom sheet dialog.");
        if (result != null) {

            // The flag is raised before the job starts, so routeNfcTag ignores pen scans and
            // onResume does not start a second sync. The bottom sheet's skip and restore markers
            // start from false.
            App.isPendingDoseSync = Boolean.TRUE;
            IPBottomSheetDialogFragment.isScanSkipped = false;
            IPBottomSheetDialogFragment.isScanRestored = false;

            TaskScope mainScope = this.mainScope;
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            AlertDialog progressDialog = this.progressDialog;
            IPBottomSheetDialogFragment.Companion.getClass();

            CoroutineLauncher.launch(mainScope, null, new PenDoseSyncJob(fragmentManager, this, result, progressDialog, null), 3);
        }
    }

    /**
     * Only MG_PER_DECILITER gives the mg/dL label; any other value, null included, gives mmol.
     */
    public final String getGlucoseUnitLabel(GlucoseUnit unit) {
        return unit == GlucoseUnit.MG_PER_DECILITER ? this.getResources().getString(R.string.mgdl) : this.getResources().getString(R.string.mmol);
    }

    @Override
    public final void attachBaseContext(Context context) {
        Logger2.info("%s -> attachBaseContext()", getClass().getSimpleName());
        super.attachBaseContext(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1003 with RESULT_OK (-1) starts a mock pen scan with a null tag. Any other
        // result code only logs.
        if (requestCode == 1003) {
            Logger2.warn("Result code %d for %s", resultCode, getClass().getSimpleName());
            if (resultCode == -1) {
                processPenScan(null);
            } else {
                Logger2.debug("Exited mock pen managment without requesting a mock scan");
            }
        } else {
            Logger2.warn("Unknown request code %d", requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Overriding with 0, 0 both before and after the call removes the transition animation.
        this.overridePendingTransition(0, 0);
        super.onBackPressed();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.info("%s -> onCreate()", getClass().getSimpleName());
        // The order matters: super first, then injectBase, then the subclass injection, so
        // subclasses can rely on the base fields.
        super.onCreate(savedInstanceState);
        injectBase(App.appComponent);
        injectDependencies(App.appComponent);

        this.mainScope = DispatcherProvider.createMainScope("BaseActivityMain");
        this.ioScope = DispatcherProvider.createIoScope("BaseActivityIO");
        this.setVolumeControlStream(5);

        // On Home, when feature 28 or 19 is on, sessionFlag is reset to false at creation.
        if (isHomeActivityForeground() && (App.featureToggles.isEnabled(28) || App.featureToggles.isEnabled(19))) {
            this.sessionFlag.set(false);
        }

        // onStart, onResume and onDestroy move this registry forward, so it has to exist before
        // them.
        this.lifecycleRegistry = new LifecycleRegistry(this);
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        // Replaces the global error handler each time any activity is created.
        ErrorHandlers.handler = new DefaultErrorHandler(0);
    }

    @Override
    public void onDestroy() {
        Logger2.info("%s -> onDestroy()", getClass().getSimpleName());
        // Cancelling the scopes first stops running coroutines before the state they use is reset
        // below.
        DispatcherProvider.cancel(this.mainScope, "BaseActivity::onDestroy()");
        DispatcherProvider.cancel(this.ioScope, "BaseActivity::onDestroy()");

        // These are static, so destroying any activity also clears the dose-sync state for the
        // whole app.
        App.isPendingDoseSync = Boolean.FALSE;
        IPBottomSheetDialogFragment.isScanSkipped = false;
        IPBottomSheetDialogFragment.isScanRestored = false;
        pendingScanResults = null;

        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        CancellationException cancellationException = new CancellationException("Calling " + this.getLocalClassName() + "::onDestroy()");

        for (Job job : this.pendingJobs) {
            if (job != null) {
                job.cancel(cancellationException);
            }
        }

        DialogUtils.dismiss(this.errorDialog, "dialogPenScanErrorSpecific");
        DialogUtils.dismiss(this.progressDialog, "progressDialogPenScan");
        DialogUtils.dismiss(this.bannerErrorDialog, "dialogBannerError");
        Disposables.clear(this.disposables);
        DialogUtils.dismiss(this.progressDialog, "progressDialogPenScan");

        DisposableBag disposables = this.disposables;
        // Disposal is skipped when the bag has already been disposed.
        if (disposables != null && !disposables.disposed) {
            this.disposables.dispose();
        }

        Logger2.info("%s -> onDestroy()", this.getClass().getSimpleName());
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }

        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this);
        if (defaultAdapter != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("ScanSensorFragment");

            // commitAllowingStateLoss is used because by onDestroy the state may already be saved,
            // and a normal commit would then throw.
            if (fragment != null && fragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }

            // The platform can throw here once the activity is no longer resumed, so a failure is
            // only logged.
            try {
                Logger2.info("[NFC] Disabling NFC reader mode");
                defaultAdapter.disableReaderMode(this);
            } catch (Exception e) {
                Logger2.info(StringUtils.concat(this.getClass().getSimpleName(), " -> ").append(e.getMessage()).toString());
            }
        }

        try {
            // Throws IllegalArgumentException if onResume never registered the receiver, for
            // example when the activity is destroyed before resuming.
            this.unregisterReceiver(this.localeChangeReceiver);
        } catch (IllegalArgumentException e) {
            Logger2.error(e, "Already unregistered");
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info(this.getClass().getSimpleName() + " -> onNewIntent(intent=" + intent + ")");

        // A tag delivered by intent marks the next routed scan as not foreground dispatch and
        // records App.lastSeenTime.
        Tag nfcTag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
        if (nfcTag != null) {
            this.isForegroundDispatch = false;
            App.lastSeenTime = System.currentTimeMillis();
            Tag scannedTag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
            Logger2.debug("%s", scannedTag.toString());

            boolean isMockSensorScanned = intent.getBooleanExtra("com.freestylelibre.app.br.extras.MOCK_SENSOR", false);

            if (this.isHomeActivityForeground() && (App.statusMonitor.isActive() || TextUtil.hasText(AppHelper.resolveUserToken(this, true)))) {
                // Goes to the sensor branch unless the pen feature is on and the tag is IsoDep; a
                // from_background_scan extra also forces the sensor branch. For example, an IsoDep
                // tag with feature 64 on and no extra takes the else branch below.
                if (!App.featureToggles.isEnabled(64) || IsoDep.get(scannedTag) == null || intent.getBooleanExtra("from_background_scan", false)) {
                    if (NfcV.get(scannedTag) != null || isMockSensorScanned) {
                        if (isMockSensorScanned) {
                            Logger2.debug("Mock sensor scanned");
                        } else {
                            Logger2.debug("More than likely a sensor was scanned with type: %s", scannedTag.toString());
                        }

                        Logger2.debug("routeNfcTag");
                        routeNfcTag(scannedTag, isMockSensorScanned);
                    } else {
                        Logger2.warn("Unsupported NFC type found: %s", scannedTag.toString());
                    }
                } else {
                    Logger2.debug("More than likely a insulin pen was scanned with type: %s", scannedTag.toString());
                    boolean isInsulinPenEnabled = App.featureToggles.isEnabled(64);
                    Dialog dialog = this.progressDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (isInsulinPenEnabled) {
                        // A pen tag that arrives by intent is not scanned; any progress dialog is
                        // closed and the user is asked to scan again, with the dialog kept for
                        // isErrorDialogShowing.
                        AlertDialog errorDialog = AlertDialogs.message(this, R.string.novo_insulinPenScan_scanNow, R.string.novo_insulinPenScan_scanAgain, 0, AppUtil.DEFAULT_LISTENER).show();
                        this.errorDialog = errorDialog;
                    }
                }
            } else {
                Logger2.warn("Scan missing tag");
            }
        } else {
            Logger2.warn("No tag to process but action = " + intent.getAction());

            // Only this mock action starts a scan without a tag, passing null to processPenScan.
            if (intent.getAction() != null && intent.getAction().equals("android.nfc.action.TECH_DISCOVERED_MOCK")) {
                processPenScan(nfcTag);
            }
        }
    }

    @Override
    public void onPause() {
        Logger2.info("%s -> onPause()", getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0) {
            int firstResult = grantResults[0];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("%s -> onResume()", getClass().getSimpleName());
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);

        // The first branch has priority: it syncs the result AppHelper stored and clears
        // pendingSyncDialog afterwards. The second branch resumes the static results, and the
        // third only resets the skip marker while a sync is running.
        if (pendingSyncDialog) {
            IPBottomSheetDialogFragment.Companion.getClass();
            IPBottomSheetDialogFragment.isScanStopped = true;
            this.startDoseSync(AppHelper.getPenScanResult(this));
            pendingSyncDialog = false;
        } else if (!IPBottomSheetDialogFragment.isScanRestored && pendingScanResults != null && !App.isPendingDoseSync.booleanValue()) {
            IPBottomSheetDialogFragment.Companion.getClass();
            IPBottomSheetDialogFragment.isScanStopped = true;
            this.startDoseSync(pendingScanResults);
        } else if (App.isPendingDoseSync.booleanValue()) {
            IPBottomSheetDialogFragment.isScanSkipped = false;
        }

        // Starts the foreground service that App deferred, once, and clears the flag so later
        // resumes do not start it again.
        if (App.initFlag) {
            Logger2.debug("Starting foreground service that was delayed because we were in the background last time we tried");
            App.initFlag = false;
            this.foregroundService.start();
        }

        // Registered on every resume and unregistered only in onDestroy.
        this.registerReceiver(this.localeChangeReceiver, new IntentFilter("android.intent.action.LOCALE_CHANGED"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Sets the bottom sheet's skip marker whenever the activity saves its state; onResume
        // clears it again while a sync is pending.
        IPBottomSheetDialogFragment.isScanSkipped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.info("%s -> onStart()", getClass().getSimpleName());
        ++activeActivityCount;
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public void onStop() {
        --activeActivityCount;
        Logger2.info("%s -> onStop()", getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResId) {
        if (this.layoutWrapper != null) {
            super.setContentView(this.layoutWrapper.layoutResId());
            ContentLayout wrapper = this.layoutWrapper;
            App.prepareActivity(this);
            getLayoutInflater().inflate(layoutResId, wrapper.get());
        } else {
            super.setContentView(layoutResId);
        }
        this.getToolbar();
    }

    @Override
    public final void startActivity(Intent intent) {
        if (intent != null) {
            this.overridePendingTransition(0, 0);
            super.startActivity(intent);
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void setContentView(View view) {
        if (this.layoutWrapper != null) {
            super.setContentView(this.layoutWrapper.layoutResId());
            ContentLayout wrapper = this.layoutWrapper;
            App.prepareActivity(this);
            ViewGroup viewGroup = wrapper.get();
            viewGroup.removeAllViews();
            viewGroup.addView(view);
        } else {
            super.setContentView(view);
        }
        this.getToolbar();
    }
}
