package com.torvodor.app.pens;

import com.torvodor.app.sensor.HomeGates;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.PenReader;
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ConfigKey;
import unnamed.IPBottomSheetDialogFragment;
import unnamed.NfcTagCallback;

/** P5: a pen held to the phone on Home syncs its doses into the bottom sheet, or gets the new-pen / limit / failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class PenScanAnywhereJobTest {
    private static final String SHEET = "tag_fragment_ip_bottomSheet_dialog_fragment";

    /** A pen's NFC tag (IsoDep); a negative number gives a tag that reports no id. */
    private static Tag penTag(int last) {
        byte[] uid = last < 0 ? new byte[0] : new byte[]{0x04, 0x11, 0x22, 0x33, 0x44, 0x55, (byte) last};
        return Tag.createMockTag(uid, new int[]{3}, new Bundle[]{new Bundle()}, 0L);
    }

    /** Home is the app's screen (no account, gates passed) and the pen feature is on. */
    @Before
    public void homeWithPenFeature() throws Exception {
        HomeGates.open();
        App.featureToggles.jsonObject.put(ConfigKey.values()[64].toString(), true);
    }

    /** Holds [tag] to the phone on Home, as reader mode hands it over, and waits until [done] holds. */
    private static HomeActivity scanOnHome(Tag tag, Predicate<HomeActivity> done) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        App.lastSeenTime = 0;
        new NfcTagCallback(home).onTagDiscovered(tag);
        for (int i = 0; i < 500 && !done.test(home); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    /** Scans [tag] on Home and tells whether the dialog it ends with shows the text [expected]. */
    private static boolean dialogAfterScan(Tag tag, int expected) throws Exception {
        String text = RuntimeEnvironment.getApplication().getString(expected);
        scanOnHome(tag, home -> latestDialogShows(text));
        return latestDialogShows(text);
    }

    private static boolean latestDialogShows(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void knownPenSyncsDosesIntoTheSheet() throws Exception {
        Tag tag = penTag(1);
        PenScanResults added = PenReader.read(tag, System.currentTimeMillis() - 24 * 3600_000L);
        added.getPenData().insulinType = "rapidActingInsulin";
        added.getPenData().insulinBrand = "Brand";
        App.cacheRepository.storePen(added);
        int before = App.cacheRepository.getDoses(added.getPenData().deviceId).size();

        HomeActivity home = scanOnHome(tag, h -> h.getSupportFragmentManager().findFragmentByTag(SHEET) != null);

        IPBottomSheetDialogFragment sheet = (IPBottomSheetDialogFragment) home.getSupportFragmentManager().findFragmentByTag(SHEET);
        assertNotNull(sheet);
        int synced = App.cacheRepository.getDoses(added.getPenData().deviceId).size() - before;
        assertTrue(synced > 0);
        assertTrue(shows(sheet.requireView(), home.getResources().getQuantityString(R.plurals.novo_insulinPenScan_bottomSheet_doses, synced, synced)));
    }

    @Test
    public void newPenLimitAndFailureGetTheirDialogs() throws Exception {
        assertTrue(dialogAfterScan(penTag(2), R.string.novo_insulinPenSettings_newPenFound));

        for (int i = 10; i < 20; i++) {
            App.cacheRepository.storePen(PenReader.read(penTag(i), System.currentTimeMillis()));
        }
        assertTrue(dialogAfterScan(penTag(3), R.string.novo_insulinPenSettings_novoLimitReached));

        // A tag that reports no id is no pen: the read fails.
        assertTrue(dialogAfterScan(penTag(-1), R.string.novo_error_scanFailed_title));
    }
}
