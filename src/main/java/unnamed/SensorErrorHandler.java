/*
 * Handles an error from a sensor scan. It turns the throwable into an error code, plays the error
 * sound, logs it and sends an analytics event. For temperature and temporary problems it also
 * resets Bluetooth. It then picks a dialog for the code and shows it as the activity's single
 * error dialog. It may speak the title, schedules a data upload for most codes, and clears stored
 * sensor data when the streaming session has ended. All shared state lives on the host fragment,
 * such as extras, the progress dialog, providers and the text-to-speech field.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.speech.tts.TextToSpeech;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException;
import com.freestylelibre.app.br.R;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.services.EventLogService;
import com.torvodor.app.ui.common.BaseActivity;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import unnamed.ErrorCodes.ErrorCode;

import androidx.fragment.app.FragmentActivity;
import io.reactivex.functions.Consumer;

/**
 * The three captured values are passed into the dialog listeners, so each listener sees the same
 * host, context and session.
 */
public final class SensorErrorHandler implements Consumer<Object> {
    public final ScanSensorFragment host;
    public final Context context;
    public final SensorSession errorInfo;

    public SensorErrorHandler(final ScanSensorFragment host, final FragmentActivity context, final SensorSession errorInfo) {
        this.host = host;
        this.context = context;
        this.errorInfo = errorInfo;
    }

    @Override
    public final void accept(final Object o) {
        // Any non-Throwable value fails this cast with a ClassCastException.
        final Throwable throwable = (Throwable) o;
        final int defaultFlags = ScanSensorFragment.DEFAULT_FLAGS;
        final ScanSensorFragment host = this.host;
        final Context context = this.context;
        final SensorSession errorInfo = this.errorInfo;
        // A throwable that is not an ErrorCodes keeps this default code.
        ErrorCode code = ErrorCode.SAS_UNEXPECTED;
        final FragmentActivity activity = host.getActivity();
        // The flag is read once from the host's extras, defaulting to false, and is passed to the
        // listeners that receive it.
        final boolean shouldGoHome = host.extras.getBoolean("OnErrorGoHome", false);
        final boolean errorCode = throwable instanceof ErrorCodes;
        if (errorCode) {
            code = ((ErrorCodes) throwable).code;
        }
        Logger2.log("[NFC] playing error sound");
        host.activeSensorProvider.play();
        Logger2.log("[NFC] Handling sensor error: %s", new Object[]{code});
        resetOnSensorFault:
        {
            // Only hot, cold and temporary-problem codes run this block. It resets Bluetooth and
            // posts a record stamped with the current time and a 0.0 value to the host's alarm
            // state.
            if (code != ErrorCode.SAS_SENSOR_HOT && code != ErrorCode.SAS_SENSOR_COLD && code != ErrorCode.SAS_SENSOR_TEMPORARY_PROBLEM) {
                break resetOnSensorFault;
            }
            BluetoothHelper.reset();
            host.alarmState.post(new GlucoseReadingRecord(Clock.now().getTime(), 0.0, 0, false));
        }
        final AnalyticsEvent sasEvent = host.analytics.createEvent("sas_error");
        // createEvent can return null, in which case no event is sent.
        if (sasEvent != null) {
            sasEvent.addParameter("exception_type", code.name());
            sasEvent.send();
        }
        AlertDialogs.GenericDialog dialog = null;
        chooseDialog:
        {
            // Each branch assigns the dialog and leaves the labeled block. The innermost branch is
            // the default path for every code not tested here, using plain icon, title and message
            // resources with a dismiss listener.
            if (code != ErrorCode.SAS_SENSOR_NOT_ACTIVE) {
                if (code != ErrorCode.SAS_SENSOR_TRANSMISSION_ERROR) {
                    if (code != ErrorCode.SAS_SENSOR_EARLY_ATTENUATION) {
                        if (code != ErrorCode.ACTIVATE_SENSOR_IN_BACKGROUND) {
                            if (code != ErrorCode.SAS_SENSOR_NOT_COMPATIBLE) {
                                final int errorIconRes = ErrorResources.getErrorIconRes(code);
                                final int errorTitleRes = ErrorResources.getErrorTitleRes(code);
                                final int errorMessageRes = ErrorResources.getErrorMessageRes(code, false);
                                final StringBuilder builder = StringBuilders.of("Creating error dialog, title: ");
                                builder.append(host.getString(errorTitleRes));
                                builder.append(" (");
                                builder.append(errorTitleRes);
                                builder.append(")");
                                Logger2.log(builder.toString());
                                dialog = AlertDialogs.createDialogFromResources(activity, errorTitleRes, errorMessageRes, errorIconRes, new ErrorDialogDismissListener(host, errorTitleRes, shouldGoHome, context));
                                break chooseDialog;
                            }
                            final int errorIconRes2 = ErrorResources.getErrorIconRes(code);
                            final int errorTitleRes2 = ErrorResources.getErrorTitleRes(code);
                            final int errorMessageRes2 = ErrorResources.getErrorMessageRes(code, false);
                            // Without rich dialog support, the same resources go into a plain
                            // dialog with a retry listener.
                            if (ResourceText.supportsRichDialog()) {
                                final NotCompatibleListener notCompatibleListener = new NotCompatibleListener(shouldGoHome, context, activity);
                                final DialogClickHandler3 clickHandler = new DialogClickHandler3(6, host);
                                final kotlin.Pair<String, String> texts = ResourceText.resolveRange(errorTitleRes2, errorMessageRes2, activity);
                                // The rich variant has OK and Learn More buttons, and both
                                // listeners are wired by one button-setup function.
                                dialog = AlertDialogs.buildDialog(1, activity, false, texts.getFirst(), texts.getSecond(), R.string.ok, R.string.learn_more, errorIconRes2, null, AlertDialogs.inflateAlertDialog(activity, R.layout.ll_alert_dialog_title_message), new SwitchingFunctionWithArgs(1, notCompatibleListener, clickHandler), null, null);
                                break chooseDialog;
                            }
                            dialog = AlertDialogs.createDialogFromResources(activity, errorTitleRes2, errorMessageRes2, errorIconRes2, new NotCompatibleRetryListener(host, shouldGoHome, context));
                            break chooseDialog;
                        }
                        else {
                            // This branch uses fixed title and message strings and icon 0 rather
                            // than ErrorResources, on the host activity.
                            dialog = AlertDialogs.createDialogFromResources(host.getHostActivity(), R.string.error_sensor_not_active_background_title, R.string.errorScanAgain, 0, new BackgroundRetryHandler(0));
                            break chooseDialog;
                        }
                    }
                    else {
                        // The throwable's cause must be a SensorEarlyAttenuationException, or this
                        // cast throws.
                        final double timeToWaitInMilliseconds = ((SensorEarlyAttenuationException) throwable.getCause()).getTimeToWaitInMilliseconds();
                        final double waitMillis = timeToWaitInMilliseconds;
                        String waitText;
                        // The wait switches to hours only when it exceeds one hour, rounding up.
                        // Example: 5,400,000 ms is 1.5 hours, which rounds to 2 hours. Exactly
                        // 3,600,000 ms shows 60 minutes, and 1,830,000 ms rounds up to 31 minutes.
                        if (waitMillis > TimeUnit.HOURS.toMillis(1L)) {
                            final int hours = (int) Math.ceil(waitMillis / TimeUnit.HOURS.toMillis(1L));
                            waitText = host.getResources().getQuantityString(R.plurals.hours, hours, new Object[]{hours});
                        }
                        else {
                            final int minutes = (int) Math.ceil(waitMillis / TimeUnit.MINUTES.toMillis(1L));
                            waitText = host.getResources().getQuantityString(R.plurals.minutes, minutes, new Object[]{minutes});
                        }
                        final int errorIconRes3 = ErrorResources.getErrorIconRes(code);
                        final int errorTitleRes3 = ErrorResources.getErrorTitleRes(code);
                        // The message resource is requested with true so the string can take the
                        // wait text. String.format puts waitText into it.
                        final int errorMessageRes3 = ErrorResources.getErrorMessageRes(code, true);
                        final String titleText = host.getString(errorTitleRes3);
                        final String messageText = String.format(host.getString(errorMessageRes3), waitText);
                        final EarlyAttenuationListener earlyAttenuationListener = new EarlyAttenuationListener(host, shouldGoHome, context);
                        dialog = AlertDialogs.createOkDialog(activity, titleText, messageText, errorIconRes3, earlyAttenuationListener);
                    }
                }
                else {
                    // Outside foreground dispatch, another NFC app may be taking the scan
                    if (context != null && ResourceText.isNfcForegroundActive(context)) {
                        // The code is rewritten only when a context exists, NFC foreground
                        // handling is active and the scan did not come through foreground
                        // dispatch.
                        final BaseBundle extras = host.extras;
                        if (!extras.getBoolean("IsForegroundDispatch")) {
                            code = ErrorCode.SENSOR_OTHER_NFC_APPS_INTERFERING;
                        }
                    }
                    // The rewritten code also decides the icon, title, message and listener flag
                    // below. It is used later for the event-log name and the spoken title too.
                    final boolean otherNfcAppsInterfering = code == ErrorCode.SENSOR_OTHER_NFC_APPS_INTERFERING;
                    final int errorIconRes4 = ErrorResources.getErrorIconRes(code);
                    final int errorTitleRes4 = ErrorResources.getErrorTitleRes(code);
                    final int errorMessageRes4 = ErrorResources.getErrorMessageRes(code, false);
                    final FragmentActivity hostActivity = host.getActivity();
                    final TransmissionErrorListener transmissionErrorListener = new TransmissionErrorListener(host, otherNfcAppsInterfering, context, shouldGoHome);
                    dialog = AlertDialogs.createDialogFromResources(hostActivity, errorTitleRes4, errorMessageRes4, errorIconRes4, transmissionErrorListener);
                }
            }
            else {
                // A not-active sensor gets a yes/no dialog. Yes passes the session to the switch
                // listener, and No goes to the cancel listener.
                Logger2.info("Offering to switch sensor");
                final int errorIconRes5 = ErrorResources.getErrorIconRes(code);
                final int errorTitleRes5 = ErrorResources.getErrorTitleRes(code);
                final int errorMessageRes5 = ErrorResources.getErrorMessageRes(code, false);
                final FragmentActivity hostActivity2 = activity;
                final SwitchSensorListener switchSensorListener = new SwitchSensorListener(host, errorInfo, context, shouldGoHome);
                final CancelSensorListener cancelSensorListener = new CancelSensorListener(host, shouldGoHome, context);
                dialog = AlertDialogs.createYesNoDialogFromResources(hostActivity2, errorTitleRes5, errorMessageRes5, errorIconRes5, switchSensorListener, cancelSensorListener);
            }
        }
        // The progress dialog is closed before the error dialog appears, so the two are never
        // shown together.
        if (host.progressDialog.isShowing()) {
            Logger2.log("[NFC] Progress bar dismissed");
            host.progressDialog.dismiss();
        }
        Logger2.log("Show the dialog now");
        // The activity may still hold the error dialog of an earlier scan; it is dismissed before
        // the next error is shown.
        DialogUtils.dismiss(((BaseActivity) host.getActivity()).errorDialog, "we only want one across multiple scans in a row");
        ((BaseActivity) host.getActivity()).errorDialog = dialog.show();
        EventLogService.logEvent(context, code.logName);
        // Speech runs only when the setting is ON and the code has a title resource. The
        // TextToSpeech is kept on the host, and its init listener gets the title id.
        if (host.sensorEventsProvider.get() == TextToSpeechSetting.ON) {
            final int errorTitleRes6 = ErrorResources.getErrorTitleRes(code);
            if (errorTitleRes6 != 0) {
                host.textToSpeech = new TextToSpeech(context, new TextToSpeechInitListener(host, errorTitleRes6));
            }
        }
        Logger2.log("sas error was %s", new Object[]{errorInfo});
        // This code is read again from the throwable, so a rewrite to the interference code does
        // not count here. A non-ErrorCodes throwable gives null, which is not excluded, so the
        // upload is scheduled.
        ErrorCode thrownCode;
        if (errorCode) {
            thrownCode = ((ErrorCodes) throwable).code;
        }
        else {
            thrownCode = null;
        }
        // The upload is skipped only for hot, cold, temporary-problem and early-attenuation
        // errors.
        if (thrownCode != ErrorCode.SAS_SENSOR_HOT && thrownCode != ErrorCode.SAS_SENSOR_COLD && thrownCode != ErrorCode.SAS_SENSOR_TEMPORARY_PROBLEM && thrownCode != ErrorCode.SAS_SENSOR_EARLY_ATTENUATION) {
            DataUploadJob.Companion.schedule(context);
        }
        // The progress dialog is checked again after the dialog is shown. One still showing at
        // this point is dismissed too.
        if (host.progressDialog.isShowing()) {
            host.progressDialog.dismiss();
        }
        final StreamingService bleConnectionManager = host.bleConnectionManager;
        // The sensor is fetched before its data is cleared below, so the report still receives it.
        final Sensor<DateTime> sensor = bleConnectionManager.sensorSession.getSensor();
        // This cleanup depends only on the session state, not on the error code. It reports the
        // ended sensor, sends analytics, saves empty sensor data, clears the repository and turns
        // streaming off, in that order.
        if (bleConnectionManager.sensorSession.getState() == SensorState.ENDED) {
            final SensorEndedReporter.Companion companion = SensorEndedReporter.Companion;
            final Context applicationContext = bleConnectionManager.service.getApplicationContext();
            final AppSession appSession = bleConnectionManager.service.appDatabase;
            companion.reportSensorEnded(applicationContext, appSession, sensor);
            Logger2.log("Alarms will report the termination to the user");
            bleConnectionManager.analytics.createEvent("sensor_expired").send();
            bleConnectionManager.analytics.setProperty("active_sensor_type", "sensor_became_inactive");
            bleConnectionManager.saveSensorData(null, new byte[0], Boolean.FALSE);
            bleConnectionManager.sensorRepository.clear(null);
            bleConnectionManager.setStreamingEnabled(false);
        }
    }
}
