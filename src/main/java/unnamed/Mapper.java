/*
 * Takes and returns Object, so implementations and callers must agree on the real types.
 */
package unnamed;

/** Maps one value to another (row to record, request to result, ...). */
public interface Mapper {
    Object transform(Object value);
}
