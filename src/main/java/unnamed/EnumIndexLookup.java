/*
 * Maps a stored integer back to its constant. Finder scans an array and compares each element's
 * getCode() when it implements this interface, otherwise its enum ordinal. The four Finder fields
 * all point at one stateless instance, so any of them may be used.
 */
package unnamed;

/**
 * A constant with a stable key (its stored name) and a numeric code (its stored index). {@link
 * #lookup} turns an index stored by an older version back into the constant.
 */
public interface EnumIndexLookup {
    String getKey();

    int getCode();

    /** Finds a constant by its code (or by its ordinal when the type has no codes). */
    final class Finder {
        /**
         * The first match wins and null means nothing matched. An element that neither implements
         * this interface nor is an enum throws ClassCastException. Example: index 2 on an enum
         * without codes returns its third constant.
         */
        public <T> T fromIndex(int index, T[] values) {
            for (T value : values) {
                int code = value instanceof EnumIndexLookup ? ((EnumIndexLookup) value).getCode() : ((Enum<?>) value).ordinal();
                if (code == index) {
                    return value;
                }
            }
            return null;
        }

        public <T> T find(int index, T[] values) {
            return fromIndex(index, values);
        }
    }

    /** Turns a code back into its constant (null for an unknown code). */
    interface CodeResolver<T> {
        T fromCode(int code);
    }

    Finder lookup = new Finder();
    Finder instance = lookup;
    Finder INSTANCE = lookup;
    Finder DEFAULT = lookup;
}
