/*
 * Reads the phone's NFC state anew on each call through NfcAdapter.getDefaultAdapter; no adapter
 * is kept.
 */
package unnamed;

import android.content.Context;
import android.nfc.NfcAdapter;

/** The phone's NFC radio as the app checks it before scanning. */
public class NfcController {
    private final Context context;

    public NfcController(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        // A null default adapter means the phone has no NFC.
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    public boolean isEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // Short-circuits when there is no adapter, so a phone without NFC reports not enabled
        // instead of throwing.
        return adapter != null && adapter.isEnabled();
    }
}
