/*
 * Drives Home's NFC handling end to end under Robolectric. Each test opens Home with the pen
 * feature on and hands a mock tag to NfcTagCallback on a separate thread, as reader mode would. It
 * then drains the main looper until the expected sheet or dialog appears. A known pen syncs its
 * doses into a new bottom sheet on every hold, and the sheet's logbook row starts the logbook
 * once. A new pen, a new pen once ten more are stored, and a tag with no id each end on their own
 * alert with the progress dialog closed.
 */
package com.torvodor.app.pens;

import com.torvodor.app.sensor.HomeGates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torvodor.app.core.ScreenPrinter.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.PenReader;
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.core.App;
import com.torvodor.app.core.Gates;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.logbook.LogbookListActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ConfigKey;
import unnamed.IPBottomSheetDialogFragment;
import unnamed.NfcTagCallback;

/** P5: a pen held to the phone on Home syncs its doses into the bottom sheet, or gets the new-pen / limit / failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class PenScanAnywhereJobTest {
    /**
     * The fragment tag under which Home adds the dose bottom sheet; it is looked up after each
     * scan.
     */
    private static final String SHEET = "tag_fragment_ip_bottomSheet_dialog_fragment";
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** A pen's NFC tag (IsoDep); a negative number gives a tag that reports no id. */
    static Tag penTag(int last) {
        // Every id shares the same leading bytes and ends in the given number cast to a byte, so
        // distinct small numbers give distinct pens; an empty array is the no-id case.
        byte[] uid = last < 0 ? new byte[0] : new byte[]{0x04, 0x11, 0x22, 0x33, 0x44, 0x55, (byte) last};
        return Tag.createMockTag(uid, new int[]{3}, new Bundle[]{new Bundle()}, 0L);
    }

    /** Home is the app's screen (no account, gates passed), shown, and the pen feature is on. */
    static ActivityController<HomeActivity> homeWithPenFeature() throws Exception {
        HomeGates.open();
        // The toggle keyed by entry 64 of ConfigKey is written straight into the toggles' JSON
        // before Home is built, so Home sees it at creation.
        App.featureToggles.jsonObject.put(ConfigKey.values()[64].toString(), true);
        // visible() attaches the window so dialogs and the sheet can show, and the looper is
        // drained so startup posts finish before any scan.
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        ShadowLooper.idleMainLooper();
        return shown;
    }

    @Before
    public void openHome() throws Exception {
        controller = homeWithPenFeature();
        home = controller.get();
    }

    /** The closed Home's prompt lets go of the app's prompt queue before the next test. */
    @After
    public void closeHome() {
        controller.destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Holds [tag] to the phone on [home], as reader mode hands it over on its own thread, and waits until [done] holds. */
    static void scan(HomeActivity home, Tag tag, BooleanSupplier done) {
        // Reset before every hold, so each scan starts from the same App.lastSeenTime, including
        // the second hold of the same tag.
        App.lastSeenTime = 0;
        Thread reader = new Thread(() -> new NfcTagCallback(home).onTagDiscovered(tag));
        reader.start();
        try {
            // Joining waits for the callback's work on its own thread; what it posts to the paused
            // main looper runs only in idleUntil below.
            reader.join();
        } catch (InterruptedException e) {
            // An interrupt while waiting fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
        Gates.idleUntil(done);
    }

    private IPBottomSheetDialogFragment sheet() {
        return (IPBottomSheetDialogFragment) home.getSupportFragmentManager().findFragmentByTag(SHEET);
    }

    /** Scans [tag] on Home and tells whether it ends with the dialog showing [expected], the reading dialog closed. */
    private boolean dialogAfterScan(Tag tag, int expected) {
        String text = home.getString(expected);
        // Waits for the dialog, then checks it again along with the progress dialog, so a reading
        // dialog left open beneath the result fails.
        scan(home, tag, () -> latestDialogShows(text));
        return latestDialogShows(text) && !readingDialogOpen();
    }

    static boolean latestDialogShows(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the newest alert counts, and only while it is showing; withText gives null when no
        // view in it carries the text.
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static boolean readingDialogOpen() {
        String reading = RuntimeEnvironment.getApplication().getString(R.string.novo_insulinPenScan_progress);
        // Searches every dialog shown so far, since the progress dialog need not be the latest
        // one.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && withText(d.getWindow().getDecorView(), reading) != null);
    }

    @Test
    public void knownPenSyncsDosesIntoTheSheet() throws Exception {
        Tag tag = penTag(1);
        // The pen is read and stored with the same tag and dated a day back, so the hold below
        // finds a known pen with a stored dose count to compare against.
        PenScanResults added = PenReader.read(tag, System.currentTimeMillis() - 24 * 3600_000L);
        added.getPenData().insulinType = "rapidActingInsulin";
        added.getPenData().insulinBrand = "Brand";
        App.cacheRepository.storePen(added);
        int before = App.cacheRepository.getDoses(added.getPenData().deviceId).size();

        scan(home, tag, () -> sheet() != null);

        IPBottomSheetDialogFragment first = sheet();
        assertNotNull(first);
        // The sheet must show exactly the number of doses the sync added through the plural
        // resource; for example, 3 new doses must show that plural formatted with 3.
        int synced = App.cacheRepository.getDoses(added.getPenData().deviceId).size() - before;
        assertTrue(synced > 0);
        assertNotNull(withText(first.requireView(), home.getResources().getQuantityString(R.plurals.novo_insulinPenScan_bottomSheet_doses, synced, synced)));

        // Held again while its sheet shows, the pen syncs again into a new sheet; no reading dialog stays open.
        scan(home, tag, () -> sheet() != null && sheet() != first);
        assertNotSame(first, sheet());
        assertFalse(readingDialogOpen());

        // The sheet's Logbook row opens the logbook, and the user stays on it.
        View row = withText(sheet().requireView(), home.getString(R.string.logbook));
        // The view carrying the text may not be the clickable one, so the loop walks up to the
        // nearest ancestor with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // Clears earlier recorded starts, so the two reads below see only what the click started.
        shadowOf(home).clearNextStartedActivities();
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LogbookListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second read of null shows that exactly one activity was started, so nothing moved the
        // user off the logbook.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newPenLimitAndFailureGetTheirDialogs() throws Exception {
        assertTrue(dialogAfterScan(penTag(2), R.string.novo_insulinPenSettings_newPenFound));

        // Ten more pens, with ids ending 10 to 19, are stored straight to the repository before
        // penTag(3) is held.
        for (int i = 10; i < 20; i++) {
            App.cacheRepository.storePen(PenReader.read(penTag(i), System.currentTimeMillis()));
        }
        assertTrue(dialogAfterScan(penTag(3), R.string.novo_insulinPenSettings_novoLimitReached));

        // A tag that reports no id is no pen: the read fails.
        assertTrue(dialogAfterScan(penTag(-1), R.string.novo_error_scanFailed_title));
    }
}
