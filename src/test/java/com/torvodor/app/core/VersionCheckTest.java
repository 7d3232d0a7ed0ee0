/*
 * Starts the version check screen against the server from AccountServerTestBase with a chosen
 * minimum version and checks where the app goes next. An accepted version finishes the screen,
 * sets the version-checked flag and starts the intent held by the next-intent provider; a version
 * below the minimum shows a dialog and starts nothing until OK finishes the screen; destroying the
 * screen mid-check starts nothing.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.torvodor.app.account.AccountServerTestBase;
import com.torvodor.app.ui.common.VersionCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** C4: the version check asks the server stand-in; status 37 shows the invalid-version dialog, OK opens the next gate. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends AccountServerTestBase {

    @Test
    public void acceptedVersionOpensTheNextGate() {
        server.minimumVersion = "2.0.0";
        VersionCheckActivity check = Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
        Gates.waitFor(check::isFinishing);
        Intent next = Shadows.shadowOf(check).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(App.appComponent.versionCheckedProvider.get().get());
        assertEquals(App.appComponent.nextIntentProvider.get().getComponent(), next.getComponent());
    }

    @Test
    public void tooOldVersionShowsTheInvalidVersionDialog() {
        // A minimum of 99.0 makes the app's version too old, so the check must end in the dialog.
        server.minimumVersion = "99.0";
        VersionCheckActivity check = Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
        Gates.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ScreenPrinter.print(check, dialog);
        assertTrue(dialog.isShowing());
        // Nothing may be started while the dialog is up; only OK finishes the screen.
        assertEquals(null, Shadows.shadowOf(check).getNextStartedActivity());
        Gates.clickOk(dialog);
        assertTrue(check.isFinishing());
    }

    @Test
    public void screenClosedDuringTheCheckOpensNothing() {
        server.minimumVersion = "2.0.0";
        // Only create runs, so the dialog shown during the check is captured before destroy, and
        // the test waits until it has closed before asserting that no screen was started.
        ActivityController<VersionCheckActivity> controller = Robolectric.buildActivity(VersionCheckActivity.class).create();
        VersionCheckActivity check = controller.get();
        Dialog checking = ShadowDialog.getLatestDialog();
        controller.destroy();
        Gates.idleUntil(() -> !checking.isShowing());
        assertNull(Shadows.shadowOf(check).getNextStartedActivity());
    }
}
