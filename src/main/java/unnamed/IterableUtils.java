/*
 * Both methods are aliases: each forwards to CollectionUtils.sizeOrDefault with the same
 * arguments, so the two always return the same value.
 */
package unnamed;

/** Size hints for lists built from iterables (see {@link CollectionUtils#sizeOrDefault}). */
public final class IterableUtils {
    private IterableUtils() {
    }

    public static int sizeOrDefault(Iterable<?> items, int defaultSize) {
        return CollectionUtils.sizeOrDefault(items, defaultSize);
    }

    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        return CollectionUtils.sizeOrDefault(items, defaultSize);
    }
}
