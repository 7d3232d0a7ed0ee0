/*
 * Sets up the whole app process at start: it builds the dependency graph, converts stored
 * preferences, the user token and agreement records from older layouts, and prepares wake locks,
 * the watchdog, the sensor alarm service and text-to-speech. onCreate fixes the order of these
 * steps: component, stale job cleanup, watchdog, early-termination flags, wake locks, preference
 * conversion, token move, config, migrateAgreements, then initDependencies. Many public static
 * fields hold process-wide state that screens and services read and write. updateStreamingState
 * and setEarlyTermination recompute some of those flags from preferences. Process lifecycle
 * callbacks keep isForeground current.
 */
package com.torvodor.app.core;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.freestylelibre.app.br.R;
import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.jobs.ActiveSensorUploadJob;
import com.torvodor.app.jobs.ConsentResponseUploadJob;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.jobs.SignOutUploadJob;
import com.torvodor.app.network.AccountRepository;
import com.torvodor.app.services.GlucoseAlarmService;
import com.torvodor.app.services.SensorAlarmService;
import com.torvodor.app.ui.common.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import unnamed.AccountlessStateManager;
import unnamed.AgreementChecker;
import unnamed.BleMonitor;
import unnamed.AgreementDataSource;
import unnamed.AgreementRepository;
import unnamed.AgreementSources;
import unnamed.AgreementStatus;
import unnamed.AgreementType;
import unnamed.AlarmDefaults;
import unnamed.AlarmScheduler;
import unnamed.AnalyticsEvent;
import unnamed.AppComponent;
import unnamed.AppHelper;
import unnamed.AppLocaleProvider;
import unnamed.AppModule;
import unnamed.AppScope;
import unnamed.AppSession;
import unnamed.AppSettingsManager;
import unnamed.AppUtil;
import unnamed.BluetoothWatchdog;
import unnamed.CarbUnit;
import unnamed.CdnAgreementSource;
import unnamed.CdnAgreementStorage;
import unnamed.ChartConfig;
import unnamed.CommonUtils2;
import unnamed.ConfigStore;
import unnamed.ConsentKey;
import unnamed.ContextInitializer;
import unnamed.CoroutineLauncher;
import unnamed.CountryConfig;
import unnamed.DexInstaller;
import unnamed.DispatcherProvider;
import unnamed.Disposables;
import unnamed.DoseRepository;
import unnamed.DoseSyncCoroutine;
import unnamed.EnumIndexLookup;
import unnamed.EventType;
import unnamed.GlucoseUnit;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LifecycleOwnerHolder;
import unnamed.LifecycleTracker;
import unnamed.LocalAgreementSource;
import unnamed.LogFileManager;
import unnamed.LogSink;
import unnamed.Logger2;
import unnamed.NfcController;
import unnamed.ObservableValue;
import unnamed.Provider2;
import unnamed.ReminderService;
import unnamed.ScanSoundMode;
import unnamed.SensorNotificationType;
import unnamed.SensorSession;
import unnamed.ServiceLocator;
import unnamed.SettingsStore;
import unnamed.StreamingService;
import unnamed.SyncStateStore;
import unnamed.TextToSpeechHelper;
import unnamed.TextToSpeechSetting;
import unnamed.TtsInitListener;
import unnamed.UserStateChecker;
import unnamed.Watchdog;
import unnamed.AlertQueue;

/**
 * onCreate adds this object as a ProcessLifecycleOwner observer, so the annotated onStart,
 * onResume, onPause and onStop methods receive events for the whole process, not for single
 * activities.
 */
public class App extends Application implements LifecycleOwnerHolder {

    /**
     * Built in onCreate before any provider is read. initDependencies and prepareActivity
     * dereference it, so they only work after onCreate has assigned it.
     */
    public static AppComponent appComponent;
    /**
     * Created in onCreate just before migrateAgreements and initDependencies. initDependencies
     * reads its indexed boolean values (15 and 82), so it must exist before that call.
     */
    public static CountryConfig featureToggles;
    /** The hidden strings looked up by number (the "strings" section of the config asset). */
    public static CountryConfig stringTable;
    /**
     * The package-named private preferences, assigned in onCreate, which then converts several of
     * their integer keys to name strings.
     */
    public static SharedPreferences appPreferences;
    /** The same preferences as {@link #appPreferences} (the name the scan code uses). */
    public static SharedPreferences preferences;
    /**
     * onCreate resets this to false; no code here sets it to true.
     */
    public static boolean initialized = false;
    /** True while the agreement bottom sheet flow is showing (set and cleared by the agreement screens). */
    public static boolean isAgreementFlowActive = false;
    /** Set on account creation: true when the data recorded before the account is kept (not wiped). */
    public static boolean keepLocalData = false;

    //scanning variables
    public static boolean scanEarlyTerminated = false;
    /**
     * These mirror the persisted found_early_termination value: 1 sets only scanEarlyTerminated, 2
     * sets only bleEarlyTerminated, and any other value leaves both false.
     */
    public static boolean bleEarlyTerminated = false;

    /**
     * Written only by updateStreamingState, as the AND of four conditions.
     */
    public static boolean streamingActive = false;
    /**
     * Cleared whenever the process is paused.
     */
    public static boolean nfcScanOpen = false;

    public static long lastSeenTime = 0;
    public static boolean sensorFlag = false;

    /**
     * Replaced by each initDependencies call. It holds only a weak reference to this App, and its
     * isAccountless result gates both the high-water reset and the upload and consent jobs.
     */
    public static AccountlessStateManager statusMonitor;
    /** Bluetooth connection events for the diagnostics log. */
    public final BleMonitor bleMonitor = new BleMonitor();
    /** Configuration values downloaded from the server, published to whoever listens. */
    public static final io.reactivex.subjects.PublishSubject<unnamed.ConfigurationEvent> configurationSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Each accepted event is pushed into configurationSubject, and onCreate's subscription saves
     * it to the config store.
     */
    public static final androidx.core.util.Consumer<unnamed.ConfigurationEvent> configurationEvents = configurationSubject::onNext;
    /**
     * Built in initDependencies around the same DoseRepository instance as cacheStore, so both see
     * the same dose data.
     */
    public static ChartConfig cacheRepository;
    public static DoseRepository cacheStore;
    /** The signed-in user's data, reset by the account screens. */
    public static unnamed.AccountDataStore dataStore = new unnamed.AccountDataStore();

    /**
     * Starts true and is then driven only by the lifecycle methods at the end of this class.
     */
    public static Boolean isForeground = true;
    public static Boolean notifiedFlag = false;
    /**
     * initDependencies sets this to true when it detects an upgrade; nothing here sets it back to
     * false.
     */
    public static Boolean isUpgrade = false;
    public static long timestamp = 0;
    public static boolean initFlag = false;
    public static Boolean readyFlag = false;
    /**
     * Starts empty. onCreate sets it to the corrupted-token marker string when that preference is
     * present and no sensor is active.
     */
    public static String userTokenStatus = "";
    public static boolean pendingFlag = false;

    // WakeLocks
    public static PowerManager.WakeLock bleWakeLock = null;
    public static PowerManager.WakeLock scanWakeLock = null;
    public static PowerManager.WakeLock aboutWakeLock = null;
    public static PowerManager.WakeLock loggingWakeLock = null;

    /**
     * Null until migrateAgreements assigns it. initDependencies and the status log at the end of
     * onCreate dereference it, which is why onCreate calls migrateAgreements first.
     */
    public static AgreementChecker agreementManager = null;

    /** True while a pen dose sync started from a scan is still running. */
    public static Boolean isPendingDoseSync = Boolean.FALSE;
    /** Prompts from background pen scans, shown one after another. */
    public static final AlertQueue alertQueue = new AlertQueue();
    /** Whether Home's "new information" bottom sheet was left expanded. */
    public static boolean newInfoBottomSheetExpanded = false;
    /** False once the user's session has ended (sign-out or reset) until it starts again. */
    public static boolean sessionActive = true;

    public static boolean bleReady = false;
    public static boolean scanReady = false;

    /**
     * All of these are filled by initDependencies from appComponent. The Provider2 fields keep the
     * provider itself, so each get() asks the graph again; the others hold one object fetched at
     * init time.
     */
    public Provider2<Intent> intentLiveData;
    public ObservableValue<String> stringLiveData;
    public Provider2<Map<ConsentKey, Integer>> versionMapLiveData;
    public ObservableValue<Long> lastUploadStamp;
    public ObservableValue<Long> lastSyncStamp;
    public ObservableValue<String> stringValue;
    public ConsentKey firstAgreement;
    public ConsentKey secondAgreement;
    public Provider2<AccountRepository> networkState;
    /**
     * Filled from the same ttsPreferenceProvider as ttsPreference; TextToSpeechHelper reads this
     * one as its enabled flag.
     */
    public ObservableValue<TextToSpeechSetting> ttsSetting;
    public NfcController nfcController;
    public StreamingService analyticsReporter;
    public AlarmSettings alarmSettings;
    public SettingsStore analytics;
    public Provider2<SensorSession> sensorProvider;
    public ReminderService consentManager;
    public NotificationManager notificationManager;
    public AppScope appScope;
    public LogFileManager logger;
    public AppSession appDatabase;
    public LifecycleTracker lifecycleCallbacks;
    public SyncStateStore syncState;
    public ObservableValue<TextToSpeechSetting> ttsPreference;
    public TimeOsFunctions timeFunctions;
    /**
     * Built during field initialization, before attachBaseContext and onCreate run. onCreate then
     * registers the bluetooth task in its tasks map.
     */
    public Watchdog watchdog = new Watchdog(this);

    /**
     * The framework calls this before onCreate, so the dex install happens before any other app
     * code runs.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A RuntimeException is rethrown unless org.robolectric.Robolectric can be loaded. Under
        // that test runner the failure is ignored and startup continues.
        try {
            DexInstaller.install(this);
        } catch (RuntimeException ex) {
            boolean isUnderRobolectric = false;
            try {
                Class.forName("org.robolectric.Robolectric");
                isUnderRobolectric = true;
            } catch (ClassNotFoundException ignored) {
            }
            if (!isUnderRobolectric) {
                throw ex;
            }
        }
    }

    /**
     * Returns null for a null context. Otherwise it casts the application context, which throws
     * ClassCastException if the application is not an App.
     */
    public static App from(Context context) {
        if (context == null) {
            return null;
        }
        return (App) context.getApplicationContext();
    }

    /**
     * Cancels every pending job whose service class name equals GlucoseAlarmService, and leaves
     * other jobs alone. Example: 5 pending, of which 2 are alarm jobs, logs "Canceled 2 jobs, 3
     * remaining" and reports "CancelJobs: 2". onCreate calls this before initDependencies assigns
     * analytics, so at startup the field is null and no event is sent.
     */
    public final void cancelStaleJobs() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        Logger2.debug("We have " + jobs.size() + " pending at startup");
        int canceled = 0;
        for (JobInfo job : jobs) {
            String jobName = job.getService().getClassName();
            if (jobName.equals(GlucoseAlarmService.class.getName())) {
                jobScheduler.cancel(job.getId());
                canceled++;
            }
        }
        if (canceled > 0) {
            // The scheduler is queried a second time only to report how many jobs remain after the
            // cancels.
            List<JobInfo> upcomingJobs = jobScheduler.getAllPendingJobs();
            Logger2.debug("Canceled " + canceled + " jobs, " + upcomingJobs.size() + " remaining");
            if (analytics != null) {
                AnalyticsEvent event = analytics.createEvent("sas_error");
                if (event != null) {
                    event.addAttribute("exception_type", "CancelJobs: " + canceled);
                    event.send();
                }
            }
        }
    }

    /**
     * onCreate calls this with fullInit set to its oldInstall result. It requires appComponent,
     * featureToggles, appScope and agreementManager to be set already. It pulls shared objects
     * from the graph, builds the account and dose state, queues uploads for signed-in users,
     * detects an upgrade and adjusts agreements, records the version, and then derives streaming
     * state and analytics properties.
     */
    public final void initDependencies(boolean fullInit) {
        ContextInitializer.init(this);
        AppComponent component = appComponent;
        this.appDatabase = component.appDatabaseProvider.get();
        this.lifecycleCallbacks = component.lifecycleCallbacksProvider.get();
        this.syncState = component.syncStateProvider.get();
        this.ttsPreference = component.ttsPreferenceProvider.get();
        this.timeFunctions = component.timeFunctionsProvider.get();
        this.intentLiveData = component.intentProvider;
        this.stringLiveData = component.stringProvider.get();
        this.versionMapLiveData = component.versionMapProvider;
        this.lastUploadStamp = component.lastUploadStampProvider.get();
        this.lastSyncStamp = component.lastSyncStampProvider.get();
        this.stringValue = component.stringValueProvider.get();
        this.firstAgreement = component.firstAgreementProvider.get();
        this.secondAgreement = component.secondAgreementProvider.get();
        this.networkState = component.networkStateProvider;
        this.ttsSetting = component.ttsPreferenceProvider.get();
        this.nfcController = component.nfcControllerProvider.get();
        this.analyticsReporter = component.analyticsReporterProvider.get();
        this.alarmSettings = component.alarmSettingsProvider.get();
        ConfigStore configStore = component.configStoreProvider.get();
        this.analytics = component.settingsStoreProvider.get();
        this.sensorProvider = component.sensorProvider;
        this.consentManager = component.reminderService();
        this.notificationManager = component.notificationManagerProvider.get();
        this.logger = component.logFileManagerProvider.get();
        SharedPreferences preferences = CommonUtils2.getDefaultPreferences(this);
        // File logging is attached only when logging_enabled is true; a null preferences object
        // counts as false.
        if (preferences != null ? preferences.getBoolean("logging_enabled", false) : false) {
            this.logger.enable();
            Logger2.attach(this.logger);
        }
        // A fresh monitor replaces any earlier one, and its state always starts as UNKNOWN.
        statusMonitor = new AccountlessStateManager(new WeakReference<>(this), this.analytics);
        statusMonitor.setCurrentState(EventType.UNKNOWN);
        // Per-activity tracking starts only from this point, after the graph has supplied the
        // callbacks.
        registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        // The cast requires the graph's AppSession to be an AppDatabaseImpl; any other
        // implementation throws ClassCastException here.
        cacheStore = new DoseRepository((AppDatabaseImpl) this.appDatabase, this.analytics);
        cacheRepository = new ChartConfig(cacheStore);
        // A dose sync cut off by the app being stopped is no longer pending.
        isPendingDoseSync = Boolean.FALSE;
        // The job runs in appScope, which onCreate creates before calling this method.
        CoroutineLauncher.launch(this.appScope, null, new DoseSyncCoroutine(cacheStore, null), 3);
        // The high-water-mark reset needs both conditions: onCreate found an old install
        // (fullInit) and the user is not accountless.
        if (fullInit && !statusMonitor.isAccountless()) {
            Logger2.debug("NewYu realtime reset high water marks");
            this.syncState.resetHighWaterMarks();
        }
        this.consentManager.rescheduleExpiredReminders(this);
        // All three checks must pass: a logged-in token, a fetched token other than the literal
        // "accountless", and a non-accountless monitor. Otherwise no version bookkeeping or upload
        // jobs happen.
        if (UserStateChecker.isLoggedIn(AppHelper.getUserToken(this))
                && !Intrinsics.areEqual(AppHelper.fetchUserToken(statusMonitor.contextRef.get()), "accountless")
                && !statusMonitor.isAccountless()) {
            Logger2.debug("Time to see if we should request consent status of HIPPA and RWE");
            // A stored last-completed-upload version that differs from this build's string sets
            // query_for_consent_status. A null value means a fresh install, and an equal value
            // changes nothing.
            String lastVersion = AppHelper.getLastCompletedUploadVersion(this);
            if (lastVersion != null && !"2.11.2.11107".equals(lastVersion)) {
                Logger2.debug("Consent, Upgrade requires check of consent status " + lastVersion + " != 2.11.2.11107");
                SharedPreferences.Editor editor = CommonUtils2.getEditor(this, false);
                if (editor != null) {
                    editor.putBoolean("query_for_consent_status", true);
                    editor.apply();
                }
            } else if (lastVersion == null) {
                Logger2.debug("Fresh install so allow sign-in logic to check consent status");
            } else {
                Logger2.debug("Same version, allow sign-in logic to check consent status");
            }
            // This build's version string is written on every signed-in start, so the next start
            // of the same build takes the "same version" branch.
            SharedPreferences.Editor versionEditor = CommonUtils2.getEditor(this, false);
            if (versionEditor != null) {
                versionEditor.putString("KEY_LAST_VERSION_THAT_COMPLETED_UPLOAD", "2.11.2.11107");
                versionEditor.apply();
            }
            // Data and active-sensor uploads are always queued here. Sign-out is queued only when
            // AppHelper reports one, and each of the three consent types is queued with the same
            // flags.
            DataUploadJob.Companion.enqueue(this);
            ActiveSensorUploadJob.Companion.enqueue(this);
            if (AppHelper.isSignoutReported(this)) {
                SignOutUploadJob.Companion.enqueue(this, false);
            }
            ConsentResponseUploadJob.ConsentType hipaa = ConsentResponseUploadJob.ConsentType.HIPAA;
            ConsentResponseUploadJob.Companion companion = ConsentResponseUploadJob.Companion;
            companion.enqueue(this, hipaa, false, true);
            companion.enqueue(this, ConsentResponseUploadJob.ConsentType.RWE, false, true);
            companion.enqueue(this, ConsentResponseUploadJob.ConsentType.PEN, false, true);
        } else {
            Logger2.debug("Not logged in, skip consent update logic");
        }
        // hasRunBefore is true when last_installed_version is non-empty and not "2.11.2". Example:
        // "2.10.1" gives true and counts directly as an upgrade. "2.11.2" gives false, and because
        // the string is non-empty, upgraded stays false whatever the install times are.
        String lastVersion = null;
        SharedPreferences sp = CommonUtils2.getDefaultPreferences(this);
        if (sp != null) {
            lastVersion = sp.getString("last_installed_version", "");
        }
        boolean hasRunBefore = !lastVersion.equals("2.11.2") && !lastVersion.isEmpty();
        syncTextToSpeechSetting();
        boolean upgraded = hasRunBefore;
        // With no differing stored version, the package install times decide. Differing
        // first-install and last-update times mean the package was updated in place, which counts
        // as an upgrade only when no version was stored at all.
        if (!hasRunBefore) {
            boolean wasUpdated;
            try {
                long firstInstallTime;
                long lastUpdateTime;
                // From API 33 the PackageInfoFlags overload is used; older releases only have the
                // int-flags overload.
                if (Build.VERSION.SDK_INT >= 33) {
                    firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), PackageManager.PackageInfoFlags.of(0L)).firstInstallTime;
                    lastUpdateTime = getPackageManager().getPackageInfo(getPackageName(), PackageManager.PackageInfoFlags.of(0L)).lastUpdateTime;
                } else {
                    firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
                    lastUpdateTime = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
                }
                wasUpdated = firstInstallTime != lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                wasUpdated = false;
            }
            upgraded = wasUpdated && lastVersion.isEmpty();
        }
        if (upgraded) {
            Logger2.info("This is an upgrade from [" + lastVersion + "] to 2.11.2");
            isUpgrade = true;
        }
        // This runs only for an upgrade with a signed-in user. If toggle 15 is on and the stored
        // alarms flag is false or preferences are missing, the alarm tutorial is marked incomplete
        // and the flag is set true. If toggle 15 is off, the flag is set false.
        if (isUpgrade && UserStateChecker.isLoggedIn(AppHelper.getUserToken(this))) {
            AgreementStatus agreementStatus = AgreementStatus.REJECTED;
            SharedPreferences sp2 = CommonUtils2.getDefaultPreferences(this);
            if ((sp2 != null ? !sp2.getBoolean("did_last_version_had_alarms_enabled", false) : true) && App.featureToggles.getBooleanValue(15)) {
                AppSettingsManager.setAlarmTutorialCompleted(this, false);
                AppSettingsManager.setDidLastVersionHadAlarmsEnabled(this, true);
            } else if (!App.featureToggles.getBooleanValue(15)) {
                AppSettingsManager.setDidLastVersionHadAlarmsEnabled(this, false);
            }
            AppHelper.ensureNotificationChannels(this, this.notificationManager);
            // For the HIPAA, RWE and NOVO records, a stored REJECTED status has its acceptance
            // cleared. Each record that exists is saved either way.
            AgreementType agreementType = AgreementType.HIPAA;
            AgreementModel agreement = agreementManager.getAgreement(agreementType);
            if (agreement != null) {
                if (agreement.status == agreementStatus) {
                    agreement.setAccepted(false);
                }
                agreementManager.save(agreement);
            }
            AgreementType agreementType2 = AgreementType.RWE;
            AgreementModel agreement2 = agreementManager.getAgreement(agreementType2);
            if (agreement2 != null) {
                if (agreement2.status == agreementStatus) {
                    agreement2.setAccepted(false);
                }
                agreementManager.save(agreement2);
            }
            AgreementModel agreement3 = agreementManager.getAgreement(AgreementType.NOVO);
            if (agreement3 != null) {
                if (agreement3.status == agreementStatus) {
                    agreement3.setAccepted(false);
                }
                agreementManager.save(agreement3);
            }
        }
        // These writes come after the upgrade checks above, so those checks still read the values
        // left by the previous run.
        AppSettingsManager.setLastInstalledVersion(this);
        AppSettingsManager.setDidLastVersionHadAlarmsEnabled(this, App.featureToggles.getBooleanValue(15));
        // On an upgrade the active sensor's serial is saved under upgrade_sensor_serial.
        // sensorExists is true only when AlarmScheduler.isValid accepts that serial, and stays
        // false when there is no sensor.
        SensorSession sessionManager = this.sensorProvider.get();
        Sensor<DateTime> currentSensor = sessionManager.getActiveSensor();
        boolean sensorExists = false;
        if (currentSensor != null) {
            if (isUpgrade) {
                String serial = currentSensor.getSerialNumber();
                SharedPreferences.Editor editor2 = CommonUtils2.getEditor(getApplicationContext(), false);
                if (editor2 != null) {
                    editor2.putString("upgrade_sensor_serial", serial);
                    editor2.apply();
                }
            }
            sensorExists = AlarmScheduler.isValid(currentSensor.getSerialNumber());
        }
        // From API 31, BLUETOOTH_CONNECT is a runtime permission; a result of 0 is
        // PackageManager.PERMISSION_GRANTED. Older releases have no such runtime check, so the
        // permission is recorded as granted.
        if (Build.VERSION.SDK_INT >= 31) {
            boolean permissionGranted = ServiceLocator.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == 0;
            Logger2.info("BLE connect permission: " + permissionGranted);
            this.alarmSettings.setBluetoothConnectGranted(permissionGranted);
        } else {
            this.alarmSettings.setBluetoothConnectGranted(true);
        }
        // Toggle 82 and the late-join flag feed updateStreamingState, which also reads the stored
        // app_sensor_streaming flag.
        boolean streamingEnabled = App.featureToggles.getBooleanValue(82);
        boolean isLateJoin = this.alarmSettings.isLateJoin();
        updateStreamingState(getApplicationContext(), sensorExists, streamingEnabled, isLateJoin);
        // signal_state is reset to the string "null" on every init. late_join is reported only
        // when a sensor exists and passed validation; otherwise it is also "null".
        SettingsStore analytics = this.analytics;
        analytics.put("signal_state", "null");
        analytics.put("streaming_enabled", Boolean.toString(streamingEnabled));
        if (currentSensor != null && sensorExists) {
            analytics.put("late_join", Boolean.toString(isLateJoin));
        } else {
            analytics.put("late_join", "null");
        }
        // The reporter starts only after the properties above are in place.
        this.analyticsReporter.start();
    }

    /**
     * Builds the agreement checker from local and CDN sources on every call and publishes it as
     * agreementManager. It then runs a one-time migration of acceptances stored under older
     * preference keys, gated by agreement_infra_did_migrate.
     */
    public final void migrateAgreements(Context context) {
        // The locale string goes to the checker and is also the language recorded for migrated
        // HIPAA, RWE and NOVO acceptances.
        String string = context.getString(R.string.appLocale);
        LogSink logSink = new LogSink();
        logSink.log("Building agreement factory");
        Disposables disposables = new Disposables(logSink);
        AppLocaleProvider appLocaleProvider = new AppLocaleProvider(context, logSink);
        LocalAgreementSource local = new LocalAgreementSource(context, logSink);
        CdnAgreementSource onlineSource = new CdnAgreementSource(context, logSink);
        AgreementSources agreementSources = new AgreementSources(local, onlineSource);
        logSink.log("[CDN] Creating real agreement storage");
        CdnAgreementStorage realStorage = new CdnAgreementStorage((AgreementDataSource) onlineSource, logSink);
        AgreementRepository storageRepository = new AgreementRepository(realStorage, agreementSources, logSink);
        AgreementChecker agreementChecker = new AgreementChecker(disposables, appLocaleProvider, agreementSources, storageRepository, logSink, string);
        agreementManager = agreementChecker;
        agreementChecker.initialize();
        AgreementChecker checker = agreementManager;
        AgreementStatus agreementStatus = AgreementStatus.UNKNOWN;
        Logger2.verbose("[Agreements] Determining if agreements should be migrated...");
        SharedPreferences preferences = CommonUtils2.openPreferences(context, false);
        // Returning here still leaves the checker built and initialized, which later startup code
        // depends on.
        if (preferences != null ? preferences.getBoolean("agreement_infra_did_migrate", false) : false) {
            Logger2.verbose("[Agreements] Already migrated!");
            return;
        }
        Logger2.verbose("[Agreements] Starting migration process");
        boolean hipaaAccepted = AppHelper.didUserAcceptHipaa(this);
        SharedPreferences preferences2 = CommonUtils2.openPreferences(this, false);
        boolean rweAccepted = preferences2 != null ? preferences2.getBoolean("did_user_accept_rwe", false) : false;
        SharedPreferences preferences3 = CommonUtils2.openPreferences(this, false);
        boolean novoAccepted = preferences3 != null ? preferences3.getBoolean("did_user_accept_novo", false) : false;
        // Terms-of-use and privacy-notice versions default to 0, which is treated as never
        // accepted. Their languages default to "en-us".
        SharedPreferences accountBasedPrefs = getSharedPreferences("licenseAgreements", 0);
        Integer oldTou = accountBasedPrefs.getInt("terms_of_use", 0);
        String touLanguage = accountBasedPrefs.getString("terms_of_use_language", "en-us");
        Integer oldPn = accountBasedPrefs.getInt("privacy_notice", 0);
        String pnLanguage = accountBasedPrefs.getString("privacy_notice_language", "en-us");
        AgreementType touType = AgreementType.TERMS_OF_USE;
        AgreementModel tou = checker.getAgreement(touType);
        AgreementType pnType = AgreementType.PRIVACY_NOTICE;
        AgreementModel pn = checker.getAgreement(pnType);
        AgreementType hipaaType = AgreementType.HIPAA;
        AgreementModel hipaa = checker.getAgreement(hipaaType);
        AgreementType rweType = AgreementType.RWE;
        AgreementModel rwe = checker.getAgreement(rweType);
        AgreementType novoType = AgreementType.NOVO;
        AgreementModel novo = checker.getAgreement(novoType);
        Logger2.verbose("[Agreements][TOU] touAgreement != null == " + (tou != null));
        Logger2.verbose("[Agreements][TOU] touAcceptedVersion != 0 == " + (oldTou.intValue() != 0));
        // A terms-of-use record is migrated only if the old version is non-zero and at least the
        // record's accepted version. Example: old 3 against recorded 2 calls accept(true, lang,
        // 3); old 1 against recorded 2 leaves the record untouched.
        if (tou != null && oldTou.intValue() != 0 && oldTou.intValue() >= tou.acceptedVersion) {
            Logger2.verbose("[Agreements][TOU] acceptedTouVersion > touAgreement.getAcceptedVersion() == true");
            tou.accept(true, touLanguage, oldTou);
            checker.save(tou);
        }
        if (pn != null && oldPn.intValue() != 0) {
            Logger2.verbose("[Agreements][TOU] pnAgreement != null == " + (tou != null));
            Logger2.verbose("[Agreements][TOU] pnAcceptedVersion != 0 == " + (oldPn.intValue() != 0));
            if (oldPn.intValue() >= pn.acceptedVersion) {
                Logger2.verbose("[Agreements][TOU] acceptedPnVersion > pnAgreement.getAcceptedVersion() == true");
                pn.accept(true, pnLanguage, oldPn);
                checker.save(pn);
            }
        }
        // An accepted consent is recorded as version 1 in the app locale. A consent that was not
        // accepted gets status UNKNOWN, and the record is saved in both cases.
        if (hipaa != null) {
            if (hipaaAccepted) {
                hipaa.accept(true, context.getString(R.string.appLocale), 1);
            } else {
                hipaa.status = agreementStatus;
            }
            checker.save(hipaa);
        }
        if (rwe != null) {
            if (rweAccepted) {
                rwe.accept(true, context.getString(R.string.appLocale), 1);
            } else {
                rwe.status = agreementStatus;
            }
            checker.save(rwe);
        }
        if (novo != null) {
            if (novoAccepted) {
                novo.accept(true, context.getString(R.string.appLocale), 1);
            } else {
                novo.status = agreementStatus;
            }
            checker.save(novo);
        }
        // The done flag is written last, so a process death before this line makes the migration
        // run again at the next start.
        SharedPreferences.Editor editor = CommonUtils2.getEditor(context, false);
        if (editor != null) {
            editor.putBoolean("agreement_infra_did_migrate", true);
            editor.apply();
        }
    }

    /**
     * The order of steps is fixed: the component, scope and config must exist before
     * initDependencies, and the agreement checker must exist before both initDependencies and the
     * status log.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        initialized = false;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        AppComponent.Builder builder = new AppComponent.Builder();
        builder.appModule = new AppModule(this);
        appComponent = builder.build();
        // Each configuration event is saved through the config store that the graph provides at
        // the moment the event arrives.
        configurationSubject.subscribe(event -> appComponent.configStoreProvider.get().save(event));
        // Created here because initDependencies launches the dose sync coroutine in this scope.
        this.appScope = DispatcherProvider.createScope("App.java");
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        cancelStaleJobs();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // set up watchdogs
        // --------------------------------------------------------------------
        BluetoothWatchdog btWatchdog = new BluetoothWatchdog(this);

        Watchdog wd = this.watchdog;
        Logger2.debug("[WatchDog] Registering... " + btWatchdog);
        try {
            // Registering under the same key again replaces the task. Any exception is swallowed
            // so startup continues without the bluetooth watchdog.
            wd.tasks.put("WATCHDOG_BLUETOOTH", btWatchdog);
        } catch (Exception e) {
        }

        // --------------------------------------------------------------------

        scanEarlyTerminated = false;
        bleEarlyTerminated = false;

        // State 1 marks a scan-found termination and 2 a BLE-found one. The stored value is read
        // separately for each comparison, and other values leave both flags false.
        if (AppHelper.getFoundEarlyTermination(this) == 1) {
            Logger2.debug("Scan found early termination");
            scanEarlyTerminated = true;
        } else if (AppHelper.getFoundEarlyTermination(this) == 2) {
            Logger2.debug("ble found early termination");
            bleEarlyTerminated = true;
        }

        // WakeLocks
        // --------------------------------------------------------------------

        bleWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorvoDor::BleWakeLockTag");
        scanWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorvoDor::ScanWakeLockTag");
        aboutWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorvoDor::AboutWakeLockTag");
        loggingWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorvoDor::LoggingWakeLockTag");

        // --------------------------------------------------------------------

        // check whether 2.4.1 was once installed
        boolean oldInstall;
        // oldInstall is true only when no completed-upload version is stored but a token exists in
        // the secure location. It becomes initDependencies' fullInit argument.
        String lastSuccessfulVersion = AppHelper.getLastCompletedUploadVersion(this);
        if (lastSuccessfulVersion == null) {
            Logger2.info("NewYu Machine might have had 2.4.1 installed");
            String secureToken = AppHelper.resolveUserToken(this, true);
            if (secureToken != null) {
                Logger2.debug("NewYu Yes, We are installing on a machine that once had 2.4.1 installed");
                oldInstall = true;
            } else {
                Logger2.info("NewYu NO,  secure user token not found");
                oldInstall = false;
            }
        } else {
            Logger2.info("NewYu NO, Last successful upload version %s", lastSuccessfulVersion);
            oldInstall = false;
        }

        appPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The second static name points to the same preferences object, not a copy.
        preferences = appPreferences;
        SharedPreferences.Editor editor = appPreferences.edit();

        try {
            // Each old integer key holds an index into an enum. Integer.MAX_VALUE as the default
            // marks the key as absent. A present value is rewritten as the enum constant's name
            // under the _V2 key, and the old key is removed. Example: KEY_GLUCOSE_UNITS = 1
            // becomes KEY_GLUCOSE_UNITS_V2 = the name of the GlucoseUnit that EnumIndexLookup
            // returns for index 1.
            Integer lastDismissed = appPreferences.getInt("pref_last_dismissed_notification", Integer.MAX_VALUE);
            if (lastDismissed != Integer.MAX_VALUE) {
                editor.putString("pref_last_dismissed_notification_v2", EnumIndexLookup.lookup.fromIndex(lastDismissed, SensorNotificationType.values()).name());
                editor.remove("pref_last_dismissed_notification");
            }
        } catch (ClassCastException e) {
            // ClassCastException means the key holds a non-integer value, which cannot be
            // converted, so it is simply dropped.
            editor.remove("pref_last_dismissed_notification");
        }
        try {
            int glucoseUnits = appPreferences.getInt("KEY_GLUCOSE_UNITS", Integer.MAX_VALUE);
            if (glucoseUnits != Integer.MAX_VALUE) {
                editor.putString("KEY_GLUCOSE_UNITS_V2", EnumIndexLookup.lookup.fromIndex(glucoseUnits, GlucoseUnit.values()).name());
                editor.remove("KEY_GLUCOSE_UNITS");
            }
        } catch (ClassCastException e) {
            editor.remove("KEY_GLUCOSE_UNITS");
        }
        try {
            int carbUnits = appPreferences.getInt("KEY_CARB_UNITS", Integer.MAX_VALUE);
            if (carbUnits != Integer.MAX_VALUE) {
                editor.putString("KEY_CARB_UNITS_V2", EnumIndexLookup.lookup.fromIndex(carbUnits, CarbUnit.values()).name());
                editor.remove("KEY_CARB_UNITS");
            }
        } catch (ClassCastException e) {
            editor.remove("KEY_CARB_UNITS");
        }
        try {
            int scanSound = appPreferences.getInt("KEY_SCAN_SOUND", Integer.MAX_VALUE);
            if (scanSound != Integer.MAX_VALUE) {
                editor.putString("KEY_SCAN_SOUND_V2", EnumIndexLookup.lookup.fromIndex(scanSound, ScanSoundMode.values()).name());
                editor.remove("KEY_SCAN_SOUND");
            }
        } catch (ClassCastException e) {
            editor.remove("KEY_SCAN_SOUND");
        }
        try {
            int textToSpeech = appPreferences.getInt("KEY_TEXT_TO_SPEECH", Integer.MAX_VALUE);
            if (textToSpeech != Integer.MAX_VALUE) {
                editor.putString("KEY_TEXT_TO_SPEECH_V2", EnumIndexLookup.lookup.fromIndex(textToSpeech, TextToSpeechSetting.values()).name());
                editor.remove("KEY_TEXT_TO_SPEECH");
            }
        } catch (ClassCastException e) {
            editor.remove("KEY_TEXT_TO_SPEECH");
        }

        // All five conversions and removals are committed together in one apply.
        editor.apply();

        {
            // Migrate user token to the secure location if it exists and isn't already migrated
            String oldWorkingToken = AppHelper.resolveUserToken(this, false);
            String oldToken = AppHelper.resolveUserToken(this, false);
            String newToken = AppHelper.resolveUserToken(this, true);
            if (oldToken != null) {
                if (newToken == null) {
                    AppSettingsManager.saveUserToken(this, oldToken);
                }
                AppUtil.clearUserToken(this, false);
            }

            boolean moveSuccess = false;
            String oldTokenTest = AppHelper.resolveUserToken(this, false);
            String newTokenTest = AppHelper.resolveUserToken(this, true);

            Logger2.info("Verifying Migration of User Token: " + "Old Token present: " + (oldTokenTest != null) + "; New Token present: " + (newTokenTest != null));

            // Verify old token is gone and new token is present
            if (oldTokenTest == null && newTokenTest != null) {
                moveSuccess = true;
            }

            if (!moveSuccess) {
                Logger2.warn("Unable to move user token to secure location, forcing login");
            }
            newToken = AppHelper.resolveUserToken(this, true);
            Logger2.info("\nOld Token present? %s\nSuccess Migration? %s\nSuccess Verification? %s \nNew Token present? %s", oldWorkingToken != null, true, moveSuccess, newToken != null);
        }

        Context context = getApplicationContext();
        // stringTable is set to this same CountryConfig object, so both static names share one
        // instance.
        featureToggles = new CountryConfig(context);
        stringTable = featureToggles;

        // migrateAgreements must come first because initDependencies reads agreementManager during
        // upgrade handling.
        migrateAgreements(this);
        initDependencies(oldInstall);

        SharedPreferences analyticsPreferences = appPreferences;

        Logger2.debug("Checking if we should initialize default user properties...");

        String versionPreferenceKey = "_analytics_last_initialized_version_key_";
        String recordedVersion = analyticsPreferences.getString(versionPreferenceKey, null);

        // The default alarm and sensor user properties are written once per build string. They are
        // skipped while the stored key matches this build.
        if ((recordedVersion == null) || !recordedVersion.equals("2.11.2.11107")) {
            Logger2.debug("Default user properties not set... Initializing...");

            AlarmDefaults alarmDefaults = AlarmSettings.defaults;
            analytics.put("low_glucose_alarm", alarmDefaults.lowGlucose ? "on" : "off");
            analytics.put("high_glucose_alarm", alarmDefaults.highGlucose ? "on" : "off");
            analytics.put("signal_loss_alarm", alarmDefaults.signalLoss ? "on" : "off");
            analytics.put("active_sensor_type", "sensor_not_started");

            // save the current version
            SharedPreferences.Editor userProps = analyticsPreferences.edit();
            userProps.putString(versionPreferenceKey, "2.11.2.11107");
            userProps.apply();
        } else {
            Logger2.debug("Default user properties set... Skipping...");
        }

        String userTokenMissing = null;
        SharedPreferences preferences = CommonUtils2.openPreferences(this, false);
        if (preferences != null) {
            userTokenMissing = preferences.getString("KEY_USER_TOKEN_CORRUPTED", null);
        }

        // check that sensor is not active
        if (userTokenMissing != null && userTokenMissing.equals("KEY_USER_TOKEN_CORRUPTED")
                && !BaseActivity.isSensorStateActive(sensorProvider.get())) {
            userTokenStatus = "KEY_USER_TOKEN_CORRUPTED";
            appPreferences.edit().putBoolean("report_newyu_auth", true).apply();
            long lastErrorSent = System.currentTimeMillis();
            appPreferences.edit().putLong("last_newyu_error_stamp", lastErrorSent).apply();
        }

        if (userTokenStatus == null) {
            userTokenStatus = AppHelper.resolveUserToken(this, true);
        }

        {
            // Both consent acceptance statuses are reset to NOT_SET on every start, and the RWE
            // analytics property to "(not set)".
            SharedPreferences.Editor editor2 = CommonUtils2.getEditor(getApplicationContext(), false);
            if (editor2 != null) {
                editor2.putString("hipaa_acceptance_status", "NOT_SET");
                editor2.apply();
            }
            Context context2 = getApplicationContext();
            SettingsStore settingsStore = this.analytics;
            SharedPreferences.Editor editor3 = CommonUtils2.getEditor(context2, false);
            if (editor3 != null) {
                editor3.putString("rwe_acceptance_status", "NOT_SET");
                editor3.apply();
            }
            if (settingsStore != null) {
                settingsStore.put("consent_rwe", "(not set)");
            }
        }
        SharedPreferences preferences2 = CommonUtils2.openPreferences(this, false);
        if (preferences2 != null ? preferences2.getBoolean("query_for_consent_status", false) : false) {
            Logger2.debug("HIPAA, need to query NewYu for HIPAA status, BaseActivity will do the query");
        }

        // The cast requires getAll to return an ArrayList; each agreement's accepted and current
        // versions are logged.
        ArrayList<AgreementModel> agreements = (ArrayList<AgreementModel>) agreementManager.getAll();
        for (AgreementModel agreement : agreements) {
            Logger2.debug("[Agreements][Status]: " + (agreement.type.name() + " accepted " + agreement.acceptedVersion + " current " + agreement.currentVersion));
        }

        // The alarm service is started on every launch: with the SENSOR_TERMINATED action when the
        // notification must be shown again, otherwise with a plain intent.
        if (AppHelper.isSensorTerminatedNotificationNeeded(this)) {
            Logger2.debug("We need to redisplay the sensor terminated notification");

            Intent boot = new Intent(this, SensorAlarmService.class).setAction("com.freestylelibre.app.br.action.SENSOR_TERMINATED");
            SensorAlarmService.startSensorAlarmService(this, boot);
        } else {
            Intent startStopIntent = new Intent(this, SensorAlarmService.class);
            SensorAlarmService.startSensorAlarmService(this, startStopIntent);
        }

        // Set up TTS
        TextToSpeechHelper.appContext = this;
        Resources resources = getResources();
        TextToSpeechHelper.resources = resources;
        TextToSpeechHelper.isTTSEnabled = ttsSetting;
        Context ttsContext = TextToSpeechHelper.appContext;
        TtsInitListener initListener = new TtsInitListener();
        TextToSpeechHelper.textToSpeech = new TextToSpeech(ttsContext, initListener);
    }


    /** Starts or ends the user's session; an ended session stops streaming until it starts again. */
    public final void setSessionActive(boolean active) {
        Logger2.info("Session active: %s", active);
        sessionActive = active;
        // analyticsReporter is null until initDependencies runs; before that, only the static flag
        // changes.
        if (analyticsReporter != null) {
            if (active) {
                analyticsReporter.start();
            } else {
                analyticsReporter.stop();
            }
        }
    }

    /** The object graph (same as {@link #appComponent}). */
    public static AppComponent getDaggerComponent() {
        return appComponent;
    }

    /** Lets the screen frame (AppComponent slot 5) find the content container of this screen. */
    public static void prepareActivity(android.app.Activity activity) {
        // This throws NullPointerException if called before onCreate has built appComponent.
        appComponent.layoutWrapperProvider.get().attach(activity);
    }

    /**
     * Only the ON setting reports "true"; every other setting reports "false". It needs
     * ttsPreference and analytics, which initDependencies assigns before calling it.
     */
    public final void syncTextToSpeechSetting() {
        if(ttsPreference.get().equals(TextToSpeechSetting.ON)) {
            analytics.put("text_to_speech", "true");
        } else {
            analytics.put("text_to_speech", "false");
        }
    }


    /**
     * Static synchronized, so calls serialize on the App class. Streaming is active only when the
     * stored app_sensor_streaming flag is true, a valid sensor exists, the feature is enabled and
     * the user is not a late join. Example: true, true, true with late join true gives false.
     * Missing preferences count as not started.
     */
    public static synchronized void updateStreamingState(Context context, boolean hasSensor, boolean isEnabled, boolean isLateJoin) {
        SharedPreferences preferences = CommonUtils2.openPreferences(context, false);
        boolean started = preferences != null ? preferences.getBoolean("app_sensor_streaming", false) : false;
        Logger2.info("Update streaming state, started %s, sensor %s, app %s, late join %s", started, hasSensor, isEnabled, isLateJoin);
        streamingActive = started && hasSensor && isEnabled && !isLateJoin;
        Logger2.debug("In streaming mode = %s", streamingActive);
    }


    public static synchronized void setEarlyTermination(Context context, int terminationState) {
        Logger2.info("Setting early termination to " + terminationState);

        // A BLE state (2) never overwrites a non-zero stored state, while 1 and 0 always write.
        // Example: stored 1 with a request for 2 returns and leaves both flags unchanged; stored 0
        // stores 2 and sets only bleEarlyTerminated.
        if (terminationState == 2) {
            int oldState = AppHelper.getFoundEarlyTermination(context);
            if (oldState != 0) {
                Logger2.debug("Attempt to overwrite state with BLE, skipping out");
                return;
            }
        }
        SharedPreferences.Editor editor = CommonUtils2.getEditor(context, false);
        if (editor != null) {
            editor.putInt("found_early_termination", terminationState);
            editor.apply();
        }

        if (terminationState == 1) {
            scanEarlyTerminated = true;
            bleEarlyTerminated = false;
        } else if (terminationState == 2) {
            scanEarlyTerminated = false;
            bleEarlyTerminated = true;
        } else {
            scanEarlyTerminated = false;
            bleEarlyTerminated = false;
        }
    }

    /**
     * This expects analytics to be set and createEvent to return an event, since the result is
     * used directly. Every map entry becomes one attribute before the single send.
     */
    public final void logEvent(String eventName, HashMap<String, String> properties) {
        Logger2.debug("[FB] Logging event %s", eventName);

        AnalyticsEvent event = analytics.createEvent(eventName);
        Logger2.debug("[FB] Attributes %s %s", properties.keySet(), properties.values());

        for (Map.Entry<String, String> entry: properties.entrySet()) {
            event.addAttribute(entry.getKey(), entry.getValue());
        }
        event.send();
    }

    /**
     * Start only logs; the foreground flag changes on resume, pause and stop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger2.debug("App resumed");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger2.debug("App is in foreground. Set the var");
        isForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // A pause clears the NFC scan flag as well as the foreground flag.
        Logger2.debug("[NFC] Opening NFC scan channel");
        nfcScanOpen = false;
        Logger2.debug("App is in the background via on pause set the var");
        isForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger2.debug("App is in background via on stop. Set the var");
        // Stop sets the flag false again, so background state holds even if pause was not
        // delivered first.
        isForeground = false;
    }
}
