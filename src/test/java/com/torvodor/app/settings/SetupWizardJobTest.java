/*
 * Robolectric tests of the first-run wizard. Each test seeds app state, builds
 * SetupWizardActivity, runs the main looper, and reads wizard fields such as currentPage,
 * currentFragment, pages and nextButton. Started activities are read from the shadow's queue,
 * which gives each intent once, so they are taken in the order the wizard started them. The long
 * walk keeps the ActivityController so it can pause and resume the same wizard, then builds the
 * alarm tutorial from the intent it captured.
 */
package com.torvodor.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.freestylelibre.app.br.R;

import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.core.App;
import com.torvodor.app.core.Gates;
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.ui.settings.SettingsItem;
import com.torvodor.app.ui.settings.SetupWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AgreementStatus;
import unnamed.AgreementType;
import unnamed.SelectionFragment;
import unnamed.WelcomeTutorialFragment;

/** S2: the first-run wizard: its pages in order, Next, Back, its end and the agreement sheet. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardJobTest {

    @Test
    public void startsAtFirstUndonePageAndGoesBack() {
        // With the login state set to true before the wizard is built, the wizard opens on index
        // 1, so page 0 counts as done.
        App.appComponent.loginStateRelayProvider.get().set(true);
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, wizard.currentPage);

        // The toolbar shows the back arrow after the first page; pressing it steps back.
        Toolbar toolbar = wizard.getToolbar();
        // The toolbar's navigation button is an ImageButton child. The last one found is taken,
        // and finding none fails the assertNotNull below.
        View back = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                back = toolbar.getChildAt(i);
            }
        }
        assertNotNull(back);
        back.performClick();
        ShadowLooper.idleMainLooper();
        // Back moves one page. On page 0 the navigation icon is removed, so the arrow shows only
        // past the first page.
        assertEquals(0, wizard.currentPage);
        assertNull(toolbar.getNavigationIcon());
    }

    /** S2: from a first start each page is passed with Next (enabled once the page is valid); then the wizard moves on. */
    @Test
    public void walksFromFirstStartToItsEnd() {
        // The controller is kept because later steps pause and resume this same activity.
        ActivityController<SetupWizardActivity> controller = Robolectric.buildActivity(SetupWizardActivity.class).setup().visible();
        SetupWizardActivity wizard = controller.get();
        ShadowLooper.idleMainLooper();
        // The Welcome page shows its text and the safety information box.
        WelcomeTutorialFragment welcome = (WelcomeTutorialFragment) wizard.currentFragment;
        assertFalse(welcome.topText.getText().toString().isEmpty());
        assertEquals(View.VISIBLE, welcome.safetyInfoContainer.getVisibility());
        assertEquals(wizard.getString(R.string.safetyInformation), ((TextView) welcome.safetyInfoContainer.getChildAt(0)).getText().toString());
        // Each pass checks that Next advanced exactly one page. Selection pages must start with
        // Next disabled until their first radio option is clicked, and every other page must allow
        // Next at once. The assert message is the fragment's class name, so a failure names the
        // page that held Next back.
        for (int page = 0; page < wizard.pages.size(); page++) {
            assertEquals(page, wizard.currentPage);
            if (wizard.currentFragment instanceof SelectionFragment) {
                assertFalse(wizard.nextButton.isEnabled());
                ((SelectionFragment<?>) wizard.currentFragment).radioGroup.getChildAt(0).performClick();
            }
            ShadowLooper.idleMainLooper();
            assertTrue(wizard.currentFragment.getClass().getName(), wizard.nextButton.isEnabled());
            wizard.nextButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        // Every page is now done, the wizard went on to the alarm tutorial, and the first start's
        // unaccepted agreements had opened the agreement sheet.
        for (SettingsItem page : wizard.pages) {
            assertTrue(page.getClass().getName(), page.isEnabled());
        }
        // getNextStartedActivity removes the intent it returns, so the two calls yield the
        // tutorial and then the sheet. The tutorial intent is kept to build that activity further
        // down.
        Intent tutorialIntent = shadowOf(wizard).getNextStartedActivity();
        assertEquals(AlarmTutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());
        assertEquals(AgreementBottomSheetActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());

        // Back from the sheet with the agreements accepted and no agreement server reachable: the
        // wizard's loading dialog closes.
        for (AgreementModel agreement : App.agreementManager.getAll()) {
            // Every stored agreement is accepted before the resume below, so the wizard finds them
            // accepted when it checks again.
            agreement.accept(true, null, null);
        }
        // The pause and resume reproduce the return from the sheet. The dialog shown then closes
        // asynchronously, so the test waits with Gates.idleUntil on its condition rather than a
        // single looper idle.
        controller.pause().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        Gates.idleUntil(() -> !loading.isShowing());
        assertFalse(loading.isShowing());

        // The alarm tutorial (permissions granted, battery exempt) goes on to the next screen at its end.
        shadowOf(wizard.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(wizard.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(wizard.getPackageName(), true);
        AlarmTutorialActivity tutorial = Robolectric.buildActivity(AlarmTutorialActivity.class, tutorialIntent).setup().visible().get();
        // One Next click per entry of PAGES; the last click ends the tutorial, which must then be
        // finishing.
        for (int i = 0; i < AlarmTutorialActivity.PAGES.length; i++) {
            tutorial.nextButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(tutorial.isFinishing());
        // Only components are compared, so the extras and flags of the launch intent are not
        // checked.
        assertEquals(App.appComponent.launchIntentProvider.get().getComponent(), shadowOf(tutorial).getNextStartedActivity().getComponent());
    }

    /** S2: terms of use not accepted in their current version open the agreement sheet. */
    @Test
    public void unacceptedTermsOpenTheAgreementSheet() {
        // Saved before the wizard is built, so its agreement check during setup sees the same
        // terms model the predicate test flags. The sheet must be started during setup alone, with
        // no visible step or looper idle.
        App.agreementManager.save(new AgreementModel(AgreementType.TERMS_OF_USE, null, null, 2, 1, null,
                AgreementStatus.ACCEPTED, new AgreementModel.Settings(true)));
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(AgreementBottomSheetActivity.class.getName(), next.getComponent().getClassName());
    }
}
