/*
 * Implements EnumIndexLookup from each constant's own name and ordinal. Renaming or reordering the
 * constants therefore changes the stored key or code.
 */
package unnamed;

/**
 * The unit carbohydrates are entered in, as the carbohydrate units setting stores it. Stored by
 * name under the same key as {@link CarbUnit}, whose constants it mirrors; the code is the
 * ordinal (grams 0, servings 1).
 */
public enum CarbohydrateUnit implements EnumIndexLookup {
    GRAMS, SERVINGS;

    @Override
    public String getKey() {
        return name();
    }

    @Override
    public int getCode() {
        return ordinal();
    }
}
