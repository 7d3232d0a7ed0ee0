/*
 * Opens the agreement bottom sheet for the Terms of Use and Privacy Notice and walks it to
 * acceptance. Accept is pressed three times: first with nothing ticked, then with every row ticked
 * while the test server is stopped, then again once the server runs. Only the last press finishes
 * the sheet. Loading the agreement repository again afterwards shows the acceptance was stored.
 */
package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AgreementCallback;
import unnamed.AgreementType;

/** A9: the Terms of Use / Privacy Notice sheet; the acceptance is stored and found again at start. */
@RunWith(RobolectricTestRunner.class)
public class AgreementSheetTest extends AccountServerTestBase {

    @Test
    public void acceptingBothAgreementsKeepsThem() throws Exception {
        List<AgreementModel> agreements = new ArrayList<>();
        agreements.add(App.agreementManager.findAgreement(AgreementType.TERMS_OF_USE));
        agreements.add(App.agreementManager.findAgreement(AgreementType.PRIVACY_NOTICE));
        // Both agreements must start out not updated, or the final empty check would prove
        // nothing.
        assertFalse(App.agreementManager.getUnUpdatedAgreements().isEmpty());
        // A plain activity only serves as the context createIntent needs.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementBottomSheetActivity activity = Robolectric.buildActivity(AgreementBottomSheetActivity.class,
                AgreementBottomSheetActivity.createIntent(caller, true, true, false, false, agreements, null)).setup().visible().get();
        // Waits until the agreement manager reports ready before the sheet's views are read.
        waitFor(App.agreementManager::isReady);
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The sheet is the first child fragment of the fragment in main_content.
        View sheet = host.getChildFragmentManager().getFragments().get(0).requireView();
        assertEquals(Collections.emptyList(), keyNamesShown(sheet));

        sheet.findViewById(R.id.acceptRegular).performClick();
        waitFor(() -> true);
        // Accept with no box ticked does not close the sheet.
        assertFalse(activity.isFinishing());

        RecyclerView rows = sheet.findViewById(R.id.recyclerView_bottomSheet_items);
        // Ticks the box in each row that is laid out in the list.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.item_cb_agreement).performClick();
        }
        // S2: the last read of the agreement host failed; Accept reads it again, and while it fails the
        // loading dialog closes and the sheet stays, then once the host answers the agreements are accepted.
        server.stop();
        AtomicBoolean failed = new AtomicBoolean();
        App.agreementManager.checkForNewAgreements(new AgreementCallback() {
            @Override
            public void onError(Throwable e) {
                failed.set(true);
            }
        });
        waitFor(failed::get);
        sheet.findViewById(R.id.acceptRegular).performClick();
        // Accept shows a ProgressDialog at once, before the failing read completes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // Restarts on the port startServer published, so the app's configured address still
        // reaches it.
        server.start(Integer.getInteger("numera.port"));
        sheet.findViewById(R.id.acceptRegular).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The repository is loaded again before the checks, so they see the acceptance after a
        // reload rather than only the sheet's last state.
        App.agreementManager.repository.load();
        assertTrue(App.agreementManager.findAgreement(AgreementType.TERMS_OF_USE).isAccepted());
        assertTrue(App.agreementManager.getUnUpdatedAgreements().isEmpty());
    }
}
