/*
 * Each constant's key is the exact JSON field name looked up for that toggle.
 */
package unnamed

/** Remote feature-toggle entries read by name from the toggles' JSON object. */
enum class FeatureToggle(val key: String) {
    BASAL_PENS("basalPens"),
    QUICK_ACTING_PENS("quickActingPens"),
    PREMIXED_PENS("premixedPens")
}
