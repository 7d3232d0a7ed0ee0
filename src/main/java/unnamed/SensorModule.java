/*
 * Gathers the sensor runtime's dependencies and settings in one immutable builder and creates the
 * SensorSession from it. The session keeps the builder as its parts and reads the fields on every
 * call, so the builder's atomics are the live state. Any other code holding the same atomics sees
 * each read. The class also carries the late-join policy flag.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.GlucoseValueRange;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.database.Database;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing.DataProcessing;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.mathruntimechecks.DefaultMathRuntimeChecks;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.DefaultNfcRfModuleGen2;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.NfcRfModule;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** Builds the sensor runtime (SensorSession) and holds the app's sensor policy. */
public final class SensorModule {

    /** This app joins sensors another reader started (late join). */
    public boolean allowsLateJoin() {
        // Fixed at true; nothing in this class varies it.
        return true;
    }

    /** Collects the parts of the sensor runtime; build() wires them into one SensorSession. */
    public static final class SensorRuntimeBuilder {
        final ApplicationRegion region;
        final DialogUtils dialogUtils;
        final Database database;
        final DataProcessing dataProcessing;
        final DefaultMathRuntimeChecks mathChecks;
        final NfcRfModule nfc;
        /**
         * Chosen instead of nfc when the tag or image is second generation; see SensorSession.read
         * and activateSensor.
         */
        final DefaultNfcRfModuleGen2 gen2Nfc;
        /**
         * Source of nowMillis, nowUtc and timeOsFunctions; SensorSession takes every timestamp and
         * time zone from here.
         */
        final TimeProvider time;
        /**
         * Sensor life in minutes from the start; newSensor adds lifeMinutes × 60,000 ms to the
         * start time.
         */
        final int lifeMinutes;
        /**
         * Spacing of the image's history entries. saveReadings divides the age by it and aligns
         * historic timestamps to multiples of it, so it must not be zero.
         */
        final int historyStepMinutes;
        final GlucoseValueRange valueRange;
        final int trendMinutes;
        /**
         * Warmup length in minutes; newSensor adds warmupMinutes × 60,000 ms to the start time.
         */
        final int warmupMinutes;
        /**
         * This and the next three atomics are written by SensorSession.read on each NFC read
         * attempt. Streaming packets leave them alone.
         */
        final AtomicReference<byte[]> lastImage;
        final AtomicInteger readCount;
        final AtomicLong lastReadTime;
        final AtomicReference<Exception> lastFailure;
        final SettingsStore settings;

        /**
         * The Integer arguments are unboxed when assigned to int fields, so a null one throws
         * NullPointerException here.
         */
        public SensorRuntimeBuilder(ApplicationRegion region, DialogUtils dialogUtils, Database database,
                DataProcessing dataProcessing, DefaultMathRuntimeChecks mathChecks, NfcRfModule nfc,
                DefaultNfcRfModuleGen2 gen2Nfc, TimeProvider time, Integer lifeMinutes, Integer historyStepMinutes,
                GlucoseValueRange valueRange, Integer trendMinutes, Integer warmupMinutes,
                AtomicReference<byte[]> lastImage, AtomicInteger readCount, AtomicLong lastReadTime,
                AtomicReference<Exception> lastFailure, SettingsStore settings) {
            this.region = region;
            this.dialogUtils = dialogUtils;
            this.database = database;
            this.dataProcessing = dataProcessing;
            this.mathChecks = mathChecks;
            this.nfc = nfc;
            this.gen2Nfc = gen2Nfc;
            this.time = time;
            this.lifeMinutes = lifeMinutes;
            this.historyStepMinutes = historyStepMinutes;
            this.valueRange = valueRange;
            this.trendMinutes = trendMinutes;
            this.warmupMinutes = warmupMinutes;
            this.lastImage = lastImage;
            this.readCount = readCount;
            this.lastReadTime = lastReadTime;
            this.lastFailure = lastFailure;
            this.settings = settings;
        }

        public SensorSession build() {
            // Each call makes a new session over the same parts, so sessions built from one
            // builder share its database and atomics.
            return new SensorSession(this);
        }
    }
}
