package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;

import kotlinx.coroutines.CoroutineScope;

/** Readers of the app's stored flags and tokens, and the notification channel set-up. */
public final class AppHelper {
    private AppHelper() {
    }

    private static SharedPreferences plain(Context context) {
        return CommonUtils2.openPreferences(context, false);
    }

    private static boolean flag(Context context, String key) {
        SharedPreferences preferences = plain(context);
        return preferences != null && preferences.getBoolean(key, false);
    }

    /**
     * After the alarm tutorials: home when this build has no glucose alarms (config toggle 15, the
     * alarm toggle App's upgrade path reads), else the alarm settings so the user can set them.
     */
    public static boolean shouldNavigateHome() {
        return !App.featureToggles.getBooleanValue(15);
    }

    /** Removes every sensor life-cycle notification that SensorAlarmService posts (tag, id 0). */
    public static void cancelSensorNotifications(NotificationManager notificationManager) {
        for (String tag : new String[]{"SensorWarmup", "SensorActive", "SensorExpired", "SensorExpiring60Minutes",
                "SensorExpiring1Day", "SensorExpiring3Day", "SensorTerminated"}) {
            notificationManager.cancel(tag, 0);
        }
    }

    /** 0 = none, 1 = found during a scan, 2 = found over BLE (see App.setEarlyTermination). */
    public static int getFoundEarlyTermination(Context context) {
        SharedPreferences preferences = plain(context);
        return preferences != null ? preferences.getInt("found_early_termination", 0) : 0;
    }

    /** The stored user token from the secure (encrypted) or the old plain store; null when none. */
    public static String resolveUserToken(Context context, boolean secure) {
        SharedPreferences preferences = CommonUtils2.openPreferences(context, secure);
        return preferences != null ? preferences.getString("KEY_USER_TOKEN", null) : null;
    }

    /** The current user token: the one held in memory, else the one in the secure store. */
    public static String getUserToken(Context context) {
        String cached = App.userTokenStatus;
        if (cached != null && !cached.isEmpty() && !"KEY_USER_TOKEN_CORRUPTED".equals(cached)) {
            return cached;
        }
        String stored = resolveUserToken(context, true);
        if (stored != null) {
            App.userTokenStatus = stored;
        }
        return stored;
    }

    /** Same as getUserToken. */
    public static String fetchUserToken(Context context) {
        return getUserToken(context);
    }

    public static String getPreviousUserToken(Context context) {
        SharedPreferences preferences = CommonUtils2.openPreferences(context, true);
        return preferences != null ? preferences.getString("KEY_USER_TOKEN_PREVIOUS", null) : null;
    }

    public static String getLastCompletedUploadVersion(Context context) {
        SharedPreferences preferences = plain(context);
        return preferences != null ? preferences.getString("KEY_LAST_VERSION_THAT_COMPLETED_UPLOAD", null) : null;
    }

    public static boolean isSignoutReported(Context context) {
        return flag(context, "report_signout");
    }

    public static boolean didUserAcceptHipaa(Context context) {
        return flag(context, "did_user_accept_hipaa");
    }

    public static boolean isSensorTerminatedNotificationNeeded(Context context) {
        return flag(context, "need_sensor_terminated_notification_on_home_activity");
    }

    /** An early sensor end is waiting for the user to acknowledge it on Home. */
    public static boolean isTerminationPending(Context context) {
        return isSensorTerminatedNotificationNeeded(context);
    }

    /** The last scan failure saved by AppSettingsManager.saveLastSasException; NONE when none. */
    public static AlarmReason.LastException getLastSasException(Context context) {
        SharedPreferences preferences = plain(context);
        String json = preferences != null ? preferences.getString("last_sas_exception", null) : null;
        if (json != null) {
            try {
                org.json.JSONObject stored = new org.json.JSONObject(json);
                return new AlarmReason.LastException(AlarmReason.values()[stored.getInt("last_sas_exception_type")],
                        stored.getLong("last_sas_exception_time"), stored.optLong("last_sas_exception_extra"));
            } catch (org.json.JSONException | ArrayIndexOutOfBoundsException e) {
                Logger2.warn(e, "Unreadable last sensor error");
            }
        }
        return new AlarmReason.LastException(AlarmReason.NONE, 0L, 0L);
    }

    public static boolean isAlarmTutorialCompleted(Context context) {
        return flag(context, "alarm_tutorial_completed_once");
    }

    /** The alarm preference the Do Not Disturb tutorial logs: whether it was completed. */
    public static boolean getAlarmPreference(Context context) {
        return isAlarmTutorialCompleted(context);
    }

    /** The pen flow saved by AppSettingsManager.setEditFlow (stored one lower). */
    public static int getEditFlow(Context context) {
        SharedPreferences preferences = plain(context);
        return preferences != null ? preferences.getInt("edit_flow", 0) + 1 : 1;
    }

    public static com.freestylelibre.penabstractionservice.nfc.results.PenScanResults getPenScanResult(Context context) {
        return PenFlowHelper.getPenScanResult(context);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static CoroutineScope getViewModelCoroutineScope(ViewModel viewModel) {
        return ViewModelKt.getViewModelScope(viewModel);
    }

    /** How glucose alarm notifications vibrate: three long pulses. */
    public static final long[] VIBRATION_PATTERN = {0L, 800L, 400L, 800L, 400L, 800L};

    private static final String[] ALARM_CHANNELS = {"lowGlucoseAlarmChannelId", "highGlucoseAlarmChannelId",
            "signalLossAlarmChannelId", "fixedLowGlucoseAlarmChannelId", "sensorStatusChannelId", "alarmsChannelId",
            "errorsChannelId"};
    private static final int[] ALARM_CHANNEL_NAMES = {R.string.lowGlucoseAlarmChannel, R.string.highGlucoseAlarmChannel,
            R.string.signalLossAlarmChannel, R.string.fixedLowGlucoseAlarmChannel, R.string.sensorStatusChannel,
            R.string.alarmsChannel, R.string.errorsChannel};

    /** Creates the alarm channels that are missing; existing ones keep the user's settings. */
    public static void ensureNotificationChannels(Context context, NotificationManager manager) {
        if (Build.VERSION.SDK_INT < 26 || manager == null) {
            return;
        }
        for (int i = 0; i < ALARM_CHANNELS.length; i++) {
            if (manager.getNotificationChannel(ALARM_CHANNELS[i]) == null) {
                manager.createNotificationChannel(new NotificationChannel(ALARM_CHANNELS[i],
                        context.getString(ALARM_CHANNEL_NAMES[i]), NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    /**
     * Deletes the alarm channels and creates them again. Android brings a channel back under the
     * same id with the settings it had, so the user's changes stay.
     */
    public static void createNotificationChannels(Context context, NotificationManager manager) {
        if (Build.VERSION.SDK_INT < 26 || manager == null) {
            return;
        }
        for (String channel : ALARM_CHANNELS) {
            manager.deleteNotificationChannel(channel);
        }
        ensureNotificationChannels(context, manager);
    }

    /** The sign-out dialog's name for {@link AppHelpers#performLogout}. */
    public static void performLogout(android.app.Activity activity, Action<kotlin.Unit> endSession) {
        AppHelpers.performLogout(activity, endSession);
    }
}
