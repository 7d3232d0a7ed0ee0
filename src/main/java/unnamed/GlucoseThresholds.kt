package unnamed

/** The user's glucose target limits (as stored, mg/dL) and display unit, for classifying readings. */
class GlucoseThresholds(
    @JvmField val highThreshold: Provider2<Float?>,
    @JvmField val lowThreshold: Provider2<Float?>,
    private val unitSource: Provider2<GlucoseUnit>,
) {
    fun unit(): GlucoseUnit = unitSource.get()
}
