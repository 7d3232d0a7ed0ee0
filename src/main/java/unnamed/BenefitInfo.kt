/*
 * Holds the three resource ids that one benefits row is drawn from.
 */
package unnamed

/** One row of a benefits screen: a picture, a title and a message (resource ids). */
class BenefitInfo(drawable: Int, val titleRes: Int, val messageRes: Int) {
    val imageRes: Int = drawable
}
