/*
 * Receives tags from reader-mode NFC scans for one activity, drops repeats within 3 seconds, and
 * passes the others to the activity's routeNfcTag. The gap between scans comes from the shared
 * App.lastSeenTime. The activity's isForegroundDispatch flag decides whether a scan is swallowed
 * as the follow-up to a background scan.
 */
package unnamed;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.BaseActivity;

public final class NfcTagCallback implements NfcAdapter.ReaderCallback {
    public final BaseActivity activity;

    public NfcTagCallback(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onTagDiscovered(Tag tag) {
        boolean z;
        BaseActivity baseActivity = activity;
        Logger2.info("[NFC] Foreground NFC scan detected");

        // Scans within 3 seconds of the previous one are ignored.
        long timeStampNowSeconds = Math.abs((System.currentTimeMillis() - App.lastSeenTime) / 1000);
        // The gap is in whole seconds after truncating division; more than 3 seconds since the
        // last scan forces the foreground path.
        if (timeStampNowSeconds > 3) {
            baseActivity.isForegroundDispatch = true;
        }
        // A flag still false means this scan came within about 3 seconds while unflagged. It is
        // consumed and its time recorded, without routing.
        if (!baseActivity.isForegroundDispatch) {
            Logger2.info("[NFC] routed from background scan. Debouncing foreground scan");
            baseActivity.isForegroundDispatch = true;
            App.lastSeenTime = System.currentTimeMillis();
        } else {
            // The check and update of lastSeenTime run under the activity's lock; a zero time
            // counts as no earlier scan.
            synchronized (baseActivity) {
                long timeStampMillis = System.currentTimeMillis();
                Logger2.debug("[NFC][Discovery] isForeGround dispatch %s", Boolean.valueOf(baseActivity.isForegroundDispatch));
                long lastSeenTime = App.lastSeenTime;
                if (lastSeenTime == 0) {
                    App.lastSeenTime = timeStampMillis;
                    z = false;
                } else {
                    long timeDeltaMillis = Math.abs((timeStampMillis - lastSeenTime) / 1000);
                    Logger2.debug("[NFC][Discovery] Delta between scans %s", timeDeltaMillis);
                    // Example: a scan 2 seconds after the last is ignored and leaves lastSeenTime
                    // as it was, while one 5 seconds later is accepted and becomes the new
                    // reference.
                    if (timeDeltaMillis < 3L) {
                        Logger2.warn("[NFC][Discovery] Ignoring scan because it happened within %d seconds of a previous scan",
                                3L);
                        z = true;
                    } else {
                        App.lastSeenTime = timeStampMillis;
                        z = false;
                    }
                }
            }
            if (!z) {
                // Accepted scans are still dropped while App.nfcScanOpen is set. Otherwise the tag
                // is routed with a boolean extra from the activity's intent, false when absent.
                if (App.nfcScanOpen) {
                    Logger2.info("[NFC] Blocking NFC scanning.");
                } else {
                    baseActivity.routeNfcTag(tag, baseActivity.getIntent().getBooleanExtra(
                            "com.freestylelibre.app.br.extras.MOCK_SENSOR", false));
                }
            }
        }
    }
}
