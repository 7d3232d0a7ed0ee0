/*
 * Test helpers that drive the Robolectric main looper while work on other threads finishes, and
 * that tap a dialog's OK button.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until a screen's background work has delivered its result. */
public final class Gates {
    private Gates() {
    }

    /** Taps OK on one of the app's dialogs (its own accept button, else the platform one). */
    static void clickOk(android.app.AlertDialog dialog) {
        // The app's own accept view is tried first; dialogs without it fall back to the standard
        // positive button.
        android.view.View ok = dialog.findViewById(com.freestylelibre.app.br.R.id.ll_alertDialog_accept);
        (ok != null ? ok : dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)).performClick();
    }

    /**
     * Unlike idleUntil, this fails the test if the condition still does not hold after waiting.
     */
    static void waitFor(BooleanSupplier done) {
        idleUntil(done);
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper until [done] holds (at most about 10 s): background work runs on other threads. */
    public static void idleUntil(BooleanSupplier done) {
        // At most 500 rounds of idling and a 20 ms sleep, so about 500 × 20 ms = 10 s before
        // giving up; the loop ends early once done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs main-thread tasks posted by work that finished during the final
        // sleep, so its results are on screen before the caller checks.
        ShadowLooper.idleMainLooper();
    }
}
