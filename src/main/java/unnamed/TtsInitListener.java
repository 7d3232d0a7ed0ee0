/*
 * Init callback for the shared engine in TextToSpeechHelper.textToSpeech: on success it sets the
 * device's default locale and logs setLanguage's result code.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** When the speech engine is ready it speaks the app's language; a failure is only logged. */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Logger2.warn("Text to speech could not start (%d)", status);
            return;
        }
        // The locale is read when init completes, not when the listener is created.
        int result = TextToSpeechHelper.textToSpeech.setLanguage(Locale.getDefault());
        Logger2.info("Text to speech ready, language result %d", result);
    }
}
