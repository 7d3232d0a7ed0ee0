/*
 * Wraps its cause in gson's JsonParseException, an unchecked exception.
 */
package unnamed;

import com.google.gson.JsonParseException;

/** Writing JSON failed. */
public final class rt1 extends JsonParseException {
    public rt1(Throwable cause) {
        super(cause);
    }
}
