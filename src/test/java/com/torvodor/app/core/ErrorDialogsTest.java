/*
 * Checks that a server error status reaching the version check screen becomes the matching dialog
 * and log entry, and that the dialog's OK button either closes the screen or opens sign-in. A
 * missing account is different: the test expects the app component to be rebuilt and the session
 * ended, with no error dialog left showing. Each case arms the inherited server with a status,
 * builds the screen, then waits through Gates until the background call has produced its visible
 * result.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.torvodor.app.account.AccountServerTestBase;
import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.common.VersionCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppComponent;
import unnamed.ErrorCodes;
import unnamed.ErrorResources;

/** C7: a server error becomes its titled dialog, whose buttons act; an account that no longer exists forces the reset instead. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogsTest extends AccountServerTestBase {

    /**
     * Reads the logged app errors from the session provider and keeps only their codes, so a test
     * can check that a code was recorded whatever else was logged.
     */
    private static List<Integer> loggedEvents() throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (AppErrorEntity entry : App.appComponent.appSessionProvider.get().getAppErrorsAfter(0, 100L)) {
            codes.add(entry.errorCode);
        }
        return codes;
    }

    /** The version check screen, its server call answered with [status]; it shows a dialog. */
    private static VersionCheckActivity versionCheckAnswered(int status) {
        // The server is armed before the activity is built, because setup starts the version
        // request at once.
        server.failNext(status, 1);
        VersionCheckActivity screen = Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
        // The server answer arrives on another thread, so the main looper is run until a dialog
        // exists; this fails with "timed out" if none ever appears.
        Gates.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return screen;
    }

    @Test
    public void serverErrorShowsItsDialogAndOkClosesTheScreen() throws Exception {
        VersionCheckActivity screen = versionCheckAnswered(15);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ScreenPrinter.print(screen, dialog);
        // Only the dialog window's visible texts are searched, so the expected message must appear
        // inside the dialog and not only on the screen behind it.
        List<String> texts = ScreenPrinter.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(screen.getString(
                ErrorResources.getErrorMessageRes(ErrorCodes.ErrorCode.NS_INVALID_DOMAIN, false))));
        assertTrue(loggedEvents().contains(516));
        // OK on this dialog finishes the version check screen instead of moving on to another
        // gate.
        Gates.clickOk(dialog);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alreadyRegisteredDialogSignsIn() throws Exception {
        VersionCheckActivity screen = versionCheckAnswered(12);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Gates.clickOk(dialog);
        // Status 12 leads, through OK, to the login screen as the next started activity.
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingAccountForcesTheReset() throws Exception {
        // Kept so the wait below can tell when the app replaces its component, which is how the
        // reset shows here.
        AppComponent before = App.appComponent;
        server.failNext(27, 1);
        VersionCheckActivity screen = Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
        // The reset is awaited instead of a dialog, because no error dialog is meant to appear for
        // status 27.
        Gates.waitFor(() -> App.appComponent != before);
        assertNotSame(before, App.appComponent);
        assertFalse(App.sessionActive);
        // Only the progress dialog was shown, and it is gone.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(loggedEvents().contains(524));
    }
}
