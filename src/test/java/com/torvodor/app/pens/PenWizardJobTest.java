/*
 * Drives the add-pen wizard through its navigation graph under Robolectric. The first run starts
 * from the intent Home launches after a pen scan; the second starts from a fresh intent that
 * carries the stored pen list. The helpers share the fields `wizard` and `host`, which
 * pickPenModel sets, so it must run before current, waitFor, pickFirst or errorShown is used. Each
 * step clicks a list row and a Next button, then waits until the nav controller reports the next
 * destination. Every opened controller is kept so that closeWizards can destroy it after each
 * test.
 */
package com.torvodor.app.pens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.Tag;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.core.App;
import com.torvodor.app.core.Gates;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity;
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment;
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CommonUtils2;

/** P3: the add-pen wizard, opened for a new pen found on Home, walked from pen model to set-up complete saves the pen with the choices made. */
@RunWith(RobolectricTestRunner.class)
public class PenWizardJobTest {
    /**
     * Holds every wizard opened in a test, including the second one opened in
     * walkedWizardSavesThePen, so that none outlives the test.
     */
    private final List<ActivityController<InsulinPenWizardActivity>> opened = new ArrayList<>();
    private InsulinPenWizardActivity wizard;
    private NavHostFragment host;

    @After
    public void closeWizards() {
        opened.forEach(ActivityController::destroy);
    }

    private Fragment current() {
        // The primary navigation fragment is the destination now on screen, so view lookups act on
        // whichever step waitFor last reached.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Lets the main looper and background reads run until the wizard shows [destination]. */
    private void waitFor(int destination) {
        Gates.idleUntil(() -> host.getNavController().getCurrentDestination().getId() == destination);
        // If the wait ended on another screen, this turns it into a failure that names both
        // destination ids.
        assertEquals(destination, host.getNavController().getCurrentDestination().getId());
    }

    private void pickFirst(RecyclerView list) {
        // RecyclerView creates view holders only once it is laid out. The looper is drained so the
        // adapter has its data, and the list is measured and laid out in a 1000 × 2000 box.
        // Without this, findViewHolderForAdapterPosition(0) returns null.
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Opens the wizard as [intent] starts it and goes on from the first pen model to [next]. */
    private void pickPenModel(Intent intent, int next) {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so that clicks and isShown behave as on a device.
        ActivityController<InsulinPenWizardActivity> controller = Robolectric.buildActivity(InsulinPenWizardActivity.class, intent).setup().visible();
        opened.add(controller);
        wizard = controller.get();
        // The nav host is found by its container id, and every later step reads destinations
        // through its nav controller.
        host = (NavHostFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_insulin_pen_wizard);
        waitFor(R.id.insulinPenSelectionFragment);
        pickFirst(current().requireView().findViewById(R.id.insulinPenSelection_recyclerView));
        current().requireView().findViewById(R.id.insulinPenSelection_buttonNext_blue).performClick();
        waitFor(next);
    }

    private boolean errorShown() {
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // hidden error text reads as false.
        return current().requireView().findViewById(R.id.novo_insulinPenScanResult_textError).isShown();
    }

    @Test
    public void walkedWizardSavesThePen() throws Exception {
        // The data-privacy consent was answered before (P2), so set-up complete does not ask again.
        CommonUtils2.getEditor(ApplicationProvider.getApplicationContext(), false).putBoolean("has_set_pending_novo_consent", true).commit();
        // A new pen held to Home: "New pen found", whose OK opens the wizard with that scan.
        ActivityController<HomeActivity> home = PenScanAnywhereJobTest.homeWithPenFeature();
        // This pen tag is kept for the second pass, where scanning the same pen again must show
        // the error.
        Tag tag = PenScanAnywhereJobTest.penTag(2);
        String found = home.get().getString(R.string.novo_insulinPenSettings_newPenFound);
        // The positive button clicked next belongs to the latest dialog, which the condition
        // passed to scan requires to be the new-pen dialog.
        PenScanAnywhereJobTest.scan(home.get(), tag, () -> PenScanAnywhereJobTest.latestDialogShows(found));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Draining the looper first lets the OK handler start its activity, so this returns the
        // intent that carries the scan into the wizard.
        Intent fromHome = shadowOf(home.get()).getNextStartedActivity();
        // Only the intent is needed from Home, so Home is destroyed before the wizard opens.
        home.destroy();

        pickPenModel(fromHome, R.id.insulinPenScanResultFragment);
        assertFalse(errorShown());
        current().requireView().findViewById(R.id.novo_insulinPenScanResult_buttonNext).performClick();
        waitFor(R.id.insulinPenColorSelectionFragment);

        pickFirst(current().requireView().findViewById(R.id.insulinPenColorSelection_recyclerView));
        current().requireView().findViewById(R.id.insulinPenColorSelection_buttonNext_blue).performClick();
        waitFor(R.id.IPTypeSelectionFragment);

        IPInsulinTypeSelectionFragment type = (IPInsulinTypeSelectionFragment) current();
        pickFirst(type.recyclerView);
        type.buttonBlue.performClick();
        waitFor(R.id.IPBrandSelectionFragment);
        // After the type step, the wizard's title must equal the chosen type's getType() text.
        assertEquals(type.selectedInsulinType.getType(), wizard.getTitle().toString());

        IPInsulinBrandSelectionFragment brand = (IPInsulinBrandSelectionFragment) current();
        pickFirst(brand.recyclerView);
        brand.buttonBlue.performClick();
        waitFor(R.id.IPSetupCompleteFragment);

        // Set-up complete has been reached, so exactly one pen must be saved: active, and carrying
        // the names of the chosen type and brand.
        List<PenData> pens = App.cacheRepository.loadPens();
        assertEquals(1, pens.size());
        PenData pen = pens.get(0);
        assertTrue(pen.isActive);
        assertEquals(type.selectedInsulinType.getName(), pen.insulinType);
        assertEquals(brand.getSelectedBrand().getName(), pen.insulinBrand);

        // Added again from the pen list and held on the scan screen, the same pen shows the error, and Next goes back to the pen models.
        pickPenModel(new Intent(ApplicationProvider.getApplicationContext(), InsulinPenWizardActivity.class)
                .putExtra(InsulinPenWizardActivity.EXTRA_PEN_DATA_LIST, new ArrayList<>(pens)), R.id.insulinPenScanFragment);
        // A tag that is no pen gets the scan-failed dialog.
        String failed = wizard.getString(R.string.novo_error_scanFailed_title);
        // penTag(-1) gives a tag the wizard cannot read as a pen, so the scan-failed dialog must
        // appear before the real pen is held.
        wizard.onPenTag(PenScanAnywhereJobTest.penTag(-1));
        Gates.idleUntil(() -> PenScanAnywhereJobTest.latestDialogShows(failed));
        assertTrue(PenScanAnywhereJobTest.latestDialogShows(failed));
        // This is the tag from the first pass, and that pen is already in the list passed through
        // EXTRA_PEN_DATA_LIST, so the result screen shows its error.
        wizard.onPenTag(tag);
        waitFor(R.id.insulinPenScanResultFragment);
        assertTrue(errorShown());
        current().requireView().findViewById(R.id.novo_insulinPenScanResult_buttonNext).performClick();
        waitFor(R.id.insulinPenSelectionFragment);
    }

    @Test
    public void nextAfterBackFromColourShowsTheColours() {
        // What would crash the app on a phone (an exception on the main thread) is kept here.
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // A new pen scanned: Next to its colours, back to the result, and Next again.
            pickPenModel(new Intent(ApplicationProvider.getApplicationContext(), InsulinPenWizardActivity.class), R.id.insulinPenScanFragment);
            wizard.onPenTag(PenScanAnywhereJobTest.penTag(3));
            waitFor(R.id.insulinPenScanResultFragment);
            current().requireView().findViewById(R.id.novo_insulinPenScanResult_buttonNext).performClick();
            waitFor(R.id.insulinPenColorSelectionFragment);
            // Back pops the colour step, so the second Next must navigate to the colour
            // destination again from the same result screen.
            wizard.onBackPressed();
            waitFor(R.id.insulinPenScanResultFragment);
            current().requireView().findViewById(R.id.novo_insulinPenScanResult_buttonNext).performClick();
            waitFor(R.id.insulinPenColorSelectionFragment);
            // Comparing against an empty list puts any caught exceptions into the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            // Cleared in finally, so later code on this thread no longer collects into this test's
            // list.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }
}
