/*
 * Drives the sensor streaming path end to end under Robolectric. A simulated sensor is activated
 * and selected, StreamingService connects, and generated radio packets run through
 * StreamingPacketTask. The test then checks the stored readings and the low-glucose alarm state,
 * the value and line shown on Home, and that a terminated sensor stores nothing more. All steps
 * share the app component's singletons, so order matters. Alarm settings must be set before
 * packets arrive, Bluetooth state before Home is built, and the connection must be reset before
 * the sensor's condition changes.
 */
package com.torvodor.app.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.nfc.Tag;
import android.os.Bundle;
import android.bluetooth.BluetoothAdapter;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.NfcRfModule;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.SimulatedSensor;
import com.github.mikephil.charting.data.DataSet;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.freestylelibre.app.br.R;
import com.torvodor.app.sensor.HomeGates;
import com.torvodor.app.ui.HomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.torvodor.app.core.Gates;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmType;
import unnamed.BluetoothHelper;
import unnamed.FragmentStreamingInformationBinding;
import unnamed.GlucoseLineDataSet;
import unnamed.GlucoseFormatter;
import unnamed.GlucoseUnit;
import unnamed.SensorStatusFragment;
import unnamed.SensorSession;
import unnamed.StreamingPacketTask;
import unnamed.StreamingService;

/** G5: packets from the sensor's radio are decoded, stored, handed to the alarm engine and shown on Home. */
@RunWith(RobolectricTestRunner.class)
public class StreamingPathTest {

    @Test
    public void streamedPacketBecomesAStoredReadingAndReachesTheAlarms() throws Exception {
        SensorSession sas = App.appComponent.sensorSessionProvider.get();
        StreamingService streaming = App.appComponent.streamingServiceProvider.get();
        AlarmSettings alarms = App.appComponent.alarmSettingsProvider.get();
        // The low alarm is enabled with a 400 mg/dL threshold, far above any streamed value here.
        // Every packet therefore counts as low and must start a low episode.
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        alarms.setThreshold(AlarmType.LOW_GLUCOSE.code, 400f);

        // The UID bytes give the same hex as the preference key below, E0A50102030405 followed by
        // 06.
        byte[] uid = {(byte) 0xE0, (byte) 0xA5, 1, 2, 3, 4, 5, 6};
        Tag tag = Tag.createMockTag(uid, new int[]{5}, new Bundle[]{new Bundle()}, 0L);
        // the sensor was applied three hours ago: past its warm-up
        RuntimeEnvironment.getApplication().getSharedPreferences("simulated_sensor_devices", 0).edit()
                .putString("E0A50102030405" + "06", (System.currentTimeMillis() - 3 * 3600_000L) + "|NONE").commit();
        Sensor<DateTime> sensor = sas.activateSensor(tag, null, x -> true, x -> true, x -> { });
        sas.selectSensor(sensor);
        // connect must create the radio that the packet calls below depend on.
        streaming.connect(sensor.getSerialNumber(), sensor.getBleAddress(), false);
        assertNotNull(streaming.radio);

        // Five packets stamped with the current time are each run on the test thread. They should
        // give five stored readings.
        for (int i = 0; i < 5; i++) {
            new StreamingPacketTask(streaming, streaming.radio.packet(System.currentTimeMillis())).run();
        }

        DateTime now = DateTime.now();
        // A window of one hour either side of now holds all five readings.
        assertEquals(5, sas.getCurrentGlucoses(sas.getUser(), now.minusHours(1), now.plusHours(1), TimestampType.UTC).size());
        assertTrue(alarms.lastStreamedReading > 0L);
        // Either low-episode flag is accepted.
        assertTrue(AlarmSettings.currentState.isLowEpisodeOngoing || AlarmSettings.currentState.isFixLowEpisodeOngoing);

        // Home shows the streamed value in its glucose banner
        HomeGates.open();
        App.streamingActive = true;
        // The expected banner text is the first stored reading formatted in mg/dL.
        String shown = GlucoseFormatter.formatGlucose(sas.getCurrentGlucoses(sas.getUser(), now.minusHours(1), now.plusHours(1),
                TimestampType.UTC).get(0).getGlucoseValue(), GlucoseUnit.MG_PER_DECILITER);
        // Bluetooth was off when the sensor was activated: Home redraws its streaming view at once
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // refresh makes BluetoothHelper pick up the adapter just switched off, before HomeActivity
        // is built.
        BluetoothHelper.refresh();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The status fragment sits in main_content, and the streaming views are reached through
        // its child fragment's binding.
        SensorStatusFragment status = (SensorStatusFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        FragmentStreamingInformationBinding views = status.streamingFragment.binding;
        // More than one data set means the chart holds the glucose line as well as other sets. The
        // wait also requires the banner text to match.
        Gates.idleUntil(() -> views.glucoseLineChart.getData() != null && views.glucoseLineChart.getData().getDataSetCount() > 1
                && shown.equals(views.streamingGlucoseValue.getText().toString()));
        assertEquals(shown, views.streamingGlucoseValue.getText().toString());
        // the 24-hour graph draws the five stored readings as its line
        assertEquals(5, views.glucoseLineChart.getData().getDataSets().stream()
                .filter(set -> set instanceof GlucoseLineDataSet).mapToInt(DataSet::getEntryCount).sum());
        // The static flag is cleared so that later code sees Bluetooth as available again.
        BluetoothHelper.disabled = false;

        // the scanned sensor ends: the radio streams from it, so no further reading is stored
        streaming.resetConnection();
        new NfcRfModule(RuntimeEnvironment.getApplication()).setCondition(uid, SimulatedSensor.Condition.TERMINATED);
        streaming.connectNow();
        new StreamingPacketTask(streaming, streaming.radio.packet(System.currentTimeMillis())).run();
        // Still five: the packet after termination must not add a reading.
        assertEquals(5, sas.getCurrentGlucoses(sas.getUser(), now.minusHours(1), now.plusHours(1), TimestampType.UTC).size());
        // The test ends disconnected, so no radio state carries over.
        streaming.resetConnection();
    }
}
