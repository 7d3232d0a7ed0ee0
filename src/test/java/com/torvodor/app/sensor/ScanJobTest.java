package com.torvodor.app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.NFCScanActivity;
import com.torvodor.app.ui.notes.NotesEntryActivity;


import unnamed.GlucoseFormatter;
import unnamed.GlucoseUnit;
import unnamed.TextToSpeechHelper;
import unnamed.TextToSpeechSetting;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlarmReason;
import unnamed.AppHelper;
import unnamed.ScanSensorFragment;
import unnamed.SensorErrorHandler;
import unnamed.SensorSession;
import unnamed.SensorWarmupFragment;
import unnamed.SensorState;

/**
 * A tag held to the phone (app open, or in the background through NFCScanActivity) runs the scan
 * pipeline: G1 reading shown, G2 sensor started or switched, G3 error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
    private static final long HOUR = 3600_000L;

    /** App's static scan flags outlive the test's application: leave them as a fresh start has them. */
    @After
    public void endScan() throws InterruptedException {
        // let the scan's background work deliver its last results to this test's screens
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        App.nfcScanOpen = false;
        App.streamingActive = false;
    }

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
        for (int i = 0; i < 500 && fragment.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void backgroundTagIsScannedOnHome() {
        HomeGates.open();
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, sensorTag(6, 0));
        NFCScanActivity nfc = Robolectric.buildActivity(NFCScanActivity.class, discovered).create().get();
        Intent home = shadowOf(nfc).getNextStartedActivity();
        assertTrue(nfc.isFinishing());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).create().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        ScanSensorFragment scan = (ScanSensorFragment) activity.getSupportFragmentManager().findFragmentByTag("ScanSensorFragment");
        assertNotNull(scan);
        assertFalse(scan.getArguments().getBoolean("IsForegroundDispatch"));
    }

    @Test
    public void scanOfTheActiveSensorShowsTheReading() throws Exception {
        Tag tag = sensorTag(1, System.currentTimeMillis() - 3 * HOUR);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        Sensor<DateTime> sensor = session.activateSensor(tag, null, serial -> true, serial -> false, serial -> { });
        session.selectSensor(sensor);
        // a first-generation sensor does not stream, so the reading gets its own screen
        App.streamingActive = false;
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        App.appComponent.ttsPreferenceProvider.get().set(TextToSpeechSetting.ON);

        SwitchSensorActivity activity = scan(tag);

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        RealTimeGlucose<DateTime> reading = session.getLatestRealTimeGlucoseReading(sensor);
        String value = GlucoseFormatter.formatGlucose(reading.getGlucoseValue(), GlucoseUnit.MG_PER_DECILITER);
        assertTrue(shadowOf(TextToSpeechHelper.textToSpeech).getSpokenTextList().get(0).contains(value));

        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shown).setup().get();
        for (int i = 0; i < 500 && result.glucose == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(value, ((TextView) result.findViewById(R.id.value)).getText().toString());
        assertEquals(result.getString(R.string.mgdl), ((TextView) result.findViewById(R.id.units)).getText().toString());
        // the trend arrow of the reading is drawn next to the value
        assertFalse(result.detailFragment.glucoseValueView.getContentDescription().toString().contains("Not Determined"));
        assertEquals(View.VISIBLE, result.detailFragment.statusText.getVisibility());
        result.detailFragment.statusText.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(result.chartFragment.chartView.getData().getEntryCount() > 0);
        assertTrue(result.addNoteButton.isEnabled());
        result.addNoteButton.performClick();
        assertEquals(NotesEntryActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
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
    public void scanOfAnotherUnstartedSensorOffersTheSwitchAndStartsIt() throws Exception {
        HomeGates.open();
        App.streamingActive = false;
        Tag active = sensorTag(4, System.currentTimeMillis() - 3 * HOUR);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        session.selectSensor(session.activateSensor(active, null, serial -> true, serial -> false, serial -> { }));
        String oldSerial = session.getActiveSensor().getSerialNumber();
        Tag next = sensorTag(5, 0);

        SwitchSensorActivity activity = scan(next);

        assertTrue(activity.errorDialog.isShowing());
        assertEquals(AlarmReason.NOT_ACTIVE, AppHelper.getLastSasException(activity).reason);
        assertEquals(SensorState.READY, session.getState());

        // Yes: the switch screen asks for the new sensor, whose scan there starts it
        activity.errorDialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SwitchSensorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        scan(next);
        assertEquals(SensorState.IN_WARMUP, session.getState());
        assertNotEquals(oldSerial, session.getActiveSensor().getSerialNumber());

        // Home shows the warm-up countdown
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SensorWarmupFragment warmup = (SensorWarmupFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(warmup.timeRemainingView.getText().toString().matches(".*\\d.*"));
    }

    @Test
    public void unexpectedScanFailureStillExplainsItself() {
        SwitchSensorActivity activity = Robolectric.buildActivity(SwitchSensorActivity.class).setup().get();
        ScanSensorFragment fragment = new ScanSensorFragment();
        fragment.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "ScanSensorFragment").commitNow();
        // as during a scan: its progress dialog is up when the pipeline fails
        fragment.progressDialog = android.app.ProgressDialog.show(activity, null, "", true);

        new SensorErrorHandler(fragment, activity, App.appComponent.sensorSessionProvider.get())
                .accept(new IllegalStateException("reader fault"));

        assertTrue(activity.errorDialog.isShowing());
    }
}
