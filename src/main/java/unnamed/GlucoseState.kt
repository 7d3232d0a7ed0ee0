/*
 * Either reading may be null; Reading holds only a local timestamp.
 */
package unnamed

/** The current and the last glucose reading of the home screen, by local timestamp. */
class GlucoseState(val currentGlucose: Reading?, val lastGlucose: Reading?) {
    class Reading(val timestampLocal: Long)
}
