/*
 * Two text-to-speech choices, each with a numeric code and a label string resource; the key
 * reported for a choice is its constant name.
 */
package unnamed;

import com.freestylelibre.app.br.R;

public enum TextToSpeechSetting implements TextToSpeechMode {
    ON(0, R.string.textToSpeechOn),
    OFF(1, R.string.textToSpeechOff);

    public final int labelRes;
    public final int code;


    TextToSpeechSetting(final int code,
                        final int labelRes) {
        this.code = code;
        this.labelRes = labelRes;
    }

    @Override
    public String getKey() {
        // The key is the constant name, so renaming a constant changes its key.
        return name();
    }

    @Override
    public int getCode() {
        return this.code;
    }
}
