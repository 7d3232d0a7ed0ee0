/*
 * Runs whole NFC scans against simulated sensors under Robolectric. sensorTag makes a mock tag and
 * can store a start time for it in the simulated device preferences. open builds a screen after
 * HomeGates.open with NFC present and enabled. hold dispatches a tag through the shadow NFC
 * adapter and idles until no progress dialog shows. Most tests first prime the shared
 * SensorSession from App's component, then check the screen's errorDialog, the last sensor
 * exception reason, the session state or the next started activity. endScan resets App's static
 * flags after every test.
 */
package com.torvodor.app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.torvodor.app.core.Gates;
import com.torvodor.app.ui.common.BaseActivity;
import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
    /**
     * One hour in milliseconds; sensor start times are set whole hours before the real clock.
     */
    private static final long HOUR = 3600_000L;

    /** App's static scan flags outlive the test's application: leave them as a fresh start has them. */
    @After
    public void endScan() throws InterruptedException {
        // let the scan's background work deliver its last results to this test's screens
        Thread.sleep(300);
        // Idling after the sleep runs what the background threads posted, so none of it runs after
        // the flags below are reset.
        shadowOf(Looper.getMainLooper()).idle();
        App.nfcScanOpen = false;
        App.streamingActive = false;
        App.lastSeenTime = 0;
    }

    private static Tag sensorTag(int last, long startedMillis) {
        // An eight-byte uid whose last byte is the caller's `last`, so each test works with its
        // own sensor.
        byte[] uid = {(byte) 0xE0, (byte) 0xA4, 1, 2, 3, 4, 5, (byte) last};
        if (startedMillis != 0) {
            // A nonzero start time is stored under the uid written in upper-case hex. For last = 1
            // the key is E0A4010203040501, and the value is the millis followed by |NONE. With 0,
            // nothing is stored.
            RuntimeEnvironment.getApplication().getSharedPreferences("simulated_sensor_devices", 0).edit()
                    .putString(String.format("E0A40102030405%02X", last), startedMillis + "|NONE").commit();
        }
        // A tag with one tech and an empty extras bundle; it carries no data of its own.
        return Tag.createMockTag(uid, new int[]{5}, new Bundle[]{new Bundle()}, 0L);
    }

    /** The screen as a user has it after the first run: gates passed, NFC on, shown. */
    private static <T extends BaseActivity> ActivityController<T> open(Class<T> screen) {
        HomeGates.open();
        // NFC is reported present and enabled before the activity is built, so whatever the screen
        // checks while starting already sees it on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup().visible();
        // Drains the work posted during start-up, so each test begins from a settled screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Holds the tag to the phone: reader mode hands it to the shown screen, whose scan runs to its end. */
    private static void hold(BaseActivity screen, Tag tag) {
        // no tag seen just before (reader mode ignores one within 3 s)
        App.lastSeenTime = 0;
        // Hands the tag to the reader-mode callback the shown screen registered, as a real tap
        // would.
        shadowOf(NfcAdapter.getDefaultAdapter(screen)).dispatchTagDiscovered(tag);
        // Drained first because the wait below ends at once whenever the latest dialog is not a
        // progress dialog, which is still true before the scan posts its dialog.
        ShadowLooper.idleMainLooper();
        // the scan runs while its progress dialog shows
        Gates.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backgroundTagIsScannedOnHome() {
        HomeGates.open();
        // The kind of intent NFCScanActivity receives when the app is in the background; a start
        // time of 0 stores no simulated start.
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, sensorTag(6, 0));
        // Only create() runs: the activity passes the tag on to Home and is already finishing.
        NFCScanActivity nfc = Robolectric.buildActivity(NFCScanActivity.class, discovered).create().get();
        Intent home = shadowOf(nfc).getNextStartedActivity();
        assertTrue(nfc.isFinishing());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).create().get();
        // Commits the fragment transactions Home queued during create, so the scan fragment can be
        // found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        ScanSensorFragment scan = (ScanSensorFragment) activity.getSupportFragmentManager().findFragmentByTag("ScanSensorFragment");
        assertNotNull(scan);
        // The fragment's arguments record that this scan did not arrive through foreground
        // dispatch.
        assertFalse(scan.getArguments().getBoolean("IsForegroundDispatch"));
    }

    @Test
    public void scanOfTheActiveSensorShowsTheReading() throws Exception {
        // a sensor age at which it reads a steady value inside the default target range
        Tag tag = sensorTag(1, System.currentTimeMillis() - 5 * HOUR);
        // The test relies on this provider giving Home the same session, so the sensor activated
        // and selected here is the one Home's scan reads.
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        Sensor<DateTime> sensor = session.activateSensor(tag, null, serial -> true, serial -> false, serial -> { });
        session.selectSensor(sensor);
        // read before: Home shows its graph
        session.scanSensor(tag);
        // a first-generation sensor does not stream, so the reading gets its own screen
        App.streamingActive = false;
        // With speech on, the reading is also spoken, and the first spoken text must contain the
        // formatted value.
        App.appComponent.ttsPreferenceProvider.get().set(TextToSpeechSetting.ON);

        ActivityController<HomeActivity> home = open(HomeActivity.class);
        hold(home.get(), tag);

        Intent shown = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        RealTimeGlucose<DateTime> reading = session.getLatestRealTimeGlucoseReading(sensor);
        // Formatted in mg/dL, the unit HomeGates.open sets, so the same string can be compared
        // with both the speech and the result screen's text.
        String value = GlucoseFormatter.formatGlucose(reading.getGlucoseValue(), GlucoseUnit.MG_PER_DECILITER);
        assertTrue(shadowOf(TextToSpeechHelper.textToSpeech).getSpokenTextList().get(0).contains(value));
        // leaving Home with its sensor's graph
        home.pause().stop().destroy();

        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shown).setup().get();
        // The result screen fills its glucose field later, so the checks below wait for it.
        Gates.idleUntil(() -> result.glucose != null);
        assertEquals(value, ((TextView) result.findViewById(R.id.value)).getText().toString());
        assertEquals(result.getString(R.string.mgdl), ((TextView) result.findViewById(R.id.units)).getText().toString());
        // the trend arrow of the reading is drawn next to the value
        assertFalse(result.detailFragment.glucoseValueView.getContentDescription().toString().contains("Not Determined"));
        assertEquals(View.VISIBLE, result.detailFragment.statusText.getVisibility());
        assertEquals(result.getString(R.string.glucoseInRange), result.detailFragment.statusText.getText().toString());
        assertTrue(result.chartFragment.chartView.getData().getEntryCount() > 0);
        assertTrue(result.addNoteButton.isEnabled());
        result.addNoteButton.performClick();
        assertEquals(NotesEntryActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanOfANewSensorStartsIt() throws Exception {
        // Start time 0 stores no simulated start, so this is a sensor not yet started, and the
        // scan starts it.
        Tag tag = sensorTag(2, 0);
        SensorSession session = App.appComponent.sensorSessionProvider.get();

        ActivityController<HomeActivity> controller = open(HomeActivity.class);
        HomeActivity home = controller.get();
        hold(home, tag);

        assertNull(home.errorDialog);
        assertEquals(SensorState.IN_WARMUP, session.getState());
        // The started sensor's serial begins with 0, as SensorSessionTest also checks.
        assertTrue(session.getActiveSensor().getSerialNumber().startsWith("0"));
        // The default x makes both a missing key and a leftover serial fail, so this proves the
        // key exists and is empty.
        assertEquals("", App.appPreferences.getString("activation_in_progress_serial", "x"));

        // held again on the same Home: the started sensor is read, and is warming up
        hold(home, tag);
        assertTrue(home.errorDialog.isShowing());
        // The reason of the last sensor exception stored for Home explains why the dialog is
        // showing.
        assertEquals(AlarmReason.IN_WARMUP, AppHelper.getLastSasException(home).reason);
        // leaving Home while that scan's dialog shows
        controller.pause().stop().destroy();
    }

    @Test
    public void scanErrorsAreExplainedOneAfterAnother() throws Exception {
        Tag tag = sensorTag(3, 0);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        // Activated and selected just now, so the scan Home runs finds the sensor still warming
        // up.
        session.selectSensor(session.activateSensor(tag, null, serial -> true, serial -> false, serial -> { }));

        HomeActivity home = open(HomeActivity.class).get();
        hold(home, tag);

        assertTrue(home.errorDialog.isShowing());
        assertEquals(AlarmReason.IN_WARMUP, AppHelper.getLastSasException(home).reason);
        // This dialog is answered before the next tag is held.
        home.errorDialog.findViewById(R.id.ll_alertDialog_accept).performClick();

        // a sensor this app cannot read, held next: its own dialog, whose OK ends the scan
        hold(home, Tag.createMockTag(new byte[]{(byte) 0xE0, 0x11, 1, 2, 3, 4, 5, 1}, new int[]{5}, new Bundle[]{new Bundle()}, 0L));
        assertTrue(home.errorDialog.isShowing());
        home.errorDialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        assertFalse(home.errorDialog.isShowing());
        assertFalse(App.nfcScanOpen);
    }

    @Test
    public void scanOfAnotherUnstartedSensorOffersTheSwitchAndStartsIt() throws Exception {
        App.streamingActive = false;
        // The active sensor started three hours ago, so the session is READY when a second,
        // unstarted tag is held.
        Tag active = sensorTag(4, System.currentTimeMillis() - 3 * HOUR);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        session.selectSensor(session.activateSensor(active, null, serial -> true, serial -> false, serial -> { }));
        String oldSerial = session.getActiveSensor().getSerialNumber();
        Tag next = sensorTag(5, 0);

        HomeActivity home = open(HomeActivity.class).get();
        hold(home, next);

        assertTrue(home.errorDialog.isShowing());
        // Holding an unstarted tag while another sensor is active gives NOT_ACTIVE and leaves the
        // session READY.
        assertEquals(AlarmReason.NOT_ACTIVE, AppHelper.getLastSasException(home).reason);
        assertEquals(SensorState.READY, session.getState());

        // Yes: the switch screen asks for the new sensor, whose scan there starts it
        home.errorDialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        // Running the looper lets the accept handler start the switch screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SwitchSensorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A separate switch screen is built with open rather than from the started intent, and
        // holding the new tag there starts it.
        hold(open(SwitchSensorActivity.class).get(), next);
        assertEquals(SensorState.IN_WARMUP, session.getState());
        // The active serial has changed, so the new tag's sensor replaced the old one.
        assertNotEquals(oldSerial, session.getActiveSensor().getSerialNumber());

        // Home shows the warm-up countdown
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the new sensor warming up, Home's main content is expected to be the warm-up
        // fragment.
        SensorWarmupFragment warmup = (SensorWarmupFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Advancing one second lets the countdown draw, after which its text must contain at least
        // one digit.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(warmup.timeRemainingView.getText().toString().matches(".*\\d.*"));
    }

    @Test
    public void unexpectedScanFailureStillExplainsItself() {
        SwitchSensorActivity activity = Robolectric.buildActivity(SwitchSensorActivity.class).setup().get();
        ScanSensorFragment fragment = new ScanSensorFragment();
        fragment.setArguments(new Bundle());
        // commitNow attaches the fragment at once, so the handler below works with a fragment that
        // is already in the activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "ScanSensorFragment").commitNow();
        // as during a scan: its progress dialog is up when the pipeline fails
        fragment.progressDialog = android.app.ProgressDialog.show(activity, null, "", true);

        // A plain IllegalStateException, unlike the sensor exceptions in the other tests, must
        // still leave an error dialog showing on the activity.
        new SensorErrorHandler(fragment, activity, App.appComponent.sensorSessionProvider.get())
                .accept(new IllegalStateException("reader fault"));

        assertTrue(activity.errorDialog.isShowing());
    }
}
