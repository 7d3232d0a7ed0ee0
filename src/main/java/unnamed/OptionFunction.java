/*
 * Resolves a stored code to a ScanSoundMode through EnumIndexLookup. The kind given at
 * construction must be 9, or every lookup throws IllegalArgumentException naming that kind.
 */
package unnamed;

/** Finds a setting's constant by its code. Kind 9: the scan sound. */
public final class OptionFunction implements EnumIndexLookup.CodeResolver<ScanSoundMode> {
    public final int kind;

    public OptionFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public ScanSoundMode fromCode(int code) {
        if (kind != 9) {
            throw new IllegalArgumentException("OptionFunction kind " + kind);
        }
        return EnumIndexLookup.lookup.fromIndex(code, ScanSoundMode.values());
    }
}
