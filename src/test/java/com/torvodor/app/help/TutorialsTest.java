/*
 * Five tests each build one tutorial or help activity from its intent and drive it through
 * Robolectric. The alarm tutorial is clicked until it finishes and records completion in
 * AppHelper. The do-not-disturb tutorial's dialog leads to the notification policy settings, and
 * coming back marks completion and starts another screen. The automatic glucose tutorial opened
 * from help hides its next button and leaves on back. The app tour's button works after a delay
 * and opens country selection. The application log screen shows lines from filesDir/logs.
 */
package com.torvodor.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.br.R;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.apptour.AppTourActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.ui.help.ApplicationLogActivity;
import com.torvodor.app.ui.help.AutomaticGlucoseTutorialActivity;
import com.torvodor.app.ui.help.DoNotDisturbTutorialActivity;
import com.torvodor.app.ui.setup.CountrySelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppHelper;

/** H7: the tutorials page through their content and end where the app sends the user next. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets this field set afresh from
     * the application context.
     */
    private final App app = ApplicationProvider.getApplicationContext();

    @Test
    public void alarmTutorialPagesToTheEndAndIsCompleted() {
        AlarmTutorialActivity tutorial = Robolectric.buildActivity(AlarmTutorialActivity.class,
                AlarmTutorialActivity.createIntent(app, true, false, true)).setup().get();
        // At most PAGES.length clicks, stopping as soon as the activity is finishing, so the loop
        // always ends. If more clicks are needed, the finishing assertion fails. Idling after each
        // click runs the posted page change.
        for (int i = 0; i < AlarmTutorialActivity.PAGES.length && !tutorial.isFinishing(); i++) {
            tutorial.nextButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(tutorial.isFinishing());
        assertTrue(AppHelper.isAlarmTutorialCompleted(app));
    }

    @Test
    public void doNotDisturbTutorialAsksForThePolicyAccess() {
        DoNotDisturbTutorialActivity tutorial = Robolectric.buildActivity(DoNotDisturbTutorialActivity.class).setup().get();
        tutorial.getNextButton().performClick();
        ShadowLooper.idleMainLooper();
        // The accept view is looked up in the most recently shown dialog; if the click showed no
        // dialog, getLatestAlertDialog returns null and this throws.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_alertDialog_accept).performClick();
        Intent policy = shadowOf(tutorial).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", policy.getAction());
        // Returning RESULT_OK from the settings screen is what leads the tutorial to mark
        // completion and start the next screen, as the two assertions check.
        shadowOf(tutorial).receiveResult(policy, Activity.RESULT_OK, null);
        assertTrue(AppHelper.isAlarmTutorialCompleted(app));
        assertTrue(shadowOf(tutorial).getNextStartedActivity() != null);
    }

    @Test
    public void automaticGlucoseTutorialFromHelpPagesWithDotsAndBackLeaves() {
        AutomaticGlucoseTutorialActivity tutorial = Robolectric.buildActivity(AutomaticGlucoseTutorialActivity.class,
                AutomaticGlucoseTutorialActivity.createIntent(app, true)).setup().get();
        // Opened from help, the pager has four pages and the next button is GONE, so pages change
        // only through the pager itself.
        assertEquals(4, tutorial.pager.getAdapter().getItemCount());
        assertEquals(View.GONE, tutorial.nextButton.getVisibility());
        // Jumps without smooth scrolling; idling lets the page callback run and record
        // pendingPosition as 3.
        tutorial.pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(3, tutorial.pendingPosition);
        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void appTourLeadsToCountrySelection() {
        AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class, AppTourActivity.createIntent(app, false)).setup().get();
        assertEquals(AppTourActivity.PAGES.length, tour.pager.getAdapter().getItemCount());
        // Advances the main looper's clock by BUTTON_DELAY_MILLIS so the delayed step runs before
        // the get-started button is clicked.
        ShadowLooper.idleMainLooper(AppTourActivity.BUTTON_DELAY_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        tour.getStartedButton.performClick();
        assertEquals(CountrySelectionActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applicationLogShowsTheLogFiles() throws Exception {
        // The log file must exist before the activity is built, because the assertion right after
        // setup expects its text already shown.
        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "app.log").toPath(), "a logged line\n".getBytes());
        ApplicationLogActivity log = Robolectric.buildActivity(ApplicationLogActivity.class).setup().get();
        assertTrue(log.logView.getText().toString().contains("a logged line"));
    }
}
