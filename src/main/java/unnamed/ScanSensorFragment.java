/*
 * Handles one NFC tag scan: j0 takes a Tag from the bundle in z, shows a progress dialog and runs
 * an RxJava pipeline on the IO scheduler that first tries activateSensor and, when that returns
 * NONE, falls back to scanSensor on the same session. Both stages turn the sensor library's
 * checked exceptions into ErrorCodes with a category, and most branches also record an alarm
 * reason and tell the NFC adapter to ignore the tag. Results and errors are delivered on the main
 * thread to SensorActivationConsumer and SensorErrorHandler. initialize must run before j0,
 * because it fills the session provider, settings, predicates and observable serials that both
 * stages read. Shared preferences carry state between scans ("activation_in_progress_serial",
 * "nfc_scan_in_progress", the early-termination flag), and dismissScanScreen or openHomeScreen end
 * the screen.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ActivationSerialNumberCallback;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Alarm;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.AllowEnablingStreamingPreviouslyStartedSensorPredicate;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.AllowJoiningPreviouslyStartedSensorPredicate;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorAlreadyStartedException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorExpiredException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorInWarmupException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorInsertionFailureException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorNotActiveException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorNotCompatibleException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorNotCompatibleVitaminCException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorRemovedException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorResponseCorruptException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorRfTransmissionErrorException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemperatureTooHighException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemperatureTooLowException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemporaryProblemException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTerminatedException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.jobs.ActiveSensorUploadJob;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.BaseActivity;
import com.torvodor.app.ui.common.NFCScanActivity;

import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

import androidx.fragment.app.FragmentActivity;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment that owns a single scan: its subscription lives in disposables and the screen is
 * removed through the parent fragment manager once the scan is handled.
 */
public class ScanSensorFragment extends ReportFragmentBase {

    public static final int DEFAULT_FLAGS =  0;

    @SuppressWarnings("unused")
    public final static class ScanFlags {
    }

    /**
     * Outcome emitted by the scan pipeline; activateSensor yields the first three values and
     * scanSensor the last three.
     */
    public enum ScanResult {
        /**
         * Returned by activateSensor when it does not try to activate, which makes the pipeline
         * call scanSensor instead.
         */
        NONE,
        ACTIVATED,
        /**
         * Chosen when the activated serial equals the value in lvSerialSupplier; otherwise
         * ACTIVATED.
         */
        ACTIVATED_OUR_SENSOR,
        /**
         * A reading with no alarm whose range status is anything other than NORMAL.
         */
        SCAN_OK,
        SCAN_NORMAL,
        /**
         * Returned when the reading carries an alarm other than GLUCOSE_OK, and also when the
         * session returns no real-time reading at all.
         */
        SCAN_ALARM
    }

    public ReminderService uiCallbacks;
    /**
     * showStreamingPrompt opens the vitamin C modal only while this is false.
     */
    public boolean scanInProgress = false;

    /**
     * Set to the serial of each sensor that activateSensor activates.
     */
    public ObservableValue<String> activeSerialNumber;
    /**
     * Set to null once activation succeeds.
     */
    public ObservableValue<String> activationInProgressSerial;
    /**
     * Compared with the activated serial to choose between ACTIVATED and ACTIVATED_OUR_SENSOR.
     */
    public ObservableValue<String> lvSerialSupplier;
    public ActivationSerialNumberCallback activationSerialCallback;

    /**
     * Created by j0 just before subscribing and handed to the handler that runs when the pipeline
     * terminates.
     */
    public ProgressDialog progressDialog;

    /**
     * Read once in initialize, so a later change in the component is not seen by
     * showStreamingPrompt.
     */
    public boolean hasStreamingSensor;
    /**
     * activateSensor resets this connection on each successful activation and then connects it to
     * the new sensor, or to nothing when streaming is unavailable.
     */
    public StreamingService bleConnectionManager;
    /**
     * Both this and alarmSettings come from alarmSettingsProvider; this one answers isLateJoin and
     * is told when a sensor is activated.
     */
    public AlarmSettings alarmState;
    public AlarmSettings alarmSettings;
    /**
     * j0 calls get() once per scan and passes that same session to both activateSensor and
     * scanSensor.
     */
    public Provider2<SensorSession> sensorSessionProvider;
    public ObservableValue<GlucoseUnit> unitProvider;
    public ObservableValue<TextToSpeechSetting> sensorEventsProvider;
    public ObservableValue<TextToSpeechSetting> glucoseEventsProvider;
    public TextToSpeech textToSpeech;
    /**
     * Target range used with unitProvider to classify an alarm-free reading.
     */
    public ObservableValue<RangeValues<Float>> glucoseLimitsProvider;
    public TimeOsFunctions timeFunctions;
    public ScanSettings scanSettings;
    public App app;
    /**
     * Both predicates are passed to the session's activateSensor together with
     * activationSerialCallback.
     */
    public AllowJoiningPreviouslyStartedSensorPredicate allowJoiningPredicate;
    public AllowEnablingStreamingPreviouslyStartedSensorPredicate allowStreamingPredicate;
    public ActiveSensorProvider activeSensorProvider;
    /**
     * l0 clears this bag, which disposes a scan that is still running.
     */
    public final DisposableBag disposables = new DisposableBag();
    /**
     * Logger that v0 writes to.
     */
    public CoroutineLogger logger = DispatcherProvider.createLogger("BaseActivityIO");


    /**
     * Casts the injector to AppComponent, so any other ComponentHolder fails here with a
     * ClassCastException. It fills every collaborator that j0 and the scan stages read, along with
     * settings, sessionStore and alarmScheduler; each predicate gets its own ObservableValue from
     * activationInProgressSerialProvider, and uiCallbacks is injected right after it is obtained,
     * before l0 can call onDestroy on it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void initialize(ComponentHolder injector) {
        AppComponent applicationComponent = (AppComponent) injector;
        settings = applicationComponent.settingsProvider.get();
        sessionStore = applicationComponent.sensorHolderProvider.get();
        alarmScheduler = applicationComponent.alarmSettingsProvider.get();
        sensorSessionProvider = applicationComponent.sensorHolderProvider;
        timeFunctions = applicationComponent.timeOsFunctionsProvider.get();
        glucoseLimitsProvider = applicationComponent.glucoseTargetRangeProvider.get();
        unitProvider = applicationComponent.glucoseUnitPreferenceProvider.get();
        scanSettings = applicationComponent.scanSettingsProvider.get();
        App app = applicationComponent.appProvider.get();
        this.app = app;
        this.uiCallbacks = applicationComponent.reminderService();
        applicationComponent.inject(this.uiCallbacks);

        activeSensorProvider = applicationComponent.activeSensorSource.get();

        SensorModule sensorModule = applicationComponent.sensorModule;
        ObservableValue<String> apss = applicationComponent.activationInProgressSerialProvider.get();
        allowJoiningPredicate = new AllowJoiningPreviouslyStartedSensorPredicateImpl(sensorModule, apss);

        ObservableValue<String> apss2 = applicationComponent.activationInProgressSerialProvider.get();
        Logger.debug("Checking to see if streaming is enabled for previously started sensor ");
        allowStreamingPredicate = new AllowStreamingPreviouslyStartedSensorPredicateImpl(apss2);

        activationSerialCallback = new ActivationSerialNumberCallbackImpl();

        alarmState = applicationComponent.alarmSettingsProvider.get();
        bleConnectionManager = applicationComponent.streamingServiceProvider.get();

        activeSerialNumber = applicationComponent.activeSerialNumberProvider.get();
        activationInProgressSerial = applicationComponent.activationInProgressSerialProvider.get();
        lvSerialSupplier = applicationComponent.lvSerialProvider.get();

        // Snapshot taken at injection time; showStreamingPrompt reads this copy, not the
        // component.
        hasStreamingSensor = applicationComponent.hasStreamingSensor();

        sensorEventsProvider = applicationComponent.ttsPreferenceProvider.get();
        alarmSettings = applicationComponent.alarmSettingsProvider.get();
        glucoseEventsProvider = applicationComponent.ttsPreferenceProvider.get();
    }

    /**
     * Disposes any running scan first, so neither result handler fires after this point, then
     * dismisses the four tagged dialogs and passes onDestroy to uiCallbacks. uiCallbacks must
     * already be set by initialize, or the call throws a NullPointerException.
     */
    @Override
    public final void l0() {
        disposables.clear();
        DialogUtils.dismiss(null, "dialogSensorActivation");
        DialogUtils.dismiss(null, "dialogAlarmsUnavailable");
        DialogUtils.dismiss(null, "dialogVitaminC");
        DialogUtils.dismiss(null, "dialogError");
        this.uiCallbacks.onDestroy();
        X = true;
    }

    /**
     * Clears App.nfcScanOpen only when the BaseActivity reports scanning as not allowed or not
     * visible; in every case it logs and sets X.
     */
    @Override
    public final void v0() {
        if (!((BaseActivity)z0()).isScanAllowed() || !((BaseActivity)z0()).isScanVisible()) {
            App.nfcScanOpen = false;
        }
        DispatcherProvider.log(logger, "ScanSensorFragment::onDestroy()");
        X = true;
    }

    /**
     * Runs one scan per call. With no bundle in z it removes the scan screen; with no "Tag" entry
     * or no attached activity it does nothing more; when the remediation check logs the user out
     * it stops there, since that check has already opened the home screen. Otherwise it shows the
     * progress dialog and subscribes the pipeline.
     */
    @Override
    public final void j0(Bundle savedInstanceState) {
        super.j0(savedInstanceState);
        Bundle b = z;
        if (b == null) {
            dismissScanScreen();
            return;
        }

        Date x = new Date(System.currentTimeMillis());
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // Formats the current instant in UTC with millisecond precision, for example
        // "14:03:07.250", for the log line.
        String r = DateFormatter2.CACHE.getFormatter("HH:mm:ss.SSS", utc, null).format(x);
        Logger.info("Process scan at : %s", r);

        // The value under "Tag" is cast to Tag without a type check, so any other object type
        // throws a ClassCastException here.
        Object y = b.get("Tag");
        if (y != null) {
            Tag t = (Tag) y;
            Logger.debug("%s ", t);

            FragmentActivity nullableActivity = getActivity();
            if (nullableActivity != null) {
                Bundle args = z;
                // Read once per scan; a successful activation calls setSwitchSensors(false), which
                // affects only the next scan, not this local copy.
                boolean switchSensors = scanSettings.switchSensors;
                boolean fgDispatch = args.getBoolean("IsForegroundDispatch");
                Logger.info("[NFC][Sensor] Switch sensors? (%s), foreground dispatch? %s", switchSensors, fgDispatch);

                Context ctx = nullableActivity.getApplicationContext();

                SensorSession s = sensorSessionProvider.get();
                // forceLogout is false, so the logout only happens when the session state is ENDED
                // or NONE.
                if (checkNewyuRemediation(s, false)) {
                    Logger.debug("[NFC][Sensor] Attempting scan of new sensor after 10 days of error 20");

                } else {

                    // Shown before subscribing, so it is already visible while the IO work runs;
                    // it is dismissed from the pipeline's terminate hook.
                    progressDialog = ProgressDialog.show(nullableActivity, null, T(com.freestylelibre.app.br.R.string.scanSensor), true);

                    Logger.debug("[NFC] Progress bar showing");

                    // The pipeline runs in a fixed order: session supply, tag side effect, result
                    // mapping, activation, and failure handling with a timeout. It runs on the IO
                    // scheduler and delivers on the main thread.
                    // The pipeline runs in a fixed order: scan-in-progress mark, activation,
                    // a read when activation did not take the tag, and a timeout. It runs on the
                    // IO scheduler and delivers on the main thread.
                    ActionHandler2 dismissProgress = new ActionHandler2(4, progressDialog);
                    // fromCallable emits the session fetched above. The timeout covers activation
                    // and any fallback read together: if nothing is emitted within 30 s, the error
                    // handler receives a TimeoutException. doOnTerminate follows observeOn, so the
                    // dialog is dismissed on the main thread after success or error, but not on
                    // disposal. doFinally also runs on disposal, so the in-progress flag is
                    // cleared even when l0 disposes the scan partway through.
                    Observable<ScanResult> scan = Observable.fromCallable(() -> s)
                            .doOnNext(session -> markNfcScanInProgress(ctx, true))
                            .map(session -> activateSensor(ctx, t, session, switchSensors))
                            .map(result -> result == ScanResult.NONE ? scanSensor(ctx, t, s) : result)
                            .timeout(SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(MainScheduler.get())
                            .doOnTerminate(dismissProgress::run)
                            .doFinally(() -> markNfcScanInProgress(ctx, false));

                    // Receives the ScanResult on the main thread.
                    SensorActivationConsumer x1 =  new SensorActivationConsumer(this, nullableActivity, s,  ctx);
                    // Receives every failure, including ErrorCodes thrown by either stage and the
                    // timeout error.
                    SensorErrorHandler y2 = new SensorErrorHandler(this, nullableActivity, s);
                    Disposable swallower = scan.subscribe(x1, y2);
                    // Registered so that l0 can cancel the scan.
                    disposables.add(swallower);
                    Logger.debug("[NFC][Sensor] Done processing scan");
                }
            }
        }
    }

    /**
     * Seconds allowed before the scan pipeline fails with a timeout.
     */
    public static final long SCAN_TIMEOUT_SECONDS = 30;

    /**
     * Closes a scan error dialog: Home opens first when the scan asked for it, then the NFC scan
     * is no longer open and the scan screen goes away.
     */
    public final void closeErrorDialog(android.content.DialogInterface dialog, boolean goHome) {
        dialog.dismiss();
        // getActivity is checked because the home intent needs it. This class's startActivity
        // override already queues removal of the fragment, so the dismissScanScreen below queues a
        // second removal.
        if (goHome && getActivity() != null) {
            Logger2.log("Time to go home");
            startActivity(HomeActivity.getHomeIntent(getActivity()));
        }
        App.nfcScanOpen = false;
        dismissScanScreen();
    }

    /** Dialogs may be shown while the fragment is attached and its state is not saved. */
    public final boolean canShowDialog() {
        return isAdded() && !isStateSaved();
    }

    /** Marks an NFC read as running, so a start-up after a crash mid-scan knows it came from NFC. */
    public static void markNfcScanInProgress(Context ctx, boolean inProgress) {
        // The editor may be null, and then the flag is not written. apply saves asynchronously.
        SharedPreferences.Editor editor = CommonUtils2.getEditor(ctx, false);
        if (editor != null) {
            editor.putBoolean("nfc_scan_in_progress", inProgress);
            editor.apply();
        }
    }

    /**
     * Ends the scan screen in up to three ways: it finishes an NFCScanActivity, refreshes a
     * HomeActivity, and removes this fragment when it is added.
     */
    public final void dismissScanScreen() {
        Activity activity = L();

        if (activity instanceof NFCScanActivity) {
            activity.finish();
        }

        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            Sensor<DateTime> sx= homeActivity.sensorSession != null ?  homeActivity.sensorSession.getActiveSensor() : null;
            // True only when an active sensor exists and ended early; with no session or no active
            // sensor it is false.
            boolean y = sx != null && sx.getEndedEarly();
            homeActivity.networkTimeCheckPending = y;
            homeActivity.refreshNavigation();
        }

        // Removal is skipped when the fragment is not added. commitAllowingStateLoss lets it run
        // after the activity has saved its state without throwing.
        androidx.fragment.app.FragmentManager transaction = isAdded() ? getParentFragmentManager() : null;
        if (transaction != null) {
            transaction.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Requires an active sensor, since getSerialNumber is called on it directly. The first
     * character of the serial gives the type: "3ABC" maps to 3 and returns true, "0ABC" maps to 2
     * and "ABC" or null maps to 1, and both of those return false.
     */
    public final boolean isFsl2Sensor() {
        Sensor<?> sensor = sensorSessionProvider.get().getActiveSensor();

        String serialNumber = sensor.getSerialNumber();
        int sensorType = 1;

        sensorType = (serialNumber != null) ? (serialNumber.startsWith("3") ? 3 : (serialNumber.startsWith("0") ? 2 : 1)) : 1;
        return sensorType == 3;
    }

    /**
     * Starts home through ActivityStarter rather than this class's startActivity override, then
     * clears the scan-open flag and removes the screen itself.
     */
    public final void openHomeScreen() {
        Intent x = HomeActivity.createIntent(L());

        FragmentActivity a2 = getActivity();
        ActivityStarter.startActivityLogged(x, a2, 1);
        App.nfcScanOpen = false;
        dismissScanScreen();
    }

    /**
     * Reads a sensor that is already running, with the scan wake lock held. The result is
     * SCAN_ALARM, SCAN_OK or SCAN_NORMAL; every failure leaves as an ErrorCodes, and the wake lock
     * is released in the finally block on every path.
     */
    public final ScanResult scanSensor(Context ctx, Tag tag, SensorSession holder) {

        ErrorCodes.ErrorCategory alreadyStarted = ErrorCodes.ErrorCategory.SAS_SENSOR_ALREADY_STARTED;
        ErrorCodes.ErrorCategory notCompatible =  ErrorCodes.ErrorCategory.SAS_SENSOR_NOT_COMPATIBLE;
        ErrorCodes.ErrorCategory transmissionError =  ErrorCodes.ErrorCategory.SAS_SENSOR_TRANSMISSION_ERROR;

        // Default result, returned both for an alarm reading and when no real-time reading exists.
        ScanResult result = ScanResult.SCAN_ALARM;

        SensorState ended = SensorState.ENDED;

        Date now = Clock.now();
        long timeMillis = now.getTime();
        try {
            // keeps the checked sensor exceptions catchable below
            if (false) {
                throw (SensorNotActiveException) null;
            }
            if (false) {
                throw (SensorRfTransmissionErrorException) null;
            }
            if (false) {
                throw (SensorTerminatedException) null;
            }
            if (false) {
                throw (SensorResponseCorruptException) null;
            }
            if (false) {
                throw (SensorInWarmupException) null;
            }
            if (false) {
                throw (SensorExpiredException) null;
            }
            if (false) {
                throw (SensorTemperatureTooHighException) null;
            }
            if (false) {
                throw (SensorTemperatureTooLowException) null;
            }
            if (false) {
                throw (SensorTemporaryProblemException) null;
            }
            if (false) {
                throw (SensorInsertionFailureException) null;
            }
            if (false) {
                throw (SensorRemovedException) null;
            }
            if (false) {
                throw (SensorNotCompatibleException) null;
            }
            if (false) {
                throw (SensorNotCompatibleVitaminCException) null;
            }
            if (false) {
                throw (SensorEarlyAttenuationException) null;
            }
            Logger.debug("Acquired wakelock");
            // Acquired inside the try block, so the finally block releases it whether the read
            // succeeds or throws.
            App.scanWakeLock.acquire();

            Sensor<DateTime> s = holder.scanSensor(tag);
            // Ignoring the tag straight after a successful read stops the same tag from being
            // dispatched again while it stays in range.
            ignoreTag(ctx, tag);

            String serialNumber = s.getSerialNumber();
            int sensorType = 1;
            // Same prefix mapping as isFsl2Sensor; the type is then named "FSL2", "FSL1" or
            // "unknown" for the user property.
            sensorType = (serialNumber != null) ? (serialNumber.startsWith("3") ? 3 : (serialNumber.startsWith("0") ? 2 : 1)) : 1;
            String sensorName = sensorType == 3 ? "FSL2" : ( sensorType == 2 ? "FSL1": "unknown");

            boolean lateJoin = alarmState.isLateJoin();
            settings.setUserProperty("active_sensor_type", sensorName);
            settings.setUserProperty("late_join", Boolean.toString(lateJoin));

            Logger.verbose("user_property_late_join = " + lateJoin + " reported to firebase analytics");

            if (lateJoin) {
                // On a late join, signal_state is set to the literal string "null".
                settings.setUserProperty("signal_state", "null");
            }

            // A readable sensor that is not the session's active one ends as ALREADY_STARTED. The
            // ErrorCodes catch clause below logs it and rethrows it unchanged, so it is not
            // wrapped as SAS_UNEXPECTED.
            if (!s.equals(holder.getActiveSensor())) {
                // previous sensor active
                throw new ErrorCodes(alreadyStarted);
            }

            RealTimeGlucose<DateTime> g = holder.getLatestRealTimeGlucoseReading(s);
            // AlarmReason.NONE is recorded before the reading is looked at, so it is also recorded
            // when the reading is missing.
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.NONE, timeMillis);

            if (g != null) {
                if (g.getAlarm() != Alarm.GLUCOSE_OK) { // any state other than normal
                    Logger.debug("[NFC] Sensor %s scanned, alarm %s", s.getSerialNumber(), g.getAlarm().name());
                    return result;
                } else {
                    Logger.debug("[NFC] Sensor %s scanned, no alarms", s.getSerialNumber());
                    double reading =  g.getGlucoseValue();
                    RangeValues<Float> limits = glucoseLimitsProvider.get();
                    GlucoseUnit value = unitProvider.get();

                    // Only NORMAL maps to SCAN_NORMAL; any other status of an alarm-free reading
                    // gives SCAN_OK.
                    GlucoseRangeStatus status = GlucoseRangeStatus.classify(reading, limits, value);

                    AnalyticsEvent i = settings.event("scan_results_in_glucose_reading");
                    // The event lookup may return null, and then nothing is logged.
                    if (i != null) {
                        i.log();
                    }

                    return status == GlucoseRangeStatus.NORMAL ? ScanResult.SCAN_NORMAL : ScanResult.SCAN_OK;
                }
            } else {
                // The method then falls out of the try block and returns the default SCAN_ALARM.
                Logger.error("Missing realtime reading");
            }
        } catch (SensorNotActiveException e) {
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.NOT_ACTIVE, timeMillis);
            ignoreTag(ctx, tag);

            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_NOT_ACTIVE, e);

        } catch (SensorRfTransmissionErrorException e) {
            // An RF error neither records a reason nor ignores the tag, so the same tag can be
            // presented again straight away.
            throw new ErrorCodes(transmissionError, e);

        } catch (SensorTerminatedException e) {
            // A terminated signal counts only when the session state is ENDED; in any other state
            // it is reported as a transmission error, with no database record and no flag change.
            if (holder.getState() != ended) {
                Logger.warn("Ignoring sensor terminated indication ");
                throw new ErrorCodes(transmissionError, e);
            }
            Sensor<DateTime> sens = holder.getActiveSensor();
            SensorEndedReporter.reportSensorTerminated(ctx, app.appDatabase, sens, false,  Boolean.TRUE);
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.TERMINATED, timeMillis);
            ignoreTag(ctx, tag);
            // Marks the early termination with 1; the next successful activation resets the flag
            // to 0.
            App.setEarlyTermination(ctx, 1);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_TERMINATED, e);

        } catch (SensorResponseCorruptException e) {
            ignoreTag(ctx, tag);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_RESPONSE_CORRUPT, e);

        } catch (SensorInWarmupException e) {
            ignoreTag(ctx, tag);

            Sensor otherSensor = e.getSensor();

            // A warming-up sensor that was never selected (selection count 0), or that is the
            // active one, gives IN_WARMUP. A different sensor that was selected earlier gives
            // ALREADY_STARTED, with no cause attached.
            if (holder.getSelectionCount(otherSensor) == 0 || otherSensor.equals(holder.getActiveSensor())) {
                SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.IN_WARMUP, timeMillis);
                throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_IN_WARMUP, e);

            } else {
                SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.ALREADY_STARTED, timeMillis);
                throw new ErrorCodes(alreadyStarted);
            }
        } catch (SensorExpiredException e) {

            // The active sensor is fetched before the state check, but it is used only on the
            // ENDED path.
            Sensor<DateTime> s = holder.getActiveSensor();
            // As with the terminated case, the expiry counts only when the session state is ENDED;
            // otherwise it is treated as a transmission error.
            if (holder.getState() != ended) {
                Logger.warn("Ignoring sensor expired indication ");
                throw new ErrorCodes(transmissionError, e);
            }

            SensorEndedReporter.reportSensorEnded(ctx, app.appDatabase, s);

            settings.event("sensor_expired").log();
            settings.setUserProperty("active_sensor_type", "sensor_became_inactive");
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.EXPIRED, timeMillis);
            ignoreTag(ctx, tag);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_EXPIRED, e);

        } catch (SensorTemperatureTooHighException e) {
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.TEMP_HIGH, timeMillis);
            ignoreTag(ctx, tag);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_HOT, e);

        } catch (SensorTemperatureTooLowException e) {
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.TEMP_LOW, timeMillis);
            ignoreTag(ctx, tag);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_COLD, e);

        } catch (SensorTemporaryProblemException e) {
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.TEMPORARY_PROBLEM, timeMillis);
            ignoreTag(ctx, tag);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_TEMPORARY_PROBLEM, e);

        } catch (SensorInsertionFailureException e) {
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.INSERTION_FAILURE, timeMillis);
            ignoreTag(ctx, tag);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_INSERTION_FAILURE, e);

        } catch (SensorRemovedException e) {
            // A removal counts only in the ENDED state, and unlike termination it writes no
            // database report.
            if (holder.getState() != ended) {
                Logger.warn("Ignoring sensor removed indication ");
                throw new ErrorCodes(transmissionError, e);
            }
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.REMOVED, timeMillis);
            ignoreTag(ctx, tag);
            App.setEarlyTermination(ctx, 1);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_REMOVED, e);

        } catch (SensorNotCompatibleException e) {
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.NOT_COMPATIBLE, timeMillis);
            ignoreTag(ctx, tag);
            throw new ErrorCodes(notCompatible, e);

        }  catch (SensorNotCompatibleVitaminCException e) {
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.NOT_COMPATIBLE, timeMillis);
            ignoreTag(ctx, tag);
            throw new ErrorCodes(notCompatible, e);

        } catch (SensorEarlyAttenuationException e) {
            // Both the scan's start time and the library's wait time in milliseconds are passed
            // on, so the recorded result carries the delay as well as the time.
            long start = timeMillis;
            long waitMillis = e.getTimeToWaitInMilliseconds();

            AlarmReason reason = AlarmReason.EARLY_ATTENUATION;
            SensorDetailsLauncher.recordScanResultWithDelay(ctx, reason, start, waitMillis);
            ignoreTag(ctx, tag);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_EARLY_ATTENUATION, e);

        } catch (ErrorCodes e) {
            Logger.exception(e);
            throw e;

        } catch (Exception e) {
            Logger.critical(e.getMessage());
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_UNEXPECTED, e);
        } finally {
            // Release happens only when the lock is held, since this block also runs when the
            // method failed before or during acquire.
            if (App.scanWakeLock.isHeld()) {
                App.scanWakeLock.release();
            }
        }

        // Reached only when the read succeeded but returned no real-time reading.
        return result;
    }

/**
 * Tries to activate or join the sensor on the tag. It returns NONE when activation is not
 * attempted, ACTIVATED or ACTIVATED_OUR_SENSOR on success, and otherwise throws an ErrorCodes.
 * Most failure paths clear "activation_in_progress_serial", so a later activation does not reuse a
 * stale serial.
 */
public final ScanResult activateSensor(Context ctx, Tag t, SensorSession holder, boolean switchSensors) {
    Date today = Clock.now();
    long timeMillis = today.getTime();


    // This state is captured before activation; the ENDED check further down compares against it,
    // not against the state after activation.
    SensorState state =  holder.getState();
    Logger.debug("[NFC] Activate state %s, switch sensors (%s)", state.toString(), switchSensors);

    // Without a requested switch, activation is tried only when no sensor is running. For example,
    // READY with switchSensors false returns NONE, and the pipeline then reads the sensor instead.
    if (!switchSensors) {
        boolean interceptable = state == SensorState.NONE || state == SensorState.ENDED;
        if (!interceptable) {
            return ScanResult.NONE;
        }
    }

    try {
        // keeps the checked sensor exceptions catchable below
        if (false) {
            throw (SensorRfTransmissionErrorException) null;
        }
        if (false) {
            throw (SensorExpiredException) null;
        }
        if (false) {
            throw (SensorAlreadyStartedException) null;
        }
        if (false) {
            throw (SensorResponseCorruptException) null;
        }
        if (false) {
            throw (SensorTerminatedException) null;
        }
        if (false) {
            throw (SensorRemovedException) null;
        }
        if (false) {
            throw (SensorNotCompatibleException) null;
        }
        if (false) {
            throw (SensorNotCompatibleVitaminCException) null;
        }
        String existing = App.appPreferences.getString("activation_in_progress_serial", "");
        // An empty stored value becomes null, so the session gets no in-progress serial; any
        // non-empty value is passed through as it is.
        String sn = existing.isEmpty() ? null : existing;

        Sensor sensor = holder.activateSensor(t, sn, allowJoiningPredicate, allowStreamingPredicate, activationSerialCallback);

        ignoreTag(ctx, t);


        // A sensor that was selected before but is not the active one is refused. The ErrorCodes
        // catch clause below rethrows it without clearing the in-progress serial, although the tag
        // has already been ignored.
        if (holder.getSelectionCount(sensor) != 0 && !sensor.equals(holder.getActiveSensor())) {
            // previous sensor active
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_ALREADY_STARTED);
        }

        // Re-scanning the same sensor that was already ENDED before this call turns streaming off
        // and reports the sensor as expired, instead of selecting it again.
        if (state == SensorState.ENDED && sensor.equals(holder.getActiveSensor())) {
            // sensor is ended
            bleConnectionManager.setStreamingActive(false);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_EXPIRED);
        }

        // From here on the activation counts as successful: the in-progress serial is cleared and
        // the new serial is published before the sensor is selected.
        activationInProgressSerial.set(null);
        activeSerialNumber.set(sensor.getSerialNumber());

        Context chk = O();

        ActiveSensorUploadJob.Companion.enqueue(chk);

        // set early term to 0
        holder.selectSensor(sensor);
        App.setEarlyTermination(ctx, 0);
        scanSettings.setSwitchSensors(false);

        byte[] addr = sensor.getBleAddress();
        Logger.debug("[NFC] Sensor %s (%s) activated", sensor.getSerialNumber(), addr == null ? "None" : addr);
        if (bleConnectionManager != null) {
            Logger.debug("[NFC] Resetting ble connection");
            bleConnectionManager.resetConnection();
        }

        StreamingService btService = bleConnectionManager;
        // A BLE connection to the sensor is made only when it reports streaming and has an
        // address; otherwise connect gets a null serial, an empty address and true.
        if (sensor.getStreamingAvailable() && addr != null) {
            Logger.debug("[NFC] BLE Streaming available");
            btService.connect(sensor.getSerialNumber(), addr, false);
        } else {

            Logger.debug("[NFC] BLE Streaming not available");
            btService.connect(null, new byte[0] , true);
        }

        alarmState.onSensorActivated();

        // after sensor is selected, it should be possible to
        // read active sensor type
        String n = sensor.getSerialNumber();
        int sensorType = 1;
        // Same prefix mapping as scanSensor, now applied to the sensor that was just selected.
        sensorType = (n != null) ? (n.startsWith("3") ? 3 : (n.startsWith("0") ? 2 : 1)) : 1;
        String name = sensorType == 3 ? "FSL2" : ( sensorType == 2 ? "FSL1": "unknown");


        boolean value = App.featureToggles.isEnabled(82);
        boolean y  = ResourceText.isStreamingSerial(sensor.getSerialNumber());
        boolean lateJoin = alarmState.isLateJoin();
        Logger.debug("Sensor streaming app configured %s, sensor configured %s, not late join %s", value, y, lateJoin);

        // The feature-toggle value is saved as "app_sensor_streaming" when an editor is available,
        // and it is passed to updateStreamingState in every case.
        SharedPreferences.Editor editor = CommonUtils2.getEditor(O(), false);

        if (editor != null) {
            editor.putBoolean("app_sensor_streaming", value);
            editor.apply();
        }


        App.updateStreamingState(ctx, y, value, lateJoin);
        Logger.verbose("firebase analytics reporting active sensor type and lateJoin status");

        settings.setUserProperty("active_sensor_type", name);
        settings.setUserProperty("late_join", Boolean.toString(lateJoin));

        if (lateJoin) {
            settings.setUserProperty("signal_state", "null");
        }

        settings.event("scan_results_in_starting_sensor").log();

        String str = "Activated sensor [" + sensor.getSerialNumber() + "] vs LV sensor [" + ((String)lvSerialSupplier.get()) + "]";
        Logger.verbose(str);

        // For example, when the activated serial equals the stored LV serial, the result is
        // ACTIVATED_OUR_SENSOR; any other serial gives ACTIVATED.
        return sensor.getSerialNumber().equals(lvSerialSupplier.get()) ? ScanResult.ACTIVATED_OUR_SENSOR : ScanResult.ACTIVATED;
    } catch (SensorRfTransmissionErrorException e) {
        // As in scanSensor, an RF error leaves the tag un-ignored and the in-progress serial kept.
        throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_TRANSMISSION_ERROR, e);

    } catch (SensorExpiredException e) {
        // The state is read again here, after the activation attempt. In IN_WARMUP or READY the
        // expiry is treated as a transmission error and no state is changed.
        SensorState currentSensorState = holder.getState();

        if (currentSensorState == SensorState.IN_WARMUP || currentSensorState == SensorState.READY) {
            Logger.warn("Ignoring sensor expired indication ");
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_TRANSMISSION_ERROR, e);
        } else {

            Sensor<DateTime> s = holder.getActiveSensor();

            // While switching sensors the end is not reported, but the EXPIRED reason, the event
            // and the preference reset still happen.
            if (!switchSensors) {
                SensorEndedReporter.reportSensorEnded(ctx, app.appDatabase, s);

            } else {
                Logger.debug("Trying to switch sensors so don't report as a termination");
            }

            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.EXPIRED, timeMillis);

            settings.event("sensor_expired").log();
            settings.setUserProperty("active_sensor_type", "sensor_became_inactive");
            ignoreTag(ctx, t);
            App.appPreferences.edit().putString("activation_in_progress_serial", "").apply();
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_EXPIRED, e);
        }
    } catch (SensorAlreadyStartedException e) {
        ignoreTag(ctx, t);
        App.appPreferences.edit().putString("activation_in_progress_serial", "").apply();
        throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_ALREADY_STARTED, e);

    } catch (SensorResponseCorruptException e) {
        // Unlike the read path, activation records RESPONSE_CORRUPT as a scan result.
        SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.RESPONSE_CORRUPT, timeMillis);
        ignoreTag(ctx, t);
        App.appPreferences.edit().putString("activation_in_progress_serial", "").apply();
        throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_RESPONSE_CORRUPT, e);

    } catch (SensorTerminatedException e) {
        // Same state rule as expiry: termination is believed only outside IN_WARMUP and READY.
        SensorState currentSensorState = holder.getState();

        if (currentSensorState == SensorState.IN_WARMUP || currentSensorState == SensorState.READY) {
            Logger.warn("Ignoring sensor terminated indication ");
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_TRANSMISSION_ERROR, e);
        } else {

            Sensor<DateTime> s = holder.getActiveSensor();
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.TERMINATED, timeMillis);

            if (!switchSensors) {
                boolean early = true;
                // Reported with the early flag true, and only when no sensor switch was requested.
                SensorEndedReporter.reportSensorTerminated(ctx, app.appDatabase, s, false, early);

            } else {
                Logger.debug("Trying to switch sensors so don't report as a termination");
            }

            ignoreTag(ctx, t);

            App.appPreferences.edit().putString("activation_in_progress_serial", "").apply();
            App.setEarlyTermination(ctx, 1);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_TERMINATED, e);
        }
    } catch (SensorRemovedException e) {

        // Same state rule again; a believed removal sets the early-termination flag to 1 but
        // writes no database report.
        SensorState currentSensorState = holder.getState();

        if (currentSensorState == SensorState.IN_WARMUP || currentSensorState == SensorState.READY) {
            Logger.warn("Ignoring sensor removed indication ");
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_TRANSMISSION_ERROR, e);
        } else {
            SensorDetailsLauncher.recordScanResult(ctx, AlarmReason.REMOVED, timeMillis);
            ignoreTag(ctx, t);

            App.appPreferences.edit().putString("activation_in_progress_serial", "").apply();
            App.setEarlyTermination(ctx, 1);
            throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_REMOVED, e);
        }
    } catch (SensorNotCompatibleException e) {
        ignoreTag(ctx, t);
        App.appPreferences.edit().putString("activation_in_progress_serial", "").apply();
        throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_NOT_COMPATIBLE, e);

    } catch (SensorNotCompatibleVitaminCException e) {
        ignoreTag(ctx, t);
        App.appPreferences.edit().putString("activation_in_progress_serial", "").apply();
        throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_SENSOR_NOT_COMPATIBLE, e);

    } catch (ErrorCodes e) {
        Logger.exception(e);
        throw e;
    }
    catch (Exception e) {
        Logger.debug("Thrown error was %s", e.getMessage());
        App.appPreferences.edit().putString("activation_in_progress_serial", "").apply();
        throw new ErrorCodes(ErrorCodes.ErrorCategory.SAS_UNEXPECTED, e);
    }
}

    /**
     * Builds the alarms-unavailable dialog with the given message resource and an
     * AlarmsUnavailableListener. It dismisses any dialog already stored on the BaseActivity and
     * stores the new one there, so a later call can close it in turn.
     */
    public final void showAlarmsUnavailableDialog(int alarmMessage) {
        AlertDialogs.GenericDialog tmp = AlertDialogs.create(L(), com.freestylelibre.app.br.R.string.alarms_unavailable_title, alarmMessage, com.freestylelibre.app.br.R.drawable.ic_stat_notify_unavailable_grey_red, new AlarmsUnavailableListener(4, this));

        DialogUtils.dismiss(((BaseActivity) z0()).errorDialog,"we only want one across multiple scans in a row");
        ((BaseActivity) z0()).errorDialog = tmp.show();
    }

    public final void showStreamingPrompt() {
        // Requires an active sensor. The modal opens only when that sensor streams, the app has no
        // streaming sensor yet and no scan is marked as in progress; otherwise it falls back to
        // the plain home screen.
        if (sensorSessionProvider.get().getActiveSensor().getStreamingAvailable() && !hasStreamingSensor && scanInProgress == false) {
            FragmentActivity z = getActivity();
            // new task that clears the existing one
            Intent intent = new Intent(z, HomeActivity.class).putExtra("show_vitamin_c_modal", true).setFlags(268468224);

            FragmentActivity activity = getActivity();
            ActivityStarter.startActivityLogged(intent, activity, 1);

        } else {
            openHomeScreen();
        }
    }

    /**
     * Returns true only after logging the user out. That needs a stored error stamp, a 10-day
     * window that has fully passed, and either forceLogout or a session in ENDED or NONE; every
     * other case returns false and changes nothing.
     */
    public final boolean checkNewyuRemediation(SensorSession session2, boolean forceLogout) {
        // remedial action which pops error 20
        long errorStamp = App.appPreferences.getLong("last_newyu_error_stamp", 0L);
        // 10 × 60 × 60 × 1000 × 24 = 864,000,000 ms, which is 10 days and still fits in int before
        // it is widened to long.
        long threshold = 10 * 60 * 60 * 1000 * 24;
        long now = System.currentTimeMillis();

        if (errorStamp == 0) {
            Logger.verbose("Not in E2E remediation mode, continue");
            return false;
        }
        // The window is open only while the stamp plus 10 days is still after now. For example,
        // with the stamp at T and now at T + 864,000,000, the test is false and the logout goes
        // ahead.
        if ((errorStamp + threshold) > now) {
            Logger.verbose("Still inside 10 day window, continue");
            return false;
        }

        if (!forceLogout) {
            SensorState s =  session2.getState();

            if (s != SensorState.ENDED && s != SensorState.NONE) {
                Logger.verbose("Active sensor, no forced logout %s", s);
                return false;
            }
        }

        Logger.debug("10 days of error 20 and no active sensor, log user out.");

        android.content.SharedPreferences.Editor e =  App.appPreferences.edit();

        e.putBoolean("report_newyu_auth", true);
        // The stamp is reset to 0, so the next call returns false at the first check until a new
        // error stamp is stored.
        e.putLong("last_newyu_error_stamp", 0);

        e.apply();
        DialogPresenter.logoutUser(app, true);

        // Opening home also clears nfcScanOpen and removes the scan screen, which is why j0 starts
        // no scan when this method returns true.
        openHomeScreen();

        return true;
    }

    /**
     * Asks the default NFC adapter to ignore this tag while it stays in range, with a 1000 ms
     * debounce and no removal callback or handler. On a device with no adapter it does nothing.
     */
    public static void ignoreTag(Context ctx, Tag tag) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(ctx);

        if (adapter != null) {
            adapter.ignore(tag, 1000, null, null);
        }

    }

    /**
     * After the superclass starts the activity, this repeats the M transaction from
     * dismissScanScreen. It does not finish the activity or refresh navigation.
     */
    @Override
    public final void startActivity(Intent intent) {
        super.startActivity(intent);

        // Only the fragment is removed here; closeErrorDialog, the caller in this class, then
        // calls dismissScanScreen for the activity-side steps.
        androidx.fragment.app.FragmentManager transaction = isAdded() ? getParentFragmentManager() : null;
        if (transaction != null) {
            transaction.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

}
