/*
 * On success, speaks the host's title string through the host's engine, flushing queued speech,
 * with utterance id "scan_error".
 */
package unnamed;

import android.speech.tts.TextToSpeech;

/** Speaks the scan error title once the speech engine is ready. */
public final class TextToSpeechInitListener implements TextToSpeech.OnInitListener {
    public final ScanSensorFragment host;
    public final int titleRes;

    public TextToSpeechInitListener(ScanSensorFragment host, int titleRes) {
        this.host = host;
        this.titleRes = titleRes;
    }

    @Override
    public void onInit(int status) {
        // A detached fragment or a cleared engine also lands in the warning, so the logged status
        // can be SUCCESS.
        if (status == TextToSpeech.SUCCESS && host.textToSpeech != null && host.getContext() != null) {
            host.textToSpeech.speak(host.getString(titleRes), TextToSpeech.QUEUE_FLUSH, null, "scan_error");
        } else {
            Logger2.warn("Text to speech not available (%d)", status);
        }
    }
}
