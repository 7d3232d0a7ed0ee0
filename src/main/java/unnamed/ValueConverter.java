/*
 * Declares a single untyped conversion from one object to another.
 */
package unnamed;

/** Converts one value into another. */
public interface ValueConverter {
    Object convert(Object value);
}
