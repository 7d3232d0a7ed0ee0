/*
 * Turns an integer code into an enum constant, with kind choosing the enum and EnumIndexLookup
 * doing the index lookup; any kind other than 10 throws IllegalArgumentException on each call.
 */
package unnamed;

/** Finds a setting's constant by its code. Kind 10: text-to-speech. */
public final class SelectionCallback implements EnumIndexLookup.CodeResolver {
    public final int kind;

    public SelectionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object fromCode(int code) {
        switch (kind) {
            case 10:
                return EnumIndexLookup.lookup.fromIndex(code, TextToSpeechSetting.values());
            default:
                throw new IllegalArgumentException("SelectionCallback kind " + kind);
        }
    }
}
