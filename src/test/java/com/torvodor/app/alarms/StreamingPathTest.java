package com.torvodor.app.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.os.Bundle;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmType;
import unnamed.SensorSession;
import unnamed.StreamingPacketTask;
import unnamed.StreamingService;

/** G5: a packet from the sensor's radio is decoded, stored and handed to the alarm engine. */
@RunWith(RobolectricTestRunner.class)
public class StreamingPathTest {

    @Test
    public void streamedPacketBecomesAStoredReadingAndReachesTheAlarms() throws Exception {
        SensorSession sas = App.appComponent.sensorSessionProvider.get();
        StreamingService streaming = App.appComponent.streamingServiceProvider.get();
        AlarmSettings alarms = App.appComponent.alarmSettingsProvider.get();
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        alarms.setThreshold(AlarmType.LOW_GLUCOSE.code, 400f);

        byte[] uid = {(byte) 0xE0, (byte) 0xA5, 1, 2, 3, 4, 5, 6};
        Tag tag = Tag.createMockTag(uid, new int[]{5}, new Bundle[]{new Bundle()}, 0L);
        Sensor<DateTime> sensor = sas.activateSensor(tag, null, x -> true, x -> true, x -> { });
        sas.selectSensor(sensor);
        streaming.connect(sensor.getSerialNumber(), sensor.getBleAddress(), false);
        assertNotNull(streaming.radio);

        // Two hours later the sensor is past its warm-up and sends a glucose value.
        byte[] packet = streaming.radio.packet(System.currentTimeMillis() + 2 * 3600_000L);
        new StreamingPacketTask(streaming, packet).run();

        DateTime now = DateTime.now();
        assertEquals(1, sas.getCurrentGlucoses(sas.getUser(), now.minusHours(1), now.plusHours(1), TimestampType.UTC).size());
        assertTrue(alarms.lastStreamedReading > 0L);
        assertTrue(AlarmSettings.currentState.isLowEpisodeOngoing || AlarmSettings.currentState.isFixLowEpisodeOngoing);
        streaming.resetConnection();
    }
}
