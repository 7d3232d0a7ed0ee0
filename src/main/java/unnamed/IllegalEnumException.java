/*
 * Unchecked, so it needs no throws clause, and its message never changes.
 */
package unnamed;

/** A switch met an enum constant it has no branch for. */
public class IllegalEnumException extends RuntimeException {
    public IllegalEnumException() {
        super("No branch for this constant");
    }
}
