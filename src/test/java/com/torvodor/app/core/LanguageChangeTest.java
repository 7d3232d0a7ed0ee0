/*
 * Sends the system locale-changed broadcast to a built screen and checks that the screen finishes
 * and the process asks to exit with status 0. A temporary SecurityManager turns System.exit into
 * an exception the test catches, so the test JVM keeps running; the previous manager is put back
 * afterwards.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

/** C9: a change of the device language closes the screen and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {

    /** Turns the process exit into an exception this test can see. */
    static final class ExitCaught extends SecurityException {
        /**
         * The exit status that was passed to System.exit.
         */
        final int status;

        ExitCaught(int status) {
            this.status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void languageChangeClosesTheApp() {
        Activity screen = Robolectric.buildActivity(AlarmsSettingsActivity.class).setup().get();
        // Saved so the JVM's own manager is restored even when the test fails.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit before the JVM ends, and carries the status out
                // to the catch block below.
                throw new ExitCaught(status);
            }
        });
        // Stays null if the broadcast never led to an exit call, which fails the assertion below.
        Integer exitStatus = null;
        try {
            screen.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // Running the main looper delivers the broadcast to the app's receiver.
            ShadowLooper.idleMainLooper();
        } catch (ExitCaught exit) {
            exitStatus = exit.status;
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(screen.isFinishing());
    }
}
