/*
 * Robolectric tests of the account and background-upload flows. Each test signs in or registers
 * against the test server held by AccountServerTestBase, then drives the app through its screens,
 * database and jobs. It then checks what the server recorded and what WorkManager holds under a
 * tag. Helpers build a note, a sensor tag with an optional start record, and a scan on the sensor
 * screen, and waitFor holds each test until a condition is met. freshProcess resets the
 * active-sensor job state before every test, so no test sees another test's run as still in
 * progress.
 */
package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.freestylelibre.app.br.R;
import com.google.gson.JsonObject;
import com.torvodor.app.core.App;
import unnamed.FoodType;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.jobs.ActiveSensorUploadJob;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.network.AccountRepository;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;
import com.torvodor.app.ui.common.SwitchSensorActivity;

import java.util.List;

import kotlinx.coroutines.GlobalScope;

import org.joda.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.NumeraServer;
import unnamed.AgreementType;
import unnamed.AgreementViewModel;
import unnamed.AppHelper;
import unnamed.CarbUnit;
import unnamed.ScanSensorFragment;
import unnamed.SensorSession;

/** A10-A13: the background jobs as the app enqueues them on WorkManager, and what reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountServerTestBase {

    private static App app() {
        // ApplicationProvider's result is generic, so it is typed as App here; any other
        // application class would throw ClassCastException.
        return ApplicationProvider.getApplicationContext();
    }

    private static NoteEntity note(double carbs) {
        NoteEntity note = new NoteEntity();
        // Dated one minute before now, in UTC, as a lunch entry in grams; note(45) gives 45 g of
        // carbs.
        note.timestampUTC = System.currentTimeMillis() - 60_000;
        note.timeZoneLocal = "UTC";
        note.foodType = FoodType.LUNCH;
        note.foodCarbs = carbs;
        note.carbUnit = CarbUnit.GRAMS;
        return note;
    }

    /** The tag of a simulated sensor started [hoursAgo] hours ago (0: never started). */
    private static Tag sensorTag(int last, long hoursAgo) {
        // Only a started sensor gets a record. Its key ends in last as two uppercase hex digits (7
        // gives 07), and its value is the start time in milliseconds followed by |NONE. For
        // example, hoursAgo 3 stores now minus 10,800,000 ms, and commit writes the record
        // synchronously.
        if (hoursAgo > 0) {
            app().getSharedPreferences("simulated_sensor_devices", 0).edit().putString(String.format("E0A40102030405%02X", last),
                    (System.currentTimeMillis() - hoursAgo * 3600_000L) + "|NONE").commit();
        }
        // The UID ends in the same byte, last, as the record key above.
        byte[] uid = {(byte) 0xE0, (byte) 0xA4, 1, 2, 3, 4, 5, (byte) last};
        return Tag.createMockTag(uid, new int[]{5}, new Bundle[]{new Bundle()}, 0L);
    }

    /** Holds [tag] to the phone on the scan screen, as reader mode hands it over. */
    private static void scan(Tag tag) throws InterruptedException {
        Bundle args = new Bundle();
        args.putParcelable("Tag", tag);
        args.putBoolean("IsForegroundDispatch", true);
        ScanSensorFragment fragment = new ScanSensorFragment();
        fragment.setArguments(args);
        // The activity hosts the fragment, and commitNow adds the fragment synchronously so it is
        // attached before the wait below.
        SwitchSensorActivity screen = Robolectric.buildActivity(SwitchSensorActivity.class).setup().visible().get();
        screen.getSupportFragmentManager().beginTransaction().add(fragment, "ScanSensorFragment").commitNow();
        // The scan counts as finished once its progress dialog has closed.
        waitFor(() -> !fragment.progressDialog.isShowing());
        // Clears both App flags afterwards so a later scan, in this test or the next, starts with
        // both false.
        App.nfcScanOpen = false;
        App.streamingActive = false;
    }

    private static List<WorkInfo> work(String tag) throws Exception {
        // get blocks until WorkManager answers the tag query.
        return WorkManager.getInstance(app()).getWorkInfosByTag(tag).get();
    }

    /** The active-sensor job keeps its in-progress flag per process; each test starts as a fresh process. */
    @Before
    public void freshProcess() {
        ActiveSensorUploadJob.Companion.updateJobState(ActiveSensorUploadJob.JobState.JOB_DONE, app());
    }

    @Test
    public void consentAnswerIsUploaded() throws InterruptedException {
        signedIn();
        AgreementViewModel viewModel = new AgreementViewModel(app());
        // Puts the HIPAA agreement into the view model directly, so submitAgreement acts on it
        // without the agreement screen.
        viewModel.getAgreementModelLive().setValue(App.agreementManager.findAgreement(AgreementType.HIPAA));
        viewModel.submitAgreement(true);
        NumeraServer.Account account = server.account(EMAIL);
        waitFor(() -> account.consents.containsKey("hipaa"));
        // The accepted answer arrives at the server stored as 1 under hipaa.
        assertEquals(Long.valueOf(1), account.consents.get("hipaa"));
    }

    @Test
    public void savedNoteAndScannedReadingsAreUploadedOnce() throws Exception {
        signedIn();
        NumeraServer.Account account = server.account(EMAIL);
        App.appComponent.appDatabaseProvider.get().saveNote(note(45));
        // Waits for an upload that carries exactly one food entry, the saved note.
        waitFor(() -> account.uploads.stream().anyMatch(u -> u.getAsJsonArray("foodEntries").size() == 1));
        JsonObject upload = account.uploads.get(account.uploads.size() - 1);
        assertEquals(1, upload.getAsJsonArray("foodEntries").size());
        assertEquals("Android", upload.getAsJsonObject("device").get("osType").getAsString());

        // after that upload, a scan stores the sensor's historic readings with their past times
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        Tag tag = sensorTag(7, 3);
        // Registers the tag's sensor, with the three serial callbacks answering true, false and
        // nothing, and selects it before the scan.
        session.selectSensor(session.activateSensor(tag, null, serial -> true, serial -> false, serial -> { }));
        scan(tag);
        int stored = session.getHistoricGlucose(null, null, TimestampType.UTC, null).size();
        waitFor(() -> historicSent(account) == stored);
        // Checking stored > 0 keeps the wait above from passing trivially with zero readings on
        // both sides.
        assertTrue(stored > 0);
        assertEquals(stored, historicSent(account));

        // Counting uploads before scheduling lets the wait detect the new one.
        int sent = account.uploads.size();
        DataUploadJob.scheduleUpload(app());
        waitFor(() -> account.uploads.size() > sent);
        assertEquals(0, account.uploads.get(account.uploads.size() - 1).getAsJsonArray("foodEntries").size());
        // The further upload sends no food entries and leaves the historic total unchanged; for
        // example, 12 readings stay 12, so nothing is sent twice.
        assertEquals(stored, historicSent(account));
    }

    private static int historicSent(NumeraServer.Account account) {
        synchronized (account.uploads) {
            // Sums the entry counts over all uploads while holding the list's lock; uploads of 5
            // and 7 entries give 12.
            return account.uploads.stream().mapToInt(u -> u.getAsJsonArray("scheduledContinuousGlucoseEntries").size()).sum();
        }
    }

    @Test
    public void activeSensorAndSignOutAreUploaded() throws InterruptedException {
        // signed in on the screen: the configuration download opens, then a new sensor is scanned
        server.accounts.clear();
        AccountRepository repository = App.appComponent.accountRepositoryProvider.get();
        // blockingFirst waits until registration completes, so the account exists before the login
        // screen submits.
        repository.register(GlobalScope.INSTANCE, null, "Ana", "Lima", null, null, PASSWORD, EMAIL,
                new LocalDate(1990, 1, 1), "BR", false).blockingFirst();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().visible().get();
        ((EditText) login.findViewById(R.id.email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.agreementCheckBox)).setChecked(true);
        login.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Skips the first started activity; the second must be the configuration download.
        shadowOf(login).getNextStartedActivity();
        Intent download = shadowOf(login).getNextStartedActivity();
        assertEquals(AppConfigurationDownloadActivity.class.getName(), download.getComponent().getClassName());
        Robolectric.buildActivity(AppConfigurationDownloadActivity.class, download).setup().visible();
        waitFor(App.appComponent.configStoreProvider.get()::isConfigFilePresent);
        // sensorTag(8, 0) writes no start record, so the scan meets a sensor that was never
        // started.
        scan(sensorTag(8, 0));
        String serial = App.appComponent.sensorSessionProvider.get().getActiveSensor().getSerialNumber();
        NumeraServer.Account account = server.account(EMAIL);
        waitFor(() -> account.domainData != null);
        // The comparison is on the exact string, so the domain data must hold only the active
        // serial.
        assertEquals("{\"activeSensor\":\"" + serial + "\"}", account.domainData);

        // The token is read before going accountless, because the check needs the token that was
        // in use.
        String token = AppHelper.getUserToken(app());
        App.statusMonitor.setAccountless(true);
        waitFor(() -> server.signedOutTokens.contains(token));
        assertTrue(server.signedOutTokens.contains(token));
    }

    @Test
    public void configurationDownloadStoresItAndRefreshesTheProfile() throws InterruptedException {
        AccountRepository repository = signedIn();
        // Changes the last name on the server after sign-in, so the new value can only reach the
        // repository through the profile refresh.
        server.account(EMAIL).lastName = "Souza";
        AppConfigurationDownloadActivity activity = Robolectric.buildActivity(AppConfigurationDownloadActivity.class).setup().get();
        waitFor(() -> "Souza".equals(repository.lastName.get()));
        // The download screen finishes itself once it is done.
        assertTrue(activity.isFinishing());
        assertTrue(App.appComponent.configStoreProvider.get().isConfigFilePresent());
        assertEquals("Souza", repository.lastName.get());
    }

    /** Signs in and schedules the active sensor's upload while the server fails its next calls. */
    private static NumeraServer.Account scheduleSensorUploadFailing(int failures) {
        signedIn();
        NumeraServer.Account account = server.account(EMAIL);
        // Sets the country to BR through a configuration event before the job is scheduled.
        App.configurationEvents.accept(new unnamed.ConfigurationEvent(java.util.Collections.singletonMap("country", "BR")));
        // Makes the next calls, as many as failures, fail with status 500. This is set before
        // scheduling, so the first attempts meet these failures.
        server.failNext(500, failures);
        App.appComponent.activeSerialNumberProvider.get().set("0M0001ABCD");
        ActiveSensorUploadJob.schedule(app());
        return account;
    }

    @Test
    public void failedUploadsAreRetriedAndKeepTheirData() throws Exception {
        NumeraServer.Account account = scheduleSensorUploadFailing(2);
        App.appComponent.appDatabaseProvider.get().saveNote(note(30));
        // Continues once every forced failure has been used up.
        waitFor(() -> server.forcedCount.get() <= 0);
        // The pause and the extra wait give the jobs time to settle after their failures, before
        // the checks below.
        Thread.sleep(500);
        waitFor(() -> true);
        assertTrue(account.uploads.isEmpty());
        assertNull(account.domainData);
        // One run attempt with the work back in ENQUEUED means the failure queued a retry instead
        // of ending the work.
        assertTrue(work(DataUploadJob.TAG).stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && w.getRunAttemptCount() == 1));
        assertTrue(work("active_sensor_upload_tag").stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED));

        // Scheduling again, now against a working server, delivers the kept note in the first
        // upload.
        DataUploadJob.scheduleUpload(app());
        waitFor(() -> !account.uploads.isEmpty());
        assertEquals(1, account.uploads.get(0).getAsJsonArray("foodEntries").size());
    }

    @Test
    public void schedulingAgainAfterAFailedSensorUploadKeepsTheQueuedRetry() throws Exception {
        NumeraServer.Account account = scheduleSensorUploadFailing(1);
        waitFor(() -> server.forcedCount.get() <= 0);
        Thread.sleep(500);
        waitFor(() -> true);

        // the app asks again (a later scan) while the retry waits its minute
        ActiveSensorUploadJob.schedule(app());
        Thread.sleep(500);
        waitFor(() -> true);
        // Scheduling again must leave the waiting retry in place: no work under the tag may be
        // CANCELLED, and some must still be ENQUEUED.
        assertTrue("queued retry was cancelled", work("active_sensor_upload_tag").stream()
                .noneMatch(w -> w.getState() == WorkInfo.State.CANCELLED));
        assertTrue(work("active_sensor_upload_tag").stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED));
        // Null domain data shows the retry has not run yet.
        assertNull(account.domainData);
    }
}
