package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.torvodor.app.core.App;
import unnamed.FoodType;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.jobs.ActiveSensorUploadJob;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.network.AccountRepository;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;

import java.util.List;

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

/** A10-A13: the background jobs as the app enqueues them on WorkManager, and what reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountServerTestBase {

    private static App app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static NoteEntity note(double carbs) {
        NoteEntity note = new NoteEntity();
        note.timestampUTC = System.currentTimeMillis() - 60_000;
        note.timeZoneLocal = "UTC";
        note.foodType = FoodType.LUNCH;
        note.foodCarbs = carbs;
        note.carbUnit = CarbUnit.GRAMS;
        return note;
    }

    private static List<WorkInfo> work(String tag) throws Exception {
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
        viewModel.getAgreementModelLive().setValue(App.agreementManager.findAgreement(AgreementType.HIPAA));
        viewModel.submitAgreement(true);
        NumeraServer.Account account = server.account(EMAIL);
        waitFor(() -> account.consents.containsKey("hipaa"));
        assertEquals(Long.valueOf(1), account.consents.get("hipaa"));
    }

    @Test
    public void savedNoteIsUploadedOnce() throws Exception {
        signedIn();
        NumeraServer.Account account = server.account(EMAIL);
        App.appComponent.appDatabaseProvider.get().saveNote(note(45));
        waitFor(() -> account.uploads.stream().anyMatch(u -> u.getAsJsonArray("foodEntries").size() == 1));
        JsonObject upload = account.uploads.get(account.uploads.size() - 1);
        assertEquals(1, upload.getAsJsonArray("foodEntries").size());
        assertEquals("Android", upload.getAsJsonObject("device").get("osType").getAsString());

        int sent = account.uploads.size();
        DataUploadJob.scheduleUpload(app());
        waitFor(() -> account.uploads.size() > sent);
        assertEquals(0, account.uploads.get(account.uploads.size() - 1).getAsJsonArray("foodEntries").size());
    }

    @Test
    public void activeSensorAndSignOutAreUploaded() throws InterruptedException {
        AccountRepository repository = signedIn();
        App.configurationEvents.accept(new unnamed.ConfigurationEvent(java.util.Collections.singletonMap("country", "BR")));
        repository.activeSensorSerial.set("0M0001ABCD");
        ActiveSensorUploadJob.schedule(app());
        NumeraServer.Account account = server.account(EMAIL);
        waitFor(() -> !repository.activeSensorSerial.isSet());
        assertEquals("{\"activeSensor\":\"0M0001ABCD\"}", account.domainData);

        String token = AppHelper.getUserToken(app());
        App.statusMonitor.setAccountless(true);
        waitFor(() -> server.signedOutTokens.contains(token));
        assertTrue(server.signedOutTokens.contains(token));
    }

    @Test
    public void configurationDownloadStoresItAndRefreshesTheProfile() throws InterruptedException {
        AccountRepository repository = signedIn();
        server.account(EMAIL).lastName = "Souza";
        AppConfigurationDownloadActivity activity = Robolectric.buildActivity(AppConfigurationDownloadActivity.class).setup().get();
        waitFor(() -> "Souza".equals(repository.lastName.get()));
        assertTrue(activity.isFinishing());
        assertTrue(App.appComponent.configStoreProvider.get().isConfigFilePresent());
        assertEquals("Souza", repository.lastName.get());
    }

    @Test
    public void failedUploadsAreRetriedAndKeepTheirData() throws Exception {
        AccountRepository repository = signedIn();
        NumeraServer.Account account = server.account(EMAIL);
        App.configurationEvents.accept(new unnamed.ConfigurationEvent(java.util.Collections.singletonMap("country", "BR")));
        server.failNext(500, 2);
        repository.activeSensorSerial.set("0M0001ABCD");
        ActiveSensorUploadJob.schedule(app());
        App.appComponent.appDatabaseProvider.get().saveNote(note(30));
        waitFor(() -> server.forcedCount.get() <= 0);
        Thread.sleep(500);
        waitFor(() -> true);
        assertTrue(account.uploads.isEmpty());
        assertTrue(repository.activeSensorSerial.isSet());
        assertTrue(work(DataUploadJob.TAG).stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && w.getRunAttemptCount() == 1));
        assertTrue(work("active_sensor_upload_tag").stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED));

        DataUploadJob.scheduleUpload(app());
        waitFor(() -> !account.uploads.isEmpty());
        assertEquals(1, account.uploads.get(0).getAsJsonArray("foodEntries").size());
    }
}
