/*
 * Handles the outcome of an NFC sensor scan for ScanSensorFragment. It first clears the
 * in-progress activation serial, closes the progress dialog and schedules an upload, and it may
 * refresh Bluetooth state and speak the latest reading. Either activation result starts the alarm
 * service, sets late-join state, and ends in a late-join dialog, an alarms-unavailable dialog, a
 * streaming prompt or the home screen. Any other result records the latest reading and opens
 * either home with the bottom sheet or the scan result screen. Finally the serial is cleared again
 * and activeSensorProvider.finish is called.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.services.SensorAlarmService;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.BaseActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

import androidx.fragment.app.FragmentActivity;
import io.reactivex.functions.Consumer;

public final class SensorActivationConsumer
implements Consumer<Object> {
    /**
     * presenter supplies the fragment's state and helpers; context is the host activity used for
     * intents and services, while appContext is the separate context used for bottom-sheet,
     * preference and streaming-state updates.
     */
    public final ScanSensorFragment presenter;
    public final Context context;
    public final SensorSession sensorManager;
    public final Context appContext;

    public SensorActivationConsumer(ScanSensorFragment scanSensorFragment, FragmentActivity hostActivity, SensorSession sensorSession, Context context) {
        this.presenter = scanSensorFragment;
        this.context = hostActivity;
        this.sensorManager = sensorSession;
        this.appContext = context;
    }

    @Override
    public final void accept(Object object) {
        ScanSensorFragment.ScanResult activatedOurSensor = ScanSensorFragment.ScanResult.ACTIVATED_OUR_SENSOR;
        ScanSensorFragment scanSensorFragment = this.presenter;
        Context context = this.context;
        SensorSession sensorSession = this.sensorManager;
        Context context2 = this.appContext;
        // The argument must be a ScanSensorFragment.ScanResult; any other object fails this cast.
        ScanSensorFragment.ScanResult scanResult = (ScanSensorFragment.ScanResult)((Object)object);
        int flags = ScanSensorFragment.DEFAULT_FLAGS;
        scanSensorFragment.getClass();
        // Emptying this key marks that no activation is in progress any more; the same key is
        // emptied again at the end through CommonUtils2's editor.
        App.preferences.edit().putString("activation_in_progress_serial", "").apply();
        if (scanSensorFragment.progressDialog.isShowing()) {
            scanSensorFragment.progressDialog.dismiss();
        }
        DataUploadJob.Companion.scheduleUpload(context);
        // Bluetooth is refreshed when streaming or configured is set, or when alarms are not
        // enabled; only an enabled setting with neither flag skips it.
        if (scanSensorFragment.alarmSettings.getSettings().isStreaming || scanSensorFragment.alarmSettings.getSettings().isConfigured || !scanSensorFragment.alarmSettings.getSettings().isEnabled) {
            BluetoothHelper.refresh();
        }
        // Speech happens only when the setting is ON and the session holds a reading for its
        // current sensor; otherwise a warning is logged instead.
        if (scanSensorFragment.sensorEventsProvider.get() == TextToSpeechSetting.ON) {
            RealTimeGlucose<DateTime> realTimeGlucose = sensorSession.getLatestRealTimeGlucoseReading(sensorSession.getSensor());
            if (realTimeGlucose != null) {
                TextToSpeechHelper.speakGlucose(realTimeGlucose.getGlucoseValue(), scanSensorFragment.unitProvider.get(), realTimeGlucose.getTrendArrow(), realTimeGlucose.isActionable());
            } else {
                Logger2.warn("Oops, no realtime reading so no speaking");
            }
        }
        // True for both activation results; ACTIVATED_OUR_SENSOR additionally takes the late-join
        // branch below.
        boolean bl2 = scanResult == ScanSensorFragment.ScanResult.ACTIVATED || scanResult == activatedOurSensor;
        Logger2.log(StringBuilders.create("[NFC][Sensor] Scan completed, process results, activated = ").append(scanResult.toString()).append(" (system E ").append(scanSensorFragment.isFsl2Sensor()).append(")").toString());
        if (bl2) {
            BottomSheetController.Companion.clearNewInfo(context2, true);
            // After any activation the alarm service is started with the SENSOR_ACTIVATED action,
            // a counter in preferences is reset to 0, and the last late-join serial is emptied,
            // all before the late-join or normal branch runs.
            SensorAlarmService.startSensorAlarmService(context, new Intent(context, SensorAlarmService.class).setAction("com.freestylelibre.app.br.action.SENSOR_ACTIVATED"));
            SharedPreferences.Editor editor = App.preferences.edit();
            editor.putInt("firebase_patch_log_lifecount", 0);
            editor.apply();
            AppSettingsManager.setLastLateJoinSerial(context, "");
            if (scanResult == activatedOurSensor) {
                // Late-join state is set only when the settings and their lateJoinInfo exist; the
                // analytics event and the dialog below run either way.
                if (!(scanSensorFragment.alarmSettings.getSettings() == null || scanSensorFragment.alarmSettings.getSettings().lateJoinInfo == null)) {
                    scanSensorFragment.alarmSettings.getSettings().lateJoinInfo.lateJoin = true;
                    // For isFsl2Sensor sensors, scanInProgress is forced true before being copied
                    // into lateJoinInProgress; for other sensors the flag keeps whatever value it
                    // already had.
                    if (scanSensorFragment.isFsl2Sensor()) {
                        scanSensorFragment.scanInProgress = true;
                    }
                    scanSensorFragment.alarmSettings.lateJoinInProgress.set(scanSensorFragment.scanInProgress);
                    boolean bl3 = App.featureToggles.isEnabled(82);
                    boolean bl4 = AlarmScheduler.isSerialConfigured(sensorSession.getSensor().getSerialNumber());
                    Logger2.log("Sensor streaming app configured %s, sensor configured %s", bl3, bl4);
                    SharedPreferences.Editor editor2 = CommonUtils2.getEditor(scanSensorFragment.getContext(), false);
                    if (editor2 != null) {
                        ((SharedPreferences.Editor)editor2).putBoolean("app_sensor_streaming", bl3);
                        ((SharedPreferences.Editor)editor2).apply();
                    }
                    // Arguments go in the order configured, toggle, scanInProgress; the toggle
                    // value is also stored under app_sensor_streaming when an editor is returned.
                    App.updateStreamingState(context2, bl4, bl3, scanSensorFragment.scanInProgress);
                    Logger2.debug("This is a late join");
                }
                scanSensorFragment.analytics.event("scan_results_in_late_joining_sensor").report();
                AlertDialogs.GenericDialog genericDialog = AlertDialogs.createDialogFromResources(scanSensorFragment.getActivity(), 0, R.string.sensorLateJoinMessage, 0, new DialogClickHandler(9, scanSensorFragment));
                // When the dialog cannot be shown, a warning is logged and the home screen opens
                // instead.
                if (scanSensorFragment.canShowDialog()) {
                    // Only one error dialog is kept on the host across consecutive scans; an
                    // earlier one is dismissed first.
                    DialogUtils.dismiss(((BaseActivity)scanSensorFragment.getHostActivity()).errorDialog, "we only want one across multiple scans in a row");
                    ((BaseActivity)scanSensorFragment.getHostActivity()).errorDialog = genericDialog.show();
                } else {
                    Logger2.warn("We were unable to display late join dialog!");
                    scanSensorFragment.openHomeScreen();
                }
            } else {
                Sensor<DateTime> sensor = sensorSession.getSensor();
                // A normal activation clears late join in both the settings and
                // lateJoinInProgress, and updates streaming state with false for the scan flag,
                // but only when a sensor exists.
                if (!(scanSensorFragment.alarmSettings.getSettings() == null || scanSensorFragment.alarmSettings.getSettings().lateJoinInfo == null)) {
                    scanSensorFragment.alarmSettings.getSettings().lateJoinInfo.lateJoin = false;
                    scanSensorFragment.alarmSettings.lateJoinInProgress.set(Boolean.FALSE);
                    if (sensor != null) {
                        boolean bl5 = App.featureToggles.isEnabled(82);
                        boolean bl6 = AlarmScheduler.isSerialConfigured(sensor.getSerialNumber());
                        Logger2.log("Sensor streaming app configured %s, sensor configured %s, not a late join", bl5, bl6);
                        App.updateStreamingState(context2, bl6, bl5, false);
                    }
                }
                // Without a sensor, a null signal state is reported and the home screen opens; no
                // dialog or prompt follows.
                if (sensor == null) {
                    scanSensorFragment.analytics.report("signal_state", "null");
                    scanSensorFragment.openHomeScreen();
                } else {
                    // The labeled block lets the alarms-unavailable dialog replace the later step.
                    // For a sensor that is not isFsl2Sensor, with alarm feature flags enabled and
                    // showLateJoinWarning set, the dialog shows and the break skips the toggle
                    // check. Every other combination falls through to that check.
                    checkLateJoin: {
                        boolean bl7 = scanSensorFragment.isFsl2Sensor();
                        scanSensorFragment.alarmSettings.getClass();
                        boolean bl8 = AlarmSettings.featureFlags.isEnabled();
                        if (!bl7 && bl8) {
                            scanSensorFragment.alarmSettings.getClass();
                            boolean bl10 = AlarmSettings.featureFlags.showLateJoinWarning;
                            if (bl10) {
                                scanSensorFragment.showAlarmsUnavailableDialog(R.string.late_join_fsl_sensor);
                                break checkLateJoin;
                            }
                        }
                        // Toggle 60 chooses between the streaming prompt and the home screen.
                        if (App.featureToggles.isEnabled(60)) {
                            scanSensorFragment.showStreamingPrompt();
                        } else {
                            scanSensorFragment.openHomeScreen();
                        }
                    }
                }
            }
        } else {
            // For non-activation results, early termination is set to 0. When a reading exists,
            // its UTC millis, value and record number are added to alarmState with false as the
            // last argument.
            App.setEarlyTermination(context2, 0);
            RealTimeGlucose<DateTime> realTimeGlucose = sensorSession.getLatestRealTimeGlucoseReading(sensorSession.getSensor());
            if (realTimeGlucose != null) {
                scanSensorFragment.alarmState.add(new GlucoseReadingRecord(realTimeGlucose.getTimestampUTC().getMillis(), realTimeGlucose.getGlucoseValue(), realTimeGlucose.getRecordNumber(), false));
            } else {
                Logger2.warn("No realtime reading to proess");
            }
            // Tells the reminder coroutine whether this was a plain SCAN_NORMAL result rather than
            // another non-activation result.
            boolean bl9 = scanResult == ScanSensorFragment.ScanResult.SCAN_NORMAL;
            if (scanSensorFragment.uiCallbacks != null && scanSensorFragment.getContext() != null) {
                // A service of its own: the scan screen's teardown cancels uiCallbacks' scope, maybe
                // before this has run.
                ReminderService reminderService = new ReminderService();
                Context context3 = scanSensorFragment.getContext();
                reminderService.getClass();
                reminderService.launchInScope(new TimerExpirationCoroutine(reminderService, bl9, context3));
            }
            // With streaming active and no late-join scan in progress, home opens with
            // show_bottom_sheet set to true; otherwise the scan result screen is started.
            if (App.streamingActive && !scanSensorFragment.scanInProgress) {
                Logger2.log("Going home to show bottom sheet");
                Intent intent = new Intent(scanSensorFragment.getActivity(), HomeActivity.class).putExtra("show_bottom_sheet", true).setFlags(0x10008000);
                CommonUtils.startActivityLogged(intent, scanSensorFragment.getActivity(), 1);
            } else {
                Minutes minutes = ScanResultActivity.TIMEOUT_DURATION;
                scanSensorFragment.startActivity(new Intent(context, ScanResultActivity.class).addFlags(0x8000));
            }
        }
        // Reached after either branch: the serial is emptied again (skipped when no editor is
        // returned), and activeSensorProvider.finish runs last, after any dialog or navigation has
        // been started.
        SharedPreferences.Editor editor = CommonUtils2.getEditor(context2, false);
        if (editor != null) {
            ((SharedPreferences.Editor)editor).putString("activation_in_progress_serial", "");
            ((SharedPreferences.Editor)editor).apply();
        }
        scanSensorFragment.activeSensorProvider.finish();
    }
}
