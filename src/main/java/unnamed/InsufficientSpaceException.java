/*
 * Unchecked, so callers need not declare it; the message is the only state it carries.
 */
package unnamed;

/** Raised when the device has too little free storage to save what was downloaded. */
public class InsufficientSpaceException extends RuntimeException {
    public InsufficientSpaceException(String message) {
        super(message);
    }
}
