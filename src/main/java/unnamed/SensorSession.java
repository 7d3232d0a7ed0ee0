/*
 * Runs every sensor operation through the parts builder. read picks the NFC module by tag family,
 * decodes the memory image and records the attempt in the shared atomics. activateSensor and
 * scanSensor build on read: they turn the image's state and condition into exceptions and store
 * sensors and readings in the database. Streaming packets are decoded the same way but without
 * NFC. The query methods only filter, trim and reorder what the database returns, and they take
 * its lists as oldest first. The selected sensor lives in the database, so getActiveSensor,
 * getState and selectSensor all go through it.
 */
package unnamed;

import android.nfc.Tag;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ActivationSerialNumberCallback;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.AllowEnablingStreamingPreviouslyStartedSensorPredicate;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.AllowJoiningPreviouslyStartedSensorPredicate;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorExpiredException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorInWarmupException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorInsertionFailureException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorAlreadyStartedException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorNotActiveException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorNotCompatibleException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorNotCompatibleVitaminCException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorRemovedException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorResponseCorruptException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemperatureTooHighException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemperatureTooLowException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemporaryProblemException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTerminatedException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.User;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing.DataProcessing;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.NfcRfModule;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.SimulatedSensor;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The app's sensor runtime: starts and reads sensors over NFC, keeps the selected sensor and
 * answers the reading queries of the screens from the library's store.
 */
public class SensorSession {
    /** Query kinds of queryReadings, as bits. */
    public static final int HISTORIC = 1, REAL_TIME = 2, CURRENT = 4;
    /**
     * Milliseconds per minute. Because it is a long, products such as lifeMinutes * MINUTE use
     * long arithmetic and large minute counts do not overflow int.
     */
    private static final long MINUTE = 60_000L;

    private final SensorModule.SensorRuntimeBuilder parts;
    /**
     * One fixed local user: every new sensor is tied to it, and getCurrentGlucoses and getReadings
     * return data only for an owner equal to it.
     */
    private final User user = new User("local");

    SensorSession(SensorModule.SensorRuntimeBuilder parts) {
        this.parts = parts;
    }

    /**
     * Returns the session itself, so callers written against a service accessor get this object.
     */
    public SensorSession getService() {
        return this;
    }

    public User getUser() {
        return user;
    }

    // region NFC

    private DataProcessing.Image read(Tag tag) throws SensorException {
        // The time and count are recorded before the read is tried, so failed attempts are counted
        // too, including ones that throw something other than a SensorException.
        long now = parts.time.nowMillis();
        parts.lastReadTime.set(now);
        parts.readCount.incrementAndGet();
        try {
            // A tag whose id has at least two bytes, with the second byte (read unsigned) equal to
            // FAMILY_GEN2, uses the second-generation module; a null tag or a shorter id uses nfc.
            NfcRfModule rf = tag != null && tag.getId().length > 1
                    && (tag.getId()[1] & 0xFF) == SimulatedSensor.FAMILY_GEN2 ? parts.gen2Nfc : parts.nfc;
            byte[] image = rf.readMemory(tag, now);
            DataProcessing.Image decoded = parts.dataProcessing.decode(image);
            // The image is stored and the old failure cleared only after decode succeeds but
            // before the family checks, so an incompatible sensor still leaves its image as the
            // last one.
            parts.lastImage.set(image);
            parts.lastFailure.set(null);
            // Decoded families other than GEN1 and GEN2 are rejected, with a separate exception
            // for the vitamin C family.
            if (decoded.family == SimulatedSensor.FAMILY_VITAMIN_C) {
                throw new SensorNotCompatibleVitaminCException();
            }
            if (decoded.family != SimulatedSensor.FAMILY_GEN1 && decoded.family != SimulatedSensor.FAMILY_GEN2) {
                throw new SensorNotCompatibleException();
            }
            return decoded;
        } catch (SensorException e) {
            parts.lastFailure.set(e);
            throw e;
        }
    }

    /**
     * All dates come from the image's start time. With warmupMinutes 60, for example, the second
     * date is start + 3,600,000 ms. The start is kept both in UTC and in the device's current
     * zone, and the uniqueId is passed through unchanged.
     */
    private Sensor<DateTime> newSensor(DataProcessing.Image image, byte[] bleAddress, long uniqueId) {
        long start = image.startMillis;
        return new Sensor<>(image.serialNumber, bleAddress, new Date(start),
                new Date(start + parts.warmupMinutes * MINUTE), new Date(start + parts.lifeMinutes * MINUTE),
                new DateTime(start, DateTimeZone.UTC), new DateTime(start, localZone()), false, uniqueId, user);
    }

    /** The stored sensor of this image, when it is the same start of the same serial number. */
    private Sensor<DateTime> known(DataProcessing.Image image) {
        // Looks up the stored sensor by serial only, then requires its start to match the image's
        // start.
        Sensor<DateTime> sensor = parts.database.findSensor(image.serialNumber);
        // Starts are compared in whole seconds: a stored start of 1,000,500 ms matches an image
        // start of 1,000,999 ms. A sensor with the same serial but a different start gives null.
        return sensor != null && sensor.getSensorStartTime().getTime() / 1000 == image.startMillis / 1000 ? sensor : null;
    }

    /**
     * Starts the sensor on the tag, or joins it when it was already started: our own unfinished
     * start (same serial as in progress), or another reader's start when the predicate allows it.
     */
    public Sensor<DateTime> activateSensor(Tag tag, String inProgressSerial,
            AllowJoiningPreviouslyStartedSensorPredicate allowJoining,
            AllowEnablingStreamingPreviouslyStartedSensorPredicate allowStreaming,
            ActivationSerialNumberCallback callback) throws SensorException {
        // The first read only classifies the sensor, and read already throws for incompatible
        // families before any start is tried.
        DataProcessing.Image image = read(tag);
        switch (image.state) {
            case DataProcessing.NOT_STARTED:
                // The serial is reported before the start command, so the callback sees it even if
                // starting then fails.
                callback.onActivationSerialNumber(image.serialNumber);
                (image.family == SimulatedSensor.FAMILY_GEN2 ? parts.gen2Nfc : parts.nfc).startSensor(tag, parts.time.nowMillis());
                // Reads again after starting, so the stored sensor takes its start time and BLE
                // address from the started image, not the unstarted one.
                image = read(tag);
                // Each new sensor record takes a fresh unique id from the database.
                return store(newSensor(image, image.bleAddress, parts.database.nextUniqueId()));
            case DataProcessing.EXPIRED:
                throw new SensorExpiredException();
            case DataProcessing.REMOVED:
                throw new SensorRemovedException();
            case DataProcessing.TERMINATED:
            // An insertion failure is reported here as a terminated sensor, while scanSensor
            // throws SensorInsertionFailureException for the same state.
            case DataProcessing.INSERTION_FAILURE:
                throw new SensorTerminatedException();
            // Any other state, such as WARMUP or READY, means the sensor is already running.
            default:
                // A sensor already stored with this serial and start is returned as it is, without
                // asking either predicate.
                Sensor<DateTime> sensor = known(image);
                if (sensor != null) {
                    return sensor;
                }
                // inProgressSerial may be null; equals then returns false and allowJoining
                // decides.
                if (!image.serialNumber.equals(inProgressSerial) && !allowJoining.allowJoining(image.serialNumber)) {
                    throw new SensorAlreadyStartedException();
                }
                // Without streaming permission the sensor is stored with a null BLE address.
                byte[] ble = allowStreaming.allowEnablingStreaming(image.serialNumber) ? image.bleAddress : null;
                return store(newSensor(image, ble, parts.database.nextUniqueId()));
        }
    }

    private Sensor<DateTime> store(Sensor<DateTime> sensor) {
        parts.database.putSensor(sensor);
        return sensor;
    }

    /**
     * Reads the sensor on the tag. A stored sensor's new real-time and historic readings are saved;
     * the sensor's state and condition are reported as exceptions.
     */
    public Sensor<DateTime> scanSensor(Tag tag) throws SensorException {
        DataProcessing.Image image = read(tag);
        // A sensor that was never started is rejected before any store lookup.
        if (image.state == DataProcessing.NOT_STARTED) {
            throw new SensorNotActiveException();
        }
        Sensor<DateTime> stored = known(image);
        // An unknown sensor still gets a record with unique id 0, so that a warmup exception can
        // carry it. That record is returned but never stored, and no readings are saved for it.
        Sensor<DateTime> sensor = stored != null ? stored : newSensor(image, image.bleAddress, 0);
        switch (image.state) {
            case DataProcessing.WARMUP:
                throw new SensorInWarmupException(sensor);
            case DataProcessing.EXPIRED:
                throw new SensorExpiredException();
            case DataProcessing.TERMINATED:
                // The stored record is marked as ended early before throwing; endEarly does
                // nothing for an unknown sensor.
                endEarly(stored);
                throw new SensorTerminatedException();
            case DataProcessing.REMOVED:
                endEarly(stored);
                throw new SensorRemovedException();
            case DataProcessing.INSERTION_FAILURE:
                endEarly(stored);
                throw new SensorInsertionFailureException();
            default:
                break;
        }
        // The condition is checked only once the state allows reading; each bad condition throws
        // before any reading is saved.
        switch (image.condition) {
            case TOO_HOT:
                throw new SensorTemperatureTooHighException();
            case TOO_COLD:
                throw new SensorTemperatureTooLowException();
            case TEMPORARY_PROBLEM:
                throw new SensorTemporaryProblemException();
            case EARLY_ATTENUATION:
                // The wait passed is 10 × 60,000 = 600,000 ms.
                throw new SensorEarlyAttenuationException(10 * MINUTE);
            default:
                break;
        }
        // Readings are saved only for a sensor already in the store, so a sensor another reader
        // started and never activated here is returned without saving anything.
        if (stored != null) {
            saveReadings(image, stored);
        }
        return sensor;
    }

    /**
     * Skips sensors already marked, so repeated scans of an ended sensor write its record once.
     */
    private void endEarly(Sensor<DateTime> stored) {
        if (stored != null && !stored.getEndedEarly()) {
            store(stored.withEndedEarly());
        }
    }

    private void saveReadings(DataProcessing.Image image, Sensor<DateTime> sensor) throws SensorException {
        // The slope is taken from the whole trend array, and trend[0] is used as the current
        // measurement.
        double slope = parts.dataProcessing.slope(image.trend);
        double measured = image.trend[0];
        // A value that mathChecks rejects, or one at or below zero, rejects the whole scan,
        // history included, before anything is written.
        if (!parts.mathChecks.isValid(measured) || measured <= 0) {
            throw new SensorResponseCorruptException();
        }
        TrendArrow arrow = parts.dataProcessing.trendArrow(slope);
        double value = parts.valueRange.clamp(measured);
        // A reading is actionable only when clamping left the value unchanged and an arrow was
        // found; a measurement outside the range is clamped and stored as not actionable.
        boolean actionable = value == measured && arrow != TrendArrow.NOT_DETERMINED;
        List<SensorGlucose<DateTime>> readings = new ArrayList<>();
        DateTime now = parts.time.nowUtc();
        readings.add(new RealTimeGlucose<>(value, now, now.withZone(localZone()), localZone().toTimeZone(),
                parts.database.nextRecordNumber(), 0, parts.dataProcessing.alarm(measured, slope), arrow, actionable));
        // The sensor's stored history is fetched only to find its newest time, and entries at or
        // before that time are skipped so that no reading is stored twice.
        List<HistoricGlucose<DateTime>> known = parts.database.query(HistoricGlucose.class, sensor.getSerialNumber(),
                null, null, TimestampType.UTC, null);
        // The last element is taken as the newest. With no stored history, Long.MIN_VALUE lets
        // every slot through.
        long lastKnown = known.isEmpty() ? Long.MIN_VALUE : known.get(known.size() - 1).getTimestampUTC().getMillis();
        // The age is rounded down to a whole step. With start 0, age 47 minutes and step 15, 47 /
        // 15 = 3 steps = 45 minutes, so the newest slot is at 2,700,000 ms.
        long newest = image.startMillis + (image.ageMinutes / parts.historyStepMinutes) * parts.historyStepMinutes * MINUTE;
        // Index i lies i steps before the newest slot, so counting i down adds readings oldest
        // first; with step 15, i = 2 is 30 minutes before the newest.
        for (int i = image.history.length - 1; i >= 0; i--) {
            long at = newest - i * parts.historyStepMinutes * MINUTE;
            // Entries at zero or below are gaps and are skipped.
            if (image.history[i] > 0 && at > lastKnown) {
                DateTime utc = new DateTime(at, DateTimeZone.UTC);
                readings.add(new HistoricGlucose<>(parts.valueRange.clamp(image.history[i]), utc, utc.withZone(localZone()),
                        localZone().toTimeZone(), parts.database.nextRecordNumber(), 0, parts.database.nextUniqueId()));
            }
        }
        // The real-time reading and all new historic ones are added in one call under the sensor's
        // serial.
        parts.database.add(sensor.getSerialNumber(), readings);
    }

    private DateTimeZone localZone() {
        // Asks the OS for its zone on every call, so a zone change shows up from the next reading
        // on.
        return DateTimeZone.forTimeZone(parts.time.timeOsFunctions.getCurrentTimeZone());
    }

    /** Decodes one Bluetooth packet (a memory image) of the selected sensor into a stored reading. */
    public CurrentGlucose<DateTime> processStreamingData(Sensor<DateTime> sensor, byte[] packet) throws SensorException {
        // There is no NFC read here, so the read count, last image and last failure stay
        // untouched.
        DataProcessing.Image image = parts.dataProcessing.decode(packet);
        // A packet whose serial differs from the given sensor's is treated as corrupt.
        if (!image.serialNumber.equals(sensor.getSerialNumber())) {
            throw new SensorResponseCorruptException();
        }
        if (image.state != DataProcessing.READY) {
            // Any non-ready state other than warmup, including removed or terminated, is reported
            // as expired.
            throw image.state == DataProcessing.WARMUP ? new SensorInWarmupException(sensor) : new SensorExpiredException();
        }
        // Applies the same validity and positivity test as a scan before the slope is computed.
        if (!parts.mathChecks.isValid(image.trend[0]) || image.trend[0] <= 0) {
            throw new SensorResponseCorruptException();
        }
        double slope = parts.dataProcessing.slope(image.trend);
        TrendArrow arrow = parts.dataProcessing.trendArrow(slope);
        double value = parts.valueRange.clamp(image.trend[0]);
        DateTime now = parts.time.nowUtc();
        // Unlike a scan, this stores one current reading only, with no historic entries from the
        // packet.
        CurrentGlucose<DateTime> reading = new CurrentGlucose<>(value, now, now.withZone(localZone()),
                localZone().toTimeZone(), parts.database.nextRecordNumber(), 0, arrow,
                value == image.trend[0] && arrow != TrendArrow.NOT_DETERMINED);
        parts.database.add(sensor.getSerialNumber(), Collections.singletonList(reading));
        return reading;
    }

    /** Second-generation packets carry the connection's streaming context; the image is the same. */
    public CurrentGlucose<DateTime> processStreamingData(int streamingContext, Sensor<DateTime> sensor, byte[] packet)
            throws SensorException {
        // The streaming context is ignored, because both generations decode the same way.
        return processStreamingData(sensor, packet);
    }

    // endregion

    // region sensors

    /** Same as {@link #getActiveSensor}; the name the scan handlers use. */
    public Sensor<DateTime> getSensor() {
        return getActiveSensor();
    }

    public Sensor<DateTime> getActiveSensor() {
        return parts.database.getSelected();
    }

    /** The last count sensors started or joined, newest start first. */
    public List<Sensor<DateTime>> getLastSensors(int count) {
        List<Sensor<DateTime>> sensors = parts.database.getSensors();
        // Sorts the database's list in place, newest start first; starts 1, 3 and 2 become 3, 2,
        // 1, and count 2 then keeps 3 and 2.
        Collections.sort(sensors, (a, b) -> b.getSensorStartTime().compareTo(a.getSensorStartTime()));
        // Copying the sublist detaches the result from the database's list. A count above the size
        // returns all sensors, and a negative count makes subList throw.
        return new ArrayList<>(sensors.subList(0, Math.min(count, sensors.size())));
    }

    public SensorState getState() {
        // The state is recomputed from the selected sensor against the OS clock on every call;
        // nothing is cached.
        return SensorState.fromSensor(getActiveSensor(), parts.time.timeOsFunctions);
    }

    public int getSelectionCount(Sensor<?> sensor) {
        return parts.database.getSelectionCount(sensor.getSerialNumber());
    }

    public void selectSensor(Sensor<?> sensor) {
        parts.database.select(sensor.getSerialNumber());
    }

    public void clearDatabase() {
        parts.database.clear();
    }

    // endregion

    // region readings

    public RealTimeGlucose<DateTime> getLatestRealTimeGlucoseReading(Sensor<?> sensor) {
        // A null sensor gives null before any query is made.
        if (sensor == null) {
            return null;
        }
        List<RealTimeGlucose<DateTime>> all = parts.database.query(RealTimeGlucose.class, sensor.getSerialNumber(),
                null, null, TimestampType.UTC, null);
        // The last element is taken as the newest, relying on the store's oldest-first order.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public List<HistoricGlucose<DateTime>> getHistoricGlucose(DateTime from, DateTime to, TimestampType type,
            ResultFilter filter) {
        return parts.database.query(HistoricGlucose.class, null, from, to, type, filter);
    }

    /** The newest count historic readings at or before the time, newest first. */
    public List<HistoricGlucose<DateTime>> getHistoricGlucose(DateTime at, TimestampType type, int count,
            ResultFilter filter) {
        return newestFirst(parts.database.query(HistoricGlucose.class, null, null, at, type, filter), count);
    }

    /** The newest count real-time readings at or before the time, newest first. */
    public List<RealTimeGlucose<DateTime>> getRealTimeGlucose(DateTime at, TimestampType type, int count,
            ResultFilter filter) {
        return newestFirst(parts.database.query(RealTimeGlucose.class, null, null, at, type, filter), count);
    }

    public List<RealTimeGlucose<DateTime>> getRealTimeGlucoseBetween(DateTime from, DateTime to, TimestampType type,
            ResultFilter filter) {
        return parts.database.query(RealTimeGlucose.class, null, from, to, type, filter);
    }

    /** At most max readings up to the time, the latest ones, oldest first. */
    public List<RealTimeGlucose<DateTime>> getRealTimeGlucoseBefore(DateTime to, TimestampType type, int max,
            ResultFilter filter) {
        List<RealTimeGlucose<DateTime>> all = parts.database.query(RealTimeGlucose.class, null, null, to, type, filter);
        // With 10 readings and max 3 this keeps indexes 7 to 9; a max above the size keeps them
        // all.
        return new ArrayList<>(all.subList(Math.max(0, all.size() - max), all.size()));
    }

    /** At most max readings from the time on, the earliest ones, oldest first. */
    public List<RealTimeGlucose<DateTime>> getRealTimeGlucoseAfter(DateTime from, TimestampType type, int max,
            ResultFilter filter) {
        List<RealTimeGlucose<DateTime>> all = parts.database.query(RealTimeGlucose.class, null, from, null, type, filter);
        // With max 3 this keeps indexes 0 to 2; a max above the size keeps them all.
        return new ArrayList<>(all.subList(0, Math.min(max, all.size())));
    }

    /** Readings of the kinds given as bits (HISTORIC, REAL_TIME, CURRENT) between two UTC times. */
    public List<SensorGlucose<DateTime>> queryReadings(DateTime start, DateTime end, int kinds, ResultFilter filter) {
        List<SensorGlucose<DateTime>> out = new ArrayList<>();
        // All reading kinds are fetched in one query and the bits pick which classes stay, so
        // kinds 0 returns an empty list and 7 returns all three kinds.
        for (SensorGlucose<DateTime> r : parts.database.<SensorGlucose<DateTime>>query(null, null,
                start, end, TimestampType.UTC, filter)) {
            if (((kinds & HISTORIC) != 0 && r instanceof HistoricGlucose) || ((kinds & REAL_TIME) != 0 && r instanceof RealTimeGlucose)
                    || ((kinds & CURRENT) != 0 && r instanceof CurrentGlucose)) {
                out.add(r);
            }
        }
        return out;
    }

    public List<CurrentGlucose<DateTime>> getCurrentGlucoses(User owner, DateTime from, DateTime to, TimestampType type) {
        // Any owner other than the session's local user, including null, gets an empty list.
        return user.equals(owner) ? parts.database.query(CurrentGlucose.class, null, from, to, type, null)
                : new ArrayList<>();
    }

    /** Readings of every kind between the times. */
    public List<SensorGlucose<DateTime>> getReadings(User owner, DateTime from, DateTime to, TimestampType type) {
        return user.equals(owner) ? parts.database.<SensorGlucose<DateTime>>query(null, null, from, to, type, null)
                : new ArrayList<>();
    }

    private static <R> List<R> newestFirst(List<R> ascending, int count) {
        // Keeps the last count elements of an oldest-first list and reverses them, so [a, b, c, d]
        // with count 2 gives [d, c]; a count above the size keeps everything.
        List<R> out = new ArrayList<>(ascending.subList(Math.max(0, ascending.size() - count), ascending.size()));
        Collections.reverse(out);
        return out;
    }

    // endregion
}
