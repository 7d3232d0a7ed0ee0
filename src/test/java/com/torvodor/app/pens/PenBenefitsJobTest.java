/*
 * Checks under Robolectric that the pen benefits screen shows a three-row list and that pressing
 * its add button starts the pen wizard with the consent-request extra set to true. The test runs
 * one activity through its full lifecycle and clicks the button. It then drains the main looper so
 * the click's work runs, and reads the intent Robolectric recorded as the next started activity.
 */
package com.torvodor.app.pens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.insulinpens.InsulinPenBenefitsActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** P1: the pen benefits screen lists the three benefits and "Add pen" opens the wizard, asking for consent first. */
@RunWith(RobolectricTestRunner.class)
public class PenBenefitsJobTest {

    @Test
    public void addPenOpensWizardWithConsent() {
        ActivityController<InsulinPenBenefitsActivity> screen = Robolectric.buildActivity(InsulinPenBenefitsActivity.class).setup();
        InsulinPenBenefitsActivity activity = screen.get();
        ListView list = activity.findViewById(R.id.list_insulinPenBenefits);
        assertEquals(3, list.getAdapter().getCount());

        activity.findViewById(R.id.button_insulinPenBenefits_add).performClick();
        // The click may post its work to the main looper, so the looper is drained before the
        // recorded start is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsulinPenWizardActivity.class.getName(), next.getComponent().getClassName());
        // The default of false means a missing extra fails the test just as a false one does.
        assertTrue(next.getBooleanExtra(InsulinPenWizardActivity.EXTRA_ASK_CONSENT, false));
        screen.destroy();
    }
}
