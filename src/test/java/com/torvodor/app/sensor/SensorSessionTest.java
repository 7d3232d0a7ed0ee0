/*
 * Exercises SensorSession directly. session builds it with a data processor, simulated NFC
 * modules, a database and a clock that reads the mutable field now, so tests move time by adding
 * to now instead of waiting. tag makes mock tags from a family byte and a distinguishing last
 * byte. The tests walk one sensor from inactive through warm-up and readings to expiry. They then
 * cause each scan failure by setting a condition on the simulated sensor, and finally feed a
 * streaming packet. Several sessions built on one application share its storage, which the joining
 * case relies on.
 */
package com.torvodor.app.sensor;

import static org.junit.Assert.*;

import android.app.Application;
import android.nfc.Tag;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.*;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.database.Database;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing.*;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.mathruntimechecks.DefaultMathRuntimeChecks;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.*;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ConfigHolder;
import unnamed.DialogUtils;
import unnamed.SensorModule;
import unnamed.SensorSession;
import unnamed.SensorState;
import unnamed.SettingsStore;
import unnamed.TimeProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
/** Starting, reading and failing sensors through the app's sensor runtime (G1-G3 rules). */
public class SensorSessionTest {
    /**
     * Not final: tests add hours to it, and the clock reads it on every call, so the session sees
     * the new time at once.
     */
    long now = System.currentTimeMillis();
    final TimeOsFunctions clock = new TimeOsFunctions() {
        public Date getCurrentTime() { return new Date(now); }
        public TimeZone getCurrentTimeZone() { return TimeZone.getTimeZone("Europe/Berlin"); }
    };

    SensorSession session(Application app) {
        DataProcessing dp = DataProcessingFactory.getDataProcessing(DataProcessingType.APOLLO_PG2);
        dp.initialize(app);
        // The builder gets a glucose range of 40 to 500, and each call gets its own atomics and
        // settings store over the same application.
        return new SensorModule.SensorRuntimeBuilder(new ApplicationRegion("BR"), new DialogUtils(), new Database(app), dp,
                new DefaultMathRuntimeChecks(), new NfcRfModule(app), new DefaultNfcRfModuleGen2(app), new TimeProvider(clock),
                ConfigHolder.SENSOR.second, ConfigHolder.SENSOR.third, new GlucoseValueRange(40, 500), ConfigHolder.SENSOR.fourth,
                ConfigHolder.SENSOR.first, new AtomicReference<>(), new AtomicInteger(), new AtomicLong(), new AtomicReference<>(), new SettingsStore()).build();
    }

    static Tag tag(int family, int last) {
        // Bytes are 0xE0, then the family, then 1 to 5, then last; families 0xA4, 0xA5, 0xA6 and
        // 0x11 lead to different outcomes below.
        byte[] uid = {(byte) 0xE0, (byte) family, 1, 2, 3, 4, 5, (byte) last};
        return Tag.createMockTag(uid, new int[]{5}, new Bundle[]{new Bundle()}, 0L);
    }

    @Test
    public void activateWarmupThenScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorSession s = session(app);
        assertEquals(SensorState.NONE, s.getState());
        List<String> serials = new ArrayList<>();
        Tag t = tag(0xA4, 9);
        // Before activation, a scan throws SensorNotActiveException.
        try { s.scanSensor(t); fail(); } catch (SensorNotActiveException expected) { }
        // The last callback receives a serial, and activation calls it once, as the size check
        // below shows.
        Sensor<DateTime> sensor = s.activateSensor(t, null, x -> false, x -> false, serials::add);
        assertEquals(1, serials.size());
        assertTrue(sensor.getSerialNumber().startsWith("0"));
        assertNull(sensor.getBleAddress());
        s.selectSensor(sensor);
        assertEquals(SensorState.IN_WARMUP, s.getState());
        // Activating the same tag again returns the same sensor rather than a new one.
        assertEquals(sensor, s.activateSensor(t, null, x -> false, x -> false, serials::add));
        try { s.scanSensor(t); fail(); } catch (SensorInWarmupException e) { assertEquals(sensor, e.getSensor()); }
        // Three hours on, warm-up is over: the state is READY and a scan returns the sensor.
        now += 3 * 3600_000L;
        assertEquals(SensorState.READY, s.getState());
        assertEquals(sensor, s.scanSensor(t));
        RealTimeGlucose<DateTime> g = s.getLatestRealTimeGlucoseReading(sensor);
        assertNotNull(g);
        assertNotEquals(TrendArrow.NOT_DETERMINED, g.getTrendArrow());
        List<HistoricGlucose<DateTime>> hist = s.getHistoricGlucose(null, null, TimestampType.UTC, ResultFilter.ONLY_SELECTED);
        // The first scan once the sensor is ready already yields at least 7 historic values for
        // the selected sensor.
        assertTrue(hist.size() >= 7);
        // One real-time reading at now: the scan just taken.
        assertEquals(1, s.getRealTimeGlucose(new DateTime(now), TimestampType.UTC, 5, ResultFilter.ONLY_SELECTED).size());
        // A second scan 20 minutes later adds a second real-time reading and more historic values.
        now += 20 * 60_000L;
        s.scanSensor(t);
        assertEquals(2, s.getRealTimeGlucoseBetween(null, null, TimestampType.LOCAL, ResultFilter.ONLY_SELECTED).size());
        int h2 = s.getHistoricGlucose(null, null, TimestampType.UTC, ResultFilter.ONLY_SELECTED).size();
        assertTrue(h2 > hist.size());
        // Fifteen days on, well past 336 hours, the state is ENDED and a scan throws
        // SensorExpiredException.
        now += 15L * 24 * 3600_000L;
        assertEquals(SensorState.ENDED, s.getState());
        try { s.scanSensor(t); fail(); } catch (SensorExpiredException expected) { }
    }

    @Test
    public void conditionsAndCompatibility() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorSession s = session(app);
        // Family 0x11 is rejected at scan time, and family 0xA6 at activation with its own
        // exception.
        try { s.scanSensor(tag(0x11, 1)); fail(); } catch (SensorNotCompatibleException expected) { }
        try { s.activateSensor(tag(0xA6, 1), null, x -> true, x -> true, x -> { }); fail(); } catch (SensorNotCompatibleVitaminCException expected) { }
        Tag t = tag(0xA5, 2);
        // With both callbacks true, the 0xA5 sensor activates with streaming available.
        Sensor<DateTime> sensor = s.activateSensor(t, null, x -> true, x -> true, x -> { });
        assertTrue(sensor.getStreamingAvailable());
        s.selectSensor(sensor);
        now += 2 * 3600_000L;
        NfcRfModule rf = new NfcRfModule(app);
        // A second module on the same application sets conditions for this uid, and the session's
        // own module then reports them on scan.
        rf.setCondition(t.getId(), SimulatedSensor.Condition.TOO_HOT);
        try { s.scanSensor(t); fail(); } catch (SensorTemperatureTooHighException expected) { }
        rf.setCondition(t.getId(), SimulatedSensor.Condition.CORRUPT_RESPONSE);
        try { s.scanSensor(t); fail(); } catch (SensorResponseCorruptException expected) { }
        rf.setCondition(t.getId(), SimulatedSensor.Condition.EARLY_ATTENUATION);
        // The early-attenuation exception carries a wait of 600,000 ms, which is ten minutes.
        try { s.scanSensor(t); fail(); } catch (SensorEarlyAttenuationException e) { assertEquals(600_000L, e.getTimeToWaitInMilliseconds()); }
        rf.setCondition(t.getId(), SimulatedSensor.Condition.REMOVED);
        try { s.scanSensor(t); fail(); } catch (SensorRemovedException expected) { }
        // Removal ends the sensor early, so the state is ENDED although the sensor is only two
        // hours into its life.
        assertTrue(s.getActiveSensor().getEndedEarly());
        assertEquals(SensorState.ENDED, s.getState());
        // a sensor started by another reader, joining refused
        Tag other = tag(0xA4, 3);
        SensorSession s2 = session(app);
        s2.activateSensor(other, null, x -> true, x -> true, x -> { });
        // Deleting the readings file leaves s3 without this sensor stored, while s2 has already
        // started it.
        app.deleteFile("sensor_readings.db");
        SensorSession s3 = session(app);
        // With the first callback false, activating an already started sensor is refused; with it
        // true, the next call joins the sensor.
        try { s3.activateSensor(other, null, x -> false, x -> false, x -> { }); fail(); } catch (SensorAlreadyStartedException expected) { }
        Sensor<DateTime> joined = s3.activateSensor(other, null, x -> true, x -> false, x -> { });
        assertNull(joined.getBleAddress());
    }
    @Test
    public void streamedPacketGivesCurrentReading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorSession s = session(app);
        Tag t = tag(0xA5, 7);
        Sensor<DateTime> sensor = s.activateSensor(t, null, x -> true, x -> true, x -> { });
        s.selectSensor(sensor);
        now += 2 * 3600_000L;
        // The packet is built for the sensor's BLE address at the current test time, two hours
        // after activation.
        byte[] packet = new NfcRfModule(app).streamingPacket(sensor.getBleAddress(), now);
        CurrentGlucose<DateTime> c = s.processStreamingData(sensor, packet);
        assertTrue(c.getGlucoseValue() > 0);
        // The packet leaves one stored current glucose for the service's user, and the sensor
        // appears among the last three sensors.
        assertEquals(1, s.getCurrentGlucoses(s.getService().getUser(), null, null, TimestampType.UTC).size());
        assertEquals(1, s.getLastSensors(3).size());
    }
}
