/*
 * Maps a code to a constant of the enum chosen by kind, delegating to EnumIndexLookup's fromIndex
 * over that enum's values; kinds other than 9 throw IllegalArgumentException.
 */
package unnamed;

/** Finds a setting's constant by its code. Kind 9: carbohydrate units. */
public final class SelectionOptions implements EnumIndexLookup.CodeResolver {
    public final int kind;

    public SelectionOptions(int kind) {
        this.kind = kind;
    }

    @Override
    public Object fromCode(int code) {
        switch (kind) {
            case 9:
                return EnumIndexLookup.lookup.fromIndex(code, CarbohydrateUnit.values());
            default:
                throw new IllegalArgumentException("SelectionOptions kind " + kind);
        }
    }
}
