/*
 * Calls CpLicenseCheck with a callback that also serves as its Context. The answer comes back on
 * another thread, so the test blocks on a latch, then checks the status and error codes. A check
 * switched off with verify(false) must report that it did not start.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.security.CpLicenseCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.LicenseCheckCallback;

/** The licence check asks the licensing server, which refuses; a switched-off check cannot run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CpLicenseCheckTest {

    /**
     * The initial 99 values tell "no answer yet" apart from any real code. The latch is released
     * on the first callback.
     */
    static final class Screen extends ContextWrapper implements LicenseCheckCallback {
        final CountDownLatch answered = new CountDownLatch(1);
        int status = 99;
        int error = 99;

        Screen() {
            super(ApplicationProvider.getApplicationContext());
        }

        @Override
        public void onLicenseCheckResult(int statusCode, int errorCode) {
            status = statusCode;
            error = errorCode;
            answered.countDown();
        }
    }

    @Test
    public void serverRefusesTheLicence() throws Exception {
        Screen screen = new Screen();
        // verify(true) returns true once the check has started. The refusal then arrives within
        // the 5-second wait.
        assertTrue(CpLicenseCheck.getInstance(screen).verify(true));
        assertTrue(screen.answered.await(5, TimeUnit.SECONDS));
        assertEquals(CpLicenseCheck.STATUS_REFUSED, screen.status);
        assertEquals(CpLicenseCheck.ERROR_NOT_LICENSED, screen.error);
    }

    @Test
    public void switchedOffCheckCannotRun() {
        // With the check switched off, verify returns false.
        assertFalse(CpLicenseCheck.getInstance(new Screen()).verify(false));
    }
}
