/*
 * Lists two scan sound modes, each with a numeric code and a label string resource, and exposes
 * both through EnumIndexLookup.
 */
package unnamed;

public enum ScanSoundMode implements EnumIndexLookup {
    VIBE_ONLY(0, com.freestylelibre.app.br.R.string.scanSoundsVibeOnly),
    OS_DEFAULT(1, com.freestylelibre.app.br.R.string.scanSoundsOsDefault);

    public final int code;
    public final int labelResId;

    ScanSoundMode(int code, int labelResId) {
        this.code = code;
        this.labelResId = labelResId;
    }

    @Override
    public final String getKey() {
         // The key is the constant's name, so renaming a constant changes its key.
         return name();
    }

    @Override
    public final int getCode() {
        return code;
    }
}
