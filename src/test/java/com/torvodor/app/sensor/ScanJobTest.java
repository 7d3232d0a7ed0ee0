package com.torvodor.app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AlarmReason;
import unnamed.AppHelper;
import unnamed.ScanSensorFragment;
import unnamed.SensorSession;
import unnamed.SensorState;

/** A tag held to the phone runs the scan pipeline: G1 reading shown, G2 sensor started, G3 error dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
    private static final long HOUR = 3600_000L;

    private static Tag sensorTag(int last, long startedMillis) {
        byte[] uid = {(byte) 0xE0, (byte) 0xA4, 1, 2, 3, 4, 5, (byte) last};
        if (startedMillis != 0) {
            RuntimeEnvironment.getApplication().getSharedPreferences("simulated_sensor_devices", 0).edit()
                    .putString(String.format("E0A40102030405%02X", last), startedMillis + "|NONE").commit();
        }
        return Tag.createMockTag(uid, new int[]{5}, new Bundle[]{new Bundle()}, 0L);
    }

    private static SwitchSensorActivity scan(Tag tag) throws InterruptedException {
        SwitchSensorActivity activity = Robolectric.buildActivity(SwitchSensorActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putParcelable("Tag", tag);
        args.putBoolean("IsForegroundDispatch", true);
        ScanSensorFragment fragment = new ScanSensorFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "ScanSensorFragment").commitNow();
        for (int i = 0; i < 100 && fragment.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void scanOfTheActiveSensorShowsTheReading() throws Exception {
        Tag tag = sensorTag(1, System.currentTimeMillis() - 3 * HOUR);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        Sensor<DateTime> sensor = session.activateSensor(tag, null, serial -> true, serial -> false, serial -> { });
        session.selectSensor(sensor);
        // a first-generation sensor does not stream, so the reading gets its own screen
        App.streamingActive = false;

        SwitchSensorActivity activity = scan(tag);

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        assertNotNull(session.getLatestRealTimeGlucoseReading(sensor));
    }

    @Test
    public void scanOfANewSensorStartsIt() throws Exception {
        Tag tag = sensorTag(2, 0);
        SensorSession session = App.appComponent.sensorSessionProvider.get();

        scan(tag);

        assertEquals(SensorState.IN_WARMUP, session.getState());
        assertTrue(session.getActiveSensor().getSerialNumber().startsWith("0"));
        assertEquals("", App.appPreferences.getString("activation_in_progress_serial", "x"));
    }

    @Test
    public void scanOfAWarmingUpSensorExplainsTheWait() throws Exception {
        Tag tag = sensorTag(3, 0);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        session.selectSensor(session.activateSensor(tag, null, serial -> true, serial -> false, serial -> { }));

        SwitchSensorActivity activity = scan(tag);

        assertNotNull(activity.errorDialog);
        assertTrue(activity.errorDialog.isShowing());
        assertEquals(AlarmReason.IN_WARMUP, AppHelper.getLastSasException(activity).reason);
    }
    @Test
    public void scanOfAnotherUnstartedSensorOffersTheSwitch() throws Exception {
        Tag active = sensorTag(4, System.currentTimeMillis() - 3 * HOUR);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        session.selectSensor(session.activateSensor(active, null, serial -> true, serial -> false, serial -> { }));

        SwitchSensorActivity activity = scan(sensorTag(5, 0));

        assertTrue(activity.errorDialog.isShowing());
        assertEquals(AlarmReason.NOT_ACTIVE, AppHelper.getLastSasException(activity).reason);
        assertEquals(SensorState.READY, session.getState());
    }
}
