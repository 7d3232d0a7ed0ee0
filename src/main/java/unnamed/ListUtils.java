package unnamed;

import java.util.List;
import java.util.function.Predicate;

/** Small list helpers. */
public final class ListUtils {
    private ListUtils() {
    }

    /** The first element that passes, or null. */
    public static <T> Object findFirst(List<T> list, Predicate<? super T> predicate) {
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }
}
