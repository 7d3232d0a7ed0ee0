/*
 * Relays NFC intents without a visible screen. A tech-discovered intent is forwarded to
 * HomeActivity with a background-scan flag and all of its original extras, unless App.nfcScanOpen
 * is set. In that case the tag is ignored for 3000 ms. Every path ends in finish.
 */
package com.torvodor.app.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;

import unnamed.Logger2;

public class NFCScanActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);

        handleNfcScan();
    }

    public final void handleNfcScan() {
        // Intents with any other action fall through to finish without starting anything.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
            Logger2.debug("[NFC] Scan detected from the background");

            // Check if a scan is already in progress
            Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            boolean scanInProgress = App.nfcScanOpen;

            if (scanInProgress) {
                Logger2.debug("[NFC] Blocking NFC scan. Scan currently in progress.");
                NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
                // Ignores the same tag for 3000 ms so it is not delivered again while a scan is
                // running; the removal listener does nothing.
                adapter.ignore(tag, 3000, new TagRemovedListener(), null);
                finish();
                return;
            }
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("from_background_sensor_scan", true);
            // The copied extras, added after the flag, include EXTRA_TAG for the home screen.
            intent.putExtras(getIntent());
            startActivity(intent);
        }
        finish();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNfcScan();
    }

    private static class TagRemovedListener implements NfcAdapter.OnTagRemovedListener {
        @Override
        public void onTagRemoved() {
        }
    }
}
