/*
 * Walks the troubleshooting-data flow: from EventLogActivity's send button to the opt-in screen,
 * then to the form. Each screen is built from the intent the previous one started. On the form,
 * one case number and code pair is refused with the typo error, and a second pair finishes the
 * form and leaves a pending job with the service's JOB_ID. The test then writes a log file, calls
 * the service's onHandleWork by reflection with the same two extras, and checks that the server
 * from AccountServerTestBase recorded both values.
 */
package com.torvodor.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.freestylelibre.app.br.R;
import com.torvodor.app.account.AccountServerTestBase;
import com.torvodor.app.services.SendTroubleshootingDataService;
import com.torvodor.app.ui.help.EventLogActivity;
import com.torvodor.app.ui.help.SendTroubleshootingDataActivity;
import com.torvodor.app.ui.help.SendTroubleshootingDataOptInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

/** H6: from the event log through the opt-in to the case number form; the logs reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TroubleshootingDataTest extends AccountServerTestBase {

    /**
     * Takes the next started intent, asserts its target class and builds that activity from the
     * same intent, so extras pass along as they do in the app. If nothing was started, the intent
     * is null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void logsAreSentWithTheCaseNumber() throws Exception {
        EventLogActivity log = Robolectric.buildActivity(EventLogActivity.class).setup().get();
        log.findViewById(R.id.send_troubleshooting_data_btn).performClick();
        SendTroubleshootingDataOptInActivity optIn = next(log, SendTroubleshootingDataOptInActivity.class);
        optIn.acceptButton.performClick();
        SendTroubleshootingDataActivity form = next(optIn, SendTroubleshootingDataActivity.class);

        // A typo in the code is refused before anything is sent.
        form.caseNumberInput.setText("12345678");
        // The rule linking the two values is in the form. The test only pins one refused pair,
        // ending 87654321, and one accepted pair, ending 87654322.
        form.verificationCodeInput.setText("87654321");
        form.findViewById(R.id.submit).performClick();
        assertEquals(form.getString(R.string.logUploadErrorTypo), form.verificationCodeInput.getError().toString());

        form.caseNumberInput.setText("12345678");
        form.verificationCodeInput.setText("87654322");
        form.findViewById(R.id.submit).performClick();
        assertTrue(form.isFinishing());
        // get(0) takes the first pending job, which the submit above is expected to have
        // scheduled.
        assertEquals(SendTroubleshootingDataService.JOB_ID,
                form.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs().get(0).getId());

        // The job runs the service with the work the form queued.
        File logs = new File(form.getFilesDir(), "logs");
        // The log file is written after the submit and before onHandleWork, so the work has a file
        // under filesDir/logs to upload.
        logs.mkdirs();
        Files.write(new File(logs, "app.log").toPath(), "a logged line\n".getBytes());
        SendTroubleshootingDataService service = Robolectric.buildService(SendTroubleshootingDataService.class).create().get();
        // Reflection reaches onHandleWork directly, so the work runs on the test thread at once
        // and not through the job scheduler.
        Method work = SendTroubleshootingDataService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent().putExtra("caseNumber", "12345678").putExtra("verificationCode", "87654322"));
        // The first recorded upload has to carry both form values unchanged.
        Map<String, String> upload = server.troubleshootingUploads.get(0);
        assertEquals("12345678", upload.get("caseNumber"));
        assertEquals("87654322", upload.get("verificationCode"));
    }
}
