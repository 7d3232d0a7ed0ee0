/*
 * Converts stored glucose readings, notes, sensor records, alarm states, alarm settings, app
 * errors and queued transient events into the entry objects of one UniversalUpload.
 * createUniversalUpload is the entry point. It sends each input list through a per-type builder
 * and sorts the results into scheduled, unscheduled, current and blood-glucose lists, food and
 * insulin lists, and one shared generic-entry list. Most builders derive the entry id with
 * EntryType.toRecordId, which packs a record number and a type code into one long. injectWith must
 * fill the injected fields before any builder runs. createUniversalUpload also sets
 * oneMinuteCurrentGlucoseId before createCurrentFromTransientEntry reads it.
 */
package com.torvodor.app.services;

import android.os.Build;
import android.text.format.DateFormat;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.User;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.database.AlarmSettingEntity;
import com.torvodor.app.database.AlarmsStateEntity;
import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.TransientEntity;
import com.torvodor.app.upload.BleDisconnectedEvent;
import com.torvodor.app.upload.BleReconnectEvent;
import com.torvodor.app.upload.CurrentGlucoseViewedEvent;
import com.torvodor.app.upload.Device;
import com.torvodor.app.upload.DeviceSettings;
import com.torvodor.app.upload.FoodEntry;
import com.torvodor.app.upload.GenericEntry;
import com.torvodor.app.upload.GlucoseEntry;
import com.torvodor.app.upload.InsulinEntry;
import com.torvodor.app.upload.InsulinType;
import com.torvodor.app.upload.SensorEndedEvent;
import com.torvodor.app.upload.UniversalUpload;
import com.torvodor.app.upload.connected.ConnectedDevicesEntry;
import com.torvodor.app.upload.connected.insulin.InsulinDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;

import unnamed.AppComponent;
import unnamed.AppSession;
import unnamed.AttributeMap;
import unnamed.ComponentHolder;
import unnamed.CarbUnit;
import unnamed.CurrentGlucoseViewedManager;
import unnamed.ExerciseIntensity;
import unnamed.GlucoseRangeStatus;
import unnamed.GlucoseUnit;
import unnamed.Logger2;
import unnamed.Provider2;
import unnamed.RangeValues;
import unnamed.SensorSession;
import unnamed.StringValue;

/**
 * Holds no per-upload data apart from oneMinuteCurrentGlucoseId, which each call to
 * createUniversalUpload resets. Concurrent uploads on one instance would therefore share that id.
 */
public class UniversalUploadFactory {
    /**
     * Type strings passed to GenericEntry. The type string tells entries apart, since every
     * generic builder shares the same record-id scheme with a different EntryType code.
     */
    public static final String GENERIC_NOTE = "com.abbottdiabetescare.informatics.customnote";

    public static final String GENERIC_SENSOR_START = "com.abbottdiabetescare.informatics.sensorstart";

    public static final String GENERIC_SENSOR_END = "com.abbottdiabetescare.informatics.sensorEnd";

    public static final String GENERIC_EXERCISE = "com.abbottdiabetescare.informatics.exercise";

    public static final String GENERIC_ALARM_LOW = "com.abbottdiabetescare.informatics.ondemandalarm.low";

    public static final String GENERIC_ALARM_PROJECTED_LOW = "com.abbottdiabetescare.informatics.ondemandalarm.projectedlow";

    public static final String GENERIC_ALARM_HIGH = "com.abbottdiabetescare.informatics.ondemandalarm.high";

    public static final String GENERIC_ALARM_PROJECTED_HIGH = "com.abbottdiabetescare.informatics.ondemandalarm.projectedhigh";

    public static final String GENERIC_BLE_DISCONNECT = "com.abbottdiabetescare.informatics.bleDisconnect";

    public static final String GENERIC_BLE_RECONNECT = "com.abbottdiabetescare.informatics.bleReconnect";

    public static final String GENERIC_F_GLUCOSE_ALARM = "com.abbottdiabetescare.informatics.isfGlucoseAlarm";

    public static final String GENERIC_ERROR = "com.abbottdiabetescare.informatics.error";

    public static final String GENERIC_ALARM_SETTINGS = "com.abbottdiabetescare.informatics.alarmSetting";

    /**
     * Equals 2^32 - 1. toRecordId uses it to read an int record number as unsigned before
     * shifting, so a negative int such as -1 becomes 4294967295 rather than spreading sign bits
     * into the high part of the long.
     */
    public static final long UNSIGNED_INT_MASK = 4294967295L;

    public static final String MODEL_NAME = "TorvoDor";

    public static final String OS_TYPE = "Android";

    /**
     * Keys in sensor-end entries. createTransientEntry fills them from a parsed SensorEndedEvent.
     */
    public static final String SENSOR_TERMINATED = "sensorTerminated";

    public static final String SENSOR_EXPIRED = "sensorExpired";

    /**
     * Attribute keys written by the exercise and food builders. Food adds SERVING_SIZE_IN_GRAMS
     * only when the carb unit is servings.
     */
    public static final String DURATION_IN_MINUTES = "durationInMinutes";

    public static final String INTENSITY = "intensity";

    public static final String SERVING_SIZE_IN_GRAMS = "servingSizeInGrams";

    /**
     * Key for the encoded glucose record id that links a note, food, insulin or alarm-state entry
     * to a reading. Note builders write it as a string, while createIsFGlucoseAlarmEntry writes it
     * as a number.
     */
    public static final String LINKED_RECORD_NUMBER = "linkedGlucoseRecordNumber";

    /**
     * Keys written by the BLE reconnect and disconnect branches of createTransientEntry.
     */
    public static final String BLE_BLUETOOTH_RSSI = "bluetooth.rssi";

    public static final String BLE_BLUETOOTH_DISCONNECT_TIME = "bluetooth.disconnectTime";

    public static final String BLE_DISCONNECT_RECORD = "bluetooth.linkedBLEDisconnectRecordNumber";

    /**
     * Keys for sensor-start entries built in createSensorStartEntry. All of their values are
     * written as strings.
     */
    public static final String PUCK_GEN = "puckGen";

    public static final String WEAR_DURATION = "wearDuration";

    public static final String WARMUP_TIME = "warmupTime";

    public static final String SENSOR_MODEL = "sensorModel";

    public static final String LATE_JOIN = "latejoin";

    public static final String IS_STREAMING = "isStreaming";

    public static final String PRODUCT_TYPE = "productType";

    public static final String GMIN = "gmin";

    public static final String GMAX = "gmax";

    public static final String TEXT = "text";

    /**
     * Keys for alarm-setting entries. Thresholds are stored as numbers, enabled flags as booleans.
     */
    public static final String LOW_GLUCOSE_THRESHOLD_IN_MGDL = "lowGlucoseThresholdInMgDl";

    public static final String HIGH_GLUCOSE_THRESHOLD_IN_MGDL = "highGlucoseThresholdInMgDl";

    public static final String IS_LOW_GLUCOSE_ALARM_ENABLED = "isLowGlucoseEnabled";

    public static final String IS_HIGH_GLUCOSE_ALARM_ENABLED = "isHighGlucoseEnabled";

    public static final String IS_SIGNAL_LOSS_GLUCOSE_ALARM_ENABLED = "isSignalLossAlarmEnabled";

    /**
     * Names of the four nested attribute maps in an alarm-state entry. Each nested map holds the
     * per-alarm flags keyed below.
     */
    public static final String FIXED_LOW_GLUCOSE_ALARM = "fixedLowGlucoseAlarm";

    public static final String LOW_GLUCOSE_ALARM = "lowGlucoseAlarm";

    public static final String HIGH_GLUCOSE_ALARM = "highGlucoseAlarm";

    public static final String SIGNAL_LOSS_ALARM = "signalLossAlarm";

    /**
     * Flag keys inside each nested alarm map. The signal-loss map uses IS_AUTO_DISMISSED and
     * IS_USER_DISMISSED in place of IS_DISMISSED.
     */
    public static final String IS_DISMISSED = "IsDismissed";

    public static final String IS_IN_EPISODE = "IsInEpisode";

    public static final String IS_CLEARED = "IsCleared";

    public static final String IS_USER_CLEARED = "IsUserCleared";

    public static final String IS_PRESENTED = "IsPresented";

    public static final String IS_AUTO_DISMISSED = "IsAutoDismissed";

    public static final String IS_USER_DISMISSED = "IsUserDismissed";

    /**
     * Out-of-range flags set by every glucose builder except createBgEntry. They are written as
     * the strings "true" or "false", not as booleans.
     */
    public static final String LOW_OUT_OF_RANGE = "lowOutOfRange";

    public static final String HIGH_OUT_OF_RANGE = "highOutOfRange";

    /**
     * Written only on current glucose entries, taken from currentGlucoseViewedMgr.
     */
    public static final String IS_VIEWED = "isViewed";

    /**
     * The unique ID of the glucose reading that is only uploaded every 1 minute
     */
    private int oneMinuteCurrentGlucoseId = -1;

    /**
     * Sensor session source. createCurrentFromTransientEntry uses it to get the user and to query
     * current glucose readings at an event time.
     */
    @Inject
    public Provider2<SensorSession> sasProvider;

    /**
     * createCurrentGlucoseEntry asks it whether a record number and timestamp were viewed.
     */
    @Inject
    public CurrentGlucoseViewedManager currentGlucoseViewedMgr;

    /**
     * Gives the system 24-hour setting and the resource array of upload capabilities.
     */
    @Inject
    public App application;
    @Inject
    public Provider2<GlucoseUnit> mGlucoseUnitSetting;
    @Inject
    public Provider2<RangeValues<Float>> glucoseTarget;
    @Inject
    public Provider2<CarbUnit> mCarbohydrateUnitsSetting;
    /**
     * May be null. createSensorStartEntry adds the late-join flag only when it is set.
     */
    @Inject
    public AlarmSettings mAlarmsManager;
    @Inject
    public AppSession mAppDatabase;
    @Inject
    public TimeOsFunctions timeFunctions;

    /**
     * Passed unchanged into the Device of every upload. It is never assigned here, so callers must
     * set it before createUniversalUpload.
     */
    public String deviceId;

    public UniversalUploadFactory() {
    }

    /**
     * Builds an alarm entry from a realtime reading. The result is null when the reading's alarm
     * is not one of the four handled types, and createUniversalUpload filters those nulls out.
     */
    private GenericEntry createAlarmEntry(RealTimeGlucose<DateTime> realTimeBg) {
        String alarmType = getAlarmGenericEntryType(realTimeBg);
        if (alarmType == null) return null;

        DateTime timestampUTC = realTimeBg.getTimestampUTC().toDateTime(DateTimeZone.UTC);
        // The local timestamp is moved into the zone the reading was recorded in, not the device's
        // current zone.
        DateTime timestampLocal = realTimeBg.getTimestampLocal().toDateTime(DateTimeZone.forID(realTimeBg.getTimeZone().getID()));

        AttributeMap map = new AttributeMap();
        // id is encoding of number and type
        long id = EntryType.ALARM.toRecordId(realTimeBg.getRecordNumber());
        // The id uses type code 7. For example, record number 10 gives (10 << 8) + 7 = 2567. The
        // entry is never marked deleted.
        return new GenericEntry(id, false, timestampUTC, timestampLocal, alarmType);
    }

    /**
     * Maps only LOW, HIGH, PROJECTED_LOW and PROJECTED_HIGH to type strings. Every other alarm
     * value, including none, returns null, which tells createAlarmEntry to drop the reading.
     */
    public String getAlarmGenericEntryType(RealTimeGlucose<?> realTimeBg) {
        switch (realTimeBg.getAlarm()) {
            case LOW_GLUCOSE:
                return GENERIC_ALARM_LOW;
            case PROJECTED_HIGH_GLUCOSE:
                return GENERIC_ALARM_PROJECTED_HIGH;
            case PROJECTED_LOW_GLUCOSE:
                return GENERIC_ALARM_PROJECTED_LOW;
            case HIGH_GLUCOSE:
                return GENERIC_ALARM_HIGH;
            default:
                return null;
        }
    }
    /**
     * Records the error code under "errorCode". The same entity dateTime is used for both the UTC
     * and the local timestamp, so the two values are identical.
     */
    private static GenericEntry createAppErrorEntry(AppErrorEntity entity) {
        AttributeMap attributeMap = new AttributeMap();
        attributeMap.addNumber(entity.errorCode, "errorCode");
        long recordNumber = EntryType.ERROR.toRecordId(entity.id);
        // Type code 33. An error with id 2 gets (2 << 8) + 33 = 545.
        return new GenericEntry(recordNumber, false, entity.dateTime, entity.dateTime, GENERIC_ERROR, attributeMap);
    }

    /**
     * Records the alarm thresholds and enabled flags at the time the setting row was saved. The id
     * uses ALARM_SETTING code 12, so row 1 becomes 268.
     */
    public GenericEntry createAlarmSettingEntry(AlarmSettingEntity entity) {
        DateTime utc = new DateTime(entity.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime local = entity.getLocalDateTime();

        AttributeMap attributeMap = new AttributeMap();

        // addNumber takes the value first and the key second, while addString and addBoolean take
        // the key first. Keep this order when adding attributes.
        attributeMap.addNumber(entity.lowGlucoseThresholdMgdl, LOW_GLUCOSE_THRESHOLD_IN_MGDL);
        attributeMap.addNumber(entity.highGlucoseThresholdMgdl, HIGH_GLUCOSE_THRESHOLD_IN_MGDL);
        attributeMap.addBoolean(IS_HIGH_GLUCOSE_ALARM_ENABLED, entity.highGlucoseAlarmEnabled);
        attributeMap.addBoolean(IS_LOW_GLUCOSE_ALARM_ENABLED, entity.lowGlucoseAlarmEnabled);
        attributeMap.addBoolean(IS_SIGNAL_LOSS_GLUCOSE_ALARM_ENABLED, entity.signalLossAlarmEnabled);

        return new GenericEntry(EntryType.ALARM_SETTING.toRecordId(entity.id), utc, local, GENERIC_ALARM_SETTINGS, attributeMap);
    }

    /**
     * Must run before building uploads, because the builders read the injected fields. The holder
     * must really be an AppComponent, or the cast throws.
     */
    public void injectWith(ComponentHolder holder) {
        ((AppComponent) holder).inject(this);
    }

    /**
     * Turns a note's free-text comment into a generic entry. The note's deleted flag is carried
     * through, so the receiving side can remove the entry.
     */
    public GenericEntry createCommentEntry(NoteEntity note) {
        boolean isDeleted = note.deleted;

        DateTime utc = new DateTime(note.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime local = note.getLocalDateTime();

        AttributeMap attributeMap = new AttributeMap();

        attributeMap.addString(TEXT, note.comment);
        // Stored as the decimal string of the encoded glucose record id, or "0" when the note has
        // no linked reading.
        attributeMap.addString(LINKED_RECORD_NUMBER, Long.toString(UniversalUploadFactory.getTransformedRecordNumber(note)));

        // SMART_TAG code 16 keeps comment ids apart from food, insulin and exercise ids that share
        // the same noteId.
        return new GenericEntry(EntryType.SMART_TAG.toRecordId(note.noteId), isDeleted, utc, local, GENERIC_NOTE, attributeMap);
    }

    /**
     * Parses a queued transient event by its type string into a sensor-end or BLE entry.
     * Current-glucose events and parse failures return null here, and createUniversalUpload
     * filters those nulls. Current-glucose events are handled separately by
     * createCurrentFromTransientEntry.
     */
    private GenericEntry createTransientEntry(TransientEntity transientEntity) {
        DateTime utc = new DateTime(transientEntity.timestampUtc, DateTimeZone.UTC);
        DateTime toUpload = new DateTime(utc).toDateTime(DateTimeZone.UTC);
        // The stored local millis are read as UTC fields and then given the default zone. The
        // wall-clock time stays the same while the instant changes to match the device zone.
        DateTime local = new DateTime(transientEntity.timestampLocal, DateTimeZone.UTC).toLocalDateTime().toDateTime();

        AttributeMap attributeMap = new AttributeMap();

        Logger2.info("processing transient entry " + transientEntity.type);
        try {
            // SENSOR_ENDED and SENSOR_TERMINATED share one branch. The two booleans in the event
            // JSON tell them apart in the uploaded attributes.
            if (transientEntity.type.equals("SENSOR_ENDED") || transientEntity.type.equals("SENSOR_TERMINATED")) {
                SensorEndedEvent event = SensorEndedEvent.fromJson(transientEntity.json);
                attributeMap.addBoolean(SENSOR_EXPIRED, event.getSensorEnded());
                attributeMap.addBoolean(SENSOR_TERMINATED, event.getSensorTerminated());

                // Uses the sensor's UID as the id without toRecordId encoding, so it carries no
                // type code in its low bits.
                long recordNumber = event.getSensorUID();
                return new GenericEntry(recordNumber, toUpload, local, GENERIC_SENSOR_END, attributeMap);
            } else if (transientEntity.type.equals("BLE_RECONNECT")) {
                BleReconnectEvent event = BleReconnectEvent.fromJson(transientEntity.json);
                attributeMap.addString(BLE_BLUETOOTH_DISCONNECT_TIME, event.getSecondsSinceDisconnect());
                attributeMap.addString(BLE_DISCONNECT_RECORD, event.getDisconnectRecordId());
                attributeMap.addString(BLE_BLUETOOTH_RSSI, event.getRssi());

                // BLE entries use the transient row id as their id without encoding. The reconnect
                // entry points back to its disconnect entry through BLE_DISCONNECT_RECORD.
                long recordNumber = transientEntity.transientId;
                return new GenericEntry(recordNumber, toUpload, local, GENERIC_BLE_RECONNECT, attributeMap);
            } else if (transientEntity.type.equals("BLE_DISCONNECT")) {
                BleDisconnectedEvent event = BleDisconnectedEvent.fromJson(transientEntity.json);
                attributeMap.addString(BLE_BLUETOOTH_RSSI, event.getRssi());

                long recordNumber = transientEntity.transientId;
                return new GenericEntry(recordNumber, toUpload, local, GENERIC_BLE_DISCONNECT, attributeMap);
            } else if (transientEntity.type.equals("CURRENT_GLUCOSE_VIEWED") || transientEntity.type.equals("CURRENT_GLUCOSE_UPLOAD")) {
                // no data. this is just an indicator that a given current glucose result
                // was viewed and thus should trigger that we re-upload that current glucose
                // with the isViewed field set to true. It is handled by
                // createCurrentFromTransientEntry()
            } else {
                // An unrecognised type is logged and returns null, so new transient types are
                // silently left out of the upload until a branch is added.
                Logger2.error("Unknown transient entity type " + transientEntity.type);
                return null;
            }
        } catch (JSONException e) {
            // Bad JSON in any branch ends here and falls through to the null return. The upload
            // continues without that event.
            Logger2.error("Unable to parse JSON " + transientEntity.json);
        }

        return null;
    }

    /**
     * For a current-glucose transient, reloads the current reading at the event time and builds a
     * fresh current entry, so its isViewed value is computed again. Every other transient type
     * returns null.
     */
    private GlucoseEntry createCurrentFromTransientEntry(TransientEntity transientEntity) {
        Logger2.info("processing possible current from transient " + transientEntity.type);
        try {
            if (transientEntity.type.equals("CURRENT_GLUCOSE_VIEWED") || transientEntity.type.equals("CURRENT_GLUCOSE_UPLOAD")) {
                CurrentGlucoseViewedEvent event = CurrentGlucoseViewedEvent.fromJson(transientEntity.json);
                User user = sasProvider.get().getService().getUser();
                // The start and end of the query are the same instant, so only a reading with
                // exactly that UTC timestamp matches. If the result is empty, nothing is uploaded.
                List<CurrentGlucose<DateTime>> results = sasProvider.get().getCurrentGlucoses(user, event.getDateTime(), event.getDateTime(), TimestampType.UTC);
                if (results.size() > 0) {
                    if (results.size() > 1) {
                        Logger2.error("We should not get more than one current glucose reading bug got " + results.size());
                    }

                    // Skips the reading whose record number matches the first reading of
                    // currentGlucosesRaw. That reading is already in the current entries, so
                    // building it again would duplicate it. The comparison uses the raw record
                    // number, not the encoded id.
                    if (results.get(0).getRecordNumber() != oneMinuteCurrentGlucoseId) {
                        Logger2.info("Adding current glucose for record " + event.getRecordId());
                        return createCurrentGlucoseEntry(results.get(0));
                    } else {
                        Logger2.info("Skipping reading because we are already uploading it " + oneMinuteCurrentGlucoseId);
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error("Unable to parse JSON " + transientEntity.json);
        }

        return null;
    }

    /**
     * Builds a current glucose entry. It carries the same range, trend, actionable and time-change
     * attributes as a realtime entry, plus isViewed.
     */
    private GlucoseEntry createCurrentGlucoseEntry(CurrentGlucose<DateTime> current) {
        DateTime timestampUTC = current.getTimestampUTC().toDateTime(DateTimeZone.UTC);
        DateTime timestampLocal = current.getTimestampLocal().toDateTime(DateTimeZone.forID(current.getTimeZone().getID()));

        AttributeMap attributeMap = new AttributeMap();
        // The value is classified in mg/dL against the integers from feature toggles 53 and 54.
        // Only ordinal 0 sets the low flag and only ordinal 6 sets the high flag. Any other
        // ordinal leaves both "false".
        GlucoseRangeStatus rangeStatus = GlucoseRangeStatus.fromValue(current.getGlucoseValue(), App.featureToggles.getInt(53), App.featureToggles.getInt(54), GlucoseUnit.MG_PER_DECILITER);

        String isLow = "false";
        String isHigh = "false";

        // the first and the last range status are out of range
        if (rangeStatus.ordinal() == 0) {
            isLow = "true";
        } else if (rangeStatus.ordinal() == 6) {
            isHigh = "true";
        }

        // This is read when the entry is built, so the same reading can be uploaded again with a
        // different value after it is viewed.
        boolean isViewed = currentGlucoseViewedMgr.isViewed(current.getRecordNumber(), current.getTimestampUTC());
        attributeMap.addString(IS_VIEWED, String.valueOf(isViewed));
        attributeMap.addString(LOW_OUT_OF_RANGE, isLow);
        attributeMap.addString(HIGH_OUT_OF_RANGE, isHigh);
        attributeMap.addElement("trendArrow", new StringValue(transformTrendArrow(current.getTrendArrow())));
        attributeMap.addString("isActionable", String.valueOf(current.isActionable()));
        // True whenever the reading reports any non-zero time change since the previous reading,
        // whether positive or negative.
        attributeMap.addString("isFirstAfterTimeChange", String.valueOf(current.getMillisecondsTimeChangeSincePrevious() != 0));
        // Encoded with GLUCOSE code 0. Record 42, for example, becomes 42 << 8 = 10752.
        return new GlucoseEntry(EntryType.GLUCOSE.toRecordId(current.getRecordNumber()), timestampUTC, timestampLocal, current.getGlucoseValue(), attributeMap);
    }

    /**
     * Manual blood-glucose readings use their database id as the entry id without encoding, and
     * carry no attributes. The local time is the same instant shown in the zone ID stored with the
     * reading.
     */
    private static GlucoseEntry createBgEntry(ManualBgEntity manualBgEntity) {
        DateTime timestamp = new DateTime(manualBgEntity.timestampUtc, DateTimeZone.UTC);
        return new GlucoseEntry(manualBgEntity.manualBgId, timestamp.withZone(DateTimeZone.UTC),
                timestamp.withZone(DateTimeZone.forID(manualBgEntity.timeZone)), manualBgEntity.value, new AttributeMap());
    }

    /**
     * Builds an unscheduled entry for a realtime reading. It matches createCurrentGlucoseEntry
     * except that it has no isViewed attribute.
     */
    private GlucoseEntry createGlucoseEntry(RealTimeGlucose<DateTime> realTimeBg) {
        DateTime timestampUTC = realTimeBg.getTimestampUTC().toDateTime(DateTimeZone.UTC);
        DateTime timestampLocal = realTimeBg.getTimestampLocal().toDateTime(DateTimeZone.forID(realTimeBg.getTimeZone().getID()));

        AttributeMap attributeMap = new AttributeMap();
        GlucoseRangeStatus rangeStatus = GlucoseRangeStatus.fromValue(realTimeBg.getGlucoseValue(), App.featureToggles.getInt(53), App.featureToggles.getInt(54), GlucoseUnit.MG_PER_DECILITER);

        String isLow = "false";
        String isHigh = "false";

        // the first and the last range status are out of range
        if (rangeStatus.ordinal() == 0) {
            isLow = "true";
        } else if (rangeStatus.ordinal() == 6) {
            isHigh = "true";
        }

        attributeMap.addString(LOW_OUT_OF_RANGE, isLow);
        attributeMap.addString(HIGH_OUT_OF_RANGE, isHigh);
        attributeMap.addElement("trendArrow", new StringValue(transformTrendArrow(realTimeBg.getTrendArrow())));
        attributeMap.addString("isActionable", String.valueOf(realTimeBg.isActionable()));
        attributeMap.addString("isFirstAfterTimeChange", String.valueOf(realTimeBg.getMillisecondsTimeChangeSincePrevious() != 0));
        return new GlucoseEntry(EntryType.GLUCOSE.toRecordId(realTimeBg.getRecordNumber()), timestampUTC, timestampLocal, realTimeBg.getGlucoseValue(), attributeMap);
    }

    /**
     * Builds a scheduled entry for a historic reading. It uses the reading's unique id directly,
     * has no trend arrow or actionable flag, and always marks the entry as mergeable.
     */
    private static GlucoseEntry createGlucoseEntry(HistoricGlucose<DateTime> historicGlucose) {
        DateTime timestampUTC = historicGlucose.getTimestampUTC().toDateTime(DateTimeZone.UTC);
        DateTime timestampLocal = historicGlucose.getTimestampLocal().toDateTime(DateTimeZone.forID(historicGlucose.getTimeZone().getID()));

        AttributeMap attributeMap = new AttributeMap();
        String lowAlarm = "false";
        String highAlarm = "false";
        GlucoseRangeStatus rangeStatus = GlucoseRangeStatus.fromValue(historicGlucose.getGlucoseValue(), App.featureToggles.getInt(53), App.featureToggles.getInt(54), GlucoseUnit.MG_PER_DECILITER);
        // the first and the last range status are out of range
        if (rangeStatus.ordinal() == 0) {
            lowAlarm = "true";
        } else if (rangeStatus.ordinal() == 6) {
            highAlarm = "true";
        }
        attributeMap.addString(LOW_OUT_OF_RANGE, lowAlarm);
        attributeMap.addString(HIGH_OUT_OF_RANGE, highAlarm);
        attributeMap.addString("isFirstAfterTimeChange", String.valueOf(historicGlucose.getMillisecondsTimeChangeSincePrevious() != 0));
        attributeMap.addString("canMerge", "true");

        return new GlucoseEntry(historicGlucose.getUniqueId(), timestampUTC, timestampLocal, historicGlucose.getGlucoseValue(), attributeMap);
    }

    /**
     * Converts the five known arrow values into the uploaded names. Any other value becomes
     * "Undetermined".
     */
    public static String transformTrendArrow(TrendArrow trendArrow) {
        String returnVal;
        switch (trendArrow) {
            case RISING_QUICKLY:
                returnVal = "RisingQuickly";
                break;
            case RISING:
                returnVal = "Rising";
                break;
            case STABLE:
                returnVal = "Stable";
                break;
            case FALLING:
                returnVal = "Falling";
                break;
            case FALLING_QUICKLY:
                returnVal = "FallingQuickly";
                break;
            default:
                returnVal = "Undetermined";
                break;
        }
        return returnVal;
    }

    /**
     * Intensity and duration are added together only when an intensity other than NONE is set. A
     * note with no intensity therefore uploads just the linked record number.
     */
    private GenericEntry createExerciseEntry(NoteEntity exercise) {
        EntryType exerciseEntryType = EntryType.EXERCISE;

        DateTime timestampUTC = new DateTime(exercise.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime timestampLocal = exercise.getLocalDateTime();

        AttributeMap attributeMap = new AttributeMap();

        ExerciseIntensity exerciseIntensity = exercise.exerciseIntensity;
        // The null check comes first, so a note with no intensity never reaches
        // transformExerciseType.
        if (exerciseIntensity != null && exerciseIntensity != ExerciseIntensity.NONE) {
            attributeMap.addString(INTENSITY, transformExerciseType(exerciseIntensity));
            attributeMap.addNumber(exercise.exerciseMinutes, DURATION_IN_MINUTES);
        }

        attributeMap.addString(LINKED_RECORD_NUMBER, Long.toString(UniversalUploadFactory.getTransformedRecordNumber(exercise)));

        return new GenericEntry(exerciseEntryType.toRecordId(exercise.noteId), exercise.deleted,
                timestampUTC, timestampLocal, GENERIC_EXERCISE, attributeMap);
    }

    /**
     * Grams stay null when no carbs are recorded. For a gram-based note they are equal to
     * foodCarbs. For a serving-based note they are foodCarbs times servingSize, so 2 servings of
     * 15 give 30.0.
     */
    public static FoodEntry createFoodEntry(NoteEntity foodEntry) {
        EntryType foodEntryType = EntryType.FOOD;

        DateTime timestampUTC = new DateTime(foodEntry.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime timestampLocal = foodEntry.getLocalDateTime();

        AttributeMap attributeMap = new AttributeMap();

        Double grams = null;
        // carbUnit is only read when foodCarbs is set, so a note without carbs never checks the
        // unit.
        if (foodEntry.foodCarbs != null) {
            // carb unit ordinal 1 is servings
            if (foodEntry.carbUnit.ordinal() == 1) {
                if (foodEntry.servingSize != null) {
                    // Without a serving size, grams stay null and no serving-size attribute is
                    // added. The raw serving count is still passed to the entry below.
                    grams = foodEntry.foodCarbs * foodEntry.servingSize.floatValue();
                    attributeMap.addNumber(foodEntry.servingSize, SERVING_SIZE_IN_GRAMS);
                }
                // This early return skips the LINKED_RECORD_NUMBER attribute, so serving-based
                // food entries carry no link to a glucose reading.
                return new FoodEntry(foodEntryType.toRecordId(foodEntry.noteId), foodEntry.deleted,
                        timestampUTC, timestampLocal, foodEntry.foodType, grams, foodEntry.foodCarbs, attributeMap);
            }
            // For gram-based notes, the carb value is uploaded unchanged as grams.
            grams = foodEntry.foodCarbs;
        }

        attributeMap.addString(LINKED_RECORD_NUMBER, Long.toString(UniversalUploadFactory.getTransformedRecordNumber(foodEntry)));

        return new FoodEntry(foodEntryType.toRecordId(foodEntry.noteId), foodEntry.deleted,
                timestampUTC, timestampLocal, foodEntry.foodType, grams, attributeMap);
    }

    /**
     * Shared builder for both insulin kinds. The EntryType passed in sets the id's low byte (1 for
     * rapid, 3 for long-acting), so one note can produce both entries without their ids clashing.
     */
    private InsulinEntry createInsulinEntry(NoteEntity insulinEntry, EntryType entryType, InsulinType insulinType, Double doses) {
        DateTime timestampUTC = new DateTime(insulinEntry.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime timestampLocal = insulinEntry.getLocalDateTime();

        AttributeMap attributeMap = new AttributeMap();
        attributeMap.addString(LINKED_RECORD_NUMBER, Long.toString(UniversalUploadFactory.getTransformedRecordNumber(insulinEntry)));

        // A dose of zero or below is uploaded as null. For example, 0.0 becomes null and 4.5 stays
        // 4.5.
        return new InsulinEntry(entryType.toRecordId(insulinEntry.noteId), insulinEntry.deleted, timestampUTC,
                timestampLocal, insulinType, (doses <= 0 ? null : doses), attributeMap);
    }

    /**
     * Uses the note's slow-insulin dose and LONG_ACTING_INSULIN code 3. The rapid variant below
     * uses fastInsulinDose and code 1.
     */
    private InsulinEntry getSlowInsulinEntry(NoteEntity entity) {
        return createInsulinEntry(entity, EntryType.LONG_ACTING_INSULIN, InsulinType.LongActing, entity.slowInsulinDose);
    }

    private InsulinEntry getRapidInsulinEntry(NoteEntity entity) {
        return createInsulinEntry(entity, EntryType.RAPID_ACTING_INSULIN, InsulinType.RapidActing, entity.fastInsulinDose);
    }

    /**
     * Links a note to a glucose record: the current glucose record if it is set, otherwise the
     * realtime glucose record.
     *
     * @param note Note to get the correct record number for
     * @return The record number of glucose entry this note belongs to, or 0 if there is none
     */
    private static long getTransformedRecordNumber(NoteEntity note) {
        EntryType entryType = EntryType.GLUCOSE;

        // If currentGlucoseRecordId is null, the result is 0 without looking at the realtime id.
        if (note.currentGlucoseRecordId != null) {
            if (note.currentGlucoseRecordId != 0) {
                return entryType.toRecordId(note.currentGlucoseRecordId);
            }

            // The realtime id is used only when the current id is present but zero. For example,
            // current 0 and realtime 7 give 7 << 8 = 1792.
            if (note.realtimeGlucoseRecordId != 0) {
                return entryType.toRecordId(note.realtimeGlucoseRecordId);
            }
        }

        // Zero is also what toRecordId(0) gives for GLUCOSE, so "no link" and "record 0" look the
        // same in the upload.
        return 0;
    }

    /**
     * Each call reads every provider again, so the settings reflect the user's choices at upload
     * time.
     */
    public DeviceSettings createDeviceSettings() {
        DeviceSettings settings = new DeviceSettings();

        settings.firmwareVersion = "2.11.2";
        // The timestamp comes from the injected time functions, so it follows any time source they
        // supply.
        settings.timestamp = new DateTime(this.timeFunctions.getCurrentTime()).toString();

        settings.factoryConfig.addString("UOM", transformGlucoseUnit(mGlucoseUnitSetting.get()));
        settings.miscellaneous.addBoolean(IS_STREAMING, App.featureToggles.isEnabled(82));
        // Language and country are joined with an underscore, for example "en_US". The part after
        // the underscore is empty when the default locale has no country.
        settings.miscellaneous.addString("selectedLanguage", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        // The target range bounds are truncated to ints, so 70.9 is uploaded as 70.
        settings.miscellaneous.addNumber(glucoseTarget.get().min.intValue(), "valueGlucoseTargetRangeLowInMgPerDl");
        settings.miscellaneous.addNumber(glucoseTarget.get().max.intValue(), "valueGlucoseTargetRangeHighInMgPerDl");
        settings.miscellaneous.addString("selectedTimeFormat", DateFormat.is24HourFormat(application) ? "24hr" : "12hr");
        settings.miscellaneous.addString("selectedCarbType", transformCarbohydrateUnit(mCarbohydrateUnitsSetting.get()));

        return settings;
    }

    /**
     * A null unit is treated as grams. Only ordinal 1 gives "servings", and every other unit gives
     * "grams of carbs".
     */
    public String transformCarbohydrateUnit(CarbUnit carbUnit) {
        CarbUnit unit = carbUnit == null ? CarbUnit.GRAMS : carbUnit;

        // carb unit ordinal 1 is servings
        if (unit.ordinal() == 1) {
            return "servings";
        }

        return "grams of carbs";
    }

    /**
     * Switches on the ordinal, so the meaning of the labels depends on the enum's declaration
     * order. Ordinals other than 1, 2 and 3 return null.
     */
    public String transformExerciseType(ExerciseIntensity exerciseIntensity) {
        switch (exerciseIntensity.ordinal()) {
            case 1:
                return "low";
            case 2:
                return "medium";
            case 3:
                return "high";
            default:
                return null;
        }
    }

    /**
     * Any unit other than MG_PER_DECILITER, null included, is reported as "mmol/L".
     */
    private static String transformGlucoseUnit(GlucoseUnit unit) {
        return unit == GlucoseUnit.MG_PER_DECILITER ? "mg/dL" : "mmol/L";
    }

    /**
     * Builds the whole upload in one pass. forceUpload starts at the passed value but is set to
     * true if any note has a pen dose. realTimeGlucoses is read twice, once for glucose entries
     * and once for alarm entries. Generic entries are collected in the order they are built.
     */
    public UniversalUpload createUniversalUpload(List<HistoricGlucose<DateTime>> historicGlucoses,
                                                        List<RealTimeGlucose<DateTime>> realTimeGlucoses,
                                                        List<NoteEntity> notes,
                                                        List<Sensor<DateTime>> sensors,
                                                        List<AppErrorEntity> appErrors,
                                                        List<ManualBgEntity> manualBgs,
                                                        List<AlarmsStateEntity> statesFixedLowAlarms,
                                                        List<AlarmSettingEntity> alarmSettings,
                                                        List<InsulinDevice> devices,
                                                        List<TransientEntity> transients,
                                                        List<CurrentGlucose<DateTime>> currentGlucosesRaw,
                                                        boolean forceUpload) {

        UniversalUpload universalUpload = new UniversalUpload();
        universalUpload.forceUpload = forceUpload;

        // Reset on every call so that a reading from an earlier upload is never treated as already
        // uploaded. It must be set before the transient stream below reads it.
        oneMinuteCurrentGlucoseId = -1;
        if (currentGlucosesRaw.size() > 0) {
            oneMinuteCurrentGlucoseId = currentGlucosesRaw.get(0).getRecordNumber();
        }

        // The package name, OS type and deviceId are fixed for the device. Model, SDK level and
        // manufacturer come from android.os.Build.
        Device device = new Device("com.freestylelibre.app.br", Build.MODEL, String.valueOf(Build.VERSION.SDK_INT), deviceId, OS_TYPE, Build.MANUFACTURER);
        universalUpload.setDevice(device);

        // Neither the historic nor the realtime mapping filters nulls, so every reading produces
        // exactly one entry.
        List<GlucoseEntry> historicGlucoseEntries = historicGlucoses.stream()
                .map(historic -> UniversalUploadFactory.fromHistoricGlucose(historic))
                .collect(Collectors.toList());
        universalUpload.setScheduledContinuousGlucoseEntries(historicGlucoseEntries);

        List<GlucoseEntry> realtimeGlucoseEntries = realTimeGlucoses.stream()
                .map(factory -> UniversalUploadFactory.fromRealTimeGlucose(this, factory))
                .collect(Collectors.toList());
        universalUpload.setUnscheduledContinuousGlucoseEntries(realtimeGlucoseEntries);

        // Every raw current reading is built here, including the one stored in
        // oneMinuteCurrentGlucoseId.
        List<GlucoseEntry> currentGlucoseEntries = currentGlucosesRaw.stream()
                .map(factory -> this.createCurrentGlucoseEntry(factory))
                .collect(Collectors.toList());
        universalUpload.setCurrentGlucoseEntries(currentGlucoseEntries);

        List<GlucoseEntry> bgEntries = manualBgs.stream()
                .map(UniversalUploadFactory::fromManualBg)
                .collect(Collectors.toList());
        universalUpload.setBloodGlucoseEntries(bgEntries);

        // Only realtime readings that carry one of the four handled alarms produce entries. This
        // list then becomes the upload's generic-entry list.
        List<GenericEntry> alarmEntries = realTimeGlucoses.stream()
                .map(this::createAlarmEntry)
                .filter(Objects::nonNull).collect(Collectors.toList());

        alarmSettings.stream().map(this::createAlarmSettingEntry)
                .filter(Objects::nonNull)
                .forEach(alarmEntries::add);

        // Alarm-state rows, then transient events, are appended to the same generic list. Null
        // results, such as current-glucose transients, are dropped.
        statesFixedLowAlarms.stream()
                .map(alarmsStateEntity -> UniversalUploadFactory.fromAlarmsState(this, alarmsStateEntity))
                .filter(Objects::nonNull)
                .forEach(alarmEntries::add);

        transients.stream()
                .map(entity -> UniversalUploadFactory.fromTransientEntry(this, entity))
                .filter(Objects::nonNull)
                .forEach(alarmEntries::add);

        // A second pass over the same transients picks out only the current-glucose events.
        // Together with createTransientEntry, this means each transient yields at most one entry.
        List<GlucoseEntry> currentGlucosesFromTransient = transients.stream()
                .map(entity -> this.createCurrentFromTransientEntry(entity))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Appends to the current entries set earlier instead of replacing them. A re-viewed
        // reading can therefore appear alongside the raw current readings.
        universalUpload.appendCurrentGlucoseEntries(currentGlucosesFromTransient);

        List<FoodEntry> foods = new ArrayList<>();
        List<InsulinEntry> insulins = new ArrayList<>();

        // One note can produce up to five entries: food, rapid insulin and slow insulin in their
        // own lists, plus exercise and comment in the generic list.
        for (NoteEntity note : notes) {
            // A pen dose on any note forces the upload, even when the caller passed false.
            if (note.penDoseEntity != null) {
                universalUpload.forceUpload = true;
            }
            if (note.hasFood()) {
                foods.add(createFoodEntry(note));
            }

            if (note.hasRapidInsulin()) {
                insulins.add(getRapidInsulinEntry(note));
            }

            if (note.hasSlowInsulin()) {
                insulins.add(getSlowInsulinEntry(note));
            }

            if (note.hasExercise()) {
                alarmEntries.add(createExerciseEntry(note));
            }

            if (note.hasComment()) {
                alarmEntries.add(createCommentEntry(note));
            }
        }

        // Each sensor adds one start entry and each app error adds one error entry. Neither stream
        // filters nulls.
        sensors.stream()
                .map(this::createSensorStartEntry)
                .forEach(alarmEntries::add);

        appErrors.stream()
                .map(UniversalUploadFactory::fromAppError)
                .forEach(alarmEntries::add);

        universalUpload.setFoodEntries(foods);
        universalUpload.setInsulinEntries(insulins);
        universalUpload.setKetoneEntries(new ArrayList<>());
        universalUpload.setGenericEntries(alarmEntries);

        ConnectedDevicesEntry connectedDevicesEntry = new ConnectedDevicesEntry();
        connectedDevicesEntry.setInsulinDevices(devices);
        Logger2.debug("connectedDevicesEntry: %s", connectedDevicesEntry.toString());
        universalUpload.setConnectedDevicesEntry(connectedDevicesEntry);

        // Capabilities come from a string-array resource, so they can differ between resource
        // configurations.
        String[] upload_capabilities = application.getResources().getStringArray(R.array.numera_upload_capabilities);
        universalUpload.setCapabilities(Arrays.asList(upload_capabilities));

        universalUpload.setDeviceSettings(createDeviceSettings());

        // Only affects the debug log. The upload is returned whether it is empty or not.
        String test = "(empty)";
        if (!universalUpload.isEmpty()) {
            test = "(with data)";
        }

        Logger2.debug("Returning upload " + test);

        return universalUpload;
    }

    /**
     * Builds a sensor-start entry. Its durations are measured from the sensor's start time, and
     * its id is the sensor's unique id with no encoding. gmin and gmax record the integers of
     * feature toggles 53 and 54, the same values used to classify glucose ranges.
     */
    public GenericEntry createSensorStartEntry(Sensor<DateTime> sensor) {
        AttributeMap attributeMap = new AttributeMap();
        int gmin = App.featureToggles.getInt(53);
        int gmax = App.featureToggles.getInt(54);
        attributeMap.addString(GMIN, Integer.toString(gmin));
        attributeMap.addString(GMAX, Integer.toString(gmax));

        Date expireTime = sensor.getExpireTime();
        Date startTime = sensor.getSensorStartTime();
        Date warmupEndTime = sensor.getWarmupEndTime();
        // Both differences are in milliseconds. The sensor's start, expiry and warm-up end times
        // must all be present.
        long expire = expireTime.getTime() - startTime.getTime();
        long warmup = warmupEndTime.getTime() - startTime.getTime();

        // durations in minutes, rounded to the nearest minute
        long sensorLength = (expire + TimeUnit.SECONDS.toMillis(30)) / TimeUnit.SECONDS.toMillis(1) / 60;
        // Adding 30 s before the integer divisions rounds to the nearest minute, with a half
        // minute rounding up. For example, 89,970 ms becomes 1 minute and 90,000 ms becomes 2. A
        // 14-day sensor gives 20160 minutes.
        long warmupTime = (warmup + TimeUnit.SECONDS.toMillis(30)) / TimeUnit.SECONDS.toMillis(1) / 60;

        // the alarms manager may be missing
        if (mAlarmsManager != null) {
            // When the alarms manager is absent, the latejoin key is left out instead of being
            // sent as false.
            attributeMap.addString(LATE_JOIN, String.valueOf(mAlarmsManager.isLateJoin()));
        }

        Logger2.error("XXX We need to determine puck gen");
        // Always written as the string "3".
        attributeMap.addString(PUCK_GEN, "3");
        attributeMap.addString(WEAR_DURATION, Long.toString(sensorLength));
        attributeMap.addString(WARMUP_TIME, Long.toString(warmupTime));
        attributeMap.addString(IS_STREAMING, String.valueOf(App.streamingActive));

        // Only the first character of the serial number is uploaded as the product type. An empty
        // serial leaves the key out.
        String serialNumber = sensor.getSerialNumber();
        if (!serialNumber.isEmpty()) {
            char productNumber = serialNumber.charAt(0);
            // only upload the product number, which is the first digit of the serial number
            attributeMap.addString(PRODUCT_TYPE, String.valueOf(productNumber));
        }

        // Timestamps come straight from the sensor's own start values, not from the Date fields
        // used for the durations.
        return new GenericEntry(sensor.getUniqueId(), false, sensor.getSensorStartTimestampUTC(),
                sensor.getSensorStartTimestampLocal(), GENERIC_SENSOR_START, attributeMap);
    }

    /**
     * Captures one snapshot of the fixed-low, low, high and signal-loss alarm flags as four nested
     * maps. Every flag is uploaded as the string "true" or "false".
     */
    private GenericEntry createIsFGlucoseAlarmEntry(AlarmsStateEntity state) {

        EntryType entryType = EntryType.GLUCOSE;
        DateTime dateTimeUtc = new DateTime(state.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime localDateTime = state.getLocalDateTime();
        AttributeMap attributeMap = new AttributeMap();

        // Each nested map gets its own AttributeMap instance. Sharing one instance would mix the
        // flags of different alarms.
        AttributeMap fixedLowAttributeMap = new AttributeMap();
        fixedLowAttributeMap.addString(IS_IN_EPISODE, String.valueOf(state.isFixLowEpisodeOngoing));
        fixedLowAttributeMap.addString(IS_CLEARED, String.valueOf(state.isFixLowAlarmCleared));
        fixedLowAttributeMap.addString(IS_USER_CLEARED, String.valueOf(state.isFixLowAlarmUserCleared));
        fixedLowAttributeMap.addString(IS_PRESENTED, String.valueOf(state.isFixLowAlarmPresented));
        fixedLowAttributeMap.addString(IS_DISMISSED, String.valueOf(state.isFixLowAlarmDismissed));
        attributeMap.addElement(FIXED_LOW_GLUCOSE_ALARM, fixedLowAttributeMap);

        AttributeMap lowAttributeMap = new AttributeMap();
        lowAttributeMap.addString(IS_IN_EPISODE, String.valueOf(state.isLowEpisodeOngoing));
        lowAttributeMap.addString(IS_CLEARED, String.valueOf(state.isLowAlarmCleared));
        lowAttributeMap.addString(IS_USER_CLEARED, String.valueOf(state.isLowAlarmUserCleared));
        lowAttributeMap.addString(IS_PRESENTED, String.valueOf(state.isLowAlarmPresented));
        lowAttributeMap.addString(IS_DISMISSED, String.valueOf(state.isLowAlarmDismissed));
        attributeMap.addElement(LOW_GLUCOSE_ALARM, lowAttributeMap);

        AttributeMap highAttributeMap = new AttributeMap();
        highAttributeMap.addString(IS_IN_EPISODE, String.valueOf(state.isHighEpisodeOngoing));
        highAttributeMap.addString(IS_CLEARED, String.valueOf(state.isHighAlarmCleared));
        highAttributeMap.addString(IS_USER_CLEARED, String.valueOf(state.isHighAlarmUserCleared));
        highAttributeMap.addString(IS_PRESENTED, String.valueOf(state.isHighAlarmPresented));
        highAttributeMap.addString(IS_DISMISSED, String.valueOf(state.isHighAlarmDismissed));
        attributeMap.addElement(HIGH_GLUCOSE_ALARM, highAttributeMap);

        // Signal loss has separate auto- and user-dismissed flags instead of one dismissed flag.
        AttributeMap signalLossAttributeMap = new AttributeMap();
        signalLossAttributeMap.addString(IS_CLEARED, String.valueOf(state.isSignalLossAlarmCleared));
        signalLossAttributeMap.addString(IS_USER_CLEARED, String.valueOf(state.isSignalLossAlarmUserCleared));
        signalLossAttributeMap.addString(IS_PRESENTED, String.valueOf(state.isSignalLossAlarmPresented));
        signalLossAttributeMap.addString(IS_AUTO_DISMISSED, String.valueOf(state.isSignalLossAlarmAutoDismissed));
        signalLossAttributeMap.addString(IS_USER_DISMISSED, String.valueOf(state.isSignalLossAlarmUserDismissed));
        signalLossAttributeMap.addString(IS_IN_EPISODE, String.valueOf(state.isSignalLossEpisodeOngoing));
        attributeMap.addElement(SIGNAL_LOSS_ALARM, signalLossAttributeMap);

        // link the current glucose record if this transition has one, otherwise record 0
        if (state.currentGlucoseId != 0) {
            // Stored as a number, unlike the string links on note entries. A current id of 5 is
            // linked as 5 << 8 = 1280.
            attributeMap.addNumber(entryType.toRecordId(state.currentGlucoseId), LINKED_RECORD_NUMBER);
        } else {
            // toRecordId(0) for GLUCOSE is 0, so these transitions always link to 0.
            attributeMap.addNumber(entryType.toRecordId(0), LINKED_RECORD_NUMBER);
            Logger2.info("Realtime reading generated this change");
        }

        // IS_F_GLUCOSE_ALARM uses code 11. State row 3, for example, gets (3 << 8) + 11 = 779.
        return new GenericEntry(EntryType.IS_F_GLUCOSE_ALARM.toRecordId(state.id), dateTimeUtc, localDateTime, GENERIC_F_GLUCOSE_ALARM, attributeMap);
    }

    /**
     * Static entry points used as mappers in createUniversalUpload's streams. Each one only hands
     * its argument to the matching private builder, using the factory passed in when that builder
     * is an instance method.
     */
    public static GenericEntry fromTransientEntry(UniversalUploadFactory factory, TransientEntity entity) {
        return factory.createTransientEntry(entity);
    }

    public static GlucoseEntry fromManualBg(ManualBgEntity entity) {
        return createBgEntry(entity);
    }

    public static GenericEntry fromAppError(AppErrorEntity entity) {
        return createAppErrorEntry(entity);
    }

    public static GlucoseEntry fromHistoricGlucose(HistoricGlucose glucose) {
        return createGlucoseEntry(glucose);
    }

    public static GlucoseEntry fromRealTimeGlucose(UniversalUploadFactory factory, RealTimeGlucose glucose) {
        return factory.createGlucoseEntry(glucose);
    }

    public static GenericEntry fromAlarmsState(UniversalUploadFactory factory, AlarmsStateEntity entity) {
        return factory.createIsFGlucoseAlarmEntry(entity);
    }

    /**
     * Type codes for the low byte of record ids. The codes are not contiguous, and all of them are
     * below 256, so adding one never carries into the record-number bits.
     */
    public enum EntryType {
        GLUCOSE(0),
        RAPID_ACTING_INSULIN(1),
        LONG_ACTING_INSULIN(3),
        FOOD(4),
        EXERCISE(5),
        ALARM(7),
        SMART_TAG(16),
        SENSOR_START(32),
        ERROR(33),
        IS_F_GLUCOSE_ALARM(11),
        ALARM_SETTING(12),
        CURRENT_GLUCOSE(13);

        /**
         * Must stay below 256 and unique across constants, or ids of different types could
         * collide.
         */
        public final int typeCode;

        EntryType(int typeCode) {
            this.typeCode = typeCode;
        }

        // the unsigned record number in the upper bits, the type code in the low 8 bits
        public final long toRecordId(int recordNumber) {
            // The record number takes bits 8 to 39 and the type code the low 8 bits. For example,
            // FOOD with record 5 gives (5 << 8) + 4 = 1284, and -1 becomes 4294967295 << 8. The
            // result is never negative.
            return ((recordNumber & UNSIGNED_INT_MASK) << 8) + typeCode;
        }
    }
}
