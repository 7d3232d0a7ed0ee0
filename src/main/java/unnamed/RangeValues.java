/*
 * Immutable pair of ends with alias fields and getters for the same two values, plus an inclusive
 * membership test.
 */
package unnamed;

/** A closed range [min, max] of comparable values (also read as low/high). */
public class RangeValues<T extends Comparable<? super T>> {
    public final T min;
    public final T max;

    /** The same ends under the names some callers use. */
    public final T start;
    public final T end;

    public RangeValues(T min, T max) {
        this.min = min;
        this.max = max;
        this.start = min;
        this.end = max;
    }

    public static <T extends Comparable<? super T>> RangeValues<T> of(T min, T max) {
        return new RangeValues<>(min, max);
    }

    public T getLow() {
        return min;
    }

    public T getHigh() {
        return max;
    }

    public boolean contains(T value) {
        // Both ends count: in 70-180, 70 and 180 are inside and 181 is not; a null value is never
        // inside.
        return value != null && min.compareTo(value) <= 0 && max.compareTo(value) >= 0;
    }
}
