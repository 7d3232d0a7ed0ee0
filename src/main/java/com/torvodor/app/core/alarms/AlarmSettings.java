/*
 * Keeps the glucose alarm settings in private preferences and in static shared objects. It runs
 * one state machine per alarm kind over the flags of a single shared AlarmsStateEntity. Readings
 * from add, post and saveRealTimeReading all go to evaluate, while checkSignalLoss runs on the
 * caller's clock. Both go through step, which starts an episode and triggers the notifier, or
 * through endEpisode, which records the end and clears the notification. Settings changes pass
 * through saveConfig, which persists them, rebuilds the mirror fields and tells the listeners.
 */
package com.torvodor.app.core.alarms;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import com.torvodor.app.core.App;
import com.torvodor.app.database.AlarmsStateEntity;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AlarmDefaults;
import unnamed.AlarmEvent;
import unnamed.AlarmEventRecorder;
import unnamed.AlarmNotifier;
import unnamed.AlarmState;
import unnamed.AlarmType;
import unnamed.AlarmsState;
import unnamed.BluetoothHelper;
import unnamed.GlucoseConstants;
import unnamed.GlucoseReadingRecord;
import unnamed.ReadingValue;
import unnamed.StreamingErrorType;

/**
 * The glucose alarm engine. It keeps the user's alarm settings (on/off, thresholds, tones; stored in
 * the "alarm_settings" preferences), follows the low, fixed low, high and signal loss episodes from
 * the readings it is fed (scans and streamed readings), and hands the alarms it raises and clears to
 * its {@link AlarmNotifier}.
 */
public class AlarmSettings {

    /** Below this value (mg/dL) a streamed reading raises the fixed low alarm, whatever the settings. */
    public static final float FIXED_LOW_THRESHOLD = 55f;
    /** A streamed reading missing for this long raises the signal loss alarm. */
    public static final long SIGNAL_LOSS_MILLIS = 20 * 60 * 1000L;
    /** Signal loss this long means alarms cannot be trusted any more. */
    public static final long SIGNAL_LOSS_TOO_LONG_MILLIS = 24 * 60 * 60 * 1000L;

    /** The user's settings. Thresholds in mg/dL; 0 means "not set" and the country default applies. */
    public static final class Config {
        /**
         * The enabled flags, thresholds and tone indexes are persisted; the *Setting fields below
         * are copies that applyConfig rebuilds.
         */
        public boolean lowEnabled;
        public boolean highEnabled;
        public boolean signalLossEnabled;
        public float lowThreshold;
        public float highThreshold;
        /** Index into the tone list: 0 is the app's own tone, 1 the system notification sound. */
        public int lowToneIndex;
        public int highToneIndex;
        public int signalLossToneIndex;
        /**
         * These mirror the tone indexes and applyConfig overwrites them, so tones are changed
         * through setAlarmTone.
         */
        public int lowSetting;
        public int highSetting;
        public int signalLossSetting;
    }

    public static final class SoundSettings {
        public int lowGlucoseSound;
        public int highGlucoseSound;
        public int signalLossSound;
    }

    /**
     * signalLossAlarm mirrors config.signalLossEnabled; notificationStatus is read from the system
     * in refreshAlarmState.
     */
    public static final class Switch {
        public boolean enabled;
    }

    public static final class FeatureFlags {
        /** Alarms exist in this build (sensor streaming is on). */
        public boolean enabled;
        /** A late-joined sensor gives no alarms, so the user is warned when any alarm is on. */
        public boolean showLateJoinWarning;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Persisted under late_join. While it is true, evaluate raises no glucose alarm, but
     * checkSignalLoss still can.
     */
    public static final class LateJoinInfo {
        public boolean lateJoin;
    }

    /** What the sensor/streaming side reports about alarms. */
    public static final class Settings {
        /**
         * isStreaming follows App.streamingActive in refreshAlarmState. isConfigured turns true
         * once setAlarmEnabled switches any alarm, and it is persisted. isEnabled copies
         * featureFlags.enabled.
         */
        public boolean isStreaming;
        public boolean isConfigured;
        public boolean isEnabled;
        public final LateJoinInfo lateJoinInfo = new LateJoinInfo();
    }

    /**
     * inactive is the opposite of App.streamingActive, and connectEnabled stays false until
     * setBluetoothConnectGranted(true) is called. signalLossTooLong is set by checkSignalLoss, and
     * getAlarmsState reads the last two.
     */
    public static final class PairedSensor {
        public boolean inactive;
        public boolean connectEnabled;
        public boolean signalLossTooLong;
    }

    public interface Listener {
        void onAlarmStateChanged();
    }

    /**
     * queryState hands back the live shared state object rather than a copy or a database read, so
     * changing it changes the engine's state.
     */
    public final class StateStore {
        public AlarmsStateEntity queryState() {
            return currentState;
        }
    }

    /**
     * These fields are static, so every instance shares them, and loadSettings in a later instance
     * overwrites what an earlier one set.
     */
    public static final Config config = new Config();
    public static final SoundSettings soundSettings = new SoundSettings();
    public static final Switch signalLossAlarm = new Switch();
    public static final Switch notificationStatus = new Switch();
    public static final FeatureFlags featureFlags = new FeatureFlags();
    public static final AlarmState current = new AlarmState();
    public static final AlarmDefaults defaults = new AlarmDefaults();
    public static AlarmsStateEntity currentState = new AlarmsStateEntity();

    public final App app;
    public final AlarmNotifier notifier;
    public final SharedPreferences preferences;
    public final AlarmEventRecorder recorder = new AlarmEventRecorder(this);
    /** The recorder under the name the home screen uses. */
    public final AlarmEventRecorder alarmLog = recorder;
    public final StateStore alarmsStateDao = new StateStore();
    /**
     * Copy-on-write, so listeners may be added or removed while notifyListeners iterates over a
     * snapshot.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public final AtomicBoolean lateJoinInProgress = new AtomicBoolean(false);
    public final Settings settings = new Settings();
    public final PairedSensor pairedSensor = new PairedSensor();
    /** Time of the last streamed reading, 0 when none came since the sensor was activated. */
    public long lastStreamedReading;
    /**
     * Start of the signal loss being timed, taken from the last streamed reading's time; 0 when no
     * loss is being timed.
     */
    public long signalLossSince;
    /**
     * The display information of the latest streamed reading; evaluate also receives it directly.
     */
    public GlucoseConstants.GlucoseInformation lastInformation;

    public AlarmSettings(App app, AlarmNotifier notifier) {
        this.app = app;
        this.notifier = notifier;
        // The preferences must be assigned before loadSettings, which reads them.
        this.preferences = app.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE);
        loadSettings();
    }

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return currentTimestamp();
    }

    // region settings

    public final void loadSettings() {
        // Missing keys give alarms off, thresholds of 0 (so the country default applies) and tone
        // 0; applyConfig then rebuilds the mirrors.
        SharedPreferences p = preferences;
        config.lowEnabled = p.getBoolean("low_enabled", false);
        config.highEnabled = p.getBoolean("high_enabled", false);
        config.signalLossEnabled = p.getBoolean("signal_loss_enabled", false);
        config.lowThreshold = p.getFloat("low_threshold", 0f);
        config.highThreshold = p.getFloat("high_threshold", 0f);
        config.lowToneIndex = p.getInt("low_tone", 0);
        config.highToneIndex = p.getInt("high_tone", 0);
        config.signalLossToneIndex = p.getInt("signal_loss_tone", 0);
        settings.lateJoinInfo.lateJoin = p.getBoolean("late_join", false);
        settings.isConfigured = p.getBoolean("configured", false);
        applyConfig();
    }

    /** Every view of the settings other classes read is derived here from {@link #config}. */
    private void applyConfig() {
        config.lowSetting = config.lowToneIndex;
        config.highSetting = config.highToneIndex;
        config.signalLossSetting = config.signalLossToneIndex;
        soundSettings.lowGlucoseSound = config.lowToneIndex;
        soundSettings.highGlucoseSound = config.highToneIndex;
        soundSettings.signalLossSound = config.signalLossToneIndex;
        signalLossAlarm.enabled = config.signalLossEnabled;
        defaults.lowGlucose = config.lowEnabled;
        defaults.highGlucose = config.highEnabled;
        defaults.signalLoss = config.signalLossEnabled;
        current.lowEnabled = config.lowEnabled;
        current.highEnabled = config.highEnabled;
        current.otherAlarmEnabled = config.signalLossEnabled;
        // While App.featureToggles is not set, alarms count as unavailable. This assignment must
        // come before the settings.isEnabled copy below.
        current.enabled = featureFlags.enabled = App.featureToggles != null && App.featureToggles.isEnabled(82);
        // Any alarm being on makes the late join warning apply.
        featureFlags.showLateJoinWarning = config.lowEnabled || config.highEnabled || config.signalLossEnabled;
        settings.isEnabled = featureFlags.enabled;
    }

    /**
     * apply() writes in the background, but config has already changed in memory, so callers see
     * the new values at once. late_join is not written here; refreshAlarmState saves it.
     */
    private void saveConfig() {
        preferences.edit()
                .putBoolean("low_enabled", config.lowEnabled)
                .putBoolean("high_enabled", config.highEnabled)
                .putBoolean("signal_loss_enabled", config.signalLossEnabled)
                .putFloat("low_threshold", config.lowThreshold)
                .putFloat("high_threshold", config.highThreshold)
                .putInt("low_tone", config.lowToneIndex)
                .putInt("high_tone", config.highToneIndex)
                .putInt("signal_loss_tone", config.signalLossToneIndex)
                .putBoolean("configured", settings.isConfigured)
                .apply();
        applyConfig();
        notifyListeners();
    }

    /** Same as setAlarmEnabled. */
    public final void setAlarmState(int code, boolean enabled) {
        setAlarmEnabled(code, enabled);
    }

    /** Turns one alarm on or off; {@code code} is the {@link AlarmType} code. */
    public final void setAlarmEnabled(int code, boolean enabled) {
        AlarmType type = AlarmType.fromCode(code);
        if (type == AlarmType.LOW_GLUCOSE) {
            config.lowEnabled = enabled;
        } else if (type == AlarmType.HIGH_GLUCOSE) {
            config.highEnabled = enabled;
        } else if (type == AlarmType.SIGNAL_LOSS) {
            config.signalLossEnabled = enabled;
        } else {
            return;
        }
        settings.isConfigured = true;
        saveConfig();
        // Turning an alarm off ends its ongoing episode and clears its notification, after
        // saveConfig has already told the listeners. Turning one on raises nothing until the next
        // streamed reading in range.
        if (!enabled) {
            endEpisode(type);
        }
    }

    /**
     * Signal loss has no threshold, so its code is ignored, and a threshold of 0 reverts to the
     * country default. An ongoing episode is judged against the new value only at the next
     * reading.
     */
    public final void setThreshold(int code, float threshold) {
        AlarmType type = AlarmType.fromCode(code);
        if (type == AlarmType.LOW_GLUCOSE) {
            config.lowThreshold = threshold;
        } else if (type == AlarmType.HIGH_GLUCOSE) {
            config.highThreshold = threshold;
        } else {
            return;
        }
        saveConfig();
    }

    /**
     * Fixed low has no tone setting here, so its code is ignored like any unknown one.
     */
    public final void setAlarmTone(int code, int toneIndex) {
        AlarmType type = AlarmType.fromCode(code);
        if (type == AlarmType.LOW_GLUCOSE) {
            config.lowToneIndex = toneIndex;
        } else if (type == AlarmType.HIGH_GLUCOSE) {
            config.highToneIndex = toneIndex;
        } else if (type == AlarmType.SIGNAL_LOSS) {
            config.signalLossToneIndex = toneIndex;
        } else {
            return;
        }
        saveConfig();
    }

    /** The low threshold in force: the user's, else the country default (config 9). */
    public static float lowThreshold() {
        // With lowThreshold 0, the integer toggle value is returned as a float; with 70, the
        // user's 70 is used.
        return config.lowThreshold != 0f ? config.lowThreshold : App.featureToggles.getIntValue(9);
    }

    /** The high threshold in force: the user's, else the country default (config 4). */
    public static float highThreshold() {
        return config.highThreshold != 0f ? config.highThreshold : App.featureToggles.getIntValue(4);
    }

    /**
     * Both accessors return the same live object, so the engine sees any change a caller makes to
     * it.
     */
    public final Settings getSettings() {
        return settings;
    }

    public final Settings currentSettings() {
        return settings;
    }

    public final boolean isLateJoin() {
        return settings.lateJoinInfo.lateJoin;
    }

    /** Home shows the scan dashboard instead of the streaming view when the sensor gives no alarms here (joined late). */
    public final boolean isScanOverrideEnabled() {
        return isLateJoin();
    }

    /**
     * Until this is called with true, getAlarmsState reports BLUETOOTH_CONNECT_IS_DISABLED
     * whenever the earlier checks pass.
     */
    public final void setBluetoothConnectGranted(boolean granted) {
        pairedSensor.connectEnabled = granted;
        notifyListeners();
    }

    // endregion

    // region episodes

    /** A new sensor starts with no episodes and no late join. */
    public final void onSensorActivated() {
        // Every episode is ended first, which records each end and clears each notification before
        // the recorder is reset.
        for (AlarmType type : new AlarmType[]{AlarmType.FIX_LOW_GLUCOSE, AlarmType.LOW_GLUCOSE,
                AlarmType.HIGH_GLUCOSE, AlarmType.SIGNAL_LOSS}) {
            endEpisode(type);
        }
        recorder.reset();
        // A value of 0 here stops checkSignalLoss until the new sensor streams its first reading.
        lastStreamedReading = 0L;
        signalLossSince = 0L;
        settings.lateJoinInfo.lateJoin = false;
        // Also saves the cleared late join flag and tells the listeners.
        refreshAlarmState();
    }

    /** A scanned reading: it can end episodes but never raises an alarm. */
    public final void add(GlucoseReadingRecord record) {
        // evaluate decides from record.streamed whether an alarm may be raised; information is
        // null, so the notifier receives none.
        evaluate(record, null);
    }

    /** A scan event; a failed scan carries value 0 and changes nothing. */
    public final void post(GlucoseReadingRecord record) {
        // A value of 0 or below skips evaluate entirely, so such a scan neither ends episodes nor
        // stamps the state.
        if (record.value > 0) {
            evaluate(record, null);
        }
    }

    /** A streamed reading from the sensor, with what the app shows for it. */
    public final void saveRealTimeReading(GlucoseReadingRecord record, GlucoseConstants.GlucoseInformation information) {
        // Stored before evaluate runs, so it is already current when the listeners are told.
        lastInformation = information;
        evaluate(record, information);
    }

    /**
     * Compares one reading with the thresholds. Only streamed readings start an episode (and raise
     * its alarm once); any reading back across the threshold ends the episode and clears its alarm.
     */
    public final synchronized void evaluate(GlucoseReadingRecord record, GlucoseConstants.GlucoseInformation information) {
        // Stamps the shared state with this reading's time, the device's zone id and the record
        // number, even when no episode changes.
        AlarmsStateEntity state = currentState;
        state.timestampUTC = record.utcMillis;
        state.timeZone = TimeZone.getDefault().getID();
        state.currentGlucoseId = record.recordNumber;
        // A scanned reading, or any reading from a late-joined sensor, can only end episodes and
        // never start one.
        boolean canRaise = record.streamed && !isLateJoin();
        if (record.streamed) {
            lastStreamedReading = record.utcMillis;
            // A streamed reading ends signal loss. The auto-dismissed flag is set first and
            // survives the end, because setEpisode resets it only when an episode starts.
            if (state.isSignalLossEpisodeOngoing) {
                state.isSignalLossAlarmAutoDismissed = true;
                endEpisode(AlarmType.SIGNAL_LOSS);
            }
            // Resets the loss timing, so the next gap is measured from its own last reading.
            signalLossSince = 0L;
        }
        double value = record.value;
        // The test is strictly below 55, so 54.9 is fixed low and 55 is not. This alarm ignores
        // the user's switches.
        boolean fixLow = value < FIXED_LOW_THRESHOLD;
        step(AlarmType.FIX_LOW_GLUCOSE, fixLow, canRaise, information);
        // The test is inclusive, and no low alarm is raised while fixed low applies. With low on
        // and a threshold of 70, a streamed 50 raises only fixed low, and a following 60 ends
        // fixed low and then raises low. With low off, inRange is false and an ongoing episode
        // ends.
        step(AlarmType.LOW_GLUCOSE, config.lowEnabled && value <= lowThreshold(), canRaise && !fixLow, information);
        // This test is inclusive too: with a threshold of 180, a streamed 180 raises high.
        step(AlarmType.HIGH_GLUCOSE, config.highEnabled && value >= highThreshold(), canRaise, information);
        notifyListeners();
    }

    /** Signal loss: called on every streaming tick; raises the alarm once per episode. */
    public final synchronized void checkSignalLoss(long now) {
        // Nothing happens before the first streamed reading or within 20 minutes of the last one.
        // A reading at t followed by a check at t plus 19 minutes returns here; a check at t plus
        // 20 minutes goes on.
        if (lastStreamedReading == 0L || now - lastStreamedReading < SIGNAL_LOSS_MILLIS) {
            return;
        }
        if (signalLossSince == 0L) {
            // The loss is timed from the last reading, not from when it was noticed, so the 24
            // hour limit counts from that reading.
            signalLossSince = lastStreamedReading;
        }
        pairedSensor.signalLossTooLong = now - signalLossSince >= SIGNAL_LOSS_TOO_LONG_MILLIS;
        // canRaise is true even after a late join. With the alarm switched off, an ongoing episode
        // ends. Repeated calls raise nothing more, since the episode stays ongoing.
        step(AlarmType.SIGNAL_LOSS, config.signalLossEnabled, true, null);
        notifyListeners();
    }

    /**
     * Makes one transition per call. It raises when the reading is in range, no episode is ongoing
     * and raising is allowed, and it ends the episode when out of range while one is ongoing.
     * Otherwise nothing happens, so an alarm is raised once per episode and a scanned low never
     * starts one.
     */
    private void step(AlarmType type, boolean inRange, boolean canRaise, GlucoseConstants.GlucoseInformation information) {
        boolean ongoing = isOngoing(type);
        if (inRange && !ongoing && canRaise) {
            setEpisode(type, true);
            recorder.startEpisode(type);
            // This must follow setEpisode, which resets the presented flag to false.
            setPresented(type);
            recorder.lastAlarmType = type;
            notifier.triggerAlarm(app, type, information);
        } else if (!inRange && ongoing) {
            endEpisode(type);
        }
    }

    private void endEpisode(AlarmType type) {
        // Needless or repeated calls return here, so callers can end episodes without checking
        // first.
        if (!isOngoing(type)) {
            return;
        }
        setEpisode(type, false);
        // lastAlarmType is cleared only when it names this episode, so a later alarm of another
        // kind is kept.
        if (recorder.lastAlarmType == type) {
            recorder.lastAlarmType = null;
        }
        // Ends are recorded as not user cleared and are stamped with the wall clock rather than
        // the reading's time.
        recorder.updateAlarm(type, currentTimestamp(), false);
        notifier.clearAlarm(app, type);
    }

    public final boolean isOngoing(AlarmType type) {
        AlarmsStateEntity s = currentState;
        switch (type) {
            case FIX_LOW_GLUCOSE: return s.isFixLowEpisodeOngoing;
            case LOW_GLUCOSE: return s.isLowEpisodeOngoing;
            case HIGH_GLUCOSE: return s.isHighEpisodeOngoing;
            case SIGNAL_LOSS: return s.isSignalLossEpisodeOngoing;
            default: return false;
        }
    }

    /**
     * Both starting and ending an episode reset the presented, cleared and dismissed flags of that
     * kind.
     */
    private void setEpisode(AlarmType type, boolean ongoing) {
        AlarmsStateEntity s = currentState;
        switch (type) {
            case FIX_LOW_GLUCOSE: s.isFixLowEpisodeOngoing = ongoing; s.isFixLowAlarmPresented = false; s.isFixLowAlarmCleared = false; s.isFixLowAlarmUserCleared = false; s.isFixLowAlarmDismissed = false; break;
            case LOW_GLUCOSE: s.isLowEpisodeOngoing = ongoing; s.isLowAlarmPresented = false; s.isLowAlarmCleared = false; s.isLowAlarmUserCleared = false; s.isLowAlarmDismissed = false; break;
            case HIGH_GLUCOSE: s.isHighEpisodeOngoing = ongoing; s.isHighAlarmPresented = false; s.isHighAlarmCleared = false; s.isHighAlarmUserCleared = false; s.isHighAlarmDismissed = false; break;
            case SIGNAL_LOSS: s.isSignalLossEpisodeOngoing = ongoing; s.isSignalLossAlarmPresented = false; s.isSignalLossAlarmCleared = false; s.isSignalLossAlarmUserCleared = false; s.isSignalLossAlarmUserDismissed = false; if (ongoing) s.isSignalLossAlarmAutoDismissed = false; break;
            default: break;
        }
    }

    private void setPresented(AlarmType type) {
        AlarmsStateEntity s = currentState;
        switch (type) {
            case FIX_LOW_GLUCOSE: s.isFixLowAlarmPresented = true; break;
            case LOW_GLUCOSE: s.isLowAlarmPresented = true; break;
            case HIGH_GLUCOSE: s.isHighAlarmPresented = true; break;
            case SIGNAL_LOSS: s.isSignalLossAlarmPresented = true; break;
            default: break;
        }
    }

    /** The user saw the alarm (a notification opened the alarm screen): it is marked cleared and its notification goes. */
    public final void acknowledge(AlarmType type, long timestamp, boolean userCleared) {
        // A null type is ignored. The episode is not ended and stays ongoing, so the alarm is not
        // raised again until readings leave the range and come back.
        if (type == null) {
            return;
        }
        recorder.updateAlarm(type, timestamp, userCleared);
        notifier.clearAlarm(app, type);
    }

    public final String lastAlarmType() {
        return recorder.lastAlarmKey();
    }

    public final long lowAlarmTime() {
        return recorder.lowAlarmTime;
    }

    public final long highAlarmTime() {
        return recorder.highAlarmTime;
    }

    public final long fixLowAlarmTime() {
        return recorder.fixLowAlarmTime;
    }

    // endregion

    // region availability

    public final PairedSensor pairedSensor() {
        return pairedSensor;
    }

    /** Re-reads what alarms depend on (streaming, notifications) and tells the listeners. */
    public final void refreshAlarmState() {
        // applyConfig runs first, so the feature toggle is read again before the listeners hear of
        // the change.
        applyConfig();
        notificationStatus.enabled = NotificationManagerCompat.from(app).areNotificationsEnabled();
        settings.isStreaming = App.streamingActive;
        pairedSensor.inactive = !App.streamingActive;
        // The late join flag is saved here and nowhere else in this class, so a change to it
        // persists at the next refresh.
        preferences.edit().putBoolean("late_join", settings.lateJoinInfo.lateJoin).apply();
        notifyListeners();
    }

    /** The alarm settings and whether alarms can reach the user now. */
    public final AlarmsState getAlarmsState() {
        StreamingErrorType error;
        // The first failing check wins, in this order. With streaming on, notifications off and
        // Bluetooth off, the result is NOTIFICATIONS_ARE_DISABLED.
        if (!App.streamingActive) {
            error = StreamingErrorType.NO_ACTIVE_SENSOR_WITH_ALARMS_SUPPORT;
        } else if (!NotificationManagerCompat.from(app).areNotificationsEnabled()) {
            error = StreamingErrorType.NOTIFICATIONS_ARE_DISABLED;
        } else if (BluetoothHelper.isDisabled()) {
            error = StreamingErrorType.BLUETOOTH_IS_DISABLED;
        } else if (!pairedSensor.connectEnabled) {
            error = StreamingErrorType.BLUETOOTH_CONNECT_IS_DISABLED;
        } else if (pairedSensor.signalLossTooLong) {
            error = StreamingErrorType.SIGNAL_LOSS_DURATION_IS_TOO_LONG;
        } else {
            error = StreamingErrorType.AVAILABLE;
        }
        // The thresholds reported are those in force, so unset ones show the country default.
        return new AlarmsState(new ReadingValue(config.lowEnabled, lowThreshold()),
                new ReadingValue(config.highEnabled, highThreshold()),
                !config.signalLossEnabled, error, error != StreamingErrorType.AVAILABLE,
                new AlarmEvent(AlarmEvent.TYPE_STREAMING, !App.streamingActive));
    }

    /** Tells the listeners (screens among them) on the main thread, whatever thread changed the state. */
    public final void notifyListeners() {
        // Looper.myLooper() is null on a thread without a looper, which also counts as being off
        // the main thread. From such threads the call reposts itself and returns, so the listeners
        // run later; on the main thread they run at once.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::notifyListeners);
            return;
        }
        for (Listener listener : listeners) {
            listener.onAlarmStateChanged();
        }
    }

    // endregion
}
