/*
 * A single-method callback that takes and returns untyped values, so callers cast both.
 */
package unnamed;

/** A function of one value (e.g. a row click handler given the clicked view). */
public interface ObjectFunction {
    Object invoke(Object value);
}
