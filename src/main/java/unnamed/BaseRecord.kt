/*
 * Base for records that serialize themselves to a DataOutputStream; writing may throw IOException.
 */
package unnamed

import java.io.DataOutputStream
import java.io.IOException

/** A stored record that can write itself in the fixed binary upload layout. */
abstract class BaseRecord {
    @Throws(IOException::class)
    abstract fun writeBinary(outputStream: DataOutputStream)
}
