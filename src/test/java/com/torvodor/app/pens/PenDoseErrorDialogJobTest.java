/*
 * Checks end to end that a pen dose carrying the big-dose status bit shows an error row in Home's
 * bottom sheet, and that tapping the row opens an alert naming the error and its code. The test
 * stores a pen read from a day earlier, then builds a second read with one extra dose carrying
 * that status mask and hands it to Home's dose sync. It polls for the bottom sheet by fragment tag
 * and lays out its rows by hand. It compares the shown texts with the dialog model that
 * PenDoseErrorDialog builds for the same error.
 */
package com.torvodor.app.pens;

import com.torvodor.app.sensor.HomeGates;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.penabstractionservice.constants.PenDoseErrors;
import com.freestylelibre.penabstractionservice.nfc.PenReader;
import com.freestylelibre.penabstractionservice.nfc.results.PenDose;
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults;
import com.novonordisk.digitalhealth.novopen.sdk.Dose;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ScreenPrinter;
import com.torvodor.app.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.IPBottomSheetDialogFragment;
import unnamed.PenDoseErrorDialog;

/** P7: a scan whose new dose reports an error shows a "Dose error" row; tapping it explains the error with its code. */
@RunWith(RobolectricTestRunner.class)
public class PenDoseErrorDialogJobTest {

    /**
     * Drains the main looper ten times with short real sleeps in between, so work finishing on
     * background threads can post back before the next drain; each call takes about 200 ms.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void errorRowOfTheScanExplainsTheError() throws Exception {
        HomeGates.open();
        long now = System.currentTimeMillis();
        // The earlier read is stored first, so the sync below finds this pen already in the
        // repository.
        PenScanResults added = PenReader.read(null, now - 24 * 3600_000L);
        added.getPenData().insulinType = "rapidActingInsulin";
        added.getPenData().insulinBrand = "Brand";
        App.cacheRepository.storePen(added);

        // The next read holds one new dose that the pen flagged as too big.
        PenDose last = added.getDoses().get(added.getDoses().size() - 1);
        // The new dose has an id 100 above the last stored dose and elapsed seconds 3600 past it,
        // and its status flags hold only the big-dose mask.
        PenDose big = new PenDose(0, last.getDoseId() + 100, 90f, 900, now - 60_000L, last.getElapsedSeconds() + 3600,
                last.getTimestamp(), last.getTimestampUTC(), last.getDoseScanTimestamp(), Dose.PenStatus.BIG_DOSE.getMask(),
                true, null, added.getPenData(), true, false);
        // The sync gets every earlier dose plus the new one in a fresh list, so the stored read's
        // own list is left unchanged.
        List<PenDose> doses = new ArrayList<>(added.getDoses());
        doses.add(big);

        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        home.startDoseSync(new PenScanResults(added.getPenData(), doses));
        IPBottomSheetDialogFragment sheet = null;
        // Polls for up to 500 rounds of idle(), about 100 s at most, until the sheet fragment is
        // attached under its tag.
        for (int i = 0; i < 500 && sheet == null; i++) {
            idle();
            sheet = (IPBottomSheetDialogFragment) home.getSupportFragmentManager().findFragmentByTag("tag_fragment_ip_bottomSheet_dialog_fragment");
        }
        assertNotNull(sheet);
        idle();

        RecyclerView rows = sheet.binding.recyclerViewBottomSheetItems;
        // Robolectric gives the list no size on its own. Measuring and laying it out at 1000×2000
        // binds view holders, so position 0 can be found.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Position 0 is where the error row is expected.
        View errorRow = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(ScreenPrinter.visibleTexts(errorRow).contains(home.getString(com.freestylelibre.app.br.R.string.novo_dose_error)));
        errorRow.performClick();
        idle();

        // The dialog model is built with the same error and prefix only to read its title
        // resource; the code itself is checked as literal text.
        PenDoseErrorDialog expected = PenDoseErrorDialog.Companion.create(PenDoseErrors.ST_BIG_DOSE, "E");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> shown = ScreenPrinter.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(home.getString(expected.getTitleId())));
        // The expected code is the prefix followed by category 3 and bit 1. The assertion message
        // prints every shown text on failure.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("E03.1")));
        screen.destroy();
    }
}
