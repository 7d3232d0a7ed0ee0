/*
 * Checks that the pen wizard, opened with the consent-request extra, starts on the agreement
 * fragment. Accepting there must record consent in shared preferences, queue one more upload job
 * under the consent tag, and navigate to pen selection without finishing the wizard. The agreement
 * fragment is reached as the primary navigation fragment of the wizard's NavHostFragment, so
 * navigation must have settled before that cast.
 */
package com.torvodor.app.pens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.WorkInfo;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity;
import com.torvodor.app.ui.insulinpens.agreements.IPAgreementFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CommonUtils2;
import unnamed.WorkScheduler;

/** P2: the wizard asks for pen data-privacy consent first; accepting is kept, uploaded, and the wizard goes on. */
@RunWith(RobolectricTestRunner.class)
public class PenConsentJobTest {

    @Test
    public void acceptIsKeptAndWizardGoesOn() throws Exception {
        Intent intent = new Intent().putExtra(InsulinPenWizardActivity.EXTRA_ASK_CONSENT, true);
        ActivityController<InsulinPenWizardActivity> screen = Robolectric.buildActivity(InsulinPenWizardActivity.class, intent).setup();
        InsulinPenWizardActivity wizard = screen.get();
        // Drains pending navigation so the start destination's fragment exists before it is looked
        // up and cast.
        ShadowLooper.idleMainLooper();
        NavHostFragment host = (NavHostFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_insulin_pen_wizard);
        IPAgreementFragment agreement = (IPAgreementFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();

        // the work queue outlives a test's application: count what this accept adds
        int queued = WorkScheduler.workManager(wizard).getWorkInfosByTag("consent_upload_novo").get().size();
        agreement.acceptButton.performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = CommonUtils2.openPreferences(wizard, false);
        assertTrue(prefs.getBoolean("did_user_accept_novo", false));
        // With a default of true, the flag must be present and explicitly false for this to pass,
        // so a missing key fails.
        assertFalse(prefs.getBoolean("pending_novo_consent", true));
        List<WorkInfo> uploads = WorkScheduler.workManager(wizard).getWorkInfosByTag("consent_upload_novo").get();
        assertEquals(queued + 1, uploads.size());
        Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The wizard has moved from the agreement to the selection destination, and isFinishing
        // below confirms that accepting did not close it.
        assertEquals(R.id.insulinPenSelectionFragment, host.getNavController().getCurrentDestination().getId());
        assertFalse(wizard.isFinishing());
        screen.destroy();
    }
}
