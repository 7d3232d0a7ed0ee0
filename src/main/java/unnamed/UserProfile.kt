/*
 * Gives screens the user's glucose unit and target bounds, reading the two stored values on every
 * access instead of caching them. Several names lead to the same getter or the same provider
 * instance, so each screen can use its own name.
 */
package unnamed

/** The user's glucose unit and target range (mg/dL); an unset target falls back to the country default. */
class UserProfile(
    private val unitPreference: ObservableValue<GlucoseUnit>,
    private val targetRange: ObservableValue<RangeValues<Float>>?
) {
    /**
     * An unset preference reads as mg/dL.
     */
    val glucoseUnits: GlucoseUnit
        get() = unitPreference.get() ?: GlucoseUnit.MG_PER_DECILITER

    fun glucoseUnits(): GlucoseUnit = glucoseUnits

    /** The names the chart screens use for [glucoseUnits]. */
    fun unit(): GlucoseUnit = glucoseUnits

    @get:JvmName("getUnit")
    val unit: GlucoseUnit
        get() = glucoseUnits

    /**
     * The lambda runs on every get, so a changed range shows at once; a missing range holder or an
     * unset range gives the default bound.
     */
    @JvmField
    val targetMin: Provider2<Float?> = Provider2 { targetRange?.get()?.min ?: RangeBoundValue.DEFAULT_LOW }
    @JvmField
    val targetMax: Provider2<Float?> = Provider2 { targetRange?.get()?.max ?: RangeBoundValue.DEFAULT_HIGH }

    /** The names the chart screens use for [targetMin] and [targetMax]. */
    @JvmField
    val lowTarget: Provider2<Float?> = targetMin
    @JvmField
    val highTarget: Provider2<Float?> = targetMax
    /** The names the scan result screen uses for [targetMin] and [targetMax]. */
    @JvmField
    val lowLimit: Provider2<Float?> = targetMin
    @JvmField
    val highLimit: Provider2<Float?> = targetMax
}
