/*
 * Follows a launch of HomeActivity through the gate chain under Robolectric. Each hop takes the
 * next started intent from the shadow activity and builds that activity, so the test follows
 * whichever gate Home opens first. The chain ends when the licence check shows its refusal dialog.
 * Free storage must be registered before Home is built, or the migration step would stop at its
 * low-space dialog.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.LicenseCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** From the launcher: App.onCreate finishes, Home routes through the gates to the refused licence. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherEndsAtTheRefusedLicence() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        assertNotNull(App.appComponent);
        assertNotNull(App.featureToggles);
        // 40 MB free, above the 20 MB the data migration needs.
        ShadowStatFs.registerStats(app.getFilesDir(), 10_000, 10_000, 10_000);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class);
        Activity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        // Home is not the first open gate: it hands over to data migration, which finds no older app.
        Intent gate = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull(gate);
        Activity migration = Robolectric.buildActivity(
                Class.forName(gate.getComponent().getClassName()).asSubclass(Activity.class), gate).setup().get();
        // With no older app installed, migration moves straight on to the licence check.
        Intent licence = Shadows.shadowOf(migration).getNextStartedActivity();
        assertEquals(LicenseCheckActivity.class.getName(), licence.getComponent().getClassName());

        LicenseCheckActivity check = Robolectric.buildActivity(LicenseCheckActivity.class, licence).setup().get();
        // The licence answer arrives asynchronously. Up to 500 rounds of 20 ms sleep plus a
        // main-looper idle give it about 10 seconds.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refusal);
        ScreenPrinter.print(check, refusal);
        assertTrue(refusal.isShowing());
        // Migration records itself as done even when it found nothing to copy.
        assertTrue(app.getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).getBoolean("done", false));
    }
}
